package com.peldevan.model.config.exceptions;

/**
 * Specific type of a runtime exception to be thrown and catch in the ConfigModel layer.
 */
public class ConfigModelRuntimeException extends RuntimeException
{
	private static final long serialVersionUID = 4876650729117652387L;

	public ConfigModelRuntimeException(String message)
	{
		super(message);
	}
	
	/**
	 * Unchecked counterpart of ConfigModelException, for paths where a checked exception cannot be
	 * declared.
	 */
	public ConfigModelRuntimeException(String message, Throwable e)
	{
		super(message, e);
	}
	
}
