/*
 * Estimates the orientation of a scanned page and returns it as a status (0, or -2 when no
 * decision is reached) and an angle of 0, 90, 180 or 270 degrees. autoDetectOrientation binarizes
 * the page, rejects blank pages, deskews it and rescales some resolutions, then segments it into
 * blocks and rows of components. Text blocks that are large enough vote portrait or landscape
 * through detectOrientation, which compares the spread of row and column histograms. Wide
 * components inside rows are then tallied for upright versus upside-down text. When the vote does
 * not favour portrait, the same steps run again on a copy rotated by -90 degrees, and the
 * direction code together with the signed tally picks the final angle.
 */
package com.garlevel.imageanalysis;

import com.garlevel.exception.ErrorCodes;
import com.garlevel.exception.JILException;
import com.garlevel.niplj.generic.NG_BufferedImageOperations;

public final class GetOrientation {
    /**
     * Throws even when reached through reflection, so the class is used only through its static
     * methods.
     */
    private GetOrientation() {
        throw new AssertionError("This is a utility class and not meant for instantiation...");
    }

    /**
     * Throws JILException for a null image or a blank page; otherwise returns a new two-element
     * array holding the status and the angle.
     */
    public static long[] autoDetectOrientation(NG_BufferedImageOperations ngImgOperations) {
        NG_BufferedImageOperations deSkewImg = null, bwImg = null, segmentImg = null, resizImg = null, rotatedImg = null;
        long noOfRows = 0, noOfBlocks = 0, counter0ADC = 0, counter180ADC = 0;
        long orientationData[] = new long[2];
        long xDpi = 0, yDpi = 0;
        long[] counter = null;
        int orientation = 0, portCount = 0, landScCount = 0, rowCount = 0, compHeight = 0, compWidth = 0, blockWidth = 0, blockHeight = 0, direction = 0, diffCount = 0;
        int noOfLabels = 0, i = 0, status = 0, angleOrient = 0, j = 0;
        CompBlockSpec compBlockSpec = new CompBlockSpec();
        double angleCounter90r = 0, angleCtPrev = 0;
        double density[] = null;
        float xFactor = 0, yFactor = 0;
        ClearedLinesData clLinesData = null;
        RowCompInfo rcInfo = null;
        LabelledComponents labelInfo = null, segImgLc = null;
        ComponentRow[] compInfo = null;
        Block[] block = null;
        LabelledComponents lcinfo = null;

        if (ngImgOperations == null) {
            throw new JILException(
                    ErrorCodes.NGIM_ERR_NULL_IMAGE_REFERENCE);
        }

        // One-bit images are cloned rather than converted, so the pipeline always works on its own
        // copy.
        if (ngImgOperations.BitsPerPixel == ImageConstants.BIT_DEPTH1) {
            bwImg = ngImgOperations.Clone();
        } else {
            bwImg = ColorDepthConvertor.convertAnyToBW(ngImgOperations);
        }

        // A blank page has no text to vote with, so it is rejected before any deskew or
        // segmentation work.
        if (PageProperties.isPageBlank(bwImg, true)) {
            throw new JILException(ErrorCodes.NGIM_ERR_PAGE_BLANK);
        }

        angleOrient = 0;
        status = 0;

        deSkewImg = Deskew.autoDeskew(bwImg);

        // Resolution is read after deskew because every size threshold below is a fraction or
        // multiple of these dpi values.
        yDpi = (long) deSkewImg.m_ImageProperties.iYDpi;
        xDpi = (long) deSkewImg.m_ImageProperties.iXDpi;

        // Rescale images whose resolution lies outside the working range
        if (xDpi > 99 && (xDpi < 199 || xDpi > 300)) {
            // Resolutions from 100 to 198 and above 300 are rescaled, and both factors come from
            // xDpi: 400 dpi gives 30000/400 = 75.0 and 150 dpi gives 20000/150 ≈ 133.3, while 200
            // to 300, and 99 or less, pass through unchanged.
            if (xDpi > 300) {
                xFactor = (float) (30000.0 / xDpi);
                yFactor = (float) (30000.0 / xDpi);
            } else {
                xFactor = (float) (20000.0 / xDpi);
                yFactor = (float) (20000.0 / xDpi);
            }

            resizImg = TransformOperations.resizeImage(deSkewImg, xFactor,
                    yFactor,
                    0);

            deSkewImg = resizImg;


            // Dpi is read again from the resized image so that the block and component thresholds
            // match its new scale.
            yDpi = (long) deSkewImg.m_ImageProperties.iYDpi;
            xDpi = (long) deSkewImg.m_ImageProperties.iXDpi;
        }

        // Segmentation parameters for the first pass; the rotated pass sets them again with
        // smaller smear values.
        compBlockSpec.sethSmearThresh(0.05);
        compBlockSpec.setIntersectionThresh(0.07);
        compBlockSpec.setMaxDistBtwnRowsOfABlock(0.28);
        compBlockSpec.setMaxHeightDiffOfComps(0.05);
        compBlockSpec.setMaxTextHeight(0.5);
        compBlockSpec.setMaxTopDiffOfComps(0.03);
        compBlockSpec.setvSmearThresh(0.023);
        compBlockSpec.setBlockProperty(31);
        compBlockSpec.setReserved(2);

        clLinesData = new ClearedLinesData();

        clLinesData.setNgImageOperations(deSkewImg);

        rcInfo = SmallOperations.getBlocksAndComponents(clLinesData,
                compBlockSpec);

        noOfBlocks = rcInfo.getNoOfBlocks();

        noOfRows = rcInfo.getNoOfRows();

        // Sets how many votes an early decision needs: fewer than 60 blocks gives 5 (59/10 = 5,
        // not above 5), and 60 or more gives 10 (60/10 = 6).
        diffCount = ((noOfBlocks / 10) > 5)? 10 : 5;  

        block = rcInfo.getBlock();

        compInfo = rcInfo.getCompInfoInRow();

        if (null != block) {
            // Each block large enough to hold text lines votes portrait (0) or landscape (90); a
            // -1 from detectOrientation counts for neither side.
            for (i = 0; i < noOfBlocks; i++) {
                blockWidth = (block[i].getBox().getRight()
                        - block[i].getBox().getLeft()) + 1;
                blockHeight = (block[i].getBox().getBottom()
                        - block[i].getBox().getTop()) + 1;

                // At 200 dpi a block qualifies when it is taller than 56 pixels and wider than 80
                // pixels.
                if (blockHeight > ((int) (0.28 * yDpi))
                        && blockWidth > ((int) (0.4 * xDpi))) {
                    segmentImg = TransformOperations.cropImage(deSkewImg,
                            block[i].getBox().getLeft(),
                            block[i].getBox().getTop(), block[i].getBox()
                            .getRight(), block[i].getBox()
                            .getBottom());

                    // Blocks with fewer than 10 labelled components are skipped, so sparse marks
                    // do not vote.
                    labelInfo = ComponentDetection.getComponents(segmentImg);
                    
                    noOfLabels = labelInfo.getComponentCount();
                  
                    if (noOfLabels >= 10) {
                        orientation = detectOrientation(segmentImg);

                        if (0 == orientation) {
                            portCount++;
                        }

                        if (90 == orientation) {
                            landScCount++;
                        }

                        // A block at least twice the dpi in both directions, e.g. 400 by 400
                        // pixels at 200 dpi, decides the vote alone: the counts are reset, the
                        // winner gets 2 and the scan stops.
                        if (blockWidth >= (xDpi << 1)
                                && blockHeight >= (yDpi << 1)
                                && orientation != (-1)) {
                            portCount = 0;
                            landScCount = 0;

                            if (orientation == 0) {
                                portCount = 2;
                            }

                            if (90 == orientation) {
                                landScCount = 2;
                            }
                            break;
                        } else if (Math.abs(portCount - landScCount) >= diffCount) {
                            if (portCount > landScCount) {
                                portCount = 2;
                                landScCount = 0;
                            }

                            if (portCount < landScCount) {
                                landScCount = 2;
                                portCount = 0;
                            }
                            break;
                        }
                    }
                }
            }
        }

        // Portrait won or tied, so direction starts at 1 and the row components of the unrotated
        // page are tallied for upright versus upside-down text.
        if (portCount >= landScCount) {
            direction = 1;

            if (null != compInfo) {
                for (rowCount = 0; rowCount < noOfRows; rowCount++) {
                    for (j = 0; j < compInfo[rowCount].getNoOfComponents();
                            j++) {
                        // Each component row stores the horizontal bounds in [0] and [1] and the
                        // vertical bounds in [2] and [3], as the width and height differences
                        // show.
                        compHeight = compInfo[rowCount].getComponents()[j][3] - compInfo[rowCount]
                                .getComponents()[j][2];
                        compWidth = compInfo[rowCount].getComponents()[j][1] - compInfo[rowCount]
                                .getComponents()[j][0];

                        // Only line-like components count. At 200 dpi the height must be 13 to 99
                        // pixels, the width over 100, and the width at least 2.5 times the height,
                        // so a height of 20 needs a width of 50.
                        if ((compHeight < (yDpi >> 1))
                                && (compHeight > ((int) (0.06 * yDpi)))
                                && (compWidth > (xDpi >> 1))
                                && compWidth >= (((compHeight * 5) >> 1))) {
                            density = SmallOperations.findDensityBlack(
                                    deSkewImg,
                                    compInfo[rowCount].getComponents()[j][0],
                                    compInfo[rowCount].getComponents()[j][1],
                                    compInfo[rowCount].getComponents()[j][2],
                                    compInfo[rowCount].getComponents()[j][3]);

                            // Components whose density[0] is 12 or less, or 45 or more, are
                            // skipped, so only values strictly between the two are kept.
                            if (!(density[0] <= 12)
                                    && !(density[0] >= 45)) {
                                segmentImg = TransformOperations.cropImage(
                                        deSkewImg,
                                        compInfo[rowCount]
                                        .getComponents()[j][0],
                                        compInfo[rowCount]
                                        .getComponents()[j][2],
                                        compInfo[rowCount]
                                        .getComponents()[j][1],
                                        compInfo[rowCount]
                                        .getComponents()[j][3]);

                                lcinfo = ComponentDetection.getComponents(segmentImg);
                                
                                noOfLabels = lcinfo.getComponentCount();
                               
                                // The crop must not break into too many pieces: a component 79
                                // pixels wide allows at most (79+1)>>3 = 10 labels, because the
                                // shift is applied before the comparison.
                                if (noOfLabels <= ((compInfo[rowCount].getComponents()[j][1] - compInfo[rowCount]
                                        .getComponents()[j][0]) + 1) >> 3) {

                                    // counter[0] and counter[1] score the 0-degree and 180-degree
                                    // readings, and their difference feeds the signed tally.
                                    counter = SmallOperations.ascDescAndAlignCalc(segmentImg);

                                    counter0ADC = counter[0];
                                    counter180ADC = counter[1];

                                    // The difference must be at least 2, and the sum must exceed
                                    // the aspect ratio divided by 8; a 100 by 20 component needs a
                                    // sum above 0.625.
                                    if ((((counter0ADC - counter180ADC) > 0) ? (counter0ADC - counter180ADC)
                                            : (counter180ADC - counter0ADC)) >= 2
                                            && (((double) compWidth / compHeight) / 8) < (counter0ADC + counter180ADC)) {
                                        angleCounter90r += (counter0ADC - counter180ADC);
                                    }
                                }
                            }
                        }
                    }

                    // Once the tally's magnitude passes 30, the remaining rows are not read.
                    if (Math.abs((long) angleCounter90r) > 30) {
                        break;
                    }
                }
            }
        }

        // The first-pass tally is kept so it can be restored if the rotated pass reaches no
        // decision.
        angleCtPrev = angleCounter90r;

        // Repeat the analysis on the image rotated by 90 degrees
        if (landScCount >= portCount || ((landScCount == 0) && (portCount == 0) && (0 == angleCounter90r))) {
            // Reached when landscape wins or ties: direction becomes 2 after a landscape win (it
            // was 0) or 3 after a tie (it was 1).
            direction += 2;

            // The deskewed page is turned by -90 degrees, so the same block and component tests
            // can run on it.
            rotatedImg = Rotator.rotateImage(deSkewImg, -90.0);

            // hSmearThresh drops from 0.05 to 0.02 and vSmearThresh from 0.023 to 0; the other
            // settings match the first pass.
            compBlockSpec.sethSmearThresh(0.02);
            compBlockSpec.setIntersectionThresh(0.07);
            compBlockSpec.setMaxDistBtwnRowsOfABlock(0.28);
            compBlockSpec.setMaxHeightDiffOfComps(0.05);
            compBlockSpec.setMaxTextHeight(0.5);
            compBlockSpec.setMaxTopDiffOfComps(0.03);
            compBlockSpec.setvSmearThresh(0.00);
            compBlockSpec.setBlockProperty(31);
            compBlockSpec.setReserved(2);

            // The counts are cleared so the rotated pass votes from scratch.
            portCount = 0;
            landScCount = 0;

            clLinesData = new ClearedLinesData();

            clLinesData.setNgImageOperations(rotatedImg);

            rcInfo = SmallOperations.getBlocksAndComponents(clLinesData, compBlockSpec);

            block = rcInfo.getBlock();
            compInfo = rcInfo.getCompInfoInRow();
            noOfBlocks = rcInfo.getNoOfBlocks();
            noOfRows = rcInfo.getNoOfRows();
            diffCount = ((noOfBlocks / 10) > 5)? 10 : 5; 

            if (block != null) {
                for (i = 0; i < noOfBlocks; i++) {
                    blockWidth = (block[i].getBox().getRight()
                            - block[i].getBox().getLeft()) + 1;
                    blockHeight = (block[i].getBox().getBottom()
                            - block[i].getBox().getTop()) + 1;

                    // Height is compared with xDpi and width with yDpi, because the rotation swaps
                    // the axes.
                    if ((blockHeight > ((int) (0.28 * xDpi)))
                            && blockWidth > ((int) (0.4 * yDpi))) {
                        segmentImg = TransformOperations.cropImage(rotatedImg,
                                block[i].getBox().getLeft(), block[i]
                                .getBox().getTop(), block[i].getBox()
                                .getRight(), block[i].getBox()
                                .getBottom());

                        segImgLc = ComponentDetection.getComponents(segmentImg);
                        
                        noOfLabels = segImgLc.getComponentCount();
                       
                        if (noOfLabels >= 10) {
                            orientation = detectOrientation(segmentImg);

                            if (0 == orientation) {
                                portCount++;
                            }

                            if (90 == orientation) {
                                landScCount++;
                            }

                            // A single large block decides the vote when it is at least twice yDpi
                            // wide and three quarters of xDpi tall, e.g. 400 by 150 pixels at 200
                            // dpi.
                            if (blockWidth >= (yDpi << 1)
                                    && blockHeight >= ((3 * xDpi) >> 2)
                                    && orientation != (-1)) {
                                portCount = 0;
                                landScCount = 0;

                                if (orientation == 0) {
                                    portCount = 2;
                                    break;
                                }
                                if (90 == orientation) {
                                    landScCount = 2;
                                }
                                break;
                            } else if ((((portCount - landScCount) > 0) ? (portCount - landScCount) : (landScCount - portCount)) >= diffCount) {
                                if (portCount > landScCount) {
                                    portCount = 2;
                                    landScCount = 0;
                                }

                                if (portCount < landScCount) {
                                    landScCount = 2;
                                    portCount = 0;
                                }
                                break;
                            }
                        }
                    }
                }
            }

            // Portrait wins in the rotated frame, so the tally restarts at 0 and is rebuilt from
            // the rotated components; here the difference must exceed 2 rather than reach it.
            if (portCount >= landScCount) {
                angleCounter90r = 0;

                if (compInfo != null) {
                    for (rowCount = 0; rowCount < noOfRows; rowCount++) {
                        for (j = 0; j < compInfo[rowCount]
                                .getNoOfComponents(); j++) {
                            compHeight = compInfo[rowCount].getComponents()[j][3]
                                    - compInfo[rowCount].getComponents()[j][2];
                            compWidth = compInfo[rowCount].getComponents()[j][1]
                                    - compInfo[rowCount].getComponents()[j][0];

                            if ((compHeight < (yDpi >> 1))
                                    && (compHeight > ((int) (0.06 * yDpi)))
                                    && (compWidth > (xDpi >> 1))
                                    && compWidth >= (((compHeight * 5) >> 1))) {
                                density = SmallOperations.findDensityBlack(
                                        rotatedImg,
                                        compInfo[rowCount].getComponents()[j][0],
                                        compInfo[rowCount].getComponents()[j][1],
                                        compInfo[rowCount].getComponents()[j][2],
                                        compInfo[rowCount].getComponents()[j][3]);

                                if (!(density[0] <= 12) && !(density[0] >= 45)) {

                                    segmentImg = TransformOperations.cropImage(
                                            rotatedImg,
                                            compInfo[rowCount]
                                            .getComponents()[j][0],
                                            compInfo[rowCount]
                                            .getComponents()[j][2],
                                            compInfo[rowCount]
                                            .getComponents()[j][1],
                                            compInfo[rowCount]
                                            .getComponents()[j][3]);

                                    LabelledComponents lcp = ComponentDetection.getComponents(segmentImg);
                                    
                                    noOfLabels = lcp.getComponentCount();
                                    
                                    if (noOfLabels <= ((compInfo[rowCount].getComponents()[j][1] - compInfo[rowCount]
                                            .getComponents()[j][0]) + 1) >> 3) {

                                        counter = SmallOperations.ascDescAndAlignCalc(segmentImg);

                                        counter0ADC = counter[0];
                                        counter180ADC = counter[1];

                                        if ((((counter0ADC - counter180ADC) > 0) ? (counter0ADC - counter180ADC)
                                                : (counter180ADC - counter0ADC)) > 2
                                                && ((float) compWidth / compHeight) / 8 < (float) (counter0ADC + counter180ADC)) {
                                            angleCounter90r += (counter0ADC - counter180ADC);
                                        }

                                        if (Math.abs((long) angleCounter90r) > 30) {
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            } else {
                // Landscape still wins after rotation: a tie direction of 3 falls back to 1, while
                // a direction of 2 is kept.
                if (direction == 3) {
                    direction -= 2;
                }
            }

            // A tie with no tally in the rotated frame falls back to direction 1 and restores the
            // first-pass tally.
            if (portCount == landScCount && angleCounter90r == 0 && direction == 3) {
                direction -= 2;
                angleCounter90r = angleCtPrev;
            }
        }

        // A tally below 10 in magnitude counts as undecided: 9 or -9 becomes 0 and leads to status
        // -2.
        if (Math.abs((long) angleCounter90r) < 10) {
            angleCounter90r = 0;
        }

        // Direction 1 turns the tally's sign into 0 or 180, and directions 2 and 3 turn it into 90
        // or 270; a positive tally picks the smaller angle, so -15 under direction 2 gives 270.
        switch (direction) {
            case 1:
                if (0 == angleCounter90r) {
                    status = (-2);
                    angleOrient = 0;
                } else {
                    angleOrient = (angleCounter90r > 0 ? 0 : 180);
                }
                break;

            case 2:
                if (0 == angleCounter90r) {
                    status = -2;
                    angleOrient = 0;
                } else {
                    angleOrient = 90 + (angleCounter90r > 0 ? 0 : 180);
                }
                break;

            case 3:
                // With a zero tally the angle is 90 when portrait won the rotated pass and 0
                // otherwise, both with status -2.
                if (portCount > landScCount && 0 == angleCounter90r) {
                    status = -2;
                    angleOrient = 90;
                } else if (portCount <= landScCount && 0 == angleCounter90r) {
                    status = -2;
                    angleOrient = 0;
                } else if (portCount >= landScCount && 0 != angleCounter90r) {
                    angleOrient = 90 + (angleCounter90r > 0 ? 0 : 180);
                } else {
                    status = (-2);
                    angleOrient = 0;
                }
                break;
        }

        // Element 0 holds the status and element 1 holds the angle in degrees.
        orientationData[0] = status;
        orientationData[1] = angleOrient;

        return orientationData;
    }

    /**
     * Returns 0 when the row spread dominates, 90 when the column spread dominates, and -1 when
     * neither leads by 8.
     */
    private static int detectOrientation(NG_BufferedImageOperations ngImgOperations) {
        int newWidth = 0, newHeight = 0, count = 0;
        long vrtHist[] = null, hrzHist[] = null;
        long vrtMean = 0, hrzMean = 0;
        double vrtSd = 0, hrzSd = 0;
        NG_BufferedImageOperations grayImage = null, imgCut = null;

        if (ngImgOperations == null) {
            throw new JILException(
                    ErrorCodes.NGIM_ERR_NULL_IMAGE_REFERENCE);
        }

        // Only the top-left square whose side is the shorter dimension is measured, so both
        // histograms have the same length; a 300 by 120 image gives a 120 by 120 crop.
        if (ngImgOperations.m_ImageProperties.iWidth > ngImgOperations.m_ImageProperties.iHeight) {
            newWidth = ngImgOperations.m_ImageProperties.iHeight;
            newHeight = ngImgOperations.m_ImageProperties.iHeight;
        } else {
            newWidth = ngImgOperations.m_ImageProperties.iWidth;
            newHeight = ngImgOperations.m_ImageProperties.iWidth;
        }

        imgCut = TransformOperations.cropImage(ngImgOperations, 0, 0,
                newWidth - 1, newHeight - 1);

        // The histograms come from an 8-bit gray copy; the loops below index them up to newHeight
        // and newWidth.
        grayImage = ColorDepthConvertor.convertTo8bitGray(imgCut);

        hrzHist = new long[grayImage.m_ImageProperties.iHeight];
        vrtHist = new long[grayImage.m_ImageProperties.iWidth];

        SmallOperations.hrzAndVrtHistogram(grayImage, hrzHist, vrtHist);

        // Adding only non-zero bins gives the same sum; the mean still divides by every row and is
        // truncated as a long, so a sum of 1000 over 120 rows gives 8.
        for (count = 0; count < newHeight; count++) {
            if (0 != hrzHist[count]) {
                hrzMean += hrzHist[count];
            }
        }

        if (0 != newHeight) {
            hrzMean = hrzMean / newHeight;
        }

        for (count = 0; count < newWidth; count++) {
            if (0 != vrtHist[count]) {
                vrtMean += vrtHist[count];
            }
        }

        if (0 != newWidth) {
            vrtMean = vrtMean / newWidth;
        }

        // Population standard deviation: squared deviations from the truncated mean are averaged
        // over all bins, and the square root is taken.
        for (count = 0; count < newHeight; count++) {
            hrzSd += ((hrzMean - hrzHist[count]) * (hrzMean - hrzHist[count]));
        }

        if (0 != newHeight) {
            hrzSd = hrzSd / newHeight;
        }

        hrzSd = Math.sqrt(hrzSd);

        for (count = 0; count < newWidth; count++) {
            vrtSd += ((vrtMean - vrtHist[count]) * (vrtMean - vrtHist[count]));
        }

        if (0 != newWidth) {
            vrtSd = vrtSd / newWidth;
        }

        vrtSd = Math.sqrt(vrtSd);

        // The margin is asymmetric: a row lead of exactly 8 returns 0, but a column lead must
        // exceed 8, so 20 versus 12 gives 0 while 12 versus 20 gives -1.
        if (hrzSd > vrtSd && hrzSd - vrtSd >= 8) {
            return 0;
        } else if (vrtSd > hrzSd && vrtSd - hrzSd > 8) {
            return 90;
        } else {
            return -1;
        }
    }

}
