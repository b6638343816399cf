/*
 * Tests the students page: filtering by saf and fasel, adding, editing and deleting students
 * through dialogs, distributing seat numbers in three modes, converting status, and deleting a
 * fasel or saf. open seeds two safs, three fasels and six students, two of them with status EXT,
 * then opens the page. shown reads the table names and the count label as one string. inDialog
 * reaches into the last visible dialog, and work runs a button whose job runs in the background,
 * waiting for its message and for the buttons to be enabled again. col and value read the database
 * so page actions can be checked against stored rows.
 */
package controllers;

import helpers.ModelStudentTable;
import java.util.Arrays;
import java.util.List;
import javafx.scene.Node;
import javafx.scene.control.ButtonBase;
import javafx.scene.control.Label;
import javafx.scene.control.MenuButton;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import org.junit.jupiter.api.Test;
import support.FxTest;

import static org.junit.jupiter.api.Assertions.*;

class StudentPageTest extends FxTest {

    /**
     * REG and EXT are the two status values the seeded students use; P1 is a saf that open does
     * not create.
     */
    static final String S1 = "الأول المتوسط", S2 = "الثاني المتوسط", P1 = "الأول الابتدائي", REG = "انتظام", EXT = "انتساب";

    /** Two safs, three fasels, six students; then the students page through the main window. */
    void open() {
        openMain();
        sql("INSERT INTO signup(schoolName, schoolPhone, schoolCity, is_signup) VALUES('m', '0555000111', 'c', 'YES')");
        sql("INSERT INTO code(school_name, school_type) VALUES('مدرسة النور', 'المرحلة المتوسطة')");
        sql("INSERT INTO saf(saf_id, saf_name) VALUES(1, ?), (2, ?)", S1, S2);
        sql("INSERT INTO fasel VALUES(?, '1'), (?, '2'), (?, '1')", S1, S1, S2);
        // Each entry is status, name, saf and fasel; the name also makes the student id, "id"
        // followed by the name.
        Object[][] students = {{REG, "باسل", S1, "1"}, {REG, "أحمد", S1, "2"}, {REG, "ثامر", S1, "1"},
            {REG, "جاسم", S2, "1"}, {EXT, "حامد", S2, "1"}, {EXT, "خالد", S1, "2"}};
        for (Object[] s : students) {
            // general_path and phone are set to '0' and '05' for every seeded student.
            sql("INSERT INTO student(status, student_id, student_name, alsaf, alfasel, general_path, phone)"
                    + " VALUES(?, 'id' || ?, ?, ?, ?, '0', '05')", s[0], s[1], s[1], s[2], s[3]);
        }
        nav("الطلاب");
        assertNotNull(byId(page(), "studentTable"));
    }

    /** Names shown in the table, then the count label. */
    String shown() {
        TableView<ModelStudentTable> table = byId(page(), "studentTable");
        // The result has the form "names = count", for example all six names followed by "= 6"
        // right after open.
        return fx(() -> String.join(" ", table.getItems().stream().map(ModelStudentTable::getName).toList())
                + " = " + ((Label) byId(page(), "studentNum")).getText());
    }

    void pick(MenuButton menu, String item) {
        // orElseThrow fails the test when the menu has no such item.
        run(() -> menu.getItems().stream().filter(i -> item.equals(i.getText())).findFirst().orElseThrow().fire());
    }

    void pick(String menuId, String item) {
        pick((MenuButton) byId(page(), menuId), item);
    }

    void click(String id) {
        run(() -> ((ButtonBase) byId(page(), id)).fire());
    }

    void select(String name) {
        TableView<ModelStudentTable> table = byId(page(), "studentTable");
        // Selects the first shown row with that name; if the name is not in the current view,
        // orElseThrow fails the test.
        run(() -> table.getSelectionModel().select(
                table.getItems().stream().filter(s -> s.getName().equals(name)).findFirst().orElseThrow()));
    }

    /** The nodes matching selector in the last open dialog. */
    @SuppressWarnings("unchecked")
    <T extends Node> List<T> inDialog(String selector) {
        return fx(() -> {
            // reduce keeps the last visible dialog in lookup order, which is the one opened last
            // when dialogs are stacked.
            Node last = page().lookupAll(".jfx-dialog").stream().filter(Node::isVisible).reduce((a, b) -> b).orElseThrow();
            return (List<T>) (List<?>) List.copyOf(last.lookupAll(selector));
        });
    }

    void ok(String dialogPart, String button) {
        waitDialog(page(), dialogPart);
        dialogButton(page(), button);
    }

    /** Runs a worker-thread button and waits for its dialog and for the buttons to come back. */
    void work(String id, String done) {
        // Waits for earlier dialogs to close first, so waitDialog cannot match a message left over
        // from a previous action.
        waitFor(() -> dialogTexts(page()).isEmpty(), "dialogs closed");
        click(id);
        waitDialog(page(), done);
        // The buttons come back once the background job is done; only then is the message closed.
        waitFor(() -> fx(() -> !byId(page(), "insertButton").isDisabled()), "buttons enabled");
        dialogButton(page(), "اغلاق");
    }

    Object col(String sql, Object... values) {
        // Concatenates the inner query's column, which must be named v, with spaces, so several
        // rows compare as one string.
        return value("SELECT group_concat(v, ' ') FROM (" + sql + ")", values);
    }

    @Test
    void browseAllOneSafIntesabAndOneFasel() {
        // The fasel menu narrows the chosen saf, the intesab entry lists EXT students across safs,
        // and the all entry resets the view.
        open();
        assertEquals("أحمد باسل ثامر جاسم حامد خالد = 6", shown());
        pick("studentSafMenu", S1);
        assertEquals("أحمد باسل ثامر خالد = 4", shown());
        pick("studentFaselMenu", "2");
        assertEquals("أحمد خالد = 2", shown());
        pick("studentSafMenu", "صف الانتساب");
        assertEquals("خالد حامد = 2", shown());
        pick("studentSafMenu", "الكل");
        assertEquals("أحمد باسل ثامر جاسم حامد خالد = 6", shown());
    }

    @Test
    void addWarnsOnAMissingFieldThenAddsTheStudent() {
        open();
        click("insertButton");
        // Confirming the empty add dialog gives the warning while the add dialog stays open for
        // the input that follows.
        ok("إضافة بيانات جديدة", "موافق");
        ok("ادخلت قيمة غير صحيحة", "اغلاق");
        waitFor(() -> dialogTexts(page()).stream().noneMatch(t -> t.contains("غير صحيحة")), "warning closed");
        List<MenuButton> menus = inDialog(".student-add-edit-menuButton");
        List<TextField> fields = inDialog(".text-field");
        // The menus take status, saf and fasel, and the text fields take id and name.
        pick(menus.get(0), REG);
        pick(menus.get(1), S2);
        pick(menus.get(2), "1");
        run(() -> {
            fields.get(0).setText("111");
            fields.get(1).setText("دانة");
        });
        dialogButton(page(), "موافق");
        // general_path and phone are stored as "0" when the dialog leaves them unset.
        assertEquals(List.of(REG, "111", "دانة", S2, "1", "0", "0"),
                rows("SELECT status, student_id, student_name, alsaf, alfasel, general_path, phone FROM student"
                        + " WHERE student_id = '111'").get(0));
        assertEquals("أحمد باسل ثامر جاسم حامد خالد دانة = 7", shown());
    }

    @Test
    void editMovesTheStudentToAnotherSafFaselAndLagna() throws Exception {
        open();
        sql("UPDATE code SET distribute_seat_check = 'YES-F', distribute_lagna_check = 'YES-F'");
        // Lagna 1 counts 2 students and lagna 2 counts 1; moving the student from lagna 1 to 2
        // must give 1 and 2.
        sql("INSERT INTO lagna(lagna_id, faselStudents) VALUES(1, 2), (2, 1)");
        sql("UPDATE student SET lagnaID = 1 WHERE student_name = 'باسل'");
        pick("studentSafMenu", S1);
        select("باسل");
        click("editButton");
        waitDialog(page(), "تعديل بيانات مسجلة");
        List<MenuButton> menus = inDialog(".student-add-edit-menuButton");
        List<TextField> fields = inDialog(".text-field");
        run(() -> fields.get(1).setText("باسل علي"));
        pick(menus.get(1), S2);
        pick(menus.get(2), "1");
        pick(menus.get(3), "2");
        dialogButton(page(), "موافق");
        assertEquals(List.of("باسل علي", S2, "1", 2), rows("SELECT student_name, alsaf, alfasel, lagnaID FROM student"
                + " WHERE student_id = 'idباسل'").get(0));
        assertEquals("1 2", col("SELECT faselStudents v FROM lagna ORDER BY lagna_id"));
        // The view is still filtered to S1, so the student moved to S2 leaves the table.
        assertEquals("أحمد ثامر خالد = 3", shown());

        // A student from the guidance import (no status, no path) is edited the same way.
        nav("رفع الملفات");
        choose("uploadButton", UploadPageTest.guidance(dir, "g.xlsx", "اسم المدرسة :",
                new Object[]{"0500000001", "1", "0725", "سعد", "1001"}));
        waitDialog(page(), UploadPageTest.DONE);
        nav("الطلاب");
        select("سعد");
        click("editButton");
        waitDialog(page(), "تعديل بيانات مسجلة");
        run(() -> this.<TextField>inDialog(".text-field").get(1).setText("سعد علي"));
        dialogButton(page(), "موافق");
        // The imported student keeps an empty status and a null path after the edit; only the name
        // changes.
        assertEquals(Arrays.asList("", "سعد علي", null, "0500000001"),
                rows("SELECT status, student_name, general_path, phone FROM student").get(0));
        assertEquals("سعد علي = 1", shown());
    }

    @Test
    void deleteAfterTheConfirmDialog() {
        open();
        select("أحمد");
        click("deleteButton");
        ok("هل تريد فعلا حذف بيانات السجل", "موافق");
        assertEquals(0, value("SELECT COUNT(*) FROM student WHERE student_name = 'أحمد'"));
        assertEquals("باسل ثامر جاسم حامد خالد = 5", shown());
    }

    @Test
    void distributeSeatsByFaselBySafAndByLagna() {
        open();
        sql("UPDATE code SET distribute_lagna_check = 'YES-F'");
        sql("UPDATE student SET lagnaID = 7");
        String seats = "SELECT student_name || ':' || seatNum || ':' || lagnaID v FROM student ORDER BY seatNum";
        String lagna = "SELECT lagna_id || ':' || maqr || ':' || ifnull(saf, '') || ':' || ifnull(faselStudents, '') || ':'"
                + " || ifnull(lagnaFirstSaf, '') || ':' || ifnull(lagnaSecondSaf, '') || ':' || ifnull(lagnaStudents, '') v"
                + " FROM lagna ORDER BY lagna_id";

        work("destribute_fasel_Button", "تم توزيع ارقام الجلوس");
        // Fasel mode numbers each saf in its own thousand, S1 from 1001 and S2 from 2001, in fasel
        // order and then by name within each fasel; EXT students get their own block from 3001.
        assertEquals("باسل:1001:0 ثامر:1002:0 أحمد:1003:0 جاسم:2001:0 خالد:3001:0 حامد:3002:0", col(seats));
        assertEquals(List.of("YES-F", "NO"), rows("SELECT distribute_seat_check, distribute_lagna_check FROM code").get(0));
        // One lagna row per fasel with its saf and counts, plus one row for the EXT students.
        String fs = "1:١  /  ١:" + S1 + ":2:2:: 2:١  /  ٢:" + S1 + ":1:1:: 3:٢  /  ١:" + S2 + ":1::1: 4:مقر اللجنة:انتساب:2:::";
        assertEquals(fs, col(lagna));

        work("destribute_saf_Button", "تم توزيع ارقام الجلوس");
        // Saf mode numbers each saf by name alone, ignoring fasel, and keeps the lagna rows from
        // the fasel run.
        assertEquals("أحمد:1001:0 باسل:1002:0 ثامر:1003:0 جاسم:2001:0 خالد:3001:0 حامد:3002:0", col(seats));
        assertEquals("YES-S", value("SELECT distribute_seat_check FROM code"));
        TableView<ModelStudentTable> table = byId(page(), "studentTable");
        assertEquals("1001", fx(() -> table.getItems().get(0).getSeatNum()));
        assertEquals(fs, col(lagna));

        work("destribute_lagna_Button", "تم توزيع ارقام الجلوس");
        assertEquals("أحمد:1001:0 باسل:1002:0 ثامر:1003:0 جاسم:2001:0 خالد:3001:0 حامد:3002:0", col(seats));
        assertEquals("YES-L", value("SELECT distribute_seat_check FROM code"));
        // Lagna mode rebuilds the lagna table as six rows, each counting one student, with no saf.
        assertEquals("1:١  /  ١:::1:0:1 2:١  /  ٢:::1:0:1 3:٢  /  ١:::1:0:1 4:مقر اللجنة:::1:0:1"
                + " 5:مقر اللجنة:::1:0:1 6:مقر اللجنة:::1:0:1", col(lagna));
        nav("اللجان");
        assertNotNull(byId(page(), "lagnaTable"));
    }

    @Test
    void convertTheShownStudentsToIntesabAndToIntezam() {
        open();
        pick("studentSafMenu", S1);
        pick("studentFaselMenu", "1");
        String ext = "SELECT student_name v FROM student WHERE status = 'انتساب' ORDER BY alsaf, student_name";
        work("convert_intesabButton", "الى الانتساب");
        // Only S1 fasel 1 is shown, so only its two regular students become EXT; the two seeded
        // EXT students stay.
        assertEquals("باسل ثامر خالد حامد", col(ext));
        // The same view converts those two back.
        work("convert_intezamButton", "1\n الى الانتظام");
        assertEquals("خالد حامد", col(ext));
        pick("studentSafMenu", "صف الانتساب");
        assertEquals("خالد حامد = 2", shown());
        work("convert_intezamButton", "تم التحويل من الانتساب");
        assertEquals(0, value("SELECT COUNT(*) FROM student WHERE status = ?", EXT));
        assertEquals(" = 0", shown());
    }

    @Test
    void deleteTheSelectedFaselThenTheSafThenTheIntesabStudents() {
        open();
        pick("studentSafMenu", S1);
        pick("studentFaselMenu", "2");
        click("delete_saf_fasel");
        // Deleting a fasel removes its students and its fasel row; the saf stays.
        ok("هل تريد حذف الفصل 2", "موافق");
        assertEquals("باسل ثامر = 2", shown());
        assertEquals("1", col("SELECT fasel_name v FROM fasel WHERE saf_name = ?", S1));
        click("delete_saf_fasel");
        ok("هل تريد حذف الصف " + S1, "موافق");
        // Deleting the saf removes it from student, saf and fasel alike, and drops it from the saf
        // menu.
        assertEquals(S2, col("SELECT DISTINCT alsaf v FROM student UNION SELECT saf_name FROM saf UNION SELECT saf_name FROM fasel"));
        assertEquals("جاسم حامد = 2", shown());
        MenuButton safMenu = byId(page(), "studentSafMenu");
        assertEquals(List.of("الكل", S2, "صف الانتساب"), fx(() -> safMenu.getItems().stream().map(i -> i.getText()).toList()));
        // Fasel 2 holds only an intesab student and goes with it; the empty fasel 3 stays.
        sql("INSERT INTO fasel VALUES(?, '2'), (?, '3')", S2, S2);
        sql("INSERT INTO student(status, student_id, student_name, alsaf, alfasel) VALUES(?, 'x', 'زيد', ?, '2')", EXT, S2);
        pick("studentSafMenu", "صف الانتساب");
        click("delete_saf_fasel");
        ok("هل تريد حذف الصف صف الانتساب", "موافق");
        assertEquals("جاسم", col("SELECT student_name v FROM student"));
        assertEquals("1 3", col("SELECT fasel_name v FROM fasel ORDER BY fasel_name"));
    }

    @Test
    void editInLagnaModeMovesTheCountFromTheOldSafsColumn() {
        open();
        sql("UPDATE code SET distribute_seat_check = 'YES-L', distribute_lagna_check = 'YES-L'");
        // Lagna 1 counts 2 in the first saf column and 1 in the second, with 3 in all, and lagna 2
        // counts 1, 1 and 2.
        sql("INSERT INTO lagna(lagna_id, lagnaFirstSaf, lagnaSecondSaf, lagnaStudents) VALUES(1, 2, 1, 3), (2, 1, 1, 2)");
        sql("UPDATE student SET lagnaID = 1 WHERE student_name = 'باسل'");
        pick("studentSafMenu", S1);
        select("باسل");
        click("editButton");
        waitDialog(page(), "تعديل بيانات مسجلة");
        List<MenuButton> menus = inDialog(".student-add-edit-menuButton");
        pick(menus.get(1), S2);
        pick(menus.get(2), "1");
        pick(menus.get(3), "2");
        dialogButton(page(), "موافق");
        String counts = "SELECT lagnaFirstSaf || ':' || lagnaSecondSaf || ':' || lagnaStudents v FROM lagna ORDER BY lagna_id";
        // The old lagna loses one in the first saf column and in its total, and the new lagna
        // gains one in the second saf column and in its total: 2:1:3 becomes 1:1:2 and 1:1:2
        // becomes 1:2:3.
        assertEquals("1:1:2 1:2:3", col(counts));

        // A student of a saf that no lagna column counts moves lagna: saved, the counters stay.
        waitFor(() -> dialogTexts(page()).isEmpty(), "dialog closed");
        sql("INSERT INTO student(status, student_id, student_name, alsaf, alfasel, lagnaID) VALUES(?, 'p1', 'رائد', ?, '1', 1)", REG, P1);
        pick("studentSafMenu", "الكل");
        select("رائد");
        click("editButton");
        waitDialog(page(), "تعديل بيانات مسجلة");
        pick(this.<MenuButton>inDialog(".student-add-edit-menuButton").get(3), "2");
        dialogButton(page(), "موافق");
        waitFor(() -> dialogTexts(page()).isEmpty(), "edit dialog closed");
        assertEquals(2, value("SELECT lagnaID FROM student WHERE student_id = 'p1'"));
        assertEquals("1:1:2 1:2:3", col(counts));
    }

    @Test
    void distributeWithASafListedNowhereAndNoFaselRows() {
        open();
        // P1 is stored with saf_id 0 and has no fasel rows left, yet fasel and saf mode must still
        // give it a lagna row counting its one student.
        sql("INSERT INTO saf(saf_id, saf_name) VALUES(0, ?)", P1);
        sql("INSERT INTO student(status, student_id, student_name, alsaf, alfasel) VALUES(?, 'p1', 'رائد', ?, '1')", REG, P1);
        sql("DELETE FROM fasel");
        String row = "SELECT lagna_id || ':' || faselStudents FROM lagna WHERE saf = ?";
        work("destribute_fasel_Button", "تم توزيع ارقام الجلوس");
        assertEquals("1:1", value(row, P1));
        work("destribute_saf_Button", "تم توزيع ارقام الجلوس");
        assertEquals("1:1", value(row, P1));
        work("destribute_lagna_Button", "تم توزيع ارقام الجلوس");
        // Lagna mode gives seven rows, one for each of the seven students.
        assertEquals(7, value("SELECT COUNT(*) FROM lagna"));
    }

    @Test
    void secondaryStageAddsAndEditsTheGeneralPath() {
        open();
        // The page is opened again so it reads the new stage, which adds a third text field for
        // the general path.
        sql("UPDATE code SET stage = 'secondary'");
        nav("الطلاب");
        click("insertButton");
        waitDialog(page(), "إضافة بيانات جديدة");
        List<MenuButton> menus = inDialog(".student-add-edit-menuButton");
        List<TextField> fields = inDialog(".text-field");
        pick(menus.get(0), EXT);
        pick(menus.get(1), S1);
        pick(menus.get(2), "2");
        run(() -> {
            fields.get(0).setText("111");
            fields.get(1).setText("دانة");
            fields.get(2).setText("علمي");
        });
        dialogButton(page(), "موافق");
        assertEquals("علمي", value("SELECT general_path FROM student WHERE student_id = '111'"));
        waitFor(() -> dialogTexts(page()).isEmpty(), "dialog closed");
        select("دانة");
        click("editButton");
        waitDialog(page(), "تعديل بيانات مسجلة");
        List<TextField> edit = inDialog(".text-field");
        run(() -> edit.get(2).setText("شرعي"));
        dialogButton(page(), "موافق");
        assertEquals("شرعي", value("SELECT general_path FROM student WHERE student_id = '111'"));
    }

    @Test
    void actionsWithoutASelectionOnlyWarn() {
        open();
        // Each button pressed with no selection or no saf chosen only shows its warning.
        String[][] cases = {{"editButton", "اختر السجل لعرض البيانات الخاص به"},
            {"deleteButton", "اختر السجل لعرض البيانات الخاصة به"},
            {"convert_intezamButton", "للتحويل من انتساب الى انتظام"},
            {"convert_intesabButton", "للتحويل من انتظام الى انتساب"},
            {"delete_saf_fasel", "يجب اختيار اسم الصف"}};
        for (String[] c : cases) {
            click(c[0]);
            waitDialog(page(), c[1]);
        }
        // After all the warnings there are still 6 students, 4 of them REG, and 2 safs.
        assertEquals(List.of(List.of(6, 4, 2)), rows("SELECT (SELECT COUNT(*) FROM student),"
                + " (SELECT COUNT(*) FROM student WHERE status = 'انتظام'), (SELECT COUNT(*) FROM saf)"));
    }
}
