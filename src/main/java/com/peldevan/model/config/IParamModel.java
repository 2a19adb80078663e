package com.peldevan.model.config;

import com.peldevan.model.value_source.IValueSourceContainer;

import java.util.List;

/**
 * Common lookup and value source contract shared by configuration and monitoring models.
 */
public interface IParamModel {

    /**
     * Returns to a user list of parameters from a ConfigModel.
     *
     * @return {@code List<IConfigParameter<?>>} list of all IConfigParameter objects placed on the appropriate parent ConfigModel.
     */
    List<IConfigParameter<?>> getParameters();

    /**
     * Method for parameter request.<br>
     *
     * @param paramName name of parameter that needs to be find in configuration model parameter collection.
     * @return instance of a parameter if parameter with specified name is present in ConfigModel parameters collection,
     * or null if its isn't present.
     * @see {@link <code>AParameter</code>}
     */
    IConfigParameter<?> getParam(String paramName);

    /**
     * Return the parameter with cast specification.
     * The user may specify the required IConfigParameter type to get rid of the type casting
     *
     * @param cast      required type of the return parameter
     * @param paramName name of parameter that needs to be find in configuration model parameter collection.
     * @param <T>       IConfigParameter type cast for the return object
     * @return instance of a parameter if parameter with specified name is present in ConfigModel parameters collection,
     * or null if its isn't present.
     * @see {@link <code>getParam(String paramName)</code>}
     */
    <T extends IConfigParameter<?>> T getParam(Class<T> cast, String paramName);


    /**
     * Method for ValueSourceContainer request.
     * Cast needs to be done for assign reference with the specific ValueSourceContainer child type of the call site.
     *
     * @return {@link <code>IValueSourceContainer</code>} or null if references to ValueSourceContainer not set
     * @see {@link <code>setValueSourceContainer(IValueSourceContainer<?> valueSource)</code>}
     */
    IValueSourceContainer<?> getValueSourceContainer();

    /**
     * Sets references of the ValueSourceContainer to this object.
     *
     * @param valueSource instance of the ValueSourceContainer to be set.
     */
    void setValueSourceContainer(IValueSourceContainer<?> valueSource);

    /**
     * In ConfigModel these only switch relation processing on and off; values and mapping are
     * untouched.
     */
    void startModel();

    void stopModel();

    /**
     * ConfigModel enables relations, then makes every parameter re-read its value from its
     * binaries.
     */
    void reloadParameters();
}
