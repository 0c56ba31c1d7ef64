/*
 * Provides static bitmap helpers for page images held in NG_BufferedImageOperations: white and
 * black counts over boxes, bytewise combination of equal-sized 1-bit images, line drawing, region
 * blending, row and column histograms, rectangle overlap and line intersection tests, line-band
 * removal, component filtering, ascender and descender counting, and a row and block layout pass.
 * In the 1-bit buffers each row is packed eight pixels per byte, most significant bit leftmost,
 * padded to whole bytes, and a set bit is white. getBlocksAndComponents ties most of the rest
 * together: it smears, combines with logicalOROfImages, filters through filterLabelsOnSize, merges
 * with areComponentsOverlapping and finds table cells with findPointOfIntersection. Every method
 * is static and no state is shared between calls.
 */
package com.garlevel.imageanalysis;

import com.garlevel.exception.ErrorCodes;
import com.garlevel.exception.JILException;
import com.garlevel.niplj.generic.NG_BufferedImageOperations;
import com.garlevel.niplj.operations.NG_SimpleImageProducer;

import java.awt.BasicStroke;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.awt.image.ImageProducer;
import java.util.Arrays;

public final class SmallOperations {

  /**
   * Throwing here means that even a reflective call cannot produce an instance.
   */
  private SmallOperations() {
    throw new AssertionError("This is a utility class and not meant for instantiation...");
  }

  /**
   * Counts set (white) bits inside the inclusive box, one row at a time: the partial first byte
   * bit by bit, whole middle bytes through GenericTables.getWhiteCount, and the partial last byte
   * bit by bit. Black is the box area minus white. Only ImageConstants.BIT_DEPTH1 images are
   * accepted, and the box coordinates are not checked against the image size here.
   */
  public static PixelProfile calculatePixelProfile(
      NG_BufferedImageOperations ngInImageOperations, int boxLeft, int boxRight, int boxTop, int boxBottom) throws JILException {
    int imageWidth = 0;
    int bytesPerRow = 0;
    int bitDepth = 0;
    long pixelCount = 0;
    long blackPixelCount = 0;
    long whitePixelCount = 0;
    double blackDensity = 0.0D;
    double whiteDensity = 0.0D;
    byte[] pixelPackedValues = null;
    if (ngInImageOperations == null) {
      throw new JILException(ErrorCodes.NGIM_ERR_NULL_IMAGE_REFERENCE);
    }
    // The depth check comes before any buffer access because the byte arithmetic below assumes
    // eight pixels per byte.
    bitDepth = ngInImageOperations.BitsPerPixel;
    if (bitDepth != ImageConstants.BIT_DEPTH1) {
      throw new JILException(ErrorCodes.NGIM_ERR_IMAGEDEPTH_NOT_SUPPORTED);
    }
    imageWidth = ngInImageOperations.m_ImageProperties.iWidth;
    // Both ends are inclusive, so left 3, right 10, top 0, bottom 1 gives 8 * 2 = 16 pixels.
    pixelCount = (boxRight - boxLeft + 1) * (boxBottom - boxTop + 1);
    pixelPackedValues = (byte[]) ngInImageOperations.DataBuffer;
    // Byte columns of the leftmost and rightmost pixel: boxLeft 3 and boxRight 21 give bytes 0 and
    // 2.
    int firstByte = boxLeft / 8;
    int lastByte = boxRight / 8;
    // Rows are padded to whole bytes, so width 21 gives 3 bytes per row and row i starts at i *
    // bytesPerRow.
    bytesPerRow = (imageWidth % 8 == 0) ? (imageWidth / 8) : (imageWidth / 8 + 1);
    for (int i = boxTop; i <= boxBottom; ++i) {
      // 128 selects the leftmost pixel of a byte; mask >> k selects pixel k counted from the most
      // significant bit, so k 5 tests 0x04.
      int mask = 128;
      byte testByte = pixelPackedValues[i * bytesPerRow + firstByte];
      if (firstByte == lastByte) {
        // A box inside one byte counts only its own bits, once.
        for (int k = (boxLeft % 8); k <= (boxRight % 8); ++k) {
          if ((testByte & (mask >> k)) == (mask >> k)) {
            ++whitePixelCount;
          }
        }
        continue;
      }
      // A left edge inside a byte takes only bits boxLeft % 8 to 7; boxLeft 3 counts bits 3 to 7,
      // which is five pixels.
      if ((boxLeft % 8) != 0) {
        for (int k = (boxLeft % 8); k < 8; ++k) {
          if ((testByte & (mask >> k)) == (mask >> k)) {
            ++whitePixelCount;
          }
        }
      } else {
        // A byte-aligned left edge lets the table count all eight bits at once, as the box goes
        // on past this byte.
        whitePixelCount += GenericTables.getWhiteCount(testByte);
      }
      // Bytes strictly between the first and the last lie wholly inside the box; with bytes 0 and
      // 2 only byte 1 is looked up here.
      for (int j = firstByte + 1; j < lastByte; ++j) {
        whitePixelCount += GenericTables.getWhiteCount(
            pixelPackedValues[i * bytesPerRow + j] );
      }
      // The last byte is counted only up to bit boxRight % 8. For example, boxRight 21 counts bits
      // 0 to 5 of byte 2.
      testByte = pixelPackedValues[i * bytesPerRow + lastByte];
      for (int k = 0; k <= (boxRight % 8); ++k) {
        if ((testByte & (mask >> k)) == (mask >> k)) {
          ++whitePixelCount;
        }
      }
    }
    // The densities are fractions, not percentages: 16 pixels with 4 white give 12 black, black
    // density 0.75 and white density 0.25, which always sum to 1.
    blackPixelCount = pixelCount - whitePixelCount;
    blackDensity = (double) blackPixelCount /  pixelCount;
    whiteDensity = 1 - blackDensity;
    return new PixelProfile(whitePixelCount, blackPixelCount, blackDensity, whiteDensity);
  }


  /**
   * Whole-image form: it passes the inclusive corners 0..width-1 and 0..height-1. Properties are
   * read before the null check in the other form, so a null image raises NullPointerException here
   * rather than JILException.
   */
  static PixelProfile calculatePixelProfile(NG_BufferedImageOperations ngInImageOperations)
  throws JILException {
    int imageWidth = ngInImageOperations.m_ImageProperties.iWidth;
    int imageHeight = ngInImageOperations.m_ImageProperties.iHeight;
    return calculatePixelProfile(ngInImageOperations, 0, imageWidth - 1, 0, imageHeight - 1);
  }


  /**
   * Keeps the black pixels of image1 that are white in image2. With set bits white, p1 | ~p2 is 0
   * only where p1 is 0 and p2 is 1. For p1 0x0F and p2 0x3C, ~p2 is 0xC3 and the result 0xCF
   * leaves black only in bits 2 and 3. Checks run in the order null, depth, then size, and each
   * failure throws its own JILException code.
   */
  public static final NG_BufferedImageOperations logicalSubtractionOfImages(
      NG_BufferedImageOperations image1, NG_BufferedImageOperations image2) throws JILException {
    int bitDepth1 = 0;
    int bitDepth2 = 0;
    int imageWidth1 = 0;
    int imageHeight1 = 0;
    int imageWidth2 = 0;
    int imageHeight2 = 0;
    byte[] pixelValues1 = null;
    byte[] pixelValues2 = null;
    byte[] pixelValues = null;
    byte[] outputPixelValues = null;
    if (image1 == null || image2 == null) {
      throw new JILException(ErrorCodes.NGIM_ERR_NULL_IMAGE_REFERENCE);
    }
    bitDepth1 = image1.BitsPerPixel;
    bitDepth2 = image2.BitsPerPixel;
    imageWidth1 = image1.m_ImageProperties.iWidth;
    imageHeight1 = image1.m_ImageProperties.iHeight;
    imageWidth2 = image2.m_ImageProperties.iWidth;
    imageHeight2 = image2.m_ImageProperties.iHeight;
    if (bitDepth1 != ImageConstants.BIT_DEPTH1 || bitDepth2 != ImageConstants.BIT_DEPTH1) {
      throw new JILException(ErrorCodes.NGIM_ERR_IMAGEDEPTH_NOT_SUPPORTED);
    }
    if (imageWidth1 != imageWidth2 || imageHeight1 != imageHeight2) {
      throw new JILException(ErrorCodes.NGIM_ERR_UNMATCHED_DIMENSIONS);
    }
    // The output takes its properties from image1 through this constructor; its DataBuffer is
    // replaced below with a new array, and the input buffers are only read.
    NG_BufferedImageOperations outputImage = new NG_BufferedImageOperations(image1);
    pixelValues1 = (byte[]) image1.DataBuffer;
    pixelValues2 = (byte[]) image2.DataBuffer;
    pixelValues = (byte[]) outputImage.DataBuffer;
    // The copy means that bytes past the length of image1's buffer keep the values the output
    // image started with.
    outputPixelValues = new byte[pixelValues.length];
    System.arraycopy(pixelValues, 0, outputPixelValues, 0, pixelValues.length);
    for (int i = 0; i < pixelValues1.length; i++) {
      outputPixelValues[i] = (byte) ((pixelValues1[i]) | (~(pixelValues2[i])));
    }
    outputImage.DataBuffer = outputPixelValues;
    return outputImage;
  }


  /**
   * Despite the operator used, this is an AND of black pixels: because set bits are white, OR-ing
   * bytes leaves a pixel black only where both inputs are black. 0x0F | 0x3C gives 0x3F, black
   * only in the two leftmost pixels, the only ones black in both.
   */
  public static final NG_BufferedImageOperations logicalANDOfImages(
      NG_BufferedImageOperations image1, NG_BufferedImageOperations image2) throws JILException {
    int bitDepth1 = 0;
    int bitDepth2 = 0;
    int imageWidth1 = 0;
    int imageHeight1 = 0;
    int imageWidth2 = 0;
    int imageHeight2 = 0;
    byte[] pixelValues1 = null;
    byte[] pixelValues2 = null;
    byte[] pixelValues = null;
    byte[] outputPixelValues = null;
    if (image1 == null || image2 == null) {
      throw new JILException(ErrorCodes.NGIM_ERR_NULL_IMAGE_REFERENCE);
    }
    bitDepth1 = image1.BitsPerPixel;
    bitDepth2 = image2.BitsPerPixel;
    imageWidth1 = image1.m_ImageProperties.iWidth;
    imageHeight1 = image1.m_ImageProperties.iHeight;
    imageWidth2 = image2.m_ImageProperties.iWidth;
    imageHeight2 = image2.m_ImageProperties.iHeight;
    if (bitDepth1 != ImageConstants.BIT_DEPTH1 || bitDepth2 != ImageConstants.BIT_DEPTH1) {
      throw new JILException(ErrorCodes.NGIM_ERR_IMAGEDEPTH_NOT_SUPPORTED);
    }
    if (imageWidth1 != imageWidth2 || imageHeight1 != imageHeight2) {
      throw new JILException(ErrorCodes.NGIM_ERR_UNMATCHED_DIMENSIONS);
    }
    NG_BufferedImageOperations outputImage = new NG_BufferedImageOperations(image1);
    pixelValues1 = (byte[]) image1.DataBuffer;
    pixelValues2 = (byte[]) image2.DataBuffer;
    pixelValues = (byte[]) outputImage.DataBuffer;
    outputPixelValues = new byte[pixelValues.length];
    System.arraycopy(pixelValues, 0, outputPixelValues, 0, pixelValues.length);
    for (int i = 0; i < pixelValues1.length; i++) {
      outputPixelValues[i] = (byte) ((pixelValues1[i]) | (pixelValues2[i]));
    }
    outputImage.DataBuffer = outputPixelValues;
    return outputImage;
  }


  /**
   * Because set bits are white, AND-ing bytes leaves a pixel black wherever either input is black,
   * which makes this an OR of black pixels. 0x0F & 0x3C gives 0x0C: only bits 4 and 5, white in
   * both inputs, stay white.
   */
  public static final NG_BufferedImageOperations logicalOROfImages(NG_BufferedImageOperations image1,
      NG_BufferedImageOperations image2) throws JILException {
    int bitDepth1 = 0;
    int bitDepth2 = 0;
    int imageWidth1 = 0;
    int imageHeight1 = 0;
    int imageWidth2 = 0;
    int imageHeight2 = 0;
    byte[] pixelValues1 = null;
    byte[] pixelValues2 = null;
    byte[] pixelValues = null;
    byte[] outputPixelValues = null;
    if (image1 == null || image2 == null) {
      throw new JILException(ErrorCodes.NGIM_ERR_NULL_IMAGE_REFERENCE);
    }
    bitDepth1 = image1.BitsPerPixel;
    bitDepth2 = image2.BitsPerPixel;
    imageWidth1 = image1.m_ImageProperties.iWidth;
    imageHeight1 = image1.m_ImageProperties.iHeight;
    imageWidth2 = image2.m_ImageProperties.iWidth;
    imageHeight2 = image2.m_ImageProperties.iHeight;
    if (bitDepth1 != ImageConstants.BIT_DEPTH1 || bitDepth2 != ImageConstants.BIT_DEPTH1) {
      throw new JILException(ErrorCodes.NGIM_ERR_IMAGEDEPTH_NOT_SUPPORTED);
    }
    if (imageWidth1 != imageWidth2 || imageHeight1 != imageHeight2) {
      throw new JILException(ErrorCodes.NGIM_ERR_UNMATCHED_DIMENSIONS);
    }
    NG_BufferedImageOperations outputImage = new NG_BufferedImageOperations(image1);
    pixelValues1 = (byte[]) image1.DataBuffer;
    pixelValues2 = (byte[]) image2.DataBuffer;
    pixelValues = (byte[]) outputImage.DataBuffer;
    outputPixelValues = new byte[pixelValues.length];
    System.arraycopy(pixelValues, 0, outputPixelValues, 0, pixelValues.length);
    for (int i = 0; i < pixelValues1.length; i++) {
      outputPixelValues[i] = (byte) ((pixelValues1[i]) & (pixelValues2[i]));
    }
    outputImage.DataBuffer = outputPixelValues;
    return outputImage;
  }


  /**
   * Renders the 1-bit image through NG_SimpleImageProducer and the default Toolkit into an RGB
   * BufferedImage, draws one segment from (x1, y1) to (x2, y2), then fills a new
   * NG_BufferedImageOperations from the drawn picture. The line colour is whatever the Graphics2D
   * holds by default, since none is set.
   */
  static NG_BufferedImageOperations drawLines(NG_BufferedImageOperations ngInBuff,
      int x1, int y1, int x2, int y2, int thickness) {
    NG_SimpleImageProducer imgProducer = new NG_SimpleImageProducer(ngInBuff);
    Image imgData = Toolkit.getDefaultToolkit().createImage(imgProducer);
    BufferedImage bufferedImage = new BufferedImage(imgData.getWidth(null),
        imgData.getHeight(null), BufferedImage.TYPE_INT_RGB);
    Graphics2D graphics = (Graphics2D) bufferedImage.getGraphics();
    graphics.drawImage(imgData, 0, 0, null);
    // BasicStroke takes the width in pixels, so thickness 3 draws a band three pixels wide centred
    // on the segment.
    graphics.setStroke(new BasicStroke(thickness));
    graphics.drawLine(x1, y1, x2, y2);
    // The drawn BufferedImage goes back through an ImageProducer because FillInImage takes an
    // Image.
    ImageProducer imp = bufferedImage.getSource();
    Image imgOutput = Toolkit.getDefaultToolkit().createImage(imp);
    NG_BufferedImageOperations ngOutBuff = new NG_BufferedImageOperations();
    ngOutBuff.FillInImage(imgOutput, false);
    return ngOutBuff;
  }


  // Combines the inverted bits of the front image into the back image at (left, top).
  static void logicalOpWithRegion(NG_BufferedImageOperations backImg,
      NG_BufferedImageOperations frontImg, int operation, int left, int top) {
    int i = 0;
    int j = 0;
    int bitNo = 0;
    byte[] backBuf = null;
    byte[] frontBuf = null;
    long widthToSet = 0;
    long frontBytesPerRow = 0;
    long backBytesPerRow = 0;
    long height = 0;
    long width = 0;
    int backImgptr = 0;
    int frontImgptr = 0;
    backBuf = (byte[]) backImg.DataBuffer;
    frontBuf = (byte[]) frontImg.DataBuffer;
    // Bytes per row are rounded up for each image separately, because the back and front images
    // can have different widths.
    backBytesPerRow = backImg.m_ImageProperties.iWidth >> 3;
    if ((backImg.m_ImageProperties.iWidth % 8) != 0) {
      backBytesPerRow += 1;
    }
    frontBytesPerRow = frontImg.m_ImageProperties.iWidth >> 3;
    if ((frontImg.m_ImageProperties.iWidth % 8) != 0) {
      frontBytesPerRow += 1;
    }
    // The front image is clipped to what fits in the back image: back width 100, left 90 and front
    // width 20 leave width 10.
    width = frontImg.m_ImageProperties.iWidth;
    height = frontImg.m_ImageProperties.iHeight;
    if ((left + width - 1) >= backImg.m_ImageProperties.iWidth) {
      width = backImg.m_ImageProperties.iWidth - left;
    }
    if ((height + top - 1) >= backImg.m_ImageProperties.iHeight) {
      height = backImg.m_ImageProperties.iHeight - top;
    }
    // widthToSet is the number of front bytes spanned by the clipped width, rounded up, so width
    // 10 gives 2.
    if ((width % 8) != 0) {
      widthToSet = (width >> 3) + 1;
    } else {
      widthToSet = width >> 3;
    }
    // The start byte of (left, top) in the back image and the bit offset inside it: left 13 gives
    // byte 1 and bitNo 5.
    backImgptr = backImgptr + (int) (backBytesPerRow * top);
    backImgptr = backImgptr + (left >> 3);
    bitNo = left % 8;
    for (i = 0; i < height; ++i) {
      j = 0;
      // The first back byte gets the high 8 - bitNo bits of front byte 0 shifted right by bitNo;
      // its own leftmost bitNo bits stay untouched.
      backBuf[backImgptr + j] =
          performLogOpOnPart(backBuf[backImgptr + j], (byte) ((~(frontBuf[frontImgptr + j]))),
              operation, bitNo, 2);
      // Each following back byte j + 1 takes the low bitNo bits of front byte j into its top bits,
      // then the high bits of front byte j + 1 into the rest. With bitNo 0 the first call leaves
      // the byte as it is and the second combines the whole byte.
      for (; j < widthToSet - 1; ++j) {
        backBuf[backImgptr + j + 1] = performLogOpOnPart(backBuf[backImgptr + j + 1],
            (byte) ((~(frontBuf[frontImgptr + j]))), operation, bitNo, 1);
        backBuf[backImgptr + j + 1] = performLogOpOnPart(backBuf[backImgptr + j + 1],
            (byte) ((~(frontBuf[frontImgptr + j + 1]))), operation, bitNo, 2);
      }
      // The low part of the last front byte goes to one more back byte when it holds pixels.
      if (bitNo + width > (widthToSet << 3)) {
        backBuf[backImgptr + j + 1] =
            performLogOpOnPart(backBuf[backImgptr + j + 1],
                (byte) ((~(frontBuf[frontImgptr + j]))), operation, bitNo, 1);
      }
      // The pointers move one row on for every row but the last.
      if (i != height - 1) {
        backImgptr = (int) (backImgptr + backBytesPerRow);
        frontImgptr = (int) (frontImgptr + frontBytesPerRow);
      }
    }
  }

  // Operation 1 ORs the shifted label into the original byte, any other value ANDs it.
  static byte performLogOpOnPart(byte original, byte label, int operation, int bitNum, int leftRight) {
    // Case 1 writes into the top bitNum bits of original, taken from the label's low bitNum bits.
    // For bitNum 3, original 0xFF, label 0x00 and the AND operation, the top three bits become 0
    // and the low five stay, giving 0x1F. Case 2 combines the label's high bits, shifted right by
    // bitNum, with the low 8 - bitNum bits and keeps the top bitNum bits. Any other leftRight
    // value returns 0.
    byte bTempOrig = 0;
    byte bMaskOriginal = 0;
    switch (leftRight) {
      case 1:
        // The byte cast keeps only the top bitNum bits of the mask: bitNum 3 gives 0xE0, and
        // bitNum 0 gives 0, which makes case 1 leave original unchanged.
        bMaskOriginal = (byte)(-1 << (8 - bitNum));
        bTempOrig = (byte)(bMaskOriginal & original);
        if (operation == 1) {
          // The compound assignment narrows back to a byte, so label bits shifted past bit 7 are
          // dropped.
          bTempOrig |= label << (8 - bitNum);
        } else {
          bTempOrig &= label << (8 - bitNum);
        }
        // Bits below the target are kept from original as they are.
        bTempOrig =  (byte)(original & (0xFF >> bitNum) | bTempOrig);
        return bTempOrig;
      case 2:
        // The arithmetic shift of -1 is still all ones before the byte cast. The label is read
        // unsigned, so no bit lands left of bitNum.
        bMaskOriginal = (byte)(-1 >> bitNum);
        // With the mask all ones, bTempOrig starts as the whole original byte.
        bTempOrig = (byte)(bMaskOriginal & original);
        if (operation == 1) {
          bTempOrig |= (label & 0xFF) >> bitNum;
        } else {
          // The signed shift fills the top bitNum bits with the label's sign, so an AND can clear
          // them in bTempOrig; the return step restores them from original anyway.
          bTempOrig &= label >> bitNum;
        }
        // Example: bitNum 3, original 0x00, label 0xF0 and operation 1 give 0xF0 >> 3 = 0x1E, and
        // the top three bits stay 0, so the result is 0x1E.
        return (byte) (original & (-1 << (8 - bitNum)) | bTempOrig);
      default:
        return 0;
    }
  }


  /**
   * Counts zero bytes per row into hrzHist[y] and per column into vrtHist[x]. The buffer is read
   * as one byte per pixel with no row padding, as in the 8-bit gray images that
   * ascDescAndAlignCalc passes in. Both arrays are filled in place and must hold at least height
   * and width entries.
   */
  static void hrzAndVrtHistogram(
      NG_BufferedImageOperations ngImgOperations,
      long[] hrzHist,
      long[] vrtHist) {
    long hCount = 0;
    long vCount = 0;
    int rowBytes = 0;
    int yCount = 0;
    int xCount = 0;
    if (ngImgOperations == null) {
      throw new JILException(ErrorCodes.NGIM_ERR_NULL_IMAGE_REFERENCE);
    }
    // With one byte per pixel the row stride equals the width.
    rowBytes = ngImgOperations.m_ImageProperties.iWidth;
    byte[] imageBuffer = (byte[]) ngImgOperations.DataBuffer;
    for (yCount = 0; yCount < ngImgOperations.m_ImageProperties.iHeight; yCount++) {
      // Each row is scanned from both ends towards the middle. With an odd width, the centre
      // column is counted after the loop.
      for (xCount = 0; xCount < ngImgOperations.m_ImageProperties.iWidth / 2; xCount++) {
        if (imageBuffer[(yCount * rowBytes + xCount)] == 0) {
          hCount++;
        }
        if (imageBuffer[(yCount * rowBytes + (ngImgOperations.m_ImageProperties.iWidth - xCount - 1))] == 0) {
          hCount++;
        }
      }
      // Width 5: the loop checks x 0 and 4, then 1 and 3, and x 2 is checked here.
      if (rowBytes % 2 == 1 && imageBuffer[yCount * rowBytes + rowBytes / 2] == 0) {
        hCount++;
      }
      // Rows are stored top-down, as in the image.
      hrzHist[yCount] = hCount;
      hCount = 0;
    }
    for (xCount = 0; xCount < ngImgOperations.m_ImageProperties.iWidth; xCount++) {
      // Columns are scanned from top and bottom towards the middle. With an odd height, the centre
      // row is counted after the loop.
      for (yCount = 0; yCount < ngImgOperations.m_ImageProperties.iHeight / 2; yCount++) {
        if (imageBuffer[(yCount * rowBytes + xCount)] == 0) {
          vCount++;
        }
        if (imageBuffer[((ngImgOperations.m_ImageProperties.iHeight - yCount - 1) * rowBytes + xCount)] == 0) {
          vCount++;
        }
      }
      // Height 5: the loop pairs rows 0 and 4 and rows 1 and 3, and row 2 is checked here.
      if (ngImgOperations.m_ImageProperties.iHeight % 2 == 1
          && imageBuffer[ngImgOperations.m_ImageProperties.iHeight / 2 * rowBytes + xCount] == 0) {
        vCount++;
      }
      vrtHist[xCount] = vCount;
      vCount = 0;
    }
  }


  /**
   * Counts clear (black) bits of a 1-bit image in the inclusive box by testing each pixel on its
   * own. density[0] is the black share as a percentage and density[1] the black count, so a 4 by 2
   * box with two clear bits returns 25.0 and 2.
   */
  static double[] findDensityBlack(NG_BufferedImageOperations ngImgOperations, int left,
      int right, int top, int bottom) {
    byte data = 0;
    int isBlackBit = 0;
    int totalPixels = 0;
    int bytesPerRow = 0;
    int bytes = 0;
    int bits = 0;
    int x = 0;
    int y = 0;
    long blackPixels = 0;
    int currPtr = 0;
    int rowPtr = 0;
    double[] density = new double[2];
    byte[] dataBuffer = null;
    if (ngImgOperations == null) {
      throw new JILException(ErrorCodes.NGIM_ERR_NULL_IMAGE_REFERENCE);
    }
    density[1] = 0.0D;
    bytesPerRow = ngImgOperations.m_ImageProperties.iWidth >> 3;
    if ((ngImgOperations.m_ImageProperties.iWidth % 8) != 0) {
      bytesPerRow++;
    }
    blackPixels = 0;
    dataBuffer = (byte[]) ngImgOperations.DataBuffer;
    rowPtr = top * bytesPerRow;
    for (y = top; y <= bottom; y++) {
      for (x = left; x <= right; x++) {
        currPtr = rowPtr;
        bytes = x >> 3;
        bits = x % 8;
        currPtr = currPtr + bytes;
        data = dataBuffer[currPtr];
        // The shift parses as data >> (7 - bits): pixel bits, counted from the left, moves to bit
        // 0, and the next shift puts it alone in bit 7. For bits 2 the shift is 5.
        data = (byte) (data >> 7 - bits);
        data = (byte) (data << 7);
        // The byte is either -128 or 0; after the signed shift by 7 it is -1 for a set pixel and 0
        // for a clear one, so 0 counts as black.
        isBlackBit = data;
        isBlackBit = isBlackBit >> 7;
        if (isBlackBit == 0) {
          ++blackPixels;
        }
      }
      rowPtr += bytesPerRow;
    }
    // An empty box, such as right = left - 1, has area 0 and gets density 0 instead of a division
    // by zero.
    totalPixels = (right - left + 1) * (bottom - top + 1);
    if (totalPixels == 0) {
      density[0] = 0.0D;
    } else {
      density[0] = ((double) blackPixels / (double) totalPixels) * 100.0D;
    }
    density[1] = blackPixels;
    return density;
  }


  /**
   * Tests each corner of frontRect, in the order top-left, bottom-right, bottom-left and
   * top-right: if that corner lies inside backRect, the intersection is measured from it and true
   * is returned when its area is larger than overlapPercentage times frontRect's area.
   * overlapPercentage is a fraction; getBlocksAndComponents passes 0.5. If no corner of frontRect
   * is inside, as when backRect lies wholly within frontRect, the result is false.
   */
  static boolean areComponentsOverlapping(
      ComponentProperties backRect,
      ComponentProperties frontRect,
      double overlapPercentage) {
    long compWidth = 0;
    long compHeight = 0;
    long cutWidth = 0;
    long cutHeight = 0;
    if (overlapPercentage <= 0) {
      throw new JILException(ErrorCodes.NGIM_ERR_INVALID_PARAM3);
    }
    // Example: back (0,0)-(9,9) and front (5,5)-(14,14). Only the top-left corner is inside,
    // giving a 5 by 5 cut of area 25, which is not over 0.5 * 100 = 50, so the result is false.
    compWidth = frontRect.getRight() - frontRect.getLeft() + 1;
    compHeight = frontRect.getBottom() - frontRect.getTop() + 1;
    if (frontRect.getTop() >= backRect.getTop() && frontRect.getTop() <= backRect.getBottom()) {
      if (frontRect.getLeft() >= backRect.getLeft() && frontRect.getLeft() <= backRect
          .getRight()) {
        cutWidth = (frontRect.getRight() <= backRect.getRight()) ? frontRect.getRight()
            : backRect.getRight();
        cutWidth -= frontRect.getLeft();
        cutWidth++;
        cutHeight = (frontRect.getBottom() <= backRect.getBottom()) ? frontRect.getBottom()
            : backRect.getBottom();
        cutHeight -= frontRect.getTop();
        cutHeight++;
        if (cutWidth * cutHeight > overlapPercentage * compWidth * compHeight) {
          return true;
        }
      }
    }
    if (frontRect.getBottom() >= backRect.getTop() && frontRect.getBottom() <= backRect
        .getBottom()) {
      if (frontRect.getRight() >= backRect.getLeft() && frontRect.getRight() <= backRect.getRight()) {
        cutWidth = frontRect.getRight();
        cutWidth -= (frontRect.getLeft() >= backRect.getLeft()) ? frontRect.getLeft()
            : backRect.getLeft();
        cutWidth++;
        cutHeight = frontRect.getBottom();
        cutHeight -= (frontRect.getTop() >= backRect.getTop()) ? frontRect.getTop() :
            backRect.getTop();
        cutHeight++;
        if (cutWidth * cutHeight > overlapPercentage * compWidth * compHeight) {
          return true;
        }
      }
    }
    if (frontRect.getBottom() >= backRect.getTop() && frontRect.getBottom() <= backRect.getBottom()) {
      if (frontRect.getLeft() >= backRect.getLeft() && frontRect.getLeft() <= backRect.getRight()) {
        cutWidth = (frontRect.getRight() <= backRect.getRight()) ? frontRect.getRight() : backRect
            .getRight();
        cutWidth -= frontRect.getLeft();
        cutWidth++;
        cutHeight = frontRect.getBottom();
        cutHeight -= (frontRect.getTop() >= backRect.getTop()) ? frontRect.getTop() : backRect
            .getTop();
        cutHeight++;
        if (cutWidth * cutHeight > overlapPercentage * compWidth * compHeight) {
          return true;
        }
      }
    }
    if (frontRect.getTop() >= backRect.getTop() && frontRect.getTop() <= backRect.getBottom()) {
      if (frontRect.getRight() >= backRect.getLeft() && frontRect.getRight() <= backRect.getRight()) {
        cutWidth = frontRect.getRight();
        cutWidth -= (frontRect.getLeft() >= backRect.getLeft()) ? frontRect.getLeft() : backRect
            .getLeft();
        cutWidth++;
        cutHeight = (frontRect.getBottom() <= backRect.getBottom()) ? frontRect.getBottom()
            : backRect.getBottom();
        cutHeight -= frontRect.getTop();
        cutHeight++;
        // Truncating the bound to a long gives the same outcome as the other three cases for a
        // positive bound, since the cut area is a whole number: 12.5 becomes 12, and an area beats
        // 12 exactly when it beats 12.5.
        if (cutWidth * cutHeight > (long) (overlapPercentage * compWidth * compHeight)) {
          return true;
        }
      }
    }
    return false;
  }


  // Writes the intersection point into intersectionPt[0] and intersectionPt[1].
  static boolean findPointOfIntersection(long[] horzLine, long[] vertLine, long threshold,
      long[] intersectionPt) {
    // Each line array is read as x1, y1, x2, y2. The vertical line's ends are swapped so that D
    // has the larger y, and the horizontal line's ends so that A has the smaller x. When
    // intersectionPt is null a local array is made, so the caller only gets the returned flag.
    double slopeAB = Double.MAX_VALUE;
    double slopeCD = Double.MAX_VALUE;
    double c1 = 0.0D;
    double c2 = 0.0D;
    if (horzLine == null || vertLine == null) {
      throw new JILException(ErrorCodes.NGIM_ERR_LINE_INFO_NOT_FOUND);
    }
    if (threshold < 0) {
      throw new JILException(ErrorCodes.NGIM_ERR_INVALID_LINETHRESHOLD);
    }
    if (intersectionPt == null) {
      intersectionPt = new long[2];
    }
    Point ptVertexD = new Point((int) vertLine[0], (int) vertLine[1]);
    Point ptVertexC = new Point((int) vertLine[2], (int) vertLine[3]);
    Point ptVertexA = new Point((int) horzLine[0], (int) horzLine[1]);
    Point ptVertexB = new Point((int) horzLine[2], (int) horzLine[3]);
    if (ptVertexD.y < ptVertexC.y) {
      Point ptTemp = ptVertexD;
      ptVertexD = ptVertexC;
      ptVertexC = ptTemp;
    }
    if (ptVertexB.x < ptVertexA.x) {
      Point ptTemp = ptVertexB;
      ptVertexB = ptVertexA;
      ptVertexA = ptTemp;
    }
    if (ptVertexC.x != ptVertexD.x) {
      // The slopes are divided as doubles, so a fraction such as 1/100 is kept.
      slopeAB = (double) (ptVertexA.y - ptVertexB.y) / (ptVertexA.x - ptVertexB.x);
      slopeCD = (double) (ptVertexC.y - ptVertexD.y) / (ptVertexC.x - ptVertexD.x);
      c1 = slopeAB * ptVertexB.x - ptVertexB.y;
      c2 = slopeCD * ptVertexD.x - ptVertexD.y;
      // Example: A (0,10), B (100,10), C (50,0), D (51,100). slopeAB is 0 and c1 is -10, slopeCD
      // is 100 and c2 is 5000, so x = -5010 / -100 = 50.1, cut to 50, and y = -1000 / -100 = 10.
      intersectionPt[0] = (int) ((c1 - c2) / (slopeAB - slopeCD));
      intersectionPt[1] = (int) ((slopeCD * c1 - slopeAB * c2) / (slopeAB - slopeCD));
    }
    else {
      // For an exactly vertical line x is taken from it and y read off the other line: A (0,0), B
      // (100,10) and x 50 give slope 0.1 and y = 0.1 * (50 - 100) + 10 = 5.
      intersectionPt[0] = ptVertexD.x;
      slopeAB = (double) (ptVertexA.y - ptVertexB.y) / (ptVertexA.x - ptVertexB.x);
      intersectionPt[1] = (int) (slopeAB * (intersectionPt[0] - ptVertexB.x)) + ptVertexB.y;
    }
    // The point must lie inside both segments' spans, widened by threshold on each side: with
    // threshold 21 and B.x 100, x 115 is still accepted and x 122 is not.
    if (intersectionPt[0] <= ptVertexB.x + threshold
        && intersectionPt[0] >= ptVertexA.x - threshold
        && intersectionPt[1] <= ptVertexD.y + threshold
        && intersectionPt[1] >= ptVertexC.y - threshold) {
      return true;
    }
    return false;
  }


  /**
   * Converts the image to 8-bit gray, then repeats passes over the rows. Each row contributes only
   * its first run of zero bytes, and rows whose runs start close together and have similar lengths
   * form a band. When a band grows taller than thickness rows its runs are painted 255 and a new
   * pass starts. When a pass finds no such band, the gray image is binarized adaptively and that
   * new image is returned.
   */
  static NG_BufferedImageOperations removeSpuriousSegments(
      NG_BufferedImageOperations ngInImageOperations,
      long thickness) {
    NG_BufferedImageOperations grayImage = null;
    byte[] grayBuffer = null;
    byte nextByte = 0;
    long[][] segment = null;
    long width = 0;
    long height = 0;
    long blackBandHeight = 0;
    long continuousBlack = 0;
    long currentStart = 0;
    long xDpi = 0;
    long lastSegmentStart = 0;
    long lastSegmentLen = 0;
    int i = 0;
    long j = 0;
    boolean process = true;
    boolean blackFound = false;
    boolean firstTime = false;
    if (thickness <= 0) {
      throw new JILException(ErrorCodes.NGIM_ERR_INVALID_THICKNESS);
    }
    if (ngInImageOperations == null) {
      throw new JILException(ErrorCodes.NGIM_ERR_INVALID_PARAM2);
    }

    grayImage = new NG_BufferedImageOperations();
    grayImage = ColorDepthConvertor.convertTo8bitGray(ngInImageOperations);
    xDpi = grayImage.m_ImageProperties.iXDpi;
    width = grayImage.m_ImageProperties.iWidth;
    height = grayImage.m_ImageProperties.iHeight;
    grayBuffer = (byte[]) grayImage.DataBuffer;
    // Each entry holds the run's start column, its row and its length. Entry 0 is the band's first
    // row, so a band of blackBandHeight + 1 rows fills entries 0 to blackBandHeight.
    segment = new long[(int) height][3];
    while (process) {
      process = false;
      blackBandHeight = 0;
      for (i = 0; i < height; i++) {
        continuousBlack = 0;
        blackFound = false;
        firstTime = true;
        // The scan breaks at the first non-zero byte after a zero one, so the bytes 255, 0, 0,
        // 255, 0 give start 1 and length 2, and the later zero is ignored.
        for (j = 0; j < width; j++) {
          nextByte = grayBuffer[(int) ((i * width) + j)];
          if (nextByte == 0) {
            if (firstTime) {
              currentStart = j;
              firstTime = false;
            }
            ++continuousBlack;
            blackFound = true;
          } else {
            if (blackFound) {
              break;
            }
          }
        }
        // A row with no zero byte updates nothing, so a band carries on across it.
        if (continuousBlack != 0) {
          // The start may drift by up to 0.025 xDpi (7.5 pixels at 300 dpi) and the length by a
          // quarter of the previous length in integer division, so 40 allows a length of 30 to 50.
          if (Math.abs(lastSegmentStart - currentStart) <= (xDpi * 0.025)) {
            if (Math.abs(continuousBlack - lastSegmentLen) <= (lastSegmentLen / 4)) {
              ++blackBandHeight;
              segment[(int) blackBandHeight][0] = currentStart;
              segment[(int) blackBandHeight][1] = i;
              segment[(int) blackBandHeight][2] = continuousBlack;
              lastSegmentStart = currentStart;
              lastSegmentLen = continuousBlack;
            } else {
              // Stopping the row scan here keeps the finished band in segment so it is erased
              // before later rows are read; a shorter band is dropped and this row starts a new
              // one at entry 0.
              if (blackBandHeight > thickness) {
                break;
              } else {
                blackBandHeight = 0;
                segment[(int) blackBandHeight][0] = currentStart;
                segment[(int) blackBandHeight][1] = i;
                segment[(int) blackBandHeight][2] = continuousBlack;
                lastSegmentStart = currentStart;
                lastSegmentLen = continuousBlack;
              }
            }
          } else {
            if (blackBandHeight > thickness) {
              break;
            } else {
              blackBandHeight = 0;
              segment[(int) blackBandHeight][0] = currentStart;
              segment[(int) blackBandHeight][1] = i;
              segment[(int) blackBandHeight][2] = continuousBlack;
              lastSegmentStart = currentStart;
              lastSegmentLen = continuousBlack;
            }
          }

        }
      }
      // A band reaching the last row is handled here as well. Entries 1 onward were all written in
      // this pass from runs of zero bytes, so each repeat whitens at least one zero byte and the
      // passes come to an end.
      if (blackBandHeight > thickness) {
        process = true;
        for (i = 0; i <= blackBandHeight; i++) {
          for (j = segment[i][0]; j < segment[i][0] + segment[i][2]; ++j) {
            grayBuffer[(int) ((segment[i][1] * width) + j)] = (byte) 255;
          }
        }
      }
    }
    return Binarization.applyAdaptiveBinarization(grayImage);
  }


  /**
   * Compares whole bytes, not bits: equal bytes become 255 (eight white pixels) and differing
   * bytes 0 (eight black pixels). 0x0F against 0x0E gives 0x00 although only one pixel differs.
   */
  static final NG_BufferedImageOperations logicalXOROfImages(
      NG_BufferedImageOperations image1, NG_BufferedImageOperations image2) throws JILException {
    int bitDepth1 = 0;
    int bitDepth2 = 0;
    int imageWidth1 = 0;
    int imageHeight1 = 0;
    int imageWidth2 = 0;
    int imageHeight2 = 0;
    byte[] pixelValues1 = null;
    byte[] pixelValues2 = null;
    byte[] pixelValues = null;
    byte[] outputPixelValues = null;
    if (image1 == null || image2 == null) {
      throw new JILException(ErrorCodes.NGIM_ERR_NULL_IMAGE_REFERENCE);
    }
    bitDepth1 = image1.BitsPerPixel;
    bitDepth2 = image2.BitsPerPixel;
    imageWidth1 = image1.m_ImageProperties.iWidth;
    imageHeight1 = image1.m_ImageProperties.iHeight;
    imageWidth2 = image2.m_ImageProperties.iWidth;
    imageHeight2 = image2.m_ImageProperties.iHeight;
    if (bitDepth1 != ImageConstants.BIT_DEPTH1 || bitDepth2 != ImageConstants.BIT_DEPTH1) {
      throw new JILException(ErrorCodes.NGIM_ERR_IMAGEDEPTH_NOT_SUPPORTED);
    }
    if (imageWidth1 != imageWidth2 || imageHeight1 != imageHeight2) {
      throw new JILException(ErrorCodes.NGIM_ERR_UNMATCHED_DIMENSIONS);
    }
    NG_BufferedImageOperations outputImage = new NG_BufferedImageOperations(image1);
    pixelValues1 = (byte[]) image1.DataBuffer;
    pixelValues2 = (byte[]) image2.DataBuffer;
    pixelValues = (byte[]) outputImage.DataBuffer;
    outputPixelValues = new byte[pixelValues.length];
    System.arraycopy(pixelValues, 0, outputPixelValues, 0, pixelValues.length);

    for (int i = 0; i < pixelValues1.length; i++) {
      if (pixelValues1[i] != pixelValues2[i]) {
        outputPixelValues[i] = (byte) 0;
      } else {
        outputPixelValues[i] = (byte) 255;
      }
    }
    outputImage.DataBuffer = outputPixelValues;
    return outputImage;
  }


  /**
   * Filters labelComp's components by size and density and returns the survivors, sorted by top.
   * Components are read from index 1 through the component count.
   */
  static ComponentProperties[] filterLabelsOnSize(
      NG_BufferedImageOperations ngInImageOperations, long maxTextHeight,
      LabelledComponents labelComp) {
    long subCompHeight = 0;
    long maxTextWidth = 0;
    double aspectRatio = 0.0D;
    double compDensity = 0.0;
    int maxFilteredLabels = 0;
    int noOfInvertLabels = 0;
    int i = 0;
    int j = 0;
    long xDpi = 0;
    long yDpi = 0;
    long width = 0;
    long compWidth = 0;
    int filteredCount = 0;
    int smearingFactor = 0;
    long compHeight = 0;
    long subCompWidth = 0;
    ComponentProperties tempLabelInfo = null;
    ComponentProperties[] labelInfo = null;
    LabelledComponents invertLabelInfoLC = null;
    ComponentProperties[] filteredLabelCP = null;
    NG_BufferedImageOperations invertComp = null;
    NG_BufferedImageOperations compImg = null;
    NG_BufferedImageOperations hSmearedImg = null;
    NG_BufferedImageOperations vSmearedImg = null;
    NG_BufferedImageOperations smearedImg = null;
    ComponentProperties[] invertLabelCP = null;
    if (ngInImageOperations == null) {
      throw new JILException(ErrorCodes.NGIM_ERR_NULL_IMAGE_REFERENCE);
    }
    if (maxTextHeight < 1) {
      throw new JILException(ErrorCodes.NGIM_ERR_INVALID_PARAM2);
    }
    if (labelComp == null) {
      throw new JILException(ErrorCodes.NGIM_ERR_INVALID_PARAM3);
    }
    width = ngInImageOperations.m_ImageProperties.iWidth;
    yDpi = ngInImageOperations.m_ImageProperties.iYDpi;
    xDpi = ngInImageOperations.m_ImageProperties.iXDpi;
    maxTextWidth = width;
    labelInfo = labelComp.getComponentArray();
    // There is room for twice as many entries as the component array, since a dense component may
    // give several sub-components.
    filteredLabelCP = new ComponentProperties[2 * labelInfo.length];
    maxFilteredLabels = labelComp.getComponentCount();
    // Index 0 of the component array is skipped, in line with the method's own note.
    for (i = 1; i <= maxFilteredLabels; i++) {
      compWidth = Math.abs(labelInfo[i].getRight() - labelInfo[i].getLeft()) + 1;
      compHeight = Math.abs(labelInfo[i].getBottom() - labelInfo[i].getTop()) + 1;

      if (compWidth < compHeight) {
        // compHeight / compWidth is long division before widening, so 47 / 3 gives 15 and is kept;
        // only ratios of 16 or more after truncation drop tall, thin components.
        if ((aspectRatio = compHeight / compWidth) > 15.0) {
          continue;
        }
      }
      // At 300 dpi these checks keep a component only if its height is at least 12 (0.04 * 300)
      // and its width at least 6 (0.02 * 300), besides the limits of maxTextHeight and the image
      // width.
      if (compWidth < 0.02 * xDpi) {
        if (compHeight < 0.01 * yDpi) {
          continue;
        }
      }
      if (compHeight < 0.035 * yDpi) {
        continue;
      }
      if (compWidth < 0.02 * xDpi) {
        continue;
      }
      if (compHeight < 0.04 * yDpi) {
        continue;
      }
      if (compHeight > maxTextHeight) {
        continue;
      }
      if (compWidth > maxTextWidth) {
        continue;
      }
      // density[0] is the percentage of black pixels in the component's box.
      double[] density =
          findDensityBlack(
              ngInImageOperations,
              labelInfo[i].getLeft(),
              labelInfo[i].getRight(),
              labelInfo[i].getTop(),
              labelInfo[i].getBottom());
      compDensity = density[0];

      // A component over 70 percent black is never added itself: if it is more than four times as
      // wide as tall (long division) its inverted sub-components are tried; otherwise it is
      // dropped.
      if (compDensity > 70) {
        // Dense wide components are inverted and split into their own sub-components
        if (compWidth / compHeight > 4) {
          // The right and bottom passed equal the component's own right and bottom edges, so the
          // crop matches its box.
          compImg =
              TransformOperations.cropImage(
                  ngInImageOperations,
                  labelInfo[i].getLeft(),
                  labelInfo[i].getTop(),
                  (int) (labelInfo[i].getLeft() + compWidth - 1),
                  (int) (labelInfo[i].getTop() + compHeight - 1));
          invertComp = IntensityModifier.invertImage(compImg);
          // At 300 dpi the horizontal smear is 15 pixels and the vertical 6, since 0.023 * 300 =
          // 6.9 is truncated.
          smearingFactor = (int) (0.05 * xDpi);
          hSmearedImg = Smearing.applyHorizontalSmearing(invertComp, smearingFactor);

          smearingFactor = (int) (0.023 * yDpi);
          vSmearedImg = Smearing.applyVerticalSmearing(invertComp, smearingFactor);

          // logicalOROfImages ANDs bytes, so a pixel is black here if either smeared image has it
          // black.
          smearedImg = logicalOROfImages(hSmearedImg, vSmearedImg);
          invertLabelInfoLC = ComponentDetection.getComponents(smearedImg);
          invertLabelCP = invertLabelInfoLC.getComponentArray();

          noOfInvertLabels = invertLabelInfoLC.getComponentCount();

          for (j = 1; j <= noOfInvertLabels; ++j) {
            subCompWidth = Math.abs(invertLabelCP[j].getRight() - invertLabelCP[j].getLeft()) + 1;
            subCompHeight = Math.abs(invertLabelCP[j].getBottom() - invertLabelCP[j].getTop()) + 1;
            // A sub-component within 0.035 inch of the parent's height or width (10.5 pixels at
            // 300 dpi) is skipped; the other size checks repeat those used for the parents.
            if (Math.abs(subCompHeight - compHeight) < 0.035 * yDpi) {
              continue;
            }
            if (Math.abs(subCompWidth - compWidth) < 0.035 * xDpi) {
              continue;
            }
            if (subCompWidth < 0.02 * xDpi) {
              if (subCompHeight < 0.01 * yDpi) {
                continue;
              }
            }
            if (subCompWidth < 0.02 * xDpi) {
              continue;
            }
            if (subCompHeight < 0.04 * yDpi) {
              continue;
            }
            if (subCompHeight > maxTextHeight) {
              continue;
            }
            if (subCompWidth > maxTextWidth) {
              continue;
            }
            // Sub-component coordinates are relative to the crop; adding the parent's left and top
            // moves them to page coordinates. The ComponentProperties objects are changed in place
            // and stored as they are.
            int left = invertLabelCP[j].getLeft() + labelInfo[i].getLeft();
            invertLabelCP[j].setLeft(left);

            int top = invertLabelCP[j].getTop() + labelInfo[i].getTop();
            invertLabelCP[j].setTop(top);

            int right = invertLabelCP[j].getRight() + labelInfo[i].getLeft();
            invertLabelCP[j].setRight(right);

            int bottom = invertLabelCP[j].getBottom() + labelInfo[i].getTop();
            invertLabelCP[j].setBottom(bottom);

            filteredLabelCP[filteredCount] = invertLabelCP[j];
            ++filteredCount;
          }
        }
      } else {
        filteredLabelCP[filteredCount] = labelInfo[i];
        ++filteredCount;
      }
    }

    // Exchange sort by top edge, ascending, in place; getBlocksAndComponents relies on this
    // top-to-bottom order when it builds rows.
    for (i = 0; i < (filteredCount - 1); i++) {
      for (j = i + 1; j < filteredCount; j++) {
        if (filteredLabelCP[i].getTop() > filteredLabelCP[j].getTop()) {
          tempLabelInfo = filteredLabelCP[j];
          filteredLabelCP[j] = filteredLabelCP[i];
          filteredLabelCP[i] = tempLabelInfo;
        }
      }
    }
    // The result is trimmed to the filled entries, so it is empty when nothing passes.
    return Arrays.copyOf(filteredLabelCP, filteredCount);
  }

  /**
   * Finds text lines by horizontal smearing, then for each suitable line checks for a band of tall
   * parts above the main body and one below it. The counts go into counterData[0] for the upper
   * band and counterData[1] for the lower one. The other three entries of the five-entry result
   * stay 0. The row histogram comes from hrzAndVrtHistogram on an 8-bit copy of each smeared line.
   */
  static long[] ascDescAndAlignCalc(NG_BufferedImageOperations ngImgOperations) {
    long height = 0, lCount = 0, lowerCount = 0, avgPixel = 0;
    long noOfLineLabels = 0;
    long[] counterData = null;
    int temp = 0, i = 0, j = 0, counter = 0, smearFact = 0, kVar = 0, ascBottom = 0, count = 0;
    int descTop = 0;
    double density = 0.0;
    boolean doSmearing = false;
    NG_BufferedImageOperations hrzImg = null, wordImg = null, vrtImg = null;
    NG_BufferedImageOperations lineUpSeg = null, lineLowSeg = null, grayImg = null;
    ComponentProperties[] horzLabelLC = null;
    ComponentProperties[] lineUpSegProp = null;
    ComponentProperties[] lineLowSegProp = null;
    long[] hrzHist = null;
    long[] vrtHist = null;
    LabelledComponents lineUpSegLC = null;

    LabelledComponents horzLabel = null;
    LabelledComponents lineLowSegLC = null;
    if (ngImgOperations == null) {
      throw new JILException(ErrorCodes.NGIM_ERR_NULL_IMAGE_REFERENCE);
    }
    // The first smear is half the image height, but at least 10: height 60 gives 30, height 15
    // gives 10.
    smearFact =
        (ngImgOperations.m_ImageProperties.iHeight / 2) > 10 ? (ngImgOperations.m_ImageProperties.iHeight / 2)
            : 10;
    counterData = new long[5];
    // If any line label is wider than 300 pixels the smear shrinks by 2 and labelling runs again,
    // up to five times; the labels from the last try are used either way.
    for (i = 1; i <= 5; i++) {
      doSmearing = false;
      hrzImg = Smearing.applyHorizontalSmearing(ngImgOperations, smearFact);
      horzLabel = ComponentDetection.getComponents(hrzImg);
      horzLabelLC = horzLabel.getComponentArray();
      noOfLineLabels = horzLabel.getComponentCount();
      for (count = 1; count <= noOfLineLabels; count++) {
        if ((horzLabelLC[count].getRight() - horzLabelLC[count].getLeft()) > 300) {
          smearFact = smearFact - 2;
          doSmearing = true;
          break;
        }
      }
      if (doSmearing == false) {
        break;
      }
    }
    for (count = 1; count <= noOfLineLabels; count++) {
      // A line label must span more than 10 rows, be taller than a quarter of the image height and
      // be at least 1.5 times as wide as tall; height 20 needs width 30 or more.
      if (((horzLabelLC[count].getBottom() - horzLabelLC[count].getTop()) > 10 )
          && (horzLabelLC[count].getBottom() - horzLabelLC[count].getTop() + 1) > (ngImgOperations.m_ImageProperties.iHeight / 4)
          && (horzLabelLC[count].getRight() - horzLabelLC[count].getLeft() + 1) >=
          ((horzLabelLC[count].getBottom() - horzLabelLC[count].getTop() + 1) * 1.5)) {
        height =
            (long) horzLabelLC[count].getBottom() - (long) horzLabelLC[count].getTop() + 1;
        wordImg =
            TransformOperations.cropImage(
                ngImgOperations,
                horzLabelLC[count].getLeft(),
                horzLabelLC[count].getTop(),
                horzLabelLC[count].getRight(),
                horzLabelLC[count].getBottom());
        // Density is the label's pixel count as a percentage of its bounding box.
        density =
            ((((double) horzLabelLC[count].getNumberOfPixels()) * 100) / (height * (horzLabelLC[count]
                .getRight() - horzLabelLC[count].getLeft() + 1)));

        // Sparse lines, under 35 percent, are smeared by 1.2 times their height and the rest by
        // their height, which closes gaps between letters before the rows are counted.
        if (density < 35) {
          hrzImg = Smearing.applyHorizontalSmearing(wordImg, (int) (1.2 * height));
        } else {
          hrzImg = Smearing.applyHorizontalSmearing(wordImg, (int) height);
        }
        vrtImg = hrzImg;

        // The 8-bit copy suits hrzAndVrtHistogram's one-byte-per-pixel reading, so hrzHist[y]
        // becomes the count of zero bytes in row y.
        grayImg = ColorDepthConvertor.convertTo8bitGray(vrtImg);
        hrzHist = new long[grayImg.m_ImageProperties.iHeight];
        vrtHist = new long[grayImg.m_ImageProperties.iWidth];
        hrzAndVrtHistogram(grayImg, hrzHist, vrtHist);
        if (vrtImg != null) {
          vrtImg = null;
        }
        for (i = 0; i < height; ++i) {
          lCount += hrzHist[i];
        }
        // avgPixel is the whole-number mean of hrzHist over the line's rows, and a row counts as
        // strong at 0.85 of it or more.
        avgPixel = lCount / height;
        lCount = 0;
        // Scan from the top for the end of the ascender region
        for (i = 0; i < height; ++i) {
          lCount = 0;
          if (hrzHist[i] >= (long) (0.85 * avgPixel)) {
            kVar = i + 1;
            for (j = i + 1; j < kVar + 10 && i < height && j < hrzHist.length; ++j) {
              if (hrzHist[j] >= (long) (0.85 * avgPixel)) {
                ++lCount;
                ++i;
              } else {
                break;
              }
            }
          } else {
            ++lowerCount;
          }
          if (lCount > 8 && (lowerCount >= (long) (height * 0.17))) {
            // Example: height 40, rows 0 to 9 weak (10 is at least 6), row 10 strong and rows 11
            // to 20 strong. lCount is 10 and i reaches 20, so ascBottom is 10, the first strong
            // row.
            ascBottom = i - 10;
            lCount = 0;
            break;
          } else if (lCount != 0) {
            ascBottom = 0;
            lowerCount = 0;
            break;
          }
        }
        lowerCount = 0;
        // Scan from the bottom for the start of the descender region
        for (i = (int) (height - 1); i >= 0; i--) {
          lCount = 0;
          if (hrzHist[i] >= (long) (0.85 * avgPixel)) {
            kVar = i - 1;
            for (j = (i - 1); j > kVar - 10 && j >= 0; j--) {
              if (hrzHist[j] >= (long) (0.85 * avgPixel)) {
                ++lCount;
                --i;
              }
              else {
                break;
              }
            }
          } else {
            ++lowerCount;
          }
          if ((lCount > 8) && (lowerCount >= (long) (height * 0.17))) {
            descTop = (int) (i + lCount);
            lCount = 0;
            break;
          }
          else if (lCount != 0) {
            descTop = 0;
            lowerCount = 0;
            break;
          }
        }
        // temp keeps ascBottom as found, because the descTop check depends on it. When descTop
        // sits within 3 rows of the bottom, ascBottom must lie between 3 and just under half the
        // height, and otherwise under 0.4 of it. For height 40, descTop 29 and ascBottom 10, both
        // values are kept: 10 is below 16, and 29 is above 24 and below 37.
        temp = ascBottom;
        if (descTop >= height - 3) {
          if ((ascBottom <= 2) || (ascBottom >= (int) (0.5 * height))) {
            ascBottom = 0;
          }
        }
        else {
          if ((ascBottom <= 2) || (ascBottom >= (int) (0.4 * height))) {
            ascBottom = 0;
          }
        }
        if (temp <= 2) {
          if ((descTop >= height - 3) || (descTop <= height - (int) (0.5 * height))) {
            descTop = 0;
          }
        }
        else {
          if ((descTop >= height - 3) || (descTop <= height - (int) (0.4 * height))) {
            descTop = 0;
          }
        }
        lowerCount = 0;
        if (ascBottom != 0) {
          // The upper crop covers the label's full width from the top down to ascBottom - 2. A
          // component there must be at least 0.4 * (ascBottom - 1) + 0.5 rows tall; ascBottom 10
          // gives 4.1, so 5 rows.
          lineUpSeg =
              TransformOperations
                  .cropImage(
                      wordImg,
                      0,
                      0,
                      horzLabelLC[count].getRight() - horzLabelLC[count].getLeft(),
                      ascBottom - 2);
          lineUpSegLC = ComponentDetection.getComponents(lineUpSeg);
          lineUpSegProp = lineUpSegLC.getComponentArray();
          counter = 0;
          for (temp = 1; temp <= lineUpSegLC.getComponentCount(); temp++) {
            // A single-pixel dot away from the crop's bottom edge is ignored, and any one-row-tall
            // component ending on that edge is ignored too.
            if (lineUpSegProp[temp].getBottom() < ((long) ascBottom - 2)) {
              if ((lineUpSegProp[temp].getBottom() - lineUpSegProp[temp].getTop() + 1) <= 1
                  && (lineUpSegProp[temp].getRight() - lineUpSegProp[temp].getLeft() + 1) <= 1) {
                continue;
              }
            }
            else {
              if ((lineUpSegProp[temp].getBottom() - lineUpSegProp[temp].getTop() + 1) <= 1) {
                continue;
              }
            }
            if ((((double) (ascBottom - 1) * 0.4) + 0.5) > (double) (lineUpSegProp[temp]
                .getBottom() - lineUpSegProp[temp].getTop() + 1)) {
              continue;
            }
            ++counterData[0];
            counter++;
          }
          // When a line yields more than 1.3 times its width-to-height ratio in components, its
          // whole count is taken back: width 200 and height 40 give 6.5, cut to 6, so 7 or more
          // are removed.
          if ((long) counter > (long) (1.3 * ((double) (horzLabelLC[count].getRight()
              - horzLabelLC[count].getLeft() + 1) / height))) {
            counterData[0] -= counter;
          }
          counter = 0;
          ascBottom = 0;
        }
        if (descTop != 0) {
          // The lower crop runs from descTop + 2 to the line's last row, and a component must be
          // at least 0.4 * (height - descTop - 2) + 0.5 rows tall: height 40 and descTop 29 need 5
          // rows.
          lineLowSeg =
              TransformOperations
                  .cropImage(
                      wordImg,
                      0,
                      descTop + 2,
                      horzLabelLC[count].getRight() - horzLabelLC[count].getLeft(),
                      (int) (height - 1));
          lineLowSegLC = ComponentDetection.getComponents(lineLowSeg);
          lineLowSegProp = lineLowSegLC.getComponentArray();
          counter = 0;
          for (temp = 1; temp <= lineLowSegLC.getComponentCount(); temp++) {
            // Here the edge test is at the crop's top edge, top 0, which borders the main body.
            if (!(lineLowSegProp[temp].getTop() == 0)) {
              if ((lineLowSegProp[temp].getBottom() - lineLowSegProp[temp].getTop() + 1) <= 1
                  && (lineLowSegProp[temp].getRight() - lineLowSegProp[temp].getLeft() + 1) <= 1) {
                continue;
              }
            }
            else {
              if ((lineLowSegProp[temp].getBottom() - lineLowSegProp[temp].getTop() + 1) <= 1) {
                continue;
              }
            }
            if ((((double) (height - descTop - 2) * 0.4) + 0.5) > (double) (lineLowSegProp[temp]
                .getBottom() - lineLowSegProp[temp].getTop() + 1)) {
              continue;
            }
            ++counterData[1];
            counter++;
          }
          if ((long) counter > (long) (1.3 * ((double) (horzLabelLC[count].getRight()
              - horzLabelLC[count].getLeft() + 1) / height))) {
            counterData[1] -= counter;
          }
          counter = 0;
          descTop = 0;
        }
      }
    }
    return counterData;
  }


  /**
   * Finds the text components of a page and groups them into rows and, when enabled, blocks. It
   * fills default values into compBlockSpec, smears and labels the page, filters labels with
   * filterLabelsOnSize and merges labels that overlap or sit close on one line. It then puts the
   * survivors into rows ordered by left edge. Blocks come first from table cells built on line
   * junctions, then from components aligned over consecutive rows. A passed compBlockSpec is
   * changed in place.
   */
  static RowCompInfo getBlocksAndComponents(
      ClearedLinesData clLinesData,
      CompBlockSpec compBlockSpec) {
    long xDpi = 0, yDpi = 0, firstCompHeight = 0, secondCompHeight = 0, maxCompHeight = 0, left = 0, right = 0, bottom = 0, top = 0, lineHeight = 0, rowHeight = 0;
    long topmostBottom = 0, rowTopSum = 0;
    long lineBottom = 0, lineTop = 0, leftMost = 0, rightMost = 0;
    int i = 0, j = 0, smearingFactor = 0, rowCount = 0, k = 0, insertIndex = 0;
    int l = 0, m = 0, n = 0, w = 0, ltIndex = 0, mid1 = 0, mid2 = 0, blockCount = 0, rowIndex = 0, compIndex = 0, startRow = 0;
    int startCompIndex = 0, endCompIndex = 0, pointsInOneRow = 0, noOfPts = 0, pointsParsed = 0, currentRow = 0, noOfCells = 0;
    boolean isEndRow = false, isAligned = true, isCellFound = false, detectBlocks = true, flag = false, isOverlapping = false, isNewRow =
        false;
    boolean[] property = {true, true, true};
    NG_BufferedImageOperations horzImg = null, vertImg = null, smearedImg = null, ngImgOperations = null;
    long[][] lineInfo = null;
    long[][] junctionPt = null;
    boolean[][] compStatus = null;
    int noOfSmearedLabels = 0, lineInfoptr = 0;
    Rectangle rect = new Rectangle();
    Rectangle[] rectCell = null;
    LabelledComponents smearedImgLC = null;
    int[][] rowComp = new int[500][3];
    long noOfHLines = 0, noOfVLines = 0, noOfJuncInRow[] = null;
    int noOfLabels = 0;
    ComponentProperties[] smearedLabelInfo = null;
    ComponentProperties[] labelInfo = null;
    short propVal = 0;
    int lpVLineInfoptr = 0;

    Block[] block = null;
    Block[] tempBlock = null;
    ComponentRow[] compInfoInRow = null;
    long[] avgTop = null;
    ComponentRow[] compRow = null;
    RowCompInfo compInfo = null;

    if (clLinesData == null) {
      throw new JILException(ErrorCodes.NGIM_ERR_PARAM1_NULL);
    }
    if (clLinesData.getNgImageOperations() == null) {
      throw new JILException(ErrorCodes.NGIM_ERR_NULL_IMAGE_REFERENCE);
    }
    // Line data that is present must hold at least one line of either direction.
    if ((clLinesData.getLineInfo() != null)
        && ((clLinesData.getNoOfHorzLines() < 1) && (clLinesData.getNoOfVertLines() < 1))) {
      throw new JILException(ErrorCodes.NGIM_ERR_INVALID_PARAM);
    }
    // Negative settings are replaced by defaults; each is later multiplied by the image dpi, so
    // hSmearThresh 0.05 at 300 dpi smears 15 pixels.
    if (compBlockSpec != null) {
      if (compBlockSpec.gethSmearThresh() < 0) {
        compBlockSpec.sethSmearThresh(0.05D);
      }
      if (compBlockSpec.getIntersectionThresh() < 0) {
        compBlockSpec.setIntersectionThresh(0.07D);
      }
      if (compBlockSpec.getMaxDistBtwnRowsOfABlock() < 0) {
        compBlockSpec.setMaxDistBtwnRowsOfABlock(0.14D);
      }
      if (compBlockSpec.getMaxHeightDiffOfComps() < 0) {
        compBlockSpec.setMaxHeightDiffOfComps(0.05D);
      }
      if (compBlockSpec.getMaxTextHeight() <= 0) {
        compBlockSpec.setMaxTextHeight(0.5D);
      }
      if (compBlockSpec.getMaxTopDiffOfComps() < 0) {
        compBlockSpec.setMaxTopDiffOfComps(0.03D);
      }
      if (compBlockSpec.getvSmearThresh() < 0) {
        compBlockSpec.setvSmearThresh(0.023D);
      }
      // A block property outside 1 to 31 turns block detection off, though rows are still built.
      if ((compBlockSpec.getBlockProperty() <= 0) || (compBlockSpec.getBlockProperty() > 31)) {
        detectBlocks = false;
      }
      // Only a positive reserved value lets bits 1, 2 and 4 of the block property switch off
      // left-edge, right-edge and midpoint alignment; the default 2 leaves all three on. reserved
      // also scales the largest gap allowed when merging.
      if (compBlockSpec.getReserved() <= 0) {
        compBlockSpec.setReserved(2);
      } else {
        if ((compBlockSpec.getBlockProperty() & 1) != 1) {
          property[0] = false;
        }
        if ((compBlockSpec.getBlockProperty() & 2) != 2) {
          property[1] = false;
        }
        if ((compBlockSpec.getBlockProperty() & 4) != 4) {
          property[2] = false;
        }
      }
    } else {
      // Without a spec, every default applies and the block property 31 turns on all five bits.
      compBlockSpec = new CompBlockSpec();
      compBlockSpec.sethSmearThresh(0.05D);
      compBlockSpec.setIntersectionThresh(0.07D);
      compBlockSpec.setMaxDistBtwnRowsOfABlock(0.14D);
      compBlockSpec.setMaxHeightDiffOfComps(0.05D);
      compBlockSpec.setMaxTextHeight(0.5D);
      compBlockSpec.setMaxTopDiffOfComps(0.03D);
      compBlockSpec.setvSmearThresh(0.023D);
      compBlockSpec.setBlockProperty(31);
      compBlockSpec.setReserved(2);
    }
    ngImgOperations = clLinesData.getNgImageOperations();
    // The buffer reference is saved before smearing and put back before filtering, so densities
    // are measured on the buffer the image held on entry.
    Object bufferptr = ngImgOperations.DataBuffer;
    lineInfo = clLinesData.getLineInfo();
    noOfHLines = clLinesData.getNoOfHorzLines();
    noOfVLines = clLinesData.getNoOfVertLines();
    compInfo = new RowCompInfo();
    yDpi = ngImgOperations.m_ImageProperties.iYDpi;
    xDpi = ngImgOperations.m_ImageProperties.iXDpi;


    smearingFactor = (int) (compBlockSpec.getvSmearThresh() * yDpi);
    vertImg = Smearing.applyVerticalSmearing(ngImgOperations, smearingFactor);

    smearingFactor = (int) (compBlockSpec.gethSmearThresh() * xDpi);
    horzImg = Smearing.applyHorizontalSmearing(ngImgOperations, smearingFactor);
    smearedImg = logicalOROfImages(horzImg, vertImg);
  
    smearedImg = smearedImg.Clone();
    smearedImgLC = ComponentDetection.getComponents(smearedImg);

    ngImgOperations.DataBuffer = bufferptr;
    // maxTextHeight is a fraction of an inch here: the default 0.5 at 300 dpi allows 150 pixels.
    labelInfo = filterLabelsOnSize(
        ngImgOperations,
        (long) (compBlockSpec.getMaxTextHeight() * yDpi),
        smearedImgLC);
    noOfLabels = labelInfo.length;
    // With no label left, an empty RowCompInfo is returned with no rows or blocks set.
    if (noOfLabels <= 0) {
      return compInfo;
    }
    noOfSmearedLabels = noOfLabels;

    // Vertical lines follow the horizontal lines in lineInfo
    if (lineInfo != null) {
      // lineInfoptr now indexes the first vertical line.
      lineInfoptr = lineInfoptr + (int) noOfHLines;
    }
    for (i = 0; i < noOfLabels; ++i) {
      if ((labelInfo[i].getTop() != -1)
          && (labelInfo[i].getLeft() != -1)
          && (labelInfo[i].getBottom() != -1) && (labelInfo[i].getRight() != -1)) {
        // Overlapping pairs are absorbed outright. Close pairs in the same line are merged.
        // Absorbed labels are marked with -1 on every side, and j restarts at 0 because the merged
        // box has grown (it is set to -1 before the loop's increment).
        for (j = 0; j < noOfLabels; ++j) {
          if ((j != i) && (labelInfo[j].getTop() != -1)
              && (labelInfo[j].getLeft() != -1)
              && (labelInfo[j].getBottom() != -1) && (labelInfo[j].getRight() != -1)) {
            isOverlapping = false;
            // i is the back box and j the front box; j is dropped without widening i, since the
            // corner test found most of j already inside i.
            isOverlapping = areComponentsOverlapping(labelInfo[i], labelInfo[j], 0.5d);
            if (isOverlapping) {
              labelInfo[j].setTop(-1);
              labelInfo[j].setLeft(-1);
              labelInfo[j].setBottom(-1);
              labelInfo[j].setRight(-1);
              --noOfSmearedLabels;
              j = -1;
            } else {
              // Labels whose tops and bottoms both differ by more than maxTopDiffOfComps * yDpi (9
              // pixels at 300 dpi) are not on the same line.
              if (Math.abs(labelInfo[i].getTop() - labelInfo[j].getTop()) > (compBlockSpec
                  .getMaxTopDiffOfComps() * yDpi)
                  && Math.abs(labelInfo[i].getBottom() - labelInfo[j].getBottom()) > (compBlockSpec
                      .getMaxTopDiffOfComps() * yDpi)) {
                continue;
              }
              firstCompHeight = labelInfo[i].getBottom() - labelInfo[i].getTop() + 1;
              secondCompHeight = labelInfo[j].getBottom() - labelInfo[j].getTop() + 1;
              maxCompHeight = Math.max(firstCompHeight, secondCompHeight);
              // left and right are the inner edges of the gap between the two boxes, whichever is
              // on the left; leftMost and rightMost are their outer edges.
              left = (labelInfo[i].getRight() < labelInfo[j].getLeft())
                  ? labelInfo[i].getRight()
                  : labelInfo[j].getRight();
              leftMost = (labelInfo[i].getLeft() < labelInfo[j].getLeft())
                  ? labelInfo[i].getLeft()
                  : labelInfo[j].getLeft();
              right = (labelInfo[i].getRight() < labelInfo[j].getLeft())
                  ? labelInfo[j].getLeft()
                  : labelInfo[i].getLeft();
              rightMost = (labelInfo[i].getRight() > labelInfo[j].getRight())
                  ? labelInfo[i].getRight()
                  : labelInfo[j].getRight();
              top = (labelInfo[i].getTop() < labelInfo[j].getTop())
                  ? labelInfo[i].getTop()
                  : labelInfo[j].getTop();
              bottom = (labelInfo[i].getBottom() > labelInfo[j].getBottom())
                  ? labelInfo[i].getBottom()
                  : labelInfo[j].getBottom();
              // The gap must be at most firstCompHeight times reserved, 40 pixels for height 20
              // with the default 2, and the heights may differ by at most maxHeightDiffOfComps *
              // yDpi, 15 pixels at 300 dpi.
              if (Math.abs(labelInfo[i].getRight() - labelInfo[j].getLeft()) > (firstCompHeight * compBlockSpec
                  .getReserved())
                  || ((firstCompHeight - secondCompHeight) > 0 ? (firstCompHeight - secondCompHeight)
                      : secondCompHeight - firstCompHeight) > (compBlockSpec
                          .getMaxHeightDiffOfComps() * yDpi)) {
                continue;
              }
              // Components separated by a vertical line are not merged
              flag = false;
              if (lineInfo != null) {
                for (k = 0; k < noOfVLines; ++k) {
                  lineHeight = Math.abs(lineInfo[lineInfoptr + k][3] - lineInfo[lineInfoptr + k][1]);
                  lineTop =
                      (lineInfo[lineInfoptr + k][1] < lineInfo[lineInfoptr + k][3])
                      ? lineInfo[lineInfoptr + k][1]
                          : lineInfo[lineInfoptr + k][3];
                  lineBottom =
                      (lineInfo[lineInfoptr + k][1] > lineInfo[lineInfoptr + k][3])
                      ? lineInfo[lineInfoptr + k][1]
                          : lineInfo[lineInfoptr + k][3];
                  // A vertical line inside the gap that reaches above and below the merged box
                  // blocks the merge; one inside the outer span blocks it only when at least twice
                  // the taller height.
                  if (lineInfo[lineInfoptr + k][0] >= left && lineInfo[lineInfoptr + k][2] <= right
                      && lineTop < top
                      && lineBottom > bottom) {
                    flag = true;
                    break;
                  }
                  if (lineInfo[lineInfoptr + k][0] >= leftMost
                      && lineInfo[lineInfoptr + k][2] <= rightMost && lineTop < top
                      && lineBottom > bottom) {
                    if (lineHeight >= (2 * maxCompHeight)) {
                      flag = true;
                      break;
                    }
                  }
                }
              }
              if (!flag) {
                if (labelInfo[i].getBottom() < labelInfo[j].getBottom()) {
                  labelInfo[i].setBottom(labelInfo[j].getBottom());
                }
                if (labelInfo[i].getRight() < labelInfo[j].getRight()) {
                  labelInfo[i].setRight(labelInfo[j].getRight());
                }
                if (labelInfo[i].getTop() > labelInfo[j].getTop()) {
                  labelInfo[i].setTop(labelInfo[j].getTop());
                }
                if (labelInfo[i].getLeft() > labelInfo[j].getLeft()) {
                  labelInfo[i].setLeft(labelInfo[j].getLeft());
                }

                labelInfo[j].setTop(-1);
                labelInfo[j].setLeft(-1);
                labelInfo[j].setBottom(-1);
                labelInfo[j].setRight(-1);
                --noOfSmearedLabels;
                j = -1;
              }
            }
          }
        }
      }
    }
    // Survivors are packed in order, which keeps the top order from filterLabelsOnSize.
    smearedLabelInfo = new ComponentProperties[noOfSmearedLabels];
    j = 0;
    for (i = 0; i < noOfLabels; ++i) {
      if ((labelInfo[i].getTop() != -1)
          && (labelInfo[i].getLeft() != -1)
          && (labelInfo[i].getBottom() != -1) && (labelInfo[i].getRight() != -1)) {
        smearedLabelInfo[j] = labelInfo[i];
        ++j;
      }
    }
    compRow = new ComponentRow[noOfSmearedLabels];
    for (i = 0; i < noOfSmearedLabels; i++) {
      compRow[i] = new ComponentRow();
    }
    avgTop = new long[noOfSmearedLabels];
    // The first component opens row 0, and its height and bottom set the row's limits.
    compRow[0].getComponents()[0][0] = smearedLabelInfo[0].getLeft();
    compRow[0].getComponents()[0][1] = smearedLabelInfo[0].getRight();
    compRow[0].getComponents()[0][2] = smearedLabelInfo[0].getTop();
    compRow[0].getComponents()[0][3] = smearedLabelInfo[0].getBottom();
    compRow[0].setNoOfComponents(1);
    avgTop[0] = smearedLabelInfo[0].getTop();
    rowCount = 1;
    startRow = 0;
    topmostBottom = smearedLabelInfo[0].getBottom();
    rowHeight = compRow[0].getComponents()[0][3] - compRow[0].getComponents()[0][2] + 1;
    for (i = 1; i < noOfSmearedLabels; i++) {
      isNewRow = true;
      // startRow is raised with every new row and so equals rowCount - 1; only the most recently
      // opened row is tried.
      for (j = startRow; j < rowCount; j++) {
        firstCompHeight = smearedLabelInfo[i].getBottom() - smearedLabelInfo[i].getTop() + 1;
        // A component joins when its top is within half the row height of the row's average top
        // and above the row's topmost bottom: rowHeight 20 and average top 100 accept top 108 but
        // not 111.
        if ((Math.abs(smearedLabelInfo[i].getTop() - avgTop[j]) <= (long) (rowHeight / 2.0f))
            && smearedLabelInfo[i].getTop() < topmostBottom) {
          isNewRow = false;
          if (firstCompHeight > rowHeight) {
            firstCompHeight = rowHeight;
          }
          if (topmostBottom > smearedLabelInfo[i].getBottom()) {
            topmostBottom = smearedLabelInfo[i].getBottom();
          }
          // A row holds at most 200 components; one more throws.
          if (compRow[j].getNoOfComponents() == 200) {
            throw new JILException(ErrorCodes.NGIM_ERR_COMPONENT_ROW_LIMIT_EXCEEDED);
          }
          // Keep the row sorted by left coordinate
          insertIndex = 0;
          for (k = 0; k < compRow[j].getNoOfComponents()
              && compRow[j].getComponents()[k][0] <= smearedLabelInfo[i].getLeft(); k++) {
            ++insertIndex;
          }
          // Shifts copies of the entries right to open the insertion slot.
          for (k = (int) (compRow[j].getNoOfComponents() - 1); k >= insertIndex; k--) {
            compRow[j].getComponents()[k + 1] = compRow[j].getComponents()[k].clone();
          }
          compRow[j].getComponents()[insertIndex][0] = smearedLabelInfo[i].getLeft();
          compRow[j].getComponents()[insertIndex][1] = smearedLabelInfo[i].getRight();
          compRow[j].getComponents()[insertIndex][2] = smearedLabelInfo[i].getTop();
          compRow[j].getComponents()[insertIndex][3] = smearedLabelInfo[i].getBottom();
          compRow[j].setNoOfComponents(compRow[j].getNoOfComponents() + 1);
          rowTopSum = 0;
          for (k = 0; k < compRow[j].getNoOfComponents(); k++) {
            rowTopSum = rowTopSum + compRow[j].getComponents()[k][2];
          }
          // The average top is recomputed over all entries with long division after each insert.
          avgTop[j] = rowTopSum / compRow[j].getNoOfComponents();
          break;
        }
      }
      if (isNewRow) {
        compRow[rowCount].getComponents()[0][0] = smearedLabelInfo[i].getLeft();
        compRow[rowCount].getComponents()[0][1] = smearedLabelInfo[i].getRight();
        compRow[rowCount].getComponents()[0][2] = smearedLabelInfo[i].getTop();
        compRow[rowCount].getComponents()[0][3] = smearedLabelInfo[i].getBottom();
        compRow[rowCount].setNoOfComponents(1);
        avgTop[rowCount] = smearedLabelInfo[i].getTop();
        rowHeight = compRow[rowCount].getComponents()[0][3] - compRow[rowCount].getComponents()[0][2] + 1;
        rowCount++;
        startRow++;
        topmostBottom = smearedLabelInfo[i].getBottom();
      }
    }
    // The rows handed back share their entry arrays with compRow; they are not copied.
    compInfoInRow = new ComponentRow[rowCount];
    for (i = 0; i < rowCount; i++) {
      compInfoInRow[i] = new ComponentRow();
    }
    if (detectBlocks) {
      // compStatus has one flag per component in each row, set once a block or junction has used
      // it.
      compStatus = new boolean[rowCount][];
    }
    for (i = 0; i < rowCount; i++) {
      for (j = 0; j < compRow[i].getNoOfComponents(); j++) {
        compInfoInRow[i].getComponents()[j] = compRow[i].getComponents()[j];
      }
      if (detectBlocks) {
        compStatus[i] = new boolean[(int) (compRow[i].getNoOfComponents())];
      }
      compInfoInRow[i].setNoOfComponents(compRow[i].getNoOfComponents());
    }
    if (detectBlocks) {
      // The cell search needs bit 16 of the block property and more than one line in each
      // direction.
      if ((lineInfo != null) && (compBlockSpec.getBlockProperty() & 16) == 16) {
        if ((noOfHLines > 1) && (noOfVLines > 1)) {
          // Junction points of every horizontal line with every vertical line
          lpVLineInfoptr = lineInfoptr;
          // Each junction holds x, y, the horizontal line's index and the vertical line's index.
          // Junctions are stored line by line in horizontal order, so those of one horizontal line
          // are contiguous and noOfJuncInRow counts them. A failed test leaves its slot to be
          // overwritten by the next try.
          junctionPt = new long[(int) (noOfHLines * noOfVLines)][4];
          noOfJuncInRow = new long[(int) noOfHLines];
          for (i = 0; i < noOfHLines; ++i) {
            pointsInOneRow = 0;
            for (j = 0; j < noOfVLines; ++j) {
              boolean status =
                  findPointOfIntersection(
                      lineInfo[i],
                      lineInfo[(lpVLineInfoptr) + j],
                      (long) (compBlockSpec.getIntersectionThresh() * xDpi),
                      junctionPt[noOfPts]);
              if (status) {
                junctionPt[noOfPts][2] = i;
                junctionPt[noOfPts++][3] = j;
                ++pointsInOneRow;
              }
            }
            noOfJuncInRow[i] = pointsInOneRow;
          }
          // Table cells formed by four junction points
          if (noOfPts >= 4) {
            rectCell = new Rectangle[(noOfPts - 3)];
            for (i = 0; i < (noOfHLines - 1); ++i) {
              pointsParsed += noOfJuncInRow[i];
              if (noOfJuncInRow[i] > 1) {
                for (j = 0; j < (noOfJuncInRow[i] - 1); ++j) {
                  ltIndex = (int) (pointsParsed - noOfJuncInRow[i] + j);
                  isCellFound = false;
                  for (k = pointsParsed; k < noOfPts; ++k) {
                    if (junctionPt[ltIndex][3] == junctionPt[k][3]) {
                      currentRow = (int) junctionPt[k][2];
                      for (w = (k + 1); w < (k + noOfJuncInRow[currentRow]); ++w) {
                        if (junctionPt[w][2] == junctionPt[k][2]) {
                          for (m = (ltIndex + 1); m < ltIndex + noOfJuncInRow[i]; ++m) {
                            if (junctionPt[w][3] == junctionPt[m][3]){
                              rect.setLeft((int) (junctionPt[ltIndex][0] < junctionPt[k][0]
                                  ? junctionPt[ltIndex][0]
                                      : junctionPt[k][0]));
                              rect.setTop((int) (junctionPt[ltIndex][1] < junctionPt[m][1]
                                  ? junctionPt[ltIndex][1]
                                      : junctionPt[m][1]));
                              rect.setRight((int) (junctionPt[m][0] > junctionPt[w][0]
                                  ? junctionPt[m][0]
                                      : junctionPt[w][0]));
                              rect.setBottom((int) (junctionPt[w][1]> junctionPt[k][1]
                                  ? junctionPt[w][1]
                                      : junctionPt[k][1]));
                              if (rect.getLeft() < rect.getRight() && rect.getTop() < rect.getBottom()) {
                                if ((rect.getBottom() - rect.getTop() >= 40) && (rect.getRight() - rect.getLeft() >= 40)) {
                                  rectCell[noOfCells] = rect;
                                  rect = new Rectangle();
                                  ++noOfCells;
                                  isCellFound = true;
                                  break;
                                }
                              }
                            }
                          }
                          if (isCellFound) {
                            break;
                          }
                        }
                      }
                      if (isCellFound) {
                        break;
                      }
                    }
                  }
                }
              }
            }
          }
          // Small components lying on a junction are marked as used
          for (i = 0; i < (noOfPts); ++i) {
            for (m = 0; m < (rowCount); ++m) {
              for (n = 0; n < compInfoInRow[m].getNoOfComponents(); ++n) {
                // At 300 dpi a component narrower than 30 pixels whose centre is within 30 pixels
                // of a junction in both directions is marked used and so stays out of every block.
                if (compInfoInRow[m].getComponents()[n][1] - compInfoInRow[m].getComponents()[n][0] < (0.1 * xDpi)) {
                  if (Math.abs(((compInfoInRow[m].getComponents()[n][1] + compInfoInRow[m].getComponents()[n][0])
                      >> 1) - junctionPt[i][0]) <= 0.1 * xDpi) {
                    if (Math.abs(((compInfoInRow[m].getComponents()[n][2] + compInfoInRow[m].getComponents()[n][3])
                        >> 1) - junctionPt[i][1]) <= 0.1 * yDpi)  {
                      compStatus[m][n] = true;
                    }
                  }
                }
              }
            }
          }
        }
      }
      // The box of each new block starts at the largest int for left and top and 0 for right and
      // bottom, so the first min and max take the component's own values.
      tempBlock = new Block[500 + noOfCells];
      for (i = 0; i < (500 + noOfCells); i++) {
        tempBlock[i] = new Block();
      }
      tempBlock[0].getBox().setLeft(Integer.MAX_VALUE);
      tempBlock[0].getBox().setTop(Integer.MAX_VALUE);
      tempBlock[0].getBox().setBottom(0);
      tempBlock[0].getBox().setRight(0);
      if (noOfCells > 0) {
        // Each cell becomes one block of the components inside it, allowing 5 pixels on every
        // side, marked used as they are taken. rowComp records, per block row, the row index and
        // the first and last component taken. A matched run in a row ends at the first component
        // outside the cell. Rows stop being read once one has a component whose top is below the
        // cell.
        for (i = 0; i < noOfCells; ++i) {
          isEndRow = false;
          for (m = 0; m < rowCount; ++m) {
            compIndex = -1;
            rowIndex = -1;
            for (n = 0; n < compInfoInRow[m].getNoOfComponents(); ++n) {
              if (compStatus[m][n]) {
                continue;
              }
              if (compInfoInRow[m].getComponents()[n][2] > rectCell[i].getBottom()) {
                isEndRow = true;
              }
              if (compInfoInRow[m].getComponents()[n][0] >= rectCell[i].getLeft() - 5) {
                if (compInfoInRow[m].getComponents()[n][1] <= rectCell[i].getRight() + 5) {
                  if (compInfoInRow[m].getComponents()[n][2] >= rectCell[i].getTop() - 5) {
                    if (compInfoInRow[m].getComponents()[n][3] <= rectCell[i].getBottom() + 5) {
                      compStatus[m][n] = true;
                      tempBlock[blockCount].getBox().setLeft(Math.min(tempBlock[blockCount].getBox().getLeft(),
                          compInfoInRow[m].getComponents()[n][0]));
                      tempBlock[blockCount].getBox().setRight(Math.max(tempBlock[blockCount].getBox().getRight(),
                          compInfoInRow[m].getComponents()[n][1]));
                      tempBlock[blockCount].getBox().setTop(Math.min(tempBlock[blockCount].getBox().getTop(),
                          compInfoInRow[m].getComponents()[n][2]));
                      tempBlock[blockCount].getBox().setBottom(Math.max(tempBlock[blockCount].getBox().getBottom(),
                          compInfoInRow[m].getComponents()[n][3]));
                      if (rowIndex == -1) {
                        rowComp[tempBlock[blockCount].getNoOfRows()][0] = m;
                      }
                      if (compIndex == -1) {
                        rowComp[tempBlock[blockCount].getNoOfRows()][1] = n;
                      }
                      rowIndex = m;
                      compIndex = n;
                      rowComp[tempBlock[blockCount].getNoOfRows()][2] = compIndex;
                      continue;
                    }
                  }
                }
              }
              if (compIndex == -1) {
                continue;
              }
              break;
            }
            if (!isEndRow) {
              if (rowIndex != -1) {
                tempBlock[blockCount].incrementNoOfRows(1);
                rowIndex = -1;
              }
            }
            else {
              break;
            }
          }
          if (tempBlock[blockCount].getNoOfRows() > 0) {
            // Property 5 marks blocks built from table cells.
            tempBlock[blockCount].setProperty(5);
            int newRowComp[][] = new int[tempBlock[blockCount].getNoOfRows()][3];
            tempBlock[blockCount].setRowComp(newRowComp);
            for (m = 0; m < tempBlock[blockCount].getNoOfRows(); m++) {
              newRowComp[m] = rowComp[m].clone();
            }
            blockCount++;
            tempBlock[blockCount].getBox().setLeft(Integer.MAX_VALUE);
            tempBlock[blockCount].getBox().setTop(Integer.MAX_VALUE);
            tempBlock[blockCount].getBox().setBottom(0);
            tempBlock[blockCount].getBox().setRight(0);
          }
        }
      }
      // Group vertically aligned components of consecutive rows into blocks
      for (i = 0; i < (rowCount - 1); i++) {
        for (k = 0; k < (compInfoInRow[i].getNoOfComponents()); k++) {
          if (compStatus[i][k] != true) {
            for (j = i + 1; j < rowCount; j++) {
              for (l = 0; l < compInfoInRow[j].getNoOfComponents(); l++) {
                if (compStatus[j][l] == true) {
                  continue;
                }
                mid1 =
                    (compInfoInRow[i].getComponents()[k][1] + compInfoInRow[i].getComponents()[k][0]) / 2;
                mid2 =
                    (compInfoInRow[j].getComponents()[l][1] + compInfoInRow[j].getComponents()[l][0]) / 2;
                propVal = -1;
                // Alignment is tested in order: left edges within 12 pixels gives 1, right edges
                // within 12 gives 2, midpoints within 25 gives 3. Lefts 100 and 110 give 1 even
                // when the midpoints also agree.
                if (Math.abs(compInfoInRow[i].getComponents()[k][0] - compInfoInRow[j].getComponents()[l][0]) <= 12) {
                  propVal = 1;
                }
                else if (Math.abs(compInfoInRow[i].getComponents()[k][1] - compInfoInRow[j].getComponents()[l][1]) <= 12) {
                  propVal = 2;
                }
                else if (Math.abs(mid1 - mid2) <= 25) {
                  propVal = 3;
                }

                // A pair is rejected when not aligned, when its kind is switched off and bit 8 of
                // the block property is clear, or when the gap from k's bottom to l's top is over
                // maxDistBtwnRowsOfABlock * yDpi, 42 pixels at 300 dpi.
                if (propVal < 1 || propVal > 3 || ((property[propVal - 1] == false)
                    && (compBlockSpec.getBlockProperty() & 8) != 8)
                    || Math.abs(compInfoInRow[i].getComponents()[k][3]
                        - compInfoInRow[j].getComponents()[l][2]) > (compBlockSpec
                            .getMaxDistBtwnRowsOfABlock() * yDpi)) {
                  continue;
                }
                else {
                  tempBlock[blockCount].setNoOfRows(2);
                }
                rowComp[0][0] = i;
                rowComp[0][1] = k;
                rowComp[0][2] = k;
                rowComp[1][0] = j;
                rowComp[1][1] = l;
                rowComp[1][2] = l;
                // A switched-off kind let through by bit 8 makes the block mixed, property 4.
                if (property[propVal - 1]) {
                  tempBlock[blockCount].setProperty(propVal);
                }
                else {
                  tempBlock[blockCount].setProperty(4);
                }
                tempBlock[blockCount].getBox()
                    .setLeft(Math.min(
                        compInfoInRow[i].getComponents()[k][0],
                        compInfoInRow[j].getComponents()[l][0]));
                tempBlock[blockCount].getBox()
                    .setRight(Math.max(
                        compInfoInRow[i].getComponents()[k][1],
                        compInfoInRow[j].getComponents()[l][1]));
                tempBlock[blockCount].getBox().setTop(compInfoInRow[i].getComponents()[k][2]);
                tempBlock[blockCount].getBox().setBottom(compInfoInRow[j].getComponents()[l][3]);
                isAligned = true;
                // Later rows are tried against the block's current box, and each row gives at most
                // its first aligned component. One of the same kind keeps the property while the
                // block is still aligned; otherwise bit 8 either makes it mixed or skips to the
                // next component.
                for (m = j + 1; m < (rowCount); m++) {
                  for (n = 0; n < compInfoInRow[m].getNoOfComponents(); n++) {
                    mid1 =
                        (tempBlock[blockCount].getBox().getRight() + tempBlock[blockCount].getBox()
                            .getLeft()) / 2;
                    mid2 = (compInfoInRow[m].getComponents()[n][1] + compInfoInRow[m].getComponents()[n][0]) / 2;
                    propVal = -1;
                    if (Math.abs(tempBlock[blockCount].getBox().getLeft() - compInfoInRow[m].getComponents()[n][0]) <= 12) {
                      propVal = 1;
                    }
                    else if (Math.abs(tempBlock[blockCount].getBox().getRight() - compInfoInRow[m].getComponents()[n][1]) <= 12) {
                      propVal = 2;
                    }
                    else if (Math.abs(mid1 - mid2) <= 25) {
                      propVal = 3;
                    }
                    if (propVal == -1) {
                      continue;
                    }
                    else {
                      if (propVal >= 1 && propVal <= 3 && property[propVal - 1] && isAligned && propVal == tempBlock[blockCount]
                          .getProperty()) {
                        tempBlock[blockCount].setProperty(propVal);
                      }
                      else if ((compBlockSpec.getBlockProperty() & 8) != 8) {
                        continue;
                      }
                      else {
                        tempBlock[blockCount].setProperty(4);
                        isAligned = false;
                      }
                    }
                    break;
                  }
                  // Rows without an aligned component are passed over; an aligned one too far
                  // below the block's bottom ends the chain.
                  if (n != compInfoInRow[m].getNoOfComponents()) {
                    if (Math.abs(tempBlock[blockCount].getBox().getBottom() - compInfoInRow[m].getComponents()[n][2]) > (compBlockSpec
                        .getMaxDistBtwnRowsOfABlock() * yDpi)) {
                      break;
                    }
                    rowComp[tempBlock[blockCount].getNoOfRows()][0] = m;
                    rowComp[tempBlock[blockCount].getNoOfRows()][1] = n;
                    rowComp[tempBlock[blockCount].getNoOfRows()][2] = n;
                    tempBlock[blockCount].getBox()
                        .setLeft(Math.min(
                            tempBlock[blockCount].getBox().getLeft(),
                            compInfoInRow[m].getComponents()[n][0]));
                    tempBlock[blockCount].getBox()
                        .setRight(Math.max(
                            tempBlock[blockCount].getBox().getRight(),
                            compInfoInRow[m].getComponents()[n][1]));
                    tempBlock[blockCount].getBox().setBottom(compInfoInRow[m].getComponents()[n][3]);
                    tempBlock[blockCount].incrementNoOfRows(1);
                  }
                }
                // Each block row then takes every component overlapping the box horizontally,
                // marks them used and records the first and last index. A component outside the
                // box after one inside ends that row's scan. The top comes from the first row, the
                // bottom from the last, and the left and right from the first and last taken
                // components.
                int newRowComp[][] = new int[tempBlock[blockCount].getNoOfRows()][3];
                tempBlock[blockCount].setRowComp(newRowComp);
                for (m = 0; m < (tempBlock[blockCount].getNoOfRows()); m++) {
                  rowIndex = rowComp[m][0];
                  tempBlock[blockCount].getRowComp()[m][1] = -1;
                  for (n = 0; n < (compInfoInRow[rowIndex].getNoOfComponents()); n++) {
                    if (compInfoInRow[rowIndex].getComponents()[n][0] <= tempBlock[blockCount].getBox()
                        .getRight()
                        && compInfoInRow[rowIndex].getComponents()[n][1] > tempBlock[blockCount]
                            .getBox()
                            .getLeft()) {
                      compStatus[rowIndex][n] = true;
                      tempBlock[blockCount].getRowComp()[m][0] = rowIndex;
                      if (tempBlock[blockCount].getRowComp()[m][1] == -1) {
                        tempBlock[blockCount].getRowComp()[m][1] = n;
                      }
                      tempBlock[blockCount].getRowComp()[m][2] = n;
                      if (m == 0) {
                        tempBlock[blockCount].getBox().setTop(Math.min(
                            tempBlock[blockCount].getBox().getTop(),
                            compInfoInRow[rowIndex].getComponents()[n][2]));
                      }
                      if (m == (tempBlock[blockCount].getNoOfRows() - 1)) {
                        tempBlock[blockCount].getBox().setBottom(Math.max(
                            tempBlock[blockCount].getBox().getBottom(),
                            compInfoInRow[rowIndex].getComponents()[n][3]));
                      }
                    }
                    else {
                      if (!(tempBlock[blockCount].getRowComp()[m][1] == -1)) {
                        if (!(tempBlock[blockCount].getRowComp()[m][2] == -1)) {
                          break;
                        }
                      }
                    }
                  }
                  if (!(tempBlock[blockCount].getRowComp()[m][1] == -1)) {
                    if (!(tempBlock[blockCount].getRowComp()[m][2] == -1)) {
                      startCompIndex = tempBlock[blockCount].getRowComp()[m][1];
                      endCompIndex = tempBlock[blockCount].getRowComp()[m][2];
                      tempBlock[blockCount].getBox()
                          .setLeft(Math.min(
                              tempBlock[blockCount].getBox().getLeft(),
                              compInfoInRow[rowIndex].getComponents()[startCompIndex][0]));
                      tempBlock[blockCount].getBox()
                          .setRight(Math
                              .max(
                                  tempBlock[blockCount].getBox().getRight(),
                                  compInfoInRow[rowIndex].getComponents()[endCompIndex][1]));
                    }
                  }
                }
                blockCount++;
                break;
              }
              if (l != compInfoInRow[j].getNoOfComponents()
                  && Math.abs(compInfoInRow[i].getComponents()[k][3]
                      - compInfoInRow[j].getComponents()[l][2]) > (compBlockSpec
                          .getMaxDistBtwnRowsOfABlock() * yDpi)) {
                break;
              }
            }
          }
        }
      }
      // block stays null when detection is off or no block was found.
      if (blockCount != 0) {
        block = new Block[blockCount];
        for (i = 0; i < blockCount; i++) {
          block[i] = tempBlock[i];
        }
      }
    }
    compInfo.setNoOfRows(rowCount);
    compInfo.setNoOfBlocks(blockCount);
    compInfo.setCompInfoInRow(compInfoInRow);
    compInfo.setBlock(block);
    return compInfo;
  }
}
