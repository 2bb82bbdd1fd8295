/*
 * Checks Triangle, the right-triangle model, on its own. Any two entries that include a side must
 * solve the 3-4-5 triangle. The tests also fix which earlier entry a new one pairs with and what a
 * refused entry leaves behind. setNewValue sets _inputState, and calculate fills the five public
 * fields from the current pair.
 */
package at.enk.geometrycalculator;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import at.enk.geometrycalculator.Triangle.ViewPart;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules by which Triangle takes its entries and solves them. */
@RunWith(RobolectricTestRunner.class)
public class TriangleTest {
    /**
     * The angle whose tangent is 4 / 3 is about 53.13 degrees, so it belongs with legs 3 and 4 and
     * hypotenuse 5.
     */
    private static final double ALPHA = Math.toDegrees(Math.atan2(4, 3));
    private static final double[] REFERENCE = {3, 4, 5, ALPHA, 90 - ALPHA};

    private final Triangle triangle = new Triangle();

    private void enter(ViewPart part, double value) {
        triangle.setNewValue(part, value);
        // calculate is skipped after a refused entry, so the fields keep the last solved pair.
        if (triangle._inputState != Triangle.INPUT_STATE.IMPOSSIBLE
                && triangle._inputState != Triangle.INPUT_STATE.IMPLAUSIBLE) triangle.calculate();
    }

    private double[] values() {
        return new double[] {triangle.Ankathete, triangle.Gegenkathete, triangle.Hypotenuse, triangle.Alpha, triangle.Beta};
    }

    @Test
    public void everyPairWithASideSolvesTheSameTriangle() {
        ViewPart[] parts = {ViewPart.ANK, ViewPart.GK, ViewPart.HYPO, ViewPart.ALPHA, ViewPart.BETA};
        // i stops at index 2, so the first entry is always a side, since two angles alone fix no
        // size. j runs over the later parts, giving nine pairs, each on a fresh Triangle.
        for (int i = 0; i < 3; i++) {
            for (int j = i + 1; j < 5; j++) {
                Triangle fresh = new Triangle();
                fresh.setNewValue(parts[i], REFERENCE[i]);
                fresh.setNewValue(parts[j], REFERENCE[j]);
                fresh.calculate();
                assertEquals(Triangle.OUTPUT_STATE.OK, fresh._output_state);
                assertArrayEquals(parts[i] + " " + parts[j], REFERENCE,
                        new double[] {fresh.Ankathete, fresh.Gegenkathete, fresh.Hypotenuse, fresh.Alpha, fresh.Beta}, 1e-9);
            }
        }
    }

    @Test
    public void reenteringTheNewestValueKeepsTheOtherOne() {
        enter(ViewPart.ANK, 3);
        enter(ViewPart.GK, 5);
        // Re-entering GK replaces 5, and the new value still pairs with ANK 3.
        enter(ViewPart.GK, 4);
        assertArrayEquals(REFERENCE, values(), 1e-9);
    }

    @Test
    public void aNewAngleReplacesTheAngleEnteredLast() {
        enter(ViewPart.HYPO, 5);
        // BETA 30 is dropped when ALPHA arrives, and ALPHA with HYPO 5 solves the reference.
        enter(ViewPart.BETA, 30);
        enter(ViewPart.ALPHA, ALPHA);
        assertEquals(Triangle.INPUT_STATE.ALPHA, triangle._inputState);
        assertArrayEquals(REFERENCE, values(), 1e-9);
    }

    @Test
    public void anImplausibleEntryIsDroppedAndTheLastPairStays() {
        enter(ViewPart.ANK, 3);
        enter(ViewPart.GK, 4);
        // A hypotenuse equal to a leg is refused as implausible, as is 3, which is shorter than
        // leg 4.
        enter(ViewPart.HYPO, 4);
        assertEquals(Triangle.INPUT_STATE.IMPLAUSIBLE, triangle._inputState);
        assertArrayEquals(REFERENCE, values(), 1e-9);
        enter(ViewPart.HYPO, 3);
        assertEquals(Triangle.INPUT_STATE.IMPLAUSIBLE, triangle._inputState);
        // The accepted 5 restores the reference.
        enter(ViewPart.HYPO, 5);
        assertArrayEquals(REFERENCE, values(), 1e-9);
    }
}
