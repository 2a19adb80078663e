package com.peldevan.params.parameter;

import com.peldevan.core.observer.IObserver;
import com.peldevan.core.observer.impl.Subject;

import java.util.HashMap;
import java.util.List;

/**
 * This class provides a basic implementation of the ParamContainer interface. It forwards the events of the
 * contained parameters to the observers of the container.
 */

public class BasicParamContainer implements ParamContainer {

	/**
	 * Keyed by Param.name(), so the container holds at most one parameter per name.
	 */
	HashMap<String, Param> params = new HashMap<>();
	protected Subject<ParamEvent> mbus;

	/**
	 * Observer attached to every contained parameter, forwarding its events to the observers of the container.
	 */
	protected IObserver<ParamEvent> paramListener = new IObserver<>() {
		@Override
		public void update(final ParamEvent t) {
			// Parameter events raised before any container observer attaches are dropped.
			if (mbus != null)
				mbus.notifyObservers(t);
		}
	};

	@Override
	public List<Param> getParams() {
		// Snapshot in HashMap iteration order, not insertion order; later additions are not
		// reflected.
		return params.values().stream().toList();
	}

	@Override
	public List<String> getParamNames() {
		return params.keySet().stream().toList();
	}

	@Override
	public <T> Param<T> getParam(final String name) {
		// Unknown names give null. The cast is unchecked, so a wrong T fails only where the value
		// is used.
		if (params.containsKey(name)) {
			return (Param<T>) params.get(name);
		}
		return null;
	}

	/**
	 * An Parameter can be added at runtime.
	 * The container's listener will be attached to the given parameter.
	 *
	 * @param p Parameter to be added to the container
	 */
	public void addParameter(Param p) {
		// A parameter whose name is already present is ignored: it is not stored, not observed and
		// raises no event.
		if (!this.params.containsKey(p.name())) {
			this.params.put(p.name(), p);
			p.attach(this.paramListener);
			if (this.mbus != null) {
				this.mbus.notifyObservers(new ParamEvent(p, ParamEventType.PARAM_ADDED));
			}
		}
	}

	/**
	 * An Parameter can be removed at runtime.
	 * The container's listener will be detached from the given parameter.
	 *
	 * @param p Parameter to be removed from the container
	 */
	public void removeParameter(Param p) {
		// Removes the entry only while the name still maps to p.
		if (this.params.remove(p.name(), p)) {
			p.detach(this.paramListener);
			if (mbus != null) {
				mbus.notifyObservers(new ParamEvent(p, ParamEventType.PARAM_REMOVED));
			}
		}
	}


	@Override
	public void attach(final IObserver<ParamEvent> listener) {
		// Created on first attach; until then no events are sent.
		if (mbus == null) {
			mbus = new Subject<>();
		}
		mbus.attach(listener);
	}

	@Override
	public void detach(final IObserver<ParamEvent> listener) {
		if (mbus != null) {
			mbus.detach(listener);
		}
	}

	@Override
	public void dispose() {
		// After dispose, parameters no longer forward events here and no PARAM_REMOVED events are
		// sent.
		if (mbus != null) {
			mbus.clear();
		}
		params.values().forEach((p) -> p.detach(paramListener));
		params.clear();
	}
}
