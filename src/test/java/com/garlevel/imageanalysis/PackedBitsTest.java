package com.garlevel.imageanalysis;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.garlevel.niplj.generic.NG_BufferedImageOperations;

import java.awt.image.BufferedImage;
import org.junit.Test;

/** The run lengths, row profiles and region combining on 1-bit pages that border removal and the blank-page test rest on. */
public class PackedBitsTest {

    /** A 1-bit buffer from rows of '#' (black) and '.' (white). */
    private static NG_BufferedImageOperations load(String... rows) {
        // The palette of TYPE_BYTE_BINARY is black then white, so the buffer loads without
        // inverted bits.
        BufferedImage image = new BufferedImage(rows[0].length(), rows.length, BufferedImage.TYPE_BYTE_BINARY);
        for (int y = 0; y < rows.length; y++) {
            for (int x = 0; x < rows[y].length(); x++) {
                image.setRGB(x, y, rows[y].charAt(x) == '#' ? 0 : 0xFFFFFF);
            }
        }
        NG_BufferedImageOperations buffer = new NG_BufferedImageOperations();
        buffer.FillInImage(image, true);
        return buffer;
    }

    @Test
    public void runLengthsOfABoxAreCountedFromItsOwnEdges() {
        NG_BufferedImageOperations page = load(
            "....................",
            "....................",
            "....................",
            "....................",
            ".......#............",
            "............#.......",
            "....................",
            "....................");
        // The box covers columns 5 to 14 and rows 3 to 6. From the left edge, row 4 meets black at
        // 7 after 2 pixels and row 5 meets black at 12 after 7. Rows without black give -1.
        assertArrayEquals(new int[] {-1, 2, 7, -1}, BoxRL.findBoxRL(page, 5, 14, 3, 6, BoxRL.LEFT, BoxRL.BLACK));
        assertArrayEquals(new int[] {-1, 7, 2, -1}, BoxRL.findBoxRL(page, 5, 14, 3, 6, BoxRL.RIGHT, BoxRL.BLACK));
        // TOP and BOTTOM give one entry per column, ten here. Column 7 is 1 below the top and 2
        // above the bottom; column 12 is the reverse.
        assertArrayEquals(new int[] {-1, -1, 1, -1, -1, -1, -1, 2, -1, -1}, BoxRL.findBoxRL(page, 5, 14, 3, 6, BoxRL.TOP, BoxRL.BLACK));
        assertArrayEquals(new int[] {-1, -1, 2, -1, -1, -1, -1, 1, -1, -1}, BoxRL.findBoxRL(page, 5, 14, 3, 6, BoxRL.BOTTOM, BoxRL.BLACK));
    }

    @Test
    public void rowProfileOfAPageInsideOneByteCountsEachPixelOnce() {
        NG_BufferedImageOperations page = load(".#..#.", "..#...");
        // false counts black pixels and true counts white ones. 2 + 4 and 1 + 5 make six, so the
        // byte's two padding bits are not counted.
        assertArrayEquals(new int[] {2, 1}, GenericOperations.getHorizontalProfile(page, false).getProfilelengthArray());
        assertArrayEquals(new int[] {4, 5}, GenericOperations.getHorizontalProfile(page, true).getProfilelengthArray());
    }

    @Test
    public void regionCombinesInsideTheBackImage() {
        // black in the front whitens the back, and the last front row past the back is left out
        NG_BufferedImageOperations back = load("################", "################", "################", "################");
        // Only the front's first row fits at column 4, row 3. It whitens columns 4 to 11, which
        // straddle bytes 6 and 7 as 0x0F and 0xF0.
        SmallOperations.logicalOpWithRegion(back, load("########", "########"), 1, 4, 3);
        assertArrayEquals(new byte[] {0, 0, 0, 0, 0, 0, 0x0F, (byte) 0xF0}, (byte[]) back.DataBuffer);
        // an AND of the high part keeps the low bits and clears the high ones
        assertEquals(0x1F, SmallOperations.performLogOpOnPart((byte) 0xFF, (byte) 0, 2, 3, 1) & 0xFF);
    }
}
