package controllers;

import com.jfoenix.controls.JFXButton;
import com.jfoenix.controls.JFXSpinner;

import helpers.ModelStudentTable;

import java.net.URL;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ResourceBundle;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Label;
import javafx.scene.control.MenuButton;
import javafx.scene.control.MenuItem;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.layout.StackPane;

import javax.swing.JOptionPane;

import main.SqliteConnection;

/**
 * Controller for the student page. It opens one SQLite connection in initialize and keeps it for
 * its lifetime. The saf and fasel menus decide which student query fills the table and which count
 * appears in studentNum.
 */
public class StudentPageController implements Initializable {

    @FXML
    private StackPane stackPane;

    @FXML
    private MenuButton studentSafMenu;

    @FXML
    private MenuButton studentFaselMenu;

    @FXML
    private Label studentNum;

    @FXML
    private TableView<ModelStudentTable> studentTable;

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

    @FXML
    private JFXButton destribute_fasel_Button;

    @FXML
    private JFXButton destribute_saf_Button;

    @FXML
    private JFXButton destribute_lagna_Button;

    @FXML
    private JFXSpinner loadingSpinner;

    // this will be added during adding studnet.
    private MenuButton add_inputStatus;
    private MenuButton add_inputSaf;
    private MenuButton add_inputFasel;
    private MenuButton add_inputLagna;

    // these are usef for editing student
    private MenuButton edit_inputStatus;
    private MenuButton edit_inputSaf;
    private MenuButton edit_inputFasel;
    private MenuButton edit_inputLagna;

    // values read from the code table.
    private String stage;
    /**
     * Kept as the strings stored in the code table, with no conversion. They are null when the
     * code table has no rows.
     */
    private String distribute_seat_check;
    private String distribute_lagna_check;

    // variables for SAF, fasel, and marhla code
    private int saf_num_of_rows;

    private String saf_code;

    // as App have only one db then we can use connection everywhere.
    private Connection conn;

    /**
     * Every showTable method clears and refills this single list, so the table and the count
     * always reflect only the most recent query.
     */
    ObservableList<ModelStudentTable> oblist = FXCollections.observableArrayList();

    @Override
    public void initialize(URL url, ResourceBundle rb) {
        // This to stop spinner
        loadingSpinner.setVisible(false);

        // PropertyValueFactory resolves each name against ModelStudentTable by its property or
        // getter name. Renaming a model field requires changing the string here too.
        studentID.setCellValueFactory(new PropertyValueFactory<>("student_id"));
        studentName.setCellValueFactory(new PropertyValueFactory<>("name"));
        studentSaf.setCellValueFactory(new PropertyValueFactory<>("alsaf"));
        studentFasel.setCellValueFactory(new PropertyValueFactory<>("alfasel"));
        studentSeat.setCellValueFactory(new PropertyValueFactory<>("seatNum"));
        studentLagna.setCellValueFactory(new PropertyValueFactory<>("lagnaID"));

        studentID.setStyle("-fx-alignment: CENTER;");
        studentName.setStyle("-fx-alignment: CENTER_LEFT;");
        studentSaf.setStyle("-fx-alignment: CENTER;");
        studentFasel.setStyle("-fx-alignment: CENTER;");
        studentSeat.setStyle("-fx-alignment: CENTER;");
        studentLagna.setStyle("-fx-alignment: CENTER;");

        // Make connection once.
        this.conn = SqliteConnection.connect();
        // Everything below uses conn without a null check, so a failed connect ends the process
        // with status 1 right after the dialog.
        if (this.conn == null) {
            JOptionPane.showMessageDialog(null, "will exit now!!");
            System.exit(1);
        }
        // The code table is read before the saf menu is built, because populateSafMenu fires its
        // first item at once. The stage and flag fields are therefore already set when that first
        // load runs.
        this.getDataFromCodeTable(this.conn);
        this.populateSafMenu();
    }

    /**
     * Reads the saf row count, builds saf_code and loads the first row of the code table. saf_code
     * is reset first so that a second call does not append to an old code. On SQLException only
     * the message is printed, and fields set before the failure keep their new values.
     */
    private void getDataFromCodeTable(Connection conn) {
        this.saf_code = "";

        try {
            // count the saf rows.
            String sql = "SELECT COUNT(*) AS total FROM saf;";
            PreparedStatement pstmt = conn.prepareStatement(sql);
            ResultSet rs = pstmt.executeQuery();
            // COUNT(*) always returns exactly one row, so next() is not checked here.
            rs.next();
            this.saf_num_of_rows = rs.getInt("total");
            rs.close();
            pstmt.close();

            // get saf names and map each one to a letter A, B, C or D.
            sql = "SELECT saf_name FROM saf ORDER BY saf_id ASC;";
            pstmt = conn.prepareStatement(sql);
            rs = pstmt.executeQuery();
            // this loop will make saf code.
            while (rs.next()) {
                String thisName = rs.getString("saf_name");
                // This is an exact string match, so the stored saf_name must match these literals
                // character for character.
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
            // Only the first row of code is used. If the table is empty, stage and both flags stay
            // null.
            if (rs.next()) {
                this.stage = rs.getString("stage");
                this.distribute_seat_check = rs.getString("distribute_seat_check");
                this.distribute_lagna_check = rs.getString("distribute_lagna_check");

            }

            rs.close();
            pstmt.close();
        } catch (SQLException e) {
            System.out.println(e.getMessage());
        }

    }

    /**
     * Rebuilds the saf menu with "الكل" first, then one item per saf in saf_id order, then "صف
     * الانتساب" last. If the query fails, the two fixed items are still added.
     */
    private void populateSafMenu() {
        // clear old items
        this.studentSafMenu.getItems().clear();
        // get all data and add as menu item and set them as variable to be get when saf is selected
        // now add the first page "الكل"
        MenuItem allSaf = new MenuItem("الكل");
        allSaf.setOnAction(event -> _lambda$populateSafMenu$0(event));
        this.studentSafMenu.getItems().add(allSaf);

        // get all saf and add them as menu items.
        try (PreparedStatement ps = this.conn.prepareStatement("SELECT saf_name FROM saf ORDER BY saf_id ASC;");
                ResultSet rs = ps.executeQuery()) {
            while (rs.next()) {
                String name = rs.getString("saf_name");
                MenuItem mi = new MenuItem(name);
                // name is a fresh local on each pass, so each item carries its own saf name into
                // its handler.
                mi.setOnAction(event -> _lambda$populateSafMenu$1(name, event));
                this.studentSafMenu.getItems().add(mi);
            }
            // rs will be closed automatically at the end of the try block
        } catch (SQLException ex) {
            ex.printStackTrace();
        }

        // last this is to incldue intesabSaf.
        MenuItem intesab = new MenuItem("صف الانتساب");
        intesab.setOnAction(event -> _lambda$populateSafMenu$2(event));
        this.studentSafMenu.getItems().add(intesab);

        // Fired after every item is in place, so the table is filled as soon as the page opens.
        allSaf.fire();

    }

    /**
     * Rebuilds the fasel menu for safName. "الكل" is added and fired before the fasel rows are
     * read, so the table updates even when no fasel rows exist.
     */
    private void populateFaselMenu(String safName) {
        // clear old items
        this.studentFaselMenu.getItems().clear();
        // get all data and add as menu item and set them as variable to be get when saf is selected
        // now add the first page "الكل"
        MenuItem allFasel = new MenuItem("الكل");
        allFasel.setOnAction(event -> _lambda$populateFaselMenu$3(safName, event));
        this.studentFaselMenu.getItems().add(allFasel);
        allFasel.fire();

        // These two names are the fixed items from populateSafMenu. For them the menu keeps only
        // "الكل" and no fasel query runs.
        if (!safName.equals("الكل") && !safName.equals("صف الانتساب")) {
        // get all fasel and add them as menu items.
        try (PreparedStatement ps = this.conn.prepareStatement("SELECT fasel_name FROM fasel WHERE saf_name = ? ORDER BY fasel_name ASC;")) {
            ps.setString(1, safName);
            try (ResultSet rs = ps.executeQuery()) {
                while (rs.next()) {
                    String fasel = rs.getString("fasel_name");
                    MenuItem mi = new MenuItem(fasel);
                    // Both fasel and safName are captured per item, so each handler knows which
                    // saf and fasel it belongs to.
                    mi.setOnAction(event -> _lambda$populateFaselMenu$4(fasel, safName, event));
                    this.studentFaselMenu.getItems().add(mi);
                }
            }
            // ps closed automatically here via nested try-with
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
        }
    }

    /**
     * Pattern shared by all showTable methods: clear the list, load the matching rows sorted by
     * name, then run a separate COUNT with the same filter for studentNum.
     */
    private void showTable_saf_alkul(Connection conn) {
        oblist.clear();
        try {
            String sql = "SELECT * FROM student ORDER BY student_name ASC;";
            PreparedStatement pstmt = conn.prepareStatement(sql);
            ResultSet rs = pstmt.executeQuery();
            while (rs.next()) {
                // Constructor arguments follow this fixed column order. JDBC matches column labels
                // without regard to case, so Student_id and Student_name read the same columns
                // that the ORDER BY uses.
                oblist.add(new ModelStudentTable(rs.getInt("id"), rs.getString("status"), rs.getString("Student_id"), rs.getString("Student_name"), rs.getString("alsaf"), rs.getString("alfasel"), rs.getString("general_path"), rs.getString("phone"), rs.getString("seatNum"), rs.getInt("lagnaID")));
            }
            rs.close();
            pstmt.close();
            // The same list instance is passed each time, so the table shows whatever the list
            // holds after the refill.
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
            System.out.println(e.getMessage());
        }
    }

    private void showTable_for_this_saf(Connection conn, String safName) {
        oblist.clear();
        try {
            String sql = "SELECT * FROM student WHERE alsaf = ? ORDER BY student_name ASC;";
            PreparedStatement pstmt = conn.prepareStatement(sql);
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
     * Runs the same queries as showTable_for_this_saf. The fasel-level "الكل" shows every student
     * of the saf, whatever their fasel.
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

    private void showTableIntesab(Connection conn) {
        oblist.clear();
        try {
            String status = "انتساب";
            // Filters on status rather than alsaf, so this view spans all safs, grouped by alsaf
            // and then sorted by name.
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

    /**
     * The three branches differ only in what the "الكل" item loads. Only a real saf name also
     * lists its fasel rows. "الكل" is fired before the fasel query, so the table is filled even if
     * that query fails.
     */
    private void showFaselMenu_for_this_saf(Connection conn, String saf_name) {
        this.studentFaselMenu.getItems().clear();

        try {
            if (saf_name.equals("الكل")) {
                MenuItem firstItem_fasel = new MenuItem("الكل");
                firstItem_fasel.setOnAction(event -> _lambda$showFaselMenu_for_this_saf$5(conn, event));
                this.studentFaselMenu.getItems().add(firstItem_fasel);
                firstItem_fasel.fire();
            } else if (saf_name.equals("صف الانتساب")) {
                MenuItem firstItem_fasel = new MenuItem("الكل");
                firstItem_fasel.setOnAction(event -> _lambda$showFaselMenu_for_this_saf$6(conn, event));
                this.studentFaselMenu.getItems().add(firstItem_fasel);
                firstItem_fasel.fire();
            } else {
                // frist add first item.
                MenuItem firstItem_fasel = new MenuItem("الكل");
                firstItem_fasel.setOnAction(event -> _lambda$showFaselMenu_for_this_saf$7(conn, saf_name, event));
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
                // The array is sized from the COUNT just taken, and the loop fills one slot per
                // returned row in fasel_name order.
                MenuItem[] faselItem = new MenuItem[fasel_num_of_rows];
                int f = 0;
                while (rs.next()) {
                    String fasel_name = rs.getString("fasel_name");
                    faselItem[f] = new MenuItem(fasel_name);
                    faselItem[f].setOnAction(event -> _lambda$showFaselMenu_for_this_saf$8(fasel_name, conn, saf_name, event));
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
     * Refills the add dialog's fasel menu with the fasel rows of the given saf. Unlike the page
     * menu, there is no "الكل" item here. If the query fails, the menu is left empty or partly
     * filled.
     */
    private void showFaselMenu_for_addButton(Connection conn, String name) {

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
            MenuItem[] faselItem = new MenuItem[fasel_num_of_rows];
            int f = 0;
            while (rs.next()) {
                String thisName = rs.getString("fasel_name");
                faselItem[f] = new MenuItem(thisName);
                faselItem[f].setOnAction(event -> _lambda$showFaselMenu_for_addButton$9(thisName, event));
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
     * Same as showFaselMenu_for_addButton, but fills edit_inputFasel for the edit dialog.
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
                faselItem[f].setOnAction(event -> _lambda$showFaselMenu_for_editButton$10(thisName, event));
                this.edit_inputFasel.getItems().add(faselItem[f]);
                f++;
            }
            rs.close();
            pstmt.close();

        } catch (SQLException ex) {
            System.out.println(ex.getMessage());
        }
    }

}
