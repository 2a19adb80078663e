package com.peldevan.core.annotations;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The <code>@API</code> annotation type is used to document the <b>usage</b>,
 * <b>status</b> and <b>audience</b> of an API.
 * 
 */
@Target({ ElementType.TYPE, ElementType.METHOD, ElementType.CONSTRUCTOR, ElementType.PACKAGE, ElementType.FIELD })
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface API {
	/** Usage */
	public enum Usage {
		/**
		 * An <b>Internal</b> API member is publicly accessibly but should not be used by any third party.
		 * It may or may not be supported in the future as this is solely for internal
		 * consumption.
		 * <p>
		 * An <b>Internal</b> API member may not have the same <b>Status</b> value for all its consumers 
		 * and should be documented within consumers section.
		 */
		Internal,
    /**
     * External consumers may continue to use a <b>Deprecated</b> API member, but
     * are strongly advised to cease its use.
     * <p>
		 * An <b>Deprecated</b> API may not have the same <b>Status</b> value for all its consumers 
		 * and should be documented within consumers section.
     */
    Deprecated,
    /**
     * An <b>Experimental</b> API member generally should not be used by any
     * third party because it either will change without notice or may be removed
     * without notice.
     * <p>
		 * An <b>Experimental</b> API may not have the same <b>Status</b> value for all its consumers 
		 * and should be documented within consumers section.
     */
    Experimental,
    /**
     * An <b>In Development</b> API member is under development, will be subject to
     * change, up to and including being removed.
     * <p>
		 * An <b>In Development</b> API may not have the same <b>Status</b> value for all its consumers 
		 * and should be documented within consumers section.
     */
    InDevelopment,
    /**
     * An <b>Maintained</b> API member is maintained for existing consumers.
     * <p>
		 * An <b>Maintained</b> API may not have the same <b>Status</b> value for all its consumers 
		 * and should be documented within consumers section.
     */
    Maintained,
    /**
     * An <b>Stable</b> API member is maintained in a comprehensive and documented
     * fashion for an extended period of time.
     * <p>
		 * An <b>Stable</b> API may not have the same <b>Status</b> value for all its consumers 
		 * and should be documented within consumers section.
     */
    Stable 

	}

	/**
	 * @return API status
	 */
	Usage value();

	/**
	 * @return API since version. Eg 12.04.003
	 */
	String since () default "";

	/**
	 * @return A list of consumer (Path git project) 
	 */
	String[] consumers() default {"*"} ;
}
