package com.peldevan.params.parameter;

/**
 * Parameter description interface. This interface has four methods
 * <ul>
 *   <li>getKey(): Returns the key of the parameter as a String</li>
 *   <li>getName(): return the name of the parameter as a String</li>
 *   <li>isCacheable(): Returns true, if the value of the parameter may be cached.</li>
 *   <li>isNullable(): Returns true, if the value of the parameter may be null.</li>
 * </ul>
 */
public interface Parameter {

		///
		/// The key of the parameter.
		/// @return The key of the parameter as a String.
		public String getKey();

		///
		/// The name of the parameter.
		/// @return The name of the parameter as a String.
		///
		public String getName();

		///
		/// If true, the value of the parameter may be cached.
		/// @return true if the value of a parameter may be cached.
		///
		public boolean isCacheable();

		///
		/// If true, the value of the parameter may be null.
		/// @return true if the value of a parameter may be null.
		///
		public boolean isNullable();
}
