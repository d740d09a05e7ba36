/*
 * Drives one chat screen. The constructor wires together the view, the conversation, the current
 * user and a sender and receiver that the subclass supplies through createSender and
 * createReceiver, then registers the receiver for incoming messages. User actions from the view
 * (typed text, GIF stickers, chat function buttons, forwarded content) become calls on the sender.
 * Gallery and camera picks leave through startActivityForResult and return via onActivityResult,
 * which sends the chosen images. The photo file is kept in a field between launching the camera
 * and handling its result, and releaseResources undoes the setup.
 */
package com.cydetec.sdk.chatui.conv.chat.presenter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Pair;

import com.cydetec.common.log.Logg;
import com.cydetec.sdk.chatui.conv.bean.ImageItem;
import com.cydetec.sdk.chatui.conv.bean.MyInfoBean;
import com.cydetec.sdk.chatui.conv.chat.ChatArgumentAnalyser;
import com.cydetec.sdk.chatui.conv.chat.ChatConvCreator;
import com.cydetec.sdk.chatui.conv.chat.GalleryActivity;
import com.cydetec.sdk.chatui.conv.chat.chatfunc.ChatFunctionItem;
import com.cydetec.sdk.chatui.conv.chat.context.ChatContext;
import com.cydetec.sdk.chatui.conv.chat.event.CommonLanguageEvent;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.chatui.util.MsgContentUtils;
import com.cydetec.sdk.chatui.util.PathUtils;
import com.cydetec.sdk.chatui.util.SchemeUtil;
import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.bean.msg.GifEmoticonMsgBean;

import java.io.File;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 负责连接数据模型 （包括 拉取chat页面的历史消息、发消息、删消息、接消息更新）与UI展示逻辑，日常的发消息的用户交互逻辑亦在此实现。
 * 一个Presenter对应一个聊天Activity
 */
abstract public class BasePresenter implements IChatContract.IPresenter{
    private static final String TAG = "BasePresenter";

    /**
     * Base for the photo request codes: take-photo is 998 and pick-picture is 999, both distinct
     * from the 997 used for mentions.
     */
    public static final int REQUEST_CODE_FIRST = 1000;
    // @某人的请求code
    protected static final int REQ_AT_SOMEONE = 997;
    // 拍照的请求code
    private static final int REQ_TAKE_PHOTO = REQUEST_CODE_FIRST - 2;
    // 相册的请求code
    private static final int REQ_PICK_PICTURE = REQ_TAKE_PHOTO+1;
    /**
     * Upper limit on images returned by one gallery pick, passed to
     * GalleryActivity.buildStartIntent.
     */
    private static final int MAX_SEND_PICTURE_COUNT = 9;

    protected IChatContract.IView mChatView;
    protected ConvBean mConvBean;
    // 当前用户
    protected @NonNull MyInfoBean mMyInfo;

    protected ChatConvCreator mChatConvCreator;
    protected IChatContract.ISender mChatSender; // 发送消息模块

    /**
     * Set by takePhoto before the camera launches and read back in onActivityResult; null until
     * the first photo request.
     */
    private File mPhotograph; // 拍照图片文件

    protected ChatContext mChatContext;

    /**
     * Starts as the merged init data given to the constructor; sendToCurrentConv replaces it and
     * resets it to null once it has been acted on.
     */
    protected ChatArgumentAnalyser.ChatInitData mInitData = null; // 会话聊天页面初始化数据

    public BasePresenter(ConvBean convBean, @NonNull MyInfoBean myInfo, ChatConvCreator chatConvCreator, IChatContract.IView chatConvFragment,
                         ChatArgumentAnalyser.ChatInitData mergedInitData) {
        super();
        Logg.i(TAG, "onCreatePresenter: myInfoBean" + myInfo);
        Logg.i(TAG, "onCreatePresenter: convBean" + convBean);
        mChatView = chatConvFragment;

        mConvBean = convBean;
        mMyInfo = myInfo;
        mChatConvCreator = chatConvCreator;

        mInitData = mergedInitData;
        // createSender and createReceiver run inside this base constructor, so a subclass
        // implementation executes before the subclass's own field initializers and can rely only
        // on its arguments.
        mChatSender = createSender(mConvBean, mMyInfo, mChatView);
        mChatReceiver = createReceiver(mConvBean, mMyInfo, mChatView);

        // The shared chat context from ChatConvCreator is given this chat's user and conversation
        // so other components reading it see the same chat.
        mChatContext = chatConvCreator.getChatContext();
        mChatContext.setMyInfo(mMyInfo);
        mChatContext.setConvBean(convBean);

        refreshInputLayout();

        // presenter的引用保存到view中
        mChatView.setPresenter(this);

        // Registration comes last, after the receiver exists and the view already holds this
        // presenter.
        mChatReceiver.registerMsgListener();
    }

    protected void refreshInputLayout() {
        mChatView.refreshInputLayout(false, null);
    }

    @Override
    @CallSuper
    public void releaseResources() {
        // @CallSuper: an override that skips super leaves the sender unreleased and the receiver
        // still registered with IM.
        mChatSender.releaseResources();
        mChatReceiver.unregisterMsgListener();
    }

    protected abstract IChatContract.ISender createSender(ConvBean convBean, @NonNull MyInfoBean myInfo, IChatContract.IView chatUIDependency);

    protected abstract IChatContract.IReceiver createReceiver(ConvBean convBean, @NonNull MyInfoBean myInfo, IChatContract.IView chatView);

    /**
     * 处理Activity的返回结果，如照片选择完毕
     *
     * @param requestCode
     * @param resultCode
     * @param data
     * @return
     */
    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        Logg.i(TAG, "onActivityResult: requestCode: %d, resultCode: %d", requestCode, resultCode);
        // Both image request codes return true whatever the result code, so a cancelled camera or
        // gallery still counts as handled; any other code returns false for the caller to handle.
        switch (requestCode) {
            case REQ_TAKE_PHOTO: {// photo from camera
                // The file must exist because the camera app writes to the path given as
                // EXTRA_OUTPUT; it is scanned into the media store before it is sent.
                if (resultCode == Activity.RESULT_OK && mPhotograph != null && mPhotograph.exists()) {
                    PathUtils.scanPhotos(mPhotograph.getAbsolutePath(), mChatView.getActivity());
                    mChatSender.sendImageMessage(mPhotograph.getAbsolutePath());
                }
                return true;
            }
            case REQ_PICK_PICTURE: {// photo from album
                if (resultCode == Activity.RESULT_OK) {
                    List<ImageItem> selectedImageList = GalleryActivity.getData(data);
                    mChatSender.sendImageMessage(selectedImageList);
                }
                return true;
            }
        }
        return false;
    }

    @Override
    public void sendInputtedText(String text) {
        // Typed text goes to the sender with -1 as the type argument and no extra map.
        mChatSender.sendMessage(-1, text, null);
    }

    @Override
    public void onAtCharacterInput() {
    }

    /**
     * for common and dynamic update function
     *
     * @param chatFunctionItem
     */
    @Override
    public void onChatFunctionClicked(@NonNull ChatFunctionItem chatFunctionItem) {
        Logg.i(TAG, "onFunctionClicked: " + chatFunctionItem);

        // funcType 1 opens the gallery, 2 opens the camera, 11 hands the item's url and the
        // conversation id to SchemeUtil, and 7 posts a CommonLanguageEvent; other types are left
        // to the SDK user, so debug builds throw an AssertionError and release builds only log.
        switch (chatFunctionItem.funcType) {
            case 1:
                selectPicsFromGallery();
                break;
            case 2:
                takePhoto();
                break;
            case 11:
                SchemeUtil.interceptUrlSchemeInSDK(mChatView.getActivity(), mConvBean.convId, chatFunctionItem.url);
                break;
            case 7:
                EventBus.getDefault().post(new CommonLanguageEvent());
                break;
            default:
                if (ChatUiSdk.getChatUiDependency().isDebug()) {
                    throw new AssertionError("Non sdk chat function should be handled by sdk user. ");
                } else {
                    Logg.e(TAG, "Non sdk chat function should be handled by sdk user. " + chatFunctionItem);
                }

                break;
        }
    }

    @Override
    public void sendGifEmoticon(GifEmoticonMsgBean gifEmoticonMsgBean) {
        Logg.i(TAG, "sendGifEmoticon: " + gifEmoticonMsgBean);
        // A null bean, or content that formats to an empty string, sends nothing; otherwise the
        // formatted string goes out with type 109.
        if (gifEmoticonMsgBean == null) {
            return;
        }
        String msgContent = MsgContentUtils.formatGifEmoticonBean(gifEmoticonMsgBean);
        if (TextUtils.isEmpty(msgContent)) {
            return;
        }
        mChatSender.sendMessage(109, msgContent, null);
    }

    /**
     * 选取本地图片
     */
    private void selectPicsFromGallery() {
        // The result returns to onActivityResult under REQ_PICK_PICTURE, where
        // GalleryActivity.getData extracts the selected items.
        Intent intent = GalleryActivity.buildStartIntent(mChatView.getActivity(), MAX_SEND_PICTURE_COUNT);
        mChatView.startActivityForResult(intent, REQ_PICK_PICTURE);
    }

    /**
     * 拍照
     */
    private void takePhoto() {
        // The file reference is stored so onActivityResult can find the image after the camera
        // returns.
        mPhotograph = buildPhotoFile();
        Logg.i(TAG, "takePicture, path: " + mPhotograph);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mPhotograph));
        mChatView.startActivityForResult(intent, REQ_TAKE_PHOTO);
    }

    /**
     * 构建图片文件
     *
     * @return
     */
    private File buildPhotoFile() {
        String dirpath = PathUtils.getPhoneExternalCamaraPhotosPath();
        dirpath = PathUtils.checkAndMkdirs(dirpath);
        // The file name is the current time in milliseconds plus ".jpg", placed in the camera
        // directory, which is created if absent.
        return new File(dirpath, System.currentTimeMillis() + ".jpg");
    }

    /**
     * 仅仅用于将转发的消息发给当前会话
     *
     * @param initData
     */
    @Override
    public void sendToCurrentConv(ChatArgumentAnalyser.ChatInitData initData) {
        mInitData = initData;
        if (null != mInitData) {
            mChatSender.setSrcMap(mInitData.mSrcMap);
            // Forwarded messages take precedence: when a transfer bean exists, its parsed type and
            // content lists are sent together and the preset text is ignored; otherwise non-empty
            // preset text is appended to whatever is already in the input box.
            if (mInitData.mTransferMsgBean != null && null != mChatSender) { // 转发的消息和消息类型的列表
                Pair<List<Integer>, List<String>> pair = mInitData.mTransferMsgBean.parseToMsgTypeListAndMsgContentList();
                mChatSender.sendMessageList(pair.first, pair.second);
            } else if (!TextUtils.isEmpty(mInitData.mPresetMsgContent)) {
                mChatView.setInputContent(mChatView.getInputContent().append(mInitData.mPresetMsgContent));
            }

            // Cleared so the same init data is not acted on twice.
            mInitData = null;
        }
    }

    /**
     * 获取发送模块
     *
     * @return
     */
    @Override
    public IChatContract.ISender getSender() {
        return mChatSender;
    }

    /**
     * 获取接收模块
     *
     * @return
     */
    @Override
    public IChatContract.IReceiver getReceiver() {
        return mChatReceiver;
    }

    /**
     * Assigned in the constructor from createReceiver and used by releaseResources and
     * getReceiver.
     */
    protected IChatContract.IReceiver mChatReceiver; // 消息接收模块
}
