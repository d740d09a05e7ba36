/*
 * Part of the stand-in for the app's back-end server (see StandInServer): the account's paths
 * (login.AccountApiService: login, logout, user info, user-center rows) and the business list of
 * business selection (home.net.HomeApiService.getBussinessListByPage). Accounts, their user info
 * and rows, and the businesses come from seed.json ("account"); a login hands out a token that the
 * app sends back in the Cydetec-Access-Token header, and logout ends it.
 */
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.UUID;

final class AccountRoutes {

    static final String TOKEN_HEADER = "Cydetec-Access-Token";

    private AccountRoutes() {
    }

    static void register(StandInServer server) {
        JsonObject account = server.state.getAsJsonObject("account");
        JsonObject sessions = new JsonObject();
        account.add("sessions", sessions);

        server.route("api/user/login", request -> {
            String name = request.require("account");
            String password = request.require("password");
            JsonObject user = find(account, name);
            if (user == null || !password.equals(user.get("password").getAsString())) {
                throw new StandInServer.Fail(10001, "账号或密码错误");
            }
            String token = UUID.randomUUID().toString();
            sessions.addProperty(token, name);
            JsonObject info = user.getAsJsonObject("userInfo").deepCopy();
            info.addProperty("token", token);
            return info;
        });
        server.route("api/user/logout", request -> {
            sessions.remove(request.require("token"));
            return null;
        });
        // the avatar as an address of the image host ("img/...", served by HouseRoutes)
        server.route("api/user/info", request -> {
            JsonObject detail = user(server, request).getAsJsonObject("detail").deepCopy();
            detail.addProperty("avatar", server.baseUrl() + detail.get("avatar").getAsString());
            return detail;
        });
        server.route("api/user/centerItems", request -> user(server, request).get("centerItems"));
        // searchKey matches the full or the short name; pages start at 1
        server.route("api/business/listByPage", request -> {
            user(server, request);
            String key = request.param("searchKey") == null ? "" : request.param("searchKey");
            int page = request.intParam("page", 1);
            int pageSize = request.intParam("pageSize", 30);
            JsonArray matching = new JsonArray();
            for (JsonElement business : account.getAsJsonArray("businesses")) {
                JsonObject b = business.getAsJsonObject();
                if (b.get("fullName").getAsString().contains(key) || b.get("shortName").getAsString().contains(key)) {
                    matching.add(b);
                }
            }
            JsonArray pageItems = new JsonArray();
            for (int i = (page - 1) * pageSize; i >= 0 && i < matching.size() && i < page * pageSize; i++) {
                pageItems.add(matching.get(i));
            }
            return pageItems;
        });
    }

    /** The logged-in user whose token the request carries; refused with 401 otherwise. */
    static JsonObject user(StandInServer server, StandInServer.Request request) throws StandInServer.Fail {
        JsonObject account = server.state.getAsJsonObject("account");
        String token = request.header(TOKEN_HEADER);
        JsonElement name = token == null ? null : account.getAsJsonObject("sessions").get(token);
        JsonObject user = name == null ? null : find(account, name.getAsString());
        if (user == null) {
            throw new StandInServer.Fail(401, "登录已失效，请重新登录");
        }
        return user;
    }

    private static JsonObject find(JsonObject account, String name) {
        for (JsonElement user : account.getAsJsonArray("users")) {
            if (name.equals(user.getAsJsonObject().get("account").getAsString())) {
                return user.getAsJsonObject();
            }
        }
        return null;
    }
}
