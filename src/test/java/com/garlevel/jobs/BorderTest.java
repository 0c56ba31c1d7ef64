/*
 * Checks RemBlackBorder.removeBlackBorder on a 200 dpi text page framed by black bands, both with
 * widths of 0, which leave the band to be found, and with widths given in inches. The result must
 * match the page with its bands whitened, pixel for pixel.
 */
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

    /**
     * The widest tab, in pixels, that a ragged side band sticks out by.
     */
    private static final int RAGGED = 8;

    /** A text page with bands of the given widths in pixels, the side bands ragged or with a mark close by. */
    private static BufferedImage page(int[] bands, boolean ragged) {
        BufferedImage page = textPage(200, 8);
        int width = page.getWidth();
        int height = page.getHeight();
        fill(page, Color.BLACK, 0, 0, bands[0], height);
        fill(page, Color.BLACK, 0, 0, width, bands[1]);
        fill(page, Color.BLACK, width - bands[2], 0, bands[2], height);
        fill(page, Color.BLACK, 0, height - bands[3], width, bands[3]);
        for (int y = 0; ragged && y < height; y += 40) {
            // y/40%3 cycles 0, 1, 2, so every 40 rows a 20-row tab of 0, 4 or 8 pixels is added to
            // the left and right bands.
            int tab = y / 40 % 3 * RAGGED / 2;
            fill(page, Color.BLACK, 0, y, bands[0] + tab, 20);
            fill(page, Color.BLACK, width - bands[2] - tab, y, bands[2] + tab, 20);
        }
        if (!ragged) {
            // The mark spans x from width-bands[2]-6 to width-bands[2]-2, leaving one white column
            // before the right band; it must survive removal.
            fill(page, Color.BLACK, width - bands[2] - 6, 300, 5, 40);
        }
        return page;
    }

    @Test
    public void bandsGoAndTextStaysWhetherFoundOrGiven() {
        // The second case has only a 49-pixel right band and, as its left band is 0, is not
        // ragged.
        for (int[] bands : new int[][] {{100, 60, 90, 70}, {0, 0, 49, 0}}) {
            boolean ragged = bands[0] != 0;
            BufferedImage page = page(bands, ragged);
            // For the plain case the expected page keeps the mark, so only the right band is
            // whitened below.
            BufferedImage expected = ragged ? textPage(200, 8) : page(bands, false);
            fill(expected, Color.WHITE, expected.getWidth() - bands[2], 0, bands[2], expected.getHeight());
            assertEquals(0, differences(expected, image(RemBlackBorder.removeBlackBorder(load(page, 200), 0, 0, 0, 0))));
            double[] inches = new double[4];
            for (int side = 0; side < 4; side++) {
                // Sides 0 and 2 are left and right and get the ragged margin; for example a ragged
                // left band of 100 gives (100 + 8) / 200 + 0.02 = 0.56 inch, and a band of 0 stays
                // 0.
                inches[side] = bands[side] == 0 ? 0 : (bands[side] + (ragged && side % 2 == 0 ? RAGGED : 0)) / 200.0 + 0.02;
            }
            assertEquals(0, differences(expected,
                    image(RemBlackBorder.removeBlackBorder(load(page, 200), inches[0], inches[1], inches[2], inches[3]))));
        }
    }

    @Test(expected = JILException.class)
    public void negativeWidthThrows() {
        // A negative left width must be rejected.
        RemBlackBorder.removeBlackBorder(load(page(new int[] {37, 45, 49, 29}, false), 200), -0.1, 0, 0, 0);
    }
}
