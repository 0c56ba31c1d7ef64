package com.garlevel.niplj.generic;

import java.awt.Dimension;
import java.awt.Image;
import java.awt.image.ColorModel;
import java.awt.image.DirectColorModel;
import java.awt.image.ImageConsumer;
import java.awt.image.IndexColorModel;
import java.util.Hashtable;

/**
 * An image held in memory: 1 bit (MSB first, 1 white, 0 black), 4 bits (two pixels a byte, high
 * nibble first), 8 bits (a palette index a byte) or 24 bits (a 0xRRGGBB int a pixel) per pixel,
 * rows of ScanSize bytes or ints. It is filled from an AWT image by {@link #FillInImage}.
 */
public class NG_BufferedImageOperations implements ImageConsumer {

	public ImageProperties m_ImageProperties = new ImageProperties();
	/** The pixels: byte[] for 1, 4 and 8 bits per pixel, int[] for 24. */
	public Object DataBuffer;
	public int BitsPerPixel;
	public Dimension ImageDimension = new Dimension();
	public int NoOfRowsSet;
	/** The number of palette entries: 2, 16 or 256. */
	public int NoOfColors;
	public int ScanSize;
	/**
	 * These are separate from m_ImageProperties.iXDpi and iYDpi. Nothing in this class copies one
	 * to the other.
	 */
	public int XDPI = 96;
	public int YDPI = 96;
	public int[] Palette_Red;
	public int[] Palette_Green;
	public int[] Palette_Blue;
	/** The colour model the pixels are shown with. */
	public ColorModel colormodel;
	/** True for 8 bits per pixel when the palette is the grey ramp. */
	public boolean isGrey;
	public boolean isImageComplete;
	public boolean isPropertiesSet;
	public boolean is_Image15Bit;
	public boolean is_Image16Bit;
	public boolean is_Negate;
	public boolean is_hflip;
	public boolean is_vflip;
	public int m_iRMask;
	public int m_iGMask;
	public int m_iBMask;
	public int RGBMask;

	/** True when a two colour image has its lighter colour first, so its bits are inverted. */
	private boolean invertBits;

	/**
	 * Creates an empty buffer.
	 */
	public NG_BufferedImageOperations() {
	}

	/**
	 * Creates an independent copy of another buffer: pixels, dimension, properties and palettes.
	 *
	 * @param other the buffer to copy
	 */
	public NG_BufferedImageOperations(NG_BufferedImageOperations other) {
		// The copy of the properties still shares ColorModelObj.
		m_ImageProperties = other.m_ImageProperties.copy();
		// An unloaded buffer has a null DataBuffer, and the copy keeps null.
		if (other.DataBuffer instanceof byte[]) {
			DataBuffer = ((byte[]) other.DataBuffer).clone();
		} else if (other.DataBuffer instanceof int[]) {
			DataBuffer = ((int[]) other.DataBuffer).clone();
		}
		BitsPerPixel = other.BitsPerPixel;
		// A new Dimension, so resizing one buffer leaves the other alone.
		ImageDimension = new Dimension(other.ImageDimension);
		NoOfRowsSet = other.NoOfRowsSet;
		NoOfColors = other.NoOfColors;
		ScanSize = other.ScanSize;
		XDPI = other.XDPI;
		YDPI = other.YDPI;
		Palette_Red = other.Palette_Red == null ? null : other.Palette_Red.clone();
		Palette_Green = other.Palette_Green == null ? null : other.Palette_Green.clone();
		Palette_Blue = other.Palette_Blue == null ? null : other.Palette_Blue.clone();
		// The colour model is shared, not copied.
		colormodel = other.colormodel;
		isGrey = other.isGrey;
		isImageComplete = other.isImageComplete;
		isPropertiesSet = other.isPropertiesSet;
		is_Image15Bit = other.is_Image15Bit;
		is_Image16Bit = other.is_Image16Bit;
		is_Negate = other.is_Negate;
		is_hflip = other.is_hflip;
		is_vflip = other.is_vflip;
		m_iRMask = other.m_iRMask;
		m_iGMask = other.m_iGMask;
		m_iBMask = other.m_iBMask;
		RGBMask = other.RGBMask;
	}

	/**
	 * Returns an independent copy of this buffer.
	 *
	 * @return the copy
	 */
	public NG_BufferedImageOperations Clone() {
		return new NG_BufferedImageOperations(this);
	}

	/**
	 * Fills this buffer with the pixels of an image, from the image's producer.
	 *
	 * @param image the image to load
	 * @param waitTillComplete true to wait until the producer has delivered the whole image;
	 *            a producer that delivers at once, as a BufferedImage's does, has finished
	 *            when this method returns either way
	 */
	public void FillInImage(Image image, boolean waitTillComplete) {
		// Cleared so that the wait below is for this load, and so that the first setPixel calls
		// setColorModel again for the new image.
		isImageComplete = false;
		DataBuffer = null;
		// A producer that delivers synchronously, as NG_SimpleImageProducer does, has called
		// imageComplete before this returns.
		image.getSource().startProduction(this);
		if (waitTillComplete) {
			// wait needs this lock. The loop rechecks the flag after spurious wakeups, and
			// imageComplete sets it under the same lock.
			synchronized (this) {
				while (!isImageComplete) {
					try {
						wait();
					} catch (InterruptedException e) {
						// Keeps the interrupt flag and returns with the image perhaps only partly
						// filled.
						Thread.currentThread().interrupt();
						return;
					}
				}
			}
		}
	}

	@Override
	public void setDimensions(int width, int height) {
		// setColorModel sizes DataBuffer from these values, so they must arrive first. With no
		// dimensions yet the buffer is empty.
		ImageDimension = new Dimension(width, height);
		m_ImageProperties.iWidth = width;
		m_ImageProperties.iHeight = height;
	}

	@Override
	public void setProperties(Hashtable<?, ?> props) {
		isPropertiesSet = true;
	}

	/**
	 * Chooses the depth from the colour model: an IndexColorModel of 1 bit gives 1 bit per pixel,
	 * of up to 4 bits gives 4, of up to 8 bits gives 8; any other model gives 24 bits RGB.
	 */
	@Override
	public void setColorModel(ColorModel model) {
		int width = ImageDimension.width;
		int height = ImageDimension.height;
		// A 16-bit IndexColorModel fails this test and takes the 24-bit path.
		if (model instanceof IndexColorModel && model.getPixelSize() <= 8) {
			IndexColorModel icm = (IndexColorModel) model;
			// Pixel sizes of 2 and 3 bits become 4, and 5 to 7 become 8.
			BitsPerPixel = icm.getPixelSize() == 1 ? 1 : icm.getPixelSize() <= 4 ? 4 : 8;
			// The palette always has 2, 16 or 256 entries. Entries past the source map stay 0,
			// which is black.
			NoOfColors = 1 << BitsPerPixel;
			Palette_Red = new int[NoOfColors];
			Palette_Green = new int[NoOfColors];
			Palette_Blue = new int[NoOfColors];
			// Caps the copy at the arrays' length.
			int mapSize = Math.min(icm.getMapSize(), NoOfColors);
			// With a lighter first entry, the palette and every pixel value are swapped, so 0
			// stays black and 1 stays white. A map of {white, black} becomes {black, white}.
			invertBits = BitsPerPixel == 1 && mapSize == 2 && luma(icm, 0) > luma(icm, 1);
			isGrey = BitsPerPixel == 8;
			for (int i = 0; i < mapSize; i++) {
				int entry = invertBits ? 1 - i : i;
				Palette_Red[i] = icm.getRed(entry);
				Palette_Green[i] = icm.getGreen(entry);
				Palette_Blue[i] = icm.getBlue(entry);
			}
			for (int i = 0; i < NoOfColors; i++) {
				// Checks all 256 entries, so any map shorter than 256 leaves entry 255 at 0 and is
				// not the grey ramp.
				isGrey &= Palette_Red[i] == i && Palette_Green[i] == i && Palette_Blue[i] == i;
			}
			byte[] red = new byte[NoOfColors];
			byte[] green = new byte[NoOfColors];
			byte[] blue = new byte[NoOfColors];
			for (int i = 0; i < NoOfColors; i++) {
				// Values 128 to 255 become negative bytes, which IndexColorModel reads as
				// unsigned.
				red[i] = (byte) Palette_Red[i];
				green[i] = (byte) Palette_Green[i];
				blue[i] = (byte) Palette_Blue[i];
			}
			colormodel = new IndexColorModel(BitsPerPixel, NoOfColors, red, green, blue);
			// Rounds up to whole bytes: a width of 10 takes 2 bytes at 1 bit and 5 bytes at 4
			// bits.
			ScanSize = (width * BitsPerPixel + 7) / 8;
			DataBuffer = new byte[ScanSize * height];
			// A 4-bit image is always typed as colour, even with a grey palette.
			m_ImageProperties.iImageType = BitsPerPixel == 1 ? ImageProperties.IMAGETYPE_BINARY
					: BitsPerPixel == 4 ? ImageProperties.IMAGETYPE_4BIT_COLOR
					: isGrey ? ImageProperties.IMAGETYPE_BYTE_GREY : ImageProperties.IMAGETYPE_BYTE_COLOR;
		} else {
			BitsPerPixel = 24;
			NoOfColors = 0;
			Palette_Red = Palette_Green = Palette_Blue = null;
			isGrey = false;
			colormodel = new DirectColorModel(24, 0xFF0000, 0xFF00, 0xFF);
			// At 24 bits, ScanSize counts ints, not bytes.
			ScanSize = width;
			DataBuffer = new int[width * height];
			m_ImageProperties.iImageType = ImageProperties.IMAGETYPE_INT_COLOR;
		}
		m_ImageProperties.iNoOfColors = NoOfColors;
		m_ImageProperties.ColorModelObj = colormodel;
		m_ImageProperties.iScanSize = ScanSize;
	}

	private static int luma(IndexColorModel icm, int index) {
		// The weights sum to 1000, so the result serves only to compare two entries.
		return icm.getRed(index) * 299 + icm.getGreen(index) * 587 + icm.getBlue(index) * 114;
	}

	@Override
	public void setHints(int hintflags) {
	}

	@Override
	public void setPixels(int x, int y, int w, int h, ColorModel model, byte[] pixels, int off, int scansize) {
		for (int row = 0; row < h; row++) {
			for (int col = 0; col < w; col++) {
				// & 0xFF keeps indices above 127 from turning negative.
				setPixel(x + col, y + row, model, pixels[off + row * scansize + col] & 0xFF);
			}
		}
	}

	@Override
	public void setPixels(int x, int y, int w, int h, ColorModel model, int[] pixels, int off, int scansize) {
		for (int row = 0; row < h; row++) {
			for (int col = 0; col < w; col++) {
				setPixel(x + col, y + row, model, pixels[off + row * scansize + col]);
			}
		}
	}

	private void setPixel(int x, int y, ColorModel model, int pixel) {
		// A producer that never calls setColorModel gets the depth of the model sent with the
		// first pixels.
		if (DataBuffer == null) {
			setColorModel(model);
		}
		if (BitsPerPixel == 24) {
			((int[]) DataBuffer)[y * ScanSize + x] = model.getRGB(pixel) & 0xFFFFFF;
			return;
		}
		byte[] data = (byte[]) DataBuffer;
		// At 1 bit, x = 10 lands in byte 1 with shift 5. At 4 bits, x = 3 lands in the low nibble
		// of byte 1.
		int index = y * ScanSize + x * BitsPerPixel / 8;
		int shift = 8 - BitsPerPixel - x * BitsPerPixel % 8;
		// pixel is read as an index in the model that set the depth. With invertBits, 0 and 1
		// swap.
		int value = (invertBits ? 1 - pixel : pixel) & ((1 << BitsPerPixel) - 1);
		// Clears only this pixel's bits before ORing, so the neighbours sharing the byte keep
		// their values.
		data[index] = (byte) (data[index] & ~(((1 << BitsPerPixel) - 1) << shift) | value << shift);
	}

	@Override
	public void imageComplete(int status) {
		// Any status, including an error, counts every row as set and releases FillInImage.
		NoOfRowsSet = ImageDimension.height;
		synchronized (this) {
			isImageComplete = true;
			notifyAll();
		}
	}
}
