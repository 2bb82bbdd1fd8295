/*
 * Draws a right triangle or a circle segment on a custom Android View, and shows the shape not in
 * focus as a small faded icon near the bottom-right corner. Each onDraw places the shapes using
 * the Triangle and Circle models, draws the label strings and records ClickField tap rectangles,
 * which onTouchEvent later tests, so tap areas are only as current as the last completed draw.
 * Tapping a label opens an input dialog. The confirmed number goes through update() into the model
 * and comes back as formatted label strings. Tapping the icon switches the mode and stores
 * clickTime, from which both draw methods derive a 300 ms transition that postInvalidate keeps
 * redrawing.
 */
package at.enk.geometrycalculator;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Locale;

public class HybridViewAnimated extends View
{
    //---------------------------------------------------------------------------------------------
    // variables
    //---------------------------------------------------------------------------------------------
    private Context ctx;
    private final String lTAG = "HybridView";

    // digits and theme
    private Locale localeOverride;
    /**
     * Decimal separator of the default locale. The dialogs' TextWatchers turn every typed comma or
     * period into this character, so numberFormat can parse the text.
     */
    private char decimalSymbol;
    /**
     * densityDpi is divided by 420 in both draw methods, so a 420 dpi screen gives a scale of 1.0
     * and a 560 dpi screen gives about 1.33.
     */
    private int digits, densityDpi;
    /**
     * Limits for the dialog's x2 and /2 buttons. If doubling would go above 1E12, or halving would
     * drop below 1E-12, the edit text stays unchanged.
     */
    private final double min_val = 1E-12, max_val = 1E12;
    /**
     * Used both to format label values and to parse dialog input. Grouping is off and at most 6
     * fraction digits are kept, so a shown value can be parsed back as it stands.
     */
    private NumberFormat numberFormat;
    /**
     * Theme passed to ContextThemeWrapper when a dialog is built. It stays 0 until
     * setAppThemeResourceId is called.
     */
    private int AppThemeResourceId;
    /**
     * Recomputed from the canvas aspect on every draw. A square canvas counts as portrait.
     */
    boolean isLandscape;
    private boolean useDarkTheme = false;

    // view mode
    private enum viewMode
    {
        TRIANGLE,
        CIRCLE,
        ATRIANGLE
    }

    /**
     * Starts as TRIANGLE. onTouchEvent switches it between TRIANGLE and CIRCLE, and setViewMode
     * can also set ATRIANGLE.
     */
    private viewMode actualViewMode = viewMode.TRIANGLE;

    // animation
    private final long animationLength = 300L;
    /**
     * Time of the last icon tap that switched modes. Both draw methods compute progress as (now -
     * clickTime) / 300 ms. While it is still 0, that ratio is huge and gets clamped to 1, so no
     * transition runs.
     */
    private long clickTime;
    /**
     * True until the first onDraw finishes. It forces progress to 1, so the first frame is drawn
     * at full size without a transition.
     */
    private boolean bootstrap;

    // data
    public Triangle triangle;
    /**
     * Both models are public, and reset() replaces both of them with fresh instances.
     */
    public Circle circle;

    // draw area
    private Paint paint_circle, paint_dashed, paint_segment, paint_text, paintArcAlpha, paintArcBeta, paintArc90, paintArcDot;
    /**
     * Paints and rectangles are allocated once in setUp, then reconfigured and reused on every
     * draw.
     */
    private RectF rectf, rectf2, rectf3, rectfSegm;
    private Rect rect1, rect2, rect3, rect_5, rect5, rectAlpha, rectR, rectB;
    /**
     * Base drawing color. Shapes use only its RGB together with an animated alpha, while dashed
     * lines and texts use the color as it is.
     */
    private int _stroke_color;

    // click fields
    private ClickField cfAnk, cfGk, cfHypo, cfAlpha, cfBeta, cfTriangle;
    /**
     * Tap rectangles, written by the draw methods and read by onTouchEvent. Until first drawn they
     * are all-zero, and such a rectangle contains only the point (0,0).
     */
    private ClickField cfArc, cfR, cfB, cfH, cfS, cfCircle;

    /**
     * Each label holds either its placeholder name from resources or a number formatted by
     * numberFormat. getViewPartText hands it to the dialog as the prefilled text.
     */
    private String alphaSymbol, betaSymbol, sARC, sR, sB, sH, sS; // wiped on reset
    private String sAnk, sGk, sHypo, sAlpha, sBeta; // wiped on reset
    /**
     * Text of the last confirmed dialog input.
     */
    private String _tmp;

    //---------------------------------------------------------------------------------------------
    // constructors and initialization
    //---------------------------------------------------------------------------------------------
    public HybridViewAnimated(Context context)
    {
        super(context);
        // ctx must be assigned before setUp, because setUp loads strings and colors through it.
        // All three constructors keep this order.
        ctx = context;
        setUp();
    }

    public HybridViewAnimated(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        ctx = context;
        setUp();
    }

    public HybridViewAnimated(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        ctx = context;
        setUp();
    }

    /**
     * Redraws at once. The alpha of the given color is ignored for the shapes but kept for texts
     * and dashed lines.
     */
    public void setStrokeColor(int color)
    {
        _stroke_color = color;
        invalidate();
    }

    /**
     * Encodes the mode as 0 for TRIANGLE, 1 for CIRCLE and 2 for ATRIANGLE, the same encoding that
     * setViewMode reads.
     */
    public double getViewMode()
    {
        if (actualViewMode == viewMode.TRIANGLE) return 0;
        if (actualViewMode == viewMode.CIRCLE) return 1;
        if (actualViewMode == viewMode.ATRIANGLE) return 2;
        return 0;
    }

    /**
     * Only the exact values 0, 1 and 2 change the mode. Any other value, such as 1.5, leaves it as
     * it was. clickTime is not touched, so the new mode appears at full size unless an icon tap
     * happened within the last 300 ms.
     */
    public void setViewMode(double input)
    {
        Log.i(lTAG, "setViewMode(" + input + ")");

        if (input == 0) actualViewMode = viewMode.TRIANGLE;
        if (input == 1) actualViewMode = viewMode.CIRCLE;
        if (input == 2) actualViewMode = viewMode.ATRIANGLE;

        invalidate();
    }

    /**
     * The theme only takes effect for dialogs opened after this call.
     */
    public void setAppThemeResourceId(int resourceId, boolean _useDarkTheme)
    {
        AppThemeResourceId = resourceId;
        useDarkTheme = _useDarkTheme;
        invalidate();
    }

    /**
     * Builds the models, paints, rectangles and click fields, loads the placeholder labels and
     * sets up number formatting. It runs once from each constructor.
     */
    private void setUp()
    {
        // objects
        circle = new Circle();
        triangle = new Triangle();

        // paints
        paint_circle = new Paint();
        paint_dashed = new Paint();
        paint_segment = new Paint();
        rectf = new RectF();
        rectf2 = new RectF();
        rectf3 = new RectF();
        rectfSegm = new RectF();
        paint_text = new Paint();
        paintArcAlpha = new Paint();
        paintArcBeta = new Paint();
        paintArc90 = new Paint();
        paintArcDot = new Paint();

        // textBounds
        rect1 = new Rect();
        rect2 = new Rect();
        rect3 = new Rect();
        rect_5 = new Rect();
        rect5 = new Rect();
        rectAlpha = new Rect();
        rectR = new Rect();
        rectB = new Rect();

        cfAnk = new ClickField();
        cfGk = new ClickField();
        cfHypo = new ClickField();
        cfAlpha = new ClickField();
        cfBeta = new ClickField();
        cfTriangle = new ClickField();
        cfArc = new ClickField();
        cfR = new ClickField();
        cfB = new ClickField();
        cfH = new ClickField();
        cfS = new ClickField();
        cfCircle = new ClickField();

        // label texts
        alphaSymbol = ctx.getString(R.string.AlphaSymbol);
        betaSymbol = ctx.getString(R.string.BetaSymbol);
        sAnk = ctx.getString(R.string.Ankathete);
        sGk = ctx.getString(R.string.Gegenkathete);
        sHypo = ctx.getString(R.string.Hypotenuse);
        sR = ctx.getString(R.string.circle_rad);
        sARC = alphaSymbol;
        sB = ctx.getString(R.string.circle_circ_arc);
        sH = ctx.getString(R.string.circle_height);
        sS = ctx.getString(R.string.circle_chord);
        sAlpha = alphaSymbol;
        sBeta = betaSymbol;
        _tmp = "";
        _stroke_color = ctx.getResources().getColor(R.color.colorStroke);

        // number format
        localeOverride = Locale.getDefault();
        // Formatting and the decimal symbol are fixed from the default locale at construction, so
        // a later locale change does not reach this view.
        digits = 6;
        decimalSymbol = DecimalFormatSymbols.getInstance(localeOverride).getDecimalSeparator();
        numberFormat = NumberFormat.getInstance(localeOverride);
        numberFormat.setGroupingUsed(false);
        numberFormat.setMaximumFractionDigits(digits);

        // The first frame skips the transition, and densityDpi is read once for all later scaling.
        bootstrap = true;
        isLandscape = false;
        densityDpi = getResources().getDisplayMetrics().densityDpi;
    }

    //---------------------------------------------------------------------------------------------
    // functions
    //---------------------------------------------------------------------------------------------

    /**
     * reset View: input values, output values and name texts
     */
    public void reset()
    {
        // Labels go back to their placeholder names, and new model objects drop all entered values
        // before the redraw.
        resetText();
        resetTextCircle();
        circle = new Circle();
        triangle = new Triangle();
        invalidate();
    }

    /**
     * Restores only the triangle labels. The circle labels are handled by resetTextCircle, so each
     * shape can be reset on its own.
     */
    private void resetText()
    {
        sAnk = ctx.getString(R.string.Ankathete);
        sGk = ctx.getString(R.string.Gegenkathete);
        sHypo = ctx.getString(R.string.Hypotenuse);
        sAlpha = alphaSymbol;
        sBeta = betaSymbol;
    }

    private void resetTextCircle()
    {
        sR = ctx.getString(R.string.circle_rad);
        sARC = alphaSymbol;
        sB = ctx.getString(R.string.circle_circ_arc);
        sH = ctx.getString(R.string.circle_height);
        sS = ctx.getString(R.string.circle_chord);
    }

    /**
     * on draw
     *
     * @param canvas
     */
    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);

        // Orientation is taken from the canvas size on every frame, so the layout follows rotation
        // without a separate listener.
        isLandscape = canvas.getHeight() < canvas.getWidth();

        // The shape in focus is drawn first and the other one after it with inBackground true, so
        // the icon paints on top. The background call also stores the tap rectangle that switches
        // modes.
        if (actualViewMode == viewMode.TRIANGLE)
        {
            drawTriangle(canvas, false);
            drawCircle(canvas, true);
        }
        else if (actualViewMode == viewMode.CIRCLE)
        {
            drawCircle(canvas, false);
            drawTriangle(canvas, true);
        }
        // Cleared after the first frame, so later mode switches animate.
        bootstrap = false;
    }

    /**
     * Places the circle either as a small corner icon or, in the foreground, moves it from the
     * icon spot to a large centered spot as progress goes from 0 to 1. Labels and tap areas are
     * drawn only once progress reaches 1.
     */
    private void drawCircle(Canvas canvas, boolean inBackground)
    {
        double arc = circle.getArc();

        // Example: at 420 dpi DPI is 1.0 and the icon scale dpiMult is 0.5. Landscape shrinks the
        // full-size DPI by 10%.
        float DPI = densityDpi / 420.0f;
        float circle_x = canvas.getWidth() * 0.92f;
        float circle_y = canvas.getHeight() * 0.94f;
        if (isLandscape)
        {
            circle_x = canvas.getWidth() * 0.95f;
            circle_y = canvas.getHeight() * 0.92f;
        }
        // Integer division: on a 1080x1920 portrait canvas the icon center is (993.6, 1804.8) and
        // the radius is 1080/16 = 67.
        float r_default = (circle_x < circle_y ? canvas.getWidth() : canvas.getHeight()) / 16;

        float dpiMult = DPI / 2.0f;
        float circle_x_big = canvas.getWidth() / 2;
        float circle_y_big = canvas.getHeight() * 0.45f;
        // Same 1080x1920 canvas: the large center is (540, 864), and the radius is 0.8 times the
        // smaller coordinate, 432. In landscape the factor is 0.7, so 1920x1080 gives center
        // (1248, 540) and radius 378.
        float r_big = (float) ((circle_x_big < circle_y_big ? circle_x_big : circle_y_big) * 0.8);
        if (isLandscape)
        {
            circle_x_big = canvas.getWidth() * 0.65f;
            circle_y_big = canvas.getHeight() * 0.5f;
            r_big = (float) ((circle_x_big < circle_y_big ? circle_x_big : circle_y_big) * 0.7);
            DPI = DPI * 0.9f;
        }

        // Example: 150 ms after a tap, progress is 0.5.
        float percentage = (float) (System.currentTimeMillis() - this.clickTime) / animationLength;
        if (percentage > 1.0f || this.bootstrap) percentage = 1.0f;

        int alpha = 255;

        // in Background: calculate
        if (!inBackground)
        {
            // Linear interpolation from icon to large circle. At progress 0.5 on the canvas above,
            // circle_x moves halfway from 993.6 toward 540, giving 766.8, and the radius moves
            // from 67 to 249.5.
            circle_x -= (circle_x - circle_x_big) * percentage;
            circle_y -= (circle_y - circle_y_big) * percentage;
            r_default += (r_big - r_default) * percentage;
            dpiMult += (DPI - dpiMult) * percentage;
        }
        else
        {
            // The icon fades in with progress. Alpha below 80, which is progress under about 0.31
            // or roughly the first 94 ms, is forced to 0.
            alpha = (int) (255 * percentage);
            if (alpha < 80) alpha = 0;
            // The tap square for switching to circle mode is the icon's bounding square. It is set
            // even while the icon is still invisible.
            this.cfCircle.set(circle_x - r_default, circle_y - r_default, circle_x + r_default, circle_y + r_default);
        }

        // Sizes scale with dpiMult times 2. At full size on a 420 dpi screen the text is 60 px and
        // the segment stroke 8 px.
        float textsize = 30 * dpiMult * 2;
        float stroke_segment = 4 * dpiMult * 2;
        float stroke_circle = 1 * dpiMult * 2;
        float stroke_text = 3 * dpiMult * 2;

        paint_circle.setAntiAlias(true);
        paint_circle.setColor(Color.argb(alpha, Color.red(_stroke_color), Color.green(_stroke_color), Color.blue(_stroke_color)));
        paint_circle.setStyle(Paint.Style.STROKE);
        paint_circle.setStrokeWidth(stroke_circle);
        canvas.drawCircle(circle_x, circle_y, r_default, paint_circle);

        paint_segment.setAntiAlias(true);
        paint_segment.setDither(true);
        paint_segment.setColor(Color.argb(alpha, Color.red(_stroke_color), Color.green(_stroke_color), Color.blue(_stroke_color)));
        paint_segment.setStyle(Paint.Style.STROKE);
        paint_segment.setStrokeWidth(stroke_segment);

        // The two radii end at (±rel[0], -rel[1]) from the center, so they mirror each other
        // across the vertical axis, above the center.
        float[] rel = circle.calcRelativePositions(r_default);
        canvas.drawLine(circle_x, circle_y, circle_x - rel[0], circle_y - rel[1], this.paint_segment);
        canvas.drawLine(circle_x, circle_y, circle_x + rel[0], circle_y - rel[1], this.paint_segment);

        rectfSegm.set(circle_x - r_default, circle_y - r_default, circle_x + r_default, circle_y + r_default);
        // Android angles run clockwise from 3 o'clock, so a negative sweep goes counterclockwise.
        // With arc 60 the arc starts at -60° and ends at -120°, centered on straight up.
        canvas.drawArc(rectfSegm, (float) -(90.0 - arc / 2.0), (float) -arc, false, this.paint_segment);

        if (percentage < 1.0f) this.postInvalidate(); // draw again while the animation runs

        // complete draw and not in background
        if (!inBackground && percentage >= 1.0f)
        {
            // dashed lines
            paint_dashed.setAntiAlias(true);
            // Dashed guides and labels are drawn only in the foreground and only after the
            // transition has ended.
            paint_dashed.setDither(true);
            paint_dashed.setColor(_stroke_color);
            paint_dashed.setStyle(Paint.Style.STROKE);
            // Dash pattern of 10 px drawn, then 20 px gap.
            paint_dashed.setPathEffect(new DashPathEffect(new float[]{10.0f, 20.0f}, 0.0f));
            paint_dashed.setStrokeWidth(stroke_circle);

            // Dashed line joining the outer ends of the two radii.
            Path hp = new Path();
            hp.moveTo(circle_x - rel[0], circle_y - rel[1]);
            hp.lineTo(circle_x + rel[0], circle_y - rel[1]);
            canvas.drawPath(hp, paint_dashed);

            // Vertical dashed line from the midpoint of that joining line up to the top of the
            // circle.
            Path vp= new Path();
            vp.moveTo(circle_x, circle_y - rel[1]);
            vp.lineTo(circle_x, circle_y - r_default);
            canvas.drawPath(vp, paint_dashed);

            // texts
            paint_text.setAntiAlias(true);
            paint_text.setColor(_stroke_color);
            paint_text.setStyle(Paint.Style.FILL);
            paint_text.setTextSize(textsize);
            paint_text.setStrokeWidth(stroke_text);

            // The degree sign is appended only when sARC holds a number, not the placeholder
            // symbol.
            String sARC_Tmp = this.sARC;
            if(!this.sARC.equals(this.alphaSymbol)) sARC_Tmp += "°";

            paint_text.getTextBounds(this.alphaSymbol, 0, this.alphaSymbol.length(), rectAlpha);
            // Width of the alpha symbol, used as horizontal padding for every circle tap
            // rectangle.
            float _dx = rectAlpha.width();

            float textx, texty;
            paint_text.getTextBounds(sARC_Tmp, 0, sARC_Tmp.length(), rectAlpha);
            // Arcs up to 60° put the label below and to the right of the center. Wider arcs put it
            // centered above the center.
            if (arc <= 60) // label under
            {
                textx = circle_x + r_default / 6;
                texty = circle_y + rectAlpha.height() / 2;
            }
            else // label over
            {
                textx = circle_x - rectAlpha.width() / 2;
                texty = circle_y - r_default / 6;
            }
            canvas.drawText(sARC_Tmp, textx, texty, this.paint_text);
            // Tap box reaches two text heights above the baseline and one below it, padded
            // sideways by _dx.
            this.cfArc.set(textx - _dx, texty - 2 * rectAlpha.height(), textx + rectAlpha.width() + _dx, texty + rectAlpha.height());

            // r
            paint_text.getTextBounds(this.sR, 0, this.sR.length(), rectR);
            // Tilt of the right-hand radius in canvas degrees. An arc of 60 gives -60.
            float angle = (float) (-(90 - arc / 2));
            float rr = r_default / 2;
            // Point halfway along that radius. With a radius of 432 and angle -60, rr is 216, dy =
            // round(sin 60° × 216) = 187 and dx = round(cos 60° × 216) = 108.
            float dy = Math.round(Math.sin(Math.toRadians(-angle)) * rr);
            float dx = Math.round(Math.cos(Math.toRadians(-angle)) * rr);
            // The label is shifted sideways by 1.2 text heights along the perpendicular direction,
            // so it sits beside the radius rather than on it.
            float rs = (float) (rectR.height() * 1.2);
            float dxx = Math.round(rs * Math.cos(Math.toRadians(90.0f - angle)));
            float dyy = Math.round(rs * Math.sin(Math.toRadians(90.0f - angle)));
            float xx_0 = circle_x + dx - rectR.width() / 2;
            float yy_0 = circle_y - dy + rectR.height() / 2;
            float xx = xx_0 - dxx;
            float yy = yy_0 + dyy;

            // The canvas is turned around the label's own center, the text drawn, then turned
            // back. cfR keeps the unturned, axis-aligned box.
            canvas.rotate(angle, xx + rectR.exactCenterX(), yy + rectR.exactCenterY());

            canvas.drawText(this.sR, xx, yy, this.paint_text);
            this.cfR.set(xx - _dx, yy - 2 * rectR.height(), xx + rectR.width() + _dx, yy + rectR.height());

            canvas.rotate(-angle, xx + rectR.exactCenterX(), yy + rectR.exactCenterY());

            // b
            paint_text.getTextBounds(this.sB, 0, this.sB.length(), rectB);
            xx = circle_x - rectB.width() / 2;
            // sB sits centered horizontally, 10% of the radius above the top of the circle.
            yy = circle_y - r_default * 1.1f;
            canvas.drawText(this.sB, xx, yy, this.paint_text);
            this.cfB.set(xx - _dx, yy - 2 * rectB.height(), xx + rectB.width() + _dx, yy + rectB.height());

            // h
            paint_text.getTextBounds(this.sH, 0, this.sH.length(), rectB);
            // Portrait puts sH halfway between the circle's bottom and the view's bottom.
            // Landscape moves it to the left part of the view.
            if (!isLandscape)
            {
                yy = circle_y + r_default + (float) ((this.getHeight() - r_default - circle_y) / 2.0);
                xx = circle_x;
            }
            else
            {
                xx = circle_x * 0.25f;
                yy = circle_y * 0.8f;
            }
            canvas.drawText(this.sH, xx, yy, this.paint_text);
            this.cfH.set(xx - _dx, yy - 2 * rectB.height(), xx + rectB.width() + _dx, yy + rectB.height());

            // A short vertical dashed stroke to the left of sH, drawn with the same paint and
            // direction as the vertical guide inside the circle.
            Path p = new Path();
            float p_x = xx * 0.6f;
            p.moveTo(p_x, yy - rectB.height() / 1.5f - rectB.height() * 0.5f);
            p.lineTo(p_x, yy + rectB.height() / 1.5f - rectB.height() * 0.5f);
            canvas.drawPath(p, paint_dashed);

            // s
            paint_text.getTextBounds(this.sS, 0, this.sS.length(), rectB);
            // sS goes a quarter of the way below the circle in portrait, or lower left in
            // landscape.
            if (!isLandscape)
            {
                yy = circle_y + r_default + (float) ((this.getHeight() - r_default - circle_y) / 4.0);
                xx = circle_x;
            }
            else
            {
                xx = circle_x * 0.25f;
                yy = circle_y * 1.2f;
            }
            canvas.drawText(this.sS, xx, yy, this.paint_text);
            this.cfS.set(xx - _dx, yy - 2 * rectB.height(), xx + rectB.width() + _dx, yy + rectB.height());

            // A short horizontal dashed stroke beside sS, matching the direction of the dashed
            // line between the radius ends.
            Path p2 = new Path();
            p_x = xx * 0.5f;
            float p_x2 = xx * 0.7f;
            p2.moveTo(p_x, yy - rectB.height() * 0.5f);
            p2.lineTo(p_x2, yy - rectB.height() * 0.5f);
            canvas.drawPath(p2, paint_dashed);
        }
    }

    /**
     * draw triangle in normal view or background of circle view mode.
     * draw different if background
     *
     * @param canvas canvas
     * @param inBackground true when in background of circle view mode
     */
    private void drawTriangle(Canvas canvas, boolean inBackground)
    {
        // DPI
        float DPI = densityDpi / 420.0f;
        // Starting scale for the icon. The foreground replaces it with DPI times progress.
        float dpiMult = DPI / 2.0f;

        isLandscape = canvas.getHeight() < canvas.getWidth();

        // geometry calculation
        // keep distance from edges flexible
        int _dx = canvas.getWidth() < canvas.getHeight() ? canvas.getWidth() : canvas.getHeight();
        float dxPos = _dx / 6;
        float dyPos = _dx / 6;

        // Both position sets are moved by (width - dxPos, height - 1.1 × dyPos), for example (900,
        // 1722) on 1080x1920, so the icon sits near the bottom-right corner.
        float[] r1 = triangle.getDrawPositions(dxPos, dyPos); // big triangle
        float _dx2 = canvas.getWidth() - dxPos;
        float _dy2 = canvas.getHeight() - 1.1f * dyPos;
        // Even indices are x and odd indices are y, so the loop steps in pairs.
        for (int i = 0; i < r1.length; i += 2)
        {
            r1[i] += _dx2;
            r1[i + 1] += _dy2;
        }

        float[] r2 = triangle.getDrawPositionsSmall(dxPos, dyPos); // small triangle
        for (int i = 0; i < r2.length; i += 2)
        {
            r2[i] += _dx2;
            r2[i + 1] += _dy2;
        }

        // animation progress from 0 to 1
        float percentage = (float) (System.currentTimeMillis() - this.clickTime) / animationLength;
        // Clamped so the shape never goes past its full size.
        if (percentage > 1.0f || this.bootstrap) percentage = 1.0f;

        int alpha = 255;

        // draw on background: calculate
        if (inBackground)
        {
            // Same fade as the circle icon: invisible below alpha 80.
            alpha = (int) (255 * percentage);

            if (alpha < 80) alpha = 0;

            // Tap box for switching to triangle mode, spanning r2[0] to r2[2] horizontally and
            // r2[7] to r2[1] vertically.
            this.cfTriangle.set(r2[0], r2[7], r2[2], r2[1]);
        }
        else
        {
            // calculate transition between small and big size
            float[] r1a = this.triangle.getDrawPositions(this.getWidth(), this.getHeight());
            r1 = r1a.clone();
            for (int i = 0; i < r1.length; i++)
            {
                r1[i] = r2[i] - (r2[i] - r1a[i]) * percentage;
            }
            // At progress 0 this makes strokes and text zero-sized, and they grow with the shape.
            dpiMult = DPI * percentage;
        }

        // arc radius
        float arc_percent_x = (float) (this.triangle.Alpha - 45.0) / 100.0f;
        // arc_percent measures how far Alpha is from 45°: 45 gives 0 and 20 gives 0.5, so arc_diff
        // is 0.3 + 0.15 = 0.45. The cap of 0.5 applies once Alpha is below about 11.7 or above
        // about 78.3.
        float arc_percent_y = (float) (this.triangle.Beta - 45.0) / 100.0f;
        float arc_percent = (float) (Math.abs(this.triangle.Alpha - 45.0) * 2.0) / 100.0f;
        float arc_diff = 0.3f + 0.3f * arc_percent;
        if (arc_diff > 0.5) arc_diff = 0.5f;

        // arc radii at the alpha and beta corners
        float arc_pos_x = (r1[2] - r1[0]) * arc_diff;
        // Arc radii are fractions of the horizontal distance from point 0 to point 2 and of the
        // vertical distance between indices 7 and 5. The right-angle mark uses half of the smaller
        // one.
        float arc_pos_y = (r1[5] - r1[7]) * arc_diff;
        float arc_90 = (float) ((arc_pos_x < arc_pos_y ? arc_pos_x : arc_pos_y) * 0.5);

        // text size scale
        float text_temp = 80.0f - 70.0f * arc_percent;
        // Text size base: Alpha 45 gives 80, clamped to 55. Alpha 20 gives 45. Alpha 5 gives 24,
        // clamped to 40.
        if (text_temp > 55) text_temp = 55.0f;
        else if (text_temp < 40) text_temp = 40.0f;
        float textSize = text_temp * dpiMult;

        // Example for the foreground: Alpha 20 gives arc_percent 0.5, so the outline is 1.5 px
        // thinner than at 45°.
        float stroke_big = 4 * dpiMult * 2;
        stroke_big -= !inBackground ? arc_percent * 3 : 0; // foreground: thinner lines the further alpha is from 45°
        float stroke_mid = (6.0f - arc_percent * 2.0f) * dpiMult;
        float stroke_small = 1 * dpiMult * 2;

        // triangle
        paint_circle.setAntiAlias(true);
        // drawLines reads each four consecutive floats as one segment (x0, y0, x1, y1).
        paint_circle.setColor(Color.argb(alpha, Color.red(_stroke_color), Color.green(_stroke_color), Color.blue(_stroke_color)));
        paint_circle.setStyle(Paint.Style.STROKE);
        paint_circle.setStrokeWidth(stroke_big);
        canvas.drawLines(r1, this.paint_circle);

        // Alpha angle
        paintArcAlpha.setAntiAlias(true);
        paintArcAlpha.setColor(Color.argb(alpha, Color.red(_stroke_color), Color.green(_stroke_color), Color.blue(_stroke_color)));
        paintArcAlpha.setStyle(Paint.Style.STROKE);
        paintArcAlpha.setStrokeWidth(stroke_small);
        this.rectf.set(r1[0] - arc_pos_x, r1[1] - arc_pos_x, r1[0] + arc_pos_x, r1[1] + arc_pos_x);
        // The Alpha arc is centered on point 0. It starts at 3 o'clock and sweeps counterclockwise
        // by Alpha, because the sweep is negative.
        canvas.drawArc(this.rectf, 0, (float) -(triangle.Alpha), false, this.paintArcAlpha);

        // Beta angle
        paintArcBeta.setAntiAlias(true);
        paintArcBeta.setColor(Color.argb(alpha, Color.red(_stroke_color), Color.green(_stroke_color), Color.blue(_stroke_color)));
        paintArcBeta.setStyle(Paint.Style.STROKE);
        paintArcBeta.setStrokeWidth(stroke_small);
        this.rectf2.set(r1[6] - arc_pos_y, r1[7] - arc_pos_y, r1[6] + arc_pos_y, r1[7] + arc_pos_y);
        // The Beta arc is centered on the point at indices 6 and 7. It starts straight down and
        // sweeps clockwise by Beta.
        canvas.drawArc(this.rectf2, 90, (float) (triangle.Beta), false, this.paintArcBeta);

        // 90° arc
        paintArc90.setAntiAlias(true);
        paintArc90.setColor(Color.argb(alpha, Color.red(_stroke_color), Color.green(_stroke_color), Color.blue(_stroke_color)));
        paintArc90.setStyle(Paint.Style.STROKE);
        paintArc90.setStrokeWidth(stroke_small);
        rectf3.set(r1[2] - arc_90, r1[3] - arc_90, r1[2] + arc_90, r1[3] + arc_90);
        // Quarter arc at the right-angle corner, running from straight up counterclockwise to
        // pointing left.
        canvas.drawArc(rectf3, -90, -90, false, this.paintArc90);

        // The background triangle does not schedule frames itself. During a switch to circle mode,
        // drawCircle's foreground call keeps the frames coming.
        if (!inBackground && percentage < 1.0f) this.postInvalidate(); // call loop again

        // other text positions
        if (!inBackground && percentage >= 1.0f)
        {
            // 90° point
            paintArcDot.setAntiAlias(true);
            paintArcDot.setColor(_stroke_color);
            paintArcDot.setStyle(Paint.Style.FILL);
            // A filled dot inside the right-angle mark, 40% of arc_90 up and left of the corner.
            // Its radius shrinks from 6 px at 45° toward 0 as arc_percent approaches 1.
            float point_x = r1[2] - (float) (arc_90 * 0.4);
            float point_y = r1[3] - arc_90 * 0.4f;
            canvas.drawCircle(point_x, point_y, 6.0f - 6.0f * arc_percent, paintArcDot);

            // Texts
            paint_text.setAntiAlias(true);
            paint_text.setColor(_stroke_color);
            paint_text.setStyle(Paint.Style.FILL);
            paint_text.setTextSize(textSize);
            paint_text.setStrokeWidth(stroke_mid);

            // Ankathete
            paint_text.getTextBounds(this.sAnk, 0, this.sAnk.length(), rect1);
            // The first label is centered in the view and sits one text height plus a 16 px margin
            // below r1[1].
            float texty1 = r1[1] + rect1.height();
            float textx1 = this.getWidth() / 2 - rect1.width() / 2;
            float margin_ankathete = 16;
            texty1 += margin_ankathete;
            canvas.drawText(this.sAnk, textx1, texty1, this.paint_text);
            // The tap box is padded by one text height on the left and right.
            this.cfAnk.set(textx1 - rect1.height(), texty1 - 2 * rect1.height(),
                    textx1 + rect1.width() + rect1.height(), texty1 + rect1.height(), Triangle.ViewPart.ANK);

            // Hypotenuse
            paint_text.getTextBounds(this.sHypo, 0, this.sHypo.length(), rect2);
            // The hypotenuse label starts centered horizontally and halfway between the y values
            // at indices 3 and 7.
            float hypo_x = this.getWidth() / 2 - rect2.width() / 2;
            float hypo_y = (r1[3] + r1[7]) / 2 + rect2.height() / 2;

            // hypotenuse position depending on slope (Alpha + Beta)
            float temp = Math.round(Math.cos(Math.toRadians(triangle.Alpha)) * 12);
            // Offsets depend on the angles. At Alpha = Beta = 45, round(cos 45° × 12) is 8, so the
            // label moves up by 43 and left by 33.
            hypo_y -= temp + 35.0f;
            hypo_x -= Math.round(Math.cos(Math.toRadians(triangle.Beta)) * 12) + 25;

            // Turning by -Alpha lines the text up with the slope. The turn back after drawing
            // restores the canvas for the later labels.
            canvas.rotate((float) -(triangle.Alpha), hypo_x + rect2.exactCenterX(), hypo_y + rect2.exactCenterY());

            canvas.drawText(this.sHypo, hypo_x, hypo_y, this.paint_text);
            // Tap box of the unturned text, padded by one text height on each side.
            this.cfHypo.set(hypo_x - rect2.height(), hypo_y - 2 * rect2.height(), hypo_x + rect2.width() + rect2.height(), hypo_y + rect2.height(), Triangle.ViewPart.HYPO);

            canvas.rotate((float) (triangle.Alpha), hypo_x + rect2.exactCenterX(), hypo_y + rect2.exactCenterY());

            // Gegenkathete
            paint_text.getTextBounds(this.sGk, 0, this.sGk.length(), rect3);
            // Placed to the right of the vertical edge at r1[2], vertically centered between the y
            // values at indices 3 and 7.
            float gk_x = r1[2] - rect3.width() / 2 + rect3.height() / 2 + margin_ankathete;
            float gk_y = (r1[3] + r1[7]) / 2 + rect3.height() / 2;
            canvas.rotate(-90.0f, gk_x + rect3.exactCenterX(), gk_y + rect3.exactCenterY());
            canvas.drawText(this.sGk, gk_x, gk_y, this.paint_text);
            // The tap area is the text's box turned by the same -90° around the same pivot.
            float gk_cx = gk_x + rect3.exactCenterX(), gk_cy = gk_y + rect3.exactCenterY();
            // Turning by -90° around (cx, cy) maps a point (x, y) to (cx + y - cy, cy - (x - cx)).
            // So the text's top becomes the box's left, its right edge becomes the top, its bottom
            // the right, and its left edge the bottom.
            cfGk.set(gk_cx + gk_y - 2 * rect3.height() - gk_cy, gk_cy - (gk_x + rect3.width() + rect3.height() - gk_cx),
                    gk_cx + gk_y + rect3.height() - gk_cy, gk_cy - (gk_x - rect3.height() - gk_cx), Triangle.ViewPart.GK);
            canvas.rotate(90.0f, gk_x + rect3.exactCenterX(), gk_y + rect3.exactCenterY());

            // Alpha
            paint_text.setTextSize(textSize);
            // Angle labels use the thin stroke but the same text size as the side labels.
            paint_text.setStrokeWidth(stroke_small);
            String _szAlpha = this.sAlpha;
            float _xAA = 0, _yAA = 0;

            // Alpha position depending on alpha and beta angle
            if (triangle.Alpha <= 10.0)
            {
                // With a very small Alpha the label moves outside, below the corner, and always
                // gets a degree sign.
                _szAlpha = this.sAlpha + "°";
                paint_text.getTextBounds(_szAlpha, 0, _szAlpha.length(), rect_5);
                _xAA = r1[0];
                _yAA = r1[1] + rect_5.height() + margin_ankathete;
            }
            else if (triangle.Beta <= 10.0)
            {
                // With a very small Beta the label goes to the left of the Alpha corner, just
                // above its baseline.
                _szAlpha = this.sAlpha + "°";
                paint_text.getTextBounds(_szAlpha, 0, _szAlpha.length(), rect_5);
                _xAA = r1[0] - rect_5.width() - margin_ankathete;
                _yAA = r1[1] - 5;
            }
            else
            {
                paint_text.getTextBounds(_szAlpha, 0, _szAlpha.length(), rect_5);
                // Otherwise it sits inside the arc. Alpha 45 puts it at 0.6 of the arc radius, and
                // Alpha 60 at 0.51.
                _xAA = r1[0] + arc_pos_x * (0.6f - 0.6f * arc_percent_x);
                _yAA = r1[1] - arc_90 * 0.4f;
            }
            canvas.drawText(_szAlpha, _xAA, _yAA, this.paint_text);
            // Tap box reaches one text width to the left and two to the right, which makes short
            // angle values easier to hit.
            cfAlpha.set(_xAA - rect_5.width(), _yAA - 2 * rect_5.height(), _xAA + 2 * rect_5.width(), _yAA + rect_5.height(), Triangle.ViewPart.ALPHA);

            // Beta
            paint_text.setTextSize(textSize);
            paint_text.setStrokeWidth(stroke_small);
            String _szBeta = this.sBeta;
            float _xAB = 0, _yAB = 0;

            // Beta position depending on alpha and beta angle
            if (triangle.Alpha <= 10.0)
            {
                _szBeta = this.sBeta + "°";
                paint_text.getTextBounds(_szBeta, 0, _szBeta.length(), rect5);
                _xAB = r1[6] - rect5.width();
                _yAB = r1[7] - margin_ankathete;
            }
            else if (triangle.Beta <= 10.0)
            {
                _szBeta = this.sBeta + "°";
                paint_text.getTextBounds(_szBeta, 0, _szBeta.length(), rect5);
                _xAB = r1[6] - rect5.width() / 2;
                _yAB = r1[7] - margin_ankathete;
            }
            else
            {
                // Padding for the room check: based on the arc while the placeholder symbol is
                // shown, otherwise a fixed 16 px.
                float _dxx;
                if (this.sBeta.equals(this.betaSymbol)) _dxx = arc_90 * 0.4f;
                else _dxx = margin_ankathete;

                paint_text.getTextBounds(_szBeta, 0, _szBeta.length(), rect5);
                // _diffY is the depth of the label below the corner. Multiplying it by tan(Beta)
                // gives the horizontal opening of the angle at that depth. Example: Beta 30 and
                // depth 50 give about 28.9 px.
                _yAB = r1[7] + rect5.height() / 2 + arc_pos_y * (0.6f - 0.6f * arc_percent_y);
                float _diffY = _yAB - r1[7] - rect5.height();
                float _diffX = (float) Math.tan(Math.toRadians(triangle.Beta)) * _diffY;
                float _diffXX = rect5.width() + 2 * _dxx;
                _xAB = r1[6] - _diffX / 2 - rect5.width() / 2;

                // not enough room inside the arc: place label outside
                if (_diffX < _diffXX)
                {
                    // Outside placement adds a degree sign and puts the label left of and just
                    // above the Beta corner.
                    _szBeta = this.sBeta + "°";
                    paint_text.getTextBounds(_szBeta, 0, _szBeta.length(), rect5);
                    _xAB = r1[6] - rect5.width();
                    _yAB = r1[7] - margin_ankathete;
                }
            }
            canvas.drawText(_szBeta, _xAB, _yAB, this.paint_text);
            // Unlike the others, this box reaches only half a text height below the baseline.
            cfBeta.set(_xAB - rect5.width(), _yAB - 2 * rect5.height(), _xAB + 2 * rect5.width(), _yAB + rect5.height() / 2, Triangle.ViewPart.BETA);
        }
    }

    //---------------------------------------------------------------------------------------------
    // OnTouchEvent
    //---------------------------------------------------------------------------------------------
    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        float x = event.getX();
        float y = event.getY();

        // Only the touch-down action is handled. Within the current mode, the first matching
        // rectangle in the order below wins where rectangles overlap.
        if (event.getAction() == MotionEvent.ACTION_DOWN)
        {
            // ViewModeTriangle
            if (this.actualViewMode == viewMode.TRIANGLE)
            {
                // Label rectangles of the mode not in focus keep their old values but are never
                // tested here.
                if (this.cfAnk.isWithin(x, y)) this.showDialog(Triangle.ViewPart.ANK);
                else if (this.cfGk.isWithin(x, y)) this.showDialog(Triangle.ViewPart.GK);
                else if (this.cfHypo.isWithin(x, y)) this.showDialog(Triangle.ViewPart.HYPO);
                else if (this.cfAlpha.isWithin(x, y)) this.showDialog(Triangle.ViewPart.ALPHA);
                else if (this.cfBeta.isWithin(x, y)) this.showDialog(Triangle.ViewPart.BETA);
                else if (this.cfCircle.isWithin(x, y)) // circle in background
                {
                    // Switching stores clickTime, which starts the 300 ms transition in both draw
                    // methods.
                    this.actualViewMode = viewMode.CIRCLE;
                    this.clickTime = System.currentTimeMillis();
                    this.invalidate();
                }
            }
            else if (this.actualViewMode == viewMode.CIRCLE)
            {
                if (this.cfArc.isWithin(x, y)) this.showDialog(Circle.ViewPartCircle.ARC);
                else if (this.cfR.isWithin(x, y)) this.showDialog(Circle.ViewPartCircle.R);
                else if (this.cfB.isWithin(x, y)) this.showDialog(Circle.ViewPartCircle.B);
                else if (this.cfH.isWithin(x, y)) this.showDialog(Circle.ViewPartCircle.H);
                else if (this.cfS.isWithin(x, y)) this.showDialog(Circle.ViewPartCircle.S);
                else if (this.cfTriangle.isWithin(x, y)) // triangle in background
                {
                    this.actualViewMode = viewMode.TRIANGLE;
                    this.clickTime = System.currentTimeMillis();
                    this.invalidate();
                }
            }
        }
        // The base class result is returned unchanged.
        return super.onTouchEvent(event);
    }


    //---------------------------------------------------------------------------------------------
    // input dialog
    //---------------------------------------------------------------------------------------------
    class mDialog extends Dialog
    {
        /**
         * Set through set() right after creation in both showDialog methods. The outside-touch
         * handler uses its window token.
         */
        EditText _editText;

        public mDialog(Context context)
        {
            super(context);
            // NOT_TOUCH_MODAL passes touches outside the dialog to the windows behind it.
            // WATCH_OUTSIDE_TOUCH still delivers an ACTION_OUTSIDE event to this dialog.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH, WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);
            // Requested in the constructor, so it runs before showDialog calls setContentView, as
            // Android requires.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
        }

        public void set(EditText editText)
        {
            _editText = editText;
        }

        @Override
        public boolean onTouchEvent(MotionEvent event)
        {
            // A tap outside hides the soft keyboard and closes the dialog without applying the
            // value.
            if (event.getAction() == MotionEvent.ACTION_OUTSIDE)
            {
                ((InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(_editText.getWindowToken(), 0);
                this.dismiss();
            }
            return super.onTouchEvent(event);
        }
    }


    public void showDialog(Triangle.ViewPart _viewPart)
    {
        // The wrapper applies the stored app theme to the dialog's inflated layout.
        final mDialog dialog = new mDialog(new ContextThemeWrapper(ctx, AppThemeResourceId));
        dialog.setContentView(R.layout.input_dialog);

        EditText editText = dialog.findViewById(R.id.dialog_editText);
        dialog.set(editText);
        // The current label is both the hint and the starting text. A placeholder name fails to
        // parse when confirmed, so nothing is applied.
        editText.setHint(getViewPartText(_viewPart));

        editText.addTextChangedListener(new TextWatcher()
        {
            boolean isEditing;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {

            }

            @Override
            public void afterTextChanged(Editable s)
            {
                // s.replace fires afterTextChanged again, and the flag stops that nested call from
                // recursing.
                if (isEditing) return;
                if (s.length() >= 1)
                {
                    isEditing = true;
                    // Every comma and period becomes the locale separator. With a comma locale,
                    // typing "3.5" becomes "3,5".
                    String output = s.toString().replaceAll("[,.]", String.valueOf(decimalSymbol));
                    s.replace(0, s.length(), output);
                    isEditing = false;
                }
            }
        });
        // Set after the watcher is attached, so the prefilled text is also normalized.
        editText.setText(getViewPartText(_viewPart));
        editText.setSelectAllOnFocus(true); // select all text when the EditText gets focus

        Button dialogButton = dialog.findViewById(R.id.dialog_button);
        dialogButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                _tmp = dialog._editText.getText().toString();
                try
                {
                    // NumberFormat.parse reads a leading number and ignores trailing text, so
                    // "12abc" gives 12. Text with no leading number throws ParseException.
                    double dTMP = numberFormat.parse(_tmp).doubleValue();

                    // Zero and negative values are ignored silently, but the dialog still closes.
                    if (!_tmp.isEmpty() && dTMP > 0.0)
                    {
                        if ((_viewPart == Triangle.ViewPart.ALPHA || _viewPart == Triangle.ViewPart.BETA) && dTMP >= 90.0)
                        {
                            // fold angles of 90° and more back into 0..90
                            int rangesize = 90;
                            // Keeps the remainder after whole multiples of 90: 100 gives 10 and
                            // 200 gives 20. Exact multiples such as 180 give 0 and show a toast
                            // instead of an update.
                            double extra = dTMP - Math.floor(dTMP / rangesize) * rangesize;

                            if (extra % rangesize == 0)
                                Toast.makeText(ctx, R.string.InputNotPossible, Toast.LENGTH_SHORT).show();
                            else
                                update(_viewPart, extra);
                        }
                        else update(_viewPart, dTMP);
                    }
                }
                catch (NumberFormatException e)
                {
                    e.printStackTrace();
                }
                catch (ParseException e)
                {
                    e.printStackTrace();
                }

                // The keyboard is hidden and the dialog dismissed whether or not the value was
                // accepted.
                final InputMethodManager imm = (InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(dialog._editText.getWindowToken(), 0);
                dialog.dismiss();
            }
        });

        Button dialogButton2 = dialog.findViewById(R.id.dialog_button_x2);
        dialogButton2.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Log.e(lTAG, "x2 Button pressed");
                try
                {
                    // Doubling keeps the current text when the result would exceed 1E12, or when
                    // the text does not parse.
                    double value = numberFormat.parse(dialog._editText.getText().toString()).doubleValue() * 2;
                    if (value <= max_val) dialog._editText.setText(numberFormat.format(value));
                    // Selecting everything lets the next keystroke replace the value.
                    dialog._editText.selectAll();
                }
                catch (ParseException e)
                {
                    e.printStackTrace();
                }
            }
        });

        Button dialogButton3 = dialog.findViewById(R.id.dialog_button_d2);
        dialogButton3.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Log.e(lTAG, "/2 Button pressed");
                try
                {
                    // Halving keeps the current text when the result would drop below 1E-12.
                    double value = numberFormat.parse(dialog._editText.getText().toString()).doubleValue() / 2;
                    if (value >= min_val) dialog._editText.setText(numberFormat.format(value));
                    dialog._editText.selectAll();
                }
                catch (ParseException e)
                {
                    e.printStackTrace();
                }
            }
        });

        // The dialog must be shown before focus and the forced keyboard take effect.
        dialog.show();
        editText.requestFocus();
        InputMethodManager imgr = (InputMethodManager) this.ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
        imgr.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }

    public void showDialog(Circle.ViewPartCircle viewPartCircle)
    {
        // Same dialog flow as the triangle version, except for the range check on the arc value.
        final mDialog dialog = new mDialog(new ContextThemeWrapper(ctx, AppThemeResourceId));
        dialog.setContentView(R.layout.input_dialog);

        EditText editText = dialog.findViewById(R.id.dialog_editText);
        dialog.set(editText);
        editText.setHint(this.getViewPartText(viewPartCircle));

        editText.addTextChangedListener(new TextWatcher()
        {
            boolean isEditing;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {

            }

            @Override
            public void afterTextChanged(Editable s)
            {
                if (isEditing) return;
                if (s.length() >= 1)
                {
                    isEditing = true;
                    // Same separator normalization as in the triangle dialog.
                    String output = s.toString().replaceAll("[,.]", String.valueOf(decimalSymbol));
                    s.replace(0, s.length(), output);
                    isEditing = false;
                }
            }
        });

        editText.setText(getViewPartText(viewPartCircle));
        editText.setSelectAllOnFocus(true); // select all text when the EditText gets focus

        Button dialogButton = dialog.findViewById(R.id.dialog_button);
        dialogButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                _tmp = dialog._editText.getText().toString();

                try
                {
                    double dTMP = numberFormat.parse(_tmp).doubleValue();

                    if (!_tmp.isEmpty() && dTMP > 0.0)
                    {
                        // Arc values above 360 are rejected with a toast, while exactly 360 is
                        // passed on.
                        if (viewPartCircle == Circle.ViewPartCircle.ARC && dTMP > 360.0)
                        {
                            Toast.makeText(ctx, R.string.InputNotPossible, Toast.LENGTH_SHORT).show();
                            Log.e(lTAG, "ARC NOT PLAUSIBLE");
                        }
                        else update(viewPartCircle, dTMP);
                    }
                }
                catch (NumberFormatException e)
                {
                    e.printStackTrace();
                }
                catch (ParseException e)
                {
                    e.printStackTrace();
                }

                final InputMethodManager imm = (InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(dialog._editText.getWindowToken(), 0);
                dialog.dismiss();
            }
        });

        Button dialogButton2 = dialog.findViewById(R.id.dialog_button_x2);
        dialogButton2.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Log.e(lTAG, "x2 Button pressed");

                try
                {
                    double value = numberFormat.parse(dialog._editText.getText().toString()).doubleValue() * 2;
                    // Same 1E12 and 1E-12 limits as the triangle dialog's buttons.
                    if (value <= max_val) dialog._editText.setText(numberFormat.format(value));
                    dialog._editText.selectAll();
                }
                catch (ParseException e)
                {
                    e.printStackTrace();
                }
            }
        });

        Button dialogButton3 = dialog.findViewById(R.id.dialog_button_d2);
        dialogButton3.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Log.e(lTAG, "/2 Button pressed");

                try
                {
                    double value = numberFormat.parse(dialog._editText.getText().toString()).doubleValue() / 2;
                    if (value >= min_val) dialog._editText.setText(numberFormat.format(value));
                    dialog._editText.selectAll();
                }
                catch (ParseException e)
                {
                    e.printStackTrace();
                }
            }
        });

        // Focus and the forced keyboard follow show(), as in the triangle dialog.
        dialog.show();

        {
            // show the soft keyboard
            editText.requestFocus();
            InputMethodManager imgr = (InputMethodManager) this.ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
            imgr.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        }
    }

    /**
     * update circle and trigger redraw
     *
     * @param viewPartCircle selected text view to store number
     * @param dTMP value
     */
    public void update(Circle.ViewPartCircle viewPartCircle, double dTMP)
    {
        Log.d(lTAG, "update()");

        // The model stores the value first, and its output_state then decides which labels change.
        this.circle.setNewValue(viewPartCircle, dTMP);

        // OK rewrites all five circle labels from the model's getters. FIRST_VAL shows only the
        // entered value and resets the rest. FREEZE shows a toast and leaves the labels. Any other
        // state changes nothing visible.
        if (this.circle.output_state == Circle.OUTPUT_STATE.OK)
        {
            this.sR = numberFormat.format(this.circle.getR());
            this.sARC = numberFormat.format(this.circle.getArc());
            this.sB = numberFormat.format(this.circle.getB());
            this.sH = numberFormat.format(this.circle.getH());
            this.sS = numberFormat.format(this.circle.getS());
            this.invalidate();
        }
        else if (circle.output_state == Circle.OUTPUT_STATE.FIRST_VAL)
        {
            this.setViewOnePartName(viewPartCircle, numberFormat.format(dTMP));
            this.invalidate();
        }
        else if (circle.output_state == Circle.OUTPUT_STATE.FREEZE)
        {
            Toast.makeText(ctx, R.string.InputNotPlausible, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * update triangle and trigger redraw
     *
     * @param viewPart selected text view to store number
     * @param dTMP value
     */
    public void update(Triangle.ViewPart viewPart, double dTMP)
    {
        Log.d(lTAG, "update()");

        // The model stores the value first, and its input and output states then decide what the
        // view shows.
        this.triangle.setNewValue(viewPart, dTMP);

        // IMPLAUSIBLE only shows a toast. IMPOSSIBLE together with FIRST_VAL shows the single
        // entered value. Every other case calculates and rewrites all five labels.
        if (this.triangle._inputState == Triangle.INPUT_STATE.IMPLAUSIBLE)
        {
            Toast.makeText(ctx, R.string.InputNotPlausible, Toast.LENGTH_SHORT).show();
        }
        else if (triangle._inputState == Triangle.INPUT_STATE.IMPOSSIBLE)
        {
            if (triangle._output_state == Triangle.OUTPUT_STATE.FIRST_VAL)
            {
                this.setViewOnePartName(viewPart, numberFormat.format(dTMP));
                this.invalidate();
            }
        }
        else
        {
            // calculate() runs before the fields are read, so the labels show the updated side and
            // angle values.
            this.triangle.calculate();
            this.sAnk = numberFormat.format(this.triangle.Ankathete);
            this.sGk = numberFormat.format(this.triangle.Gegenkathete);
            this.sHypo = numberFormat.format(this.triangle.Hypotenuse);
            this.sAlpha = numberFormat.format(this.triangle.Alpha);
            this.sBeta = numberFormat.format(this.triangle.Beta);
            this.invalidate();
        }
    }

    /**
     * restore values from backup
     *
     * @param input six triangle values followed by six circle values
     */
    public void restore(double[] input)
    {
        // The input needs at least 12 values: the first six go to the triangle and the next six to
        // the circle. A shorter array makes arraycopy throw, and extra values are ignored.
        double[] in_triangle = new double[6], in_circle = new double[6];
        System.arraycopy(input, 0, in_triangle, 0, in_triangle.length);
        System.arraycopy(input, in_triangle.length, in_circle, 0, in_circle.length);

        this.triangle.restoreQueue(in_triangle);
        this.circle.restoreQueue(in_circle);

        // NIL updates pass no new value. They only rebuild the labels from the restored models
        // through the usual state checks.
        this.update(Triangle.ViewPart.NIL, 0.0);
        this.update(Circle.ViewPartCircle.NIL, 0.0);
    }

    /**
     * get displayed text of a triangle part
     *
     * @param viewPart select the text
     * @return number as a string
     */
    public String getViewPartText(Triangle.ViewPart viewPart)
    {
        // Parts without a case here, such as NIL, get an empty string.
        switch (viewPart)
        {
            case ANK:
                return this.sAnk;
            case GK:
                return this.sGk;
            case HYPO:
                return this.sHypo;
            case ALPHA:
                return this.sAlpha;
            case BETA:
                return this.sBeta;
        }
        return "";
    }

    /**
     * get displayed text of a circle part
     *
     * @param viewPartCircle select the text
     * @return number as a string
     */
    public String getViewPartText(Circle.ViewPartCircle viewPartCircle)
    {
        switch (viewPartCircle)
        {
            case ARC:
                return this.sARC;
            case H:
                return this.sH;
            case S:
                return this.sS;
            case R:
                return this.sR;
            case B:
                return this.sB;
        }
        return "";
    }

    /**
     * show a single entered value, all other labels are reset
     *
     * @param viewPart
     * @param text
     */
    public void setViewOnePartName(Triangle.ViewPart viewPart, String text)
    {
        // All triangle labels go back to placeholders first, so exactly one label shows a number.
        // NIL leaves them all reset.
        resetText();
        switch (viewPart)
        {
            case ANK:
                this.sAnk = text;
                break;
            case GK:
                this.sGk = text;
                break;
            case HYPO:
                this.sHypo = text;
                break;
            case ALPHA:
                this.sAlpha = text;
                break;
            case BETA:
                this.sBeta = text;
                break;
        }
    }

    /**
     * show a single entered value, all other labels are reset
     *
     * @param viewPartCircle
     * @param text
     */
    public void setViewOnePartName(Circle.ViewPartCircle viewPartCircle, String text)
    {
        // Same single-value rule for the circle labels.
        resetTextCircle();
        switch (viewPartCircle)
        {
            case H:
                this.sH = text;
                break;
            case S:
                this.sS = text;
                break;
            case R:
                this.sR = text;
                break;
            case ARC:
                this.sARC = text;
                break;
            case B:
                this.sB = text;
                break;
        }
    }

    /**
     * click field in view
     */
    public class ClickField
    {
        /**
         * Rectangle edges in view pixels: x0 and y0 are left and top, x1 and y1 are right and
         * bottom.
         */
        float x0, x1, y0, y1;
        Triangle.ViewPart viewPart;

        ClickField()
        {
            // A new field is all-zero and has no view part.
            this.x0 = this.x1 = this.y0 = this.y1 = 0.0f;
            viewPart = null;
        }

        /**
         * The argument order is left, top, right, bottom, while the fields are assigned in a
         * different order.
         */
        void set(float x0, float y0, float x1, float y1, Triangle.ViewPart viewPart)
        {
            this.x0 = x0;
            this.x1 = x1;
            this.y0 = y0;
            this.y1 = y1;
            this.viewPart = viewPart;
        }

        void set(float x0, float y0, float x1, float y1)
        {
            this.set(x0, y0, x1, y1, null);
        }

        /**
         * Bounds are inclusive on all four edges, so a tap exactly on an edge counts as inside.
         */
        boolean isWithin(float x, float y)
        {
            return x >= this.x0 && x <= this.x1 && y >= this.y0 && y <= this.y1;
        }

        Rect getRect()
        {
            Rect r = new Rect();
            // The int casts drop the fraction toward zero.
            r.set((int) x0, (int) y0, (int) x1, (int) y1);
            return r;
        }

        void printRect()
        {
            // Logs the four edges at error level.
            Log.e(lTAG, "x0=" + x0 + " y0=" + y0 + " x1=" + x1 + "y1=" + y1);
        }
    }
}
