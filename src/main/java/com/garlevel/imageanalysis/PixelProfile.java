/*
 * Holds white and black pixel counts and densities, set only through the constructor and read back
 * through getters; nothing here computes the values or checks them against each other.
 */
package com.garlevel.imageanalysis;

/**
 * PixelProfile class.
 * 
 */
public class PixelProfile {

	private long whitePixelCount;
	private long blackPixelCount;
	private double blackDensity;
	private double whiteDensity;

	public final long getWhitePixelCount() {
		return whitePixelCount;
	}

	public final long getBlackPixelCount() {
		return blackPixelCount;
	}

	public final double getBlackDensity() {
		return blackDensity;
	}

	public final double getWhiteDensity() {
		return whiteDensity;
	}

	/**
	 * Counts come white first, but densities come black first, so callers must pass the two
	 * doubles in that order.
	 */
	public PixelProfile(long whitePixelCount, long blackPixelCount, double blackDensity, double whiteDensity) {
		this.whitePixelCount = whitePixelCount;
		this.blackPixelCount = blackPixelCount;
		this.blackDensity = blackDensity;
		this.whiteDensity = whiteDensity;
	}
}
