package com.peldevan.params.parameter;

import com.peldevan.core.observer.IObservable;

import java.util.List;

/**
 * This interface represents a generic parameter container. It consists of getter-methods for the enclosed
 * parameters and a method for releasing the container.
 */
public interface ParamContainer extends IObservable<ParamEvent> {

	/**
	 * The default dispose does nothing, so implementations holding listeners override it.
	 */
	public List<Param> getParams();
	public List<String> getParamNames();

	/**
	 * T is chosen by the caller.
	 */
	public <T> Param<T> getParam(final String name);

	/**
	 * Cleans up all resources of the container. Implementations can overwrite this to release resources.
	 */
	default void dispose() {
	}
}
