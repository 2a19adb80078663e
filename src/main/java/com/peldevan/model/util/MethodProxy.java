/*
 * Wraps a reflective call on one target object as a Supplier. Arguments come from an optional
 * caller list followed by a fixed list of suppliers read at each call.
 */
package com.peldevan.model.util;

import com.peldevan.model.config.exceptions.ProxyException;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import org.slf4j.LoggerFactory;

public class MethodProxy<T> implements Supplier<T> {

	private Method method;
	private Object delegated;
	private List<Supplier<?>> parameterSupplier;
	
	public MethodProxy(Object delegated, Class<T> returnType, Method method, List<Supplier<?>> parameterSupplier) throws ProxyException {
		this.method = method;
		this.delegated = delegated;
		this.parameterSupplier = parameterSupplier;
		// Makes non-public methods callable. The return type check rejects a method whose result
		// cannot be assigned to returnType.
		this.method.setAccessible(true);
		
		if (!ReflectionUtil.isAssignableFrom(returnType, method.getReturnType()))
			throw new ProxyException("Return type error in proxy'" + method.getDeclaringClass().getSimpleName() + "." + method.getName() + " [" + returnType + " != " + method.getReturnType() + "]");
	}
	

	/**
	 * Caller arguments fill the leading parameters and supplier values follow in list order.
	 * Failures are logged and wrapped in InvokeException.
	 */
	public T invoke(Object ... args) throws InvokeException {
		try {
			ArrayList<Object> invokeArgs = new ArrayList<>();
			for (Object i : args)
				invokeArgs.add(i);
			
			for (Supplier<?> s: parameterSupplier)
				invokeArgs.add(s.get());
			return (T) method.invoke(delegated, invokeArgs.toArray());
		} catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
			LoggerFactory.getLogger(getClass()).error(e.getMessage(), e);
			throw new InvokeException("Method invoke error", e);
		}
	}
	
	@Override
	public T get() {
		try {
			return invoke();
		} catch (Exception e) {
			LoggerFactory.getLogger(getClass()).error(e.getMessage(), e);
			return null;
		}
	}

	public String getMethodName() {
		return method.getName();
	}
	
}
