/*
 * Holds eight double settings and one int setting in private fields, each read and written through
 * a matching package-private getter and setter that stores the value as given with no range or NaN
 * check.
 */
package com.garlevel.imageanalysis;

/**
 * No constructor assigns the fields, so each one reads as zero until its setter is called.
 */
class CompBlockSpec {
	private double hSmearThresh;
	private double intersectionThresh;
	private double maxDistBtwnRowsOfABlock;
	private double maxHeightDiffOfComps;
	private double maxTextHeight;
	private double maxTopDiffOfComps;
	private double vSmearThresh;
	/**
	 * The only integer setting; the other fields are doubles.
	 */
	private int blockProperty;
	private double reserved;

	double gethSmearThresh() {
		return hSmearThresh;
	}

	void sethSmearThresh(double hSmearThresh) {
		this.hSmearThresh = hSmearThresh;
	}

	double getIntersectionThresh() {
		return intersectionThresh;
	}

	void setIntersectionThresh(double intersectionThresh) {
		this.intersectionThresh = intersectionThresh;
	}

	double getMaxDistBtwnRowsOfABlock() {
		return maxDistBtwnRowsOfABlock;
	}

	void setMaxDistBtwnRowsOfABlock(double maxDistBtwnRowsOfABlock) {
		this.maxDistBtwnRowsOfABlock = maxDistBtwnRowsOfABlock;
	}

	double getMaxHeightDiffOfComps() {
		return maxHeightDiffOfComps;
	}

	void setMaxHeightDiffOfComps(double maxHeightDiffOfComps) {
		this.maxHeightDiffOfComps = maxHeightDiffOfComps;
	}

	double getMaxTextHeight() {
		return maxTextHeight;
	}

	void setMaxTextHeight(double maxTextHeight) {
		this.maxTextHeight = maxTextHeight;
	}

	double getMaxTopDiffOfComps() {
		return maxTopDiffOfComps;
	}

	void setMaxTopDiffOfComps(double maxTopDiffOfComps) {
		this.maxTopDiffOfComps = maxTopDiffOfComps;
	}

	double getvSmearThresh() {
		return vSmearThresh;
	}

	/**
	 * Stored unchanged, like every other setter here, so the caller must keep values within
	 * whatever range the readers expect.
	 */
	void setvSmearThresh(double vSmearThresh) {
		this.vSmearThresh = vSmearThresh;
	}

	int getBlockProperty() {
		return blockProperty;
	}

	void setBlockProperty(int blockProperty) {
		this.blockProperty = blockProperty;
	}

	double getReserved() {
		return reserved;
	}

	/**
	 * Read back only through getReserved; nothing in this class uses the value itself.
	 */
	void setReserved(double reserved) {
		this.reserved = reserved;
	}
}
