/*
 * Bridges Flutter method-channel calls to HTTP requests. Each public request method first replaces
 * a null parameter map with an empty one, builds a service for the given base url, enqueues the
 * call and records it in a shared list. Every callback goes through handleData, which always
 * answers the channel Result with success and a JSON string, so failures reach the Dart side as
 * payload rather than as channel errors. The list of calls is emptied only by cancel, which also
 * cancels any calls that are not yet cancelled.
 */
package com.cydetec.flutter.im.presenter;

import android.content.Context;

import com.google.gson.JsonObject;
import com.cydetec.common.utils.base.StringUtil;
import com.cydetec.flutter.im.net.BaseNetServiceGenerator;
import com.cydetec.flutter.im.net.api.FlutterApiService;
import com.cydetec.httpservice.adapter.callAdapter.HttpCall;
import com.cydetec.lib.network.callback.LinkCallbackAdapter;
import com.ke.flutter.utils.GsonUtils;

import io.flutter.plugin.common.MethodChannel;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Response;

public class PresneterImp implements Presenter {

    private WeakReference<Iview> view;

    /**
     * Holds every call enqueued by this presenter, whether finished or not. Entries are removed
     * only when cancel clears the list, so the list grows with each request until then.
     */
    private List<HttpCall> calls = new ArrayList<>();
    private Context context;

    public PresneterImp(Context context) {
        // Only the application context is kept, so a presenter that outlives an activity does not
        // hold that activity. This context is passed to every callback adapter.
        this.context = context.getApplicationContext();
    }


    @Override
    public void get(String url, String path, Map<String, Object> map, final MethodChannel.Result resultBack) {
        // A null map becomes an empty one, so the service call always receives a parameter map.
        if (null == map) {
            map = new HashMap<>();
        }
        HttpCall<JsonObject> call = BaseNetServiceGenerator
                .createService(url, FlutterApiService.class)
                .get(path, map);
        // The callback only forwards to handleData, and resultBack is answered from there once the
        // call completes.
        call.enqueue(new LinkCallbackAdapter<JsonObject>(context) {
            @Override
            public void onResponse(JsonObject jsonObject, Response<?> response, Throwable throwable) {
                handleData(jsonObject, response, throwable, resultBack);
            }
        });
        // The call is registered after enqueue so that cancel can reach it while it is in flight.
        addCall(call);
    }

    /**
     * Chooses the string sent back. With no error and a parsed body, that body is sent. Otherwise
     * the raw response body is sent, or a fixed errno JSON when there is no response or no body.
     * For example, a failed request with no response yields {"errno" : -1012 }.
     */
    private void handleData(JsonObject jsonObject, Response<?> response, Throwable throwable, MethodChannel.Result resultBack) {
        if (throwable != null || jsonObject == null) {
            if (response == null || response.body() == null) {
                resultBack.success("{\"errno\" : -1012 }");
            } else {
                // The body is cast to JsonObject, so a body of any other type throws
                // ClassCastException here.
                resultBack.success(((JsonObject) response.body()).toString());
            }
        }else {
            resultBack.success(jsonObject.toString());
        }
    }

    @Override
    public void post(String url, String path, Map<String, Object> map, final MethodChannel.Result resultBack) {
        if (null == map) {
            map = new HashMap<>();
        }
        HttpCall<JsonObject> call = BaseNetServiceGenerator
                .createService(url, FlutterApiService.class)
                .post(path, map);
        call.enqueue(new LinkCallbackAdapter<JsonObject>(context) {
            @Override
            public void onResponse(JsonObject jsonObject, Response<?> response, Throwable throwable) {
                handleData(jsonObject, response, throwable, resultBack);
            }
        });
        addCall(call);
    }

    @Override
    public void getWithHeader(String url, String path, Map<String, Object> map,
                              Map<String, Object> headers, final MethodChannel.Result resultBack) {
        // Both maps default to empty, so neither the headers nor the parameters reach the service
        // as null.
        if(headers == null) {
            headers = new HashMap<>();
        }
        if(null == map) {
            map = new HashMap<>();
        }
        // The argument order differs from get: parameters come first, then path, then headers.
        HttpCall<JsonObject> call = BaseNetServiceGenerator
                .createService(url, FlutterApiService.class)
                .getWithHeader(map, path,headers);
        call.enqueue(new LinkCallbackAdapter<JsonObject>(context) {
            @Override
            public void onResponse(JsonObject jsonObject, Response<?> response, Throwable throwable) {
                handleData(jsonObject, response, throwable, resultBack);
            }
        });
        addCall(call);
    }

    @Override
    public void postWithHeader(String url, String path, Map<String, Object> map,
                               Map<String, Object> headers, final MethodChannel.Result resultBack) {
        if(headers == null) {
            headers = new HashMap<>();
        }
        if(null == map) {
            map = new HashMap<>();
        }
        HttpCall<JsonObject> call = BaseNetServiceGenerator
                .createService(url, FlutterApiService.class)
                .postWithHeader(map, path,headers);
        call.enqueue(new LinkCallbackAdapter<JsonObject>(context) {
            @Override
            public void onResponse(JsonObject jsonObject, Response<?> response, Throwable throwable) {
                handleData(jsonObject, response, throwable, resultBack);
            }
        });
        addCall(call);
    }

    @Override
    public void postImage(String url, String path, Map<String, Object> map, final MethodChannel.Result resultBack) {
        if (map == null) {
            map = new HashMap<>();
        }
        // The file path and form key are read from the parameter map, and a missing entry becomes
        // an empty string. Both are then removed so they are not also sent as text parts, which
        // changes the caller's map.
        String filePath = map.get("filePath") == null ? "" : map.get("filePath").toString();
        String imageKey = map.get("imageKey") == null ? "" : map.get("imageKey").toString();
        map.remove("filePath");
        map.remove("imageKey");
        // The image part and the remaining map entries are passed to the service as separate
        // multipart arguments.
        HttpCall<JsonObject> call = BaseNetServiceGenerator
                .createService(url, FlutterApiService.class)
                .postImage(path, getMultipartBody(filePath,imageKey), getOthersParams(map));
        call.enqueue(new LinkCallbackAdapter<JsonObject>(context) {
            @Override
            public void onResponse(JsonObject jsonObject, Response<?> response, Throwable throwable) {
                handleData(jsonObject, response, throwable, resultBack);
            }
        });
        addCall(call);
    }

    private static MultipartBody.Part getMultipartBody(String filePath,String imageKey) {
        File file = new File(filePath);
        RequestBody photoRequestBody = RequestBody.create(MediaType.parse("image/*"), file);
        // A blank imageKey falls back to the form field name picFile. For example, imageKey ""
        // with filePath /a/b.jpg produces a part named picFile with the filename b.jpg.
        String key = StringUtil.isBlanks(imageKey) ? "picFile" : imageKey;
        MultipartBody.Part photoPart = MultipartBody.Part.createFormData(key, file.getName(), photoRequestBody);
        return photoPart;
    }

    /**
     * Each remaining entry with a non-null value becomes a text form part whose value is the entry's toString().
     */
    public List<MultipartBody.Part> getOthersParams(Map<String, Object> map) {
        List<MultipartBody.Part> list = new ArrayList<>();
        Iterator<String> iterator = map.keySet().iterator();
        while(iterator.hasNext()) {
            String key = iterator.next();
            Object value = map.get(key);
            if (value == null) {
                continue;
            }
            MultipartBody.Part part = MultipartBody.Part
                    .createFormData(key, value.toString());
            list.add(part);
        }
        return list;
    }


    @Override
    public void postJson(String url, String path, Map<String, Object> map, final MethodChannel.Result resultBack) {
        if (null == map) {
            map = new HashMap<>();
        }
        // The whole map is serialized with the shared Gson instance as the JSON request body, so a
        // null or empty map is sent as {}.
        RequestBody body = RequestBody.create(MediaType.parse("application/json"),
                GsonUtils.getGsonInstance().toJson(map));
        HttpCall<JsonObject> call = BaseNetServiceGenerator
                .createService(url, FlutterApiService.class)
                .postJson(path, body);
        call.enqueue(new LinkCallbackAdapter<JsonObject>(context) {
            @Override
            public void onResponse(JsonObject jsonObject, Response<?> response, Throwable throwable) {
                handleData(jsonObject, response, throwable, resultBack);
            }
        });
        addCall(call);
    }


    @Override
    public void cancel() {
        // Calls that are already cancelled are skipped. The list is cleared afterwards so a later
        // cancel does not revisit them, and calls added after that form a new batch.
        if (calls != null && !calls.isEmpty()) {
            for (HttpCall call : calls) {
                if (!call.isCanceled()) {
                    call.cancel();
                }
            }
            calls.clear();
        }

    }

    private void addCall(HttpCall call) {
        // A null call is ignored, so the list never holds null entries for cancel to dereference.
        if (call != null) {
            calls.add(call);
        }
    }
}
