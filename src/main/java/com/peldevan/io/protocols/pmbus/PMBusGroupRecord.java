/*
 * Result of one PMBus group request. A success holds an array of statuses; a failure holds one
 * status and an error text. Either constructor sets the overall status, which isOK, isErr and the
 * ifOK helpers read.
 */
package com.peldevan.io.protocols.pmbus;

import com.peldevan.io.protocols.i2c.II2CRecord;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.function.Consumer;

public final class PMBusGroupRecord implements II2CRecord {

    /**
     * This instance field hides the same-named constant in II2CRecord, so timestampAsString uses
     * this per-record formatter.
     */
    SimpleDateFormat dateLogFormat = new SimpleDateFormat("HH:mm:ss.SSS");


    /**
     * log fills this with the time, the source right-aligned in 8 characters, the request text
     * left-aligned in 30, the statuses array and the overall status.
     */
    public static final String LOG_FORMAT = "[%s] %8s%-30s > [%s] %s";
    private final PMBusGroupRequest request;
    private STATUS[] statuses;
    private String source;
    private String error;
    private STATUS status = STATUS.NOT_EXECUTED;
    private long timestamp;

    /**
     * Success form: status is set to OK whatever the statuses array holds, and error stays null.
     */
    public PMBusGroupRecord(PMBusGroupRequest request, STATUS[] statuses, String source, long timestamp) {
        this.request = request;
        this.status = STATUS.OK;
        this.statuses = statuses;
        this.source = source;
        this.timestamp = timestamp;
    }

    /**
     * Failure form: statuses stays null, so statusesAsString returns "null" and log shows [null].
     */
    public PMBusGroupRecord(PMBusGroupRequest request, STATUS status, String error, String source, long timestamp) {
        this.request = request;
        this.status = status;
        this.error = error;
        this.source = source;
        this.timestamp = timestamp;
    }

    public STATUS[] statuses() {
        return statuses;
    }

    @Override
    public String source() {
        return source;
    }

    @Override
    public STATUS status() {
        return status;
    }

    @Override
    public String error() {
        return error;
    }

    @Override
    public String callerID() {
        return request.callerID();
    }


    public long timestamp() {
        return timestamp;
    }

    public String statusesAsString() {
        return Arrays.toString(statuses);
    }

    public String timestampAsString() {
        // The timestamp is read as epoch milliseconds and shown as hours, minutes, seconds and
        // milliseconds in the default time zone.
        return dateLogFormat.format(timestamp);
    }

    @Override
    public String log() {
        return String.format(LOG_FORMAT, timestampAsString(), source,
                request.toString(), statusesAsString(), status);
    }

    @Override
    public boolean isOK() {
        // Throws IllegalCallerException for NOT_EXECUTED, which arises here only if the failure
        // constructor is given that status.
        if (status == STATUS.NOT_EXECUTED)
            throw new IllegalCallerException(
                    "Message is not executed. Execute message before call");
        return status == STATUS.OK;
    }

    @Override
    public boolean isErr() {
        if (status == STATUS.NOT_EXECUTED)
            throw new IllegalCallerException(
                    "Message is not executed. Execute message before call");
        // Any status other than OK counts as an error.
        return status != STATUS.OK;
    }


    public void ifOK(Consumer<PMBusGroupRecord> ok) {
        if (isOK()) {
            ok.accept(this);
        }
    }

    /**
     * Like isOK, this throws before either branch runs when the record is NOT_EXECUTED.
     */
    public void ifOKOrElse(Consumer<PMBusGroupRecord> ok, Runnable elseBranch) {
        if (isOK()) {
            ok.accept(this);
        } else {
            elseBranch.run();
        }
    }

}
