/*
 * UI tests for the committee page. Each test seeds a school, committees and students straight into
 * the database, then opens the page in one of three seat-distribution modes. It drives the
 * buttons, dialogs, table and mouse drags and checks both the stored rows and what the page shows.
 * YES-F and YES-S give each committee one saf and a seat count, while YES-L gives per-saf counts
 * with a total. open rewrites the mode and navigates again, so one test can visit several modes
 * over the same data.
 */
package controllers;

import com.jfoenix.controls.JFXDialog;
import helpers.ModelLagnaTable;
import java.awt.Robot;
import java.awt.event.InputEvent;
import java.util.ArrayList;
import java.util.List;
import javafx.geometry.Bounds;
import javafx.geometry.Point2D;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.control.ButtonBase;
import javafx.scene.control.Label;
import javafx.scene.control.MenuButton;
import javafx.scene.control.TableRow;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.layout.HBox;
import org.junit.jupiter.api.Test;
import support.FxTest;

import static org.junit.jupiter.api.Assertions.*;

class LagnaPageTest extends FxTest {

    /**
     * IN is the affiliated status and also the saf value of committees that seat affiliated
     * students.
     */
    static final String S1 = "الأول المتوسط", S2 = "الثاني المتوسط", S3 = "الثالث المتوسط", IN = "انتساب";

    /** A signed-up school with three grades, in that seat distribution mode. */
    void school(String mode) {
        openMain();
        sql("INSERT INTO signup(schoolName, schoolPhone, schoolCity, is_signup) VALUES('m', '1', 'c', 'YES')");
        // distribute_seat_check holds the mode; open overwrites it before each visit.
        sql("INSERT INTO code(school_name, school_type, distribute_seat_check) VALUES('مدرسة', 'متوسطة', ?)", mode);
        String[] safs = {S1, S2, S3};
        for (int i = 0; i < safs.length; i++) {
            sql("INSERT INTO saf(saf_id, saf_name) VALUES(?, ?)", i + 1, safs[i]);
        }
    }

    /**
     * fasel and seat are stored as text; the seats here all have four digits, so the text order
     * used by lagnaIds matches numeric order.
     */
    static void student(String status, String saf, int fasel, int seat) {
        sql("INSERT INTO student(status, alsaf, alfasel, seatNum) VALUES(?, ?, ?, ?)", status, saf, "" + fasel, "" + seat);
    }

    static void lagna(int id, String saf, int seats) {
        sql("INSERT INTO lagna(lagna_id, lagna_name, maqr, saf, faselStudents) VALUES(?, ?, 'm', ?, ?)", id, "l" + id, saf, seats);
    }

    /**
     * Builds a per-saf committee with the fourth count 0 and the total set to the sum, so 3, 1, 0
     * gives 4.
     */
    static void lagnaL(int id, int first, int second, int third) {
        sql("INSERT INTO lagna(lagna_id, lagna_name, maqr, lagnaFirstSaf, lagnaSecondSaf, lagnaThirdSaf, lagnaFourthSaf, lagnaStudents)"
                + " VALUES(?, ?, 'm', ?, ?, ?, 0, ?)", id, "l" + id, first, second, third, first + second + third);
    }

    /** Sets the mode and opens the lagna page from the main window. */
    Node open(String mode) {
        sql("UPDATE code SET distribute_seat_check = ?", mode);
        nav("اللجان");
        Node page = page();
        assertNotNull(byId(page, "lagnaTable"));
        return page;
    }

    static TableView<ModelLagnaTable> table(Node page) {
        return byId(page, "lagnaTable");
    }

    static void click(Node page, String id) {
        run(() -> ((ButtonBase) page.lookup("#" + id)).fire());
    }

    static void select(Node page, int row) {
        run(() -> table(page).getSelectionModel().select(row));
    }

    static List<String> texts(List<? extends Node> nodes) {
        List<String> texts = new ArrayList<>();
        nodes.forEach(n -> texts.add(((Label) n).getText()));
        return texts;
    }

    /**
     * The info bar is a flat list of labels alternating a saf name and its balance, such as [S1,
     * "1", S2, "-1"].
     */
    static List<String> info(Node page) {
        return fx(() -> texts(((HBox) page.lookup("#infoHBox")).getChildren()));
    }

    static List<String> columns(Node page) {
        return fx(() -> {
            List<Node> heads = new ArrayList<>();
            table(page).getColumns().forEach(c -> heads.add(c.getGraphic()));
            return texts(heads);
        });
    }

    static List<Object> ids() {
        List<Object> ids = new ArrayList<>();
        rows("SELECT lagna_id, lagna_name FROM lagna ORDER BY lagna_id").forEach(r -> ids.add(r.get(0) + " " + r.get(1)));
        return ids;
    }

    /** The top open dialog under page. */
    static Node dialog(Node page) {
        return fx(() -> {
            Node top = null;
            // lookupAll yields dialogs in tree order and the last visible, attached one is kept,
            // so a warning opened over an edit dialog counts as the top.
            for (Node d : page.lookupAll(".jfx-dialog")) {
                if (d instanceof JFXDialog && d.isVisible() && d.getParent() != null) {
                    top = d;
                }
            }
            return top;
        });
    }

    /**
     * Walks depth-first in child order, so found lists nodes as they appear in the dialog; fill
     * and pickSaf index fields and menus by this order.
     */
    static <T extends Node> void collect(Node node, Class<T> type, List<T> found) {
        if (type.isInstance(node)) {
            found.add(type.cast(node));
        }
        if (node instanceof Parent) {
            ((Parent) node).getChildrenUnmodifiable().forEach(c -> collect(c, type, found));
        }
    }

    /** Waits for the top dialog's text fields and sets them in their order; null leaves a field as it is. */
    static List<TextField> fill(Node page, String... values) {
        List<TextField> fields = new ArrayList<>();
        waitFor(() -> {
            fields.clear();
            run(() -> collect(dialog(page), TextField.class, fields));
            return !fields.isEmpty();
        }, "dialog fields");
        run(() -> {
            for (int i = 0; i < values.length; i++) {
                if (values[i] != null) {
                    // Indexes follow the dialog's field order: 0 id, 1 name, 2 place, then 3 the
                    // seat count, or in YES-L 3 to 5 the per-saf counts and 6 the total.
                    fields.get(i).setText(values[i]);
                }
            }
        });
        return fields;
    }

    /** Picks the item with that text in the top dialog's saf menu. */
    static void pickSaf(Node page, String saf) {
        run(() -> {
            List<MenuButton> menus = new ArrayList<>();
            collect(dialog(page), MenuButton.class, menus);
            // Uses the first menu in the dialog; get throws if no item has that text.
            menus.get(0).getItems().stream().filter(i -> i.getText().equals(saf)).findFirst().get().fire();
        });
    }

    /** Confirms the top dialog and waits until it is gone or a warning with that text shows. */
    static void confirm(Node page, String warning) {
        // Remembers which dialog was on top before pressing OK, so a closed dialog can be told
        // apart from a warning stacked over it.
        waitFor(() -> fx(() -> dialog(page) != null && find(dialog(page), "موافق") != null), "dialog");
        Node top = dialog(page);
        dialogButton(page, "موافق");
        if (warning == null) {
            waitFor(() -> dialog(page) != top, "dialog closed");
        } else {
            waitFor(() -> shows(page, warning), warning);
            dialogButton(page, "اغلاق");
            // After the warning closes, the original dialog stays open with its entries, ready for
            // another fill.
            waitFor(() -> dialog(page) == top, "warning closed");
        }
    }

    static final String DUPLICATE = "رقم اللجنة موجود", WRONG_SUM = "لا يساوي مجموع", BAD = "ادخلت قيمة غير صحيحة";

    @Test
    void pageShowsTheColumnsRowsAndChecksOfEachMode() {
        school("YES-F");
        student("انتظام", S1, 1, 1001);
        student("انتظام", S1, 1, 1002);
        student("انتظام", S2, 1, 2001);
        student(IN, S1, 1, 1003);
        lagna(1, S1, 3);
        lagna(2, IN, 1);
        lagnaL(3, 3, 1, 0);
        for (String mode : new String[]{"YES-F", "YES-S"}) {
            Node page = open(mode);
            assertEquals(List.of("الرقم", "اسم اللجنة", "مقر اللجنة", "الصف", "العدد"), columns(page), mode);
            // Each balance is seats minus students: S1 has 3 seats for 2 regular students, giving
            // 1; S2 has none for 1, giving -1; the affiliated committee's 1 seat covers the one
            // affiliated student, giving 0.
            assertEquals(List.of(S1, "1", S2, "-1", S3, "0", IN, "0"), info(page), mode);
            // Both single-saf modes list all three rows, the per-saf committee included.
            assertEquals(3, fx(() -> table(page).getItems().size()));
            assertEquals(S1, fx(() -> table(page).getItems().get(0).getSaf()));
        }
        Node page = open("YES-L");
        assertEquals(List.of("الرقم", "اسم اللجنة", "مقر اللجنة", S1, S2, S3, "المجموع"), columns(page));
        // In YES-L the affiliated student counts under its saf and there is no IN entry: committee
        // 3's 3 S1 seats match 2 regular plus 1 affiliated, and its 1 S2 seat matches the one S2
        // student.
        assertEquals(List.of(S1, "0", S2, "0", S3, "0"), info(page));
        assertEquals(4, fx(() -> table(page).getItems().get(2).getLagnaStudents()));
    }

    @Test
    void addACommitteeInEachMode() {
        school("YES-F");
        lagna(1, S1, 3);
        for (String mode : new String[]{"YES-F", "YES-S"}) {
            Node page = open(mode);
            int id = mode.equals("YES-F") ? 5 : 6;
            click(page, "lagnaInsertButton");
            // With no saf picked, the entry is refused as invalid; once S2 is picked, id 1 is
            // refused as taken, and a free id then saves.
            fill(page, "1", "لجنة " + mode, "مقر", "4");
            confirm(page, BAD);
            pickSaf(page, S2);
            confirm(page, DUPLICATE);
            fill(page, "" + id);
            confirm(page, null);
            assertEquals(List.of("لجنة " + mode, "مقر", S2, 4), rows("SELECT lagna_name, maqr, saf, faselStudents FROM lagna WHERE lagna_id = ?", id).get(0));
            waitFor(() -> fx(() -> table(page).getItems().size()) == (mode.equals("YES-F") ? 2 : 3), "new row shown");
        }
        Node page = open("YES-L");
        click(page, "lagnaInsertButton");
        // The total field follows the counts, so 2 and 1 show 3; overriding it with 4 is refused
        // because it differs from the sum.
        List<TextField> fields = fill(page, "7", "لجنة", "مقر", "2", null, "1");
        assertEquals("3", fx(() -> fields.get(6).getText()));
        fill(page, null, null, null, null, null, null, "4");
        confirm(page, WRONG_SUM);
        fill(page, "1", null, null, null, null, null, "3");
        confirm(page, DUPLICATE);
        fill(page, "7");
        confirm(page, null);
        // Counts left untouched are stored as 0, next to the total of 3.
        assertEquals(List.of(2, 0, 1, 0, 3), rows("SELECT lagnaFirstSaf, lagnaSecondSaf, lagnaThirdSaf, lagnaFourthSaf, lagnaStudents FROM lagna WHERE lagna_id = 7").get(0));
        // Committee 1 keeps its seats in faselStudents, which this mode does not count, so only
        // the new committee's 2 and 1 show.
        waitFor(() -> info(page).equals(List.of(S1, "2", S2, "0", S3, "1")), "checks refreshed");
    }

    @Test
    void editACommitteeInEachMode() {
        school("YES-F");
        lagna(1, S1, 3);
        lagnaL(2, 1, 1, 0);
        for (String mode : new String[]{"YES-F", "YES-S"}) {
            Node page = open(mode);
            select(page, 0);
            click(page, "lagnaEditButton");
            fill(page, null, "لجنة " + mode, "مقر", "5");
            pickSaf(page, IN);
            confirm(page, null);
            assertEquals(List.of("لجنة " + mode, "مقر", IN, 5), rows("SELECT lagna_name, maqr, saf, faselStudents FROM lagna WHERE lagna_id = 1").get(0));
            assertEquals(IN, fx(() -> table(page).getItems().get(0).getSaf()));
        }
        Node page = open("YES-L");
        select(page, 1);
        click(page, "lagnaEditButton");
        List<TextField> fields = fill(page, null, "لجنة", "مقر", null, null, "2");
        // Changing the third count from 0 to 2 raises the shown total from 2 to 4, and a typed 3
        // is refused.
        assertEquals("4", fx(() -> fields.get(6).getText()));
        fill(page, null, null, null, null, null, null, "3");
        confirm(page, WRONG_SUM);
        fill(page, null, null, null, null, null, null, "4");
        confirm(page, null);
        assertEquals(List.of("لجنة", 1, 1, 2, 4), rows("SELECT lagna_name, lagnaFirstSaf, lagnaSecondSaf, lagnaThirdSaf, lagnaStudents FROM lagna WHERE lagna_id = 2").get(0));
        // The balances now read each saf's column sum, 1, 1 and 2, against no students.
        assertEquals(List.of(S1, "1", S2, "1", S3, "2"), info(page));
    }

    @Test
    void deleteACommitteeAfterConfirming() {
        school("YES-F");
        student("انتظام", S1, 1, 1001);
        lagna(1, S1, 1);
        lagna(2, S1, 2);
        lagnaL(3, 1, 0, 0);
        String[] modes = {"YES-F", "YES-S", "YES-L"};
        for (int i = 0; i < modes.length; i++) {
            Node page = open(modes[i]);
            select(page, 0);
            click(page, "lagnaDeleteButton");
            waitFor(() -> shows(page, "هل تريد فعلا حذف"), "confirm dialog");
            // Cancelling keeps the row count; the count drops by one per pass because each pass
            // deletes the current first row.
            dialogButton(page, "الغاء");
            waitFor(() -> dialog(page) == null, "dialog closed");
            assertEquals(3 - i, rows("SELECT * FROM lagna").size());
            click(page, "lagnaDeleteButton");
            confirm(page, null);
            assertEquals(2 - i, rows("SELECT * FROM lagna").size());
            assertEquals(2 - i, fx(() -> table(page).getItems().size()));
            // This is S1's balance against its one student: the first pass leaves committee 2's 2
            // seats, giving 1, and later passes leave no S1 seats, giving -1.
            assertEquals(i == 2 ? "-1" : i == 0 ? "1" : "-1", info(page).get(1));
        }
    }

    @Test
    void moveCommitteesUpAndDown() {
        school("YES-F");
        lagna(1, S1, 10);
        lagna(2, S1, 20);
        lagna(4, S1, 30);
        Node page = open("YES-F");
        select(page, 2);
        // Moving up swaps the last row with the one above, renumbers ids from 1 and rewrites each
        // name to its position's ordinal, so seat counts move while ids and names stay in order.
        click(page, "lagnaUpButton");
        assertEquals(List.of(List.of(1, "اللجنة الأولى", 10), List.of(2, "اللجنة الثانية", 30), List.of(3, "اللجنة الثالثة", 20)),
                rows("SELECT lagna_id, lagna_name, faselStudents FROM lagna ORDER BY lagna_id"));
        select(page, 0);
        click(page, "lagnaDownButton");
        assertEquals(List.of(30, 10, 20), seats());
        assertEquals(List.of(1, 2, 3), fx(() -> table(page).getItems().stream().map(ModelLagnaTable::getId).toList()));
        assertEquals("اللجنة الأولى", fx(() -> table(page).getItems().get(0).getName()));
    }

    @Test
    void aFailedSaveIsShownAndTheTableKeepsTheStoredRows() {
        school("YES-F");
        student("انتظام", S1, 1, 1001);
        lagna(1, S1, 1);
        lagna(2, S1, 0);
        // Triggers make every UPDATE on both tables abort, so each save path fails.
        sql("CREATE TRIGGER keep_lagna BEFORE UPDATE ON lagna BEGIN SELECT RAISE(ABORT, 'locked'); END");
        sql("CREATE TRIGGER keep_student BEFORE UPDATE ON student BEGIN SELECT RAISE(ABORT, 'locked'); END");
        String failed = "حدث خطأ أثناء حفظ البيانات";
        Node page = open("YES-F");
        select(page, 0);
        click(page, "lagnaEditButton");
        fill(page, null, "لجنة", "مقر", "5");
        // The warning closes back onto the still-open edit dialog, which is then cancelled.
        confirm(page, failed);
        dialogButton(page, "الغاء");
        select(page, 1);
        alert(page, "lagnaUpButton", failed);
        // The table still shows l1 and l2, not the position names a successful move writes.
        assertEquals(List.of("l1", "l2"), fx(() -> table(page).getItems().stream().map(ModelLagnaTable::getName).toList()));
        distribute(page, failed);
        distribute(open("YES-S"), failed);
    }

    static List<Object> seats() {
        return rows("SELECT faselStudents FROM lagna ORDER BY lagna_id").stream().map(r -> r.get(0)).toList();
    }

    /** Drags table row from onto row to (-1: the table header) with the mouse. */
    static void drag(Node page, int from, int to) throws Exception {
        // Robot moves the real pointer in screen coordinates, so this needs a visible window on a
        // display.
        Robot robot = new Robot();
        robot.setAutoDelay(20);
        Point2D a = center(page, from), b = center(page, to);
        robot.mouseMove((int) a.getX(), (int) a.getY());
        robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
        // Twenty intermediate moves, 20 ms apart, carry the pressed button from a to b instead of
        // one jump.
        for (int i = 1; i <= 20; i++) {
            robot.mouseMove((int) (a.getX() + (b.getX() - a.getX()) * i / 20), (int) (a.getY() + (b.getY() - a.getY()) * i / 20));
        }
        robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
        robot.waitForIdle();
        flush();
    }

    static Point2D center(Node page, int row) {
        return fx(() -> {
            Bounds b = table(page).localToScreen(table(page).getBoundsInLocal());
            // The default point is 8 px below the table's top, in the header; row -1 never matches
            // a cell, so it keeps this point.
            Point2D at = new Point2D(b.getCenterX(), b.getMinY() + 8);
            for (Node n : table(page).lookupAll(".table-row-cell")) {
                // Only rendered row cells are searched, so a row that is not on screen also falls
                // back to the header.
                if (row >= 0 && ((TableRow<?>) n).getIndex() == row) {
                    b = n.localToScreen(n.getBoundsInLocal());
                    at = new Point2D(b.getCenterX(), b.getCenterY());
                }
            }
            return at;
        });
    }

    @Test
    void reorderCommitteesByDragAndDrop() throws Exception {
        school("YES-F");
        lagna(1, S1, 10);
        lagna(2, S1, 20);
        lagna(3, S1, 30);
        Node page = open("YES-F");
        // Dropping the last row onto the first puts it before, giving 30, 10, 20; dropping the
        // first row on the header moves it to the end.
        drag(page, 2, 0);
        waitFor(() -> seats().equals(List.of(30, 10, 20)), "row dropped before the first");
        drag(page, 0, -1);
        waitFor(() -> seats().equals(List.of(10, 20, 30)), "row dropped at the end");
        assertEquals(List.of("اللجنة الأولى", "اللجنة الثانية", "اللجنة الثالثة"),
                rows("SELECT lagna_name FROM lagna ORDER BY lagna_id").stream().map(r -> r.get(0)).toList());
    }

    /** Runs the distribution and waits for its message. */
    static void distribute(Node page, String message) {
        click(page, "lagnaDistributeButton");
        waitFor(() -> shows(page, message), message);
        dialogButton(page, "اغلاق");
        // The button stays disabled while distribution runs; waiting for it keeps the next step
        // from overlapping the run.
        waitFor(() -> !fx(() -> page.lookup("#lagnaDistributeButton").isDisabled()), "distribution ended");
    }

    static List<Object> lagnaIds() {
        return rows("SELECT lagnaID FROM student ORDER BY seatNum").stream().map(r -> r.get(0)).toList();
    }

    @Test
    void distributeStudentsInEachMode() {
        school("YES-F");
        student("انتظام", S1, 1, 1001);
        student("انتظام", S1, 2, 1002);
        student("انتظام", S1, 1, 1003);
        student("انتظام", S1, 2, 1004);
        student(IN, S1, 1, 1005);
        student("انتظام", S2, 1, 2001);
        lagna(1, S1, 2);
        lagna(2, S1, 2);
        lagna(4, IN, 1);
        lagnaL(5, 3, 1, 0);
        lagnaL(6, 2, 0, 0);
        Node page = open("YES-F");
        // S2 has a student but no committee, so distribution stops with that saf's mismatch,
        // places no one and leaves the mode value at NO.
        distribute(page, "العدد مختلف في الصف " + S2);
        assertEquals(List.of(0, 0, 0, 0, 0, 0), lagnaIds());
        assertEquals("NO", value("SELECT distribute_lagna_check FROM code"));

        lagna(3, S2, 1);
        distribute(page, "تم توزيع جميع اللجان");
        // YES-F fills fasel by fasel: fasel 1 (1001, 1003) goes to committee 1 and fasel 2 (1002,
        // 1004) to committee 2; the affiliated 1005 goes to committee 4 and S2's 2001 to committee
        // 3. The stored mode becomes YES-F.
        assertEquals(List.of(1, 2, 1, 2, 4, 3), lagnaIds());
        assertEquals("YES-F", value("SELECT distribute_lagna_check FROM code"));
        distribute(open("YES-S"), "تم توزيع جميع اللجان");
        // YES-S fills by seat number instead: 1001 and 1002 go to committee 1, and 1003 and 1004
        // to committee 2.
        assertEquals(List.of(1, 1, 2, 2, 4, 3), lagnaIds());
        assertEquals("YES-S", value("SELECT distribute_lagna_check FROM code"));
        distribute(open("YES-L"), "تم توزيع جميع اللجان");
        // YES-L uses the per-saf columns: 1001 to 1003 fill committee 5's 3 S1 seats, then 1004
        // and the affiliated 1005 fill committee 6, and 2001 takes committee 5's one S2 seat.
        assertEquals(List.of(5, 5, 5, 6, 6, 5), lagnaIds());
        assertEquals("YES-L", value("SELECT distribute_lagna_check FROM code"));

        nav("الملصقات والكشوف");
        // Once committees are distributed, the stickers page and the sheets page's template radios
        // appear.
        assertNotNull(byId(page(), "studentNumButton"));
        nav("أوراق الإجابة");
        assertNotNull(byId(page(), "radio_1"));
    }

    /** Fires the button and closes the alert it shows. */
    static void alert(Node page, String button, String message) {
        click(page, button);
        waitFor(() -> dialog(page) != null && shows(page, message), message);
        dialogButton(page, "اغلاق");
        waitFor(() -> dialog(page) == null, "alert closed");
    }

    @Test
    void buttonsNeedASelectedRowAndEndRowsStay() {
        school("YES-F");
        lagna(1, S1, 10);
        lagna(2, S1, 20);
        Node page = open("YES-F");
        // With no row selected, edit, delete, down and up each show an alert instead of acting.
        alert(page, "lagnaEditButton", "اختر اللجنة لعرض البيانات");
        alert(page, "lagnaDeleteButton", "اختر اللجنة التي تريد حذفها");
        alert(page, "lagnaDownButton", "تحريكها الى الأسفل");
        alert(page, "lagnaUpButton", "");
        select(page, 0);
        click(page, "lagnaUpButton");
        select(page, 1);
        click(page, "lagnaDownButton");
        // Up on the first row and down on the last change nothing: the ids and the original names
        // stay, so no renumbering ran.
        assertEquals(List.of("1 l1", "2 l2"), ids());
        assertEquals(2, rows("SELECT * FROM lagna").size());
    }

    @Test
    void distributionSpillsFullFaselsAndChecksEachCount() {
        school("YES-F");
        student("انتظام", S1, 1, 1001);
        student("انتظام", S1, 1, 1002);
        student("انتظام", S1, 1, 1003);
        student("انتظام", S1, 3, 1004);
        student(IN, S2, 1, 1005);
        lagna(1, S1, 2);
        lagna(2, S1, 2);
        Node page = open("YES-F");
        // The affiliated student 1005 has no affiliated committee yet, so the run stops with the
        // affiliated mismatch.
        distribute(page, "العدد في الانتساب مختلف");
        lagna(3, IN, 1);
        distribute(page, "تم توزيع جميع اللجان");
        // Fasel 1 has three students but committee 1 only two seats, so 1003 spills into committee
        // 2, which then also takes fasel 3's 1004.
        assertEquals(List.of(1, 1, 2, 2, 3), lagnaIds());
        // No committee has per-saf seats, so YES-L fails on S1, and the stored mode stays YES-F
        // from the last successful run.
        distribute(open("YES-L"), "العدد مختلف في الصف " + S1);
        assertEquals("YES-F", value("SELECT distribute_lagna_check FROM code"));
    }
}
