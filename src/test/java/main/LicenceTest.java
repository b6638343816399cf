/*
 * Checks that the start page loads and shows its support-contact dialog when the server refuses
 * this phone, after which the JavaFX Application Thread stops.
 */
package main;

import org.junit.jupiter.api.Test;
import support.FxTest;

import static org.junit.jupiter.api.Assertions.*;

/** Its own class: the refused start ends the JavaFX runtime of its test run. */
class LicenceTest extends FxTest {

    @Test
    void startPageClosesTheProgramWhenTheServerRefuses() throws Exception {
        sql("INSERT INTO signup(schoolName, schoolPhone, schoolCity, is_signup) VALUES('m', ?, 'c', 'YES')", StartTest.PHONE);
        openMain();
        assertNotNull(byId(page(), "schoolNameInfo"));
        waitDialog(page(), "يرجى التواصل مع الدعم الفني");
        // The thread is found by its JavaFX name.
        Thread fxThread = Thread.getAllStackTraces().keySet().stream()
                .filter(t -> t.getName().equals("JavaFX Application Thread")).findFirst().orElseThrow();
        // The join waits up to ten seconds, and the thread must have ended within that time.
        fxThread.join(10000);
        assertFalse(fxThread.isAlive());
    }
}
