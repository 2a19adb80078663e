/*
 * Checked config model exception for proxy failures, built with or without an underlying cause.
 */
package com.peldevan.model.config.exceptions;

public class ProxyException extends ConfigModelException
{
	private static final long serialVersionUID = -5832737190911628529L;
	
	public ProxyException(String message)
	{
		super(message);
	}
	
	public ProxyException(String message, Throwable e)
	{
		super(message ,e);
	}
}
