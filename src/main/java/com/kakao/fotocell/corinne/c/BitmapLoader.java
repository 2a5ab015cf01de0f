/*
 * Static helpers that decode bitmaps from a file path, an asset or a raw resource, read a raw
 * resource as text, and combine a width and height into one integer key. Each loader closes the
 * stream it opened. The file and asset loaders log the error message and return null when opening
 * fails.
 */
package com.kakao.fotocell.corinne.c;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class BitmapLoader {
    public static Bitmap loadFromFile(Context context, String filename) {
        Bitmap bitmap = null;
        InputStream bitmapStream = null;

        try {
            bitmapStream = new FileInputStream(filename);
            bitmap = BitmapFactory.decodeStream(bitmapStream);
        } catch (Exception e) {
            // The message is passed as the format with no arguments, so Logger prints it verbatim.
            Logger.error(e.getMessage());
        } finally {
            if (bitmapStream != null) {
                try {
                    bitmapStream.close();
                } catch (IOException ignored) {
                }
            }
        }

        return bitmap;
    }

    public static Bitmap loadFromAssets(Context context, String filename) {
        InputStream bitmapStream = null;
        try {
            bitmapStream = context.getAssets().open(filename);
            // The finally block still closes the stream after this return.
            return BitmapFactory.decodeStream(bitmapStream);
        } catch (IOException e) {
            Logger.error(e.getMessage());
        } finally {
            if (bitmapStream != null) {
                try {
                    bitmapStream.close();
                } catch (IOException ignored) {
                }
            }
        }

        return null;
    }

    public static Bitmap loadFromResource(Context context, int resourceId) {
        Resources resources = context.getResources();
        // openRawResource throws Resources.NotFoundException for an unknown id, and this method
        // does not catch it.
        InputStream bitmapStream = resources.openRawResource(resourceId);
        Bitmap bitmap = BitmapFactory.decodeStream(bitmapStream);
        try {
            bitmapStream.close();
        } catch (IOException e) {
            Logger.error(e.getMessage());
        }

        return bitmap;
    }

    /**
     * Every line, including the last, ends in '\n'; returns null on a read error. The reader is
     * always closed.
     */
    public static String readRawText(Context context, int resourceId) {
        InputStream inputStream = context.getResources().openRawResource(resourceId);
        InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
        BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
        String nextLine;
        StringBuilder body = new StringBuilder();

        try {
            while ((nextLine = bufferedReader.readLine()) != null) {
                body.append(nextLine);
                body.append('\n');
            }
        } catch (IOException e) {
            // The finally block still closes the reader before null is returned.
            return null;
        } finally {
            try {
                bufferedReader.close();
            } catch (IOException ignored) {
            }
        }

        return body.toString();
    }

    /**
     * Cantor pairing: distinct non-negative (width, height) pairs give distinct results while the
     * value fits in an int. Example: (2, 3) gives 5 * 6 / 2 + 3 = 18.
     */
    public static int cantorPair(int width, int height) {
        return (width + height) * (width + height + 1) / 2 + height;
    }

}
