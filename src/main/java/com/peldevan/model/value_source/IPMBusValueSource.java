/*
 * Marks a value source that is also read and written through a PMBus socket.
 */
package com.peldevan.model.value_source;

public interface IPMBusValueSource<T> extends IValueSource<T>, IPMBusPolAdapter {

}
