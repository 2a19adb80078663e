/*
 * Binds a boolean parameter both ways. The editable value property sends each change to the
 * parameter as a request through AppThread.runIntoTP. VALUE_CHANGED events copy the parameter's
 * confirmed value into actualValue, actualValueString and value. The shared inProgress flag is
 * raised around that copy so the listener does not send the event's own value back as a new
 * request.
 */
package com.peldevan.fx.params;

import com.peldevan.appfx.concurrent.AppThread;
import com.peldevan.params.parameter.Param;
import com.peldevan.params.parameter.ParamEvent;
import com.peldevan.params.parameter.ParamEventType;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ReadOnlyBooleanProperty;
import javafx.beans.property.ReadOnlyBooleanWrapper;
import javafx.beans.property.ReadOnlyStringProperty;
import javafx.beans.property.ReadOnlyStringWrapper;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;

public class BoolParamUIModel extends AParamUIModel<Param<Boolean>> {


    /**
     * Holds the requested value that controls edit, and each change here becomes a request rather
     * than the parameter's value itself.
     */
    private SimpleBooleanProperty value;

    private ReadOnlyBooleanWrapper actualValue;
    private ReadOnlyStringWrapper actualValueString;

    public BoolParamUIModel(Param<Boolean> param) {
        super(param);

        this.actualValue = new ReadOnlyBooleanWrapper(param.value());

        this.actualValueString = new ReadOnlyStringWrapper(param.getValue().getStringValue());

        this.value = new SimpleBooleanProperty();
        value.setValue(param.value());

        value.addListener(new ChangeListener<Boolean>() {
            @Override
            public void changed(ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean newValue){
                //request to param only if inProgress flag off
                if(!inProgress.get()){
                    AppThread.getThread().runIntoTP(()-> param.requestValue(newValue));
                }
            }
        });

    }


    @Override
    protected void processParamEvent(ParamEvent e) {

        if(e.type() == ParamEventType.VALUE_CHANGED){

            // Without this flag, setting value below would fire the change listener and request
            // the very value the parameter just reported.
            inProgress.set(true);
            actualValue.setValue(param.value());
            actualValueString.setValue(param.getValue().getStringValue());
            value.setValue(param.value());
            inProgress.set(false);
        }
    }

    /**
     * Returns the writable property itself, so writes by callers go through the request listener
     * above.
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
