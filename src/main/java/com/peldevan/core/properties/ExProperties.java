package com.peldevan.core.properties;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * Extension of the Properties class - implement helper methods to get the right data type or default value.
 * 
 */
public class ExProperties extends Properties {

	/** serialVersionUID */
	private static final long serialVersionUID = 1L;

	/**
	 * getBoolean, return a boolean value of a key
	 * 
	 * @param key
	 *            key The key
	 * @return Boolean boolean value
	 * @throws PropertiesException
	 *             PropertiesException exception in the properties
	 */
	public boolean getBoolean(String key) throws PropertiesException {
		Object ret = get(key);

		if (ret == null)
			throw new PropertiesException("Missing Resource", key);

		else if (ret instanceof Boolean)
			return ((Boolean) ret);

		else if (ret instanceof String) {
			String str = (String) ret;
			// Only "true" or "false" in any case are accepted. Values like "yes", "1" or " true"
			// throw instead of silently becoming false.
			if (str.equalsIgnoreCase("true") || str.equalsIgnoreCase("false"))
				return Boolean.valueOf(str);
			else
				throw new PropertiesException("Boolean format exception", key);
		} else
			throw new PropertiesException("Wrong data type", key);
	}

	/**
	 * getBoolean, return a boolean property Value or a default defaultVal
	 * 
	 * @param key, 
	 *            key The key
	 * @param defaultVal
	 *            defaultVal The default value
	 * @return boolean read out of the properties
	 */
	public boolean getBoolean(String key, boolean defaultVal) {
		try {
			// Any failure falls back to the default, including a present value of the wrong type
			// or format.
			boolean val = getBoolean(key);
			return val;
		} catch (PropertiesException ex) {
			return defaultVal;
		}
	}

	/**
	 * setBoolean, set a boolean value
	 * 
	 * @param key
	 *            key The key
	 * @param val
	 *            val The value to set
	 * @return boolean value that has been set
	 */
	public boolean setBoolean(String key, boolean val) {
		put(key, val);
		return val;
	}

	/**
	 * getInt, return the int Value of a key
	 * 
	 * @param key
	 *            key The key
	 * @return int int value
	 * @throws PropertiesException
	 *             PropertiesException exception in the properties
	 */
	public int getInt(String key) throws PropertiesException {

		Object ret = get(key);

		if (ret == null)
			throw new PropertiesException("Missing Resource", key);
		else if (ret instanceof Integer)
			return ((Integer) ret);

		else if (ret instanceof String) {

			try {
				// No trimming is done: " 5" fails, and "2147483648" overflows. Both become a
				// PropertiesException carrying the parser's message.
				Integer val = Integer.valueOf((String) ret);
				return val;
			} catch (NumberFormatException e) {
				throw new PropertiesException(e.getMessage(), key);
			}

		} else
			throw new PropertiesException("Wrong data type", key);
	}

	/**
	 * getInt, return a Int Value or defVal if is not found
	 * 
	 * @param key
	 *            key The key
	 * @param defVal
	 *            defVal The default value
	 * @return integer value that has been read out of the properties
	 */
	public int getInt(String key, int defVal) {
		try {
			int val = getInt(key);
			return val;
		} catch (PropertiesException ex) {
			return defVal;
		}
	}

	/**
	 * setInt, set a int value
	 * 
	 * @param key
	 *            key The key
	 * @param val
	 *            val The value
	 * @return int value that has been set
	 */
	public int setInt(String key, int val) {
		put(key, val);
		return val;
	}

	/**
	 * getDouble, return a double Value of a key
	 * 
	 * @param key
	 *            key The key
	 * @return double value value that has been read out of the properties
	 * @throws PropertiesException
	 *             PropertiesException exception in the properties
	 */
	public double getDouble(String key) throws PropertiesException {
		Object ret = get(key);

		if (ret == null)
			throw new PropertiesException("Missing Resource", key);

		else if (ret instanceof Double)
			return ((Double) ret);
		else if (ret instanceof Integer)
			return (Double.valueOf(((Integer) ret)));

		else if (ret instanceof String) {
			try {
				// Unlike getInt, surrounding whitespace is tolerated, and forms such as "1e3" or
				// "NaN" are accepted.
				Double val = Double.valueOf((String) ret);
				return val;
			} catch (NumberFormatException e) {
				throw new PropertiesException(e.getMessage(), key);
			}
		} else
			throw new PropertiesException("Wrong data type", key);
	}

	/**
	 * getDouble, return a double or defVal
	 * 
	 * @param key
	 *            key The key *
	 * @param defVal
	 *            The default value
	 * @return double value value that has been read out of the properties
	 */
	public double getDouble(String key, double defVal) {
		try {
			double val = getDouble(key);
			return val;
		} catch (PropertiesException ex) {
			return defVal;
		}
	}

	/**
	 * setDouble, set a double value
	 * 
	 * @param key
	 *            key The key
	 * @param val
	 *            val The value
	 * @return double value value that has been set
	 */
	public double setDouble(String key, double val) {
		put(key, val);
		return val;
	}

	/**
	 * getString, return the string associated to the key or null
	 * 
	 * @param key
	 *            key The key
	 * @return value
	 * @throws PropertiesException
	 *             PropertiesException exception in the properties
	 */
	public String getString(String key) throws PropertiesException {
		// Keys found only in the defaults table throw here. A key holding a non-String value, such
		// as one set by setInt, passes the check, but getProperty then returns null or the
		// default's value.
		if (super.containsKey(key))
			return super.getProperty(key);
		else
			throw new PropertiesException("Missing Resource", key);
	}

	/**
	 * getString, return the string associated to the key or defVal
	 * 
	 * @param key
	 *            key The key
	 * @param defVal
	 *            The default value
	 * @return value
	 */
	public String getString(String key, String defVal) {
		try {
			String val = getString(key);
			return val;
		} catch (PropertiesException ex) {
			return defVal;
		}
	}

	/**
	 * getVal, return the value associated to the key
	 * 
	 * @param key
	 *            key The key
	 * @return value The value of type T
	 * @throws PropertiesException
	 *             PropertiesException exception in the properties
	 */
	@SuppressWarnings("unchecked")
	public <T> T getVal(String key) throws PropertiesException {
		Object val = super.get(key);
		// The cast is unchecked, so a type mismatch surfaces as a ClassCastException where the
		// caller uses the result, not here.
		if (val != null)
			return (T) val;
		else
			throw new PropertiesException("Missing Resource", key);

	}

	/**
	 * getVal, return the value associated to the key or default value
	 * 
	 * @param key
	 *            key The key
	 * @param defVal
	 *            defVal The default value
	 * @return value The value of type T
	 */
	public <T> T getVal(String key, T defVal) {
		try {
			// Only a missing key yields defVal; a type mismatch is not caught here.
			T val = getVal(key);
			return val;
		} catch (PropertiesException ex) {
			return defVal;
		}
	}

	/**
	 * setVal, set a value
	 * 
	 * @param key The key
	 * @param val The value to be set
	 * @return value The previous value of type T
	 */
	public <T> T setVal(String key, T val) {
		// Unlike setBoolean, setInt and setDouble, this returns the previous value, or null if
		// there was none. A null val is rejected by the underlying Hashtable.
		return (T) put(key, val);
	}

	/**
	 * getIntList, return the List of integers from the comma separated value of the key
	 * 
	 * @param key
	 *            key The key
	 * @return List List if found
	 */
	public List<Integer> getIntList(String key) {

		// Only String values are read; a missing key or a non-String value gives an empty list,
		// not an exception.
		String list = super.getProperty(key);
		List<Integer> ret = new ArrayList<Integer>();

		if (list != null) {

			final String[] split = list.split(",");
			for (int i = 0; i < split.length; i++) {
				try {
					// Entries are trimmed; those that still do not parse are dropped silently:
					// "1, 2,x" gives [1, 2].
					ret.add(Integer.parseInt(split[i].trim()));
				} catch (NumberFormatException e) {
				}
			}

		}

		return ret;
	}

	/**
	 * getStringList, return the List of strings from the comma separated value of the key
	 * 
	 * @param key
	 *            key The key
	 * @return List List if found
	 */
	public List<String> getStringList(String key) {

		String list = super.getProperty(key);
		List<String> ret = new ArrayList<String>();

		if (list != null) {

			// Trailing empty entries are dropped, but inner ones are kept: "a,,b," gives [a, , b].
			// An empty value gives one empty string.
			final String[] split = list.split(",");

			for (int i = 0; i < split.length; i++) {
				ret.add(split[i]);
			}

		}

		return ret;
	}

	/**
	 * getList, return the List of objects associated to the key
	 * 
	 * @param key
	 *            key The key
	 * @return List List if found
	 * @throws PropertiesException
	 */
	@SuppressWarnings("unchecked")
	public <T> List<T> getList(String key) throws PropertiesException {
		Object list = super.get(key);

		if (list == null)
			throw new PropertiesException("Missing Resource", key);

		else if (list instanceof java.util.List<?>) {

			List<T> genericList;

			try {

				// Only the list itself is checked; element types are not, so a wrong T fails later
				// where elements are used.
				genericList = (List<T>) list;

			} catch (Exception e) {
				throw new PropertiesException("Property [" + list.getClass().toString() + "] can't be casted: " + e.getMessage(), key);
			}

			return genericList;

		} else
			throw new PropertiesException("Property [" + list.getClass().toString() + "] is not list instance" , key);
	}

}
