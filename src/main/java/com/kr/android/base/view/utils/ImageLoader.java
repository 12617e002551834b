/*
 * Reads the whole image source into a byte array, then decodes it with BitmapFactory. When a size
 * is asked for, it first decodes only the bounds to choose a power-of-two sample size. getBitmap
 * does this work on the calling thread. loadWithListener runs getBitmap on a new thread and posts
 * the result to the main thread through ThreadManager.
 */
package com.kr.android.base.view.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;

import com.kr.android.base.tool.thread.ThreadManager;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Loads images from a file path, file:// or content:// uri, or http(s) URL, down-sampled to
 * about the asked size when a width and height above 0 are given.
 */
public class ImageLoader {

    /** Receives the loaded image on the main thread (null on failure). */
    public interface Callback {
        void onLoaded(Bitmap resource);
    }

    private ImageLoader() {
    }

    /** Loads synchronously; null on any failure. */
    public static Bitmap getBitmap(Context context, String uri, int width, int height) {
        if (uri == null || uri.isEmpty()) {
            return null;
        }
        try {
            byte[] data = readAll(context, uri);
            BitmapFactory.Options options = new BitmapFactory.Options();
            // If either size is 0 or below, no sampling is done and the image is decoded at full
            // size.
            if (width > 0 && height > 0) {
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeByteArray(data, 0, data.length, options);
                int sample = 1;
                // Doubles the sample while one more halving still leaves both sides at or above
                // the asked size. Example: a 4000x3000 image asked at 1000x700 goes 1 to 2
                // (2000x1500), then 2 to 4 (1000x750), and stops at 8 because 500 is below 1000.
                // The result is 1000x750.
                while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
                    sample *= 2;
                }
                // Fresh options turn inJustDecodeBounds off again, so the second decode returns a
                // real bitmap rather than only the bounds.
                options = new BitmapFactory.Options();
                options.inSampleSize = sample;
            }
            // BitmapFactory returns null for bytes it cannot decode, so that case also yields null
            // without an exception.
            return BitmapFactory.decodeByteArray(data, 0, data.length, options);
        } catch (Exception e) {
            Log.e("KRSDK", "image load failed: " + uri, e);
            return null;
        }
    }

    /** Loads on a background thread and hands the result to the callback on the main thread. */
    public static void loadWithListener(Context context, String uri, int width, int height, Callback callback) {
        new Thread(() -> {
            Bitmap bitmap = getBitmap(context, uri, width, height);
            if (callback != null) {
                // With a null callback the image is still loaded, but the result goes nowhere.
                ThreadManager.getInstance().runOnUiThread(() -> callback.onLoaded(bitmap));
            }
        }, "kr-image-loader").start();
    }

    private static byte[] readAll(Context context, String uri) throws IOException {
        // The lowercased copy is used only to match the scheme without regard to case; the uri
        // itself is opened as given.
        String lower = uri.toLowerCase();
        HttpURLConnection connection = null;
        InputStream in;
        if (lower.startsWith("http://") || lower.startsWith("https://")) {
            connection = (HttpURLConnection) new URL(uri).openConnection();
            // Ten-second limits on connecting and on each read. A timeout surfaces as an
            // IOException, which getBitmap logs before returning null.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            in = connection.getInputStream();
        } else if (lower.startsWith("content://")) {
            in = context.getContentResolver().openInputStream(Uri.parse(uri));
        } else if (lower.startsWith("file://")) {
            in = new FileInputStream(Uri.parse(uri).getPath());
        } else {
            in = new FileInputStream(uri);
        }
        // openInputStream can return null for a content uri; this turns that case into an
        // IOException, which getBitmap catches.
        if (in == null) {
            throw new IOException("no stream for " + uri);
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            // Runs even when a read fails, so the stream is closed and any http connection is
            // released.
            in.close();
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
