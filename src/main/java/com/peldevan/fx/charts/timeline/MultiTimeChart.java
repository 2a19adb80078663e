/*
 * Stacks named cells, each with its own time pane, unit axis, grid, min and max labels and legend,
 * all sharing one time axis and one pulse timer. Probes of the TimeChartModel go to the first cell
 * whose name matches theirs ignoring case. probesListener keeps that assignment in step with the
 * model's probe list, and setModel detaches an old model before it attaches a new one. Each pulse
 * can sample the model, then advances the time axis and redraws every cell. MultiCellDetailsTool
 * follows chartCells to keep one popup per cell.
 */
package com.peldevan.fx.charts.timeline;

import com.peldevan.fx.charts.AAxis;
import com.peldevan.fx.charts.PulseTimer;
import com.peldevan.fx.charts.timeline.probes.Probe;

import java.util.ArrayList;
import java.util.List;

import javafx.beans.binding.Bindings;
import javafx.collections.FXCollections;
import javafx.collections.ListChangeListener;
import javafx.collections.ObservableList;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.Region;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;
import javafx.scene.shape.Circle;

public class MultiTimeChart extends AMulti2DChart implements ITimeChart {

	private TimeChartModel model;
	private PulseTimer pulseTimer;
	private TimeAxis timeAxis;
	private List<AAxis> unitAxis;
	
	/**
	 * Observable so that the details tool can attach and detach popups as cells come and go.
	 */
	private final ObservableList<TimePaneCell> chartCells = FXCollections.observableArrayList();
	
	/**
	 * Within each change step, removals run before additions, so a replaced probe leaves its cell
	 * before the new one is set up.
	 */
	private ListChangeListener<Probe> probesListener = new ListChangeListener<Probe>() {		
		@SuppressWarnings("rawtypes")
		@Override
		public void onChanged(Change<? extends Probe> change) {
			while(change.next()) {		
				if(change.wasRemoved()) {
					List removedList = change.getRemoved();
					int numRemoved = removedList.size();
					for(int i=0;i<numRemoved;i++) {
						Probe probe = (Probe) removedList.get(i);
						removeProbe(probe);
					}
				}
				if(change.wasAdded()) {
					List addedList = change.getAddedSubList();
					int numAdded = addedList.size();
					for(int i=0;i<numAdded;i++) {
						Probe probe = (Probe) addedList.get(i);
						setupProbe(probe);	
					}
				}
			}
		}
	};
	
	/**
	 * When false, pulses only advance the time axis and redraw.
	 */
	private boolean isSampleModel = false;
	
	private final MultiCellDetailsTool detailsTool;
	
    public MultiTimeChart() {
    	this(null);
    }
    
    public MultiTimeChart(TimeChartModel model) {
    	this(model, new TimeAxis());
    }

    public MultiTimeChart(TimeChartModel model, TimeAxis timeAxis) {
		super(new AMulti2DChartArea(), timeAxis);

		getPane().getChildren().addAll();

		this.timeAxis = timeAxis;
		this.timeAxis.setChart(this);
		
		unitAxis = new ArrayList<>();
		
		// Reads this.model on every pulse, so a later setModel takes effect without a new timer.
		pulseTimer = new PulseTimer((l) -> {
			if(isSampleModel && this.model != null) {
				this.model.sample();
			}
			this.timeAxis.pulse();
			refresh();
		});
		
		// Installed before setModel and before any createCell call, so its listener sees every
		// cell.
		detailsTool = MultiCellDetailsTool.installDetailsMouseOver(this);

		init();
		setModel(model);
    }
    
   	private void init() {
   		getStyleClass().setAll("chart", "time-chart", "multi-time-chart");   		
    }
   	
	/**
	 * A null model is accepted: it only detaches the old one and redraws. this.model is assigned
	 * before setProbes because each cell's recalcUnitAxis reads the current model's probes.
	 */
	public void setModel(TimeChartModel model) {
		if(this.model != null) {
			this.model.setChart(null);
			this.model.getProbes().removeListener(probesListener);
			// Runs while this.model is still the old model, so the recalculated axes leave out the
			// departing probes' groups only once their legends are gone.
			this.model.getProbes().forEach(this::removeProbe);
			chartCells.forEach(cell -> cell.setTimeLine(null));
		}
		this.model = model;
		if(this.model != null) {
			this.model.setChart(this);
			setProbes(model.getProbes());
			
			model.getProbes().addListener(probesListener);
			chartCells.forEach(cell -> cell.setTimeLine(model.getTimeline()));
		}
		refreshAll();
	}
	
	public boolean isSampleModel() {
		return isSampleModel;
	}

	/**
	 * Will query the model for new sample data of every probe on every pulse.
	 * @param isSampleModel boolean to autoquery
	 */
	public void setSampleModel(boolean isSampleModel) {
		this.isSampleModel = isSampleModel;
	}

	private void setProbes(List<Probe> list) {
		for(Probe probe : list) {
			setupProbe(probe);
		}
	}
	
	/**
	 * The group ID is reset to -1 first, so a probe with no matching cell does not keep a stale
	 * group that recalcUnitAxis and scaleProbeToVisible would match.
	 */
	private void setupProbe(Probe probe) {
		probe.setGroupID(-1);
		TimePaneCell cell = findCell(probe);
	
		if(cell != null) {
			probe.setGroupID(cell.getGroupID());
			cell.addProbe(probe);
		}
	}
	
	private void removeProbe(Probe probe) {
		TimePaneCell cell = findCell(probe);
		if(cell != null) {
			cell.removeProbe(probe);
		}
	}

	/**
	 * Returns the first cell whose name matches; for example, probe "Temp" matches cell "temp".
	 * Returns null when none match.
	 */
	private TimePaneCell findCell(Probe probe) {
		for(TimePaneCell cell : chartCells) {
			if(probe.getName().toLowerCase().equals(cell.getName().toLowerCase())) {
				return cell;
			}
		}
		return null;
	}
	
	/**
	 * Creates a TimePane which scans data over the time axis.
	 * 
	 * @param name
	 * @param groupID
	 * @param minValue
	 * @param maxValue
	 */
	public void createCell(String name, int groupID, double minValue, double maxValue) {
	
		// When a model is set, its probes are re-read at the end. The lower X bound is
		// copied once; the upper bound stays bound to the time axis.
		TimePaneCell cell = new TimePaneCell(name, groupID, minValue, maxValue);
		
		// The pane needs the pulse timer and the timeline before the cell is added to chartCells,
		// since that addition triggers the details tool.
		TimePane timePane = cell.getTimePane();
		timePane.setPulseTimer(pulseTimer);
		timePane.setTimeline(getTimeline());
		timePane.setLowerBoundX(timeAxis.getMinValue());
		timePane.upperBoundXProperty().bind(timeAxis.maxValueProperty());
		
		chartCells.add(cell);
	
		// The grow constraint lets the cell region take extra vertical space when its parent is
		// laid out as a VBox.
		VBox.setVgrow(cell.getRegion(), Priority.ALWAYS);
		getPane().getChildren().add(cell.getRegion());

		if(model != null) {
			setProbes(model.getProbes());
		}
	}
	
	/**
	 * Removes the cell with the given name.
	 *   
	 * @param name String Name of the Cell
	 */
	public void removeCell(String name) {
		// The loop does not break, so if names repeat the last matching cell is removed.
		TimePaneCell cellToRemove = null;
		
		for(TimePaneCell cell : chartCells) {
			if(cell.getName().equalsIgnoreCase(name)) {
				cellToRemove = cell;
			};
		}
		
		if(cellToRemove != null) {
			chartCells.remove(cellToRemove);
			
			// Unbinding stops the removed pane from following the time axis.
			cellToRemove.getTimePane().upperBoundXProperty().unbind();
			
			getPane().getChildren().remove(cellToRemove.getRegion());
		}
		
		// Re-reads the probes when a model is set.
		if(model != null) {
			// A probe of the removed cell no longer finds a cell, so setupProbe leaves it at group
			// -1.
			setProbes(model.getProbes());
		}
	}

	@Override
	public TimeChartModel getModel() {
		return model;
	}

	public ObservableList<TimePaneCell> getChartCells() {
		return chartCells;
	}

	@Override
	public ITimeline getTimeline() {
		// Null whenever no model is set; createCell passes this to each new pane.
		if(model == null) return null;
		return model.getTimeline();
	}

	@Override
	public TimeAxis getTimeAxis() {
		return timeAxis;
	}
	
	@Override
	public PulseTimer getPulseTimer() {
		return pulseTimer;
	}

	public boolean isPlotting() {
		return pulseTimer.isPlotting();
	}

	@Override
	public TimelineGrid getGrid() {
		// Grids live in the cells; the chart itself has none.
		return null;
	}
	
	public void scaleAllProbesToVisible() {
		if(model == null) return;
		
		for(Probe probe : model.getProbes()) {
			scaleProbeToVisible(probe);
		}
	}
	
	/**
	 * Scales the probe to the unit axis range of its cell, as TimeChart does for its single axis.
	 * Probes outside the model or without a cell are left as they are.
	 */
	@Override
	public void scaleProbeToVisible(Probe probe) {
		if(model == null || !model.getProbes().contains(probe)) {
			return;
		}
		for(TimePaneCell cell : chartCells) {
			if(cell.getGroupID() == probe.getGroupID()) {
				UnitAxis axis = cell.getUnitAxis();
				// adds 5% of additional spacing, rounds the scale to 0.25
				double probeSize = probe.getRangeY() * 1.05D;
				// Example: a probe range of 100 gives a probeSize of 105. An axis range of 210
				// gives 210/105·4 = 8, so the scale is 2.0. A max of 50 gives scaledSize ≈ 0.476,
				// so offset = axis min + round(210·0.524) = min + 110.
				double _scale = Math.round(axis.getRange() / probeSize * 4D) / 4F;
				double scaledSize = Math.abs(probe.getMaxValue()) / probeSize;
				double offset = axis.getMinValue() + Math.round(axis.getRange() * (1D - scaledSize));

				probe.setScale(_scale);
				probe.setOffset(offset);
				return;
			}
		}
	}

	/**
	 * redraws the data of every cell
	 */
	@Override
	public void refresh() {
		chartCells.forEach(cell -> cell.redraw());
	}
	
	/**
	 * redraws the chart, the time axis and the data of every cell
	 */
	@Override
	public void refreshAll() {
		getPane().redraw();
		getTimeAxis().redraw();
		chartCells.forEach(cell -> cell.redraw());
	}

	/**
	 * Inner class: it uses the chart's timeAxis and model.
	 */
	public class TimePaneCell {
		private String name;
		private int groupID;
		private AnchorPane anchor;
		private TimePane timePane;
		private Label min, max;
		private VBox legendBox;
		private UnitAxis unitAxis;
		TimelineGrid grid;
		
		private Double defaultMin, defaultMax;
		
		public TimePaneCell(String name, int groupID, double minValue, double maxValue) {
			this.name = name;
			this.groupID = groupID;

			timePane = new TimePane(timeAxis, groupID);
			
			min = new Label();
			min.setMouseTransparent(true);
			max = new Label();
			max.setMouseTransparent(true);
			
	    	legendBox = new VBox(5d);
	    	legendBox.setMouseTransparent(true);
	    	legendBox.getStyleClass().setAll("legend-box");
			
	    	// The requested range is kept as defaultMin and defaultMax, the floor that
	    	// recalcUnitAxis widens from.
	    	unitAxis = new UnitAxis(minValue, maxValue);
	    	unitAxis.setVisible(false);
	    	unitAxis.setAutoScale(true);
	    	
	    	defaultMin = minValue;
	    	defaultMax = maxValue;
	    	
	    	grid = new TimelineGrid(getTimeAxis(), unitAxis);
	    	grid.setLineDashes(1d);
	    	grid.setVisible(true);
			
			// Child order sets painting order: the grid is behind the time pane, and the axis,
			// labels and legend are on top.
			anchor = new AnchorPane(grid, timePane, unitAxis, min, max, legendBox);
			anchor.getStyleClass().setAll("multi-time-cell");
			AnchorPane.setLeftAnchor(timePane, 0d);
			AnchorPane.setRightAnchor(timePane, 0d);
			AnchorPane.setTopAnchor(timePane, 0d);
			AnchorPane.setBottomAnchor(timePane, 0d);

			AnchorPane.setLeftAnchor(grid, 0d);
			AnchorPane.setRightAnchor(grid, 0d);
			AnchorPane.setTopAnchor(grid, 0d);
			AnchorPane.setBottomAnchor(grid, 0d);

			AnchorPane.setRightAnchor(max, 5d);
			AnchorPane.setTopAnchor(max, 5d);
			
			AnchorPane.setRightAnchor(min, 5d);
			AnchorPane.setBottomAnchor(min, 5d);
			
			AnchorPane.setLeftAnchor(legendBox, 5d);
			AnchorPane.setTopAnchor(legendBox, 5d);
			
			AnchorPane.setLeftAnchor(unitAxis, 0d);
			AnchorPane.setTopAnchor(unitAxis, 0d);
			AnchorPane.setBottomAnchor(unitAxis, 0d);
			
			// The pane's Y range follows the unit axis, so recalcUnitAxis rescales the plot, and
			// the min and max labels show those bounds as text.
			timePane.lowerBoundYProperty().bind(unitAxis.minValueProperty());
			timePane.upperBoundYProperty().bind(unitAxis.maxValueProperty());
			
			min.textProperty().bind(Bindings.createStringBinding(() -> ""+timePane.getLowerBoundY(), timePane.lowerBoundYProperty()));
			max.textProperty().bind(Bindings.createStringBinding(() -> ""+timePane.getUpperBoundY(), timePane.upperBoundYProperty()));			
		}
		
		public String getName() {
			return name;
		}
		
		public int getGroupID() {
			return groupID;
		}
		
		public TimePane getTimePane() {
			return timePane;
		}
		
		public UnitAxis getUnitAxis() {
			return unitAxis;
		}
		
		public Region getRegion() {
			return anchor;
		}
		
		private void setTimeLine(ITimeline timeline) {			
			timePane.setTimeline(timeline);
		}
		
		public void addProbe(Probe probe) {
			// The probe's hashCode, stored as the legend row's id, prevents a duplicate row; the
			// axis is still recalculated.
			if(findLegend(probe.hashCode()) == null) {
			
				Label name = new Label(probe.getFullSourceName());
	    		
				Circle color = new Circle(3d);
				color.setStroke(Color.BLACK);
				color.setStrokeWidth(1.2d);
				color.setFill(probe.getStroke());
    		
				HBox box = new HBox(10d, color, name);
				box.setAlignment(Pos.CENTER_LEFT);
				box.setId(String.valueOf(probe.hashCode()));
				legendBox.getChildren().add(box);
			}
			
			recalcUnitAxis();
		}
		
		public void removeProbe(Probe probe) {
			Node node = findLegend(probe.hashCode());
			if(node != null) {
				legendBox.getChildren().remove(node);
			}
			
			recalcUnitAxis();
		}

		private Node findLegend(int hashCode) {
			for(Node node : legendBox.getChildren()) {
				// Parses each id back to an int; every row's id is set from a hashCode in
				// addProbe.
				if(Integer.valueOf(node.getId()) == hashCode) {
					return node;
				}
			}
			return null;
		}
		
		/**
		 * Widens the default range to cover every probe of this group and never shrinks it below
		 * the defaults. Example: defaults 0..100 with probes spanning -20..80 give -20..100. It
		 * reads the chart's current model, so one must be set.
		 */
		private void recalcUnitAxis() {
			double low = defaultMin;
			double high = defaultMax;
			
			for(Probe probe : model.getProbes()) {
				if(probe.getGroupID() == getGroupID()) {
					if(probe.getMinValue() < low) {
						low = probe.getMinValue();
					}
					if(probe.getMaxValue() > high) {
						high = probe.getMaxValue();
					}
				}
			}
			
			unitAxis.setMinValue(low);
			unitAxis.setMaxValue(high);
		}
		
		public void redraw() {
			timePane.redraw();
		}
    }
}
