/*
 * Exercises Controler inside a running MainActivity and on its own. Tests built on start() let the
 * main looper advance simulated time, then check the loops, cascades and the tuning dialog opened
 * from a faceplate. Tests built on created() call control() directly with fixed pv values and
 * compare op. control() reads MainActivity.controlb on every sample, so clicking control2Rb
 * changes the law for the next sample of any controller.
 */
package com.app.uri.control;

import static com.app.uri.control.MainActivityTest.idleFor;
import static com.app.uri.control.MainActivityTest.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ControlerTest {

    /** An activity that is created but not focused, so no simulation runs. */
    static MainActivity created() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    static Controler controler(MainActivity activity, String action, double timeConstant1) {
        // A fresh FrameLayout keeps this faceplate out of the activity's frames. Setpoint 50, gain
        // 0.5 and timeConstant2 0.1 are the numbers the worked examples below use. op, F and both
        // stored errors start at 0.
        return new Controler("test", new FrameLayout(activity), activity, 50, 0.5, timeConstant1, 0.1,
                Controler.ControlMode.AUTO, action, Color.BLACK, false);
    }

    static ControlDialog openDialog(MainActivity activity) {
        // The frame's first child is the faceplate TextView that Controler adds. Clicking it runs
        // Controler.onClick, which builds and shows a ControlDialog, so the latest dialog is that
        // one.
        activity.levelfrm.getChildAt(0).performClick();
        return (ControlDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void loopsDriveTheValves() {
        MainActivity activity = start().get();
        assertTrue(activity.rungaKuta.y[0] < activity.levelControler.setpoint);
        assertTrue(activity.levelControler.op > 0);
        assertTrue(activity.valve[0].flow > 0);

        idleFor(1000);
        assertEquals(7, activity.valve[2].flow, 0.5);
        // Controler's constructor clears the frame before adding its faceplate, whose text begins
        // with the controller's name.
        assertTrue(((TextView) activity.flowfrm.getChildAt(0)).getText().toString().contains("flow control"));
    }

    @Test
    public void tuningDialogWritesBackSetpointAndManualOutput() {
        MainActivity activity = start().get();
        ControlDialog dialog = openDialog(activity);
        assertTrue(dialog.isShowing());
        assertEquals("level control", ((TextView) dialog.findViewById(R.id.title)).getText().toString());

        ((DiscreteSeekBar) dialog.findViewById(R.id.sb0)).setProgress(80);
        dialog.findViewById(R.id.okbtn).performClick();
        assertEquals(80, activity.levelControler.setpoint, 1e-9);

        dialog.findViewById(R.id.manualRb).performClick();
        ((DiscreteSeekBar) dialog.findViewById(R.id.sb4)).setProgress(30);
        dialog.findViewById(R.id.okbtn).performClick();
        // Samples run during the wait, but in MAN control() leaves op alone, so it is still the 30
        // written back by the dialog.
        idleFor(500);
        assertEquals(Controler.ControlMode.MAN, activity.levelControler.mode);
        assertEquals(30, activity.levelControler.op, 0);
    }

    @Test
    public void dialogValueTapsHelpOverlayAndBack() {
        MainActivity activity = start().get();
        ControlDialog dialog = openDialog(activity);
        DiscreteSeekBar gain = (DiscreteSeekBar) dialog.findViewById(R.id.sb1);
        dialog.findViewById(R.id.t1p).performClick();
        // Each t1p or t1m tap moves the gain bar by one step, and the dialog's gain follows it:
        // progress 9 reads back as 0.09.
        assertEquals(11, gain.getProgress());
        dialog.findViewById(R.id.t1m).performClick();
        dialog.findViewById(R.id.t1m).performClick();
        assertEquals(9, gain.getProgress());
        assertEquals(0.09, dialog.gain, 1e-9);

        View help = dialog.findViewById(R.id.helpFrm);
        dialog.findViewById(R.id.helpBtn).performClick();
        assertEquals(View.VISIBLE, help.getVisibility());
        dialog.onBackPressed();
        assertEquals(View.INVISIBLE, help.getVisibility());
        assertTrue(dialog.isShowing());
        dialog.onBackPressed();
        assertTrue(!dialog.isShowing());
    }

    @Test
    public void cascadesShowAndFeedTheFlowControllers() {
        MainActivity activity = start().get();
        // Manual mode freezes both master outputs, so each cascade setpoint is exact: op 60 gives
        // a cold-flow setpoint of 6, and op 40 a hot-flow setpoint of 4.
        activity.levelControler.mode = Controler.ControlMode.MAN;
        activity.levelControler.op = 60;
        activity.tempControler.mode = Controler.ControlMode.MAN;
        activity.tempControler.op = 40;

        activity.cascada1.setChecked(true);
        activity.cascada2.setChecked(true);
        idleFor(200);
        assertEquals(View.VISIBLE, activity.coldflowfrm.getVisibility());
        assertEquals(View.INVISIBLE, activity.txt0.getVisibility());
        assertEquals(6, activity.coldFlowControler.setpoint, 1e-9);
        assertEquals(View.VISIBLE, activity.hotflowfrm.getVisibility());
        assertEquals(View.INVISIBLE, activity.txt1.getVisibility());
        assertEquals(4, activity.hotFlowControler.setpoint, 1e-9);

        activity.cascada1.setChecked(false);
        activity.cascada2.setChecked(false);
        idleFor(200);
        assertEquals(View.INVISIBLE, activity.coldflowfrm.getVisibility());
        assertEquals(View.VISIBLE, activity.txt0.getVisibility());
        assertNull(activity.coldFlowControler);
        assertEquals(View.INVISIBLE, activity.hotflowfrm.getVisibility());
        assertEquals(View.VISIBLE, activity.txt1.getVisibility());
        assertNull(activity.hotFlowControler);
    }

    /**
     * With setpoint 50 and direct action these pv values give errors 10, 5, 2 and −2. From op 0,
     * the simple law moves op to 30.5, 39.75, 43.35 and 36.3. The windup law gives about 5.5,
     * 6.83, 7.31 and 5.97, because its reset part F starts at 0 and only lags op.
     */
    static double runErrors(Controler controler) {
        for (double pv : new double[]{40, 45, 48, 52})
            controler.control(pv);
        return controler.op;
    }

    @Test
    public void controlTypeSwitchesTheLawAndShowsTheTooltip() {
        MainActivity activity = created();
        double simple = runErrors(controler(activity, "dir", 0.2));

        activity.findViewById(R.id.control2Rb).performClick();
        assertNotEquals(simple, runErrors(controler(activity, "dir", 0.2)), 1e-6);

        idleFor(400);
        // The tooltip is a popup that appears only after its show delay, so the clock is advanced
        // before the latest PopupWindow is read.
        PopupWindow tooltip = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(tooltip.isShowing());
        assertEquals("Reset windup by positive feedback", ((TextView) tooltip.getContentView()).getText().toString());
    }

    @Test
    public void directAndReverseActionMoveOpOppositeWays() {
        MainActivity activity = created();
        Controler direct = controler(activity, "dir", 0.2);
        direct.op = 50;
        // Under the simple law with op 50 and pv 40, direct action gives e = 10 and op = 50 +
        // 0.5·(10 + 10/0.2 + 0.1·10) = 80.5. Reverse action gives e = −10 and op = 19.5.
        direct.control(40);
        assertTrue(direct.op > 50);

        Controler reverse = controler(activity, "rev", 0.2);
        reverse.op = 50;
        reverse.control(40);
        assertTrue(reverse.op < 50);
    }

    @Test
    public void bothLawsKeepOpWithin0To100() {
        MainActivity activity = created();
        for (int law = 0; law < 2; law++) {
            if (law == 1)
                activity.findViewById(R.id.control2Rb).performClick();
            Controler controler = controler(activity, "dir", 0.2);
            // pv −1000 makes e = 1050, so the first sample already asks for far more than 100
            // under either law. The later samples check that op stays clamped, and pv 1000 (e =
            // −950) then pins it at 0.
            for (int i = 0; i < 20; i++)
                controler.control(-1000);
            assertEquals(100, controler.op, 0);
            for (int i = 0; i < 20; i++)
                controler.control(1000);
            assertEquals(0, controler.op, 0);
        }
    }

    @Test
    public void manualHoldsOpAndStillReports() {
        Controler controler = controler(created(), "dir", 0.2);
        controler.mode = Controler.ControlMode.MAN;
        controler.op = 30;
        final double[] reported = new double[2];
        controler.controlerOpListener = new Controler.ControlerOpListener() {
            @Override
            public void msg(double op, double setpoint) {
                reported[0] = op;
                reported[1] = setpoint;
            }
        };
        // Each sample has e = 50, but MAN skips both laws. The errors still shift into e1 and e2,
        // and the listener still receives op and setpoint on every sample.
        for (int i = 0; i < 5; i++)
            controler.control(0);
        assertEquals(30, controler.op, 0);
        assertEquals(30, reported[0], 0);
        assertEquals(50, reported[1], 0);
    }

    @Test
    public void timeConstant1OfZeroMeansNoIntegralAction() {
        MainActivity activity = created();
        Controler proportional = controler(activity, "dir", 0);
        Controler integral = controler(activity, "dir", 0.2);
        // With pv 45, e stays 5. Under the simple law both the change in e and its second
        // difference are zero from the third sample on. So with timeConstant1 0, op holds at 2.75,
        // 2.5, 2.5, while timeConstant1 0.2 keeps adding 0.5·5/0.2 = 12.5 per sample.
        for (int i = 0; i < 3; i++) {
            proportional.control(45);
            integral.control(45);
        }
        double op = proportional.op, integralOp = integral.op;
        for (int i = 0; i < 5; i++) {
            proportional.control(45);
            integral.control(45);
        }
        assertEquals(op, proportional.op, 1e-9);
        assertTrue(integral.op > integralOp);
    }
}
