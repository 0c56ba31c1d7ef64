package com.garlevel.imageanalysis;

import com.garlevel.exception.ErrorCodes;
import com.garlevel.exception.JILException;
import com.garlevel.niplj.generic.NG_BufferedImageOperations;

/**
 * RemoveNoise performs despeckling of images using component detection
 * followed by median filtering. Dumb bell shaped noises are taken care
 * by this class.
 */
public final class RemoveNoise
{

	// Level of cleaning.
	public static final int COARSE = 0;
	public static final int FINE = 1;
	public static final int SUPER_FINE = 2;

	/**
	 * Class shall be used only as a utility.
	 */
	private RemoveNoise()
	{
		throw new AssertionError(
		"This is a utility class and not meant for instantiation...");
	}

	/**
     * <p>Despeckles an image using component detection.
     * Components whose number of pixels is at most xDPI * yDPI / 3000, and
     * at least 1 (96 DPI is assumed for unset resolutions), are considered as noise,
     * and are removed. A margin of 0.05 inch and level of cleaning COARSE
     * are used, without median filtering.
	 * </p>
	 * @param inputImage An instance of NG_BufferedImageOperations.
     * Input image to be processed.
	*/
	public static NG_BufferedImageOperations despeckle(
	NG_BufferedImageOperations inputImage)
	{
		// Resolutions that are missing or not positive are treated as 96 DPI. At 96x96 the noise
		// size is 9216/3000 = 3 pixels.
		int xDPI = inputImage.m_ImageProperties.iXDpi;
		int yDPI = inputImage.m_ImageProperties.iYDpi;
		if (xDPI <= 0)
		xDPI = ImageConstants.DEFAULT_DPI;
		if (yDPI <= 0)
		yDPI = ImageConstants.DEFAULT_DPI;
		int size = Math.max((xDPI * yDPI) / 3000, 1);
		return despeckle(inputImage, size, 0.05, false, COARSE);
	}

	/**
     * <p>Despeckles an image using component detection and median filtering.
     * For bitonal images, components which occupy an area of the given
     * noiseSize or less are considered as noise, and are removed, depending
     * on the level of cleaning and the components found within the margin.
     * A median filter may then be applied to remove any dumb bell shaped
     * noises. For 8 and 24 bit images, a median filter is applied directly.
     * </p>
     * @param inputImage An instance of NG_BufferedImageOperations.
     * Input image to be processed.
     * @param noiseSize Maximum size(number-of-pixels) of a component that is
	 * treated as noise.
     * @param margin Inches, all around a noise component, that are searched
     * for neighbouring components.
     * @param advanceCleaning boolean value; indicates whether median filtering 
     * is to be applied to a bitonal image.
     * @param levelOfCleaning Cleaning level. COARSE(0): every noise component
	 * is removed; FINE(1): a noise component is kept if a component larger
	 * than noiseSize lies within the margin; SUPER_FINE(2): a noise component
	 * is kept if any other component lies within the margin. If margin is 0,
	 * COARSE is used.
     * @return NG_BufferedImageOperations an instance, representing the
     * despeckled image.
     * @throws JILException When null image reference, invalid noise size,
     * invalid margin, invalid level of cleaning or unsupported image depth
     * occur
	*/
	public static NG_BufferedImageOperations despeckle(
	NG_BufferedImageOperations inputImage, int noiseSize, double margin,
	boolean advanceCleaning, int levelOfCleaning)
	{
		if (inputImage == null)
		throw new JILException(ErrorCodes.NGIM_ERR_NULL_IMAGE_REFERENCE);

		if (noiseSize < 1)
		throw new JILException(ErrorCodes.NGIM_ERR_INVALID_NOISE_SIZE);

		int marginX = 0;
		int marginY = 0;
		int filterSize = 3;
		int detail = levelOfCleaning;
		int imageWidth = inputImage.m_ImageProperties.iWidth;
		int imageHeight = inputImage.m_ImageProperties.iHeight;
		int xDPI = inputImage.m_ImageProperties.iXDpi;
		int yDPI = inputImage.m_ImageProperties.iYDpi;
		if (xDPI <= 0)
		xDPI = ImageConstants.DEFAULT_DPI;
		if (yDPI <= 0)
		yDPI = ImageConstants.DEFAULT_DPI;

		// The margin is converted from inches to pixels per axis. For example, 0.05 at 300 DPI
		// gives 15 pixels.
		marginX = (int) (margin * xDPI);
		marginY = (int) (margin * yDPI);
		if ((margin < 0.0) || (marginX > imageWidth) || (marginY > imageHeight))
		throw new JILException(ErrorCodes.NGIM_ERR_INVALID_MARGIN);
		// With a zero margin no neighbours can be searched, so the level of cleaning is forced to
		// COARSE before validation. This means an invalid level is accepted when margin is 0.
		if (margin == 0.0)
		detail = COARSE;

		if ((detail < COARSE) || (detail > SUPER_FINE))
		throw new JILException(ErrorCodes.NGIM_ERR_INVALID_LEVEL_OF_CLEANING);

		// The caller's image is not modified. The bitonal path works on this copy.
		NG_BufferedImageOperations outputImage = inputImage.Clone();
		int bitDepth = inputImage.BitsPerPixel;

		if (bitDepth != ImageConstants.BIT_DEPTH1 && bitDepth != ImageConstants.BIT_DEPTH8 && bitDepth != ImageConstants.BIT_DEPTH24)
		throw new JILException(ErrorCodes.NGIM_ERR_IMAGEDEPTH_NOT_SUPPORTED);

		if (bitDepth == ImageConstants.BIT_DEPTH1)
		{ // BW image.
			LabelledComponents labelInfo =
			ComponentDetection.getComponents(outputImage);
			int[] labeledBuffer = labelInfo.getLabelledBuffer();
			// The neighbour search reads the labels as found, not as cleared below.
			int[] foundLabels = labelInfo.getLabelledBuffer();
			ComponentProperties[] components = labelInfo.getComponentArray();

			for (int i = 1; i < components.length; i++)
			{
				// If size of component is equal to or less than the
				// specified noiseSize
				if (components[i].getNumberOfPixels() <= noiseSize)
				{
					if (detail == FINE || detail == SUPER_FINE)
					{
						boolean cleanFlag = true;
						// The neighbourhood is the component's bounding box grown by the margin.
						// Pixels outside the image are skipped.
						for (int j = components[i].getLeft() - marginX; j <=
						components[i].getRight() + marginX; j++)
						{
							if (j < 0 || j >= imageWidth)
							continue;

							for (int k = components[i].getTop() - marginY;
								k <= components[i].getBottom() + marginY; k++)
							{
								if (k < 0 || k >= imageHeight)
								continue;
								
								// The labelled buffer is row-major with one int per pixel, and 0
								// marks background.
								if (foundLabels[k * imageWidth  + j] != 0 &&
								foundLabels[k * imageWidth + j] != i)
								{
									if (detail == SUPER_FINE || components[
                                            foundLabels[k * imageWidth + j]
                                            ].getNumberOfPixels() > noiseSize)
									{
										cleanFlag = false;
										break;
									}
								}
							}
							if (!cleanFlag)
							break;
						}
						if (cleanFlag == false)
						{
							continue;
						}
					}
					// Only pixels carrying this label are cleared, so other components inside the
					// bounding box are kept.
					for (int j = components[i].getLeft();
						j <= components[i].getRight(); j++)
					{
						for (int k = components[i].getTop();
							k <= components[i].getBottom(); k++)
						{
							if (labeledBuffer[k * imageWidth  + j] == i)
							labeledBuffer[k * imageWidth  + j] = 0;
						}
					}
				}
			}
			outputImage.DataBuffer =
			GenericOperations.labeledBufferToDataBuffer(labeledBuffer,
			imageWidth, imageHeight);

			// Applying median filter.
			if (advanceCleaning)
			{
                // A noise size of 1 would make the filter a no-op, so the window falls back to 3.
                // Otherwise the window size equals noiseSize.
                if (noiseSize == 1)
                                filterSize = 3;
                        else
                                filterSize = noiseSize;

				outputImage = Filters.applyMedianFilter(outputImage, filterSize,
				0);
			}
			return outputImage;
		}
		// For 8-bit and 24-bit images, margin and level of cleaning only pass validation and do
		// not affect the result.
		if (bitDepth == ImageConstants.BIT_DEPTH8 || bitDepth == ImageConstants.BIT_DEPTH24)
		{ // Applying median filters directly.
			if (noiseSize == 1)
                        filterSize = 3;
                else
                        filterSize = noiseSize;

			outputImage = Filters.applyMedianFilter(inputImage, filterSize,
			0);

		}
		return outputImage;
	}

}
