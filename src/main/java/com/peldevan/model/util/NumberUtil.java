package com.peldevan.model.util;

import java.util.Random;

public class NumberUtil {

  private static Random randomGenerator = new Random();

  /**
   * @param min
   * @param max
   * @return random interger number in specific range
   */
  public static int randomIntByRange(int min, int max) {
    // The upper end is exclusive and min must differ from max, because nextInt rejects a zero
    // bound. For example, min 2 and max 5 give 2, 3 or 4.
    return randomGenerator.nextInt(Math.abs(max - min)) + min;
  }

  /**
   * @param min
   * @param max
   * @return random double number in specific range
   */
  public static double randomDoubleByRange(double min, double max) {
    return randomGenerator.nextDouble() * Math.abs(max - min) + min;
  }

  /**
   * @param min
   * @param max
   * @return random long number in specific range
   */
  public static long randomLongByRange(long min, long max) {
    return (long) (randomGenerator.nextDouble() * Math.abs(max - min)) + min;
  }

  /**
   * Round double value to provided scale
   * 
   * @param value
   * @param scale
   * @return rounded value or null
   */
  public static Double round(Double value, int scale) {
    if (value == null) {
      return null;
    }
    if(scale < 0){
      scale = 0;
    }
    if(scale > 15){
      scale = 15;
    }
    double scalePower = Math.pow(10, scale);
    // Scale is clamped to 0..15 first. For example, 1.2345 at scale 2 becomes round(123.45) = 123,
    // and 123 / 100 = 1.23.
    return Math.round(value * scalePower) / scalePower;
  }

  /**
   * Counts quant step for double value with provided scale
   * 
   * @param scale
   * @return the quant step
   */
  public static Double quant(int scale) {
    if (scale < 0) {
      scale = 0;
    }
    if (scale > 15) {
      scale = 15;
    }
    // For example, scale 2 gives 0.01, and a negative scale gives 1.0.
    return 1.0 / (Math.pow(10, scale));
  }

  /**
   * @param d
   * @return double value round to .0 or .5
   */
  public static double roundToHalf(double d) {
    // Always rounds up to the next half: 1.2 gives 1.5, 1.5 stays, and -1.2 gives -1.0.
    return Math.ceil(d * 2) / 2;
  }

  /**
   * @param roundTo
   * @param number
   * @return double value round to provided step
   */
  public static double getNearestMultiple(double roundTo, double number) {
    return Math.round(number / roundTo) * roundTo;
  }

  /**
   * @param roundTo
   * @param number
   * @return double value round up to provided step
   */
  public static double getUpperMultiple(double roundTo, double number) {
    // The quotient is taken as absolute, so the sign comes from roundTo: (0.5, -1.2) gives 1.5.
    return roundTo * Math.ceil((Math.abs(number / roundTo)));
  }

  /**
   * @param roundTo
   * @param number
   * @return double value round down to provided step
   */
  public static double getLowerMultiple(double roundTo, double number) {
    return roundTo * Math.floor((Math.abs(number / roundTo)));
  }

  /**
   * @param data
   * @return byte array to hex string converter
   */
  public static String byteArrayToHex(byte[] data) {
    // Two uppercase hex digits per byte, so {0x0A, 0xFF} gives "0AFF".
    StringBuilder sb = new StringBuilder(data.length * 2);
    for (byte b : data)
      sb.append(String.format("%02X", b & 0xff));
    return sb.toString();
  }
}
