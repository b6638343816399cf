package controllers;

import com.jfoenix.controls.JFXButton;
import com.jfoenix.controls.JFXSpinner;

import helpers.ModelLagnaTable;

import java.net.URL;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ResourceBundle;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Label;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.image.ImageView;
import javafx.scene.layout.HBox;
import javafx.scene.layout.StackPane;

import javax.swing.JOptionPane;

import main.SqliteConnection;

/**
 * Controller for the lagna page. On load it reads the distribute_seat_check mode, builds the info
 * bar of count labels and the table columns for that mode, and fills the table. Rows can be
 * reordered by drag and drop.
 */
public class LagnaPageController implements Initializable {

    @FXML
    private StackPane stackPane;

    @FXML
    private HBox infoHBox;

    @FXML
    private TableView<ModelLagnaTable> lagnaTable;

    @FXML
    private JFXButton lagnaInsertButton;

    @FXML
    private JFXButton lagnaEditButton;

    @FXML
    private JFXButton lagnaDeleteButton;

    @FXML
    private JFXButton lagnaUpButton;

    @FXML
    private JFXButton lagnaDownButton;

    @FXML
    private JFXButton lagnaDistributeButton;

    @FXML
    private JFXSpinner loadingSpinner;

    /**
     * Set by getDataFromCodeTable. A value of "elementary" narrows the per-saf columns in YES-L
     * mode.
     */
    private String stage;
    /**
     * Must be non-null once getDataFromCodeTable returns, because initialize calls equals on it.
     * Only "YES-F", "YES-S" and "YES-L" build a layout.
     */
    private String distribute_seat_check;
    private int saf_num_of_rows;
    private String saf_code;

    /**
     * These labels are kept in fields rather than locals so they outlive initialize. They are
     * created only in the YES-F, YES-S and YES-L branches, so they stay null in any other mode.
     */
    private Label checkLabel1;
    private Label checkLabel2;
    private Label checkLabel3;
    private Label checkLabel4;
    /**
     * This label is created only in YES-F and YES-S. In YES-L it stays null.
     */
    private Label checkLabel_intesab;

    /**
     * draggingItem null together with draggingIndex -1 means no drag is in progress.
     */
    private ModelLagnaTable draggingItem = null;
    private int draggingIndex = -1;
    private ImageView dragProxy = null;

    ObservableList<ModelLagnaTable> oblist = FXCollections.observableArrayList();

    @Override
    public void initialize(URL url, ResourceBundle rb) {
        // Only SQLException is caught here. Any other exception leaves initialize part way
        // through.
        try {
            loadingSpinner.setVisible(false);
            
            Connection conn = SqliteConnection.connect();
            // The page cannot work without the database, so a failed connection ends the whole
            // process.
            if (conn == null) {
                JOptionPane.showMessageDialog(null,"will exit now!!");
                System.exit(1);
            }
            
            // get stage and distribute_seat_check parameters from code table
            getDataFromCodeTable(conn);
            
            // distribute_seat_check selects the layout of the info bar and the table columns
            if (distribute_seat_check.equals("YES-F")) {
                
                // Clearing first removes whatever the FXML placed in the bar, so only the labels
                // built here are shown.
                infoHBox.getChildren().clear();
                infoHBox.getStyleClass().add("lagna-infoHBox");
                
                Label labl = new Label();
                labl.getStyleClass().add("lagna-title-label");
                checkLabel1 = new Label();
                checkLabel1.getStyleClass().add("lagna-count-label");
                Label lab2 = new Label();
                lab2.getStyleClass().add("lagna-title-label");
                checkLabel2 = new Label();
                checkLabel2.getStyleClass().add("lagna-count-label");
                Label lab3 = new Label();
                lab3.getStyleClass().add("lagna-title-label");
                checkLabel3 = new Label();
                checkLabel3.getStyleClass().add("lagna-count-label");
                Label lab4 = new Label();
                lab4.getStyleClass().add("lagna-title-label");
                checkLabel4 = new Label();
                checkLabel4.getStyleClass().add("lagna-count-label");
                Label lab5 = new Label();
                lab5.getStyleClass().add("lagna-intesab-label");
                checkLabel_intesab = new Label();
                checkLabel_intesab.getStyleClass().add("lagna-count-label");

                // Labels are added in saf_id order, so the bar follows saf_id order rather than
                // group order. A saf whose name is in none of the lists gets no label.
                String sql = "SELECT saf_name FROM saf ORDER BY saf_id ASC;";
                PreparedStatement pstmt = conn.prepareStatement(sql);
                ResultSet rs = pstmt.executeQuery();

                while (rs.next()) {
                    String thisName = rs.getString("saf_name");
                    // Each group shares one title/count label pair. A node can sit in the HBox
                    // only once, so the saf table may hold at most one name from each group.
                    if (thisName.equals("الثالث الابتدائي") || thisName.equals("الأول المتوسط") || thisName.equals("الأول الثانوي")) {
                        labl.setText(thisName);
                        infoHBox.getChildren().add(labl);
                        infoHBox.getChildren().add(checkLabel1);
                    } else if (thisName.equals("الرابع الابتدائي") || thisName.equals("الثاني المتوسط") || thisName.equals("الثاني الثانوي")) {
                        lab2.setText(thisName);
                        infoHBox.getChildren().add(lab2);
                        infoHBox.getChildren().add(checkLabel2);
                    } else if (thisName.equals("الخامس الابتدائي") || thisName.equals("الثالث المتوسط") || thisName.equals("الثالث الثانوي")) {
                        lab3.setText(thisName);
                        infoHBox.getChildren().add(lab3);
                        infoHBox.getChildren().add(checkLabel3);
                    } else if (thisName.equals("السادس الابتدائي")) {
                        lab4.setText(thisName);
                        infoHBox.getChildren().add(lab4);
                        infoHBox.getChildren().add(checkLabel4);
                    }
                }

                // The statement is closed explicitly because the same connection is used again
                // below.
                rs.close();
                pstmt.close();
                
                // intesab
                lab5.setText("انتساب");
                infoHBox.getChildren().add(lab5);
                infoHBox.getChildren().add(checkLabel_intesab);

                // Widths in this mode add up to 70 + 200 + 160 + 170 + 90 = 690. The strings
                // passed to PropertyValueFactory must match ModelLagnaTable's property or getter
                // names, or the cells stay empty.
                TableColumn<ModelLagnaTable, Integer> lagnaID = new TableColumn<>();
                lagnaID.setCellValueFactory(new PropertyValueFactory<>("id"));
                makeColumnHeader(lagnaID,"الرقم",70);
                lagnaTable.getColumns().add(lagnaID);

                TableColumn<ModelLagnaTable, String> lagnaName = new TableColumn<>();
                lagnaName.setCellValueFactory(new PropertyValueFactory<>("name"));
                makeColumnHeader(lagnaName,"اسم اللجنة",200);
                lagnaTable.getColumns().add(lagnaName);

                TableColumn<ModelLagnaTable, String> lagnaMaqr = new TableColumn<>();
                lagnaMaqr.setCellValueFactory(new PropertyValueFactory<>("maqr"));
                makeColumnHeader(lagnaMaqr,"مقر اللجنة",160);
                lagnaTable.getColumns().add(lagnaMaqr);

                TableColumn<ModelLagnaTable, String> lagnaSaf = new TableColumn<>();
                lagnaSaf.setCellValueFactory(new PropertyValueFactory<>("saf"));
                makeColumnHeader(lagnaSaf,"الصف",170);
                lagnaTable.getColumns().add(lagnaSaf);

                TableColumn<ModelLagnaTable, Integer> lagnaNum = new TableColumn<>();
                lagnaNum.setCellValueFactory(new PropertyValueFactory<>("faselStudents"));
                makeColumnHeader(lagnaNum,"العدد",90);
                lagnaTable.getColumns().add(lagnaNum);

                // The count step runs before showTableView and before conn.close, since both use
                // the connection. This mode uses fasel_studentRecent, YES-S uses saf_studentRecent
                // and YES-L uses lagna_studentRecent.
                fasel_studentRecent(conn);
                showTableView(conn);
            }
            
            else if (distribute_seat_check.equals("YES-S")) {
                
                // This branch matches the YES-F one except for the count step called at the end.
                infoHBox.getChildren().clear();
                infoHBox.getStyleClass().add("lagna-infoHBox");
                
                Label labl = new Label();
                labl.getStyleClass().add("lagna-title-label");
                checkLabel1 = new Label();
                checkLabel1.getStyleClass().add("lagna-count-label");
                Label lab2 = new Label();
                lab2.getStyleClass().add("lagna-title-label");
                checkLabel2 = new Label();
                checkLabel2.getStyleClass().add("lagna-count-label");
                Label lab3 = new Label();
                lab3.getStyleClass().add("lagna-title-label");
                checkLabel3 = new Label();
                checkLabel3.getStyleClass().add("lagna-count-label");
                Label lab4 = new Label();
                lab4.getStyleClass().add("lagna-title-label");
                checkLabel4 = new Label();
                checkLabel4.getStyleClass().add("lagna-count-label");
                Label lab5 = new Label();
                lab5.getStyleClass().add("lagna-intesab-label");
                checkLabel_intesab = new Label();
                checkLabel_intesab.getStyleClass().add("lagna-count-label");

                String sql = "SELECT saf_name FROM saf ORDER BY saf_id ASC;";
                PreparedStatement pstmt = conn.prepareStatement(sql);
                ResultSet rs = pstmt.executeQuery();

                while (rs.next()) {
                    String thisName = rs.getString("saf_name");
                    if (thisName.equals("الثالث الابتدائي") || thisName.equals("الأول المتوسط") || thisName.equals("الأول الثانوي")) {
                        labl.setText(thisName);
                        infoHBox.getChildren().add(labl);
                        infoHBox.getChildren().add(checkLabel1);
                    } else if (thisName.equals("الرابع الابتدائي") || thisName.equals("الثاني المتوسط") || thisName.equals("الثاني الثانوي")) {
                        lab2.setText(thisName);
                        infoHBox.getChildren().add(lab2);
                        infoHBox.getChildren().add(checkLabel2);
                    } else if (thisName.equals("الخامس الابتدائي") || thisName.equals("الثالث المتوسط") || thisName.equals("الثالث الثانوي")) {
                        lab3.setText(thisName);
                        infoHBox.getChildren().add(lab3);
                        infoHBox.getChildren().add(checkLabel3);
                    } else if (thisName.equals("السادس الابتدائي")) {
                        lab4.setText(thisName);
                        infoHBox.getChildren().add(lab4);
                        infoHBox.getChildren().add(checkLabel4);
                    }
                }

                rs.close();
                pstmt.close();
                
                // intesab
                lab5.setText("انتساب");
                infoHBox.getChildren().add(lab5);
                infoHBox.getChildren().add(checkLabel_intesab);

                TableColumn<ModelLagnaTable, Integer> lagnaID = new TableColumn<>();
                lagnaID.setCellValueFactory(new PropertyValueFactory<>("id"));
                makeColumnHeader(lagnaID,"الرقم",70);
                lagnaTable.getColumns().add(lagnaID);

                TableColumn<ModelLagnaTable, String> lagnaName = new TableColumn<>();
                lagnaName.setCellValueFactory(new PropertyValueFactory<>("name"));
                makeColumnHeader(lagnaName,"اسم اللجنة",200);
                lagnaTable.getColumns().add(lagnaName);

                TableColumn<ModelLagnaTable, String> lagnaMaqr = new TableColumn<>();
                lagnaMaqr.setCellValueFactory(new PropertyValueFactory<>("maqr"));
                makeColumnHeader(lagnaMaqr,"مقر اللجنة",160);
                lagnaTable.getColumns().add(lagnaMaqr);

                TableColumn<ModelLagnaTable, String> lagnaSaf = new TableColumn<>();
                lagnaSaf.setCellValueFactory(new PropertyValueFactory<>("saf"));
                makeColumnHeader(lagnaSaf,"الصف",170);
                lagnaTable.getColumns().add(lagnaSaf);

                TableColumn<ModelLagnaTable, Integer> lagnaNum = new TableColumn<>();
                lagnaNum.setCellValueFactory(new PropertyValueFactory<>("faselStudents"));
                makeColumnHeader(lagnaNum,"العدد",90);
                lagnaTable.getColumns().add(lagnaNum);

                saf_studentRecent(conn);
                showTableView(conn);
            }
            
            else if (distribute_seat_check.equals("YES-L")) {
                
                // YES-L has no intesab label, and it shows one count column per saf group instead
                // of the saf and العدد columns.
                infoHBox.getChildren().clear();
                infoHBox.getStyleClass().add("lagna-infoHBox");
                
                Label labl = new Label();
                labl.getStyleClass().add("lagna-title-label");
                checkLabel1 = new Label();
                checkLabel1.getStyleClass().add("lagna-count-label");
                Label lab2 = new Label();
                lab2.getStyleClass().add("lagna-title-label");
                checkLabel2 = new Label();
                checkLabel2.getStyleClass().add("lagna-count-label");
                Label lab3 = new Label();
                lab3.getStyleClass().add("lagna-title-label");
                checkLabel3 = new Label();
                checkLabel3.getStyleClass().add("lagna-count-label");
                Label lab4 = new Label();
                lab4.getStyleClass().add("lagna-title-label");
                checkLabel4 = new Label();
                checkLabel4.getStyleClass().add("lagna-count-label");

                String sql = "SELECT saf_name FROM saf ORDER BY saf_id ASC;";
                PreparedStatement pstmt = conn.prepareStatement(sql);
                ResultSet rs = pstmt.executeQuery();

                while (rs.next()) {
                    String thisName = rs.getString("saf_name");
                    if (thisName.equals("الثالث الابتدائي") || thisName.equals("الأول المتوسط") || thisName.equals("الأول الثانوي")) {
                        labl.setText(thisName);
                        infoHBox.getChildren().add(labl);
                        infoHBox.getChildren().add(checkLabel1);
                    } else if (thisName.equals("الرابع الابتدائي") || thisName.equals("الثاني المتوسط") || thisName.equals("الثاني الثانوي")) {
                        lab2.setText(thisName);
                        infoHBox.getChildren().add(lab2);
                        infoHBox.getChildren().add(checkLabel2);
                    } else if (thisName.equals("الخامس الابتدائي") || thisName.equals("الثالث المتوسط") || thisName.equals("الثالث الثانوي")) {
                        lab3.setText(thisName);
                        infoHBox.getChildren().add(lab3);
                        infoHBox.getChildren().add(checkLabel3);
                    } else if (thisName.equals("السادس الابتدائي")) {
                        lab4.setText(thisName);
                        infoHBox.getChildren().add(lab4);
                        infoHBox.getChildren().add(checkLabel4);
                    }
                }

                rs.close();
                pstmt.close();

                TableColumn<ModelLagnaTable, Integer> lagnaID = new TableColumn<>();
                lagnaID.setCellValueFactory(new PropertyValueFactory<>("id"));
                makeColumnHeader(lagnaID,"الرقم",70);
                lagnaTable.getColumns().add(lagnaID);

                TableColumn<ModelLagnaTable, String> lagnaName = new TableColumn<>();
                lagnaName.setCellValueFactory(new PropertyValueFactory<>("name"));
                // The name and maqr columns are narrower here than in the other modes, to leave
                // room for the per-saf columns.
                makeColumnHeader(lagnaName,"اسم اللجنة",170);
                lagnaTable.getColumns().add(lagnaName);

                TableColumn<ModelLagnaTable, String> lagnaMaqr = new TableColumn<>();
                lagnaMaqr.setCellValueFactory(new PropertyValueFactory<>("maqr"));
                makeColumnHeader(lagnaMaqr,"مقر اللجنة",100);
                lagnaTable.getColumns().add(lagnaMaqr);

                // one column per saf
                sql = "SELECT saf_name FROM saf ORDER BY saf_id ASC;";
                // The same saf query runs again, this time to add one column per group in saf_id
                // order.
                pstmt = conn.prepareStatement(sql);
                rs = pstmt.executeQuery();

                while (rs.next()) {
                    String thisName = rs.getString("saf_name");
                    if (thisName.equals("الثالث الابتدائي") || thisName.equals("الأول المتوسط") || thisName.equals("الأول الثانوي")) {
                        TableColumn<ModelLagnaTable, Integer> lagnaFirstSaf = new TableColumn<>();
                        lagnaFirstSaf.setCellValueFactory(new PropertyValueFactory<>("lagnaFirstSaf"));
                        // Elementary has four groups, so each column gets 85. Total width is 70 +
                        // 170 + 100 + 4×85 + 85 = 765. Otherwise three columns get 110 + 110 +
                        // 120, which gives the same total of 765.
                        if (stage.equals("elementary"))
                            makeColumnHeader(lagnaFirstSaf, thisName, 85);
                        else makeColumnHeader(lagnaFirstSaf, thisName, 110);
                        lagnaTable.getColumns().add(lagnaFirstSaf);
                    } else if (thisName.equals("الرابع الابتدائي") || thisName.equals("الثاني المتوسط") || thisName.equals("الثاني الثانوي")) {
                        TableColumn<ModelLagnaTable, Integer> lagnaSecondSaf = new TableColumn<>();
                        lagnaSecondSaf.setCellValueFactory(new PropertyValueFactory<>("lagnaSecondSaf"));
                        if (stage.equals("elementary"))
                            makeColumnHeader(lagnaSecondSaf, thisName, 85);
                        else makeColumnHeader(lagnaSecondSaf, thisName, 110);
                        lagnaTable.getColumns().add(lagnaSecondSaf);
                    } else if (thisName.equals("الخامس الابتدائي") || thisName.equals("الثالث المتوسط") || thisName.equals("الثالث الثانوي")) {
                        TableColumn<ModelLagnaTable, Integer> lagnaThirdSaf = new TableColumn<>();
                        lagnaThirdSaf.setCellValueFactory(new PropertyValueFactory<>("lagnaThirdSaf"));
                        if (stage.equals("elementary"))
                            makeColumnHeader(lagnaThirdSaf, thisName, 85);
                        else makeColumnHeader(lagnaThirdSaf, thisName, 120);
                        lagnaTable.getColumns().add(lagnaThirdSaf);
                    } else if (thisName.equals("السادس الابتدائي")) {
                        TableColumn<ModelLagnaTable, Integer> lagnaFourthSaf = new TableColumn<>();
                        lagnaFourthSaf.setCellValueFactory(new PropertyValueFactory<>("lagnaFourthSaf"));
                        // Only an elementary name is in this group, so no stage check is needed.
                        makeColumnHeader(lagnaFourthSaf, thisName, 85);
                        lagnaTable.getColumns().add(lagnaFourthSaf);
                    }
                }

                rs.close();
                pstmt.close();
                
                // The total column is always added last, after every saf column.
                TableColumn<ModelLagnaTable, Integer> lagnaStudents = new TableColumn<>();
                lagnaStudents.setCellValueFactory(new PropertyValueFactory<>("lagnaStudents"));
                makeColumnHeader(lagnaStudents,"المجموع",85);
                lagnaTable.getColumns().add(lagnaStudents);

                lagna_studentRecent(conn);
                showTableView(conn);
            }


            // drag and drop reordering of the table rows
            lagnaTable.setRowFactory(tv -> _lambda$initialize$5(tv));

            // Drag-over and drop are handled on the table itself, so drops over the table's empty
            // area are covered as well as drops onto rows.
            lagnaTable.setOnDragOver(event -> _lambda$initialize$6(event));

            lagnaTable.setOnDragDropped(event -> _lambda$initialize$7(event));
           
            // Every query and count step above has finished by this point, so the connection is no
            // longer needed.
            conn.close();
        } catch (SQLException ex) {
            System.out.println(ex.getMessage());
        }
    }

}
