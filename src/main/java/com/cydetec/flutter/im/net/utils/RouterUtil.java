/*
 * Thin wrappers that build a Router request for a method URL, attach a bundle, a context under a
 * given key or both, and return the call's result as a plain Object.
 */
package com.cydetec.flutter.im.net.utils;

import android.content.Context;
import android.os.Bundle;

import com.cydetec.router2.Router;

public class RouterUtil {
    public static Object call(String method,Bundle params) {
        return Router.create(method).with(params).call();
    }

    public static Object call(String method) {
        return call(method,null);
    }

    public static Object callWithContext(String method,String key, Context value){
        return Router.create(method).with(key,value).call();
    }

    public static Object callWithContext(String method, String key, Context value,Bundle params){
        // The bundle is attached before the context entry.
        return Router.create(method).with(params).with(key,value).call();
    }
}
