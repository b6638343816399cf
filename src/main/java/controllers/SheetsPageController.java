/*
 * Builds the exam-sheet printing page. Teacher and student choices come from MenuButtons filled
 * from the SQLite saf, mawad, teacher and lagna tables, and each menu item's handler stores its
 * choice in a controller field. The print handlers check those fields and the template radio
 * group. They then start a new thread that loads one of six JRXML templates, sets its parameters
 * and SQL, compiles it, fills it over a fresh connection and opens it in a JasperViewer. The
 * distribute_lagna_check value from the code table decides how picking a student saf rebuilds the
 * lagna menu and which student query runs.
 */
package controllers;

import com.jfoenix.controls.JFXButton;
import com.jfoenix.controls.JFXDialog;
import com.jfoenix.controls.JFXDialogLayout;
import com.jfoenix.controls.JFXSpinner;

import java.awt.Toolkit;
import java.io.InputStream;
import java.net.URL;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.ResourceBundle;

import javafx.application.Platform;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Label;
import javafx.scene.control.MenuButton;
import javafx.scene.control.MenuItem;
import javafx.scene.control.RadioButton;
import javafx.scene.control.ToggleGroup;
import javafx.scene.layout.StackPane;
import javafx.scene.text.Text;

import javax.swing.JOptionPane;
import javax.swing.JPanel;

import main.SqliteConnection;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperCompileManager;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperReport;
import net.sf.jasperreports.engine.design.JRDesignQuery;
import net.sf.jasperreports.engine.design.JasperDesign;
import net.sf.jasperreports.engine.xml.JRXmlLoader;
import net.sf.jasperreports.swing.JRViewer;
import net.sf.jasperreports.view.JasperViewer;

public class SheetsPageController implements Initializable {

    @FXML
    private StackPane stackPane;
    @FXML
    private RadioButton radio_1;
    @FXML
    private RadioButton radio_2;
    @FXML
    private RadioButton radio_3;
    @FXML
    private RadioButton radio_4;
    @FXML
    private RadioButton radio_5;
    @FXML
    private RadioButton radio_6;
    @FXML
    private MenuButton teacher_saf_Menu;
    @FXML
    private MenuButton teacher_mawad_menu;
    @FXML
    private MenuButton teacher_name_menu;
    @FXML
    private JFXButton teacher_arabic_print_Button;
    @FXML
    private JFXButton teacher_english_print_Button;
    @FXML
    private MenuButton student_saf_menu;
    @FXML
    private MenuButton student_mawad_menu;
    @FXML
    private MenuButton student_lagna_menu;
    @FXML
    private JFXButton student_arabic_print_Button;
    @FXML
    private JFXButton student_english_print_Button;
    @FXML
    private JFXSpinner loadingSpinner;

    /**
     * Puts the six template radios in one group so at most one is selected. The print handlers
     * treat a null selected toggle as no template chosen and show a warning dialog instead of
     * printing.
     */
    private ToggleGroup group;

    /**
     * Teacher saf choice. setup_teacher_menu fires the placeholder item, which leaves the
     * placeholder text here, so the print check compares against that text rather than against an
     * empty string.
     */
    private String teacherSafMenuChoose;
    private String teacherMawadNameChoose;
    /**
     * mawad_id of the chosen teacher mawad, passed to the report as mawadNum. It stays 0 while the
     * placeholder is chosen because the placeholder handler never writes it.
     */
    private int teacherMawadNumChoose;
    private String teacherNameChoose;
    /**
     * Passed to the teacher reports as the teacherNum parameter. setup_teacher_menu gives it a
     * fixed string and no menu handler changes it afterwards.
     */
    private String teacherNumChoose;
    /**
     * Student saf choice. Besides the saf names read from the database it can hold 'الكل' or 'صف
     * الانتساب'. The student print handlers branch on exactly these two strings before falling
     * back to the per-saf query.
     */
    private String studentSafMenuChoose;
    private String studentMawadNameChoose;
    /**
     * mawad_id for the student report's mawadNum parameter. It is 0 until a real mawad item is
     * chosen, and choosing the placeholder again does not reset it.
     */
    private int studentMawadNumChoose;
    /**
     * Student lagna choice. When it equals 'الكل', the print handlers build a query with no
     * lagnaID condition. Any other value makes them add a lagnaID condition built from
     * studentLagnaNumChoose.
     */
    private String studentLagnaNameChoose;
    /**
     * lagna_id of the chosen lagna. It is written into the report SQL as text through
     * $P!{studentLagnaNum}, and being an int it always renders as a plain number such as 4.
     */
    private int studentLagnaNumChoose;
    /**
     * School name from the first row of the code table. setup_student_menu reads it once and every
     * student report gets it as schoolName; the teacher handlers reread it themselves on each
     * print.
     */
    private String School_name;
    private String stage;
    private String distribute_seat_check;
    /**
     * Distribution mode from the code table. With 'YES-F' or 'YES-S', each saf choice rebuilds the
     * lagna menu for that saf and a 'صف الانتساب' entry is added. With 'YES-L', the lagna menu
     * lists every lagna whatever the saf. For any other value neither student print branch runs.
     */
    private String distribute_lagna_check;
    /**
     * FXMLLoader calls this after injection. The radios are grouped first, then the teacher menus
     * are built before the student menus. Each setup method opens and closes its own connection.
     */
    @Override
    public void initialize(URL url, ResourceBundle rb) {

        // The group is created in code, so any new template radio must be added to this group and
        // also to every handler's if/else chain that maps a radio to a template folder.
        group = new ToggleGroup();
        radio_1.setToggleGroup(group);
        radio_2.setToggleGroup(group);
        radio_3.setToggleGroup(group);
        radio_4.setToggleGroup(group);
        radio_5.setToggleGroup(group);
        radio_6.setToggleGroup(group);

        // Each setup resets its own fields and fills its own MenuButtons. They share no state
        // except the spinner, which both hide.
        setup_teacher_menu();
        setup_student_menu();
    }

    /**
     * Resets the teacher choice fields and fills the three teacher MenuButtons, each with a
     * placeholder item followed by one item per database row. Firing each placeholder right after
     * it is added sets the button text and the matching field to the placeholder text, which is
     * what the print check tests. An SQLException stops the remaining filling and is only printed,
     * so later menus can stay empty.
     */
    private void setup_teacher_menu() {
        // The spinner is shown only while a report thread runs, so setup starts with it hidden.
        loadingSpinner.setVisible(false);
        // Update vars
        teacherSafMenuChoose = "";
        // The name fields cleared here are overwritten at once by the placeholder fires below. The
        // numeric mawad id stays 0 until a real mawad is picked.
        teacherMawadNameChoose = "";
        teacherMawadNumChoose = 0;
        teacherNameChoose = "";
        teacherNumChoose = "";

        
        // try-with-resources closes the connection when setup ends. The menu items built inside do
        // not need it, because their handlers only touch fields and button text.
        try (Connection conn = SqliteConnection.connect()) {

            // A null connection shows a Swing message and ends the JVM with status 1, so nothing
            // below runs without a database.
            if (conn == null) {
                JOptionPane.showMessageDialog(null, "will exit now!!");
                System.exit(1);
            }
            //Bound on the number of row in database
            String sql = "SELECT COUNT(*) AS total FROM saf;";
            try (PreparedStatement safCountStmt = conn.prepareStatement(sql);
                 ResultSet rs = safCountStmt.executeQuery()) {
                // this will load the minimum one record from ResultSet
                rs.next();
                rs.getInt("total");
            }
            //Saf
            // This is a non-logical item that made to enable user to choose a saf
            teacher_saf_Menu.getStyleClass().add("sheetsMenu");
            // Placeholder at the top of the saf menu. teacher_arabic_print_Button_Handler and
            // teacher_english_print_Button_Handler refuse to print while teacherSafMenuChoose
            // still equals this text.
            MenuItem sItem = new MenuItem("اختر الصف");
            sItem.setOnAction(ev -> {
                teacher_saf_Menu.setText("اختر الصف");
                teacherSafMenuChoose = "اختر الصف";
            });
            teacher_saf_Menu.getItems().add(sItem);
            // fire() runs the handler at once, so the button shows the placeholder and the field
            // holds it before the user ever opens the menu.
            sItem.fire();

            // Load all saf names
            sql = "SELECT saf_name FROM saf ORDER BY saf_id ASC;";
            // Items appear in saf_id order after the placeholder. Two rows with the same saf_name
            // give two items that set the same text.
            try (PreparedStatement safListStmt = conn.prepareStatement(sql);
                 ResultSet rs = safListStmt.executeQuery()) {
                while (rs.next()) {
                    // A new local per row lets each lambda capture its own name. When the item is
                    // chosen, that captured value is what goes into teacherSafMenuChoose and then
                    // into the report's safName parameter.
                    String thisName = rs.getString("saf_name");
                    MenuItem item = new MenuItem(thisName);
                    item.setOnAction(ev -> {
                        teacher_saf_Menu.setText(thisName);
                        teacherSafMenuChoose = thisName;
                    });
                    teacher_saf_Menu.getItems().add(item);
                }
            }

            //Mawad
            //Bound on the number of row in database
            sql = "SELECT COUNT(*) AS total FROM mawad;";
            try (PreparedStatement mawadCountStmt = conn.prepareStatement(sql);
                 ResultSet rs = mawadCountStmt.executeQuery()) {
                // this will load the minimum one record from ResultSet
                rs.next();
                rs.getInt("total");
            }
            // This is a non-logical item that made to enable user to choose a mawad
            teacher_mawad_menu.getStyleClass().add("sheetsMenu");
            // Mawad placeholder. Choosing it later sets only the name field, so
            // teacherMawadNumChoose keeps the last real mawad's id, but the print check rejects
            // the placeholder name before any report runs.
            MenuItem mItem = new MenuItem("اختر المادة");
            mItem.setOnAction(ev -> {
                teacher_mawad_menu.setText("اختر المادة");
                teacherMawadNameChoose = "اختر المادة";
            });
            teacher_mawad_menu.getItems().add(mItem);
            mItem.fire();

            // Load all mawad names
            sql = "SELECT mawad_id, mawad_name FROM mawad ORDER BY mawad_id ASC;";
            // Both columns are read so the handler can store the name for display and the id for
            // the report. For example, a row with mawad_id 3 and name X sets the button text to X
            // and teacherMawadNumChoose to 3.
            try (PreparedStatement mawadListStmt = conn.prepareStatement(sql);
                 ResultSet rs = mawadListStmt.executeQuery()) {
                while (rs.next()) {
                    String thisName = rs.getString("mawad_name");
                    int thisID = rs.getInt("mawad_id");
                    MenuItem item = new MenuItem(thisName);
                    item.setOnAction(ev -> {
                        teacher_mawad_menu.setText(thisName);
                        teacherMawadNameChoose = thisName;
                        teacherMawadNumChoose = thisID;
                    });
                    teacher_mawad_menu.getItems().add(item);
                }
            }
            //Teacher
            //Bound on the number of row in database
            sql = "SELECT COUNT(*) AS total FROM teacher;";
            try (PreparedStatement teacherCountStmt = conn.prepareStatement(sql);
                 ResultSet rs = teacherCountStmt.executeQuery()) {
                // this will load the minimum one record from ResultSet
                rs.next();
                rs.getInt("total");
            }
            // This is a non-logical item that made to enable user to choose a teacher
            teacher_name_menu.getStyleClass().add("sheetsMenu");
            // Teacher placeholder. The print check compares teacherNameChoose against this exact
            // text.
            MenuItem tItem = new MenuItem("اختر المعلم");
            tItem.setOnAction(ev -> {
                teacher_name_menu.setText("اختر المعلم");
                teacherNameChoose = "اختر المعلم";
            });
            teacher_name_menu.getItems().add(tItem);
            tItem.fire();

            // Load all teacher name
            sql = "SELECT teacher_name FROM teacher ORDER BY teacher_name ASC;";
            // Unlike saf and mawad, teachers are listed alphabetically by teacher_name. The report
            // later looks the teacher up by that same name, so two rows sharing a name are both
            // returned by the report query.
            try (PreparedStatement teacherListStmt = conn.prepareStatement(sql);
                 ResultSet rs = teacherListStmt.executeQuery()) {
                while (rs.next()) {
                    String thisName = rs.getString("teacher_name");
                    MenuItem item = new MenuItem(thisName);
                    item.setOnAction(ev -> {
                        teacher_name_menu.setText(thisName);
                        teacherNameChoose = thisName;
                    });
                    teacher_name_menu.getItems().add(item);
                }
            }
            
            // teacherNum gets this fixed string for every teacher report. No menu item writes it,
            // and setup sets it only after all menus are filled.
            teacherNumChoose = "1111111111";

        } catch (SQLException ex) {
            // The message goes to standard output and the method returns normally, leaving any
            // items added before the failure in place.
            System.out.println(ex.getMessage());
        }

    }

    /**
     * Resets the student fields, reads the school settings from the code table, then fills the
     * student saf and mawad menus. The code table must be read before the saf placeholder is
     * fired, because that handler picks the lagna menu builder from distribute_lagna_check. The
     * lagna menu is not filled directly here; firing the saf placeholder fills it as a side
     * effect.
     */
    private void setup_student_menu() {
        loadingSpinner.setVisible(false);
        // Update vars
        studentSafMenuChoose = "";
        studentMawadNameChoose = "";
        studentMawadNumChoose = 0;
        studentLagnaNameChoose = "";
        studentLagnaNumChoose = 0;
        // These settings default to empty strings. They stay empty if the code table has no row,
        // or if a failure occurs before the code row is read.
        School_name = "";
        stage = "";
        distribute_seat_check = "";
        distribute_lagna_check = "";

        
        try (Connection conn = SqliteConnection.connect()) {

            if (conn == null) {
                JOptionPane.showMessageDialog(null, "will exit now!!");
                System.exit(1);
            }

            // The code table holds settings rather than records. Its columns are read by name, so
            // a rename in the table breaks this read.
            String sql = "SELECT * FROM code;";
            try (PreparedStatement codeStmt = conn.prepareStatement(sql);
                 ResultSet rs = codeStmt.executeQuery()) {
                // Only the first row is read here. The teacher print handlers loop and keep the
                // last row's School_name, so the two agree as long as code has one row.
                if (rs.next()) {
                    School_name = rs.getString("School_name");
                    stage = rs.getString("stage");
                    distribute_seat_check = rs.getString("distribute_seat_check");
                    // Must be set before the saf placeholder fires below, since that handler and
                    // every saf item handler branch on it.
                    distribute_lagna_check = rs.getString("distribute_lagna_check");
                }
            }
            //Saf
            //Bound on the number of row in database
            sql = "SELECT COUNT(*) AS total FROM saf;";
            try (PreparedStatement safCountStmt = conn.prepareStatement(sql);
                 ResultSet rs = safCountStmt.executeQuery()) {
                // this will load the minimum one record from ResultSet
                rs.next();
                rs.getInt("total");
            }
            // This is a non-logical item that made to enable user to choose a saf
            student_saf_menu.getStyleClass().add("sheetsMenu");
            // Placeholder-like saf entry that is also a valid choice: the student print handlers
            // accept it and print without any saf condition.
            MenuItem sItem = new MenuItem("الكل");
            sItem.setOnAction(ev -> {
                student_saf_menu.setText("الكل");
                studentSafMenuChoose = "الكل";
                // student_showLagna_fasel reads studentSafMenuChoose, so the assignment above has
                // to come first. In YES-L mode "الكل" lists every lagna again.
                if ("YES-L".equals(distribute_lagna_check)) {
                    student_showLagna_lagna();
                } else {
                    // YES-F, YES-S and any other mode land here. With the saf equal to 'الكل', the
                    // fasel builder adds only its own 'الكل' lagna item.
                    student_showLagna_fasel();
                }
            });
            // Added before the database saf names, so it is the first entry in the menu.
            student_saf_menu.getItems().add(sItem);
            // Firing sets studentSafMenuChoose before any print can run and also builds the lagna
            // menu. distribute_lagna_check has already been read above, which picks the lagna list.
            sItem.fire();

            // Load all saf names
            sql = "SELECT saf_name FROM saf ORDER BY saf_id ASC;";
            try (PreparedStatement safListStmt = conn.prepareStatement(sql);
                 ResultSet rs = safListStmt.executeQuery()) {
                while (rs.next()) {
                    String thisName = rs.getString("saf_name");
                    MenuItem item = new MenuItem(thisName);
                    // In YES-F or YES-S mode, choosing a saf reloads the lagna menu with that
                    // saf's lagnas and resets the lagna choice to 'الكل'. In any other mode the
                    // handler only records the saf, so the lagna menu keeps its full list and the
                    // previous lagna choice.
                    item.setOnAction(ev -> {
                        student_saf_menu.setText(thisName);
                        studentSafMenuChoose = thisName;
                        if ("YES-F".equals(distribute_lagna_check) || "YES-S".equals(distribute_lagna_check)) {

                            student_showLagna_fasel();
                        }
                    });
                    student_saf_menu.getItems().add(item);
                }
            }

            // this is the last saf Menu for student the saf of lagnaSaf الانتساب
            if ("YES-F".equals(distribute_lagna_check) || "YES-S".equals(distribute_lagna_check)) {
                // Extra saf entry, added only in YES-F and YES-S modes and after the database saf
                // names. student_showLagna_fasel maps it to the lagna.saf value 'انتساب' when it
                // lists lagnas.
                MenuItem lastItem = new MenuItem("صف الانتساب");
                lastItem.setOnAction(ev -> {
                    student_saf_menu.setText("صف الانتساب");
                    studentSafMenuChoose = "صف الانتساب";
                    // The saf field is assigned before this call because the builder reads it to
                    // choose the lagna filter.
                    student_showLagna_fasel();
                });
                student_saf_menu.getItems().add(lastItem);
            }

            //Mawad
            //Bound on the number of row in database
            sql = "SELECT COUNT(*) AS total FROM mawad;";
            try (PreparedStatement mawadCountStmt = conn.prepareStatement(sql);
                 ResultSet rs = mawadCountStmt.executeQuery()) {
                // this will load the minimum one record from ResultSet
                rs.next();
                rs.getInt("total");
            }
            // This is a non-logical item that made to enable user to choose a mawad
            student_mawad_menu.getStyleClass().add("sheetsMenu");
            // Mawad placeholder for the student side. Both student print handlers refuse to print
            // while studentMawadNameChoose equals this text.
            MenuItem mItem = new MenuItem("اختر المادة");
            mItem.setOnAction(ev -> {
                student_mawad_menu.setText("اختر المادة");
                studentMawadNameChoose = "اختر المادة";
            });
            student_mawad_menu.getItems().add(mItem);
            // Firing puts the placeholder in the field, so the print check holds from the first
            // click.
            mItem.fire();

            // Load all mawad names
            sql = "SELECT mawad_id, mawad_name FROM mawad ORDER BY mawad_id ASC;";
            // Same mawad list as the teacher menu, but stored in separate student fields, so a
            // teacher choice and a student choice never affect each other.
            try (PreparedStatement mawadListStmt = conn.prepareStatement(sql);
                 ResultSet rs = mawadListStmt.executeQuery()) {
                while (rs.next()) {
                    String thisName = rs.getString("mawad_name");
                    int thisID = rs.getInt("mawad_id");
                    MenuItem item = new MenuItem(thisName);
                    item.setOnAction(ev -> {
                        student_mawad_menu.setText(thisName);
                        studentMawadNameChoose = thisName;
                        // The id is copied with the name, so the report's mawadNum always matches
                        // the mawad shown on the button.
                        studentMawadNumChoose = thisID;
                    });
                    student_mawad_menu.getItems().add(item);
                }
            }

            //Lagna
            student_lagna_menu.getStyleClass().add("sheetsMenu");

        } catch (SQLException ex) {
            // The message goes to standard output and setup returns. If the failure comes before
            // the code row is read, distribute_lagna_check stays empty and the student print
            // buttons do nothing when clicked.
            System.out.println(ex.getMessage());
        }

    }

    /**
     * Rebuilds the lagna menu for the current student saf choice. It always adds and fires a
     * 'الكل' item, which sets the lagna name to 'الكل' and the number to 0. For a specific saf, it
     * then adds the lagnas whose saf column matches. It relies on the calling handler having set
     * studentSafMenuChoose first.
     */
    private void student_showLagna_fasel() {
        // Clearing first stops lagnas from the previous saf piling up on each call.
        student_lagna_menu.getItems().clear();

        // This connection is opened outside a try-with-resources, so the finally block below is
        // what closes it.
        Connection conn = SqliteConnection.connect();
        if (conn == null) {
            JOptionPane.showMessageDialog(null, "will exit now!!");
            System.exit(1);
        }
        try {
            // This is a non-logical item that made to enable user to choose a lagna
            MenuItem allItem = new MenuItem("الكل");
            allItem.setOnAction(ev -> {
                student_lagna_menu.setText("الكل");
                studentLagnaNameChoose = "الكل";
                // Resetting the number to 0 keeps an earlier lagna_id out of the next print, even
                // though the print handlers only read it when a specific lagna is chosen.
                studentLagnaNumChoose = 0;
            });
            student_lagna_menu.getItems().add(allItem);
            // Firing selects 'الكل' every time the saf changes, so a lagna picked under one saf
            // never carries over to another.
            allItem.fire();

            // If fasel selected then show up all classes of the fasel
            if (!studentSafMenuChoose.equals("الكل")) {
                // Handle the case when studentSafMenuChoose is "صف الانتساب"
                String effectiveSaf = studentSafMenuChoose.equals("صف الانتساب") ? "انتساب" : studentSafMenuChoose;

                // For example, with saf 'صف الانتساب' the bound value is 'انتساب', so lagnas
                // stored with that saf are listed, while any other saf name is bound unchanged.
                // setString passes the name as a JDBC parameter, so quotes in a name need no
                // escaping.
                String sql = "SELECT lagna_id, lagna_name FROM lagna WHERE saf = ? ORDER BY lagna_id ASC;";
                try (PreparedStatement ps = conn.prepareStatement(sql)) {
                    ps.setString(1, effectiveSaf);
                    try (ResultSet rs = ps.executeQuery()) {
                        while (rs.next()) {
                            String name = rs.getString("lagna_name");
                            int id = rs.getInt("lagna_id");
                            MenuItem item = new MenuItem(name);
                            // name and id are captured per row. Choosing the item writes both, and
                            // the student print handlers then use the id in their lagnaID
                            // condition.
                            item.setOnAction(ev -> {
                                student_lagna_menu.setText(name);
                                studentLagnaNameChoose = name;
                                studentLagnaNumChoose = id;
                            });
                            student_lagna_menu.getItems().add(item);
                        }
                    }
                }
            }
        } catch (SQLException ex) {
            System.out.println(ex.getMessage());
        } finally {
            try {
                // Any close error is silently dropped; the menu is already built by then.
                conn.close();
            } catch (SQLException ex) {
            }
        }

    }

    /**
     * Rebuilds the lagna menu with every lagna in lagna_id order, ignoring the saf choice. It is
     * reached only from the saf 'الكل' handler when the mode is YES-L.
     */
    private void student_showLagna_lagna() {
        student_lagna_menu.getItems().clear();
        try (Connection conn = SqliteConnection.connect()) {
            if (conn == null) {
                JOptionPane.showMessageDialog(null, "will exit now!!");
                System.exit(1);
            }
            // This is a non-logical item that made to enable user to choose a lagna
            MenuItem lItem = new MenuItem("الكل");
            // This 'الكل' handler sets only the name, not studentLagnaNumChoose. The print
            // handlers choose their query by the name, so the old number is not read while 'الكل'
            // is selected.
            lItem.setOnAction(ev -> {
                student_lagna_menu.setText("الكل");
                studentLagnaNameChoose = "الكل";
            });
            student_lagna_menu.getItems().add(lItem);
            // Firing resets the lagna choice to 'الكل' each time this menu is rebuilt.
            lItem.fire();
            // Load all classes
            String sql = "SELECT lagna_id, lagna_name FROM lagna ORDER BY lagna_id ASC;";
            try (PreparedStatement lagnaListStmt = conn.prepareStatement(sql);
                 ResultSet rs = lagnaListStmt.executeQuery()) {
                while (rs.next()) {
                    String name = rs.getString("lagna_name");
                    int id = rs.getInt("lagna_id");
                    MenuItem item = new MenuItem(name);
                    item.setOnAction(ev -> {
                        student_lagna_menu.setText(name);
                        studentLagnaNameChoose = name;
                        studentLagnaNumChoose = id;
                    });
                    student_lagna_menu.getItems().add(item);
                }
            }
        } catch (SQLException ex) {
            System.out.println(ex.getMessage());
        }
    }

    /**
     * Prints teacherSheetA from the selected template folder for the chosen teacher, saf and
     * mawad. The check runs on the FX thread; the database and report work run on a new thread,
     * with all four print buttons disabled and the spinner shown meanwhile. If no radio is
     * selected or any choice is still a placeholder, a JFoenix dialog is shown over stackPane
     * instead.
     */
    @FXML
    private void teacher_arabic_print_Button_Handler(ActionEvent event) {
        // The three fields are compared with their placeholder strings, because setup fired the
        // placeholders and left those strings in the fields.
        if (group.getSelectedToggle() != null && !teacherSafMenuChoose.equals("اختر الصف") && !teacherMawadNameChoose.equals("اختر المادة") && !teacherNameChoose.equals("اختر المعلم")) {
            (new Thread(new Runnable() {
                // JavaFX nodes may only be changed on the FX application thread, so this worker
                // changes buttons and the spinner only through Platform.runLater.
                @SuppressWarnings("unchecked")
                @Override
                public void run() {
                    // Disabling all four print buttons, not just this one, keeps a second report
                    // from starting while this one is built.
                    Platform.runLater(() -> {
                        teacher_arabic_print_Button.setDisable(true);
                        teacher_english_print_Button.setDisable(true);
                        student_arabic_print_Button.setDisable(true);
                        student_english_print_Button.setDisable(true);

                        loadingSpinner.setVisible(true);
                    });

                    // Each report opens its own connection. It serves the school name query, is
                    // handed to JasperFillManager to run the report query, and is closed in the
                    // finally block.
                    Connection conn = SqliteConnection.connect();

                    if (conn == null) {
                        JOptionPane.showMessageDialog(null, "will exit now!!");
                        System.exit(1);
                    }

                    // sName ends as the School_name of the last code row. It stays empty if the
                    // table has no rows or the query fails, and in that case the error is printed
                    // and the report still runs.
                    String sName = "";
                    try {
                        String sql = "SELECT * FROM code;";
                        Statement stmt = conn.createStatement();
                        ResultSet rs = stmt.executeQuery(sql);
                        while (rs.next()) {
                            sName = rs.getString("School_name");
                        }
                        rs.close();
                        stmt.close();
                    } catch (SQLException e) {
                        System.out.println(e.getMessage());
                    }

                    // The check ensures one toggle is selected and the group holds only these six
                    // radios, so exactly one branch assigns in. Each radio maps to its own
                    // template_X folder with the same file name.
                    InputStream in = null;
                    try {
                        if (radio_1.isSelected()) {
                            in = getClass().getResourceAsStream("/reports/studentSheet/normalExam/template_A/teacherSheetA.jrxml");
                        } else if (radio_2.isSelected()) {
                            in = getClass().getResourceAsStream("/reports/studentSheet/normalExam/template_B/teacherSheetA.jrxml");
                        } else if (radio_3.isSelected()) {
                            in = getClass().getResourceAsStream("/reports/studentSheet/normalExam/template_C/teacherSheetA.jrxml");
                        } else if (radio_4.isSelected()) {
                            in = getClass().getResourceAsStream("/reports/studentSheet/normalExam/template_D/teacherSheetA.jrxml");
                        } else if (radio_5.isSelected()) {
                            in = getClass().getResourceAsStream("/reports/studentSheet/normalExam/template_E/teacherSheetA.jrxml");
                        } else if (radio_6.isSelected()) {
                            in = getClass().getResourceAsStream("/reports/studentSheet/normalExam/template_F/teacherSheetA.jrxml");
                        }

                        // Parses the JRXML into an editable design, so its query can be replaced
                        // before compiling.
                        JasperDesign jd = JRXmlLoader.load(in);
                        // Keys must match the parameter names the template declares. mawadNum goes
                        // in as an Integer by autoboxing of the int field.
                        HashMap param = new HashMap();
                        param.put("schoolName", sName);
                        param.put("safName", teacherSafMenuChoose);
                        param.put("mawadName", teacherMawadNameChoose);
                        param.put("mawadNum", teacherMawadNumChoose);
                        param.put("teacherName", teacherNameChoose);
                        param.put("teacherNum", teacherNumChoose);
                        // Replaces the template's own query. $P{teacherName} is sent as a bound
                        // JDBC parameter, so the report gets one row for each teacher row with
                        // that exact name.
                        String sql = "SELECT teacher_name FROM teacher WHERE teacher_name = $P{teacherName}";
                        JRDesignQuery newQuery = new JRDesignQuery();
                        newQuery.setText(sql);
                        jd.setQuery(newQuery);

                        // The template is compiled from the JRXML on every print. This step and
                        // the fill below are the slow work the spinner covers.
                        JasperReport jr = JasperCompileManager.compileReport(jd);
                        JasperPrint jp = JasperFillManager.fillReport(jr, param, conn);
                        // A separate JRViewer is built so its layout can be changed. The next line
                        // removes the first component from the viewer's first child panel before
                        // it becomes the window content.
                        JRViewer jRViewer = new JRViewer(jp);
                        ((JPanel) jRViewer.getComponent(0)).remove(0);

                        // The false argument keeps the application running when the report window
                        // is closed.
                        JasperViewer jv = new JasperViewer(jp, false);

                        jv.setIconImage(Toolkit.getDefaultToolkit().getImage(getClass().getResource("/images/logo2.png")));
                        jv.setTitle("ExamSheets");
                        // The trimmed JRViewer replaces JasperViewer's default content, so the
                        // window shows the changed toolbar.
                        jv.setContentPane(jRViewer);
                        jv.setVisible(true);
                    } catch (JRException ex) {
                        // Load, compile and fill errors are printed to standard error, and the
                        // finally block still closes the connection.
                        System.err.println(ex.getMessage());
                    } finally {
                        try {
                            conn.close();
                        } catch (SQLException ex1) {
                            System.err.println(ex1.getMessage());
                        }
                    }

                    // Runs after the report window opens or after a JRException is caught, hiding
                    // the spinner and enabling every print button again.
                    Platform.runLater(() -> {
                        loadingSpinner.setVisible(false);
                        teacher_arabic_print_Button.setDisable(false);
                        teacher_english_print_Button.setDisable(false);
                        student_arabic_print_Button.setDisable(false);
                        student_english_print_Button.setDisable(false);
                    });

                }
            })).start();

        } else {
            /**
             * ******* show warning massage **********
             */
            Text dilogHeading = new Text("رسالة تنبيه !!");

            // Shown when the template, saf, mawad or teacher is still unset. The dialog only
            // informs and changes no choice.
            Text dilogMsg = new Text("نسيت اختيار القالب أو الصف أو المادة أو المعلم !!");

            JFXDialogLayout dialogContent = new JFXDialogLayout();
            dialogContent.setHeading(dilogHeading);
            dialogContent.setBody(dilogMsg);
            dialogContent.getStyleClass().add("dilogContent");

            JFXButton close = new JFXButton("اغلاق");
            close.setButtonType(JFXButton.ButtonType.RAISED);
            // The blank Label adds space next to the close button in the actions row.
            dialogContent.setActions(close, new Label("      "));

            // The dialog is laid over stackPane with a CENTER transition. It covers the page until
            // the close button is pressed.
            JFXDialog dialog = new JFXDialog(stackPane, dialogContent, JFXDialog.DialogTransition.CENTER);
            close.setOnAction((ev) -> {
                dialog.close();
            });

            dialog.show();
        }
    }

    /**
     * Same flow as the Arabic teacher handler, but each radio maps to teacherSheetE.jrxml in its
     * folder. The check, parameters and query are identical, so a change to one handler's SQL
     * needs the same change here.
     */
    @FXML
    private void teacher_english_print_Button_Handler(ActionEvent event) {
        if (group.getSelectedToggle() != null && !teacherSafMenuChoose.equals("اختر الصف") && !teacherMawadNameChoose.equals("اختر المادة") && !teacherNameChoose.equals("اختر المعلم")) {
            (new Thread(new Runnable() {
                @SuppressWarnings("unchecked")
                @Override
                public void run() {
                    Platform.runLater(() -> {
                        teacher_arabic_print_Button.setDisable(true);
                        teacher_english_print_Button.setDisable(true);
                        student_arabic_print_Button.setDisable(true);
                        student_english_print_Button.setDisable(true);

                        loadingSpinner.setVisible(true);
                    });

                    // A fresh connection per click, closed in the finally block below whether or
                    // not the report fills.
                    Connection conn = SqliteConnection.connect();
                    if (conn == null) {
                        JOptionPane.showMessageDialog(null, "will exit now!!");
                        System.exit(1);
                    }

                    // Reread on every click, so a change to the code table shows up without
                    // reopening the page; the last row wins.
                    String sName = "";
                    try {
                        String sql = "SELECT * FROM code;";
                        Statement stmt = conn.createStatement();
                        ResultSet rs = stmt.executeQuery(sql);
                        while (rs.next()) {
                            sName = rs.getString("School_name");
                        }
                        rs.close();
                        stmt.close();
                    } catch (SQLException e) {
                        System.out.println(e.getMessage());
                    }

                    InputStream in = null;
                    try {
                        // As in the Arabic handler, exactly one branch matches because the click
                        // check guarantees a selected radio.
                        if (radio_1.isSelected()) {
                            in = getClass().getResourceAsStream("/reports/studentSheet/normalExam/template_A/teacherSheetE.jrxml");
                        } else if (radio_2.isSelected()) {
                            in = getClass().getResourceAsStream("/reports/studentSheet/normalExam/template_B/teacherSheetE.jrxml");
                        } else if (radio_3.isSelected()) {
                            in = getClass().getResourceAsStream("/reports/studentSheet/normalExam/template_C/teacherSheetE.jrxml");
                        } else if (radio_4.isSelected()) {
                            in = getClass().getResourceAsStream("/reports/studentSheet/normalExam/template_D/teacherSheetE.jrxml");
                        } else if (radio_5.isSelected()) {
                            in = getClass().getResourceAsStream("/reports/studentSheet/normalExam/template_E/teacherSheetE.jrxml");
                        } else if (radio_6.isSelected()) {
                            in = getClass().getResourceAsStream("/reports/studentSheet/normalExam/template_F/teacherSheetE.jrxml");
                        }

                        JasperDesign jd = JRXmlLoader.load(in);
                        // Same six parameters as the Arabic teacher report, so both templates must
                        // declare the same parameter names.
                        HashMap param = new HashMap();
                        param.put("schoolName", sName);
                        param.put("safName", teacherSafMenuChoose);
                        param.put("mawadName", teacherMawadNameChoose);
                        param.put("mawadNum", teacherMawadNumChoose);
                        param.put("teacherName", teacherNameChoose);
                        param.put("teacherNum", teacherNumChoose);
                        // teacherName is bound as a JDBC parameter, so names with quotes need no
                        // escaping.
                        String sql = "SELECT teacher_name FROM teacher WHERE teacher_name = $P{teacherName}";
                        JRDesignQuery newQuery = new JRDesignQuery();
                        newQuery.setText(sql);
                        jd.setQuery(newQuery);

                        JasperReport jr = JasperCompileManager.compileReport(jd);
                        JasperPrint jp = JasperFillManager.fillReport(jr, param, conn);
                        JRViewer jRViewer = new JRViewer(jp);
                        ((JPanel) jRViewer.getComponent(0)).remove(0);

                        JasperViewer jv = new JasperViewer(jp, false);

                        jv.setIconImage(Toolkit.getDefaultToolkit().getImage(getClass().getResource("/images/logo2.png")));
                        jv.setTitle("ExamSheets");
                        jv.setContentPane(jRViewer);
                        jv.setVisible(true);
                    } catch (JRException ex) {
                        System.err.println(ex.getMessage());
                    } finally {
                        try {
                            conn.close();
                        } catch (SQLException ex1) {
                            System.err.println(ex1.getMessage());
                        }
                    }

                    // Restores the buttons after success or a caught JRException.
                    Platform.runLater(() -> {
                        loadingSpinner.setVisible(false);
                        teacher_arabic_print_Button.setDisable(false);
                        teacher_english_print_Button.setDisable(false);
                        student_arabic_print_Button.setDisable(false);
                        student_english_print_Button.setDisable(false);
                    });
                }
            })).start();

        } else {
            /**
             * ******* show warning massage **********
             */
            Text dilogHeading = new Text("رسالة تنبيه !!");

            // Same warning as the Arabic teacher handler, shown when any choice or the template is
            // missing.
            Text dilogMsg = new Text(" نسيت اختيار القالب أو الصف أو المادة أو المعلم !!");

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

            dialog.show();
        }
    }

    //WARNING: here student choice from student_lagna_menu cuold be الكل or fasel or lagna
    @FXML
    private void student_arabic_print_Button_Handler(ActionEvent event) {
        // Prints studentSheetA from the chosen template folder. The outer branch follows
        // distribute_lagna_check. The inner branch follows the saf choice: 'الكل', 'صف الانتساب'
        // (YES-F/YES-S only) or a specific saf. Within each, the lagna choice decides whether a
        // lagnaID condition is added. Each branch uses the same thread pattern as the teacher
        // handlers.
        if (distribute_lagna_check.equals("YES-F") || distribute_lagna_check.equals("YES-S")) {
            // Only the template and mawad are checked. After setup the saf and lagna fields always
            // hold a value, because their 'الكل' items are valid choices and were fired.
            if (group.getSelectedToggle() != null && !studentMawadNameChoose.equals("اختر المادة")) {
                // print student sheet for all or at least one class
                if (studentSafMenuChoose.equals("الكل")) {
                    (new Thread(new Runnable() {
                        @SuppressWarnings("unchecked")
                        @Override
                        public void run() {
                            // All four print buttons are disabled until this report thread ends.
                            Platform.runLater(() -> {
                                teacher_arabic_print_Button.setDisable(true);
                                teacher_english_print_Button.setDisable(true);
                                student_arabic_print_Button.setDisable(true);
                                student_english_print_Button.setDisable(true);

                                loadingSpinner.setVisible(true);
                            });

                            // Opened on the worker thread and passed to the fill, so the report
                            // query runs on this connection.
                            Connection conn = SqliteConnection.connect();
                            if (conn == null) {
                                JOptionPane.showMessageDialog(null, "will exit now!!");
                                System.exit(1);
                            }

                            InputStream in = null;
                            try {
                                if (radio_1.isSelected()) {
                                    in = getClass().getResourceAsStream("/reports/studentSheet/normalExam/template_A/studentSheetA.jrxml");
                                } else if (radio_2.isSelected()) {
                                    in = getClass().getResourceAsStream("/reports/studentSheet/normalExam/template_B/studentSheetA.jrxml");
                                } else if (radio_3.isSelected()) {
                                    in = getClass().getResourceAsStream("/reports/studentSheet/normalExam/template_C/studentSheetA.jrxml");
                                } else if (radio_4.isSelected()) {
                                    in = getClass().getResourceAsStream("/reports/studentSheet/normalExam/template_D/studentSheetA.jrxml");
                                } else if (radio_5.isSelected()) {
                                    in = getClass().getResourceAsStream("/reports/studentSheet/normalExam/template_E/studentSheetA.jrxml");
                                } else if (radio_6.isSelected()) {
                                    in = getClass().getResourceAsStream("/reports/studentSheet/normalExam/template_F/studentSheetA.jrxml");
                                }

                                JasperDesign jd = JRXmlLoader.load(in);
                                // In YES-F or YES-S mode, choosing saf 'الكل' rebuilds the lagna
                                // menu with only its 'الكل' item and fires it, so
                                // studentLagnaNameChoose equals 'الكل' whenever this branch runs.
                                HashMap param = new HashMap();
                                String sql = "";
                                if (studentLagnaNameChoose.equals("الكل")) {//case of whole الكل
                                    param.put("schoolName", School_name);
                                    param.put("mawadName", studentMawadNameChoose);
                                    param.put("mawadNum", studentMawadNumChoose);
                                    // No saf or lagna condition: every student joined to its
                                    // lagna, sorted by lagnaID, then seatNum, then student_name.
                                    // For example, rows (lagna 2, seat 5), (lagna 1, seat 9) and
                                    // (lagna 1, seat 3) print as lagna 1 seat 3, lagna 1 seat 9,
                                    // lagna 2 seat 5.
                                    sql = "SELECT * FROM student INNER JOIN lagna ON lagnaID = lagna_id ORDER BY lagnaID, seatNum, student_name ASC";
                                }
                                JRDesignQuery newQuery = new JRDesignQuery();
                                newQuery.setText(sql);
                                jd.setQuery(newQuery);

                                JasperReport jr = JasperCompileManager.compileReport(jd);
                                // Fills the compiled report with the parameters and the replaced
                                // query, run on this thread's connection.
                                JasperPrint jp = JasperFillManager.fillReport(jr, param, conn);
                                JRViewer jRViewer = new JRViewer(jp);
                                ((JPanel) jRViewer.getComponent(0)).remove(0);

                                JasperViewer jv = new JasperViewer(jp, false);

                                jv.setIconImage(Toolkit.getDefaultToolkit().getImage(getClass().getResource("/images/logo2.png")));
                                jv.setTitle("ExamSheets");
                                jv.setContentPane(jRViewer);
                                jv.setVisible(true);
                            } catch (JRException ex) {
                                System.err.println(ex.getMessage());
                            } finally {
                                try {
                                    conn.close();
                                } catch (SQLException ex1) {
                                    System.err.println(ex1.getMessage());
                                }
                            }

                            Platform.runLater(() -> {
                                loadingSpinner.setVisible(false);
                                teacher_arabic_print_Button.setDisable(false);
                                teacher_english_print_Button.setDisable(false);
                                student_arabic_print_Button.setDisable(false);
                                student_english_print_Button.setDisable(false);
                            });
                        }
                    })).start();

                } else if (studentSafMenuChoose.equals("صف الانتساب")) {
                    (new Thread(new Runnable() {
                        // 'صف الانتساب' branch: students are picked by their status column instead
                        // of by saf, and the lagna menu holds the lagnas whose saf is 'انتساب'.
                        @SuppressWarnings("unchecked")
                        @Override
                        public void run() {
                            Platform.runLater(() -> {
                                teacher_arabic_print_Button.setDisable(true);
                                teacher_english_print_Button.setDisable(true);
                                student_arabic_print_Button.setDisable(true);
                                student_english_print_Button.setDisable(true);

                                loadingSpinner.setVisible(true);
                            });

                            Connection conn = SqliteConnection.connect();
                            if (conn == null) {
                                JOptionPane.showMessageDialog(null, "will exit now!!");
                                System.exit(1);
                            }

                            InputStream in = null;
                            try {
                                if (radio_1.isSelected()) {
                                    in = getClass().getResourceAsStream("/reports/studentSheet/normalExam/template_A/studentSheetA.jrxml");
                                } else if (radio_2.isSelected()) {
                                    in = getClass().getResourceAsStream("/reports/studentSheet/normalExam/template_B/studentSheetA.jrxml");
                                } else if (radio_3.isSelected()) {
                                    in = getClass().getResourceAsStream("/reports/studentSheet/normalExam/template_C/studentSheetA.jrxml");
                                } else if (radio_4.isSelected()) {
                                    in = getClass().getResourceAsStream("/reports/studentSheet/normalExam/template_D/studentSheetA.jrxml");
                                } else if (radio_5.isSelected()) {
                                    in = getClass().getResourceAsStream("/reports/studentSheet/normalExam/template_E/studentSheetA.jrxml");
                                } else if (radio_6.isSelected()) {
                                    in = getClass().getResourceAsStream("/reports/studentSheet/normalExam/template_F/studentSheetA.jrxml");
                                }

                                JasperDesign jd = JRXmlLoader.load(in);
                                HashMap param = new HashMap();
                                String sql = "";
                                // status is pasted into the SQL as text by $P!{status}, which is
                                // why the query puts the quotes around it itself. The result reads
                                // WHERE status = 'انتساب'.
                                String status = "انتساب";
                                if (studentLagnaNameChoose.equals("الكل")) {//case of whole الكل
                                    param.put("schoolName", School_name);
                                    param.put("studentSafMenu", studentSafMenuChoose);
                                    param.put("mawadName", studentMawadNameChoose);
                                    param.put("mawadNum", studentMawadNumChoose);
                                    param.put("status", status);
                                    // 'الكل' lagna: every student with that status, in lagnaID,
                                    // seatNum, student_name order.
                                    sql = "SELECT * FROM student INNER JOIN lagna ON lagnaID = lagna_id WHERE status = '$P!{status}' ORDER BY lagnaID, seatNum, student_name ASC";
                                } else {//case of certain lagna
                                    param.put("schoolName", School_name);
                                    param.put("studentSafMenu", studentSafMenuChoose);
                                    param.put("mawadName", studentMawadNameChoose);
                                    param.put("mawadNum", studentMawadNumChoose);
                                    // studentLagnaNumChoose comes from the lagna item the user
                                    // picked, since the fasel builder resets it to 0 only together
                                    // with 'الكل'.
                                    param.put("studentLagnaNum", studentLagnaNumChoose);
                                    param.put("status", status);
                                    // The lagna number is also pasted in as text. For example,
                                    // studentLagnaNumChoose 4 gives ... AND lagnaID = 4 ORDER BY
                                    // ....
                                    sql = "SELECT * FROM student INNER JOIN lagna ON lagnaID = lagna_id WHERE status = '$P!{status}' AND lagnaID = $P!{studentLagnaNum} ORDER BY  lagnaID, seatNum, student_name ASC";
                                }
                                JRDesignQuery newQuery = new JRDesignQuery();
                                newQuery.setText(sql);
                                jd.setQuery(newQuery);

                                JasperReport jr = JasperCompileManager.compileReport(jd);
                                JasperPrint jp = JasperFillManager.fillReport(jr, param, conn);
                                JRViewer jRViewer = new JRViewer(jp);
                                ((JPanel) jRViewer.getComponent(0)).remove(0);

                                JasperViewer jv = new JasperViewer(jp, false);

                                jv.setIconImage(Toolkit.getDefaultToolkit().getImage(getClass().getResource("/images/logo2.png")));
                                jv.setTitle("ExamSheets");
                                jv.setContentPane(jRViewer);
                                jv.setVisible(true);
                            } catch (JRException ex) {
                                System.err.println(ex.getMessage());
                            } finally {
                                try {
                                    conn.close();
                                } catch (SQLException ex1) {
                                    System.err.println(ex1.getMessage());
                                }
                            }

                            // Runs whether the report opened or a JRException was caught.
                            Platform.runLater(() -> {
                                loadingSpinner.setVisible(false);
                                teacher_arabic_print_Button.setDisable(false);
                                teacher_english_print_Button.setDisable(false);
                                student_arabic_print_Button.setDisable(false);
                                student_english_print_Button.setDisable(false);
                            });
                        }
                    })).start();

                } else {
                    (new Thread(new Runnable() {
                        // Specific saf branch: the saf name is bound through $P{studentSafMenu}
                        // and matched against the student alsaf column.
                        @SuppressWarnings("unchecked")
                        @Override
                        public void run() {
                            Platform.runLater(() -> {
                                teacher_arabic_print_Button.setDisable(true);
                                teacher_english_print_Button.setDisable(true);
                                student_arabic_print_Button.setDisable(true);
                                student_english_print_Button.setDisable(true);

                                loadingSpinner.setVisible(true);
                            });

                            Connection conn = SqliteConnection.connect();
                            if (conn == null) {
                                JOptionPane.showMessageDialog(null, "will exit now!!");
                                System.exit(1);
                            }

                            InputStream in = null;
                            try {
                                if (radio_1.isSelected()) {
                                    in = getClass().getResourceAsStream("/reports/studentSheet/normalExam/template_A/studentSheetA.jrxml");
                                } else if (radio_2.isSelected()) {
                                    in = getClass().getResourceAsStream("/reports/studentSheet/normalExam/template_B/studentSheetA.jrxml");
                                } else if (radio_3.isSelected()) {
                                    in = getClass().getResourceAsStream("/reports/studentSheet/normalExam/template_C/studentSheetA.jrxml");
                                } else if (radio_4.isSelected()) {
                                    in = getClass().getResourceAsStream("/reports/studentSheet/normalExam/template_D/studentSheetA.jrxml");
                                } else if (radio_5.isSelected()) {
                                    in = getClass().getResourceAsStream("/reports/studentSheet/normalExam/template_E/studentSheetA.jrxml");
                                } else if (radio_6.isSelected()) {
                                    in = getClass().getResourceAsStream("/reports/studentSheet/normalExam/template_F/studentSheetA.jrxml");
                                }

                                JasperDesign jd = JRXmlLoader.load(in);
                                HashMap param = new HashMap();
                                String sql = "";
                                if (studentLagnaNameChoose.equals("الكل")) {

                                    param.put("schoolName", School_name);
                                    param.put("studentSafMenu", studentSafMenuChoose);
                                    param.put("mawadName", studentMawadNameChoose);
                                    param.put("mawadNum", studentMawadNumChoose);
                                    // With lagna 'الكل', every lagna of this saf is printed,
                                    // grouped by lagnaID.
                                    sql = "SELECT * FROM student inner join lagna on lagnaID = lagna_id WHERE alsaf = $P{studentSafMenu} order by  lagnaID, seatNum, student_name ASC";
                                } else {

                                    param.put("schoolName", School_name);
                                    param.put("studentSafMenu", studentSafMenuChoose);
                                    param.put("mawadName", studentMawadNameChoose);
                                    param.put("mawadNum", studentMawadNumChoose);
                                    param.put("studentLagnaNum", studentLagnaNumChoose);
                                    // For example, saf S and lagna 7 give WHERE alsaf = ? bound to
                                    // S, and lagnaID = 7 written into the text. The lagna list was
                                    // narrowed to saf S by the fasel builder.
                                    sql = "SELECT * FROM student inner join lagna on lagnaID = lagna_id WHERE alsaf = $P{studentSafMenu} and lagnaID = $P!{studentLagnaNum} order by  lagnaID, seatNum, student_name ASC";
                                }
                                JRDesignQuery newQuery = new JRDesignQuery();
                                newQuery.setText(sql);
                                jd.setQuery(newQuery);

                                JasperReport jr = JasperCompileManager.compileReport(jd);
                                JasperPrint jp = JasperFillManager.fillReport(jr, param, conn);
                                JRViewer jRViewer = new JRViewer(jp);
                                ((JPanel) jRViewer.getComponent(0)).remove(0);

                                JasperViewer jv = new JasperViewer(jp, false);

                                jv.setIconImage(Toolkit.getDefaultToolkit().getImage(getClass().getResource("/images/logo2.png")));
                                jv.setTitle("ExamSheets");
                                jv.setContentPane(jRViewer);
                                jv.setVisible(true);
                            } catch (JRException ex) {
                                System.err.println(ex.getMessage());
                            } finally {
                                try {
                                    conn.close();
                                } catch (SQLException ex1) {
                                    System.err.println(ex1.getMessage());
                                }
                            }

                            Platform.runLater(() -> {
                                loadingSpinner.setVisible(false);
                                teacher_arabic_print_Button.setDisable(false);
                                teacher_english_print_Button.setDisable(false);
                                student_arabic_print_Button.setDisable(false);
                                student_english_print_Button.setDisable(false);
                            });
                        }
                    })).start();

                }
            } else {
                /**
                 * ******* show warning massage **********
                 */
                Text dilogHeading = new Text("رسالة تنبيه !!");

                // Student prints need only a template and a mawad, so the warning names just those
                // two.
                Text dilogMsg = new Text("نسيت اختيار القالب أو المادة !!");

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

                dialog.show();
            }

        } else if (distribute_lagna_check.equals("YES-L")) {
            //no distinction between fasel and lagna only lagna remains
            // print student sheet for all or at least one class
            if (group.getSelectedToggle() != null && !studentMawadNameChoose.equals("اختر المادة")) {

                // In YES-L mode the lagna menu lists every lagna and a saf change does not reset
                // it. With saf 'الكل' a specific lagna can still be chosen, and that case filters
                // by lagnaID alone.
                if (studentSafMenuChoose.equals("الكل")) {
                    (new Thread(new Runnable() {
                        @SuppressWarnings("unchecked")
                        @Override
                        public void run() {
                            Platform.runLater(() -> {
                                teacher_arabic_print_Button.setDisable(true);
                                teacher_english_print_Button.setDisable(true);
                                student_arabic_print_Button.setDisable(true);
                                student_english_print_Button.setDisable(true);

                                loadingSpinner.setVisible(true);
                            });

                            Connection conn = SqliteConnection.connect();
                            if (conn == null) {
                                JOptionPane.showMessageDialog(null, "will exit now!!");
                                System.exit(1);
                            }

                            InputStream in = null;
                            try {
                                if (radio_1.isSelected()) {
                                    in = getClass().getResourceAsStream("/reports/studentSheet/normalExam/template_A/studentSheetA.jrxml");
                                } else if (radio_2.isSelected()) {
                                    in = getClass().getResourceAsStream("/reports/studentSheet/normalExam/template_B/studentSheetA.jrxml");
                                } else if (radio_3.isSelected()) {
                                    in = getClass().getResourceAsStream("/reports/studentSheet/normalExam/template_C/studentSheetA.jrxml");
                                } else if (radio_4.isSelected()) {
                                    in = getClass().getResourceAsStream("/reports/studentSheet/normalExam/template_D/studentSheetA.jrxml");
                                } else if (radio_5.isSelected()) {
                                    in = getClass().getResourceAsStream("/reports/studentSheet/normalExam/template_E/studentSheetA.jrxml");
                                } else if (radio_6.isSelected()) {
                                    in = getClass().getResourceAsStream("/reports/studentSheet/normalExam/template_F/studentSheetA.jrxml");
                                }

                                JasperDesign jd = JRXmlLoader.load(in);
                                HashMap param = new HashMap();
                                String sql = "";
                                if (studentLagnaNameChoose.equals("الكل")) {//case of whole الكل
                                    param.put("schoolName", School_name);
                                    param.put("mawadName", studentMawadNameChoose);
                                    param.put("mawadNum", studentMawadNumChoose);
                                    // No condition at all: every student in every lagna.
                                    sql = "SELECT * FROM student inner join lagna on lagnaID = lagna_id order by  lagnaID, seatNum, student_name ASC";
                                } else {//case of certain lagna
                                    param.put("schoolName", School_name);
                                    param.put("mawadName", studentMawadNameChoose);
                                    param.put("mawadNum", studentMawadNumChoose);
                                    param.put("studentLagnaNum", studentLagnaNumChoose);
                                    // Example: lagna 2 gives WHERE lagnaID = 2, with no saf
                                    // condition because the saf is 'الكل'.
                                    sql = "SELECT * FROM student inner join lagna on lagnaID = lagna_id WHERE lagnaID = $P!{studentLagnaNum} order by  lagnaID, seatNum, student_name ASC";
                                }
                                JRDesignQuery newQuery = new JRDesignQuery();
                                newQuery.setText(sql);
                                jd.setQuery(newQuery);

                                JasperReport jr = JasperCompileManager.compileReport(jd);
                                JasperPrint jp = JasperFillManager.fillReport(jr, param, conn);
                                JRViewer jRViewer = new JRViewer(jp);
                                ((JPanel) jRViewer.getComponent(0)).remove(0);

                                JasperViewer jv = new JasperViewer(jp, false);

                                jv.setIconImage(Toolkit.getDefaultToolkit().getImage(getClass().getResource("/images/logo2.png")));
                                jv.setTitle("ExamSheets");
                                jv.setContentPane(jRViewer);
                                jv.setVisible(true);
                            } catch (JRException ex) {
                                System.err.println(ex.getMessage());
                            } finally {
                                try {
                                    conn.close();
                                } catch (SQLException ex1) {
                                    System.err.println(ex1.getMessage());
                                }
                            }

                            Platform.runLater(() -> {
                                loadingSpinner.setVisible(false);
                                teacher_arabic_print_Button.setDisable(false);
                                teacher_english_print_Button.setDisable(false);
                                student_arabic_print_Button.setDisable(false);
                                student_english_print_Button.setDisable(false);
                            });
                        }
                    })).start();

                } else {
                    (new Thread(new Runnable() {
                        // Specific saf in YES-L mode. The lagna list was not narrowed to this saf,
                        // so picking a lagna whose students are in another saf gives both
                        // conditions and returns no rows.
                        @SuppressWarnings("unchecked")
                        @Override
                        public void run() {
                            Platform.runLater(() -> {
                                teacher_arabic_print_Button.setDisable(true);
                                teacher_english_print_Button.setDisable(true);
                                student_arabic_print_Button.setDisable(true);
                                student_english_print_Button.setDisable(true);

                                loadingSpinner.setVisible(true);
                            });

                            Connection conn = SqliteConnection.connect();
                            if (conn == null) {
                                JOptionPane.showMessageDialog(null, "will exit now!!");
                                System.exit(1);
                            }

                            InputStream in = null;
                            try {
                                if (radio_1.isSelected()) {
                                    in = getClass().getResourceAsStream("/reports/studentSheet/normalExam/template_A/studentSheetA.jrxml");
                                } else if (radio_2.isSelected()) {
                                    in = getClass().getResourceAsStream("/reports/studentSheet/normalExam/template_B/studentSheetA.jrxml");
                                } else if (radio_3.isSelected()) {
                                    in = getClass().getResourceAsStream("/reports/studentSheet/normalExam/template_C/studentSheetA.jrxml");
                                } else if (radio_4.isSelected()) {
                                    in = getClass().getResourceAsStream("/reports/studentSheet/normalExam/template_D/studentSheetA.jrxml");
                                } else if (radio_5.isSelected()) {
                                    in = getClass().getResourceAsStream("/reports/studentSheet/normalExam/template_E/studentSheetA.jrxml");
                                } else if (radio_6.isSelected()) {
                                    in = getClass().getResourceAsStream("/reports/studentSheet/normalExam/template_F/studentSheetA.jrxml");
                                }

                                JasperDesign jd = JRXmlLoader.load(in);
                                HashMap param = new HashMap();
                                String sql = "";
                                if (studentLagnaNameChoose.equals("الكل")) {

                                    param.put("schoolName", School_name);
                                    param.put("studentSafMenu", studentSafMenuChoose);
                                    param.put("mawadName", studentMawadNameChoose);
                                    param.put("mawadNum", studentMawadNumChoose);
                                    // The saf alone filters here; every lagna holding students of
                                    // that saf appears, ordered by lagnaID.
                                    sql = "SELECT * FROM student inner join lagna on lagnaID = lagna_id WHERE alsaf = $P{studentSafMenu} order by  lagnaID, seatNum, student_name ASC";
                                } else {

                                    param.put("schoolName", School_name);
                                    param.put("studentSafMenu", studentSafMenuChoose);
                                    param.put("mawadName", studentMawadNameChoose);
                                    param.put("mawadNum", studentMawadNumChoose);
                                    param.put("studentLagnaNum", studentLagnaNumChoose);
                                    // Both conditions apply: alsaf is bound, and lagnaID is
                                    // written into the text from studentLagnaNumChoose.
                                    sql = "SELECT * FROM student inner join lagna on lagnaID = lagna_id WHERE alsaf = $P{studentSafMenu} and lagnaID = $P!{studentLagnaNum} order by  lagnaID, seatNum, student_name ASC";
                                }
                                JRDesignQuery newQuery = new JRDesignQuery();
                                newQuery.setText(sql);
                                jd.setQuery(newQuery);

                                JasperReport jr = JasperCompileManager.compileReport(jd);
                                JasperPrint jp = JasperFillManager.fillReport(jr, param, conn);
                                JRViewer jRViewer = new JRViewer(jp);
                                ((JPanel) jRViewer.getComponent(0)).remove(0);

                                JasperViewer jv = new JasperViewer(jp, false);

                                jv.setIconImage(Toolkit.getDefaultToolkit().getImage(getClass().getResource("/images/logo2.png")));
                                jv.setTitle("ExamSheets");
                                jv.setContentPane(jRViewer);
                                jv.setVisible(true);
                            } catch (JRException ex) {
                                System.err.println(ex.getMessage());
                            } finally {
                                try {
                                    conn.close();
                                } catch (SQLException ex1) {
                                    System.err.println(ex1.getMessage());
                                }
                            }

                            Platform.runLater(() -> {
                                loadingSpinner.setVisible(false);
                                teacher_arabic_print_Button.setDisable(false);
                                teacher_english_print_Button.setDisable(false);
                                student_arabic_print_Button.setDisable(false);
                                student_english_print_Button.setDisable(false);
                            });
                        }
                    })).start();

                }
            } else {
                /**
                 * ******* show warning massage **********
                 */
                Text dilogHeading = new Text("رسالة تنبيه !!");

                // Same template-or-mawad warning as the YES-F/YES-S branch.
                Text dilogMsg = new Text(" نسيت اختيار القالب أو المادة !!");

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
                dialog.show();
            }
        }

    }

    @FXML
    private void student_english_print_Button_Handler(ActionEvent event) {
        // Mirror of the Arabic student handler, using studentSheetE.jrxml. Its branches,
        // parameters and queries match case for case, so a change to one handler's SQL needs the
        // same change here.
        if (distribute_lagna_check.equals("YES-F") || distribute_lagna_check.equals("YES-S")) {
            // Only the template and mawad need checking; the saf and lagna fields always hold a
            // value after setup.
            if (group.getSelectedToggle() != null && !studentMawadNameChoose.equals("اختر المادة")) {
                // print student sheet for all or at least one class
                if (studentSafMenuChoose.equals("الكل")) {
                    (new Thread(new Runnable() {
                        @SuppressWarnings("unchecked")
                        @Override
                        public void run() {
                            Platform.runLater(() -> {
                                teacher_arabic_print_Button.setDisable(true);
                                teacher_english_print_Button.setDisable(true);
                                student_arabic_print_Button.setDisable(true);
                                student_english_print_Button.setDisable(true);

                                loadingSpinner.setVisible(true);
                            });

                            // Fresh connection for this report, closed in the finally block.
                            Connection conn = SqliteConnection.connect();
                            if (conn == null) {
                                JOptionPane.showMessageDialog(null, "will exit now!!");
                                System.exit(1);
                            }
                            InputStream in = null;
                            try {
                                if (radio_1.isSelected()) {
                                    in = getClass().getResourceAsStream("/reports/studentSheet/normalExam/template_A/studentSheetE.jrxml");
                                } else if (radio_2.isSelected()) {
                                    in = getClass().getResourceAsStream("/reports/studentSheet/normalExam/template_B/studentSheetE.jrxml");
                                } else if (radio_3.isSelected()) {
                                    in = getClass().getResourceAsStream("/reports/studentSheet/normalExam/template_C/studentSheetE.jrxml");
                                } else if (radio_4.isSelected()) {
                                    in = getClass().getResourceAsStream("/reports/studentSheet/normalExam/template_D/studentSheetE.jrxml");
                                } else if (radio_5.isSelected()) {
                                    in = getClass().getResourceAsStream("/reports/studentSheet/normalExam/template_E/studentSheetE.jrxml");
                                } else if (radio_6.isSelected()) {
                                    in = getClass().getResourceAsStream("/reports/studentSheet/normalExam/template_F/studentSheetE.jrxml");
                                }

                                JasperDesign jd = JRXmlLoader.load(in);
                                // As in the Arabic handler, the lagna choice is always 'الكل'
                                // here, because saf 'الكل' in YES-F/YES-S leaves only that lagna
                                // item.
                                HashMap param = new HashMap();
                                String sql = "";
                                if (studentLagnaNameChoose.equals("الكل")) {//case of whole الكل
                                    param.put("schoolName", School_name);
                                    param.put("mawadName", studentMawadNameChoose);
                                    param.put("mawadNum", studentMawadNumChoose);
                                    // Every student with their lagna, sorted by lagnaID, seatNum
                                    // and student_name.
                                    sql = "SELECT * FROM student INNER JOIN lagna ON lagnaID = lagna_id ORDER BY lagnaID, seatNum, student_name ASC";
                                }
                                JRDesignQuery newQuery = new JRDesignQuery();
                                newQuery.setText(sql);
                                jd.setQuery(newQuery);

                                JasperReport jr = JasperCompileManager.compileReport(jd);
                                JasperPrint jp = JasperFillManager.fillReport(jr, param, conn);
                                JRViewer jRViewer = new JRViewer(jp);
                                ((JPanel) jRViewer.getComponent(0)).remove(0);

                                JasperViewer jv = new JasperViewer(jp, false);

                                jv.setIconImage(Toolkit.getDefaultToolkit().getImage(getClass().getResource("/images/logo2.png")));
                                jv.setTitle("ExamSheets");
                                jv.setContentPane(jRViewer);
                                jv.setVisible(true);
                            } catch (JRException ex) {
                                System.err.println(ex.getMessage());
                            } finally {
                                try {
                                    conn.close();
                                } catch (SQLException ex1) {
                                    System.err.println(ex1.getMessage());
                                }
                            }

                            Platform.runLater(() -> {
                                loadingSpinner.setVisible(false);
                                teacher_arabic_print_Button.setDisable(false);
                                teacher_english_print_Button.setDisable(false);
                                student_arabic_print_Button.setDisable(false);
                                student_english_print_Button.setDisable(false);
                            });
                        }
                    })).start();

                } else if (studentSafMenuChoose.equals("صف الانتساب")) {
                    (new Thread(new Runnable() {
                        @SuppressWarnings("unchecked")
                        @Override
                        public void run() {
                            Platform.runLater(() -> {
                                teacher_arabic_print_Button.setDisable(true);
                                teacher_english_print_Button.setDisable(true);
                                student_arabic_print_Button.setDisable(true);
                                student_english_print_Button.setDisable(true);

                                loadingSpinner.setVisible(true);
                            });

                            Connection conn = SqliteConnection.connect();
                            if (conn == null) {
                                JOptionPane.showMessageDialog(null, "will exit now!!");
                                System.exit(1);
                            }
                            InputStream in = null;
                            try {
                                if (radio_1.isSelected()) {
                                    in = getClass().getResourceAsStream("/reports/studentSheet/normalExam/template_A/studentSheetE.jrxml");
                                } else if (radio_2.isSelected()) {
                                    in = getClass().getResourceAsStream("/reports/studentSheet/normalExam/template_B/studentSheetE.jrxml");
                                } else if (radio_3.isSelected()) {
                                    in = getClass().getResourceAsStream("/reports/studentSheet/normalExam/template_C/studentSheetE.jrxml");
                                } else if (radio_4.isSelected()) {
                                    in = getClass().getResourceAsStream("/reports/studentSheet/normalExam/template_D/studentSheetE.jrxml");
                                } else if (radio_5.isSelected()) {
                                    in = getClass().getResourceAsStream("/reports/studentSheet/normalExam/template_E/studentSheetE.jrxml");
                                } else if (radio_6.isSelected()) {
                                    in = getClass().getResourceAsStream("/reports/studentSheet/normalExam/template_F/studentSheetE.jrxml");
                                }

                                JasperDesign jd = JRXmlLoader.load(in);
                                HashMap param = new HashMap();
                                String sql = "";
                                // Written into the SQL as text, giving WHERE status = 'انتساب'.
                                String status = "انتساب";
                                if (studentLagnaNameChoose.equals("الكل")) {//case of whole الكل
                                    param.put("schoolName", School_name);
                                    param.put("studentSafMenu", studentSafMenuChoose);
                                    param.put("mawadName", studentMawadNameChoose);
                                    param.put("mawadNum", studentMawadNumChoose);
                                    param.put("status", status);
                                    // Every student with that status, across all lagnas.
                                    sql = "SELECT * FROM student INNER JOIN lagna ON lagnaID = lagna_id WHERE status = '$P!{status}' ORDER BY lagnaID, seatNum, student_name ASC";
                                } else {//case of certain lagna
                                    param.put("schoolName", School_name);
                                    param.put("studentSafMenu", studentSafMenuChoose);
                                    param.put("mawadName", studentMawadNameChoose);
                                    param.put("mawadNum", studentMawadNumChoose);
                                    param.put("studentLagnaNum", studentLagnaNumChoose);
                                    param.put("status", status);
                                    // For example, lagna 4 gives AND lagnaID = 4 after the status
                                    // condition.
                                    sql = "SELECT * FROM student INNER JOIN lagna ON lagnaID = lagna_id WHERE status = '$P!{status}' AND lagnaID = $P!{studentLagnaNum} ORDER BY lagnaID, seatNum, student_name ASC";
                                }
                                JRDesignQuery newQuery = new JRDesignQuery();
                                newQuery.setText(sql);
                                jd.setQuery(newQuery);

                                JasperReport jr = JasperCompileManager.compileReport(jd);
                                JasperPrint jp = JasperFillManager.fillReport(jr, param, conn);
                                JRViewer jRViewer = new JRViewer(jp);
                                ((JPanel) jRViewer.getComponent(0)).remove(0);

                                JasperViewer jv = new JasperViewer(jp, false);

                                jv.setIconImage(Toolkit.getDefaultToolkit().getImage(getClass().getResource("/images/logo2.png")));
                                jv.setTitle("ExamSheets");
                                jv.setContentPane(jRViewer);
                                jv.setVisible(true);
                            } catch (JRException ex) {
                                System.err.println(ex.getMessage());
                            } finally {
                                try {
                                    conn.close();
                                } catch (SQLException ex1) {
                                    System.err.println(ex1.getMessage());
                                }
                            }

                            Platform.runLater(() -> {
                                loadingSpinner.setVisible(false);
                                teacher_arabic_print_Button.setDisable(false);
                                teacher_english_print_Button.setDisable(false);
                                student_arabic_print_Button.setDisable(false);
                                student_english_print_Button.setDisable(false);
                            });
                        }
                    })).start();

                } else {
                    (new Thread(new Runnable() {
                        @SuppressWarnings("unchecked")
                        @Override
                        public void run() {
                            Platform.runLater(() -> {
                                teacher_arabic_print_Button.setDisable(true);
                                teacher_english_print_Button.setDisable(true);
                                student_arabic_print_Button.setDisable(true);
                                student_english_print_Button.setDisable(true);

                                loadingSpinner.setVisible(true);
                            });

                            Connection conn = SqliteConnection.connect();
                            if (conn == null) {
                                JOptionPane.showMessageDialog(null, "will exit now!!");
                                System.exit(1);
                            }
                            InputStream in = null;
                            try {
                                if (radio_1.isSelected()) {
                                    in = getClass().getResourceAsStream("/reports/studentSheet/normalExam/template_A/studentSheetE.jrxml");
                                } else if (radio_2.isSelected()) {
                                    in = getClass().getResourceAsStream("/reports/studentSheet/normalExam/template_B/studentSheetE.jrxml");
                                } else if (radio_3.isSelected()) {
                                    in = getClass().getResourceAsStream("/reports/studentSheet/normalExam/template_C/studentSheetE.jrxml");
                                } else if (radio_4.isSelected()) {
                                    in = getClass().getResourceAsStream("/reports/studentSheet/normalExam/template_D/studentSheetE.jrxml");
                                } else if (radio_5.isSelected()) {
                                    in = getClass().getResourceAsStream("/reports/studentSheet/normalExam/template_E/studentSheetE.jrxml");
                                } else if (radio_6.isSelected()) {
                                    in = getClass().getResourceAsStream("/reports/studentSheet/normalExam/template_F/studentSheetE.jrxml");
                                }

                                JasperDesign jd = JRXmlLoader.load(in);
                                HashMap param = new HashMap();
                                String sql = "";
                                if (studentLagnaNameChoose.equals("الكل")) {

                                    param.put("schoolName", School_name);
                                    param.put("studentSafMenu", studentSafMenuChoose);
                                    param.put("mawadName", studentMawadNameChoose);
                                    param.put("mawadNum", studentMawadNumChoose);
                                    // The saf name is bound, so only students whose alsaf equals
                                    // the chosen saf are printed.
                                    sql = "SELECT * FROM student inner join lagna on lagnaID = lagna_id WHERE alsaf = $P{studentSafMenu} order by  lagnaID, seatNum, student_name ASC";
                                } else {

                                    param.put("schoolName", School_name);
                                    param.put("studentSafMenu", studentSafMenuChoose);
                                    param.put("mawadName", studentMawadNameChoose);
                                    param.put("mawadNum", studentMawadNumChoose);
                                    param.put("studentLagnaNum", studentLagnaNumChoose);
                                    // The saf is bound and the lagna id is written in as text,
                                    // matching the Arabic handler's query.
                                    sql = "SELECT * FROM student inner join lagna on lagnaID = lagna_id WHERE alsaf = $P{studentSafMenu} and lagnaID = $P!{studentLagnaNum} order by  lagnaID, seatNum, student_name ASC";
                                }
                                JRDesignQuery newQuery = new JRDesignQuery();
                                newQuery.setText(sql);
                                jd.setQuery(newQuery);

                                JasperReport jr = JasperCompileManager.compileReport(jd);
                                JasperPrint jp = JasperFillManager.fillReport(jr, param, conn);
                                JRViewer jRViewer = new JRViewer(jp);
                                ((JPanel) jRViewer.getComponent(0)).remove(0);

                                JasperViewer jv = new JasperViewer(jp, false);

                                jv.setIconImage(Toolkit.getDefaultToolkit().getImage(getClass().getResource("/images/logo2.png")));
                                jv.setTitle("ExamSheets");
                                jv.setContentPane(jRViewer);
                                jv.setVisible(true);
                            } catch (JRException ex) {
                                System.err.println(ex.getMessage());
                            } finally {
                                try {
                                    conn.close();
                                } catch (SQLException ex1) {
                                    System.err.println(ex1.getMessage());
                                }
                            }

                            Platform.runLater(() -> {
                                loadingSpinner.setVisible(false);
                                teacher_arabic_print_Button.setDisable(false);
                                teacher_english_print_Button.setDisable(false);
                                student_arabic_print_Button.setDisable(false);
                                student_english_print_Button.setDisable(false);
                            });
                        }
                    })).start();

                }

            } else {
                /**
                 * ******* show warning massage **********
                 */
                Text dilogHeading = new Text("رسالة تنبيه !!");

                // Shown when no template radio is selected or the mawad is still the placeholder.
                Text dilogMsg = new Text(" نسيت اختيار القالب أو المادة !!");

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
                dialog.show();
            }
        } else if (distribute_lagna_check.equals("YES-L")) {
            //no distinction between fasel and lagna only lagna remains
            // print student sheet for all or at least one class
            if (group.getSelectedToggle() != null && !studentMawadNameChoose.equals("اختر المادة")) {
                // The lagna menu here lists every lagna regardless of saf, so with saf 'الكل' the
                // lagna choice may be specific.
                if (studentSafMenuChoose.equals("الكل")) {
                    (new Thread(new Runnable() {
                        @SuppressWarnings("unchecked")
                        @Override
                        public void run() {
                            Platform.runLater(() -> {
                                teacher_arabic_print_Button.setDisable(true);
                                teacher_english_print_Button.setDisable(true);
                                student_arabic_print_Button.setDisable(true);
                                student_english_print_Button.setDisable(true);

                                loadingSpinner.setVisible(true);
                            });

                            Connection conn = SqliteConnection.connect();
                            if (conn == null) {
                                JOptionPane.showMessageDialog(null, "will exit now!!");
                                System.exit(1);
                            }
                            InputStream in = null;
                            try {
                                if (radio_1.isSelected()) {
                                    in = getClass().getResourceAsStream("/reports/studentSheet/normalExam/template_A/studentSheetE.jrxml");
                                } else if (radio_2.isSelected()) {
                                    in = getClass().getResourceAsStream("/reports/studentSheet/normalExam/template_B/studentSheetE.jrxml");
                                } else if (radio_3.isSelected()) {
                                    in = getClass().getResourceAsStream("/reports/studentSheet/normalExam/template_C/studentSheetE.jrxml");
                                } else if (radio_4.isSelected()) {
                                    in = getClass().getResourceAsStream("/reports/studentSheet/normalExam/template_D/studentSheetE.jrxml");
                                } else if (radio_5.isSelected()) {
                                    in = getClass().getResourceAsStream("/reports/studentSheet/normalExam/template_E/studentSheetE.jrxml");
                                } else if (radio_6.isSelected()) {
                                    in = getClass().getResourceAsStream("/reports/studentSheet/normalExam/template_F/studentSheetE.jrxml");
                                }

                                JasperDesign jd = JRXmlLoader.load(in);
                                HashMap param = new HashMap();
                                String sql = "";
                                if (studentLagnaNameChoose.equals("الكل")) {//case of whole الكل
                                    param.put("schoolName", School_name);
                                    param.put("mawadName", studentMawadNameChoose);
                                    param.put("mawadNum", studentMawadNumChoose);
                                    // No conditions: every student, sorted by lagnaID, seatNum and
                                    // student_name.
                                    sql = "SELECT * FROM student inner join lagna on lagnaID = lagna_id order by  lagnaID, seatNum, student_name ASC";
                                } else {//case of certain lagna
                                    param.put("schoolName", School_name);
                                    param.put("mawadName", studentMawadNameChoose);
                                    param.put("mawadNum", studentMawadNumChoose);
                                    param.put("studentLagnaNum", studentLagnaNumChoose);
                                    // lagnaID alone filters here, for example WHERE lagnaID = 2.
                                    sql = "SELECT * FROM student inner join lagna on lagnaID = lagna_id WHERE lagnaID = $P!{studentLagnaNum} order by  lagnaID, seatNum, student_name ASC";
                                }
                                JRDesignQuery newQuery = new JRDesignQuery();
                                newQuery.setText(sql);
                                jd.setQuery(newQuery);

                                JasperReport jr = JasperCompileManager.compileReport(jd);
                                JasperPrint jp = JasperFillManager.fillReport(jr, param, conn);
                                JRViewer jRViewer = new JRViewer(jp);
                                ((JPanel) jRViewer.getComponent(0)).remove(0);

                                JasperViewer jv = new JasperViewer(jp, false);

                                jv.setIconImage(Toolkit.getDefaultToolkit().getImage(getClass().getResource("/images/logo2.png")));
                                jv.setTitle("ExamSheets");
                                jv.setContentPane(jRViewer);
                                jv.setVisible(true);
                            } catch (JRException ex) {
                                System.err.println(ex.getMessage());
                            } finally {
                                try {
                                    conn.close();
                                } catch (SQLException ex1) {
                                    System.err.println(ex1.getMessage());
                                }
                            }

                            Platform.runLater(() -> {
                                loadingSpinner.setVisible(false);
                                teacher_arabic_print_Button.setDisable(false);
                                teacher_english_print_Button.setDisable(false);
                                student_arabic_print_Button.setDisable(false);
                                student_english_print_Button.setDisable(false);
                            });
                        }
                    })).start();

                } else {
                    (new Thread(new Runnable() {
                        @SuppressWarnings("unchecked")
                        @Override
                        public void run() {
                            Platform.runLater(() -> {
                                teacher_arabic_print_Button.setDisable(true);
                                teacher_english_print_Button.setDisable(true);
                                student_arabic_print_Button.setDisable(true);
                                student_english_print_Button.setDisable(true);

                                loadingSpinner.setVisible(true);
                            });

                            Connection conn = SqliteConnection.connect();
                            if (conn == null) {
                                JOptionPane.showMessageDialog(null, "will exit now!!");
                                System.exit(1);
                            }
                            InputStream in = null;
                            try {
                                if (radio_1.isSelected()) {
                                    in = getClass().getResourceAsStream("/reports/studentSheet/normalExam/template_A/studentSheetE.jrxml");
                                } else if (radio_2.isSelected()) {
                                    in = getClass().getResourceAsStream("/reports/studentSheet/normalExam/template_B/studentSheetE.jrxml");
                                } else if (radio_3.isSelected()) {
                                    in = getClass().getResourceAsStream("/reports/studentSheet/normalExam/template_C/studentSheetE.jrxml");
                                } else if (radio_4.isSelected()) {
                                    in = getClass().getResourceAsStream("/reports/studentSheet/normalExam/template_D/studentSheetE.jrxml");
                                } else if (radio_5.isSelected()) {
                                    in = getClass().getResourceAsStream("/reports/studentSheet/normalExam/template_E/studentSheetE.jrxml");
                                } else if (radio_6.isSelected()) {
                                    in = getClass().getResourceAsStream("/reports/studentSheet/normalExam/template_F/studentSheetE.jrxml");
                                }

                                JasperDesign jd = JRXmlLoader.load(in);
                                HashMap param = new HashMap();
                                String sql = "";
                                if (studentLagnaNameChoose.equals("الكل")) {

                                    param.put("schoolName", School_name);
                                    param.put("studentSafMenu", studentSafMenuChoose);
                                    param.put("mawadName", studentMawadNameChoose);
                                    param.put("mawadNum", studentMawadNumChoose);
                                    // Students of the bound saf across all their lagnas.
                                    sql = "SELECT * FROM student inner join lagna on lagnaID = lagna_id WHERE alsaf = $P{studentSafMenu} order by  lagnaID, seatNum, student_name ASC";
                                } else {

                                    param.put("schoolName", School_name);
                                    param.put("studentSafMenu", studentSafMenuChoose);
                                    param.put("mawadName", studentMawadNameChoose);
                                    param.put("mawadNum", studentMawadNumChoose);
                                    param.put("studentLagnaNum", studentLagnaNumChoose);
                                    // The saf is bound and the lagna id is written into the text.
                                    // A lagna outside the saf returns no rows.
                                    sql = "SELECT * FROM student inner join lagna on lagnaID = lagna_id WHERE alsaf = $P{studentSafMenu} and lagnaID = $P!{studentLagnaNum} order by  lagnaID, seatNum, student_name ASC";
                                }
                                JRDesignQuery newQuery = new JRDesignQuery();
                                newQuery.setText(sql);
                                jd.setQuery(newQuery);

                                JasperReport jr = JasperCompileManager.compileReport(jd);
                                JasperPrint jp = JasperFillManager.fillReport(jr, param, conn);
                                JRViewer jRViewer = new JRViewer(jp);
                                ((JPanel) jRViewer.getComponent(0)).remove(0);

                                JasperViewer jv = new JasperViewer(jp, false);

                                jv.setIconImage(Toolkit.getDefaultToolkit().getImage(getClass().getResource("/images/logo2.png")));
                                jv.setTitle("ExamSheets");
                                jv.setContentPane(jRViewer);
                                jv.setVisible(true);
                            } catch (JRException ex) {
                                // Errors while loading, compiling or filling the template are
                                // printed, and the finally block closes the connection.
                                System.err.println(ex.getMessage());
                            } finally {
                                try {
                                    conn.close();
                                } catch (SQLException ex1) {
                                    System.err.println(ex1.getMessage());
                                }
                            }

                            // Hides the spinner and enables all four print buttons again.
                            Platform.runLater(() -> {
                                loadingSpinner.setVisible(false);
                                teacher_arabic_print_Button.setDisable(false);
                                teacher_english_print_Button.setDisable(false);
                                student_arabic_print_Button.setDisable(false);
                                student_english_print_Button.setDisable(false);
                            });
                        }
                    })).start();
                }
            } else {
                /**
                 * ******* show warning massage **********
                 */
                Text dilogHeading = new Text("رسالة تنبيه !!");

                // Same warning text as the other student branches; the dialog closes on its button
                // and changes no state.
                Text dilogMsg = new Text(" نسيت اختيار القالب أو المادة !!");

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
                dialog.show();
            }
        }
    }

}
