package com.prirevio.flutter.base.handle;

import com.ke.non_fatal_error.CustomerError;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

/**
 * The calls of the crash plugin (flutter_crashlytics_plugin), reached by reflection on the method
 * name like HandleFlutterCall's.
 */
public class HandleBackCall {

    /**
     * methodCall.method[reportCrash] 上报flutter异常: arguments "exception" and "stackTrace" go to
     * the non-fatal error reporter as a Flutter exception.
     */
    public static void reportCrash(PluginRegistry.Registrar registrar, MethodCall methodCall, MethodChannel.Result result) {
        String exception = methodCall.argument("exception");
        String stackTrace = methodCall.argument("stackTrace");
        CustomerError.uploadFlutterException(0, "FlutterCrash", "CrashPlugin", "", exception + "\n" + stackTrace,
                registrar.context().getPackageName());
        result.success(true);
    }
}
