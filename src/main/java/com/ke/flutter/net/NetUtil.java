package com.ke.flutter.net;

import com.ke.flutter.utils.GsonUtils;
import com.cydetec.router2.IRouterCallback;
import com.cydetec.router2.Router;

import io.flutter.plugin.common.MethodChannel;

import java.util.Map;

public class NetUtil {

    /**
     * These request-kind codes go into the router call's "type" extra, which is the only thing
     * that tells the four methods apart on the receiving side.
     */
    public static final int GET = 0;
    public static final int POST = 1;
    public static final int POST_IMAGE = 2;
    public static final int POST_FORM = 3;

    /**
     * get
     */
    public static void get(String url, Map params, final MethodChannel.Result result) {
        Router.create("guangsha://app_network")
                .with("type", GET)
                .with("url", url)
                .with("param", GsonUtils.toJsonString(params))
                .with("callback", new IRouterCallback() {
                    @Override
                    public void callback(String resultMap) {
                        // The string the router returns goes straight back to Dart as the success
                        // value. Nothing here parses it or reports an error.
                        result.success(resultMap);
                    }
                })
                .call();
    }

    /**
     * post
     */
    public static void post(String url, Map params, final MethodChannel.Result result) {
        Router.create("guangsha://app_network")
                .with("type", POST)
                .with("url", url)
                .with("param", GsonUtils.toJsonString(params))
                .with("callback", new IRouterCallback() {
                    @Override
                    public void callback(String resultMap) {
                        result.success(resultMap);
                    }
                })
                .call();
    }

    /**
     * post image
     */
    public static void postImage(String url, Map params, final MethodChannel.Result result) {
        // Only the type and url are attached here; the params map given to postImage is not sent.
        Router.create("guangsha://app_network")
                .with("type", POST_IMAGE)
                .with("url", url)
                .with("callback", new IRouterCallback() {
                    @Override
                    public void callback(String resultMap) {
                        result.success(resultMap);
                    }
                })
                .call();
    }

    /**
     * post form-data
     */
    public static void postFormData(String url, Map params, final MethodChannel.Result result) {
        Router.create("guangsha://app_network")
                .with("type", POST_FORM)
                .with("url", url)
                .with("param", GsonUtils.toJsonString(params))
                .with("callback", new IRouterCallback() {
                    @Override
                    public void callback(String resultMap) {
                        result.success(resultMap);
                    }
                })
                .call();
    }
}
