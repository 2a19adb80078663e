/*
 * Checks three construction rules: build-attribute suffixes chosen by build name, "$Name(args)"
 * tokens split into a type and an argument list, and reflective construction that picks the
 * constructor whose parameter types the string arguments convert to.
 */
package com.peldevan.core.config.constructor;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

class ConstructorRulesTest {

  public static class Pair {
    final int number;
    final String text;

    public Pair(String text) {
      this(0, text);
    }

    public Pair(int number, String text) {
      this.number = number;
      this.text = text;
    }
  }

  @Test
  void buildAttributesAndConstructorTokens() throws Exception {
    GlobalResolver resolver = new GlobalResolver();
    // The suffix TEST matches build "test" and yields "url"; any other build gives null; a value
    // without @ passes through unchanged.
    assertEquals("url", resolver.resolveBuildAttribute("url@TEST", "test"));
    assertNull(resolver.resolveBuildAttribute("url@TEST", "prod"));
    assertEquals("a", resolver.resolveBuildAttribute("a", "prod"));

    List<String> seen = new ArrayList<>();
    IConstructor<String> recorder = new IConstructor<>() {
      public Class<String> type() {
        return String.class;
      }

      public String newInstance(String type, String... attr) {
        seen.add(type + Arrays.toString(attr));
        return type;
      }
    };
    recorder.newInstanceToken("$Foo(1, x)");
    // A token without parentheses gives an empty argument list.
    recorder.newInstanceToken("$Bar");
    assertEquals(List.of("Foo[1, x]", "Bar[]"), seen);

    // "7" converts to int, so the two-argument constructor is chosen.
    Pair pair = IConstructor.constructor(Pair.class, "7", "seven");
    assertEquals(7, pair.number);
    assertEquals("seven", pair.text);
    // "x" is not an int and no other constructor takes two arguments, so construction fails with
    // IllegalStateException.
    assertThrows(IllegalStateException.class, () -> IConstructor.constructor(Pair.class, "x", "y"));
  }
}
