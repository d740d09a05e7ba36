/*
 * The three public sort methods each pass their list and a small name accessor to one generic
 * sortByName, which sorts the list in place with a Chinese-locale Collator. dialPhoneNumber opens
 * the dialler.
 */
package com.cydetec.sdk.chatui.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.net.response.AccountDetailInfo;
import com.cydetec.sdk.im.net.response.ShortUserInfo;

import java.text.Collator;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * Contacts lists in name order (Chinese names by their pinyin) and dialling.
 */
public class ContactsUtil {

    /**
     * Sorts the caller's list in place; a null list is left untouched, and an empty list simply
     * stays empty.
     */
    private static <T> void sortByName(List<T> list, final NameOf<T> nameOf) {
        if (list == null) {
            return;
        }
        // A China-locale Collator compares Chinese text by its collation rules rather than by
        // UTF-16 code value.
        final Collator collator = Collator.getInstance(Locale.CHINA);
        Collections.sort(list, new Comparator<T>() {
            @Override
            public int compare(T o1, T o2) {
                // String.valueOf turns a null name into the text "null", so an item with no name
                // sorts as if it were named that instead of throwing.
                return collator.compare(String.valueOf(nameOf.name(o1)), String.valueOf(nameOf.name(o2)));
            }
        });
    }

    /**
     * Lets one sort routine read the name field of three unrelated bean types.
     */
    private interface NameOf<T> {
        String name(T item);
    }

    public static void sortUserNameByPinYin(List<ShortUserInfo> users) {
        sortByName(users, new NameOf<ShortUserInfo>() {
            @Override
            public String name(ShortUserInfo item) {
                return item.name;
            }
        });
    }

    public static void sortOfficialAccountByPinYin(List<AccountDetailInfo> accounts) {
        sortByName(accounts, new NameOf<AccountDetailInfo>() {
            @Override
            public String name(AccountDetailInfo item) {
                return item.name;
            }
        });
    }

    public static void sortConvNameByPinYin(List<ConvBean> convs) {
        sortByName(convs, new NameOf<ConvBean>() {
            @Override
            public String name(ConvBean item) {
                return item.name;
            }
        });
    }

    /** Opens the dialler with the number filled in. */
    public static void dialPhoneNumber(Activity activity, String phoneNumber) {
        // ACTION_DIAL only fills in the number; the user must still press call, so no call
        // permission is needed.
        activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber)));
    }
}
