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

import javafx.application.Platform;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.scene.control.TableView;
import javafx.scene.layout.StackPane;
import javafx.scene.text.Text;

import main.SqliteConnection;

/**
 * Controller for the lagna table page. Rows can be moved up, which renumbers ids and names in the
 * lagna table to match the visible order, and rows can be deleted after a confirm dialog.
 */
public class LagnaPageController implements Initializable {

    @FXML private TableView<ModelLagnaTable> lagnaTable;

    private String distribute_seat_check;

    @FXML
    private void lagnaUpHandeller(ActionEvent event) {
        int idx = lagnaTable.getSelectionModel().getSelectedIndex();
        // When no row is selected, an alert dialog is shown and nothing is moved.
        if (idx < 0) {
            Text heading = new Text("\u0631\u0633\u0627\u0644\u0629 \u062a\u0646\u0628\u064a\u0647 !!");
            Text body = new Text("\u0627\u062e\u062a\u0631 \u0627\u0644\u0644\u062c\u0646\u0629 \u0627\u0644\u062a\u064a \u062a\u0631\u064a\u062f \u062a\u062d\u0631\u064a\u0643\u0647\u0627 \u0627\u0644\u0649 \u0627\u0644\u0623\u0639\u0644\u0649 !!");

            JFXDialogLayout dialogContent = new JFXDialogLayout();
            dialogContent.setHeading(heading);
            dialogContent.setBody(body);
            dialogContent.getStyleClass().add("dilogContent");
            JFXButton close = new JFXButton("\u0627\u063a\u0644\u0627\u0642");
            close.setButtonType(JFXButton.ButtonType.RAISED);
            dialogContent.setActions(close, new Label("      "));

            // The dialog is laid over stackPane, so stackPane must be injected before any handler
            // runs.
            JFXDialog dialog = new JFXDialog(stackPane, dialogContent, JFXDialog.DialogTransition.CENTER);
            close.setOnAction(a -> _lambda$lagnaUpHandeller$82(dialog, a));
            dialog.show();
        } else {
            // the first row cannot move further up
            if (idx == 0) {
                return;
            }

            ObservableList<ModelLagnaTable> items = lagnaTable.getItems();
            // The swap happens before the ids are collected, so oldIds is in the new top-to-bottom
            // order.
            Collections.swap(items, idx, idx - 1);
            // Re-selecting the moved row keeps it selected, so repeated clicks keep moving the
            // same row up.
            lagnaTable.getSelectionModel().select(idx - 1);

            // 1) ids list in the **new visual order** (i.e. top‑to‑bottom)
            List<Integer> oldIds = items.stream()
                    .map(ModelLagnaTable::getId)
                    .collect(Collectors.toList());

            // 2) build the array of correct names by new position
            String[] lagna_name = {
                    "start","اللجنة الأولى","اللجنة الثانية","اللجنة الثالثة","اللجنة الرابعة","اللجنة الخامسة",
                    "اللجنة السادسة","اللجنة السابعة","اللجنة الثامنة","اللجنة التاسعة","اللجنة العاشرة",
                    "اللجنة الحادية عشر","اللجنة الثانية عشر","اللجنة الثالثة عشر","اللجنة الرابعة عشر",
                    "اللجنة الخامسة عشر","اللجنة السادسة عشر","اللجنة السابعة عشر","اللجنة الثامنة عشر",
                    "اللجنة التاسعة عشر","اللجنة العشرون","اللجنة الحادية والعشرون","اللجنة الثانية والعشرون",
                    "اللجنة الثالثة والعشرون","اللجنة الرابعة والعشرون","اللجنة الخامسة والعشرون",
                    "اللجنة السادسة والعشرون","اللجنة السابعة والعشرون","اللجنة الثامنة والعشرون",
                    "اللجنة التاسعة والعشرون","اللجنة الثلاثون","اللجنة الحادية والثلاثون",
                    "اللجنة الثانية والثلاثون","اللجنة الثالثة والثلاثون","اللجنة الرابعة والثلاثون",
                    "اللجنة الخامسة والثلاثون","اللجنة السادسة والثلاثون","اللجنة السابعة والثلاثون",
                    "اللجنة الثامنة والثلاثون","اللجنة التاسعة والثلاثون","اللجنة الاربعون",
                    "اللجنة الحادية والاربعون","اللجنة الثانية والاربعون","اللجنة الثالثة والاربعون",
                    "اللجنة الرابعة والاربعون","اللجنة الخامسة والاربعون","اللجنة السادسة والاربعون",
                    "اللجنة السابعة والاربعون","اللجنة الثامنة والاربعون","اللجنة التاسعة والاربعون",
                    "اللجنة الخمسون"
            };

            // 3) craft exactly two updates:
            //    a) lagna_id -> new visual positions
            //    b) lagna_name -> names based on the **newly assigned** ids
            StringBuilder updIds = new StringBuilder("UPDATE lagna SET lagna_id = CASE lagna_id ");
            // Each row's current lagna_id maps to its 1-based position in the reordered list. For
            // example, ids [3,1,2] give 3 THEN 1, 1 THEN 2 and 2 THEN 3. Doing it in one statement
            // means every CASE tests the row's own pre-update id, so one new value is not matched
            // again as another row's old id.
            for (int i = 0; i < oldIds.size(); i++) {
                updIds.append("WHEN ")
                        .append(oldIds.get(i))
                        .append(" THEN ")
                        .append(i + 1).append(" ");
            }
            // The IN list limits the update to ids that are shown in the table.
            updIds.append("END WHERE lagna_id IN (")
                    .append(oldIds.stream().map(String::valueOf).collect(Collectors.joining(",")))
                    .append(");");

            // Names are keyed on the new ids, so this statement has to run after the id
            // renumbering.
            StringBuilder updNames = new StringBuilder("UPDATE lagna SET lagna_name = CASE lagna_id ");
            // Positions run from 1 to items.size(), and index 0 of lagna_name is the "start"
            // placeholder. The list must therefore hold at most 50 rows for lagna_name[newId] to
            // exist.
            for (int i = 0; i < items.size(); i++) {
                int newId = i + 1;
                updNames.append("WHEN ")
                        .append(newId)
                        .append(" THEN '")
                        .append(lagna_name[newId])
                        .append("' ");
            }
            updNames.append("END;");

            // 4) execute both in one transaction
            try (Connection conn = SqliteConnection.connect();
                 Statement st = conn.createStatement()) {
                // With autocommit off, both updates are committed together by the single commit
                // below.
                conn.setAutoCommit(false);
                st.executeUpdate(updIds.toString());
                st.executeUpdate(updNames.toString());
                conn.commit();
            } catch (SQLException ex) {
                // A failure is only printed, and the in-memory renumbering below still runs.
                ex.printStackTrace();
            }

            // 5) update the model list and refresh once
            for (int i = 0; i < items.size(); i++) {
                // This mirrors the database state: the id equals the 1-based position and the name
                // comes from the same array.
                items.get(i).setId(i + 1);
                items.get(i).setName(lagna_name[i + 1]);
            }
            // The items were changed in place through setters, so the table is redrawn explicitly.
            lagnaTable.refresh();
        }
    }

    @FXML private StackPane stackPane;

    @FXML
    private void lagnaDeleteHandeller(ActionEvent event){
        ModelLagnaTable lagna = lagnaTable.getSelectionModel().getSelectedItem();
        // distribute_seat_check decides which confirm handler the yes button gets. A selected row
        // with any value other than YES-F, YES-S or YES-L shows no dialog.
        if (lagna != null && distribute_seat_check.equals("YES-F")) {
            // dialog heading
            Text dilogHeading = new Text("حذف بيانات اللجنة: ..");
            // dialog message
            Text dilogMsg = new Text(" هل تريد فعلا حذف بيانات اللجنة :\n" + lagna.getName() + " !");
            // Create JFX Dialog Layout
            JFXDialogLayout dialogContent = new JFXDialogLayout();
            dialogContent.setHeading(dilogHeading);
            dialogContent.setBody(dilogMsg);
            dialogContent.getStyleClass().add("dilogContent");
            // Dilog Buttons
            JFXButton yes = new JFXButton("موافق");
            yes.setButtonType(JFXButton.ButtonType.RAISED);
            JFXButton no = new JFXButton("الغاء");
            no.setButtonType(JFXButton.ButtonType.RAISED);
            dialogContent.setActions(yes, new Label(" "), no, new Label("      "));
            // Create JFX Dialog
            JFXDialog dialog = new JFXDialog(stackPane, dialogContent, JFXDialog.DialogTransition.CENTER);
            // The selected row is captured here so the handler acts on it even if the selection
            // changes while the dialog is open.
            yes.setOnAction(a -> _lambda$lagnaDeleteHandeller$75(lagna, dialog, a));
            no.setOnAction(a -> _lambda$lagnaDeleteHandeller$76(dialog, a));
            dialog.show();
        } else if (lagna != null && distribute_seat_check.equals("YES-S")){
            // dialog heading
            Text dilogHeading = new Text("حذف بيانات اللجنة: ..");
            // dialog message
            Text dilogMsg = new Text(" هل تريد فعلا حذف بيانات اللجنة :\n" + lagna.getName() + " !");
            // Create JFX Dialog Layout
            JFXDialogLayout dialogContent = new JFXDialogLayout();
            dialogContent.setHeading(dilogHeading);
            dialogContent.setBody(dilogMsg);
            dialogContent.getStyleClass().add("dilogContent");
            // Dilog Buttons
            JFXButton yes = new JFXButton("موافق");
            yes.setButtonType(JFXButton.ButtonType.RAISED);
            JFXButton no = new JFXButton("الغاء");
            no.setButtonType(JFXButton.ButtonType.RAISED);
            dialogContent.setActions(yes, new Label(" "), no, new Label("      "));
            // Create JFX Dialog
            JFXDialog dialog = new JFXDialog(stackPane, dialogContent, JFXDialog.DialogTransition.CENTER);
            yes.setOnAction(a -> _lambda$lagnaDeleteHandeller$77(lagna, dialog, a));
            no.setOnAction(a -> _lambda$lagnaDeleteHandeller$78(dialog, a));
            dialog.show();
        }  else if (lagna != null && distribute_seat_check.equals("YES-L")){
            // dialog heading
            Text dilogHeading = new Text("حذف بيانات اللجنة: ..");
            // dialog message
            Text dilogMsg = new Text(" هل تريد فعلا حذف بيانات اللجنة :\n" + lagna.getName() + " !");
            // Create JFX Dialog Layout
            JFXDialogLayout dialogContent = new JFXDialogLayout();
            dialogContent.setHeading(dilogHeading);
            dialogContent.setBody(dilogMsg);
            dialogContent.getStyleClass().add("dilogContent");
            // Dilog Buttons
            JFXButton yes = new JFXButton("موافق");
            yes.setButtonType(JFXButton.ButtonType.RAISED);
            JFXButton no = new JFXButton("الغاء");
            no.setButtonType(JFXButton.ButtonType.RAISED);
            // Only this branch adds the popupNoButton style to its cancel button.
            no.getStyleClass().add("popupNoButton");
            dialogContent.setActions(yes, new Label(" "), no, new Label("      "));
            // Create JFX Dialog
            JFXDialog dialog = new JFXDialog(stackPane, dialogContent, JFXDialog.DialogTransition.CENTER);
            yes.setOnAction(a -> _lambda$lagnaDeleteHandeller$79(lagna, dialog, a));
            no.setOnAction(a -> _lambda$lagnaDeleteHandeller$80(dialog, a));
            dialog.show();
        } else if (lagna == null) {
            // dialog heading
            Text dilogHeading = new Text("رسالة تنبيه !!");
            // dialog message
            Text dilogMsg = new Text("اختر اللجنة التي تريد حذفها !!");
            // Create JFX Dialog Layout
            JFXDialogLayout dialogContent = new JFXDialogLayout();
            dialogContent.setHeading(dilogHeading);
            dialogContent.setBody(dilogMsg);
            dialogContent.getStyleClass().add("dilogContent");
            // Dilog Buttons
            JFXButton close = new JFXButton("اغلاق");
            close.setButtonType(JFXButton.ButtonType.RAISED);
            dialogContent.setActions(close, new Label("      "));
            // Create JFX Dialog
            JFXDialog dialog = new JFXDialog(stackPane, dialogContent, JFXDialog.DialogTransition.CENTER);
            close.setOnAction(a -> _lambda$lagnaDeleteHandeller$81(dialog, a));
            // Showing the dialog is deferred to a later pass of the FX thread instead of happening
            // inside this handler.
            Platform.runLater(new Runnable() {
                @Override
                public void run() {
                    dialog.show();
                }
            });

        }
    }

}
