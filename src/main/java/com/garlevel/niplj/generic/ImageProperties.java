package com.garlevel.niplj.generic;

import java.awt.image.ColorModel;

/**
 * The properties of an image held in a {@link NG_BufferedImageOperations} buffer.
 */
public class ImageProperties implements Cloneable {

	/** Image type of a 1 bit per pixel image. */
	public static final int IMAGETYPE_BINARY = 1;
	/** Image type of a 4 bits per pixel image with a grey palette. */
	public static final int IMAGETYPE_4BIT_GREY = 2;
	/** Image type of a 4 bits per pixel image with a colour palette. */
	public static final int IMAGETYPE_4BIT_COLOR = 3;
	/** Image type of an 8 bits per pixel image with the grey ramp as palette. */
	public static final int IMAGETYPE_BYTE_GREY = 4;
	/** Image type of an 8 bits per pixel image with a colour palette. */
	public static final int IMAGETYPE_BYTE_COLOR = 5;
	/** Image type of a 24 bits per pixel image, one RGB int per pixel. */
	public static final int IMAGETYPE_INT_COLOR = 6;

	/** Photometric interpretation of the loaded pages. */
	public static int PhotometricInterpretation;

	public int iWidth;
	public int iHeight;
	public int iScanSize;
	public int iImageType;
	public int iNoOfColors;
	public ColorModel ColorModelObj;
	/**
	 * FillInImage never sets these, so a loaded image keeps 96 unless the caller assigns the
	 * scan's dpi.
	 */
	public int iXDpi = 96;
	public int iYDpi = 96;
	/** Compression of the source, compared with the codes of Compression; 0 is none known. */
	public int iCompression;
	public String sFormat;

	/**
	 * clone is shallow: the ints are copied, while ColorModelObj and sFormat are shared with the
	 * copy.
	 */
	ImageProperties copy() {
		try {
			return (ImageProperties) clone();
		} catch (CloneNotSupportedException e) {
			// Cannot happen, as the class implements Cloneable.
			throw new AssertionError(e);
		}
	}
}
