/*
 * Shows one chart per rail of the sequencing engine, stacked in a vertically scrolling flow pane
 * and kept in step with the engine's rail list by a list listener. For each added rail,
 * createSeqGraph builds a LineChart over the rail's series and makes the series' fourth point
 * draggable. Dragging that point sends an offset back to the rail through setOnTimeRise. The
 * factory map pairs each rail with its chart so that a removed rail's chart can be taken out of
 * the flow pane. SystemUIModel must be obtainable from AppScope when the constructor runs.
 */
package com.peldevan.vs.ui.system;

import cern.extjfx.chart.NumericAxis;
import cern.extjfx.chart.XYChartPane;
import cern.extjfx.chart.plugins.XRangeIndicator;
import cern.extjfx.chart.plugins.Zoomer;

import com.peldevan.core.scope.AppScope;
import com.peldevan.system.ui.SRailUIModel;
import com.peldevan.vs.ui.UiRouter;
import com.peldevan.vs.ui.power.PowerModel;

import java.util.HashMap;
import java.util.Map;

import javafx.collections.ListChangeListener;
import javafx.geometry.Orientation;
import javafx.geometry.Point2D;
import javafx.geometry.Side;
import javafx.geometry.VPos;
import javafx.scene.Node;
import javafx.scene.chart.LineChart;
import javafx.scene.chart.NumberAxis;
import javafx.scene.chart.XYChart;
import javafx.scene.control.ScrollPane;
import javafx.scene.control.Tooltip;
import javafx.scene.layout.FlowPane;
import javafx.scene.layout.Region;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;

import javax.inject.Singleton;

@Singleton
public class SequencingView extends ScrollPane {

   private UiRouter uirouter;
   private PowerModel powerModel;
   private SystemUIModel systemModel;
   private StackPane container;
   /**
    * Keyed by rail model, with the chart region built for that rail, so a removal can find the
    * node to take out of the flow pane.
    */
   private Map<SRailUIModel, Region> factory;
   VBox list;

   public SequencingView() {

      getStyleClass().add("sequence-view");
      getStyleClass().add("power-view");

      setHbarPolicy(ScrollBarPolicy.NEVER);
      setVbarPolicy(ScrollBarPolicy.AS_NEEDED);
      setFitToWidth(true);

      // The listener below fills this local flow pane, not the list field; its 5 px gaps match the
      // 5 px subtracted from each chart's width.
      var list = new FlowPane(Orientation.HORIZONTAL, 5, 5);
      list.setRowValignment(VPos.TOP);

      container = new StackPane(list);
      setContent(container);

      uirouter = AppScope.get(UiRouter.class);
      powerModel = AppScope.get(PowerModel.class);
      systemModel = AppScope.get(SystemUIModel.class);
      factory = new HashMap<>();

      // Only changes made after this registration are handled; rails already in the list when the
      // view is built get no chart here.
      systemModel.getSequencingEngine().getUiRails().addListener(new ListChangeListener<SRailUIModel>() {
         @Override
         public void onChanged(Change<? extends SRailUIModel> change) {

            while (change.next()) {

               // Within each change step, removals are handled before additions, and both the node
               // and its map entry are dropped.
               if (change.wasRemoved()) {
                  for (SRailUIModel removed : change.getRemoved()) {
                     list.getChildren().remove(factory.get(removed));
                     factory.remove(removed);
                  }
               }
               if (change.wasAdded()) {
                  for (SRailUIModel added : change.getAddedSubList()) {
                     Region sequenceGraph = createSeqGraph(added);

                     factory.put(added, sequenceGraph);
                     // With a container 800 px wide, each chart prefers 795 px, so two charts plus
                     // the 5 px gap cannot share a row and each chart lands on its own row.
                     sequenceGraph.prefWidthProperty().bind(container.widthProperty().subtract(5));
                     list.getChildren().add(sequenceGraph);
                  }
               }

               list.autosize();
            }

         }
      });
   }

   private void addRow(Node row) {
      list.getChildren().add(row);
   }

   private void removeRow(Node row) {

   }

   private Region createSeqGraph1(SRailUIModel x) {
      LineChart<Number, Number> chart = createChart();

      chart.getStyleClass().add("sequence-chart");

      chart.setLegendVisible(true);
      chart.setAnimated(false);

      XYChartPane<Number, Number> xyChartPane = new XYChartPane<>(chart);
      xyChartPane.setPrefHeight(135);
      xyChartPane.setLegendSide(Side.RIGHT);
      chart.getData().add(x.getSeries());

      XRangeIndicator<Number> bon = new XRangeIndicator<>(10, 21, "ON Ramp");
      bon.lowerBoundProperty().bind(x.getSeries().getData().get(2).XValueProperty());
      bon.upperBoundProperty()
         .bind(x.getSeries()
            .getData()
            .get(3)
            .XValueProperty());

      XRangeIndicator<Number> delay = new XRangeIndicator<>(10, 21, "ON Delay");
      delay.lowerBoundProperty()
         .bind(x.getSeries()
            .getData()
            .get(1)
            .XValueProperty());
      delay.upperBoundProperty()
         .bind(x.getSeries()
            .getData()
            .get(2)
            .XValueProperty());

      xyChartPane.getPlugins().add(bon);
      xyChartPane.getPlugins().add(delay);

      xyChartPane.getPlugins().add(new Zoomer());

      return xyChartPane;
   }

   private LineChart<Number, Number> createChart() {
      LineChart<Number, Number> chart = new LineChart<>(createXAxis(), createYAxis());
      chart.setAnimated(false);
      chart.setCreateSymbols(false);

      chart.setHorizontalZeroLineVisible(false);

      return chart;
   }

   private static NumericAxis createYAxis() {
      NumericAxis yAxis = createXAxis();

      yAxis.setAutoRanging(false);

      yAxis.setUpperBound(1.2);
      yAxis.setLowerBound(-0.2);
      return yAxis;
   }

   private static NumericAxis createXAxis() {
      NumericAxis xAxis = new NumericAxis();

      xAxis.setAnimated(false);
      xAxis.setAutoRanging(false);
      xAxis.setForceZeroInRange(false);

      xAxis.setUpperBound(110);
      xAxis.setLowerBound(-10);
      return xAxis;
   }

   /**
    * Builds the chart that is added for each rail: x fixed from -10 to 110, y fixed from -0.2 to
    * 1.2, all ticks and labels hidden, and a legend on the right. The series needs at least five
    * points, because indexes 2, 3 and 4 are read below.
    */
   private Region createSeqGraph(SRailUIModel x) {

      NumberAxis xaxis = new NumberAxis();
      NumberAxis yaxis = new NumberAxis();

      xaxis.setAutoRanging(false);
      yaxis.setAutoRanging(false);

      xaxis.setUpperBound(110);
      xaxis.setLowerBound(-10);
      xaxis.setTickLabelsVisible(false);
      xaxis.setTickMarkVisible(false);
      xaxis.setMinorTickVisible(false);

      yaxis.setUpperBound(1.2);
      yaxis.setLowerBound(-0.2);
      yaxis.setTickLabelsVisible(false);
      yaxis.setTickMarkVisible(false);
      yaxis.setMinorTickVisible(false);

      LineChart<Number, Number> chart = new LineChart<>(xaxis, yaxis) {
      };

      chart.getStyleClass().add("sequence-chart");
      chart.setLegendVisible(true);
      chart.setAnimated(false);
      chart.setLegendSide(Side.RIGHT);
      // The series is added before its points' nodes are read, because the chart creates each
      // point's symbol node when the series joins it, and onRise.getNode() below relies on that
      // node.
      chart.getData().add(x.getSeries());

      // handle on rise
      final XYChart.Data<Number, Number> onRise = x.getSeries()
         .getData()
         .get(3);
      onRise.getNode().setStyle("-fx-cursor: hand;");

      Tooltip tt = new Tooltip();
      // Because the text is bound, the tooltip follows the point's x value as drags move the
      // point.
      tt.textProperty()
         .bind(onRise.XValueProperty()
            .asString("On Time Delay: %s"));
      Tooltip.install(onRise.getNode(), tt);

      // dragging moves the rise point, kept between its neighbouring points
      onRise.getNode().setOnMouseDragged(e -> {
         // Converts the pointer's screen position into the axis's own coordinates;
         // getValueForDisplay then turns that pixel into a data value on the -10 to 110 scale.
         Point2D localPoint = chart.getXAxis().screenToLocal(e.getScreenX(), e.getScreenY());

         double clampWidth = chart.getXAxis().getValueForDisplay(localPoint.getX()).doubleValue();

         if (clampWidth >= x.getSeries().getData().get(2).getXValue().doubleValue() &&
            clampWidth <= x.getSeries().getData().get(4).getXValue().doubleValue()) {
            // Passes the offset from point 2, not the absolute position, and positions outside the
            // span are ignored rather than clamped. With point 2 at 20 and point 4 at 80, a drag
            // to 35 calls setOnTimeRise(15), while a drag to 90 changes nothing.
            x.setOnTimeRise(clampWidth - x.getSeries().getData().get(2).getXValue().doubleValue());
         }
      });

      return chart;
   }
}
