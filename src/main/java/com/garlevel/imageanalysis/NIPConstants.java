/*
 * Holds the bit count of a byte, used when addressing packed pixel data.
 */
package com.garlevel.imageanalysis;

/**
 * Constants of packed pixel data.
 */
final class NIPConstants {
    public static final int BITS_IN_BYTE = 8;

    private NIPConstants() {
        throw new AssertionError("This is a utility class and not meant for instantiation...");
    }
}
