/*
 * Checks how SmallOperations.getBlocksAndComponents splits a rendered page into text rows, word
 * components and table-cell blocks. Each test draws a known page, loads it at 200 dpi and compares
 * against boxes measured directly on the drawn image. Two further tests check
 * findPointOfIntersection on slightly skewed lines and ascDescAndAlignCalc on a band whose dense
 * rows sit at the top.
 */
package com.garlevel.imageanalysis;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.garlevel.niplj.generic.NG_BufferedImageOperations;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import org.junit.Test;

/** The text rows and line bands that page orientation rests on. */
public class TextRowsTest {

    /**
     * The dpi is set after loading, replacing the default of 96 held in the image properties.
     */
    private static NG_BufferedImageOperations load(BufferedImage image) {
        NG_BufferedImageOperations buffer = new NG_BufferedImageOperations();
        buffer.FillInImage(image, true);
        buffer.m_ImageProperties.iXDpi = 200;
        buffer.m_ImageProperties.iYDpi = 200;
        return buffer;
    }

    /**
     * A 1000 by 400 page with three rows of three words, at x 100, 400 and 700 and baselines 100,
     * 200 and 300.
     */
    private static BufferedImage page() {
        BufferedImage page = new BufferedImage(1000, 400, BufferedImage.TYPE_BYTE_BINARY);
        Graphics2D graphics = page.createGraphics();
        // A new TYPE_BYTE_BINARY image starts as all index 0, which is black, so the page is
        // whitened first.
        graphics.setColor(Color.WHITE);
        graphics.fillRect(0, 0, 1000, 400);
        graphics.setColor(Color.BLACK);
        graphics.setFont(new Font(Font.SANS_SERIF, Font.PLAIN, 30));
        for (int row = 0; row < 3; row++) {
            graphics.drawString("ace", 100, 100 + 100 * row);
            graphics.drawString("HIGH", 400, 100 + 100 * row);
            graphics.drawString("BOLD", 700, 100 + 100 * row);
        }
        graphics.dispose();
        return page;
    }

    /** {left, right, top, bottom} of the black pixels in a column range of a band of rows. */
    private static int[] box(BufferedImage page, int fromX, int toX, int fromY, int toY) {
        // Minimums start at Integer.MAX_VALUE and maximums at -1, so the first black pixel sets
        // all four; a range with no black comes back with these sentinels.
        int[] box = {Integer.MAX_VALUE, -1, Integer.MAX_VALUE, -1};
        for (int y = fromY; y < toY; y++) {
            for (int x = fromX; x < toX; x++) {
                // On a binary image a black pixel reads back with a low byte of 0.
                if ((page.getRGB(x, y) & 0xFF) == 0) {
                    box = new int[] {Math.min(box[0], x), Math.max(box[1], x), Math.min(box[2], y), Math.max(box[3], y)};
                }
            }
        }
        return box;
    }

    @Test
    public void everyWordLandsOnceInItsRowInOrder() {
        BufferedImage page = page();
        ClearedLinesData lines = new ClearedLinesData();
        lines.setNgImageOperations(load(page));
        RowCompInfo rows = SmallOperations.getBlocksAndComponents(lines, null);
        assertEquals(3, rows.getNoOfRows());
        for (int row = 0; row < 3; row++) {
            ComponentRow components = rows.getCompInfoInRow()[row];
            assertEquals(3, components.getNoOfComponents());
            for (int word = 0; word < 3; word++) {
                // Word w of row r is searched in x 100+300w to 400+300w and y 50+100r to 150+100r;
                // for example word 1 of row 0 covers x 400 to 699 and y 50 to 149, which holds
                // "HIGH" drawn at baseline 100.
                assertArrayEquals(box(page, 100 + 300 * word, 400 + 300 * word, 50 + 100 * row, 150 + 100 * row),
                        components.getComponents()[word]);
            }
        }
    }

    @Test
    public void everyTableCellWithAWordBecomesABlockOfItsOwn() {
        BufferedImage page = page();
        ClearedLinesData lines = new ClearedLinesData();
        lines.setNgImageOperations(load(page));
        // Each line is {x1, y1, x2, y2}: horizontal lines at y 50, 150 and 250 and vertical lines
        // at x 50, 350, 650 and 950 make a grid of two rows of three cells, holding the words of
        // the first two text rows only.
        lines.setLineInfo(new long[][] {{50, 50, 950, 50}, {50, 150, 950, 150}, {50, 250, 950, 250},
            {50, 50, 50, 250}, {350, 50, 350, 250}, {650, 50, 650, 250}, {950, 50, 950, 250}});
        lines.setNoOfHorzLines(3);
        lines.setNoOfVertLines(4);
        RowCompInfo rows = SmallOperations.getBlocksAndComponents(lines, null);
        assertEquals(6, rows.getNoOfBlocks());
        for (int i = 0; i < 6; i++) {
            Block block = rows.getBlock()[i];
            // Blocks are expected in row order, so block 4 is row 1, word 1.
            int row = i / 3;
            int word = i % 3;
            assertEquals(5, block.getProperty());
            // Each block names a single entry: its row, and its word index twice.
            assertArrayEquals(new int[][] {{row, word, word}}, block.getRowComp());
            assertArrayEquals(rows.getCompInfoInRow()[row].getComponents()[word],
                    new int[] {block.getBox().getLeft(), block.getBox().getRight(), block.getBox().getTop(), block.getBox().getBottom()});
        }
    }

    @Test
    public void skewedLinesCrossWhereTheirSlopesMeet() {
        long[] point = new long[2];
        // The first line rises 10 over 1000, so at x 500 it is at y 100 + 5 = 105.
        assertTrue(SmallOperations.findPointOfIntersection(new long[] {0, 100, 1000, 110}, new long[] {500, 0, 500, 300}, 5, point));
        assertArrayEquals(new long[] {500, 105}, point);
        // With the second line at x = 400 + y/100, the exact crossing is near (401.04, 104.01),
        // expected here as (401, 104).
        assertTrue(SmallOperations.findPointOfIntersection(new long[] {0, 100, 1000, 110}, new long[] {400, 0, 410, 1000}, 5, point));
        assertArrayEquals(new long[] {401, 104}, point);
    }

    @Test
    public void lineWithItsDenseRowsAtTheTopIsScannedToRowZero() {
        // A 100 by 20 band: rows 0 to 7 solid black, then a 2-pixel stem at x 50 and 51 down to
        // row 19; the expected result is five zeros.
        BufferedImage band = new BufferedImage(100, 20, BufferedImage.TYPE_BYTE_BINARY);
        Graphics2D graphics = band.createGraphics();
        graphics.setColor(Color.WHITE);
        graphics.fillRect(0, 0, 100, 20);
        graphics.setColor(Color.BLACK);
        graphics.fillRect(0, 0, 100, 8);
        graphics.fillRect(50, 8, 2, 12);
        graphics.dispose();
        assertArrayEquals(new long[5], SmallOperations.ascDescAndAlignCalc(load(band)));
    }
}
