/*
 * Renders an HTML string into a TextView and sends its links to the chat's own handlers. setupView
 * parses the HTML with RichTextTagHandler and copies the result into a mutable builder. It swaps
 * every URLSpan for a ClickableSpan with the same range and flags, whose click goes to the tel,
 * scheme or plain-url handler. It then sets the pressed color on the shared
 * RichTextLinkMovementMethod and installs it, so touches on those spans highlight and click.
 */
package com.cydetec.sdk.chatui.conv.chat.listitem;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;

import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.conv.chat.context.ChatContext;
import com.cydetec.sdk.chatui.util.RichTextTagHandler;
import com.cydetec.sdk.chatui.util.SchemeUtil;

public class RichTextHelper {

    /**
     * Prefix that marks a link as a phone number; the click handler checks it first.
     */
    public static final String TELEPHONE_LINK_PREFIX = "tel:";

    public static void setupView(@NonNull final Context context, @NonNull final ChatContext chatContext, @NonNull String htmlText, 
                                 @NonNull TextView textView) {
        Spanned html_text = Html.fromHtml(htmlText, null, new RichTextTagHandler());
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(html_text);
        URLSpan[] urlSpans = spannableStringBuilder.getSpans(0, html_text.length(), URLSpan.class);
        for (URLSpan urlSpan : urlSpans) {
            int start = spannableStringBuilder.getSpanStart(urlSpan);
            int end = spannableStringBuilder.getSpanEnd(urlSpan);
            int flags = spannableStringBuilder.getSpanFlags(urlSpan);
            // Copied into a final local so the anonymous span can still read it after the URLSpan
            // is removed.
            final String url = urlSpan.getURL();
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    // Order matters. tel: links go to onTelLinkClick, then any url starting with
                    // "cydetec" goes to SchemeUtil with the conversation id, and everything else
                    // goes to onUrlClick.
                    if (url.startsWith(TELEPHONE_LINK_PREFIX)) {
                        chatContext.getChatMsgOperationDependency().onTelLinkClick(context, url);
                    } else if (url.startsWith("cydetec")) {
                        SchemeUtil.handUrlSchemeClick(context, chatContext.getConvBean().convId, url);
                    } else {
                        chatContext.getChatMsgOperationDependency().onUrlClick(context, url);
                    }
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    // Keeps the link color but turns off the underline.
                    ds.setColor(ds.linkColor);
                    ds.setUnderlineText(false);
                }
            };
            spannableStringBuilder.setSpan(clickableSpan, start, end, flags);
            // The URLSpan has to go because it is itself a ClickableSpan.
            // RichTextLinkMovementMethod clicks only the first span it finds at the touch offset,
            // so leaving it could fire its default action instead of the rerouted one.
            spannableStringBuilder.removeSpan(urlSpan);
        }
        textView.setLinksClickable(true);
        // The movement method is one instance shared by every text view, so this color applies to
        // all of them.
        RichTextLinkMovementMethod.getInstance().setColor(context.getResources().getColor(R.color.chatui_pressed_384A4E59));
        textView.setMovementMethod(RichTextLinkMovementMethod.getInstance());
        textView.setText(spannableStringBuilder);
    }

}
