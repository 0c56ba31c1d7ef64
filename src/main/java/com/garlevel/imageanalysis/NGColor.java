package com.garlevel.imageanalysis;

/**
 * NGColor class to hold the colour constants.
 * 
 */
class NGColor {
    /**
     * -1 has every bit set, so as a packed int it is white; BINARY_WHITE is the value 1 used for
     * one-bit images.
     */
    public static final int WHITE = -1;
    public static final int BLACK = 0;
    public static final int BINARY_WHITE = 1;
    private NGColor()
    {
        throw new AssertionError("This is a utility class and not meant for instantiation...");
    }
}
