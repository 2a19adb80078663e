package com.peldevan.model.valueConverters;

import com.peldevan.model.config.IConfigModel;
import com.peldevan.model.config.exceptions.ProxyException;
import com.peldevan.model.util.CMReflectionUtil;
import com.peldevan.model.util.ReflectionUtil;
import com.peldevan.model.valueConverters.exceptions.ValueConverterException;
import com.peldevan.model.valueConverters.exceptions.ValueConverterProxyException;

import java.lang.reflect.Method;
import java.util.List;
import java.util.function.Supplier;

/**
 * Value converter whose conversion needs other parameters of the config model. A subclass declares
 * <code>from(@P... args)</code> and <code>to(T value, @P... args)</code>; the config model calls
 * init when the parameter is added, and from() and to(T) then delegate to those methods.
 */
public abstract class ADelegatedVC<T> implements IValueConverter<T> {

	private ValueConverterProxy<T> proxy;

	@SuppressWarnings({ "unchecked", "rawtypes" })
	public void init(IConfigModel model) throws ValueConverterProxyException {
		try {
			Method to = ReflectionUtil.getMethodByName(getClass(), "to");
			Method from = ReflectionUtil.getMethodByName(getClass(), "from");
			List<Supplier<?>> toSuppliers = CMReflectionUtil.createArgumentSupplierList(getClass(), to, model, 1);
			List<Supplier<?>> fromSuppliers = CMReflectionUtil.createArgumentSupplierList(getClass(), from, model);
			proxy = CMReflectionUtil.createVCProxy((Class) getClass(), toSuppliers, fromSuppliers);
		} catch (ProxyException | IllegalArgumentException e) {
			throw new ValueConverterProxyException(e.getMessage(), e);
		}
	}

	@Override
	public T from() throws ValueConverterException {
		return getProxy().from(this);
	}

	@Override
	public void to(T value) throws ValueConverterException {
		getProxy().to(this, value);
	}

	private ValueConverterProxy<T> getProxy() throws ValueConverterException {
		if (proxy == null) {
			throw new ValueConverterException(getClass().getSimpleName() + " is not initialized in a ConfigModel");
		}
		return proxy;
	}
}
