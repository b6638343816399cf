package controllers;

import com.jfoenix.controls.JFXButton;
import com.jfoenix.controls.JFXDialog;
import com.jfoenix.controls.JFXDialogLayout;

import helpers.ModelLagnaTable;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Label;
import javafx.scene.control.TableView;
import javafx.scene.layout.StackPane;
import javafx.scene.text.Text;

import main.SqliteConnection;

public class LagnaPageController implements Initializable {

    @FXML
    private StackPane stackPane;
    @FXML
    private TableView<ModelLagnaTable>lagnaTable;
    ////////////////////////////////////////       LagnaDownHandeller       /////////////////////////////////////////////////////////
    @FXML
    private void lagnaDownHandeller(ActionEvent event) {
        
        int selectedRow = lagnaTable.getSelectionModel().getSelectedIndex();
        if(selectedRow < 0){
            Text heading = new Text("رسالة تنبيه !!");
            Text body = new Text("اختر اللجنة التي تريد تحريكها الى الأسفل !!");
            JFXDialogLayout dialogContent = new JFXDialogLayout();
            dialogContent.setHeading(heading);
            dialogContent.setBody(body);
            dialogContent.getStyleClass().add("dilogContent");
            JFXButton close = new JFXButton("اغلاق");
            close.setButtonType(JFXButton.ButtonType.RAISED);
            dialogContent.setActions(close, new Label("      "));
            JFXDialog dialog = new JFXDialog(stackPane, dialogContent, JFXDialog.DialogTransition.CENTER);
            close.setOnAction((ActionEvent e) -> {
               _lambda$lagnaDownHandeller$83(dialog, e);
            });
            dialog.show();
            return;
        }
        ObservableList<ModelLagnaTable> lagnaTableItems = lagnaTable.getItems();
        int selectedIndex = selectedRow;
        // Only a selected row that is not the last can move down; for the last row nothing
        // happens.
        if (selectedIndex >= 0 && selectedIndex < lagnaTableItems.size() - 1) {
            // The swap comes before collecting ids, so oldIds lists the old ids in the new order.
            Collections.swap(lagnaTableItems, selectedIndex, selectedIndex + 1);
            lagnaTable.getSelectionModel().select(selectedIndex + 1);
            List<Integer> oldIds = lagnaTableItems.stream()
                    .map(ModelLagnaTable::getId)
                    .collect(Collectors.toList());
            // Index 0 is a placeholder so that a 1-based position indexes its name directly; 50
            // names means more than 50 rows would throw ArrayIndexOutOfBoundsException below.
            String lagna_name[] = {"start", 
    "اللجنة الأولى", "اللجنة الثانية", "اللجنة الثالثة", "اللجنة الرابعة", 
    "اللجنة الخامسة", "اللجنة السادسة", "اللجنة السابعة", "اللجنة الثامنة", 
    "اللجنة التاسعة", "اللجنة العاشرة", "اللجنة الحادية عشر", "اللجنة الثانية عشر", 
    "اللجنة الثالثة عشر", "اللجنة الرابعة عشر", "اللجنة الخامسة عشر",
    "اللجنة السادسة عشر", "اللجنة السابعة عشر", "اللجنة الثامنة عشر", 
    "اللجنة التاسعة عشر", "اللجنة العشرون", "اللجنة الحادية والعشرون", 
    "اللجنة الثانية والعشرون", "اللجنة الثالثة والعشرون", "اللجنة الرابعة والعشرون",
    "اللجنة الخامسة والعشرون", "اللجنة السادسة والعشرون", "اللجنة السابعة والعشرون", 
    "اللجنة الثامنة والعشرون", "اللجنة التاسعة والعشرون", "اللجنة الثلاثون",
    "اللجنة الحادية والثلاثون", "اللجنة الثانية والثلاثون", "اللجنة الثالثة والثلاثون", 
    "اللجنة الرابعة والثلاثون", "اللجنة الخامسة والثلاثون","اللجنة السادسة والثلاثون",
    "اللجنة السابعة والثلاثون", "اللجنة الثامنة والثلاثون", "اللجنة التاسعة والثلاثون", 
    "اللجنة الاربعون","اللجنة الحادية والاربعون", "اللجنة الثانية والاربعون", "اللجنة الثالثة والاربعون",
    "اللجنة الرابعة والاربعون", "اللجنة الخامسة والاربعون", "اللجنة السادسة والاربعون",
    "اللجنة السابعة والاربعون", "اللجنة الثامنة والاربعون", "اللجنة التاسعة والاربعون", 
    "اللجنة الخمسون"};

            // Renumber ids in the new table order, then rename each row by its new position
            StringBuilder query = new StringBuilder("UPDATE lagna SET lagna_id = CASE lagna_id ");
            for (int i = 0; i < oldIds.size(); i++) {
                // Each old id maps to its new position. Example: ids [1,3,2] after a swap give
                // WHEN 1 THEN 1 WHEN 3 THEN 2 WHEN 2 THEN 3.
                query.append("WHEN ").append(oldIds.get(i)).append(" THEN ").append(i + 1).append(" ");
            }
            query.append("END WHERE lagna_id IN (")
                    .append(oldIds.stream().map(String::valueOf).collect(Collectors.joining(",")))
                    .append(");");
            // Runs after the id update, so lagna_id already equals the position 1..n used here.
            StringBuilder query2 = new StringBuilder("UPDATE lagna SET lagna_name = CASE lagna_id ");
            for (int i = 0; i < lagnaTableItems.size(); i++) {
               query2.append("WHEN ").append(i + 1).append(" THEN '").append(lagna_name[i + 1]).append("' ");
            }
            query2.append("END;");
            try (Connection conn = SqliteConnection.connect();
                    Statement stmt = conn.createStatement()) {
                // With autocommit off, both updates commit together; an SQLException skips the
                // commit and only prints the trace.
                conn.setAutoCommit(false);
                stmt.executeUpdate(query.toString());
                stmt.executeUpdate(query2.toString());
                conn.commit();
            } catch (SQLException ex) {
                ex.printStackTrace();
            }
            // Applies the same ids and names to the shown rows so they match positions 1..n.
            for (int i = 0; i < lagnaTableItems.size(); i++) {
                lagnaTableItems.get(i).setId(i + 1);
                lagnaTableItems.get(i).setName(lagna_name[i + 1]);
                
            }
            // Rows were changed in place rather than replaced, so the table is redrawn explicitly.
            lagnaTable.refresh();
        }
    }

  
}
