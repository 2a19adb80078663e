package com.peldevan.model.config.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The 'Relation' annotation marks that an annotation is a relation annotation.
 * This means that this annotation is scanned for when looking for relations between
 * the model's parameters and the method it is applied on. Thus, the 'RValue', 'Enablement', 'Calc' etc. annotations
 * will only work if this annotation precedes them.
 */

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.ANNOTATION_TYPE)
public @interface Relation
{
}
