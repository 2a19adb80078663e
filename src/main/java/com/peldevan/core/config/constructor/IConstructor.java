/*
 * Creates instances for the configuration builder from a "$type" token. newInstanceNode reads the
 * token from a node map, and newInstanceToken splits it into a type name and comma-separated
 * arguments. newInstance, supplied by each implementation, does the creation. blank and
 * constructor fall back to calling a public constructor with arguments parsed from strings.
 */
package com.peldevan.core.config.constructor;

import com.github.drapostolos.typeparser.TypeParser;

import java.lang.reflect.Type;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public interface IConstructor<T> {
	
	public static final String ARGS_TOKEN = "\\((.*?)\\)";
	public static final String ARGS_SEPARATOR = ",";
	public static final String CONSTRUCTOR_PREFIX = "$";
	public static final String CONSTRUCTOR_TYPE = CONSTRUCTOR_PREFIX + "type";
	
	public Class<T> type();
	public T newInstance(String type, String... attr) throws ConstructorException;

	default T newInstanceDefault(String... attr) throws ConstructorException {
		return newInstance(null, attr);
	}
	
	
	default T newInstanceNode(Map<String, Object> node) throws ConstructorException {
		if (node.containsKey(CONSTRUCTOR_TYPE)) {
			// The "$" is added back because newInstanceToken requires it.
			return newInstanceToken(CONSTRUCTOR_PREFIX + (String)node.get(CONSTRUCTOR_TYPE));
		}
		return newInstanceDefault();
	}
	
	/**
	 * A constructor arg starting with $. name() => <code>new</code> name(). Arg must start with $ character.
	 */
	default T newInstanceToken(String token) throws ConstructorException {	
		if (!token.startsWith(CONSTRUCTOR_PREFIX)) {
			throw new IllegalArgumentException("instance token must with " + CONSTRUCTOR_PREFIX);
		}
		
		var str = token.substring(CONSTRUCTOR_PREFIX.length());
		
    	// The whole string must end in a parenthesised group. For "Pool(4, true)" the type is
    	// "Pool" and the arguments are "4" and "true"; "Pool()" gives no arguments, and "Pool"
    	// without parentheses goes to newInstance with none.
    	if (str.matches(".*(" + ARGS_TOKEN + ")")) {    		
    		String type = str.replaceAll(ARGS_TOKEN, "");
    		String args = "";
    		
    		Matcher m = Pattern.compile(ARGS_TOKEN).matcher(str);
        	m.find(); // reads only first group
    		args = m.group();
    		args = args.substring(1, args.length() - 1);
    		// Blank pieces are dropped, so "(4,,5)" gives two arguments.
    		String[] aargs = Arrays.stream(args.split(ARGS_SEPARATOR)).map(String::trim).filter(f -> !f.equals("")).toArray(String[]::new);
    		return newInstance(type, aargs);
    	} else {
    		return newInstance(str);
    	}
	}
	
	
	
	
	public static <T> IConstructor<T> blank(Class<T> clazz) {
		return new IConstructor<T>() {
			public Class<T> type() { 
				return null; 
			}
			public T newInstance(String type, String... attr) throws ConstructorException {
				try {
					return IConstructor.constructor(clazz, attr);
				} catch (Exception e) {
					throw new ConstructorException(e.getMessage());
				}
			}
		};
	}
	
	
	public static <T> T defaultConstructor(Class<T> c) {
		return IConstructor.constructor(c);
	}
	
	public static <T> T defaultConstructor(Class<T> c, String attr) {
		return IConstructor.constructor(c, attr.split(ARGS_SEPARATOR));
	}
	
	/**
	 * Structure $(val1, val2, val3) for attributes
	 */
	public static <T> T constructor(Class<T> c, String... args) {
		TypeParser parser = TypeParser.newBuilder().build();
		// Tries each public constructor with as many parameters as strings, parsing each string
		// into the parameter's generic type. Any parse or invocation failure moves on to the next
		// candidate, and if none succeeds an IllegalStateException is thrown. With no strings, the
		// no-argument constructor is used.
		for (java.lang.reflect.Constructor i : c.getConstructors()) {
			if (i.getParameterCount() == args.length) {
				var bargs = new LinkedList<>();
				int idx = 0;
				try {
					// resolve string value into object type
					for (Type ii : i.getGenericParameterTypes()) {
						bargs.add(parser.parseType(args[idx++].trim(), ii));
					}
					// try invoke
					return (T)i.newInstance(bargs.toArray());
				} catch(Exception e) {}
			}
		}
		// exception
		throw new IllegalStateException("Arguments " + Arrays.toString(args) + "Does't not match any constructor for " + c);
	}
}
