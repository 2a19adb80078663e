package com.peldevan.fx.charts;

import javafx.geometry.Insets;
import javafx.geometry.Orientation;
import javafx.scene.Node;
import javafx.scene.layout.Pane;

/**
 * Chart of one 2D area with a vertical axis on the left, a horizontal axis at the bottom and an
 * optional grid behind the area. The area's X range follows the horizontal axis. Other children,
 * such as overlays, are autosized at the top left corner.
 *
 * @param <P> the chart area type
 */
public abstract class A2DChart<P extends A2DChartArea> extends Pane {

	private final P pane;
	private AAxis xAxis;
	private AAxis yAxis;
	private AGrid grid;

	public A2DChart(P pane, AAxis... axes) {
		this.pane = pane;
		getChildren().add(pane);
		for (AAxis axis : axes) {
			if (Orientation.VERTICAL == axis.getOrientation()) {
				yAxis = axis;
			} else {
				xAxis = axis;
			}
			getChildren().add(axis);
		}
		if (xAxis != null) {
			pane.setLowerBoundX(xAxis.getMinValue());
			pane.upperBoundXProperty().bind(xAxis.maxValueProperty());
		}
	}

	public P get2DPane() {
		return pane;
	}

	public AGrid getGrid() {
		return grid;
	}

	/**
	 * Replaces the grid; the new one is put behind the area.
	 */
	public void setGrid(AGrid grid) {
		if (this.grid != null) {
			getChildren().remove(this.grid);
		}
		this.grid = grid;
		if (grid != null) {
			getChildren().add(0, grid);
		}
	}

	/**
	 * Redraws the data of the chart area.
	 */
	public void refresh() {
		pane.redraw();
	}

	private double axisWidth() {
		return yAxis == null ? 0 : snapSizeX(yAxis.prefWidth(-1));
	}

	private double axisHeight() {
		return xAxis == null ? 0 : snapSizeY(xAxis.prefHeight(-1));
	}

	@Override
	protected double computePrefWidth(double height) {
		Insets insets = getInsets();
		return insets.getLeft() + axisWidth() + pane.prefWidth(-1) + insets.getRight();
	}

	@Override
	protected double computePrefHeight(double width) {
		Insets insets = getInsets();
		return insets.getTop() + pane.prefHeight(-1) + axisHeight() + insets.getBottom();
	}

	@Override
	protected void layoutChildren() {
		Insets insets = getInsets();
		double left = axisWidth();
		double bottom = axisHeight();
		double areaWidth = Math.max(0, getWidth() - insets.getLeft() - insets.getRight() - left);
		double areaHeight = Math.max(0, getHeight() - insets.getTop() - insets.getBottom() - bottom);
		// The axes go first, so the grid and the area draw with the axes' new scale.
		if (yAxis != null) {
			yAxis.resizeRelocate(insets.getLeft(), insets.getTop(), left, areaHeight);
		}
		if (xAxis != null) {
			xAxis.resizeRelocate(insets.getLeft() + left, insets.getTop() + areaHeight, areaWidth, bottom);
		}
		for (Node node : getManagedChildren()) {
			if (node == pane || node == grid) {
				node.resizeRelocate(insets.getLeft() + left, insets.getTop(), areaWidth, areaHeight);
			} else if (node != xAxis && node != yAxis) {
				node.autosize();
			}
		}
	}
}
