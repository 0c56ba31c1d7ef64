/*
 * Tests cropping and resizing of loaded page buffers by comparing the pixels read back from each
 * result with the pixels of the source image. Images come from the Pages helpers, are loaded into
 * buffers, transformed through TransformOperations and read back with image(). Seeded Random
 * instances make every generated image and crop rectangle repeat from run to run.
 */
package com.garlevel.jobs;

import static com.garlevel.jobs.Pages.*;
import static org.junit.Assert.assertEquals;

import com.garlevel.exception.JILException;
import com.garlevel.imageanalysis.ColorDepthConvertor;
import com.garlevel.imageanalysis.Rotator;
import com.garlevel.imageanalysis.TransformOperations;
import com.garlevel.niplj.generic.NG_BufferedImageOperations;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.util.Random;
import org.junit.Test;

/** Jobs 16 and 17: crop and resize. */
public class TransformTest {

    /**
     * Builds five 29x9 images of different types and fills each with random 24-bit colours. The
     * type's colour model stores each setRGB value, so the pixels it cannot represent come out
     * reduced.
     */
    private static BufferedImage[] randomImages(Random random) {
        BufferedImage[] images = {bw(29, 9), fourBit(29, 9), grey(29, 9),
            palette(29, 9), white(29, 9, BufferedImage.TYPE_INT_RGB)};
        for (BufferedImage image : images) {
            for (int y = 0; y < 9; y++) {
                for (int x = 0; x < 29; x++) {
                    image.setRGB(x, y, random.nextInt(0x1000000));
                }
            }
        }
        return images;
    }

    @Test
    public void cropGivesTheInclusiveRectangleAtEveryDepthAndOffset() {
        Random random = new Random(5);
        // The same Random that filled the images also draws the rows below, so the sequence of
        // rectangles depends on the image draws that came first.
        for (BufferedImage image : randomImages(random)) {
            NG_BufferedImageOperations buffer = load(image);
            for (int x0 = 0; x0 < 29; x0++) {
                for (int x1 = x0; x1 < 29; x1++) {
                    int y0 = random.nextInt(9);
                    // nextInt(9 - y0) yields 0..8-y0, so y1 always stays within the last row, 8.
                    int y1 = y0 + random.nextInt(9 - y0);
                    // Crop coordinates are inclusive: x0=3, x1=10 expects a width of 8.
                    BufferedImage expected = image.getSubimage(x0, y0, x1 - x0 + 1, y1 - y0 + 1);
                    assertEquals(x0 + ".." + x1, 0, differences(expected, image(TransformOperations.cropImage(buffer, x0, y0, x1, y1))));
                }
            }
            NG_BufferedImageOperations crop = TransformOperations.cropImage(buffer, 3, 1, 10, 5);
            // Crop then rotate must equal rotate then crop. The rotated image is 9 wide, and the
            // test expects rotated x = 8 - y and rotated y = x, so rows 1..5 become columns 3..7
            // and columns 3..10 become rows 3..10.
            assertEquals(0, differences(image(TransformOperations.cropImage(Rotator.rotateImage(buffer, 270), 3, 3, 7, 10)),
                    image(Rotator.rotateImage(crop, 270))));
        }
    }

    @Test(expected = JILException.class)
    public void cropOutsideTheImageThrows() {
        // The inclusive end x1=10 is one past the last column, 9, of a 10-wide image.
        TransformOperations.cropImage(load(bw(10, 10)), 2, 2, 10, 5);
    }

    @Test
    public void resizeScalesPixelsSizeAndResolution() {
        Random random = new Random(6);
        for (BufferedImage image : randomImages(random)) {
            NG_BufferedImageOperations buffer = load(image);
            // Four-bit buffers are left out of every resize check.
            if (buffer.BitsPerPixel == 4) {
                continue;
            }
            // Loops over every option constant from NEAREST_NEIGHBOR to FAST_RESIZING, which
            // assumes those constants are consecutive integers.
            for (int option = TransformOperations.NEAREST_NEIGHBOR; option <= TransformOperations.FAST_RESIZING; option++) {
                NG_BufferedImageOperations resized = TransformOperations.resizeImage(buffer, 200, 300, option);
                // 192 and 288 are 96 times 2 and 3, so resolution must scale by the same
                // percentages as the pixels.
                assertEquals(192, resized.m_ImageProperties.iXDpi);
                assertEquals(288, resized.m_ImageProperties.iYDpi);
                BufferedImage pixels = image(resized);
                assertEquals(58, pixels.getWidth());
                assertEquals(27, pixels.getHeight());
                if (option == TransformOperations.NEAREST_NEIGHBOR || option == TransformOperations.FAST_RESIZING) {
                    BufferedImage grey = image(ColorDepthConvertor.convertTo8bitGray(resized));
                    for (int y = 0; y < 27; y++) {
                        for (int x = 0; x < 58; x++) {
                            // Only the two non-interpolating options are checked pixel by pixel.
                            // Output (x, y) must copy source (x/2, y/3), so (5,7) reads (2,2).
                            assertEquals(option + " at " + x + "," + y, image.getRGB(x / 2, y / 3), pixels.getRGB(x, y));
                            assertEquals(luma(image.getRGB(x / 2, y / 3)), grey.getRGB(x, y) & 0xFF);
                        }
                    }
                }
            }
        }
    }

    @Test
    public void interpolatedResizeKeepsSolidAreas() {
        BufferedImage[] images = {bw(40, 30), grey(40, 30), palette(40, 30), white(40, 30, BufferedImage.TYPE_INT_RGB)};
        for (BufferedImage image : images) {
            fill(image, Color.BLACK, 10, 8, 20, 14);
            for (int option : new int[] {TransformOperations.BILINEAR, TransformOperations.BICUBIC}) {
                BufferedImage pixels = image(TransformOperations.resizeImage(load(image), 50, 150, option));
                assertEquals(20, pixels.getWidth());
                assertEquals(45, pixels.getHeight());
                // Output (10,22) scales back to source (10/0.5, 22/1.5≈14.7). It must match source
                // (20,15) exactly, so interpolation keeps that solid area unchanged.
                assertEquals(image.getRGB(20, 15), pixels.getRGB(10, 22));
                if (image.getType() != BufferedImage.TYPE_BYTE_INDEXED) {
                    // -1 is opaque white, 0xFFFFFFFF, near the corner. Indexed images skip this
                    // check.
                    assertEquals(-1, pixels.getRGB(1, 1));
                }
            }
        }
    }

    @Test
    public void fastResizeOfOneBitPagesTakesNearestRows() {
        BufferedImage image = rows("#..#.##.#.#", ".##..#.##..", "#.#.#.#.#.#");
        // At 200%, the 11x3 pattern becomes 22x6, and each output pixel repeats source (x/2, y/2).
        NG_BufferedImageOperations buffer = TransformOperations.resizeFastFor1bitImages(load(image), 200, 200);
        BufferedImage pixels = image(buffer);
        assertEquals(22, pixels.getWidth());
        assertEquals(6, pixels.getHeight());
        for (int y = 0; y < 6; y++) {
            for (int x = 0; x < 22; x++) {
                assertEquals(image.getRGB(x / 2, y / 2), pixels.getRGB(x, y));
            }
        }
    }

    @Test(expected = JILException.class)
    public void negativePercentageThrows() {
        // A negative percentage is rejected with JILException.
        TransformOperations.resizeImage(load(bw(10, 10)), -50, 100, TransformOperations.NEAREST_NEIGHBOR);
    }
}
