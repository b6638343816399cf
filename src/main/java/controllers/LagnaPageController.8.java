package controllers;

import com.jfoenix.controls.JFXButton;
import com.jfoenix.controls.JFXDialog;
import com.jfoenix.controls.JFXDialogLayout;
import com.jfoenix.controls.JFXSpinner;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;

import javafx.application.Platform;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.scene.layout.StackPane;
import javafx.scene.text.Text;

import javax.swing.JOptionPane;

import main.SqliteConnection;

/**
 * Page controller that assigns students to committees (rows of the lagna table) by writing
 * student.lagnaID. The mode is picked by distribute_seat_check. Before anything is written, seat
 * totals per saf slot must equal the matching student counts.
 */
public class LagnaPageController implements Initializable {
    @FXML
    private StackPane stackPane;
    
    @FXML
    private JFXButton lagnaInsertButton;
    
    @FXML
    private JFXButton lagnaEditButton;
    
    @FXML
    private JFXButton lagnaDeleteButton;
    
    @FXML
    private JFXButton lagnaDistributeButton;
    
    @FXML
    private JFXSpinner loadingSpinner;
    
    /**
     * Selects the distribution mode: "YES-F", "YES-S" or "YES-L". It must be non-null when the
     * handler runs, or the equals call throws. Any other value makes the handler do nothing.
     */
    private String distribute_seat_check;

    /**
     * Runs one distribution pass in the current mode. It compares student counts with committee
     * seat totals, and on a full match writes lagnaID for every student it places and records the
     * mode in code.distribute_lagna_check.
     */
    @FXML
    private void lagnaDistributeHandeller(ActionEvent event) {

        // The database work runs on a new thread, so the handler returns at once. The four buttons
        // stay disabled until the pass ends, which keeps a second pass from starting meanwhile.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // This mode places each fasel of a saf into the committee at the same position,
                // then spreads the students who did not fit.
                if(distribute_seat_check.equals("YES-F")){
                    lagnaInsertButton.setDisable(true);
                    lagnaEditButton.setDisable(true);
                    lagnaDeleteButton.setDisable(true);
                    lagnaDistributeButton.setDisable(true);
                    loadingSpinner.setVisible(true);
                    try{
                        Connection conn = SqliteConnection.connect();
                        // Without a connection the process exits with status 1 after the message,
                        // before any query runs.
                        if (conn == null){
                            JOptionPane.showMessageDialog(null,"will exit now!!");
                            System.exit(1);
                        }
                        String sql, safNameTitle1="", safNameTitle2="", safNameTitle3="", safNameTitle4="";
                        int safTotalStudent1=0, safTotalStudent2=0, safTotalStudent3=0, safTotalStudent4=0, student_intesab=0;
                        PreparedStatement pstmt;
                        ResultSet rs;
                        
                        sql = "SELECT saf_name FROM saf ORDER BY saf_id ASC;";
                        pstmt = conn.prepareStatement(sql);
                        rs = pstmt.executeQuery();
                        while (rs.next()){
                            // Each saf name maps to one of four slots. Three names share each of
                            // slots 1 to 3, and only one name is slot 4. A name matching no slot
                            // is ignored by every chain. Rows come in saf_id ascending order and
                            // each match overwrites the slot, so if several names of one slot
                            // exist, the one with the highest saf_id decides the slot's title and
                            // total.
                            String thisName = rs.getString("saf_name");

                            //////////////////////////// add fiels names
                            if(thisName.equals("الثالث الابتدائي") || thisName.equals("الأول المتوسط") || thisName.equals("الأول الثانوي"))
                                safNameTitle1 = thisName;
                            else if(thisName.equals("الرابع الابتدائي") || thisName.equals("الثاني المتوسط") || thisName.equals("الثاني الثانوي"))
                                safNameTitle2 = thisName;
                            else if(thisName.equals("الخامس الابتدائي") || thisName.equals("الثالث المتوسط") || thisName.equals("الثالث الثانوي"))
                                safNameTitle3 = thisName;
                            else if(thisName.equals("السادس الابتدائي"))
                                safNameTitle4 = thisName;

                            // Only students whose status equals the first status value are counted
                            // here. Students with the other status value are counted separately
                            // below.
                            String sql2 = "SELECT COUNT(*) AS totalStudent FROM student WHERE status = ? AND alsaf = ?;";
                            PreparedStatement pstmt2 = conn.prepareStatement(sql2);
                            pstmt2.setString(1, "انتظام");
                            pstmt2.setString(2, thisName);
                            ResultSet rs2 = pstmt2.executeQuery();
                            // COUNT(*) always returns exactly one row, so this branch is always
                            // taken.
                            if (rs2.next()){
                                if(thisName.equals("الثالث الابتدائي") || thisName.equals("الأول المتوسط") || thisName.equals("الأول الثانوي"))
                                    safTotalStudent1 = rs2.getInt("totalStudent");
                                else if(thisName.equals("الرابع الابتدائي") || thisName.equals("الثاني المتوسط") || thisName.equals("الثاني الثانوي"))
                                    safTotalStudent2 = rs2.getInt("totalStudent");
                                else if(thisName.equals("الخامس الابتدائي") || thisName.equals("الثالث المتوسط") || thisName.equals("الثالث الثانوي"))
                                    safTotalStudent3 = rs2.getInt("totalStudent");
                                else if(thisName.equals("السادس الابتدائي"))
                                    safTotalStudent4 = rs2.getInt("totalStudent");
                            }

                            rs2.close();
                            pstmt2.close();
                        }
                        rs.close();
                        pstmt.close();

                        ////////////// count intesab
                        sql = "SELECT COUNT(*) AS StudentIntesab FROM student WHERE status = ?;";
                        // Counts students with this status across all saf values. Their committees
                        // are the lagna rows whose saf holds the same status value.
                        pstmt = conn.prepareStatement(sql);
                        pstmt.setString(1, "انتساب");
                        rs = pstmt.executeQuery();
                        if (rs.next())
                            student_intesab = rs.getInt("StudentIntesab");
                        rs.close();
                        pstmt.close();

                        ////////////// count total students in lagna
                        int lagnaTotalStudent1=0, lagnaTotalStudent2=0, lagnaTotalStudent3=0, lagnaTotalStudent4=0, lagnaStudent_intesab=0;
                        sql = "SELECT saf_name FROM saf ORDER BY saf_id ASC;";
                        pstmt = conn.prepareStatement(sql);
                        rs = pstmt.executeQuery();
                        while (rs.next()){
                            String thisName = rs.getString("saf_name");

                            String sql2 = "SELECT SUM(faselStudents) AS total_in_lagna FROM lagna WHERE saf = ?;";
                            PreparedStatement pstmt2 = conn.prepareStatement(sql2);
                            pstmt2.setString(1, thisName);
                            ResultSet rs2 = pstmt2.executeQuery();
                            // SUM over no rows gives SQL NULL, and getInt returns 0 for NULL. A
                            // saf with no committee rows therefore totals 0 and matches only if it
                            // has no active students.
                            if (rs2.next()){
                                if(thisName.equals("الثالث الابتدائي") || thisName.equals("الأول المتوسط") || thisName.equals("الأول الثانوي"))
                                    lagnaTotalStudent1 = rs2.getInt("total_in_lagna");
                                else if(thisName.equals("الرابع الابتدائي") || thisName.equals("الثاني المتوسط") || thisName.equals("الثاني الثانوي"))
                                    lagnaTotalStudent2 = rs2.getInt("total_in_lagna");
                                else if(thisName.equals("الخامس الابتدائي") || thisName.equals("الثالث المتوسط") || thisName.equals("الثالث الثانوي"))
                                    lagnaTotalStudent3 = rs2.getInt("total_in_lagna");
                                else if(thisName.equals("السادس الابتدائي"))
                                    lagnaTotalStudent4 = rs2.getInt("total_in_lagna");
                            }

                            rs2.close();
                            pstmt2.close();
                        }
                        rs.close();
                        pstmt.close();

                        ////////////// count intesab in lagna
                        sql = "SELECT SUM(faselStudents) AS StudentIntesab FROM lagna WHERE saf = ?;";
                        pstmt = conn.prepareStatement(sql);
                        pstmt.setString(1, "انتساب");
                        rs = pstmt.executeQuery();
                        // As above, with no committee rows for this status value the total is 0.
                        if (rs.next())
                            lagnaStudent_intesab = rs.getInt("StudentIntesab");
                        rs.close();
                        pstmt.close();

                        // The checks run in slot order 1, 2, 3, 4, then the status count. The
                        // first mismatch shows its warning dialog and nothing is written.
                        // Distribution happens only when all five totals match.
                        if(lagnaTotalStudent1 == safTotalStudent1){
                            if(lagnaTotalStudent2 == safTotalStudent2){
                                if(lagnaTotalStudent3 == safTotalStudent3){
                                    if(lagnaTotalStudent4 == safTotalStudent4){
                                        if(lagnaStudent_intesab == student_intesab){

                                            /////////// get all distinct saf except intesab
                                            List<String> safNames = new ArrayList<>();
                                            // Committee rows for the second status value are left
                                            // out here. Those students are placed afterward from
                                            // their own queue. Every name in safNames comes from
                                            // at least one lagna row.
                                            try (PreparedStatement pstSaf = conn.prepareStatement("SELECT DISTINCT saf FROM lagna WHERE saf != 'انتساب';");
                                                 ResultSet rsSaf = pstSaf.executeQuery()) {
                                                while (rsSaf.next()) safNames.add(rsSaf.getString("saf"));
                                            }

                                            // One UPDATE text is reused for every saf. Each saf
                                            // prepares and closes its own statement below.
                                            String updateSql = "UPDATE student SET lagnaID = ? WHERE id = ?;";

                                            /////////////////// for each saf
                                            for (String safName : safNames) {
                                                /////////// get committees for  a slected saf
                                                List<java.util.AbstractMap.SimpleEntry<Integer,Integer>> committees = new ArrayList<>();
                                                // Committees of this saf in lagna_id order. A
                                                // committee's position in this list is what alfasel
                                                // indexes, and faselStudents is its seat capacity.
                                                try (PreparedStatement pstLag = conn.prepareStatement("SELECT lagna_id, faselStudents FROM lagna WHERE saf = ? ORDER BY lagna_id;")) {
                                                    pstLag.setString(1, safName);
                                                    try (ResultSet rsLag = pstLag.executeQuery()) {
                                                        while (rsLag.next()) committees.add(new java.util.AbstractMap.SimpleEntry<>(rsLag.getInt("lagna_id"), rsLag.getInt("faselStudents")));
                                                    }
                                                }

                                                /////////////// get capacity
                                                int n = committees.size();
                                                // Remaining seats per committee, by position. Both
                                                // the fasel pass and the overflow pass take seats
                                                // from it, so a seat is never given twice.
                                                int[] remCap = new int[n];
                                                for (int i = 0; i < n; i++) remCap[i] = committees.get(i).getValue();

                                                /////////// get students grouped by fasel for this saf
                                                Map<String,List<Integer>> faselGroups = new HashMap<>();
                                                // The ORDER BY seatNum, together with appending to
                                                // the list, keeps each fasel's list in seat order.
                                                // When a fasel does not fit, the students with the
                                                // highest seat numbers are the ones moved to
                                                // overflow.
                                                try (PreparedStatement pstStu = conn.prepareStatement("SELECT id, alfasel FROM student WHERE status = 'انتظام' AND alsaf = ? ORDER BY seatNum ASC;")) {
                                                    pstStu.setString(1, safName);
                                                    try (ResultSet rsStu = pstStu.executeQuery()) {
                                                        while (rsStu.next()) {
                                                            String f = rsStu.getString("alfasel");
                                                            faselGroups.computeIfAbsent(f, k -> new ArrayList<>()).add(rsStu.getInt("id"));
                                                        }
                                                    }
                                                }

                                                /////////////// the overflow are stored are here
                                                List<Integer> overflow = new ArrayList<>();

                                                //////////////// prepare update statement for this saf
                                                try (PreparedStatement pstUpd = conn.prepareStatement(updateSql)) 
                                                {
                                                    /////////// go for each fasel and assign to thier commit
                                                    List<String> faselOrder = new ArrayList<>(faselGroups.keySet());
                                                    // Fasel keys are sorted numerically so "10" follows
                                                    // "9". For example, {"1","10","2"} becomes 1, 2, 10.
                                                    // HashMap key order is otherwise unspecified. Every
                                                    // alfasel value must be a non-null integer string,
                                                    // or Integer.valueOf throws NumberFormatException.
                                                    Collections.sort(faselOrder, Comparator.comparingInt(Integer::valueOf));
                                                    for (String fasel : faselOrder) {
                                                        List<Integer> studs = faselGroups.get(fasel);
                                                        if (studs == null) continue;

                                                        ////////// determine committee index (alfasel values are 1-based => convert to index)
                                                        int idxCommittee = Integer.parseInt(fasel) - 1;
                                                        // alfasel is 1-based, so fasel "1" maps to the first
                                                        // committee of this saf. An out-of-range value is
                                                        // clamped rather than rejected. With n = 3, fasel
                                                        // "5" gives 4 and goes to index 2, and fasel "0"
                                                        // gives -1 and goes to index 0. n is at least 1 here
                                                        // because safName came from a lagna row, so n - 1 is
                                                        // never negative.
                                                        if (idxCommittee < 0 || idxCommittee >= n) idxCommittee = Math.min(Math.max(idxCommittee, 0), n - 1);

                                                        // The capacity read here is what is left. It can
                                                        // already be reduced when an earlier fasel was
                                                        // clamped onto the same committee.
                                                        int capacity = remCap[idxCommittee];
                                                        // Example: 25 seats left and 30 students in the
                                                        // fasel gives fillCount 25. The other 5 students go
                                                        // to overflow.
                                                        int fillCount = Math.min(capacity, studs.size());
                                                        for (int i = 0; i < fillCount; i++) {
                                                            int committeeId = committees.get(idxCommittee).getKey();
                                                            pstUpd.setInt(1, committeeId);
                                                            pstUpd.setInt(2, studs.get(i));
                                                            pstUpd.addBatch();
                                                        }
                                                        // After this line the committee has 0 seats left
                                                        // whenever the fasel overflowed. The overflow pass
                                                        // then skips that committee.
                                                        remCap[idxCommittee] -= fillCount;

                                                        ////////// for the overflow save it inside of the list
                                                        for (int i = fillCount; i < studs.size(); i++) overflow.add(studs.get(i));
                                                    }

                                                    /////// for the orverflow iterate over committees and fill remaining capacity
                                                    Iterator<Integer> it = overflow.iterator();
                                                    // Overflow students fill leftover seats committee by
                                                    // committee in lagna_id order, first committee
                                                    // first. Overflow holds fasels in ascending order
                                                    // and each fasel in seat order, so students of lower
                                                    // fasels are seated first. Once no committee has
                                                    // seats left, the remaining overflow students get no
                                                    // update in this pass.
                                                    for (int i = 0; i < n && it.hasNext(); i++) {
                                                        int lagnaId = committees.get(i).getKey();
                                                        while (remCap[i] > 0 && it.hasNext()) {
                                                            pstUpd.setInt(1, lagnaId);
                                                            pstUpd.setInt(2, it.next());
                                                            pstUpd.addBatch();
                                                            remCap[i]--;
                                                        }
                                                    }

                                                    // One batch per saf. Both the fasel assignments and
                                                    // the overflow assignments for this saf run here
                                                    // together.
                                                    pstUpd.executeBatch();
                                                }
                                            }

                                            // Students with the second status value from every
                                            // saf, ordered by seatNum. Queue order is the order in
                                            // which they are seated.
                                            Queue<Integer> intesabQueue = new LinkedList<Integer>();
                                            try (PreparedStatement pstI = conn.prepareStatement("SELECT id FROM student WHERE status = 'انتساب' ORDER BY seatNum ASC"); ResultSet rsI = pstI.executeQuery()) {
                                                while (rsI.next()) intesabQueue.add(rsI.getInt("id"));
                                            }
                                            // Committees for these students, in lagna_id order,
                                            // each with its faselStudents as capacity.
                                            List<java.util.AbstractMap.SimpleEntry<Integer,Integer>> intesabComms = new ArrayList<>();
                                            try (PreparedStatement pstC = conn.prepareStatement("SELECT lagna_id, faselStudents FROM lagna WHERE saf = 'انتساب' ORDER BY lagna_id")) {
                                                try (ResultSet rsC = pstC.executeQuery()) {
                                                    while (rsC.next()) intesabComms.add(new java.util.AbstractMap.SimpleEntry<>(rsC.getInt("lagna_id"), rsC.getInt("faselStudents")));
                                                }
                                            }
                                            // assign in batch
                                            String updatedSql = "UPDATE student SET lagnaID = ? WHERE id = ?;";
                                            try (PreparedStatement pstUpd = conn.prepareStatement(updatedSql)) {
                                                // Committees are filled in order until each is full
                                                // or the queue is empty. Example: capacities 20 and
                                                // 15 with 30 students gives 20 to the first and 10
                                                // to the second, then the loop breaks. Students
                                                // beyond the total capacity get no update in this
                                                // pass.
                                                for (java.util.AbstractMap.SimpleEntry<Integer,Integer> entry : intesabComms) {
                                                    int lagnaId = entry.getKey();
                                                    int capacity = entry.getValue();
                                                    for (int c = 0; c < capacity && !intesabQueue.isEmpty(); c++) {
                                                        int studentId = intesabQueue.poll();
                                                        pstUpd.setInt(1, lagnaId);
                                                        pstUpd.setInt(2, studentId);
                                                        pstUpd.addBatch();
                                                    }
                                                    if (intesabQueue.isEmpty()) break;
                                                }
                                                pstUpd.executeBatch();
                                            }
                                            ////////////// distribution ended

                                            sql = "UPDATE code SET distribute_lagna_check = ?;";
                                            // The mode tag is written only after both batches have
                                            // executed, and to every row of code because there is
                                            // no WHERE clause. The mismatch paths never reach this
                                            // point.
                                            pstmt = conn.prepareStatement(sql);
                                            pstmt.setString(1, "YES-F");
                                            pstmt.executeUpdate();
                                            pstmt.close();

                                            Text dilogHeading = new Text("رسالة تأكيد ..");
                                            Text dilogMsg = new Text("تم توزيع جميع اللجان المسجلة ..");
                                            JFXDialogLayout dialogContent = new JFXDialogLayout ();
                                            dialogContent.setHeading(dilogHeading);
                                            dialogContent.setBody(dilogMsg);
                                            dialogContent.getStyleClass().add("dilogContent");
                                            JFXButton close = new JFXButton("اغلاق");
                                            close.setButtonType(JFXButton.ButtonType.RAISED);
                                            dialogContent.setActions(close, new Label("      "));
                                            JFXDialog dialog = new JFXDialog(stackPane, dialogContent, JFXDialog.DialogTransition.CENTER);
                                            close.setOnAction(ev -> dialog.close());
                                            // dialog.show() runs through Platform.runLater, so the
                                            // dialog appears on the JavaFX application thread.
                                            Platform.runLater(new Runnable() {
                                                @Override
                                                public void run() {
                                                    dialog.show();
                                                }
                                            });

                                        }else{

                                            Text dilogHeading = new Text("رسالة تنبيه !!");
                                            Text dilogMsg = new Text("العدد في الانتساب مختلف !!");
                                            JFXDialogLayout dialogContent = new JFXDialogLayout ();
                                            dialogContent.setHeading(dilogHeading);
                                            dialogContent.setBody(dilogMsg);
                                            dialogContent.getStyleClass().add("dilogContent");
                                            JFXButton close = new JFXButton("اغلاق");
                                            close.setButtonType(JFXButton.ButtonType.RAISED);
                                            dialogContent.setActions(close, new Label("      "));
                                            JFXDialog dialog = new JFXDialog(stackPane, dialogContent, JFXDialog.DialogTransition.CENTER);
                                            close.setOnAction(ev -> dialog.close());
                                            Platform.runLater(new Runnable() {
                                                @Override
                                                public void run() {
                                                    dialog.show();
                                                }
                                            });

                                        }

                                    }else{

                                        Text dilogHeading = new Text("رسالة تنبيه !!");
                                        Text dilogMsg = new Text(" العدد مختلف في الصف " + safNameTitle4 + " !");
                                        JFXDialogLayout dialogContent = new JFXDialogLayout ();
                                        dialogContent.setHeading(dilogHeading);
                                        dialogContent.setBody(dilogMsg);
                                        dialogContent.getStyleClass().add("dilogContent");
                                        JFXButton close = new JFXButton("اغلاق");
                                        close.setButtonType(JFXButton.ButtonType.RAISED);
                                        dialogContent.setActions(close, new Label("      "));
                                        JFXDialog dialog = new JFXDialog(stackPane, dialogContent, JFXDialog.DialogTransition.CENTER);
                                        close.setOnAction(ev -> dialog.close());
                                        Platform.runLater(new Runnable() {
                                            @Override
                                            public void run() {
                                                dialog.show();
                                            }
                                        });

                                    }

                                }else{

                                    Text dilogHeading = new Text("رسالة تنبيه !!");
                                    Text dilogMsg = new Text(" العدد مختلف في الصف " + safNameTitle3 + " !");
                                    JFXDialogLayout dialogContent = new JFXDialogLayout ();
                                    dialogContent.setHeading(dilogHeading);
                                    dialogContent.setBody(dilogMsg);
                                    dialogContent.getStyleClass().add("dilogContent");
                                    JFXButton close = new JFXButton("اغلاق");
                                    close.setButtonType(JFXButton.ButtonType.RAISED);
                                    dialogContent.setActions(close, new Label("      "));
                                    JFXDialog dialog = new JFXDialog(stackPane, dialogContent, JFXDialog.DialogTransition.CENTER);
                                    close.setOnAction(ev -> dialog.close());
                                    Platform.runLater(new Runnable() {
                                        @Override
                                        public void run() {
                                            dialog.show();
                                        }
                                    });

                                }

                            }else{

                                Text dilogHeading = new Text("رسالة تنبيه !!");
                                Text dilogMsg = new Text(" العدد مختلف في الصف " + safNameTitle2 + " !");
                                JFXDialogLayout dialogContent = new JFXDialogLayout ();
                                dialogContent.setHeading(dilogHeading);
                                dialogContent.setBody(dilogMsg);
                                dialogContent.getStyleClass().add("dilogContent");
                                JFXButton close = new JFXButton("اغلاق");
                                close.setButtonType(JFXButton.ButtonType.RAISED);
                                dialogContent.setActions(close, new Label("      "));
                                JFXDialog dialog = new JFXDialog(stackPane, dialogContent, JFXDialog.DialogTransition.CENTER);
                                close.setOnAction(ev -> dialog.close());
                                Platform.runLater(new Runnable() {
                                    @Override
                                    public void run() {
                                        dialog.show();
                                    }
                                });

                            }

                        }else{

                            Text dilogHeading = new Text("رسالة تنبيه !!");
                            Text dilogMsg = new Text(" العدد مختلف في الصف " + safNameTitle1 + " !");
                            JFXDialogLayout dialogContent = new JFXDialogLayout ();
                            dialogContent.setHeading(dilogHeading);
                            dialogContent.setBody(dilogMsg);
                            dialogContent.getStyleClass().add("dilogContent");
                            JFXButton close = new JFXButton("اغلاق");
                            close.setButtonType(JFXButton.ButtonType.RAISED);
                            dialogContent.setActions(close, new Label("      "));
                            JFXDialog dialog = new JFXDialog(stackPane, dialogContent, JFXDialog.DialogTransition.CENTER);
                            close.setOnAction(ev -> dialog.close());
                            Platform.runLater(new Runnable() {
                                @Override
                                public void run() {
                                    dialog.show();
                                }
                            });

                        }
        
                        conn.close();
                    } catch(SQLException e){   
                        // A SQLException ends the pass with only its message printed. No dialog is
                        // shown.
                        System.out.println(e.getMessage());
                    }
                    // This code sits after the catch block, so the spinner is hidden and the
                    // buttons are re-enabled after a SQLException as well.
                    loadingSpinner.setVisible(false);
                    lagnaInsertButton.setDisable(false);
                    lagnaEditButton.setDisable(false);
                    lagnaDeleteButton.setDisable(false);
                    lagnaDistributeButton.setDisable(false);

                } else if(distribute_seat_check.equals("YES-S")){
                    // This mode fills each saf's committees in order with consecutive slices of
                    // that saf's students ordered by seatNum. alfasel is not used.
                    lagnaInsertButton.setDisable(true);
                    lagnaEditButton.setDisable(true);
                    lagnaDeleteButton.setDisable(true);
                    lagnaDistributeButton.setDisable(true);
                    loadingSpinner.setVisible(true);
                    try{

                        Connection conn = SqliteConnection.connect();
                        if (conn == null){
                            JOptionPane.showMessageDialog(null,"will exit now!!");
                            System.exit(1);
                        }
                        String sql, safNameTitle1="", safNameTitle2="", safNameTitle3="", safNameTitle4="";
                        int safTotalStudent1=0, safTotalStudent2=0, safTotalStudent3=0, safTotalStudent4=0, student_intesab=0;
                        PreparedStatement pstmt;
                        ResultSet rs;
                        
                        sql = "SELECT saf_name FROM saf ORDER BY saf_id ASC;";
                        pstmt = conn.prepareStatement(sql);
                        rs = pstmt.executeQuery();
                        while (rs.next()){
                            String thisName = rs.getString("saf_name");

                            //////////////////////////// add fiels names
                            if(thisName.equals("الثالث الابتدائي") || thisName.equals("الأول المتوسط") || thisName.equals("الأول الثانوي"))
                                safNameTitle1 = thisName;
                            else if(thisName.equals("الرابع الابتدائي") || thisName.equals("الثاني المتوسط") || thisName.equals("الثاني الثانوي"))
                                    safNameTitle2 = thisName;
                            else if(thisName.equals("الخامس الابتدائي") || thisName.equals("الثالث المتوسط") || thisName.equals("الثالث الثانوي"))
                                    safNameTitle3 = thisName;
                            else if(thisName.equals("السادس الابتدائي"))
                                safNameTitle4 = thisName;

                            String sql2 = "SELECT COUNT(*) AS totalStudent FROM student WHERE status = ? AND alsaf = ?;";
                            PreparedStatement pstmt2 = conn.prepareStatement(sql2);
                            pstmt2.setString(1, "انتظام");
                            pstmt2.setString(2, thisName);
                            ResultSet rs2 = pstmt2.executeQuery();
                            if (rs2.next()){
                                if(thisName.equals("الثالث الابتدائي") || thisName.equals("الأول المتوسط") || thisName.equals("الأول الثانوي"))
                                    safTotalStudent1 = rs2.getInt("totalStudent");
                                else if(thisName.equals("الرابع الابتدائي") || thisName.equals("الثاني المتوسط") || thisName.equals("الثاني الثانوي"))
                                    safTotalStudent2 = rs2.getInt("totalStudent");
                                else if(thisName.equals("الخامس الابتدائي") || thisName.equals("الثالث المتوسط") || thisName.equals("الثالث الثانوي"))
                                    safTotalStudent3 = rs2.getInt("totalStudent");
                                else if(thisName.equals("السادس الابتدائي"))
                                    safTotalStudent4 = rs2.getInt("totalStudent");
                            }
                            rs2.close();
                            pstmt2.close();
                        }
                        rs.close();
                        pstmt.close();

                        ////////////// count intesab
                        sql = "SELECT COUNT(*) AS StudentIntesab FROM student WHERE status = ?;";
                        pstmt = conn.prepareStatement(sql);
                        pstmt.setString(1, "انتساب");
                        rs = pstmt.executeQuery();
                        if (rs.next())
                            student_intesab = rs.getInt("StudentIntesab");
                        rs.close();
                        pstmt.close();

                        ////////////// count total students in lagna
                        int lagnaTotalStudent1=0, lagnaTotalStudent2=0, lagnaTotalStudent3=0, lagnaTotalStudent4=0, lagnaStudent_intesab=0;
                        sql = "SELECT saf_name FROM saf ORDER BY saf_id ASC;";
                        pstmt = conn.prepareStatement(sql);
                        rs = pstmt.executeQuery();
                        while (rs.next()){
                            String thisName = rs.getString("saf_name");

                            String sql2 = "SELECT SUM(faselStudents) AS total_in_lagna FROM lagna WHERE saf = ?;";
                            PreparedStatement pstmt2 = conn.prepareStatement(sql2);
                            pstmt2.setString(1, thisName);
                            ResultSet rs2 = pstmt2.executeQuery();
                            if (rs2.next()){
                                if(thisName.equals("الثالث الابتدائي") || thisName.equals("الأول المتوسط") || thisName.equals("الأول الثانوي"))
                                    lagnaTotalStudent1 = rs2.getInt("total_in_lagna");
                                else if(thisName.equals("الرابع الابتدائي") || thisName.equals("الثاني المتوسط") || thisName.equals("الثاني الثانوي"))
                                    lagnaTotalStudent2 = rs2.getInt("total_in_lagna");
                                else if(thisName.equals("الخامس الابتدائي") || thisName.equals("الثالث المتوسط") || thisName.equals("الثالث الثانوي"))
                                    lagnaTotalStudent3 = rs2.getInt("total_in_lagna");
                                else if(thisName.equals("السادس الابتدائي"))
                                    lagnaTotalStudent4 = rs2.getInt("total_in_lagna");
                            }
                            rs2.close();
                            pstmt2.close();
                        }
                        rs.close();
                        pstmt.close();

                        ////////////// count intesab in lagna
                        sql = "SELECT SUM(faselStudents) AS StudentIntesab FROM lagna WHERE saf = ?;";
                        pstmt = conn.prepareStatement(sql);
                        pstmt.setString(1, "انتساب");
                        rs = pstmt.executeQuery();
                        if (rs.next())
                            lagnaStudent_intesab = rs.getInt("StudentIntesab");
                        rs.close();
                        pstmt.close();

                        // The same five checks run in the same order as the first mode. The first
                        // mismatch only shows a warning.
                        if((lagnaTotalStudent1 == safTotalStudent1)){
                            if((lagnaTotalStudent2 == safTotalStudent2)){
                                if((lagnaTotalStudent3 == safTotalStudent3)){
                                    if((lagnaTotalStudent4 == safTotalStudent4)){
                                        if(lagnaStudent_intesab == student_intesab){

                                            /////////// get all distinct saf except intesab
                                            List<String> safNames = new ArrayList<>();
                                            try (PreparedStatement pstSaf = conn.prepareStatement("SELECT DISTINCT saf FROM lagna WHERE saf != 'انتساب';");
                                                 ResultSet rsSaf = pstSaf.executeQuery()) {
                                                while (rsSaf.next()) safNames.add(rsSaf.getString("saf"));
                                            }
                                            /////////////////// for each saf
                                            for (String safName : safNames) {

                                                // start is the running offset into this saf's active
                                                // students and restarts at 0 for each saf. Example:
                                                // committees with faselStudents 30, 25 and 20 in
                                                // lagna_id order get offsets 0, 30 and 55.
                                                int start = 0;
                                                String sql2;
                                                try (PreparedStatement pstLag = conn.prepareStatement("SELECT lagna_id, faselStudents FROM lagna WHERE saf = ? ORDER BY lagna_id;")) {
                                                    pstLag.setString(1, safName);
                                                    try (ResultSet rsLag = pstLag.executeQuery()) {
                                                        while (rsLag.next()) {
                                                            int lagnaID = rsLag.getInt("lagna_id");
                                                            int faselTotal = rsLag.getInt("faselStudents");
                                                            
                                                            // In SQLite, "LIMIT ?, ?" takes the offset first and
                                                            // the row count second.
                                                            sql2 = "SELECT id FROM student WHERE status = 'انتظام' AND alsaf = ? ORDER BY seatNum ASC LIMIT ?, ?;";

                                                            setFaselNum(conn, safName, sql2, start, faselTotal, lagnaID);

                                                            // Advancing by this committee's capacity makes the
                                                            // next committee start right after the current
                                                            // slice, so slices never overlap.
                                                            start += faselTotal;
                                                        }
                                                    }
                                                }
                                            }

                                            Queue<Integer> intesabQueue = new LinkedList<Integer>();
                                            try (PreparedStatement pstI = conn.prepareStatement("SELECT id FROM student WHERE status = 'انتساب' ORDER BY seatNum ASC"); ResultSet rsI = pstI.executeQuery()) {
                                                while (rsI.next()) intesabQueue.add(rsI.getInt("id"));
                                            }
                                            List<java.util.AbstractMap.SimpleEntry<Integer,Integer>> intesabComms = new ArrayList<>();
                                            try (PreparedStatement pstC = conn.prepareStatement("SELECT lagna_id, faselStudents FROM lagna WHERE saf = 'انتساب' ORDER BY lagna_id")) {
                                                try (ResultSet rsC = pstC.executeQuery()) {
                                                    while (rsC.next()) intesabComms.add(new java.util.AbstractMap.SimpleEntry<>(rsC.getInt("lagna_id"), rsC.getInt("faselStudents")));
                                                }
                                            }
                                            // assign in batch
                                            String updateSql = "UPDATE student SET lagnaID = ? WHERE id = ?;";
                                            // Students with the second status value are seated
                                            // exactly as in the first mode.
                                            try (PreparedStatement pstUpd = conn.prepareStatement(updateSql)) {
                                                for (java.util.AbstractMap.SimpleEntry<Integer,Integer> entry : intesabComms) {
                                                    int lagnaId = entry.getKey();
                                                    int capacity = entry.getValue();
                                                    for (int c = 0; c < capacity && !intesabQueue.isEmpty(); c++) {
                                                        int studentId = intesabQueue.poll();
                                                        pstUpd.setInt(1, lagnaId);
                                                        pstUpd.setInt(2, studentId);
                                                        pstUpd.addBatch();
                                                    }
                                                    if (intesabQueue.isEmpty()) break;
                                                }
                                                pstUpd.executeBatch();
                                            }
                                            ////////////// distribution ended

                                            sql = "UPDATE code SET distribute_lagna_check = ?;";
                                            // Records that this mode's distribution ran. The
                                            // mismatch paths never reach this point.
                                            pstmt = conn.prepareStatement(sql);
                                            pstmt.setString(1, "YES-S");
                                            pstmt.executeUpdate();
                                            pstmt.close();

                                            Text dilogHeading = new Text("رسالة تأكيد ..");
                                            Text dilogMsg = new Text("تم توزيع جميع اللجان المسجلة ..");
                                            JFXDialogLayout dialogContent = new JFXDialogLayout ();
                                            dialogContent.setHeading(dilogHeading);
                                            dialogContent.setBody(dilogMsg);
                                            dialogContent.getStyleClass().add("dilogContent");
                                            JFXButton close = new JFXButton("اغلاق");
                                            close.setButtonType(JFXButton.ButtonType.RAISED);
                                            dialogContent.setActions(close, new Label("      "));
                                            JFXDialog dialog = new JFXDialog(stackPane, dialogContent, JFXDialog.DialogTransition.CENTER);
                                            close.setOnAction(ev -> dialog.close());
                                            Platform.runLater(new Runnable() {
                                                @Override
                                                public void run() {
                                                    dialog.show();
                                                }
                                            });

                                        }else{

                                            Text dilogHeading = new Text("رسالة تنبيه !!");
                                            Text dilogMsg = new Text("العدد في الانتساب مختلف !!");
                                            JFXDialogLayout dialogContent = new JFXDialogLayout ();
                                            dialogContent.setHeading(dilogHeading);
                                            dialogContent.setBody(dilogMsg);
                                            dialogContent.getStyleClass().add("dilogContent");
                                            JFXButton close = new JFXButton("اغلاق");
                                            close.setButtonType(JFXButton.ButtonType.RAISED);
                                            dialogContent.setActions(close, new Label("      "));
                                            JFXDialog dialog = new JFXDialog(stackPane, dialogContent, JFXDialog.DialogTransition.CENTER);
                                            close.setOnAction(ev -> dialog.close());
                                            Platform.runLater(new Runnable() {
                                                @Override
                                                public void run() {
                                                    dialog.show();
                                                }
                                            });
                                        }
                                    }else{

                                        Text dilogHeading = new Text("رسالة تنبيه !!");
                                        Text dilogMsg = new Text(" العدد مختلف في الصف " + safNameTitle4 + " !");
                                        JFXDialogLayout dialogContent = new JFXDialogLayout ();
                                        dialogContent.setHeading(dilogHeading);
                                        dialogContent.setBody(dilogMsg);
                                        dialogContent.getStyleClass().add("dilogContent");
                                        JFXButton close = new JFXButton("اغلاق");
                                        close.setButtonType(JFXButton.ButtonType.RAISED);
                                        dialogContent.setActions(close, new Label("      "));
                                        JFXDialog dialog = new JFXDialog(stackPane, dialogContent, JFXDialog.DialogTransition.CENTER);
                                        close.setOnAction(ev -> dialog.close());
                                        Platform.runLater(new Runnable() {
                                            @Override
                                            public void run() {
                                                dialog.show();
                                            }
                                        });

                                    }

                                }else{

                                    Text dilogHeading = new Text("رسالة تنبيه !!");
                                    Text dilogMsg = new Text(" العدد مختلف في الصف " + safNameTitle3 + " !");
                                    JFXDialogLayout dialogContent = new JFXDialogLayout ();
                                    dialogContent.setHeading(dilogHeading);
                                    dialogContent.setBody(dilogMsg);
                                    dialogContent.getStyleClass().add("dilogContent");
                                    JFXButton close = new JFXButton("اغلاق");
                                    close.setButtonType(JFXButton.ButtonType.RAISED);
                                    dialogContent.setActions(close, new Label("      "));
                                    JFXDialog dialog = new JFXDialog(stackPane, dialogContent, JFXDialog.DialogTransition.CENTER);
                                    close.setOnAction(ev -> dialog.close());
                                    Platform.runLater(new Runnable() {
                                        @Override
                                        public void run() {
                                            dialog.show();
                                        }
                                    });

                                }

                            }else{

                                Text dilogHeading = new Text("رسالة تنبيه !!");
                                Text dilogMsg = new Text(" العدد مختلف في الصف " + safNameTitle2 + " !");
                                JFXDialogLayout dialogContent = new JFXDialogLayout ();
                                dialogContent.setHeading(dilogHeading);
                                dialogContent.setBody(dilogMsg);
                                dialogContent.getStyleClass().add("dilogContent");
                                JFXButton close = new JFXButton("اغلاق");
                                close.setButtonType(JFXButton.ButtonType.RAISED);
                                dialogContent.setActions(close, new Label("      "));
                                JFXDialog dialog = new JFXDialog(stackPane, dialogContent, JFXDialog.DialogTransition.CENTER);
                                close.setOnAction(ev -> dialog.close());
                                Platform.runLater(new Runnable() {
                                    @Override
                                    public void run() {
                                        dialog.show();
                                    }
                                });

                            }

                        }else{

                            Text dilogHeading = new Text("رسالة تنبيه !!");
                            Text dilogMsg = new Text(" العدد مختلف في الصف " + safNameTitle1 + " !");
                            JFXDialogLayout dialogContent = new JFXDialogLayout ();
                            dialogContent.setHeading(dilogHeading);
                            dialogContent.setBody(dilogMsg);
                            dialogContent.getStyleClass().add("dilogContent");
                            JFXButton close = new JFXButton("اغلاق");
                            close.setButtonType(JFXButton.ButtonType.RAISED);
                            dialogContent.setActions(close, new Label("      "));
                            JFXDialog dialog = new JFXDialog(stackPane, dialogContent, JFXDialog.DialogTransition.CENTER);
                            close.setOnAction(ev -> dialog.close());
                            Platform.runLater(new Runnable() {
                                @Override
                                public void run() {
                                    dialog.show();
                                }
                            });

                        }
        
                        conn.close();
                    }
                    catch(SQLException e){   
                        System.out.println(e.getMessage());
                    }
                    loadingSpinner.setVisible(false);
                    lagnaInsertButton.setDisable(false);
                    lagnaEditButton.setDisable(false);
                    lagnaDeleteButton.setDisable(false);
                    lagnaDistributeButton.setDisable(false);

                } else if(distribute_seat_check.equals("YES-L")){
                    // This mode reads per-slot seat counts from each committee row. A single
                    // committee can hold students from all four slots.
                    lagnaInsertButton.setDisable(true);
                    lagnaEditButton.setDisable(true);
                    lagnaDeleteButton.setDisable(true);
                    lagnaDistributeButton.setDisable(true);
                    loadingSpinner.setVisible(true);
                    try{

                        Connection conn = SqliteConnection.connect();
                        if (conn == null){
                            JOptionPane.showMessageDialog(null,"will exit now!!");
                            System.exit(1);
                        }
                        String sql, safNameTitle1="", safNameTitle2="", safNameTitle3="", safNameTitle4="";
                        int safTotalStudent1=0, safTotalStudent2=0, safTotalStudent3=0, safTotalStudent4=0;
                        PreparedStatement pstmt;
                        ResultSet rs;
                        
                        sql = "SELECT saf_name FROM saf ORDER BY saf_id ASC;";
                        pstmt = conn.prepareStatement(sql);
                        rs = pstmt.executeQuery();
                        while (rs.next()){
                            
                            String thisName = rs.getString("saf_name");
                            //////////////////////////// add fiels names
                            if(thisName.equals("الثالث الابتدائي") || thisName.equals("الأول المتوسط") || thisName.equals("الأول الثانوي"))
                                safNameTitle1 = thisName;
                            else if(thisName.equals("الرابع الابتدائي") || thisName.equals("الثاني المتوسط") || thisName.equals("الثاني الثانوي"))
                                safNameTitle2 = thisName;
                            else if(thisName.equals("الخامس الابتدائي") || thisName.equals("الثالث المتوسط") || thisName.equals("الثالث الثانوي"))
                                safNameTitle3 = thisName;
                            else if(thisName.equals("السادس الابتدائي"))
                                safNameTitle4 = thisName;

                            // Counts every student in the saf regardless of status, unlike the
                            // other two modes.
                            sql = "SELECT COUNT(*) AS totalStudent FROM student WHERE alsaf = ?;";
                            pstmt = conn.prepareStatement(sql);
                            pstmt.setString(1, thisName);
                            ResultSet rs2 = pstmt.executeQuery();
                            // COUNT(*) always returns one row, so next() is not checked.
                            rs2.next();
                            if(thisName.equals("الثالث الابتدائي") || thisName.equals("الأول المتوسط") || thisName.equals("الأول الثانوي"))
                                safTotalStudent1 = rs2.getInt("totalStudent");
                            else if(thisName.equals("الرابع الابتدائي") || thisName.equals("الثاني المتوسط") || thisName.equals("الثاني الثانوي"))
                                safTotalStudent2 = rs2.getInt("totalStudent");
                            else if(thisName.equals("الخامس الابتدائي") || thisName.equals("الثالث المتوسط") || thisName.equals("الثالث الثانوي"))
                                safTotalStudent3 = rs2.getInt("totalStudent");
                            else if(thisName.equals("السادس الابتدائي"))
                                safTotalStudent4 = rs2.getInt("totalStudent");

                        }
                        rs.close();
                        pstmt.close();

                        int lagnaTotalStudent1=0, lagnaTotalStudent2=0, lagnaTotalStudent3=0, lagnaTotalStudent4=0;
                        // Sums each slot column over every committee row, with no saf filter. If
                        // the table is empty, SUM gives NULL and getInt gives 0.
                        sql = "SELECT SUM(lagnaFirstSaf) AS total1, SUM(lagnaSecondSaf) AS total2, SUM(lagnaThirdSaf) AS total3, SUM(lagnaFourthSaf) AS total4 FROM lagna;";
                        pstmt = conn.prepareStatement(sql);
                        rs = pstmt.executeQuery();

                        if (rs.next()){
                            lagnaTotalStudent1 = rs.getInt("total1");
                            lagnaTotalStudent2 = rs.getInt("total2");
                            lagnaTotalStudent3 = rs.getInt("total3");
                            lagnaTotalStudent4 = rs.getInt("total4");
                        }

                        rs.close();
                        pstmt.close();

                        if((lagnaTotalStudent1 == safTotalStudent1)){
                            if((lagnaTotalStudent2 == safTotalStudent2)){
                                if((lagnaTotalStudent3 == safTotalStudent3)){
                                    // This mode has no separate check or placement for the second
                                    // status value.
                                    if((lagnaTotalStudent4 == safTotalStudent4)){

                                            // SELECT * is used because the loop reads the four
                                            // per-slot columns from the current committee row.
                                            sql= "SELECT * FROM lagna ORDER BY lagna_id ASC;";
                                            pstmt = conn.prepareStatement(sql);
                                            rs = pstmt.executeQuery();

                                            // One running offset per slot. Names that share a slot
                                            // also share its offset and its column. Example: two
                                            // committee rows with lagnaFirstSaf 10 and 12 take
                                            // slot-1 students at offset 0 (10 students), then at
                                            // offset 10 (12 students).
                                            int start1 = 0, start2 = 0, start3 = 0, start4 = 0;

                                            while (rs.next()) {
                                                String sql2;
                                                ResultSet rs2;

                                                int lagna_id = rs.getInt("lagna_id");

                                                // The saf list is re-read for every committee row,
                                                // so each committee passes every present slot name
                                                // with that slot's current offset.
                                                sql = "SELECT saf_name FROM saf ORDER BY saf_id ASC;";
                                                pstmt = conn.prepareStatement(sql);
                                                rs2 = pstmt.executeQuery();
                                                while(rs2.next()) {
                                                    String thisName = rs2.getString("saf_name");

                                                    int studentNum1, studentNum2, studentNum3, studentNum4;
                                                    String sql1, sql3, sql4;

                                                    //////////////////////////// add fiels names
                                                    if(thisName.equals("الثالث الابتدائي") || thisName.equals("الأول المتوسط") || thisName.equals("الأول الثانوي")) {
                                                        
                                                        // The count comes from the outer committee row, not
                                                        // from rs2.
                                                        studentNum1 = rs.getInt("lagnaFirstSaf");
                                                        sql1 = "SELECT id FROM Student WHERE alsaf = ? ORDER BY seatNum ASC limit ?, ?;";
                                                        setLagnaNum(conn, sql1, thisName, start1, studentNum1, lagna_id);
                                                    }
                                                    else if(thisName.equals("الرابع الابتدائي") || thisName.equals("الثاني المتوسط") || thisName.equals("الثاني الثانوي")) {
                                                        
                                                        studentNum2 = rs.getInt("lagnaSecondSaf");
                                                        sql2 = "SELECT id FROM Student WHERE alsaf = ? ORDER BY seatNum ASC limit ?, ?;";
                                                        setLagnaNum(conn, sql2, thisName, start2, studentNum2, lagna_id);
                                                    }
                                                    else if(thisName.equals("الخامس الابتدائي") || thisName.equals("الثالث المتوسط") || thisName.equals("الثالث الثانوي")) {
                                                        
                                                        studentNum3 = rs.getInt("lagnaThirdSaf");
                                                        sql3 = "SELECT id FROM Student WHERE alsaf = ? ORDER BY seatNum ASC limit ?, ?;";
                                                        setLagnaNum(conn, sql3, thisName, start3, studentNum3, lagna_id);
                                                    }
                                                    else if(thisName.equals("السادس الابتدائي")) {
                                                        
                                                        studentNum4 = rs.getInt("lagnaFourthSaf");
                                                        sql4 = "SELECT id FROM Student WHERE alsaf = ? ORDER BY seatNum ASC limit ?, ?;";
                                                        setLagnaNum(conn, sql4, thisName, start4, studentNum4, lagna_id);
                                                    }

                                                }

                                                rs2.close();
                                                pstmt.close();

                                                // Offsets advance only after all slot names for this
                                                // committee have been handled. Every slot's slice
                                                // for this committee therefore starts at the offset
                                                // it had before this row.
                                                start1 = start1 + rs.getInt("lagnaFirstSaf");
                                                start2 = start2 + rs.getInt("lagnaSecondSaf");
                                                start3 = start3 + rs.getInt("lagnaThirdSaf");
                                                start4 = start4 + rs.getInt("lagnaFourthSaf");
                                            }

                                            rs.close();
                                            pstmt.close();

                                            sql = "UPDATE code SET distribute_lagna_check = ?;";
                                            pstmt = conn.prepareStatement(sql);
                                            // Records that this mode's distribution ran. The
                                            // mismatch paths never reach this point.
                                            pstmt.setString(1, "YES-L");
                                            pstmt.executeUpdate();
                                            pstmt.close();

                                            // The connection is closed before the confirmation
                                            // dialog is built, because nothing after this point
                                            // uses it.
                                            conn.close();
                                            
                                            ////////////// distribution ended
                                            
                                            Text dilogHeading = new Text("رسالة تأكيد ..");
                                            Text dilogMsg = new Text("تم توزيع جميع اللجان المسجلة ..");
                                            JFXDialogLayout dialogContent = new JFXDialogLayout ();
                                            dialogContent.setHeading(dilogHeading);
                                            dialogContent.setBody(dilogMsg);
                                            dialogContent.getStyleClass().add("dilogContent");
                                            JFXButton close = new JFXButton("اغلاق");
                                            close.setButtonType(JFXButton.ButtonType.RAISED);
                                            dialogContent.setActions(close, new Label("      "));
                                            JFXDialog dialog = new JFXDialog(stackPane, dialogContent, JFXDialog.DialogTransition.CENTER);
                                            close.setOnAction(ev -> dialog.close());
                                            Platform.runLater(new Runnable() {
                                                @Override
                                                public void run() {
                                                    dialog.show();
                                                }
                                            });

                                    }else{

                                        Text dilogHeading = new Text("رسالة تنبيه !!");
                                        Text dilogMsg = new Text(" العدد مختلف في الصف " + safNameTitle4 + " !");
                                        JFXDialogLayout dialogContent = new JFXDialogLayout ();
                                        dialogContent.setHeading(dilogHeading);
                                        dialogContent.setBody(dilogMsg);
                                        dialogContent.getStyleClass().add("dilogContent");
                                        JFXButton close = new JFXButton("اغلاق");
                                        close.setButtonType(JFXButton.ButtonType.RAISED);
                                        dialogContent.setActions(close, new Label("      "));
                                        JFXDialog dialog = new JFXDialog(stackPane, dialogContent, JFXDialog.DialogTransition.CENTER);
                                        close.setOnAction(ev -> dialog.close());
                                        Platform.runLater(new Runnable() {
                                            @Override
                                            public void run() {
                                                dialog.show();
                                            }
                                        });
                                    }

                                }else{

                                    Text dilogHeading = new Text("رسالة تنبيه !!");
                                    Text dilogMsg = new Text(" العدد مختلف في الصف " + safNameTitle3 + " !");
                                    JFXDialogLayout dialogContent = new JFXDialogLayout ();
                                    dialogContent.setHeading(dilogHeading);
                                    dialogContent.setBody(dilogMsg);
                                    dialogContent.getStyleClass().add("dilogContent");
                                    JFXButton close = new JFXButton("اغلاق");
                                    close.setButtonType(JFXButton.ButtonType.RAISED);
                                    dialogContent.setActions(close, new Label("      "));
                                    JFXDialog dialog = new JFXDialog(stackPane, dialogContent, JFXDialog.DialogTransition.CENTER);
                                    close.setOnAction(ev -> dialog.close());
                                    Platform.runLater(new Runnable() {
                                        @Override
                                        public void run() {
                                            dialog.show();
                                        }
                                    });

                                }

                            }else{

                                Text dilogHeading = new Text("رسالة تنبيه !!");
                                Text dilogMsg = new Text(" العدد مختلف في الصف " + safNameTitle2 + " !");
                                JFXDialogLayout dialogContent = new JFXDialogLayout ();
                                dialogContent.setHeading(dilogHeading);
                                dialogContent.setBody(dilogMsg);
                                dialogContent.getStyleClass().add("dilogContent");
                                JFXButton close = new JFXButton("اغلاق");
                                close.setButtonType(JFXButton.ButtonType.RAISED);
                                dialogContent.setActions(close, new Label("      "));
                                JFXDialog dialog = new JFXDialog(stackPane, dialogContent, JFXDialog.DialogTransition.CENTER);
                                close.setOnAction(ev -> dialog.close());
                                Platform.runLater(new Runnable() {
                                    @Override
                                    public void run() {
                                        dialog.show();
                                    }
                                });

                            }

                        }else{

                            Text dilogHeading = new Text("رسالة تنبيه !!");
                            Text dilogMsg = new Text(" العدد مختلف في الصف " + safNameTitle1 + " !");
                            JFXDialogLayout dialogContent = new JFXDialogLayout ();
                            dialogContent.setHeading(dilogHeading);
                            dialogContent.setBody(dilogMsg);
                            dialogContent.getStyleClass().add("dilogContent");
                            JFXButton close = new JFXButton("اغلاق");
                            close.setButtonType(JFXButton.ButtonType.RAISED);
                            dialogContent.setActions(close, new Label("      "));
                            JFXDialog dialog = new JFXDialog(stackPane, dialogContent, JFXDialog.DialogTransition.CENTER);
                            close.setOnAction(ev -> dialog.close());
                            Platform.runLater(new Runnable() {
                                @Override
                                public void run() {
                                    dialog.show();
                                }
                            });

                        }

                        conn.close();
                    } catch (SQLException e) {
                        System.out.println(e.getMessage());
                    }
                    loadingSpinner.setVisible(false);
                    lagnaInsertButton.setDisable(false);
                    lagnaEditButton.setDisable(false);
                    lagnaDeleteButton.setDisable(false);
                    lagnaDistributeButton.setDisable(false);
                }
            }
        }).start();
    }
}
