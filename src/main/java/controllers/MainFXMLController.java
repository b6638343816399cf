/*
 * Controls the main window: each button swaps the center of the `mainPage` BorderPane for a view
 * loaded from `/views/<name>.fxml`. Before every switch, `getDataFromCodeTable` rereads the `code`
 * and `signup` tables from SQLite into fields, and each handler gates its view on those values. At
 * startup a non-empty `is_signup` picks StartPage, otherwise SignupPage. Home and Upload need
 * `is_signup`; Settings, Student and Mahke need a school name; Lagna needs a seat-distribution
 * status; Mulakas and Sheets need a lagna-distribution status. When a gate fails, the handler does
 * nothing and the current view stays.
 */
package controllers;

import java.io.IOException;
import java.net.URL;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Objects;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.fxml.Initializable;
import javafx.scene.Parent;
import javafx.scene.layout.BorderPane;

import javax.swing.JOptionPane;

import main.SqliteConnection;

public class MainFXMLController implements Initializable {

    @FXML
    private BorderPane mainPage;
    // values read from the code and signup tables
    private String is_signup;
    private String school_name;
    private String distribute_seat_check;
    private String distribute_lagna_check;

    @Override
    public void initialize(URL url, ResourceBundle rb) {
        try {
            getDataFromCodeTable();
            // Any non-empty `is_signup` value counts as signed up. With no row in `signup`, the
            // value stays "" and the sign-up form is shown instead.
            if (!is_signup.equals("")) {
                loadBorderCenter(mainPage, "StartPage");
            } else {
                loadBorderCenter(mainPage,"SignupPage");  
            }
        } catch (IOException ex) {
            // A load failure is logged at SEVERE and the center is left as it was.
            Logger.getLogger(MainFXMLController.class.getName()).log(Level.SEVERE, null, ex);
        }
    }    

    @FXML
    private void homePageHandler(ActionEvent event) throws IOException {
        // Rereading on every click lets the gate see rows written to the tables since the previous
        // click, such as a sign-up saved from SignupPage.
        getDataFromCodeTable();
        if(!is_signup.equals(""))
        loadBorderCenter(mainPage,"HomePage");
    }

    @FXML
    private void uploadPageHandler(ActionEvent event) throws IOException {
        getDataFromCodeTable();
        if(!is_signup.equals(""))
        loadBorderCenter(mainPage,"UploadPage");
    }

    @FXML
    private void settingPageHandler(ActionEvent event) throws IOException {
        getDataFromCodeTable();
        if(!school_name.equals(""))
        loadBorderCenter(mainPage, "SettingPage");
    }

    @FXML
    private void studentPageHandler(ActionEvent event) throws IOException {
        getDataFromCodeTable();
        if(!school_name.equals(""))
        loadBorderCenter(mainPage, "StudentPage");
    }

    @FXML
    private void lagnaPageHandler(ActionEvent event) throws IOException {
        getDataFromCodeTable();
        // Only the exact, case-sensitive values YES-F, YES-S and YES-L unlock this view. "", "NO"
        // or "yes-f" all leave the current view in place.
        if(distribute_seat_check.equals("YES-F") || distribute_seat_check.equals("YES-S") || distribute_seat_check.equals("YES-L"))
        loadBorderCenter(mainPage, "LagnaPage");
    }

    @FXML
    private void mulakasPageHandler(ActionEvent event) throws IOException {
        getDataFromCodeTable();
        // Same three-value gate as the Lagna view, but on the lagna-distribution column instead of
        // the seat-distribution one.
        if(distribute_lagna_check.equals("YES-F") || distribute_lagna_check.equals("YES-S") || distribute_lagna_check.equals("YES-L"))
        loadBorderCenter(mainPage, "MulakasPage");
    }
    
    @FXML
    private void sheetsPageHandler(ActionEvent event) throws IOException {
        getDataFromCodeTable();
        // Shares the Mulakas gate, so these two views unlock together.
        if(distribute_lagna_check.equals("YES-F") || distribute_lagna_check.equals("YES-S") || distribute_lagna_check.equals("YES-L"))
        loadBorderCenter(mainPage, "SheetsPage");
    }

    @FXML
    private void mahkePageHandler(ActionEvent event) throws IOException {
        getDataFromCodeTable();
        if(!school_name.equals(""))
        loadBorderCenter(mainPage, "MahkePage");
    }

    /**
     * Fields are cleared first. A missing row or a NULL code column leaves "", and after an SQL error
     * any field not yet read stays "". Only the first row of each table is used.
     */
    private void getDataFromCodeTable(){
        is_signup = "";
        school_name = "";
        distribute_seat_check = "";
        distribute_lagna_check = "";
        try {
            Connection conn = SqliteConnection.connect();
            // With no SQLite connection the program cannot gate any view, so it shows a dialog and
            // exits with status 1.
            if(conn == null){
                JOptionPane.showMessageDialog(null, "فشل الاتصال بقاعدة بيانات SQLite، سيتم إغلاق البرنامج.");
                System.exit(1);
            }

            String sql = "SELECT * FROM code;";
            PreparedStatement pstmt = conn.prepareStatement(sql);
            ResultSet rs = pstmt.executeQuery();

            if(rs.next()){
                school_name = Objects.requireNonNullElse(rs.getString("school_name"), "");
                distribute_seat_check = Objects.requireNonNullElse(rs.getString("distribute_seat_check"), "");
                distribute_lagna_check = Objects.requireNonNullElse(rs.getString("distribute_lagna_check"), "");
            }

            rs.close();
            pstmt.close();

            // The `signup` table is queried on the same connection after the first statement and
            // result set are closed.
            sql = "SELECT * FROM signup;";
            pstmt = conn.prepareStatement(sql);
            rs = pstmt.executeQuery();

            if (rs.next()) {
                is_signup = rs.getString("is_signup");
            }

            rs.close();
            pstmt.close();

            conn.close();
        } catch (SQLException e) {
            System.out.println(e.getMessage());
        }

    }
    
    private void loadBorderCenter(BorderPane br, String res) throws IOException {
        // The name maps to a classpath resource, for example "StartPage" becomes
        // `/views/StartPage.fxml`. Each call builds a new node tree and a new controller, so the
        // previous view's state is discarded on every switch.
        Parent root = FXMLLoader.load(getClass().getResource("/views/"+res+".fxml"));
        br.setCenter(root);
    }

    
}
