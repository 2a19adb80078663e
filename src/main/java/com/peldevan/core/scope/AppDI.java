package com.peldevan.core.scope;

import com.peldevan.core.reflection.Reflection;
import com.peldevan.core.reflection.beaninject.IInjectionStrategy;
import com.peldevan.core.reflection.beaninject.Injector;
import com.peldevan.core.scope.annotations.Service;
import com.peldevan.core.scope.exceptions.DiException;

import java.lang.annotation.Annotation;
import java.lang.annotation.Inherited;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.Parameter;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;
import javax.inject.Inject;
import javax.inject.Provider;
import javax.inject.Singleton;

/**
 * The AppDI classes is responsible for the creation of the object hierarchy and therefor the instances.
 * It provides Dependency Injection capabilities. This class also provides the binding mechanisms used
 * to define implementing classes for interfaces and provider implementations for a requested type.
 * It also provides the Singleton functionality when requesting instances.
 * <p>
 * You can use this DI as a standalone class and create instances of your classes.
 * </p>
 * <pre>
 *     AppDI di = new AppDI();
 *     UserService userService = di.getInstance(UserService.class);
 * </pre>
 **/
public class AppDI {

    /**
     * Each class is added here when its creation starts. A class that is requested again before it
     * is marked instantiable is still under construction, and that is reported as a cycle.
     */
    private Set<Class<?>> requestedClasses = new HashSet<>();
    private Set<Class<?>> instantiableClasses = new HashSet<>();
    /**
     * Singletons are cached under their concrete class. Lookups also accept any cached subclass of
     * the requested type.
     */
    private Map<Class<?>, Object> singletonInstances = new HashMap<>();

    private Set<Class<?>> singletonClasses = new HashSet<>();
    private Map<Class<?>, Class<?>> interfaceMappings = new HashMap<>();
    private Map<Class<?>, Provider<?>> providers = new HashMap<>();

    /**
     * These are the default annotations that make a class a singleton. markAnnotationAsSingleton
     * appends to this list without duplicates.
     */
    List<Class<? extends Annotation>> singletonAnnotatons = new ArrayList<>(Arrays.asList(Singleton.class, Service.class));

    public AppDI() {
    }

    /**
     * Passes no requester, so the error message leaves out the "Cannot instantiate the class"
     * part.
     */
    public <T> T getInstance(Class<T> type, Object... constructorArgs) {
        return getInstance(type, null, constructorArgs);
    }

    /**
     * Creates an instance of the given type. If the type was registered as singleton
     * this method will instantiate it only once and the for every consecutive call
     * of this method with the same type the same instance will be returned.
     * <p>
     * The AppDI will instantiate the instance with the Dependency Injection (DI) concept.
     * The DI will try to construct the class with the public constructor that have the
     * {@link Inject} or {@link javax.inject.Inject} annotation. When there is only one
     * public constructor in the class this constructor will be used.
     * All parameters of the selected constructor will be treat as dependent classes and
     * AppDI will also try to create instances from these parameter classes. It will recursively
     * create the object tree till all final dependencies are instantiated.
     * </p>
     * <p>
     * The AppDI will also try to inject field dependencies in your instance. The fields
     * needs the {@link Inject} or {@link javax.inject.Inject} annotation.
     * </p>
     * <p>
     * When type is an interface of an abstractClass a mapping must be defined first.
     * Use the {@link #bindInterface(Class, Class)} or {@link #bindProvider(Class, Provider)}
     * method to create a mapping for this type.
     * </p>
     */
    @SuppressWarnings("unchecked")
    private synchronized <T> T getInstance(Class<T> type, Class<?> requester, Object... constructorArgs) {
        // Only DiException is wrapped here. An IllegalStateException from a nested constructor
        // parameter passes through unchanged, so the caller sees the innermost failure together
        // with its requester.
        try {
            Class<?> implClass = type;
            // An interface mapping takes precedence. A provider bound for an interface is used
            // only when no mapping exists.
            if (type.isInterface()) {
                if (interfaceMappings.containsKey(type)) {
                    implClass = interfaceMappings.get(type);
                } else {
                    // interfaceMapping don't exist. Use as fallback providerMapping
                    if (providers.containsKey(type)) {
                        // Provider results for interfaces skip the singleton cache and cycle
                        // tracking, so the provider runs on every request.
                        return getInstanceFromProvider(type);
                    } else {
                        //else throw error
                        throw new DiException(createErrorMessageStart(type) +
                                "It is an interface and there was no implementation class mapping defined for this type. " +
                                "Please use the 'bindInterface' method of AppDI to define what implementing class should be " +
                                "used for a given interface.");
                    }
                }
            }
            // This checks the requested type, not implClass. isAbstractClass is false for
            // interfaces, and bindInterface rejects abstract implementations, so only abstract
            // classes requested directly reach this branch.
            if (isAbstractClass(type)) {
                //when the implClass was change we can't say that it is an abstract class
                if (providers.containsKey(type)) {
                    return getInstanceFromProvider(type);
                } else {
                    //else throw error
                    throw new DiException(createErrorMessageStart(type) +
                            "It is an abstract class and there is no provider for this class available. " +
                            "Please define a provider with the `bindProvider` method for this abstract class type.");
                }
            }

            // An exact match wins first. If several cached subclasses match, HashMap iteration
            // order decides which one is returned.
            if (singletonInstances.containsKey(implClass)) {
                return (T) singletonInstances.get(implClass);
            } else {
                // check if there is an instance that is a subclass / implementation of this type and use this
                for (Class<?> clazz : singletonInstances.keySet()) {
                    if (implClass.isAssignableFrom(clazz)) {
                        return (T) singletonInstances.get(clazz);
                    }
                }
            }

            // Once a class is instantiable, later requests for a non-singleton class build a new
            // instance instead of reporting a cycle.
            if (requestedClasses.contains(implClass)) {
                // if this class is already in the "creation queue" but not already instantiated
                // this means there is a cyclic dependency
                if (!instantiableClasses.contains(implClass)) {
                    throw new DiException(createErrorMessageStart(implClass) + "A cyclic dependency was detected.");
                }
            } else {
                //otherwise store this as class in the "creation queue"
                requestedClasses.add(implClass);
            }

            // The object returned by a provider for a concrete class is neither field-injected nor
            // given a PostConstruct call. It is cached only when the class counts as a singleton.
            if (providers.containsKey(implClass)) {
                T instance;
                try {
                    instance = (T) getInstanceFromProvider(implClass);
                } catch (RuntimeException e) {
                    requestedClasses.remove(implClass);
                    throw e;
                }
                markAsInstantiable(implClass);
                if (isSingleton(implClass)) {
                    singletonInstances.put(implClass, instance);
                }
                return instance;
            } else {
                try {
                    return (T) createNewInstance(implClass, constructorArgs);
                } catch (RuntimeException e) {
                    // A failed creation leaves the "creation queue", so the next request reports
                    // its real cause again instead of a cycle.
                    requestedClasses.remove(implClass);
                    throw e;
                }
            }
        } catch (DiException d) {
            String msg = "AppDI wasn't able to create your class hierarchy. ";
            if (requester != null) {
                msg = msg + "\nCannot instantiate the class [" + requester.getName() + "]. At least one of the constructor " +
                        "parameters of type [" + type + "] can't be instantiated. ";
            }
            msg = msg + "See the root cause exception for a detailed explanation.";
            throw new IllegalStateException(msg, d);
        }
    }

    /**
     * Use the public constructor of the class and resolve all the dependencies needed
     * for this constructor.
     */
    private <T> T createNewInstance(Class<T> type, Object... constructorArgs) {
        Constructor<T> constructor = findConstructor(type);

        // A Provider parameter gets a lazy provider. Any other parameter takes the first caller
        // argument whose runtime class fits, otherwise it is resolved recursively with this type
        // as the requester. Caller arguments apply only to this top-level constructor and must not
        // be null, because getClass() is called on each. One argument may fill several parameters.
        List<Object> contstructorParams = Arrays.stream(constructor.getParameters()).map(p -> {

            // The check is exact equality, so a parameter typed as a subtype of Provider is
            // resolved as an ordinary dependency.
            if (p.getType().equals(Provider.class)) {
                return getProviderArgument(p, type);
            } else {
                for (Object a : constructorArgs) {
                    if (p.getType().isAssignableFrom(a.getClass())) {
                        return a;
                    }
                }
                return getInstance(p.getType(), type);
            }

        }).collect(Collectors.toList());

        try {
            // The order matters. Fields are injected while the class is not yet instantiable, so
            // an @Inject field of the class's own type is reported as a cycle. The singleton is
            // cached before PostConstruct runs, and PostConstruct sees the injected fields.
            T instance = constructor.newInstance(contstructorParams.toArray());
            inject(instance);
            markAsInstantiable(type);
            if (isSingleton(type)) {
                singletonInstances.put(type, instance);
            }
            try {
                Reflection.invokeMethodWithAnnotation(instance.getClass(), instance, PostConstruct.class);
            } catch (RuntimeException e) {
                singletonInstances.remove(type, instance);
                throw e;
            }
            return instance;
        } catch (Exception e) {
            // This also wraps IllegalStateExceptions raised by field injection and by
            // PostConstruct methods.
            throw new DiException(createErrorMessageStart(type) + "An Exception was thrown while the instantiation.", e);
        }
    }

    /**
     * Registers an instance to the injector that will be used as singleton instance for
     * the given instance class type. The given instance will be treated as instantiated
     * and when an instance of the given instance is requested with {@link #getInstance(Class, Object...)}
     * this instance will be returned.
     */
    public void register(Object instance) {
        // The instance is keyed by its runtime class. Registering a second object of the same
        // class does nothing: it is not injected and no PostConstruct runs.
        if (!singletonInstances.containsKey(instance.getClass())) {
            singletonInstances.put(instance.getClass(), instance);
            // Marking the class instantiable makes it appear in getAnnotatedInstances. Caching it
            // before inject lets a self-typed field resolve to this instance.
            instantiableClasses.add(instance.getClass());

            inject(instance);
            Reflection.invokeMethodWithAnnotation(instance.getClass(), instance, PostConstruct.class);
        }
    }

    /**
     * Returns true when type was as singleton instance allready registered on this injector.
     */
    public boolean isRegistered(Class<?> type) {
        if (singletonInstances.containsKey(type)) {
            return true;
        }

        // Its possible that we have a parent object registered with his implementation.
        // Here we have to check all instances if a registered type could be assignable
        // to the searched type.
        for (Class<?> cls : singletonInstances.keySet()) {
            // A registered subclass makes this true for each of its supertypes and interfaces.
            if (type.isAssignableFrom(cls)) {
                return true;
            }
        }

        return false;
    }

    public void unregister(Object instance) {
        // PreDestroy runs before the instance leaves the cache. The class stays in
        // instantiableClasses.
        if (singletonInstances.containsValue(instance)) {
            Reflection.invokeMethodWithAnnotation(instance.getClass(), instance, PreDestroy.class);
            singletonInstances.remove(instance.getClass());
        }
    }

    /**
     * Returns all instantiated classes that are annotated with the given annotation
     *
     * @return not null
     */
    @SuppressWarnings("unchecked")
    public List<Class<?>> getAnnotatedInstances(Class<? extends Annotation> annotation) {
        // Returns classes, not objects, in HashSet order, for every class created or registered
        // since the last dispose.
        List<Class<?>> instances = new ArrayList<>();
        for (Class<?> clazz : instantiableClasses) {
            if (clazz.isAnnotationPresent(annotation)) {
                instances.add(clazz);
            }
        }
        return instances;
    }

    /**
     * Binds an interface to an implementation class.
     */
    public <T> void bindInterface(Class<T> interfaceType, Class<? extends T> implType) {
        if (interfaceType.isInterface()) {
            if (implType.isInterface()) {
                throw new IllegalArgumentException("The given type is an interface. Expecting the second argument to " +
                        "not be an interface but an actual class");
            } else if (isAbstractClass(implType)) {
                throw new IllegalArgumentException("The given type is an abstract class. Expecting the second argument to" +
                        " be an actual implementing class");
            }
            // A later binding for the same interface replaces the earlier one.
            interfaceMappings.put(interfaceType, implType);
        } else {
            throw new IllegalArgumentException("The given type is not an interface. Expecting the first argument to be an " +
                    "interface.");
        }
    }

    public <T> void bindProvider(Class<T> type, Provider<T> provider) {
        // A later provider for the same type replaces the earlier one.
        providers.put(type, provider);
    }

    public <T> void bindInstance(Class<T> type, T instance) {
        // The same object is returned on every request. AppDI never injects it or calls its
        // PostConstruct.
        bindProvider(type, () -> instance);
    }

    /**
     * Marks the given type as singleton.When {@link #getInstance(Class, Object...)} is called
     * the first time then the instance will be saved and on every consecutive call this
     * mechanism will return this instance instead of creating a new one.
     */
    public void markAsSingleton(Class<?> type) {
        // Abstract classes are accepted here, although requests for them still need a provider.
        if (type.isInterface()) {
            throw new IllegalArgumentException("The given type is an interface. Expecting the param to be an actual class");
        }
        singletonClasses.add(type);
    }

    /**
     * Marks a type as singleton when the type is annotated with the given annotation.
     */
    public void markAnnotationAsSingleton(Class<? extends Annotation> annotationClass) {
        if (!singletonAnnotatons.contains(annotationClass)) {
            singletonAnnotatons.add(annotationClass);
        }
    }

    static boolean isAbstractClass(Class<?> type) {
        // Interfaces also report the abstract modifier, so they are excluded explicitly.
        return !type.isInterface() && Modifier.isAbstract(type.getModifiers());
    }

    @SuppressWarnings("unchecked")
    private <T> Provider<T> getProviderArgument(Parameter p, Class<T> type) {
        // A raw Provider is rejected. The type argument must be a plain class for the cast below
        // to hold.
        if (p.getParameterizedType() instanceof ParameterizedType) {
            ParameterizedType paramType = (ParameterizedType) p.getParameterizedType();
            Type arg = paramType.getActualTypeArguments()[0];
            // Resolution is deferred until each get() call and passes no requester, so failures
            // surface there and not at construction.
            return () -> getInstance((Class<T>) arg);
        } else {
            throw new DiException(createErrorMessageStart(type) +
                    "There is a javax.inject.Provider without a type parameter declared as dependency. " +
                    "When using javax.inject.Provider as dependency you need to define a type parameter for this provider!");
        }
    }

    private void markAsInstantiable(Class<?> clazz) {
        if (!instantiableClasses.contains(clazz)) {
            instantiableClasses.add(clazz);
        }
    }

    private boolean isSingleton(Class<?> type) {
        if (singletonClasses.contains(type)) {
            //marked as singleton class
            return true;
        } else {
            // For an annotation that carries @Inherited, superclasses are checked as well.
            // Otherwise only the class itself is checked.
            for (Class<? extends Annotation> annotation : singletonAnnotatons) {
                //test if for annotation with 'Inherited" annotation
                //to check if the given class parent has this annotation
                if (annotation.isAnnotationPresent(Inherited.class)) {
                    if (Reflection.isInheritedAnnotationPresent(type, annotation)) {
                        return true;
                    }
                } else if (type.isAnnotationPresent(annotation)) {
                    return true;
                }
            }
        }
        return false;
    }

    @SuppressWarnings("unchecked")
    private <T> T getInstanceFromProvider(Class<T> type) {
        try {
            // Callers check containsKey first. Any exception thrown by the provider is wrapped.
            return (T) providers.get(type).get();
        } catch (Exception d) {
            throw new DiException(createErrorMessageStart(type) + "An Exception was thrown by the provider.", d);
        }
    }

    @SuppressWarnings("unchecked")
    private <T> Constructor<T> findConstructor(Class<T> type) {
        // Only public constructors count. A single public constructor is used whether or not it
        // carries @Inject. With several, exactly one must be annotated with javax.inject.Inject.
        Constructor<T>[] c = (Constructor<T>[]) type.getConstructors();
        if (c.length == 0) {
            throw new DiException(createErrorMessageStart(type) + "The class has no public constructor.");
        }
        if (c.length > 1) {
            List<Constructor<T>> constructors = Arrays.stream(c)
                    .filter(constructor -> constructor.isAnnotationPresent(Inject.class))
                    .collect(Collectors.toList());

            if (constructors.size() != 1) {
                throw new DiException(createErrorMessageStart(type) +
                        "There are more than one public constructors so I don't know which to use. " +
                        "Fix this by either make only one constructor public or annotate exactly one constructor " +
                        "with the javax.inject.Inject annotation.");
            }
            return (Constructor<T>) constructors.get(0);
        } else {
            return c[0];
        }
    }

    public void inject(Object instance) {
        // Fills fields only. Unlike register, this does not call PostConstruct methods.
        Injector.with(new DIInjectionStrategy()).bean(instance);
    }

    public void dispose() {
        // PreDestroy runs on every cached singleton before any state is cleared. Bindings are
        // lost, but singletonAnnotatons keeps its added annotations.
        singletonInstances.forEach((type, inst) -> Reflection.invokeMethodWithAnnotation(inst.getClass(), inst, PreDestroy.class));
        requestedClasses.clear();
        instantiableClasses.clear();
        singletonInstances.clear();
        singletonClasses.clear();
        interfaceMappings.clear();
        providers.clear();
    }

    @Override
    public String toString() {
        return "AppDI{, singletonInstances=" + singletonInstances +
                ", singletonClasses=" + singletonClasses +
                ", interfaceMappings=" + interfaceMappings +
                ", providers=" + providers +
                ", singletonAnnotatons=" + singletonAnnotatons + '}';
    }

    private String createErrorMessageStart(Class<?> type) {
        return "AppDI can't create an instance of the class [" + type + "]. ";
    }

    class DIInjectionStrategy implements IInjectionStrategy {

        @Override
        public void inject(Object instance) {
            inject(instance, instance.getClass());
        }

        /**
         * @param instance the object who is getting the dependency
         * @param clazz    the class in the hierarchy that need to be scanned if there are any dependency gaps
         */
        private void inject(Object instance, Class<?> clazz) {
            // Declared fields include private ones. Each class in the hierarchy is scanned
            // separately.
            for (Field field : clazz.getDeclaredFields()) {
                if (field.isAnnotationPresent(Inject.class)) {
                    Class<?> type = field.getType();
                    String fieldName = field.getName();

                    // A field dependency is resolved with no requester and no constructor
                    // arguments.
                    Object depend = getInstance(type);
                    Injector.field(fieldName).of(instance).with(depend);
                }
            }
            // The walk stops before Object.
            if (clazz.getSuperclass() != Object.class) {
                inject(instance, clazz.getSuperclass());
            }
        }
    }
}
