/*
 * Part of the stand-in for the app's back-end server (see StandInServer): the house-state paths of
 * housestate.api.HouseApiService (distributed and centralized lists, filters, operations, detail,
 * edits, share) and the image host as a path of the same server ("img/...").
 *
 * Every house is one object in the state's "houses" list (the house-input stand-in adds published
 * houses to the same list):
 *   rentUnitCode, id, houseCode (rooms of one flat share it), rentType (111 entire, 112 joint room,
 *   113 centralized room), cityCode, title, roomName, resblockId, resblockName, districtId,
 *   buildingName, rentCash, onoffStatus (0 off, 1 under review, 2 on the shelf, 3 failed),
 *   manageStatus (enumeration 1051), liveTime, leaseExistence, houseUnitTag, isAddressAuth;
 *   centralized rooms also apartmentCode, layoutCode, layoutName;
 *   detail sections as the detail pages read them: addressAndPic, houseInfo, roomInfo,
 *   rentCashInfo, otherInfo (a missing section answers empty).
 * A change answers data true: the app takes an answer without data as refused (BaseDataResponse.isOk).
 * Labels of coded fields are looked up in the enumerations ("mine"."descTypes", which this class
 * completes with the house enumerations of "houseState"."descTypes").
 */
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

final class HouseRoutes {

    private static final String[] ONOFF = {"未上架", "审核中", "已上架", "上架失败"};
    private static final String IMG = "img/";

    static void register(StandInServer server) {
        JsonObject config = server.state.getAsJsonObject("houseState");
        JsonArray houses = server.state.getAsJsonArray("houses");
        JsonObject descTypes = server.state.getAsJsonObject("mine").getAsJsonObject("descTypes");
        for (Map.Entry<String, JsonElement> e : config.getAsJsonObject("descTypes").entrySet()) {
            if (!descTypes.has(e.getKey())) {
                descTypes.add(e.getKey(), e.getValue());
            }
        }
        HouseRoutes routes = new HouseRoutes(server, houses, descTypes, config);
        routes.distributed();
        routes.detail();
        routes.edits();
        routes.centralized();
        routes.images(server.state);
    }

    private final StandInServer server;
    private final JsonArray houses;
    private final JsonObject descTypes;
    private final JsonObject config;

    private HouseRoutes(StandInServer server, JsonArray houses, JsonObject descTypes, JsonObject config) {
        this.server = server;
        this.houses = houses;
        this.descTypes = descTypes;
        this.config = config;
    }

    // ---------------------------------------------------------------- distributed list and operations

    private void distributed() {
        server.route("api/house/queryUnitList", request -> {
            String city = request.param("cityCode");
            String keyWord = request.param("keyWord");
            int rentType = request.intParam("rentType", 110);
            int onoff = request.intParam("onoffStatus", -1);
            int tag = request.intParam("houseUnitTag", -1);
            int auth = request.intParam("addressAuth", -1);
            String resblocks = request.param("resblockIdList[]");
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject h : each(houses)) {
                int type = integer(h, "rentType", 0);
                if ((type != 111 && type != 112) || (rentType != 110 && type != rentType)
                        || (onoff != -1 && integer(h, "onoffStatus", 0) != onoff)
                        || (tag != -1 && integer(h, "houseUnitTag", 0) != tag)
                        || (auth != -1 && integer(h, "isAddressAuth", 0) != auth)
                        || (city != null && !city.isEmpty() && !city.equals(text(h, "cityCode")))
                        || (resblocks != null && !resblocks.isEmpty() && !resblocks.contains("-1")
                        && !(("," + resblocks + ",").contains("," + text(h, "resblockId") + ",")))
                        || (keyWord != null && !keyWord.isEmpty() && !(text(h, "title") + text(h, "rentUnitCode")).contains(keyWord))) {
                    continue;
                }
                found.add(h);
            }
            // sortType 1: by community and building; 2: newest first
            if (request.intParam("sortType", 1) == 2) {
                found.sort((a, b) -> Long.compare(b.get("id").getAsLong(), a.get("id").getAsLong()));
            } else {
                found.sort((a, b) -> (text(a, "resblockName") + text(a, "buildingName") + text(a, "rentUnitCode"))
                        .compareTo(text(b, "resblockName") + text(b, "buildingName") + text(b, "rentUnitCode")));
            }
            JsonArray list = new JsonArray();
            for (JsonObject h : found) {
                list.add(listItem(h));
            }
            return page(list, request);
        });
        server.route("api/house/queryDistributedUnitPullOption", request -> config.get("distributedFilter"));
        // "all" and the communities that have houses
        server.route("api/house/queryDistributedResblock", request -> {
            JsonArray items = new JsonArray();
            items.add(filterItem("全部", "-1"));
            List<String> seen = new ArrayList<>();
            for (JsonObject h : each(houses)) {
                String id = text(h, "resblockId");
                if (integer(h, "rentType", 0) != 113 && !id.isEmpty() && !seen.contains(id)) {
                    seen.add(id);
                    items.add(filterItem(text(h, "resblockName"), id));
                }
            }
            return items;
        });
        server.route("api/house/queryUnitOpList", request -> {
            JsonObject h = find(request.require("rentUnitCode"));
            JsonObject answer = new JsonObject();
            answer.add("liveTime", h.get("liveTime"));
            answer.addProperty("rentCashRange", text(h, "rentCash") + "元/月");
            answer.add("houseStatus", status(h));
            answer.add("opList", sheetOps(h));
            return answer;
        });
        // a house with a lease or a signed contract cannot be deleted
        server.route("api/house/vrCheckBeforeDel", request -> {
            JsonObject h = find(request.require("rentUnitCode"));
            if (bool(h, "leaseExistence") || integer(h, "manageStatus", 0) == 5) {
                throw new StandInServer.Fail(2, "该房源存在租约，不能删除");
            }
            JsonObject msg = new JsonObject();
            msg.addProperty("state", 0);
            msg.addProperty("content", "删除后房源信息不可恢复，确定删除" + text(h, "title") + "吗？");
            return msg;
        });
        server.route("api/house/rentUnitDelete", request -> {
            houses.remove(find(request.require("rentUnitCode")));
            return true;
        });
        server.route("api/house/houseOff", request -> {
            JsonObject h = find(request.require("rentUnitCode"));
            request.require("onoffReasonCode");
            h.addProperty("onoffStatus", 0);
            h.addProperty("offReason", request.param("onoffReason"));
            return status(h);
        });
        server.route("api/house/houseOn", request -> {
            JsonObject h = find(request.require("rentUnitCode"));
            h.addProperty("onoffStatus", 2);
            return status(h);
        });
        server.route("api/house/rentUnitHouseOn", request -> status(putOn(request)));
        server.route("api/house/updateDistributedUnitManageStatus", request -> {
            JsonObject h = find(request.require("rentUnitCode"));
            h.addProperty("manageStatus", Integer.parseInt(request.require("manageStatus")));
            return statusAndOps(h);
        });
        server.route("api/house/updateDistributedUnitLiveTime", request -> {
            find(request.require("rentUnitCode")).addProperty("liveTime", request.require("liveTime"));
            return true;
        });
        server.route("api/house/houseUnitShare", request -> share(find(request.require("rentUnitCode"))));
    }

    /** Puts a house on the shelf: manage status 1 (to rent) or 3 (being set up), a check-in date. */
    private JsonObject putOn(StandInServer.Request request) throws StandInServer.Fail {
        JsonObject h = find(request.require("rentUnitCode"));
        String manage = request.require("manageStatus");
        if (!manage.equals("1") && !manage.equals("3")) {
            throw new StandInServer.Fail(3, "当前经营状态不能上架");
        }
        h.addProperty("manageStatus", Integer.parseInt(manage));
        h.addProperty("liveTime", request.require("liveTime"));
        h.addProperty("onoffStatus", 2);
        return h;
    }

    private JsonObject listItem(JsonObject h) {
        JsonObject item = new JsonObject();
        item.addProperty("houseTitle", text(h, "title"));
        item.add("id", h.get("id"));
        item.addProperty("houseUnitCode", text(h, "rentUnitCode"));
        item.addProperty("buildingName", text(h, "buildingName"));
        item.addProperty("rentCash", text(h, "rentCash") + "元/月");
        item.addProperty("cityCode", text(h, "cityCode"));
        item.add("districtId", h.get("districtId"));
        item.addProperty("resblockId", text(h, "resblockId"));
        item.addProperty("sectionTitle", text(h, "resblockName"));
        item.add("rentType", h.get("rentType"));
        int auth = integer(h, "isAddressAuth", 0);
        item.addProperty("isAddressAuth", auth);
        item.addProperty("addressAuth", auth == 1 ? "地址已认证" : "地址未认证");
        copyStatus(h, item);
        return item;
    }

    private void copyStatus(JsonObject h, JsonObject into) {
        int onoff = integer(h, "onoffStatus", 0);
        into.addProperty("onoffStatus", onoff);
        into.addProperty("onOffStatusDesc", ONOFF[onoff]);
        into.add("manageStatus", h.get("manageStatus"));
        into.addProperty("manageStatusDesc", label("1051", h.get("manageStatus")));
        into.add("failReason", h.get("failReason"));
        into.addProperty("repeatPicturesFlag", bool(h, "repeatPicturesFlag"));
        into.addProperty("leaseExistence", bool(h, "leaseExistence"));
        into.addProperty("problemHouseStatus", integer(h, "problemHouseStatus", 0));
        into.add("problemHouseStatusDesc", h.get("problemHouseStatusDesc"));
    }

    private JsonObject status(JsonObject h) {
        JsonObject s = new JsonObject();
        copyStatus(h, s);
        for (String key : new String[]{"problemDesc", "problemAdvice", "taskId"}) {
            s.add(key, h.has(key) ? h.get(key) : JsonNull.INSTANCE);
        }
        s.addProperty("appealCheckFlag", bool(h, "appealCheckFlag"));
        s.addProperty("appealDescription", text(h, "appealDescription"));
        return s;
    }

    /** The operation sheet of the list: shelf on or off, share when on the shelf, edit, manage status, delete. */
    private JsonArray sheetOps(JsonObject h) {
        JsonArray ops = new JsonArray();
        boolean on = integer(h, "onoffStatus", 0) == 2;
        ops.add(on ? op("下架", "房源将从平台下架", 1) : op("上架", "上架后租客可看到房源", 0));
        if (on) {
            ops.add(op("分享", "分享给微信好友或朋友圈", 11));
        }
        ops.add(op("编辑", "查看和修改房源信息", 5));
        ops.add(op("修改经营状态", label("1051", h.get("manageStatus")), 6));
        ops.add(op("删除", "删除后不可恢复", 2));
        return ops;
    }

    private static JsonObject op(String title, String remark, int key) {
        JsonObject op = new JsonObject();
        op.addProperty("title", title);
        op.addProperty("remark", remark);
        op.addProperty("key", key);
        return op;
    }

    private JsonObject statusAndOps(JsonObject h) {
        JsonObject answer = new JsonObject();
        answer.add("houseStatusReturn", status(h));
        answer.add("topOpList", new JsonArray());
        JsonArray down = new JsonArray();
        down.add(integer(h, "onoffStatus", 0) == 2 ? op("下架", null, 1) : op("上架", null, 0));
        answer.add("downOpList", down);
        return answer;
    }

    // ---------------------------------------------------------------- detail

    private void detail() {
        server.route("api/house/queryDistributedUnitBrandAndAddressAndExistUnitAndPic", request -> {
            JsonObject h = find(request.require("rentUnitCode"));
            JsonObject answer = section(h, "addressAndPic");
            answer.add("rentUnitId", h.get("id"));
            answer.addProperty("houseCode", text(h, "houseCode"));
            answer.add("rentType", h.get("rentType"));
            answer.addProperty("resblockName", text(h, "resblockName"));
            answer.addProperty("buildingName", text(h, "buildingName"));
            answer.addProperty("name", text(h, "roomName"));
            JsonArray rooms = new JsonArray();
            for (JsonObject other : each(houses)) {
                if (!text(h, "houseCode").isEmpty() && text(h, "houseCode").equals(text(other, "houseCode"))) {
                    JsonObject room = new JsonObject();
                    room.addProperty("roomName", text(other, "roomName"));
                    room.addProperty("rentUnitCode", text(other, "rentUnitCode"));
                    room.addProperty("status", false);
                    rooms.add(room);
                }
            }
            answer.add("distributedExistUnitInfoList", rooms);
            return answer;
        });
        server.route("api/house/queryDistributedUnitHouseAndRoomInfo", request -> {
            JsonObject h = find(request.require("rentUnitCode"));
            JsonObject house = section(h, "houseInfo");
            labelled(house, "houseStructure", "1012");
            labelled(house, "heating", "2034");
            labelled(house, "waterType", "1017");
            labelled(house, "electricityType", "1018");
            labelled(house, "gasType", "2212");
            labelled(house, "elevatorType", "2213");
            labelled(house, "parking", "2011");
            house.add("faceList", enumList("2031", house.get("face")));
            JsonObject room = section(h, "roomInfo");
            labelled(room, "roomType", "2033");
            labelled(room, "window", "2040");
            labelled(room, "lookTime", "2012");
            room.add("faceList", enumList("2031", room.get("face")));
            room.add("facilitiesList", enumList("2018", room.get("facilities")));
            room.add("manageStatus", h.get("manageStatus"));
            room.addProperty("manageStatusDesc", label("1051", h.get("manageStatus")));
            room.add("liveTime", h.get("liveTime"));
            JsonObject answer = new JsonObject();
            answer.add("distributedUnitHouseInfo", house);
            answer.add("distributedUnitRoomInfo", room);
            return answer;
        });
        server.route("api/house/queryDistributedUnitRentCashAndHouseOtherInfo", request -> {
            JsonObject h = find(request.require("rentUnitCode"));
            JsonObject rent = section(h, "rentCashInfo");
            rent.addProperty("rentCashRange", text(h, "rentCash") + "元/月");
            for (JsonObject payment : each(rent.has("rentPaymentList") ? rent.getAsJsonArray("rentPaymentList") : new JsonArray())) {
                payment.addProperty("payTypeStr", label("2010", payment.get("payType")));
                payment.addProperty("depositTypeStr", label("2009", payment.get("depositType")));
                payment.addProperty("feeUnitStr", label("2066", payment.get("feeUnitCode")));
            }
            JsonObject other = section(h, "otherInfo");
            other.addProperty("decorationStr", label("2016", other.get("decoration")));
            other.addProperty("parkingStr", label("2011", other.get("parking")));
            other.add("houseTraitList", enumList("2047", other.get("houseTrait")));
            JsonArray requests = new JsonArray();
            for (JsonElement r : enumList("2025", other.get("tenantRequest"))) {
                requests.add(r);
            }
            other.add("tenantRequestList", requests);
            JsonObject answer = new JsonObject();
            answer.add("distributedUnitRentCash", rent);
            answer.add("distributedUnitHouseOtherInfo", other);
            return answer;
        });
        server.route("api/house/queryDistributedUnitStatusAndOpList", request -> statusAndOps(find(request.require("rentUnitCode"))));
        // only a house on the shelf can be previewed
        server.route("api/house/previewDistributedUnitCheck", request -> {
            JsonObject h = find(request.require("rentUnitCode"));
            JsonObject flag = new JsonObject();
            boolean on = integer(h, "onoffStatus", 0) == 2;
            flag.addProperty("checkFlag", on);
            flag.addProperty("errorInfo", on ? null : "房源未上架，暂不能预览");
            flag.addProperty("scheme", on ? server.baseUrl() + "house/preview?rentUnitCode=" + text(h, "rentUnitCode") : null);
            return flag;
        });
        // another landlord's unit answers its contact instead of the detail
        server.route("api/house/checkHouseUnitViewAuthority", request -> {
            String code = request.require("rentUnitCode");
            JsonObject info = new JsonObject();
            JsonObject h = lookup(code);
            info.addProperty("checkFlag", h != null);
            info.addProperty("rentUnitCode", code);
            info.addProperty("rentType", h != null ? text(h, "rentType") : "112");
            JsonObject contact = config.getAsJsonObject("otherUnitContact");
            info.add("contactsName", contact.get("contactsName"));
            info.add("contactsMobile", contact.get("contactsMobile"));
            return info;
        });
        server.route("api/house/appealDistributedHouseUnitProblem", request -> {
            JsonObject h = find(request.require("rentUnitCode"));
            h.addProperty("appeal", request.require("appealDesc"));
            h.add("appealPicUrl", body(request).get("appealPicUrl"));
            h.addProperty("appealCheckFlag", false);
            h.addProperty("appealDescription", "申诉审核中");
            return true;
        });
        server.route("house/preview", request -> new StandInServer.RawAnswer("text/html; charset=utf-8",
                "<html><body><h3>" + text(find(request.require("rentUnitCode")), "title") + "</h3></body></html>"));
    }

    // ---------------------------------------------------------------- edits: each writes the section its page reads

    private void edits() {
        server.route("api/house/updateDistributedHouseAndUnitAddress", request -> {
            JsonObject body = body(request);
            JsonObject h = find(request.require("rentUnitCode"));
            for (String key : new String[]{"resblockName", "buildingName"}) {
                if (body.has(key) && !body.get(key).isJsonNull()) {
                    h.add(key, body.get(key));
                }
            }
            if (body.has("name") && !body.get("name").isJsonNull()) {
                h.add("roomName", body.get("name"));
            }
            merge(section(h, "addressAndPic"), body, h, "addressAndPic");
            return true;
        });
        server.route("api/house/updateDistributedHouseAndUnitPic", request -> {
            JsonObject body = body(request);
            JsonObject h = find(request.require("rentUnitCode"));
            JsonObject pics = section(h, "addressAndPic");
            pics.add("picInfoList", body.get("unitPicList"));
            pics.add("publicPicList", body.get("publicPicList"));
            h.add("addressAndPic", pics);
            return true;
        });
        server.route("api/house/updateDistributedUnitRentCash", request -> {
            JsonObject body = body(request);
            JsonObject h = find(request.require("rentUnitCode"));
            JsonObject rent = section(h, "rentCashInfo");
            rent.add("rentPaymentList", body.get("rentPaymentList"));
            rent.add("rentOtherFeeList", body.get("rentOtherFeeList"));
            rent.add("minLease", body.get("minLease"));
            rent.add("maxLease", body.get("maxLease"));
            rent.addProperty("minRentPeriodStr", MineRoutes.leaseLabel(descTypes, "1020", body.get("minLease")));
            rent.addProperty("maxRentPeriodStr", MineRoutes.leaseLabel(descTypes, "1021", body.get("maxLease")));
            rent.add("otherContent", body.get("otherContent"));
            h.add("rentCashInfo", rent);
            JsonArray payments = body.has("rentPaymentList") && body.get("rentPaymentList").isJsonArray()
                    ? body.getAsJsonArray("rentPaymentList") : new JsonArray();
            if (payments.size() > 0) {
                h.addProperty("rentCash", String.valueOf(Math.round(payments.get(0).getAsJsonObject().get("rentCash").getAsDouble())));
            }
            return true;
        });
        server.route("api/house/updateDistributedUnitInfo", request -> {
            JsonObject body = body(request);
            JsonObject h = find(request.require("rentUnitCode"));
            merge(section(h, "roomInfo"), body, h, "roomInfo");
            return true;
        });
        StandInServer.Handler houseInfo = request -> {
            JsonObject body = body(request);
            JsonObject h = find(request.require("rentUnitCode"));
            merge(section(h, "houseInfo"), body, h, "houseInfo");
            JsonObject room = section(h, "roomInfo");
            for (String key : new String[]{"lookTime", "facilities"}) {
                if (body.has(key) && !body.get(key).isJsonNull()) {
                    room.add(key, body.get(key));
                }
            }
            h.add("roomInfo", room);
            return true;
        };
        // the joint house's page saves the flat by its houseCode: each of its rooms takes the house info
        server.route("api/house/updateDistributedJointHouseInfo", request -> {
            boolean found = false;
            for (JsonObject h : each(houses)) {
                if (request.require("houseCode").equals(text(h, "houseCode"))) {
                    merge(section(h, "houseInfo"), body(request), h, "houseInfo");
                    found = true;
                }
            }
            if (!found) {
                throw new StandInServer.Fail(1, "房源不存在");
            }
            return true;
        });
        server.route("api/house/updateDistributedEntireHouseInfo", houseInfo);
        server.route("api/house/updateDistributedHouseOtherInfo", request -> {
            JsonObject body = body(request);
            JsonObject h = find(request.require("rentUnitCode"));
            merge(section(h, "otherInfo"), body, h, "otherInfo");
            return true;
        });
        // the contact and the manager come together
        server.route("api/house/updateDistributedUnitContact", request -> {
            JsonObject body = body(request);
            JsonObject h = find(request.require("rentUnitCode"));
            JsonObject other = section(h, "otherInfo");
            JsonObject contact = new JsonObject();
            contact.add("contactsUserId", body.get("contactsUserId"));
            contact.add("contactsName", body.get("contactsName"));
            contact.add("contactsMobile", body.get("contactsMobile"));
            other.add("rentContactsInfo", contact);
            other.add("managerContacts", body.get("managerContacts"));
            h.add("otherInfo", other);
            return true;
        });
    }

    private static JsonObject body(StandInServer.Request request) throws StandInServer.Fail {
        if (!request.json.isJsonObject()) {
            throw new StandInServer.Fail(1, "missing body");
        }
        return request.json.getAsJsonObject();
    }

    /** Writes the non-null fields of body into a section and keeps the section on the house. */
    private static void merge(JsonObject section, JsonObject body, JsonObject house, String name) {
        for (Map.Entry<String, JsonElement> e : body.entrySet()) {
            if (!e.getValue().isJsonNull() && !e.getKey().equals("rentUnitCode")) {
                section.add(e.getKey(), e.getValue());
            }
        }
        house.add(name, section);
    }

    // ---------------------------------------------------------------- centralized (apartment) houses

    private void centralized() {
        server.route("api/centralized/queryStoreList", request -> {
            request.require("businessCode");
            return config.get("stores");
        });
        server.route("api/centralized/queryFilterUnitPullOption", request -> config.get("centralizedFilter"));
        server.route("api/centralized/queryRecentLayoutList", request -> {
            String store = request.require("apartmentCode");
            JsonArray items = new JsonArray();
            items.add(filterItem("全部户型", "-1"));
            List<String> seen = new ArrayList<>();
            for (JsonObject h : each(houses)) {
                if (store.equals(text(h, "apartmentCode")) && !seen.contains(text(h, "layoutCode"))) {
                    seen.add(text(h, "layoutCode"));
                    items.add(filterItem(text(h, "layoutName"), text(h, "layoutCode")));
                }
            }
            return items;
        });
        server.route("api/centralized/queryHouseList", request -> {
            String store = request.require("apartmentCode");
            String keyWord = request.param("keyWord");
            JsonArray list = new JsonArray();
            for (JsonObject h : each(houses)) {
                if (!store.equals(text(h, "apartmentCode"))
                        || !matches(request.param("layoutCode"), text(h, "layoutCode"))
                        || !matches(request.param("onOffStatus"), text(h, "onoffStatus"))
                        || !matches(request.param("manageStatus"), text(h, "manageStatus"))
                        || (keyWord != null && !keyWord.isEmpty() && !text(h, "roomName").contains(keyWord))) {
                    continue;
                }
                list.add(centralizedItem(h));
            }
            return page(list, request);
        });
        server.route("api/centralized/queryCentralizedHouseUnit", request -> {
            JsonObject h = find(request.require("rentUnitCode"));
            JsonObject answer = new JsonObject();
            answer.addProperty("rentUnitCode", text(h, "rentUnitCode"));
            answer.add("liveTime", h.get("liveTime"));
            answer.addProperty("rentCashRange", text(h, "rentCash") + "元/月");
            answer.addProperty("rentCash", Double.parseDouble(text(h, "rentCash")));
            answer.addProperty("rentCashDesc", text(h, "rentCash") + "元/月");
            answer.add("houseStatus", status(h));
            answer.add("opList", sheetOps(h));
            return answer;
        });
        server.route("api/centralized/updateManageStatusPullOnShelvesCentralizedHouseUnit", request -> status(putOn(request)));
        server.route("api/centralized/pullOffShelvesCentralizedHouseUnit", request -> {
            JsonObject h = find(request.require("rentUnitCode"));
            request.require("reasonId");
            h.addProperty("onoffStatus", 0);
            return status(h);
        });
        server.route("api/centralized/updateCentralizedHouseUnitManageStatus", request -> {
            JsonObject h = find(request.require("rentUnitCode"));
            h.addProperty("manageStatus", Integer.parseInt(request.require("manageStatus")));
            return status(h);
        });
        server.route("api/centralized/invalidCentralizedHouseUnit", request -> {
            houses.remove(find(request.require("rentUnitCode")));
            return true;
        });
        server.route("api/centralized/layoutShare", request -> {
            String layout = request.require("layoutCode");
            for (JsonObject h : each(houses)) {
                if (layout.equals(text(h, "layoutCode"))) {
                    return share(h);
                }
            }
            throw new StandInServer.Fail(1, "户型不存在");
        });
    }

    private static boolean matches(String filter, String value) {
        return filter == null || filter.isEmpty() || filter.equals("-1") || filter.equals(value);
    }

    private JsonObject centralizedItem(JsonObject h) {
        JsonObject item = new JsonObject();
        item.addProperty("sectionTitle", text(h, "layoutName"));
        item.addProperty("rentUnitCode", text(h, "rentUnitCode"));
        item.addProperty("layoutCode", text(h, "layoutCode"));
        item.addProperty("roomName", text(h, "roomName"));
        item.addProperty("rentCashStr", text(h, "rentCash") + "元/月");
        int onoff = integer(h, "onoffStatus", 0);
        item.addProperty("onOffStatus", onoff);
        item.addProperty("onOffStatusDesc", ONOFF[onoff]);
        item.add("manageStatus", h.get("manageStatus"));
        item.addProperty("manageStatusDesc", label("1051", h.get("manageStatus")));
        item.addProperty("auditStatus", "0");
        item.addProperty("auditResultDesc", "");
        return item;
    }

    // ---------------------------------------------------------------- share and images

    private JsonObject share(JsonObject h) {
        JsonObject brand = config.getAsJsonObject("brand");
        JsonObject s = new JsonObject();
        s.add("brandName", brand.get("brandName"));
        s.addProperty("apartmentName", text(h, "resblockName"));
        s.addProperty("houseTitle", text(h, "title"));
        s.addProperty("location", text(h, "resblockName") + " " + text(h, "buildingName"));
        JsonArray meta = new JsonArray();
        meta.add(metaInfo("price", "租金", text(h, "rentCash"), "元/月"));
        JsonElement area = section(h, "roomInfo").get("area");
        meta.add(metaInfo("area", "面积", area == null ? "—" : area.getAsString(), "㎡"));
        meta.add(metaInfo("room", "房间", text(h, "roomName"), ""));
        s.add("metaInfo", meta);
        s.addProperty("houseTags", "拎包入住 近地铁");
        JsonArray pictures = new JsonArray();
        for (int i = 1; i <= 3; i++) {
            JsonObject p = new JsonObject();
            p.addProperty("pictureType", "room");
            p.addProperty("pictureName", "房间" + i);
            p.addProperty("pictureGroup", "卧室");
            p.addProperty("pictureUrl", url(IMG + "share" + i + ".png"));
            pictures.add(p);
        }
        s.add("housePicture", pictures);
        JsonObject wechat = new JsonObject();
        wechat.addProperty("path", "pages/house/detail?code=" + text(h, "rentUnitCode"));
        wechat.addProperty("wechatAppletUrl", url(IMG + "qrcode.png"));
        wechat.addProperty("wechatAppletDesc", "长按识别小程序码看房");
        wechat.addProperty("wechatAppletUrlBase64", "");
        JsonObject qr = new JsonObject();
        qr.add("wechat", wechat);
        qr.add("moment", wechat);
        s.add("qrCodeUrl", qr);
        s.addProperty("logoUrl", url(IMG + "logo.png"));
        s.addProperty("backgroundUrl", url(IMG + "background.png"));
        s.add("appGhId", brand.get("appGhId"));
        return s;
    }

    private static JsonObject metaInfo(String key, String name, String desc, String unit) {
        JsonObject m = new JsonObject();
        m.addProperty("key", key);
        m.addProperty("name", name);
        m.addProperty("desc", desc);
        m.addProperty("descUnit", unit);
        return m;
    }

    private String url(String path) {
        return server.baseUrl() + path;
    }

    /** The image host: every seeded picture path answers a plain picture (InputHouseRoutes serves the uploads). */
    private void images(JsonObject state) {
        List<String> paths = new ArrayList<>();
        collectImages(state, paths);
        for (String p : new String[]{"share1.png", "share2.png", "share3.png", "qrcode.png", "logo.png", "background.png"}) {
            paths.add(IMG + p);
        }
        for (String path : paths) {
            server.route(path, request -> picture(path));
            // the address card asks for the brand logo at 40x40
            server.route(path + ".40x40.jpg", request -> picture(path));
        }
    }

    private static void collectImages(JsonElement e, List<String> into) {
        if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> child : e.getAsJsonObject().entrySet()) {
                collectImages(child.getValue(), into);
            }
        } else if (e.isJsonArray()) {
            for (JsonElement child : e.getAsJsonArray()) {
                collectImages(child, into);
            }
        } else if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString() && e.getAsString().startsWith(IMG)) {
            into.add(e.getAsString());
        }
    }

    /** A small picture with a colour of its own for each path. */
    private static StandInServer.RawAnswer picture(String path) {
        BufferedImage image = new BufferedImage(120, 90, BufferedImage.TYPE_INT_RGB);
        Color color = Color.getHSBColor((path.hashCode() & 0xff) / 255f, 0.35f, 0.9f);
        for (int x = 0; x < image.getWidth(); x++) {
            for (int y = 0; y < image.getHeight(); y++) {
                image.setRGB(x, y, color.getRGB());
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return new StandInServer.RawAnswer("image/png", out.toByteArray());
    }

    // ---------------------------------------------------------------- helpers

    private JsonObject lookup(String code) {
        for (JsonObject h : each(houses)) {
            if (code.equals(text(h, "rentUnitCode"))) {
                return h;
            }
        }
        return null;
    }

    private JsonObject find(String code) throws StandInServer.Fail {
        JsonObject h = lookup(code);
        if (h == null) {
            throw new StandInServer.Fail(1, "房源不存在");
        }
        return h;
    }

    /** A copy of a detail section, its picture paths made addresses of this server. */
    private JsonObject section(JsonObject h, String name) {
        return h.has(name) ? (JsonObject) absolute(h.getAsJsonObject(name).deepCopy()) : new JsonObject();
    }

    private JsonElement absolute(JsonElement e) {
        if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> child : e.getAsJsonObject().entrySet()) {
                child.setValue(absolute(child.getValue()));
            }
        } else if (e.isJsonArray()) {
            JsonArray array = e.getAsJsonArray();
            for (int i = 0; i < array.size(); i++) {
                array.set(i, absolute(array.get(i)));
            }
        } else if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString() && e.getAsString().startsWith(IMG)) {
            return new JsonPrimitive(url(e.getAsString()));
        }
        return e;
    }

    /** Adds key+"Str" with the label of the section's code. */
    private void labelled(JsonObject section, String key, String type) {
        section.addProperty(key + "Str", label(type, section.get(key)));
    }

    private String label(String type, JsonElement key) {
        if (key == null || key.isJsonNull() || !descTypes.has(type)) {
            return null;
        }
        for (JsonObject item : each(descTypes.getAsJsonArray(type))) {
            if (item.get("attrKey").getAsString().equals(key.getAsString())) {
                return item.get("attrValue").getAsString();
            }
        }
        return null;
    }

    /** {key, value} for each code of a comma list, as the detail pages read lists of labels. */
    private JsonArray enumList(String type, JsonElement keys) {
        JsonArray list = new JsonArray();
        if (keys == null || keys.isJsonNull() || keys.getAsString().isEmpty()) {
            return list;
        }
        JsonArray source = descTypes.has(type) ? descTypes.getAsJsonArray(type)
                : server.state.getAsJsonObject("mine").getAsJsonObject("specialEnums").getAsJsonArray(type);
        for (String key : keys.getAsString().split(",")) {
            for (JsonObject item : each(source)) {
                if (item.get("attrKey").getAsString().equals(key.trim())) {
                    JsonObject e = new JsonObject();
                    e.addProperty("key", key.trim());
                    e.add("value", item.get("attrValue"));
                    list.add(e);
                }
            }
        }
        return list;
    }

    private static JsonObject filterItem(String name, String key) {
        JsonObject item = new JsonObject();
        item.addProperty("name", name);
        item.addProperty("key", key);
        item.addProperty("singleSearch", key.equals("-1"));
        item.addProperty("isSelected", false);
        return item;
    }

    /** One page of a list in the app's page shape. */
    private static JsonObject page(JsonArray all, StandInServer.Request request) {
        int current = Math.max(1, request.intParam("currentPage", 1));
        int size = Math.max(1, request.intParam("pageSize", 30));
        JsonArray list = new JsonArray();
        for (int i = (current - 1) * size; i < Math.min(all.size(), current * size); i++) {
            list.add(all.get(i));
        }
        JsonObject page = new JsonObject();
        page.addProperty("totalCount", all.size());
        page.addProperty("pageSize", size);
        page.addProperty("totalPages", (all.size() + size - 1) / size);
        page.addProperty("currentPage", current);
        page.addProperty("hasNext", current * size < all.size());
        page.add("list", list);
        return page;
    }

    private static List<JsonObject> each(JsonArray array) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : array) {
            list.add(e.getAsJsonObject());
        }
        return list;
    }

    private static String text(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static int integer(JsonObject o, String key, int fallback) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? fallback : e.getAsInt();
    }

    private static boolean bool(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e != null && !e.isJsonNull() && e.getAsBoolean();
    }
}
