/*
 * Overlay that draws hover crosshair lines and positions a DetailsPopup next to the pointer. Each
 * install method adds a mouse-transparent tool sized to the chart and listens to a TimePane's
 * mouse ticker. A non-null value after null shows the popup and lines, every non-null value
 * updates their position and content, and null hides them. The multi-cell variant creates one
 * popup per added cell and switches the tool's current popup and pane to the cell whose ticker
 * fired.
 */
package com.peldevan.fx.charts.timeline;

import javafx.beans.value.ChangeListener;
import javafx.collections.ListChangeListener;
import javafx.scene.layout.AnchorPane;
import javafx.scene.paint.Color;
import javafx.scene.shape.Line;

public class DetailsTool extends AnchorPane {
    private static double DEFAULT_STROKE_WIDTH = .5;
    final Line xLine = new Line();
    final Line yLine = new Line();

    DetailsPopup detailsPopup;
    private TimePane timePane;

    /**
     * Private; instances come only from the two install methods.
     */
    private DetailsTool() {
    }

    /**
     * Variant for a multi-cell chart. It listens to the TimePane of each cell as cells are added,
     * and gives each cell a popup of its own.
     */
    protected static DetailsTool installMultiCellDetailsMouseOver(MultiTimeChart chart) {
        DetailsTool td = new DetailsTool();
        chart.getChildren().add(td);
        td.prefHeightProperty().bind(chart.heightProperty());
        td.prefWidthProperty().bind(chart.widthProperty());
        // Mouse-transparent so that pointer events still reach the chart underneath.
        td.setMouseTransparent(true);
        td.yLine.setFill(Color.GRAY);
        td.xLine.setFill(Color.GRAY);
        td.yLine.setStrokeWidth(DEFAULT_STROKE_WIDTH / 2);
        td.xLine.setStrokeWidth(DEFAULT_STROKE_WIDTH / 2);
        td.xLine.setVisible(false);
        td.yLine.setVisible(false);

        // Listen to the mouse ticker of the TimePane of each newly added cell
        chart.getChartCells().addListener(new ListChangeListener<MultiTimeChart.TimePaneCell>() {
            @Override
            public void onChanged(Change<? extends MultiTimeChart.TimePaneCell> change) {
                while (change.next()) {
                    if (change.wasAdded()) {
                        for (MultiTimeChart.TimePaneCell cell : change.getAddedSubList()) {
                        // Each added cell gets its own popup, tied to that cell's pane and added
                        // to the shared overlay.
                        DetailsPopup popup = new DetailsPopup(cell.getTimePane());
                        td.getChildren().add(popup);
                        cell.getTimePane().getMouseTickerProperty()
                                .addListener((ChangeListener<TicketBean>) (obs, oldValue, newValue) -> {
                            // The hovered cell's popup and pane serve show, update and hide.
                            td.detailsPopup = popup;
                            td.timePane = cell.getTimePane();
                            if (newValue != null) {
                                if (oldValue == null) {
                                    td.show();
                                }
                                td.update(newValue);
                            } else {
                                td.hide();
                            }
                        });
                        }
                    }
                }
            }
        });
        return td;
    }

    protected static DetailsTool installDetailsMouseOver(ATimeChart chart) {
        DetailsTool td = new DetailsTool();
        // Single-pane variant: the popup and the pane are fixed at install time.
        td.detailsPopup = new DetailsPopup(chart.getTimePane());
        td.timePane = chart.getTimePane();
        chart.getChildren().add(td);
        td.getChildren().add(td.detailsPopup);

        td.prefHeightProperty().bind(chart.heightProperty());
        td.prefWidthProperty().bind(chart.widthProperty());
        td.setMouseTransparent(true);
        td.yLine.setFill(Color.GRAY);
        td.xLine.setFill(Color.GRAY);
        td.yLine.setStrokeWidth(DEFAULT_STROKE_WIDTH / 2);
        td.xLine.setStrokeWidth(DEFAULT_STROKE_WIDTH / 2);
        td.xLine.setVisible(false);
        td.yLine.setVisible(false);

        chart.getTimePane().getMouseTickerProperty()
                .addListener((ChangeListener<TicketBean>) (obs, oldValue, newValue) -> {
            if (newValue != null) {
                // show() runs only on the change from null, so yLine is added once per hover;
                // adding a node already among the children would fail.
                if (oldValue == null) {
                    td.show();
                }
                td.update(newValue);
            } else {
                td.hide();
            }
        });
        return td;
    }

    private void update(TicketBean tb) {
        double x = tb.timestampX();
        double y = tb.y();
        // The horizontal line spans the overlay with a 10 px margin on each side; both lines are
        // offset 5 px from the pointer coordinates.
        xLine.setStartX(10);
        xLine.setEndX(getWidth()-10);
        xLine.setStartY(y + 5);
        xLine.setEndY(y + 5);

        yLine.setStartX(x + 5);
        yLine.setEndX(x + 5);
        yLine.setStartY(0);
        // The vertical line runs from the top to 10 px below the current pane's height.
        yLine.setEndY(timePane.getHeight() + 10);
        // Content is filled before the popup's height and width are read for placement.
        detailsPopup.showChartDescrpition(tb);
        // Placed above the pointer when it fits, otherwise below it or pinned to the bottom edge.
        // Example: y 30 and popup height 50 give 30 - 60 < 0, so the top goes to 40 if 90 is less
        // than the overlay height.
        if (y - (detailsPopup.getHeight() + 10) < 0) {
            if (y + detailsPopup.getHeight() + 10 < getHeight())
                AnchorPane.setTopAnchor(detailsPopup, y + 10);
            else
                AnchorPane.setTopAnchor(detailsPopup, getHeight() - 10 - detailsPopup.getHeight());
        } else
            AnchorPane.setTopAnchor(detailsPopup, y - 10 - detailsPopup.getHeight());

        // Placed right of the pointer when it fits, else left: with overlay width 400, x 350 and
        // popup width 80, 440 is not below 400, so the left anchor is 260.
        if (x + detailsPopup.getWidth() + 10 < getWidth())
            AnchorPane.setLeftAnchor(detailsPopup, x + 10);
        else
            AnchorPane.setLeftAnchor(detailsPopup, x - 10 - detailsPopup.getWidth());
    }

    private void show() {
        detailsPopup.setVisible(true);
        xLine.setVisible(true);
        yLine.setVisible(true);

        getChildren().addAll( yLine);
    }

    private void hide() {
        detailsPopup.setVisible(false);
        xLine.setVisible(false);
        yLine.setVisible(false);
        getChildren().removeAll( yLine);
    }
}
