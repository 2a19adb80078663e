/*
 * Builds one row of controls for a single Probe: labels show its name, current value and unit,
 * while spinners, a color picker, a checkbox and a button change how the probe is drawn. All
 * wiring happens once, in init() during construction, through property bindings, so edits reach
 * the model with no handler code apart from the Auto button. Scale and offset are linked both
 * ways. The model's stroke, stroke width and visibility follow the controls one way, and name,
 * value and unit text follow the model one way.
 */
package com.peldevan.fx.charts.timeline.probes.ui;

import com.peldevan.fx.charts.timeline.probes.Probe;

import javafx.beans.property.ObjectProperty;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ColorPicker;
import javafx.scene.control.Label;
import javafx.scene.control.Spinner;
import javafx.scene.control.SpinnerValueFactory;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.Region;
import javafx.scene.paint.Color;

public class ProbeNode extends HBox {

	/**
	 * Табличка с названием сигнала
	 */
	private Label name;
	
	/**
	 * Табличка со значением в указаной точке 
	 */
	private Label value;
	
	
	/**
	 * Табличка с единицами изменения сигнала
	 */
	private Label unit;
	
	/**
	 * Кнопка выбора цвета сигнала
	 */
	private ColorPicker colorID;
	
	/**
	 * Кнопка задания масштаба увеличения сигнала
	 */
	private Spinner<Double> scale;
	
	
	/**
	 * Кнопка задания позиции отображения сигнала
	 */
	private Spinner<Double> offset;

	/**
	 * Strong references to the object wrappers of the model's scale and offset, kept for the
	 * bidirectional bindings
	 */
	private ObjectProperty<Double> scaleObject;
	private ObjectProperty<Double> offsetObject;

	
	/**
	 * Кнопка задания ширины плоты
	 */
	private Spinner<Double> strokeWidth;
	

	/**
	 * Кнопка разрешения вывода на график сигнала
	 */
	private CheckBox enable;
	
	/**
	 * Кнопка масштабирует канал таким образом, чтобы весь сигнал умещался в заданом диапазоне
	 */
	private Button scaleToVisible;
	
	/**
	 * ссылка на модель
	 */
	private Probe model;

	
	
	/**
	 * The model must be non-null, since init() dereferences it right away to set up every binding.
	 */
	public ProbeNode( Probe model ) {
		super();
		this.model = model;
		init();
	}

	private void init() {
		setPadding(new Insets(2 , 4 , 2 , 4));
		setSpacing(5);
		setAlignment(Pos.CENTER_LEFT);
		setFillHeight( true );
		
		name = new Label();
		name.textProperty().bind( model.nameProperty() );
		HBox.setHgrow(name , Priority.NEVER);
		
		Region region = new Region();
		HBox.setHgrow(region, Priority.ALWAYS);
		
		value = new Label();
		value.textProperty().bind( model.valueAsStringProperty() );
		value.setPrefWidth( 60 );
		value.setAlignment(Pos.CENTER_RIGHT);
		HBox.setHgrow(value , Priority.NEVER);
		
		unit = new Label( );
		unit.setPrefWidth( 25 );
		unit.textProperty().bind( model.unitProperty() );
		HBox.setHgrow(unit , Priority.NEVER);
		
		// The model's stroke must already be a Color here, or this cast throws ClassCastException;
		// after the bind below the stroke follows the picker, so setting it directly on the model
		// fails while the binding holds.
		colorID = new ColorPicker( (Color) model.getStroke() );
		colorID.setStyle( "-fx-color-label-visible: false ;" );
		colorID.getStyleClass().add("button");
		model.strokeProperty().bind( colorID.valueProperty() );
		HBox.setHgrow(colorID , Priority.NEVER);
		
		scale = new Spinner<>( new SpinnerValueFactory.DoubleSpinnerValueFactory( 0.25d , 100d , 1d , 0.25d ));
		scaleObject = model.scaleProperty().asObject();
		// Scale runs from 0.25 to 100 in steps of 0.25, starting at 1; bindBidirectional first
		// copies the spinner's value into scaleObject, so the model's scale becomes 1 when the row
		// is built.
		scaleObject.bindBidirectional( scale.getValueFactory().valueProperty() );
		
		scale.setPrefWidth( 80 );
		HBox.setHgrow(scale , Priority.NEVER);
		
		offset = new Spinner<>( new SpinnerValueFactory.DoubleSpinnerValueFactory( -200d , 200d , 0d , 10d ));
		offsetObject = model.offsetProperty().asObject();
		// The same two-way link for offset, with a range of -200 to 200 in steps of 10, so the
		// model's offset starts at 0.
		offsetObject.bindBidirectional( offset.getValueFactory().valueProperty() );
		offset.setPrefWidth( 80 );
		HBox.setHgrow(scale , Priority.NEVER);
		
		strokeWidth = new Spinner<>( new SpinnerValueFactory.DoubleSpinnerValueFactory( 0.5d , 5d , 1d , 0.25d ));
		strokeWidth.setPrefWidth( 80 );
		// Stroke width follows the spinner one way, from 0.5 to 5 in steps of 0.25, and starts at
		// 1.
		model.strokeWidthProperty().bind( strokeWidth.valueProperty() );
		HBox.setHgrow(strokeWidth , Priority.NEVER);
		
		enable = new CheckBox() ;
		// Selected before the bind so the probe starts visible.
		enable.setSelected(true);
		model.visibleProperty().bind( enable.selectedProperty() );
		HBox.setHgrow(strokeWidth , Priority.NEVER);

		scaleToVisible = new Button( "Auto" );
		scaleToVisible.setOnAction( event -> model.autoScaleRequest() );
		HBox.setHgrow(scaleToVisible  , Priority.NEVER);
		
		// Child order sets the left-to-right layout, so the color picker sits after offset even
		// though it is created earlier; the empty region, set to grow always, takes the spare
		// width and pushes the value label and the controls to the right edge.
		getChildren().addAll( name , region , value , unit , scale , offset , colorID , strokeWidth , enable , scaleToVisible );
		
			
	}

	public Probe getModel() {
		return model;
	}
	
}
