/*
 * Collects fields reflectively by walking getSuperclass up through Object, with all access levels
 * and static fields included but interface constants never reached.
 */
package com.peldevan.core.reflection;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Field lookups over a class and its superclasses, the class's own fields first.
 */
public class Accessor {

  public static List<Field> fields(Class<?> aClazz) {
    List<Field> fields = new ArrayList<>();
    // A field hidden by a subclass appears once per declaring class, the nearest first.
    for (Class<?> current = aClazz; current != null; current = current.getSuperclass()) {
      fields.addAll(Arrays.asList(current.getDeclaredFields()));
    }
    return fields;
  }

  public static List<Field> annotatedFields(
      Class<? extends Annotation> aAnnotationClazz, Class<?> aClazz) {
    // The stream keeps list order, so the first match is the nearest declaration.
    return fields(aClazz).stream()
        .filter(f -> f.isAnnotationPresent(aAnnotationClazz))
        .collect(Collectors.toList());
  }
}
