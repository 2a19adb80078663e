package com.peldevan.usb.ebb;

import static org.junit.jupiter.api.Assertions.*;

import com.peldevan.usb.smbus.SMBusException;
import com.peldevan.usb.tools.CRC8;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class EBBDeviceTest {

    /** Board stand-in: records each frame and answers with the next canned reply. */
    static class FakeBoard extends EBBDevice {
        final List<byte[]> sent = new ArrayList<>();
        byte[] reply;

        FakeBoard() {
            super(null);
        }

        @Override
        public synchronized byte[] transaction(byte[] outData) {
            sent.add(outData);
            return reply;
        }
    }

    private static byte crc(int... bytes) {
        byte[] b = new byte[bytes.length];
        for (int i = 0; i < bytes.length; i++) b[i] = (byte) bytes[i];
        return CRC8.updateBlock(b, b.length, (byte) 0);
    }

    @Test
    void crc8IsSmbusPec() {
        byte[] check = "123456789".getBytes(StandardCharsets.US_ASCII);
        assertEquals((byte) 0xF4, CRC8.updateBlock(check, check.length, (byte) 0));
        // only the first len bytes count
        assertEquals(CRC8.updateBlock(check, 4, (byte) 0), CRC8.updateBlock("1234".getBytes(), 4, (byte) 0));
    }

    @Test
    void smbusFrames() throws Exception {
        FakeBoard dev = new FakeBoard();
        dev.reply = new byte[]{0x10, 0x00};
        // write word without PEC
        dev.smbus((byte) 0x40, new byte[]{0x21, 0x34, 0x12}, 0, false);
        assertArrayEquals(new byte[]{0x10, 0x40, 3, 0, 0x21, 0x34, 0x12}, dev.sent.get(0));
        // write word with PEC: length counts the CRC over address(w) and payload
        dev.smbus((byte) 0x40, new byte[]{0x21, 0x34, 0x12}, 0, true);
        assertArrayEquals(new byte[]{0x10, 0x40, 4, 0, 0x21, 0x34, 0x12, crc(0x80, 0x21, 0x34, 0x12)}, dev.sent.get(1));

        // read word with PEC: register raised by one, reply PEC checked over addr(w), cmd, addr(r), data
        dev.reply = new byte[]{0x10, 0x00, 0x56, 0x04, crc(0x80, 0x8B, 0x81, 0x56, 0x04)};
        assertArrayEquals(new byte[]{0x56, 0x04}, dev.smbus((byte) 0x40, new byte[]{(byte) 0x8B}, 2, true));
        assertArrayEquals(new byte[]{0x10, 0x40, 1, 3, (byte) 0x8B}, dev.sent.get(2));

        // receive byte with PEC (no command written): CRC over addr(r) and data only
        dev.reply = new byte[]{0x10, 0x00, 0x07, crc(0x81, 0x07)};
        assertArrayEquals(new byte[]{0x07}, dev.smbus((byte) 0x40, new byte[0], 1, true));

        // a wrong PEC is reported as SMBus PEC error (code 6) with its name
        dev.reply = new byte[]{0x10, 0x00, 0x56, 0x04, 0x00};
        SMBusException e = assertThrows(SMBusException.class, () -> dev.smbus((byte) 0x40, new byte[]{(byte) 0x8B}, 2, true));
        assertEquals(6, e.getErrorCode());
        assertTrue(e.getMessage().endsWith("SMBUS_STATUS_PEC_ERROR"), e.getMessage());

        // a bus error status is thrown with its code
        dev.reply = new byte[]{0x10, 0x04};
        assertEquals(4, assertThrows(SMBusException.class, () -> dev.smbus((byte) 0x40, new byte[]{0x01}, 1)).getErrorCode());
    }

    @Test
    void deviceStatusOkWhenBit7Clear() {
        assertTrue(EBBDeviceStatus.isOk((byte) 0x00));
        assertTrue(EBBDeviceStatus.isOk((byte) 0x01));
        assertFalse(EBBDeviceStatus.isOk((byte) 0x80));
        assertFalse(EBBDeviceStatus.isOk((byte) 0xC9));
    }
}
