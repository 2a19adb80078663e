/*
 * Describes the outcome of one I2C transaction: its STATUS, error text, source, caller ID and a
 * formatted log line.
 */
package com.peldevan.io.protocols.i2c;

import java.text.SimpleDateFormat;

public interface II2CRecord {

    SimpleDateFormat dateLogFormat = new SimpleDateFormat("HH:mm:ss.SSS");

    boolean isOK();
    boolean isErr();

    String source();
    STATUS status();
    String error();
    String callerID();

    String log();

    enum STATUS{
        NOT_EXECUTED,
        OK, ADDRESS_NACK, NACK, TIMEOUT, ARBITRATION, BAD_PEC, COM_ERROR,
    }

}
