/*
 * Checks Circle, the circular-segment model, without the view. Any two of radius, arc angle, arc
 * length b, height h and chord s must solve the other three, and any pair no segment can have must
 * set FREEZE. Each case builds a Circle through setNewValue and reads the five values back in one
 * fixed order.
 */
package at.enk.geometrycalculator;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import at.enk.geometrycalculator.Circle.ViewPartCircle;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules by which Circle solves a segment from two of its parts. */
@RunWith(RobolectricTestRunner.class)
public class CircleTest {
    /**
     * PARTS, REFERENCE and values() share one order, so index i names the same part in all three.
     * From r 10 and 120 degrees: b = 10 · 2π/3, h = 10 − 10·cos 60° = 5, s = 2·10·sin 60° = 10√3.
     */
    private static final ViewPartCircle[] PARTS = {
            ViewPartCircle.R, ViewPartCircle.ARC, ViewPartCircle.B, ViewPartCircle.H, ViewPartCircle.S};
    /** r 10 and arc 120 degrees. */
    private static final double[] REFERENCE = {10, 120, 20 * Math.PI / 3, 5, 10 * Math.sqrt(3)};

    private static double[] values(Circle circle) {
        return new double[] {circle.getR(), circle.getArc(), circle.getB(), circle.getH(), circle.getS()};
    }

    private static Circle circle(ViewPartCircle first, double a, ViewPartCircle second, double b) {
        Circle circle = new Circle();
        circle.setNewValue(first, a);
        circle.setNewValue(second, b);
        return circle;
    }

    @Test
    public void everyPairSolvesTheSameSegment() {
        // The ten pairs i < j of the five parts, each entered on a fresh Circle so that no earlier
        // entry can act as a partner.
        for (int i = 0; i < PARTS.length; i++) {
            for (int j = i + 1; j < PARTS.length; j++) {
                Circle circle = circle(PARTS[i], REFERENCE[i], PARTS[j], REFERENCE[j]);
                assertEquals(PARTS[i] + " " + PARTS[j], Circle.OUTPUT_STATE.OK, circle.output_state);
                assertArrayEquals(PARTS[i] + " " + PARTS[j], REFERENCE, values(circle), 1e-9);
                // Segment area is r²/2 · (θ − sin θ) = 50 · (2π/3 − √3/2), about 61.42.
                assertEquals(100 * Math.PI / 3 - 25 * Math.sqrt(3), circle.getArea(), 1e-9);
            }
        }
    }

    @Test
    public void implausiblePairsFreezeAndKeepTheLastSegment() {
        Object[][] pairs = {
                {ViewPartCircle.R, 4.0, ViewPartCircle.H, 20.0},      // h > r
                {ViewPartCircle.S, 21.0, ViewPartCircle.R, 10.0},     // s > 2r
                {ViewPartCircle.R, 10.0, ViewPartCircle.B, 63.0},     // b > 2 pi r
                {ViewPartCircle.B, 17.0, ViewPartCircle.S, 17.32},    // b <= s
                {ViewPartCircle.H, 9.0, ViewPartCircle.B, 18.0}};     // h / b >= 0.5
        for (Object[] pair : pairs) {
            // Each pair starts from the reference segment, so FREEZE comes from the two new
            // entries alone.
            Circle circle = circle(ViewPartCircle.R, 10, ViewPartCircle.ARC, 120);
            circle.setNewValue((ViewPartCircle) pair[0], (Double) pair[1]);
            circle.setNewValue((ViewPartCircle) pair[2], (Double) pair[3]);
            assertEquals(pair[0] + " " + pair[2], Circle.OUTPUT_STATE.FREEZE, circle.output_state);
        }
        Circle circle = circle(ViewPartCircle.ARC, 120, ViewPartCircle.R, 10);
        circle.setNewValue(ViewPartCircle.H, 11);
        assertEquals(Circle.OUTPUT_STATE.FREEZE, circle.output_state);
        assertArrayEquals(REFERENCE, values(circle), 1e-9);
        // Had the refused h 11 stayed as the partner of arc 120, r would become 22, since h = r/2
        // at 120 degrees; getting the reference back shows h 11 was dropped.
        circle.setNewValue(ViewPartCircle.ARC, 120);
        assertArrayEquals(REFERENCE, values(circle), 1e-9);
    }
}
