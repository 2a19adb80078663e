/*
 * Runtime-visible, inherited marker for types and methods that carries one PriorityLevel; leaving
 * the value out yields Low.
 */
package com.peldevan.core.concurrent.annotation;

import com.peldevan.core.concurrent.PriorityLevel;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ ElementType.TYPE, ElementType.METHOD })
@Retention(RetentionPolicy.RUNTIME)
@Inherited
@Documented
public @interface Priority {

    PriorityLevel value() default PriorityLevel.Low;

}
