/*
 * Shared integer constants for this package: two polarity flags, bit depths in bits per pixel and
 * a default dpi; autoDetectOrientation compares BIT_DEPTH1 with an image's BitsPerPixel.
 */
package com.garlevel.imageanalysis;

final class ImageConstants {
    public static final int WHITE_IS_ZERO = 0;
    public static final int BLACK_IS_ZERO = 1;
    public static final int BIT_DEPTH1 = 1;
    public static final int BIT_DEPTH4 = 4;
    public static final int BIT_DEPTH8 = 8;
    public static final int BIT_DEPTH16 = 16;
    public static final int BIT_DEPTH24 = 24;
    public static final int BIT_DEPTH32 = 32;
    public static final int DEFAULT_DPI = 96;

    private ImageConstants() {
        throw new AssertionError("This is a utility class and not meant for instantiation...");
    }

}
