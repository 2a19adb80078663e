/*
 * Holds one configuration register's 16-bit value together with its address, group, description,
 * access level, size and assigned name. Each read of the value prints the register address to
 * standard output before delegating to the base class. Read and write permission come from the
 * access level, where READ_WRITE and READ_WRITE_UPDATE count as both.
 */
package com.peldevan.model.value_source.impl.config;

import com.peldevan.binary.BinarySize;
import com.peldevan.binary.UShort;
import com.peldevan.model.util.enumerations.AccessLevel;
import com.peldevan.model.value_source.impl.AValueSource;

public class RegisterVS extends AValueSource<UShort> {

	private String assignedName;
	private short address;
	private String group;
	private String description;
	private AccessLevel accessLevel;
	private BinarySize size;
	private String nit;

	public RegisterVS(String name, String assignedName, short address, short initValue, String description, String group, AccessLevel accessLevel, BinarySize size, String nit) {
		super(name, UShort.n(initValue));
		this.assignedName = assignedName;
		this.address = address;
		this.description = description;
		this.group = group;
		this.accessLevel = accessLevel;
		this.size = size;
		this.nit = nit;
	}

	public UShort value() {
		// %02X prints at least two hex digits, so address 0x1A logs "1A" and 0x123 logs "123";
		// every call to value() prints one such line.
		System.out.println(String.format("read register (%02X) ", address));
		return super.value();
	}

	public short getAddress() {
		return address;
	}

	public String getDescription() {
		return description;
	}

	public String getGroup() {
		return group;
	}

	public AccessLevel getAccessLevel() {
		return accessLevel;
	}

	public BinarySize getSize() {
		return size;
	}

	public String getAssignedName() {
		return assignedName;
	}

	public String getNit() {
		return nit;
	}

	@Override
	public String toString() {
		// Only the name is shown, not the assigned name or the address.
		return getName();
	}

	public boolean canRead() {
		return accessLevel == AccessLevel.READ || accessLevel == AccessLevel.READ_WRITE || accessLevel == AccessLevel.READ_WRITE_UPDATE;
	}

	public boolean canWrite() {
		return accessLevel == AccessLevel.WRITE || accessLevel == AccessLevel.READ_WRITE || accessLevel == AccessLevel.READ_WRITE_UPDATE;
	}
	
	public String getAddressAsString(){
		// Formatter treats a negative short as unsigned 16-bit, so an address stored as -32768
		// prints as 0x8000.
		return String.format("0x%04X", getAddress());
	}
}
