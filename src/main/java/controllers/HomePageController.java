/*
 * Reads the first row of the `code` table from the local SQLite database into five string fields
 * when the view is initialized. Nothing else in the class reads these fields.
 */
package controllers;

import java.net.URL;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ResourceBundle;

import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.layout.StackPane;

import javax.swing.JOptionPane;

import main.SqliteConnection;

public class HomePageController implements Initializable {

    @FXML private StackPane stackPane;
//    values read from the code table
    private String school_name;
    private String school_type;
    private String stage;
    private String distribute_seat_check;
    private String distribute_lagna_check;

    @Override
    public void initialize(URL url, ResourceBundle rb) {
        getDataFromCodeTable();
    }

    /**
     * Every field is reset to "" first, so an empty `code` table leaves all five as "". A row with
     * a NULL column stores null in that field, because `getString` returns null for SQL NULL and
     * nothing here substitutes "".
     */
    private void getDataFromCodeTable(){
        school_name = "";
        school_type = "";
        stage = "";
        distribute_seat_check = "";
        distribute_lagna_check = "";
        try {
            Connection conn = SqliteConnection.connect();
            // A null connection shows a dialog and ends the JVM with status 1, so the query below
            // never runs on a null connection.
            if(conn == null){
                JOptionPane.showMessageDialog(null, "will exit now!!");
                System.exit(1);
            }
            String sql = "SELECT * FROM code;";
            PreparedStatement pstmt = conn.prepareStatement(sql);
            ResultSet rs = pstmt.executeQuery();
            if(rs.next()){
                school_name = rs.getString("school_name");
                school_type = rs.getString("school_type");
                stage = rs.getString("stage");
                distribute_seat_check = rs.getString("distribute_seat_check");
                distribute_lagna_check = rs.getString("distribute_lagna_check");
            }
            rs.close();
            pstmt.close();
            conn.close();
        } catch (SQLException e) {
            System.out.println(e.getMessage());
        }
    }

}
