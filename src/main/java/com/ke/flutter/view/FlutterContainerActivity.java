/*
 * Activity that hosts one FlutterView filling its content area. onCreate builds the view with the
 * launching intent's extras, serialized as JSON, as the initial route, then registers generated
 * plugins and three custom plugins on that view's registry, so the view must exist before
 * initPlugins runs. Each lifecycle callback is passed on to the view. Activity results and back
 * presses go to optional callbacks set from outside, and back presses fall back to the default
 * behavior when none is set.
 */
package com.ke.flutter.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.ke.flutter.plugin.FlutterGSNetPlugin;
import com.ke.flutter.plugin.FlutterGSPlugin;
import com.ke.flutter.plugin.FlutterGSRouterPlugin;
import com.ke.flutter.utils.GsonUtils;
import com.prirevio.flutter.base.view.BaseFlutterActivity;

import io.flutter.app.FlutterPluginRegistry;
import io.flutter.plugins.GeneratedPluginRegistrant;
import io.flutter.view.FlutterView;

import java.util.HashMap;
import java.util.Map;

/**
 * 用于承载FlutterView，使其从原生界面过渡到Flutter
 */
public class FlutterContainerActivity extends BaseFlutterActivity {
    private FlutterView mFlutterView;

    private ResultImp resultImp;

    private BackPressImp backPressImp;

    public void setResultImp(ResultImp resultImp) {
        this.resultImp = resultImp;
    }

    public void setBackPressImp(BackPressImp backPressImp) {
        this.backPressImp = backPressImp;
    }

    /**
     * 子类重写返回路由
     * @return 路由对应的url
     */
    protected String setFlutterUrl() {
        // Every extra is copied into a map and serialized by the shared Gson; for example extras
        // {id=5} become {"id":5}, and with no extras the route is an empty string.
        if (getIntent() != null && getIntent().getExtras() != null) {
            Map<String, Object> params = new HashMap<>();
            for (String key : getIntent().getExtras().keySet()) {
                params.put(key, getIntent().getExtras().get(key));
            }
            String jsonParams = GsonUtils.getGsonInstance().toJson(params);
            return jsonParams;
        } else {
            return "";
        }

    }

    /**
     * 子类可重写此方法来自定义插件
     */
    protected void initPlugins() {
        final FlutterPluginRegistry pluginRegistry = getFlutterView().getPluginRegistry();
        GeneratedPluginRegistrant.registerWith(pluginRegistry);

        FlutterGSNetPlugin.init(pluginRegistry);
        FlutterGSPlugin.init(pluginRegistry,this);
        FlutterGSRouterPlugin.init(pluginRegistry,this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Resize mode makes the window shrink when the soft keyboard opens, so Flutter content
        // stays above the keyboard.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        super.onCreate(savedInstanceState);
        // Order matters: initPlugins reads getFlutterView(), which is null until initFlutterView
        // has run.
        initFlutterView();
        initPlugins();
    }

    private void initFlutterView() {
        mFlutterView = FlutterViewCreator.createView(this,null,setFlutterUrl());
        // -1 is MATCH_PARENT for width and height, so the view fills the activity's content area.
        FrameLayout.LayoutParams layout=new FrameLayout.LayoutParams(-1, -1);
        addContentView(mFlutterView, layout);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded only when a callback has been set; otherwise only the superclass
        // handles them.
        if (resultImp != null) {
            resultImp.onResult(requestCode,resultCode,data);
        }

    }

    public FlutterView getFlutterView() {
        return mFlutterView;
    }

    @Override
    protected void onStart() {
        super.onStart();
        if(mFlutterView!=null)
            mFlutterView.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This calls the override in FlutterViewCreator, which sends a resumed lifecycle message
        // to Flutter.
        if(mFlutterView!=null)
            mFlutterView.onPostResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if(mFlutterView!=null)
            mFlutterView.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if(mFlutterView!=null)
            mFlutterView.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(mFlutterView!=null)
            mFlutterView.destroy();
    }

    @Override
    public void onBackPressed() {
        // A set handler fully replaces the default, so it must close the activity itself if that
        // is wanted.
        if (backPressImp != null) {
            backPressImp.onBackPress();
        } else {
            super.onBackPressed();
        }
    }
}
