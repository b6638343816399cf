package controllers;

import com.jfoenix.controls.JFXButton;
import com.jfoenix.controls.JFXDialog;
import com.jfoenix.controls.JFXDialogLayout;

import helpers.ModelLagnaTable;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.List;
import java.util.stream.Collectors;

import javafx.application.Platform;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.geometry.Bounds;
import javafx.geometry.Point2D;
import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.scene.control.MenuButton;
import javafx.scene.control.TableRow;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.image.ImageView;
import javafx.scene.input.DragEvent;
import javafx.scene.input.Dragboard;
import javafx.scene.input.MouseEvent;
import javafx.scene.input.TransferMode;
import javafx.scene.layout.StackPane;
import javafx.scene.text.Text;

import main.SqliteConnection;

/**
 * FXML Controller class
 *
 */
public class LagnaPageController implements Initializable {
    @FXML
    private StackPane stackPane;
    @FXML
    private TableView<ModelLagnaTable> lagnaTable;
    
    /**
     * null together with draggingIndex -1 means no row is being dragged.
     */
    private ModelLagnaTable draggingItem = null;
    private int draggingIndex = -1;
    private ImageView dragProxy = null;

    /**
     * Validates the insert dialog fields and inserts a new lagna if its id is not taken.
     */
    private void _lambda$lagnaInsertHandeller$15(
            TextField inputName,
            TextField inputMaqr,
            MenuButton inputSaf,
            TextField inputId, TextField inputTotal, 
            Connection conn, JFXDialog dialog, ActionEvent e){
        String name = inputName.getText().trim(); //name of lagna
        String maqr = inputMaqr.getText().trim(); // name of maqr assigned to lagna
        String saf = inputSaf.getText().trim();// number of saf assigned to lagna
        // The id and total must be non-empty strings of digits only, and saf must be non-empty and
        // differ from that one menu label.
        if (
                name != null && !name.isEmpty() && 
                maqr != null && !maqr.isEmpty() && 
                saf != null && !saf.isEmpty() && !saf.equals("الكل") && 
                inputId.getText().trim() != null && !inputId.getText().trim().isEmpty() && inputId.getText().trim().matches("[0-9]*") &&
                inputTotal.getText().trim() != null && !inputTotal.getText().trim().isEmpty() && inputTotal.getText().trim().matches("[0-9]*")
                ) {
            // Both fields are known to be all digits here, but a value too large for int still
            // throws NumberFormatException.
            int numLagna = Integer.valueOf(inputId.getText().trim());
            int total = Integer.valueOf(inputTotal.getText().trim());
            try{
                String sql = "SELECT lagna_id FROM lagna WHERE lagna_id = ?;";
                PreparedStatement pstmt = conn.prepareStatement(sql);
                pstmt.setInt(1, numLagna);
                ResultSet rs = pstmt.executeQuery();
                // isBeforeFirst is true only when the query returned a row, meaning the id is
                // already used.
                if (rs.isBeforeFirst()) {
                    rs.close();
                    pstmt.close();
                    // The caller's connection is closed here, while the insert dialog stays open
                    // for another try.
                    conn.close();
                    Text dilogHeading2 = new Text("رسالة تنبيه !!");
                    Text dilogMsg = new Text(" رقم اللجنة موجود يجب كتابة رقم لجنة اخر !");
                    JFXDialogLayout dialogContent2 = new JFXDialogLayout();
                    dialogContent2.setHeading(dilogHeading2);
                    dialogContent2.setBody(dilogMsg);
                    dialogContent2.getStyleClass().add("dilogContent");
                    JFXButton close = new JFXButton("اغلاق");
                    close.setButtonType(JFXButton.ButtonType.RAISED);
                    dialogContent2.setActions(close, new Label("      "));
                    JFXDialog dialog2 = new JFXDialog(stackPane, dialogContent2, JFXDialog.DialogTransition.CENTER);
                    close.setOnAction(ev -> _lambda$null$13(dialog2, ev));
                    dialog2.show();
                    return;
                }
                try {
                    sql = "INSERT INTO lagna(lagna_id, lagna_name, maqr, saf, faselStudents) VALUES(?,?,?,?,?);";
                    pstmt = conn.prepareStatement(sql);
                    pstmt.setInt(1, numLagna);
                    pstmt.setString(2, name);
                    pstmt.setString(3, maqr);
                    pstmt.setString(4, saf);
                    pstmt.setInt(5, total);
                    pstmt.executeUpdate();
                    pstmt.close();
                    // The refresh opens its own connection because conn is closed just below,
                    // before this runs.
                    Platform.runLater(() -> {
                        try (Connection updateConn = SqliteConnection.connect()) {
                            showTableView(updateConn); // refresh table view from db
                            lagnaTable.refresh();
                        } catch (SQLException ex) {
                            ex.printStackTrace();
                        }
                    });
                    // This must run before conn.close() because it is given the same connection.
                    fasel_studentRecent(conn);
                    conn.close();
                    dialog.close();
                } catch (SQLException ex) {
                    System.out.println(ex.getMessage());
                }
            }catch(SQLException ex){}
        }else{
                    Text dilogHeading2 = new Text("رسالة تنبيه !!");
                    Text dilogMsg = new Text(" ادخلت قيمة غير صحيحة في احد الحقول !");
                    JFXDialogLayout dialogContent2 = new JFXDialogLayout();
                    dialogContent2.setHeading(dilogHeading2);
                    dialogContent2.setBody(dilogMsg);
                    dialogContent2.getStyleClass().add("dilogContent");
                    JFXButton close = new JFXButton("اغلاق");
                    close.setButtonType(JFXButton.ButtonType.RAISED);
                    dialogContent2.setActions(close, new Label("      "));
                    JFXDialog dialog2 = new JFXDialog(stackPane, dialogContent2, JFXDialog.DialogTransition.CENTER);
                    close.setOnAction(ev -> _lambda$null$14(dialog2, ev));
                    dialog2.show();
        }
    }
    private static void _lambda$null$14(JFXDialog dialog2, ActionEvent ev) {
        dialog2.close();
    }
    private static void _lambda$null$13(JFXDialog dialog2, ActionEvent ev) {
        dialog2.close();
    }
    private static void _lambda$lagnaInsertHandeller$11(MenuButton inputSaf, ActionEvent e) {
         inputSaf.setText("انتساب");
    }
    private static void _lambda$lagnaInsertHandeller$10(MenuButton inputSaf, String safName, ActionEvent e) {
         inputSaf.setText(safName);
    }
    private static void _lambda$lagnaInsertHandeller$9(TextField inputTotal, ActionEvent e) {
         // Text that is not a plain integer throws NumberFormatException.
         int temp = Integer.valueOf(inputTotal.getText());
        // Decrementing stops at 0, so the total never goes negative from this button.
        if (temp > 0) {
            temp--;
            inputTotal.setText(temp + "");
        }
    }
    private static void _lambda$lagnaInsertHandeller$8(TextField inputTotal, ActionEvent e) {
         int temp = Integer.valueOf(inputTotal.getText());
        temp++;
        inputTotal.setText(temp + "");
    }
   private void _lambda$initialize$7(DragEvent e) {
        boolean ok = false;
        try {
            Dragboard db = e.getDragboard();
            if (db.hasString() && draggingItem != null) {
                ObservableList<ModelLagnaTable> items =
                        lagnaTable.getItems();

                if (draggingIndex >= 0 && draggingIndex < items.size()) {
                    // move the dragged row to the end of the table
                    ModelLagnaTable dragged =
                            items.remove(draggingIndex);

                    // The dragged row always goes to the end, wherever it is dropped. For example,
                    // ids [3,5,7] with row 5 dragged give the order [3,7,5].
                    items.add(dragged);
                    // -----------------------------------------
                    // 1. Get current visual order DB IDs
                    // -----------------------------------------

                    List<Integer> currentIds
                            = items.stream()
                                    .map(ModelLagnaTable::getId)
                                    .collect(Collectors.toList());

                    // -----------------------------------------
                    // 2. Avoid unique collisions
                    //    Temporarily shift IDs far away
                    // -----------------------------------------
                    String inList
                            = currentIds.stream()
                                    .map(String::valueOf)
                                    .collect(Collectors.joining(","));

                    // Adding 1000 to every listed id first keeps the renumbering below from
                    // hitting the unique lagna_id while some rows still hold their old ids. This
                    // only works while no listed id plus 1000 is already an id in the table.
                    String bump
                            = "UPDATE lagna "
                            + "SET lagna_id = lagna_id + 1000 "
                            + "WHERE lagna_id IN (" + inList + ");";

                    // -----------------------------------------
                    // 3. Build CASE update
                    // -----------------------------------------
                    StringBuilder setIds
                            = new StringBuilder(
                                    "UPDATE lagna "
                                    + "SET lagna_id = CASE lagna_id ");

                    // Maps each bumped id to its new 1-based position. For [3,7,5] this gives WHEN
                    // 1003 THEN 1, WHEN 1007 THEN 2, WHEN 1005 THEN 3.
                    for (int i = 0; i < currentIds.size(); i++) {

                        int oldIdTemp
                                = currentIds.get(i) + 1000;

                        setIds.append("WHEN ")
                                .append(oldIdTemp)
                                .append(" THEN ")
                                .append(i + 1)
                                .append(" ");
                    }

                    // The CASE has no ELSE and the UPDATE has no WHERE, so any row in lagna that
                    // is not in items gets NULL. Every row in the table must therefore be listed
                    // in items.
                    setIds.append("END;");

                    // -----------------------------------------
                    // 4. Update names
                    // -----------------------------------------

                    String[] lagna_name = {"start",
                        "اللجنة الأولى", //1
                        "اللجنة الثانية", //2
                        "اللجنة الثالثة", //3
                        "اللجنة الرابعة", //4
                        "اللجنة الخامسة", //5
                        "اللجنة السادسة", //6
                        "اللجنة السابعة", //7
                        "اللجنة الثامنة", //8
                        "اللجنة التاسعة", //9
                        "اللجنة العاشرة", //10
                        "اللجنة الحادية عشر", //11
                        "اللجنة الثانية عشر", //12
                        "اللجنة الثالثة عشر", //13
                        "اللجنة الرابعة عشر", //14
                        "اللجنة الخامسة عشر", //15
                        "اللجنة السادسة عشر", //16
                        "اللجنة السابعة عشر", //17
                        "اللجنة الثامنة عشر", //18
                        "اللجنة التاسعة عشر", //19
                        "اللجنة العشرون", //20
                        "اللجنة الحادية والعشرون", //21
                        "اللجنة الثانية والعشرون", //22
                        "اللجنة الثالثة والعشرون", //23
                        "اللجنة الرابعة والعشرون",//24
                        "اللجنة الخامسة والعشرون", //25
                        "اللجنة السادسة والعشرون", //26
                        "اللجنة السابعة والعشرون", //27
                        "اللجنة الثامنة والعشرون", //28
                        "اللجنة التاسعة والعشرون", //29
                        "اللجنة الثلاثون", //30
                        "اللجنة الحادية والثلاثون", //31
                        "اللجنة الثانية والثلاثون", //32
                        "اللجنة الثالثة والثلاثون", //33
                        "اللجنة الرابعة والثلاثون", //34
                        "اللجنة الخامسة والثلاثون", //35
                        "اللجنة السادسة والثلاثون", //36
                        "اللجنة السابعة والثلاثون", //37
                        "اللجنة الثامنة والثلاثون", //38
                        "اللجنة التاسعة والثلاثون", //39
                        "اللجنة الاربعون",//40
                        "اللجنة الحادية والاربعون",//41
                        "اللجنة الثانية والاربعون",//42
                        "اللجنة الثالثة والاربعون",//43
                        "اللجنة الرابعة والاربعون",//44
                        "اللجنة الخامسة والاربعون",//45
                        "اللجنة السادسة والاربعون",//46
                        "اللجنة السابعة والاربعون",//47
                        "اللجنة الثامنة والاربعون",//48
                        "اللجنة التاسعة والاربعون",//49
                        "اللجنة الخمسون"}; //50
                    // Index 0 of lagna_name is a placeholder so that the index equals the new id.
                    // Only ids 1 to 50 have a name, so more than 50 rows throws
                    // ArrayIndexOutOfBoundsException here and again in the model update.
                    StringBuilder setNames
                            = new StringBuilder(
                                    "UPDATE lagna "
                                    + "SET lagna_name = CASE lagna_id ");

                    for (int i = 0; i < items.size(); i++) {

                        int newId = i + 1;

                        setNames.append("WHEN ")
                                .append(newId)
                                .append(" THEN '")
                                .append(lagna_name[newId])
                                .append("' ");
                    }

                    setNames.append("END;");

                    // -----------------------------------------
                    // 5. Execute transaction
                    // -----------------------------------------
                    try (Connection c = SqliteConnection.connect();
                            Statement st = c.createStatement()) {

                        // The bump, the renumbering and the renaming commit together. Without a
                        // commit, none of the three is applied.
                        c.setAutoCommit(false);

                        st.executeUpdate(bump);

                        st.executeUpdate(setIds.toString());

                        st.executeUpdate(setNames.toString());

                        c.commit();

                    } catch (SQLException ex) {
                        ex.printStackTrace();
                    }

                    // -----------------------------------------
                    // 6. Update UI model
                    // -----------------------------------------
                    for (int i = 0; i < items.size(); i++) {

                        // The model is renumbered the same way as the rows so the table matches
                        // the new ids without a reload.
                        items.get(i).setId(i + 1);
                        items.get(i).setName(lagna_name[i + 1]);
                    }
                    lagnaTable.getSelectionModel().clearSelection();
                    // Selects the moved row, which is now the last one.
                    lagnaTable.getSelectionModel().select(items.size() -1 );
                    lagnaTable.refresh();
                }
                // This is set whenever a row drag was in progress, even when draggingIndex was out
                // of range and nothing moved.
                ok = true;
            }
        } finally {
            // Runs on every exit, including exceptions, so the drag source is always told the
            // result and the proxy image never stays on screen.
            e.setDropCompleted(ok);
            if (dragProxy != null) {
                stackPane.getChildren().remove(dragProxy);
                dragProxy = null;
            }
            e.consume();
        }
    }

    private void _lambda$initialize$6(DragEvent e){
        Dragboard db = e.getDragboard();
        if(db.hasString() && draggingItem != null){
            // MOVE is accepted only while a row drag started by this table is in progress, so
            // drops from outside are refused.
            e.acceptTransferModes(TransferMode.MOVE);
        }
        if(dragProxy != null){
            Point2D p = stackPane.sceneToLocal(e.getSceneX(), e.getSceneY());
            
            Bounds tableB =  stackPane.sceneToLocal(lagnaTable.localToScene(lagnaTable.getLayoutBounds()));
            
            // center the proxy on the cursor, kept inside the table bounds
            double px = p.getX() - (dragProxy.getImage().getWidth() / 2);
            double py = p.getY() - (dragProxy.getImage().getHeight() / 2);
            
            // Clamps the proxy so it stays fully inside the table. For example, a 200-wide image
            // with the cursor at x 50 gives px -50, which is clamped to the table's minX.
            px = Math.max(tableB.getMinX(), Math.min(px, tableB.getMaxX()-dragProxy.getImage().getWidth()));
            py = Math.max(tableB.getMinY(), Math.min(py, tableB.getMaxY()-dragProxy.getImage().getHeight()));
            dragProxy.setLayoutX(px);
            dragProxy.setLayoutY(py);
        }
        e.consume();
    }
    private TableRow _lambda$initialize$5(TableView tv) {
        TableRow<ModelLagnaTable> row = new TableRow<>();
        row.setOnDragDetected(ev -> _lambda$null$0(row, (MouseEvent) ev));
        row.setOnDragOver(ev -> _lambda$null$1(row, (DragEvent) ev));
        row.setOnDragExited(ev -> _lambda$null$2(row, (DragEvent) ev));
        row.setOnDragDropped(ev -> _lambda$null$3(row, (DragEvent) ev));
        row.setOnDragDone(ev -> _lambda$null$4(row, (DragEvent) ev));
        return row;
    }
    private void _lambda$null$4(TableRow row, DragEvent event) {
        row.setOpacity(1.0);
        row.getStyleClass().remove("dragging");
          if (dragProxy != null) {
            stackPane.getChildren().remove(dragProxy); // removes image from the screen
            dragProxy = null;
          }
        // Clearing these ends the drag state, so the drop and drag-over checks fail until a new
        // row drag begins.
        draggingItem = null;
        draggingIndex = -1; // reset to normal
        event.consume();
    }
    
}
