/*
 * Replacement for outside code: the com.cydetec.router2 URI router (no published copy is used).
 * Resolves a URI to the target registered for it: an Activity (page route, started by navigate)
 * or a static method (method route, invoked by call). Targets carry @Route and are listed by the
 * modules that registerModules loads (see IRouteModule). The URI's query parameters and the
 * with(..) values are the arguments.
 */
package com.cydetec.router2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;

import com.cydetec.router2.annotation.Param;
import com.cydetec.router2.annotation.Route;

import java.io.Serializable;
import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Router {

    private static final String TAG = "Router";

    /** URI without query -> Activity class or static Method */
    private static final Map<String, Object> sRoutes = new ConcurrentHashMap<>();
    private static Context sContext;
    private static String sPackageName;

    private final String mUri;
    private final Map<String, Object> mParams = new LinkedHashMap<>();
    private int mRequestCode = -1;
    private int mFlags;

    private Router(String uri) {
        mUri = uri;
    }

    /**
     * @param packageName the package that holds the modules' classes
     */
    public static void init(Context context, String packageName) {
        sContext = context.getApplicationContext();
        sPackageName = packageName;
    }

    /**
     * Loads each module class and registers the @Route targets of the classes it lists. A module
     * that is not there is logged and skipped.
     */
    public static void registerModules(String... modules) {
        for (String module : modules) {
            String className = sPackageName + ".RouterModule_" + module;
            try {
                IRouteModule routeModule = (IRouteModule) Class.forName(className).newInstance();
                for (Class<?> clazz : routeModule.routeClasses()) {
                    register(clazz);
                }
            } catch (ReflectiveOperationException | ClassCastException e) {
                Log.w(TAG, "no route module " + className, e);
            }
        }
    }

    private static void register(Class<?> clazz) {
        Route pageRoute = clazz.getAnnotation(Route.class);
        if (pageRoute != null && Activity.class.isAssignableFrom(clazz)) {
            for (String uri : pageRoute.value()) {
                sRoutes.put(key(uri), clazz);
            }
        }
        for (Method method : clazz.getMethods()) {
            Route methodRoute = method.getAnnotation(Route.class);
            if (methodRoute != null && Modifier.isStatic(method.getModifiers())) {
                for (String uri : methodRoute.value()) {
                    sRoutes.put(key(uri), method);
                }
            }
        }
    }

    public static Router create(String uri) {
        return new Router(uri);
    }

    /**
     * Adds every value of the bundle; null adds nothing.
     */
    public Router with(Bundle bundle) {
        if (bundle != null) {
            for (String key : bundle.keySet()) {
                mParams.put(key, bundle.get(key));
            }
        }
        return this;
    }

    public Router with(String key, Object value) {
        mParams.put(key, value);
        return this;
    }

    /**
     * A page route is then started for a result, when navigate is given an Activity.
     */
    public Router requestCode(int requestCode) {
        mRequestCode = requestCode;
        return this;
    }

    public Router addFlags(int flags) {
        mFlags |= flags;
        return this;
    }

    /**
     * Starts the page route's activity with the arguments as extras (those a Bundle can hold), or
     * invokes the method route with this context as "context". An unknown URI does nothing.
     */
    public void navigate(Context context) {
        Object target = resolve();
        if (target instanceof Method) {
            if (!mParams.containsKey("context")) {
                mParams.put("context", context);
            }
            invoke((Method) target);
        } else if (target != null) {
            Intent intent = new Intent(context, (Class<?>) target);
            intent.putExtras(extras());
            intent.addFlags(mFlags);
            if (mRequestCode >= 0 && context instanceof Activity) {
                ((Activity) context).startActivityForResult(intent, mRequestCode);
            } else {
                if (!(context instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(intent);
            }
        }
    }

    /**
     * Invokes the method route and returns what it returns; null for a page route, a void method
     * or an unknown URI.
     */
    public Object call() {
        Object target = resolve();
        return target instanceof Method ? invoke((Method) target) : null;
    }

    private Object resolve() {
        if (mUri == null) {
            return null;
        }
        Uri uri = Uri.parse(mUri);
        for (String name : uri.getQueryParameterNames()) {
            if (!mParams.containsKey(name)) {
                mParams.put(name, uri.getQueryParameter(name));
            }
        }
        Object target = sRoutes.get(key(mUri));
        if (target == null) {
            Log.w(TAG, "no route for " + mUri);
        }
        return target;
    }

    private Object invoke(Method method) {
        Class<?>[] types = method.getParameterTypes();
        Annotation[][] annotations = method.getParameterAnnotations();
        Object[] args = new Object[types.length];
        for (int i = 0; i < types.length; i++) {
            Object value = null;
            for (Annotation annotation : annotations[i]) {
                if (annotation instanceof Param) {
                    value = mParams.get(((Param) annotation).value());
                }
            }
            if (value == null && Context.class == types[i]) {
                value = sContext;
            }
            args[i] = convert(value, types[i]);
        }
        try {
            return method.invoke(null, args);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("route " + mUri + " failed", e);
        }
    }

    /**
     * Text (from a URI query or Flutter) into the number or boolean a parameter takes; a missing
     * value of a primitive parameter is its zero.
     */
    private static Object convert(Object value, Class<?> type) {
        if (value instanceof String && type != String.class) {
            String text = (String) value;
            if (type == int.class || type == Integer.class) return Integer.valueOf(text);
            if (type == long.class || type == Long.class) return Long.valueOf(text);
            if (type == double.class || type == Double.class) return Double.valueOf(text);
            if (type == boolean.class || type == Boolean.class) return Boolean.valueOf(text);
        }
        if (value instanceof Number) {
            Number number = (Number) value;
            if (type == int.class || type == Integer.class) return number.intValue();
            if (type == long.class || type == Long.class) return number.longValue();
            if (type == double.class || type == Double.class) return number.doubleValue();
        }
        if (value == null && type.isPrimitive()) {
            if (type == boolean.class) return false;
            if (type == int.class) return 0;
            if (type == long.class) return 0L;
            if (type == double.class) return 0d;
        }
        return value;
    }

    private Bundle extras() {
        Bundle bundle = new Bundle();
        for (Map.Entry<String, Object> entry : mParams.entrySet()) {
            Object value = entry.getValue();
            if (value instanceof Parcelable) {
                bundle.putParcelable(entry.getKey(), (Parcelable) value);
            } else if (value instanceof Serializable) {
                bundle.putSerializable(entry.getKey(), (Serializable) value);
            }
        }
        return bundle;
    }

    /**
     * scheme://host/path, without query or trailing slash.
     */
    private static String key(String uri) {
        int query = uri.indexOf('?');
        String key = query < 0 ? uri : uri.substring(0, query);
        return key.endsWith("/") ? key.substring(0, key.length() - 1) : key;
    }
}
