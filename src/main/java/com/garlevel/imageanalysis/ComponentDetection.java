/*
 * Labels connected groups of black (zero-bit) pixels in a 1-bit image and copies one group out on
 * request. getComponents walks rows top to bottom, gives each horizontal run a provisional label,
 * and records a (label above, label here) pair where a run touches a labelled pixel in the row
 * above, handling whole bytes at once when the row above allows. It then joins paired labels
 * toward the smaller one, renumbers the groups from 1, and tallies each group's pixel count and
 * bounding box. labelToBWImage takes that result with the same source image and writes one label
 * into a new cropped bitmap.
 */
package com.garlevel.imageanalysis;

import com.garlevel.exception.ErrorCodes;
import com.garlevel.exception.JILException;
import com.garlevel.niplj.generic.ImageProperties;
import com.garlevel.niplj.generic.NG_BufferedImageOperations;

/**
 * Holds only static helpers; the private constructor throws AssertionError, so any instantiation,
 * including by reflection, fails.
 */
final class ComponentDetection {

    private ComponentDetection() {
        throw new AssertionError("This is a utility class and not meant for instantiation...");
    }

    /**
     * Returns the component count, a width*height label buffer in row-major order where 0 is
     * background, and a properties array indexed by label whose slot 0 is not a component. Throws
     * for a null image or for any depth other than the 1-bit constant. A pixel counts as
     * foreground when its bit is 0.
     */
    static LabelledComponents getComponents(
            NG_BufferedImageOperations imageBuffer) {

        int bytesPerRow,
                width,
                height,
                bitDepth,
                index,
                left,
                right,
                top,
                bottom,
                countNoOfPairs,
                pixelsInRowExludingPaddingByte;

        bytesPerRow = width = height = bitDepth = countNoOfPairs = pixelsInRowExludingPaddingByte = 0;
        byte inputImageArray[] = null;
        int connectedPairTable[][] = null;
        int firstDataPixelLocInRow[] = null;
        int labelledBuffer[] = null, finalLabelledbuffer[] = null;
        ComponentProperties labelInfo[] = null;

        if (imageBuffer == null) {
            throw new JILException(ErrorCodes.NGIM_ERR_NULL_IMAGE_REFERENCE);
        }

        // Only the 1-bit depth constant is accepted; any other depth throws before any buffer is
        // allocated.
        bitDepth = imageBuffer.BitsPerPixel;

        if (bitDepth != ImageConstants.BIT_DEPTH1) {
            throw new JILException(ErrorCodes.NGIM_ERR_IMAGEDEPTH_NOT_SUPPORTED);
        }

        width = imageBuffer.m_ImageProperties.iWidth;
        height = imageBuffer.m_ImageProperties.iHeight;

        // Java zero-fills this buffer, and the passes below rely on that: pixels they skip in
        // all-white bytes keep label 0 and read as background from the row beneath.
        labelledBuffer = new int[width * height];
        firstDataPixelLocInRow = new int[height];
        // A row below the first records at most as many pairs as it has pixels, so the table
        // holds width * (height - 1) pairs. Index 0 is never used because the pair counter is
        // incremented before each write. For example, 48x10 gives 48*9+1 = 433 columns.
        connectedPairTable = new int[2][width * (height - 1) + 1];
        // Rows are packed bytesPerRow bytes each, with the leftmost pixel in the high bit, as the
        // 0x80 >> offset masks show; a byte of -1 is eight white pixels and a byte of 0 is eight
        // black ones.
        inputImageArray = GenericOperations.getByteArrayFromImage(imageBuffer);

        // Columns covered by whole bytes; the remaining width % 8 pixels sit in a trailing byte
        // whose padding bits must not be read. For width 20 this is 16, and bytesPerRow below is
        // 3.
        pixelsInRowExludingPaddingByte = (width / 8) * 8;
        bytesPerRow = 0;
        bytesPerRow = (width + 7) / 8; //the no of bytes in a row

        // For each row, find the column of the first whole byte that is not all white, so the
        // labelling and tallying loops can start there. A row whose whole bytes are all white
        // starts at the trailing partial byte, or at width when width is a multiple of 8, so those
        // loops do nothing for it.
        for (int r = 0; r < height; r++) {
            firstDataPixelLocInRow[r] = pixelsInRowExludingPaddingByte;//if no datapixels found the datapixels will be the bytes that are divisible by eight.
            for (int c = 0, i = r * bytesPerRow; c < pixelsInRowExludingPaddingByte; c += 8, i++) {
                if (inputImageArray[i] != (byte) -1) {
                    firstDataPixelLocInRow[r] = c;
                    break;
                }
            }
        }

        int pixelIndexInByte = 0;
        // True while the previous pixel of this row was black, so the next black pixel extends
        // that run's label instead of taking a new one.
        boolean isBlackSegment = false;
        int tempLabelCount = 0;// This is the the label counter.It the value of label counter is nn then nn+1 will be given to the next segment created this makes sure that all labes are unique
        int bitIndex = 0;
        // Rows are labelled top to bottom because every neighbour check reads labelledBuffer at
        // labelIndex - width, the row above, which must already hold its provisional labels. Each
        // pair written to connectedPairTable is (label above, label here).
        for (int r = 0; r < height; r++) {

            // Cleared per row so a run ending at the right edge is not continued at the left edge
            // of the next row.
            isBlackSegment = false;
            //search the row and give labels to all segments on this row
            for (int c = firstDataPixelLocInRow[r], labelIndex = (r * width) + firstDataPixelLocInRow[r], i = (r * bytesPerRow) + (firstDataPixelLocInRow[r] / 8); c < pixelsInRowExludingPaddingByte; ) {
                pixelIndexInByte = c & 7;

                //for faster execution we have byte based checking for byte aligned pixels ie when pixelIndexInByte=0 
                if ((pixelIndexInByte == 0)) {

                    // An all-white byte is skipped whole, leaving its eight labels at 0 and
                    // closing any open run.
                    if (inputImageArray[i] == (byte) -1) { //if all bit of the byte are white
                        isBlackSegment = false;
                        i++;
                        c += 8;
                        labelIndex += 8;
                        continue;
                    }
                    // Row 0 has no row above, so its bytes are labelled without recording any
                    // pairs.
                    if (r == 0) { //if row is 0

                        if (inputImageArray[i] != (byte) 0) { //if not all black bits

                            for (bitIndex = 0; bitIndex < 8; bitIndex++) {

                                //no need to check for x<width here because the bytes checked here are those which are divisible by eight
                                if ((inputImageArray[i] & (0x80 >> bitIndex)) == 0) {

                                    if (!isBlackSegment) {
                                        labelledBuffer[labelIndex + bitIndex] = ++tempLabelCount;
                                        isBlackSegment = true;
                                    } else if (isBlackSegment) {
                                        labelledBuffer[labelIndex + bitIndex] = tempLabelCount;
                                    }
                                } else {
                                    isBlackSegment = false;
                                }
                            }
                        } else //if all bits of the byte are black
                        {
                            // An all-black byte continues an open run from the previous byte, or
                            // else starts one label covering all eight pixels; the run stays open
                            // into the next byte.
                            if (!isBlackSegment) {
                                tempLabelCount++;
                            }
                            labelledBuffer[labelIndex + 7] = tempLabelCount;
                            labelledBuffer[labelIndex + 6] = tempLabelCount;
                            labelledBuffer[labelIndex + 5] = tempLabelCount;
                            labelledBuffer[labelIndex + 4] = tempLabelCount;
                            labelledBuffer[labelIndex + 3] = tempLabelCount;
                            labelledBuffer[labelIndex + 2] = tempLabelCount;
                            labelledBuffer[labelIndex + 1] = tempLabelCount;
                            labelledBuffer[labelIndex] = tempLabelCount;
                            isBlackSegment = true;
                        }

                        i++;
                        c += 8;
                        labelIndex += 8;
                        continue;
                    } else {
                        // When the byte above is all white, these eight pixels can touch the row
                        // above only diagonally, through the pixel before this byte or the one
                        // after it, so only those two corners are checked.
                        if (inputImageArray[i - bytesPerRow] == (byte) -1) {//if associated byte of previous line is white

                            if ((inputImageArray[i] & 0x80) == 0) {
                                if (!isBlackSegment) {
                                    tempLabelCount++;
                                    labelledBuffer[labelIndex] = tempLabelCount;
                                    isBlackSegment = true;
                                } else if (isBlackSegment) {
                                    labelledBuffer[labelIndex] = tempLabelCount;
                                }
                            } else {
                                isBlackSegment = false;
                            }

                            // The first pixel's upper-left neighbour is the last pixel of the
                            // previous byte in the row above. It is paired only when the left
                            // pixel is empty, meaning this pixel starts a new run; c > 0 stops the
                            // last pixel of the previous row being read as a left neighbour.
                            if ((c > 0)) {
                                if ((labelledBuffer[labelIndex] > 0 && labelledBuffer[labelIndex - 1] == 0 && labelledBuffer[labelIndex - 1 - width] > 0)) {
                                    countNoOfPairs = countNoOfPairs + 1;
                                    connectedPairTable[0][countNoOfPairs] = labelledBuffer[labelIndex - 1 - width];
                                    connectedPairTable[1][countNoOfPairs] = (labelledBuffer[labelIndex]);
                                }
                            }

                            // Bits 1 to 7 need no vertical checks because the byte above them is
                            // all white.
                            for (bitIndex = 1; bitIndex < 8; bitIndex++) {
                                if ((inputImageArray[i] & (0x80 >> bitIndex)) == 0) {
                                    if (!isBlackSegment) {
                                        tempLabelCount++;
                                        // no need to check for x<width here                                     
                                        labelledBuffer[labelIndex + bitIndex] = tempLabelCount;
                                        isBlackSegment = true;
                                    } else if (isBlackSegment) {
                                        labelledBuffer[labelIndex + bitIndex] = tempLabelCount;
                                    }
                                } else {
                                    isBlackSegment = false;
                                }
                            }

                            // The last pixel's upper-right neighbour is the first pixel of the
                            // next byte in the row above; the bound keeps that column below width.
                            if ((c < (width - 8))) {
                                if ((labelledBuffer[labelIndex + 7] > 0 && labelledBuffer[labelIndex + 8 - width] > 0)) {
                                    countNoOfPairs = countNoOfPairs + 1;
                                    connectedPairTable[0][countNoOfPairs] = labelledBuffer[labelIndex + 8 - width];
                                    connectedPairTable[1][countNoOfPairs] = labelledBuffer[labelIndex + 7];
                                }
                            }

                            i++;
                            c += 8;
                            labelIndex += 8;
                            continue;
                        } else if ((inputImageArray[i - bytesPerRow] == inputImageArray[i]) || (inputImageArray[i - bytesPerRow] == (byte) 0)) {

                            // Here the byte above equals this byte or is all black, so the pixel
                            // directly above each black pixel is black too. Each run start is
                            // paired with the label directly above it, and the rest of the run
                            // shares that connection, so no other neighbours are checked.
                            for (bitIndex = 0; bitIndex < 8; bitIndex++) {
                                if ((inputImageArray[i] & (0x80 >> bitIndex)) == 0) {
                                    if (!isBlackSegment) {
                                        tempLabelCount++;
                                        countNoOfPairs = countNoOfPairs + 1;
                                        connectedPairTable[0][countNoOfPairs] = (labelledBuffer[labelIndex + bitIndex - width]);
                                        labelledBuffer[labelIndex + bitIndex] = connectedPairTable[1][countNoOfPairs] = tempLabelCount;
                                        isBlackSegment = true;
                                    } else if (isBlackSegment) {
                                        labelledBuffer[labelIndex + bitIndex] = tempLabelCount;
                                    }
                                } else {
                                    isBlackSegment = false;
                                }
                            }
                            i++;
                            c += 8;
                            labelIndex += 8;
                            continue;
                        }
                    }
                }

                // Per-pixel path: reached for a row below the first whose byte matched none of the
                // cases above, and then for that byte's other seven bits. A black pixel is first
                // marked 1 so the tests below can tell it from white before its real label is
                // written.
                labelledBuffer[labelIndex] = ((inputImageArray[i] & (0x80 >> pixelIndexInByte)) > 0) ? 0 : 1;

                // Inside a run, an upper run that begins at column c + 1 is caught here, one
                // column early, when that pixel is labelled and the pixel directly above c is
                // white; upper runs already over the run's start were paired when the run began.
                if (labelledBuffer[labelIndex] > 0 && isBlackSegment) {
                    //this is continuation of the same component
                    labelledBuffer[labelIndex] = tempLabelCount;
                    //consider adjacent pixels in previous line
                    if ((r > 0 && c < (width - 1))) {
                        if (labelledBuffer[labelIndex + 1 - width] > 0 && labelledBuffer[labelIndex - width] == 0) {
                            countNoOfPairs = countNoOfPairs + 1;
                            connectedPairTable[0][countNoOfPairs] = (labelledBuffer[labelIndex + 1 - width]);
                            connectedPairTable[1][countNoOfPairs] = (labelledBuffer[labelIndex]);
                        }
                    }
                } else if (labelledBuffer[labelIndex] > 0 && !isBlackSegment) {
                    // this is beginning of a new component
                    tempLabelCount++;
                    labelledBuffer[labelIndex] = tempLabelCount;
                    isBlackSegment = true;
                    // A new run joins the label directly above if there is one, because both
                    // diagonals, if black, then lie in that same upper run. Otherwise it checks
                    // the two diagonals separately, since they may belong to two different upper
                    // runs.
                    if (r > 0) {
                        //consider adjacent pixel in previous line
                        if (labelledBuffer[labelIndex - width] > 0) {
                            countNoOfPairs = countNoOfPairs + 1;
                            connectedPairTable[0][countNoOfPairs] = (labelledBuffer[labelIndex - width]);
                            connectedPairTable[1][countNoOfPairs] = (labelledBuffer[labelIndex]);
                        } else {
                            if (c > 0 && labelledBuffer[labelIndex - width - 1] > 0) {
                                countNoOfPairs = countNoOfPairs + 1;
                                connectedPairTable[0][countNoOfPairs] = (labelledBuffer[labelIndex - width - 1]);
                                connectedPairTable[1][countNoOfPairs] = (labelledBuffer[labelIndex]);
                            }
                            if (c < width - 1 && (labelledBuffer[labelIndex - width + 1] > 0)) {
                                countNoOfPairs = countNoOfPairs + 1;
                                connectedPairTable[0][countNoOfPairs] = (labelledBuffer[labelIndex - width + 1]);
                                connectedPairTable[1][countNoOfPairs] = (labelledBuffer[labelIndex]);
                            }
                        }
                    }
                } else {
                    isBlackSegment = false;
                }

                // Step one pixel; i moves to the next byte only when c reaches a multiple of 8,
                // e.g. when c goes from 7 to 8.
                c++;
                labelIndex++;
                i += (c % 8 == 0) ? 1 : 0;

            }

            // Trailing partial byte: columns from the last multiple of 8 up to width - 1, e.g.
            // columns 16 to 19 for width 20, read from byte r * bytesPerRow + 2; padding bits
            // after width - 1 are never read. isBlackSegment is not reset, so a run crossing into
            // this byte keeps its label.
            for (int c = pixelsInRowExludingPaddingByte, labelIndex = (r * width) + pixelsInRowExludingPaddingByte, i = (r * bytesPerRow) + (pixelsInRowExludingPaddingByte / 8); c < width; c++, labelIndex++, i += (c % 8 == 0) ? 1 : 0) {
                pixelIndexInByte = c % 8;

                labelledBuffer[labelIndex] = ((inputImageArray[i] & (0x80 >> pixelIndexInByte)) > 0) ? 0 : 1;

                if (labelledBuffer[labelIndex] > 0 && isBlackSegment) {
                    labelledBuffer[labelIndex] = tempLabelCount;

                    if (r > 0 && c < width - 1) {
                        if (labelledBuffer[labelIndex + 1 - width] > 0 && labelledBuffer[labelIndex - width] == 0) {
                            countNoOfPairs = countNoOfPairs + 1;
                            connectedPairTable[0][countNoOfPairs] = (labelledBuffer[labelIndex + 1 - width]);
                            connectedPairTable[1][countNoOfPairs] = (labelledBuffer[labelIndex]);
                        }
                    }
                } else if (labelledBuffer[labelIndex] > 0 && !isBlackSegment) {
                    // this is beginning of a new component
                    tempLabelCount++;
                    isBlackSegment = true;
                    labelledBuffer[labelIndex] = tempLabelCount;
                    if (r > 0) {
                        if (labelledBuffer[labelIndex - width] > 0) {
                            countNoOfPairs = countNoOfPairs + 1;
                            connectedPairTable[0][countNoOfPairs] = (labelledBuffer[labelIndex - width]);
                            connectedPairTable[1][countNoOfPairs] = (labelledBuffer[labelIndex]);
                        } else {
                            if (c > 0 && labelledBuffer[labelIndex - width - 1] > 0) {
                                countNoOfPairs = countNoOfPairs + 1;
                                connectedPairTable[0][countNoOfPairs] = (labelledBuffer[labelIndex - width - 1]);
                                connectedPairTable[1][countNoOfPairs] = (labelledBuffer[labelIndex]);
                            }
                            if (c < width - 1 && (labelledBuffer[labelIndex - width + 1] > 0)) {
                                countNoOfPairs = countNoOfPairs + 1;
                                connectedPairTable[0][countNoOfPairs] = (labelledBuffer[labelIndex - width + 1]);
                                connectedPairTable[1][countNoOfPairs] = (labelledBuffer[labelIndex]);
                            }
                        }
                    }
                } else {
                    isBlackSegment = false;
                }
            }
        }
        if (countNoOfPairs <= 0) { // no connected pairs: the temporary labels are already the final labels
            connectedPairTable = null;

            if (tempLabelCount == 0) {
                // With no black pixel there is no label; the one-slot properties array is returned
                // without creating an element in it.
                return new LabelledComponents(0, labelledBuffer, new ComponentProperties[1]);
            } else {
                // One slot per provisional label plus slot 0, which stays unfilled because only
                // nonzero labels are tallied.
                labelInfo = new ComponentProperties[tempLabelCount + 1];

                for (int t = labelInfo.length - 1; t >= 0; t--) {
                    labelInfo[t] = new ComponentProperties();
                }

                // k is the row and r its offset into the buffer; scanning starts at the row's
                // first data column since every earlier pixel is background.
                for (int k = 0, r = 0; k < height; k++, r += width) {
                    for (int c = firstDataPixelLocInRow[k]; c < width; c++) {
                        index = r + c;

                        if (labelledBuffer[index] != 0) {
                            labelInfo[labelledBuffer[index]].setLabel(labelledBuffer[index]);
                            labelInfo[labelledBuffer[index]].incrementNumberOfPixels(1);
                            // Each pixel widens its label's box: left and top keep the smaller of
                            // the stored value and this position, right and bottom keep the
                            // larger; the result depends on the starting values a new
                            // ComponentProperties holds.
                            left = labelInfo[labelledBuffer[index]].getLeft() < c ? labelInfo[labelledBuffer[index]].getLeft() : c;
                            labelInfo[labelledBuffer[index]].setLeft(left);
                            right = labelInfo[labelledBuffer[index]].getRight() > c ? labelInfo[labelledBuffer[index]].getRight() : c;
                            labelInfo[labelledBuffer[index]].setRight(right);
                            top = labelInfo[labelledBuffer[index]].getTop() < k ? labelInfo[labelledBuffer[index]].getTop() : k;
                            labelInfo[labelledBuffer[index]].setTop(top);
                            bottom = labelInfo[labelledBuffer[index]].getBottom() > k ? labelInfo[labelledBuffer[index]].getBottom() : k;
                            labelInfo[labelledBuffer[index]].setBottom(bottom);
                        }

                    }
                }
                return new LabelledComponents(tempLabelCount, labelledBuffer, labelInfo);
            }
        } else {
            // labelchain[x] is 0 while label x is a root, otherwise a label it was merged into;
            // links are written from the larger label to the smaller.
            int labelchain[] = new int[tempLabelCount + 1];
            int parent1 = 0, parent2 = 0;

            // Example: pairs (1,3) then (2,3). The first finds both unlinked and sets
            // labelchain[3] = 1. The second sees parent1 = 0 and parent2 = 1, so it takes 2
            // itself, walks 1 to its root 1, and links 2 to 1; labels 1, 2 and 3 now share root 1.
            for (int i = 1; i <= countNoOfPairs; i++) {
                parent1 = labelchain[connectedPairTable[0][i]];
                parent2 = labelchain[connectedPairTable[1][i]];

                // Both labels are still roots, so the larger is linked directly to the smaller.
                if (parent1 == 0 && parent2 == 0) {
                    if (connectedPairTable[0][i] < connectedPairTable[1][i]) {
                        labelchain[connectedPairTable[1][i]] = (connectedPairTable[0][i]);
                    } else {
                        labelchain[connectedPairTable[0][i]] = connectedPairTable[1][i];
                    }
                } else if (parent1 != parent2) {
                    // Reached when the direct parents differ; labels with the same parent are
                    // already joined. Climb from each parent to its root, or use the label itself
                    // when it has no parent.
                    if (parent1 != 0) {
                        while (labelchain[parent1] != 0) {//ie if its part of thesame chain

                            parent1 = labelchain[parent1];
                        }
                    } else {
                        parent1 = (connectedPairTable[0][i]);
                    }
                    if (parent2 != 0) {
                        while (labelchain[parent2] != 0) {//ie if its part of thesame chain

                            parent2 = labelchain[parent2];
                        }
                    } else {
                        parent2 = (connectedPairTable[1][i]);
                    }
                    // The larger root is linked under the smaller; equal roots mean the pair was
                    // already joined, so nothing changes.
                    if (parent2 > parent1) {
                        labelchain[parent2] = parent1;
                    } else if (parent2 < parent1) {
                        labelchain[parent1] = parent2;
                    }
                }
            }
            connectedPairTable = null;

            int labelmap[];

            // Point every linked label straight at its root, so the renumbering below needs one
            // lookup per label.
            for (int i = 1; i <= tempLabelCount; i++) {
                if (labelchain[i] != 0) {
                    parent1 = i;

                    while (labelchain[parent1] != 0) {
                        parent1 = labelchain[parent1];// so the last value of that chain will be mapped to that key value
                    }
                    labelchain[i] = parent1;
                }
            }

            labelmap = new int[tempLabelCount + 1];

            int labelCount = 0;
            // Roots get new labels 1, 2, ... in ascending order; each other label copies its
            // root's new label, already set because the root is smaller. Example: five provisional
            // labels with 3 and 5 pointing to 1 give labelmap 1, 2, 1, 3, 1 and labelCount 3.
            for (int i = 1; i <= tempLabelCount; i++) {
                if (labelchain[i] == 0) {
                    labelmap[i] = ++labelCount;
                } else {
                    labelmap[i] = labelmap[labelchain[i]];
                }
            }
            labelchain = null;

            // Sized by the final count; slot 0 again stays unfilled.
            labelInfo = new ComponentProperties[labelCount + 1];

            for (int t = labelInfo.length - 1; t >= 0; t--) {
                labelInfo[t] = new ComponentProperties();
            }

            // A fresh zero-filled buffer, so skipped pixels remain 0 while each visited label is
            // rewritten through labelmap and its box and pixel count are tallied as in the no-pair
            // case.
            finalLabelledbuffer = new int[width * height];

            for (int k = 0, r = 0; k < height; k++, r += width) {
                for (int c = firstDataPixelLocInRow[k]; c < width; c++) {
                    index = r + c;

                    if (labelledBuffer[index] != 0) {
                        finalLabelledbuffer[index] = labelmap[labelledBuffer[index]];
                        labelInfo[finalLabelledbuffer[index]].setLabel(finalLabelledbuffer[index]);
                        labelInfo[finalLabelledbuffer[index]].incrementNumberOfPixels(1);
                        left = labelInfo[finalLabelledbuffer[index]].getLeft() < c ? labelInfo[finalLabelledbuffer[index]].getLeft() : c;
                        labelInfo[finalLabelledbuffer[index]].setLeft(left);
                        right = labelInfo[finalLabelledbuffer[index]].getRight() > c ? labelInfo[finalLabelledbuffer[index]].getRight() : c;
                        labelInfo[finalLabelledbuffer[index]].setRight(right);
                        top = labelInfo[finalLabelledbuffer[index]].getTop() < k ? labelInfo[finalLabelledbuffer[index]].getTop() : k;
                        labelInfo[finalLabelledbuffer[index]].setTop(top);
                        bottom = labelInfo[finalLabelledbuffer[index]].getBottom() > k ? labelInfo[finalLabelledbuffer[index]].getBottom() : k;
                        labelInfo[finalLabelledbuffer[index]].setBottom(bottom);
                    }

                }
            }

            return new LabelledComponents(labelCount, finalLabelledbuffer, labelInfo);
        }

    }

    /**
     * Builds a new 1-bit image the size of labelId's bounding box, with a bit set for each pixel
     * carrying that label and clear otherwise, before the optional inversion below.
     * labelledComponentInfo must come from getComponents on an image whose width equals this
     * imageBuffer's, because the label buffer is indexed with that width.
     */
    static NG_BufferedImageOperations labelToBWImage(
            NG_BufferedImageOperations imageBuffer,
            LabelledComponents labelledComponentInfo, int labelId) {

        int height,
                width,
                componentCount,
                startIndex,
                startX,
                startY,
                bytesPerRow,
                bytesToRead;

        height = width = componentCount = bytesPerRow = bytesToRead = 0;

        NG_BufferedImageOperations outputobject = null;
        ComponentProperties compArray[] = null;
        int labelledBuffer[] = null;
        byte outputImagebuffer[] = null;
        byte mask;
        int bitIndex = 0, col = 0;
        int originalWidth = 0;

        if (imageBuffer == null) {
            throw new JILException(ErrorCodes.NGIM_ERR_NULL_IMAGE_REFERENCE);
        }

        if (labelledComponentInfo == null) {
            throw new JILException(ErrorCodes.NGIM_ERR_LABEL_INFO_NULL);
        }

        componentCount = labelledComponentInfo.getComponentCount();

        // Labels run from 1 to componentCount; larger ids are refused.
        if (labelId > componentCount) {
            throw new JILException(ErrorCodes.NGIM_ERR_INVALID_LABEL_ID);
        }

        compArray = labelledComponentInfo.getComponentArray();
        labelledBuffer = labelledComponentInfo.getLabelledBuffer();
        originalWidth = imageBuffer.m_ImageProperties.iWidth;

        // Crop size comes from the label's box, inclusive at both ends: a box from column 3 to
        // column 15 is 13 pixels wide.
        height = compArray[labelId].getBottom() - compArray[labelId].getTop() + 1;
        width = compArray[labelId].getRight() - compArray[labelId].getLeft() + 1;
        startX = compArray[labelId].getLeft();
        startY = compArray[labelId].getTop();

        // bytesToRead counts whole output bytes; a partial last byte is filled by the second loop
        // below. Width 13 gives bytesPerRow 2 and bytesToRead 1; width 16 gives 2 and 2.
        if (width % 8 == 0) {
            bytesPerRow = width / 8;
            bytesToRead = bytesPerRow;
        } else {
            bytesPerRow = (width / 8) + 1;
            bytesToRead = bytesPerRow - 1;
        }

        // Java zero-fills the array, so only bits for pixels of the label need to be set.
        outputImagebuffer = new byte[bytesPerRow * height];

        // Index of the box's top-left pixel in the label buffer, which uses the source width as
        // its row length.
        startIndex = startY * originalWidth + startX; //in original labbeled buffer

        // MASK[k] is the mask applied for pixel k of an output byte.
        final byte MASK[] = GenericOperations.getMask2();

        for (int row = 0; row < height; row++) {

            for (col = 0; col < bytesToRead; col++) {

                mask = MASK[0];

                for (bitIndex = 0; bitIndex < 8; bitIndex++) {
                    if (labelledBuffer[startIndex + (col * 8) + bitIndex] == labelId) {
                        outputImagebuffer[(row * bytesPerRow + col)] |= mask;
                    }

                    // The guard skips fetching a next mask after bit 7, the last pixel of the
                    // byte.
                    if (bitIndex < 7) {
                        mask = MASK[bitIndex + 1];
                    }
                }
            }

            // After the loop, col equals bytesToRead, which indexes the partial last byte of this
            // output row. With width 13, bits 0 to 4 of byte 1 come from box columns 8 to 12; when
            // width is a multiple of 8 this loop does not run.
            bitIndex = 0;
            mask = MASK[0];

            for (; bitIndex < (width % 8); bitIndex++) {
                if (labelledBuffer[startIndex + (col * 8) + bitIndex] == labelId) {
                    outputImagebuffer[(row * bytesPerRow + col)] |= mask;
                }

                if (bitIndex < 7) {
                    mask = MASK[bitIndex + 1];
                }
            }

            // Advance to the same box column in the next source row.
            startIndex += originalWidth;
        }

        // For images the helper flags, every output byte is inverted, padding bits included; the
        // compound XOR narrows back to a byte, flipping all eight bits.
        boolean isCCITTWithInterpretationZero = GenericOperations.isCCITTwithInterpretationZero(imageBuffer);
        if (isCCITTWithInterpretationZero) {
            for (int i = 0; i < outputImagebuffer.length; i++) {
                outputImagebuffer[i] ^= 0xFFFFFFFF;
            }
        }

        // The output carries over the source's depth, colour model, resolution, flags and masks,
        // with its dimensions and scan size taken from the crop.
        outputobject = new NG_BufferedImageOperations();
        outputobject.m_ImageProperties = new ImageProperties();

        outputobject.m_ImageProperties.iImageType = ImageProperties.IMAGETYPE_BINARY;

        if (outputobject != null) {
            outputobject.BitsPerPixel = imageBuffer.BitsPerPixel;
            outputobject.ImageDimension.height = height;
            outputobject.ImageDimension.width = width;
            outputobject.colormodel = imageBuffer.colormodel;
            outputobject.m_iBMask = imageBuffer.m_iBMask;
            outputobject.XDPI = imageBuffer.XDPI;
            outputobject.YDPI = imageBuffer.YDPI;

            outputobject.NoOfColors = imageBuffer.NoOfColors;

            // Palettes are duplicated with arraycopy, so the output does not share palette arrays
            // with the source.
            if (imageBuffer.Palette_Red != null) {
                outputobject.Palette_Red = new int[imageBuffer.Palette_Red.length];
                System.arraycopy(imageBuffer.Palette_Red, 0, outputobject.Palette_Red, 0, imageBuffer.Palette_Red.length);
            }

            if (imageBuffer.Palette_Green != null) {
                outputobject.Palette_Green = new int[imageBuffer.Palette_Green.length];
                System.arraycopy(imageBuffer.Palette_Green, 0, outputobject.Palette_Green, 0, imageBuffer.Palette_Green.length);
            }

            if (imageBuffer.Palette_Blue != null) {
                outputobject.Palette_Blue = new int[imageBuffer.Palette_Blue.length];
                System.arraycopy(imageBuffer.Palette_Blue, 0, outputobject.Palette_Blue, 0, imageBuffer.Palette_Blue.length);
            }

            // Scan size is the cropped row length in bytes, matching how outputImagebuffer was
            // filled.
            outputobject.ScanSize = bytesPerRow;
            outputobject.DataBuffer = outputImagebuffer;
            outputobject.NoOfRowsSet = height;
            outputobject.isPropertiesSet = imageBuffer.isPropertiesSet;
            outputobject.isImageComplete = imageBuffer.isImageComplete;
            outputobject.isGrey = imageBuffer.isGrey;
            outputobject.is_hflip = imageBuffer.is_hflip;
            outputobject.is_vflip = imageBuffer.is_vflip;

            outputobject.m_ImageProperties.ColorModelObj = imageBuffer.m_ImageProperties.ColorModelObj;
            outputobject.m_ImageProperties.iXDpi = imageBuffer.m_ImageProperties.iXDpi;
            outputobject.m_ImageProperties.iYDpi = imageBuffer.m_ImageProperties.iYDpi;
            outputobject.m_ImageProperties.iWidth = width;
            outputobject.m_ImageProperties.iHeight = height;
            outputobject.m_ImageProperties.iScanSize = bytesPerRow;

            outputobject.m_ImageProperties.sFormat = imageBuffer.m_ImageProperties.sFormat;
            outputobject.m_ImageProperties.iCompression = imageBuffer.m_ImageProperties.iCompression;
            outputobject.m_ImageProperties.iNoOfColors = imageBuffer.m_ImageProperties.iNoOfColors;

            outputobject.is_Negate = imageBuffer.is_Negate;
            outputobject.is_Image15Bit = imageBuffer.is_Image15Bit;
            outputobject.is_Image16Bit = imageBuffer.is_Image16Bit;

            outputobject.m_iRMask = imageBuffer.m_iRMask;
            outputobject.m_iGMask = imageBuffer.m_iGMask;
            outputobject.m_iBMask = imageBuffer.m_iBMask;
            outputobject.is_Negate = imageBuffer.is_Negate;

        }

        return outputobject;
    }
}
