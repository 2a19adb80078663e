package com.peldevan.core.util;

import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Provides a list of unique elements which are taken one by one
 * and can be given back; uniqueness is compared by equals
 * 
 *
 * @param <T>
 */
public class UniqueElementList<T> {
    
    private Set<T> set;
    private Set<T> taken;
    
    @SuppressWarnings("unchecked")
    public UniqueElementList() {
        this(-1, (T[]) new Object[] {});
    }
    
    public UniqueElementList(T... value) {
        this(-1, value);
    }
    
    /**
     * Duplicate values collapse in the LinkedHashSet, which also fixes the hand-out order.
     */
    public UniqueElementList(int size, T... value) {
        if(size<0) {
            set = new LinkedHashSet<>();
        } else {
            set = new LinkedHashSet<>();
        }
        set.addAll(Arrays.asList(value));
        taken = new HashSet<>();
    }
    
    /**
     * Returns the first untaken element in insertion order, or null when all are taken. A null
     * element cannot be told apart from that.
     */
    public T takeNext() {
        for (T value : set) {
            if(!taken.contains(value)) {
                taken.add(value);
                return value;
            }
        }
        return null;
    }
    
    public void back(T val) {
        // Values never taken are ignored. A value given back is handed out again at its original
        // position.
        if(taken.contains(val)) taken.remove(val);
    }
}
