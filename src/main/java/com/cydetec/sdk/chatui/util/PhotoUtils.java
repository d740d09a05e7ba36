package com.cydetec.sdk.chatui.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Shrinks a photo for sending.
 */
public class PhotoUtils {

    /**
     * Writes srcPath to destPath as a JPEG whose longer side is at most boundary pixels, lowering the quality until
     * it is at most maxSize bytes (or the quality is 10). Answers destPath, or null when the source can't be read or
     * the copy can't be written.
     */
    public static String compressImage(String srcPath, String destPath, int boundary, int maxSize) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(srcPath, bounds);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        while (Math.max(bounds.outWidth, bounds.outHeight) / options.inSampleSize > boundary) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(srcPath, options);
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 90;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        while (out.size() > maxSize && quality > 10) {
            quality -= 10;
            out.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        bitmap.recycle();
        try (FileOutputStream file = new FileOutputStream(destPath)) {
            out.writeTo(file);
            return destPath;
        } catch (IOException e) {
            return null;
        }
    }
}
