/*
 * Creates AParameter subclasses from a constructor name, matched without regard to case. The names
 * "int", "double", "list" and "bool" pass the given parameters to the matching class through
 * IConstructor.constructor. The two status names call StatusParam factory methods and ignore the
 * parameters. An unknown name raises ConstructorException.
 */
package com.peldevan.model.factory;

import com.peldevan.core.config.constructor.ConstructorException;
import com.peldevan.core.config.constructor.IConstructor;
import com.peldevan.model.config.AParameter;
import com.peldevan.model.config.params.BooleanParam;
import com.peldevan.model.config.params.DoubleParam;
import com.peldevan.model.config.params.IntegerParam;
import com.peldevan.model.config.params.StatusParam;
import com.peldevan.model.config.params.ValueListParam;

public class ParameterConstructor implements IConstructor<AParameter> {

    @Override
    public Class<AParameter> type() {
        return AParameter.class;
    }

    @Override
    public AParameter newInstance(String constructorName, String... param) throws ConstructorException {
        try {
            return switch (constructorName.toLowerCase()) {
                case "int" -> IConstructor.constructor(IntegerParam.class, param);
                case "double" -> IConstructor.constructor(DoubleParam.class, param);
                case "list" -> IConstructor.constructor(ValueListParam.class, param);
                case "bool" -> IConstructor.constructor(BooleanParam.class, param);
                case "statusword" -> StatusParam.statusWord();
                case "statusbyte" -> StatusParam.statusByte();
                default -> throw new ConstructorException("No type " + constructorName + " constructor defined");
            };
        }catch (ConstructorException e) {
            // Any ConstructorException, including the unknown-name one, is rethrown as a new one
            // with the same message and the original as its cause.
            throw new ConstructorException(e.getMessage(), e);
        }
    }
}
