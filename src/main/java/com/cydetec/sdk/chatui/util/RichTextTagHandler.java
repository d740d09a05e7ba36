package com.cydetec.sdk.chatui.util;

import android.text.Editable;
import android.text.Html;

import org.xml.sax.XMLReader;

/**
 * The chat's HTML notices: a line break for &lt;br&gt; written as an unknown tag, other unknown tags dropped.
 */
public class RichTextTagHandler implements Html.TagHandler {
    @Override
    public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
        if (opening && "br".equalsIgnoreCase(tag)) {
            output.append('\n');
        }
    }
}
