/*
 * Collects the string constants used to build statistics reports: event ids, action values, a pid,
 * and, in nested interfaces, the keys of the action maps passed to
 * IChatStatisticalAnalysisDependency.onEvent. The annotation type serves only as a namespace, and
 * every member is an implicitly public static final String. SOURCE retention only means that uses
 * of the annotation are dropped at compile time; the constants stay ordinary compile-time
 * constants. Each nested interface lists the keys for one event or a pair of events, and all but
 * SmartAssistantNoticeItemClickAction extend IMBaseAction to inherit the shared keys.
 */
package com.cydetec.sdk.chatui.init.dependency;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
@SuppressWarnings("unused")
public @interface ChatStatisticalAnalysisEvent {

    /**
     * 无分类
     */
    String ACTION_DOWNLOAD = "downlaod";
    /**
     * Plain action values, kept apart from the numeric-string event ids declared below.
     */
    String ACTION_DOWNLOAD_FAILED = "download_failed";
    String ACTION_UPLOAD = "upload";
    String ACTION_UPLOAD_FAILED = "upload_failed";
    String ACTION_CLICK = "click";

    /**
     * Candidate pid argument for the onEvent(eventId, pid, action) overload.
     */
    String PID_IM_APP = "im_app";

    /**
     * 智能副驾消息item点击
     */
    String EVENT_ID_SMART_ASSISTANT_NOTICE_CLICK = "11665";

    /**
     * 会话列表item点击
     */
    String EVENT_ID_CONV_ITEM_CLICK = "12149";

    /**
     * 消息item点击
     */
    String EVENT_ID_MSG_ITEM_CLICK = "12135";

    /**
     * IM 聊天页面顶部bar出现
     */
    String EVENT_CHAT_TOP_BAR_APPEAR = "12147";

    /**
     * IM 聊天页面顶部bar被点击
     */
    String EVENT_CHAT_TOP_BAR_CLICK = "12148";

    /**
     * IM 聊天页面功能区图标被点击
     */
    String EVENT_CHAT_FUNC_ICON_CLICK = "12329";

    /**
     * IM 聊天页面功能item被点击
     */
    String EVENT_CHAT_FUNC_ITEM_CLICK = "12330";

    /**
     * 语音消息发送耗时过长
     */
    String EVENT_CHAT_VOICE_TRANSMIT_TIME_CONSUMING = "12331";

    /**
     * 语音信息发送失败
     */
    String EVENT_CHAT_VOICE_TRANSMIT_FAILED = "12332";

    /**
     * Keys shared by the action maps. Sub-interfaces inherit them, so
     * MsgItemClickAction.ACTION_CONV_ID, for example, resolves here to conv_id.
     */
    interface IMBaseAction {
        String ACTION_ACTION = "action";
        /**
         * 会话id
         */
        String ACTION_CONV_ID = "conv_id";
        String ACTION_BUNDLENAME = "bundleName";
        /**
         * bundle标识
         */
        String ACTION_BUNDLEIDENTIFIER = "bundleIdentifier";
    }

    /**
     * Keys for EVENT_ID_SMART_ASSISTANT_NOTICE_CLICK. This is the only group that does not extend
     * IMBaseAction, so conv_id and the bundle keys are not part of it.
     */
    interface SmartAssistantNoticeItemClickAction {
        /**
         * 消息id
         */
        String ACTION_MSG_ID = "massage_id";
        /**
         * 问题类型
         */
        String ACTION_QUESTION_TYPE = "answer_type";
        /**
         * 回答内容
         */
        String ACTION_ANSWER_CONTENT = "answer_content";
        /**
         * 回答id
         */
        String ACTION_ANSWER_ID = "answer_id";
        /**
         * 回答在卡片中位置
         */
        String ACTION_ANSWER_POSITION = "answer_positon";
        /**
         * 用户enName
         */
        String ACTION_EN_NAME = "en_name";
    }

    /**
     * Keys for EVENT_ID_CONV_ITEM_CLICK. ACTION_ACTION here hides the inherited constant with the
     * same name and value, so both spellings give action.
     */
    interface ConvItemClickAction extends IMBaseAction {
        /**
         * 点击用户的ucid
         */
        String ACTION_CLICK_UCID = "click_ucid";
        /**
         * 会话类型
         */
        String ACTION_CONV_TYPE = "conv_type";

        /**
         * 用户enName
         */
        String ACTION_EN_NAME = "en_name";

        /**
         * 用户点击会话后执行的操作
         */
        String ACTION_ACTION = "action";
    }

    /**
     * Keys for EVENT_ID_MSG_ITEM_CLICK. ACTION_PAYLOAD must hold any extra information as one
     * string, since every map value is a String.
     */
    interface MsgItemClickAction extends IMBaseAction {
        /**
         * 点击者ucid
         */
        String ACTION_CLICK_UCID = "click_ucid";
        /**
         * 消息发送方ucid
         */
        String ACTION_FROM_UCID = "from_ucid";
        /**
         * 消息所在会话会话类型
         */
        String ACTION_CONV_TYPE = "conv_type";
        /**
         * 消息id
         */
        String ACTION_MSG_ID = "msg_id";
        /**
         * 消息类型
         */
        String ACTION_MSG_TYPE = "msg_type";
        /**
         * 其他扩展信息
         */
        String ACTION_PAYLOAD = "payload";
        /**
         * 用户enName
         */
        String ACTION_EN_NAME = "en_name";
    }

    /**
     * Keys shared by EVENT_CHAT_TOP_BAR_APPEAR and EVENT_CHAT_TOP_BAR_CLICK, so one map layout
     * serves both reports.
     */
    interface ChatTopBarClickAndAppearAction extends IMBaseAction {
        /**
         * 点击者ucid
         */
        String ACTION_CLICK_UCID = "click_ucid";
        /**
         * 推广业务id
         */
        String ACTION_BUSINESSID = "businessId";
        /**
         * 被点击bar的类型
         */
        String ACTION_STYLETYPE = "styleType";
    }

    /**
     * Keys shared by EVENT_CHAT_FUNC_ICON_CLICK and EVENT_CHAT_FUNC_ITEM_CLICK.
     */
    interface ChatFuncIconAndItemClickAction extends IMBaseAction {
        /**
         * 点击者ucid
         */
        String ACTION_CLICK_UCID = "click_ucid";
        /**
         * 会话类型
         */
        String ACTION_CONV_TYPE = "conv_type";
        /**
         * 点击的功能类型
         */
        String ACTION_FUNC_TYPE = "funcType";
    }

    /**
     * Keys for EVENT_CHAT_VOICE_TRANSMIT_FAILED: beyond the inherited keys, only the conversation
     * type.
     */
    interface ChatVoiceTransmitFailedAction extends IMBaseAction {

        /**
         * 会话类型
         */
        String ACTION_CONV_TYPE = "conv_type";
    }

    /**
     * Keys for EVENT_CHAT_VOICE_TRANSMIT_TIME_CONSUMING. The file size and duration must be turned
     * into strings to fit the Map<String, String> action map.
     */
    interface ChatVoiceTransmitTimeConsumingAction extends IMBaseAction {
        /**
         * 会话类型
         */
        String ACTION_CONV_TYPE = "conv_type";
        /**
         * 发送语音文件地址
         */
        String ACTION_AUDIO_URL = "audio_url";
        /**
         * 发送的文件大小
         */
        String ACTION_FILE_SIZE = "file_size";
        /**
         * 发送历时
         */
        String ACTION_TIME_CONSUMING = "time_consuming";
    }
}
