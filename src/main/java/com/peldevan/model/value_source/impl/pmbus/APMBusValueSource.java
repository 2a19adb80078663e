/*
 * Base for PMBus-backed value sources that stores the command code and an access mode. The access
 * mode decides whether the source reports itself readable or writable, and length, read and write
 * are left to subclasses. Access defaults to READ_WRITE, and the name-and-code constructor
 * replaces it with the standard command's access when the code matches a PMBus_1_3 entry.
 */
package com.peldevan.model.value_source.impl.pmbus;

import com.peldevan.binary.UByte;
import com.peldevan.io.protocols.pmbus.PMBus_1_3;
import com.peldevan.model.value_source.IPMBusValueSource;
import com.peldevan.model.value_source.impl.AValueSource;

public abstract class APMBusValueSource<T> extends AValueSource<T> implements IPMBusValueSource<T> {

	private UByte code;
	private PMBus_1_3.ACCESS access = PMBus_1_3.ACCESS.READ_WRITE;
	private int readback_delay = 0;

	public APMBusValueSource(String name, UByte code) {
		super(name);
		this.code = code;
		// If the standard command, set the access according to standard
		PMBus_1_3 standardCommand = PMBus_1_3.get(code.byteValue());
		if (standardCommand != null) {
			this.access = standardCommand.getAccess();
		}
	}

	public APMBusValueSource(String name, UByte code, PMBus_1_3.ACCESS access) {
		super(name);
		this.code = code;
		this.access = access;
	}

	/**
	 * This constructor skips the standard lookup, so access stays READ_WRITE until setAccess is
	 * called.
	 */
	public APMBusValueSource(String name, UByte code, T initialValue) {
		super(name, initialValue);
		this.code = code;
	}

	public UByte getCode() {
		return code;
	}

	public abstract int length();

	public PMBus_1_3.ACCESS getAccess() {
		return access;
	}

	public void setAccess(PMBus_1_3.ACCESS access) {
		this.access = access;
	}

	@Override
	public boolean isReadable() {
		// VARIABLE counts as readable here and as writable in isWritable.
		return access == PMBus_1_3.ACCESS.READ_WRITE || access == PMBus_1_3.ACCESS.READ || access == PMBus_1_3.ACCESS.VARIABLE;
	}

	@Override
	public boolean isWritable() {
		return access == PMBus_1_3.ACCESS.READ_WRITE || access == PMBus_1_3.ACCESS.WRITE || access == PMBus_1_3.ACCESS.VARIABLE;
	}
	
	public int getReadback_delay() {
		return readback_delay;
	}

	public String toString() {
		return String.format("%s %s", code.toString(), getName());
	}
}
