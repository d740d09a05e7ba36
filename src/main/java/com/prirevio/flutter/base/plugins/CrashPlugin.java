/*
 * Runs a two-way channel named "flutter_crashlytics_plugin". Incoming calls go by reflection to a
 * static method of HandleBackCall with the call's name and a (Registrar, MethodCall, Result)
 * signature. Native code sends calls to Flutter through the static invokeFlutterBaseMethod
 * overloads. Those overloads use the channel stored by registerWith, so registration must come
 * first.
 */
package com.prirevio.flutter.base.plugins;

import android.util.Log;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

import java.lang.reflect.InvocationTargetException;

public class CrashPlugin implements MethodChannel.MethodCallHandler {
    PluginRegistry.Registrar registrar;
    private static final String METHOD_CHANNEL = "flutter_crashlytics_plugin";
    /**
     * Shared by all instances and replaced by each registerWith, so outgoing calls go to the most
     * recently registered channel.
     */
    private static MethodChannel crashChannel;
    private static final String TAG = "CrashFlutterPlugin";

    private CrashPlugin(PluginRegistry.Registrar registrar){
        this.registrar = registrar;
    }
    public static void init(PluginRegistry registry) {
        // Skips when the registry already has a plugin under this key, so repeated init calls
        // register once.
        if (registry.hasPlugin("com.prirevio.flutter.base.plugins.CrashPlugin")) {
            return;
        }
        registerWith(registry.registrarFor("com.prirevio.flutter.base.plugins.CrashPlugin"));
    }

    public static void registerWith(PluginRegistry.Registrar registrar){
        crashChannel = new MethodChannel(registrar.messenger(), METHOD_CHANNEL);
        crashChannel.setMethodCallHandler(new CrashPlugin(registrar));
    }

    public static void invokeFlutterBaseMethod(String method, Object content, MethodChannel.Result result){
        if(crashChannel == null){
            // Called before registerWith, this throws rather than dropping the call.
            throw new NullPointerException("CrashFlutterPlugin crashChannel is not init ...");
        }
        // A null result, as the two-argument overload passes, sends the call without waiting for
        // an answer.
        crashChannel.invokeMethod(method,content,result);
    }

    public static void invokeFlutterBaseMethod(String method, Object content){
        invokeFlutterBaseMethod(method, content, null);
    }

    /**
     * 通过反射分发到 HandleBackCall 中同名的静态方法
     * @param methodCall Flutter 层传入的调用
     * @param result 响应结果
     */
    @Override
    public void onMethodCall(MethodCall methodCall, MethodChannel.Result result) {
        // Null arguments throw here instead of being answered on result.
        if (methodCall == null || result == null) {
            throw new NullPointerException("CrashFlutterPlugin onMethodCall parameter is null ...");
        }
        Log.e(TAG, "call android native method: " + methodCall.method);
        if(registrar == null){
            throw new NullPointerException("CrashFlutterPlugin registrar is null ...");
        }
        try {
            // Dispatch follows the same rule as BasePlugin, but targets HandleBackCall. Lookup
            // failures and handler exceptions are printed and answered on result.
            Class.forName("com.prirevio.flutter.base.handle.HandleBackCall").getMethod(methodCall.method, PluginRegistry.Registrar.class, MethodCall.class, MethodChannel.Result.class).invoke(null, registrar, methodCall, result);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            result.error(TAG, e.toString(), null);
        } catch (InvocationTargetException e) {
            e.printStackTrace();
            // Carries the string form of what the HandleBackCall method threw, under the TAG error
            // code.
            result.error(TAG, String.valueOf(e.getCause()), null);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            result.notImplemented();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            result.error(TAG, e.toString(), null);
        }
    }
}
