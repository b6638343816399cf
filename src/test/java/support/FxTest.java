package support;

import com.jfoenix.controls.JFXDialog;
import java.awt.Robot;
import java.awt.event.KeyEvent;
import java.nio.file.Path;
import java.util.Arrays;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import javafx.application.Platform;
import javafx.fxml.FXMLLoader;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.ButtonBase;
import javafx.scene.control.Labeled;
import javafx.scene.input.Clipboard;
import javafx.scene.input.ClipboardContent;
import javafx.scene.layout.Pane;
import javafx.scene.text.Text;
import javafx.scene.layout.BorderPane;
import javafx.stage.Stage;
import main.SqliteConnection;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.fail;

/** Runs the real views on the JavaFX thread, each test on a new SQLite database. */
public abstract class FxTest {

    private static boolean started;
    protected BorderPane main;
    protected Stage stage;

    @TempDir
    protected Path dir;

    @BeforeAll
    static void startFx() {
        if (!started) {
            Platform.startup(() -> { });
            Platform.setImplicitExit(false);
            started = true;
        }
    }

    @BeforeEach
    void newDatabase() throws Exception {
        System.setProperty("sqlite.path", dir.resolve("exams.db").toString());
        SqliteConnection.connect().close();
    }

    /** Runs on the JavaFX thread and waits for the result, then lets queued work run. */
    public static <T> T fx(Callable<T> job) {
        if (Platform.isFxApplicationThread()) {
            try {
                return job.call();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
        CompletableFuture<T> result = new CompletableFuture<>();
        Platform.runLater(() -> {
            try {
                result.complete(job.call());
            } catch (Throwable t) {
                result.completeExceptionally(t);
            }
        });
        try {
            T value = result.get(60, TimeUnit.SECONDS);
            flush();
            return value;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static void run(Runnable job) {
        fx(() -> { job.run(); return null; });
    }

    /** Waits until the JavaFX queue has run what was put on it. */
    public static void flush() {
        for (int i = 0; i < 2; i++) {
            CompletableFuture<Void> done = new CompletableFuture<>();
            Platform.runLater(() -> done.complete(null));
            try {
                done.get(60, TimeUnit.SECONDS);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
    }

    public static void waitFor(BooleanSupplier condition, String what) {
        long end = System.currentTimeMillis() + 60000;
        while (System.currentTimeMillis() < end) {
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("timed out waiting for " + what);
    }

    /** Opens the main window as the program does. */
    protected BorderPane openMain() {
        main = fx(() -> {
            stage = new Stage();
            BorderPane root = FXMLLoader.load(getClass().getResource("/views/MainFXML.fxml"));
            stage.setScene(new Scene(root, 1100, 700));
            stage.show();
            return root;
        });
        return main;
    }

    /** Fires the main window's navigation button with that text. */
    protected void nav(String text) {
        run(() -> ((ButtonBase) find(main, text)).fire());
    }

    protected Node page() {
        return fx(() -> main.getCenter());
    }

    @SuppressWarnings("unchecked")
    public static <T extends Node> T byId(Node root, String id) {
        return fx(() -> (T) root.lookup("#" + id));
    }

    /** The first Labeled under root whose text is the given text, or null. */
    public static Node find(Node root, String text) {
        if (root instanceof Labeled && text.equals(((Labeled) root).getText())) {
            return root;
        }
        if (root instanceof Parent) {
            for (Node child : ((Parent) root).getChildrenUnmodifiable()) {
                Node found = find(child, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Texts of everything labelled inside the open dialogs under root. */
    public static List<String> dialogTexts(Node root) {
        return fx(() -> {
            List<String> texts = new ArrayList<>();
            for (Node dialog : root.lookupAll(".jfx-dialog")) {
                if (dialog instanceof JFXDialog && dialog.isVisible()) {
                    collect(dialog, texts);
                }
            }
            return texts;
        });
    }

    private static void collect(Node node, List<String> texts) {
        if (node instanceof Labeled && ((Labeled) node).getText() != null) {
            texts.add(((Labeled) node).getText());
        }
        if (node instanceof Text) {
            texts.add(((Text) node).getText());
        }
        if (node instanceof Parent) {
            for (Node child : ((Parent) node).getChildrenUnmodifiable()) {
                collect(child, texts);
            }
        }
    }

    /** Whether an open dialog under root shows a text containing part. */
    public static boolean shows(Node root, String part) {
        return dialogTexts(root).stream().anyMatch(t -> t.contains(part));
    }

    /** Waits for an open dialog under root that shows a text containing part. */
    public static void waitDialog(Node root, String part) {
        waitFor(() -> shows(root, part), "dialog with " + part);
    }

    /** Fires the button with that text in the last open dialog under root. */
    public static void dialogButton(Node root, String text) {
        run(() -> {
            Node button = null;
            for (Node dialog : root.lookupAll(".jfx-dialog")) {
                if (dialog.isVisible() && find(dialog, text) != null) {
                    button = find(dialog, text);
                }
            }
            ((ButtonBase) button).fire();
        });
    }

    static boolean fileDialogOpen() {
        return Thread.getAllStackTraces().entrySet().stream().anyMatch(e -> e.getKey().getName().equals("JavaFX Application Thread")
            && Arrays.stream(e.getValue()).anyMatch(s -> s.getMethodName().equals("_showFileChooser")));
    }

    static void keys(Robot robot, int... codes) {
        for (int code : codes) {
            robot.keyPress(code);
        }
        for (int i = codes.length - 1; i >= 0; i--) {
            robot.keyRelease(codes[i]);
        }
    }

    /**
     * Fires the page's button and answers the real file dialog it opens with path: a file, or a
     * folder ending in "/" whose files are all chosen. The path goes on the clipboard and is pasted
     * into the dialog's location field (Ctrl+L, Ctrl+A, Ctrl+V, Enter). Without a window manager the
     * dialog gets no keyboard focus, so a small stage is shown and hidden first: that leaves the X
     * focus free, and the dialog, under the pointer, gets the keys.
     */
    protected void choose(String button, String path) throws Exception {
        Stage blank = fx(() -> {
            ClipboardContent text = new ClipboardContent();
            text.putString(path);
            Clipboard.getSystemClipboard().setContent(text);
            Stage focus = new Stage();
            focus.setScene(new Scene(new Pane(), 1, 1));
            focus.show();
            return focus;
        });
        waitFor(blank::isFocused, "focus on the blank stage");
        run(blank::hide);
        waitFor(() -> !fx(stage::isFocused), "no window focused");
        Platform.runLater(((ButtonBase) byId(page(), button))::fire);
        waitFor(FxTest::fileDialogOpen, "file dialog");
        Robot robot = new Robot();
        robot.setAutoDelay(50);
        for (int tries = 0; tries < 5; tries++) {
            Thread.sleep(1000);
            if (!fileDialogOpen()) {
                break;
            }
            robot.mouseMove(400, 400);
            keys(robot, KeyEvent.VK_CONTROL, KeyEvent.VK_L);
            keys(robot, KeyEvent.VK_CONTROL, KeyEvent.VK_A);
            keys(robot, KeyEvent.VK_CONTROL, KeyEvent.VK_V);
            keys(robot, KeyEvent.VK_ENTER);
            if (path.endsWith("/")) {
                Thread.sleep(1500);
                keys(robot, KeyEvent.VK_CONTROL, KeyEvent.VK_A);
                keys(robot, KeyEvent.VK_ENTER);
            }
        }
        assertFalse(fileDialogOpen(), "file chosen");
    }

    /** Runs a statement on the test database. */
    public static void sql(String sql, Object... values) {
        try (Connection conn = SqliteConnection.connect(); PreparedStatement ps = conn.prepareStatement(sql)) {
            for (int i = 0; i < values.length; i++) {
                ps.setObject(i + 1, values[i]);
            }
            ps.execute();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** The rows of a query, each row its columns' values. */
    public static List<List<Object>> rows(String sql, Object... values) {
        try (Connection conn = SqliteConnection.connect(); PreparedStatement ps = conn.prepareStatement(sql)) {
            for (int i = 0; i < values.length; i++) {
                ps.setObject(i + 1, values[i]);
            }
            List<List<Object>> rows = new ArrayList<>();
            ResultSet rs = ps.executeQuery();
            while (rs.next()) {
                List<Object> row = new ArrayList<>();
                for (int c = 1; c <= rs.getMetaData().getColumnCount(); c++) {
                    row.add(rs.getObject(c));
                }
                rows.add(row);
            }
            return rows;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** The first column of the first row, or null. */
    public static Object value(String sql, Object... values) {
        List<List<Object>> rows = rows(sql, values);
        return rows.isEmpty() ? null : rows.get(0).get(0);
    }
}
