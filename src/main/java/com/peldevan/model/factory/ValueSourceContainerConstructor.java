/*
 * Creates the value-source container for an interface. Only the name "pmbus", in any letter case,
 * is recognized. It builds a PMBusValueSourceContainer around the socket the provider returns at
 * that moment. Other names raise a ConstructorException, which is rethrown wrapped with the same
 * message.
 */
package com.peldevan.model.factory;

import com.peldevan.core.config.constructor.ConstructorException;
import com.peldevan.core.config.constructor.IConstructor;
import com.peldevan.io.protocols.pmbus.IPMBusSocket;
import com.peldevan.model.value_source.impl.PMBusValueSourceContainer;
import com.peldevan.model.value_source.impl.ValueSourceContainer;

import javax.inject.Provider;

public class ValueSourceContainerConstructor implements IConstructor<ValueSourceContainer> {

    /**
     * The default provider returns null. Unless socketProvider is called first, the container gets
     * a null socket.
     */
    Provider<IPMBusSocket> socketProvider=()->null;

    /**
     * Returns this, so the call can be chained right after construction.
     */
    public ValueSourceContainerConstructor socketProvider(Provider<IPMBusSocket> socketProvider) {
        this.socketProvider = socketProvider;
        return this;
    }

    @Override
    public Class<ValueSourceContainer> type() {
        return ValueSourceContainer.class;
    }

    @Override
    public ValueSourceContainer newInstance(String constructorName, String... param) throws ConstructorException {
        try {
            return switch (constructorName.toLowerCase()) {
                case "pmbus" ->  new PMBusValueSourceContainer(socketProvider.get());
                default -> throw new ConstructorException("No type " + constructorName + " constructor defined");
            };
        }catch (ConstructorException e) {
            throw new ConstructorException(e.getMessage(), e);
        }
    }
}
