package com.peldevan.model.config.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * VS (Value source). This annotation associates between a Value OR Bin type of 
 * VS to a parameter and defines it's source, for example: device, file etc.
 * the VS annotation is applied on a field of a Bin type or Value type.
 * If the field is of type Bin, then the id field is used to find a matching value
 * source from the value source container, in this case, a Pmbus vs with the given name.
 * If the field is a Value type, the "id" field is not relevant and the same name of the 
 * field is used by the VS container to find a matching VS.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface VS
{
	/**
	 * Name of the value source to look up for a Bin field; a Value field is matched by its own
	 * field name instead.
	 */
	String id() default "";
}
