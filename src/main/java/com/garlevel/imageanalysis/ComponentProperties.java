package com.garlevel.imageanalysis;

/**
 * A connected component: its bounding box, its pixel count and its label. A new one has left and
 * top above any index and right and bottom below any, so the first pixel sets all four.
 */
class ComponentProperties extends Rectangle
{
	/**
	 * Starts at 0 and is changed only by incrementNumberOfPixels, which may add more than one at a
	 * time.
	 */
	private int numberOfPixels;

	private int label;

	ComponentProperties()
	{
		setLeft(Integer.MAX_VALUE);
		setTop(Integer.MAX_VALUE);
		setRight(-1);
		setBottom(-1);
	}

	int getNumberOfPixels()
	{
		return numberOfPixels;
	}

	void incrementNumberOfPixels(int num)
	{
		numberOfPixels += num;
	}

	void setLabel(int label)
	{
		this.label = label;
	}
}
