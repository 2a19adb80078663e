/*
 * Checks Bin, a value of fixed bit width that can be mapped onto part of a word, along with the
 * BinaryUtil helpers it uses. The tests cover reading and writing a mapped field, multi-tag maps,
 * clamping and wrapping on set, sign conversions, byte order and equality by value.
 */
package com.peldevan.binary;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;

class BinTest {

  @Test
  void mappedFieldReadsAndWritesItsPartOfAWord() {
    Bin bin = new Bin(8, false);
    // Shift 4 and width 8 give mask 0xFF0. 0x1AB4 masked and shifted down is 0xAB, and writing
    // 0xCD back gives 0x1CD4.
    bin.setMap("speed(4, 8)");
    assertEquals("speed", bin.getName());
    assertEquals(0xFF0, bin.getMask().getMask());

    bin.value(0x1AB4);
    assertEquals(0xAB, bin.value());
    bin.setValue(0xCD);
    assertEquals(0x1CD4, bin.updateMaskedValue(0x1AB4));
    byte[] word = bin.updateTagValue("speed", new byte[] {0x1A, (byte) 0xB4});
    assertEquals(0x1CD4, BinaryUtil.bytesToLong(word));
  }

  @Test
  void multiTagMapTakesAnEntryWithoutTagShift() {
    Bin bin = new Bin(8, false);
    bin.setMap("a(0,4) b(4,4,0)");
    assertEquals(List.of("a", "b"), bin.getTags());
    // Only the low 4 bits of a's field are kept: 0x35 gives 5, and 5 merged into 0x90 gives 0x95.
    bin.updateFromTag("a", 0x35L);
    assertEquals(5, bin.value());
    assertEquals(0x95L, bin.updateTagValue("a", 0x90L));
  }

  @Test
  void rangesConversionsAndByteAccess() {
    Bin signed = new Bin(16, true);
    // Signed values clamp, so 40000 becomes 32767, while unsigned values wrap: 70000 - 65536 =
    // 4464.
    signed.setValue(40000);
    assertEquals(32767, signed.value());
    Bin unsigned = new Bin(16, false);
    unsigned.setValue(70000);
    assertEquals(4464, unsigned.value());

    assertEquals(-1, BinaryUtil.convertBinaryToSigned(0xFF, 8));
    assertEquals(0xFFFFFFFFL, BinaryUtil.convertSignedToBinary(-1, 32));
    // An odd number of hex digits is read as if it had a leading 0, so ABC becomes 0A BC.
    assertArrayEquals(new byte[] {0x0A, (byte) 0xBC}, BinaryUtil.hexStringToByteArray("0xABC"));
    assertEquals(0x123456L, BinaryUtil.bytesToLong(BinaryUtil.longToBytes(0x123456L, 3)));

    Bin bytes = new Bin(16, false);
    bytes.toShortBytesBig(new byte[] {0x12, 0x34});
    assertEquals(0x1234, bytes.value());
    bytes.toShortBytesLittle(new byte[] {0x12, 0x34});
    assertEquals(0x3412, bytes.value());

    Bin negative = new Bin(16, true);
    negative.setValue(-1);
    negative.add(-4);
    assertEquals(-5, negative.value());
    // -1 + -4 = -5, which in 16-bit two's complement is 0xFFFB.
    assertEquals("0xFFFB", negative.toHexString());
    Bin same = new Bin(16, true);
    same.setValue(-5);
    assertEquals(negative, same);
    assertEquals(Set.of(negative), Set.of(same));
  }
}
