/*
 * Java view bound by mvvmfx to a DeviceMonitorModel. It stacks titled group panes vertically, with
 * a Telemetry group holding one TelemetryDoubleView per probe and a Status group below it.
 */
package com.peldevan.model.ui.monitor;

import com.peldevan.appfx.controls.GroupPane;
import com.peldevan.fx.charts.timeline.probes.Probe;

import de.saxsys.mvvmfx.InjectViewModel;
import de.saxsys.mvvmfx.JavaView;

import javafx.fxml.FXML;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;

public class DeviceMonitorView extends VBox implements JavaView<DeviceMonitorModel> {

  private static final double TILE_WIDTH  = 150;
  private static final double TILE_HEIGHT = 150;

  private static final Color BACKGROUND_COLOR   = Color.TRANSPARENT;
  private static final Color TEXT_COLOR_TITLE   = Color.rgb(106, 107, 108);
  private static final Color TEXT_COLOR_VALUE   = Color.rgb(14, 111, 208);

  @InjectViewModel
  protected DeviceMonitorModel      model;

  /**
   * The stylesheet is attached to this root, so descendant views are styled by its classes.
   */
  public DeviceMonitorView() {
    super(5);
    getStylesheets().add(getClass().getResource("/com/peldevan/model/ui/model.css").toExternalForm());
    getStyleClass().add("device-monitoring-section");
  }

  @FXML
  public void initialize() {
    GroupPane telemetryPane = new GroupPane(false);
    VBox telemetryContent = new VBox(5);
    telemetryPane.setContent(telemetryContent);
    telemetryPane.setTitle("Telemetry");
    getChildren().add(telemetryPane);

    // Rows follow the probe order, which follows the monitor's parameter order.
    for (Probe p : model.getProbes()) {
      telemetryContent.getChildren().add(new TelemetryDoubleView(p));
    }

    GroupPane statusPane = new GroupPane();
    VBox statusContent = new VBox(5);
    statusPane.setContent(statusContent);
    statusPane.setTitle("Status");
    getChildren().add(statusPane);
  }

}
