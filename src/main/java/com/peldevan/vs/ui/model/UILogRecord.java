package com.peldevan.vs.ui.model;

import com.peldevan.core.observer.IObservable;

/**
 * Basic logical record element, which will be push to log console.
 */
public class UILogRecord {

	/**
	 * Interface which expose the ability to or at least behaves as log
	 * supplier
	 */
	public interface ILogProvider extends IObservable<UILogRecord> {}

	/**
	 * Log record levels
	 */
	public enum LOG_LEVEL {
		/**
		 * Standard
		 */
		STD,
		/**
		 * Error
		 */
		ERR
	};

	/**
	 * Compact log storage object
	 */
	private final String log;

	/**
	 * Log level
	 */
	private final LOG_LEVEL level;

	/**
	 * Builds a generic log record
	 */
	public static UILogRecord build(String msg, LOG_LEVEL level) {
		// No null check: a null text or level is stored as given.
		return new UILogRecord(msg, level);
	}

	/**
	 * Builds a standard record
	 */
	public static UILogRecord std(String msg) {
		// Shorthand for build(msg, LOG_LEVEL.STD).
		return new UILogRecord(msg, LOG_LEVEL.STD);
	}

	/**
	 * Builds an error record
	 */
	public static UILogRecord err(String msg) {
		return new UILogRecord(msg, LOG_LEVEL.ERR);
	}

	/**
	 * Builds a log record with the given text and level
	 */
	public UILogRecord(String log, LOG_LEVEL level) {
		// Both fields are final, so a record never changes after construction. getLog and getLevel
		// always return the constructor arguments.
		this.log = log;
		this.level = level;
	}

	/**
	 * Provides a single statement log
	 */
	public String getLog() {
		return log;
	}

	/**
	 * Relative log verbosity level
	 */
	public LOG_LEVEL getLevel() {
		return level;
	}
}
