package com.cydetec.sdk.chatui.contacts.search;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import java.util.Locale;

/**
 * Search results with the searched words marked.
 */
public class SearchResultUtil {
    private static final int HIGHLIGHT_COLOR = Color.parseColor("#3072F6");

    /** text with each occurrence of keyword (any case) in the highlight colour; text as it is without a keyword. */
    public static CharSequence highlightText(String text, String keyword) {
        if (TextUtils.isEmpty(text) || TextUtils.isEmpty(keyword)) {
            return text;
        }
        SpannableString result = new SpannableString(text);
        String lowerText = text.toLowerCase(Locale.ROOT);
        String lowerKeyword = keyword.toLowerCase(Locale.ROOT);
        for (int start = lowerText.indexOf(lowerKeyword); start >= 0;
             start = lowerText.indexOf(lowerKeyword, start + lowerKeyword.length())) {
            result.setSpan(new ForegroundColorSpan(HIGHLIGHT_COLOR), start, start + lowerKeyword.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return result;
    }
}
