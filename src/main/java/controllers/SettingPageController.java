/*
 * Keeps two SQLite tables, teacher (names only) and mawad (a numeric id and a name), in step with
 * two JavaFX table views, and lets the user add, edit, delete or bulk-replace their rows. Each
 * database action opens its own connection through SqliteConnection.connect() and runs prepared
 * statements. It then calls showTeacher or showMawad, which clear the shared observable lists and
 * reload them sorted by name, so the views end up showing what the tables hold. Add, edit and
 * delete run as the OK action of a JFXDialog that showMessageBox builds over stackPane. Excel
 * imports read the first sheet with Apache POI on a background Task, empty the target table,
 * insert the sheet's rows, and post every UI change back through Platform.runLater while
 * showLoading keeps the buttons disabled.
 */
package controllers;

import com.jfoenix.controls.JFXButton;
import com.jfoenix.controls.JFXDialog;
import com.jfoenix.controls.JFXDialogLayout;
import com.jfoenix.controls.JFXSpinner;

import helpers.ModelMawadTable;
import helpers.ModelTeacherTable;

import java.io.File;
import java.net.URL;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ResourceBundle;

import javafx.application.Platform;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.concurrent.Task;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.StackPane;
import javafx.stage.FileChooser;

import javax.swing.JOptionPane;

import main.SqliteConnection;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;

public class SettingPageController implements Initializable {
    
    
    /**
     * Every JFXDialog created in showMessageBox is laid over this pane, so dialogs cannot appear
     * until it has been injected.
     */
    @FXML private StackPane stackPane;
    
    /**
     * Holds the teacher count as plain integer text. showTeacher writes it from COUNT(*), and the
     * delete handler parses and decrements it, so it must never hold anything but digits.
     */
    @FXML private Label teacherNum;
    @FXML private TableView<ModelTeacherTable> teacherTable;
    @FXML private TableColumn<ModelTeacherTable,String> teacherName;
    
    @FXML private TableView<ModelMawadTable> mawadTable;
    @FXML private TableColumn<ModelMawadTable,Integer> mawadID;
    @FXML private TableColumn<ModelMawadTable,String> mawadName;
    
    /**
     * The four teacher buttons and the four mawad buttons below are switched on and off together
     * by showLoading while an import runs.
     */
    @FXML private JFXButton teacher_adding_button;
    @FXML private JFXButton teacher_edit_button;
    @FXML private JFXButton teacher_delete_button;
    @FXML private JFXButton teacher_upload_button;
    @FXML private JFXSpinner teacherLoadingSpinner;
   
    @FXML private JFXButton mawad_adding_button;
    @FXML private JFXButton mawad_edit_button;
    @FXML private JFXButton mawad_delete_button;
    @FXML private JFXButton mawad_upload_button;
    @FXML private JFXSpinner mawadLoadingSpinner;
    
    
    /**
     * Backing list given to teacherTable. showTeacher clears and refills this same instance, so
     * removing an item from teacherTable.getItems() removes it from this list too.
     */
    ObservableList<ModelTeacherTable>teacherOblist = FXCollections.observableArrayList();
    /**
     * Backing list for mawadTable, refilled in place by showMawad in the same way as
     * teacherOblist.
     */
    ObservableList<ModelMawadTable>mawadOblist = FXCollections.observableArrayList();
    
    @Override //initialize the table contents before the user sees the display window
    public void initialize(URL url, ResourceBundle rb) {
        
        
        // PropertyValueFactory finds the name accessor of ModelTeacherTable by reflection at run
        // time. If that accessor is renamed, the column shows empty cells and the compiler reports
        // nothing.
        teacherName.setCellValueFactory(new PropertyValueFactory<>("name"));
        teacherName.setStyle("-fx-alignment: CENTER;");
        
        // Resolved by reflection against ModelMawadTable's id and name accessors, like the teacher
        // column above.
        mawadID.setCellValueFactory(new PropertyValueFactory<>("id"));
        mawadName.setCellValueFactory(new PropertyValueFactory<>("name"));
        mawadID.setStyle("-fx-alignment: CENTER;");
        mawadName.setStyle("-fx-alignment: CENTER;");
        
        // OPEN SqliteConnection CLASS
        try(java.sql.Connection conn = SqliteConnection.connect()){
            // This connection is only a startup probe. showTeacher and showMawad each open their
            // own connection while this one is still open.
            if(conn == null)// check the connection is true or false
            { 
                // The Swing message is modal, so the process exits with status 1 only after the
                // user dismisses it. The screen is never shown without a database.
                JOptionPane.showMessageDialog(null, "will exit now!!");
                System.exit(1);
            }
            
            //show all teacher info in the table
            showTeacher();
            
            //show all mawad info in the table
            showMawad();            
            
        }catch(SQLException ex){
            // Only failures to open or close the probe connection reach this catch. The loaders
            // catch their own SQL errors.
            System.out.println(ex.getMessage());
        }
    }
    
    /**
     * type chooses which spinner is made visible: "teacher" picks the teacher spinner and any
     * other value picks the mawad one. The trailing block then applies status to all eight buttons
     * and to both spinners' disabled flag, whatever type was given. As a result, during either
     * import every add, edit, delete and upload button is off, and passing false turns all of them
     * back on.
     */
    private void showLoading(boolean status,String type) {
        boolean isTeacher = type.equals("teacher");
        if (isTeacher) {
            teacherLoadingSpinner.setVisible(status);
            teacher_adding_button.setDisable(status);
            teacher_edit_button.setDisable(status);
            teacher_delete_button.setDisable(status);
            teacher_upload_button.setDisable(status);
        } else {
            mawadLoadingSpinner.setVisible(status);
            mawad_adding_button.setDisable(status);
            mawad_edit_button.setDisable(status);
            mawad_delete_button.setDisable(status);
            mawad_upload_button.setDisable(status);
        }
        teacher_adding_button.setDisable(status);
        teacher_edit_button.setDisable(status);
        teacher_delete_button.setDisable(status);
        teacher_upload_button.setDisable(status);
        teacherLoadingSpinner.setDisable(status);
        
        mawad_adding_button.setDisable(status);
        mawad_edit_button.setDisable(status);
        mawad_delete_button.setDisable(status);
        mawad_upload_button.setDisable(status);
        mawadLoadingSpinner.setDisable(status);
    }
    /**
     * Turns any POI cell into text for the header checks and the import loops. A missing cell
     * gives "", so callers can call trim() on the result without a null check.
     */
    private String getCellValueAsString(org.apache.poi.ss.usermodel.Cell cell) {
        if (cell == null)
            return "";

        switch (cell.getCellType()) {
            case STRING:
                return cell.getStringCellValue();

            case NUMERIC:
                double num = cell.getNumericCellValue();
                // A whole number loses its fraction: 12.0 passes the floor test and becomes "12",
                // while 12.5 fails it and stays "12.5". This lets numeric id cells match the
                // digits a user would type.
                if (num == Math.floor(num)) {
                    return String.valueOf((int) num); // remove .0
                } else {
                    return String.valueOf(num);
                }

            case BOOLEAN:
                return String.valueOf(cell.getBooleanCellValue());

            // For a text formula, getStringCellValue returns the cached result. For a numeric
            // formula it throws, and the fallback returns String.valueOf(double), which keeps the
            // ".0" (a formula giving 12 yields "12.0"). A boolean result makes both reads throw,
            // so the method returns "".
            case FORMULA:
                try {
                    return cell.getStringCellValue();
                } catch (Exception e) {
                    try {
                        return String.valueOf(cell.getNumericCellValue());
                    } catch (Exception e2) {
                        return "";
                    }
                }

            case BLANK:
                return "";

            // Any other type, such as an error cell, falls back to POI's own toString of the cell.
            default:
                return cell.toString();
        }
    }
    /**
     * Rebuilds the teacher view from the database. It clears teacherOblist first, fills it from a
     * name-sorted SELECT, hands it to the table, then runs a second query for the count label.
     * Every add, edit, delete and import calls it afterwards, so the view and label are rebuilt
     * from the database rather than patched.
     */
    private void showTeacher(){
        teacherOblist.clear();
        // OPEN SqliteConnection CLASS
        try(java.sql.Connection conn = SqliteConnection.connect()){
            // The list has already been cleared, so with no connection the table shows empty and
            // the label keeps its old text. The warning is deferred to the FX thread.
            if(conn == null){// check the connection is true or false
                Platform.runLater(() -> {
                showMessageBox("رسالة تنبيه !!", "لم يتم الاتصال بقاعدة البيانات !!");});
            }
            else{  
                //get all teacher names from teacher table                
                String sql = "SELECT teacher_name FROM teacher ORDER BY teacher_name ASC;";
                try(PreparedStatement pstmt = conn.prepareStatement(sql);
                ResultSet rs = pstmt.executeQuery()){
                    // adjust that information to the teacher table
                    while(rs.next())             
                        teacherOblist.add(new ModelTeacherTable(rs.getString("teacher_name")));
                }
                // Passing the same list instance again is harmless. It links the list to the table
                // on the first call.
                teacherTable.setItems(teacherOblist);
                
                //calculate the total number of teachers
                sql = "SELECT COUNT(*) AS total "
                    + "FROM teacher;";
                // The label counts every row, so a name that an import inserted twice is counted
                // twice.
                try(PreparedStatement pstmt = conn.prepareStatement(sql);
                ResultSet rs = pstmt.executeQuery()){
                    // show the total in the teacher count label
                    if(rs.next())
                        teacherNum.setText(rs.getInt("total")+"");
                }
            }
        }catch(SQLException ex){
            // SQL errors are only printed, which leaves whatever rows were added before the
            // failure in the list.
            System.out.println(ex.getMessage());
        }
    }
    /**
     * Same reload pattern as showTeacher, for the mawad table, without a count label.
     */
    private void showMawad(){
        mawadOblist.clear();
        // OPEN SqliteConnection CLASS
        try(java.sql.Connection conn = SqliteConnection.connect()){
            if(conn == null){// check the connection is true or false
                Platform.runLater(() -> {
                showMessageBox("رسالة تنبيه !!", "لم يتم الاتصال بقاعدة البيانات !!");});
            }
            else{  
                //get all mawad info from mawad table
                String sql = "SELECT * FROM mawad ORDER BY mawad_name ASC;";
                try(PreparedStatement pstmt = conn.prepareStatement(sql);
                ResultSet rs = pstmt.executeQuery()){
                    // adjust that information to the mawad table
                    while(rs.next()){
                        // Columns are read by name, so SELECT * works as long as mawad_id and
                        // mawad_name exist, whatever other columns the table has.
                        mawadOblist.add(new ModelMawadTable(
                            rs.getInt("mawad_id"),
                            rs.getString("mawad_name")));
                    }
                }
                mawadTable.setItems(mawadOblist);
            }
        }catch(SQLException ex){
            System.out.println(ex.getMessage());
        }
    }
    /**
     * Plain notice with only an OK button that closes the dialog.
     */
    private void showMessageBox(String titleText, String messageText) {
        showMessageBox(titleText, messageText, false, null, null);
    }
    /**
     * Builds a JFXDialog over stackPane with a heading, a body and buttons. With showCancel and a
     * non-null okAction it offers OK and Cancel, where OK closes the dialog and then runs
     * okAction. Otherwise it offers only OK, which just closes the dialog, so an okAction passed
     * with showCancel false never runs.
     */
    private void showMessageBox(String titleText, String messageText, boolean showCancel, Runnable okAction, Node extraContent) {
        // Heading
        Label title = new Label(titleText);
        title.getStyleClass().add("dialog-title");

        // Dialog content
        JFXDialogLayout content = new JFXDialogLayout();
        content.setHeading(title);
        content.getStyleClass().add("dilogContent");

        // extraContent takes priority, so the input forms ignore messageText. If both are null,
        // the dialog has no body.
        if (extraContent != null) {
            content.setBody(extraContent);
        } else if (messageText != null) {
            Label bodyLabel = new Label(messageText);
            bodyLabel.setWrapText(true);
            // Capping the width makes long messages wrap onto several lines instead of widening
            // the dialog.
            bodyLabel.setMaxWidth(460);
            bodyLabel.getStyleClass().add("dialog-message");
            content.setBody(bodyLabel);
        }

        // OK button
        JFXButton okButton = new JFXButton("موافق");
        okButton.setButtonType(JFXButton.ButtonType.RAISED);

        // Dialog object
        JFXDialog dialog = new JFXDialog(stackPane, content, JFXDialog.DialogTransition.CENTER);

        if (showCancel && okAction != null) {
            JFXButton cancelButton = new JFXButton("إلغاء");
            cancelButton.setButtonType(JFXButton.ButtonType.RAISED);
            // The empty labels only add spacing between and after the buttons.
            content.setActions(okButton, new Label(" "), cancelButton, new Label("      "));

            // OK action
            okButton.setOnAction(e -> {
                // Closing before running the action means any warning dialog that the action
                // opens, such as a duplicate-name notice, appears without the form still open
                // beneath it.
                dialog.close();
                okAction.run();
            });

            cancelButton.setOnAction(e -> {
                dialog.close();
            });
        } else {
            content.setActions(okButton, new Label("      "));
            okButton.setOnAction(e -> dialog.close());
        }

        // Show dialog
        Platform.runLater(dialog::show);
    }
    /**
     * Opens a form with one name field. Its OK action trims the input, rejects an empty value,
     * checks the name is not already used, inserts it and reloads the view.
     */
    @FXML 
    private void teacher_adding_button_Handeller(ActionEvent event) {
        
        Label nameLabel = new Label("اسم المعلم:");
        TextField inputName = new TextField();
        
        GridPane controls = new GridPane();
        controls.setAlignment(Pos.CENTER);
        controls.setHgap(10);
        controls.setVgap(10);
        controls.getStyleClass().add("controls-in-dilogContent");
        controls.addRow(0, nameLabel);
        controls.addRow(1, inputName);
        
        // messageText is null because the GridPane is passed as the body. The lambda runs only
        // when OK is pressed.
        showMessageBox("إضافة بيانات معلم جديد: ..", null,true, () -> {
            
            String teacher_name = inputName.getText().trim();
            if(!teacher_name.isEmpty()){
                // OPEN SqliteConnection CLASS
                try(java.sql.Connection conn = SqliteConnection.connect()){
                    if(conn == null){// check the connection is true or false
                        showMessageBox("رسالة تنبيه !!", "فشل الاتصال بقاعدة البيانات");
                    }
                    else{
                        // check if the teacher name already exist
                        String sql = "SELECT teacher_name FROM teacher WHERE teacher_name = ?;";
                        try(PreparedStatement pstmt = conn.prepareStatement(sql)){
                            pstmt.setString(1, teacher_name);
                            try(ResultSet rs = pstmt.executeQuery()){
                                // isBeforeFirst is false when the query returned no rows, so the
                                // insert runs only when no stored teacher has exactly this name.
                                if(!rs.isBeforeFirst()){
                                    // insert new teacher by using "enter teacher data dialog"
                                    sql = "INSERT INTO teacher(teacher_name) VALUES(?);";
                                    try(PreparedStatement pstmt2 = conn.prepareStatement(sql)){
                                        pstmt2.setString(1, teacher_name);
                                        pstmt2.executeUpdate();
                                    }
                                    //show new teacher info in the table
                                    teacherOblist.add(new ModelTeacherTable(teacher_name));
                                    // The reload rebuilds the list from the database, which puts
                                    // the new name in sorted order and updates the count label.
                                    showTeacher();
                                }                         
                                else{
                                    showMessageBox("رسالة تنبيه !!", "اسم المعلم موجود، يجب كتابة اسم آخر !!");
                                }
                            }
                        }
                    }
                }catch(SQLException ex){
                    // SQL failures are only printed, so the user sees no dialog when an insert
                    // fails.
                    ex.printStackTrace();
                }
            }else{
                showMessageBox("رسالة تنبيه !!", "ادخلت قيمة غير صحيحة في احد الحقول !");
            }
        }, controls);
    }
    /**
     * Edits the selected teacher's name. The old name is captured before the dialog opens because
     * the UPDATE finds the row by the name it had then.
     */
    @FXML 
    private void teacher_edit_button_Handeller(ActionEvent event) {
        ModelTeacherTable selectedTeacher = teacherTable.getSelectionModel().getSelectedItem();
        if (selectedTeacher != null) {
            //Taking data from selected teacher in the  teacher table
            String teacher_name_before = selectedTeacher.getName();

            // Labels & Inputs
            Label nameLabel = new Label("اسم المعلم:");
            // The field starts with the current name, so pressing OK without typing submits that
            // same name.
            TextField inputName = new TextField(selectedTeacher.getName());
            
            // Layout
            GridPane controls = new GridPane();
            controls.setAlignment(Pos.CENTER);
            controls.setHgap(10);
            controls.setVgap(10);
            controls.getStyleClass().add("controls-in-dilogContent");
            controls.addRow(0, nameLabel);
            controls.addRow(1, inputName);


            showMessageBox("تعديل بيانات المعلم: ..", null, true, () -> {

                String teacher_name_after = inputName.getText().trim();
                if(!teacher_name_after.isEmpty()){
                    // OPEN SqliteConnection CLASS
                    try(java.sql.Connection conn = SqliteConnection.connect()){
                        if(conn == null){// check the connection is true or false
                        showMessageBox("رسالة تنبيه !!", "فشل الاتصال بقاعدة البيانات");
                        }
                        else {
                            // check if the new teacher name already exists
                            String sql = "SELECT teacher_name FROM teacher WHERE teacher_name = ?;";
                            try(PreparedStatement pstmt = conn.prepareStatement(sql)){
                                pstmt.setString(1, teacher_name_after);
                                try(ResultSet rs = pstmt.executeQuery()){
                                    // An unchanged name finds its own row here, so it takes the
                                    // duplicate branch instead of updating.
                                    if(!rs.isBeforeFirst() ){ 
                                        //update the teacher information by using "enter the teacher data dialog".
                                        sql = "UPDATE teacher SET teacher_name = ? WHERE teacher_name = ?;";
                                        try(PreparedStatement pstmt2 = conn.prepareStatement(sql)){
                                            pstmt2.setString(1, teacher_name_after);
                                            pstmt2.setString(2, teacher_name_before);
                                            pstmt2.executeUpdate();
                                        } 
                                        //show updated teacher info in the table
                                        selectedTeacher.setName(teacher_name_after);
                                        // The reload replaces the model object updated just above,
                                        // so the view shows the database state.
                                        showTeacher();
                                    }else{
                                        showMessageBox("رسالة تنبيه !!", "اسم المعلم موجود !!");
                                    }
                                }
                            }
                        }
                    }catch(SQLException ex){
                        ex.printStackTrace();
                    }
                }else{
                    showMessageBox("رسالة تنبيه !!", "ادخلت قيمة غير صحيحة في احد الحقول !!");
                }
            }, controls);
        } else {
            showMessageBox("رسالة تنبيه !!", "اختر المعلم لعرض البيانات الخاصة به !!");
        }
    }
    /**
     * Asks for confirmation, then deletes the selected teacher by name and refreshes the list and
     * count.
     */
    @FXML 
    private void teacher_delete_button_Handeller(ActionEvent event) {
        //Taking data from selected teacher in the  teacher table
        ModelTeacherTable selectedTeacher = teacherTable.getSelectionModel().getSelectedItem();
        if(selectedTeacher != null){
            // The name is shown on its own line inside the question.
            String msg = "هل تريد فعلاً حذف بيانات المعلم:\n" + selectedTeacher.getName() + " ؟";
            showMessageBox("حذف بيانات المعلم: ..", msg, true, () -> {
                // OPEN SqliteConnection CLASS
                try(java.sql.Connection conn = SqliteConnection.connect()){
                    if(conn == null){// check the connection is true or false
                        showMessageBox("رسالة تنبيه !!", "فشل الاتصال بقاعدة البيانات");
                    }
                    else{
                        //delete teacher form teacher table
                        String sql = "DELETE FROM teacher WHERE teacher_name = ?;";
                        try(PreparedStatement pstmt = conn.prepareStatement(sql)){
                            pstmt.setString(1, selectedTeacher.getName());
                            pstmt.executeUpdate();
                        }
                        //delete teacher name from the table
                        teacherTable.getItems().remove(selectedTeacher);
                        
                        //calculate the new total number of teacher
                        int holdTotalTeacher = Integer.parseInt(teacherNum.getText());
                        // A label that does not parse as an int throws NumberFormatException,
                        // which the SQLException catch does not handle.
                        holdTotalTeacher--;
                        teacherNum.setText(holdTotalTeacher+"");
                        // the DELETE also took rows that repeat this name, so reload list and count
                        showTeacher();
                    }
                }catch(SQLException ex){
                    ex.printStackTrace();
                }
            },null);
        }else{
            showMessageBox("رسالة تنبيه !!", "اختر المعلم الذي تريد حذف بياناته !!");
        }
    }
    /**
     * Lets the user pick an .xls or .xlsx file, then runs teacherImportFile off the FX thread so
     * the window stays responsive while POI reads the file.
     */
    @FXML 
    private void teacher_upload_button_Handeller(ActionEvent event) {

        // Choose Excel file
        FileChooser fileChooser = new FileChooser();
        fileChooser.setTitle("اختيار ملف اسماء المعلمين");
        fileChooser.getExtensionFilters().add(
                new FileChooser.ExtensionFilter("Excel files", "*.xls", "*.xlsx"));

        // With no owner window the chooser is not tied to the stage. It returns null when
        // cancelled, and nothing else happens.
        File file = fileChooser.showOpenDialog(null);
        if (file == null)
            return;

        // Disable UI & start loading
        showLoading(true,"teacher");

        // The buttons are disabled before the task starts, so no second import or edit can begin
        // until showLoading(false) runs.
        Task<Void> task = new Task<Void>() {
            @Override
            protected Void call() {
                teacherImportFile(file);
                // teacherImportFile catches every Exception itself, so this line runs after both
                // success and handled failure. It is queued after the import's own runLater calls,
                // so the result dialog and reload are queued first.
                Platform.runLater(() -> showLoading(false,"teacher"));
                return null;
            }
        };
        // A plain thread is enough here because the task reports nothing back except through
        // runLater.
        new Thread(task).start();
        
    }
    /**
     * Replaces the whole teacher table with names from the first sheet of an Excel file. It runs
     * on a worker thread, so every UI change goes through Platform.runLater. The sheet must hold a
     * fixed header text in row index 14, column index 21. Names are then read from column 21 of
     * each later row.
     */
    private void teacherImportFile(File file){
        Workbook workbook = null;
        try(java.sql.Connection conn = SqliteConnection.connect()) {
            // With no connection the workbook is never opened and only a warning is shown.
            if (conn == null) 
            {
                Platform.runLater(() -> showMessageBox("رسالة تنبيه !!", "لم يتم الاتصال بقاعدة البيانات !!"));
            }else
            {
            workbook = WorkbookFactory.create(file, null, true); // read only: close() must not rewrite the file

            // Get first sheet
            Sheet thisSheet = workbook.getSheetAt(0);

            // Validate header row (row 15)
            Row headerRow = thisSheet.getRow(14); // index 14
            // A sheet with fewer than 15 rows, or with an empty row 15, is rejected before any
            // data is deleted.
            if (headerRow == null) {
                Platform.runLater(() -> showMessageBox("رسالة تنبيه !!", "هذا الملف ليس المطلوب .. تأكد من رفع ملف اسماء المعلمين الصحيح !!"));
                return;
            }
            // Index 21 is column V in spreadsheet terms, and the same column holds the names in
            // the data rows.
            org.apache.poi.ss.usermodel.Cell h1 = headerRow.getCell(21); 
            String col1 = (h1 != null) ? getCellValueAsString(h1).trim() : "";
            // The trimmed header must match the expected text exactly, otherwise the file is
            // treated as the wrong sheet and the table is left untouched.
            if (!col1.equals("الإسم")) {
                Platform.runLater(() -> showMessageBox("رسالة تنبيه !!", "هذا الملف ليس المطلوب .. تأكد من رفع ملف اسماء المعلمين الصحيح !!"));
                return;
            }
            
            // Delete old teachers
            try (PreparedStatement delStmt = conn.prepareStatement("DELETE FROM teacher")) {
                // All existing teachers are removed before the loop, so the file replaces the
                // table rather than adding to it. A file with a valid header but no names leaves
                // the table empty.
                delStmt.executeUpdate();
            }

            // Insert new teachers (start from index 15)
            String insertSql = "INSERT INTO teacher(teacher_name) VALUES(?)";
            try (PreparedStatement insertStmt = conn.prepareStatement(insertSql)) {

                // Row indexes are zero-based and getLastRowNum is inclusive, so the loop covers
                // spreadsheet row 16 through the last row. Rows POI has no record for come back
                // null and are skipped.
                for (int i = 15; i <= thisSheet.getLastRowNum(); i++) {
                    Row row = thisSheet.getRow(i);
                    if (row == null)
                        continue;

                    // No duplicate check happens here, unlike the add dialog, so a name listed
                    // twice in the sheet is stored twice.
                    String teacherName = getCellValueAsString(row.getCell(21)).trim();
                    if (!teacherName.isEmpty()) {
                        insertStmt.setString(1, teacherName);
                        insertStmt.executeUpdate();
                    }
                }
            }

            // Refresh UI
            Platform.runLater(() -> {
                // The success dialog and reload both run on the FX thread, and the reload also
                // refreshes the count label.
                showMessageBox("رسالة تأكيد ..", "تم إدراج اسماء المعلمين بنجاح ..");
                showTeacher();
            });
        }
        } catch (Exception ex) {
            // This catch covers POI read failures, SQL errors and anything else thrown by the
            // insert loop. Rows inserted before the failure are not removed here.
            ex.printStackTrace();
            Platform.runLater(() -> {
                showMessageBox("رسالة تنبيه !!", "فشل قراءة الملف .. تأكد من أن الملف صحيح وغير تالف!");
            });
        } finally {
            // The finally block also runs after the early header-check returns, so the workbook is
            // closed on every path where it was opened.
            try {
                if (workbook != null)
                    workbook.close();
            } catch (Exception e) {
                // failures while closing the workbook are ignored
            }
        }
    }
    /**
     * Opens a form with id and name fields. Its OK action validates both, rejects an id or name
     * that is already used, inserts the row and reloads.
     */
    @FXML 
    private void mawad_adding_button_Handeller(ActionEvent event) {
        
        Label numLabel = new Label("رقم المادة:");
        Label nameLabel = new Label("اسم المادة:");
        TextField NumText = new TextField();
        TextField NameText = new TextField();
        
        GridPane controls = new GridPane();
        controls.setAlignment(Pos.CENTER);
        controls.setHgap(10);
        controls.setVgap(10);
        controls.getStyleClass().add("controls-in-dilogContent");
        controls.addRow(0, numLabel,NumText);
        controls.addRow(1, nameLabel,NameText);
        
        showMessageBox("إضافة بيانات مادة جديدة: ..", null, true, () -> {
            
            String mwadName = NameText.getText().trim();
            String mwadNum = NumText.getText().trim();
            // The id must be one or more ASCII digits, so inputs such as "12a", "-3" or " " are
            // rejected before Integer.parseInt runs.
            if((!mwadNum.isEmpty() && mwadNum.matches("[0-9]+")) && (!mwadName.isEmpty() )){
                // OPEN SqliteConnection CLASS
                try(java.sql.Connection conn = SqliteConnection.connect()){
                    if(conn == null){// check the connection is true or false
                    showMessageBox("رسالة تنبيه !!", "فشل الاتصال بقاعدة البيانات");
                    }
                    else{
                        // check if the mawad ID or mawad name already exist
                        String sql = "SELECT mawad_id, mawad_name FROM mawad WHERE mawad_id = ? OR mawad_name = ?;";
                        // The OR means a match on either the id or the name blocks the insert. For
                        // example, a new name with an existing id is refused.
                        try(PreparedStatement pstmt = conn.prepareStatement(sql)){
                            pstmt.setInt(1, Integer.parseInt(mwadNum));
                            pstmt.setString(2, mwadName);
                            try(ResultSet rs = pstmt.executeQuery()){
                                if(!rs.isBeforeFirst()){
                                    //Add  new mawad ID and mawad name set to mawad table
                                    sql = "INSERT INTO mawad(mawad_id, mawad_name) VALUES(?,?);";
                                    try(PreparedStatement pstmt2 = conn.prepareStatement(sql)){
                                        pstmt2.setInt(1, Integer.parseInt(mwadNum));
                                        pstmt2.setString(2, mwadName);
                                        pstmt2.executeUpdate();
                                    }
                                    //show the new mawad information in the mawad table
                                    mawadOblist.add(new ModelMawadTable(Integer.parseInt(mwadNum), NameText.getText().trim()));
                                    // The reload replaces the list contents from the database,
                                    // putting the new row in name order.
                                    showMawad();
                                }else{
                                    showMessageBox("رسالة تنبيه !!", "رقم المادة أو اسم المادة موجود !!");
                                }
                            }
                        }
                    }
                }catch(SQLException ex){
                    ex.printStackTrace();
                }
            }else{
                showMessageBox("رسالة تنبيه !!", "ادخلت قيمة غير صحيحة في احد الحقول !");
            }
                
                
        }, controls);
    }
    /**
     * Edits the id and name of the selected mawad row. Unlike the add form, this form does no
     * duplicate check before the UPDATE.
     */
    @FXML 
    private void mawad_edit_button_Handeller(ActionEvent event) {
        ModelMawadTable selectedMawad = mawadTable.getSelectionModel().getSelectedItem();
        if (selectedMawad != null) {

            // Labels & Inputs
            Label idLabel = new Label("رقم المادة :");
            Label nameLabel = new Label("اسم المادة :");

            // Both fields are pre-filled, so OK with no changes rewrites the row with its current
            // values.
            TextField inputId = new TextField(String.valueOf(selectedMawad.getId()));
            TextField inputName = new TextField(selectedMawad.getName());


            // Layout
            GridPane controls = new GridPane();
            controls.setAlignment(Pos.CENTER);
            controls.setHgap(10);
            controls.setVgap(10);
            controls.getStyleClass().add("controls-in-dilogContent");
            controls.addRow(0, idLabel, inputId);
            controls.addRow(1, nameLabel, inputName);

            showMessageBox("تعديل بيانات المادة: ..", null, true, () -> {
                

                String mawad_num_after = inputId.getText().trim();
                String mawad_name_after = inputName.getText().trim();
                // Same validation as the add form: digits-only id and a non-empty name, both after
                // trimming.
                if((!mawad_num_after.isEmpty() && mawad_num_after.matches("[0-9]+")) && (!mawad_name_after.isEmpty() )){
                    // OPEN SqliteConnection CLASS
                    try(java.sql.Connection conn = SqliteConnection.connect()){
                        if(conn == null){// check the connection is true or false
                        showMessageBox("رسالة تنبيه !!", "فشل الاتصال بقاعدة البيانات");
                        }
                        else{
                            String sql = "UPDATE mawad SET mawad_id = ?, mawad_name = ? WHERE mawad_id = ?;";
                            try(PreparedStatement pstmt = conn.prepareStatement(sql)){
                                pstmt.setInt(1, Integer.parseInt(mawad_num_after));
                                pstmt.setString(2, mawad_name_after);
                                // The WHERE clause binds the id the row had before editing, which
                                // is why setId on the model runs only after the UPDATE.
                                pstmt.setInt(3, selectedMawad.getId());
                                pstmt.executeUpdate();
                            }
                            //bring updated information of selected mawad to the mawad table
                            selectedMawad.setId(Integer.parseInt(mawad_num_after));
                            selectedMawad.setName(mawad_name_after);
                            // The reload rebuilds the list from the table, so the model changes
                            // above are overwritten by the stored row.
                            showMawad();
                        }
                    }catch(SQLException ex){
                        ex.printStackTrace();
                    }
                }else{
                    showMessageBox("رسالة تنبيه !!", "ادخلت قيمة غير صحيحة في احد الحقول !!");
                }
                
            }, controls);
        } else {
            showMessageBox("رسالة تنبيه !!", "اختر المادة التي تريد التعديل عليها !!");
        }
    }
    /**
     * Asks for confirmation, then deletes the selected mawad by its id and reloads the view.
     */
    @FXML 
    private void mawad_delete_button_Handeller(ActionEvent event) {
        //Taking data from selected mawad in the mawad table
        ModelMawadTable selectedMawad = mawadTable.getSelectionModel().getSelectedItem();
        if(selectedMawad != null){
            String msg = "هل تريد فعلاً حذف بيانات المادة:\n" + selectedMawad.getName() + " ؟";
            showMessageBox("حذف بيانات المادة: ..", msg, true, () -> {
                // OPEN SqliteConnection CLASS
                try(java.sql.Connection conn = SqliteConnection.connect()){
                    if(conn == null){// check the connection is true or false
                        showMessageBox("رسالة تنبيه !!", "فشل الاتصال بقاعدة البيانات");
                    }
                    else{
                        //delete selected mawad in mawad table
                        String sql = "DELETE FROM mawad WHERE mawad_id = ?;";
                        // Deletion is by id, so every row with that id is removed; the reload
                        // below shows them all gone.
                        try(PreparedStatement pstmt = conn.prepareStatement(sql)){
                            pstmt.setInt(1, selectedMawad.getId());
                            pstmt.executeUpdate();
                        }
                        //delete it from mawad table
                        mawadTable.getItems().remove(selectedMawad);
                        showMawad();
                    }
                }catch(SQLException ex){
                    ex.printStackTrace();
                }
            },null);
        }else{
            showMessageBox("رسالة تنبيه !!", "اختر المادة التي تريد حذف بياناتها !!");
        }
    }
    /**
     * Mirrors the teacher upload: choose a file, disable the buttons, and run mawadImportFile on a
     * background Task.
     */
    @FXML 
    private void mawad_upload_button_Handeller(ActionEvent event) {

        // Choose Excel file
        FileChooser fileChooser = new FileChooser();
        fileChooser.setTitle("اختيار ملف اسماء المواد");
        fileChooser.getExtensionFilters().add(
                new FileChooser.ExtensionFilter("Excel files", "*.xls", "*.xlsx"));

        File file = fileChooser.showOpenDialog(null);
        if (file == null)
            return;

        // Disable UI & start loading
        showLoading(true,"mawad");

        // mawadImportFile handles its own exceptions, so the re-enable posted next runs after its
        // result dialog has been queued.
        Task<Void> task = new Task<Void>() {
            @Override
            protected Void call() {
                mawadImportFile(file);
                Platform.runLater(() -> showLoading(false,"mawad"));
                return null;
            }
        };
        new Thread(task).start();
        
    }
    /**
     * Replaces the whole mawad table from the first sheet of an Excel file, on a worker thread. It
     * checks two fixed header texts in row index 14, then reads a name from column index 3 and an
     * id from column index 8 of each later row.
     */
    private void mawadImportFile(File file){
        Workbook workbook = null;
        try(java.sql.Connection conn = SqliteConnection.connect()) {
            if (conn == null) 
            {
                Platform.runLater(() -> showMessageBox("رسالة تنبيه !!", "لم يتم الاتصال بقاعدة البيانات !!"));
            }else
            {
            // Opening the file is skipped when there is no connection, as in the teacher import.
            workbook = WorkbookFactory.create(file, null, true); // read only: close() must not rewrite the file

            // Get first sheet
            Sheet thisSheet = workbook.getSheetAt(0);

            // Validate header row (row 15)
            Row headerRow = thisSheet.getRow(14); // index 14
            if (headerRow == null) {
                Platform.runLater(() -> showMessageBox("رسالة تنبيه !!", "هذا الملف ليس المطلوب .. تأكد من رفع ملف اسماء المواد الصحيح !!"));
                return;
            }
            // Indexes 3 and 8 are columns D and I, the same columns the data rows are read from.
            org.apache.poi.ss.usermodel.Cell h1 = headerRow.getCell(3); 
            org.apache.poi.ss.usermodel.Cell h2 = headerRow.getCell(8); 
            String col1 = (h1 != null) ? getCellValueAsString(h1).trim() : "";
            String col2 = (h2 != null) ? getCellValueAsString(h2).trim() : "";
            // Both headers must match exactly, otherwise nothing is deleted and the file is
            // rejected.
            if (!col1.equals("اسم المادة") || !col2.equals("رقم المادة")) {
                Platform.runLater(() -> showMessageBox("رسالة تنبيه !!", "هذا الملف ليس المطلوب .. تأكد من رفع ملف اسماء المواد الصحيح !!"));
                return;
            }
            
            // Delete old mawad
            try (PreparedStatement delStmt = conn.prepareStatement("DELETE FROM mawad")) {
                // Every existing mawad row is removed before any sheet row is inserted, so the
                // sheet becomes the full contents of the table.
                delStmt.executeUpdate();
            }

            // Insert new mawad (start from index 15)
            String insertSql = "INSERT INTO mawad(mawad_id, mawad_name) VALUES(?,?)";
            try (PreparedStatement insertStmt = conn.prepareStatement(insertSql)) {

                // As in the teacher import, the loop covers spreadsheet row 16 to the last row,
                // skipping rows POI has no record for.
                for (int i = 15; i <= thisSheet.getLastRowNum(); i++) {
                    Row row = thisSheet.getRow(i);
                    if (row == null)
                        continue;

                    String mawadName = getCellValueAsString(row.getCell(3)).trim();
                    String mawadID = getCellValueAsString(row.getCell(8)).trim();
                    // Rows missing either the name or the id are skipped. Unlike the add form, the
                    // id is not checked for digits here.
                    if (!mawadName.isEmpty() && !mawadID.isEmpty()) {
                        // The id is bound as text, for example "12" from a numeric cell or "12.0"
                        // from a numeric formula. How it is stored depends on the mawad_id
                        // column's declared type.
                        insertStmt.setString(1, mawadID);
                        insertStmt.setString(2, mawadName);
                        insertStmt.executeUpdate();
                    }
                }
            }

            // Refresh UI
            Platform.runLater(() -> {
                showMessageBox("رسالة تأكيد ..", "تم إدراج اسماء المواد بنجاح ..");
                // The success dialog and the reload both run on the FX thread, after all inserts
                // have finished.
                showMawad();
            });
        }
        } catch (Exception ex) {
            ex.printStackTrace();
            Platform.runLater(() -> {
                // Any failure, including a rejected insert part-way through, shows this message.
                // Rows written before the failure remain.
                showMessageBox("رسالة تنبيه !!", "فشل قراءة الملف .. تأكد من أنه ملف Excel صالح وغير تالف !!");
            });
        } finally {
            // The workbook is closed on every path where it was opened, including the early
            // returns after the header check.
            try {
                if (workbook != null)
                    workbook.close();
            } catch (Exception e) {
                // failures while closing the workbook are ignored
            }
        }
    }
    
    
}
