/*
 * Tests the report page by seeding signup, code, saf, fasel, lagna and student rows through SQL,
 * opening the page from the main window, firing one of its buttons and inspecting the JasperPrint
 * behind the JasperViewer window that opens. open builds the data. job fires a button, pulls the
 * print out of the viewer and closes the window. texts and hasImage reduce a print to what the
 * assertions check, alongside its name and page count. closeReports disposes every viewer after
 * each test, so viewer() in the next test finds only windows that test opened.
 */
package controllers;

import java.awt.Window;
import java.lang.reflect.Field;
import java.util.List;
import java.util.stream.Collectors;
import javafx.scene.Node;
import javafx.scene.control.ButtonBase;
import javafx.scene.control.MenuButton;
import javafx.scene.control.RadioButton;
import javax.swing.SwingUtilities;
import net.sf.jasperreports.engine.JRPrintImage;
import net.sf.jasperreports.engine.JRPrintText;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.swing.JRViewer;
import net.sf.jasperreports.swing.JRViewerController;
import net.sf.jasperreports.view.JasperViewer;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import support.FxTest;

import static org.junit.jupiter.api.Assertions.*;

class MulakasPageTest extends FxTest {

    /**
     * Only M1 gets students and lagna rows; M2 has a fasel but no students, so reports listing M2
     * show it with no students.
     */
    static final String M1 = "الأول المتوسط", M2 = "الثاني المتوسط";

    /** A signed-up middle school whose students sit in two committees; then the mulakas page. */
    Node open(String seatCheck, String lagnaCheck, String stage, int students) {
        openMain();
        sql("INSERT INTO signup(schoolName, schoolPhone, schoolCity, is_signup) VALUES('m', '0555000111', 'c', 'YES')");
        // The seat and lagna checks fill distribute_seat_check and distribute_lagna_check; the
        // tests pass values such as YES-F, YES-S and YES-L and expect them to choose the report
        // variant.
        sql("INSERT INTO code(school_name, school_type, stage, distribute_seat_check, distribute_lagna_check) VALUES('مدرسة النور', 't', ?, ?, ?)",
                stage, seatCheck, lagnaCheck);
        // The totals start at 0 and 9, so a test can tell that the page recounted them from the
        // student rows rather than keeping the stored values.
        sql("INSERT INTO saf(saf_id, saf_name, total_students) VALUES(1, ?, 0), (2, ?, 9)", M1, M2);
        sql("INSERT INTO fasel VALUES(?, '1'), (?, '2'), (?, '1')", M1, M1, M2);
        sql("INSERT INTO lagna VALUES(1, 'لجنة أ', 'قاعة 1', ?, 2, 2, 0, 0, 0, 2), (2, 'لجنة ب', 'قاعة 2', ?, 2, 1, 1, 0, 0, 2)", M1, M1);
        // Fasel and lagna alternate by i % 2, and seat numbers count up from 1001; with 4
        // students, i = 0..3 gives fasel and lagna 1, 2, 1, 2 and seats 1001 to 1004, and with 22
        // students the last seat is 1022.
        for (int i = 0; i < students; i++) {
            sql("INSERT INTO student(status, student_id, student_name, alsaf, alfasel, seatNum, lagnaID) VALUES('انتظام', ?, ?, ?, ?, ?, ?)",
                    "10" + i, "طالب " + i, M1, String.valueOf(1 + i % 2), String.valueOf(1001 + i), 1 + i % 2);
        }
        nav("الملصقات والكشوف");
        return page();
    }

    Node open(String check, String stage) {
        // Uses the same value for both checks and four students.
        return open(check, check, stage, 4);
    }

    static void pick(Node page, String menu, String item) {
        // Fires the first item whose text equals item; if there is none, get() throws and the test
        // fails there instead of at a later assertion.
        run(() -> ((MenuButton) page.lookup("#" + menu)).getItems().stream()
                .filter(i -> i.getText().equals(item)).findFirst().get().fire());
    }

    /**
     * Returns the first showing JasperViewer among all AWT windows, or null; isShowing skips
     * disposed viewers that Window.getWindows can still list.
     */
    static JasperViewer viewer() {
        for (Window w : Window.getWindows()) {
            if (w instanceof JasperViewer && w.isShowing()) {
                return (JasperViewer) w;
            }
        }
        return null;
    }

    /** Fires the page's button, takes the print of the report window it opens, closes the window. */
    static JasperPrint job(Node page, String button) throws Exception {
        run(() -> ((ButtonBase) page.lookup("#" + button)).fire());
        waitFor(() -> viewer() != null, "report window");
        JasperViewer window = viewer();
        // JRViewer holds its controller in the private field viewerContext, so the test opens it
        // by reflection and asks the controller for the JasperPrint it displays; the content pane
        // of the viewer window is the JRViewer.
        Field context = JRViewer.class.getDeclaredField("viewerContext");
        context.setAccessible(true);
        JasperPrint print = ((JRViewerController) context.get(window.getContentPane())).getJasperPrint();
        // Disposes on the Swing event thread and blocks until that is done, so viewer() no longer
        // sees this window.
        SwingUtilities.invokeAndWait(window::dispose);
        // Waits until the fired button is enabled again, so a later fire in the same test does not
        // land on a disabled control.
        waitFor(() -> fx(() -> !page.lookup("#" + button).isDisabled()), "buttons enabled");
        assertFalse(print.getPages().isEmpty());
        return print;
    }

    static String texts(JasperPrint print) {
        // Joins the full text of every text element, page by page, with '|', so one contains check
        // covers all pages.
        return print.getPages().stream().flatMap(p -> p.getElements().stream()).filter(e -> e instanceof JRPrintText)
                .map(e -> ((JRPrintText) e).getFullText()).collect(Collectors.joining("|"));
    }

    static boolean hasImage(JasperPrint print) {
        return print.getPages().stream().flatMap(p -> p.getElements().stream()).anyMatch(e -> e instanceof JRPrintImage);
    }

    /** A missing choice shows the warning and opens no report. */
    static void warns(Node page, String button, String message) {
        run(() -> ((ButtonBase) page.lookup("#" + button)).fire());
        waitFor(() -> shows(page, message), message);
        // Closes the warning dialog; the next wait then makes sure it is gone before the assertion
        // that no report window opened.
        dialogButton(page, "اغلاق");
        waitFor(() -> !shows(page, message), "dialog closed");
        assertNull(viewer());
    }

    /**
     * Disposes every viewer, including one left open when job fails before its own dispose.
     */
    @AfterEach
    void closeReports() {
        for (Window w : Window.getWindows()) {
            if (w instanceof JasperViewer) {
                w.dispose();
            }
        }
    }

    @Test
    void studentNumbersStoreEachSafTotalThenPrint() throws Exception {
        Node page = open("YES-F", "middle");
        JasperPrint print = job(page, "studentNumButton");
        assertEquals(List.of(List.of(4), List.of(0)), rows("SELECT total_students FROM saf ORDER BY saf_id"));
        assertEquals("studentNum", print.getName());
        assertTrue(texts(print).contains(M2) && texts(print).contains("مدرسة النور"));
    }

    @Test
    void committeeReportFollowsSeatMode() throws Exception {
        // Seat check YES-S with lagna check YES-L in the middle stage must print
        // lagnaReport_F_E_M_S.
        JasperPrint print = job(open("YES-S", "YES-L", "middle", 4), "reportButton");
        assertEquals("lagnaReport_F_E_M_S", print.getName());
        assertTrue(texts(print).contains("لجنة ب"));
    }

    @Test
    void committeeVariantsFollowStageAndThirdGrade() throws Exception {
        Node page = open("YES-L", "middle");
        assertEquals("lagnaReport_L_M", job(page, "reportButton").getName());
        // Switching the stage and renaming the safs changes the variant; after each data change
        // the page is opened again so it reads the new rows.
        sql("UPDATE code SET stage = 'elementary'");
        sql("UPDATE saf SET saf_name = 'الرابع الابتدائي' WHERE saf_id = 1");
        nav("الملصقات والكشوف");
        assertEquals("lagnaReport_L_E3", job(page(), "reportButton").getName());
        sql("UPDATE saf SET saf_name = 'الثالث الابتدائي' WHERE saf_id = 2");
        nav("الملصقات والكشوف");
        assertEquals("lagnaReport_L_E4", job(page(), "reportButton").getName());
        sql("UPDATE code SET distribute_lagna_check = 'NO'");
        // Going to the main page first rebuilds the report page, which has no report button once
        // the lagna check is NO.
        nav("الرئيسية");
        nav("الملصقات والكشوف");
        assertNull(byId(page(), "reportButton"));
    }

    @Test
    void stickersFitTheirSizeWithOrWithoutBarcode() throws Exception {
        // 22 students fill two pages of the 21-label sticker and one page of the 24-label sticker;
        // radio_1 prints an image with each label, radio_2 prints none.
        Node page = open("YES-F", "YES-F", "middle", 22);
        pick(page, "stickerMenu", "sticker(21) size 42 X 70");
        run(() -> ((RadioButton) page.lookup("#radio_1")).setSelected(true));
        JasperPrint print = job(page, "stickerButton");
        assertEquals("sticker21_size_42_70", print.getName());
        assertEquals(2, print.getPages().size());
        assertTrue(hasImage(print) && texts(print).contains("1022"));
        pick(page, "stickerMenu", "sticker(24) size 34 X 64");
        run(() -> ((RadioButton) page.lookup("#radio_2")).setSelected(true));
        print = job(page, "stickerButton");
        assertEquals("sticker24_size_34_64", print.getName());
        assertEquals(1, print.getPages().size());
        assertFalse(hasImage(print));
    }

    @Test
    void studentListsByCommitteeSafAndFasel() throws Exception {
        Node page = open("YES-F", "middle");
        // Each entry holds the menu item, the expected report name and the expected page count.
        String[][] kinds = {{"كشوف الطلاب حسب اللجان", "studentKashf_lagna", "2"}, {"كشوف الطلاب حسب الصفوف", "studentKashf_saf", "1"},
                {"كشوف الطلاب حسب الفصول", "studentKashf_fasel", "2"}};
        for (String[] kind : kinds) {
            pick(page, "kashfMenu", kind[0]);
            JasperPrint print = job(page, "kashfButton");
            assertEquals(kind[1], print.getName());
            assertEquals(Integer.parseInt(kind[2]), print.getPages().size(), kind[1]);
            assertTrue(texts(print).contains("مدرسة النور") && texts(print).contains("طالب 3"));
        }
    }

    @Test
    void callOutList() throws Exception {
        JasperPrint print = job(open("YES-F", "middle"), "munadahButton");
        assertEquals("munadahKashf", print.getName());
        // The hall name and the last seat number, 1004, must both appear in the list.
        assertTrue(texts(print).contains("قاعة 2") && texts(print).contains("1004"));
    }

    @Test
    void bannersOnePerCommitteeOverTheChosenFrame() throws Exception {
        // One banner page per lagna, two here; the landscape print must be wider than it is tall.
        Node page = open("YES-S", "secondary");
        pick(page, "frameMenu", "frame type shape_1");
        JasperPrint print = job(page, "portrait_banar_Button");
        assertEquals("portraitBanar_F_S", print.getName());
        assertEquals(2, print.getPages().size());
        assertTrue(hasImage(print) && texts(print).contains("لجنة ب"));
        print = job(page, "landscape_banar_Button");
        assertEquals("landscapeBanar_F_S", print.getName());
        assertTrue(hasImage(print) && print.getPageWidth() > print.getPageHeight());
    }

    @Test
    void missingChoicesWarn() {
        Node page = open("YES-L", "middle");
        // Each case leaves out one needed choice: a barcode choice without a size, a size without
        // a barcode choice, and no list type or frame chosen.
        run(() -> ((RadioButton) page.lookup("#radio_1")).setSelected(true));
        warns(page, "stickerButton", "اختر الباركود أو مقاس الملصق !!");
        run(() -> ((RadioButton) page.lookup("#radio_1")).setSelected(false));
        pick(page, "stickerMenu", "sticker(24) size 37 X 70");
        warns(page, "stickerButton", "اختر الباركود أو مقاس الملصق !!");
        warns(page, "kashfButton", "اختر نوع الكشوف !!");
        warns(page, "portrait_banar_Button", "اختر عناوين اللجان !!");
        warns(page, "landscape_banar_Button", "اختر عناوين اللجان !!");
    }
}
