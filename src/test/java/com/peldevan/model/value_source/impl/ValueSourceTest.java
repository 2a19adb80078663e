/*
 * Checks how PMBus value sources move between DIRTY, CLEAN and ERROR as a container pushes, pulls
 * and commits them, and which events a listener sees. Also checks how a fixed-length block source
 * stores and compares bytes, and which mapping invoker MappingManager picks per source type.
 */
package com.peldevan.model.value_source.impl;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.peldevan.binary.Bin;
import com.peldevan.binary.UByte;
import com.peldevan.model.config.ConfigModel;
import com.peldevan.model.config.mapping.MappingManager;
import com.peldevan.model.value_source.ValueSourceState;
import com.peldevan.model.value_source.events.ValueSourceEventType;
import com.peldevan.model.value_source.impl.pmbus.PMBusBlockProcessVS;
import com.peldevan.model.value_source.impl.pmbus.PMBusBlockVS;
import com.peldevan.model.value_source.impl.pmbus.PMBusByteVS;
import com.peldevan.model.value_source.impl.pmbus.PMBusCommandVS;
import com.peldevan.model.value_source.impl.pmbus.PMBusShortVS;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class ValueSourceTest {

	@Test
	void sourceStateAndContainerRequests() {
		PMBusValueSourceContainer vsc = new PMBusValueSourceContainer(null);
		PMBusShortVS s = new PMBusShortVS("S", UByte.n(0x21));
		PMBusBlockProcessVS onDemand = new PMBusBlockProcessVS("P", UByte.n(0xD0));
		vsc.add(s, onDemand);
		List<String> events = new ArrayList<>();
		// Each event is recorded as name:type, so the whole list can be compared as strings.
		vsc.attach(e -> events.add(e.getValueSourceName() + ":" + e.getEventType()));

		vsc.push(); // new sources are DIRTY; on-demand ones are not pushed
		assertEquals(ValueSourceState.CLEAN, s.getState());
		assertEquals(ValueSourceState.DIRTY, onDemand.getState());
		vsc.push();
		// By this point exactly one event, a VALUE_CHANGED from S, is expected across both pushes
		// and the equal commit; the on-demand source adds none.
		s.commit((short) 0);
		assertEquals(ValueSourceState.CLEAN, s.getState()); // equal commit
		assertEquals(List.of("S:" + ValueSourceEventType.VALUE_CHANGED), events);

		// A different value makes S DIRTY until pull brings it back to CLEAN.
		s.commit(5);
		assertEquals(ValueSourceState.DIRTY, s.getState());
		vsc.pull(); // pull skips on-demand sources
		assertEquals(ValueSourceState.CLEAN, s.getState());
		assertEquals(ValueSourceState.DIRTY, onDemand.getState());

		s.sync(null);
		s.error("again");
		assertEquals(ValueSourceState.ERROR, s.getState());
		assertEquals(3, events.size()); // ERROR notified on entering it only
	}

	@Test
	void blockSourceAndInvokers() {
		// The last argument is the block length; a three-byte value is rejected with
		// IllegalArgumentException.
		PMBusBlockVS block = new PMBusBlockVS("B", UByte.n(0xD1), 2);
		new PMBusValueSourceContainer(null).add(block);
		block.setValue(new byte[] { 1, 2 });
		assertArrayEquals(new byte[] { 1, 2 }, block.value());
		// The value field holds the bytes reversed, while value() returns them in the order given;
		// after sync, setting the same bytes leaves the source CLEAN.
		assertArrayEquals(new byte[] { 2, 1 }, block.value); // kept in wire order
		block.sync();
		block.setValue(new byte[] { 1, 2 });
		assertEquals(ValueSourceState.CLEAN, block.getState());
		assertThrows(IllegalArgumentException.class, () -> block.setValue(new byte[3]));

		MappingManager mm = new MappingManager(new ConfigModel(), new PMBusValueSourceContainer(null));
		Bin bin = new Bin(16);
		// The invoker class follows the source type (short, byte or block), and a command source
		// is rejected with a RuntimeException.
		assertInstanceOf(MappingManager.BinToShortMapInvoker.class, mm.createInvoker("p", bin, new PMBusShortVS("S", UByte.n(0x21))));
		assertInstanceOf(MappingManager.BinToByteMapInvoker.class, mm.createInvoker("p", bin, new PMBusByteVS("Y", UByte.n(0x01))));
		assertInstanceOf(MappingManager.BinToArrayMapInvoker.class, mm.createInvoker("p", bin, block));
		assertThrows(RuntimeException.class, () -> mm.createInvoker("p", bin, new PMBusCommandVS("C", UByte.n(0x03))));
	}
}
