/*
 * Holds the outcome of one PMBusRequest: either received bytes with status OK, or a non-OK status
 * with an error message, plus a source name and a timestamp. Callers read the result through
 * get(), which throws PMBusException unless the status is OK, or through the ifOK callbacks. log()
 * and toString() build one line from the time, source, request, a "#" when PEC is on, the data or
 * status, the command description and the caller ID. Both constructors set a status, so
 * NOT_EXECUTED is only the field's starting value.
 */
package com.peldevan.io.protocols.pmbus;

import com.peldevan.binary.BinaryUtil;
import com.peldevan.io.protocols.i2c.II2CRecord;

import java.text.SimpleDateFormat;
import java.util.function.Consumer;

public final class PMBusRecord implements II2CRecord {
    /**
     * Per-record formatter that prints the timestamp as hours, minutes, seconds and milliseconds
     * in the default time zone.
     */
    SimpleDateFormat dateLogFormat = new SimpleDateFormat("HH:mm:ss.SSS");
    public static final String LOG_FORMAT = "[%s] %8s%-20s%s | %-16s | %-16s | %s";
    public static final String LOG_ERR_FORMAT = "[%s] %8s%-20s%s | %-16s | %-16s | %s";
    private final PMBusRequest req;
    private byte[] rxData;
    private String source;
    private String err;
    private STATUS status =STATUS.NOT_EXECUTED;
    private long timestamp;

    /**
     * Success constructor: status is forced to OK and err stays null.
     */
    public PMBusRecord(PMBusRequest message, byte[] rxData, String source,long timestamp){
        this.req =message;
        status = STATUS.OK;
        this.rxData = rxData;
        this.source = source;
        this.timestamp = timestamp;
    }
    /**
     * Failure constructor: rxData stays null, and log() prints the status in place of the data.
     */
    public PMBusRecord(PMBusRequest message,STATUS status,String errMessage,String source,long timestamp){
        this.req =message;
        this.status = status;
        this.err = errMessage;
        this.source = source;
        this.timestamp = timestamp;
    }


    public byte[] rxData(){
        return  rxData;  // Return payload
    }
    @Override
    public String source(){
        return  source;  // Return source
    }
    @Override
    public STATUS status(){
        return  status;  // Return execution status
    }
    @Override
    public String callerID(){
        return req.callerID();
    }
    @Override
    public String error(){
        return  err;
    }
    public long timestamp(){
        return  timestamp;
    }
    public String timestampAsString(){
        return  dateLogFormat.format(timestamp);
    }
    public String rxDataAsString(){
        return  BinaryUtil.toBytesString(rxData,"%02X ");
    }
    /**
     * Turns a failed record into a PMBusException with the stored message, so callers can chain
     * execute(...).get().
     */
    public byte[] get() throws PMBusException {
        if (status!=STATUS.OK)
            throw new PMBusException(err);
        return rxData;
    }
    /**
     * Both format strings are the same; only the fifth value differs, the bracketed data for OK
     * and the status otherwise.
     */
    @Override
    public String log() {
        if (status == STATUS.OK)
            return  String.format(LOG_FORMAT, timestampAsString(),source, req.toString(), req.isPec() ? "#" : "", "[" + rxDataAsString() + "]", req.commandDesc() , req.callerID());
        return  String.format(LOG_ERR_FORMAT,timestampAsString(),source, req.toString(), req.isPec() ? "#" : "", status, req.commandDesc() , req.callerID());
    }



    /**
     * isOK and isErr throw IllegalCallerException on NOT_EXECUTED, which here can only come from
     * the status passed to the failure constructor.
     */
    @Override
    public boolean isOK(){
        if (status==STATUS.NOT_EXECUTED)
            throw new IllegalCallerException("Message is not executed. Execute message before call");
        return  status==STATUS.OK;
    }

    @Override
    public boolean isErr(){
        if (status==STATUS.NOT_EXECUTED)
            throw new IllegalCallerException("Message is not executed. Execute message before call");
        return  status!=STATUS.OK;
    }

    /**
     * Runs function only when the status is OK; for any other status nothing happens.
     */
    public void ifOK(Consumer<PMBusRecord> function){
        if (isOK())
            function.accept(this);
    }

    public void ifOKOrElse(Consumer<PMBusRecord> function,Runnable fillOnError){
        if (isOK())
            function.accept(this);
        else
            fillOnError.run();
    }

    @Override
    public String toString() {
        return log();
    }


}
