/*
 * Builds named ports of a fixed direction: both public factories pass their direction to one
 * private helper, which makes a SimplePort and gives it the initial value wrapped by
 * ValBuilder.createVal.
 */
package com.peldevan.datamodel.ports;

import com.peldevan.datamodel.Port;
import com.peldevan.datamodel.PortBase;
import com.peldevan.params.val.ValBuilder;

/**
 * Creates input and output ports holding an initial value.
 */
public class PortBuilder {

    public static <T> Port<T> createInput(String name, Object initial) {
        return create(name, Port.PortType.IN, initial);
    }

    public static <T> Port<T> createOutput(String name, Object initial) {
        return create(name, Port.PortType.OUT, initial);
    }

    private static <T> Port<T> create(String name, Port.PortType type, Object initial) {
        SimplePort<T> port = new SimplePort<>(name, type);
        port.setValue(ValBuilder.createVal(initial));
        return port;
    }

    static class SimplePort<T> extends PortBase<T> {
        /**
         * Fixed at construction, so type() answers the same direction for the whole life of the
         * port.
         */
        private final PortType type;

        SimplePort(String name, PortType type) {
            super(name);
            this.type = type;
        }

        @Override
        public PortType type() {
            return type;
        }
    }
}
