package com.garlevel.imageanalysis;

import com.garlevel.exception.ErrorCodes;
import com.garlevel.exception.JILException;
import com.garlevel.niplj.generic.NG_BufferedImageOperations;

/**
 * Run-length smearing on packed 1-bit images: short gaps between dark pixels, horizontally or
 * vertically, are filled in a copy of the pixel buffer.
 */
public final class Smearing {

	/**
	 * Private constructor to prevent instantiation of this class.
	 * 
	 * 
	 */
	private Smearing() {
		throw new AssertionError(
				"This is a utility class and not meant for instantiation...");
	}

	/**
	 * <h1>applyHorizontalSmearing</h1>
	 * <p>
	 * This function applies smearing on the a 1 bit binary image. It considers
	 * smearing factor which is the no to white pixel between two black pixels.
	 * 
	 * @param inputImage
	 *            The binary image on which horizontal smearing is to be applied
	 * @param smearingFactor
	 *            The no of white pixel between two black pixels to fill with
	 *            black on either side.
	 * @return a smeared copy of the input image
	 * 
	 */
	public final static NG_BufferedImageOperations applyHorizontalSmearing(
			NG_BufferedImageOperations inputImage, int smearingFactor) {
		return applyHorizontalSmearing(inputImage, smearingFactor, false);
	}

	/**
	 * <h1>applyHorizontalSmearing</h1>
	 * <p>
	 * This function applies smearing on the a 1 bit binary image. It considers
	 * smearing factor which is the no to white pixel between two black pixels.
	 * 
	 * @param inputImage
	 *            The binary image on which horizontal smearing is to be applied
	 * @param smearingFactor
	 *            The no of white pixel between two black pixels to fill with
	 *            black on either side.
	 * @param changeOriginal
	 *            indicates whether binary image is to be changed or a new
	 *            instance will be returned.
	 * @return the input instance if changeOriginal is true, otherwise a
	 *         smeared clone of it
	 * 
	 */
	public final static NG_BufferedImageOperations applyHorizontalSmearing(
			NG_BufferedImageOperations inputImage, int smearingFactor,
			boolean changeOriginal) {

		// variable declaration and initialization
		int imageWidth = 0;
		int imageHeight = 0;
		int InitialPosition = 0;
		int NextPosition = 0;
		byte[] PixelBinaryValues = null;
		byte[] PixelBinaryValuesOut = null;
		int out_i = 0;
		int out_j = 0;
		int i = 0;
		int j = 0, startbyte = 0, startbit = 0, endbyte = 0, endbit = 0, k = 0, bitNo = 0;
		boolean isFirstTimeProcessOfLeavingWhiteSpace = true;
		// Here a 0 bit counts as black and a 1 bit as white, so whole bytes of 0xff are white
		// space.
		final byte WHITE = (byte) 0xff;
		final byte BLACK = (byte) 0x00;
		byte currentPel = BLACK;

		if (inputImage != null) { // argument validation
			if (smearingFactor >= 0
					&& smearingFactor <= inputImage.m_ImageProperties.iWidth) { // argument
																				// validation
				if (inputImage.BitsPerPixel != ImageConstants.BIT_DEPTH1) {
					throw new JILException(
							ErrorCodes.NGIM_ERR_IMAGEDEPTH_NOT_SUPPORTED);
				}
				imageHeight = inputImage.m_ImageProperties.iHeight;
				imageWidth = inputImage.m_ImageProperties.iWidth;
				PixelBinaryValues = (byte[]) inputImage.DataBuffer; // get
																	// original
																	// array

				PixelBinaryValuesOut = new byte[PixelBinaryValues.length]; // declare
																			// new
																			// array
																			// to
																			// hold
																			// values
				int bytewidth = 0;
				int lastByte = 0;

				// All reads use the original buffer and all writes go to this copy, so gaps filled
				// earlier never shorten or merge later gaps.
				System.arraycopy(PixelBinaryValues, 0, PixelBinaryValuesOut, 0,
						PixelBinaryValues.length); // copy original array

				// compute row width in bytes
				bytewidth = imageWidth / NIPConstants.BITS_IN_BYTE;
				lastByte = bytewidth;

				if (imageWidth % NIPConstants.BITS_IN_BYTE != 0) {
					bytewidth += 1;
				} else {
					// the row holds only full bytes, hence subtract by
					// one to get the index of the last byte
					lastByte = bytewidth - 1;
				}

				for (i = 0; i < imageHeight; i++) {
					isFirstTimeProcessOfLeavingWhiteSpace = true;
					// j carries the byte index across the scans of one row and is reset to 0 at
					// the end of each row.
					while (j <= lastByte) {
						// find first Black Pixel from left to right
						if (j == 0 && isFirstTimeProcessOfLeavingWhiteSpace) {
							// leave continuous white bytes from left to right
							while (j <= lastByte
									&& PixelBinaryValues[i * bytewidth + j] == WHITE) {
								j++;
							}

							bitNo = 0;

							isFirstTimeProcessOfLeavingWhiteSpace = false;

						}

						if (j <= lastByte) {
							for (k = bitNo; k < NIPConstants.BITS_IN_BYTE; k++) {
								if ((byte) (PixelBinaryValues[i
										* (bytewidth) + j] & GenericTables
										.getWhiteMaskarray(k)) == BLACK) {
									currentPel = BLACK;
									break;
								}
							}

						}

						// pass over the black run
						while (currentPel == BLACK && j <= lastByte) {
							for (bitNo = k; bitNo < NIPConstants.BITS_IN_BYTE; bitNo++) {
								currentPel = (byte) (PixelBinaryValues[i
										* (bytewidth) + j] & GenericTables
										.getWhiteMaskarray(bitNo));

								if (currentPel != BLACK) {
									break;
								}
							}

							if (currentPel == BLACK) {
								k = 0;
								j++;
								if (j > lastByte) {
									break;
								}
							}

						}

						// compute initial position
						InitialPosition = j * NIPConstants.BITS_IN_BYTE
								+ bitNo;
						k = bitNo;

						// pass over the white run up to the next black pixel
						while (currentPel != BLACK && j <= lastByte) {
							for (bitNo = k; bitNo < NIPConstants.BITS_IN_BYTE; bitNo++) {
								currentPel = (byte) (PixelBinaryValues[i
										* (bytewidth) + j] & GenericTables
										.getWhiteMaskarray(bitNo));

								if (currentPel == BLACK) {
									break;
								}
							}

							if (currentPel != BLACK) {
								k = 0;
								j++;
								if (j > lastByte) {
									break;
								}
							}
						}

						// compute next position in the same row
						NextPosition = j * NIPConstants.BITS_IN_BYTE
								+ bitNo;

						// if valid position found then fill in between
						// positions
						if (((Math.abs(NextPosition - InitialPosition)) <= smearingFactor)
								&& (NextPosition <= (imageWidth - 1))) {
							// compute the actual index using the position

							startbyte = InitialPosition
									/ NIPConstants.BITS_IN_BYTE;
							startbit = InitialPosition
									% NIPConstants.BITS_IN_BYTE;

							endbyte = NextPosition
									/ NIPConstants.BITS_IN_BYTE;
							endbit = NextPosition % NIPConstants.BITS_IN_BYTE;

							out_i = startbyte;
							out_j = startbit;

							// set from starting to ending position, final
							// position is not set
							while (!(out_i == endbyte && out_j == endbit)) {
								// fill black pixel
								if (BLACK == 0) { // for 0 indicates
													// black use this code
									PixelBinaryValuesOut[i * bytewidth
											+ out_i] &= ~GenericTables
											.getWhiteMaskarray(out_j); // clear
																		// bit
									// for 0xff value indicates black
								} else {
									PixelBinaryValuesOut[i * bytewidth
											+ out_i] |= GenericTables
											.getWhiteMaskarray(out_j); // set
																		// bit
								}

								out_j++; // increment bit position

								// compute next position
								if (out_j >= NIPConstants.BITS_IN_BYTE) {
									out_j = 0; // set bit index to 0
									out_i++; // increment byte index

								}
							}
						} // end of NextPosition is Valid If Block

					} // end of while (j <= lastByte)

					j = 0;
				}

				// The smeared buffer goes on a clone unless the caller asked to change the given
				// instance.
				if (!changeOriginal) {
					inputImage = inputImage.Clone();
				}

				inputImage.DataBuffer = (Object) PixelBinaryValuesOut; // set

			} else { // argument validation
				throw new JILException(
						ErrorCodes.NGIM_ERR_INVALID_SMEARING_FACTOR);
			}

		} else { // argument validation
			throw new JILException(
					ErrorCodes.NGIM_ERR_NULL_IMAGE_REFERENCE);
		}

		return inputImage;
	}

	/**
	 * <h1>applyVerticalSmearing</h1>
	 * <p>
	 * This function applies smearing on the a 1 bit binary image. It considers
	 * smearing factor which is the no to white pixel between two black pixels.
	 * 
	 * @param inputImage
	 *            The binary image on which vertical smearing is to be applied
	 * @param smearingFactor
	 *            The no of white pixel between two black pixels to fill with
	 *            black on either side.
	 * @return a smeared copy of the input image
	 * 
	 */
	public final static NG_BufferedImageOperations applyVerticalSmearing(
			NG_BufferedImageOperations inputImage, int smearingFactor) {
		return applyVerticalSmearing(inputImage, smearingFactor, false);
	}

	/**
	 * <h1>applyVerticalSmearing</h1>
	 * <p>
	 * This function applies smearing on the a 1 bit binary image. It considers
	 * smearing factor which is the no to white pixel between two black pixels.
	 * 
	 * @param inputImage
	 *            The binary image on which vertical smearing is to be applied
	 * @param smearingFactor
	 *            The no of white pixel between two black pixels to fill with
	 *            black on either side.
	 * @param changeOriginal
	 *            indicates whether binary image is to be changed or a new
	 *            instance will be returned.
	 * @return the input instance if changeOriginal is true, otherwise a
	 *         smeared clone of it
	 * 
	 */
	public final static NG_BufferedImageOperations applyVerticalSmearing(
			NG_BufferedImageOperations inputImage, int smearingFactor,
			boolean changeOriginal) {

		byte[] PixelBinaryValues = null;
		byte PixelPosVal = 0;
		byte[] PixelBinaryValuesOut = null;
		int pixel = 0;
		int imageWidth = 0;
		int imageHeight = 0;
		int fillcntr = 0;
		int pixWidthBytes = 0;
		// 1 when the width leaves a partial last byte, so the row stride is pixWidthBytes plus
		// this value.
		int partialLastByte = 0;
		int i = 0, j = 0, pixel_index = 0, k = 0, end = 0, countchr = 0;

		if (inputImage != null) {
			if (smearingFactor >= 0
					&& smearingFactor <= inputImage.m_ImageProperties.iHeight) { // argument
																					// validation
				if (inputImage.BitsPerPixel != ImageConstants.BIT_DEPTH1) {
					throw new JILException(
							ErrorCodes.NGIM_ERR_IMAGEDEPTH_NOT_SUPPORTED);
				}

				imageHeight = inputImage.m_ImageProperties.iHeight;
				imageWidth = inputImage.m_ImageProperties.iWidth;
				PixelBinaryValues = (byte[]) inputImage.DataBuffer; // get
																	// original
																	// array

				PixelBinaryValuesOut = new byte[PixelBinaryValues.length]; // declare
																			// new
																			// array
																			// to
																			// hold
																			// values

				System.arraycopy(PixelBinaryValues, 0, PixelBinaryValuesOut, 0,
						PixelBinaryValues.length); // copy original array

				// compute row width in bytes
				pixWidthBytes = imageWidth / NIPConstants.BITS_IN_BYTE;

				if (imageWidth % NIPConstants.BITS_IN_BYTE != 0) {
					partialLastByte++;
				}

				// Compares whole bytes column by column, row against rows below; the search below a
				// row stops at the last row.
				for (j = 0; j < imageHeight - 1; j++) {

					for (i = 0; i < pixWidthBytes; i++) {

						pixel_index = (j)
								* (pixWidthBytes + partialLastByte) + i;

						PixelPosVal = PixelBinaryValues[pixel_index];

						if (PixelPosVal != (byte) 0xff) {
							end = Math.min(j + smearingFactor + 1, imageHeight - 1);

							// look for the farthest non-white byte within the
							// smearing range below the current row
							for (pixel = end; pixel > j
									&& pixel < imageHeight; pixel--) {
								if (PixelBinaryValues[pixel
										* (pixWidthBytes + partialLastByte)
										+ i] != (byte) 0xff) {
									byte tempdata1 = 0x00;
									byte tempdata2 = 0x00;

									countchr = 0;

									// Each row between the two is cleared where bits are black in
									// the start row, in the row just below and in the row pixel -
									// countchr, so only columns dark at both ends are filled.
									for (k = pixel - 1; k > j; k--) {
										tempdata1 = (byte) (~PixelBinaryValuesOut[(k + 1)
												* (pixWidthBytes + partialLastByte)
												+ i] & (byte) 0xff);
										tempdata2 = (byte) (~PixelBinaryValues[j
												* (pixWidthBytes + partialLastByte)
												+ i] & (byte) 0xff);
										fillcntr = (byte) (~PixelBinaryValuesOut[(pixel - countchr)
												* (pixWidthBytes + partialLastByte)
												+ i] & (byte) 0xff);
										byte backupbyte = (byte) (tempdata1
												& tempdata2 & fillcntr);

										PixelBinaryValuesOut[(k)
												* (pixWidthBytes + partialLastByte)
												+ i] = (byte) ((byte) (PixelBinaryValuesOut[(k)
												* (pixWidthBytes + partialLastByte)
												+ i] & (byte) 0xff) & (byte) (~backupbyte & (byte) 0xff));
										countchr++;
									}

									break;
								}

							}

						}

					}

					// partially used last byte of the row
					if (partialLastByte != 0) {
						i = pixWidthBytes;

						pixel_index = (j)
								* (pixWidthBytes + partialLastByte) + i;
						PixelPosVal = PixelBinaryValues[pixel_index];

						if (PixelPosVal != (byte) 0xff) {
							end = Math.min(j + smearingFactor + 1, imageHeight - 1);

							for (pixel = end; pixel > j
									&& pixel < imageHeight; pixel--) {
								if (PixelBinaryValues[pixel
										* (pixWidthBytes + partialLastByte)
										+ i] != (byte) 0xff) {
									byte tempdata1 = 0x00;
									byte tempdata2 = 0x00;

									countchr = 0;

									for (k = pixel - 1; k > j; k--) {
										tempdata1 = (byte) (~PixelBinaryValuesOut[(k + 1)
												* (pixWidthBytes + partialLastByte)
												+ i] & (byte) 0xff);
										tempdata2 = (byte) (~PixelBinaryValues[j
												* (pixWidthBytes + partialLastByte)
												+ i] & (byte) 0xff);
										fillcntr = (byte) (~PixelBinaryValuesOut[(pixel - countchr)
												* (pixWidthBytes + partialLastByte)
												+ i] & (byte) 0xff);
										byte backupbyte = (byte) (tempdata1
												& tempdata2 & fillcntr);

										PixelBinaryValuesOut[(k)
												* (pixWidthBytes + partialLastByte)
												+ i] = (byte) ((byte) (PixelBinaryValuesOut[(k)
												* (pixWidthBytes + partialLastByte)
												+ i] & (byte) 0xff) & (byte) (~backupbyte & (byte) 0xff));
										countchr++;
									}

									break;
								}

							}

						}
					}
				}

				if (!changeOriginal) {
					inputImage = inputImage.Clone();
				}

				inputImage.DataBuffer = (Object) PixelBinaryValuesOut; // set

			} else { // argument validation
				throw new JILException(
						ErrorCodes.NGIM_ERR_INVALID_SMEARING_FACTOR);
			}

		} else { // argument validation
			throw new JILException(
					ErrorCodes.NGIM_ERR_NULL_IMAGE_REFERENCE);

		}
		return inputImage;
	}

}
