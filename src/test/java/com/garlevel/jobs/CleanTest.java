package com.garlevel.jobs;

import static com.garlevel.jobs.Pages.*;
import static org.junit.Assert.assertEquals;

import com.garlevel.exception.JILException;
import com.garlevel.imageanalysis.PageProperties;
import com.garlevel.imageanalysis.RemoveNoise;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import org.junit.Test;

/** Jobs 11 and 12: despeckle and the blank-page test. */
public class CleanTest {

    private static BufferedImage marks(int width, int height, int fontSize) {
        BufferedImage page = bw(width, height);
        Graphics2D graphics = page.createGraphics();
        graphics.setColor(Color.BLACK);
        graphics.setFont(new Font(Font.SANS_SERIF, Font.BOLD, fontSize));
        graphics.drawString("HEW", 4, height / 2 + fontSize / 3);
        graphics.fillRect(width - width / 4, 4, width / 5, 5);
        graphics.dispose();
        return page;
    }

    private static BufferedImage withSpecks(BufferedImage page) {
        BufferedImage specked = new BufferedImage(page.getColorModel(), page.copyData(null), false, null);
        for (int i = 0; i < 6; i++) {
            int x = 5 + i * (page.getWidth() - 10) / 6;
            fill(specked, Color.BLACK, x, page.getHeight() - 5 - i % 3, 1 + i % 3, 1);
        }
        return specked;
    }

    @Test
    public void despeckleRemovesSpecksAndKeepsMarksAtEveryLevel() {
        BufferedImage clean = marks(300, 80, 30);
        BufferedImage specked = withSpecks(clean);
        assertEquals(0, differences(clean, image(RemoveNoise.despeckle(load(specked)))));
        for (int level : new int[] {RemoveNoise.COARSE, RemoveNoise.FINE, RemoveNoise.SUPER_FINE}) {
            assertEquals(0, differences(clean, image(RemoveNoise.despeckle(load(specked), 4, 0.05, false, level))));
        }
        // At 50 dpi the noise size still takes a single pixel.
        BufferedImage dot = new BufferedImage(clean.getColorModel(), clean.copyData(null), false, null);
        dot.setRGB(150, 70, 0);
        assertEquals(0, differences(clean, image(RemoveNoise.despeckle(load(dot, 50)))));
        // A dithered page is one component, however many pixels touch only at their corners.
        BufferedImage dithered = bw(64, 64);
        for (int i = 0; i < 64 * 64; i += 2) {
            dithered.setRGB(i % 64 + i / 64 % 2, i / 64, 0);
        }
        assertEquals(0, differences(dithered, image(RemoveNoise.despeckle(load(dithered)))));
    }

    @Test
    public void blankPageStaysBlank() {
        BufferedImage blank = bw(50, 30);
        assertEquals(0, differences(blank, image(RemoveNoise.despeckle(load(blank)))));
        assertEquals(0, differences(blank, image(RemoveNoise.despeckle(load(blank), 3, 0.05, true, RemoveNoise.FINE))));
    }

    @Test
    public void superFineKeepsAMarkWhoseNeighbourWasRemovedFirst() {
        BufferedImage page = rows(
            "..........#.",
            "............",
            "............",
            "............",
            ".....#......",
            ".....##.....");
        BufferedImage mark = rows(
            "............",
            "............",
            "............",
            "............",
            ".....#......",
            ".....##.....");
        assertEquals(0, differences(mark, image(RemoveNoise.despeckle(load(page), 3, 0.05, false, RemoveNoise.SUPER_FINE))));
    }

    @Test
    public void blankPagesAndPagesWithTextAtAnySize() {
        for (int[] size : new int[][] {{600, 300}, {60, 40}}) {
            BufferedImage text = marks(size[0], size[1], size[1] / 2);
            assertEquals(PageProperties.BLANK, PageProperties.isPageBlank(load(bw(size[0], size[1])), true));
            assertEquals(PageProperties.BLANK, PageProperties.isPageBlank(load(withSpecks(bw(size[0], size[1]))), true));
            assertEquals(PageProperties.NON_BLANK, PageProperties.isPageBlank(load(text), true));
            assertEquals(PageProperties.NON_BLANK, PageProperties.isPageBlank(load(text), false, 0, 0.05f, 0.09f, 0.03f));
        }
        // A band of ink 7 lines thick on the last rows, then the last columns, inside the 9-pixel border.
        for (int[] band : new int[][] {{150, 584, 300, 7}, {584, 150, 7, 300}}) {
            BufferedImage page = bw(600, 600);
            fill(page, Color.BLACK, band[0], band[1], band[2], band[3]);
            assertEquals(PageProperties.NON_BLANK, PageProperties.isPageBlank(load(page), true));
        }
        // One line of ink on the last row alone, against a row limit of one row.
        BufferedImage lastRow = bw(600, 600);
        fill(lastRow, Color.BLACK, 150, 590, 300, 1);
        assertEquals(PageProperties.NON_BLANK, PageProperties.isPageBlank(load(lastRow), true, 1.5f, 0.011f, 0.09f, 0.03f));
    }

    @Test
    public void badParametersThrow() {
        Runnable[] calls = {() -> RemoveNoise.despeckle(load(bw(20, 20)), 0, 0.05, false, RemoveNoise.FINE),
            () -> RemoveNoise.despeckle(load(bw(20, 20)), 3, 0.05, false, 3),
            () -> PageProperties.isPageBlank(load(bw(200, 200)), true, 100, 0.08f, 0.09f, 0.03f)};
        for (Runnable call : calls) {
            try {
                call.run();
                throw new AssertionError("no JILException");
            } catch (JILException expected) {
                // thrown as the code checks
            }
        }
    }
}
