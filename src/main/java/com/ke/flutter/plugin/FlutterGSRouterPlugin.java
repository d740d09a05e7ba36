/*
 * Handles page navigation for Flutter on the "flutter_gs_router_plugin" channel. It can open a
 * native or web page, open another FlutterContainerActivity, set a result and finish, or just
 * finish. When a call carries a requestCode other than -1, a ResultImp is installed on the
 * activity before the target starts. That callback answers Flutter with the returned extras as a
 * JSON string, so the reply comes only after the opened page returns. With -1 the page is opened
 * and Dart gets no reply.
 */
package com.ke.flutter.plugin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.ke.flutter.utils.ConvertUtils;
import com.ke.flutter.utils.GsonUtils;
import com.ke.flutter.view.FlutterContainerActivity;
import com.ke.flutter.view.ResultImp;
import com.cydetec.router2.Router;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

import java.util.HashMap;
import java.util.Map;

/**
 * 页面跳转类的plugin.负责页面跳转、返回。
 */
public class FlutterGSRouterPlugin implements MethodChannel.MethodCallHandler {
    private static final String TAG = "FlutterGSRouterPlugin";
    /**
     * This is the activity that starts the pages, receives their results and is finished or given
     * a result.
     */
    private FlutterContainerActivity activity;

    private FlutterGSRouterPlugin(FlutterContainerActivity activity) {
        this.activity = activity;
    }

    public static void init(PluginRegistry registry, FlutterContainerActivity activity) {
        boolean plugin = registry.hasPlugin("com.ke.flutter.plugin.FlutterGSRouterPlugin");
        if (plugin) {
            return;
        }
        PluginRegistry.Registrar registrar = registry.registrarFor("com.ke.flutter.plugin.FlutterGSRouterPlugin");
        registerWith(registrar, activity);
    }

    public static void registerWith(PluginRegistry.Registrar registrar, FlutterContainerActivity activity) {
        final MethodChannel channel = new MethodChannel(registrar.messenger(), "flutter_gs_router_plugin");
        channel.setMethodCallHandler(new FlutterGSRouterPlugin(activity));
    }

    @Override
    public void onMethodCall(MethodCall call, final MethodChannel.Result result) {
        // When there is no activity or it is already finishing, every call is refused, so nothing
        // is launched from a page that is closing.
        if (this.activity == null || activity.isFinishing()) {
            result.notImplemented();
            return;
        }
        switch (call.method) {
            //跳转到原生页面
            case "openNativePage":
                openNativePage(call, result);
                break;
            //跳转到flutter页面
            case "openFlutterPage":
                openFlutterPage(call, result);
                break;
            //当前页面setResult然后finish
            case "setResult":
                setResult(call, result);
                break;
            //当前页面finish
            case  "finish":
                finish(call, result);
                break;
            default:
                result.notImplemented();
                break;
        }
    }

    /**
     * 打开原生页面
     *
     * @param call
     * @param result
     */
    private void openNativePage(MethodCall call, final MethodChannel.Result result) {
        Map params = new HashMap();
        String url = call.argument("url");
        // An empty url returns without answering the result.
        if (TextUtils.isEmpty(url)) return;
        final int requestCode = call.argument("requestCode");
        Map args = call.argument("params");
        if (args != null) {
            params.putAll(args);
        }
        Bundle bundle = ConvertUtils.Map2Bundle(params);
        // A requestCode of -1 means no result is wanted. Urls starting with "http", which also
        // covers "https", open as web pages, and any other url goes through the router.
        if (requestCode == -1) {
            if (url.startsWith("http")) {
                gotoH5(url);
            } else {
                Router.create(url).with(bundle).navigate(this.activity);
            }
        } else {
            // The handler is installed before navigation so it is already in place when the result
            // comes back. It replies only for a matching code with RESULT_OK; for example,
            // requestCode 100 returning RESULT_CANCELED leaves Dart unanswered.
            this.activity.setResultImp(new ResultImp() {
                @Override
                public void onResult(int getRequestCode, int getResultCode, Intent getIntent) {
                    if (getRequestCode == requestCode && getResultCode == Activity.RESULT_OK) {
                        Map resultMap = new HashMap();
                        Bundle bundle = getIntent.getExtras();
                        // Every returned extra is copied into a map, which Gson then turns into
                        // the JSON string sent to Dart.
                        for (String key : bundle.keySet()) {
                            resultMap.put(key, bundle.get(key));
                        }
                        result.success(GsonUtils.toJsonString(resultMap));
                    }
                }
            });
            Router.create(url).with(bundle).requestCode(requestCode).navigate(this.activity);// 根据requestCode，获取返回结果并拼装后，回传给flutter
        }

    }

    /**
     * 打开flutter页面
     *
     * @param result
     */
    private void openFlutterPage(MethodCall call, final MethodChannel.Result result) {
        Map params = new HashMap();
        String flutterUrl = call.argument("url");
        final int requestCode = call.argument("requestCode");
        Map args = call.argument("params");
        if (args != null) {
            params.putAll(args);
        }
        Bundle bundle = ConvertUtils.Map2Bundle(params);
        if (requestCode == -1) {
            Intent intent = new Intent(this.activity, FlutterContainerActivity.class);
            // The Flutter route travels as the "flutter_url" extra next to the converted params in
            // the new container's intent.
            bundle.putString("flutter_url", flutterUrl);
            intent.putExtras(bundle);
            this.activity.startActivity(intent);
        } else {
            Intent intent = new Intent(this.activity, FlutterContainerActivity.class);
            bundle.putString("flutter_url", flutterUrl);
            intent.putExtras(bundle);
            //首先处理实现接口,然后处理返回逻辑
            this.activity.setResultImp(new ResultImp() {
                @Override
                public void onResult(int getRequestCode, int getResultCode, Intent getIntent) {
                    // Unlike the native path, any result code is accepted as long as an intent
                    // came back, and the code is added to the map. For example, extras {id: 1}
                    // with RESULT_CANCELED (0) become a map holding id 1 and resultCode 0.
                    if (getRequestCode == requestCode && getIntent != null) {
                        Map resultMap = new HashMap();
                        Bundle bundle = getIntent.getExtras();
                        for (String key : bundle.keySet()) {
                            resultMap.put(key, bundle.get(key));
                        }
                        // 增加返回code
                        resultMap.put("resultCode", getResultCode);
                        result.success(GsonUtils.toJsonString(resultMap));
                    }
                }
            });
            this.activity.startActivityForResult(intent, requestCode);
        }
    }

    /**
     * 关闭当前页面，然后传参数，setResult
     *
     * @param call
     * @param result
     */
    private void setResult(MethodCall call, MethodChannel.Result result) {
        Map params = new HashMap();
        Map args = (Map) call.argument("params");
        // The result code comes from Dart, and the params become the extras of the returned
        // intent. The opener's ResultImp then picks up both.
        int resultCode = call.argument("resultCode");
        if (args != null) {
            params.putAll(args);
        }
        Bundle bundle = ConvertUtils.Map2Bundle(params);
        Intent data = new Intent();
        data.putExtras(bundle);
        // setResult is called before finish so the result is attached when the opener receives it.
        // No reply is sent to this page's Dart caller.
        this.activity.setResult(resultCode, data);
        this.activity.finish();
    }


    /**
     * 关闭当前页面
     *
     * @param call
     * @param result
     */
    private void finish(MethodCall call, MethodChannel.Result result) {
        // This only closes the page; no result is set and Dart is not answered.
        this.activity.finish();
    }

    private void gotoH5(String url) {
        Router.create("guangsha://open_web").with("context", this.activity).with("url", url).call();
    }
}
