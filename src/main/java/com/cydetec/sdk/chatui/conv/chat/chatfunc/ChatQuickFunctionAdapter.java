/*
 * Shows a row of quick-function buttons below the chat, one RecyclerView item per
 * ChatFunctionItem, and reports each distinct button text to the chat analytics dependency the
 * first time it is bound. Binding colours each button from the item's colour strings, shows a red
 * point for items not yet read, and passes clicks to the supplied listener. The first bound item
 * that carries guide text also opens a guide bubble above its button. A stored switch then stops
 * that bubble from appearing again, in this adapter or any later one.
 */
package com.cydetec.sdk.chatui.conv.chat.chatfunc;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cydetec.common.utils.collect.CollectionUtil;
import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.conv.chat.adapter.OnViewHolderItemClickListener;
import com.cydetec.sdk.chatui.conv.redpoint.handler.FunctionItemRedPoint;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.chatui.util.ChatUiSp;
import com.cydetec.common.ui.utils.ViewHelper;
import com.cydetec.sdk.chatui.view.RoundTextView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 底部默认按钮列表 Adapter
 */
public class ChatQuickFunctionAdapter extends RecyclerView.Adapter<ChatQuickFunctionAdapter.ViewHolder> {

    /**
     * Holds its own copy of the items; setDatas replaces the contents and never shares the
     * caller's list.
     */
    private final List<ChatFunctionItem> mDataList = new ArrayList<>();
    private final Context mContext;
    private OnViewHolderItemClickListener<ChatFunctionItem> mCallback;

    /**
     * Item texts already reported as explored, kept for the life of this adapter, so the same text
     * is reported once even when it appears in two items.
     */
    private Set<String> mExploreSet = new HashSet<>();

    public ChatQuickFunctionAdapter(Context context, OnViewHolderItemClickListener<ChatFunctionItem> callback) {
        this.mContext = context;
        this.mCallback = callback;
        this.mExploreSet.clear();
    }

    /**
     * A null or empty list clears the buttons; any change redraws the whole list.
     */
    public void setDatas(List<ChatFunctionItem> items) {
        mDataList.clear();
        if (CollectionUtil.isNotEmpty(items)) {
            mDataList.addAll(items);
        }
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.chatui_chat_item_quick_function, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final ChatFunctionItem item = mDataList.get(position);

        // HashSet.add returns false for a text already seen, so the report is skipped for it.
        if (item != null && mExploreSet.add(item.text)) {
            // Fires once per item text, so an item that is scrolled away and back is not reported
            // again.
            ChatUiSdk.getChatStatisticalAnalysisDependency().onChatQuickFunctionExplore(item.text);
        }

        // Color.parseColor throws on a null or malformed string, so any bad text colour falls back
        // to the default quick-function colour.
        try { //设置底部按钮样式
            int textColor = Color.parseColor(item.textColor);
            holder.mQuickFunctionTv.setTextColor(textColor);
        } catch (Exception e) {
            holder.mQuickFunctionTv.setTextColor(mContext.getResources().getColor(R.color.chatui_quick_func_text));
        }

        // With no border colour the background colour fills the button. If that colour can't be
        // parsed, the button is drawn as an outline in the default text colour.
        if (TextUtils.isEmpty(item.borderColor)) {
            try {
                int bgColor = Color.parseColor(item.bgColor);
                holder.mQuickFunctionTv.setFill(true);
                holder.mQuickFunctionTv.setStrokeColor(bgColor);
            } catch (Exception e) {
                holder.mQuickFunctionTv.setFill(false);
                holder.mQuickFunctionTv.setStrokeColor(mContext.getResources().getColor(R.color.chatui_quick_func_text));
            }
        } else {
            // With a border colour the fill step runs first and the border step runs second. A
            // parseable border therefore overrides the fill and leaves an outline in the border
            // colour. If only the background parses, the button stays filled.
            try {
                int bgColorRes = Color.parseColor(item.bgColor);
                holder.mQuickFunctionTv.setFill(true);
                holder.mQuickFunctionTv.setStrokeColor(bgColorRes);
            } catch (Exception e) {
            }
            try {
                int borderColor = Color.parseColor(item.borderColor);
                holder.mQuickFunctionTv.setFill(false);
                holder.mQuickFunctionTv.setStrokeColor(borderColor);
            } catch (Exception e) {
            }
        }
        holder.mQuickFunctionTv.setText(item.text);
        // The listener closes over the item and position of this bind, so it is replaced on each
        // rebind. Clicks are dropped when the analytics bridge returns 1 or when the position is
        // no longer inside the list.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (1 == AnalyticsEventsBridge.onViewClick(v, this)) return;
                if (mCallback != null && position < mDataList.size()) {
                    mCallback.onItemClick(v, item);
                }
            }
        });

        // The red point shows only for items flagged needMarkNew whose FunctionItemRedPoint for
        // the item id is not yet read.
        if (item.needMarkNew) {
            holder.mRedPointView.setVisibility(new FunctionItemRedPoint(item.itemId).isRead() ? View.GONE : View.VISIBLE);
        } else {
            holder.mRedPointView.setVisibility(View.GONE);
        }

        String guideContent = item.guideContent;
        if (TextUtils.isEmpty(guideContent)) {//返回的气泡内容为空
            return;
        }
        // The switch lives in ChatUiSp rather than in this adapter, so the bubble shows at most
        // once across all adapters while the stored flag stays set.
        if (ChatUiSp.getInstance().getChatQuickFuncGuideSwitch()) {//已经显示过气泡内容
            return;
        }

        showGuideView(holder.mQuickFunctionTv.getContext(), holder.mQuickFunctionTv, guideContent);
        // The flag is set as soon as the bubble is requested, before it actually appears, so a
        // later bind never requests it again.
        ChatUiSp.getInstance().setChatQuickFuncGuideSwitch(true);//气泡引导已显示
    }

    /**
     * Show guide tip
     * 气泡引导提示
     */
    private void showGuideView(final Context context, final View anchorView, final String guideDesc) {
        // Builds a focusable popup with only the down arrow visible and the guide text set. It
        // waits for the anchor's layout before placing the popup, so the anchor's screen position
        // and width are known.
        final PopupWindow mGuideTipWindow;
        final View contentView = LayoutInflater.from(context).inflate(
                R.layout.chatui_conversation_list_guide, null);
        final View arrowView = ViewHelper.findView(contentView, R.id.chatui_iv_img_arrow_down);
        ViewHelper.findView(contentView, R.id.chatui_iv_img_arrow_up).setVisibility(View.GONE);
        TextView guideTipTv = (TextView) ViewHelper.findView(contentView, R.id.tv_guide_tip);
        guideTipTv.setText(guideDesc);
        mGuideTipWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true/*focusable*/);
        mGuideTipWindow.setOutsideTouchable(true);
        mGuideTipWindow.setTouchable(true);
        // A non-null background drawable lets touches outside the popup dismiss it together with
        // setOutsideTouchable.
        mGuideTipWindow.setBackgroundDrawable(new BitmapDrawable());

        // Measuring with UNSPECIFIED gives the content's natural size, which is used below to
        // centre the popup over the anchor and place it above.
        contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        final int popupWidth = contentView.getMeasuredWidth();
        final int popupHeight = contentView.getMeasuredHeight();

        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v1) {
                if (1 == AnalyticsEventsBridge.onViewClick(v1, this)) return;
                mGuideTipWindow.dismiss();
            }
        });

        // Popup window size changed as TextView setText, so need to adjust arrow pos
        //消息改变,调整箭头位置
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Runs on every layout pass of the content, so the arrow is re-centred whenever
                // the popup's size or position changes.
                autoAdjustArrowPos(contentView, anchorView, arrowView);
            }
        });

        anchorView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself first, so the popup is shown only once even though
                // the anchor can lay out many times.
                anchorView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                int[] location = new int[2];
                anchorView.getLocationOnScreen(location);
                // x centres the popup on the anchor and y puts its bottom at the anchor's top.
                // Example: anchor left 100, width 80, popup width 200 and height 60 at anchor top
                // 500 gives x = 100 + 40 - 100 = 40 and y = 440.
                mGuideTipWindow.showAtLocation(anchorView, Gravity.NO_GRAVITY,
                        location[0] + anchorView.getWidth() / 2 - popupWidth / 2,
                        location[1] - popupHeight);

                // Closes the bubble after five seconds. It closes only when the context is an
                // Activity that is not finishing, so a non-Activity context leaves the bubble open
                // until it is tapped or touched outside.
                anchorView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (context == null) {
                            return;
                        }
                        if (context instanceof Activity && !((Activity) context).isFinishing()) {
                            mGuideTipWindow.dismiss();
                        }
                    }
                }, 5 * 1000);
            }
        });
    }

    /**
     * Adjust arrow position automatic
     */
    private void autoAdjustArrowPos(View contentView, View anchorView, View arrowView) {
        // Calculate the distance with left screen
        int[] location = new int[2];
        contentView.getLocationOnScreen(location);
        int left = location[0];
        anchorView.getLocationOnScreen(location);
        // The arrow's left margin is the anchor's offset from the popup's left edge, plus half the
        // anchor width, minus half the arrow width. Example: popup at 0, anchor at 100 with width
        // 80, arrow width 20 gives 100 - 0 + 40 - 10 = 130.
        int arrowLeftMargin = location[0] - left + anchorView.getWidth() / 2 - arrowView.getWidth() / 2;

        RelativeLayout.LayoutParams arrowLayoutParams = (RelativeLayout.LayoutParams) arrowView.getLayoutParams();
        // Layout params are set only on a real change, because setLayoutParams triggers another
        // layout. That layout would call this method again through the global layout listener.
        if (arrowLayoutParams.leftMargin != arrowLeftMargin) {
            arrowLayoutParams.leftMargin = arrowLeftMargin;
            arrowView.setLayoutParams(arrowLayoutParams);
        }
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    /**
     * Caches the button and red-point views so binding does not look them up again.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        final RoundTextView mQuickFunctionTv;
        final View mRedPointView;

        private ViewHolder(View itemView) {
            super(itemView);
            mQuickFunctionTv = (RoundTextView) ViewHelper.findView(itemView, R.id.chatui_tv_quick_function);
            mRedPointView = ViewHelper.findView(itemView, R.id.quick_function_red_point);
        }
    }
}
