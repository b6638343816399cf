/*
 * UI tests that drive the answer-sheet pages through their menus and buttons and read back what
 * the generated reports print. Each test loads the main window, seeds one school into the
 * database, opens a page by its navigation label, then uses pick, press and print on the page's
 * controls. Page texts are checked by substring, so a test states only the fields it cares about.
 */
package controllers;

import java.awt.Window;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import javafx.scene.control.ButtonBase;
import javafx.scene.control.MenuButton;
import javafx.scene.control.MenuItem;
import javafx.scene.control.RadioButton;
import javax.swing.SwingUtilities;
import net.sf.jasperreports.engine.JRPrintElement;
import net.sf.jasperreports.engine.JRPrintPage;
import net.sf.jasperreports.engine.JRPrintText;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.swing.JRViewer;
import net.sf.jasperreports.swing.JRViewerController;
import net.sf.jasperreports.view.JasperViewer;
import org.junit.jupiter.api.Test;
import support.FxTest;

import static org.junit.jupiter.api.Assertions.*;

/** Sheets page (أوراق الإجابة) and Mahke page (اختبارات المحاكاة): their answer-sheet reports. */
class ExamSheetsTest extends FxTest {

    /**
     * The two saf names the seed data uses; tests pick menu items by these exact texts.
     */
    static final String SAF1 = "الأول المتوسط", SAF2 = "الثاني المتوسط";

    /** A signed-up school in that lagna mode with two safs, committees, teachers and students. */
    void data(String lagnaCheck) {
        // Seeds four students: seats 101 and 102 in SAF1's committee 1 (fasels 1 and 2), 201 in
        // SAF2's committee 2, and 301 with the affiliated status, whose saf is SAF2 but who sits
        // in committee 3, the one whose saf is the affiliated one.
        sql("INSERT INTO signup(schoolName, is_signup) VALUES('m', 'YES')");
        sql("INSERT INTO code(school_name, school_type, distribute_lagna_check) VALUES('مدرسة النور', 'x', ?)", lagnaCheck);
        sql("INSERT INTO saf(saf_id, saf_name) VALUES(1, ?), (2, ?)", SAF1, SAF2);
        sql("INSERT INTO fasel VALUES(?, '1'), (?, '2'), (?, '1')", SAF1, SAF1, SAF2);
        sql("INSERT INTO mawad VALUES(7, 'الرياضيات')");
        sql("INSERT INTO teacher VALUES('أحمد'), ('خالد')");
        sql("INSERT INTO lagna(lagna_id, lagna_name, maqr, saf) VALUES(1, 'لجنة 1', 'مبنى أ', ?), (2, 'لجنة 2', 'مبنى ب', ?),"
                + " (3, 'لجنة 3', 'مبنى ج', 'انتساب')", SAF1, SAF2);
        sql("INSERT INTO student(status, student_name, alsaf, alfasel, seatNum, lagnaID) VALUES('منتظم', 'سالم', ?, '1', '101', 1),"
                + " ('منتظم', 'فهد', ?, '2', '102', 1), ('منتظم', 'ماجد', ?, '1', '201', 2), ('انتساب', 'نايف', ?, '1', '301', 3)",
                SAF1, SAF1, SAF2, SAF2);
    }

    /**
     * nav comes after data, so the page is opened only once the seeded rows are in place.
     */
    void open(String lagnaCheck, String button) {
        openMain();
        data(lagnaCheck);
        nav(button);
    }

    /**
     * Fires the first item with exactly that text, on the FX thread; a missing item fails the test
     * with the menu's id in the message.
     */
    void pick(String menu, String text) {
        run(() -> {
            for (MenuItem item : ((MenuButton) page().lookup("#" + menu)).getItems()) {
                if (item.getText().equals(text)) {
                    item.fire();
                    return;
                }
            }
            fail(text + " not in " + menu);
        });
    }

    List<String> items(String menu) {
        return fx(() -> ((MenuButton) page().lookup("#" + menu)).getItems().stream().map(MenuItem::getText).toList());
    }

    void press(String button) {
        ButtonBase b = byId(page(), button);
        waitFor(() -> !fx(b::isDisabled), button + " enabled");
        run(b::fire);
    }

    /** Presses the button, waits for the report window, then closes it; the texts of each page. */
    List<String> print(String button) throws Exception {
        press(button);
        // The report opens in a separate Swing window, so the test polls the AWT window list
        // rather than the FX scene.
        waitFor(() -> viewer() != null, "report window");
        JasperViewer jv = viewer();
        // Reads JasperViewer's private exit-on-close flag; if it were set, closing the report
        // would end the whole program.
        Field exit = JasperViewer.class.getDeclaredField("isExitOnClose");
        exit.setAccessible(true);
        assertFalse(exit.getBoolean(jv));
        // The printed document sits in the viewer context of the JRViewer that is the window's
        // content pane, and it is taken before the window is disposed.
        Field f = JRViewer.class.getDeclaredField("viewerContext");
        f.setAccessible(true);
        JasperPrint jp = ((JRViewerController) f.get(jv.getContentPane())).getJasperPrint();
        // Disposing on the Swing thread and waiting for it means the window no longer shows, so
        // the next print cannot find this stale viewer.
        SwingUtilities.invokeAndWait(jv::dispose);
        List<String> pages = new ArrayList<>();
        // Each page becomes the full texts of its text elements, each followed by '|', so two text
        // fields give 'a|b|'; non-text elements are skipped.
        for (JRPrintPage p : jp.getPages()) {
            StringBuilder text = new StringBuilder();
            for (JRPrintElement e : p.getElements()) {
                if (e instanceof JRPrintText) {
                    text.append(((JRPrintText) e).getFullText()).append('|');
                }
            }
            pages.add(text.toString());
        }
        return pages;
    }

    static JasperViewer viewer() {
        for (Window w : Window.getWindows()) {
            if (w instanceof JasperViewer && w.isShowing()) {
                return (JasperViewer) w;
            }
        }
        return null;
    }

    /**
     * Fails on the first part the page text lacks and puts the whole page text in the message.
     */
    static void has(String page, String... parts) {
        for (String part : parts) {
            assertTrue(page.contains(part), part + " in " + page);
        }
    }

    @Test
    void sheetsTeacherSheetsNeedEveryChoice() throws Exception {
        openMain();
        data("NO");
        nav("أوراق الإجابة");
        // Before the committees are distributed, the sheets page has no template radio buttons;
        // after the mode changes, a second nav reloads the page with them.
        assertNull(byId(page(), "radio_1"));
        sql("UPDATE code SET distribute_lagna_check = 'YES-S'");
        nav("أوراق الإجابة");
        run(() -> ((RadioButton) page().lookup("#radio_2")).fire());
        pick("teacher_saf_Menu", SAF2);
        pick("teacher_mawad_menu", "الرياضيات");
        pick("teacher_name_menu", "خالد");
        // One selected teacher gives one page; the expected texts include the subject's id 7 as
        // well as its name.
        List<String> pages = print("teacher_arabic_print_Button");
        assertEquals(1, pages.size());
        has(pages.get(0), "مدرسة النور", "ورقة إجابة المعلم", "خالد", SAF2, "الرياضيات", "7", "1111111111");
        has(print("teacher_english_print_Button").get(0), "Teacher answer sheet", "خالد", SAF2);

        // Picking the placeholder item clears the subject, and printing then warns instead of
        // opening a report.
        pick("teacher_mawad_menu", "اختر المادة");
        press("teacher_english_print_Button");
        waitDialog(page(), "نسيت اختيار القالب أو الصف أو المادة أو المعلم");
        assertNull(viewer());
    }

    @Test
    void sheetsStudentSheetsForAllASafOrACommittee() throws Exception {
        open("YES-F", "أوراق الإجابة");
        run(() -> ((RadioButton) page().lookup("#radio_6")).fire());
        press("student_arabic_print_Button");
        // With a template but no subject the print warns; saf and committee can stay at their
        // defaults.
        waitDialog(page(), "نسيت اختيار القالب أو المادة");
        pick("student_mawad_menu", "الرياضيات");
        List<String> pages = print("student_arabic_print_Button");
        // With saf and committee left at 'all' there is one page per student: four pages, the
        // first for seat 101.
        assertEquals(4, pages.size());
        has(pages.get(0), "مدرسة النور", "ورقة إجابة الطالب", "سالم", "101", SAF1, "لجنة 1", "مبنى أ", "الرياضيات");

        pick("student_saf_menu", SAF1);
        // Choosing a saf limits the committee menu to 'all' plus that saf's committees, and the
        // print covers only its two students.
        assertEquals(List.of("الكل", "لجنة 1"), items("student_lagna_menu"));
        pages = print("student_english_print_Button");
        assertEquals(2, pages.size());
        has(pages.get(1), "Student answer sheet", "فهد", "102");
        pick("student_lagna_menu", "لجنة 1");
        assertEquals(2, print("student_arabic_print_Button").size());
    }

    @Test
    void sheetsAffiliatedSafPrintsByStatus() throws Exception {
        open("YES-S", "أوراق الإجابة");
        run(() -> ((RadioButton) page().lookup("#radio_3")).fire());
        pick("student_mawad_menu", "الرياضيات");
        // The affiliated entry in the saf menu selects students by status, not saf: seat 301 has
        // SAF2 as its saf, yet it is the one printed.
        pick("student_saf_menu", "صف الانتساب");
        assertEquals(List.of("الكل", "لجنة 3"), items("student_lagna_menu"));
        List<String> pages = print("student_english_print_Button");
        assertEquals(1, pages.size());
        has(pages.get(0), "نايف", "لجنة 3");
        pick("student_lagna_menu", "لجنة 3");
        assertEquals(1, print("student_arabic_print_Button").size());
    }

    @Test
    void sheetsLagnaModeListsEveryCommitteeForAllSafs() throws Exception {
        open("YES-L", "أوراق الإجابة");
        // In this mode the saf menu has no affiliated entry, and with saf 'all' the committee menu
        // lists every committee.
        assertFalse(items("student_saf_menu").contains("صف الانتساب"));
        run(() -> ((RadioButton) page().lookup("#radio_4")).fire());
        pick("student_mawad_menu", "الرياضيات");
        pick("student_saf_menu", SAF2);
        pick("student_lagna_menu", "لجنة 2");
        assertEquals(1, print("student_arabic_print_Button").size());
        pick("student_saf_menu", "الكل");
        assertEquals(List.of("الكل", "لجنة 1", "لجنة 2", "لجنة 3"), items("student_lagna_menu"));
        pick("student_lagna_menu", "لجنة 2");
        List<String> pages = print("student_english_print_Button");
        assertEquals(1, pages.size());
        has(pages.get(0), "ماجد");
    }

    @Test
    void mahkeTeacherSheetsNeedSafAndTeacher() throws Exception {
        open("NO", "اختبارات المحاكاة");
        press("teacher_arabic_print_Button");
        // Here the teacher sheet needs only a saf and a teacher, no subject, and it works while
        // the mode is still NO.
        waitDialog(page(), "نسيت اختيار الصف أو المعلم");
        pick("teacher_saf_Menu", SAF1);
        pick("teacher_name_menu", "أحمد");
        List<String> pages = print("teacher_arabic_print_Button");
        assertEquals(1, pages.size());
        has(pages.get(0), "مدرسة النور", "ورقة إجابة المعلم", "أحمد", SAF1, "1111111111");
        has(print("teacher_english_print_Button").get(0), "Teacher answer sheet", "أحمد");
    }

    @Test
    void mahkeStudentSheetsForAllASafOrAFasel() throws Exception {
        open("NO", "اختبارات المحاكاة");
        // With nothing picked this page prints all four students; its second menu filters by fasel
        // rather than committee.
        List<String> pages = print("student_arabic_print_Button");
        assertEquals(4, pages.size());
        has(pages.get(0), "مدرسة النور", "ورقة إجابة الطالب", "سالم", SAF1);
        pick("student_saf_menu", SAF1);
        // The fasel menu lists 'all' plus SAF1's fasels 1 and 2 from the fasel table, and fasel 2
        // holds only seat 102.
        assertEquals(List.of("الكل", "1", "2"), items("student_fasel_menu"));
        assertEquals(2, print("student_english_print_Button").size());
        pick("student_fasel_menu", "2");
        pages = print("student_arabic_print_Button");
        assertEquals(1, pages.size());
        has(pages.get(0), "فهد");
    }
}
