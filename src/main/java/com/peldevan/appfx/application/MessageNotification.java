/*
 * Application-to-preloader notification carrying a status text, which FxmlPreloader shows as-is in
 * its progress label, together with the sending Application.
 */
package com.peldevan.appfx.application;

import javafx.application.Application;
import javafx.application.Preloader;

public class MessageNotification implements Preloader.PreloaderNotification {

	private final String message;
	private final Application application;

	public MessageNotification(String message, Application application) {
		this.message = message;
		this.application = application;
	}

	public String getMessage() {
		return message;
	}
	public Application getApplication() {
		return application;
	}
}
