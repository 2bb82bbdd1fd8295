/*
 * Solves a circle segment from any two of its measures: radius r, central angle arc in degrees,
 * arc length b, height h and chord s, plus the segment area. setNewValue snapshots the current
 * measures, stores a positive input and pushes its kind into a three-slot queue. invokeProcedures
 * then picks a solver from the two newest kinds. Each solver derives what it lacks and hands on
 * until randarc computes s, h, b and area from r and arc and sets OK. An implausible pair goes
 * through Error, which sets FREEZE and rolls back to the snapshot. getBundle and restoreQueue
 * carry the queue across activity recreation.
 */
package at.enk.geometrycalculator;

import android.util.Log;

public class Circle {
    // in Circle details are always angles in °

    public double getR() {
        return r;
    }

    public double getArc() {
        return arc;
    }

    public double getB() {
        return b;
    }

    public double getH() {
        return h;
    }

    public double getS() {
        return s;
    }

    public double getArea() {
        return area;
    }

    public enum ViewPartCircle {
        R,
        ARC,
        B,
        H,
        S,
        NIL}

    public enum OUTPUT_STATE {
        OK,
        FIRST_VAL
        ,
        ZERO ,FREEZE }

    /**
     * Current measures; area is written only by randarc, at the end of every successful solver
     * chain.
     */
    private double r,b,arc,s,h,area;
    private final String lTAG="Circle";
    /**
     * OK after a full computation, FIRST_VAL when the newest two kinds form no solvable pair,
     * FREEZE after a rejected input; ZERO is set only by the constructor.
     */
    public OUTPUT_STATE output_state;

    /**
     * Snapshot taken at every non-NIL setNewValue call so that Error can undo an input that a
     * solver rejects.
     */
    private double  savedR, savedArc, savedB, savedH, savedS;

    /**
     * Slot 2 is the newest kind and slot 0 the oldest; only slots 1 and 2 steer which solver runs.
     */
    private ViewPartCircle [] inputQueue ={ViewPartCircle.NIL, ViewPartCircle.NIL, ViewPartCircle.NIL};
    /**
     * True only when the latest call pushed, so reverseQueue shifts the queue back only for a push
     * that really happened.
     */
    private boolean queuePushed;

    private Circle(double _r, double _arc,double _b) {
        this.r = _r;
        this.arc=_arc;
        this.b=_b;
        this.s=0;
        this.h = 0;
        this.area=0;
        this.inputQueue[0]=ViewPartCircle.NIL;
        this.inputQueue[1]=ViewPartCircle.NIL;
        this.inputQueue[2]=ViewPartCircle.NIL;
        this.output_state= OUTPUT_STATE.ZERO;

           }

    /**
     * Default circle with r=10 and arc=120°, but the queue is empty, so b, s, h and area stay 0
     * until two kinds have been entered.
     */
    Circle(){
        this(10);
    }
    private Circle(double r){
        this(r,120 ,0);

        }

    public void setNewValue(ViewPartCircle viewPartCircle, double value) {
        Log.d(lTAG, "setNewValue() "+ viewPartCircle +"="+value);
        queuePushed = false;

        if (viewPartCircle !=ViewPartCircle.NIL) {

            savedR = this.r;
            savedArc = this.arc;
            savedB = this.b;
            savedH = this.h;
            savedS = this.s;

            // Zero or negative values are not stored, yet the solver below still runs on the
            // existing queue and re-derives from the current inputs.
            if (value > 0) {
                switch (viewPartCircle) {

                    case R:
                        this.r = value;
                        break;
                    case ARC:
                        this.arc = value;
                        break;
                    case B:
                        this.b = value;
                        break;
                    case H:
                        this.h = value;
                        break;
                    case S:
                        this.s = value;
                        break;
                    default:
                        break;
                }

                // Example: entering R then ARC gives [NIL, R, ARC]; entering ARC again leaves it
                // unchanged with queuePushed false.
                if (inputQueue[2] != viewPartCircle) {//if same value is inserted twice no need to update
                    inputQueue[0] = inputQueue[1];//push FIFO
                    inputQueue[1] = inputQueue[2];
                    inputQueue[2] = viewPartCircle;
                    queuePushed = true;
                }
            }
        }
            // Runs for NIL and rejected values too, so every call ends in a recomputation or a
            // state change.
            invokeProcedures();
            printVals();
            printQueue();
 }

    /**
     * Undoes the last push, if the last input made one, and restores the saved inputs; the oldest
     * slot becomes NIL, so only one step can be undone.
     */
    private void reverseQueue() {
        if (queuePushed) {
            this.inputQueue[2]=this.inputQueue[1];
            this.inputQueue[1]=this.inputQueue[0];
            this.inputQueue[0]=ViewPartCircle.NIL;
        }

        this.r=this.savedR;
        this.arc=this.savedArc;
        this.b=this.savedB;
        this.h=this.savedH;
        this.s=this.savedS;
    }

    private boolean weHave(ViewPartCircle vpt){
        // Slot 0 is ignored, so an older third input never takes part in solver selection.
        return this.inputQueue[2]==vpt||this.inputQueue[1]==vpt;
    }

    private void invokeProcedures(){
        Log.d(lTAG,"invokeProcedures()");
        // Pairs with R are tried first, then ARC, then S, then H with B; e.g. newest H and ARC
        // select handarc.
        if (weHave(ViewPartCircle.R)) {
            if      (weHave( ViewPartCircle.H))    { randh(); return; }
            else if (weHave(ViewPartCircle.S))     { rands(); return; }
            else if (weHave(ViewPartCircle.B))     { bandr(); return; }
            else if (weHave(ViewPartCircle.ARC))   { randarc(); return; }

        }
        else if (weHave(ViewPartCircle.ARC)) {
            if      (weHave(ViewPartCircle.H)) { handarc(); return; }
            else if (weHave(ViewPartCircle.S))  { sandarc(); return; }
            else if (weHave(ViewPartCircle.B))  { bandarc(); return; }

        }
        else if (weHave(ViewPartCircle.S)) {
            if   (weHave(ViewPartCircle.H)) { hands(); return; }
            else if (weHave(ViewPartCircle.B)) { sandb(); return; }
        }
        else if (weHave(ViewPartCircle.H)&& weHave(ViewPartCircle.B)) {
            handb();
            return;
        }
        // Reached with a single input, a NIL slot, or any pair no branch above covers.
        Log.i(lTAG,"invokeProcedures(): not enough information");
        output_state= OUTPUT_STATE.FIRST_VAL;

    }
    /**
     * Example r=10, arc=120: s=20*sin60°=17.32, h=10-10*cos60°=5, b=10*π*120/180=20.94.
     */
    private void randarc() {
        this.s = 2*this.r * Math.sin(Math.toRadians(this.arc /2));
        this.h = this.r - this.r * Math.cos(Math.toRadians(this.arc / 2));
        this.b = this.r*Math.PI*(this.arc /180);
        // Sector area r*b/2 minus the triangle s*(r-h)/2 from centre to chord; for the example
        // 104.72-43.30=61.42.
        this.area=(this.r*this.b)/2 -(this.s*(this.r-this.h))/2;
        this.output_state= OUTPUT_STATE.OK;
        Log.w(lTAG,"randarc()");
    }
    private void bandarc(){
        // b=r*θ, so r=b/θ; b=20.94 and arc=120° (2.094 rad) give r=10.
        this.r=this.b/Math.toRadians(this.arc);
        Log.w(lTAG,"bandarc() r="+this.r);
        randarc();
    }
    private void bandr() {
        // An arc longer than the full circumference is rejected; otherwise arc=b/r in degrees,
        // e.g. 20.94/10 rad gives 120°.
        if (this.b> (2 * this.r * Math.PI))
            Error("Input not plausible : ( b > (2 * r * Math.PI) )",1);
        else {
            this.arc = Math.toDegrees(this.b / this.r);
            Log.w(lTAG, "bandr() arc=" + this.arc);
            randarc();
        }
    }
    private void sandarc() {
            // From s=2r*sin(θ/2); s=17.32 and arc=120° give 17.32/(2*0.866)=10.
            this.r= this.s/(2 * Math.sin( Math.toRadians(this.arc) / 2));
        Log.w(lTAG,"sandarc() r="+this.r);
        randarc();

    }
    private void handarc() {
       // From h=r*(1-cos(θ/2)); h=5 and arc=120° give 5/(1-0.5)=10.
       this.r=this.h/(1-Math.cos(Math.toRadians(this.arc)/2));
       Log.w(lTAG,"handarc() r="+this.r);
       randarc();
    }
    private void rands()  {
        // A chord longer than the diameter is rejected; b=2r*asin(s/2r), e.g. r=10, s=17.32 gives
        // 20*1.047=20.94, then bandr finds the angle.
        if (this.s> (this.r*2))
            this.Error("Input not plausible : ( s > (2 * r) )",1);
        else {
            this.b = (this.r * 2) * Math.asin(this.s / (this.r * 2));
            Log.w(lTAG, "rands() b=" + this.b);
            bandr();
        }
    }
    private void hands(){
        // Only segments up to a half circle, where h<=s/2, are accepted; r=(4h²+s²)/(8h), e.g.
        // h=5, s=17.32 gives (100+300)/40=10.
        if (this.h > this.s/2)
            Error("Input not plausible : ( h > (s/2) )",1);
        else {
            this.r = (4 * Math.pow(this.h, 2) + Math.pow(this.s, 2)) / (8 * this.h);
            Log.w(lTAG, "hands() r=" + this.r);
            rands();
        }
    }
    private void randh() {
        if (this.h > this.r )
                Error("Input not plausible :l (h > r)",1);
        else {
                // Half the chord, r-h and r form a right triangle; r=10, h=5 give
                // 2*sqrt(100-25)=17.32.
                this.s = 2 * Math.sqrt(Math.pow(this.r, 2) - Math.pow(this.r - this.h, 2));
                Log.w(lTAG, "randh() s=" + this.s);
                rands();
            }
    }
    private void sandb(){
            // The arc must be longer than its chord, otherwise no angle exists.
            if (this.b <= this.s)
                Error("Input not plausible : ( b <= s )",1);
            else {
                // Newton iteration for the central angle (radians)
                double x = Math.PI;
                double eps = 1;
                double iterations = 0;
                    while (Math.abs(eps) >= 1.0e-17 && iterations < 20) {
                        // Root of f(x)=2b*sin(x/2)-s*x; the denominator is its derivative
                        // b*cos(x/2)-s, with at most 20 steps from x=π.
                        double numerator = ((2 * this.b) * Math.sin(x / 2)-(this.s * x));
                        double denominator= (this.b * Math.cos(x / 2)) - this.s;
                        eps = numerator/denominator;
                        x -= eps;
                        iterations++;
                    }
                    // Accepted only when the residual is below 1e-12, else a level-2 error rolls
                    // back; b=20.94, s=17.32 converge to x=2.094 (120°).
                    if (Math.abs((2 * this.b) * Math.sin(x / 2) - (this.s * x)) < 1.e-12) {
                        this.arc = Math.toDegrees(x);
                        Log.w(lTAG, "sandb() arc=" + this.arc);
                        bandarc();
                    }
                    else Error("sandb() FAILED TO CALC ARC ",2);
                }

            }

    private void handb() {
        // With h=r(1-cos(x/2)) and b=r*x the ratio equals (1-cos(x/2))/x, independent of r.
        double h_b_ratio = this.h / this.b;
        double _2pi_alpha = 2 * Math.PI - (2 * Math.asin(2*h_b_ratio));
        // Ratios of 0.5 or more are rejected, as is a positive value of the iterated function at
        // the angle 2π-2*asin(2*ratio).
        if (h_b_ratio >= 0.5)  Error("handb() Input not plausible : ( h / b >= 0.5 )", 1);
        else if ((Math.cos(_2pi_alpha / 2) + (_2pi_alpha * h_b_ratio) - 1) > 0)   Error("handb() Input not plausible", 1);
        else{
            this.arc = 0;
            // Newton iteration for the central angle (radians)
            double x = Math.PI;
            double eps = 1;
            double iterations = 0;
             double  numerator = 0;
            while (Math.abs(eps) >= 1.0e-15 && iterations < 20) {
                x = Math.abs(x);
                // Root of cos(x/2)+ratio*x-1, derivative ratio-sin(x/2)/2; taking abs keeps each
                // iterate nonnegative.
                numerator = Math.cos(x/2) + h_b_ratio * x - 1;
                double denominator =  h_b_ratio - Math.sin(x/2)/2;
                eps =numerator/denominator ;
                x -= eps;
                iterations++;
            }
            // Snaps a near-zero angle to exactly 0 before conversion.
            if(Math.abs(x) < 1e-13) x = 0;
            // Tests the residual from the last loop pass; e.g. h=5, b=20.94 gives ratio 0.2387 and
            // x≈2.094, so arc=120°.
            if (Math.abs(numerator) < 1.0e-12) {
                this.arc =Math.toDegrees(x);
                Log.w(lTAG, "handb() arc=" + this.arc);
                bandarc();
            }
            else Error("handb() FAILED TO CALC ARC ",2);
            }
     }

    private void aandb() {
                double x = Math.PI;
                double eps = 1;
                double iterations = 0;
                 double numerator = 0;
                while (Math.abs(eps) >= 1.0e-15 && iterations < 20) {
                    x = Math.abs(x);
                    numerator = this.b*Math.cos(x/2) - h*x ;
                    double denominator =  -this.b*Math.sin(x/2)/2-h ;
                    eps =numerator/denominator ;
                    x -= eps;
                    iterations++;
                }
                if(Math.abs(x) < 1e-13) x = 0;
                if (Math.abs(numerator) < 1.0e-12) {
                    this.arc =Math.toDegrees(x);
                    Log.w(lTAG, "ARC=" + this.arc);
                    bandarc();
                }
                else if (arc<Math.PI ) {
                    this.arc =Math.toDegrees(this.b/this.h);
                    Log.w(lTAG, "ARC=" + this.arc);
                    bandarc();
                }
                else Error("aandb() FAILED TO CALC ARC ",2);

    }


    public float[] calcRelativePositions(float r_plus_h){
        float [] relativeSH = new float[2];
        // [0] = r_plus_h * sin(arc / 2), [1] = r_plus_h * cos(arc / 2)
        relativeSH[0]=(float)( r_plus_h*Math.sin(Math.toRadians(this.arc /2)));
        relativeSH[1]=(float) (r_plus_h*Math.cos(Math.toRadians(this.arc/2)) );
        return relativeSH;
    }

    /**
     * Level 0 only logs; levels 1 and 2 log and set FREEZE; every level, including unknown ones,
     * rolls back.
     */
    private void Error(String msg,int error_lvl){
        switch (error_lvl) {
            case 0:
                Log.d(lTAG, msg);

                break;
            case 1:
                Log.i(lTAG, msg);
                this.output_state= OUTPUT_STATE.FREEZE;
                break;
            case 2:
                Log.w(lTAG, msg);
                this.output_state= OUTPUT_STATE.FREEZE;
                break;


        }
        // Restores the snapshot from setNewValue and, if that call pushed, drops its kind from the
        // queue.
        this.reverseQueue();
    }

    /**
     * Six values, oldest slot first: kind ordinal then its current value; a NIL slot gives ordinal
     * 5 and value 0.
     */
    public double[]getBundle(){
        return new double[]{
            this.inputQueue[0].ordinal(),this.getQueueVal(this.inputQueue[0]),
            this.inputQueue[1].ordinal(),this.getQueueVal(this.inputQueue[1]),
            this.inputQueue[2].ordinal(),this.getQueueVal(this.inputQueue[2])};
    }

    private double getQueueVal(ViewPartCircle vpc){
        switch (vpc){

            case R:

                return this.r;
            case ARC:

                return this.arc;
            case B:

                return this.b;
            case H:

                return this.h;
            case S:

                return this.s;
            default:break;
        }
        return 0 ;
    }
    private void setQueueVal(ViewPartCircle vpt, double val){
        switch (vpt){

            case R:

                 this.r=val;
                 break;
            case ARC:

                 this.arc=val;
                 break;
            case B:

                 this.b=val;
                 break;
            case H:

                 this.h=val;
                 break;
            case S:

                 this.s=val;
           break;
        }

    }

    /**
     * Mirrors the ordinal order of ViewPartCircle; any other number, including NIL's 5, maps to
     * NIL.
     */
    private ViewPartCircle getQueueFromInt(int qi){
        switch (qi){

            case 0:

                return ViewPartCircle.R;
            case 1:

                return ViewPartCircle.ARC;
            case 2:

                return ViewPartCircle.B;
            case 3:

                return ViewPartCircle.H;
            case 4:

                return ViewPartCircle.S;
            default:break;

        }
        return ViewPartCircle.NIL ;
    }


    /**
     * Reads the first six elements in getBundle's layout; a NIL slot sets no field, and derived
     * measures are left as they are.
     */
    public void restoreQueue(double bundle[]){
        this.inputQueue[0]=getQueueFromInt((int)bundle[0]); this.setQueueVal(this.inputQueue[0],bundle[1]);
        this.inputQueue[1]=getQueueFromInt((int)bundle[2]); this.setQueueVal(this.inputQueue[1],bundle[3]);
        this.inputQueue[2]=getQueueFromInt((int)bundle[4]); this.setQueueVal(this.inputQueue[2],bundle[5]);


    }

    private void printVals() {
        Log.i(lTAG,"r="+this.r+"  b="+this.b+"  arc="+this.arc+"  s="+this.s+"  h="+this.h+ "  area="+this.area);
    }
    private void printQueue() {
        String msg=" !";
        for(int i=0; i<this.inputQueue.length;i++){
            // Builds one log line listing all three slots.
            if(this.inputQueue[i]!=null)    msg+=" inputQueue["+i+"]="+this.inputQueue[i].toString()+" |";

        }
        Log.d(lTAG,msg);
    }
}
