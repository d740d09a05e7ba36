package com.cydetec.sdk.chatui.conv.chat.listitem;

import android.view.View;

/**
 * A row of someone else's message.
 */
public class BaseLeftViewHolder extends ChatViewHolderBase {

    public BaseLeftViewHolder(View view, View detailView) {
        super(view, detailView);
    }
}
