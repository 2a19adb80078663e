/*
 * Checked exception with a message and an optional cause. IService.load declares it, and
 * PluginManager catches it to drop a service that failed to load.
 */
package com.peldevan.core.scope.exceptions;

public class ServiceException extends Exception {
    
	private static final long serialVersionUID = -1;
    
    public ServiceException(String message, Throwable cause) {
        super(message, cause);
    }
    public ServiceException(String message) {
        super(message);
    }

}
