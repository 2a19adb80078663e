package com.peldevan.model.ui.params;

import com.peldevan.appfx.concurrent.AppThread;
import com.peldevan.model.config.IConfigParameter;
import com.peldevan.model.config.events.ParamEventRecord;

import de.saxsys.mvvmfx.ViewModel;

import java.util.Arrays;
import java.util.stream.Collectors;

import javafx.beans.property.ReadOnlyBooleanProperty;
import javafx.beans.property.ReadOnlyBooleanWrapper;
import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.beans.property.ReadOnlyObjectWrapper;
import javafx.beans.property.ReadOnlyStringProperty;
import javafx.beans.property.ReadOnlyStringWrapper;

/**
 * Adapts a config parameter for display. Name, unit, group and subgroup are read once in the
 * constructor. Editable starts from the parameter; state keeps its default (null) until its handler
 * is first called.
 */
public abstract class AParamViewModel<T extends IConfigParameter> implements ViewModel {

  private static final String PARAM_PROP_UI_NAME = "UI.name";
  private static final String PARAM_PROP_UI_UNIT = "UI.unit";
  private static final String PARAM_PROP_UI_GROUP = "UI.group";
  private static final String PARAM_PROP_UI_SUBGROUP = "UI.subgroup";
  private static final String PARAM_PROP_UI_SHORT_DESC = "UI.desc";
  private static final String PARAM_PROP_UI_FULL_DESC = "UI.spec";

  protected T param;
  private ReadOnlyStringWrapper name = new ReadOnlyStringWrapper();
  private ReadOnlyStringWrapper unit = new ReadOnlyStringWrapper();
  private String group;
  private String subgroup;

  private ReadOnlyBooleanWrapper editable = new ReadOnlyBooleanWrapper();
  private ReadOnlyObjectWrapper<IConfigParameter.ParamState> state = new ReadOnlyObjectWrapper<>();

  public AParamViewModel(T param) {
    this.param = param;

    // UI.name falls back to the parameter's own name; unit, group and subgroup fall back to an
    // empty string.
    String nameValue = param.getParamProperties().getProperty(PARAM_PROP_UI_NAME, param.getName());
    this.name.setValue(nameValue);

    String unitValue = param.getParamProperties().getProperty(PARAM_PROP_UI_UNIT, "");
    this.unit.setValue(unitValue);

    this.group = param.getParamProperties().getProperty(PARAM_PROP_UI_GROUP, "");
    this.subgroup = param.getParamProperties().getProperty(PARAM_PROP_UI_SUBGROUP, "");
    this.editable.setValue(param.isEditable());
  }

  public T param() {
    return param;
  }

  public String getName() {
    return name.get();
  }

  public ReadOnlyStringProperty nameProperty() {
    return this.name.getReadOnlyProperty();
  }

  public ReadOnlyStringProperty unitProperty() {
    return this.unit.getReadOnlyProperty();
  }

  public ReadOnlyBooleanProperty editableProperty() {
    return this.editable.getReadOnlyProperty();
  }

  public ReadOnlyObjectProperty<IConfigParameter.ParamState> stateProperty() {
    return this.state.getReadOnlyProperty();
  }

  /**
   * Copies the parameter's current state into the observable; listeners fire only if the value
   * differs. Events come from the device threads, and the row's bindings touch the scene, so the
   * copy runs on the FX thread.
   */
  public void paramStatusHandler() {
    AppThread.runIntoFXT(() -> this.state.set(this.param.getState()));
  }

  public void paramEditableHandler() {
    AppThread.runIntoFXT(() -> this.editable.setValue(this.param.isEditable()));
  }

  public String getGroup() {
    return this.group;
  }

  public String getSubgroup() {
    return this.subgroup;
  }

  public abstract void paramEventHandler(ParamEventRecord rec);

  /**
   * Extracts the short description from a parameters properties.
   */
  public String getShortDescription() {
    // Read on every call, so later property changes show up here, unlike name and unit.
    return param.getParamProperties().getProperty(PARAM_PROP_UI_SHORT_DESC, "");
  }

  /**
   * Extracts the full detailed description from a parameters properties.
   */
  public String getFullDescription() {
    return param.getParamProperties().getProperty(PARAM_PROP_UI_FULL_DESC, "");
  }

  /**
   * Builds a text summary of the parameter's details.
   */
  public String paramDetailsString() {

    // One "key=value" per line, in the map's iteration order.
    String properties = param.getParamProperties().entrySet().stream()
        .map(en -> en.getKey() + "=" + en.getValue())
        .collect(Collectors.joining("\n"));

    // Mappings of the value converter, if the parameter has one.
    String mappings = "";
    // With no converter, mappings stays empty and the text reads "valueConverter=None".
    if (param.getValueConverter() != null) {
      mappings = Arrays.stream(param.getValueConverter().binaries())
          .map(b -> "Mapping: " + b.getName() + "\n" + b.toString())
          .collect(Collectors.joining("\n"));
    }

    // Example:
    // "name=gain\ntype=DoubleParam\n\nvalueConverter=None\n\nrelationDescribers=...\n\nparamProperties:\nUI.unit=dB\n".
    String parameterDetails = "name=" + param.getName() + '\n'
                              + "type=" + param.getType().getSimpleName() + "\n\n"
                              + "valueConverter=" +
                              ((param.getValueConverter() != null) ? param.getValueConverter().getClass().getSimpleName() + "\n" + mappings
                                                                   : "None")
                              + "\n\nrelationDescribers=" + param.getRelationDescribers()
                              + "\n\nparamProperties:\n" + properties + '\n';
    return parameterDetails;
  }

}
