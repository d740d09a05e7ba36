/*
 * Deletes a saved common phrase by id through the chat API off the main thread, then tells the
 * phrase list to reload via EventBus.
 */
package com.cydetec.sdk.chatui.conv.chat;

import com.cydetec.sdk.chatui.conv.chat.event.RefreshChatCommonLanguageEvent;
import com.cydetec.sdk.chatui.conv.net.api.ChatCommonLanguageInfoApi;
import com.cydetec.sdk.im.net.IMNetManager;
import com.cydetec.sdk.im.net.response.BaseResponseInfo;

import org.greenrobot.eventbus.EventBus;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class ChatDeleteItem {

    public void delUsefulExpression(long id) {
        String language_id = String.valueOf(id);
        IMNetManager.getInstance().createApi(ChatCommonLanguageInfoApi.class)
                .delUsefulExpression(language_id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BaseResponseInfo>() {
                    @Override
                    public void call(BaseResponseInfo model) {

                        // errno 0 means success; a null response or any other errno does nothing,
                        // and network errors are ignored silently.
                        if (model == null || 0 != model.errno) {
                            return;
                        }
                        EventBus.getDefault().post(new RefreshChatCommonLanguageEvent());
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                    }
                });
    }

}
