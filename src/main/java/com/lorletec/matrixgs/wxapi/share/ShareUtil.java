/*
 * Shares images and web pages, optionally as mini programs, to a WeChat chat or to Moments through
 * the WeChat OpenSDK. Every sharing path builds a WXMediaMessage, usually with a thumbnail shrunk
 * by Tools.revitionImageSize, and ends in shareToWechat. shareToWechat checks that WeChat is
 * installed, picks the scene from the stream flag and sends the request. URL and file-path
 * overloads first resolve their thumbnail, either by downloading it through BasicImageDownloader
 * or by decoding a local file. Sharing a bitmap by file first asks for storage permission and
 * writes a JPEG under the app's external files directory.
 */
package com.lorletec.matrixgs.wxapi.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.cydetec.common.ui.utils.ToastUtil;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.lorletec.matrixgs.BaseMatrixApplication;
import com.lorletec.matrixgs.R;
import com.lorletec.matrixgs.util.BasicImageDownloader;
import com.lorletec.matrixgs.util.DebugEnv;
import com.lorletec.matrixgs.util.GsPermissionUtil;
import com.lorletec.matrixgs.util.Tools;
import com.lorletec.matrixgs.util.UIUtils;
import com.lorletec.matrixgs.view.MyProgressBar;

import java.io.File;
import java.io.FileOutputStream;

public class ShareUtil {
    /**
     * These query suffixes tag a shared link by channel; no method in this class appends them.
     */
    public static final String CHANNEL_WECHAT_MONENTS = "?lianjiafrom=wechatmonents";
    public static final String CHANNEL_WECHAT_CHAT = "?lianjiafrom=wechatchat";
    public static final String CHANNEL_MESSAGE = "?lianjiafrom=message";

    /**
     * 分享图片
     * @param bitmap Bitmap
     * @param stream 是否在朋友圈
     */
    @Deprecated
    public static boolean shareImgToWechat(Bitmap bitmap, boolean stream) {
        // This overload recycles the bitmap once the message is built.
        return shareImgToWechat(bitmap, stream, true);
    }

    @Deprecated
    public static boolean shareImgToWechat(Bitmap bitmap, boolean stream, boolean canRecyle) {
        // Returns false for a null bitmap, and also when WeChat is missing or sendReq fails.
        boolean success = false;
        if (bitmap == null) {
            return success;
        }
        WXImageObject imgObj = new WXImageObject(bitmap);
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imgObj;
        msg.thumbData = Tools.revitionImageSize(bitmap, 150, 20480);
        // Recycling happens only after the thumbnail is taken and the image object is built from
        // the bitmap; pass canRecyle false to keep using the bitmap afterwards.
        if (canRecyle && bitmap != null) {
            bitmap.recycle();
        }
        if (shareToWechat("img", msg, stream))
            success = true;
        return success;
    }

    @Deprecated
    public static void shareImgToWechat(String filePath, boolean stream) {
        // A null path or a missing file returns silently. Otherwise the image is sent by path,
        // with a thumbnail only if the file decodes.
        if (filePath == null) {
            return;
        }
        File file = new File(filePath);
        if (!file.exists()) {
            return;
        }
        WXImageObject imgObj = new WXImageObject();
        imgObj.setImagePath(filePath);
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imgObj;
        Bitmap bmp = Tools.getBitmap(filePath, 150, true);
        if (bmp != null) {
            msg.thumbData = Tools.revitionImageSize(bmp, 150, 20480);
            if (bmp != null) {
                bmp.recycle();
            }
        }
        shareToWechat("img", msg, stream);
    }

    /**
     * Requests storage permission, saves img as gs_<millis>.jpg under
     * getExternalFilesDir/shareData, then shares it by FileProvider URI or as a bitmap. The
     * outcome goes to callback, which may be null. context must be an Activity because of the
     * cast.
     */
    public static void shareImageToWeChat(Context context, final Bitmap img, final boolean isWxMoment, final ShareCallback callback) {
        GsPermissionUtil.apply((Activity) context, "android.permission.WRITE_EXTERNAL_STORAGE"
                , new GsPermissionUtil.Status() {
                    @Override
                    public void allow() {
                        String fileName = context.getExternalFilesDir(null) + "/shareData/";
                        File path = new File(fileName);
                        if (!path.exists()) {
                            // mkdir creates only the shareData directory; if the file then cannot
                            // be written, the catch reports onResult(false).
                            path.mkdir();
                        }
                        File resultFile = new File(fileName + "gs_" + System.currentTimeMillis() + ".jpg");
                        // The millisecond timestamp keeps names distinct; if the file already
                        // exists, the share is abandoned with onResult(false).
                        if (!resultFile.exists()) {
                            try {
                                // Any storage state other than "mounted" shows a toast and reports
                                // failure before anything is written.
                                if (Environment.getExternalStorageState().equals("mounted")) {
                                    FileOutputStream fos = new FileOutputStream(resultFile);
                                    img.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                                    fos.flush();
                                    fos.close();
                                } else {
                                    ToastUtil.toast(context, "不能读取到SD卡");
                                    if (callback != null) {
                                        callback.onResult(false);
                                    }
                                    return;
                                }
                                WXImageObject imgObj;
                                //根据微信版本和系统版本 来判断选择文件路径还是直接传递bitmap
                                if (WXAPIFactory.createWXAPI(UIUtils.getContext(), "WX_APP_ID_PLACEHOLDER", true).getWXAppSupportAPI() >= 0x27000D00 && Build.VERSION.SDK_INT >= 24) {
                                    imgObj = new WXImageObject();
                                    imgObj.setImagePath(getFileUri(context, resultFile));
                                } else {
                                    imgObj = new WXImageObject(img);
                                }

                                WXMediaMessage msg = new WXMediaMessage();
                                msg.mediaObject = imgObj;
                                // Only the resized thumbnail bmp is recycled here; img is left to
                                // the caller.
                                Bitmap bmp = Tools.resizeImage(img, 150, true, false);
                                if (bmp != null) {
                                    msg.thumbData = Tools.revitionImageSize(bmp, 150, 20480);
                                    if (bmp != null)
                                        bmp.recycle();
                                }

                                // callback receives the return value of sendReq, which reports
                                // that the request was handed to WeChat, not that the user
                                // finished sharing.
                                boolean result = shareToWechat("img", msg, isWxMoment);
                                if (callback != null) {
                                    callback.onResult(result);
                                }
                            } catch (Exception e) {
                                if (callback != null) {
                                    callback.onResult(false);
                                }
                                e.printStackTrace();
                            }
                        } else {
                            if (callback != null) {
                                callback.onResult(false);
                            }
                        }
                    }

                    @Override
                    public void deny() {
                        // Denial shows a toast and then reports failure.
                        ToastUtil.toast(context, context.getString(com.lorletec.matrixgs.R.string.permission_no_sdcard));
                        if (callback != null) {
                            callback.onResult(false);
                        }
                    }
                }
        );

    }

    public interface ShareCallback {
        void onResult(boolean success);
    }

    private static String getFileUri(Context context, File file) {
        // Returns null for a null or missing file.
        if (null == file || !file.exists()) return null;
        // The authority is the package name plus ".fileProvider", and it has to match the provider
        // this app declares for FileProvider to resolve the file.
        Uri fileUri = FileProvider.getUriForFile(context,
                BaseMatrixApplication.instance.getPackageName() + ".fileProvider",
                file);
        //这里必须要授权 赋予微信访问uri的权限
        context.grantUriPermission("com.tencent.mm", fileUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return fileUri.toString();
    }

    /**
     * Downloads the image at path, then shares it through the Bitmap overload, which recycles it;
     * on error the progress bar is dismissed and nothing is shared.
     */
    public static void shareImgToWechat(String path, final boolean isState, final MyProgressBar mProgressBar) {
        BasicImageDownloader bid = new BasicImageDownloader(new BasicImageDownloader.OnImageLoaderListener() {
            @Override
            public void onError(BasicImageDownloader.ImageError error) {
                mProgressBar.dismiss();
            }

            @Override
            public void onProgressChange(int percent) {
            }

            @Override
            public void onComplete(Bitmap result) {
                mProgressBar.dismiss();
                ShareUtil.shareImgToWechat(result, isState);
            }
        });
        bid.download(path, false);
    }

    /**
     * 分享网页
     *
     * @param webpageUrl       链接地址
     * @param wechatTitle      微信标题
     * @param wechatSummary    微信摘要
     * @param wechatThumbBmp   微信的图标
     * @param stream           是否为朋友圈
     */
    public static void shareWebpageToWechat(String webpageUrl, String wechatTitle, String wechatSummary, Bitmap wechatThumbBmp
            , boolean stream) {
        // Passes no mini-program key or path, so a plain web page is shared.
        shareWebpageToWechat(webpageUrl, wechatTitle, wechatSummary, wechatThumbBmp, stream, null, null);
    }

    /**
     * 分享网页
     *  @param webpageUrl       链接地址
     * @param wechatTitle      微信标题
     * @param wechatSummary    微信摘要
     * @param wechatThumbBmp   微信的图标
     * @param stream           是否为朋友圈
     * @param wechatMiniKey
     * @param wechatMiniPath
     */
    public static void shareWebpageToWechat(String webpageUrl, String wechatTitle, String wechatSummary, Bitmap wechatThumbBmp
            , boolean stream, String wechatMiniKey, String wechatMiniPath) {
        // An empty URL shares nothing. The mini-program form is used only when both the key and
        // the path are non-empty.
        if (Tools.isEmpty(webpageUrl)) {
            return;
        }

        WXMediaMessage msg;
        if (Tools.isNotEmpty(wechatMiniKey) && Tools.isNotEmpty(wechatMiniPath)) {
            // 微信小程序模式
            WXMiniProgramObject miniProgram = new WXMiniProgramObject();
            miniProgram.webpageUrl = webpageUrl;        // 线上地址，微信版本过低时使用
            miniProgram.userName = wechatMiniKey;       // for example: 原始微信id
            miniProgram.path = wechatMiniPath;          // for example: /home/home?id=dev
            // Only debug builds set the type to 1; release builds keep the SDK default.
            if (DebugEnv.isDebug()) {
                // 测试版小程序
                miniProgram.miniprogramType = 1;
            }
            msg = new WXMediaMessage(miniProgram);
        } else {
            // 普通的h5分享
            WXWebpageObject wxWebpageObject = new WXWebpageObject();
            wxWebpageObject.webpageUrl = webpageUrl;
            msg = new WXMediaMessage(wxWebpageObject);
        }
        msg.title = Tools.trim(wechatTitle);
        msg.description = Tools.trim(wechatSummary);
        if (wechatThumbBmp != null) {
            msg.thumbData = Tools.revitionImageSize(wechatThumbBmp, 150, 20480);
        }
        shareToWechat("webpage", msg, stream);

    }

    /**
     * Builds the message the same way as the Bitmap overload, but takes the thumbnail from a local
     * file path, decoding it and recycling it here. A null or missing path leaves the message
     * without a thumbnail. This path does not set the debug mini-program type.
     */
    public static void shareWebpageToWechat(String webpageUrl, String wechatTitle, String wechatSummary,
                                            String wechatThumbBmp, final boolean stream, String wechatMiniKey, String wechatMiniPath) {
        if (Tools.isEmpty(webpageUrl)) {
            return;
        }

        WXMediaMessage msg;
        if (Tools.isNotEmpty(wechatMiniKey) && Tools.isNotEmpty(wechatMiniPath)) {
            // 微信小程序模式
            WXMiniProgramObject miniProgram = new WXMiniProgramObject();
            miniProgram.webpageUrl = webpageUrl;        // 线上地址，微信版本过低时使用
            miniProgram.userName = wechatMiniKey;       // for example: 原始微信id
            miniProgram.path = wechatMiniPath;          // for example: /home/home?id=dev

            msg = new WXMediaMessage(miniProgram);
        } else {
            // 普通的h5分享
            WXWebpageObject wxWebpageObject = new WXWebpageObject();
            wxWebpageObject.webpageUrl = webpageUrl;
            msg = new WXMediaMessage(wxWebpageObject);
        }
        msg.title = Tools.trim(wechatTitle);
        msg.description = Tools.trim(wechatSummary);
        if (wechatThumbBmp != null && new File(wechatThumbBmp).exists()) {

            Bitmap bmp = Tools.getBitmap(wechatThumbBmp, 150, true);
            if (bmp != null) {
                msg.thumbData = Tools.revitionImageSize(bmp, 150, 20480);
                if (bmp != null) {
                    bmp.recycle();
                }
            }
        }
        shareToWechat("webpage", msg, stream);
    }

    public static void shareWebpageToWechat(String webpageUrl, String wechatTitle, String wechatSummary,
                                            String wechatThumbBmp, final boolean stream) {
        // Shares a plain web page, using a thumbnail read from a local file path.
        shareWebpageToWechat(webpageUrl, wechatTitle, wechatSummary, wechatThumbBmp, stream, null, null);
    }

    public static void shareWebpageToWechat(String webpageUrl, String wechatTitle, final String wechatSummary,
                                            String wechatThumbBmp, final boolean stream, final MyProgressBar mProgressBar) {
        // wechatThumbBmp is passed on as the thumbnail URL to download, with no mini-program
        // fields.
        shareWebpageToWechat(webpageUrl, wechatTitle, wechatSummary, wechatThumbBmp, stream, mProgressBar, null, null);
    }

    /**
     * With no thumbnail URL, the progress bar is dismissed if one is given and the page is shared
     * with an empty path; new File("") does not exist, so the message gets no thumbnail. Otherwise
     * the thumbnail is downloaded and shared, and a failed download falls back to the bundled
     * share_default_icon.
     */
    public static void shareWebpageToWechat(final String webpageUrl, final String wechatTitle, final String wechatSummary,
                                            final String wechatThumbUrl, final boolean stream, final MyProgressBar mProgressBar,
                                            final String wechatMiniKey, final String wechatMiniPath) {
        if (Tools.isEmpty(wechatThumbUrl)) {
            if (mProgressBar != null) {
                mProgressBar.dismiss();
            }
            shareWebpageToWechat(webpageUrl, wechatTitle, wechatSummary, "", stream, wechatMiniKey, wechatMiniPath);
        } else {
            BasicImageDownloader bid = new BasicImageDownloader(new BasicImageDownloader.OnImageLoaderListener() {
                @Override
                public void onError(BasicImageDownloader.ImageError error) {
                    mProgressBar.dismiss();
                    Bitmap defaultBm = BitmapFactory.decodeResource(UIUtils.getContext().getResources(), R.drawable.share_default_icon);
                    ShareUtil.shareWebpageToWechat(webpageUrl, wechatTitle, wechatSummary, defaultBm, stream, wechatMiniKey, wechatMiniPath);
                }

                @Override
                public void onProgressChange(int percent) {

                }

                @Override
                public void onComplete(Bitmap result) {
                    mProgressBar.dismiss();
                    ShareUtil.shareWebpageToWechat(webpageUrl, wechatTitle, wechatSummary, result, stream, wechatMiniKey, wechatMiniPath);
                }
            });
            bid.download(wechatThumbUrl, false);
        }
    }

    /**
     * Sends msg and returns the result of sendReq; when WeChat is not installed it shows a toast
     * and returns false without registering. A true stream targets Moments (WXSceneTimeline), and
     * false targets a single chat (WXSceneSession).
     */
    private static boolean shareToWechat(String shareTag, WXMediaMessage msg, boolean stream) {
        boolean success = false;
        final IWXAPI api = WXAPIFactory.createWXAPI(UIUtils.getContext(), "WX_APP_ID_PLACEHOLDER", true);
        Boolean isInstalledWX = api.isWXAppInstalled();
        if (isInstalledWX) {
            api.registerApp("WX_APP_ID_PLACEHOLDER");
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // The transaction id is the trimmed tag followed by the current milliseconds; for
            // example, tag "img" at 1234 ms gives img1234.
            req.transaction = buildTransaction(Tools.trim(shareTag));
            req.message = msg;
            req.scene = stream ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
            success = api.sendReq(req);
        } else {
            Toast.makeText(UIUtils.getContext(), R.string.uninstall_wechat, Toast.LENGTH_SHORT).show();
        }
        return success;
    }

    private static String buildTransaction(final String type) {
        // A null type yields the timestamp alone.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }
}
