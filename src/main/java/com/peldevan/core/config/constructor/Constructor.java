/*
 * Turns YAML text into objects. The text is parsed with SnakeYAML's SafeConstructor into a map,
 * and the describer registered for the target type picks which sub-map to use. An IConstructor
 * creates the instance, or the caller supplies it, and the GlobalResolver walks the map, injecting
 * values and building nested objects. Describers and constructors come from ConstructorBuilder and
 * are looked up by type or by key, and the resolver calls back into getDescriber and
 * getConstructor for nested nodes. The optional attribute strings select keys suffixed with
 * "@attribute".
 */
package com.peldevan.core.config.constructor;

import java.io.Reader;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.yaml.snakeyaml.LoaderOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.constructor.SafeConstructor;

public final class Constructor {
	
	private final Map<String, IDescriber> describers;
	private final Map<Class, IConstructor> constructors;
	private IGlobalResolver resolver = new GlobalResolver();
	
	
	Constructor(ConstructorBuilder builder) {
		describers = builder.describers;
		constructors = builder.constructors;
	}
	
	public static ConstructorBuilder builder() {
		return new ConstructorBuilder();
	}
	
	
	public <T> T construct(String io, Class<T> target, String... attribute)
	throws ConstructorException {

    	if (io == null) {
    		throw new NullPointerException(makeNullArgumentErrorMsg("io"));
    	}
    	if (target == null) {
    		throw new NullPointerException(makeNullArgumentErrorMsg("targetType"));
    	}
		
		
    	Yaml yaml = new Yaml(new SafeConstructor(new LoaderOptions()));
        // The document root must be a YAML mapping, since the result is cast to a map.
        Map<String, Object> map   = (Map<String, Object>) yaml.load(io);
        List.of(attribute); 
        
        return resolve(target, map, attribute);
	}
	
	public <T> T construct(String io, T target, String... attribute)
	throws ConstructorException {
		
    	if (io == null) {
    		throw new NullPointerException(makeNullArgumentErrorMsg("io"));
    	}
    	if (target == null) {
    		throw new NullPointerException(makeNullArgumentErrorMsg("target"));
    	}
		
		
    	Yaml yaml = new Yaml(new SafeConstructor(new LoaderOptions()));
        Map<String, Object> map   = (Map<String, Object>) yaml.load(io);
        List.of(attribute); 
        
        return resolve(target, map, attribute);
	}
	
	public <T> T construct(Reader io, Class<T> targetType, String... attribute)
	throws ConstructorException {
    	if (io == null) {
    		throw new NullPointerException(makeNullArgumentErrorMsg("io"));
    	}
    	if (targetType == null) {
    		throw new NullPointerException(makeNullArgumentErrorMsg("targetType"));
    	}
		
    	Yaml yaml = new Yaml(new SafeConstructor(new LoaderOptions()));
        Map<String, Object> map   = (Map<String, Object>) yaml.load(io);
        List.of(attribute); 
        
        return resolve(targetType, map, attribute);
	}

	public <T> T construct(Reader input, T targetParent, String... attribute) {
		
		if (input == null) {
			throw new NullPointerException(makeNullArgumentErrorMsg("input"));
		}
		if (targetParent == null) {
			throw new NullPointerException(makeNullArgumentErrorMsg("targetParent"));
		}
		
		return null;
	}

	/**
	 * Fills an existing instance: the describer is chosen by the instance's runtime class, and
	 * when its key names a sub-map that map is used, otherwise the whole document.
	 */
	private <T> T resolve(T target, Map<String, Object> map, String... attribute) throws ConstructorException {
		var describer = getDescriber(Objects.requireNonNull(target).getClass());
		if (describer.key() != null) {
			Map<String, Object> node = getMapNode(describer.key(), map, attribute);
			if (node != null) {
				map = node;
			} 
		}
		resolver.resolve(describer.key(), target, map, describer, this, attribute);
		return target;
	}
	
	private <T> T resolve(Class<T> target, Map<String, Object> map, String... attribute) throws ConstructorException {
		
		T out = null;
		var describer = getDescriber(target);
		if (describer.key() != null) {
			Map<String, Object> node = getMapNode(describer.key(), map, attribute);
			
			if (node != null) {
				map = node;
			}
		}
		// The $type entry of the chosen map, if present, decides how the instance is built.
		out = (T) getConstructor(target).newInstanceNode(map);
		
		resolver.resolve(describer.key(), out, map, describer, this, attribute);
		
		return out;
	}
	
	/**
	 * Returns the first registered describer whose type is the class or a supertype of it; when
	 * several qualify, the pick follows the hash map's order. EmptyDescriber has a null key, so
	 * callers then use the whole map.
	 */
	public IDescriber getDescriber(Class<?> clazz) {
		for (Map.Entry<String, IDescriber> entry : describers.entrySet()) {
			if (entry.getValue().type().isAssignableFrom(clazz)) {
				return entry.getValue();
			}
		}
		return new IDescriber.EmptyDescriber();
	}
	
	public IDescriber getDescriber(String name) {
		if (describers.containsKey(name)) {
			return describers.get(name);
		}
		return new IDescriber.EmptyDescriber();
	}
	
	/**
	 * Exact type first, then any registered type that is a supertype of clazz, and finally a blank
	 * constructor that calls a public constructor reflectively.
	 */
	public <T> IConstructor getConstructor(Class<T> clazz) {
		if (constructors.containsKey(clazz)) {
			return constructors.get(clazz);
		}
		for (Map.Entry<Class, IConstructor> entry : constructors.entrySet()) {
			// provider impl is assignableFrom provider key
			if (entry.getKey().isAssignableFrom(clazz)){
				return entry.getValue();
			}
		}
		return IConstructor.blank(clazz);
	}
	
	/**
	 * Depth-first search for the sub-map: match "db" with attribute "prod" finds {"db@prod":
	 * {...}} at this level. Nested levels are searched with no attributes, so only the plain key
	 * matches there, and the first hit in map order is returned.
	 */
	private Map<String, Object> getMapNode(String match, Map<String, Object> map, String... attribute) {
	    String attr = getNodeMatch(match, map, attribute);
		if (attr != null) {
			return (Map) map.get(attr);
		}
		
		for (Object key : map.keySet()) {
			if (map.get(key) instanceof Map) {
				Map<String, Object> m = getMapNode(match, (Map<String, Object>)map.get(key));
				if (m != null) return m;
			}
		}
		return null;
	}

	/**
	 * A plain key wins over an attribute-suffixed one, and only map values count, so "db: 5" is
	 * not a match.
	 */
	private String getNodeMatch(String match, Map<String, Object> map, String... attribute) {
		if (map.containsKey(match)) {
			if (map.get(match) instanceof Map) {
				return match;
			}
		}
		for (String attr : attribute) {
			String matchBuild = match + "@" + attr;
			if (map.containsKey(matchBuild)) {
				if (map.get(matchBuild) instanceof Map) {
					return matchBuild;
				}
			}										
		}
		return null;
	}
	
	private List<Object> getListNode(String match, Map<String, Object> map) {		
		if (map.containsKey(match)) {
			if (map.get(match) instanceof List) {
				return (List) map.get(match);
			}
		}
		for (Object key : map.keySet()) {
			if (map.get(key) instanceof Map) {
				List<Object> l = getListNode(match, (Map<String, Object>)map.get(key));
				if (l != null) return l;
			}
		}
		return null;
	}
	
    static String makeNullArgumentErrorMsg(String argumentName) {
       return String.format("Argument named '%s' is illegally set to null!", argumentName);
    }
	
}
