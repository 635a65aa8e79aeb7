/*
 * A full-screen dialog that shows a PDF bundled in the app's assets in a PDFView from its layout.
 * While the dialog is shown it holds the host activity in landscape, and when it stops it returns
 * the activity to portrait. The document is opened and loaded each time the dialog window gains
 * focus. The dialog registers itself as the viewer's draw, load, page-change, scroll and error
 * listener, and every one of those callbacks is empty.
 */
package com.app.uri.control;

import android.app.Activity;
import android.app.Dialog;
import android.content.pm.ActivityInfo;
import android.content.res.AssetManager;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnDrawListener;
import com.github.barteksc.pdfviewer.listener.OnErrorListener;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.listener.OnPageScrollListener;
import com.github.barteksc.pdfviewer.util.FitPolicy;

import java.io.IOException;
import java.io.InputStream;

public class PdfDialog extends Dialog implements OnDrawListener, OnLoadCompleteListener,
        OnPageChangeListener, OnPageScrollListener, OnErrorListener{
    PDFView pdfView;
    Activity act;
    /**
     * Path relative to the assets root; the space is part of the asset name.
     */
    private static final String FILENAME = "pid control.pdf";



    public PdfDialog(Activity activity){
        super(activity, R.style.full_screen_dialog);
        this.act = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because window features can no longer be requested once
        // content has been added.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.pdflayout);
        // Stretches the dialog window to the full screen in both directions.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    protected void onStart() {
        super.onStart();
        act.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    @Override
    public void onStop() {
        // Portrait is set whatever orientation the activity had before the dialog opened.
        act.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onStop();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus){
        super.onWindowFocusChanged(hasFocus);
        // Runs on every focus gain, so coming back to the dialog reloads the document from page 0.
        if(hasFocus){
            pdfView =  findViewById(R.id.pdfView);
            pdfView.useBestQuality(true);
            AssetManager assetManager = act.getAssets();
            InputStream inputStream;

            try {
                inputStream = assetManager.open(FILENAME);
                // The stream opened from assets is handed to PDFView, which reads it during load;
                // vertical scrolling, double-tap zoom, no gaps and pages fitted to the view width.
                pdfView.fromStream(inputStream).enableSwipe(true)
                        .swipeHorizontal(false)
                        .enableDoubletap(true)
                        .defaultPage(0)
                        .onDraw(this)
                        .onLoad(this)
                        .onPageChange(this)
                        .onPageScroll(this)
                        .onError(this)
                        .enableAnnotationRendering(false)
                        .password(null)
                        .scrollHandle(null)
                        .spacing(0) // in dp
                        .pageFitPolicy(FitPolicy.WIDTH)
                        .load();
            } catch (IOException e) {
                // If the asset cannot be opened, nothing is loaded and the view stays empty.
                e.printStackTrace();
            }
        }
    }

    @Override
    public void loadComplete(int nbPages) {

    }

    @Override
    public void onError(Throwable t) {

    }

    @Override
    public void onPageChanged(int page, int pageCount) {

    }

    @Override
    public void onPageScrolled(int page, float positionOffset) {

    }

    @Override
    public void onLayerDrawn(Canvas canvas, float pageWidth, float pageHeight, int displayedPage) {

    }
}
