/*
 * Creates IValueConverter instances from a case-sensitive constructor name. "DIRECT", "Double",
 * "BIT" and "V_Trim" pass every parameter to their class through IConstructor.constructor. The
 * fixed-format names call DoubleVC or IntVC factory methods and ignore the parameters. The LINEAR
 * names parse only the first parameter as an int and pass it to a LinearVC factory. A
 * ConstructorException is rethrown wrapped, with the same message.
 */
package com.peldevan.model.factory;

import com.github.drapostolos.typeparser.TypeParser;
import com.peldevan.core.config.constructor.ConstructorException;
import com.peldevan.core.config.constructor.IConstructor;
import com.peldevan.model.valueConverters.IValueConverter;
import com.peldevan.model.valueConverters.impl.BoolVC;
import com.peldevan.model.valueConverters.impl.DirectDataVC;
import com.peldevan.model.valueConverters.impl.DoubleVC;
import com.peldevan.model.valueConverters.impl.IntVC;
import com.peldevan.model.valueConverters.impl.LinearVC;
import com.peldevan.model.valueConverters.impl.TrimVC;

public class ValueConverterConstructor implements IConstructor<IValueConverter> {

    @Override
    public Class<IValueConverter> type() {
        return IValueConverter.class;
    }

    @Override
    public IValueConverter newInstance(String constructorName, String... param) throws ConstructorException {
        // A new parser is built on each call. The LINEAR cases use it to turn the first
        // parameter's text into an int, for example "-9" into -9.
        var typeParser = TypeParser.newBuilder().build();
        try {
            // Names must match exactly, so "double" or "Bit" fall through to the default error.
            return switch (constructorName) {
                case "DIRECT" -> IConstructor.constructor(DirectDataVC.class, param);
                case "Double" -> IConstructor.constructor(DoubleVC.class, param);
                case "Double8" -> DoubleVC.double8();
                case "Double16" -> DoubleVC.double16();
                case "UDouble8" -> DoubleVC.udouble8();
                case "UDouble16" -> DoubleVC.udouble16();

                case "ubyte" -> IntVC.ubyte();
                case "ushort" -> IntVC.ushort();
                case "uint" -> IntVC.uint();

                case "BIT" -> IConstructor.constructor(BoolVC.class, param);

                // Every LINEAR case needs at least one parameter, and any extra ones are ignored.
                // With none, param[0] throws ArrayIndexOutOfBoundsException, which this catch does
                // not wrap.
                case "SLINEAR11" -> LinearVC.slinear11(typeParser.parse(param[0], int.class));
                case "SLINEAR16" -> LinearVC.slinear16(typeParser.parse(param[0], int.class));
                case "ULINEAR11" -> LinearVC.ulinear11(typeParser.parse(param[0], int.class));
                case "ULINEAR16" -> LinearVC.ulinear16(typeParser.parse(param[0], int.class));
                case "SLINEAR11_DE" -> LinearVC.slinear11de(typeParser.parse(param[0], int.class));
                case "ULINEAR11_DE" -> LinearVC.ulinear11de(typeParser.parse(param[0], int.class));
                case "V_Trim" -> IConstructor.constructor(TrimVC.class, param);

                default -> throw new ConstructorException("No type " + constructorName + " constructor defined");
            };
        }catch (ConstructorException e) {
            throw new ConstructorException(e.getMessage(), e);
        }
    }
}
