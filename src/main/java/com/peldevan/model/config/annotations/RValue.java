package com.peldevan.model.config.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Relation value. This relation describes the real value of the parameter.
 * Sometimes the real UI display value could be different from the low level binary value.
 * This can also help to implement conversion methods to map the binary value
 * in different representation to its viewable type.
 * 
 * This relation must be accompanied by the 'P' annotation, which identifies the
 * binary value behind this interpretation and its type.
 */

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
@Relation
public @interface RValue
{

}
