package com.app.uri.control;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A PID controller with its faceplate. control(pv) takes one sample and moves op, in percent, by
 * the law that MainActivity's control-type radio selects. Tapping the faceplate opens ControlDialog.
 */
public class Controler implements View.OnClickListener {
    public String name;
    public ControlMode mode;
    public double op, setpoint, spLo, spHi;
    double gain, timeConstant1, timeConstant2;
    String action;
    boolean canBeInCascada;
    Activity activity;
    TextView faceplate;
    double pv;
    // e1 and e2 are the two previous errors; F is the reset feedback of the windup law.
    double e1, e2, F;
    public ControlerOpListener controlerOpListener;

    public enum ControlMode {AUTO, CASCADA, MAN}

    public interface ControlerOpListener {
        public void msg(double op, double setpoint);
    }

    public Controler(String name, FrameLayout frame, Activity activity, double setpoint, double gain, double timeConstant1, double timeConstant2, ControlMode mode, String action, int color, boolean canBeInCascada) {
        this.name=name;
        this.activity=activity;
        this.setpoint=setpoint;
        this.gain=gain;
        this.timeConstant1=timeConstant1;
        this.timeConstant2=timeConstant2;
        this.mode=mode;
        this.action=action;
        this.canBeInCascada=canBeInCascada;

        // A fresh controller replaces whatever faceplate the frame held before.
        frame.removeAllViews();
        faceplate=new TextView(activity);
        faceplate.setTextColor(color);
        faceplate.setTextSize(8);
        faceplate.setBackgroundColor(Color.argb(200,255,255,255));
        faceplate.setOnClickListener(this);
        frame.addView(faceplate, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        update();
    }

    /**
     * One sample. In MAN op stays as the user set it; otherwise op is limited to 0..100.
     */
    public void control(double pv) {
        this.pv=pv;
        double e=action.equals("dir")?setpoint-pv:pv-setpoint;
        if (mode!=ControlMode.MAN) {
            if (MainActivity.controlb.isChecked()) {
                // Reset windup by positive feedback: F lags op, so the reset part stops at the
                // limits.
                op=limit(gain*e+F+gain*timeConstant2*(e-e1));
                F+=(op-F)/(1+timeConstant1);
            } else {
                // Simple pid, incremental form; timeConstant1 of 0 means no integral action.
                double integral=timeConstant1==0?0:e/timeConstant1;
                op=limit(op+gain*((e-e1)+integral+timeConstant2*(e-2*e1+e2)));
            }
        }
        e2=e1;
        e1=e;
        if (controlerOpListener!=null)
            controlerOpListener.msg(op, setpoint);
    }

    private static double limit(double value) {
        return Math.max(0, Math.min(100, value));
    }

    /**
     * Refreshes the faceplate; runs on the UI thread.
     */
    public void update() {
        faceplate.setText(String.format("%s\nPV %.2f\nSP %.2f\nOP %.1f", name, pv, setpoint, op));
    }

    @Override
    public void onClick(View view) {
        ControlDialog dd=new ControlDialog(activity, this, setpoint, spHi, spLo, gain, timeConstant1, timeConstant2, op, mode, action, canBeInCascada);
        dd.controlDialogListener=new ControlDialog.ControlerDialogListener() {
            @Override
            public void msg(Controler controler, double setpoint, double gain, double timeConstant1, double timeConstant2, double output, ControlMode mode, String action) {
                Controler.this.setpoint=setpoint;
                Controler.this.gain=gain;
                Controler.this.timeConstant1=timeConstant1;
                Controler.this.timeConstant2=timeConstant2;
                Controler.this.mode=mode;
                Controler.this.action=action;
                if (mode==ControlMode.MAN)
                    op=output;
            }
        };
        dd.show();
    }
}
