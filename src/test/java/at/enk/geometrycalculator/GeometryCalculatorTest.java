package at.enk.geometrycalculator;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GeometryCalculatorTest {
    @Test
    public void start() {
        GeometryCalculator activity = Robolectric.buildActivity(GeometryCalculator.class).setup().get();
        assertEquals("Geometrie-Rechner", activity.getSupportActionBar().getTitle());
    }
}
