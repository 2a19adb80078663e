/*
 * Static reflection helpers that locate, read and write fields, call methods by name or by
 * annotation, and inspect superclass chains and annotations. Field lookups build on getFieldsNot,
 * which gathers a type's declared and inherited fields and filters them by modifier bits. Writes
 * and annotation-driven calls run in AccessController.doPrivileged, force accessibility on and
 * restore the old flag afterwards. On failure a method either returns null (invokeMethod also
 * logs) or rethrows as IllegalStateException.
 */
package com.peldevan.core.reflection;

import com.peldevan.core.util.ArrayUtils;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.slf4j.LoggerFactory;

public class Reflection {
  /**
   * Shared empty argument list for annotated methods that are called without parameters.
   */
  public static final Object[] NO_ARGS = new Object[] {};

  /**
   * Keeps only fields having none of the aModifier bits: with Modifier.STATIC | Modifier.FINAL any
   * static or final field is dropped, and with 0 every field is kept.
   */
  public static Field[] getFieldsNot(Object aObject, int aModifier) {
    Class superClass = aObject.getClass();
    Class currentClass = superClass;
    List fieldList = new LinkedList();

    // Inherited fields come first, starting at the nearest superclass and moving upward, with the
    // class's own fields last, so a name lookup meets an inherited field before a same-named own
    // one.
    while ((currentClass = currentClass.getSuperclass()) != null) {
      fieldList.addAll(Arrays.asList(currentClass.getDeclaredFields()));
    }

    Field[] declaredFields = superClass.getDeclaredFields();
    fieldList.addAll(Arrays.asList(declaredFields));

    Field[] candidateFields =
        ((Field[])fieldList.toArray(declaredFields));

    List fieldList1 = new ArrayList();

    for (int i = 0; i < candidateFields.length; i++) {
      Field candidateField = candidateFields[i];
      candidateField.setAccessible(true);

      if ((candidateField.getModifiers() & aModifier) == 0) {
        fieldList1.add(candidateField);
      }
    }

    return (Field[])fieldList1.toArray(new Field[0]);
  }

  /**
   * Returns the first field from getFieldsNot that matches the name, the exact type, or both when
   * both are given; with both null no branch applies and the result is null.
   */
  public static Field getField(
      Object aObject, String aOptionalFieldName, Class aOptionalType, int aModifier) {
    Field[] fields = getFieldsNot(aObject, aModifier);

    for (int i = 0; i < ArrayUtils.length(fields); i++) {
      Field field = (Field)fields[i];

      if (aOptionalFieldName == null && aOptionalType != null) {
        if (field.getType().equals(aOptionalType)) {
          return field;
        }
      } else if (aOptionalType == null && aOptionalFieldName != null) {
        if (field.getName().equals(aOptionalFieldName)) {
          return field;
        }
      } else if ((aOptionalFieldName != null) && (aOptionalType != null)) {
        if (field.getName().equals(aOptionalFieldName) && field.getType().equals(aOptionalType)) {
          return field;
        }
      }
    }

    return null;
  }

  /**
   * Yields null both when no field matches and when the field holds null, so callers cannot tell
   * these apart.
   */
  public static Object getFieldValue(
      Object aObject, String aOptionalFieldName, Class aOptionalType, int aModifier) {
    Field field = getField(aObject, aOptionalFieldName, aOptionalType, aModifier);

    if (field != null) {
      return getFieldValue(aObject, field);
    }

    return null;
  }

  /**
   * Forces accessibility for the read, then restores the prior flag; an IllegalAccessException is
   * swallowed and yields null.
   */
  public static Object getFieldValue(Object aObject, Field aField) {
    Object result = null;

    try {
      boolean isAccessable = aField.isAccessible();

      aField.setAccessible(true);

      result = aField.get(aObject);

      aField.setAccessible(isAccessable);
    } catch (IllegalAccessException accessException) {
    }

    return result;
  }

  /**
   * Inject the given representation into the referred field. Throws IllegalStateException if the
   * field doesn't allow injection.
   *
   * @param aField    field description where given data aValue should be saved.
   * @param aTargetObject reflected object
   * @param aValue    new value for the field
   */
  public static void injectIntoField(
      final Field aField, final Object aTargetObject, final Object aValue) {

    // doPrivileged runs the access change and the write with this class's own permissions; a null
    // aValue for a primitive field fails in Field.set and surfaces as the IllegalStateException
    // below.
    AccessController.doPrivileged(
        new PrivilegedAction() {
          public Object run() {
            boolean restoreAccessible = aField.isAccessible();

            try {
              aField.setAccessible(true);
              aField.set(aTargetObject, aValue);
            } catch (IllegalArgumentException | IllegalAccessException gotcha) {
              throw new IllegalStateException("Cannot set field: " + aField, gotcha);
            } finally {
              aField.setAccessible(restoreAccessible);
            }

            return null;
          }
        });
  }

  /**
   * getMethod and invoke treat the null types and values as empty, so this calls a public
   * no-argument method.
   */
  public static Object invokeMethod(Object aObject, String aMethodName) {
    return invokeMethod(aObject, aMethodName, null, null);
  }

  /**
   * getMethod sees only public methods, inherited ones included, and needs exact parameter types;
   * any reflection failure, including an exception thrown by the method, is logged and yields
   * null, which is also what a void method returns.
   */
  public static Object invokeMethod(
      Object aObject, String aMethodName, Class[] aParameterTypes, Object[] aParameterValues) {

    Class clazz = null;
    Object result = null;

    clazz = aObject.getClass();

    try {

      Method method = clazz.getMethod(aMethodName, aParameterTypes);

      if (method == null) return null;

      // Method found
      result = method.invoke(aObject, aParameterValues);

    } catch (InvocationTargetException
        | SecurityException
        | NoSuchMethodException
        | IllegalArgumentException
        | IllegalAccessException reflectionException) {

      org.slf4j.LoggerFactory.getLogger(Reflection.class).error(
          String.format(
              "class: %s, method: %s, reason: %s. \nParametes: %s",
              aObject.getClass().getSimpleName(),
              aMethodName,
              reflectionException.getMessage(),
              Arrays.toString(aParameterTypes)));

      return null;
    }

    return result;
  }

  /**
   * Searches the object's class before its superclasses, so an own field shadows an inherited one,
   * the reverse of getField's order; accessibility is left unchanged, and null means no class in
   * the chain declares the name.
   */
  public static Field getFieldByName(Object aToInspect, String aRequiredFieldName) {
    Class<?> clazz = aToInspect.getClass();

    while (clazz != null) {
      Field field = null;

      try {
        field = clazz.getDeclaredField(aRequiredFieldName);
        return field;
      } catch (SecurityException | NoSuchFieldException e) {
        clazz = clazz.getSuperclass();
      }
    }

    return null;
  }

  // Returns true if the given type is neither primitive nor a type
  // that a Java string can be assigned to
  public static boolean isNotPrimitiveOrString(Class<?> aTypeRepresentation) {

    // Example: Integer.class gives true, int.class gives false, and Object.class gives false
    // because a String can be assigned to it.
    if (!aTypeRepresentation.isPrimitive()) {
      return !aTypeRepresentation.isAssignableFrom(String.class);
    }

    return false;
  }

  /**
   * Invokes every method carrying the given annotation, declared in the given class or its
   * superclasses, on the target object without arguments.
   *
   * @param  aMethodAnnotation the annotation to be considered when searching for method
   * @param  aClazz            the object representation to be searched
   * @param  aTargetObject      the object the declared methods are invoked on
   * @throws IllegalStateException if invoking an annotated method fails
   */
  public static void invokeMethodWithAnnotation(
      Class<?> aClazz, Object aTargetObject,
      Class<? extends Annotation> aMethodAnnotation) throws IllegalStateException, SecurityException {
    invokeMethodWithAnnotation(aClazz, aTargetObject, aMethodAnnotation, Reflection.NO_ARGS);
  }

  /**
   * Invokes every method carrying the given annotation, declared in the given class, on the target
   * object with the given arguments; methods of the superclasses are invoked without arguments.
   *
   * @param  aMethodAnnotation the annotation to be considered when searching for method
   * @param  aClazz            the object representation to be searched
   * @param  aTargetObject      the object the declared methods are invoked on
   * @param  aArguments        arguments to be passed while invoking the method
   * @throws IllegalStateException if invoking an annotated method fails
   */
  public static void invokeMethodWithAnnotation(
      final Class<?> aClazz,
      final Object aTargetObject,
      final Class<? extends Annotation> aMethodAnnotation,
      final Object[] aArguments)
      throws IllegalStateException, SecurityException {

    Method[] targetMethods = aClazz.getDeclaredMethods();

    for (final Method method : targetMethods) {

      if (method.isAnnotationPresent(aMethodAnnotation)) {
        AccessController.doPrivileged(
            new PrivilegedAction() {
              public Object run() {
                boolean restoreAccessible = method.isAccessible();

                try {
                  method.setAccessible(true);
                  // An exception stops the whole walk: later annotated methods of this class and
                  // all superclass methods are skipped.
                  return method.invoke(aTargetObject, aArguments);
                } catch (IllegalAccessException
                    | IllegalArgumentException
                    | InvocationTargetException gotcha) {
                  LoggerFactory.getLogger(Reflection.class).error(
                      String.format("", aClazz.getSimpleName()), gotcha);
                  throw new IllegalStateException(
                      "Problem invoking "
                          + aMethodAnnotation
                          + " : "
                          + method
                          + " in "
                          + aClazz.getSimpleName(), gotcha);
                } finally {
                  method.setAccessible(restoreAccessible);
                }
              }
            });
      }
    }

    // This class's methods run before its ancestors'; the recursion ends after Object, whose
    // superclass is null.
    Class<?> superClass = aClazz.getSuperclass();

    if (superClass != null) {
      invokeMethodWithAnnotation(superClass, aTargetObject, aMethodAnnotation);
    }
  }

  /**
   * Prints ancestors from the direct superclass up to java.lang.Object, each followed by its own
   * interfaces indented by a tab; clazz itself and its interfaces are not printed.
   */
  public static void printClassHierarchy(Class<?> clazz) {

    Class<?> superClass = clazz.getSuperclass();

    while (superClass != null) {
      String className = superClass.getName();
      System.out.println(className);

      Class<?>[] interfaces = superClass.getInterfaces();

      for (int i = 0; i < interfaces.length; i++) {
        String interfaceName = interfaces[i].getName();
        System.out.println("\t" + interfaceName);
      }

      superClass = superClass.getSuperclass();
    }
  }

  /**
   * Own fields come first, then each superclass's; the fields of Object are never checked, so
   * passing Object.class returns an empty array.
   */
  public static Field[] getDeclaredHierarchyAnnotatedFields(
          Class<?> aClazz, Class<? extends Annotation> aAnnotationClazz) {
    List<Field> accumulator = new LinkedList<Field>();

    for (Class<?> current = aClazz; current != Object.class; current = current.getSuperclass()) {
      for (Field field : current.getDeclaredFields()) {
        if (field.isAnnotationPresent(aAnnotationClazz)) {
          accumulator.add(field);
        }
      }
    }

    return (Field[])accumulator.toArray(new Field[0]);
  }

  public static <T extends Annotation> T getInheritedAnnotation(
          Class<?> aClazz, Class<T> aRequiredAnnotationClazz) {

    T annotationClazz = aClazz.getAnnotation(aRequiredAnnotationClazz);

    if (annotationClazz == null) {
      Class<?> superClass = aClazz.getSuperclass();
      if (superClass != null) {
        return getInheritedAnnotation(superClass, aRequiredAnnotationClazz);
      }
      return null;
    }

    return annotationClazz;
  }

  /**
   * Only the type and its direct supertypes are checked: for C extends B extends A with a
   * non-inherited annotation on A alone, C gives false.
   */
  public static boolean isInheritedAnnotationPresent(
          Class<?> aObjectType, Class<? extends Annotation> aRequiredAnnotationClazz) {

    if (aObjectType.isAnnotationPresent(aRequiredAnnotationClazz)) {
      return true;
    }

    Set<Class<?>> superTypes = getSuperTypes(aObjectType);

    for (Class<?> supertype : superTypes) {

      if (supertype.isAnnotationPresent(aRequiredAnnotationClazz)) {
        return true;
      }
    }

    return false;
  }

  /**
   * The direct superclass comes first, unless it is Object, then the interfaces in declaration
   * order, which the LinkedHashSet keeps; grandparents are not included.
   */
  public static Set<Class<?>> getSuperTypes(Class<?> aObjectType) {
    Set<Class<?>> superTypes = new LinkedHashSet<>();
    Class<?> superClass = aObjectType.getSuperclass();
    Class<?>[] interfaces = aObjectType.getInterfaces();

    if (superClass != null && !superClass.equals(Object.class)) {
      superTypes.add(superClass);
    }

    if (interfaces != null && interfaces.length > 0) {
      superTypes.addAll(Arrays.asList(interfaces));
    }

    return superTypes;
  }
}
