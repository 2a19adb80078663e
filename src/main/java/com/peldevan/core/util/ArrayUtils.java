/*
 * Static helpers that build and group lists, concatenate arrays, convert between byte arrays and
 * strings, detect repeated values with a bit set, and reorder a LinkedHashMap by value. The
 * methods keep no state, and each works only on its arguments.
 */
package com.peldevan.core.util;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class ArrayUtils {
    
    /**
     * Adds the varargs in order. Called with one element, it is how groupNumericList starts a new
     * run.
     */
    public static <T> List<T> buildLinkedList(T... values) {
        List<T> answer = new LinkedList<T>();
        for (T val : values)
            answer.add(val);
        return answer;
    }
    
    public static <T extends Number> List<T> buildLinkedList(String ready, Class<T> clazz) {
        return new LinkedList<T>();
    }
    
    /**
     * Splits a list into runs of consecutive values by comparing each element's longValue with its
     * predecessor's plus one. For example, [1, 2, 3, 5, 6, 9] becomes [[1, 2, 3], [5, 6], [9]],
     * and an empty list gives an empty result. longValue truncates fractions, so 1.5 followed by
     * 2.7 counts as consecutive.
     */
    public static <T extends Number> List<List<T>> groupNumericList(List<T> oldList) {
        List<List<T>> answer = new LinkedList<List<T>>();
        
        for (int i = 0; i < oldList.size(); i++){
            if (i == 0) {
                // first
                answer.add(buildLinkedList(oldList.get(i)));
            } else {
                if ((oldList.get(i-1).longValue() + 1) == oldList.get(i).longValue()) {
                    // num more by 1
                    answer.get(answer.size() - 1).add(oldList.get(i));
                } else {
                    // num not more by 1
                    answer.add(buildLinkedList(oldList.get(i)));
                }
            }
        }
        
        return answer;
    }
    
    public static boolean contains(final Object[] array, final Object value) {
        // equals is called on each element, so a null entry throws NullPointerException, while a
        // null value is simply never matched.
        for (int i = 0; i < array.length; ++i)
            if (array[i].equals(value))
                return true;
        return false;
    }
    
    public static int length(Object[] array) {
        if (array != null)
            return array.length;
        else 
            return 0;
    }
    
    /**
     * Convert zero terminal byte array to zero terminated string,
     * if byte array has no zero terminal get all bytes to string
     * 
     * Attention: byte array with all zero elements converts into null string!
     * 
     * @param byteArray
     * @return
     */
    public static String stringFromArray(byte[] byteArray) {
        String answer = "";
        // Stops at the first zero byte, casting each byte straight to one char.
        for (int i = 0; i < byteArray.length && byteArray[i]!=0; i++) {
            answer += (char)byteArray[i];
        }
        if (answer.equals("")) answer = null;
        return answer;
    }
    
    /**
     * Convert string to byte array, returns array will have length as
     * length variable, if string less than length additional bytes 
     * will be zero
     * 
     * @param value
     * @param length
     * @return
     */
    public static byte[] arrayFromString(String value, int length) {
        byte[] answer = new byte[length];
        if (value!=null) {
            // Copies at most length characters, keeping the low eight bits of each. For "abc" with
            // length 5, the result is a, b, c followed by two zero bytes; a null value gives all
            // zeros.
            for (int i = 0; i < length && i < value.length(); i++) {
                answer[i] = (byte) value.charAt(i);
            }
        }
        return answer;
    }
    
    
    public static String[] addAll(String[]...arrays){
        int length = 0;
        // The first pass sizes the result so the second can copy without resizing. With no
        // arguments, the result is an empty array.
        for(String[] array : arrays){length += array.length;}
        String[] result = new String[length];
        int offset = 0;
        for(String[] array : arrays){
            for(String element : array){
                result[offset] = element;
                offset++;
            }
        }
        return result;
    }
    
    public static boolean[] addAll(boolean[]...arrays){
        int length = 0;
        for(boolean[] array : arrays){length += array.length;}
        boolean[] result = new boolean[length];
        int offset = 0;
        for(boolean[] array : arrays){
            for(boolean element : array){
                result[offset] = element;
                offset++;
            }
        }
        return result;
    }
    
    public static int[] addAll(int[]...arrays){
        int length = 0;
        for(int[] array : arrays){length += array.length;}
        int[] result = new int[length];
        int offset = 0;
        for(int[] array : arrays){
            for(int element : array){
                result[offset] = element;
                offset++;
            }
        }
        return result;
    }
    
    public static byte[] addAll(byte[] ... arrays){
        int length = 0;
        for(byte[] array : arrays){length += array.length;}
        byte[] result = new byte[length];
        int offset = 0;
        for(byte[] array : arrays){
            for(byte element : array){
                result[offset] = element;
                offset++;
            }
        }
        return result;
    }
    
    public static boolean duplicates(int n[]) {
        int length = 100000;
        BitSet bs = new BitSet(length);
        bs.set(0,length-1,false);
        // Each value marks its own bit, and a bit already set means a repeat. For {3, 7, 3}, the
        // third value finds bit 3 set and returns true. Negative values throw
        // IndexOutOfBoundsException from BitSet, and values past the initial size make the set
        // grow.
        for (int x : n) {
            if (bs.get(x)) return true;
            bs.set(x);
        }
        return false;
    }

    public static boolean duplicates(short n[]) {
        int length = 100000;
        BitSet bs = new BitSet(length);
        bs.set(0,length-1,false);
        for (short x : n) {
            if (bs.get(x)) return true;
            bs.set(x);
        }
        return false;
    }
    
    public static boolean duplicates(byte n[]) {
        int length = 100000;
        BitSet bs = new BitSet(length);
        bs.set(0,length-1,false);
        // Bytes are signed, so any byte from -128 to -1 reaches BitSet as a negative index and
        // throws.
        for (byte x : n) {
            if (bs.get(x)) return true;
            bs.set(x);
        }
        return false;
    }
    
    public static <K,V> void orderByValue(LinkedHashMap<K, V> m, final Comparator<? super V> c) {
        // The entries are copied before clear so they can be put back. sorted is stable, so equal
        // values keep their prior order, and reinsertion fixes the map's new iteration order.
        List<Map.Entry<K,V>> entries = new ArrayList<>(m.entrySet());
        m.clear();
        entries.stream()
            .sorted(Comparator.comparing(Map.Entry::getValue, c))
            .forEachOrdered(e -> m.put(e.getKey(), e.getValue()));
    }
    
    
}
