/*
 * Static helpers for drawing and documents. drawList plots a series as single pixels on a bitmap.
 * openPdf copies an asset PDF into a "data" folder under the external cache directory, then opens
 * it in another app through a FileProvider URI with a read grant. copyFile and getAlbumStorageDir
 * support that copy.
 */
package com.app.uri.control;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.util.Log;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class Util {

    public static Bitmap drawList(Bitmap b, ArrayList<Double> ar, int max) {
        int imgWidth = b.getWidth();
        int imgHeight = b.getHeight();
        int[] pixels = new int[imgWidth * imgHeight];
        b.getPixels(pixels, 0, imgWidth, 0, 0, imgWidth, imgHeight);

        for (int i = 0; i < ar.size(); i++) {
            // Spreads indices across the width; 4 values on a 200-pixel bitmap land at x = 0, 50,
            // 100, 150.
            int x = i * imgWidth / ar.size();
            // Each value must satisfy 0 <= value*0.9 < height, or the pixel index falls outside
            // the array.
            int y = (int) (ar.get(i) * 0.9);
            // opaque colour, so the point shows on an ARGB bitmap
            pixels[x + y * imgWidth] = 0xFFCCDEF2;
        }

        // The bitmap must be mutable, since setPixels throws on an immutable one.
        b.setPixels(pixels, 0, imgWidth, 0, 0, imgWidth, imgHeight);
        return b;
    }

    public static void openPdf(Context context, String fileName){
        AssetManager assetManager = context.getAssets();
        File f = getAlbumStorageDir("data", context);
        File file = new File(f,fileName);
        try {
            InputStream in = assetManager.open(fileName);
            OutputStream out = new FileOutputStream(file);
            copyFile(in, out);
            in.close();
            out.flush();
            out.close();
        } catch (Exception e) {
            // A failed copy is only logged; the view intent is still sent for the file.
            Log.e("tag", e.getMessage());
        }
        Intent target = new Intent(Intent.ACTION_VIEW);
        target.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The authority is the package name plus ".provider" and must match the provider declared
        // in the manifest.
        target.setDataAndType(FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider", file), "application/pdf");
        // Lets the receiving app read the content URI without storage permission.
        target.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(target);
    }

    private static void copyFile(InputStream in, OutputStream out) throws IOException {
        // Copies in 1 KB chunks until read returns -1 at end of stream.
        byte[] buffer = new byte[1024];
        int read;
        while((read = in.read(buffer)) != -1){
            out.write(buffer, 0, read);
        }
    }
    public static File getAlbumStorageDir(String albumName, Context context) {
        File file = new File(context.getExternalCacheDir(), albumName);
        if (!file.exists()) {
            // A failed mkdirs is only logged, and the path is returned anyway.
            if (!file.mkdirs()) {
                Log.e("getAlbumStorageDir", "Directory not created");
            }
        }
        return file;
    }



}
