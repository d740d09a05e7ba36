/*
 * Exposes SharedPreferences to Flutter over the "flutter_cache_plugin" channel. Every call may
 * carry a preference file name, a key and a value, and an absent or empty file name selects a
 * default file. Booleans, ints and strings are stored natively. Doubles become prefixed strings,
 * and lists are turned into string lists, Java-serialized, Base64-encoded and prefixed, so readers
 * recognise each kind by its prefix. Writes answer with the boolean from commit(), and cast or
 * serialization failures answer with an error whose code is the exception's simple class name.
 */
package com.prirevio.flutter.base.plugins;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

public class CachePlugin implements MethodChannel.MethodCallHandler {

    /**
     * Set once at registration and used to open a preference file on every call.
     */
    private Context mContext;
    private static final String DEFAULT_PREFERENCE_NAME = "defaultFlutterCache";
    /**
     * Marks a stored string as an encoded list; getStringList returns null for any value without
     * it.
     */
    private static final String LIST_IDENTIFIER = "VGhpcyBpcyB0aGUgcHJlZml4IGZvciBhIGxpc3Qu";
    /**
     * Marks a stored string as a double. getDouble answers null for strings without it, so a value
     * written by setString never reads back as a double.
     */
    private static final String DOUBLE_IDENTIFIER = "Vva2dq4cGy2YKJEwyNRYvSRfqsDn6xLh9LeAhlOh";

    private static final String CHANNEL_NAME = "flutter_cache_plugin";

    private static final String KEY_OF_PREFERENCE_NAME = "flutterCacheName";
    private static final String KEY_OF_KEY = "key";
    private static final String KEY_OF_VALUE = "value";

    public static void init(PluginRegistry registry) {
        // Skips registration when the registry already holds a plugin under this key, so repeated
        // init calls register only once.
        if (registry.hasPlugin("com.prirevio.flutter.base.plugins.CachePlugin")) {
            return;
        }
        registerWith(registry.registrarFor("com.prirevio.flutter.base.plugins.CachePlugin"));
    }

    public static void registerWith(PluginRegistry.Registrar registrar) {
        final MethodChannel channel = new MethodChannel(registrar.messenger(), CHANNEL_NAME);
        channel.setMethodCallHandler(new CachePlugin(registrar.context()));
    }

    private CachePlugin(Context context) {
        mContext = context;
    }

    private SharedPreferences getSharedPreferences(String preferenceName) {
        SharedPreferences sharedPreferences;
        if (TextUtils.isEmpty(preferenceName)) {
            sharedPreferences = mContext.getSharedPreferences(
                    DEFAULT_PREFERENCE_NAME, Context.MODE_PRIVATE);
        } else {
            sharedPreferences = mContext.getSharedPreferences(
                    preferenceName, Context.MODE_PRIVATE);
        }

        return sharedPreferences;
    }

    @SuppressWarnings({"unchecked", "ConstantConditions"})
    @Override
    public void onMethodCall(MethodCall methodCall, MethodChannel.Result result) {

        // Read up front for every method. Getters, remove and clear ignore the value, which may
        // then be null.
        String preferenceName = methodCall.argument(KEY_OF_PREFERENCE_NAME);
        String key = methodCall.argument(KEY_OF_KEY);
        Object value = methodCall.argument(KEY_OF_VALUE);

        SharedPreferences sharedPreferences = getSharedPreferences(preferenceName);

        try {
            switch (methodCall.method) {

                case "setBool":
                    // A value of another type fails the cast and is reported as a
                    // ClassCastException error. commit() writes synchronously, and its boolean is
                    // the reply.
                    result.success(sharedPreferences.edit().putBoolean(key, (Boolean) value).commit());
                    break;

                case "setInt":
                    result.success(sharedPreferences.edit().putInt(key, (Integer) value).commit());
                    break;

                case "setDouble":
                    // double 以带前缀的字符串形式保存
                    value = DOUBLE_IDENTIFIER + methodCall.argument(KEY_OF_VALUE).toString();
                    result.success(sharedPreferences.edit().putString(key, (String) value).commit());
                    break;

                case "setString":
                    result.success(sharedPreferences.edit().putString(key, (String) value).commit());
                    break;

                case "setStringList":
                    // The cast is unchecked, so element types are not verified here; setList turns
                    // each element into a string anyway.
                    setList((List<String>) methodCall.argument(KEY_OF_VALUE), key, sharedPreferences, result);
                    break;

                case "setIntList":
                    setList((List<Integer>) methodCall.argument(KEY_OF_VALUE), key, sharedPreferences, result);
                    break;

                case "setDoubleList":
                    setList((List<Double>) methodCall.argument(KEY_OF_VALUE), key, sharedPreferences, result);
                    break;

                case "setBoolList":
                    setList((List<Boolean>) methodCall.argument(KEY_OF_VALUE), key, sharedPreferences, result);
                    break;

                case "getBool":
                    // A missing key gives false here and -1 for getInt, the same as stored values
                    // of false and -1.
                    result.success(sharedPreferences.getBoolean(key, false));
                    break;

                case "getInt":
                    result.success(sharedPreferences.getInt(key, -1));
                    break;

                case "getDouble":
                    // The default has no prefix, so a missing key answers null, not -1.0. A key
                    // holding a non-string value throws ClassCastException instead.
                    String resultString = sharedPreferences.getString(key, "-1.0");
                    if (resultString.startsWith(DOUBLE_IDENTIFIER)) {
                        String sub = resultString.substring(DOUBLE_IDENTIFIER.length());
                        result.success(Double.parseDouble(sub));
                    } else {
                        result.success(null);
                    }
                    break;

                case "getString":
                    result.success(sharedPreferences.getString(key, ""));
                    break;

                case "getStringList":
                    // null when the key is missing or holds a value without the list prefix.
                    result.success(getStringList(preferenceName, key));
                    break;

                case "getIntList":
                    List<Integer> intList = new ArrayList<>();
                    List<String> list = getStringList(preferenceName, key);
                    if (list != null) {
                        for (int i = 0; i < list.size(); i++) {
                            // Elements written by setIntList are Integer.toString forms such as
                            // "42", which parse straight back.
                            intList.add(Integer.parseInt(list.get(i)));
                        }
                        result.success(intList);
                    } else {
                        result.success(null);
                    }
                    break;

                case "getDoubleList":
                    List<Double> doubleList = new ArrayList<>();
                    List<String> doubleStringList = getStringList(preferenceName, key);
                    if (doubleStringList != null) {
                        for (int i = 0; i < doubleStringList.size(); i++) {
                            doubleList.add(Double.parseDouble(doubleStringList.get(i)));
                        }
                        result.success(doubleList);
                    } else {
                        result.success(null);
                    }
                    break;

                case "getBoolList":
                    List<Boolean> boolList = new ArrayList<>();
                    List<String> boolStringList = getStringList(preferenceName, key);
                    if (boolStringList != null) {
                        for (int i = 0; i < boolStringList.size(); i++) {
                            // parseBoolean yields true only for "true" in any case and false for
                            // anything else, so this loop does not throw.
                            boolList.add(Boolean.parseBoolean(boolStringList.get(i)));
                        }
                        result.success(boolList);
                    } else {
                        result.success(null);
                    }
                    break;

                case "remove":
                    result.success(sharedPreferences.edit().remove(key).commit());
                    break;

                case "clear":
                    // Removes every key in the selected preference file, not only entries written
                    // through this channel.
                    result.success(sharedPreferences.edit().clear().commit());
                    break;

                default:
                    result.notImplemented();
            }
        } catch (ClassCastException e) {
            e.printStackTrace();
            // Covers cast failures on the value or on reading a key stored with another type. The
            // code is the class name, and no message is sent.
            result.error(ClassCastException.class.getSimpleName(), null, null);
        } catch (IOException e) {
            e.printStackTrace();
            // Raised by list encoding or decoding, including InvalidClassException from
            // decodeList's class check.
            result.error(IOException.class.getSimpleName(), null, null);
        }

    }

    /**
     * Requires a non-empty list; null or empty answers a "NullPointerException" error and writes
     * nothing. For [1, 2] the elements become ["1", "2"] in an ArrayList, which encodeList
     * serializes to Base64 before the list prefix is prepended.
     */
    private <T> void setList(List<T> list,
                             String key,
                             SharedPreferences sharedPreferences,
                             MethodChannel.Result result) throws IOException {

        if (list == null || list.isEmpty()) {
            result.error(NullPointerException.class.getSimpleName(), "list is null", null);
            return;
        }

        List<String> stringList = new ArrayList<>();

        for (int i = 0; i < list.size(); i++) {
            stringList.add(list.get(i).toString());
        }

        String encodedList = encodeList(stringList);
        result.success(sharedPreferences.edit().putString(key, LIST_IDENTIFIER + encodedList).commit());
    }

    /**
     * Opens the file again by name rather than reusing the caller's instance. A missing key reads
     * as "", which has no prefix and yields null. Decoding failures reach onMethodCall as
     * IOException.
     */
    private List<String> getStringList(String preferenceName, String key) throws IOException {
        SharedPreferences sharedPreferences = getSharedPreferences(preferenceName);
        String resultString = sharedPreferences.getString(key, "");
        if (resultString.startsWith(LIST_IDENTIFIER)) {
            String sub = resultString.substring(LIST_IDENTIFIER.length());
            return decodeList(sub);
        } else {
            return null;
        }
    }

    /**
     * Expects the text after the list prefix and decodes it with the same Base64 flags that
     * encodeList uses.
     */
    @SuppressWarnings("unchecked")
    private List<String> decodeList(String string) throws IOException {

        ObjectInputStream inp = null;
        try {
            inp = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(string, Base64.DEFAULT))) {
                @Override
                protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                    // Only ArrayList and String class descriptors are resolved, the two types
                    // encodeList writes. Any other class in the stream stops reading with
                    // InvalidClassException, which onMethodCall reports as an IOException error.
                    String name = desc.getName();
                    if (!ArrayList.class.getName().equals(name) && !String.class.getName().equals(name)) {
                        throw new InvalidClassException(name, "Unexpected class in stored list");
                    }
                    return super.resolveClass(desc);
                }
            };
            return (List<String>) inp.readObject();
        } catch (ClassNotFoundException ex) {
            // Wrapped so callers deal with a single checked exception type.
            throw new IOException(ex);
        } finally {
            if (inp != null) {
                inp.close();
            }
        }
    }

    private String encodeList(List<String> strings) throws IOException {
        ObjectOutputStream outputStream = null;
        try {
            ByteArrayOutputStream outArray = new ByteArrayOutputStream();
            outputStream = new ObjectOutputStream(outArray);
            outputStream.writeObject(strings);
            // Flushes buffered serialization bytes into outArray before its contents are read.
            outputStream.flush();
            return Base64.encodeToString(outArray.toByteArray(), Base64.DEFAULT);
        } finally {
            if (outputStream != null) {
                outputStream.close();
            }
        }
    }
}
