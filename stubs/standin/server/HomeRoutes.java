/*
 * Part of the stand-in for the app's back-end server (see StandInServer): the home tab's paths.
 * home.net.HomeApiService (home config, my data, cities, brand page, reverse geocoding, report
 * reasons and report, the update check) and the business-call and appointment paths of
 * login.AccountApiService (lists, virtual number, remarks), plus the update package itself.
 * Data come from seed.json ("home"); remarks, reports and call-backs change that state, so a list
 * read again shows them.
 */
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

final class HomeRoutes {

    static final String APK_DIR = "api/app/download/";
    private static final long HOUR = 3_600_000L;
    private static final long DAY = 24 * HOUR;

    private HomeRoutes() {
    }

    static void register(StandInServer server) {
        JsonObject home = server.state.getAsJsonObject("home");
        long now = System.currentTimeMillis();
        // seed times are relative ("hoursAgo", "dayOffset"), so the lists always hold recent calls and coming visits
        for (JsonElement e : home.getAsJsonArray("telList")) {
            JsonObject tel = e.getAsJsonObject();
            tel.addProperty("businessTime", now - tel.get("hoursAgo").getAsLong() * HOUR);
        }
        for (JsonElement e : home.getAsJsonArray("appointments")) {
            JsonObject a = e.getAsJsonObject();
            a.addProperty("scheduleDate", day(now + a.get("dayOffset").getAsLong() * DAY));
        }

        server.route("api/home/config", request -> {
            request.require("businessCode");
            return home.get("config");
        });
        // endDate: "week", "month" or a month "yyyy.MM"
        server.route("api/home/gridData", request -> {
            request.require("businessCode");
            String endDate = request.require("endDate");
            if (!endDate.equals("week") && !endDate.matches("month|\\d{4}\\.\\d{2}")) {
                throw new StandInServer.Fail(1, "时间范围不正确");
            }
            return home.getAsJsonObject("gridData").get(endDate.equals("week") ? "week" : "month");
        });
        server.route("api/home/cityList", request -> {
            request.require("businessCode");
            return home.get("cities");
        });
        server.route("api/home/brandUrl", request -> {
            request.require("businessCode");
            String cityCode = request.require("cityCode");
            return "https://brand.example/shop?city=" + cityCode;
        });
        // the seeded city nearest to "latitude,longitude"
        server.route("api/home/reverseGeocoding", request -> {
            double[] at = latLng(request.require("location"));
            JsonObject nearest = null;
            double best = Double.MAX_VALUE;
            for (JsonElement e : home.getAsJsonArray("geo")) {
                JsonObject g = e.getAsJsonObject();
                double d = Math.hypot(g.get("lat").getAsDouble() - at[0], g.get("lng").getAsDouble() - at[1]);
                if (d < best) {
                    best = d;
                    nearest = g;
                }
            }
            JsonObject component = new JsonObject();
            component.addProperty("country", "中国");
            component.addProperty("province", nearest.get("province").getAsString());
            component.addProperty("city", nearest.get("city").getAsString());
            JsonObject answer = new JsonObject();
            answer.add("addressComponent", component);
            return answer;
        });

        // business calls: pages start at 1; connectStatus 1 = not connected; timeRange 1 = all, 2..5 = within 1, 2, 3, 5 days
        server.route("api/business/telList", request -> {
            request.require("businessCode");
            int page = request.intParam("page", 1);
            int pageSize = request.intParam("pageSize", 20);
            int connect = request.intParam("connectStatus", -1);
            int callback = request.intParam("callbackStatus", -1);
            int range = request.intParam("timeRange", 1);
            long[] days = {0, 0, 1, 2, 3, 5};
            JsonArray matching = new JsonArray();
            for (JsonElement e : home.getAsJsonArray("telList")) {
                JsonObject tel = e.getAsJsonObject();
                int state = tel.get("callbackState").getAsInt();
                if ((connect == 1 && tel.get("connectState").getAsInt() == 0)
                        || (callback == 0 && state == 1) || (callback == 1 && state != 1)
                        || (range > 1 && range < days.length && tel.get("businessTime").getAsLong() < now - days[range] * DAY)) {
                    continue;
                }
                matching.add(tel);
            }
            JsonObject answer = new JsonObject();
            answer.add("list", page(matching, (page - 1) * pageSize, pageSize));
            return answer;
        });
        // calling back through the virtual number marks the call as called back
        server.route("api/business/bindVirtualPhone", request -> {
            JsonObject tel = find(home.getAsJsonArray("telList"), "id", request.require("id"), "商机不存在");
            tel.addProperty("callbackState", 1);
            return virtualPhone(home);
        });
        server.route("api/business/modifyComment", request -> {
            JsonObject tel = find(home.getAsJsonArray("telList"), "id", request.require("id"), "商机不存在");
            tel.addProperty("remark", remark(request));
            return null;
        });
        server.route("api/business/reportEnum", request -> {
            find(home.getAsJsonArray("telList"), "id", request.require("customerBusinessId"), "商机不存在");
            return home.get("reportReasons");
        });
        server.route("api/business/submitReport", request -> {
            JsonObject tel = find(home.getAsJsonArray("telList"), "id", request.require("customerBusinessId"), "商机不存在");
            String label = request.param("label");
            if (label == null || label.isEmpty()) {
                throw new StandInServer.Fail(1, "请选择举报原因");
            }
            if (tel.getAsJsonObject("oprPerm").get("report").getAsInt() != 3) {
                throw new StandInServer.Fail(1, "该商机不能举报");
            }
            tel.getAsJsonObject("oprPerm").addProperty("report", 1);
            JsonObject report = new JsonObject();
            report.addProperty("customerBusinessId", tel.get("id").getAsLong());
            report.addProperty("label", label);
            report.addProperty("reportMessage", request.param("reportMessage"));
            report.addProperty("butlerId", request.param("butlerId"));
            home.getAsJsonArray("reports").add(report);
            return null;
        });

        // appointments: pages start at 0; dial 0 = to call back (callbackStatus 1), 1 = called back (3);
        // type 1 = visit, 2 = call back; time = the day's first millisecond
        server.route("api/appointment/list", request -> {
            request.require("businessCode");
            int pageId = request.intParam("pageId", 0);
            int pageSize = request.intParam("pageSize", 20);
            int dial = request.intParam("dial", -1);
            int type = request.intParam("type", -1);
            String time = request.param("time");
            String date = time == null || time.isEmpty() ? null : day(Long.parseLong(time));
            JsonArray matching = new JsonArray();
            for (JsonElement e : home.getAsJsonArray("appointments")) {
                JsonObject a = e.getAsJsonObject();
                int status = a.get("callbackStatus").getAsInt();
                if ((dial == 0 && status != 1) || (dial == 1 && status != 3)
                        || (type != -1 && a.get("appointmentType").getAsInt() != type)
                        || (date != null && !date.equals(a.get("scheduleDate").getAsString()))) {
                    continue;
                }
                matching.add(a);
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("currentPage", pageId);
            answer.addProperty("pageSize", pageSize);
            answer.addProperty("totalCount", matching.size());
            answer.add("list", page(matching, pageId * pageSize, pageSize));
            return answer;
        });
        server.route("api/appointment/virtualPhone", request -> {
            JsonObject a = find(home.getAsJsonArray("appointments"), "businessId", request.require("id"), "预约不存在");
            if (!a.get("enableCallBack").getAsBoolean()) {
                throw new StandInServer.Fail(1, "该预约不能回拨");
            }
            a.addProperty("callbackStatus", 3);
            a.addProperty("callbackStatusDesc", "已回访");
            return virtualPhone(home);
        });
        server.route("api/appointment/modifyComment", request -> {
            JsonObject a = find(home.getAsJsonArray("appointments"), "businessId", request.require("businessId"), "预约不存在");
            a.addProperty("remark", remark(request));
            return null;
        });

        // update check: appVer is "2-2-<versionCode>"; 20000 when that version is the newest
        server.route("api/app/checkUpdate", request -> {
            String[] appVer = request.require("appVer").split("-");
            JsonObject update = home.getAsJsonObject("update");
            if (Integer.parseInt(appVer[appVer.length - 1]) >= update.get("inner_version").getAsInt()) {
                throw new StandInServer.Fail(20000, "已是最新版本");
            }
            JsonObject info = update.deepCopy();
            info.addProperty("url", "http://" + request.header("Host") + "/" + APK_DIR + update.get("file").getAsString());
            return info;
        });
        // the package: a small file of the size the seed gives
        server.route(APK_DIR + "matrix.apk", request -> {
            byte[] apk = new byte[home.getAsJsonObject("update").get("size").getAsInt()];
            Arrays.fill(apk, (byte) 'A');
            return new StandInServer.RawAnswer("application/vnd.android.package-archive", apk);
        });
    }

    private static JsonObject virtualPhone(JsonObject home) {
        JsonObject phone = new JsonObject();
        phone.addProperty("virtualPhone", home.get("virtualPhone").getAsString());
        return phone;
    }

    private static String remark(StandInServer.Request request) throws StandInServer.Fail {
        String remark = request.require("remark");
        if (remark.length() > 20) {
            throw new StandInServer.Fail(1, "备注不能超过20个字");
        }
        return remark;
    }

    private static JsonObject find(JsonArray list, String key, String value, String missing) throws StandInServer.Fail {
        for (JsonElement e : list) {
            if (e.getAsJsonObject().get(key).getAsString().equals(value)) {
                return e.getAsJsonObject();
            }
        }
        throw new StandInServer.Fail(1, missing);
    }

    private static JsonArray page(JsonArray all, int from, int size) {
        JsonArray items = new JsonArray();
        for (int i = Math.max(from, 0); i < all.size() && i < from + size; i++) {
            items.add(all.get(i));
        }
        return items;
    }

    private static double[] latLng(String location) throws StandInServer.Fail {
        String[] parts = location.split(",");
        try {
            return new double[]{Double.parseDouble(parts[0]), Double.parseDouble(parts[1])};
        } catch (RuntimeException e) {
            throw new StandInServer.Fail(1, "坐标不正确");
        }
    }

    private static String day(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(millis));
    }
}
