package controllers;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import javafx.fxml.Initializable;
import javafx.scene.control.Label;
import javafx.scene.control.TableColumn;

public class LagnaPageController implements Initializable {

    private Label checkLabel1;
    private Label checkLabel2;
    private Label checkLabel3;
    private Label checkLabel4;
    private Label checkLabel_intesab;

    private int saf_num_of_rows = 0;
    private String stage;
    private String saf_code;
    private String distribute_seat_check;

    /**
     * Puts the heading in a Label set as the column graphic. The column's own text is never set.
     */
    private void makeColumnHeader(TableColumn<?, ?> column, String columnText, int columnWidth){
        Label label = new Label();
        label.setText(columnText);
        column.setGraphic(label);
        column.setPrefWidth(columnWidth);
        column.setStyle("-fx-alignment: CENTER;");
        column.setEditable(false);
        column.setSortable(true);
        column.setSortType(TableColumn.SortType.ASCENDING);
        column.setVisible(true);
        column.setResizable(true);
    }

    private void getDataFromCodeTable(Connection conn) {

        // Reset first so a repeated call rebuilds the code rather than appending to the previous
        // one.
        saf_code = "";

        try {
            //first get number of rows in the table
            String sql = "SELECT COUNT(*) AS total FROM saf;";
            PreparedStatement pstmt = conn.prepareStatement(sql);
            ResultSet rs = pstmt.executeQuery();
            // COUNT(*) always yields exactly one row, so this next() is not checked.
            rs.next();
            // This counts every saf row, including names that add no letter below.
            saf_num_of_rows = rs.getInt("total");
            rs.close();
            pstmt.close();

            //get saf_code line:
            sql = "SELECT saf_name FROM saf ORDER BY saf_id ASC;";
            pstmt = conn.prepareStatement(sql);
            rs = pstmt.executeQuery();

            while (rs.next()) {
                String thisName = rs.getString("saf_name");
                // Each branch groups three class names under one letter. Names matching no branch
                // add nothing, so saf_code can be shorter than saf_num_of_rows.
                if (thisName.equals("الأول المتوسط") || thisName.equals("الأول الثانوي") || thisName.equals("الثالث الابتدائي")) {
                    saf_code += "A";
                } else if (thisName.equals("الثاني المتوسط") || thisName.equals("الثاني الثانوي") || thisName.equals("الرابع الابتدائي")) {
                    saf_code += "B";
                } else if (thisName.equals("الثالث المتوسط") || thisName.equals("الثالث الثانوي") || thisName.equals("الخامس الابتدائي")) {
                    saf_code += "C";
                } else if (thisName.equals( "السادس الابتدائي")) {
                    saf_code += "D";
                }
            }

            rs.close();
            pstmt.close();

            //=======================================
            sql = "SELECT * FROM code;";
            pstmt = conn.prepareStatement(sql);
            rs = pstmt.executeQuery();

            // Only the first row of code is read. If the table is empty, stage and
            // distribute_seat_check keep whatever they held before, which is null on the first
            // call.
            if (rs.next()){
                stage = rs.getString("stage");
                distribute_seat_check = rs.getString("distribute_seat_check");
            }

            rs.close();
            pstmt.close();
            //=======================================

        } catch (SQLException e) {
            // The error is only printed. Fields assigned before the failure keep their new values,
            // and the rest keep their old ones.
            System.out.println(e.getMessage());
        }
    }

    /**
     * Shows, for each class group and for intesab, how far the lagna faselStudents totals differ
     * from the student counts.
     */
    private void fasel_studentRecent(Connection conn){
        try {
            String sql;
            PreparedStatement pstmt;
            ResultSet rs, rs2;
            String thisName;

            // ====get recent student number for each mosharka
            // get each alsaf each number of student and stor it
            int safTotalStudent1 = 0, safTotalStudent2 = 0, safTotalStudent3 = 0, safTotalStudent4 = 0, student_intesab = 0;

            sql = "SELECT saf_name FROM saf ORDER BY saf_id ASC;";
            pstmt = conn.prepareStatement(sql);
            rs = pstmt.executeQuery();

            while (rs.next()) { //take every saf and get the number of students in that mosharka

                thisName = rs.getString("saf_name");

                sql = "SELECT COUNT(*) AS totalStudent FROM student WHERE status = ? AND alsaf = ?;";
                pstmt = conn.prepareStatement(sql);
                // Only students with this status count toward the per-class totals. The other
                // status is counted separately below.
                pstmt.setString(1, "انتظام");
                pstmt.setString(2, thisName);
                rs2 = pstmt.executeQuery();

                if (rs2.next()) {
                    if (thisName.equals("الأول المتوسط") || thisName.equals("الأول الثانوي") || thisName.equals("الثالث الابتدائي")) {
                        safTotalStudent1 = rs2.getInt("totalStudent");
                    } else if (thisName.equals("الثاني المتوسط") || thisName.equals("الثاني الثانوي") || thisName.equals("الرابع الابتدائي")) {
                        safTotalStudent2 = rs2.getInt("totalStudent");
                    } else if (thisName.equals("الثالث المتوسط") || thisName.equals("الثالث الثانوي") || thisName.equals("الخامس الابتدائي")) {
                        safTotalStudent3 = rs2.getInt("totalStudent");
                    }else if(thisName.equals("السادس الابتدائي")){
                        safTotalStudent4 = rs2.getInt("totalStudent");
                    }
                }

                rs2.close();
                pstmt.close();
            }

            rs.close();
            pstmt.close();
            //====================================================
            //get the number of students that eneterd (intesab)

            sql = "SELECT COUNT(*) AS StudentIntesab FROM student WHERE status = ?;";
            pstmt = conn.prepareStatement(sql);
            pstmt.setString(1, "انتساب");
            rs = pstmt.executeQuery();

            if (rs.next()) {
                student_intesab = rs.getInt("StudentIntesab");
            }

            rs.close();
            pstmt.close();

            //====================================================
            //get sum of fasel students from table langa for each alsaf

            //first get sum of each saf
            int lagnaTotalStudent1 = 0, lagnaTotalStudent2 = 0, lagnaTotalStudent3 = 0, lagnaTotalStudent4 = 0, lagnaStudent_intesab = 0;

            sql = "SELECT saf_name FROM saf ORDER BY saf_id ASC;";
            pstmt = conn.prepareStatement(sql);
            rs = pstmt.executeQuery();

            while (rs.next()) {
                thisName = rs.getString("saf_name");

                // SUM over no matching rows gives SQL NULL. getInt reads that as 0, so a class
                // with no lagna rows counts as 0.
                sql = "SELECT SUM(faselStudents) AS total1 FROM lagna WHERE saf = ?;";
                pstmt = conn.prepareStatement(sql);
                pstmt.setString(1, thisName);
                rs2 = pstmt.executeQuery();

                if (rs2.next()) {
                    if (thisName.equals("الأول المتوسط") || thisName.equals("الأول الثانوي") || thisName.equals("الثالث الابتدائي")) {
                        lagnaTotalStudent1 = rs2.getInt("total1");
                    } else if (thisName.equals("الثاني المتوسط") || thisName.equals("الثاني الثانوي") || thisName.equals("الرابع الابتدائي")) {
                        lagnaTotalStudent2 = rs2.getInt("total1");
                    } else if (thisName.equals("الثالث المتوسط") || thisName.equals("الثالث الثانوي") || thisName.equals("الخامس الابتدائي")) {
                        lagnaTotalStudent3 = rs2.getInt("total1");
                    }else if(thisName.equals("السادس الابتدائي")){
                        lagnaTotalStudent4 = rs2.getInt("total1");
                    }
                }
            }

            rs.close();
            pstmt.close();

            //========================================
            //get sum of intesab students in lagna table

            sql = "SELECT SUM(faselStudents) AS StudentIntesab FROM lagna WHERE saf = ?;";
            pstmt = conn.prepareStatement(sql);
            pstmt.setString(1, "انتساب");
            rs = pstmt.executeQuery();

            if (rs.next()) {
                lagnaStudent_intesab = rs.getInt("StudentIntesab");
            }

            rs.close();
            pstmt.close();

            //========================================
            //find the different between the lagnaTotalStudent and safTotalStudent

            int check1, check2, check3, check4, check_intesab;

            // Each difference is the lagna total minus the student count. For example, 120 in
            // lagna and 115 students shows 5 in green, while 110 in lagna shows -5 in red.
            check1 = lagnaTotalStudent1 - safTotalStudent1;
            check2 = lagnaTotalStudent2 - safTotalStudent2;
            check3 = lagnaTotalStudent3 - safTotalStudent3;
            check4 = lagnaTotalStudent4 - safTotalStudent4;
            check_intesab = lagnaStudent_intesab - student_intesab;

            //==================================
            //set the values in the labels
            //first mosharka
            checkLabel1.setText(check1 + "");

            // The value is parsed back from the text just set. Since the three branches cover
            // every int, some style is always applied.
            if (Integer.valueOf(checkLabel1.getText()) > 0) {
                checkLabel1.setStyle("-fx-text-fill: #0da344;");// green
            } else if (Integer.valueOf(checkLabel1.getText()) < 0) {
                checkLabel1.setStyle("-fx-text-fill: #c64343;");// red
            } else if (Integer.valueOf(checkLabel1.getText()) == 0) {
                checkLabel1.setStyle("-fx-text-fill: #6F5C5C;");
            }

            //seconed mosharka
            checkLabel2.setText(check2 + "");

            if (Integer.valueOf(checkLabel2.getText()) > 0) {
               checkLabel2.setStyle("-fx-text-fill: #0da344;");// green
            } else if (Integer.valueOf(checkLabel2.getText()) < 0) {
               checkLabel2.setStyle("-fx-text-fill: #c64343;");// red
            } else if (Integer.valueOf(checkLabel2.getText()) == 0) {
               checkLabel2.setStyle("-fx-text-fill: #6F5C5C;");
            }

            //third mosharka
            checkLabel3.setText(check3 + "");

            if (Integer.valueOf(checkLabel3.getText()) > 0) {
               checkLabel3.setStyle("-fx-text-fill: #0da344;");// green
            } else if (Integer.valueOf(checkLabel3.getText()) < 0) {
               checkLabel3.setStyle("-fx-text-fill: #c64343;");// red
            } else if (Integer.valueOf(checkLabel3.getText()) == 0) {
               checkLabel3.setStyle("-fx-text-fill: #6F5C5C;");
            }

            //fourth mosharka
            checkLabel4.setText(check4 + "");
            
            if (Integer.valueOf(checkLabel4.getText()) > 0) {
               checkLabel4.setStyle("-fx-text-fill: #0da344;");// green
            } else if (Integer.valueOf(checkLabel4.getText()) < 0) {
               checkLabel4.setStyle("-fx-text-fill: #c64343;"); // red
            } else if (Integer.valueOf(checkLabel4.getText()) == 0) {
               checkLabel4.setStyle("-fx-text-fill: #6F5C5C;");
            }

            //=================
            //intesab
            checkLabel_intesab.setText(check_intesab + "");

            if (Integer.valueOf(checkLabel_intesab.getText()) > 0) {
                checkLabel_intesab.setStyle("-fx-text-fill: #0da344;");// green
            } else if (Integer.valueOf(checkLabel_intesab.getText()) < 0) {
                checkLabel_intesab.setStyle("-fx-text-fill: #c64343;");// red
            } else if (Integer.valueOf(checkLabel_intesab.getText()) == 0) {
                checkLabel_intesab.setStyle("-fx-text-fill: #6F5C5C;");
            }

        } catch (SQLException e) {
            System.out.println(e.getMessage());
        }
    }
}
