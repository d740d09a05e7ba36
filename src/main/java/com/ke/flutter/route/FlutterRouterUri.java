/*
 * Holds string constants: route URLs built by joining a shared scheme prefix to a page or action
 * name, plus one plain key name. Nothing here reads or dispatches them; they are values for
 * callers to compare or pass along.
 */
package com.ke.flutter.route;

public class FlutterRouterUri {
    /**
     * Every URL constant below is this prefix plus a fixed name, so changing it changes all of
     * them together.
     */
    public static final String SCHEME_FULL = "guangsha://";
    public static final String URL_DEMO_PAGE = SCHEME_FULL + "demo";

    public static final String URL_FABU_PAGE = SCHEME_FULL + "fabu";

    public static final String URL_METRO_HELICOPTER_PAGE = SCHEME_FULL + "metro_helicopter";

    public static final String URL_IM_REPORT_PAGE = SCHEME_FULL + "im_report";

    public static final String URL_APP_NETWORK = SCHEME_FULL + "app_network";

    public static final String URL_GET_UCID = SCHEME_FULL + "app_uc_id";

    public static final String URL_RESET_PWD_PAGE = SCHEME_FULL + "resetpwd";

    public static final String URL_OPEN_WEB = SCHEME_FULL + "open_web";

    public static final String URL_OPEN_GALLERY = SCHEME_FULL + "open_gallery";

    /**
     * Unlike the other constants this is a bare key, not built from the scheme prefix.
     */
    public static final String KEY_FLUTTER_URL = "flutter_url";
}
