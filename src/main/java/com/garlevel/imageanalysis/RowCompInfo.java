/*
 * Holds the result of grouping components by row, namely the row array, the block array and a
 * count of each, set and read by other classes in the package.
 */
package com.garlevel.imageanalysis;

class RowCompInfo
{

  private ComponentRow[] compInfoInRow;
  private Block[] block;
  private long noOfBlocks;
  private long noOfRows;
  
  ComponentRow[] getCompInfoInRow()
  {
    return compInfoInRow;
  }

  void setCompInfoInRow(ComponentRow[] compInfoInRow)
  {
    this.compInfoInRow = compInfoInRow;
  }

  Block[] getBlock()
  {
    return block;
  }

  void setBlock(Block[] block)
  {
    this.block = block;
  }

  long getNoOfBlocks()
  {
    return noOfBlocks;
  }

  void setNoOfBlocks(long noOfBlocks)
  {
    this.noOfBlocks = noOfBlocks;
  }

  long getNoOfRows()
  {
    return noOfRows;
  }

  void setNoOfRows(long noOfRows)
  {
    this.noOfRows = noOfRows;
  }

}
