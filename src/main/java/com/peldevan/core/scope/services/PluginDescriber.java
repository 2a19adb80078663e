/*
 * Collects classes for the Plugin annotation in a HashSet, so repeated adds are ignored and the
 * order is undefined. getClasses hands out the live set, not a copy.
 */
package com.peldevan.core.scope.services;

import com.peldevan.core.scope.annotations.Plugin;

import java.lang.annotation.Annotation;
import java.util.HashSet;
import java.util.Set;

public class PluginDescriber implements IScopeDescriber {
	
	private Set<Class<?>> classes = new HashSet<>();

	@Override
	public Class<? extends Annotation> getAnnotation() {
		return Plugin.class;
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
		return "Plugin annotated scope";
	}

}
