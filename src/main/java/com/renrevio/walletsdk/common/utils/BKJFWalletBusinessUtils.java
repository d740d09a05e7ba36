/*
 * Helpers for the wallet h5 container. Container state lives in the "wallet_config_sp" preferences
 * through BKJFWalletSPUtils. Most parameter readers go through toJSONObject, which never throws,
 * so bad input yields defaults. Every reply builder ends in response, producing
 * {"code":...,"data":...} text for js and the host. parseJSCallAction and parseWalletUrlAction
 * both route through dispatch to IBKWalletWebView methods, so a page action and a short-scheme
 * link with the same enum name reach the same method.
 */
package com.renrevio.walletsdk.common.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.ContextCompat;

import com.renrevio.walletsdk.R;
import com.renrevio.walletsdk.common.info.BKJFWalletConfigStore;
import com.renrevio.walletsdk.common.jsbridge.bridge.CallBackFunction;
import com.renrevio.walletsdk.common.widget.dialog.BKJFWalletCommonDialogBuilder;
import com.renrevio.walletsdk.common.wxshare.BKJFWalletShareContent;
import com.renrevio.walletsdk.constant.BKJFWalletConstants;
import com.renrevio.walletsdk.constant.BKWalletJSHandlerConstans;
import com.renrevio.walletsdk.constant.BKWalletShortSchemeConstans;
import com.renrevio.walletsdk.contract.IBKWalletWebView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 钱包 h5 容器的业务工具：容器状态 (SP)、h5 参数解析、回给 js 的数据、js 动作分发
 */
public class BKJFWalletBusinessUtils {

    private static final String SP_NAME = "wallet_config_sp";
    private static final String KEY_NAV_TYPE = "wallet_nav_type";
    private static final String KEY_SOURCE_INFO = "wallet_source_info";
    private static final String KEY_NEW_CONTAINER = "wallet_new_container";
    private static final String WX_PACKAGE = "com.tencent.mm";

    public static void setNavType(String navType, Context context) {
        BKJFWalletSPUtils.put(SP_NAME, context, KEY_NAV_TYPE, navType);
    }

    public static String getSourceInfo(Context context) {
        // Returns "" when unset. The cast holds as long as this key is only ever written with
        // strings.
        return (String) BKJFWalletSPUtils.get(SP_NAME, context, KEY_SOURCE_INFO, "");
    }

    public static void setSourceInfo(String sourceInfo, Context context) {
        BKJFWalletSPUtils.put(SP_NAME, context, KEY_SOURCE_INFO, sourceInfo);
    }

    public static void clearSourceInfo(Context context) {
        // Writes "" rather than removing the key, so getSourceInfo reads "" either way.
        BKJFWalletSPUtils.put(SP_NAME, context, KEY_SOURCE_INFO, "");
    }

    public static boolean isNewContainer(Context context) {
        // The Boolean default makes BKJFWalletSPUtils use getBoolean, giving false when unset.
        return (Boolean) BKJFWalletSPUtils.get(SP_NAME, context, KEY_NEW_CONTAINER, false);
    }

    public static void setNewContainer(boolean newContainer, Context context) {
        BKJFWalletSPUtils.put(SP_NAME, context, KEY_NEW_CONTAINER, newContainer);
    }

    public static void clearNewContainer(Context context) {
        setNewContainer(false, context);
    }

    /**
     * @param json LAUNCHCASHIERBYORDERID 的参数 {orderId, closeCurrentPage}
     */
    public static String toGetOrderId(String json) {
        // A missing key, null or bad json all give "", since toJSONObject falls back to an empty
        // object.
        return toJSONObject(json).optString("orderId");
    }

    public static boolean toGetCloseCurrentPage(String json) {
        // Gives false when the key is missing or the json is unparseable. org.json's optBoolean
        // also accepts the strings "true" and "false".
        return toJSONObject(json).optBoolean("closeCurrentPage");
    }

    public static BKJFWalletShareContent toGetShareMsg(String json) {
        // Gives null when the json does not parse.
        return BKJFWalletConvert.fromJson(json, BKJFWalletShareContent.class);
    }

    /**
     * @return 回给 js 的成功结果 {"code":"1","data":data}，data 是 json 时按 json 放
     */
    public static String toJSResponseJson(String data) {
        // Null data leaves the "data" key out, and text such as "ok" stays a JSON string.
        return response(BKJFWalletConstants.OpenWalletStatusCode.WALLET_OPEN_SUCCESS, toJsonValue(data));
    }

    public static String toJSResponseInfoJson(Map<String, Object> info) {
        // The map becomes a nested object under "data".
        return response(BKJFWalletConstants.OpenWalletStatusCode.WALLET_OPEN_SUCCESS, new JSONObject(info));
    }

    /**
     * @return 回给 js 的失败结果 {"code":"0"}，动作不认识时用
     */
    public static String toJSFailedResponseJson() {
        return response(BKJFWalletConstants.OpenWalletStatusCode.WALLET_OPEN_FAILED, null);
    }

    /**
     * @return 钱包结果 {"code":code,"data":data}，回给宿主和 js
     */
    public static String getJsLibData(String code, String data) {
        // The code is passed through as given; data is shaped the same way as in toJSResponseJson.
        return response(code, toJsonValue(data));
    }

    /**
     * @return 风控用的设备信息
     */
    public static String getRiskDataJsonStr(Context context) {
        Map<String, Object> riskData = new HashMap<>();
        // appDeviceId comes from host-supplied extra info in BKJFWalletConfigStore.
        riskData.put("appDeviceId", BKJFWalletConfigStore.getInstance(context).getExtraInfo("appDeviceId"));
        riskData.put("deviceBrand", Build.BRAND);
        riskData.put("deviceModel", Build.MODEL);
        riskData.put("osVersion", Build.VERSION.RELEASE);
        riskData.put("appVersion", BKSystemUtils.getAppVersion(context));
        return new JSONObject(riskData).toString();
    }

    /**
     * @return {"cityName":宿主给的城市}
     */
    public static String getCityInfo(Context context) {
        Map<String, Object> city = new HashMap<>();
        city.put("cityName", BKJFWalletConfigStore.getInstance(context).getExtraInfo("city"));
        return new JSONObject(city).toString();
    }

    /**
     * @return 定位权限 {"status":"1"} 已授权，{"status":"0"} 未授权
     */
    public static String getWalletAuthorizationStatus(Context context) {
        // Only fine location is checked, so a grant of coarse location alone reports "0".
        boolean granted = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
        Map<String, Object> status = new HashMap<>();
        status.put("status", granted ? "1" : "0");
        return new JSONObject(status).toString();
    }

    /**
     * @return 结果 json 里的 code，没有时为 "0"
     */
    public static String getResponseCode(String json) {
        // Missing, unparseable or code-less json all give the failure code.
        return toJSONObject(json).optString("code", BKJFWalletConstants.OpenWalletStatusCode.WALLET_OPEN_FAILED);
    }

    public static String getWxStatus(int errCode) {
        // Any errCode other than the success code counts as failure.
        return errCode == BKJFWalletConstants.WX_PAYMENT_RESULT_STATUS_CODE.SUCCESS_CODE
                ? BKJFWalletConstants.wxPayConstants.WX_PAY_SUCCESS : BKJFWalletConstants.wxPayConstants.WX_PAY_FAIL;
    }

    /**
     * @return js 发来的 {action, buParameters}，buParameters 为 json 原文
     */
    public static Map<String, String> parseJSResponse(String data) {
        JSONObject object = toJSONObject(data);
        Map<String, String> map = new HashMap<>();
        // action is "" when missing.
        map.put(BKJFWalletConstants.WalletWebView.RESPONSE_ACTION, object.optString(BKJFWalletConstants.WalletWebView.RESPONSE_ACTION));
        Object parameters = object.opt(BKJFWalletConstants.WalletWebView.RESPONSE_BUPARAMETERS);
        // buParameters keeps its JSON text. For {"action":"x","buParameters":{"id":"7"}} the map
        // holds "x" and "{\"id\":\"7\"}". A string value stays as is, and a missing one gives
        // null.
        map.put(BKJFWalletConstants.WalletWebView.RESPONSE_BUPARAMETERS, parameters == null ? null : parameters.toString());
        return map;
    }

    /**
     * 把 js 动作交给容器对应的方法
     *
     * @return false 动作不认识
     */
    public static boolean parseJSCallAction(String action, String buParameters, IBKWalletWebView view, CallBackFunction function) {
        // Linear scan of the enum; the first constant whose action equals the given one is
        // dispatched.
        for (BKWalletJSHandlerConstans constant : BKWalletJSHandlerConstans.values()) {
            if (constant.getAction().equals(action)) {
                dispatch(constant, buParameters, view, function);
                return true;
            }
        }
        return false;
    }

    /**
     * 把钱包短链动作 (WalletH5...?url=walletPop&data=...) 交给容器对应的方法
     *
     * @return false 不是短链动作
     */
    public static boolean parseWalletUrlAction(String url, String data, IBKWalletWebView view, CallBackFunction function) {
        for (BKWalletShortSchemeConstans constant : BKWalletShortSchemeConstans.values()) {
            if (constant.getAction().equals(url)) {
                // The short-scheme constant is mapped by enum name, so each
                // BKWalletShortSchemeConstans name must also exist in BKWalletJSHandlerConstans,
                // or valueOf throws IllegalArgumentException.
                dispatch(BKWalletJSHandlerConstans.valueOf(constant.name()), data, view, function);
                return true;
            }
        }
        return false;
    }

    private static void dispatch(BKWalletJSHandlerConstans action, String parameters, IBKWalletWebView view, CallBackFunction function) {
        // Each action gets only what its method takes: some receive the parameters, some only the
        // callback for replying to js, and POP and TOKENEXPIRE get neither. A constant with no
        // case here does nothing while the parsers still return true, so each new constant needs a
        // case.
        switch (action) {
            case POP:
                view.actionPop();
                break;
            case LAUNCHCASHIERBYORDERID:
                view.actionLaunchCashierbyOrderId(parameters, function);
                break;
            case TOKENEXPIRE:
                view.actionTokenExpire();
                break;
            case CASHIER_PAY_RESULT:
                view.actionCashierPayResult(parameters);
                break;
            case CASHIER_WX_PAY:
                view.actionCashierWXPay(parameters);
                break;
            case WALLET_REALNAME_RESULT:
                view.actionWalletRealnameResult(parameters);
                break;
            case WALLET_SHARE:
                view.actionWalletShare(parameters);
                break;
            case WALLET_LOCATION_INFO:
                view.actionWalletLocationInfo(function);
                break;
            case SET_NAV_BAR:
                view.actionSetNavBar(parameters);
                break;
            case SET_STATUS_BAR:
                view.actionSetStatusBar(parameters);
                break;
            case WALLET_DEVICE_INFO:
                view.actionWalletDeviceInfo(function);
                break;
            case WALLET_INFO:
                view.actionWalletInfo(function);
                break;
            case WALLET_SCHEME:
                view.actionWalletScheme(parameters, function);
                break;
            case WALLET_LOCATION:
                view.actionWalletLocation(function);
                break;
            case WALLET_AUTHORIZATIONSTATUS:
                view.actionWalletAuthorizationStatus(function);
                break;
        }
    }

    public static boolean isWeixinAvilible(Context context) {
        try {
            // Installed means the package named by WX_PACKAGE is found; NameNotFoundException
            // means it is absent.
            context.getPackageManager().getPackageInfo(WX_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void showNoInstallWxAppDialog(Activity activity) {
        BKJFWalletCommonDialogBuilder.getInstance(activity)
                .withTitleText(activity.getString(R.string.bkjf_wallet_common_dialog_tip))
                .withContentText("未找到微信APP，请安装后重试")
                .withSingleCompileBtnText(activity.getString(R.string.bkjf_wallet_common_i_know))
                .show();
    }

    private static String response(String code, Object data) {
        Map<String, Object> map = new HashMap<>();
        map.put("code", code);
        // data is left out when null. Key order in the output is not fixed, since the map is a
        // HashMap.
        if (data != null) {
            map.put("data", data);
        }
        return new JSONObject(map).toString();
    }

    /**
     * @return json 对象或数组原文解析后的值，其他文本原样，null 为 null
     */
    private static Object toJsonValue(String data) {
        if (data == null) {
            return null;
        }
        try {
            String trimmed = data.trim();
            // Only text starting with { or [ after trimming is parsed. If that parse fails, the
            // original untrimmed text comes back as a plain string; for example, "[1,2" is logged
            // and returned unchanged.
            if (trimmed.startsWith("{")) {
                return new JSONObject(trimmed);
            } else if (trimmed.startsWith("[")) {
                return new JSONArray(trimmed);
            }
        } catch (JSONException e) {
            BKJFWalletLog.e("toJsonValue:" + e);
        }
        return data;
    }

    private static JSONObject toJSONObject(String json) {
        try {
            // null maps to "", which fails to parse, so null, "", non-JSON text and JSON arrays
            // all give an empty object.
            return new JSONObject(json == null ? "" : json);
        } catch (JSONException e) {
            return new JSONObject();
        }
    }
}
