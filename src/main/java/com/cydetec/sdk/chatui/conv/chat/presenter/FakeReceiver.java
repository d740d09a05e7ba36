package com.cydetec.sdk.chatui.conv.chat.presenter;

import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.db.table.Msg;

/**
 * The receiver of a chat with no conversation on the server: nothing arrives and there is no history.
 */
public class FakeReceiver implements IChatContract.IReceiver {

    @Override
    public long getConvId() {
        return 0;
    }

    @Override
    public void onMsgUpdated(Msg msg) {
    }

    @Override
    public void fetchMessageList(ConvBean convBean, int msgCount) {
    }

    @Override
    public void getMoreMessage(long oldestMsgId) {
    }

    @Override
    public void registerMsgListener() {
    }

    @Override
    public void unregisterMsgListener() {
    }
}
