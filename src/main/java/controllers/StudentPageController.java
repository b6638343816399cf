/*
 * Runs a JavaFX student screen: the saf and fasel filter menus decide which rows of the student
 * table fill the TableView and the count label, and dialogs add, edit or delete single students or
 * whole safs and fasels. initialize opens the shared connection conn, reads stage, saf_num_of_rows
 * and the distribution flags through getDataFromCodeTable, and then populateSafMenu fires its
 * "الكل" item, which loads the first view. Rows reach the table only through the showTable_
 * methods, which clear the shared oblist and refill it from a query matching the current menu
 * texts. Three distribution handlers number seats on a worker thread with their own connection,
 * write a flag to the code table, rebuild the lagna table with a matching fill_lagna_ method and
 * post the table reload to the FX thread. saveStudentEdit later reads that flag to decide which
 * lagna counters to move when a student changes lagna.
 */
package controllers;

import com.jfoenix.controls.JFXButton;
import com.jfoenix.controls.JFXDialog;
import com.jfoenix.controls.JFXDialogLayout;
import com.jfoenix.controls.JFXSpinner;

import helpers.ModelStudentTable;

import java.net.URL;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.NumberFormat;
import java.util.Locale;
import java.util.Objects;
import java.util.ResourceBundle;
import javafx.application.Platform;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.geometry.Insets;
import javafx.geometry.NodeOrientation;
import javafx.geometry.Pos;
import javafx.scene.control.Label;
import javafx.scene.control.MenuButton;
import javafx.scene.control.MenuItem;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.scene.text.Text;

import javax.swing.JOptionPane;

import main.SqliteConnection;

public class StudentPageController implements Initializable {

    /**
     * Parent for every JFXDialog built here; a dialog opened on it overlays the screen until its
     * close button calls close().
     */
    @FXML
    private StackPane stackPane;

    /**
     * Its text is the saf filter that handlers read back with getText(): "الكل" selects every
     * student, "صف الانتساب" selects the انتساب students of every saf, and any other text is taken
     * as a saf_name.
     */
    @FXML
    private MenuButton studentSafMenu;

    /**
     * Its text is the fasel filter inside the chosen saf; "الكل" means every fasel, and for the
     * two special saf texts it is the only item the menu offers.
     */
    @FXML
    private MenuButton studentFaselMenu;

    /**
     * Shows the result of a COUNT(*) run with the same filter as the rows loaded into the table;
     * the showTable_ methods write it and the intesab conversion resets it to "0".
     */
    @FXML
    private Label studentNum;

    /**
     * Bound to oblist by setItems in every showTable_ method; editButtonHandeller and
     * deleteButtonHandeller read its selected row.
     */
    @FXML
    private TableView<ModelStudentTable> studentTable;

    /**
     * Each column's cell value factory is set in initialize from a property name of
     * ModelStudentTable.
     */
    @FXML
    private TableColumn<ModelStudentTable, String> studentID;

    @FXML
    private TableColumn<ModelStudentTable, String> studentName;

    @FXML
    private TableColumn<ModelStudentTable, String> studentSaf;

    @FXML
    private TableColumn<ModelStudentTable, String> studentFasel;

    @FXML
    private TableColumn<ModelStudentTable, String> studentSeat;

    @FXML
    private TableColumn<ModelStudentTable, String> studentLagna;

    /**
     * These buttons and both filter menus are disabled by the worker-thread handlers while they
     * run and re-enabled by the last task those handlers post back to the FX thread.
     */
    @FXML
    private JFXButton convert_intezamButton;

    @FXML
    private JFXButton convert_intesabButton;

    @FXML
    private JFXButton delete_saf_fasel;

    @FXML
    private JFXButton insertButton;

    @FXML
    private JFXButton editButton;

    @FXML
    private JFXButton deleteButton;

    /**
     * The three distribution buttons number seats the same way apart from student ordering and
     * rebuild the lagna table differently: fasel uses fill_lagna_F_table, saf uses
     * fill_lagna_S_table and lagna uses fill_lagna_L_table.
     */
    @FXML
    private JFXButton destribute_fasel_Button;

    @FXML
    private JFXButton destribute_saf_Button;

    @FXML
    private JFXButton destribute_lagna_Button;

    /**
     * Hidden in initialize and shown only between a worker handler's disabling task and its
     * re-enabling task.
     */
    @FXML
    private JFXSpinner loadingSpinner;

    // this will be added during adding studnet.
    private MenuButton add_inputStatus;
    /**
     * add_inputStatus, add_inputSaf and add_inputFasel are created anew each time
     * insertButtonHandeller opens its dialog; saveNewStudent reads their texts and refuses to save
     * while any of them still shows its prompt text.
     */
    private MenuButton add_inputSaf;
    private MenuButton add_inputFasel;
    private MenuButton add_inputLagna;

    // these are usef for editing student
    private MenuButton edit_inputStatus;
    /**
     * edit_inputStatus, edit_inputSaf, edit_inputFasel and edit_inputLagna are rebuilt by
     * editButtonHandeller for the selected student, and saveStudentEdit reads their texts when the
     * user confirms.
     */
    private MenuButton edit_inputSaf;
    private MenuButton edit_inputFasel;
    private MenuButton edit_inputLagna;

    // values read from the code table.
    private String stage;
    /**
     * Holds the seat distribution flag: the three distribution handlers write "YES-F", "YES-S" or
     * "YES-L", and saveStudentEdit uses it to choose which lagna columns to adjust; any other
     * value makes it adjust none.
     */
    private String distribute_seat_check;
    /**
     * The distribution handlers set this to "NO"; editButtonHandeller lists lagna ids in its lagna
     * menu only when the flag holds something else.
     */
    private String distribute_lagna_check;

    // variables for SAF, fasel, and marhla code
    private int saf_num_of_rows;

    /**
     * Built by getDataFromCodeTable as one letter per saf row whose name appears in its four
     * lists, in saf_id order; rows named "الأول المتوسط", "الثاني المتوسط" and "الثالث المتوسط" in
     * that order give "ABC", and an unlisted name adds nothing. saf_num_of_rows above sizes the
     * saf item arrays of both dialogs.
     */
    private String saf_code;

    // as App have only one db then we can use connection everywhere.
    private Connection conn;

    /**
     * Single list shared by every table view: each showTable_ method clears it and refills it
     * before setItems, so rows of two filters never mix; the intesab conversion also clears it
     * directly before its reload.
     */
    ObservableList<ModelStudentTable> oblist = FXCollections.observableArrayList();

    @Override
    public void initialize(URL url, ResourceBundle rb) {
        // This to stop spinner
        loadingSpinner.setVisible(false);

        // PropertyValueFactory looks for a student_idProperty() method or else a getStudent_id()
        // getter on ModelStudentTable, so each string here must match a ModelStudentTable property
        // name exactly or that column's cells stay blank.
        studentID.setCellValueFactory(new PropertyValueFactory<>("student_id"));
        studentName.setCellValueFactory(new PropertyValueFactory<>("name"));
        studentSaf.setCellValueFactory(new PropertyValueFactory<>("alsaf"));
        studentFasel.setCellValueFactory(new PropertyValueFactory<>("alfasel"));
        studentSeat.setCellValueFactory(new PropertyValueFactory<>("seatNum"));
        studentLagna.setCellValueFactory(new PropertyValueFactory<>("lagnaID"));

        // Inline CSS aligns cell text; the name column is left-aligned while the others are
        // centred.
        studentID.setStyle("-fx-alignment: CENTER;");
        studentName.setStyle("-fx-alignment: CENTER_LEFT;");
        studentSaf.setStyle("-fx-alignment: CENTER;");
        studentFasel.setStyle("-fx-alignment: CENTER;");
        studentSeat.setStyle("-fx-alignment: CENTER;");
        studentLagna.setStyle("-fx-alignment: CENTER;");

        // Make connection once.
        this.conn = SqliteConnection.connect();
        // A null connection ends the process with exit status 1 after the message; no code below
        // checks conn for null again.
        if (this.conn == null) {
            JOptionPane.showMessageDialog(null, "will exit now!!");
            System.exit(1);
        }
        // getDataFromCodeTable sets stage, saf_num_of_rows and the distribution flags that the
        // dialog handlers read later; populateSafMenu then fires "الكل", which fills the table for
        // the first time.
        this.getDataFromCodeTable(this.conn);
        this.populateSafMenu();
    }

    /**
     * Refreshes saf_num_of_rows, saf_code, stage and both distribution flags from the saf and code
     * tables through the given connection; editButtonHandeller calls it again with a fresh
     * connection so the flags reflect the latest distribution.
     */
    private void getDataFromCodeTable(Connection conn) {
        // Reset first so a repeated call rebuilds saf_code instead of appending to the previous
        // letters.
        this.saf_code = "";

        try {
            // count the saf rows.
            String sql = "SELECT COUNT(*) AS total FROM saf;";
            PreparedStatement pstmt = conn.prepareStatement(sql);
            ResultSet rs = pstmt.executeQuery();
            // COUNT(*) without GROUP BY returns exactly one row, so the result is read without
            // checking what next() returns.
            rs.next();
            this.saf_num_of_rows = rs.getInt("total");
            rs.close();
            pstmt.close();

            // get saf names and map each one to a letter A, B, C or D.
            sql = "SELECT saf_name FROM saf ORDER BY saf_id ASC;";
            // The names are read in saf_id order, the same order the saf menus and the
            // distribution loops use, so saf_code lines up with them.
            pstmt = conn.prepareStatement(sql);
            rs = pstmt.executeQuery();
            // this loop will make saf code.
            while (rs.next()) {
                String thisName = rs.getString("saf_name");
                // Names are compared exactly; a saf_name spelled differently or with extra spaces
                // matches no branch and adds no letter, so saf_code can be shorter than
                // saf_num_of_rows.
                if (thisName.equals("الثالث الابتدائي") || thisName.equals("الأول المتوسط") || thisName.equals("الأول الثانوي")) {
                    this.saf_code += "A";
                } else if (thisName.equals("الرابع الابتدائي") || thisName.equals("الثاني المتوسط") || thisName.equals("الثاني الثانوي")) {
                    this.saf_code += "B";
                } else if (thisName.equals("الخامس الابتدائي") || thisName.equals("الثالث المتوسط") || thisName.equals("الثالث الثانوي")) {
                    this.saf_code += "C";
                } else if (thisName.equals("السادس الابتدائي")) {
                    this.saf_code += "D";
                }
            }

            rs.close();
            pstmt.close();

            // read stage and distribution flags from the code table
            sql = "SELECT * FROM code;";
            pstmt = conn.prepareStatement(sql);
            rs = pstmt.executeQuery();
            // Only the first code row is read; with an empty code table stage and the two flags
            // keep their previous values, which are null before the first successful read.
            if (rs.next()) {
                this.stage = rs.getString("stage");
                this.distribute_seat_check = rs.getString("distribute_seat_check");
                this.distribute_lagna_check = rs.getString("distribute_lagna_check");

            }

            rs.close();
            pstmt.close();
        } catch (SQLException e) {
            // The error is printed and swallowed, so fields set before the failing query keep
            // their new values and the rest keep their old ones.
            System.out.println(e.getMessage());
        }

    }

    /**
     * Rebuilds the saf filter menu as "الكل", then one item per saf row in saf_id order, then "صف
     * الانتساب", and finally fires "الكل" so the filter and table reset to every student after
     * each rebuild.
     */
    private void populateSafMenu() {
        // clear old items
        this.studentSafMenu.getItems().clear();
        // get all data and add as menu item and set them as variable to be get when saf is selected
        // now add the first page "الكل"
        MenuItem allSaf = new MenuItem("الكل");
        // selectAllSaf sets the menu text, rebuilds the fasel menu for "الكل" and loads every
        // student.
        allSaf.setOnAction(event -> selectAllSaf(event));
        this.studentSafMenu.getItems().add(allSaf);

        // get all saf and add them as menu items.
        try (PreparedStatement ps = this.conn.prepareStatement("SELECT saf_name FROM saf ORDER BY saf_id ASC;");
                ResultSet rs = ps.executeQuery()) {
            while (rs.next()) {
                String name = rs.getString("saf_name");
                MenuItem mi = new MenuItem(name);
                // name is a new local on each iteration, so every item's lambda keeps its own saf
                // name rather than the last one read.
                mi.setOnAction(event -> selectSaf(name, event));
                this.studentSafMenu.getItems().add(mi);
            }
            // rs will be closed automatically at the end of the try block
        } catch (SQLException ex) {
            // On a query error the menu still gets "الكل" and "صف الانتساب" but no saf items
            // between them.
            ex.printStackTrace();
        }

        // last this is to incldue intesabSaf.
        MenuItem intesab = new MenuItem("صف الانتساب");
        intesab.setOnAction(event -> selectIntesabSaf(event));
        this.studentSafMenu.getItems().add(intesab);

        // fire() runs the item's handler at once; a caller that wants another filter, such as
        // delete_saf_faselHandeller, must set it after this call, not before.
        allSaf.fire();

    }

    /**
     * Rebuilds the fasel menu for safName: "الكل" first, fired at once to set the fasel text and
     * load the matching view, then one item per fasel row of that saf in fasel_name order.
     */
    private void populateFaselMenu(String safName) {
        // clear old items
        this.studentFaselMenu.getItems().clear();
        // get all data and add as menu item and set them as variable to be get when saf is selected
        // now add the first page "الكل"
        MenuItem allFasel = new MenuItem("الكل");
        allFasel.setOnAction(event -> selectAllFasel(safName, event));
        this.studentFaselMenu.getItems().add(allFasel);
        // Firing before the other items are added still loads the right view, because
        // selectAllFasel needs only safName.
        allFasel.fire();

        // The two special saf texts have no fasel rows of their own, so their menu offers only
        // "الكل".
        if (!safName.equals("الكل") && !safName.equals("صف الانتساب")) {
        // get all fasel and add them as menu items.
        try (PreparedStatement ps = this.conn.prepareStatement("SELECT fasel_name FROM fasel WHERE saf_name = ? ORDER BY fasel_name ASC;")) {
            // Fasels are read from the fasel table, so a fasel row with no students still gets an
            // item and shows an empty table when chosen.
            ps.setString(1, safName);
            try (ResultSet rs = ps.executeQuery()) {
                while (rs.next()) {
                    String fasel = rs.getString("fasel_name");
                    MenuItem mi = new MenuItem(fasel);
                    // selectFaselInMenu sets the fasel text and loads this saf and fasel through
                    // the shared conn.
                    mi.setOnAction(event -> selectFaselInMenu(fasel, safName, event));
                    this.studentFaselMenu.getItems().add(mi);
                }
            }
            // ps closed automatically here via nested try-with
        } catch (SQLException ex) {
            // Errors are printed; the menu keeps "الكل", which has already been fired.
            ex.printStackTrace();
        }
        }
    }

    /**
     * Loads every student ordered by student_name, then fills studentNum with a separate COUNT(*)
     * over the same table.
     */
    private void showTable_saf_alkul(Connection conn) {
        oblist.clear();
        try {
            String sql = "SELECT * FROM student ORDER BY student_name ASC;";
            PreparedStatement pstmt = conn.prepareStatement(sql);
            ResultSet rs = pstmt.executeQuery();
            while (rs.next()) {
                // ModelStudentTable takes ten values in this order: id, status, student id, name,
                // alsaf, alfasel, general path, phone, seat number and lagna id; the same call
                // appears in all five showTable_ methods, so a new column must be added to each of
                // them.
                oblist.add(new ModelStudentTable(rs.getInt("id"), rs.getString("status"), rs.getString("Student_id"), rs.getString("Student_name"), rs.getString("alsaf"), rs.getString("alfasel"), rs.getString("general_path"), rs.getString("phone"), rs.getString("seatNum"), rs.getInt("lagnaID")));
            }
            rs.close();
            pstmt.close();
            // The same oblist instance is set every time, so the table keeps one backing list
            // across views.
            this.studentTable.setItems(oblist);

            // get the student number
            int safAllStudent = 0;
            sql = "SELECT COUNT(*) AS total FROM student;";
            pstmt = conn.prepareStatement(sql);
            rs = pstmt.executeQuery();
            if (rs.next()) {
                safAllStudent = rs.getInt("total");
            }
            rs.close();
            pstmt.close();

            this.studentNum.setText(safAllStudent + "");
        } catch (SQLException e) {
            // On error the list may hold a partial set of rows and studentNum keeps its old text.
            System.out.println(e.getMessage());
        }
    }

    /**
     * Loads students whose alsaf equals safName, ordered by name, and counts them with the same
     * filter; selectSaf and the reload branches use it when the fasel menu reads "الكل".
     */
    private void showTable_for_this_saf(Connection conn, String safName) {
        oblist.clear();
        try {
            String sql = "SELECT * FROM student WHERE alsaf = ? ORDER BY student_name ASC;";
            PreparedStatement pstmt = conn.prepareStatement(sql);
            // safName is bound as a parameter, so the saf text is matched literally, quotes and
            // spaces included.
            pstmt.setString(1, safName);
            ResultSet rs = pstmt.executeQuery();
            while (rs.next()) {
                oblist.add(new ModelStudentTable(rs.getInt("id"), rs.getString("status"), rs.getString("Student_id"), rs.getString("Student_name"), rs.getString("alsaf"), rs.getString("alfasel"), rs.getString("general_path"), rs.getString("phone"), rs.getString("seatNum"), rs.getInt("lagnaID")));
            }
            rs.close();
            pstmt.close();
            this.studentTable.setItems(oblist);
            // get the student number
            int safAllStudent = 0;
            sql = "SELECT COUNT(*) AS total FROM student WHERE alsaf = ?;";
            pstmt = conn.prepareStatement(sql);
            pstmt.setString(1, safName);
            rs = pstmt.executeQuery();
            if (rs.next()) {
                safAllStudent = rs.getInt("total");
            }
            rs.close();
            pstmt.close();

            this.studentNum.setText(safAllStudent + "");
        } catch (SQLException e) {
            System.out.println(e.getMessage());
        }

    }

    /**
     * Runs the same two queries as showTable_for_this_saf; the fasel menu's "الكل" item reaches it
     * through selectAllFasel.
     */
    private void showTable_fasel_alkul(Connection conn, String saf_name) {
        oblist.clear();
        try {
            String sql = "SELECT * FROM student WHERE alsaf = ? ORDER BY student_name ASC;";
            PreparedStatement pstmt = conn.prepareStatement(sql);
            pstmt.setString(1, saf_name);
            ResultSet rs = pstmt.executeQuery();
            while (rs.next()) {
                oblist.add(new ModelStudentTable(rs.getInt("id"), rs.getString("status"), rs.getString("Student_id"), rs.getString("Student_name"), rs.getString("alsaf"), rs.getString("alfasel"), rs.getString("general_path"), rs.getString("phone"), rs.getString("seatNum"), rs.getInt("lagnaID")));
            }
            rs.close();
            pstmt.close();
            this.studentTable.setItems(oblist);
            // get the student number
            int safAllStudent = 0;
            sql = "SELECT COUNT(*) AS total FROM student WHERE alsaf = ?;";
            pstmt = conn.prepareStatement(sql);
            pstmt.setString(1, saf_name);
            rs = pstmt.executeQuery();
            if (rs.next()) {
                safAllStudent = rs.getInt("total");
            }
            rs.close();
            pstmt.close();

            this.studentNum.setText(safAllStudent + "");
        } catch (SQLException e) {
            System.out.println(e.getMessage());
        }
    }

    /**
     * Filters on both alsaf and alfasel, so the same fasel name under two safs never mixes rows;
     * the count uses the identical pair of values.
     */
    private void showTable_for_this_fasel(Connection conn, String safName, String faselName) {
        oblist.clear();
        try {
            String sql = "SELECT * FROM student WHERE alsaf = ? and alfasel = ? ORDER BY student_name ASC;";
            PreparedStatement pstmt = conn.prepareStatement(sql);
            pstmt.setString(1, safName);
            pstmt.setString(2, faselName);
            ResultSet rs = pstmt.executeQuery();
            while (rs.next()) {
                oblist.add(new ModelStudentTable(rs.getInt("id"), rs.getString("status"), rs.getString("Student_id"), rs.getString("Student_name"), rs.getString("alsaf"), rs.getString("alfasel"), rs.getString("general_path"), rs.getString("phone"), rs.getString("seatNum"), rs.getInt("lagnaID")));
            }
            rs.close();
            pstmt.close();
            this.studentTable.setItems(oblist);

            // get the student number
            int fasel_in_saf_allStudent = 0;
            sql = "SELECT COUNT(*) AS total FROM student WHERE alsaf = ? and alfasel = ?;";
            pstmt = conn.prepareStatement(sql);
            pstmt.setString(1, safName);
            pstmt.setString(2, faselName);
            rs = pstmt.executeQuery();
            if (rs.next()) {
                fasel_in_saf_allStudent = rs.getInt("total");
            }
            rs.close();
            pstmt.close();

            this.studentNum.setText(fasel_in_saf_allStudent + "");
        } catch (SQLException e) {
            System.out.println(e.getMessage());
        }
    }

    /**
     * Loads the انتساب students of every saf, ordered by the alsaf text and then by name, which is
     * text order rather than saf_id order.
     */
    private void showTableIntesab(Connection conn) {
        oblist.clear();
        try {
            // The status text must match the stored value exactly; the conversion handlers write
            // this same string and "انتظام".
            String status = "انتساب";
            String sql = "SELECT * FROM student WHERE status = ? ORDER BY alsaf, student_name ASC;";
            PreparedStatement pstmt = conn.prepareStatement(sql);
            pstmt.setString(1, status);
            ResultSet rs = pstmt.executeQuery();
            while (rs.next()) {
                oblist.add(new ModelStudentTable(rs.getInt("id"), rs.getString("status"), rs.getString("Student_id"), rs.getString("Student_name"), rs.getString("alsaf"), rs.getString("alfasel"), rs.getString("general_path"), rs.getString("phone"), rs.getString("seatNum"), rs.getInt("lagnaID")));
            }
            rs.close();
            pstmt.close();

            this.studentTable.setItems(oblist);

            // get the student number
            int safAllStudent = 0;
            sql = "SELECT COUNT(*) AS total FROM student WHERE status = ?;";
            pstmt = conn.prepareStatement(sql);
            pstmt.setString(1, status);
            rs = pstmt.executeQuery();
            if (rs.next()) {
                safAllStudent = rs.getInt("total");
            }
            rs.close();
            pstmt.close();

            this.studentNum.setText(safAllStudent + "");

        } catch (SQLException e) {
            System.out.println(e.getMessage());
        }
    }

    private void showFaselMenu_for_this_saf(Connection conn, String saf_name) {
        this.studentFaselMenu.getItems().clear();

        try {
            if (saf_name.equals("الكل")) {
                MenuItem firstItem_fasel = new MenuItem("الكل");
                firstItem_fasel.setOnAction(event -> showAllSafFromFasel(conn, event));
                this.studentFaselMenu.getItems().add(firstItem_fasel);
                firstItem_fasel.fire();
            } else if (saf_name.equals("صف الانتساب")) {
                MenuItem firstItem_fasel = new MenuItem("الكل");
                firstItem_fasel.setOnAction(event -> showIntesabFromFasel(conn, event));
                this.studentFaselMenu.getItems().add(firstItem_fasel);
                firstItem_fasel.fire();
            } else {
                // frist add first item.
                MenuItem firstItem_fasel = new MenuItem("الكل");
                firstItem_fasel.setOnAction(event -> selectAllFaselForSaf(conn, saf_name, event));
                this.studentFaselMenu.getItems().add(firstItem_fasel);
                firstItem_fasel.fire();

                // now add all others.
                int fasel_num_of_rows = 0;
                String sql = "SELECT COUNT(*) AS total FROM fasel WHERE saf_name =?;";
                PreparedStatement pstmt = conn.prepareStatement(sql);
                pstmt.setString(1, saf_name);
                ResultSet rs = pstmt.executeQuery();
                if (rs.next()) {
                    fasel_num_of_rows = rs.getInt("total");
                }

                rs.close();
                pstmt.close();

                sql = "SELECT fasel_name FROM fasel WHERE saf_name =? ORDER BY fasel_name ASC;";
                pstmt = conn.prepareStatement(sql);
                pstmt.setString(1, saf_name);
                rs = pstmt.executeQuery();
                MenuItem[] faselItem = new MenuItem[fasel_num_of_rows];
                int f = 0;
                while (rs.next()) {
                    String fasel_name = rs.getString("fasel_name");
                    faselItem[f] = new MenuItem(fasel_name);
                    faselItem[f].setOnAction(event -> selectFaselForSaf(fasel_name, conn, saf_name, event));
                    this.studentFaselMenu.getItems().add(faselItem[f]);
                    f++;
                }
                rs.close();
                pstmt.close();

            }

        } catch (SQLException ex) {
            System.out.println(ex.getMessage());
        }

    }

    /**
     * Fills the add dialog's fasel menu with the fasel rows of the chosen saf, in fasel_name
     * order; selectAddSaf calls it with the connection kept by insertButtonHandeller.
     */
    private void showFaselMenu_for_addButton(Connection conn, String name) {

        // Cleared first so a saf change does not leave the previous saf's fasels in the menu.
        this.add_inputFasel.getItems().clear();
        try {
            int fasel_num_of_rows = 0;
            String sql = "SELECT COUNT(*) AS total FROM fasel WHERE saf_name =?;";
            PreparedStatement pstmt = conn.prepareStatement(sql);
            pstmt.setString(1, name);
            ResultSet rs = pstmt.executeQuery();
            if (rs.next()) {
                fasel_num_of_rows = rs.getInt("total");
            }
            rs.close();
            pstmt.close();

            sql = "SELECT fasel_name FROM fasel WHERE saf_name =? ORDER BY fasel_name ASC;";
            pstmt = conn.prepareStatement(sql);
            pstmt.setString(1, name);
            rs = pstmt.executeQuery();
            // The array is sized by the count query just before; the menu itself is what keeps the
            // items.
            MenuItem[] faselItem = new MenuItem[fasel_num_of_rows];
            int f = 0;
            while (rs.next()) {
                String thisName = rs.getString("fasel_name");
                faselItem[f] = new MenuItem(thisName);
                // thisName is captured per row, so each item sets its own name as the add dialog's
                // fasel text.
                faselItem[f].setOnAction(event -> selectAddFasel(thisName, event));
                this.add_inputFasel.getItems().add(faselItem[f]);
                f++;
            }
            rs.close();
            pstmt.close();

        } catch (SQLException ex) {
            System.out.println(ex.getMessage());
        }
    }

    /**
     * Same as showFaselMenu_for_addButton but for the edit dialog; the items capture only names,
     * so the caller may close conn right after, as editButtonHandeller does.
     */
    private void showFaselMenu_for_editButton(Connection conn, String name) {

        this.edit_inputFasel.getItems().clear();
        try {
            int fasel_num_of_rows = 0;
            String sql = "SELECT COUNT(*) AS total FROM fasel WHERE saf_name =?;";
            PreparedStatement pstmt = conn.prepareStatement(sql);
            pstmt.setString(1, name);
            ResultSet rs = pstmt.executeQuery();
            if (rs.next()) {
                fasel_num_of_rows = rs.getInt("total");
            }
            rs.close();
            pstmt.close();

            sql = "SELECT fasel_name FROM fasel WHERE saf_name =? ORDER BY fasel_name ASC;";
            pstmt = conn.prepareStatement(sql);
            pstmt.setString(1, name);
            rs = pstmt.executeQuery();
            MenuItem[] faselItem = new MenuItem[fasel_num_of_rows];
            int f = 0;
            while (rs.next()) {
                String thisName = rs.getString("fasel_name");
                faselItem[f] = new MenuItem(thisName);
                faselItem[f].setOnAction(event -> selectEditFasel(thisName, event));
                this.edit_inputFasel.getItems().add(faselItem[f]);
                f++;
            }
            rs.close();
            pstmt.close();

        } catch (SQLException ex) {
            System.out.println(ex.getMessage());
        }
    }


    // Rebuilds the lagna table from the saf and student data, inserting one row per class section
    // of regular students and a final row for the intesab students.
    private void fill_lagna_F_table(Connection conn) {
        // Errors in any step are printed and swallowed here, so the calling distribution handler
        // goes on to show its success dialog.
        try {
            // Delete old data from lagna table
            String sql = "DELETE FROM lagna;";
            PreparedStatement pstmt = conn.prepareStatement(sql);
            pstmt.executeUpdate();
            pstmt.close();

            // The nu-arab Unicode extension makes the formatter print Arabic-Indic digits, so
            // format(2) gives "٢".
            Locale locale = new Locale.Builder().setLanguageTag("ar-SA-u-nu-arab").build();
            NumberFormat getArabicNumber = NumberFormat.getNumberInstance(locale);

            // Index 0 holds "start" so that lagna_name[i] is the name for lagna_id i, counting
            // from 1; the list holds names for ids 1 to 50.
            String[] lagna_name = {
                "start",
                "اللجنة الأولى", "اللجنة الثانية", "اللجنة الثالثة", "اللجنة الرابعة", "اللجنة الخامسة",
                "اللجنة السادسة", "اللجنة السابعة", "اللجنة الثامنة", "اللجنة التاسعة", "اللجنة العاشرة",
                "اللجنة الحادية عشر", "اللجنة الثانية عشر", "اللجنة الثالثة عشر", "اللجنة الرابعة عشر",
                "اللجنة الخامسة عشر", "اللجنة السادسة عشر", "اللجنة السابعة عشر", "اللجنة الثامنة عشر",
                "اللجنة التاسعة عشر", "اللجنة العشرون", "اللجنة الحادية والعشرون", "اللجنة الثانية والعشرون",
                "اللجنة الثالثة والعشرون", "اللجنة الرابعة والعشرون", "اللجنة الخامسة والعشرون",
                "اللجنة السادسة والعشرون", "اللجنة السابعة والعشرون", "اللجنة الثامنة والعشرون",
                "اللجنة التاسعة والعشرون", "اللجنة الثلاثون", "اللجنة الحادية والثلاثون", "اللجنة الثانية والثلاثون",
                "اللجنة الثالثة والثلاثون", "اللجنة الرابعة والثلاثون", "اللجنة الخامسة والثلاثون",
                "اللجنة السادسة والثلاثون", "اللجنة السابعة والثلاثون", "اللجنة الثامنة والثلاثون",
                "اللجنة التاسعة والثلاثون", "اللجنة الاربعون", "اللجنة الحادية والاربعون",
                "اللجنة الثانية والاربعون", "اللجنة الثالثة والاربعون", "اللجنة الرابعة والاربعون",
                "اللجنة الخامسة والاربعون", "اللجنة السادسة والاربعون", "اللجنة السابعة والاربعون",
                "اللجنة الثامنة والاربعون", "اللجنة التاسعة والاربعون", "اللجنة الخمسون"
            };

            // i is the next lagna_id and keeps running across safs, so ids follow saf_id order and
            // then fasel order within each saf.
            int i = 1; // lagna_id
            sql = "SELECT * FROM saf ORDER BY saf_id ASC;";
            pstmt = conn.prepareStatement(sql);
            ResultSet rs = pstmt.executeQuery();

            String maqr_F = "";

            while (rs.next()) {
                // Fasels come from the students themselves, not the fasel table, and only انتظام
                // students count, so a fasel without انتظام students gets no lagna row.
                sql = "SELECT DISTINCT alfasel FROM student WHERE status = ? AND alsaf = ? ORDER BY alfasel ASC;";
                pstmt = conn.prepareStatement(sql);
                pstmt.setString(1, "انتظام");
                pstmt.setString(2, rs.getString("saf_name"));
                ResultSet rs2 = pstmt.executeQuery();

                while (rs2.next()) {
                    int saffi = rs.getInt("saf_id");
                    // alfasel must hold an integer: a non-numeric value throws
                    // NumberFormatException, which the SQLException catch below does not handle.
                    int faselli = Integer.valueOf(rs2.getString("alfasel"));
                    // maqr is saf_id and fasel separated by a slash in Arabic-Indic digits; saf_id
                    // 2 and fasel "3" give "٢  /  ٣".
                    maqr_F = getArabicNumber.format(saffi) + "  /  " + getArabicNumber.format(faselli);

                    // Counts the same انتظام students of this saf and fasel that the DISTINCT
                    // query found.
                    int numOfStudEveryFasel = 0;
                    sql = "SELECT COUNT(*) AS total FROM student WHERE status = ? AND alsaf = ? and alfasel = ?;";
                    pstmt = conn.prepareStatement(sql);
                    pstmt.setString(1, "انتظام");
                    pstmt.setString(2, rs.getString("saf_name"));
                    pstmt.setString(3, rs2.getString("alfasel"));
                    ResultSet rs3 = pstmt.executeQuery();
                    if (rs3.next()) {
                        numOfStudEveryFasel = rs3.getInt("total");
                    }
                    rs3.close();
                    pstmt.close();

                    // The class decides which lagna column holds the section's student count
                    if (rs.getString("saf_name").equals("الثالث الابتدائي") ||
                        rs.getString("saf_name").equals("الأول المتوسط") ||
                        rs.getString("saf_name").equals("الأول الثانوي")) {

                        sql = "INSERT INTO lagna(lagna_id, lagna_name, maqr, saf, lagnaFirstSaf, faselStudents) VALUES(?,?,?,?,?,?);";
                    } else if (rs.getString("saf_name").equals("الرابع الابتدائي") ||
                               rs.getString("saf_name").equals("الثاني المتوسط") ||
                               rs.getString("saf_name").equals("الثاني الثانوي")) {

                        sql = "INSERT INTO lagna(lagna_id, lagna_name, maqr, saf, lagnaSecondSaf, faselStudents) VALUES(?,?,?,?,?,?);";
                    } else if (rs.getString("saf_name").equals("الخامس الابتدائي") ||
                               rs.getString("saf_name").equals("الثالث المتوسط") ||
                               rs.getString("saf_name").equals("الثالث الثانوي")) {

                        sql = "INSERT INTO lagna(lagna_id, lagna_name, maqr, saf, lagnaThirdSaf, faselStudents) VALUES(?,?,?,?,?,?);";
                    } else if (rs.getString("saf_name").equals("السادس الابتدائي")) {
                        sql = "INSERT INTO lagna(lagna_id, lagna_name, maqr, saf, lagnaFourthSaf, faselStudents) VALUES(?,?,?,?,?,?);";
                    } else {
                        // A saf listed nowhere above, such as the first primary, has no per-saf
                        // column: ?5 is left unused so the six bindings below still fit.
                        sql = "INSERT INTO lagna(lagna_id, lagna_name, maqr, saf, faselStudents) VALUES(?1,?2,?3,?4,?6);";
                    }

                    // Parameters 5 and 6 both receive the fasel count, so a listed saf stores it
                    // in its per-saf column and in faselStudents; a saf with id 2 named "الأول
                    // المتوسط" whose fasel 1 holds 28 students, at i = 1, inserts (1, "اللجنة
                    // الأولى", "٢  /  ١", the saf name, lagnaFirstSaf 28, faselStudents 28).
                    pstmt = conn.prepareStatement(sql);
                    pstmt.setInt(1, i);
                    pstmt.setString(2, lagna_name[i]);
                    pstmt.setString(3, maqr_F);
                    pstmt.setString(4, rs.getString("saf_name"));
                    pstmt.setInt(5, numOfStudEveryFasel);
                    pstmt.setInt(6, numOfStudEveryFasel);
                    pstmt.executeUpdate();
                    pstmt.close();
                    // i advances only after a successful insert, so the ids stay consecutive.
                    i++;
                }
                rs2.close();
                pstmt.close();
            }

            rs.close();
            pstmt.close();

            // Insert intesab students
            int total_intesab_students = 0;
            // After the fasel rows one more row collects the انتساب students under id i, inserted
            // even when their count is 0; after twelve fasel rows it becomes lagna 13.
            String maqr_intesab = "مقر اللجنة";
            sql = "SELECT COUNT(*) AS total FROM student WHERE status = ?;";
            pstmt = conn.prepareStatement(sql);
            pstmt.setString(1, "انتساب");
            rs = pstmt.executeQuery();
            if (rs.next()) {
                total_intesab_students = rs.getInt("total");
            }
            rs.close();
            pstmt.close();

            // This insert leaves the per-saf columns unset, so they take the column defaults.
            sql = "INSERT INTO lagna(lagna_id, lagna_name, maqr, saf, faselStudents) VALUES(?,?,?,?,?);";
            pstmt = conn.prepareStatement(sql);
            pstmt.setInt(1, i);
            pstmt.setString(2, lagna_name[i]);
            pstmt.setString(3, maqr_intesab);
            pstmt.setString(4, "انتساب");
            pstmt.setInt(5, total_intesab_students);
            pstmt.executeUpdate();
            pstmt.close();

        } catch (SQLException e) {
            System.out.println(e.getMessage());
        }
    }

  /////////////////////////table lagna /////////////////////
  private void fill_lagna_S_table(Connection conn)
  {
    // Runs the same deletes, queries and inserts as fill_lagna_F_table, for the saf distribution;
    // errors are printed and swallowed here as well, so the caller still shows its success dialog.
    try {
    
    String sql;
    // Deleting first lets the lagna ids restart at 1 on every run.
    sql = "DELETE FROM lagna;";
           PreparedStatement pstmt = conn.prepareStatement(sql);
           pstmt.executeUpdate();
           pstmt.close();
	//Setting up the Arabic locale and Numbering System
    Locale locale = new Locale.Builder().setLanguageTag("ar-SA-u-nu-arab").build();
    //Instantiating the NumberFormat
    NumberFormat getArabicNumber = NumberFormat.getNumberInstance(locale);
    
    // As in fill_lagna_F_table, index 0 is a placeholder so lagna_name[i] names lagna_id i, for
    // ids 1 to 50.
    String[] lagna_name = {"start", "اللجنة الأولى", "اللجنة الثانية","اللجنة الثالثة","اللجنة الرابعة",
        "اللجنة الخامسة","اللجنة السادسة","اللجنة السابعة","اللجنة الثامنة",
        "اللجنة التاسعة","اللجنة العاشرة","اللجنة الحادية عشر","اللجنة الثانية عشر",
        "اللجنة الثالثة عشر","اللجنة الرابعة عشر","اللجنة الخامسة عشر",
        "اللجنة السادسة عشر","اللجنة السابعة عشر","اللجنة الثامنة عشر","اللجنة التاسعة عشر","اللجنة العشرون","اللجنة الحادية والعشرون",
        "اللجنة الثانية والعشرون","اللجنة الثالثة والعشرون","اللجنة الرابعة والعشرون","اللجنة الخامسة والعشرون",
        "اللجنة السادسة والعشرون","اللجنة السابعة والعشرون","اللجنة الثامنة والعشرون","اللجنة التاسعة والعشرون","اللجنة الثلاثون",
        "اللجنة الحادية والثلاثون","اللجنة الثانية والثلاثون","اللجنة الثالثة والثلاثون","اللجنة الرابعة والثلاثون",
        "اللجنة الخامسة والثلاثون","اللجنة السادسة والثلاثون","اللجنة السابعة والثلاثون","اللجنة الثامنة والثلاثون",
        "اللجنة التاسعة والثلاثون","اللجنة الاربعون","اللجنة الحادية والاربعون","اللجنة الثانية والاربعون",
        "اللجنة الثالثة والاربعون","اللجنة الرابعة والاربعون","اللجنة الخامسة والاربعون","اللجنة السادسة والاربعون",
        "اللجنة السابعة والاربعون","اللجنة الثامنة والاربعون","اللجنة التاسعة والاربعون","اللجنة الخمسون"};

	
            //build lagna table using the following concept:
            //1- read all saf rows from the saf table ordered by saf_id
            //2- read all distinct fasels of every saf from the student table
            //3- for each saf and for each fasel in this saf insert one lagna row
            int i = 1;
            sql = "SELECT * FROM saf ORDER BY saf_id ASC;";
            pstmt = conn.prepareStatement(sql);
            ResultSet rs = pstmt.executeQuery();
            String maqr_F = "";
            //loop for safofat
           
            while(rs.next())
            { 
                //get all fasles in this saf 
                    sql = "SELECT DISTINCT alfasel FROM student WHERE status = ? AND alsaf = ? ORDER BY alfasel ASC;";
                    pstmt = conn.prepareStatement(sql);
                    pstmt.setString(1, "انتظام");
                    pstmt.setString(2, rs.getString("saf_name"));
                    ResultSet rs2 = pstmt.executeQuery();
                    
                    // Each distinct انتظام fasel of the current saf becomes one row; i carries
                    // over from one saf to the next.
                    while(rs2.next())
                    {
                        int saffi = rs.getInt("saf_id");
                        // A non-numeric alfasel throws NumberFormatException, which is not an
                        // SQLException and so leaves this method.
                        int faselli = Integer.valueOf(rs2.getString("alfasel"));
                        maqr_F = getArabicNumber.format(saffi) + "  /  " + getArabicNumber.format(faselli); 
                      
                        int numOfStudEveryFasel = 0;
                        //get num of students per faaselle
                        sql = "SELECT COUNT(*) AS total FROM student WHERE status = ? AND alsaf = ? and alfasel = ?;";
                            pstmt = conn.prepareStatement(sql);
                            pstmt.setString(1, "انتظام");
                            pstmt.setString(2, rs.getString("saf_name"));
                            pstmt.setString(3, rs2.getString("alfasel"));
                            ResultSet rs3 = pstmt.executeQuery();
                            if(rs3.next())
                                numOfStudEveryFasel = rs3.getInt("total");
                            
                            rs3.close();
                            pstmt.close();
                        //the saf decides which lagna column gets the student count
                        
                        if(rs.getString("saf_name").equals("الثالث الابتدائي") || rs.getString("saf_name").equals("الأول المتوسط")
                                || rs.getString("saf_name").equals("الأول الثانوي")){ 
                                    // The insert statements differ only in the fifth column (the
                                    // last branch has none), so the six parameters below bind the
                                    // same way whichever saf branch is taken.
                                    sql = "INSERT INTO lagna(lagna_id, lagna_name, maqr, saf, lagnaFirstSaf, faselStudents) VALUES(?,?,?,?,?,?);";
                                }     
                        else if(rs.getString("saf_name").equals("الرابع الابتدائي") || rs.getString("saf_name").equals("الثاني المتوسط")
                                || rs.getString("saf_name").equals("الثاني الثانوي")){
                                    sql = "INSERT INTO lagna(lagna_id, lagna_name, maqr, saf, lagnaSecondSaf, faselStudents) VALUES(?,?,?,?,?,?);";
                                }   
                        else if(rs.getString("saf_name").equals("الخامس الابتدائي") || rs.getString("saf_name").equals("الثالث المتوسط")
                                || rs.getString("saf_name").equals("الثالث الثانوي")){
                                    sql = "INSERT INTO lagna(lagna_id, lagna_name, maqr, saf, lagnaThirdSaf, faselStudents) VALUES(?,?,?,?,?,?);";
                                }
                        else if(rs.getString("saf_name").equals("السادس الابتدائي")){
                                    sql = "INSERT INTO lagna(lagna_id, lagna_name, maqr, saf, lagnaFourthSaf, faselStudents) VALUES(?,?,?,?,?,?);";
                                }
                        else{
                                    // a saf listed nowhere above has no per-saf column; ?5 stays
                                    // unused so the six bindings below still fit
                                    sql = "INSERT INTO lagna(lagna_id, lagna_name, maqr, saf, faselStudents) VALUES(?1,?2,?3,?4,?6);";
                                }
                        
                        pstmt = conn.prepareStatement(sql); 
                        
                        pstmt.setInt(1, i); 
                        pstmt.setString(2, lagna_name[i]); 
                        pstmt.setString(3, maqr_F); 
                        pstmt.setString(4, rs.getString("saf_name")); 
                        // Parameters 5 and 6 both get the count, so for a listed saf the per-saf
                        // column equals faselStudents in the same row.
                        pstmt.setInt(5, numOfStudEveryFasel);
                        pstmt.setInt(6, numOfStudEveryFasel);
                        pstmt.executeUpdate();
                        pstmt.close();
                        i++;
                    }
                    rs2.close();
                    pstmt.close();
                         
            }
            
            rs.close();
            pstmt.close();
                 
            //all intesab students go into one last lagna
                int total_intesab_students = 0;
                // The last row collects the انتساب students under the next id after the fasel
                // rows, with the fixed maqr text.
                String maqr_intesab = "مقر اللجنة";
                sql = "SELECT COUNT(*) AS total FROM student WHERE status = ?;";
                pstmt = conn.prepareStatement(sql);
                pstmt.setString(1, "انتساب");
                rs = pstmt.executeQuery();
                if(rs.next())
                   total_intesab_students = rs.getInt("total"); 
                rs.close(); 
                pstmt.close();
           
                sql = "INSERT INTO lagna(lagna_id, lagna_name, maqr, saf, faselStudents) VALUES(?,?,?,?,?);";
                pstmt = conn.prepareStatement(sql);
                pstmt.setInt(1, i);
                pstmt.setString(2, lagna_name[i]);
                pstmt.setString(3, maqr_intesab);
                pstmt.setString(4, "انتساب");
                pstmt.setInt(5, total_intesab_students);
                pstmt.executeUpdate();
                pstmt.close();
    
    }catch(SQLException s) { 
			System.out.println(s.getMessage()); 
		} 
  }

    // Rebuilds the lagna table from the saf, fasel and student data in the database.
    private void fill_lagna_L_table(final Connection conn) {
        // Unlike the other two builders, every row here carries the same per-group averages and
        // total, and no saf column is written.
        try {
            String sql = "DELETE FROM lagna;";
            PreparedStatement pstmt = conn.prepareStatement(sql);
            pstmt.executeUpdate();
            pstmt.close();

            Locale locale = new Locale.Builder().setLanguageTag("ar-SA-u-nu-arab").build();
            NumberFormat getArabicNumber = NumberFormat.getNumberInstance(locale);

            // Index 0 is a placeholder so that lagna ids start at 1.
            String lagna_name[] = {"start", "اللجنة الأولى", "اللجنة الثانية", "اللجنة الثالثة", "اللجنة الرابعة", "اللجنة الخامسة", "اللجنة السادسة", "اللجنة السابعة", "اللجنة الثامنة",
                    "اللجنة التاسعة", "اللجنة العاشرة", "اللجنة الحادية عشر", "اللجنة الثانية عشر", "اللجنة الثالثة عشر", "اللجنة الرابعة عشر", "اللجنة الخامسة عشر", "اللجنة السادسة عشر",
                    "اللجنة السابعة عشر", "اللجنة الثامنة عشر", "اللجنة التاسعة عشر", "اللجنة العشرون", "اللجنة الحادية والعشرون", "اللجنة الثانية والعشرون", "اللجنة الثالثة والعشرون",
                    "اللجنة الرابعة والعشرون", "اللجنة الخامسة والعشرون", "اللجنة السادسة والعشرون", "اللجنة السابعة والعشرون", "اللجنة الثامنة والعشرون", "اللجنة التاسعة والعشرون",
                    "اللجنة الثلاثون", "اللجنة الحادية والثلاثون", "اللجنة الثانية والثلاثون", "اللجنة الثالثة والثلاثون", "اللجنة الرابعة والثلاثون", "اللجنة الخامسة والثلاثون", "اللجنة السادسة والثلاثون",
                    "اللجنة السابعة والثلاثون", "اللجنة الثامنة والثلاثون", "اللجنة التاسعة والثلاثون", "اللجنة الاربعون", "اللجنة الحادية والاربعون", "اللجنة الثانية والاربعون", "اللجنة الثالثة والاربعون",
                    "اللجنة الرابعة والاربعون", "اللجنة الخامسة والاربعون", "اللجنة السادسة والاربعون", "اللجنة السابعة والاربعون", "اللجنة الثامنة والاربعون", "اللجنة التاسعة والاربعون", "اللجنة الخمسون"};

            String maqr_L;

            // Four totals, one per group of safs, matching the groups behind the lagnaFirstSaf to
            // lagnaFourthSaf columns.
            int numOfStudEverySaf1 = 0;
            int numOfStudEverySaf2 = 0;
            int numOfStudEverySaf3 = 0;
            int numOfStudEverySaf4 = 0;

            sql = "SELECT saf_name FROM saf ORDER BY saf_id ASC;";
            pstmt = conn.prepareStatement(sql);
            ResultSet rs = pstmt.executeQuery();

            while (rs.next()) {
                String thisName = rs.getString("saf_name");
                // This count includes students of any status, while the row loop below uses انتظام
                // students only.
                sql = "SELECT COUNT(*) AS total FROM student WHERE alsaf = ?;";
                pstmt = conn.prepareStatement(sql);
                pstmt.setString(1, thisName);
                ResultSet rs2 = pstmt.executeQuery();

                if (rs2.next()) {
                    // The nested negations sort the name into the same four groups used elsewhere;
                    // an unlisted name sets nothing. When two safs share a group, such as "الأول
                    // المتوسط" and "الأول الثانوي", the later one in saf_id order replaces the
                    // earlier total.
                    if (!thisName.equals("الثالث الابتدائي") && !thisName.equals("الأول المتوسط") && !thisName.equals("الأول الثانوي")) {
                        if (!thisName.equals("الرابع الابتدائي") && !thisName.equals("الثاني المتوسط") && !thisName.equals("الثاني الثانوي")) {
                            if (!thisName.equals("الخامس الابتدائي") && !thisName.equals("الثالث المتوسط") && !thisName.equals("الثالث الثانوي")) {
                                if (thisName.equals("السادس الابتدائي")) {
                                    numOfStudEverySaf4 = rs2.getInt("total");
                                }
                            } else {
                                numOfStudEverySaf3 = rs2.getInt("total");
                            }
                        } else {
                            numOfStudEverySaf2 = rs2.getInt("total");
                        }
                    } else {
                        numOfStudEverySaf1 = rs2.getInt("total");
                    }
                }
                rs2.close();
                pstmt.close();
            }
            rs.close();
            pstmt.close();

            int lagna_L_rows = 0;

            // The divisor is the number of rows in the fasel table across all safs.
            sql = "SELECT COUNT(*) AS total FROM fasel;";
            pstmt = conn.prepareStatement(sql);
            rs = pstmt.executeQuery();

            if (rs.next()) {
                // An empty fasel table divides by 1 below instead of by zero.
                lagna_L_rows = Math.max(rs.getInt("total"), 1);
            }
            rs.close();
            pstmt.close();

            // Integer division drops the remainder: 95 students over 4 fasel rows gives 23 per
            // lagna.
            int numOfStudEveryLagna1 = numOfStudEverySaf1 / lagna_L_rows;
            int numOfStudEveryLagna2 = numOfStudEverySaf2 / lagna_L_rows;
            int numOfStudEveryLagna3 = numOfStudEverySaf3 / lagna_L_rows;

            int numOfStudEveryLagna4 = 0;
            if (numOfStudEverySaf4 != 0) {
                numOfStudEveryLagna4 = numOfStudEverySaf4 / lagna_L_rows;
            }
            // The total is the sum of the four averages; with 23, 20, 0 and 0 it is 43.
            int numOfStudAllLagna = numOfStudEveryLagna1 + numOfStudEveryLagna2 + numOfStudEveryLagna3 + numOfStudEveryLagna4;

            int i = 1;
            sql = "SELECT * FROM saf ORDER BY saf_id ASC;";
            pstmt = conn.prepareStatement(sql);
            rs = pstmt.executeQuery();
            maqr_L = "";

            // One row per distinct انتظام fasel per saf, numbered from 1 in saf_id then fasel
            // order; apart from maqr the row values do not depend on the saf or fasel.
            while (rs.next()) {
                sql = "SELECT DISTINCT alfasel FROM student WHERE status = ? AND alsaf = ? ORDER BY alfasel ASC;";
                pstmt = conn.prepareStatement(sql);
                pstmt.setString(1, "انتظام");
                pstmt.setString(2, rs.getString("saf_name"));
                ResultSet rs2 = pstmt.executeQuery();

                while (rs2.next()) {
                    int saffi = rs.getInt("saf_id");
                    // A non-numeric alfasel throws NumberFormatException, which the catch below
                    // does not handle.
                    int faselli = Integer.valueOf(rs2.getString("alfasel"));
                    maqr_L = getArabicNumber.format(saffi) + "  /  " + getArabicNumber.format(faselli);

                    sql = "INSERT INTO lagna(lagna_id, lagna_name, maqr, lagnaFirstSaf, lagnaSecondSaf, lagnaThirdSaf,lagnaFourthSaf, lagnaStudents) VALUES(?,?,?,?,?,?,?,?);";
                    pstmt = conn.prepareStatement(sql);
                    pstmt.setInt(1, i);
                    pstmt.setString(2, lagna_name[i]);
                    pstmt.setString(3, maqr_L);
                    pstmt.setInt(4, numOfStudEveryLagna1);
                    pstmt.setInt(5, numOfStudEveryLagna2);
                    pstmt.setInt(6, numOfStudEveryLagna3);
                    pstmt.setInt(7, numOfStudEveryLagna4);
                    pstmt.setInt(8, numOfStudAllLagna);
                    pstmt.executeUpdate();
                    pstmt.close();

                    i++;
                }
                rs2.close();
                pstmt.close();
            }
            rs.close();
            pstmt.close();

            // Three extra committees follow the class-based ones.
            int three_lagna_more = i;
            maqr_L = "مقر اللجنة";
            // j runs 1, 2, 3, so exactly three rows are added with ids i, i + 1 and i + 2; after
            // twelve fasel rows they are 13, 14 and 15, each with maqr "مقر اللجنة".
            for (int j = 1; j < 4; j++) {
                sql = "INSERT INTO lagna(lagna_id, lagna_name, maqr, lagnaFirstSaf, lagnaSecondSaf, lagnaThirdSaf,lagnaFourthSaf, lagnaStudents) VALUES(?,?,?,?,?,?,?,?);";
                pstmt = conn.prepareStatement(sql);
                pstmt.setInt(1, three_lagna_more);
                pstmt.setString(2, lagna_name[three_lagna_more]);
                pstmt.setString(3, maqr_L);
                pstmt.setInt(4, numOfStudEveryLagna1);
                pstmt.setInt(5, numOfStudEveryLagna2);
                pstmt.setInt(6, numOfStudEveryLagna3);
                pstmt.setInt(7, numOfStudEveryLagna4);
                pstmt.setInt(8, numOfStudAllLagna);
                pstmt.executeUpdate();
                pstmt.close();
                three_lagna_more++;
            }
        } catch (SQLException e) {
            System.out.println(e.getMessage());
        }
    }

    /**
     * Builds and shows the add dialog; nothing is written until its "موافق" button calls
     * saveNewStudent with the text fields, while the three add_ menus are read back from the
     * fields they are stored in.
     */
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
        // Path and phone start as "0" so the non-empty check in saveNewStudent passes when they
        // are left alone; in a non-secondary stage the path field is hidden but its "0" is still
        // inserted.
        TextField inputPath = new TextField("0");
        TextField inputPhone = new TextField("0");
        // The prompt text doubles as the not-chosen marker: saveNewStudent refuses the save while
        // the button still shows it.
        add_inputStatus = new MenuButton("اختر نوع الدراسة");
        // The menu buttons are set LEFT_TO_RIGHT and given equal pref, min and max widths of 250
        // so they line up in the grid.
        add_inputStatus.setNodeOrientation(NodeOrientation.LEFT_TO_RIGHT);
        add_inputStatus.setAlignment(Pos.CENTER);
        double fixedWidth = 250.0;
        add_inputStatus.setPrefWidth(fixedWidth);
        add_inputStatus.setMinWidth(fixedWidth);
        add_inputStatus.setMaxWidth(fixedWidth);
        add_inputStatus.getStyleClass().add("student-add-edit-menuButton");
        MenuItem intezam = new MenuItem("انتظام");
        intezam.setOnAction(evt -> setAddStatusIntezam(evt));
        add_inputStatus.getItems().add(intezam);
        MenuItem intesab = new MenuItem("انتساب");
        intesab.setOnAction(evt -> setAddStatusIntesab(evt));
        add_inputStatus.getItems().add(intesab);
        add_inputSaf = new MenuButton("اختر الصف");
        add_inputSaf.setNodeOrientation(NodeOrientation.LEFT_TO_RIGHT);
        add_inputSaf.setAlignment(Pos.CENTER);
        add_inputSaf.setPrefWidth(fixedWidth);
        add_inputSaf.setMinWidth(fixedWidth);
        add_inputSaf.setMaxWidth(fixedWidth);
        add_inputSaf.getStyleClass().add("student-add-edit-menuButton");
        try{
            // A fresh connection, checked for null like the one in initialize; selectAddSaf later
            // uses it to list the fasels of the picked saf.
            Connection conn = SqliteConnection.connect();
            if(conn==null){
                JOptionPane.showMessageDialog(null, "will exit now!!");
                System.exit(1);
            }
            String sql = "SELECT saf_name FROM saf ORDER BY saf_id ASC;";
            PreparedStatement pstmt  = conn.prepareStatement(sql);
            ResultSet rs = pstmt.executeQuery();
            // Sized from saf_num_of_rows as last read by getDataFromCodeTable.
            MenuItem[] safItem = new MenuItem[saf_num_of_rows];
            int i=0;
            while (rs.next()){
                String thisName = rs.getString("saf_name");
                safItem[i] = new MenuItem(thisName);
                // the connection stays open for the selection handler
                safItem[i].setOnAction(evt -> selectAddSaf(thisName, conn, evt));
                add_inputSaf.getItems().add(safItem[i]);
                i++;
            }
            rs.close();
            pstmt.close();
        }
        catch (SQLException ex){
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
        // stage comes from the code table; "secondary" adds the general path row, and any other
        // value leaves it out and moves the phone row up.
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
        // The empty labels only pad the space between and after the two action buttons.
        dialogContent.setActions(yes, new Label(" "), no, new Label("      "));
        //location and animation
        JFXDialog dialog = new JFXDialog(stackPane, dialogContent, JFXDialog.DialogTransition.CENTER);
        //handles
        yes.setOnAction(evt -> saveNewStudent(inputstId, inputName, inputPath, inputPhone, dialog, evt));
        no.setOnAction(evt -> closeInsertDialog(dialog, evt));
        dialog.show();
    }

    /**
     * Opens an edit dialog prefilled from the selected table row, or a warning dialog when no row
     * is selected; saveStudentEdit writes the changes.
     */
    @FXML
    private void editButtonHandeller(ActionEvent event) {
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
            // The fields start from the selected ModelStudentTable, which is the same object held
            // in oblist.
            TextField inputstId = new TextField(student.getStudent_id());
            TextField inputName = new TextField(student.getName());
            // An import leaves path and phone NULL: they start as the add dialog starts them.
            TextField inputPath = new TextField(Objects.requireNonNullElse(student.getGeneral_path(), "0"));
            TextField inputPhone = new TextField(Objects.requireNonNullElse(student.getPhone(), "0"));
            TextField inputSeat = new TextField(student.getSeatNum());
            // Unlike the add dialog, the edit menus have no prompt text; each shows the stored
            // value, set after its items are added.
            edit_inputStatus = new MenuButton();
            edit_inputStatus.setNodeOrientation(NodeOrientation.LEFT_TO_RIGHT);
            edit_inputStatus.setAlignment(Pos.CENTER);
            double fixedWidth = 250.0;
            edit_inputStatus.setPrefWidth(fixedWidth);
            edit_inputStatus.setMinWidth(fixedWidth);
            edit_inputStatus.setMaxWidth(fixedWidth);
            edit_inputStatus.getStyleClass().add("student-add-edit-menuButton");
            MenuItem intezam = new MenuItem("انتظام");
            intezam.setOnAction(evt -> setEditStatusIntezam(evt));
            edit_inputStatus.getItems().add(intezam);
            MenuItem intesab = new MenuItem("انتساب");
            intesab.setOnAction(evt -> setEditStatusIntesab(evt));
            edit_inputStatus.getItems().add(intesab);
            // Set after the items are added, so the button shows the current status (empty after the
            // guidance import) until the user picks another item.
            edit_inputStatus.setText(Objects.requireNonNullElse(student.getStatus(), ""));
            edit_inputSaf = new MenuButton();
            edit_inputSaf.setNodeOrientation(NodeOrientation.LEFT_TO_RIGHT);
            edit_inputSaf.setAlignment(Pos.CENTER);
            edit_inputSaf.setPrefWidth(fixedWidth);
            edit_inputSaf.setMinWidth(fixedWidth);
            edit_inputSaf.setMaxWidth(fixedWidth);
            edit_inputSaf.getStyleClass().add("student-add-edit-menuButton");
            try{
                // This connection is kept open because chooseSafForEdit uses it to reload the
                // fasel items when another saf is picked.
                Connection conn = SqliteConnection.connect();
                if(conn==null){
                    JOptionPane.showMessageDialog(null, "will exit now!!");
                    System.exit(1);
                }
                String sql = "SELECT saf_name FROM saf ORDER BY saf_id ASC;";
                PreparedStatement pstmt  = conn.prepareStatement(sql);
                ResultSet rs = pstmt.executeQuery();
                // Sized from saf_num_of_rows, which getDataFromCodeTable last set.
                MenuItem[] safItem = new MenuItem[saf_num_of_rows];
                int s=0;
                while (rs.next()){
                    String thisName = rs.getString("saf_name");
                    safItem[s] = new MenuItem(thisName);
                    safItem[s].setOnAction(evt -> chooseSafForEdit(thisName, conn, evt));
                    edit_inputSaf.getItems().add(safItem[s]);
                    s++;
                }
                rs.close();
                pstmt.close();
            }
            catch (SQLException e){
                System.out.println(e.getMessage());
            }
            // The stored saf is shown as text; if the user picks no other saf, saveStudentEdit
            // saves this text unchanged.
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
                // Fasel items for the stored saf; the connection is closed right after because
                // those items need no connection.
                showFaselMenu_for_editButton(conn, student.getAlsaf());
                conn.close();
            }
            catch (SQLException e){
                System.out.println(e.getMessage());
            }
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
                // Re-reads the code table so the flags reflect the latest distribution; it also
                // resets saf_num_of_rows, stage and saf_code.
                getDataFromCodeTable(conn);
                // The three distribution handlers set this flag to "NO", so after any of them the
                // lagna menu gets no items and only the stored lagna id can be kept.
                if (!distribute_lagna_check.equals("NO")) {
                    int lagna_num_of_rows = 0;
                    String sql = "SELECT COUNT(*) AS total FROM lagna;";
                    PreparedStatement pstmt = conn.prepareStatement(sql);
                    ResultSet rs = pstmt.executeQuery();
                    if (rs.next()){
                        lagna_num_of_rows = rs.getInt("total");
                    }
                    rs.close();
                    pstmt.close();
                    sql = "SELECT lagna_id FROM lagna ORDER BY lagna_id ASC;";
                    pstmt  = conn.prepareStatement(sql);
                    rs = pstmt.executeQuery();
                    // Sized by the count just above; each item carries its lagna_id as text for
                    // setLagnaInput.
                    MenuItem[] lagnaItem = new MenuItem[lagna_num_of_rows];
                    int g=0;
                    while (rs.next()){
                        String lagnaNum = rs.getString("lagna_id");
                        lagnaItem[g] = new MenuItem(lagnaNum);
                        lagnaItem[g].setOnAction(evt -> setLagnaInput(lagnaNum, evt));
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
            // The int is shown as text; the seat distributions set lagnaID to 0, so a student
            // numbered since then shows "0".
            edit_inputLagna.setText(student.getLagnaID()+"");
            GridPane controls  = new GridPane();
            controls.setPadding(new Insets(10, 10, 10, 10));
            controls.setAlignment(Pos.CENTER);
            controls.setHgap(5);
            controls.setVgap(5);
            controls.getStyleClass().add("controls-in-dilogContent");
            // Same layout rule as the add dialog, with the seat and lagna rows added at the end.
            if (stage.equals("secondary")) {
                controls.addRow(0, statusLabel, edit_inputStatus);
                controls.addRow(1, stIdLabel, inputstId);
                controls.addRow(2, nameLabel, inputName);
                controls.addRow(3, alsafLabel, edit_inputSaf);
                controls.addRow(4, alfaselLabel, edit_inputFasel);
                controls.addRow(5, pathLabel, inputPath);
                controls.addRow(6, phoneLabel, inputPhone);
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
            yes.setOnAction(evt -> saveStudentEdit(inputstId, inputName, inputPath, inputPhone,
                    inputSeat, student, dialog, evt));
            no.setOnAction(evt -> closeDialog(dialog, evt));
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
            close.setOnAction(evt -> closeDialog(dialog, evt));
            //animation
            Platform.runLater(new Runnable() {
                @Override
                public void run() {
                    dialog.show();
                }
            });
        }

    }
    /**
     * Asks for confirmation before deleting the selected student; with no selection it shows a
     * warning instead.
     */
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
            yes.setOnAction(evt -> deleteStudent(student, dialog, evt));
            no.setOnAction(evt -> closeDialog(dialog, evt));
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
            close.setOnAction(evt -> closeDialog(dialog, evt));
            //animation
            Platform.runLater(new Runnable() {
                @Override
                public void run() {
                    dialog.show();
                }
            });
        }
    }

    /**
     * The delete dialog's "موافق": removes the student's row, reloads the table for the current
     * menus and closes the dialog.
     */
    private void deleteStudent(ModelStudentTable student, JFXDialog dialog, ActionEvent e) {
        try {
            // Uses the shared conn from initialize; only the student row is removed, and lagna
            // counts are left as they are.
            PreparedStatement pstmt = conn.prepareStatement("DELETE FROM student WHERE id = ?;");
            pstmt.setInt(1, student.getId());
            pstmt.executeUpdate();
            pstmt.close();

            String saf = studentSafMenu.getText();
            String fasel = studentFaselMenu.getText();
            // The reload tests "الكل" and "صف الانتساب" before looking at the fasel menu, because
            // those two views ignore it; "الأول المتوسط" with fasel "الكل" reloads that whole saf.
            if (saf.equals("الكل")) {
                showTable_saf_alkul(conn);
            } else if (saf.equals("صف الانتساب")) {
                showTableIntesab(conn);
            } else if (fasel.equals("الكل")) {
                showTable_for_this_saf(conn, saf);
            } else {
                showTable_for_this_fasel(conn, saf, fasel);
            }
            // The dialog stays open if the delete fails, since the exception skips this close.
            dialog.close();
        } catch (SQLException ex) {
            System.out.println(ex.getMessage());
        }
    }

    /**
     * Tells the user that a distribution stopped on a SQL error, so the seats may be numbered
     * only in part. Called from the worker thread; the dialog is built and shown on the FX thread.
     */
    private void showDistributeError(SQLException e) {
        Platform.runLater(() -> {
            Text dilogHeading = new Text("رسالة تنبيه !!");
            Text dilogMsg = new Text("حدث خطأ أثناء توزيع ارقام الجلوس:\n" + e.getMessage());
            JFXDialogLayout dialogContent = new JFXDialogLayout();
            dialogContent.setHeading(dilogHeading);
            dialogContent.setBody(dilogMsg);
            dialogContent.getStyleClass().add("dilogContent");
            JFXButton close = new JFXButton("اغلاق");
            close.setButtonType(JFXButton.ButtonType.RAISED);
            dialogContent.setActions(close, new Label("      "));
            JFXDialog dialog = new JFXDialog(stackPane, dialogContent, JFXDialog.DialogTransition.CENTER);
            close.setOnAction(ev -> dialog.close());
            dialog.show();
        });
    }

    /**
     * Numbers the انتظام students of each saf row, ordering each saf by alfasel then name, then
     * numbers the انتساب students, writes "YES-F" and rebuilds the lagna rows with
     * fill_lagna_F_table; the work runs on a new thread while the controls are disabled.
     */
    @FXML
    private void destribute_fasel_Button_Handeller(ActionEvent event) {
        // A connection of its own, so the worker thread does not share the screen's conn.
        Connection conn = SqliteConnection.connect();
        if (conn == null) {
            JOptionPane.showMessageDialog(null, "will exit now!!");
            System.exit(1);
        }

        // The connection opened above is used by this thread and closed after the table reload
        // that its try block posts to the FX thread. The controls are disabled for the duration, so
        // the distribution cannot be started twice at once.
        Thread th = new Thread(new Runnable() {
            @Override
            public void run() {
                // Posted first, so the controls are disabled before any later task posted by this
                // thread runs.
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
                    // Each saf name picks an index into seatNumForSaf; "الثاني المتوسط" gives
                    // index 1, so its students get 2001, 2002 and so on.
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
                        // Ordering by alfasel first makes seat numbers run through fasel 1's
                        // students by name before fasel 2's; that ordering is what sets this
                        // handler apart from the saf one.
                        sql = "SELECT id, student_id FROM student WHERE status = ?" +
                                " and alsaf = ? ORDER BY alfasel, student_name ASC;";
                        pstmt = conn.prepareStatement(sql);
                        pstmt.setString(1, "انتظام");
                        pstmt.setString(2, rs.getString("saf_name"));
                        ResultSet rs2 = pstmt.executeQuery();
                        int countForStudent = 1;
                        while (rs2.next()){
                            // Each update also resets lagnaID to 0, clearing earlier lagna
                            // assignments; the row is matched on both id and student_id.
                            sql = "UPDATE student SET seatNum = ?, lagnaID = 0 WHERE id = ? and student_id = ?;";
                            pstmt = conn.prepareStatement(sql);
                            // countForStudent restarts at 1 for every saf, so a saf with 35
                            // students takes base + 1 to base + 35, stored as text.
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
                        // The index is incremented after each saf, so a following saf whose name
                        // matches no branch uses the previous index plus one; after "الثالث
                        // المتوسط" at index 2 an unlisted saf would use base 4000.
                        countForArray++;
                    }
                    rs.close();
                    pstmt.close();

                    // The انتساب pass starts from the index the first loop left, one past the last
                    // saf's, and a single countForStudent runs across all safs; with the three
                    // middle safs at indices 0, 1 and 2, انتساب seats are 4001, 4002 and so on, in
                    // saf_id then name order.
                    sql = "SELECT saf_name FROM saf ORDER BY saf_id ASC;";
                    pstmt = conn.prepareStatement(sql);
                    rs = pstmt.executeQuery();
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
                            // holdint is the base plus the running counter: index 3 and the fifth
                            // انتساب student give 4005.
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

                    // The flag tells saveStudentEdit that faselStudents is the lagna counter to
                    // move.
                    sql = "UPDATE code SET distribute_seat_check = ?;";
                    pstmt = conn.prepareStatement(sql);
                    pstmt.setString(1, "YES-F");
                    pstmt.executeUpdate();
                    pstmt.close();

                    // Setting "NO" keeps the lagna choices out of the edit dialog until the flag
                    // changes.
                    sql = "UPDATE code SET distribute_lagna_check = ?;";
                    pstmt = conn.prepareStatement(sql);
                    pstmt.setString(1, "NO");
                    pstmt.executeUpdate();
                    pstmt.close();
                    // Runs on the worker thread with this connection; its own errors are caught
                    // inside it.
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
                    Platform.runLater(new Runnable() {
                        @Override
                        public void run() {
                            dialog.show();
                        }
                    });


                    // The reload follows the current menu texts. "الكل" in the grade menu reloads
                    // everything, and "صف الانتساب" reloads that view. Otherwise the chosen grade
                    // is shown, or a single class when the class menu is not "الكل". It runs on
                    // the FX thread, which closes the connection after it.
                    Platform.runLater(() -> {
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
                        // Closing in the same FX task as the reload keeps the connection open
                        // until the reload queries are done.
                        try {
                            conn.close();
                        } catch (SQLException ex) {
                            System.out.println(ex.getMessage());
                        }
                    });
                } catch (SQLException e) {
                    // A failure stops the numbering where it was; rows already updated keep their
                    // new seat numbers, and the user sees showDistributeError.
                    System.out.println(e.getMessage());
                    showDistributeError(e);
                }

                // These lines sit after the catch, so the controls are re-enabled whether or not a
                // SQL step failed.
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
                });
            }
        });
        th.start();

    }

    /**
     * Same steps as the fasel distribution except that each saf's انتظام students are numbered in
     * name order without regard to fasel, the flag is "YES-S" and fill_lagna_S_table rebuilds the
     * lagna rows.
     */
    @FXML
    private void destribute_saf_Button_Handeller(ActionEvent event) {
        // Opened on the FX thread, used by the worker and closed by the reload task it posts.
        Connection conn = SqliteConnection.connect();
        if (conn == null) {
            JOptionPane.showMessageDialog(null, "will exit now!!");
            System.exit(1);
        }
        Thread th = new Thread(new Runnable() {
            @Override
            public void run() {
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
                        // Name order alone, so a saf's seats run alphabetically across its fasels.
                        sql = "SELECT id, student_id FROM student WHERE status = ? and alsaf = ? ORDER BY student_name ASC;";
                        pstmt = conn.prepareStatement(sql);
                        pstmt.setString(1, "انتظام");
                        pstmt.setString(2, rs.getString("saf_name"));
                        ResultSet rs2 = pstmt.executeQuery();
                        int countForStudent = 1;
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
                        countForArray++;
                    }
                    rs.close();
                    pstmt.close();

                    sql = "SELECT saf_name FROM saf ORDER BY saf_id ASC;";
                    pstmt = conn.prepareStatement(sql);
                    rs = pstmt.executeQuery();
                    // As in the fasel handler, the انتساب numbering continues from the index the
                    // first loop left and from one counter across all safs.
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
                    // saveStudentEdit treats "YES-S" the same way as "YES-F", moving faselStudents
                    // between lagna rows.
                    pstmt.setString(1, "YES-S");
                    pstmt.executeUpdate();
                    pstmt.close();

                    sql = "UPDATE code SET distribute_lagna_check = ?;";
                    pstmt = conn.prepareStatement(sql);
                    pstmt.setString(1, "NO");
                    pstmt.executeUpdate();
                    pstmt.close();
                    // Its errors are printed inside it and do not reach showDistributeError.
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

                    // The reload runs on the FX thread, which closes the connection after it.
                    Platform.runLater(() -> {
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
                        try {
                            conn.close();
                        } catch (SQLException ex) {
                            System.out.println(ex.getMessage());
                        }
                    });
                } catch (SQLException e) {
                    System.out.println(e.getMessage());
                    showDistributeError(e);
                }

                // Placed after the catch, so the controls come back after a failure too.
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
                });
            }
        });
        th.start();
    }

    /**
     * Numbers seats exactly like the saf distribution, writes "YES-L" and rebuilds the lagna rows
     * with fill_lagna_L_table, which spreads per-group averages over the lagna rows.
     */
    @FXML
    private void destribute_lagna_Button_Handeller(ActionEvent event) {
      
        Connection conn=SqliteConnection.connect();
        if (conn == null) {
            JOptionPane.showMessageDialog(null, "will exit now!!");
            System.exit(1);
        }
       
         Thread th= new Thread(new Runnable() {
            @Override
            public void run() {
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
               ResultSet rs;
               ResultSet rs2;
               PreparedStatement pstmt;
                 // Same bases as the other two handlers, indexed through the saf name mapping
                 // below.
                 int seatNumForSaf[]={1000,2000,3000,4000,5000,6000,7000 };
                 String sql="";
                 String name=""; 
                 int countForArray=0,countForStudent=1;
                 
                // set seat numbers for انتظام students, saf by saf
                 sql = "SELECT saf_name FROM saf ORDER BY saf_id ASC;";
               pstmt = conn.prepareStatement(sql);
              rs = pstmt.executeQuery();
              while(rs.next()){
                  name=rs.getString("saf_name");
                  // The branches map the same names to the same indices as the other two handlers,
                  // only listed in another order.
                  if(name.equals("الأول المتوسط"))
                      countForArray=0;
                  else if(name.equals("الأول الثانوي"))
                      countForArray=0;
                  else if(name.equals("الثاني المتوسط"))
                      countForArray=1;
                  else if(name.equals("الثاني الثانوي"))
                      countForArray=1;
                  else if(name.equals("الثالث المتوسط"))
                      countForArray=2;
                  else if(name.equals("الثالث الثانوي"))
                      countForArray=2;
                  else if(name.equals("الرابع الابتدائي"))
                      countForArray=3;
                  else if(name.equals("الخامس الابتدائي"))
                      countForArray=4;
                  else if(name.equals("السادس الابتدائي"))
                      countForArray=5;
                  else if(name.equals("الثالث الابتدائي"))
                      countForArray=2;
                sql="SELECT id, student_id FROM student WHERE status = ? and alsaf = ? ORDER BY student_name ASC;";
                pstmt=conn.prepareStatement(sql);
                pstmt.setString(1, "انتظام");
                pstmt.setString(2, rs.getString("saf_name"));
                rs2=pstmt.executeQuery();
                // countForStudent is reset for each saf in this pass, but only once before the
                // انتساب pass below, so انتساب seats form one run across all safs.
                countForStudent=1;
                while(rs2.next()){
                    sql="UPDATE student SET seatNum = ?, lagnaID = 0 WHERE id = ? and student_id = ?;";
                    pstmt=conn.prepareStatement(sql);
                    int holdint=seatNumForSaf[countForArray];
                    holdint+=countForStudent;
                    String holdSting=Integer.toString(holdint);
                    pstmt.setString(1, holdSting );
                    pstmt.setString(2,rs2.getString("id"));
                    pstmt.setString(3,rs2.getString("student_id"));
                    pstmt.executeUpdate();
                    pstmt.close();
                    countForStudent++;
                }
                rs2.close();
                pstmt.close();
                // Incremented after each saf, so the انتساب pass uses one past the last saf's
                // index.
                countForArray++;
              }
              rs.close();
              pstmt.close();
              
              // set seat numbers for انتساب students
                 sql = "SELECT saf_name FROM saf ORDER BY saf_id ASC;";
               pstmt = conn.prepareStatement(sql);
              rs = pstmt.executeQuery();
               countForStudent=1;
              while(rs.next()){
                sql="SELECT id, student_id FROM student WHERE status = ? and alsaf = ? ORDER BY student_name ASC;";
                pstmt=conn.prepareStatement(sql);
                pstmt.setString(1, "انتساب");
                pstmt.setString(2, rs.getString("saf_name"));
                rs2=pstmt.executeQuery();
                while(rs2.next()){
                    sql="UPDATE student SET seatNum = ?, lagnaID = 0 WHERE id = ? and student_id = ?;";
                    pstmt=conn.prepareStatement(sql);
                    int holdint=seatNumForSaf[countForArray];
                    holdint+=countForStudent;
                    String holdSting=Integer.toString(holdint);
                    pstmt.setString(1, holdSting );
                    pstmt.setString(2,rs2.getString("id"));
                    pstmt.setString(3,rs2.getString("student_id"));
                    pstmt.executeUpdate();
                    pstmt.close();
                    countForStudent++;
                }
                rs2.close();
                pstmt.close();
              }
              rs.close();
              pstmt.close();
                
              // mark seat numbers as distributed and committees as not yet distributed
                sql="UPDATE code SET distribute_seat_check = ?;";
                pstmt=conn.prepareStatement(sql);
                // saveStudentEdit reads "YES-L" to move lagnaStudents and the per-saf column
                // instead of faselStudents.
                pstmt.setString(1,"YES-L");
                pstmt.executeUpdate();
                pstmt.close();
                
                sql="UPDATE code SET distribute_lagna_check = ?;";
                pstmt=conn.prepareStatement(sql);
                pstmt.setString(1,"NO");
                pstmt.executeUpdate();
                pstmt.close();
                
                // Builds the lagna rows from student counts rather than seat numbers; errors are
                // caught inside it.
                fill_lagna_L_table(conn);
                
                 Text dilogHeading = new Text("رسالة تأكيد ..");
                Text dilogMsg = new Text("تم توزيع ارقام الجلوس على الجميع ..");
                JFXDialogLayout dialogContent = new JFXDialogLayout();
                dialogContent.setHeading(dilogHeading);
                dialogContent.setBody(dilogMsg);
                dialogContent.getStyleClass().add("dilogContent");
                
                JFXButton close =new JFXButton("اغلاق");
                close.setButtonType(JFXButton.ButtonType.RAISED);
                dialogContent.setActions(close,new Label("      "));
                
                JFXDialog dialog = new JFXDialog(stackPane,dialogContent,JFXDialog.DialogTransition.CENTER);
                close.setOnAction((ActionEvent ev) -> {
                    dialog.close();
                });
                 Platform.runLater(new Runnable() {
                        @Override
                        public void run() {

                            dialog.show();
                        
                        }
                    });
                 
                // This reloads the table to match whatever saf and fasel the menus show now. "صف
                // الانتساب" must be tested before the generic saf branches, or it would be treated
                // as an ordinary saf name. It runs on the FX thread.
                Platform.runLater(() -> {
                    String update_studentSafMenu="",update_studentFaselMenu="";

                    update_studentSafMenu=studentSafMenu.getText();
                    update_studentFaselMenu=studentFaselMenu.getText();

                    if(update_studentSafMenu.equals("الكل"))
                         showTable_saf_alkul( conn);
                    else if(update_studentSafMenu.equals("صف الانتساب"))
                         showTableIntesab( conn);
                    else if(!update_studentSafMenu.equals("الكل")&&update_studentFaselMenu.equals("الكل"))
                         showTable_for_this_saf( conn,  update_studentSafMenu);
                    else if(!update_studentSafMenu.equals("الكل")&&!update_studentFaselMenu.equals("الكل"))
                         showTable_for_this_fasel( conn,  update_studentSafMenu,update_studentFaselMenu);

                    try {
                        conn.close();
                    } catch (SQLException ex) {
                        System.out.println(ex.getMessage());
                    }
                });
            } catch (SQLException e) {
                
               // An SQLException is printed and shown. Execution falls through to the re-enable
               // code below, so the controls come back after a failure as well.
               System.out.println(e.getMessage() );  
               showDistributeError(e);
                
            }
          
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
            });
            }
   });
      th.start();
      
    }

    /**
     * Sets status to "انتظام" either for every انتساب student, when the saf menu reads "صف
     * الانتساب", or for every student of the chosen saf and fasel; other menu states only show a
     * warning.
     */
    @FXML
    private void convert_intezamButtonHandeller(ActionEvent event) {
     String check_studentSafMenu=studentSafMenu.getText();
     String check_studentFaselMenu=studentFaselMenu.getText();
        
        // validate
        if(check_studentSafMenu.equals("الكل") || (!check_studentSafMenu.equals("صف الانتساب") && check_studentFaselMenu.equals("الكل") )){
     
                // Reached when the saf menu reads "الكل", or names a saf while the fasel menu
                // reads "الكل"; "صف الانتساب" passes with any fasel text.
                Text dilogHeading = new Text("رسالة تنبيه !!");
                Text dilogMsg = new Text("للتحويل من انتساب الى انتظام : \n اختر اولا الصف ثم الفصل !!");
                JFXDialogLayout dialogContent = new JFXDialogLayout();
                dialogContent.setHeading(dilogHeading);
                dialogContent.setBody(dilogMsg);
                dialogContent.getStyleClass().add("dilogContent");
                
                JFXButton close =new JFXButton("اغلاق");
                close.setButtonType(JFXButton.ButtonType.RAISED);
                dialogContent.setActions(close,new Label("      "));
                
                JFXDialog dialog = new JFXDialog(stackPane,dialogContent,JFXDialog.DialogTransition.CENTER);
                close.setOnAction((ActionEvent ev) -> {
                    dialog.close();
                });
                 // Shown through runLater like the other warnings.
                 Platform.runLater(dialog::show);
            
        }
        else if(check_studentSafMenu.equals("صف الانتساب")){
            
        // Opened on the FX thread and closed by the final task posted from the worker.
        Connection conn=SqliteConnection.connect();
        if (conn == null) {
            JOptionPane.showMessageDialog(null, "will exit now!!");
            System.exit(1);
        }
        Thread th= new Thread(() -> {
            Platform.runLater(new Runnable() {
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
                         }
                     });
            try {
                ResultSet rs;
                 PreparedStatement pstmt;
                 String sql="";
                
                // Ids are read first and each row is updated on its own, one statement per
                // student.
                sql="SELECT id FROM student WHERE status = ?;";
                pstmt=conn.prepareStatement(sql);
                pstmt.setString(1,"انتساب");
                rs=pstmt.executeQuery();
                
                 
                while(rs.next()){ 
                    String sql2="Update student set status = ? where id = ?;";
                    PreparedStatement pstmt2=conn.prepareStatement(sql2);
                    pstmt2.setString(1,"انتظام");
                    pstmt2.setString(2,rs.getString("id") );
                    pstmt2.executeUpdate();
                    pstmt2.close();   
                }
                rs.close();
                pstmt.close();
                Text dilogHeading = new Text("رسالة تأكيد ..");
                Text dilogMsg = new Text("تم التحويل من الانتساب : \n الى الانتظام .. ");
                JFXDialogLayout dialogContent = new JFXDialogLayout();
                dialogContent.setHeading(dilogHeading);
                dialogContent.setBody(dilogMsg);
                dialogContent.getStyleClass().add("dilogContent");
                
                JFXButton close =new JFXButton("اغلاق");
                close.setButtonType(JFXButton.ButtonType.RAISED);
                dialogContent.setActions(close,new Label("      "));
                
                JFXDialog dialog = new JFXDialog(stackPane,dialogContent,JFXDialog.DialogTransition.CENTER);
                close.setOnAction((ActionEvent ev) -> {
                    dialog.close();
                });
                Platform.runLater(new Runnable() {
             @Override
                public void run() {
                    // The list and count are cleared before the reload task below, which, with the
                    // saf menu still on "صف الانتساب", refills the now empty intesab view.
                    oblist.clear();
                    studentNum.setText("0");
                    dialog.show();
                
                }});
                
            } catch (SQLException e) {
                System.out.println(e.getMessage() );
            }
            // Re-enables the controls and reloads the table for the current menus before closing
            // the connection; it runs after the dialog task because runLater keeps the posting
            // order.
            Platform.runLater(new Runnable() {
           @Override
                public void run() {
                    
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

                    String saf="",fasel="";
                    saf=studentSafMenu.getText();
                    fasel=studentFaselMenu.getText();

                    if(saf.equals("الكل"))
                        showTable_saf_alkul( conn);
                    else if(saf.equals("صف الانتساب"))
                        showTableIntesab( conn);
                    else if(fasel.equals("الكل"))
                        showTable_for_this_saf( conn,  saf);
                    else
                        showTable_for_this_fasel( conn,  saf,fasel);
                    try {
                    	// A failure to close is ignored.
                    	conn.close();
                    }catch(SQLException ex) {
                        
                    }


                }
            });
        });
         th.start();

        }else if(!check_studentSafMenu.equals("الكل") && !check_studentSafMenu.equals("صف الانتساب") && !check_studentFaselMenu.equals("الكل")){
            
        // This branch converts every student of the saf and fasel, whatever their current status.
        Connection conn=SqliteConnection.connect();
        if (conn == null) {
            JOptionPane.showMessageDialog(null, "will exit now!!");
            System.exit(1);
        }
        Thread th= new Thread(() -> {
            Platform.runLater(new Runnable() {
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
                         }
                     });
            
            try {
                ResultSet rs;
                 PreparedStatement pstmt;
                 String sql="";
                
                // Matches on alsaf and alfasel only, so students already in "انتظام" are written
                // again with the same value.
                sql="SELECT id FROM student WHERE alsaf = ? and alfasel = ?;";
                pstmt=conn.prepareStatement(sql);
                pstmt.setString(1, check_studentSafMenu);
                    pstmt.setString(2, check_studentFaselMenu);
                rs=pstmt.executeQuery();
                
                 
                while(rs.next()){ 
                    String sql2="Update student set status = ? where id = ?;";
                    PreparedStatement pstmt2=conn.prepareStatement(sql2);
                    pstmt2.setString(1,"انتظام");
                    pstmt2.setString(2,rs.getString("id") );
                    pstmt2.executeUpdate();
                    pstmt2.close();   
                }
                rs.close();
                pstmt.close();
                
                Text dilogHeading = new Text("رسالة تأكيد ..");
                Text dilogMsg = new Text("تم تحويل الصف : "+check_studentSafMenu+"  فصل : "+check_studentFaselMenu+"\n الى الانتظام ..");
                JFXDialogLayout dialogContent = new JFXDialogLayout();
                dialogContent.setHeading(dilogHeading);
                dialogContent.setBody(dilogMsg);
                dialogContent.getStyleClass().add("dilogContent");
                
                JFXButton close =new JFXButton("اغلاق");
                close.setButtonType(JFXButton.ButtonType.RAISED);
                dialogContent.setActions(close,new Label("      "));
                
                JFXDialog dialog = new JFXDialog(stackPane,dialogContent,JFXDialog.DialogTransition.CENTER);
                close.setOnAction((ActionEvent ev) -> {
                    dialog.close();
                });
                Platform.runLater(dialog::show);
            } catch (SQLException e) {
                System.out.println(e.getMessage() );
            }
            Platform.runLater(new Runnable() {
                @Override
                public void run() {
                    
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
                    String saf="",fasel="";
                    saf=studentSafMenu.getText();
                    fasel=studentFaselMenu.getText();

                    if(saf.equals("الكل"))
                        showTable_saf_alkul( conn);
                    else if(saf.equals("صف الانتساب"))
                        showTableIntesab( conn);
                    else if(fasel.equals("الكل"))
                        showTable_for_this_saf( conn,  saf);
                    else
                        showTable_for_this_fasel( conn,  saf,fasel);
                    try {
                    	conn.close();
                    }catch(SQLException ex) {
                        
                    }
                    
                }
            });
        });
         th.start();
            
}
        
}

    // <editor-fold defaultstate="collapsed" desc="Buttons Handellers">
    
    @FXML
    private void convert_intesabButtonHandeller(ActionEvent event) {
        // حفظ نص قائمة العمل في متغير سترنك

        String check_studentSafMenu = studentSafMenu.getText();
        String check_studentFaselMenu = studentFaselMenu.getText();
        // تاكد ٌاولا من اختيار كل من الصف والفصل
        if (check_studentSafMenu.equals("الكل") || check_studentSafMenu.equals("صف الانتساب")
            || check_studentFaselMenu.equals("الكل")) {
            // Reached when either menu reads "الكل" or the saf is "صف الانتساب"; only a warning is
            // shown and nothing is written.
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
            // The connection is opened on the FX thread, used by the worker for the updates and
            // closed by the last task posted back.
            Connection conn = SqliteConnection.connect();
            if (conn == null) {
                JOptionPane.showMessageDialog(null, "will exit now!!");
                System.exit(1);
            }
            
            // تعطيل العناصر واظهار الدولاب
            new Thread(() -> {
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
                    // Every student of the chosen saf and fasel is selected, whatever the status,
                    // and each is set to "انتساب" by its own update.
                    PreparedStatement pstmt = conn.prepareStatement(sql);

                    pstmt.setString(1, check_studentSafMenu);
                    pstmt.setString(2, check_studentFaselMenu);
                    
                    ResultSet rs = pstmt.executeQuery();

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
                    Text dilogMsg = new Text("تم تحويل الصف : " + check_studentSafMenu + "  فصل : " + check_studentFaselMenu + "\n الى الانتساب ..");
                    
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

                    // The confirmation is shown before the re-enable and reload task, since
                    // runLater runs tasks in posting order.
                    Platform.runLater(() -> {
                        dialog.show();
                    });

                } catch (SQLException e) {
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
                    // The menus were disabled during the work and still name the converted saf and
                    // fasel, so this reload shows that fasel.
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
     * Deletes the chosen saf with its fasels and students, or one fasel of it with its students,
     * or, for "صف الانتساب", the انتساب students and the fasel rows they alone fill; it asks for
     * confirmation first and rebuilds the menus afterwards.
     */
    @FXML
    //  طريقة معالجة حدث النفر على زر الحذف
    private void delete_saf_faselHandeller(ActionEvent event) {
            // حفظ قيم صف والفصل المختار من القائمة في متغيرات
            String selectedSaf = studentSafMenu.getText();
            String selectedFasel = studentFaselMenu.getText();
            // With "الكل" there is no single saf to delete, so only a warning is shown and the
            // method returns.
            if (selectedSaf.equals("الكل")) {
                // Display warning message
                Text warningHeading = new Text("رسالة تنبيه !!");
                Text warningMsg = new Text("يجب اختيار اسم الصف قبل عملية حذف \n الصف أو الفصل !!");

                // The heading is placed inside the body VBox rather than set as the layout
                // heading.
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
            // Fasel "الكل" means the whole saf; for "صف الانتساب" the fasel menu offers only
            // "الكل", so that choice normally takes this branch.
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
            JFXButton confirmDelete = new JFXButton("موافق");
            confirmDelete.setButtonType(JFXButton.ButtonType.RAISED);
            JFXButton cancelDelete = new JFXButton("إلغاء");
            cancelDelete.setButtonType(JFXButton.ButtonType.RAISED);
            confirmLayout.setActions(confirmDelete, new Label("   "), cancelDelete);

            JFXDialog confirmDialog = new JFXDialog(stackPane, confirmLayout, JFXDialog.DialogTransition.CENTER);
            cancelDelete.setOnAction((ev) -> {
                confirmDialog.close();
            });
            confirmDelete.setOnAction((e) -> {
                // Recomputed inside the handler from the captured fasel text.
                boolean deleteWholeSaf = selectedFasel.equals("الكل");
                try {
                    
                    // حذف السجلات المرتبطة بهذا الصف أو الفصل
                    if (deleteWholeSaf && selectedSaf.equals("صف الانتساب")) {
                        // حذف الفصول التي لن يبقى فيها طلاب ثم كل طلاب الانتساب
                        // This runs before the student delete, while those students are still
                        // there: it removes only the fasel rows whose students are all انتساب, so
                        // a fasel that was already empty stays.
                        try (PreparedStatement p = conn.prepareStatement(
                            "DELETE FROM fasel WHERE EXISTS (    SELECT 1 FROM student     WHERE student.alsaf = fasel.saf_name       AND student.alfasel = fasel.fasel_name AND student.status = ?)"
                            + " AND NOT EXISTS (    SELECT 1 FROM student     WHERE student.alsaf = fasel.saf_name       AND student.alfasel = fasel.fasel_name AND student.status IS NOT ?);")) {
                            // Both placeholders take "انتساب": a fasel is removed when it has an
                            // انتساب student and no student of another status, and "IS NOT" also
                            // counts a NULL status as another status. A fasel with 3 انتساب
                            // students goes, one with 2 انتساب and 1 انتظام stays.
                            p.setString(1, "انتساب");
                            p.setString(2, "انتساب");
                            p.executeUpdate();
                        }
                        try (PreparedStatement p = conn.prepareStatement(
                            "DELETE FROM student WHERE status = ?;")) {
                            p.setString(1, "انتساب");
                            p.executeUpdate();
                        }
                        
                    } else if (deleteWholeSaf) {
                        // صف عادي → صف + فصوله + طلابه
                        try (PreparedStatement p = conn.prepareStatement(
                             "DELETE FROM student WHERE alsaf = ?;")) {
                            // A whole saf is removed in three steps: its students, its fasel rows,
                            // then its saf row.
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
                            // Only the fasel's students and its fasel row go; the saf row stays.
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
                    // populateSafMenu fires "الكل", which resets the filters and loads every
                    // student; the branches below then set the menus and view for what was
                    // deleted, so they must come after it.
                    populateSafMenu();
                    
                    if (deleteWholeSaf) {
                        if (selectedSaf.equals("صف الانتساب")) {
                            // For "صف الانتساب" the view returns to the now empty intesab view.
                            studentSafMenu.setText("صف الانتساب");
                            populateFaselMenu("صف الانتساب");
                            showTableIntesab(conn);
                        } else {
                            studentSafMenu.setText("الكل");
                            populateFaselMenu("الكل");
                            showTable_saf_alkul(conn);
                        }
                    } else {
                        // A deleted fasel leaves the user on its saf: the fasel menu is rebuilt
                        // without it and set to "الكل", and the whole saf is shown.
                        studentSafMenu.setText(selectedSaf);
                        populateFaselMenu(selectedSaf);
                        
                        studentFaselMenu.setText("الكل");
                        showTable_for_this_saf(conn, selectedSaf);
                    }

                } catch (SQLException ex) {
                    ex.printStackTrace();
                }

                // Closed after the catch, so the dialog also closes when a delete fails.
                confirmDialog.close();
            });
            confirmDialog.show();
        }

    // </editor-fold>

  private void saveStudentEdit(TextField inputstId ,TextField inputName,TextField inputPath,
      TextField inputPhone, TextField inputSeat,ModelStudentTable student,JFXDialog dialog ,ActionEvent e) {


    // Reads the edit dialog's values; the status text is not checked below, so an empty status is
    // saved as empty.
    String StStatus = edit_inputStatus.getText().trim() ;
    String stId = inputstId.getText().trim() ;
    String name = inputName.getText().trim() ;
    String saf = edit_inputSaf.getText().trim() ;
    String alfasel = edit_inputFasel.getText().trim() ;
    String path = inputPath.getText().trim() ;
    String phone = inputPhone.getText().trim() ;
    String seat = inputSeat.getText().trim() ;



    // seat and the lagna text must be non-empty and digits only. A lagna text beyond the int range
    // passes this test and then throws NumberFormatException at Integer.valueOf.
    if ( (stId!=null && !stId.isEmpty() ) && (name!=null && !name.isEmpty())  && (saf!=null && !saf.isEmpty()) &&
        (alfasel!=null && !alfasel.isEmpty()) &&  (path!=null && !path.isEmpty()) &&
        (phone!=null && !phone.isEmpty()) &&  (seat!=null && !seat.isEmpty())  && seat.matches("[0-9]*") &&
        (edit_inputLagna.getText().trim()!=null &&  !edit_inputLagna.getText().trim().isEmpty() ) && edit_inputLagna.getText().trim().matches("[0-9]*")) {

      // The old lagna id and saf are captured before the setters below change the student object.
      int studentLagnaID_before = student.getLagnaID();
      String studentSaf_before = student.getAlsaf();
      int studentLagnaID_after = Integer.valueOf(edit_inputLagna.getText().trim());

      // The shown row object is updated first, and the UPDATE then reads its values back.
      student.setStatus(StStatus);
      student.setStudent_id(stId);
      student.setName(name);
      student.setAlsaf(saf);
      student.setAlfasel(alfasel);
      student.setGeneral_path(path);
      student.setPhone(phone);
      student.setSeatNum(seat);
      student.setLagnaID(studentLagnaID_after);

      try {

          Connection conn = SqliteConnection.connect() ;
          if (conn == null)  {
              JOptionPane.showMessageDialog(null , "will exit now!!");
              System.exit(1);
          }
          // Only the secondary stage writes general_path, matching the dialog, which shows the
          // path field only then.
          if (stage.equals("secondary")) {

            String sql = "UPDATE student SET status = ?, student_id = ?, student_name = ?, alsaf = ?, " +
                "alfasel = ?, general_path = ?, phone = ?, seatNum = ?, lagnaID = ? WHERE id = ?;";
            PreparedStatement pstmt = conn.prepareStatement(sql);
            pstmt.setString(1, student.getStatus());
            pstmt.setString(2, student.getStudent_id());
            pstmt.setString(3, student.getName());
            pstmt.setString(4, student.getAlsaf());
            pstmt.setString(5, student.getAlfasel());
            pstmt.setString(6, student.getGeneral_path());
            pstmt.setString(7, student.getPhone());
            pstmt.setString(8, student.getSeatNum());
            pstmt.setInt(9, student.getLagnaID());
            // The WHERE uses the row's database id, so a changed student_id value still updates
            // the same row.
            pstmt.setInt(10, student.getId());

            pstmt.executeUpdate();

            pstmt.close();
          }else
          {
            String sql = "UPDATE student SET status = ?, student_id = ?, student_name = ?, alsaf = ?, " +
                "alfasel = ?, phone = ?, seatNum = ?, lagnaID = ? WHERE id = ?;";
            PreparedStatement pstmt = conn.prepareStatement(sql);
            pstmt.setString(1, student.getStatus());
            pstmt.setString(2, student.getStudent_id());
            pstmt.setString(3, student.getName());
            pstmt.setString(4, student.getAlsaf());
            pstmt.setString(5, student.getAlfasel());
            pstmt.setString(6, student.getPhone());
            pstmt.setString(7, student.getSeatNum());
            pstmt.setInt(8, student.getLagnaID());
            pstmt.setInt(9, student.getId());

            pstmt.executeUpdate();

            pstmt.close();
          }



          // the student moved to another lagna: move its count from the old one to the new one
          if (studentLagnaID_before != studentLagnaID_after){


            // For the fasel and saf distributions faselStudents drops by 1 in the old row and
            // rises by 1 in the new; lagna 1 at 28 and lagna 2 at 27 become 27 and 28. With no row
            // for an id, such as 0 after a distribution, the read leaves 0 and the update changes
            // no row.
            if (distribute_seat_check.equals("YES-F")){
              int faselStudents_before = 0 ;
              String sql = "SELECT faselStudents FROM lagna WHERE lagna_id = ?;";
              PreparedStatement pstmt = conn.prepareStatement(sql);
              pstmt.setInt(1, studentLagnaID_before);
              ResultSet rs = pstmt.executeQuery();
              if (rs.next()) {
                faselStudents_before = rs.getInt("faselStudents");
              }
              rs.close();
              pstmt.close();

              sql = "Update lagna set faselStudents = ? WHERE lagna_id = ?;";
              pstmt = conn.prepareStatement(sql);
              pstmt.setInt(1, faselStudents_before - 1 );
              pstmt.setInt(2, studentLagnaID_before);

              pstmt.executeUpdate();
              pstmt.close();


              int faselStudents_after = 0 ;
              sql = "SELECT faselStudents FROM lagna WHERE lagna_id = ?;";
              pstmt = conn.prepareStatement(sql);
              pstmt.setInt(1, studentLagnaID_after);
              rs = pstmt.executeQuery();
              if (rs.next()) {
                faselStudents_after = rs.getInt("faselStudents");
              }
              rs.close();
              pstmt.close();

              sql = "Update lagna set faselStudents = ? WHERE lagna_id = ?;";
              pstmt = conn.prepareStatement(sql);
              pstmt.setInt(1, faselStudents_after + 1);
              pstmt.setInt(2, studentLagnaID_after);

              pstmt.executeUpdate();
              pstmt.close();


            }
            else if (distribute_seat_check.equals("YES-S")){
              // Identical steps to the "YES-F" branch.
              int faselStudents_before = 0 ;
              String sql = "SELECT faselStudents FROM lagna WHERE lagna_id = ?;";
              PreparedStatement pstmt = conn.prepareStatement(sql);
              pstmt.setInt(1, studentLagnaID_before);
              ResultSet rs = pstmt.executeQuery();
              if (rs.next()) {
                faselStudents_before = rs.getInt("faselStudents");
              }
              rs.close();
              pstmt.close();

              sql = "Update lagna set faselStudents = ? WHERE lagna_id = ?;";
              pstmt = conn.prepareStatement(sql);
              pstmt.setInt(1, faselStudents_before - 1 );
              pstmt.setInt(2, studentLagnaID_before);

              pstmt.executeUpdate();
              pstmt.close();


              int faselStudents_after = 0 ;
              sql = "SELECT faselStudents FROM lagna WHERE lagna_id = ?;";
              pstmt = conn.prepareStatement(sql);
              pstmt.setInt(1, studentLagnaID_after);
              rs = pstmt.executeQuery();
              if (rs.next()) {
                faselStudents_after = rs.getInt("faselStudents");
              }
              rs.close();
              pstmt.close();

              sql = "Update lagna set faselStudents = ? WHERE lagna_id = ?;";
              pstmt = conn.prepareStatement(sql);
              pstmt.setInt(1, faselStudents_after + 1);
              pstmt.setInt(2, studentLagnaID_after);

              pstmt.executeUpdate();
              pstmt.close();


            }
            else if (distribute_seat_check.equals("YES-L")) {
              // the old lagna's per-saf column follows the saf the student had before this edit
              student.setAlsaf(studentSaf_before);

              // field_name picks the per-saf column from the old saf using the same groups as
              // fill_lagna_L_table; an unlisted saf leaves it empty and skips the update.
              int lagnaStudents_before = 0 ;
              int totalFirstOrSecondOrThirdOrFourghSaf_before = 0;
              String field_name = "";

              if (student.getAlsaf().equals("الثالث الابتدائي") || student.getAlsaf().equals("الأول المتوسط")
                  || student.getAlsaf().equals("الأول الثانوي"))
              {
                field_name = "lagnaFirstSaf";
              }
              else if (student.getAlsaf().equals("الرابع الابتدائي") || student.getAlsaf().equals("الثاني المتوسط")
                  || student.getAlsaf().equals("الثاني الثانوي"))
              {
                field_name = "lagnaSecondSaf";
              }
              else if (student.getAlsaf().equals("الخامس الابتدائي") || student.getAlsaf().equals("الثالث المتوسط") ||
                  student.getAlsaf().equals("الثالث الثانوي"))
              {
                field_name = "lagnaThirdSaf";
              }
              else if (student.getAlsaf().equals("السادس الابتدائي"))
              {
                field_name = "lagnaFourthSaf";
              }

              String sql = "SELECT * FROM lagna WHERE lagna_id = ?;";
              PreparedStatement pstmt = conn.prepareStatement(sql);
              pstmt.setInt(1, studentLagnaID_before);
              ResultSet rs = pstmt.executeQuery();
              // A saf listed nowhere above counts in no column of the lagna, so its counters stay.
              if (rs.next() && !field_name.isEmpty()) {
                lagnaStudents_before = rs.getInt("lagnaStudents");
                totalFirstOrSecondOrThirdOrFourghSaf_before = rs.getInt(field_name);
              }
              rs.close();
              pstmt.close();


              if (student.getAlsaf().equals("الثالث الابتدائي") || student.getAlsaf().equals("الأول المتوسط")
                  || student.getAlsaf().equals("الأول الثانوي"))
              {
                sql = "Update lagna set lagnaStudents = ?, lagnaFirstSaf = ? WHERE lagna_id = ?;";
              }
              else if (student.getAlsaf().equals("الرابع الابتدائي") || student.getAlsaf().equals("الثاني المتوسط")
                  || student.getAlsaf().equals("الثاني الثانوي"))
              {
                sql = "Update lagna set lagnaStudents = ?, lagnaSecondSaf = ? WHERE lagna_id = ?;";
              }
              else if (student.getAlsaf().equals("الخامس الابتدائي") || student.getAlsaf().equals("الثالث المتوسط") ||
                  student.getAlsaf().equals("الثالث الثانوي"))
              {
                sql = "Update lagna set lagnaStudents = ?, lagnaThirdSaf = ? WHERE lagna_id = ?;";
              }
              else if (student.getAlsaf().equals("السادس الابتدائي"))
              {
                sql = "Update lagna set lagnaStudents = ?, lagnaFourthSaf = ? WHERE lagna_id = ?;";
              }

              if (!field_name.isEmpty()) {
                pstmt = conn.prepareStatement(sql);
                // Both lagnaStudents and the saf group column of the old row drop by 1.
                pstmt.setInt(1, lagnaStudents_before - 1 );
                pstmt.setInt(2, totalFirstOrSecondOrThirdOrFourghSaf_before - 1 );
                pstmt.setInt(3, studentLagnaID_before);

                pstmt.executeUpdate();
                pstmt.close();
              }
              // The new saf is restored so the new lagna row is adjusted in the new saf's column
              // and the object keeps the edited value.
              student.setAlsaf(saf);


              // The same lookup for the new lagna id and saf; a student moving from lagna 3 in
              // "الأول المتوسط" to lagna 5 in "الثاني المتوسط" lowers lagnaStudents and
              // lagnaFirstSaf of row 3 and raises lagnaStudents and lagnaSecondSaf of row 5.
              int lagnaStudents_after = 0 ;
              int totalFirstOrSecondOrThirdOrFourghSaf_after = 0;
              field_name = "";

              if (student.getAlsaf().equals("الثالث الابتدائي") || student.getAlsaf().equals("الأول المتوسط")
                  || student.getAlsaf().equals("الأول الثانوي"))
              {
                field_name = "lagnaFirstSaf";
              }
              else if (student.getAlsaf().equals("الرابع الابتدائي") || student.getAlsaf().equals("الثاني المتوسط")
                  || student.getAlsaf().equals("الثاني الثانوي"))
              {
                field_name = "lagnaSecondSaf";
              }
              else if (student.getAlsaf().equals("الخامس الابتدائي") || student.getAlsaf().equals("الثالث المتوسط") ||
                  student.getAlsaf().equals("الثالث الثانوي"))
              {
                field_name = "lagnaThirdSaf";
              }
              else if (student.getAlsaf().equals("السادس الابتدائي"))
              {
                field_name = "lagnaFourthSaf";
              }

              sql = "SELECT * FROM lagna WHERE lagna_id = ?;";
              pstmt = conn.prepareStatement(sql);
              pstmt.setInt(1, studentLagnaID_after);
              rs = pstmt.executeQuery();
              if (rs.next() && !field_name.isEmpty()) {
                lagnaStudents_after = rs.getInt("lagnaStudents");
                totalFirstOrSecondOrThirdOrFourghSaf_after = rs.getInt(field_name);
              }
              rs.close();
              pstmt.close();

              if (student.getAlsaf().equals("الثالث الابتدائي") || student.getAlsaf().equals("الأول المتوسط")
                  || student.getAlsaf().equals("الأول الثانوي"))
              {
                sql = "Update lagna set lagnaStudents = ?, lagnaFirstSaf = ? WHERE lagna_id = ?;";
              }
              else if (student.getAlsaf().equals("الرابع الابتدائي") || student.getAlsaf().equals("الثاني المتوسط")
                  || student.getAlsaf().equals("الثاني الثانوي"))
              {
                sql = "Update lagna set lagnaStudents = ?, lagnaSecondSaf = ? WHERE lagna_id = ?;";
              }
              else if (student.getAlsaf().equals("الخامس الابتدائي") || student.getAlsaf().equals("الثالث المتوسط") ||
                  student.getAlsaf().equals("الثالث الثانوي"))
              {
                sql = "Update lagna set lagnaStudents = ?, lagnaThirdSaf = ? WHERE lagna_id = ?;";
              }
              else if (student.getAlsaf().equals("السادس الابتدائي"))
              {
                sql = "Update lagna set lagnaStudents = ?, lagnaFourthSaf = ? WHERE lagna_id = ?;";
              }

              if (!field_name.isEmpty()) {
                pstmt = conn.prepareStatement(sql);
                pstmt.setInt(1, lagnaStudents_after + 1 );
                pstmt.setInt(2, totalFirstOrSecondOrThirdOrFourghSaf_after + 1 );
                pstmt.setInt(3, studentLagnaID_after);

                pstmt.executeUpdate();
                pstmt.close();
              }



            }


          }


          // The table is reloaded for the current menu texts, so an edited student that no longer
          // matches the filter leaves the view.
          String update_studentSafMenu = studentSafMenu.getText();
          String update_studentFaselMenu = studentFaselMenu.getText();

          if (update_studentSafMenu.equals("الكل"))
          {
            showTable_saf_alkul(conn);

          }
          else if (update_studentSafMenu.equals("صف الانتساب"))
          {
            showTableIntesab(conn);
          }

          else if (!update_studentSafMenu.equals("الكل") &&  update_studentFaselMenu.equals("الكل"))
          {
            showTable_for_this_saf(conn ,update_studentSafMenu);
          }
          else if (!update_studentSafMenu.equals("الكل") &&  !update_studentFaselMenu.equals("الكل"))
          {
            showTable_for_this_fasel(conn ,update_studentSafMenu ,update_studentFaselMenu);
          }

        // The dialog closes only after a successful save; on an SQL error it stays open.
        dialog.close();
          conn.close();
      }catch (SQLException ex) {
          System.out.println(ex.getMessage());
      }

    }
    else {
      // Shown when a required field is empty or the seat or lagna text is not all digits; the edit
      // dialog stays open for correction.
      Text dilogHeading = new Text("رسالة تنبيه !!");
      Text dilogMsg = new Text(" ادخلت قيمة غير صحيحة في احد الحقول !");
      JFXDialogLayout dialogContent = new JFXDialogLayout();
      dialogContent.setHeading(dilogHeading);
      dialogContent.setBody(dilogMsg);
      dialogContent.getStyleClass().add("dilogContent");
      JFXButton close = new JFXButton("اغلاق");
      close.setButtonType(JFXButton.ButtonType.RAISED);
      dialogContent.setActions(close, new Label("      "));
      JFXDialog warningDialog = new JFXDialog(stackPane, dialogContent, JFXDialog.DialogTransition.CENTER);
      close.setOnAction(event -> warningDialog.close());
      warningDialog.show();
    }

  }

  /**
   * Sets the lagna text that saveStudentEdit parses as the new lagna id.
   */
  private void setLagnaInput(String lagnaNum,ActionEvent e){
    edit_inputLagna.setText(lagnaNum);
  }

  /**
   * Also rebuilds the fasel items for the picked saf, using the connection opened by
   * editButtonHandeller for the saf items.
   */
  private void chooseSafForEdit(String thisName,Connection conn, ActionEvent e){

    edit_inputSaf.setText(thisName);
    showFaselMenu_for_editButton(conn ,thisName );

  }
  private void setEditStatusIntesab(ActionEvent e){
    edit_inputStatus.setText("انتساب");
  }
  private void setEditStatusIntezam(ActionEvent e){
    edit_inputStatus.setText("انتظام");
  }

  /**
   * Same effect as closeDialog; static because it uses no controller state.
   */
  private static void closeInsertDialog(JFXDialog dialog , ActionEvent e ) {


    dialog.close();
  }

	/**
	 * Checks the add dialog's values and inserts one student row, then reloads the table for the
	 * current filter; seatNum and lagnaID are not in the insert, so they take the column defaults.
	 */
	private void saveNewStudent(TextField inputstId ,TextField inputName ,TextField inputPath ,TextField inputPhone,JFXDialog dialog , ActionEvent e) {
		
		String StStatus = add_inputStatus.getText().trim();
		String stId = inputstId.getText().trim() ;
		String name = inputName.getText().trim() ;
		String saf = add_inputSaf.getText().trim();
		String alfasel = add_inputFasel.getText().trim();
		String path = inputPath.getText().trim() ;
		String phone = inputPhone.getText().trim() ;
		
		// Rejects empty fields and menus still showing their prompt texts; a saf picked with no
		// fasel after it leaves "اختر الفصل" and is refused.
		if (stId==null || stId.isEmpty() || name==null || name.isEmpty() || saf==null || saf.isEmpty() || alfasel==null || alfasel.isEmpty() || path==null || path.isEmpty() || phone==null || phone.isEmpty() ||add_inputStatus.getText().equals("اختر نوع الدراسة")|| add_inputSaf.getText().equals("اختر الصف") || add_inputFasel.getText().equals("اختر الفصل")) {
	
			
			Text dilogHeading = new Text("رسالة تنبيه !!");
			Text dilogMsg = new Text(" ادخلت قيمة غير صحيحة في احد الحقول !");
	        JFXDialogLayout dialogContent = new JFXDialogLayout();
	        dialogContent.setHeading(dilogHeading);
	        dialogContent.setBody(dilogMsg);
	        dialogContent.getStyleClass().add("dilogContent");
	        JFXButton close = new JFXButton("اغلاق");
	        close.setButtonType(JFXButton.ButtonType.RAISED);
	        
	        dialogContent.setActions(close , new Label("      ") );
	        JFXDialog warningDialog = new JFXDialog(stackPane, dialogContent, JFXDialog.DialogTransition.CENTER);
	        close.setOnAction((ev)-> {
	            closeDialog(warningDialog,ev);
	        });

	        warningDialog.show();
			
		}else {
		
	        try
	        {
	    		// A fresh connection for the insert and the reload, closed at the end of this
	    		// block on success.
	    		Connection conn = SqliteConnection.connect();
	        	if(conn==null) {
	        		JOptionPane.showMessageDialog(null, "will exit now!!");
	        		System.exit(1);
	        	}
	        	
	            String sql = "INSERT INTO student(status, student_id, student_name, alsaf, alfasel, general_path, phone) VALUES(?,?,?,?,?,?,?);";
	            PreparedStatement pstmt = conn.prepareStatement(sql);
	            
	            pstmt.setString(1,StStatus);
	            pstmt.setString(2,stId);
	            pstmt.setString(3,name);
	            pstmt.setString(4,saf);
	            pstmt.setString(5,alfasel);
	            pstmt.setString(6,path);
	            pstmt.setString(7,phone);
	            pstmt.executeUpdate();
	            pstmt.close();
	            
	            // refresh the table according to the current saf / fasel selection
	            String update_studentSafMenu = studentSafMenu.getText();
	            String update_studentFaselMenu = studentFaselMenu.getText();
	        	
	            // The table is rebuilt from the filter menus' current texts, so the new row shows
	            // only if it matches them. The all-saf and intesab-saf views are checked first
	            // because they ignore the fasel menu. A specific saf then shows either the whole
	            // saf or one fasel.
	            if(update_studentSafMenu.equals("الكل")) {
	        		showTable_saf_alkul(conn);
	        	}else if(update_studentSafMenu.equals("صف الانتساب")) {
	        		showTableIntesab(conn);
	        	}else if(!update_studentSafMenu.equals("الكل") && update_studentFaselMenu.equals("الكل")) {
	        		showTable_for_this_saf(conn, update_studentSafMenu);
	        	}else if(!update_studentSafMenu.equals("الكل") && !update_studentFaselMenu.equals("الكل")) {
	        		showTable_for_this_fasel(conn, update_studentSafMenu ,update_studentFaselMenu);
	        	}
	        	
	            
	            // Closed only after the insert and reload succeed; on an SQL error the dialog
	            // stays open.
	            dialog.close();
	            
	            conn.close();
	        }
	        catch (SQLException ex){
	        	System.out.println(ex.getMessage());
	        }
	}
}
	private static void closeDialog(JFXDialog dialog, ActionEvent ev) {
		dialog.close();
	}

	/**
	 * Sets the saf text and refills the add dialog's fasel items for that saf.
	 */
	private void selectAddSaf(String thisName ,Connection conn , ActionEvent e) {
		add_inputSaf.setText(thisName);
		showFaselMenu_for_addButton(conn, thisName);
	}
	private void setAddStatusIntesab(ActionEvent e) {
		add_inputStatus.setText("انتساب");
	}
	private void setAddStatusIntezam(ActionEvent e) {
		add_inputStatus.setText("انتظام");
	}
	private void selectEditFasel(String thisName ,ActionEvent e) {
		edit_inputFasel.setText(thisName);
	}
	private void selectAddFasel(String thisName ,ActionEvent e) {
		add_inputFasel.setText(thisName);
	}
	
	private void selectFaselForSaf(String fasel_name,Connection conn ,String saf_name, ActionEvent e) {
		
		studentFaselMenu.setText(fasel_name);
		showTable_for_this_fasel(conn, saf_name, fasel_name);
		
	}
	
	private void selectAllFaselForSaf(Connection conn ,String saf_name, ActionEvent e) {
		
		studentFaselMenu.setText("الكل");
    		showTable_fasel_alkul(conn, saf_name);
	}
	
	private void showIntesabFromFasel (Connection conn , ActionEvent e) {
	    	studentFaselMenu.setText("الكل");
    		showTableIntesab(conn);
	}
	
	private void showAllSafFromFasel (Connection conn ,ActionEvent e) {
	    	studentFaselMenu.setText("الكل");
    		showTable_saf_alkul(conn);
	}
    
    
    
	/**
	 * Used by the fasel items that populateFaselMenu adds; it reads through the shared conn.
	 */
	private void selectFaselInMenu(String fasel , String safName,ActionEvent evt)	{
		studentFaselMenu.setText(fasel);
    	showTable_for_this_fasel(conn, safName, fasel); 
	}
	/**
	 * Choosing all fasels keeps the current saf filter. The all-saf and intesab-saf choices
	 * have their own table views.
	 */
	private void selectAllFasel(String safName,ActionEvent e) {
		studentFaselMenu.setText("الكل");
    	if (safName.equals("الكل") ) {
    		showTable_saf_alkul(conn);
    	}else if(safName.equals("صف الانتساب")) {
    		showTableIntesab(conn);
    	}else {
    		showTable_fasel_alkul(conn, safName);
    	}
	}
	
	/**
	 * populateFaselMenu fires its "الكل" item, which already loads the intesab view through
	 * selectAllFasel before this method loads it.
	 */
	private void selectIntesabSaf(ActionEvent e) {
		studentSafMenu.setText("صف الانتساب");
    	populateFaselMenu("صف الانتساب"); 
    	showTableIntesab(conn);
	}
	/**
	 * The menu text is set before populateFaselMenu so it matches the saf whose fasels are listed.
	 */
	private void selectSaf(String name,ActionEvent evt) {
		studentSafMenu.setText(name);
		populateFaselMenu(name); 
		showTable_for_this_saf(conn, name);
	}
	/**
	 * Called through the fired "الكل" item at the end of populateSafMenu, and when the user picks
	 * "الكل" in the saf menu.
	 */
	private void selectAllSaf(ActionEvent e) {
		studentSafMenu.setText("الكل");
		populateFaselMenu("الكل"); 
		showTable_saf_alkul(conn);
	}
}
