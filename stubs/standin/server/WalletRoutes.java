/*
 * Part of the stand-in for the app's back-end server (see StandInServer): the wallet SDK's paths
 * (com.renrevio.walletsdk IWalletConstantsUrl) and its H5 pages. The wallet reads its own answer shape
 * {"code":"200","message":"","data":...}, not BaseDataResponse, so these answer raw JSON.
 */
package standin.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class WalletRoutes {

    private WalletRoutes() {
    }

    static void register(StandInServer server) {
        JsonObject wallet = server.state.getAsJsonObject("wallet");
        // the home and balance pages' data; a request without the wallet token is refused as the wallet expects
        server.route("wallet/normalPage", request -> {
            String token = request.header("token");
            if (token == null || token.isEmpty()) {
                return answer("401", "钱包登录已失效", null);
            }
            return answer("200", "", wallet.get("normalPage"));
        });
        // short name -> page; the cashier page gets "&rembId=<order>" appended by the wallet
        server.route("wallet/schemeUrl", request -> {
            JsonObject pages = new JsonObject();
            for (JsonElement name : wallet.getAsJsonArray("pages")) {
                pages.addProperty(name.getAsString(), pageUrl(name.getAsString()) + "?from=app");
            }
            return answer("200", "", pages);
        });
        // a file a wallet page opens (fileType "pdf"): the wallet downloads it and hands it to the file viewer
        server.route("wallet/files/agreement.pdf", request -> new StandInServer.RawAnswer("application/pdf",
                "%PDF-1.4\n1 0 obj << /Type /Catalog >> endobj\ntrailer << /Root 1 0 R >>\n%%EOF\n"));
        for (JsonElement name : wallet.getAsJsonArray("pages")) {
            server.route("wallet/h5/" + name.getAsString() + ".html",
                    request -> new StandInServer.RawAnswer("text/html; charset=utf-8", page(name.getAsString())));
        }
    }

    private static String pageUrl(String name) {
        return StandInServer.get().baseUrl() + "wallet/h5/" + name + ".html";
    }

    private static StandInServer.RawAnswer answer(String code, String message, JsonElement data) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", code);
        answer.addProperty("message", message);
        answer.add("data", data);
        return new StandInServer.RawAnswer("application/json; charset=utf-8", StandInServer.GSON.toJson(answer));
    }

    /** A plain wallet page: asks the app for the wallet's info through the JS bridge and can close itself. */
    private static String page(String name) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width\"><title>" + name + "</title></head><body>"
                + "<h3>" + name + "</h3><p id=\"answer\"></p>"
                + "<button onclick=\"call('WALLET_INFO')\">WALLET_INFO</button> "
                + "<button onclick=\"call('POP')\">POP</button>"
                + "<script>function call(action) { WalletJSBridge.callHandler('JS_CALL_APP_NATIVE',"
                + " {action: action, buParameters: {}}, function (answer) {"
                + " document.getElementById('answer').textContent = answer; }); }"
                + "document.addEventListener('WalletJSBridgeReady', function () { call('WALLET_INFO'); });"
                + "</script></body></html>";
    }
}
