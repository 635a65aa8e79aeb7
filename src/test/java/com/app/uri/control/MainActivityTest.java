/*
 * Drives MainActivity through Robolectric with the main looper paused, so simulation steps and
 * other posted work run only when a test idles or advances the clock. The tests check that
 * simulated time moves only while the activity is resumed and focused. They also cover how back
 * behaves with help shown or hidden, the menu's help, share, rate and manual entries, and the
 * orientation change around the PDF dialog. ControlerTest reuses start(), idle() and idleFor().
 */
package com.app.uri.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** Starts MainActivity as the app does: it lays out, gains focus, and initLayout() runs. */
    static ActivityController<MainActivity> start() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        controller.windowFocusChanged(true);
        idle();
        return controller;
    }

    static void idle() {
        // Runs every task already due on the main looper without moving its clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void idleFor(long millis) {
        // Moves the main looper's clock forward by millis, running each posted task as its time
        // comes.
        shadowOf(Looper.getMainLooper()).idleFor(millis, TimeUnit.MILLISECONDS);
    }

    @Test
    public void startRunsTheSimulation() {
        MainActivity activity = start().get();
        double time = activity.rungaKuta.rkTime;
        idleFor(1000);

        // One second of clock time must cover more than 100 units of rkTime. The time label shows
        // rkTime rounded, with a leading space.
        assertTrue(activity.rungaKuta.rkTime > time + 100);
        assertEquals(String.format(" %.0f", activity.rungaKuta.rkTime), activity.timeTv.getText().toString());
        assertNotEquals(0.5, activity.rungaKuta.y[0], 1e-9);
        assertFalse(activity.level.isEmpty());
        assertFalse(activity.temp.isEmpty());
        assertFalse(activity.flow.isEmpty());
    }

    @Test
    public void pauseStopsTheLoopAndFocusRestartsIt() {
        ActivityController<MainActivity> controller = start();
        MainActivity activity = controller.get();
        // Focus comes back while the loop runs, as when a dialog closes: still one loop.
        double time = activity.rungaKuta.rkTime;
        idleFor(100);
        double oneLoop = activity.rungaKuta.rkTime - time;
        // Had this second focus gain started another loop, rkTime would advance about twice
        // oneLoop over the next 100 ms.
        controller.windowFocusChanged(true);
        time = activity.rungaKuta.rkTime;
        idleFor(100);
        assertEquals(oneLoop, activity.rungaKuta.rkTime - time, 1);

        controller.pause();
        time = activity.rungaKuta.rkTime;
        idleFor(500);
        // While paused, the clock moves 500 ms and rkTime must not change at all.
        assertEquals(time, activity.rungaKuta.rkTime, 0);

        controller.resume();
        // Focus is given again after resume before the test checks that time moves once more.
        controller.windowFocusChanged(true);
        idleFor(500);
        assertTrue(activity.rungaKuta.rkTime > time);
    }

    @Test
    public void backHidesHelpOrAsksWhetherToExit() {
        MainActivity activity = start().get();
        activity.helpfrm.setVisibility(View.VISIBLE);
        activity.onBackPressed();
        assertEquals(View.INVISIBLE, activity.helpfrm.getVisibility());
        // The back press that hides help shows no exit dialog, so the latest dialog, if any, is
        // not a CloseDialog.
        assertFalse(ShadowDialog.getLatestDialog() instanceof CloseDialog);

        activity.onBackPressed();
        CloseDialog dialog = (CloseDialog) ShadowDialog.getLatestDialog();
        // Cancel and the dialog's own back both close it without finishing the activity. Only exit
        // finishes it.
        dialog.findViewById(R.id.cancelBtn).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        dialog = (CloseDialog) ShadowDialog.getLatestDialog();
        dialog.onBackPressed();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        dialog = (CloseDialog) ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.exitBtn).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(activity.isFinishing());
    }

    static MenuDialog openMenu(MainActivity activity) {
        activity.findViewById(R.id.menuFrm).performClick();
        MenuDialog menu = (MenuDialog) ShadowDialog.getLatestDialog();
        assertTrue(menu.isShowing());
        return menu;
    }

    @Test
    public void menuHelpShareAndRate() {
        MainActivity activity = start().get();

        // btn1 toggles the help overlay: the first press shows it, the second hides it.
        openMenu(activity).findViewById(R.id.btn1).performClick();
        assertEquals(View.VISIBLE, activity.helpfrm.getVisibility());
        openMenu(activity).findViewById(R.id.btn1).performClick();
        assertEquals(View.INVISIBLE, activity.helpfrm.getVisibility());

        MenuDialog menu = openMenu(activity);
        menu.findViewById(R.id.btn2).performClick();
        assertFalse(menu.isShowing());
        // getNextStartedActivity hands back started intents one at a time in order, so each read
        // below takes the next intent the activity started.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("PID CONTROL", share.getStringExtra(Intent.EXTRA_SUBJECT));

        // Without a store app the rate button opens the web page, with one the market: page.
        openMenu(activity).findViewById(R.id.btn3).performClick();
        // btn3 first shows an AlertDialog. The store page opens only after its positive button,
        // and the looper is idled before the started intent is read.
        AlertDialog rate = ShadowAlertDialog.getLatestAlertDialog();
        rate.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.app.uri.control", view.getDataString());

        PackageInfo store = new PackageInfo();
        store.packageName = "com.android.vending";
        // Registering a package with this name in the shadow package manager makes the store app
        // present for the second attempt.
        shadowOf(activity.getPackageManager()).installPackage(store);
        openMenu(activity).findViewById(R.id.btn3).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("market://details?id=com.app.uri.control",
                shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void manualOpensThePdfDialogInLandscape() {
        MainActivity activity = start().get();
        // btn4 shows a PdfDialog and switches the activity to landscape while it is open.
        openMenu(activity).findViewById(R.id.btn4).performClick();
        PdfDialog pdf = (PdfDialog) ShadowDialog.getLatestDialog();
        assertTrue(pdf.isShowing());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());

        // Giving the dialog's window focus and idling lets pdfView lay out, after which it spans
        // the activity's full decor width.
        pdf.getWindow().getDecorView().dispatchWindowFocusChanged(true);
        idle();
        assertTrue(pdf.pdfView.isShown());
        assertEquals(activity.getWindow().getDecorView().getWidth(), pdf.pdfView.getWidth());

        pdf.dismiss();
        // Dismissing the dialog puts the activity back to portrait.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
    }
}
