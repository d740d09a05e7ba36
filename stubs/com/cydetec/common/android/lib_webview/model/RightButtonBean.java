/*
 * Replacement for outside code: com.cydetec.common.android.lib_webview, a web container library.
 * A button of the container's title bar: its text and what a tap runs.
 */
package com.cydetec.common.android.lib_webview.model;

public class RightButtonBean {
    public String name;
    public Runnable action;
}
