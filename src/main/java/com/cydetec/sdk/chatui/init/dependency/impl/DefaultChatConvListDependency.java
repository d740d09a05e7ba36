/*
 * Handles taps and long presses in the conversation list by default. Taps open the matching chat
 * screen through ChatUiSdk's jump dependency and report a conversation click to its statistics
 * dependency. Long presses build a list of MenuItem objects, each a string resource paired with a
 * DialogInterface.OnClickListener. showMenus turns the labels into a dialog list and forwards the
 * chosen row's index to that item's listener. Every listener first hands the click to
 * AnalyticsEventsBridge.onDialogButtonClick and stops when it returns 1. Otherwise the listener
 * calls IM to change sticky-top, disturb, fold or deletion state.
 */
package com.cydetec.sdk.chatui.init.dependency.impl;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;

import com.cydetec.common.ui.widget.MyAlertDialog;
import com.cydetec.common.utils.json.JsonTools;
import com.cydetec.sdk.IM;
import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.conv.chat.ChatFragment;
import com.cydetec.sdk.chatui.conv.convlist.ConvListAccountBean;
import com.cydetec.sdk.chatui.conv.convlist.ConvListFoldedAccountBean;
import com.cydetec.sdk.chatui.init.dependency.IChatConvListDependency;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.function.OfficialAccountConfigManager;
import com.cydetec.sdk.im.net.response.AccountInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 会话列表的默认实现。
 */
public class DefaultChatConvListDependency implements IChatConvListDependency {

    /**
     * Builds the chat extras from the one-entry JSON object {"port":"im_convlist"} plus the
     * convId, opens the chat, and only then reports the click with no user name.
     */
    @Override
    public void onConvListChatAndGroupItemClick(@NonNull Context context, @NonNull ConvBean convBean,
                                                @NonNull View clickView) {
        Map<String, String> action = new HashMap<>(1);
        action.put("port", "im_convlist");
        Bundle bundle = ChatFragment.buildIntentExtras(JsonTools.toJson(action))
                .convId(convBean.convId)
                .get();
        ChatUiSdk.getChatJumpActivityDependency().jumpToChatActivity(context, bundle);
        ChatUiSdk.getChatStatisticalAnalysisDependency().onConvItemClickEvent(convBean, null);
    }

    /**
     * Opens a system-account screen when the accountId is found in OfficialAccountConfigManager's
     * system user map; otherwise it opens the plain chat for the account's conversation.
     */
    @Override
    public void onOfficialAccountItemClicked(@NonNull Context context,
                                             @NonNull ConvListAccountBean convListAccountBean,
                                             @NonNull View view) {
        // The map value is cast to AccountInfo. An accountId that is missing gives null and takes
        // the chat branch below.
        AccountInfo systemAccount = (AccountInfo) OfficialAccountConfigManager.getInstance()
                .getSystemUserIdMap()
                .get(convListAccountBean.mAccountBean.accountId);
        // Reported before either jump, with the accountId passed as the second argument of
        // onConvItemClickEvent.
        ChatUiSdk.getChatStatisticalAnalysisDependency().onConvItemClickEvent(convListAccountBean.mConvBean,
                convListAccountBean.mAccountBean.accountId);
        if (systemAccount != null) {
            ChatUiSdk.getChatJumpActivityDependency().jumpToSystemAccountActivity(context, systemAccount,
                    convListAccountBean.mConvBean.name, convListAccountBean.mConvBean.convId);
        } else {
            // Unlike the chat and group tap, these extras carry no port JSON, only the convId.
            Bundle bundle = ChatFragment.buildIntentExtras()
                    .convId(convListAccountBean.mConvBean.convId)
                    .get();
            ChatUiSdk.getChatJumpActivityDependency().jumpToChatActivity(context, bundle);
        }
    }

    /**
     * Opens the screen for the whole folded group; no statistics event is reported for this tap.
     */
    @Override
    public void onFoldedAccountItemClicked(@NonNull Context context, ConvListFoldedAccountBean convListFoldedAccountBean,
                                           View view) {
        ChatUiSdk.getChatJumpActivityDependency().jumpToFoldedOfficialAccountActivity(context,
                convListFoldedAccountBean);
    }

    /**
     * Returns true to tell the caller the long press was handled once the menu is shown.
     */
    @Override
    public boolean onConvListChatAndGroupItemLongClick(@NonNull Context context, @NonNull ConvBean convBean,
                                                       @NonNull View clickView) {
        showMenus(context, buildCommonAndGroupConvMenus(context, convBean), clickView);
        return true;
    }

    /**
     * System, subscription and notify account rows all get the same three-item account menu.
     */
    @Override
    public boolean onSystemAccountItemLongClick(@NonNull Context context,
                                                @NonNull ConvListAccountBean convListAccountBean, @NonNull View view) {
        showMenus(context, buildAccountConvMenus(context, convListAccountBean), view);
        return true;

    }

    @Override
    public boolean onSubscriptionAccountItemLongClick(@NonNull Context context,
                                                      @NonNull ConvListAccountBean convListAccountBean, @NonNull View view) {
        showMenus(context, buildAccountConvMenus(context, convListAccountBean), view);
        return true;
    }

    @Override
    public boolean onNotityAccountItemLongClick(@NonNull Context context,
                                                @NonNull ConvListAccountBean convListAccountBean, @NonNull View view) {
        showMenus(context, buildAccountConvMenus(context, convListAccountBean), view);
        return true;
    }

    @Override
    public boolean onFoldedAccountItemLongClick(@NonNull Context context,
                                                ConvListFoldedAccountBean convListFoldedAccountBean,
                                                @NonNull View view) {
        showMenus(context, buildFoldedAccountMenus(context, convListFoldedAccountBean), view);
        return true;
    }

    /**
     * Menu order is sticky top, disturb, delete. showMenus maps the dialog row index straight back
     * to this list, so row 2 deletes.
     */
    @SuppressWarnings("WeakerAccess")
    protected List<MenuItem> buildCommonAndGroupConvMenus(@NonNull final Context context,
                                                          @NonNull final ConvBean convBean) {
        List<MenuItem> menuItems = new ArrayList<>(3);
        menuItems.add(buildConvOverheadMenu(context, convBean));
        menuItems.add(buildConvDisturbMenu(context, convBean));
        menuItems.add(buildConvDeleteMenu(context, convBean));
        return menuItems;
    }

    /**
     * Same shape for accounts: sticky top, then fold or unfold, then deleting the account's
     * conversation.
     */
    @SuppressWarnings("WeakerAccess")
    protected List<MenuItem> buildAccountConvMenus(@NonNull final Context context,
                                                   @NonNull final ConvListAccountBean convListAccountBean) {
        List<MenuItem> menuItems = new ArrayList<>(3);
        menuItems.add(buildAccountOverheadMenu(context, convListAccountBean));
        menuItems.add(buildAccountFoldMenu(context, convListAccountBean));
        menuItems.add(buildConvDeleteMenu(context, convListAccountBean.mConvBean));
        return menuItems;
    }

    /**
     * Folded-group menu: unfold every grouped account, then delete every grouped account's
     * conversation.
     */
    @SuppressWarnings("WeakerAccess")
    protected List<MenuItem> buildFoldedAccountMenus(@NonNull Context context,
                                                     ConvListFoldedAccountBean convListFoldedAccountBean) {
        List<MenuItem> menuItems = new ArrayList<>(2);
        menuItems.add(buildFoldedAccountUnfoldMenu(context, convListFoldedAccountBean));
        menuItems.add(buildFoldedAccountDeleteMenu(context, convListFoldedAccountBean));
        return menuItems;
    }

    /**
     * The label is picked from stickyTopStatus when the menu is built, while the listener reads
     * the field again at click time. For example, status 1 shows the cancel label and sends 2;
     * status 0 or any other value shows the sticky label and sends 1.
     */
    protected MenuItem buildConvOverheadMenu(@NonNull Context context, @NonNull final ConvBean convBean) {
        MenuItem menuItem = new MenuItem();
        menuItem.menu = convBean.stickyTopStatus == 1 ? R.string.chatui_menu_cancel_overhead : R.string
                .chatui_menu_overhead_conv;
        menuItem.onClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (1 == AnalyticsEventsBridge.onDialogButtonClick(dialog, which)) {
                    return;
                }
                // 已置顶(1)则取消(2)，否则置顶(1)
                IM.getInstance().setConvStickyTop(convBean.convId,
                        convBean.stickyTopStatus == 1 ? 2 : 1, null);
            }
        };
        return menuItem;
    }

    /**
     * The label comes from the same status value as the action. Status 1 picks
     * chatui_menu_msg_disturb and sends 2; any other status picks chatui_menu_msg_not_disturb and
     * sends 1.
     */
    protected MenuItem buildConvDisturbMenu(@NonNull Context context, @NonNull final ConvBean convBean) {
        MenuItem menuItem = new MenuItem();
        menuItem.menu = convBean.disturbStatus == 1 ? R.string.chatui_menu_msg_disturb : R.string
                .chatui_menu_msg_not_disturb;
        menuItem.onClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (1 == AnalyticsEventsBridge.onDialogButtonClick(dialog, which)) {
                    return;
                }
                // 已免打扰(1)则取消(2)，否则设为免打扰(1)
                IM.getInstance().setDisturb(convBean.convId, convBean.disturbStatus == 1 ? 2 : 1,
                        null);
            }
        };
        return menuItem;
    }

    /**
     * Shared by conversation and account menus. The delete call passes null as its last argument,
     * and nothing here reacts to the outcome.
     */
    protected MenuItem buildConvDeleteMenu(@NonNull final Context context, @NonNull final ConvBean convBean) {
        MenuItem menuItem = new MenuItem();
        menuItem.menu = R.string.chatui_menu_delete_conv;
        menuItem.onClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (1 == AnalyticsEventsBridge.onDialogButtonClick(dialog, which)) {
                    return;
                }
                IM.getInstance().deleteConv(convBean.convId, null);
            }
        };
        return menuItem;
    }

    /**
     * Accounts use a different value pair from conversations, keyed by accountId rather than
     * convId: status 1 sends 0, and any other status sends 1.
     */
    protected MenuItem buildAccountOverheadMenu(@NonNull Context context,
                                                @NonNull final ConvListAccountBean convListAccountBean) {
        MenuItem menuItem = new MenuItem();
        menuItem.menu = convListAccountBean.mConvBean.stickyTopStatus == 1 ? R.string.chatui_menu_cancel_overhead :
                R.string.chatui_menu_overhead_account;
        menuItem.onClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (1 == AnalyticsEventsBridge.onDialogButtonClick(dialog, which)) {
                    return;
                }
                // 已置顶则取消(0)，否则置顶(1)
                IM.getInstance().setAccountStickytop(convListAccountBean.mAccountBean.accountId, convListAccountBean.mConvBean
                        .stickyTopStatus == 1 ? 0 : 1, null);
            }
        };
        return menuItem;
    }

    /**
     * The folded state and the accountId are both captured when the menu is built, so the click
     * acts on the state seen then. For example, an accountId present in getFoldedUseIdMap shows
     * the unfold label and sends 0.
     */
    protected MenuItem buildAccountFoldMenu(@NonNull Context context, @NonNull ConvListAccountBean convListAccountBean) {
        final boolean isFolded = OfficialAccountConfigManager.getInstance().getFoldedUseIdMap()
                .containsKey(convListAccountBean.mAccountBean.accountId);
        final String accountId = convListAccountBean.mAccountBean.accountId;
        MenuItem menuItem = new MenuItem();
        menuItem.menu = isFolded ? R.string.chatui_menu_unfold_account : R.string.chatui_menu_fold_account;
        menuItem.onClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (1 == AnalyticsEventsBridge.onDialogButtonClick(dialog, which)) {
                    return;
                }
                // 已折叠则展开(0)，否则折叠(1)
                IM.getInstance().setAccountCollapse(accountId, isFolded ? 0 : 1, null);
            }
        };
        return menuItem;
    }

    /**
     * Unfolds each account of the group with its own call using value 0; an empty mAccountList
     * does nothing.
     */
    protected MenuItem buildFoldedAccountUnfoldMenu(@NonNull Context context,
                                                    ConvListFoldedAccountBean convListFoldedAccountBean) {
        MenuItem menuItem = new MenuItem();
        menuItem.menu = R.string.chatui_menu_unfold_account;
        menuItem.onClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (1 == AnalyticsEventsBridge.onDialogButtonClick(dialog, which)) {
                    return;
                }
                for (ConvListAccountBean accountBean : convListFoldedAccountBean.mAccountList) {
                    IM.getInstance().setAccountCollapse(accountBean.mAccountBean.accountId, 0, null);
                }
            }
        };
        return menuItem;
    }

    /**
     * Deletes each grouped account's conversation by its convId, one call per account; an empty
     * list deletes nothing.
     */
    protected MenuItem buildFoldedAccountDeleteMenu(@NonNull Context context,
                                                    ConvListFoldedAccountBean convListFoldedAccountBean) {
        MenuItem menuItem = new MenuItem();
        menuItem.menu = R.string.chatui_menu_delete_conv;
        menuItem.onClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (1 == AnalyticsEventsBridge.onDialogButtonClick(dialog, which)) {
                    return;
                }
                for (ConvListAccountBean accountBean : convListFoldedAccountBean.mAccountList) {
                    IM.getInstance().deleteConv(accountBean.mConvBean.convId, null);
                }
            }
        };
        return menuItem;
    }

    /**
     * Labels are resolved in list order, so dialog row i is menus.get(i). For example, choosing
     * row 1 of an account menu runs the fold item's listener.
     */
    protected void showMenus(Context context, @NonNull final List<MenuItem> menus, View target) {
        CharSequence[] menuStrings = new CharSequence[menus.size()];
        for (int i = 0; i < menuStrings.length; i++) {
            menuStrings[i] = context.getString(menus.get(i).menu);
        }
        new MyAlertDialog(context)
                .setIcon(R.drawable.common_icon_alert_prompt)
                .setItems(menuStrings, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (1 == AnalyticsEventsBridge.onDialogButtonClick(dialog, which)) {
                            return;
                        }
                        // The item's listener receives the same dialog and index and runs its own
                        // AnalyticsEventsBridge check before acting.
                        menus.get(which).onClickListener.onClick(dialog, which);
                    }
                }).show();
    }

}
