/*
 * Runtime-visible, inherited annotation for types or methods that pairs a RunType with a
 * PriorityLevel.
 */
package com.peldevan.core.concurrent.annotation;

import com.peldevan.core.concurrent.PriorityLevel;
import com.peldevan.core.concurrent.RunType;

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
public @interface RunInto {

    // Omitted, this defaults to RunType.IT.
    public RunType value() default RunType.IT;

    // Defaults to Normal, unlike Priority, whose value defaults to Low.
    public PriorityLevel priority() default PriorityLevel.Normal;

}
