/*
 * Draws an interactive right triangle and a circle segment on one custom Android view, and lets
 * the user edit their values in a small input dialog. onDraw renders the active figure at full
 * size with value labels and the other figure as a small thumbnail in the lower-right corner.
 * While drawing, it stores the screen rectangle of each label and thumbnail in a ClickField.
 * onTouchEvent tests a press against those rectangles: a thumbnail hit switches the mode and
 * redraws, and a label hit opens showDialog, whose button parses the number and passes it to
 * update. update feeds the Triangle or Circle model, rewrites the label strings according to the
 * state the model reports, and invalidates, so hit areas are only meaningful after at least one
 * draw.
 */
package at.enk.geometrycalculator;

import at.enk.geometrycalculator.Circle.ViewPartCircle;
import at.enk.geometrycalculator.Triangle.ViewPart;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Canvas;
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

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Locale;

public class HybridView extends View {

    private final String lTAG = "HybridView";

    /**
     * Figure shown at full size; getViewMode and setViewMode map these to the numeric codes 0, 1
     * and 2.
     */
    private enum viewMode {
        TRIANGLE, CIRCLE, ATRIANGLE
    }

    /**
     * Model objects, replaced by new instances in reset(); the label strings below are separate
     * copies and change only through update, setViewOnePartName or the reset methods.
     */
    public Triangle triangle;
    public Circle circle;
    private boolean useDarkTheme = false;
    // VIEW
    private char decimalSymbol;
    /**
     * Context from the constructor, used for strings, colours, toasts, the input method service
     * and as the base of the dialog's ContextThemeWrapper.
     */
    private Context ctx;
    /**
     * Paints and rectangles are allocated once in setUp and reconfigured on every draw, so the
     * drawing code creates no Paint or Rect objects of its own.
     */
    private Paint paint_circle, paint_dashed, paint_segment, paint_text, paintArcAlpha, paintArcBeta, paintArc90, paintArcDot;
    private RectF rectf, rectf2, rectf3, rectfSegm;
    private Rect rect1, rect2, rect3, rect_5, rect5, rectAlpha, rectR, rectB;
    /**
     * Symbol strings from resources; they serve as placeholder labels and are compared with sARC
     * and sBeta to tell a placeholder from a formatted number.
     */
    private String alphaSymbol, betaSymbol;
    /**
     * Theme for the input dialog; it stays 0 until setAppThemeResourceId is called and only
     * affects dialogs opened afterwards.
     */
    private int AppThemeResourceId;
    private boolean isDrawn;
    /**
     * Raw text of the last confirmed dialog input, written by the button handlers in showDialog.
     */
    private String _tmp;
    /**
     * Hit rectangles for the triangle labels and the small triangle thumbnail; each is rewritten
     * while its element is drawn and stays all zeros until then.
     */
    private ClickField cfAnk, cfGk, cfHypo, cfAlpha, cfBeta, cfTriangle;
    /**
     * Hit rectangles for the circle labels and the circle thumbnail, refreshed in the same way by
     * drawCircle.
     */
    private ClickField cfArc, cfR, cfB, cfH, cfS, cfCircle;

    //	String
    private String sAnk, sGk, sHypo, sAlpha, sBeta;
    /**
     * Each label starts as a name or symbol and is replaced by a formatted number in update; a
     * part with no value yet keeps its name.
     */
    private String sARC, sR, sB, sH, sS;
    /**
     * Colour of every stroke and text in both figures; setStrokeColor replaces it.
     */
    private int _stroke_color;
    private viewMode actualViewMode = viewMode.TRIANGLE;
    /**
     * Locale captured once in setUp from the default; all parsing and formatting use it, so a
     * later change of the default locale is not picked up.
     */
    private Locale localeOverride;

    /**
     * Each constructor stores the context before setUp, because setUp reads strings and colours
     * through ctx.
     */
    public HybridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        ctx = context;
        setUp();
    }

    public HybridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ctx = context;
        setUp();
    }

    public HybridView(Context context) {
        super(context);
        ctx = context;
        setUp();
    }

    /**
     * invalidate schedules a redraw, so the new colour appears on the next onDraw.
     */
    public void setStrokeColor(int color) {
        _stroke_color = color;
        invalidate();
    }

    /**
     * Encodes the mode as 0.0, 1.0 or 2.0, the same codes setViewMode accepts, so the mode can be
     * saved and restored as a double.
     */
    public double getViewMode() {
        if (this.actualViewMode == viewMode.TRIANGLE) {
            return 0.0;
        } else if (this.actualViewMode == viewMode.CIRCLE) {
            return 1.0;
        } else if (this.actualViewMode == viewMode.ATRIANGLE) {
            return 2.0;
        } else {
            return 0.0;
        }
    }

    /**
     * Any value other than exactly 0.0, 1.0 or 2.0 leaves the mode unchanged but still triggers a
     * redraw.
     */
    public void setViewMode(double val) {
        Log.i(lTAG, "setViewMode(" + val + ")");
        if (val == 0.0) {
            this.actualViewMode = viewMode.TRIANGLE;
        }
        if (val == 1.0) {
            this.actualViewMode = viewMode.CIRCLE;
        }
        if (val == 2.0) {
            this.actualViewMode = viewMode.ATRIANGLE;
        }
        invalidate();
    }

    public void setAppThemeResourceId(int resourceId, boolean _useDarkTheme) {
        this.AppThemeResourceId = resourceId;
        this.useDarkTheme = _useDarkTheme;
        invalidate();
    }

    /**
     * Allocates all reusable drawing objects and hit fields and sets the labels to their names;
     * onDraw and onTouchEvent dereference these fields, so this must run first.
     */
    private void setUp() {
        circle = new Circle();
        triangle = new Triangle();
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

        this.alphaSymbol = this.ctx.getString(R.string.AlphaSymbol);
        this.betaSymbol = this.ctx.getString(R.string.BetaSymbol);

        this.sAnk = this.ctx.getString(R.string.Ankathete);
        this.sGk = this.ctx.getString(R.string.Gegenkathete);
        this.sHypo = this.ctx.getString(R.string.Hypotenuse);

        this.sR = "r";
        this.sARC = this.alphaSymbol;
        this.sB = "b";
        this.sH = "h";
        this.sS = "s";

        this.sAlpha = this.alphaSymbol;
        this.sBeta = this.betaSymbol;

        this._tmp = "";

        // Default stroke colour from resources, used until setStrokeColor overrides it.
        this._stroke_color = this.ctx.getResources().getColor(R.color.colorStroke);

        localeOverride = Locale.getDefault();
        // The decimal separator of this locale replaces each comma or period typed into the
        // dialog, so input parses the way NumberFormat formats it.
        DecimalFormatSymbols dfs = DecimalFormatSymbols.getInstance(this.localeOverride);
        this.decimalSymbol = dfs.getDecimalSeparator();

        this.isDrawn = false;
    }

    /**
     * Clears both figures: the labels go back to their names and fresh models replace the old
     * ones, dropping every entered value.
     */
    public void reset() {
        this.resetText();
        this.resetTextCircle();
        this.circle = new Circle();
        this.triangle = new Triangle();
        this.invalidate();
    }

    /**
     * Triangle labels only; setViewOnePartName calls it so that a single entered value is shown
     * while the other labels fall back to names.
     */
    private void resetText() {
        // Triangle
        this.sAnk = this.ctx.getString(R.string.Ankathete);
        this.sGk = this.ctx.getString(R.string.Gegenkathete);
        this.sHypo = this.ctx.getString(R.string.Hypotenuse);

        this.sAlpha = this.alphaSymbol;
        this.sBeta = this.betaSymbol;
    }

    /**
     * Circle counterpart of resetText, used by setViewOnePartName for circle parts.
     */
    private void resetTextCircle() {
        // Circle
        this.sR = "r";
        this.sARC = this.alphaSymbol;
        this.sB = "b";
        this.sH = "h";
        this.sS = "s";
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // In triangle mode the circle is drawn as a thumbnail, and in circle mode the triangle is;
        // the thumbnail draw also refreshes the hit area that onTouchEvent tests to switch modes.
        if (this.actualViewMode == viewMode.TRIANGLE) {
            drawTriangle(canvas, false);
            drawCircle(canvas, true);
        } else if (this.actualViewMode == viewMode.CIRCLE) {
            drawTriangle(canvas, true);
            drawCircle(canvas, false);
        }
        this.isDrawn = true;
    }

    /**
     * Draws the circle segment either full size with labels or as a thumbnail; only the full-size
     * draw updates the label hit areas.
     */
    private void drawCircle(Canvas canvas, boolean small) {
        Log.i(this.lTAG, "drawCircle(" + small + ")");
        double arc = this.circle.getArc();

        // Scale relative to 420 dpi: at 420 dpi density is 1 and label text is 60 px; at 560 dpi
        // it is about 1.33 and text is 80 px.
        float density = this.getResources().getDisplayMetrics().densityDpi / 420.0f;
        int mWidth = canvas.getWidth();
        int mHeight = canvas.getHeight();

        boolean isLandscape = mHeight < mWidth;
        float cx_small = mWidth * 0.92f;
        float cy_small = mHeight * 0.94f;
        if (isLandscape) {
            cx_small = mWidth * 0.95f;
            cy_small = mHeight * 0.92f;
        }
        // mWidth and mHeight are ints, so this is an integer division: on a 1080 x 1920 portrait
        // canvas cx_small is 993.6 and cy_small 1804.8, the width is chosen, and r_small is 1080 /
        // 16 = 67.
        float r_small = ((cx_small < cy_small) ? mWidth : mHeight) / 16;

        // Portrait layout; mWidth / 2 is also an integer division. For 1080 x 1920 this gives cx =
        // 540 and cy = 864, and r2 becomes 0.8 * 540 = 432.
        float cx = mWidth / 2;
        float cy = mHeight * 0.45f;
        float r2 = (cx < cy) ? cx : cy;

        r2 = (float) (r2 * 0.8);

        // Landscape layout shifts the circle right, while the h and s labels sit at a quarter of
        // cx to its left; for 1920 x 1080, cx = 1248, cy = 540 and r2 = 0.7 * 540 = 378.
        float cx_lands = mWidth * 0.65f;
        float cy_lands = mHeight * 0.50f;
        float r_lands = (float) ((cx_lands < cy_lands) ? cx_lands * 0.7 : cy_lands * 0.7);
        if (isLandscape) {
            cx = cx_lands;
            cy = cy_lands;
            r2 = r_lands;
        }

        if (small) {
            // hit area of the small circle, switches to the circle view
            this.cfCircle.set(cx_small - r_small, cy_small - r_small, cx_small + r_small, cy_small + r_small);
            cx = cx_small;
            cy = cy_small;
            r2 = r_small;
            // Halving density also halves the stroke widths used below, so the thumbnail lines are
            // thinner.
            density = density / 2;
        }

        // SIZE OF NUMBERS AND NAMES AND SYMBOLS
        float SizeOfTextBig = density * 60.0f;
        //  	SIZE OF LINES
        float SizeOfLineBig = 8 * density;
        float line_big = 2 * density;
        float line_circle = line_big;
        float line_text = 6.0f * density;
        //	COLORS
        int rColor = _stroke_color;

        // PAINT
        paint_circle.setAntiAlias(true);
        paint_circle.setColor(rColor);
        paint_circle.setStyle(Paint.Style.STROKE);
        paint_circle.setStrokeWidth(line_circle);
        // Thin full outline; the segment is drawn over it with the thicker paint_segment.
        canvas.drawCircle(cx, cy, r2, paint_circle);

        paint_segment.setAntiAlias(true);
        paint_segment.setDither(true);
        paint_segment.setColor(rColor);
        paint_segment.setStyle(Paint.Style.STROKE);
        paint_segment.setStrokeWidth(SizeOfLineBig);

        // CIRCLE
        float[] v_cos_sin = this.circle.calcRelativePositions(r2);
        // v_cos_sin holds a horizontal and a vertical offset from the centre; the two radii end at
        // (cx - v[0], cy - v[1]) and (cx + v[0], cy - v[1]), mirror images about the vertical
        // through the centre.
        canvas.drawLine(cx, cy, cx - v_cos_sin[0], cy - v_cos_sin[1], paint_segment);
        canvas.drawLine(cx, cy, cx + v_cos_sin[0], cy - v_cos_sin[1], paint_segment);

        rectfSegm.set(cx - r2, cy - r2, cx + r2, cy + r2);
        // Android measures angles clockwise from the positive x axis, so negative angles turn
        // upward; start -(90 - arc/2) with sweep -arc gives an arc centred on straight up. For arc
        // = 90 it runs from -45 to -135 degrees.
        canvas.drawArc(rectfSegm, (float) -(90.0 - arc / 2.0), (float) -arc, false, paint_segment);

        // Dashed helper lines and all labels exist only in the full-size view.
        if (!small) {
            //	Dashed
            paint_dashed.setAntiAlias(true);
            paint_dashed.setDither(true);
            paint_dashed.setColor(rColor);
            paint_dashed.setStyle(Paint.Style.STROKE);
            // A new DashPathEffect is built on each draw: 10 px dash and 20 px gap, not scaled by
            // density.
            paint_dashed.setPathEffect(new DashPathEffect(new float[]{10, 20}, 0));
            paint_dashed.setStrokeWidth(line_big);

            // Dashed chord joining the two radius ends.
            Path path_dashed1 = new Path();
            path_dashed1.moveTo(cx - v_cos_sin[0], cy - v_cos_sin[1]);
            path_dashed1.lineTo(cx + v_cos_sin[0], cy - v_cos_sin[1]);
            canvas.drawPath(path_dashed1, paint_dashed);

            Path path_dashed2 = new Path();
            path_dashed2.moveTo(cx, cy - v_cos_sin[1]);
            // Vertical dashed line from the chord to the circle: to its top when the segment is at
            // most a half circle, otherwise to its bottom.
            if (arc <= 180) {
                path_dashed2.lineTo(cx, cy - r2);
            } else {
                path_dashed2.lineTo(cx, cy + r2);
            }
            canvas.drawPath(path_dashed2, paint_dashed);

            // TEXTE

            paint_text.setAntiAlias(true);
            paint_text.setColor(rColor);
            paint_text.setStyle(Paint.Style.FILL);
            paint_text.setTextSize(SizeOfTextBig);
            paint_text.setStrokeWidth(line_text);

            String String_ARC;
            // The degree sign is added only when sARC holds a number, that is, when it differs
            // from the placeholder alpha symbol.
            if (!(this.sARC.equals(this.alphaSymbol))) {
                String_ARC = this.sARC + "\u00B0";

            } else {
                String_ARC = this.sARC;
            }
            // The width of the bare alpha symbol is measured first and used as horizontal padding
            // for every circle hit area, so even a one-letter label gets a usable target.
            paint_text.getTextBounds(this.alphaSymbol, 0, this.alphaSymbol.length(), rectAlpha);
            float modifier_ARC_X = rectAlpha.width();
            paint_text.getTextBounds(String_ARC, 0, String_ARC.length(), rectAlpha);


            float x_ARC = 0.0f;
            float y_ARC = 0.0f;

            // Segments up to 60 degrees put the arc label right of the centre; wider ones centre
            // it above the centre at a sixth of the radius.
            if (arc <= 60.0) {
                x_ARC = cx + r2 / 6.0f;
                y_ARC = cy + rectAlpha.height() / 2;
            } else {
                x_ARC = cx - rectAlpha.width() / 2;
                y_ARC = cy - r2 / 6.0f;
            }
            canvas.drawText(String_ARC, x_ARC, y_ARC, paint_text);

            // drawText takes y as the baseline, so the hit area reaches two text heights above it
            // and one below.
            this.cfArc.set(x_ARC - modifier_ARC_X, y_ARC - 2 * rectAlpha.height(), x_ARC + rectAlpha.width() + modifier_ARC_X, y_ARC + rectAlpha.height());
            // R
            paint_text.getTextBounds(this.sR, 0, this.sR.length(), rectR);
            float alpha_R = 0.0f;
            // alpha_R = arc/2 - 90; for arc = 90 it is -45, so the anchor lies half a radius out
            // at 45 degrees up and to the right (y is subtracted because screen y grows downward).
            alpha_R = (float) (arc / 2.0 - 90.0);
            float alpha_R_rev_deg = -alpha_R;

            float x_center_R = cx + Math.round(Math.cos(Math.toRadians(alpha_R_rev_deg)) * (r2 / 2.0f));
            float y_center_R = cy - Math.round(Math.sin(Math.toRadians(alpha_R_rev_deg)) * (r2 / 2.0f));

            // The label is pushed 1.2 text heights from that anchor in direction 90 - alpha_R,
            // which is 135 degrees for arc = 90, moving it off the radius line.
            float dx = (float) (rectR.height() * 1.2);
            float dx_alpha = 90 - alpha_R;
            float dx_y = Math.round(Math.sin(Math.toRadians(dx_alpha)) * dx);
            float dx_x = Math.round(Math.cos(Math.toRadians(dx_alpha)) * dx);

            float x_R = x_center_R - rectR.width() / 2 - dx_x;
            float y_R = y_center_R + rectR.height() / 2 + dx_y;

            // Rotating by alpha_R around the label centre aligns the text with the radius; the
            // opposite rotation afterwards restores the canvas so later labels are drawn upright.
            canvas.rotate(alpha_R, x_R + rectR.exactCenterX(), y_R + rectR.exactCenterY());
            canvas.drawText(this.sR, x_R, y_R, paint_text);
            this.cfR.set(x_R - modifier_ARC_X, y_R - 2 * rectR.height(), x_R + rectR.width() + modifier_ARC_X, y_R + rectR.height());
            canvas.rotate(alpha_R_rev_deg, x_R + rectR.exactCenterX(), y_R + rectR.exactCenterY());

            // B
            paint_text.getTextBounds(this.sB, 0, this.sB.length(), rectB);

            // b label centred horizontally with its baseline 1.1 radii above the centre.
            float x_B = cx - rectB.width() / 2;
            float y_B = cy - r2 * 1.1f;
            canvas.drawText(this.sB, x_B, y_B, paint_text);

            this.cfB.set(x_B - modifier_ARC_X, y_B - 2 * rectB.height(), x_B + rectB.width() + modifier_ARC_X, y_B + rectB.height());
            // H

            paint_text.getTextBounds(this.sH, 0, this.sH.length(), rectB);
            float x_H, y_H;
            // Portrait stacks h and s below the circle; landscape places them left of it at 0.8
            // and 1.2 of cy.
            if (isLandscape) {
                x_H = cx * 0.25f;
                y_H = cy * 0.8f + rectB.height() / 2;
            } else {
                x_H = cx * 0.9f;
                y_H = cy + (r2 * 1.3f) + rectB.height() / 2;
            }

            canvas.drawText(this.sH, x_H, y_H, paint_text);
            this.cfH.set(x_H - modifier_ARC_X, y_H - 2 * rectB.height(), x_H + rectB.width() + modifier_ARC_X, y_H + rectB.height());

            // Short vertical dashed mark left of h, drawn with the same paint as the vertical
            // dashed line.
            Path path_dashed3 = new Path();

            path_dashed3.moveTo(x_H * 0.5f, y_H - rectB.height() / 2);
            path_dashed3.lineTo(x_H * 0.5f, y_H + rectB.height() / 2);
            canvas.drawPath(path_dashed3, paint_dashed);

            // S
            paint_text.getTextBounds(this.sS, 0, this.sS.length(), rectB);

            float x_S, y_S;
            if (isLandscape) {
                x_S = cx * 0.25f;
                y_S = cy * 1.2f + rectB.height() / 2;
            } else {
                x_S = cx * 0.9f;
                y_S = cy + (r2 * 1.3f) + rectB.height() * 4;
            }
            canvas.drawText(this.sS, x_S, y_S, paint_text);
            this.cfS.set(x_S - modifier_ARC_X, y_S - 2 * rectB.height(), x_S + rectB.width() + modifier_ARC_X, y_S + rectB.height());
            // Short horizontal dashed mark left of s, drawn with the same paint as the dashed
            // chord.
            Path path_dashed4 = new Path();

            path_dashed4.moveTo(x_S * 0.4f, y_S - rectB.height() * 0.5f);
            path_dashed4.lineTo(x_S * 0.6f, y_S - rectB.height() * 0.5f);
            canvas.drawPath(path_dashed4, paint_dashed);

        }
    }

    /**
     * Draws the right triangle, either full size from the view size or as a thumbnail in the
     * lower-right corner; text sizes, stroke widths and arc radii vary with how far Alpha is from
     * 45 degrees.
     */
    private void drawTriangle(Canvas canvas, boolean small) {
        Log.i(this.lTAG, "drawTriangle(" + small + ")");
        float density = this.getResources().getDisplayMetrics().densityDpi / 420.0f;
        float size = 0;
        float size_i = 0.0f;

        float[] line;
        if (small) {
            // Integer division: on 1080 x 1920, size = 1080 / 6 = 180, and the thumbnail's 180 x
            // 180 box is shifted by x_delta = 900 and y_delta = 1722.
            size = ((canvas.getWidth() < canvas.getHeight()) ? canvas.getWidth() : canvas.getHeight()) / 6;

            line = this.triangle.getDrawPositions(size, size);
            float x_delta = canvas.getWidth() - size;
            float y_delta = canvas.getHeight() - 1.1f * size;
            // Positions come as x,y pairs: each even index holds an x and the following index its
            // y, so the loop steps by two.
            for (int a = 0; a < line.length; a = a + 2) {
                line[a] = line[a] + x_delta;
                line[a + 1] = line[a + 1] + y_delta;
            }
            float[] line_small = this.triangle.getDrawPositionsSmall(size, size);
            for (int a = 0; a < line_small.length; a = a + 2) {
                line_small[a] = line_small[a] + x_delta;
                line_small[a + 1] = line_small[a + 1] + y_delta;
            }
            // hit area of the small triangle, switches to the triangle view
            this.cfTriangle.set(line_small[0], line_small[7], line_small[2], line_small[1]);
        } else {
            // Full-size positions use the view's own width and height rather than the canvas size.
            line = this.triangle.getDrawPositions(this.getWidth(), this.getHeight());
        }
        if (small) {
            density = density / 2;
        }

        //VARIATION FOR SIZES
        // ANGLES
        float variation_angleA = (float) (this.triangle.Alpha - 45.0) / 100;
        // variation_diff is twice the distance of Alpha from 45 degrees, in hundredths: Alpha = 30
        // gives 0.3 and Alpha = 10 gives 0.7. The arc factor a_modifier then becomes 0.39 and
        // 0.51, the latter capped at 0.5.
        float variation_angleB = (float) (this.triangle.Beta - 45.0) / 100;
        float variation_diff = (float) (Math.abs(this.triangle.Alpha - 45.0) * 2.0) / 100;
        float a_modifier = 0.3f + variation_diff * 0.3f;
        if ((a_modifier) > 0.5) {
            a_modifier = 0.5f;
        }

        // ARC
        float arcSize = (line[2] - line[0]) * a_modifier;
        // Arc radii are fractions of the horizontal span line[2] - line[0] and the vertical span
        // line[5] - line[7]; the right-angle arc uses half of the smaller one.
        float arcSizeB = (line[5] - line[7]) * a_modifier;
        float arcSize90 = (float) (((arcSize < arcSizeB) ? arcSize : arcSizeB) * 0.5);

        // Text size factor clamped to 40..55: Alpha = 45 gives 80, clamped to 55; Alpha = 25 gives
        // 52; Alpha = 10 gives 31, clamped to 40.
        float Text_Variation = 80.0f - 70.0f * variation_diff;
        if (Text_Variation > 55.0f) {
            Text_Variation = 55.0f;
        } else if (Text_Variation < 40.0f) {
            Text_Variation = 40.0f;
        }

        // SIZE OF NUMBERS AND NAMES AND SYMBOLS
        float SizeOfTextBig = Text_Variation * density;
        float SizeOfLineStandard = 8.0f * density;
        // Full-size strokes thin by up to about 3 px as Alpha departs from 45 degrees; this
        // reduction is not scaled by density.
        if (!small) {
            SizeOfLineStandard = SizeOfLineStandard - 3.0f * variation_diff;
        }
        //  	SIZE OF LINES
        float SizeOfLineBig = SizeOfLineStandard;
        float line_triangle = SizeOfLineBig;
        float line_text = (6.0f - variation_diff * 2.0f) * density;
        float line_arcs = 2 * density;
        //	COLORS
        int rColor = _stroke_color;


        // PAINT
        paint_circle.setAntiAlias(true);
        paint_circle.setColor(rColor);
        paint_circle.setStyle(Paint.Style.STROKE);
        paint_circle.setStrokeWidth(line_triangle);
        // drawLines reads the array as four floats per segment.
        canvas.drawLines(line, paint_circle);
        // Alpha arc
        paintArcAlpha.setAntiAlias(true);
        paintArcAlpha.setColor(rColor);
        paintArcAlpha.setStyle(Paint.Style.STROKE);
        paintArcAlpha.setStrokeWidth(line_arcs);

        rectf.set(line[0] - arcSize, line[1] - arcSize, line[0] + arcSize, line[1] + arcSize);
        // Alpha arc around (line[0], line[1]): it starts on the positive x axis and sweeps -Alpha,
        // which is upward on screen.
        canvas.drawArc(rectf, 0.0f, (float) (-this.triangle.Alpha), false, paintArcAlpha);


        // Beta arc
        paintArcBeta.setAntiAlias(true);
        paintArcBeta.setColor(rColor);
        paintArcBeta.setStyle(Paint.Style.STROKE);
        paintArcBeta.setStrokeWidth(line_arcs);
        rectf2.set(line[6] - arcSizeB, line[7] - arcSizeB, line[6] + arcSizeB, line[7] + arcSizeB);
        // Beta arc around (line[6], line[7]): it starts pointing straight down and sweeps Beta
        // degrees clockwise.
        canvas.drawArc(rectf2, 90.0f, (float) this.triangle.Beta, false, paintArcBeta);

        // right angle arc
        paintArc90.setAntiAlias(true);
        paintArc90.setColor(rColor);
        paintArc90.setStyle(Paint.Style.STROKE);
        paintArc90.setStrokeWidth(line_arcs);
        rectf3.set(line[2] - arcSize90, line[3] - arcSize90, line[2] + arcSize90, line[3] + arcSize90);
        // Quarter arc around (line[2], line[3]) covering the quadrant above and left of that
        // point.
        canvas.drawArc(rectf3, -90.0f, -90.0f, false, paintArc90);

        if (!small) {
            paintArcDot.setAntiAlias(true);
            paintArcDot.setColor(rColor);
            paintArcDot.setStyle(Paint.Style.FILL);

            // Dot inside the right-angle quadrant, 0.4 of the arc radius left of and above the
            // vertex; its radius 6 - 6 * variation_diff is in pixels, 6 at Alpha = 45.
            size_i = arcSize90 * 0.4f;
            float x_i = line[2] - (float) (arcSize90 * 0.4);
            float y_i = line[3];
            float r_i = 6.0f - variation_diff * 6.0f;
            canvas.drawCircle(x_i, y_i - size_i, r_i, paintArcDot);


            // TEXTE

            paint_text.setAntiAlias(true);
            paint_text.setColor(rColor);
            paint_text.setStyle(Paint.Style.FILL);
            paint_text.setTextSize(SizeOfTextBig);
            paint_text.setStrokeWidth(line_text);

            // ANK
            float corr_ANK = 8;
            // corr_ANK is an 8 px gap that is also reused to offset the Alpha and Beta labels
            // below.
            paint_text.getTextBounds(this.sAnk, 0, this.sAnk.length(), rect1);
            // Ank label centred on the view width, just below the y of line[1].
            float x_ANK = (this.getWidth() / 2) - (rect1.width() / 2);
            float y_ANK = line[1] + rect1.height() + corr_ANK;
            canvas.drawText(this.sAnk, x_ANK, y_ANK, paint_text);
            this.cfAnk.set(x_ANK - rect1.height(), y_ANK - 2 * rect1.height(), x_ANK + rect1.width() + rect1.height(), y_ANK + rect1.height(), ViewPart.ANK);


            // HYPO
            paint_text.getTextBounds(this.sHypo, 0, this.sHypo.length(), rect2);
            float fac_hypo = 12.0f;
            // Hypotenuse label offsets come from rounded cosines: Alpha = 30 and Beta = 60 give 10
            // and 6, so x moves left by 15 + 6 = 21 and y rises by 25 + 10 = 35.
            float angle_hypo_Alpha = Math.round(Math.cos(Math.toRadians(this.triangle.Alpha)) * fac_hypo);
            float angle_hypo_Beta = Math.round(Math.cos(Math.toRadians(this.triangle.Beta)) * fac_hypo);
            fac_hypo = 15.0f + angle_hypo_Beta;

            float x_hypo = (this.getWidth() / 2) - (rect2.width() / 2) - fac_hypo;
            float y_hypo = ((line[3] + line[7]) / 2) + (rect2.height() / 2) - (25.0f + angle_hypo_Alpha);
            // Rotating by -Alpha tilts the text along the hypotenuse; the matching +Alpha rotation
            // after drawing undoes it.
            canvas.rotate((float) (-this.triangle.Alpha), x_hypo + rect2.exactCenterX(), y_hypo + rect2.exactCenterY());
            canvas.drawText(this.sHypo, x_hypo, y_hypo, paint_text);
            this.cfHypo.set(x_hypo - rect2.height(), y_hypo - 2 * rect2.height(), x_hypo + rect2.width() + rect2.height(), y_hypo + rect2.height(), ViewPart.HYPO);
            canvas.rotate((float) this.triangle.Alpha, x_hypo + rect2.exactCenterX(), y_hypo + rect2.exactCenterY());

            // GK
            paint_text.getTextBounds(this.sGk, 0, this.sGk.length(), rect3);
            // Gk label sits just right of line[2], at the middle height between line[3] and
            // line[7], and is drawn rotated by -90 degrees.
            float x_GK = line[2] - rect3.width() / 2 + rect3.height() / 2;
            float corr_GK = 8;
            x_GK = x_GK + corr_GK;
            float y_GK = (line[3] + line[7]) / 2 + rect3.height() / 2;

            canvas.rotate(-90.0f, x_GK + rect3.exactCenterX(), y_GK + rect3.exactCenterY());
            canvas.drawText(this.sGk, x_GK, y_GK, paint_text);
            this.cfGk.set(x_GK - rect3.height(), y_GK - 2 * rect3.height(), x_GK + rect3.width() + rect3.height(), y_GK + rect3.height(), ViewPart.GK);
            canvas.rotate(90.0f, x_GK + rect3.exactCenterX(), y_GK + rect3.exactCenterY());

            // Alpha text
            paint_text.setTextSize(SizeOfTextBig);
            paint_text.setStrokeWidth(line_arcs);

            String _sAlpha = this.sAlpha;
            float x_A = 0, y_A = 0;

            // With Alpha at most 10 the label goes below the vertex and with Beta at most 10 to
            // its left, both with a degree sign; otherwise it sits inside the arc without one.
            if (this.triangle.Alpha <= 10) {
                _sAlpha = this.sAlpha + "\u00B0";
                paint_text.getTextBounds(_sAlpha, 0, _sAlpha.length(), rect_5);
                //	below
                x_A = line[0];
                y_A = line[1] + rect_5.height() + corr_ANK;
            } else if (this.triangle.Beta <= 10) {
                _sAlpha = this.sAlpha + "\u00B0";
                paint_text.getTextBounds(_sAlpha, 0, _sAlpha.length(), rect_5);
                //	left
                x_A = line[0] - rect_5.width() - corr_ANK;
                y_A = line[1] - 5.0f;
            } else {
                paint_text.getTextBounds(_sAlpha, 0, _sAlpha.length(), rect_5);
                //	free
                x_A = line[0] + arcSize * (0.6f - variation_angleA * 0.6f);
                y_A = line[1] - size_i;
            }

            canvas.drawText(_sAlpha, x_A, y_A, paint_text);
            this.cfAlpha.set(x_A - rect_5.width(), y_A - 2 * rect_5.height(), x_A + rect_5.width() * 2, y_A + rect_5.height(), ViewPart.ALPHA);


            // Beta text
            paint_text.setTextSize(SizeOfTextBig);
            paint_text.setStrokeWidth(line_arcs);

            String _sBeta = this.sBeta;
            float x_B = 0;
            float y_B = 0;

            // Both special cases put the baseline 8 px above line[7] with a degree sign:
            // right-aligned to the vertex when Alpha is at most 10, centred on it when Beta is at
            // most 10.
            if (this.triangle.Alpha <= 10) {
                _sBeta = this.sBeta + "\u00B0";
                paint_text.getTextBounds(_sBeta, 0, _sBeta.length(), rect5);
                //	above
                x_B = line[6] - rect5.width();
                y_B = line[7] - corr_ANK;
            } else if (this.triangle.Beta <= 10) {
                // below
                _sBeta = this.sBeta + "\u00B0";
                paint_text.getTextBounds(_sBeta, 0, _sBeta.length(), rect5);
                x_B = line[6] - rect5.width() / 2;
                y_B = line[7] - corr_ANK;
            } else {
                //	free for x
                float _corr_Y = corr_ANK;
                // Side padding of the free label: size_i while sBeta is still the symbol,
                // otherwise 8 px.
                if (this.sBeta.equals(this.betaSymbol)) {
                    _corr_Y = size_i;
                }
                paint_text.getTextBounds(_sBeta, 0, _sBeta.length(), rect5);

                y_B = line[7] + rect5.height() / 2 + arcSizeB * (0.6f - variation_angleB * 0.6f);
                // f_x2 estimates the horizontal room inside the Beta arc at the label height using
                // tan(Beta), and f_x3 is the width the label needs; when the room is too small,
                // the label falls back to the position above the vertex with a degree sign.
                float f_x2 = (float) Math.tan(Math.toRadians(this.triangle.Beta)) * (y_B - line[7] - rect5.height());
                float f_x3 = rect5.width() + (_corr_Y * 2);
                x_B = line[6] - (f_x2 / 2) - (rect5.width() / 2);

                if (f_x2 < f_x3) {
                    // above
                    _sBeta = this.sBeta + "\u00B0";
                    paint_text.getTextBounds(_sBeta, 0, _sBeta.length(), rect5);
                    x_B = line[6] - rect5.width();
                    y_B = line[7] - corr_ANK;
                }


            }

            canvas.drawText(_sBeta, x_B, y_B, paint_text);
            // This hit area reaches only half a text height below the baseline, less than the
            // other labels.
            this.cfBeta.set(x_B - rect5.width(), y_B - 2 * rect5.height(), x_B + rect5.width() * 2, y_B + rect5.height() / 2, ViewPart.BETA);
        }
    }

    /**
     * Only ACTION_DOWN is examined, and only the fields of the current mode; where areas overlap,
     * the first match in the listed order wins.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Get touch event and XY positions
        float x = event.getX();
        float y = event.getY();

        if (event.getAction() == MotionEvent.ACTION_DOWN) {

            if (this.actualViewMode == viewMode.TRIANGLE) {
                if (this.cfAnk.isWithin(x, y)) {
                    this.showDialog(ViewPart.ANK);
                } else if (this.cfGk.isWithin(x, y)) {
                    this.showDialog(ViewPart.GK);
                } else if (this.cfHypo.isWithin(x, y)) {
                    this.showDialog(ViewPart.HYPO);
                } else if (this.cfAlpha.isWithin(x, y)) {
                    this.showDialog(ViewPart.ALPHA);
                } else if (this.cfBeta.isWithin(x, y)) {
                    this.showDialog(ViewPart.BETA);
                } else if (this.cfCircle.isWithin(x, y)) {
                    // Hitting the circle thumbnail switches the mode; the redraw then places the
                    // circle labels and refreshes their hit areas before they can be tested.
                    this.actualViewMode = viewMode.CIRCLE;
                    this.invalidate();
                }
            } else if (this.actualViewMode == viewMode.CIRCLE) {
                if (this.cfArc.isWithin(x, y)) {
                    this.showDialog(ViewPartCircle.ARC);
                } else if (this.cfR.isWithin(x, y)) {
                    this.showDialog(ViewPartCircle.R);
                } else if (this.cfB.isWithin(x, y)) {
                    this.showDialog(ViewPartCircle.B);
                } else if (this.cfH.isWithin(x, y)) {
                    this.showDialog(ViewPartCircle.H);
                } else if (this.cfS.isWithin(x, y)) {
                    this.showDialog(ViewPartCircle.S);
                } else if (this.cfTriangle.isWithin(x, y)) {
                    this.actualViewMode = viewMode.TRIANGLE;
                    this.invalidate();
                }
            }
        }
        return super.onTouchEvent(event);
    }


    /**
     * Opens the numeric input dialog for one circle value; the hint is the current label, and the
     * field is prefilled only when that label parses as a number.
     */
    public void showDialog(final ViewPartCircle _viewPart) {
        // mDialog's constructor requests FEATURE_NO_TITLE, which has to happen before
        // setContentView; creating the dialog first keeps that order.
        final mDialog dialog = new mDialog(new ContextThemeWrapper(ctx, this.AppThemeResourceId));
        dialog.setContentView(R.layout.input_dialog);
        final EditText edit = dialog.findViewById(R.id.dialog_editText);
        dialog.set(edit);
        dialog._editText.setHint(this.getViewPartText(_viewPart));

        // Normalises input while typing: each comma or period becomes the locale decimal
        // separator, so 3.5 and 3,5 are both accepted.
        dialog._editText.addTextChangedListener(new TextWatcher() {
            boolean isEditing;

            @Override
            public void afterTextChanged(Editable s) {
                // s.replace below fires this listener again; isEditing stops that nested call from
                // reworking the text, and empty text is left alone.
                if (isEditing || s.length() < 1)
                    return;
                isEditing = true;
                String s_mod = s.toString();
                String REGEX = "[,.]";
                s_mod = s_mod.replaceAll(REGEX, String.valueOf(decimalSymbol));
                try {
                    NumberFormat.getInstance(localeOverride).parse(s_mod).doubleValue();
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                s.replace(0, s.length(), s_mod);
                isEditing = false;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }
        });

        try {
            // parse throws ParseException when the label does not start with a number, such as the
            // placeholder r, so a placeholder only appears as the hint.
            NumberFormat.getInstance(this.localeOverride).parse(getViewPartText(_viewPart)).doubleValue();
            dialog._editText.setText(getViewPartText(_viewPart));
        } catch (NumberFormatException nfEx) {
            Log.d(lTAG, "NumberFormatException thrown");
        } catch (ParseException pE) {
            Log.d(lTAG, "ParseException thrown");
        }
        dialog._editText.setSelectAllOnFocus(true);
        Button button = dialog.findViewById(R.id.dialog_button);
        button.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                _tmp = dialog._editText.getText().toString();
                double _val = 0.0;
                try {
                    // Empty or non-numeric text throws ParseException and changes nothing; zero
                    // and negative values are ignored, and an arc above 360 is refused with a
                    // toast. The keyboard is hidden and the dialog dismissed in every case.
                    _val = NumberFormat.getInstance(localeOverride).parse(_tmp).doubleValue();
                    if (!_tmp.isEmpty() && _val > 0.0) {
                        if (_viewPart == ViewPartCircle.ARC && _val > 360.0) {
                            Toast.makeText(ctx, R.string.InputNotPossible, Toast.LENGTH_SHORT).show();
                            Log.e(lTAG, "ARC NOT PLAUSIBLE");
                        } else {
                            update(_viewPart, _val);
                        }
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                InputMethodManager imm = (InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(dialog._editText.getWindowToken(), 0);
                dialog.dismiss();
            }
        });
        dialog.show();
        dialog._editText.requestFocus();
        // Focusing the field and forcing the soft keyboard after show leaves the selected text
        // ready for typing.
        InputMethodManager imm = (InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }



    /*
     * showDialog() show a popup dialog.
     */
    public void showDialog(final ViewPart _viewPart) {
        // Same flow as the circle dialog; only the range handling in the button handler differs.
        final mDialog dialog = new mDialog(new ContextThemeWrapper(ctx, this.AppThemeResourceId));
        dialog.setContentView(R.layout.input_dialog);
        final EditText edit = dialog.findViewById(R.id.dialog_editText);
        dialog.set(edit);
        dialog._editText.setHint(this.getViewPartText(_viewPart));

        dialog._editText.addTextChangedListener(new TextWatcher() {
            boolean isEditing;

            @Override
            public void afterTextChanged(Editable s) {
                if (isEditing || s.length() < 1)
                    return;
                isEditing = true;
                String s_mod = s.toString();
                String REGEX = "[,.]";
                s_mod = s_mod.replaceAll(REGEX, String.valueOf(decimalSymbol));
                try {
                    NumberFormat.getInstance(localeOverride).parse(s_mod).doubleValue();
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                s.replace(0, s.length(), s_mod);
                isEditing = false;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }
        });

        try {
            NumberFormat.getInstance(this.localeOverride).parse(getViewPartText(_viewPart)).doubleValue();
            dialog._editText.setText(getViewPartText(_viewPart));
        } catch (NumberFormatException nfEx) {
            Log.d(lTAG, "NumberFormatException thrown");
        } catch (ParseException pE) {
            Log.d(lTAG, "ParseException thrown");
        }
        dialog._editText.setSelectAllOnFocus(true);
        Button button = dialog.findViewById(R.id.dialog_button);
        button.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                _tmp = dialog._editText.getText().toString();
                double _val = 0.0;
                try {
                    _val = NumberFormat.getInstance(localeOverride).parse(_tmp).doubleValue();
                    if (!_tmp.isEmpty() && _val > 0.0) {
                        // Angles of 90 or more are reduced modulo 90: 100 becomes 10 and 275
                        // becomes 5, while exact multiples such as 90 or 180 leave 0 and are
                        // refused with a toast.
                        if ((_viewPart == ViewPart.ALPHA || _viewPart == ViewPart.BETA) && _val >= 90.0) {
                            double mod = 90.0 * Math.floor(_val / 90.0);
                            double pre = _val - mod;
                            if (pre % 90.0 != 0.0) {
                                update(_viewPart, pre);
                            } else {

                                Toast.makeText(ctx, R.string.InputNotPossible, Toast.LENGTH_SHORT).show();
                            }

                        } else {
                            update(_viewPart, _val);
                        }
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                InputMethodManager imm = (InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(dialog._editText.getWindowToken(), 0);
                dialog.dismiss();
            }
        });
        dialog.show();
        dialog._editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }

    /**
     * Passes the value to the circle model, then reads its output_state: OK rewrites all five
     * labels from the computed values, FIRST_VAL shows only the entered value with the others back
     * to names, and FREEZE shows a toast and leaves the labels unchanged.
     */
    public void update(ViewPartCircle _viewPart, double _val) {
        Log.d(lTAG, "update()");
        this.circle.setNewValue(_viewPart, _val);
        // The pattern has no fraction digits, so the next call allows up to five: 12.3456789 is
        // shown as 12.34568 with the locale's separator.
        NumberFormat nf1 = NumberFormat.getInstance(localeOverride);
        ((DecimalFormat) nf1).applyPattern("#########");
        nf1.setMaximumFractionDigits(5);
        if (this.circle.output_state == Circle.OUTPUT_STATE.OK) {
            this.sR = nf1.format(this.circle.getR());
            this.sARC = nf1.format(this.circle.getArc());
            this.sB = nf1.format(this.circle.getB());
            this.sH = nf1.format(this.circle.getH());
            this.sS = nf1.format(this.circle.getS());
            this.invalidate();
        } else if (this.circle.output_state == Circle.OUTPUT_STATE.FIRST_VAL) {
            setViewOnePartName(_viewPart, nf1.format(_val));
            this.invalidate();
        } else if (this.circle.output_state == Circle.OUTPUT_STATE.FREEZE) {
            Toast.makeText(this.ctx, R.string.InputNotPlausible, Toast.LENGTH_SHORT).show();
        }
    }

    /*
     * update(ViewPart, double) is called from showDialog()
     * If there isn't an error in _triangle input state, following method
     * calculates and sets the view texts with string format.
     */
    public void update(ViewPart _viewPart, double _val) {
        Log.d(lTAG, "update()");
        this.triangle.setNewValue(_viewPart, _val);
        NumberFormat nf1 = NumberFormat.getInstance(localeOverride);
        ((DecimalFormat) nf1).applyPattern("#########");
        nf1.setMaximumFractionDigits(5);
        // IMPLAUSIBLE keeps the labels and warns; IMPOSSIBLE with FIRST_VAL shows only the entered
        // value; any other input state runs calculate before all five labels are rewritten.
        // IMPOSSIBLE without FIRST_VAL changes nothing.
        if (this.triangle._inputState == Triangle.INPUT_STATE.IMPLAUSIBLE) {
            Toast.makeText(this.ctx, R.string.InputNotPlausible, Toast.LENGTH_SHORT).show();
        } else if (this.triangle._inputState == Triangle.INPUT_STATE.IMPOSSIBLE) {
            if (this.triangle._output_state == Triangle.OUTPUT_STATE.FIRST_VAL) {
                setViewOnePartName(_viewPart, nf1.format(_val));
                this.invalidate();
            }
        } else {
            this.triangle.calculate();
            this.sAnk = nf1.format(this.triangle.Ankathete);
            this.sGk = nf1.format(this.triangle.Gegenkathete);
            this.sHypo = nf1.format(this.triangle.Hypotenuse);
            this.sAlpha = nf1.format(this.triangle.Alpha);
            this.sBeta = nf1.format(this.triangle.Beta);
            this.invalidate();
        }
    }

    /**
     * Needs at least twelve values: the first six go to the triangle queue and the next six to the
     * circle queue, and fewer make System.arraycopy throw. The two NIL updates then rebuild the
     * labels from the restored models' states.
     */
    public void restore(double[] values) {
        double[] _tri = new double[6];
        double[] _cir = new double[6];
        System.arraycopy(values, 0, _tri, 0, _tri.length);
        System.arraycopy(values, _tri.length, _cir, 0, _cir.length);
        this.triangle.restoreQueue(_tri);
        this.circle.restoreQueue(_cir);
        this.update(ViewPart.NIL, 0.0);
        this.update(ViewPartCircle.NIL, 0.0);
    }

    /**
     * Returns the label currently shown for a part, either a name or a formatted number; NIL and
     * any other part give an empty string.
     */
    public String getViewPartText(ViewPart _viewPart) {
        String retVal = "";
        switch (_viewPart) {
            case ANK:
                retVal = this.sAnk;
                break;
            case GK:
                retVal = this.sGk;
                break;
            case HYPO:
                retVal = this.sHypo;
                break;
            case ALPHA:
                retVal = this.sAlpha;
                break;
            case BETA:
                retVal = this.sBeta;
                break;
            default:
                break;
        }
        return retVal;
    }

    /**
     * Circle counterpart; NIL and any other part give an empty string.
     */
    public String getViewPartText(ViewPartCircle _viewPart) {
        String retVal = "";
        switch (_viewPart) {
            case R:
                retVal = this.sR;
                break;
            case ARC:
                retVal = this.sARC;
                break;
            case B:
                retVal = this.sB;
                break;
            case H:
                retVal = this.sH;
                break;
            case S:
                retVal = this.sS;
                break;
            default:
                break;
        }
        return retVal;
    }

    /**
     * Resets all triangle labels to names first, so after a first single value only that part
     * shows a number.
     */
    public void setViewOnePartName(ViewPart _viewPart, String _val) {
        this.resetText();
        switch (_viewPart) {
            case ANK:
                this.sAnk = _val;
                break;
            case GK:
                this.sGk = _val;
                break;
            case HYPO:
                this.sHypo = _val;
                break;
            case ALPHA:
                this.sAlpha = _val;
                break;
            case BETA:
                this.sBeta = _val;
                break;
            default:
                break;
        }
    }

    /**
     * Circle counterpart: it resets all circle labels first, so a FIRST_VAL result shows only the
     * entered value.
     */
    public void setViewOnePartName(ViewPartCircle _viewPart, String _val) {
        this.resetTextCircle();
        switch (_viewPart) {
            case R:
                this.sR = _val;
                break;
            case ARC:
                this.sARC = _val;
                break;
            case B:
                this.sB = _val;
                break;
            case H:
                this.sH = _val;
                break;
            case S:
                this.sS = _val;
                break;
            default:
                break;
        }
    }

    /**
     * Input dialog window: FLAG_NOT_TOUCH_MODAL passes touches outside it to the windows behind,
     * and FLAG_WATCH_OUTSIDE_TOUCH reports them as ACTION_OUTSIDE, which onTouchEvent uses to
     * close the dialog.
     */
    class mDialog extends Dialog {
        EditText _editText;

        public mDialog(Context context) {
            super(context);

            Window window = getWindow();
            window.setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
            window.setFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH, WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);
            this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        }

        /**
         * Must be called before show, since onTouchEvent and the handlers in showDialog read
         * _editText.
         */
        public void set(EditText editText) {
            this._editText = editText;
        }

        @Override
        public boolean onTouchEvent(MotionEvent eve) {
            // The keyboard is hidden through the field's window token before dismiss closes the
            // window.
            if (eve.getAction() == MotionEvent.ACTION_OUTSIDE) {
                InputMethodManager imm = (InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(this._editText.getWindowToken(), 0);
                this.dismiss();
            }
            return super.onTouchEvent(eve);
        }
    }


    /**
     * Axis-aligned hit rectangle in view coordinates, with x0/y0 as the top-left and x1/y1 as the
     * bottom-right corner.
     */
    public class ClickField {
        float x0 = 0.0f;
        float x1 = 0.0f;
        float y0 = 0.0f;
        float y1 = 0.0f;
        ViewPart viewPart = null;

        ClickField() {
        }

        /**
         * The part is stored with the rectangle, but isWithin ignores it; onTouchEvent maps each
         * field to its part itself.
         */
        void set(float _x0, float _y0, float _x1, float _y1, ViewPart _viewPart) {
            this.x0 = _x0;
            this.x1 = _x1;
            this.y0 = _y0;
            this.y1 = _y1;
            this.viewPart = _viewPart;
        }

        void set(float _x0, float _y0, float _x1, float _y1) {
            set(_x0, _y0, _x1, _y1, null);
        }

        /**
         * Edges count as inside. If x0 > x1 or y0 > y1 nothing is ever within, and a field that
         * was never drawn (all zeros) matches only the point (0, 0).
         */
        boolean isWithin(float _x, float _y) {
            boolean retVal = false;
            if (_x >= this.x0 && _x <= this.x1 && _y >= this.y0 && _y <= this.y1) {
                retVal = true;
            }
            return retVal;
        }

        /**
         * The int casts truncate toward zero, so fractional edges move by less than a pixel.
         */
        Rect getRect() {
            Rect retVal = new Rect();
            retVal.set((int) this.x0, (int) this.y0, (int) this.x1, (int) this.y1);
            return retVal;
        }

        void printRect() {
            Log.e(lTAG, "x0=" + this.x0 + " y0=" + this.y0 + " x1=" + this.x1 + "y1=" + this.y1);
        }

    }
}
