package main;

import java.sql.Connection;
import java.sql.DriverManager;

/**
 * Opens the MySQL server that keeps the sign-ups. Host, port, database, user and password are the
 * settings mysql.host, mysql.port, mysql.database, mysql.user and mysql.password; by default they
 * point at this machine.
 */
public class MysqlConnection {

    public static Connection connect() {
        String url = "jdbc:mysql://" + System.getProperty("mysql.host", "localhost") + ":"
                + System.getProperty("mysql.port", "3306") + "/"
                + System.getProperty("mysql.database", "school_signup")
                + "?useUnicode=true&characterEncoding=UTF-8&connectTimeout=5000";
        try {
            return DriverManager.getConnection(url, System.getProperty("mysql.user", "school"),
                    System.getProperty("mysql.password", "school"));
        } catch (Exception e) {
            System.out.println(e.getMessage());
            return null;
        }
    }
}
