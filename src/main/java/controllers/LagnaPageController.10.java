package controllers;

import com.jfoenix.controls.JFXButton;
import com.jfoenix.controls.JFXDialog;
import com.jfoenix.controls.JFXDialogLayout;

import helpers.ModelLagnaTable;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import javafx.application.Platform;
import javafx.beans.value.ObservableValue;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Label;
import javafx.scene.control.MenuButton;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.layout.StackPane;
import javafx.scene.text.Text;

import javax.swing.JOptionPane;

import main.SqliteConnection;

public class LagnaPageController implements Initializable{
	
	@FXML private StackPane stackPane;
	@FXML private TableView<ModelLagnaTable> lagnaTable;
	
	private static void incrementEditTotal(TextField inputTotal, ActionEvent e)
	{
		int temp = Integer.valueOf(inputTotal.getText());
		temp++;
		inputTotal.setText(temp + "");
	}
	
	private static void closeSafsInsertDialog(JFXDialog dialog, ActionEvent e)
	{
		dialog.close();
	}
	
	private static void closeLagnaInsertDialog(JFXDialog dialog, ActionEvent e)
	{
		dialog.close();
	}
	
	/**
	 * Validates every field, checks that the lagna_id is unused and that the total equals the sum
	 * of the four saf counts, then inserts the row and closes the dialog. Any failed check shows
	 * an alert and leaves the dialog open.
	 */
	private void insertLagna(TextField inputName, TextField inputMaqr, TextField inputId, 
			TextField inputTotal, TextField inputFirstSaf, TextField inputSecondSaf, TextField inputThirdSaf,
			TextField inputFourthSaf, JFXDialog dialog, ActionEvent e) 
	{
		String name = inputName.getText().trim();
		String maqr = inputMaqr.getText().trim();
			// Each numeric field must be non-empty and digits only. Digit strings beyond int range
			// still pass this check, and Integer.valueOf below then throws NumberFormatException
			// outside the try.
			if((name != null && !name.isEmpty()) && (maqr != null && !maqr.isEmpty())
					&& (inputId.getText().trim() != null && !inputId.getText().trim().isEmpty() 
					&& (inputId.getText().trim().matches("[0-9]*")))	
					&& (inputTotal.getText().trim() != null && !inputTotal.getText().trim().isEmpty()
					&& (inputTotal.getText().trim().matches("[0-9]*")))	
					&& (inputFirstSaf.getText().trim() != null && !inputFirstSaf.getText().trim().isEmpty()
					&& (inputFirstSaf.getText().trim().matches("[0-9]*")))	
					&& (inputSecondSaf.getText().trim() != null && !inputSecondSaf.getText().trim().isEmpty()
					&& (inputSecondSaf.getText().trim().matches("[0-9]*")))	
					&& (inputThirdSaf.getText().trim() != null && !inputThirdSaf.getText().trim().isEmpty()
					&& (inputThirdSaf.getText().trim().matches("[0-9]*")))	
					&& (inputFourthSaf.getText().trim() != null && !inputFourthSaf.getText().trim().isEmpty()
					&& (inputFourthSaf.getText().trim().matches("[0-9]*"))))
					{
						int numLagna = Integer.valueOf(inputId.getText().trim());
						int total = Integer.valueOf(inputTotal.getText().trim());
						int total1 = Integer.valueOf(inputFirstSaf.getText().trim());
						int total2 = Integer.valueOf(inputSecondSaf.getText().trim());
						int total3 = Integer.valueOf(inputThirdSaf.getText().trim());
						int total4 = Integer.valueOf(inputFourthSaf.getText().trim());
						
							try
							{
								Connection conn = SqliteConnection.connect();
								// Without a connection nothing can be saved, so the application
								// exits with status 1.
								if(conn == null)
								{
									JOptionPane.showMessageDialog(null, "will exit now!!");
									System.exit(1);
								}
								String sql = "SELECT lagna_id FROM lagna WHERE lagna_id = ?;";
								PreparedStatement pstmt = conn.prepareStatement(sql);
									pstmt.setInt(1, numLagna);
									ResultSet rs = pstmt.executeQuery();
									// isBeforeFirst() is false when the query returned no rows, so
									// this branch runs only when the lagna_id is not taken yet.
									if(!rs.isBeforeFirst() )
									{//<-- if results are empty:
											int totalAll = total1 + total2 + total3 + total4;
												// The total must match the four saf counts exactly,
												// e.g. 10 + 12 + 8 + 5 = 35 passes only when the
												// total is 35.
												if(total == totalAll)
												{
													
													sql ="INSERT INTO lagna(lagna_id, lagna_name, maqr, "
														+ "lagnaFirstSaf, lagnaSecondSaf, lagnaThirdSaf, lagnaFourthSaf, "
														+ "lagnaStudents) VALUES(?,?,?,?,?,?,?,?);";
													pstmt = conn.prepareStatement(sql);
													pstmt.setInt(1, numLagna);
													pstmt.setString(2, name);
													pstmt.setString(3, maqr);
													pstmt.setInt(4, total1);
													pstmt.setInt(5, total2);
													pstmt.setInt(6, total3);
													pstmt.setInt(7, total4);
													// The entered total is stored as lagnaStudents.
													pstmt.setInt(8, total);
													pstmt.executeUpdate();
														// The refresh runs later on the FX thread with its
														// own connection, because conn is closed before it
														// runs.
														Platform.runLater(() ->
														{
															try (Connection conn2 = SqliteConnection.connect())
															{
																showTableView(conn2);
																lagnaTable.refresh();
															}
															catch(SQLException ex)
															{
																ex.printStackTrace();
															}
														});
														// This call needs conn open, so it must stay ahead
														// of the close calls below.
														lagna_studentRecent(conn);
													rs.close();	
													pstmt.close();
													conn.close();
													dialog.close();
															
												}
												else
												{
													rs.close();
													pstmt.close();
													conn.close();
													Text dilogHeading2 = new Text("رسالة تنبيه !!");
													Text dilogMsg = new Text(" طلاب اللجنة الكلي لا يساوي مجموع طلاب الصفوف !");
													JFXDialogLayout dialogContent2 = new JFXDialogLayout();
													dialogContent2.setHeading(dilogHeading2);
													dialogContent2.setBody(dilogMsg);
													dialogContent2.getStyleClass().add("dilogContent");
													JFXButton close = new JFXButton("اغلاق");
													close.setButtonType(JFXButton.ButtonType.RAISED);
													dialogContent2.setActions(close, new Label("      "));
													JFXDialog dialog2 = new JFXDialog(stackPane, dialogContent2,
													        JFXDialog.DialogTransition.CENTER);
													close.setOnAction(event -> dialog2.close());
													dialog2.show();
												}
									}
									else
									{
										rs.close();
										pstmt.close();
										conn.close();
										Text dilogHeading2 = new Text("رسالة تنبيه !!");
										Text dilogMsg = new Text(" رقم اللجنة موجود يجب كتابة رقم لجنة اخر !");
										JFXDialogLayout dialogContent2 = new JFXDialogLayout();
										dialogContent2.setHeading(dilogHeading2);
										dialogContent2.setBody(dilogMsg);
										dialogContent2.getStyleClass().add("dilogContent");
										JFXButton close = new JFXButton("اغلاق");
										close.setButtonType(JFXButton.ButtonType.RAISED);
										dialogContent2.setActions(close, new Label("      "));
										JFXDialog dialog2 = new JFXDialog(stackPane, dialogContent2,
												JFXDialog.DialogTransition.CENTER);
										close.setOnAction(event -> dialog2.close());
										dialog2.show();
									}
							}
							catch(SQLException x)
							{
								// Only the message is printed, and the dialog stays open.
								System.out.println(x.getMessage());
							}
					}
					else
					{
						Text dilogHeading2 = new Text("رسالة تنبيه !!");
						Text dilogMsg = new Text(" ادخلت قيمة غير صحيحة في احد الحقول !");
						JFXDialogLayout dialogContent2 = new JFXDialogLayout();
						dialogContent2.setHeading(dilogHeading2);
						dialogContent2.setBody(dilogMsg);
						dialogContent2.getStyleClass().add("dilogContent");
						JFXButton close = new JFXButton("اغلاق");
						close.setButtonType(JFXButton.ButtonType.RAISED);
						dialogContent2.setActions(close, new Label("      "));
						JFXDialog dialog2 = new JFXDialog(stackPane, dialogContent2,
								JFXDialog.DialogTransition.CENTER);
						close.setOnAction(event -> dialog2.close());
						dialog2.show();
					}
	}
	
	private static void incrementTotal(TextField inputTotal, ActionEvent e)
	{
		// Text that is not an integer throws NumberFormatException.
		int temp = Integer.valueOf(inputTotal.getText());
		temp++;
		inputTotal.setText(temp + "");
	}
	private static void decrementTotal(TextField inputTotal, ActionEvent e)
	{
		int temp = Integer.valueOf(inputTotal.getText());
		// Stops at 0, so the counter never goes negative.
		if(temp > 0)
		{
			temp--;
			inputTotal.setText(temp + "");
		}
		
	}
	
	private static void incrementFirstSaf(TextField inputFirstSaf, ActionEvent e)
	{
		int temp = Integer.valueOf(inputFirstSaf.getText());
		temp++;
		inputFirstSaf.setText(temp + "");
	}
	
	private static void decrementFirstSaf(TextField inputFirstSaf, ActionEvent e)
	{
		int temp = Integer.valueOf(inputFirstSaf.getText());
		if(temp > 0)
		{
			temp--;
			inputFirstSaf.setText(temp + "");
		}
		
	}
	private static void selectSafItem(MenuButton inputSaf, String thisName, ActionEvent e)
	{
			inputSaf.setText(thisName);
		
	}
	
	private static void resetSafText(MenuButton inputSaf, ActionEvent e)
	{
		// Puts the default label back on the saf menu button.
		inputSaf.setText("انتساب");
	}
	
	private static void closeSafDialog(JFXDialog dialog, ActionEvent e)
	{
		dialog.close();
	}
	
	
	/**
	 * Keeps the total in step with the first saf field by removing the old value and adding the
	 * new one. For example, a total of 20 with the field going from 5 to 7 gives 20 - 5 + 7 = 22.
	 * An empty or non-numeric old or new value throws NumberFormatException.
	 */
	private static void adjustTotalForFirstSaf(TextField inputTotal, ObservableValue object, String oldValue,
												String newValue)
	{
		int tempTotal = Integer.valueOf(inputTotal.getText());
		tempTotal = tempTotal - Integer.valueOf(oldValue);
		tempTotal = tempTotal + Integer.valueOf(newValue);
		inputTotal.setText(tempTotal + "");
	}
	
	private static void incrementSecondSaf(TextField inputSecondSaf, ActionEvent e)
	{
		int temp = Integer.valueOf(inputSecondSaf.getText());
		temp++;
		inputSecondSaf.setText(temp + "");
	}
	
	private static void decrementSecondSaf(TextField inputSecondSaf, ActionEvent e)
	{
		int temp = Integer.valueOf(inputSecondSaf.getText());
		if(temp > 0)
		{
		temp--;
		inputSecondSaf.setText(temp + "");
		}
		
	}
	
	private static void incrementThirdSaf(TextField inputThirdSaf, ActionEvent e)
	{
		int temp = Integer.valueOf(inputThirdSaf.getText());
		temp++;
		inputThirdSaf.setText(temp + "");
	}
	
	private static void decrementThirdSaf(TextField inputThirdSaf, ActionEvent e)
	{
		int temp = Integer.valueOf(inputThirdSaf.getText());
		if(temp > 0)
		{
		temp--;
		inputThirdSaf.setText(temp + "");
		}
		
	}
	
	
	/**
	 * Same delta update as adjustTotalForFirstSaf, for the second saf field.
	 */
	private static void adjustTotalForSecondSaf(TextField inputTotal, ObservableValue object, String oldValue,
												String newValue)
	{
		int tempTotal = Integer.valueOf(inputTotal.getText());
		tempTotal = tempTotal - Integer.valueOf(oldValue);
		tempTotal = tempTotal + Integer.valueOf(newValue);
		inputTotal.setText(tempTotal + "");
	}
	/**
	 * Same delta update as adjustTotalForFirstSaf, for the third saf field.
	 */
	private static void adjustTotalForThirdSaf(TextField inputTotal, ObservableValue object, String oldValue,
			String newValue)
	{
		int tempTotal = Integer.valueOf(inputTotal.getText());
		tempTotal = tempTotal - Integer.valueOf(oldValue);
		tempTotal = tempTotal + Integer.valueOf(newValue);
		inputTotal.setText(tempTotal + "");
	}
	/**
	 * Same delta update as adjustTotalForFirstSaf, for the fourth saf field.
	 */
	private static void adjustTotalForFourthSaf(TextField inputTotal, ObservableValue object, String oldValue,
				String newValue)
	{
		int tempTotal = Integer.valueOf(inputTotal.getText());
		tempTotal = tempTotal - Integer.valueOf(oldValue);
		tempTotal = tempTotal + Integer.valueOf(newValue);
		inputTotal.setText(tempTotal + "");
	}
	
	private static void incrementFourthSaf(TextField inputFourthSaf, ActionEvent e)
	{
		int temp = Integer.valueOf(inputFourthSaf.getText());
		temp++;
		inputFourthSaf.setText(temp + "");
	}
	
	private static void decrementFourthSaf(TextField inputFourthSaf, ActionEvent e)
	{
		int temp = Integer.valueOf(inputFourthSaf.getText());
		if(temp > 0)
		{
		temp--;
		inputFourthSaf.setText(temp + "");
		}
		
	}
	
	/**
	 * Inserts a lagna bound to one saf, using the connection passed in. That connection is closed
	 * here on both the success and duplicate-id paths, so the caller cannot use it afterwards.
	 */
	private void insertSafLagna(TextField inputName, TextField inputMaqr, MenuButton inputSaf,
								 TextField inputId, TextField inputTotal,
								  Connection conn, JFXDialog dialog, ActionEvent e) 
	{
			String name = inputName.getText().trim();
			String maqr = inputMaqr.getText().trim();
			String saf = inputSaf.getText().trim();
				// A saf value of "الكل" is rejected along with empty fields, so only a single saf
				// can be stored. There is no check of the total against per-saf counts here.
				if((name != null && !name.isEmpty()) && (maqr != null && !maqr.isEmpty()) && (saf != null && !saf.isEmpty())
						&& !saf.equals("الكل")
						&& (inputId.getText().trim() != null && !inputId.getText().trim().isEmpty() 
						&& (inputId.getText().trim().matches("[0-9]*")))	
						&& (inputTotal.getText().trim() != null && !inputTotal.getText().trim().isEmpty()
						&& (inputTotal.getText().trim().matches("[0-9]*"))))	
				{
					int numLagna = Integer.valueOf(inputId.getText().trim());
					int total = Integer.valueOf(inputTotal.getText().trim());
					
						try
						{
							String sql = "SELECT lagna_id FROM lagna WHERE lagna_id = ?;";
							PreparedStatement pstmt = conn.prepareStatement(sql);
								pstmt.setInt(1, numLagna);
								ResultSet rs = pstmt.executeQuery();
								if(!rs.isBeforeFirst() )
								{//<-- if results are empty:
									
										try {
											sql ="INSERT INTO lagna(lagna_id, lagna_name, maqr, saf,"
													+ " faselStudents) VALUES(?,?,?,?,?);";
										    pstmt = conn.prepareStatement(sql);
											pstmt.setInt(1, numLagna);
											pstmt.setString(2, name);
											pstmt.setString(3, maqr);
											pstmt.setString(4, saf);
											pstmt.setInt(5, total);
											pstmt.executeUpdate();
											
											pstmt.close();
											// The refresh uses a fresh connection because conn is
											// closed right after this block is queued.
											Platform.runLater(() ->
											{
												try (Connection conn2 = SqliteConnection.connect())
												{
													showTableView(conn2);
													lagnaTable.refresh();
												}
												catch(SQLException ex)
												{
													ex.printStackTrace();
												}
											});
											// This call must run before conn.close() below, since
											// it uses the same connection.
											saf_studentRecent(conn);
											conn.close();
											dialog.close();
										} catch (SQLException ex) 
										{
											// On a failed insert only the message is printed, and
											// the dialog stays open.
											System.out.println(ex.getMessage());
										}
										
								}
								else
								{
									rs.close();
									pstmt.close();
									conn.close();
									Text dilogHeading2 = new Text("رسالة تنبيه !!");
									Text dilogMsg = new Text(" رقم اللجنة موجود يجب كتابة رقم لجنة اخر !");
									JFXDialogLayout dialogContent2 = new JFXDialogLayout();
									dialogContent2.setHeading(dilogHeading2);
									dialogContent2.setBody(dilogMsg);
									dialogContent2.getStyleClass().add("dilogContent");
									JFXButton close = new JFXButton("اغلاق");
									close.setButtonType(JFXButton.ButtonType.RAISED);
									dialogContent2.setActions(close, new Label("      "));
									JFXDialog dialog2 = new JFXDialog(stackPane, dialogContent2,
											JFXDialog.DialogTransition.CENTER);
									close.setOnAction(event -> dialog2.close());
									dialog2.show();
								}
						}
						catch(SQLException x)
						{
						}
				}
				else
				{
					Text dilogHeading2 = new Text("رسالة تنبيه !!");
					Text dilogMsg = new Text(" ادخلت قيمة غير صحيحة في احد الحقول !");
					JFXDialogLayout dialogContent2 = new JFXDialogLayout();
					dialogContent2.setHeading(dilogHeading2);
					dialogContent2.setBody(dilogMsg);
					dialogContent2.getStyleClass().add("dilogContent");
					JFXButton close = new JFXButton("اغلاق");
					close.setButtonType(JFXButton.ButtonType.RAISED);
					dialogContent2.setActions(close, new Label("      "));
					JFXDialog dialog2 = new JFXDialog(stackPane, dialogContent2,
							JFXDialog.DialogTransition.CENTER);
					close.setOnAction(event -> dialog2.close());
					dialog2.show();
				}
	}
}
