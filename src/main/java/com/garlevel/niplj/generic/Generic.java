package com.garlevel.niplj.generic;

/**
 * Packing and unpacking of 1 bit per pixel rows, most significant bit first.
 */
public final class Generic {

	private Generic() {
		throw new AssertionError("This is a utility class and not meant for instantiation...");
	}

	/**
	 * Packs pixelCount values of 0 or 1, one a byte, into bits, most significant bit first. Bits of
	 * the last byte past pixelCount are 0.
	 *
	 * @param src one value a pixel
	 * @param srcOffset index of the first value
	 * @param pixelCount number of values to pack
	 * @param dst packed bits
	 * @param dstOffset index of the first packed byte
	 */
	public static void packTo1Bit(byte[] src, int srcOffset, int pixelCount, byte[] dst, int dstOffset) {
		// Each group of 8 writes a whole byte: 10 pixels fill two bytes, the second padded with 6
		// zero bits.
		for (int i = 0; i < pixelCount; i += 8) {
			int packed = 0;
			for (int bit = 0; bit < 8; bit++) {
				// The bounds test pads with 0 and keeps src from being read past pixelCount. Any
				// nonzero value packs as 1.
				packed = packed << 1 | (i + bit < pixelCount && src[srcOffset + i + bit] != 0 ? 1 : 0);
			}
			dst[dstOffset + i / 8] = (byte) packed;
		}
	}

	/**
	 * Expands each of byteCount bytes into 8 values of 0 or 1, most significant bit first.
	 *
	 * @param src packed bits
	 * @param srcOffset index of the first packed byte
	 * @param byteCount number of bytes to expand
	 * @param dst one value a pixel
	 * @param dstOffset index of the first value
	 */
	public static void Unpack_1Bit(byte[] src, int srcOffset, int byteCount, byte[] dst, int dstOffset) {
		// Writes byteCount * 8 values, padding included, so dst must hold them all.
		for (int i = 0; i < byteCount * 8; i++) {
			// >> sign-extends a negative byte, but & 1 keeps only the wanted bit.
			dst[dstOffset + i] = (byte) (src[srcOffset + i / 8] >> (7 - i % 8) & 1);
		}
	}
}
