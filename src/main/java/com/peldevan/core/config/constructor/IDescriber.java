/*
 * Describes how a map node binds to objects of type T. Its key is the name Constructor looks up,
 * and by default each entry goes into the same-named field, with no keys ignored and none treated
 * as properties.
 */
package com.peldevan.core.config.constructor;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public interface IDescriber<T, M> {
	
	
	public String key();
	public Class<T> type();
	/**
	 * The target value is mapped to particular field bean using name. A field of key.
	 */
	default IInjector getInjector(String nodeName) {
		return IInjector.field(nodeName);
	}
	
	default List<String> ignoredKeys() {
		return new ArrayList<>();
	}
	
	default boolean isKeyIgnored(String key) {
		return ignoredKeys().contains(key);
	}
	
	default List<String> propertyKeys() {
		return new ArrayList<>();
	}
	
	default boolean isProperty(String key) {
		return propertyKeys().contains(key);
	}
	
	default void setProperty(T object, String key, Object value) {
		
	}
	
	
	/**
	 * Its null key makes Constructor use the whole document map.
	 */
	public static class EmptyDescriber implements IDescriber<Object, Map> {

		@Override
		public String key() {
			return null;
		}

		@Override
		public Class<Object> type() {
			return Object.class;
		}
		
	}
}
