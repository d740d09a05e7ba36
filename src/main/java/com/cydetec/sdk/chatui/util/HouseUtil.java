package com.cydetec.sdk.chatui.util;

import android.content.Context;
import android.text.TextUtils;

import com.cydetec.sdk.im.bean.msg.SecondHandHouseCardBean;

/**
 * Texts of a house card.
 */
public class HouseUtil {

    /** The card's kind: second-hand house (houseType 1) or rental. */
    public static String getSecondHandHouseDescription(Context context, SecondHandHouseCardBean bean) {
        return context.getString(bean.houseType == 1 ? com.cydetec.sdk.chatui.R.string.chatui_chat_card_type_second_hand_house
                : com.cydetec.sdk.chatui.R.string.chatui_chat_card_type_rent);
    }

    /** The price text the card carries, else its price. */
    public static String getHousePriceDisplayString(Context context, int houseType, String price, String priceText) {
        return TextUtils.isEmpty(priceText) ? price : priceText;
    }
}
