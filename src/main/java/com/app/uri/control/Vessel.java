/*
 * Shows a vessel's fill level in an ImageButton. draw paints a dark grey background, then a
 * magenta rectangle from the level line down to the bottom edge.
 */
package com.app.uri.control;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.widget.ImageButton;

public class Vessel {
    ImageButton ib;
    Activity activity;
    Bitmap vesselBmp;
    Bitmap bmOverlay;
    int w;
    int h;
    double maxvolume;

    public Vessel(ImageButton ib, Activity activity, double maxvolume){
        this.ib=ib;
        this.activity = activity;
        this.maxvolume = maxvolume;
        // The button must already be laid out, or createBitmap throws on a zero size.
        w = ib.getWidth();
        h = ib.getHeight();
        vesselBmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bmOverlay = Bitmap.createBitmap(vesselBmp.getWidth(),vesselBmp.getHeight(), vesselBmp.getConfig());
    }

    public void draw(int fill){
        // Integer maths turns the fill percentage into the rectangle's top; with h 200 and fill
        // 25, level = 150.
        int level = h*(100-fill)/100;
        Canvas canvas = new Canvas(bmOverlay);
        canvas.drawColor(Color.argb(255, 50, 50, 50));
        // Drawn over the grey background on each call; vesselBmp is never painted itself.
        canvas.drawBitmap(vesselBmp, new Matrix(), null);
        Paint paint = new Paint();
        paint.setColor(Color.argb(255, 220, 0, 200));
        canvas.drawRect(0, level, w, h, paint);
        ib.setImageBitmap(bmOverlay);
    }
}
