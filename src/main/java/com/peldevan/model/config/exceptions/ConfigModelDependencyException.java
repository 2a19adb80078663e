/*
 * Config model exception for dependency problems; it carries only a message, with no cause.
 */
package com.peldevan.model.config.exceptions;

public class ConfigModelDependencyException extends ConfigModelException
{
	private static final long serialVersionUID = 1L;

	public ConfigModelDependencyException(String message)
	{
		super(message);
	}
}
