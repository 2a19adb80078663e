/*
 * Describes how a map under the "Config" key becomes a ConfigModel. For each child key, the
 * framework asks for an injector, and this class overrides two keys. A "Parameters" list goes to
 * the model's addParam method as one AParameter array. The "UI.group.icons" value is stored
 * unchanged in the model's generic properties. Every other key uses the interface's default
 * injector.
 */
package com.peldevan.model.factory;

import com.peldevan.core.config.constructor.IDescriberMap;
import com.peldevan.core.config.constructor.IInjector;
import com.peldevan.core.reflection.beaninject.Injector;
import com.peldevan.model.config.AParameter;
import com.peldevan.model.config.ConfigModel;

import java.util.List;

public class ConfigModelDescriber implements IDescriberMap<ConfigModel> {

    @Override
    public String key() {
        return "Config";
    }

    @Override
    public Class<ConfigModel> type() {
        return ConfigModel.class;
    }

    @Override
    public List<String> ignoredKeys() {
        return List.of();
    }


    @Override
    public IInjector getInjector(String key) {
        return switch (key) {
            case "Parameters" -> new ParamInjector();
            case "UI.group.icons" -> new PropInjector("UI.group.icons");
            default -> IDescriberMap.super.getInjector(key);
        };
    }

    public class PropInjector implements IInjector<ConfigModel, Object> {
        /**
         * Holds the generic-property key that the value is stored under, so one class can serve
         * any such key.
         */
        private String key;

        public PropInjector(String key) {
            this.key = key;
        }

        @Override
        public void inject(ConfigModel o, Object v) {
            o.getGenericProperties().put(key, v);
        }
    }
    public class ParamInjector implements IInjector<ConfigModel, List<AParameter>> {
        @Override
        public void inject(ConfigModel o, List<AParameter> v) {
            // The list is converted to an AParameter array, so addParam gets the parameters as
            // separate elements rather than the list object.
            Injector.method("addParam").of(o).with(v.toArray(new AParameter[0]));
        }
    }

}
