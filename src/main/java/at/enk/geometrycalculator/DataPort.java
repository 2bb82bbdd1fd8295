/*
 * Declares a sink for triangle part values plus a separate invoke trigger.
 */
package at.enk.geometrycalculator;

public interface DataPort {
    void setValue(Triangle.ViewPart vp, float value);

    void invoke();
}
