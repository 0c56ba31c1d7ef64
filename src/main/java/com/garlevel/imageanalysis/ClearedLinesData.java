/*
 * Carries an image together with a two-dimensional array of line data and separate counts of
 * horizontal and vertical lines, through unchecked getters and setters.
 */
package com.garlevel.imageanalysis;

import com.garlevel.niplj.generic.NG_BufferedImageOperations;

class ClearedLinesData
{
	private NG_BufferedImageOperations ngImageOperations;

	/**
	 * Stored and returned by reference, so changes a caller makes to the returned array show up in
	 * this object.
	 */
	private long[][] lineInfo;

	private long noOfHorzLines;

	private long noOfVertLines;

	NG_BufferedImageOperations getNgImageOperations()
	{
		return ngImageOperations;
	}

	void setNgImageOperations(NG_BufferedImageOperations ngImageOperations)
	{
		this.ngImageOperations = ngImageOperations;
	}

	long[][] getLineInfo()
	{
		return lineInfo;
	}

	void setLineInfo(long[][] lineInfo)
	{
		this.lineInfo = lineInfo;
	}

	long getNoOfHorzLines()
	{
		return noOfHorzLines;
	}

	void setNoOfHorzLines(long noOfHorzLines)
	{
		this.noOfHorzLines = noOfHorzLines;
	}

	long getNoOfVertLines()
	{
		return noOfVertLines;
	}

	void setNoOfVertLines(long noOfVertLines)
	{
		this.noOfVertLines = noOfVertLines;
	}
}
