/*
 * Decides whether the program may run, then shows the school's name and type on the start page.
 * Once today is past a fixed cutoff date, initialize reads the registered phone from the local
 * SQLite signup table and checks its status in the MySQL signupTable. A missing phone or a status
 * other than active shows a warning dialog and exits the application five seconds later.
 * Otherwise, or before the cutoff, getDataFromCodeTable fills the two school fields from the local
 * code table and initialize copies them into the labels. Every dialog is a JFoenix dialog layered
 * over the injected StackPane.
 */
package controllers;

import com.jfoenix.controls.JFXButton;
import com.jfoenix.controls.JFXDialog;
import com.jfoenix.controls.JFXDialogLayout;

import java.net.URL;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.time.LocalDate;
import java.util.ResourceBundle;

import javafx.animation.PauseTransition;
import javafx.application.Platform;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.scene.layout.StackPane;
import javafx.util.Duration;

import main.MysqlConnection;
import main.SqliteConnection;

public class StartPageController implements Initializable {

    @FXML
    private StackPane stackPane;
    @FXML
    private Label schoolNameInfo;
    @FXML
    private Label schoolTypeInfo;

    /**
     * Filled by getDataFromCodeTable and then copied to the labels; initialize resets them to
     * empty strings first, so an empty code table leaves both labels blank.
     */
    private String school_name;
    private String school_type;

    // ============================================================
    // البرنامج لن يتحقق من السيرفر إلا إذا كان تاريخ اليوم بعد هذا التاريخ
    // ============================================================
    private static final LocalDate CHECK_LICENSE_AFTER = LocalDate.of(2026, 3, 1);

    /**
     * The licence gate runs before any data loads, and each failing branch returns early, so the
     * labels stay unset while the exit timer counts down.
     */
    @Override
    public void initialize(URL url, ResourceBundle rb) {
        school_name = "";
        school_type = "";

        // فحص الهاتف من السيرفر فقط إذا تجاوزنا التاريخ المحدد
        LocalDate today = LocalDate.now();
        // isAfter is strict, so on the cutoff day itself the server is not consulted.
        if (today.isAfter(CHECK_LICENSE_AFTER)) {

            String userPhone = getSchoolPhoneLocal();
            if (userPhone == null || userPhone.isEmpty()) {
                showMessageBox("رسالة تنبيه !!", "يرجى التسجيل في البرنامج أولاً ..");
                // The five-second pause gives the user time to read the dialog before
                // Platform.exit closes the JavaFX application; the return keeps later steps from
                // running meanwhile.
                PauseTransition pause = new PauseTransition(Duration.seconds(5));
                pause.setOnFinished(event -> Platform.exit());
                pause.play();
                return;
            }

            // This is also false when MySQL cannot be reached, when no row matches the phone, or
            // when the query throws, so any of these stops the program.
            boolean canRun = checkStatusOnServer(userPhone);
            if (!canRun) {
                showMessageBox("رسالة تنبيه !!", "يرجى التواصل مع الدعم الفني على الرقم 0500000000 ..");
                PauseTransition pause = new PauseTransition(Duration.seconds(5));
                pause.setOnFinished(event -> Platform.exit());
                pause.play();
                return;
            }

        } 

        getDataFromCodeTable();
        schoolNameInfo.setText(school_name);
        schoolTypeInfo.setText(school_type);
    }

    private void showMessageBox(String title, String message) {
        showMessageBox(title, message, false, null, null);
    }

    /**
     * The body is customContent when given, otherwise a wrapped message label. A cancel button is
     * added only when isConfirmation is true and onConfirm is non-null; OK then closes the dialog
     * before running onConfirm. In every other case OK only closes the dialog. The blank labels
     * act as spacing between the buttons.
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

            okButton.setOnAction(event -> {
                dialog.close();
                onConfirm.run();
            });
            cancelButton.setOnAction(event -> dialog.close());
        } else {
            dialogContent.setActions(okButton, new Label("      "));
            okButton.setOnAction(event -> dialog.close());
        }

        // runLater defers showing the dialog until the current FX event, such as initialize, has
        // returned.
        Platform.runLater(dialog::show);
    }

    /**
     * Returns schoolPhone from the first signup row, or null when there is no row, the connection
     * is null, or any exception is caught; initialize treats null and empty alike.
     */
    private String getSchoolPhoneLocal() {
        try (Connection conn = SqliteConnection.connect()) {
            if (conn == null) {
                showMessageBox("رسالة تنبيه !!", "فشل الاتصال بقاعدة بيانات SQLite، سيتم إغلاق البرنامج.");
                return null;
            }
            String sql = "SELECT schoolPhone FROM signup LIMIT 1;";
            PreparedStatement pstmt = conn.prepareStatement(sql);
            ResultSet rs = pstmt.executeQuery();
            if (rs.next()) {
                return rs.getString("schoolPhone");
            }
            rs.close();
            pstmt.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns true only when the first row matching the phone has status active, compared ignoring
     * case.
     */
    private boolean checkStatusOnServer(String schoolPhone) {
        String sql = "SELECT status FROM signupTable WHERE schoolPhone = ?;";
        try (Connection conn = MysqlConnection.connect()) {
            if (conn == null) {
                showMessageBox("رسالة تنبيه !!", "فشل الاتصال بقاعدة بيانات MySQL، سيتم إغلاق البرنامج.");
                return false;
            }
            PreparedStatement pstmt = conn.prepareStatement(sql);
            pstmt.setString(1, schoolPhone);
            ResultSet rs = pstmt.executeQuery();
            if (rs.next()) {
                String status = rs.getString("status");
                // Putting the literal first makes a null status compare as false rather than
                // throw; for example ACTIVE passes while suspended fails.
                return "active".equalsIgnoreCase(status);
            }
            rs.close();
            pstmt.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Copies school_name and school_type from the first row of the local code table. When the
     * table has no rows, both fields keep the values they already hold. SQL errors are printed
     * only.
     */
    private void getDataFromCodeTable() {
        try (Connection conn = SqliteConnection.connect()) {
            if (conn == null) {
                showMessageBox("رسالة تنبيه !!", "فشل الاتصال بقاعدة بيانات SQLite، سيتم إغلاق البرنامج.");
                System.exit(1);
            }
            String sql = "SELECT * FROM code;";
            PreparedStatement pstmt = conn.prepareStatement(sql);
            ResultSet rs = pstmt.executeQuery();
            if (rs.next()) {
                school_name = rs.getString("school_name");
                school_type = rs.getString("school_type");
            }
            rs.close();
            pstmt.close();
        } catch (SQLException e) {
            System.out.println(e.getMessage());
        }
    }
}
