package com.garlevel.jobs;

import static com.garlevel.jobs.Pages.*;
import static org.junit.Assert.assertEquals;

import com.garlevel.niplj.generic.NG_BufferedImageOperations;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.image.IndexColorModel;
import org.junit.Test;

/** Job 1: an image goes into a buffer and comes back unchanged. */
public class LoadTest {

    private static BufferedImage drawn(BufferedImage image) {
        Graphics2D graphics = white(image).createGraphics();
        graphics.setColor(Color.BLACK);
        graphics.fillRect(3, 2, 7, 5);
        graphics.setColor(new Color(200, 30, 60));
        graphics.fillOval(10, 5, 8, 6);
        graphics.setColor(Color.GRAY);
        graphics.drawLine(0, 10, 20, 0);
        graphics.dispose();
        return image;
    }

    @Test
    public void everyDepthRoundTrips() {
        BufferedImage[] images = {bw(21, 13), fourBit(21, 13), grey(21, 13),
            new BufferedImage(21, 13, BufferedImage.TYPE_BYTE_INDEXED), new BufferedImage(21, 13, BufferedImage.TYPE_INT_RGB)};
        int[] depths = {1, 4, 8, 8, 24};
        for (int i = 0; i < images.length; i++) {
            BufferedImage image = drawn(images[i]);
            NG_BufferedImageOperations buffer = load(image);
            assertEquals(depths[i], buffer.BitsPerPixel);
            assertEquals(i == 2, buffer.isGrey);
            assertEquals("depth " + depths[i], 0, differences(image, image(buffer)));
        }
    }

    @Test
    public void whiteFirstTwoColourImageStoresBlackAsZero() {
        byte[] whiteFirst = {(byte) 255, 0};
        BufferedImage image = rows("#.#..###");
        BufferedImage reversed = new BufferedImage(8, 1, BufferedImage.TYPE_BYTE_BINARY,
                new IndexColorModel(1, 2, whiteFirst, whiteFirst, whiteFirst));
        reversed.getGraphics().drawImage(image, 0, 0, null);
        NG_BufferedImageOperations buffer = load(reversed);
        assertEquals((byte) 0b01011000, ((byte[]) buffer.DataBuffer)[0]);
        assertEquals(0, differences(image, image(buffer)));
    }
}
