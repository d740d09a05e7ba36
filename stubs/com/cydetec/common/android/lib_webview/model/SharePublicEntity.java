/*
 * Replacement for outside code: com.cydetec.common.android.lib_webview, a web container library.
 * What a page shares, as it sends it through the JS bridge.
 */
package com.cydetec.common.android.lib_webview.model;

public class SharePublicEntity {
    public String title;
    public String discription;
    public String imageUrl;
    public String webUrl;
}
