/*
 * Pairs an annotation type with the set of classes gathered for it, plus a description.
 */
package com.peldevan.core.scope.services;

import java.lang.annotation.Annotation;
import java.util.Set;

public interface IScopeDescriber {
	Class<? extends Annotation> getAnnotation();
	void addClass(Class<?> clazz);
	Set<Class<?>> getClasses();
	String getDescription();
}
