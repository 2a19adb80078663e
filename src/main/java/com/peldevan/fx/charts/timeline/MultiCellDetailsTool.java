/*
 * Overlays a MultiTimeChart with a mouse-transparent pane that draws dashed crosshair lines and
 * one DetailsPopup per chart cell while the mouse is over a time pane. installDetailsMouseOver
 * builds the overlay, sizes it to the chart and follows the chart's cell list, so each added cell
 * gets the shared tickListener and a popup, and each removed cell loses both. The listener gets
 * TicketBeans from any cell's time pane. A change from null to a bean shows the overlay, every
 * bean moves the lines and popups, and null hides them. detailsMap is the state that links cells
 * to popups.
 */
package com.peldevan.fx.charts.timeline;

import java.util.HashMap;
import java.util.Map;

import javafx.beans.value.ChangeListener;
import javafx.collections.ListChangeListener;
import javafx.scene.layout.AnchorPane;
import javafx.scene.paint.Color;
import javafx.scene.shape.Line;

public class MultiCellDetailsTool extends AnchorPane {

	/**
	 * Halved before use, so both lines are drawn 0.25 wide.
	 */
	private static double DEFAULT_STROKE_WIDTH = 0.5d;
	
	final Line xLine = new Line();
	final Line yLine = new Line();
	
	private MultiTimeChart chart;
	
	/**
	 * One listener instance is added to every cell's ticker property, so the same removeListener
	 * call in the cell-list listener can detach it.
	 */
	protected ChangeListener<TicketBean> tickListener = (observable, oldBean, newBean) -> {
		if(newBean != null) {
			if(oldBean == null) {
				show();
			}
			update(newBean);
		} else {
			hide();
		}
	};

	/**
	 * Keyed by cell so that removing a cell can find its popup.
	 */
	protected Map<MultiTimeChart.TimePaneCell, DetailsPopup> detailsMap = new HashMap<>();
	
	/**
	 * Private: instances come only from installDetailsMouseOver, which does the wiring.
	 */
	private MultiCellDetailsTool() {
		getStyleClass().add("details-tools");
		xLine.getStyleClass().add("x-cursor-line-color");
		yLine.getStyleClass().add("y-cursor-line-color");
	}
	
	/**
	 * Installs the mouse tracker which updates the Details popups. 
	 * When mouse moves over the chart area a value popup shows for every graph of the chart.
	 *  
	 * @param chart MultiTimeChart
	 */
	protected static MultiCellDetailsTool installDetailsMouseOver(MultiTimeChart chart) {
		MultiCellDetailsTool td = new MultiCellDetailsTool();
		td.chart = chart;
		chart.getChildren().add(td);
		td.prefHeightProperty().bind(chart.heightProperty());		
		td.prefWidthProperty().bind(chart.widthProperty());
		// Mouse-transparent so mouse moves reach the time panes underneath, which produce the
		// TicketBeans.
		td.setMouseTransparent(true);
		
		td.yLine.setFill(Color.GRAY);
		td.xLine.setFill(Color.GRAY);
		
		td.yLine.setStrokeWidth(DEFAULT_STROKE_WIDTH/2d);
		td.xLine.setStrokeWidth(DEFAULT_STROKE_WIDTH/2d);
		
		td.xLine.setVisible(false);
		td.yLine.setVisible(false);
		
		td.xLine.getStrokeDashArray().addAll(5d);
		td.yLine.getStrokeDashArray().addAll(5d);
		
	    // Only cells added after this point are tracked; MultiTimeChart calls this in its
	    // constructor, before any cell can exist.
	    chart.getChartCells().addListener(new ListChangeListener<MultiTimeChart.TimePaneCell>() {
			@Override
			public void onChanged(Change<? extends MultiTimeChart.TimePaneCell> change) {
				while(change.next()) {
					if(change.wasAdded()) {
						for(MultiTimeChart.TimePaneCell cell : change.getAddedSubList()) {
						cell.getTimePane().getMouseTickerProperty().addListener(td.tickListener);

						DetailsPopup popup = new DetailsPopup(cell.getTimePane(), false);
						td.detailsMap.put(cell, popup);
						td.getChildren().add(popup);
						}
					}
					if(change.wasRemoved()) {
						for(MultiTimeChart.TimePaneCell cell : change.getRemoved()) {
						cell.getTimePane().getMouseTickerProperty().removeListener(td.tickListener);
						
						// The popup is looked up before its map entry is dropped.
						td.getChildren().remove(td.detailsMap.get(cell));
						td.detailsMap.remove(cell);
						}
					}					
				}
			}
	    });	    
	    
		return td;
	}
	
	/**
	 * Is called when TicketBean property from the TimePane changes.
	 * 
	 * @param bean TicketBean
	 */
	private void update(TicketBean bean) {
		double timestampX = bean.timestampX(); 
		double y = bean.y();
		
		// Example: with y 40 and width 800, the horizontal line runs from x 10 to 790 at y 45, and
		// the vertical line sits 5 right of the timestamp and reaches 10 below the chart pane's
		// height.
		xLine.setStartX(10d);
		xLine.setEndX(getWidth()-10d);
		xLine.setStartY(y+5d);
		xLine.setEndY(y+5d);
		yLine.setStartX(timestampX+5d);
		yLine.setEndX(timestampX+5d);
		yLine.setStartY(0);
		yLine.setEndY(chart.getPane().getHeight()+10d);

		updatePopups(timestampX, y, bean);
	}
	
	/**
	 * Every popup shows the same bean. Its top is 10 below its cell's pane, taken from the pane's
	 * bounds converted up one parent level. Left placement flips: with width 800 and a 150-wide
	 * popup, timestampX 100 gives left 110, while 700 gives 700+150+10 = 860 ≥ 800, so left is
	 * 540.
	 */
	private void updatePopups(double timestampX, double y, TicketBean bean) {
		detailsMap.forEach((cell, popup) -> {			
			popup.showChartDescrpition(bean);

			AnchorPane.setTopAnchor(popup, cell.getTimePane().getParent().localToParent(cell.getTimePane().getBoundsInParent()).getMinY()+10d);
			if(timestampX+popup.getWidth()+10d < getWidth()) {
				AnchorPane.setLeftAnchor(popup, timestampX+10d);	
			} else {
				AnchorPane.setLeftAnchor(popup, timestampX-10d-popup.getWidth());
			}
		});		
	}
	
	/**
	 * show and hide toggle all popups together; only the vertical line is added to or removed from
	 * the children here.
	 */
	private void show() {
		detailsMap.values().forEach((popup) -> {
			popup.setVisible(true);
		});

		xLine.setVisible(true);
		yLine.setVisible(true);
		getChildren().addAll(yLine);
	}
	
	private void hide() {
		detailsMap.values().forEach((popup) -> {
			popup.setVisible(false);
		});

		xLine.setVisible(false);
		yLine.setVisible(false);
		getChildren().removeAll(yLine);
	}

}
