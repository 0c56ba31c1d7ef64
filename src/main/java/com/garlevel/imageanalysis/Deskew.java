package com.garlevel.imageanalysis;

import com.garlevel.exception.ErrorCodes;
import com.garlevel.exception.JILException;
import com.garlevel.niplj.generic.NG_BufferedImageOperations;

/**
 * Utility class with image deskewing capabilities
 * <p>
 * All operations are performed on a image object of the class
 * <code>NG_BufferedImageOperations</code> and the deskewed image object is
 * returned
 *
 */

public class Deskew {

    /**
     * Helper constructor which throws exception in the unlikely event that the
     * classes constructor gets accessed.
     */
    private Deskew() {
        throw new AssertionError("This is a utility class and not meant for "
                + "instantiation...");
    }

    /**
     * The detectSkew method returns a value determining the skew of the document
     *
     * @param inputImage The NG_BufferedImageOperations object that needs to be
     *                   analysed for skew estimation
     * @return the skew of the input image in degrees
     * @throws JILException if the image is null, the resolution is not set
     *                      or the image bit depth is not supported
     */
    private static final double detectSkew(NG_BufferedImageOperations inputImage)
            throws JILException {
        NG_BufferedImageOperations resizedImg = null;
        NG_BufferedImageOperations binarizeImg = null;
        NG_BufferedImageOperations labelImg = null;
        double[] skewArray = null;
        double outputSkew = 0;
        double skew = 0;
        double skewSum = 0;
        byte[] pixelBinaryValues = null;
        float xResFactor = 0;
        float yResFactor = 0;
        int compWidth = 0;
        int compHeight = 0;
        int counter = 0;
        int middleCount = 0;
        int xDpi = 0;
        int yDpi = 0;

        // Test on the image height width and DPI
        if (inputImage == null) {
            throw new JILException(ErrorCodes.NGIM_ERR_NULL_IMAGE_REFERENCE);
        }
        compWidth = inputImage.m_ImageProperties.iWidth;
        compHeight = inputImage.m_ImageProperties.iHeight;

        // If Dpi is negative or Zero, throw exception
        xDpi = inputImage.m_ImageProperties.iXDpi;
        yDpi = inputImage.m_ImageProperties.iYDpi;

        // A zero dpi would divide by zero in the factors below, so it is rejected before they are
        // computed.
        if (xDpi <= 0 || yDpi <= 0) {
            throw new JILException(ErrorCodes.NGIM_ERR_DPI);
        }

        // Scale factors (in percent) that bring the image down to 50 dpi
        xResFactor = (float) (50.0 / (double) xDpi * 100.0);
        yResFactor = (float) (50.0 / (double) yDpi * 100.0);

        if (inputImage.BitsPerPixel == ImageConstants.BIT_DEPTH1) {
            resizedImg = TransformOperations.resizeImage(inputImage, xResFactor,
                    yResFactor, 3);
        } else if (inputImage.BitsPerPixel == ImageConstants.BIT_DEPTH8 || inputImage.BitsPerPixel == ImageConstants.BIT_DEPTH24) {
            // Grey and colour images are binarized first; only 1, 8 and 24 bits per pixel are
            // accepted.
            binarizeImg = Binarization.applyAdaptiveBinarization(inputImage, 7, 5, 75, 220);
            resizedImg = TransformOperations.resizeImage(binarizeImg, xResFactor, yResFactor,
                    3);
        } else {
            throw new JILException(ErrorCodes.NGIM_ERR_IMAGEDEPTH_NOT_SUPPORTED);
        }

        // apply dilation
        binarizeImg = Dilation.dilate(resizedImg, 1, 0);
        pixelBinaryValues = (byte[]) binarizeImg.DataBuffer;
        byte[] pixelBinaryValuesOut = new byte[pixelBinaryValues.length];
        System.arraycopy(pixelBinaryValues, 0, pixelBinaryValuesOut, 0, pixelBinaryValues.length);

        // Detect components in the dilated image
        LabelledComponents labelledComps = ComponentDetection
                .getComponents(binarizeImg);

        // Capacity is half the component count rounded; the loop below stops once it has gathered
        // that many, so the array is never overrun.
        skewArray = new double[(int) (0.5 * (double) labelledComps
                .getComponentCount() + 0.5)];

        // Labels start at 1; index 0 of the component array is not used here.
        for (int label = 1; label <= labelledComps.getComponentCount(); label++) {
            compWidth = labelledComps.getComponentArray()[label].getRight()
                    - labelledComps.getComponentArray()[label].getLeft() + 1;
            compHeight = labelledComps.getComponentArray()[label].getBottom()
                    - labelledComps.getComponentArray()[label].getTop() + 1;

            // Only wide, flat components between 37 and 350 pixels wide, at most 50 high and at
            // least twice as wide as high, are measured, since their orientation follows the text
            // line.
            if ((compWidth >= 37) && (compWidth <= 350) && (compHeight <= 50)
                    && (compWidth >= 2 * compHeight)) {
                labelImg = ComponentDetection.labelToBWImage(binarizeImg,
                        labelledComps, label);
                skew = identifySkew(labelImg, compHeight, compWidth);
                // Angles beyond 25 degrees are treated as outliers and are not stored or counted.
                if (Math.abs(skew) > 25) {
                    continue;
                }

                skewSum += skew;
                counter++;
                skewArray[counter - 1] = skew;

                // Stops after half the components have given a usable angle, which matches the
                // size of skewArray.
                if (counter >= 0.5 * labelledComps.getComponentCount()) {
                    break;
                }

            }
        }

        skew = skew * 180 / 3.14;
        skewSum = 0;

        // No usable component was found, so no skew can be measured
        if (counter == 0) {
            return 0.0;
        }

        // sort the skew array in ascending order
        for (int xLoop = 0; xLoop < counter; xLoop++) {
            for (int yLoop = xLoop + 1; yLoop < counter; yLoop++) {
                if (skewArray[xLoop] > skewArray[yLoop]) {
                    skewSum = skewArray[xLoop];
                    skewArray[xLoop] = skewArray[yLoop];
                    skewArray[yLoop] = skewSum;
                }
            }
        }

        // sum all intervals from 40% to 60%
        skewSum = 0;

        // Averages the sorted values from index counter*0.4 to counter*0.6 inclusive. Example:
        // counter 10 uses indices 4 to 6, three values; counter 1 uses index 0 only.
        for (int xLoop = (int) (counter * 0.4); xLoop <= (int) (counter * 0.6); xLoop++) {
            skewSum += skewArray[xLoop];
            middleCount++;
        }

        outputSkew = skewSum / middleCount;

        return outputSkew;
    }

    /**
     * The identifySkew method returns the estimated skew for the given input
     * image
     *
     * @param inputImage The NG_BufferedImageOperations object that needs to be
     *                   analysed for skew estimation.
     * @param height     The height of the component
     * @param width      The width of the component
     * @return the estimated skew of the component in degrees
     */
    private static final double identifySkew(
            NG_BufferedImageOperations inputImage, int height, int width) {
        int actualWidth = 0;
        long xCord = 0;
        long xMulxCord = 0;
        long yCord = 0;
        long xMulyCord = 0;
        long count = 0;
        float angle = 0;

        byte[] pixelBinaryValues = (byte[]) inputImage.DataBuffer;
        int xLoop = 0;
        int yLoop = 0;

        actualWidth = width / 8;
        int padding = 0;

        if ((width % 8) != 0) {
            padding++;
        }

        for (yLoop = 0; yLoop < height; yLoop++) {
            for (xLoop = 0; xLoop < width; xLoop++) {
                // Rows are read bottom-up and each row is ceil(width / 8) bytes, MSB first; a
                // cleared bit counts as a foreground pixel. Example: width 37 gives 4 + 1 = 5
                // bytes per row.
                if ((pixelBinaryValues[(height - yLoop - 1) * (actualWidth + padding) + xLoop / 8] & (0x1 << (7 - xLoop % 8))) == 0) {
                    xCord += xLoop;
                    xMulxCord += xLoop * xLoop;
                    yCord += (height - yLoop - 1);
                    xMulyCord += xLoop * (height - yLoop - 1);
                    count++;
                }
            }

            if (padding != 0) {
                if ((pixelBinaryValues[(height - yLoop - 1) * (actualWidth + padding) + xLoop / 8] & (0x1 << (7 - xLoop % 8))) == 0) {
                    xCord += xLoop;
                    xMulxCord += xLoop * xLoop;
                    yCord += (height - yLoop - 1);
                    xMulyCord += xLoop * (height - yLoop - 1);
                    count++;
                }
            }
        }

        // Least-squares slope of the foreground pixels, (n*Sxy - Sx*Sy) / (n*Sxx - Sx*Sx); atan
        // turns it into degrees. Example: pixels on y = x give slope 1, so 45 degrees.
        angle = (float) (count * xMulyCord - xCord * yCord)
                / (count * xMulxCord - xCord * xCord);
        return (float) (Math.atan(angle) * 180 / Math.PI);
    }

    /**
     * The autoDeskew method returns the deskewed image
     *
     * @param ngInImageOperations The NG_BufferedImageOperations object that
     *                            needs to be deskewed
     * @return Image object in the deskewed form
     * @throws JILException if the image is null, the resolution is not set
     *                      or the image bit depth is not supported
     */
    public static final NG_BufferedImageOperations autoDeskew(
            NG_BufferedImageOperations ngInImageOperations) throws JILException {
        double skew = 0;

        if (ngInImageOperations == null) {
            throw new JILException(ErrorCodes.NGIM_ERR_NULL_IMAGE_REFERENCE);
        }

        // The measured angle in degrees is passed straight to the rotator; a zero skew still goes
        // through rotation.
        skew = detectSkew(ngInImageOperations);

        // Rotate image
        return Rotator.rotateImage(ngInImageOperations, skew);
    }
}
