package com.garlevel.imageanalysis;

import com.garlevel.exception.ErrorCodes;
import com.garlevel.exception.JILException;
import com.garlevel.niplj.generic.NG_BufferedImageOperations;

/**
 * The Class Dilation.

 */
final class Dilation {
	
	/** The Constant EIGHT_DIRECTIONAL_DILATION. */
	public static final int EIGHT_DIRECTIONAL_DILATION = 0;
	
	/** The Constant HORIZONTAL_DILATION. */
	public static final int HORIZONTAL_DILATION = 1;
	
	/** The Constant VERTICAL_DILATION. */
	public static final int VERTICAL_DILATION = 2;
	
	/** The Constant FOUR_DIRECTIONAL_DILATION. */
	public static final int FOUR_DIRECTIONAL_DILATION = 3;

	/** Array to store masking bits for padded areas. */
	private static final byte[] MASKPADDEDBITS = { 0x00 ,(byte)0x7F , (byte)0x3F ,
		(byte)0x1F , (byte)0x0F , (byte)0x07 , (byte)0x03 , (byte)0x01 };	


	/**
	 * Prevents instantiation of this utility class.
	 */
	private Dilation() {
		throw new AssertionError(
				"This is a utility class and not meant for instantiation...");
	}	


	/**
	 * This method performs Dilation (in all the 8 directions) on Binary Images.
	 * 
	 * It takes the following input parameters.
	 * 
	 * @param ngInImageOperations
	 *            the <b><i>NG_BufferedImageOperations</i></b> Object, of Bits
	 *            per pixel equal to 1 (BI-Level).
	 * @param neighbourhood
	 *            The level (degree) to which the image has to be dilated.
	 *            Integer type being accepted by the method.
	 * @param dilationOption
	 * <br>
	 * The option can be one of the following:
	 * <br>
	 * 0 Dilation to be done in 8 directions.
	 * <br>
	 * 1 Dilation to be done Horizontally (Uses left and right operations)
	 * <br>
	 * 2 Dilation to be done Vertically (Uses downward and upward operations)
	 * <br>
	 * 3 Dilation to be done in 4 directions (left, right, upward and downward
	 * operations)
	 *    
	 * @return the <b><i>NG_BufferedImageOperations</i></b> Object that holds the
	 *         dilated Image.
	 * 
	 * @throws JILException
	 *             the JIL exception
	 */
	static NG_BufferedImageOperations dilate(
			final NG_BufferedImageOperations ngInImageOperations,
			final int neighbourhood,
			final int dilationOption) throws JILException {
		// Initializing the variables.
		int width = 0;
		int height = 0;
		int row = 0;
		int col = 0;
		int bytesPerRow = 0;
		int extraBits = 0;
		int bitDepth = 0; 
		int tempPixelVal = 0;
		//Validate for NULL value.
		if (ngInImageOperations == null) {
			throw new JILException(ErrorCodes.NGIM_ERR_NULL_IMAGE_REFERENCE);
		}
		//Check for BiLevel Image.
		bitDepth = ngInImageOperations.BitsPerPixel;
		if (bitDepth != ImageConstants.BIT_DEPTH1) {
			throw new JILException(ErrorCodes.NGIM_ERR_IMAGEDEPTH_NOT_SUPPORTED);
		}
		if ((dilationOption < 0)||(dilationOption> 3)){
			throw new JILException(ErrorCodes.NGIM_INVALID_DILATION_OPTION);
		}

		final byte[] inputImageArray = GenericOperations.getByteArrayFromImage(ngInImageOperations);
		// Get the height and width
		width = ngInImageOperations.m_ImageProperties.iWidth;
		height = ngInImageOperations.m_ImageProperties.iHeight;
		// The byte-window method only reaches 8 pixels beyond the current byte, so the level is
		// limited to 0-8.
		if (neighbourhood > 8 || neighbourhood<0) {
			throw new JILException(ErrorCodes.NGIM_ERR_INVALID_LEVEL_OF_DILATION);
		}
		// Rows are padded to whole bytes. Example: width 13 gives extraBits 5 and bytesPerRow 2.
		extraBits = width % 8;
		if (extraBits == 0)
		{
			bytesPerRow = width / 8;
		}
		else
		{
			bytesPerRow = 1 + width / 8;
		}
		// Check if the image has inverted data format
		final boolean isCCITTWithInterpretationZero = GenericOperations.isCCITTwithInterpretationZero(ngInImageOperations);

		// Results are written to a copy while every read uses inputImageArray, so each byte is
		// dilated from original pixels and not from neighbours already changed.
		byte[] destinationArray = new byte[inputImageArray.length];
		destinationArray = inputImageArray.clone();
		//Horizontal Dilation 
		if (dilationOption == EIGHT_DIRECTIONAL_DILATION || dilationOption ==HORIZONTAL_DILATION ||dilationOption == FOUR_DIRECTIONAL_DILATION){         
			switch (bytesPerRow) {
			// If image width is at most 8 pixels
			case 1:
				// For each row select the 8 bits to be processes and perform dilation operation n times.
				for (row = 0; row < height; row++)
				{
					// The window holds the current byte in bits 8-15 with all-ones on both sides,
					// so the row edges act as white. ORing MASKPADDEDBITS[extraBits] sets the
					// padding bits past the image width, keeping them from spreading black into
					// real pixels. Example: width 5 gives extraBits 5 and mask 0x07, so the low
					// three bits are forced to 1.
					tempPixelVal = ((0xFFFF << 16) | 
							(((inputImageArray[row * bytesPerRow] | MASKPADDEDBITS[extraBits]) << 8) & 0xFF00)|(0xFF));
					for (int pixelsToDilate = 0; pixelsToDilate < neighbourhood; pixelsToDilate++)
					{
						// One step shifts the 24-bit window one pixel each way and ANDs, so a 0
						// bit spreads one position left and right; n steps spread it n pixels.
						// Black is 0 here, which is why AND grows the dark area.
						tempPixelVal = tempPixelVal & (tempPixelVal >> 1) & (tempPixelVal << 1);
					}
					// Bits 8-15 of the window are the dilated current byte; the neighbour bytes
					// serve only as context.
					destinationArray[row * bytesPerRow] = (byte) ((tempPixelVal>>8) &0xFF);
				}
				break;

			case 2:
				// If image width is at most 16 pixels.
				// For each row select 2 bytes of 8 bits each starting from a
				// byte boundary and perform dilation operation n times.
				for (row = 0; row < height; row++)
				{
					for (col = 0; col < bytesPerRow; col++)
					{
						// if the byte is the first byte in the bytes to be
						// processed.
						if (col == 0)
						{
							// The first byte of a two-byte row uses the second byte, padding
							// masked, as its right neighbour and all-ones on its left.
							tempPixelVal = ((0xFFFF << 16) | 
									(((inputImageArray[row * bytesPerRow])<<8) & 0xFF00) 
									| ((inputImageArray[row * bytesPerRow + 1]
											| MASKPADDEDBITS[extraBits]) & 0xFF));
						}
						// If the byte is the second byte in the bytes to be
						// processed.
						else
						{
							// The second byte takes the first byte as its left neighbour in bits
							// 16-23, with padding masked, and white (0xFF) on its right.
							tempPixelVal = ((0xFF << 24) | (((inputImageArray[row * bytesPerRow + col - 1]) << 16) & 0xFF0000) |
									(((inputImageArray[row * bytesPerRow + col]| MASKPADDEDBITS[extraBits])<<8) & 0xFF00)
									| 0xFF);
						}

						for (int iPixelsToDilate = 0; iPixelsToDilate < neighbourhood; iPixelsToDilate++)
						{
							tempPixelVal = tempPixelVal & (tempPixelVal >> 1) & (tempPixelVal << 1);
						}
						destinationArray[row * bytesPerRow + col] = (byte) ((tempPixelVal>>8) &0xFF);

					}
				}
				break;

			default:
				// For each row traverse through each byte and perform the
				// dilation operation n times.
				// For the first byte, treat the pixels on its left as white
				// and use the next byte as its right neighbour.
				// For the last two bytes in the row, mask the padded bits
				// of the last byte.
				// For the middle bytes, use no masking.
				for (row = 0; row < height; row++)
				{

					// The left edge is all-ones in bits 16-31; no mask is needed because this byte
					// and the next are both full bytes when bytesPerRow is at least 3.
					tempPixelVal =  ((0xFFFF << 16) | (((inputImageArray [row *bytesPerRow]) << 8)& 0xFF00)
							| ((inputImageArray [row * bytesPerRow + 1]) & 0xFF));
					// the first byte
					for (int pixelsToDilate = 0; pixelsToDilate < neighbourhood; pixelsToDilate++)
					{
						tempPixelVal = tempPixelVal & (tempPixelVal >> 1) & (tempPixelVal << 1);
					}
					destinationArray[row * bytesPerRow] = (byte) ((tempPixelVal>>8) &0xFF);
					// Middle bytes stop two short of the end so the last two bytes, whose right or
					// own bits include padding, are handled below with masking. Each window holds
					// the previous, current and next byte.
					for (col = 1; col < bytesPerRow-2; col++)
					{
						tempPixelVal = ((0xFF << 24) | 
								(((inputImageArray[row * bytesPerRow + col - 1]) << 16) & 0xFF0000) 
								| (((inputImageArray[row * bytesPerRow + col])<<8) & 0xFF00)|
								(inputImageArray[row * bytesPerRow + col + 1] & 0xFF));
						// A window of all ones (-1) is entirely white, so dilation cannot change
						// it and the copied byte already matches.
						if (tempPixelVal != -1)
						{
							for (int pixelsToDilate = 0; pixelsToDilate < neighbourhood; pixelsToDilate++)
							{
								tempPixelVal = tempPixelVal & (tempPixelVal >> 1) & (tempPixelVal << 1);
							}
							destinationArray[row * bytesPerRow + col] = (byte) ((tempPixelVal >>8) & 0xFF);
						}
					}                            
					// col leaves the loop above at bytesPerRow-2 (or 1 when bytesPerRow is 3), so
					// this covers the last two bytes.
					for (int remainingbytes = col  ; remainingbytes <bytesPerRow; remainingbytes++)
					{
						if (remainingbytes  == bytesPerRow -1)
						{
							// The last byte has its own padding masked and white on its right.
							tempPixelVal = ((0xFF << 24) | 
									((inputImageArray[row * bytesPerRow + remainingbytes- 1] << 16) & 0xFF0000)
									| ((inputImageArray[row * bytesPerRow + remainingbytes]
											| MASKPADDEDBITS[extraBits]) << 8) & 0xFF00 | 0xFF);
						}
						else
						{
							// The second-to-last byte's right neighbour is the last byte, so that
							// byte's padding is masked before it can spread.
							tempPixelVal =((0xFF << 24) |
									((inputImageArray[row * bytesPerRow + remainingbytes- 1] << 16) & 0xFF0000) 
									| ((inputImageArray[row * bytesPerRow + remainingbytes] << 8) & 0xFF00) |
									((inputImageArray[row * bytesPerRow + remainingbytes + 1]  |
											MASKPADDEDBITS[extraBits]) & 0xFF));
						}

						for (int iPixelsToDilate = 0; iPixelsToDilate < neighbourhood; iPixelsToDilate++)
						{
							tempPixelVal = tempPixelVal & (tempPixelVal >> 1) & (tempPixelVal << 1);
						}
						destinationArray[row * bytesPerRow + remainingbytes] = (byte) ((tempPixelVal >> 8) & 0xFF);

					}
				}
				break;
			}
		}
		//Vertical Dilation
		if (dilationOption == VERTICAL_DILATION || dilationOption == FOUR_DIRECTIONAL_DILATION)
		{
			for (row = 0; row < height; row++)
			{
				for (col = 0; col < bytesPerRow ; col++)
				{
					// A byte of 0xFF has no black pixels and cannot darken any row, so it is
					// skipped.
					if (inputImageArray[row * bytesPerRow + col] !=(byte) 0xFF)
					{
						// make n levels of dilation.
						for (int i = row - neighbourhood; i <= (row + neighbourhood); i++)
						{
							// Rows outside the image are skipped, so dilation stops at the top and
							// bottom edges.
							if ((i < 0) || (i > (height -1)))
							{
								continue;
							}
							// All pixels remain white if all pixels in same
							// column are white, and turn black if any pixel is
							// black.
							destinationArray[i * bytesPerRow + col] =(byte)(destinationArray [i * bytesPerRow + col] 
									& inputImageArray[row * bytesPerRow + col]); 
						}                    
					}
				}
			}
		}
		// Eight directions equal the horizontal pass followed by a vertical pass over its output;
		// option 3 instead runs its vertical pass from the original input, which gives only the
		// four straight directions.
		if (dilationOption == EIGHT_DIRECTIONAL_DILATION){
			// The snapshot holds the horizontal pass result; reading from it instead of
			// destinationArray stops rows already darkened by this pass from spreading again.
			final byte[] bTempArray = new byte[destinationArray.length];
			System.arraycopy(destinationArray, 0, bTempArray, 0, destinationArray.length);
			for (row = 0; row < height; row++)
			{
				for (col = 0; col < bytesPerRow ; col++)
				{
					if (bTempArray[row * bytesPerRow + col] !=(byte) 0xFF)
					{
						// make n levels of dilation.
						for (int i = row - neighbourhood; i <= (row + neighbourhood); i++)
						{
							if ((i < 0) || (i > (height -1)))
							{
								continue;
							}
							// All pixels remain white if all pixels in same
							// column are white, and turn black if any pixel is
							// black. Using the horizontally dilated pixels
							// also spreads them diagonally.
							destinationArray[i * bytesPerRow + col] =(byte)(destinationArray [i * bytesPerRow + col] 
									& bTempArray[row * bytesPerRow + col]); 
						}                    
					}
				}
			}
		}

		// Invert the image if it is
		// not CCITT with interpretation 0
		if (!isCCITTWithInterpretationZero)
		{
			for (int index = 0; index < destinationArray.length; index++)
			{
				// XOR with all ones inverts every pixel for images not in the CCITT
				// interpretation-0 layout, after dilation has run on the data as read.
				destinationArray[index] = (byte) (destinationArray[index] ^ 0xFFFFFFFF);
			}
		}
		// The output copies the input's properties and takes the new pixel array; the input array
		// is never written.
		final NG_BufferedImageOperations ngOutBuff = new NG_BufferedImageOperations(ngInImageOperations);
		//Set the modified image byte array into the buffered image object.
		ngOutBuff.DataBuffer = destinationArray;
		destinationArray = null;
		return ngOutBuff;
	}

	/**
	 * This method performs Dilation (in Horizontal Direction) on Binary Images.
	 * 
	 * It takes the following input parameters.
	 * 
	 * @param ngInImageOperations
	 *            the <b><i>NG_BufferedImageOperations</i></b> Object, of Bits
	 *            per pixel equal to 1 (BI-Level).
	 * @param neighbourhood
	 *            <br> The level(degree) to which the image has to be dilated.
	 *            Integer type being accepted by the method.</br>
	 * @return the <b><i>NG_BufferedImageOperations</i></b> Object that holds the
	 *         dilated Image.
	 * 
	 * @throws JILException
	 *             the JIL exception
	 */
	static NG_BufferedImageOperations dilateHorizontal(
			final NG_BufferedImageOperations ngInImageOperations,
			final int neighbourhood) throws JILException {

		// Initializing the variables.
		int width = 0;
		int height = 0;
		int row = 0;
		int col = 0;
		int bytesPerRow = 0;
		int extraBits = 0;
		int bitDepth = 0; 
		int tempPixelVal = 0;
		//Validate for NULL value.
		if (ngInImageOperations == null) {
			throw new JILException(ErrorCodes.NGIM_ERR_NULL_IMAGE_REFERENCE);
		}
		//Check for BiLevel Image.
		bitDepth = ngInImageOperations.BitsPerPixel;
		if (bitDepth != ImageConstants.BIT_DEPTH1) {
			throw new JILException(ErrorCodes.NGIM_ERR_IMAGEDEPTH_NOT_SUPPORTED);
		}

		if (neighbourhood<0) {
			throw new JILException(ErrorCodes.NGIM_ERR_INVALID_LEVEL_OF_DILATION);
		}

		// Beyond 8 the byte window cannot reach, so the image is rotated, dilated with the
		// vertical method, which has no such limit, and rotated back.
		if (neighbourhood>8) {
		//	Horizontal dilation for Neighborhood
		// greater than 8
			NG_BufferedImageOperations dilatedBuffer =
				new NG_BufferedImageOperations(ngInImageOperations);
			dilatedBuffer = Rotator.rotateImage(dilatedBuffer, 90.0);
			dilatedBuffer = dilateVertical(dilatedBuffer,neighbourhood);
			dilatedBuffer = Rotator.rotateImage(dilatedBuffer, -90.0);
			return dilatedBuffer;

		}

		final byte[] inputImageArray = GenericOperations.getByteArrayFromImage(ngInImageOperations);
		// Get the height and width
		width = ngInImageOperations.m_ImageProperties.iWidth;
		height = ngInImageOperations.m_ImageProperties.iHeight;
		extraBits = width % 8;
		if (extraBits == 0)
		{
			// If the image width is a multiple of 8.	
			bytesPerRow = width / 8;
		}
		else
		{
			bytesPerRow = 1 + width / 8;
		}
		// Check if the image has inverted data format
		final boolean isCCITTWithInterpretationZero = GenericOperations.isCCITTwithInterpretationZero(ngInImageOperations);

		byte[] destinationArray = new byte[inputImageArray.length];
		destinationArray = inputImageArray.clone();
		//Horizontal Dilation      
		switch (bytesPerRow) {
		// if image width is at most 8 pixels
		case 1:
			// For each row select the 8 bits to be processes and perform dilation operation n times.
			for (row = 0; row < height; row++)
			{
				tempPixelVal = ((0xFFFF << 16) | 
						(((inputImageArray[row * bytesPerRow] | MASKPADDEDBITS[extraBits]) << 8) & 0xFF00)|(0xFF));
				for (int pixelsToDilate = 0; pixelsToDilate < neighbourhood; pixelsToDilate++)
				{
					tempPixelVal = tempPixelVal & (tempPixelVal >> 1) & (tempPixelVal << 1);
				}
				destinationArray[row * bytesPerRow] = (byte) ((tempPixelVal>>8) &0xFF);
			}
			break;

		case 2:
			// If image width is at most 16 pixels.
			// For each row select 2 bytes of 8 bits each starting from a
			// byte boundary and perform dilation operation n times.
			for (row = 0; row < height; row++)
			{
				for (col = 0; col < bytesPerRow; col++)
				{
					// if the byte is the first byte in the bytes to be
					// processed.
					if (col == 0)
					{
						tempPixelVal = ((0xFFFF << 16) | 
								(((inputImageArray[row * bytesPerRow])<<8) & 0xFF00) 
								| ((inputImageArray[row * bytesPerRow + 1]
										| MASKPADDEDBITS[extraBits]) & 0xFF));
					}
					// If the byte is the second byte in the bytes to be
					// processed.
					else
					{
						tempPixelVal = ((0xFF << 24) | (((inputImageArray[row * bytesPerRow + col - 1]) << 16) & 0xFF0000) |
								(((inputImageArray[row * bytesPerRow + col]| MASKPADDEDBITS[extraBits])<<8) & 0xFF00)
								| 0xFF);
					}

					for (int iPixelsToDilate = 0; iPixelsToDilate < neighbourhood; iPixelsToDilate++)
					{
						tempPixelVal = tempPixelVal & (tempPixelVal >> 1) & (tempPixelVal << 1);
					}
					destinationArray[row * bytesPerRow + col] = (byte) ((tempPixelVal>>8) &0xFF);

				}
			}
			break;

		default:
			// For each row traverse through each byte and perform the
			// dilation operation n times.
			// For the first byte, treat the pixels on its left as white
			// and use the next byte as its right neighbour.
			// For the last two bytes in the row, mask the padded bits
			// of the last byte.
			// For the middle bytes, use no masking.
			for (row = 0; row < height; row++)
			{

				tempPixelVal =  ((0xFFFF << 16) | (((inputImageArray [row *bytesPerRow]) << 8)& 0xFF00)
						| ((inputImageArray [row * bytesPerRow + 1]) & 0xFF));
				// the first byte
				for (int pixelsToDilate = 0; pixelsToDilate < neighbourhood; pixelsToDilate++)
				{
					tempPixelVal = tempPixelVal & (tempPixelVal >> 1) & (tempPixelVal << 1);
				}
				destinationArray[row * bytesPerRow] = (byte) ((tempPixelVal>>8) &0xFF);
				for (col = 1; col < bytesPerRow-2; col++)
				{
					tempPixelVal = ((0xFF << 24) | 
							(((inputImageArray[row * bytesPerRow + col - 1]) << 16) & 0xFF0000) 
							| (((inputImageArray[row * bytesPerRow + col])<<8) & 0xFF00)|
							(inputImageArray[row * bytesPerRow + col + 1] & 0xFF));
					if (tempPixelVal != -1)
					{

						for (int pixelsToDilate = 0; pixelsToDilate < neighbourhood; pixelsToDilate++)
						{
							tempPixelVal = tempPixelVal & (tempPixelVal >> 1) & (tempPixelVal << 1);
						}
						destinationArray[row * bytesPerRow + col] = (byte) ((tempPixelVal >>8) & 0xFF);				
					}
				}                            
				for (int remainingbytes = col  ; remainingbytes <bytesPerRow; remainingbytes++)
				{
					if (remainingbytes  == bytesPerRow -1)
					{
						tempPixelVal = ((0xFF << 24) | 
								((inputImageArray[row * bytesPerRow + remainingbytes- 1] << 16) & 0xFF0000)
								| ((inputImageArray[row * bytesPerRow + remainingbytes]
										| MASKPADDEDBITS[extraBits]) << 8) & 0xFF00 | 0xFF);
					}
					else
					{
						tempPixelVal =((0xFF << 24) |
								((inputImageArray[row * bytesPerRow + remainingbytes- 1] << 16) & 0xFF0000) 
								| ((inputImageArray[row * bytesPerRow + remainingbytes] << 8) & 0xFF00) |
								((inputImageArray[row * bytesPerRow + remainingbytes + 1]  |
										MASKPADDEDBITS[extraBits]) & 0xFF));
					}

					for (int iPixelsToDilate = 0; iPixelsToDilate < neighbourhood; iPixelsToDilate++)
					{
						tempPixelVal = tempPixelVal & (tempPixelVal >> 1) & (tempPixelVal << 1);
					}
					destinationArray[row * bytesPerRow + remainingbytes] = (byte) ((tempPixelVal >> 8) & 0xFF);

				}
			}
			break;

		}

		// Invert the image if it is
		// not CCITT with interpretation 0
		if (!isCCITTWithInterpretationZero)
		{
			for (int index = 0; index < destinationArray.length; index++)
			{
				destinationArray[index] = (byte) (destinationArray[index] ^ 0xFFFFFFFF);
			}
		}
		final NG_BufferedImageOperations ngOutBuff = new NG_BufferedImageOperations(ngInImageOperations);
		//Set the modified image byte array into the buffered image object.
		ngOutBuff.DataBuffer = destinationArray;
		destinationArray = null;
		// Return the output.
		return ngOutBuff;
	}

	/**
	 * This method performs Dilation (in Vertical Direction) on Binary Images.
	 * 
	 * It takes the following input parameters.
	 * 
	 * @param ngInImageOperations
	 *            the <b><i>NG_BufferedImageOperations</i></b> Object, of Bits
	 *            per pixel equal to 1 (BI-Level).
	 * @param neighbourhood
	 *            <br> The level(degree) to which the image has to be dilated.
	 *            Integer type being accepted by the method.</br>
	 * @return the <b><i>NG_BufferedImageOperations</i></b> Object that holds the
	 *         dilated Image.
	 * 
	 * @throws JILException
	 *             the JIL exception
	 */
	static NG_BufferedImageOperations dilateVertical(
			final NG_BufferedImageOperations ngInImageOperations,
			final int neighbourhood) throws JILException {

		// Initializing the variables.
		int width = 0;
		int height = 0;
		int row = 0;
		int col = 0;
		int bytesPerRow = 0;
		int bitDepth = 0; 
		//Validate for NULL value.
		if (ngInImageOperations == null) {
			throw new JILException(ErrorCodes.NGIM_ERR_NULL_IMAGE_REFERENCE);
		}
		//Check for BiLevel Image.
		bitDepth = ngInImageOperations.BitsPerPixel;
		if (bitDepth != ImageConstants.BIT_DEPTH1) {
			throw new JILException(ErrorCodes.NGIM_ERR_IMAGEDEPTH_NOT_SUPPORTED);
		}

		final byte[] inputImageArray = GenericOperations.getByteArrayFromImage(ngInImageOperations);
		// Get the height and width
		width = ngInImageOperations.m_ImageProperties.iWidth;
		height = ngInImageOperations.m_ImageProperties.iHeight;

		if (neighbourhood<0) {
			throw new JILException(ErrorCodes.NGIM_ERR_INVALID_LEVEL_OF_DILATION);
		}

		// This rounds up to whole bytes, the same result as the width % 8 branch in the other
		// methods. Example: width 13 gives 2.
		bytesPerRow = (width + 7) / 8;
		

		// Check if the image has inverted data format
		final boolean isCCITTWithInterpretationZero = GenericOperations.isCCITTwithInterpretationZero(ngInImageOperations);

		byte[] destinationArray = new byte[inputImageArray.length];
		destinationArray = inputImageArray.clone();

		for (row = 0; row < height; row++){
			for (col = 0; col < bytesPerRow ; col++){
				// Only bytes with a black pixel need spreading; the loop reads the original and
				// writes the copy, so the result does not depend on row order.
				if ((inputImageArray[row * bytesPerRow + col] != (byte) 0xFF)){
					// Perform n levels of dilation.
					for (int i = row - neighbourhood; i <= (row + neighbourhood); i++){
						if ((i < 0) || (i > (height - 1))){
							continue;
						}
						// All pixels remain white if all pixels in same
						// column are white, and turn black if any pixel is
						// black.
						destinationArray[i * bytesPerRow + col] = (byte) (destinationArray[i
						                                                                   * bytesPerRow + col] & inputImageArray[row
						                                                                                                          * bytesPerRow + col]);
					}
				}
			}
		}

		// Invert the image if it is 
		// not CCITT with interpretation 0
		if (!isCCITTWithInterpretationZero){
			for (int index = 0; index < destinationArray.length; index++){
				destinationArray[index] = (byte) (destinationArray[index] ^ 0xFFFFFFFF);
			}
		}
		final NG_BufferedImageOperations ngOutBuff = new NG_BufferedImageOperations(ngInImageOperations);
		//Set the modified image byte array into the buffered image object.
		ngOutBuff.DataBuffer = destinationArray;
		destinationArray = null;
		return ngOutBuff;
	}

}
