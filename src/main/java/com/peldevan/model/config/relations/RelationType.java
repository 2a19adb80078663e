/*
 * Lists the relation kinds, each with a display name, the annotation that declares it and a
 * magnitude used for ordering. The constants are declared in nondecreasing magnitude, from 1 for
 * recalc up to 100 for HANDLER, so values() doubles as the priority order. Two parse methods map a
 * name or an annotation back to a constant.
 */
package com.peldevan.model.config.relations;

import com.peldevan.model.config.annotations.Calc;
import com.peldevan.model.config.annotations.Editable;
import com.peldevan.model.config.annotations.Enablement;
import com.peldevan.model.config.annotations.Max;
import com.peldevan.model.config.annotations.Min;
import com.peldevan.model.config.annotations.RHandler;
import com.peldevan.model.config.annotations.RValue;
import com.peldevan.model.config.annotations.Step;

import java.lang.annotation.Annotation;

public enum RelationType {
	/**
	 * Both recalc types share the Calc annotation, so parse(Class) can only ever return
	 * RECALC_VALUE for it.
	 */
	RECALC_VALUE("Recalc_value(keep binary)", Calc.class, 1), RECALC_BIN("REcalc_bin(keep value)", Calc.class, 1),
	VALUE("Value", RValue.class, 2),
	MIN("Min", Min.class, 3), MAX("Max", Max.class, 3), STEP("Step", Step.class, 3),
	EDITABLE("Editable", Editable.class, 4), ENABLEMENT("Enablement", Enablement.class, 4),
	HANDLER("Handler", RHandler.class, 100);
	
	/**
	 * Equals HANDLER's magnitude, so the comparator treats a HANDLER relation like an unchecked
	 * one.
	 */
	public static final int NOT_CHECKED_MAGNITUDE = 100;
	private String name;
	private Class<? extends Annotation> annotation;
	private int magnitude;

	private RelationType(String name, Class<? extends Annotation> annotation, int magnitude) {
		this.name = name;
		this.annotation = annotation;
		this.magnitude = magnitude;
	}

	public String getName() {
		return name;
	}

	public Class<? extends Annotation> getAnnotation() {
		return annotation;
	}
	
	public int getMagnitude() {
		return magnitude;
	}

	/**
	 * Matches the constant name, not the display name, and ignores case. For example, "recalc_bin"
	 * gives RECALC_BIN, while the display text "REcalc_bin(keep value)" gives null.
	 */
	public static RelationType parse(String name) {
		for (RelationType type : values()) {
			if (type.toString().equalsIgnoreCase(name))
				return type;
		}
		return null;
	}

	/**
	 * Returns the first declared constant whose annotation is the same class, or null when none
	 * matches.
	 */
	public static RelationType parse(Class<? extends Annotation> annotation) {
		for (RelationType type : values()) {
			if (type.getAnnotation() == annotation)
				return type;
		}
		return null;
	}

	/**
	 * Each call returns a fresh array from values(), so callers may change it without affecting
	 * the enum.
	 */
	public static RelationType[] relationPriorityOrder() {
		return values();
	}

	public static int count() {
		// Currently 9.
		return values().length;
	}
}
