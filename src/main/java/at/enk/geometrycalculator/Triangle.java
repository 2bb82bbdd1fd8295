package at.enk.geometrycalculator;

import android.util.Log;

public class Triangle {

    public INPUT_STATE _inputState;
    public OUTPUT_STATE _output_state;

    /**Legt fest, welche Bereiche im Eingabefeld definiert sind.*/
    public enum ViewPart {
        ANK,
        GK,
        HYPO,
        ALPHA,
        BETA,
        NIL
    }

    public enum INPUT_STATE {
        ALPHA, BETA, NO_ANK, NO_GK, NO_HYPO, IMPOSSIBLE, IMPLAUSIBLE
    }

    public enum OUTPUT_STATE {
        OK,
        FIRST_VAL,
        FREEZE,
        ZERO // Initialwerte
    }

    /**
     * mögliche geoemtrischen Daten im Dreieck
     */
    private double dAnkathete, dGegenkathete, dHypotenuse, dAlpha, dBeta;
    /**geometrische Daten für die View, Übernahme der zuletzt gültigen Werte*/
    public double Ankathete, Gegenkathete, Hypotenuse, Alpha, Beta;
    /**
     * Anzeigeparameter
     */
    private float scaledAnk, scaledGk, triangleRatio;
    /**Kontrollvariablen zur Status-Feststellung*/
    private boolean s_ank = false, s_gk = false, s_hypo = false, s_alpha = false, s_beta = false;
    /**Eingabe-Queve*/
    private ViewPart[] inputQueue = new ViewPart[]{ViewPart.NIL, ViewPart.NIL, ViewPart.NIL};
    private final String lTAG = "Triangle";

    /*Dreieck, das gezeichnet werden soll -- hardcoded**/
    private Triangle(double ankathete, double gegenkathete, double hypotenuse, float alpha) {
        this.Ankathete = ankathete;
        this.Gegenkathete = gegenkathete;
        this.Hypotenuse = hypotenuse;
        this.Alpha = alpha;
        // The defaults form a right triangle (200² + 150² = 250²), and 36.87° ≈ atan(0.75).
        this.Beta = 90d - this.Alpha;
        triangleRatio = (float) (Gegenkathete / Ankathete);
        constructorStuff();
    }

    Triangle() {
        this(200, 150, 250, 36.87F);
    }

    private void constructorStuff() {
        _output_state = OUTPUT_STATE.ZERO;
        // The temp fields start from the displayed values, so values that were never entered keep
        // the defaults at the first commit.
        dAnkathete = Ankathete;
        dGegenkathete = Gegenkathete;
        dHypotenuse = Hypotenuse;
        dAlpha = Alpha;
        dBeta = Beta;
        // Initial State != null
        inputQueue[0] = ViewPart.NIL;
        inputQueue[1] = ViewPart.NIL;
        inputQueue[2] = ViewPart.NIL;
    }

    /**
     * Interpretiere Eingaben (Anzahl Parameter, Werte, welche Eingaben)
     */
    void setNewValue(ViewPart viewPart, double value) {
        // A value <= 0 is neither stored nor queued, but the state is still recomputed from the
        // queue.
        Log.d(lTAG, "setNewValue(" + viewPart + ", " + value + ")");
        boolean pushed = false;
        /* Eingaben interpretieren */
        if (value > 0d) { // check for plausible values
            // Wert in der richtigen Variable speichern und überprüfen, was sich ändert
            switch (viewPart) {
                case ANK:
                    dAnkathete = value;
                    s_ank = true;
                    break;
                case GK:
                    dGegenkathete = value;
                    s_gk = true;
                    break;
                case HYPO:
                    dHypotenuse = value;
                    s_hypo = true;
                    break;
                case ALPHA:
                    dAlpha = value;
                    s_alpha = true;
                    break;
                case BETA:
                    dBeta = value;
                    s_beta = true;
                    break;
            }
            // neuen Wert in Eingabe-Queve speichern
            if (viewPart != ViewPart.NIL) {
                // wenn Alpha oder Beta eingegeben, wird Beta bzw. Alpha ignoriert, wo alpha oder
                // beta eingegeben ist
                if ((inputQueue[2] == ViewPart.ALPHA || inputQueue[2] == ViewPart.BETA)
                        && (viewPart == ViewPart.ALPHA || viewPart == ViewPart.BETA)) {
                    // A newly entered angle replaces an angle in the newest slot instead of
                    // shifting. This way it does not push out the side entered before it.
                    inputQueue[2] = viewPart; /* workaround */
                } else {
                    // wenn Parameter nicht zuletzt eingetragen, Queue weiterschieben,
                    // andernfalls den letzten ersetzen
                    if (inputQueue[2] != viewPart) { // put value into queue
                        inputQueue[0] = inputQueue[1];
                        inputQueue[1] = inputQueue[2];
                        inputQueue[2] = viewPart;
                        pushed = true;
                    }
                    else {
                        // Re-entering the newest quantity only updates its value. Shifting here
                        // would push out the other known quantity.
                        inputQueue[2] = viewPart;
                    }
                }
            }
        }
        /* Status ermitteln */
        // ALL false
        s_ank = false;
        s_gk = false;
        s_hypo = false;
        s_alpha = false;
        s_beta = false;
        // Switches setzen
        try {
            // Only indices 1 and 2 set the flags, so at most the two newest entries count as known
            // values. Index 0 is kept only so that a rejected entry can be undone further down.
            for (int i = 1; i < inputQueue.length; i++) {
                if (inputQueue[i] == null)
                    continue;
                switch (inputQueue[i]) {
                    case ANK:
                        s_ank = true;
                        break;
                    case GK:
                        s_gk = true;
                        break;
                    case HYPO:
                        s_hypo = true;
                        break;
                    case ALPHA:
                        s_alpha = true;
                        break;
                    case BETA:
                        s_beta = true;
                        break;
                }
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        // get actual state from switches
        _inputState = checkStatus();
        // Übernehme tmp-Variablen in reale Variablen, falls Werte plausibel und
        // Parameter eingegeben wurden (bei reinen Verschiebungen ist kein Wert gegeben!)
        if (viewPart != ViewPart.NIL) {
            // Temp values reach the displayed fields only for a solvable state. On IMPOSSIBLE or
            // IMPLAUSIBLE the view keeps the last accepted triangle, while a rejected part that is
            // shifted out keeps its rejected value in its d-field.
            if (_inputState != INPUT_STATE.IMPOSSIBLE && _inputState != INPUT_STATE.IMPLAUSIBLE) {
                Ankathete = dAnkathete;
                Gegenkathete = dGegenkathete;
                Hypotenuse = dHypotenuse;
                Alpha = dAlpha;
                Beta = dBeta;
            }
        }
        // "reset" den Wert der IMPLAUSIBLE-Zeile, damit dann erst mit dem
        // vorhergehenden (vom aktuellen überschriebenen) weitergemacht werden kann
        if (_inputState == INPUT_STATE.IMPLAUSIBLE) {
            // The rejected newest entry is dropped by shifting back: [A, B, C] becomes [NIL, A,
            // B], so A and B are the known pair again. A re-entered newest part made no shift: it
            // stays queued and gets its last accepted value back.
            if (pushed) {
                inputQueue[2] = inputQueue[1];
                inputQueue[1] = inputQueue[0];
                inputQueue[0] = ViewPart.NIL;
            }
            else setQueueVal(viewPart, getQueueVal(viewPart));
            _output_state = OUTPUT_STATE.FREEZE;
        }
        // These checks run after the FREEZE assignment and replace it whenever index 2 is not NIL.
        if (inputQueue[1] == ViewPart.NIL && inputQueue[2] != ViewPart.NIL) {
            _output_state = OUTPUT_STATE.FIRST_VAL;
        }
        else if (inputQueue[1] != ViewPart.NIL && inputQueue[2] != ViewPart.NIL) {
            _output_state = OUTPUT_STATE.OK;
        }
        printQueue();
        Log.d(lTAG, "s_ank=" + s_ank + " s_gk=" + s_gk + " s_hypo=" + s_hypo + " s_alpha=" + s_alpha + " s_beta=" + s_beta);
        Log.d(lTAG, "_output_state=" + _output_state.toString());
    }

    private void printQueue() {
        String tmp = " !";
        for (int i = 0; i < inputQueue.length; i++) {
            if (inputQueue[i] == null)
                continue;
            tmp += " inputQueue[" + i + "]=" + inputQueue[i].toString() + " |";
        }
        Log.d(lTAG, tmp);
    }

    private INPUT_STATE checkStatus() {
        // Zwei Einträge in Queue und diese sind keine null!
        if (inputQueue[1] == null || inputQueue[2] == null) {
            return INPUT_STATE.IMPOSSIBLE;
        }
        if (s_alpha && s_beta) { // implausible, wenn Alpha + Beta != 90°
            // This is an exact double comparison with no tolerance.
            if ((dAlpha + dBeta) != 90d)
                return INPUT_STATE.IMPLAUSIBLE;
        }
        // With both flags set, these checks keep Ank/Hypo and Gk/Hypo below 1. That matters
        // because procedure_nogk and procedure_noank pass those ratios to acos and asin.
        if (s_ank && s_hypo) {
            if (dAnkathete >= dHypotenuse) {
                return INPUT_STATE.IMPLAUSIBLE;
            }
        }
        if (s_gk && s_hypo) {
            if (dGegenkathete >= dHypotenuse) {
                return INPUT_STATE.IMPLAUSIBLE;
            }
        }
        // Angle states take precedence over side pairs. Since only two values are known, ALPHA or
        // BETA means one angle plus one side.
        if (s_alpha && (s_ank || s_gk || s_hypo))
            return INPUT_STATE.ALPHA;
        else if (s_beta && (s_ank || s_gk || s_hypo))
            return INPUT_STATE.BETA;
        else if (s_ank && s_gk)
            return INPUT_STATE.NO_HYPO;
        else if (s_ank && s_hypo)
            return INPUT_STATE.NO_GK;
        else if (s_hypo && s_gk)
            return INPUT_STATE.NO_ANK;

        return INPUT_STATE.IMPOSSIBLE; // Fehler in Queue
    }



    public void calculate() {
        Log.d(lTAG, "calculate()");
        printVals();
        invokeProcedures(_inputState);
        printVals();
    }

    private void invokeProcedures(INPUT_STATE state) {
        switch (state) {
            case ALPHA:
                procedure_alpha();
                break;
            case BETA:
                procedure_beta();
                break;
            case NO_ANK:
                procedure_noank();
                break;
            case NO_GK:
                procedure_nogk();
                break;
            case NO_HYPO:
                procedure_nohypo();
                break;
        }
    }

    private void procedure_alpha() {
        // With at least one side flag set, the first pass fills all three sides, and later passes
        // change nothing. Example: Ank 200 and Alpha 36.87 give Hypo ≈ 250 and Gk ≈ 150.
        for (int i = 0; i < 3; i++) {
            // Ank bekannt -> Gk + Hypo
            if (s_ank) {
                // Ankathete und Alpha -> Hypo
                if (!s_hypo) {
                    // Alpha is stored in degrees, so it is converted for the Math functions.
                    Hypotenuse = Ankathete / Math.cos(Math.toRadians(Alpha));
                    s_hypo = true;
                }
                // Ankathete und Alpha -> Gk
                if (!s_gk) {
                    Gegenkathete = Ankathete * Math.tan(Math.toRadians(Alpha));
                    s_gk = true;
                }
            }
            // Gk bekannt -> Hypo + Ank
            if (s_gk) {
                if (!s_hypo) {
                    Hypotenuse = Gegenkathete / Math.sin(Math.toRadians(Alpha));
                    s_hypo = true;
                }
                if (!s_ank) {
                    Ankathete = Gegenkathete / Math.tan(Math.toRadians(Alpha));
                    s_ank = true;
                }
            }
            // Hypo bekannt -> Ank, Gk
            if (s_hypo) {
                if (!s_gk) {
                    Gegenkathete = Hypotenuse * Math.sin(Math.toRadians(Alpha));
                    s_gk = true;
                }
                if (!s_ank) {
                    Ankathete = Hypotenuse * Math.cos(Math.toRadians(Alpha));
                    s_ank = true;
                }
            }
        }
        if (!s_beta) {
            Beta = 90d - Alpha;
            s_beta = true;
        }
    }

    private void procedure_beta() {
        if (!s_alpha) {
            Alpha = 90d - Beta;
            s_alpha = true;
        }
        procedure_alpha();
    }

    private void procedure_nohypo() {
        if (!s_alpha) {
            // Example: atan(150 / 200) · 180/π ≈ 36.87°.
            Alpha = Math.atan(Gegenkathete / Ankathete) * (180 / Math.PI);
            s_alpha = true;
        }
        procedure_alpha();
    }

    private void procedure_noank() {
        if (!s_alpha) {
            Alpha = Math.asin(Gegenkathete / Hypotenuse) * (180 / Math.PI);
            s_alpha = true;
        }
        procedure_alpha();
    }

    private void procedure_nogk() {
        // This runs without checking s_alpha. In the NO_GK state s_alpha is false anyway, because
        // ALPHA would have been chosen first.
        Alpha = Math.acos(Ankathete / Hypotenuse) * (180 / Math.PI);
        s_alpha = true;
        procedure_alpha();
    }



    float[] getDrawPositions(float width, float height) {
        /* Welches erzeugt repräsentativere Dreiecke? (v oder h)*/
        triangleRatio = (float) (Gegenkathete / Ankathete);
        // The side that limits the drawing is chosen here. Example: with a 1000×500 view and
        // Gk/Ank 0.75, 0.5 <= 0.75 selects vertical, giving h 400 and b ≈ 533. Horizontal would
        // make h 600, taller than the view.
        if (height / width <= triangleRatio) { // vertical long
            return getDrawPositionsVert(width, height);
        } else { // horizontal long
            return getDrawPositionsHoriz(width, height);
        }
    }

    private float[] getDrawPositionsHoriz(float width, float height) {
        float b, h, sc, dist;
        float a1x, a1y, a2x, a2y, a3x, a3y;

        b = (float) (0.8 * width);
        dist = (float) (width * 0.1);
        sc = (float) (Gegenkathete / Ankathete);
        h = b * sc;
        scaledAnk = b;
        scaledGk = h;

        // a1 unten links, a2 unten rechts, a3 oben rechts
        a3y = height / 2.0F - h / 2.0F;
        a1x = dist;
        a1y = h + a3y;
        a2x = b + dist;
        a2y = a1y;
        a3x = a2x;

        // The twelve floats are three segments as x0,y0,x1,y1: a1→a2, a2→a3, a3→a1. The right
        // angle is at a2, and y grows downward, so a1y is the bottom edge.
        return new float[]{a1x, a1y, a2x, a2y, a2x, a2y, a3x, a3y, a3x, a3y, a1x, a1y};
    }

    private float[] getDrawPositionsVert(float width, float height) {
        float b, h, dist, sc;
        float a1x, a1y, a2x, a2y, a3x, a3y;

        h = (float) (0.8 * height);
        dist = (float) (height * 0.1);

        sc = (float) (Ankathete / Gegenkathete);
        b = sc * h;

        scaledAnk = b;
        scaledGk = h;

        // a1 unten links, a2 unten rechts, a3 oben rechts
        a1x = width / 2.0F - b / 2.0F;
        a1y = h + dist;
        a2x = b + a1x;
        a2y = a1y;
        a3x = a2x;
        a3y = dist;

        return new float[]{a1x, a1y, a2x, a2y, a2x, a2y, a3x, a3y, a3x, a3y, a1x, a1y};
    }

    public float[] getDrawPositionsSmall(float width, float height) {
        float a1x, a1y, a2x, a2y, a3x, a3y, b, h, dist;
        b = (float) (0.8 * width);
        dist = (float) (width * 0.1);
        // The fixed 0.75 ratio ignores the current side lengths.
        h = b * 0.75f;
        scaledAnk = b;
        scaledGk = h;
        a3y = height / 2.0F - h / 2.0F;
        a1x = dist;
        a1y = h + a3y;
        a2x = b + dist;
        a2y = a1y;
        a3x = a2x;

        return new float[]{a1x, a1y, a2x, a2y, a2x, a2y, a3x, a3y, a3x, a3y, a1x, a1y};
    }

    public double[] getBundle() {
        // first queue-val
        int v1 = inputQueue[0].ordinal();
        double v1a = getQueueVal(inputQueue[0]);
        // second queue-val
        int v2 = inputQueue[1].ordinal();
        double v2a = getQueueVal(inputQueue[1]);
        // third queue-val
        int v3 = inputQueue[2].ordinal();
        double v3a = getQueueVal(inputQueue[2]);

        return new double[] {v1, v1a, v2, v2a, v3, v3a};
    }

    private double getQueueVal(ViewPart viewPart) {
        switch (viewPart) {
            case ANK:
                return Ankathete;
            case GK:
                return Gegenkathete;
            case HYPO:
                return Hypotenuse;
            case ALPHA:
                return Alpha;
            case BETA:
                return Beta;
            case NIL:
                // A NIL slot still needs a number in the bundle.
                return 0;
            default:
                return 0;
        }
    }

    private void setQueueVal (ViewPart viewPart, double value) {
        switch (viewPart) {
            case ANK:
                Ankathete = dAnkathete = value;
                break;
            case GK:
                Gegenkathete = dGegenkathete = value;
                break;
            case HYPO:
                Hypotenuse = dHypotenuse = value;
                break;
            case ALPHA:
                Alpha = dAlpha = value;
                break;
            case BETA:
                Beta = dBeta = value;
                break;
        }
    }

    private ViewPart getQueueFromInt(int i) {
        switch (i) {
            case 0: return ViewPart.ANK;
            case 1: return ViewPart.GK;
            case 2: return ViewPart.HYPO;
            case 3: return ViewPart.ALPHA;
            case 4: return ViewPart.BETA;
            default: return ViewPart.NIL;
        }
    }

    public void restoreQueue(double[] queue) {
        // Expects at least six values as produced by getBundle. The displayed fields and the d-fields
        // are written, not the flags or states. Unknown codes become NIL and their value is
        // ignored.
        inputQueue[0] = getQueueFromInt((int)queue[0]);
        setQueueVal(inputQueue[0], queue[1]);
        inputQueue[1] = getQueueFromInt((int)queue[2]);
        setQueueVal(inputQueue[1], queue[3]);
        inputQueue[2] = getQueueFromInt((int)queue[4]);
        setQueueVal(inputQueue[2], queue[5]);
    }

    private void printVals() {
        Log.d(lTAG, "Ank=" + Ankathete + " Gk=" + Gegenkathete + " Hypo=" + Hypotenuse + " Alpha=" + Alpha + " Beta=" + Beta);
        Log.d(lTAG, "dAnk=" + dAnkathete + " dGk=" + dGegenkathete + " dHypo=" + dHypotenuse + " dAlpha=" + dAlpha + " dBeta=" + dBeta);
    }
}
