package controllers;

import com.jfoenix.controls.JFXButton;
import com.jfoenix.controls.JFXDialog;
import com.jfoenix.controls.JFXDialogLayout;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.geometry.NodeOrientation;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.scene.control.MenuButton;
import javafx.scene.control.MenuItem;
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
 * Controller for the lagna page. lagnaInsertHandeller builds an "add lagna" dialog on stackPane,
 * and its layout depends on distribute_seat_check.
 */
public class LagnaPageController implements Initializable {

    @FXML
    private StackPane stackPane;
    /**
     * Only "YES-F", "YES-S" and "YES-L" open a dialog; any other value does nothing. It must be
     * set before the handler runs, because a null value throws NullPointerException at the first
     * equals check.
     */
    private String distribute_seat_check; // distribution mode
    /**
     * In the YES-F and YES-S modes this sizes the saf menu-item array, so it must be at least the
     * number of rows in the saf table. In YES-L mode it picks the 1 to 4 saf rows the dialog
     * shows.
     */
    private int saf_num_of_rows; // safs num of records
    /**
     * Read only in YES-L mode. Each letter A to D selects one of the four saf rows, in that order,
     * and the letter count must equal saf_num_of_rows for a row set to match.
     */
    private String saf_code; // recived code

    // --------------------------- add lagna
    @FXML
    private void lagnaInsertHandeller(ActionEvent event) {

        // Full distribution mode. This connection stays open after the method returns, because the
        // confirm handler receives it.
        if (distribute_seat_check.equals("YES-F")) { // for full distribution mode

            Connection conn = SqliteConnection.connect();
            // Without a connection the dialog cannot list safs or save, so the whole application
            // exits with status 1.
            if (conn == null) {
                JOptionPane.showMessageDialog(null, "will exit now!!");
                java.lang.System.exit(1);
            }
            // initialize
            Label idLabel = new Label("رقم اللجنة:");
            Label nameLabel = new Label("اسم اللجنة:");
            Label maqrLabel = new Label("مقر اللجنة:");
            Label safLabel = new Label("الصف:");
            Label totalLabel = new Label("عدد الطلاب:");
            TextField inputId = new TextField();
            TextField inputName = new TextField();
            TextField inputMaqr = new TextField();
            // The student total starts at "0" and is handed to the plus and minus handlers below.
            TextField inputTotal = new TextField("0");
            inputTotal.getStyleClass().add("lagnaFaselText");
            // plus add
            JFXButton plusClick = new JFXButton();
            plusClick.getStyleClass().add("lagnaFaselButton");
            // The plus and minus icons are loaded from the classpath under /images, so both files
            // must ship with the application.
            Image img = new Image(this.getClass().getResourceAsStream("/images/plus16.png"));
            ImageView imgView = new ImageView(img);
            plusClick.setGraphic(imgView);
            // minus remove
            JFXButton minusClick = new JFXButton();
            minusClick.getStyleClass().add("lagnaFaselButton");
            Image img2 = new Image(this.getClass().getResourceAsStream("/images/minus16.png"));
            ImageView imgView2 = new ImageView(img2);
            minusClick.setGraphic(imgView2);

            // put plus and minus together
            HBox hbox = new HBox();
            hbox.setSpacing(10);
            hbox.getChildren().addAll(plusClick, inputTotal, minusClick);

            // ---------------- button adapter
            plusClick.setOnAction(evt -> _lambda$lagnaInsertHandeller$8(inputTotal, evt));
            minusClick.setOnAction(evt -> _lambda$lagnaInsertHandeller$9(inputTotal, evt));

            // -------------- saf choose - find all safes (how many row)
            MenuButton inputSaf = new MenuButton("الكل");
            inputSaf.setNodeOrientation(NodeOrientation.LEFT_TO_RIGHT);
            inputSaf.setAlignment(Pos.CENTER);
            // Setting pref, min and max to the same width keeps the menu button at 270 whatever
            // the length of the chosen saf name.
            double fixedWidth = 270;
            inputSaf.setPrefWidth(fixedWidth);
            inputSaf.setMinWidth(fixedWidth);
            inputSaf.setMaxWidth(fixedWidth);
            inputSaf.getStyleClass().add("lagna-add-edit-menuButton");

            try {
                // Menu items follow saf_id order.
                String sql = "SELECT saf_name FROM saf ORDER BY saf_id ASC;";
                PreparedStatement pstmt = conn.prepareStatement(sql);
                ResultSet rs = pstmt.executeQuery();

                // array of (menu items)
                MenuItem[] safItem = new MenuItem[saf_num_of_rows];
                int i = 0;
                while (rs.next()) {
                    // thisName is a fresh local on each pass, so each item's action captures its
                    // own saf name rather than the last one.
                    String thisName = rs.getString("saf_name");
                    safItem[i] = new MenuItem(thisName);
                    // assign action on each item by its name
                    safItem[i].setOnAction(evt -> _lambda$lagnaInsertHandeller$10(inputSaf, thisName, evt));
                    // add its to the main menu
                    inputSaf.getItems().add(safItem[i]);
                    i++;
                }
                rs.close();
                pstmt.close();
            } catch (SQLException e) {
                java.lang.System.out.println(e.getMessage());
            }
            // last item
            MenuItem lastItem = new MenuItem("انتساب");
            lastItem.setOnAction(evt -> _lambda$lagnaInsertHandeller$11(inputSaf, evt));
            inputSaf.getItems().add(lastItem);

            // set layout of data
            GridPane controls = new GridPane();
            controls.setAlignment(Pos.CENTER);
            controls.setHgap(10);
            controls.setVgap(10);
            controls.getStyleClass().add("controls-in-dilogContent");
            // Grid rows 0 to 4 are fixed in this mode: id, name, seat, saf, then the total with
            // its plus and minus buttons.
            controls.addRow(0, idLabel, inputId);
            controls.addRow(1, nameLabel, inputName);
            controls.addRow(2, maqrLabel, inputMaqr);
            controls.addRow(3, safLabel, inputSaf);
            controls.addRow(4, totalLabel, hbox);

            // set dialog components
            Text dilogHeading = new Text("إضافة بيانات لجنة جديدة: ..");
            JFXDialogLayout dialogContent = new JFXDialogLayout();
            dialogContent.setHeading(dilogHeading);
            dialogContent.setBody(controls);
            dialogContent.getStyleClass().add("dilogContent");

            // dialog conform buttons
            JFXButton yes = new JFXButton("موافق");
            yes.setButtonType(JFXButton.ButtonType.RAISED);
            JFXButton no = new JFXButton("الغاء");
            no.setButtonType(JFXButton.ButtonType.RAISED);
            // The blank labels act as spacers between and after the two buttons.
            dialogContent.setActions(yes, new Label(" "), no, new Label("      "));

            // show dialog ..
            JFXDialog dialog = new JFXDialog(stackPane, dialogContent, JFXDialog.DialogTransition.CENTER);
            // The confirm handler gets the live connection, the dialog and every input, including
            // the saf menu whose text holds the current choice.
            yes.setOnAction(evt -> _lambda$lagnaInsertHandeller$15(inputName, inputMaqr, inputSaf, inputId,
                    inputTotal, conn, dialog, evt));
            no.setOnAction(evt -> _lambda$lagnaInsertHandeller$16(dialog, evt));
            dialog.show();
        } else if (distribute_seat_check.equals("YES-S")) { // for separated distribution mode

            // Separated distribution mode. Its dialog is built the same way as in full mode, but
            // different handlers are wired in, and the connection is likewise kept open for the
            // confirm handler.
            Connection conn = SqliteConnection.connect();
            if (conn == null) {
                JOptionPane.showMessageDialog(null, "will exit now!!");
                java.lang.System.exit(1);
            }
            // initialize
            Label idLabel = new Label("رقم اللجنة:");
            Label nameLabel = new Label("اسم اللجنة:");
            Label maqrLabel = new Label("مقر اللجنة:");
            Label safLabel = new Label("الصف:");
            Label totalLabel = new Label("عدد الطلاب:");
            TextField inputId = new TextField();
            TextField inputName = new TextField();
            TextField inputMaqr = new TextField();
            TextField inputTotal = new TextField("0");
            inputTotal.getStyleClass().add("lagnaFaselText");
            // plus add
            JFXButton plusClick = new JFXButton();
            plusClick.getStyleClass().add("lagnaFaselButton");
            Image img = new Image(this.getClass().getResourceAsStream("/images/plus16.png"));
            ImageView imgView = new ImageView(img);
            plusClick.setGraphic(imgView);
            // minus remove
            JFXButton minusClick = new JFXButton();
            minusClick.getStyleClass().add("lagnaFaselButton");
            Image img2 = new Image(this.getClass().getResourceAsStream("/images/minus16.png"));
            ImageView imgView2 = new ImageView(img2);
            minusClick.setGraphic(imgView2);

            // put plus and minus together
            HBox hbox = new HBox();
            hbox.setSpacing(10);
            hbox.getChildren().addAll(plusClick, inputTotal, minusClick);

            // ---------------- button adapter
            plusClick.setOnAction(evt -> _lambda$lagnaInsertHandeller$17(inputTotal, evt));
            minusClick.setOnAction(evt -> _lambda$lagnaInsertHandeller$18(inputTotal, evt));

            // -------------- saf choose - find all safes (how many row)
            MenuButton inputSaf = new MenuButton("الكل");
            inputSaf.setNodeOrientation(NodeOrientation.LEFT_TO_RIGHT);
            inputSaf.setAlignment(Pos.CENTER);
            double fixedWidth = 270;
            inputSaf.setPrefWidth(fixedWidth);
            inputSaf.setMinWidth(fixedWidth);
            inputSaf.setMaxWidth(fixedWidth);
            inputSaf.getStyleClass().add("lagna-add-edit-menuButton");

            try {
                String sql = "SELECT saf_name FROM saf ORDER BY saf_id ASC;";
                PreparedStatement pstmt = conn.prepareStatement(sql);
                ResultSet rs = pstmt.executeQuery();

                // array of (menu items)
                MenuItem[] safItem = new MenuItem[saf_num_of_rows];
                int i = 0;
                while (rs.next()) {
                    String thisName = rs.getString("saf_name");
                    safItem[i] = new MenuItem(thisName);
                    // assign action on each item by its name
                    safItem[i].setOnAction(evt -> _lambda$lagnaInsertHandeller$19(inputSaf, thisName, evt));
                    // add its to the main menu
                    inputSaf.getItems().add(safItem[i]);
                    i++;
                }
                rs.close();
                pstmt.close();
            } catch (SQLException e) {
                java.lang.System.out.println(e.getMessage());
            }
            // last item
            MenuItem lastItem = new MenuItem("انتساب");
            lastItem.setOnAction(evt -> _lambda$lagnaInsertHandeller$20(inputSaf, evt));
            inputSaf.getItems().add(lastItem);

            // set layout of data
            GridPane controls = new GridPane();
            controls.setAlignment(Pos.CENTER);
            controls.setHgap(10);
            controls.setVgap(10);
            controls.getStyleClass().add("controls-in-dilogContent");
            controls.addRow(0, idLabel, inputId);
            controls.addRow(1, nameLabel, inputName);
            controls.addRow(2, maqrLabel, inputMaqr);
            controls.addRow(3, safLabel, inputSaf);
            controls.addRow(4, totalLabel, hbox);

            // set dialog components
            Text dilogHeading = new Text("إضافة بيانات لجنة جديدة: ..");
            JFXDialogLayout dialogContent = new JFXDialogLayout();
            dialogContent.setHeading(dilogHeading);
            dialogContent.setBody(controls);
            dialogContent.getStyleClass().add("dilogContent");

            // dialog conform buttons
            JFXButton yes = new JFXButton("موافق");
            yes.setButtonType(JFXButton.ButtonType.RAISED);
            JFXButton no = new JFXButton("الغاء");
            no.setButtonType(JFXButton.ButtonType.RAISED);
            dialogContent.setActions(yes, new Label(" "), no, new Label("      "));

            // show dialog ..
            JFXDialog dialog = new JFXDialog(stackPane, dialogContent, JFXDialog.DialogTransition.CENTER);
            yes.setOnAction(evt -> _lambda$lagnaInsertHandeller$24(inputName, inputMaqr, inputSaf, inputId,
                    inputTotal, conn, dialog, evt));
            no.setOnAction(evt -> _lambda$lagnaInsertHandeller$25(dialog, evt));
            dialog.show();
        } else if (distribute_seat_check.equals("YES-L")) { // for جدول اللحان distribution mode

            // initialize
            Label idLabel = new Label("رقم اللجنة:");
            idLabel.getStyleClass().add("lagnaLagnaLabel");
            Label nameLabel = new Label("اسم اللجنة:");
            nameLabel.getStyleClass().add("lagnaLagnaLabel");
            Label maqrLabel = new Label("مقر اللجنة:");
            maqrLabel.getStyleClass().add("lagnaLagnaLabel");
            Label firstSafLabel = new Label();
            firstSafLabel.getStyleClass().add("lagnaLagnaLabel");
            Label secondSafLabel = new Label();
            secondSafLabel.getStyleClass().add("lagnaLagnaLabel");
            Label thirdSafLabel = new Label();
            thirdSafLabel.getStyleClass().add("lagnaLagnaLabel");
            Label fourthSafLabel = new Label();
            fourthSafLabel.getStyleClass().add("lagnaLagnaLabel");
            Label totalLabel = new Label("عدد الطلاب:");
            totalLabel.getStyleClass().add("lagnaLagnaLabel");

            try {
                // This connection is only used to read saf names, so it is closed at the end of
                // the try, and the confirm handler never receives it.
                Connection conn = SqliteConnection.connect();
                if (conn == null) {
                    JOptionPane.showMessageDialog(null, "will exit now!!");
                    java.lang.System.exit(1);
                }
                String sql = "SELECT saf_name FROM saf ORDER BY saf_id ASC;";
                PreparedStatement pstmt = conn.prepareStatement(sql);
                ResultSet rs = pstmt.executeQuery();

                while (rs.next()) {
                    String thisName = rs.getString("saf_name");
                    String labelName = thisName + ":";
                    // map each saf name to its label
                    if (thisName.equals("الثالث الابتدائي") || thisName.equals("الأول المتوسط") || thisName.equals("الأول الثانوي")) {
                        firstSafLabel.setText(labelName);
                    } else if (thisName.equals("الرابع الابتدائي") || thisName.equals("الثاني المتوسط") || thisName.equals("الثاني الثانوي")) {
                        secondSafLabel.setText(labelName);
                    } else if (thisName.equals("الخامس الابتدائي") || thisName.equals("الثالث المتوسط") || thisName.equals("الثالث الثانوي")) {
                        thirdSafLabel.setText(labelName);
                    } else if (thisName.equals("السادس الابتدائي")) {
                        fourthSafLabel.setText(labelName);
                    }
                }

                rs.close();
                pstmt.close();
                // The connection is closed only when the query succeeds.
                conn.close();
            } catch (SQLException e) {
                java.lang.System.out.println(e.getMessage());
            }
            
            TextField inputId = new TextField();
            TextField inputName = new TextField();
            TextField inputMaqr = new TextField();
            // Here the total has no plus or minus buttons. It is placed in the grid directly, and
            // the saf fields' listeners receive it.
            TextField inputTotal = new TextField("0");
            inputTotal.getStyleClass().add("lagnaFaselText");

            TextField inputFirstSaf = new TextField("0");
            inputFirstSaf.getStyleClass().add("lagnaFaselText");
            // Every text change in this field is passed, together with the old and new value, to a
            // handler that also receives inputTotal.
            inputFirstSaf.textProperty().addListener((observable, oldValue, newValue) ->
                    _lambda$lagnaInsertHandeller$26(inputTotal, observable, oldValue, newValue));
            // plus add
            JFXButton firstPlusClick = new JFXButton();
            firstPlusClick.getStyleClass().add("lagnaFaselButton");
            Image first_img = new Image(this.getClass().getResourceAsStream("/images/plus16.png"));
            ImageView first_imgView = new ImageView(first_img);
            firstPlusClick.setGraphic(first_imgView);
            firstPlusClick.setOnAction(evt -> _lambda$lagnaInsertHandeller$27(inputFirstSaf, evt));
            // minus remove
            JFXButton firstMinusClick = new JFXButton();
            firstMinusClick.getStyleClass().add("lagnaFaselButton");
            Image first_img2 = new Image(this.getClass().getResourceAsStream("/images/minus16.png"));
            ImageView first_imgView2 = new ImageView(first_img2);
            firstMinusClick.setGraphic(first_imgView2);
            // button adapter
            firstMinusClick.setOnAction(evt -> _lambda$lagnaInsertHandeller$28(inputFirstSaf, evt));
            // put plus and minus together in a row
            HBox first_hbox = new HBox();
            first_hbox.setSpacing(10);
            first_hbox.getChildren().addAll(firstPlusClick, inputFirstSaf, firstMinusClick);

            // second saf data
            TextField inputSecondSaf = new TextField("0");
            inputSecondSaf.getStyleClass().add("lagnaFaselText");
            // Same pattern as the first field: changes go to a handler that also gets inputTotal.
            inputSecondSaf.textProperty().addListener((observable, oldValue, newValue) ->
                    _lambda$lagnaInsertHandeller$29(inputTotal, observable, oldValue, newValue));
            
            // plus add
            JFXButton secondPlusClick = new JFXButton();
            secondPlusClick.getStyleClass().add("lagnaFaselButton");
            Image second_img = new Image(this.getClass().getResourceAsStream("/images/plus16.png"));
            ImageView second_imgView = new ImageView(second_img);
            secondPlusClick.setGraphic(second_imgView);
            secondPlusClick.setOnAction(evt -> _lambda$lagnaInsertHandeller$30(inputSecondSaf, evt));
            // minus remove
            JFXButton secondMinusClick = new JFXButton();
            secondMinusClick.getStyleClass().add("lagnaFaselButton");
            Image second_img2 = new Image(this.getClass().getResourceAsStream("/images/minus16.png"));
            ImageView second_imgView2 = new ImageView(second_img2);
            secondMinusClick.setGraphic(second_imgView2);
            // button adapter
            secondMinusClick.setOnAction(evt -> _lambda$lagnaInsertHandeller$31(inputSecondSaf, evt));
            // put plus and minus together in a row
            HBox second_hbox = new HBox();
            second_hbox.setSpacing(10);
            second_hbox.getChildren().addAll(secondPlusClick, inputSecondSaf, secondMinusClick);

            // third saf data
            TextField inputThirdSaf = new TextField("0");
            inputThirdSaf.getStyleClass().add("lagnaFaselText");
            inputThirdSaf.textProperty().addListener((observable, oldValue, newValue) ->
                    _lambda$lagnaInsertHandeller$32(inputTotal, observable, oldValue, newValue));
            // plus add
            JFXButton thirdPlusClick = new JFXButton();
            thirdPlusClick.getStyleClass().add("lagnaFaselButton");
            Image third_img = new Image(this.getClass().getResourceAsStream("/images/plus16.png"));
            ImageView third_imgView = new ImageView(third_img);
            thirdPlusClick.setGraphic(third_imgView);
            thirdPlusClick.setOnAction(evt -> _lambda$lagnaInsertHandeller$33(inputThirdSaf, evt));
            // minus remove
            JFXButton thirdMinusClick = new JFXButton();
            thirdMinusClick.getStyleClass().add("lagnaFaselButton");
            Image third_img2 = new Image(this.getClass().getResourceAsStream("/images/minus16.png"));
            ImageView third_imgView2 = new ImageView(third_img2);
            thirdMinusClick.setGraphic(third_imgView2);
            // button adapter
            thirdMinusClick.setOnAction(evt -> _lambda$lagnaInsertHandeller$34(inputThirdSaf, evt));
            // put plus and minus together in a row
            HBox third_hbox = new HBox();
            third_hbox.setSpacing(10);
            third_hbox.getChildren().addAll(thirdPlusClick, inputThirdSaf, thirdMinusClick);

            // fourth saf data
            TextField inputFourthSaf = new TextField("0");
            inputFourthSaf.getStyleClass().add("lagnaFaselText");
            inputFourthSaf.textProperty().addListener((observable, oldValue, newValue) ->
                    _lambda$lagnaInsertHandeller$35(inputTotal, observable, oldValue, newValue));
            // plus add
            JFXButton fourthPlusClick = new JFXButton();
            fourthPlusClick.getStyleClass().add("lagnaFaselButton");
            Image fourth_img = new Image(this.getClass().getResourceAsStream("/images/plus16.png"));
            ImageView fourth_imgView = new ImageView(fourth_img);
            fourthPlusClick.setGraphic(fourth_imgView);
            fourthPlusClick.setOnAction(evt -> _lambda$lagnaInsertHandeller$36(inputFourthSaf, evt));
            // minus remove
            JFXButton fourthMinusClick = new JFXButton();
            fourthMinusClick.getStyleClass().add("lagnaFaselButton");
            Image fourth_img2 = new Image(this.getClass().getResourceAsStream("/images/minus16.png"));
            ImageView fourth_imgView2 = new ImageView(fourth_img2);
            fourthMinusClick.setGraphic(fourth_imgView2);
            // button adapter
            fourthMinusClick.setOnAction(evt -> _lambda$lagnaInsertHandeller$37(inputFourthSaf, evt));
            // put plus and minus together in a row
            HBox fourth_hbox = new HBox();
            fourth_hbox.setSpacing(10);
            fourth_hbox.getChildren().addAll(fourthPlusClick, inputFourthSaf, fourthMinusClick);

            // set layout of data
            GridPane controls = new GridPane();
            controls.setAlignment(Pos.CENTER);
            controls.setHgap(10);
            controls.setVgap(10);
            controls.getStyleClass().add("controls-in-dilogContent");
            controls.addRow(0, idLabel, inputId);
            controls.addRow(1, nameLabel, inputName);
            controls.addRow(2, maqrLabel, inputMaqr);
            // Saf rows start at grid row 3, one per letter in saf_code, and the total row goes at
            // 3 plus saf_num_of_rows. For example, with 2 rows and "AC", first is at 3, third at 4
            // and the total at 5. A code that matches none of the listed combinations shows no saf
            // rows, but the total keeps its index, which leaves empty grid rows above it. A row
            // count outside 1 to 4 shows neither saf rows nor a total.
            if (saf_num_of_rows == 1) {
                // if nRows only one
                if (saf_code.equals("A")) {
                    controls.addRow(3, firstSafLabel, first_hbox);
                } else if (saf_code.equals("B")) {
                    controls.addRow(3, secondSafLabel, second_hbox);
                } else if (saf_code.equals("C")) {
                    controls.addRow(3, thirdSafLabel, third_hbox);
                } else if (saf_code.equals("D")) {
                    controls.addRow(3, fourthSafLabel, fourth_hbox);
                }
                controls.addRow(4, totalLabel, inputTotal);

            } else if (saf_num_of_rows == 2) {
                // if nRows 2
                if (saf_code.equals("AB")) {
                    controls.addRow(3, firstSafLabel, first_hbox);
                    controls.addRow(4, secondSafLabel, second_hbox);
                } else if (saf_code.equals("AC")) {
                    controls.addRow(3, firstSafLabel, first_hbox);
                    controls.addRow(4, thirdSafLabel, third_hbox);
                } else if (saf_code.equals("AD")) {
                    controls.addRow(3, firstSafLabel, first_hbox);
                    controls.addRow(4, fourthSafLabel, fourth_hbox);
                } else if (saf_code.equals("BC")) {
                    controls.addRow(3, secondSafLabel, second_hbox);
                    controls.addRow(4, thirdSafLabel, third_hbox);
                } else if (saf_code.equals("BD")) {
                    controls.addRow(3, secondSafLabel, second_hbox);
                    controls.addRow(4, fourthSafLabel, fourth_hbox);
                } else if (saf_code.equals("CD")) {
                    controls.addRow(3, thirdSafLabel, third_hbox);
                    controls.addRow(4, fourthSafLabel, fourth_hbox);
                }
                controls.addRow(5, totalLabel, inputTotal);

            } else if (saf_num_of_rows == 3) {
                // if nRows 3

                if (saf_code.equals("ABC")) {
                    controls.addRow(3, firstSafLabel, first_hbox);
                    controls.addRow(4, secondSafLabel, second_hbox);
                    controls.addRow(5, thirdSafLabel, third_hbox);

                } else if (saf_code.equals("ABD")) {

                    controls.addRow(3, firstSafLabel, first_hbox);
                    controls.addRow(4, secondSafLabel, second_hbox);
                    controls.addRow(5, fourthSafLabel, fourth_hbox);
                } else if (saf_code.equals("ACD")) {
                    controls.addRow(3, firstSafLabel, first_hbox);
                    controls.addRow(4, thirdSafLabel, third_hbox);
                    controls.addRow(5, fourthSafLabel, fourth_hbox);
                } else if (saf_code.equals("BCD")) {
                    controls.addRow(3, secondSafLabel, second_hbox);
                    controls.addRow(4, thirdSafLabel, third_hbox);
                    controls.addRow(5, fourthSafLabel, fourth_hbox);
                }
                controls.addRow(6, totalLabel, inputTotal);

            } else if (saf_num_of_rows == 4) {
                // if nRows 4
                controls.addRow(3, firstSafLabel, first_hbox);
                controls.addRow(4, secondSafLabel, second_hbox);
                controls.addRow(5, thirdSafLabel, third_hbox);
                controls.addRow(6, fourthSafLabel, fourth_hbox);
                controls.addRow(7, totalLabel, inputTotal);
            }
            
            // set dialog components
            Text dilogHeading = new Text("إضافة بيانات لجنة: ..");
            JFXDialogLayout dialogContent = new JFXDialogLayout();
            dialogContent.setHeading(dilogHeading);
            dialogContent.setBody(controls);
            dialogContent.getStyleClass().add("dilogContent");

            // dialog conform buttons
            JFXButton yes = new JFXButton("موافق");
            yes.setButtonType(JFXButton.ButtonType.RAISED);
            JFXButton no = new JFXButton("الغاء");
            no.setButtonType(JFXButton.ButtonType.RAISED);
            dialogContent.setActions(yes, new Label(" "), no, new Label("      "));

            // show dialog ..
            JFXDialog dialog = new JFXDialog(stackPane, dialogContent, JFXDialog.DialogTransition.CENTER);
            // All four saf fields are passed even when some are not in the grid. A hidden field
            // cannot be edited and its buttons are hidden too, so it always stays at "0".
            yes.setOnAction(evt -> _lambda$lagnaInsertHandeller$42(inputName, inputMaqr, inputId, inputTotal,
                    inputFirstSaf, inputSecondSaf, inputThirdSaf, inputFourthSaf, dialog, evt));
            no.setOnAction(evt -> _lambda$lagnaInsertHandeller$43(dialog, evt));
            dialog.show();
        }
    }

}
