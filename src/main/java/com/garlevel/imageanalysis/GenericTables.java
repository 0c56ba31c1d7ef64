package com.garlevel.imageanalysis;

/**
 * Lookups on packed 1-bit pixels, in which a 1 bit is white and bit 7 is the leftmost pixel, and
 * the colour maps of black-and-white and grey images.
 */
final class GenericTables {

    private GenericTables() {
        throw new AssertionError("This is a utility class and not meant for instantiation...");
    }

    /** Black then white. */
    static byte[] getColorMap1Bit() {
        return new byte[] {0, (byte) 255};
    }

    /** The grey ramp: entry i is level i. */
    static byte[] getColorMap8BitGray() {
        byte[] colorMap = new byte[256];
        for (int i = 0; i < 256; i++) {
            colorMap[i] = (byte) i;
        }
        return colorMap;
    }

    /** The number of white (1) bits. */
    static int getWhiteCount(byte b) {
        // & 0xFF keeps a negative byte from counting 24 extra sign bits.
        return Integer.bitCount(b & 0xFF);
    }

    /** Only bit k, counted from the left, set. */
    static byte getWhiteMaskarray(int k) {
        // k runs from 0 to 7. For example, k = 3 gives 0x10.
        return (byte) (0x80 >>> k);
    }

    /** Every bit but bit k, counted from the left, set. */
    static byte getBlackMaskarray(int k) {
        // k = 3 gives 0xEF.
        return (byte) ~(0x80 >>> k);
    }

    /** The first n bits from the left set; 0 keeps the whole byte. */
    static byte getmaskPaddingByte(int n) {
        // % binds before <<, so n = 3 shifts by 5 and gives 0xE0, while n = 0 or 8 shifts by 0 and
        // gives 0xFF.
        return (byte) (0xFF << (8 - n) % 8);
    }

    /** The byte with its bit order reversed. */
    static byte getReverseByte(byte b) {
        // Reversing all 32 bits puts the byte in the top 8, hence >>> 24. For example, 0x01
        // becomes 0x80.
        return (byte) (Integer.reverse(b & 0xFF) >>> 24);
    }

    /** Eight grey levels, 0 for a 0 bit and 255 for a 1 bit. */
    static byte[] getGreyValuesforByte(byte b) {
        byte[] greyValues = new byte[8];
        for (int i = 0; i < 8; i++) {
            greyValues[i] = (byte) ((b & (0x80 >>> i)) == 0 ? 0 : 255);
        }
        return greyValues;
    }
}
