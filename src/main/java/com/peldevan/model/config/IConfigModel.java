package com.peldevan.model.config;

import com.peldevan.core.observer.IObservable;
import com.peldevan.core.observer.IObserver;
import com.peldevan.model.config.events.ConfigModelEvent;
import com.peldevan.model.config.events.ParamEventRecord;
import com.peldevan.model.config.mapping.MappingManager;
import com.peldevan.model.util.ParameterEntry;

import java.util.List;
import java.util.Properties;

/**
 * Contract of ConfigModel: parameters, value source mapping, and observer channels for model,
 * parameter and log record events.
 */
public interface IConfigModel extends IObservable<ConfigModelEvent>, IParamModel {

    /**
     * Customizable initialization method
     */
    void init();

    /**
     * ConfigModel returns its class simple name when no name was set.
     */
    String getName();

    /**
     * Method for request the mapping container to pull from source all known binaries and update the parameter values with source
     */
    void loadFromSource();

    /**
     * Method for request and push the all parameters to the mapping container
     */
    void pushToSource();

    /**
     * Decides when parameter changes are pushed to the value source.
     */
    ConfigModel.VALUE_SOURCE_POLICY getMappingPolicy();

    void setMappingPolicy(ConfigModel.VALUE_SOURCE_POLICY policy);

    /**
     * Null until a value source container has been set.
     */
    MappingManager getMapping ();
    /**
     * Method for acquiring user custom properties.
     *
     * @see <code>Properties</code>
     */
    Properties getGenericProperties();

    /**
     * User param load (import) method
     *
     * @param ea entries to apply to the parameters
     */
    void load(ParameterEntry... ea);

    /**
     * User param save (export) method
     *
     * @return list of params
     */
    List<ParameterEntry> save();

    /**
     * @param observer pram event observer
     */
    void attachParamListener(IObserver<ParamEventRecord> observer);

    /**
     * Removes an observer added with attachParamListener.
     */
    void detachParamListener(IObserver<ParamEventRecord> observer);


    /**
     * Log record event listener
     *
     * @param observer object that will be attached to this Observable
     */
    void attachLoggerListener(IObserver<ConfigModelLogRecord> observer);


    /**
     * Log record listener removal
     * @param observer observer attached previously
     */
    void detachLoggerListener(IObserver<ConfigModelLogRecord> observer);
}
