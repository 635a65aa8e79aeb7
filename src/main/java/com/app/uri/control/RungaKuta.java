/*
 * Advances a system of equations held in y by one Runge-Kutta step per call to start(). Before
 * each of the four stages the listener's functions() must fill f with derivatives for the current
 * y; calc then saves f as k0, k1 or k2 and moves y to the next trial point. Stage 4 combines all
 * slopes into the new y.
 */
package com.app.uri.control;

import android.content.Context;

public class RungaKuta {

    int n_functions;
    double[] oldy;
    double[] k0;
    double[] k1;
    double[] k2;
    public double[] y;
    public double[] f;
    /**
     * Set through setRungakutaListener; functions() is called from the worker thread.
     */
    public RungakutaListener rungakutaListener;
    int step;
    int calls=0;
    public double rkTime=0;
    /**
     * Step size; stage 4 and rkTime scale by it.
     */
    double rkH=1;
    public boolean isRunning = false;
    /**
     * Flips on every start(), so updateView runs on every second call: after the 2nd, 4th, 6th and
     * so on.
     */
    private boolean updateUi = false;


    public RungaKuta(double[] y) {
        this.n_functions = y.length;
        this.oldy = new double[n_functions];
        this.k0 = new double[n_functions];
        this.k1 = new double[n_functions];
        this.k2 = new double[n_functions];
        this.y = new double[n_functions];
        this.f = new double[n_functions];

        // y is copied element by element, so later steps do not write into the caller's array.
        for (int i = 0; i < this.y.length; i++)
            this.y[i] = y[i];
    }

    /**
     * The context must implement RungakutaListener or the cast throws ClassCastException.
     */
    public void setRungakutaListener(Context context){
        this.rungakutaListener = (RungakutaListener) context;
    }


    public void start() {
        // The work runs on a new thread, but join blocks the caller until all four stages finish,
        // so start() is effectively synchronous.
        Thread t1 = new Thread(new Runnable() {
            @Override
            public void run() {
                calls++;
                step = 1;
                while (step <= 4) {
                    rungakutaListener.functions();
                    calc();
                    step++;
                }
            }
        });
        t1.start();
        try {
            t1.join();
            // updateView runs on the calling thread after the join, never on the worker.
            if(updateUi)rungakutaListener.updateView();
            updateUi = !updateUi;
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    private void calc() {
        switch (step) {
            case 1:
                for (int i = 0; i < n_functions; i++) {
                    oldy[i] = y[i];
                    k0[i] = f[i];
                    y[i] = oldy[i] + 0.5 * k0[i];
                }
                // rkTime grows by half a step here and again in stage 3, so by rkH per start().
                rkTime+=rkH*0.5;
                break;
            case 2:
                for (int i = 0; i < n_functions; i++) {
                    k1[i] = f[i];
                    y[i] = oldy[i] + 0.5 * k1[i];
                }
                break;
            case 3:
                for (int i = 0; i < n_functions; i++) {
                    k2[i] = f[i];
                    y[i] = oldy[i] + 1.0 * k2[i];
                }
                rkTime+=rkH*0.5;
                break;
            case 4:
                for (int i = 0; i < n_functions; i++) {
                    // Weighted slope average; with f constant at 2 and rkH 1: y = oldy +
                    // (2+4+4+2)/6 = oldy + 2.
                    y[i] = (oldy[i] + (k0[i] + 2.0 * k1[i] + 2.0 * k2[i] + f[i]) * rkH / 6.0);
                }
                break;
        }

    }

    public  interface RungakutaListener{
        public void functions();
        public void updateView();
    }

}
