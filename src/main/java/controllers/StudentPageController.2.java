package controllers;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.NumberFormat;
import java.util.Locale;
import javafx.fxml.Initializable;

// Rebuilds the lagna table from the saf and student data, inserting one row per class section
// of regular students and a final row for the intesab students.
public class StudentPageController implements Initializable {

    private void fill_lagna_F_table(Connection conn) {
        try {
            // Delete old data from lagna table
            String sql = "DELETE FROM lagna;";
            // The old rows are cleared first so the rebuild can restart ids at 1 without clashing
            // with earlier rows.
            PreparedStatement pstmt = conn.prepareStatement(sql);
            pstmt.executeUpdate();
            pstmt.close();

            // The "nu-arab" extension makes the formatter print Arabic-Indic digits. For example,
            // saf_id 3 and section 2 give "٣  /  ٢".
            Locale locale = new Locale.Builder().setLanguageTag("ar-SA-u-nu-arab").build();
            NumberFormat getArabicNumber = NumberFormat.getNumberInstance(locale);

            // Entry 0 is only a placeholder so that lagna_name[i] lines up with lagna_id starting
            // at 1. The 50 names cap the total at 50 rows, counting the final intesab row.
            String[] lagna_name = {
                "start",
                "اللجنة الأولى", "اللجنة الثانية", "اللجنة الثالثة", "اللجنة الرابعة", "اللجنة الخامسة",
                "اللجنة السادسة", "اللجنة السابعة", "اللجنة الثامنة", "اللجنة التاسعة", "اللجنة العاشرة",
                "اللجنة الحادية عشر", "اللجنة الثانية عشر", "اللجنة الثالثة عشر", "اللجنة الرابعة عشر",
                "اللجنة الخامسة عشر", "اللجنة السادسة عشر", "اللجنة السابعة عشر", "اللجنة الثامنة عشر",
                "اللجنة التاسعة عشر", "اللجنة العشرون", "اللجنة الحادية والعشرون", "اللجنة الثانية والعشرون",
                "اللجنة الثالثة والعشرون", "اللجنة الرابعة والعشرون", "اللجنة الخامسة والعشرون",
                "اللجنة السادسة والعشرون", "اللجنة السابعة والعشرون", "اللجنة الثامنة والعشرون",
                "اللجنة التاسعة والعشرون", "اللجنة الثلاثون", "اللجنة الحادية والثلاثون", "اللجنة الثانية والثلاثون",
                "اللجنة الثالثة والثلاثون", "اللجنة الرابعة والثلاثون", "اللجنة الخامسة والثلاثون",
                "اللجنة السادسة والثلاثون", "اللجنة السابعة والثلاثون", "اللجنة الثامنة والثلاثون",
                "اللجنة التاسعة والثلاثون", "اللجنة الاربعون", "اللجنة الحادية والاربعون",
                "اللجنة الثانية والاربعون", "اللجنة الثالثة والاربعون", "اللجنة الرابعة والاربعون",
                "اللجنة الخامسة والاربعون", "اللجنة السادسة والاربعون", "اللجنة السابعة والاربعون",
                "اللجنة الثامنة والاربعون", "اللجنة التاسعة والاربعون", "اللجنة الخمسون"
            };

            // i is both the lagna_id and the index into lagna_name, and it runs across all
            // classes. Ids are therefore consecutive in saf_id order, then section order, with the
            // intesab row taking the last one.
            int i = 1; // lagna_id
            sql = "SELECT * FROM saf ORDER BY saf_id ASC;";
            pstmt = conn.prepareStatement(sql);
            ResultSet rs = pstmt.executeQuery();

            String maqr_F = "";

            while (rs.next()) {
                // Only regular ("انتظام") students produce section rows. Each distinct section of
                // this class gets exactly one row.
                sql = "SELECT DISTINCT alfasel FROM student WHERE status = ? AND alsaf = ? ORDER BY alfasel ASC;";
                pstmt = conn.prepareStatement(sql);
                pstmt.setString(1, "انتظام");
                pstmt.setString(2, rs.getString("saf_name"));
                ResultSet rs2 = pstmt.executeQuery();

                while (rs2.next()) {
                    int saffi = rs.getInt("saf_id");
                    // alfasel must hold an integer string, because only SQLException is caught
                    // below.
                    int faselli = Integer.valueOf(rs2.getString("alfasel"));
                    maqr_F = getArabicNumber.format(saffi) + "  /  " + getArabicNumber.format(faselli);

                    int numOfStudEveryFasel = 0;
                    sql = "SELECT COUNT(*) AS total FROM student WHERE status = ? AND alsaf = ? and alfasel = ?;";
                    pstmt = conn.prepareStatement(sql);
                    pstmt.setString(1, "انتظام");
                    pstmt.setString(2, rs.getString("saf_name"));
                    pstmt.setString(3, rs2.getString("alfasel"));
                    ResultSet rs3 = pstmt.executeQuery();
                    if (rs3.next()) {
                        numOfStudEveryFasel = rs3.getInt("total");
                    }
                    rs3.close();
                    pstmt.close();

                    // The class decides which lagna column holds the section's student count
                    if (rs.getString("saf_name").equals("الثالث الابتدائي") ||
                        rs.getString("saf_name").equals("الأول المتوسط") ||
                        rs.getString("saf_name").equals("الأول الثانوي")) {

                        sql = "INSERT INTO lagna(lagna_id, lagna_name, maqr, saf, lagnaFirstSaf, faselStudents) VALUES(?,?,?,?,?,?);";
                    } else if (rs.getString("saf_name").equals("الرابع الابتدائي") ||
                               rs.getString("saf_name").equals("الثاني المتوسط") ||
                               rs.getString("saf_name").equals("الثاني الثانوي")) {

                        sql = "INSERT INTO lagna(lagna_id, lagna_name, maqr, saf, lagnaSecondSaf, faselStudents) VALUES(?,?,?,?,?,?);";
                    } else if (rs.getString("saf_name").equals("الخامس الابتدائي") ||
                               rs.getString("saf_name").equals("الثالث المتوسط") ||
                               rs.getString("saf_name").equals("الثالث الثانوي")) {

                        sql = "INSERT INTO lagna(lagna_id, lagna_name, maqr, saf, lagnaThirdSaf, faselStudents) VALUES(?,?,?,?,?,?);";
                    } else if (rs.getString("saf_name").equals("السادس الابتدائي")) {
                        sql = "INSERT INTO lagna(lagna_id, lagna_name, maqr, saf, lagnaFourthSaf, faselStudents) VALUES(?,?,?,?,?,?);";
                    }

                    pstmt = conn.prepareStatement(sql);
                    pstmt.setInt(1, i);
                    pstmt.setString(2, lagna_name[i]);
                    pstmt.setString(3, maqr_F);
                    pstmt.setString(4, rs.getString("saf_name"));
                    // The same section count goes into the class-specific column and into
                    // faselStudents.
                    pstmt.setInt(5, numOfStudEveryFasel);
                    pstmt.setInt(6, numOfStudEveryFasel);
                    pstmt.executeUpdate();
                    pstmt.close();
                    i++;
                }
                rs2.close();
                pstmt.close();
            }

            rs.close();
            pstmt.close();

            // Insert intesab students
            int total_intesab_students = 0;
            // The intesab row has a fixed location text instead of a class/section pair.
            String maqr_intesab = "مقر اللجنة";
            sql = "SELECT COUNT(*) AS total FROM student WHERE status = ?;";
            pstmt = conn.prepareStatement(sql);
            pstmt.setString(1, "انتساب");
            rs = pstmt.executeQuery();
            if (rs.next()) {
                total_intesab_students = rs.getInt("total");
            }
            rs.close();
            pstmt.close();

            // No class-specific count column is set here. All intesab students share this one row
            // whatever their class, and it is still inserted when the count is 0.
            sql = "INSERT INTO lagna(lagna_id, lagna_name, maqr, saf, faselStudents) VALUES(?,?,?,?,?);";
            pstmt = conn.prepareStatement(sql);
            pstmt.setInt(1, i);
            pstmt.setString(2, lagna_name[i]);
            pstmt.setString(3, maqr_intesab);
            pstmt.setString(4, "انتساب");
            pstmt.setInt(5, total_intesab_students);
            pstmt.executeUpdate();
            pstmt.close();

        } catch (SQLException e) {
            // SQL errors are only printed and are not passed to the caller.
            System.out.println(e.getMessage());
        }
    }
}
