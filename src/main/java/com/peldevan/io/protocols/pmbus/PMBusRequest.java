/*
 * Describes one PMBus transaction to one address. build sets the address, command or txData sets
 * the bytes to write with the command code first, rxLength sets how many bytes to read back, and
 * pec and callerID are optional. PMBusSocket passes the request to a master's exe, and PMBusRecord
 * later logs it through toString and commandDesc. txData must be set before calling commandCode,
 * commandDesc, pureTxData or the string helpers.
 */
package com.peldevan.io.protocols.pmbus;

import com.peldevan.binary.BinaryUtil;

import java.util.Arrays;

public final class PMBusRequest{
    public static final String LOG_FORMAT = "@0x%02X:[%s](%d)";
    public static final String UNKNOWN_COMMAND = "Unknown";
    private byte address;
    private byte[] txData;
    private int rxLength;
    private boolean pec;
    private String callerID;

    public  PMBusRequest(){
        super();

    }

    public Byte commandCode(){
            return txData[0];
    }

    /**
     * Looks up the first payload byte in PMBus_1_3; a code with no entry gives "Unknown",
     * otherwise the entry's trimmed name.
     */
    public String commandDesc(){
        if(PMBus_1_3.get(commandCode())==null)
           return UNKNOWN_COMMAND;
        else
            return PMBus_1_3.get(commandCode()).name().trim();

    }

    public boolean isPec() {
        return pec;
    }

    public Byte address(){
            return address;
        }

    public byte[] txData(){
        return txData;
    }

    /**
     * Payload without the command byte, e.g. {0x21, 0x00, 0x10} gives {0x00, 0x10}; an empty
     * payload throws, because the start index 1 exceeds the length 0.
     */
    public byte[] pureTxData(){
       return Arrays.copyOfRange(txData,1,txData.length);
    }

    public int rxLength(){
        return rxLength;
    }

    public String callerID() {
        return callerID;
    }


    /**
     * Only values above 255 are rejected; the low eight bits are stored.
     */
    public static PMBusRequest build(int address){
        PMBusRequest result = new PMBusRequest();
        if (address>255)
            throw new IllegalArgumentException("Address is out of range");
        result.address = (byte) (address&0xFF);
        return  result;
    }
    /**
     * Replaces any earlier payload with a one-byte array holding just the code.
     */
    public PMBusRequest command(int command){
        if(command>255)
            throw new IllegalArgumentException("Command code must be unsigned byte");
        txData = new byte[1];
        txData[0] = (byte) (command&0xFF);
        return this;
    }

    /**
     * Stores the caller's array itself, and its first element is read as the command code.
     */
    public PMBusRequest txData(byte[] data){
        txData = data;
        return  this;
    }
    public PMBusRequest txData(int[] data){
        txData = new byte[data.length];
        for (int i = 0; i<txData.length;i++)
                txData[i] = (byte)(data[i]&0xFF);
        return  this;
    }

    public PMBusRequest rxLength(int length){
        rxLength= length;
        return  this;
    }
    public PMBusRequest callerID(String caller){
        this.callerID = caller;
        return  this;
    }
    public PMBusRequest pec(boolean pec){
        this.pec = pec;
        return  this;
    }
    public String txDataAsString(){
        return BinaryUtil.toBytesString(txData,"%02X ");
    }

    /**
     * Skips the command byte and prints the rest in hex, e.g. {0x21, 0x00, 0x10} gives "[ 00 10]"
     * once the trailing space is trimmed.
     */
    public String dataAsString(){
        StringBuilder builder = new StringBuilder((txData.length-1)*2);
        for (int i = 1; i<txData.length; i++)
            builder.append(String.format("%02X ",(Byte)txData[i]));

        return "[ "+builder.toString().trim()+"]";
    }
    /**
     * Shows the address as two hex digits, the payload in brackets and the read length in
     * parentheses.
     */
    @Override
    public String toString() {
        return String.format(LOG_FORMAT, address(),txDataAsString(),rxLength);
    }
}
