package com.cydetec.sdk.chatui.conv;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.conv.bean.MyInfoBean;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.im.net.response.ShortUserInfo;

/**
 * Avatars and names as the chat UI shows them.
 */
public class ConvUiHelper {

    /**
     * Loads a round avatar of widthRes x heightRes into imageView; reuse keeps what the view shows until the new
     * picture is there (a recycled row), else the placeholder shows while loading.
     */
    public static void loadAvatar(Context context, String url, ImageView imageView, int widthRes, int heightRes,
                                  boolean reuse) {
        int width = context.getResources().getDimensionPixelSize(widthRes);
        int height = context.getResources().getDimensionPixelSize(heightRes);
        RequestOptions options = new RequestOptions().override(width, height).circleCrop()
                .error(R.drawable.chatui_default_image);
        if (!reuse) {
            options = options.placeholder(R.drawable.chatui_default_image);
        }
        Glide.with(context).load(url).apply(options).into(imageView);
    }

    /** The user's name, else their id. */
    public static String getPeerDisplayName(ShortUserInfo userInfo) {
        return TextUtils.isEmpty(userInfo.name) ? userInfo.ucid : userInfo.name;
    }

    public static String getMyUserId() {
        MyInfoBean myInfo = ChatUiSdk.getMyInfo();
        return myInfo != null ? myInfo.userId : null;
    }
}
