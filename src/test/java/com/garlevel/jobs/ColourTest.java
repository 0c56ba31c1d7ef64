package com.garlevel.jobs;

import static com.garlevel.jobs.Pages.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.garlevel.exception.JILException;
import com.garlevel.imageanalysis.Binarization;
import com.garlevel.imageanalysis.ColorDepthConvertor;
import com.garlevel.imageanalysis.IntensityModifier;
import com.garlevel.niplj.generic.NG_BufferedImageOperations;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import org.junit.Test;

/** Jobs 2, 3, 4, 6, 7 and 8: colour depth, binarization, brightness, invert and contrast. */
public class ColourTest {

    private static final Color DARK = new Color(20, 40, 120);

    private static BufferedImage[] darkRectangleOnEveryDepth() {
        BufferedImage[] images = {bw(23, 11), fourBit(23, 11),
            white(23, 11, BufferedImage.TYPE_BYTE_INDEXED), white(23, 11, BufferedImage.TYPE_INT_RGB)};
        for (BufferedImage image : images) {
            fill(image, DARK, 4, 2, 9, 6);
        }
        return images;
    }

    private static int level(BufferedImage image, int x, int y) {
        return image.getRGB(x, y) & 0xFF;
    }

    @Test
    public void convertTo8bitGrayGivesLuma() {
        for (BufferedImage image : darkRectangleOnEveryDepth()) {
            BufferedImage grey = image(ColorDepthConvertor.convertTo8bitGray(load(image)));
            for (int y = 0; y < image.getHeight(); y++) {
                for (int x = 0; x < image.getWidth(); x++) {
                    assertEquals(luma(image.getRGB(x, y)), level(grey, x, y));
                }
            }
        }
    }

    @Test
    public void convertAnyToBWMakesDarkBlackAndLightWhite() {
        BufferedImage expected = bw(23, 11);
        fill(expected, Color.BLACK, 4, 2, 9, 6);
        for (BufferedImage image : darkRectangleOnEveryDepth()) {
            NG_BufferedImageOperations bw = ColorDepthConvertor.convertAnyToBW(load(image));
            assertEquals(1, bw.BitsPerPixel);
            assertEquals(0, differences(expected, image(bw)));
        }
        // Nine million pixels, nearly all white: the level sums pass the int range.
        BufferedImage large = grey(3000, 3000);
        fill(large, new Color(60, 60, 60), 100, 100, 200, 50);
        fill(large, new Color(180, 180, 180), 100, 300, 200, 50);
        assertEquals(10000, blackCount(image(ColorDepthConvertor.convertAnyToBW(load(large)))));
    }

    @Test
    public void adaptiveBinarizationKeepsGreyStrokesBlack() {
        BufferedImage grey = grey(120, 40);
        BufferedImage colour = white(120, 40, BufferedImage.TYPE_INT_RGB);
        for (BufferedImage image : new BufferedImage[] {grey, colour}) {
            Graphics2D graphics = image.createGraphics();
            graphics.setColor(new Color(150, 150, 150));
            graphics.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 20));
            graphics.drawString("Hello W", 5, 28);
            graphics.dispose();
        }
        BufferedImage[] results = {image(Binarization.applyAdaptiveBinarization(load(grey))),
            image(Binarization.applyAdaptiveBinarization(load(colour), 11, 5, 75, 220))};
        for (BufferedImage result : results) {
            for (int y = 0; y < 40; y++) {
                for (int x = 0; x < 120; x++) {
                    assertEquals(x + "," + y, level(grey, x, y) == 150, isBlack(result, x, y));
                }
            }
        }
    }

    @Test
    public void adaptiveBinarizationFollowsTheLocalMeanAndDeviation() {
        // A mid-grey page with a band of black, white and mid-grey lines right of column 20.
        BufferedImage grey = grey(48, 60);
        double[] levels = new double[48 * 60];
        double sum = 0;
        for (int i = 0; i < levels.length; i++) {
            levels[i] = i % 48 < 20 || i / 48 < 20 || i / 48 > 40 ? 129 : new int[] {0, 255, 129}[i / 48 % 3];
            grey.setRGB(i % 48, i / 48, (int) levels[i] * 0x10101);
            sum += levels[i];
        }
        double mean = sum / levels.length;
        double squares = 0;
        for (double level : levels) {
            squares += (level - mean) * (level - mean);
        }
        double globalDeviation = Math.sqrt(squares / levels.length);
        BufferedImage result = image(Binarization.applyAdaptiveBinarization(load(grey), 7, 0, 20, 235));
        for (int y = 3; y < 57; y++) {
            for (int x = 3; x < 45; x++) {
                double level = levels[y * 48 + x];
                boolean black = level < 235;
                if (level > 20 && level < 235) {
                    double window = 0;
                    double windowSquares = 0;
                    for (int pass = 0; pass < 2; pass++) {
                        for (int i = 0; i < 49; i++) {
                            double value = levels[(y - 3 + i / 7) * 48 + x - 3 + i % 7];
                            window += pass == 0 ? value / 49 : 0;
                            windowSquares += pass == 1 ? (value - window) * (value - window) / 49 : 0;
                        }
                    }
                    double deviation = Math.sqrt(windowSquares);
                    double k = -0.03 * (globalDeviation - deviation) / Math.max(globalDeviation, deviation);
                    black = (int) (Math.abs(window - level) + 0.5) > 0 && level < window + k * deviation;
                }
                assertEquals(x + "," + y, black, isBlack(result, x, y));
            }
        }
    }

    @Test
    public void brightnessMovesLevelsAndClamps() {
        BufferedImage palette = white(4, 1, BufferedImage.TYPE_BYTE_INDEXED);
        BufferedImage colour = white(4, 1, BufferedImage.TYPE_INT_RGB);
        int[] levels = {0, 51, 204, 255};
        for (int x = 0; x < 4; x++) {
            palette.setRGB(x, 0, levels[x] * 0x10101);
            colour.setRGB(x, 0, levels[x] * 0x10101);
        }
        BufferedImage brighter = image(ColorDepthConvertor.convertTo8bitGray(IntensityModifier.changeBrightness(load(palette), 100)));
        BufferedImage darker = image(IntensityModifier.changeBrightness(load(colour), -100));
        int[] up = {100, 151, 255, 255};
        int[] down = {0, 0, 104, 155};
        for (int x = 0; x < 4; x++) {
            assertEquals(up[x], level(brighter, x, 0));
            assertEquals(down[x], level(darker, x, 0));
        }
    }

    @Test
    public void invertSwapsBlackAndWhiteAtEveryDepth() {
        BufferedImage grey = grey(12, 4);
        fill(grey, Color.BLACK, 2, 1, 3, 2);
        BufferedImage inverted = bw(12, 4);
        fill(inverted, Color.BLACK, 0, 0, 12, 4);
        fill(inverted, Color.WHITE, 2, 1, 3, 2);
        NG_BufferedImageOperations page = load(grey);
        assertEquals(0, differences(inverted, image(IntensityModifier.invertImage(page))));
        assertEquals(0, differences(inverted, image(IntensityModifier.invertImage(ColorDepthConvertor.convertAnyToBW(page)))));
        assertEquals(0, differences(inverted, image(ColorDepthConvertor.convertAnyToBW(IntensityModifier.invertImage(page)))));
        BufferedImage colour = white(12, 4, BufferedImage.TYPE_INT_RGB);
        fill(colour, Color.BLACK, 2, 1, 3, 2);
        assertEquals(0, differences(inverted, image(IntensityModifier.invertImage(load(colour)))));
        // Inverting starts from the levels that an earlier change of brightness left.
        BufferedImage darkened = image(IntensityModifier.invertImage(IntensityModifier.changeBrightness(page, -55)));
        assertEquals(55, level(darkened, 0, 0));
        assertEquals(255, level(darkened, 2, 1));
    }

    @Test
    public void contrastStretchesAndSqueezesInOrder() {
        BufferedImage greys = palette(3, 1);
        greys.setRGB(0, 0, 0);
        greys.setRGB(1, 0, 102 * 0x10101);
        NG_BufferedImageOperations page = load(greys);
        BufferedImage stretched = image(ColorDepthConvertor.convertTo8bitGray(IntensityModifier.changeContrast(page, 50)));
        assertEquals(0, level(stretched, 0, 0));
        assertEquals(85, level(stretched, 1, 0));
        assertEquals(255, level(stretched, 2, 0));
        for (int contrast = -128; contrast < 0; contrast++) {
            BufferedImage squeezed = image(IntensityModifier.changeContrast(page, contrast));
            assertEquals(-contrast, level(squeezed, 0, 0));
            assertTrue(level(squeezed, 1, 0) <= level(squeezed, 2, 0));
            assertTrue(level(squeezed, 2, 0) >= 128);
        }
    }

    @Test
    public void nullImageAndContrastOutOfRangeThrow() {
        NG_BufferedImageOperations page = load(grey(3, 3));
        Runnable[] calls = {() -> ColorDepthConvertor.convertTo8bitGray(null), () -> ColorDepthConvertor.convertAnyToBW(null),
            () -> IntensityModifier.changeContrast(page, 128), () -> IntensityModifier.changeContrast(page, -129),
            () -> Binarization.applyAdaptiveBinarization(page, 11, 5, 220, 75)};
        for (Runnable call : calls) {
            try {
                call.run();
                throw new AssertionError("no JILException");
            } catch (JILException expected) {
                // thrown as the code checks, with its numeric code
                assertTrue(expected.getMessage(), expected.getMessage().matches("Exception Code: -?\\d+ .*"));
            }
        }
    }
}
