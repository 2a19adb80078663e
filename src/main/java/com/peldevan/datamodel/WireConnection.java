package com.peldevan.datamodel;

import com.peldevan.core.properties.ExProperties;
import com.peldevan.datamodel.events.ModelEventBuilder;
import com.peldevan.datamodel.util.FlowUtil;

/**
 * Represents a simple port-to-port connection in the model.
 * A connection associates two ports, one as the source (from) and the other as the destination (to).
 * This class also holds an ExProperties instance to manage additional configuration dynamically.
 */
public class WireConnection implements Connection {
    private String id;

    private Port from;
    private Port to;
    private ExProperties properties = new ExProperties();
    private EModel model;

    public WireConnection(Port from, Port to) {
        if (from == null || to == null) {
            // This throws Error rather than an Exception, so catch (Exception) will not catch it.
            // createConnection rejects null ports before reaching this constructor.
            throw new Error("Cannot initialize connection with null/undefined for 'from' or 'to' values");
        }
        this.id = FlowUtil.GenerateID();
        this.from = from;
        this.to = to;
    }

    @Override
    public String id() {
        return id;
    }

    @Override
    public Port from() {
        return from;
    }

    @Override
    public Port to() {
        return to;
    }

    @Override
    public ExProperties getProperties() {
        return properties;
    }

    /**
     * EModel.removeConnection calls this after taking the connection out of its list.
     */
    public void dispose() {
    }

    @Override
    public String toString() {
        return "Wire{from=" + from.toString() + ", to=" + to.toString() + "}." + id;
    }

    protected void registerModel(EModel model) {
        this.model = model;
    }

    @Override
    public void firePropChange() {
        // model is set only by EModel.addConnection. Calling this before that throws
        // NullPointerException.
        model.firePropChange(ModelEventBuilder.createConnectionPropChange(this));
    }
}
