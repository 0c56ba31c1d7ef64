package com.garlevel.jobs;

import static com.garlevel.jobs.Pages.*;
import static org.junit.Assert.assertEquals;

import com.garlevel.exception.JILException;
import com.garlevel.imageanalysis.Filters;
import com.garlevel.niplj.generic.NG_BufferedImageOperations;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.util.Random;
import org.junit.Test;

/** Job 5: the median filter removes noise and keeps shapes. */
public class MedianFilterTest {

    /** The filter's rule: a pixel a margin from the edge takes the colour most of its window has. */
    private static boolean[][] median(boolean[][] black, int size, int option) {
        int half = size / 2;
        boolean[][] result = new boolean[black.length][];
        for (int y = 0; y < black.length; y++) {
            result[y] = black[y].clone();
            for (int x = half; y >= half && y < black.length - half && x < black[y].length - half; x++) {
                if (option == Filters.WHITE_UNAFFECTED && !black[y][x] || option == Filters.BLACK_UNAFFECTED && black[y][x]) {
                    continue;
                }
                int count = 0;
                for (int yy = y - half; yy <= y + half; yy++) {
                    for (int xx = x - half; xx <= x + half; xx++) {
                        count += black[yy][xx] ? 1 : 0;
                    }
                }
                result[y][x] = 2 * count > size * size;
            }
        }
        return result;
    }

    @Test
    public void oneBitNoiseGoesForEveryOption() {
        Random random = new Random(1);
        int[] options = {Filters.DEFAULT_OPTION, Filters.WHITE_UNAFFECTED, Filters.BLACK_UNAFFECTED};
        for (int size : new int[] {3, 5}) {
            for (int option : options) {
                BufferedImage page = bw(30, 20);
                boolean[][] black = new boolean[20][30];
                for (int y = 0; y < 20; y++) {
                    for (int x = 0; x < 30; x++) {
                        black[y][x] = x > 8 && x < 22 ? random.nextInt(8) != 0 : random.nextInt(8) == 0;
                        page.setRGB(x, y, black[y][x] ? 0 : 0xFFFFFF);
                    }
                }
                NG_BufferedImageOperations result = size == 3 && option == Filters.DEFAULT_OPTION
                        ? Filters.applyMedianFilter(load(page)) : Filters.applyMedianFilter(load(page), size, option);
                BufferedImage filtered = image(result);
                boolean[][] expected = median(black, size, option);
                for (int y = 0; y < 20; y++) {
                    for (int x = 0; x < 30; x++) {
                        assertEquals(size + "/" + option + " at " + x + "," + y, expected[y][x], isBlack(filtered, x, y));
                    }
                }
            }
        }
    }

    @Test
    public void eightBitNoiseGoesAndSquareStays() {
        BufferedImage page = grey(30, 20);
        fill(page, Color.DARK_GRAY, 8, 5, 12, 10);
        page.setRGB(3, 3, 0);
        page.setRGB(25, 15, 0x808080);
        page.setRGB(14, 10, 0xFFFFFF);
        for (int size : new int[] {3, 5}) {
            BufferedImage filtered = image(Filters.applyMedianFilter(load(page), size, Filters.DEFAULT_OPTION));
            for (int y = 2; y < 18; y++) {
                for (int x = 2; x < 28; x++) {
                    boolean inside = x >= 8 && x < 20 && y >= 5 && y < 15;
                    boolean corner = (x - 8 < 2 || 19 - x < 2) && (y - 5 < 2 || 14 - y < 2);
                    if (!corner) {
                        assertEquals(size + " at " + x + "," + y, inside ? Color.DARK_GRAY.getRGB() : -1, filtered.getRGB(x, y));
                    }
                }
            }
        }
    }

    @Test(expected = JILException.class)
    public void filterSizeOneThrows() {
        Filters.applyMedianFilter(load(bw(10, 10)), 1, Filters.DEFAULT_OPTION);
    }
}
