/*
 * Part of the stand-in for the app's back-end server (see StandInServer): a page for the app's web
 * container (net/web, reached through its JS bridge window.HybridBridgeLJ) and the paths the
 * Flutter pages' network plugins call (net/FlutterApi through the router's guangsha://app_network,
 * and the Flutter IM network plugin): the IM report page's report, which reads back; their uploads
 * go to the shared api/base/uploadFile of the house routes. State under "web" in seed.json.
 */
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class WebRoutes {

    private WebRoutes() {
    }

    static void register(StandInServer server) {
        JsonObject web = server.state.getAsJsonObject("web");
        server.route("web/page.html", request -> new StandInServer.RawAnswer("text/html; charset=utf-8", PAGE));
        // the IM report page (guangsha://im_report): a report on a conversation, as JSON or form fields
        server.route("flutter/im/report", request -> {
            JsonObject report = new JsonObject();
            report.addProperty("id", web.getAsJsonArray("reports").size() + 1);
            for (String field : new String[]{"toUcId", "fromUcId", "convId", "businessCode"}) {
                report.addProperty(field, request.param(field));
            }
            report.addProperty("reason", request.require("reason"));
            web.getAsJsonArray("reports").add(report);
            return report;
        });
        server.route("flutter/im/report/list", request -> {
            String from = request.param("fromUcId");
            JsonArray list = new JsonArray();
            for (JsonElement report : web.getAsJsonArray("reports")) {
                if (from == null || from.equals(report.getAsJsonObject().get("fromUcId").getAsString())) {
                    list.add(report);
                }
            }
            return list;
        });
    }

    /** Shows the app's data the bridge hands out; its buttons ask the app for a route, a close button and to close. */
    private static final String PAGE = "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
            + "<meta name=\"viewport\" content=\"width=device-width\"><title>通用网页</title></head><body>"
            + "<h3>通用网页</h3><p id=\"data\"></p>"
            + "<button onclick=\"HybridBridgeLJ.actionWithUrlInNative(JSON.stringify({type: 'route',"
            + " param: 'gaungsha://user/selectbusiness', openWeb: true, closeWeb: false}))\">切换业务</button> "
            + "<button onclick=\"HybridBridgeLJ.closeWebInNative('')\">关闭页面</button>"
            + "<p><input type=\"file\" accept=\"image/*\"></p>"
            + "<script>if (window.HybridBridgeLJ) {"
            + " document.getElementById('data').textContent = HybridBridgeLJ.getStaticData();"
            + " HybridBridgeLJ.setRightButtonInNative('cancel'); }</script></body></html>";
}
