package com.peldevan.core.util;

import java.util.Random;

/** Class of util for round procedure */
public class NumberUtil
{
	private static Random randomGenerator = new Random();
	
	/**
	 * Returns int random value in range
	 * @param numOne
	 * @param numTwo
	 * @return
	 */
	public static int randomIntByRange(int numOne, int numTwo){
		// numOne is the inclusive start and the span is exclusive: (2,5) yields 2, 3 or 4. Equal
		// arguments give nextInt(0), which throws IllegalArgumentException.
		int diff = Math.abs(numTwo-numOne);
		return (randomGenerator.nextInt(diff) + numOne);
	}
	
	/**
	 * Returns double random value in range
	 * @param numOne
	 * @param numTwo
	 * @return
	 */
	public static double randomDoubleByRange(double numOne, double numTwo){
		double diff = Math.abs(numTwo-numOne);
		// Result lies in [numOne, numOne + |numTwo - numOne|).
		return (randomGenerator.nextDouble()*(double)diff + (double)numOne);
	}
	
	/**
	 * Returns long random value in range
	 * @param numOne
	 * @param numTwo
	 * @return
	 */
	public static long randomLongByRange(long numOne, long numTwo){
		// The span goes through double, so spans beyond 2^53 lose precision.
		double diff = Math.abs(numTwo-numOne);
		return (long)(randomGenerator.nextDouble()*diff) + numOne;
	}
	
    /**
     * Rounds double or Float up to adjustable precision
     * or if pass null up get null
     * 
     * @param value
     * @param places
     * @return round double above
     */
    public static Double round(Double value, int places) {
        // Clamped so that 10^15 still fits in a long factor.
        if (places < 0) places = 0;
        if (places > 15) places = 15;
        if(value == null) 
            return null;
        // Example: round(3.14159, 2) scales to 314.159, rounds to 314 and returns 3.14. Math.round
        // rounds halves up, so -2.5 at 0 places gives -2.0.
        long factor = (long) Math.pow(10, places);
        value = value * factor;
        long tmp = Math.round(value);
        return (double) tmp / factor;
    }
    
    /**
     * Quant by precision
     * 
     * @param places
     * @return
     */
    public static Double quant(int places) {
        if (places < 0) places = 0;
        if (places > 15) places = 15;
        // Smallest step for the precision, e.g. places 2 gives 0.01.
        return 1/(Math.pow(10, places));
    }
    
    /**
     * Rounds up to nearest integer or half
     * Ex: 2.2 -> 2.5, 1.7 -> 2.0
     * 
     * @param value
     */
    public static double roundToHalf(double value) {
        // Uses ceil, so it never rounds down: -1.2 gives -1.0 and 2.0 stays 2.0.
        return Math.ceil(value * 2) / 2;
    }
    
    /**
     * Rounds value to nearest multiple of multi
     * 
     * @param value Source value of multi value
     * @param multiple rounds by multiple
     * @return Nearest multiply (v.double "====.0")
     */
    public static double getNearestMultiple(double value, double multiple) {
        // (7, 5) gives round(1.4) * 5 = 5; (8, 5) gives 10.
        return Math.round((double)value / (double)multiple) * multiple;
    }
    
    /**
     * Get upper multiple for specified value
     * 
     * @param value Source value
     * @param multiple Multiple to get
     * @return Upper multiple
     */
    public static double getUpperMultiple(double value, double multiple) {
        // Uses the magnitude of value, so the sign follows multiple: (-7, 5) gives 10.
        return multiple * Math.ceil(Math.abs(value/multiple));
    }
    
    /**
     * Get lower multiple for specified value
     * 
     * @param value Source value
     * @param multiple Multiple to get
     * @return Lower multiple
     */
    public static double getLowerMultiple(double value, double multiple) {
        // Also ignores the sign of value: (7, 5) and (-7, 5) both give 5.
        return multiple * Math.floor(Math.abs(value/multiple));
    }
    
    public static String byteArrayToHex(byte[] a) {
        StringBuilder sb = new StringBuilder(a.length * 2);
        for(byte b: a)
           sb.append(String.format("%02X", b & 0xff));
        return sb.toString();
     }
    
}
