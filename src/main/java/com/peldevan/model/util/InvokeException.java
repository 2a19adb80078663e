/*
 * Checked exception that MethodProxy.invoke throws with the reflective failure as cause.
 */
package com.peldevan.model.util;

public class InvokeException extends Exception {

	private static final long serialVersionUID = 1L;

	public InvokeException(String msg) {
		super(msg);
	}
	
	public InvokeException(String msg, Throwable e) {
		super(msg, e);
	}
}
