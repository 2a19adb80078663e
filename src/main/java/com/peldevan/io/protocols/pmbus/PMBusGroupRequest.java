/*
 * Describes one write sent to several PMBus addresses. A static build sets the target addresses,
 * then a txData overload fills one payload row per address, and the caller ID and PEC flag can be
 * chained on. Addresses must be set before any txData call, because each overload sizes its rows
 * from, or checks them against, addresses.length. The string helpers format addresses and rows
 * through BinaryUtil for logging.
 */
package com.peldevan.io.protocols.pmbus;

import com.peldevan.binary.BinaryUtil;

public final class PMBusGroupRequest {
    public static final String LOG_FORMAT = "@[%s]: %s";
    private byte[] addresses;
    private byte[][] txData;
    private boolean pec;
    private String callerID;

    /**
     * Returns the whole first payload row, not a single byte, so txData must be set first.
     */
    public byte[] commandCode(){
        return txData[0];
    }

    public String[] commandDesc(){
        return null;
    }

    public boolean isPec() {
        return pec;
    }

    public byte[] addresses(){
        return addresses;
    }

    public byte[][] txData(){
        return txData;
    }

    public String callerID() {
        return callerID;
    }
    public static PMBusGroupRequest build(byte[] addresss){
        PMBusGroupRequest result = new PMBusGroupRequest();
        result.addresses = addresss;
        return  result;
    }
    /**
     * Only values above 255 are rejected; any other value keeps its low eight bits, e.g. 256
     * throws while 200 is stored as 0xC8.
     */
    public static PMBusGroupRequest build(int[] addresss){
        PMBusGroupRequest result = new PMBusGroupRequest();
        result.addresses = new byte[addresss.length];
        for (int i =0;i<addresss.length;i++){
            if (addresss[i]>255)
                throw new IllegalArgumentException("Address is out of range");
            result.addresses[i] = (byte) (addresss[i]&0xFF);
        }
        return  result;
    }
    /**
     * Each row is the same data array, so later changes to data show in every row; the arrays made
     * by the new expression are replaced in the loop.
     */
    public PMBusGroupRequest txData(byte[] data){
        txData = new byte[addresses.length][data.length];
        for (int i =0;i<addresses.length;i++){
            txData[i] = data;
        }
        return  this;
    }
    /**
     * Rows are taken as given, row i for addresses[i], and may differ in length.
     */
    public PMBusGroupRequest txData(byte[][] data){
        if (data.length!=addresses.length)
            throw  new IllegalArgumentException("Incorrect data. data.length needs to match addresses.length");
        txData = data;
        return  this;
    }

    /**
     * Each row is its own array filled with the low byte of each int, e.g. {0x1B, 0x1FF} gives
     * {0x1B, 0xFF} for every address.
     */
    public PMBusGroupRequest txData(int[] data){
        txData = new byte[addresses.length][data.length];
        for (int i =0;i<addresses.length;i++){
            for (int j = 0; j<data.length;j++)
                txData[i][j] = (byte)(data[j]&0xFF);
        }
        return  this;
    }
    public PMBusGroupRequest callerID(String caller){
        this.callerID = caller;
        return  this;
    }
    public PMBusGroupRequest pec(boolean pec){
        this.pec = pec;
        return  this;
    }
    public String addressesAsString(){
        return BinaryUtil.toBytesString(addresses,"0x%02X ");
    }
    public String txDataAsString(int i){
        return  BinaryUtil.toBytesString(txData[i]);
    }
    /**
     * Brackets each row and then the whole, so two rows give "[[..][..]]".
     */
    public String txDataAsString(){
        StringBuilder output = new StringBuilder();
        for(byte[] item : txData)
            output.append(String.format("[%s]",BinaryUtil.toBytesString(item)));
        return String.format("[%s]",output.toString());
    }
    @Override
    public String toString() {
        return String.format(LOG_FORMAT,addressesAsString(),txDataAsString());
    }

}
