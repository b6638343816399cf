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
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.geometry.NodeOrientation;
import javafx.geometry.Pos;
import javafx.scene.control.Label;
import javafx.scene.control.MenuButton;
import javafx.scene.control.MenuItem;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.StackPane;
import javafx.scene.text.Text;

import javax.swing.JOptionPane;

import main.SqliteConnection;

/**
 * Controller for the lagna page. Its edit handler opens a dialog for the selected table row, and
 * the form in that dialog depends on the distribute_seat_check mode.
 */
public class LagnaPageController implements Initializable {
    
    @FXML private StackPane stackPane;
    
    @FXML private TableView<ModelLagnaTable> lagnaTable;
    
    /**
     * Number of saf rows. It sizes the menu item array and picks how many saf rows the YES-L form
     * gets, from 1 to 4.
     */
    private int saf_num_of_rows;
    
    /**
     * Mode string, compared against "YES-F", "YES-S" and "YES-L". With a row selected and any
     * other value, the edit handler shows nothing.
     */
    private String distribute_seat_check;
    
    /**
     * Letters A to D in alphabetical order, such as "AC" or "ABD". A to D stand for the first to
     * fourth saf columns. It is only read in the YES-L form, and only when saf_num_of_rows is 1 to
     * 3.
     */
    private String saf_code;

    @FXML
    private void lagnaEditHandller(ActionEvent event) {

        ModelLagnaTable lagna = lagnaTable.getSelectionModel().getSelectedItem();
        Connection conn = SqliteConnection.connect();
        // Without a connection the process ends here, so everything below can rely on conn being
        // non-null.
        if (conn == null) {
            JOptionPane.showMessageDialog(null, "will exit now!!");
            System.exit(1);
        }
        
        // Because of the && short-circuit, distribute_seat_check is only read when a row is
        // selected. A null selection always falls through to the last branch.
        if (lagna != null && distribute_seat_check.equals("YES-F")) {
            Label idLabel       = new Label("رقم اللجنة:");
            Label nameLabel     = new Label("اسم اللجنة:");
            Label maqrLabel     = new Label("مقر اللجنة:");
            Label safLabel      = new Label("الصف:");
            Label totalLabel    = new Label("عدد الطلاب:");
            
            TextField inputId = new TextField(lagna.getId()+"");
            TextField inputName = new TextField(lagna.getName());
            TextField inputMaqr = new TextField(lagna.getMaqr());
            TextField inputTotal = new TextField(lagna.getFaselStudents()+"");
            inputTotal.getStyleClass().add("lagnaFaselText");
            JFXButton plusClick = new JFXButton();
            plusClick.getStyleClass().add("lagnaFaselButton");
            Image plusImage = new Image(getClass().getResourceAsStream("/images/plus16.png"));
            ImageView plusImageView = new ImageView(plusImage);
            plusClick.setGraphic(plusImageView);
            JFXButton minusClick = new JFXButton();
            minusClick.getStyleClass().add("lagnaFaselButton");
            Image minusImage = new Image(getClass().getResourceAsStream("/images/minus16.png"));
            ImageView minusImageView = new ImageView(minusImage);
            minusClick.setGraphic(minusImageView);
            HBox hbox = new HBox(); hbox.setSpacing(10); hbox.getChildren().addAll(plusClick, inputTotal, minusClick);
            // The plus and minus buttons are wired to inputTotal, the same field placed between
            // them in the HBox.
            plusClick.setOnAction(event1 -> _lambda$lagnaEditHandller$44(inputTotal, event1));
            minusClick.setOnAction(event1 -> _lambda$lagnaEditHandller$45(inputTotal, event1));
            // The id is shown but cannot be edited.
            inputId.setEditable(false);
            
            MenuButton inputSaf = new MenuButton();
            // The width is fixed at 270 for pref, min and max, so the button does not resize to
            // fit the text of the chosen item.
            inputSaf.setNodeOrientation(NodeOrientation.LEFT_TO_RIGHT);
            inputSaf.setAlignment(Pos.CENTER);
            double fixedWidth = 270;
            inputSaf.setPrefWidth(fixedWidth);
            inputSaf.setMinWidth(fixedWidth);
            inputSaf.setMaxWidth(fixedWidth);
            inputSaf.getStyleClass().add("lagna-add-edit-menuButton");
            //Fill the MenuButton with items
            try {
                String sql  = "SELECT saf_name FROM saf ORDER BY saf_id ASC;";
                PreparedStatement  pstmt  = conn.prepareStatement(sql);
                ResultSet rs    = pstmt.executeQuery();
                
                // Every row of saf is added, so saf_num_of_rows must be at least the row count. An
                // extra row would overflow this array, and the SQLException catch below does not
                // handle that.
                MenuItem[] safItem = new MenuItem[saf_num_of_rows];
                int i = 0;
                while (rs.next())
                {
                    String thisName = rs.getString("saf_name");

                    safItem[i] = new MenuItem(thisName);
                    // thisName is a new local on each pass, so each item's handler gets its own
                    // saf name.
                    safItem[i].setOnAction(event1 -> _lambda$lagnaEditHandller$46(inputSaf, thisName, event1));
                    inputSaf.getItems().add(safItem[i]);
                    i++;
                }//end while loop!
                rs.close();
                pstmt.close();
            }catch (SQLException e){
                // On a query failure the dialog is still built. The menu then holds only the item
                // added below.
                System.out.println(e.getMessage());
            }
            // This item always comes last, after the saf names, whether or not the query
            // succeeded.
            MenuItem lastItem = new MenuItem("انتساب");
            lastItem.setOnAction(event1 -> _lambda$lagnaEditHandller$47(inputSaf, event1));
            inputSaf.getItems().add(lastItem);
            // The button starts out showing the row's current saf instead of an empty label.
            inputSaf.setText(lagna.getSaf());
            GridPane controls = new GridPane();
            controls.setAlignment(Pos.CENTER);
            controls.setHgap(10);
            controls.setVgap(10);
            controls.getStyleClass().add("controls-in-dilogContent");
            controls.addRow(0, idLabel,inputId);
            controls.addRow(1, nameLabel, inputName);
            controls.addRow(2, maqrLabel, inputMaqr);
            controls.addRow(3, safLabel, inputSaf);
            controls.addRow(4, totalLabel, hbox);
            
            Text dilogHeading    = new Text("تعديل بيانات اللجنة: ..");
            JFXDialogLayout dialogContent = new JFXDialogLayout();
            dialogContent.setHeading(dilogHeading);
            dialogContent.setBody(controls);
            dialogContent.getStyleClass().add("dilogContent");
            JFXButton yes = new JFXButton("موافق"); 
            yes.setButtonType(JFXButton.ButtonType.RAISED);
            JFXButton no = new JFXButton("الغاء");
            no.setButtonType(JFXButton.ButtonType.RAISED);
            // The empty labels only add space between and after the action buttons.
            dialogContent.setActions(yes, new Label(" "), no, new Label("      "));
            JFXDialog dialog = new JFXDialog(stackPane, dialogContent, JFXDialog.DialogTransition.CENTER);
            // conn is handed to the handler, so this method never closes it.
            yes.setOnAction(event1 -> _lambda$lagnaEditHandller$49(inputName, inputMaqr, inputSaf, inputTotal, lagna,
                    conn, dialog, dialogContent, event1));
            
            no.setOnAction(event1 -> _lambda$lagnaEditHandller$50(dialog, event1));
            dialog.show();
        }else if(lagna != null && distribute_seat_check.equals("YES-S")){
            Label idLabel       = new Label("رقم اللجنة:");
            Label nameLabel     = new Label("اسم اللجنة:");
            Label maqrLabel     = new Label("مقر اللجنة:");
            Label safLabel      = new Label("الصف:");
            Label totalLabel    = new Label("عدد الطلاب:");
            
            TextField inputId = new TextField(lagna.getId()+"");
            TextField inputName = new TextField(lagna.getName());
            TextField inputMaqr = new TextField(lagna.getMaqr());
            TextField inputTotal = new TextField(lagna.getFaselStudents()+"");
            inputTotal.getStyleClass().add("lagnaFaselText");
            JFXButton plusClick = new JFXButton();
            plusClick.getStyleClass().add("lagnaFaselButton");
            Image plusImage = new Image(getClass().getResourceAsStream("/images/plus16.png"));
            ImageView plusImageView = new ImageView(plusImage);
            plusClick.setGraphic(plusImageView);
            JFXButton minusClick = new JFXButton();
            minusClick.getStyleClass().add("lagnaFaselButton");
            Image minusImage = new Image(getClass().getResourceAsStream("/images/minus16.png"));
            ImageView minusImageView = new ImageView(minusImage);
            minusClick.setGraphic(minusImageView);
            HBox hbox = new HBox(); hbox.setSpacing(10); hbox.getChildren().addAll(plusClick, inputTotal, minusClick);
            plusClick.setOnAction(event1 -> _lambda$lagnaEditHandller$51(inputTotal, event1));
            minusClick.setOnAction(event1 -> _lambda$lagnaEditHandller$52(inputTotal, event1));
            inputId.setEditable(false);
            
            MenuButton inputSaf = new MenuButton();
            inputSaf.setNodeOrientation(NodeOrientation.LEFT_TO_RIGHT);
            inputSaf.setAlignment(Pos.CENTER);
            double fixedWidth = 270;
            inputSaf.setPrefWidth(fixedWidth);
            inputSaf.setMinWidth(fixedWidth);
            inputSaf.setMaxWidth(fixedWidth);
            inputSaf.getStyleClass().add("lagna-add-edit-menuButton");
            //Fill the MenuButton with items
            try {
                String sql  = "SELECT saf_name FROM saf ORDER BY saf_id ASC;";
                PreparedStatement  pstmt  = conn.prepareStatement(sql);
                ResultSet rs    = pstmt.executeQuery();
                
                MenuItem[] safItem = new MenuItem[saf_num_of_rows];
                int i = 0;
                while (rs.next())
                {
                    String thisName = rs.getString("saf_name");

                    safItem[i] = new MenuItem(thisName);
                    safItem[i].setOnAction(event1 -> _lambda$lagnaEditHandller$53(inputSaf, thisName, event1));
                    inputSaf.getItems().add(safItem[i]);
                    i++;
                }//end while loop!
                rs.close();
                pstmt.close();
            }catch (SQLException e){
                System.out.println(e.getMessage());
            }
            MenuItem lastItem = new MenuItem("انتساب");
            lastItem.setOnAction(event1 -> _lambda$lagnaEditHandller$54(inputSaf, event1));
            inputSaf.getItems().add(lastItem);
            inputSaf.setText(lagna.getSaf());
            GridPane controls = new GridPane();
            controls.setAlignment(Pos.CENTER);
            controls.setHgap(10);
            controls.setVgap(10);
            controls.getStyleClass().add("controls-in-dilogContent");
            controls.addRow(0, idLabel,inputId);
            controls.addRow(1, nameLabel, inputName);
            controls.addRow(2, maqrLabel, inputMaqr);
            controls.addRow(3, safLabel, inputSaf);
            controls.addRow(4, totalLabel, hbox);
            
            Text dilogHeading    = new Text("تعديل بيانات اللجنة: ..");
            JFXDialogLayout dialogContent = new JFXDialogLayout();
            dialogContent.setHeading(dilogHeading);
            dialogContent.setBody(controls);
            dialogContent.getStyleClass().add("dilogContent");
            JFXButton yes = new JFXButton("موافق"); 
            yes.setButtonType(JFXButton.ButtonType.RAISED);
            JFXButton no = new JFXButton("الغاء");
            no.setButtonType(JFXButton.ButtonType.RAISED);
            dialogContent.setActions(yes, new Label(" "), no, new Label("      "));
            JFXDialog dialog = new JFXDialog(stackPane, dialogContent, JFXDialog.DialogTransition.CENTER);
            yes.setOnAction(event1 -> _lambda$lagnaEditHandller$56(inputName, inputMaqr, inputSaf, inputTotal, lagna,
                    conn, dialog, dialogContent, event1));
            
            no.setOnAction(event1 -> _lambda$lagnaEditHandller$57(dialog, event1));
            dialog.show();
        }
        else if(lagna != null && distribute_seat_check.equals("YES-L")){

            Label idLabel       = new Label("رقم اللجنة:"); idLabel.getStyleClass().add("lagnaLagnaLabel");
            Label nameLabel     = new Label("اسم اللجنة:"); nameLabel.getStyleClass().add("lagnaLagnaLabel");
            Label maqrLabel     = new Label("مقر اللجنة:"); maqrLabel.getStyleClass().add("lagnaLagnaLabel");
            
            // These labels start empty. Each one gets its text only if a matching saf name is read
            // below, and a label with no match stays blank.
            Label firstSafLabel     = new Label();  firstSafLabel.getStyleClass().add("lagnaLagnaLabel");
            Label secondSafLabel    = new Label();  secondSafLabel.getStyleClass().add("lagnaLagnaLabel");
            Label thirdSafLabel     = new Label();  thirdSafLabel.getStyleClass().add("lagnaLagnaLabel");
            Label fourthSafLabel    = new Label();  fourthSafLabel.getStyleClass().add("lagnaLagnaLabel");    
            Label totalLabel        = new Label("عدد الطلاب:");  totalLabel.getStyleClass().add("lagnaLagnaLabel");
            
            
            try {
                String sql  = "SELECT saf_name FROM saf ORDER BY saf_id ASC;";
                PreparedStatement  pstmt  = conn.prepareStatement(sql);
                ResultSet rs    = pstmt.executeQuery();
                
                // Each saf name goes to the label of its column (first to fourth)
                while (rs.next())
                {
                    String thisName = rs.getString("saf_name");
                    String labelName = thisName+":";
                    
                    // Names are matched by exact text. Several names map to the same column, so if
                    // more than one of them is present, the last one read wins. Rows come in
                    // ascending saf_id order, so the higher saf_id wins. A name that matches
                    // nothing is ignored.
                    if (thisName.equals("الثالث الابتدائي") || thisName.equals("الأول المتوسط") || thisName.equals("الأول الثانوي")) {
                        firstSafLabel.setText(labelName);
                    }else if (thisName.equals("الرابع الابتدائي") || thisName.equals("الثاني المتوسط") || thisName.equals("الثاني الثانوي")) {
                        secondSafLabel.setText(labelName);
                    }else if (thisName.equals("الخامس الابتدائي") || thisName.equals("الثالث المتوسط") || thisName.equals("الثالث الثانوي")) {
                        thirdSafLabel.setText(labelName);
                    }else if (thisName.equals("السادس الابتدائي") ) {
                        fourthSafLabel.setText(labelName);
                    }
                }//end while loop!
                rs.close();
                pstmt.close();
            }catch (SQLException e){
                System.out.println(e.getMessage());
            }
            
            TextField inputId = new TextField(lagna.getId()+"");
            TextField inputName = new TextField(lagna.getName());
            TextField inputMaqr = new TextField(lagna.getMaqr());
            // In YES-L the total comes from getLagnaStudents, not getFaselStudents. It is placed
            // in the grid without plus or minus buttons.
            TextField inputTotal = new TextField(lagna.getLagnaStudents()+"");
            inputTotal.getStyleClass().add("lagnaFaselText");
            TextField inputFirstSaf = new TextField(lagna.getLagnaFirstSaf()+"");
            inputFirstSaf.getStyleClass().add("lagnaFaselText");
            // Each of the four saf fields passes inputTotal to its listener, so editing any saf
            // count feeds the total.
            inputFirstSaf.textProperty().addListener((observable, oldValue, newValue) -> _lambda$lagnaEditHandller$58(inputTotal, observable,
                    oldValue, newValue));
            
            JFXButton firstPlusClick = new JFXButton();
            firstPlusClick.getStyleClass().add("lagnaFaselButton");
            Image first_img = new Image(getClass().getResourceAsStream("/images/plus16.png"));
            ImageView first_imgView = new ImageView(first_img);
            firstPlusClick.setGraphic(first_imgView);
            firstPlusClick.setOnAction(event1 -> _lambda$lagnaEditHandller$59(inputFirstSaf, event1));
            JFXButton firstMinusClick = new JFXButton();
            firstMinusClick.getStyleClass().add("lagnaFaselButton");
            Image first_img2 = new Image(getClass().getResourceAsStream("/images/minus16.png"));
            ImageView first_imgView2 = new ImageView(first_img2);
            firstMinusClick.setGraphic(first_imgView2);
            firstMinusClick.setOnAction(event1 -> _lambda$lagnaEditHandller$60(inputFirstSaf, event1));
            HBox first_hbox = new HBox(); first_hbox.setSpacing(10); first_hbox.getChildren().addAll(firstPlusClick, inputFirstSaf, firstMinusClick);        
            
            TextField inputSecondSaf = new TextField(lagna.getLagnaSecondSaf()+"");
            inputSecondSaf.getStyleClass().add("lagnaFaselText");
            inputSecondSaf.textProperty().addListener((observable, oldValue, newValue) -> _lambda$lagnaEditHandller$61(inputTotal, observable,
                    oldValue, newValue));
            
            JFXButton secondPlusClick = new JFXButton();
            secondPlusClick.getStyleClass().add("lagnaFaselButton");
            Image second_img = new Image(getClass().getResourceAsStream("/images/plus16.png"));
            ImageView second_imgView = new ImageView(second_img);
            secondPlusClick.setGraphic(second_imgView);
            secondPlusClick.setOnAction(event1 -> _lambda$lagnaEditHandller$62(inputSecondSaf, event1));
            JFXButton secondMinusClick = new JFXButton();
            secondMinusClick.getStyleClass().add("lagnaFaselButton");
            Image second_img2 = new Image(getClass().getResourceAsStream("/images/minus16.png"));
            ImageView second_imgView2 = new ImageView(second_img2);
            secondMinusClick.setGraphic(second_imgView2);
            secondMinusClick.setOnAction(event1 -> _lambda$lagnaEditHandller$63(inputSecondSaf, event1));
            HBox second_hbox = new HBox(); second_hbox.setSpacing(10); second_hbox.getChildren().addAll(secondPlusClick, inputSecondSaf, secondMinusClick);
            
            TextField inputThirdSaf = new TextField(lagna.getLagnaThirdSaf()+"");
            inputThirdSaf.getStyleClass().add("lagnaFaselText");
            inputThirdSaf.textProperty().addListener((observable, oldValue, newValue) -> _lambda$lagnaEditHandller$64(inputTotal, observable,
                    oldValue, newValue));
            
            JFXButton thirdPlusClick = new JFXButton();
            thirdPlusClick.getStyleClass().add("lagnaFaselButton");
            Image third_img = new Image(getClass().getResourceAsStream("/images/plus16.png"));
            ImageView third_imgView = new ImageView(third_img);
            thirdPlusClick.setGraphic(third_imgView);
            thirdPlusClick.setOnAction(event1 -> _lambda$lagnaEditHandller$65(inputThirdSaf, event1));
            JFXButton thirdMinusClick = new JFXButton();
            thirdMinusClick.getStyleClass().add("lagnaFaselButton");
            Image third_img2 = new Image(getClass().getResourceAsStream("/images/minus16.png"));
            ImageView third_imgView2 = new ImageView(third_img2);
            thirdMinusClick.setGraphic(third_imgView2);
            thirdMinusClick.setOnAction(event1 -> _lambda$lagnaEditHandller$66(inputThirdSaf, event1));
            HBox third_hbox = new HBox(); third_hbox.setSpacing(10); third_hbox.getChildren().addAll(thirdPlusClick, inputThirdSaf, thirdMinusClick);
            
            TextField inputFourthSaf = new TextField(lagna.getLagnaFourthSaf()+"");
            inputFourthSaf.getStyleClass().add("lagnaFaselText");
            inputFourthSaf.textProperty().addListener((observable, oldValue, newValue) -> _lambda$lagnaEditHandller$67(inputTotal, observable,
                    oldValue, newValue));
            
            JFXButton fourthPlusClick = new JFXButton();
            fourthPlusClick.getStyleClass().add("lagnaFaselButton");
            Image fourth_img = new Image(getClass().getResourceAsStream("/images/plus16.png"));
            ImageView fourth_imgView = new ImageView(fourth_img);
            fourthPlusClick.setGraphic(fourth_imgView);
            fourthPlusClick.setOnAction(event1 -> _lambda$lagnaEditHandller$68(inputFourthSaf, event1));
            JFXButton fourthMinusClick = new JFXButton();
            fourthMinusClick.getStyleClass().add("lagnaFaselButton");
            Image fourth_img2 = new Image(getClass().getResourceAsStream("/images/minus16.png"));
            ImageView fourth_imgView2 = new ImageView(fourth_img2);
            fourthMinusClick.setGraphic(fourth_imgView2);
            fourthMinusClick.setOnAction(event1 -> _lambda$lagnaEditHandller$69(inputFourthSaf, event1));
            HBox fourth_hbox = new HBox(); fourth_hbox.setSpacing(10); fourth_hbox.getChildren().addAll(fourthPlusClick, inputFourthSaf, fourthMinusClick);
            // The id is shown but cannot be edited.
            inputId.setEditable(false);
            
            
            GridPane controls = new GridPane();
            controls.setAlignment(Pos.CENTER);
            controls.setHgap(10);
            controls.setVgap(10);
            controls.getStyleClass().add("controls-in-dilogContent");
            controls.addRow(0, idLabel,inputId);
            controls.addRow(1, nameLabel, inputName);
            controls.addRow(2, maqrLabel, inputMaqr);
            // Rows 0 to 2 are fixed. Saf rows start at 3, and the total goes in the row right
            // after them. For example, 2 safs coded "AC" give first at row 3, third at row 4 and
            // the total at row 5. A saf_code matching none of the listed combinations leaves only
            // the total row. A count outside 1 to 4 adds neither saf rows nor a total.
            if(saf_num_of_rows == 1){    // Only 1 saf //
                if (saf_code.equals("A")) { // First saf only //
                    controls.addRow(3, firstSafLabel, first_hbox);
                }else if (saf_code.equals("B")) { // Second saf only //
                    controls.addRow(3, secondSafLabel, second_hbox);
                }else if (saf_code.equals("C")) { // Third saf only //
                    controls.addRow(3, thirdSafLabel, third_hbox);
                }else if (saf_code.equals("D")) { // Fourth saf only //
                    controls.addRow(3, fourthSafLabel, fourth_hbox);
                }
                // With one saf, the total sits at row 4.
                controls.addRow(4, totalLabel, inputTotal);
            }else if(saf_num_of_rows == 2){  // 2 safs //
                if (saf_code.equals("AB")) {    // First & Second saf //
                    controls.addRow(3, firstSafLabel, first_hbox);
                    controls.addRow(4, secondSafLabel, second_hbox);
                }else if (saf_code.equals("AC")) { // First & Third saf //
                    controls.addRow(3, firstSafLabel, first_hbox);
                    controls.addRow(4, thirdSafLabel, third_hbox);
                }else if (saf_code.equals("AD")) { // First & Fourth saf //
                    controls.addRow(3, firstSafLabel, first_hbox);
                    controls.addRow(4, fourthSafLabel, fourth_hbox);
                }else if (saf_code.equals("BC")) { // Second & Third saf //
                    controls.addRow(3, secondSafLabel, second_hbox);
                    controls.addRow(4, thirdSafLabel, third_hbox);
                }else if (saf_code.equals("BD")) { // Second & Fourth saf //
                    controls.addRow(3, secondSafLabel, second_hbox);
                    controls.addRow(4, fourthSafLabel, fourth_hbox);
                }else if (saf_code.equals("CD")) { // Third & Fourth saf //
                    controls.addRow(3, thirdSafLabel, third_hbox);
                    controls.addRow(4, fourthSafLabel, fourth_hbox);
                }
                controls.addRow(5, totalLabel, inputTotal);
            }else if(saf_num_of_rows == 3){ // 3 safs //
                if (saf_code.equals("ABC")) {   // First & Second & Third saf //
                    controls.addRow(3, firstSafLabel, first_hbox);
                    controls.addRow(4, secondSafLabel, second_hbox);
                    controls.addRow(5, thirdSafLabel, third_hbox);
                }else if (saf_code.equals("ABD")) { // First & Second & Fourth saf //
                    controls.addRow(3, firstSafLabel, first_hbox);
                    controls.addRow(4, secondSafLabel, second_hbox);
                    controls.addRow(5, fourthSafLabel, fourth_hbox);
                }else if (saf_code.equals("ACD")) { // First & Third & Fourth saf //
                    controls.addRow(3, firstSafLabel, first_hbox);
                    controls.addRow(4, thirdSafLabel, third_hbox);
                    controls.addRow(5, fourthSafLabel, fourth_hbox);
                }else if (saf_code.equals("BCD")) { // Second & Third & Fourth saf //
                    controls.addRow(3, secondSafLabel, second_hbox);
                    controls.addRow(4, thirdSafLabel, third_hbox);
                    controls.addRow(5, fourthSafLabel, fourth_hbox);
                }
                controls.addRow(6, totalLabel, inputTotal);
            }else if(saf_num_of_rows == 4){ // 4 safs //
                // With all four safs present, saf_code is not checked.
                controls.addRow(3, firstSafLabel, first_hbox);
                controls.addRow(4, secondSafLabel, second_hbox);
                controls.addRow(5, thirdSafLabel, third_hbox);
                controls.addRow(6, fourthSafLabel, fourth_hbox);
                controls.addRow(7, totalLabel, inputTotal);
            }
            
            Text dilogHeading    = new Text("تعديل بيانات اللجنة: ..");
            JFXDialogLayout dialogContent = new JFXDialogLayout();
            dialogContent.setHeading(dilogHeading);
            dialogContent.setBody(controls);
            dialogContent.getStyleClass().add("dilogContent");
            JFXButton yes = new JFXButton("موافق"); 
            yes.setButtonType(JFXButton.ButtonType.RAISED);
            JFXButton no = new JFXButton("الغاء");
            no.setButtonType(JFXButton.ButtonType.RAISED);
            dialogContent.setActions(yes, new Label(" "), no, new Label("      "));
            JFXDialog dialog = new JFXDialog(stackPane, dialogContent, JFXDialog.DialogTransition.CENTER);
            // All four saf fields go to the handler, including ones not shown in the grid. Hidden
            // fields still hold the row's original values.
            yes.setOnAction(event1 -> _lambda$lagnaEditHandller$72(inputName, inputMaqr, inputTotal, inputFirstSaf,
                    inputSecondSaf, inputThirdSaf, inputFourthSaf, lagna, conn, dialog, event1));
            
            no.setOnAction(event1 -> _lambda$lagnaEditHandller$73(dialog, event1));
            dialog.show();
        }else if(lagna == null){
            
            Text dilogHeading    = new Text("رسالة تنبيه !!");
            Text dilogMsg        = new Text("اختر اللجنة لعرض البيانات الخاصة بها !!");
            JFXDialogLayout dialogContent = new JFXDialogLayout();
            dialogContent.setHeading(dilogHeading);
            dialogContent.setBody(dilogMsg);
            dialogContent.getStyleClass().add("dilogContent");
            JFXButton close = new JFXButton("اغلاق");
            close.setButtonType(JFXButton.ButtonType.RAISED);
            dialogContent.setActions(close, new Label("      "));
            JFXDialog dialog = new JFXDialog(stackPane, dialogContent, JFXDialog.DialogTransition.CENTER);
            close.setOnAction(event1 -> _lambda$lagnaEditHandller$74(dialog, event1));
            // Here the dialog is shown on a later run of the FX thread instead of inside this
            // handler, unlike the other branches.
            Platform.runLater(new Runnable() {
                @Override
                public void run() {
                    dialog.show();
                }
            });
        }
        
    }

}
