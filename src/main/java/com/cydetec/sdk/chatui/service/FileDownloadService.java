/*
 * startDownloadGif puts the bag and emoticon ids into an intent and starts the service.
 * onHandleIntent runs on the IntentService worker thread, one intent at a time. It fetches the gif
 * with a blocking OkHttp call, streams it into the file EmoticonManager names, and posts an
 * EventBus event carrying the result and both ids.
 */
package com.cydetec.sdk.chatui.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.cydetec.common.log.Logg;
import com.cydetec.sdk.chatui.conv.chat.emoticon.EmoticonManager;
import com.cydetec.sdk.chatui.conv.event.GifEmoticonFileDownloadCompleteEvent;
import com.cydetec.sdk.im.bean.msg.GifEmoticonMsgBean;
import com.cydetec.sdk.im.net.IMNetManager;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads a gif emoticon from the IM server (emoticon/&lt;bag id&gt;/&lt;emoticon id&gt;.gif) to where
 * EmoticonManager keeps it, and tells of the result (GifEmoticonFileDownloadCompleteEvent).
 */
public class FileDownloadService extends IntentService {
    private static final String TAG = "FileDownloadService";
    private static final String EXTRA_BAG_ID = "bag_id";
    private static final String EXTRA_EMOTICON_ID = "emoticon_id";

    public FileDownloadService() {
        super(TAG);
    }

    public static void startDownloadGif(Context context, GifEmoticonMsgBean bean) {
        context.startService(new Intent(context, FileDownloadService.class)
                .putExtra(EXTRA_BAG_ID, bean.emoticonBagId).putExtra(EXTRA_EMOTICON_ID, bean.emoticonId));
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // A missing extra reads as 0 for either id.
        int bagId = intent.getIntExtra(EXTRA_BAG_ID, 0);
        int emoticonId = intent.getIntExtra(EXTRA_EMOTICON_ID, 0);
        // The file is worked out before the request so that the same file can be deleted if an I/O
        // error occurs.
        File file = EmoticonManager.getInstance().getExternalGifEmoticonFilePath(bagId, emoticonId);
        boolean succeed = false;
        Request request = new Request.Builder()
                .url(IMNetManager.getInstance().getBaseUrl() + "emoticon/" + bagId + "/" + emoticonId + ".gif").build();
        // execute blocks, which is acceptable because this runs off the main thread;
        // try-with-resources closes the response and its body.
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            // A non-2xx answer or a missing body leaves succeed false and writes nothing.
            if (response.isSuccessful() && response.body() != null) {
                // Creates the folders above the file, since they may not exist yet.
                file.getParentFile().mkdirs();
                try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    // Copies in 8 KB chunks until read returns -1 at the end of the stream.
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                }
                // Set only after both streams have closed without an IOException, so a write that
                // breaks partway is reported as a failure.
                succeed = true;
            }
        } catch (IOException e) {
            Logg.e(TAG, "download gif " + bagId + "/" + emoticonId, e);
            // Removes any partly written file, so a broken gif is not left at the path
            // EmoticonManager gives out.
            file.delete();
        }
        // Posted both after a success and after a caught IOException.
        EventBus.getDefault().post(new GifEmoticonFileDownloadCompleteEvent(succeed, bagId, emoticonId));
    }
}
