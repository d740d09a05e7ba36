package com.lorletec.matrixgs.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrixColorFilter;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.cydetec.common.utils.ContextHolder;

/**
 * View and resource helpers on the application context.
 */
public class UIUtils {

    public static Context getContext() {
        return ContextHolder.appContext();
    }

    public static LayoutInflater getInflater(Context context) {
        return LayoutInflater.from(context);
    }

    /**
     * The application context stands in for a null context.
     */
    public static int dipToPx(int dip, Context context) {
        Context c = context != null ? context : getContext();
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, c.getResources().getDisplayMetrics()));
    }

    public static String getString(int resId) {
        return getContext().getString(resId);
    }

    public static void setMargins(View view, int left, int top, int right, int bottom) {
        if (view != null && view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            params.setMargins(left, top, right, bottom);
            view.requestLayout();
        }
    }

    /**
     * Scales the icon's alpha, red, green and blue channels, each by value/256; 256 keeps a channel.
     */
    public static void setIconColor(ImageView icon, int a, int r, int g, int b) {
        android.graphics.ColorMatrix matrix = new android.graphics.ColorMatrix();
        matrix.setScale(r / 256f, g / 256f, b / 256f, a / 256f);
        icon.setColorFilter(new ColorMatrixColorFilter(matrix));
    }

    /**
     * Saves the picture to the device's photo gallery under the given title; true when it was saved.
     */
    public static boolean saveBitmapToSdCard(Context context, Bitmap bitmap, String name) {
        return bitmap != null
                && MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap, name, null) != null;
    }

    /**
     * Lays out a view that is not attached to a window at the given size in pixels.
     */
    public static void layoutView(View view, int width, int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
    }

    /**
     * A copy of the view's drawing cache.
     */
    public static Bitmap getCacheBitmapFromView(View view) {
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        Bitmap cache = view.getDrawingCache();
        Bitmap bitmap = cache != null ? Bitmap.createBitmap(cache) : loadBitmapFromView(view);
        view.destroyDrawingCache();
        view.setDrawingCacheEnabled(false);
        return bitmap;
    }

    /**
     * Draws the view, at its laid-out size, into a new bitmap.
     */
    public static Bitmap loadBitmapFromView(View view) {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(view.getWidth(), 1), Math.max(view.getHeight(), 1), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    public static Bitmap getBitmapFromBase64(String base64) {
        byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }
}
