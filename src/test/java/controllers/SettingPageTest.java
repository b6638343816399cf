/*
 * Tests the settings page: adding, editing and deleting teachers and mawad through text dialogs,
 * and replacing both lists from Excel workbooks. openSettings seeds sign-up and school rows before
 * opening the page, and closeMain hides the stage after each test. fill types into the open input
 * dialog and confirms it, expect waits for a message dialog and closes it, and teachers, mawad and
 * db read the table and the database in comparable string forms. excel writes a workbook with its
 * data starting at row index 14, which the upload tests pass to choose.
 */
package controllers;

import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;
import javafx.scene.Node;
import javafx.scene.control.ButtonBase;
import javafx.scene.control.Label;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import support.FxTest;

import static org.junit.jupiter.api.Assertions.*;

class SettingPageTest extends FxTest {

    /** Opens the settings page from the main window, after sign-up and with a school in the code table. */
    void openSettings() {
        openMain();
        sql("INSERT INTO signup(schoolName, schoolPhone, schoolCity, is_signup) VALUES('m', '0555000111', 'c', 'YES')");
        sql("INSERT INTO code(school_name) VALUES('مدرسة النور')");
        nav("الإعدادات");
        // Confirms the settings page is shown before any test presses its buttons.
        assertNotNull(byId(page(), "teacherTable"));
    }

    @AfterEach
    void closeMain() {
        run(() -> stage.hide());
    }

    void press(String id) {
        run(() -> ((ButtonBase) page().lookup("#" + id)).fire());
    }

    /** Types the texts into the text fields of the dialog that asks for them, and presses its OK button. */
    void fill(String... texts) {
        waitFor(() -> asking() != null, "dialog with text fields");
        Node dialog = asking();
        run(() -> {
            // Copies the lookup result into a list, so the texts go into the fields in that order;
            // extra fields keep their text, and more texts than fields throws.
            List<Node> fields = List.copyOf(dialog.lookupAll(".text-field"));
            for (int i = 0; i < texts.length; i++) {
                ((TextField) fields.get(i)).setText(texts[i]);
            }
            ((ButtonBase) find(dialog, "موافق")).fire();
        });
        // Treats the dialog as closed when it is hidden or taken out of the scene.
        waitFor(() -> fx(() -> !dialog.isVisible() || dialog.getParent() == null), "dialog closed");
    }

    Node asking() {
        // Returns the first visible dialog that contains a text field, which skips message
        // dialogs, or null when none is open.
        return fx(() -> page().lookupAll(".jfx-dialog").stream()
            .filter(d -> d.isVisible() && d.lookup(".text-field") != null).findFirst().orElse(null));
    }

    /** Waits for the dialog that shows part and closes it. */
    void expect(String part) {
        waitDialog(page(), part);
        dialogButton(page(), "موافق");
        waitFor(() -> !shows(page(), part), "closed " + part);
    }

    void select(String table, int row) {
        run(() -> ((TableView<?>) page().lookup("#" + table)).getSelectionModel().select(row));
    }

    @SuppressWarnings("unchecked")
    List<String> teachers() {
        // Teacher names in table order, read on the FX thread.
        return fx(() -> ((TableView<helpers.ModelTeacherTable>) page().lookup("#teacherTable")).getItems().stream()
            .map(helpers.ModelTeacherTable::getName).collect(Collectors.toList()));
    }

    @SuppressWarnings("unchecked")
    List<String> mawad() {
        // Each row as id and name separated by a space, the same form db gives for a two-column
        // query.
        return fx(() -> ((TableView<helpers.ModelMawadTable>) page().lookup("#mawadTable")).getItems().stream()
            .map(m -> m.getId() + " " + m.getName()).collect(Collectors.toList()));
    }

    List<String> db(String sql) {
        // Joins each row's values with spaces through String.valueOf, so a row (101, name) becomes
        // "101 name" and a null becomes "null".
        return rows(sql).stream().map(r -> r.stream().map(String::valueOf).collect(Collectors.joining(" ")))
            .collect(Collectors.toList());
    }

    String teacherNum() {
        return fx(() -> ((Label) page().lookup("#teacherNum")).getText());
    }

    /** A workbook whose rows from Excel row 15 (index 14) hold the values in the given columns. */
    Path excel(String name, int[] cols, Object[]... rows) throws Exception {
        Path file = dir.resolve(name);
        // A name ending in .xls gets the older binary format (HSSF); any other name gets the XML
        // format (XSSF).
        try (Workbook book = name.endsWith(".xls") ? new HSSFWorkbook() : new XSSFWorkbook();
             OutputStream out = Files.newOutputStream(file)) {
            var sheet = book.createSheet();
            for (int r = 0; r < rows.length; r++) {
                // The r-th array goes into row index 14 + r, so the first array, which the tests
                // use as the header, is Excel row 15.
                Row row = sheet.createRow(14 + r);
                for (int c = 0; c < cols.length; c++) {
                    // Numbers are stored as numeric cells and strings as text cells; a null leaves
                    // the cell missing, which the tests use for blank entries.
                    if (rows[r][c] instanceof Number) {
                        row.createCell(cols[c]).setCellValue(((Number) rows[r][c]).doubleValue());
                    } else if (rows[r][c] != null) {
                        row.createCell(cols[c]).setCellValue((String) rows[r][c]);
                    }
                }
            }
            book.write(out);
        }
        return file;
    }

    /**
     * TEACHER writes into column index 21 alone, and MAWAD writes its two values into indexes 3
     * and 8.
     */
    static final int[] TEACHER = {21};
    static final int[] MAWAD = {3, 8};

    void choose(String button, Path file) throws Exception {
        choose(button, file.toString());
    }

    /** Waits until the import has run and unlocked the page. */
    void uploaded(String button, String message) {
        expect(message);
        // The import runs with its button disabled, so waiting for it to be enabled again makes
        // sure the import has finished before the database is checked.
        waitFor(() -> !fx(() -> page().lookup("#" + button).isDisabled()), "unlocked");
    }

    @Test
    void teachersAddEditDelete() {
        openSettings();
        press("teacher_adding_button");
        // A name of blanks only is refused; names are trimmed before they are stored.
        fill("  ");
        expect("ادخلت قيمة غير صحيحة في احد الحقول !");
        press("teacher_adding_button");
        fill("سعيد");
        press("teacher_adding_button");
        fill(" أحمد ");
        // The table lists the names sorted, not in the order they were added, and the count label
        // follows it.
        assertEquals(List.of("أحمد", "سعيد"), teachers());
        assertEquals("2", teacherNum());
        press("teacher_adding_button");
        fill("أحمد");
        expect("اسم المعلم موجود، يجب كتابة اسم آخر !!");

        select("teacherTable", 0);
        press("teacher_edit_button");
        fill("خالد");
        assertEquals(List.of("خالد", "سعيد"), db("SELECT teacher_name FROM teacher ORDER BY teacher_name"));
        assertEquals(List.of("خالد", "سعيد"), teachers());

        select("teacherTable", 1);
        press("teacher_delete_button");
        waitDialog(page(), "هل تريد فعلاً حذف بيانات المعلم:\nسعيد ؟");
        dialogButton(page(), "موافق");
        assertEquals(List.of("خالد"), db("SELECT teacher_name FROM teacher"));
        assertEquals(List.of("خالد"), teachers());
        assertEquals("1", teacherNum());
    }

    @Test
    void teachersFromExcel() throws Exception {
        sql("INSERT INTO teacher(teacher_name) VALUES('قديم')");
        openSettings();
        // A wrong header in the first row is refused, and the existing teacher rows stay.
        choose("teacher_upload_button", excel("wrong.xlsx", TEACHER, new Object[]{"اسم"}, new Object[]{"أحمد"}));
        uploaded("teacher_upload_button", "هذا الملف ليس المطلوب .. تأكد من رفع ملف اسماء المعلمين الصحيح !!");
        assertEquals(List.of("قديم"), db("SELECT teacher_name FROM teacher"));

        // The import replaces the existing rows: the blank row is skipped, names are trimmed and a
        // repeated name is stored twice.
        choose("teacher_upload_button", excel("teachers.xlsx", TEACHER, new Object[]{" الإسم "},
            new Object[]{"سعيد"}, new Object[]{null}, new Object[]{" أحمد "}, new Object[]{"سعيد"}));
        uploaded("teacher_upload_button", "تم إدراج اسماء المعلمين بنجاح ..");
        assertEquals(List.of("أحمد", "سعيد", "سعيد"), db("SELECT teacher_name FROM teacher ORDER BY teacher_name"));
        assertEquals(List.of("أحمد", "سعيد", "سعيد"), teachers());
        assertEquals("3", teacherNum());
    }

    @Test
    void mawadAddEditDelete() {
        openSettings();
        press("mawad_adding_button");
        // An id that is not a number is refused.
        fill("10a", "رياضيات");
        expect("ادخلت قيمة غير صحيحة في احد الحقول !");
        press("mawad_adding_button");
        fill(" 101 ", " رياضيات ");
        press("mawad_adding_button");
        fill("102", "علوم");
        assertEquals(List.of("101 رياضيات", "102 علوم"), mawad());
        press("mawad_adding_button");
        // Adding is refused when either the id or the name is already used.
        fill("101", "فيزياء");
        expect("رقم المادة أو اسم المادة موجود !!");
        press("mawad_adding_button");
        fill("103", "علوم");
        expect("رقم المادة أو اسم المادة موجود !!");

        select("mawadTable", 1);
        press("mawad_edit_button");
        // Editing refuses an empty name with a message that differs from the add warning by one
        // extra mark.
        fill("105", "");
        expect("ادخلت قيمة غير صحيحة في احد الحقول !!");
        press("mawad_edit_button");
        fill("105", "كيمياء");
        assertEquals(List.of("101 رياضيات", "105 كيمياء"), db("SELECT mawad_id, mawad_name FROM mawad ORDER BY mawad_id"));
        assertEquals(List.of("101 رياضيات", "105 كيمياء"), mawad());

        select("mawadTable", 0);
        press("mawad_delete_button");
        waitDialog(page(), "هل تريد فعلاً حذف بيانات المادة:\nرياضيات ؟");
        dialogButton(page(), "موافق");
        assertEquals(List.of("105 كيمياء"), db("SELECT mawad_id, mawad_name FROM mawad"));
        assertEquals(List.of("105 كيمياء"), mawad());
    }

    @Test
    void mawadFromExcel() throws Exception {
        sql("INSERT INTO mawad(mawad_id, mawad_name) VALUES(1, 'قديمة')");
        openSettings();
        // The header must match in both columns; here the second header differs, so nothing
        // changes.
        choose("mawad_upload_button", excel("wrong.xls", MAWAD, new Object[]{"اسم المادة", "الرقم"}, new Object[]{"علوم", 1}));
        uploaded("mawad_upload_button", "هذا الملف ليس المطلوب .. تأكد من رفع ملف اسماء المواد الصحيح !!");
        assertEquals(List.of("1 قديمة"), db("SELECT mawad_id, mawad_name FROM mawad"));

        // Numeric and text ids are both accepted and trimmed, rows missing either value are
        // skipped, and the old rows are replaced.
        choose("mawad_upload_button", excel("mawad.xls", MAWAD, new Object[]{"اسم المادة", "رقم المادة"},
            new Object[]{"علوم", 102}, new Object[]{" رياضيات ", " 101 "}, new Object[]{"فن", null}, new Object[]{null, 103}));
        uploaded("mawad_upload_button", "تم إدراج اسماء المواد بنجاح ..");
        assertEquals(List.of("101 رياضيات", "102 علوم"), db("SELECT mawad_id, mawad_name FROM mawad ORDER BY mawad_id"));
        assertEquals(List.of("101 رياضيات", "102 علوم"), mawad());
    }

    @Test
    void editAndDeleteNeedASelection() {
        openSettings();
        press("teacher_edit_button");
        expect("اختر المعلم لعرض البيانات الخاصة به !!");
        press("teacher_delete_button");
        expect("اختر المعلم الذي تريد حذف بياناته !!");
        press("mawad_edit_button");
        expect("اختر المادة التي تريد التعديل عليها !!");
        press("mawad_delete_button");
        expect("اختر المادة التي تريد حذف بياناتها !!");
    }

    @Test
    void deleteTakesEveryRowOfThatNameOrIdOffTheTables() {
        // Duplicate names and duplicate ids are seeded, so deleting one table row shows that every
        // row sharing the name or id is removed.
        sql("INSERT INTO teacher(teacher_name) VALUES('أحمد'), ('أحمد'), ('سعيد')");
        sql("INSERT INTO mawad(mawad_id, mawad_name) VALUES(101, 'رياضيات'), (101, 'علوم'), (102, 'فن')");
        openSettings();
        assertEquals("3", teacherNum());
        select("teacherTable", 0);
        press("teacher_delete_button");
        waitDialog(page(), "هل تريد فعلاً حذف بيانات المعلم:\nأحمد ؟");
        dialogButton(page(), "موافق");
        assertEquals(List.of("سعيد"), db("SELECT teacher_name FROM teacher"));
        assertEquals(List.of("سعيد"), teachers());
        assertEquals("1", teacherNum());

        select("mawadTable", 0);
        press("mawad_delete_button");
        waitDialog(page(), "هل تريد فعلاً حذف بيانات المادة:\nرياضيات ؟");
        dialogButton(page(), "موافق");
        assertEquals(List.of("102 فن"), db("SELECT mawad_id, mawad_name FROM mawad"));
        assertEquals(List.of("102 فن"), mawad());
    }

    @Test
    void importsRefuseOtherFilesAndLeaveTheChosenFileAsItWas() throws Exception {
        sql("INSERT INTO teacher(teacher_name) VALUES('قديم')");
        openSettings();
        Path notExcel = dir.resolve("notes.xlsx");
        Files.writeString(notExcel, "not a workbook");
        choose("teacher_upload_button", notExcel);
        // A file that is not a workbook gives the read-failure message.
        uploaded("teacher_upload_button", "فشل قراءة الملف .. تأكد من أن الملف صحيح وغير تالف!");
        // A workbook with no rows lacks the header and gets the wrong-file message, matched here
        // by its end.
        choose("teacher_upload_button", excel("short.xlsx", TEACHER));
        uploaded("teacher_upload_button", "ملف اسماء المعلمين الصحيح !!");
        assertEquals(List.of("قديم"), db("SELECT teacher_name FROM teacher"));

        // Importing must leave the chosen file's bytes and modification time unchanged.
        Path file = excel("mawad.xlsx", MAWAD, new Object[]{"اسم المادة", "رقم المادة"}, new Object[]{"علوم", 102});
        byte[] before = Files.readAllBytes(file);
        var modified = Files.getLastModifiedTime(file);
        choose("mawad_upload_button", file);
        uploaded("mawad_upload_button", "تم إدراج اسماء المواد بنجاح ..");
        assertArrayEquals(before, Files.readAllBytes(file));
        assertEquals(modified, Files.getLastModifiedTime(file));
    }
}
