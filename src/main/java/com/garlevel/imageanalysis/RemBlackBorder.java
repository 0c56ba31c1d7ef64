/*
 * Clears dark border bands from the four edges of a 1-bit page image. For each side it builds
 * white and black run-length profiles with BoxRL.findBoxRL and reduces them with getOptimumMargin
 * to a margin estimate. It then crops a strip along that edge, either sized from the caller's inch
 * value or derived from the estimate. clearImage labels the strip's components and combines any
 * band-like ones back into the full image with SmallOperations.logicalOpWithRegion. Left, right,
 * top and bottom are processed in that order, and the top and bottom estimates decide how strict
 * the left and right component test is.
 */
package com.garlevel.imageanalysis;

import com.garlevel.exception.ErrorCodes;
import com.garlevel.exception.JILException;
import com.garlevel.niplj.generic.NG_BufferedImageOperations;

import java.util.Arrays;

public final class RemBlackBorder 
{

  /**
   * Side codes passed both to BoxRL.findBoxRL and to this class's own switches;
   * getProperMarginForBand treats every value other than LEFT as a scan from the right edge.
   */
  private static final int TOP    = 3;
  private static final int BOTTOM = 4;
  private static final int LEFT   = 1;
  private static final int RIGHT  = 2;
  
  private RemBlackBorder()
  {
    throw new AssertionError(
        "This is a utility class and not meant for instantiation...");
  }
  
  /**
   * The four distances are multiplied by the DPI below, so they act as inches, and zero for a side
   * means the strip size is derived from that side's margin estimate. Validation only rejects
   * negatives and values above the pixel width or height. The image must be 1-bit and not blank.
   */
  public static NG_BufferedImageOperations removeBlackBorder (
                                                   NG_BufferedImageOperations ngImgOperations,
                                                   double left, double top,
                                                   double right, double bottom)
  {

    int[] marginLeft        = null;
    int[] marginRight       = null;
    int[] marginTop         = null;
    int[] marginBottom      = null;
    int widthToBeCut        = 0;
    int heightToBeCut       = 0;
    int[] whiteRL           = null;
    int[] blackRL           = null;
    boolean flagLeftRight   = false;
    NG_BufferedImageOperations outImg = null;
    int width  = 0;
    int height = 0;

    if (ngImgOperations == null)
    {
      throw new JILException(
                      ErrorCodes.NGIM_ERR_NULL_IMAGE_REFERENCE);
    }

    if (left < 0 || left > ngImgOperations.m_ImageProperties.iWidth)
    {
      throw new JILException(
          ErrorCodes.NGIM_ERR_INVALID_PARAM2);
    }
    if (right < 0 || right > ngImgOperations.m_ImageProperties.iWidth)
    {
      throw new JILException(
          ErrorCodes.NGIM_ERR_INVALID_PARAM4);
    }
    if (top < 0 || top > ngImgOperations.m_ImageProperties.iHeight)
    {
      throw new JILException(
          ErrorCodes.NGIM_ERR_INVALID_PARAM3);
    }
    if (bottom < 0 || bottom > ngImgOperations.m_ImageProperties.iHeight)
    {
      throw new JILException(
          ErrorCodes.NGIM_ERR_INVALID_PARAM5);
    }

    if (ngImgOperations.BitsPerPixel != ImageConstants.BIT_DEPTH1)
    {
      throw new JILException(
          ErrorCodes.NGIM_ERR_IMAGEDEPTH_NOT_SUPPORTED);
    }

    if (PageProperties.isPageBlank(ngImgOperations, true))
    {
      throw new JILException(
                      ErrorCodes.NGIM_ERR_PAGE_BLANK);
    }

    width  = ngImgOperations.m_ImageProperties.iWidth;
    height = ngImgOperations.m_ImageProperties.iHeight;

    // Left and right pass height as the profile length and width as the span across it; top and
    // bottom swap the two.
    whiteRL    = BoxRL.findBoxRL(ngImgOperations, LEFT, true);
    blackRL    = BoxRL.findBoxRL(ngImgOperations, LEFT, false);
    marginLeft = getOptimumMargin(whiteRL, blackRL, height, width);

    whiteRL     = BoxRL.findBoxRL(ngImgOperations, RIGHT, true);
    blackRL     = BoxRL.findBoxRL(ngImgOperations, RIGHT, false);
    marginRight = getOptimumMargin(whiteRL, blackRL, height, width);

    whiteRL   = BoxRL.findBoxRL(ngImgOperations, TOP, true);
    blackRL   = BoxRL.findBoxRL(ngImgOperations, TOP, false);
    marginTop = getOptimumMargin(whiteRL, blackRL, width, height);

    whiteRL      = BoxRL.findBoxRL(ngImgOperations, BOTTOM, true);
    blackRL      = BoxRL.findBoxRL(ngImgOperations, BOTTOM, false);
    marginBottom = getOptimumMargin(whiteRL, blackRL, width, height);

    // Only top and bottom get this adjustment, which raises element 1 to at least element 0.
    if (marginTop[0] > marginTop[1])
      marginTop[1] = marginTop[0];

    if (marginBottom[0] > marginBottom[1])
      marginBottom[1] = marginBottom[0];

    // A top or bottom margin reaching half the page height makes clearImage accept left and right
    // components only a quarter of the strip height tall instead of half.
    if (marginTop[0] >=  (height >> 1))
      flagLeftRight = true;

    if (marginBottom[0] >= (height >> 1))
      flagLeftRight = true;

    // Worked example: left 0.5 at 300 dpi gives a 150-pixel strip.
    if (left != 0)
      widthToBeCut = (int)(ngImgOperations.m_ImageProperties.iXDpi * left);
    else
      widthToBeCut = marginLeft[0];

    // The margin handed to clearImage never exceeds the strip it describes.
    if (marginLeft[0] > widthToBeCut)
      marginLeft[0] = widthToBeCut;

    // A zero or oversized width falls back to the whole page width, which keeps the crop
    // coordinates valid.
    if (widthToBeCut > width || widthToBeCut <= 0)
      widthToBeCut = width;

    // Crop bounds are inclusive, hence the minus one on both ends.
    outImg = TransformOperations.cropImage(ngImgOperations, 0, 0, widthToBeCut - 1,
                                           height - 1);
    clearImage(outImg, ngImgOperations, LEFT, marginLeft[0],
               flagLeftRight);

    if (right != 0)
      widthToBeCut = (int)(ngImgOperations.m_ImageProperties.iXDpi * right);
    else
      widthToBeCut = marginRight[0];

    if (marginRight[0] > widthToBeCut)
      marginRight[0] = widthToBeCut;

    if (widthToBeCut > width || widthToBeCut <= 0)
      widthToBeCut = width;

    // The right strip ends at the last column; clearImage adds the width difference back to place
    // components in the full image.
    outImg = TransformOperations.cropImage(ngImgOperations, (width - widthToBeCut), 0,
                                           (width - 1), (height - 1));
    clearImage(outImg, ngImgOperations, RIGHT, marginRight[0],
               flagLeftRight);

    // Without a caller value the top strip extends half an inch past the estimate, e.g. 104 + 300
    // * 0.5 = 254 rows at 300 dpi.
    if (top != 0)
      heightToBeCut = (int)(ngImgOperations.m_ImageProperties.iYDpi * top);
    else
      heightToBeCut = (int)(marginTop[0] + ((ngImgOperations.m_ImageProperties.iYDpi * 0.5)));

    if (marginTop[0] > heightToBeCut)
      marginTop[0] = heightToBeCut;

    // Top and bottom are only clamped from above, with no fallback for a zero height as left and
    // right have.
    if (heightToBeCut > height)
      heightToBeCut = height;

    outImg = TransformOperations.cropImage(ngImgOperations, 0, 0, (width - 1), (heightToBeCut - 1));
    clearImage(outImg, ngImgOperations, TOP, marginTop[0],
               false);

    // Unlike the top strip, the default bottom strip is the estimate alone, with no half-inch
    // added.
    if (bottom != 0)
      heightToBeCut = (int)(ngImgOperations.m_ImageProperties.iYDpi * bottom);
    else
      heightToBeCut = marginBottom[0];

    if (marginBottom[0] > heightToBeCut)
      marginBottom[0] = heightToBeCut;

    if (heightToBeCut > height)
      heightToBeCut = height;

    outImg = TransformOperations.cropImage(ngImgOperations, 0, (height - heightToBeCut),
                                           (width - 1), (height - 1));
    clearImage(outImg, ngImgOperations, BOTTOM, marginBottom[0],
               false);

    // The input object itself is returned, not a copy.
    return ngImgOperations;
  }

  /**
   * Reads the first length entries of both profiles, where length1 is the span across them.
   * Element 1 of the result holds the largest sum below half the span, or a third of the span when
   * a nearly full, mostly black line is seen. Element 0 holds a histogram-based margin.
   */
  private static int[] getOptimumMargin (int[] whiteCount, int[] blackCount, int length,int length1)
  {

    int[] tempBuff = new int[length + 1];
    int[] pocket = new int[10];
    int tempCount = 0;
    int count = 0;
    int pocketSize = 0;
    int value = 0;
    int checkVal = 0;
    int maxFrequency = 0;
    int secPocketSize = 0;
    int checkSize = 0;
    int maxValue = 0;
    int[] margin = new int[2];

    if (whiteCount == null)
      throw new JILException(
                      ErrorCodes.NGIM_ERR_PARAM1_NULL);

    if (blackCount == null)
      throw new JILException(
                      ErrorCodes.NGIM_ERR_PARAM2_NULL);

    for (count = 0; count < length; count++)
    {
      tempBuff[count] = whiteCount[count] + blackCount[count];

      // Sums under half the span raise maxValue. A sum of at least the whole span with no more
      // than half of it white instead overwrites maxValue with a third of the span.
      if (tempBuff[count] < length1 >> 1)
      {
        if (maxValue < tempBuff[count])
        {
          maxValue = tempBuff[count];
        }
      }
      else if (whiteCount[count] < (length1 >> 1) + 1 && 
               tempBuff[count] >= length1)
      {
        maxValue = length1/3;
      }
    }

    margin[1] = maxValue;
    count = 0;
    // The span is rounded up to the next multiple of ten, always adding at least one, and split
    // into ten bins: 2550 and 2553 both give 256.
    pocketSize = (length1 + (10 - (length1 % 10))) / 10;

    // Sums of ten bin widths or more match no case and are not counted.
    for (; count < length; count++)
    {
      value = tempBuff[count];
      checkVal = value / pocketSize;

      switch (checkVal)
      {
        case 0:
          pocket[0]++;

          break;

        case 1:
          pocket[1]++;

          break;

        case 2:
          pocket[2]++;

          break;

        case 3:
          pocket[3]++;

          break;

        case 4:
          pocket[4]++;

          break;

        case 5:
          pocket[5]++;

          break;

        case 6:
          pocket[6]++;

          break;

        case 7:
          pocket[7]++;

          break;

        case 8:
          pocket[8]++;

          break;

        case 9:
          pocket[9]++;

          break;
      }
    }

    // Only the lower five bins are searched. A strict comparison keeps the earliest of tied bins,
    // and if all are empty bin 0 is chosen.
    for (count = 0; count < 5; count++)
    {
      if (pocket[count] > maxFrequency)
      {
        maxFrequency = pocket[count];
        tempCount    = count;
      }
    }

    // The second pass counts into a cleared pocket.
    Arrays.fill(pocket, 0);
    // The chosen bin is split again into ten sub-bins: 256 gives 26.
    secPocketSize = (pocketSize + (10 - (pocketSize % 10))) / 10;

    for (count = 0; count < length; count++)
    {
      value     = tempBuff[count];
      checkSize = tempCount * pocketSize;

      // The strict lower bound leaves out a sum exactly equal to the bin's start.
      if (value > checkSize && value < checkSize + pocketSize)
      {
        checkVal = (value - checkSize) / secPocketSize;

        switch (checkVal)
        {
          case 0:
            pocket[0]++;

            break;

          case 1:
            pocket[1]++;

            break;

          case 2:
            pocket[2]++;

            break;

          case 3:
            pocket[3]++;

            break;

          case 4:
            pocket[4]++;

            break;

          case 5:
            pocket[5]++;

            break;

          case 6:
            pocket[6]++;

            break;

          case 7:
            pocket[7]++;

            break;

          case 8:
            pocket[8]++;

            break;

          case 9:
            pocket[9]++;

            break;
        }
      }
    }

    maxFrequency = 0;
    tempCount    = 0;

    // Picks the last sub-bin whose count beats 75% of the running maximum; empty sub-bins never
    // qualify.
    for (count = 0; count < 10; count++)
    {
      if (pocket[count] > (int)((float)maxFrequency * 0.75))
      {
        if (maxFrequency < pocket[count])
          maxFrequency = pocket[count];

        tempCount = count;
      }
    }

    // The margin is the upper edge of the chosen sub-bin, e.g. bin 0, sub-bin 3 with width 26
    // gives 0 + 26 * 4 = 104.
    margin[0] = checkSize + (secPocketSize * (tempCount + 1));

    return margin;
  }

  /**
   * Returns how far into the image, measured from the given side, the first sufficiently wide run
   * of dark columns ends.
   */
  private static int getProperMarginForBand (NG_BufferedImageOperations ngImgOperations,
                                             int side)
  {

    int height             = 0;
    int width              = 0;
    int bytesPerRow        = 0;
    int[] blackCount       = null;
    int start              = 0;
    int finalMargin        = 0;
    int count              = 0;
    int i                  = 0;
    int row                = 0;
    int black              = 0;
    boolean flag           = false;
    long bandThickness     = 0;
    byte currentPtr        = 0;
    byte bitPos            = 0;
    byte byteVal           = 0;

    if (ngImgOperations == null)
    {
      throw new JILException(
                         ErrorCodes.NGIM_ERR_NULL_IMAGE_REFERENCE);
    }

    height  = ngImgOperations.m_ImageProperties.iHeight;
    width   = ngImgOperations.m_ImageProperties.iWidth;
    // Rows are padded to whole bytes, so a partial last byte adds one.
    bytesPerRow = width >> 3;
    // Band thickness is 0.075 inch, e.g. 22 pixels at 300 dpi.
    bandThickness = (long)
        ((ngImgOperations.m_ImageProperties.iXDpi * 0.075));

    if (width % 8 != 0)
    {
      bytesPerRow++;
    }

    currentPtr              = 0;
    byte[] databuffer       = (byte[])ngImgOperations.DataBuffer;
    // Seven spare entries hold the padding bits of the last byte; they also make index width
    // readable in the right-side scan.
    blackCount  = new int[width + 7];

    // Bits are read most significant first, so byte i bit count maps to column i*8+count, and a 0
    // bit is counted as black.
    for (i = 0; i < bytesPerRow; i++)
    {
      bitPos = (byte) 0x80;

      for (count = 0; count < 8; count++)
      {
        for (row = 0; row < height && bitPos != 0; row++)
        {
          byteVal = databuffer[currentPtr + (row*bytesPerRow + i)];

          if ((byteVal & bitPos) == 0x00)
          {
            black++;
          }
        }

        blackCount[(i << 3) + count] = black;
        black = 0;
        // Move the single-bit mask to the next column without sign extension
        bitPos = (byte) ((bitPos & 0xFF) >>> 1);
      }
    }
    
    // A column is dark when at least 80% of its pixels are black. A run ends at the first light
    // column, and it counts only if more than half the band thickness follows its first column. At
    // 300 dpi that means more than 11, so at least 13 columns.
    if ( side == LEFT)
    {
      for ( count = 0; count < width; count ++ )
      {
        if ( blackCount[count] < (int)( height * 0.8))
        {
          if ( flag == true )
          {
            if ( start > (bandThickness >> 1 ))
            {
              finalMargin = count;
              return finalMargin;
            }
          }
          flag = false;
          start = 0;
        }
        else
        {
          if ( flag == false )
          {
            flag  = true;
            start = 0;
          }
          else
          {
            start ++;
          }
        }
      }
    }
    else
    {
      // Other sides scan from index width down to 1, so column 0 is never examined, and the result
      // is measured from the right edge as width - count.
      for ( count = width; count > 0; count -- )
      {
        if ( blackCount[count] < (int)( height * 0.8))
        {
          if ( flag == true )
          {
            if ( start > (bandThickness >> 1 ))
            {
              finalMargin = width - count;
              break;
            }
          }
          flag = false;
          start = 0;
        }
        else
        {
          if ( flag == false )
          {
            flag  = true;
            start = 0;
          }
          else
          {
            start ++;
          }
        }
      }
    }

    // Zero when no qualifying run is followed by a light column.
    return finalMargin;
  }

  /**
   * Labels components in a cropped edge strip and combines band-like ones into originalImage at
   * their full-image position. The return value is the extent recorded for the last component
   * handled, or 0.
   */
  private static int clearImage(NG_BufferedImageOperations cutImage,
                                NG_BufferedImageOperations originalImage,
                                int side, int margin,
                                boolean flagLeftRight)
  {
    
    int finalMarg                             = 0;
    int finalMargin                           = 0;
    int modifiedMargin                        = 0;
    int align                                 = 0;
    int noOfLabels                            = 0;
    int labelId                               = 0;
    int[] ptrBandComp                         = null;
    int bandComp                              = 0;
    int heightCheck                           = 0;
    int heightThreshold                       = 0;
    int widthThreshold                        = 0;
    long bandThickness                        = 0;
    int left                                  = 0;
    int top                                   = 0;
    int labelWidth                            = 0;
    int labelHeight                           = 0;
    double pixelRatio                         = 0;
    double boundingArea                       = 0;
    double pixelArea                          = 0;
    NG_BufferedImageOperations blankImg       = null;
    NG_BufferedImageOperations imgCut         = null;
    LabelledComponents cutImgLc               = null;
    ComponentProperties[] cutImgCP            = null;

    if (cutImage == null)
    {
      throw new JILException(
          ErrorCodes.NGIM_ERR_NULL_IMAGE_REFERENCE);
    }

    cutImgLc    = ComponentDetection.getComponents(cutImage);

    if (flagLeftRight)
      heightCheck = cutImage.m_ImageProperties.iHeight >>2;
    else 
      heightCheck = cutImage.m_ImageProperties.iHeight >>1;

    // Band thickness is taken from the strip's horizontal DPI even for top and bottom strips.
    bandThickness  = (long)(cutImage.m_ImageProperties.iXDpi * 0.075);
    cutImgCP    = cutImgLc.getComponentArray();
    noOfLabels  = cutImgCP.length;
    ptrBandComp = new int [noOfLabels];

    // Label 0 is skipped; numbering starts at 1.
    for (labelId = 1; labelId < noOfLabels; labelId++)
    {
      labelWidth  = cutImgCP[labelId].getRight() - cutImgCP[labelId].getLeft();
      labelHeight = cutImgCP[labelId].getBottom() - cutImgCP[labelId].getTop();
      // Bounds are inclusive, so one is added to each difference.
      widthThreshold  = 1 + labelWidth;
      heightThreshold = 1 + labelHeight;

      switch (side)
      {
        case LEFT:
          left = cutImgCP[labelId].getLeft();
          top  = cutImgCP[labelId].getTop();
          break;

        // Right-strip components are shifted by the width difference, e.g. page 2550, strip 300,
        // component left 10 gives 2260.
        case RIGHT:
          left = originalImage.m_ImageProperties.iWidth -
                 cutImage.m_ImageProperties.iWidth + cutImgCP[labelId].getLeft();
          top = cutImgCP[labelId].getTop();
          break;

        case TOP:
          left = cutImgCP[labelId].getLeft();
          top  = cutImgCP[labelId].getTop();
          break;

        // Bottom-strip components are shifted down by the height difference in the same way.
        case BOTTOM:
          left = cutImgCP[labelId].getLeft();
          top  = originalImage.m_ImageProperties.iHeight -
                 cutImage.m_ImageProperties.iHeight + cutImgCP[labelId].getTop();
          break;

        default:
          throw new JILException(
              ErrorCodes.NGIM_ERR_INVALID_SIDE);
      }

      if (side == LEFT || side == RIGHT)
      {
        // Left and right components must be taller than heightCheck and wider than the band
        // thickness.
        if (heightThreshold > heightCheck && widthThreshold > bandThickness)
        {
          boundingArea    = widthThreshold * heightThreshold;
          pixelArea       = cutImgCP[labelId].getNumberOfPixels();
          pixelRatio      = pixelArea / boundingArea;
          blankImg        = ComponentDetection.labelToBWImage(cutImage,
                                                              cutImgLc,
                                                              labelId);
          // Under 75% fill the component is treated as a band joined to other content, so only the
          // band part found by getProperMarginForBand is used.
          if (pixelRatio < 0.75)
          {

            finalMargin     = getProperMarginForBand(blankImg, side);

            // Band parts thinner than the band thickness are left untouched.
            if ( finalMargin < bandThickness )
              continue;

            if ( side == LEFT )
            {
              // The left case crops the component image to its first finalMargin columns.
              if ( finalMargin > widthThreshold )
                finalMargin = widthThreshold;

              imgCut = TransformOperations.cropImage(blankImg, 0, 0,
                                                     finalMargin - 1,
                                                     heightThreshold - 1);
              finalMarg = finalMargin;
              SmallOperations.logicalOpWithRegion(originalImage, imgCut,
                                                  1, left, top);
            }
            else
            {
              // Uses modifiedMargin as it stands, which is 0 for the first right-side component
              // and the previous right-side value after that.
              align    = (left + widthThreshold - modifiedMargin) % 8;

              // Eight plus the alignment offset is added, capped at the component width.
              if (widthThreshold - (finalMargin + align + 8) < 0)
                modifiedMargin = widthThreshold;
              else
                modifiedMargin  = finalMargin + align + 8;

              if (modifiedMargin > widthThreshold)
                modifiedMargin = widthThreshold;

              imgCut = blankImg.Clone();
              imgCut.m_ImageProperties.iWidth  = modifiedMargin;
              imgCut.m_ImageProperties.iHeight = heightThreshold;
              imgCut.ImageDimension.height = heightThreshold;
              imgCut.ImageDimension.width = modifiedMargin;

              // A freshly allocated byte array, so all bits are 0, sized to whole bytes per row
              // times the component height.
              imgCut.DataBuffer = new byte[((modifiedMargin % 8 == 0) ?
                                            (modifiedMargin >> 3) :
                                            (modifiedMargin >> 3) + 1) * heightThreshold];

              finalMarg = modifiedMargin;
              // The region is placed so that it ends at the component's right edge.
              SmallOperations.logicalOpWithRegion(originalImage, imgCut,
                                                  1, left + widthThreshold -
                                                  modifiedMargin, top);
            }
          }
          else
          {
            // Components filled at least 75% are combined whole.
            SmallOperations.logicalOpWithRegion(originalImage, blankImg,
                                                1, left, top);
            finalMarg = widthThreshold;
          }

          // Indexes of handled components are recorded in order.
          ptrBandComp[bandComp] = labelId;
          bandComp++;
        }
      }
      else
      {
        // Top and bottom components must span over a third of the strip width, be taller than 10
        // pixels and be more than 75% filled.
        if (widthThreshold > (cutImage.m_ImageProperties.iWidth/3) &&
            heightThreshold > 10)
        {
          boundingArea    = widthThreshold * heightThreshold;
          pixelArea       = cutImgCP[labelId].getNumberOfPixels();
          pixelRatio      = pixelArea / boundingArea;

          if (pixelRatio > 0.75)
          {
            blankImg = ComponentDetection.labelToBWImage(cutImage, cutImgLc, labelId);
            SmallOperations.logicalOpWithRegion(originalImage, blankImg, 1, left, top);
            finalMarg = heightThreshold;
            ptrBandComp[bandComp] = labelId;
            bandComp++;
          }
        }
      }

    }

    return finalMarg;
  }
}
