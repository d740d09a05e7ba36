/*
 * Renders a CRM skill-group reply as a left-side chat bubble holding one tappable text row per
 * skill group. On each bind it parses the message content twice, first into a CydetecCRMMsgBean
 * and then that bean's content into the skill-group list, and rebuilds the rows. Tapping a row
 * posts a CrmCreateSessionEvent with the chosen group and disables every row in the bubble, so
 * only one pick is made per bound view.
 */
package com.cydetec.sdk.chatui.biz.lianjiacrm.handler;

import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydetec.common.utils.collect.CollectionUtil;
import com.cydetec.common.utils.json.JsonTools;
import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.biz.lianjiacrm.bean.CrmSkillGroupResponseBean;
import com.cydetec.sdk.chatui.biz.lianjiacrm.event.CrmCreateSessionEvent;
import com.cydetec.sdk.chatui.biz.msg.CydetecCRMMsgBean;
import com.cydetec.sdk.chatui.conv.chat.listitem.BaseLeftMsgHandler;
import com.cydetec.sdk.chatui.conv.chat.listitem.BaseLeftViewHolder;
import com.cydetec.sdk.chatui.conv.chat.listitem.MsgHandlerParam;
import com.cydetec.common.ui.utils.ViewHelper;

import org.greenrobot.eventbus.EventBus;

/**
 * 技能组响应消息Handler
 */
public class CRMSkillGroupResponseHandler extends BaseLeftMsgHandler<CRMSkillGroupResponseHandler.SkillGroupViewHolder>
        implements CRMSubTypeMsgHandler {

    /**
     * Outer CRM wrapper parsed from the current message; it is overwritten on every bind, so it
     * always reflects the last bound message.
     */
    private CydetecCRMMsgBean mCrmMsgBean;

    public CRMSkillGroupResponseHandler(MsgHandlerParam msgHandlerParam) {
        super(msgHandlerParam, R.layout.chatui_chat_item_detail_crm_skill_respond_card);
    }

    @Override
    protected void bindView() {
        super.bindView();
        mCrmMsgBean = JsonTools.fromJson(mMsg.getMsgContent(), CydetecCRMMsgBean.class);
        final CrmSkillGroupResponseBean dataBean = JsonTools.fromJson(mCrmMsgBean.content, CrmSkillGroupResponseBean.class);
        SkillGroupViewHolder holder = mViewHolder;

        // Holders are reused across binds, so old rows must be cleared first or rows from a
        // previous message would pile up under the new ones.
        holder.mSkillGroupLayout.removeAllViews();
        if (dataBean != null && CollectionUtil.isNotEmpty(dataBean.skillgroups)) {
            for (final CrmSkillGroupResponseBean.SkillGroup skillGroup : dataBean.skillgroups) {
                TextView textView = new TextView(mContext);
                textView.setText(skillGroup.skillName);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                textView.setTextColor(mContext.getResources().getColorStateList(R.color.chatui_chat_crm_text_selector));
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.topMargin = mContext.getResources().getDimensionPixelOffset(R.dimen.chatui_dimen_8dp);

                // The enabled state comes from the freshly parsed isClickable flag, and the text
                // color selector shows the difference between enabled and disabled rows.
                textView.setEnabled(dataBean.isClickable);
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // When the analytics bridge returns 1 the click is swallowed, and no event
                        // is posted or row disabled.
                        if (1 == AnalyticsEventsBridge.onViewClick(v, this)) {
                            return;
                        }
                        // The click clears the flag on the parsed bean, then posts the event that
                        // carries the chosen group for any EventBus subscriber.
                        dataBean.isClickable = false;
                        EventBus.getDefault().post(new CrmCreateSessionEvent(skillGroup));
                        // This reads the current holder rather than the captured one and
                        // null-checks it, then disables every child row so a second group cannot
                        // be chosen from this bubble.
                        if (mViewHolder != null && mViewHolder.mSkillGroupLayout != null) {
                            int childCount = mViewHolder.mSkillGroupLayout.getChildCount();
                            for (int i = 0; i < childCount; i++) {
                                mViewHolder.mSkillGroupLayout.getChildAt(i).setEnabled(false);
                            }
                        }
                    }
                });
                holder.mSkillGroupLayout.addView(textView, layoutParams);
            }
        }
    }

    @Override
    public SkillGroupViewHolder newViewHolder(View itemView, View bubbleView) {
        return new SkillGroupViewHolder(itemView, bubbleView);
    }

    /**
     * The holder looks up the row container inside the bubble view, not the whole item view.
     */
    static class SkillGroupViewHolder extends BaseLeftViewHolder {
        LinearLayout mSkillGroupLayout;

        SkillGroupViewHolder(View root, View bubbleView) {
            super(root, bubbleView);
            mSkillGroupLayout = (LinearLayout) ViewHelper.findView(bubbleView, R.id.crm_skill_group_layout);
        }
    }
}
