/*
 * Read and write by source name, with an optional extend tag handed on to the transfer.
 */
package com.peldevan.model.value_source;

/**
 * Интерфейс для классов-адаптеров через PMBus-socket
 */
public interface IPMBusValueSourceAdapterProvider<T>{

    void read(String name);
    void read(String name, String extend);
    void write(String name);
    void write(String name, String extend);
}
