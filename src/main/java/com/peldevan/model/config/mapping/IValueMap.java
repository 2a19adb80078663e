/*
 * Two-way copy: to() fills the given binary, and from() writes it out.
 */
package com.peldevan.model.config.mapping;

public interface IValueMap<V>
{
	void to(V binary);
	
	void from(V binary);
}
