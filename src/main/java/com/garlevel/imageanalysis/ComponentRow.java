/*
 * Holds a component count and a 200-by-4 int table for one row; the getter returns the stored
 * table itself and the setter replaces it by reference.
 */
package com.garlevel.imageanalysis;

class ComponentRow
{
    private long         noOfComponents;
    private int[][]      components = new int[200][4]; //room for 200 white to black transitions per row

    long getNoOfComponents()
    {
        return noOfComponents;
    }
    void setNoOfComponents(long noOfComponents)
    {
        this.noOfComponents = noOfComponents;
    }
    int[][] getComponents()
    {
        return components;
    }
    void setComponents(int[][] components)
    {
        this.components = components;
    }
}
