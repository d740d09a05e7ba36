package com.cydetec.sdk.chatui.conv.chat.commonlanguage;

import java.util.List;

/**
 * A conversation's common phrases, what the user may do with them, and the ids of those stuck to the top (the
 * latest first).
 */
public class CommonLanguageInfo {
    public boolean allowAdd;
    public boolean allowEdit;
    public boolean allowDel;
    public List<CommonLanguageItem> voList;
    public List<String> onTopList;
}
