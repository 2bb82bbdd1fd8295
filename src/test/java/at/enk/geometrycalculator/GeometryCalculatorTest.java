/*
 * Drives the GeometryCalculator activity under Robolectric as a user would. Values go in through
 * the dialog that HybridViewAnimated opens for a figure part. Results are read back from the
 * view's part labels, toasts, the recorded canvas and the default preferences. The helpers keep
 * the order each step needs: open the dialog, type into its field, click a button, then idle the
 * main looper before asserting. The activity and view fields are read again after a restart or a
 * theme switch.
 */
package at.enk.geometrycalculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import at.enk.geometrycalculator.Circle.ViewPartCircle;
import at.enk.geometrycalculator.Triangle.ViewPart;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The jobs of the app, run through the activity as the app starts it. */
@RunWith(RobolectricTestRunner.class)
public class GeometryCalculatorTest {
    private ActivityController<GeometryCalculator> controller;
    private GeometryCalculator activity;
    private HybridViewAnimated view;

    @Before
    public void start() {
        // setup() brings the activity to a resumed, visible state before each test.
        controller = Robolectric.buildActivity(GeometryCalculator.class).setup();
        attach();
    }

    private void attach() {
        activity = controller.get();
        view = activity.hybridView;
    }

    /**
     * recreate() destroys the activity and builds a new one from its saved state. Without attach()
     * the fields would still point at the old activity and view.
     */
    private void recreate() {
        controller.recreate();
        attach();
    }

    private EditText field(Dialog dialog) {
        return dialog.findViewById(R.id.dialog_editText);
    }

    private void type(String text, int button) {
        // The most recent dialog is the one the preceding showDialog opened. Idling afterwards
        // lets work posted by the click, such as toasts and redraws, run before the caller
        // asserts.
        Dialog dialog = ShadowDialog.getLatestDialog();
        field(dialog).setText(text);
        dialog.findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void enter(ViewPart part, String text) {
        view.showDialog(part);
        type(text, R.id.dialog_button);
    }

    private void enter(ViewPartCircle part, String text) {
        view.showDialog(part);
        type(text, R.id.dialog_button);
    }

    private String triangleLabels() {
        // Labels are read in the order adjacent leg, opposite leg, hypotenuse, alpha, beta. A part
        // without a value shows its name instead of a number.
        return String.join(", ", view.getViewPartText(ViewPart.ANK), view.getViewPartText(ViewPart.GK),
                view.getViewPartText(ViewPart.HYPO), view.getViewPartText(ViewPart.ALPHA),
                view.getViewPartText(ViewPart.BETA));
    }

    private String circleLabels() {
        return String.join(", ", view.getViewPartText(ViewPartCircle.R), view.getViewPartText(ViewPartCircle.ARC),
                view.getViewPartText(ViewPartCircle.B), view.getViewPartText(ViewPartCircle.H),
                view.getViewPartText(ViewPartCircle.S));
    }

    private ShadowCanvas draw() {
        // Drawing into a bitmap of the view's own size gives a ShadowCanvas that records, in
        // order, each text and circle the view draws.
        Canvas canvas = new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888));
        view.draw(canvas);
        return shadowOf(canvas);
    }

    private void tapCornerIcon() {
        // Sends only an ACTION_DOWN, at 92 % and 94 % of the view's size. That is where the
        // startup test finds the icon's centre, and no ACTION_UP is needed for the switch.
        MotionEvent tap = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, view.getWidth() * 0.92f, view.getHeight() * 0.94f, 0);
        view.dispatchTouchEvent(tap);
    }

    private int colorPrimary() {
        TypedValue value = new TypedValue();
        // With resolveRefs true the attribute resolves to its color value, which changes with the
        // theme.
        activity.getTheme().resolveAttribute(R.attr.colorPrimary, value, true);
        return value.data;
    }

    private String actionTitle() {
        Toolbar toolbar = activity.findViewById(R.id.my_toolbar);
        // The menu item names the theme it switches to: dark while the light theme shows, light
        // after the switch.
        return toolbar.getMenu().findItem(R.id.action_invert).getTitle().toString();
    }

    @Test
    public void startShowsToolbarDefaultTriangleCircleIconAndResetButton() {
        Toolbar toolbar = activity.findViewById(R.id.my_toolbar);
        assertEquals("Geometrie-Rechner", toolbar.getTitle());
        assertTrue(activity.getSupportActionBar().isShowing());
        Button reset = activity.findViewById(R.id.button_reset);
        assertEquals(View.VISIBLE, reset.getVisibility());
        assertEquals("Ankathete, Gegenkathete, Hypotenuse, α, β", triangleLabels());
        // The default legs 200 and 150 give hypotenuse 250 and alpha = atan(150/200) ≈ 36.87
        // degrees.
        assertEquals(200, view.triangle.Ankathete, 0);
        assertEquals(150, view.triangle.Gegenkathete, 0);
        assertEquals(250, view.triangle.Hypotenuse, 0);
        assertEquals(36.87, view.triangle.Alpha, 1e-5);

        ShadowCanvas canvas = draw();
        String texts = "";
        for (int i = 0; i < canvas.getTextHistoryCount(); i++) {
            texts += canvas.getDrawnTextEvent(i).text + " ";
            assertEquals(colorPrimary(), canvas.getDrawnTextEvent(i).paint.getColor());
        }
        // The labels are drawn in a different order from the one triangleLabels reads, with the
        // hypotenuse before the opposite leg. Each is drawn in the theme's primary color.
        assertEquals("Ankathete Hypotenuse Gegenkathete α β ", texts);
        // The last circle recorded is the corner icon.
        ShadowCanvas.CirclePaintHistoryEvent icon = canvas.getDrawnCircle(canvas.getCirclePaintHistoryCount() - 1);
        assertEquals(view.getWidth() * 0.92f, icon.centerX, 0.01);
        assertEquals(view.getHeight() * 0.94f, icon.centerY, 0.01);
        assertEquals(colorPrimary(), icon.paint.getColor());
    }

    @Test
    public void twoTriangleValuesSolveTheTriangle() {
        shadowOf(view).clearWasInvalidated();
        enter(ViewPart.ANK, "3");
        assertEquals("3, Gegenkathete, Hypotenuse, α, β", triangleLabels());
        // A single value already triggers a redraw, although it cannot yet solve the triangle.
        assertTrue(shadowOf(view).wasInvalidated());
        enter(ViewPart.GK, "4");
        // Legs 3 and 4 give hypotenuse 5, alpha = atan(4/3) ≈ 53.130102 and beta 36.869898. Labels
        // show at most six decimals, with trailing zeros dropped.
        assertEquals("3, 4, 5, 53.130102, 36.869898", triangleLabels());
    }

    @Test
    public void triangleDialogRefusesBadInputAndFoldsAngles() {
        enter(ViewPart.ANK, "3");
        enter(ViewPart.GK, "4");
        enter(ViewPart.HYPO, "2");
        // A hypotenuse of 2, shorter than the legs, is refused with a toast, and the solved
        // triangle stays.
        assertEquals(activity.getString(R.string.InputNotPlausible), ShadowToast.getTextOfLatestToast());
        assertEquals("3, 4, 5, 53.130102, 36.869898", triangleLabels());

        enter(ViewPart.ALPHA, "100");
        // Alpha 100 is folded to 10 and paired with the newest side, GK 4. That gives hypotenuse 4
        // / sin 10° ≈ 23.035082 and adjacent leg 4 / tan 10° ≈ 22.685127.
        assertEquals("22.685127, 4, 23.035082, 10, 80", triangleLabels());
        enter(ViewPart.BETA, "180");
        assertEquals(activity.getString(R.string.InputNotPossible), ShadowToast.getTextOfLatestToast());
        // Zero, negative and empty entries are ignored without a toast: the count stays at 2 and
        // the labels do not change.
        for (String nothing : new String[] {"0", "-3", ""}) enter(ViewPart.GK, nothing);
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("22.685127, 4, 23.035082, 10, 80", triangleLabels());
        enter(ViewPart.ANK, "3");
        enter(ViewPart.HYPO, "5");
        enter(ViewPart.HYPO, "2");
        // After ANK 3 and HYPO 5, the refused HYPO 2 raises the third toast.
        assertEquals(3, ShadowToast.shownToastCount());
        enter(ViewPart.ANK, "4");
        // HYPO 5 stays as the partner despite the refused 2, so ANK 4 gives GK √(25 − 16) = 3 and
        // alpha = atan(3/4).
        assertEquals("4, 3, 5, 36.869898, 53.130102", triangleLabels());
    }

    @Test
    public void twoCircleValuesSolveTheSegment() {
        enter(ViewPart.ANK, "3");
        enter(ViewPart.GK, "4");
        shadowOf(view).clearWasInvalidated();
        enter(ViewPartCircle.R, "10");
        assertEquals("10, α, b, h, s", circleLabels());
        assertTrue(shadowOf(view).wasInvalidated());
        // Entering a circle value leaves the solved triangle untouched.
        assertEquals("3, 4, 5, 53.130102, 36.869898", triangleLabels());
        enter(ViewPartCircle.ARC, "120");
        // r 10 and arc 120 give b = 20π/3 ≈ 20.943951, h 5 and s = 10√3 ≈ 17.320508.
        assertEquals("10, 120, 20.943951, 5, 17.320508", circleLabels());
        assertEquals(61.418485, view.circle.getArea(), 1e-6);
    }

    @Test
    public void circleDialogRefusesImpossibleAndImplausibleInput() {
        enter(ViewPartCircle.R, "10");
        enter(ViewPartCircle.ARC, "361");
        // An arc above 360 degrees is impossible, and an h above r is implausible. Neither is
        // stored, so only r is shown.
        assertEquals(activity.getString(R.string.InputNotPossible), ShadowToast.getTextOfLatestToast());
        enter(ViewPartCircle.H, "11");
        assertEquals(activity.getString(R.string.InputNotPlausible), ShadowToast.getTextOfLatestToast());
        assertEquals("10, α, b, h, s", circleLabels());
        enter(ViewPartCircle.ARC, "120");
        assertEquals("10, 120, 20.943951, 5, 17.320508", circleLabels());
        enter(ViewPartCircle.R, "10");
        enter(ViewPartCircle.H, "5");
        // After r 10 and h 5, h 11 is refused and h 5 stays as the partner.
        enter(ViewPartCircle.H, "11");
        assertEquals(3, ShadowToast.shownToastCount());
        enter(ViewPartCircle.R, "20");
        // r 20 with h 5 gives cos(θ/2) = 15/20, so θ ≈ 82.819244. Then s = 2√(400 − 225) ≈
        // 26.457513 and b = 20 · θ in radians ≈ 28.90937.
        assertEquals("20, 82.819244, 28.90937, 5, 26.457513", circleLabels());
    }

    @Test
    public void cornerIconSwitchesBetweenTriangleAndCircle() {
        // Each tap follows a draw, so the icon has been painted where the tap lands. Mode 0 is the
        // triangle and 1 the circle.
        draw();
        tapCornerIcon();
        assertEquals(1, view.getViewMode(), 0);
        draw();
        tapCornerIcon();
        assertEquals(0, view.getViewMode(), 0);
    }

    @Test
    public void dialogDoublesAndHalvesTheValue() {
        view.showDialog(ViewPart.ANK);
        EditText field = field(ShadowDialog.getLatestDialog());
        type("3", R.id.dialog_button_x2);
        // Doubling replaces the field text and selects all of it, here positions 0 to 1, so the
        // next keystroke overwrites it.
        assertEquals("6", field.getText().toString());
        assertEquals(0, field.getSelectionStart());
        assertEquals(1, field.getSelectionEnd());
        type("3", R.id.dialog_button_d2);
        assertEquals("1.5", field.getText().toString());
        // The x2 and ÷2 buttons only rewrite the field; the main button is what commits the value
        // to the triangle.
        type("1.5", R.id.dialog_button);
        assertEquals("1.5", view.getViewPartText(ViewPart.ANK));
    }

    @Test
    public void doublingAndHalvingStopAtTheLimits() {
        view.showDialog(ViewPartCircle.R);
        EditText field = field(ShadowDialog.getLatestDialog());
        type("600000000000", R.id.dialog_button_x2);
        // At the limits the buttons leave the text unchanged: neither 1.2e12 nor 5e-13 is written.
        assertEquals("600000000000", field.getText().toString());
        type("0.000000000001", R.id.dialog_button_d2);
        assertEquals("0.000000000001", field.getText().toString());
    }

    @Test
    public void resetClearsBothFigures() {
        enter(ViewPart.ANK, "3");
        enter(ViewPart.GK, "4");
        enter(ViewPartCircle.R, "10");
        enter(ViewPartCircle.ARC, "120");
        activity.findViewById(R.id.button_reset).performClick();
        assertEquals("Ankathete, Gegenkathete, Hypotenuse, α, β", triangleLabels());
        // Reset returns both figures to their name-only labels.
        assertEquals("r, α, b, h, s", circleLabels());
        enter(ViewPart.HYPO, "10");
        // Only the new hypotenuse shows, because reset also dropped the earlier entries that would
        // otherwise have paired with it.
        assertEquals("Ankathete, Gegenkathete, 10, α, β", triangleLabels());
    }

    @Test
    public void menuSwitchesBetweenLightAndDarkTheme() {
        int light = colorPrimary();
        assertEquals(activity.getString(R.string.dark_theme), actionTitle());
        Toolbar toolbar = activity.findViewById(R.id.my_toolbar);
        // The call returns true when the item's action was performed.
        assertTrue(toolbar.getMenu().performIdentifierAction(R.id.action_invert, 0));
        shadowOf(Looper.getMainLooper()).idle();
        // Read the activity and view again, so the checks below use what the controller holds
        // after the switch.
        attach();

        // The choice is stored as a boolean under THEME_PREFERENCE_BOOL_KEY, and a missing key is
        // read as false.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(activity)
                .getBoolean(GeometryCalculator.THEME_PREFERENCE_BOOL_KEY, false));
        assertEquals(activity.getString(R.string.light_theme), actionTitle());
        assertTrue(colorPrimary() != light);
        ShadowCanvas canvas = draw();
        // Labels drawn after the switch take the new primary color.
        assertEquals(colorPrimary(), canvas.getDrawnTextEvent(0).paint.getColor());
    }

    @Test
    public void restartKeepsTheTriangleAndTheViewMode() {
        enter(ViewPart.ANK, "3");
        enter(ViewPart.GK, "4");
        draw();
        tapCornerIcon();
        recreate();
        assertEquals("3, 4, 5, 53.130102, 36.869898", triangleLabels());
        // The view mode survives the restart along with the values.
        assertEquals(1, view.getViewMode(), 0);
        enter(ViewPart.HYPO, "10");
        // The entry order survives too. HYPO 10 pairs with GK 4, the newest side, so ANK = √(100 −
        // 16) ≈ 9.165151 and alpha = asin(4/10) ≈ 23.578178.
        assertEquals("9.165151, 4, 10, 23.578178, 66.421822", triangleLabels());
    }

    @Test
    public void restartKeepsTheCircleAndTheLegsForAnAngle() {
        enter(ViewPart.ANK, "3");
        enter(ViewPart.GK, "4");
        enter(ViewPartCircle.R, "10");
        enter(ViewPartCircle.ARC, "120");
        recreate();
        assertEquals("10, 120, 20.943951, 5, 17.320508", circleLabels());
        assertEquals(0, view.getViewMode(), 0);
        enter(ViewPart.ALPHA, "30");
        // After the restart, alpha 30 pairs with GK 4. That gives hypotenuse 4 / sin 30° = 8 and
        // adjacent leg 4 / tan 30° ≈ 6.928203.
        assertEquals("6.928203, 4, 8, 30, 60", triangleLabels());
    }
}
