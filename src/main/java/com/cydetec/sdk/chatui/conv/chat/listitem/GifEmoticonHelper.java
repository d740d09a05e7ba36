/*
 * Shows a GIF emoticon message in an ImageView. It tries three sources in order: the path from the
 * emoticon manager's sticker list, the file in external storage, then a download. For a download
 * it shows a placeholder, registers with EventBus and waits for the completion event, which it
 * matches against the message it was set up with. unbind drops the registration and the held view
 * and belongs where the row is reused.
 */
package com.cydetec.sdk.chatui.conv.chat.listitem;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.cydetec.common.log.Logg;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.conv.bean.GifEmoticonManageBean;
import com.cydetec.sdk.chatui.conv.chat.emoticon.EmoticonManager;
import com.cydetec.sdk.chatui.conv.event.GifEmoticonFileDownloadCompleteEvent;
import com.cydetec.sdk.chatui.service.FileDownloadService;
import com.cydetec.sdk.chatui.util.CydetecImageLoader;
import com.cydetec.sdk.chatui.util.MsgContentUtils;
import com.cydetec.sdk.im.bean.msg.GifEmoticonMsgBean;
import com.cydetec.sdk.im.db.table.Msg;

import java.io.File;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 处理gif图显示相关内容
 */

class GifEmoticonHelper {
    private static final String TAG = "GifEmoticonHelper";

    private Context mContext;
    private ImageView mGifImageView;
    private Msg mMsg;
    private List<GifEmoticonManageBean> mStickerList;

    GifEmoticonHelper(Context context) {
        mContext = context;
        // The sticker list reference is taken once, at construction.
        mStickerList = EmoticonManager.getInstance().getStickerList();
    }

    void setupView(Msg msg, ImageView gifImageView) {
        Logg.e(TAG, "setupView msgId="+msg.getId());
        GifEmoticonMsgBean bean = MsgContentUtils.getGifEmoticonMsgBean(msg);
        if (bean == null) {
            gifImageView.setImageResource(R.drawable.chatui_default_image);
            Logg.e(TAG, "invalid msg: " + MsgContentUtils.getDebugString(msg));
            return ;
        }
        // 如果是在表情面板里点击过的表情，应该能从mStickerList中找到，从而读取到对应的gif
        GifEmoticonManageBean emoticonManageBean = null;
        for (GifEmoticonManageBean item : mStickerList) {
            // A sticker matches only when both its id and its bag id equal the message's.
            if (item.id == bean.emoticonId && item.pId == bean.emoticonBagId) {
                emoticonManageBean = item;
                break;
            }
        }

        if (emoticonManageBean != null
                && !TextUtils.isEmpty(emoticonManageBean.gifPath)
                && tryLoadGif(gifImageView, new File(emoticonManageBean.gifPath))) {
            return;
        }

        // 从外部存储读取 gif
        File file = EmoticonManager.getInstance().getExternalGifEmoticonFilePath(bean.emoticonBagId, bean.emoticonId);
        if (file.exists() && tryLoadGif(gifImageView, file)) {
            return;
        } else {
            file.delete(); // clean error file
        }

        // 从网络读取 gif
        gifImageView.setImageResource(R.drawable.chatui_default_image);
        // The message and view are kept for the event callback. unbind must clear the registration
        // before setupView reaches this point again, because EventBus rejects registering the same
        // subscriber twice.
        mMsg = msg;
        mGifImageView = gifImageView;
        EventBus.getDefault().register(GifEmoticonHelper.this);
        FileDownloadService.startDownloadGif(mContext, bean);
    }

    void unbind() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        mMsg = null;
        mGifImageView = null;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGifFileDownloadFinish(GifEmoticonFileDownloadCompleteEvent event) {
        // A failed download leaves both the placeholder and the registration in place.
        if (!event.succeed) {
            return;
        }
        if (mMsg == null || mGifImageView == null) {
            return;
        }

        GifEmoticonMsgBean msgBean  = MsgContentUtils.getGifEmoticonMsgBean(mMsg);
        if (msgBean == null) {
            return;
        }
        // The helper may have been set up for another emoticon since the download started; events
        // for other ids are ignored and the registration is kept.
        if (msgBean.emoticonBagId != event.bagId || msgBean.emoticonId != event.emoticonId) {
            // 当前的事件已经不是与当前的消息相关联了
            return;
        }
        Logg.d(TAG, "load gif from network, " + event);

        File file = EmoticonManager.getInstance().getExternalGifEmoticonFilePath(event.bagId, event.emoticonId);
        if (file.exists()) {
            tryLoadGif(mGifImageView, file);
        }

        // Unregisters after the matching event even when the file is missing, so no later download
        // event reaches this helper.
        EventBus.getDefault().unregister(this);
    }

    private boolean tryLoadGif(ImageView imageView, File file) {

        // The same placeholder serves as both the loading image and the error image.
        CydetecImageLoader.loadCenterInside(mContext, file
                , R.drawable.chatui_default_image, R.drawable.chatui_default_image, imageView);
        return true;
    }



}
