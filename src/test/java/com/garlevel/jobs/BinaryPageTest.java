/*
 * Checks logical combination, pixel profiles and smearing of 1-bit pages built from rows of '#'
 * and '.' through the Pages helpers, comparing results row by row as strings. Each operation is
 * also tried on input it must reject, which has to raise JILException.
 */
package com.garlevel.jobs;

import static com.garlevel.jobs.Pages.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.garlevel.exception.JILException;
import com.garlevel.imageanalysis.PixelProfile;
import com.garlevel.imageanalysis.SmallOperations;
import com.garlevel.imageanalysis.Smearing;
import com.garlevel.niplj.generic.NG_BufferedImageOperations;

import java.awt.image.BufferedImage;
import org.junit.Test;

/** Jobs 13, 14 and 15: logical combination, pixel profile and smearing of 1-bit pages. */
public class BinaryPageTest {

    @Test
    public void logicalOperationsCombineBitForBit() {
        NG_BufferedImageOperations first = load(rows("##..##..#", "#.#.#.#.#"));
        NG_BufferedImageOperations second = load(rows("#.#.#.#..", "##..##..."));
        // AND keeps '#' where both pages are black, OR where either is, and subtraction where the
        // first is black and the second white; for example column 1 of row 0 is black only in the
        // first page, so it survives subtraction.
        assertArrayEquals(new String[] {"#...#....", "#...#...."}, rows(image(SmallOperations.logicalANDOfImages(first, second))));
        assertArrayEquals(new String[] {"###.###.#", "###.###.#"}, rows(image(SmallOperations.logicalOROfImages(first, second))));
        assertArrayEquals(new String[] {".#...#..#", "..#...#.#"}, rows(image(SmallOperations.logicalSubtractionOfImages(first, second))));
        try {
            // A single row of 8 pixels does not match the 9 by 2 pages; reaching the
            // AssertionError means nothing was thrown.
            SmallOperations.logicalANDOfImages(first, load(rows("#.#.#.#.")));
            throw new AssertionError("no JILException");
        } catch (JILException expected) {
            // the sizes differ
        }
    }

    @Test
    public void pixelProfileCountsAnyBox() {
        BufferedImage page = rows("..#.#.##.##.#...#.#..##.", "########################");
        NG_BufferedImageOperations buffer = load(page);
        // Boxes are {left, right, top, bottom} with inclusive edges, some inside one byte (2 to
        // 5), one spanning exactly a byte (8 to 15) and some across byte borders; {9, 9, 0, 1} is
        // a single column of 2 pixels.
        int[][] boxes = {{8, 15, 0, 0}, {2, 5, 0, 0}, {9, 9, 0, 1}, {3, 20, 0, 1}, {0, 23, 0, 1}};
        for (int[] box : boxes) {
            PixelProfile profile = SmallOperations.calculatePixelProfile(buffer, box[0], box[1], box[2], box[3]);
            int black = 0;
            for (int y = box[2]; y <= box[3]; y++) {
                for (int x = box[0]; x <= box[1]; x++) {
                    black += isBlack(page, x, y) ? 1 : 0;
                }
            }
            // Inclusive edges give, for the whole page {0, 23, 0, 1}, 24 times 2 = 48 pixels.
            int pixels = (box[1] - box[0] + 1) * (box[3] - box[2] + 1);
            assertEquals(black, profile.getBlackPixelCount());
            assertEquals(pixels - black, profile.getWhitePixelCount());
            assertEquals((double) black / pixels, profile.getBlackDensity(), 1e-9);
        }
    }

    @Test
    public void horizontalSmearingFillsGapsUpToTheFactor() {
        NG_BufferedImageOperations page = load(rows("##..#....###....#..#", "#...#.......#......#", "........########..#."));
        // With factor 3, white gaps of up to 3 between black pixels are filled and gaps of 4 are
        // not: row 1 fills its gap of 3 at columns 1 to 3 but keeps the gap of 7 after column 4,
        // and leading and trailing white stays.
        String[] expected = {"#####....###....####", "#####.......#......#", "........###########."};
        assertArrayEquals(expected, rows(image(Smearing.applyHorizontalSmearing(page, 3))));
        // The overload with true must give the same rows.
        assertArrayEquals(expected, rows(image(Smearing.applyHorizontalSmearing(page, 3, true))));
    }

    @Test
    public void verticalSmearingFillsGapsUpToTheFactor() {
        NG_BufferedImageOperations page = load(rows("#.........#", "#..#......#", "...#.#....#", ".....#.....",
            "#..........", "#....#....#", ".#.#.....#.", "...........", ".#.#.....#."));
        // With factor 2, vertical gaps of up to 2 are filled and gaps of 3 are not: column 0 fills
        // rows 2 and 3 between its blacks, while column 3 keeps rows 3 to 5 white.
        String[] expected = {"#.........#", "#..#......#", "#..#.#....#", "#....#....#",
            "#....#....#", "#....#....#", ".#.#.....#.", ".#.#.....#.", ".#.#.....#."};
        assertArrayEquals(expected, rows(image(Smearing.applyVerticalSmearing(page, 2))));
        assertArrayEquals(expected, rows(image(Smearing.applyVerticalSmearing(page, 2, true))));
    }

    @Test(expected = JILException.class)
    public void smearingFactorOutOfRangeThrows() {
        // A factor of 3 is rejected on this page of 2 rows.
        Smearing.applyVerticalSmearing(load(rows("#.#", "...")), 3);
    }
}
