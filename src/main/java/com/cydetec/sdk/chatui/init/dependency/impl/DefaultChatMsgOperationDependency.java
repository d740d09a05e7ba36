/*
 * Handles taps and long presses on chat messages, and adds links to text messages. A tap is
 * dispatched by its numeric message type to a protected handler. The handler parses the JSON
 * message content into a card bean and, when the bean has a usable URL or scheme, opens a page
 * through ChatUiSdk's jump dependency. Every tap is then reported to the statistics dependency. A
 * long press asks four switch methods which menu entries apply, builds each entry as a string
 * resource plus a click listener, and shows them in one list dialog where the tapped row index
 * selects the entry. Withdrawal is offered only for the current user's own messages that are still
 * within MAX_WITHDRAW_INTERVAL.
 */
package com.cydetec.sdk.chatui.init.dependency.impl;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.view.View;
import android.widget.TextView;

import com.cydetec.common.log.Logg;
import com.cydetec.common.ui.utils.ToastUtil;
import com.cydetec.common.ui.widget.MyAlertDialog;
import com.cydetec.common.utils.collect.CollectionUtil;
import com.cydetec.common.utils.json.JsonTools;
import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.conv.bean.ChatImageBrowseBean;
import com.cydetec.sdk.chatui.conv.bean.MyInfoBean;
import com.cydetec.sdk.chatui.conv.chat.ChatImageBrowseActivity;
import com.cydetec.sdk.chatui.init.dependency.IChatMsgOperationDependency;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.chatui.util.CommonPatterns;
import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.bean.UniversalCardBean;
import com.cydetec.sdk.im.bean.msg.FileMsgBean;
import com.cydetec.sdk.im.bean.msg.PublicCardMsgBean;
import com.cydetec.sdk.im.bean.msg.ScheduleCardBean;
import com.cydetec.sdk.im.bean.msg.SecondHandHouseCardBean;
import com.cydetec.sdk.im.bean.msg.SecretCardMsgBean;
import com.cydetec.sdk.im.bean.msg.UniversalCardMsgBean;
import com.cydetec.sdk.im.bean.msg.UrlCardBean;
import com.cydetec.sdk.im.db.table.Msg;

import java.util.ArrayList;
import java.util.List;

public class DefaultChatMsgOperationDependency implements IChatMsgOperationDependency {

    private static final String TAG = "DefaultChatMsgOperationDependency";
    /** 撤回最大间隔(ms) */
    public static final int MAX_WITHDRAW_INTERVAL = 2 * 60 * 1000;

    /**
     * Prefix Linkify puts before matched phone numbers that do not already start with it, turning
     * them into tel: URIs.
     */
    private static final String PHONE_SCHEME = "tel:";
    private static final String HTTP_SCHEME = "http://";

    @Override
    public void onMsgClick(@NonNull Context context, @NonNull ConvBean convBean, @NonNull Msg msg, @NonNull View view) {
        // Dispatches on the raw type code. Types with no case here fall through to the statistics
        // call below without opening anything.
        switch (msg.getMsgType()) {
            case -6:
                onFileMsgClicked(context, convBean, msg);
                break;
            case 99:
                onUrlCardMsgClicked(context, convBean, msg);
                break;
            case 310:
                onPublicCardMsgClicked(context, convBean, msg);
                break;
            case 320:
                onSecretCardMsgClicked(context, convBean, msg);
                break;
            case 1:
                onSecondHandHouseCardMsgClicked(context, convBean, msg);
                break;
            case 2:
                onSecondHandHouseOnlineDaikanCardMsgClicked(context, convBean, msg);
                break;
            case 3:
                onSecondHandHouseRushiDaikanCardMsgClicked(context, convBean, msg);
                break;
            case 6:
                onNewHouseCardMsgClicked(context, convBean, msg);
                break;
            case 5:
                onScheduleCardMsgClicked(context, convBean, msg);
                break;
            case 7:
                onCommunityCardMsgClicked(context, convBean, msg);
                break;
            case 330:
                onUniversalCardMsgClicked(context, convBean, msg);
                break;
            default:
                break;
        }
        // Runs after the dispatch for every type, including unmatched ones, so each tap is counted
        // even when the handler returned early.
        ChatUiSdk.getChatStatisticalAnalysisDependency().onMsgItemClickEvent(msg, convBean);
    }


    protected void onUniversalCardMsgClicked(@NonNull Context context, @NonNull ConvBean convBean, @NonNull Msg msg) {
        if (context == null || convBean == null || msg == null) {
            return;
        }
        // The card is parsed in two steps. The message content yields a wrapper whose cardData
        // field is itself a JSON string, which is parsed again into the card. A failure at either
        // step ends the tap silently.
        UniversalCardMsgBean universalCardMsgBean = JsonTools.fromJson(msg.getMsgContent(), UniversalCardMsgBean.class);
        if (universalCardMsgBean == null) {
            return;
        }
        UniversalCardBean universalCardBean = JsonTools.fromJson(universalCardMsgBean.cardData, UniversalCardBean.class);
        if (universalCardBean == null) {
            return;
        }
        // nativeScheme wins when both schemes are set. webScheme is opened in the common web page
        // with an empty title. With neither set, the tap does nothing.
        if (!TextUtils.isEmpty(universalCardBean.nativeScheme)) {
            ChatUiSdk.getChatJumpActivityDependency().jumpToSchemeActivity(context, universalCardBean.nativeScheme);
        } else if (!TextUtils.isEmpty(universalCardBean.webScheme)) {
            ChatUiSdk.getChatJumpActivityDependency().jumpToCommonWebActivity(context, "", universalCardBean.webScheme);
        }

    }

    protected void onFileMsgClicked(@NonNull Context context, @NonNull ConvBean convBean, @NonNull Msg msg) {
        // Opens the file's preview page, titled with the file name. Content that does not parse,
        // or has no previewUrl, leaves the tap without effect.
        FileMsgBean fileMsgBean = JsonTools.fromJson(msg.getMsgContent(), FileMsgBean.class);
        if (fileMsgBean == null) {
            return;
        }
        if (TextUtils.isEmpty(fileMsgBean.previewUrl)) {
            return;
        }
        ChatUiSdk.getChatJumpActivityDependency().jumpToCommonWebActivity(context, fileMsgBean.name, fileMsgBean.previewUrl);
    }

    protected void onSecondHandHouseCardMsgClicked(@NonNull Context context, @NonNull ConvBean convBean, @NonNull Msg msg) {

    }


    protected void onSecondHandHouseOnlineDaikanCardMsgClicked(@NonNull Context context, @NonNull ConvBean convBean, @NonNull Msg msg) {
        // Types 2 and 3 share this logic: both parse the same card bean and open schemeUrl in the
        // VR web page, and both do nothing when schemeUrl is missing.
        SecondHandHouseCardBean secondHandHouseCardBean = JsonTools.fromJson(msg.getMsgContent(), SecondHandHouseCardBean.class);
        if (secondHandHouseCardBean == null) {
            return;
        }
        if (TextUtils.isEmpty(secondHandHouseCardBean.schemeUrl)) {
            return;
        }
        ChatUiSdk.getChatJumpActivityDependency().jumpToVRWebActivity(context, secondHandHouseCardBean.schemeUrl);
    }

    protected void onSecondHandHouseRushiDaikanCardMsgClicked(@NonNull Context context, @NonNull ConvBean convBean, @NonNull Msg msg) {
        SecondHandHouseCardBean secondHandHouseCardBean = JsonTools.fromJson(msg.getMsgContent(), SecondHandHouseCardBean.class);
        if (secondHandHouseCardBean == null) {
            return;
        }
        if (TextUtils.isEmpty(secondHandHouseCardBean.schemeUrl)) {
            return;
        }
        ChatUiSdk.getChatJumpActivityDependency().jumpToVRWebActivity(context, secondHandHouseCardBean.schemeUrl);
    }

    protected void onNewHouseCardMsgClicked(@NonNull Context context, @NonNull ConvBean convBean, @NonNull Msg msg) {

    }

    protected void onScheduleCardMsgClicked(@NonNull Context context, @NonNull ConvBean convBean, @NonNull Msg msg) {
        // Opens shareUrl with the card title as the page title. A missing shareUrl cancels the
        // tap.
        ScheduleCardBean scheduleCardBean = JsonTools.fromJson(msg.getMsgContent(), ScheduleCardBean.class);
        if (scheduleCardBean == null) {
            return;
        }
        if (TextUtils.isEmpty(scheduleCardBean.shareUrl)) {
            return;
        }
        ChatUiSdk.getChatJumpActivityDependency().jumpToCommonWebActivity(context, scheduleCardBean.title, scheduleCardBean.shareUrl);
    }

    protected void onCommunityCardMsgClicked(@NonNull Context context, @NonNull ConvBean convBean, @NonNull Msg msg) {

    }

    protected void onUrlCardMsgClicked(@NonNull Context context, @NonNull ConvBean convBean, @NonNull Msg msg) {
        // The url card's own title becomes the web page title, and a missing url cancels the tap.
        UrlCardBean urlCardBean = JsonTools.fromJson(msg.getMsgContent(), UrlCardBean.class);
        if (urlCardBean == null) {
            return;
        }
        if (TextUtils.isEmpty(urlCardBean.url)) {
            return;
        }
        ChatUiSdk.getChatJumpActivityDependency().jumpToCommonWebActivity(context, urlCardBean.title, urlCardBean.url);
    }

    protected void onPublicCardMsgClicked(@NonNull Context context, @NonNull ConvBean convBean, @NonNull Msg msg) {
        PublicCardMsgBean publicCardMsgBean = JsonTools.fromJson(msg.getMsgContent(), PublicCardMsgBean.class);
        if (publicCardMsgBean == null) {
            return;
        }
        if (TextUtils.isEmpty(publicCardMsgBean.url)) {
            return;
        }
        ChatUiSdk.getChatJumpActivityDependency().jumpToCommonWebActivity(context, publicCardMsgBean.title, publicCardMsgBean.url);
    }

    protected void onSecretCardMsgClicked(@NonNull Context context, @NonNull ConvBean convBean, @NonNull Msg msg) {
        SecretCardMsgBean secretCardMsgBean = JsonTools.fromJson(msg.getMsgContent(), SecretCardMsgBean.class);
        if (secretCardMsgBean == null) {
            return;
        }
        if (TextUtils.isEmpty(secretCardMsgBean.url)) {
            return;
        }
        // The page is opened with a null title, unlike the other card handlers, which pass the
        // card title.
        ChatUiSdk.getChatJumpActivityDependency().jumpToCommonWebActivity(context, null, secretCardMsgBean.url);
    }

    @Override
    public void onMsgLongClick(@NonNull Context context, @NonNull ConvBean convBean, @NonNull Msg msg, @NonNull View view) {
        // An empty menu list means no dialog is shown, so a message that no switch accepts gives
        // no visible response to a long press.
        List<MenuItem> menuItems = buildMsgMenus(context, convBean, msg);
        if (CollectionUtil.isEmpty(menuItems)) {
            return;
        }
        showMenus(context, menuItems, view);
    }

    protected List<MenuItem> buildMsgMenus(@NonNull Context context, @NonNull ConvBean convBean, @NonNull Msg msg) {
        // Insertion order here is the order shown in the dialog, and showMenus maps the tapped row
        // index straight back into this list, so the two must stay aligned. Example: a type -1
        // message sent by the current user 30 s ago gets copy at index 0, withdraw at 1 and
        // forward at 2.
        List<MenuItem> menuItems = new ArrayList<>();
        if (switchCopyMenu(msg)) {
            MenuItem copy = buildCopyMenu(context, convBean, msg);
            menuItems.add(copy);
        }
        if (switchWithdrawMenu(msg)) {
            MenuItem withdraw = buildWithdrawMenu(context, convBean, msg);
            menuItems.add(withdraw);
        }
        if (switchTranspondMenu(msg)) {
            MenuItem transpond = buildTranspondMenu(context, convBean, msg);
            menuItems.add(transpond);
        }
        // Each added item is dereferenced later in showMenus, so turning this switch on also
        // requires buildUsefulExpressionsMenu to return a non-null item.
        if (switchUsefulExpressionsMenu(msg)) {
            MenuItem usefulExpressions = buildUsefulExpressionsMenu(context, convBean, msg);
            menuItems.add(usefulExpressions);
        }
        return menuItems;
    }

    protected MenuItem buildCopyMenu(@NonNull final Context activityContext, @NonNull ConvBean convBean, @NonNull final Msg msg) {
        MenuItem item = new MenuItem();
        item.menu = R.string.chatui_menu_copy;
        item.onClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // When the analytics bridge returns 1 for this click, the copy is skipped
                // entirely, toast included. The same early return guards every dialog listener in
                // this class.
                if (1 == AnalyticsEventsBridge.onDialogButtonClick(dialog, which)) return;
                // API level 11 and above use the android.content clipboard, and lower levels use
                // the android.text clipboard class. Both store the raw message content as plain
                // text.
                if (android.os.Build.VERSION.SDK_INT >= 11) {
                    ClipboardManager clipboardManager = (ClipboardManager) activityContext.getSystemService(Context.CLIPBOARD_SERVICE);
                    clipboardManager.setText(msg.getMsgContent());
                } else {
                    android.text.ClipboardManager clipboardManager = (android.text.ClipboardManager) activityContext.getSystemService(Context.CLIPBOARD_SERVICE);
                    clipboardManager.setText(msg.getMsgContent());
                }
                ToastUtil.toast(activityContext, R.string.chatui_copy_success);
            }
        };
        return item;
    }

    protected MenuItem buildWithdrawMenu(@NonNull final Context context, @NonNull ConvBean convBean, @NonNull final Msg msg) {
        MenuItem item = new MenuItem();
        item.menu = R.string.chatui_menu_withdraw;
        item.onClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (1 == AnalyticsEventsBridge.onDialogButtonClick(dialog, which)) return;
                // Only asks ChatUiSdk to withdraw. The time and ownership limits were checked when
                // the menu was built and are not checked again at tap time.
                ChatUiSdk.withdrawMsg(msg);
            }
        };
        return item;
    }

    protected MenuItem buildTranspondMenu(@NonNull final Context activityContext, @NonNull ConvBean convBean, @NonNull final Msg msg) {
        MenuItem menu = new MenuItem();
        menu.menu = R.string.chatui_menu_transpond;
        menu.onClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (1 == AnalyticsEventsBridge.onDialogButtonClick(dialog, which)) return;
                // Forwarding opens the reply screen with a type and content pair. For every type
                // except 310, both are passed unchanged.
                int replayMsgType = msg.getMsgType();
                String replayMsgContent = msg.getMsgContent();
                // public cards are forwarded as url cards
                if (replayMsgType == 310) {
                    replayMsgType = 99;
                    PublicCardMsgBean replayBean = JsonTools.fromJson(replayMsgContent, PublicCardMsgBean.class);
                    // If the public card cannot be parsed, forwarding is abandoned and no screen
                    // opens.
                    if (replayBean == null) {
                        return;
                    }
                    UrlCardBean tempBean = new UrlCardBean();
                    tempBean.title = replayBean.title;
                    tempBean.content = replayBean.content;
                    // Only the first image becomes the cover. A null or empty images array gives a
                    // null cover.
                    tempBean.coverUrl = replayBean.images != null && replayBean.images.length > 0 ? replayBean.images[0] : null;
                    tempBean.url = replayBean.url;
                    replayMsgContent = JsonTools.toJson(tempBean);
                }
                ChatUiSdk.getChatJumpActivityDependency().jumpToReplayActivity(activityContext, replayMsgType, replayMsgContent);
            }
        };
        return menu;
    }

    protected MenuItem buildUsefulExpressionsMenu(@NonNull Context context, @NonNull ConvBean convBean, @NonNull Msg msg) {
        return null;
    }

    protected void showMenus(Context context, @NonNull final List<MenuItem> menus, View view) {
        // Labels are resolved from each item's string resource in list order, so row i of the
        // dialog is item i of menus.
        CharSequence[] menuStrings = new CharSequence[menus.size()];
        for (int i = 0; i < menuStrings.length; i++) {
            menuStrings[i] = context.getString(menus.get(i).menu);
        }
        new MyAlertDialog(context).setIcon(R.drawable.common_icon_alert_prompt)
                .setItems(menuStrings, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (1 == AnalyticsEventsBridge.onDialogButtonClick(dialog, which)) return;
                        // The tapped item's own listener receives the same dialog and index, so
                        // its own bridge check runs on the same arguments as the one above.
                        menus.get(which).onClickListener.onClick(dialog, which);
                    }
                }).show();
    }

    /** 转发开关 */
    protected boolean switchTranspondMenu(Msg msg) {
        int type = msg.getMsgType();
        boolean optionOpen = true;
        // Types not listed below cannot be forwarded. For type 330 the card's forwardable flag
        // decides, and content that cannot be parsed counts as not forwardable.
        switch (type) {
            case -6:
            case -2:
            case -1:
            case 1:
            case 5:
            case 6:
            case 7:
            case 99:
            case 105:
            case 122:
            case 310:
                optionOpen = true;
                break;
            case 330:
                UniversalCardMsgBean msgContent = JsonTools.fromJson(msg.getMsgContent(), UniversalCardMsgBean.class);
                if (msgContent == null) {
                    return false;
                }
                UniversalCardBean cardBean = JsonTools.fromJson(msgContent.cardData, UniversalCardBean.class);
                if (cardBean == null) {
                    return false;
                }
                optionOpen = cardBean.forwardable;
                break;
            default:
                optionOpen = false;
        }
        return optionOpen;
    }

    protected boolean switchWithdrawMenu(Msg msg) {
        // Withdrawal needs three things: the message is at most MAX_WITHDRAW_INTERVAL old, the
        // current user's info is available, and the sender id equals that user's id. Example: a
        // message sent 90 000 ms ago gives 90 000, which is within 120 000, so it passes; at 130
        // 000 ms it fails. The comparison is strict, so exactly 120 000 still passes.
        MyInfoBean userInfoSdk = ChatUiSdk.getMyInfo();
        long timeDiff = System.currentTimeMillis() - msg.getSendTime();
        if (timeDiff > MAX_WITHDRAW_INTERVAL || userInfoSdk == null || !TextUtils.equals(msg.getMsgFrom(), userInfoSdk.userId)) {
            return false;
        }
        boolean optionOpen = true;
        int type = msg.getMsgType();
        // Unlike forwarding, the default here is to allow. Listed types are blocked, type 330
        // follows the card's withdraw flag, and every other type may be withdrawn.
        switch (type) {
            case -3:
            case 0:
            case 122:
            case 160:
            case 161:
            case 162:
            case 163:
            case 164:
            case 211:
            case 310:
            case 320:
            case 600:
            case 800:
            case 802:
            case 999:
                optionOpen = false;
                break;
            case 330:
                UniversalCardMsgBean msgContent = JsonTools.fromJson(msg.getMsgContent(), UniversalCardMsgBean.class);
                if (msgContent == null) {
                    return false;
                }
                UniversalCardBean cardBean = JsonTools.fromJson(msgContent.cardData, UniversalCardBean.class);
                if (cardBean == null) {
                    return false;
                }
                optionOpen = cardBean.withdraw;
                break;
            default:
                break;
        }
        return optionOpen;
    }

    /** 复制开关 */
    protected boolean switchCopyMenu(Msg msg) {
        // Copy is offered only for types -1 and 105, and the copy action puts the raw content
        // string on the clipboard unchanged.
        int type = msg.getMsgType();
        return type == -1 || type == 105;
    }

    protected boolean switchUsefulExpressionsMenu(Msg msg) {
        return false;
    }

    @Override
    public void onImageMsgClick(@NonNull Context context, @NonNull ConvBean convBean, @NonNull Msg msg, @NonNull View view, @NonNull List<ChatImageBrowseBean> browseBeans, int clickedIndex) {
        // The click is reported before the browser opens, whereas onMsgClick reports it after its
        // dispatch.
        ChatUiSdk.getChatStatisticalAnalysisDependency().onMsgItemClickEvent(msg, convBean);
        // The browse list and the tapped index are packed into one Bundle by the browse activity's
        // own helper, then handed to the jump dependency.
        Bundle bundle = ChatImageBrowseActivity.buildIntentExtras(browseBeans, clickedIndex);
        ChatUiSdk.getChatJumpActivityDependency().jumpToChatImageBrowseActivity(context, bundle);
    }

    @Override
    public void onAddLinkToTextMsg(@NonNull TextView textView, boolean isMe) {
        Linkify.addLinks(textView, CommonPatterns.CHINESE_PHONE_NUMBER, PHONE_SCHEME);
        Linkify.addLinks(textView, CommonPatterns.AUTOLINK_WEB_URL, HTTP_SCHEME);
    }

    @Override
    public void onUrlClick(@NonNull Context context, String url) {
        // The URL is opened unchanged in the common web page with a null title.
        ChatUiSdk.getChatJumpActivityDependency().jumpToCommonWebActivity(context, null, url);
    }

    @Override
    public void onTelLinkClick(@NonNull Context context, String telUrl) {
        try {
            // ACTION_DIAL only fills the dialer with the number and places no call. Any failure to
            // start it, such as no app handling the intent, is logged and swallowed.
            final Intent intent = new Intent(Intent.ACTION_DIAL);
            intent.setData(Uri.parse(telUrl));
            context.startActivity(intent);
        } catch (Exception e) {
            Logg.e(TAG, "onTelLinkClick error", e);
        }
    }
}
