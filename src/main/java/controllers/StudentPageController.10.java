package controllers;

import com.jfoenix.controls.JFXButton;
import com.jfoenix.controls.JFXDialog;
import com.jfoenix.controls.JFXDialogLayout;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.scene.control.MenuButton;
import javafx.scene.control.TextField;
import javafx.scene.layout.StackPane;
import javafx.scene.text.Text;

import javax.swing.JOptionPane;

import main.SqliteConnection;

public class StudentPageController implements Initializable{
 
	@FXML
	private StackPane stackPane ;
	
	@FXML
	private MenuButton studentSafMenu ,studentFaselMenu;
	
	
	
	private void saveNewStudent(TextField inputstId ,TextField inputName ,TextField inputPath ,TextField inputPhone,JFXDialog dialog , ActionEvent e) {
		
		// Status, saf and fasel are read from the add menus' texts, not from the parameters.
		String StStatus = add_inputStatus.getText().trim();
		String stId = inputstId.getText().trim() ;
		String name = inputName.getText().trim() ;
		String saf = add_inputSaf.getText().trim();
		String alfasel = add_inputFasel.getText().trim();
		String path = inputPath.getText().trim() ;
		String phone = inputPhone.getText().trim() ;
		
		// Every field must be non-empty after trimming, and a menu whose text equals one of these
		// fixed strings counts as no choice made. Either case only shows a warning and nothing is
		// inserted.
		if (stId==null || stId.isEmpty() || name==null || name.isEmpty() || saf==null || saf.isEmpty() || alfasel==null || alfasel.isEmpty() || path==null || path.isEmpty() || phone==null || phone.isEmpty() ||add_inputStatus.getText().equals("اختر نوع الدراسة")|| add_inputSaf.getText().equals("اختر الصف") || add_inputFasel.getText().equals("اختر الفصل")) {
	
			
			Text dilogHeading2 = new Text("رسالة تنبيه !!");
			Text dilogMsg = new Text(" ادخلت قيمة غير صحيحة في احد الحقول !");
	        JFXDialogLayout dialogContent2 = new JFXDialogLayout();
	        dialogContent2.setHeading(dilogHeading2);
	        dialogContent2.setBody(dilogMsg);
	        dialogContent2.getStyleClass().add("dilogContent");
	        JFXButton close = new JFXButton("اغلاق");
	        close.setButtonType(JFXButton.ButtonType.RAISED);
	        
	        dialogContent2.setActions(close , new Label("      ") );
	        JFXDialog dialog2 = new JFXDialog(stackPane, dialogContent2, JFXDialog.DialogTransition.CENTER);
	        // This button closes only the warning, so the add dialog stays open for correction.
	        close.setOnAction((ev)-> {
	            closeDialog(dialog2,ev);
	        });

	        dialog2.show();
			
		}else {
		
	        try
	        {
	    		Connection conn = SqliteConnection.connect();
	        	// Without a connection nothing can be saved, so the program exits with status 1
	        	// after the message.
	        	if(conn==null) {
	        		JOptionPane.showMessageDialog(null, "will exit now!!");
	        		System.exit(1);
	        	}
	        	
	            // Placeholder order must match the setString indexes below: status, id, name, saf,
	            // fasel, path, phone.
	            String sql = "INSERT INTO student(status, student_id, student_name, alsaf, alfasel, general_path, phone) VALUES(?,?,?,?,?,?,?);";
	            PreparedStatement pstmt = conn.prepareStatement(sql);
	            
	            pstmt.setString(1,StStatus);
	            pstmt.setString(2,stId);
	            pstmt.setString(3,name);
	            pstmt.setString(4,saf);
	            pstmt.setString(5,alfasel);
	            pstmt.setString(6,path);
	            pstmt.setString(7,phone);
	            pstmt.executeUpdate();
	            pstmt.close();
	            
	            // refresh the table according to the current saf / fasel selection
	            String update_studentSafMenu = studentSafMenu.getText();
	            String update_studentFaselMenu = studentFaselMenu.getText();
	        	
	            // The table is rebuilt from the filter menus' current texts, so the new row shows
	            // only if it matches them. The all-saf and attendance-saf views are checked first
	            // because they ignore the fasel menu. A specific saf then shows either the whole
	            // saf or one fasel.
	            if(update_studentSafMenu.equals("الكل")) {
	        		showTable_saf_alkul(conn);
	        	}else if(update_studentSafMenu.equals("صف الانتساب")) {
	        		showTableIntesab(conn);
	        	}else if(!update_studentSafMenu.equals("الكل") && update_studentFaselMenu.equals("الكل")) {
	        		showTable_for_this_saf(conn, update_studentSafMenu);
	        	}else if(!update_studentSafMenu.equals("الكل") && !update_studentFaselMenu.equals("الكل")) {
	        		showTable_for_this_fasel(conn, update_studentSafMenu ,update_studentFaselMenu);
	        	}
	        	
	            
	            // The add dialog closes only after a successful insert. On SQLException the
	            // message is printed and the dialog stays open with its input.
	            dialog.close();
	            
	            conn.close();
	        }
	        catch (SQLException ex){
	        	System.out.println(ex.getMessage());
	        }
	}
}
	private static void closeDialog(JFXDialog dialog2, ActionEvent ev) {
		dialog2.close();
	}
	
	private MenuButton add_inputStatus ,add_inputSaf ,add_inputFasel ;
	private MenuButton edit_inputFasel ;
	
	/**
	 * Picking a saf in the add form rebuilds the add fasel menu so its entries belong to that saf.
	 */
	private void selectAddSaf(String thisName ,Connection conn , ActionEvent e) {
		add_inputSaf.setText(thisName);
		showFaselMenu_for_addButton(conn, thisName);
	}
	private void setStatusAttendance(ActionEvent e) {
		add_inputStatus.setText("انتساب");
	}
	private void setStatusOrganization(ActionEvent e) {
		add_inputStatus.setText("انتظام");
	}
	private void selectEditFasel(String thisName ,ActionEvent e) {
		edit_inputFasel.setText(thisName);
	}
	private void selectAddFasel(String thisName ,ActionEvent e) {
		add_inputFasel.setText(thisName);
	}
	
	
	
	private Connection conn ;
	private void selectFaselForSaf(String fasel_name,Connection conn ,String saf_name, ActionEvent e) {
		
		studentFaselMenu.setText(fasel_name);
		showTable_for_this_fasel(conn, saf_name, fasel_name);
		
	}
	
	private void selectAllFaselForSaf(Connection conn ,String saf_name, ActionEvent e) {
		
		studentFaselMenu.setText("الكل");
    		showTable_fasel_alkul(conn, saf_name);
	}
	
	private void showIntesabFromFasel (Connection conn , ActionEvent e) {
	    	studentFaselMenu.setText("الكل");
    		showTableIntesab(conn);
	}
	
	private void showAllSafFromFasel (Connection conn ,ActionEvent e) {
	    	studentFaselMenu.setText("الكل");
    		showTable_saf_alkul(conn);
	}
    
    
    
	private void selectFaselInMenu(String fasel , String safName,ActionEvent evt)	{
		studentFaselMenu.setText(fasel);
    	showTable_for_this_fasel(conn, safName, fasel); 
	}
	/**
	 * Choosing all fasels keeps the current saf filter. The all-saf and attendance-saf choices
	 * have their own table views.
	 */
	private void selectAllFasel(String safName,ActionEvent e) {
		studentFaselMenu.setText("الكل");
    	if (safName.equals("الكل") ) {
    		showTable_saf_alkul(conn);
    	}else if(safName.equals("صف الانتساب")) {
    		showTableIntesab(conn);
    	}else {
    		showTable_fasel_alkul(conn, safName);
    	}
	}
	
	/**
	 * Each saf choice refills the fasel menu before reloading the table.
	 */
	private void selectAttendanceSaf(ActionEvent e) {
		studentSafMenu.setText("صف الانتساب");
    	populateFaselMenu("صف الانتساب"); 
    	showTableIntesab(conn);
	}
	private void selectSaf(String name,ActionEvent evt) {
		studentSafMenu.setText(name);
		populateFaselMenu(name); 
		showTable_for_this_saf(conn, name);
	}
	private void selectAllSaf(ActionEvent e) {
		studentSafMenu.setText("الكل");
		populateFaselMenu("الكل"); 
		showTable_saf_alkul(conn);
	}
	
}
