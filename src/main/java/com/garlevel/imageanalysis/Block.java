/*
 * Holds a rectangle, an integer property, a row count and a two-dimensional row array, with plain
 * accessors that do no checks; box starts as a new Rectangle rather than null.
 */
package com.garlevel.imageanalysis;

class Block
{
	private Rectangle box = new Rectangle();

	private int property;

	private int noOfRows;

	private int rowComp[][];

	Rectangle getBox()
	{
		return box;
	}

	void setBox(Rectangle box)
	{
		this.box = box;
	}

	int getProperty()
	{
		return property;
	}

	void setProperty(int property)
	{
		this.property = property;
	}

	int getNoOfRows()
	{
		return noOfRows;
	}

	void setNoOfRows(int noOfRows)
	{
		this.noOfRows = noOfRows;
	}

	int[][] getRowComp()
	{
		return rowComp;
	}

	void setRowComp(int[][] rowComp)
	{
		this.rowComp = rowComp;
	}

	/**
	 * Adds num, which may be negative, to the row count; rowComp is not resized to match.
	 */
	void incrementNoOfRows(int num)
	{
		noOfRows += num;
	}
}
