/*
 * Fetches one image over HttpURLConnection on a new thread per download call. It buffers the whole
 * body in memory, then decodes it with BitmapFactory. Every listener call, progress included, is
 * posted through a Handler on the main looper, so the listener may touch views. When fetch returns
 * or throws an IOException, the download ends in onComplete or onError, after any progress calls.
 */
package com.lorletec.matrixgs.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a picture on a background thread; the listener hears about it on the main thread.
 */
public class BasicImageDownloader {

    public interface OnImageLoaderListener {
        void onError(ImageError error);

        void onProgressChange(int percent);

        void onComplete(Bitmap result);
    }

    public static class ImageError extends Exception {
        public ImageError(String message, Throwable cause) {
            super(message, cause);
        }
    }

    private final OnImageLoaderListener mListener;
    /**
     * Bound to the main looper whichever thread constructs the downloader.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    public BasicImageDownloader(OnImageLoaderListener listener) {
        mListener = listener;
    }

    /**
     * reportProgress: whether onProgressChange hears the percent downloaded.
     */
    public void download(final String imageUrl, final boolean reportProgress) {
        // A fresh thread per call; nothing here stops or joins it.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final Bitmap bitmap = fetch(imageUrl, reportProgress);
                    // decodeByteArray answers null for bytes it cannot decode. That case is turned
                    // into an IOException, so it reaches onError like a network failure.
                    if (bitmap == null) {
                        throw new IOException("not a picture: " + imageUrl);
                    }
                    mMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mListener.onComplete(bitmap);
                        }
                    });
                } catch (final IOException e) {
                    // The message and cause of the IOException are wrapped into one ImageError for
                    // the listener.
                    mMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mListener.onError(new ImageError(e.getMessage(), e));
                        }
                    });
                }
            }
        }).start();
    }

    private Bitmap fetch(String imageUrl, boolean reportProgress) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(imageUrl).openConnection();
        // getInputStream throws an IOException for HTTP error statuses, which reaches onError. The
        // stream is closed before the finally block disconnects.
        try (InputStream in = connection.getInputStream()) {
            // -1 when the server sends no length, and then no progress is reported.
            int length = connection.getContentLength();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int read;
            int lastPercent = -1;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
                if (reportProgress && length > 0) {
                    // The long multiply keeps large downloads from overflowing int. For example,
                    // with 8192 of 50000 bytes read, 819200 / 50000 gives 16.
                    final int percent = (int) (out.size() * 100L / length);
                    // Posts only when the whole percent changes, so each value is reported at most
                    // once.
                    if (percent != lastPercent) {
                        lastPercent = percent;
                        mMainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                mListener.onProgressChange(percent);
                            }
                        });
                    }
                }
            }
            byte[] bytes = out.toByteArray();
            // The whole image is decoded at full size from the buffered bytes.
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } finally {
            connection.disconnect();
        }
    }
}
