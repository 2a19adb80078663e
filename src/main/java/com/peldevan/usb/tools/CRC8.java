package com.peldevan.usb.tools;

/**
 * CRC-8 of the SMBus packet error code: polynomial 0x07, initial value 0, most significant bit
 * first, no reflection and no final XOR.
 */
public class CRC8 {

	private static final int POLYNOMIAL = 0x07;

	/**
	 * Adds one byte to the running CRC.
	 * 
	 * @param data
	 *            next byte
	 * @param crc
	 *            CRC so far (0 to start)
	 * @return updated CRC
	 */
	public static byte update(byte data, byte crc) {
		int c = (crc ^ data) & 0xFF;
		for (int i = 0; i < 8; i++) {
			c = (c & 0x80) != 0 ? ((c << 1) ^ POLYNOMIAL) & 0xFF : (c << 1) & 0xFF;
		}
		return (byte) c;
	}

	/**
	 * Adds the first len bytes of data to the running CRC.
	 */
	public static byte updateBlock(byte[] data, int len, byte crc) {
		for (int i = 0; i < len; i++) {
			crc = update(data[i], crc);
		}
		return crc;
	}
}
