package com.peldevan.model.config.exceptions;

/**
 * General exceptions to be thrown and caught in the ConfigModel layer.
 */
public class ConfigModelException extends Exception
{
	private static final long serialVersionUID = 4876650729117652387L;

	public ConfigModelException(String message)
	{
		super(message);
	}
	
	/**
	 * Keeps the underlying failure as the cause so its stack trace is not lost.
	 */
	public ConfigModelException(String message, Throwable e)
	{
		super(message, e);
	}
	
}
