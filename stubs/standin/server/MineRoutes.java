/*
 * Part of the stand-in for the app's back-end server (see StandInServer): the user center's paths
 * (mine.net.MineApiService and AccountApiService.resetPwd; user info, rows and logout are
 * AccountRoutes'). The account templates
 * (house config, fees, house descriptions, renter requirements, rent term and rental) are kept by
 * configureType in the state, so a saved template reads back; the enumerations the template screens
 * offer are served from the same seed ("mine" in seed.json).
 */
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

final class MineRoutes {

    static final String RENT_TEMPLATE = "rentPaymentConfigTemplDispersed";
    /** The key ResetPwdActivity hands AESCipher for the passwords. */
    private static final String AES_KEY = "AES_KEY_PLACEHOLDER";

    private MineRoutes() {
    }

    static void register(StandInServer server) {
        JsonObject mine = server.state.getAsJsonObject("mine");
        JsonObject templates = mine.getAsJsonObject("templates");
        JsonObject descTypes = mine.getAsJsonObject("descTypes");

        server.route("api/user/getBusinessManager", request -> mine.get("businessManager"));

        // a template not saved yet answers its type alone (no id, no content)
        server.route("api/accountConfigure/getAccountConfigure", request -> {
            String type = request.require("configureType");
            if (templates.has(type)) {
                return templates.get(type);
            }
            JsonObject empty = new JsonObject();
            empty.addProperty("configureType", type);
            return empty;
        });
        // the whole template as the app sends it; a template without id gets the next one
        server.route("api/accountConfigure/writeAccountConfigure", request -> {
            if (!request.json.isJsonObject()) {
                throw new StandInServer.Fail(1, "missing template");
            }
            JsonObject template = request.json.getAsJsonObject().deepCopy();
            String type = request.require("configureType");
            JsonElement id = template.get("id");
            if (id == null || id.isJsonNull() || id.getAsLong() == 0) {
                int next = mine.get("nextTemplateId").getAsInt();
                mine.addProperty("nextTemplateId", next + 1);
                template.addProperty("id", next);
            }
            templates.add(type, template);
            return template.get("id");
        });
        // the rent template as the rent screens read it: codes with their labels
        server.route("api/accountConfigure/getRentPaymentConfig",
                request -> rentPaymentConfig(templates.getAsJsonObject(RENT_TEMPLATE), descTypes));

        // error_code 400 with the words found as data, which StandInServer.Fail cannot carry
        server.route("api/house/sensitiveAudit", request -> {
            String word = request.require("word");
            JsonArray found = new JsonArray();
            for (JsonElement sensitive : mine.getAsJsonArray("sensitiveWords")) {
                if (word.contains(sensitive.getAsString())) {
                    found.add(sensitive);
                }
            }
            if (found.size() == 0) {
                return true;
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("error_code", 400);
            answer.addProperty("error_msg", "含有敏感词");
            answer.add("data", found);
            return new StandInServer.RawAnswer("application/json; charset=utf-8", StandInServer.GSON.toJson(answer));
        });

        // the three passwords come encrypted as AESCipher encrypts them with the key ResetPwdActivity
        // passes; a field the app could not encrypt is left out of the form. The logged-in account's
        // password is checked and replaced.
        server.route("api/user/resetPassword", request -> {
            JsonObject user = AccountRoutes.user(server, request);
            String newPassword = request.param("newPassword");
            if (request.param("oldPassword") == null || newPassword == null || request.param("confirmPassword") == null) {
                throw new StandInServer.Fail(1, "密码未加密，修改失败");
            }
            if (!newPassword.equals(request.param("confirmPassword"))) {
                throw new StandInServer.Fail(2, "两次输入的新密码不一致");
            }
            if (!decrypt(request.param("oldPassword")).equals(user.get("password").getAsString())) {
                throw new StandInServer.Fail(3, "原密码错误");
            }
            user.addProperty("password", decrypt(newPassword));
            return true;
        });

        server.route("api/house/queryDescType", request -> enumeration(descTypes, request.require("typeCode")));
        server.route("api/house/queryDescTypeList", request -> {
            JsonArray list = new JsonArray();
            for (String code : request.require("typeCodes").split(",")) {
                JsonObject type = new JsonObject();
                type.addProperty("typeCode", Integer.parseInt(code.trim()));
                type.add("descTypeEntityList", enumeration(descTypes, code.trim()));
                list.add(type);
            }
            return list;
        });
        server.route("api/house/querySpecialEnumeration", request -> {
            JsonArray list = new JsonArray();
            for (String code : request.require("typeCodes").split(",")) {
                JsonObject type = new JsonObject();
                type.addProperty("typeCode", Integer.parseInt(code.trim()));
                type.add("specialEnumerationQueryDtoList", mine.getAsJsonObject("specialEnums").get(code.trim()));
                list.add(type);
            }
            return list;
        });
    }

    /** A password as AESCipher encrypted it: AES/ECB/PKCS5 under the MD5 digest of the key, in Base64. */
    private static String decrypt(String encrypted) throws StandInServer.Fail {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            byte[] aesKey = MessageDigest.getInstance("MD5").digest(AES_KEY.getBytes(StandardCharsets.UTF_8));
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(aesKey, "AES"));
            return new String(cipher.doFinal(Base64.getDecoder().decode(encrypted)), StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            throw new StandInServer.Fail(1, "密码未加密，修改失败");
        }
    }

    private static JsonArray enumeration(JsonObject descTypes, String code) throws StandInServer.Fail {
        if (!descTypes.has(code)) {
            throw new StandInServer.Fail(1, "no enumeration " + code);
        }
        return descTypes.getAsJsonArray(code);
    }

    /** The label of a code in an enumeration, or null. */
    private static String label(JsonObject descTypes, String code, JsonElement key) {
        if (key == null || key.isJsonNull()) {
            return null;
        }
        for (JsonElement item : descTypes.getAsJsonArray(code)) {
            if (item.getAsJsonObject().get("attrKey").getAsString().equals(key.getAsString())) {
                return item.getAsJsonObject().get("attrValue").getAsString();
            }
        }
        return null;
    }

    /** The label of a shortest (1020) or longest (1021) lease without the 最短/最长 the pickers show in front of it. */
    static String leaseLabel(JsonObject descTypes, String code, JsonElement key) {
        String label = label(descTypes, code, key);
        return label == null ? null : label.replaceFirst("^最[短长]", "");
    }

    private static JsonObject rentPaymentConfig(JsonObject template, JsonObject descTypes) {
        JsonObject config = new JsonObject();
        if (template == null) {
            return config;
        }
        JsonObject content = template.getAsJsonObject("configureContent");
        config.add("minLease", content.get("minLease"));
        config.add("maxLease", content.get("maxLease"));
        config.addProperty("minLeaseStr", leaseLabel(descTypes, "1020", content.get("minLease")));
        config.addProperty("maxLeaseStr", leaseLabel(descTypes, "1021", content.get("maxLease")));
        config.add("otherContent", content.has("otherContent") ? content.get("otherContent") : JsonNull.INSTANCE);
        config.add("serviceContentDescList", new JsonArray());
        JsonArray payments = new JsonArray();
        for (JsonElement element : content.getAsJsonArray("rentPaymentList")) {
            JsonObject saved = element.getAsJsonObject();
            JsonObject payment = new JsonObject();
            int leaseType = saved.get("leaseType").getAsInt();
            payment.addProperty("leaseType", leaseType);
            // long rent pays by the pay ways, short rent by the short periods
            String payCodes = leaseType == 1 ? "2010" : "1022";
            copyCode(saved, payment, "payType", label(descTypes, payCodes, saved.get("payType")));
            copyCode(saved, payment, "depositType", label(descTypes, "2009", saved.get("depositType")));
            String unit = label(descTypes, "2066", saved.get("feeUnitCode"));
            payment.add("feeUnitCode", saved.get("feeUnitCode"));
            payment.addProperty("feeUnitStr", unit == null ? "" : unit);
            JsonElement fee = saved.get("fee");
            payment.addProperty("fee", fee == null || fee.isJsonNull() ? 0.0 : fee.getAsDouble());
            payments.add(payment);
        }
        config.add("rentPaymentList", payments);
        return config;
    }

    /** A code saved as text ("" or "null" when none was chosen) goes out as a number with its label. */
    private static void copyCode(JsonObject saved, JsonObject payment, String name, String label) {
        if (label != null) {
            payment.addProperty(name, saved.get(name).getAsLong());
            payment.addProperty(name + "Str", label);
        }
    }
}
