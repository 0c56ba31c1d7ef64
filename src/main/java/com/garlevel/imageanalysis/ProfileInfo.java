/*
 * Holds the largest profile length and one length per row, read by the blank-page row counter.
 */
package com.garlevel.imageanalysis;

/**
 * ProfileInfo class.
 *
 */
class ProfileInfo {
    private int maxProfileLength=0;
    private int[] profileLengthInRow;

    public ProfileInfo(int max,int[] profileLengthInRow)
    {
        this.maxProfileLength=max;
        this.profileLengthInRow=profileLengthInRow.clone();
    }

    public int getMaximumProfile()
    {
        return maxProfileLength;
    }

    /**
     * Returns the stored array itself, so caller changes reach this object.
     */
    public int[] getProfilelengthArray()
    {
        return profileLengthInRow;
    }

}
