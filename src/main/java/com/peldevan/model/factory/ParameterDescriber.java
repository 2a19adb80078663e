/*
 * Describes each item of the "Parameters" list as an AParameter. For every key, the framework
 * checks whether it is a property or needs an injector. Keys starting with "UI.", plus "default"
 * and "faults", go into the parameter's property map. "converter", "step", "limits", "values" and
 * "relations" get dedicated injectors, matched without regard to case, and other keys use the
 * default injector. The nested injectors check or rewrite the raw value first. For example, they
 * skip "nan" limits and turn lists of lists into value descriptions or relations.
 */
package com.peldevan.model.factory;

import com.peldevan.core.config.constructor.IConstructor;
import com.peldevan.core.config.constructor.IDescriberFromList;
import com.peldevan.core.config.constructor.IInjector;
import com.peldevan.core.reflection.beaninject.Injector;
import com.peldevan.model.config.AParameter;
import com.peldevan.model.config.params.ANumberParam;
import com.peldevan.model.config.params.ValueListParam;
import com.peldevan.model.config.relations.RelationType;

import java.util.List;
import java.util.stream.Collectors;

public class ParameterDescriber implements IDescriberFromList<AParameter> {

    @Override
    public String key() {
        return "Parameters";
    }

    @Override
    public Class<AParameter> type() {
        return AParameter.class;
    }

    @Override
    public boolean isProperty(String key) {
        // Matching here is case-sensitive, unlike getInjector. "UI.color" and "default" count as
        // properties, while "Default" does not.
        return key.startsWith("UI.") || propertyKeys().contains(key);
    }

    @Override
    public List<String> propertyKeys() {
        return List.of("default", "faults");
    }

    @Override
    public void setProperty(AParameter instance, String key, Object value) {
        instance.getParamProperties().put(key, value);
    }

    @Override
    public void keyNameResolver(AParameter o, String name) {
        // The item's list key is written to the field called name rather than through a setter.
        Injector.field("name").of(o).with(name);
    }

    @Override
    public IInjector getInjector(String key) {
        return switch (key.toLowerCase()) {
            // A converter value is passed to the parameter's setValueConverter method.
            case "converter" -> IInjector.method("setValueConverter");
            case "step" -> new StepInjector();
            case "limits" -> new LimitsInjector();
            case "values" -> new ValueDescriptionInjector();
            case "relations" -> new RelationsDescriptionInjector();
            default -> IDescriberFromList.super.getInjector(key);
        };
    }

    public class LimitsInjector implements IInjector<ANumberParam, Object> {

        @Override
        public void inject(ANumberParam param, Object value) {
            // Limits that are blank or only whitespace leave the bounds untouched. The check uses
            // the value's toString, so the value must not be null.
            if (value.toString().trim().equals(""))
                return;
            // "nan" in any letter case, such as "NaN", also leaves the bounds untouched.
            if (value.toString().toLowerCase().equals("nan"))
                return;
            // Any other value goes to the bounds property, with "," as the second argument to
            // Injector.property.
            Injector.property("bounds", ",").of(param).with(value);
        }
    }

    public class StepInjector implements IInjector<ANumberParam, Object> {

        @Override
        public void inject(ANumberParam param, Object value) {
            // A "nan" step, in any letter case, leaves the step unset.
            if (value.toString().toLowerCase().equals("nan"))
                return;
            // "lsb", in any letter case, is replaced by 0 before injection. All other values pass
            // through unchanged.
            if (value.toString().toLowerCase().equals("lsb"))
                value = 0;
            Injector.property("step").of(param).with(value);
        }
    }

    public class ValueDescriptionInjector implements IInjector<ValueListParam, Object> {

        @Override
        public void inject(ValueListParam param, Object value) {
            // The value must be a list of lists. Each inner list's elements are turned into
            // strings and passed to a ValueListParam.ValueDescription constructor. For example,
            // [0, "Off"] becomes the arguments ("0", "Off").
            if (value instanceof List) {
                for (var v : (List) value) {
                    if (v instanceof List) {
                        var valueDescription = ((List<?>) v).stream().map(Object::toString).collect(Collectors.toList());

                        var ValueDescription = IConstructor.constructor(ValueListParam.ValueDescription.class, valueDescription.toArray(String[]::new));
                        // Each description is added on its own, wrapped in a one-element array.
                        Injector.method("addValueDescriptionList").of(param).with(new ValueListParam.ValueDescription[]{ValueDescription});
                    } else {
                        // A non-list entry, including null, stops the injection. Descriptions
                        // added before it stay on the parameter.
                        throw new IllegalArgumentException("Value Description: wrong type: " + (v == null ? null : v.getClass()));
                    }
                }
            } else {
                throw new IllegalArgumentException("Values[Description list] wrong type: " + value.getClass());
            }
        }
    }


    //Relations: list of [relation type, parameter name, ...]
    public class RelationsDescriptionInjector implements IInjector<AParameter, Object> {

        @Override
        public void inject(AParameter param, Object value) {
            if (value instanceof List) {
                for (var v : (List) value) {
                    if (v instanceof List) {
                        var valueDescription = ((List<?>) v).stream().map(Object::toString).collect(Collectors.toList());
                        // The first element must parse as a RelationType. An empty inner list
                        // yields null, so it fails the check below.
                        RelationType type = valueDescription.isEmpty() ? null : RelationType.parse(valueDescription.get(0));
                        // At least one parameter name must follow the type. The error message
                        // shows the whole relations value, not just the bad entry.
                        if (type == null || valueDescription.size() < 2) {
                            throw new IllegalArgumentException("Relations Description error: wrong format: " + value);
                        }
                        // After the type is removed, only names remain. So [type, "Vout", "Iout"]
                        // becomes addRelationDescriber(type, "Vout", "Iout").
                        valueDescription.remove(0);
                        param.addRelationDescriber(type, valueDescription.toArray(String[]::new));
                    }
                    else {
                        // A non-list entry stops the loop. Relations added for earlier entries
                        // remain on the parameter.
                        throw new IllegalArgumentException("Relations Description: wrong type: " + (v == null ? null : v.getClass()));
                    }
                }
            } else {
                throw new IllegalArgumentException("Relations wrong type: " + value.getClass());
            }
        }
    }

}
