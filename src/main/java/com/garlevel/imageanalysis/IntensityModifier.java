package com.garlevel.imageanalysis;

import com.garlevel.exception.ErrorCodes;
import com.garlevel.exception.JILException;
import com.garlevel.niplj.generic.NG_BufferedImageOperations;

import java.awt.image.IndexColorModel;

/**
 * IntensityModifier class provides functionality to change the brightness, contrast
 * and inverse operation(change white to black and black to white) of the image.
 *
 */
public final class IntensityModifier {

    private IntensityModifier() {
        throw new AssertionError("This is a utility class and not meant for instantiation...");
    }

    /**
     * Method to change the brightness of the image. This method works for image with depth of
     * 4, 8 and 24 bits per pixel.
     * @param inputImage Input image data reference
     * @param brightness +ve brightness value will make the image brighter and -ve brightness 
     * value will produce darker image
     * @return Output image data reference after performing brightening the image
     */
    public static final NG_BufferedImageOperations changeBrightness(NG_BufferedImageOperations inputImage,int brightness)
    {
    	NG_BufferedImageOperations outputImage = null;
        
    	 // A null image is rejected before any other check, so a zero brightness never returns
    	 // null.
    	 if(inputImage == null) {
    		 throw new JILException(ErrorCodes.NGIM_ERR_NULL_IMAGE_REFERENCE);
         }
    	 
         // Zero brightness returns the caller's own instance rather than a copy, even for an
         // unsupported depth.
         if(brightness == 0)
         {
        	return inputImage;
         }
         
         final int BIT_DEPTH = inputImage.BitsPerPixel;
         
         // Only 4, 8 and 24 bits per pixel are accepted; the clone keeps the input untouched while
         // the copy is edited.
         if(BIT_DEPTH == ImageConstants.BIT_DEPTH8 || BIT_DEPTH == ImageConstants.BIT_DEPTH24 || BIT_DEPTH == ImageConstants.BIT_DEPTH4)
        	 outputImage = inputImage.Clone();
         else
        	 throw new JILException(ErrorCodes.NGIM_ERR_IMAGEDEPTH_NOT_SUPPORTED);
         
         // Palette images are brightened by editing the colour map only, so the pixel indices stay
         // unchanged.
         if(BIT_DEPTH ==ImageConstants.BIT_DEPTH8 || BIT_DEPTH == ImageConstants.BIT_DEPTH4) //for color image 8 and 4 bit per pixel
         {
             IndexColorModel colorModel = (IndexColorModel)outputImage.colormodel;
             
             byte [] redPallete = new byte[colorModel.getMapSize()];
             byte [] greenPallete = new byte[colorModel.getMapSize()];
             byte [] bluePallete = new byte[colorModel.getMapSize()];
             
             colorModel.getReds(redPallete);
             colorModel.getGreens(greenPallete);
             colorModel.getBlues(bluePallete);
             
             for(int i=colorModel.getMapSize()-1;i>=0;i--)
             {
                 // Java bytes are signed, so palette entries above 127 read as negative; adding
                 // 256 restores 0..255, e.g. -56 becomes 200.
                 int redValue = (redPallete[i]<0 ? redPallete[i] + 256 : redPallete[i]);
                 int greenValue = (greenPallete[i]<0 ? greenPallete[i] + 256 : greenPallete[i]);
                 int blueValue = (bluePallete[i]<0 ? bluePallete[i] + 256 : bluePallete[i]);
                 
                 // The sum is clamped to 0..255 before the narrowing cast, so 200 + 100 gives 255
                 // rather than wrapping round to 44.
                 redPallete[i]=(byte)correctRGBValue(redValue + brightness);
                 greenPallete[i]=(byte)correctRGBValue(greenValue + brightness);
                 bluePallete[i]=(byte)correctRGBValue(blueValue + brightness);
             }

            // The rebuilt map is always declared with 8 bits, even when the source image is 4 bits
            // per pixel.
            setColorModel(outputImage, new IndexColorModel(ImageConstants.BIT_DEPTH8,colorModel.getMapSize(),redPallete,greenPallete,bluePallete));
         }
         else if(BIT_DEPTH == ImageConstants.BIT_DEPTH24) //for color image
         {
        	 // The 24-bit buffer is an int array holding one packed RGB value per pixel, edited in
        	 // place on the clone.
        	 int []pixelValues = (int[])outputImage.DataBuffer;
        	 
             int redComp=0;
             int blueComp=0;
             int greenComp=0;
             
             for(int i=0;i<pixelValues.length;i++)
             {                        
                 // get the three colour components

                 redComp=(pixelValues[i] & 0x00ff0000) >> 16;
                 greenComp=(pixelValues[i] & 0x0000ff00) >> 8;
                 blueComp=(pixelValues[i] & 0x000000ff);

                 redComp=correctRGBValue(redComp + brightness);
                 greenComp=correctRGBValue(greenComp + brightness);
                 blueComp=correctRGBValue(blueComp + brightness);

                 // Only the low 24 bits are written back, so any alpha byte in the source pixel is
                 // dropped.
                 pixelValues[i]=(redComp << 16) | (greenComp << 8) | (blueComp);
             }
         }
        
         return outputImage;
    }

    /**
     * Method inverts the image by converting white to black and black to white, this method works for image with 
     * depth of binary, grayscale and color.
     * @param inputImage Input image data reference
     * @return Output image data reference after performing inverse operation
     */
    public static final NG_BufferedImageOperations invertImage(NG_BufferedImageOperations inputImage)
    {
        int [] redPallete=null;
        int [] bluePallete=null;
        int [] greenPallete=null;

        int bitDepth = 0;
        NG_BufferedImageOperations outputImage = null;
        
        if(inputImage == null) {
       	 	throw new JILException(ErrorCodes.NGIM_ERR_NULL_IMAGE_REFERENCE);
        }
        
        outputImage = inputImage.Clone();
       
        int numOfColors = 0;

        bitDepth = inputImage.BitsPerPixel;
        numOfColors = inputImage.m_ImageProperties.iNoOfColors;
        bluePallete = inputImage.Palette_Blue;
        redPallete = inputImage.Palette_Red;
        greenPallete = inputImage.Palette_Green;
        
        // Palette depths are inverted through the colour map read from the input's Palette arrays,
        // not from the clone's colour model.
        if(bitDepth == ImageConstants.BIT_DEPTH4 || bitDepth == ImageConstants.BIT_DEPTH8 || bitDepth == ImageConstants.BIT_DEPTH1)
        {
            byte [] redPalette = new byte[numOfColors];
            byte [] bluePalette = new byte[numOfColors];
            byte [] greenPalette = new byte[numOfColors];
            
            //The below loop tries to invert the color map
            for(int i=0;i < numOfColors;i++)      
            {
                // Each entry becomes 255 minus itself, e.g. 30 becomes 225; the mask keeps the
                // result in one byte.
                redPalette[i] = (byte)((255-redPallete[i])&0xff);
                greenPalette[i] = (byte)((255-greenPallete[i])&0xff);
                bluePalette[i] = (byte)((255-bluePallete[i])&0xff);
            }
            setColorModel(outputImage, new IndexColorModel(bitDepth,numOfColors,redPalette,greenPalette,bluePalette));
        }
        else if(bitDepth == ImageConstants.BIT_DEPTH24)
        {
            //Get the data of the image
        	int arrayImageData[] = (int[])outputImage.DataBuffer;
        	 
            int alpha = 0;
            int red = 0;
            int green = 0;
            int blue = 0;

            for(int i=0;i < arrayImageData.length;i++)      
            {
                // Alpha is kept as is, and only the colour channels are inverted.
                alpha = (arrayImageData[i]>>24) & 0xff;
                // Subtraction binds tighter than the mask, so this is (255 - (pixel >> 16)) &
                // 0xff; the mask still leaves 255 minus the channel, e.g. 0x40 becomes 0xBF.
                red =255- (arrayImageData[i]>>16) & 0xff;
                green =255-(arrayImageData[i]>>8) & 0xff;
                blue =255- (arrayImageData[i]) & 0xff;
                arrayImageData[i] = (alpha<<24) |(red<<16) |(green<<8) | blue;

            }
        }
        else
        {
            throw new JILException(ErrorCodes.NGIM_ERR_IMAGEDEPTH_NOT_SUPPORTED);
        }
        return outputImage;
    }

    /**
     * Method to change the contrast of the image. This method works for image with depth of 
     * 4, 8 and 24 bits per pixel.
     * @param inputImage Input image data reference
     * @param contrastValue A value between -128 to +127 to be added to contrast of each pixel
     * @return Output image data reference after change contrast
     */
    public static final NG_BufferedImageOperations changeContrast(NG_BufferedImageOperations inputImage,int contrastValue)
    {
    	double minIntensity = 0, maxIntensity = 0, contrastfactor = 0, minOutputIntensity = 0, maxOutputIntensity = 0;
    	double newValue = 0;
    	NG_BufferedImageOperations outputImage = null;
         
        if(inputImage == null) {
       	 throw new JILException(ErrorCodes.NGIM_ERR_NULL_IMAGE_REFERENCE);
        }

        // Within -128..127 the input window never collapses; at -128 the output window is the
        // single level 128.
        if(contrastValue < - 128 || contrastValue >127) {
            throw new JILException(ErrorCodes.NGIM_ERR_INVALID_CONTRAST);
        }
        
        final int BIT_DEPTH = inputImage.BitsPerPixel;

        if(BIT_DEPTH == ImageConstants.BIT_DEPTH8 || BIT_DEPTH == ImageConstants.BIT_DEPTH24 || BIT_DEPTH == ImageConstants.BIT_DEPTH4)
        	outputImage = inputImage.Clone();
        else
        	throw new JILException(ErrorCodes.NGIM_ERR_IMAGEDEPTH_NOT_SUPPORTED);
         
        // Unlike changeBrightness, a zero contrast still returns a clone, after the depth check
        // has run.
        if(contrastValue == 0)
        	return outputImage; //no need of further processing
        
        if(contrastValue != 0)
        {
            // A positive value stretches the input range [c, 255-c] onto 0..255; e.g. c = 50 maps
            // 50..205 to 0..255 with factor 255/155, about 1.65.
            if(contrastValue > 0)
            {
                minIntensity = contrastValue;
                maxIntensity = 255 - contrastValue;
                minOutputIntensity = 0;
                maxOutputIntensity = 255;
            }
            else
            {
                minIntensity = 0;
                maxIntensity = 255;
                minOutputIntensity = Math.abs(contrastValue);
                maxOutputIntensity = Math.max(255 - Math.abs(contrastValue), minOutputIntensity);
            }
            
            contrastfactor = (maxOutputIntensity - minOutputIntensity) / (maxIntensity - minIntensity);
        }
        if(BIT_DEPTH ==ImageConstants.BIT_DEPTH8 || BIT_DEPTH == ImageConstants.BIT_DEPTH4)
        {
            //This loop tries to change the color map
        	IndexColorModel colorModel = (IndexColorModel)outputImage.colormodel;
         	 
        	byte [] redPallete = new byte[colorModel.getMapSize()];
        	byte [] greenPallete = new byte[colorModel.getMapSize()];
        	byte [] bluePallete = new byte[colorModel.getMapSize()];
        	
        	colorModel.getReds(redPallete);
        	colorModel.getGreens(greenPallete);
        	colorModel.getBlues(bluePallete);
        	
        	int colorMapSize = colorModel.getMapSize();
        	
            for(int i=0;i<colorMapSize;i++)
            {
                // Masking with 0xff reads a signed palette byte as its unsigned value 0..255.
                int red = redPallete[i] & 0xff;
                int green = greenPallete[i] & 0xff;
                int blue = bluePallete[i] & 0xff;
                //change red value
                newValue = (red - minIntensity) * contrastfactor + minOutputIntensity;
                redPallete[i]= (byte)correctRGBValue(newValue);
                //change green value
                newValue = (green - minIntensity) * contrastfactor + minOutputIntensity;
                greenPallete[i]= (byte)correctRGBValue(newValue);
                //change blue value
                newValue = (blue - minIntensity) * contrastfactor + minOutputIntensity;
                bluePallete[i]=(byte)correctRGBValue(newValue);
            }
            // As in changeBrightness, the rebuilt map is always declared as 8 bits.
            setColorModel(outputImage, new IndexColorModel(ImageConstants.BIT_DEPTH8,colorMapSize,redPallete,greenPallete,bluePallete));
        }
        else if(BIT_DEPTH == ImageConstants.BIT_DEPTH24)
        {
        	 int []inputImageBuffer = (int[])outputImage.DataBuffer;
        	 
             int redValue=0;
             int blueValue=0;
             int greenValue=0;
             for(int i=0;i<inputImageBuffer.length;i++)
             {                        
                 // get the three colour components of the pixel
                 redValue=(inputImageBuffer[i] & 0x00ff0000) >> 16;
                 greenValue=(inputImageBuffer[i] & 0x0000ff00) >> 8;
                 blueValue=(inputImageBuffer[i] & 0x000000ff);
                  
                 //change red colour
                 newValue = (redValue - minIntensity) * contrastfactor + minOutputIntensity;
                 redValue=correctRGBValue(newValue);

                 //change green colour
                 newValue = (greenValue - minIntensity) * contrastfactor + minOutputIntensity;
                 greenValue=correctRGBValue(newValue);

                 //change blue colour
                 newValue = (blueValue - minIntensity) * contrastfactor + minOutputIntensity;
                 blueValue=correctRGBValue(newValue);

                 // Alpha bits are cleared, because only the three colour channels are packed back.
                 inputImageBuffer[i]=(redValue << 16) | (greenValue << 8) | (blueValue);
             }
         }
         return outputImage;
    }

    /**
     * Gives a palette image a new colour model, with its palette arrays and grey flag in step.
     */
    private static void setColorModel(NG_BufferedImageOperations image, IndexColorModel colorModel)
    {
        int mapSize = colorModel.getMapSize();
        image.Palette_Red = new int[mapSize];
        image.Palette_Green = new int[mapSize];
        image.Palette_Blue = new int[mapSize];
        boolean isGrey = image.BitsPerPixel == ImageConstants.BIT_DEPTH8 && mapSize == 256;
        for(int i=0;i<mapSize;i++)
        {
            image.Palette_Red[i] = colorModel.getRed(i);
            image.Palette_Green[i] = colorModel.getGreen(i);
            image.Palette_Blue[i] = colorModel.getBlue(i);
            isGrey &= image.Palette_Red[i] == i && image.Palette_Green[i] == i && image.Palette_Blue[i] == i;
        }
        image.isGrey = isGrey;
        image.colormodel = colorModel;
        image.m_ImageProperties.ColorModelObj = colorModel;
    }

    /**
     * Clamps to 0..255 and truncates toward zero, e.g. 127.9 becomes 127 and -3.2 becomes 0.
     */
    private static int correctRGBValue(double value)
    {
        if(value<0)
            value=0;
        else if(value >255)
            value=255;

        return ((int)value)&0xff;
    }
}
