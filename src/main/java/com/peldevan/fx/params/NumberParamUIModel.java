/*
 * Shared base for numeric parameter models. It holds the spinner value factory, which subclasses
 * create in their constructors, and an actualValue property that starts at the parameter's value
 * and is updated by subclasses on value events.
 */
package com.peldevan.fx.params;

import com.peldevan.params.parameter.Param;

import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.beans.property.ReadOnlyObjectWrapper;
import javafx.scene.control.SpinnerValueFactory;

public abstract class NumberParamUIModel<T extends Number> extends AParamUIModel<Param<T>>{

    protected SpinnerValueFactory<T> valFactory;

    protected ReadOnlyObjectWrapper<T> actualValue;

    public NumberParamUIModel(Param<T> param) {
        super(param);

        this.actualValue = new ReadOnlyObjectWrapper<>(param.value());
    }

    public SpinnerValueFactory<T> getValFactory() {
        return valFactory;
    }

    public T getActualValue() {
        return actualValue.get();
    }

    public ReadOnlyObjectProperty<T> actualValueProperty(){
        return actualValue.getReadOnlyProperty();
    }
}
