/*
 * Shows a sent second-hand house card on the right side of the chat. bindView binds the base part
 * first, then setupView reads the card bean from the message. setupView hands the bean, the detail
 * holder and the type label to SecondHandHouseMsgHelper.setupView. That method clears the card and
 * hides the label when the bean is null.
 */
package com.cydetec.sdk.chatui.conv.chat.listitem;

import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.util.MsgContentUtils;
import com.cydetec.sdk.im.bean.msg.SecondHandHouseCardBean;

/**
 * Description: 我发的二手房消息
 */
public class RightSecondHandHouseMsgHandler extends BaseRightMsgHandler<RightSecondHandHouseMsgHandler.ViewHolder> {

    public RightSecondHandHouseMsgHandler(@NonNull MsgHandlerParam paramHolder) {
        super(paramHolder, R.layout.chatui_chat_item_detail_second_hand_house_right);
    }

    /**
     * Lets a subclass supply another layout, which must still contain the ids that
     * SecondHandHouseMsgHelper.ViewHolder looks up.
     */
    public RightSecondHandHouseMsgHandler(@NonNull MsgHandlerParam paramHolder, @LayoutRes int layoutId) {
        super(paramHolder, layoutId);
    }

    @Override
    protected ViewHolder newViewHolder(@NonNull View headerView, @Nullable View detailView) {
        return new ViewHolder(headerView, detailView);
    }

    @Override
    protected void bindView() {
        super.bindView();
        setupView();
    }

    /**
     * Protected so a subclass can fill the card another way; it runs only after the base binding.
     */
    protected void setupView() {
        SecondHandHouseCardBean secondHandHouseCardBean = MsgContentUtils.getSecondHandHouseCardBean(mMsg);
        SecondHandHouseMsgHelper.setupView(mContext, mViewHolder.mDetailHolder, mViewHolder.mMsgTypeTextView, secondHandHouseCardBean);
    }

    static class ViewHolder extends BaseRightViewHolder {
        final SecondHandHouseMsgHelper.ViewHolder mDetailHolder;

        public ViewHolder(@NonNull View headerView, View detailView) {
            super(headerView, detailView);
            mDetailHolder = new SecondHandHouseMsgHelper.ViewHolder(detailView);
        }
    }

}
