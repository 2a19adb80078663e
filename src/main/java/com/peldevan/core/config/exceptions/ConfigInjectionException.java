/*
 * Unchecked exception for configuration injection failures; both constructors prefix the message
 * with a fixed label, and one also keeps the cause.
 */
package com.peldevan.core.config.exceptions;

public class ConfigInjectionException extends RuntimeException {

  private static final String MSG_PREFIX = "Config injection error: ";

  public ConfigInjectionException(String msg) {
    super(MSG_PREFIX + msg);
  }

  public ConfigInjectionException(String msg, Throwable ex) {
    super(MSG_PREFIX + msg, ex);
  }
}
