/*
 * Connects an integer parameter to a spinner value factory spanning the whole int range, starting
 * at the parameter's value. Factory changes are sent as requests through AppThread.runIntoTP
 * unless inProgress is set. VALUE_CHANGED events copy the parameter's value into actualValue and
 * the factory under that flag.
 */
package com.peldevan.fx.params;

import com.peldevan.appfx.concurrent.AppThread;
import com.peldevan.params.parameter.Param;
import com.peldevan.params.parameter.ParamEvent;
import com.peldevan.params.parameter.ParamEventType;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.scene.control.SpinnerValueFactory;

public class IntParamUIModel extends NumberParamUIModel<Integer> {


    public IntParamUIModel(Param<Integer> param) {
        super(param);

        this.valFactory = new SpinnerValueFactory.IntegerSpinnerValueFactory(Integer.MIN_VALUE, Integer.MAX_VALUE, param.value());

        valFactory.valueProperty().addListener(new ChangeListener<Integer>() {
            @Override
            public void changed(ObservableValue<? extends Integer> observable, Integer oldValue, Integer newValue) {

                //request to param only if inProgress flag off
                if(!inProgress.get()){
                    AppThread.getThread().runIntoTP(()->{
                        // The UI does not use this return value; it is updated only by the
                        // parameter's later VALUE_CHANGED event.
                        double d = param.requestValue(newValue);
                    });
                }
            }
        });

    }

    @Override
    protected void processParamEvent(ParamEvent e) {

        if(e.type() == ParamEventType.VALUE_CHANGED){

            // Raised so that the factory update below is not sent back as a new request.
            inProgress.set(true);
            actualValue.setValue((Integer) param.value());
            valFactory.valueProperty().setValue((Integer)param.value());
            inProgress.set(false);
        }
    }

    /**
     * Returns the same inherited field, narrowed to the Integer type.
     */
    @Override
    public SpinnerValueFactory<Integer> getValFactory() {
        return valFactory;
    }
}
