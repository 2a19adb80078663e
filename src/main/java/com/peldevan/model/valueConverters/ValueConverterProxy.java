/*
 * Calls a delegated converter's reflected "from" and "to" methods on a given target object. The
 * caller's arguments go first: none for from, the value for to. Then each supplier is evaluated in
 * list order to fill the remaining parameters. Every failure comes back as a
 * ValueConverterException.
 */
package com.peldevan.model.valueConverters;

import com.peldevan.model.valueConverters.exceptions.ValueConverterException;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Supplier;

/**
 * Calls the "from" and "to" methods of a delegated value converter. Caller arguments come first,
 * followed by supplier values in list order.
 */
public class ValueConverterProxy<T> {

	private Method from;
	private Method to;
	private List<Supplier<?>> toSuppliers;
	private List<Supplier<?>> fromSuppliers;

	public ValueConverterProxy(Method from, Method to, List<Supplier<?>> toSuppliers, List<Supplier<?>> fromSuppliers) {
		this.from = from;
		this.to = to;
		this.toSuppliers = toSuppliers;
		this.fromSuppliers = fromSuppliers;
		// This lets the proxy call non-public methods declared in the converter subclass.
		from.setAccessible(true);
		to.setAccessible(true);
	}

	@SuppressWarnings("unchecked")
	public T from(Object target) throws ValueConverterException {
		return (T) invoke(from, target, fromSuppliers);
	}

	public void to(Object target, T value) throws ValueConverterException {
		invoke(to, target, toSuppliers, value);
	}

	private Object invoke(Method method, Object target, List<Supplier<?>> suppliers, Object... args) throws ValueConverterException {
		// Suppliers are read on every call, so arguments reflect current parameter values.
		List<Object> invokeArgs = new ArrayList<>(Arrays.asList(args));
		for (Supplier<?> s : suppliers) {
			// For example, to(target, 5.0) with suppliers yielding a and b invokes target.to(5.0,
			// a, b).
			invokeArgs.add(s.get());
		}
		try {
			return method.invoke(target, invokeArgs.toArray());
		} catch (InvocationTargetException e) {
			// A ValueConverterException thrown by the converter itself is rethrown unchanged, so
			// its message reaches the caller. Any other exception is wrapped, keeping its cause.
			if (e.getCause() instanceof ValueConverterException) {
				throw (ValueConverterException) e.getCause();
			}
			throw new ValueConverterException("Error in " + target.getClass().getSimpleName() + "." + method.getName(), e.getCause());
		} catch (IllegalAccessException | IllegalArgumentException e) {
			// IllegalArgumentException arises when the assembled arguments don't match the
			// method's parameter count or types.
			throw new ValueConverterException("Can't invoke " + target.getClass().getSimpleName() + "." + method.getName(), e);
		}
	}
}
