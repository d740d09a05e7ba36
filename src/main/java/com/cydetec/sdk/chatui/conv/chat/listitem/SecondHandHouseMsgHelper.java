/*
 * Fills a house card view holder from a SecondHandHouseCardBean and sets the label shown beside
 * the card. setupView and setupDaikanView handle a null bean the same way: they clear the three
 * texts, show the default image and hide the label. Both pass a non-null bean to
 * setupHouseCardView for the title, description, price and image. They differ only in the label:
 * setupDaikanView shows the rushi string, while setupView picks second-hand or rent by houseType.
 * ViewHolder and RushiViewHolder look up their views by id in either a detail view or an activity.
 */
package com.cydetec.sdk.chatui.conv.chat.listitem;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydetec.common.ui.utils.ViewHelper;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.util.HouseUtil;
import com.cydetec.sdk.chatui.util.CydetecImageLoader;
import com.cydetec.sdk.chatui.util.UiConstant;
import com.cydetec.sdk.im.bean.msg.SecondHandHouseCardBean;

/**
 * Description: 二手房卡片消息
 */
public class SecondHandHouseMsgHelper {

    /**
     * Same as setupView, except that a non-null bean always gets the rushi label, whatever its
     * houseType.
     */
    public static void setupDaikanView(@NonNull Context context, @NonNull ViewHolder viewHolder,
                                       @NonNull TextView msgTypeTextView, @Nullable SecondHandHouseCardBean secondHandHouseCardBean) {
        int defaultImageLong = UiConstant.getHouseDefaultImageLong();
        if (secondHandHouseCardBean == null) {
            viewHolder.mTitleTextView.setText("");
            viewHolder.mDescriptionTextView.setText("");
            viewHolder.mPriceTagTextView.setText("");
            viewHolder.mHouseImageView.setImageResource(defaultImageLong);
            // Hiding the label for a null bean keeps a recycled view from showing a stale type.
            msgTypeTextView.setVisibility(View.GONE);
        } else {
            setupHouseCardView(context, viewHolder, secondHandHouseCardBean, defaultImageLong);
            //二手房卡片下在其外显示“入史”的文字标签
            msgTypeTextView.setText(R.string.chatui_chat_card_type_second_hand_house_rushi);
            msgTypeTextView.setVisibility(View.VISIBLE);
        }
    }

    public static void setupView(@NonNull Context context, @NonNull ViewHolder viewHolder,
                                 @NonNull TextView msgTypeTextView, @Nullable SecondHandHouseCardBean secondHandHouseCardBean) {
        int defaultImageLong = UiConstant.getHouseDefaultImageLong();
        if (secondHandHouseCardBean == null) {
            viewHolder.mTitleTextView.setText("");
            viewHolder.mDescriptionTextView.setText("");
            viewHolder.mPriceTagTextView.setText("");
            viewHolder.mHouseImageView.setImageResource(defaultImageLong);
            msgTypeTextView.setVisibility(View.GONE);
        } else {
            setupHouseCardView(context, viewHolder, secondHandHouseCardBean, defaultImageLong);
            //二手房卡片下在其外显示“二手房”或“租房”的文字标签
            msgTypeTextView.setText(secondHandHouseCardBean.houseType == 1 ?
                    R.string.chatui_chat_card_type_second_hand_house : R.string.chatui_chat_card_type_rent);
            msgTypeTextView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Takes no label, so it fills only the four card views; the default id is passed twice to the
     * image loader.
     */
    public static void setupHouseCardView(@NonNull Context context, @NonNull ViewHolder viewHolder,
                                          @NonNull SecondHandHouseCardBean secondHandHouseCardBean, @DrawableRes int defaultImageId) {
        viewHolder.mTitleTextView.setText(secondHandHouseCardBean.houseName);
        // HouseUtil builds both strings; the price uses houseType together with both price and
        // price_text.
        String houseDescriptionStr = HouseUtil.getSecondHandHouseDescription(context, secondHandHouseCardBean);
        viewHolder.mDescriptionTextView.setText(houseDescriptionStr);
        String housePriceStr = HouseUtil.getHousePriceDisplayString(context, secondHandHouseCardBean.houseType, secondHandHouseCardBean.price, secondHandHouseCardBean.price_text);
        viewHolder.mPriceTagTextView.setText(housePriceStr);
        CydetecImageLoader.loadCenterCrop(context, secondHandHouseCardBean.houseImgUrl, defaultImageId, defaultImageId, viewHolder.mHouseImageView);
    }

    /**
     * Holds the four card views. Both constructors look up the same ids, so any layout or activity
     * used must contain all four.
     */
    public static class ViewHolder {
        final ImageView mHouseImageView;
        final TextView mTitleTextView;
        final TextView mDescriptionTextView;
        final TextView mPriceTagTextView;

        public ViewHolder(@NonNull View detailView) {
            mHouseImageView = ViewHelper.findView(detailView, R.id.iv_second_hand_house_image);
            mTitleTextView = ViewHelper.findView(detailView, R.id.tv_house_source_title);
            mDescriptionTextView = ViewHelper.findView(detailView, R.id.tv_house_source_description);
            mPriceTagTextView = ViewHelper.findView(detailView, R.id.tv_house_source_price_tag);
        }

        /**
         * Searches the activity's views instead of a detail view, with the same four ids.
         */
        public ViewHolder(@NonNull Activity activity) {
            mHouseImageView = ViewHelper.findView(activity, R.id.iv_second_hand_house_image);
            mTitleTextView = ViewHelper.findView(activity, R.id.tv_house_source_title);
            mDescriptionTextView = ViewHelper.findView(activity, R.id.tv_house_source_description);
            mPriceTagTextView = ViewHelper.findView(activity, R.id.tv_house_source_price_tag);
        }
    }

    /**
     * 含入史标识的二手房卡片消息ViewHolder对象。
     */
    public static class RushiViewHolder extends ViewHolder {

        /**
         * Found under its own id, after the super constructor has already looked up the four base
         * views.
         */
        final ImageView mRushiLogoImageView;

        public RushiViewHolder(@NonNull View detailView) {
            super(detailView);
            mRushiLogoImageView = ViewHelper.findView(detailView, R.id.iv_second_hand_house_rushi_logo);
        }

        public RushiViewHolder(@NonNull Activity activity) {
            super(activity);
            mRushiLogoImageView = ViewHelper.findView(activity, R.id.iv_second_hand_house_rushi_logo);
        }

    }
}
