package com.garlevel.imageanalysis;

/**
 * A connected component: its bounding box, its pixel count and its label. A new one has left and
 * top above any index and right and bottom below any, so the first pixel sets all four.
 */
class ComponentProperties
{
	private int left = Integer.MAX_VALUE;

	private int top = Integer.MAX_VALUE;

	private int right = -1;

	private int bottom = -1;

	private int numberOfPixels;

	private int label;

	int getLeft()
	{
		return left;
	}

	void setLeft(int left)
	{
		this.left = left;
	}

	int getTop()
	{
		return top;
	}

	void setTop(int top)
	{
		this.top = top;
	}

	int getRight()
	{
		return right;
	}

	void setRight(int right)
	{
		this.right = right;
	}

	int getBottom()
	{
		return bottom;
	}

	void setBottom(int bottom)
	{
		this.bottom = bottom;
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
