/*
 * Checks that a parameter fires VALUE_CHANGED only when a requested value differs, that ValBuilder
 * picks the Val type from the Java type, and that event types parse from their short names.
 */
package com.peldevan.params.parameter;

import static org.junit.jupiter.api.Assertions.*;

import com.peldevan.params.exception.ParamException;
import com.peldevan.params.val.DoubleVal;
import com.peldevan.params.val.IntVal;
import com.peldevan.params.val.StringVal;
import com.peldevan.params.val.ValBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

class ParamTest {

  @Test
  void valueChangedFiresOnlyOnARealChange() {
    Param<Integer> p = Param.createParam("vout", 3);
    List<ParamEvent> events = new ArrayList<>();
    p.attach(events::add);

    p.requestValue(3);
    assertTrue(events.isEmpty());
    p.requestValue(4);
    assertEquals(1, events.size());
    assertEquals(ParamEventType.VALUE_CHANGED, events.get(0).type());
  }

  @Test
  void valTypesConversionAndEventNames() {
    assertInstanceOf(IntVal.class, ValBuilder.createVal(1));
    assertInstanceOf(DoubleVal.class, ValBuilder.createVal(1.5));
    assertInstanceOf(StringVal.class, ValBuilder.createVal("a"));
    // An enum becomes a Val holding its constant name; a Long has no Val type and throws
    // ParamException.
    assertEquals("SECONDS", ValBuilder.createVal(TimeUnit.SECONDS).getValue());
    assertThrows(ParamException.class, () -> ValBuilder.createVal(1L));

    Param<Number> p = new Param<>("n", (com.peldevan.params.val.Val) new IntVal(1));
    // The raw cast lets a double reach an IntVal-backed parameter; 2.7 comes back as 2, so the
    // fraction is dropped, not rounded.
    assertEquals(2, p.requestValue(2.7));
    assertTrue(new IntVal(1).compareTo(new IntVal(2)) < 0);

    assertEquals(ParamEventType.VALUE_CHANGED, ParamEventType.parse("value"));
    // parse matches the short name "value", not the constant name.
    assertNull(ParamEventType.parse("VALUE_CHANGED"));
  }
}
