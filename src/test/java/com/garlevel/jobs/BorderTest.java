package com.garlevel.jobs;

import static com.garlevel.jobs.Pages.*;
import static org.junit.Assert.assertEquals;

import com.garlevel.exception.JILException;
import com.garlevel.imageanalysis.RemBlackBorder;

import java.awt.Color;
import java.awt.image.BufferedImage;
import org.junit.Test;

/** Job 19: black-border removal. */
public class BorderTest {

    /** A text page, with a mark close to the right band, and bands of the given widths in pixels. */
    private static BufferedImage page(int[] bands) {
        BufferedImage page = textPage(200, 8);
        int width = page.getWidth();
        int height = page.getHeight();
        fill(page, Color.BLACK, width - bands[2] - 6, 300, 5, 40);
        fill(page, Color.BLACK, 0, 0, bands[0], height);
        fill(page, Color.BLACK, 0, 0, width, bands[1]);
        fill(page, Color.BLACK, width - bands[2], 0, bands[2], height);
        fill(page, Color.BLACK, 0, height - bands[3], width, bands[3]);
        return page;
    }

    @Test
    public void bandsGoAndTextStaysWhetherFoundOrGiven() {
        int[][] cases = {{37, 45, 49, 29}, {0, 0, 49, 0}};
        for (int[] bands : cases) {
            BufferedImage expected = page(new int[] {0, 0, 49, 0});
            fill(expected, Color.WHITE, expected.getWidth() - 49, 0, 49, expected.getHeight());
            BufferedImage page = page(bands);
            assertEquals(0, differences(expected, image(RemBlackBorder.removeBlackBorder(load(page, 200), 0, 0, 0, 0))));
            double[] inches = new double[4];
            for (int side = 0; side < 4; side++) {
                inches[side] = bands[side] == 0 ? 0 : bands[side] / 200.0 + 0.02;
            }
            assertEquals(0, differences(expected,
                    image(RemBlackBorder.removeBlackBorder(load(page, 200), inches[0], inches[1], inches[2], inches[3]))));
        }
    }

    @Test(expected = JILException.class)
    public void negativeWidthThrows() {
        RemBlackBorder.removeBlackBorder(load(page(new int[] {37, 45, 49, 29}), 200), -0.1, 0, 0, 0);
    }
}
