/*
 * Converts a packed 1-bit image into run lengths for each row. Each result row starts with a flag,
 * 0 when the top bit of the row's first byte is clear and 1 when it is set, followed by the
 * lengths of alternating runs of clear and set bits. Unused cells stay 0. Bytes that are all clear
 * or all set add eight to the current run at once, while other bytes and the row's last byte are
 * walked bit by bit.
 */
package com.garlevel.imageanalysis;

import com.garlevel.niplj.generic.NG_BufferedImageOperations;

class RunLengthMatrix {

	/**
	 * Private constructor to prevent instantiation of this class.
	 * 
	 * 
	 */
	private RunLengthMatrix() {
		throw new AssertionError(
				"This is a utility class and not meant for instantiation...");
	}

	/**
	 * This function extracts Run Length Matrix for a binary image.
	 * 
	 * @param image
	 *            Instance of NG_BufferedImageOperations class.
	 * @return returns Run length matrix.
	 * 
	 */
	public static final int[][] getRunLengthMatrix(
			NG_BufferedImageOperations image) {
		byte[] pixelData = (byte[]) image.DataBuffer;
		int imageWidth = image.m_ImageProperties.iWidth;
		int imageHeight = image.m_ImageProperties.iHeight;
		// Rows are padded to whole bytes, so a width of 10 gives 2 bytes per row.
		int bytesPerRow = (imageWidth + NIPConstants.BITS_IN_BYTE - 1)
				/ NIPConstants.BITS_IN_BYTE;
		// This is the number of pixels in the row's last byte, from 1 to 8: a width of 10 gives 2,
		// and a width of 16 gives 8 after the adjustment below.
		int extraBits = imageWidth % NIPConstants.BITS_IN_BYTE;
		if (extraBits == 0 && imageWidth > 0) {
			// the last byte of the row is fully used
			extraBits = NIPConstants.BITS_IN_BYTE;
		}
		int i, j, k;
		// Width plus one columns are enough, since a row of n pixels has at most n runs.
		int[][] whiteBlackMatrix = new int[imageHeight][imageWidth + 1]; // first column represents starting color. 
		final int WHITE = 0;
		final int BLACK = -1;
		int currentRun = WHITE;
		int currentPixel = 0;
		int counter;

		for (i = 0; i < imageHeight; i++) {
			counter = 0;
			// A signed byte is negative exactly when its top bit is set, so this tests the row's
			// first pixel.
			if (pixelData[i * bytesPerRow] >= WHITE) {
				whiteBlackMatrix[i][counter++] = WHITE;
				currentRun = WHITE;
			} else {
				// 1 marks a row starting with black
				whiteBlackMatrix[i][counter++] = 1;
				currentRun = BLACK;
			}

			// The last byte is skipped here and read in the extraBits loop, so its padding bits
			// are never counted.
			for (j = 0; j < bytesPerRow - 1; j++) {
				if (pixelData[i * bytesPerRow + j] == 0) {
					if (currentRun == BLACK) {
						currentRun = WHITE;
						counter++;
						whiteBlackMatrix[i][counter] += NIPConstants.BITS_IN_BYTE;
					} else {
						whiteBlackMatrix[i][counter] += NIPConstants.BITS_IN_BYTE;
					}
				} else if (pixelData[i * bytesPerRow + j] == -1) {
					if (currentRun == WHITE) {
						currentRun = BLACK;
						counter++;
						whiteBlackMatrix[i][counter] += NIPConstants.BITS_IN_BYTE;
					} else {
						whiteBlackMatrix[i][counter] += NIPConstants.BITS_IN_BYTE;
					}
				} else {
					for (k = 0; k < NIPConstants.BITS_IN_BYTE; k++) {
						// Masking with 0xff removes sign extension before the unsigned shift by
						// 7-k, which leaves 0 or 1.
						currentPixel = (pixelData[i * bytesPerRow + j]
								& GenericTables.getWhiteMaskarray(k) & 0xff) >>> 7 - k;

						if (currentPixel == 1 && currentRun == WHITE) {
							currentRun = BLACK;
							// A change of colour moves on to the next run cell.
							whiteBlackMatrix[i][++counter]++;
						} else if (currentPixel == 0 && currentRun == BLACK) {
							currentRun = WHITE;
							whiteBlackMatrix[i][++counter]++;
						} else {
							whiteBlackMatrix[i][counter]++;
						}
					}
				}
			}

			for (j = 0; j < extraBits; j++) {
				currentPixel = (pixelData[(i + 1) * bytesPerRow - 1]
						& GenericTables.getWhiteMaskarray(j) & 0xff) >>> 7 - j;

				if (currentPixel == 1 && currentRun == WHITE) {
					currentRun = BLACK;
					whiteBlackMatrix[i][++counter]++;
				} else if (currentPixel == 0 && currentRun == BLACK) {
					currentRun = WHITE;
					whiteBlackMatrix[i][++counter]++;
				} else {
					whiteBlackMatrix[i][counter]++;
				}
			}

		}
		return whiteBlackMatrix;

	}

}
