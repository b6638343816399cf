/*
 * Builds the two selection panels of a page that previews Jasper reports, one per teacher and one
 * per student, and renders the chosen report in a Swing viewer window. initialize fills the
 * teacher menus from the saf and teacher tables and the student menus from the code, saf and fasel
 * tables, and each menu item's action copies its label into a String field. The four print
 * handlers later read those fields as report parameters. Each print runs on its own thread: it
 * disables all four print buttons, shows the spinner, opens a fresh SQLite connection, loads and
 * compiles a .jrxml design with a replaced query, fills it, and then restores the buttons on the
 * JavaFX thread. Picking a student saf rebuilds the fasel menu through a connection opened in
 * setup_student_menu that is never closed in the shown code.
 */
package controllers;

import com.jfoenix.controls.JFXButton;
import com.jfoenix.controls.JFXDialog;
import com.jfoenix.controls.JFXDialogLayout;
import com.jfoenix.controls.JFXSpinner;

import java.awt.Toolkit;
import java.io.InputStream;
import java.net.URL;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Map;
import java.util.ResourceBundle;

import javafx.application.Platform;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.scene.control.MenuButton;
import javafx.scene.control.MenuItem;
import javafx.scene.layout.StackPane;
import javafx.scene.text.Text;

import javax.swing.JOptionPane;
import javax.swing.JPanel;

import main.SqliteConnection;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperCompileManager;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperReport;
import net.sf.jasperreports.engine.design.JRDesignQuery;
import net.sf.jasperreports.engine.design.JasperDesign;
import net.sf.jasperreports.engine.xml.JRXmlLoader;
import net.sf.jasperreports.swing.JRViewer;
import net.sf.jasperreports.view.JasperViewer;

/**
 * FXML-injected controls plus String fields holding the current selections; the menu item actions
 * write these fields and the print handlers read them, so they are the only link between choosing
 * and printing.
 */
public class MahkePageController implements Initializable 
{
	/**
	 * Parent pane for the JFXDialog warning that the teacher print handlers show when a selection
	 * is missing.
	 */
	@FXML private StackPane stackPane;
	//-----------------------------------------
	//MahkePage vars
	//-----------------------------------------
	
	 @FXML private MenuButton teacher_saf_Menu;
     /**
      * Holds one item per teacher_name plus the "اختر المعلم" placeholder item, which is selected
      * first.
      */
     @FXML private MenuButton teacher_name_menu;
     //teacher Print buttons handlers
     @FXML private JFXButton teacher_arabic_print_Button;
     /**
      * Disabled along with the other three print buttons while any report is being built, so only
      * one report job runs from this page at a time.
      */
     @FXML private JFXButton teacher_english_print_Button;
     
     /**
      * Picking an item here rebuilds student_fasel_menu, so the fasel choices always belong to the
      * current saf selection.
      */
     @FXML private MenuButton student_saf_menu;
     /**
      * Its item list is replaced each time a saf item fires, and the first item is always "الكل".
      */
     @FXML private MenuButton student_fasel_menu;
     //student Print buttons handlers
     @FXML private JFXButton student_arabic_print_Button;
     @FXML private JFXButton student_english_print_Button;
     
     /**
      * Hidden during setup and shown only while a report thread is between its two
      * Platform.runLater blocks.
      */
     @FXML private JFXSpinner loadingSpinner;
     
     //teacher
     private String teacherSafMenuChoose;
     /**
      * Set by the teacher name menu items; the print handlers compare it with the placeholder
      * label "اختر المعلم".
      */
     private String teacherNameChoose;
     /**
      * Given a fixed value at the end of setup_teacher_menu and passed unchanged as the teacherNum
      * report parameter.
      */
     private String teacherNumChoose;
     
     //student
     private String studentSafMenuChoose;
     /**
      * Reset to "الكل" every time the fasel menu is rebuilt; otherwise it holds a fasel_name for
      * the chosen saf.
      */
     private String studentFaselNameChoose;
     /**
      * Filled from the first row of the code table and sent as the schoolName parameter by both
      * student print handlers.
      */
     private String School_name;
	 /**
	  * Read from the code table in setup_student_menu; nothing in the shown code reads it
	  * afterwards.
	  */
	 private String stage;
	 /**
	  * Loaded from the same code row as stage; it stays "" if that table is empty.
	  */
	 private String distribute_seat_check;
	 /**
	  * Loaded together with distribute_seat_check, with the same empty-table default.
	  */
	 private String distribute_lagna_check;

	/**
	 * Builds the teacher menus first and then the student menus; each method opens its own
	 * connection.
	 */
	@Override
	public void initialize(URL url, ResourceBundle rb) 
	{
		// Sets the teacher fields to their placeholder labels by firing the default items, so a
		// print attempt before any choice shows the warning dialog.
		setup_teacher_menu();
		// Firing the "الكل" saf item here also builds the first fasel menu, so the student fields
		// start as "الكل"/"الكل".
		setup_student_menu();
	}	
	
	/**
	 * Runs a COUNT query to size an array, then a listing query, for both saf and teacher; all
	 * teacher item actions only touch fields, so the connection is closed at the end.
	 */
	private void setup_teacher_menu()
	{
		//initial value
		loadingSpinner.setVisible(false);	
		// Empty defaults cover a SQLException before the default items fire; the fire calls below
		// overwrite them with the placeholder labels.
		teacherSafMenuChoose = "";
		teacherNameChoose = "";
		teacherNumChoose = "";
		
		 try
    	 {
    		 // A null connection ends the whole process with exit status 1 after the message box;
    		 // nothing below runs in that case.
    		 Connection conn = SqliteConnection.connect();
    		 if(conn == null)
    		 {
    			 JOptionPane.showMessageDialog(null,"will exit now!!");
    			 System.exit(1);
    		 }

	    	  /*
	    	   * saf names
	    	   */
    		  int saf_num_of_rows = 0;
	    	  String sql;
	    	  PreparedStatement pstmt;
	    	  ResultSet rs;
	    	  
	    	  //first of all know how many saf to create menuItems array
	    	  sql="SELECT COUNT(*) AS total FROM saf;";
	    	  // The count sizes safItem; for example 3 saf rows give a 3-slot array filled at
	    	  // indexes 0, 1 and 2.
	    	  pstmt = conn.prepareStatement(sql);
	    	  rs = pstmt.executeQuery();
	    	  // A COUNT without GROUP BY returns one row, so this branch is taken even on an empty
	    	  // table, which yields 0.
	    	  if(rs.next())
	    	  {	saf_num_of_rows =  rs.getInt("total"); }
	    	  rs.close();pstmt.close();
	    	  
	    	  // CSS class used to style the menu; setup_student_menu and the fasel rebuilds add
	    	  // the same class to their menus.
	    	  teacher_saf_Menu.getStyleClass().add("sheetsMenu");
	    	  // Placeholder item whose label is the value the print handlers test for in
	    	  // teacherSafMenuChoose.
	    	  MenuItem sItem = new MenuItem("اختر الصف");
	    	  sItem.setOnAction(e -> {
	    		  teacher_saf_Menu.setText("اختر الصف");
          	    teacherSafMenuChoose = "اختر الصف";
	          });
	    	  // fire() runs the action at once, setting both the menu text and
	    	  // teacherSafMenuChoose to the placeholder.
	    	  teacher_saf_Menu.getItems().add(sItem);sItem.fire();//selected by default
	    	  
	    	  //get all saf_name ordered by saf_id
	    	  sql="SELECT * FROM saf ORDER BY saf_id ASC;";
	    	  // Items are added in saf_id order, after the placeholder, so the placeholder stays
	    	  // first in the menu.
	    	  pstmt = conn.prepareStatement(sql);
	    	  rs = pstmt.executeQuery();
	    	  //every saf_name will have menu
	    	  MenuItem[] safItem = new MenuItem[saf_num_of_rows];
    	      // Index into safItem; it advances once per row, in step with the rows counted above.
    	      int i =0;
    	      while(rs.next())
    	      {
    	    	  // A fresh local per row gives each lambda its own label to capture; the loop
    	    	  // variable i could not be used, since captured locals must be effectively final.
    	    	  String thisName= rs.getString("saf_name");
		          safItem[i] = new MenuItem(thisName);
		          // The action updates only the field and the label; no query runs when a teacher
		          // saf is picked.
		          safItem[i].setOnAction(e -> {
		        	    	teacher_saf_Menu.setText(thisName);
		                	teacherSafMenuChoose = thisName;
		          });
		          teacher_saf_Menu.getItems().add(safItem[i]);	
		    	  i++;
    	      }
    	      // The statement is closed before the next query reuses the pstmt and rs variables.
    	      rs.close();pstmt.close();
	    	  /*
	    	   * teacher names
	    	   */
    	      
    	      //first of all count teachers to create menuItems array
	    	  sql="SELECT COUNT(*) AS total FROM teacher;";
	    	  pstmt = conn.prepareStatement(sql);
	    	  rs = pstmt.executeQuery();
	    	  // next() is called without a check because COUNT(*) yields exactly one row.
	    	  rs.next();
	    	  int teacher_num_of_rows =  rs.getInt("total");
	    	  rs.close();pstmt.close();
    	      
	    	  teacher_name_menu.getStyleClass().add("sheetsMenu");
	    	  MenuItem tItem = new MenuItem("اختر المعلم");
	    	  tItem.setOnAction(e -> {
	    		  teacher_name_menu.setText("اختر المعلم");
          	    teacherNameChoose = "اختر المعلم";
	          });
	    	  // Same default-selection pattern as the saf menu: the placeholder becomes
	    	  // teacherNameChoose until a real name is picked.
	    	  teacher_name_menu.getItems().add(tItem);tItem.fire();//selected by default
	    	  
    	     //get all teacher_name ordered by name
	    	  sql="SELECT teacher_name FROM teacher ORDER BY teacher_name ASC;";
	    	  // Names are listed alphabetically, so the menu order follows teacher_name rather
	    	  // than any id.
	    	  pstmt = conn.prepareStatement(sql);
	    	  rs = pstmt.executeQuery();
	    	  //every teacher_name will have menu
	    	  MenuItem[] teacherItem = new MenuItem[teacher_num_of_rows];
  	          int t =0;
  	          while(rs.next())
  	          {
  	        	  String thisName = rs.getString("teacher_name");
  	        	  teacherItem[t] = new MenuItem(thisName);
		          teacherItem[t].setOnAction(e -> {
			    		  teacher_name_menu.setText(thisName);
		                	teacherNameChoose = thisName;
		          });
		          teacher_name_menu.getItems().add(teacherItem[t]);	
		    	  t++;
  	          }
  	          //at end give teacherNumChoose default value for work all the time 
  	          //where we need to print even without choose teacherName
  	          teacherNumChoose = "1111111111"; 
  	          
  	         // Closing is possible here because no teacher menu action reuses this connection.
  	         rs.close();pstmt.close();
  	         conn.close();
    	 }
		 catch(SQLException e){  System.out.println(e.getMessage());  }
	}
	
	/**
	 * Loads school settings from the code table, then builds the saf menu; unlike the teacher
	 * setup, this connection stays open because every saf item action passes conn on to a fasel
	 * rebuild.
	 */
	private void setup_student_menu()
	{
		//initial value	
		 loadingSpinner.setVisible(false);
		 studentSafMenuChoose = "";
		 studentFaselNameChoose = "";
		 // These defaults remain if the code table has no rows, so School_name can reach the
		 // reports as "".
		 School_name = "";
		 stage = "";
		 distribute_seat_check = "";
		 distribute_lagna_check = "";
		 try
    	 {
    		 // On a null connection the process exits, which keeps the lambdas below from
    		 // capturing a null conn.
    		 Connection conn = SqliteConnection.connect();
    		 if(conn == null)
    		 {
    			 JOptionPane.showMessageDialog(null,"will exit now!!");
    			 System.exit(1);
    		 }
    		 
    		 // Only the first row of code is read, through the if below; any later rows are
    		 // ignored.
    		 String sql = "SELECT * FROM code;";
	    	 PreparedStatement pstmt = conn.prepareStatement(sql);
	         ResultSet rs= pstmt.executeQuery();
	         if(rs.next())
	         {
	        	 School_name=rs.getString("School_name");
	        	 stage = rs.getString("stage");
     			 distribute_seat_check = rs.getString("distribute_seat_check");
     			 distribute_lagna_check = rs.getString("distribute_lagna_check");
	         }
	         rs.close();pstmt.close();
	         
	         /*
	    	   * saf names
	    	   */
    	      
	    	  student_saf_menu.getStyleClass().add("sheetsMenu");
	    	  // The "الكل" saf item is the one both student print handlers branch on to print
	    	  // every saf.
	    	  MenuItem sItem = new MenuItem("الكل");
	    	  sItem.setOnAction(e -> {
	    		  student_saf_menu.setText("الكل");
          	    studentSafMenuChoose = "الكل";
          	  //when choose any saf execute showFasel function
          	  student_showFasel_alkul(conn,"الكل");

	          });
	    	  // Firing it runs student_showFasel_alkul, which sets studentFaselNameChoose to
	    	  // "الكل" as well.
	    	  student_saf_menu.getItems().add(sItem);sItem.fire();//important to display الكل i want it to be default
	    	  
	    	  //count saf rows number
	    	  sql="SELECT COUNT(*) AS total FROM saf;";
	    	  pstmt = conn.prepareStatement(sql);
	    	  rs = pstmt.executeQuery();
	    	  // Unchecked next() is fine here too, because the aggregate returns a single row.
	    	  rs.next();
	    	  int saf_num_of_rows =  rs.getInt("total");
	    	  rs.close();pstmt.close();
	    	  //get all saf_name
	    	  sql="SELECT saf_name FROM saf ORDER BY saf_id ASC;";
	    	  pstmt = conn.prepareStatement(sql);
	    	  rs = pstmt.executeQuery();
	    	  //every saf_name will have menu
	    	  MenuItem[] safItem = new MenuItem[saf_num_of_rows];
    	      // Counter into safItem, matching the saf_id ordering of the listing query.
    	      int i =0;
    	      while(rs.next())
    	      {
    	    	  String thisName= rs.getString("saf_name");
		          safItem[i] = new MenuItem(thisName);
		          // The action captures conn and thisName; choosing a saf queries the fasel table
		          // through that connection, so it has to stay open for as long as the menu is in
		          // use.
		          safItem[i].setOnAction(e -> {
		        	    student_saf_menu.setText(thisName);
	                	studentSafMenuChoose = thisName;
	                	//when choose any saf execute showFasel function
	                	student_showFasel(conn,thisName);
		          });
		          student_saf_menu.getItems().add(safItem[i]);	
		    	  i++;
    	      }
    	 // Only the statement and result set are closed; conn is left open for the captured
    	 // lambdas.
    	 rs.close();pstmt.close();
    	      
    	 }
		 catch(SQLException ex){ System.out.println(ex.getMessage()); }
	 }
	
	/**
	 * Replaces the fasel menu with the single "الكل" item and selects it; no query runs, since
	 * choosing every saf leaves no single saf whose fasel could be listed.
	 */
	private void student_showFasel_alkul(Connection conn,String name)
	{
		// Clearing first stops items from piling up when the user switches between saf choices.
		student_fasel_menu.getItems().clear();
    	student_fasel_menu.getStyleClass().add("sheetsMenu");
    	//add الكل to fasel_menu
    	MenuItem fItem = new MenuItem("الكل");
    	fItem.setOnAction(e -> {
    		student_fasel_menu.setText("الكل");
           	studentFaselNameChoose = "الكل";
	    });
    	// Firing resets studentFaselNameChoose to "الكل", so a fasel picked under an earlier saf
    	// does not carry over.
    	student_fasel_menu.getItems().add(fItem);fItem.fire();
	}
	/**
	 * Rebuilds the fasel menu for saf name: "الكل" first and selected, then every fasel whose
	 * saf_name matches, sorted by fasel_name. It relies on conn from setup_student_menu still
	 * being open.
	 */
	private void student_showFasel(Connection conn,String name)
	{
			//first of all clear any items in student fasel menu
			student_fasel_menu.getItems().clear();
			try 
			{
				//add الكل to fasel_menu
		    	MenuItem fItem = new MenuItem("الكل");
		    	fItem.setOnAction(e -> {
		    		student_fasel_menu.setText("الكل");
	                    studentFaselNameChoose = "الكل";
		    	  });
		    	  // Selecting "الكل" on each rebuild means printing right after a saf change
		    	  // covers all of that saf's fasel.
		    	  student_fasel_menu.getItems().add(fItem);fItem.fire();
		    	  
	    		 //now count how many fasel choosed saf_name have for menuItem array
	    		 int fasel_num_of_rows = 0;
		    	 // The saf name is bound as a parameter rather than concatenated, so names with
		    	 // quotes still match; a saf with no fasel gives a count of 0 and a menu holding
		    	 // only "الكل".
		    	 String sql="SELECT COUNT(*) AS total FROM fasel WHERE saf_name =?;";
		    	 PreparedStatement pstmt = conn.prepareStatement(sql);
		    	 pstmt.setString(1, name);
		    	 ResultSet rs = pstmt.executeQuery();
		         if(rs.next())
		         {
		        	 fasel_num_of_rows = rs.getInt("total");
		         }
		         rs.close();pstmt.close();
		         
		         // Uses the same WHERE clause as the count, so the rows fit the faselItem array
		         // sized from it.
		         sql = "SELECT fasel_name FROM fasel WHERE saf_name =? ORDER BY fasel_name ASC;";
		         pstmt = conn.prepareStatement(sql);
		         pstmt.setString(1, name);
		    	 rs = pstmt.executeQuery();
		    	 //now loop here to get all fasel_name 
		    	 MenuItem[] faselItem = new MenuItem[fasel_num_of_rows];
		    	 // Index into faselItem; for a saf with 4 fasel rows it runs from 0 to 3.
		    	 int f = 0;
		    	 while(rs.next())
		    	 {
		    		  String thisName= rs.getString("fasel_name");
			          faselItem[f] = new MenuItem(thisName);
			          faselItem[f].setOnAction(e -> {
			        	    student_fasel_menu.setText(thisName);
		                 	studentFaselNameChoose = thisName;
			          });
			          student_fasel_menu.getItems().add(faselItem[f]);
			          f++;
		    	 }
		         rs.close();pstmt.close();
			}
		    catch(SQLException ex){ System.out.println(ex.getMessage()); }
	}

     /**
      * Prints the teacher sheet from the teacherSheetA design when both a saf and a teacher have
      * been chosen, and otherwise shows a warning dialog; the report work runs off the JavaFX
      * thread so the UI keeps responding.
      */
     @FXML
     private void teacher_arabic_print_Button_Handler(ActionEvent event) 
     {
    	//so it will display a moment when the report lunch system
      	
    	 if(!teacherSafMenuChoose.equals("اختر الصف")&&!teacherNameChoose.equals("اختر المعلم"))
    	 {
    		 
    		// The worker reads the selection fields when it runs; they were checked just before on
    		// the FX thread.
    		new Thread(new Runnable() 
        	{
        	    @Override
        	    public void run() 
        	    {
        	    	// Queued onto the JavaFX thread, since controls may only be changed there; it
        	    	// disables all four print buttons so a second report cannot start meanwhile.
        	    	Platform.runLater(() -> {
        	    		teacher_arabic_print_Button.setDisable(true);
        	    		teacher_english_print_Button.setDisable(true);
        	    		student_arabic_print_Button.setDisable(true);
        	    		student_english_print_Button.setDisable(true);
        	    		loadingSpinner.setVisible(true);
        	    	});
        	    	
        	    	// Each print opens its own connection and closes it in the finally block
        	    	// below.
        	    	Connection conn = SqliteConnection.connect();
        	   		if(conn == null)
        	   		{
        	   			 JOptionPane.showMessageDialog(null,"will exit now!!");
        	   		 	System.exit(1);
        	   		}
        	    	  
        	        //get schoolName from DB
	   	    		String sName = "";
	   	    		try 
   				 	{
   					 	// The loop keeps the School_name of the last row; with one row in code
   					 	// that is its value, and with none sName stays "".
   					 	String sql = "SELECT * FROM code;";
   					 	Statement stmt  = conn.createStatement();
   					 	ResultSet rs    = stmt.executeQuery(sql);
   					  	while (rs.next()) 
   					  	{
   					  		sName  = rs.getString("School_name");
   					  	}
   					  	rs.close();
   					  	stmt.close();
   				 	}
   					catch(SQLException e){System.out.println(e.getMessage());}
    				 
	   	    		// A JRException from loading, compiling or filling is printed, and the flow
	   	    		// still reaches the finally block and the re-enable step.
	   	    		try 
		   			{
	   				 	//get source path from Rc
	   				 	InputStream in = getClass().getResourceAsStream("/reports/studentSheet/mahkeExam/template_A/teacherSheetA.jrxml");
	   				 			
	   		            // Load the Jasper report design from .jrxml
	   		            JasperDesign jd = JRXmlLoader.load(in);
	   		            
	   		            //create param to send to JasperFillManager
	   		            Map<String, Object> param = new HashMap<>();
	   		            // The keys must match parameter names declared in the .jrxml; teacherName
	   		            // is also used inside the query below.
	   		            param.put("schoolName", sName);
	   		            param.put("safName", teacherSafMenuChoose);
	   		            param.put("teacherName", teacherNameChoose);
	   		            param.put("teacherNum", teacherNumChoose);
	   		          
	   		            //execute sql query
				        String sql = "SELECT teacher_name FROM teacher WHERE teacher_name = $P{teacherName}";
				        //because here we use JasperDesign (not JasperReport) i use JRDesignQuery to execute 
				        //sql query and i use JasperDesign to set JREdisgnQuery object to reset the report 
				        //which we use to write $P{} function
				        JRDesignQuery newQuery = new JRDesignQuery();
				        // In a Jasper query $P{teacherName} becomes a bound SQL parameter, so the
				        // report's data is the teacher row whose name equals the selected one.
				        newQuery.setText(sql);
				        // Replacing the design's query has to happen before compileReport, which
				        // compiles the design as it stands.
				        jd.setQuery(newQuery);
			        	  
	   		            // The design is compiled on every click; no compiled report is cached
	   		            // between prints.
	   		            JasperReport jr = JasperCompileManager.compileReport(jd);
	   
	   		            //fill report
	   		            JasperPrint jp = JasperFillManager.fillReport(jr,param,conn);
	   		 	
	   		            // The viewer is built around the filled JasperPrint and then trimmed
	   		            // before it is shown.
	   		            JRViewer jRViewer = new JRViewer(jp);

	   		            //remove print,save buttons
					 	((JPanel)(jRViewer.getComponent(0))).remove(0);
		 	        
					 	// The false argument keeps the application running when the viewer window
					 	// is closed.
					 	JasperViewer jv = new JasperViewer(jp, false);
					 	jv.setIconImage(Toolkit.getDefaultToolkit().getImage(getClass().getResource("/images/logo2.png")));
					 	jv.setTitle("ExamSheets");
					 	// The trimmed JRViewer replaces the window's own content, so the window
					 	// shows the viewer without the removed toolbar part.
					 	jv.setContentPane(jRViewer);
					 	jv.setVisible(true);
							 	
		   	        }
	   		        catch(JRException ex){ System.err.println(ex.getMessage()); }
	   		        finally
	   		        {
	   		        	try
	   		        	{
	   		        		// The connection is closed whether or not the report succeeded; a
	   		        		// close failure is only printed.
	   		        		conn.close();
	   		        	}
	   		        	catch (SQLException ex2)
	   		        	{
	   		        		System.err.println(ex2.getMessage());
	   		        	}
	   		        }
        	    	 
        	    	 // Queued after the report work, so the spinner stays visible until this
        	    	 // worker reaches the end of run().
        	    	 Platform.runLater(() -> {
        	    	 	loadingSpinner.setVisible(false);
        	    	 	teacher_arabic_print_Button.setDisable(false);
        	    	 	teacher_english_print_Button.setDisable(false);
        	    	 	student_arabic_print_Button.setDisable(false);
        	    	 	student_english_print_Button.setDisable(false);
        	    	 });
        	    }
        	}).start();
    	 }
    	 else
		 {
	    	//close button closes the dialog
  		    JFXButton close = new JFXButton("اغلاق");
  		    // Builds a JFoenix dialog over stackPane with a heading, a message and a close button;
  		    // no report thread is started in this branch.
  		    close.setButtonType(JFXButton.ButtonType.RAISED);
  		    Text dilogHeading = new Text("رسالة تنبيه !!");
  		    Text dilogMsg = new Text("نسيت اختيار الصف أو المعلم !!");
  		    JFXDialogLayout dialogContent = new JFXDialogLayout();
  			dialogContent.setHeading(dilogHeading);
  			dialogContent.setBody(dilogMsg);
  			dialogContent.getStyleClass().add("dilogContent");
  			// The blank Label sits next to the close button as a spacer in the actions row.
  			dialogContent.setActions(close,new Label("      "));
  			
  			// The CENTER transition animates the dialog from the middle of stackPane.
  			JFXDialog dialog = new JFXDialog(stackPane, dialogContent, JFXDialog.DialogTransition.CENTER);
  			// The lambda refers to dialog, so the close action can only be set once dialog exists.
  			close.setOnAction(e -> { dialog.close(); });
  	        dialog.show();
		 }
     }
     
     /**
      * Same validation, threading and rendering sequence as the Arabic teacher handler, with the
      * teacherSheetE design in its place.
      */
     @FXML
     private void teacher_english_print_Button_Handler(ActionEvent event) 
     {
     	//so it will display a moment when the report lunch system
       	if(!teacherSafMenuChoose.equals("اختر الصف")&&!teacherNameChoose.equals("اختر المعلم"))
    	 {
    		// A new thread per click; the button disabling inside it is what keeps a second print
    		// from starting.
    		new Thread(new Runnable() 
        	{
        	    @Override
        	    public void run() 
        	    {
        	    	// Disables every print button, teacher and student alike, because they share
        	    	// the spinner and the selection state.
        	    	Platform.runLater(() -> {
        	    		teacher_arabic_print_Button.setDisable(true);
        	    		teacher_english_print_Button.setDisable(true);
        	    		student_arabic_print_Button.setDisable(true);
        	    		student_english_print_Button.setDisable(true);
        	    		loadingSpinner.setVisible(true);
        	    	});
        	    	
        	    	// Opened on the worker thread; a null result ends the process.
        	    	Connection conn = SqliteConnection.connect();
        	   		if(conn == null)
        	   		{
        	   			 JOptionPane.showMessageDialog(null,"will exit now!!");
        	   		 	System.exit(1);
        	   		}
        	    	  
        	        //get schoolName from DB
	   	    		String sName = "";
	   	    		try 
				 	{
					 	// Reads School_name from code the same way as the Arabic handler, keeping
					 	// the last row's value.
					 	String sql = "SELECT * FROM code;";
					 	Statement stmt  = conn.createStatement();
					 	ResultSet rs    = stmt.executeQuery(sql);
					  	while (rs.next()) 
					  	{
					  		sName  = rs.getString("School_name");
					  	}
					    rs.close();
					  	stmt.close();
				 	}
					catch(SQLException e){System.out.println(e.getMessage());}
				 
	   	    		try 
		   			{
	   				 	//get source path from Rc
	   				 	InputStream in = getClass().getResourceAsStream("/reports/studentSheet/mahkeExam/template_A/teacherSheetE.jrxml");
	   				 			
	   		            // Load the Jasper report design from .jrxml
	   		            JasperDesign jd = JRXmlLoader.load(in);
	   		            
	   		            //create param to send to JasperFillManager
	   		            Map<String, Object> param = new HashMap<>();
	   		            // Same four parameters as the Arabic version, so both designs must declare
	   		            // schoolName, safName, teacherName and teacherNum.
	   		            param.put("schoolName", sName);
	   		            param.put("safName", teacherSafMenuChoose);
	   		            param.put("teacherName", teacherNameChoose);
	   		            param.put("teacherNum", teacherNumChoose);
	   		            
	   		          //execute sql query
				        String sql = "SELECT teacher_name FROM teacher WHERE teacher_name = $P{teacherName}";
				        // The teacher filter goes through $P{teacherName}, which Jasper binds as a
				        // parameter.
				        JRDesignQuery newQuery = new JRDesignQuery();
				        newQuery.setText(sql);
				        jd.setQuery(newQuery);

	   		            // Compiled after setQuery so the replaced query is the one the report
	   		            // runs.
	   		            JasperReport jr = JasperCompileManager.compileReport(jd);
	   
	   		            // Filling runs the query on conn, so conn must still be open here; the
	   		            // finally block closes it only afterwards.
	   		            JasperPrint jp = JasperFillManager.fillReport(jr,param,conn);
	   		 	
	   		            // Built from the same JasperPrint that the JasperViewer window receives.
	   		            JRViewer jRViewer = new JRViewer(jp);

	   		            //remove print,save buttons
					 	((JPanel)(jRViewer.getComponent(0))).remove(0);
		 	        
					 	// Created with exit-on-close set to false, so closing the preview leaves
					 	// the main window running.
					 	JasperViewer jv = new JasperViewer(jp, false);
					 	jv.setIconImage(Toolkit.getDefaultToolkit().getImage(getClass().getResource("/images/logo2.png")));
					 	jv.setTitle("ExamSheets");
					 	jv.setContentPane(jRViewer);
					 	jv.setVisible(true);
							 	
		   	        }
	   		        catch(JRException ex){ System.err.println(ex.getMessage()); }
	   		        finally
	   		        {
	   		        	try
	   		        	{
	   		        		// Reached after success or after a caught JRException.
	   		        		conn.close();
	   		        	}
	   		        	catch (SQLException ex2)
	   		        	{
	   		        		System.err.println(ex2.getMessage());
	   		        	}
	   		        }
        	    	 
        	    	 // Hides the spinner and re-enables all four buttons on the JavaFX thread.
        	    	 Platform.runLater(() -> {
        	    	 	loadingSpinner.setVisible(false);
        	    	 	teacher_arabic_print_Button.setDisable(false);
        	    	 	teacher_english_print_Button.setDisable(false);
        	    	 	student_arabic_print_Button.setDisable(false);
        	    	 	student_english_print_Button.setDisable(false);
        	    	 });
        	    }
        	}).start();
    	 }
		 else
		 {
			
			//close button closes the dialog
 		    JFXButton close = new JFXButton("اغلاق");
 		    // Same warning dialog as the Arabic handler, shown when either menu still holds its
 		    // placeholder.
 		    close.setButtonType(JFXButton.ButtonType.RAISED);
 		    Text dilogHeading = new Text("رسالة تنبيه !!");
 		    Text dilogMsg = new Text("نسيت اختيار الصف أو المعلم !!");
 		    JFXDialogLayout dialogContent = new JFXDialogLayout();
 			dialogContent.setHeading(dilogHeading);
 			dialogContent.setBody(dilogMsg);
 			dialogContent.getStyleClass().add("dilogContent");
 			dialogContent.setActions(close,new Label("      "));
 			
 			// The dialog is attached to stackPane, which therefore has to be a StackPane in the
 			// FXML.
 			JFXDialog dialog = new JFXDialog(stackPane, dialogContent, JFXDialog.DialogTransition.CENTER);
 			close.setOnAction(e -> { dialog.close(); });
 	        dialog.show();
		 }
     }
     /**
      * Prints the studentSheetA design without checking any placeholder; the branch chosen and the
      * query set depend on whether the saf and fasel fields hold "الكل".
      */
     @FXML
     private void student_arabic_print_Button_Handler(ActionEvent event)
     {

    //so it will display a moment when the report lunch system
   	 if(studentSafMenuChoose.equals("الكل"))
    	 {
    		// Branch for the "الكل" saf; its fasel menu holds only "الكل", selected by
    		// student_showFasel_alkul.
    		new Thread(new Runnable() 
        	{
        	    @Override
        	    public void run() 
        	    {
        	    	Platform.runLater(() -> {
        	    		teacher_arabic_print_Button.setDisable(true);
        	    		teacher_english_print_Button.setDisable(true);
        	    		student_arabic_print_Button.setDisable(true);
        	    		student_english_print_Button.setDisable(true);
        	    		loadingSpinner.setVisible(true);
        	    	});
            	    	
        	   		// Same per-print connection, closed in the finally block.
        	   		Connection conn = SqliteConnection.connect();
        	   		if(conn == null)
        	   		{
        	   			 JOptionPane.showMessageDialog(null,"will exit now!!");
        	   		 	System.exit(1);
        	   		}
        	   		
        	   		// The report stream, query and parameters are all set up inside one try, so
        	   		// any JRException goes to the same print-and-continue path.
        	   		try 
   		   			{
        	   			//get source path from Rc
        	   			InputStream in = getClass().getResourceAsStream("/reports/studentSheet/mahkeExam/template_A/studentSheetA.jrxml");
	   		 			
   		   	            // Load the Jasper report design from .jrxml
   		   	            JasperDesign jd = JRXmlLoader.load(in);
   		   	           
   		   	            //create param that send to JasperFillManager
   		   	            Map<String, Object> param = new HashMap<>();
				 		  
   		   	            // Starts as "" and is replaced in the branch below.
   		   	            String sql= "";
   		   	        	
   		   	            // Holds in this branch whenever the fasel menu was last built by
   		   	            // student_showFasel_alkul.
   		   	            if(studentFaselNameChoose.equals("الكل"))
   				 		{
   		   	            	param.put("schoolName", School_name);
   		   	            	// The join with saf adds saf_id, so students sort by saf order first,
   		   	            	// then alfasel, then name; only schoolName is passed as a parameter.
   		   	            	sql= "SELECT * FROM student inner join saf on alsaf = saf_name ORDER BY saf_id, alfasel, student_name ASC";
   				 		}

   		   	   	        //because here we use JasperDesign (not JasperReport) i use JRDesignQuery to execute 
   		   	   	        //sql query and i use JasperDesign to set JREdisgnQuery object to reset the report 
			        	//which we use to write $P{} function
   		   	   	        JRDesignQuery newQuery = new JRDesignQuery();
   		   	   	        // This query contains no $P{} references, so only schoolName from the map
   		   	   	        // takes part in the report.
   		   	   	        newQuery.setText(sql);
   		   	   	        jd.setQuery(newQuery);

   		   	 		    // Compiling after setQuery bakes the join query into this report.
   		   	 		    JasperReport jr = JasperCompileManager.compileReport(jd);

   		   	 		    // Fills the report over every student row that joins to a saf.
   		   	 		    JasperPrint jp = JasperFillManager.fillReport(jr,param,conn);
   		   	   		 	
   		   	   		    JRViewer jRViewer = new JRViewer(jp);

   		   	   		    //remove print,save buttons
   					 	((JPanel)(jRViewer.getComponent(0))).remove(0);
   		 	        
   					 	// The preview window holds the trimmed JRViewer and does not exit the
   					 	// application when closed.
   					 	JasperViewer jv = new JasperViewer(jp, false);
   					 	jv.setIconImage(Toolkit.getDefaultToolkit().getImage(getClass().getResource("/images/logo2.png")));
   					 	jv.setTitle("ExamSheets");
   					 	jv.setContentPane(jRViewer);
   					 	jv.setVisible(true);

   		   	        }
   		   	        catch(JRException ex)
   		   	        { 
   		   	        	System.err.println(ex.getMessage()); 
   		   	        }
   		   	        finally
   		   	        {
   		   	        	try 
   			   			{
							// Closed after filling, so the JasperPrint shown already holds all its
							// data.
							conn.close();
						} 
   			   			catch (SQLException ex2) 
   			   			{
   			   				System.err.println(ex2.getMessage()); 
						}

   		   	        }
        	    	 
        	    	 // Restores the buttons only after the worker finishes, success or
        	    	 // JRException.
        	    	 Platform.runLater(() -> {
        	    	 	loadingSpinner.setVisible(false);
        	    	 	teacher_arabic_print_Button.setDisable(false);
        	    	 	teacher_english_print_Button.setDisable(false);
        	    	 	student_arabic_print_Button.setDisable(false);
        	    	 	student_english_print_Button.setDisable(false);
        	    	 });
        	    }
        	}).start();
    	 }
    	 else
    	 {
    		// Branch for a single saf; the query is further narrowed by fasel unless that field is
    		// "الكل".
    		new Thread(new Runnable() 
        	{
        	    @Override
        	    public void run() 
        	    {
        	    	Platform.runLater(() -> {
        	    		teacher_arabic_print_Button.setDisable(true);
        	    		teacher_english_print_Button.setDisable(true);
        	    		student_arabic_print_Button.setDisable(true);
        	    		student_english_print_Button.setDisable(true);
        	    		loadingSpinner.setVisible(true);
        	    	});
            	    	
        	   		Connection conn = SqliteConnection.connect();
        	   		if(conn == null)
        	   		{
        	   			 JOptionPane.showMessageDialog(null,"will exit now!!");
        	   		 	System.exit(1);
        	   		}
        	   		
        	   		try 
   		   			{
        	   			//get source path from Rc
        	   			InputStream in = getClass().getResourceAsStream("/reports/studentSheet/mahkeExam/template_A/studentSheetA.jrxml");

   		   	            // Load the Jasper report design from .jrxml
   		   	            JasperDesign jd = JRXmlLoader.load(in);
   		   	           
   		   	            //create param that send to JasperFillManager
   		   	            Map<String, Object> param = new HashMap<>();
				 		  
   		   	            // Replaced in one of the two branches below before it is used.
   		   	            String sql="";
   		   	    	 
	 		   	        // "الكل" as the fasel means every fasel of the chosen saf; for example saf
	 		   	        // X with fasel "الكل" prints all of X sorted by alfasel and then
	 		   	        // student_name.
	 		   	        if(studentFaselNameChoose.equals("الكل"))
	 		   	    	{		param.put("schoolName", School_name);
	 		   	    			 param.put("studentSafMenu", studentSafMenuChoose);
	 		   	    			// Bound through $P{studentSafMenu}, so the query needs that key in
	 		   	    			// param, added just above.
	 		   	    			sql= "SELECT * FROM student WHERE alsaf = $P{studentSafMenu} order by  alfasel, student_name ASC";
	 		   	    	}   		 		
	 		   	        else
	 		   	        {	
	 		   	        			// A specific fasel adds a third parameter, and the query
	 		   	        			// filters on both alsaf and alfasel.
	 		   	        			param.put("schoolName", School_name);
	 		   	        			param.put("studentSafMenu", studentSafMenuChoose);
	 		   	        			param.put("studentFaselName", studentFaselNameChoose);	 		   	        						
	 		   	        			// With saf X and fasel Y, only students where alsaf = X and
	 		   	        			// alfasel = Y are printed, sorted by name alone.
	 		   	        			sql= "SELECT * FROM student WHERE alsaf = $P{studentSafMenu} and alfasel = $P{studentFaselName} order by student_name ASC";
	 		   	        }
	 		   	   	        

	 		   	    	//because here we use JasperDesign (not JasperReport) i use JRDesignQuery to execute 
	 		   	    	//sql query and i use JasperDesign to set JREdisgnQuery object to reset the report 
	 		   	    	//which we use to write $P{} function
	 		   	      	JRDesignQuery newQuery = new JRDesignQuery();
	 		   	        newQuery.setText(sql);
	 		   	        jd.setQuery(newQuery);
	 		   	   		 		                
	 		   	   	    // The design is compiled with whichever of the two queries the branch
	 		   	   	    // chose.
	 		   	   	    JasperReport jr = JasperCompileManager.compileReport(jd);

	 		   	   	    // Parameters referenced by the query are bound from param during filling,
	 		   	   	    // using conn.
	 		   	   	    JasperPrint jp = JasperFillManager.fillReport(jr,param,conn);
	 		   	   		 	
	 		   	        JRViewer jRViewer = new JRViewer(jp);

	 		   	        //remove print,save buttons
	 					((JPanel)(jRViewer.getComponent(0))).remove(0);
	 		 	        
	 					JasperViewer jv = new JasperViewer(jp, false);
	 					jv.setIconImage(Toolkit.getDefaultToolkit().getImage(getClass().getResource("/images/logo2.png")));
	 					jv.setTitle("ExamSheets");
	 					jv.setContentPane(jRViewer);
	 					jv.setVisible(true);
   						
   		   	        }
   		   	        catch(JRException ex)
   		   	        { 
   		   	        	System.err.println(ex.getMessage()); 
   		   	        }
   		   	        finally
   		   	        {
   		   	        	try 
   			   			{
   			   				// Closing in finally covers both the successful path and a caught
   			   				// JRException.
   			   				conn.close();
   			   			} 
   			   			catch (SQLException ex2) 
   			   			{
   			   				System.err.println(ex2.getMessage()); 
   			   			}

   		   	        }
        	    	 
        	    	 // Queued back onto the JavaFX thread, because this code runs on the worker
        	    	 // thread.
        	    	 Platform.runLater(() -> {
        	    	 	loadingSpinner.setVisible(false);
        	    	 	teacher_arabic_print_Button.setDisable(false);
        	    	 	teacher_english_print_Button.setDisable(false);
        	    	 	student_arabic_print_Button.setDisable(false);
        	    	 	student_english_print_Button.setDisable(false);
        	    	 });
        	    }
        	}).start();
    	 			
    	 }
     }

     /**
      * Same two-branch flow as student_arabic_print_Button_Handler, using the studentSheetE
      * design.
      */
     @FXML
     private void student_english_print_Button_Handler(ActionEvent event) 
     {
      //so it will display a moment when the report lunch system
   	 if(studentSafMenuChoose.equals("الكل"))
    	 {
    		// Branch taken when the saf field is "الكل"; it prints every student across all saf
    		// rows.
    		new Thread(new Runnable() 
        	{
        	    @Override
        	    public void run() 
        	    {
        	    	Platform.runLater(() -> {
        	    		teacher_arabic_print_Button.setDisable(true);
        	    		teacher_english_print_Button.setDisable(true);
        	    		student_arabic_print_Button.setDisable(true);
        	    		student_english_print_Button.setDisable(true);
        	    		loadingSpinner.setVisible(true);
        	    	});
            	    	
        	   		Connection conn = SqliteConnection.connect();
        	   		if(conn == null)
        	   		{
        	   			 JOptionPane.showMessageDialog(null,"will exit now!!");
        	   		 	System.exit(1);
        	   		}
        	   		
        	   		try 
   		   			{
        	   			//get source path from Rc
        	   			InputStream in = getClass().getResourceAsStream("/reports/studentSheet/mahkeExam/template_A/studentSheetE.jrxml");
	   		 			
   		   	            // Load the Jasper report design from .jrxml
   		   	            JasperDesign jd = JRXmlLoader.load(in);
   		   	           
   		   	            //create param that send to JasperFillManager
   		   	            Map<String, Object> param = new HashMap<>();
				 		  
   		   	            // Set only inside the "الكل" fasel check that follows.
   		   	            String sql= "";
   		   	        	
   		   	            // With the "الكل" saf the fasel menu was rebuilt holding only "الكل", so
   		   	            // the check matches in that flow.
   		   	            if(studentFaselNameChoose.equals("الكل"))
   				 		{
   		   	            	param.put("schoolName", School_name);
   		   	            	// Same join and ordering as the Arabic version: saf_id, then alfasel,
   		   	            	// then student_name.
   		   	            	sql= "SELECT * FROM student inner join saf on alsaf = saf_name ORDER BY saf_id, alfasel, student_name ASC";
   				 		}
   		   	       
   		   	   	    	//because here we use JasperDesign (not JasperReport) i use JRDesignQuery to execute 
   		   	   	    	//sql query and i use JasperDesign to set JREdisgnQuery object to reset the report 
   		   	   	    	//which we use to write $P{} function
   		   	   	      	JRDesignQuery newQuery = new JRDesignQuery();
   		   	   	        newQuery.setText(sql);
   		   	   	        jd.setQuery(newQuery);
   		   	   		 		                
   		   	   	        // Compiles the studentSheetE design after its query has been swapped.
   		   	   	        JasperReport jr = JasperCompileManager.compileReport(jd);

   		   	   	        // Only schoolName is passed; the join query needs no parameters.
   		   	   	        JasperPrint jp = JasperFillManager.fillReport(jr,param,conn);
   		   	   		 	
   		   	   		    JRViewer jRViewer = new JRViewer(jp);

   		   	   		    //remove print,save buttons
   					 	((JPanel)(jRViewer.getComponent(0))).remove(0);
 	        
   					 	// Shown in a window with the logo icon and the "ExamSheets" title, like
   					 	// every other print.
   					 	JasperViewer jv = new JasperViewer(jp, false);
   					 	jv.setIconImage(Toolkit.getDefaultToolkit().getImage(getClass().getResource("/images/logo2.png")));
   					 	jv.setTitle("ExamSheets");
   					 	jv.setContentPane(jRViewer);
   					 	jv.setVisible(true);
   		   		 

   		   	        }
   		   	        catch(JRException ex)
   		   	        { 
   		   	        	System.err.println(ex.getMessage()); 
   		   	        }
   		   	        finally
   		   	        {
   		   	        	try 
   			   			{
   			   				// Released whatever happened in the try block.
   			   				conn.close();
   			   			} 
   			   			catch (SQLException ex2) 
   			   			{
   			   				System.err.println(ex2.getMessage()); 
   			   			}

   		   	        }
   		   	        
        	    	 
        	    	 // Re-enables the buttons and hides the spinner once this worker is done.
        	    	 Platform.runLater(() -> {
        	    	 	loadingSpinner.setVisible(false);
        	    	 	teacher_arabic_print_Button.setDisable(false);
        	    	 	teacher_english_print_Button.setDisable(false);
        	    	 	student_arabic_print_Button.setDisable(false);
        	    	 	student_english_print_Button.setDisable(false);
        	    	 });
        	    }
        	}).start();
    	 }
    	 else
    	 {
    		// Single-saf branch with the same fasel narrowing as the Arabic version.
    		new Thread(new Runnable() 
        	{
        	    @Override
        	    public void run() 
        	    {
        	    	Platform.runLater(() -> {
        	    		teacher_arabic_print_Button.setDisable(true);
        	    		teacher_english_print_Button.setDisable(true);
        	    		student_arabic_print_Button.setDisable(true);
        	    		student_english_print_Button.setDisable(true);
        	    		loadingSpinner.setVisible(true);
        	    	});
            	    	
        	   		Connection conn = SqliteConnection.connect();
        	   		if(conn == null)
        	   		{
        	   			 JOptionPane.showMessageDialog(null,"will exit now!!");
        	   		 	System.exit(1);
        	   		}
        	   		
        	   		try 
   		   			{
        	   			//get source path from Rc
        	   			InputStream in = getClass().getResourceAsStream("/reports/studentSheet/mahkeExam/template_A/studentSheetE.jrxml");
	   		 			
   		   	            // Load the Jasper report design from .jrxml
   		   	            JasperDesign jd = JRXmlLoader.load(in);
   		   	           
   		   	            //create param that send to JasperFillManager
   		   	            Map<String, Object> param = new HashMap<>();
				 		  
   		   	            // The query text is picked from the fasel choice just below.
   		   	            String sql="";
   		   	    	 
	 		   	        // A "الكل" fasel prints the whole chosen saf, grouped by alfasel through
	 		   	        // the ORDER BY.
	 		   	        if(studentFaselNameChoose.equals("الكل"))
	 		   	    	{
	 		   	    			param.put("schoolName", School_name);
	 		   	    			param.put("studentSafMenu", studentSafMenuChoose);
	 		   	    			// The saf filter is bound through $P{studentSafMenu}.
	 		   	    			sql= "SELECT * FROM student WHERE alsaf = $P{studentSafMenu} order by  alfasel, student_name ASC";

	 		   	    	}   		 		
	 		   	        else
	 		   	        {	
	 		   	        			// A specific fasel needs all three parameters, since the query
	 		   	        			// below uses both saf and fasel.
	 		   	        			param.put("schoolName", School_name);
	 		   	        			param.put("studentSafMenu", studentSafMenuChoose);
	 		   	        			param.put("studentFaselName", studentFaselNameChoose);
	 		   	        			// Narrowest query: one saf and one fasel, sorted by student
	 		   	        			// name.
	 		   	        			sql= "SELECT * FROM student WHERE alsaf = $P{studentSafMenu} and alfasel = $P{studentFaselName} order by student_name ASC";
	 		   	        }
	 		   	   	        

	 		   	    	//because here we use JasperDesign (not JasperReport) i use JRDesignQuery to execute 
	 		   	    	//sql query and i use JasperDesign to set JREdisgnQuery object to reset the report 
	 		   	    	//which we use to write $P{} function
	 		   	      	JRDesignQuery newQuery = new JRDesignQuery();
	 		   	        newQuery.setText(sql);
	 		   	        jd.setQuery(newQuery);
	 		   	   		 		                
	 		   	   	    // Compiling after setQuery makes the chosen query take effect.
	 		   	   	    JasperReport jr = JasperCompileManager.compileReport(jd);

	 		   	   	    JasperPrint jp = JasperFillManager.fillReport(jr,param,conn);
	 		   	   		 	
	 		   	        JRViewer jRViewer = new JRViewer(jp);

	 		   	        //remove print,save buttons
	 					((JPanel)(jRViewer.getComponent(0))).remove(0);
	 		 	        
	 					// The non-exiting viewer window hosts the trimmed JRViewer.
	 					JasperViewer jv = new JasperViewer(jp, false);
	 					jv.setIconImage(Toolkit.getDefaultToolkit().getImage(getClass().getResource("/images/logo2.png")));
	 					jv.setTitle("ExamSheets");
	 					jv.setContentPane(jRViewer);
	 					jv.setVisible(true);
   						
   		   	        }
   		   	        catch(JRException ex)
   		   	        { 
   		   	        	System.err.println(ex.getMessage()); 
   		   	        }
   		   	        finally
   		   	        {
   		   	        	try 
   			   			{
   			   				// Closes this print's connection, separate from the one kept open for
   			   				// the fasel menu.
   			   				conn.close();
   			   			} 
   			   			catch (SQLException ex2) 
   			   			{
   			   				System.err.println(ex2.getMessage()); 
   			   			}

   		   	        }
        	    	 
        	    	 // Final step of every student print thread: hide the spinner and re-enable
        	    	 // all four buttons.
        	    	 Platform.runLater(() -> {
        	    	 	loadingSpinner.setVisible(false);
        	    	 	teacher_arabic_print_Button.setDisable(false);
        	    	 	teacher_english_print_Button.setDisable(false);
        	    	 	student_arabic_print_Button.setDisable(false);
        	    	 	student_english_print_Button.setDisable(false);
        	    	 });
        	    }
        	}).start();
    	 			
    	 }

     }

}
