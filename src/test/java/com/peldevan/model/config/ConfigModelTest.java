/*
 * Exercises the configuration model with a small double parameter subclass that counts handler
 * calls and logs validations into a shared static list. The tests cover relation chains between
 * parameters, ordering and rollback in addParam, and parsing of relation and event names. They
 * also cover value-list parameters, bounds and rounding, and text round-trips under a comma
 * locale.
 */
package com.peldevan.model.config;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.peldevan.model.config.annotations.P;
import com.peldevan.model.config.annotations.RHandler;
import com.peldevan.model.config.annotations.RValue;
import com.peldevan.model.config.events.ParamEvent;
import com.peldevan.model.config.events.ParamEventRecord;
import com.peldevan.model.config.exceptions.ConfigModelException;
import com.peldevan.model.config.exceptions.ConfigModelRuntimeException;
import com.peldevan.model.config.params.DoubleParam;
import com.peldevan.model.config.params.ValueListParam;
import com.peldevan.model.config.relations.RelationDescriber;
import com.peldevan.model.config.relations.RelationType;
import com.peldevan.model.util.NumberUtil;
import com.peldevan.model.util.ValueBounds;
import com.peldevan.model.valueConverters.impl.DoubleVC;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.jupiter.api.Test;

class ConfigModelTest {

	/**
	 * Shared by every Param instance and every test; relationChain clears it before the steps it
	 * checks.
	 */
	static List<String> validated = new ArrayList<>();

	/** Counts its HANDLER calls and logs its validations. */
	static class Param extends DoubleParam {
		int handled;
		Runnable onHandle = () -> {};

		/**
		 * Uses the double16 converter so values have a binary to write. A relation is registered
		 * only when related names are given, so a null type with no names is allowed.
		 */
		Param(String name, RelationType type, String... related) {
			this.name = name;
			setValueConverter(DoubleVC.double16());
			if (related.length > 0) {
				addRelationDescriber(type, related);
			}
		}

		/**
		 * Called by the model for HANDLER relations; onHandle lets a test act from inside the
		 * handler.
		 */
		@RHandler
		void handle() {
			handled++;
			onHandle.run();
		}

		@Override
		protected void validate() {
			validated.add(name);
			super.validate();
		}
	}

	/** Its value is twice that of "a". */
	static class Twice extends Param {
		Twice() {
			super("b", RelationType.VALUE, "a");
		}

		@RValue
		Double twice(@P(param = "a") Double a) {
			return a * 2;
		}
	}

	@Test
	void relationChain() throws Exception {
		ConfigModel cm = new ConfigModel();
		Param a = new Param("a", RelationType.HANDLER, "b");
		Param c = new Param("c", RelationType.HANDLER, "a", "b");
		Twice b = new Twice();
		// The parameters are added out of order. The counters and log are reset afterwards, so
		// only the request below is measured.
		cm.addParam(c, b, a);
		a.handled = c.handled = 0;
		validated.clear();

		a.requestValue(3.0);
		assertEquals(6.0, b.value());
		assertEquals(0, a.handled); // a -> b -> a: the call back into a is skipped
		assertEquals(1, c.handled); // once per chain, though a and b both changed
		assertEquals(3, validated.size()); // once each, in first-touched order
		// The relation history lists the same names, in the same order, as the validations.
		assertEquals(cm.relations.getHistory(), validated);
		assertEquals("a", validated.get(0));

		// a change found while validating, with relations off, is a post adjustment
		List<String> records = new ArrayList<>();
		cm.attachParamListener(r -> records.add(r.toString()));
		// During c's handler, a's binary is written directly to 7, a change the model only finds
		// while validating.
		c.onHandle = () -> a.getValueConverter().binaries()[0].setValue(7);
		a.requestValue(4.0);
		assertEquals(7.0, a.value());
		// That change counts as one cycling error, and a's value follows the binary to 7.0.
		assertEquals(1, cm.relations.getCyclingErrorCounter());
		assertTrue(records.stream().anyMatch(r -> r.startsWith("Post_adjust > a: Value")), records.toString());
	}

	@Test
	void addParamSortsRejectsAndRollsBack() throws Exception {
		ConfigModel cm = new ConfigModel();
		Param a = new Param("a", null);
		// b recalculates from a, so a is placed first even though b is passed first.
		cm.addParam(new Param("b", RelationType.RECALC_VALUE, "a"), a);
		assertEquals(List.of("a", "b"), cm.getParameters().stream().map(IConfigParameter::getName).toList());

		// x and y recalculate from each other, a cycle the model refuses with a runtime exception.
		assertThrows(ConfigModelRuntimeException.class, () -> new ConfigModel().addParam(
				new Param("x", RelationType.RECALC_VALUE, "y"), new Param("y", RelationType.RECALC_BIN, "x")));

		// a duplicate name keeps the original and rolls the batch back
		assertThrows(ConfigModelException.class, () -> cm.addParam(new Param("x", null), new Param("a", null)));
		assertSame(a, cm.getParam("a"));
		assertNull(cm.getParam("x"));

		// a failed relation registration rolls back and leaves relations on
		assertThrows(ConfigModelException.class, () -> cm.addParam(new Param("z", RelationType.RECALC_VALUE, "none")));
		assertNull(cm.getParam("z"));
		assertTrue(cm.relations.isRelationsOn());
	}

	@Test
	void relationDescriptions() {
		// The text splits at colons into a parameter name and the event names after it.
		var e = RelationDescriber.decodeRelation("a:Value:Bounds");
		assertEquals("a", e.getKey());
		assertArrayEquals(new String[] { "Value", "Bounds" }, e.getValue());
		assertEquals(ParamEvent.VALUE_CHANGED, ParamEvent.parse("value"));
		// Parsing accepts value but not the enum constant's name; RelationType.parse likewise
		// accepts recalc_bin but not the longer label.
		assertNull(ParamEvent.parse("VALUE_CHANGED"));
		assertEquals(RelationType.RECALC_BIN, RelationType.parse("recalc_bin"));
		assertNull(RelationType.parse("Recalc_value(keep binary)"));
	}

	@Test
	void valueListParam() {
		ValueListParam p = new ValueListParam() {
			{
				addValueDescriptionList(new ValueDescription(0.0, "Off"), new ValueDescription(1.0, "Low"),
						new ValueDescription(2.0, "High"));
				// The third entry, 2.0 High, is disabled.
				valueList.get(2).isEnabled = false;
			}
		};
		p.requestValue(1.0);
		assertEquals(1.0, p.requestValue(5.0)); // unknown: kept
		assertEquals(1.0, p.requestValue(2.0)); // disabled: kept
		assertEquals(IConfigParameter.ParamState.OK, p.getState());
		// Writes 5 into the binary directly, bypassing the checks that requestValue applies.
		p.getValueConverter().binaries()[0].setValue(5);
		p.readFromBinary(); // unknown value read: first entry, in error
		assertEquals(0.0, p.value());
		assertEquals(IConfigParameter.ParamState.ERROR, p.getState());
		assertEquals(1.0, p.fromString("Low"));
		// Descriptions are matched case-sensitively.
		assertThrows(NumberFormatException.class, () -> p.fromString("low"));
	}

	@Test
	void boundsAndRounding() {
		ValueBounds<Double> open = new ValueBounds<>();
		// Open bounds pass 9.0 unchanged; an upper bound of 1.0 clamps 9.0 to 1.0.
		assertEquals(9.0, open.adjust(9.0));
		assertTrue(open.isEqual(new ValueBounds<>()));
		assertEquals(false, open.isEqual(new ValueBounds<>(null, 1.0)));
		assertEquals(1.0, new ValueBounds<>(null, 1.0).adjust(9.0));
		assertEquals(1.23, NumberUtil.round(1.2345, 2));

		DoubleParam p = new DoubleParam();
		// With no bounds set, the minimum comes from the unsigned converter, 0.0; after setBounds
		// the logical limit is returned, even -1.0, which lies below that.
		p.setValueConverter(DoubleVC.udouble8());
		assertEquals(0.0, p.getMin()); // physical
		p.setBounds(-1.0, 100.0);
		assertEquals(-1.0, p.getMin()); // logical first
		assertEquals(100.0, p.getMax());
	}

	@Test
	void doubleTextReadsBackInACommaLocale() {
		// The default locale is global, so it is restored in finally for the other tests.
		Locale saved = Locale.getDefault();
		Locale.setDefault(Locale.GERMANY);
		try {
			DoubleParam p = new DoubleParam();
			// The text from toString must read back through fromString while the default locale
			// uses a decimal comma.
			assertEquals(1.25, p.fromString(p.toString(1.25)));
		} finally {
			Locale.setDefault(saved);
		}
	}
}
