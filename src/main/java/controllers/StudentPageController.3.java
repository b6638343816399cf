package controllers;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.NumberFormat;
import java.util.Locale;
import javafx.fxml.Initializable;

public class StudentPageController implements Initializable {

  /////////////////////////table lagna /////////////////////
  private void fill_lagna_S_table(Connection conn)
  {
    try {
    
    String sql3;
    // Clearing the table first lets lagna_id restart at 1 on every rebuild without clashing with
    // ids from an earlier run.
    sql3 = "DELETE FROM lagna;";
           PreparedStatement pstmt3 = conn.prepareStatement(sql3);
           pstmt3.executeUpdate();
           pstmt3.close();
	//Setting up the Arabic locale and Numbering System
    Locale locale = new Locale.Builder().setLanguageTag("ar-SA-u-nu-arab").build();
    //Instantiating the NumberFormat
    NumberFormat getArabicNumber = NumberFormat.getNumberInstance(locale);
    
    // Index 0 is a placeholder so that lagna_name[i] lines up with lagna_id, which starts at 1.
    // The 50 real names allow at most 49 fasel rows plus the final intesab row. A larger i throws
    // ArrayIndexOutOfBoundsException, which the SQLException handler below does not catch.
    String[] lagna_name = {"start", "اللجنة الأولى", "اللجنة الثانية","اللجنة الثالثة","اللجنة الرابعة",
        "اللجنة الخامسة","اللجنة السادسة","اللجنة السابعة","اللجنة الثامنة",
        "اللجنة التاسعة","اللجنة العاشرة","اللجنة الحادية عشر","اللجنة الثانية عشر",
        "اللجنة الثالثة عشر","اللجنة الرابعة عشر","اللجنة الخامسة عشر",
        "اللجنة السادسة عشر","اللجنة السابعة عشر","اللجنة الثامنة عشر","اللجنة التاسعة عشر","اللجنة العشرون","اللجنة الحادية والعشرون",
        "اللجنة الثانية والعشرون","اللجنة الثالثة والعشرون","اللجنة الرابعة والعشرون","اللجنة الخامسة والعشرون",
        "اللجنة السادسة والعشرون","اللجنة السابعة والعشرون","اللجنة الثامنة والعشرون","اللجنة التاسعة والعشرون","اللجنة الثلاثون",
        "اللجنة الحادية والثلاثون","اللجنة الثانية والثلاثون","اللجنة الثالثة والثلاثون","اللجنة الرابعة والثلاثون",
        "اللجنة الخامسة والثلاثون","اللجنة السادسة والثلاثون","اللجنة السابعة والثلاثون","اللجنة الثامنة والثلاثون",
        "اللجنة التاسعة والثلاثون","اللجنة الاربعون","اللجنة الحادية والاربعون","اللجنة الثانية والاربعون",
        "اللجنة الثالثة والاربعون","اللجنة الرابعة والاربعون","اللجنة الخامسة والاربعون","اللجنة السادسة والاربعون",
        "اللجنة السابعة والاربعون","اللجنة الثامنة والاربعون","اللجنة التاسعة والاربعون","اللجنة الخمسون"};

	
            //build lagna table using the following concept:
            //1- read all saf rows from the saf table ordered by saf_id
            //2- read all distinct fasels of every saf from the student table
            //3- for each saf and for each fasel in this saf insert one lagna row
            int i = 1;
            sql3 = "SELECT * FROM saf ORDER BY saf_id ASC;";
            pstmt3 = conn.prepareStatement(sql3);
            ResultSet rs3 = pstmt3.executeQuery();
            String maqr_F = "";
            //loop for safofat
           
            while(rs3.next())
            { 
                //get all fasles in this saf 
                    sql3 = "SELECT DISTINCT alfasel FROM student WHERE status = ? AND alsaf = ? ORDER BY alfasel ASC;";
                    pstmt3 = conn.prepareStatement(sql3);
                    pstmt3.setString(1, "انتظام");
                    pstmt3.setString(2, rs3.getString("saf_name"));
                    ResultSet rs4 = pstmt3.executeQuery();
                    
                    while(rs4.next())
                    {
                        int saffi = rs3.getInt("saf_id");
                        // alfasel must hold digits only, or Integer.valueOf throws
                        // NumberFormatException, which is also outside the catch.
                        int faselli = Integer.valueOf(rs4.getString("alfasel"));
                        // The "nu-arab" locale prints Arabic-Indic digits, so saf_id 2 and fasel 3
                        // give "٢  /  ٣".
                        maqr_F = getArabicNumber.format(saffi) + "  /  " + getArabicNumber.format(faselli); 
                      
                        int numOfStudEveryFasel = 0;
                        //get num of students per faaselle
                        sql3 = "SELECT COUNT(*) AS total FROM student WHERE status = ? AND alsaf = ? and alfasel = ?;";
                            pstmt3 = conn.prepareStatement(sql3);
                            pstmt3.setString(1, "انتظام");
                            pstmt3.setString(2, rs3.getString("saf_name"));
                            pstmt3.setString(3, rs4.getString("alfasel"));
                            ResultSet rs6 = pstmt3.executeQuery();
                            if(rs6.next())
                                numOfStudEveryFasel = rs6.getInt("total");
                            
                            rs6.close();
                            pstmt3.close();
                        //the saf decides which lagna column gets the student count
                        
                        if(rs3.getString("saf_name").equals("الثالث الابتدائي") || rs3.getString("saf_name").equals("الأول المتوسط")
                                || rs3.getString("saf_name").equals("الأول الثانوي")){ 
                                    // The insert statements differ only in the fifth column, so
                                    // the six parameters below bind the same way whichever saf
                                    // branch is taken.
                                    sql3 = "INSERT INTO lagna(lagna_id, lagna_name, maqr, saf, lagnaFirstSaf, faselStudents) VALUES(?,?,?,?,?,?);";
                                }     
                        else if(rs3.getString("saf_name").equals("الرابع الابتدائي") || rs3.getString("saf_name").equals("الثاني المتوسط")
                                || rs3.getString("saf_name").equals("الثاني الثانوي")){
                                    sql3 = "INSERT INTO lagna(lagna_id, lagna_name, maqr, saf, lagnaSecondSaf, faselStudents) VALUES(?,?,?,?,?,?);";
                                }   
                        else if(rs3.getString("saf_name").equals("الخامس الابتدائي") || rs3.getString("saf_name").equals("الثالث المتوسط")
                                || rs3.getString("saf_name").equals("الثالث الثانوي")){
                                    sql3 = "INSERT INTO lagna(lagna_id, lagna_name, maqr, saf, lagnaThirdSaf, faselStudents) VALUES(?,?,?,?,?,?);";
                                }
                        else if(rs3.getString("saf_name").equals("السادس الابتدائي")){
                                    sql3 = "INSERT INTO lagna(lagna_id, lagna_name, maqr, saf, lagnaFourthSaf, faselStudents) VALUES(?,?,?,?,?,?);";
                                }
                        
                        pstmt3 = conn.prepareStatement(sql3); 
                        
                        pstmt3.setInt(1, i); 
                        pstmt3.setString(2, lagna_name[i]); 
                        pstmt3.setString(3, maqr_F); 
                        pstmt3.setString(4, rs3.getString("saf_name")); 
                        // The same count is written both to the saf-specific column and to
                        // faselStudents.
                        pstmt3.setInt(5, numOfStudEveryFasel);
                        pstmt3.setInt(6, numOfStudEveryFasel);
                        pstmt3.executeUpdate();
                        pstmt3.close();
                        // i grows once per (saf, fasel) pair, so the ids are consecutive in saf_id
                        // order and then fasel order.
                        i++;
                    }
                    rs4.close();
                    pstmt3.close();
                         
            }
            
            rs3.close();
            pstmt3.close();
                 
            //all intesab students go into one last lagna
                int total_intesab_students = 0;
                String maqr_intesab = "مقر اللجنة";
                sql3 = "SELECT COUNT(*) AS total FROM student WHERE status = ?;";
                pstmt3 = conn.prepareStatement(sql3);
                pstmt3.setString(1, "انتساب");
                rs3 = pstmt3.executeQuery();
                if(rs3.next())
                   total_intesab_students = rs3.getInt("total"); 
                rs3.close(); 
                pstmt3.close();
           
                sql3 = "INSERT INTO lagna(lagna_id, lagna_name, maqr, saf, faselStudents) VALUES(?,?,?,?,?);";
                pstmt3 = conn.prepareStatement(sql3);
                pstmt3.setInt(1, i);
                pstmt3.setString(2, lagna_name[i]);
                pstmt3.setString(3, maqr_intesab);
                pstmt3.setString(4, "انتساب");
                pstmt3.setInt(5, total_intesab_students);
                pstmt3.executeUpdate();
                pstmt3.close();
    
    }catch(SQLException s) { 
			// The error is only printed. The DELETE has already run, and any rows inserted before
			// the failure are not removed here.
			System.out.println(s.getMessage()); 
		} 
  }

 
}
