package controllers;

import com.jfoenix.controls.JFXButton;
import com.jfoenix.controls.JFXDialog;
import com.jfoenix.controls.JFXDialogLayout;
import com.jfoenix.controls.JFXSpinner;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import javafx.application.Platform;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.scene.control.MenuButton;
import javafx.scene.layout.StackPane;
import javafx.scene.text.Text;

import javax.swing.JOptionPane;

import main.SqliteConnection;

/**
 * Controller for the student page. The two distribution handlers renumber seats, reset lagna data
 * and reload the table view that matches the current menus.
 */
public class StudentPageController implements Initializable {
    /**
     * Host pane for the confirmation dialog shown after a distribution.
     */
    @FXML
    private StackPane stackPane;

    @FXML
    private MenuButton studentSafMenu;

    @FXML
    private MenuButton studentFaselMenu;

    @FXML
    private JFXButton convert_intezamButton;

    @FXML
    private JFXButton convert_intesabButton;

    @FXML
    private JFXButton insertButton;

    @FXML
    private JFXButton editButton;

    @FXML
    private JFXButton deleteButton;


    @FXML
    private JFXButton destribute_fasel_Button;

    @FXML
    private JFXButton destribute_saf_Button;

    @FXML
    private JFXButton destribute_lagna_Button;

    /**
     * Shown only while a distribution thread is running.
     */
    @FXML
    private JFXSpinner loadingSpinner;



    /**
     * Handles the fasel distribution button. It gives every student a seat number and resets their
     * lagna assignment. It records the run as "YES-F" and calls fill_lagna_F_table. The database
     * work runs on a separate thread.
     */
    @FXML
    private void destribute_fasel_Button_Handeller(ActionEvent event) {
        Connection conn = SqliteConnection.connect();
        // A missing connection ends the whole application with exit code 1, before any thread is
        // started.
        if (conn == null) {
            JOptionPane.showMessageDialog(null, "will exit now!!");
            System.exit(1);
        }

        // The connection opened above is used by this thread and closed at the end of its try
        // block. The controls are disabled for the duration, so the distribution cannot be started
        // twice at once.
        Thread th = new Thread(new Runnable() {
            @Override
            public void run() {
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
                try {
                    String name = "";
                    String sql = "";
                    PreparedStatement pstmt;
                    ResultSet rs;
                    // base seat number per grade level
                    int[] seatNumForSaf = {1000 , 2000 , 3000 , 4000 , 5000 , 6000 , 7000};
                    int countForArray = 0;
                    sql = "SELECT saf_name FROM saf ORDER BY saf_id ASC;";
                    pstmt = conn.prepareStatement(sql);
                    rs = pstmt.executeQuery();
                    // Each grade name sets the base index. A name matched by no branch keeps the
                    // previous grade's index plus one. Only seven bases exist, so the index has to
                    // stay within 0 to 6.
                    while(rs.next()){
                        name = rs.getString("saf_name");
                        if(name.equals("الثالث الابتدائي")){
                            countForArray=2;
                        }else if(name.equals("الرابع الابتدائي")){
                            countForArray=3;
                        }else if(name.equals("الخامس الابتدائي")){
                            countForArray=4;
                        }else if(name.equals("السادس الابتدائي")){
                            countForArray=5;
                        }else if(name.equals("الأول المتوسط") || name.equals("الأول الثانوي")){
                            countForArray=0;
                        }else if(name.equals("الثاني المتوسط") || name.equals("الثاني الثانوي")){
                            countForArray=1;
                        }
                        else if(name.equals("الثالث المتوسط") || name.equals("الثالث الثانوي")){
                            countForArray=2;
                        }
                        // Ordering by alfasel first gives each class a contiguous seat range
                        // inside its grade. This ordering is what separates this handler from the
                        // saf handler.
                        sql = "SELECT id, student_id FROM student WHERE status = ?" +
                                " and alsaf = ? ORDER BY alfasel, student_name ASC;";
                        pstmt = conn.prepareStatement(sql);
                        pstmt.setString(1, "انتظام");
                        pstmt.setString(2, rs.getString("saf_name"));
                        ResultSet rs2 = pstmt.executeQuery();
                        int countForStudent = 1;
                        while (rs2.next()){
                            // Every renumbered student gets lagnaID 0, so any earlier lagna
                            // assignment is dropped.
                            sql = "UPDATE student SET seatNum = ?, lagnaID = 0 WHERE id = ? and student_id = ?;";
                            pstmt = conn.prepareStatement(sql);
                            // Seat number is the grade's base plus the student's 1-based position
                            // in that grade. For example, index 2 and the third student give 3000
                            // + 3 = 3003. It is stored as a string.
                            int holdint = seatNumForSaf[countForArray];
                            holdint=holdint +countForStudent;
                            String holdSting = Integer.toString(holdint);
                            pstmt.setString(1, holdSting);
                            // The row is matched on both id and student_id as read by the SELECT
                            // above.
                            pstmt.setString(2, rs2.getString("id"));
                            pstmt.setString(3, rs2.getString("student_id"));
                            pstmt.executeUpdate();
                            pstmt.close();
                            countForStudent++;
                        }
                        rs2.close();
                        pstmt.close();
                        // After this loop, countForArray is one past the last grade's index. The
                        // second pass uses that value as the single base for every student with
                        // status "انتساب".
                        countForArray++;
                    }
                    rs.close();
                    pstmt.close();

                    sql = "SELECT saf_name FROM saf ORDER BY saf_id ASC;";
                    pstmt = conn.prepareStatement(sql);
                    rs = pstmt.executeQuery();
                    // One counter runs across all grades, so these seats are numbered
                    // consecutively regardless of grade. For example, if the last grade mapped to
                    // index 2, they get 4001, 4002, and so on.
                    int countForStudent = 1;
                    while(rs.next()){
                        sql = "SELECT id, student_id FROM student WHERE status = ? " +
                                "and alsaf = ? ORDER BY student_name ASC;";
                        pstmt = conn.prepareStatement(sql);
                        pstmt.setString(1, "انتساب");
                        pstmt.setString(2, rs.getString("saf_name"));
                        ResultSet rs2 = pstmt.executeQuery();
                        while (rs2.next()){
                            sql = "UPDATE student SET seatNum = ?, lagnaID = 0 WHERE id = ? and student_id = ?;";
                            pstmt = conn.prepareStatement(sql);
                            int holdint = seatNumForSaf[countForArray];
                            holdint=holdint +countForStudent;
                            String holdSting = Integer.toString(holdint);
                            pstmt.setString(1, holdSting);
                            pstmt.setString(2, rs2.getString("id"));
                            pstmt.setString(3, rs2.getString("student_id"));
                            pstmt.executeUpdate();
                            pstmt.close();
                            countForStudent++;
                        }
                        rs2.close();
                        pstmt.close();
                    }
                    rs.close();
                    pstmt.close();

                    // "YES-F" records that seats were numbered class by class. The saf handler
                    // writes "YES-S" instead.
                    sql = "UPDATE code SET distribute_seat_check = ?;";
                    pstmt = conn.prepareStatement(sql);
                    pstmt.setString(1, "YES-F");
                    pstmt.executeUpdate();
                    pstmt.close();

                    // Renumbering invalidates lagna distribution, so its flag goes back to "NO"
                    // before fill_lagna_F_table runs.
                    sql = "UPDATE code SET distribute_lagna_check = ?;";
                    pstmt = conn.prepareStatement(sql);
                    pstmt.setString(1, "NO");
                    pstmt.executeUpdate();
                    pstmt.close();
                    fill_lagna_F_table(conn);

                    // JFX dilog
                    Text dilogHeading = new Text("رسالة تأكيد ..");
                    Text dilogMsg= new Text("تم توزيع ارقام الجلوس على الجميع ..");
                    JFXDialogLayout dialogContent = new JFXDialogLayout();
                    dialogContent.setHeading(dilogHeading);
                    dialogContent.setBody(dilogMsg);
                    dialogContent.getStyleClass().add("dilogContent");
                    // close button
                    JFXButton close = new JFXButton("اغلاق");
                    close.setButtonType(JFXButton.ButtonType.RAISED);
                    dialogContent.setActions(close,new Label("      "));

                    JFXDialog dialog = new JFXDialog(stackPane, dialogContent, JFXDialog.DialogTransition.CENTER);
                    close.setOnAction(ev -> dialog.close());
                    // Only show() is posted to the JavaFX application thread. The dialog itself is
                    // built on this worker thread.
                    Platform.runLater(new Runnable() {
                        @Override
                        public void run() {
                            dialog.show();
                        }
                    });


                    // The reload follows the current menu texts. "الكل" in the grade menu reloads
                    // everything, and "صف الانتساب" reloads that view. Otherwise the chosen grade
                    // is shown, or a single class when the class menu is not "الكل".
                    String update_studentSafMenu = studentSafMenu.getText();
                    String update_studentFaselMenu = studentFaselMenu.getText();

                    if(update_studentSafMenu.equals("الكل")) {
                        showTable_saf_alkul(conn);
                    } else if(update_studentSafMenu.equals("صف الانتساب")) {
                        showTableIntesab(conn);
                    } else if(!update_studentSafMenu.equals("الكل") &&
                            update_studentFaselMenu.equals("الكل")){
                        showTable_for_this_saf(conn, update_studentSafMenu);
                    }else if(!update_studentSafMenu.equals("الكل") &&
                            !update_studentFaselMenu.equals("الكل")) {
                        showTable_for_this_fasel(conn,
                                update_studentSafMenu, update_studentFaselMenu);
                    }
                    conn.close();
                } catch (SQLException e) {
                    System.out.println(e.getMessage());
                }

                // These lines sit after the catch, so the controls are re-enabled whether or not a
                // SQL step failed. A failure is only printed.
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
            }
        });
        th.start();

    }

    /**
     * Handles the saf distribution button. It uses the same numbering as
     * destribute_fasel_Button_Handeller, but orders students only by name within a grade. It
     * records "YES-S" and calls fill_lagna_S_table.
     */
    @FXML
    private void destribute_saf_Button_Handeller(ActionEvent event) {
        Connection conn = SqliteConnection.connect();
        if (conn == null) {
            JOptionPane.showMessageDialog(null, "will exit now!!");
            System.exit(1);
        }
        Thread th = new Thread(new Runnable() {
            @Override
            public void run() {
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
                try {
                    String name = "";
                    String sql = "";
                    PreparedStatement pstmt;
                    ResultSet rs;
                    // base seat number per grade level
                    int[] seatNumForSaf = {1000 , 2000 , 3000 , 4000 , 5000 , 6000 , 7000};
                    int countForArray = 0;
                    sql = "SELECT saf_name FROM saf ORDER BY saf_id ASC;";
                    pstmt = conn.prepareStatement(sql);
                    rs = pstmt.executeQuery();
                    // As in the fasel handler, an unmatched grade name takes the previous index
                    // plus one.
                    while(rs.next()){
                        name = rs.getString("saf_name");
                        if(name.equals("الثالث الابتدائي")){
                            countForArray=2;
                        }else if(name.equals("الرابع الابتدائي")){
                            countForArray=3;
                        }else if(name.equals("الخامس الابتدائي")){
                            countForArray=4;
                        }else if(name.equals("السادس الابتدائي")){
                            countForArray=5;
                        }else if(name.equals("الأول المتوسط") || name.equals("الأول الثانوي")){
                            countForArray=0;
                        }else if(name.equals("الثاني المتوسط") || name.equals("الثاني الثانوي")){
                            countForArray=1;
                        }
                        else if(name.equals("الثالث المتوسط") || name.equals("الثالث الثانوي")){
                            countForArray=2;
                        }
                        // Ordering by name alone numbers a grade alphabetically across all its
                        // classes.
                        sql = "SELECT id, student_id FROM student WHERE status = ? and alsaf = ? ORDER BY student_name ASC;";
                        pstmt = conn.prepareStatement(sql);
                        pstmt.setString(1, "انتظام");
                        pstmt.setString(2, rs.getString("saf_name"));
                        ResultSet rs2 = pstmt.executeQuery();
                        int countForStudent = 1;
                        while (rs2.next()){
                            sql = "UPDATE student SET seatNum = ?, lagnaID = 0 WHERE id = ? and student_id = ?;";
                            pstmt = conn.prepareStatement(sql);
                            // Seat number is the grade's base plus the 1-based position, e.g. 1000
                            // + 1 = 1001 for the first student at index 0.
                            int holdint = seatNumForSaf[countForArray];
                            holdint=holdint +countForStudent;
                            String holdSting = Integer.toString(holdint);
                            pstmt.setString(1, holdSting);
                            pstmt.setString(2, rs2.getString("id"));
                            pstmt.setString(3, rs2.getString("student_id"));
                            pstmt.executeUpdate();
                            pstmt.close();
                            countForStudent++;
                        }
                        rs2.close();
                        pstmt.close();
                        countForArray++;
                    }
                    rs.close();
                    pstmt.close();

                    sql = "SELECT saf_name FROM saf ORDER BY saf_id ASC;";
                    pstmt = conn.prepareStatement(sql);
                    rs = pstmt.executeQuery();
                    // One counter across all grades gives these students consecutive numbers from
                    // the base that follows the last grade.
                    int countForStudent = 1;
                    while(rs.next()){
                        sql = "SELECT id, student_id FROM student WHERE status = ? and alsaf = ? ORDER BY student_name ASC;";
                        pstmt = conn.prepareStatement(sql);
                        pstmt.setString(1, "انتساب");
                        pstmt.setString(2, rs.getString("saf_name"));
                        ResultSet rs2 = pstmt.executeQuery();
                        while (rs2.next()){
                            sql = "UPDATE student SET seatNum = ?, lagnaID = 0 WHERE id = ? and student_id = ?;";
                            pstmt = conn.prepareStatement(sql);
                            int holdint = seatNumForSaf[countForArray];
                            holdint=holdint +countForStudent;
                            String holdSting = Integer.toString(holdint);
                            pstmt.setString(1, holdSting);
                            pstmt.setString(2, rs2.getString("id"));
                            pstmt.setString(3, rs2.getString("student_id"));
                            pstmt.executeUpdate();
                            pstmt.close();
                            countForStudent++;
                        }
                        rs2.close();
                        pstmt.close();
                    }
                    rs.close();
                    pstmt.close();
                    sql = "UPDATE code SET distribute_seat_check = ?;";
                    pstmt = conn.prepareStatement(sql);
                    // "YES-S" marks that seats were numbered by grade and name only.
                    pstmt.setString(1, "YES-S");
                    pstmt.executeUpdate();
                    pstmt.close();

                    // Lagna distribution must be redone after renumbering, so its flag is reset
                    // before fill_lagna_S_table.
                    sql = "UPDATE code SET distribute_lagna_check = ?;";
                    pstmt = conn.prepareStatement(sql);
                    pstmt.setString(1, "NO");
                    pstmt.executeUpdate();
                    pstmt.close();
                    fill_lagna_S_table(conn);

                    // JFX dilog
                    Text dilogHeading = new Text("رسالة تأكيد ..");
                    Text dilogMsg= new Text("تم توزيع ارقام الجلوس على الجميع ..");
                    JFXDialogLayout dialogContent = new JFXDialogLayout();
                    dialogContent.setHeading(dilogHeading);
                    dialogContent.setBody(dilogMsg);
                    dialogContent.getStyleClass().add("dilogContent");
                    // close button
                    JFXButton close = new JFXButton("اغلاق");
                    close.setButtonType(JFXButton.ButtonType.RAISED);
                    dialogContent.setActions(close,new Label("      "));

                    JFXDialog dialog = new JFXDialog(stackPane, dialogContent, JFXDialog.DialogTransition.CENTER);
                    close.setOnAction(ev -> dialog.close());
                    Platform.runLater(new Runnable() {
                        @Override
                        public void run() {
                            dialog.show();
                        }
                    });

                    String update_studentSafMenu=studentSafMenu.getText();
                    String update_studentFaselMenu=studentFaselMenu.getText();
                    if(update_studentSafMenu.equals("الكل")) {
                        showTable_saf_alkul(conn);
                    } else if(update_studentSafMenu.equals("صف الانتساب")) {
                        showTableIntesab(conn);
                    } else if(!update_studentSafMenu.equals("الكل") &&
                            update_studentFaselMenu.equals("الكل")){
                        showTable_for_this_saf(conn, update_studentSafMenu);
                    }else if(!update_studentSafMenu.equals("الكل") &&
                            !update_studentFaselMenu.equals("الكل")) {
                        showTable_for_this_fasel(conn,
                                update_studentSafMenu, update_studentFaselMenu);
                    }
                    conn.close();
                } catch (SQLException e) {
                    System.out.println(e.getMessage());
                }

                // Runs after the catch, so the controls come back even when a SQL step failed.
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
            }
        });
        th.start();
    }


}
