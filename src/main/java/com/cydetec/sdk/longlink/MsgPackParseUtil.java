/*
 * Fills an existing object from a MessagePack map by reflection. Each key is matched to a field
 * declared directly on the object's class, and the value is read with the unpacker method for that
 * field's type. The same object is returned once every entry is read. Any decoding error, type
 * mismatch or unmatched key returns null instead, with earlier fields possibly already set.
 */
package com.cydetec.sdk.longlink;

import android.support.annotation.NonNull;

import com.cydetec.common.utils.io.CloseableUtil;

import java.io.IOException;
import java.lang.reflect.Field;

import org.msgpack.core.MessagePack;
import org.msgpack.core.MessageTypeException;
import org.msgpack.core.MessageUnpacker;

public class MsgPackParseUtil {

    public static <T> T parseMsgPack(@NonNull byte[] bytes, @NonNull T data) {

        MessageUnpacker unpacker = MessagePack.newDefaultUnpacker(bytes);
        try {
            int len = unpacker.unpackMapHeader();
            Class cl = data.getClass();
            for (int i = 0; i < len; i++) {
                String key = unpacker.unpackString();

                // getDeclaredField ignores inherited fields and throws NoSuchFieldException for an
                // unknown key, so one unexpected key fails the whole parse.
                Field field = cl.getDeclaredField(key);
                if (field == null) {
                    String str = unpacker.unpackString();
                    continue;
                }


                field.setAccessible(true);
                String type = field.getType().getName();

                // Only int, boolean, String, long and double fields are filled. For example, key
                // "count" with value 3 onto an int field count sets it to 3, while a field of any
                // other type has its value skipped.
                if (type == int.class.getName()) {
                    int val = unpacker.unpackInt();
                    field.set(data, val);
                } else if (type == boolean.class.getName()) {
                    boolean val = unpacker.unpackBoolean();
                    field.set(data, val);
                } else if (type == String.class.getName()) {
                    String val = unpacker.unpackString();
                    field.set(data, val);
                } else if (type == long.class.getName()) {
                    long val = unpacker.unpackLong();
                    field.set(data, val);
                } else if (type == double.class.getName()) {
                    double val = unpacker.unpackDouble();
                    field.set(data, val);
                } else {
                    unpacker.skipValue();
                }

            }
        } catch (IOException e) {
            return null;
        } catch (MessageTypeException e) {
            return null;
        } catch (NoSuchFieldException e) {
            return null;
        } catch (IllegalAccessException e) {
            return null;
        } finally {
            CloseableUtil.closeSilently(unpacker);
        }

        return data;
    }

}
