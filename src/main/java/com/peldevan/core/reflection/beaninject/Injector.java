package com.peldevan.core.reflection.beaninject;

import com.github.drapostolos.typeparser.TypeParser;
import com.peldevan.core.reflection.Reflection;

import java.lang.invoke.MethodType;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Fluent entry point: {@code Injector.field("name").of(target).with(value)}. Fields, setters and
 * methods are searched up the class hierarchy, non-public ones included. A value that does not fit
 * the target type is parsed from its string form.
 */
public class Injector {

  private static final TypeParser PARSER = TypeParser.newBuilder().build();

  /**
   * Sets the named field; the nearest declaration wins.
   */
  public static ITargetIdentifier field(String name) {
    return target -> (IDependencyInjector) value -> {
      Field field = Reflection.getFieldByName(target, name);
      if (field == null) {
        throw new InjectionError("no field '" + name + "'", target.getClass());
      }
      try {
        Reflection.injectIntoField(field, target, convert(value, field.getType()));
      } catch (RuntimeException e) {
        throw error("field '" + name + "': " + e.getMessage(), target, e);
      }
    };
  }

  /**
   * Calls the one-argument setter set&lt;Name&gt;, preferring an overload that takes the value as it is.
   */
  public static ITargetIdentifier property(String name) {
    return target -> (IDependencyInjector) value -> {
      List<Method> setters = methods(target.getClass(), setterName(name), 1);
      for (Method m : setters) {
        if (fits(value, m.getParameterTypes()[0])) {
          invoke(m, target, value);
          return;
        }
      }
      invokeConverted(setters, target, name, new Object[] {value});
    };
  }

  /**
   * Splits the value's string form at the separator and calls the setter set&lt;Name&gt; with that many
   * arguments, each parsed to its parameter type; the nearest declared overload that parses wins.
   */
  public static ITargetIdentifier property(String name, String separator) {
    return target -> (IDependencyInjector) value -> {
      String[] parts = value.toString().split(Pattern.quote(separator));
      for (int i = 0; i < parts.length; i++) {
        parts[i] = parts[i].trim();
      }
      invokeConverted(methods(target.getClass(), setterName(name), parts.length), target, name, parts);
    };
  }

  /**
   * Calls the named method with the given arguments; a varargs method receives them packed in its
   * array, or an array of its type whole.
   */
  public static ITargetIdentifier method(String name) {
    return target -> new IVarargDependencyInjector() {
      @Override
      public void with(Object dependency) {
        with(new Object[] {dependency});
      }

      @Override
      public void with(Object... args) {
        RuntimeException last = null;
        for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
          for (Method m : c.getDeclaredMethods()) {
            if (m.getName().equals(name) && !m.isBridge()) {
              Object[] actual;
              try {
                actual = arguments(m, args);
              } catch (RuntimeException e) {
                last = e;
                continue;
              }
              if (actual != null) {
                invoke(m, target, actual);
                return;
              }
            }
          }
        }
        throw error("no method '" + name + "' for " + args.length + " argument(s)"
            + (last != null ? ": " + last.getMessage() : ""), target, last);
      }
    };
  }

  public static ITargetInjector with(IInjectionStrategy strategy) {
    return strategy::inject;
  }

  private static String setterName(String name) {
    return "set" + Character.toUpperCase(name.charAt(0)) + name.substring(1);
  }

  /**
   * Methods of that name and parameter count, nearest class first, bridge methods left out.
   */
  private static List<Method> methods(Class<?> clazz, String name, int count) {
    List<Method> found = new ArrayList<>();
    for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
      for (Method m : c.getDeclaredMethods()) {
        if (m.getName().equals(name) && m.getParameterCount() == count && !m.isBridge()) {
          found.add(m);
        }
      }
    }
    return found;
  }

  private static void invokeConverted(List<Method> candidates, Object target, String name, Object[] values) {
    RuntimeException last = null;
    for (Method m : candidates) {
      Object[] converted = new Object[values.length];
      try {
        for (int i = 0; i < values.length; i++) {
          converted[i] = convert(values[i], m.getParameterTypes()[i]);
        }
      } catch (RuntimeException e) {
        last = e;
        continue;
      }
      invoke(m, target, converted);
      return;
    }
    throw error("no setter for '" + name + "' taking " + values.length + " argument(s)"
        + (last != null ? ": " + last.getMessage() : ""), target, last);
  }

  /**
   * The arguments to call m with, or null when their number doesn't fit.
   */
  private static Object[] arguments(Method m, Object[] args) {
    Class<?>[] types = m.getParameterTypes();
    int n = types.length;
    if (m.isVarArgs() && !(args.length == n && (args[n - 1] == null || types[n - 1].isInstance(args[n - 1])))) {
      if (args.length < n - 1) {
        return null;
      }
      Class<?> component = types[n - 1].getComponentType();
      Object packed = Array.newInstance(component, args.length - n + 1);
      for (int i = n - 1; i < args.length; i++) {
        Array.set(packed, i - n + 1, convert(args[i], component));
      }
      Object[] actual = new Object[n];
      for (int i = 0; i < n - 1; i++) {
        actual[i] = convert(args[i], types[i]);
      }
      actual[n - 1] = packed;
      return actual;
    }
    if (args.length != n) {
      return null;
    }
    Object[] actual = new Object[n];
    for (int i = 0; i < n; i++) {
      actual[i] = convert(args[i], types[i]);
    }
    return actual;
  }

  private static boolean fits(Object value, Class<?> type) {
    return value == null ? !type.isPrimitive() : wrap(type).isInstance(value);
  }

  private static Object convert(Object value, Class<?> type) {
    if (value == null || fits(value, type)) {
      return value;
    }
    return PARSER.parse(value.toString(), wrap(type));
  }

  private static Class<?> wrap(Class<?> type) {
    return MethodType.methodType(type).wrap().returnType();
  }

  private static void invoke(Method m, Object target, Object... args) {
    try {
      m.setAccessible(true);
      m.invoke(target, args);
    } catch (InvocationTargetException e) {
      throw error(m.getName() + ": " + e.getCause(), target, e.getCause());
    } catch (IllegalAccessException | IllegalArgumentException e) {
      throw error(m.getName() + ": " + e.getMessage(), target, e);
    }
  }

  private static InjectionError error(String message, Object target, Throwable cause) {
    InjectionError error = new InjectionError(message, target.getClass());
    if (cause != null) {
      error.initCause(cause);
    }
    return error;
  }
}
