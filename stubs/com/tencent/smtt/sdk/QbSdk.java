// Stand-in for the X5 browser core (com.tencent.smtt, a host engine): no X5 core is on the device,
// so a file is opened with Android's own viewer (ACTION_VIEW through the app's FileProvider).
package com.tencent.smtt.sdk;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import java.io.File;
import java.util.HashMap;

public class QbSdk {

    /**
     * @return 0: no X5 core is installed
     */
    public static int getMiniQBVersion(Context context) {
        return 0;
    }

    /**
     * Opens the file with the viewer Android picks for its type; the callback gets "opened" or
     * "no viewer". The params (local, menuData) are X5 reader options and are not used.
     *
     * @return 0 when a viewer was started, -1 otherwise
     */
    public static int openFileReader(Context context, String filePath, HashMap<String, String> params,
                                     ValueCallback<String> callback) {
        File file = new File(filePath);
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileProvider", file);
        String extension = MimeTypeMap.getFileExtensionFromUrl(file.getName());
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        Intent intent = new Intent(Intent.ACTION_VIEW)
                .setDataAndType(uri, type == null ? "*/*" : type)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
            callback.onReceiveValue("opened");
            return 0;
        } catch (ActivityNotFoundException e) {
            callback.onReceiveValue("no viewer");
            return -1;
        }
    }
}
