/*
 * Adapts an integer parameter to a spinner: the range and starting value come from the parameter,
 * with a step of 1. UI.format chooses the converter. Arrow steps become param.increment or
 * param.decrement calls, and other factory value changes go to param.requestValue, both through
 * runIntoTP. VALUE_CHANGED events write the actual and requested values back on the FX thread,
 * with inProgress preventing an echo back to the parameter.
 */
package com.peldevan.model.ui.params;

import com.peldevan.appfx.concurrent.AppThread;
import com.peldevan.appfx.utils.HexNumberConverter;
import com.peldevan.appfx.utils.IntegerConverter;
import com.peldevan.model.config.events.ParamEvent;
import com.peldevan.model.config.events.ParamEventRecord;
import com.peldevan.model.config.params.IntegerParam;

import java.util.concurrent.atomic.AtomicBoolean;

import javafx.beans.property.ReadOnlyIntegerProperty;
import javafx.beans.property.ReadOnlyIntegerWrapper;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.scene.control.SpinnerValueFactory;

public class IntegerParamViewModel extends AParamViewModel<IntegerParam> {

  private SpinnerValueFactory<Integer> valFactory;
  /**
   * Stays zero until the first VALUE_CHANGED event.
   */
  private ReadOnlyIntegerWrapper actualValue;
  private AtomicBoolean inProgress = new AtomicBoolean(false);

  public IntegerParamViewModel(IntegerParam param) {
    super(param);
    actualValue = new ReadOnlyIntegerWrapper();
    valFactory = new SpinnerValueFactory.IntegerSpinnerValueFactory(param().getMin(), param().getMax(), param().value(), 1) {
      @Override
      public void decrement(int steps) {
        // super is not called, so the factory value changes only after the parameter reports
        // VALUE_CHANGED.
        AppThread.getThread().runIntoTP(() -> param.decrement());
      }

      @Override
      public void increment(int steps) {
        AppThread.getThread().runIntoTP(() -> param.increment());
      }
    };
    // Defaults to "0" when the parameter has no UI.format.
    String format = param.getParamProperties().getProperty("UI.format", "0");
    // A format starting with "0x" gets the hex converter, fed the parameter's current value; any
    // other format, including the default "0", gets the plain integer converter.
    if (format.startsWith("0x")) {
      valFactory.setConverter(new HexNumberConverter<>(format, o -> param.value()));
    } else {
      valFactory.setConverter(new IntegerConverter(format));
    }

    this.valFactory.valueProperty().addListener(new ChangeListener<Integer>() {
      @Override
      public void changed(ObservableValue<? extends Integer> observable, Integer oldValue, Integer newValue) {
        // Skipped while paramEventHandler writes, so only user-driven changes reach the parameter.
        if (!inProgress.get()) {
          AppThread.getThread().runIntoTP(() -> {
            double requestedValue = param.requestValue(newValue);
          });
        }
      }
    });
  }

  @Override
  public void paramEventHandler(ParamEventRecord rec) {
    if (rec.event() == ParamEvent.VALUE_CHANGED) {
      AppThread.getThread().runIntoFXT(() -> {
        inProgress.set(true);
        // The actual value is written first, so the readback updates before the requested value.
        this.actualValue.setValue(param.actual());
        this.valFactory.valueProperty().setValue(param.value());
        inProgress.set(false);
      });
    }
  }

  public SpinnerValueFactory<Integer> getValFactory() {
    return valFactory;
  }

  /**
   * Returns the int actual value widened to double.
   */
  public double getActualValue() {
    return actualValue.get();
  }

  public ReadOnlyIntegerProperty actualValueProperty() {
    return actualValue.getReadOnlyProperty();
  }

}
