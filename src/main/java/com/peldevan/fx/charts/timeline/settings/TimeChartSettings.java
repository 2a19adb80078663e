/*
 * Builds a settings panel from TimeChartSettings.fxml and wires its controls to the given
 * TimeChart's grid, time axis, unit axis and pulse timer. The constructor stores the chart, then
 * loads the FXML with itself as controller, so the loader injects the @FXML fields and calls
 * initialize(), which does all the wiring. Checkboxes, color pickers and some sliders drive chart
 * properties through one-way bindings. Tick spacing, the Y range, tick mode, label format and
 * plotting rate are pushed through change listeners instead. Each slider also shares its value
 * with a text field through a two-way binding.
 */
package com.peldevan.fx.charts.timeline.settings;

import com.peldevan.fx.charts.timeline.TimeAxis;
import com.peldevan.fx.charts.timeline.TimeChart;

import java.text.DecimalFormat;

import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ColorPicker;
import javafx.scene.control.RadioButton;
import javafx.scene.control.Slider;
import javafx.scene.control.TextField;
import javafx.scene.control.ToggleGroup;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.VBox;

public class TimeChartSettings extends AnchorPane{

	private TimeChart timeChart;
	
	@FXML
	private VBox root;
	
	
	@FXML
	private Slider div_per_ms_slider;
	
	@FXML
	private TextField div_per_ms_txt;
	

	@FXML
	private Slider buffer_slider;
	
	@FXML
	private TextField buffer_txt;
	
	
	@FXML
	private Slider ploting_slider;
	
	@FXML
	private TextField ploting_txt;
	
	
	@FXML
	private CheckBox grid_chk;
	
	@FXML
	private CheckBox y_unit_axis_chk;
	
	@FXML
	private CheckBox x_time_axis_chk;
	
	
	@FXML
	private CheckBox x_axis_major_tick_chk;
	
	@FXML
	private Slider x_axis_major_tick_sld;
	
	@FXML
	private TextField x_axis_major_tick_txt;
	
	
	@FXML
	private CheckBox x_axis_minor_tick_chk;
	
	@FXML
	private Slider x_axis_minor_tick_sld;
	
	@FXML
	private TextField x_axis_minor_tick_txt;
	
	@FXML
	private CheckBox x_axis_medium_tick_chk;
	
	@FXML
	private CheckBox x_axis_first_and_last_visible;
	
	@FXML
	private Slider div_count_slider;
	
	@FXML
	private TextField div_count_txt;
	
	@FXML
	private TextField x_axis_time_format_txt;
	
	@FXML
	private ColorPicker x_axis_beck_color;
	
	@FXML
	private ColorPicker x_axis_axis_color;
	@FXML
	private ColorPicker x_axis_label_color;
	@FXML
	private ColorPicker x_axis_major_color;
	@FXML
	private ColorPicker x_axis_medium_color;
	@FXML
	private ColorPicker x_axis_minor_color;
	
	@FXML
	private CheckBox x_axis_label_visible;
	
	@FXML
	private ToggleGroup TickModeGroup; 
	
	
	@FXML
	private CheckBox y_unit_major_tick_chk;
	
	@FXML
	private Slider y_unit_major_tick_sld;
	
	@FXML
	private TextField y_unit_major_tick_txt;
	
	
	@FXML
	private CheckBox y_unit_minor_tick_chk;
	
	@FXML
	private Slider y_unit_minor_tick_sld;
	
	@FXML
	private TextField y_unit_minor_tick_txt;
	
	
	@FXML
	private CheckBox y_unit_medium_tick_chk;
	
	@FXML
	private CheckBox y_unit_first_and_last_visible;
	
	
	@FXML
	private Slider y_unit_from_slider;
	
	@FXML
	private TextField y_unit_from_txt;
	
	@FXML
	private Slider y_unit_to_slider;
	
	@FXML
	private TextField y_unit_to_txt;
	
	
	@FXML
	private ColorPicker y_unit_beck_color;
	
	@FXML
	private ColorPicker y_unit_axis_color;
	@FXML
	private ColorPicker y_unit_label_color;
	@FXML
	private ColorPicker y_unit_major_color;
	@FXML
	private ColorPicker y_unit_medium_color;
	@FXML
	private ColorPicker y_unit_minor_color;
	
	@FXML
	private CheckBox y_unit_label_visible;
	
	//Grid setting
	
	@FXML
	private Slider grid_dasher_slider;
	
	@FXML
	private TextField grid_dasher_txt;
	


	/**
	 * Needs a non-null TimeChart and a TimeChartSettings.fxml resource next to this class on the
	 * classpath.
	 */
	public TimeChartSettings( TimeChart timeChart ) {
		super();
		this.timeChart = timeChart;
		try {
            FXMLLoader loader = new FXMLLoader( TimeChartSettings.class.getResource( "TimeChartSettings.fxml" ) );
            // The controller must be set before load(), and timeChart assigned before that,
            // because load() injects the fields and then calls initialize(), which dereferences
            // timeChart.
            loader.setController(this);
            loader.load();
            // root is injected from the FXML during load(); adding it here is what places the
            // loaded layout inside this pane.
            getChildren().add( root );
		}catch( Exception e ) {
			e.printStackTrace();
			// Any load failure is printed and rethrown unchecked, so construction fails instead of
			// producing an empty panel.
			throw new RuntimeException( e.getMessage()  , e );
		}
		
	}

	
	
	@FXML void initialize() {
		// Grid and axis visibility follow the checkboxes one way, starting from whatever state the
		// FXML gives them, and can no longer be set directly on the chart while bound.
		timeChart.getGrid().visibleProperty().bind(grid_chk.selectedProperty());
		timeChart.getTimeAxis().visibleProperty().bind(x_time_axis_chk.selectedProperty());
		timeChart.getUnitAxis().visibleProperty().bind(y_unit_axis_chk.selectedProperty());
		
		// DecimalFormat "0" shows slider values as whole numbers, for example 12.6 appears as 13,
		// while text typed into the field is parsed back into the slider value.
		div_per_ms_txt.textProperty().bindBidirectional( div_per_ms_slider.valueProperty() , new DecimalFormat( "0" ) )  ;
		buffer_txt.textProperty().bindBidirectional( buffer_slider.valueProperty() , new DecimalFormat( "0" ) )  ;
		ploting_txt.textProperty().bindBidirectional( ploting_slider.valueProperty() , new DecimalFormat( "0" ) )  ;
		
		div_count_txt.textProperty().bindBidirectional( div_count_slider.valueProperty() , new DecimalFormat( "0" ) )  ;
		
		x_axis_major_tick_txt.textProperty().bindBidirectional( x_axis_major_tick_sld.valueProperty() , new DecimalFormat( "0" ) );
		x_axis_minor_tick_txt.textProperty().bindBidirectional( x_axis_minor_tick_sld.valueProperty() , new DecimalFormat( "0" ) );
		// Both time axis properties follow their sliders one way, so the axis picks up the slider
		// values immediately and on every move.
		timeChart.getTimeAxis().divisionPerMilliProperty().bind( div_per_ms_slider.valueProperty() );
		timeChart.getTimeAxis().maxValueProperty().bind( div_count_slider.valueProperty() );
		// Listeners fire only on change, so the axis keeps its own tick spacing until the slider
		// is first moved, unlike the bindings above, which apply the slider value at once.
		x_axis_major_tick_sld.valueProperty().addListener( (v,ov,nv)->{timeChart.getTimeAxis().setMajorTickSpace( x_axis_major_tick_sld.valueProperty().get() );} );
		x_axis_minor_tick_sld.valueProperty().addListener( (v,ov,nv)->{timeChart.getTimeAxis().setMinorTickSpace( x_axis_minor_tick_sld.valueProperty().get() );} );
		
		timeChart.getTimeAxis().majorTickMarksVisibleProperty().bind( x_axis_major_tick_chk.selectedProperty() );
		timeChart.getTimeAxis().mediumTickMarksVisibleProperty().bind( x_axis_medium_tick_chk.selectedProperty() );
		timeChart.getTimeAxis().minorTickMarksVisibleProperty().bind( x_axis_minor_tick_chk.selectedProperty() );
		
		timeChart.getTimeAxis().axisBackgroundColorProperty().bind( x_axis_beck_color.valueProperty() );
		timeChart.getTimeAxis().axisColorProperty().bind( x_axis_axis_color.valueProperty() );
		timeChart.getTimeAxis().tickLabelColorProperty().bind( x_axis_label_color.valueProperty() );
		timeChart.getTimeAxis().majorTickMarkColorProperty().bind( x_axis_major_color.valueProperty() );
		timeChart.getTimeAxis().mediumTickMarkColorProperty().bind( x_axis_medium_color.valueProperty() );
		timeChart.getTimeAxis().minorTickMarkColorProperty().bind( x_axis_minor_color.valueProperty() );
		
		
		timeChart.getTimeAxis().onlyFirstAndLastTickLabelVisibleProperty().bind( x_axis_first_and_last_visible.selectedProperty() );
		timeChart.getTimeAxis().tickLabelsVisibleProperty().bind( x_axis_label_visible.selectedProperty() );
		
		
		TickModeGroup.selectedToggleProperty().addListener( (v,ov,nv)->{
			// The selected radio button's text must exactly match a TickMode constant name, since
			// Enum.valueOf throws IllegalArgumentException otherwise; COUNTER mode also disables
			// the time format field.
			TimeAxis.TickMode mode = Enum.valueOf(TimeAxis.TickMode.class, ((RadioButton)TickModeGroup.getSelectedToggle()).getText() );
			timeChart.getTimeAxis().setTicketMode( mode );
			x_axis_time_format_txt.setDisable( mode == TimeAxis.TickMode.COUNTER );
		});
		
		// Every text change, including partial input while typing, is passed straight to the axis
		// as its label format.
		x_axis_time_format_txt.textProperty().addListener( (v,o,n)->{
			timeChart.getTimeAxis().setTickLabelFormatString( x_axis_time_format_txt.getText() );
		});
		
		// Скорость рисования
		ploting_slider.valueProperty().addListener( (v,o,n)->{
			// The slider value is truncated to a long before it is multiplied by 1,000,000, so
			// 16.7 becomes 16 and gives a pulse rate of 16,000,000.
			timeChart.getPulseTimer().setPulseRate( (long)ploting_slider.getValue() * 1000000l );
		} );
		
		
		/*
		 * Y axis 
		 */
		y_unit_from_txt.textProperty().bindBidirectional( y_unit_from_slider.valueProperty() , new DecimalFormat( "0" ) )  ;
		y_unit_to_txt.textProperty().bindBidirectional( y_unit_to_slider.valueProperty() , new DecimalFormat( "0" ) )  ;
		// Seeded from the axis before the listener is attached, so this first copy is not written
		// back; after that, each slider move sets the axis minimum, and the next block does the
		// same for the maximum.
		y_unit_from_slider.setValue(timeChart.getUnitAxis().getMinValue());
		y_unit_from_slider.valueProperty().addListener( (v,o,n)->{
			timeChart.getUnitAxis().minValueProperty().set( y_unit_from_slider.getValue() );
		} );
			
		y_unit_to_slider.setValue( timeChart.getUnitAxis().getMaxValue() );
		y_unit_to_slider.valueProperty().addListener( (v,ov,nv)->{
			timeChart.getUnitAxis().maxValueProperty().set( y_unit_to_slider.getValue() );
		}  );
		
		y_unit_major_tick_txt.textProperty().bindBidirectional( y_unit_major_tick_sld.valueProperty() , new DecimalFormat( "0" ) );
		y_unit_minor_tick_txt.textProperty().bindBidirectional( y_unit_minor_tick_sld.valueProperty() , new DecimalFormat( "0" ) );
		// As on the time axis, Y tick spacing changes only after its slider is first moved.
		y_unit_major_tick_sld.valueProperty().addListener( (v,ov,nv)->{timeChart.getUnitAxis().setMajorTickSpace( y_unit_major_tick_sld.valueProperty().get() );} );
		y_unit_minor_tick_sld.valueProperty().addListener( (v,ov,nv)->{timeChart.getUnitAxis().setMinorTickSpace( y_unit_minor_tick_sld.valueProperty().get() );} );
		
		timeChart.getUnitAxis().majorTickMarksVisibleProperty().bind( y_unit_major_tick_chk.selectedProperty() );
		timeChart.getUnitAxis().mediumTickMarksVisibleProperty().bind( y_unit_medium_tick_chk.selectedProperty() );
		timeChart.getUnitAxis().minorTickMarksVisibleProperty().bind( y_unit_minor_tick_chk.selectedProperty() );
		
		timeChart.getUnitAxis().axisBackgroundColorProperty().bind( y_unit_beck_color.valueProperty() );
		timeChart.getUnitAxis().axisColorProperty().bind( y_unit_axis_color.valueProperty() );
		timeChart.getUnitAxis().tickLabelColorProperty().bind( y_unit_label_color.valueProperty() );
		timeChart.getUnitAxis().majorTickMarkColorProperty().bind( y_unit_major_color.valueProperty() );
		timeChart.getUnitAxis().mediumTickMarkColorProperty().bind( y_unit_medium_color.valueProperty() );
		timeChart.getUnitAxis().minorTickMarkColorProperty().bind( y_unit_minor_color.valueProperty() );
		
		timeChart.getUnitAxis().tickLabelsVisibleProperty().bind( y_unit_label_visible.selectedProperty() );
		
		
		
		// The grid's dash setting follows the slider one way and takes its value immediately.
		timeChart.getGrid().lineDashesProperty().bind( grid_dasher_slider.valueProperty() );
		grid_dasher_txt.textProperty().bindBidirectional( grid_dasher_slider.valueProperty() , new DecimalFormat( "0" ) );
		
		
		
		
	}
	
}
