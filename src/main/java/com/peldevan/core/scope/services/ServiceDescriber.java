/*
 * Collects classes for the Service annotation in a HashSet, which ignores repeated adds and has no
 * defined order. getClasses returns that same set, so changes made through it show here.
 */
package com.peldevan.core.scope.services;

import com.peldevan.core.scope.annotations.Service;

import java.lang.annotation.Annotation;
import java.util.HashSet;
import java.util.Set;

public final class ServiceDescriber implements IScopeDescriber {
	
	private Set<Class<?>> classes = new HashSet<>();

	@Override
	public Class<? extends Annotation> getAnnotation() {
		return Service.class;
	}
	
	@Override
	public void addClass(Class<?> clazz) {
		classes.add(clazz);
	}

	@Override
	public Set<Class<?>> getClasses() {
		return classes;
	}

	@Override
	public String getDescription() {
		return "Services";
	}

}
