/*
 * Unchecked error built from a trimmed message and the type's full name, e.g. "no setter " with
 * pkg.Foo gives "Injection failed: no setter for an object of type pkg.Foo".
 */
package com.peldevan.core.reflection.beaninject;

public class InjectionError extends RuntimeException {
  public InjectionError(String aErrorMessage, Class<?> aClassType) {
    super("Injection failed: " + aErrorMessage.trim() +
        " for an object of type " + aClassType.getName());
  }
}
