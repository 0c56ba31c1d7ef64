package com.garlevel.jobs;

import static com.garlevel.jobs.Pages.*;
import static org.junit.Assert.assertArrayEquals;

import com.garlevel.exception.JILException;
import com.garlevel.imageanalysis.GetOrientation;
import com.garlevel.imageanalysis.Rotator;
import com.garlevel.niplj.generic.NG_BufferedImageOperations;

import org.junit.Test;

/** Job 18: page orientation. */
public class OrientationTest {

    @Test
    public void textPageTurnedByQuarterTurnsIsFound() {
        NG_BufferedImageOperations page = load(textPage(200, 10), 200);
        for (int angle = 0; angle < 360; angle += 90) {
            assertArrayEquals("turned " + angle, new long[] {0, angle},
                    GetOrientation.autoDetectOrientation(Rotator.rotateImage(page, angle)));
        }
    }

    @Test(expected = JILException.class)
    public void blankPageThrows() {
        GetOrientation.autoDetectOrientation(load(bw(400, 300), 200));
    }
}
