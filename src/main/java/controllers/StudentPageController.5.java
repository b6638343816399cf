package controllers;

import com.jfoenix.controls.JFXButton;
import com.jfoenix.controls.JFXDialog;
import com.jfoenix.controls.JFXDialogLayout;

import helpers.ModelStudentTable;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import javafx.application.Platform;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.geometry.Insets;
import javafx.geometry.NodeOrientation;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.scene.control.MenuButton;
import javafx.scene.control.MenuItem;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.StackPane;
import javafx.scene.text.Text;

import javax.swing.JOptionPane;

import main.SqliteConnection;

/**
 * Controller for the student page. It opens JFXDialogs over stackPane to add, edit or delete the
 * row selected in studentTable, and fills the dialog menus from the SQLite tables saf and lagna.
 */
public class StudentPageController implements Initializable {
    //for fxml injection
    @FXML private StackPane stackPane;
    @FXML private TableView<ModelStudentTable> studentTable;
    //fields
    private MenuButton add_inputStatus;
    /**
     * The add_ and edit_ menu buttons are fields rather than locals, and a new instance replaces
     * the old one each time a dialog opens.
     */
    private MenuButton add_inputSaf;
    private MenuButton add_inputFasel;
    private MenuButton edit_inputStatus;
    private MenuButton edit_inputSaf;
    private MenuButton edit_inputFasel;
    private MenuButton edit_inputLagna;
    /**
     * Must be non-null before any dialog opens, since both handlers call stage.equals. Only
     * "secondary" adds the general path row.
     */
    private String stage;
    private String distribute_lagna_check;
    /**
     * Used as the length of the saf menu arrays, so it must be at least the number of rows in saf.
     * Otherwise filling the array past its end throws ArrayIndexOutOfBoundsException.
     */
    private int saf_num_of_rows;
    private Connection conn;
    @FXML
    private void insertButtonHandeller(ActionEvent event) {
        //Diloge Body (student information):
        //columns of the table
        Label statusLabel = new Label( "نوع الدراسة:" );
        Label stIdLabel = new Label("رقم الهوية:");
        Label nameLabel = new Label("الإسم الرباعي:");
        Label alsafLabel = new Label("الصف:");
        Label alfaselLabel = new Label("الفصل:");
        Label pathLabel = new Label("المسار العام:");
        Label phoneLabel = new Label("رقم الجوال:");
        TextField inputstId = new TextField();
        TextField inputName = new TextField();
        // Path and phone start at "0", so an untouched field still submits a value.
        TextField inputPath = new TextField("0");
        TextField inputPhone = new TextField("0");
        add_inputStatus = new MenuButton("اختر نوع الدراسة");
        add_inputStatus.setNodeOrientation(NodeOrientation.LEFT_TO_RIGHT);
        add_inputStatus.setAlignment(Pos.CENTER);
        double fixedWidth = 250.0;
        // Pref, min and max are set to the same width so every menu button keeps one fixed size
        // whatever its text.
        add_inputStatus.setPrefWidth(fixedWidth);
        add_inputStatus.setMinWidth(fixedWidth);
        add_inputStatus.setMaxWidth(fixedWidth);
        add_inputStatus.getStyleClass().add("student-add-edit-menuButton");
        MenuItem intezam = new MenuItem("انتظام");
        intezam.setOnAction(evt -> _lambda$insertButtonHandeller$11(evt));
        add_inputStatus.getItems().add(intezam);
        MenuItem intesab = new MenuItem("انتساب");
        intesab.setOnAction(evt -> _lambda$insertButtonHandeller$12(evt));
        add_inputStatus.getItems().add(intesab);
        add_inputSaf = new MenuButton("اختر الصف");
        add_inputSaf.setNodeOrientation(NodeOrientation.LEFT_TO_RIGHT);
        add_inputSaf.setAlignment(Pos.CENTER);
        add_inputSaf.setPrefWidth(fixedWidth);
        add_inputSaf.setMinWidth(fixedWidth);
        add_inputSaf.setMaxWidth(fixedWidth);
        add_inputSaf.getStyleClass().add("student-add-edit-menuButton");
        try{
            Connection conn = SqliteConnection.connect();
            // A null connection ends the whole application with exit code 1, after the message box
            // is shown.
            if(conn==null){
                JOptionPane.showMessageDialog(null, "will exit now!!");
                System.exit(1);
            }
            String sql = "SELECT saf_name FROM saf ORDER BY saf_id ASC;";
            PreparedStatement pstmt  = conn.prepareStatement(sql);
            ResultSet rs = pstmt.executeQuery();
            // Sized from saf_num_of_rows, not from this query. The while loop below writes one
            // slot per returned row.
            MenuItem[] safItem = new MenuItem[saf_num_of_rows];
            int i=0;
            while (rs.next()){
                String thisName = rs.getString("saf_name");
                safItem[i] = new MenuItem(thisName);
                // the connection stays open for the selection handler
                safItem[i].setOnAction(evt -> _lambda$insertButtonHandeller$13(thisName, conn, evt));
                add_inputSaf.getItems().add(safItem[i]);
                i++;
            }
            rs.close();
            pstmt.close();
        }
        catch (SQLException ex){
            // On SQLException only the message is printed. The dialog still opens, with whatever
            // saf items were added before the failure.
            System.out.println(ex.getMessage());
        }
        add_inputFasel = new MenuButton("اختر الفصل");
        add_inputFasel.setNodeOrientation(NodeOrientation.LEFT_TO_RIGHT);
        add_inputFasel.setAlignment(Pos.CENTER);
        add_inputFasel.setPrefWidth(fixedWidth);
        add_inputFasel.setMinWidth(fixedWidth);
        add_inputFasel.setMaxWidth(fixedWidth);
        add_inputFasel.getStyleClass().add("student-add-edit-menuButton");
        GridPane controls  = new GridPane();
        controls.setPadding(new Insets(10, 10, 10, 10));
        controls.setAlignment(Pos.CENTER);
        controls.setHgap(5);
        controls.setVgap(5);
        controls.getStyleClass().add("controls-in-dilogContent");
        // Row indices shift with stage. In "secondary" the path row sits at 5 and phone moves to
        // 6. Otherwise the path field is never shown and keeps its "0".
        if (stage.equals("secondary")) {
            controls.addRow(0, statusLabel, add_inputStatus);
            controls.addRow(1, stIdLabel, inputstId);
            controls.addRow(2, nameLabel, inputName);
            controls.addRow(3, alsafLabel, add_inputSaf);
            controls.addRow(4, alfaselLabel, add_inputFasel);
            controls.addRow(5, pathLabel, inputPath);
            controls.addRow(6, phoneLabel, inputPhone);
        }
        else {
            controls.addRow(0, statusLabel, add_inputStatus);
            controls.addRow(1, stIdLabel, inputstId);
            controls.addRow(2, nameLabel, inputName);
            controls.addRow(3, alsafLabel, add_inputSaf);
            controls.addRow(4, alfaselLabel, add_inputFasel);
            controls.addRow(5, phoneLabel, inputPhone);
        }
        //Heading
        Text dilogHeading = new Text("إضافة بيانات جديدة: ..");
        //dilog Layout
        JFXDialogLayout dialogContent = new JFXDialogLayout();
        dialogContent.setHeading(dilogHeading);
        dialogContent.setBody(controls);
        dialogContent.getStyleClass().add("dilogContent");
        //Buttons in actions section!!
        JFXButton yes  = new JFXButton("موافق");
        yes.setButtonType(JFXButton.ButtonType.RAISED);
        JFXButton no  = new JFXButton("الغاء");
        no.setButtonType(JFXButton.ButtonType.RAISED);
        // The empty labels act as spacers between and after the action buttons.
        dialogContent.setActions(yes, new Label(" "), no, new Label("      "));
        //location and animation
        JFXDialog dialog = new JFXDialog(stackPane, dialogContent, JFXDialog.DialogTransition.CENTER);
        //handles
        yes.setOnAction(evt -> _lambda$insertButtonHandeller$15(inputstId, inputName, inputPath, inputPhone, dialog, evt));
        no.setOnAction(evt -> _lambda$insertButtonHandeller$16(dialog, evt));
        dialog.show();
    }

    @FXML
    private void editButtonHandeller(ActionEvent event) {
        // Read once when the dialog opens. The edit and delete handlers keep this row even if the
        // table selection changes later.
        ModelStudentTable student = studentTable.getSelectionModel().getSelectedItem();
        if(student!=null){
            //Diloge Body (student information):
            //columns of the table
            Label statusLabel = new Label( "نوع الدراسة:" );
            Label stIdLabel = new Label("رقم الهوية:");
            Label nameLabel = new Label("الإسم الرباعي:");
            Label alsafLabel = new Label("الصف:");
            Label alfaselLabel = new Label("الفصل:");
            Label pathLabel = new Label("المسار العام:");
            Label phoneLabel = new Label("رقم الجوال:");
            Label seatLabel = new Label("رقم الجلوس:");
            Label lagnaLabel = new Label("رقم اللجنة:");
            TextField inputstId = new TextField(student.getStudent_id());
            TextField inputName = new TextField(student.getName());
            TextField inputPath = new TextField(student.getGeneral_path());
            TextField inputPhone = new TextField(student.getPhone());
            TextField inputSeat = new TextField(student.getSeatNum());
            // The menu buttons get no prompt text. setText later shows the student's current
            // value, so an unchanged field keeps the stored value.
            edit_inputStatus = new MenuButton();
            edit_inputStatus.setNodeOrientation(NodeOrientation.LEFT_TO_RIGHT);
            edit_inputStatus.setAlignment(Pos.CENTER);
            double fixedWidth = 250.0;
            edit_inputStatus.setPrefWidth(fixedWidth);
            edit_inputStatus.setMinWidth(fixedWidth);
            edit_inputStatus.setMaxWidth(fixedWidth);
            edit_inputStatus.getStyleClass().add("student-add-edit-menuButton");
            MenuItem intezam = new MenuItem("انتظام");
            intezam.setOnAction(evt -> _lambda$editButtonHandeller$17(evt));
            edit_inputStatus.getItems().add(intezam);
            MenuItem intesab = new MenuItem("انتساب");
            intesab.setOnAction(evt -> _lambda$editButtonHandeller$18(evt));
            edit_inputStatus.getItems().add(intesab);
            // Set after the items are added, so the button shows the current status until the user
            // picks another item.
            edit_inputStatus.setText(student.getStatus());
            edit_inputSaf = new MenuButton();
            edit_inputSaf.setNodeOrientation(NodeOrientation.LEFT_TO_RIGHT);
            edit_inputSaf.setAlignment(Pos.CENTER);
            edit_inputSaf.setPrefWidth(fixedWidth);
            edit_inputSaf.setMinWidth(fixedWidth);
            edit_inputSaf.setMaxWidth(fixedWidth);
            edit_inputSaf.getStyleClass().add("student-add-edit-menuButton");
            try{
                // This connection is left open because every saf item's handler is given it. The
                // fasel and lagna connections below are closed after use.
                Connection conn = SqliteConnection.connect();
                if(conn==null){
                    JOptionPane.showMessageDialog(null, "will exit now!!");
                    System.exit(1);
                }
                String sql = "SELECT saf_name FROM saf ORDER BY saf_id ASC;";
                PreparedStatement pstmt  = conn.prepareStatement(sql);
                ResultSet rs = pstmt.executeQuery();
                MenuItem[] safItem = new MenuItem[saf_num_of_rows];
                int s=0;
                while (rs.next()){
                    String thisName = rs.getString("saf_name");
                    safItem[s] = new MenuItem(thisName);
                    safItem[s].setOnAction(evt -> _lambda$editButtonHandeller$19(thisName, conn, evt));
                    edit_inputSaf.getItems().add(safItem[s]);
                    s++;
                }
                rs.close();
                pstmt.close();
            }
            catch (SQLException e){
                System.out.println(e.getMessage());
            }
            edit_inputSaf.setText(student.getAlsaf());
            edit_inputFasel = new MenuButton();
            edit_inputFasel.setNodeOrientation(NodeOrientation.LEFT_TO_RIGHT);
            edit_inputFasel.setAlignment(Pos.CENTER);
            edit_inputFasel.setPrefWidth(fixedWidth);
            edit_inputFasel.setMinWidth(fixedWidth);
            edit_inputFasel.setMaxWidth(fixedWidth);
            edit_inputFasel.getStyleClass().add("student-add-edit-menuButton");
            try{
                Connection conn = SqliteConnection.connect();
                if(conn==null){
                    JOptionPane.showMessageDialog(null, "will exit now!!");
                    System.exit(1);
                }
                // The fasel menu is built for the student's current saf, so it matches the saf
                // shown by default.
                showFaselMenu_for_editButton(conn, student.getAlsaf());
                conn.close();
            }
            catch (SQLException e){
                System.out.println(e.getMessage());
            }
            // Set after the fasel menu is built, so the stored fasel is shown even if it is not
            // among the items.
            edit_inputFasel.setText(student.getAlfasel());
            edit_inputLagna = new MenuButton();
            edit_inputLagna.setNodeOrientation(NodeOrientation.LEFT_TO_RIGHT);
            edit_inputLagna.setAlignment(Pos.CENTER);
            edit_inputLagna.setPrefWidth(fixedWidth);
            edit_inputLagna.setMinWidth(fixedWidth);
            edit_inputLagna.setMaxWidth(fixedWidth);
            edit_inputLagna.getStyleClass().add("student-add-edit-menuButton");
            try{
                Connection conn = SqliteConnection.connect();
                if(conn==null){
                    JOptionPane.showMessageDialog(null, "will exit now!!");
                    System.exit(1);
                }
                // distribute_lagna_check is read right after this call and must be non-null. When
                // it equals "NO" the lagna menu gets no items and shows only the student's current
                // lagna.
                getDataFromCodeTable(conn);
                if (!distribute_lagna_check.equals("NO")) {
                    int lagna_num_of_rows = 0;
                    // The count sizes the array for the second query. Rows added to lagna between
                    // the two queries would overflow it.
                    String sql = "SELECT COUNT(*) AS total FROM lagna;";
                    PreparedStatement pstmt = conn.prepareStatement(sql);
                    ResultSet rs = pstmt.executeQuery();
                    if (rs.next()){
                        lagna_num_of_rows = rs.getInt("total");
                    }
                    rs.close();
                    pstmt.close();
                    // Items appear in ascending lagna_id order.
                    sql = "SELECT lagna_id FROM lagna ORDER BY lagna_id ASC;";
                    pstmt  = conn.prepareStatement(sql);
                    rs = pstmt.executeQuery();
                    MenuItem[] lagnaItem = new MenuItem[lagna_num_of_rows];
                    int g=0;
                    while (rs.next()){
                        String lagnaNum = rs.getString("lagna_id");
                        lagnaItem[g] = new MenuItem(lagnaNum);
                        lagnaItem[g].setOnAction(evt -> _lambda$editButtonHandeller$20(lagnaNum, evt));
                        edit_inputLagna.getItems().add(lagnaItem[g]);
                        g++;
                    }
                    rs.close();
                    pstmt.close();
                }
                conn.close();
            }
            catch (SQLException e){
                System.out.println(e.getMessage());
            }
            // Concatenating with "" turns the lagna id into text for the button.
            edit_inputLagna.setText(student.getLagnaID()+"");
            GridPane controls  = new GridPane();
            controls.setPadding(new Insets(10, 10, 10, 10));
            controls.setAlignment(Pos.CENTER);
            controls.setHgap(5);
            controls.setVgap(5);
            controls.getStyleClass().add("controls-in-dilogContent");
            if (stage.equals("secondary")) {
                controls.addRow(0, statusLabel, edit_inputStatus);
                controls.addRow(1, stIdLabel, inputstId);
                controls.addRow(2, nameLabel, inputName);
                controls.addRow(3, alsafLabel, edit_inputSaf);
                controls.addRow(4, alfaselLabel, edit_inputFasel);
                controls.addRow(5, pathLabel, inputPath);
                controls.addRow(6, phoneLabel, inputPhone);
                // Seat number and lagna appear only in the edit dialog, after phone, at the end in
                // both layouts.
                controls.addRow(7, seatLabel, inputSeat);
                controls.addRow(8, lagnaLabel, edit_inputLagna);
            }
            else {
                controls.addRow(0, statusLabel, edit_inputStatus);
                controls.addRow(1, stIdLabel, inputstId);
                controls.addRow(2, nameLabel, inputName);
                controls.addRow(3, alsafLabel, edit_inputSaf);
                controls.addRow(4, alfaselLabel, edit_inputFasel);
                controls.addRow(5, phoneLabel, inputPhone);
                controls.addRow(6, seatLabel, inputSeat);
                controls.addRow(7, lagnaLabel, edit_inputLagna);
            }
            //Heading
            Text dilogHeading = new Text("تعديل بيانات مسجلة: ..");
            //dilog Layout
            JFXDialogLayout dialogContent = new JFXDialogLayout();
            dialogContent.setHeading(dilogHeading);
            dialogContent.setBody(controls);
            dialogContent.getStyleClass().add("dilogContent");
            //Buttons in actions section!!
            JFXButton yes  = new JFXButton("موافق");
            yes.setButtonType(JFXButton.ButtonType.RAISED);
            JFXButton no  = new JFXButton("الغاء");
            no.setButtonType(JFXButton.ButtonType.RAISED);
            dialogContent.setActions(yes, new Label(" "), no, new Label("      "));
            //location and animation
            JFXDialog dialog = new JFXDialog(stackPane, dialogContent, JFXDialog.DialogTransition.CENTER);
            //handles
            yes.setOnAction(evt -> _lambda$editButtonHandeller$22(inputstId, inputName, inputPath, inputPhone,
                    inputSeat, student, dialog, evt));
            no.setOnAction(evt -> _lambda$editButtonHandeller$23(dialog, evt));
            dialog.show();
        }
        else {
            //no selected row for edit button:
            //heading
            Text dilogHeading = new Text("رسالة تنبيه !!");
            //body content
            Text dilogMsg = new Text("اختر السجل لعرض البيانات الخاص به !!");
            //dilog Layout
            JFXDialogLayout dialogContent = new JFXDialogLayout();
            dialogContent.setHeading(dilogHeading);
            dialogContent.setBody(dilogMsg);
            dialogContent.getStyleClass().add("dilogContent");
            //Buttons in actions section!!
            JFXButton close  = new JFXButton("اغلاق");
            close.setButtonType(JFXButton.ButtonType.RAISED);
            dialogContent.setActions(close, new Label("      "));
            //location
            JFXDialog dialog = new JFXDialog(stackPane, dialogContent, JFXDialog.DialogTransition.CENTER);
            //action setup
            close.setOnAction(evt -> _lambda$editButtonHandeller$24(dialog, evt));
            //animation
            Platform.runLater(new Runnable() {
                @Override
                public void run() {
                    dialog.show();
                }
            });
        }

    }
    @FXML
    private void deleteButtonHandeller(ActionEvent event) {
        ModelStudentTable student = studentTable.getSelectionModel().getSelectedItem();
        if(student!=null){
            // Heading
            Text dilogHeading = new Text("حذف بيانات مسجلة: ..");
            //body content
            Text dilogMsg = new Text(" هل تريد فعلا حذف بيانات السجل :\n" + student.getName() +" !");
            //dilog Layout
            JFXDialogLayout dialogContent = new JFXDialogLayout();
            dialogContent.setHeading(dilogHeading);
            dialogContent.setBody(dilogMsg);
            dialogContent.getStyleClass().add("dilogContent");
            //Buttons in actions section!!
            JFXButton yes  = new JFXButton("موافق");
            yes.setButtonType(JFXButton.ButtonType.RAISED);
            JFXButton no  = new JFXButton("الغاء");
            no.setButtonType(JFXButton.ButtonType.RAISED);
            dialogContent.setActions(yes, new Label(" "), no, new Label("      "));
            //location
            JFXDialog dialog = new JFXDialog(stackPane, dialogContent, JFXDialog.DialogTransition.CENTER);
            //Actions handeller
            yes.setOnAction(evt -> _lambda$deleteButtonHandeller$25(student, dialog, evt));
            no.setOnAction(evt -> _lambda$deleteButtonHandeller$26(dialog, evt));
            //animation
            dialog.show();
        }
        else {
            //no selected row for delete button:
            //heading
            Text dilogHeading = new Text("رسالة تنبيه !!");
            //body content
            Text dilogMsg = new Text("اختر السجل لعرض البيانات الخاصة به !!");
            //dilog Layout
            JFXDialogLayout dialogContent = new JFXDialogLayout();
            dialogContent.setHeading(dilogHeading);
            dialogContent.setBody(dilogMsg);
            dialogContent.getStyleClass().add("dilogContent");
            //Buttons in actions section!!
            JFXButton close  = new JFXButton("اغلاق");
            close.setButtonType(JFXButton.ButtonType.RAISED);
            dialogContent.setActions(close, new Label("      "));
            //location
            JFXDialog dialog = new JFXDialog(stackPane, dialogContent, JFXDialog.DialogTransition.CENTER);
            //action setup
            close.setOnAction(evt -> _lambda$deleteButtonHandeller$27(dialog, evt));
            //animation
            Platform.runLater(new Runnable() {
                @Override
                public void run() {
                    dialog.show();
                }
            });
        }
    }

    
    
}
