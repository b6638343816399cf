package controllers;

import com.jfoenix.controls.JFXButton;
import com.jfoenix.controls.JFXDialog;
import com.jfoenix.controls.JFXDialogLayout;
import com.jfoenix.controls.JFXSpinner;

import helpers.ModelStudentTable;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import javafx.application.Platform;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Label;
import javafx.scene.control.MenuButton;
import javafx.scene.control.TableView;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.scene.text.Text;

import javax.swing.JOptionPane;

import main.SqliteConnection;

/**
 * Controller for the student page. It converts the students of one saf and fasel to انتساب, and
 * deletes a whole saf or a single fasel together with its students.
 */
public class StudentPageController implements Initializable {

    // <editor-fold defaultstate="collapsed" desc="Fxml vars">
    // جميع العناصر الخاصة بواجهة المستخدم في صفحة الطلبة
    @FXML
    private JFXButton convert_intezamButton; 
    
    @FXML
    private StackPane stackPane;

    @FXML
    private Label studentNum;

    @FXML
    private MenuButton studentSafMenu, studentFaselMenu;

    @FXML
    private TableView<ModelStudentTable> studentTable;

    @FXML
    private JFXButton convert_intesabButton;

    @FXML
    private JFXButton insertButton, editButton, deleteButton, destribute_fasel_Button, destribute_saf_Button ,destribute_lagna_Button;
    
    @FXML
    private JFXSpinner loadingSpinner;
    // </editor-fold>
    private Connection conn;

    

    // <editor-fold defaultstate="collapsed" desc="Buttons Handellers">
    
    @FXML
    private void convert_intesabButtonHandeller(ActionEvent event) {
        // حفظ نص قائمة العمل في متغير سترنك

        String check_studentSafMenu = studentSafMenu.getText();
        String check_studentFaselMenu = studentFaselMenu.getText();
        // تاكد ٌاولا من اختيار كل من الصف والفصل
        if (check_studentSafMenu.equals("الكل") || check_studentSafMenu.equals("صف الانتساب")
            || check_studentFaselMenu.equals("الكل")) {
            Text dilogHeading = new Text("رسالة تنبيه !!");
            Text dilogMsg = new Text("للتحويل من انتظام الى انتساب : \n اختر اولا الصف ثم الفصل !!");

            JFXDialogLayout dialogContent = new JFXDialogLayout();
            dialogContent.setHeading(dilogHeading);
            dialogContent.setBody(dilogMsg);
            dialogContent.getStyleClass().add("dilogContent");
            JFXButton close = new JFXButton("اغلاق");
            close.setButtonType(JFXButton.ButtonType.RAISED);
            dialogContent.setActions(close, new Label("      "));
            JFXDialog dialog = new JFXDialog(stackPane, dialogContent, JFXDialog.DialogTransition.CENTER);
            close.setOnAction((ev) -> {
                dialog.close();
            });

            Platform.runLater(() -> {
                dialog.show();
            });

        }
        else{

        // لم يتم اختيار صف او فصل من القائمة
        if (check_studentSafMenu.equals("الكل") || check_studentSafMenu.equals("صف الانتساب")
            || check_studentFaselMenu.equals("الكل")) {
            
        } // تم اختيار الصف والفصل فعلا
        else {
            // Each conversion opens its own connection. If it is null, a message box is shown and
            // the whole process exits with status 1.
            Connection conn = SqliteConnection.connect();
            if (conn == null) {
                JOptionPane.showMessageDialog(null, "will exit now!!");
                System.exit(1);
            }
            
            // تعطيل العناصر واظهار الدولاب
            new Thread(() -> {
                // This disables every control that could change the selected saf or fasel, or
                // start another database change, while the conversion runs.
                Platform.runLater(() -> {
                    studentSafMenu.setDisable(true);
                    studentFaselMenu.setDisable(true);
                    convert_intezamButton.setDisable(true);
                    convert_intesabButton.setDisable(true);

                    insertButton.setDisable(true);
                    editButton.setDisable(true);
                    deleteButton.setDisable(true);

                    destribute_fasel_Button.setDisable(true);
                    destribute_saf_Button.setDisable(true);
                    destribute_lagna_Button.setDisable(true);

                    loadingSpinner.setVisible(true);
                });
                
        
                try {
                    // اولا جلب معرفات الطلاب الذو ينتمون لصف وفصل معين
                    String sql = "SELECT id FROM student WHERE alsaf = ? and alfasel = ?;";
                    // Students are matched by exact equality with the menu texts for both alsaf
                    // and alfasel.
                    PreparedStatement pstmt = conn.prepareStatement(sql);

                    pstmt.setString(1, check_studentSafMenu);
                    pstmt.setString(2, check_studentFaselMenu);
                    
                    ResultSet rs = pstmt.executeQuery();

                     // This runs one UPDATE per id found. With 30 students in the chosen fasel, 30
                     // separate statements run. The status is overwritten whatever its current
                     // value.
                     while (rs.next()) {
                         
                        // تحويل حالة كل طالب في الصف والفصل المختار الى انتساب

                        String sql2 = "Update student set status = ? where id = ?;";
                        PreparedStatement pstmt2 = conn.prepareStatement(sql2);
                        pstmt2.setString(1, "انتساب");
                        pstmt2.setString(2, rs.getString("id"));
                        pstmt2.executeUpdate();
                        pstmt2.close();
                     }
                     rs.close();
                     pstmt.close();
                     
                    // Display confirmation message
                    Text dilogHeading = new Text("رسالة تأكيد ..");
                    // The names come from the values captured before the thread started, not from
                    // the menus at this moment.
                    Text dilogMsg = new Text("تم تحويل الصف : " + check_studentSafMenu + "  فصل : " + check_studentFaselMenu + "\n الى الانتساب ..");
                    
                    JFXDialogLayout dialogContent = new JFXDialogLayout();
                    dialogContent.setHeading(dilogHeading);
                    dialogContent.setBody(dilogMsg);
                    dialogContent.getStyleClass().add("dilogContent");
                    JFXButton close = new JFXButton("اغلاق");
                    close.setButtonType(JFXButton.ButtonType.RAISED);
                    dialogContent.setActions(close, new Label("      "));
                     JFXDialog dialog1 = new JFXDialog(stackPane, dialogContent, JFXDialog.DialogTransition.CENTER);
                    close.setOnAction((ev) -> {
                        dialog1.close();
                    });

                    Platform.runLater(() -> {
                        dialog1.show();
                    });

                } catch (SQLException e) {
                    // On failure the message is only printed and no confirmation is shown. The
                    // block below is outside the try, so the controls are re-enabled either way.
                    System.out.println(e.getMessage());

                }

                // اخفاء عناصر الدولاب وتفعيل ازرار جميع العناصر مرة اخرى
                Platform.runLater(() -> {
                    loadingSpinner.setVisible(false);
                    
                    studentSafMenu.setDisable(false);
                    studentFaselMenu.setDisable(false);
                    convert_intezamButton.setDisable(false);
                    convert_intesabButton.setDisable(false);

                    insertButton.setDisable(false);
                    editButton.setDisable(false);
                    deleteButton.setDisable(false);

                    destribute_fasel_Button.setDisable(false);
                    destribute_saf_Button.setDisable(false);
                    destribute_lagna_Button.setDisable(false);
                    
                    //  تحديث جدول الطلبة
                    String saf = studentSafMenu.getText();
                    String fasel = studentFaselMenu.getText();
                    if (saf.equals("الكل")) {
                        showTable_saf_alkul(conn);
                    } else if (saf.equals("صف الانتساب")) {
                        showTableIntesab(conn);
                    } else if (fasel.equals("الكل")) {
                        showTable_for_this_saf(conn, saf);
                    } else {
                        showTable_for_this_fasel(conn, saf, fasel);
                    }
                    
                    //  إغلاق الاتصال بقاعدة البيانات
                    try {
                        // The connection is closed only after the refresh, because the showTable
                        // methods are passed this connection. An error while closing is ignored.
                        conn.close();
                    } catch (SQLException ex) {
                    }
                });
            }
        ).start();
    }
        }
}

    

    /**
     * Deletes the selected saf, or one fasel of it, after a confirmation dialog. Nothing is
     * deleted until موافق is pressed.
     */
    @FXML
    //  طريقة معالجة حدث النفر على زر الحذف
    private void delete_saf_faselHandeller(ActionEvent event) {
            // حفظ قيم صف والفصل المختار من القائمة في متغيرات
            String selectedSaf = studentSafMenu.getText();
            String selectedFasel = studentFaselMenu.getText();
            // With no saf chosen, a warning is shown and the method returns before any
            // confirmation is built.
            if (selectedSaf.equals("الكل")) {
                // Display warning message
                Text warningHeading = new Text("رسالة تنبيه !!");
                Text warningMsg = new Text("يجب اختيار اسم الصف قبل عملية حذف \n الصف أو الفصل !!");

                VBox warningBody = new VBox(4, warningHeading, warningMsg);
                JFXDialogLayout warningLayout = new JFXDialogLayout();
                warningLayout.setBody(warningBody);
                warningLayout.getStyleClass().add("dilogContent");
                JFXButton closeWarning = new JFXButton("إغلاق");
                closeWarning.setButtonType(JFXButton.ButtonType.RAISED);
                warningLayout.setActions(closeWarning);
                JFXDialog warningDialog = new JFXDialog(stackPane, warningLayout, JFXDialog.DialogTransition.CENTER);
                closeWarning.setOnAction((ev) -> {
                    warningDialog.close();
                });
                warningDialog.show();
                return;
            }

            // Display confirmation message
            Text confirmHeading = new Text("رسالة تنبيه !!");
            VBox confirmBody;
            // Fasel "الكل" means the whole saf is deleted, and the message changes to match.
            if (selectedFasel.equals("الكل")) {
                Text confirmMsg = new Text("هل تريد حذف الصف " + selectedSaf + "؟");
                confirmBody = new VBox(4, confirmHeading, confirmMsg);
            } else {
                Text confirmMsg1 = new Text("هل تريد حذف الفصل " + selectedFasel + " من الصف");
                Text confirmMsg2 = new Text(selectedSaf + "؟");
                confirmBody = new VBox(4, confirmHeading, confirmMsg1, confirmMsg2);
            }
            JFXDialogLayout confirmLayout = new JFXDialogLayout();
            confirmLayout.setBody(confirmBody);
            confirmLayout.getStyleClass().add("dilogContent");
            JFXButton closeConfirm = new JFXButton("موافق");
            closeConfirm.setButtonType(JFXButton.ButtonType.RAISED);
            JFXButton closeConfirm2 = new JFXButton("إلغاء");
            closeConfirm2.setButtonType(JFXButton.ButtonType.RAISED);
            confirmLayout.setActions(closeConfirm, new Label("   "), closeConfirm2);

            JFXDialog confirmDialog = new JFXDialog(stackPane, confirmLayout, JFXDialog.DialogTransition.CENTER);
            closeConfirm2.setOnAction((ev) -> {
                confirmDialog.close();
            });
            // The deletes run on the FX thread, using the conn field rather than a new connection.
            closeConfirm.setOnAction((e) -> {
                boolean deleteWholeSaf = selectedFasel.equals("الكل");
                try {
                    
                    // ────────────────────────────────────────────────
                    // 1) حذف السجلات المرتبطة بهذا الصف أو الفصل
                    // ────────────────────────────────────────────────
                    if (deleteWholeSaf && selectedSaf.equals("صف الانتساب")) {
                        // حذف كل طلاب الانتساب ثم الفصول التي لم يعد فيها طلاب
                        try (PreparedStatement p = conn.prepareStatement(
                            "DELETE FROM student WHERE status = ?;")) {
                            p.setString(1, "انتساب");
                            p.executeUpdate();
                        }
                        // This runs after the student delete so NOT EXISTS sees those students
                        // gone. It removes every fasel row without a matching student in any saf,
                        // not only in صف الانتساب.
                        try (PreparedStatement p = conn.prepareStatement(
                            "DELETE FROM fasel WHERE NOT EXISTS (    SELECT 1 FROM student     WHERE student.alsaf = fasel.saf_name       AND student.alfasel = fasel.fasel_name);")) {
                            p.executeUpdate();
                        }
                        
                    } else if (deleteWholeSaf) {
                        // صف عادي → صف + فصوله + طلابه
                        try (PreparedStatement p = conn.prepareStatement(
                             "DELETE FROM student WHERE alsaf = ?;")) {
                            p.setString(1, selectedSaf);
                            p.executeUpdate();
                        }
                        try (PreparedStatement p = conn.prepareStatement(
                             "DELETE FROM fasel WHERE saf_name = ?;")) {
                            p.setString(1, selectedSaf);
                            p.executeUpdate();
                        }
                        try (PreparedStatement p = conn.prepareStatement(
                             "DELETE FROM saf WHERE saf_name = ?;")) {
                            p.setString(1, selectedSaf);
                            p.executeUpdate();
                        }
                    } else {
                        // فصل معيّن
                        try (PreparedStatement p = conn.prepareStatement(
                             "DELETE FROM student WHERE alsaf = ? AND alfasel = ?;")) {
                            p.setString(1, selectedSaf);
                            p.setString(2, selectedFasel);
                            p.executeUpdate();
                        }
                        try (PreparedStatement p = conn.prepareStatement(
                             "DELETE FROM fasel WHERE saf_name = ? AND fasel_name = ?;")) {
                            p.setString(1, selectedSaf);
                            p.setString(2, selectedFasel);
                            p.executeUpdate();
                        }
                    }
                    // The saf menu is rebuilt after the deletes so removed names no longer appear.
                    populateSafMenu();
                    
                    // After deleting a regular saf, the selection falls back to "الكل". After
                    // deleting "صف الانتساب", the selection stays on it. After deleting a fasel,
                    // the saf stays selected and the fasel resets to "الكل".
                    if (deleteWholeSaf) {
                        if (selectedSaf.equals("صف الانتساب")) {
                            studentSafMenu.setText("صف الانتساب");
                            populateFaselMenu("صف الانتساب");
                            showTableIntesab(conn);
                        } else {
                            studentSafMenu.setText("الكل");
                            populateFaselMenu("الكل");
                            showTable_saf_alkul(conn);
                        }
                    } else {
                        studentSafMenu.setText(selectedSaf);
                        populateFaselMenu(selectedSaf);
                        
                        studentFaselMenu.setText("الكل");
                        showTable_for_this_saf(conn, selectedSaf);
                    }

                } catch (SQLException ex) {
                    ex.printStackTrace();
                }

                // The dialog closes whether the deletes succeeded or failed.
                confirmDialog.close();
            });
            confirmDialog.show();
        }

    // </editor-fold>

}
