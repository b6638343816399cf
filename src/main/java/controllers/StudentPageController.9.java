package controllers;

import com.jfoenix.controls.JFXButton;
import com.jfoenix.controls.JFXDialog;
import com.jfoenix.controls.JFXDialogLayout;

import helpers.ModelStudentTable;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Label;
import javafx.scene.control.MenuButton;
import javafx.scene.control.TextField;
import javafx.scene.layout.StackPane;
import javafx.scene.text.Text;

import javax.swing.JOptionPane;

import main.SqliteConnection;

/**
 * Controller for the student page; it saves edits made in the student edit dialog, keeps the
 * per-lagna counters in step, and reloads the table under the current saf and fasel filters.
 */
public class StudentPageController implements Initializable {

  private Connection conn = null;

  /**
   * Chooses which UPDATE is run: "secondary" also writes general_path, and any other value leaves
   * that column as it is.
   */
  private   String stage ;
  /**
   * Chooses which lagna counters follow a lagna change: "YES-F" and "YES-S" adjust faselStudents,
   * "YES-L" adjusts lagnaStudents plus one per-saf column, and any other value adjusts none.
   */
  private   String distribute_seat_check;

  @FXML
  private StackPane stackPane;


  @FXML
  private MenuButton studentSafMenu;

  @FXML
  private MenuButton studentFaselMenu;


  /**
   * These edit-dialog menus are read by saveStudentEdit, so they must be set before it runs.
   */
  private  MenuButton edit_inputStatus ;
  private  MenuButton edit_inputSaf ;
  private  MenuButton edit_inputFasel ;
  private  MenuButton edit_inputLagna ;



  /**
   * Validates the dialog fields, writes the student row, moves the lagna counters if the lagna
   * changed, then reloads the table. On invalid input nothing is written and a warning dialog
   * opens over stackPane.
   */
  private void saveStudentEdit(TextField inputstId ,TextField inputName,TextField inputPath,
      TextField inputPhone, TextField inputSeat,ModelStudentTable student,JFXDialog dialog ,ActionEvent e) {


    String StStatus = edit_inputStatus.getText().trim() ;
    String stId = inputstId.getText().trim() ;
    String name = inputName.getText().trim() ;
    String saf = edit_inputSaf.getText().trim() ;
    String alfasel = edit_inputFasel.getText().trim() ;
    String path = inputPath.getText().trim() ;
    String phone = inputPhone.getText().trim() ;
    String seat = inputSeat.getText().trim() ;



    // Status is not checked. Seat and lagna must be non-empty and digits only; the empty check is
    // what makes "[0-9]*" require at least one digit.
    if ( (stId!=null && !stId.isEmpty() ) && (name!=null && !name.isEmpty())  && (saf!=null && !saf.isEmpty()) &&
        (alfasel!=null && !alfasel.isEmpty()) &&  (path!=null && !path.isEmpty()) &&
        (phone!=null && !phone.isEmpty()) &&  (seat!=null && !seat.isEmpty())  && seat.matches("[0-9]*") &&
        (edit_inputLagna.getText().trim()!=null &&  !edit_inputLagna.getText().trim().isEmpty() ) && edit_inputLagna.getText().trim().matches("[0-9]*")) {

      // The old lagna is read before the setters below replace it, because the counter move needs
      // both the old and the new value.
      int studentLagnaID_before = student.getLagnaID();
      // Passes only digit strings, because of the check above.
      int studentLagnaID_after = Integer.valueOf(edit_inputLagna.getText().trim());

      // The in-memory student takes the new values before any database write, so it holds them
      // even if a write later throws.
      student.setStatus(StStatus);
      student.setStudent_id(stId);
      student.setName(name);
      student.setAlsaf(saf);
      student.setAlfasel(alfasel);
      student.setGeneral_path(path);
      student.setPhone(phone);
      student.setSeatNum(seat);
      student.setLagnaID(studentLagnaID_after);

      try {

          // This local connection shadows the conn field.
          Connection conn = SqliteConnection.connect() ;
          // With no connection the whole application exits after the message.
          if (conn == null)  {
              JOptionPane.showMessageDialog(null , "will exit now!!");
              System.exit(1);
          }
          if (stage.equals("secondary")) {

            String sql = "UPDATE student SET status = ?, student_id = ?, student_name = ?, alsaf = ?, " +
                "alfasel = ?, general_path = ?, phone = ?, seatNum = ?, lagnaID = ? WHERE id = ?;";
            PreparedStatement pstmt = conn.prepareStatement(sql);
            pstmt.setString(1, student.getStatus());
            pstmt.setString(2, student.getStudent_id());
            pstmt.setString(3, student.getName());
            pstmt.setString(4, student.getAlsaf());
            pstmt.setString(5, student.getAlfasel());
            pstmt.setString(6, student.getGeneral_path());
            pstmt.setString(7, student.getPhone());
            pstmt.setString(8, student.getSeatNum());
            pstmt.setInt(9, student.getLagnaID());
            // Rows are matched on the internal id, not on student_id, so student_id itself can be
            // edited here.
            pstmt.setInt(10, student.getId());

            pstmt.executeUpdate();

            pstmt.close();
          }else
          {
            String sql = "UPDATE student SET status = ?, student_id = ?, student_name = ?, alsaf = ?, " +
                "alfasel = ?, phone = ?, seatNum = ?, lagnaID = ? WHERE id = ?;";
            PreparedStatement pstmt = conn.prepareStatement(sql);
            pstmt.setString(1, student.getStatus());
            pstmt.setString(2, student.getStudent_id());
            pstmt.setString(3, student.getName());
            pstmt.setString(4, student.getAlsaf());
            pstmt.setString(5, student.getAlfasel());
            pstmt.setString(6, student.getPhone());
            pstmt.setString(7, student.getSeatNum());
            pstmt.setInt(8, student.getLagnaID());
            pstmt.setInt(9, student.getId());

            pstmt.executeUpdate();

            pstmt.close();
          }



          // the student moved to another lagna: move its count from the old one to the new one
          if (studentLagnaID_before != studentLagnaID_after){


            if (distribute_seat_check.equals("YES-F")){
              int faselStudents_before = 0 ;
              String sql = "SELECT faselStudents FROM lagna WHERE lagna_id = ?;";
              PreparedStatement pstmt = conn.prepareStatement(sql);
              pstmt.setInt(1, studentLagnaID_before);
              ResultSet rs = pstmt.executeQuery();
              if (rs.next()) {
                faselStudents_before = rs.getInt("faselStudents");
              }
              rs.close();
              pstmt.close();

              // The new count is computed in Java from the value just read. Example: a lagna
              // holding 12 goes to 11 and the new one goes from 8 to 9.
              sql = "Update lagna set faselStudents = ? WHERE lagna_id = ?;";
              pstmt = conn.prepareStatement(sql);
              // If the old lagna row is missing, the count read stays 0, but the UPDATE matches no
              // row, so nothing is written.
              pstmt.setInt(1, faselStudents_before - 1 );
              pstmt.setInt(2, studentLagnaID_before);

              pstmt.executeUpdate();
              pstmt.close();


              int faselStudents_after = 0 ;
              sql = "SELECT faselStudents FROM lagna WHERE lagna_id = ?;";
              pstmt = conn.prepareStatement(sql);
              pstmt.setInt(1, studentLagnaID_after);
              rs = pstmt.executeQuery();
              if (rs.next()) {
                faselStudents_after = rs.getInt("faselStudents");
              }
              rs.close();
              pstmt.close();

              sql = "Update lagna set faselStudents = ? WHERE lagna_id = ?;";
              pstmt = conn.prepareStatement(sql);
              pstmt.setInt(1, faselStudents_after + 1);
              pstmt.setInt(2, studentLagnaID_after);

              pstmt.executeUpdate();
              pstmt.close();


            }
            else if (distribute_seat_check.equals("YES-S")){
              // Same counter move as the "YES-F" branch, on the same faselStudents column.
              int faselStudents_before = 0 ;
              String sql = "SELECT faselStudents FROM lagna WHERE lagna_id = ?;";
              PreparedStatement pstmt = conn.prepareStatement(sql);
              pstmt.setInt(1, studentLagnaID_before);
              ResultSet rs = pstmt.executeQuery();
              if (rs.next()) {
                faselStudents_before = rs.getInt("faselStudents");
              }
              rs.close();
              pstmt.close();

              sql = "Update lagna set faselStudents = ? WHERE lagna_id = ?;";
              pstmt = conn.prepareStatement(sql);
              pstmt.setInt(1, faselStudents_before - 1 );
              pstmt.setInt(2, studentLagnaID_before);

              pstmt.executeUpdate();
              pstmt.close();


              int faselStudents_after = 0 ;
              sql = "SELECT faselStudents FROM lagna WHERE lagna_id = ?;";
              pstmt = conn.prepareStatement(sql);
              pstmt.setInt(1, studentLagnaID_after);
              rs = pstmt.executeQuery();
              if (rs.next()) {
                faselStudents_after = rs.getInt("faselStudents");
              }
              rs.close();
              pstmt.close();

              sql = "Update lagna set faselStudents = ? WHERE lagna_id = ?;";
              pstmt = conn.prepareStatement(sql);
              pstmt.setInt(1, faselStudents_after + 1);
              pstmt.setInt(2, studentLagnaID_after);

              pstmt.executeUpdate();
              pstmt.close();


            }
            else if (distribute_seat_check.equals("YES-L")) {

              int lagnaStudents_before = 0 ;
              int totalFirstOrSecondOrThirdOrFourghSaf_before = 0;
              String field_name = "";

              // Maps the saf to one of four per-lagna columns. Grades across the stages share a
              // column, e.g. the first column collects three different grades.
              if (student.getAlsaf().equals("الثالث الابتدائي") || student.getAlsaf().equals("الأول المتوسط")
                  || student.getAlsaf().equals("الأول الثانوي"))
              {
                field_name = "lagnaFirstSaf";
              }
              else if (student.getAlsaf().equals("الرابع الابتدائي") || student.getAlsaf().equals("الثاني المتوسط")
                  || student.getAlsaf().equals("الثاني الثانوي"))
              {
                field_name = "lagnaSecondSaf";
              }
              else if (student.getAlsaf().equals("الخامس الابتدائي") || student.getAlsaf().equals("الثالث المتوسط") ||
                  student.getAlsaf().equals("الثالث الثانوي"))
              {
                field_name = "lagnaThirdSaf";
              }
              else if (student.getAlsaf().equals("السادس الابتدائي"))
              {
                field_name = "lagnaFourthSaf";
              }

              String sql = "SELECT * FROM lagna WHERE lagna_id = ?;";
              PreparedStatement pstmt = conn.prepareStatement(sql);
              pstmt.setInt(1, studentLagnaID_before);
              ResultSet rs = pstmt.executeQuery();
              if (rs.next()) {
                lagnaStudents_before = rs.getInt("lagnaStudents");
                // The column name comes from the fixed list above, so it can be read by name.
                totalFirstOrSecondOrThirdOrFourghSaf_before = rs.getInt(field_name);
              }
              rs.close();
              pstmt.close();


              if (student.getAlsaf().equals("الثالث الابتدائي") || student.getAlsaf().equals("الأول المتوسط")
                  || student.getAlsaf().equals("الأول الثانوي"))
              {
                sql = "Update lagna set lagnaStudents = ?, lagnaFirstSaf = ? WHERE lagna_id = ?;";
              }
              else if (student.getAlsaf().equals("الرابع الابتدائي") || student.getAlsaf().equals("الثاني المتوسط")
                  || student.getAlsaf().equals("الثاني الثانوي"))
              {
                sql = "Update lagna set lagnaStudents = ?, lagnaSecondSaf = ? WHERE lagna_id = ?;";
              }
              else if (student.getAlsaf().equals("الخامس الابتدائي") || student.getAlsaf().equals("الثالث المتوسط") ||
                  student.getAlsaf().equals("الثالث الثانوي"))
              {
                sql = "Update lagna set lagnaStudents = ?, lagnaThirdSaf = ? WHERE lagna_id = ?;";
              }
              else if (student.getAlsaf().equals("السادس الابتدائي"))
              {
                sql = "Update lagna set lagnaStudents = ?, lagnaFourthSaf = ? WHERE lagna_id = ?;";
              }

              pstmt = conn.prepareStatement(sql);
              // lagnaStudents and the per-saf column are each lowered by one in a single UPDATE,
              // so they stay in step for the old lagna.
              pstmt.setInt(1, lagnaStudents_before - 1 );
              pstmt.setInt(2, totalFirstOrSecondOrThirdOrFourghSaf_before - 1 );
              pstmt.setInt(3, studentLagnaID_before);

              pstmt.executeUpdate();
              pstmt.close();


              int lagnaStudents_after = 0 ;
              int totalFirstOrSecondOrThirdOrFourghSaf_after = 0;
              field_name = "";

              if (student.getAlsaf().equals("الثالث الابتدائي") || student.getAlsaf().equals("الأول المتوسط")
                  || student.getAlsaf().equals("الأول الثانوي"))
              {
                field_name = "lagnaFirstSaf";
              }
              else if (student.getAlsaf().equals("الرابع الابتدائي") || student.getAlsaf().equals("الثاني المتوسط")
                  || student.getAlsaf().equals("الثاني الثانوي"))
              {
                field_name = "lagnaSecondSaf";
              }
              else if (student.getAlsaf().equals("الخامس الابتدائي") || student.getAlsaf().equals("الثالث المتوسط") ||
                  student.getAlsaf().equals("الثالث الثانوي"))
              {
                field_name = "lagnaThirdSaf";
              }
              else if (student.getAlsaf().equals("السادس الابتدائي"))
              {
                field_name = "lagnaFourthSaf";
              }

              sql = "SELECT * FROM lagna WHERE lagna_id = ?;";
              pstmt = conn.prepareStatement(sql);
              pstmt.setInt(1, studentLagnaID_after);
              rs = pstmt.executeQuery();
              if (rs.next()) {
                lagnaStudents_after = rs.getInt("lagnaStudents");
                totalFirstOrSecondOrThirdOrFourghSaf_after = rs.getInt(field_name);
              }
              rs.close();
              pstmt.close();

              if (student.getAlsaf().equals("الثالث الابتدائي") || student.getAlsaf().equals("الأول المتوسط")
                  || student.getAlsaf().equals("الأول الثانوي"))
              {
                sql = "Update lagna set lagnaStudents = ?, lagnaFirstSaf = ? WHERE lagna_id = ?;";
              }
              else if (student.getAlsaf().equals("الرابع الابتدائي") || student.getAlsaf().equals("الثاني المتوسط")
                  || student.getAlsaf().equals("الثاني الثانوي"))
              {
                sql = "Update lagna set lagnaStudents = ?, lagnaSecondSaf = ? WHERE lagna_id = ?;";
              }
              else if (student.getAlsaf().equals("الخامس الابتدائي") || student.getAlsaf().equals("الثالث المتوسط") ||
                  student.getAlsaf().equals("الثالث الثانوي"))
              {
                sql = "Update lagna set lagnaStudents = ?, lagnaThirdSaf = ? WHERE lagna_id = ?;";
              }
              else if (student.getAlsaf().equals("السادس الابتدائي"))
              {
                sql = "Update lagna set lagnaStudents = ?, lagnaFourthSaf = ? WHERE lagna_id = ?;";
              }

              pstmt = conn.prepareStatement(sql);
              // The new lagna gains one in both lagnaStudents and the same per-saf column.
              pstmt.setInt(1, lagnaStudents_after + 1 );
              pstmt.setInt(2, totalFirstOrSecondOrThirdOrFourghSaf_after + 1 );
              pstmt.setInt(3, studentLagnaID_after);

              pstmt.executeUpdate();
              pstmt.close();



            }


          }


          // The table is reloaded under whatever filters the page menus show now, so the edited
          // row appears as it would after a fresh load.
          String update_studentSafMenu = studentSafMenu.getText();
          String update_studentFaselMenu = studentFaselMenu.getText();

          // "الكل" in the saf menu shows every student whatever the fasel menu shows, so it is
          // checked first.
          if (update_studentSafMenu.equals("الكل"))
          {
            showTable_saf_alkul(conn);

          }
          else if (update_studentSafMenu.equals("صف الانتساب"))
          {
            // This saf label has its own loader and also ignores the fasel menu.
            showTableIntesab(conn);
          }

          else if (!update_studentSafMenu.equals("الكل") &&  update_studentFaselMenu.equals("الكل"))
          {
            showTable_for_this_saf(conn ,update_studentSafMenu);
          }
          else if (!update_studentSafMenu.equals("الكل") &&  !update_studentFaselMenu.equals("الكل"))
          {
            showTable_for_this_fasel(conn ,update_studentSafMenu ,update_studentFaselMenu);
          }

        // Closed only after every write and the reload succeed; on SQLException the dialog stays
        // open and the message goes to standard output.
        dialog.close();
          conn.close();
      }catch (SQLException ex) {
          System.out.println(ex.getMessage());
      }

    }
    else {
      // The edit dialog stays open behind this warning, so the user can correct the fields and
      // save again.
      Text dilogHeading2 = new Text("رسالة تنبيه !!");
      Text dilogMsg = new Text(" ادخلت قيمة غير صحيحة في احد الحقول !");
      JFXDialogLayout dialogContent2 = new JFXDialogLayout();
      dialogContent2.setHeading(dilogHeading2);
      dialogContent2.setBody(dilogMsg);
      dialogContent2.getStyleClass().add("dilogContent");
      JFXButton close = new JFXButton("اغلاق");
      close.setButtonType(JFXButton.ButtonType.RAISED);
      // The blank label adds space beside the close button in the action bar.
      dialogContent2.setActions(close, new Label("      "));
      JFXDialog dialog2 = new JFXDialog(stackPane, dialogContent2, JFXDialog.DialogTransition.CENTER);
      close.setOnAction(event -> dialog2.close());
      dialog2.show();
    }

  }

  /**
   * Fills the lagna field of the edit dialog; saveStudentEdit parses it later as the new lagna.
   */
  private void setLagnaInput(String lagnaNum,ActionEvent e){
    edit_inputLagna.setText(lagnaNum);
  }

  /**
   * Choosing a saf also reloads the fasel menu, so the fasel options match the chosen saf.
   */
  private void chooseSafForEdit(String thisName,Connection conn, ActionEvent e){

    edit_inputSaf.setText(thisName);
    showFaselMenu_for_editButton(conn ,thisName );

  }
  /**
   * The status menu takes one of two fixed values; saveStudentEdit writes whatever text it holds.
   */
  private void setStatusConnected(ActionEvent e){
    edit_inputStatus.setText("انتساب");
  }
  private void setStatusRegular(ActionEvent e){
    edit_inputStatus.setText("انتظام");
  }

  private static void closeInsertDialog(JFXDialog dialog , ActionEvent e ) {


    dialog.close();
  }



}
