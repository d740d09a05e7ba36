/*
 * Holds route URLs for the login and main modules, each built from the scheme given by
 * SchemeChannel, a module path and a method name.
 */
package com.cydetec.flutter.im.net.utils;

import com.cydetec.flutter.im.bus.SchemeChannel;

public interface MethodRouterUri {

    class Login {
        /**
         * Read once, when the nested class is first used, so a later scheme change leaves these
         * URLs as they were.
         */
        private static String SCHEME_FULL = SchemeChannel.getScheme();
        private static String URL_PREFIX = SCHEME_FULL + "login/method";
        public static String GET_TOKEN = URL_PREFIX + "/getToken";
        public static String GET_SWITCH_VALUE = URL_PREFIX + "/getSwitchValue";
    }

    class Main {
        private static String SCHEME_FULL = SchemeChannel.getScheme();
        private static String URL_PREFIX = SCHEME_FULL + "main/method";
        public static String GET_CLIENT_INFO = URL_PREFIX + "/getClientInfo";
        /**
         * A fixed string that does not use the scheme.
         */
        public static String GET_FLAVOR_INFO = "flutter://get/flavor";
    }
}
