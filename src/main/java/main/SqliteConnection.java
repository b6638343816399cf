package main;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Opens the local SQLite database. Its file is the setting "sqlite.path" (default exams.db in
 * the working folder); a new file gets the schema from /database/schema.sql.
 */
public class SqliteConnection {

    public static Connection connect() {
        String path = System.getProperty("sqlite.path", "exams.db");
        boolean isNew = !new File(path).exists();
        try {
            Connection conn = DriverManager.getConnection("jdbc:sqlite:" + path);
            if (isNew) {
                createSchema(conn);
            }
            return conn;
        } catch (Exception e) {
            System.out.println(e.getMessage());
            return null;
        }
    }

    private static void createSchema(Connection conn) throws Exception {
        try (InputStream in = SqliteConnection.class.getResourceAsStream("/database/schema.sql");
             Statement st = conn.createStatement()) {
            for (String sql : new String(in.readAllBytes(), StandardCharsets.UTF_8).split(";")) {
                if (!sql.isBlank()) {
                    st.executeUpdate(sql);
                }
            }
        }
    }
}
