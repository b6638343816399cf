package controllers;

import helpers.ModelLagnaTable;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.List;
import java.util.stream.Collectors;
import javafx.collections.ObservableList;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.geometry.Bounds;
import javafx.geometry.NodeOrientation;
import javafx.geometry.Point2D;
import javafx.scene.SnapshotParameters;
import javafx.scene.control.TableRow;
import javafx.scene.control.TableView;
import javafx.scene.image.ImageView;
import javafx.scene.image.PixelReader;
import javafx.scene.image.PixelWriter;
import javafx.scene.image.WritableImage;
import javafx.scene.input.ClipboardContent;
import javafx.scene.input.DragEvent;
import javafx.scene.input.Dragboard;
import javafx.scene.input.MouseEvent;
import javafx.scene.input.TransferMode;
import javafx.scene.layout.StackPane;
import javafx.scene.paint.Color;

import main.SqliteConnection;

public class LagnaPageController implements Initializable {
    @FXML
    private StackPane stackPane;
    @FXML
    private TableView<ModelLagnaTable> lagnaTable;

// ===== Drag ghost + live preview =====
    private ModelLagnaTable draggingItem = null;
    private int draggingIndex = -1;

    private ImageView dragProxy = null;

    private void onRowDropped(TableRow<ModelLagnaTable> row, DragEvent event) {

		// Stays false on the early return, so the drop is reported as not completed.
		boolean ok = false;
		try {
			if (draggingItem == null) {
				return;
			}

			ObservableList<ModelLagnaTable> items = lagnaTable.getItems();

			// ✅ IMPORTANT: drop index must come from the DROP TARGET ROW (not table index)
			int dropIndex = row.isEmpty() ? items.size() : row.getIndex();

			// ✅ compensate if moving downward
			if (dropIndex > draggingIndex) dropIndex--;

			// An empty row gives size, which the step above lowers to size - 1, the end of the
			// list.
			dropIndex = Math.max(0, Math.min(dropIndex, items.size() - 1));

			// apply reorder
			if (dropIndex != draggingIndex) {
				ModelLagnaTable dragged = items.remove(draggingIndex);
				items.add(dropIndex, dragged);
			}

			// ---------- DB update (atomic) ----------
			List<Integer> currentIds = items.stream()
					.map(ModelLagnaTable::getId)
					.collect(Collectors.toList());

			String inList = currentIds.stream().map(String::valueOf).collect(Collectors.joining(","));

			// Every listed id is first shifted up by 1000 so that renumbering to 1..n never
			// collides with an id still in use, for example ids 3,1,2 become 1003,1001,1002 and
			// then 1,2,3. This only holds while no current id plus 1000 falls inside 1..n.
			String bump = "UPDATE lagna SET lagna_id = lagna_id + 1000 WHERE lagna_id IN (" + inList + ");";

			// With no WHERE and no ELSE, any row whose id is not matched gets NULL, so the items
			// must cover every row in the table. For ids 3,1,2 this builds WHEN 1003 THEN 1 WHEN
			// 1001 THEN 2 WHEN 1002 THEN 3.
			StringBuilder setIds = new StringBuilder("UPDATE lagna SET lagna_id = CASE lagna_id ");
			for (int i = 0; i < currentIds.size(); i++) {
				int oldIdTemp = currentIds.get(i) + 1000;
				setIds.append("WHEN ").append(oldIdTemp).append(" THEN ").append(i + 1).append(" ");
			}
			setIds.append("END;");
				
							// Entry 0 is a placeholder, so a 1-based id indexes its name directly.
							// With 50 names, more than 50 rows throws
							// ArrayIndexOutOfBoundsException.
							String[] lagna_name = {
								"start",                              // 0
								"اللجنة الأولى",                         // 1
								"اللجنة الثانية",                        // 2
								"اللجنة الثالثة",                         // 3
								"اللجنة الرابعة",                         // 4
								"اللجنة الخامسة",                        // 5
								"اللجنة السادسة",                        // 6
								"اللجنة السابعة",                       // 7
								"اللجنة الثامنة",                       // 8
								"اللجنة التاسعة",                        // 9
								"اللجنة العاشرة",                        // 10
								"اللجنة الحادية عشر",                    // 11
								"اللجنة الثانية عشر",                    // 12
								"اللجنة الثالثة عشر",                   // 13
								"اللجنة الرابعة عشر",                   // 14
								"اللجنة الخامسة عشر",                    // 15
								"اللجنة السادسة عشر",                   // 16
								"اللجنة السابعة عشر",                 // 17
								"اللجنة الثامنة عشر",                   // 18
								"اللجنة التاسعة عشر",                     // 19
								"اللجنة العشرون",                         // 20
								"اللجنة الحادية والعشرون",               // 21
								"اللجنة الثانية والعشرون",               // 22
								"اللجنة الثالثة والعشرون",           // 23
								"اللجنة الرابعة والعشرون",          // 24
								"اللجنة الخامسة والعشرون",          // 25
								"اللجنة السادسة والعشرون",            // 26
								"اللجنة السابعة والعشرون",           // 27
								"اللجنة الثامنة والعشرون",          // 28
								"اللجنة التاسعة والعشرون",              // 29
								"اللجنة الثلاثون",                         // 30
								"اللجنة الحادية والثلاثون",            // 31
								"اللجنة الثانية والثلاثون",        // 32
								"اللجنة الثالثة والثلاثون",   // 33
								"اللجنة الرابعة والثلاثون",   // 34
								"اللجنة الخامسة والثلاثون",       //35
								"اللجنة السادسة والثلاثون",     // 36
								"اللجنة السابعة والثلاثون",     // 37
								"اللجنة الثامنة والثلاثون",    // 38
								"اللجنة التاسعة والثلاثون",      //39
								"اللجنة الاربعون",                    // 40
								"اللجنة الحادية والاربعون",     // 41
                                "اللجنة الثانية والاربعون",    // 42
                                "اللجنة الثالثة والاربعون",    // 43
                                "اللجنة الرابعة والاربعون",   // 44
                                "اللجنة الخامسة والاربعون",  // 45
                                "اللجنة السادسة والاربعون",    // 46
                                "اللجنة السابعة والاربعون",  // 47
                                "اللجنة الثامنة والاربعون",  // 48
                                "اللجنة التاسعة والاربعون",  // 49
                                "اللجنة الخمسون",                // 50
                                        };

			StringBuilder setNames = new StringBuilder("UPDATE lagna SET lagna_name = CASE lagna_id ");
			for (int i = 0; i < items.size(); i++) {
				int newId = i + 1;
				setNames.append("WHEN ").append(newId).append(" THEN '").append(lagna_name[newId]).append("' ");
			}
			setNames.append("END;");

			try (Connection c = SqliteConnection.connect(); Statement st = c.createStatement()) {

				// Auto-commit is off so the three updates are committed together by the single
				// commit below.
				c.setAutoCommit(false);
				st.executeUpdate(bump);
				st.executeUpdate(setIds.toString());
				st.executeUpdate(setNames.toString());
				c.commit();

			} catch (SQLException ex) {
				ex.printStackTrace();
			}

			// reset UI numbers + names immediately
			for (int i = 0; i < items.size(); i++) {
				items.get(i).setId(i + 1);
				items.get(i).setName(lagna_name[i + 1]);
			}

			// select the row at the drop target
			lagnaTable.getSelectionModel().clearSelection();
			if (!row.isEmpty()) {
				lagnaTable.getSelectionModel().select(row.getIndex());
			}

			lagnaTable.refresh();
			ok = true;

		} finally {
			event.setDropCompleted(ok);
			row.getStyleClass().remove("drag-over");

			// remove ghost
			if (dragProxy != null) {
				stackPane.getChildren().remove(dragProxy);
				dragProxy = null;
			}

			event.consume();
		}
	}

    private static void onRowDragExited(TableRow<ModelLagnaTable> row, DragEvent event) {
            row.getStyleClass().remove("drag-over");
            event.consume();
        }

        private void onRowDragOver(TableRow<ModelLagnaTable> row, DragEvent event) {
		Dragboard db = event.getDragboard();

		if (db.hasString() && draggingItem != null) {
			int thisIndex = row.getIndex();

			// Drops are accepted only on filled rows other than the source row.
			if (!row.isEmpty() && thisIndex != draggingIndex) {
				event.acceptTransferModes(TransferMode.MOVE);

				if (!row.getStyleClass().contains("drag-over")) {
					row.getStyleClass().add("drag-over");
				}
			}
		}

		// Move ghost with cursor (Y follows, X stays aligned with table)
		if (dragProxy != null) {
			Point2D p1 = stackPane.sceneToLocal(event.getSceneX(), event.getSceneY());
			Bounds tableB = stackPane.sceneToLocal(lagnaTable.localToScene(lagnaTable.getLayoutBounds()));

			double px = tableB.getMinX();                         // align X to table left (after flip)
			// The ghost is centred vertically on the cursor.
			double py = p1.getY() - dragProxy.getImage().getHeight() / 2.0;

			dragProxy.setLayoutX(px);
			dragProxy.setLayoutY(py);
		}

		event.consume();
	}

    private void onRowDragDetected(TableRow<ModelLagnaTable> row, MouseEvent event) {
    	if (row.isEmpty()) return;

    	// Stop sort so index/order is the real order
    	lagnaTable.getSortOrder().clear();

    	draggingIndex = row.getIndex();
    	draggingItem = row.getItem();

    	// Make sure row is laid out
    	row.applyCss();
    	// Layout is forced so the snapshot shows the row's current CSS and size.
    	row.layout();

    	// 1) snapshot the row
    	SnapshotParameters snapshotParams = new SnapshotParameters();
    	snapshotParams.setFill(Color.TRANSPARENT);

    	WritableImage img = row.snapshot(snapshotParams, null);

    	// 2) detect RTL from the stack pane
    	NodeOrientation orientation = stackPane.getEffectiveNodeOrientation();
    	boolean isRTL = (orientation == NodeOrientation.RIGHT_TO_LEFT);

    	WritableImage proxyImage = img;

    	// 3) if RTL, flip the snapshot pixels horizontally
    	if (isRTL && img != null && img.getPixelReader() != null) {
    		int w = (int) Math.ceil(img.getWidth());
    		int h = (int) Math.ceil(img.getHeight());

    		WritableImage fixed = new WritableImage(w, h);
    		PixelReader pr = img.getPixelReader();
    		PixelWriter pw = fixed.getPixelWriter();
    		for (int y = 0; y < h; y++) {
    			for (int x = 0; x < w; x++) {
    				// Mirrors each line of pixels. For w = 300, x = 0 reads pixel 299.
    				pw.setArgb(x, y, pr.getArgb(w - 1 - x, y));
    			}
    		}
    		proxyImage = fixed;
    	}

    	// Start drag
    	Dragboard db = row.startDragAndDrop(TransferMode.MOVE);
    	ClipboardContent cc = new ClipboardContent();
    	// The drag-over handler only checks that a string is present.
    	cc.putString(String.valueOf(draggingIndex));
    	db.setContent(cc);

    	// A blank 1x1 drag view hides the platform drag image, so only the ImageView ghost is
    	// seen.
    	db.setDragView(new WritableImage(1, 1), 0, 0);

    	// 4) ghost image view (use fixed for RTL)
    	dragProxy = new ImageView(proxyImage);
    	// The ghost is unmanaged so StackPane does not centre it, and it ignores the mouse so drag
    	// events still reach the rows beneath.
    	dragProxy.setManaged(false);
    	dragProxy.setMouseTransparent(true);
    	dragProxy.setOpacity(0.95);

    	// IMPORTANT: do not rely on RTL here
    	// because proxyImage already represents real left-to-right pixels.
    	dragProxy.setNodeOrientation(NodeOrientation.LEFT_TO_RIGHT);

    	if (!stackPane.getChildren().contains(dragProxy)) {
    		stackPane.getChildren().add(dragProxy);
    	}

    	Point2D dragPoint = stackPane.sceneToLocal(event.getSceneX(), event.getSceneY());
    	Bounds tableB = stackPane.sceneToLocal(lagnaTable.localToScene(lagnaTable.getLayoutBounds()));

    	double px = tableB.getMinX();
    	double py = dragPoint.getY() - proxyImage.getHeight() / 2.0;

    	dragProxy.setLayoutX(px);
    	dragProxy.setLayoutY(py);

    	// mark original row
    	if (!row.getStyleClass().contains("dragging")) {
    		row.getStyleClass().add("dragging");
    	}
    	row.setOpacity(0.5);

    	event.consume();
    }

}
