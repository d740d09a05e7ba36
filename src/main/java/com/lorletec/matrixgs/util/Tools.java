package com.lorletec.matrixgs.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.util.regex.Pattern;

/**
 * String checks and the picture sizing that share thumbnails need.
 */
public class Tools {

    private static final Pattern CHINESE_LETTERS_DIGITS = Pattern.compile("[\\u4e00-\\u9fa5a-zA-Z0-9]*");

    public static boolean isEmpty(String s) {
        return TextUtils.isEmpty(s);
    }

    public static boolean isNotEmpty(String s) {
        return !TextUtils.isEmpty(s);
    }

    /**
     * "" for null, else the string without surrounding whitespace.
     */
    public static String trim(String s) {
        return s == null ? "" : s.trim();
    }

    /**
     * True when the string holds only Chinese characters, letters and digits; an empty or missing
     * string passes.
     */
    public static boolean stringCheck(String s) {
        return s == null || CHINESE_LETTERS_DIGITS.matcher(s).matches();
    }

    /**
     * The picture scaled to fit size x size pixels, as JPEG bytes of at most maxBytes where the
     * quality can get there.
     */
    public static byte[] revitionImageSize(Bitmap bitmap, int size, int maxBytes) {
        Bitmap scaled = resizeImage(bitmap, size, true, false);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 100;
        scaled.compress(Bitmap.CompressFormat.JPEG, quality, out);
        while (out.size() > maxBytes && quality > 10) {
            quality -= 10;
            out.reset();
            scaled.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        if (scaled != bitmap) {
            scaled.recycle();
        }
        return out.toByteArray();
    }

    /**
     * The picture scaled so that its longer side is at most maxSize pixels (a smaller one is kept);
     * filter smooths the scaling, recycleSource frees the original when a new bitmap was made.
     */
    public static Bitmap resizeImage(Bitmap bitmap, int maxSize, boolean filter, boolean recycleSource) {
        if (bitmap == null) {
            return null;
        }
        int longer = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (longer <= maxSize) {
            return bitmap;
        }
        float scale = (float) maxSize / longer;
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                Math.max(1, Math.round(bitmap.getHeight() * scale)), filter);
        if (recycleSource && scaled != bitmap) {
            bitmap.recycle();
        }
        return scaled;
    }

    /**
     * A picture file read at a size fit for maxSize pixels; null when the file can't be read.
     */
    public static Bitmap getBitmap(String path, int maxSize, boolean filter) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        while (Math.max(options.outWidth, options.outHeight) / (sample * 2) >= maxSize) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return resizeImage(BitmapFactory.decodeFile(path, options), maxSize, filter, true);
    }
}
