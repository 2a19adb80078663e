/*
 * Checks the reflective Injector on its three targets, fields, properties (setters) and methods,
 * over a small class hierarchy. It covers conversion of string values to the target type and the
 * choice between inherited and overriding setter overloads. Each class records the calls it
 * receives in a list, so the overload chosen becomes visible.
 */
package com.peldevan.core.reflection.beaninject;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

class InjectorTest {

  static class Base {
    private TimeUnit unit;
    private int count;
    final List<String> calls = new ArrayList<>();

    public void setBounds(Number min, Number max) {
      calls.add("number " + min + " " + max);
    }

    protected void add(String... items) {
      calls.add("add " + String.join(",", items));
    }
  }

  /**
   * Adds a Double overload of setBounds next to the inherited Number one, plus a plain int setter.
   */
  static class Doubles extends Base {
    private int interval;

    public void setBounds(Double min, Double max) {
      calls.add("double " + min + " " + max);
    }

    public void setInterval(int interval) {
      this.interval = interval;
    }
  }

  static class Integers extends Base {
    public void setBounds(Integer min, Integer max) {
      calls.add("integer " + min + " " + max);
    }
  }

  @Test
  void injectsFieldsPropertiesAndMethodsAcrossTheHierarchy() {
    Doubles d = new Doubles();

    // private inherited fields, raw YAML scalars converted to the field type
    Injector.field("unit").of(d).with("SECONDS");
    // Private fields declared in Base are found through the subclass, and "12" is converted to
    // int.
    Injector.field("count").of(d).with("12");
    assertEquals(TimeUnit.SECONDS, ((Base) d).unit);
    assertEquals(12, ((Base) d).count);

    Injector.property("interval").of(d).with(500);
    assertEquals(500, d.interval);

    // "min, max" goes to the nearest typed two-argument setter
    Injector.property("bounds", ",").of(d).with("0.3, 1.5");
    Integers i = new Integers();
    // For Integers the Integer overload wins over Base's Number one, as Double does for Doubles.
    Injector.property("bounds", ",").of(i).with("1, 2");
    assertEquals("double 0.3 1.5", d.calls.get(0));
    assertEquals(List.of("integer 1 2"), i.calls);

    // a protected varargs method gets an array whole, or single arguments packed
    Injector.method("add").of(d).with(new String[] {"a", "b"});
    Injector.method("add").of(d).with("c");
    // Entry 0 is the bounds call, so the array and the single string produce entries 1 and 2.
    assertEquals(List.of("add a,b", "add c"), d.calls.subList(1, 3));

    List<Object> seen = new ArrayList<>();
    // The consumer receives the bean itself, once.
    Injector.with(seen::add).bean(d);
    assertEquals(List.of(d), seen);

    assertThrows(InjectionError.class, () -> Injector.field("missing").of(d).with(1));
    // setInterval takes one argument, so two arguments match nothing and raise InjectionError.
    assertThrows(InjectionError.class, () -> Injector.method("setInterval").of(d).with(1, 2));
  }
}
