/*
 * Draws a valve symbol into an ImageButton and models the valve's flow. The constructor derives a
 * coefficient cv so that a fully open valve at maxH gives maxFlow. drawarc overlays a blue pie
 * whose sweep shows the opening percentage. calcFlow returns the flow for an opening and a
 * pressure, and keeps it in flow.
 */
package com.app.uri.control;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.widget.ImageButton;

public class Valve {
    ImageButton ib;
    Activity activity;
    Bitmap valveBmp;
    Bitmap bmOverlay;
    int w;
    int h;
    public double maxFlow;
    public double maxH;
    public double flow;
    double cv;

    public Valve(ImageButton ib, Activity activity, double maxFlow, double maxH){
        this.ib = ib;
        this.activity = activity;
        this.maxFlow = maxFlow;
        this.maxH = maxH;
        // Coefficient cv: with maxFlow 10 and maxH 4, cv = 10/2 = 5.
        this.cv = maxFlow/Math.sqrt(maxH);
        ib.setBackgroundColor(Color.argb(100,255,255,255));
        // The button must already be laid out; a zero width or height makes createBitmap throw.
        w = ib.getWidth();
        h = ib.getHeight();
        valveBmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bmOverlay = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        drawvalve();
    }
    private void drawvalve(){
        Canvas canvas = new Canvas(valveBmp);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint();
        paint.setColor(Color.BLACK);
        paint.setStrokeWidth(5f);
        Path path = new Path();
        // Two triangles meeting in the middle of the lower half, with a stem up to a circle in the
        // top half.
        path.moveTo(0, (h/2));
        path.lineTo(0, h);
        path.lineTo(w, h/2);
        path.lineTo(w, h);
        path.close();
        canvas.drawPath(path, paint);
        canvas.drawLine(w/2, h*3/4, w/2, h/2, paint);
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawCircle(w/2, h/4, h/4, paint);
        ib.setImageBitmap(valveBmp);
    }

    public void drawarc(double perc){
        Canvas canvas = new Canvas(bmOverlay);
        // The base image is redrawn first, so each call replaces the previous arc.
        canvas.drawBitmap(valveBmp, new Matrix(), null);
        Paint paint = new Paint();
        RectF oval = new RectF(w/4,0 ,w*3/4 ,h/2);
        paint.setColor(Color.BLUE);
        // Sweep is perc*3.6 degrees from the 3 o'clock position, clockwise; 50% gives 180°.
        canvas.drawArc(oval, 0, (float) (perc*3.6), true ,
                 paint);
        ib.setImageBitmap(bmOverlay);
    }
    public double calcFlow(double perc, double p){
        // Zero or negative pressure gives no flow and keeps a negative value out of sqrt.
        if(p<= 0) {
            flow = 0;
        }else {
            // With perc 50, cv 5 and p 4: 50*5*2/100 = 5.
            flow = perc*cv*Math.sqrt(p)/100;
        }
        return flow;
    }
}
