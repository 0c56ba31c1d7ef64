/*
 * Measures how far the first pixel of a wanted bit value lies from a chosen edge, for each row or
 * column of a box in a packed one-bit image. findBoxRL reads the DataBuffer as rows of ceil(width
 * / 8) bytes, with the leftmost pixel in the most significant bit. It walks inward from the edge
 * named by direction and records the offset of the first matching pixel, or -1 when the row or
 * column has none. The short overload runs the same scan over the full image.
 */
package com.garlevel.imageanalysis;

import com.garlevel.exception.ErrorCodes;
import com.garlevel.exception.JILException;
import com.garlevel.niplj.generic.NG_BufferedImageOperations;

final class BoxRL
{
	/**
	 * Edge codes for the direction argument: LEFT and RIGHT give one result per box row, TOP and
	 * BOTTOM one per box column.
	 */
	public static final int LEFT = 1;
	public static final int RIGHT = 2;
	public static final int TOP = 3;
	public static final int BOTTOM = 4;
	/**
	 * Values for the color argument: true matches set bits, false matches clear bits.
	 */
	public static final boolean WHITE = true;
	public static final boolean BLACK = false;

	private BoxRL()
	{
		throw new AssertionError("This is a utility class and not meant for instantiation...");
	}

	/**
	 * Coordinates are inclusive pixel indices and must lie inside the image, since nothing clamps
	 * them before the buffer is indexed. The result has bottom - top + 1 entries for LEFT or RIGHT
	 * and right - left + 1 for TOP or BOTTOM. Entry k is the distance from the scanned edge to the
	 * first match in row top + k or column left + k.
	 */
	static int[] findBoxRL(NG_BufferedImageOperations ngInImageOperations, int left, int right, int top, int bottom, int direction, boolean color)
	{
		int rlArray[] = null;
		int width = 0;
		int height = 0;
		int bytesPerRow = 0;
		byte[] imageBuffer = null;
		byte currentbyte = 0;
		int i = 0;
		int bytepos = 0;
		int j = 0;
		int bitpos = 0;

		if (ngInImageOperations != null)
		{
			imageBuffer = (byte[])ngInImageOperations.DataBuffer;

			width = ngInImageOperations.m_ImageProperties.iWidth;
			// Row stride in bytes, rounded up so a partial last byte counts: width 20 gives 20 >>
			// 3 = 2, plus 1 for the 4 remaining pixels, so 3.
			bytesPerRow = width >> 3; /* width/8 */

			if (width % 8 != 0)
				bytesPerRow++;
		}
		else
		{
			throw new JILException(ErrorCodes.NGIM_ERR_NULL_IMAGE_REFERENCE);
		}

		// width and height are reused here as the box size, once the image width has served the
		// stride calculation above.
		width = (right - left + 1);
		height = (bottom - top + 1);

		// There is no default branch, so a direction other than the four constants leaves rlArray
		// null and null is returned.
		switch (direction)
		{
			case LEFT:
				rlArray = new int[height];

				for (i = top; i <= bottom; i++)
				{
					// Stays -1 when the scan reaches the far edge without a match.
					rlArray[i - top] = -1;

					scanLeftToRight : for (j = left; j <= right; j++)
					{
						bitpos = (j % 8);
						/* row pixel is mapped to byte in the buffer */
						currentbyte = imageBuffer[(j >> 3) + i * bytesPerRow];
						// Per-pixel shortcut: a byte of 0xFF (-1 as a signed byte) holds no clear
						// bits and a zero byte holds no set bits, so the bit test is skipped.
						// Example with left = 0, clear bits wanted and row bytes 0xFF then 0x7F:
						// pixels 0 to 7 are skipped. Pixel 8 has bitpos 0, and 0x7F & 0x80 is 0,
						// so the entry becomes 8.
						if (currentbyte != (!color ? -1 : 0))
						{
							// bitpos 0 picks mask 0x80 and bitpos 7 picks 0x01, so pixels are
							// packed most significant bit first. The masked value is compared with
							// 0 for clear bits, or with the mask itself for set bits.
							switch (bitpos)
							{
								case 0 :

									if ((currentbyte & 0x80) == (!color ? 0 : 128))
									{
										rlArray[i - top] = j - left;
										// The labelled break ends the pixel scan at the first hit,
										// so the nearest offset is kept.
										break scanLeftToRight;
									}
									break;
								case 1 :

									if ((currentbyte & 0x40) == (!color ? 0 : 64))
									{
										rlArray[i - top] = j - left;
										break scanLeftToRight;
									}
									break;
								case 2 :

									if ((currentbyte & 0x20) == (!color ? 0 : 32))
									{
										rlArray[i - top] = j - left;
										break scanLeftToRight;
									}
									break;
								case 3 :

									if ((currentbyte & 0x10) == (!color ? 0 : 16))
									{
										rlArray[i - top] = j - left;
										break scanLeftToRight;
									}
									break;
								case 4 :

									if ((currentbyte & 0x08) == (!color ? 0 : 8))
									{
										rlArray[i - top] = j - left;
										break scanLeftToRight;
									}
									break;
								case 5 :

									if ((currentbyte & 0x04) == (!color ? 0 : 4))
									{
										rlArray[i - top] = j - left;
										break scanLeftToRight;
									}
									break;
								case 6 :

									if ((currentbyte & 0x02) == (!color ? 0 : 2))
									{
										rlArray[i - top] = j - left;
										break scanLeftToRight;
									}
									break;
								case 7 :

									if ((currentbyte & 0x01) == (!color ? 0 : 1))
									{
										rlArray[i - top] = j - left;
										break scanLeftToRight;
									}
									break;
							}
						}
					}
				}
				break;
			case RIGHT:
				rlArray = new int[height];

				for (i = top; i <= bottom; i++)
				{
					rlArray[i - top] = -1;

					// Same test as LEFT, but walking from right toward left; the distance is right
					// - j, so a match on the edge pixel itself gives 0.
					scanRightToLeft : for (j = right; j >= left; j--)
					{
						bitpos = (j % 8);

						currentbyte = imageBuffer[(j >> 3) + i * bytesPerRow];
						if (currentbyte != (!color ? -1 : 0))
						{
							switch (bitpos)
							{
								case 0 :

									if ((currentbyte & 0x80) == (!color ? 0 : 128))
									{
										rlArray[i - top] = right - j;
										break scanRightToLeft;
									}
									break;
								case 1 :

									if ((currentbyte & 0x40) == (!color ? 0 : 64))
									{
										rlArray[i - top] = right - j;
										break scanRightToLeft;
									}
									break;
								case 2 :

									if ((currentbyte & 0x20) == (!color ? 0 : 32))
									{
										rlArray[i - top] = right - j;
										break scanRightToLeft;
									}
									break;
								case 3 :

									if ((currentbyte & 0x10) == (!color ? 0 : 16))
									{
										rlArray[i - top] = right - j;
										break scanRightToLeft;
									}
									break;
								case 4 :

									if ((currentbyte & 0x08) == (!color ? 0 : 8))
									{
										rlArray[i - top] = right - j;
										break scanRightToLeft;
									}
									break;
								case 5 :

									if ((currentbyte & 0x04) == (!color ? 0 : 4))
									{
										rlArray[i - top] = right - j;
										break scanRightToLeft;
									}
									break;
								case 6 :

									if ((currentbyte & 0x02) == (!color ? 0 : 2))
									{
										rlArray[i - top] = right - j;
										break scanRightToLeft;
									}
									break;
								case 7 :

									if ((currentbyte & 0x01) == (!color ? 0 : 1))
									{
										rlArray[i - top] = right - j;
										break scanRightToLeft;
									}
									break;
							}
						}
					}
				}
				break;
			case TOP:
				rlArray = new int[width];

				// For TOP and BOTTOM the byte column and bit position stay fixed per pixel column,
				// so only the row offset j * bytesPerRow changes inside the scan.
				for (i = left; i <= right; i++)
				{
					bytepos = i >> 3;
					rlArray[i - left] = -1;
					bitpos = i % 8;

					scanTopToBottom : for (j = top; j <= bottom; j++)
					{
						currentbyte = imageBuffer[bytepos + j * bytesPerRow];
						if (currentbyte != (!color ? -1 : 0))
						{
							// row is scanned bit by bit.
							switch (bitpos)
							{
								case 0 :

									if ((currentbyte & 0x80) == (!color ? 0 : 128))
									{
										rlArray[i - left] = j - top;
										break scanTopToBottom;
									}
									break;
								case 1 :

									if ((currentbyte & 0x40) == (!color ? 0 : 64))
									{
										rlArray[i - left] = j - top;
										break scanTopToBottom;
									}
									break;
								case 2 :

									if ((currentbyte & 0x20) == (!color ? 0 : 32))
									{
										rlArray[i - left] = j - top;
										break scanTopToBottom;
									}
									break;
								case 3 :

									if ((currentbyte & 0x10) == (!color ? 0 : 16))
									{
										rlArray[i - left] = j - top;
										break scanTopToBottom;
									}
									break;
								case 4 :

									if ((currentbyte & 0x08) == (!color ? 0 : 8))
									{
										rlArray[i - left] = j - top;
										break scanTopToBottom;
									}
									break;
								case 5 :

									if ((currentbyte & 0x04) == (!color ? 0 : 4))
									{
										rlArray[i - left] = j - top;
										break scanTopToBottom;
									}
									break;
								case 6 :

									if ((currentbyte & 0x02) == (!color ? 0 : 2))
									{
										rlArray[i - left] = j - top;
										break scanTopToBottom;
									}
									break;
								case 7 :

									if ((currentbyte & 0x01) == (!color ? 0 : 1))
									{
										rlArray[i - left] = j - top;
										break scanTopToBottom;
									}
									break;
							}
						}
					}
				}

				break;

			case BOTTOM:
				rlArray = new int[width];

				for (i = left; i <= right; i++)
				{
					bytepos = i >> 3;
					rlArray[i - left] = -1;
					bitpos = i % 8;

					// Walks upward from bottom; the entry is bottom - j, so a match on the bottom
					// row gives 0.
					scanBottomToTop : for (j = bottom; j >= top; j--)
					{
						currentbyte = imageBuffer[bytepos + j * bytesPerRow];
						if (currentbyte != (!color ? -1 : 0))
						{
							// row is scanned bit by bit.
							switch (bitpos)
							{
								case 0 :

									if ((currentbyte & 0x80) == (!color ? 0 : 128))
									{
										rlArray[i - left] = bottom - j;
										break scanBottomToTop;
									}
									break;
								case 1 :

									if ((currentbyte & 0x40) == (!color ? 0 : 64))
									{
										rlArray[i - left] = bottom - j;
										break scanBottomToTop;
									}
									break;
								case 2 :

									if ((currentbyte & 0x20) == (!color ? 0 : 32))
									{
										rlArray[i - left] = bottom - j;
										break scanBottomToTop;
									}
									break;
								case 3 :

									if ((currentbyte & 0x10) == (!color ? 0 : 16))
									{
										rlArray[i - left] = bottom - j;
										break scanBottomToTop;
									}
									break;
								case 4 :

									if ((currentbyte & 0x08) == (!color ? 0 : 8))
									{
										rlArray[i - left] = bottom - j;
										break scanBottomToTop;
									}
									break;
								case 5 :

									if ((currentbyte & 0x04) == (!color ? 0 : 4))
									{
										rlArray[i - left] = bottom - j;
										break scanBottomToTop;
									}
									break;
								case 6 :

									if ((currentbyte & 0x02) == (!color ? 0 : 2))
									{
										rlArray[i - left] = bottom - j;
										break scanBottomToTop;
									}
									break;
								case 7 :

									if ((currentbyte & 0x01) == (!color ? 0 : 1))
									{
										rlArray[i - left] = bottom - j;
										break scanBottomToTop;
									}
									break;
							}
						}
					}
				}

				break;
		}

		return rlArray;
	}

	/**
	 * Scans the whole image from (0, 0) to (iWidth - 1, iHeight - 1). The result length is the
	 * image height for LEFT or RIGHT and the image width for TOP or BOTTOM.
	 */
	static int[] findBoxRL(NG_BufferedImageOperations ngInImageOperations, int direction, boolean color)
	{
		return findBoxRL(
				ngInImageOperations,
				0,
				ngInImageOperations.m_ImageProperties.iWidth - 1,
				0,
				ngInImageOperations.m_ImageProperties.iHeight - 1,
				direction, color);
	}
}
