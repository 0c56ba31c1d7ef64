package com.garlevel.imageanalysis;

import com.garlevel.exception.ErrorCodes;
import com.garlevel.exception.JILException;
import com.garlevel.niplj.generic.Generic;
import com.garlevel.niplj.generic.ImageProperties;
import com.garlevel.niplj.generic.NG_BufferedImageOperations;

import java.awt.image.IndexColorModel;

/**
 * <p>
 * This <code>Binarization</code> class provides means of applying adaptive (local)
 * threshold based binarization to gray scale or color images in memory. Adaptive
 * binarization techniques try to determine the best threshold value to be applied
 * to image pixels and is based on properties of small neighborhoods of pixels
 * rather than the entire image. Color images are first converted to gray scale
 * image before the binarization process starts to produce a resultant image that
 * is in Binary Indexed format with one bit per pixel.
 * </p>
 * 
 * <p>
 * This implementation follows a modified Sauvola algorithm for performing adaptive
 * binarization and can be tuned using the arguments to the functions. In particular,
 * the remove-value argument helps in removing large number of background pixels before
 * this class tries to binarize the input image.
 * </p>
 */
public final class Binarization
{
	/**
	 * default window size.
	 */
	public static final int DEFAULT_WINDOW_SIZE = 11;
	
	/**
	 * default background removal value.
	 */
	public static final int DEFAULT_BACKGROUND_REMOVAL = 5;
	
	/**
	 * default minimum threshold.
	 */
	public static final int DEFAULT_MIN_THRESHOLD = 75;
	
	/**
	 * default maximum threshold.
	 */
	public static final int DEFAULT_MAX_THRESHOLD = 220;

	/**
	 * private constructor to prevent instantiation.
	 */
	private Binarization()
	{
		throw new AssertionError("This is a utility class and not meant for instantiation...");
	}

	/**
	 * 
	 * This function applies the adaptive binarization operation with default
	 * values of window size as 11, background removal as 5 and threshold values
	 * as 75 and 220, on the <code>NG_BufferedImageOperations</code> object passed
	 * to it as parameter.
	 * 
	 * @param inputImage
	 *            image that is to be binarized, if the image is color image, it
	 *            will be converted to gray scale first.
	 * @return a new {@link NG_BufferedImageOperations} object on which
	 *         binarization operation is applied.
	 * @exception JILException
	 */
	public static final NG_BufferedImageOperations applyAdaptiveBinarization(
			NG_BufferedImageOperations inputImage)
	{
		return applyAdaptiveBinarization(inputImage, DEFAULT_WINDOW_SIZE, DEFAULT_BACKGROUND_REMOVAL,
				DEFAULT_MIN_THRESHOLD, DEFAULT_MAX_THRESHOLD);
	}

	/**
	 * This method provides finer control of the binaization process by providing
	 * the user with options to vary the window size, background removal and threshold
	 * values.
	 * 

	 * @param inputImage
	 *            image that is to be binarized, if the image is color image, it
	 *            will be converted to gray scale first.
	 * @param windowSize
	 *            window size to be used for adaptive thresholding.
	 * @param removeVal
	 *            value for removing intensity difference due to background.
	 * @param minThreshold
	 *            minimum threshold for image binarization.
	 * @param maxThreshold
	 *            Maximum threshold for image binarization.
	 *            
	 * @return a new {@link NG_BufferedImageOperations} object on which
	 * 		binarization operation is applied.
	 * 
	 * @throws JILException
	 * 			<ul>
	 * 				<li><code>NGIM_ERR_NULL_IMAGE_REFERENCE</code> if the input image is null.</li>
	 * 				<li><code>NGIM_ERR_INVALID_IBREMOVEVAL</code> if the removeVal is not within the range.</li>
	 * 				<li><code>NGIM_ERR_IMAGEDEPTH_NOT_SUPPORTED</code> if the image depth is not supported for this function.</li>
	 * 				<li><code>NGIM_ERR_INVALID_WINDOW_SIZE</code> if the windowsize is out of the image or less than 2.</li>
	 * 				<li><code>NGIM_ERR_INVALID_THRESHOLD</code> if the maxThreshold and minThreshold does not satisfy the condition.</li>
	 * 			</ul>
	 */
	public static final NG_BufferedImageOperations applyAdaptiveBinarization(
			NG_BufferedImageOperations inputImage, int windowSize, int removeVal, int minThreshold,
			int maxThreshold)
	{
		int pixelCount = 0;
		int imageWidth = 0;
		int imageHeight = 0;
		int bitDepth = 0;

		// Taken from the raw size, so it is half the odd window either way: 10 and 11 both give 5,
		// and the window spans col - 5 to col + 5.
		int distance = windowSize / 2;
		int widthWithPadding = 0;
		int grayValue = 0;

		double globalMean = 0;
		double localMean = 0;
		double globalStdDeviation = 0;
		double variance = 0;
		double deviation = 0;
		double localStdDeviation = 0;
		double dK = 0;
		double thresh = 0;
		double sum = 0;

		byte[] pixelGrayValues = null;
		byte[] pixelModifiedValues = null;
		short[] pixelUnsignedValues = null;

		// Checks that need no image data come first; the window size can only be checked once the
		// dimensions are read.
		if (inputImage == null)
		{
			throw new JILException(ErrorCodes.NGIM_ERR_NULL_IMAGE_REFERENCE);
		}
		else if (removeVal < 0 || removeVal > 255)
		{
			throw new JILException(ErrorCodes.NGIM_ERR_INVALID_IBREMOVEVAL);
		}
		else if (maxThreshold <= minThreshold || maxThreshold > 255 || minThreshold < 0)
		{
			throw new JILException(ErrorCodes.NGIM_ERR_INVALID_THRESHOLD);
		}

		imageHeight = inputImage.m_ImageProperties.iHeight;
		imageWidth = inputImage.m_ImageProperties.iWidth;
		bitDepth = inputImage.BitsPerPixel;
		pixelCount = imageHeight * imageWidth;
		// The working arrays use a row stride rounded up to a multiple of 8, e.g. width 13 gives
		// 16; the extra columns are never written.
		widthWithPadding = (imageWidth % 8 == 0) ? imageWidth : imageWidth + (8 - imageWidth % 8);

		if (bitDepth != ImageConstants.BIT_DEPTH8 && bitDepth != ImageConstants.BIT_DEPTH24)
		{
			// currently only 8bit and 24bit are supported.
			throw new JILException(ErrorCodes.NGIM_ERR_IMAGEDEPTH_NOT_SUPPORTED);
		}

		// The window must be smaller than both dimensions, so the image is at least 3 by 3 here
		// and pixelCount is never zero in the divisions below.
		if (windowSize < 2 || windowSize > (imageWidth - 1) || windowSize > (imageHeight - 1))
		{
			throw new JILException(ErrorCodes.NGIM_ERR_INVALID_WINDOW_SIZE);
		}

		int effectiveWindowSize = windowSize;
		// An even size grows by one so the window is centered on the pixel; the window may then
		// equal the image size, e.g. size 10 on an 11-pixel-wide image.
		if (windowSize % 2 == 0)
		{
			effectiveWindowSize++; // turn even to odd
		}

		// Both 8-bit and 24-bit inputs pass through here; the result's buffer is read below as row
		// * imageWidth + col, that is without row padding.
		NG_BufferedImageOperations outputImage = ColorDepthConvertor.convertTo8bitGray(inputImage);

		// we have image in 8bit gray format, generate data.
		pixelGrayValues = (byte[]) outputImage.DataBuffer;

		// create new array with padding
		pixelUnsignedValues = new short[widthWithPadding * imageHeight];

		// Divisor for the local mean and variance, e.g. 121 for an 11 by 11 window.
		int windowPixelCount = effectiveWindowSize * effectiveWindowSize;

		// convert signed bytes to unsigned values
		for (int row = 0; row < imageHeight; row++)
		{
			for (int col = 0; col < imageWidth; col++)
			{
				// Maps the signed byte to 0..255, e.g. -1 becomes 255.
				pixelUnsignedValues[row * widthWithPadding + col] = (short) (pixelGrayValues[row
						* imageWidth + col] >= 0 ? pixelGrayValues[row * imageWidth + col]
						: (256 + pixelGrayValues[row * imageWidth + col]));
			}
		}

		// Every pixel inside the image is assigned here, either by handleBoundaryPixels or by the
		// loop below.
		pixelModifiedValues = new byte[widthWithPadding * imageHeight];

		/*
		 * calculate global statistics
		 */
		// calculate global mean
		for (int row = 0; row < imageHeight; row++)
		{
			for (int column = 0; column < imageWidth; column++)
			{
				sum += pixelUnsignedValues[widthWithPadding * row + column];
			}
		}

		globalMean = sum / pixelCount;

		// calculate global std. deviation
		sum = 0;

		for (int row = 0; row < imageHeight; row++)
		{
			for (int col = 0; col < imageWidth; col++)
			{
				deviation = (globalMean - pixelUnsignedValues[widthWithPadding * row + col]);
				sum += (deviation * deviation);
			}
		}
		variance = sum / pixelCount;
		globalStdDeviation = Math.sqrt(variance);

		// handle boundary pixels before starting with the calculations
		// of local statistics
		handleBoundaryPixels(pixelModifiedValues, pixelUnsignedValues, globalStdDeviation, imageWidth, imageHeight,
				effectiveWindowSize, removeVal, minThreshold, maxThreshold);

		// get the middle-pixels
		for (int row = distance; row < (imageHeight - distance); row++)
		{
			// Ring positions restart at -1 for each row, so the first increment lands on slot 0.
			int meanColIndex = -1;
			int deviationColIndex = -1;
			
			// One sum per window column, reused as the window slides right.
			int[] sumOfColumn = new int[effectiveWindowSize];
			double[] deviationSquare = new double[effectiveWindowSize];
			
			for (int col = distance; col < (imageWidth - distance); col++)
			{
				// variable for the sum of pixel values
				int sumOfPixelValues = 0;
				grayValue = pixelUnsignedValues[widthWithPadding * row + col];

				// the window sums are kept up to date for every pixel, in range or not
				for (int winCol = (col - distance); winCol <= (col + distance); winCol++)
				{
					// the following loop, calculates the mean of the
					// pixels around the ith pixel. This is
					// done within a fixed boundary (or window size).
					meanColIndex = (meanColIndex == (effectiveWindowSize - 1)) ? 0 : meanColIndex + 1;
					
					// At the first column of a row every window column is summed. After that the
					// loop runs once, on the new rightmost column, and overwrites the slot of the
					// column that just left the window. Each step then costs one column instead of
					// a whole window.
					if (col != distance)
					{
						// shift the window by simulating the effect in the
						// column-index
						winCol = (col + distance);
						// resetting array postion to avoid accumulating of SUM in the array position
						sumOfColumn[meanColIndex] = 0;
					}

					for (int winRow = (row - distance); winRow <= (row + distance); winRow++)
					{
						sumOfColumn[meanColIndex] += pixelUnsignedValues[widthWithPadding * winRow + winCol];
					}
				}

				// Pixels at or above maxThreshold become 1 and those at or below minThreshold
				// become 0 without local statistics; a value equal to either bound takes that
				// branch.
				if (grayValue < maxThreshold && grayValue > minThreshold)
				{
					for(int counter = 0; counter < effectiveWindowSize; counter++)
					{
						sumOfPixelValues += sumOfColumn[counter];
					}
					
					// mean is found out and is placed against the ith pixel
					localMean = (double) sumOfPixelValues / windowPixelCount;

					// check if it is necessary to compute std. deviation
					if (((int) (Math.abs(localMean - grayValue) + 0.5)) <= removeVal)
					{
						pixelModifiedValues[widthWithPadding * row + col] = 1;
					}
					else
					{
						// All window columns are measured against this pixel's own mean, so every
						// slot is overwritten and the starting ring position does not matter.
						for (int winCol = (col - distance); winCol <= (col + distance); winCol++)
						{
							deviationColIndex = (deviationColIndex == (effectiveWindowSize - 1)) ? 0
									: deviationColIndex + 1;
							
							// every column is measured afresh against this pixel's local mean
							deviationSquare[deviationColIndex] = 0;
							
							for (int winRow = (row - distance); winRow <= (row + distance); winRow++)
							{
								// the following loop calculates the standard deviation of the
								// pixels around the ith pixel.
								// This is done within a fixed boundary.
								deviation = pixelUnsignedValues[widthWithPadding * winRow + winCol] - localMean;
								deviationSquare[deviationColIndex] += (deviation * deviation);
							}
						}
						
						// variable for the sum of deviation values
						double sumOfDeviationSquare = 0;
						
						for(int counter = 0; counter < effectiveWindowSize; counter++){
							// adding current column deviations
							sumOfDeviationSquare += deviationSquare[counter];
						}

						variance = sumOfDeviationSquare / windowPixelCount;
						localStdDeviation = Math.sqrt(variance);

						// Reached only when the pixel differs from its local mean, so the window
						// is not uniform, localStdDeviation is above 0 and max is never zero.
						double max = globalStdDeviation > localStdDeviation ? globalStdDeviation
								: localStdDeviation;

						// We have used a modified formulation of Sauvola algo.
						dK = -0.03 * (globalStdDeviation - localStdDeviation) / max;
						// dK lies strictly between -0.03 and 0.03 and is negative when the window
						// is flatter than the whole image; e.g. global 40, local 20, mean 120 give
						// dK = -0.015 and thresh = 119.7.
						thresh = localMean + dK * localStdDeviation;
						// Values below the threshold become 0, all others 1.
						pixelModifiedValues[widthWithPadding * row + col] = (byte) (grayValue < thresh ? 0 : 1);
					}
				}
				else
				{ // we'll use global/constant threshold as we don't want to use
					// sauvola algorithm.
					pixelModifiedValues[widthWithPadding * row + col] = (byte) (grayValue >= maxThreshold ? 1 : 0);
				}
			}
		}

		/*
		 * one bit per pixel, each row padded to whole bytes
		 */
		int scanSize = (imageWidth + 7) >> 3;
		// One bit per pixel, rounded up to whole bytes per row, e.g. width 13 gives 2 bytes.
		byte[] pixelBinaryValues = new byte[scanSize * imageHeight];
		int srcOffset = 0;
		int dstOffset = 0;
		for (int i = 0; i < imageHeight; i++)
		{
			// map 8 bit to 1 bit.
			Generic.packTo1Bit(pixelModifiedValues, srcOffset, imageWidth, pixelBinaryValues,
					dstOffset);
			// The source advances by the padded stride and the destination by scanSize, matching
			// how each array was laid out.
			srcOffset += widthWithPadding;
			dstOffset += scanSize;
		}

		byte[] colorMap1Bit = GenericTables.getColorMap1Bit();

		IndexColorModel bwColorModel = new IndexColorModel(ImageConstants.BIT_DEPTH1, 2, colorMap1Bit, colorMap1Bit,
				colorMap1Bit);

		int[] redPallete = new int[2];
		int[] bluePallete = new int[2];
		int[] greenPallete = new int[2];
		
		// The same two color-map entries fill all three channels, so the palette is gray; & 0xFF
		// keeps entries above 127 positive.
		for (byte count = 0; count < 2; count++)
		{
			redPallete[count] = colorMap1Bit[count] & 0xFF;
			bluePallete[count] = colorMap1Bit[count] & 0xFF;
			greenPallete[count] = colorMap1Bit[count] & 0xFF;
		}

		// The converted image object is reused; these assignments replace its palette, color
		// model, depth, scan size and buffer so it describes a 1-bit binary image.
		outputImage.Palette_Red = redPallete;
		outputImage.Palette_Blue = bluePallete;
		outputImage.Palette_Green = greenPallete;
		outputImage.colormodel = bwColorModel;
		outputImage.BitsPerPixel = ImageConstants.BIT_DEPTH1;
		outputImage.m_ImageProperties.iImageType = ImageProperties.IMAGETYPE_BINARY;
		outputImage.m_ImageProperties.ColorModelObj = bwColorModel;
		outputImage.m_ImageProperties.iNoOfColors = 2;
		outputImage.ScanSize = scanSize;
		outputImage.m_ImageProperties.iScanSize = scanSize;
		outputImage.DataBuffer = pixelBinaryValues;

		return outputImage;
	}

	/**
	 * This function is used to calculate the boundary pixels.
	 * 
	 * @param pixelModifiedValues
	 *            the array for the modified pixel values.
	 * @param pixelUnsignedValues
	 *            array of original pixel values.
	 * @param globalStdDeviation
	 *            value of global standard deviation.
	 * @param imageWidth
	 *            width of the image.
	 * @param imageHeight
	 *            height of the image.
	 * @param windowSize
	 *            value of the window size (in pixels).
	 * @param removeVal
	 *            value for removing background.
	 * @param minThreshold
	 *            minimum threshold.
	 * @param maxThreshold
	 *            maximum threshold.
	 * 
	 */
	private static void handleBoundaryPixels(byte[] pixelModifiedValues, short[] pixelUnsignedValues,
			double globalStdDeviation, int imageWidth, int imageHeight, int windowSize, int removeVal,
			int minThreshold, int maxThreshold)
	{
		// windowSize here is already odd, so boundaryWidth equals the caller's distance and this
		// method fills exactly the strip the middle loop skips.
		int boundaryWidth = windowSize / 2;
		// Must match the caller's stride, since both arrays are indexed with it.
		int widthWithPadding = (imageWidth % 8 == 0) ? imageWidth : imageWidth + (8 - imageWidth % 8);

		// Pass 0 covers the top and bottom strips over full rows, and pass 1 the left and right
		// strips of every row. Corner pixels are computed in both passes with the same result.
		for (int counter = 0; counter < 2; counter++)
		{
			for (int row = 0; row < imageHeight; row++)
			{
				// E.g. height 20 and boundaryWidth 5: pass 0 visits rows 0 to 4, then jumps to
				// rows 15 to 19.
				if (row == boundaryWidth && counter == 0)
				{
					row = imageHeight - boundaryWidth; // move beyond middle pixels
				}

				for (int col = 0; col < imageWidth; col++)
				{
					if (col == boundaryWidth && counter == 1)
					{
						col = imageWidth - boundaryWidth; // move beyond middle pixels
					}

					int grayValue = pixelUnsignedValues[widthWithPadding * row + col];
					if (grayValue < maxThreshold && grayValue > minThreshold)
					{
						int pixelCounter = 0;
						int sum = 0;

						// The window is clipped to the image and pixelCounter counts only pixels
						// inside it, at least 1 since the pixel itself is included; a corner pixel
						// with boundaryWidth 5 uses 6 by 6 = 36.
						for (int m = (row - boundaryWidth); m <= (row + boundaryWidth); m++)
						{
							if (m < 0 || m >= imageHeight)
							{// traverse row wise
								continue;
							}

							for (int n = (col - boundaryWidth); n <= (col + boundaryWidth); n++)
							{
								if (n < 0 || n >= imageWidth)
								{// traverse col wise
									continue;
								}

								sum += pixelUnsignedValues[widthWithPadding * m + n];
								pixelCounter++;
							}
						}

						// Integer division truncates, unlike the double mean of the middle loop: a
						// sum of 1000 over 36 pixels gives 27.
						int localMean = sum / pixelCounter;
						if (((int) (Math.abs(localMean - grayValue) + 0.5)) <= removeVal)
						{
							pixelModifiedValues[widthWithPadding * row + col] = 1;
							continue;
						}

						// else calculate standard deviation for remaining pixels
						double dSum = 0;

						for (int winRow = (row - boundaryWidth); winRow <= (row + boundaryWidth); winRow++)
						{
							if (winRow < 0 || winRow >= imageHeight)
							{// traverse row wise
								continue;
							}

							for (int winCol = (col - boundaryWidth); winCol <= (col + boundaryWidth); winCol++)
							{
								if (winCol < 0 || winCol >= imageWidth)
								{// traverse col wise
									continue;
								}

								double deviation = pixelUnsignedValues[widthWithPadding * winRow
										+ winCol]
										- localMean;
								dSum += (deviation * deviation);
							}
						}

						double variance = dSum / pixelCounter;
						double localStdDeviation = Math.sqrt(variance);
						// A uniform window gives a mean equal to the pixel and is handled above,
						// so max is above 0 here.
						double max = (globalStdDeviation > localStdDeviation) ? globalStdDeviation : localStdDeviation;

						// we have used a modified formulation of Sauvola algo
						double dK = -0.03 * (globalStdDeviation - localStdDeviation) / max;
						double thresh = localMean + dK * localStdDeviation;
						pixelModifiedValues[widthWithPadding * row + col] = (byte) (grayValue < thresh ? 0 : 1);
					}
					else
					{ // we'll use global/constant threshold as we don't want
						// to use sauvola algorithm.
						pixelModifiedValues[widthWithPadding * row + col] = (byte) (grayValue >= maxThreshold ? 1
								: 0);
					}
				}
			}
		}
	}
}
