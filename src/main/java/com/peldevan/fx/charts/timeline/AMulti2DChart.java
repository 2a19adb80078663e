/*
 * Lays the chart area over a stack of axes, all at the full inner width: each axis takes its
 * snapped preferred height at the bottom and the area gets the height left above them. Preferred
 * width comes from the area alone, preferred height adds every axis.
 */
package com.peldevan.fx.charts.timeline;

import com.peldevan.fx.charts.AAxis;
import com.peldevan.fx.charts.AGrid;

import java.util.List;

import javafx.geometry.Insets;
import javafx.scene.Node;
import javafx.scene.layout.Pane;

/**
 * Chart of stacked cells: the cell area on top at full width and the shared axes below it. Other
 * children, such as overlays, are autosized at the top left corner.
 */
public abstract class AMulti2DChart extends Pane {

	private final AMulti2DChartArea pane;
	private final List<AAxis> axes;

	public AMulti2DChart(AMulti2DChartArea pane, AAxis... axes) {
		this.pane = pane;
		// List.of keeps the given order, the order in which the axes stack downwards, and rejects
		// a null axis.
		this.axes = List.of(axes);
		getChildren().add(pane);
		getChildren().addAll(axes);
	}

	public AMulti2DChartArea getPane() {
		return pane;
	}

	public AGrid getGrid() {
		return null;
	}

	private double axesHeight() {
		double height = 0;
		for (AAxis axis : axes) {
			height += snapSizeY(axis.prefHeight(-1));
		}
		return height;
	}

	@Override
	protected double computePrefWidth(double height) {
		Insets insets = getInsets();
		return insets.getLeft() + pane.prefWidth(-1) + insets.getRight();
	}

	@Override
	protected double computePrefHeight(double width) {
		Insets insets = getInsets();
		return insets.getTop() + pane.prefHeight(-1) + axesHeight() + insets.getBottom();
	}

	@Override
	protected void layoutChildren() {
		Insets insets = getInsets();
		double width = Math.max(0, getWidth() - insets.getLeft() - insets.getRight());
		// y is the top of the axis stack: height 300, bottom inset 0 and two 20-pixel axes give
		// 260, so the area gets 260 minus the top inset.
		double y = Math.max(0, getHeight() - insets.getBottom() - axesHeight());
		pane.resizeRelocate(insets.getLeft(), insets.getTop(), width, Math.max(0, y - insets.getTop()));
		for (Node node : getManagedChildren()) {
			if (axes.contains(node)) {
				double height = snapSizeY(node.prefHeight(-1));
				node.resizeRelocate(insets.getLeft(), y, width, height);
				y += height;
			} else if (node != pane) {
				node.autosize();
			}
		}
	}
}
