package com.cydetec.sdk.chatui.util;

import android.text.SpannableStringBuilder;

/**
 * A SpannableStringBuilder that appends nothing for null text instead of throwing.
 */
public class SafeSpannableStringBuilder extends SpannableStringBuilder {

    public SafeSpannableStringBuilder(CharSequence text) {
        super(text == null ? "" : text);
    }

    @Override
    public SpannableStringBuilder append(CharSequence text) {
        return text == null ? this : super.append(text);
    }
}
