package com.garlevel.jobs;

import static com.garlevel.jobs.Pages.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.garlevel.exception.JILException;
import com.garlevel.imageanalysis.Deskew;
import com.garlevel.imageanalysis.Rotator;
import com.garlevel.niplj.generic.NG_BufferedImageOperations;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.Random;
import org.junit.Test;

/** Jobs 9 and 10: rotation, all three overloads, and deskew. */
public class RotateTest {

    private static final int[] TYPES = {BufferedImage.TYPE_BYTE_BINARY, 4, BufferedImage.TYPE_BYTE_GRAY,
        BufferedImage.TYPE_BYTE_INDEXED, BufferedImage.TYPE_INT_RGB};

    private static final double[] ANGLES = {30, 120, -120, 300};

    private static BufferedImage blank(int type, int width, int height) {
        return type == 4 ? fourBit(width, height) : type == BufferedImage.TYPE_BYTE_GRAY ? grey(width, height)
                : type == BufferedImage.TYPE_BYTE_INDEXED ? palette(width, height) : white(width, height, type);
    }

    private static BufferedImage random(int type, int width, int height, Random random) {
        BufferedImage image = blank(type, width, height);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                image.setRGB(x, y, random.nextInt(0x1000000));
            }
        }
        return image;
    }

    /** The image turned anticlockwise by a quarter turns. */
    private static BufferedImage quarterTurns(BufferedImage image, int quarters) {
        BufferedImage turned = image;
        for (int q = 0; q < quarters; q++) {
            BufferedImage next = new BufferedImage(turned.getHeight(), turned.getWidth(), BufferedImage.TYPE_INT_RGB);
            for (int y = 0; y < turned.getHeight(); y++) {
                for (int x = 0; x < turned.getWidth(); x++) {
                    next.setRGB(y, turned.getWidth() - 1 - x, turned.getRGB(x, y));
                }
            }
            turned = next;
        }
        return turned;
    }

    /**
     * Checks a turn by any angle about the centres: every coloured pixel of either image has its
     * colour within two pixels of its place in the other, and the size is the turned bounding box.
     */
    private static void assertTurned(BufferedImage source, BufferedImage turned, double degrees) {
        double sin = Math.sin(Math.toRadians(degrees));
        double cos = Math.cos(Math.toRadians(degrees));
        assertEquals(source.getWidth() * Math.abs(cos) + source.getHeight() * Math.abs(sin), turned.getWidth(), 1.0);
        assertEquals(source.getWidth() * Math.abs(sin) + source.getHeight() * Math.abs(cos), turned.getHeight(), 1.0);
        double[] centres = {source.getWidth() / 2.0, source.getHeight() / 2.0, turned.getWidth() / 2.0, turned.getHeight() / 2.0};
        for (int y = 0; y < turned.getHeight(); y++) {
            for (int x = 0; x < turned.getWidth(); x++) {
                double dx = x + 0.5 - centres[2];
                double dy = y + 0.5 - centres[3];
                assertColourNear(turned.getRGB(x, y), source, centres[0] + dx * cos - dy * sin, centres[1] + dx * sin + dy * cos);
            }
        }
        for (int y = 0; y < source.getHeight(); y++) {
            for (int x = 0; x < source.getWidth(); x++) {
                double dx = x + 0.5 - centres[0];
                double dy = y + 0.5 - centres[1];
                assertColourNear(source.getRGB(x, y), turned, centres[2] + dx * cos + dy * sin, centres[3] - dx * sin + dy * cos);
            }
        }
    }

    private static void assertColourNear(int rgb, BufferedImage image, double x, double y) {
        if ((rgb & 0xFFFFFF) == 0xFFFFFF) {
            return;
        }
        for (int yy = (int) Math.floor(y) - 2; yy <= y + 2; yy++) {
            for (int xx = (int) Math.floor(x) - 2; xx <= x + 2; xx++) {
                if (xx >= 0 && yy >= 0 && xx < image.getWidth() && yy < image.getHeight() && image.getRGB(xx, yy) == rgb) {
                    return;
                }
            }
        }
        throw new AssertionError(Integer.toHexString(rgb) + " not near " + x + "," + y);
    }

    /** Solid shapes along the edges and inside, in black, grey and a palette colour. */
    private static BufferedImage shapes(int type) {
        BufferedImage image = blank(type, 45, 31);
        fill(image, Color.BLACK, 0, 0, 45, 1);
        fill(image, Color.GRAY, 10, 8, 20, 12);
        fill(image, Color.BLACK, 40, 5, 5, 26);
        return image;
    }

    @Test
    public void quarterAndHalfTurnsAreExactAtEveryDepth() {
        Random random = new Random(2);
        for (int type : TYPES) {
            for (int width : new int[] {13, 14}) {
                BufferedImage image = random(type, width, 6, random);
                for (int quarters = 1; quarters <= 3; quarters++) {
                    BufferedImage expected = quarterTurns(image, quarters);
                    assertEquals(0, differences(expected, image(Rotator.rotateImage(load(image), 90 * quarters))));
                    assertEquals(0, differences(expected, image(Rotator.rotateImage(load(image), 90 * quarters - 360, true, false))));
                    if (type != 4) {
                        assertEquals(0, differences(expected, image(Rotator.rotateImage(load(image), 90 * quarters,
                                Rotator.TYPE_NEAREST_NEIGHBOR, Color.WHITE))));
                    }
                }
            }
        }
    }

    @Test
    public void anyAngleKeepsTheContentOnWhite() {
        for (int type : new int[] {BufferedImage.TYPE_BYTE_BINARY, 4, BufferedImage.TYPE_BYTE_GRAY, BufferedImage.TYPE_INT_RGB}) {
            BufferedImage image = shapes(type);
            for (double degrees : new double[] {10, -25, 200}) {
                BufferedImage turned = image(Rotator.rotateImage(load(image), degrees));
                assertTurned(image, turned, degrees);
                // every grey 4-bit pixel keeps its colour, whatever nibble it lands in
                if (type == 4) {
                    assertEquals(count(image, image.getRGB(20, 14)), count(turned, image.getRGB(20, 14)), 24);
                }
            }
        }
        // a mark in the last bytes of a wide, low page, whose turned rows are shorter
        BufferedImage wide = bw(1000, 40);
        fill(wide, Color.BLACK, 992, 10, 8, 10);
        assertTurned(wide, image(Rotator.rotateImage(load(wide), 10)), 10);
    }

    private static int count(BufferedImage image, int rgb) {
        int count = 0;
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                count += image.getRGB(x, y) == rgb ? 1 : 0;
            }
        }
        return count;
    }

    @Test
    public void interpolatingOverloadKeepsContentColoursAndWhiteCorners() {
        for (int type : new int[] {BufferedImage.TYPE_BYTE_BINARY, BufferedImage.TYPE_BYTE_GRAY, BufferedImage.TYPE_INT_RGB}) {
            BufferedImage image = shapes(type);
            for (double degrees : ANGLES) {
                assertTurned(image, image(Rotator.rotateImage(load(image), degrees, Rotator.TYPE_NEAREST_NEIGHBOR, Color.WHITE)), degrees);
            }
        }
        for (int type : new int[] {BufferedImage.TYPE_BYTE_GRAY, BufferedImage.TYPE_BYTE_INDEXED}) {
            BufferedImage image = shapes(type);
            for (int interpolation : new int[] {Rotator.TYPE_BILINEAR, Rotator.TYPE_BICUBIC}) {
                BufferedImage turned = image(Rotator.rotateImage(load(image), 30, interpolation, Color.WHITE));
                assertEquals(image.getRGB(20, 14), turned.getRGB(turned.getWidth() / 2, turned.getHeight() / 2));
                if (type == BufferedImage.TYPE_BYTE_GRAY) {
                    assertEquals(-1, turned.getRGB(0, 0));
                }
            }
        }
    }

    @Test
    public void deskewStraightensBarsDrawnThreeDegreesOff() {
        BufferedImage page = bw(1700, 1100);
        Graphics2D graphics = page.createGraphics();
        graphics.rotate(Math.toRadians(3), 850, 550);
        graphics.setColor(Color.BLACK);
        for (int i = 0; i < 8; i++) {
            graphics.fillRect(250, 200 + 90 * i, 1200, 12);
        }
        graphics.dispose();
        BufferedImage straight = image(Deskew.autoDeskew(load(page, 200)));
        int longestRow = 0;
        for (int y = 0; y < straight.getHeight(); y++) {
            int black = 0;
            for (int x = 0; x < straight.getWidth(); x++) {
                black += isBlack(straight, x, y) ? 1 : 0;
            }
            longestRow = Math.max(longestRow, black);
        }
        assertTrue("longest row " + longestRow, longestRow > 1080);
    }

    @Test(expected = JILException.class)
    public void angleOutOfRangeThrows() {
        Rotator.rotateImage(load(bw(8, 8)), 361);
    }
}
