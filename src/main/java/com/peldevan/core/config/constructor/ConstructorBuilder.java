/*
 * Collects describers and constructors for a Constructor, which reads both maps directly through
 * package access.
 */
package com.peldevan.core.config.constructor;

import java.util.HashMap;
import java.util.Map;

public final class ConstructorBuilder {
	
	final Map<String, IDescriber> describers;
	final Map<Class, IConstructor> constructors;

	public ConstructorBuilder() {
		this.describers = new HashMap<>();
		this.constructors = new HashMap<>();
	}
	
	
	public Constructor build() {		
		return new Constructor(this);
	}
	
	public ConstructorBuilder addDescriber(IDescriber resolver) {
		if (resolver == null) {
			throw new NullPointerException(makeNullArgumentErrorMsg("resolver"));
		}
		// Keyed by the describer's key, so a second describer with the same key replaces the
		// first.
		describers.put(resolver.key(), resolver);
		return this;
	}
	
	public ConstructorBuilder addConstructor(IConstructor provider) {
		if (provider == null) {
			throw new NullPointerException(makeNullArgumentErrorMsg("constructor"));
		}
		// Keyed by the constructor's type(), which Constructor.getConstructor matches against
		// target classes.
		constructors.put(provider.type(), provider);
		return this;
	}
	
    static String makeNullArgumentErrorMsg(String argumentName) {
        return String.format("Argument named '%s' is illegally set to null!", argumentName);
     }
}
