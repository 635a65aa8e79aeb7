/*
 * Shows a dialog for editing one controller's setpoint, gain, two time constants, output, mode and
 * action, with a slider and plus/minus taps for each number. Values live in fields that the slider
 * callbacks rewrite, and they reach controlDialogListener only when OK is pressed; OK turns amber
 * on any edit and green once the values are sent. Mode changes are the exception and go to the
 * controller at once. While open, the dialog mirrors the controller's output, and in cascade its
 * setpoint, onto the sliders on the UI thread. Dragging the title moves the window.
 */
package com.app.uri.control;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import me.grantland.widget.AutofitHelper;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;

public class ControlDialog extends Dialog
        implements android.view.View.OnClickListener,
                   SeekBar.OnSeekBarChangeListener, View.OnTouchListener, DiscreteSeekBar.OnProgressChangeListener {

    private boolean pending=false;
    /**
     * Offset from the window position to the finger at touch-down, kept so that a drag moves the
     * window without a jump.
     */
    private int xDelta;
    private int yDelta;
    FrameLayout helpFrame;
    /**
     * Each max is the full scale of its slider: progress 0 to 100 maps linearly to 0 to max, so
     * with max 1.0 a gain of 0.37 is progress 37.
     */
    double setpoint, gain, output, timeConstant1, timeConstant2,maxGain=1.0,  maxTimeConstant1=1.0, maxTimeConstant2=1.0;
    /**
     * In all three arrays, index 0 is the setpoint, 1 the gain, 2 and 3 the time constants and 4
     * the output; tapping a value view steps its slider up, and tapping a minus view steps it
     * down.
     */
    DiscreteSeekBar [] seekBars=new DiscreteSeekBar[5];
    TextView [] valueViews=new TextView[5];
    TextView [] minusViews=new TextView[5];
    /**
     * Top and bottom of the setpoint range spanned by slider 0.
     */
    double sphi,splo;
    Button okButton;
    Controler.ControlMode mode;
    String action;
    RadioGroup controlmoderg;
    CheckBox actioncb;
    Controler controler;
    Activity act;
    boolean canBeInCascada;

    /**
     * Only stores the starting values; the views are looked up and filled in onCreate.
     */
    public ControlDialog (Activity context, Controler controler, double setpoint, double sphi, double splo, double gain, double timeConstant1, double timeConstant2, double output, Controler.ControlMode mode, String action, boolean canBeInCascada) {
        super(context);
        act=context;
        this.controler=controler;
        this.setpoint =setpoint;
        this.sphi=sphi;
        this.splo=splo;
        this.gain =gain;
        this.timeConstant1=timeConstant1;
        this.timeConstant2=timeConstant2;
        this.output =output;
        this.mode=mode;
        this.action=action;
        this.canBeInCascada=canBeInCascada;
    }

    public interface ControlerDialogListener {
        /**
         * Receives every edited value when OK is pressed; mode is included even though it was
         * already written to the controller.
         */
        public void msg(Controler controler, double setpoint, double gain, double timeConstant1, double timeConstant2,
                        double output, Controler.ControlMode mode, String action);
    }

    /**
     * If left null, OK only turns green and nothing is reported.
     */
    public ControlerDialogListener controlDialogListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, which Android enforces.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.controldaialoglayout);

        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().getAttributes().windowAnimations=R.style.CustomAnimations_slide;

        TextView tv=(TextView)findViewById(R.id.title);
        tv.setText(controler.name);
        // Touches on the title go to onTouch, which drags the window.
        tv.setOnTouchListener(this);

        seekBars[0]=(DiscreteSeekBar)findViewById(R.id.sb0);
        // The setpoint becomes a percentage of its range: with splo 0 and sphi 200, a setpoint of
        // 50 sets progress 25.
        seekBars[0].setProgress((int)(100.*(setpoint-splo)/(sphi-splo)));
        valueViews[0]=(TextView) findViewById(R.id.t0p);
        valueViews[0].setText(String.format("%3.1f",setpoint));
        // The indicator gets fixed text here, and onProgressChanged rewrites it on each change.
        seekBars[0].setIndicatorFormatter(String.format("%3.1f",setpoint));
        minusViews[0]=(TextView) findViewById(R.id.t0m);

        seekBars[1]=(DiscreteSeekBar)findViewById(R.id.sb1);
        seekBars[1].setProgress((int)(100.*gain/maxGain));
        valueViews[1]=(TextView) findViewById(R.id.t1p);
        valueViews[1].setText(String.valueOf(gain));
        seekBars[1].setIndicatorFormatter(String.valueOf(gain));
        minusViews[1]=(TextView) findViewById(R.id.t1m);

        seekBars[2]=(DiscreteSeekBar)findViewById(R.id.sb2);
        seekBars[2].setProgress((int)(100.*timeConstant1/maxTimeConstant1));
        valueViews[2]=(TextView) findViewById(R.id.t2p);
        valueViews[2].setText(String.valueOf(timeConstant1));
        seekBars[2].setIndicatorFormatter(String.valueOf(timeConstant1));
        minusViews[2]=(TextView) findViewById(R.id.t2m);

        seekBars[3]=(DiscreteSeekBar)findViewById(R.id.sb3);
        seekBars[3].setProgress((int)(100.*timeConstant2/maxTimeConstant2));
        valueViews[3]=(TextView) findViewById(R.id.t3p);
        valueViews[3].setText(String.valueOf(timeConstant2));
        seekBars[3].setIndicatorFormatter(String.valueOf(timeConstant2));
        minusViews[3]=(TextView) findViewById(R.id.t3m);

        seekBars[4]=(DiscreteSeekBar)findViewById(R.id.sb4);
        // The output is used as the progress as-is, with no scaling, and is truncated to an int.
        seekBars[4].setProgress((int)output);
        valueViews[4]=(TextView) findViewById(R.id.t4p);
        valueViews[4].setText(String.format(" %.2f",output));
        seekBars[4].setIndicatorFormatter(String.format("%.2f",output));
        minusViews[4]=(TextView) findViewById(R.id.t4m);

        // Lets each value view shrink its text to fit.
        for (int i=0;i<valueViews.length;i++)
            AutofitHelper.create(valueViews[i]);

        controlmoderg =(RadioGroup)findViewById(R.id.controlmodeRg);
        int id;
        if (mode==Controler.ControlMode.AUTO)
            id = R.id.autoRb;
        else if(mode== Controler.ControlMode.CASCADA)
            id = R.id.cascadaRb;
        else if(mode== Controler.ControlMode.MAN)
            id = R.id.manualRb;
        else
            id = 0;
        // The button is checked before the change listener is attached, so setting the starting
        // mode neither recolours OK nor writes back to the controller.
        controlmoderg.check(id);

        RadioButton cascadabtn = (RadioButton)findViewById(R.id.cascadaRb);
        // The cascade choice is greyed out when the caller says this controller cannot be
        // cascaded, though a CASCADA starting mode is still shown checked.
        cascadabtn.setEnabled(canBeInCascada);

        // Unlike the other edits, a mode change goes straight into controler.mode as well as the
        // field, without waiting for OK; OK still turns amber.
        controlmoderg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch(checkedId){
                    case R.id.autoRb:
                        okButton.setBackgroundColor(Color.parseColor("#fdb603"));
                        mode = controler.mode=Controler.ControlMode.AUTO;
                        break;
                    case R.id.manualRb:
                        okButton.setBackgroundColor(Color.parseColor("#fdb603"));
                        // Entering manual takes the output from where the slider already sits, so
                        // the last mirrored controller output becomes the manual starting value.
                        output = seekBars[4].getProgress();
                        valueViews[4].setText(String.format("%3.1f",output));
                        mode = controler.mode=Controler.ControlMode.MAN;
                        break;
                    case R.id.cascadaRb:
                        okButton.setBackgroundColor(Color.parseColor("#fdb603"));
                        mode = controler.mode=Controler.ControlMode.CASCADA;
                        break;
                }
            }
        });

        actioncb=(CheckBox)findViewById(R.id.actionCb);
        // action must be non-null; only "dir" checks the box, and any other string is treated as
        // reverse.
        actioncb.setChecked(action.equals("dir"));
        actioncb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                okButton.setBackgroundColor(Color.parseColor("#fdb603"));
                action=b?"dir":"rev";
                // The label is only rewritten on a change, so its first text comes from the
                // layout.
                actioncb.setText(action.equals("dir")?"direct action":"reverse action");

            }
        });

        okButton=(Button)findViewById(R.id.okbtn);
        okButton.setOnClickListener(this);
        // Green means nothing is waiting to be sent.
        okButton.setBackgroundColor(Color.parseColor("#02fe1b"));
        ImageButton button=(ImageButton)findViewById(R.id.helpBtn);
        button.setOnClickListener(this);
        helpFrame=(FrameLayout)findViewById(R.id.helpFrm);
        // INVISIBLE keeps the frame's space in the layout; the help button and onBackPressed
        // toggle it.
        helpFrame.setVisibility(View.INVISIBLE);

        // Replaces any listener the controller already had. Updates may arrive off the UI thread,
        // so each view change is posted with View.post to run on the UI thread.
        if (controler!=null)
            controler.controlerOpListener=new Controler.ControlerOpListener() {
                @Override
                public void msg (final double op, final double setpoint) {
                    // The mode is read when the message arrives; in manual, the user's output is
                    // left alone.
                    if (mode== Controler.ControlMode.AUTO ||  mode== Controler.ControlMode.CASCADA)
                        seekBars[4].post(new Runnable() {
                            @Override
                            public void run() {
                                // If this reaches onProgressChanged, that handler changes the
                                // output slider's values only when manual is checked, so the
                                // mirrored value does not overwrite the output field or recolour
                                // OK.
                                seekBars[4].setProgress((int)op);
                                valueViews[4].setText(String.format(" %.2f",op));
                            }
                        });
                    // In cascade the setpoint comes from outside, so both the field and its bar
                    // follow it. Moving the bar reaches onProgressChanged, which rounds the setpoint
                    // and marks edits pending, so the exact value and OK's colour are set after it.
                    if (mode== Controler.ControlMode.CASCADA)
                        seekBars[0].post(new Runnable() {
                            @Override
                            public void run() {
                                // The cast holds because OK's background is only ever set with
                                // setBackgroundColor.
                                int okColor=((ColorDrawable)okButton.getBackground()).getColor();
                                seekBars[0].setProgress((int)(100.*(setpoint-splo)/(sphi-splo)));
                                ControlDialog.this.setpoint=setpoint;
                                valueViews[0].setText(String.format(" %3.1f",setpoint));
                                okButton.setBackgroundColor(okColor);
                            }
                        });
                }
            };

        for (int i=0;i<valueViews.length;i++) {
            // Attached only after every slider has its starting progress, so filling the sliders
            // did not run onProgressChanged and round the starting values to whole percents.
            seekBars[i].setOnProgressChangeListener(this);
            final int finalI = i;
            valueViews[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    double progress=seekBars[finalI].getProgress();
                    // A step is a hundredth of the slider's max by integer division: a max of 100
                    // gives steps of 1, and any max below 100 gives 0, so the tap does nothing.
                    progress+=seekBars[finalI].getMax()/100;
                    if (progress>seekBars[finalI].getMax())
                        progress=seekBars[finalI].getMax();
                    seekBars[finalI].setProgress((int)progress);
                }
            });
            minusViews[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    double progress=seekBars[finalI].getProgress();
                    // The same step downward, held at 0.
                    progress-=seekBars[finalI].getMax()/100;
                    if (progress<0)
                        progress=0;
                    seekBars[finalI].setProgress((int)progress);
                }
            });
        }
    }

    @Override
    public void onProgressChanged(DiscreteSeekBar discreteSeekBar, int i, boolean b) {
        switch (discreteSeekBar.getId()){
            case R.id.sb0:
                okButton.setBackgroundColor(Color.parseColor("#fdb603"));
                setpoint=(sphi-splo)*discreteSeekBar.getProgress()/100.+splo;
                valueViews[0].setText(String.format("%3.1f", setpoint));
                discreteSeekBar.setIndicatorFormatter(String.format("%3.1f", setpoint));
                break;
            case R.id.sb1:
                okButton.setBackgroundColor(Color.parseColor("#fdb603"));
                gain =(maxGain)*discreteSeekBar.getProgress()/100.;
                valueViews[1].setText(String.valueOf(gain));
                discreteSeekBar.setIndicatorFormatter(String.valueOf(gain));
                break;
            case R.id.sb2:
                okButton.setBackgroundColor(Color.parseColor("#fdb603"));
                timeConstant1 =(maxTimeConstant1)*discreteSeekBar.getProgress()/100.;
                valueViews[2].setText(String.valueOf(timeConstant1));
                discreteSeekBar.setIndicatorFormatter(String.valueOf(timeConstant1));
                break;
            case R.id.sb3:
                okButton.setBackgroundColor(Color.parseColor("#fdb603"));
                timeConstant2 =(maxTimeConstant2)*discreteSeekBar.getProgress()/100.;
                valueViews[3].setText(String.valueOf(timeConstant2));
                discreteSeekBar.setIndicatorFormatter(String.valueOf(timeConstant2));
                break;
            case R.id.sb4:
                // The output slider only counts in manual, judged by the checked radio button; in
                // other modes it moves only to mirror the controller.
                if (controlmoderg.getCheckedRadioButtonId()==R.id.manualRb) {
                    okButton.setBackgroundColor(Color.parseColor("#fdb603"));
                    output = seekBars[4].getProgress();
                    valueViews[4].setText(String.format("%3.1f", output));
                    discreteSeekBar.setIndicatorFormatter(String.format("%3.1f", output));
                }
                break;
      }
    }

    @Override
    public void onStartTrackingTouch(DiscreteSeekBar discreteSeekBar) {

    }

    @Override
    public void onStopTrackingTouch(DiscreteSeekBar discreteSeekBar) {

    }

    /**
     * Back first hides the help frame if it is shown, and dismisses the dialog only when the frame
     * is already hidden.
     */
    @Override
    public void onBackPressed() {
        if (helpFrame.getVisibility() == View.VISIBLE) {
            helpFrame.setVisibility(View.INVISIBLE);
        } else
            super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        // OK turns green whether or not a listener is set; the help button toggles the help frame.
        switch (view.getId()){
            case R.id.okbtn:
                okButton.setBackgroundColor(Color.parseColor("#02fe1b"));
                if (controlDialogListener!=null)
                    controlDialogListener.msg(controler, setpoint, gain, timeConstant1, timeConstant2,
                            output, mode,action);
                break;
            case R.id.helpBtn:
                helpFrame.setVisibility(helpFrame.getVisibility()==View.INVISIBLE?View.VISIBLE:View.INVISIBLE);
                break;
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
        switch (seekBar.getId()){
            case R.id.sb0:
                okButton.setBackgroundColor(Color.parseColor("#fdb603"));
                setpoint=(sphi-splo)*seekBar.getProgress()/100.+splo;
                valueViews[0].setText(String.format("%3.1f", setpoint));
                break;
            case R.id.sb1:
                okButton.setBackgroundColor(Color.parseColor("#fdb603"));
                gain =(maxGain)*seekBar.getProgress()/100.;
                valueViews[1].setText(String.valueOf(gain));
                break;
            case R.id.sb2:
                okButton.setBackgroundColor(Color.parseColor("#fdb603"));
                timeConstant1 =(maxTimeConstant1)*seekBar.getProgress()/100.;
                valueViews[2].setText(String.valueOf(timeConstant1));
                break;
            case R.id.sb3:
                okButton.setBackgroundColor(Color.parseColor("#fdb603"));
                timeConstant2 =(maxTimeConstant2)*seekBar.getProgress()/100.;
                valueViews[3].setText(String.valueOf(timeConstant2));
                break;
            case R.id.sb4:
                if (mode== Controler.ControlMode.MAN){
                    okButton.setBackgroundColor(Color.parseColor("#fdb603"));
                    output = seekBars[4].getProgress();
                    valueViews[4].setText(String.format("%3.1f", output));
                }
                break;
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        int x = (int) event.getRawX();
        int y = (int) event.getRawY();

        // Masking drops the pointer-index bits so that only the action code is compared.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                xDelta = x - params.x;
                yDelta = y - params.y;
                break;
            case MotionEvent.ACTION_MOVE:
                params.x = x - xDelta;
                params.y = y - yDelta;
                getWindow().setAttributes(params);
                break;
        }
        // Returning true consumes the gesture, which lets the title keep receiving the move events
        // that follow the down.
        return true;
    }

}
