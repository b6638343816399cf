package controllers;

import com.jfoenix.controls.JFXButton;
import com.jfoenix.controls.JFXDialog;
import com.jfoenix.controls.JFXDialogLayout;
import com.jfoenix.controls.JFXSpinner;

import helpers.ModelStudentTable;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import javafx.application.Platform;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.scene.control.MenuButton;
import javafx.scene.layout.StackPane;
import javafx.scene.text.Text;

import javax.swing.JOptionPane;

import main.SqliteConnection;

/**
 * FXML Controller class
 */
public class StudentPageController implements Initializable {

 @FXML
    private StackPane stackPane;
 
 @FXML
 private MenuButton studentSafMenu;
 
 @FXML
 private MenuButton studentFaselMenu;
 
 @FXML
 private Label studentNum;
 
 /**
  * buttons
  */
  @FXML
    private JFXButton convert_intezamButton ;
  
  @FXML
    private JFXButton convert_intesabButton ;
  
  @FXML
    private JFXButton insertButton ;
  
  @FXML
    private JFXButton editButton ;
  
   @FXML
    private JFXButton deleteButton ;
  
   @FXML
    private JFXButton destribute_fasel_Button ;
   
   @FXML
    private JFXButton destribute_saf_Button ;
   
   @FXML
    private JFXButton destribute_lagna_Button ;
  
  @FXML
    private JFXSpinner loadingSpinner ;
  
    private Connection conn;
    
    /**
     * This is the backing list for the student table. Clearing it empties the view.
     */
    ObservableList <ModelStudentTable>oblist =FXCollections.observableArrayList();
  
    @FXML
    private void destribute_lagna_Button_Handeller(ActionEvent event) {
      
        Connection conn=SqliteConnection.connect();
        // A missing connection ends the whole process rather than just this action.
        if (conn == null) {
            JOptionPane.showMessageDialog(null, "will exit now!!");
            System.exit(1);
        }
       
         // The database work runs off the FX thread. Every action control stays disabled until the
         // thread finishes, so a second run cannot start while one is in progress.
         Thread th= new Thread(new Runnable() {
            @Override
            public void run() {
             studentSafMenu.setDisable(true);
             studentFaselMenu.setDisable(true);
             
             convert_intezamButton.setDisable(true);
             convert_intesabButton.setDisable(true);
             insertButton.setDisable(true);
             editButton.setDisable(true);
             deleteButton.setDisable(true);
             destribute_fasel_Button.setDisable(true);
             destribute_saf_Button.setDisable(true);
             destribute_lagna_Button.setDisable(true);
             loadingSpinner.setVisible(true);    
               
           try {
               ResultSet rs;
               ResultSet rs2;
               PreparedStatement pstmt;
                 // Base seat number for each index group. A student's seat is the base plus a
                 // running count, so the third student in index 1 gets 2000 + 3 = 2003.
                 int seatNumForSaf[]={1000,2000,3000,4000,5000,6000,7000 };
                 String sql="";
                 String name=""; 
                 int countForArray=0,countForStudent=1;
                 
                // set seat numbers for انتظام students, saf by saf
                 sql = "SELECT saf_name FROM saf ORDER BY saf_id ASC;";
               pstmt = conn.prepareStatement(sql);
              rs = pstmt.executeQuery();
              while(rs.next()){
                  name=rs.getString("saf_name");
                  // This maps the saf name to an index into seatNumForSaf. Several names share an
                  // index, and those safs draw from the same base. A name not listed here keeps
                  // the value left by the increment at the end of the previous pass.
                  if(name.equals(("الأول المتوسط")))
                      countForArray=0;
                  else if(name.equals(("الأول الثانوي")))
                      countForArray=0;
                  else if(name.equals(("الثاني المتوسط")))
                      countForArray=1;
                  else if(name.equals(("الثاني الثانوي")))
                      countForArray=1;
                  else if(name.equals(("الثالث المتوسط")))
                      countForArray=2;
                  else if(name.equals(("الثالث الثانوي")))
                      countForArray=2;
                  else if(name.equals(("الرابع الابتدائي")))
                      countForArray=3;
                  else if(name.equals(("الخامس الابتدائي")))
                      countForArray=4;
                  else if(name.equals(("السادس الابتدائي")))
                      countForArray=5;
                  else if(name.equals(("الثالث الابتدائي")))
                      countForArray=2;
                sql="SELECT id, student_id FROM student WHERE status = ? and alsaf = ? ORDER BY student_name ASC;";
                pstmt=conn.prepareStatement(sql);
                pstmt.setString(1, "انتظام");
                pstmt.setString(2, rs.getString("saf_name"));
                rs2=pstmt.executeQuery();
                // The count restarts for every saf, so numbering begins again at base + 1 for each
                // one.
                countForStudent=1;
                while(rs2.next()){
                    // lagnaID is reset to 0 along with the seat, so earlier committee assignments
                    // no longer apply once seats are renumbered.
                    sql="UPDATE student SET seatNum = ?, lagnaID = 0 WHERE id = ? and student_id = ?;";
                    pstmt=conn.prepareStatement(sql);
                    int holdint=seatNumForSaf[countForArray];
                    holdint+=countForStudent;
                    String holdSting=Integer.toString(holdint);
                    pstmt.setString(1, holdSting );
                    pstmt.setString(2,rs2.getString("id"));
                    pstmt.setString(3,rs2.getString("student_id"));
                    pstmt.executeUpdate();
                    pstmt.close();
                    countForStudent++;
                }
                rs2.close();
                pstmt.close();
                countForArray++;
              }
              rs.close();
              pstmt.close();
              
              // set seat numbers for انتساب students
                 sql = "SELECT saf_name FROM saf ORDER BY saf_id ASC;";
               pstmt = conn.prepareStatement(sql);
              rs = pstmt.executeQuery();
               // Unlike the انتظام pass, this count is reset once for all safs. انتساب seats
               // therefore run on continuously across safs, and countForArray is never changed in
               // this loop. Every انتساب seat uses the base index the first pass left. If that
               // index is 6, seats run 7001, 7002, 7003 and so on.
               countForStudent=1;
              while(rs.next()){
                sql="SELECT id, student_id FROM student WHERE status = ? and alsaf = ? ORDER BY student_name ASC;";
                pstmt=conn.prepareStatement(sql);
                pstmt.setString(1, "انتساب");
                pstmt.setString(2, rs.getString("saf_name"));
                rs2=pstmt.executeQuery();
                while(rs2.next()){
                    sql="UPDATE student SET seatNum = ?, lagnaID = 0 WHERE id = ? and student_id = ?;";
                    pstmt=conn.prepareStatement(sql);
                    int holdint=seatNumForSaf[countForArray];
                    holdint+=countForStudent;
                    String holdSting=Integer.toString(holdint);
                    pstmt.setString(1, holdSting );
                    pstmt.setString(2,rs2.getString("id"));
                    pstmt.setString(3,rs2.getString("student_id"));
                    pstmt.executeUpdate();
                    pstmt.close();
                    countForStudent++;
                }
                rs2.close();
                pstmt.close();
              }
              rs.close();
              pstmt.close();
                
              // mark seat numbers as distributed and committees as not yet distributed
                sql="UPDATE code SET distribute_seat_check = ?;";
                pstmt=conn.prepareStatement(sql);
                pstmt.setString(1,"YES-L");
                pstmt.executeUpdate();
                pstmt.close();
                
                sql="UPDATE code SET distribute_lagna_check = ?;";
                pstmt=conn.prepareStatement(sql);
                pstmt.setString(1,"NO");
                pstmt.executeUpdate();
                pstmt.close();
                
                // This needs the same open connection, so it must stay before conn.close().
                fill_lagna_L_table(conn);
                
                 Text dilogHeading = new Text("رسالة تأكيد ..");
                Text dilogMsg = new Text("تم توزيع ارقام الجلوس على الجميع ..");
                JFXDialogLayout dialogContent = new JFXDialogLayout();
                dialogContent.setHeading(dilogHeading);
                dialogContent.setBody(dilogMsg);
                dialogContent.getStyleClass().add("dilogContent");
                
                JFXButton close =new JFXButton("اغلاق");
                close.setButtonType(JFXButton.ButtonType.RAISED);
                dialogContent.setActions(close,new Label("      "));
                
                JFXDialog dialog = new JFXDialog(stackPane,dialogContent,JFXDialog.DialogTransition.CENTER);
                close.setOnAction((ActionEvent ev) -> {
                    dialog.close();
                });
                 Platform.runLater(new Runnable() {
                        @Override
                        public void run() {

                            dialog.show();
                        
                        }
                    });
                 
                // This reloads the table to match whatever saf and fasel the menus show now. "صف
                // الانتساب" must be tested before the generic saf branches, or it would be treated
                // as an ordinary saf name.
                String update_studentSafMenu="",update_studentFaselMenu="";

        update_studentSafMenu=studentSafMenu.getText();
        update_studentFaselMenu=studentFaselMenu.getText();

        if(update_studentSafMenu.equals("الكل"))
             showTable_saf_alkul( conn);
        else if(update_studentSafMenu.equals("صف الانتساب"))
             showTableIntesab( conn);
        else if(!update_studentSafMenu.equals("الكل")&&update_studentFaselMenu.equals("الكل"))
             showTable_for_this_saf( conn,  update_studentSafMenu);
        else if(!update_studentSafMenu.equals("الكل")&&!update_studentFaselMenu.equals("الكل"))
             showTable_for_this_fasel( conn,  update_studentSafMenu,update_studentFaselMenu);

               // The connection is closed only after the refresh, because the showTable methods
               // are handed this connection.
               conn.close();
            } catch (SQLException e) {
                
               // An SQLException is only printed. Execution falls through to the re-enable code
               // below, so the controls come back after a failure as well.
               System.out.println(e.getMessage() );  
                
            }
          
                 loadingSpinner.setVisible(false);   
                 
              studentSafMenu.setDisable(false);
              studentFaselMenu.setDisable(false);
            convert_intezamButton.setDisable(false);
            convert_intesabButton.setDisable(false);
            insertButton.setDisable(false);
            editButton.setDisable(false);
            deleteButton.setDisable(false);
            destribute_fasel_Button.setDisable(false);
            destribute_saf_Button.setDisable(false);
            destribute_lagna_Button.setDisable(false);       
            }
   });
      th.start();
      
    }

    /**
     * Conversion to انتظام needs either the "صف الانتساب" saf, which converts every انتساب
     * student, or one specific saf together with one specific fasel. Any other menu combination
     * only shows a warning.
     */
    @FXML
    private void convert_intezamButtonHandeller(ActionEvent event) {
     String check_studentSafMenu=studentSafMenu.getText();
     String check_studentFaselMenu=studentFaselMenu.getText();
        
        // validate
        if(check_studentSafMenu.equals("الكل") || (!check_studentSafMenu.equals("صف الانتساب") && check_studentFaselMenu.equals("الكل") )){
     
                Text dilogHeading = new Text("رسالة تنبيه !!");
                Text dilogMsg = new Text("للتحويل من انتساب الى انتظام : \n اختر اولا الصف ثم الفصل !!");
                JFXDialogLayout dialogContent = new JFXDialogLayout();
                dialogContent.setHeading(dilogHeading);
                dialogContent.setBody(dilogMsg);
                dialogContent.getStyleClass().add("dilogContent");
                
                JFXButton close =new JFXButton("اغلاق");
                close.setButtonType(JFXButton.ButtonType.RAISED);
                dialogContent.setActions(close,new Label("      "));
                
                JFXDialog dialog = new JFXDialog(stackPane,dialogContent,JFXDialog.DialogTransition.CENTER);
                close.setOnAction((ActionEvent ev) -> {
                    dialog.close();
                });
                 Platform.runLater(dialog::show);
            
        }
        else if(check_studentSafMenu.equals("صف الانتساب")){
            
        // The connection is opened on the FX thread before the worker starts. The worker then owns
        // it, and it is closed in the final runLater block.
        Connection conn=SqliteConnection.connect();
        if (conn == null) {
            JOptionPane.showMessageDialog(null, "will exit now!!");
            System.exit(1);
        }
        Thread th= new Thread(() -> {
            // Control state is changed through runLater because this code runs on the worker
            // thread.
            Platform.runLater(new Runnable() {
                         @Override
                         public void run() {
                             studentSafMenu.setDisable(true);
             studentFaselMenu.setDisable(true);
             
             convert_intezamButton.setDisable(true);
             convert_intesabButton.setDisable(true);
             insertButton.setDisable(true);
             editButton.setDisable(true);
             deleteButton.setDisable(true);
             destribute_fasel_Button.setDisable(true);
             destribute_saf_Button.setDisable(true);
             destribute_lagna_Button.setDisable(true);
             loadingSpinner.setVisible(true);
                         }
                     });
            try {
                ResultSet rs;
                 PreparedStatement pstmt;
                 String sql="";
                
                sql="SELECT id FROM student WHERE status = ?;";
                pstmt=conn.prepareStatement(sql);
                pstmt.setString(1,"انتساب");
                rs=pstmt.executeQuery();
                
                 
                // Students are selected by status only, so every انتساب student in every saf is
                // converted.
                while(rs.next()){ 
                    String sql2="Update student set status = ? where id = ?;";
                    PreparedStatement pstmt2=conn.prepareStatement(sql2);
                    pstmt2.setString(1,"انتظام");
                    pstmt2.setString(2,rs.getString("id") );
                    pstmt2.executeUpdate();
                    pstmt2.close();   
                }
                rs.close();
                pstmt.close();
                Text dilogHeading1 = new Text("رسالة تأكيد ..");
                Text dilogMsg1 = new Text("تم التحويل من الانتساب : \n الى الانتظام .. ");
                JFXDialogLayout dialogContent1 = new JFXDialogLayout();
                dialogContent1.setHeading(dilogHeading1);
                dialogContent1.setBody(dilogMsg1);
                dialogContent1.getStyleClass().add("dilogContent");
                
                JFXButton close1 =new JFXButton("اغلاق");
                close1.setButtonType(JFXButton.ButtonType.RAISED);
                dialogContent1.setActions(close1,new Label("      "));
                
                JFXDialog dialog1 = new JFXDialog(stackPane,dialogContent1,JFXDialog.DialogTransition.CENTER);
                close1.setOnAction((ActionEvent ev) -> {
                    dialog1.close();
                });
                Platform.runLater(new Runnable() {
             @Override
                public void run() {
                    // After conversion no student has status انتساب any more. The list and the
                    // count are cleared before the dialog appears.
                    oblist.clear();
                    studentNum.setText("0");
                    dialog1.show();
                
                }});
                
            } catch (SQLException e) {
                System.out.println(e.getMessage() );
            }
            // This runs after success or failure, since the catch above does not return. The menus
            // are read here on the FX thread, so the refresh follows what is selected at that
            // moment.
            Platform.runLater(new Runnable() {
           @Override
                public void run() {
                    
                    loadingSpinner.setVisible(false);
                 studentSafMenu.setDisable(false);
             studentFaselMenu.setDisable(false);
             
             convert_intezamButton.setDisable(false);
             convert_intesabButton.setDisable(false);
             insertButton.setDisable(false);
             editButton.setDisable(false);
             deleteButton.setDisable(false);
             destribute_fasel_Button.setDisable(false);
             destribute_saf_Button.setDisable(false);
             destribute_lagna_Button.setDisable(false);

                    String saf="",fasel="";
                    saf=studentSafMenu.getText();
                    fasel=studentFaselMenu.getText();

                    if(saf.equals("الكل"))
                        showTable_saf_alkul( conn);
                    else if(saf.equals("صف الانتساب"))
                        showTableIntesab( conn);
                    else if(fasel.equals("الكل"))
                        showTable_for_this_saf( conn,  saf);
                    else
                        showTable_for_this_fasel( conn,  saf,fasel);
                    // The close happens only after the refresh has used the connection. A failure
                    // to close is ignored.
                    try {
                    	conn.close();
                    }catch(SQLException ex) {
                        
                    }


                }
            });
        });
         th.start();

        }else if(!check_studentSafMenu.equals("الكل") && !check_studentSafMenu.equals("صف الانتساب") && !check_studentFaselMenu.equals("الكل")){
            
        Connection conn=SqliteConnection.connect();
        if (conn == null) {
            JOptionPane.showMessageDialog(null, "will exit now!!");
            System.exit(1);
        }
        Thread th= new Thread(() -> {
            Platform.runLater(new Runnable() {
                         @Override
                         public void run() {
                             studentSafMenu.setDisable(true);
             studentFaselMenu.setDisable(true);
             
             convert_intezamButton.setDisable(true);
             convert_intesabButton.setDisable(true);
             insertButton.setDisable(true);
             editButton.setDisable(true);
             deleteButton.setDisable(true);
             destribute_fasel_Button.setDisable(true);
             destribute_saf_Button.setDisable(true);
             destribute_lagna_Button.setDisable(true);
             loadingSpinner.setVisible(true);    
                         }
                     });
            
            try {
                ResultSet rs;
                 PreparedStatement pstmt;
                 String sql="";
                
                // Every student in the chosen saf and fasel is selected whatever their current
                // status. Those already انتظام are rewritten with the same value.
                sql="SELECT id FROM student WHERE alsaf = ? and alfasel = ?;";
                pstmt=conn.prepareStatement(sql);
                // These values come from the menu text captured before the thread started, not
                // from the menus as they stand when the query runs.
                pstmt.setString(1, check_studentSafMenu);
                    pstmt.setString(2, check_studentFaselMenu);
                rs=pstmt.executeQuery();
                
                 
                while(rs.next()){ 
                    String sql2="Update student set status = ? where id = ?;";
                    PreparedStatement pstmt2=conn.prepareStatement(sql2);
                    pstmt2.setString(1,"انتظام");
                    pstmt2.setString(2,rs.getString("id") );
                    pstmt2.executeUpdate();
                    pstmt2.close();   
                }
                rs.close();
                pstmt.close();
                
                Text dilogHeading1 = new Text("رسالة تأكيد ..");
                Text dilogMsg1 = new Text("تم تحويل الصف : "+check_studentSafMenu+"  فصل : "+check_studentFaselMenu+"\n الى الانتظام ..");
                JFXDialogLayout dialogContent1 = new JFXDialogLayout();
                dialogContent1.setHeading(dilogHeading1);
                dialogContent1.setBody(dilogMsg1);
                dialogContent1.getStyleClass().add("dilogContent");
                
                JFXButton close1 =new JFXButton("اغلاق");
                close1.setButtonType(JFXButton.ButtonType.RAISED);
                dialogContent1.setActions(close1,new Label("      "));
                
                JFXDialog dialog1 = new JFXDialog(stackPane,dialogContent1,JFXDialog.DialogTransition.CENTER);
                close1.setOnAction((ActionEvent ev) -> {
                    dialog1.close();
                });
                Platform.runLater(dialog1::show);
            } catch (SQLException e) {
                System.out.println(e.getMessage() );
            }
            // This re-enables the controls and reloads the table whether or not the update
            // succeeded. The connection is closed only after that reload.
            Platform.runLater(new Runnable() {
                @Override
                public void run() {
                    
            loadingSpinner.setVisible(false);
            studentSafMenu.setDisable(false);
            studentFaselMenu.setDisable(false);
           convert_intezamButton.setDisable(false);
           convert_intesabButton.setDisable(false);
           insertButton.setDisable(false);
           editButton.setDisable(false);
           deleteButton.setDisable(false);
           destribute_fasel_Button.setDisable(false);
           destribute_saf_Button.setDisable(false);
           destribute_lagna_Button.setDisable(false);
                    String saf="",fasel="";
                    saf=studentSafMenu.getText();
                    fasel=studentFaselMenu.getText();

                    if(saf.equals("الكل"))
                        showTable_saf_alkul( conn);
                    else if(saf.equals("صف الانتساب"))
                        showTableIntesab( conn);
                    else if(fasel.equals("الكل"))
                        showTable_for_this_saf( conn,  saf);
                    else
                        showTable_for_this_fasel( conn,  saf,fasel);
                    try {
                    	conn.close();
                    }catch(SQLException ex) {
                        
                    }
                    
                }
            });
        });
         th.start();
            
}
        
}}
