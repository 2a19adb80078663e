/*
 * Holds a consumed flag that stays false until consume sets it, which isConsumed then reports.
 */
package com.peldevan.core.observer.data;

public class Event {
	protected boolean consumed = false;

	public boolean isConsumed() {
		return consumed;
	}

	public void consume() {
		consumed = true;
	}

}
