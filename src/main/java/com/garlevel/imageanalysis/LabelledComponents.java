package com.garlevel.imageanalysis;

/**
 * LabelledComponents class.
 *
 */
final class LabelledComponents {
    
	private int noOfComponents = 0,labeledBuffer[] = null;
    private ComponentProperties componentArray[] = null;
    
    /** 
     * Constructor that takes number of components in the image, int array of labeled components in the image
     * and array of component properties
     */
    LabelledComponents(int noOfComponents,int labeledBuffer[],ComponentProperties[] componentArray)
    {
        this.noOfComponents = noOfComponents;
        // Both arrays are cloned here and again in the getters, so callers cannot change the
        // stored state.
        this.labeledBuffer = labeledBuffer.clone();
        // The clone is shallow, so the ComponentProperties objects themselves stay shared.
        this.componentArray = componentArray.clone();
    }

    /**
     * Method to get the number of components in the image
     * @return Number of connected components in the image
     */
    public int getComponentCount()
    {
        return this.noOfComponents;
    }

    /**
     * Method to get the the labeled int buffer where each pixel of the connected component is filled with the label
     * assigned to it.
     * @return Labelled buffer with label for pixels belonging to the components
     */
    public int[] getLabelledBuffer()
    {
        return labeledBuffer.clone();
    }

    /**
     * Method to get the array of component properties
     * @return ComponentProperties objects array
     * @see ComponentProperties
     */
    public ComponentProperties[] getComponentArray()
    {
        return componentArray.clone();
    }

}
