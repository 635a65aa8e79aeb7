/*
 * Checks Util's two helpers. openPdf copies an asset into the external cache's data folder and
 * starts a viewer with a content URI from the app's FileProvider. drawList paints a list of values
 * into a bitmap.
 */
package com.app.uri.control;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class UtilTest {

    @Test
    public void openPdfCopiesTheAssetAndSendsAContentUri() throws Exception {
        MainActivity activity = ControlerTest.created();
        Util.openPdf(activity, "pid control.pdf");

        // The copy keeps the asset's name, space included, and must match the asset byte for byte.
        File copy = new File(activity.getExternalCacheDir(), "data/pid control.pdf");
        byte[] asset;
        try (InputStream in = activity.getAssets().open("pid control.pdf")) {
            asset = in.readAllBytes();
        }
        assertArrayEquals(asset, Files.readAllBytes(copy.toPath()));

        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        // The space in the name is percent-encoded in the URI, and the read-grant flag lets the
        // viewing app open it.
        assertEquals("content://com.app.uri.control.provider/data/pid%20control.pdf", view.getDataString());
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);

        // A missing asset is only logged. Same test: FileProvider keeps the first cache folder
        // that it sees in a static map, and each Robolectric test gets another one.
        Util.openPdf(activity, "missing.pdf");

        // No copy is made for a missing asset, yet the viewer intent is still started with its
        // URI.
        assertFalse(new File(activity.getExternalCacheDir(), "data/missing.pdf").exists());
        assertEquals("content://com.app.uri.control.provider/data/missing.pdf",
                shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void drawListMarksEachValue() {
        Bitmap bitmap = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        // Four values on a 200-pixel-wide bitmap give each value a 50-pixel column. The test
        // expects colour at rows 0, 45, 90 and 9 for the values 0, 50, 100 and 10, and nothing at
        // row 10 below the 10.
        Util.drawList(bitmap, new ArrayList<Double>(Arrays.asList(0.0, 50.0, 100.0, 10.0)), 100);

        assertEquals(0xFFCCDEF2, bitmap.getPixel(0, 0));
        assertEquals(0xFFCCDEF2, bitmap.getPixel(50, 45));
        assertEquals(0xFFCCDEF2, bitmap.getPixel(100, 90));
        assertEquals(0xFFCCDEF2, bitmap.getPixel(150, 9));
        assertEquals(0, bitmap.getPixel(150, 10));
    }
}
