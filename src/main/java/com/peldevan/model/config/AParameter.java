package com.peldevan.model.config;

import com.peldevan.model.config.events.ParamEvent;
import com.peldevan.model.config.events.ParamEventRecord;
import com.peldevan.model.config.exceptions.ConfigModelRuntimeException;
import com.peldevan.model.config.exceptions.ProxyException;
import com.peldevan.model.config.relations.IRelationInvoker;
import com.peldevan.model.config.relations.RelationDescriber;
import com.peldevan.model.config.relations.RelationType;
import com.peldevan.model.util.ReflectionUtil;
import com.peldevan.model.valueConverters.IValueConverter;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This is abstract class for every Parameter that needs to be used in The ConfigModel
 * Every new Parameter is extending this class
 */
public abstract class AParameter<T> implements IConfigParameter<T> {

    /**
     * Logger
     */
    protected Logger log = LoggerFactory.getLogger(this.getClass());

    /**
     *
     * This will be used to show in App instead of "null"
     */
    public static final String NULL_VALUE_STRING = "Error";

    /**
     * Parameter properties
     */
    protected Properties paramProperties = new Properties();

    /**
     * Name of the parameter
     */
    protected String name;

    /**
     * Parameter value
     */
    protected T value;

    /**
     * Request value
     */
    protected T requestedValue;

    /**
     * Validator For different checks and also adjustments during binary read/write
     */
    protected IValueConverter<T> valueConverter;

    /**
     * Config Model. Here parameter belongs
     */
    protected ConfigModel cm;

    /**
     * Parameter state OK or ERROR
     */
    protected ParamState state = ParamState.OK;

    /**
     * Is parameter enabled or not
     */
    private boolean isEnabled = true;

    /**
     * Is parameter editable or just read only
     */
    private boolean isEditable = true;

    /**
     * Describable relation fires when parameter is changed
     */
    protected Map<RelationType, RelationDescriber> relationDescribers = new LinkedHashMap<>();

    /**
     * Store generic Type
     */
    private Class<?> type;

    /**
     * Constructor. Assign the type
     */
    public AParameter() {
        // The generic type is read from the runtime subclass once, at construction.
        type = ReflectionUtil.getGenericType(this.getClass());
    }

    /**
     * Get Generic type for child
     *
     * @return
     */
    @Override
    public Class<?> getType() {
        return type;
    }

    /**
     * Get parameter value
     *
     * @return parameter value
     */
    @Override
    public T value() {
        // A parameter without a value converter cannot be read. Every call throws until
        // setValueConverter is called.
        if (valueConverter == null) {
            throw new IllegalStateException("Parameter " + getName() + " is not initialized properly. No VC.");
        }
        return value;
    }

    /**
     * Set parameter value
     *
     * @param value parameter value
     */
    @SuppressWarnings("unchecked")
    protected void setValue(T value) {
        // The old value is read through value(), so setValue also throws when no converter is set.
        T oldValue = this.value();
        // A null value means a failed read or a rejected adjustment. The parameter goes to ERROR
        // and no VALUE_CHANGED event is sent.
        if (value == null) {
            this.value = null;
            setParamState(ParamState.ERROR);
            log.debug(getName() + ".value = null, in ERROR STATE");
        } else if (oldValue != null && oldValue.equals(value)) {
            log.debug("Value not changed in " + getName() + ".value. " + value);
        } else {
            // The value is stored and the state set to OK before notifying, so VALUE_CHANGED
            // observers see both. A null old value is reported as "Error".
            this.value = value;
            log.debug(getName() + ".value = " + value + ", binaries="+getValueConverter().binariesToString());
            setParamState(ParamState.OK);
            notifyParamEvent(new ParamEventRecord(getName(), oldValue == null ? NULL_VALUE_STRING : toString((T) oldValue), toString(value), ParamEvent.VALUE_CHANGED));
        }
    }

    /**
     * Will notify the config model if value has changed.
     *
     * @param record
     */
    protected void notifyParamEvent(ParamEventRecord record) {
        // Without a config model, events are only logged.
        if (cm != null) {
            cm.notifyParamEvent(this, record);
        } else {
            log.debug(record.toString() + ". NO ConfigModel");
        }
    }

    /**
     * Get actual value from binary memory
     *
     * @return
     */
    @Override
    public T actual() {
        // On a converter failure this returns null and sets ERROR. The stored value is not
        // touched.
        T value = null;
        try {
            value = valueConverter.from();
        } catch (Exception ex) {
            log.error(ex.getMessage(), ex);
            setParamState(ParamState.ERROR);
        }
        return value;
    }

    /**
     * Will use value and validate/adjust it based on the passed value converter.
     * Depending on the built implementation of value converter it can throw det. exception or it can adjust the given
     * value to the closest possible for the given implementation.
     *
     * @param value
     * @return
     */
    @SuppressWarnings("unchecked")
    public T adjust(T value) {
        T validated = null;
        try {
            // The converter may reject the value. This then returns null and sets ERROR, and
            // requestValue stores that null.
            validated = valueConverter.adjust((T) value);
        } catch (Exception ex) {
            log.error(ex.getMessage(), ex);
            setParamState(ParamState.ERROR);
        }
        return validated;
    }

    /**
     * Will write to device and will validate value.
     * If everything is OK...we expect to have the same value read back from the device.
     * Otherwise parameter will be in ERROR STATE
     */
    public void adjust() {
        // Make write to device
        writeToBinary();
        // The read-back is skipped whenever the state is ERROR after the write, including when it
        // was already ERROR beforehand.
        if (!isErrorState()) {
            // Update internal variable from device
            readFromBinary();
        }
    }

    /**
     * Will set parameter state depending if actual and value are equal
     */
    public void sync() {
        // Compares against a fresh read using value.equals. A null value is treated as a
        // mismatch.
        if (value == null || !value.equals(actual())) {
            setParamState(ParamState.ERROR);
        } else {
            setParamState(ParamState.OK);
        }
    }

    /**
     * Will read from binary memory and get actual value
     * Same call as actual()
     */
    @Override
    public void readFromBinary() {
        try {
            // On failure the value becomes null and the state ERROR. The state change is reported
            // only once, because setValue(null) finds the state already ERROR.
            T tempValue = valueConverter.from();
            setValue(tempValue);
        } catch (Exception ex) {
            log.error(getName() + ": " + ex.getMessage(), ex);
            setParamState(ParamState.ERROR);
            setValue(null);
        }
    }

    /**
     * Will store current value to binary memory
     */
    public void writeToBinary() {
        try {
            // A failed write clears the value, so a later adjust() skips the read-back.
            valueConverter.to(value);
        } catch (Exception ex) {
            setParamState(ParamState.ERROR);
            setValue(null);
            log.error(ex.getMessage(), ex);
        }
    }

    /**
     * Not supported.
     *
     * @param newValue
     * @return
     */
    @Override
    public T forceValue(T newValue) {
        throw new UnsupportedOperationException("Not Yet Implemented");
    }

    /**
     * Will validate value, write it to binary and if everything goes fine update current value.
     *
     * @param requestedValue
     * @return
     */
    @Override
    public T requestValue(T requestedValue) {
        // Read-only parameters return the current value unchanged, and requestedValue is left
        // untouched.
        if (!isEditable) {
            return value;
        }
        log.debug("Call " + getName() + ".requestValue: " + requestedValue);
        // requestedValue keeps the raw request even when adjust changes or rejects it.
        this.requestedValue = requestedValue;
        T validatedValue = adjust(requestedValue);
        // The adjusted value is stored, not the raw request.
        setValue(validatedValue);
        return validatedValue;
    }

    @Override
    public T requestValue(String requestedValue) throws NumberFormatException {
        // A NumberFormatException from fromString is thrown before any field or state changes.
        return requestValue(this.fromString(requestedValue));
    }

    /**
     * Attach value converter for the parameter
     *
     * @param valueConverter
     */
    public void setValueConverter(IValueConverter<T> valueConverter) {
        this.valueConverter = valueConverter;
    }

    @Override
    public <R extends IValueConverter<T>> R getValueConverter() {
        return (R) valueConverter;
    }

    /**
     * Returns name of the parameter
     *
     * @return Name of the parameter
     */
    @Override
    public String getName() {
        // Falls back to the simple class name when no name is set.
        if (name == null) {
            return this.getClass().getSimpleName();
        }
        return name;
    }

    @Override
    public ParamState getState() {
        return state;
    }

    public boolean isErrorState() {
        return state == ParamState.ERROR;
    }

    public void setParamState(ParamState state) {
        final ParamState oldState = this.state;
        // Events fire only on a real change. Setting the same state twice is silent.
        if (oldState != state) {
            this.state = state;
            log.debug(getName() + ".setState: " + state);
            notifyParamEvent(new ParamEventRecord(getName(), oldState.toString(), state.toString(), ParamEvent.STATE_CHANGED));
        }
    }

    @Override
    public String getStringValue() {
        // A null value shows as "Error". This still throws when no converter is set.
        if (value() == null) {
            return NULL_VALUE_STRING;
        }
        return toString(value());
    }

    /**
     * Parses the string and passes it to forceValue, which is not supported.
     *
     * @param newValue
     * @return
     */
    @Deprecated
    @Override
    public T forceValue(String newValue) throws NumberFormatException {
        // Parsing happens first, so bad input throws NumberFormatException before forceValue is
        // reached.
        return forceValue(fromString(newValue));
    }

    /**
     * Config Model where the parameter is added
     *
     * @return
     */
    @Override
    public IConfigModel getConfigModel() {
        return cm;
    }

    /**
     * Will set the config model where the config is added to
     *
     * @param cm
     */
    protected void setConfigModel(ConfigModel cm) {
        // A parameter belongs to at most one config model, and attaching a second one throws. On
        // attach, the value is read from binary before init runs, so init sees the read value.
        if (this.cm != null && cm != null) {
            throw new ConfigModelRuntimeException("Parameter is already added to ConfigModel.");
        } else if (cm != null) {
            this.cm = cm;
            readFromBinary();
            init();
            log.debug(getName() + " initialized in ConfigModel: " + this.cm.getName());
        } else {
            log.debug(getName() + " removed from ConfigModel" + this.cm.getName());
            this.cm = null;
        }
    }

    /**
     * Initialization of parameter done by child
     */
    protected void init() {
    }

    /**
     * Returns true if parameter is enabled
     *
     * @return
     */
    @Override
    public boolean isEnabled() {
        return isEnabled;
    }

    /**
     * Set parameter enablement (enabled/disabled)
     *
     * @param enable
     */
    public void setEnabled(boolean enable) {
        final boolean oldEnabled = this.isEnabled;
        if (oldEnabled != enable) {
            this.isEnabled = enable;
            log.debug(getName() + ".setEnabled: " + enable);
            notifyParamEvent(new ParamEventRecord(getName(), ((Boolean) oldEnabled).toString(), ((Boolean) enable).toString(), ParamEvent.ENABLEMENT_CHANGED));
        }
    }

    /**
     * Returns true if parameter is editable
     *
     * @return
     */
    @Override
    public boolean isEditable() {
        return isEditable;
    }

    /**
     * Set parameter editability (editable/read only)
     *
     * @param editable
     */
    public void setEditable(boolean editable) {
        final boolean oldEditable = this.isEditable;
        if (oldEditable != editable) {
            this.isEditable = editable;
            log.debug(getName() + ".setEditable: " + editable);
            notifyParamEvent(new ParamEventRecord(getName(), ((Boolean) oldEditable).toString(), ((Boolean) isEditable).toString(), ParamEvent.EDITABLE_CHANGED));
        }
    }

    /**
     * Special method used to fired after validation is requested by Parameter
     * Used in special situations in which validation should be fired
     */
    protected void validate() {
        // Validation is a re-read from binary and can move the parameter to ERROR.
        readFromBinary();
    }

    /**
     *
     * @param relationType
     * @param paramNames variable parameter that is passed as change that needs to be done in relation map
     * If single parameter passed will add single parameter relation
     * If multiple parameter passed will add multi parameter relation
     */
    public void addRelationDescriber(RelationType relationType, String... paramNames) {
        // Relations can only be added before the parameter joins a config model. Calls made after
        // that are ignored.
        if (cm != null) {
            // Disallow parameters which are already included in config model relation map
            return;
        }
        // One describer per relation type: adding the same type again replaces the earlier one.
        relationDescribers.put(relationType, new RelationDescriber(this, relationType, paramNames));
    }

    /**
     * Will perform relation if parameter is programed with relation
     */
    @Override
    public void invokeRelation(RelationType type) {
        if (relationDescribers.containsKey(type)) {
            IRelationInvoker relationInvokers = relationDescribers.get(type).getRelationInvokers();
            log.debug(getName() + " Invoking relation. " + relationInvokers.toString());
            // A ProxyException puts the parameter in ERROR instead of propagating. Other
            // exceptions propagate.
            try {
                relationInvokers.invoke();
            } catch (ProxyException ex) {
                setParamState(ParamState.ERROR);
                log.debug(getName() + " Invoke relation ERROR, " + ex.getMessage() + ". " + relationInvokers.toString());
            }
        }
    }

    /**
     * Will perform all relation types for this parameter
     */
    @Override
    public void invokeAllRelation() {
        // Iterates over a copy, in the order the types were first added, so relation changes
        // during invocation do not disturb the loop.
        for (RelationDescriber sr : getRelationDescribers()) {
            invokeRelation(sr.getType());
        }
    }

    /**
     * Get the relation describers this parameter has programed
     *
     * @return copy of the relations
     */
    @Override
    public List<RelationDescriber> getRelationDescribers() {
        return new LinkedList<>(this.relationDescribers.values());
    }

    /**
     * Return relation describer for requested type
     *
     * @param type
     * @return
     */
    @Override
    public RelationDescriber getRelationDescriber(RelationType type) {
        return relationDescribers.get(type);
    }

    /**
     * Will return all types of relations for given param name.
     * If param name is present in multi param relation it will add it also in the list.
     *
     * @param paramName
     * @return
     */
    @Override
    public List<RelationType> getRelationTypesForParam(String paramName) {
        List<RelationType> types = new ArrayList<>();
        for (RelationDescriber relationDescriber : getRelationDescribers()) {
            // Single and multi parameter relations match alike.
            if (relationDescriber.getRelatedParam().contains(paramName)) {
                types.add(relationDescriber.getType());
            }
        }
        return types;
    }

    /**
     * Special getter for properties of parameter
     *
     * @return
     */
    @Override
    public Properties getParamProperties() {
        return paramProperties;
    }

    @Override
    public String toString() {
        return "Parameter{"
                + "name='" + name + '\''
                + ", type=" + type
                + ", valueConverter=" + (valueConverter != null ? valueConverter.getClass() : "None")
                + ", paramProperties=" + paramProperties
                + ", relationDescribers=" + relationDescribers
                + '}';
    }

}
