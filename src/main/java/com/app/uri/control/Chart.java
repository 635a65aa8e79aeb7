/*
 * Draws sample series as coloured dots over a grey grid in an ImageView. The grid is painted once
 * into a bitmap set as the view's background, and the dots go into a second, transparent bitmap
 * shown as the view's image. Call resetChart, then SimpleDraw once per series, then drawChart.
 */
package com.app.uri.control;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import java.util.ArrayList;

public class Chart {
    ImageView imageView;
    private Context context;
    private Paint pointPaint, highlightPaint;
    Bitmap chartBmp;
    Canvas chartCanvas;
    Bitmap axisBmp;
    int height;
    int width;
    ArrayList <Double> samples;

    /**
     * Both bitmaps take the view's current size, so the view must already be laid out:
     * createBitmap rejects a zero width or height.
     */
    public Chart(Context context,ImageView imageView) {
        this.context=context;
        this.imageView=imageView;

        pointPaint= new Paint();
        pointPaint.setColor(Color.RED);
        pointPaint.setStrokeWidth(5);
        highlightPaint= new Paint();
        highlightPaint.setColor(Color.BLUE);
        highlightPaint.setStrokeWidth(10);

        height=imageView.getHeight();
        width=imageView.getWidth();
        drawaxis();
        imageView.setBackground(new BitmapDrawable(context.getResources(),axisBmp));
    }

    private void drawaxis() {
        axisBmp=Bitmap.createBitmap(width,height, Bitmap.Config.ARGB_8888);
        Canvas c=new Canvas(axisBmp);
        c.drawColor(Color.argb(250,250,250,250));

        Paint p=new Paint();
        p.setColor(Color.GRAY);
        p.setStyle(Paint.Style.STROKE);
        p.setStrokeWidth(3);
        float dX,dY;

        // Integer step: a width of 1005 gives 100, so lines run from 0 to 900 and none sits on the
        // far edge.
        dX=width/10;
        for (int i=0;i<10;i++)
            c.drawLine(i*dX,0,i*dX, height, p);
        dY=height/10;
        for (int i=0;i<10;i++)
            c.drawLine(0,i*dY,width, i*dY, p);
    }

    /**
     * Must run before SimpleDraw, which draws on chartCanvas.
     */
    public void resetChart (){
        chartBmp=Bitmap.createBitmap(width,height, Bitmap.Config.ARGB_8888);
        chartCanvas=new Canvas(chartBmp);
    }

    public void drawChart (){
        imageView.setImageBitmap(chartBmp);
    }

    public void SimpleDraw(ArrayList<Double> samples, int color) {
        pointPaint.setColor(color);
        float[] points=new float[samples.size()*2];
        int i;
        for (i=0;i<samples.size();i++){
            // x uses integer spacing (4 samples over width 400 give 0, 100, 200, 300), and y is
            // the sample times 0.9, in pixels down from the top.
            points[2*i]=i*width/samples.size();
            points[2*i+1]=(float)(samples.get(i)*0.9);
        }
        chartCanvas.drawPoints(points,pointPaint);
    }

}
