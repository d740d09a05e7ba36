/*
 * Stand-in for the IM server behind the Mars long link (a host). It keeps conversations and messages in memory,
 * answers the IM SDK's HTTP requests (com.cydetec.sdk.im.net.api.IMApi) on a loopback port, identifies the long
 * link (msgpack, as MarsService packs it) and pushes each new message's id to the members that are linked
 * (push command 256); a link without a token is refused (code 10102). A run or a test can send as another user with
 * sendAs (in a conversation convBetween makes) and end a linked user's login with kick. One subscription account is
 * offered to everyone. It also keeps each user's conversation list (a deleted conversation hides until its next message), automatic
 * reply setting, common phrases (the chat UI's ChatCommonLanguageInfoApi) and follows (the contacts' following list; a follow or
 * unfollow reaches the follower as a notice message, types 170/171, in their notice conversation). Its conversations are
 * seeded from im-seed.json (a renter's with the seeded account).
 */
package com.tencent.mars;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.tencent.mars.stn.StnLogic;

import org.msgpack.core.MessageBufferPacker;
import org.msgpack.core.MessagePack;
import org.msgpack.core.MessageUnpacker;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class IMServerStandIn {
    private static final int CODE_LOGIN_INVALID = 10102;

    private static final class Conv {
        long convId;
        int convType;
        List<String> members;
        int stickyTopStatus = 2;
        int disturbStatus = 2;
        final Map<String, Long> readMsgIds = new HashMap<>();
        final Set<String> hiddenFor = new HashSet<>();
    }

    private static final class Phrases {
        final List<JsonObject> list = new ArrayList<>();
        final List<String> onTop = new ArrayList<>();
    }

    /** The notice conversation's type (an account's). */
    private static final int NOTICE_CONV_TYPE = 4;
    /** The tag followed users are put under. */
    private static final int FOLLOW_TAG_ID = 1;
    private static final String FOLLOW_TAG = "我的关注";

    private static final Gson GSON = new Gson();
    private static final Map<Long, Conv> sConvs = new HashMap<>();
    private static final List<JsonObject> sMsgs = new ArrayList<>();
    private static final List<byte[]> sImages = new ArrayList<>();
    private static final Map<String, StnLogic.ICallBack> sLinks = new ConcurrentHashMap<>();
    private static final Map<String, Phrases> sPhrases = new HashMap<>();
    private static final Map<String, Set<String>> sFollows = new HashMap<>();
    private static final Map<String, JsonObject> sAutoReplies = new HashMap<>();
    private static long sNextConvId = 100;
    private static long sNextPhraseId = 1;
    private static long sNextMsgId = 1000;
    private static HttpServer sServer;

    private IMServerStandIn() {
    }

    /** Starts the HTTP side once and returns its base URL. */
    public static synchronized String start() throws IOException {
        if (sServer == null) {
            seed();
            sServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            sServer.createContext("/", IMServerStandIn::handle);
            sServer.start();
        }
        return "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + sServer.getAddress().getPort() + "/";
    }

    private static void seed() throws IOException {
        try (InputStream in = IMServerStandIn.class.getResourceAsStream("im-seed.json")) {
            JsonObject seed = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            for (JsonElement conv : seed.getAsJsonArray("conversations")) {
                JsonArray members = conv.getAsJsonObject().getAsJsonArray("members");
                long convId = convBetween(members.get(0).getAsString(), members.get(1).getAsString());
                for (JsonElement msg : conv.getAsJsonObject().getAsJsonArray("messages")) {
                    JsonObject one = msg.getAsJsonObject();
                    addMsg(one.get("from").getAsString(), convId, one.get("msgType").getAsInt(),
                            one.get("msgContent").getAsString(), null, null);
                }
            }
        }
    }

    /** Identifies the long link as MarsService asks (command 255) and answers code 0, or 10102 without a token. */
    public static void connect(StnLogic.ICallBack callBack) {
        ByteArrayOutputStream identify = new ByteArrayOutputStream();
        ByteArrayOutputStream hash = new ByteArrayOutputStream();
        // Mars STN calls getLongLinkIdentifyCheckBuffer itself once its long-link socket connects,
        // sends the buffer to the server and hands the server's reply to onLongLinkIdentifyResp;
        // in this stub both callbacks run directly on the calling thread, nothing goes over a
        // socket, and the command id written into the one-element int array is ignored.
        if (callBack.getLongLinkIdentifyCheckBuffer(identify, hash, new int[1]) != StnLogic.ECHECK_NOW) {
            return;
        }
        Map<String, String> fields = new HashMap<>();
        try (MessageUnpacker unpacker = MessagePack.newDefaultUnpacker(identify.toByteArray())) {
            int size = unpacker.unpackMapHeader();
            for (int i = 0; i < size; i++) {
                fields.put(unpacker.unpackString(), unpacker.unpackString());
            }
        } catch (IOException e) {
            return;
        }
        String token = fields.get("access_token");
        boolean refused = token == null || token.isEmpty();
        callBack.onLongLinkIdentifyResp(identifyAnswer(refused), hash.toByteArray());
        if (!refused) {
            sLinks.put(fields.get("ucid"), callBack);
        }
    }

    private static byte[] identifyAnswer(boolean refused) {
        try (MessageBufferPacker packer = MessagePack.newDefaultBufferPacker()) {
            packer.packMapHeader(2);
            packer.packString("code").packInt(refused ? CODE_LOGIN_INVALID : 0);
            packer.packString("message").packString(refused ? "login invalid" : "ok");
            return packer.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e); // a packer in memory does not fail
        }
    }

    /** The server ends a linked user's login (signed in elsewhere): the link is told code 10102 and dropped. */
    public static void kick(String ucid) {
        StnLogic.ICallBack link = sLinks.remove(ucid);
        if (link != null) {
            link.onLongLinkIdentifyResp(identifyAnswer(true), new byte[0]);
        }
    }

    public static boolean isLinked(String ucid) {
        return ucid != null && sLinks.containsKey(ucid);
    }

    /** The single conversation of two users, made as either would make it from their app; its id. */
    public static synchronized long convBetween(String ucid, String otherUcid) {
        Map<String, String> params = new HashMap<>();
        params.put("ucids", otherUcid);
        params.put("conv_type", "1");
        return createConv(ucid, params).convId;
    }

    public static void disconnect(StnLogic.ICallBack callBack) {
        sLinks.values().remove(callBack);
    }

    /** Sends a message into a conversation as another user; returns its id. */
    public static long sendAs(String fromUcid, long convId, int msgType, String content) {
        JsonObject msg;
        synchronized (IMServerStandIn.class) {
            msg = addMsg(fromUcid, convId, msgType, content, null, null);
        }
        push(msg);
        return msg.get("msgId").getAsLong();
    }

    private static JsonObject addMsg(String from, long convId, int msgType, String content, String attr,
                                     String localMsgId) {
        JsonObject msg = new JsonObject();
        msg.addProperty("msgId", ++sNextMsgId);
        msg.addProperty("convId", convId);
        msg.addProperty("msgType", msgType);
        msg.addProperty("msgFrom", from);
        msg.addProperty("msgContent", content);
        msg.addProperty("msgAttr", attr);
        msg.addProperty("localMsgId", localMsgId);
        msg.addProperty("sendTime", System.currentTimeMillis());
        msg.addProperty("status", 2);
        sMsgs.add(msg);
        Conv conv = sConvs.get(convId);
        if (conv != null) {
            conv.hiddenFor.clear();
        }
        return msg;
    }

    private static void push(JsonObject msg) {
        List<String> members;
        synchronized (IMServerStandIn.class) {
            Conv conv = sConvs.get(msg.get("convId").getAsLong());
            members = conv != null ? new ArrayList<>(conv.members) : new ArrayList<String>();
        }
        for (String member : members) {
            StnLogic.ICallBack link = sLinks.get(member);
            if (link == null) {
                continue;
            }
            try (MessageBufferPacker packer = MessagePack.newDefaultBufferPacker()) {
                packer.packMapHeader(1);
                packer.packString("msg_id").packLong(msg.get("msgId").getAsLong());
                link.onPush(256, packer.toByteArray());
            } catch (IOException ignored) {
                // a packer in memory does not fail
            }
        }
    }

    private static void handle(HttpExchange exchange) throws IOException {
        byte[] body = readAll(exchange.getRequestBody());
        String path = exchange.getRequestURI().getPath().substring(1);
        if (path.startsWith("image/")) {
            byte[] image;
            synchronized (IMServerStandIn.class) {
                int index = Integer.parseInt(path.substring(6));
                image = index < sImages.size() ? sImages.get(index) : null;
            }
            reply(exchange, image == null ? 404 : 200, image == null ? new byte[0] : image);
            return;
        }
        Map<String, String> params = parseForm(exchange.getRequestURI().getRawQuery());
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        if (contentType != null && contentType.startsWith("application/x-www-form-urlencoded")) {
            params.putAll(parseForm(new String(body, StandardCharsets.UTF_8)));
        }
        String me = exchange.getRequestHeaders().getFirst("im-ucid");
        JsonObject response = new JsonObject();
        JsonObject pushed = null;
        synchronized (IMServerStandIn.class) {
            try {
                JsonElement data = null;
                switch (path) {
                    case "conv/create":
                        data = convJson(createConv(me, params), me);
                        break;
                    case "conv/list":
                        JsonArray convs = new JsonArray();
                        for (Conv one : sConvs.values()) {
                            if (one.members.contains(me) && !one.hiddenFor.contains(me)) {
                                JsonObject json = convJson(one, me);
                                json.add("latestMsg", latestMsg(one.convId));
                                convs.add(json);
                            }
                        }
                        data = convs;
                        break;
                    case "conv/detail":
                        data = convJson(conv(params), me);
                        break;
                    case "conv/mark_read":
                        conv(params).readMsgIds.put(me, Long.parseLong(params.get("msg_id")));
                        break;
                    case "conv/sticky_top":
                        conv(params).stickyTopStatus = Integer.parseInt(params.get("status"));
                        break;
                    case "conv/disturb":
                        conv(params).disturbStatus = Integer.parseInt(params.get("status"));
                        break;
                    case "conv/delete":
                        conv(params).hiddenFor.add(me);
                        break;
                    case "conv/enter":
                    case "conv/leave":
                        conv(params);
                        break;
                    case "msg/list":
                        data = msgList(conv(params).convId, Integer.parseInt(params.get("count")),
                                Long.parseLong(params.get("before")));
                        break;
                    case "msg/get":
                        data = msg(Long.parseLong(params.get("msg_id")));
                        break;
                    case "msg/send":
                        Conv conv = conv(params);
                        pushed = addMsg(me, conv.convId, Integer.parseInt(params.get("msg_type")),
                                params.get("msg_content"), params.get("msg_attr"), params.get("local_msg_id"));
                        data = pushed;
                        break;
                    case "msg/upload_image":
                        sImages.add(multipartFile(contentType, body));
                        String url = start() + "image/" + (sImages.size() - 1);
                        JsonObject image = new JsonObject();
                        image.addProperty("original", url);
                        image.addProperty("thumbnail", url);
                        data = image;
                        break;
                    case "user/list":
                        JsonArray users = new JsonArray();
                        for (String ucid : params.get("ucids").split(",")) {
                            JsonObject user = new JsonObject();
                            user.addProperty("ucid", ucid);
                            user.addProperty("name", ucid);
                            users.add(user);
                        }
                        data = users;
                        break;
                    case "contacts/list":
                        data = contacts(me);
                        break;
                    case "search":
                        data = search(me, params.get("keyword"));
                        break;
                    case "follow/set":
                        pushed = follow(me, params.get("ucid"), "1".equals(params.get("status")));
                        break;
                    case "follow/status":
                        JsonObject status = new JsonObject();
                        for (String ucid : params.get("ucids").split(",")) {
                            status.addProperty(ucid, follows(me).contains(ucid));
                        }
                        data = status;
                        break;
                    case "auto_reply/get":
                        data = sAutoReplies.get(me);
                        break;
                    case "auto_reply/set":
                        JsonObject autoReply = new JsonObject();
                        autoReply.addProperty("enabled", "1".equals(params.get("enabled")));
                        autoReply.addProperty("content", params.get("content"));
                        sAutoReplies.put(me, autoReply);
                        break;
                    case "phrase/list":
                        data = phraseList(me);
                        break;
                    case "phrase/add":
                        addPhrase(me, params.get("content"));
                        break;
                    case "phrase/edit":
                        JsonObject phrase = phrase(me, params.get("id"));
                        if (phrase == null) {
                            addPhrase(me, params.get("content"));
                        } else {
                            phrase.addProperty("phrase", params.get("content"));
                        }
                        break;
                    case "phrase/delete":
                        phrases(me).list.remove(phrase(me, params.get("id")));
                        phrases(me).onTop.remove(params.get("id"));
                        break;
                    case "phrase/sticky_top":
                        phrases(me).onTop.remove(params.get("id"));
                        if ("1".equals(params.get("status"))) {
                            phrases(me).onTop.add(0, params.get("id"));
                        }
                        data = phraseList(me);
                        break;
                    case "account/list":
                        JsonObject accounts = new JsonObject();
                        JsonArray subscriptions = new JsonArray();
                        JsonObject account = new JsonObject();
                        account.addProperty("accountId", "SUB-HOUSES");
                        account.addProperty("name", "房源动态");
                        account.addProperty("description", "新房源与成交提醒");
                        subscriptions.add(account);
                        accounts.add("subscribeList", subscriptions);
                        data = accounts;
                        break;
                    case "account/sticky_top":
                    case "account/collapse":
                        break;
                    default:
                        throw new IllegalArgumentException("no such request: " + path);
                }
                response.addProperty("errno", 0);
                response.add("data", data);
            } catch (RuntimeException e) {
                response.addProperty("errno", 1);
                response.addProperty("error", String.valueOf(e.getMessage()));
            }
        }
        reply(exchange, 200, GSON.toJson(response).getBytes(StandardCharsets.UTF_8));
        if (pushed != null) {
            push(pushed);
        }
    }

    private static JsonElement latestMsg(long convId) {
        JsonArray latest = msgList(convId, 1, 0);
        return latest.size() > 0 ? latest.get(0) : null;
    }

    private static Set<String> follows(String me) {
        Set<String> follows = sFollows.get(me);
        if (follows == null) {
            follows = new HashSet<>();
            sFollows.put(me, follows);
        }
        return follows;
    }

    private static JsonObject user(String ucid) {
        JsonObject user = new JsonObject();
        user.addProperty("ucid", ucid);
        user.addProperty("name", ucid);
        return user;
    }

    /** The user's following (one tag) and group conversations. */
    private static JsonObject contacts(String me) {
        JsonArray users = new JsonArray();
        for (String ucid : follows(me)) {
            users.add(user(ucid));
        }
        JsonObject tag = new JsonObject();
        tag.addProperty("tagId", FOLLOW_TAG_ID);
        tag.addProperty("tag", FOLLOW_TAG);
        tag.add("users", users);
        JsonArray tags = new JsonArray();
        tags.add(tag);
        JsonArray groups = new JsonArray();
        for (Conv conv : sConvs.values()) {
            if (conv.convType == 2 && conv.members.contains(me)) {
                groups.add(convJson(conv, me));
            }
        }
        JsonObject contacts = new JsonObject();
        contacts.add("followTagList", tags);
        contacts.add("groupConvList", groups);
        return contacts;
    }

    /** The users the user follows or talks with, and the group conversations, whose id or name holds keyword. */
    private static JsonObject search(String me, String keyword) {
        Set<String> ucids = new HashSet<>(follows(me));
        JsonArray groups = new JsonArray();
        for (Conv conv : sConvs.values()) {
            if (!conv.members.contains(me)) {
                continue;
            }
            ucids.addAll(conv.members);
            JsonObject json = convJson(conv, me);
            if (conv.convType == 2 && json.get("name").getAsString().contains(keyword)) {
                groups.add(json);
            }
        }
        ucids.remove(me);
        JsonArray users = new JsonArray();
        for (String ucid : ucids) {
            if (ucid.contains(keyword)) {
                users.add(user(ucid));
            }
        }
        JsonObject result = new JsonObject();
        result.add("users", users);
        result.add("groupConvList", groups);
        return result;
    }

    /** Follows (or stops following) ucid; the notice to the follower is answered to be pushed. */
    private static JsonObject follow(String me, String ucid, boolean follow) {
        JsonObject notice = new JsonObject();
        if (follow) {
            follows(me).add(ucid);
            notice.addProperty("followerUcid", me);
            notice.addProperty("followedUcid", ucid);
            notice.addProperty("tagId", FOLLOW_TAG_ID);
        } else {
            follows(me).remove(ucid);
            notice.addProperty("unfollowerUcid", me);
            notice.addProperty("unfollowedUcid", ucid);
        }
        return addMsg(me, noticeConv(me).convId, follow ? 170 : 171, GSON.toJson(notice), null, null);
    }

    private static Conv noticeConv(String me) {
        for (Conv conv : sConvs.values()) {
            if (conv.convType == NOTICE_CONV_TYPE && conv.members.equals(Arrays.asList(me))) {
                return conv;
            }
        }
        Conv conv = new Conv();
        conv.convId = ++sNextConvId;
        conv.convType = NOTICE_CONV_TYPE;
        conv.members = new ArrayList<>(Arrays.asList(me));
        sConvs.put(conv.convId, conv);
        return conv;
    }

    private static Phrases phrases(String me) {
        Phrases phrases = sPhrases.get(me);
        if (phrases == null) {
            phrases = new Phrases();
            sPhrases.put(me, phrases);
        }
        return phrases;
    }

    private static JsonObject phrase(String me, String id) {
        for (JsonObject phrase : phrases(me).list) {
            if (phrase.get("id").getAsString().equals(id)) {
                return phrase;
            }
        }
        return null;
    }

    private static void addPhrase(String me, String content) {
        JsonObject phrase = new JsonObject();
        phrase.addProperty("id", String.valueOf(sNextPhraseId++));
        phrase.addProperty("phrase", content);
        phrases(me).list.add(phrase);
    }

    private static JsonObject phraseList(String me) {
        JsonObject info = new JsonObject();
        info.addProperty("allowAdd", true);
        info.addProperty("allowEdit", true);
        info.addProperty("allowDel", true);
        JsonArray list = new JsonArray();
        for (JsonObject phrase : phrases(me).list) {
            list.add(phrase);
        }
        info.add("voList", list);
        info.add("onTopList", GSON.toJsonTree(phrases(me).onTop));
        return info;
    }

    private static Conv createConv(String me, Map<String, String> params) {
        List<String> members = new ArrayList<>(Arrays.asList(params.get("ucids").split(",")));
        if (!members.contains(me)) {
            members.add(0, me);
        }
        int convType = Integer.parseInt(params.get("conv_type"));
        for (Conv conv : sConvs.values()) {
            if (conv.convType == convType && new HashSet<>(conv.members).equals(new HashSet<>(members))) {
                return conv;
            }
        }
        Conv conv = new Conv();
        conv.convId = ++sNextConvId;
        conv.convType = convType;
        conv.members = members;
        sConvs.put(conv.convId, conv);
        return conv;
    }

    private static Conv conv(Map<String, String> params) {
        Conv conv = sConvs.get(Long.parseLong(params.get("conv_id")));
        if (conv == null) {
            throw new IllegalArgumentException("no such conversation");
        }
        return conv;
    }

    private static JsonObject convJson(Conv conv, String me) {
        JsonObject json = new JsonObject();
        json.addProperty("convId", conv.convId);
        json.addProperty("convType", conv.convType);
        List<String> others = new ArrayList<>(conv.members);
        others.remove(me);
        json.addProperty("name", others.isEmpty() ? "通知" : String.join(",", others));
        json.addProperty("stickyTopStatus", conv.stickyTopStatus);
        json.addProperty("disturbStatus", conv.disturbStatus);
        long readMsgId = conv.readMsgIds.containsKey(me) ? conv.readMsgIds.get(me) : 0;
        int unread = 0;
        for (JsonObject msg : sMsgs) {
            if (msg.get("convId").getAsLong() == conv.convId && msg.get("msgId").getAsLong() > readMsgId
                    && !msg.get("msgFrom").getAsString().equals(me)) {
                unread++;
            }
        }
        json.addProperty("readedMsgId", readMsgId);
        json.addProperty("unReadCount", unread);
        return json;
    }

    private static JsonArray msgList(long convId, int count, long before) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject msg : sMsgs) {
            if (msg.get("convId").getAsLong() == convId && (before <= 0 || msg.get("msgId").getAsLong() < before)) {
                list.add(msg);
            }
        }
        JsonArray array = new JsonArray();
        for (JsonObject msg : count > 0 && list.size() > count ? list.subList(list.size() - count, list.size()) : list) {
            array.add(msg);
        }
        return array;
    }

    private static JsonObject msg(long msgId) {
        for (JsonObject msg : sMsgs) {
            if (msg.get("msgId").getAsLong() == msgId) {
                return msg;
            }
        }
        throw new IllegalArgumentException("no such message");
    }

    private static byte[] multipartFile(String contentType, byte[] body) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + 9);
        int start = text.indexOf("\r\n\r\n", text.indexOf(boundary)) + 4;
        int end = text.indexOf("\r\n" + boundary, start);
        return Arrays.copyOfRange(body, start, end);
    }

    private static Map<String, String> parseForm(String form) throws IOException {
        Map<String, String> params = new HashMap<>();
        if (form == null || form.isEmpty()) {
            return params;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            params.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return params;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void reply(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
