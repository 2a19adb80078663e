/*
 * Maps service classes to representation classes. create matches the object's class against the
 * keys and asks AppScope's DI to build the mapped representation, passing the object along.
 */
package com.peldevan.core.scope.factories;

import com.peldevan.core.scope.AppScope;

import java.util.HashMap;
import java.util.Map;

/**
 * 
 *
 * @param <T> Object to provider
 * @param <V> Representation type
 */
public class RepresentationFactory<T, V> {
	
	private Map<Class<? extends T>, Class<? extends V>> mapping = new HashMap<Class<? extends T>, Class<? extends V>>();
	
	public void register(Class<? extends T> serviceType, Class<? extends V> representation) {
		mapping.put(serviceType, representation);
	}
	
	public V create(T object) {
		Class<? extends T> representationClass = null;
		// If several keys match, the last one visited wins, and HashMap iteration order is not
		// defined. If no key matches, the method returns null.
		for(Class<? extends T> key: mapping.keySet()) {
			if(key.isAssignableFrom(object.getClass())) {
				representationClass = key;
			}
		}
		if(representationClass!=null) {
			return AppScope.getDI().getInstance(mapping.get(representationClass), object);
		}
		return null;
	}

}
