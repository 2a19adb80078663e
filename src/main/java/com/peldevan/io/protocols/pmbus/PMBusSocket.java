/*
 * Binds one device address and PEC setting to a master, so device code can send commands without
 * building requests itself. execute wraps the command bytes, read length and caller ID in a
 * PMBusRequest, passes it to the master's exe and returns the resulting PMBusRecord. closeSocket
 * asks the master to remove this socket.
 */
package com.peldevan.io.protocols.pmbus;

public class PMBusSocket implements IPMBusSocket {

    private Integer address;
    private IPMBusMaster master;
    private boolean isPEC;

    public PMBusSocket(Integer address, IPMBusMaster master){
        this(address,master,false);
    }
    public PMBusSocket(Integer address, IPMBusMaster master,boolean isPEC){
        this.address = address;
        this.master = master;
        this.isPEC = isPEC;
    }

    @Override
    public IPMBusMaster getMasterDevice() {
        return this.master;
    }

    @Override
    public PMBusRecord execute(byte[] commandCode, int i,String callerID) {
        PMBusRequest request = PMBusRequest.build(getAddress()).txData(commandCode).rxLength(i).pec(isPEC).callerID(callerID);
        return master.exe(request);
    }
    @Override
    public boolean isPEC() {
        return isPEC;
    }
    @Override
    public void setPEC(boolean enabled){
        isPEC=enabled;
    }
    @Override
    public Integer getAddress() {
        return address;
    }

    @Override
    public void closeSocket() {
        master.removeSocket(this);
    }

    /**
     * "%2X" pads with a space, not a zero, so address 5 shows as " 5".
     */
    @Override
    public String getDescription() {
        return String.format("%s@0x%2X",master.getDescription(),address);
    }
}
