/*
 * Asks the router for the channel version and returns the link scheme when the answer is null or
 * "link", and the alliance scheme otherwise.
 */
package com.cydetec.flutter.im.bus;

import com.cydetec.router2.Router;

public class SchemeChannel {
    public static String getScheme(){
        Object object = Router.create("lianjiaflutter://base/getChannelVersion").call();
        String scheme = "lianjiaalliance://";
        if (object != null && !"link".equals(object.toString())){
            scheme = "lianjiaalliance://";
        } else {
            scheme = "lianjialink://";
        }
        return scheme;
    }
}
