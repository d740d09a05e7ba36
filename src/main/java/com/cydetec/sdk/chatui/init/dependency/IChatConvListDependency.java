/*
 * Callbacks the host implements to react to taps and long presses on rows of the conversation
 * list. They are split by row kind: ordinary chats and groups, official accounts and folded
 * accounts, and for long presses also system, subscription and notify accounts.
 */
package com.cydetec.sdk.chatui.init.dependency;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;

import com.cydetec.sdk.chatui.conv.convlist.ConvListAccountBean;
import com.cydetec.sdk.chatui.conv.convlist.ConvListFoldedAccountBean;
import com.cydetec.sdk.im.bean.ConvBean;

/**
 * Taps and long presses on the conversation list's rows; a long press answers true when it was handled.
 */
public interface IChatConvListDependency {

    /**
     * Receives the tapped conversation and the view that was tapped.
     */
    void onConvListChatAndGroupItemClick(@NonNull Context context, @NonNull ConvBean convBean, @NonNull View view);

    void onOfficialAccountItemClicked(@NonNull Context context, @NonNull ConvListAccountBean convListAccountBean,
                                      @NonNull View view);

    /**
     * Unlike the other methods, this one does not mark the folded-account bean or the view
     * NonNull, so an implementation cannot rely on them being set.
     */
    void onFoldedAccountItemClicked(@NonNull Context context, ConvListFoldedAccountBean convListFoldedAccountBean,
                                    View view);

    boolean onConvListChatAndGroupItemLongClick(@NonNull Context context, @NonNull ConvBean convBean,
                                                @NonNull View clickView);

    /**
     * System, subscription and notify rows share the ConvListAccountBean type, so the row kind is
     * known only from which of these three methods is called.
     */
    boolean onSystemAccountItemLongClick(@NonNull Context context, @NonNull ConvListAccountBean convListAccountBean,
                                         @NonNull View view);

    boolean onSubscriptionAccountItemLongClick(@NonNull Context context,
                                               @NonNull ConvListAccountBean convListAccountBean, @NonNull View view);

    boolean onNotityAccountItemLongClick(@NonNull Context context, @NonNull ConvListAccountBean convListAccountBean,
                                         @NonNull View view);

    /**
     * Here only the bean lacks NonNull; the view is still marked NonNull.
     */
    boolean onFoldedAccountItemLongClick(@NonNull Context context, ConvListFoldedAccountBean convListFoldedAccountBean,
                                         @NonNull View view);
}
