/*
 * Adapts a double parameter to a spinner: the range and starting value come from the parameter,
 * with a step of 0.01. Arrow steps become param.increment or param.decrement calls, and other
 * changes to the factory value, such as committed text, go to param.requestValue, both through
 * runIntoTP. A VALUE_CHANGED event writes the actual and requested values back on the FX thread,
 * with inProgress raised so the write is not echoed as a request.
 */
package com.peldevan.model.ui.params;

import com.peldevan.appfx.concurrent.AppThread;
import com.peldevan.appfx.utils.DoubleConverter;
import com.peldevan.model.config.events.ParamEvent;
import com.peldevan.model.config.events.ParamEventRecord;
import com.peldevan.model.config.params.DoubleParam;

import java.util.concurrent.atomic.AtomicBoolean;

import javafx.beans.property.ReadOnlyDoubleProperty;
import javafx.beans.property.ReadOnlyDoubleWrapper;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.scene.control.SpinnerValueFactory;

public class DoubleParamViewModel extends AParamViewModel<DoubleParam> {

  private SpinnerValueFactory<Double> valFactory;
  /**
   * Stays zero until the first VALUE_CHANGED event.
   */
  private ReadOnlyDoubleWrapper actualValue;
  private AtomicBoolean inProgress = new AtomicBoolean(false);

  public DoubleParamViewModel(DoubleParam param) {
    super(param);
    actualValue = new ReadOnlyDoubleWrapper();
    valFactory = new SpinnerValueFactory.DoubleSpinnerValueFactory(param().getMin(), param().getMax(), param().value(), 0.01) {
      @Override
      public void decrement(int steps) {
        // super is not called, so the factory value does not change here; the spinner moves only
        // when the parameter reports VALUE_CHANGED and the handler writes param.value() back.
        AppThread.getThread().runIntoTP(() -> param.decrement());
      }

      @Override
      public void increment(int steps) {
        AppThread.getThread().runIntoTP(() -> param.increment());
      }
    };
    // Both a missing UI.format and an empty one fall back to "0.#".
    String format = param.getParamProperties().getProperty("UI.format", "0.#");
    if (format.isEmpty()) {
      format = "0.#";
    }
    valFactory.setConverter(new DoubleConverter(format, o -> param.value()));

    this.valFactory.valueProperty().addListener(new ChangeListener<Double>() {
      @Override
      public void changed(ObservableValue<? extends Double> observable, Double oldValue, Double newValue) {
        // Skipped while paramEventHandler writes the parameter's own value, since that change came
        // from the parameter.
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
        // The actual value is updated first, so the view's readback listener shows it before the
        // requested value changes.
        this.actualValue.setValue(param.actual());
        this.valFactory.valueProperty().setValue(param.value());
        inProgress.set(false);
      });
    }
  }

  public SpinnerValueFactory<Double> getValFactory() {
    return valFactory;
  }

  public double getActualValue() {
    return actualValue.get();
  }

  public ReadOnlyDoubleProperty actualValueProperty() {
    return actualValue.getReadOnlyProperty();
  }

}
