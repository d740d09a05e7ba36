/*
 * Part of the stand-in for the app's back-end server (see StandInServer): the house input paths
 * (inputhouse.net.InputHouseApiService: brands, cities, the community / building / unit / door
 * dictionary, the house-exists check, the address match, contacts, fee configuration, centralized
 * layouts, publishing houses, rooms and centralized rooms) and the picture upload. Dictionary data
 * come from seed.json ("inputhouse"); its "descTypes" join the enumerations MineRoutes serves.
 *
 * A published house lands in the house list, seed.json "houses", which the house-state paths read:
 * one object per house, as the app sent it (HouseDetail's fields, or for a centralized layout
 * apartmentProjectCode, layoutCode, shopName, roomTypeName), with "houseCode", "centralized"
 * and "units": one object per room as sent (RoomDetail's or CentralizedRoomInfo's fields) with
 * "rentUnitCode", "onoffStatus" (0 not on the shelf) and "onOffStatusDesc" added.
 */
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

final class InputHouseRoutes {

    private InputHouseRoutes() {
    }

    static void register(StandInServer server) {
        JsonObject input = server.state.getAsJsonObject("inputhouse");
        JsonArray houses = server.state.getAsJsonArray("houses");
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
            for (int i = houses.size() - 1; i >= 0; i--) {
                addCommunity(input, list, houses.get(i).getAsJsonObject().get("hdicResblockId"));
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
        server.route("api/house/queryHouse", request -> queryHouse(houses, request));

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

        server.route("api/base/uploadFile", request -> {
            StandInServer.Part part = request.parts.get("name");
            if (part == null || part.content.length == 0) {
                throw new StandInServer.Fail(1, "no file");
            }
            int id = next(input, "nextUploadId");
            String path = "upload/" + id + "_" + part.fileName;
            UPLOADS.put(path, part.content);
            JsonObject answer = new JsonObject();
            answer.addProperty("id", String.valueOf(id));
            answer.addProperty("fileName", part.fileName);
            answer.addProperty("path", path);
            return answer;
        });
        server.route("api/house/batchAddHouse", request -> {
            JsonArray answer = new JsonArray();
            for (JsonElement e : body(request, "rpmsHouseInfos")) {
                JsonObject house = e.getAsJsonObject().deepCopy();
                requireText(house, "houseNo", "请填写门牌号");
                JsonObject existing = findHouse(houses, house);
                if (existing == null) {
                    house.addProperty("houseCode", "H" + next(input, "nextHouseCode"));
                    house.addProperty("centralized", false);
                    house.add("units", new JsonArray());
                    houses.add(house);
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
                JsonObject house = houseByCode(houses, unit.get("houseCode"));
                if (house == null) {
                    throw new StandInServer.Fail(1, "房源不存在");
                }
                addUnit(input, house, unit);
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
            for (JsonElement e : houses) {
                JsonObject house = e.getAsJsonObject();
                if (project.equals(text(house, "apartmentProjectCode")) && unitNamed(house, name) != null) {
                    return true;
                }
            }
            return false;
        });
        server.route("api/centralized/writeCentralizedUnit", request -> {
            if (!request.json.isJsonObject()) {
                throw new StandInServer.Fail(1, "missing room");
            }
            JsonObject room = request.json.getAsJsonObject().deepCopy();
            requireText(room, "name", "请填写房间名称");
            String project = requireText(room, "apartmentProjectCode", "请选择房型");
            String layout = requireText(room, "layoutCode", "请选择房型");
            JsonObject house = null;
            for (JsonElement e : houses) {
                JsonObject h = e.getAsJsonObject();
                if (project.equals(text(h, "apartmentProjectCode")) && unitNamed(h, text(room, "name")) != null) {
                    throw new StandInServer.Fail(1, text(room, "name") + "房间已存在");
                }
                if (project.equals(text(h, "apartmentProjectCode")) && layout.equals(text(h, "layoutCode"))) {
                    house = h;
                }
            }
            if (house == null) {
                house = new JsonObject();
                house.addProperty("houseCode", "H" + next(input, "nextHouseCode"));
                house.addProperty("centralized", true);
                for (String key : new String[]{"apartmentProjectCode", "layoutCode", "shopName", "roomTypeName", "totalFloors"}) {
                    if (room.has(key)) {
                        house.add(key, room.get(key));
                    }
                }
                house.add("units", new JsonArray());
                houses.add(house);
            }
            addUnit(input, house, room);
            JsonObject answer = new JsonObject();
            answer.addProperty("unitCode", text(room, "rentUnitCode"));
            answer.addProperty("id", text(room, "id"));
            answer.addProperty("name", text(room, "name"));
            return answer;
        });
    }

    /** The bytes of each uploaded picture by the path the upload answered. */
    static final Map<String, byte[]> UPLOADS = new java.util.concurrent.ConcurrentHashMap<>();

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
            boolean same = !h.get("centralized").getAsBoolean();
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

    private static JsonObject result(JsonObject house, JsonObject unit) {
        JsonObject r = new JsonObject();
        r.addProperty("houseCode", text(house, "houseCode"));
        if (unit != null) {
            r.addProperty("rentUnitCode", text(unit, "rentUnitCode"));
        }
        return r;
    }
}
