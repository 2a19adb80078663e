package com.peldevan.core.util;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

/**
 * Contains math helper class
 */
public class MathHelper {
    /**
     * The method returns random integer number in range
     * [rangeFrom - rangeTo]:(including boundaries)
     * @param rangeFrom
     * @param rangeTo
     * @return
     */
    public static int getRandomInt(int rangeFrom, int rangeTo) {
        Random rand = new Random();
        // Both bounds are inclusive: (3,5) draws nextInt(3), i.e. 0..2, plus 3. rangeTo below
        // rangeFrom makes the bound non-positive and nextInt throws IllegalArgumentException.
        return rand.nextInt((rangeTo - rangeFrom) + 1) + rangeFrom;
    }
    
    /**
     * The method return uniq random numbers in range
     * [rangeFrom - rangeTo]:(including boundaries)
     * 
     * @param count
     * @param rangeFrom
     * @param rangeTo
     * @return
     */
    public static List<Integer> getRandomNonRepeatingIntegers(int count, 
            int rangeFrom, int rangeTo) {
        List<Integer> randomNumberBox = new ArrayList<>();
        
        // Retries until count distinct values are found, so count must not exceed rangeTo -
        // rangeFrom + 1 or the loop never ends. The result is sorted, not in draw order.
        while (randomNumberBox.size() < count) {
            int newRandomNumber = getRandomInt(rangeFrom, rangeTo);
            if(!randomNumberBox.contains(newRandomNumber)) {
                randomNumberBox.add(newRandomNumber);
            }
        }
        Collections.sort(randomNumberBox);
        
        return randomNumberBox;
    }
    
    /**
     * The method returns random double number in range
     * [rangeFrom - rangeTo]:(including boundaries)
     * 
     * @param start
     * @param end
     * @param scale
     * @return
     */
    public static Double getRandomDouble(final double start, final double end, 
            String scale) {
        final double random = new Random().nextDouble();
        double result = start + (random * (end - start));
        
        // scale is a DecimalFormat pattern such as "#.##". The formatted text is parsed back, so
        // the default locale must use '.' as decimal separator.
        DecimalFormat df = new DecimalFormat(scale);
        
        return Double.valueOf(df.format(result)).doubleValue();
    }
    
    /**
     * The method return uniq random numbers in range
     * [rangeFrom - rangeTo]:(including boundaries)
     * 
     * @param count
     * @param rangeFrom
     * @param rangeTo
     * @return
     */
    public static List<Double> getRandomNonRepeatingDouble(int count, 
            double rangeFrom, double rangeTo, String scale) {
        
        List<Double> randomNumberBox = new ArrayList<>();
        
        // Same termination rule as the integer version: e.g. range 0..1 with "#.#" has only 11
        // distinct values.
        while (randomNumberBox.size() < count) {
            double newRandomNumber = getRandomDouble(rangeFrom, rangeTo, scale);
            if(!randomNumberBox.contains(newRandomNumber)) {
                randomNumberBox.add(newRandomNumber);
            }
        }
        Collections.sort(randomNumberBox);
        
        return randomNumberBox;
    }
}
