/*
 * Builds a PMBus value-source container and a configuration or monitor model from device.yaml
 * through the program's constructor, then checks the model end to end. The tests cover parameter
 * types and converters, how requested values reach binaries and value sources under each mapping
 * policy, stepping, and recalculation when a related register changes. They also cover saving and
 * loading parameter and register files, hex export, and monitor polling over a virtual socket's
 * RAM. Each test calls build or its own constructor first, which replaces the shared vsc and cm
 * fields.
 */
package com.peldevan.model.factory;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.peldevan.core.config.constructor.Constructor;
import com.peldevan.core.reflection.beaninject.Injector;
import com.peldevan.core.scope.AppScope;
import com.peldevan.io.protocols.pmbus.IPMBusSocket;
import com.peldevan.io.protocols.pmbus.PMBusRecord;
import com.peldevan.io.protocols.pmbus.PMBusRequest;
import com.peldevan.io.virtual.VirtualPMBusSocket;
import com.peldevan.model.config.ConfigModel;
import com.peldevan.model.config.ConfigModel.VALUE_SOURCE_POLICY;
import com.peldevan.model.config.MonitorModel;
import com.peldevan.model.config.params.BooleanParam;
import com.peldevan.model.config.params.DoubleParam;
import com.peldevan.model.config.params.IntegerParam;
import com.peldevan.model.config.params.StatusParam;
import com.peldevan.model.config.params.ValueListParam;
import com.peldevan.model.util.ConfigUtil;
import com.peldevan.model.util.ValueBounds;
import com.peldevan.model.value_source.ValueSourceState;
import com.peldevan.model.value_source.impl.PMBusValueSourceContainer;
import com.peldevan.model.value_source.impl.pmbus.PMBusShortVS;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * The model's jobs, on device.yaml through the program's own YAML path.
 */
class ModelYamlTest {

	/**
	 * Read once from device.yaml beside this class; a missing or unreadable resource makes class
	 * initialization fail with IllegalStateException.
	 */
	static final String YAML;
	static {
		try (var in = ModelYamlTest.class.getResourceAsStream("device.yaml")) {
			YAML = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	PMBusValueSourceContainer vsc;
	ConfigModel cm;

	/**
	 * The default builder plus a value-source container constructor whose socket provider returns
	 * the given socket, which is null when building without a device.
	 */
	Constructor constructor(IPMBusSocket socket) {
		return ModelConstructorHelper.createDefaultBuilder()
				.addConstructor(new ValueSourceContainerConstructor().socketProvider(() -> socket)).build();
	}

	/** Container and config model wired as the device resolver does, without a socket. */
	ConfigModel build() throws Exception {
		Constructor c = constructor(null);
		vsc = c.construct(YAML, PMBusValueSourceContainer.class, "pmbus");
		cm = c.construct(YAML, ConfigModel.class, "pmbus");
		// Wires the model to the container; every source check below depends on it.
		cm.setValueSourceContainer(vsc);
		return cm;
	}

	/**
	 * Used for VOUT_COMMAND and MFR_DIRECT, whose sources are compared as short values.
	 */
	PMBusShortVS shortVS(String name) {
		return (PMBusShortVS) vsc.getValueSource(name);
	}

	@Test
	void buildsModelWithEachParameterType() throws Exception {
		build();
		DoubleParam vout = cm.getParam(DoubleParam.class, "vout.command");
		// Bounds come from the file; step 0.0 goes with increments of one LSB, as
		// incrementsByLsbOrStep shows.
		assertEquals(new ValueBounds<>(0.3, 1.5), vout.getBounds());
		assertEquals(0.0, vout.getStep());
		assertEquals("ULINEAR16(-9)", vout.getValueConverter().getDescription());
		assertEquals("VOUT_COMMAND", vout.getValueConverter().binaries()[0].getName());
		assertInstanceOf(IntegerParam.class, cm.getParam("vout.mode"));
		assertInstanceOf(BooleanParam.class, cm.getParam("operation.onoff"));
		assertEquals(3, cm.getParam(ValueListParam.class, "operation.margin").getValueDescriptionList().size());
		// DIRECT with m=2, b=0, R=1 is the PMBus direct format, checked with a value in the next
		// test.
		assertEquals("DIRECT m=2.0 b=0.0 R=1.0", cm.getParam("mfr.direct").getValueConverter().getDescription());
		// The container holds 8 value sources.
		assertEquals(8, vsc.size());
	}

	@Test
	void requestedValueReachesBinaryAndSourceUnderPolicy() throws Exception {
		build();
		DoubleParam vout = cm.getParam(DoubleParam.class, "vout.command");
		// ULINEAR16 with exponent -9 stores value times 2^9, so 1.0 becomes 512 in both the binary
		// and the VOUT_COMMAND source, which is CLEAN under the default policy.
		assertEquals(1.0, vout.requestValue(1.0));
		assertEquals(512, vout.getValueConverter().binaries()[0].value());
		assertEquals((short) 512, shortVS("VOUT_COMMAND").value());
		assertEquals(ValueSourceState.CLEAN, shortVS("VOUT_COMMAND").getState());
		// 2.0 is above the upper bound 1.5, so 1.5 is returned.
		assertEquals(1.5, vout.requestValue(2.0)); // logical limits
		// two parameters share OPERATION, each in its own field
		cm.getParam(BooleanParam.class, "operation.onoff").requestValue(true);
		cm.getParam(ValueListParam.class, "operation.margin").requestValue(2.0);
		// 0xA0 is the single OPERATION byte after both parameters set their fields.
		assertEquals((byte) 0xA0, vsc.getValueSource("OPERATION").value());
		cm.getParam(DoubleParam.class, "mfr.direct").requestValue(3.0);
		// Direct format: (2 × 3.0 + 0) × 10^1 = 60.
		assertEquals((short) 60, shortVS("MFR_DIRECT").value());

		cm.setMappingPolicy(VALUE_SOURCE_POLICY.ON_DEMAND);
		vout.requestValue(1.2);
		// Under ON_DEMAND the source gets 1.2 × 512 = 614.4, kept as 614, but stays DIRTY until
		// pushToSource.
		assertEquals((short) 614, shortVS("VOUT_COMMAND").value());
		assertEquals(ValueSourceState.DIRTY, shortVS("VOUT_COMMAND").getState());
		cm.pushToSource();
		assertEquals(ValueSourceState.CLEAN, shortVS("VOUT_COMMAND").getState());

		cm.setMappingPolicy(VALUE_SOURCE_POLICY.ON_TRANSACTION);
		vout.requestValue(0.5);
		// Under ON_TRANSACTION, 0.5 × 512 = 256 and the source is CLEAN at once.
		assertEquals((short) 256, shortVS("VOUT_COMMAND").value());
		assertEquals(ValueSourceState.CLEAN, shortVS("VOUT_COMMAND").getState());
	}

	@Test
	void incrementsByLsbOrStep() throws Exception {
		build();
		DoubleParam vout = cm.getParam(DoubleParam.class, "vout.command");
		vout.requestValue(1.0);
		vout.increment(); // one LSB is 2^-9
		assertEquals(513, vout.getValueConverter().binaries()[0].value());
		// 513 / 512 is 1.00195…, reported as 1.002.
		assertEquals(1.002, vout.value());
		vout.decrement();
		assertEquals(512, vout.getValueConverter().binaries()[0].value());
		DoubleParam freq = cm.getParam(DoubleParam.class, "frequency");
		freq.requestValue(300.0);
		// frequency has a step, so an increment moves 300.0 to 350.0 and returns the new value.
		assertEquals(350.0, freq.increment());
		assertEquals(350.0, freq.value());
	}

	@Test
	void recalcBinRewritesSubscriberBinaryWhenPublisherChanges() throws Exception {
		build();
		cm.getParam(DoubleParam.class, "vout.command").requestValue(1.0);
		shortVS("VOUT_COMMAND").commit(0x0300); // source changed behind the parameter
		cm.getParam(IntegerParam.class, "vout.mode").requestValue(0x17);
		assertEquals((byte) 0x17, vsc.getValueSource("VOUT_MODE").value());
		// Changing VOUT_MODE to 0x17 makes the model rewrite VOUT_COMMAND from the parameter's
		// value 1.0, so the committed 0x0300 is replaced by 512.
		assertEquals((short) 512, shortVS("VOUT_COMMAND").value());
		assertEquals(1.0, cm.getParam("vout.command").value());
	}

	@Test
	void savesAndLoadsParameterFile() throws Exception {
		AppScope.initAppInfo();
		// Sets the application version to 1.2.3 so the saved header is predictable.
		Injector.field("rawVersion").of(AppScope.appInfo()).with("1.2.3");
		build();
		cm.getParam(DoubleParam.class, "vout.command").requestValue(1.25);
		cm.getParam(BooleanParam.class, "operation.onoff").requestValue(true);
		cm.getParam(ValueListParam.class, "operation.margin").requestValue(1.0);
		String file = ConfigUtil.saveConfigToString(cm);
		assertTrue(file.startsWith("Info:\r\n  App_version: 1.2.3\r\n"), file);
		// The saved file uses CRLF line ends and four decimals for the value.
		assertTrue(file.contains("  - vout.command: '1.2500'\r\n"), file);

		// build replaces vsc and cm, so the load and the OPERATION check below act on a fresh
		// container and model.
		ConfigModel loaded = build();
		ConfigUtil.loadConfigFromString(loaded, file);
		assertEquals(1.25, loaded.getParam("vout.command").value());
		assertEquals(true, loaded.getParam("operation.onoff").value());
		assertEquals(1.0, loaded.getParam("operation.margin").value());
		// With margin 1.0 instead of 2.0, the OPERATION byte is 0x90 rather than 0xA0.
		assertEquals((byte) 0x90, vsc.getValueSource("OPERATION").value());
	}

	@Test
	void loadsRegisterFileWithHighValues() throws Exception {
		build();
		// VOUT_COMMAND gets 0xFFFF, the highest 16-bit value, which the parameter reads as 65535 /
		// 512 ≈ 127.998, beyond its 1.5 bound; OPERATION 0x80 reads as on/off true.
		ConfigUtil.loadConfigFromString(cm, "Sources:\r\n  - VOUT_COMMAND: 0xFFFF\r\n  - OPERATION: 0x80\r\n", true);
		assertEquals((short) 0xFFFF, shortVS("VOUT_COMMAND").value());
		assertEquals(65535 / 512.0, (double) cm.getParam(DoubleParam.class, "vout.command").value(), 1e-4);
		assertEquals(true, cm.getParam("operation.onoff").value());
	}

	@Test
	void exportsRegisterHex() throws Exception {
		build();
		shortVS("VOUT_COMMAND").commit(0x1234);
		String hex = ConfigUtil.exportVSContainerToString(vsc);
		// Each register is one line of command then data bytes, low byte first: 0x1234 under
		// command 0x21 becomes 21 34 12.
		assertTrue(hex.contains("\r\n21 34 12\r\n"), hex);
		assertTrue(hex.endsWith("02 00\r\n01 00\r\n"), hex); // page commands last
	}

	@Test
	void monitorRequestPollsListedSources() throws Exception {
		List<Byte> polled = new ArrayList<>();
		// the virtual device's RAM, answering without a master
		VirtualPMBusSocket socket = new VirtualPMBusSocket(0x10, null) {
			@Override
			public PMBusRecord execute(byte[] txData, int rxLength, String callerId) {
				// Records each polled command byte, then answers from the socket's own RAM through
				// rawExe.
				polled.add(txData[0]);
				return rawExe(PMBusRequest.build(getAddress()).txData(txData).rxLength(rxLength).callerID(callerId));
			}
		};
		// RAM words hold the bytes in wire order, low byte first
		socket.getRam().setValue((byte) 0x8B, Short.reverseBytes((short) 640) & 0xFFFF);
		socket.getRam().setValue((byte) 0x79, Short.reverseBytes((short) 0x41) & 0xFFFF);
		// This builder's provider returns the RAM-backed socket, so the monitor polls the bytes
		// set above.
		Constructor c = constructor(socket);
		vsc = c.construct(YAML, PMBusValueSourceContainer.class, "pmbus");
		MonitorModel monitor = c.construct(YAML, MonitorModel.class, "pmbus");
		monitor.setValueSourceContainer(vsc);
		// The interval of 500 is read from device.yaml.
		assertEquals(500, monitor.getInterval());

		monitor.doMonitor();
		// 640 / 512 = 1.25 for read.vout; status.word reads 0x41, and 0x79 is polled before 0x8B.
		assertEquals(1.25, monitor.getParam("read.vout").value());
		assertEquals(0x41, monitor.getParam(StatusParam.class, "status.word").value());
		assertEquals(List.of((byte) 0x79, (byte) 0x8B), polled);
	}
}
