package com.peldevan.core.properties;

import java.io.File;

/** Exception triggered by the Properties */
public class PropertiesException extends Exception {

	private static final long serialVersionUID = -151812982102182893L;

	/**
	 * PropertiesException, triggered by the properties
	 * 
	 * @param message
	 *            message
	 */
	public PropertiesException(String message) {
		super(message);
	}

	/**
	 * PropertiesException exception
	 * 
	 * @param message
	 *            message
	 * @param key
	 *            key in which the error occurred
	 */
	public PropertiesException(String message, String key) {
		// Produces e.g. "Missing Resource[key: foo]", with no space before the bracket.
		super(message + "[key: " + key + "]");
	}

	/**
	 * PropertiesException error
	 * 
	 * @param message message
	 * @param file
	 *            file in which to the error occurred
	 */
	public PropertiesException(String message, File file) {
		// The file must be non-null here; the three-argument constructor accepts null.
		super(message + "[file: " + file.getName() + "]");
	}

	/**
	 * PropertiesException error
	 * 
	 * @param message, message, 
	 * @param key, key in which the error occurred
	 * @param file,
	 *            associated file to which the error occurred (optional)
	 */
	public PropertiesException(String message, String key, File file) {
		// When a file is given the format becomes "[key: k, file:name]", which differs from the
		// file-only form.
		this(message + "[key: " + key + (file != null ? ", file:" + file.getName() + "]" : "]"));

	}

}
