/*
 * Tests start-up and signup. A fresh database shows the signup page, and signup checks its fields
 * and then records the school both in the local signup table and in the remote signupTable. Pages
 * stay on signup until the local rows they need exist. serverCount and removeFromServer reach the
 * remote database through MysqlConnection so a test can reset and read the phone's counter.
 */
package main;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.time.LocalDate;
import javafx.scene.control.TextField;
import org.junit.jupiter.api.Test;
import support.FxTest;

import static org.junit.jupiter.api.Assertions.*;

class StartTest extends FxTest {

    /**
     * Also used by LicenceTest for its signup row.
     */
    static final String PHONE = "0555000111";

    static int serverCount(String phone) throws Exception {
        try (Connection conn = MysqlConnection.connect();
             PreparedStatement ps = conn.prepareStatement("SELECT signupCount FROM signupTable WHERE schoolPhone = ?")) {
            ps.setString(1, phone);
            ResultSet rs = ps.executeQuery();
            // Returns 0 when the phone has no row, so a removed phone reads as zero.
            return rs.next() ? rs.getInt(1) : 0;
        }
    }

    static void removeFromServer(String phone) throws Exception {
        try (Connection conn = MysqlConnection.connect();
             PreparedStatement ps = conn.prepareStatement("DELETE FROM signupTable WHERE schoolPhone = ?")) {
            ps.setString(1, phone);
            ps.executeUpdate();
        }
    }

    /**
     * All three fields are set and the button fired in one JavaFX job, so the click sees the new
     * values together.
     */
    void signUp(String name, String phone, String city) {
        run(() -> {
            ((TextField) page().lookup("#schoolName")).setText(name);
            ((TextField) page().lookup("#schoolPhone")).setText(phone);
            ((TextField) page().lookup("#schoolCity")).setText(city);
            ((javafx.scene.control.Button) page().lookup("#signupButton")).fire();
        });
    }

    @Test
    void newDatabaseOpensSignupPage() {
        openMain();
        assertNotNull(byId(page(), "signupButton"));
    }

    @Test
    void signupRefusesBadInputAndCountsRepeatedPhones() throws Exception {
        removeFromServer(PHONE);
        openMain();
        // The empty city is refused with the invalid-input dialog.
        signUp("مدرسة", PHONE, "");
        waitDialog(page(), "أدخلت قيمة غير صحيحة");
        // A phone starting 06 is refused as well: neither store gains a row.
        signUp("مدرسة", "0655000111", "الرياض");
        assertEquals(0L, ((Number) value("SELECT COUNT(*) FROM signup")).longValue());
        assertEquals(0, serverCount(PHONE));

        signUp("مدرسة النور", PHONE, "الرياض");
        waitDialog(page(), "تمت عملية التسجيل بنجاح");
        assertEquals(1, serverCount(PHONE));
        var row = rows("SELECT schoolName, schoolPhone, is_signup, encrypted_date, hmac FROM signup").get(0);
        assertEquals("مدرسة النور", row.get(0));
        assertEquals("YES", row.get(2));
        String date = LocalDate.now().toString();
        // The stored date is not today's plain text and is not empty, while hmac equals
        // generateHMAC of today's plain date.
        assertNotEquals(date, row.get(3));
        assertFalse(((String) row.get(3)).isEmpty());
        assertEquals(helpers.HashUtils.generateHMAC(date), row.get(4));

        // Signing up again with the same phone shows the verification dialog and raises the server
        // counter to 2.
        signUp("مدرسة النور", PHONE, "الرياض");
        waitDialog(page(), "تمت عملية التحقق من الحساب");
        assertEquals(2, serverCount(PHONE));
        removeFromServer(PHONE);
    }

    @Test
    void homeOpensAfterSignupAndOtherPagesWaitForTheirValues() {
        openMain();
        // Inserted after openMain: with no code row, each page below still shows signupButton.
        sql("INSERT INTO signup(schoolName, schoolPhone, schoolCity, is_signup) VALUES('m', ?, 'c', 'YES')", PHONE);
        for (String button : new String[]{"الإعدادات", "الطلاب", "اللجان", "الملصقات والكشوف", "أوراق الإجابة", "اختبارات المحاكاة"}) {
            nav(button);
            assertNotNull(byId(page(), "signupButton"), button);
        }
        // Once a code row exists, the home page opens with its title label.
        sql("INSERT INTO code(school_name, school_type) VALUES('مدرسة النور', 'المرحلة المتوسطة')");
        nav("الرئيسية");
        assertNotNull(find(page(), "برنامج لجان الاختبارات"));
    }
}
