/*
 * Controller for a JavaFX page that builds JasperReports documents from a SQLite database and
 * opens each one in its own viewer window. initialize reads one settings row from the code table
 * and scans the saf table, storing the school name, stage and two distribute flags in fields; the
 * handlers later use these fields to choose which .jrxml template to load. initialize also fills
 * the sticker, kashf and frame menu buttons, and their items only change the button's own text.
 * Each report handler runs on a new thread: it disables the seven action buttons and shows the
 * spinner through Platform.runLater, opens its own connection, loads a classpath template,
 * replaces its query, compiles and fills it, then shows the result. The connection is closed in
 * finally and the buttons are re-enabled on the FX thread afterwards. Handlers that need a menu
 * choice check the menu text first and, when nothing valid is chosen, show a JFXDialog over
 * stackPane instead of starting a thread.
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
import java.util.HashMap;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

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

/**
 * Every report handler repeats the same disable, connect, load, compile, fill, show and re-enable
 * sequence, so a change to that flow has to be made in each one.
 */
public class MulakasPageController implements Initializable {

    /**
     * Parent for the warning JFXDialogs that the sticker, kashf and banner handlers show when a
     * required choice is missing; the dialog is laid over this pane.
     */
    @FXML
    private StackPane stackPane;

    /**
     * Starts studentNumButtonHandler; like the other six action buttons, it is disabled while any
     * report thread is running.
     */
    @FXML
    private JFXButton studentNumButton;

    @FXML
    private JFXButton reportButton;

    @FXML
    private RadioButton radio_1;

    @FXML
    private RadioButton radio_2;

    /**
     * Its text holds the chosen sticker size, because each menu item writes its own label here.
     * stickerButtonHandler reads this text back to pick the template file.
     */
    @FXML
    private MenuButton stickerMenu;

    @FXML
    private JFXButton stickerButton;

    /**
     * Its text holds the chosen kind of student list. kashfButtonHandler compares it with the
     * three item labels to pick both the template and the SQL query.
     */
    @FXML
    private MenuButton kashfMenu;

    @FXML
    private JFXButton kashfButton;

    @FXML
    private JFXButton munadahButton;

    /**
     * Both banner handlers share this menu, and each maps its text to a different frame parameter
     * value.
     */
    @FXML
    private MenuButton frameMenu;

    @FXML
    private JFXButton portrait_banar_Button;

    @FXML
    private JFXButton landscape_banar_Button;

    /**
     * Hidden in initialize, then shown by each handler for as long as its report thread runs.
     */
    @FXML
    private JFXSpinner loadingSpinner;
    
    /**
     * Puts radio_1 and radio_2 in one group so at most one of them is selected.
     * stickerButtonHandler refuses to start while neither is selected.
     */
    private ToggleGroup group;

    private String signup;
    /**
     * Filled from the code table and passed as the schoolName report parameter by the kashf and
     * munadah handlers.
     */
    private String school_name;
    private String school_type;
    /**
     * Compared with "elementary", "middle" and "secondary" when a template is chosen; any other
     * value matches none of those branches.
     */
    private String stage;
    /**
     * Read by reportButtonHandler, where "YES-F" and "YES-S" pick one shared template and "YES-L"
     * leads to a further choice by stage.
     */
    private String distribute_seat_check;
    /**
     * The banner handlers' counterpart of distribute_seat_check, with the same "YES-F", "YES-S"
     * and "YES-L" values.
     */
    private String distribute_lagna_check;
    /**
     * Holds "YES" when the saf table contains one particular class name and "NO" otherwise. When
     * the "YES-L" flag is set with the elementary stage, it decides between the E3 and E4
     * templates.
     */
    private String check_elementary_third_saf;
    
    @Override
    public void initialize(URL url, ResourceBundle rb) {
        // The spinner stays hidden until a handler runs.
        loadingSpinner.setVisible(false);
        
        // The group is built in code, so the radio buttons act as a pair only after these calls.
        group = new ToggleGroup();
        radio_1.setToggleGroup(group);
        radio_2.setToggleGroup(group);
        
        // These values stay as they are when the code table returns no row, because the
        // assignments below run only inside the rs.next() branch.
        school_name = "";
        school_type = "";
        stage = "";
        distribute_seat_check = "";
        distribute_lagna_check = "";
        // Starts as "NO" and is switched to "YES" in the loop below only if a matching class name
        // is found.
        check_elementary_third_saf = "NO";
        try {
            // If no connection is available, the program shows a Swing message and exits with
            // status 1 rather than run with empty settings.
            Connection conn = SqliteConnection.connect();
            if (conn == null) {
                JOptionPane.showMessageDialog(null, "Will Exit Now!!!");
                System.exit(1);
            }
            
            // The table may hold several rows, but only the first one returned is read.
            String sql = "SELECT * FROM code;";
            PreparedStatement pstmt = conn.prepareStatement(sql);
            ResultSet rs = pstmt.executeQuery();
            
            // If no row is returned, the empty defaults set above stay in place.
            if (rs.next()) {
                school_name = rs.getString("school_name");
                school_type = rs.getString("school_type");
                stage = rs.getString("stage");
                distribute_seat_check = rs.getString("distribute_seat_check");
                distribute_lagna_check = rs.getString("distribute_lagna_check");
            }
            rs.close();
            pstmt.close();
            
            // Goes through every class name. A single match is enough to set the flag, and later
            // rows never set it back to "NO", so the ORDER BY does not change the result.
            sql = "SELECT saf_name FROM saf ORDER BY saf_id ASC;";
            pstmt = conn.prepareStatement(sql);
            rs = pstmt.executeQuery();
            while (rs.next()) {
                String thisName = rs.getString("saf_name");
                if (thisName.equals("الثالث الابتدائي")) {
                    check_elementary_third_saf = "YES";
                }
            }
            rs.close();
            pstmt.close();
            // The database work ends here; everything after this point only builds menus. Because
            // the menus are set up inside the same try, an SQLException in the queries above skips
            // that setup and the menus stay empty.
            conn.close();
            
            // Adds a CSS style class so the stylesheet can style this menu button by that name.
            stickerMenu.getStyleClass().add("stickerMenu");
            
            // Five sticker sizes. The label each item writes into stickerMenu must match the
            // strings in stickerButtonHandler character for character, or no template is chosen.
            MenuItem sItem1 = new MenuItem("sticker(24) size 37 X 70");
            sItem1.setOnAction(e -> {
                stickerMenu.setText("sticker(24) size 37 X 70");
            });
            stickerMenu.getItems().add(sItem1);
            MenuItem sItem2 = new MenuItem("sticker(24) size 35 X 70");
            sItem2.setOnAction(e -> {
                stickerMenu.setText("sticker(24) size 35 X 70");
            });
            stickerMenu.getItems().add(sItem2);
            MenuItem sItem3 = new MenuItem("sticker(24) size 34 X 64");
            sItem3.setOnAction(e -> {
                stickerMenu.setText("sticker(24) size 34 X 64");
            });
            stickerMenu.getItems().add(sItem3);
            MenuItem sItem4 = new MenuItem("sticker(21) size 42 X 70");
            sItem4.setOnAction(e -> {
                stickerMenu.setText("sticker(21) size 42 X 70");
            });
            stickerMenu.getItems().add(sItem4);
            MenuItem sItem5 = new MenuItem("sticker(21) size 38 X 64");
            sItem5.setOnAction(e -> {
                stickerMenu.setText("sticker(21) size 38 X 64");
            });
            stickerMenu.getItems().add(sItem5);
            
            // Same pattern for the student lists: the three labels must match the comparisons in
            // kashfButtonHandler.
            kashfMenu.getStyleClass().add("kashfMenu");
            
            // Chooses the list grouped by lagna, which kashfButtonHandler pairs with the
            // studentKashf_lagna template and a lagna-student join.
            MenuItem kItem1 = new MenuItem("كشوف الطلاب حسب اللجان");
            kItem1.setOnAction(e -> {
                kashfMenu.setText("كشوف الطلاب حسب اللجان");
            });
            kashfMenu.getItems().add(kItem1);
            // Chooses the list grouped by saf, which is paired with the studentKashf_saf template
            // and a saf-student join.
            MenuItem kItem2 = new MenuItem("كشوف الطلاب حسب الصفوف");
            kItem2.setOnAction(e -> {
                kashfMenu.setText("كشوف الطلاب حسب الصفوف");
            });
            kashfMenu.getItems().add(kItem2);
            // Chooses the list grouped by fasel, which is paired with the studentKashf_fasel
            // template and a three-table join.
            MenuItem kItem3 = new MenuItem("كشوف الطلاب حسب الفصول");
            kItem3.setOnAction(e -> {
                kashfMenu.setText("كشوف الطلاب حسب الفصول");
            });
            kashfMenu.getItems().add(kItem3);
            
            // Sixteen frame choices, shape_0 to shape_15. Both banner handlers turn the chosen
            // label into a frame parameter, each through its own mapping.
            frameMenu.getStyleClass().add("frameMenu");
            
            // The same label is used on the item and in the button text, and both banner handlers
            // compare the menu text against it.
            MenuItem fItem0 = new MenuItem("frame type shape_0");
            fItem0.setOnAction(e -> {
                frameMenu.setText("frame type shape_0");
            });
            frameMenu.getItems().add(fItem0);
            MenuItem fItem1 = new MenuItem("frame type shape_1");
            fItem1.setOnAction(e -> {
                frameMenu.setText("frame type shape_1");
            });
            frameMenu.getItems().add(fItem1);
            MenuItem fItem2 = new MenuItem("frame type shape_2");
            fItem2.setOnAction(e -> {
                frameMenu.setText("frame type shape_2");
            });
            frameMenu.getItems().add(fItem2);
            MenuItem fItem3 = new MenuItem("frame type shape_3");
            fItem3.setOnAction(e -> {
                frameMenu.setText("frame type shape_3");
            });
            frameMenu.getItems().add(fItem3);
            MenuItem fItem4 = new MenuItem("frame type shape_4");
            fItem4.setOnAction(e -> {
                frameMenu.setText("frame type shape_4");
            });
            frameMenu.getItems().add(fItem4);
            // Items shape_5 to shape_15 follow the same pattern: each one writes its own label
            // into frameMenu.
            MenuItem fItem5 = new MenuItem("frame type shape_5");
            fItem5.setOnAction(e -> {
                frameMenu.setText("frame type shape_5");
            });
            frameMenu.getItems().add(fItem5);
            MenuItem fItem6 = new MenuItem("frame type shape_6");
            fItem6.setOnAction(e -> {
                frameMenu.setText("frame type shape_6");
            });
            frameMenu.getItems().add(fItem6);
            MenuItem fItem7 = new MenuItem("frame type shape_7");
            fItem7.setOnAction(e -> {
                frameMenu.setText("frame type shape_7");
            });
            frameMenu.getItems().add(fItem7);
            MenuItem fItem8 = new MenuItem("frame type shape_8");
            fItem8.setOnAction(e -> {
                frameMenu.setText("frame type shape_8");
            });
            frameMenu.getItems().add(fItem8);
            MenuItem fItem9 = new MenuItem("frame type shape_9");
            fItem9.setOnAction(e -> {
                frameMenu.setText("frame type shape_9");
            });
            frameMenu.getItems().add(fItem9);
            MenuItem fItem10 = new MenuItem("frame type shape_10");
            fItem10.setOnAction(e -> {
                frameMenu.setText("frame type shape_10");
            });
            frameMenu.getItems().add(fItem10);
            MenuItem fItem11 = new MenuItem("frame type shape_11");
            fItem11.setOnAction(e -> {
                frameMenu.setText("frame type shape_11");
            });
            frameMenu.getItems().add(fItem11);
            MenuItem fItem12 = new MenuItem("frame type shape_12");
            fItem12.setOnAction(e -> {
                frameMenu.setText("frame type shape_12");
            });
            frameMenu.getItems().add(fItem12);
            MenuItem fItem13 = new MenuItem("frame type shape_13");
            fItem13.setOnAction(e -> {
                frameMenu.setText("frame type shape_13");
            });
            frameMenu.getItems().add(fItem13);
            MenuItem fItem14 = new MenuItem("frame type shape_14");
            fItem14.setOnAction(e -> {
                frameMenu.setText("frame type shape_14");
            });
            frameMenu.getItems().add(fItem14);
            MenuItem fItem15 = new MenuItem("frame type shape_15");
            fItem15.setOnAction(e -> {
                frameMenu.setText("frame type shape_15");
            });
            frameMenu.getItems().add(fItem15);
            
        } catch (SQLException e) {
            // The error is only printed. Fields not yet assigned keep the defaults set above, and
            // the page stays open.
            System.out.println(e.getMessage());
        }
        
    }

    /**
     * Recounts the students in every saf, stores each count in saf.total_students, and then prints
     * a report built from saf joined with code. It has no menu precondition and runs as soon as it
     * is clicked.
     */
    @FXML
    private void studentNumButtonHandler(ActionEvent event) {
        // The database work, compiling and filling all run off the FX thread, so the window stays
        // responsive while they take place.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // UI nodes may only be changed on the FX thread. Disabling all seven buttons stops
                // a second report from starting while this one runs.
                Platform.runLater(() -> {
                    studentNumButton.setDisable(true);
                    reportButton.setDisable(true);
                    stickerButton.setDisable(true);
                    kashfButton.setDisable(true);
                    munadahButton.setDisable(true);
                    portrait_banar_Button.setDisable(true);
                    landscape_banar_Button.setDisable(true);
                    loadingSpinner.setVisible(true);
                });
                
                // Each thread opens its own connection and closes it in finally, so no connection
                // is shared between concurrent handlers or with initialize.
                Connection conn = SqliteConnection.connect();
                if (conn == null) {
                    JOptionPane.showMessageDialog(null, "Will Exit Now!!!");
                    System.exit(1);
                }
                
                try {
                    // The outer result set walks the classes in saf_id order. For each class an
                    // inner count and an update run on the same connection while the outer cursor
                    // is still open.
                    String sql = "SELECT saf_name FROM saf ORDER BY saf_id ASC;";
                    PreparedStatement pstmt = conn.prepareStatement(sql);
                    ResultSet rs = pstmt.executeQuery();
                    while (rs.next()) {
                        // COUNT(*) without GROUP BY always returns exactly one row, so the update
                        // below runs once per class. A class with no students gets 0.
                        sql = "SELECT COUNT(*) AS totalStudent FROM student WHERE alsaf = ?;";
                        pstmt = conn.prepareStatement(sql);
                        pstmt.setString(1, rs.getString("saf_name"));
                        ResultSet rs2 = pstmt.executeQuery();
                        if (rs2.next()) {
                            // Matches the class by saf_name. If two saf rows share a name, both
                            // receive the same count.
                            sql = "UPDATE saf SET total_students = ? WHERE saf_name = ?;";
                            pstmt = conn.prepareStatement(sql);
                            // For example, if three student rows have alsaf equal to this class
                            // name, total_students becomes 3.
                            pstmt.setInt(1, rs2.getInt("totalStudent"));
                            pstmt.setString(2, rs.getString("saf_name"));
                            pstmt.executeUpdate();
                            pstmt.close();
                        }
                        rs2.close();
                        pstmt.close();
                    }
                    rs.close();
                    pstmt.close();
                    
                    // The counts must be written before this report is filled, since it reads
                    // total_students from saf.
                    InputStream in = null;
                    in = getClass().getResourceAsStream("/reports/studentNum/studentNum.jrxml");
                    
                    // Parses the template's XML into an editable design, which lets the query
                    // below replace whatever query the file holds.
                    JasperDesign jd = JRXmlLoader.load(in);
                    // The map stays empty, so the report gets no parameters from this handler.
                    HashMap param = new HashMap();
                    // A cross join: each saf row is paired with every code row. With the usual
                    // single settings row, each class appears once and carries the school settings
                    // columns.
                    sql = "SELECT * FROM saf,code ORDER BY saf_id ASC;";
                    JRDesignQuery newQuery = new JRDesignQuery();
                    newQuery.setText(sql);
                    // The query is set on the design before compiling, so the compiled report runs
                    // this SQL instead of the template's own query.
                    jd.setQuery(newQuery);
                    // The template is compiled again on every click; nothing is cached between
                    // runs.
                    JasperReport jr = JasperCompileManager.compileReport(jd);
                    // The fill runs the query on the given connection, so the connection must stay
                    // open until this call returns. The finally block closes it only afterwards.
                    JasperPrint jp = JasperFillManager.fillReport(jr, param, conn);
                    // A separate JRViewer is built, the first child of its first component is
                    // removed, and the viewer is then used as the window's content pane in place
                    // of JasperViewer's own.
                    JRViewer jRViewer = new JRViewer(jp);
                    ((JPanel) jRViewer.getComponent(0)).remove(0);
                    // Passing false means closing this viewer window does not end the application.
                    JasperViewer jv = new JasperViewer(jp, false);
                    jv.setIconImage(Toolkit.getDefaultToolkit().getImage(getClass().getResource("/images/logo2.png")));
                    jv.setTitle("ExamSheets");
                    jv.setContentPane(jRViewer);
                    jv.setVisible(true);
                } catch (JRException ex) {
                    System.err.println(ex.getMessage());
                } catch (SQLException ex) {
                    Logger.getLogger(MulakasPageController.class.getName()).log(Level.SEVERE, null, ex);
                } finally {
                    try {
                        conn.close();
                    } catch (SQLException ex2) {
                        System.err.println(ex2.getMessage());
                    }
                    
                }
                
                // Reached after either catch block, so the spinner is hidden and the buttons come
                // back even when a caught error stopped the report.
                Platform.runLater(() -> {
                    loadingSpinner.setVisible(false);
                    studentNumButton.setDisable(false);
                    reportButton.setDisable(false);
                    stickerButton.setDisable(false);
                    kashfButton.setDisable(false);
                    munadahButton.setDisable(false);
                    portrait_banar_Button.setDisable(false);
                    landscape_banar_Button.setDisable(false);
                });
            }
        }).start();
        
    }

    /**
     * Prints the lagna report. The template is chosen from distribute_seat_check, stage and
     * check_elementary_third_saf, and the data comes from lagna joined with code.
     */
    @FXML
    private void reportButtonHandler(ActionEvent event) {
        // Same threading and button-locking pattern as studentNumButtonHandler.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Platform.runLater(() -> {
                    studentNumButton.setDisable(true);
                    reportButton.setDisable(true);
                    stickerButton.setDisable(true);
                    kashfButton.setDisable(true);
                    munadahButton.setDisable(true);
                    portrait_banar_Button.setDisable(true);
                    landscape_banar_Button.setDisable(true);
                    loadingSpinner.setVisible(true);
                });
                
                // The connection is opened after the buttons are locked, and the lock is queued on
                // the FX thread rather than applied at once.
                Connection conn = SqliteConnection.connect();
                if (conn == null) {
                    JOptionPane.showMessageDialog(null, "Will Exit Now!!!");
                    System.exit(1);
                }
                
                try {
                    InputStream in = null;
                    // The SQL is set below, after the template has been chosen.
                    String sql = "";
                    
                    // "YES-F" and "YES-S" use one template at every stage. "YES-L" picks by stage,
                    // and the elementary stage also splits on the third-class flag. For example,
                    // "YES-L" with "elementary" and flag "YES" loads lagnaReport_L_E4.
                    if (distribute_seat_check.equals("YES-F") || distribute_seat_check.equals("YES-S")) {
                        in = getClass().getResourceAsStream("/reports/lagnaReport/lagnaReport_F_E_M_S.jrxml");
                    } else if (distribute_seat_check.equals("YES-L") && stage.equals("elementary") && check_elementary_third_saf.equals("NO")) {
                        in = getClass().getResourceAsStream("/reports/lagnaReport/lagnaReport_L_E3.jrxml");
                    } else if (distribute_seat_check.equals("YES-L") && stage.equals("elementary") && check_elementary_third_saf.equals("YES")) {
                        in = getClass().getResourceAsStream("/reports/lagnaReport/lagnaReport_L_E4.jrxml");
                    }else if (distribute_seat_check.equals("YES-L") && stage.equals("middle")) {
                        in = getClass().getResourceAsStream("/reports/lagnaReport/lagnaReport_L_M.jrxml");
                    } else if (distribute_seat_check.equals("YES-L") && stage.equals("secondary")) {
                        in = getClass().getResourceAsStream("/reports/lagnaReport/lagnaReport_L_S.jrxml");
                    }
                    
                    // The template chosen above is loaded into an editable design.
                    JasperDesign jd = JRXmlLoader.load(in);
                    HashMap param = new HashMap();
                    // Each lagna row is paired with every code row, ordered by lagna_id. With a
                    // single code row, each lagna appears once.
                    sql = "SELECT * FROM lagna,code ORDER BY lagna_id ASC;";
                    JRDesignQuery newQuery = new JRDesignQuery();
                    newQuery.setText(sql);
                    jd.setQuery(newQuery);
                    JasperReport jr = JasperCompileManager.compileReport(jd);
                    // The fill runs the query above on this thread's connection.
                    JasperPrint jp = JasperFillManager.fillReport(jr, param, conn);
                    JRViewer jRViewer = new JRViewer(jp);
                    ((JPanel) jRViewer.getComponent(0)).remove(0);
                    // The viewer does not end the application when it is closed. Its content pane
                    // is replaced with the customised JRViewer.
                    JasperViewer jv = new JasperViewer(jp, false);
                    jv.setIconImage(Toolkit.getDefaultToolkit().getImage(getClass().getResource("/images/logo2.png")));
                    jv.setTitle("ExamSheets");
                    jv.setContentPane(jRViewer);
                    jv.setVisible(true);
                    
                } catch (JRException ex) {
                    // Only JRException is caught around the report itself. SQLException is handled
                    // only for the close in finally.
                    System.err.println(ex.getMessage());
                } finally {
                    try {
                        conn.close();
                    } catch (SQLException ex2) {
                        System.err.println(ex2.getMessage());
                    }
                    
                }
                
                // The buttons are restored on the FX thread after the connection has been closed.
                Platform.runLater(() -> {
                    loadingSpinner.setVisible(false);
                    studentNumButton.setDisable(false);
                    reportButton.setDisable(false);
                    stickerButton.setDisable(false);
                    kashfButton.setDisable(false);
                    munadahButton.setDisable(false);
                    portrait_banar_Button.setDisable(false);
                    landscape_banar_Button.setDisable(false);
                });
            }
        }).start();
        
    }

    /**
     * Prints student stickers. It needs a sticker size from stickerMenu and a radio choice:
     * radio_1 picks templates from the sticker_with_barcode folder, and radio_2 picks same-named
     * files from sticker_no_barcode.
     */
    @FXML
    private void stickerButtonHandler(ActionEvent event) {
        // Both conditions must hold: the menu text must differ from its fixed prompt string, and
        // one radio button must be selected. Otherwise the else branch shows a warning and no
        // thread starts.
        if (!stickerMenu.getText().equals("اختر مقاس الملصق") && group.getSelectedToggle() != null) {
            // The menu and radio state are read inside the thread, so they reflect the values at
            // the moment the thread runs rather than at the click.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Platform.runLater(() -> {
                        studentNumButton.setDisable(true);
                        reportButton.setDisable(true);
                        stickerButton.setDisable(true);
                        kashfButton.setDisable(true);
                        munadahButton.setDisable(true);
                        portrait_banar_Button.setDisable(true);
                        landscape_banar_Button.setDisable(true);
                        loadingSpinner.setVisible(true);
                    });
                    
                    Connection conn = SqliteConnection.connect();
                    if (conn == null) {
                        JOptionPane.showMessageDialog(null, "Will Exit Now!!!");
                        System.exit(1);
                    }
                    
                    try {
                        InputStream in = null;
                        // The file name follows the label. For example, "sticker(24) size 35 X 70"
                        // with radio_1 loads sticker_with_barcode/sticker24_size_35_70.jrxml.
                        if (radio_1.isSelected()) {
                            if (stickerMenu.getText().equals("sticker(24) size 37 X 70")) {
                                in = getClass().getResourceAsStream("/reports/lagnaSticker/sticker_with_barcode/sticker24_size_37_70.jrxml");
                            } else if (stickerMenu.getText().equals("sticker(24) size 35 X 70")) {
                                in = getClass().getResourceAsStream("/reports/lagnaSticker/sticker_with_barcode/sticker24_size_35_70.jrxml");
                            } else if (stickerMenu.getText().equals("sticker(24) size 34 X 64")) {
                                in = getClass().getResourceAsStream("/reports/lagnaSticker/sticker_with_barcode/sticker24_size_34_64.jrxml");
                            } else if (stickerMenu.getText().equals("sticker(21) size 42 X 70")) {
                                in = getClass().getResourceAsStream("/reports/lagnaSticker/sticker_with_barcode/sticker21_size_42_70.jrxml");
                            } else if (stickerMenu.getText().equals("sticker(21) size 38 X 64")) {
                                in = getClass().getResourceAsStream("/reports/lagnaSticker/sticker_with_barcode/sticker21_size_38_64.jrxml");
                            }
                        } else if (radio_2.isSelected()) {
                            // The same five labels map to the same file names, but in the
                            // sticker_no_barcode folder.
                            if (stickerMenu.getText().equals("sticker(24) size 37 X 70")) {
                                in = getClass().getResourceAsStream("/reports/lagnaSticker/sticker_no_barcode/sticker24_size_37_70.jrxml");
                            } else if (stickerMenu.getText().equals("sticker(24) size 35 X 70")) {
                                in = getClass().getResourceAsStream("/reports/lagnaSticker/sticker_no_barcode/sticker24_size_35_70.jrxml");
                            } else if (stickerMenu.getText().equals("sticker(24) size 34 X 64")) {
                                in = getClass().getResourceAsStream("/reports/lagnaSticker/sticker_no_barcode/sticker24_size_34_64.jrxml");
                            } else if (stickerMenu.getText().equals("sticker(21) size 42 X 70")) {
                                in = getClass().getResourceAsStream("/reports/lagnaSticker/sticker_no_barcode/sticker21_size_42_70.jrxml");
                            } else if (stickerMenu.getText().equals("sticker(21) size 38 X 64")) {
                                in = getClass().getResourceAsStream("/reports/lagnaSticker/sticker_no_barcode/sticker21_size_38_64.jrxml");
                            }
                        }
                        
                        JasperDesign jd = JRXmlLoader.load(in);
                        // The map stays empty, so the sticker templates receive no parameters from
                        // this handler.
                        HashMap param = new HashMap();
                        // Sorts by lagnaID and then by seatNum, both ascending (ASC is written
                        // only for seatNum, but ascending is the default). Stickers therefore come
                        // out grouped by lagna in seat order.
                        String sql = "SELECT * FROM student ORDER BY lagnaID, seatNum ASC";
                        JRDesignQuery newQuery = new JRDesignQuery();
                        newQuery.setText(sql);
                        jd.setQuery(newQuery);
                        JasperReport jr = JasperCompileManager.compileReport(jd);
                        // The query is set on the design before it is compiled and filled.
                        JasperPrint jp = JasperFillManager.fillReport(jr, param, conn);
                        JRViewer jRViewer = new JRViewer(jp);
                        ((JPanel) jRViewer.getComponent(0)).remove(0);
                        JasperViewer jv = new JasperViewer(jp, false);
                        jv.setIconImage(Toolkit.getDefaultToolkit().getImage(getClass().getResource("/images/logo2.png")));
                        jv.setTitle("ExamSheets");
                        jv.setContentPane(jRViewer);
                        jv.setVisible(true);
                        
                    } catch (JRException ex) {
                        // The error is printed, and the buttons are still re-enabled below.
                        System.err.println(ex.getMessage());
                    } finally {
                        try {
                            conn.close();
                        } catch (SQLException ex2) {
                            System.err.println(ex2.getMessage());
                        }
                    }
                    
                    // Runs after the connection has been closed in finally.
                    Platform.runLater(() -> {
                        loadingSpinner.setVisible(false);
                        studentNumButton.setDisable(false);
                        reportButton.setDisable(false);
                        stickerButton.setDisable(false);
                        kashfButton.setDisable(false);
                        munadahButton.setDisable(false);
                        portrait_banar_Button.setDisable(false);
                        landscape_banar_Button.setDisable(false);
                    });
                }
            }).start();
            
        } else {
            
            // Shown when no size is chosen or no radio button is selected. The message covers both
            // cases, because the check does not tell them apart.
            Text dilogHeading = new Text("رسالة تنبيه !!");
            Text dilogMsg = new Text("اختر الباركود أو مقاس الملصق !!");
            // The layout adds the "dilogContent" style class so the stylesheet can style the
            // dialog.
            JFXDialogLayout dialogContent = new JFXDialogLayout();
            dialogContent.setHeading(dilogHeading);
            dialogContent.setBody(dilogMsg);
            dialogContent.getStyleClass().add("dilogContent");
            
            // The dialog's only action is this raised close button.
            JFXButton close = new JFXButton("اغلاق");
            close.setButtonType(JFXButton.ButtonType.RAISED);
            // The blank Label is placed next to the close button in the action area.
            dialogContent.setActions(close, new Label("      "));
            
            // The dialog is created inside stackPane and opens with the CENTER transition.
            JFXDialog dialog = new JFXDialog(stackPane, dialogContent, JFXDialog.DialogTransition.CENTER);
            
            // Closing only hides the dialog. A new one is built on each failed click.
            close.setOnAction((e) -> {
                dialog.close();
            });
            
            // The handler is already on the FX thread, so runLater only delays show() until the
            // current event has finished processing.
            Platform.runLater(new Runnable() {
                @Override
                public void run() {
                    dialog.show();
                }
            });
            
        }
        
    }

    /**
     * Prints one of three student lists. The menu text chooses both the template and a matching
     * SQL join, and the school name is passed in as schoolName.
     */
    @FXML
    private void kashfButtonHandler(ActionEvent event) {
        // Starts only when the menu text differs from its fixed prompt string, which happens once
        // a menu item has been chosen.
        if (!kashfMenu.getText().equals("اختر نوع الكشوف")) {
            
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Platform.runLater(() -> {
                        studentNumButton.setDisable(true);
                        reportButton.setDisable(true);
                        stickerButton.setDisable(true);
                        kashfButton.setDisable(true);
                        munadahButton.setDisable(true);
                        portrait_banar_Button.setDisable(true);
                        landscape_banar_Button.setDisable(true);
                        loadingSpinner.setVisible(true);
                    });
                    
                    Connection conn = SqliteConnection.connect();
                    if (conn == null) {
                        JOptionPane.showMessageDialog(null, "Will Exit Now!!!");
                        System.exit(1);
                    }
                    
                    try {
                        InputStream in = null;
                        String sql = "";
                        
                        // Each branch sets the template and the SQL together, so they always
                        // describe the same grouping.
                        if (kashfMenu.getText().equals("كشوف الطلاب حسب اللجان")) {
                            in = getClass().getResourceAsStream("/reports/studentKashf/studentKashf_lagna.jrxml");
                            // The inner join keeps only students whose lagnaID matches a lagna_id.
                            // Rows are sorted by lagna and then by seat.
                            sql = "SELECT * FROM lagna inner JOIN student ON lagna_id = lagnaID ORDER BY lagnaID, seatNum ASC";
                        } else if (kashfMenu.getText().equals("كشوف الطلاب حسب الصفوف")) {
                            in = getClass().getResourceAsStream("/reports/studentKashf/studentKashf_saf.jrxml");
                            // Joins on the class name, so a student whose alsaf matches no
                            // saf_name is left out. Rows follow saf_id order, then seatNum.
                            sql = "SELECT * FROM saf inner JOIN student ON saf_name = alsaf ORDER BY saf_id, seatNum ASC";
                        } else if (kashfMenu.getText().equals("كشوف الطلاب حسب الفصول")) {
                            in = getClass().getResourceAsStream("/reports/studentKashf/studentKashf_fasel.jrxml");
                            // Columns are listed explicitly, and two of them are both named
                            // saf_name. A student appears only when both the class and fasel pair
                            // exist in fasel and the class exists in saf. Rows are ordered by
                            // saf_id, then fasel_name, then seatNum.
                            sql = "SELECT st.status,st.student_id,st.student_name,st.alsaf,st.alfasel,st.seatNum,st.lagnaID,saf.saf_id,saf.saf_name,fasel.saf_name,fasel.fasel_name "
                                    + "FROM student st INNER JOIN fasel ON st.alsaf=fasel.saf_name AND st.alfasel = fasel.fasel_name INNER JOIN saf ON st.alsaf=saf.saf_name "
                                    + "ORDER BY saf.saf_id, fasel.fasel_name, st.seatNum ASC";
                            
                        }
                        
                        JasperDesign jd = JRXmlLoader.load(in);
                        // schoolName is the only parameter; it comes from the code table row read
                        // in initialize.
                        HashMap param = new HashMap();
                        param.put("schoolName", school_name);
                        JRDesignQuery newQuery = new JRDesignQuery();
                        newQuery.setText(sql);
                        jd.setQuery(newQuery);
                        JasperReport jr = JasperCompileManager.compileReport(jd);
                        // The fill runs the selected SQL on this thread's connection.
                        JasperPrint jp = JasperFillManager.fillReport(jr, param, conn);
                        JRViewer jRViewer = new JRViewer(jp);
                        ((JPanel) jRViewer.getComponent(0)).remove(0);
                        JasperViewer jv = new JasperViewer(jp, false);
                        jv.setIconImage(Toolkit.getDefaultToolkit().getImage(getClass().getResource("/images/logo2.png")));
                        jv.setTitle("ExamSheets");
                        jv.setContentPane(jRViewer);
                        jv.setVisible(true);
                    } catch (JRException ex) {
                        // The error is printed and no viewer opens; the buttons are restored
                        // below.
                        System.err.println(ex.getMessage());
                    } finally {
                        try {
                            conn.close();
                        } catch (SQLException ex2) {
                            System.err.println(ex2.getMessage());
                        }
                        
                    }
                    
                    Platform.runLater(() -> {
                        loadingSpinner.setVisible(false);
                        studentNumButton.setDisable(false);
                        reportButton.setDisable(false);
                        stickerButton.setDisable(false);
                        kashfButton.setDisable(false);
                        munadahButton.setDisable(false);
                        portrait_banar_Button.setDisable(false);
                        landscape_banar_Button.setDisable(false);
                    });
                }
            }).start();
            
        } else {
            
            // Same warning dialog as in the sticker handler, with a message about choosing the
            // kind of list.
            Text dilogHeading = new Text("رسالة تنبيه !!");
            Text dilogMsg = new Text("اختر نوع الكشوف !!");
            JFXDialogLayout dialogContent = new JFXDialogLayout();
            dialogContent.setHeading(dilogHeading);
            dialogContent.setBody(dilogMsg);
            dialogContent.getStyleClass().add("dilogContent");
            
            JFXButton close = new JFXButton("اغلاق");
            close.setButtonType(JFXButton.ButtonType.RAISED);
            dialogContent.setActions(close, new Label("      "));
            
            JFXDialog dialog = new JFXDialog(stackPane, dialogContent, JFXDialog.DialogTransition.CENTER);
            
            close.setOnAction((e) -> {
                dialog.close();
            });
            
            // show() is called after the current event has been handled.
            Platform.runLater(new Runnable() {
                @Override
                public void run() {
                    dialog.show();
                }
            });
        }
        
    }

    /**
     * Prints the munadah list from the lagna-student join, in the same order as the lagna variant
     * of the kashf lists. It has no menu precondition.
     */
    @FXML
    private void munadahButtonHandler(ActionEvent event) {
        // Same thread and button-lock pattern as the other handlers.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Platform.runLater(() -> {
                    studentNumButton.setDisable(true);
                    reportButton.setDisable(true);
                    stickerButton.setDisable(true);
                    kashfButton.setDisable(true);
                    munadahButton.setDisable(true);
                    portrait_banar_Button.setDisable(true);
                    landscape_banar_Button.setDisable(true);
                    loadingSpinner.setVisible(true);
                });
                
                Connection conn = SqliteConnection.connect();
                if (conn == null) {
                    JOptionPane.showMessageDialog(null, "Will Exit Now!!!");
                    System.exit(1);
                }
                
                try {
                    InputStream in = null;
                    String sql = "";
                    
                    in = getClass().getResourceAsStream("/reports/munadahKashf/munadahKashf.jrxml");
                    JasperDesign jd = JRXmlLoader.load(in);
                    HashMap param = new HashMap();
                    // It receives the same schoolName parameter as the kashf lists.
                    param.put("schoolName", school_name);
                    // Students are grouped by their lagna and sorted by seat; a student whose
                    // lagnaID matches no lagna row is left out.
                    sql = "SELECT * FROM lagna inner JOIN student ON lagna_id = lagnaID ORDER BY lagnaID, seatNum ASC";
                    
                    JRDesignQuery newQuery = new JRDesignQuery();
                    newQuery.setText(sql);
                    jd.setQuery(newQuery);
                    JasperReport jr = JasperCompileManager.compileReport(jd);
                    // The query above is set on the design and compiled before this fill runs.
                    JasperPrint jp = JasperFillManager.fillReport(jr, param, conn);
                    JRViewer jRViewer = new JRViewer(jp);
                    ((JPanel) jRViewer.getComponent(0)).remove(0);
                    JasperViewer jv = new JasperViewer(jp, false);
                    jv.setIconImage(Toolkit.getDefaultToolkit().getImage(getClass().getResource("/images/logo2.png")));
                    jv.setTitle("ExamSheets");
                    jv.setContentPane(jRViewer);
                    jv.setVisible(true);
                } catch (JRException ex) {
                    // A template or fill error is printed, and the buttons are re-enabled below.
                    System.err.println(ex.getMessage());
                } finally {
                    try {
                        conn.close();
                    } catch (SQLException ex2) {
                        System.err.println(ex2.getMessage());
                    }
                }
                
                Platform.runLater(() -> {
                    loadingSpinner.setVisible(false);
                    studentNumButton.setDisable(false);
                    reportButton.setDisable(false);
                    stickerButton.setDisable(false);
                    kashfButton.setDisable(false);
                    munadahButton.setDisable(false);
                    portrait_banar_Button.setDisable(false);
                    landscape_banar_Button.setDisable(false);
                });
            }
        }).start();
        
    }

    /**
     * Prints portrait lagna title banners. The template is chosen from distribute_lagna_check,
     * stage and the third-class flag, and the chosen frame is passed as the "frame" parameter.
     */
    @FXML
    private void portrait_banar_Button_Handler(ActionEvent event) {
        // The menu text must differ from the prompt string. Otherwise a warning is shown and no
        // thread starts.
        if (!frameMenu.getText().equals("اختر عناوين اللجان")) {
            
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Platform.runLater(() -> {
                        studentNumButton.setDisable(true);
                        reportButton.setDisable(true);
                        stickerButton.setDisable(true);
                        kashfButton.setDisable(true);
                        munadahButton.setDisable(true);
                        portrait_banar_Button.setDisable(true);
                        landscape_banar_Button.setDisable(true);
                        loadingSpinner.setVisible(true);
                    });
                    
                    Connection conn = SqliteConnection.connect();
                    if (conn == null) {
                        JOptionPane.showMessageDialog(null, "Will Exit Now!!!");
                        System.exit(1);
                    }
                    
                    try {
                        InputStream in = null;
                        
                        String frameName = "";
                        
                        // Unlike reportButtonHandler, "YES-F" and "YES-S" also split by stage
                        // here. For example, "YES-S" with "middle" loads portraitBanar_F_M. With
                        // "YES-L", the elementary stage splits into E3 and E4 on
                        // check_elementary_third_saf.
                        if ((distribute_lagna_check.equals("YES-F") || distribute_lagna_check.equals("YES-S")) && stage.equals("elementary")) {
                            in = getClass().getResourceAsStream("/reports/lagnaTitle/portraitBanar/portraitBanar_F_E.jrxml");
                        } else if ((distribute_lagna_check.equals("YES-F") || distribute_lagna_check.equals("YES-S")) && stage.equals("middle")) {
                            in = getClass().getResourceAsStream("/reports/lagnaTitle/portraitBanar/portraitBanar_F_M.jrxml");
                        } else if ((distribute_lagna_check.equals("YES-F") || distribute_lagna_check.equals("YES-S")) && stage.equals("secondary")) {
                            in = getClass().getResourceAsStream("/reports/lagnaTitle/portraitBanar/portraitBanar_F_S.jrxml");
                        } else if (distribute_lagna_check.equals("YES-L") && stage.equals("elementary") && check_elementary_third_saf.equals("NO")) {
                            in = getClass().getResourceAsStream("/reports/lagnaTitle/portraitBanar/portraitBanar_L_E3.jrxml");
                        }else if (distribute_lagna_check.equals("YES-L") && stage.equals("elementary") && check_elementary_third_saf.equals("YES")) {
                            in = getClass().getResourceAsStream("/reports/lagnaTitle/portraitBanar/portraitBanar_L_E4.jrxml");
                        }else if (distribute_lagna_check.equals("YES-L") && stage.equals("middle")) {
                            in = getClass().getResourceAsStream("/reports/lagnaTitle/portraitBanar/portraitBanar_L_M.jrxml");
                        } else if (distribute_lagna_check.equals("YES-L") && stage.equals("secondary")) {
                            in = getClass().getResourceAsStream("/reports/lagnaTitle/portraitBanar/portraitBanar_L_S.jrxml");
                        }
                        
                        // The template is loaded before the frame name is worked out; both are
                        // needed before the compile below.
                        JasperDesign jd = JRXmlLoader.load(in);
                        
                        // For portrait banners, "frame type shape_N" maps to "frame_N". For
                        // example, shape_7 becomes frame_7.
                        if (frameMenu.getText().equals("frame type shape_0")) {
                            frameName = "frame_0";
                        } else if (frameMenu.getText().equals("frame type shape_1")) {
                            frameName = "frame_1";
                        } else if (frameMenu.getText().equals("frame type shape_2")) {
                            frameName = "frame_2";
                        } else if (frameMenu.getText().equals("frame type shape_3")) {
                            frameName = "frame_3";
                        } else if (frameMenu.getText().equals("frame type shape_4")) {
                            frameName = "frame_4";
                        } else if (frameMenu.getText().equals("frame type shape_5")) {
                            frameName = "frame_5";
                        } else if (frameMenu.getText().equals("frame type shape_6")) {
                            frameName = "frame_6";
                        } else if (frameMenu.getText().equals("frame type shape_7")) {
                            frameName = "frame_7";
                        } else if (frameMenu.getText().equals("frame type shape_8")) {
                            frameName = "frame_8";
                        } else if (frameMenu.getText().equals("frame type shape_9")) {
                            frameName = "frame_9";
                        } else if (frameMenu.getText().equals("frame type shape_10")) {
                            frameName = "frame_10";
                        } else if (frameMenu.getText().equals("frame type shape_11")) {
                            frameName = "frame_11";
                        } else if (frameMenu.getText().equals("frame type shape_12")) {
                            frameName = "frame_12";
                        } else if (frameMenu.getText().equals("frame type shape_13")) {
                            frameName = "frame_13";
                        } else if (frameMenu.getText().equals("frame type shape_14")) {
                            frameName = "frame_14";
                        } else if (frameMenu.getText().equals("frame type shape_15")) {
                            frameName = "frame_15";
                        }
                        
                        // The map holds one entry, "frame", which passes the frame name into the
                        // template.
                        HashMap param = new HashMap();
                        
                        param.put("frame", frameName);
                        // Only the lagna table is queried, ordered by lagna_id, so each lagna row
                        // feeds one part of the banner report.
                        String sql = "SELECT * FROM lagna ORDER BY lagna_id ASC";
                        JRDesignQuery newQuery = new JRDesignQuery();
                        newQuery.setText(sql);
                        jd.setQuery(newQuery);
                        JasperReport jr = JasperCompileManager.compileReport(jd);
                        // The frame parameter and the lagna rows are used together in this fill.
                        JasperPrint jp = JasperFillManager.fillReport(jr, param, conn);
                        JRViewer jRViewer = new JRViewer(jp);
                        ((JPanel) jRViewer.getComponent(0)).remove(0);
                        JasperViewer jv = new JasperViewer(jp, false);
                        jv.setIconImage(Toolkit.getDefaultToolkit().getImage(getClass().getResource("/images/logo2.png")));
                        jv.setTitle("ExamSheets");
                        jv.setContentPane(jRViewer);
                        jv.setVisible(true);
                        
                    } catch (JRException ex) {
                        // The error is printed and no viewer opens; the buttons are re-enabled
                        // below.
                        System.err.println(ex.getMessage());
                    } finally {
                        try {
                            conn.close();
                        } catch (SQLException ex2) {
                            System.err.println(ex2.getMessage());
                        }
                        
                    }
                    
                    // The buttons are restored after the connection has been closed.
                    Platform.runLater(() -> {
                        loadingSpinner.setVisible(false);
                        studentNumButton.setDisable(false);
                        reportButton.setDisable(false);
                        stickerButton.setDisable(false);
                        kashfButton.setDisable(false);
                        munadahButton.setDisable(false);
                        portrait_banar_Button.setDisable(false);
                        landscape_banar_Button.setDisable(false);
                    });
                }
            }).start();
            
        } else {
            
            // This is the same prompt that the landscape handler shows when no frame is chosen.
            Text dilogHeading = new Text("رسالة تنبيه !!");
            Text dilogMsg = new Text("اختر عناوين اللجان !!");
            JFXDialogLayout dialogContent = new JFXDialogLayout();
            dialogContent.setHeading(dilogHeading);
            dialogContent.setBody(dilogMsg);
            dialogContent.getStyleClass().add("dilogContent");
            
            JFXButton close = new JFXButton("اغلاق");
            close.setButtonType(JFXButton.ButtonType.RAISED);
            dialogContent.setActions(close, new Label("      "));
            
            JFXDialog dialog = new JFXDialog(stackPane, dialogContent, JFXDialog.DialogTransition.CENTER);
            
            close.setOnAction((e) -> {
                dialog.close();
            });
            
            Platform.runLater(new Runnable() {
                @Override
                public void run() {
                    dialog.show();
                }
            });
            
        }
        
    }

    /**
     * Prints landscape lagna title banners. The template rules are the same as in
     * portrait_banar_Button_Handler, but templates come from the landscapeBanar folder and the
     * frame names follow a different mapping.
     */
    @FXML
    private void landscape_banar_Button_Handler(ActionEvent event) {
        // This handler uses the same frameMenu guard as the portrait handler.
        if (!frameMenu.getText().equals("اختر عناوين اللجان")) {
            
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Platform.runLater(() -> {
                        studentNumButton.setDisable(true);
                        reportButton.setDisable(true);
                        stickerButton.setDisable(true);
                        kashfButton.setDisable(true);
                        munadahButton.setDisable(true);
                        portrait_banar_Button.setDisable(true);
                        landscape_banar_Button.setDisable(true);
                        loadingSpinner.setVisible(true);
                    });
                    
                    Connection conn = SqliteConnection.connect();
                    if (conn == null) {
                        JOptionPane.showMessageDialog(null, "Will Exit Now!!!");
                        System.exit(1);
                    }
                    
                    try {
                        InputStream in = null;
                        String frameName = "";
                        // The branch order and conditions match the portrait handler. For example,
                        // "YES-L" with "secondary" loads landscapeBanar_L_S.
                        if ((distribute_lagna_check.equals("YES-F") || distribute_lagna_check.equals("YES-S")) && stage.equals("elementary")) {
                            in = getClass().getResourceAsStream("/reports/lagnaTitle/landscapeBanar/landscapeBanar_F_E.jrxml");
                        } else if ((distribute_lagna_check.equals("YES-F") || distribute_lagna_check.equals("YES-S")) && stage.equals("middle")) {
                            in = getClass().getResourceAsStream("/reports/lagnaTitle/landscapeBanar/landscapeBanar_F_M.jrxml");
                        } else if ((distribute_lagna_check.equals("YES-F") || distribute_lagna_check.equals("YES-S")) && stage.equals("secondary")) {
                            in = getClass().getResourceAsStream("/reports/lagnaTitle/landscapeBanar/landscapeBanar_F_S.jrxml");
                        } else if (distribute_lagna_check.equals("YES-L") && stage.equals("elementary") && check_elementary_third_saf.equals("NO")) {
                            in = getClass().getResourceAsStream("/reports/lagnaTitle/landscapeBanar/landscapeBanar_L_E3.jrxml");
                        } else if (distribute_lagna_check.equals("YES-L") && stage.equals("elementary") && check_elementary_third_saf.equals("YES")) {
                            in = getClass().getResourceAsStream("/reports/lagnaTitle/landscapeBanar/landscapeBanar_L_E4.jrxml");
                        }else if (distribute_lagna_check.equals("YES-L") && stage.equals("middle")) {
                            in = getClass().getResourceAsStream("/reports/lagnaTitle/landscapeBanar/landscapeBanar_L_M.jrxml");
                        } else if (distribute_lagna_check.equals("YES-L") && stage.equals("secondary")) {
                            in = getClass().getResourceAsStream("/reports/lagnaTitle/landscapeBanar/landscapeBanar_L_S.jrxml");
                        }
                        
                        // The template is loaded before the frame name is worked out.
                        JasperDesign jd = JRXmlLoader.load(in);
                        
                        // The landscape mapping differs from the portrait one: most labels add a 0
                        // after N, for example shape_3 becomes frame_30 and shape_10 becomes
                        // frame_100. Two are different again: shape_0 becomes frame_00 and shape_1
                        // becomes frame_1010.
                        if (frameMenu.getText().equals("frame type shape_0")) {
                            frameName = "frame_00";
                        } else if (frameMenu.getText().equals("frame type shape_1")) {
                            frameName = "frame_1010";
                        } else if (frameMenu.getText().equals("frame type shape_2")) {
                            frameName = "frame_20";
                        } else if (frameMenu.getText().equals("frame type shape_3")) {
                            frameName = "frame_30";
                        } else if (frameMenu.getText().equals("frame type shape_4")) {
                            frameName = "frame_40";
                        } else if (frameMenu.getText().equals("frame type shape_5")) {
                            frameName = "frame_50";
                        } else if (frameMenu.getText().equals("frame type shape_6")) {
                            frameName = "frame_60";
                        } else if (frameMenu.getText().equals("frame type shape_7")) {
                            frameName = "frame_70";
                        } else if (frameMenu.getText().equals("frame type shape_8")) {
                            frameName = "frame_80";
                        } else if (frameMenu.getText().equals("frame type shape_9")) {
                            frameName = "frame_90";
                        } else if (frameMenu.getText().equals("frame type shape_10")) {
                            frameName = "frame_100";
                        } else if (frameMenu.getText().equals("frame type shape_11")) {
                            frameName = "frame_110";
                        } else if (frameMenu.getText().equals("frame type shape_12")) {
                            frameName = "frame_120";
                        } else if (frameMenu.getText().equals("frame type shape_13")) {
                            frameName = "frame_130";
                        } else if (frameMenu.getText().equals("frame type shape_14")) {
                            frameName = "frame_140";
                        } else if (frameMenu.getText().equals("frame type shape_15")) {
                            frameName = "frame_150";
                        }
                        
                        // The map holds only the "frame" entry.
                        HashMap param = new HashMap();
                        
                        // Whatever string the mapping above produced is passed into the landscape
                        // template under the name "frame".
                        param.put("frame", frameName);
                        // Uses the same lagna-only query as the portrait banners.
                        String sql = "SELECT * FROM lagna ORDER BY lagna_id ASC";
                        JRDesignQuery newQuery = new JRDesignQuery();
                        newQuery.setText(sql);
                        jd.setQuery(newQuery);
                        JasperReport jr = JasperCompileManager.compileReport(jd);
                        // The fill runs the lagna query with the frame parameter on this thread's
                        // connection.
                        JasperPrint jp = JasperFillManager.fillReport(jr, param, conn);
                        JRViewer jRViewer = new JRViewer(jp);
                        ((JPanel) jRViewer.getComponent(0)).remove(0);
                        JasperViewer jv = new JasperViewer(jp, false);
                        jv.setIconImage(Toolkit.getDefaultToolkit().getImage(getClass().getResource("/images/logo2.png")));
                        jv.setTitle("ExamSheets");
                        jv.setContentPane(jRViewer);
                        jv.setVisible(true);
                        
                    } catch (JRException ex) {
                        // The error is printed, and the buttons are still restored below.
                        System.err.println(ex.getMessage());
                    } finally {
                        try {
                            conn.close();
                        } catch (SQLException ex2) {
                            System.err.println(ex2.getMessage());
                        }
                        
                    }
                    
                    // The buttons and spinner are restored on the FX thread after the connection
                    // has been closed.
                    Platform.runLater(() -> {
                        loadingSpinner.setVisible(false);
                        studentNumButton.setDisable(false);
                        reportButton.setDisable(false);
                        stickerButton.setDisable(false);
                        kashfButton.setDisable(false);
                        munadahButton.setDisable(false);
                        portrait_banar_Button.setDisable(false);
                        landscape_banar_Button.setDisable(false);
                    });
                }
            }).start();
            
        } else {
            
            // Shown when the frame menu still holds its prompt string; this is the same message as
            // in the portrait handler.
            Text dilogHeading = new Text("رسالة تنبيه !!");
            Text dilogMsg = new Text("اختر عناوين اللجان !!");
            JFXDialogLayout dialogContent = new JFXDialogLayout();
            dialogContent.setHeading(dilogHeading);
            dialogContent.setBody(dilogMsg);
            dialogContent.getStyleClass().add("dilogContent");
            
            JFXButton close = new JFXButton("اغلاق");
            close.setButtonType(JFXButton.ButtonType.RAISED);
            dialogContent.setActions(close, new Label("      "));
            
            // The dialog is built inside stackPane and opens with the CENTER transition.
            JFXDialog dialog = new JFXDialog(stackPane, dialogContent, JFXDialog.DialogTransition.CENTER);
            
            close.setOnAction((e) -> {
                dialog.close();
            });
            
            // show() is called after the current click event has been handled.
            Platform.runLater(new Runnable() {
                @Override
                public void run() {
                    dialog.show();
                }
            });
            
        }
        
    }
    
}
