/*
 * A mutable box of four int edges with package-private accessors, extended by ComponentProperties.
 */
package com.garlevel.imageanalysis;

/**
 * Edges are pixel indices; nothing here checks that left is at most right or top at most bottom.
 */
class Rectangle
{
	private int left;

	private int top;

	private int right;

	private int bottom;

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
}
