/*
 * Connects a double parameter to a spinner value factory that spans all finite doubles and formats
 * with the "0.#" pattern. Changes to the factory value are sent to the parameter through
 * AppThread.runIntoTP. VALUE_CHANGED events write the parameter's value back into actualValue and
 * the factory. inProgress is set during that write so the listener does not re-send it.
 */
package com.peldevan.fx.params;

import com.peldevan.appfx.concurrent.AppThread;
import com.peldevan.appfx.utils.DoubleConverter;
import com.peldevan.params.parameter.Param;
import com.peldevan.params.parameter.ParamEvent;
import com.peldevan.params.parameter.ParamEventType;

import java.util.Objects;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.scene.control.SpinnerValueFactory;

public class DoubleParamUIModel extends NumberParamUIModel<Double> {


    public DoubleParamUIModel(Param<Double> param) {
        super(param);

        this.valFactory = new SpinnerValueFactory.DoubleSpinnerValueFactory(-Double.MAX_VALUE, Double.MAX_VALUE, param.value());
        valFactory.setConverter(new DoubleConverter("0.#", e->param.value()));

        valFactory.valueProperty().addListener(new ChangeListener<Double>() {
            @Override
            public void changed(ObservableValue<? extends Double> observable, Double oldValue, Double newValue) {

                //request to param only if inProgress flag off
                if (!inProgress.get()) {
                    // Committing the unedited, rounded text keeps the current value.
                    if (oldValue != null && !Objects.equals(newValue, oldValue) && Objects.equals(newValue,
                            valFactory.getConverter().fromString(valFactory.getConverter().toString(oldValue)))) {
                        // When the new value equals the old value's own displayed text parsed
                        // back, it is treated as the rounded display, not an edit. The factory is
                        // restored to the old value under inProgress, so the restore itself sends
                        // no request.
                        inProgress.set(true);
                        valFactory.setValue(oldValue);
                        inProgress.set(false);
                        return;
                    }
                    AppThread.getThread().runIntoTP(() -> param.requestValue(newValue).doubleValue());
                }
            }
        });

    }

    @Override
    protected void processParamEvent(ParamEvent e) {

        if(e.type() == ParamEventType.VALUE_CHANGED){

            inProgress.set(true);
            actualValue.setValue((Double) param.value());
            valFactory.valueProperty().setValue((Double)param.value());
            inProgress.set(false);
        }
    }
}
