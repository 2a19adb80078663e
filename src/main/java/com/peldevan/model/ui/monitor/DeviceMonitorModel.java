/*
 * Builds the view model for one monitor. Double parameters become chart probes, and boolean and
 * status parameters become status models. Aggregate bindings turn the status flags into a joint
 * alarm flag, a comma-joined name string and an active count. The monitor's UPDATE events drive
 * update(), which refreshes the status models on the FX thread and reads each probe. dispose()
 * detaches the listener and unbinds what the constructor bound.
 */
package com.peldevan.model.ui.monitor;

import com.peldevan.appfx.concurrent.AppThread;
import com.peldevan.appfx.utils.TextStyleTokenizer;
import com.peldevan.core.observer.IObserver;
import com.peldevan.fx.charts.timeline.probes.Probe;
import com.peldevan.fx.charts.timeline.probes.provider.AnalogProbeProvider;
import com.peldevan.model.config.IConfigParameter;
import com.peldevan.model.config.IMonitorModel;
import com.peldevan.model.config.MonitorModel;
import com.peldevan.model.config.params.BooleanParam;
import com.peldevan.model.config.params.DoubleParam;
import com.peldevan.model.config.params.StatusParam;

import de.saxsys.mvvmfx.ViewModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javafx.beans.Observable;
import javafx.beans.binding.Bindings;
import javafx.beans.binding.BooleanBinding;
import javafx.beans.binding.IntegerBinding;
import javafx.beans.binding.StringBinding;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.ReadOnlyIntegerProperty;
import javafx.beans.property.ReadOnlyIntegerWrapper;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.collections.transformation.FilteredList;
import javafx.scene.paint.Color;
import javafx.scene.paint.Paint;

public class DeviceMonitorModel implements ViewModel, IObserver<IMonitorModel.MONITORING_MODEL_EVENT> {

  /**
   * Stroke width applied to every probe created here; it is a mutable static, so changing it
   * affects only probes built afterwards.
   */
  public static double DEFAULT_STROKE_WIDTH = 1.8;
  private MonitorModel monitor;
  /**
   * Status models in parameter order. All aggregate bindings below depend only on the models
   * present when the constructor finishes.
   */
  private ObservableList<StatusUIModel> statusModels = FXCollections.observableArrayList();
  private FilteredList<StatusUIModel> statusFaultModels;
  List<Probe> probes = new ArrayList<>();
  /**
   * Lookup by parameter name, used only to resolve the "faults" lists. A duplicate name keeps the
   * last model put.
   */
  private Map<String, StatusUIModel> statusMap = new HashMap();
  private BooleanBinding        allStatusBinding;
  private StringBinding         allStatusNameBinding;
  private SimpleBooleanProperty joinStatusProperty;
  private SimpleStringProperty  joinStatusNameProperty;
  private ReadOnlyIntegerWrapper statusCountsProperty;

  /**
   * Shared stroke colour; every probe's stroke is bound to it, so setting it recolours all probes
   * at once.
   */
  private ObjectProperty<Paint> colorCode = new SimpleObjectProperty<>(Color.BLACK);

  public DeviceMonitorModel(MonitorModel monitor) {
    this.monitor = monitor;
    // Parameters of any other type are ignored.
    for (IConfigParameter p : monitor.getParameters()) {
      if (p instanceof DoubleParam param) {
        Probe probe = new Probe(new ParamProbeProvider(param));
        probe.strokeProperty().bind(colorCode);
        probe.setStrokeWidth(DEFAULT_STROKE_WIDTH);
        probes.add(probe);
      } else if (p instanceof BooleanParam param) {
        BitStatusUIModel statusParamValueModel = new BitStatusUIModel(param);
        statusModels.add(statusParamValueModel);
        statusMap.put(p.getName(), statusParamValueModel);
      } else if (p instanceof StatusParam param) {
        StatusParamUIModel statusParamValueModel = new StatusParamUIModel(param);
        statusModels.add(statusParamValueModel);
        statusMap.put(p.getName(), statusParamValueModel);
      }
    }

    //Collect faults status to appropriate probes together
    for (Probe probe : probes) {
      Object obj = ((ParamProbeProvider) probe.getProvider()).getModel()
          .getParamProperties().get("faults");
      if (obj == null) {
        continue;
      }
      if (obj instanceof List) {
        List<StatusUIModel> fModels = new ArrayList<>();
        for (String name : (List<String>) obj) {
          if (statusMap.get(name) != null) {
            fModels.add(statusMap.get(name));
          }
        }
        if (fModels.size() > 0) {
          // The fault value is true while any linked status flag is true, and it is recomputed
          // whenever one of those flags changes.
          probe.faultValueProperty().bind(Bindings.createBooleanBinding(
              () -> fModels.stream().anyMatch(StatusUIModel::isValue),
              fModels.stream().map(StatusUIModel::statusProperty).toArray(Observable[]::new)));
          probe.setFaultAvailable(true);
        }
      }

    }

    // Joint flag: true if any status model's flag is true. The dependency array is a snapshot of
    // the current status properties.
    allStatusBinding = Bindings.createBooleanBinding(
        () -> statusModels.stream().anyMatch(StatusUIModel::isValue),
        statusModels.stream().map(StatusUIModel::statusProperty)
            .toArray(Observable[]::new));
    joinStatusProperty = new SimpleBooleanProperty();
    joinStatusProperty.bind(allStatusBinding);

    // For example, flags Pump=true and Valve=false give "Pump". With no flag set the result is
    // "OK" rather than an empty string.
    allStatusNameBinding = Bindings.createStringBinding(() -> {
          String names = statusModels.stream().filter(StatusUIModel::isValue)
              .map(StatusUIModel::getName)
              .collect(Collectors.joining(", "));
          if (names.isEmpty()) {
            names = "OK";
          }
          return names;
        },
        statusModels.stream().map(StatusUIModel::statusProperty)
            .toArray(Observable[]::new));
    joinStatusNameProperty = new SimpleStringProperty();
    joinStatusNameProperty.bind(allStatusNameBinding);

    // Number of status models whose flag is true. It is exposed only read-only through
    // statusCountProperty().
    IntegerBinding statuscountBinding = Bindings.createIntegerBinding(() -> {
          return (int) statusModels.stream().filter(StatusUIModel::isValue).count();
        },
        statusModels.stream().map(StatusUIModel::statusProperty)
            .toArray(Observable[]::new));
    statusCountsProperty = new ReadOnlyIntegerWrapper(0);
    statusCountsProperty.bind(statuscountBinding);
    // Registered last, so an UPDATE event cannot reach this object before the bindings exist.
    monitor.attachMonitoringListener(this);
  }

  /**
   * Status flags are written inside AppThread.runIntoFXT because the bindings above feed the UI.
   * Probe reads run on the calling thread, after the FX task is handed off.
   */
  public void update() {
    AppThread.runIntoFXT(() -> {
      statusModels.forEach(s -> s.refreshValue());
    });

    probes.forEach(probe -> probe.getValue());
  }

  public ObservableList<StatusUIModel> getStatusModels() {
    return statusModels;
  }

  /**
   * Built lazily on first call. The extractor makes a change to any model's status property re-run
   * the filter, so the list holds exactly the models whose flag is currently true.
   */
  public FilteredList<StatusUIModel> getStatusFaultModels() {
    if (statusFaultModels == null) {
      statusFaultModels = FXCollections.observableList(statusModels,
              (StatusUIModel model) -> new Observable[] {model.statusProperty()})
          .filtered((StatusUIModel model) -> model.isValue());
    }
    return statusFaultModels;
  }

  /**
   * Only the UPDATE event triggers a refresh; other monitoring events are ignored.
   */
  @Override
  public void update(IMonitorModel.MONITORING_MODEL_EVENT event) {
    if (event == IMonitorModel.MONITORING_MODEL_EVENT.UPDATE) {
      update();
    }
  }

  public List<Probe> getProbes() {
    return probes;
  }

  public boolean isJoinStatusProperty() {
    return joinStatusProperty.get();
  }

  public SimpleBooleanProperty joinStatusProperty() {
    return joinStatusProperty;
  }

  public String getJoinStatusNameProperty() {
    return joinStatusNameProperty.get();
  }

  public SimpleStringProperty joinStatusNamePropertyProperty() {
    return joinStatusNameProperty;
  }

  public int getStatusCountProperty() {
    return statusCountsProperty.get();
  }

  public ReadOnlyIntegerProperty statusCountProperty() {
    return statusCountsProperty.getReadOnlyProperty();
  }

  public Paint getColorCode() {
    return colorCode.get();
  }

  public ObjectProperty<Paint> colorCodeProperty() {
    return colorCode;
  }


  //Disposing
  //==============================================================================================
  public void dispose() {
    monitor.detachMonitoringListener(this);
    probes.forEach(probe -> {
      probe.strokeProperty().unbind();
      probe.faultValueProperty().unbind();
    });
    probes.clear();
    statusModels.forEach(s -> s.dispose());
    statusModels.clear();
    colorCode.unbind();
  }

  //==============================================================================================
  public class ParamProbeProvider extends AnalogProbeProvider {

    private DoubleParam model;

    public ParamProbeProvider(DoubleParam model) {
      super(
          TextStyleTokenizer.deFormat(
              model.getParamProperties().getProperty("UI.name") != null
                  ? model.getParamProperties().getProperty("UI.name")
                  : model.getName()),
          model::value,
          (model.getParamProperties().getProperty("UI.unit") != null
              ? " " + model.getParamProperties().getProperty("UI.unit")
              : ""),
          model.getMin().doubleValue(), model.getMax().doubleValue(),
          model.getParamProperties().getProperty("UI.format", "0.000"));
      this.model = model;
      // Being an inner class, it tags every probe with the enclosing monitor's name as its source.
      setSourceName(monitor.getName());
    }

    public DoubleParam getModel() {
      return model;
    }
  }

}
