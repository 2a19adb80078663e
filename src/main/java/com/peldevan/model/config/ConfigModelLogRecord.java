/*
 * Holds one relation chain's parameter events under a random transaction id, together with the
 * triggering parameter name, start time, duration and error count, and renders them as text.
 * ConfigModel creates one when a chain starts and adds each event with addRecord while the chain
 * runs. When the chain is done, it calls finishWith and setErrors, then hands the record to logger
 * observers.
 */
package com.peldevan.model.config;

import com.peldevan.model.config.events.ParamEventRecord;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public final class ConfigModelLogRecord {
    UUID transaction;
    List<ParamEventRecord> records;
    String paramTrigger;
    long start = -1;
    /**
     * Stays -1 until finishWith runs, so text from an unfinished record shows "[ms:-1]".
     */
    long duration = -1;
    int errors = 0;

    public ConfigModelLogRecord(String paramTrigger) {
        this.records = new ArrayList<>();
        this.transaction = UUID.randomUUID();
        this.paramTrigger = paramTrigger;
        this.start = System.currentTimeMillis();
    }
    protected void addRecord(ParamEventRecord record) {
        this.records.add(record);
    }

    /**
     * Replaces the count rather than adding to it; ConfigModel passes the relations manager's
     * cycling error counter.
     */
    protected void setErrors(int errors) {
        this.errors = errors;
    }
    /**
     * The closing event goes to index 0, so it lists first: records [A, B] followed by
     * finishWith(C) give [C, A, B].
     */
    protected void finishWith(ParamEventRecord record) {
        this.duration = System.currentTimeMillis() - this.start;
        this.records.add(0, record);
    }

    /**
     * Returns the internal list itself, so changes made by callers alter this record.
     */
    public List<ParamEventRecord> getRecords() {
        return records;
    }

    public UUID getTransaction() {
        return this.transaction;
    }

    public String getParamTrigger() {
        return paramTrigger;
    }

    public int getErrors() {
        return errors;
    }

    /**
     * Same layout as toString but without the transaction UUID.
     */
    public String toLog() {
        StringBuilder sb = new StringBuilder();

        sb.append("Triggered by: ").append(this.paramTrigger).append(", ")
                .append("[errors:").append(this.errors).append("]")
                .append(", ")
                .append("[ms:").append(this.duration).append("]")
                .append("\n");
        for (ParamEventRecord p : this.records) {
            sb.append("\t: ").append(p.toString()).append("\n");
        }
        return sb.toString();
    }
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();

        sb.append("Triggered by: ").append(this.paramTrigger).append(", ")
                .append("UUID:").append(this.transaction.toString()).append(", ")
                .append("[errors:").append(this.errors).append("]")
                .append(", ")
                .append("[ms:").append(this.duration).append("]")
                .append("\n");
        for (ParamEventRecord p : this.records) {
            sb.append("\t: ").append(p.toString()).append("\n");
        }
        return sb.toString();
    }

    /**
     * ConfigModel tags the first event of a chain with User or VS, depending on whether a value
     * source update is in progress, and stores the constant's name via toString.
     */
    public enum ConfigLogRecordCause {
        /**
         * Parameter change (set) initiated by user
         */
        User,
        /**
         * Parameter change (set) initiated by device
         */
        Device,
        /**
         * Parameter change (set) initiated by file
         */
        File,
        /**
         * Parameter change (set) initiated (enhanced) by relation (service) class
         */
        Relation,

        /**
         * Parameter change (set) initiated by import
         */
        Import,

        /**
         * Parameter change (set) initiated by post adjustments data (like readback validation)
         */
        Post_adjust,
        /**
         * Value source initiated update
         */
        VS;

    }
}
