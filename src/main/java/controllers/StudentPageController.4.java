package controllers;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.NumberFormat;
import java.util.Locale;
import javafx.fxml.Initializable;

public class StudentPageController implements Initializable {

    // Rebuilds the lagna table from the saf, fasel and student data in the database.
    private void fill_lagna_L_table(final Connection conn) {
        try {
            // Clearing the table first lets the ids below restart at 1 without clashing with rows
            // from an earlier run.
            String sql = "DELETE FROM lagna;";
            PreparedStatement pstmt = conn.prepareStatement(sql);
            pstmt.executeUpdate();
            pstmt.close();

            // The "nu-arab" extension makes the formatter print Arabic-Indic digits, so format(12)
            // gives "١٢" rather than "12".
            Locale locale = new Locale.Builder().setLanguageTag("ar-SA-u-nu-arab").build();
            NumberFormat getArabicNumber = NumberFormat.getNumberInstance(locale);

            // Index 0 is a placeholder so that lagna ids start at 1.
            String lagna_name[] = {"start", "اللجنة الأولى", "اللجنة الثانية", "اللجنة الثالثة", "اللجنة الرابعة", "اللجنة الخامسة", "اللجنة السادسة", "اللجنة السابعة", "اللجنة الثامنة",
                    "اللجنة التاسعة", "اللجنة العاشرة", "اللجنة الحادية عشر", "اللجنة الثانية عشر", "اللجنة الثالثة عشر", "اللجنة الرابعة عشر", "اللجنة الخامسة عشر", "اللجنة السادسة عشر",
                    "اللجنة السابعة عشر", "اللجنة الثامنة عشر", "اللجنة التاسعة عشر", "اللجنة العشرون", "اللجنة الحادية والعشرون", "اللجنة الثانية والعشرون", "اللجنة الثالثة والعشرون",
                    "اللجنة الرابعة والعشرون", "اللجنة الخامسة والعشرون", "اللجنة السادسة والعشرون", "اللجنة السابعة والعشرون", "اللجنة الثامنة والعشرون", "اللجنة التاسعة والعشرون",
                    "اللجنة الثلاثون", "اللجنة الحادية والثلاثون", "اللجنة الثانية والثلاثون", "اللجنة الثالثة والثلاثون", "اللجنة الرابعة والثلاثون", "اللجنة الخامسة والثلاثون", "اللجنة السادسة والثلاثون",
                    "اللجنة السابعة والثلاثون", "اللجنة الثامنة والثلاثون", "اللجنة التاسعة والثلاثون", "اللجنة الاربعون", "اللجنة الحادية والاربعون", "اللجنة الثانية والاربعون", "اللجنة الثالثة والاربعون",
                    "اللجنة الرابعة والاربعون", "اللجنة الخامسة والاربعون", "اللجنة السادسة والاربعون", "اللجنة السابعة والاربعون", "اللجنة الثامنة والاربعون", "اللجنة التاسعة والاربعون", "اللجنة الخمسون"};

            String maqr_L;

            int numOfStudEverySaf1 = 0;
            int numOfStudEverySaf2 = 0;
            int numOfStudEverySaf3 = 0;
            int numOfStudEverySaf4 = 0;

            sql = "SELECT saf_name FROM saf ORDER BY saf_id ASC;";
            pstmt = conn.prepareStatement(sql);
            ResultSet rs = pstmt.executeQuery();

            while (rs.next()) {
                String thisName = rs.getString("saf_name");
                sql = "SELECT COUNT(*) AS total FROM student WHERE alsaf = ?;";
                pstmt = conn.prepareStatement(sql);
                pstmt.setString(1, thisName);
                ResultSet rs2 = pstmt.executeQuery();

                if (rs2.next()) {
                    // Each nested test puts the names it lists into one of four groups. A name
                    // listed nowhere changes no count. If several names fall in the same group,
                    // the last one in saf_id order sets that group's count.
                    if (!thisName.equals("الثالث الابتدائي") && !thisName.equals("الأول المتوسط") && !thisName.equals("الأول الثانوي")) {
                        if (!thisName.equals("الرابع الابتدائي") && !thisName.equals("الثاني المتوسط") && !thisName.equals("الثاني الثانوي")) {
                            if (!thisName.equals("الخامس الابتدائي") && !thisName.equals("الثالث المتوسط") && !thisName.equals("الثالث الثانوي")) {
                                if (thisName.equals("السادس الابتدائي")) {
                                    numOfStudEverySaf4 = rs2.getInt("total");
                                }
                            } else {
                                numOfStudEverySaf3 = rs2.getInt("total");
                            }
                        } else {
                            numOfStudEverySaf2 = rs2.getInt("total");
                        }
                    } else {
                        numOfStudEverySaf1 = rs2.getInt("total");
                    }
                }
                rs2.close();
                pstmt.close();
            }
            rs.close();
            pstmt.close();

            int lagna_L_rows = 0;

            sql = "SELECT COUNT(*) AS total FROM fasel;";
            pstmt = conn.prepareStatement(sql);
            rs = pstmt.executeQuery();

            if (rs.next()) {
                lagna_L_rows = rs.getInt("total");
            }
            rs.close();
            pstmt.close();

            // Integer division spreads each group over the fasel count and drops the remainder: 95
            // students over 4 fasel rows gives 23.
            int numOfStudEveryLagna1 = numOfStudEverySaf1 / lagna_L_rows;
            int numOfStudEveryLagna2 = numOfStudEverySaf2 / lagna_L_rows;
            int numOfStudEveryLagna3 = numOfStudEverySaf3 / lagna_L_rows;

            int numOfStudEveryLagna4 = 0;
            // Only the fourth group is guarded; when its count is 0 it stays 0.
            if (numOfStudEverySaf4 != 0) {
                numOfStudEveryLagna4 = numOfStudEverySaf4 / lagna_L_rows;
            }
            // Every lagna row written below gets the same four per-group counts and this same
            // total.
            int numOfStudAllLagna = numOfStudEveryLagna1 + numOfStudEveryLagna2 + numOfStudEveryLagna3 + numOfStudEveryLagna4;

            // Ids start at 1 to match the placeholder at index 0 of lagna_name.
            int i = 1;
            sql = "SELECT * FROM saf ORDER BY saf_id ASC;";
            pstmt = conn.prepareStatement(sql);
            rs = pstmt.executeQuery();
            maqr_L = "";

            // One lagna is added for each distinct alfasel among students with status "انتظام" in
            // each saf. They come in saf_id order, then alfasel order.
            while (rs.next()) {
                sql = "SELECT DISTINCT alfasel FROM student WHERE status = ? AND alsaf = ? ORDER BY alfasel ASC;";
                pstmt = conn.prepareStatement(sql);
                pstmt.setString(1, "انتظام");
                pstmt.setString(2, rs.getString("saf_name"));
                ResultSet rs2 = pstmt.executeQuery();

                while (rs2.next()) {
                    int saffi = rs.getInt("saf_id");
                    // alfasel must hold a decimal integer string, or this throws
                    // NumberFormatException.
                    int faselli = Integer.valueOf(rs2.getString("alfasel"));
                    // With saf_id 2 and alfasel 5 this gives "٢  /  ٥".
                    maqr_L = getArabicNumber.format(saffi) + "  /  " + getArabicNumber.format(faselli);

                    sql = "INSERT INTO lagna(lagna_id, lagna_name, maqr, lagnaFirstSaf, lagnaSecondSaf, lagnaThirdSaf,lagnaFourthSaf, lagnaStudents) VALUES(?,?,?,?,?,?,?,?);";
                    pstmt = conn.prepareStatement(sql);
                    pstmt.setInt(1, i);
                    // The class-based rows plus the three extra rows must not go past id 50, the
                    // last index of lagna_name.
                    pstmt.setString(2, lagna_name[i]);
                    pstmt.setString(3, maqr_L);
                    pstmt.setInt(4, numOfStudEveryLagna1);
                    pstmt.setInt(5, numOfStudEveryLagna2);
                    pstmt.setInt(6, numOfStudEveryLagna3);
                    pstmt.setInt(7, numOfStudEveryLagna4);
                    pstmt.setInt(8, numOfStudAllLagna);
                    pstmt.executeUpdate();
                    pstmt.close();

                    i++;
                }
                rs2.close();
                pstmt.close();
            }
            rs.close();
            pstmt.close();

            // Three extra committees follow the class-based ones.
            int three_lagna_more = i;
            maqr_L = "مقر اللجنة";
            // The three extra rows take the ids right after the last class-based one.
            for (int j = 1; j < 4; j++) {
                sql = "INSERT INTO lagna(lagna_id, lagna_name, maqr, lagnaFirstSaf, lagnaSecondSaf, lagnaThirdSaf,lagnaFourthSaf, lagnaStudents) VALUES(?,?,?,?,?,?,?,?);";
                pstmt = conn.prepareStatement(sql);
                pstmt.setInt(1, three_lagna_more);
                pstmt.setString(2, lagna_name[three_lagna_more]);
                pstmt.setString(3, maqr_L);
                pstmt.setInt(4, numOfStudEveryLagna1);
                pstmt.setInt(5, numOfStudEveryLagna2);
                pstmt.setInt(6, numOfStudEveryLagna3);
                pstmt.setInt(7, numOfStudEveryLagna4);
                pstmt.setInt(8, numOfStudAllLagna);
                pstmt.executeUpdate();
                pstmt.close();
                three_lagna_more++;
            }
        } catch (SQLException e) {
            // Errors are only printed. Rows deleted or inserted before the failure are not rolled
            // back here.
            System.out.println(e.getMessage());
        }
    }

}
