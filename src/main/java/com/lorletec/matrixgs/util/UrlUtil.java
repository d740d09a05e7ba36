/*
 * Static helpers for URL text that decode percent-encoding, cut a URL at '?' into its base and its
 * query, and turn the query into a key/value map. getUrlParams first passes the URL to
 * TruncateUrlPage to get the query text, then passes that to parseParams, which splits it on '&'
 * and '='. No state is shared.
 */
package com.lorletec.matrixgs.util;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

/**
 * URL处理工具类
 */

public class UrlUtil {

    /**
     * 对URL参数的内容进行decode
     *
     * @param url
     */

    public static String urlDecode(String url) {
        if (url == null) {
            return null;
        }
        String get = null;
        try {
            // Turns '+' into a space and %XX escapes into UTF-8 characters. A malformed escape
            // such as "%zz" throws IllegalArgumentException, so the method returns null instead.
            get = URLDecoder.decode(url, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return null;
        }
        return get;
    }

    /**
     * 解析URL中的参数
     *
     * @param url 需要解析的URL
     * @return 以map方式返回bundle参数
     */
    public static Map<String, String> getUrlParams(String url) {
        //解析url中的参数
        String paramUrl = TruncateUrlPage(url);
        Map<String, String> params = new HashMap<String, String>();
        // A null URL, or one with no query text, gives an empty map rather than null.
        if (paramUrl == null) {
            return params;
        } else {
            //解析URL的参数并返回
            return parseParams(paramUrl);
        }
    }

    /**
     * 获取不带参数的后续url
     */
    public static String getSchemeWithoutParams(String url) {
        String paramUrl = url.trim().toLowerCase();
        if (!paramUrl.contains("?")) {
            return paramUrl;
        }
        // The -1 limit keeps trailing empty parts, so "a?" still splits into ["a", ""] and returns
        // "a".
        String[] arrSplit = paramUrl.split("[?]", -1);
        if (paramUrl.length() > 0 && arrSplit.length > 1) {
            if (arrSplit[0] != null) {
                return arrSplit[0];
            }
        }
        return "";
    }

    /**
     * 解析字符串格式的参数，并返回Map类型的结果  格式是 a=B&b=B&...&n=N
     * @param url
     */
    private static Map<String, String> parseParams(String url) {
        Map<String, String> paramsList = new HashMap<String, String>();
        //当URL所带参数不为空
        if (url != null) {
            //根据&符号分割，第二次解析参数
            String[] arrSplit = url.split("[&]");
            for (String strSplit : arrSplit) {
                // "a=1" gives a -> 1. Both "a" and "a=" give a -> "". Only the first '=' separates
                // key from value. A repeated key keeps its last value.
                String[] arrSplitEqual = strSplit.split("[=]", 2);
                //解析出来键值
                if (arrSplitEqual.length > 1) {
                    //正确解析
                    paramsList.put(arrSplitEqual[0], arrSplitEqual[1]);
                } else {
                    if (!"".equals(arrSplitEqual[0])) {
                        //只有参数没有值，值记为空串
                        paramsList.put(arrSplitEqual[0], "");
                    }
                }
            }
        }
        return paramsList;
    }

    /**
     * 去掉URL中的路径，留下请求的参数
     *
     * @param strURL
     */
    private static String TruncateUrlPage(String strURL) {
        String strAllParam = null;//解析后的url
        if (strURL == null) {
            return null;
        }
        strURL = strURL.trim();
        //解析url
        String[] arrSplit = strURL.split("[?]");
        // A one-character input gives null even if it is "?".
        if (strURL.length() > 1) {
            if (arrSplit.length > 1) {
                if (arrSplit[1] != null) {
                    // Only the text between the first and second '?' is kept, so "p?x=1?y=2" gives
                    // "x=1". "p?" splits to one element and gives null.
                    strAllParam = arrSplit[1];
                }
            }
        }
        return strAllParam;
    }
}
