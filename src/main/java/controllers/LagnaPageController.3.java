package controllers;

import helpers.ModelLagnaTable;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Label;
import javafx.scene.control.TableView;

/**
 * Controller for the committee page: fills lagnaTable from the lagna table and shows, in the check
 * labels, how far committee seat totals differ from student counts.
 */
public class LagnaPageController implements Initializable {

    private Label checkLabel1, checkLabel2, checkLabel3, checkLabel4, checkLabel_intesab;

    @FXML
    private TableView<ModelLagnaTable> lagnaTable;

    ObservableList<ModelLagnaTable> oblist = FXCollections.observableArrayList();


    /**
     * Compares seats per grade column (summed faselStudents per saf) with the number of students
     * of the first status value in that grade, plus a separate check for the second status value.
     */
    private void saf_studentRecent(Connection conn) {
        try {
            int safTotalStudent1 = 0;
            int safTotalStudent2 = 0;
            int safTotalStudent3 = 0;
            int safTotalStudent4 = 0;
            int student_intesab = 0;

            String sql = "SELECT saf_name FROM saf ORDER BY saf_id ASC;";
            PreparedStatement pstmt = conn.prepareStatement(sql);
            ResultSet rs = pstmt.executeQuery();

            while (rs.next()) {
                String thisName = rs.getString("saf_name");

                // Only students with the first status value are counted here; the second status is
                // totalled on its own further down.
                sql = "SELECT COUNT(*) AS totalStudent FROM student WHERE status = ? AND alsaf = ?;";
                pstmt = conn.prepareStatement(sql);
                pstmt.setString(1, "انتظام");
                pstmt.setString(2, thisName);
                ResultSet rs2 = pstmt.executeQuery();

                // COUNT(*) always returns exactly one row, so this branch runs for every grade
                // name, with 0 when no students match.
                if (rs2.next()) {
                    // each grade name is counted in one of the four columns
                    switch (thisName) {
                        // The count is assigned, not added, so when several grade names share a
                        // column the grade with the highest saf_id wins. Grade names not listed
                        // here are ignored.
                        case "الأول المتوسط", "الثالث الابتدائي", "الأول الثانوي" ->
                                safTotalStudent1 = rs2.getInt("totalStudent");
                        case "الثاني المتوسط", "الرابع الابتدائي", "الثاني الثانوي" ->
                                safTotalStudent2 = rs2.getInt("totalStudent");
                        case "الثالث المتوسط", "الخامس الابتدائي", "الثالث الثانوي" ->
                                safTotalStudent3 = rs2.getInt("totalStudent");
                        case "السادس الابتدائي" -> safTotalStudent4 = rs2.getInt("totalStudent");
                    }
                }


                rs2.close();
                pstmt.close();
            }

            rs.close();
            pstmt.close();

            // One total across all grades, with no split by saf.
            sql = "SELECT COUNT(*) AS StudentIntesab FROM student WHERE status = ?;";
            pstmt = conn.prepareStatement(sql);
            pstmt.setString(1, "انتساب");
            rs = pstmt.executeQuery();

            if (rs.next()) {
                student_intesab = rs.getInt("StudentIntesab");
            }

            rs.close();
            pstmt.close();

            int lagnaTotalStudent1 = 0;
            int lagnaTotalStudent2 = 0;
            int lagnaTotalStudent3 = 0;
            int lagnaTotalStudent4 = 0;
            int lagnaStudent_intesab = 0;


            sql = "SELECT saf_name FROM saf ORDER BY saf_id ASC;";
            pstmt = conn.prepareStatement(sql);
            rs = pstmt.executeQuery();

            while (rs.next()) {
                String thisName = rs.getString("saf_name");

                // SUM over no matching rows yields SQL NULL, and getInt returns 0 for it, so a
                // grade with no committees counts as 0 seats.
                sql = "SELECT SUM(faselStudents) AS total1 FROM lagna WHERE saf = ?;";
                pstmt = conn.prepareStatement(sql);
                pstmt.setString(1, thisName);
                ResultSet rs2 = pstmt.executeQuery();

                if (rs2.next()) {
                    switch (thisName) {
                        case "الأول المتوسط", "الثالث الابتدائي", "الأول الثانوي" ->
                                lagnaTotalStudent1 = rs2.getInt("total1");
                        case "الثاني المتوسط", "الرابع الابتدائي", "الثاني الثانوي" ->
                                lagnaTotalStudent2 = rs2.getInt("total1");
                        case "الثالث المتوسط", "الخامس الابتدائي", "الثالث الثانوي" ->
                                lagnaTotalStudent3 = rs2.getInt("total1");
                        case "السادس الابتدائي" -> lagnaTotalStudent4 = rs2.getInt("total1");
                    }
                }
            }

            rs.close();
            pstmt.close();

            // Committees whose saf holds the second status value make up the seat total for those
            // students.
            sql = "SELECT SUM(faselStudents) AS StudentIntesab FROM lagna WHERE saf = ?;";
            pstmt = conn.prepareStatement(sql);
            pstmt.setString(1, "انتساب");
            rs = pstmt.executeQuery();

            if (rs.next()) {
                lagnaStudent_intesab = rs.getInt("StudentIntesab");
            }

            rs.close();
            pstmt.close();

            // A check is seats minus students. For example, 30 seats against 28 students gives 2,
            // and 25 against 28 gives -3.
            int check1 = lagnaTotalStudent1 - safTotalStudent1;
            int check2 = lagnaTotalStudent2 - safTotalStudent2;
            int check3 = lagnaTotalStudent3 - safTotalStudent3;
            int check4 = lagnaTotalStudent4 - safTotalStudent4;
            int check_intesab = lagnaStudent_intesab - student_intesab;

            //set checkLabel text :
            checkLabel1.setText(check1 + "");
            // The text was just built from an int, so parsing it back cannot fail. The three
            // branches cover every int: positive, negative and zero each get their own colour.
            if (Integer.valueOf(checkLabel1.getText()) > 0) {
                checkLabel1.setStyle("-fx-text-fill: #0da344;");
            } else if (Integer.valueOf(checkLabel1.getText()) < 0) {
                checkLabel1.setStyle("-fx-text-fill: #c64343;");
            } else if (Integer.valueOf(checkLabel1.getText()) == 0) {
                checkLabel1.setStyle("-fx-text-fill: #6F5C5C;");
            }

            checkLabel2.setText(check2 + "");
            if (Integer.valueOf(checkLabel2.getText()) > 0) {
                checkLabel2.setStyle("-fx-text-fill: #0da344;");
            } else if (Integer.valueOf(checkLabel2.getText()) < 0) {
                checkLabel2.setStyle("-fx-text-fill: #c64343;");
            } else if (Integer.valueOf(checkLabel2.getText()) == 0) {
                checkLabel2.setStyle("-fx-text-fill: #6F5C5C;");
            }

            checkLabel3.setText(check3 + "");
            if (Integer.valueOf(checkLabel3.getText()) > 0) {
                checkLabel3.setStyle("-fx-text-fill: #0da344;");
            } else if (Integer.valueOf(checkLabel3.getText()) < 0) {
                checkLabel3.setStyle("-fx-text-fill: #c64343;");
            } else if (Integer.valueOf(checkLabel3.getText()) == 0) {
                checkLabel3.setStyle("-fx-text-fill: #6F5C5C;");
            }

            checkLabel4.setText(check4 + "");
            if (Integer.valueOf(checkLabel4.getText()) > 0) {
                checkLabel4.setStyle("-fx-text-fill: #0da344;");
            } else if (Integer.valueOf(checkLabel4.getText()) < 0) {
                checkLabel4.setStyle("-fx-text-fill: #c64343;");
            } else if (Integer.valueOf(checkLabel4.getText()) == 0) {
                checkLabel4.setStyle("-fx-text-fill: #6F5C5C;");
            }

            checkLabel_intesab.setText(check_intesab + "");
            if (Integer.valueOf(checkLabel_intesab.getText()) > 0) {
                checkLabel_intesab.setStyle("-fx-text-fill: #0da344;");
            } else if (Integer.valueOf(checkLabel_intesab.getText()) < 0) {
                checkLabel_intesab.setStyle("-fx-text-fill: #c64343;");
            } else if (Integer.valueOf(checkLabel_intesab.getText()) == 0) {
                checkLabel_intesab.setStyle("-fx-text-fill: #6F5C5C;");
            }


        } catch (SQLException e) {
            // The failure is only printed. Labels not yet reached keep whatever they showed
            // before.
            System.out.println(e.getMessage());
        }
    }

    /**
     * Same kind of check, but it counts students of every status per grade. It compares them with
     * the per-column sums lagnaFirstSaf to lagnaFourthSaf across all committees, and it has no
     * separate check for the second status.
     */
    private void lagna_studentRecent(Connection conn) {
        try {
            int safTotalStudent1 = 0;
            int safTotalStudent2 = 0;
            int safTotalStudent3 = 0;
            int safTotalStudent4 = 0;

            String sql = "SELECT saf_name FROM saf ORDER BY saf_id ASC;";
            PreparedStatement pstmt = conn.prepareStatement(sql);
            ResultSet rs = pstmt.executeQuery();

            while (rs.next()) {
                String thisName = rs.getString("saf_name");

                // No status filter, unlike saf_studentRecent.
                sql = "SELECT COUNT(*) AS totalStudent FROM student WHERE alsaf = ?;";
                pstmt = conn.prepareStatement(sql);
                pstmt.setString(1, thisName);
                ResultSet rs2 = pstmt.executeQuery();

                if (rs2.next()) {
                    switch (thisName) {
                        case "الأول المتوسط", "الثالث الابتدائي", "الأول الثانوي" ->
                                safTotalStudent1 = rs2.getInt("totalStudent");
                        case "الثاني المتوسط", "الرابع الابتدائي", "الثاني الثانوي" ->
                                safTotalStudent2 = rs2.getInt("totalStudent");
                        case "الثالث المتوسط", "الخامس الابتدائي", "الثالث الثانوي" ->
                                safTotalStudent3 = rs2.getInt("totalStudent");
                        // As above, the last matching grade in saf_id order sets each column.
                        case "السادس الابتدائي" -> safTotalStudent4 = rs2.getInt("totalStudent");
                    }
                }

                rs2.close();
                pstmt.close();
            }

            rs.close();
            pstmt.close();

            int lagnaTotalStudent1 = 0;
            int lagnaTotalStudent2 = 0;
            int lagnaTotalStudent3 = 0;
            int lagnaTotalStudent4 = 0;

            // An aggregate with no GROUP BY returns one row even when lagna is empty; each sum is
            // then NULL and reads as 0.
            sql = "SELECT " +
                    "SUM(lagnaFirstSaf) AS total1, " +
                    "SUM(lagnaSecondSaf) AS total2, " +
                    "SUM(lagnaThirdSaf) AS total3, " +
                    "SUM(lagnaFourthSaf) AS total4 FROM lagna;";
            pstmt = conn.prepareStatement(sql);
            rs = pstmt.executeQuery();

            if (rs.next()) {
                lagnaTotalStudent1 = rs.getInt("total1");
                lagnaTotalStudent2 = rs.getInt("total2");
                lagnaTotalStudent3 = rs.getInt("total3");
                lagnaTotalStudent4 = rs.getInt("total4");
            }

            rs.close();
            pstmt.close();

            // For example, column sums of 40 against 37 students in that column's grade gives 3.
            int check1 = lagnaTotalStudent1 - safTotalStudent1;
            int check2 = lagnaTotalStudent2 - safTotalStudent2;
            int check3 = lagnaTotalStudent3 - safTotalStudent3;
            int check4 = lagnaTotalStudent4 - safTotalStudent4;

            //set checkLabel text :
            checkLabel1.setText(check1 + "");
            if (Integer.valueOf(checkLabel1.getText()) > 0) {
                checkLabel1.setStyle("-fx-text-fill: #0da344;");
            } else if (Integer.valueOf(checkLabel1.getText()) < 0) {
                checkLabel1.setStyle("-fx-text-fill: #c64343;");
            } else if (Integer.valueOf(checkLabel1.getText()) == 0) {
                checkLabel1.setStyle("-fx-text-fill: #6F5C5C;");
            }

            checkLabel2.setText(check2 + "");
            if (Integer.valueOf(checkLabel2.getText()) > 0) {
                checkLabel2.setStyle("-fx-text-fill: #0da344;");
            } else if (Integer.valueOf(checkLabel2.getText()) < 0) {
                checkLabel2.setStyle("-fx-text-fill: #c64343;");
            } else if (Integer.valueOf(checkLabel2.getText()) == 0) {
                checkLabel2.setStyle("-fx-text-fill: #6F5C5C;");
            }

            checkLabel3.setText(check3 + "");
            if (Integer.valueOf(checkLabel3.getText()) > 0) {
                checkLabel3.setStyle("-fx-text-fill: #0da344;");
            } else if (Integer.valueOf(checkLabel3.getText()) < 0) {
                checkLabel3.setStyle("-fx-text-fill: #c64343;");
            } else if (Integer.valueOf(checkLabel3.getText()) == 0) {
                checkLabel3.setStyle("-fx-text-fill: #6F5C5C;");
            }

            checkLabel4.setText(check4 + "");
            if (Integer.valueOf(checkLabel4.getText()) > 0) {
                checkLabel4.setStyle("-fx-text-fill: #0da344;");
            } else if (Integer.valueOf(checkLabel4.getText()) < 0) {
                checkLabel4.setStyle("-fx-text-fill: #c64343;");
            } else if (Integer.valueOf(checkLabel4.getText()) == 0) {
                checkLabel4.setStyle("-fx-text-fill: #6F5C5C;");
            }


        } catch (SQLException e) {
            System.out.println(e.getMessage());
        }
    }

    private void showTableView(Connection conn) {
        // The list is cleared before the query, so if the query fails the table shows an empty or
        // partial list rather than old rows.
        oblist.clear();
        try {
            String sql = "SELECT * FROM lagna ORDER BY lagna_id ASC;";
            PreparedStatement pstmt = conn.prepareStatement(sql);
            ResultSet rs = pstmt.executeQuery();

            while (rs.next()) {
                // Column names must match the lagna schema. Integer columns that are NULL read as
                // 0.
                oblist.add(new ModelLagnaTable(rs.getInt("lagna_id"), rs.getString("lagna_name"),
                        rs.getString("maqr"), rs.getString("saf"),
                        rs.getInt("faselStudents"),
                        rs.getInt("lagnaFirstSaf"), rs.getInt("lagnaSecondSaf"),
                        rs.getInt("lagnaThirdSaf"), rs.getInt("lagnaFourthSaf"),
                        rs.getInt("lagnaStudents")
                ));
            }

            rs.close();
            pstmt.close();

            // The same oblist instance is set each time, so the table shows later changes to it.
            lagnaTable.setItems(oblist);

        } catch (SQLException e) {
            System.out.println(e.getMessage());
        }
    }

}
