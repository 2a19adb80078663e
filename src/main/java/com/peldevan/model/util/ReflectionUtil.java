package com.peldevan.model.util;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The Class ReflectionUtil.
 */
public class ReflectionUtil {

  /**
   * Gets the method by a name.
   *
   * @param clazz the class
   * @param methodName the method name
   * @return the method by name
   * @throws IllegalArgumentException of multiples methods for a name or no method
   */
  public static Method getMethodByName(final Class<?> clazz, final String methodName)
      throws IllegalArgumentException {
    Method method = null;
    // Walks from clazz up through its superclasses and looks only at declared methods, private
    // ones included.
    for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
      for (Method curMethod : c.getDeclaredMethods()) {
        if (curMethod.getName().equals(methodName)) {
          if (method != null) {
            throw new IllegalArgumentException(
                "There is more then one method '" + methodName + "'"
            );
          }
          method = curMethod;
        }
      }
      // The nearest class that declares the name wins, so same-named methods in superclasses are
      // never seen. Overloads within that one class throw.
      if (method != null)
        break;
    }
    if (method == null) {
      throw new IllegalArgumentException("Mo such method method '" + methodName + "' in class " + clazz);
    }
    return method;
  }

  /**
   * Check method args for type matches 'full'. I.e, parameters count and
   * parameters classes should be same
   *
   * @param method the method
   * @param expectedArgumentClasses the expected argument classes
   * @return true, if successful
   */
  public static boolean checkMethodArgs(final Method method, final Class<?>... expectedArgumentClasses) {
    // Exact array equality, so int and Integer differ and subtypes do not match.
    return Arrays.equals(method.getParameterTypes(), expectedArgumentClasses);
  }

  /**
   * Check method args type match classes. Check only for classes match,
   * not class count.
   * 
   * @param method the method
   * @param argumentsClasses the expected argument classes
   * @throws IllegalArgumentException if method argument type is not assignable
   * from expected class expected class
   * @throws IndexOutOfBoundsException if expected classes more then method has
   */
  public static void checkMethodArgsTypesMartch(final Method method, final Class<?>... argumentsClasses)
      throws IllegalArgumentException, IndexOutOfBoundsException {
    // The method's parameter count drives the loop. Extra argument classes are ignored, and too
    // few throw ArrayIndexOutOfBoundsException.
    int index = 0;
    for (Class<?> argClass : method.getParameterTypes()) {
      if (!isAssignableFrom(argClass, argumentsClasses[index])) {
        throw new IllegalArgumentException(
        "Argument missmatch on " + method.getName() + "' index: " + index + " is not assignable from " + argumentsClasses[index]
        );
      }
      index = index + 1;
    }
  }
  
  /**
   * Gets the generic type from the class
   * 
   * @param clazz the clazz
   * @return the generic type
   */
  public static Class<?> getGenericType(final Class<?> clazz) {
    Type type;
    // climb up to the first parameterized superclass
    for (type = clazz.getGenericSuperclass(); !(type instanceof ParameterizedType)
        && (Class<?>) type != Object.class; type = ((Class<?>) type).getGenericSuperclass());
    try {
      // Only the first type argument is used. Its generic part is stripped, so
      // "java.util.List<java.lang.String>" loads as "java.util.List".
      String typeName = ((ParameterizedType) type)
          .getActualTypeArguments()[0]
              .getTypeName()
              .replaceAll("\\<.*\\>", "");
      // Any failure here returns null instead of throwing. That includes a type-variable argument,
      // a class that cannot be loaded, or a null class loader.
      return clazz.getClassLoader().loadClass(typeName);
    } catch (Exception e) {
      return null;
    }
  }

  /**
   * Gets the class that is implement provided interface (looks in parents classes too)
   * 
   * @param clazz the clazz
   * @param interfa the interface class
   * @return the class implements interface
   */
  public static Class<?> getClassImplementsInterface(Class<?> clazz, final Class<?> interfa) {
    if (clazz == Object.class) {
      return null;
    }    
    for (Class<?> iface: clazz.getInterfaces()) {
      // Compares by toString ("interface " plus the name), so same-named interfaces from different
      // class loaders match. Only directly listed interfaces are checked, not their
      // super-interfaces.
      if(iface.toString().equals(interfa.toString())){
        return clazz;
      }
    }    
    return getClassImplementsInterface(clazz.getSuperclass(), interfa);
  }

  /**
   * Check for assignable interpretation for primitive classes and wrappers of
   * primitives
   * 
   * @param assignable the assignable
   * @param from the from
   * @return true, if is assignable from
   */
  public static boolean isAssignableFrom(final Class<?> assignable, final Class<?> from) {
    // A primitive and its wrapper count as the same type, with no widening: int is not assignable
    // to a long target.
    if (assignable == Integer.class || assignable == int.class) {
      return from == Integer.class || from == int.class;
    } else if (assignable == Float.class || assignable == float.class) {
      return from == Float.class || from == float.class;
    } else if (assignable == Double.class || assignable == double.class) {
      return from == Double.class || from == double.class;
    } else if (assignable == Character.class || assignable == char.class) {
      return from == Character.class || from == char.class;
    } else if (assignable == Long.class || assignable == long.class) {
      return from == Long.class || from == long.class;
    } else if (assignable == Short.class || assignable == short.class) {
      return from == Short.class || from == short.class;
    } else if (assignable == Boolean.class || assignable == boolean.class) {
      return from == Boolean.class || from == boolean.class;
    } else if (assignable == Byte.class || assignable == byte.class) {
      return from == Byte.class || from == byte.class;
    } else if (assignable == Void.class || assignable == void.class) {
      return from == Void.class || from == void.class;
    } else if (from == Integer.class || from == int.class) {
      return assignable.isAssignableFrom(Integer.class);
    } else if (from == Float.class || from == float.class) {
      return assignable.isAssignableFrom(Float.class);
    } else if (from == Double.class || from == double.class) {
      return assignable.isAssignableFrom(Double.class);
    } else if (from == Character.class || from == char.class) {
      return assignable.isAssignableFrom(Character.class);
    } else if (from == Long.class || from == long.class) {
      return assignable.isAssignableFrom(Long.class);
    } else if (from == Short.class || from == short.class) {
      return assignable.isAssignableFrom(Short.class);
    } else if (from == Boolean.class || from == boolean.class) {
      return assignable.isAssignableFrom(Boolean.class);
    } else if (from == Byte.class || from == byte.class) {
      return assignable.isAssignableFrom(Byte.class);
    }
    return assignable.isAssignableFrom(from);
  }
    

  
  /**
   * Gets the annotated methods.
   *
   * @param clazz The original class
   * @param annotationType the annotation type
   * @return the annotated methods
   */
  public static List<Method> getAnnotatedMethods(final Class<?> clazz, final Class<? extends Annotation> annotationType) {
    List<Method> list = new ArrayList<Method>();
    // Object's own methods are excluded. An annotated method overridden at several levels appears
    // once per declaring class.
    for (Class<?> clas = clazz; clas != Object.class; clas = clas.getSuperclass()) {
      for (final Method m : clas.getDeclaredMethods()) {
        for (final Annotation a : m.getAnnotations()) {
          if (a.annotationType() == annotationType) {
            list.add(m);
          }
        }
      }
    }
    return list;
  }
  
  /**
   * Gets the annotated fields.
   *
   * @param clazz The original class
   * @param fieldType the field type
   * @param annotationType the annotation type
   * @return the annotated fields
   */
  public static List<Field> getAnnotatedFields(final Class<?> clazz, final Class<?> fieldType, final Class<? extends Annotation> annotationType) {
    List<Field> list = new ArrayList<Field>();
    for (Class<?> clas = clazz; clas != Object.class; clas = clas.getSuperclass()) {
      for (final Field f : clas.getDeclaredFields()) {
        for (final Annotation a : f.getAnnotations()) {
          // The field type must equal fieldType exactly; subclasses do not match.
          if (a.annotationType() == annotationType && f.getType().equals(fieldType)) {
            list.add(f);
          }
        }
      }
    }
    return list;
  }
}
