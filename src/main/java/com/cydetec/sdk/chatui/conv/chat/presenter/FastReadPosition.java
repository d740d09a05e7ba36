package com.cydetec.sdk.chatui.conv.chat.presenter;

/**
 * The "n unread" button of a chat opened on many unread messages: where the first unread one (index) and the
 * last screen (position) stand, its text, and whether it shows.
 */
public class FastReadPosition {
    public final int index;
    public final int position;
    public final String text;
    public final boolean show;

    public FastReadPosition(int index, int position, String text, boolean show) {
        this.index = index;
        this.position = position;
        this.text = text;
        this.show = show;
    }
}
