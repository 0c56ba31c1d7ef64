/*
 * Crops and resizes image buffers held in NG_BufferedImageOperations objects. cropImage checks an
 * inclusive rectangle and copies it row by row into a new buffer. It copies whole elements for
 * 24-bit and 8-bit data and copies bits for packed 4-bit and 1-bit rows, then carries over
 * palette, masks, resolution and format. resizeImage checks depth, option and percentages, clones
 * the input and passes the clone to one helper chosen by depth. The 24-bit and 8-bit helpers scale
 * through an AffineTransformOp, the 1-bit helper draws through Graphics2D, and the fast 1-bit path
 * resamples rows between rotations. Each resize helper rewrites DataBuffer, width, height and
 * ScanSize together on the object it receives.
 */
package com.garlevel.imageanalysis;

import com.garlevel.exception.ErrorCodes;
import com.garlevel.exception.JILException;
import com.garlevel.niplj.generic.ImageProperties;
import com.garlevel.niplj.generic.NG_BufferedImageOperations;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.image.AffineTransformOp;
import java.awt.image.BufferedImage;
import java.awt.image.IndexColorModel;

/**
 * This class contains routines related to crop and resize operations on the image
 * loaded in the buffer.
 */
public final class TransformOperations
{
    /**
     * These values match the literals 0 to 3 that resizeImage accepts as resizeOption, where
     * FAST_RESIZING takes a separate path only for 1-bit images.
     */
    public static final int NEAREST_NEIGHBOR = 0;
    public static final int BILINEAR = 1;
    public static final int BICUBIC = 2;
    public static final int FAST_RESIZING = 3;

    /** Private constructor. Class can't be instantiated */
    private TransformOperations() {
        // Throwing here also blocks creation through reflection, because every static method works
        // without an instance.
        throw new AssertionError("This is a utility class and not meant for instantiation...");
    }

    /**
     * Both end points are inclusive, so xStartPoint 3 and xEndPoint 8 give a width of 6. The
     * result is always a new object. Its pixel data is freshly allocated, while the colour model
     * and ImageProperties.ColorModelObj are shared by reference with the source.
     */
    public static final NG_BufferedImageOperations cropImage(NG_BufferedImageOperations objectToCrop,
            int xStartPoint, int yStartPoint, int xEndPoint, int yEndPoint)
    {
        // Every branch below assigns this variable, so the method never returns null once the
        // checks pass.
        NG_BufferedImageOperations croppedBuffer = null;
        // Holds the source row stride in bytes for the packed 4-bit and 1-bit layouts. The 24-bit
        // and 8-bit paths use the pixel width as their stride instead.
        int iTempScanSize = 0;
        if (objectToCrop == null)
        {
            throw new JILException(ErrorCodes.NGIM_ERR_NULL_IMAGE_REFERENCE);
        }

        int width = objectToCrop.m_ImageProperties.iWidth;
        int height = objectToCrop.m_ImageProperties.iHeight;
        // Because xStartPoint must be at least 0 and no greater than xEndPoint, a negative
        // xEndPoint is rejected here and not by the end-point check.
        if (xStartPoint < 0 || xStartPoint > (width - 1) || xStartPoint > xEndPoint)
        {
            throw new JILException(ErrorCodes.NGIM_ERR_INVALID_XSTARTPOINT);
        }
        if (yStartPoint < 0 || yStartPoint > (height - 1) || yStartPoint > yEndPoint)
        {
            throw new JILException(ErrorCodes.NGIM_ERR_INVALID_YSTARTPOINT);
        }
        // Only the upper bound is tested, because the start-point checks have already forced the
        // end to be at least the start.
        if (xEndPoint > (width - 1))
        {
            throw new JILException(ErrorCodes.NGIM_ERR_INVALID_XENDPOINT);
        }
        if (yEndPoint > (height - 1))
        {
            throw new JILException(ErrorCodes.NGIM_ERR_INVALID_YENDPOINT);
        }

        int areaWidth = xEndPoint - xStartPoint + 1;
        int areaHeight = yEndPoint - yStartPoint + 1;
        croppedBuffer = new NG_BufferedImageOperations();
        croppedBuffer.m_ImageProperties = new ImageProperties();

        // select a sub block e.g. select 10x10 portion, starting at (100,100).
        // this is a naive way to copy the selection.
        int indexInOutPutBuffer = 0;
        // The branches expect a DataBuffer of int[] for 24-bit and byte[] for the other depths.
        // Any depth other than 24, 8 or 4 is handled as 1 bpp.
        if (objectToCrop.BitsPerPixel == ImageConstants.BIT_DEPTH24)
        {

            // Each int holds one whole pixel, so a row of the crop is one contiguous run of
            // areaWidth elements.
            int[] inputBuffer = (int[]) objectToCrop.DataBuffer;
            int[] outBuffer = new int[areaWidth * areaHeight];

            // starting index of the source pixel
            int pixelIndexInInputBuffer = yStartPoint * width + xStartPoint;

            for (int y = 0; y < areaHeight; y++)
            {
                System.arraycopy(inputBuffer, pixelIndexInInputBuffer, outBuffer, indexInOutPutBuffer, areaWidth);
                // Each step advances one full source row, which skips the pixels outside the crop
                // on both sides.
                pixelIndexInInputBuffer += width;
                indexInOutPutBuffer += areaWidth;
            }
            croppedBuffer.DataBuffer = outBuffer;
            croppedBuffer.ScanSize = areaWidth;
            croppedBuffer.m_ImageProperties.iImageType = ImageProperties.IMAGETYPE_INT_COLOR;
            croppedBuffer.RGBMask = objectToCrop.RGBMask;
        }
        else if (objectToCrop.BitsPerPixel == ImageConstants.BIT_DEPTH8)
        {

            byte[] inputBuffer = (byte[]) objectToCrop.DataBuffer;
            byte[] outBuffer = new byte[areaWidth * areaHeight];
            // This path stores one byte per pixel, so the index arithmetic is the same as for the
            // int buffer.
            int pixelIndexInInputBuffer = yStartPoint * objectToCrop.ImageDimension.width + xStartPoint;
            for (int y = 0; y < areaHeight; y++)
            {
                System.arraycopy(inputBuffer, pixelIndexInInputBuffer, outBuffer, indexInOutPutBuffer, areaWidth);
                pixelIndexInInputBuffer += width;
                indexInOutPutBuffer += areaWidth;
            }
            croppedBuffer.DataBuffer = outBuffer;
            croppedBuffer.ScanSize = areaWidth;
            if (objectToCrop.isGrey)
                croppedBuffer.m_ImageProperties.iImageType = ImageProperties.IMAGETYPE_BYTE_GREY;
            else
            {
                croppedBuffer.m_ImageProperties.iImageType = ImageProperties.IMAGETYPE_BYTE_COLOR;
            }
        }
        else if (objectToCrop.BitsPerPixel == ImageConstants.BIT_DEPTH4)
        {

            // Two pixels share one byte here, so a crop may begin in the middle of a byte and must
            // be copied with bit offsets rather than whole bytes.
            byte[] buffer = (byte[]) objectToCrop.DataBuffer;
            int iOutScanWidth = 0;
            // The output row length is rounded up to whole bytes. For example, areaWidth 5 needs 5
            // nibbles, which is 3 bytes with the last nibble left unused.
            if (areaWidth % 2 == 0)
                iOutScanWidth = areaWidth / 2;
            else
            {
                iOutScanWidth = (areaWidth / 2) + 1;
            }
            // The source stride is also rounded up, so an odd-width image still has a padded final
            // byte in every row.
            if (objectToCrop.ImageDimension.width % 2 == 0)

            {
                iTempScanSize = objectToCrop.ImageDimension.width / 2;
            } else
            {
                iTempScanSize = (objectToCrop.ImageDimension.width / 2) + 1;
            }

            croppedBuffer.ScanSize = iOutScanWidth;

            // Four bits per pixel, so a 5-pixel crop copies 20 bits per row.
            int noOfBitsToCopy = areaWidth * 4;
            int bitsPositionInSource = 0;
            // the input image can start from odd pixels or even pixels
            // For input image starting from even pixels, we will start from
            // first nibble
            // For input image starting from odd pixels, we will start from
            // second nibble
            if (xStartPoint % 2 == 0)
            {
                bitsPositionInSource = 0;
            } else
            {
                bitsPositionInSource = 4;
            }

            byte[] outBuffer = new byte[iOutScanWidth * areaHeight];

            for (int y = 0; y < areaHeight; y++)
            {
                // xStartPoint / 2 selects the byte that holds the first pixel, and
                // bitsPositionInSource picks its nibble. For example, xStartPoint 7 gives byte 3
                // at bit offset 4.
                int sourceIndex = (yStartPoint + y) * iTempScanSize + xStartPoint / 2;
                // Every output row begins on a byte boundary at bit 0, so rows stay aligned even
                // when the source does not.
                int destinationIndex = y * iOutScanWidth;
                GenericOperations.copyBits(buffer, outBuffer, bitsPositionInSource, 0, noOfBitsToCopy, sourceIndex,
                        destinationIndex);
            }
            croppedBuffer.DataBuffer = outBuffer;
            if (objectToCrop.isGrey)
                croppedBuffer.m_ImageProperties.iImageType = ImageProperties.IMAGETYPE_4BIT_GREY;
            else
            {
                croppedBuffer.m_ImageProperties.iImageType = ImageProperties.IMAGETYPE_4BIT_COLOR;
            }

        }
        else
        // 1 bpp image 
        {

            // Eight pixels share one byte, so both the output row length and the source stride are
            // rounded up to whole bytes.
            byte[] buffer = (byte[]) objectToCrop.DataBuffer;
            
            int iOutScanWidth = 0;
            // Ceiling division: areaWidth 13 needs 2 bytes per output row.
            if (areaWidth % 8 == 0)
                iOutScanWidth = areaWidth / 8;
            else
            {
                iOutScanWidth = (areaWidth / 8) + 1;
            }
            if (objectToCrop.ImageDimension.width % 8 == 0)
            {
                iTempScanSize = objectToCrop.ImageDimension.width / 8;
            } else
            {
                iTempScanSize = (objectToCrop.ImageDimension.width / 8) + 1;
            }
            // One bit per pixel, so the number of bits to copy per row equals the crop width.
            int noOfBitsToCopy = areaWidth;
            // For example, xStartPoint 10 starts in source byte 1 at bit 2.
            int bitsPositionInSource = xStartPoint % 8;
            croppedBuffer.ScanSize = iOutScanWidth;

            int sourceByteIndex = xStartPoint / 8;
            byte[] outBuffer = new byte[iOutScanWidth * areaHeight];
            for (int y = 0; y < areaHeight; y++)
            {
                int sourceIndex = (yStartPoint + y) * iTempScanSize + sourceByteIndex;
                int destinationIndex = y * iOutScanWidth;
                GenericOperations.copyBits(buffer, outBuffer, bitsPositionInSource, 0, noOfBitsToCopy, sourceIndex,
                        destinationIndex);
            }
            croppedBuffer.DataBuffer = outBuffer;
            croppedBuffer.m_ImageProperties.iImageType = ImageProperties.IMAGETYPE_BINARY;
        }

        if (croppedBuffer != null)
        {
            // other parameters
            // copy non image related constants
            croppedBuffer.BitsPerPixel = objectToCrop.BitsPerPixel;
            // The crop's own width and height replace the source size. Everything below copies
            // descriptive data that does not depend on the pixel rectangle.
            croppedBuffer.ImageDimension.height = areaHeight;
            croppedBuffer.ImageDimension.width = areaWidth;
            croppedBuffer.colormodel = objectToCrop.colormodel;
            croppedBuffer.m_iBMask = objectToCrop.m_iBMask;
            croppedBuffer.XDPI = objectToCrop.XDPI;
            croppedBuffer.YDPI = objectToCrop.YDPI;
            croppedBuffer.NoOfColors = objectToCrop.NoOfColors;
            // Each palette channel gets a new array, so later edits to the crop's palette do not
            // reach the source's palette.
            if (objectToCrop.Palette_Red != null)
            {
                croppedBuffer.Palette_Red = new int[objectToCrop.Palette_Red.length];
                System.arraycopy(objectToCrop.Palette_Red, 0, croppedBuffer.Palette_Red, 0, objectToCrop.Palette_Red.length);
            }
            if (objectToCrop.Palette_Green != null)
            {
                croppedBuffer.Palette_Green = new int[objectToCrop.Palette_Green.length];
                System.arraycopy(objectToCrop.Palette_Green, 0, croppedBuffer.Palette_Green, 0,
                        objectToCrop.Palette_Green.length);
            }
            if (objectToCrop.Palette_Blue != null)
            {
                croppedBuffer.Palette_Blue = new int[objectToCrop.Palette_Blue.length];
                System.arraycopy(objectToCrop.Palette_Blue, 0, croppedBuffer.Palette_Blue, 0, objectToCrop.Palette_Blue.length);
            }
            // The whole crop is filled at once, so every row is marked as set.
            croppedBuffer.NoOfRowsSet = areaHeight;
            croppedBuffer.isGrey = objectToCrop.isGrey;

            // information in ImageProperties structure
            croppedBuffer.m_ImageProperties.ColorModelObj = objectToCrop.m_ImageProperties.ColorModelObj;
            croppedBuffer.m_ImageProperties.iXDpi = objectToCrop.m_ImageProperties.iXDpi;
            croppedBuffer.m_ImageProperties.iYDpi = objectToCrop.m_ImageProperties.iYDpi;
            croppedBuffer.m_ImageProperties.iWidth = areaWidth;
            croppedBuffer.m_ImageProperties.iHeight = areaHeight;
            // Kept equal to the ScanSize picked by the branch above: pixels per row for 24-bit and
            // 8-bit, bytes per row for 4-bit and 1-bit.
            croppedBuffer.m_ImageProperties.iScanSize = croppedBuffer.ScanSize;
            croppedBuffer.m_ImageProperties.sFormat = objectToCrop.m_ImageProperties.sFormat;
            croppedBuffer.m_ImageProperties.iCompression = objectToCrop.m_ImageProperties.iCompression;
            croppedBuffer.m_ImageProperties.iNoOfColors = objectToCrop.m_ImageProperties.iNoOfColors;
            croppedBuffer.m_iRMask = objectToCrop.m_iRMask;
            croppedBuffer.m_iGMask = objectToCrop.m_iGMask;
            croppedBuffer.m_iBMask = objectToCrop.m_iBMask;
        }

        return croppedBuffer;
    }

    /**
     * Resizes the image loaded in the buffer with the options specified
     * 
     * @return Resized buffer
     */
    public static final NG_BufferedImageOperations resizeImage(NG_BufferedImageOperations inputBuffer,
            double widthPercentage, double heightPercentage, int resizeOption)
    {

        if (inputBuffer == null)
            throw new JILException(ErrorCodes.NGIM_ERR_NULL_IMAGE_REFERENCE);

        int bitsPerPixel = inputBuffer.BitsPerPixel;

        if (!(bitsPerPixel == ImageConstants.BIT_DEPTH1 || bitsPerPixel == ImageConstants.BIT_DEPTH8 || bitsPerPixel == ImageConstants.BIT_DEPTH24))
        {
            throw new JILException(ErrorCodes.NGIM_ERR_IMAGEDEPTH_NOT_SUPPORTED);
        }

        // Rejecting unknown options here ensures that each helper finds a matching interpolation
        // branch.
        if ((resizeOption != 0) && (resizeOption != 2) && (resizeOption != 1) && (resizeOption != 3))
        {
            throw new JILException(ErrorCodes.NGIM_ERR_INVALID_RESIZE_OPTION);
        }

        // Only negative values are rejected. A value of 0 passes this check and is rounded into a
        // target size of 0.
        if (widthPercentage < 0.0d)
            throw new JILException(ErrorCodes.NGIM_ERR_INVALID_PARAM2);

        if (heightPercentage < 0.0d)
            throw new JILException(ErrorCodes.NGIM_ERR_INVALID_PARAM3);

        int originalWidth = inputBuffer.m_ImageProperties.iWidth;
        int originalHeight = inputBuffer.m_ImageProperties.iHeight;
        // Adding 0.5 before truncating rounds to the nearest pixel. For example, 333 pixels at 50%
        // is 166.5, which becomes 167, and 640 at 50% becomes 320.
        int resizedWidth = (int) ((originalWidth * widthPercentage / 100d) + 0.5d);
        int resizedHeight = (int) ((originalHeight * heightPercentage / 100d) + 0.5d);

        // we will work on clone of the buffer
        NG_BufferedImageOperations objectToResize = inputBuffer.Clone();

        // When both percentages are exactly 100, the clone is returned with its resolution
        // untouched.
        if (widthPercentage == 100.0d && heightPercentage == 100.0d)
            return objectToResize;

        {
            // The helpers overwrite fields of the object they receive. Here that is the result of
            // Clone, not inputBuffer.
            if (bitsPerPixel == ImageConstants.BIT_DEPTH24)
                resizeImageBuffer24bit(objectToResize, resizedWidth, resizedHeight, resizeOption);
            else if (bitsPerPixel == ImageConstants.BIT_DEPTH8)
                resizeImageBuffer8bit(objectToResize, resizedWidth, resizedHeight, resizeOption);
            else if (bitsPerPixel == ImageConstants.BIT_DEPTH1)
            {
                // For 1-bit images, options 0 to 2 use interpolated drawing. Option 3 uses row
                // resampling, which works from the percentages and not from the rounded target
                // size.
                if (resizeOption == 0 || resizeOption == 1 || resizeOption == 2)
                    resizeImageBuffer1bit(objectToResize, resizedWidth, resizedHeight, resizeOption);
                else if (resizeOption == 3)
                    resizeFastFor1bitImages(objectToResize, widthPercentage, heightPercentage);
            }
        }
        // the resolution follows the size, so a length in inches keeps its pixels
        objectToResize.m_ImageProperties.iXDpi = (int) (inputBuffer.m_ImageProperties.iXDpi * widthPercentage / 100d + 0.5d);
        // For example, 300 dpi at 50% becomes 150 dpi. The values are computed from inputBuffer,
        // so they do not depend on what the helper did to the clone.
        objectToResize.m_ImageProperties.iYDpi = (int) (inputBuffer.m_ImageProperties.iYDpi * heightPercentage / 100d + 0.5d);

        return objectToResize;
    }

    /**
     * Converts the buffer to a BufferedImage, scales it into a new TYPE_INT_RGB image of the exact
     * target size, and stores that image's pixel data back into the same buffer.
     */
    private static final NG_BufferedImageOperations resizeImageBuffer24bit(NG_BufferedImageOperations resizeBuffer,
            int newWidth, int newHeight, int resizeOption)
    {
        int originalwidth = resizeBuffer.m_ImageProperties.iWidth;
        int originalheight = resizeBuffer.m_ImageProperties.iHeight;
        AffineTransformOp scaleOp = null;
        BufferedImage buff = GenericOperations.toBufferedImage(resizeBuffer);
        // The ratios come from the already rounded target size, so the scaled image fills exactly
        // newWidth by newHeight. For example, 640 to 320 gives 0.5.
        double xRatio = (double) newWidth / originalwidth;
        double yRatio = (double) newHeight / originalheight;
        AffineTransform at = new AffineTransform();
        at.scale(xRatio, yRatio);
        BufferedImage resizedImage;
        // resizeImage has already limited the option to 0 to 3, so scaleOp is always set before
        // filter is called.
        if (resizeOption == 0 || resizeOption == 3)
        {
            scaleOp = new AffineTransformOp(at, AffineTransformOp.TYPE_NEAREST_NEIGHBOR);

        } else if (resizeOption == 1)
        {
            scaleOp = new AffineTransformOp(at, AffineTransformOp.TYPE_BILINEAR);
        } else if (resizeOption == 2)
        {
            scaleOp = new AffineTransformOp(at, AffineTransformOp.TYPE_BICUBIC);
        }

        resizedImage = new BufferedImage(newWidth, newHeight, BufferedImage.TYPE_INT_RGB);
        // filter writes into the supplied destination, which fixes both the output size and the
        // RGB pixel type.
        resizedImage = scaleOp.filter(buff, resizedImage);
        resizeBuffer.DataBuffer = GenericOperations.getDataBuffer(resizedImage);
        resizeBuffer.m_ImageProperties.iWidth = newWidth;
        resizeBuffer.m_ImageProperties.iHeight = newHeight;
        resizeBuffer.ImageDimension.width = newWidth;
        resizeBuffer.ImageDimension.height = newHeight;
        // For 24-bit data ScanSize counts pixels, one int each, so it equals the new width.
        resizeBuffer.ScanSize = newWidth;
        return resizeBuffer;
    }

    /**
     * Works like the 24-bit helper, but the destination type depends on isGrey. Non-grey images
     * keep the source's palette and colour model.
     */
    private static final NG_BufferedImageOperations resizeImageBuffer8bit(NG_BufferedImageOperations resizeBuffer, int newWidth, int newHeight,
            int resizeOption)
    {

        int originalwidth = resizeBuffer.m_ImageProperties.iWidth;
        int originalheight = resizeBuffer.m_ImageProperties.iHeight;
        BufferedImage resizedImage = null;
        AffineTransformOp scaleOp = null;

        BufferedImage buff = GenericOperations.toBufferedImage(resizeBuffer);
        double xRatio = (double) newWidth / originalwidth;
        double yRatio = (double) newHeight / originalheight;
        AffineTransform at = new AffineTransform();
        at.scale(xRatio, yRatio);

        if (resizeOption == 0 || resizeOption == 3)
        {
            scaleOp = new AffineTransformOp(at, AffineTransformOp.TYPE_NEAREST_NEIGHBOR);
        } else if (resizeOption == 1)
        {
            scaleOp = new AffineTransformOp(at, AffineTransformOp.TYPE_BILINEAR);
        } else if (resizeOption == 2)
        {
            scaleOp = new AffineTransformOp(at, AffineTransformOp.TYPE_BICUBIC);
        }

        // Non-grey 8-bit images are drawn into an indexed image with their own palette, grey ones
        // into an 8-bit gray image.
        if (!resizeBuffer.isGrey)
            resizedImage = new BufferedImage(newWidth, newHeight, BufferedImage.TYPE_BYTE_INDEXED,
                    (IndexColorModel) buff.getColorModel());
        else
            resizedImage = new BufferedImage(newWidth, newHeight, BufferedImage.TYPE_BYTE_GRAY);
        resizedImage = scaleOp.filter(buff, resizedImage);
        resizeBuffer.DataBuffer = GenericOperations.getDataBuffer(resizedImage);
        resizeBuffer.m_ImageProperties.iWidth = newWidth;
        resizeBuffer.m_ImageProperties.iHeight = newHeight;
        resizeBuffer.ImageDimension.width = newWidth;
        resizeBuffer.ImageDimension.height = newHeight;
        // One byte per pixel, so the row length in bytes equals the new width.
        resizeBuffer.ScanSize = newWidth;
        if (!resizeBuffer.isGrey)
        {
            // The result uses the source palette, so the buffer takes that same colour model as
            // its own.
            resizeBuffer.m_ImageProperties.ColorModelObj = buff.getColorModel();
            resizeBuffer.colormodel = buff.getColorModel();
            resizeBuffer.isGrey = false;
        }
        else
        {
            resizeBuffer.isGrey = true;
            // Grey output is written as TYPE_BYTE_GRAY, so the image type is set to match.
            resizeBuffer.m_ImageProperties.iImageType = ImageProperties.IMAGETYPE_BYTE_GREY;
        }
        return resizeBuffer;
    }

    /**
     * Draws the source scaled onto a TYPE_BYTE_BINARY image using the interpolation hint for
     * options 0 to 2. No hint is set for any other value, but resizeImage sends option 3 to the
     * fast path instead.
     */
    private static final NG_BufferedImageOperations resizeImageBuffer1bit(NG_BufferedImageOperations resizeBuffer,
            int newWidth, int newHeight, int resizeOption)
    {
        final int bytesPerRow;
        int originalwidth = resizeBuffer.m_ImageProperties.iWidth;
        int originalheight = resizeBuffer.m_ImageProperties.iHeight;
        BufferedImage buff = GenericOperations.toBufferedImage(resizeBuffer);

        BufferedImage resized = new BufferedImage(newWidth, newHeight, BufferedImage.TYPE_BYTE_BINARY);
        Graphics2D g = resized.createGraphics();
        if (resizeOption == 0)
        {
            g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR);
        } else if (resizeOption == 1)
        {
            g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        } else if (resizeOption == 2)
        {
            g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
        }

        // The source rectangle covers the whole original image and the destination rectangle
        // covers the whole new one, so drawing performs the scaling.
        g.drawImage(buff, 0, 0, newWidth, newHeight, 0, 0, originalwidth, originalheight, null);
        // Packed 1-bit rows are padded to whole bytes. For example, a new width of 13 gives 2
        // bytes per row.
        if (newWidth % 8 == 0)
        {
            bytesPerRow = newWidth / 8;
        } else
        {
            bytesPerRow = (newWidth / 8) + 1;
        }
        resizeBuffer.DataBuffer = GenericOperations.getDataBuffer(resized);

        resizeBuffer.m_ImageProperties.iWidth = newWidth;
        resizeBuffer.m_ImageProperties.iHeight = newHeight;
        resizeBuffer.ImageDimension.width = newWidth;
        resizeBuffer.ImageDimension.height = newHeight;
        // For 1-bit data ScanSize is in bytes, unlike the 8-bit and 24-bit helpers, which store
        // pixels.
        resizeBuffer.ScanSize = bytesPerRow;

        return resizeBuffer;
    }

    /**
     * Call this method to apply fast resizing for 1 bit images for performance reasons.
     * 
     * @return the same buffer, resized in place
     */
    public static NG_BufferedImageOperations resizeFastFor1bitImages(NG_BufferedImageOperations inputBuffer,
            double xResizePercentage, double yResizePercentage)
    {
        // Rows are resampled vertically; horizontal resizing is done by rotating
        // the image, resampling its rows and rotating it back.
        if (xResizePercentage == 100 && yResizePercentage == 100)
        {
            return inputBuffer;
        }
        // Only the height changes, so no rotation is needed.
        if (xResizePercentage == 100)
        { // we need just vertical resize
            verticalStretch(inputBuffer, yResizePercentage);
        }

        else if (yResizePercentage >= 100)
        { // horizontal resize first, then vertical resize
          double horizResizePercentage = xResizePercentage;
          // first rotate and perform vertical stretch and then rotate back
          Rotator.rotateImage(inputBuffer, 270, true, true);
          verticalStretch(inputBuffer, horizResizePercentage);
          Rotator.rotateImage(inputBuffer, -270, true, true);

          // finally again do vertical resize
          verticalStretch(inputBuffer, yResizePercentage);
        } else if (yResizePercentage <= 100)
        {
            // first do vertical resize

            double horizResizePercentage = xResizePercentage;
            // Shrinking the height first means the rotate-and-stretch steps that follow work on
            // fewer rows.
            verticalStretch(inputBuffer, yResizePercentage);

            // first rotate and perform vertical stretch and then rotate back
            Rotator.rotateImage(inputBuffer, 270, true, true);
            verticalStretch(inputBuffer, horizResizePercentage);
            Rotator.rotateImage(inputBuffer, -270, true, true);
        }
        // The buffer passed in is changed in place, which is why resizeImage passes it the clone.
        return inputBuffer;
    }

    /**
     * This works only for 1 bit image. This has been kept as private.
     */
    private static void verticalStretch(NG_BufferedImageOperations inputBuffer, double yResizePercentage)
    {
        if (yResizePercentage == 100)
            return;
        byte[] dataBuffer = (byte[]) inputBuffer.DataBuffer;
        int width = inputBuffer.m_ImageProperties.iWidth;
        int height = inputBuffer.m_ImageProperties.iHeight;

        // Rounded like resizeImage. For example, height 100 at 150% gives 150 rows.
        int newHeight = (int) ((((double) height * yResizePercentage) / 100) + 0.5d);
        // This maps an output row back to a source row. For 100 to 150 rows the factor is 0.667,
        // so output row 3 copies source row 2.
        double yFactor = ((double) height) / newHeight;
        // Ceiling division to whole bytes, so width 13 gives 2 bytes per row. The source rows are
        // read with this same stride.
        int widthWithPadding = (width + 7) / 8;

        int newrowIndex;
        byte[] newDataBuffer = new byte[widthWithPadding * newHeight];

        for (int i = 0; i < newHeight; i++)
        {
            // Truncation picks the source row at or just above the exact position. Since i stays
            // below newHeight, the index stays below the source height.
            newrowIndex = (int) (i * yFactor);
            for (int j = 0; j < widthWithPadding; j++)
            {
                newDataBuffer[i * widthWithPadding + j] = dataBuffer[newrowIndex * widthWithPadding + j];
            }
        }
        // copy back into the inputBuffer
        inputBuffer.DataBuffer = newDataBuffer;
        inputBuffer.m_ImageProperties.iWidth = width;
        inputBuffer.m_ImageProperties.iHeight = newHeight;
        inputBuffer.ImageDimension.width = width;
        inputBuffer.ImageDimension.height = newHeight;
        // ScanSize is stored in bytes per row, which matches the stride used to build the new
        // buffer.
        inputBuffer.ScanSize = widthWithPadding;
    }

}
