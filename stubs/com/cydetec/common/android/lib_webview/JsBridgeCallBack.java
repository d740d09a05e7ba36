/*
 * Replacement for outside code: com.cydetec.common.android.lib_webview, a web container library.
 * What a page asks of the app through the container's JS bridge (window.HybridBridgeLJ); the
 * container calls these on the main thread, except getStaticData, which answers the page at once.
 */
package com.cydetec.common.android.lib_webview;

import com.cydetec.common.android.lib_webview.model.RightButtonBean;
import com.cydetec.common.android.lib_webview.model.SharePublicEntity;

public interface JsBridgeCallBack {

    /** The page's share settings (JSON of SharePublicEntity); getShareData() reads them back. */
    void setShareConfigInNative(String json);

    /** The app's data the page reads (a JSON text). */
    String getStaticData();

    /** The title-bar button the page asks for by its action; null adds none. */
    RightButtonBean createRightButtonBean(String action);

    void actionWithUrlInNative(String url);

    void closeWebInNative(String msg);

    void actionShareInNative(SharePublicEntity sharePublicEntity);

    void callAndBackInNative(String actionUrl, String functionName);
}
