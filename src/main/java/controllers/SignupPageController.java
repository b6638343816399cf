/*
 * Validates a school's name, city and phone from a form, then records the sign-up in a remote
 * MySQL table and in the local SQLite `signup` table. The click handler opens both connections and
 * passes them to `serverSignUpUser`. That method either increments the `signupCount` of an
 * existing row with the same phone or inserts a new row with count 1. In both cases it then calls
 * `localSignUpUser`, which inserts a local row with `is_signup` "YES", today's date encrypted, and
 * an HMAC of that date. Outcomes are shown in JFoenix dialogs layered on `stackPane`.
 */
package controllers;

import com.jfoenix.controls.JFXButton;
import com.jfoenix.controls.JFXDialog;
import com.jfoenix.controls.JFXDialogLayout;

import helpers.CryptoUtils;
import helpers.HashUtils;

import java.net.URL;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.time.LocalDate;
import java.util.ResourceBundle;

import javafx.application.Platform;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.layout.StackPane;

import main.MysqlConnection;
import main.SqliteConnection;

public class SignupPageController implements Initializable {

    @FXML
    private StackPane stackPane;
    @FXML private TextField schoolName;
    @FXML private TextField schoolPhone;
    @FXML private TextField schoolCity;
    @FXML private Button signupButton;
    
    @Override
    public void initialize(URL url, ResourceBundle resourceBundle) {
        
    }
    /**
     * Plain alert: no confirmation callback and no custom body, so the single OK button only
     * closes the dialog.
     */
    private void showMessageBox(String title, String message) {
        showMessageBox(title, message, false, null, null);
    }
    
    /**
     * `customContent` takes precedence over `message`; when both are null the dialog has no body.
     * Cancel appears only when `isConfirmation` is true and `onConfirm` is non-null; otherwise
     * this falls back to a single OK button that just closes.
     */
    private void showMessageBox(String title, String message, boolean isConfirmation, Runnable onConfirm, Node customContent) {
        // ✅ إنشاء عنوان النافذة
        Label dialogTitle = new Label(title);
        dialogTitle.getStyleClass().add("dialog-title");

        // ✅ محتوى النافذة الرئيسي
        JFXDialogLayout dialogContent = new JFXDialogLayout();
        dialogContent.setHeading(dialogTitle);
        dialogContent.getStyleClass().add("dilogContent");

        // ✅ إضافة النص إذا لم يكن هناك `customContent`
        if (customContent != null) {
            dialogContent.setBody(customContent);
        } else if (message != null) {
            Label dialogMsg = new Label(message);
            dialogMsg.setWrapText(true);
            dialogMsg.setMaxWidth(460);
            dialogMsg.getStyleClass().add("dialog-message");
            dialogContent.setBody(dialogMsg);
        }

        // ✅ زر "موافق"
        JFXButton okButton = new JFXButton("موافق");
        okButton.setButtonType(JFXButton.ButtonType.RAISED);

        // ✅ إنشاء النافذة
        JFXDialog dialog = new JFXDialog(stackPane, dialogContent, JFXDialog.DialogTransition.CENTER);
        
        // ✅ إذا كانت النافذة `Confirmation Alert`
        if (isConfirmation && onConfirm != null) {
            JFXButton cancelButton = new JFXButton("إلغاء");
            cancelButton.setButtonType(JFXButton.ButtonType.RAISED);
            
            // The blank Labels act as spacers between and after the buttons.
            dialogContent.setActions(okButton,new Label(" "), cancelButton,new Label("      "));

            // The dialog is closed before the callback runs, so the callback executes with the
            // dialog already dismissed.
            okButton.setOnAction(event -> {
                dialog.close();
                onConfirm.run();
            });

            cancelButton.setOnAction(event -> dialog.close());

        } else {
            dialogContent.setActions(okButton,new Label("      "));
            okButton.setOnAction(event -> dialog.close());
        }

        // Showing is queued on the FX application thread with `runLater`, so the dialog appears
        // after the current event handler returns.
        Platform.runLater(dialog::show);
    }

    @FXML
    private void signupButton_Handeller(ActionEvent event) {
        // All three trimmed fields must be non-empty, and the trimmed phone must be exactly ten
        // digits starting with 05. For example, "0512345678" passes, while "051234567" (nine
        // digits) and "0612345678" fail.
        if(schoolName.getText().trim().isEmpty() || schoolCity.getText().trim().isEmpty() || schoolPhone.getText().trim().isEmpty()
          || !schoolPhone.getText().trim().matches("^[0][5][0-9]{8}$")){
            showMessageBox("رسالة تنبيه !!", "أدخلت قيمة غير صحيحة في أحد الحقول !!");
            return;
        }
        try {
            // The button is disabled while the remote and local writes run, and re-enabled only
            // after both connections are closed.
            signupButton.setDisable(true);
            Connection serverConn = MysqlConnection.connect();
            // Without a MySQL connection the program exits with status 1 right after queuing the
            // alert.
            if(serverConn == null){
                showMessageBox("رسالة تنبيه !!","فشل الاتصال بقاعدة بيانات MySQL، سيتم إغلاق البرنامج.");
                System.exit(1);
            }
            Connection localConn = SqliteConnection.connect();
            if(localConn == null){
                showMessageBox("رسالة تنبيه !!","فشل الاتصال بقاعدة بيانات SQLite، سيتم إغلاق البرنامج.");
                System.exit(1);
            }
            serverSignUpUser(serverConn, schoolName.getText(), schoolPhone.getText(), schoolCity.getText(), localConn);

            // The form is cleared once `serverSignUpUser` returns. That happens even when its
            // writes fail, because it catches its own exceptions.
            schoolName.setText("");
            schoolPhone.setText("");
            schoolCity.setText("");
            
            localConn.close();
            serverConn.close();
            signupButton.setDisable(false);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    private void serverSignUpUser(Connection serverConn, String schoolName, String schoolPhone, String schoolCity, Connection localConn){
        try {
            // Check if schoolPhone exists or not
            String sql = "SELECT signupCount FROM signupTable WHERE schoolPhone = ?;";
            PreparedStatement check = serverConn.prepareStatement(sql);
            check.setString(1, schoolPhone);
            ResultSet rs = check.executeQuery();
            LocalDate today = LocalDate.now();
            // Only the first matching row is read and updated.
            if (rs.next()) {
                // Found it - get current count and increment it
                int currentCount = rs.getInt("signupCount");
                rs.close();
                check.close();

                String updateSql = "UPDATE signupTable SET signupCount = ? WHERE schoolPhone = ?;";
                PreparedStatement updateStmt = serverConn.prepareStatement(updateSql);
                // The count is read and written back plus one in two separate statements; for
                // example, a stored 3 becomes 4.
                updateStmt.setInt(1, currentCount + 1);
                updateStmt.setString(2, schoolPhone);
                updateStmt.executeUpdate();
                updateStmt.close();

                // "YES" is the non-empty `is_signup` value that MainFXMLController treats as
                // signed up.
                localSignUpUser(localConn, schoolName, schoolPhone, schoolCity, "YES", today);
                showMessageBox(schoolName, "تمت عملية التحقق من الحساب ..");
            } else {
                // School phone not found - insert new record
                sql = "INSERT INTO signupTable(schoolName, schoolPhone, schoolCity, signupCount) VALUES (?, ?, ?, ?);";
                PreparedStatement pstmt1 = serverConn.prepareStatement(sql);
                pstmt1.setString(1, schoolName);
                pstmt1.setString(2, schoolPhone);
                pstmt1.setString(3, schoolCity);
                // A new server row starts with `signupCount` 1.
                pstmt1.setInt(4, 1);

                pstmt1.executeUpdate();
                pstmt1.close();


                localSignUpUser(localConn, schoolName, schoolPhone, schoolCity, "YES", today);

                showMessageBox("رسالة تأكيد !!","تمت عملية التسجيل بنجاح ..");
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }


    }

    /**
     * Every call inserts a new local row rather than updating one, so repeated sign-ups on the
     * same machine add rows; MainFXMLController reads only the first row. Errors are printed and
     * not reported to the caller.
     */
    private void localSignUpUser(Connection localConn, String schoolName, String schoolPhone, String schoolCity, String is_signup, LocalDate signupDate) {
        try {
            // Convert LocalDate to String (ISO-8601 format)
            String dateStr = signupDate.toString();

            // Encrypt the date before storing it
            String encrypted_date = CryptoUtils.encrypt(dateStr);
            // The HMAC is computed over the plain date string, not over `encrypted_date`.
            String hmac = HashUtils.generateHMAC(dateStr);

            String sql2 = "INSERT INTO signup(schoolName, schoolPhone, schoolCity, is_signup, encrypted_date, hmac) VALUES (?, ?, ?, ?, ?, ?);";

            PreparedStatement pstmt2 = localConn.prepareStatement(sql2);
            pstmt2.setString(1, schoolName);
            pstmt2.setString(2, schoolPhone);
            pstmt2.setString(3, schoolCity);
            pstmt2.setString(4, is_signup);
            pstmt2.setString(5, encrypted_date);
            pstmt2.setString(6, hmac);

            pstmt2.executeUpdate();
            pstmt2.close();

        } catch (Exception e) {
            // A failed local insert only prints its message, so the caller still shows its success
            // dialog.
            System.out.println(e.getMessage());
        }
    }

    
}
