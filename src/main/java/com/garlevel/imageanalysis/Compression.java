package com.garlevel.imageanalysis;

/**
 * This enum represents the compression type
 *
 */

enum Compression {
    /**
     * The constants map to integer codes; the last one is 32773, not the next ordinal, so callers
     * must use type() rather than ordinal().
     */
    UNKNOWN_COMPRESSION(0), NO_COMPRESSION(1), HUFFMAN(2), G3(3), G4(4), LZW(5), JPEG(6),JPEG7(7),PACK_BITS(32773);

    /** This field holds the integer value of the compression type */
    private final int compressionType;

    /**
     * Package private constructor to create a Compression enumeration
     *
     * @param type integer value of compression
     */
    Compression(int type) {
        this.compressionType = type;
    }

    /**
     * This function returns the integer value of the Compression enumeration
     *
     * @return Returns the Compression Enumerator value as an integer
     */
    public int type() {
        return compressionType;
    }
}
