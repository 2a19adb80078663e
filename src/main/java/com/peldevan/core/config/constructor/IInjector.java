/*
 * Adapters that set one value on a target. Each factory captures a name and passes the target and
 * value to the reflective Injector by field, property or method.
 */
package com.peldevan.core.config.constructor;

import com.peldevan.core.reflection.beaninject.Injector;

public interface IInjector<T, S> {

	public void inject(T target, S value);
	
	/**
	 * This is the default chosen by IDescriber.getInjector.
	 */
	static IInjector field(String fieldName) {
		return new IInjector<Object, Object>() {
			@Override
			public void inject(Object target, Object value) {
				Injector.field(fieldName).of(target).with(value);
			}
		};
	}
	
	static IInjector property(String propertyName) {
		return new IInjector<Object, Object>() {
			@Override
			public void inject(Object target, Object value) {
				Injector.property(propertyName).of(target).with(value);
			}
		};
	}

	static IInjector method(String methodName) {
		return new IInjector<Object, Object>() {
			@Override
			public void inject(Object target, Object value) {
				Injector.method(methodName).of(target).with(value);
			}
		};
	}
	
	/**
	 * Discards every value; the name is ignored.
	 */
	static IInjector dummy(String methodName) {
		return new IInjector<Object, Object>() {
			@Override
			public void inject(Object target, Object value) {
			}
		};
	}


}
