/*
 * Stacks one ProbeNode row per given probe in a vertical box, inside a scroll pane that stretches
 * the box to fit its width and height.
 */
package com.peldevan.fx.charts.timeline.probes.ui;

import com.peldevan.fx.charts.timeline.probes.Probe;

import javafx.geometry.Pos;
import javafx.scene.control.ScrollPane;
import javafx.scene.layout.VBox;

/**
 * Список сигналов
 */
public class ProbesList extends ScrollPane {

	
	public ProbesList( Probe... probes ) {
		super();
		setFitToHeight(true);
		setFitToWidth(true);
		
		VBox box = new VBox( 1 );
		box.setAlignment(Pos.CENTER);
		box.setFillWidth(true);
		setContent( box );
		
		// Rows keep argument order; passing no probes leaves an empty box.
		for( Probe probe : probes ) {
			box.getChildren().add( new ProbeNode( probe ) );
		}
		
		
	}
	
}
