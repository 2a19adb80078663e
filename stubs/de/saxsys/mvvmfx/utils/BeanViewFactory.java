// Stand-in for mvvmFX's de.saxsys.mvvmfx.utils.BeanViewFactory, which mvvmFX 1.8.0 does not ship;
// written from this project's callers: builds the view registered for a model's type.
package de.saxsys.mvvmfx.utils;

import java.util.ArrayDeque;
import java.util.Collections;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BiFunction;

public class BeanViewFactory {

    private final Map<Class<?>, Class<?>> views = new HashMap<>();
    private BiFunction<Class<?>, Object[], Object> instanceFactory;

    /**
     * Creates a view from its class and the constructor arguments given (the model).
     */
    public void setInstanceFactory(BiFunction<Class<?>, Object[], Object> instanceFactory) {
        this.instanceFactory = instanceFactory;
    }

    public void register(Class<?> modelType, Class<?> viewType) {
        views.put(modelType, viewType);
    }

    /**
     * Builds the view of the most specific registration for the object's class: the class itself,
     * then its superclasses, then its interfaces, nearest first.
     */
    @SuppressWarnings("unchecked")
    public <I, M> I build(M object) throws BeanViewFactoryException {
        Class<?> modelType = object.getClass();
        Class<?> viewType = lookup(modelType);
        if (viewType == null)
            throw new BeanViewFactoryException("No view registered for " + modelType.getName());
        try {
            return (I) instanceFactory.apply(viewType, new Object[] {object});
        } catch (RuntimeException e) {
            throw new BeanViewFactoryException("Can't build " + viewType.getName() + " for " + modelType.getName(), e);
        }
    }

    private Class<?> lookup(Class<?> type) {
        Deque<Class<?>> interfaces = new ArrayDeque<>();
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            if (views.containsKey(c)) return views.get(c);
            Collections.addAll(interfaces, c.getInterfaces());
        }
        while (!interfaces.isEmpty()) {
            Class<?> i = interfaces.poll();
            if (views.containsKey(i)) return views.get(i);
            Collections.addAll(interfaces, i.getInterfaces());
        }
        return null;
    }
}
