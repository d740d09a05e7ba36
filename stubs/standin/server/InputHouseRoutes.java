/*
 * Part of the stand-in for the app's back-end server (see StandInServer): the house input paths
 * (inputhouse.net.InputHouseApiService: brands, cities, the community / building / unit / door
 * dictionary, the house-exists check, the address match, contacts, fee configuration, centralized
 * layouts, publishing houses, rooms and centralized rooms) and the picture upload. Dictionary data
 * come from seed.json ("inputhouse"); its "descTypes" join the enumerations MineRoutes serves.
 *
 * A published flat is kept as the app sent it (HouseDetail's fields) with "houseCode" and "units"
 * (its rooms as sent, with "rentUnitCode"); each room, and each centralized room, also lands in the
 * house list, seed.json "houses", in the shape the house-state paths read (see HouseRoutes), not on
 * the shelf. A centralized room belongs to the store (apartmentCode) of its layout's project.
 * An uploaded picture is served at the path its upload answers.
 */
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

/**
 * Registers route handlers on the server that answer from the seeded "inputhouse" object and keep
 * published flats in a list shared by the handlers, so a flat or room added by one request is
 * found by later address checks, history queries and room lookups. Counters held in that same
 * object hand out house codes, room codes and upload ids, and each number is used once before the
 * counter is stepped. Publishing goes in two steps: batchAddHouse reuses a flat at the same
 * community, building, unit and door, and batchAddUnit then needs that flat's code. Rooms from
 * batchAddUnit and writeCentralizedUnit are also written into the shared "houses" array through
 * listed(), which replaces any entry with the same room code.
 */
final class InputHouseRoutes {

    private InputHouseRoutes() {
    }

    static void register(StandInServer server) {
        JsonObject input = server.state.getAsJsonObject("inputhouse");
        JsonArray houses = server.state.getAsJsonArray("houses");
        JsonArray flats = new JsonArray();
        JsonObject enumerations = server.state.getAsJsonObject("mine").getAsJsonObject("descTypes");
        for (Map.Entry<String, JsonElement> e : input.getAsJsonObject("descTypes").entrySet()) {
            enumerations.add(e.getKey(), e.getValue());
        }

        server.route("api/user/queryBusinessBrand", request -> {
            request.require("businessCode");
            return input.get("brands");
        });
        server.route("api/user/getCityByBusinessCode", request -> {
            request.require("businessCode");
            return input.get("cities");
        });
        // the communities houses were published in, newest first, then the seeded history
        server.route("api/building/districtResblockHistoryQuery", request -> {
            JsonArray list = new JsonArray();
            for (int i = flats.size() - 1; i >= 0; i--) {
                addCommunity(input, list, flats.get(i).getAsJsonObject().get("hdicResblockId"));
            }
            for (JsonElement id : input.getAsJsonArray("history")) {
                addCommunity(input, list, id);
            }
            return first(list, request.intParam("size", 10));
        });
        server.route("api/suggest/resblockSug", request -> {
            String query = request.require("query");
            JsonArray list = new JsonArray();
            for (JsonElement e : input.getAsJsonArray("communities")) {
                JsonObject c = e.getAsJsonObject();
                if (c.get("resblockName").getAsString().contains(query)) {
                    list.add(c);
                }
            }
            return first(list, request.intParam("returnSize", 15));
        });
        server.route("api/building/districtBuildingQuery",
                request -> children(input, "buildings", request.require("resblockId")));
        server.route("api/building/districtUnitQuery",
                request -> children(input, "units", request.require("buildingId")));
        server.route("api/building/districtUnitHouseQuery",
                request -> children(input, "floors", request.require("unitId")));
        server.route("api/building/matchHouseAddress", request -> match(input, request));
        server.route("api/house/queryHouse", request -> queryHouse(flats, request));

        // paged, filtered by name or phone
        server.route("api/business/queryButlerList", request -> {
            String word = request.param("word") == null ? "" : request.param("word");
            int page = request.intParam("currentPage", 1);
            int size = request.intParam("pageSize", 10);
            JsonArray found = new JsonArray();
            for (JsonElement e : input.getAsJsonArray("butlers")) {
                JsonObject b = e.getAsJsonObject();
                if (b.get("realName").getAsString().contains(word) || b.get("mobile").getAsString().contains(word)) {
                    found.add(b);
                }
            }
            JsonArray list = new JsonArray();
            for (int i = (page - 1) * size; i < Math.min(found.size(), page * size); i++) {
                list.add(found.get(i));
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("totalCount", found.size());
            answer.addProperty("currentPage", page);
            answer.add("list", list);
            return answer;
        });
        server.route("api/house/rent/config", request -> {
            String type = request.require("type");
            if (!input.getAsJsonObject("rentConfig").has(type)) {
                throw new StandInServer.Fail(1, "no fee configuration " + type);
            }
            return input.getAsJsonObject("rentConfig").get(type);
        });

        // the fallback of the supplementary basic step when the account has no rent template: none kept either
        server.route("api/accountConfigure/getLastRentPaymentConfig", request -> new JsonObject());
        // replaces HouseRoutes' upload: UploadPresenter reads the id as a number; the picture is served at the path
        server.route("api/base/uploadFile", request -> {
            StandInServer.Part part = request.parts.get("name");
            if (part == null || part.content.length == 0) {
                throw new StandInServer.Fail(1, "no file");
            }
            int id = next(input, "nextUploadId");
            String path = "img/upload_" + id + ".jpg";
            server.route(path, r -> new StandInServer.RawAnswer("image/jpeg", part.content));
            JsonObject answer = new JsonObject();
            answer.addProperty("id", String.valueOf(id));
            answer.addProperty("fileName", part.fileName);
            answer.addProperty("path", server.baseUrl() + path);
            return answer;
        });
        server.route("api/house/batchAddHouse", request -> {
            JsonArray answer = new JsonArray();
            for (JsonElement e : body(request, "rpmsHouseInfos")) {
                JsonObject house = e.getAsJsonObject().deepCopy();
                requireText(house, "houseNo", "请填写门牌号");
                JsonObject existing = findHouse(flats, house);
                if (existing == null) {
                    house.addProperty("houseCode", "H" + next(input, "nextHouseCode"));
                    house.add("units", new JsonArray());
                    flats.add(house);
                    existing = house;
                }
                answer.add(result(existing, null));
            }
            return answer;
        });
        server.route("api/house/batchAddUnit", request -> {
            JsonArray answer = new JsonArray();
            for (JsonElement e : body(request, "rpmsRentUnits")) {
                JsonObject unit = e.getAsJsonObject().deepCopy();
                JsonObject house = houseByCode(flats, unit.get("houseCode"));
                if (house == null) {
                    throw new StandInServer.Fail(1, "房源不存在");
                }
                addUnit(input, house, unit);
                JsonObject room = listed(houses, unit);
                room.addProperty("cityCode", text(house, "hdicCityCode"));
                if (text(unit, "name") == null) {
                    room.addProperty("roomName", "整租");
                }
                room.addProperty("title", text(house, "resblockName") + " " + text(house, "buildingName")
                        + text(house, "houseUnitName") + text(house, "houseNo") + " " + text(room, "roomName"));
                room.addProperty("resblockId", text(house, "hdicResblockId"));
                room.add("resblockName", house.get("resblockName"));
                room.add("buildingName", house.get("buildingName"));
                room.add("districtId", house.get("hdicDistrictId"));
                answer.add(result(house, unit));
            }
            return answer;
        });

        server.route("api/centralized/queryCentralizedLayout", request -> {
            JsonArray all = input.getAsJsonArray("layouts");
            int page = request.intParam("currentPage", 1);
            int size = request.intParam("pageSize", 50);
            JsonArray list = new JsonArray();
            for (int i = (page - 1) * size; i < Math.min(all.size(), page * size); i++) {
                list.add(all.get(i));
            }
            int pages = (all.size() + size - 1) / size;
            JsonObject answer = new JsonObject();
            answer.addProperty("totalCount", all.size());
            answer.addProperty("pageSize", size);
            answer.addProperty("totalPages", pages);
            answer.addProperty("currentPage", page);
            answer.addProperty("hasNext", page < pages);
            answer.add("list", list);
            return answer;
        });
        // true when the project already holds a room of that name
        server.route("api/centralized/checkUnitIsDuplicate", request -> {
            String project = request.require("apartmentProjectCode");
            String name = request.require("name");
            return centralizedRoom(houses, project, name) != null;
        });
        server.route("api/centralized/writeCentralizedUnit", request -> {
            if (!request.json.isJsonObject()) {
                throw new StandInServer.Fail(1, "missing room");
            }
            JsonObject room = request.json.getAsJsonObject().deepCopy();
            String name = requireText(room, "name", "请填写房间名称");
            JsonObject layout = null;
            for (JsonElement e : input.getAsJsonArray("layouts")) {
                if (e.getAsJsonObject().get("layoutCode").getAsString().equals(text(room, "layoutCode"))) {
                    layout = e.getAsJsonObject();
                }
            }
            if (layout == null) {
                throw new StandInServer.Fail(1, "请选择房型");
            }
            String project = text(layout, "apartmentProjectCode");
            if (centralizedRoom(houses, project, name) != null) {
                throw new StandInServer.Fail(1, name + "房间已存在");
            }
            room.addProperty("rentUnitCode", "U" + next(input, "nextUnitCode"));
            room.addProperty("rentType", 113);
            JsonObject listed = listed(houses, room);
            listed.addProperty("cityCode", "110000");
            listed.addProperty("title", text(layout, "title") + " " + name);
            listed.addProperty("apartmentCode", project);
            listed.add("layoutCode", layout.get("layoutCode"));
            listed.add("layoutName", layout.get("layoutTitle"));
            JsonObject answer = new JsonObject();
            answer.addProperty("unitCode", text(room, "rentUnitCode"));
            answer.add("id", listed.get("id"));
            answer.addProperty("name", text(room, "name"));
            return answer;
        });
    }

    private static JsonArray body(StandInServer.Request request, String key) throws StandInServer.Fail {
        if (!request.json.isJsonObject() || !request.json.getAsJsonObject().has(key)) {
            throw new StandInServer.Fail(1, "missing " + key);
        }
        return request.json.getAsJsonObject().getAsJsonArray(key);
    }

    private static int next(JsonObject input, String counter) {
        int n = input.get(counter).getAsInt();
        input.addProperty(counter, n + 1);
        return n;
    }

    private static String text(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static String requireText(JsonObject o, String key, String message) throws StandInServer.Fail {
        String value = text(o, key);
        if (value == null || value.isEmpty()) {
            throw new StandInServer.Fail(1, message);
        }
        return value;
    }

    private static JsonArray first(JsonArray list, int size) {
        JsonArray out = new JsonArray();
        for (int i = 0; i < Math.min(size, list.size()); i++) {
            out.add(list.get(i));
        }
        return out;
    }

    private static void addCommunity(JsonObject input, JsonArray list, JsonElement id) {
        if (id == null || id.isJsonNull()) {
            return;
        }
        for (JsonElement e : input.getAsJsonArray("communities")) {
            if (e.getAsJsonObject().get("resblockId").getAsString().equals(id.getAsString()) && !list.contains(e)) {
                list.add(e);
            }
        }
    }

    private static JsonElement children(JsonObject input, String level, String parentId) {
        JsonElement list = input.getAsJsonObject(level).get(parentId);
        return list == null ? new JsonArray() : list;
    }

    /** A typed building / unit / door that names a dictionary entry of the community is offered as that entry. */
    private static JsonObject match(JsonObject input, StandInServer.Request request) throws StandInServer.Fail {
        String building = request.require("buildingName");
        String unit = request.param("houseUnitName");
        String door = request.param("houseNo");
        JsonObject answer = new JsonObject();
        answer.addProperty("matchFlag", false);
        JsonElement buildings = input.getAsJsonObject("buildings").get(request.param("hdicResblockId"));
        if (buildings == null) {
            return answer;
        }
        for (JsonElement b : buildings.getAsJsonArray()) {
            String name = text(b.getAsJsonObject(), "name");
            if (name == null || !name.startsWith(building) || name.equals(building)) {
                continue;
            }
            answer.addProperty("matchFlag", true);
            answer.addProperty("matchDesc", "是否为" + name + unit + door + "？");
            answer.add("matchHdicBuildingId", b.getAsJsonObject().get("id"));
            answer.addProperty("matchBuildingName", name);
            answer.addProperty("matchHouseUnitName", unit);
            answer.addProperty("matchHouseNo", door);
            return answer;
        }
        return answer;
    }

    private static JsonObject queryHouse(JsonArray houses, StandInServer.Request request) throws StandInServer.Fail {
        JsonObject address = new JsonObject();
        address.addProperty("houseNo", request.require("houseNo"));
        address.addProperty("resblockName", request.param("resblockName"));
        address.addProperty("buildingName", request.param("buildingName"));
        address.addProperty("houseUnitName", request.param("houseUnitName"));
        JsonObject house = findHouse(houses, address);
        JsonObject answer = new JsonObject();
        answer.addProperty("houseInputFlag", house != null);
        if (house != null) {
            JsonArray units = house.getAsJsonArray("units");
            JsonElement rooms = house.get("roomNum");
            answer.addProperty("existUnitNum", units.size());
            answer.addProperty("couldInputRoomFlag", rooms != null && !rooms.isJsonNull() && units.size() < rooms.getAsInt());
            JsonArray existing = new JsonArray();
            for (JsonElement u : units) {
                JsonObject room = new JsonObject();
                room.add("name", u.getAsJsonObject().get("name"));
                room.add("rentUnitCode", u.getAsJsonObject().get("rentUnitCode"));
                existing.add(room);
            }
            answer.add("existUnitInfos", existing);
            JsonObject detail = house.deepCopy();
            detail.remove("units");
            answer.add("houseDetail", detail);
        }
        return answer;
    }

    /** A distributed house at the same address (community, building, unit, door). */
    private static JsonObject findHouse(JsonArray houses, JsonObject address) {
        for (JsonElement e : houses) {
            JsonObject h = e.getAsJsonObject();
            boolean same = true;
            for (String key : new String[]{"resblockName", "buildingName", "houseUnitName", "houseNo"}) {
                same &= String.valueOf(text(h, key)).equals(String.valueOf(text(address, key)));
            }
            if (same) {
                return h;
            }
        }
        return null;
    }

    private static JsonObject houseByCode(JsonArray houses, JsonElement code) {
        for (JsonElement e : houses) {
            if (code != null && !code.isJsonNull() && code.getAsString().equals(text(e.getAsJsonObject(), "houseCode"))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject unitNamed(JsonObject house, String name) {
        for (JsonElement u : house.getAsJsonArray("units")) {
            if (name != null && name.equals(text(u.getAsJsonObject(), "name"))) {
                return u.getAsJsonObject();
            }
        }
        return null;
    }

    /** A room of the same name is replaced, so publishing a draft again changes the room. */
    private static void addUnit(JsonObject input, JsonObject house, JsonObject unit) {
        JsonObject old = unitNamed(house, text(unit, "name"));
        String code = old != null ? text(old, "rentUnitCode") : "U" + next(input, "nextUnitCode");
        unit.addProperty("rentUnitCode", code);
        unit.addProperty("houseCode", text(house, "houseCode"));
        unit.addProperty("onoffStatus", 0);
        unit.addProperty("onOffStatusDesc", "未上架");
        if (old != null) {
            house.getAsJsonArray("units").remove(old);
        }
        house.getAsJsonArray("units").add(unit);
    }

    /**
     * The room in the house list (a room of the same code is replaced): its code, house, rent type,
     * name, first rent, manage status and move-in date, not on the shelf.
     */
    private static JsonObject listed(JsonArray houses, JsonObject unit) {
        JsonObject room = new JsonObject();
        String code = text(unit, "rentUnitCode");
        for (JsonElement e : houses) {
            if (code.equals(text(e.getAsJsonObject(), "rentUnitCode"))) {
                room = e.getAsJsonObject();
            }
        }
        houses.remove(room);
        room.addProperty("rentUnitCode", code);
        room.addProperty("id", Long.parseLong(code.substring(1)));
        room.add("houseCode", unit.get("houseCode"));
        room.add("rentType", unit.get("rentType"));
        room.add("roomName", unit.get("name"));
        JsonArray payments = unit.has("rentPaymentList") ? unit.getAsJsonArray("rentPaymentList") : new JsonArray();
        room.addProperty("rentCash", payments.size() == 0 ? "0"
                : String.valueOf(Math.round(payments.get(0).getAsJsonObject().get("rentCash").getAsDouble())));
        room.addProperty("onoffStatus", 0);
        room.add("manageStatus", unit.get("manageStatus"));
        room.add("liveTime", unit.get("liveTime"));
        room.addProperty("leaseExistence", false);
        room.addProperty("houseUnitTag", 0);
        room.addProperty("isAddressAuth", 0);
        houses.add(room);
        return room;
    }

    /** The listed centralized room of that name in the project's store. */
    private static JsonObject centralizedRoom(JsonArray houses, String project, String name) {
        for (JsonElement e : houses) {
            JsonObject h = e.getAsJsonObject();
            if (project.equals(text(h, "apartmentCode")) && name.equals(text(h, "roomName"))) {
                return h;
            }
        }
        return null;
    }

    private static JsonObject result(JsonObject house, JsonObject unit) {
        JsonObject r = new JsonObject();
        r.addProperty("houseCode", text(house, "houseCode"));
        if (unit != null) {
            r.addProperty("rentUnitCode", text(unit, "rentUnitCode"));
        }
        return r;
    }
}
