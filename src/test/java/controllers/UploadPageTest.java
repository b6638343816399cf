/*
 * Tests the upload page end to end. Each test writes Excel workbooks with Apache POI into the
 * per-test temp folder, fires one of the page's buttons through choose, waits for the result
 * dialog, then reads the SQLite tables back with sql, rows and value. The setup opens the main
 * window, stores a signed-up row and only then navigates, so every test starts on the upload page.
 * The guidance and studentsList helpers put each value at a fixed cell. The assertions show which
 * tables an import rewrites and which rows it leaves alone when a file is refused or unreadable.
 */
package controllers;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Path;
import java.util.List;
import javafx.scene.control.ButtonBase;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import support.FxTest;

import static org.junit.jupiter.api.Assertions.*;

/** Drives the upload page from the main window; the GTK file dialogs are answered by key strokes. */
class UploadPageTest extends FxTest {

    /**
     * Matched as a substring of the dialog texts by waitDialog and shows, so it marks a finished
     * import for both upload buttons.
     */
    static final String DONE = "تم إدراج قاعدة البيانات بنجاح";

    @BeforeEach
    void openUploadPage() throws Exception {
        openMain();
        // The signup row is inserted after the window opens but before navigating, so the
        // navigation shows the upload page and not the signup page that StartTest sees when this
        // row is missing.
        sql("INSERT INTO signup(schoolName, schoolPhone, schoolCity, is_signup) VALUES('m', '0555000111', 'c', 'YES')");
        nav("رفع الملفات");
    }

    /**
     * Creates the row only when it is absent, so several cells can share a row without wiping each
     * other. Numbers become numeric cells through doubleValue, and anything else is cast to
     * String, so another type throws ClassCastException. Example: put(s, 4, 2, 2) stores 2.0 in
     * C5, since rows and columns are zero-based.
     */
    static void put(Sheet s, int r, int c, Object v) {
        Row row = s.getRow(r) == null ? s.createRow(r) : s.getRow(r);
        if (v instanceof Number) {
            row.createCell(c).setCellValue(((Number) v).doubleValue());
        } else {
            row.createCell(c).setCellValue((String) v);
        }
    }

    /**
     * Creates the parent folders, which studentsList names such as lists/a.xlsx need. The workbook
     * is closed here, so callers must not use it afterwards. Returns the path string that choose
     * pastes.
     */
    static String save(Workbook wb, File f) throws Exception {
        f.getParentFile().mkdirs();
        // Listing wb as a resource closes the workbook as well as the stream.
        try (wb; FileOutputStream out = new FileOutputStream(f)) {
            wb.write(out);
        }
        return f.getPath();
    }

    /** A guidance file: title B4, school C4, stage number C5; sheet 2 rows {phone, class, grade code, name, id}. */
    static String guidance(Path dir, String name, String title, Object[]... students) throws Exception {
        Workbook wb = new XSSFWorkbook();
        Sheet s0 = wb.createSheet();
        // Zero-based row 3, column 1 is B4, which holds the title the importer checks. C4 holds
        // the school name and C5 holds the number 2, which the first test expects to become the
        // middle stage.
        put(s0, 3, 1, title);
        put(s0, 3, 2, "مدرسة النور");
        put(s0, 4, 2, 2);
        Sheet s1 = wb.createSheet();
        // Student i goes to zero-based row 4 + i and field c to column c + 1, so the second
        // student fills B6 to F6. A null field leaves its cell absent, which the first test uses
        // for a student with no phone.
        for (int i = 0; i < students.length; i++) {
            for (int c = 0; c < 5; c++) {
                if (students[i][c] != null) {
                    put(s1, 4 + i, c + 1, students[i][c]);
                }
            }
        }
        return save(wb, dir.resolve(name).toFile());
    }

    /** A students-list file; each class is {status, grade, class, id, name, ...} and becomes one sheet. */
    String studentsList(String name, String title, String[]... classes) throws Exception {
        // Unlike guidance, this one uses the inherited dir field. Each array adds one sheet that
        // repeats the header cells: title Z23, school AH15, status D6, grade D10, path D13 and
        // class C17.
        Workbook wb = new XSSFWorkbook();
        for (String[] k : classes) {
            Sheet s = wb.createSheet();
            put(s, 22, 25, title);
            put(s, 14, 33, "ثانوية الفجر");
            put(s, 5, 3, k[0]);
            put(s, 9, 3, k[1]);
            put(s, 12, 3, "عام");
            put(s, 16, 2, k[2]);
            put(s, 27, 29, "2009"); // a row between two student rows, never read
            put(s, 27, 36, "زائد");
            // Students follow k[2] as id and name pairs, and the pair starting at index i lands in
            // row 23 + i. So indices 3 and 5 fill Excel rows 27 and 29, leaving row 28 for the
            // filler above. The third secondary grade uses columns AF and AL instead of AD and AK.
            // k.length minus 3 must be even, or k[i + 1] throws.
            boolean third = k[1].equals("الثالث الثانوي");
            for (int i = 3; i < k.length; i += 2) {
                put(s, 23 + i, third ? 31 : 29, k[i]);
                put(s, 23 + i, third ? 37 : 36, k[i + 1]);
            }
        }
        return save(wb, dir.resolve(name).toFile());
    }

    @Test
    void guidanceFileReplacesCodeStudentsSafAndFasel() throws Exception {
        // The lagna row and the old student exist beforehand so the assertions can show that this
        // upload empties lagna and replaces the whole student table.
        sql("INSERT INTO lagna(lagna_id) VALUES(1)");
        sql("INSERT INTO student(student_id) VALUES('old')");
        String file = guidance(dir, "g.xlsx", "اسم المدرسة :",
                new Object[]{"0500000001", "1", "0725", "أحمد علي", "1001"},
                new Object[]{"0500000002", "2", "0725", "إبراهيم", "1002"},
                new Object[]{null, "1", "0825", "خالد", "1003"},
                new Object[]{"0500000004", "1", "9999", "سعد", "1004"});
        // The bytes are compared after the import to show that the upload only reads the chosen
        // workbook and never writes back to it.
        byte[] chosen = java.nio.file.Files.readAllBytes(java.nio.file.Path.of(file));
        choose("uploadButton", file);
        waitDialog(page(), DONE);
        assertArrayEquals(chosen, java.nio.file.Files.readAllBytes(java.nio.file.Path.of(file)));
        assertEquals(List.of(List.of("مدرسة النور", "المرحلة المتوسطة", "middle")), rows("SELECT school_name, school_type, stage FROM code"));
        // From the expected rows: old is gone, code 0725 becomes the first middle grade and 0825
        // the second, and the 9999 student is dropped. A leading hamza on the alef is removed from
        // names, and a missing phone is stored as an empty string.
        assertEquals(List.of(List.of("1001", "احمد علي", "الأول المتوسط", "1", "0500000001"),
                List.of("1002", "ابراهيم", "الأول المتوسط", "2", "0500000002"),
                List.of("1003", "خالد", "الثاني المتوسط", "1", "")),
                rows("SELECT student_id, student_name, alsaf, alfasel, phone FROM student ORDER BY student_id"));
        assertEquals(List.of(List.of(1, "الأول المتوسط"), List.of(2, "الثاني المتوسط")), rows("SELECT saf_id, saf_name FROM saf ORDER BY saf_id"));
        assertEquals(List.of(List.of("الأول المتوسط", "1"), List.of("الأول المتوسط", "2"), List.of("الثاني المتوسط", "1")),
                rows("SELECT saf_name, fasel_name FROM fasel ORDER BY saf_name, fasel_name"));
        // Inserted before the upload, so an empty lagna table shows the import clears it.
        assertEquals(0, value("SELECT COUNT(*) FROM lagna"));
        // The pages that wait for a school name open now.
        for (String[] p : new String[][]{{"الإعدادات", "teacherTable"}, {"الطلاب", "studentTable"}, {"اختبارات المحاكاة", "teacher_saf_Menu"}}) {
            // Each page is located by a control id that appears only once the code table holds a
            // school name.
            nav(p[0]);
            assertNotNull(byId(page(), p[1]), p[0]);
        }
    }

    @Test
    void studentsListFilesAreMergedIntoOneSchool() throws Exception {
        sql("INSERT INTO student(student_id) VALUES('old')");
        // Both title forms, with and without the trailing word, are accepted. The empty-named
        // student 2003 in b.xlsx does not appear in the expected rows.
        studentsList("lists/a.xlsx", "كشف بيانات الطلاب للفصل",
                new String[]{"منتظم", "الأول الثانوي", "1", "2001", "أسامة"},
                new String[]{"منتسب كلي", "الثالث الثانوي", "2", "3001", "سلمى"});
        studentsList("lists/b.xlsx", "كشف بيانات الطلاب",
                new String[]{"منتظم", "الثاني الثانوي", "1", "2002", "نورة", "2003", ""});
        // A path ending in "/" makes choose select every file in that folder.
        choose("uploadButton_Tow", dir.resolve("lists") + "/");
        waitDialog(page(), DONE);
        assertEquals(List.of(List.of("ثانوية الفجر", "المرحلة الثانوية", "secondary")), rows("SELECT school_name, school_type, stage FROM code"));
        // Statuses are rewritten, so the regular and fully-enrolled labels become the two stored
        // forms. general_path comes from D13 of each sheet.
        assertEquals(List.of(List.of("انتظام", "2001", "اسامة", "الأول الثانوي", "1", "عام"),
                List.of("انتظام", "2002", "نورة", "الثاني الثانوي", "1", "عام"),
                List.of("انتساب", "3001", "سلمى", "الثالث الثانوي", "2", "عام")),
                rows("SELECT status, student_id, student_name, alsaf, alfasel, general_path FROM student ORDER BY student_id"));
        // The saf ids follow grade order, even though a.xlsx holds the first and third grades and
        // b.xlsx the second.
        assertEquals(List.of(List.of(1, "الأول الثانوي"), List.of(2, "الثاني الثانوي"), List.of(3, "الثالث الثانوي")),
                rows("SELECT saf_id, saf_name FROM saf ORDER BY saf_id"));
        assertEquals(3, value("SELECT COUNT(*) FROM fasel"));
    }

    @Test
    void phonesNeedAStageThenGoToStudentsById() throws Exception {
        sql("INSERT INTO code(school_name) VALUES('مدرسة النور')");
        sql("INSERT INTO student(student_id, student_name) VALUES('1001', 'a'), ('1002', 'b')");
        // The id is passed as a Number, so the cell holds 1001.0. The last assertion shows it
        // still matches the text id '1001'.
        String file = guidance(dir, "g.xlsx", "اسم المدرسة", new Object[]{"0500000009", "1", "0725", "a", 1001});
        choose("phoneButton", file);
        // While code.stage is null the phone upload is refused, and no phone is written.
        waitDialog(page(), "يجب تحميل ملفات كشف بيانات الطلاب أولا");
        assertEquals(0, value("SELECT COUNT(phone) FROM student"));

        sql("UPDATE code SET stage = 'middle'");
        choose("phoneButton", file);
        waitDialog(page(), "تم إضافة أرقام الجوال");
        // Only the matching id gets the phone, and 1002 keeps a null phone.
        assertEquals(List.of(List.of("1001", "0500000009")), rows("SELECT student_id, phone FROM student WHERE phone IS NOT NULL"));
    }

    @Test
    void exportWritesTheStudentRows() throws Exception {
        // Fired directly instead of through choose: with no data the page shows its message and
        // the test does not answer a file dialog.
        run(() -> ((ButtonBase) page().lookup("#exportButton")).fire());
        waitDialog(page(), "لا توجد بيانات لتصديرها");

        sql("INSERT INTO code(school_name) VALUES('مدرسة النور')");
        sql("INSERT INTO student(student_id, student_name, alsaf, alfasel, phone) VALUES('1001', 'احمد', 'الأول المتوسط', '1', '050'), "
                + "('1002', 'خالد', 'الثاني المتوسط', '2', NULL)");
        File out = dir.resolve("out.xlsx").toFile();
        choose("exportButton", out.getPath());
        waitDialog(page(), "تم تصدير قاعدة البيانات بنجاح");
        try (Workbook wb = WorkbookFactory.create(out)) {
            Sheet s = wb.getSheet("Students");
            // The last row index is 2, so there is a header row plus one row per student.
            assertEquals(2, s.getLastRowNum());
            String[][] expected = {{"رقم الهوية", "الإسم الرباعي", "الصف", "الفصل", "رقم الجوال"},
                    {"1001", "احمد", "الأول المتوسط", "1", "050"}, {"1002", "خالد", "الثاني المتوسط", "2", ""}};
            for (int r = 0; r < 3; r++) {
                for (int c = 0; c < 5; c++) {
                    // Every cell is read as a string, so ids are string cells and a null phone is
                    // exported as an empty string.
                    assertEquals(expected[r][c], s.getRow(r).getCell(c).getStringCellValue());
                }
            }
        }
    }

    @Test
    void filesWithAWrongTitleAreRefusedAndChangeNothing() throws Exception {
        sql("INSERT INTO student(student_id) VALUES('old')");
        // The title in B4 is not the accepted school-name label, so the import is refused.
        choose("uploadButton", guidance(dir, "g.xlsx", "اسم الطالب", new Object[]{"050", "1", "0725", "a", "1001"}));
        waitDialog(page(), "تأكد من رفع ملف الإرشاد الطلابي الصحيح");
        // The title in Z23 does not match either accepted form.
        choose("uploadButton_Tow", studentsList("s.xlsx", "كشف الدرجات", new String[]{"منتظم", "الأول الثانوي", "1", "2001", "a"}));
        waitDialog(page(), "تأكد من رفع الملفات الصحيحة");
        // Both refusals leave the old student and an empty code table.
        assertEquals(List.of(List.of("old")), rows("SELECT student_id FROM student"));
        assertEquals(0, value("SELECT COUNT(*) FROM code"));
    }

    @Test
    void filesThatCannotBeReadAreReportedAndAddNoRows() throws Exception {
        sql("INSERT INTO saf(saf_id, saf_name) VALUES(1, 'الأول المتوسط')");
        sql("INSERT INTO student(student_id, alsaf, alfasel) VALUES('old', 'الأول المتوسط', '1')");
        File broken = dir.resolve("broken.xlsx").toFile();
        // A text file with an .xlsx name cannot be opened as a workbook.
        java.nio.file.Files.writeString(broken.toPath(), "not a workbook");
        choose("uploadButton_Tow", broken.getPath());
        waitDialog(page(), "خطأ أثناء الاستيراد");
        // The upload button becomes enabled again when the import ends, so waiting for that avoids
        // checking the tables while the import is still running.
        waitFor(() -> !fx(() -> byId(page(), "uploadButton_Tow").isDisabled()), "the import to end");
        assertFalse(shows(page(), DONE));
        assertEquals(1, value("SELECT COUNT(*) FROM saf"));

        Workbook oneSheet = new XSSFWorkbook();
        // This file has the correct title but lacks the second, student sheet, and the error
        // dialog names the file.
        put(oneSheet.createSheet(), 3, 1, "اسم المدرسة");
        choose("uploadButton", save(oneSheet, dir.resolve("one.xlsx").toFile()));
        waitDialog(page(), "one.xlsx");
        assertEquals(List.of(List.of("old")), rows("SELECT student_id FROM student"));
    }
}
