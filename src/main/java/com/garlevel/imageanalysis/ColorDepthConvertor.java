package com.garlevel.imageanalysis;

import com.garlevel.exception.ErrorCodes;
import com.garlevel.exception.JILException;
import com.garlevel.niplj.generic.Generic;
import com.garlevel.niplj.generic.ImageProperties;
import com.garlevel.niplj.generic.NG_BufferedImageOperations;

import java.awt.image.IndexColorModel;

/**
 * Converts images between color depths:
 * 1) 1, 4, 8 (with palette) and 24 Bits/Pixel images to 8 Bits/Pixel gray
 * 2) any of these to black/white (1Bit/Pixel) using a global threshold
 */
public final class ColorDepthConvertor {

	private ColorDepthConvertor() {
		throw new AssertionError("This is a utility class and not meant for instantiation...");
	}

	/**
	 * Converts a 1, 4, 8 or 24 BITS/PIXEL image to 8 BITS/PIXEL gray image
	 *
	 * @param inputBuffer object of Buffered Image to be converted to 8bit gray
	 * @return Buffer Image in  8  bits gray
	 */
	public static NG_BufferedImageOperations convertTo8bitGray(NG_BufferedImageOperations inputBuffer) {
		if (inputBuffer == null) {
			throw new JILException(ErrorCodes.NGIM_ERR_NULL_IMAGE_REFERENCE);
		}

		NG_BufferedImageOperations grey8buffer = new NG_BufferedImageOperations();
		grey8buffer.m_ImageProperties = new ImageProperties();

		int width = inputBuffer.m_ImageProperties.iWidth;
		int height = inputBuffer.m_ImageProperties.iHeight;
		int bitsPerPixel = inputBuffer.BitsPerPixel;

		// An 8 BPP grey input is returned as a copy from Clone(), so callers may modify the result
		// freely; a palette 8 BPP image that is not grey falls through to conversion.
		if (bitsPerPixel == ImageConstants.BIT_DEPTH8 && inputBuffer.isGrey) {
			return inputBuffer.Clone();
		}

		byte[] grey8ImageData = null;

		// Output rows are unpacked to one byte per pixel, so the scan size is always the width,
		// whatever the input's packed scan size was.
		int scanSize = width;
		IndexColorModel graycolormodel = null;

		if (bitsPerPixel == ImageConstants.BIT_DEPTH1) {
			grey8ImageData = convert1To8bitGray(inputBuffer);
			grey8buffer.DataBuffer = grey8ImageData;
		}  // End of 1 BPP

		if (bitsPerPixel == ImageConstants.BIT_DEPTH8) {
			grey8ImageData = convert8ColorTo8bitGray(inputBuffer);
			grey8buffer.DataBuffer = grey8ImageData;
		}

		if (bitsPerPixel == ImageConstants.BIT_DEPTH24) {
			grey8ImageData = convert24to8bitGray(inputBuffer);
			grey8buffer.DataBuffer = grey8ImageData;
		}

		// Bit depths other than 1, 4, 8 and 24 match no branch and leave DataBuffer unset, while
		// every property below is still filled in.
		if (bitsPerPixel == ImageConstants.BIT_DEPTH4) {

			grey8ImageData = convert4To8bitGray(inputBuffer);
			scanSize = width;
			grey8buffer.DataBuffer = grey8ImageData;
		}

		byte[] colorMap8BitGray = GenericTables.getColorMap8BitGray();
		// The map is shared by all three channels, so index i is the grey level given by entry i
		// of the table.
		graycolormodel = new IndexColorModel(ImageConstants.BIT_DEPTH8, 256, colorMap8BitGray, colorMap8BitGray, colorMap8BitGray);

		grey8buffer.NoOfRowsSet = height;
		grey8buffer.m_ImageProperties.iWidth = width;
		grey8buffer.m_ImageProperties.iHeight = height;
		grey8buffer.m_ImageProperties.iScanSize = width;
		grey8buffer.ImageDimension.height = height;
		grey8buffer.ImageDimension.width = width;
		grey8buffer.m_ImageProperties.iXDpi = inputBuffer.m_ImageProperties.iXDpi;
		grey8buffer.m_ImageProperties.iYDpi = inputBuffer.m_ImageProperties.iYDpi;
		grey8buffer.XDPI = inputBuffer.XDPI;
		grey8buffer.YDPI = inputBuffer.YDPI;
		grey8buffer.colormodel = graycolormodel;
		grey8buffer.BitsPerPixel = ImageConstants.BIT_DEPTH8;
		grey8buffer.m_ImageProperties.iImageType = ImageProperties.IMAGETYPE_BYTE_GREY;
		grey8buffer.ScanSize = scanSize;
		grey8buffer.m_ImageProperties.iNoOfColors = 256;
		grey8buffer.m_ImageProperties.ColorModelObj = graycolormodel;
		grey8buffer.isGrey = true;

		// An identity palette: index 0 is 0 and index 255 is 255, the same array being shared by
		// all three channels.
		int[] paletteGrey = new int[256];
		for (int index = 0; index < 256; index++) {
			paletteGrey[index] = index;
		}
		grey8buffer.Palette_Red = paletteGrey;
		grey8buffer.Palette_Blue = paletteGrey;
		grey8buffer.Palette_Green = paletteGrey;

		return grey8buffer;

	}  // End of function to convert any gray scale image to gray  8 BPP image

	/**
	 * Converts an image to a 1 BITS/PIXEL black and white image.
	 * A 1 BPP input is returned as it is.
	 *
	 * @param inputBuffer object of Buffered Image for conversion
	 * @return object of Buffered Image in 1 BPP
	 */
	public static NG_BufferedImageOperations convertAnyToBW(NG_BufferedImageOperations inputBuffer) {
		if (inputBuffer == null) {
			throw new JILException(ErrorCodes.NGIM_ERR_NULL_IMAGE_REFERENCE);
		}
		NG_BufferedImageOperations bwBuffer = new NG_BufferedImageOperations();
		bwBuffer.m_ImageProperties = new ImageProperties();

		int bitsPerPixel = inputBuffer.BitsPerPixel;
		int width = inputBuffer.m_ImageProperties.iWidth;
		int height = inputBuffer.m_ImageProperties.iHeight;

		// A 1 BPP input is returned as the same object and not as a copy, unlike the 8 BPP grey
		// shortcut in convertTo8bitGray.
		if (bitsPerPixel == ImageConstants.BIT_DEPTH1) {
			return inputBuffer;
		}

		// The new buffer created above is discarded and replaced by the grey result, and all
		// properties below are written onto that grey buffer.
		bwBuffer = convertTo8bitGray(inputBuffer); // obtain 8 bits image

		byte[] greyImageData = (byte[]) bwBuffer.DataBuffer;

		int[] histogram = new int[256]; // Build the histogram

		for (int i = 0; i < greyImageData.length; i++) {

			// Masking with 0xFF maps signed bytes to 0..255; a byte of -1 counts as level 255.
			histogram[greyImageData[i] & 0xFF]++;
		}

		int iGlobalThreshold = getThresholdValue(histogram, greyImageData.length);

		int newscansize = (width + 7) / 8;
		byte[] bwImageData = new byte[newscansize * height];

		int srcOffset = 0;
		int dstOffset = 0;
		// Pixels are overwritten in place with 0 or 1, which is valid only because the grey array
		// belongs to the fresh buffer and not to the caller's input.
		for (int i = 0; i < greyImageData.length; i++) {
			// Levels strictly above the threshold become 1 and the threshold level itself becomes
			// 0.
			if ((greyImageData[i] & 0xFF) > iGlobalThreshold) {
				greyImageData[i] = 1;
			} else {
				greyImageData[i] = 0;
			}
		}
		// Each row is padded to whole bytes; for example a width of 10 gives a scan size of (10 +
		// 7) / 8 = 2 bytes.
		for (int row = 0; row < height; row++) {
			Generic.packTo1Bit(greyImageData, srcOffset, width, bwImageData, dstOffset);
			srcOffset += width; //  Be careful, here the value is length and not length*sampleSize
			dstOffset += newscansize;
		}

		byte[] colorMap1Bit = GenericTables.getColorMap1Bit();
		IndexColorModel bwcolormodel = new IndexColorModel(ImageConstants.BIT_DEPTH1, 2, colorMap1Bit, colorMap1Bit, colorMap1Bit);


		int[] tempReds = new int[2];
		int[] tempBlues = new int[2];
		int[] tempGreens = new int[2];
		byte colorIndex;
		// The byte from the color map is read unsigned, so a stored 0xFF is 255 in the int palette.
		for (colorIndex = 0; colorIndex < 2; colorIndex++) {
			tempReds[colorIndex] = colorMap1Bit[colorIndex] & 0xFF;
			tempBlues[colorIndex] = colorMap1Bit[colorIndex] & 0xFF;
			tempGreens[colorIndex] = colorMap1Bit[colorIndex] & 0xFF;
		}

		bwBuffer.NoOfRowsSet = height;
		bwBuffer.m_ImageProperties.iWidth = width;
		bwBuffer.m_ImageProperties.iHeight = height;
		bwBuffer.ImageDimension.height = height;
		bwBuffer.ImageDimension.width = width;
		bwBuffer.m_ImageProperties.iXDpi = inputBuffer.m_ImageProperties.iXDpi;
		bwBuffer.m_ImageProperties.iYDpi = inputBuffer.m_ImageProperties.iYDpi;
		bwBuffer.XDPI = inputBuffer.XDPI;
		bwBuffer.YDPI = inputBuffer.YDPI;
		bwBuffer.Palette_Red = tempReds;
		bwBuffer.Palette_Blue = tempBlues;
		bwBuffer.Palette_Green = tempGreens;
		bwBuffer.colormodel = bwcolormodel;
		bwBuffer.BitsPerPixel = ImageConstants.BIT_DEPTH1;
		bwBuffer.m_ImageProperties.iImageType = ImageProperties.IMAGETYPE_BINARY;
		bwBuffer.m_ImageProperties.ColorModelObj = bwcolormodel;
		bwBuffer.m_ImageProperties.iNoOfColors = 2;
		bwBuffer.ScanSize = newscansize;
		bwBuffer.m_ImageProperties.iScanSize = newscansize;
		bwBuffer.DataBuffer = bwImageData;

		return bwBuffer;
	}    // End of function to convert any gray scale image to BW bits image

	/**
	 * Obtains the threshold value of the image based on Otsu's method
	 *
	 * @param histogram    int array containing the image histogram
	 * @param totallength  number of pixels in the image
	 * @return threshhold value
	 */

	private static int getThresholdValue(int[] histogram, int totallength) {
		// The weighted sum of all levels; for example histogram[0]=2 and histogram[255]=2 give
		// 510.
		float sum = 0;
		int threshold = 0;
		for (int t = 0; t < 256; t++) {
			sum += t * (float) histogram[t];
		}

		float sumB = 0;
		int wB = 0;
		int wF = 0;

		float varMax = 0;
		threshold = 0;

		for (int histIndex = 0; histIndex < 256; histIndex++) {
			wB += histogram[histIndex]; // Weight Background
			// Levels below the first occupied one are skipped, which avoids dividing by zero when
			// computing mB.
			if (wB == 0) { continue; }

			wF = totallength - wB; // Weight Foreground
			// Once every pixel is in the background there is no foreground, so no later level can
			// split the image.
			if (wF == 0) {
				break;
			}

			sumB += histIndex * (float) histogram[histIndex];

			float mB = sumB / wB;            // Mean Background
			float mF = (sum - sumB) / wF;    // Mean Foreground

			// Calculate Between Class Variance
			float varBetween = wB * (float) wF * (mB - mF) * (mB - mF);

			// Check if new maximum found
			if (varBetween > varMax) {
				varMax = varBetween;
				threshold = histIndex;
			}
		}
		return threshold;
	}

	/**
	 * Converts a 1 BPP(Bit per pixel) image to 8 BPP(Bit per pixel) gray
	 *
	 * @param inputBuffer object of Buffered Image for conversion
	 * @return the 8 BPP gray image data
	 */

	private static byte[] convert1To8bitGray(NG_BufferedImageOperations inputBuffer) {

		int width = inputBuffer.m_ImageProperties.iWidth;
		int height = inputBuffer.m_ImageProperties.iHeight;
		byte[] packedInputBuffer = (byte[]) inputBuffer.DataBuffer;
		byte[] grey8ImageData = new byte[width * height];
		int bytesPerRow = (width + 7) / 8;

		// pixels held by the last byte of a row; a full byte when the width is a multiple of 8
		int remainingBits = (width > 0 && width % 8 == 0) ? 8 : width % 8;

		int destinationPos = 0;
		for (int row = 0; row < height; row++) {
			// All bytes of a row except the last expand to 8 pixels each; the last byte is handled
			// separately so its padding bits are never copied.
			for (int columnInByte = 0; columnInByte < bytesPerRow - 1; columnInByte++) {
				System.arraycopy(GenericTables.getGreyValuesforByte(packedInputBuffer[row *
				                                                                      bytesPerRow +
				                                                                      columnInByte]),
				                 0, grey8ImageData, destinationPos, 8);
				destinationPos += 8;
			}
			if (remainingBits != 0) {
				System.arraycopy(GenericTables.getGreyValuesforByte(packedInputBuffer[row * bytesPerRow + bytesPerRow - 1]),
				                 0, grey8ImageData, destinationPos, remainingBits);
				destinationPos += remainingBits;
			}
		}

		return grey8ImageData;
	}

	/**
	 * Converts a 24 BPP (Bit per pixel)  image to 8 BPP (Bit per pixel) gray
	 *
	 * @param inputBuffer object of Buffered Image for conversion
	 * @return the 8 BPP gray image data
	 */

	private static byte[] convert24to8bitGray(NG_BufferedImageOperations inputBuffer) {
		int[] imageData = (int[]) inputBuffer.DataBuffer;
		// One int per pixel is read, with red in bits 16..23, green in 8..15 and blue in 0..7.
		byte[] grey8ImageData = new byte[imageData.length];
		for (int index = 0; index < imageData.length; index++) {
			int red = (imageData[index] >> 16) & 0xFF;
			int green = (imageData[index] >> 8) & 0xFF;
			int blue = (imageData[index]) & 0xFF;

			// Integer luma weights with a sum of 1000; white gives 255000 / 1000 = 255.
			grey8ImageData[index] = (byte) ((red * 299 + green * 587 + blue * 114) / 1000);
		}

		return grey8ImageData;
	}

	/**
	 * Converts a 8 BPP (Bit per pixel) image with palette to 8 bit gray
	 *
	 * @param inputBuffer object of Buffered Image for conversion
	 * @return the 8 BPP gray image data
	 */

	private static byte[] convert8ColorTo8bitGray(NG_BufferedImageOperations inputBuffer) {

		byte[] imageData = (byte[]) inputBuffer.DataBuffer;

		byte[] grey8ImageData = new byte[imageData.length];

		int[] redPallete = inputBuffer.Palette_Red;
		int[] greenPallete = inputBuffer.Palette_Green;
		int[] bluePallete = inputBuffer.Palette_Blue;

		byte[] greyTable = new byte[256];
		// The palette must hold 256 entries, because any byte value may index it.
		for (int index = 0; index < 256; index++) {
			greyTable[index] = (byte) (((redPallete[index] & 0xFF) * 299 + (greenPallete[index] &
			                                                                0xFF) * 587 +
			                            (bluePallete[index] & 0xFF) * 114) / 1000);
		}

		for (int indexInByteArray = 0; indexInByteArray < imageData.length; indexInByteArray++) {
			// Negative bytes are shifted by 256, so a byte of -1 indexes entry 255.
			grey8ImageData[indexInByteArray] = imageData[indexInByteArray] >= 0 ?
			                                   greyTable[imageData[indexInByteArray]] : greyTable[imageData[indexInByteArray] + 256];
		}
		return grey8ImageData;
	}

	/**
	 * Converts a 4 BPP (Bit per pixel) image to 8 bit gray
	 *
	 * @param inputBuffer object of Buffered Image for conversion
	 * @return the 8 BPP gray image data
	 */

	private static byte[] convert4To8bitGray(NG_BufferedImageOperations inputBuffer) {
		boolean change = true;
		int width = inputBuffer.m_ImageProperties.iWidth;
		int height = inputBuffer.m_ImageProperties.iHeight;
		byte[] inputPackedBuffer = (byte[]) inputBuffer.DataBuffer;
		int tempscansize = 0;

		int[] redPallete = inputBuffer.Palette_Red;
		int[] greenPallete = inputBuffer.Palette_Green;
		int[] bluePallete = inputBuffer.Palette_Blue;

		byte[] greyTable = new byte[16];
		for (int index = 0; index < 16; index++) {
			// Unlike the 8 BPP path, palette entries are not masked with 0xFF here, so they are
			// expected to be in 0..255 already.
			greyTable[index] = (byte) ((redPallete[index] * 299 + greenPallete[index] * 587 + bluePallete[index] * 114)
			                           / 1000);
		}

		// Two pixels per byte, rounded up; a width of 5 gives 3 bytes per row.
		if (width % 2 == 0) {
			tempscansize = width / 2;
		} else {
			tempscansize = (width / 2 + 1);
		}

		byte[] grey8ImageData = new byte[width * height];
		for (int row = 0; row < height; row++) {

			// Each row starts on a new byte at the high nibble, since rows are byte aligned.
			change = true;
			int colByteIncrement = 0;
			for (int column = 0; column < width; column++) {
				if (change) {

					// Even columns take the high nibble and odd columns take the low nibble, after
					// which the byte index advances.
					grey8ImageData[row * width + column] = greyTable[(inputPackedBuffer[row * tempscansize + colByteIncrement] &
					                                                  0xF0) >> 4];
					change = false;
				} else {

					grey8ImageData[row * width + column] = greyTable[inputPackedBuffer[row * tempscansize + colByteIncrement] & 0xF];
					change = true;
					colByteIncrement++;
				}
			}
		} // end of row
		return grey8ImageData;
	}

} //End of class ColorDepthConvertor
