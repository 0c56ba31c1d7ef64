package com.garlevel.imageanalysis;

import com.garlevel.exception.ErrorCodes;
import com.garlevel.exception.JILException;
import com.garlevel.niplj.generic.NG_BufferedImageOperations;

/**
 * PageProperties class provides static methods to perform various operations on page like checking if the page is blank.
 *
 */
public final class PageProperties {

    public static final boolean NON_BLANK = false;
    public static final boolean BLANK = true;
    public static final float DEFAULT_BORDER_PERCENT = (float)1.5;
    public static final float DEFAULT_ROWTHRESHOLD = (float)0.08;
    public static final float DEFAULT_PROFILETHRESHOLD = (float)0.09;
    public static final float DEFAULT_LINETHRESHOLD = (float)0.03;

    private PageProperties()
    {
        throw new AssertionError("This is a utility class and not meant for instantiation...");
    }

    /**
     * Method to check if the page is blank. An image is classified as a blank if the pixels in the ink free zone  are less 
     * than specified value. Ink free zone can be defined as top/bottom/left/right borders of the image depending upon the
     * specified value for each edge.Method considers small gaps between final inks as an error and should be accepted depending
     * upon isLineAccept parameter else marked as non blank.
     * @param imageBuffer Input image data reference. This method works only for binary images.
     * @param isLineAccept Boolean parameter indicating if small gaps are accepted in the page.
     * @param borderPercent Border width in  percentage of the edge which needs to be considered as blank area.
     * @param profileThreshold No of pixel profile in the direction of edge which needs to be considered as ink.
     * @param rowThreshold Threshold value of rows below which the edge is considered as blank.
     * @param lineThreshold Threshold value of line of pixels in the edges in the row/column direction.
     * @return boolean, true if the page is blank, false otherwise
     */ 
    public static boolean isPageBlank(NG_BufferedImageOperations imageBuffer,boolean isLineAccept,float borderPercent,final float rowThreshold,final float profileThreshold,final float lineThreshold)
    {
        int bitDepth=0,width=0,height=0;
        int xdpi=ImageConstants.DEFAULT_DPI,ydpi=ImageConstants.DEFAULT_DPI;
        
        if(imageBuffer == null) {
            throw new JILException(ErrorCodes.NGIM_ERR_NULL_IMAGE_REFERENCE);
        }

        //input validation
        if(borderPercent < 0 || borderPercent >= 100) {
            throw new JILException(ErrorCodes.NGIM_ERR_INVALID_BORDERPERCENT);
        }

        width=imageBuffer.m_ImageProperties.iWidth;
        height=imageBuffer.m_ImageProperties.iHeight;
        xdpi=imageBuffer.m_ImageProperties.iXDpi;
        ydpi=imageBuffer.m_ImageProperties.iYDpi;
        // A DPI of zero or below falls back to 96, so the inch conversions never divide by zero.
        if(xdpi<=0)
            xdpi=ImageConstants.DEFAULT_DPI;
        if(ydpi<=0)
            ydpi=ImageConstants.DEFAULT_DPI;
        float heightinInches = (float) height / ydpi;
        float widthinInches = (float) width / xdpi;
        
        // Thresholds are given in inches and must not exceed the page height or width that applies
        // to them.
        if(rowThreshold < 0 || rowThreshold > heightinInches) {
            throw new JILException(ErrorCodes.NGIM_ERR_INVALID_ROWTHRESHOLD);
        }

        if(profileThreshold < 0 || profileThreshold > widthinInches) {
            throw new JILException(ErrorCodes.NGIM_ERR_INVALID_PROFILETHRESHOLD);
        }

        if(lineThreshold < 0 || lineThreshold > heightinInches) {
            throw new JILException(ErrorCodes.NGIM_ERR_INVALID_LINETHRESHOLD);
        }
       
        bitDepth = imageBuffer.BitsPerPixel;
        if(bitDepth != ImageConstants.BIT_DEPTH1) {
            throw new JILException(ErrorCodes.NGIM_ERR_IMAGEDEPTH_NOT_SUPPORTED);
        }

        // The line threshold is converted from inches to a row count, e.g. 0.03 at 96 dpi gives
        // about 2.9 rows.
        final float xLineThreshold = lineThreshold * (xdpi + 1);
        final int xprofileThreshold = (int)(profileThreshold * xdpi);
        // The border is cut from each edge; e.g. 1.5% of a width of 2000 gives 30 columns on each
        // side. right and bottom are the last column and row inside.
        int left = (int)  (width * borderPercent / 100 );
        int top = (int)  (height * borderPercent / 100 );
        int right = width - (int)  (width * borderPercent / 100) - 1;
        int bottom = height - (int) (height * borderPercent / 100) - 1;
        int horizontalRows = getNoOfRowsAboveThreshold(imageBuffer,isLineAccept,xprofileThreshold,xLineThreshold,left,top,right,bottom);
        // If the horizontal pass alone exceeds the row limit, the page is non-blank and the
        // rotation is skipped.
        if(horizontalRows > (int) (rowThreshold * xdpi))
        {
            return NON_BLANK; // page is not blank
        }
        final float yLineThreshold = lineThreshold * (ydpi + 1);
        final int yprofileThreshold = (int) (profileThreshold * ydpi);
        // Rotating by 270 degrees lets the same row scan measure columns; the crop bounds are
        // mapped into the rotated frame.
        NG_BufferedImageOperations rotated = Rotator.rotateImage(imageBuffer, 270.0);
        int verticalRows = getNoOfRowsAboveThreshold(rotated,isLineAccept,yprofileThreshold,yLineThreshold,imageBuffer.m_ImageProperties.iHeight - bottom - 1,left,imageBuffer.m_ImageProperties.iHeight - top - 1,right);

        // The second test uses >= while the first uses >, and both compare against the row limit
        // computed from xdpi.
        if(horizontalRows + verticalRows >= (int) (rowThreshold * xdpi))
            return NON_BLANK; //page is not blank
        else
            return BLANK;
    }

    /**
     * Method to check if the page is blank with default border percent value 1.5, rows threshold 0.08 , 
     * profile threshold 0.09 and line threshold 0.03.
     * @see #isPageBlank(NG_BufferedImageOperations, boolean, float, float, float, float)
     * @param imageBuffer Input image data reference. This method works only for binary images.
     * @param isLineAccept Boolean parameter indicating if small gaps are accepted in the page.
     * @return boolean, true if the page is blank, false otherwise
     */
    public static boolean isPageBlank(NG_BufferedImageOperations imageBuffer,boolean isLineAccept)
    {
        return PageProperties.isPageBlank(imageBuffer, isLineAccept, DEFAULT_BORDER_PERCENT, DEFAULT_ROWTHRESHOLD,DEFAULT_PROFILETHRESHOLD, DEFAULT_LINETHRESHOLD);

    }

    private static int getNoOfRowsAboveThreshold(NG_BufferedImageOperations croppedimageBuffer, boolean isLineAccept,int profileThreshold, float lineThreshold,int left,int top,int right,int bottom)
    {
        if(croppedimageBuffer == null) {
            throw new JILException(ErrorCodes.NGIM_ERR_NULL_IMAGE_REFERENCE);
        }

        ProfileInfo pInfo = GenericOperations.getHorizontalProfile(croppedimageBuffer,true, left, top, right, bottom);
        int row = top;
        int maxProfile = pInfo.getMaximumProfile();
        int[] profileLengthOfRow = pInfo.getProfilelengthArray();
        int noOfRows = 0;
        while (row <= bottom) {
            int rowsInCurrentGap = 0;
            // A row counts as blank when its profile is within profileThreshold of the maximum;
            // every other row starts or extends a gap of ink.
            if ((profileLengthOfRow[row] <= maxProfile) && (profileLengthOfRow[row] > maxProfile - profileThreshold)) {
                row++;
            }
            else {
                // The inner loop consumes a whole run of ink rows, so the outer loop always moves
                // forward.
                while (row <= bottom && (profileLengthOfRow[row] > maxProfile || profileLengthOfRow[row] <= maxProfile - profileThreshold)) {
                    row++;
                    rowsInCurrentGap++;
                }
                // Short runs, shorter than lineThreshold, are counted only when isLineAccept is
                // set; longer runs always count.
                if(rowsInCurrentGap < lineThreshold) {
                    if(isLineAccept) {
                        // lines with small threshold are accepted when accept flag is set
                        // Accumulate the number of rows in the current line
                        noOfRows += rowsInCurrentGap;
                    }
                }
                else {
                    // Accumulate the number of rows in the line as well
                    noOfRows += rowsInCurrentGap;
                }
            }
        }

        return noOfRows;

    }
}
