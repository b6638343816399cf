/*
 * Imports student records from Excel workbooks into a SQLite database and exports them to a new
 * workbook, driven by four buttons on a JavaFX screen. Each import handler picks a file with a
 * FileChooser, disables the buttons through showLoading, and runs its import on a new background
 * thread. The import opens its own connection, clears the code, student, saf, fasel and lagna
 * tables, refills the first four, and posts dialogs back to the FX thread with Platform.runLater.
 * Both full imports finish the same way: normalize student names, store the stage in code from the
 * first grade name, then derive saf and fasel from student. The phone import only updates existing
 * student rows and refuses to run until a stage has been stored, so it has to follow a full
 * import; export reads student on the FX thread and writes a styled xlsx.
 */
package controllers;

import com.jfoenix.controls.JFXButton;
import com.jfoenix.controls.JFXDialog;
import com.jfoenix.controls.JFXDialogLayout;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.net.URL;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import javafx.application.Platform;
import javafx.concurrent.Task;
import javafx.concurrent.Worker;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.ProgressBar;
import javafx.scene.layout.StackPane;
import javafx.stage.FileChooser;

import main.SqliteConnection;

import org.apache.poi.ss.usermodel.BorderStyle;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.FillPatternType;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.HorizontalAlignment;
import org.apache.poi.ss.usermodel.IndexedColors;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.VerticalAlignment;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

public class UploadPageController implements Initializable {

    @FXML
    private StackPane stackPane;
    @FXML
    private Label uploadLabel;
    @FXML
    private Button uploadButton;
    @FXML
    private JFXButton uploadButton_Tow;
    @FXML
    private JFXButton phoneButton;
    @FXML
    private ProgressBar progressBar;
    @FXML
    private JFXButton exportButton;

    /**
     * Holds the files picked by uploadButton_Tow_Handler and is read by that handler's background
     * task; it is null until the first pick and is replaced on each pick.
     */
    private List<File> list_of_files;

    /**
     * Nothing is set up here, so the progress bar's initial visibility and the buttons' enabled
     * state come from the FXML.
     */
    @Override
    public void initialize(URL url, ResourceBundle rb) {
    }

    /**
     * Passing true shows the progress bar and disables all four action buttons, so no second
     * import or export can be started from them while a task runs; the tasks pass false through
     * Platform.runLater because these controls belong to the FX thread.
     */
    private void showLoading(boolean status) {
        progressBar.setVisible(status);
        uploadButton.setDisable(status);
        uploadButton_Tow.setDisable(status);
        phoneButton.setDisable(status);
        exportButton.setDisable(status);
    }

    /**
     * Shorthand for a plain information dialog with a single OK button and the message as its
     * body.
     */
    private void showMessageBox(String title, String message) {
        showMessageBox(title, message, false, null, null);
    }

    /**
     * Builds a JFXDialog over stackPane. customContent takes precedence over message, and if both
     * are null the dialog has no body. The OK/Cancel pair is used only when isConfirmation is true
     * and onConfirm is non-null; otherwise a lone OK button just closes the dialog. The empty
     * Labels act as spacers between the action buttons.
     */
    private void showMessageBox(String title, String message, boolean isConfirmation, Runnable onConfirm, Node customContent) {
        Label dialogTitle = new Label(title);
        dialogTitle.getStyleClass().add("dialog-title");

        JFXDialogLayout dialogContent = new JFXDialogLayout();
        dialogContent.setHeading(dialogTitle);
        dialogContent.getStyleClass().add("dilogContent");

        if (customContent != null) {
            dialogContent.setBody(customContent);
        } else if (message != null) {
            Label dialogMsg = new Label(message);
            dialogMsg.setWrapText(true);
            dialogMsg.setMaxWidth(460);
            dialogMsg.getStyleClass().add("dialog-message");
            dialogContent.setBody(dialogMsg);
        }

        JFXButton okButton = new JFXButton("موافق");
        okButton.setButtonType(JFXButton.ButtonType.RAISED);

        JFXDialog dialog = new JFXDialog(stackPane, dialogContent, JFXDialog.DialogTransition.CENTER);

        if (isConfirmation && onConfirm != null) {
            JFXButton cancelButton = new JFXButton("إلغاء");
            cancelButton.setButtonType(JFXButton.ButtonType.RAISED);
            dialogContent.setActions(okButton, new Label(" "), cancelButton, new Label("      "));

            // The dialog is closed before onConfirm runs, so a callback that opens another dialog
            // does not stack it on top of this one.
            okButton.setOnAction(event -> {
                dialog.close();
                onConfirm.run();
            });
            cancelButton.setOnAction(event -> dialog.close());
        } else {
            dialogContent.setActions(okButton, new Label("      "));
            okButton.setOnAction(event -> dialog.close());
        }
        // Showing is queued with runLater, so the dialog appears on a later FX pulse even when
        // this method is already called on the FX thread, as in exportButtonHandler.
        Platform.runLater(dialog::show);
    }

    /**
     * طريقة عامة لحذف بيانات الجداول المحددة
     */
    private void clearTables(Connection conn, String... tables) {
        // Each table gets its own DELETE statement. A failure is printed and the loop continues,
        // so one bad table name does not stop the others from being cleared. The name is
        // concatenated rather than bound because a SQL placeholder cannot stand for a table name.
        for (String table : tables) {
            String sql = "DELETE FROM " + table + ";";
            try (PreparedStatement pstmt = conn.prepareStatement(sql)) {
                pstmt.executeUpdate();
            } catch (SQLException e) {
                System.out.println("خطأ عند حذف بيانات جدول " + table + ": " + e.getMessage());
            }
        }
    }

    /**
     * طريقة عامة لإدراج سطر جديد في أي جدول
     */
    private void insertRow(Connection conn, String table, String[] columns, Object[] values) {
        // Builds an INSERT with one placeholder per value. For example, table saf with columns
        // {saf_id, saf_name} gives "INSERT INTO saf(saf_id, saf_name) VALUES (?, ?);". columns and
        // values must have the same length and order, because values are bound by position.
        StringBuilder sb = new StringBuilder();
        sb.append("INSERT INTO ").append(table).append("(");
        for (int i = 0; i < columns.length; i++) {
            sb.append(columns[i]);
            if (i < columns.length - 1) {
                sb.append(", ");
            }
        }
        sb.append(") VALUES (");
        for (int i = 0; i < values.length; i++) {
            sb.append("?");
            if (i < values.length - 1) {
                sb.append(", ");
            }
        }
        sb.append(");");

        try (PreparedStatement pstmt = conn.prepareStatement(sb.toString())) {
            for (int i = 0; i < values.length; i++) {
                // setObject binds each value by its Java type, so the Integer saf_id and the
                // String names can share this one helper.
                pstmt.setObject(i + 1, values[i]);
            }
            pstmt.executeUpdate();
        } catch (SQLException e) {
            // Errors are printed, not thrown, so callers that loop over many rows keep going after
            // a failed insert.
            System.out.println("خطأ في الإدراج: " + e.getMessage());
        }
    }

    /**
     * طريقة عامة لتطويع النصوص في أي حقل معين مثل الأسماء بإسقاط الهمزة وجعلها ألف
     */
    private void normalizeColumn(Connection conn, String table, String col, String from, String to) {
        // The UPDATE has no WHERE clause, so REPLACE rewrites every occurrence in every row of the
        // column. For example, with from "أ" and to "ا", each "أ" anywhere in any student_name
        // becomes "ا".
        String sql = "UPDATE " + table + " SET " + col + " = REPLACE(" + col + ", ?, ?)";
        try (PreparedStatement pstmt = conn.prepareStatement(sql)) {
            pstmt.setString(1, from);
            pstmt.setString(2, to);
            pstmt.executeUpdate();
        } catch (SQLException e) {
            System.out.println("خطأ في التطبيع: " + e.getMessage());
        }
    }

    /**
     * طريقة لتحديث المرحلة في الجدول الأصلي بناءً على بيانات الصفوف
     */
    private void updateStageInCode(Connection conn) {
        // Both values start empty and stay empty when student has no rows or the first grade name
        // contains none of the three markers. In that case the code table is left as it was.
        String stage = "";
        String school_type = "";
        try (PreparedStatement pstmt = conn.prepareStatement("SELECT distinct alsaf FROM student ORDER BY alsaf ASC")) {
            try (ResultSet rs = pstmt.executeQuery()) {
                // Only the first distinct alsaf in ascending order is inspected, and matching is
                // by substring. The whole school is classified from that single grade name.
                if (rs.next()) {
                    String alsaf = rs.getString("alsaf");
                    if (alsaf.contains("الابتدائي")) {
                        school_type = "المرحلة الابتدائية";
                        stage = "elementary";
                    } else if (alsaf.contains("المتوسط")) {
                        school_type = "المرحلة المتوسطة";
                        stage = "middle";
                    } else if (alsaf.contains("الثانوي")) {
                        school_type = "المرحلة الثانوية";
                        stage = "secondary";
                    }
                }
            }
        } catch (SQLException e) {
            System.out.println("خطأ في تحديد المرحلة: " + e.getMessage());
        }

        if (!stage.isEmpty()) {
            // The UPDATE has no WHERE clause, so it sets every row of code. Both importers clear
            // code and insert exactly one row before this runs. This call also overwrites the
            // school_type that importFile stored from getSchoolStageName.
            try (PreparedStatement pstmt = conn.prepareStatement("UPDATE code SET school_type =?, stage=?")) {
                pstmt.setString(1, school_type);
                pstmt.setString(2, stage);
                pstmt.executeUpdate();
            } catch (SQLException e) {
                System.out.println("خطأ في تحديث stage: " + e.getMessage());
            }
        }
    }

    /**
     * طريقة للحصول على اسم المرحلة من رقمها
     */
    private String getSchoolStageName(int num) {
        // Maps the stage number read from the guidance file: 1, 2 and 3 give a stage name. Any
        // other value, including the 0 that getCellInt returns for a missing cell, gives "".
        switch (num) {
            case 1:
                return "المرحلة الإبتدائية";
            case 2:
                return "المرحلة المتوسطة";
            case 3:
                return "المرحلة الثانوية";
            default:
                return "";
        }
    }

    /**
     * طريقة للحصول على اسم الصف بناءً على الكود
     */
    private String gradeNameFromCode(String code) {
        // Codes are compared as exact strings, and several codes share one grade name. A text cell
        // holding "0325" matches, but a numeric cell holding 325 reads back as "325" through
        // getCellValueAsString and falls to the default. The "" from the default makes
        // extractStudentData drop the row.
        switch (code) {
            case "0325":
            case "0330":
                return "الثالث الابتدائي";
            case "0430":
            case "0440":
                return "الرابع الابتدائي";
            case "0530":
            case "0540":
                return "الخامس الابتدائي";
            case "0630":
            case "0640":
                return "السادس الابتدائي";
            case "0725":
            case "0723":
            case "0708":
                return "الأول المتوسط";
            case "0825":
            case "0823":
            case "0808":
                return "الثاني المتوسط";
            case "0925":
            case "0923":
            case "0908":
                return "الثالث المتوسط";
            case "1314":
                return "الأول الثانوي";
            case "1416":
                return "الثاني الثانوي";
            case "1516":
                return "الثالث الثانوي";
            default:
                return "";
        }
    }

    /**
     * طريقة قراءة الخلايا
     */
    private String getCellValueAsString(Cell cell) {
        // A missing cell reads as "", so callers can test isEmpty() instead of checking for null.
        if (cell == null) {
            return "";
        }

        switch (cell.getCellType()) {
            case STRING:
                return cell.getStringCellValue();
            case NUMERIC:
                double num = cell.getNumericCellValue();
                // Whole numbers lose the ".0" that String.valueOf(double) would add. For example,
                // 1234567890.0 becomes "1234567890" through the long cast, while 12.5 stays
                // "12.5".
                if (num == Math.floor(num)) {
                    return String.valueOf((long) num);
                } else {
                    return String.valueOf(num);
                }
            case BOOLEAN:
                return String.valueOf(cell.getBooleanCellValue());
            // A formula cell yields its cached string result if it has one, otherwise its cached
            // number. The number goes through String.valueOf(double) without the whole-number
            // trim, so a formula that evaluates to 5 reads as "5.0". If both reads fail, the
            // result is "".
            case FORMULA:
                try {
                    return cell.getStringCellValue();
                } catch (Exception ex) {
                    try {
                        return String.valueOf(cell.getNumericCellValue());
                    } catch (Exception ex2) {
                        return "";
                    }
                }
            case BLANK:
                return "";
            default:
                // Any remaining type, such as an error cell, falls back to the cell's toString
                // text.
                return cell.toString();
        }
    }

    /**
     * Gets a cell value by row and column index safely
     */
    private String getCellValueAsString(Sheet sheet, int rowIdx, int colIdx) {
        // A row that was never written is null in POI, so it is reported as "" rather than
        // throwing.
        Row row = sheet.getRow(rowIdx);
        if (row == null) {
            return "";
        }
        return getCellValueAsString(row.getCell(colIdx));
    }

    /**
     * Returns 0 when the row or cell is missing and truncates toward zero, so 2.9 becomes 2. A
     * text cell makes getNumericCellValue throw, and the exception propagates to the caller's
     * handler.
     */
    private int getCellInt(Sheet sheet, int rowIdx, int colIdx) {
        Row row = sheet.getRow(rowIdx);
        if (row == null) {
            return 0;
        }
        Cell cell = row.getCell(colIdx);
        if (cell == null) {
            return 0;
        }
        return (int) cell.getNumericCellValue();
    }

    /**
     * طريقة موحدة لاستخراج بيانات طالب واحد من السطر وإعادتها في قائمة
     */
    private ArrayList<String> extractStudentData(Row row) {
        // Reads the fixed columns of the guidance sheet: 5 is the id, 4 the name, 3 the grade code
        // (converted to a grade name), 2 alfasel and 1 the phone.
        String id = getCellValueAsString(row.getCell(5));
        String name = getCellValueAsString(row.getCell(4));
        String saf = gradeNameFromCode(getCellValueAsString(row.getCell(3)));
        String fasel = getCellValueAsString(row.getCell(2));
        String phone = getCellValueAsString(row.getCell(1));

        // A row is dropped when its id, its name, or its grade is empty. A grade code that
        // gradeNameFromCode does not list maps to "", so those students are silently left out.
        if (id.isEmpty() || name.isEmpty() || saf.isEmpty()) {
            return null; // في حال كان سطر بيانات فارغاً
        }

        // The list order must match the column order of the INSERT in insertStudents, which binds
        // these values by position.
        ArrayList<String> data = new ArrayList<>();
        data.add(id);
        data.add(name);
        data.add(saf);
        data.add(fasel);
        data.add(phone);
        return data;
    }

    /**
     * طريقة موحدة لإدراج جميع الطلاب في قاعدة البيانات باستخدام الـ extractStudentData
     */
    private void insertStudents(Connection conn, Sheet sheet) {
        // One prepared statement is reused for every row. Because the try/catch wraps the whole
        // loop, a SQLException on one row also skips all rows after it.
        String sql = "INSERT INTO student(student_id, student_name, alsaf, alfasel, phone) VALUES(?,?,?,?,?)";
        try (PreparedStatement pstmt = conn.prepareStatement(sql)) {
            // Data starts at row index 4, the fifth sheet row. Rows with a lower index are never
            // read as students.
            for (int r = 4; r <= sheet.getLastRowNum(); r++) {
                Row row = sheet.getRow(r);
                if (row == null) {
                    continue;
                }

                ArrayList<String> studentData = extractStudentData(row);
                if (studentData != null) {
                    for (int i = 0; i < studentData.size(); i++) {
                        pstmt.setString(i + 1, studentData.get(i));
                    }
                    pstmt.executeUpdate();
                }
            }
        } catch (SQLException e) {
            System.out.println("خطأ في إدراج الطلاب: " + e.getMessage());
        }
    }

    /**
     * طريقة لملء جداول الصفوف وأسماء الصفوف بعد إدخال جميع معلومات الطلاب
     */
    private void buildSafAndFasel(Connection conn) {
        // بناء جدول الصفوف العام
        String sqlSaf = "SELECT DISTINCT alsaf AS nameOfSaf FROM student ORDER BY alsaf ASC;";
        // First pass: each distinct grade name in student becomes a saf row, with an id taken from
        // its leading ordinal word. Different stages share ids; for example, the first middle and
        // first secondary grades both get 1. A name not listed here is stored with id 0.
        try (PreparedStatement pstmt = conn.prepareStatement(sqlSaf); ResultSet rs = pstmt.executeQuery()) {
            while (rs.next()) {
                String saf_name = rs.getString("nameOfSaf");
                int safId = 0;
                if (saf_name.equals("الرابع الابتدائي")) {
                    safId = 4;
                } else if (saf_name.equals("الخامس الابتدائي")) {
                    safId = 5;
                } else if (saf_name.equals("السادس الابتدائي")) {
                    safId = 6;
                } else if (saf_name.equals("الأول المتوسط") || saf_name.equals("الأول الثانوي")) {
                    safId = 1;
                } else if (saf_name.equals("الثاني المتوسط") || saf_name.equals("الثاني الثانوي")) {
                    safId = 2;
                } else if (saf_name.equals("الثالث الابتدائي") || saf_name.equals("الثالث المتوسط") || saf_name.equals("الثالث الثانوي")) {
                    safId = 3;
                }
                // insertRow opens its own statement on the same connection while this result set
                // is still open, so the SELECT is read and the INSERTs run interleaved.
                insertRow(conn, "saf", new String[]{"saf_id", "saf_name"}, new Object[]{safId, saf_name});
            }
        } catch (SQLException e) {
            System.out.println("خطأ في بناء الصفوف: " + e.getMessage());
        }

        // بناء جدول الفصول
        String sqlFasel = "SELECT saf_id, saf_name FROM saf ORDER BY saf_id ASC;";
        // Second pass: reads saf back in saf_id order, so fasel rows are inserted grouped by grade
        // id and then by alfasel in ascending order. This relies on saf having been cleared before
        // the first pass; otherwise, old saf rows would also produce fasel rows.
        try (PreparedStatement pstmt = conn.prepareStatement(sqlFasel); ResultSet rs = pstmt.executeQuery()) {
            while (rs.next()) {
                String saf_name = rs.getString("saf_name");

                // جلب الفصول الخاصة بهذا الصف
                try (PreparedStatement faselPstmt = conn.prepareStatement("SELECT DISTINCT alfasel FROM student WHERE alsaf = ? ORDER BY alfasel ASC")) {
                    faselPstmt.setString(1, saf_name);
                    ResultSet rs2 = faselPstmt.executeQuery();
                    while (rs2.next()) {
                        String fasel_name = rs2.getString("alfasel");
                        insertRow(conn, "fasel", new String[]{"saf_name", "fasel_name"}, new Object[]{saf_name, fasel_name});
                    }
                }
            }
        } catch (SQLException e) {
            System.out.println("خطأ في بناء الفصول: " + e.getMessage());
        }
    }

    @FXML
    private void uploadButtonHandler(ActionEvent event) {
        // Passing null as the owner makes the chooser an unowned window. Cancelling returns before
        // showLoading, so the buttons are never left disabled.
        FileChooser fileChooser = new FileChooser();
        fileChooser.setTitle("اختيار ملف الإرشاد الطلابي");
        fileChooser.getExtensionFilters().add(new FileChooser.ExtensionFilter("Excel files", "*.xls", "*.xlsx"));

        File file = fileChooser.showOpenDialog(null);
        if (file == null) {
            return;
        }

        showLoading(true);
        // call() runs on the new thread, so importFile's database and file work stays off the FX
        // thread. Re-enabling the buttons goes through runLater because call() must not touch the
        // controls directly.
        Task<Void> task = new Task<Void>() {
            @Override
            protected Void call() {
                importFile(file);
                Platform.runLater(() -> {
                    showLoading(false);
                    uploadLabel.setText("");
                });
                return null;
            }
        };
        new Thread(task).start();

        // Adding the listener after start() still catches RUNNING. Task changes its state on the
        // FX thread, which is busy running this handler until it returns.
        task.stateProperty().addListener((obs, oldState, newState) -> {
            if (newState == Worker.State.RUNNING) {
                uploadLabel.setText("يتم الآن استيراد ملف الإرشاد الطلابي ...");
            }
        });
    }

    /**
     * طريقة استيراد ملف الإرشاد الطلابي إلى قاعدة البيانات
     */
    private void importFile(File file) {
        // The workbook is opened read-only with no password. Both resources close in reverse order
        // when the block exits, including on the early returns below.
        try (Workbook workbook = WorkbookFactory.create(file, null, true); Connection conn = SqliteConnection.connect()) {
            if (conn == null) {
                Platform.runLater(() -> showMessageBox("رسالة تنبيه !!", "لم يتم الاتصال بقاعدة البيانات!"));
                return;
            }

            Sheet sheet0 = workbook.getSheetAt(0);

            // التحقق من صحة الملف (يجب أن يحتوي على "اسم المدرسة" في الصف 4 الخلية 2)
            String cellTitle = getCellValueAsString(sheet0, 3, 1);
            if (!cellTitle.contains("اسم المدرسة")) {
                Platform.runLater(() -> {
                    showMessageBox("رسالة تنبيه !!", "الملف غير صحيح .. تأكد من رفع ملف الإرشاد الطلابي الصحيح !!");
                    uploadLabel.setText("");
                });
                return;
            }

            // The file is read first, so a missing sheet or a text stage cell stops here with
            // the tables untouched.
            String schoolName = getCellValueAsString(sheet0, 3, 2);
            // The stage number is read from row index 4 and column index 2, just below the school
            // name cell.
            String schoolStage = getSchoolStageName(getCellInt(sheet0, 4, 2));
            Sheet sheet1 = workbook.getSheetAt(1);

            // Clearing happens only after the file has been validated and read. A file rejected
            // above leaves the previous import's data in place.
            clearTables(conn, "code", "student", "saf", "fasel", "lagna");
            insertRow(conn, "code", new String[]{"school_name", "school_type"}, new Object[]{schoolName, schoolStage});

            // Students go in before the normalization and derivation steps, because each of those
            // steps reads or rewrites the student table.
            insertStudents(conn, sheet1);

            // Both REPLACE calls run over all names, so each hamza-bearing alef form, wherever it
            // appears, becomes a bare alef.
            normalizeColumn(conn, "student", "student_name", "أ", "ا");
            normalizeColumn(conn, "student", "student_name", "إ", "ا");

            // This step stores the stage that importPhoneNumbers later checks for.
            // buildSafAndFasel does not depend on it and could run in either order.
            updateStageInCode(conn);
            buildSafAndFasel(conn);

            Platform.runLater(() -> {
                showMessageBox("رسالة تأكيد ..", "تم إدراج قاعدة البيانات بنجاح ..");
            });

        } catch (Exception e) {
            // Any failure, including a missing second sheet or a text stage cell, ends up here and
            // is shown with the file name and the exception message.
            Platform.runLater(() -> showMessageBox("خطأ أثناء الاستيراد", "ملف: " + file.getName() + "\n" + e.getMessage()));
        }
    }

    @FXML
    private void uploadButton_Tow_Handler(ActionEvent event) {
        // Same flow as uploadButtonHandler, but several files can be picked. The list goes into
        // list_of_files, which the task reads when it starts.
        FileChooser fileChooser = new FileChooser();
        fileChooser.setTitle("اختيار ملفات كشف بيانات الطلاب");
        fileChooser.getExtensionFilters().add(new FileChooser.ExtensionFilter("Excel files", "*.xls", "*.xlsx"));

        list_of_files = fileChooser.showOpenMultipleDialog(null);
        if (list_of_files == null || list_of_files.isEmpty()) {
            return;
        }

        showLoading(true);
        Task<Void> task = new Task<Void>() {
            @Override
            protected Void call() {
                importFiles_Tow(list_of_files);
                Platform.runLater(() -> {
                    showLoading(false);
                    uploadLabel.setText("");
                });
                return null;
            }
        };
        new Thread(task).start();

        task.stateProperty().addListener((obs, oldState, newState) -> {
            if (newState == Worker.State.RUNNING) {
                uploadLabel.setText("يتم الآن استيراد ملفات كشف بيانات الطلاب ...");
            }
        });
    }

    /**
     * طريقة تحويل ملفات الطلاب الفردية: دمج جميع بيانات الطلاب داخل جدول واحد
     */
    private void importFiles_Tow(List<File> files) {
        // One connection is shared by all files, and each file is opened and closed inside the
        // loop. justOnce stays true until the first file that passes validation has cleared the
        // tables and written the school name.
        try (Connection conn = SqliteConnection.connect()) {
            if (conn == null) {
                Platform.runLater(() -> showMessageBox("رسالة تنبيه !!", "لم يتم الاتصال بقاعدة البيانات!"));
                return;
            }

            boolean justOnce = true;

            for (File file : files) {
                try (FileInputStream fis = new FileInputStream(file); Workbook workbook = WorkbookFactory.create(fis)) {

                    Sheet sheet = workbook.getSheetAt(0);
                    // Row index 22 and column index 25 hold the title that marks a student data
                    // file.
                    String cellTitle = getCellValueAsString(sheet, 22, 25); // موقع كشف بيانات الطلاب
                    if (!cellTitle.contains("كشف بيانات الطلاب")) {
                        Platform.runLater(() -> {
                            showMessageBox("رسالة تنبيه !!", "الملفات او واحد على الاقل غير صحيح .. تأكد من رفع الملفات الصحيحة !!");
                            uploadLabel.setText("");
                        });
                        // A rejected file ends the whole method, not just this file. Rows that
                        // earlier files inserted stay in student, but the normalization and
                        // saf/fasel steps after the loop do not run.
                        return;
                    }

                    if (justOnce) {
                        if (sheet != null) {
                            clearTables(conn, "code", "student", "saf", "fasel", "lagna");
                            // The school name is taken from row index 14, column index 33 of the
                            // first file's first sheet only; later files do not change it.
                            String schoolName = getCellValueAsString(sheet.getRow(14).getCell(33));
                            insertRow(conn, "code", new String[]{"school_name"}, new Object[]{schoolName});
                            justOnce = false;
                        }
                    }

                    // Every sheet of the workbook is read, not only the first. Each sheet carries
                    // its own status, grade, path and alfasel in fixed header cells that apply to
                    // all of its student rows.
                    for (int s = 0; s < workbook.getNumberOfSheets(); s++) {
                        Sheet sh = workbook.getSheetAt(s);
                        if (sh == null) {
                            continue;
                        }

                        // A missing header row makes getRow return null and throws here. The
                        // per-file catch below reports it, and the loop moves on to the next file.
                        String status = getCellValueAsString(sh.getRow(5).getCell(3));
                        String alsaf = getCellValueAsString(sh.getRow(9).getCell(3));
                        String path = getCellValueAsString(sh.getRow(12).getCell(3));
                        String alfasel = getCellValueAsString(sh.getRow(16).getCell(2));

                        // Student rows start at index 26 and are read every other row, so rows 27,
                        // 29 and so on are skipped.
                        for (int r = 26; r <= sh.getLastRowNum(); r += 2) {
                            Row row = sh.getRow(r);
                            if (row == null) {
                                continue;
                            }

                            String id = "";
                            String name = "";

                            // Sheets whose grade is exactly this name keep id and name in columns
                            // 31 and 37; all others use 29 and 36.
                            if (alsaf.equals("الثالث الثانوي")) {
                                id = getCellValueAsString(row.getCell(31));
                                name = getCellValueAsString(row.getCell(37));
                            } else {
                                id = getCellValueAsString(row.getCell(29));
                                name = getCellValueAsString(row.getCell(36));
                            }

                            if (id.isEmpty() || name.isEmpty()) {
                                continue;
                            }

                            // The two recognised status values are rewritten to another wording.
                            // Any other value, including "", is stored as read.
                            String fixedStatus = status.equals("منتسب كلي") ? "انتساب" : (status.equals("منتظم") ? "انتظام" : status);

                            insertRow(conn,
                                    "student",
                                    new String[]{"status", "student_id", "student_name", "alsaf", "alfasel", "general_path"},
                                    new Object[]{fixedStatus, id, name, alsaf, alfasel, path}
                            );
                        }
                    }
                } catch (Exception ex) {
                    // A failure in one file is reported, and the loop continues with the next
                    // file, so one unreadable workbook does not stop the others.
                    System.out.println("خطأ أثناء استيراد ملف: " + file.getName() + " - " + ex.getMessage());
                    Platform.runLater(() -> showMessageBox("خطأ أثناء الاستيراد", "ملف: " + file.getName() + "\n" + ex.getMessage()));
                }
            }
            // Every file failed before its school row was written, so nothing was imported: the
            // tables are not rebuilt and no success is shown.
            if (justOnce) {
                return;
            }

            normalizeColumn(conn, "student", "student_name", "أ", "ا");
            normalizeColumn(conn, "student", "student_name", "إ", "ا");

            updateStageInCode(conn);
            buildSafAndFasel(conn);

            Platform.runLater(() -> showMessageBox("رسالة تأكيد ..", "تم إدراج قاعدة البيانات بنجاح .."));

        } catch (Exception e) {
            // يتم تجاهل الأخطاء هنا
        }
    }

    @FXML
    private void phoneButtonHandler(ActionEvent event) {
        // Same background-task pattern as the other upload handlers, but the chosen file is passed
        // to importPhoneNumbers.
        FileChooser fileChooser = new FileChooser();
        fileChooser.setTitle("اختيار ملف الإرشاد الطلابي");
        fileChooser.getExtensionFilters().add(new FileChooser.ExtensionFilter("Excel files", "*.xls", "*.xlsx"));

        File phoneFile = fileChooser.showOpenDialog(null);
        if (phoneFile == null) {
            return;
        }

        showLoading(true);
        Task<Void> task = new Task<Void>() {
            @Override
            protected Void call() {
                importPhoneNumbers(phoneFile);
                Platform.runLater(() -> {
                    showLoading(false);
                    uploadLabel.setText("");
                });
                return null;
            }
        };
        new Thread(task).start();

        task.stateProperty().addListener((obs, oldState, newState) -> {
            if (newState == Worker.State.RUNNING) {
                uploadLabel.setText("يتم الآن استيراد ملف الإرشاد الطلابي ...");
            }
        });
    }

    /**
     * طريقة إدراج أرقام الجوالات للطلاب فقط (في حال تحديد المرحلة مسبقاً)
     */
    private void importPhoneNumbers(File file) {
        try {
            // This first connection exists only to check the precondition and is closed before the
            // file is opened. A stored stage is written only by updateStageInCode, so a full
            // import must have completed first.
            try (Connection checkConn = SqliteConnection.connect()) {
                if (checkConn == null) {
                    Platform.runLater(() -> showMessageBox("رسالة تنبيه !!", "لم يتم الاتصال بقاعدة البيانات!"));
                    return;
                }
                try (PreparedStatement pstmt = checkConn.prepareStatement("SELECT stage FROM code")) {
                    try (ResultSet rs = pstmt.executeQuery()) {
                        // The check fails when code has no rows, or when its first row's stage is
                        // null or empty.
                        if (!rs.next() || rs.getString("stage") == null || rs.getString("stage").isEmpty()) {
                            Platform.runLater(() -> {
                                showMessageBox("رسالة تنبيه !!", "يجب تحميل ملفات كشف بيانات الطلاب أولا ثم ملف الإرشاد الطلابي!");
                                uploadLabel.setText("");
                            });
                            return;
                        }
                    }
                }
            }

            // Reads the same layout as importFile: the label at row 3, column 1 of the first
            // sheet, then student rows on the second sheet from index 4.
            try (Workbook workbook = WorkbookFactory.create(file, null, true); Connection conn = SqliteConnection.connect()) {

                Sheet sheet0 = workbook.getSheetAt(0);
                String cellTitle = getCellValueAsString(sheet0, 3, 1);
                if (!cellTitle.contains("اسم المدرسة")) {
                    Platform.runLater(() -> {
                        showMessageBox("رسالة تنبيه !!", "الملف غير صحيح .. تأكد من رفع ملف الإرشاد الطلابي الصحيح !!");
                        uploadLabel.setText("");
                    });
                    return;
                }

                Sheet dataSheet = workbook.getSheetAt(1);

                // Rows are matched by student_id. An id absent from student changes nothing, and
                // an existing phone is overwritten by the file's value.
                String sql = "UPDATE student SET phone=? WHERE student_id=?";
                try (PreparedStatement pstmt = conn.prepareStatement(sql)) {
                    for (int r = 4; r <= dataSheet.getLastRowNum(); r++) {
                        Row row = dataSheet.getRow(r);
                        if (row == null) {
                            continue;
                        }

                        String phone = getCellValueAsString(row.getCell(1));
                        String studentId = getCellValueAsString(row.getCell(5));

                        // Rows with an empty phone or id are skipped, so a blank phone cell keeps
                        // the phone already stored.
                        if (!phone.isEmpty() && !studentId.isEmpty()) {
                            pstmt.setString(1, phone);
                            pstmt.setString(2, studentId);
                            pstmt.executeUpdate();
                        }
                    }
                }
                // The confirmation is shown whatever number of rows was actually updated,
                // including zero.
                Platform.runLater(() -> showMessageBox("رسالة تأكيد ..", "تم إضافة أرقام الجوال لطلاب الثانوي بنجاح .."));
            }
        } catch (Exception e) {
            Platform.runLater(() -> showMessageBox("خطأ أثناء الاستيراد", "ملف: " + file.getName() + "\n" + e.getMessage()));
        }
    }

    @FXML
    private void exportButtonHandler(ActionEvent event) {
        // Runs entirely on the FX thread, with no Task. Dialogs shown here are still queued by
        // showMessageBox's own runLater.
        try (Connection conn = SqliteConnection.connect()) {
            if (conn == null) {
                showMessageBox("رسالة تنبيه !!", "فشل الاتصال بقاعدة البيانات!!");
                return;
            }

            String countSql = "SELECT COUNT(*) FROM student;";
            try (PreparedStatement countStmt = conn.prepareStatement(countSql); ResultSet countRs = countStmt.executeQuery()) {
                // An empty student table ends the export before any file chooser appears.
                if (countRs.next() && countRs.getInt(1) == 0) {
                    showMessageBox("رسالة تنبيه !!", "لا توجد بيانات لتصديرها!!");
                    return;
                }
            }

            String schoolName = "المدرسة";
            String nameSql = "SELECT school_name FROM code LIMIT 1;";
            try (PreparedStatement nameStmt = conn.prepareStatement(nameSql); ResultSet nameRs = nameStmt.executeQuery()) {
                if (nameRs.next()) {
                    // Runs of whitespace become single underscores for the suggested file name;
                    // for example, "Al Noor  School" gives "Al_Noor_School.xlsx". When code has no
                    // rows, the default name stays.
                    schoolName = nameRs.getString("school_name").replaceAll("\\s+", "_");
                }
            }

            FileChooser fileChooser = new FileChooser();
            fileChooser.setTitle("حفظ ملف التصدير");
            fileChooser.getExtensionFilters().add(new FileChooser.ExtensionFilter("Excel files", "*.xlsx"));
            fileChooser.setInitialFileName(schoolName + ".xlsx");

            File file = fileChooser.showSaveDialog(null);
            // Cancelling the save dialog returns before any workbook is created.
            if (file == null) {
                return;
            }

            Workbook workbook = new XSSFWorkbook();
            Sheet sheet = workbook.createSheet("Students");
            // The sheet is set right-to-left, so column 0 appears at the right edge.
            sheet.setRightToLeft(true);

            Font headerFont = workbook.createFont();
            headerFont.setBold(true);

            CellStyle headerStyle = workbook.createCellStyle();
            headerStyle.setFont(headerFont);
            headerStyle.setAlignment(HorizontalAlignment.CENTER);
            headerStyle.setVerticalAlignment(VerticalAlignment.CENTER);
            headerStyle.setFillForegroundColor(IndexedColors.LIGHT_CORNFLOWER_BLUE.getIndex());
            headerStyle.setFillPattern(FillPatternType.SOLID_FOREGROUND);
            headerStyle.setBorderBottom(BorderStyle.THIN);
            headerStyle.setBorderTop(BorderStyle.THIN);
            headerStyle.setBorderLeft(BorderStyle.THIN);
            headerStyle.setBorderRight(BorderStyle.THIN);

            CellStyle cellStyle = workbook.createCellStyle();
            cellStyle.setAlignment(HorizontalAlignment.CENTER);
            cellStyle.setVerticalAlignment(VerticalAlignment.CENTER);
            cellStyle.setBorderBottom(BorderStyle.THIN);
            cellStyle.setBorderTop(BorderStyle.THIN);
            cellStyle.setBorderLeft(BorderStyle.THIN);
            cellStyle.setBorderRight(BorderStyle.THIN);

            // The name column gets its own style, right-aligned instead of centered; all other
            // styles share the thin border on all four sides.
            CellStyle nameCellStyle = workbook.createCellStyle();
            nameCellStyle.setAlignment(HorizontalAlignment.RIGHT);
            nameCellStyle.setVerticalAlignment(VerticalAlignment.CENTER);
            nameCellStyle.setBorderBottom(BorderStyle.THIN);
            nameCellStyle.setBorderTop(BorderStyle.THIN);
            nameCellStyle.setBorderLeft(BorderStyle.THIN);
            nameCellStyle.setBorderRight(BorderStyle.THIN);

            Row header = sheet.createRow(0);
            header.setHeightInPoints(20);

            String[] headers = {"رقم الهوية", "الإسم الرباعي", "الصف", "الفصل", "رقم الجوال"};
            for (int i = 0; i < headers.length; i++) {
                Cell cell = header.createCell(i);
                cell.setCellValue(headers[i]);
                cell.setCellStyle(headerStyle);
                int widthChars = (i == 1) ? 20 : 15;
                // Column width is set in 1/256 of a character. The name column gets 20 × 256 =
                // 5120 units, and the others get 15 × 256 = 3840.
                sheet.setColumnWidth(i, widthChars * 256);
            }

            // The column order of this SELECT must match the headers array, because values are
            // copied by index into columns 0 to 4.
            String dataSql = "SELECT student_id, student_name, alsaf, alfasel, phone FROM student;";
            try (PreparedStatement dataStmt = conn.prepareStatement(dataSql); ResultSet rs = dataStmt.executeQuery()) {
                int rowIndex = 1;
                while (rs.next()) {
                    Row row = sheet.createRow(rowIndex++);
                    for (int i = 0; i < 5; i++) {
                        Cell cell = row.createCell(i);
                        // Every value is written as a string cell, so ids and phones are stored as
                        // text rather than numbers.
                        cell.setCellValue(rs.getString(i + 1));
                        if (i == 1) {
                            cell.setCellStyle(nameCellStyle);
                        } else {
                            cell.setCellStyle(cellStyle);
                        }
                    }
                }
            }

            // The stream is closed by try-with-resources before the workbook itself is closed.
            try (FileOutputStream out = new FileOutputStream(file)) {
                workbook.write(out);
            }
            workbook.close();

            showMessageBox("رسالة تأكيد ..", "تم تصدير قاعدة البيانات بنجاح ..");

        } catch (Exception e) {
            e.printStackTrace();
            showMessageBox("رسالة تنبيه !!", "حدث خطأ أثناء تصدير البيانات:\n" + e.getMessage());
        }
    }
}
