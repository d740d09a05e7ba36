/*
 * Part of the stand-in for the app's back-end server (see StandInServer): the event collector
 * ("dig": the analytics SDK's stored events and the app's own events) and the log upload. It keeps
 * what it receives in its state ("digEvents", "logUploads"); a GET on the same path reads it back.
 */
package standin.server;

import com.cydetec.common.utils.base.StringUtil;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

final class AnalyticsRoutes {

    /** the collector under the base URL: the test collector's file name */
    static final String DIG_PATH = "bigc.gif";
    static final String LOG_PATH = "log/upload";

    private AnalyticsRoutes() {
    }

    static void register(StandInServer server) {
        JsonArray events = new JsonArray();
        JsonArray logs = new JsonArray();
        server.state.add("digEvents", events);
        server.state.add("logUploads", logs);
        // {"list":[event, ...]}; each event is kept with the sender's query (uuid, udid, c, ...)
        server.route(DIG_PATH, request -> {
            if ("GET".equals(request.method)) {
                return events;
            }
            if (!request.json.isJsonObject() || !request.json.getAsJsonObject().has("list")) {
                throw new StandInServer.Fail(1, "missing list");
            }
            for (JsonElement event : request.json.getAsJsonObject().getAsJsonArray("list")) {
                JsonObject kept = event.getAsJsonObject().deepCopy();
                for (Map.Entry<String, String> param : request.params.entrySet()) {
                    kept.addProperty("query_" + param.getKey(), param.getValue());
                }
                events.add(kept);
            }
            return null;
        });
        // multipart: file (a zip), md5, is_crashed|isCrashed, log_create_time|logCreateTime
        server.route(LOG_PATH, request -> {
            if ("GET".equals(request.method)) {
                return logs;
            }
            StandInServer.Part file = request.parts.get("file");
            if (file == null) {
                throw new StandInServer.Fail(1, "missing file");
            }
            if (!md5(file.content).equalsIgnoreCase(request.require("md5"))) {
                throw new StandInServer.Fail(2, "md5 mismatch");
            }
            JsonObject kept = new JsonObject();
            kept.addProperty("file", file.fileName);
            kept.addProperty("size", file.content.length);
            for (Map.Entry<String, String> param : request.params.entrySet()) {
                kept.addProperty(param.getKey(), param.getValue());
            }
            kept.add("entries", zipEntries(file.content));
            logs.add(kept);
            return null;
        });
    }

    private static String md5(byte[] content) {
        try {
            return StringUtil.toHexString(MessageDigest.getInstance("MD5").digest(content));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** the zip's files and their text */
    private static JsonObject zipEntries(byte[] zip) throws StandInServer.Fail {
        JsonObject entries = new JsonObject();
        try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip))) {
            ZipEntry entry;
            while ((entry = in.getNextEntry()) != null) {
                ByteArrayOutputStream text = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    text.write(buffer, 0, n);
                }
                entries.addProperty(entry.getName(), text.toString("UTF-8"));
            }
        } catch (IOException e) {
            throw new StandInServer.Fail(3, "not a zip");
        }
        return entries;
    }
}
