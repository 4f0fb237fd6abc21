/*
 * Loads image files as downsampled bitmaps and makes sure the app's article-photo directory
 * exists. decodeSampledBitmap reads the file twice: first a bounds-only pass to learn the pixel
 * size, then a real decode with a power-of-two sample size. Each stream is closed through
 * closeQuietly.
 */
package com.fenmelor.pic.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.fenmelor.pic.model.MyApp;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class BitmapUtil {

    /**
     * Creates the directory returned by MyApp.getFotosArticulosDir(), along with any missing
     * parents; the boolean result of mkdirs is not checked.
     */
    public static void createAppDirectory() {
        String path = MyApp.getFotosArticulosDir();
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }

    public static Bitmap decodeSampledBitmap(File f, int width, int height) {
        try {
            // decode image size
            BitmapFactory.Options o = new BitmapFactory.Options();
            // With inJustDecodeBounds set, decodeStream only fills outWidth and outHeight and
            // allocates no pixels.
            o.inJustDecodeBounds = true;
            FileInputStream in = new FileInputStream(f);
            try {
                BitmapFactory.decodeStream(in, null, o);
            } finally {
                closeQuietly(in);
            }

            // Find the correct scale value. It should be the power of 2.
            int scale = 1;
            // Doubles scale while one more halving would still leave both sides at least the
            // requested size. For 4000x3000 with a 1000x1000 target: at scale 1, 2000 and 1500
            // pass, so scale becomes 2; at scale 2, height gives 750, so the loop stops at 2.
            while (o.outWidth / scale / 2 >= width && o.outHeight / scale / 2 >= height) {
                scale *= 2;
            }
            // decode with inSampleSize
            BitmapFactory.Options o2 = new BitmapFactory.Options();
            o2.inSampleSize = scale;
            in = new FileInputStream(f);
            // A fresh stream is opened because the bounds pass consumed and closed the first one.
            try {
                return BitmapFactory.decodeStream(in, null, o2);
            } finally {
                closeQuietly(in);
            }

        } catch (FileNotFoundException e) {
            // Only a file that cannot be opened gives null here; decodeStream itself also returns
            // null for data it cannot decode.
            return null;
        }
    }

    private static void closeQuietly(FileInputStream in) {
        try {
            in.close();
        } catch (IOException ignored) {
        }
    }
}
