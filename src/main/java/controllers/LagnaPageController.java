/*
 * Manages the committee rows of the SQLite lagna table from one JavaFX page: it loads them into
 * lagnaTable, adds, edits, deletes and reorders them, and assigns students to them by writing
 * student.lagnaID. In initialize, the mode string read from the code table decides the columns and
 * the info bar, and the insert, edit, delete and distribute handlers branch on that same string.
 * The order of the saf table's rows decides which of four saf slots appear. Each change is written
 * through SqliteConnection. Afterwards oblist is reloaded or patched in place, and the count
 * labels are recomputed so that they show how far lagna seat totals are from student counts.
 * Reordering by the up and down buttons or by drag and drop rewrites lagna_id to 1..n in visible
 * order and renames rows from a fixed list inside one transaction, while the distribution pass
 * runs on a worker thread and touches controls only through Platform.runLater.
 */
package controllers;

import com.jfoenix.controls.JFXButton;
import com.jfoenix.controls.JFXDialog;
import com.jfoenix.controls.JFXDialogLayout;
import com.jfoenix.controls.JFXSpinner;

import helpers.ModelLagnaTable;

import java.net.URL;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.ResourceBundle;
import java.util.stream.Collectors;
import javafx.application.Platform;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.geometry.Bounds;
import javafx.geometry.NodeOrientation;
import javafx.geometry.Point2D;
import javafx.geometry.Pos;
import javafx.scene.SnapshotParameters;
import javafx.scene.control.Label;
import javafx.scene.control.MenuButton;
import javafx.scene.control.MenuItem;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableRow;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.image.PixelReader;
import javafx.scene.image.PixelWriter;
import javafx.scene.image.WritableImage;
import javafx.scene.input.ClipboardContent;
import javafx.scene.input.DragEvent;
import javafx.scene.input.Dragboard;
import javafx.scene.input.MouseEvent;
import javafx.scene.input.TransferMode;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.StackPane;
import javafx.scene.paint.Color;
import javafx.scene.text.Text;

import javax.swing.JOptionPane;

import main.SqliteConnection;

/**
 * Controller for the lagna page. On load it reads the distribute_seat_check mode, builds the info
 * bar of count labels and the table columns for that mode, and fills the table. Rows can be
 * reordered by drag and drop.
 * <p>
 * Controller for the committee page: fills lagnaTable from the lagna table and shows, in the check
 * labels, how far committee seat totals differ from student counts.
 * <p>
 * Controller for the lagna page. lagnaInsertHandeller builds an "add lagna" dialog on stackPane,
 * and its layout depends on distribute_seat_check.
 * <p>
 * Controller for the lagna page. Its edit handler opens a dialog for the selected table row, and
 * the form in that dialog depends on the distribute_seat_check mode.
 * <p>
 * Controller for the lagna table page. Rows can be moved up, which renumbers ids and names in the
 * lagna table to match the visible order, and rows can be deleted after a confirm dialog.
 * <p>
 * Page controller that assigns students to committees (rows of the lagna table) by writing
 * student.lagnaID. The mode is picked by distribute_seat_check. Before anything is written, seat
 * totals per saf slot must equal the matching student counts.
 * <p>
 * Controller for the lagna page. It edits and deletes rows shown in lagnaTable, writes each change
 * to the lagna table in the database, and then refreshes student data.
 */
public class LagnaPageController implements Initializable {

    /**
     * Host for every JFXDialog this controller opens and for the drag ghost image. The ghost is
     * added as an unmanaged child, so the pane's own layout never moves it and the drag handlers
     * can place it by layoutX and layoutY.
     */
    @FXML
    private StackPane stackPane;

    /**
     * Its FXML children are cleared in initialize and replaced by pairs of a saf title label and a
     * count label, one pair per saf slot found in the saf table. In the YES-F and YES-S modes an
     * intesab pair is appended after them.
     */
    @FXML
    private HBox infoHBox;

    /**
     * Once showTableView has run, the table's items are oblist. The delete, up, down and drag
     * handlers change that list in place instead of reloading, so the table and oblist remain the
     * same object between reloads.
     */
    @FXML
    private TableView<ModelLagnaTable> lagnaTable;

    @FXML
    private JFXButton lagnaInsertButton;

    @FXML
    private JFXButton lagnaEditButton;

    @FXML
    private JFXButton lagnaDeleteButton;

    @FXML
    private JFXButton lagnaUpButton;

    @FXML
    private JFXButton lagnaDownButton;

    /**
     * Disabled together with the insert, edit and delete buttons while a distribution pass runs on
     * its worker thread. The same four are enabled again once the pass has finished or a
     * SQLException has ended it.
     */
    @FXML
    private JFXButton lagnaDistributeButton;

    /**
     * Hidden at load and shown only while a distribution pass is in progress; the worker thread
     * toggles it through Platform.runLater.
     */
    @FXML
    private JFXSpinner loadingSpinner;

    /**
     * Read from the first row of the code table. It is only consulted in YES-L mode, where
     * "elementary" gives the first three saf columns a width of 85 instead of 110 or 120.
     */
    private String stage;
    /**
     * Must be non-null once getDataFromCodeTable returns, because initialize calls equals on it.
     * Only "YES-F", "YES-S" and "YES-L" build a layout.
     * <p>
     * Only "YES-F", "YES-S" and "YES-L" open a dialog; any other value does nothing. It must be
     * set before the handler runs, because a null value throws NullPointerException at the first
     * equals check.
     * <p>
     * Mode string, compared against "YES-F", "YES-S" and "YES-L". With a row selected and any
     * other value, the edit handler shows nothing.
     * <p>
     * Selects the distribution mode: "YES-F", "YES-S" or "YES-L". It must be non-null when the
     * handler runs, or the equals call throws. Any other value makes the handler do nothing.
     */
    private String distribute_seat_check; // distribution mode
    /**
     * In the YES-F and YES-S modes this sizes the saf menu-item array, so it must be at least the
     * number of rows in the saf table. In YES-L mode it picks the 1 to 4 saf rows the dialog
     * shows.
     * <p>
     * Number of saf rows. It sizes the menu item array and picks how many saf rows the YES-L form
     * gets, from 1 to 4.
     */
    private int saf_num_of_rows; // safs num of records
    /**
     * Read only in YES-L mode. Each letter A to D selects one of the four saf rows, in that order,
     * and the letter count must equal saf_num_of_rows for a row set to match.
     * <p>
     * Letters A to D in alphabetical order, such as "AC" or "ABD". A to D stand for the first to
     * fourth saf columns. It is only read in the YES-L form, and only when saf_num_of_rows is 1 to
     * 3.
     */
    private String saf_code; // recived code

    /**
     * Count label for the first saf slot, created fresh in each mode branch of initialize. The
     * *_studentRecent methods write lagna capacity minus student count into it, so they can only
     * run after initialize has created it.
     */
    private Label checkLabel1;
    private Label checkLabel2;
    private Label checkLabel3;
    /**
     * Slot four matches only one saf name, so this label appears in the bar only when that name is
     * present in the saf table. lagna_studentRecent and the other recounts still set its text when
     * the name is absent.
     */
    private Label checkLabel4;
    /**
     * Created only in the YES-F and YES-S branches of initialize. In YES-L mode it stays null,
     * because lagna_studentRecent, the recount used there, never touches it.
     */
    private Label checkLabel_intesab;

    /**
     * The row object being dragged. onRowDragDetected sets it and only onRowDragDone clears it.
     * While it is null, the drag-over handlers accept nothing and the drop handlers change
     * nothing.
     */
    private ModelLagnaTable draggingItem = null;
    /**
     * Items index where the current drag started, or -1 when no drag is active. Both drop handlers
     * remove the row at this index before reinserting it elsewhere.
     */
    private int draggingIndex = -1;
    /**
     * Ghost image that follows the cursor during a row drag. The table drop, row drop and
     * drag-done paths each remove it from stackPane and set this back to null.
     */
    private ImageView dragProxy = null;

    /**
     * The list that showTableView clears, refills and installs as the table's items. Holding
     * lagnaTable.getItems() therefore means holding this list, and removing a row object from it
     * removes that row from the table at once.
     */
    ObservableList<ModelLagnaTable> oblist = FXCollections.observableArrayList();

    @Override
    public void initialize(URL url, ResourceBundle rb) {
        // Only SQLException is caught here. It is printed to standard output and the page keeps
        // whatever labels and columns had been built before the failure.
        try {
            // Kept hidden until a distribution pass shows it and hides it again.
            loadingSpinner.setVisible(false);
            
            // This connection serves every loading query below: the code-table read, the saf
            // scans, the recount and the table load. It is closed at the end of the try block.
            Connection conn = SqliteConnection.connect();
            // A null connection shows a message box and then ends the whole process with status 1,
            // so nothing below ever runs without a database.
            if (conn == null) {
                JOptionPane.showMessageDialog(null,"will exit now!!");
                System.exit(1);
            }
            
            // get stage and distribute_seat_check parameters from code table
            getDataFromCodeTable(conn);
            
            // distribute_seat_check selects the layout of the info bar and the table columns
            if (distribute_seat_check.equals("YES-F")) {
                
                // The bar's FXML children are removed first, so that only the label pairs built in
                // this branch are shown.
                infoHBox.getChildren().clear();
                infoHBox.getStyleClass().add("lagna-infoHBox");
                
                // One title label and one count label per saf slot: slot one is chosen by three
                // saf names, slots two and three by three each, and slot four by a single name.
                // Each label is a single node, so each slot can put only one pair into the bar.
                Label labl = new Label();
                labl.getStyleClass().add("lagna-title-label");
                checkLabel1 = new Label();
                checkLabel1.getStyleClass().add("lagna-count-label");
                Label lab2 = new Label();
                lab2.getStyleClass().add("lagna-title-label");
                checkLabel2 = new Label();
                checkLabel2.getStyleClass().add("lagna-count-label");
                Label lab3 = new Label();
                lab3.getStyleClass().add("lagna-title-label");
                checkLabel3 = new Label();
                checkLabel3.getStyleClass().add("lagna-count-label");
                Label lab4 = new Label();
                lab4.getStyleClass().add("lagna-title-label");
                checkLabel4 = new Label();
                checkLabel4.getStyleClass().add("lagna-count-label");
                Label lab5 = new Label();
                lab5.getStyleClass().add("lagna-intesab-label");
                checkLabel_intesab = new Label();
                checkLabel_intesab.getStyleClass().add("lagna-count-label");

                // Saf names in saf_id order decide the order of the pairs in the bar. A name that
                // matches none of the listed names adds nothing and leaves its slot out.
                String sql = "SELECT saf_name FROM saf ORDER BY saf_id ASC;";
                PreparedStatement pstmt = conn.prepareStatement(sql);
                ResultSet rs = pstmt.executeQuery();

                // Each matching name sets its slot's title text and appends the title and count
                // labels. For example, if the slot-three saf has a lower saf_id than the slot-one
                // saf, slot three's pair is shown first.
                while (rs.next()) {
                    String thisName = rs.getString("saf_name");
                    if (thisName.equals("الثالث الابتدائي") || thisName.equals("الأول المتوسط") || thisName.equals("الأول الثانوي")) {
                        labl.setText(thisName);
                        infoHBox.getChildren().add(labl);
                        infoHBox.getChildren().add(checkLabel1);
                    } else if (thisName.equals("الرابع الابتدائي") || thisName.equals("الثاني المتوسط") || thisName.equals("الثاني الثانوي")) {
                        lab2.setText(thisName);
                        infoHBox.getChildren().add(lab2);
                        infoHBox.getChildren().add(checkLabel2);
                    } else if (thisName.equals("الخامس الابتدائي") || thisName.equals("الثالث المتوسط") || thisName.equals("الثالث الثانوي")) {
                        lab3.setText(thisName);
                        infoHBox.getChildren().add(lab3);
                        infoHBox.getChildren().add(checkLabel3);
                    } else if (thisName.equals("السادس الابتدائي")) {
                        lab4.setText(thisName);
                        infoHBox.getChildren().add(lab4);
                        infoHBox.getChildren().add(checkLabel4);
                    }
                }

                rs.close();
                pstmt.close();
                
                // intesab
                lab5.setText("انتساب");
                // The intesab pair comes after the saf pairs, whatever the saf table holds,
                // because it is appended once after the loop.
                infoHBox.getChildren().add(lab5);
                infoHBox.getChildren().add(checkLabel_intesab);

                // PropertyValueFactory looks up an idProperty method or a getId getter on
                // ModelLagnaTable by name at run time. Renaming that getter leaves the column
                // empty without any compile error, and the same holds for every column below.
                TableColumn<ModelLagnaTable, Integer> lagnaID = new TableColumn<>();
                lagnaID.setCellValueFactory(new PropertyValueFactory<>("id"));
                makeColumnHeader(lagnaID,"الرقم",70);
                lagnaTable.getColumns().add(lagnaID);

                TableColumn<ModelLagnaTable, String> lagnaName = new TableColumn<>();
                lagnaName.setCellValueFactory(new PropertyValueFactory<>("name"));
                makeColumnHeader(lagnaName,"اسم اللجنة",200);
                lagnaTable.getColumns().add(lagnaName);

                // YES-F and YES-S rows carry a single saf and its faselStudents count. The four
                // per-slot count columns are only built in YES-L mode.
                TableColumn<ModelLagnaTable, String> lagnaMaqr = new TableColumn<>();
                lagnaMaqr.setCellValueFactory(new PropertyValueFactory<>("maqr"));
                makeColumnHeader(lagnaMaqr,"مقر اللجنة",160);
                lagnaTable.getColumns().add(lagnaMaqr);

                TableColumn<ModelLagnaTable, String> lagnaSaf = new TableColumn<>();
                lagnaSaf.setCellValueFactory(new PropertyValueFactory<>("saf"));
                makeColumnHeader(lagnaSaf,"الصف",170);
                lagnaTable.getColumns().add(lagnaSaf);

                // faselStudents is the seat count of the lagna for its one saf. The check labels
                // sum this value per saf name and compare it with student counts.
                TableColumn<ModelLagnaTable, Integer> lagnaNum = new TableColumn<>();
                lagnaNum.setCellValueFactory(new PropertyValueFactory<>("faselStudents"));
                makeColumnHeader(lagnaNum,"العدد",90);
                lagnaTable.getColumns().add(lagnaNum);

                // Must come after the count labels are created, because it writes their text. It
                // compares faselStudents sums per saf with the counts of students whose status is
                // "انتظام", and does the same for intesab.
                fasel_studentRecent(conn);
                // Loads the lagna rows into oblist in lagna_id order and installs the list as the
                // table's items.
                showTableView(conn);
            }
            
            else if (distribute_seat_check.equals("YES-S")) {
                
                // Same bar and columns as in YES-F; only the recount called below differs.
                // saf_studentRecent runs the same queries as fasel_studentRecent and so gives the
                // same numbers.
                infoHBox.getChildren().clear();
                infoHBox.getStyleClass().add("lagna-infoHBox");
                
                Label labl = new Label();
                labl.getStyleClass().add("lagna-title-label");
                checkLabel1 = new Label();
                checkLabel1.getStyleClass().add("lagna-count-label");
                Label lab2 = new Label();
                lab2.getStyleClass().add("lagna-title-label");
                checkLabel2 = new Label();
                checkLabel2.getStyleClass().add("lagna-count-label");
                Label lab3 = new Label();
                lab3.getStyleClass().add("lagna-title-label");
                checkLabel3 = new Label();
                checkLabel3.getStyleClass().add("lagna-count-label");
                Label lab4 = new Label();
                lab4.getStyleClass().add("lagna-title-label");
                checkLabel4 = new Label();
                checkLabel4.getStyleClass().add("lagna-count-label");
                Label lab5 = new Label();
                lab5.getStyleClass().add("lagna-intesab-label");
                checkLabel_intesab = new Label();
                checkLabel_intesab.getStyleClass().add("lagna-count-label");

                // Second copy of the saf scan for this mode. The pairs appear in saf_id order,
                // exactly as in the YES-F branch.
                String sql = "SELECT saf_name FROM saf ORDER BY saf_id ASC;";
                PreparedStatement pstmt = conn.prepareStatement(sql);
                ResultSet rs = pstmt.executeQuery();

                while (rs.next()) {
                    String thisName = rs.getString("saf_name");
                    if (thisName.equals("الثالث الابتدائي") || thisName.equals("الأول المتوسط") || thisName.equals("الأول الثانوي")) {
                        labl.setText(thisName);
                        infoHBox.getChildren().add(labl);
                        infoHBox.getChildren().add(checkLabel1);
                    } else if (thisName.equals("الرابع الابتدائي") || thisName.equals("الثاني المتوسط") || thisName.equals("الثاني الثانوي")) {
                        lab2.setText(thisName);
                        infoHBox.getChildren().add(lab2);
                        infoHBox.getChildren().add(checkLabel2);
                    } else if (thisName.equals("الخامس الابتدائي") || thisName.equals("الثالث المتوسط") || thisName.equals("الثالث الثانوي")) {
                        lab3.setText(thisName);
                        infoHBox.getChildren().add(lab3);
                        infoHBox.getChildren().add(checkLabel3);
                    } else if (thisName.equals("السادس الابتدائي")) {
                        lab4.setText(thisName);
                        infoHBox.getChildren().add(lab4);
                        infoHBox.getChildren().add(checkLabel4);
                    }
                }

                rs.close();
                pstmt.close();
                
                // intesab
                lab5.setText("انتساب");
                infoHBox.getChildren().add(lab5);
                infoHBox.getChildren().add(checkLabel_intesab);

                // Column set and widths match the YES-F layout: id, name, maqr, saf and
                // faselStudents.
                TableColumn<ModelLagnaTable, Integer> lagnaID = new TableColumn<>();
                lagnaID.setCellValueFactory(new PropertyValueFactory<>("id"));
                makeColumnHeader(lagnaID,"الرقم",70);
                lagnaTable.getColumns().add(lagnaID);

                TableColumn<ModelLagnaTable, String> lagnaName = new TableColumn<>();
                lagnaName.setCellValueFactory(new PropertyValueFactory<>("name"));
                makeColumnHeader(lagnaName,"اسم اللجنة",200);
                lagnaTable.getColumns().add(lagnaName);

                TableColumn<ModelLagnaTable, String> lagnaMaqr = new TableColumn<>();
                lagnaMaqr.setCellValueFactory(new PropertyValueFactory<>("maqr"));
                makeColumnHeader(lagnaMaqr,"مقر اللجنة",160);
                lagnaTable.getColumns().add(lagnaMaqr);

                TableColumn<ModelLagnaTable, String> lagnaSaf = new TableColumn<>();
                lagnaSaf.setCellValueFactory(new PropertyValueFactory<>("saf"));
                makeColumnHeader(lagnaSaf,"الصف",170);
                lagnaTable.getColumns().add(lagnaSaf);

                TableColumn<ModelLagnaTable, Integer> lagnaNum = new TableColumn<>();
                lagnaNum.setCellValueFactory(new PropertyValueFactory<>("faselStudents"));
                makeColumnHeader(lagnaNum,"العدد",90);
                lagnaTable.getColumns().add(lagnaNum);

                // Fills the five count labels before the table is loaded. The two steps do not
                // depend on each other, since the recount only writes labels.
                saf_studentRecent(conn);
                showTableView(conn);
            }
            
            else if (distribute_seat_check.equals("YES-L")) {
                
                // YES-L tracks up to four counts per lagna row and no intesab count, so the bar
                // gets no intesab pair and checkLabel_intesab stays unset.
                infoHBox.getChildren().clear();
                infoHBox.getStyleClass().add("lagna-infoHBox");
                
                Label labl = new Label();
                labl.getStyleClass().add("lagna-title-label");
                checkLabel1 = new Label();
                checkLabel1.getStyleClass().add("lagna-count-label");
                Label lab2 = new Label();
                lab2.getStyleClass().add("lagna-title-label");
                checkLabel2 = new Label();
                checkLabel2.getStyleClass().add("lagna-count-label");
                Label lab3 = new Label();
                lab3.getStyleClass().add("lagna-title-label");
                checkLabel3 = new Label();
                checkLabel3.getStyleClass().add("lagna-count-label");
                Label lab4 = new Label();
                lab4.getStyleClass().add("lagna-title-label");
                checkLabel4 = new Label();
                checkLabel4.getStyleClass().add("lagna-count-label");

                // First scan of the saf table, for the info bar. A second scan below adds one
                // table column per slot present.
                String sql = "SELECT saf_name FROM saf ORDER BY saf_id ASC;";
                PreparedStatement pstmt = conn.prepareStatement(sql);
                ResultSet rs = pstmt.executeQuery();

                while (rs.next()) {
                    String thisName = rs.getString("saf_name");
                    if (thisName.equals("الثالث الابتدائي") || thisName.equals("الأول المتوسط") || thisName.equals("الأول الثانوي")) {
                        labl.setText(thisName);
                        infoHBox.getChildren().add(labl);
                        infoHBox.getChildren().add(checkLabel1);
                    } else if (thisName.equals("الرابع الابتدائي") || thisName.equals("الثاني المتوسط") || thisName.equals("الثاني الثانوي")) {
                        lab2.setText(thisName);
                        infoHBox.getChildren().add(lab2);
                        infoHBox.getChildren().add(checkLabel2);
                    } else if (thisName.equals("الخامس الابتدائي") || thisName.equals("الثالث المتوسط") || thisName.equals("الثالث الثانوي")) {
                        lab3.setText(thisName);
                        infoHBox.getChildren().add(lab3);
                        infoHBox.getChildren().add(checkLabel3);
                    } else if (thisName.equals("السادس الابتدائي")) {
                        lab4.setText(thisName);
                        infoHBox.getChildren().add(lab4);
                        infoHBox.getChildren().add(checkLabel4);
                    }
                }

                rs.close();
                pstmt.close();

                // The name and maqr columns are narrower here than in the other modes, which
                // leaves room for up to four saf columns and the total column.
                TableColumn<ModelLagnaTable, Integer> lagnaID = new TableColumn<>();
                lagnaID.setCellValueFactory(new PropertyValueFactory<>("id"));
                makeColumnHeader(lagnaID,"الرقم",70);
                lagnaTable.getColumns().add(lagnaID);

                TableColumn<ModelLagnaTable, String> lagnaName = new TableColumn<>();
                lagnaName.setCellValueFactory(new PropertyValueFactory<>("name"));
                makeColumnHeader(lagnaName,"اسم اللجنة",170);
                lagnaTable.getColumns().add(lagnaName);

                TableColumn<ModelLagnaTable, String> lagnaMaqr = new TableColumn<>();
                lagnaMaqr.setCellValueFactory(new PropertyValueFactory<>("maqr"));
                makeColumnHeader(lagnaMaqr,"مقر اللجنة",100);
                lagnaTable.getColumns().add(lagnaMaqr);

                // one column per saf
                sql = "SELECT saf_name FROM saf ORDER BY saf_id ASC;";
                // One integer column per saf present, in saf_id order, each bound to the
                // ModelLagnaTable property of its slot. A school whose saf table holds only the
                // slot-one and slot-three names therefore shows just those two count columns.
                pstmt = conn.prepareStatement(sql);
                rs = pstmt.executeQuery();

                while (rs.next()) {
                    String thisName = rs.getString("saf_name");
                    if (thisName.equals("الثالث الابتدائي") || thisName.equals("الأول المتوسط") || thisName.equals("الأول الثانوي")) {
                        TableColumn<ModelLagnaTable, Integer> lagnaFirstSaf = new TableColumn<>();
                        lagnaFirstSaf.setCellValueFactory(new PropertyValueFactory<>("lagnaFirstSaf"));
                        // stage "elementary" narrows this column to 85; any other stage gets 110
                        // for slots one and two.
                        if (stage.equals("elementary"))
                            makeColumnHeader(lagnaFirstSaf, thisName, 85);
                        else makeColumnHeader(lagnaFirstSaf, thisName, 110);
                        lagnaTable.getColumns().add(lagnaFirstSaf);
                    } else if (thisName.equals("الرابع الابتدائي") || thisName.equals("الثاني المتوسط") || thisName.equals("الثاني الثانوي")) {
                        TableColumn<ModelLagnaTable, Integer> lagnaSecondSaf = new TableColumn<>();
                        lagnaSecondSaf.setCellValueFactory(new PropertyValueFactory<>("lagnaSecondSaf"));
                        if (stage.equals("elementary"))
                            makeColumnHeader(lagnaSecondSaf, thisName, 85);
                        else makeColumnHeader(lagnaSecondSaf, thisName, 110);
                        lagnaTable.getColumns().add(lagnaSecondSaf);
                    } else if (thisName.equals("الخامس الابتدائي") || thisName.equals("الثالث المتوسط") || thisName.equals("الثالث الثانوي")) {
                        TableColumn<ModelLagnaTable, Integer> lagnaThirdSaf = new TableColumn<>();
                        lagnaThirdSaf.setCellValueFactory(new PropertyValueFactory<>("lagnaThirdSaf"));
                        // For slot three, stages other than "elementary" get 120 instead of 110.
                        if (stage.equals("elementary"))
                            makeColumnHeader(lagnaThirdSaf, thisName, 85);
                        else makeColumnHeader(lagnaThirdSaf, thisName, 120);
                        lagnaTable.getColumns().add(lagnaThirdSaf);
                    } else if (thisName.equals("السادس الابتدائي")) {
                        // Slot four matches only one saf name, so its width is fixed at 85 without
                        // a stage check.
                        TableColumn<ModelLagnaTable, Integer> lagnaFourthSaf = new TableColumn<>();
                        lagnaFourthSaf.setCellValueFactory(new PropertyValueFactory<>("lagnaFourthSaf"));
                        makeColumnHeader(lagnaFourthSaf, thisName, 85);
                        lagnaTable.getColumns().add(lagnaFourthSaf);
                    }
                }

                rs.close();
                pstmt.close();
                
                // lagnaStudents holds the lagna's total. The YES-L dialogs keep it equal to the
                // sum of the slot fields, and the YES-L save checks that equality.
                TableColumn<ModelLagnaTable, Integer> lagnaStudents = new TableColumn<>();
                lagnaStudents.setCellValueFactory(new PropertyValueFactory<>("lagnaStudents"));
                makeColumnHeader(lagnaStudents,"المجموع",85);
                lagnaTable.getColumns().add(lagnaStudents);

                // Compares the column sums over all lagna rows with per-saf student counts that
                // ignore status.
                lagna_studentRecent(conn);
                showTableView(conn);
            }


            // drag and drop reordering of the table rows
            lagnaTable.setRowFactory(tv -> createDraggableRow(tv));

            // Table-level handlers see only drag events that no row has consumed. A drop handled
            // at this level moves the dragged row to the end of the list.
            lagnaTable.setOnDragOver(event -> onTableDragOver(event));

            lagnaTable.setOnDragDropped(event -> onTableDragDropped(event));
           
            conn.close();
        } catch (SQLException ex) {
            // The message goes to standard output only; a load failure shows no dialog.
            System.out.println(ex.getMessage());
        }
    }

    /**
     * Sets the header text as a Label graphic instead of the column text, so column.getText()
     * stays empty. Cells are centred, read-only and resizable, and the column is sortable,
     * starting with ascending order.
     */
    private void makeColumnHeader(TableColumn<?, ?> column, String columnText, int columnWidth){
        Label label = new Label();
        label.setText(columnText);
        column.setGraphic(label);
        column.setPrefWidth(columnWidth);
        column.setStyle("-fx-alignment: CENTER;");
        column.setEditable(false);
        column.setSortable(true);
        column.setSortType(TableColumn.SortType.ASCENDING);
        column.setVisible(true);
        column.setResizable(true);
    }

    /**
     * Fills saf_num_of_rows, saf_code, stage and distribute_seat_check, in that order, from the
     * saf and code tables. initialize calls it before anything reads those fields, and the later
     * handlers keep using the values read here.
     */
    private void getDataFromCodeTable(Connection conn) {

        // Reset first because the loop below appends to it; without the reset, a second call would
        // double the letters.
        saf_code = "";

        try {
            //first get number of rows in the table
            String sql = "SELECT COUNT(*) AS total FROM saf;";
            PreparedStatement pstmt = conn.prepareStatement(sql);
            ResultSet rs = pstmt.executeQuery();
            rs.next();
            saf_num_of_rows = rs.getInt("total");
            rs.close();
            pstmt.close();

            //get saf_code line:
            sql = "SELECT saf_name FROM saf ORDER BY saf_id ASC;";
            pstmt = conn.prepareStatement(sql);
            rs = pstmt.executeQuery();

            while (rs.next()) {
                String thisName = rs.getString("saf_name");
                if (thisName.equals("الأول المتوسط") || thisName.equals("الأول الثانوي") || thisName.equals("الثالث الابتدائي")) {
                    saf_code += "A";
                } else if (thisName.equals("الثاني المتوسط") || thisName.equals("الثاني الثانوي") || thisName.equals("الرابع الابتدائي")) {
                    saf_code += "B";
                } else if (thisName.equals("الثالث المتوسط") || thisName.equals("الثالث الثانوي") || thisName.equals("الخامس الابتدائي")) {
                    saf_code += "C";
                } else if (thisName.equals( "السادس الابتدائي")) {
                    saf_code += "D";
                }
            }

            rs.close();
            pstmt.close();

            //=======================================
            sql = "SELECT * FROM code;";
            pstmt = conn.prepareStatement(sql);
            rs = pstmt.executeQuery();

            if (rs.next()){
                stage = rs.getString("stage");
                distribute_seat_check = rs.getString("distribute_seat_check");
            }

            rs.close();
            pstmt.close();
            //=======================================

        } catch (SQLException e) {
            // A failure part way leaves the fields set so far with their new values and the others
            // unchanged.
            System.out.println(e.getMessage());
        }
    }

    /**
     * Fills the five count labels with lagna capacity minus student count, per saf slot and for
     * intesab. Capacity is the faselStudents sum of lagna rows whose saf equals the saf name;
     * students are those with that alsaf and status "انتظام". Example: 120 such students against
     * lagna rows summing to 110 show -10 in red, a sum of 125 shows 5 in green, and equal values
     * show 0 in grey.
     */
    private void fasel_studentRecent(Connection conn){
        try {
            String sql;
            PreparedStatement pstmt;
            ResultSet rs, rs2;
            String thisName;

            // ====get recent student number for each mosharka
            // get each alsaf each number of student and stor it
            int safTotalStudent1 = 0, safTotalStudent2 = 0, safTotalStudent3 = 0, safTotalStudent4 = 0, student_intesab = 0;

            // Outer loop over saf names; each name runs its own COUNT query on the same
            // connection.
            sql = "SELECT saf_name FROM saf ORDER BY saf_id ASC;";
            pstmt = conn.prepareStatement(sql);
            rs = pstmt.executeQuery();

            while (rs.next()) { //take every saf and get the number of students in that mosharka

                thisName = rs.getString("saf_name");

                sql = "SELECT COUNT(*) AS totalStudent FROM student WHERE status = ? AND alsaf = ?;";
                pstmt = conn.prepareStatement(sql);
                pstmt.setString(1, "انتظام");
                pstmt.setString(2, thisName);
                rs2 = pstmt.executeQuery();

                // A name that matches no slot is counted, but the count is dropped. If two names
                // fell into one slot, only the later count would be kept.
                if (rs2.next()) {
                    if (thisName.equals("الأول المتوسط") || thisName.equals("الأول الثانوي") || thisName.equals("الثالث الابتدائي")) {
                        safTotalStudent1 = rs2.getInt("totalStudent");
                    } else if (thisName.equals("الثاني المتوسط") || thisName.equals("الثاني الثانوي") || thisName.equals("الرابع الابتدائي")) {
                        safTotalStudent2 = rs2.getInt("totalStudent");
                    } else if (thisName.equals("الثالث المتوسط") || thisName.equals("الثالث الثانوي") || thisName.equals("الخامس الابتدائي")) {
                        safTotalStudent3 = rs2.getInt("totalStudent");
                    }else if(thisName.equals("السادس الابتدائي")){
                        safTotalStudent4 = rs2.getInt("totalStudent");
                    }
                }

                rs2.close();
                pstmt.close();
            }

            rs.close();
            pstmt.close();
            //====================================================
            //get the number of students that eneterd (intesab)

            sql = "SELECT COUNT(*) AS StudentIntesab FROM student WHERE status = ?;";
            pstmt = conn.prepareStatement(sql);
            pstmt.setString(1, "انتساب");
            rs = pstmt.executeQuery();

            if (rs.next()) {
                student_intesab = rs.getInt("StudentIntesab");
            }

            rs.close();
            pstmt.close();

            //====================================================
            //get sum of fasel students from table langa for each alsaf

            //first get sum of each saf
            int lagnaTotalStudent1 = 0, lagnaTotalStudent2 = 0, lagnaTotalStudent3 = 0, lagnaTotalStudent4 = 0, lagnaStudent_intesab = 0;

            sql = "SELECT saf_name FROM saf ORDER BY saf_id ASC;";
            pstmt = conn.prepareStatement(sql);
            rs = pstmt.executeQuery();

            while (rs.next()) {
                thisName = rs.getString("saf_name");

                // SUM over no rows is SQL NULL, which getInt reads as 0, so a saf with no lagna
                // rows gives a capacity of 0.
                sql = "SELECT SUM(faselStudents) AS total1 FROM lagna WHERE saf = ?;";
                pstmt = conn.prepareStatement(sql);
                pstmt.setString(1, thisName);
                rs2 = pstmt.executeQuery();

                if (rs2.next()) {
                    if (thisName.equals("الأول المتوسط") || thisName.equals("الأول الثانوي") || thisName.equals("الثالث الابتدائي")) {
                        lagnaTotalStudent1 = rs2.getInt("total1");
                    } else if (thisName.equals("الثاني المتوسط") || thisName.equals("الثاني الثانوي") || thisName.equals("الرابع الابتدائي")) {
                        lagnaTotalStudent2 = rs2.getInt("total1");
                    } else if (thisName.equals("الثالث المتوسط") || thisName.equals("الثالث الثانوي") || thisName.equals("الخامس الابتدائي")) {
                        lagnaTotalStudent3 = rs2.getInt("total1");
                    }else if(thisName.equals("السادس الابتدائي")){
                        lagnaTotalStudent4 = rs2.getInt("total1");
                    }
                }
            }

            rs.close();
            pstmt.close();

            //========================================
            //get sum of intesab students in lagna table

            sql = "SELECT SUM(faselStudents) AS StudentIntesab FROM lagna WHERE saf = ?;";
            pstmt = conn.prepareStatement(sql);
            pstmt.setString(1, "انتساب");
            rs = pstmt.executeQuery();

            if (rs.next()) {
                lagnaStudent_intesab = rs.getInt("StudentIntesab");
            }

            rs.close();
            pstmt.close();

            //========================================
            //find the different between the lagnaTotalStudent and safTotalStudent

            int check1, check2, check3, check4, check_intesab;

            // A positive difference means more seats than students; a negative one means students
            // without seats.
            check1 = lagnaTotalStudent1 - safTotalStudent1;
            check2 = lagnaTotalStudent2 - safTotalStudent2;
            check3 = lagnaTotalStudent3 - safTotalStudent3;
            check4 = lagnaTotalStudent4 - safTotalStudent4;
            check_intesab = lagnaStudent_intesab - student_intesab;

            //==================================
            //set the values in the labels
            //first mosharka
            checkLabel1.setText(check1 + "");

            // The label text is parsed back to an int, which equals check1, to pick green above
            // zero, red below zero and grey at zero.
            if (Integer.valueOf(checkLabel1.getText()) > 0) {
                checkLabel1.setStyle("-fx-text-fill: #0da344;");// green
            } else if (Integer.valueOf(checkLabel1.getText()) < 0) {
                checkLabel1.setStyle("-fx-text-fill: #c64343;");// red
            } else if (Integer.valueOf(checkLabel1.getText()) == 0) {
                checkLabel1.setStyle("-fx-text-fill: #6F5C5C;");
            }

            //seconed mosharka
            checkLabel2.setText(check2 + "");

            if (Integer.valueOf(checkLabel2.getText()) > 0) {
               checkLabel2.setStyle("-fx-text-fill: #0da344;");// green
            } else if (Integer.valueOf(checkLabel2.getText()) < 0) {
               checkLabel2.setStyle("-fx-text-fill: #c64343;");// red
            } else if (Integer.valueOf(checkLabel2.getText()) == 0) {
               checkLabel2.setStyle("-fx-text-fill: #6F5C5C;");
            }

            //third mosharka
            checkLabel3.setText(check3 + "");

            if (Integer.valueOf(checkLabel3.getText()) > 0) {
               checkLabel3.setStyle("-fx-text-fill: #0da344;");// green
            } else if (Integer.valueOf(checkLabel3.getText()) < 0) {
               checkLabel3.setStyle("-fx-text-fill: #c64343;");// red
            } else if (Integer.valueOf(checkLabel3.getText()) == 0) {
               checkLabel3.setStyle("-fx-text-fill: #6F5C5C;");
            }

            //fourth mosharka
            checkLabel4.setText(check4 + "");
            
            if (Integer.valueOf(checkLabel4.getText()) > 0) {
               checkLabel4.setStyle("-fx-text-fill: #0da344;");// green
            } else if (Integer.valueOf(checkLabel4.getText()) < 0) {
               checkLabel4.setStyle("-fx-text-fill: #c64343;"); // red
            } else if (Integer.valueOf(checkLabel4.getText()) == 0) {
               checkLabel4.setStyle("-fx-text-fill: #6F5C5C;");
            }

            //=================
            //intesab
            checkLabel_intesab.setText(check_intesab + "");

            if (Integer.valueOf(checkLabel_intesab.getText()) > 0) {
                checkLabel_intesab.setStyle("-fx-text-fill: #0da344;");// green
            } else if (Integer.valueOf(checkLabel_intesab.getText()) < 0) {
                checkLabel_intesab.setStyle("-fx-text-fill: #c64343;");// red
            } else if (Integer.valueOf(checkLabel_intesab.getText()) == 0) {
                checkLabel_intesab.setStyle("-fx-text-fill: #6F5C5C;");
            }

        } catch (SQLException e) {
            // Failures are only printed. Labels already set keep their new values and the others
            // keep their old ones.
            System.out.println(e.getMessage());
        }
    }


    /**
     * Computes the same five differences as fasel_studentRecent, using switch expressions instead
     * of if chains. It is the recount used when the page loads in YES-S mode and after a YES-S
     * insert.
     */
    private void saf_studentRecent(Connection conn) {
        try {
            int safTotalStudent1 = 0;
            int safTotalStudent2 = 0;
            int safTotalStudent3 = 0;
            int safTotalStudent4 = 0;
            int student_intesab = 0;

            String sql = "SELECT saf_name FROM saf ORDER BY saf_id ASC;";
            PreparedStatement pstmt = conn.prepareStatement(sql);
            ResultSet rs = pstmt.executeQuery();

            while (rs.next()) {
                String thisName = rs.getString("saf_name");

                sql = "SELECT COUNT(*) AS totalStudent FROM student WHERE status = ? AND alsaf = ?;";
                pstmt = conn.prepareStatement(sql);
                pstmt.setString(1, "انتظام");
                pstmt.setString(2, thisName);
                ResultSet rs2 = pstmt.executeQuery();

                if (rs2.next()) {
                    // each grade name is counted in one of the four columns
                    switch (thisName) {
                        // Arrow cases do not fall through, and a name matched by none of them
                        // leaves all four counts unchanged.
                        case "الأول المتوسط", "الثالث الابتدائي", "الأول الثانوي" ->
                                safTotalStudent1 = rs2.getInt("totalStudent");
                        case "الثاني المتوسط", "الرابع الابتدائي", "الثاني الثانوي" ->
                                safTotalStudent2 = rs2.getInt("totalStudent");
                        case "الثالث المتوسط", "الخامس الابتدائي", "الثالث الثانوي" ->
                                safTotalStudent3 = rs2.getInt("totalStudent");
                        case "السادس الابتدائي" -> safTotalStudent4 = rs2.getInt("totalStudent");
                    }
                }


                rs2.close();
                pstmt.close();
            }

            rs.close();
            pstmt.close();

            // Intesab students are counted regardless of alsaf.
            sql = "SELECT COUNT(*) AS StudentIntesab FROM student WHERE status = ?;";
            pstmt = conn.prepareStatement(sql);
            pstmt.setString(1, "انتساب");
            rs = pstmt.executeQuery();

            if (rs.next()) {
                student_intesab = rs.getInt("StudentIntesab");
            }

            rs.close();
            pstmt.close();

            int lagnaTotalStudent1 = 0;
            int lagnaTotalStudent2 = 0;
            int lagnaTotalStudent3 = 0;
            int lagnaTotalStudent4 = 0;
            int lagnaStudent_intesab = 0;


            sql = "SELECT saf_name FROM saf ORDER BY saf_id ASC;";
            pstmt = conn.prepareStatement(sql);
            rs = pstmt.executeQuery();

            while (rs.next()) {
                String thisName = rs.getString("saf_name");

                // Per-saf capacity from faselStudents. A saf with no lagna rows gives a NULL sum,
                // read as 0.
                sql = "SELECT SUM(faselStudents) AS total1 FROM lagna WHERE saf = ?;";
                pstmt = conn.prepareStatement(sql);
                pstmt.setString(1, thisName);
                ResultSet rs2 = pstmt.executeQuery();

                if (rs2.next()) {
                    switch (thisName) {
                        case "الأول المتوسط", "الثالث الابتدائي", "الأول الثانوي" ->
                                lagnaTotalStudent1 = rs2.getInt("total1");
                        case "الثاني المتوسط", "الرابع الابتدائي", "الثاني الثانوي" ->
                                lagnaTotalStudent2 = rs2.getInt("total1");
                        case "الثالث المتوسط", "الخامس الابتدائي", "الثالث الثانوي" ->
                                lagnaTotalStudent3 = rs2.getInt("total1");
                        case "السادس الابتدائي" -> lagnaTotalStudent4 = rs2.getInt("total1");
                    }
                }
            }

            rs.close();
            pstmt.close();

            sql = "SELECT SUM(faselStudents) AS StudentIntesab FROM lagna WHERE saf = ?;";
            pstmt = conn.prepareStatement(sql);
            pstmt.setString(1, "انتساب");
            rs = pstmt.executeQuery();

            if (rs.next()) {
                lagnaStudent_intesab = rs.getInt("StudentIntesab");
            }

            rs.close();
            pstmt.close();

            // Same sign rule as fasel_studentRecent: lagna capacity minus student count, so
            // negative means too few seats.
            int check1 = lagnaTotalStudent1 - safTotalStudent1;
            int check2 = lagnaTotalStudent2 - safTotalStudent2;
            int check3 = lagnaTotalStudent3 - safTotalStudent3;
            int check4 = lagnaTotalStudent4 - safTotalStudent4;
            int check_intesab = lagnaStudent_intesab - student_intesab;

            //set checkLabel text :
            checkLabel1.setText(check1 + "");
            if (Integer.valueOf(checkLabel1.getText()) > 0) {
                checkLabel1.setStyle("-fx-text-fill: #0da344;");
            } else if (Integer.valueOf(checkLabel1.getText()) < 0) {
                checkLabel1.setStyle("-fx-text-fill: #c64343;");
            } else if (Integer.valueOf(checkLabel1.getText()) == 0) {
                checkLabel1.setStyle("-fx-text-fill: #6F5C5C;");
            }

            checkLabel2.setText(check2 + "");
            if (Integer.valueOf(checkLabel2.getText()) > 0) {
                checkLabel2.setStyle("-fx-text-fill: #0da344;");
            } else if (Integer.valueOf(checkLabel2.getText()) < 0) {
                checkLabel2.setStyle("-fx-text-fill: #c64343;");
            } else if (Integer.valueOf(checkLabel2.getText()) == 0) {
                checkLabel2.setStyle("-fx-text-fill: #6F5C5C;");
            }

            checkLabel3.setText(check3 + "");
            if (Integer.valueOf(checkLabel3.getText()) > 0) {
                checkLabel3.setStyle("-fx-text-fill: #0da344;");
            } else if (Integer.valueOf(checkLabel3.getText()) < 0) {
                checkLabel3.setStyle("-fx-text-fill: #c64343;");
            } else if (Integer.valueOf(checkLabel3.getText()) == 0) {
                checkLabel3.setStyle("-fx-text-fill: #6F5C5C;");
            }

            checkLabel4.setText(check4 + "");
            if (Integer.valueOf(checkLabel4.getText()) > 0) {
                checkLabel4.setStyle("-fx-text-fill: #0da344;");
            } else if (Integer.valueOf(checkLabel4.getText()) < 0) {
                checkLabel4.setStyle("-fx-text-fill: #c64343;");
            } else if (Integer.valueOf(checkLabel4.getText()) == 0) {
                checkLabel4.setStyle("-fx-text-fill: #6F5C5C;");
            }

            checkLabel_intesab.setText(check_intesab + "");
            if (Integer.valueOf(checkLabel_intesab.getText()) > 0) {
                checkLabel_intesab.setStyle("-fx-text-fill: #0da344;");
            } else if (Integer.valueOf(checkLabel_intesab.getText()) < 0) {
                checkLabel_intesab.setStyle("-fx-text-fill: #c64343;");
            } else if (Integer.valueOf(checkLabel_intesab.getText()) == 0) {
                checkLabel_intesab.setStyle("-fx-text-fill: #6F5C5C;");
            }


        } catch (SQLException e) {
            System.out.println(e.getMessage());
        }
    }

    /**
     * YES-L check: for each saf slot, the sum of that slot's column over all lagna rows minus the
     * number of students with that alsaf, of any status. Example: lagnaFirstSaf values of 20, 15
     * and 10 against 50 students in slot one's saf show -5 in red.
     */
    private void lagna_studentRecent(Connection conn) {
        try {
            int safTotalStudent1 = 0;
            int safTotalStudent2 = 0;
            int safTotalStudent3 = 0;
            int safTotalStudent4 = 0;

            String sql = "SELECT saf_name FROM saf ORDER BY saf_id ASC;";
            PreparedStatement pstmt = conn.prepareStatement(sql);
            ResultSet rs = pstmt.executeQuery();

            while (rs.next()) {
                String thisName = rs.getString("saf_name");

                // No status filter here, unlike the YES-F and YES-S counts, so intesab students
                // count toward their own saf.
                sql = "SELECT COUNT(*) AS totalStudent FROM student WHERE alsaf = ?;";
                pstmt = conn.prepareStatement(sql);
                pstmt.setString(1, thisName);
                ResultSet rs2 = pstmt.executeQuery();

                if (rs2.next()) {
                    switch (thisName) {
                        case "الأول المتوسط", "الثالث الابتدائي", "الأول الثانوي" ->
                                safTotalStudent1 = rs2.getInt("totalStudent");
                        case "الثاني المتوسط", "الرابع الابتدائي", "الثاني الثانوي" ->
                                safTotalStudent2 = rs2.getInt("totalStudent");
                        case "الثالث المتوسط", "الخامس الابتدائي", "الثالث الثانوي" ->
                                safTotalStudent3 = rs2.getInt("totalStudent");
                        case "السادس الابتدائي" -> safTotalStudent4 = rs2.getInt("totalStudent");
                    }
                }

                rs2.close();
                pstmt.close();
            }

            rs.close();
            pstmt.close();

            int lagnaTotalStudent1 = 0;
            int lagnaTotalStudent2 = 0;
            int lagnaTotalStudent3 = 0;
            int lagnaTotalStudent4 = 0;

            // One query sums all four slot columns. A column holding only NULLs sums to NULL,
            // which getInt reads as 0.
            sql = "SELECT " +
                    "SUM(lagnaFirstSaf) AS total1, " +
                    "SUM(lagnaSecondSaf) AS total2, " +
                    "SUM(lagnaThirdSaf) AS total3, " +
                    "SUM(lagnaFourthSaf) AS total4 FROM lagna;";
            pstmt = conn.prepareStatement(sql);
            rs = pstmt.executeQuery();

            if (rs.next()) {
                lagnaTotalStudent1 = rs.getInt("total1");
                lagnaTotalStudent2 = rs.getInt("total2");
                lagnaTotalStudent3 = rs.getInt("total3");
                lagnaTotalStudent4 = rs.getInt("total4");
            }

            rs.close();
            pstmt.close();

            // No intesab difference is computed in this mode, because only the four slot count
            // labels exist.
            int check1 = lagnaTotalStudent1 - safTotalStudent1;
            int check2 = lagnaTotalStudent2 - safTotalStudent2;
            int check3 = lagnaTotalStudent3 - safTotalStudent3;
            int check4 = lagnaTotalStudent4 - safTotalStudent4;

            //set checkLabel text :
            checkLabel1.setText(check1 + "");
            if (Integer.valueOf(checkLabel1.getText()) > 0) {
                checkLabel1.setStyle("-fx-text-fill: #0da344;");
            } else if (Integer.valueOf(checkLabel1.getText()) < 0) {
                checkLabel1.setStyle("-fx-text-fill: #c64343;");
            } else if (Integer.valueOf(checkLabel1.getText()) == 0) {
                checkLabel1.setStyle("-fx-text-fill: #6F5C5C;");
            }

            checkLabel2.setText(check2 + "");
            if (Integer.valueOf(checkLabel2.getText()) > 0) {
                checkLabel2.setStyle("-fx-text-fill: #0da344;");
            } else if (Integer.valueOf(checkLabel2.getText()) < 0) {
                checkLabel2.setStyle("-fx-text-fill: #c64343;");
            } else if (Integer.valueOf(checkLabel2.getText()) == 0) {
                checkLabel2.setStyle("-fx-text-fill: #6F5C5C;");
            }

            checkLabel3.setText(check3 + "");
            if (Integer.valueOf(checkLabel3.getText()) > 0) {
                checkLabel3.setStyle("-fx-text-fill: #0da344;");
            } else if (Integer.valueOf(checkLabel3.getText()) < 0) {
                checkLabel3.setStyle("-fx-text-fill: #c64343;");
            } else if (Integer.valueOf(checkLabel3.getText()) == 0) {
                checkLabel3.setStyle("-fx-text-fill: #6F5C5C;");
            }

            checkLabel4.setText(check4 + "");
            if (Integer.valueOf(checkLabel4.getText()) > 0) {
                checkLabel4.setStyle("-fx-text-fill: #0da344;");
            } else if (Integer.valueOf(checkLabel4.getText()) < 0) {
                checkLabel4.setStyle("-fx-text-fill: #c64343;");
            } else if (Integer.valueOf(checkLabel4.getText()) == 0) {
                checkLabel4.setStyle("-fx-text-fill: #6F5C5C;");
            }


        } catch (SQLException e) {
            System.out.println(e.getMessage());
        }
    }

    /**
     * Reloads every lagna row in lagna_id order into oblist and installs the list as the table's
     * items. The reorder handlers rely on this order, since they renumber ids to 1..n from top to
     * bottom.
     */
    private void showTableView(Connection conn) {
        // Cleared before the query, so a failed query leaves the table empty or holding only the
        // rows read before the failure.
        oblist.clear();
        try {
            String sql = "SELECT * FROM lagna ORDER BY lagna_id ASC;";
            PreparedStatement pstmt = conn.prepareStatement(sql);
            ResultSet rs = pstmt.executeQuery();

            while (rs.next()) {
                // All ten columns are read in every mode. A NULL integer column reads as 0, so
                // columns that a mode never fills show 0 or stay empty in the model.
                oblist.add(new ModelLagnaTable(rs.getInt("lagna_id"), rs.getString("lagna_name"),
                        rs.getString("maqr"), rs.getString("saf"),
                        rs.getInt("faselStudents"),
                        rs.getInt("lagnaFirstSaf"), rs.getInt("lagnaSecondSaf"),
                        rs.getInt("lagnaThirdSaf"), rs.getInt("lagnaFourthSaf"),
                        rs.getInt("lagnaStudents")
                ));
            }

            rs.close();
            pstmt.close();

            // The same list instance is installed each time, so earlier references to the items
            // stay valid.
            lagnaTable.setItems(oblist);

        } catch (SQLException e) {
            System.out.println(e.getMessage());
        }
    }

    /**
     * After a failed database change: reloads the table from the database, so it shows no unsaved
     * change, and tells the user in a warning dialog. Runs on the JavaFX thread.
     */
    private void showDatabaseError(SQLException ex) {
        // Opens its own connection, so it still works when the caller's connection has failed or
        // been closed. The reload also discards in-memory changes made before the failed write,
        // such as a swapped row or values set on a row object.
        try (Connection conn = SqliteConnection.connect()) {
            showTableView(conn);
        } catch (SQLException e) {
            System.out.println(e.getMessage());
        }
        Text dilogHeading = new Text("رسالة تنبيه !!");
        // The dialog body shows the driver's message after a fixed prefix, so the user sees the
        // reason the write failed.
        Text dilogMsg = new Text(" حدث خطأ أثناء حفظ البيانات:\n" + ex.getMessage());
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
    }

    // --------------------------- add lagna
    @FXML
    private void lagnaInsertHandeller(ActionEvent event) {

        // Each mode builds its own add dialog, and a mode outside the three builds nothing. YES-F
        // and YES-S share one layout (id, name, maqr, a saf menu, and a total with plus and minus)
        // and differ only in the handlers wired to it.
        if (distribute_seat_check.equals("YES-F")) { // for full distribution mode

            // This connection stays open while the dialog is up and is passed to
            // insertFullModeLagna, which closes it after a successful insert.
            Connection conn = SqliteConnection.connect();
            if (conn == null) {
                JOptionPane.showMessageDialog(null, "will exit now!!");
                System.exit(1);
            }
            // initialize
            Label idLabel = new Label("رقم اللجنة:");
            Label nameLabel = new Label("اسم اللجنة:");
            Label maqrLabel = new Label("مقر اللجنة:");
            Label safLabel = new Label("الصف:");
            Label totalLabel = new Label("عدد الطلاب:");
            TextField inputId = new TextField();
            TextField inputName = new TextField();
            TextField inputMaqr = new TextField();
            // Starts at "0" because the plus and minus handlers parse the text with
            // Integer.valueOf. Text that is not an int makes a click throw NumberFormatException.
            TextField inputTotal = new TextField("0");
            inputTotal.getStyleClass().add("lagnaFaselText");
            // plus add
            JFXButton plusClick = new JFXButton();
            plusClick.getStyleClass().add("lagnaFaselButton");
            Image img = new Image(this.getClass().getResourceAsStream("/images/plus16.png"));
            ImageView imgView = new ImageView(img);
            plusClick.setGraphic(imgView);
            // minus remove
            JFXButton minusClick = new JFXButton();
            minusClick.getStyleClass().add("lagnaFaselButton");
            Image img2 = new Image(this.getClass().getResourceAsStream("/images/minus16.png"));
            ImageView imgView2 = new ImageView(img2);
            minusClick.setGraphic(imgView2);

            // put plus and minus together
            HBox hbox = new HBox();
            hbox.setSpacing(10);
            hbox.getChildren().addAll(plusClick, inputTotal, minusClick);

            // ---------------- button adapter
            plusClick.setOnAction(evt -> incrementInsertTotal(inputTotal, evt));
            // Minus stops at 0 and plus has no upper limit.
            minusClick.setOnAction(evt -> decrementInsertTotal(inputTotal, evt));

            // -------------- saf choose - find all safes (how many row)
            MenuButton inputSaf = new MenuButton("الكل");
            inputSaf.setNodeOrientation(NodeOrientation.LEFT_TO_RIGHT);
            inputSaf.setAlignment(Pos.CENTER);
            // Preferred, minimum and maximum width are all 270, so the button keeps its size
            // whichever caption is chosen.
            double fixedWidth = 270;
            inputSaf.setPrefWidth(fixedWidth);
            inputSaf.setMinWidth(fixedWidth);
            inputSaf.setMaxWidth(fixedWidth);
            inputSaf.getStyleClass().add("lagna-add-edit-menuButton");

            try {
                String sql = "SELECT saf_name FROM saf ORDER BY saf_id ASC;";
                PreparedStatement pstmt = conn.prepareStatement(sql);
                ResultSet rs = pstmt.executeQuery();

                // array of (menu items)
                MenuItem[] safItem = new MenuItem[saf_num_of_rows];
                int i = 0;
                while (rs.next()) {
                    String thisName = rs.getString("saf_name");
                    // Each item's handler captures thisName, a new variable on each loop pass, so
                    // choosing an item sets the caption to that item's own saf name.
                    safItem[i] = new MenuItem(thisName);
                    // assign action on each item by its name
                    safItem[i].setOnAction(evt -> selectInsertSafItem(inputSaf, thisName, evt));
                    // add its to the main menu
                    inputSaf.getItems().add(safItem[i]);
                    i++;
                }
                rs.close();
                pstmt.close();
            } catch (SQLException e) {
                // On failure the menu holds the items added so far, followed by the intesab item
                // below.
                System.out.println(e.getMessage());
            }
            // last item
            MenuItem lastItem = new MenuItem("انتساب");
            lastItem.setOnAction(evt -> selectInsertIntesabItem(inputSaf, evt));
            inputSaf.getItems().add(lastItem);

            // set layout of data
            GridPane controls = new GridPane();
            controls.setAlignment(Pos.CENTER);
            controls.setHgap(10);
            controls.setVgap(10);
            controls.getStyleClass().add("controls-in-dilogContent");
            // Form rows 0 to 4: id, name, maqr, saf menu, and the total with its buttons.
            controls.addRow(0, idLabel, inputId);
            controls.addRow(1, nameLabel, inputName);
            controls.addRow(2, maqrLabel, inputMaqr);
            controls.addRow(3, safLabel, inputSaf);
            controls.addRow(4, totalLabel, hbox);

            // set dialog components
            Text dilogHeading = new Text("إضافة بيانات لجنة جديدة: ..");
            JFXDialogLayout dialogContent = new JFXDialogLayout();
            dialogContent.setHeading(dilogHeading);
            dialogContent.setBody(controls);
            dialogContent.getStyleClass().add("dilogContent");

            // dialog conform buttons
            JFXButton yes = new JFXButton("موافق");
            yes.setButtonType(JFXButton.ButtonType.RAISED);
            JFXButton no = new JFXButton("الغاء");
            no.setButtonType(JFXButton.ButtonType.RAISED);
            // The empty labels act as spacers between and after the two buttons.
            dialogContent.setActions(yes, new Label(" "), no, new Label("      "));

            // show dialog ..
            JFXDialog dialog = new JFXDialog(stackPane, dialogContent, JFXDialog.DialogTransition.CENTER);
            yes.setOnAction(evt -> insertFullModeLagna(inputName, inputMaqr, inputSaf, inputId,
                    inputTotal, conn, dialog, evt));
            no.setOnAction(evt -> closeLagnaInsertDialog(dialog, evt));
            dialog.show();
        } else if (distribute_seat_check.equals("YES-S")) { // for separated distribution mode

            // Connection for insertSafLagna, which closes it after a successful insert.
            Connection conn = SqliteConnection.connect();
            if (conn == null) {
                JOptionPane.showMessageDialog(null, "will exit now!!");
                System.exit(1);
            }
            // initialize
            Label idLabel = new Label("رقم اللجنة:");
            Label nameLabel = new Label("اسم اللجنة:");
            Label maqrLabel = new Label("مقر اللجنة:");
            Label safLabel = new Label("الصف:");
            Label totalLabel = new Label("عدد الطلاب:");
            TextField inputId = new TextField();
            TextField inputName = new TextField();
            TextField inputMaqr = new TextField();
            TextField inputTotal = new TextField("0");
            inputTotal.getStyleClass().add("lagnaFaselText");
            // plus add
            JFXButton plusClick = new JFXButton();
            plusClick.getStyleClass().add("lagnaFaselButton");
            Image img = new Image(this.getClass().getResourceAsStream("/images/plus16.png"));
            ImageView imgView = new ImageView(img);
            plusClick.setGraphic(imgView);
            // minus remove
            JFXButton minusClick = new JFXButton();
            minusClick.getStyleClass().add("lagnaFaselButton");
            Image img2 = new Image(this.getClass().getResourceAsStream("/images/minus16.png"));
            ImageView imgView2 = new ImageView(img2);
            minusClick.setGraphic(imgView2);

            // put plus and minus together
            HBox hbox = new HBox();
            hbox.setSpacing(10);
            hbox.getChildren().addAll(plusClick, inputTotal, minusClick);

            // ---------------- button adapter
            plusClick.setOnAction(evt -> incrementTotal(inputTotal, evt));
            // incrementTotal and decrementTotal are also used by the YES-S edit dialog: floor at
            // 0, no upper limit.
            minusClick.setOnAction(evt -> decrementTotal(inputTotal, evt));

            // -------------- saf choose - find all safes (how many row)
            MenuButton inputSaf = new MenuButton("الكل");
            // As in YES-F, "الكل" remains the caption until an item is picked, and insertSafLagna
            // refuses to save with it.
            inputSaf.setNodeOrientation(NodeOrientation.LEFT_TO_RIGHT);
            inputSaf.setAlignment(Pos.CENTER);
            double fixedWidth = 270;
            inputSaf.setPrefWidth(fixedWidth);
            inputSaf.setMinWidth(fixedWidth);
            inputSaf.setMaxWidth(fixedWidth);
            inputSaf.getStyleClass().add("lagna-add-edit-menuButton");

            try {
                String sql = "SELECT saf_name FROM saf ORDER BY saf_id ASC;";
                PreparedStatement pstmt = conn.prepareStatement(sql);
                ResultSet rs = pstmt.executeQuery();

                // array of (menu items)
                MenuItem[] safItem = new MenuItem[saf_num_of_rows];
                int i = 0;
                while (rs.next()) {
                    String thisName = rs.getString("saf_name");
                    safItem[i] = new MenuItem(thisName);
                    // assign action on each item by its name
                    safItem[i].setOnAction(evt -> selectSafItem(inputSaf, thisName, evt));
                    // add its to the main menu
                    inputSaf.getItems().add(safItem[i]);
                    i++;
                }
                rs.close();
                pstmt.close();
            } catch (SQLException e) {
                System.out.println(e.getMessage());
            }
            // last item
            MenuItem lastItem = new MenuItem("انتساب");
            // This item sets the caption to the intesab value. A lagna saved with it counts toward
            // the intesab check and takes intesab students in the distribution.
            lastItem.setOnAction(evt -> selectIntesabItem(inputSaf, evt));
            inputSaf.getItems().add(lastItem);

            // set layout of data
            GridPane controls = new GridPane();
            controls.setAlignment(Pos.CENTER);
            controls.setHgap(10);
            controls.setVgap(10);
            controls.getStyleClass().add("controls-in-dilogContent");
            controls.addRow(0, idLabel, inputId);
            controls.addRow(1, nameLabel, inputName);
            controls.addRow(2, maqrLabel, inputMaqr);
            controls.addRow(3, safLabel, inputSaf);
            controls.addRow(4, totalLabel, hbox);

            // set dialog components
            Text dilogHeading = new Text("إضافة بيانات لجنة جديدة: ..");
            JFXDialogLayout dialogContent = new JFXDialogLayout();
            dialogContent.setHeading(dilogHeading);
            dialogContent.setBody(controls);
            dialogContent.getStyleClass().add("dilogContent");

            // dialog conform buttons
            JFXButton yes = new JFXButton("موافق");
            yes.setButtonType(JFXButton.ButtonType.RAISED);
            JFXButton no = new JFXButton("الغاء");
            no.setButtonType(JFXButton.ButtonType.RAISED);
            dialogContent.setActions(yes, new Label(" "), no, new Label("      "));

            // show dialog ..
            JFXDialog dialog = new JFXDialog(stackPane, dialogContent, JFXDialog.DialogTransition.CENTER);
            // insertSafLagna receives the open connection and the dialog to close on success.
            yes.setOnAction(evt -> insertSafLagna(inputName, inputMaqr, inputSaf, inputId,
                    inputTotal, conn, dialog, evt));
            no.setOnAction(evt -> closeSafDialog(dialog, evt));
            dialog.show();
        } else if (distribute_seat_check.equals("YES-L")) { // for جدول اللحان distribution mode

            // initialize
            Label idLabel = new Label("رقم اللجنة:");
            // The YES-L labels use the lagnaLagnaLabel style. The four slot labels get their text
            // from the saf table below.
            idLabel.getStyleClass().add("lagnaLagnaLabel");
            Label nameLabel = new Label("اسم اللجنة:");
            nameLabel.getStyleClass().add("lagnaLagnaLabel");
            Label maqrLabel = new Label("مقر اللجنة:");
            maqrLabel.getStyleClass().add("lagnaLagnaLabel");
            Label firstSafLabel = new Label();
            firstSafLabel.getStyleClass().add("lagnaLagnaLabel");
            Label secondSafLabel = new Label();
            secondSafLabel.getStyleClass().add("lagnaLagnaLabel");
            Label thirdSafLabel = new Label();
            thirdSafLabel.getStyleClass().add("lagnaLagnaLabel");
            Label fourthSafLabel = new Label();
            fourthSafLabel.getStyleClass().add("lagnaLagnaLabel");
            Label totalLabel = new Label("عدد الطلاب:");
            totalLabel.getStyleClass().add("lagnaLagnaLabel");

            try {
                // Short-lived connection used only to fill the slot labels; insertLagna opens its
                // own when saving.
                Connection conn = SqliteConnection.connect();
                if (conn == null) {
                    JOptionPane.showMessageDialog(null, "will exit now!!");
                    System.exit(1);
                }
                String sql = "SELECT saf_name FROM saf ORDER BY saf_id ASC;";
                PreparedStatement pstmt = conn.prepareStatement(sql);
                ResultSet rs = pstmt.executeQuery();

                // Each saf name sets the text of its slot's label with a colon appended. A slot
                // whose saf is missing from the table keeps an empty label.
                while (rs.next()) {
                    String thisName = rs.getString("saf_name");
                    String labelName = thisName + ":";
                    // map each saf name to its label
                    if (thisName.equals("الثالث الابتدائي") || thisName.equals("الأول المتوسط") || thisName.equals("الأول الثانوي")) {
                        firstSafLabel.setText(labelName);
                    } else if (thisName.equals("الرابع الابتدائي") || thisName.equals("الثاني المتوسط") || thisName.equals("الثاني الثانوي")) {
                        secondSafLabel.setText(labelName);
                    } else if (thisName.equals("الخامس الابتدائي") || thisName.equals("الثالث المتوسط") || thisName.equals("الثالث الثانوي")) {
                        thirdSafLabel.setText(labelName);
                    } else if (thisName.equals("السادس الابتدائي")) {
                        fourthSafLabel.setText(labelName);
                    }
                }

                rs.close();
                pstmt.close();
                conn.close();
            } catch (SQLException e) {
                System.out.println(e.getMessage());
            }
            
            TextField inputId = new TextField();
            TextField inputName = new TextField();
            TextField inputMaqr = new TextField();
            TextField inputTotal = new TextField("0");
            inputTotal.getStyleClass().add("lagnaFaselText");

            // Each slot field starts at "0", matching the total's "0", so the total starts equal
            // to the sum of the slot fields.
            TextField inputFirstSaf = new TextField("0");
            inputFirstSaf.getStyleClass().add("lagnaFaselText");
            // Each text change shifts the total by the new value minus the old one, keeping it
            // equal to the sum of the four slot fields. For example, with slot one at 3 and the
            // total at 8, setting slot one to 5 makes the total 10. Text that is not an int,
            // including an emptied field, makes the listener throw and leaves the total as it was.
            inputFirstSaf.textProperty().addListener((observable, oldValue, newValue) ->
                    adjustTotalForFirstSaf(inputTotal, observable, oldValue, newValue));
            // plus add
            JFXButton firstPlusClick = new JFXButton();
            firstPlusClick.getStyleClass().add("lagnaFaselButton");
            Image first_img = new Image(this.getClass().getResourceAsStream("/images/plus16.png"));
            ImageView first_imgView = new ImageView(first_img);
            firstPlusClick.setGraphic(first_imgView);
            // Plus and minus rewrite the field's text, which fires the listener above and so moves
            // the total as well.
            firstPlusClick.setOnAction(evt -> incrementFirstSaf(inputFirstSaf, evt));
            // minus remove
            JFXButton firstMinusClick = new JFXButton();
            firstMinusClick.getStyleClass().add("lagnaFaselButton");
            Image first_img2 = new Image(this.getClass().getResourceAsStream("/images/minus16.png"));
            ImageView first_imgView2 = new ImageView(first_img2);
            firstMinusClick.setGraphic(first_imgView2);
            // button adapter
            firstMinusClick.setOnAction(evt -> decrementFirstSaf(inputFirstSaf, evt));
            // put plus and minus together in a row
            HBox first_hbox = new HBox();
            first_hbox.setSpacing(10);
            first_hbox.getChildren().addAll(firstPlusClick, inputFirstSaf, firstMinusClick);

            // second saf data
            TextField inputSecondSaf = new TextField("0");
            inputSecondSaf.getStyleClass().add("lagnaFaselText");
            // Same listener pattern for slot two; all four listeners write to the one total field.
            inputSecondSaf.textProperty().addListener((observable, oldValue, newValue) ->
                    adjustTotalForSecondSaf(inputTotal, observable, oldValue, newValue));
            
            // plus add
            JFXButton secondPlusClick = new JFXButton();
            secondPlusClick.getStyleClass().add("lagnaFaselButton");
            Image second_img = new Image(this.getClass().getResourceAsStream("/images/plus16.png"));
            ImageView second_imgView = new ImageView(second_img);
            secondPlusClick.setGraphic(second_imgView);
            secondPlusClick.setOnAction(evt -> incrementSecondSaf(inputSecondSaf, evt));
            // minus remove
            JFXButton secondMinusClick = new JFXButton();
            secondMinusClick.getStyleClass().add("lagnaFaselButton");
            Image second_img2 = new Image(this.getClass().getResourceAsStream("/images/minus16.png"));
            ImageView second_imgView2 = new ImageView(second_img2);
            secondMinusClick.setGraphic(second_imgView2);
            // button adapter
            secondMinusClick.setOnAction(evt -> decrementSecondSaf(inputSecondSaf, evt));
            // put plus and minus together in a row
            HBox second_hbox = new HBox();
            second_hbox.setSpacing(10);
            second_hbox.getChildren().addAll(secondPlusClick, inputSecondSaf, secondMinusClick);

            // third saf data
            TextField inputThirdSaf = new TextField("0");
            inputThirdSaf.getStyleClass().add("lagnaFaselText");
            inputThirdSaf.textProperty().addListener((observable, oldValue, newValue) ->
                    adjustTotalForThirdSaf(inputTotal, observable, oldValue, newValue));
            // plus add
            JFXButton thirdPlusClick = new JFXButton();
            thirdPlusClick.getStyleClass().add("lagnaFaselButton");
            Image third_img = new Image(this.getClass().getResourceAsStream("/images/plus16.png"));
            ImageView third_imgView = new ImageView(third_img);
            thirdPlusClick.setGraphic(third_imgView);
            thirdPlusClick.setOnAction(evt -> incrementThirdSaf(inputThirdSaf, evt));
            // minus remove
            JFXButton thirdMinusClick = new JFXButton();
            thirdMinusClick.getStyleClass().add("lagnaFaselButton");
            Image third_img2 = new Image(this.getClass().getResourceAsStream("/images/minus16.png"));
            ImageView third_imgView2 = new ImageView(third_img2);
            thirdMinusClick.setGraphic(third_imgView2);
            // button adapter
            thirdMinusClick.setOnAction(evt -> decrementThirdSaf(inputThirdSaf, evt));
            // put plus and minus together in a row
            HBox third_hbox = new HBox();
            third_hbox.setSpacing(10);
            third_hbox.getChildren().addAll(thirdPlusClick, inputThirdSaf, thirdMinusClick);

            // fourth saf data
            TextField inputFourthSaf = new TextField("0");
            inputFourthSaf.getStyleClass().add("lagnaFaselText");
            inputFourthSaf.textProperty().addListener((observable, oldValue, newValue) ->
                    adjustTotalForFourthSaf(inputTotal, observable, oldValue, newValue));
            // plus add
            JFXButton fourthPlusClick = new JFXButton();
            fourthPlusClick.getStyleClass().add("lagnaFaselButton");
            Image fourth_img = new Image(this.getClass().getResourceAsStream("/images/plus16.png"));
            ImageView fourth_imgView = new ImageView(fourth_img);
            fourthPlusClick.setGraphic(fourth_imgView);
            fourthPlusClick.setOnAction(evt -> incrementFourthSaf(inputFourthSaf, evt));
            // minus remove
            JFXButton fourthMinusClick = new JFXButton();
            fourthMinusClick.getStyleClass().add("lagnaFaselButton");
            Image fourth_img2 = new Image(this.getClass().getResourceAsStream("/images/minus16.png"));
            ImageView fourth_imgView2 = new ImageView(fourth_img2);
            fourthMinusClick.setGraphic(fourth_imgView2);
            // button adapter
            fourthMinusClick.setOnAction(evt -> decrementFourthSaf(inputFourthSaf, evt));
            // put plus and minus together in a row
            HBox fourth_hbox = new HBox();
            fourth_hbox.setSpacing(10);
            fourth_hbox.getChildren().addAll(fourthPlusClick, inputFourthSaf, fourthMinusClick);

            // set layout of data
            GridPane controls = new GridPane();
            controls.setAlignment(Pos.CENTER);
            controls.setHgap(10);
            controls.setVgap(10);
            controls.getStyleClass().add("controls-in-dilogContent");
            // Rows 0 to 2 are fixed, and the slot rows and the total row follow them, so the
            // total's row index is 3 plus the number of slot rows shown.
            controls.addRow(0, idLabel, inputId);
            controls.addRow(1, nameLabel, inputName);
            controls.addRow(2, maqrLabel, inputMaqr);
            // Only the slots named in saf_code get a row, while the fields of hidden slots stay at
            // "0" and are still validated and saved by insertLagna. If saf_code matches no case,
            // the slot rows are left out but the total row is still added. A count outside 1 to 4
            // leaves only id, name and maqr.
            if (saf_num_of_rows == 1) {
                // if nRows only one
                if (saf_code.equals("A")) {
                    controls.addRow(3, firstSafLabel, first_hbox);
                } else if (saf_code.equals("B")) {
                    controls.addRow(3, secondSafLabel, second_hbox);
                } else if (saf_code.equals("C")) {
                    controls.addRow(3, thirdSafLabel, third_hbox);
                } else if (saf_code.equals("D")) {
                    controls.addRow(3, fourthSafLabel, fourth_hbox);
                }
                controls.addRow(4, totalLabel, inputTotal);

            } else if (saf_num_of_rows == 2) {
                // if nRows 2
                if (saf_code.equals("AB")) {
                    controls.addRow(3, firstSafLabel, first_hbox);
                    controls.addRow(4, secondSafLabel, second_hbox);
                } else if (saf_code.equals("AC")) {
                    controls.addRow(3, firstSafLabel, first_hbox);
                    controls.addRow(4, thirdSafLabel, third_hbox);
                } else if (saf_code.equals("AD")) {
                    controls.addRow(3, firstSafLabel, first_hbox);
                    controls.addRow(4, fourthSafLabel, fourth_hbox);
                } else if (saf_code.equals("BC")) {
                    controls.addRow(3, secondSafLabel, second_hbox);
                    controls.addRow(4, thirdSafLabel, third_hbox);
                } else if (saf_code.equals("BD")) {
                    controls.addRow(3, secondSafLabel, second_hbox);
                    controls.addRow(4, fourthSafLabel, fourth_hbox);
                } else if (saf_code.equals("CD")) {
                    controls.addRow(3, thirdSafLabel, third_hbox);
                    controls.addRow(4, fourthSafLabel, fourth_hbox);
                }
                controls.addRow(5, totalLabel, inputTotal);

            } else if (saf_num_of_rows == 3) {
                // if nRows 3

                if (saf_code.equals("ABC")) {
                    controls.addRow(3, firstSafLabel, first_hbox);
                    controls.addRow(4, secondSafLabel, second_hbox);
                    controls.addRow(5, thirdSafLabel, third_hbox);

                } else if (saf_code.equals("ABD")) {

                    controls.addRow(3, firstSafLabel, first_hbox);
                    controls.addRow(4, secondSafLabel, second_hbox);
                    controls.addRow(5, fourthSafLabel, fourth_hbox);
                } else if (saf_code.equals("ACD")) {
                    controls.addRow(3, firstSafLabel, first_hbox);
                    controls.addRow(4, thirdSafLabel, third_hbox);
                    controls.addRow(5, fourthSafLabel, fourth_hbox);
                } else if (saf_code.equals("BCD")) {
                    controls.addRow(3, secondSafLabel, second_hbox);
                    controls.addRow(4, thirdSafLabel, third_hbox);
                    controls.addRow(5, fourthSafLabel, fourth_hbox);
                }
                controls.addRow(6, totalLabel, inputTotal);

            } else if (saf_num_of_rows == 4) {
                // if nRows 4
                controls.addRow(3, firstSafLabel, first_hbox);
                controls.addRow(4, secondSafLabel, second_hbox);
                controls.addRow(5, thirdSafLabel, third_hbox);
                controls.addRow(6, fourthSafLabel, fourth_hbox);
                // With four safs every slot is shown without looking at saf_code.
                controls.addRow(7, totalLabel, inputTotal);
            }
            
            // set dialog components
            Text dilogHeading = new Text("إضافة بيانات لجنة: ..");
            JFXDialogLayout dialogContent = new JFXDialogLayout();
            dialogContent.setHeading(dilogHeading);
            dialogContent.setBody(controls);
            dialogContent.getStyleClass().add("dilogContent");

            // dialog conform buttons
            JFXButton yes = new JFXButton("موافق");
            yes.setButtonType(JFXButton.ButtonType.RAISED);
            JFXButton no = new JFXButton("الغاء");
            no.setButtonType(JFXButton.ButtonType.RAISED);
            dialogContent.setActions(yes, new Label(" "), no, new Label("      "));

            // show dialog ..
            JFXDialog dialog = new JFXDialog(stackPane, dialogContent, JFXDialog.DialogTransition.CENTER);
            // insertLagna receives no connection, since it opens one itself; it gets all eight
            // fields and the dialog.
            yes.setOnAction(evt -> insertLagna(inputName, inputMaqr, inputId, inputTotal,
                    inputFirstSaf, inputSecondSaf, inputThirdSaf, inputFourthSaf, dialog, evt));
            no.setOnAction(evt -> closeSafsInsertDialog(dialog, evt));
            dialog.show();
        }
    }

    @FXML
    private void lagnaEditHandller(ActionEvent event) {

        // Null when no row is selected; in that case only a warning is shown below.
        ModelLagnaTable lagna = lagnaTable.getSelectionModel().getSelectedItem();
        // Opened before the selection and mode are checked. The save handlers receive it and close
        // it after a successful update.
        Connection conn = SqliteConnection.connect();
        if (conn == null) {
            JOptionPane.showMessageDialog(null, "will exit now!!");
            System.exit(1);
        }
        
        // Each mode builds a form prefilled from the selected row. With a row selected and a mode
        // outside the three, nothing is shown.
        if (lagna != null && distribute_seat_check.equals("YES-F")) {
            Label idLabel       = new Label("رقم اللجنة:");
            Label nameLabel     = new Label("اسم اللجنة:");
            Label maqrLabel     = new Label("مقر اللجنة:");
            Label safLabel      = new Label("الصف:");
            Label totalLabel    = new Label("عدد الطلاب:");
            
            // Shows the row's id but is made read-only below, because the save handlers update by
            // lagna.getId() and not by this text.
            TextField inputId = new TextField(lagna.getId()+"");
            TextField inputName = new TextField(lagna.getName());
            TextField inputMaqr = new TextField(lagna.getMaqr());
            // Prefilled with faselStudents, the single-saf seat count of YES-F and YES-S rows.
            TextField inputTotal = new TextField(lagna.getFaselStudents()+"");
            inputTotal.getStyleClass().add("lagnaFaselText");
            JFXButton plusClick = new JFXButton();
            plusClick.getStyleClass().add("lagnaFaselButton");
            Image plusImage = new Image(getClass().getResourceAsStream("/images/plus16.png"));
            ImageView plusImageView = new ImageView(plusImage);
            plusClick.setGraphic(plusImageView);
            JFXButton minusClick = new JFXButton();
            minusClick.getStyleClass().add("lagnaFaselButton");
            Image minusImage = new Image(getClass().getResourceAsStream("/images/minus16.png"));
            ImageView minusImageView = new ImageView(minusImage);
            minusClick.setGraphic(minusImageView);
            HBox hbox = new HBox(); hbox.setSpacing(10); hbox.getChildren().addAll(plusClick, inputTotal, minusClick);
            // incrementEditTotal and decrementEditTotal behave like the insert helpers: floor at 0
            // and no upper limit.
            plusClick.setOnAction(event1 -> incrementEditTotal(inputTotal, event1));
            minusClick.setOnAction(event1 -> decrementEditTotal(inputTotal, event1));
            inputId.setEditable(false);
            
            // Created without a caption. The caption is set to the row's saf once the items are
            // added, so saving without choosing keeps the current saf.
            MenuButton inputSaf = new MenuButton();
            inputSaf.setNodeOrientation(NodeOrientation.LEFT_TO_RIGHT);
            inputSaf.setAlignment(Pos.CENTER);
            double fixedWidth = 270;
            inputSaf.setPrefWidth(fixedWidth);
            inputSaf.setMinWidth(fixedWidth);
            inputSaf.setMaxWidth(fixedWidth);
            inputSaf.getStyleClass().add("lagna-add-edit-menuButton");
            //Fill the MenuButton with items
            try {
                String sql  = "SELECT saf_name FROM saf ORDER BY saf_id ASC;";
                PreparedStatement  pstmt  = conn.prepareStatement(sql);
                ResultSet rs    = pstmt.executeQuery();
                
                MenuItem[] safItem = new MenuItem[saf_num_of_rows];
                int i = 0;
                while (rs.next())
                {
                    String thisName = rs.getString("saf_name");

                    safItem[i] = new MenuItem(thisName);
                    // Each item captures its own thisName, as in the insert dialog, so choosing it
                    // writes that saf name into the caption.
                    safItem[i].setOnAction(event1 -> setFullModeMenuSafText(inputSaf, thisName, event1));
                    inputSaf.getItems().add(safItem[i]);
                    i++;
                }//end while loop!
                rs.close();
                pstmt.close();
            }catch (SQLException e){
                System.out.println(e.getMessage());
            }
            MenuItem lastItem = new MenuItem("انتساب");
            lastItem.setOnAction(event1 -> setFullModeMenuIntesabText(inputSaf, event1));
            inputSaf.getItems().add(lastItem);
            // Unlike the insert dialogs there is no placeholder caption here, which is why the
            // edit saves do not check for one.
            inputSaf.setText(lagna.getSaf());
            GridPane controls = new GridPane();
            controls.setAlignment(Pos.CENTER);
            controls.setHgap(10);
            controls.setVgap(10);
            controls.getStyleClass().add("controls-in-dilogContent");
            controls.addRow(0, idLabel,inputId);
            controls.addRow(1, nameLabel, inputName);
            controls.addRow(2, maqrLabel, inputMaqr);
            controls.addRow(3, safLabel, inputSaf);
            controls.addRow(4, totalLabel, hbox);
            
            Text dilogHeading    = new Text("تعديل بيانات اللجنة: ..");
            JFXDialogLayout dialogContent = new JFXDialogLayout();
            dialogContent.setHeading(dilogHeading);
            dialogContent.setBody(controls);
            dialogContent.getStyleClass().add("dilogContent");
            JFXButton yes = new JFXButton("موافق"); 
            yes.setButtonType(JFXButton.ButtonType.RAISED);
            JFXButton no = new JFXButton("الغاء");
            no.setButtonType(JFXButton.ButtonType.RAISED);
            dialogContent.setActions(yes, new Label(" "), no, new Label("      "));
            JFXDialog dialog = new JFXDialog(stackPane, dialogContent, JFXDialog.DialogTransition.CENTER);
            // The row object itself is passed, so the save handler sets the new values on it
            // before writing them to the database.
            yes.setOnAction(event1 -> saveFullModeLagna(inputName, inputMaqr, inputSaf, inputTotal, lagna,
                    conn, dialog, dialogContent, event1));
            
            no.setOnAction(event1 -> closeFullModeEditDialog(dialog, event1));
            dialog.show();
        }else if(lagna != null && distribute_seat_check.equals("YES-S")){
            // Same form as YES-F. The save goes through saveLagnaWithMenuSaf and the plus and
            // minus buttons use the YES-S total helpers.
            Label idLabel       = new Label("رقم اللجنة:");
            Label nameLabel     = new Label("اسم اللجنة:");
            Label maqrLabel     = new Label("مقر اللجنة:");
            Label safLabel      = new Label("الصف:");
            Label totalLabel    = new Label("عدد الطلاب:");
            
            TextField inputId = new TextField(lagna.getId()+"");
            TextField inputName = new TextField(lagna.getName());
            TextField inputMaqr = new TextField(lagna.getMaqr());
            TextField inputTotal = new TextField(lagna.getFaselStudents()+"");
            inputTotal.getStyleClass().add("lagnaFaselText");
            JFXButton plusClick = new JFXButton();
            plusClick.getStyleClass().add("lagnaFaselButton");
            Image plusImage = new Image(getClass().getResourceAsStream("/images/plus16.png"));
            ImageView plusImageView = new ImageView(plusImage);
            plusClick.setGraphic(plusImageView);
            JFXButton minusClick = new JFXButton();
            minusClick.getStyleClass().add("lagnaFaselButton");
            Image minusImage = new Image(getClass().getResourceAsStream("/images/minus16.png"));
            ImageView minusImageView = new ImageView(minusImage);
            minusClick.setGraphic(minusImageView);
            HBox hbox = new HBox(); hbox.setSpacing(10); hbox.getChildren().addAll(plusClick, inputTotal, minusClick);
            plusClick.setOnAction(event1 -> incrementTotal(inputTotal, event1));
            minusClick.setOnAction(event1 -> decrementTotal(inputTotal, event1));
            inputId.setEditable(false);
            
            MenuButton inputSaf = new MenuButton();
            inputSaf.setNodeOrientation(NodeOrientation.LEFT_TO_RIGHT);
            inputSaf.setAlignment(Pos.CENTER);
            double fixedWidth = 270;
            inputSaf.setPrefWidth(fixedWidth);
            inputSaf.setMinWidth(fixedWidth);
            inputSaf.setMaxWidth(fixedWidth);
            inputSaf.getStyleClass().add("lagna-add-edit-menuButton");
            //Fill the MenuButton with items
            try {
                String sql  = "SELECT saf_name FROM saf ORDER BY saf_id ASC;";
                PreparedStatement  pstmt  = conn.prepareStatement(sql);
                ResultSet rs    = pstmt.executeQuery();
                
                MenuItem[] safItem = new MenuItem[saf_num_of_rows];
                int i = 0;
                while (rs.next())
                {
                    String thisName = rs.getString("saf_name");

                    safItem[i] = new MenuItem(thisName);
                    safItem[i].setOnAction(event1 -> setMenuSafText(inputSaf, thisName, event1));
                    inputSaf.getItems().add(safItem[i]);
                    i++;
                }//end while loop!
                rs.close();
                pstmt.close();
            }catch (SQLException e){
                System.out.println(e.getMessage());
            }
            MenuItem lastItem = new MenuItem("انتساب");
            lastItem.setOnAction(event1 -> setMenuIntesabText(inputSaf, event1));
            inputSaf.getItems().add(lastItem);
            inputSaf.setText(lagna.getSaf());
            GridPane controls = new GridPane();
            controls.setAlignment(Pos.CENTER);
            controls.setHgap(10);
            controls.setVgap(10);
            controls.getStyleClass().add("controls-in-dilogContent");
            controls.addRow(0, idLabel,inputId);
            controls.addRow(1, nameLabel, inputName);
            controls.addRow(2, maqrLabel, inputMaqr);
            controls.addRow(3, safLabel, inputSaf);
            controls.addRow(4, totalLabel, hbox);
            
            Text dilogHeading    = new Text("تعديل بيانات اللجنة: ..");
            JFXDialogLayout dialogContent = new JFXDialogLayout();
            dialogContent.setHeading(dilogHeading);
            dialogContent.setBody(controls);
            dialogContent.getStyleClass().add("dilogContent");
            JFXButton yes = new JFXButton("موافق"); 
            yes.setButtonType(JFXButton.ButtonType.RAISED);
            JFXButton no = new JFXButton("الغاء");
            no.setButtonType(JFXButton.ButtonType.RAISED);
            dialogContent.setActions(yes, new Label(" "), no, new Label("      "));
            JFXDialog dialog = new JFXDialog(stackPane, dialogContent, JFXDialog.DialogTransition.CENTER);
            yes.setOnAction(event1 -> saveLagnaWithMenuSaf(inputName, inputMaqr, inputSaf, inputTotal, lagna,
                    conn, dialog, dialogContent, event1));
            
            no.setOnAction(event1 -> closeSeparatedModeEditDialog(dialog, event1));
            dialog.show();
        }
        else if(lagna != null && distribute_seat_check.equals("YES-L")){

            // The YES-L edit form mirrors the YES-L insert form but fills every field from the
            // selected row.
            Label idLabel       = new Label("رقم اللجنة:"); idLabel.getStyleClass().add("lagnaLagnaLabel");
            Label nameLabel     = new Label("اسم اللجنة:"); nameLabel.getStyleClass().add("lagnaLagnaLabel");
            Label maqrLabel     = new Label("مقر اللجنة:"); maqrLabel.getStyleClass().add("lagnaLagnaLabel");
            
            Label firstSafLabel     = new Label();  firstSafLabel.getStyleClass().add("lagnaLagnaLabel");
            Label secondSafLabel    = new Label();  secondSafLabel.getStyleClass().add("lagnaLagnaLabel");
            Label thirdSafLabel     = new Label();  thirdSafLabel.getStyleClass().add("lagnaLagnaLabel");
            Label fourthSafLabel    = new Label();  fourthSafLabel.getStyleClass().add("lagnaLagnaLabel");    
            Label totalLabel        = new Label("عدد الطلاب:");  totalLabel.getStyleClass().add("lagnaLagnaLabel");
            
            
            try {
                // A saf scan on the connection opened above, filling the four slot labels as in
                // the insert form.
                String sql  = "SELECT saf_name FROM saf ORDER BY saf_id ASC;";
                PreparedStatement  pstmt  = conn.prepareStatement(sql);
                ResultSet rs    = pstmt.executeQuery();
                
                // Each saf name goes to the label of its column (first to fourth)
                while (rs.next())
                {
                    String thisName = rs.getString("saf_name");
                    String labelName = thisName+":";
                    
                    if (thisName.equals("الثالث الابتدائي") || thisName.equals("الأول المتوسط") || thisName.equals("الأول الثانوي")) {
                        firstSafLabel.setText(labelName);
                    }else if (thisName.equals("الرابع الابتدائي") || thisName.equals("الثاني المتوسط") || thisName.equals("الثاني الثانوي")) {
                        secondSafLabel.setText(labelName);
                    }else if (thisName.equals("الخامس الابتدائي") || thisName.equals("الثالث المتوسط") || thisName.equals("الثالث الثانوي")) {
                        thirdSafLabel.setText(labelName);
                    }else if (thisName.equals("السادس الابتدائي") ) {
                        fourthSafLabel.setText(labelName);
                    }
                }//end while loop!
                rs.close();
                pstmt.close();
            }catch (SQLException e){
                System.out.println(e.getMessage());
            }
            
            TextField inputId = new TextField(lagna.getId()+"");
            TextField inputName = new TextField(lagna.getName());
            TextField inputMaqr = new TextField(lagna.getMaqr());
            // The total is prefilled from lagnaStudents and not recomputed from the slot values.
            // The listeners only add differences, so a stored total that differs from the slot sum
            // stays different, and saveLagnaWithSafs rejects it until it is corrected.
            TextField inputTotal = new TextField(lagna.getLagnaStudents()+"");
            inputTotal.getStyleClass().add("lagnaFaselText");
            // Each slot field gets its stored value in the constructor, before the listener is
            // attached, so filling it fires no change and the total is not moved.
            TextField inputFirstSaf = new TextField(lagna.getLagnaFirstSaf()+"");
            inputFirstSaf.getStyleClass().add("lagnaFaselText");
            inputFirstSaf.textProperty().addListener((observable, oldValue, newValue) -> adjustTotalOnChange(inputTotal, observable,
                    oldValue, newValue));
            
            JFXButton firstPlusClick = new JFXButton();
            firstPlusClick.getStyleClass().add("lagnaFaselButton");
            Image first_img = new Image(getClass().getResourceAsStream("/images/plus16.png"));
            ImageView first_imgView = new ImageView(first_img);
            firstPlusClick.setGraphic(first_imgView);
            firstPlusClick.setOnAction(event1 -> incrementFirstSaf(inputFirstSaf, event1));
            JFXButton firstMinusClick = new JFXButton();
            firstMinusClick.getStyleClass().add("lagnaFaselButton");
            Image first_img2 = new Image(getClass().getResourceAsStream("/images/minus16.png"));
            ImageView first_imgView2 = new ImageView(first_img2);
            firstMinusClick.setGraphic(first_imgView2);
            firstMinusClick.setOnAction(event1 -> decrementFirstSaf(inputFirstSaf, event1));
            HBox first_hbox = new HBox(); first_hbox.setSpacing(10); first_hbox.getChildren().addAll(firstPlusClick, inputFirstSaf, firstMinusClick);        
            
            TextField inputSecondSaf = new TextField(lagna.getLagnaSecondSaf()+"");
            inputSecondSaf.getStyleClass().add("lagnaFaselText");
            inputSecondSaf.textProperty().addListener((observable, oldValue, newValue) -> adjustTotalOnChangeSecond(inputTotal, observable,
                    oldValue, newValue));
            
            JFXButton secondPlusClick = new JFXButton();
            secondPlusClick.getStyleClass().add("lagnaFaselButton");
            Image second_img = new Image(getClass().getResourceAsStream("/images/plus16.png"));
            ImageView second_imgView = new ImageView(second_img);
            secondPlusClick.setGraphic(second_imgView);
            secondPlusClick.setOnAction(event1 -> incrementSecondSaf(inputSecondSaf, event1));
            JFXButton secondMinusClick = new JFXButton();
            secondMinusClick.getStyleClass().add("lagnaFaselButton");
            Image second_img2 = new Image(getClass().getResourceAsStream("/images/minus16.png"));
            ImageView second_imgView2 = new ImageView(second_img2);
            secondMinusClick.setGraphic(second_imgView2);
            secondMinusClick.setOnAction(event1 -> decrementSecondSaf(inputSecondSaf, event1));
            HBox second_hbox = new HBox(); second_hbox.setSpacing(10); second_hbox.getChildren().addAll(secondPlusClick, inputSecondSaf, secondMinusClick);
            
            TextField inputThirdSaf = new TextField(lagna.getLagnaThirdSaf()+"");
            inputThirdSaf.getStyleClass().add("lagnaFaselText");
            inputThirdSaf.textProperty().addListener((observable, oldValue, newValue) -> adjustTotalOnChangeThird(inputTotal, observable,
                    oldValue, newValue));
            
            JFXButton thirdPlusClick = new JFXButton();
            thirdPlusClick.getStyleClass().add("lagnaFaselButton");
            Image third_img = new Image(getClass().getResourceAsStream("/images/plus16.png"));
            ImageView third_imgView = new ImageView(third_img);
            thirdPlusClick.setGraphic(third_imgView);
            thirdPlusClick.setOnAction(event1 -> incrementThirdSaf(inputThirdSaf, event1));
            JFXButton thirdMinusClick = new JFXButton();
            thirdMinusClick.getStyleClass().add("lagnaFaselButton");
            Image third_img2 = new Image(getClass().getResourceAsStream("/images/minus16.png"));
            ImageView third_imgView2 = new ImageView(third_img2);
            thirdMinusClick.setGraphic(third_imgView2);
            thirdMinusClick.setOnAction(event1 -> decrementThirdSaf(inputThirdSaf, event1));
            HBox third_hbox = new HBox(); third_hbox.setSpacing(10); third_hbox.getChildren().addAll(thirdPlusClick, inputThirdSaf, thirdMinusClick);
            
            TextField inputFourthSaf = new TextField(lagna.getLagnaFourthSaf()+"");
            inputFourthSaf.getStyleClass().add("lagnaFaselText");
            inputFourthSaf.textProperty().addListener((observable, oldValue, newValue) -> adjustTotalOnChangeFourth(inputTotal, observable,
                    oldValue, newValue));
            
            JFXButton fourthPlusClick = new JFXButton();
            fourthPlusClick.getStyleClass().add("lagnaFaselButton");
            Image fourth_img = new Image(getClass().getResourceAsStream("/images/plus16.png"));
            ImageView fourth_imgView = new ImageView(fourth_img);
            fourthPlusClick.setGraphic(fourth_imgView);
            fourthPlusClick.setOnAction(event1 -> incrementFourthSaf(inputFourthSaf, event1));
            JFXButton fourthMinusClick = new JFXButton();
            fourthMinusClick.getStyleClass().add("lagnaFaselButton");
            Image fourth_img2 = new Image(getClass().getResourceAsStream("/images/minus16.png"));
            ImageView fourth_imgView2 = new ImageView(fourth_img2);
            fourthMinusClick.setGraphic(fourth_imgView2);
            fourthMinusClick.setOnAction(event1 -> decrementFourthSaf(inputFourthSaf, event1));
            HBox fourth_hbox = new HBox(); fourth_hbox.setSpacing(10); fourth_hbox.getChildren().addAll(fourthPlusClick, inputFourthSaf, fourthMinusClick);
            // Read-only, as in the other edit forms, because the update is keyed on the row's id.
            inputId.setEditable(false);
            
            
            GridPane controls = new GridPane();
            controls.setAlignment(Pos.CENTER);
            controls.setHgap(10);
            controls.setVgap(10);
            controls.getStyleClass().add("controls-in-dilogContent");
            controls.addRow(0, idLabel,inputId);
            controls.addRow(1, nameLabel, inputName);
            controls.addRow(2, maqrLabel, inputMaqr);
            // Same saf_code layout as the insert form. The fields of slots left out still carry
            // the row's stored values into the save.
            if(saf_num_of_rows == 1){    // Only 1 saf //
                if (saf_code.equals("A")) { // First saf only //
                    controls.addRow(3, firstSafLabel, first_hbox);
                }else if (saf_code.equals("B")) { // Second saf only //
                    controls.addRow(3, secondSafLabel, second_hbox);
                }else if (saf_code.equals("C")) { // Third saf only //
                    controls.addRow(3, thirdSafLabel, third_hbox);
                }else if (saf_code.equals("D")) { // Fourth saf only //
                    controls.addRow(3, fourthSafLabel, fourth_hbox);
                }
                controls.addRow(4, totalLabel, inputTotal);
            }else if(saf_num_of_rows == 2){  // 2 safs //
                if (saf_code.equals("AB")) {    // First & Second saf //
                    controls.addRow(3, firstSafLabel, first_hbox);
                    controls.addRow(4, secondSafLabel, second_hbox);
                }else if (saf_code.equals("AC")) { // First & Third saf //
                    controls.addRow(3, firstSafLabel, first_hbox);
                    controls.addRow(4, thirdSafLabel, third_hbox);
                }else if (saf_code.equals("AD")) { // First & Fourth saf //
                    controls.addRow(3, firstSafLabel, first_hbox);
                    controls.addRow(4, fourthSafLabel, fourth_hbox);
                }else if (saf_code.equals("BC")) { // Second & Third saf //
                    controls.addRow(3, secondSafLabel, second_hbox);
                    controls.addRow(4, thirdSafLabel, third_hbox);
                }else if (saf_code.equals("BD")) { // Second & Fourth saf //
                    controls.addRow(3, secondSafLabel, second_hbox);
                    controls.addRow(4, fourthSafLabel, fourth_hbox);
                }else if (saf_code.equals("CD")) { // Third & Fourth saf //
                    controls.addRow(3, thirdSafLabel, third_hbox);
                    controls.addRow(4, fourthSafLabel, fourth_hbox);
                }
                controls.addRow(5, totalLabel, inputTotal);
            }else if(saf_num_of_rows == 3){ // 3 safs //
                if (saf_code.equals("ABC")) {   // First & Second & Third saf //
                    controls.addRow(3, firstSafLabel, first_hbox);
                    controls.addRow(4, secondSafLabel, second_hbox);
                    controls.addRow(5, thirdSafLabel, third_hbox);
                }else if (saf_code.equals("ABD")) { // First & Second & Fourth saf //
                    controls.addRow(3, firstSafLabel, first_hbox);
                    controls.addRow(4, secondSafLabel, second_hbox);
                    controls.addRow(5, fourthSafLabel, fourth_hbox);
                }else if (saf_code.equals("ACD")) { // First & Third & Fourth saf //
                    controls.addRow(3, firstSafLabel, first_hbox);
                    controls.addRow(4, thirdSafLabel, third_hbox);
                    controls.addRow(5, fourthSafLabel, fourth_hbox);
                }else if (saf_code.equals("BCD")) { // Second & Third & Fourth saf //
                    controls.addRow(3, secondSafLabel, second_hbox);
                    controls.addRow(4, thirdSafLabel, third_hbox);
                    controls.addRow(5, fourthSafLabel, fourth_hbox);
                }
                controls.addRow(6, totalLabel, inputTotal);
            }else if(saf_num_of_rows == 4){ // 4 safs //
                controls.addRow(3, firstSafLabel, first_hbox);
                controls.addRow(4, secondSafLabel, second_hbox);
                controls.addRow(5, thirdSafLabel, third_hbox);
                controls.addRow(6, fourthSafLabel, fourth_hbox);
                controls.addRow(7, totalLabel, inputTotal);
            }
            
            Text dilogHeading    = new Text("تعديل بيانات اللجنة: ..");
            JFXDialogLayout dialogContent = new JFXDialogLayout();
            dialogContent.setHeading(dilogHeading);
            dialogContent.setBody(controls);
            dialogContent.getStyleClass().add("dilogContent");
            JFXButton yes = new JFXButton("موافق"); 
            yes.setButtonType(JFXButton.ButtonType.RAISED);
            JFXButton no = new JFXButton("الغاء");
            no.setButtonType(JFXButton.ButtonType.RAISED);
            dialogContent.setActions(yes, new Label(" "), no, new Label("      "));
            JFXDialog dialog = new JFXDialog(stackPane, dialogContent, JFXDialog.DialogTransition.CENTER);
            // saveLagnaWithSafs writes all four slot fields, hidden ones included, and also gets
            // the shared connection.
            yes.setOnAction(event1 -> saveLagnaWithSafs(inputName, inputMaqr, inputTotal, inputFirstSaf,
                    inputSecondSaf, inputThirdSaf, inputFourthSaf, lagna, conn, dialog, event1));
            
            no.setOnAction(event1 -> closeEditDialogCancel(dialog, event1));
            dialog.show();
        }else if(lagna == null){
            
            // No row selected: only a warning dialog with a close button is shown.
            Text dilogHeading    = new Text("رسالة تنبيه !!");
            Text dilogMsg        = new Text("اختر اللجنة لعرض البيانات الخاصة بها !!");
            JFXDialogLayout dialogContent = new JFXDialogLayout();
            dialogContent.setHeading(dilogHeading);
            dialogContent.setBody(dilogMsg);
            dialogContent.getStyleClass().add("dilogContent");
            JFXButton close = new JFXButton("اغلاق");
            close.setButtonType(JFXButton.ButtonType.RAISED);
            dialogContent.setActions(close, new Label("      "));
            JFXDialog dialog = new JFXDialog(stackPane, dialogContent, JFXDialog.DialogTransition.CENTER);
            close.setOnAction(event1 -> closeEditNoSelectionAlert(dialog, event1));
            // Shown through Platform.runLater, so it opens on a later run of the JavaFX thread,
            // after this handler has returned.
            Platform.runLater(new Runnable() {
                @Override
                public void run() {
                    dialog.show();
                }
            });
        }
        
    }

    @FXML
    private void lagnaUpHandeller(ActionEvent event) {
        // -1 when no row is selected.
        int idx = lagnaTable.getSelectionModel().getSelectedIndex();
        if (idx < 0) {
            // With no selection only a warning dialog is shown and no row moves.
            Text heading = new Text("\u0631\u0633\u0627\u0644\u0629 \u062a\u0646\u0628\u064a\u0647 !!");
            Text body = new Text("\u0627\u062e\u062a\u0631 \u0627\u0644\u0644\u062c\u0646\u0629 \u0627\u0644\u062a\u064a \u062a\u0631\u064a\u062f \u062a\u062d\u0631\u064a\u0643\u0647\u0627 \u0627\u0644\u0649 \u0627\u0644\u0623\u0639\u0644\u0649 !!");

            JFXDialogLayout dialogContent = new JFXDialogLayout();
            dialogContent.setHeading(heading);
            dialogContent.setBody(body);
            dialogContent.getStyleClass().add("dilogContent");
            JFXButton close = new JFXButton("\u0627\u063a\u0644\u0627\u0642");
            close.setButtonType(JFXButton.ButtonType.RAISED);
            dialogContent.setActions(close, new Label("      "));

            JFXDialog dialog = new JFXDialog(stackPane, dialogContent, JFXDialog.DialogTransition.CENTER);
            close.setOnAction(a -> closeLagnaUpDialog(dialog, a));
            dialog.show();
        } else {
            // the first row cannot move further up
            if (idx == 0) {
                return;
            }

            // Changing these items changes oblist, so the table redraws the swap at once and the
            // database is written after.
            ObservableList<ModelLagnaTable> items = lagnaTable.getItems();
            // Example: rows with ids 1, 2 and 3, with the third row selected, become ids 1, 3, 2
            // in the list.
            Collections.swap(items, idx, idx - 1);
            // The selection follows the moved row.
            lagnaTable.getSelectionModel().select(idx - 1);

            // ids list in the **new visual order** (i.e. top‑to‑bottom)
            List<Integer> oldIds = items.stream()
                    .map(ModelLagnaTable::getId)
                    .collect(Collectors.toList());

            // build the array of correct names by new position
            String[] lagna_name = {
                    "start","اللجنة الأولى","اللجنة الثانية","اللجنة الثالثة","اللجنة الرابعة","اللجنة الخامسة",
                    "اللجنة السادسة","اللجنة السابعة","اللجنة الثامنة","اللجنة التاسعة","اللجنة العاشرة",
                    "اللجنة الحادية عشر","اللجنة الثانية عشر","اللجنة الثالثة عشر","اللجنة الرابعة عشر",
                    "اللجنة الخامسة عشر","اللجنة السادسة عشر","اللجنة السابعة عشر","اللجنة الثامنة عشر",
                    "اللجنة التاسعة عشر","اللجنة العشرون","اللجنة الحادية والعشرون","اللجنة الثانية والعشرون",
                    "اللجنة الثالثة والعشرون","اللجنة الرابعة والعشرون","اللجنة الخامسة والعشرون",
                    "اللجنة السادسة والعشرون","اللجنة السابعة والعشرون","اللجنة الثامنة والعشرون",
                    "اللجنة التاسعة والعشرون","اللجنة الثلاثون","اللجنة الحادية والثلاثون",
                    "اللجنة الثانية والثلاثون","اللجنة الثالثة والثلاثون","اللجنة الرابعة والثلاثون",
                    "اللجنة الخامسة والثلاثون","اللجنة السادسة والثلاثون","اللجنة السابعة والثلاثون",
                    "اللجنة الثامنة والثلاثون","اللجنة التاسعة والثلاثون","اللجنة الاربعون",
                    "اللجنة الحادية والاربعون","اللجنة الثانية والاربعون","اللجنة الثالثة والاربعون",
                    "اللجنة الرابعة والاربعون","اللجنة الخامسة والاربعون","اللجنة السادسة والاربعون",
                    "اللجنة السابعة والاربعون","اللجنة الثامنة والاربعون","اللجنة التاسعة والاربعون",
                    "اللجنة الخمسون"
            };

            // craft exactly two updates:
            //    a) lagna_id -> new visual positions
            //    b) lagna_name -> names based on the **newly assigned** ids
            StringBuilder updIds = new StringBuilder("UPDATE lagna SET lagna_id = CASE lagna_id ");
            // Continuing the example, the list ids 1, 3, 2 give WHEN 1 THEN 1 WHEN 3 THEN 2 WHEN 2
            // THEN 3, so each row's id becomes its position from the top.
            for (int i = 0; i < oldIds.size(); i++) {
                updIds.append("WHEN ")
                        .append(oldIds.get(i))
                        .append(" THEN ")
                        .append(i + 1).append(" ");
            }
            // The IN list limits the id update to rows listed in the table.
            updIds.append("END WHERE lagna_id IN (")
                    .append(oldIds.stream().map(String::valueOf).collect(Collectors.joining(",")))
                    .append(");");

            // Runs after the id update and keys on the new ids 1..n. It has no WHERE and its CASE
            // has no ELSE, so a lagna row with an id outside 1..n would get a NULL name. The table
            // is therefore expected to hold every lagna row, as showTableView loads it.
            StringBuilder updNames = new StringBuilder("UPDATE lagna SET lagna_name = CASE lagna_id ");
            for (int i = 0; i < items.size(); i++) {
                int newId = i + 1;
                // Names come from the fixed array at index newId. Index 0 is a placeholder so that
                // position n gets the n-th name, and the array covers positions 1 to 50.
                updNames.append("WHEN ")
                        .append(newId)
                        .append(" THEN '")
                        .append(lagna_name[newId])
                        .append("' ");
            }
            updNames.append("END;");

            // execute both in one transaction
            try (Connection conn = SqliteConnection.connect();
                 Statement st = conn.createStatement()) {
                // With autocommit off, the two updates form one unit: both are written at commit,
                // or neither is.
                conn.setAutoCommit(false);
                st.executeUpdate(updIds.toString());
                st.executeUpdate(updNames.toString());
                conn.commit();
            } catch (SQLException ex) {
                // Nothing was committed: the table is reloaded in the stored order and not
                // renumbered.
                ex.printStackTrace();
                showDatabaseError(ex);
                return;
            }

            // update the model list and refresh once
            for (int i = 0; i < items.size(); i++) {
                // The row objects take the committed ids and names, so no reload is needed.
                items.get(i).setId(i + 1);
                items.get(i).setName(lagna_name[i + 1]);
            }
            // Redraws the cells from the changed objects.
            lagnaTable.refresh();
        }
    }

    @FXML
    private void lagnaDeleteHandeller(ActionEvent event){
        // The three mode branches build the same confirm dialog and differ only in the delete
        // handler wired to the yes button.
        ModelLagnaTable lagna = lagnaTable.getSelectionModel().getSelectedItem();
        if (lagna != null && distribute_seat_check.equals("YES-F")) {
            // dialog heading
            Text dilogHeading = new Text("حذف بيانات اللجنة: ..");
            // dialog message
            Text dilogMsg = new Text(" هل تريد فعلا حذف بيانات اللجنة :\n" + lagna.getName() + " !");
            // Create JFX Dialog Layout
            JFXDialogLayout dialogContent = new JFXDialogLayout();
            dialogContent.setHeading(dilogHeading);
            dialogContent.setBody(dilogMsg);
            dialogContent.getStyleClass().add("dilogContent");
            // Dilog Buttons
            JFXButton yes = new JFXButton("موافق");
            yes.setButtonType(JFXButton.ButtonType.RAISED);
            JFXButton no = new JFXButton("الغاء");
            no.setButtonType(JFXButton.ButtonType.RAISED);
            dialogContent.setActions(yes, new Label(" "), no, new Label("      "));
            // Create JFX Dialog
            JFXDialog dialog = new JFXDialog(stackPane, dialogContent, JFXDialog.DialogTransition.CENTER);
            // The YES-F delete refreshes the counts with fasel_studentRecent.
            yes.setOnAction(a -> deleteFullModeLagna(lagna, dialog, a));
            no.setOnAction(a -> closeFullModeDeleteDialog(dialog, a));
            dialog.show();
        } else if (lagna != null && distribute_seat_check.equals("YES-S")){
            // dialog heading
            Text dilogHeading = new Text("حذف بيانات اللجنة: ..");
            // dialog message
            Text dilogMsg = new Text(" هل تريد فعلا حذف بيانات اللجنة :\n" + lagna.getName() + " !");
            // Create JFX Dialog Layout
            JFXDialogLayout dialogContent = new JFXDialogLayout();
            dialogContent.setHeading(dilogHeading);
            dialogContent.setBody(dilogMsg);
            dialogContent.getStyleClass().add("dilogContent");
            // Dilog Buttons
            JFXButton yes = new JFXButton("موافق");
            yes.setButtonType(JFXButton.ButtonType.RAISED);
            JFXButton no = new JFXButton("الغاء");
            no.setButtonType(JFXButton.ButtonType.RAISED);
            dialogContent.setActions(yes, new Label(" "), no, new Label("      "));
            // Create JFX Dialog
            JFXDialog dialog = new JFXDialog(stackPane, dialogContent, JFXDialog.DialogTransition.CENTER);
            // The YES-S delete also uses fasel_studentRecent, whose numbers match
            // saf_studentRecent.
            yes.setOnAction(a -> deleteLagnaAndRefreshFaselStudents(lagna, dialog, a));
            no.setOnAction(a -> closeSeparatedModeDeleteDialog(dialog, a));
            dialog.show();
        }  else if (lagna != null && distribute_seat_check.equals("YES-L")){
            // dialog heading
            Text dilogHeading = new Text("حذف بيانات اللجنة: ..");
            // dialog message
            Text dilogMsg = new Text(" هل تريد فعلا حذف بيانات اللجنة :\n" + lagna.getName() + " !");
            // Create JFX Dialog Layout
            JFXDialogLayout dialogContent = new JFXDialogLayout();
            dialogContent.setHeading(dilogHeading);
            dialogContent.setBody(dilogMsg);
            dialogContent.getStyleClass().add("dilogContent");
            // Dilog Buttons
            JFXButton yes = new JFXButton("موافق");
            yes.setButtonType(JFXButton.ButtonType.RAISED);
            JFXButton no = new JFXButton("الغاء");
            no.setButtonType(JFXButton.ButtonType.RAISED);
            // Only this mode's cancel button gets the popupNoButton style.
            no.getStyleClass().add("popupNoButton");
            dialogContent.setActions(yes, new Label(" "), no, new Label("      "));
            // Create JFX Dialog
            JFXDialog dialog = new JFXDialog(stackPane, dialogContent, JFXDialog.DialogTransition.CENTER);
            // The YES-L delete refreshes the four slot counts with lagna_studentRecent.
            yes.setOnAction(a -> deleteLagnaAndRefreshLagnaStudents(lagna, dialog, a));
            no.setOnAction(a -> closeDeleteDialogCancel(dialog, a));
            dialog.show();
        } else if (lagna == null) {
            // dialog heading
            Text dilogHeading = new Text("رسالة تنبيه !!");
            // dialog message
            Text dilogMsg = new Text("اختر اللجنة التي تريد حذفها !!");
            // Create JFX Dialog Layout
            JFXDialogLayout dialogContent = new JFXDialogLayout();
            dialogContent.setHeading(dilogHeading);
            dialogContent.setBody(dilogMsg);
            dialogContent.getStyleClass().add("dilogContent");
            // Dilog Buttons
            JFXButton close = new JFXButton("اغلاق");
            close.setButtonType(JFXButton.ButtonType.RAISED);
            dialogContent.setActions(close, new Label("      "));
            // Create JFX Dialog
            JFXDialog dialog = new JFXDialog(stackPane, dialogContent, JFXDialog.DialogTransition.CENTER);
            close.setOnAction(a -> closeDeleteNoSelectionAlert(dialog, a));
            // Deferred with runLater, like the edit handler's no-selection warning.
            Platform.runLater(new Runnable() {
                @Override
                public void run() {
                    dialog.show();
                }
            });

        }
    }
    ////////////////////////////////////////       LagnaDownHandeller       /////////////////////////////////////////////////////////
    @FXML
    private void lagnaDownHandeller(ActionEvent event) {
        
        // -1 when nothing is selected; the warning dialog is then shown and the method returns.
        int selectedRow = lagnaTable.getSelectionModel().getSelectedIndex();
        if(selectedRow < 0){
            Text heading = new Text("رسالة تنبيه !!");
            Text body = new Text("اختر اللجنة التي تريد تحريكها الى الأسفل !!");
            JFXDialogLayout dialogContent = new JFXDialogLayout();
            dialogContent.setHeading(heading);
            dialogContent.setBody(body);
            dialogContent.getStyleClass().add("dilogContent");
            JFXButton close = new JFXButton("اغلاق");
            close.setButtonType(JFXButton.ButtonType.RAISED);
            dialogContent.setActions(close, new Label("      "));
            JFXDialog dialog = new JFXDialog(stackPane, dialogContent, JFXDialog.DialogTransition.CENTER);
            close.setOnAction((ActionEvent e) -> {
               closeLagnaDownDialog(dialog, e);
            });
            dialog.show();
            return;
        }
        ObservableList<ModelLagnaTable> lagnaTableItems = lagnaTable.getItems();
        int selectedIndex = selectedRow;
        // The last row has nothing below it, so selecting it changes nothing and shows no message.
        // The >= 0 part always holds after the return above.
        if (selectedIndex >= 0 && selectedIndex < lagnaTableItems.size() - 1) {
            // Example: ids 1, 2 and 3 with the first row selected become 2, 1, 3 in the list, and
            // the ids are then rewritten to 1, 2, 3 in that new order.
            Collections.swap(lagnaTableItems, selectedIndex, selectedIndex + 1);
            lagnaTable.getSelectionModel().select(selectedIndex + 1);
            // Ids read after the swap, from top to bottom, become the keys of the CASE below.
            List<Integer> oldIds = lagnaTableItems.stream()
                    .map(ModelLagnaTable::getId)
                    .collect(Collectors.toList());
            // Index 0 is a placeholder so that lagna_name[n] is the name for position n.
            String lagna_name[] = {"start", 
    "اللجنة الأولى", "اللجنة الثانية", "اللجنة الثالثة", "اللجنة الرابعة", 
    "اللجنة الخامسة", "اللجنة السادسة", "اللجنة السابعة", "اللجنة الثامنة", 
    "اللجنة التاسعة", "اللجنة العاشرة", "اللجنة الحادية عشر", "اللجنة الثانية عشر", 
    "اللجنة الثالثة عشر", "اللجنة الرابعة عشر", "اللجنة الخامسة عشر",
    "اللجنة السادسة عشر", "اللجنة السابعة عشر", "اللجنة الثامنة عشر", 
    "اللجنة التاسعة عشر", "اللجنة العشرون", "اللجنة الحادية والعشرون", 
    "اللجنة الثانية والعشرون", "اللجنة الثالثة والعشرون", "اللجنة الرابعة والعشرون",
    "اللجنة الخامسة والعشرون", "اللجنة السادسة والعشرون", "اللجنة السابعة والعشرون", 
    "اللجنة الثامنة والعشرون", "اللجنة التاسعة والعشرون", "اللجنة الثلاثون",
    "اللجنة الحادية والثلاثون", "اللجنة الثانية والثلاثون", "اللجنة الثالثة والثلاثون", 
    "اللجنة الرابعة والثلاثون", "اللجنة الخامسة والثلاثون","اللجنة السادسة والثلاثون",
    "اللجنة السابعة والثلاثون", "اللجنة الثامنة والثلاثون", "اللجنة التاسعة والثلاثون", 
    "اللجنة الاربعون","اللجنة الحادية والاربعون", "اللجنة الثانية والاربعون", "اللجنة الثالثة والاربعون",
    "اللجنة الرابعة والاربعون", "اللجنة الخامسة والاربعون", "اللجنة السادسة والاربعون",
    "اللجنة السابعة والاربعون", "اللجنة الثامنة والاربعون", "اللجنة التاسعة والاربعون", 
    "اللجنة الخمسون"};

            // Renumber ids in the new table order, then rename each row by its new position
            StringBuilder updIds = new StringBuilder("UPDATE lagna SET lagna_id = CASE lagna_id ");
            for (int i = 0; i < oldIds.size(); i++) {
                updIds.append("WHEN ").append(oldIds.get(i)).append(" THEN ").append(i + 1).append(" ");
            }
            updIds.append("END WHERE lagna_id IN (")
                    .append(oldIds.stream().map(String::valueOf).collect(Collectors.joining(",")))
                    .append(");");
            // Keyed on the renumbered ids, as in the up handler. With no WHERE clause, each lagna
            // row takes the name of its new position.
            StringBuilder updNames = new StringBuilder("UPDATE lagna SET lagna_name = CASE lagna_id ");
            for (int i = 0; i < lagnaTableItems.size(); i++) {
               updNames.append("WHEN ").append(i + 1).append(" THEN '").append(lagna_name[i + 1]).append("' ");
            }
            updNames.append("END;");
            try (Connection conn = SqliteConnection.connect();
                    Statement stmt = conn.createStatement()) {
                // With autocommit off, both updates commit together; an SQLException skips the
                // commit, reloads the table in the stored order and shows the error.
                conn.setAutoCommit(false);
                stmt.executeUpdate(updIds.toString());
                stmt.executeUpdate(updNames.toString());
                conn.commit();
            } catch (SQLException ex) {
                ex.printStackTrace();
                showDatabaseError(ex);
                return;
            }
            // The row objects take the committed ids and names, and refresh then redraws them.
            for (int i = 0; i < lagnaTableItems.size(); i++) {
                lagnaTableItems.get(i).setId(i + 1);
                lagnaTableItems.get(i).setName(lagna_name[i + 1]);
                
            }
            lagnaTable.refresh();
        }
    }

    @FXML
    private void lagnaDistributeHandeller(ActionEvent event) {

        // The database work runs on a new thread, so the handler returns at once. The four buttons
        // stay disabled until the pass ends, which keeps a second pass from starting meanwhile.
        // Controls are changed through Platform.runLater, on the JavaFX thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The mode is read on the worker thread. Each branch runs its own check and
                // assignment; a mode outside the three does nothing, not even disabling the
                // buttons.
                if(distribute_seat_check.equals("YES-F")){
                    // Queued to the JavaFX thread, so the queries below may already be running
                    // when the buttons become disabled.
                    Platform.runLater(() -> {
                        lagnaInsertButton.setDisable(true);
                        lagnaEditButton.setDisable(true);
                        lagnaDeleteButton.setDisable(true);
                        lagnaDistributeButton.setDisable(true);
                        loadingSpinner.setVisible(true);
                    });
                    try{
                        // A fresh connection on the worker thread, separate from any other
                        // connection the page has open.
                        Connection conn = SqliteConnection.connect();
                        if (conn == null){
                            JOptionPane.showMessageDialog(null,"will exit now!!");
                            System.exit(1);
                        }
                        // The title variables keep each slot's saf name for the mismatch messages.
                        // A slot with no saf keeps 0 on both sides, so it passes the check.
                        String sql, safNameTitle1="", safNameTitle2="", safNameTitle3="", safNameTitle4="";
                        int safTotalStudent1=0, safTotalStudent2=0, safTotalStudent3=0, safTotalStudent4=0, student_intesab=0;
                        PreparedStatement pstmt;
                        ResultSet rs;
                        
                        sql = "SELECT saf_name FROM saf ORDER BY saf_id ASC;";
                        pstmt = conn.prepareStatement(sql);
                        rs = pstmt.executeQuery();
                        // One pass over the saf names records the slot titles and also counts each
                        // saf's students with status "انتظام".
                        while (rs.next()){
                            String thisName = rs.getString("saf_name");

                            //////////////////////////// add fiels names
                            if(thisName.equals("الثالث الابتدائي") || thisName.equals("الأول المتوسط") || thisName.equals("الأول الثانوي"))
                                safNameTitle1 = thisName;
                            else if(thisName.equals("الرابع الابتدائي") || thisName.equals("الثاني المتوسط") || thisName.equals("الثاني الثانوي"))
                                safNameTitle2 = thisName;
                            else if(thisName.equals("الخامس الابتدائي") || thisName.equals("الثالث المتوسط") || thisName.equals("الثالث الثانوي"))
                                safNameTitle3 = thisName;
                            else if(thisName.equals("السادس الابتدائي"))
                                safNameTitle4 = thisName;

                            String sql2 = "SELECT COUNT(*) AS totalStudent FROM student WHERE status = ? AND alsaf = ?;";
                            PreparedStatement pstmt2 = conn.prepareStatement(sql2);
                            pstmt2.setString(1, "انتظام");
                            pstmt2.setString(2, thisName);
                            ResultSet rs2 = pstmt2.executeQuery();
                            if (rs2.next()){
                                if(thisName.equals("الثالث الابتدائي") || thisName.equals("الأول المتوسط") || thisName.equals("الأول الثانوي"))
                                    safTotalStudent1 = rs2.getInt("totalStudent");
                                else if(thisName.equals("الرابع الابتدائي") || thisName.equals("الثاني المتوسط") || thisName.equals("الثاني الثانوي"))
                                    safTotalStudent2 = rs2.getInt("totalStudent");
                                else if(thisName.equals("الخامس الابتدائي") || thisName.equals("الثالث المتوسط") || thisName.equals("الثالث الثانوي"))
                                    safTotalStudent3 = rs2.getInt("totalStudent");
                                else if(thisName.equals("السادس الابتدائي"))
                                    safTotalStudent4 = rs2.getInt("totalStudent");
                            }

                            rs2.close();
                            pstmt2.close();
                        }
                        rs.close();
                        pstmt.close();

                        ////////////// count intesab
                        sql = "SELECT COUNT(*) AS StudentIntesab FROM student WHERE status = ?;";
                        // Intesab students across all safs.
                        pstmt = conn.prepareStatement(sql);
                        pstmt.setString(1, "انتساب");
                        rs = pstmt.executeQuery();
                        if (rs.next())
                            student_intesab = rs.getInt("StudentIntesab");
                        rs.close();
                        pstmt.close();

                        ////////////// count total students in lagna
                        int lagnaTotalStudent1=0, lagnaTotalStudent2=0, lagnaTotalStudent3=0, lagnaTotalStudent4=0, lagnaStudent_intesab=0;
                        // Lagna capacity per saf name, as the sum of faselStudents; a NULL sum
                        // reads as 0.
                        sql = "SELECT saf_name FROM saf ORDER BY saf_id ASC;";
                        pstmt = conn.prepareStatement(sql);
                        rs = pstmt.executeQuery();
                        while (rs.next()){
                            String thisName = rs.getString("saf_name");

                            String sql2 = "SELECT SUM(faselStudents) AS total_in_lagna FROM lagna WHERE saf = ?;";
                            PreparedStatement pstmt2 = conn.prepareStatement(sql2);
                            pstmt2.setString(1, thisName);
                            ResultSet rs2 = pstmt2.executeQuery();
                            if (rs2.next()){
                                if(thisName.equals("الثالث الابتدائي") || thisName.equals("الأول المتوسط") || thisName.equals("الأول الثانوي"))
                                    lagnaTotalStudent1 = rs2.getInt("total_in_lagna");
                                else if(thisName.equals("الرابع الابتدائي") || thisName.equals("الثاني المتوسط") || thisName.equals("الثاني الثانوي"))
                                    lagnaTotalStudent2 = rs2.getInt("total_in_lagna");
                                else if(thisName.equals("الخامس الابتدائي") || thisName.equals("الثالث المتوسط") || thisName.equals("الثالث الثانوي"))
                                    lagnaTotalStudent3 = rs2.getInt("total_in_lagna");
                                else if(thisName.equals("السادس الابتدائي"))
                                    lagnaTotalStudent4 = rs2.getInt("total_in_lagna");
                            }

                            rs2.close();
                            pstmt2.close();
                        }
                        rs.close();
                        pstmt.close();

                        ////////////// count intesab in lagna
                        sql = "SELECT SUM(faselStudents) AS StudentIntesab FROM lagna WHERE saf = ?;";
                        // Capacity of the lagna rows whose saf is the intesab value.
                        pstmt = conn.prepareStatement(sql);
                        pstmt.setString(1, "انتساب");
                        rs = pstmt.executeQuery();
                        if (rs.next())
                            lagnaStudent_intesab = rs.getInt("StudentIntesab");
                        rs.close();
                        pstmt.close();

                        // The checks run in slot order one to four, then intesab. Only the first
                        // mismatch is reported, and in that case nothing is written. Example: slot
                        // one matches but slot two has 80 seats for 82 students, so the dialog
                        // names slot two's saf and the pass stops.
                        if(lagnaTotalStudent1 == safTotalStudent1){
                            if(lagnaTotalStudent2 == safTotalStudent2){
                                if(lagnaTotalStudent3 == safTotalStudent3){
                                    if(lagnaTotalStudent4 == safTotalStudent4){
                                        if(lagnaStudent_intesab == student_intesab){

                                            /////////// get all distinct saf except intesab
                                            List<String> safNames = new ArrayList<>();
                                            // Saf values taken from lagna itself, so each has at
                                            // least one lagna row and n below is never 0.
                                            try (PreparedStatement pstSaf = conn.prepareStatement("SELECT DISTINCT saf FROM lagna WHERE saf != 'انتساب';");
                                                 ResultSet rsSaf = pstSaf.executeQuery()) {
                                                while (rsSaf.next()) safNames.add(rsSaf.getString("saf"));
                                            }

                                            // One UPDATE per student, collected into a batch for
                                            // each saf.
                                            String updateSql = "UPDATE student SET lagnaID = ? WHERE id = ?;";

                                            /////////////////// for each saf
                                            for (String safName : safNames) {
                                                /////////// get committees for  a slected saf
                                                List<java.util.AbstractMap.SimpleEntry<Integer,Integer>> committees = new ArrayList<>();
                                                // Committees of this saf in lagna_id order; position
                                                // k in this list is the committee for alfasel k+1.
                                                try (PreparedStatement pstLag = conn.prepareStatement("SELECT lagna_id, faselStudents FROM lagna WHERE saf = ? ORDER BY lagna_id;")) {
                                                    pstLag.setString(1, safName);
                                                    try (ResultSet rsLag = pstLag.executeQuery()) {
                                                        while (rsLag.next()) committees.add(new java.util.AbstractMap.SimpleEntry<>(rsLag.getInt("lagna_id"), rsLag.getInt("faselStudents")));
                                                    }
                                                }

                                                /////////////// get capacity
                                                int n = committees.size();
                                                // Seats left per committee, starting at
                                                // faselStudents and reduced as students are placed.
                                                int[] remCap = new int[n];
                                                for (int i = 0; i < n; i++) remCap[i] = committees.get(i).getValue();

                                                /////////// get students grouped by fasel for this saf
                                                Map<String,List<Integer>> faselGroups = new HashMap<>();
                                                // Students of this saf with status "انتظام", grouped
                                                // by alfasel. Within each group they stay in seatNum
                                                // order.
                                                try (PreparedStatement pstStu = conn.prepareStatement("SELECT id, alfasel FROM student WHERE status = 'انتظام' AND alsaf = ? ORDER BY seatNum ASC;")) {
                                                    pstStu.setString(1, safName);
                                                    try (ResultSet rsStu = pstStu.executeQuery()) {
                                                        while (rsStu.next()) {
                                                            String fasel = rsStu.getString("alfasel");
                                                            // HashMap keeps no key order, which is why the
                                                            // groups are sorted below.
                                                            faselGroups.computeIfAbsent(fasel, k -> new ArrayList<>()).add(rsStu.getInt("id"));
                                                        }
                                                    }
                                                }

                                                /////////////// the overflow are stored are here
                                                List<Integer> overflow = new ArrayList<>();

                                                //////////////// prepare update statement for this saf
                                                try (PreparedStatement pstUpd = conn.prepareStatement(updateSql)) 
                                                {
                                                    /////////// go for each fasel and assign to thier commit
                                                    List<String> faselOrder = new ArrayList<>(faselGroups.keySet());
                                                    // Groups are sorted by alfasel read as an integer,
                                                    // so "10" comes after "9". alfasel must hold integer
                                                    // text, both for this sort and for the index below.
                                                    Collections.sort(faselOrder, Comparator.comparingInt(Integer::valueOf));
                                                    for (String fasel : faselOrder) {
                                                        List<Integer> studs = faselGroups.get(fasel);
                                                        if (studs == null) continue;

                                                        ////////// determine committee index (alfasel values are 1-based => convert to index)
                                                        int idxCommittee = Integer.parseInt(fasel) - 1;
                                                        if (idxCommittee < 0 || idxCommittee >= n) idxCommittee = Math.min(Math.max(idxCommittee, 0), n - 1);

                                                        // A group fills its committee only up to the seats
                                                        // left; the remaining students go to overflow in the
                                                        // same order.
                                                        int capacity = remCap[idxCommittee];
                                                        int fillCount = Math.min(capacity, studs.size());
                                                        // Example: committees with 30 and 25 seats, fasel 1
                                                        // with 32 students and fasel 2 with 23. Committee
                                                        // one takes 30 students from fasel 1 and the other
                                                        // two go to overflow; committee two takes all 23 and
                                                        // keeps 2 seats free.
                                                        for (int i = 0; i < fillCount; i++) {
                                                            int committeeId = committees.get(idxCommittee).getKey();
                                                            pstUpd.setInt(1, committeeId);
                                                            pstUpd.setInt(2, studs.get(i));
                                                            pstUpd.addBatch();
                                                        }
                                                        remCap[idxCommittee] -= fillCount;

                                                        ////////// for the overflow save it inside of the list
                                                        for (int i = fillCount; i < studs.size(); i++) overflow.add(studs.get(i));
                                                    }

                                                    /////// for the orverflow iterate over committees and fill remaining capacity
                                                    Iterator<Integer> it = overflow.iterator();
                                                    // Overflow students go to committees in lagna_id
                                                    // order, filling whatever seats remain. In the
                                                    // example, committee one has 0 seats left and
                                                    // committee two takes the 2 overflow students, so
                                                    // all 55 are placed.
                                                    for (int i = 0; i < n && it.hasNext(); i++) {
                                                        int lagnaId = committees.get(i).getKey();
                                                        while (remCap[i] > 0 && it.hasNext()) {
                                                            pstUpd.setInt(1, lagnaId);
                                                            pstUpd.setInt(2, it.next());
                                                            pstUpd.addBatch();
                                                            remCap[i]--;
                                                        }
                                                    }

                                                    // The batch for one saf is sent before the next saf
                                                    // starts.
                                                    pstUpd.executeBatch();
                                                }
                                            }

                                            // Intesab students in seatNum order, taken from the
                                            // front of this queue.
                                            Queue<Integer> intesabQueue = new LinkedList<Integer>();
                                            try (PreparedStatement pstI = conn.prepareStatement("SELECT id FROM student WHERE status = 'انتساب' ORDER BY seatNum ASC"); ResultSet rsI = pstI.executeQuery()) {
                                                while (rsI.next()) intesabQueue.add(rsI.getInt("id"));
                                            }
                                            List<java.util.AbstractMap.SimpleEntry<Integer,Integer>> intesabComms = new ArrayList<>();
                                            // Intesab committees in lagna_id order, with their
                                            // faselStudents as capacity; alfasel plays no part
                                            // here.
                                            try (PreparedStatement pstC = conn.prepareStatement("SELECT lagna_id, faselStudents FROM lagna WHERE saf = 'انتساب' ORDER BY lagna_id")) {
                                                try (ResultSet rsC = pstC.executeQuery()) {
                                                    while (rsC.next()) intesabComms.add(new java.util.AbstractMap.SimpleEntry<>(rsC.getInt("lagna_id"), rsC.getInt("faselStudents")));
                                                }
                                            }
                                            // assign in batch
                                            String updatedSql = "UPDATE student SET lagnaID = ? WHERE id = ?;";
                                            try (PreparedStatement pstUpd = conn.prepareStatement(updatedSql)) {
                                                for (java.util.AbstractMap.SimpleEntry<Integer,Integer> entry : intesabComms) {
                                                    int lagnaId = entry.getKey();
                                                    int capacity = entry.getValue();
                                                    // Each committee takes up to its capacity from the
                                                    // queue, and the outer loop stops once the queue is
                                                    // empty. Example: 40 students and committees of 25
                                                    // and 20 seats give 25 and 15.
                                                    for (int c = 0; c < capacity && !intesabQueue.isEmpty(); c++) {
                                                        int studentId = intesabQueue.poll();
                                                        pstUpd.setInt(1, lagnaId);
                                                        pstUpd.setInt(2, studentId);
                                                        pstUpd.addBatch();
                                                    }
                                                    if (intesabQueue.isEmpty()) break;
                                                }
                                                pstUpd.executeBatch();
                                            }
                                            ////////////// distribution ended

                                            sql = "UPDATE code SET distribute_lagna_check = ?;";
                                            pstmt = conn.prepareStatement(sql);
                                            pstmt.setString(1, "YES-F");
                                            pstmt.executeUpdate();
                                            pstmt.close();

                                            // The dialog nodes are built on the worker thread and
                                            // shown through Platform.runLater on the JavaFX
                                            // thread.
                                            Text dilogHeading = new Text("رسالة تأكيد ..");
                                            Text dilogMsg = new Text("تم توزيع جميع اللجان المسجلة ..");
                                            JFXDialogLayout dialogContent = new JFXDialogLayout ();
                                            dialogContent.setHeading(dilogHeading);
                                            dialogContent.setBody(dilogMsg);
                                            dialogContent.getStyleClass().add("dilogContent");
                                            JFXButton close = new JFXButton("اغلاق");
                                            close.setButtonType(JFXButton.ButtonType.RAISED);
                                            dialogContent.setActions(close, new Label("      "));
                                            JFXDialog dialog = new JFXDialog(stackPane, dialogContent, JFXDialog.DialogTransition.CENTER);
                                            close.setOnAction(ev -> dialog.close());
                                            Platform.runLater(new Runnable() {
                                                @Override
                                                public void run() {
                                                    dialog.show();
                                                }
                                            });

                                        }else{

                                            // Intesab totals differ, so the assignments above are
                                            // never reached and nothing is written.
                                            Text dilogHeading = new Text("رسالة تنبيه !!");
                                            Text dilogMsg = new Text("العدد في الانتساب مختلف !!");
                                            JFXDialogLayout dialogContent = new JFXDialogLayout ();
                                            dialogContent.setHeading(dilogHeading);
                                            dialogContent.setBody(dilogMsg);
                                            dialogContent.getStyleClass().add("dilogContent");
                                            JFXButton close = new JFXButton("اغلاق");
                                            close.setButtonType(JFXButton.ButtonType.RAISED);
                                            dialogContent.setActions(close, new Label("      "));
                                            JFXDialog dialog = new JFXDialog(stackPane, dialogContent, JFXDialog.DialogTransition.CENTER);
                                            close.setOnAction(ev -> dialog.close());
                                            Platform.runLater(new Runnable() {
                                                @Override
                                                public void run() {
                                                    dialog.show();
                                                }
                                            });

                                        }

                                    }else{

                                        // Slot four differs; the message names that slot's saf.
                                        Text dilogHeading = new Text("رسالة تنبيه !!");
                                        Text dilogMsg = new Text(" العدد مختلف في الصف " + safNameTitle4 + " !");
                                        JFXDialogLayout dialogContent = new JFXDialogLayout ();
                                        dialogContent.setHeading(dilogHeading);
                                        dialogContent.setBody(dilogMsg);
                                        dialogContent.getStyleClass().add("dilogContent");
                                        JFXButton close = new JFXButton("اغلاق");
                                        close.setButtonType(JFXButton.ButtonType.RAISED);
                                        dialogContent.setActions(close, new Label("      "));
                                        JFXDialog dialog = new JFXDialog(stackPane, dialogContent, JFXDialog.DialogTransition.CENTER);
                                        close.setOnAction(ev -> dialog.close());
                                        Platform.runLater(new Runnable() {
                                            @Override
                                            public void run() {
                                                dialog.show();
                                            }
                                        });

                                    }

                                }else{

                                    Text dilogHeading = new Text("رسالة تنبيه !!");
                                    Text dilogMsg = new Text(" العدد مختلف في الصف " + safNameTitle3 + " !");
                                    JFXDialogLayout dialogContent = new JFXDialogLayout ();
                                    dialogContent.setHeading(dilogHeading);
                                    dialogContent.setBody(dilogMsg);
                                    dialogContent.getStyleClass().add("dilogContent");
                                    JFXButton close = new JFXButton("اغلاق");
                                    close.setButtonType(JFXButton.ButtonType.RAISED);
                                    dialogContent.setActions(close, new Label("      "));
                                    JFXDialog dialog = new JFXDialog(stackPane, dialogContent, JFXDialog.DialogTransition.CENTER);
                                    close.setOnAction(ev -> dialog.close());
                                    Platform.runLater(new Runnable() {
                                        @Override
                                        public void run() {
                                            dialog.show();
                                        }
                                    });

                                }

                            }else{

                                Text dilogHeading = new Text("رسالة تنبيه !!");
                                Text dilogMsg = new Text(" العدد مختلف في الصف " + safNameTitle2 + " !");
                                JFXDialogLayout dialogContent = new JFXDialogLayout ();
                                dialogContent.setHeading(dilogHeading);
                                dialogContent.setBody(dilogMsg);
                                dialogContent.getStyleClass().add("dilogContent");
                                JFXButton close = new JFXButton("اغلاق");
                                close.setButtonType(JFXButton.ButtonType.RAISED);
                                dialogContent.setActions(close, new Label("      "));
                                JFXDialog dialog = new JFXDialog(stackPane, dialogContent, JFXDialog.DialogTransition.CENTER);
                                close.setOnAction(ev -> dialog.close());
                                Platform.runLater(new Runnable() {
                                    @Override
                                    public void run() {
                                        dialog.show();
                                    }
                                });

                            }

                        }else{

                            Text dilogHeading = new Text("رسالة تنبيه !!");
                            Text dilogMsg = new Text(" العدد مختلف في الصف " + safNameTitle1 + " !");
                            JFXDialogLayout dialogContent = new JFXDialogLayout ();
                            dialogContent.setHeading(dilogHeading);
                            dialogContent.setBody(dilogMsg);
                            dialogContent.getStyleClass().add("dilogContent");
                            JFXButton close = new JFXButton("اغلاق");
                            close.setButtonType(JFXButton.ButtonType.RAISED);
                            dialogContent.setActions(close, new Label("      "));
                            JFXDialog dialog = new JFXDialog(stackPane, dialogContent, JFXDialog.DialogTransition.CENTER);
                            close.setOnAction(ev -> dialog.close());
                            Platform.runLater(new Runnable() {
                                @Override
                                public void run() {
                                    dialog.show();
                                }
                            });

                        }
        
                        conn.close();
                    } catch(SQLException e){   
                        // A SQLException ends the pass; its message is shown in a warning dialog.
                        System.out.println(e.getMessage());
                        Platform.runLater(() -> showDatabaseError(e));
                    }
                    // Runs both after the normal path and after a caught SQLException, re-enabling
                    // the buttons and hiding the spinner.
                    Platform.runLater(() -> {
                        loadingSpinner.setVisible(false);
                        lagnaInsertButton.setDisable(false);
                        lagnaEditButton.setDisable(false);
                        lagnaDeleteButton.setDisable(false);
                        lagnaDistributeButton.setDisable(false);
                    });

                } else if(distribute_seat_check.equals("YES-S")){
                    Platform.runLater(() -> {
                        lagnaInsertButton.setDisable(true);
                        lagnaEditButton.setDisable(true);
                        lagnaDeleteButton.setDisable(true);
                        lagnaDistributeButton.setDisable(true);
                        loadingSpinner.setVisible(true);
                    });
                    try{

                        // YES-S runs the same checks as YES-F; only the assignment that follows
                        // them differs.
                        Connection conn = SqliteConnection.connect();
                        if (conn == null){
                            JOptionPane.showMessageDialog(null,"will exit now!!");
                            System.exit(1);
                        }
                        String sql, safNameTitle1="", safNameTitle2="", safNameTitle3="", safNameTitle4="";
                        int safTotalStudent1=0, safTotalStudent2=0, safTotalStudent3=0, safTotalStudent4=0, student_intesab=0;
                        PreparedStatement pstmt;
                        ResultSet rs;
                        
                        sql = "SELECT saf_name FROM saf ORDER BY saf_id ASC;";
                        pstmt = conn.prepareStatement(sql);
                        rs = pstmt.executeQuery();
                        while (rs.next()){
                            String thisName = rs.getString("saf_name");

                            //////////////////////////// add fiels names
                            if(thisName.equals("الثالث الابتدائي") || thisName.equals("الأول المتوسط") || thisName.equals("الأول الثانوي"))
                                safNameTitle1 = thisName;
                            else if(thisName.equals("الرابع الابتدائي") || thisName.equals("الثاني المتوسط") || thisName.equals("الثاني الثانوي"))
                                    safNameTitle2 = thisName;
                            else if(thisName.equals("الخامس الابتدائي") || thisName.equals("الثالث المتوسط") || thisName.equals("الثالث الثانوي"))
                                    safNameTitle3 = thisName;
                            else if(thisName.equals("السادس الابتدائي"))
                                safNameTitle4 = thisName;

                            String sql2 = "SELECT COUNT(*) AS totalStudent FROM student WHERE status = ? AND alsaf = ?;";
                            PreparedStatement pstmt2 = conn.prepareStatement(sql2);
                            pstmt2.setString(1, "انتظام");
                            pstmt2.setString(2, thisName);
                            ResultSet rs2 = pstmt2.executeQuery();
                            if (rs2.next()){
                                if(thisName.equals("الثالث الابتدائي") || thisName.equals("الأول المتوسط") || thisName.equals("الأول الثانوي"))
                                    safTotalStudent1 = rs2.getInt("totalStudent");
                                else if(thisName.equals("الرابع الابتدائي") || thisName.equals("الثاني المتوسط") || thisName.equals("الثاني الثانوي"))
                                    safTotalStudent2 = rs2.getInt("totalStudent");
                                else if(thisName.equals("الخامس الابتدائي") || thisName.equals("الثالث المتوسط") || thisName.equals("الثالث الثانوي"))
                                    safTotalStudent3 = rs2.getInt("totalStudent");
                                else if(thisName.equals("السادس الابتدائي"))
                                    safTotalStudent4 = rs2.getInt("totalStudent");
                            }
                            rs2.close();
                            pstmt2.close();
                        }
                        rs.close();
                        pstmt.close();

                        ////////////// count intesab
                        sql = "SELECT COUNT(*) AS StudentIntesab FROM student WHERE status = ?;";
                        pstmt = conn.prepareStatement(sql);
                        pstmt.setString(1, "انتساب");
                        rs = pstmt.executeQuery();
                        if (rs.next())
                            student_intesab = rs.getInt("StudentIntesab");
                        rs.close();
                        pstmt.close();

                        ////////////// count total students in lagna
                        int lagnaTotalStudent1=0, lagnaTotalStudent2=0, lagnaTotalStudent3=0, lagnaTotalStudent4=0, lagnaStudent_intesab=0;
                        sql = "SELECT saf_name FROM saf ORDER BY saf_id ASC;";
                        pstmt = conn.prepareStatement(sql);
                        rs = pstmt.executeQuery();
                        while (rs.next()){
                            String thisName = rs.getString("saf_name");

                            String sql2 = "SELECT SUM(faselStudents) AS total_in_lagna FROM lagna WHERE saf = ?;";
                            PreparedStatement pstmt2 = conn.prepareStatement(sql2);
                            pstmt2.setString(1, thisName);
                            ResultSet rs2 = pstmt2.executeQuery();
                            if (rs2.next()){
                                if(thisName.equals("الثالث الابتدائي") || thisName.equals("الأول المتوسط") || thisName.equals("الأول الثانوي"))
                                    lagnaTotalStudent1 = rs2.getInt("total_in_lagna");
                                else if(thisName.equals("الرابع الابتدائي") || thisName.equals("الثاني المتوسط") || thisName.equals("الثاني الثانوي"))
                                    lagnaTotalStudent2 = rs2.getInt("total_in_lagna");
                                else if(thisName.equals("الخامس الابتدائي") || thisName.equals("الثالث المتوسط") || thisName.equals("الثالث الثانوي"))
                                    lagnaTotalStudent3 = rs2.getInt("total_in_lagna");
                                else if(thisName.equals("السادس الابتدائي"))
                                    lagnaTotalStudent4 = rs2.getInt("total_in_lagna");
                            }
                            rs2.close();
                            pstmt2.close();
                        }
                        rs.close();
                        pstmt.close();

                        ////////////// count intesab in lagna
                        sql = "SELECT SUM(faselStudents) AS StudentIntesab FROM lagna WHERE saf = ?;";
                        pstmt = conn.prepareStatement(sql);
                        pstmt.setString(1, "انتساب");
                        rs = pstmt.executeQuery();
                        if (rs.next())
                            lagnaStudent_intesab = rs.getInt("StudentIntesab");
                        rs.close();
                        pstmt.close();

                        // Same chain of five checks as in YES-F, stopping at the first mismatch.
                        if((lagnaTotalStudent1 == safTotalStudent1)){
                            if((lagnaTotalStudent2 == safTotalStudent2)){
                                if((lagnaTotalStudent3 == safTotalStudent3)){
                                    if((lagnaTotalStudent4 == safTotalStudent4)){
                                        if(lagnaStudent_intesab == student_intesab){

                                            /////////// get all distinct saf except intesab
                                            List<String> safNames = new ArrayList<>();
                                            try (PreparedStatement pstSaf = conn.prepareStatement("SELECT DISTINCT saf FROM lagna WHERE saf != 'انتساب';");
                                                 ResultSet rsSaf = pstSaf.executeQuery()) {
                                                while (rsSaf.next()) safNames.add(rsSaf.getString("saf"));
                                            }
                                            /////////////////// for each saf
                                            for (String safName : safNames) {

                                                // Running offset into this saf's students. Each
                                                // committee takes the next faselStudents of them,
                                                // ignoring alfasel. Example: committees of 30 and 25
                                                // seats take seatNum positions 0 to 29 and 30 to 54.
                                                int start = 0;
                                                String sql2;
                                                try (PreparedStatement pstLag = conn.prepareStatement("SELECT lagna_id, faselStudents FROM lagna WHERE saf = ? ORDER BY lagna_id;")) {
                                                    pstLag.setString(1, safName);
                                                    try (ResultSet rsLag = pstLag.executeQuery()) {
                                                        while (rsLag.next()) {
                                                            int lagnaID = rsLag.getInt("lagna_id");
                                                            int faselTotal = rsLag.getInt("faselStudents");
                                                            
                                                            // SQLite's LIMIT offset, count form; setFaselNum
                                                            // binds the saf, the offset and the count in that
                                                            // order.
                                                            sql2 = "SELECT id FROM student WHERE status = 'انتظام' AND alsaf = ? ORDER BY seatNum ASC LIMIT ?, ?;";

                                                            setFaselNum(conn, safName, sql2, start, faselTotal, lagnaID);

                                                            // Moves past the students just given to this
                                                            // committee.
                                                            start += faselTotal;
                                                        }
                                                    }
                                                }
                                            }

                                            // Intesab assignment works the same way as in YES-F.
                                            Queue<Integer> intesabQueue = new LinkedList<Integer>();
                                            try (PreparedStatement pstI = conn.prepareStatement("SELECT id FROM student WHERE status = 'انتساب' ORDER BY seatNum ASC"); ResultSet rsI = pstI.executeQuery()) {
                                                while (rsI.next()) intesabQueue.add(rsI.getInt("id"));
                                            }
                                            List<java.util.AbstractMap.SimpleEntry<Integer,Integer>> intesabComms = new ArrayList<>();
                                            try (PreparedStatement pstC = conn.prepareStatement("SELECT lagna_id, faselStudents FROM lagna WHERE saf = 'انتساب' ORDER BY lagna_id")) {
                                                try (ResultSet rsC = pstC.executeQuery()) {
                                                    while (rsC.next()) intesabComms.add(new java.util.AbstractMap.SimpleEntry<>(rsC.getInt("lagna_id"), rsC.getInt("faselStudents")));
                                                }
                                            }
                                            // assign in batch
                                            String updateSql = "UPDATE student SET lagnaID = ? WHERE id = ?;";
                                            try (PreparedStatement pstUpd = conn.prepareStatement(updateSql)) {
                                                for (java.util.AbstractMap.SimpleEntry<Integer,Integer> entry : intesabComms) {
                                                    int lagnaId = entry.getKey();
                                                    int capacity = entry.getValue();
                                                    for (int c = 0; c < capacity && !intesabQueue.isEmpty(); c++) {
                                                        int studentId = intesabQueue.poll();
                                                        pstUpd.setInt(1, lagnaId);
                                                        pstUpd.setInt(2, studentId);
                                                        pstUpd.addBatch();
                                                    }
                                                    if (intesabQueue.isEmpty()) break;
                                                }
                                                pstUpd.executeBatch();
                                            }
                                            ////////////// distribution ended

                                            sql = "UPDATE code SET distribute_lagna_check = ?;";
                                            // Records YES-S as the mode of this distribution.
                                            pstmt = conn.prepareStatement(sql);
                                            pstmt.setString(1, "YES-S");
                                            pstmt.executeUpdate();
                                            pstmt.close();

                                            Text dilogHeading = new Text("رسالة تأكيد ..");
                                            Text dilogMsg = new Text("تم توزيع جميع اللجان المسجلة ..");
                                            JFXDialogLayout dialogContent = new JFXDialogLayout ();
                                            dialogContent.setHeading(dilogHeading);
                                            dialogContent.setBody(dilogMsg);
                                            dialogContent.getStyleClass().add("dilogContent");
                                            JFXButton close = new JFXButton("اغلاق");
                                            close.setButtonType(JFXButton.ButtonType.RAISED);
                                            dialogContent.setActions(close, new Label("      "));
                                            JFXDialog dialog = new JFXDialog(stackPane, dialogContent, JFXDialog.DialogTransition.CENTER);
                                            close.setOnAction(ev -> dialog.close());
                                            Platform.runLater(new Runnable() {
                                                @Override
                                                public void run() {
                                                    dialog.show();
                                                }
                                            });

                                        }else{

                                            Text dilogHeading = new Text("رسالة تنبيه !!");
                                            Text dilogMsg = new Text("العدد في الانتساب مختلف !!");
                                            JFXDialogLayout dialogContent = new JFXDialogLayout ();
                                            dialogContent.setHeading(dilogHeading);
                                            dialogContent.setBody(dilogMsg);
                                            dialogContent.getStyleClass().add("dilogContent");
                                            JFXButton close = new JFXButton("اغلاق");
                                            close.setButtonType(JFXButton.ButtonType.RAISED);
                                            dialogContent.setActions(close, new Label("      "));
                                            JFXDialog dialog = new JFXDialog(stackPane, dialogContent, JFXDialog.DialogTransition.CENTER);
                                            close.setOnAction(ev -> dialog.close());
                                            Platform.runLater(new Runnable() {
                                                @Override
                                                public void run() {
                                                    dialog.show();
                                                }
                                            });
                                        }
                                    }else{

                                        Text dilogHeading = new Text("رسالة تنبيه !!");
                                        Text dilogMsg = new Text(" العدد مختلف في الصف " + safNameTitle4 + " !");
                                        JFXDialogLayout dialogContent = new JFXDialogLayout ();
                                        dialogContent.setHeading(dilogHeading);
                                        dialogContent.setBody(dilogMsg);
                                        dialogContent.getStyleClass().add("dilogContent");
                                        JFXButton close = new JFXButton("اغلاق");
                                        close.setButtonType(JFXButton.ButtonType.RAISED);
                                        dialogContent.setActions(close, new Label("      "));
                                        JFXDialog dialog = new JFXDialog(stackPane, dialogContent, JFXDialog.DialogTransition.CENTER);
                                        close.setOnAction(ev -> dialog.close());
                                        Platform.runLater(new Runnable() {
                                            @Override
                                            public void run() {
                                                dialog.show();
                                            }
                                        });

                                    }

                                }else{

                                    Text dilogHeading = new Text("رسالة تنبيه !!");
                                    Text dilogMsg = new Text(" العدد مختلف في الصف " + safNameTitle3 + " !");
                                    JFXDialogLayout dialogContent = new JFXDialogLayout ();
                                    dialogContent.setHeading(dilogHeading);
                                    dialogContent.setBody(dilogMsg);
                                    dialogContent.getStyleClass().add("dilogContent");
                                    JFXButton close = new JFXButton("اغلاق");
                                    close.setButtonType(JFXButton.ButtonType.RAISED);
                                    dialogContent.setActions(close, new Label("      "));
                                    JFXDialog dialog = new JFXDialog(stackPane, dialogContent, JFXDialog.DialogTransition.CENTER);
                                    close.setOnAction(ev -> dialog.close());
                                    Platform.runLater(new Runnable() {
                                        @Override
                                        public void run() {
                                            dialog.show();
                                        }
                                    });

                                }

                            }else{

                                Text dilogHeading = new Text("رسالة تنبيه !!");
                                Text dilogMsg = new Text(" العدد مختلف في الصف " + safNameTitle2 + " !");
                                JFXDialogLayout dialogContent = new JFXDialogLayout ();
                                dialogContent.setHeading(dilogHeading);
                                dialogContent.setBody(dilogMsg);
                                dialogContent.getStyleClass().add("dilogContent");
                                JFXButton close = new JFXButton("اغلاق");
                                close.setButtonType(JFXButton.ButtonType.RAISED);
                                dialogContent.setActions(close, new Label("      "));
                                JFXDialog dialog = new JFXDialog(stackPane, dialogContent, JFXDialog.DialogTransition.CENTER);
                                close.setOnAction(ev -> dialog.close());
                                Platform.runLater(new Runnable() {
                                    @Override
                                    public void run() {
                                        dialog.show();
                                    }
                                });

                            }

                        }else{

                            Text dilogHeading = new Text("رسالة تنبيه !!");
                            Text dilogMsg = new Text(" العدد مختلف في الصف " + safNameTitle1 + " !");
                            JFXDialogLayout dialogContent = new JFXDialogLayout ();
                            dialogContent.setHeading(dilogHeading);
                            dialogContent.setBody(dilogMsg);
                            dialogContent.getStyleClass().add("dilogContent");
                            JFXButton close = new JFXButton("اغلاق");
                            close.setButtonType(JFXButton.ButtonType.RAISED);
                            dialogContent.setActions(close, new Label("      "));
                            JFXDialog dialog = new JFXDialog(stackPane, dialogContent, JFXDialog.DialogTransition.CENTER);
                            close.setOnAction(ev -> dialog.close());
                            Platform.runLater(new Runnable() {
                                @Override
                                public void run() {
                                    dialog.show();
                                }
                            });

                        }
        
                        conn.close();
                    }
                    catch(SQLException e){   
                        System.out.println(e.getMessage());
                        Platform.runLater(() -> showDatabaseError(e));
                    }
                    Platform.runLater(() -> {
                        loadingSpinner.setVisible(false);
                        lagnaInsertButton.setDisable(false);
                        lagnaEditButton.setDisable(false);
                        lagnaDeleteButton.setDisable(false);
                        lagnaDistributeButton.setDisable(false);
                    });

                } else if(distribute_seat_check.equals("YES-L")){
                    Platform.runLater(() -> {
                        lagnaInsertButton.setDisable(true);
                        lagnaEditButton.setDisable(true);
                        lagnaDeleteButton.setDisable(true);
                        lagnaDistributeButton.setDisable(true);
                        loadingSpinner.setVisible(true);
                    });
                    try{

                        // YES-L checks only the four slots: there is no intesab check and no
                        // status filter.
                        Connection conn = SqliteConnection.connect();
                        if (conn == null){
                            JOptionPane.showMessageDialog(null,"will exit now!!");
                            System.exit(1);
                        }
                        String sql, safNameTitle1="", safNameTitle2="", safNameTitle3="", safNameTitle4="";
                        int safTotalStudent1=0, safTotalStudent2=0, safTotalStudent3=0, safTotalStudent4=0;
                        PreparedStatement pstmt;
                        ResultSet rs;
                        
                        sql = "SELECT saf_name FROM saf ORDER BY saf_id ASC;";
                        pstmt = conn.prepareStatement(sql);
                        rs = pstmt.executeQuery();
                        while (rs.next()){
                            
                            String thisName = rs.getString("saf_name");
                            //////////////////////////// add fiels names
                            if(thisName.equals("الثالث الابتدائي") || thisName.equals("الأول المتوسط") || thisName.equals("الأول الثانوي"))
                                safNameTitle1 = thisName;
                            else if(thisName.equals("الرابع الابتدائي") || thisName.equals("الثاني المتوسط") || thisName.equals("الثاني الثانوي"))
                                safNameTitle2 = thisName;
                            else if(thisName.equals("الخامس الابتدائي") || thisName.equals("الثالث المتوسط") || thisName.equals("الثالث الثانوي"))
                                safNameTitle3 = thisName;
                            else if(thisName.equals("السادس الابتدائي"))
                                safNameTitle4 = thisName;

                            // Counts every student with this alsaf whatever the status, matching
                            // lagna_studentRecent.
                            sql = "SELECT COUNT(*) AS totalStudent FROM student WHERE alsaf = ?;";
                            pstmt = conn.prepareStatement(sql);
                            pstmt.setString(1, thisName);
                            ResultSet rs2 = pstmt.executeQuery();
                            // COUNT(*) always yields one row, so next() always lands on a row
                            // here.
                            rs2.next();
                            if(thisName.equals("الثالث الابتدائي") || thisName.equals("الأول المتوسط") || thisName.equals("الأول الثانوي"))
                                safTotalStudent1 = rs2.getInt("totalStudent");
                            else if(thisName.equals("الرابع الابتدائي") || thisName.equals("الثاني المتوسط") || thisName.equals("الثاني الثانوي"))
                                safTotalStudent2 = rs2.getInt("totalStudent");
                            else if(thisName.equals("الخامس الابتدائي") || thisName.equals("الثالث المتوسط") || thisName.equals("الثالث الثانوي"))
                                safTotalStudent3 = rs2.getInt("totalStudent");
                            else if(thisName.equals("السادس الابتدائي"))
                                safTotalStudent4 = rs2.getInt("totalStudent");

                        }
                        rs.close();
                        pstmt.close();

                        int lagnaTotalStudent1=0, lagnaTotalStudent2=0, lagnaTotalStudent3=0, lagnaTotalStudent4=0;
                        // Sums of the four slot columns over all lagna rows, compared slot by slot
                        // with the counts above.
                        sql = "SELECT SUM(lagnaFirstSaf) AS total1, SUM(lagnaSecondSaf) AS total2, SUM(lagnaThirdSaf) AS total3, SUM(lagnaFourthSaf) AS total4 FROM lagna;";
                        pstmt = conn.prepareStatement(sql);
                        rs = pstmt.executeQuery();

                        if (rs.next()){
                            lagnaTotalStudent1 = rs.getInt("total1");
                            lagnaTotalStudent2 = rs.getInt("total2");
                            lagnaTotalStudent3 = rs.getInt("total3");
                            lagnaTotalStudent4 = rs.getInt("total4");
                        }

                        rs.close();
                        pstmt.close();

                        // The first mismatching slot is reported, in slot order, and nothing is
                        // written.
                        if((lagnaTotalStudent1 == safTotalStudent1)){
                            if((lagnaTotalStudent2 == safTotalStudent2)){
                                if((lagnaTotalStudent3 == safTotalStudent3)){
                                    if((lagnaTotalStudent4 == safTotalStudent4)){

                                            // Every lagna row in lagna_id order; for each row,
                                            // every saf slot takes its next slice of students.
                                            sql= "SELECT * FROM lagna ORDER BY lagna_id ASC;";
                                            pstmt = conn.prepareStatement(sql);
                                            rs = pstmt.executeQuery();

                                            // Running offsets per slot into the students of that
                                            // slot's saf, ordered by seatNum.
                                            int start1 = 0, start2 = 0, start3 = 0, start4 = 0;

                                            while (rs.next()) {
                                                String sql2;
                                                ResultSet rs2;

                                                int lagna_id = rs.getInt("lagna_id");

                                                // The saf table is read again for each lagna row. A
                                                // slot whose saf is missing from the table is never
                                                // assigned.
                                                sql = "SELECT saf_name FROM saf ORDER BY saf_id ASC;";
                                                pstmt = conn.prepareStatement(sql);
                                                rs2 = pstmt.executeQuery();
                                                while(rs2.next()) {
                                                    String thisName = rs2.getString("saf_name");

                                                    int studentNum1, studentNum2, studentNum3, studentNum4;
                                                    String sql1, sql3, sql4;

                                                    //////////////////////////// add fiels names
                                                    if(thisName.equals("الثالث الابتدائي") || thisName.equals("الأول المتوسط") || thisName.equals("الأول الثانوي")) {
                                                        
                                                        // This row's slot-one count is the slice length.
                                                        // Example: lagna 1 with 10 and lagna 2 with 12 give
                                                        // lagna 1 positions 0 to 9 and lagna 2 positions 10
                                                        // to 21.
                                                        studentNum1 = rs.getInt("lagnaFirstSaf");
                                                        // SQLite matches table names without regard to case,
                                                        // so Student names the student table. There is no
                                                        // status filter, so intesab students are included.
                                                        sql1 = "SELECT id FROM Student WHERE alsaf = ? ORDER BY seatNum ASC limit ?, ?;";
                                                        setLagnaNum(conn, sql1, thisName, start1, studentNum1, lagna_id);
                                                    }
                                                    else if(thisName.equals("الرابع الابتدائي") || thisName.equals("الثاني المتوسط") || thisName.equals("الثاني الثانوي")) {
                                                        
                                                        studentNum2 = rs.getInt("lagnaSecondSaf");
                                                        sql2 = "SELECT id FROM Student WHERE alsaf = ? ORDER BY seatNum ASC limit ?, ?;";
                                                        setLagnaNum(conn, sql2, thisName, start2, studentNum2, lagna_id);
                                                    }
                                                    else if(thisName.equals("الخامس الابتدائي") || thisName.equals("الثالث المتوسط") || thisName.equals("الثالث الثانوي")) {
                                                        
                                                        studentNum3 = rs.getInt("lagnaThirdSaf");
                                                        sql3 = "SELECT id FROM Student WHERE alsaf = ? ORDER BY seatNum ASC limit ?, ?;";
                                                        setLagnaNum(conn, sql3, thisName, start3, studentNum3, lagna_id);
                                                    }
                                                    else if(thisName.equals("السادس الابتدائي")) {
                                                        
                                                        studentNum4 = rs.getInt("lagnaFourthSaf");
                                                        sql4 = "SELECT id FROM Student WHERE alsaf = ? ORDER BY seatNum ASC limit ?, ?;";
                                                        setLagnaNum(conn, sql4, thisName, start4, studentNum4, lagna_id);
                                                    }

                                                }

                                                rs2.close();
                                                pstmt.close();

                                                // The offsets advance by this row's own counts once
                                                // every saf of the row has been handled.
                                                start1 = start1 + rs.getInt("lagnaFirstSaf");
                                                start2 = start2 + rs.getInt("lagnaSecondSaf");
                                                start3 = start3 + rs.getInt("lagnaThirdSaf");
                                                start4 = start4 + rs.getInt("lagnaFourthSaf");
                                            }

                                            rs.close();
                                            pstmt.close();

                                            sql = "UPDATE code SET distribute_lagna_check = ?;";
                                            pstmt = conn.prepareStatement(sql);
                                            pstmt.setString(1, "YES-L");
                                            pstmt.executeUpdate();
                                            pstmt.close();

                                            // Closed here on success. The close at the end of the
                                            // try then runs on an already closed connection, which
                                            // JDBC treats as a no-op.
                                            conn.close();
                                            
                                            ////////////// distribution ended
                                            
                                            Text dilogHeading = new Text("رسالة تأكيد ..");
                                            Text dilogMsg = new Text("تم توزيع جميع اللجان المسجلة ..");
                                            JFXDialogLayout dialogContent = new JFXDialogLayout ();
                                            dialogContent.setHeading(dilogHeading);
                                            dialogContent.setBody(dilogMsg);
                                            dialogContent.getStyleClass().add("dilogContent");
                                            JFXButton close = new JFXButton("اغلاق");
                                            close.setButtonType(JFXButton.ButtonType.RAISED);
                                            dialogContent.setActions(close, new Label("      "));
                                            JFXDialog dialog = new JFXDialog(stackPane, dialogContent, JFXDialog.DialogTransition.CENTER);
                                            close.setOnAction(ev -> dialog.close());
                                            Platform.runLater(new Runnable() {
                                                @Override
                                                public void run() {
                                                    dialog.show();
                                                }
                                            });

                                    }else{

                                        Text dilogHeading = new Text("رسالة تنبيه !!");
                                        Text dilogMsg = new Text(" العدد مختلف في الصف " + safNameTitle4 + " !");
                                        JFXDialogLayout dialogContent = new JFXDialogLayout ();
                                        dialogContent.setHeading(dilogHeading);
                                        dialogContent.setBody(dilogMsg);
                                        dialogContent.getStyleClass().add("dilogContent");
                                        JFXButton close = new JFXButton("اغلاق");
                                        close.setButtonType(JFXButton.ButtonType.RAISED);
                                        dialogContent.setActions(close, new Label("      "));
                                        JFXDialog dialog = new JFXDialog(stackPane, dialogContent, JFXDialog.DialogTransition.CENTER);
                                        close.setOnAction(ev -> dialog.close());
                                        Platform.runLater(new Runnable() {
                                            @Override
                                            public void run() {
                                                dialog.show();
                                            }
                                        });
                                    }

                                }else{

                                    Text dilogHeading = new Text("رسالة تنبيه !!");
                                    Text dilogMsg = new Text(" العدد مختلف في الصف " + safNameTitle3 + " !");
                                    JFXDialogLayout dialogContent = new JFXDialogLayout ();
                                    dialogContent.setHeading(dilogHeading);
                                    dialogContent.setBody(dilogMsg);
                                    dialogContent.getStyleClass().add("dilogContent");
                                    JFXButton close = new JFXButton("اغلاق");
                                    close.setButtonType(JFXButton.ButtonType.RAISED);
                                    dialogContent.setActions(close, new Label("      "));
                                    JFXDialog dialog = new JFXDialog(stackPane, dialogContent, JFXDialog.DialogTransition.CENTER);
                                    close.setOnAction(ev -> dialog.close());
                                    Platform.runLater(new Runnable() {
                                        @Override
                                        public void run() {
                                            dialog.show();
                                        }
                                    });

                                }

                            }else{

                                Text dilogHeading = new Text("رسالة تنبيه !!");
                                Text dilogMsg = new Text(" العدد مختلف في الصف " + safNameTitle2 + " !");
                                JFXDialogLayout dialogContent = new JFXDialogLayout ();
                                dialogContent.setHeading(dilogHeading);
                                dialogContent.setBody(dilogMsg);
                                dialogContent.getStyleClass().add("dilogContent");
                                JFXButton close = new JFXButton("اغلاق");
                                close.setButtonType(JFXButton.ButtonType.RAISED);
                                dialogContent.setActions(close, new Label("      "));
                                JFXDialog dialog = new JFXDialog(stackPane, dialogContent, JFXDialog.DialogTransition.CENTER);
                                close.setOnAction(ev -> dialog.close());
                                Platform.runLater(new Runnable() {
                                    @Override
                                    public void run() {
                                        dialog.show();
                                    }
                                });

                            }

                        }else{

                            Text dilogHeading = new Text("رسالة تنبيه !!");
                            Text dilogMsg = new Text(" العدد مختلف في الصف " + safNameTitle1 + " !");
                            JFXDialogLayout dialogContent = new JFXDialogLayout ();
                            dialogContent.setHeading(dilogHeading);
                            dialogContent.setBody(dilogMsg);
                            dialogContent.getStyleClass().add("dilogContent");
                            JFXButton close = new JFXButton("اغلاق");
                            close.setButtonType(JFXButton.ButtonType.RAISED);
                            dialogContent.setActions(close, new Label("      "));
                            JFXDialog dialog = new JFXDialog(stackPane, dialogContent, JFXDialog.DialogTransition.CENTER);
                            close.setOnAction(ev -> dialog.close());
                            Platform.runLater(new Runnable() {
                                @Override
                                public void run() {
                                    dialog.show();
                                }
                            });

                        }

                        conn.close();
                    } catch (SQLException e) {
                        System.out.println(e.getMessage());
                        Platform.runLater(() -> showDatabaseError(e));
                    }
                    Platform.runLater(() -> {
                        loadingSpinner.setVisible(false);
                        lagnaInsertButton.setDisable(false);
                        lagnaEditButton.setDisable(false);
                        lagnaDeleteButton.setDisable(false);
                        lagnaDistributeButton.setDisable(false);
                    });
                }
            }
        }).start();
    }
    

    // Assigns every student returned by the given query to the given lagna. A failure is passed
    // on, so the distribution pass ends with its warning instead of reporting success.
    private void setFaselNum(Connection conn, String safName, String sql, int start, int faselTotal, int lagnaID) throws SQLException {
        try {
            // sql must have three placeholders, for saf name, offset and count, in that order. A
            // count of 0 returns no rows and changes nothing.
            PreparedStatement pstmt = conn.prepareStatement(sql);                   
            pstmt.setString(1, safName);
            pstmt.setInt(2, start);
            pstmt.setInt(3, faselTotal);
            
            ResultSet rs = pstmt.executeQuery();
            
            // Each returned student gets its own UPDATE, executed at once and not batched.
            while (rs.next()) {
                
                 sql = "Update student set lagnaID = ? WHERE id = ?;";
                 pstmt = conn.prepareStatement(sql);
                 pstmt.setInt(1,  lagnaID);
                 // The id is read as text and bound as text.
                 pstmt.setString(2, rs.getString("id"));
                 pstmt.executeUpdate();
                 pstmt.close();
                  
            }
            rs.close();
            pstmt.close();
            
        } catch (SQLException e) {
            System.out.println(e.getMessage());
            throw e;
        }
    }   
    
    // Assigns every student returned by the given query to the given lagna. A failure is passed
    // on, so the distribution pass ends with its warning instead of reporting success.
    private void setLagnaNum(Connection conn, String sql, String safName, int start, int studentNum, int lagna_id) throws SQLException {
        try {
            
            // Same placeholder order as setFaselNum (saf name, offset, count), although this
            // method takes sql before the saf name.
            PreparedStatement pstmt = conn.prepareStatement(sql);                   
            pstmt.setString(1, safName);
            pstmt.setInt(2, start);
            pstmt.setInt(3, studentNum);
            
            ResultSet rs = pstmt.executeQuery();
            
            while (rs.next()) {
                
                 sql = "Update student set lagnaID = ? WHERE id = ?;";
                 pstmt = conn.prepareStatement(sql);
                 pstmt.setInt(1,  lagna_id);
                 pstmt.setString(2, rs.getString("id"));
                 pstmt.executeUpdate();
                 pstmt.close();
                  
            }
            rs.close();
            pstmt.close();
            
        } catch (SQLException e) {
            System.out.println(e.getMessage());
            throw e;
        }
    }
    
    private static void closeLagnaDownDialog(JFXDialog dialog, ActionEvent e)
    {
        dialog.close();
    }
    
    private static void closeLagnaUpDialog(JFXDialog dialog, ActionEvent e)
    {
        dialog.close();
    }
    
    private static void closeDeleteNoSelectionAlert(JFXDialog dialog, ActionEvent ev)
    {
        dialog.close();
    }
    
    private static void closeDeleteDialogCancel(JFXDialog dialog, ActionEvent e)
    {
        dialog.close();
    }
    
    /**
     * Deletes the row by id, removes the same object from the table items and recounts with
     * lagna_studentRecent. The other rows keep their ids, so a gap stays until the next reorder
     * renumbers them.
     */
    private void deleteLagnaAndRefreshLagnaStudents(ModelLagnaTable lagna, JFXDialog dialog, ActionEvent e)
    {
    	try {
             Connection conn = SqliteConnection.connect();
             if(conn == null) {
                 JOptionPane.showMessageDialog(null, "will exit now!!");
                 System.exit(1);
             }
             String sql = "Delete FROM lagna where lagna_id = ?;";
             PreparedStatement pstmt = conn.prepareStatement(sql);
             pstmt.setInt(1, lagna.getId());
             pstmt.executeUpdate();
             pstmt.close();
          
             // Removing the object from items drops it from oblist without a reload.
             lagnaTable.getItems().remove(lagna);
             
             lagna_studentRecent(conn);
             
             conn.close();
             
             // The confirm dialog closes only when every step has succeeded. After a SQLException
             // it stays open and the error is only printed.
             dialog.close();
             
    	} catch (SQLException ex) {
            System.out.println(ex.getMessage());
             
        }
    }
    
    private static void closeSeparatedModeDeleteDialog(JFXDialog dialog, ActionEvent e)
    {
        dialog.close();
    }
    
    /**
     * YES-S delete: the same steps as the YES-L delete, but it recounts with fasel_studentRecent,
     * so the intesab label is refreshed too.
     */
    private void deleteLagnaAndRefreshFaselStudents(ModelLagnaTable lagna, JFXDialog dialog, ActionEvent e)
    {
    	try {
             Connection conn = SqliteConnection.connect();
             if(conn == null) {
                 JOptionPane.showMessageDialog(null, "will exit now!!");
                 System.exit(1);
            }
            String sql = "Delete FROM lagna where lagna_id = ?;";
            PreparedStatement pstmt = conn.prepareStatement(sql);
            pstmt.setInt(1, lagna.getId());
            pstmt.executeUpdate();
            pstmt.close();
         
            lagnaTable.getItems().remove(lagna);
            
            fasel_studentRecent(conn);
            
            conn.close();
            
            dialog.close();
            
    	} catch (SQLException ex) {
            System.out.println(ex.getMessage());
            
        }
    }
    
    private static void closeFullModeDeleteDialog(JFXDialog dialog, ActionEvent e)
    {
        dialog.close();
    }
    
    /**
     * YES-F delete; its steps match the YES-S delete.
     */
    private void deleteFullModeLagna(ModelLagnaTable lagna, JFXDialog dialog, ActionEvent e)
    {
    	 try {
             Connection conn = SqliteConnection.connect();
             if(conn == null) {
                 JOptionPane.showMessageDialog(null, "will exit now!!");
                 System.exit(1);
             }
             String sql = "Delete FROM lagna where lagna_id = ?;";
             PreparedStatement pstmt = conn.prepareStatement(sql);
             pstmt.setInt(1, lagna.getId());
             pstmt.executeUpdate();
             pstmt.close();
   
             lagnaTable.getItems().remove(lagna);
             
             fasel_studentRecent(conn);
             
             conn.close();
             
             dialog.close();
             
    	} catch (SQLException ex) {
    		System.out.println(ex.getMessage());
            
        }
    }
    
    
    private static void closeEditNoSelectionAlert(JFXDialog dialog, ActionEvent ev)
    {
        dialog.close();
    }
    
    private static void closeEditDialogCancel(JFXDialog dialog, ActionEvent e)
    {
        dialog.close();
    }
    

    /**
     * YES-L edit save: checks the fields, requires the total to equal the slot sum, then writes
     * all seven columns by the row's id, reloads the table and recounts.
     */
    private void saveLagnaWithSafs(TextField inputName, TextField inputMaqr, TextField inputTotal, TextField inputFirstSaf, TextField inputSecondSaf, TextField inputThirdSaf,TextField inputFourthSaf, ModelLagnaTable lagna, Connection conn, JFXDialog dialog, ActionEvent e)
    {
        // Name and maqr must be non-blank after trimming.
        String name = inputName.getText().trim();
        String maqr = inputMaqr.getText().trim();
        

            // Each count must be non-empty and digits only after trimming, so a sign or a negative
            // value is refused. A digit string too long for an int passes this check but makes
            // Integer.valueOf throw NumberFormatException.
            if (
                    name != null && !name.isEmpty() &&
                    maqr != null && !maqr.isEmpty() &&
                    inputTotal.getText().trim() != null && !inputTotal.getText().trim().isEmpty() && inputTotal.getText().trim().matches("[0-9]*") &&
                    inputFirstSaf.getText().trim() != null && !inputFirstSaf.getText().trim().isEmpty() && inputFirstSaf.getText().trim().matches("[0-9]*") &&
                    inputSecondSaf.getText().trim() != null && !inputSecondSaf.getText().trim().isEmpty() && inputSecondSaf.getText().trim().matches("[0-9]*") &&
                    inputThirdSaf.getText().trim() != null && !inputThirdSaf.getText().trim().isEmpty() && inputThirdSaf.getText().trim().matches("[0-9]*") &&
                    inputFourthSaf.getText().trim() != null && !inputFourthSaf.getText().trim().isEmpty() && inputFourthSaf.getText().trim().matches("[0-9]*")

            ) {

            	int total = Integer.valueOf(inputTotal.getText().trim());
                int total1 = Integer.valueOf(inputFirstSaf.getText().trim());
                int total2 = Integer.valueOf(inputSecondSaf.getText().trim());
                int total3 = Integer.valueOf(inputThirdSaf.getText().trim());
                int total4 = Integer.valueOf(inputFourthSaf.getText().trim());

                // Example: slots of 10, 5, 0 and 0 require a total of exactly 15.
                int totalAll = total1 + total2 + total3 + total4;

                // the lagna total must equal the sum of its saf counts
                if (total == totalAll) {

                	// The model is changed before the update runs. If the update throws, the table
                	// is reloaded from the database, so the row shows the stored values again.
                	lagna.setName(name);
                	lagna.setMaqr(maqr);
                	lagna.setLagnaFirstSaf(total1);
                	lagna.setLagnaSecondSaf(total2);
                    lagna.setLagnaThirdSaf(total3);
                    lagna.setLagnaFourthSaf(total4);
                    lagna.setLagnaStudents(total);


                    try {
                        String sql = "Update lagna set lagna_name = ?, maqr = ?,"
                                + " lagnaFirstSaf = ?, lagnaSecondSaf = ?, lagnaThirdSaf = ?,"
                                + " lagnaFourthSaf = ? , lagnaStudents = ? where lagna_id = ?;";
                        PreparedStatement pstmt = conn.prepareStatement(sql);

                        pstmt.setString(1, lagna.getName());
                        pstmt.setString(2, lagna.getMaqr());
                        pstmt.setInt(3, lagna.getLagnaFirstSaf());
                        pstmt.setInt(4, lagna.getLagnaSecondSaf());
                        pstmt.setInt(5, lagna.getLagnaThirdSaf());
                        pstmt.setInt(6, lagna.getLagnaFourthSaf());
                        pstmt.setInt(7, lagna.getLagnaStudents());
                        pstmt.setInt(8, lagna.getId());

                        pstmt.executeUpdate();
                        pstmt.close();

                        // The reload replaces the row objects, so the lagna object edited above is
                        // no longer in the table.
                        showTableView(conn);
                        
                        lagna_studentRecent(conn);



                        // The connection from the edit handler is closed here on success.
                        conn.close();

                        dialog.close();                         
                        
                    } catch (SQLException ex) {
                        System.out.println(ex.getMessage());
                        showDatabaseError(ex);
                    }

                } else {
                    // The total differs from the slot sum: a warning opens on top of the edit
                    // dialog, which stays open.
                    Text dilogHeading2 = new Text("رسالة تنبيه !!");
                    Text dilogMsg = new Text(" طلاب اللجنة الكلي لا يساوي مجموع طلاب الصفوف !");
                    JFXDialogLayout dialogContent2 = new JFXDialogLayout();
                    dialogContent2.setHeading(dilogHeading2);
                    dialogContent2.setBody(dilogMsg);
                    dialogContent2.getStyleClass().add("dilogContent");
                    JFXButton close = new JFXButton("اغلاق");
                    close.setButtonType(JFXButton.ButtonType.RAISED);
                    dialogContent2.setActions(close, new Label("      "));
    
                    JFXDialog dialog2 = new JFXDialog(stackPane, dialogContent2, JFXDialog.DialogTransition.CENTER);
    
                    close.setOnAction(ev -> dialog2.close());
    
                    dialog2.show();
                }


            } else {
                // An invalid field: a warning is shown and the edit dialog stays open for
                // correction.
                Text dilogHeading2 = new Text("رسالة تنبيه !!");
                Text dilogMsg = new Text(" ادخلت قيمة غير صحيحة في احد الحقول !");
                JFXDialogLayout dialogContent2 = new JFXDialogLayout();
                dialogContent2.setHeading(dilogHeading2);
                dialogContent2.setBody(dilogMsg);
                dialogContent2.getStyleClass().add("dilogContent");
                JFXButton close = new JFXButton("اغلاق");
                close.setButtonType(JFXButton.ButtonType.RAISED);
                dialogContent2.setActions(close, new Label("      "));

                JFXDialog dialog2 = new JFXDialog(stackPane, dialogContent2, JFXDialog.DialogTransition.CENTER);

                close.setOnAction(ev -> dialog2.close());

                dialog2.show();
            }     


    }
    
    
    
    /**
     * Lowers the field by one but not below 0. The change fires the field's listener, which moves
     * the total too.
     */
    private static void decrementFourthSaf(TextField inputFourthSaf, ActionEvent e)
    {
        // The text is parsed without trimming, so leading or trailing spaces make it throw
        // NumberFormatException.
        int temp = Integer.valueOf(inputFourthSaf.getText());
        if (temp > 0) {
            temp--;
            inputFourthSaf.setText(temp + "");
        }
    }

    /**
     * Raises the field by one with no upper limit; its listener then raises the total by one.
     */
    private static void incrementFourthSaf(TextField inputFourthSaf, ActionEvent e)
    {
        int temp = Integer.valueOf(inputFourthSaf.getText());
        temp++;
        inputFourthSaf.setText(temp + "");
    }

    // keeps the total in step with a changed saf count
    private static void adjustTotalOnChangeFourth(TextField inputTotal, ObservableValue observable, String oldValue, String newValue)
    {
        // Example: total 15, old 5, new 6 gives 15 - 5 = 10, then 10 + 6 = 16. An emptied field
        // passes "" as newValue, which throws here and leaves the total unchanged.
        int tempTotal = Integer.valueOf(inputTotal.getText()) - Integer.valueOf(oldValue);
        tempTotal += Integer.valueOf(newValue);
        inputTotal.setText(tempTotal + "");

    }

    /**
     * Third-slot minus for the YES-L forms, with the same floor at 0.
     */
    private static void decrementThirdSaf(TextField inputThirdSaf, ActionEvent e)
    {
        int temp = Integer.valueOf(inputThirdSaf.getText());
        if (temp > 0) {
            temp--;
            inputThirdSaf.setText(temp + "");
        }
    }

    private static void incrementThirdSaf(TextField inputThirdSaf, ActionEvent e)
    {
        int temp = Integer.valueOf(inputThirdSaf.getText());
        temp++;
        inputThirdSaf.setText(temp + "");
    }

    // keeps the total in step with a changed saf count
    private static void adjustTotalOnChangeThird(TextField inputTotal, ObservableValue observable, String oldValue, String newValue)
    {
        // Same arithmetic as the fourth-slot listener, applied to slot three.
        int tempTotal = Integer.valueOf(inputTotal.getText()) - Integer.valueOf(oldValue);
        tempTotal += Integer.valueOf(newValue);
        inputTotal.setText(tempTotal + "");
    }


    /**
     * Second-slot minus, with floor 0.
     */
    private static void decrementSecondSaf(TextField inputSecondSaf, ActionEvent e)
    {
        int temp = Integer.valueOf(inputSecondSaf.getText());
        if (temp > 0) {
            temp--;
            inputSecondSaf.setText(temp + "");
        }
    }

    private static void incrementSecondSaf(TextField inputSecondSaf, ActionEvent e)
    {
        int temp = Integer.valueOf(inputSecondSaf.getText());
        temp++;
        inputSecondSaf.setText(temp + "");
    }

    // keeps the total in step with a changed saf count
    private static void adjustTotalOnChangeSecond(TextField inputTotal, ObservableValue observable, String oldValue, String newValue)
    {
        // Same arithmetic for slot two.
        int tempTotal = Integer.valueOf(inputTotal.getText()) - Integer.valueOf(oldValue);
        tempTotal += Integer.valueOf(newValue);
        inputTotal.setText(tempTotal + "");
    }


    /**
     * First-slot minus, with floor 0; the two YES-L forms share it.
     */
    private static void decrementFirstSaf(TextField inputFirstSaf, ActionEvent e)
    {
        int temp = Integer.valueOf(inputFirstSaf.getText());
        if (temp > 0) {
            temp--;
            inputFirstSaf.setText(temp + "");
        }
    }

    private static void incrementFirstSaf(TextField inputFirstSaf, ActionEvent e)
    {
        int temp = Integer.valueOf(inputFirstSaf.getText());
        temp++;
        inputFirstSaf.setText(temp + "");
    }
    
    // keeps the total in step with a changed saf count
    private static void adjustTotalOnChange(TextField inputTotal, ObservableValue observable, String oldValue, String newValue)
    {
        // Edit-form listener for slot one, with the same arithmetic as adjustTotalForFirstSaf in
        // the insert form.
        int tempTotal = Integer.valueOf(inputTotal.getText()) - Integer.valueOf(oldValue);
        tempTotal += Integer.valueOf(newValue);
        inputTotal.setText(tempTotal + "");
    }
    
    private static void closeSeparatedModeEditDialog(JFXDialog dialog, ActionEvent e)
    {
        dialog.close();
    }
      
    /**
     * YES-S edit save: checks name, maqr, the saf caption and the total, sets them on the row
     * object, writes them by id, reloads the table and recounts with fasel_studentRecent.
     */
    private void saveLagnaWithMenuSaf(TextField inputName, TextField inputMaqr, MenuButton inputSaf, TextField inputTotal, ModelLagnaTable lagna, Connection conn, JFXDialog dialog, JFXDialogLayout dialogContent, ActionEvent e)
    {
    		String name = inputName.getText().trim();
            String maqr = inputMaqr.getText().trim();
            // The saf is the menu button's current caption, so the fixed caption set by
            // setMenuIntesabText also passes as a non-empty saf.
            String saf = inputSaf.getText().trim();

            if (name != null && !name.isEmpty() && maqr != null && !maqr.isEmpty() && saf != null && !saf.isEmpty()
                        && inputTotal.getText().trim() != null && !inputTotal.getText().trim().isEmpty() && inputTotal.getText().trim().matches("[0-9]*")) {

                // The total is only checked for digits, so any value from 0 up is accepted, 0
                // included.
                int total = Integer.valueOf(inputTotal.getText().trim());
                
                // Values go into the row object before the update runs. If the update throws,
                // showDatabaseError's reload replaces that object with the stored row.
                lagna.setName(name);
                lagna.setMaqr(maqr);
                lagna.setSaf(saf);
                lagna.setFaselStudents(total); 


             	try {
                    String sql = "Update lagna set lagna_name = ?, maqr = ?,"
                            + " saf = ?, faselStudents = ? where lagna_id = ?;";
                    PreparedStatement pstmt = conn.prepareStatement(sql);

                    pstmt.setString(1, lagna.getName());
                    pstmt.setString(2, lagna.getMaqr());
                    pstmt.setString(3, lagna.getSaf());
                    pstmt.setInt(4, lagna.getFaselStudents());
                    pstmt.setInt(5, lagna.getId());
             		
             		pstmt.executeUpdate();
                    pstmt.close();

                    // Reloaded before the recount, on the same connection.
                    showTableView(conn);
                    
                   fasel_studentRecent(conn);


                   conn.close();

                   dialog.close(); 
                   
                } catch (SQLException ex) {
                	System.out.println(ex.getMessage());
                	showDatabaseError(ex);
             	}
            	
             } else {
                Text dilogHeading2 = new Text("رسالة تنبيه !!");
                Text dilogMsg = new Text(" ادخلت قيمة غير صحيحة في احد الحقول !");
                JFXDialogLayout dialogContent2 = new JFXDialogLayout();
                dialogContent2.setHeading(dilogHeading2);
                dialogContent2.setBody(dilogMsg);
                dialogContent2.getStyleClass().add("dilogContent");
                JFXButton close = new JFXButton("اغلاق");
                close.setButtonType(JFXButton.ButtonType.RAISED);
                dialogContent2.setActions(close, new Label("      "));
 
                JFXDialog dialog2 = new JFXDialog(stackPane, dialogContent2, JFXDialog.DialogTransition.CENTER);
 
                close.setOnAction(ev -> dialog2.close());
 
                dialog2.show();
             }   
    }

    
   
    private static void setMenuIntesabText(MenuButton inputSaf, ActionEvent e)
    {
        inputSaf.setText("انتساب");
    }
    
    private static void setMenuSafText(MenuButton inputSaf, String thisName, ActionEvent e)
    {
        inputSaf.setText(thisName);
    }
    
    /**
     * Used by the YES-S insert and edit dialogs; floor at 0.
     */
    private static void decrementTotal(TextField inputTotal, ActionEvent e)
    {
        int temp = Integer.valueOf(inputTotal.getText());
        if (temp > 0) {
            temp--;
            inputTotal.setText(temp + "");
        }
    }
    
    private static void incrementTotal(TextField inputTotal, ActionEvent e)
    {
        int temp = Integer.valueOf(inputTotal.getText());
        temp++;
        inputTotal.setText(temp + "");
    }
    
    private static void closeFullModeEditDialog(JFXDialog dialog, ActionEvent e)
    {
        dialog.close();
    }
    
    /**
     * YES-F edit save, with the same steps as saveLagnaWithMenuSaf: validate, set the row object,
     * update by id, reload, recount with fasel_studentRecent, then close the connection and the
     * dialog.
     */
    private void saveFullModeLagna(TextField inputName, TextField inputMaqr, MenuButton inputSaf, TextField inputTotal, ModelLagnaTable lagna, Connection conn, JFXDialog dialog, JFXDialogLayout dialogContent, ActionEvent e)
    {
    		String name = inputName.getText().trim();
            String maqr = inputMaqr.getText().trim();
            // The caption is whatever was last set: the row's saf, a chosen saf name, or the
            // intesab value.
            String saf = inputSaf.getText().trim();

            if (name != null && !name.isEmpty() && maqr != null && !maqr.isEmpty() && saf != null && !saf.isEmpty()
                        && inputTotal.getText().trim() != null && !inputTotal.getText().trim().isEmpty() && inputTotal.getText().trim().matches("[0-9]*")) {

                int total = Integer.valueOf(inputTotal.getText().trim());

                lagna.setName(name);
                lagna.setMaqr(maqr);
                lagna.setSaf(saf);
                lagna.setFaselStudents(total); 


             	try {
                    String sql = "Update lagna set lagna_name = ?, maqr = ?,"
                            + " saf = ?, faselStudents = ? where lagna_id = ?;";
                    PreparedStatement pstmt = conn.prepareStatement(sql);

                    pstmt.setString(1, lagna.getName());
                    pstmt.setString(2, lagna.getMaqr());
                    pstmt.setString(3, lagna.getSaf());
                    pstmt.setInt(4, lagna.getFaselStudents());
                    pstmt.setInt(5, lagna.getId());

             		pstmt.executeUpdate();
                    pstmt.close();

                    showTableView(conn);
                    
                   fasel_studentRecent(conn);


                   conn.close();

                   dialog.close(); 
                   
                } catch (SQLException ex) {
                	System.out.println(ex.getMessage());
                	showDatabaseError(ex);
             	}
            	
             } else {
                Text dilogHeading2 = new Text("رسالة تنبيه !!");
                Text dilogMsg = new Text(" ادخلت قيمة غير صحيحة في احد الحقول !");
                JFXDialogLayout dialogContent2 = new JFXDialogLayout();
                dialogContent2.setHeading(dilogHeading2);
                dialogContent2.setBody(dilogMsg);
                dialogContent2.getStyleClass().add("dilogContent");
                JFXButton close = new JFXButton("اغلاق");
                close.setButtonType(JFXButton.ButtonType.RAISED);
                dialogContent2.setActions(close, new Label("      "));
 
                JFXDialog dialog2 = new JFXDialog(stackPane, dialogContent2, JFXDialog.DialogTransition.CENTER);
 
                close.setOnAction(ev -> dialog2.close());
 
                dialog2.show();
             }   
    }
    
    private static void setFullModeMenuIntesabText(MenuButton inputSaf, ActionEvent e)
    {
        inputSaf.setText("انتساب");
    }
    
    private static void setFullModeMenuSafText(MenuButton inputSaf, String thisName, ActionEvent e)
    {
        inputSaf.setText(thisName);
    }
    
    /**
     * YES-F edit minus, with floor 0.
     */
    private static void decrementEditTotal(TextField inputTotal, ActionEvent e)
    {
        int temp = Integer.valueOf(inputTotal.getText());
        if (temp > 0) {
            temp--;
            inputTotal.setText(temp + "");
        }
    }
	
	private static void incrementEditTotal(TextField inputTotal, ActionEvent e)
	{
		int temp = Integer.valueOf(inputTotal.getText());
		temp++;
		inputTotal.setText(temp + "");
	}
	
	private static void closeSafsInsertDialog(JFXDialog dialog, ActionEvent e)
	{
		dialog.close();
	}
	
	private static void closeLagnaInsertDialog(JFXDialog dialog, ActionEvent e)
	{
		dialog.close();
	}
	
	/**
	 * YES-L insert: checks that every field is filled and the numeric fields are digits, checks
	 * that the id is free, requires the total to equal the four slot values, then inserts the row
	 * and refreshes.
	 */
	private void insertLagna(TextField inputName, TextField inputMaqr, TextField inputId, 
			TextField inputTotal, TextField inputFirstSaf, TextField inputSecondSaf, TextField inputThirdSaf,
			TextField inputFourthSaf, JFXDialog dialog, ActionEvent e) 
	{
		String name = inputName.getText().trim();
		String maqr = inputMaqr.getText().trim();
			// The id must be digits only, so 0 is accepted as an id.
			if((name != null && !name.isEmpty()) && (maqr != null && !maqr.isEmpty())
					&& (inputId.getText().trim() != null && !inputId.getText().trim().isEmpty() 
					&& (inputId.getText().trim().matches("[0-9]*")))	
					&& (inputTotal.getText().trim() != null && !inputTotal.getText().trim().isEmpty()
					&& (inputTotal.getText().trim().matches("[0-9]*")))	
					&& (inputFirstSaf.getText().trim() != null && !inputFirstSaf.getText().trim().isEmpty()
					&& (inputFirstSaf.getText().trim().matches("[0-9]*")))	
					&& (inputSecondSaf.getText().trim() != null && !inputSecondSaf.getText().trim().isEmpty()
					&& (inputSecondSaf.getText().trim().matches("[0-9]*")))	
					&& (inputThirdSaf.getText().trim() != null && !inputThirdSaf.getText().trim().isEmpty()
					&& (inputThirdSaf.getText().trim().matches("[0-9]*")))	
					&& (inputFourthSaf.getText().trim() != null && !inputFourthSaf.getText().trim().isEmpty()
					&& (inputFourthSaf.getText().trim().matches("[0-9]*"))))
					{
						int numLagna = Integer.valueOf(inputId.getText().trim());
						int total = Integer.valueOf(inputTotal.getText().trim());
						int total1 = Integer.valueOf(inputFirstSaf.getText().trim());
						int total2 = Integer.valueOf(inputSecondSaf.getText().trim());
						int total3 = Integer.valueOf(inputThirdSaf.getText().trim());
						int total4 = Integer.valueOf(inputFourthSaf.getText().trim());
						
							try
							{
								// Its own connection, closed on each of the three non-exception
								// paths below.
								Connection conn = SqliteConnection.connect();
								if(conn == null)
								{
									JOptionPane.showMessageDialog(null, "will exit now!!");
									System.exit(1);
								}
								String sql = "SELECT lagna_id FROM lagna WHERE lagna_id = ?;";
								PreparedStatement pstmt = conn.prepareStatement(sql);
									pstmt.setInt(1, numLagna);
									ResultSet rs = pstmt.executeQuery();
									// isBeforeFirst is false for an empty result, so this branch
									// means the id is free.
									if(!rs.isBeforeFirst() )
									{//<-- if results are empty:
											// The total check runs only after the id is known to
											// be free, so a taken id is reported first.
											int totalAll = total1 + total2 + total3 + total4;
												if(total == totalAll)
												{
													
													// saf and faselStudents are not set here, so YES-L
													// rows leave those columns to their defaults.
													sql ="INSERT INTO lagna(lagna_id, lagna_name, maqr, "
														+ "lagnaFirstSaf, lagnaSecondSaf, lagnaThirdSaf, lagnaFourthSaf, "
														+ "lagnaStudents) VALUES(?,?,?,?,?,?,?,?);";
													pstmt = conn.prepareStatement(sql);
													pstmt.setInt(1, numLagna);
													pstmt.setString(2, name);
													pstmt.setString(3, maqr);
													pstmt.setInt(4, total1);
													pstmt.setInt(5, total2);
													pstmt.setInt(6, total3);
													pstmt.setInt(7, total4);
													pstmt.setInt(8, total);
													pstmt.executeUpdate();
														// Queued on the JavaFX thread to run after this
														// handler. It reloads through a separate connection
														// and sees the inserted row.
														Platform.runLater(() ->
														{
															try (Connection conn2 = SqliteConnection.connect())
															{
																showTableView(conn2);
																lagnaTable.refresh();
															}
															catch(SQLException ex)
															{
																ex.printStackTrace();
															}
														});
														// The counts are refreshed at once on this
														// connection, before the queued reload runs.
														lagna_studentRecent(conn);
													rs.close();	
													pstmt.close();
													conn.close();
													dialog.close();
															
												}
												else
												{
													rs.close();
													pstmt.close();
													conn.close();
													Text dilogHeading2 = new Text("رسالة تنبيه !!");
													Text dilogMsg = new Text(" طلاب اللجنة الكلي لا يساوي مجموع طلاب الصفوف !");
													JFXDialogLayout dialogContent2 = new JFXDialogLayout();
													dialogContent2.setHeading(dilogHeading2);
													dialogContent2.setBody(dilogMsg);
													dialogContent2.getStyleClass().add("dilogContent");
													JFXButton close = new JFXButton("اغلاق");
													close.setButtonType(JFXButton.ButtonType.RAISED);
													dialogContent2.setActions(close, new Label("      "));
													JFXDialog dialog2 = new JFXDialog(stackPane, dialogContent2,
													        JFXDialog.DialogTransition.CENTER);
													close.setOnAction(event -> dialog2.close());
													dialog2.show();
												}
									}
									else
									{
										// The id is taken: a warning is shown and the insert
										// dialog stays open so another id can be entered.
										rs.close();
										pstmt.close();
										conn.close();
										Text dilogHeading2 = new Text("رسالة تنبيه !!");
										Text dilogMsg = new Text(" رقم اللجنة موجود يجب كتابة رقم لجنة اخر !");
										JFXDialogLayout dialogContent2 = new JFXDialogLayout();
										dialogContent2.setHeading(dilogHeading2);
										dialogContent2.setBody(dilogMsg);
										dialogContent2.getStyleClass().add("dilogContent");
										JFXButton close = new JFXButton("اغلاق");
										close.setButtonType(JFXButton.ButtonType.RAISED);
										dialogContent2.setActions(close, new Label("      "));
										JFXDialog dialog2 = new JFXDialog(stackPane, dialogContent2,
												JFXDialog.DialogTransition.CENTER);
										close.setOnAction(event -> dialog2.close());
										dialog2.show();
									}
							}
							catch(SQLException x)
							{
								// A SQLException leaves the dialog open and is only printed.
								System.out.println(x.getMessage());
							}
					}
					else
					{
						Text dilogHeading2 = new Text("رسالة تنبيه !!");
						Text dilogMsg = new Text(" ادخلت قيمة غير صحيحة في احد الحقول !");
						JFXDialogLayout dialogContent2 = new JFXDialogLayout();
						dialogContent2.setHeading(dilogHeading2);
						dialogContent2.setBody(dilogMsg);
						dialogContent2.getStyleClass().add("dilogContent");
						JFXButton close = new JFXButton("اغلاق");
						close.setButtonType(JFXButton.ButtonType.RAISED);
						dialogContent2.setActions(close, new Label("      "));
						JFXDialog dialog2 = new JFXDialog(stackPane, dialogContent2,
								JFXDialog.DialogTransition.CENTER);
						close.setOnAction(event -> dialog2.close());
						dialog2.show();
					}
	}
	/**
	 * YES-S insert menu: the caption becomes the chosen saf name, which insertSafLagna stores as
	 * the lagna's saf.
	 */
	private static void selectSafItem(MenuButton inputSaf, String thisName, ActionEvent e)
	{
			inputSaf.setText(thisName);
		
	}
	
	private static void selectIntesabItem(MenuButton inputSaf, ActionEvent e)
	{
		// Chooses intesab as the saf; the menu button starts on "الكل", not on this.
		inputSaf.setText("انتساب");
	}
	
	private static void closeSafDialog(JFXDialog dialog, ActionEvent e)
	{
		dialog.close();
	}
	
	
	/**
	 * Listener for the YES-L insert form, with the same arithmetic as adjustTotalOnChange in the
	 * edit form.
	 */
	private static void adjustTotalForFirstSaf(TextField inputTotal, ObservableValue observable, String oldValue,
												String newValue)
	{
		int tempTotal = Integer.valueOf(inputTotal.getText());
		tempTotal = tempTotal - Integer.valueOf(oldValue);
		tempTotal = tempTotal + Integer.valueOf(newValue);
		inputTotal.setText(tempTotal + "");
	}
	
	
	/**
	 * Insert-form listener for slot two.
	 */
	private static void adjustTotalForSecondSaf(TextField inputTotal, ObservableValue observable, String oldValue,
												String newValue)
	{
		int tempTotal = Integer.valueOf(inputTotal.getText());
		tempTotal = tempTotal - Integer.valueOf(oldValue);
		tempTotal = tempTotal + Integer.valueOf(newValue);
		inputTotal.setText(tempTotal + "");
	}
	/**
	 * Insert-form listener for slot three.
	 */
	private static void adjustTotalForThirdSaf(TextField inputTotal, ObservableValue observable, String oldValue,
			String newValue)
	{
		int tempTotal = Integer.valueOf(inputTotal.getText());
		tempTotal = tempTotal - Integer.valueOf(oldValue);
		tempTotal = tempTotal + Integer.valueOf(newValue);
		inputTotal.setText(tempTotal + "");
	}
	/**
	 * Insert-form listener for slot four.
	 */
	private static void adjustTotalForFourthSaf(TextField inputTotal, ObservableValue observable, String oldValue,
				String newValue)
	{
		int tempTotal = Integer.valueOf(inputTotal.getText());
		tempTotal = tempTotal - Integer.valueOf(oldValue);
		tempTotal = tempTotal + Integer.valueOf(newValue);
		inputTotal.setText(tempTotal + "");
	}
	
	/**
	 * Inserts a lagna bound to one saf, using the connection passed in. That connection is closed
	 * here on the success path; on the duplicate-id path it stays open for another try.
	 */
	private void insertSafLagna(TextField inputName, TextField inputMaqr, MenuButton inputSaf,
								 TextField inputId, TextField inputTotal,
								  Connection conn, JFXDialog dialog, ActionEvent e) 
	{
			String name = inputName.getText().trim();
			String maqr = inputMaqr.getText().trim();
			String saf = inputSaf.getText().trim();
				// Unlike the YES-L insert there is no total check here: a single saf has one
				// count, which may be 0.
				if((name != null && !name.isEmpty()) && (maqr != null && !maqr.isEmpty()) && (saf != null && !saf.isEmpty())
						&& !saf.equals("الكل")
						&& (inputId.getText().trim() != null && !inputId.getText().trim().isEmpty() 
						&& (inputId.getText().trim().matches("[0-9]*")))	
						&& (inputTotal.getText().trim() != null && !inputTotal.getText().trim().isEmpty()
						&& (inputTotal.getText().trim().matches("[0-9]*"))))	
				{
					int numLagna = Integer.valueOf(inputId.getText().trim());
					int total = Integer.valueOf(inputTotal.getText().trim());
					
						try
						{
							String sql = "SELECT lagna_id FROM lagna WHERE lagna_id = ?;";
							PreparedStatement pstmt = conn.prepareStatement(sql);
								pstmt.setInt(1, numLagna);
								ResultSet rs = pstmt.executeQuery();
								// An empty result means the id is free.
								if(!rs.isBeforeFirst() )
								{//<-- if results are empty:
									
										try {
											sql ="INSERT INTO lagna(lagna_id, lagna_name, maqr, saf,"
													+ " faselStudents) VALUES(?,?,?,?,?);";
										    pstmt = conn.prepareStatement(sql);
											pstmt.setInt(1, numLagna);
											pstmt.setString(2, name);
											pstmt.setString(3, maqr);
											// The saf caption is stored as text, so choosing the
											// intesab item stores the intesab value that the
											// checks and the distribution look for.
											pstmt.setString(4, saf);
											pstmt.setInt(5, total);
											pstmt.executeUpdate();
											
											pstmt.close();
											Platform.runLater(() ->
											{
												try (Connection conn2 = SqliteConnection.connect())
												{
													showTableView(conn2);
													lagnaTable.refresh();
												}
												catch(SQLException ex)
												{
													ex.printStackTrace();
												}
											});
											// Recounts with saf_studentRecent on the still-open
											// connection, then closes it.
											saf_studentRecent(conn);
											conn.close();
											dialog.close();
										} catch (SQLException ex) 
										{
											System.out.println(ex.getMessage());
										}
										
								}
								else
								{
									rs.close();
									pstmt.close();
									Text dilogHeading2 = new Text("رسالة تنبيه !!");
									Text dilogMsg = new Text(" رقم اللجنة موجود يجب كتابة رقم لجنة اخر !");
									JFXDialogLayout dialogContent2 = new JFXDialogLayout();
									dialogContent2.setHeading(dilogHeading2);
									dialogContent2.setBody(dilogMsg);
									dialogContent2.getStyleClass().add("dilogContent");
									JFXButton close = new JFXButton("اغلاق");
									close.setButtonType(JFXButton.ButtonType.RAISED);
									dialogContent2.setActions(close, new Label("      "));
									JFXDialog dialog2 = new JFXDialog(stackPane, dialogContent2,
											JFXDialog.DialogTransition.CENTER);
									close.setOnAction(event -> dialog2.close());
									dialog2.show();
								}
						}
						catch(SQLException x)
						{
						}
				}
				else
				{
					Text dilogHeading2 = new Text("رسالة تنبيه !!");
					Text dilogMsg = new Text(" ادخلت قيمة غير صحيحة في احد الحقول !");
					JFXDialogLayout dialogContent2 = new JFXDialogLayout();
					dialogContent2.setHeading(dilogHeading2);
					dialogContent2.setBody(dilogMsg);
					dialogContent2.getStyleClass().add("dilogContent");
					JFXButton close = new JFXButton("اغلاق");
					close.setButtonType(JFXButton.ButtonType.RAISED);
					dialogContent2.setActions(close, new Label("      "));
					JFXDialog dialog2 = new JFXDialog(stackPane, dialogContent2,
							JFXDialog.DialogTransition.CENTER);
					close.setOnAction(event -> dialog2.close());
					dialog2.show();
				}
	}

    /**
     * Validates the insert dialog fields and inserts a new lagna if its id is not taken.
     */
    private void insertFullModeLagna(
            TextField inputName,
            TextField inputMaqr,
            MenuButton inputSaf,
            TextField inputId, TextField inputTotal, 
            Connection conn, JFXDialog dialog, ActionEvent e){
        String name = inputName.getText().trim(); //name of lagna
        String maqr = inputMaqr.getText().trim(); // name of maqr assigned to lagna
        String saf = inputSaf.getText().trim();// number of saf assigned to lagna
        // The id and total must be digits, and the saf caption must not be "الكل", the placeholder
        // the insert menu starts with.
        if (
                name != null && !name.isEmpty() && 
                maqr != null && !maqr.isEmpty() && 
                saf != null && !saf.isEmpty() && !saf.equals("الكل") && 
                inputId.getText().trim() != null && !inputId.getText().trim().isEmpty() && inputId.getText().trim().matches("[0-9]*") &&
                inputTotal.getText().trim() != null && !inputTotal.getText().trim().isEmpty() && inputTotal.getText().trim().matches("[0-9]*")
                ) {
            // Parsed only after validation, but a digit string beyond int range still throws
            // NumberFormatException here.
            int numLagna = Integer.valueOf(inputId.getText().trim());
            int total = Integer.valueOf(inputTotal.getText().trim());
            try{
                String sql = "SELECT lagna_id FROM lagna WHERE lagna_id = ?;";
                PreparedStatement pstmt = conn.prepareStatement(sql);
                pstmt.setInt(1, numLagna);
                ResultSet rs = pstmt.executeQuery();
                // isBeforeFirst is true only when the query returned a row, which means the id is
                // taken.
                if (rs.isBeforeFirst()) {
                    rs.close();
                    pstmt.close();
                    // The caller's connection stays open, as the insert dialog does, for another
                    // try.
                    Text dilogHeading2 = new Text("رسالة تنبيه !!");
                    Text dilogMsg = new Text(" رقم اللجنة موجود يجب كتابة رقم لجنة اخر !");
                    JFXDialogLayout dialogContent2 = new JFXDialogLayout();
                    dialogContent2.setHeading(dilogHeading2);
                    dialogContent2.setBody(dilogMsg);
                    dialogContent2.getStyleClass().add("dilogContent");
                    JFXButton close = new JFXButton("اغلاق");
                    close.setButtonType(JFXButton.ButtonType.RAISED);
                    dialogContent2.setActions(close, new Label("      "));
                    JFXDialog dialog2 = new JFXDialog(stackPane, dialogContent2, JFXDialog.DialogTransition.CENTER);
                    close.setOnAction(ev -> closeDuplicateIdAlert(dialog2, ev));
                    dialog2.show();
                    return;
                }
                try {
                    sql = "INSERT INTO lagna(lagna_id, lagna_name, maqr, saf, faselStudents) VALUES(?,?,?,?,?);";
                    pstmt = conn.prepareStatement(sql);
                    pstmt.setInt(1, numLagna);
                    pstmt.setString(2, name);
                    pstmt.setString(3, maqr);
                    pstmt.setString(4, saf);
                    pstmt.setInt(5, total);
                    pstmt.executeUpdate();
                    pstmt.close();
                    // The reload is queued for after this handler and uses its own connection.
                    Platform.runLater(() -> {
                        try (Connection updateConn = SqliteConnection.connect()) {
                            showTableView(updateConn); // refresh table view from db
                            lagnaTable.refresh();
                        } catch (SQLException ex) {
                            ex.printStackTrace();
                        }
                    });
                    // YES-F recount, after which the caller's connection is closed.
                    fasel_studentRecent(conn);
                    conn.close();
                    dialog.close();
                } catch (SQLException ex) {
                    System.out.println(ex.getMessage());
                }
            }catch(SQLException ex){}
        }else{
                    Text dilogHeading2 = new Text("رسالة تنبيه !!");
                    Text dilogMsg = new Text(" ادخلت قيمة غير صحيحة في احد الحقول !");
                    JFXDialogLayout dialogContent2 = new JFXDialogLayout();
                    dialogContent2.setHeading(dilogHeading2);
                    dialogContent2.setBody(dilogMsg);
                    dialogContent2.getStyleClass().add("dilogContent");
                    JFXButton close = new JFXButton("اغلاق");
                    close.setButtonType(JFXButton.ButtonType.RAISED);
                    dialogContent2.setActions(close, new Label("      "));
                    JFXDialog dialog2 = new JFXDialog(stackPane, dialogContent2, JFXDialog.DialogTransition.CENTER);
                    close.setOnAction(ev -> closeInvalidInputAlert(dialog2, ev));
                    dialog2.show();
        }
    }
    /**
     * Closes the invalid-input warning only; the insert dialog under it stays open.
     */
    private static void closeInvalidInputAlert(JFXDialog dialog2, ActionEvent ev) {
        dialog2.close();
    }
    /**
     * Closes the taken-id warning only; the insert dialog under it stays open.
     */
    private static void closeDuplicateIdAlert(JFXDialog dialog2, ActionEvent ev) {
        dialog2.close();
    }
    /**
     * YES-F insert: sets the caption to the intesab value.
     */
    private static void selectInsertIntesabItem(MenuButton inputSaf, ActionEvent e) {
         inputSaf.setText("انتساب");
    }
    private static void selectInsertSafItem(MenuButton inputSaf, String safName, ActionEvent e) {
         inputSaf.setText(safName);
    }
    /**
     * YES-F insert minus, with floor 0.
     */
    private static void decrementInsertTotal(TextField inputTotal, ActionEvent e) {
         int temp = Integer.valueOf(inputTotal.getText());
        if (temp > 0) {
            temp--;
            inputTotal.setText(temp + "");
        }
    }
    /**
     * YES-F insert plus, with no upper limit.
     */
    private static void incrementInsertTotal(TextField inputTotal, ActionEvent e) {
         int temp = Integer.valueOf(inputTotal.getText());
        temp++;
        inputTotal.setText(temp + "");
    }
   /**
    * Handles a drop that reached the table rather than a row. The dragged row goes to the end, ids
    * become 1..n in the new order through three updates in one transaction, and the row objects
    * take the new ids and names.
    */
   private void onTableDragDropped(DragEvent e) {
        boolean ok = false;
        try {
            Dragboard db = e.getDragboard();
            // Only a drag started by onRowDragDetected counts here: it puts a string on the
            // dragboard and sets draggingItem.
            if (db.hasString() && draggingItem != null) {
                ObservableList<ModelLagnaTable> items =
                        lagnaTable.getItems();

                // An index outside the list skips the move, but the drop is still reported as
                // completed.
                if (draggingIndex >= 0 && draggingIndex < items.size()) {
                    // move the dragged row to the end of the table
                    ModelLagnaTable dragged =
                            items.remove(draggingIndex);

                    // Example: ids 1, 2 and 3 with the first row dragged here become 2, 3, 1 in
                    // the list.
                    items.add(dragged);

                    // Get the current visual order of the DB ids.
                    List<Integer> currentIds
                            = items.stream()
                                    .map(ModelLagnaTable::getId)
                                    .collect(Collectors.toList());

                    // Avoid unique collisions: temporarily shift the ids far away.
                    String inList
                            = currentIds.stream()
                                    .map(String::valueOf)
                                    .collect(Collectors.joining(","));

                    // Every listed id is raised by 1000 first, so the CASE below never sets a row
                    // to an id another row still holds. In the example, 2, 3 and 1 become 1002,
                    // 1003 and 1001, and then 1, 2 and 3.
                    String bump
                            = "UPDATE lagna "
                            + "SET lagna_id = lagna_id + 1000 "
                            + "WHERE lagna_id IN (" + inList + ");";

                    // Build the CASE update of the ids.
                    StringBuilder setIds
                            = new StringBuilder(
                                    "UPDATE lagna "
                                    + "SET lagna_id = CASE lagna_id ");

                    // The keys are the bumped ids. The update has no WHERE and no ELSE, so it
                    // relies on the list holding every lagna row.
                    for (int i = 0; i < currentIds.size(); i++) {

                        int oldIdTemp
                                = currentIds.get(i) + 1000;

                        setIds.append("WHEN ")
                                .append(oldIdTemp)
                                .append(" THEN ")
                                .append(i + 1)
                                .append(" ");
                    }

                    setIds.append("END;");

                    // Update the names.
                    String[] lagna_name = {"start",
                        "اللجنة الأولى", //1
                        "اللجنة الثانية", //2
                        "اللجنة الثالثة", //3
                        "اللجنة الرابعة", //4
                        "اللجنة الخامسة", //5
                        "اللجنة السادسة", //6
                        "اللجنة السابعة", //7
                        "اللجنة الثامنة", //8
                        "اللجنة التاسعة", //9
                        "اللجنة العاشرة", //10
                        "اللجنة الحادية عشر", //11
                        "اللجنة الثانية عشر", //12
                        "اللجنة الثالثة عشر", //13
                        "اللجنة الرابعة عشر", //14
                        "اللجنة الخامسة عشر", //15
                        "اللجنة السادسة عشر", //16
                        "اللجنة السابعة عشر", //17
                        "اللجنة الثامنة عشر", //18
                        "اللجنة التاسعة عشر", //19
                        "اللجنة العشرون", //20
                        "اللجنة الحادية والعشرون", //21
                        "اللجنة الثانية والعشرون", //22
                        "اللجنة الثالثة والعشرون", //23
                        "اللجنة الرابعة والعشرون",//24
                        "اللجنة الخامسة والعشرون", //25
                        "اللجنة السادسة والعشرون", //26
                        "اللجنة السابعة والعشرون", //27
                        "اللجنة الثامنة والعشرون", //28
                        "اللجنة التاسعة والعشرون", //29
                        "اللجنة الثلاثون", //30
                        "اللجنة الحادية والثلاثون", //31
                        "اللجنة الثانية والثلاثون", //32
                        "اللجنة الثالثة والثلاثون", //33
                        "اللجنة الرابعة والثلاثون", //34
                        "اللجنة الخامسة والثلاثون", //35
                        "اللجنة السادسة والثلاثون", //36
                        "اللجنة السابعة والثلاثون", //37
                        "اللجنة الثامنة والثلاثون", //38
                        "اللجنة التاسعة والثلاثون", //39
                        "اللجنة الاربعون",//40
                        "اللجنة الحادية والاربعون",//41
                        "اللجنة الثانية والاربعون",//42
                        "اللجنة الثالثة والاربعون",//43
                        "اللجنة الرابعة والاربعون",//44
                        "اللجنة الخامسة والاربعون",//45
                        "اللجنة السادسة والاربعون",//46
                        "اللجنة السابعة والاربعون",//47
                        "اللجنة الثامنة والاربعون",//48
                        "اللجنة التاسعة والاربعون",//49
                        "اللجنة الخمسون"}; //50
                    StringBuilder setNames
                            = new StringBuilder(
                                    "UPDATE lagna "
                                    + "SET lagna_name = CASE lagna_id ");

                    // Keyed on the new ids 1..n after the renumbering; the name array covers 50
                    // positions.
                    for (int i = 0; i < items.size(); i++) {

                        int newId = i + 1;

                        setNames.append("WHEN ")
                                .append(newId)
                                .append(" THEN '")
                                .append(lagna_name[newId])
                                .append("' ");
                    }

                    setNames.append("END;");

                    // Execute both in one transaction.
                    try (Connection c = SqliteConnection.connect();
                            Statement st = c.createStatement()) {

                        // The three updates are committed together or not at all.
                        c.setAutoCommit(false);

                        st.executeUpdate(bump);

                        st.executeUpdate(setIds.toString());

                        st.executeUpdate(setNames.toString());

                        c.commit();

                    } catch (SQLException ex) {
                        // Nothing was committed: the table is reloaded in the stored order and the
                        // drop is reported as not completed.
                        ex.printStackTrace();
                        showDatabaseError(ex);
                        return;
                    }

                    // Update the UI model.
                    for (int i = 0; i < items.size(); i++) {

                        items.get(i).setId(i + 1);
                        items.get(i).setName(lagna_name[i + 1]);
                    }
                    // The selection moves to the last row, where the dragged row now is.
                    lagnaTable.getSelectionModel().clearSelection();
                    lagnaTable.getSelectionModel().select(items.size() -1 );
                    lagnaTable.refresh();
                }
                ok = true;
            }
        } finally {
            // The finally block reports the outcome and removes the ghost on every path, early
            // returns included; draggingItem itself is cleared in onRowDragDone.
            e.setDropCompleted(ok);
            if (dragProxy != null) {
                stackPane.getChildren().remove(dragProxy);
                dragProxy = null;
            }
            e.consume();
        }
    }

    /**
     * Accepts a move while a row drag is active and keeps the ghost centred on the cursor, clamped
     * to the table's bounds.
     */
    private void onTableDragOver(DragEvent e){
        Dragboard db = e.getDragboard();
        if(db.hasString() && draggingItem != null){
            e.acceptTransferModes(TransferMode.MOVE);
        }
        if(dragProxy != null){
            // Cursor and table bounds are converted to stackPane's coordinates, the space the
            // ghost is laid out in.
            Point2D dragPoint = stackPane.sceneToLocal(e.getSceneX(), e.getSceneY());
            
            Bounds tableB =  stackPane.sceneToLocal(lagnaTable.localToScene(lagnaTable.getLayoutBounds()));
            
            // center the proxy on the cursor, kept inside the table bounds
            double px = dragPoint.getX() - (dragProxy.getImage().getWidth() / 2);
            double py = dragPoint.getY() - (dragProxy.getImage().getHeight() / 2);
            
            // Clamp example: table from x 0 to 600, ghost 580 wide, cursor at 590: px = 590 - 290
            // = 300, which is capped at 600 - 580 = 20, so the ghost's left edge sits at 20.
            px = Math.max(tableB.getMinX(), Math.min(px, tableB.getMaxX()-dragProxy.getImage().getWidth()));
            py = Math.max(tableB.getMinY(), Math.min(py, tableB.getMaxY()-dragProxy.getImage().getHeight()));
            dragProxy.setLayoutX(px);
            dragProxy.setLayoutY(py);
        }
        // Consumed so that parent nodes do not handle it again.
        e.consume();
    }
    /**
     * The table calls this for each row cell it creates. Each row gets the five drag handlers, so
     * a drag can start from any non-empty row.
     */
    private TableRow<ModelLagnaTable> createDraggableRow(TableView<ModelLagnaTable> tv) {
        TableRow<ModelLagnaTable> row = new TableRow<>();
        row.setOnDragDetected(ev -> onRowDragDetected(row, ev));
        row.setOnDragOver(ev -> onRowDragOver(row, ev));
        row.setOnDragExited(ev -> onRowDragExited(row, ev));
        row.setOnDragDropped(ev -> onRowDropped(row, ev));
        row.setOnDragDone(ev -> onRowDragDone(row, ev));
        return row;
    }
    /**
     * Runs on the source row when the drag ends, whether or not it was dropped. It is the only
     * place where draggingItem and draggingIndex are reset.
     */
    private void onRowDragDone(TableRow<ModelLagnaTable> row, DragEvent event) {
        // Undoes the dimming and the style added when the drag started.
        row.setOpacity(1.0);
        row.getStyleClass().remove("dragging");
          if (dragProxy != null) {
            stackPane.getChildren().remove(dragProxy); // removes image from the screen
            dragProxy = null;
          }
        draggingItem = null;
        draggingIndex = -1; // reset to normal
        event.consume();
    }

    /**
     * Handles a drop on a row: the dragged row is placed just above the target row, and ids and
     * names are then rewritten as in onTableDragDropped.
     */
    private void onRowDropped(TableRow<ModelLagnaTable> row, DragEvent event) {

		// Stays false on the early returns, so the drop is reported as not completed.
		boolean ok = false;
		try {
			if (draggingItem == null) {
				return;
			}

			ObservableList<ModelLagnaTable> items = lagnaTable.getItems();

			// ✅ IMPORTANT: drop index must come from the DROP TARGET ROW (not table index)
			int dropIndex = row.isEmpty() ? items.size() : row.getIndex();

			// ✅ compensate if moving downward
			if (dropIndex > draggingIndex) dropIndex--;

			// Example, rows a to e: dragging b (index 1) onto d (index 3) gives 3 - 1 = 2, so b is
			// removed and put back at 2, giving a c b d e. Dragging d (3) onto b (1) gives a d b c
			// e. If the target row is empty, dropIndex starts at the list size and ends at the
			// last index.
			dropIndex = Math.max(0, Math.min(dropIndex, items.size() - 1));

			// apply reorder
			if (dropIndex != draggingIndex) {
				ModelLagnaTable dragged = items.remove(draggingIndex);
				items.add(dropIndex, dragged);
			}

			// ---------- DB update (atomic) ----------
			List<Integer> currentIds = items.stream()
					.map(ModelLagnaTable::getId)
					.collect(Collectors.toList());

			String inList = currentIds.stream().map(String::valueOf).collect(Collectors.joining(","));

			// Same bump-then-renumber scheme as onTableDragDropped. It runs even when the order
			// did not change, which also closes gaps in the ids.
			String bump = "UPDATE lagna SET lagna_id = lagna_id + 1000 WHERE lagna_id IN (" + inList + ");";

			StringBuilder setIds = new StringBuilder("UPDATE lagna SET lagna_id = CASE lagna_id ");
			for (int i = 0; i < currentIds.size(); i++) {
				int oldIdTemp = currentIds.get(i) + 1000;
				setIds.append("WHEN ").append(oldIdTemp).append(" THEN ").append(i + 1).append(" ");
			}
			setIds.append("END;");
				
							String[] lagna_name = {
								"start",                              // 0
								"اللجنة الأولى",                         // 1
								"اللجنة الثانية",                        // 2
								"اللجنة الثالثة",                         // 3
								"اللجنة الرابعة",                         // 4
								"اللجنة الخامسة",                        // 5
								"اللجنة السادسة",                        // 6
								"اللجنة السابعة",                       // 7
								"اللجنة الثامنة",                       // 8
								"اللجنة التاسعة",                        // 9
								"اللجنة العاشرة",                        // 10
								"اللجنة الحادية عشر",                    // 11
								"اللجنة الثانية عشر",                    // 12
								"اللجنة الثالثة عشر",                   // 13
								"اللجنة الرابعة عشر",                   // 14
								"اللجنة الخامسة عشر",                    // 15
								"اللجنة السادسة عشر",                   // 16
								"اللجنة السابعة عشر",                 // 17
								"اللجنة الثامنة عشر",                   // 18
								"اللجنة التاسعة عشر",                     // 19
								"اللجنة العشرون",                         // 20
								"اللجنة الحادية والعشرون",               // 21
								"اللجنة الثانية والعشرون",               // 22
								"اللجنة الثالثة والعشرون",           // 23
								"اللجنة الرابعة والعشرون",          // 24
								"اللجنة الخامسة والعشرون",          // 25
								"اللجنة السادسة والعشرون",            // 26
								"اللجنة السابعة والعشرون",           // 27
								"اللجنة الثامنة والعشرون",          // 28
								"اللجنة التاسعة والعشرون",              // 29
								"اللجنة الثلاثون",                         // 30
								"اللجنة الحادية والثلاثون",            // 31
								"اللجنة الثانية والثلاثون",        // 32
								"اللجنة الثالثة والثلاثون",   // 33
								"اللجنة الرابعة والثلاثون",   // 34
								"اللجنة الخامسة والثلاثون",       //35
								"اللجنة السادسة والثلاثون",     // 36
								"اللجنة السابعة والثلاثون",     // 37
								"اللجنة الثامنة والثلاثون",    // 38
								"اللجنة التاسعة والثلاثون",      //39
								"اللجنة الاربعون",                    // 40
								"اللجنة الحادية والاربعون",     // 41
                                "اللجنة الثانية والاربعون",    // 42
                                "اللجنة الثالثة والاربعون",    // 43
                                "اللجنة الرابعة والاربعون",   // 44
                                "اللجنة الخامسة والاربعون",  // 45
                                "اللجنة السادسة والاربعون",    // 46
                                "اللجنة السابعة والاربعون",  // 47
                                "اللجنة الثامنة والاربعون",  // 48
                                "اللجنة التاسعة والاربعون",  // 49
                                "اللجنة الخمسون",                // 50
                                        };

			StringBuilder setNames = new StringBuilder("UPDATE lagna SET lagna_name = CASE lagna_id ");
			for (int i = 0; i < items.size(); i++) {
				int newId = i + 1;
				setNames.append("WHEN ").append(newId).append(" THEN '").append(lagna_name[newId]).append("' ");
			}
			setNames.append("END;");

			try (Connection c = SqliteConnection.connect(); Statement st = c.createStatement()) {

				// The three updates are committed together.
				c.setAutoCommit(false);
				st.executeUpdate(bump);
				st.executeUpdate(setIds.toString());
				st.executeUpdate(setNames.toString());
				c.commit();

			} catch (SQLException ex) {
				// Nothing was committed: the table is reloaded in the stored order and the drop
				// is reported as not completed.
				ex.printStackTrace();
				showDatabaseError(ex);
				return;
			}

			// reset UI numbers + names immediately
			for (int i = 0; i < items.size(); i++) {
				items.get(i).setId(i + 1);
				items.get(i).setName(lagna_name[i + 1]);
			}

			// select the row at the drop target
			lagnaTable.getSelectionModel().clearSelection();
			// An empty target row selects nothing; otherwise the target row's index is selected.
			if (!row.isEmpty()) {
				lagnaTable.getSelectionModel().select(row.getIndex());
			}

			lagnaTable.refresh();
			ok = true;

		} finally {
			// ok is true only after the commit and the model update have both finished.
			event.setDropCompleted(ok);
			row.getStyleClass().remove("drag-over");

			// remove ghost
			if (dragProxy != null) {
				stackPane.getChildren().remove(dragProxy);
				dragProxy = null;
			}

			event.consume();
		}
	}

    /**
     * Removes the highlight when the drag leaves this row.
     */
    private static void onRowDragExited(TableRow<ModelLagnaTable> row, DragEvent event) {
            row.getStyleClass().remove("drag-over");
            event.consume();
        }

        /**
         * Accepts a move only over a non-empty row other than the source row, which is what lets
         * onRowDropped fire there, and adds the drag-over style once.
         */
        private void onRowDragOver(TableRow<ModelLagnaTable> row, DragEvent event) {
		Dragboard db = event.getDragboard();

		if (db.hasString() && draggingItem != null) {
			int thisIndex = row.getIndex();

			if (!row.isEmpty() && thisIndex != draggingIndex) {
				event.acceptTransferModes(TransferMode.MOVE);

				if (!row.getStyleClass().contains("drag-over")) {
					row.getStyleClass().add("drag-over");
				}
			}
		}

		// Move ghost with cursor (Y follows, X stays aligned with table)
		if (dragProxy != null) {
			Point2D dragPoint = stackPane.sceneToLocal(event.getSceneX(), event.getSceneY());
			Bounds tableB = stackPane.sceneToLocal(lagnaTable.localToScene(lagnaTable.getLayoutBounds()));

			double px = tableB.getMinX();                         // align X to table left (after flip)
			// Centred vertically on the cursor and not clamped, unlike the table-level handler.
			double py = dragPoint.getY() - dragProxy.getImage().getHeight() / 2.0;

			dragProxy.setLayoutX(px);
			dragProxy.setLayoutY(py);
		}

		event.consume();
	}

    /**
     * Starts a row drag: records the row, takes a snapshot of it for the ghost, mirrors the image
     * in right-to-left layouts, hides the platform's drag image and dims the source row.
     */
    private void onRowDragDetected(TableRow<ModelLagnaTable> row, MouseEvent event) {
    	if (row.isEmpty()) return;

    	// Stop sort so index/order is the real order
    	lagnaTable.getSortOrder().clear();

    	// These two fields drive every later drag handler until onRowDragDone clears them.
    	draggingIndex = row.getIndex();
    	draggingItem = row.getItem();

    	// Make sure row is laid out
    	row.applyCss();
    	row.layout();

    	// snapshot the row
    	SnapshotParameters snapshotParams = new SnapshotParameters();
    	// A transparent fill keeps the snapshot's empty areas see-through.
    	snapshotParams.setFill(Color.TRANSPARENT);

    	WritableImage img = row.snapshot(snapshotParams, null);

    	// detect RTL from the stack pane
    	NodeOrientation orientation = stackPane.getEffectiveNodeOrientation();
    	boolean isRTL = (orientation == NodeOrientation.RIGHT_TO_LEFT);

    	WritableImage proxyImage = img;

    	// if RTL, flip the snapshot pixels horizontally
    	if (isRTL && img != null && img.getPixelReader() != null) {
    		// Mirrors each pixel row: output x takes input w - 1 - x, so with w = 100, output
    		// pixel 0 comes from input pixel 99.
    		int w = (int) Math.ceil(img.getWidth());
    		int h = (int) Math.ceil(img.getHeight());

    		WritableImage fixed = new WritableImage(w, h);
    		PixelReader pr = img.getPixelReader();
    		PixelWriter pw = fixed.getPixelWriter();
    		for (int y = 0; y < h; y++) {
    			for (int x = 0; x < w; x++) {
    				pw.setArgb(x, y, pr.getArgb(w - 1 - x, y));
    			}
    		}
    		proxyImage = fixed;
    	}

    	// Start drag
    	Dragboard db = row.startDragAndDrop(TransferMode.MOVE);
    	ClipboardContent cc = new ClipboardContent();
    	// The dragboard string is the start index. The handlers test only that a string is
    	// present, and use draggingIndex for the index.
    	cc.putString(String.valueOf(draggingIndex));
    	db.setContent(cc);

    	// A 1 by 1 blank image replaces the platform's drag image, so the ghost in stackPane is
    	// what the user sees.
    	db.setDragView(new WritableImage(1, 1), 0, 0);

    	// ghost image view (use fixed for RTL)
    	dragProxy = new ImageView(proxyImage);
    	// Unmanaged so that stackPane does not lay it out, leaving layoutX and layoutY as set
    	// here; it is also mouse transparent so drag events reach the rows under it.
    	dragProxy.setManaged(false);
    	dragProxy.setMouseTransparent(true);
    	dragProxy.setOpacity(0.95);

    	// IMPORTANT: do not rely on RTL here
    	// because proxyImage already represents real left-to-right pixels.
    	dragProxy.setNodeOrientation(NodeOrientation.LEFT_TO_RIGHT);

    	if (!stackPane.getChildren().contains(dragProxy)) {
    		stackPane.getChildren().add(dragProxy);
    	}

    	Point2D dragPoint = stackPane.sceneToLocal(event.getSceneX(), event.getSceneY());
    	Bounds tableB = stackPane.sceneToLocal(lagnaTable.localToScene(lagnaTable.getLayoutBounds()));

    	// Starting position: the table's left edge, centred vertically on the cursor, as
    	// onRowDragOver keeps it.
    	double px = tableB.getMinX();
    	double py = dragPoint.getY() - proxyImage.getHeight() / 2.0;

    	dragProxy.setLayoutX(px);
    	dragProxy.setLayoutY(py);

    	// mark original row
    	if (!row.getStyleClass().contains("dragging")) {
    		row.getStyleClass().add("dragging");
    	}
    	// Dimmed until onRowDragDone restores full opacity.
    	row.setOpacity(0.5);

    	event.consume();
    }
}
