/*
 * Gives a wallet WebView its chrome behaviour: a title-bar progress indicator and title text that
 * depend on the nav type kept in shared preferences, automatic geolocation grants, and file upload
 * from HTML inputs. Both the legacy openFileChooser hooks and onShowFileChooser store the page's
 * callback in a field. They then start a video capture, a camera capture, or a camera/album
 * dialog, and each of these launches an activity for result with request code 120, 2 or 1. The
 * host Activity must pass its onActivityResult calls to this object, which delivers the chosen Uri
 * to the pending callback and clears it. Cancel, denial and failure paths go through clearOpenFile
 * so the page's input is answered.
 */
package com.renrevio.walletsdk.web;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import androidx.core.content.FileProvider;

import com.renrevio.walletsdk.R;
import com.renrevio.walletsdk.common.info.BKJFWalletAppInfo;
import com.renrevio.walletsdk.common.utils.BKJFWalletLog;
import com.renrevio.walletsdk.common.utils.BKJFWalletPermissionUtils;
import com.renrevio.walletsdk.common.utils.BKJFWalletSPUtils;
import com.renrevio.walletsdk.common.utils.BKJFWalletToast;
import com.renrevio.walletsdk.common.utils.BKWalletStringUtils;
import com.renrevio.walletsdk.common.widget.dialog.BKJFWalletCommonDialogBuilder;
import com.renrevio.walletsdk.contract.IBKWalletWebView;
import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.UUID;

public class BKWalletWebChromeClient extends WebChromeClient {

    private String TAG = BKWalletWebChromeClient.class.getSimpleName();
    private Activity activity;
    private String mCurrentPhotoPath;//拍照文件的绝对路径
    private static final String NAME_SUFFIX = "_upload.png";
    private static final String INTENT_FILTER_IMAGE = "image/*";
    private static final String IMAGECHOOSER_TITLE = "Image Chooser";
    private static final String WALLET_PATH = "/bkjfwallet";
    /**
     * The single permission checked before both photo and video capture.
     */
    private String[] permissionCamera = new String[]{
            Manifest.permission.CAMERA};
    private IBKWalletWebView mView;
    /**
     * Once true, onProgressChanged stops pushing progress to the title bar; it is seeded by the
     * constructor and latched when the first page reaches 100.
     */
    private boolean mIsFirstLoading;

    /**
     * currentPhotoPath seeds the path that a camera result (request code 2) is read from;
     * takePhoto replaces it on each capture.
     */
    public BKWalletWebChromeClient(Activity activity, boolean firstLoading, String currentPhotoPath, IBKWalletWebView view) {
        this.activity = activity;
        this.mView = view;
        this.mIsFirstLoading = firstLoading;
        this.mCurrentPhotoPath = currentPhotoPath;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        // Progress is reported only for http(s) pages and only until the first one completes, e.g.
        // 30 then 100 for the first page, then nothing for later navigations.
        if (!BKWalletStringUtils.isEmpty(view.getUrl()) && !mIsFirstLoading && (
                view.getUrl().startsWith("http") ||
                        view.getUrl().startsWith("https"))) {
            if (newProgress == 100) {
                if (mView != null) {
                    mView.showTitleProgressBar(false, 100);
                }
                // Latching here stops every later progress update for this client instance.
                mIsFirstLoading = true;
            } else {
                if (mView != null) {
                    mView.showTitleProgressBar(false, newProgress);
                }
            }
        }
        // The nav type is re-read from preferences on every progress tick, so a changed value
        // takes effect without recreating the client.
        String navType = (String) BKJFWalletSPUtils.get("wallet_config_sp", activity, "wallet_nav_type", "");
        if ("NORMAL".equals(navType)) {
            if (newProgress == 100) {
                if (mView != null) {
                    // In NORMAL mode the close button is offered once a load finishes and there is
                    // history to go back to.
                    mView.showTitleClose(view.canGoBack());
                }
            }
        }
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        String navType = (String) BKJFWalletSPUtils.get("wallet_config_sp", activity, "wallet_nav_type", "");
        // INIT_LOADING and WALLET nav types keep their own title, so page titles are ignored for
        // them.
        if (!"INIT_LOADING".equals(navType) && !"WALLET".equals(navType)) {
            if (mView != null) {
                // A missing title, or one containing ".com", is shown as empty rather than as the
                // raw text.
                if (title == null || title.contains(".com")) {
                    title = "";
                }
                mView.setTitleText(title);
            }
        }
    }

    /**
     * Not an override: these overloads match the file-chooser hooks that older WebView versions
     * call with a single-Uri callback. A video accept type wins over capture="camera", which wins
     * over the pick dialog.
     */
    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
        uploadMessage = uploadMsg;
        BKJFWalletLog.e(TAG, "openFileChooser:" + uploadMessage);
        BKJFWalletLog.e(TAG, "acceptType:" + acceptType);
        BKJFWalletLog.e(TAG, "capture:" + capture);
        if (!TextUtils.isEmpty(acceptType) && acceptType.contains("video")) {
            recordVideo();
        } else if (!TextUtils.isEmpty(capture) && capture.equals("camera")) {
            //只允许拍照
            takePhoto();
        } else {
            uploadPicture();
        }
    }

    /**
     * Two-argument variant: only the video check applies, and everything else goes to the
     * camera/album dialog.
     */
    public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
        this.uploadMessage = uploadMsg;
        BKJFWalletLog.e(TAG, "openFileChooser:" + uploadMessage);
        BKJFWalletLog.e(TAG, "acceptType:" + acceptType);
        if (!TextUtils.isEmpty(acceptType) && acceptType.contains("video")) {
            recordVideo();
        } else {
            uploadPicture();
        }
    }

    /**
     * The one-argument variant carries no type hints, so it always opens the camera/album dialog.
     */
    public void openFileChooser(ValueCallback<Uri> uploadMsg) {
        uploadMessage = uploadMsg;
        BKJFWalletLog.e(TAG, "openFileChooser:" + uploadMessage);
        uploadPicture();
    }

    @Override
    public boolean onShowFileChooser(WebView webView,
                                     ValueCallback<Uri[]> uploadMsg, FileChooserParams fileChooserParams) {
        // The Uri[] callback is kept until onActivityResult or clearOpenFile answers it.
        uploadMessageAboveL = uploadMsg;
        BKJFWalletLog.e(TAG, "onShowFileChooser:" + uploadMessageAboveL);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            String[] acceptTypes = fileChooserParams.getAcceptTypes();
            BKJFWalletLog.e(TAG, "cap:" + fileChooserParams.isCaptureEnabled());
            BKJFWalletLog.e(TAG, "acceptTypes:" + Arrays.toString(acceptTypes));
            if (acceptTypes != null && acceptTypes.length > 0 && acceptTypes[0].contains("video")) {
                recordVideo();
            } else if (fileChooserParams.isCaptureEnabled()) {
                takePhoto();
            } else {
                uploadPicture();
            }
        } else {
            uploadPicture();
        }
        // Returning true tells WebView this client will invoke uploadMsg itself, which is why each
        // path must end in a delivered value or clearOpenFile.
        return true;
    }

    /**
     * 授权地理位置
     */
    @Override
    public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
        // Grants location to every origin and retains the grant, so the page is never shown a
        // prompt.
        callback.invoke(origin, true, true);
        super.onGeolocationPermissionsShowPrompt(origin, callback);
    }

    // 请求码：1 相册，2 拍照，120 录像
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Album (1) and camera (2) share handling: a non-OK result answers the callbacks with
        // null, and an OK result delivers one Uri.
        if (requestCode == 1 || requestCode == 2) {

            // Results that arrive when no chooser is pending, e.g. after clearOpenFile, are
            // ignored.
            if (uploadMessage == null && uploadMessageAboveL == null)
                return;
            if (resultCode != Activity.RESULT_OK) {

                clearOpenFile();
            }
            if (resultCode == Activity.RESULT_OK) {
                Uri result = null;
                if (requestCode == 1) {
                    if (data != null) {
                        result = data.getData();
                    }
                } else if (requestCode == 2) {
                    // The camera app writes into the file prepared by takePhoto, so the result
                    // comes from the stored path rather than from data.
                    if (!TextUtils.isEmpty(mCurrentPhotoPath)) {
                        File file = new File(mCurrentPhotoPath);
                        Uri imageUri = Uri.fromFile(file);
                        // Asks the media scanner to index the new photo so it appears in
                        // galleries.
                        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, imageUri);
                        activity.sendBroadcast(intent);
                        result = Uri.fromFile(file);
                    }
                }
                // Both callbacks are answered if both are set, and each is nulled so it is never
                // called twice.
                if (uploadMessage != null) {
                    uploadMessage.onReceiveValue(result);
                    uploadMessage = null;

                }

                if (uploadMessageAboveL != null) {
                    uploadMessageAboveL.onReceiveValue(new Uri[]{result});
                    uploadMessageAboveL = null;
                }
            }
        } else if (requestCode == 120) {
            if (uploadMessage == null && uploadMessageAboveL == null)
                return;
            // Video (120): an OK result delivers the recorded Uri, and anything else delivers an
            // empty array or Uri.EMPTY. Only one callback is answered, with the Uri[] one taking
            // precedence.
            try {
                Uri result = null;
                if (data != null && resultCode == Activity.RESULT_OK) {
                    result = data.getData();
                }
                if (uploadMessageAboveL != null) {
                    if (resultCode == Activity.RESULT_OK) {
                        uploadMessageAboveL.onReceiveValue(new Uri[]{result});
                        uploadMessageAboveL = null;
                    } else {
                        uploadMessageAboveL.onReceiveValue(new Uri[]{});
                        uploadMessageAboveL = null;
                    }
                } else if (uploadMessage != null) {
                    if (resultCode == Activity.RESULT_OK) {
                        uploadMessage.onReceiveValue(result);
                        uploadMessage = null;
                    } else {
                        uploadMessage.onReceiveValue(Uri.EMPTY);
                        uploadMessage = null;
                    }
                }
            } catch (Exception e) {
                BKJFWalletLog.e("REQUEST_CODE_VIDEO=======" + e.toString());
                // A failure while answering still clears the callbacks, so the page is not left
                // waiting.
                clearOpenFile();
                e.printStackTrace();
            }

        }

    }

    /**
     * Builds a two-button dialog where the left button opens the camera and the right opens the
     * album. Cancelling through the cancel listener or the builder's cancel hook clears the
     * pending callbacks.
     */
    private void uploadPicture() {
        final BKJFWalletCommonDialogBuilder dialog = BKJFWalletCommonDialogBuilder.getInstance(activity)
                .isCancelable(true)
                .withTitleText("提示")
                .withContentText(activity.getString(R.string.bk_wallet_upload_pic))
                .withLeftCompileBtnText("相机")
                .withRightCompileBtnText("相册")
                .setRightCompileBtnTextColor(R.color.wallet_color_222222)
                .setLeftCompileBtnTextColor(R.color.wallet_color_222222);

        dialog.setLeftCompileBtnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the analytics bridge returns 1, the click is consumed and neither the
                // capture nor the dismissal happens.
                if (1 == AnalyticsEventsBridge.onViewClick(v, this)) {
                    return;
                }
                takePhoto();
                dialog.dismiss();
            }
        });
        dialog.setRightCompileBtnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (1 == AnalyticsEventsBridge.onViewClick(v, this)) {
                    return;
                }
                chooseAlbumPic();
                dialog.dismiss();
            }
        });
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                BKJFWalletLog.e(">>>>>>>>>>>> 取消dialog");
                clearOpenFile();
            }
        });
        dialog.setCancelClick(new BKJFWalletCommonDialogBuilder.CancelClick() {
            @Override
            public void cancelDialog() {
                BKJFWalletLog.e(">>>>>>>>>>>> 取消dialog");
                clearOpenFile();
            }
        });
        dialog.show();

    }


    /**
     * Requests the camera permission, then starts the system video recorder with request code 120;
     * a denial shows a hint and clears the callbacks.
     */
    private void recordVideo() {
        BKJFWalletPermissionUtils.getInstance().checkPermissions(activity, permissionCamera, new BKJFWalletPermissionUtils.IPermissionsResult() {
            @Override
            public void grantPermissons() {
                Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                // EXTRA_VIDEO_QUALITY 1 selects high quality.
                intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
                activity.startActivityForResult(intent, 120);
            }

            @Override
            public void forbitPermissons() {
                BKJFWalletToast.showToast(activity.getString(R.string.bkjf_wallet_common_permission_hint));
                clearOpenFile();
            }
        });
    }

    /**
     * 清除当前的ValueCallback回调
     */
    public void clearOpenFile() {
        BKJFWalletLog.e(">>>>>>>>>>>>>> uploadMessage uploadMessageAboveL");
        // Null is the cancel answer for both callback kinds, and nulling the fields makes a
        // repeated call a no-op.
        if (uploadMessage != null) {
            uploadMessage.onReceiveValue(null);
            uploadMessage = null;
        }
        if (uploadMessageAboveL != null) {
            uploadMessageAboveL.onReceiveValue(null);
            uploadMessageAboveL = null;
        }
    }

    private void chooseAlbumPic() {
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType(INTENT_FILTER_IMAGE);
        activity.startActivityForResult(Intent.createChooser(i, IMAGECHOOSER_TITLE), 1);
    }

    private void takePhoto() {
        BKJFWalletPermissionUtils.getInstance().checkPermissions(activity, permissionCamera, new BKJFWalletPermissionUtils.IPermissionsResult() {
            @Override
            public void grantPermissons() {
                StringBuilder photoFileName = new StringBuilder();
                Intent takeIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // A random UUID name plus "_upload.png" gives each capture its own file under the
                // bkjfwallet directory.
                photoFileName.append(UUID.randomUUID()).append(NAME_SUFFIX);
                File dir = new File(Environment.getExternalStorageDirectory() + WALLET_PATH);
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                File photoFile = new File(dir.getAbsolutePath(), photoFileName.toString());
                try {
                    if (!photoFile.exists()) {
                        // The empty file is created in advance as the camera's target; a creation
                        // failure is only printed and the capture still starts.
                        photoFile.createNewFile();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                //适配android7及以上获取照片
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    takeIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    // The FileProvider authority is the host package name plus ".fileProvider",
                    // which must match a provider declared in the manifest or getUriForFile
                    // throws.
                    takeIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                            FileProvider.getUriForFile(activity,
                                    BKJFWalletAppInfo.getInstance().packageNames + ".fileProvider",
                                    photoFile));
                } else {
                    takeIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
                }
                takeIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // Stored before launching so that onActivityResult with code 2 can find the file.
                mCurrentPhotoPath = photoFile.getAbsolutePath();
                activity.startActivityForResult(takeIntent, 2);
            }

            @Override
            public void forbitPermissons() {
                BKJFWalletToast.showToast(activity.getString(R.string.bkjf_wallet_common_permission_hint));
                clearOpenFile();
            }
        });
    }

    /**
     * Pending single-Uri callback from the legacy openFileChooser hooks; null when nothing is
     * waiting.
     */
    private ValueCallback<Uri> uploadMessage;
    /**
     * Pending Uri[] callback from onShowFileChooser; null when nothing is waiting.
     */
    private ValueCallback<Uri[]> uploadMessageAboveL;
}
