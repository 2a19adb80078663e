/*
 * Returns a new empty PMBusMessage on each call, whatever driver ID is passed.
 */
package com.peldevan.io.protocols.pmbus;

public class PMBusMessageFactory {
    public static PMBusMessage build(int linux_i2c_driver_id){
        PMBusMessage message = new PMBusMessage();
        return message;
    }
}
