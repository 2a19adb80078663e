/*
 * Describes how a map under the "Monitor" key becomes a MonitorModel. A "Parameters" list is
 * handed to the model's addParam method as one array. "interval" is written through the model's
 * interval property, and other keys use the interface's default injector. The nested
 * MonitorModelConstructor returns a new, empty MonitorModel, ignoring the name and parameters.
 */
package com.peldevan.model.factory;

import com.peldevan.core.config.constructor.IConstructor;
import com.peldevan.core.config.constructor.IDescriberMap;
import com.peldevan.core.config.constructor.IInjector;
import com.peldevan.core.reflection.beaninject.Injector;
import com.peldevan.model.config.AParameter;
import com.peldevan.model.config.MonitorModel;

import java.util.List;

public class MonitorModelDescriber implements IDescriberMap<MonitorModel> {


    @Override
    public String key() {
        return "Monitor";
    }

    @Override
    public Class<MonitorModel> type() {
        return MonitorModel.class;
    }

    @Override
    public List<String> ignoredKeys() {
        return List.of();
    }

    @Override
    public IInjector getInjector(String key) {
        return switch (key) {
            case "Parameters" -> new ParamInjector();
            // The cast gives the lambda a target type inside the switch expression, whose result
            // is the raw IInjector. The value is passed to the property as it arrives, with no
            // conversion here.
            case "interval" -> (IInjector<MonitorModel, Object>)(o, v) -> Injector.property("interval").of(o).with(v);
            default -> IDescriberMap.super.getInjector(key);
        };
    }

    public class ParamInjector implements IInjector<MonitorModel, List<AParameter>> {
        @Override
        public void inject(MonitorModel o, List<AParameter> v) {
            // The array form passes each parameter as its own element to addParam.
            Injector.method("addParam").of(o).with(v.toArray(new AParameter[0]));
        }
    }


    public static class MonitorModelConstructor implements IConstructor<MonitorModel> {

        @Override
        public Class<MonitorModel> type() {
            return MonitorModel.class;
        }

        @Override
        public MonitorModel newInstance(String constructorName, String... params) {
            return new MonitorModel();
        }
    }

}
