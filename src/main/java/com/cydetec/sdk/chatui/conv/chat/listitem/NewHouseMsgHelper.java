/*
 * Fills a house card with new-building data, reusing the second-hand card's view holder and the
 * shared message type label. setupView sets the label to the new-house string. When the bean is
 * null it clears the three text fields and shows the default image. Otherwise it fills the title,
 * the address, a combined price-and-area line and the building image. getPriceAndAreaText builds
 * that line as the price, one space, then the area in the hint color.
 */
package com.cydetec.sdk.chatui.conv.chat.listitem;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import androidx.core.content.ContextCompat;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.util.CydetecImageLoader;
import com.cydetec.sdk.chatui.util.SafeSpannableStringBuilder;
import com.cydetec.sdk.chatui.util.UiConstant;
import com.cydetec.sdk.im.bean.msg.NewHouseMsgBean;

/**
 * Description: 新房卡片消息
 */
class NewHouseMsgHelper {
    static void setupView(@NonNull Context context, @NonNull SecondHandHouseMsgHelper.ViewHolder viewHolder,
                          TextView msgTypeTextView, @Nullable NewHouseMsgBean newHouseMsgBean) {
        msgTypeTextView.setText(R.string.chatui_chat_card_type_new_house);
        msgTypeTextView.setVisibility(View.VISIBLE);
        // This one resource id is passed twice to the image loader, and it is also shown directly
        // when there is no bean.
        int defaultImageLong = UiConstant.getHouseDefaultImageLong();
        if (newHouseMsgBean == null) {
            viewHolder.mTitleTextView.setText("");
            viewHolder.mDescriptionTextView.setText("");
            viewHolder.mPriceTagTextView.setText("");
            viewHolder.mHouseImageView.setImageResource(defaultImageLong);
        } else {
            viewHolder.mTitleTextView.setText(newHouseMsgBean.buildingName);
            viewHolder.mDescriptionTextView.setText(newHouseMsgBean.address);
            viewHolder.mPriceTagTextView.setText(getPriceAndAreaText(context, newHouseMsgBean));
            CydetecImageLoader.loadCenterCrop(context, newHouseMsgBean.buildingImgUrl, defaultImageLong, defaultImageLong, viewHolder.mHouseImageView);
        }
    }

    private static SafeSpannableStringBuilder getPriceAndAreaText(Context context, NewHouseMsgBean newHouseMsgBean) {
        SafeSpannableStringBuilder priceAndAreaSpanStr;
        // A null or empty average price is replaced by the no-price string, so the line does not
        // start blank.
        if (TextUtils.isEmpty(newHouseMsgBean.avgPrice)) {
            priceAndAreaSpanStr = new SafeSpannableStringBuilder(context.getString(R.string.chatui_chat_msg_new_house_card_no_price_string));
        } else {
            priceAndAreaSpanStr = new SafeSpannableStringBuilder(newHouseMsgBean.avgPrice);
        }
        priceAndAreaSpanStr.append(' ');
        // 设置户型为灰色显示
        int index = priceAndAreaSpanStr.length();
        // index was taken after the space, so only the area turns gray. For avgPrice "20000" and
        // area "80-120", index is 6 and the span covers offsets 6 to 12.
        priceAndAreaSpanStr.append(newHouseMsgBean.area);
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(ContextCompat.getColor(context, R.color.chatui_chat_input_hint));
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps text later inserted at either edge out of the gray span.
        priceAndAreaSpanStr.setSpan(foregroundColorSpan, index, priceAndAreaSpanStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return priceAndAreaSpanStr;
    }

}
