/*
 * Adapts a boolean parameter: a writable value property for the control, plus read-only actual
 * value and its text. A user change to the value is passed to param.requestValue through
 * runIntoTP. A VALUE_CHANGED event refreshes the actual value, its text and the requested value on
 * the FX thread, with inProgress raised so this refresh is not sent back as a new request.
 */
package com.peldevan.model.ui.params;

import com.peldevan.appfx.concurrent.AppThread;
import com.peldevan.model.config.events.ParamEvent;
import com.peldevan.model.config.events.ParamEventRecord;
import com.peldevan.model.config.params.BooleanParam;

import java.util.concurrent.atomic.AtomicBoolean;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ReadOnlyBooleanProperty;
import javafx.beans.property.ReadOnlyBooleanWrapper;
import javafx.beans.property.ReadOnlyStringProperty;
import javafx.beans.property.ReadOnlyStringWrapper;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;

public class BoolParamViewModel extends AParamViewModel<BooleanParam> {

  private SimpleBooleanProperty value;
  private ReadOnlyBooleanWrapper actualValue;
  private ReadOnlyStringWrapper actualValueString;
  /**
   * True only while paramEventHandler is writing the properties; the value listener checks it to
   * tell event refreshes from user edits.
   */
  private AtomicBoolean inProgress = new AtomicBoolean(false);

  public BoolParamViewModel(BooleanParam param) {
    super(param);
    this.actualValue = new ReadOnlyBooleanWrapper(param.value());
    this.actualValueString = new ReadOnlyStringWrapper(param.toString(param.value()));
    this.value = new SimpleBooleanProperty();
    // The value is set before the listener is added, so the starting value never produces a
    // request.
    this.value.setValue(param.value());

    this.value.addListener(new ChangeListener<Boolean>() {
      @Override
      public void changed(ObservableValue<? extends Boolean> observable, Boolean oldValue,
          Boolean newValue) {
        // Example: an event moves value from false to true while inProgress is true, so the
        // listener sees the change but sends nothing.
        if (!inProgress.get()) {
          AppThread.getThread().runIntoTP(() -> param.requestValue(newValue));
        }
      }
    });
  }

  @Override
  public void paramEventHandler(ParamEventRecord rec) {
    if (rec.event() == ParamEvent.VALUE_CHANGED) {
      AppThread.getThread().runIntoFXT(() -> {
        inProgress.set(true);
        // The actual value and its text are updated before the value, so they are already current
        // when listeners of the value run.
        this.actualValue.setValue(param.actual());
        this.actualValueString.setValue(param.toString(param.actual()));
        this.value.setValue(param.value());
        inProgress.set(false);
      });
    }
  }

  /**
   * Returns the writable property itself, so a view can bind to it in both directions.
   */
  public BooleanProperty getValue() {
    return value;
  }

  public boolean getActualValue() {
    return actualValue.get();
  }

  public ReadOnlyBooleanProperty actualValueProperty() {
    return actualValue.getReadOnlyProperty();
  }

  public ReadOnlyStringProperty actualValueStringProperty() {
    return actualValueString.getReadOnlyProperty();
  }
}
