package com.peldevan.model.config;

import com.peldevan.core.functional.VoidInvoke;
import com.peldevan.core.observer.IObserver;
import com.peldevan.core.observer.impl.Subject;
import com.peldevan.model.config.events.ConfigModelEvent;
import com.peldevan.model.config.events.ParamEvent;
import com.peldevan.model.config.events.ParamEventRecord;
import com.peldevan.model.config.exceptions.ConfigModelException;
import com.peldevan.model.config.exceptions.ConfigModelRuntimeException;
import com.peldevan.model.config.exceptions.ProxyException;
import com.peldevan.model.config.mapping.MappingManager;
import com.peldevan.model.config.relations.ParamRelationComparable;
import com.peldevan.model.config.relations.RelationType;
import com.peldevan.model.config.relations.RelationsManager;
import com.peldevan.model.util.ParameterEntry;
import com.peldevan.model.valueConverters.ADelegatedVC;
import com.peldevan.model.valueConverters.exceptions.ValueConverterProxyException;
import com.peldevan.model.value_source.IValueSourceContainer;
import com.peldevan.model.value_source.events.IValueSourceContainerEvent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <p>
 * Main class of the ConfigModel package.
 * Manages all ConfigModel parameters, its relations and value synchronization with the value sources.
 * </p><br><br>
 * <b>Workflow and logic</b><br>
 * ConfigModel has own lists of all its parameters and their relations (relation manager).
 * ConfigModel register itself to all parameters as it's parent therefore all parameters change its values thru ConfigModel object (method).
 * According to the parameter changing state and value ConfigModel executing the relation request.<br>
 * ConfigModel references a ValueSourceContainer object through its mapping manager.
 * ConfigModel and ValueSourceContainer exists as 1:1 relations.<br>
 * ValueSource used as backend storage of the ConfigModel parameters.
 * ConfigModel parameters are updated from value source updates, and values are pushed to the value source dependently to
 * mapping policy  (see <code>VALUE_SOURCE_POLICY</code>).
 * <p>
 * User interact only with ConfigModel object.
 * ConfigModel notifies user about its changes with observer pattern.
 * Mapping policy can be chosen from user as one of <code>VALUE_SOURCE_POLICY</code>:
 * <ul>
 * <li><code>ON_UPDATE</code> - all parameter updates triggers immediately push to related value source</li>
 * <li><code>ON_TRANSACTION</code> - all parameter updates from relation requests is combined to one push to a value source</li>
 * <li><code>ON_DEMAND</code> - application make push on demand when all desired parameter changes are done</li>
 * </ul>
 */
public class ConfigModel implements IConfigModel {

    /**
     * Logger for this class
     */
    private Logger log = LoggerFactory.getLogger(this.getClass());


    /**
     * Name of this ConfigModel grouping
     */
    private String name;


    /**
     * Collection representing all parameters in the ConfigModel layer.
     * Parameters are added with the <code>addParam</code> method.
     */
    protected LinkedHashMap<String, AParameter<?>> parameters = new LinkedHashMap<>();

    /**
     * Manager of all configuration model parameter relations
     *
     * @see <code>RelationsManager</code>.
     */
    @Inject
    public RelationsManager relations = new RelationsManager(this);

    /**
     * Policy determines push (upload) policy to the value source.
     */
    private VALUE_SOURCE_POLICY mappingPolicy = VALUE_SOURCE_POLICY.ON_UPDATE;


    /**
     * Mapping manager bridging virtual ConfigModel parameters and value source.
     *
     * @see <code>MappingManager</code>
     */
    private MappingManager mapping;

    /**
     * ValueSourceContainerObserver listening for value source events
     */
    private CMVSCListener vscListener = new CMVSCListener();

    /**
     * Custom defined set of properties
     */
    protected Properties deviceProperties = new Properties();

    /**
     * Map of functional java <code>VoidInvoke</code> interfaces
     * used in <code>ConfigModelEvents</code>
     */
    protected Map<String, VoidInvoke> cmEventInvokers;

    /**
     * Policy of parameters relations default execution mode.
     *
     * @see <code>ParamPolicy</code>
     */
    private ParamPolicy paramPolicy = ParamPolicy.FULL_AUTO;


    /**
     * Observer handling subject for the config model class events
     */
    private Subject<ConfigModelEvent> obsCM = new Subject<>();


    /**
     * Observer handling subject for the parameter class events
     */
    private Subject<ParamEventRecord> obsParam = new Subject<>();


    /**
     * Observer handling subject for the log record events
     */
    private Subject<ConfigModelLogRecord> obsLogger = new Subject<>();


    /**
     * Temporary log tracker. Triggered by parameter.
     */
    ConfigModelLogRecord logTracker = null;

//__________________________________________________________________________________________


    /**
     * Creates new instance of ConfigModel class
     */
    public ConfigModel() {
    }

    /**
     * Empty hook that subclasses can override for their own setup.
     */
    @Override
    public void init() {
        /**<i>Stub</i>*/
    }

    /**
     * Method for name request
     *
     * @return ConfigurationModel name
     */
    @Override
    public String getName() {
        // A model with no explicit name reports its class simple name, so getName never returns
        // null.
        if (name == null) {
            return getClass().getSimpleName();
        } else {
            return name;
        }
    }

    /**
     * Set ConfigModel name
     *
     * @param name name of the ConfigurationModel
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Method for acquiring user custom properties.
     *
     * @see <code>Properties</code>
     */

    @Override
    public Properties getGenericProperties() {
        return this.deviceProperties;
    }


//-------------------------------PARAMETERS METHODS-------------------------------------

    /**
     * Method for parameter request.<br>
     *
     * @param paramName name of parameter that needs to be find in configuration model parameter collection.
     * @return instance of a parameter if parameter with specified name is present in ConfigModel parameters collection,
     * or null if its isn't present.
     * @see <code>AParameter</code>
     */
    @Override
    public AParameter<?> getParam(String paramName) {
        // A missing name is logged as a warning and answered with null rather than an exception.
        AParameter<?> ret = parameters.get(paramName);
        if (ret == null) {
            LoggerFactory.getLogger(ConfigModel.class.getName()).warn("Lookup failed for parameter: " + paramName);
        }
        return ret;
    }

    /**
     * Get param with cast
     *
     * @param cast      cast class
     * @param paramName param name
     * @param <T>       type of return value
     * @return parameter cast to the requested type, or null if not present
     */
    @Override
    public <T extends IConfigParameter<?>> T getParam(Class<T> cast, String paramName) {
        // A missing parameter yields null before any cast check, so callers still have to test for
        // null.
        AParameter<?> p = getParam(paramName);
        if (p == null) return null;

        // The check uses the runtime class, so a subclass of the requested type passes. Any other
        // type raises the unchecked ConfigModelRuntimeException.
        if (cast.isAssignableFrom(p.getClass())) {
            return (T) p;
        } else {
            throw new ConfigModelRuntimeException("Can not cast " + p.getClass() + " to " + cast + ". getParam: " + paramName);
        }
    }


    /**
     * Method for retrieval of all parameter collection as collection
     *
     * @return <code>List.</code> values present inner of <code>parameters</code>
     */
    @Override
    public List<IConfigParameter<?>> getParameters() {
        // Returns a new list in insertion order, so callers can modify it without touching the
        // model's map.
        return new ArrayList<>(parameters.values());
    }


    /**
     * Registration of the new parameters in this configuration model.
     * Method logs all errors, but only last error occurred will be passed as ConfigModelException
     *
     * @param newParams new parameters needs to be added and automatically deployed
     * @throws ConfigModelException if a new parameter has no name, already exits in ConfigModel (comparison using param name)
     *                              or its delegated value converter fails to initialize.
     */
    public synchronized void addParam(AParameter<?>... newParams) throws ConfigModelException {

        log.debug("Call add parameters to ConfigModel. count: " + newParams.length);

        // Relations stay off while the batch is inserted and wired, so no relation fires against a
        // half-registered set. They are switched back on before any exception leaves the method.
        relations.relationsOff();

        ConfigModelException ce = null;
        // Arrays.asList is backed by the varargs array, so the sort below also reorders the
        // caller's array.
        List<AParameter<?>> params = Arrays.asList(newParams);

        //sort params by the internal and external relation.
        // Param with hign priority must be initialized first.
        // Its value is dependency for low priority params.
        Collections.sort(params, new ParamRelationComparable());

        // Parameters go into the map in sorted order, so within one call the map order follows
        // relation priority.
        for (AParameter<?> p : params) {
            String newParamName = p.getName();
            // A null name or a duplicate only records an error here. The last error recorded is
            // the one thrown at the end.
            if (newParamName == null) {
                log.error("Parameter name can't be null: " + p.getClass());
                ce = new ConfigModelException("Parameter name can't be null: " + p.getClass());
            }

            if (parameters.containsKey(newParamName)) {
                log.error("Parameter already exist in config model: " + newParamName);
                ce = new ConfigModelException("Parameter already exist in config model: " + newParamName);
                // The parameter already in the model under this name stays.
                continue;
            }
            log.debug("Parameter " + p.getName() + " added to ConfigModel.");
            parameters.put(p.getName(), p);
        }

        // Wiring runs only when every name was accepted. Otherwise the batch is neither bound to
        // this model, registered for relations, nor mapped.
        if (ce == null) {
            for (AParameter<?> p : params) {
                // Delegated converters get a reference to this model. A failure here is logged and
                // kept, and the loop still wires the remaining parameters.
                if (p.getValueConverter() instanceof ADelegatedVC) {
                    ADelegatedVC delegatedVC = (ADelegatedVC) p.getValueConverter();
                    try {
                        delegatedVC.init(this);
                    } catch (ValueConverterProxyException e) {
                        log.error(e.getMessage(),e);
                        ce = new ConfigModelException(e.getMessage(), e);
                    }
                }
                p.setConfigModel(this);

                // Only parameters that declare relation describers are registered with the
                // relations manager. A registration or mapping failure is kept like the one above.
                try {
                    if (p.getRelationDescribers().size() > 0) {
                        relations.registerParameter(p);
                    }

                    // Without a value source container, mapping is skipped here;
                    // setValueSourceContainer maps every parameter later.
                    if (mapping != null) {
                        mapping.map(p);
                    }
                } catch (ProxyException | RuntimeException e) {
                    log.error(e.getMessage(), e);
                    ce = new ConfigModelException(e.getMessage(), e);
                }
            }
            // Runs relations once for the whole batch, in sorted order, rather than once per
            // parameter.
            relations.simulateAllParamRelations(params);
        }
        relations.relationsOn();


        //rollback mapping
        if (ce != null) {
            // On failure, every parameter of the batch is removed from the map and the recorded
            // exception is thrown.
            for (AParameter<?> p : params) {
                this.parameters.remove(p.getName(), p);
            }
            throw ce;
        }
        log.debug("Parameters added successfully to ConfigModel.");
    }

    /**
     * Validates each named parameter with relations disabled, so validation does not trigger
     * dependent updates. Unknown names are logged by getParam and skipped. Relations are switched
     * on afterwards, whatever their earlier state.
     */
    public synchronized void validateParameters(String... parameters) {
        relations.relationsOff();
        for (String s : parameters) {
            AParameter param = getParam(s);
            if (param != null)
                param.validate();
        }
        relations.relationsOn();
    }

    /**
     * Helper method to remove parameter from this <code>ConfigModel</code>.
     * Delegates to <code>removeParam(String... paramNames)</code>.
     *
     * @param paramName parameter to remove
     */
    public void removeParam(IConfigParameter<?> paramName) {
        // Removal goes by name, so any parameter in this model with that name is removed.
        removeParam(paramName.getName());
    }

    /**
     * Removal of parameters from this configuration model.
     *
     * @param paramNames names of the <code>IConfigParameters</code> parameters
     * @return names of the removed parameters
     */
    public List<String> removeParam(String... paramNames) {
        // Unknown names are ignored. The result lists only the names actually removed, and each
        // removed parameter is detached from this model.
        List<String> removed = new ArrayList<>();
        for (String paramName : paramNames) {
            if (parameters.containsKey(paramName)) {
                parameters.remove(paramName).setConfigModel(null);
                removed.add(paramName);
            }
        }
        return removed;
    }


    /**
     * Child object event notification method.
     * Invokes dependent relations, notifies observers, pushes to the value source according to the mapping policy
     * and tracks the records of the current relation chain.
     *
     * @param paramName   parameter that raised the event
     * @param changeEvent event record
     */
    protected synchronized void notifyParamEvent(AParameter<?> paramName, ParamEventRecord changeEvent) {

        // A null tracker marks the start of a new relation chain. The triggering parameter name is
        // recorded, and the first event is tagged User, or VS when the value source listener is
        // delivering an update.
        if (logTracker == null) {
            logTracker = new ConfigModelLogRecord(paramName.getName());

            if (!vscListener.isInProgress()) {
                changeEvent.addCause(ConfigModelLogRecord.ConfigLogRecordCause.User.toString());
            } else {
                changeEvent.addCause(ConfigModelLogRecord.ConfigLogRecordCause.VS.toString());
            }
        }



        //notify RelationsManager
        relations.invokeDependancy(paramName, changeEvent);


        //notify external observers
        obsParam.notifyObservers(changeEvent);

        // Pushes happen only for changes that did not come from the mapping itself or from the
        // value source listener, so value source updates do not echo back.
        if (mapping != null && !mapping.isPushing() && !mapping.isPulling() && !vscListener.isInProgress()) {
            switch (changeEvent.event()) {
                case VALUE_CHANGED:

                    mapping.updateFromParam(paramName.name);

                    //update bridge binaries for params with recalc bin connected to the value source param
                    List<String> history = relations.getHistory();
                    // Parameters touched earlier in this chain whose RECALC_BIN relation lists the
                    // changed parameter also get their binaries refreshed. They are pushed at once
                    // unless the policy is ON_DEMAND, even under ON_TRANSACTION.
                    for (String relatedParamName : history) {
                        if (relatedParamName.equals(paramName.getName())) continue;

                        // Every name in the relation history must resolve in this model; a missing
                        // one makes getParam return null here.
                        if (getParam(relatedParamName).getRelationDescriber(RelationType.RECALC_BIN) != null) {
                            if (getParam(relatedParamName).getRelationDescriber(RelationType.RECALC_BIN).getRelatedParam().contains(paramName.getName())) {
                                mapping.updateFromParam(relatedParamName);
                                if (mappingPolicy != VALUE_SOURCE_POLICY.ON_DEMAND) {
                                    mapping.push();
                                }
                            }
                        }
                    }

                    // Under ON_UPDATE every value change is pushed immediately; ON_TRANSACTION
                    // waits until the chain is done.
                    if (mappingPolicy == VALUE_SOURCE_POLICY.ON_UPDATE) {
                        mapping.push();
                    }
                    break;
            }
        }

        // Events raised while the mapping is pushing are tagged VS and recorded without closing
        // the chain. Any event other than a state change marks the parameter ERROR.
        if (mapping != null && mapping.isPushing()) {
            changeEvent.addCause(ConfigModelLogRecord.ConfigLogRecordCause.VS.toString());
            if (changeEvent.event() != ParamEvent.STATE_CHANGED) {
                paramName.setParamState(IConfigParameter.ParamState.ERROR);
            }
            logTracker.addRecord(changeEvent);
            return;
        } else {
            // When the chain is done, the closing event goes first in the tracker, the cycling
            // error count is attached, and the record is published to logger observers.
            if (relations.isRelationChainDone()) {

                logTracker.finishWith(changeEvent);
                logTracker.setErrors(relations.getCyclingErrorCounter());

                //notify all observers about parameter value change
                obsLogger.notifyObservers(logTracker);

                boolean haveValueChangedRecord = false;
                for (ParamEventRecord record : logTracker.getRecords()) {
                    if (record.event() == ParamEvent.VALUE_CHANGED) {
                        haveValueChangedRecord = true;
                        break;
                    }
                }


                // if logTracker have new value events push all at once
                if (mapping != null && !mapping.isPulling() && mappingPolicy == VALUE_SOURCE_POLICY.ON_TRANSACTION && !vscListener.isInProgress()) {
                    // Under ON_TRANSACTION one push covers the whole chain, and only if at least
                    // one recorded event is a value change.
                    if (haveValueChangedRecord) {
                        mapping.push();
                    }
                }


                notifyStatusChanged();

                // Clearing the tracker lets the next event start a new chain with a new
                // transaction id.
                logTracker = null;
            } else {
                // Intermediate events are collected until the relations manager reports the chain
                // done.
                logTracker.addRecord(changeEvent);
            }
        }
    }

    /**
     * Call for all observers a PARAM_CHANGED event to
     * notify GUI for parameter changes.
     */
    public void notifyStatusChanged() {
        obsCM.notifyObservers(ConfigModelEvent.PARAM_CHANGED);
    }


    //-------------------------MAPPING METHODS-------------------------------

    /**
     * ValueSourceContainer request
     *
     * @return ValueSourceContainer specific child, or null if not set
     */
    @Override
    public IValueSourceContainer<?> getValueSourceContainer() {
        // Null until a container has been set.
        return mapping == null ? null : mapping.getValueSourceContainer();
    }

    /**
     * Method for request the mapping container to pull from source all known binaries and update the parameter values with source
     */
    @Override
    public void loadFromSource() {
        // Requires a container to be set, because mapping is null before setValueSourceContainer.
        mapping.pull();
    }

    /**
     * Method for request and push the all parameters to the mapping container
     */
    @Override
    public void pushToSource() {
        // Pushes regardless of the mapping policy. It has the same precondition as loadFromSource.
        mapping.push();
    }

    /**
     * Sets references of the ValueSourceContainer to this object.
     * Creates a new mapping manager, maps all parameters and listens to the container.
     *
     * @param vsc instance of the ValueSourceContainer to be set.
     */
    @Override
    public void setValueSourceContainer(IValueSourceContainer<?> vsc) {
        // Each call replaces the mapping manager and remaps every current parameter before
        // listening to the new container.
        if (this.mapping != null && this.mapping.getValueSourceContainer() != null) {
            this.mapping.getValueSourceContainer().detach(vscListener);
        }
        this.mapping = new MappingManager(this, vsc);
        for (IConfigParameter<?> parameter : getParameters()) {
            mapping.map(parameter);
        }
        vsc.attach(vscListener);
    }

//---------------------------------------GENERIC METHODS---------------------------------


    /**
     * Method enables relation processing.
     *
     * @see <code>RelationsManager</code>
     */
    @Override
    public void startModel() {
        relations.relationsOn();
    }

    /**
     * Method disables relation processing.
     *
     * @see <code>RelationsManager</code>
     */
    @Override
    public void stopModel() {
        relations.relationsOff();
    }


    @Override
    public void reloadParameters() {
        // Relations are enabled first, so each re-read from binary can trigger its relations.
        relations.relationsOn();
        this.getParameters().forEach(p -> {
            ((AParameter<?>) p).readFromBinary();
        });
    }

    /**
     * Value source policy request
     *
     * @return mapping policy for value upload
     */
    @Override
    public VALUE_SOURCE_POLICY getMappingPolicy() {
        return mappingPolicy;
    }

    /**
     * Mapping policy modification
     *
     * @param policy policy for value source upload
     */
    @Override
    public void setMappingPolicy(VALUE_SOURCE_POLICY policy) {
        this.mappingPolicy = policy;
    }


    @Override
    public MappingManager getMapping() {
        return mapping;
    }

//------------------------------------OBSERVER HANDLER---------------------------------------------------------------------

    /**
     * specific config model events
     *
     * @param observer object that will be attached to this Observable
     */
    @Override
    public void attach(IObserver<ConfigModelEvent> observer) {
        obsCM.attach(observer);
    }

    /**
     * config model listener removal
     *
     * @param observer observer attached previously
     */
    @Override
    public void detach(IObserver<ConfigModelEvent> observer) {
        obsCM.detach(observer);
    }

    /**
     * @param observer parameter event observer
     */
    @Override
    public void attachParamListener(IObserver<ParamEventRecord> observer) {
        obsParam.attach(observer);
    }

    /**
     * @param observer parameter event observer
     */
    @Override
    public void detachParamListener(IObserver<ParamEventRecord> observer) {
        obsParam.detach(observer);
    }


    /**
     * Log record event listener
     *
     * @param observer object that will be attached to this Observable
     */
    @Override
    public void attachLoggerListener(IObserver<ConfigModelLogRecord> observer) {
        obsLogger.attach(observer);
    }


    /**
     * Log record listener removal
     *
     * @param observer observer attached previously
     */
    @Override
    public void detachLoggerListener(IObserver<ConfigModelLogRecord> observer) {
        obsLogger.detach(observer);
    }

    //----------------------VS LISTENERS-------------------------------//

    /**
     * VSC observer.
     * Listen on binary update events.
     */
    class CMVSCListener implements IObserver<IValueSourceContainerEvent> {

        protected boolean inProgress = false;

        @Override
        public void update(IValueSourceContainerEvent event) {
            // Updates that arrive while the mapping is pulling are ignored by this listener.
            if (mapping.isPulling()) return;
            // While this flag is set, notifyParamEvent tags new chains as VS and skips pushing, so
            // source updates do not loop back.
            inProgress = true;
            try {
                // During a push the source reports back its own binaries; these are applied without
                // running relations. All other updates run relations.
                if (mapping.isPushing() && !mapping.isPulling()) {
                    //value source binary update from itself. Skip relations.
                    mapping.updateFromSource(event.getValueSourceName(), false);
                } else {
                    //regular value source update trigger
                    mapping.updateFromSource(event.getValueSourceName(), true);
                }
            } finally {
                inProgress = false;
            }
        }

        /**
         * Method returns an <code>inProgress</code> internal class variable
         *
         * @return <code>inProgress</code> internal class variable
         * @see <code>inProgress</code>
         */
        public boolean isInProgress() {
            return inProgress;
        }
    }

    /**
     * Policy types when value updates uploaded to the target value source
     */
    public enum VALUE_SOURCE_POLICY {
        /**
         * Immediately after parameter value event triggered
         */
        ON_UPDATE,
        /**
         * After all parameters updates executes (bounded by param change event)
         */
        ON_TRANSACTION,
        /**
         * Only on demand call
         */
        ON_DEMAND
    }

    /**
     * User param load (import) method
     *
     * @param parameterEntry entries to apply to existing parameters
     */
    @Override
    public void load(ParameterEntry... parameterEntry) {

        log.debug("Call load parameters. count: " + parameterEntry.length);

        // Relations stay off while values are applied, so a single requestValue does not trigger
        // its dependents. They run once afterwards in priority order.
        relations.relationsOff();

        Map<String, ParameterEntry> loadedParams = new LinkedHashMap<>();
        List<AParameter<?>> params = new LinkedList<>();

        for (ParameterEntry e : parameterEntry) {
            // Entries with unknown names are logged and skipped. A repeated key adds the parameter
            // twice, and both requests use the last entry's value.
            if (getParam(e.getKey()) != null) {
                params.add(getParam(e.getKey()));
                loadedParams.put(e.getKey(), e);
            } else {
                log.debug("Load. Parameter '" + e.getKey() + "' does not exit in ConfigModel: " + getName());
            }
        }

        //sort params by the internal and external relation.
        // Param with hign priority must be initialized first.
        // Its value is dependency for low priority params.
        Collections.sort(params, new ParamRelationComparable());
        for (AParameter p : params) {
            // Values are requested in priority order, so higher-priority parameters are set before
            // those that depend on them.
            p.requestValue(loadedParams.get(p.getName()).getValue());
        }
        relations.simulateAllParamRelations(params);

        // Relations are switched on afterwards, whatever their earlier state.
        relations.relationsOn();


        log.debug("Load is done. ConfigModel: " + getName());

    }

    /**
     * Method prepare suitable set of parameter informations for saving.
     *
     * @return set corresponding (key, string value) entries from current configModel parameters collection
     * @see <code>ParameterEntry</code>
     */
    @Override
    public List<ParameterEntry> save() {
        // One entry per parameter in map order, using each parameter's string value.
        List<ParameterEntry> save = new LinkedList<>();
        this.parameters.forEach((pName, p) -> {
            save.add(new ParameterEntry(pName, p.getStringValue()));
        });
        return save;
    }

    @Override
    public String toString() {
        return "ConfigModel{" +
                "name='" + name + '\'' +
                ", mapping=" + mapping +
                ", mappingPolicy=" + mappingPolicy +
                ", deviceProperties=" + deviceProperties +
                ", paramPolicy=" + paramPolicy +
                ", Parameters count=" + parameters.size() +
                '}';
    }
}
