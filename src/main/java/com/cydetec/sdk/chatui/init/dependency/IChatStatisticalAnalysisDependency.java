package com.cydetec.sdk.chatui.init.dependency;

import android.support.annotation.NonNull;

import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.db.table.Msg;

import java.util.Map;

/**
 * Callers reach the implementation through ChatUiSdk.getChatStatisticalAnalysisDependency(). The
 * default conversation list passes null as userEName for chat clicks and passes the accountId for
 * official account clicks.
 */
@SuppressWarnings("unused")
public interface IChatStatisticalAnalysisDependency {

    /**
     * 发送事件统计信息
     */
    void onEvent(String eventId, @NonNull Map<String, String> action);

    /**
     * 发送事件统计信息
     *
     * @param pid    统计库定义的参数
     * @param action 用户操作信息
     */
    void onEvent(String eventId, String pid, @NonNull Map<String, String> action);

    /**
     * {@link ChatStatisticalAnalysisEvent#EVENT_ID_CONV_ITEM_CLICK}
     * 会话列表item点击
     */
    void onConvItemClickEvent(ConvBean convBean, String userEName);

    /**
     * {@link ChatStatisticalAnalysisEvent#EVENT_ID_MSG_ITEM_CLICK}
     * 消息列表item点击
     */
    void onMsgItemClickEvent(Msg clickMsg, ConvBean convBean);

    /**
     * {@link ChatStatisticalAnalysisEvent#EVENT_ID_SMART_ASSISTANT_NOTICE_CLICK}
     * 智能副驾消息item点击
     */
    void onSmartAssistantNoticeItemClickEvent(int answerType, String answerId, String answerContent,
                                              long msgId, String answerPosition);

    /**
     * 上报 语音消息传输过程中耗时过长
     * {@link ChatStatisticalAnalysisEvent#EVENT_CHAT_VOICE_TRANSMIT_TIME_CONSUMING}
     */
    void onTransmitVoiceTimeConsumingEvent(int convType, long convId, String audioUrl, int fileSize,
                                           long timeConsuming, String uploadErrorReason);

    /**
     * 上报语音消息传输过程中错误
     * {@link ChatStatisticalAnalysisEvent#EVENT_CHAT_VOICE_TRANSMIT_FAILED}
     */
    void onVoiceTransmitFailedEvent(int convType, long convId, String errorMessage);

    /**
     * Reported when the top bar is shown. See EVENT_CHAT_TOP_BAR_APPEAR.
     */
    void onChatTopBarAppearEvent(long convId, int accountId, int userIdentity);

    /**
     * closeOrClick separates a close from a click on the bar. See EVENT_CHAT_TOP_BAR_CLICK.
     */
    void onChatTopBarClickEvent(long convId, int accountId, int closeOrClick);

    /**
     * Reported when the function area icon is tapped. See EVENT_CHAT_FUNC_ICON_CLICK.
     */
    void onChatFuncIconClickEvent(int convType, long convId);

    /**
     * Reported for each function item tap. See EVENT_CHAT_FUNC_ITEM_CLICK.
     */
    void onChatFuncItemClickEvent(int convType, long convId, int funcType);

    /**
     * Reported when a quick function button is shown; text is the button's text.
     */
    void onChatQuickFunctionExplore(String text);

    /**
     * Common phrase events of a conversation (convId): add, manage, edit, delete (asked, confirmed, cancelled,
     * done), save of an added or edited phrase (tapped, done).
     */
    void onAddPhraseClick(String convId);

    void onManagePhraseClick(String convId);

    void onEditPhraseClick(String convId);

    void onDeletePhraseClick(String convId);

    void onDeletePhraseSureClick(String convId);

    void onDeletePhraseCancelClick(String convId);

    void onDeletePhraseSuccess(String convId);

    void onAddPhraseSaveClick(String convId);

    void onAddPhraseSaveSuccess(String convId);

    void onEditPhraseSaveClick(String convId);

    void onEditPhraseSaveSuccess(String convId);

    /**
     * A phrase stuck to the top (topSticky true) or taken off it.
     */
    void onTopStickOrCancelPhrase(String convId, boolean topSticky);
}
