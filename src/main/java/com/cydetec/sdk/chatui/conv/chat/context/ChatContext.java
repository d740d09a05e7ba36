/*
 * Holds what one open chat's rows share: the host's message-operation dependency fixed at
 * construction, the conversation and user info set later, and a single ChatState for delivery and
 * read markers. getMemberByUserId looks senders up in the IM database on each call.
 */
package com.cydetec.sdk.chatui.conv.chat.context;

import com.cydetec.sdk.chatui.conv.bean.MyInfoBean;
import com.cydetec.sdk.chatui.init.dependency.IChatMsgOperationDependency;
import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.db.DBManager;
import com.cydetec.sdk.im.db.table.User;
import com.cydetec.sdk.im.net.response.ShortUserInfo;

/**
 * What the rows of one open chat share: the conversation, the user, the host's message operations and the
 * chat's delivery state.
 */
public class ChatContext {
    private final IChatMsgOperationDependency mChatMsgOperationDependency;
    /**
     * Created once and never replaced, so every holder of this context sees the same markers.
     */
    private final ChatState mChatState = new ChatState();
    private ConvBean mConvBean;
    private MyInfoBean mMyInfo;

    public ChatContext(IChatMsgOperationDependency chatMsgOperationDependency) {
        mChatMsgOperationDependency = chatMsgOperationDependency;
    }

    public IChatMsgOperationDependency getChatMsgOperationDependency() {
        return mChatMsgOperationDependency;
    }

    public ConvBean getConvBean() {
        return mConvBean;
    }

    public void setConvBean(ConvBean convBean) {
        mConvBean = convBean;
    }

    public MyInfoBean getMyInfo() {
        return mMyInfo;
    }

    public void setMyInfo(MyInfoBean myInfo) {
        mMyInfo = myInfo;
    }

    public String getMyUserId() {
        // Null until setMyInfo is given a non-null value.
        return mMyInfo != null ? mMyInfo.userId : null;
    }

    public boolean isGroupChat() {
        // True only when a conversation is set and its convType equals 2; with no conversation it
        // is false.
        return mConvBean != null && mConvBean.convType == 2;
    }

    public ChatState getChatState() {
        return mChatState;
    }

    /** The user as the IM database knows them; null when it doesn't. */
    public ShortUserInfo getMemberByUserId(String userId) {
        // Queried on every call, with no cache; the result is a fresh ShortUserInfo copied field
        // by field from the User row.
        User user = DBManager.getInstance().getUserDaoHelper().getUserById(userId);
        if (user == null) {
            return null;
        }
        ShortUserInfo info = new ShortUserInfo();
        info.ucid = user.getUcid();
        info.name = user.getName();
        info.avatar = user.getAvatar();
        info.mobile = user.getMobile();
        info.compPhone = user.getCompPhone();
        info.org = user.getOrg();
        info.type = user.getType();
        return info;
    }
}
