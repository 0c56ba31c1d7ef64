/*
 * Rotates images held in NG_BufferedImageOperations objects, where a positive angle turns the
 * image anticlockwise. The two-flag rotateImage checks and normalises the angle, then sends it
 * down one of two paths. Multiples of 90 go to rotateImageBuffer, which reorders pixels without
 * resampling: 180 by reversing the buffer, 270 by index remapping, 1-bit quarter turns by the band
 * transposers rotate90Degree and rotate270Image, and 90 on other depths as 270 followed by 180.
 * Any other angle goes to correctSkew, sometimes after a 180 turn, and correctSkew grows the
 * canvas and maps pixels with inverseMap and the interpolate helpers. The AffineTransformOp
 * overload instead converts the image to a BufferedImage. Every path rewrites the same fields of
 * the target object: DataBuffer, ScanSize, ImageDimension, m_ImageProperties and NoOfRowsSet, and
 * these must stay consistent with one another.
 */
package com.garlevel.imageanalysis;

import com.garlevel.exception.ErrorCodes;
import com.garlevel.exception.JILException;
import com.garlevel.niplj.generic.NG_BufferedImageOperations;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.image.AffineTransformOp;
import java.awt.image.BufferedImage;
import java.awt.image.IndexColorModel;
import java.util.Arrays;

public final class Rotator
{

	/**
	 * The constructor throws even when it is reached through reflection, so the class can only be
	 * used through its static methods.
	 */
	private Rotator()
	{
		throw new AssertionError("This is a utility class and not meant for instantiation...");
	}

	/*
	 * Put this variables to enum of JIL Quadrants
	 */
	private static final int	FIRST_QUADRANT	= 1;
	/**
	 * These values match (int)(angle / 90) + 1 in rotateImage, so 0 <= angle < 90 is 1, 90 <=
	 * angle < 180 is 2, and so on; 360 itself would give 5 but returns before the quadrant is
	 * used.
	 */
	private static final int	SECOND_QUADRANT	= 2;
	private static final int	THIRD_QUADRANT	= 3;
	private static final int	FOURTH_QUADRANT	= 4;

	/*********************************************************************************/
	// integer constants for bufferedImageOperations
	/*********************************************************************************/
	/** The constant to use Nearest Neighbor interpolation. */
	public static final int		TYPE_NEAREST_NEIGHBOR	= 1;
	/** The constant to use bilinear interpolation. */
	public static final int		TYPE_BILINEAR			= 2;
	/** The constant to use bicubic interpolation. */
	public static final int		TYPE_BICUBIC			= 3;

	/**
	 * Returns the rotated buffered image object.
	 * 
	 * @param inputImage
	 *            Other Buffered Image
	 * @param rotateAngle
	 *            Rotate Angle in Degree
	 * @return Returns the new Buffered Image
	 * @throws JILException
	 */
	public static NG_BufferedImageOperations rotateImage(NG_BufferedImageOperations inputImage, double rotateAngle)
	{
		// Works on a clone and takes the allocating 1-bit 180 path. For a whole-turn angle the
		// input object itself is returned.
		return rotateImage(inputImage, rotateAngle, false, true);

	}
	
	/**
	 * Returns the rotated buffered image object.
	 * 
	 * @param inputImage
	 *            Other Buffered Image
	 * @param rotateAngle
	 *            Rotate Angle in Degree
	 * @param changeOriginal
	 *            rotate the passed image instead of a clone
	 * @param rotateFaster
	 *            boolean imageOptimization - Faster operation
	 * @return Returns the new Buffered Image
	 * @throws JILException
	 */
	public static NG_BufferedImageOperations rotateImage(NG_BufferedImageOperations inputImage, double rotateAngle,
			boolean changeOriginal, boolean rotateFaster)
	{
		NG_BufferedImageOperations ngOutBuff = null;
		int quadrant = FIRST_QUADRANT;
		double angle = rotateAngle;

		// If unintialized image reference is passed. throw a JILException
		if (inputImage == null) throw new JILException(ErrorCodes.NGIM_ERR_NULL_IMAGE_REFERENCE);
		// Both bounds are inclusive, so -360 and 360 are accepted; anything further out reaches
		// the else branch and throws.
		if ( !(angle < -360.0) && !(angle > 360.0))
		{
			// A negative angle is replaced by its positive equivalent, for example -90 becomes
			// 270, so the quadrant test below only sees 0 to 360.
			if (angle < 0.0)
				angle = angle + 360.0;

			// Examples: 45 gives 1, 135 gives 2, 200 gives 3 and 300 gives 4.
			quadrant = (int) (angle / 90.0) + 1;

			// Whole turns (0, 360, and -360 after the shift above) return the very same object
			// with no clone, even when changeOriginal is false.
			if (angle % 360.0 == 0.0)
			{
				return inputImage;
			}

			/**
			 * To change original image pass the image directly else make a clone.
			 */
			ngOutBuff = changeOriginal ? inputImage : inputImage.Clone();

			//get the buffer and reverse the buffer
			if (angle % 90.0 == 0.0)
			{
				// Quarter turns only reorder the buffer, so pixels are copied exactly and the
				// width and height are either kept or swapped.
				rotateImageBuffer(ngOutBuff, angle, rotateFaster);
				return ngOutBuff;
			}

			// The 180 turn is done exactly first, so correctSkew only has to handle a residual
			// strictly between -90 and 90. For example, 135 leaves -45 and 200 leaves 20.
			if ((quadrant == THIRD_QUADRANT) || (quadrant == SECOND_QUADRANT))
			{
				rotateImageBuffer(ngOutBuff, 180, changeOriginal);
				angle = angle - 180;
			}
			else if (quadrant == FOURTH_QUADRANT)
			{
				// Quadrant 4 becomes a clockwise residual, for example 300 gives -60, which is the
				// same final orientation.
				angle = angle - 360;
				return correctSkew(ngOutBuff, angle);
			}
			// Quadrant 1 angles pass through unchanged, for example 45.
			return correctSkew(ngOutBuff, angle);
		}
		else
		{
			// Reached only when the angle is below -360 or above 360.
			throw new JILException(ErrorCodes.NGIM_ERR_INVALID_ANGLE_OF_ROTATION);
		}
	}

	
	/**
	 * rotateImageBuffer is used to reverse the array buffer 
	 * @param inputImage
	 * @param rotateAngle
	 * @param rotateFaster
	 */
	private static void rotateImageBuffer(NG_BufferedImageOperations inputImage, double rotateAngle, boolean rotateFaster)
	{
		// Only 0, 90, 180, 270 and 360 do any work. Any other angle skips every branch and only
		// resets NoOfRowsSet at the end.
		int bitDepth;
		Dimension rotatedImageDimension = null;
		int k, j, h, i;
		int rotatedImageScanSize = 0;

		bitDepth = inputImage.BitsPerPixel;
		double angle = rotateAngle;

		// A turn of 0 or 360 returns at once and leaves every field as it was, including
		// NoOfRowsSet.
		if ( !(angle == 0.0) && !(angle == 360.0))
		{

			if (angle == 180.0)
			{
				// The array type decides the layout: byte[] packs 1, 4 or 8-bit pixels into rows,
				// and int[] holds one 24-bit pixel per element.
				if (inputImage.DataBuffer instanceof byte[])
				{
					int middle;
					byte[] arrayImageData = (byte[]) inputImage.DataBuffer;
					byte[] tempImageDataBuffer = null;
					// The 4-bit target starts all white (0xFF), because only real pixels are
					// written below; the unused nibble at the end of an odd-width row therefore
					// stays F.
					if (bitDepth == ImageConstants.BIT_DEPTH4)
					{
						tempImageDataBuffer = new byte[arrayImageData.length];
						for (k = 0; k < tempImageDataBuffer.length; k++)
						{
							tempImageDataBuffer[k] = (byte) 0xFF;
						}
					}
					if (bitDepth == ImageConstants.BIT_DEPTH1)
					{

						// Rows are assumed to be packed at ceil(width / 8) bytes; for example, a
						// width of 10 gives 2.
						int bytesPerRow = (inputImage.ImageDimension.width + 7) >> 3;

						int currentByte;
						// The fast path allocates a new array. The other path swaps byte pairs
						// of the whole array in place.
						if (rotateFaster)
						{
							// Reading from the end of the array turns both the row order and the
							// byte order around. A 180-degree turn also needs the bits inside each
							// byte in reverse order, and that is the job of the getReverseByte
							// lookup here. Only height * bytesPerRow bytes are written; any later
							// bytes of the new array stay 0.
							tempImageDataBuffer = new byte[arrayImageData.length];
							for (i = 0; i < inputImage.ImageDimension.height; i++)
							{
								for (j = 0; j < bytesPerRow; j++)
								{
									currentByte = i * bytesPerRow + j;
									tempImageDataBuffer[currentByte] = GenericTables
											.getReverseByte(arrayImageData[arrayImageData.length - currentByte - 1]);
								}
							}
							// arrayImageData is pointed at the new array so that the padding shift
							// below works on the buffer that is now attached.
							inputImage.DataBuffer = tempImageDataBuffer;
							arrayImageData = tempImageDataBuffer;
						}
						else
						{
							// Each byte and its mirror are swapped, and both are bit-reversed.
							// With (length + 1) / 2 steps, an odd length such as 5 runs steps 0, 1
							// and 2; the middle byte is then its own mirror and ends up reversed
							// once, because the last write uses temp.
							for (currentByte = 0; currentByte < (arrayImageData.length + 1) / 2; currentByte++)
							{
								byte temp = arrayImageData[arrayImageData.length - currentByte - 1];
								arrayImageData[arrayImageData.length - currentByte - 1] = GenericTables
										.getReverseByte(arrayImageData[currentByte]);
								arrayImageData[currentByte] = GenericTables.getReverseByte(temp);
							}
						}
						// The padding bits now lead each row, so every row moves left past them.
						int padding = (bytesPerRow << 3) - inputImage.ImageDimension.width;
						// The loop is skipped when the width is a multiple of 8. Otherwise, for a
						// width of 10 (bytesPerRow 2, padding 6), every byte moves 6 bits left and
						// takes the top 2 bits of the next byte; the last byte of a row takes 0
						// instead, so its trailing bits become 0.
						for (i = 0; padding != 0 && i < arrayImageData.length; i++)
						{
							// The mask stops sign extension, so the right shift brings in only the
							// next byte's own bits.
							currentByte = (i + 1) % bytesPerRow == 0 ? 0 : arrayImageData[i + 1] & 0xFF;
							arrayImageData[i] = (byte) (arrayImageData[i] << padding | currentByte >>> (8 - padding));
						}
					}
					else if (bitDepth == ImageConstants.BIT_DEPTH4)
					{
						int inputLoc, outputLoc;
						byte inputByte, outputByte;
						int inputOffset, outPos;

						// Source pixel (j, i) goes to (width - 1 - j, height - 1 - i), so h walks
						// rows from the bottom and k walks columns from the right.
						h = inputImage.ImageDimension.height - 1;
						k = inputImage.ImageDimension.width - 1;

						for (i = 0; i < inputImage.ImageDimension.height; i++)
						{
							k = inputImage.ImageDimension.width - 1;
							for (j = 0; j < inputImage.ImageDimension.width; j++)
							{
								// Even columns sit in the high nibble and odd columns in the low
								// one; for example, j = 5 reads byte 2, low nibble.
								inputOffset = j % 2;
								inputLoc = j / 2;
								// The same ScanSize serves as the stride for reading and writing,
								// because a 180 turn keeps the size.
								inputByte = arrayImageData[i * inputImage.ScanSize + inputLoc];
								outputLoc = k / 2;
								outPos = k % 2;
								// The target byte is read first so that the other nibble, already
								// placed or still white, is kept when this one is written.
								outputByte = tempImageDataBuffer[h * inputImage.ScanSize + outputLoc];
								// The input pixel's nibble is copied into both halves, so
								// rotate4BitByte can place it at output position outPos.
								switch (inputOffset)
								{
								case 0:
									outputByte = rotate4BitByte((byte) ((inputByte >> 4 & 0xF) * 0x11), outputByte, outPos);
									break;
								case 1:
									outputByte = rotate4BitByte((byte) ((inputByte & 0xF) * 0x11), outputByte, outPos);
									break;
								default:
									break;
								}
								tempImageDataBuffer[h * inputImage.ScanSize + outputLoc] = outputByte;
								k--;
							}
							h--;
						}
						// Dimensions are unchanged; only the buffer is swapped for the rebuilt
						// one.
						inputImage.DataBuffer = tempImageDataBuffer;
						tempImageDataBuffer = null;
						arrayImageData = null;
					}
					else if (bitDepth == ImageConstants.BIT_DEPTH8)
					{
						// The whole array is reversed in place; for example, length 4 gives middle
						// 1, so indexes 0 and 3, then 1 and 2 are swapped.
						i = arrayImageData.length - 1;
						// Reversing the whole array is a 180 turn only when the array holds rows
						// of exactly width bytes and nothing after the last row.
						middle = i >> 1;

						for (h = 0; h <= middle; h++)
						{
							// k holds the byte sign-extended to int, and (byte)(k & 0xFF) gives
							// the same byte back.
							k = arrayImageData[h];
							arrayImageData[h] = arrayImageData[i - h];
							arrayImageData[i - h] = (byte) (k & 0xFF);
						}
						inputImage.DataBuffer = arrayImageData;
						arrayImageData = null;
					}
				}
				else if (inputImage.DataBuffer instanceof int[])
				{
					int middle;
					int[] arrayImageData = (int[]) inputImage.DataBuffer;
					// The same in-place reversal as the 8-bit case, with one pixel per int.
					i = arrayImageData.length - 1;
					middle = i >> 1;

					for (h = 0; h <= middle; h++)
					{
						k = arrayImageData[h];
						arrayImageData[h] = arrayImageData[i - h];
						arrayImageData[i - h] = k;
					}
					inputImage.DataBuffer = arrayImageData;
					arrayImageData = null;
				}

			}
			else if (angle == 90.0)
			{
				/* 1-bit images are rotated directly; other depths are rotated
				by 270 and then by 180 degrees. */
				if (bitDepth == ImageConstants.BIT_DEPTH1)
				{
					// rotate90Degree takes its size from m_ImageProperties, not ImageDimension, so
					// those fields must be current before this call.
					rotate90Degree(inputImage);
				}
				else
				{
					// 270 plus 180 is 450, which is 90. The second call works on the swapped size
					// that the first one stored.
					rotateImageBuffer(inputImage, 270, rotateFaster);
					rotateImageBuffer(inputImage, 180, rotateFaster);
				}
			}
			else if (angle == 270.0)
			{
				// A quarter turn swaps the sides, so the new width is the old height.
				rotatedImageDimension = new Dimension(inputImage.ImageDimension.height,
						inputImage.ImageDimension.width);

				if (bitDepth == ImageConstants.BIT_DEPTH1)
				{
					// Example for a new width of 13: 1-bit gives 2 bytes, 4-bit gives 7, and 8 or
					// 24-bit gives 13. Any other depth keeps 0.
					rotatedImageScanSize = (rotatedImageDimension.width + 7) >> 3;
				}
				else if (bitDepth == ImageConstants.BIT_DEPTH4)
				{
					rotatedImageScanSize = (rotatedImageDimension.width + 1) >> 1;
				}
				else if (bitDepth == ImageConstants.BIT_DEPTH8 || bitDepth == ImageConstants.BIT_DEPTH24)
				{
					rotatedImageScanSize = rotatedImageDimension.width;
				}

				if (inputImage.DataBuffer instanceof byte[])
				{
					// The buffer is allocated and whitened before the depth test, so this also
					// happens on the 1-bit path, which never uses it.
					byte[] tempImageDataBuffer = new byte[rotatedImageScanSize * rotatedImageDimension.height];
					byte[] arrayImageData = (byte[]) inputImage.DataBuffer;
					for (k = 0; k < tempImageDataBuffer.length; k++)
					{
						tempImageDataBuffer[k] = (byte) 0xFF;
					}
					if (bitDepth == ImageConstants.BIT_DEPTH1)
					{
						// rotate270Image stores the new buffer, scan size and both sets of
						// dimensions itself, so the return skips the field updates below.
						rotate270Image(inputImage);
						inputImage.NoOfRowsSet = inputImage.ImageDimension.height;
						return;
					}
					else if (bitDepth == ImageConstants.BIT_DEPTH4)
					{
						int inputLoc, outputLoc;
						byte inputByte, outputByte;
						int inputOffset, outPos;

						h = 0;
						// Source pixel (j, i) goes to row j, column newWidth - 1 - i, so the
						// source's top-left pixel lands top-right. On screen this is a clockwise
						// quarter turn, which is the same as 270 anticlockwise.
						k = rotatedImageDimension.width - 1;

						for (i = 0; i < inputImage.ImageDimension.height; i++)
						{
							h = 0;
							for (j = 0; j < inputImage.ImageDimension.width; j++)
							{
								inputOffset = j % 2;
								inputLoc = j / 2;
								// Reads use the old ScanSize and writes use rotatedImageScanSize,
								// because the two strides differ after the swap.
								inputByte = arrayImageData[i * inputImage.ScanSize + inputLoc];
								outputLoc = k / 2;
								outPos = k % 2;
								outputByte = tempImageDataBuffer[h * rotatedImageScanSize + outputLoc];
								switch (inputOffset)
								{
								case 0:
									outputByte = rotate4BitByte((byte) ((inputByte >> 4 & 0xF) * 0x11), outputByte, outPos);
									break;
								case 1:
									outputByte = rotate4BitByte((byte) ((inputByte & 0xF) * 0x11), outputByte, outPos);
									break;
								default:
									break;
								}
								tempImageDataBuffer[h * rotatedImageScanSize + outputLoc] = outputByte;
								h++;
							}
							k--;
						}
					}
					else if (bitDepth == ImageConstants.BIT_DEPTH8)
					{
						h = 0;
						k = rotatedImageDimension.width - 1;

						for (i = 0; i < inputImage.ImageDimension.height; i++)
						{
							h = 0;
							for (j = 0; j < inputImage.ImageDimension.width; j++)
							{
								// The same mapping as the 4-bit case, with one byte per pixel and
								// no nibble merging.
								tempImageDataBuffer[h * rotatedImageScanSize + k] = arrayImageData[i
										* inputImage.ScanSize + j];
								h++;
							}
							k--;
						}
					}
					// The fields are replaced only after the loops, because the loops still read
					// the old ScanSize and ImageDimension.
					inputImage.ScanSize = rotatedImageScanSize;
					inputImage.ImageDimension = rotatedImageDimension;
					inputImage.DataBuffer = tempImageDataBuffer;
				}
				else if (inputImage.DataBuffer instanceof int[])
				{
					int[] tempImageDataBuffer = new int[rotatedImageScanSize * rotatedImageDimension.height];
					int[] arrayImageData = (int[]) inputImage.DataBuffer;

					// Only 24-bit is copied; an int[] buffer of any other depth is replaced by
					// zeros.
					if (bitDepth == ImageConstants.BIT_DEPTH24)
					{
						h = 0;
						k = rotatedImageDimension.width - 1;

						for (i = 0; i < inputImage.ImageDimension.height; i++)
						{
							h = 0;
							for (j = 0; j < inputImage.ImageDimension.width; j++)
							{
								tempImageDataBuffer[h * rotatedImageScanSize + k] = arrayImageData[i
										* inputImage.ScanSize + j];
								h++;
							}
							k--;
						}
					}
					inputImage.ScanSize = rotatedImageScanSize;
					inputImage.ImageDimension = rotatedImageDimension;
					inputImage.DataBuffer = tempImageDataBuffer;

					tempImageDataBuffer = null;
					arrayImageData = null;
				}
				// m_ImageProperties is kept in step here because rotate90Degree and rotate270Image
				// read their size from it.
				inputImage.m_ImageProperties.iWidth = rotatedImageDimension.width;
				inputImage.m_ImageProperties.iHeight = rotatedImageDimension.height;
			}
			// Runs for 90, 180, 270 and any unhandled angle, setting NoOfRowsSet to the current
			// height.
			inputImage.NoOfRowsSet = inputImage.ImageDimension.height;
		}
		else
		{
			return;
		}
	}
	//This is for correcting skew using the dataBuffer 

	private static NG_BufferedImageOperations correctSkew(NG_BufferedImageOperations inputImage, double rotateAngle)
	{
		//flag = false for first quadrant  &  true for second quadrant (applies only to anti clockwise rotation)
		boolean flagAngle = true; //true is 2nd quadrant
		// Expects an angle strictly between -90 and 90 and not 0. A positive angle makes rotated y
		// values negative, and a negative angle does the same to x, so flagAngle chooses which
		// axis gets shifted back into range.
		double angle = rotateAngle;

		if (angle < 0)
		{
			flagAngle = false; // false is 1st quadrant
		}

		int sourceWidth = inputImage.ImageDimension.width;
		int sourceHeight = inputImage.ImageDimension.height;

		int k = 0, j = 0, i = 0, byteValue = 0;
		int newWidth = 0;
		int newHeight = 0;
		int outScanSize = 0;
		int inputScanSize = 0;
		int xLocation = 0;
		int newX, newY;
		byte bitValue = 0;

		double rotateAngleInRadians = angle / 180 * Math.PI;
		double sinAngleOfRotation = Math.sin(rotateAngleInRadians); //cos(PI/2 - angle)
		double cosAngleOfRotation = Math.cos(rotateAngleInRadians); //sin(PI/2 - angle)

		// The bounding box of the turned image, rounded to the nearest integer. Example: 100 x 50
		// at 30 degrees gives 86.6 + 25 + 0.5, so 112 wide, and 43.3 + 50 + 0.5, so 93 high.
		newWidth = (int) (sourceWidth * Math.abs(cosAngleOfRotation) + sourceHeight * Math.abs(sinAngleOfRotation) + 0.5);
		newHeight = (int) (sourceHeight * Math.abs(cosAngleOfRotation) + sourceWidth * Math.abs(sinAngleOfRotation) + 0.5);
		outScanSize = 0;
		inputScanSize = 0;

		// The source stride is recomputed from the width, not taken from ScanSize, so source rows
		// must be packed at that stride.
		if (inputImage.BitsPerPixel == ImageConstants.BIT_DEPTH1)
		{
			outScanSize = (newWidth + 7) >> 3; //equivalent to (width+7)/8, faster bit shifting
			inputScanSize = (sourceWidth + 7) >> 3; //faster bit shifting
		}
		else if (inputImage.BitsPerPixel == ImageConstants.BIT_DEPTH4)
		{
			outScanSize = (newWidth + 1) >> 1; // equivalent to (widht+1)/2
			inputScanSize = (sourceWidth + 1) >> 1;
		}
		else if (inputImage.BitsPerPixel == ImageConstants.BIT_DEPTH8 || inputImage.BitsPerPixel == ImageConstants.BIT_DEPTH24)
		{
			outScanSize = newWidth;
			inputScanSize = sourceWidth;
		}
		// Set here and again at the end; nothing between reads inputImage.ScanSize.
		inputImage.ScanSize = outScanSize;

		byte[] inputBuffer = null;
		int[] iInputBuffer = null;

		// 24-bit data must be an int[] and every other depth a byte[]; otherwise the cast throws
		// ClassCastException.
		if (inputImage.BitsPerPixel != ImageConstants.BIT_DEPTH24)
		{
			inputBuffer = (byte[]) inputImage.DataBuffer;
		}
		else
		{
			iInputBuffer = (int[]) inputImage.DataBuffer;
		}

		byte[] outputBuffer = new byte[outScanSize * newHeight];
		// Both output arrays are allocated whatever the depth, and only the one matching the depth
		// is attached at the end.
		int[] iOutputBuffer = new int[outScanSize * newHeight];

		// Marks the source rows that are entirely white, so the 1-bit forward pass can skip them.
		boolean[] inputRows = new boolean[sourceHeight];

		// This pass whitens every output cell and, for 1-bit only, tests source rows below
		// newHeight. Source rows at or past newHeight are never tested, stay false and are mapped
		// in full. For other depths rowWhite stays true, but inputRows is only read by the 1-bit
		// branch.
		for (i = 0; i < newHeight; i++)
		{
			boolean rowWhite = true;

			for (j = 0; j < outScanSize; j++)
			{
				if (inputImage.BitsPerPixel != ImageConstants.BIT_DEPTH24)
				{
					outputBuffer[i * outScanSize + j] = (byte) 0xFF;
				}
				else
				{
					iOutputBuffer[i * outScanSize + j] = NGColor.WHITE;
				}

				if (i < sourceHeight && j < inputScanSize)
				{
					if (inputImage.BitsPerPixel == ImageConstants.BIT_DEPTH1)
					{
						if (inputBuffer[i * (inputScanSize) + j] != (byte) 0xFF)
							rowWhite = false;
					}
				}
			}
			// source bytes past the output row are checked too
			for (j = outScanSize; i < sourceHeight && j < inputScanSize; j++)
			{
				rowWhite &= inputImage.BitsPerPixel != ImageConstants.BIT_DEPTH1 || inputBuffer[i * inputScanSize + j] == (byte) 0xFF;
			}
			if (rowWhite && i < sourceHeight)
			{
				inputRows[i] = true;
			}
		}
		int[] shift = new int[2];

		// The most negative rotated coordinate: for -30 degrees and a height of 50, x can fall to
		// -25, and for 30 degrees and a width of 100, y can fall to -50. inverseMap uses the
		// absolute values as offsets.
		shift[0] = (int) (sourceHeight * Math.sin(rotateAngleInRadians));
		shift[1] = (int) (sourceWidth * Math.sin(rotateAngleInRadians));

		byte data = 0;
		// The same values as shift[0] and shift[1], kept separately for the forward pass.
		int shiftX = (int) (sourceHeight * Math.sin(rotateAngleInRadians)); //for bit one
		int shiftY = (int) (sourceWidth * Math.sin(rotateAngleInRadians));

		if (inputImage.BitsPerPixel == ImageConstants.BIT_DEPTH1)
		{
			// forward mapping for BITONE to make rotation faster
			for (i = 0; i < sourceHeight; i++)
			{
				// An all-white row has nothing to move, because the output already starts white.
				if ( !inputRows[i])
				{
					for (j = 0; j < inputScanSize; j++)
					{
						// A 0 bit is a black pixel; only these are moved, and each one clears a
						// bit in the white output.
						data = inputBuffer[i * (inputScanSize) + j];
						if (data != (byte) 0xFF || data != (byte) 0xFF)
						{
							for (k = 7; k >= 0; k--)
							{
								if (((data >> k) & 1) == 0 && j * 8 + (7 - k) < sourceWidth)
								{
									// Within a byte, bit 7 is the leftmost pixel, so bit k sits at
									// x = j*8 + (7-k); the padding bits past the width are skipped.
									xLocation = j * 8 + (7 - k);
									// Forward rotation X = x cos + y sin, Y = y cos - x sin, with
									// y pointing down. A pixel on the top edge moves upward for a
									// positive angle, which is an anticlockwise turn. Casting
									// truncates toward zero.
									newX = (int) (xLocation * cosAngleOfRotation + i * sinAngleOfRotation);
									newY = (int) (i * cosAngleOfRotation - xLocation * sinAngleOfRotation);
									// Example: width 100, height 50 at 30 degrees. Pixel (100, 0)
									// gets newY = -50, and adding shiftY = 50 brings it to row 0.
									if ( !flagAngle)
									{
										//1st quadrant
										newX = newX + Math.abs(shiftX);
									}
									else
									{
										//2nd quadrant
										newY = newY + Math.abs(shiftY);
									}

									// Results above row 0, or on newHeight or below, are dropped.
									// newX is not range-checked here.
									if ( !(newY < 0) && !(newY >= newHeight))
									{
										// Bits are stored most significant first, so pixel newX is
										// bit 7 - newX % 8 of byte newX / 8.
										byteValue = newX / 8;
										bitValue = (byte) (newX % 8);
										byte value = outputBuffer[newY * outScanSize + byteValue];
										// The chain clears that one bit, for example newX = 13
										// gives byte 1 and bitValue 5, and 251 (0xFB) clears 0x04.
										if (bitValue == 0)
											value = (byte) (value & (127));
										if (bitValue == 1)
											value = (byte) (value & (191));
										if (bitValue == 2)
											value = (byte) (value & (223));
										if (bitValue == 3)
											value = (byte) (value & (239));
										if (bitValue == 4)
											value = (byte) (value & (247));
										if (bitValue == 5)
											value = (byte) (value & (251));
										if (bitValue == 6)
											value = (byte) (value & (253));
										if (bitValue == 7)
											value = (byte) (value & (254));
										outputBuffer[newY * outScanSize + byteValue] = value;
									}
								}
							}
						}
					}
				}
			}
		}
		else
		{
			//backward mapping for (4,8,24)bit images
			for (i = 0; i < newHeight; i++)
			{
				// Backward mapping gives every output pixel exactly one source pixel or white, so
				// the result has no holes.
				for (j = 0; j < outScanSize; j++)
				{
					double coord[] = new double[2];
					if (inputImage.BitsPerPixel != ImageConstants.BIT_DEPTH24)
					{
						if (inputImage.BitsPerPixel == ImageConstants.BIT_DEPTH4) // for bit four
						{
							for (k = 0; k < 2; k++) //because in 8 bit, there are 2, 4 bit bytes
							{
								// Each output byte holds two pixels, so k = 0 is the even pixel in
								// the high nibble and k = 1 the odd pixel in the low nibble.
								xLocation = j * 2 + k;
								inverseMap(xLocation, i, flagAngle, shift, coord, rotateAngleInRadians,
										sinAngleOfRotation, cosAngleOfRotation);
								// Coordinates that fall outside the source leave this pixel white.
								if ( (coord[0] < 0) || coord[1] < 0 || coord[0] >= sourceWidth
										|| coord[1] >= sourceHeight)
								{
									// OR-ing 0xF0 or 0x0F sets just this pixel's nibble to F.
									outputBuffer[i * outScanSize + j] |= (byte) (0xF0 >> (4 * k)); //fill this nibble with 0xF.(means assigning white color)
								}
								else // interpolation method called here
								{
									byte oldData = outputBuffer[i * outScanSize + j];
									// The source nibble comes back in the low four bits.
									byte value = interpolateByte(inputBuffer, inputScanSize, coord,
											inputImage.BitsPerPixel);
									switch (k)
									{
									// Example: value 0x3 over a white byte 0xFF gives 0x3F, then k
									// = 1 with value 0x9 gives 0x39.
									case 0:
										//high nibble
										value = (byte) (value << 4);
										oldData = (byte) (oldData & 0x0F); // since the other four bits are zero and the low nibble holds info. about the filled space it has to be retained
										value = (byte) (value | oldData);
										break;
									case 1:
										//low nibble
										oldData = (byte) (oldData & 0xF0); // since the other four bits are zero for odd bytes and the high nibble holds info. about the filled space it has to be retained
										value = (byte) (value | oldData);
										break;
									}
									outputBuffer[i * outScanSize + j] = value;
								}

							}
						}
						if (inputImage.BitsPerPixel == ImageConstants.BIT_DEPTH8) //for 8 bit
						{
							// One byte per pixel, so the byte index j is also the x coordinate.
							inverseMap(j, i, flagAngle, shift, coord, rotateAngleInRadians, sinAngleOfRotation,
									cosAngleOfRotation);
							if ( (coord[0] < 0) || coord[1] < 0 || coord[0] >= sourceWidth
									|| coord[1] >= sourceHeight)
							{
								outputBuffer[i * outScanSize + j] = (byte) 0xFF; //fill the buffer with 0xFF.(means assigning white color)
							}
							else // interpolation method called here
							{
								byte value = interpolateByte(inputBuffer, inputScanSize, coord,
										inputImage.BitsPerPixel);
								outputBuffer[i * outScanSize + j] = value;
							}
						}
					}
					else // for 24 bit
					{
						// Same as the 8-bit case with int pixels; uncovered cells get
						// NGColor.WHITE.
						inverseMap(j, i, flagAngle, shift, coord, rotateAngleInRadians, sinAngleOfRotation,
								cosAngleOfRotation);
						if ( (coord[0] < 0) || coord[1] < 0 || coord[0] >= sourceWidth || coord[1] >= sourceHeight)
						{
							iOutputBuffer[i * outScanSize + j] = NGColor.WHITE;
						}
						else // interpolate intensity
						{
							int value = interpolateInt(iInputBuffer, inputScanSize, coord);
							iOutputBuffer[i * outScanSize + j] = value;
						}
					}
				}
			}
		}
		// The existing Dimension object is changed in place rather than replaced, as
		// rotateImageBuffer does.
		inputImage.ImageDimension.width = newWidth;
		inputImage.ImageDimension.height = newHeight;
		inputImage.NoOfRowsSet = newHeight;
		inputImage.ScanSize = outScanSize;

		//attach the new buffer to the inputImage
		inputImage.m_ImageProperties.iWidth = newWidth; // for onscreen rotation
		inputImage.m_ImageProperties.iHeight = newHeight;
		if (inputImage.BitsPerPixel != ImageConstants.BIT_DEPTH24)
		{
			inputImage.DataBuffer = outputBuffer;
		}
		else
		{
			inputImage.DataBuffer = iOutputBuffer;
		}
		// Marked complete because the whole new buffer has been produced in one pass.
		inputImage.isImageComplete = true;

		return (inputImage);
	}


	//	rotate the 4 bit byte
	private static byte rotate4BitByte(byte inputByte, byte outputByte, int position)
	{
		// The input carries its nibble in both halves, so either half can be taken. Example: input
		// 0x77 over 0xFF at position 0 gives 0x7F. Any position other than 0 or 1 returns the
		// output byte unchanged.
		int iHighNibble = 0;
		switch (position)
		{
		case 0:
			iHighNibble = inputByte & 0xF0; //get the high nibble
			outputByte = (byte) (((outputByte & 0xF) | iHighNibble) & 0xFF);
			break;
		case 1:
			iHighNibble = outputByte & 0xF0; //get the high nibble
			outputByte = (byte) (((inputByte & 0xF) | iHighNibble) & 0xFF);
			break;
		}

		return outputByte;
	}

	private static void inverseMap(int x_initial, int y_initial, boolean flag, int shift[], double coord[], double angle,
			double sinAngle, double cosAngle)
	{
		//inverse mapping
		if ( !flag) // 1st Quadrant
		{
			// The inverse of the forward rotation, with shift[0] taken off x first. Example: -30
			// degrees and height 50 give shift 25, so output (25, 0) reads source (0, 0).
			coord[0] = cosAngle * (x_initial - Math.abs(shift[0])) - y_initial * sinAngle;
			coord[1] = sinAngle * (x_initial - Math.abs(shift[0])) + y_initial * cosAngle;
		}
		else
		{ // 2nd Quadrant
			// Example: 30 degrees and width 100 give shift 50, so output (0, 50) reads source (0,
			// 0), the same pixel the forward formula sends there.
			coord[0] = x_initial * cosAngle - (y_initial - Math.abs(shift[1])) * sinAngle;
			coord[1] = x_initial * sinAngle + (y_initial - Math.abs(shift[1])) * cosAngle;
		}
	}

	//Nearest -neighbour interpolation
	private static byte interpolateByte(byte inputBuffer[], int scanSize, double coord[], int BPP)
	{
		byte intensity = (byte) 0xFF;
		// Casting truncates, which floors the non-negative coordinates the callers pass, so the
		// pixel chosen is the one below and to the left, not the nearest. Depths other than 4 and
		// 8 return 0xFF.
		int x1 = (int) coord[0];
		int y1 = (int) coord[1];
		int byteNum, bitNum;

		if (BPP == ImageConstants.BIT_DEPTH8)
		{
			intensity = inputBuffer[y1 * scanSize + x1];
		}
		if (BPP == ImageConstants.BIT_DEPTH4)
		{
			// Same as using x1 / 2 and x1 % 2; for example, 3.7 gives byte 1 and the low nibble.
			byteNum = (int) (coord[0] / 2);
			bitNum = (int) (coord[0] % 2);

			intensity = inputBuffer[y1 * scanSize + byteNum];
			switch (bitNum)
			{
			case 0:
				//high nibble 
				intensity = (byte) ((intensity >> 4) & 0xF); //get the high
				break;
			case 1:
				//low nibble 
				intensity = (byte) (intensity & 0xF); // get the low nibble
				break;
			}
		}
		return intensity;
	}

	private static int interpolateInt(int inputBuffer[], int scanSize, double coord[])
	{
		int intensity = 0;

		// The same truncating lookup; here scanSize counts ints per row.
		int x1 = (int) coord[0];
		int y1 = (int) coord[1];
		intensity = inputBuffer[y1 * scanSize + x1];

		return (intensity);
	}
	
	/**
	 * rotate90Degree rotates a 1-bit image by 90 degree anti-clockwise (Internal method)
	 * @param ngImgOp
	 * @return ngImgOp
	 */
	private static NG_BufferedImageOperations rotate90Degree(NG_BufferedImageOperations ngImgOp)
	{
		byte[] currentBuffer;
		byte[] newBuffer;

		int currentByte;
		int currentByte2;
		int currentByte3;
		int currentByte4;
		int currentByte5;
		int currentByte6;
		int currentByte7;
		int currentByte8;
		int newByte;
		int newByte2;
		int newByte3;
		int newByte4;
		int newByte5;
		int newByte6;
		int newByte7;
		int newByte8;
		byte shiftBit;
		byte newByteMask;

		int width;
		int height;
		int newHeight;
		int newWidth;
		int bytesPerRow;
		int remBits;
		int totalBytes;
		int newBytesPerRow;
		int newTotalBytes;
		int newCurrentPos;
		int totalLoop;

		int i;
		int j;
		int col;
		int newPos;
		int currentPos;
		int loop;

		int rowsLeft;
		int mult1;
		int mult2;
		int mult3;
		int mult4;
		int mult5;
		int mult6;

		col = 0;

		// The size is read from m_ImageProperties. Source pixel (x, y) goes to output (y, width -
		// 1 - x), an anticlockwise quarter turn.
		width = ngImgOp.m_ImageProperties.iWidth;
		height = ngImgOp.m_ImageProperties.iHeight;
		newHeight = width;
		newWidth = height;

		// The stride is ceil(width / 8) bytes; for example, a width of 20 gives 3 bytes with
		// remBits 4.
		bytesPerRow = (width / 8);
		remBits = (width % 8);
		if (remBits != 0)
			bytesPerRow++;
		totalBytes = bytesPerRow;

		// The new row length comes from the old height; for example, a height of 13 gives 2 bytes.
		newBytesPerRow = (newWidth / 8);
		if ( (newWidth % 8) != 0)
			newBytesPerRow++;
		newTotalBytes = newBytesPerRow;

		currentPos = 0;
		// Writing starts at the last output row, because source column 0 becomes the bottom row.
		newCurrentPos = newTotalBytes * (newHeight - 1);

		// loop counts only full source bytes; a partial last byte is handled bit by bit after it.
		if (remBits != 0)
			loop = bytesPerRow - 1;
		else
			loop = bytesPerRow;

		// Byte offsets of rows 3 to 8 of the current band from its first row; the second row uses
		// totalBytes directly.
		mult1 = 2 * totalBytes;
		mult2 = 3 * totalBytes;
		mult3 = 4 * totalBytes;
		mult4 = 5 * totalBytes;
		mult5 = 6 * totalBytes;
		mult6 = 7 * totalBytes;
		totalLoop = 8 * totalBytes;

		// rows that do not fill a whole output byte
		rowsLeft = height % 8;

		currentBuffer = (byte[]) ngImgOp.DataBuffer;
		newBuffer = new byte[newBytesPerRow * newHeight];
		// The white prefill leaves the unwritten padding bits of each output row white.
		Arrays.fill(newBuffer, (byte) 0xFF);

		// Each band of eight source rows fills one output byte column, col, and row r of the band
		// sets output bit 0x80 >> r.
		for (i = 0; i < (height / 8); i++)
		{
			newPos = newCurrentPos;
			for (j = 0; j < loop; j++)
			{
				// Masking to 0 to 255 lets the comparison with 0xFF work on unsigned values.
				currentByte = (0xFF & currentBuffer[currentPos + j]);
				currentByte2 = (0xFF & currentBuffer[currentPos + j + totalBytes]);
				currentByte3 = (0xFF & currentBuffer[currentPos + j + mult1]);
				currentByte4 = (0xFF & currentBuffer[currentPos + j + mult2]);
				currentByte5 = (0xFF & currentBuffer[currentPos + j + mult3]);
				currentByte6 = (0xFF & currentBuffer[currentPos + j + mult4]);
				currentByte7 = (0xFF & currentBuffer[currentPos + j + mult5]);
				currentByte8 = (0xFF & currentBuffer[currentPos + j + mult6]);

				newByte = 0xFF;
				newByte2 = 0xFF;
				newByte3 = 0xFF;
				newByte4 = 0xFF;
				newByte5 = 0xFF;
				newByte6 = 0xFF;
				newByte7 = 0xFF;
				newByte8 = 0xFF;

				// Source bit 0x80, the leftmost pixel of the byte, goes to newByte, whose output
				// row lies above the rows for the later bits.
				if (currentByte != 0xFF)
				{
					if ( (currentByte & 0x80) == 0)
						newByte &= 0x7F;
					if ( (currentByte & 0x40) == 0)
						newByte2 &= 0x7F;
					if ( (currentByte & 0x20) == 0)
						newByte3 &= 0x7F;
					if ( (currentByte & 0x10) == 0)
						newByte4 &= 0x7F;
					if ( (currentByte & 0x08) == 0)
						newByte5 &= 0x7F;
					if ( (currentByte & 0x04) == 0)
						newByte6 &= 0x7F;
					if ( (currentByte & 0x02) == 0)
						newByte7 &= 0x7F;
					if ( (currentByte & 0x01) == 0)
						newByte8 &= 0x7F;
				}
				if (currentByte2 != 0xFF)
				{
					if ( (currentByte2 & 0x80) == 0)
						newByte &= 0xBF;
					if ( (currentByte2 & 0x40) == 0)
						newByte2 &= 0xBF;
					if ( (currentByte2 & 0x20) == 0)
						newByte3 &= 0xBF;
					if ( (currentByte2 & 0x10) == 0)
						newByte4 &= 0xBF;
					if ( (currentByte2 & 0x08) == 0)
						newByte5 &= 0xBF;
					if ( (currentByte2 & 0x04) == 0)
						newByte6 &= 0xBF;
					if ( (currentByte2 & 0x02) == 0)
						newByte7 &= 0xBF;
					if ( (currentByte2 & 0x01) == 0)
						newByte8 &= 0xBF;
				}
				if (currentByte3 != 0xFF)
				{
					if ( (currentByte3 & 0x80) == 0)
						newByte &= 0xDF;
					if ( (currentByte3 & 0x40) == 0)
						newByte2 &= 0xDF;
					if ( (currentByte3 & 0x20) == 0)
						newByte3 &= 0xDF;
					if ( (currentByte3 & 0x10) == 0)
						newByte4 &= 0xDF;
					if ( (currentByte3 & 0x08) == 0)
						newByte5 &= 0xDF;
					if ( (currentByte3 & 0x04) == 0)
						newByte6 &= 0xDF;
					if ( (currentByte3 & 0x02) == 0)
						newByte7 &= 0xDF;
					if ( (currentByte3 & 0x01) == 0)
						newByte8 &= 0xDF;
				}
				if (currentByte4 != 0xFF)
				{
					if ( (currentByte4 & 0x80) == 0)
						newByte &= 0xEF;
					if ( (currentByte4 & 0x40) == 0)
						newByte2 &= 0xEF;
					if ( (currentByte4 & 0x20) == 0)
						newByte3 &= 0xEF;
					if ( (currentByte4 & 0x10) == 0)
						newByte4 &= 0xEF;
					if ( (currentByte4 & 0x08) == 0)
						newByte5 &= 0xEF;
					if ( (currentByte4 & 0x04) == 0)
						newByte6 &= 0xEF;
					if ( (currentByte4 & 0x02) == 0)
						newByte7 &= 0xEF;
					if ( (currentByte4 & 0x01) == 0)
						newByte8 &= 0xEF;
				}
				if (currentByte5 != 0xFF)
				{
					if ( (currentByte5 & 0x80) == 0)
						newByte &= 0xF7;
					if ( (currentByte5 & 0x40) == 0)
						newByte2 &= 0xF7;
					if ( (currentByte5 & 0x20) == 0)
						newByte3 &= 0xF7;
					if ( (currentByte5 & 0x10) == 0)
						newByte4 &= 0xF7;
					if ( (currentByte5 & 0x08) == 0)
						newByte5 &= 0xF7;
					if ( (currentByte5 & 0x04) == 0)
						newByte6 &= 0xF7;
					if ( (currentByte5 & 0x02) == 0)
						newByte7 &= 0xF7;
					if ( (currentByte5 & 0x01) == 0)
						newByte8 &= 0xF7;
				}
				if (currentByte6 != 0xFF)
				{
					if ( (currentByte6 & 0x80) == 0)
						newByte &= 0xFB;
					if ( (currentByte6 & 0x40) == 0)
						newByte2 &= 0xFB;
					if ( (currentByte6 & 0x20) == 0)
						newByte3 &= 0xFB;
					if ( (currentByte6 & 0x10) == 0)
						newByte4 &= 0xFB;
					if ( (currentByte6 & 0x08) == 0)
						newByte5 &= 0xFB;
					if ( (currentByte6 & 0x04) == 0)
						newByte6 &= 0xFB;
					if ( (currentByte6 & 0x02) == 0)
						newByte7 &= 0xFB;
					if ( (currentByte6 & 0x01) == 0)
						newByte8 &= 0xFB;
				}
				if (currentByte7 != 0xFF)
				{
					if ( (currentByte7 & 0x80) == 0)
						newByte &= 0xFD;
					if ( (currentByte7 & 0x40) == 0)
						newByte2 &= 0xFD;
					if ( (currentByte7 & 0x20) == 0)
						newByte3 &= 0xFD;
					if ( (currentByte7 & 0x10) == 0)
						newByte4 &= 0xFD;
					if ( (currentByte7 & 0x08) == 0)
						newByte5 &= 0xFD;
					if ( (currentByte7 & 0x04) == 0)
						newByte6 &= 0xFD;
					if ( (currentByte7 & 0x02) == 0)
						newByte7 &= 0xFD;
					if ( (currentByte7 & 0x01) == 0)
						newByte8 &= 0xFD;
				}
				if (currentByte8 != 0xFF)
				{
					if ( (currentByte8 & 0x80) == 0)
						newByte &= 0xFE;
					if ( (currentByte8 & 0x40) == 0)
						newByte2 &= 0xFE;
					if ( (currentByte8 & 0x20) == 0)
						newByte3 &= 0xFE;
					if ( (currentByte8 & 0x10) == 0)
						newByte4 &= 0xFE;
					if ( (currentByte8 & 0x08) == 0)
						newByte5 &= 0xFE;
					if ( (currentByte8 & 0x04) == 0)
						newByte6 &= 0xFE;
					if ( (currentByte8 & 0x02) == 0)
						newByte7 &= 0xFE;
					if ( (currentByte8 & 0x01) == 0)
						newByte8 &= 0xFE;
				}
				// The eight results go to successive rows upward, because x increasing maps to
				// output y decreasing. Source byte 0 fills rows newHeight - 1 down to newHeight -
				// 8.
				newBuffer[newPos + col] = (byte)newByte;
				newPos -= newTotalBytes;
				newBuffer[newPos + col] = (byte)newByte2;
				newPos -= newTotalBytes;
				newBuffer[newPos + col] = (byte)newByte3;
				newPos -= newTotalBytes;
				newBuffer[newPos + col] = (byte)newByte4;
				newPos -= newTotalBytes;
				newBuffer[newPos + col] = (byte)newByte5;
				newPos -= newTotalBytes;
				newBuffer[newPos + col] = (byte)newByte6;
				newPos -= newTotalBytes;
				newBuffer[newPos + col] = (byte)newByte7;
				newPos -= newTotalBytes;
				newBuffer[newPos + col] = (byte)newByte8;
				newPos -= newTotalBytes;

			}
			// For the partial last byte, only remBits pixels exist, so only that many output rows
			// are written.
			if (remBits != 0)
			{
				currentByte = (0xFF & currentBuffer[currentPos + bytesPerRow - 1]);
				currentByte2 = (0xFF & currentBuffer[currentPos + (bytesPerRow - 1) + totalBytes]);
				currentByte3 = (0xFF & currentBuffer[currentPos + (bytesPerRow - 1) + mult1]);
				currentByte4 = (0xFF & currentBuffer[currentPos + (bytesPerRow - 1) + mult2]);
				currentByte5 = (0xFF & currentBuffer[currentPos + (bytesPerRow - 1) + mult3]);
				currentByte6 = (0xFF & currentBuffer[currentPos + (bytesPerRow - 1) + mult4]);
				currentByte7 = (0xFF & currentBuffer[currentPos + (bytesPerRow - 1) + mult5]);
				currentByte8 = (0xFF & currentBuffer[currentPos + (bytesPerRow - 1) + mult6]);
				// (byte)0x80 is -128, and shifting it gives -64; the sign flip turns that into 64
				// (0x40), after which the shifts give 32, 16 and so on.
				shiftBit = (byte) 0x80;

				for (j = 0; j < remBits; j++)
				{
					newByte = 0xFF;
					if ( (currentByte & shiftBit) == 0)
						newByte &= 0x7F;
					if ( (currentByte2 & shiftBit) == 0)
						newByte &= 0xBF;
					if ( (currentByte3 & shiftBit) == 0)
						newByte &= 0xDF;
					if ( (currentByte4 & shiftBit) == 0)
						newByte &= 0xEF;
					if ( (currentByte5 & shiftBit) == 0)
						newByte &= 0xF7;
					if ( (currentByte6 & shiftBit) == 0)
						newByte &= 0xFB;
					if ( (currentByte7 & shiftBit) == 0)
						newByte &= 0xFD;
					if ( (currentByte8 & shiftBit) == 0)
						newByte &= 0xFE;
					shiftBit = (byte) (shiftBit >> 1);
					if (shiftBit < 0)
						shiftBit *= -1;
					newBuffer[newPos + col] = (byte)newByte;
					newPos -= newTotalBytes;
				}
			}
			col++;
			// The next band starts eight source rows further down.
			currentPos += totalLoop;
		}

		// remaining rows are written bit by bit
		newByteMask = 127;
		// From here on, totalLoop means eight output rows, the distance skipped for an all-white
		// source byte.
		totalLoop = 8 * newTotalBytes;
		// Each leftover row clears at most one bit per output row in column col, starting with
		// mask 0x7F for bit 0x80.
		for (i = 0; i < rowsLeft; i++)
		{
			newPos = newCurrentPos;
			for (j = 0; j < loop; j++)
			{
				currentByte = (0xFF & currentBuffer[currentPos + j]);
				// A white byte writes nothing but still moves past its eight output rows.
				if (currentByte == 0xFF)
				{
					newPos -= totalLoop;
				}
				else
				{
					if ( (currentByte & 0x80) == 0)
						newBuffer[newPos + col] &= newByteMask;
					newPos -= newTotalBytes;
					if ( (currentByte & 0x40) == 0)
						newBuffer[newPos + col] &= newByteMask;
					newPos -= newTotalBytes;
					if ( (currentByte & 0x20) == 0)
						newBuffer[newPos + col] &= newByteMask;
					newPos -= newTotalBytes;
					if ( (currentByte & 0x10) == 0)
						newBuffer[newPos + col] &= newByteMask;
					newPos -= newTotalBytes;
					if ( (currentByte & 0x08) == 0)
						newBuffer[newPos + col] &= newByteMask;
					newPos -= newTotalBytes;
					if ( (currentByte & 0x04) == 0)
						newBuffer[newPos + col] &= newByteMask;
					newPos -= newTotalBytes;
					if ( (currentByte & 0x02) == 0)
						newBuffer[newPos + col] &= newByteMask;
					newPos -= newTotalBytes;
					if ( (currentByte & 0x01) == 0)
						newBuffer[newPos + col] &= newByteMask;
					newPos -= newTotalBytes;
				}
			}
			if (remBits != 0)
			{
				currentByte = (0xFF & currentBuffer[currentPos + bytesPerRow - 1]);
				shiftBit = (byte) 0x80;

				for (j = 0; j < remBits; j++)
				{
					if ( (currentByte & shiftBit) == 0)
						newBuffer[newPos + col] &= newByteMask;
					shiftBit = (byte) (shiftBit >> 1);
					if (shiftBit < 0)
						shiftBit *= -1;
					newPos -= newTotalBytes;
				}
			}
			// The mask steps to the next bit: 0x7F inverts to -128, shifts to -64, flips to 64,
			// and inverts to 0xBF. It reaches -1 only after bit 0x01, that is after eight rows.
			newByteMask = (byte) (newByteMask ^ 0xFFFFFFFF);
			newByteMask = (byte) (newByteMask >> 1);
			if (newByteMask < 0)
				newByteMask *= -1;
			newByteMask = (byte) (newByteMask ^ 0xFFFFFFFF);
			if (newByteMask == -1)
			{
				newByteMask = 127;
				col++;
			}
			// Leftover rows are read one source row at a time.
			currentPos += totalBytes;
		}

		// NoOfRowsSet is not touched here; rotateImageBuffer sets it after this returns.
		ngImgOp.ImageDimension.height = newHeight;
		ngImgOp.ImageDimension.width = newWidth;
		ngImgOp.m_ImageProperties.iHeight = newHeight;
		ngImgOp.m_ImageProperties.iWidth = newWidth;
		ngImgOp.DataBuffer = newBuffer;
		ngImgOp.ScanSize = newBytesPerRow;
		return ngImgOp;
	}


	/** This method rotates a 1-bit image by 270 for anti-clockwise    (Internal method) */
	private static NG_BufferedImageOperations rotate270Image(NG_BufferedImageOperations ngImgOp)
	{
		byte[] currentBuffer;
		byte[] newBuffer;

		int currentByte;
		int currentByte2;
		int currentByte3;
		int currentByte4;
		int currentByte5;
		int currentByte6;
		int currentByte7;
		int currentByte8;
		int newByte;
		int newByte2;
		int newByte3;
		int newByte4;
		int newByte5;
		int newByte6;
		int newByte7;
		int newByte8;
		byte shiftBit;
		byte newByteMask;

		int width;
		int height;
		int newHeight;
		int newWidth;
		int bytesPerRow;
		int remBits;
		int totalBytes;
		int newBytesPerRow;
		int newTotalBytes;
		int newCurrentPos;
		int totalLoop;

		int i;
		int j;
		int col;
		int newPos;
		int currentPos;
		int loop;

		int rowsLeft;
		int mult1;
		int mult2;
		int mult3;
		int mult4;
		int mult5;
		int mult6;

		col = 0;

		width = ngImgOp.m_ImageProperties.iWidth;
		height = ngImgOp.m_ImageProperties.iHeight;
		newHeight = width;
		newWidth = height;

		bytesPerRow = (width / 8);
		remBits = (width % 8);
		if (remBits != 0)
			bytesPerRow++;
		totalBytes = bytesPerRow;

		newBytesPerRow = (newWidth / 8);
		if ( (newWidth % 8) != 0)
			newBytesPerRow++;
		newTotalBytes = newBytesPerRow;

		// Reading starts at the last source row and writing at output row 0. Source pixel (x, y)
		// goes to (height - 1 - y, x), a clockwise quarter turn on screen.
		currentPos = totalBytes * (height - 1);
		newCurrentPos = 0;
		if (remBits != 0)
			loop = bytesPerRow - 1;
		else
			loop = bytesPerRow;

		mult1 = 2 * totalBytes;
		mult2 = 3 * totalBytes;
		mult3 = 4 * totalBytes;
		mult4 = 5 * totalBytes;
		mult5 = 6 * totalBytes;
		mult6 = 7 * totalBytes;
		totalLoop = 8 * totalBytes;

		// rows that do not fill a whole output byte
		rowsLeft = height % 8;

		currentBuffer = (byte[]) ngImgOp.DataBuffer;
		newBuffer = new byte[newBytesPerRow * newHeight];
		Arrays.fill(newBuffer, (byte) 0xFF);

		for (i = 0; i < (height / 8); i++)
		{
			newPos = newCurrentPos;
			for (j = 0; j < loop; j++)
			{
				currentByte = (0xFF & currentBuffer[currentPos + j]);
				// The band runs upward: rows currentPos, then one row above, and so on up to seven
				// rows above.
				currentByte2 = (0xFF & currentBuffer[currentPos + j - totalBytes]);
				currentByte3 = (0xFF & currentBuffer[currentPos + j - mult1]);
				currentByte4 = (0xFF & currentBuffer[currentPos + j - mult2]);
				currentByte5 = (0xFF & currentBuffer[currentPos + j - mult3]);
				currentByte6 = (0xFF & currentBuffer[currentPos + j - mult4]);
				currentByte7 = (0xFF & currentBuffer[currentPos + j - mult5]);
				currentByte8 = (0xFF & currentBuffer[currentPos + j - mult6]);

				newByte = 0xFF;
				newByte2 = 0xFF;
				newByte3 = 0xFF;
				newByte4 = 0xFF;
				newByte5 = 0xFF;
				newByte6 = 0xFF;
				newByte7 = 0xFF;
				newByte8 = 0xFF;

				if (currentByte != 0xFF)
				{
					if ( (currentByte & 0x80) == 0)
						newByte &= 0x7F;
					if ( (currentByte & 0x40) == 0)
						newByte2 &= 0x7F;
					if ( (currentByte & 0x20) == 0)
						newByte3 &= 0x7F;
					if ( (currentByte & 0x10) == 0)
						newByte4 &= 0x7F;
					if ( (currentByte & 0x08) == 0)
						newByte5 &= 0x7F;
					if ( (currentByte & 0x04) == 0)
						newByte6 &= 0x7F;
					if ( (currentByte & 0x02) == 0)
						newByte7 &= 0x7F;
					if ( (currentByte & 0x01) == 0)
						newByte8 &= 0x7F;
				}
				if (currentByte2 != 0xFF)
				{
					if ( (currentByte2 & 0x80) == 0)
						newByte &= 0xBF;
					if ( (currentByte2 & 0x40) == 0)
						newByte2 &= 0xBF;
					if ( (currentByte2 & 0x20) == 0)
						newByte3 &= 0xBF;
					if ( (currentByte2 & 0x10) == 0)
						newByte4 &= 0xBF;
					if ( (currentByte2 & 0x08) == 0)
						newByte5 &= 0xBF;
					if ( (currentByte2 & 0x04) == 0)
						newByte6 &= 0xBF;
					if ( (currentByte2 & 0x02) == 0)
						newByte7 &= 0xBF;
					if ( (currentByte2 & 0x01) == 0)
						newByte8 &= 0xBF;
				}
				if (currentByte3 != 0xFF)
				{
					if ( (currentByte3 & 0x80) == 0)
						newByte &= 0xDF;
					if ( (currentByte3 & 0x40) == 0)
						newByte2 &= 0xDF;
					if ( (currentByte3 & 0x20) == 0)
						newByte3 &= 0xDF;
					if ( (currentByte3 & 0x10) == 0)
						newByte4 &= 0xDF;
					if ( (currentByte3 & 0x08) == 0)
						newByte5 &= 0xDF;
					if ( (currentByte3 & 0x04) == 0)
						newByte6 &= 0xDF;
					if ( (currentByte3 & 0x02) == 0)
						newByte7 &= 0xDF;
					if ( (currentByte3 & 0x01) == 0)
						newByte8 &= 0xDF;
				}
				if (currentByte4 != 0xFF)
				{
					if ( (currentByte4 & 0x80) == 0)
						newByte &= 0xEF;
					if ( (currentByte4 & 0x40) == 0)
						newByte2 &= 0xEF;
					if ( (currentByte4 & 0x20) == 0)
						newByte3 &= 0xEF;
					if ( (currentByte4 & 0x10) == 0)
						newByte4 &= 0xEF;
					if ( (currentByte4 & 0x08) == 0)
						newByte5 &= 0xEF;
					if ( (currentByte4 & 0x04) == 0)
						newByte6 &= 0xEF;
					if ( (currentByte4 & 0x02) == 0)
						newByte7 &= 0xEF;
					if ( (currentByte4 & 0x01) == 0)
						newByte8 &= 0xEF;
				}
				if (currentByte5 != 0xFF)
				{
					if ( (currentByte5 & 0x80) == 0)
						newByte &= 0xF7;
					if ( (currentByte5 & 0x40) == 0)
						newByte2 &= 0xF7;
					if ( (currentByte5 & 0x20) == 0)
						newByte3 &= 0xF7;
					if ( (currentByte5 & 0x10) == 0)
						newByte4 &= 0xF7;
					if ( (currentByte5 & 0x08) == 0)
						newByte5 &= 0xF7;
					if ( (currentByte5 & 0x04) == 0)
						newByte6 &= 0xF7;
					if ( (currentByte5 & 0x02) == 0)
						newByte7 &= 0xF7;
					if ( (currentByte5 & 0x01) == 0)
						newByte8 &= 0xF7;
				}
				if (currentByte6 != 0xFF)
				{
					if ( (currentByte6 & 0x80) == 0)
						newByte &= 0xFB;
					if ( (currentByte6 & 0x40) == 0)
						newByte2 &= 0xFB;
					if ( (currentByte6 & 0x20) == 0)
						newByte3 &= 0xFB;
					if ( (currentByte6 & 0x10) == 0)
						newByte4 &= 0xFB;
					if ( (currentByte6 & 0x08) == 0)
						newByte5 &= 0xFB;
					if ( (currentByte6 & 0x04) == 0)
						newByte6 &= 0xFB;
					if ( (currentByte6 & 0x02) == 0)
						newByte7 &= 0xFB;
					if ( (currentByte6 & 0x01) == 0)
						newByte8 &= 0xFB;
				}
				if (currentByte7 != 0xFF)
				{
					if ( (currentByte7 & 0x80) == 0)
						newByte &= 0xFD;
					if ( (currentByte7 & 0x40) == 0)
						newByte2 &= 0xFD;
					if ( (currentByte7 & 0x20) == 0)
						newByte3 &= 0xFD;
					if ( (currentByte7 & 0x10) == 0)
						newByte4 &= 0xFD;
					if ( (currentByte7 & 0x08) == 0)
						newByte5 &= 0xFD;
					if ( (currentByte7 & 0x04) == 0)
						newByte6 &= 0xFD;
					if ( (currentByte7 & 0x02) == 0)
						newByte7 &= 0xFD;
					if ( (currentByte7 & 0x01) == 0)
						newByte8 &= 0xFD;
				}
				if (currentByte8 != 0xFF)
				{
					if ( (currentByte8 & 0x80) == 0)
						newByte &= 0xFE;
					if ( (currentByte8 & 0x40) == 0)
						newByte2 &= 0xFE;
					if ( (currentByte8 & 0x20) == 0)
						newByte3 &= 0xFE;
					if ( (currentByte8 & 0x10) == 0)
						newByte4 &= 0xFE;
					if ( (currentByte8 & 0x08) == 0)
						newByte5 &= 0xFE;
					if ( (currentByte8 & 0x04) == 0)
						newByte6 &= 0xFE;
					if ( (currentByte8 & 0x02) == 0)
						newByte7 &= 0xFE;
					if ( (currentByte8 & 0x01) == 0)
						newByte8 &= 0xFE;
				}
				// newPos grows, so larger source x lands in lower output rows.
				newBuffer[newPos + col] = (byte)newByte;
				newPos += newTotalBytes;
				newBuffer[newPos + col] = (byte)newByte2;
				newPos += newTotalBytes;
				newBuffer[newPos + col] = (byte)newByte3;
				newPos += newTotalBytes;
				newBuffer[newPos + col] = (byte)newByte4;
				newPos += newTotalBytes;
				newBuffer[newPos + col] = (byte)newByte5;
				newPos += newTotalBytes;
				newBuffer[newPos + col] = (byte)newByte6;
				newPos += newTotalBytes;
				newBuffer[newPos + col] = (byte)newByte7;
				newPos += newTotalBytes;
				newBuffer[newPos + col] = (byte)newByte8;
				newPos += newTotalBytes;

			}
			if (remBits != 0)
			{
				currentByte = (0xFF & currentBuffer[currentPos + bytesPerRow - 1]);
				currentByte2 = (0xFF & currentBuffer[currentPos + (bytesPerRow - 1)
						- totalBytes]);
				currentByte3 = (0xFF & currentBuffer[currentPos + (bytesPerRow - 1) - mult1]);
				currentByte4 = (0xFF & currentBuffer[currentPos + (bytesPerRow - 1) - mult2]);
				currentByte5 = (0xFF & currentBuffer[currentPos + (bytesPerRow - 1) - mult3]);
				currentByte6 = (0xFF & currentBuffer[currentPos + (bytesPerRow - 1) - mult4]);
				currentByte7 = (0xFF & currentBuffer[currentPos + (bytesPerRow - 1) - mult5]);
				currentByte8 = (0xFF & currentBuffer[currentPos + (bytesPerRow - 1) - mult6]);
				shiftBit = (byte) 0x80;

				for (j = 0; j < remBits; j++)
				{
					newByte = 0xFF;
					if ( (currentByte & shiftBit) == 0)
						newByte &= 0x7F;
					if ( (currentByte2 & shiftBit) == 0)
						newByte &= 0xBF;
					if ( (currentByte3 & shiftBit) == 0)
						newByte &= 0xDF;
					if ( (currentByte4 & shiftBit) == 0)
						newByte &= 0xEF;
					if ( (currentByte5 & shiftBit) == 0)
						newByte &= 0xF7;
					if ( (currentByte6 & shiftBit) == 0)
						newByte &= 0xFB;
					if ( (currentByte7 & shiftBit) == 0)
						newByte &= 0xFD;
					if ( (currentByte8 & shiftBit) == 0)
						newByte &= 0xFE;
					// The compound shift casts back to byte, so this gives the same -64 to 64 walk
					// as in rotate90Degree.
					shiftBit >>= 1;
					if (shiftBit < 0)
						shiftBit *= -1;
					newBuffer[newPos + col] = (byte)newByte;
					newPos += newTotalBytes;
				}
			}
			col++;
			// After all bands, currentPos points at row rowsLeft - 1, and the leftover loop reads
			// rows from there up to row 0.
			currentPos -= totalLoop;
		}

		// remaining rows are written bit by bit
		newByteMask = 127;
		totalLoop = 8 * newTotalBytes;
		for (i = 0; i < rowsLeft; i++)
		{
			newPos = newCurrentPos;
			for (j = 0; j < loop; j++)
			{
				currentByte = (0xFF & currentBuffer[currentPos + j]);
				if (currentByte == 0xFF)
				{
					newPos += totalLoop;
				}
				else
				{
					if ( (currentByte & 0x80) == 0)
						newBuffer[newPos + col] &= newByteMask;
					newPos += newTotalBytes;
					if ( (currentByte & 0x40) == 0)
						newBuffer[newPos + col] &= newByteMask;
					newPos += newTotalBytes;
					if ( (currentByte & 0x20) == 0)
						newBuffer[newPos + col] &= newByteMask;
					newPos += newTotalBytes;
					if ( (currentByte & 0x10) == 0)
						newBuffer[newPos + col] &= newByteMask;
					newPos += newTotalBytes;
					if ( (currentByte & 0x08) == 0)
						newBuffer[newPos + col] &= newByteMask;
					newPos += newTotalBytes;
					if ( (currentByte & 0x04) == 0)
						newBuffer[newPos + col] &= newByteMask;
					newPos += newTotalBytes;
					if ( (currentByte & 0x02) == 0)
						newBuffer[newPos + col] &= newByteMask;
					newPos += newTotalBytes;
					if ( (currentByte & 0x01) == 0)
						newBuffer[newPos + col] &= newByteMask;
					newPos += newTotalBytes;
				}
			}
			if (remBits != 0)
			{
				currentByte = (0xFF & currentBuffer[currentPos + bytesPerRow - 1]);
				shiftBit = (byte) 0x80;

				for (j = 0; j < remBits; j++)
				{
					if ( (currentByte & shiftBit) == 0)
						newBuffer[newPos + col] &= newByteMask;
					shiftBit >>= 1;
					if (shiftBit < 0)
						shiftBit *= -1;
					newPos += newTotalBytes;
				}
			}
			newByteMask = (byte) (newByteMask ^ 0xFFFFFFFF);
			newByteMask >>= 1;
			if (newByteMask < 0)
				newByteMask *= -1;
			newByteMask = (byte) (newByteMask ^ 0xFFFFFFFF);
			// (byte)0xFF is -1, the same reset test used in rotate90Degree.
			if (newByteMask == (byte) 0xFF)
			{
				newByteMask = 127;
				col++;
			}
			currentPos -= totalBytes;
		}

		ngImgOp.ImageDimension.height = newHeight;
		ngImgOp.ImageDimension.width = newWidth;
		ngImgOp.m_ImageProperties.iHeight = newHeight;
		ngImgOp.m_ImageProperties.iWidth = newWidth;
		ngImgOp.DataBuffer = newBuffer;
		ngImgOp.ScanSize = newBytesPerRow;
		return ngImgOp;
	}

	
	public static NG_BufferedImageOperations rotateImage(NG_BufferedImageOperations inputImage,
			double rotateAngle, int interPolationType, Color backgroundColor)
	{

		// Unlike the other overloads, this one can use any angle and leaves the input untouched.
		NG_BufferedImageOperations ngOutBuff = null;
		double angle = rotateAngle;
		// If unintialized image reference is passed. throw a JILException
		if (inputImage == null) throw new JILException(ErrorCodes.NGIM_ERR_NULL_IMAGE_REFERENCE);
		
		// Always a clone, so only the returned object changes.
		ngOutBuff = inputImage.Clone();
		
		BufferedImage buffImage = GenericOperations.toBufferedImage(ngOutBuff);
		
		angle = Math.toRadians(angle);
		/*Next two steps determine the new image size required to rotate the image.
		 * The absolute sin and cos of the angle are never negative. Using sin and cos we can calculate the new width and new height of the image.
		 */ 
		double sinAngleOfRotation = Math.abs(Math.sin(angle));
		double cosAngleOfRotation = Math.abs(Math.cos(angle));
		//Get source width and height of the image.
		int sourceWidth = buffImage.getWidth();
		int sourceHeight = buffImage.getHeight();
		//Get the new width and height of image using  formula cos/sin.
		int destinationWidth = (int) (sourceWidth * cosAngleOfRotation + sourceHeight * sinAngleOfRotation);
		// Truncated, not rounded; for example, 100 x 50 at 30 degrees gives 111 x 93.
		int destinationHeight = (int) (sourceWidth * sinAngleOfRotation + sourceHeight * cosAngleOfRotation);
		
		
		/*Here if the image is bitone then it will rotate as 2 and be drawn back as 12
		  * If the image is gray 8 then it will rotate as 10
		  * If the image is other 8 bit then it will rotate as 13
		  * If the image is RGB (24 bits per pixel) then it will rotate as 2
		  * other color models are not supported.
		  */
		BufferedImage newImage = null;
		// The canvas type depends on the depth. Any depth not listed leaves newImage null, so
		// createGraphics below throws NullPointerException.
		if (ngOutBuff.BitsPerPixel == ImageConstants.BIT_DEPTH1)
		{
			// turned in colour first, so that the op leaves the background outside the page alone
			newImage = new BufferedImage(destinationWidth, destinationHeight, BufferedImage.TYPE_INT_ARGB);
		}
		else if (ngOutBuff.BitsPerPixel == ImageConstants.BIT_DEPTH8)
		{
			if (ngOutBuff.isGrey)
			{
				newImage = new BufferedImage(destinationWidth, destinationHeight,
						BufferedImage.TYPE_BYTE_GRAY);
				// A grey canvas cannot hold colour, so the background becomes the mean of its
				// channels; for example, (255, 0, 0) gives 85.
				int index = (backgroundColor.getRed() + backgroundColor.getGreen() + backgroundColor.getBlue()) / 3;
				backgroundColor = new Color(index, index, index);
			}
			else
			{
				// Reuses the source palette so the index values keep their meaning; a source
				// colour model that is not an IndexColorModel makes this cast throw.
				newImage = new BufferedImage(destinationWidth, destinationHeight, BufferedImage.TYPE_BYTE_INDEXED,
						(IndexColorModel) buffImage.getColorModel());
			}
		}
		else if (ngOutBuff.BitsPerPixel == ImageConstants.BIT_DEPTH24)
		{
			// 24-bit data is rotated on an ARGB canvas.
			newImage = new BufferedImage(destinationWidth, destinationHeight, BufferedImage.TYPE_INT_ARGB);
		}
		
		// fill the background color of new Image
		Graphics2D graphics = newImage.createGraphics();
		// The background is painted before filtering, so that filter draws the rotated source over
		// it.
		graphics.setPaint(backgroundColor);
		graphics.fillRect(0, 0, newImage.getWidth(), newImage.getHeight());
		graphics.dispose();
		
		/*
		 * CREATE AFFINETRANSFORM TO DO ROTATION and INTERPOLATION
		 */
		AffineTransform tx = new AffineTransform();
		// Centres the source in the new canvas, then rotates about the source's own centre,
		// anticlockwise for a positive angle as in the other overloads.
		tx.translate(newImage.getWidth() / 2.0 - buffImage.getWidth() / 2.0, newImage.getHeight() / 2.0
				- buffImage.getHeight() / 2.0);
		// AffineTransform concatenates, so each point is rotated about the source centre first and
		// translated into the larger canvas second.
		tx.rotate(-angle, buffImage.getWidth() / 2.0, buffImage.getHeight() / 2.0);
		// interPolationType goes straight to AffineTransformOp, whose nearest-neighbour, bilinear
		// and bicubic types are 1, 2 and 3, the same values as this class's constants; any other
		// value makes the constructor throw IllegalArgumentException.
		AffineTransformOp op = new AffineTransformOp(tx, interPolationType);
		
		// filter writes into newImage and returns it.
		newImage = op.filter(buffImage, newImage);
		if (ngOutBuff.BitsPerPixel == ImageConstants.BIT_DEPTH1)
		{
			// Drawing the ARGB result into a TYPE_BYTE_BINARY image turns it back into two-colour
			// data for the 1-bit buffer.
			BufferedImage binaryImage = new BufferedImage(destinationWidth, destinationHeight, BufferedImage.TYPE_BYTE_BINARY);
			graphics = binaryImage.createGraphics();
			graphics.drawImage(newImage, 0, 0, null);
			graphics.dispose();
			newImage = binaryImage;
		}
		
		//get the color model and raster from new image and set it to the ngImg
		ngOutBuff.DataBuffer=GenericOperations.getDataBuffer(newImage);
		
        // Set height and width of  newImage  to ngOutBuff
        ngOutBuff.ImageDimension.height = ngOutBuff.m_ImageProperties.iHeight= newImage.getHeight();
        // Both dimension records are kept equal, since other methods read one or the other.
        ngOutBuff.ImageDimension.width = ngOutBuff.m_ImageProperties.iWidth= newImage.getWidth();
        // ScanSize is ceil(width/8), the 1-bit row size, for 1 bit and the width for 8 and 24 bits.
        // For example, a 1-bit width of 20 gives 3.
        int bytesPerRow = ngOutBuff.BitsPerPixel != ImageConstants.BIT_DEPTH1 ? newImage.getWidth()
                : newImage.getWidth() % 8 == 0 ? newImage.getWidth() / 8 : newImage.getWidth()/ 8 + 1;
        // Set after the buffer and size so that the stride matches the new data.
        ngOutBuff.ScanSize=bytesPerRow;
        
		return ngOutBuff;
	}

	
}
