/*
 * Turns chat UI actions into flat string maps of event fields and passes each map to one of the
 * two onEvent overloads. Every builder except the smart-assistant one first calls buildBundleInfo
 * for the host app's package and label. Builders then add conversation ids and the clicking user's
 * id when ChatUiSdk.getMyInfo() is non-null, plus an action value. Events differ by their numeric
 * event id, so the same field set, such as the two top-bar events, can still be told apart
 * downstream. The phrase and quick-function callbacks at the end take no action here.
 */
package com.cydetec.sdk.chatui.init.dependency.impl;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.cydetec.sdk.chatui.init.dependency.IChatStatisticalAnalysisDependency;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.common.utils.ContextHolder;
import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.db.table.Msg;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds the event maps, but both onEvent overloads are empty, so nothing is sent unless a
 * subclass overrides them.
 */
public class DefaultChatStatisticalAnalysisDependency implements IChatStatisticalAnalysisDependency {
    @Override
    public void onSmartAssistantNoticeItemClickEvent(int position, String smartAssistantId, String smartAssistantContent, long msgId, String noticeType) {
        // This map skips buildBundleInfo, so it carries no package name or app label. The int
        // position and long msgId become strings by concatenation with "".
        Map<String, String> commonMap = new HashMap<>();
        commonMap.put("en_name", "AnswerClick");
        commonMap.put("answer_id", smartAssistantId);
        // Keys such as answer_positon and massage_id are sent exactly as written, so any receiver
        // matching keys by name must use these same strings.
        commonMap.put("answer_positon", position + "");
        commonMap.put("answer_content", smartAssistantContent);
        commonMap.put("massage_id", msgId + "");
        commonMap.put("answer_type", noticeType);
        // This event uses the two-argument onEvent, without the "im_app" id the other events pass.
        onEvent("11665", commonMap);
    }

    @Override
    public void onMsgItemClickEvent(Msg msg, ConvBean convBean) {
        Map<String, String> map = new HashMap<>();
        // Package name and app label go into every event first. No later key overwrites them.
        buildBundleInfo(map);
        // msg and convBean are dereferenced with no null check, so callers must pass both
        // non-null.
        map.put("msg_type", String.valueOf(msg.getMsgType()));
        map.put("msg_id", String.valueOf(msg.getMsgId()));
        map.put("conv_type", String.valueOf(convBean.convType));
        map.put("conv_id", String.valueOf(convBean.convId));
        map.put("from_ucid", msg.getMsgFrom());
        // When no current-user info exists, click_ucid is left out of the map rather than sent
        // empty.
        if (ChatUiSdk.getMyInfo() != null) {
            map.put("click_ucid", ChatUiSdk.getMyInfo().userId);
        }
        map.put("action", "click");
        // For conversation types 3 and 4, en_name carries the sender id.
        if (convBean.convType == 4 || convBean.convType == 3) {
            map.put("en_name", msg.getMsgFrom());
        }
        // Type 330 events attach the full raw message content as payload.
        if (msg.getMsgType() == 330) {
            map.put("payload", msg.getMsgContent());
        }
        // Event 12135 under app id "im_app"; DefaultChatMsgOperationDependency calls this for
        // every message click and image click.
        onEvent("im_app", "12135", map);
    }

    @Override
    public void onConvItemClickEvent(ConvBean convBean, String smartReminderId) {
        Map<String, String> map = new HashMap<>();
        buildBundleInfo(map);
        map.put("conv_type", String.valueOf(convBean.convType));
        map.put("conv_id", String.valueOf(convBean.convId));
        if (ChatUiSdk.getMyInfo() != null) {
            map.put("click_ucid", ChatUiSdk.getMyInfo().userId);
        }
        // For these conversation types, en_name is sent only when a reminder id was given.
        if ((convBean.convType == 4 || convBean.convType == 3) && !TextUtils.isEmpty(smartReminderId)) {
            map.put("en_name", smartReminderId);
        }
        map.put("action", "click");
        onEvent("im_app", "12149", map);
    }

    @Override
    public void onChatTopBarClickEvent(long convId, int styleType, int businessStyle) {
        Map<String, String> map = new HashMap<>();
        // The shared fields come first, and then only the action value ("click" here, "appear"
        // below) and the event id separate the two top-bar events.
        buildChatTopBarCommonActions(convId, styleType, businessStyle, map);
        map.put("action", "click");
        onEvent("im_app", "12148", map);
    }

    @Override
    public void onChatTopBarAppearEvent(long convId, int styleType, int businessStyle) {
        Map<String, String> map = new HashMap<>();
        buildChatTopBarCommonActions(convId, styleType, businessStyle, map);
        map.put("action", "appear");
        onEvent("im_app", "12147", map);
    }

    /**
     * Fields shared by the top-bar click and appear events. Note that businessStyle is sent under
     * the key "businessId".
     */
    private void buildChatTopBarCommonActions(long convId, int styleType, int businessStyle, Map<String, String> map) {
        buildBundleInfo(map);
        map.put("conv_id", String.valueOf(convId));
        if (ChatUiSdk.getMyInfo() != null) {
            map.put("click_ucid", ChatUiSdk.getMyInfo().userId);
        }
        map.put("businessId", String.valueOf(businessStyle));
        map.put("styleType", String.valueOf(styleType));
    }

    @Override
    public void onChatFuncItemClickEvent(int convType, long convId, int funcType) {
        // Same fields as onChatFuncIconClickEvent plus funcType, sent as event 12330 instead of
        // 12329.
        Map<String, String> map = new HashMap<>();
        buildBundleInfo(map);
        map.put("action", "click");
        if (ChatUiSdk.getMyInfo() != null) {
            map.put("click_ucid", ChatUiSdk.getMyInfo().userId);
        }
        map.put("conv_id", String.valueOf(convId));
        map.put("conv_type", String.valueOf(convType));
        map.put("funcType", String.valueOf(funcType));
        onEvent("im_app", "12330", map);
    }

    @Override
    public void onChatFuncIconClickEvent(int convType, long convId) {
        Map<String, String> map = new HashMap<>();
        buildBundleInfo(map);
        map.put("action", "click");
        if (ChatUiSdk.getMyInfo() != null) {
            map.put("click_ucid", ChatUiSdk.getMyInfo().userId);
        }
        map.put("conv_id", String.valueOf(convId));
        map.put("conv_type", String.valueOf(convType));
        onEvent("im_app", "12329", map);
    }

    @Override
    public void onVoiceTransmitFailedEvent(int convType, long convId, String mp3) {
        Map<String, String> map = new HashMap<>();
        buildBundleInfo(map);
        // The action field carries the caller's mp3 string, not a fixed verb.
        map.put("action", mp3);
        map.put("conv_id", String.valueOf(convId));
        map.put("conv_type", String.valueOf(convType));
        onEvent("im_app", "12332", map);
    }

    @Override
    public void onTransmitVoiceTimeConsumingEvent(int convType, long convId, String url, int size, long costTime, String isMp3) {
        Map<String, String> map = new HashMap<>();
        buildBundleInfo(map);
        // As in the failure event, action carries a caller string. size and costTime are
        // stringified unchanged, with no unit conversion.
        map.put("action", isMp3);
        map.put("conv_id", String.valueOf(convId));
        map.put("conv_type", String.valueOf(convType));
        map.put("audio_url", url);
        map.put("file_size", String.valueOf(size));
        map.put("time_consuming", String.valueOf(costTime));
        onEvent("im_app", "12331", map);
    }

    private void buildBundleInfo(@NonNull Map<String, String> map) {
        // Both values come from the application context in ContextHolder, so they describe the
        // host app. getApplicationLabel returns a CharSequence, which String.valueOf turns into a
        // String.
        map.put("bundleIdentifier", ContextHolder.appContext().getApplicationInfo().packageName);
        map.put("bundleName", String.valueOf(ContextHolder.appContext().getPackageManager().getApplicationLabel(ContextHolder.appContext().getApplicationInfo())));
    }

    /**
     * Receives only the smart-assistant event, whose map has no bundle info.
     */
    @Override
    public void onEvent(String eventId, @NonNull Map<String, String> map) {

    }

    /**
     * Receives every other event built in this class, always with appId "im_app".
     */
    @Override
    public void onEvent(String appId, String eventId, @NonNull Map<String, String> map) {

    }

    /**
     * From here to the end, each callback ignores its arguments and records nothing by default, so
     * a host that wants these actions tracked must override them.
     */
    @Override
    public void onChatQuickFunctionExplore(String text) {

    }

    @Override
    public void onAddPhraseClick(String convId) {

    }

    @Override
    public void onManagePhraseClick(String convId) {

    }

    @Override
    public void onEditPhraseClick(String convId) {

    }

    @Override
    public void onDeletePhraseClick(String convId) {

    }

    /**
     * The sure and cancel callbacks are separate hooks, so an override can count each choice on
     * its own.
     */
    @Override
    public void onDeletePhraseSureClick(String convId) {

    }

    @Override
    public void onDeletePhraseCancelClick(String convId) {

    }

    @Override
    public void onDeletePhraseSuccess(String convId) {

    }

    @Override
    public void onAddPhraseSaveClick(String convId) {

    }

    @Override
    public void onAddPhraseSaveSuccess(String convId) {

    }

    @Override
    public void onEditPhraseSaveClick(String convId) {

    }

    @Override
    public void onEditPhraseSaveSuccess(String convId) {

    }

    /**
     * Like the other phrase hooks, this one ignores both convId and topSticky unless overridden.
     */
    @Override
    public void onTopStickOrCancelPhrase(String convId, boolean topSticky) {

    }
}
