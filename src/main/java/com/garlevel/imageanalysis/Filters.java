package com.garlevel.imageanalysis;

import com.garlevel.exception.ErrorCodes;
import com.garlevel.exception.JILException;
import com.garlevel.niplj.generic.Generic;
import com.garlevel.niplj.generic.NG_BufferedImageOperations;

import java.util.Arrays;

/**
 * This class contains the image filter function(s).
 */
public final class Filters
{
	/**
	 * Throwing here also blocks instantiation through reflection, not only through ordinary calls.
	 */
	private Filters() {
		throw new AssertionError("This is a utility class and not meant for instantiation...");
	}

	// Filter options
	public static final int DEFAULT_OPTION 	= 0;
	/**
	 * With this option only black pixels (value 0 in the unpacked data) are recomputed, and white
	 * pixels are written out as 1.
	 */
	public static final int WHITE_UNAFFECTED = 1;
	/**
	 * With this option only white pixels are recomputed, and black pixels are copied unchanged.
	 */
	public static final int BLACK_UNAFFECTED = 2;

	/**
	 * A 3x3 window. Any size below 5 goes to the sorting path for 8 bit images.
	 */
	public static final int DEFAULT_FILTERSIZE = 3;

	/**
	 * Applies median filter on passed NG_BufferedImageOperations with default filter size and with no options, such that image's black and white pixels will be affected.
	 *
	 * <p>50% of the surrounding pixels are defined as Black with 0 and 50% as White with 1 in binary image.<br>
	 * If the Sum(SUM) result of the window contains more Black pixels, then set the middle pixel to Black.<br>
	 * If the Sum(SUM) result of the window contains more White pixels, then set the middle pixel to White.</p>
	 *
	 * <p><b>Note:</b>
	 *		i. Only 1 bit, 8 bit and 24 bit uncompressed image types are supported for this operation.<br>
	 * 		ii. Input NG_BufferedImageOperations parameter is kept unaffected.
	 * </p>
	 *
	 * @param inputImage : NG_BufferedImageOperations; Reference of the input image, whose median filtering needs to be done.
	 * @return NG_BufferedImageOperations; Resultant reference of the new median filtered image is returned,
	 *									   if everything goes right, else exception is thrown.
	 *
	 * @see	applyMedianFilter(NG_BufferedImageOperations, int, int)
	 */
	public static NG_BufferedImageOperations applyMedianFilter(NG_BufferedImageOperations inputImage)
	{
		// Do median filtering with default parameters
		return applyMedianFilter(inputImage, DEFAULT_FILTERSIZE, DEFAULT_OPTION);
	}

	/**
	 * Applies median filter on passed NG_BufferedImageOperations with given filter size; for 1 bit images the given option
	 * decides whether black pixels, white pixels or both will be affected.
	 *
	 * <p>50% of the surrounding pixels are defined as Black with 0 and 50% as White with 1 in binary image.<br>
	 * If the Sum(SUM) result of the window contains more Black pixels, then set the middle pixel to Black.<br>
	 * If the Sum(SUM) result of the window contains more White pixels, then set the middle pixel to White.</p>
	 *
	 * <p><b>Note:</b>
	 *		i. Only 1 bit, 8 bit and 24 bit uncompressed image types are supported for this operation.<br>
	 *		ii. Input NG_BufferedImageOperations parameter is kept unaffected.<br>
	 *   	iii. Filter size is taken as any value 3 or above, if the size is even value greater than given value by 1 will be taken.<br>
	 *   	[Ex: if 4 is passed then it will be taken as 5 and then processed]<br>
	 *   	iv.	Filter size should be less than the width and height of the image.
	 * </p>
	 *
	 * @param inputImage : NG_BufferedImageOperations; Reference of the input image, whose median filtering needs to be done.
	 * @param filterValue : int; Size of the window used during median filtering, must be 3 and above.
	 * @param filterOption : int; to specify the color on which median filter is applied (used for 1 bit images only).
	 * 		i. Value should be 0(Regular median filter), 1(to keep white unaffected) and 2(keep black unaffected).
	 * @return NG_BufferedImageOperations; Resultant reference of the new median filtered image is returned,
	 *									   if everything goes right, else exception is thrown.
	 *
	 * @see	applyMedianFilter(NG_BufferedImageOperations)
	 */
	public static NG_BufferedImageOperations applyMedianFilter(NG_BufferedImageOperations inputImage, int filterValue, int filterOption)
	{
		// Error checking
		if (inputImage == null) {
			// The size adjustment sits in an else branch of this check, so it only runs once the
			// image is known to be non-null.
			throw new JILException(ErrorCodes.NGIM_ERR_NULL_IMAGE_REFERENCE);
		}
		else if (filterValue % 2 == 0) {
			// If even value, it is increased by 1 to make it odd value
			filterValue += 1;
		}
		// This check runs before any image property is read, so a bad option fails even on an
		// image whose depth is not supported.
		if ((filterOption > 2 || filterOption < 0)) {
			throw new JILException(ErrorCodes.NGIM_ERR_INVALID_OPTION);
		}

		int iHeight = inputImage.m_ImageProperties.iHeight;
		int iWidth = inputImage.m_ImageProperties.iWidth;
		int BitsPerPixel = inputImage.BitsPerPixel;

		// The size has already been made odd, so 0 becomes 1 and is rejected here. A size of 1 is
		// rejected too, and so is -2, which becomes -1. The largest accepted size is two less than
		// the smaller image side: a 10x12 image accepts at most 8, which is raised to 9 if given
		// as 8.
		if((filterValue < 2) || (filterValue > (iWidth-1)) || (filterValue > (iHeight-1))) {
			throw new JILException(ErrorCodes.NGIM_ERR_INVALID_FILTERSIZE);
		}
		else if((BitsPerPixel != ImageConstants.BIT_DEPTH1) && (BitsPerPixel != ImageConstants.BIT_DEPTH8) && (BitsPerPixel != ImageConstants.BIT_DEPTH24)) {
			// The depth is checked only after the size, so an image that fails both checks reports
			// the size error.
			throw new JILException(ErrorCodes.NGIM_ERR_IMAGEDEPTH_NOT_SUPPORTED);
		}
		// ***********************************************************************************************************************
		// Median Filtering for 1 bit images with given options
		// ***********************************************************************************************************************
		if(BitsPerPixel == ImageConstants.BIT_DEPTH1) {
			// Each branch returns a clone that holds a new pixel array. The input's DataBuffer is
			// never written.
			return medianFilterFor1BitImage(inputImage, filterValue, filterOption);
		}
		// ***********************************************************************************************************************
		// Median Filtering for 8 bit images with option set as "Regular filter"
		// ***********************************************************************************************************************
		else if(BitsPerPixel == ImageConstants.BIT_DEPTH8) {
			// Sizes below 5 sort each full window. Larger sizes use a histogram that slides along
			// each row, so each step handles two columns instead of filterValue squared pixels.
			if (filterValue < 5)
				return medianFilterFor8BitImages(inputImage, filterValue);
			else
				return medianFilterFor8BitImagesOpt(inputImage, filterValue);
		}
		// ***********************************************************************************************************************
		// Median Filtering for 24 bit images with option set as "Regular filter"
		// ***********************************************************************************************************************
		else if(BitsPerPixel == ImageConstants.BIT_DEPTH24) {
			return medianFilterFor24BitImages(inputImage, filterValue);
		}
		else {
			return inputImage;
		}
	}

	/*
		Private Utility Methods
	 */

	private static NG_BufferedImageOperations medianFilterFor1BitImage(NG_BufferedImageOperations inputImage, int filterValue, int filterOption)
	{
		int iBlackCount = 0, iWhiteCount = 0;
		// Each packed byte holds 8 pixels, so the unpacked array has 8 entries per byte, each 0 or
		// 1.
		byte[] oldPixels = (byte[])inputImage.DataBuffer;
		byte[] unpackedArray = new byte[oldPixels.length * 8];
		byte[] modifiedPixels = new byte[unpackedArray.length];

		// *****************************************************************************************************************
		// (Step-1) Unpacking the Packed Image
		// *****************************************************************************************************************

		Generic.Unpack_1Bit(oldPixels, 0, oldPixels.length, unpackedArray, 0);

		// *****************************************************************************************************************
		// (Step-2) Execute Median Filter
		// *****************************************************************************************************************
		int iHeight = inputImage.m_ImageProperties.iHeight;
		int iWidth = inputImage.m_ImageProperties.iWidth;
		// The unpacked row stride comes from the packed length, so it includes any padding bits at
		// the end of each row. For example, 10 pixel rows stored as 2 bytes give a stride of 16.
		// Every index below uses this stride, not iWidth.
		int unpackedVertPixelCount = unpackedArray.length / iHeight;
		// For a size of 5 this is 2, which is the margin width. Pixels closer than this to any
		// edge are copied unchanged.
		int middleOfWindow = filterValue/2;
		// true means the pixel is black (0).
		boolean curPixVal = false;

		int windowArrayLen = filterValue;
		// Per-column black and white counts for the columns of the current window, one slot per
		// column, so the window total is the sum of all slots.
		int[] curWindowBlack = new int[windowArrayLen];
		int[] curWindowWhite = new int[windowArrayLen];

		for (int r = 0; r < iHeight; r++) {
			for (int c = 0; c < iWidth; c++) {
				// Reuses the stride-based index, so reads never fall into another row's padding.
				curPixVal = (unpackedArray[(r * unpackedVertPixelCount) + c] == 0);

				if (filterOption ==WHITE_UNAFFECTED)
				{ // White pixels should be kept as it is
					if (!curPixVal) // condition checks for white pixel
						modifiedPixels[(r * unpackedVertPixelCount) + c] = (byte)1;
					else
						// condition checks for black pixel for processing
					{
						// Apply median filtering for pixels which are inside the margin.
						// All other pixels which are out of margin are set as is.
						if (c < middleOfWindow || c >= iWidth - middleOfWindow || r < middleOfWindow || r >= iHeight - middleOfWindow) {
							// Margin pixels are copied unchanged, so a one-pixel border survives
							// even for a size of 3.
							modifiedPixels[(r * unpackedVertPixelCount) + c] = unpackedArray[(r * unpackedVertPixelCount) + c];
						} else {
							// Side to side window clear and calculation
							iBlackCount = iWhiteCount = 0;
							for (int col = c - middleOfWindow, colIndex = 0; col <= c + middleOfWindow; col++, colIndex++) {
								// Every column of the window is counted afresh for each pixel.
								curWindowBlack[colIndex] = curWindowWhite[colIndex] = 0;

								for (int row = r - middleOfWindow; row <= r + middleOfWindow; row++) {
									// The window's rows run from r-middleOfWindow to
									// r+middleOfWindow. The margin test above keeps them inside
									// the image.
									curPixVal = (unpackedArray[(row * unpackedVertPixelCount) + col] == 0);
									if (curPixVal)
										curWindowBlack[colIndex]++;
									else
										curWindowWhite[colIndex]++;
								}
							}

							for (int i = 0; i < windowArrayLen; i++) {
								iWhiteCount += curWindowWhite[i];
								iBlackCount += curWindowBlack[i];
							}

							// Compare the number of white and black pixels in the surrounding pixels
							if (iWhiteCount > iBlackCount)
								modifiedPixels[(r * unpackedVertPixelCount) + c] = (byte) 1; // Set the pixel as White
							else
								modifiedPixels[(r * unpackedVertPixelCount) + c] = (byte) 0; // Set the pixel as Black
						}
					}
				}
				else if (filterOption == BLACK_UNAFFECTED) { // Black pixels should be kept as it is
					// Black pixels pass through unchanged. Only white pixels reach the window
					// vote.
					if (curPixVal) // condition checks for black pixel
						modifiedPixels[(r * unpackedVertPixelCount) + c] = unpackedArray[(r * unpackedVertPixelCount) + c];
					else {
						// Apply median filtering for pixels which are inside the margin.
						// All other pixels which are out of margin are set as is.
						if (c < middleOfWindow || c >= iWidth - middleOfWindow || r < middleOfWindow || r >= iHeight - middleOfWindow) {
							modifiedPixels[(r * unpackedVertPixelCount) + c] = unpackedArray[(r * unpackedVertPixelCount) + c];
						} else {
							// Side to side window clear and calculation
							iBlackCount = iWhiteCount = 0;
							for (int col = c - middleOfWindow, colIndex = 0; col <= c + middleOfWindow; col++, colIndex++) {
								curWindowBlack[colIndex] = curWindowWhite[colIndex] = 0;

								for (int row = r - middleOfWindow; row <= r + middleOfWindow; row++) {
									curPixVal = (unpackedArray[(row * unpackedVertPixelCount) + col] == 0);
									//Count the number of black pixels in the surrounding pixels
									if (curPixVal)
										curWindowBlack[colIndex]++;
									else
										curWindowWhite[colIndex]++;
								}
							}

							for (int i = 0; i < windowArrayLen; i++) {
								iWhiteCount += curWindowWhite[i];
								iBlackCount += curWindowBlack[i];
							}

							// A white pixel can be turned black here, which is the only change
							// this option makes.
							if (iWhiteCount > iBlackCount)
								modifiedPixels[(r * unpackedVertPixelCount) + c] = (byte) 1; // Set the pixel as White
							else
								modifiedPixels[(r * unpackedVertPixelCount) + c] = (byte) 0; // Set the pixel as Black
						}
					}
				}
				else { // All pixels i.e. black and white should be modified
					// Apply median filtering for pixels which are inside the margin.
					// All other pixels which are out of margin are set as is.
					if (c < middleOfWindow || c >= iWidth - middleOfWindow || r < middleOfWindow || r >= iHeight - middleOfWindow) {
						modifiedPixels[(r * unpackedVertPixelCount) + c] = unpackedArray[(r * unpackedVertPixelCount) + c];
					}
					else {
						// Side to side window clear and calculation
						iBlackCount = iWhiteCount = 0;
						for (int col = c-middleOfWindow, colIndex = 0; col <= c+middleOfWindow; col++,colIndex++) {

							curWindowBlack[colIndex] = curWindowWhite[colIndex] = 0;

							for (int row = r-middleOfWindow; row <= r+middleOfWindow; row++) {
								curPixVal = (unpackedArray[(row * unpackedVertPixelCount) + col] == 0);
								if (curPixVal) // Pixel is black
									curWindowBlack[colIndex]++;
								else // Pixel is white
									curWindowWhite[colIndex]++;
							}
						}

						for (int i = 0; i < windowArrayLen; i++) {
							iWhiteCount += curWindowWhite[i];
							iBlackCount += curWindowBlack[i];
						}

						// Compare the number of white and black pixels in the surrounding pixels
						if (iWhiteCount > iBlackCount)
							modifiedPixels[(r * unpackedVertPixelCount) + c] = (byte) 1; // Set the pixel as White
						else
							modifiedPixels[(r * unpackedVertPixelCount) + c] = (byte) 0; // Set the pixel as Black
					}
				}
			}
		}

		// *****************************************************************************************************************
		// (Step-3) Packing the Median Filtered Unpacked Image
		// *****************************************************************************************************************

		byte[] Repacked = new byte[oldPixels.length];
		// Repacks into a buffer of the original packed length, so the padding layout matches the
		// input.
		Generic.packTo1Bit(modifiedPixels, 0, modifiedPixels.length, Repacked, 0);
		// The clone keeps the input's properties. Only its pixel buffer is replaced.
		NG_BufferedImageOperations ngOutBuff = inputImage.Clone();
		ngOutBuff.DataBuffer = Repacked;

		return ngOutBuff;
	}

	private static NG_BufferedImageOperations medianFilterFor8BitImages(NG_BufferedImageOperations inputImage, int filterValue)
	{
		byte[] bPixels = (byte[])inputImage.DataBuffer;
		short[] unsignedPixels = new short[bPixels.length];

		// To calculate positive value of the signed byte pixel value
		for(int j=0; j<bPixels.length; j++) {
			// Java bytes are signed. A stored -1 becomes 255 and -56 becomes 200, so sorting
			// compares true intensities.
			unsignedPixels[j] = (short)(bPixels[j] >= 0? bPixels[j] : bPixels[j]+256);
		}
		short[] modifiedPixels = new short[unsignedPixels.length];
		int iHeight = inputImage.m_ImageProperties.iHeight;
		int iWidth = inputImage.m_ImageProperties.iWidth;
		int halfOfFilterSize = filterValue/2;
		// Window element count. For size 3 it is 9, and index 4 of the sorted window is the fifth
		// value, which is the median.
		int arrayLen = filterValue*filterValue;
		int middleOfWindow = arrayLen/2;

		// *****************************************************************************************************************
		// Median Filtering for 8 bit images with option set as "Regular filter"
		// This method is for the filter size less than 5
		// *****************************************************************************************************************
			handleBorders8BitImages(unsignedPixels, modifiedPixels, iWidth, iHeight, filterValue);

			// Reused for every pixel. Each pass overwrites all arrayLen entries before sorting, so
			// no values carry over.
			short[] toBeSortedArray = new short[arrayLen]; // Contains the pixels which needs to be sorted i.e. as per the size of the filter.
			// Only interior pixels are handled here. handleBorders8BitImages has already filled
			// the outer halfOfFilterSize rows and columns.
			for (int i = halfOfFilterSize; i < iHeight - halfOfFilterSize; i++) {
				for (int j = halfOfFilterSize; j < iWidth - halfOfFilterSize; j++) {
					int index = 0;
					for (int m = i - halfOfFilterSize; m <= i + halfOfFilterSize; m++) {
						for (int n = j - halfOfFilterSize; n <= j + halfOfFilterSize; n++) {
							toBeSortedArray[index++] = unsignedPixels[(m * iWidth) + n];
						}
					}
					Arrays.sort(toBeSortedArray);
					short median = toBeSortedArray[middleOfWindow];
					modifiedPixels[(i * iWidth) + j] = median;
				}
			}

		// *****************************************************************************************************************
		// Set the output image with median filtered pixel values
		// *****************************************************************************************************************

		byte[] bPixelModifiedValues = new byte[unsignedPixels.length];
		for (int j = 0; j < unsignedPixels.length; j++) {
			// Converts back to signed bytes. 200 becomes -56, and values below 127 stay as they
			// are. 127 maps to -129, and the byte cast turns it back to 127.
			bPixelModifiedValues[j] = (byte)(modifiedPixels[j] < 127 ? modifiedPixels[j] : modifiedPixels[j]-256);
		}
		NG_BufferedImageOperations ngOutBuff = inputImage.Clone();
		ngOutBuff.DataBuffer = bPixelModifiedValues;
		return ngOutBuff;
	}

	private static NG_BufferedImageOperations medianFilterFor24BitImages(NG_BufferedImageOperations inputImage, int filterValue)
	{
        // *****************************************************************************************************************
        // Read pixel values and create required number of RGB planes
        // *****************************************************************************************************************
		int[] oldPixels = (int[])inputImage.DataBuffer;
		int arrayLen = oldPixels.length;
		int[] modifiedPixels = new int[arrayLen];
		int[] redPlane = new int[arrayLen];
		int[] greenPlane = new int[arrayLen];
		int[] bluePlane = new int[arrayLen];

		// Divide pixel value in RGB components
		for (int j = arrayLen - 1; j >= 0; j--) {
			// The top byte is ignored on input, and the output always sets it to 0xff.
			redPlane[j] = (oldPixels[j] & 0xff0000) >> 16;
			greenPlane[j] = (oldPixels[j] & 0xff00) >> 8;
			bluePlane[j] = (oldPixels[j] & 0xff);
		}

		int iHeight = inputImage.m_ImageProperties.iHeight;
		int iWidth = inputImage.m_ImageProperties.iWidth;
		int halfOfFilterSize = filterValue/2;
		arrayLen = filterValue*filterValue;
		int middleOfWindow = arrayLen/2;

		int[][] toBeSortedArray = new int[3][arrayLen];

		int index2, curPixVal, winIndex;
		for (int i = 0; i < iHeight; i++) {
			for (int j = 0; j < iWidth; j++) {
				winIndex = 0;
				curPixVal = (i*iWidth) + j;
				for (int r = i - halfOfFilterSize; r <= i + halfOfFilterSize; r++) {
					// A window row outside the image is filled with the centre pixel's own value,
					// once for every column of that row.
					if (r < 0 || r >= iHeight) {
						for (int m = -halfOfFilterSize; m <= halfOfFilterSize; m++) {
							toBeSortedArray[0][winIndex] = redPlane[curPixVal];
							toBeSortedArray[1][winIndex] = greenPlane[curPixVal];
							toBeSortedArray[2][winIndex++] = bluePlane[curPixVal];
						}
						continue;
					}

					for (int c = j - halfOfFilterSize; c <= j + halfOfFilterSize; c++) {
						index2 = (r * iWidth) + c;
						// Columns outside the image also take the centre pixel's value. index2 is
						// computed before this test but is only used when the column is inside.
						if ((c < 0 || c >= iWidth)) {
							toBeSortedArray[0][winIndex] = redPlane[curPixVal];
							toBeSortedArray[1][winIndex] = greenPlane[curPixVal];
							toBeSortedArray[2][winIndex++] = bluePlane[curPixVal];
						}
						else {
							toBeSortedArray[0][winIndex] = redPlane[index2];
							toBeSortedArray[1][winIndex] = greenPlane[index2];
							toBeSortedArray[2][winIndex++] = bluePlane[index2];
						}
					}
				}

				// Sort the pixels and get the median pixel values.
				Arrays.sort(toBeSortedArray[0]);
				Arrays.sort(toBeSortedArray[1]);
				Arrays.sort(toBeSortedArray[2]);

				int redMedian = toBeSortedArray[0][middleOfWindow];
				int greenMedian = toBeSortedArray[1][middleOfWindow];
				int blueMedian = toBeSortedArray[2][middleOfWindow];

				// Reconstruct RGB components into a single pixel value.
				modifiedPixels[curPixVal] = (0xff000000) | (redMedian << 16) | (greenMedian << 8) | (blueMedian);
			}
		}
		// *****************************************************************************************************************
		// Set the output image with median filtered pixel values
		// *****************************************************************************************************************

		NG_BufferedImageOperations ngOutBuff = inputImage.Clone();
		ngOutBuff.DataBuffer = modifiedPixels;
		return ngOutBuff;
	}

	private static NG_BufferedImageOperations medianFilterFor8BitImagesOpt(NG_BufferedImageOperations inputImage, int filterValue)
	{
		byte[] bPixels = (byte[])inputImage.DataBuffer;
		short[] unsignedPixels = new short[bPixels.length];

		// To calculate positive value of the signed byte pixel value
		for(int j=0; j<bPixels.length; j++) {
			unsignedPixels[j] = (short)(bPixels[j] >= 0? bPixels[j] : bPixels[j]+256);
		}
		short[] modifiedPixels = new short[unsignedPixels.length];

		int iHeight = inputImage.m_ImageProperties.iHeight;
		int iWidth = inputImage.m_ImageProperties.iWidth;
		int halfOfFilterSize = filterValue/2;
		int noOfElements = filterValue*filterValue;

		handleBorders8BitImages(unsignedPixels, modifiedPixels, iWidth, iHeight, filterValue);

		for (int i = halfOfFilterSize; i < iHeight - halfOfFilterSize; i++)
		{
			// The histogram is cleared at the start of each row, because the slide only runs along
			// a row.
			int[] hist = new int[256]; // Using only byte hence need of only 256 index
			for (int j = halfOfFilterSize; j < iWidth - halfOfFilterSize; j++)
			{
				for (int c = j - halfOfFilterSize; c <= j + halfOfFilterSize; c++)
				{
					// The first window of a row (j equal to halfOfFilterSize) loads all
					// filterValue columns. Every later j removes one column and adds one, then
					// stops the column loop.
					if(j > halfOfFilterSize)
					{ // If there is an overlap of common pixels between neighboring windows hence process only changed pixels.
						// This column lies just left of the new window. The previous window
						// included it.
						c = j- halfOfFilterSize-1; // Subtract the histogram of the column that left the window
						for (int r = i - halfOfFilterSize; r <= i + halfOfFilterSize; r++) {
							int pixVal = unsignedPixels[(r * iWidth) + c];
                            hist[pixVal]--;
						}

						// This column is the new rightmost one, and no earlier window of this row
						// included it.
						c = j + halfOfFilterSize; // Add the histogram of the column that entered the window
						for (int r = i - halfOfFilterSize; r <= i + halfOfFilterSize; r++) {
							int pixVal = unsignedPixels[(r * iWidth) + c];
                            hist[pixVal]++;
						}
						break; // Come out of the loop
					}
					else { // Part process when first window loaded.
						for (int r = i - halfOfFilterSize; r <= i + halfOfFilterSize; r++) {
							int pixVal = unsignedPixels[(r * iWidth) + c];
                            hist[pixVal]++;
						}
					}
				}

				// Find the pixel information which is half of the elements(window size) in terms of values from histogram
				int index2 = 0;
				// Scans from 255 down and stops once the running count passes half. For a 5x5
				// window (25 pixels) it stops at the 13th largest value, which is the median. Bin
				// 0 is never scanned, so a median of 0 leaves the entry at 0, its initial value.
				for (int k = hist.length - 1; k > 0; k--) {
					if (hist[k] != 0) {
						index2 += hist[k];
						if (index2 > (noOfElements / 2)) {
							modifiedPixels[(i * iWidth) + j] = (short)k;
							break;
						}
					}
				}
			}
		}

		byte[] bPixelModifiedValues = new byte[unsignedPixels.length];
		for (int j = 0; j < unsignedPixels.length; j++) {
			bPixelModifiedValues[j] = (byte)(modifiedPixels[j] < 127 ? modifiedPixels[j] : modifiedPixels[j]-256);
		}
		NG_BufferedImageOperations ngOutBuff = inputImage.Clone();
		ngOutBuff.DataBuffer = bPixelModifiedValues;
		return ngOutBuff;
	}

	private static final void handleBorders8BitImages(short[] unsignedPixels, short[] modifiedPixels, int iWidth, int iHeight, int filterValue)
	{
		int halfOfFilterSize = filterValue/2;
		int arrayLen = filterValue*filterValue;
		int middleOfWindow = arrayLen/2;
		// Shared across all border pixels. Each pixel writes every entry before sorting.
		short[] toBeSortedArray = new short[arrayLen]; // Contains the pixels which needs to be sorted i.e. as per the size of the filter.


		// Border pixels are filtered with a window whose outside part is mirrored back into the image.
		// -------------------------------------------------------------------------------------------------------
		// counter == 0 : half of filter rows on top and half of filter rows on bottom
		// counter == 1 : half of filter columns on left and half of filter columns on right
		// -------------------------------------------------------------------------------------------------------

		for(int counter=0; counter<2; counter++)
		{
			for (int i = 0; i < iHeight; i++) {
				// On the first pass, once the top band of halfOfFilterSize rows is done, rows jump
				// to the bottom band. The second pass walks all rows.
				if(i == halfOfFilterSize && counter == 0) { // Skip midportion
					i = iHeight - halfOfFilterSize;
				}

				for (int j = 0; j < iWidth; j++) {
					// On the second pass, only the left and right bands of halfOfFilterSize
					// columns are visited. Corner pixels are computed on both passes with the same
					// result.
					if(j == halfOfFilterSize && counter == 1) { // Skip midportion
						j = iWidth - halfOfFilterSize;
					}

					// Calculating median for the current pixel
					int index = 0, col = 0, row = 0;
					for (int r = i - halfOfFilterSize; r <= i + halfOfFilterSize; r++)
					{
						for (int c = j - halfOfFilterSize; c <= j + halfOfFilterSize; c++)
						{
							// Reflection rules: index -1 maps to 1 and -2 maps to 2, while iHeight
							// maps to iHeight-1 and iHeight+1 maps to iHeight-2. The top edge
							// pixel is not repeated, but the bottom edge pixel is. A single
							// reflection is enough only because the size is less than the image
							// side.
							if (r >= iHeight)
								// Mirror rows beyond the bottom edge back into the image
								row = (2 * iHeight) - r - 1;
							else
								row = Math.abs(r);

							// Columns use the same rule as rows. For a width of 10, c=10 maps to 9
							// and c=-1 maps to 1.
							if (c >= iWidth)
								// Mirror columns beyond the right edge back into the image
								col = (2 * iWidth) - c - 1;
							else
								col = Math.abs(c);

							toBeSortedArray[index++] = unsignedPixels[(row * iWidth) + col];
						}
					}

					// Sort the pixels and get the median pixel value.
					Arrays.sort(toBeSortedArray);

					short median = toBeSortedArray[middleOfWindow];
					modifiedPixels[(i * iWidth) + j] = median;
				}
			}
		}
	}
}
