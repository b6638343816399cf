package controllers;

import com.jfoenix.controls.JFXButton;
import com.jfoenix.controls.JFXDialog;
import com.jfoenix.controls.JFXDialogLayout;

import helpers.ModelLagnaTable;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.scene.control.MenuButton;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.layout.StackPane;
import javafx.scene.text.Text;

import javax.swing.JOptionPane;

import main.SqliteConnection;

/**
 * Controller for the lagna page. It edits and deletes rows shown in lagnaTable, writes each change
 * to the lagna table in the database, and then refreshes student data.
 */
public class LagnaPageController implements Initializable {
    @FXML
    private StackPane stackPane;
    
    @FXML
    private TableView<ModelLagnaTable> lagnaTable;
    

    // Assigns every student returned by the given query to the given lagna.
    private void setFaselNum(Connection conn, String safName, String sql, int start, int faselTotal, int lagnaID) {
        try {
            // The query must take three parameters in this order: the saf name, start, then
            // faselTotal. Its rows must include an id column.
            PreparedStatement pstmt = conn.prepareStatement(sql);                   
            pstmt.setString(1, safName);
            pstmt.setInt(2, start);
            pstmt.setInt(3, faselTotal);
            
            ResultSet rs = pstmt.executeQuery();
            
            while (rs.next()) {
                
                 // Each returned student is updated on its own with the same lagna id, and the
                 // update statement is closed on every pass.
                 sql = "Update student set lagnaID = ? WHERE id = ?;";
                 pstmt = conn.prepareStatement(sql);
                 pstmt.setInt(1,  lagnaID);
                 pstmt.setString(2, rs.getString("id"));
                 pstmt.executeUpdate();
                 pstmt.close();
                  
            }
            rs.close();
            pstmt.close();
            
        } catch (SQLException e) {
            System.out.println(e.getMessage());
            
        }
    }   
    
    // Assigns every student returned by the given query to the given lagna.
    private void setLagnaNum(Connection conn, String sql, String safName, int start, int studentNum, int lagna_id) {
        try {
            
            // Unlike setFaselNum, this method takes sql before safName. Both are String, so
            // swapping the two arguments still compiles. The query must bind safName, start and
            // studentNum in that order and return an id column.
            PreparedStatement pstmt = conn.prepareStatement(sql);                   
            pstmt.setString(1, safName);
            pstmt.setInt(2, start);
            pstmt.setInt(3, studentNum);
            
            ResultSet rs = pstmt.executeQuery();
            
            while (rs.next()) {
                
                 sql = "Update student set lagnaID = ? WHERE id = ?;";
                 pstmt = conn.prepareStatement(sql);
                 pstmt.setInt(1,  lagna_id);
                 pstmt.setString(2, rs.getString("id"));
                 pstmt.executeUpdate();
                 pstmt.close();
                  
            }
            rs.close();
            pstmt.close();
            
        } catch (SQLException e) {
            System.out.println(e.getMessage());
            
        }
    }
    
    /**
     * The close helpers only close the given dialog, and their event argument is unused.
     */
    private static void closeLagnaDownDialog(JFXDialog dialog, ActionEvent e)
    {
        dialog.close();
    }
    
    private static void closeLagnaUpDialog(JFXDialog dialog, ActionEvent e)
    {
        dialog.close();
    }
    
    private static void closeDeleteDialogNo(JFXDialog dialog, ActionEvent ev)
    {
        dialog.close();
    }
    
    private static void closeDeleteDialogCancel(JFXDialog dialog, ActionEvent e)
    {
        dialog.close();
    }
    
    private void deleteLagnaAndRefreshLagnaStudents(ModelLagnaTable lagna, JFXDialog dialog, ActionEvent e)
    {
    	try {
             Connection conn = SqliteConnection.connect();
             // A null connection ends the whole application after the message box, so nothing
             // below runs.
             if(conn == null) {
                 JOptionPane.showMessageDialog(null, "will exit now!!");
                 System.exit(1);
             }
             String sql = "Delete FROM lagna where lagna_id = ?;";
             PreparedStatement pstmt = conn.prepareStatement(sql);
             pstmt.setInt(1, lagna.getId());
             pstmt.executeUpdate();
             pstmt.close();
          
             // The row leaves the table only after the delete succeeded. A failed delete leaves
             // both the table and the database unchanged.
             lagnaTable.getItems().remove(lagna);
             
             // The refresh uses the still-open connection, which is closed only afterwards. The
             // dialog closes last and stays open on SQLException.
             lagna_studentRecent(conn);
             
             conn.close();
             
             dialog.close();
             
    	} catch (SQLException ex) {
            System.out.println(ex.getMessage());
             
        }
    }
    
    private static void closeDeleteDialogKeep(JFXDialog dialog, ActionEvent e)
    {
        dialog.close();
    }
    
    private void deleteLagnaAndRefreshFaselStudents(ModelLagnaTable lagna, JFXDialog dialog, ActionEvent e)
    {
    	try {
             Connection conn = SqliteConnection.connect();
             if(conn == null) {
                 JOptionPane.showMessageDialog(null, "will exit now!!");
                 System.exit(1);
            }
            String sql = "Delete FROM lagna where lagna_id = ?;";
            PreparedStatement pstmt = conn.prepareStatement(sql);
            pstmt.setInt(1, lagna.getId());
            pstmt.executeUpdate();
            pstmt.close();
         
            lagnaTable.getItems().remove(lagna);
            
            // This variant refreshes through fasel_studentRecent instead of lagna_studentRecent.
            fasel_studentRecent(conn);
            
            conn.close();
            
            dialog.close();
            
    	} catch (SQLException ex) {
            System.out.println(ex.getMessage());
            
        }
    }
    
    private static void closeDeleteDialogSkip(JFXDialog dialog, ActionEvent e)
    {
        dialog.close();
    }
    
    private void deleteLagnaAndRefreshFaselStudentsAgain(ModelLagnaTable lagna, JFXDialog dialog, ActionEvent e)
    {
    	 try {
             Connection conn = SqliteConnection.connect();
             if(conn == null) {
                 JOptionPane.showMessageDialog(null, "will exit now!!");
                 System.exit(1);
             }
             String sql = "Delete FROM lagna where lagna_id = ?;";
             PreparedStatement pstmt = conn.prepareStatement(sql);
             pstmt.setInt(1, lagna.getId());
             pstmt.executeUpdate();
             pstmt.close();
   
             lagnaTable.getItems().remove(lagna);
             
             // The steps and order are the same as in deleteLagnaAndRefreshFaselStudents.
             fasel_studentRecent(conn);
             
             conn.close();
             
             dialog.close();
             
    	} catch (SQLException ex) {
    		System.out.println(ex.getMessage());
            
        }
    }
    
    
    private static void closeEditDialogOk(JFXDialog dialog, ActionEvent ev)
    {
        dialog.close();
    }
    
    private static void closeEditDialogCancel(JFXDialog dialog, ActionEvent e)
    {
        dialog.close();
    }
    

    private void saveLagnaWithSafs(TextField inputName, TextField inputMaqr, TextField inputTotal, TextField inputFirstSaf, TextField inputSecondSaf, TextField inputThirdSaf,TextField inputFourthSaf, ModelLagnaTable lagna, Connection conn, JFXDialog dialog, ActionEvent e)
    {
        String name = inputName.getText().trim();
        String maqr = inputMaqr.getText().trim();
        

            // The regex alone accepts an empty string, so the isEmpty checks are what require at
            // least one digit. A minus sign fails the regex, so negative counts never get past
            // this point. Digit strings beyond int range still pass and make Integer.valueOf throw
            // NumberFormatException.
            if (
                    name != null && !name.isEmpty() &&
                    maqr != null && !maqr.isEmpty() &&
                    inputTotal.getText().trim() != null && !inputTotal.getText().trim().isEmpty() && inputTotal.getText().trim().matches("[0-9]*") &&
                    inputFirstSaf.getText().trim() != null && !inputFirstSaf.getText().trim().isEmpty() && inputFirstSaf.getText().trim().matches("[0-9]*") &&
                    inputSecondSaf.getText().trim() != null && !inputSecondSaf.getText().trim().isEmpty() && inputSecondSaf.getText().trim().matches("[0-9]*") &&
                    inputThirdSaf.getText().trim() != null && !inputThirdSaf.getText().trim().isEmpty() && inputThirdSaf.getText().trim().matches("[0-9]*") &&
                    inputFourthSaf.getText().trim() != null && !inputFourthSaf.getText().trim().isEmpty() && inputFourthSaf.getText().trim().matches("[0-9]*")

            ) {

            	int total = Integer.valueOf(inputTotal.getText().trim());
                int total1 = Integer.valueOf(inputFirstSaf.getText().trim());
                int total2 = Integer.valueOf(inputSecondSaf.getText().trim());
                int total3 = Integer.valueOf(inputThirdSaf.getText().trim());
                int total4 = Integer.valueOf(inputFourthSaf.getText().trim());

                // The sum is compared with the typed total. With saf counts 10, 12, 8 and 5, the
                // total must be 35; otherwise the warning dialog is shown and nothing is saved.
                int totalAll = total1 + total2 + total3 + total4;

                // the lagna total must equal the sum of its saf counts
                if (total == totalAll) {

                	// The model is changed before the update runs. If the update throws, the table
                	// row shows values the database does not hold.
                	lagna.setName(name);
                	lagna.setMaqr(maqr);
                	lagna.setLagnaFirstSaf(total1);
                	lagna.setLagnaSecondSaf(total2);
                    lagna.setLagnaThirdSaf(total3);
                    lagna.setLagnaFourthSaf(total4);
                    lagna.setLagnaStudents(total);


                    try {
                        String sql = "Update lagna set lagna_name = ?, maqr = ?,"
                                + " lagnaFirstSaf = ?, lagnaSecondSaf = ?, lagnaThirdSaf = ?,"
                                + " lagnaFourthSaf = ? , lagnaStudents = ? where lagna_id = ?;";
                        PreparedStatement pstmt = conn.prepareStatement(sql);

                        pstmt.setString(1, lagna.getName());
                        pstmt.setString(2, lagna.getMaqr());
                        pstmt.setInt(3, lagna.getLagnaFirstSaf());
                        pstmt.setInt(4, lagna.getLagnaSecondSaf());
                        pstmt.setInt(5, lagna.getLagnaThirdSaf());
                        pstmt.setInt(6, lagna.getLagnaFourthSaf());
                        pstmt.setInt(7, lagna.getLagnaStudents());
                        pstmt.setInt(8, lagna.getId());

                        pstmt.executeUpdate();
                        pstmt.close();

                        // The table is reloaded from the database after the update. The connection
                        // and the edit dialog are closed only when every step succeeds; on
                        // SQLException the edit dialog stays open.
                        showTableView(conn);
                        
                        lagna_studentRecent(conn);



                        conn.close();

                        dialog.close();                         
                        
                    } catch (SQLException ex) {
                        System.out.println(ex.getMessage());
                        
                    }

                } else {
                    Text dilogHeading2 = new Text("رسالة تنبيه !!");
                    Text dilogMsg = new Text(" طلاب اللجنة الكلي لا يساوي مجموع طلاب الصفوف !");
                    JFXDialogLayout dialogContent2 = new JFXDialogLayout();
                    dialogContent2.setHeading(dilogHeading2);
                    dialogContent2.setBody(dilogMsg);
                    dialogContent2.getStyleClass().add("dilogContent");
                    JFXButton close = new JFXButton("اغلاق");
                    close.setButtonType(JFXButton.ButtonType.RAISED);
                    // The blank label only adds space beside the close button.
                    dialogContent2.setActions(close, new Label("      "));
    
                    // The warning opens as a separate dialog on the same stackPane. The edit
                    // dialog stays open so the values can be corrected.
                    JFXDialog dialog2 = new JFXDialog(stackPane, dialogContent2, JFXDialog.DialogTransition.CENTER);
    
                    close.setOnAction(ev -> dialog2.close());
    
                    dialog2.show();
                }


            } else {
                Text dilogHeading2 = new Text("رسالة تنبيه !!");
                Text dilogMsg = new Text(" ادخلت قيمة غير صحيحة في احد الحقول !");
                JFXDialogLayout dialogContent2 = new JFXDialogLayout();
                dialogContent2.setHeading(dilogHeading2);
                dialogContent2.setBody(dilogMsg);
                dialogContent2.getStyleClass().add("dilogContent");
                JFXButton close = new JFXButton("اغلاق");
                close.setButtonType(JFXButton.ButtonType.RAISED);
                dialogContent2.setActions(close, new Label("      "));

                JFXDialog dialog2 = new JFXDialog(stackPane, dialogContent2, JFXDialog.DialogTransition.CENTER);

                close.setOnAction(ev -> dialog2.close());

                dialog2.show();
            }     


    }
    
    
    
    private static void decrementFourthSaf(TextField inputFourthSaf, ActionEvent e)
    {
        // The text is parsed without trim, so surrounding spaces or non-digits throw
        // NumberFormatException here.
        int temp = Integer.valueOf(inputFourthSaf.getText());
        // The count stops at 0, so this button never makes it negative. The matching increment has
        // no upper bound.
        if (temp > 0) {
            temp--;
            inputFourthSaf.setText(temp + "");
        }
    }

    private static void incrementFourthSaf(TextField inputFourthSaf, ActionEvent e)
    {
        int temp = Integer.valueOf(inputFourthSaf.getText());
        temp++;
        inputFourthSaf.setText(temp + "");
    }

    // keeps the total in step with a changed saf count
    private static void adjustTotalOnChangeFourth(TextField inputTotal, javafx.beans.value.ObservableValue object, String oldValue, String newValue)
    {
        // Swaps the old saf count for the new one inside the total, so a total that matched the
        // saf sum keeps matching. For example, with a total of 35 and a saf going from 12 to 13,
        // the result is 35 - 12 + 13 = 36. Empty or non-numeric text in either field makes
        // Integer.valueOf throw NumberFormatException.
        int tempTotal = Integer.valueOf(inputTotal.getText()) - Integer.valueOf(oldValue);
        tempTotal += Integer.valueOf(newValue);
        inputTotal.setText(tempTotal + "");

    }

    private static void decrementThirdSaf(TextField inputThirdSaf, ActionEvent e)
    {
        int temp = Integer.valueOf(inputThirdSaf.getText());
        if (temp > 0) {
            temp--;
            inputThirdSaf.setText(temp + "");
        }
    }

    private static void incrementThirdSaf(TextField inputThirdSaf, ActionEvent e)
    {
        int temp = Integer.valueOf(inputThirdSaf.getText());
        temp++;
        inputThirdSaf.setText(temp + "");
    }

    // keeps the total in step with a changed saf count
    private static void adjustTotalOnChangeThird(TextField inputTotal, javafx.beans.value.ObservableValue object, String oldValue, String newValue)
    {
        // This is the same adjustment as for the fourth saf: the total minus the old value plus
        // the new value.
        int tempTotal = Integer.valueOf(inputTotal.getText()) - Integer.valueOf(oldValue);
        tempTotal += Integer.valueOf(newValue);
        inputTotal.setText(tempTotal + "");
    }


    private static void decrementSecondSaf(TextField inputSecondSaf, ActionEvent e)
    {
        int temp = Integer.valueOf(inputSecondSaf.getText());
        if (temp > 0) {
            temp--;
            inputSecondSaf.setText(temp + "");
        }
    }

    private static void incrementSecondSaf(TextField inputSecondSaf, ActionEvent e)
    {
        int temp = Integer.valueOf(inputSecondSaf.getText());
        temp++;
        inputSecondSaf.setText(temp + "");
    }

    // keeps the total in step with a changed saf count
    private static void adjustTotalOnChangeSecond(TextField inputTotal, javafx.beans.value.ObservableValue object, String oldValue, String newValue)
    {
        // This is the same adjustment as for the fourth saf: the total minus the old value plus
        // the new value.
        int tempTotal = Integer.valueOf(inputTotal.getText()) - Integer.valueOf(oldValue);
        tempTotal += Integer.valueOf(newValue);
        inputTotal.setText(tempTotal + "");
    }


    private static void decrementFirstSaf(TextField inputFirstSaf, ActionEvent e)
    {
        int temp = Integer.valueOf(inputFirstSaf.getText());
        if (temp > 0) {
            temp--;
            inputFirstSaf.setText(temp + "");
        }
    }

    private static void incrementFirstSaf(TextField inputFirstSaf, ActionEvent e)
    {
        int temp = Integer.valueOf(inputFirstSaf.getText());
        temp++;
        inputFirstSaf.setText(temp + "");
    }
    
    // keeps the total in step with a changed saf count
    private static void adjustTotalOnChange(TextField inputTotal, javafx.beans.value.ObservableValue object, String oldValue, String newValue)
    {
        // This is the same adjustment as for the fourth saf: the total minus the old value plus
        // the new value.
        int tempTotal = Integer.valueOf(inputTotal.getText()) - Integer.valueOf(oldValue);
        tempTotal += Integer.valueOf(newValue);
        inputTotal.setText(tempTotal + "");
    }
    
    private static void closeEditDialogB(JFXDialog dialog, ActionEvent e)
    {
        dialog.close();
    }
      
    /**
     * Saves name, maqr, saf and the total. Unlike saveLagnaWithSafs, it has no sum check, and the
     * total is written to faselStudents rather than lagnaStudents.
     */
    private void saveLagnaWithMenuSaf(TextField inputName, TextField inputMaqr, MenuButton inputSaf, TextField inputTotal, ModelLagnaTable lagna, Connection conn, JFXDialog dialog, JFXDialogLayout dialogContent, ActionEvent e)
    {
    		String name = inputName.getText().trim();
            String maqr = inputMaqr.getText().trim();
            // The saf is the menu button's current caption, so the fixed caption set by
            // resetMenuSafText also passes as a non-empty saf.
            String saf = inputSaf.getText().trim();

            if (name != null && !name.isEmpty() && maqr != null && !maqr.isEmpty() && saf != null && !saf.isEmpty()
                        && inputTotal.getText().trim() != null && !inputTotal.getText().trim().isEmpty() && inputTotal.getText().trim().matches("[0-9]*")) {

                int total = Integer.valueOf(inputTotal.getText().trim());
                
                lagna.setName(name);
                lagna.setMaqr(maqr);
                lagna.setSaf(saf);
                lagna.setFaselStudents(total); 


             	try {
                    String sql = "Update lagna set lagna_name = ?, maqr = ?,"
                            + " saf = ?, faselStudents = ? where lagna_id = ?;";
                    PreparedStatement pstmt = conn.prepareStatement(sql);

                    pstmt.setString(1, lagna.getName());
                    pstmt.setString(2, lagna.getMaqr());
                    pstmt.setString(3, lagna.getSaf());
                    pstmt.setInt(4, lagna.getFaselStudents());
                    pstmt.setInt(5, lagna.getId());
             		
             		pstmt.executeUpdate();
                    pstmt.close();

                    // The table is reloaded before fasel_studentRecent runs. The connection and
                    // dialog close only if neither step throws.
                    showTableView(conn);
                    
                   fasel_studentRecent(conn);


                   conn.close();

                   dialog.close(); 
                   
                } catch (SQLException ex) {
                	System.out.println(ex.getMessage());
                	
             	}
            	
             } else {
                Text dilogHeading2 = new Text("رسالة تنبيه !!");
                Text dilogMsg = new Text(" ادخلت قيمة غير صحيحة في احد الحقول !");
                JFXDialogLayout dialogContent2 = new JFXDialogLayout();
                dialogContent2.setHeading(dilogHeading2);
                dialogContent2.setBody(dilogMsg);
                dialogContent2.getStyleClass().add("dilogContent");
                JFXButton close = new JFXButton("اغلاق");
                close.setButtonType(JFXButton.ButtonType.RAISED);
                dialogContent2.setActions(close, new Label("      "));
 
                JFXDialog dialog2 = new JFXDialog(stackPane, dialogContent2, JFXDialog.DialogTransition.CENTER);
 
                close.setOnAction(ev -> dialog2.close());
 
                dialog2.show();
             }   
    }

    
   
    private static void resetMenuSafText(MenuButton inputSaf, ActionEvent e)
    {
        // This caption becomes the saved saf value if the dialog is saved without another choice.
        inputSaf.setText("انتساب");
    }
    
    private static void setMenuSafText(MenuButton inputSaf, String thisName, ActionEvent e)
    {
        // The chosen item's name is what the save methods read back as the saf.
        inputSaf.setText(thisName);
    }
    
    private static void decrementTotal(TextField inputTotal, ActionEvent e)
    {
        int temp = Integer.valueOf(inputTotal.getText());
        // This uses the same lower bound of 0 as the saf counters.
        if (temp > 0) {
            temp--;
            inputTotal.setText(temp + "");
        }
    }
    
    private static void incrementTotal(TextField inputTotal, ActionEvent e)
    {
        int temp = Integer.valueOf(inputTotal.getText());
        temp++;
        inputTotal.setText(temp + "");
    }
    
    private static void closeEditDialogC(JFXDialog dialog, ActionEvent e)
    {
        dialog.close();
    }
    
    /**
     * The checks, update and refresh order are the same as in saveLagnaWithMenuSaf.
     */
    private void saveLagnaWithMenuSafAlt(TextField inputName, TextField inputMaqr, MenuButton inputSaf, TextField inputTotal, ModelLagnaTable lagna, Connection conn, JFXDialog dialog, JFXDialogLayout dialogContent, ActionEvent e)
    {
    		String name = inputName.getText().trim();
            String maqr = inputMaqr.getText().trim();
            String saf = inputSaf.getText().trim();

            if (name != null && !name.isEmpty() && maqr != null && !maqr.isEmpty() && saf != null && !saf.isEmpty()
                        && inputTotal.getText().trim() != null && !inputTotal.getText().trim().isEmpty() && inputTotal.getText().trim().matches("[0-9]*")) {

                int total = Integer.valueOf(inputTotal.getText().trim());

                lagna.setName(name);
                lagna.setMaqr(maqr);
                lagna.setSaf(saf);
                lagna.setFaselStudents(total); 


             	try {
                    String sql = "Update lagna set lagna_name = ?, maqr = ?,"
                            + " saf = ?, faselStudents = ? where lagna_id = ?;";
                    PreparedStatement pstmt = conn.prepareStatement(sql);

                    pstmt.setString(1, lagna.getName());
                    pstmt.setString(2, lagna.getMaqr());
                    pstmt.setString(3, lagna.getSaf());
                    pstmt.setInt(4, lagna.getFaselStudents());
                    pstmt.setInt(5, lagna.getId());

             		pstmt.executeUpdate();
                    pstmt.close();

                    showTableView(conn);
                    
                   fasel_studentRecent(conn);


                   conn.close();

                   dialog.close(); 
                   
                } catch (SQLException ex) {
                	System.out.println(ex.getMessage());
                	
             	}
            	
             } else {
                Text dilogHeading2 = new Text("رسالة تنبيه !!");
                Text dilogMsg = new Text(" ادخلت قيمة غير صحيحة في احد الحقول !");
                JFXDialogLayout dialogContent2 = new JFXDialogLayout();
                dialogContent2.setHeading(dilogHeading2);
                dialogContent2.setBody(dilogMsg);
                dialogContent2.getStyleClass().add("dilogContent");
                JFXButton close = new JFXButton("اغلاق");
                close.setButtonType(JFXButton.ButtonType.RAISED);
                dialogContent2.setActions(close, new Label("      "));
 
                JFXDialog dialog2 = new JFXDialog(stackPane, dialogContent2, JFXDialog.DialogTransition.CENTER);
 
                close.setOnAction(ev -> dialog2.close());
 
                dialog2.show();
             }   
    }
    
    private static void resetMenuSafTextAlt(MenuButton inputSaf, ActionEvent e)
    {
        inputSaf.setText("انتساب");
    }
    
    private static void setMenuSafTextAlt(MenuButton inputSaf, String thisName, ActionEvent e)
    {
        inputSaf.setText(thisName);
    }
    
    private static void decrementTotalAlt(TextField inputTotal, ActionEvent e)
    {
        int temp = Integer.valueOf(inputTotal.getText());
        if (temp > 0) {
            temp--;
            inputTotal.setText(temp + "");
        }
    }
}
