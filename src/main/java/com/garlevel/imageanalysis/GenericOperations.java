package com.garlevel.imageanalysis;

import com.garlevel.exception.ErrorCodes;
import com.garlevel.exception.JILException;
import com.garlevel.niplj.generic.ImageProperties;
import com.garlevel.niplj.generic.NG_BufferedImageOperations;
import com.garlevel.niplj.operations.NG_SimpleImageProducer;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferByte;
import java.awt.image.DataBufferInt;
import java.awt.image.IndexColorModel;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;
import java.util.Arrays;

/**
 * Provides some internal
 * operations
 *
 */
class GenericOperations {

    private GenericOperations() {
        // Throwing here also blocks creating an instance through reflection.
        throw new AssertionError("This is a utility class and not meant for instantiation...");
    }

    private final static byte[] MASK1 = {(byte) 0x00, (byte) 0x7F, (byte) 0x3F, (byte) 0x1F, (byte) 0x0F,
        (byte) 0x07, (byte) 0x03, (byte) 0x01};
    private final static byte[] MASK2 = {(byte) 0x80, (byte) 0x40, (byte) 0x20, (byte) 0x10, (byte) 0x08,
        (byte) 0x04, (byte) 0x02, (byte) 0x01};

    static byte[] getMask1() {
        // A copy is returned so callers cannot alter the shared table.
        return MASK1.clone();
    }

    static byte[] getMask2() {
        // A copy is returned so callers cannot alter the shared table.
        return MASK2.clone();
    }

    /**
     * Change the padding made in the image to white
     *
     * @param bPixelArray
     * @param iImageWidth
     * @return The white padded array, or the input array itself if the rows have no padding
     */
    static final byte[] changePaddingToWhite(byte[] bPixelArray, int iImageWidth) {
        // Rows are packed eight pixels per byte, so only a width that is not a multiple of 8
        // leaves unused bits at the end of each row.
        int extraBits = iImageWidth % 8;

        if (extraBits == 0) {
            // The caller gets the same array back, not a copy, so writing to the result also
            // changes the input.
            return bPixelArray; //no padding to be added
        }

        // This is valid only because extraBits is non-zero here. For example, width 10 gives
        // 10/8+1 = 2 bytes per row.
        int bytesPerRow = (iImageWidth / 8) + 1;
        byte[] whitePaddedPixelValues = new byte[bPixelArray.length];

        System.arraycopy(bPixelArray, 0, whitePaddedPixelValues, 0, whitePaddedPixelValues.length);

        if (extraBits != 0) //set the padding bits of the last byte of every row
        {
            // The index starts at the last byte of the first row and steps one row at a time, so
            // only the final byte of each row is touched.
            for (int i = bytesPerRow - 1; i < whitePaddedPixelValues.length; i += bytesPerRow) {
                // MASK1[n] has its low 8-n bits set, so OR-ing it forces every padding bit to 1
                // and leaves the n data bits alone. For width 10, n = 2 and MASK1[2] = 0x3F sets
                // the six padding bits.
                whitePaddedPixelValues[i] = (byte) (MASK1[extraBits] | bPixelArray[i]);
            }
            return whitePaddedPixelValues;
        }

        return whitePaddedPixelValues;
    }

    /**
     * @param b
     * black pixel represetation is one
     * @return firstBlack black pixel
     */
    static final int getFirstBlackIndex(byte b) {
        // This returns the position, counted from the most significant bit as 0, of the first 0
        // bit, and -1 for 0xFF. The range tests work on signed bytes because 0x80 to 0xFF are all
        // negative and keep their unsigned order. For example, 0xC5 (11000101) falls in 0xC0 to
        // 0xDF and gives 2.
        if (b >= 0) // for 0x00 - 0x7f
        {
            return 0;
        }
        if (b <= (byte) 0xBF) //for 0x80-0xbf
        {
            return 1;
        }
        if (b <= (byte) 0xDF) //for 0xc0-0xdf
        {
            return 2;
        }
        if (b <= (byte) 0xEF) //for 0xe0-0xef
        {
            return 3;
        }
        if (b <= (byte) 0xF7) //for 0xf0-0xf7
        {
            return 4;
        }
        if (b <= (byte) 0xFB) //for 0xf8-0xfb
        {
            return 5;
        }
        if (b <= (byte) 0xFD) //for 0xfc-0xfd
        {
            return 6;
        }
        if (b < (byte) 0xFF) //for 0xfe
        {
            return 7;
        }
        return -1;
    }

    /**
     * @param b
     * <br>
     * black pixel represetation is one
     * @return lastBlack black pixel
     */
    static final int getLastBlackIndex(byte b) {

        // This scans from the least significant bit and returns the position, counted from the
        // most significant bit as 0, of the last 0 bit, and -1 for 0xFF. For example, 0xFD gives
        // 6.
        if ((b & 0x01) == 0) //0x11111110
        {
            return 7;
        }
        if ((b & 0x02) == 0) //0x11111101
        {
            return 6;
        }
        if ((b & 0x04) == 0) //0x11111011
        {
            return 5;
        }
        if ((b & 0x08) == 0) //0x11110111
        {
            return 4;
        }
        if ((b & 0x10) == 0) //0x11101111
        {
            return 3;
        }
        if ((b & 0x20) == 0) //0x11011111
        {
            return 2;
        }
        if ((b & 0x40) == 0) //0x10111111
        {
            return 1;
        }
        if ((b & 0x80) == 0) //0x01111111
        {
            return 0;
        }
        return -1;
    }

    /**
     * Returns the median of the given array of shorts. The array is partially
     * sorted in descending order in place.
     *
     * @param array
     * @return
     */
    static short getMedian(short[] array) {
        int intMaxIndex = 0;
        int i = 0;
        int j = 0;

        // An empty array fails with an index error at the first access. For even lengths this
        // picks the upper middle element: length 4 returns the element at index 2 after sorting.
        int MedianIndex = array.length / 2;
        int NumberOfElements = array.length;

        // This is a selection sort stopped after index length/2. Only that prefix ends up in
        // descending order, and the caller's array is reordered.
        for (j = 0; j <= MedianIndex; j++) {
            intMaxIndex = j;
            for (i = j; i < NumberOfElements; i++) {
                if (array[i] > array[intMaxIndex]) {
                    intMaxIndex = i;
                }
            }
            //Swap
            int temp = array[j];
            array[j] = array[intMaxIndex];
            array[intMaxIndex] = (short) temp;
        }

        return array[MedianIndex];
    }

    /*
     * Returns the median of the given array of ints. The array is partially
     * sorted in descending order in place.
     */
    public static int getMedian(int[] array) {
        int intMaxIndex = 0;
        int i = 0;
        int j = 0;

        // This follows the same rules as the short version: descending selection up to length/2,
        // the input is modified in place, and an empty array fails.
        int MedianIndex = array.length / 2;
        int NumberOfElements = array.length;

        for (j = 0; j <= MedianIndex; j++) {
            intMaxIndex = j;
            for (i = j; i < NumberOfElements; i++) {
                if (array[i] > array[intMaxIndex]) {
                    intMaxIndex = i;
                }
            }
            //Swap
            int temp = array[j];
            array[j] = array[intMaxIndex];
            array[intMaxIndex] = temp;
        }

        return array[MedianIndex];
    }

    /**
     * Gives byte array for the buffered data in its raw form, inverted when
     * the image stores black and white the other way round.
     *
     * @param imageBuffer The imageBuffer the required image buffer
     * @return Returns the corresponding byte array
     */
    static byte[] getByteArrayFromImage(NG_BufferedImageOperations imageBuffer) {

        if (!(imageBuffer.DataBuffer instanceof byte[])) {
            throw new JILException(ErrorCodes.NGIM_ERR_NOT_BYTE_BUFFER);
        }

        // Only byte-backed buffers reach this point.
        byte[] inputImageArrayOrg = (byte[]) imageBuffer.DataBuffer;

        boolean isReverse = false;

        //A palette starting with white means the pixel values are reversed
        if (imageBuffer.Palette_Red[0] == 255) {
            isReverse = true;
        }


        // PhotometricInterpretation is read as a static field of ImageProperties, not from this
        // image's own properties.
        int photometricInterpretation = ImageProperties.PhotometricInterpretation;
        int compression = imageBuffer.m_ImageProperties.iCompression;

        byte[] inputImageArray = new byte[inputImageArrayOrg.length];

        // G3, G4 and unknown compression are left out of the interpretation-0 inversion, but a
        // white-first palette still forces inversion.
        if (((photometricInterpretation == ImageConstants.WHITE_IS_ZERO && (compression != Compression.G3.type() && compression != Compression.G4.type() && compression != Compression.UNKNOWN_COMPRESSION.type())) || isReverse)) {
            //change black and white
            for (int i = 0; i < inputImageArrayOrg.length; i++) {
                // Inversion always produces a new array. The else branch returns the buffer
                // itself, so callers must not write to the result.
                inputImageArray[i] = (byte) ~inputImageArrayOrg[i];
            }
            return inputImageArray;
        } else {
            return inputImageArrayOrg;
        }
    }

    static boolean isCCITTwithInterpretationZero(NG_BufferedImageOperations imageBuffer) {

        int photometricInterpretation = ImageProperties.PhotometricInterpretation;
        int compression = imageBuffer.m_ImageProperties.iCompression;

        // This is true exactly when the interpretation/compression test in getByteArrayFromImage
        // would not invert; the palette check there is not applied here.
        return !(photometricInterpretation == ImageConstants.WHITE_IS_ZERO && compression != Compression.G3.type() && compression != Compression.G4.type() && compression != Compression.UNKNOWN_COMPRESSION.type());
    }

    static BufferedImage toBufferedImage(NG_BufferedImageOperations inputBuffer) {

        int width = inputBuffer.m_ImageProperties.iWidth;
        int height = inputBuffer.m_ImageProperties.iHeight;

        int bitsPerPixel = inputBuffer.BitsPerPixel;

        BufferedImage buffImage = null;
        if (bitsPerPixel == ImageConstants.BIT_DEPTH1) {

            // The 1-bit image wraps the same array, so changes made through the BufferedImage show
            // up in inputBuffer.DataBuffer.
            byte[] databuffer = (byte[]) inputBuffer.DataBuffer;
            DataBuffer db = new DataBufferByte(databuffer, databuffer.length);

            byte[] paletteBytes = new byte[2];
            // Palette index 0 is black and index 1 is white, so a 1 bit shows as white.
            paletteBytes[1] = (byte) (255);
            IndexColorModel blackAndWhite = new IndexColorModel(ImageConstants.BIT_DEPTH1, 2, paletteBytes, paletteBytes, paletteBytes);
            // createPackedRaster with 1 bit per pixel expects each row to start on a byte
            // boundary, which matches the row padding used elsewhere in this class.
            WritableRaster wr = Raster.createPackedRaster(db, width, height, 1, new Point(0, 0));
            buffImage = new BufferedImage(blackAndWhite, wr, false, null);

        } else {

            // Depths other than 1 are not wrapped. Their pixels are rendered through the image
            // producer into a newly allocated image.
            NG_SimpleImageProducer ngsimp = new NG_SimpleImageProducer(inputBuffer);
            Image img = Toolkit.getDefaultToolkit().createImage(ngsimp);

            switch (bitsPerPixel) {
                case ImageConstants.BIT_DEPTH8: {

                    if (inputBuffer.isGrey) {
                        buffImage = new BufferedImage(width, height, BufferedImage.TYPE_BYTE_GRAY);

                    } else {
                        //non-grey 8 bit images are drawn into an indexed image with their own palette
                        buffImage = new BufferedImage(width, height, BufferedImage.TYPE_BYTE_INDEXED,
                                (IndexColorModel) inputBuffer.colormodel);

                    }
                    break;
                }


                case ImageConstants.BIT_DEPTH24: {
                    buffImage = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
                    break;
                }
            }
            Graphics g = buffImage.getGraphics();
            g.drawImage(img, 0, 0, null);
        }
        return buffImage;
    }

    static Object getDataBuffer(BufferedImage buffImage) {

        // getData returns a copy of the raster, so changes to the returned array do not reach
        // buffImage.
        Raster rasterData = buffImage.getData();
        DataBuffer dataBuffer = rasterData.getDataBuffer();

        if (dataBuffer.getDataType() == DataBuffer.TYPE_BYTE) {
            return ((DataBufferByte) dataBuffer).getData();
        } else if (dataBuffer.getDataType() == DataBuffer.TYPE_INT) {
            return ((DataBufferInt) dataBuffer).getData();
        } else {
            throw new JILException(ErrorCodes.NGIM_ERR_UNSUPPORTED_DATABUFFER);
        }

    }

    /**
     * Computes the horizontal projection profile of the bi-level image. An
     * array of integers that contain the number of pixels of the requested
     * color in each row of the image.
     *
     * @param inputImageBuffer The page/image for which profile is returned
     * @param isWhite The color used for computation of the profile
     * @return A ProfileInfo object containing profile arrays
     * @throws JILException
     */
    static ProfileInfo getHorizontalProfile(NG_BufferedImageOperations inputImageBuffer, boolean isWhite) throws JILException {
        // This profiles the whole image: columns 0 to width-1 and rows 0 to height-1.
        return getHorizontalProfile(inputImageBuffer, isWhite, 0, 0, inputImageBuffer.m_ImageProperties.iWidth - 1, inputImageBuffer.m_ImageProperties.iHeight - 1);
    }

    /**
     * Computes the horizontal projection profile of a region of the bi-level
     * image. An array of integers that contain the number of pixels of the
     * requested color in each row of the image.<br> <br>
     * For example a sub region of the image is given then the profiles will be
     * computed for rows from startY to endY and for columns from startX to endX.<br>
     *
     * @param inputImageBuffer The page/image for which profile is returned
     * @param isWhite The color used for computation of the profile
     * @return A ProfileInfo object containing profile arrays
     */
    static ProfileInfo getHorizontalProfile(NG_BufferedImageOperations inputImageBuffer, boolean isWhite, int startX, int startY, int endX, int endY) {
        int iWidth = 0;
        int iHeight = 0;
        int bitsPerPixel = 0;
        int iRow = 0;
        int iCol = 0;

        int BlackPixelEncountered = 0;
        int WhitePixelEncountered = 0;

        if (inputImageBuffer == null) {
            throw new JILException(ErrorCodes.NGIM_ERR_NULL_IMAGE_REFERENCE);
        }

        //Procedure to get the white and black pixel counts
        byte[] inputImageByteArray = getByteArrayFromImage(inputImageBuffer);

        int maxProfileLength = 0;

        iWidth = inputImageBuffer.m_ImageProperties.iWidth;
        iHeight = inputImageBuffer.m_ImageProperties.iHeight;
        bitsPerPixel = inputImageBuffer.BitsPerPixel;

        // The array is indexed by absolute row number, so rows outside startY to endY stay 0.
        int[] iProfilelengthRowWise = new int[iHeight];

        if (bitsPerPixel != ImageConstants.BIT_DEPTH1) //only bi-level images are supported
        {
            throw new JILException(ErrorCodes.NGIM_ERR_IMAGEDEPTH_NOT_SUPPORTED);
        }

        //Compute values which will be repeatedly used
        int widthToProfile = endX - startX + 1;

        // Rows are stored padded to whole bytes.
        int bytesPerRow = (iWidth + 7) / 8;
        int colStart = startX / 8;
        // colEnd is one past the last byte that holds endX. For example, startX 3 and endX 20 give
        // colStart 0 and colEnd 3, which covers bytes 0 to 2.
        int colEnd = (endX + 8) / 8;

        // The bits before startX in the first byte are masked off. With startX 3, the mask is
        // 0xFF>>>3 = 0x1F.
        int extraBitsInStartByte = startX % 8;
        // This is the number of bits of the last byte that belong to the region. endX 20 gives 21
        // % 8 = 5.
        int dataBitsInEndByte = (endX + 1) % 8;

        for (iRow = startY; iRow <= endY; iRow++) {
            int rowOffset = iRow * bytesPerRow;

            WhitePixelEncountered = 0;

            //1) Process the leftmost byte of this row; a region inside one byte also masks its end
            WhitePixelEncountered += GenericTables.getWhiteCount((byte) ((0xFF >>> extraBitsInStartByte) & inputImageByteArray[(rowOffset + colStart)]
                    & (colEnd - 1 == colStart ? GenericTables.getmaskPaddingByte(dataBitsInEndByte) : 0xFF)));

            //2) Process central bytes of this row if any
            for (iCol = colStart + 1; iCol < colEnd - 1; iCol++) {
                WhitePixelEncountered += GenericTables.getWhiteCount(inputImageByteArray[(rowOffset + iCol)]);
            }
            //3) process rightmost byte of this row, when it is not the leftmost
            if (colEnd - 1 != colStart) {
                WhitePixelEncountered += GenericTables.getWhiteCount((byte) (inputImageByteArray[(rowOffset + colEnd - 1)] & GenericTables.getmaskPaddingByte(dataBitsInEndByte)));
            }

            if (isWhite) {
                // The maximum is taken only over the rows in the region, and it is 0 if no row is
                // scanned.
                if (WhitePixelEncountered >= maxProfileLength) {
                    maxProfileLength = WhitePixelEncountered;
                }
                iProfilelengthRowWise[iRow] = WhitePixelEncountered;
            } else {
                // Black is derived as the region width minus white, so bits masked off at either
                // edge are not counted as black.
                BlackPixelEncountered = widthToProfile - WhitePixelEncountered;
                if (BlackPixelEncountered >= maxProfileLength) {
                    maxProfileLength = BlackPixelEncountered;
                }
                iProfilelengthRowWise[iRow] = BlackPixelEncountered;
            }
        }
        return new ProfileInfo(maxProfileLength, iProfilelengthRowWise);
    }

    /**
     * Computes the vertical
     * projection profile of the bi-level image. An array of integers that
     * contain the number of pixels of the requested color in each column of
     * the image.
     *
     * @param inputImageBuffer The page/image for which profile is returned
     * @param isWhite The color used for computation of the profile
     * @return A ProfileInfo object which contains the vertical profile
     */
    static ProfileInfo getVerticalProfile(NG_BufferedImageOperations inputImageBuffer, boolean isWhite) {

        // This profiles the whole image: columns 0 to width-1 and rows 0 to height-1.
        return getVerticalProfile(inputImageBuffer, isWhite, 0, 0, inputImageBuffer.m_ImageProperties.iWidth - 1, inputImageBuffer.m_ImageProperties.iHeight - 1);
    }

    /**
     * Computes the vertical projection profile of a region of the bi-level
     * image by rotating it and computing the horizontal profile of the
     * rotated region.<br> <br>
     *
     * For example a sub region of the image is given then the profiles will be
     * computed for columns from startX to endX and for rows from startY to endY.<br>
     *
     * @param inputImageBuffer The page/image for which profile is returned
     * @param isWhite The color used for computation of the profile
     * @return An ProfileInfo object which contains vertical profile array
     */
    static ProfileInfo getVerticalProfile(NG_BufferedImageOperations inputImageBuffer, boolean isWhite, int startX, int startY, int endX, int endY) {
        // The rotated image's rows are the original columns, so its horizontal profile is the
        // original vertical profile.
        NG_BufferedImageOperations rotatedbuffer = Rotator.rotateImage(inputImageBuffer, 270.0);
        // Original rows startY to endY become rotated columns height-1-endY to height-1-startY,
        // and original columns become rotated rows. The result is therefore indexed by original
        // column.
        return getHorizontalProfile(rotatedbuffer, isWhite, (inputImageBuffer.m_ImageProperties.iHeight - endY - 1), startX, (inputImageBuffer.m_ImageProperties.iHeight - startY - 1) , endX);
    }

    /**
     * Converts the in memory image buffer [int[] to byte buffer].
     * Every non-zero int is written as a black bit, everything else stays white.
     *
     * @param intBuffer   Input int [] buffer
     * @param imageWidth  width of the image properties
     * @param imageHeight height of the image properties
     * @return            converted byte array corresponding to the int array;
     *                    padding pixels in the rows are returned as white
     */
    static byte[] labeledBufferToDataBuffer(int[] intBuffer, int imageWidth, int imageHeight) {
        byte[] byteBuffer;
        // When the width is a multiple of 8 the rows have no padding, so pixel i maps directly to
        // bit i % 8 of byte i / 8. This requires intBuffer.length to be a multiple of 8.
        if (imageWidth % 8 == 0) {
            //By default always assume white
            byteBuffer = new byte[intBuffer.length / 8];
            // Every bit starts at 1 (white), and only non-zero labels clear bits, so padding bits
            // remain 1.
            Arrays.fill(byteBuffer, (byte) 0xFF);

            for (int i = 0; i < intBuffer.length; i++) {
                if (intBuffer[i] != 0) {
                    int bytePos = i / 8;
                    int bitPos = i % 8;
                    byteBuffer[bytePos] &= GenericTables.getBlackMaskarray(bitPos);
                }
            }
            return byteBuffer;
        } else {
            //Calculate the number of bytes including the row padding
            int lengthOfByteBuffer = (imageWidth + (8 - imageWidth % 8)) * imageHeight / 8;

            byteBuffer = new byte[lengthOfByteBuffer];

            Arrays.fill(byteBuffer, (byte) 0xFF);

            for (int i = 0; i < imageHeight; i++) {
                for (int j = 0; j < imageWidth; j++) {
                    int bytesPerRow = (imageWidth + 7) / 8;
                    // Rows are read from intBuffer without padding (i*imageWidth + j) but written
                    // with byte padding (i*bytesPerRow).
                    int bytePos = (i * bytesPerRow) + (j / 8);
                    int bitPos = j % 8;

                    if (intBuffer[(i * imageWidth) + j] != 0) {
                        //Any non-zero pixel of the int buffer is set black in the byte buffer
                        byteBuffer[bytePos] &= GenericTables.getBlackMaskarray(bitPos);
                    }//Padding bytes will be returned as white
                }
            }
        }
        return byteBuffer;
    }

    /**
     * Copies bits from the source array to the destination array. Only a
     * destination bit position of 0 is handled; otherwise nothing is copied.
     */
    static void copyBits(byte[] sourceArray, byte[] destinationByteArray, int bitpositionInSource, int bitPositionInDestination, int noOfBitsToCopy, int sourceIndex, int destinationIndex) {
        int numberOfBytesToBeCopied = noOfBitsToCopy / 8;
        int numberOfRemainingBitsToCopy = noOfBitsToCopy % 8;

        int numberOfBitsTobeCopied = 0;
        int currentSrcIndex = sourceIndex;
        int currentDstIndex = destinationIndex;

        // Nothing is written unless the destination starts on a byte boundary.
        if (bitPositionInDestination == 0) {
            if (bitpositionInSource != 0) {
                int i = 0;
                for (i = 0; i < numberOfBytesToBeCopied; i++) {
                    // Each output byte is made from the tail of one source byte and the head of
                    // the next. For bitpositionInSource 3 that is src[k]<<3 | src[k+1]>>>5, so one
                    // byte past the last whole byte is read.
                    destinationByteArray[currentDstIndex] = (byte) (sourceArray[currentSrcIndex] << bitpositionInSource | (((sourceArray[currentSrcIndex + 1]) & 0xFF) >>> (8 - bitpositionInSource)));
                    currentSrcIndex++;
                    currentDstIndex++;
                }
                numberOfBitsTobeCopied = numberOfRemainingBitsToCopy;
            } else {
                // Aligned whole bytes can be copied directly.
                System.arraycopy(sourceArray, currentSrcIndex, destinationByteArray, currentDstIndex, numberOfBytesToBeCopied);
                currentSrcIndex += numberOfBytesToBeCopied;
                currentDstIndex += numberOfBytesToBeCopied;
                numberOfBitsTobeCopied = numberOfRemainingBitsToCopy;
            }

            // The leftover bits are copied one at a time, starting from the original source bit
            // offset within the current source byte and moving on to the next byte past bit 7.
            int bitPositionInCurrentSource = bitpositionInSource;
            int bitPositionInCurrentDestination = bitPositionInDestination;


            int currentSourcebit = 0; //get the source byte

            for (int i = 0; i < numberOfBitsTobeCopied; i++) {
                // The unsigned shift works on the byte after sign extension, but & 0x01 keeps only
                // the wanted bit.
                currentSourcebit = (sourceArray[currentSrcIndex + bitPositionInCurrentSource / 8] >>> (7 - bitPositionInCurrentSource % 8)) & 0x01;
                if (currentSourcebit == 1) {
                    // Each leftover bit is set or cleared individually, so the destination bits
                    // after the copied ones keep their values.
                    destinationByteArray[currentDstIndex] = (byte) (destinationByteArray[currentDstIndex] | (0x80 >> bitPositionInCurrentDestination));
                } else {
                    destinationByteArray[currentDstIndex] = (byte) (destinationByteArray[currentDstIndex] & ~(0x80 >> bitPositionInCurrentDestination));

                }
                bitPositionInCurrentSource++;
                bitPositionInCurrentDestination++;
            }
        }
    }
}
