/*
 * Fragment form of the Flutter host. It creates the FlutterView in onCreateView, using the host
 * activity's intent extras serialized as JSON as the initial route, registers only the generated
 * plugins, and returns the view as its UI. Lifecycle events reach the view only while the fragment
 * is not hidden, except destroy, which always runs.
 */
package com.ke.flutter.view;

import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.ke.flutter.utils.GsonUtils;

import io.flutter.plugins.GeneratedPluginRegistrant;
import io.flutter.view.FlutterView;

import java.util.HashMap;
import java.util.Map;

/**
 * 在Fragment中承载Fulutter
 */
public class FlutterContinerFragment extends Fragment {
    private FlutterView mFlutterView;

    /**
     * 子类重写返回路由
     *
     * @return 路由对应的url
     */
    protected String setFlutterUrl() {
        // Reads the host activity's intent through getActivity() without a null check, so this is
        // only valid while the fragment is attached; extras are converted the same way as in the
        // activity.
        if (getActivity().getIntent() != null && getActivity().getIntent().getExtras() != null) {
            Map<String, Object> params = new HashMap<>();
            for (String key : getActivity().getIntent().getExtras().keySet()) {
                params.put(key, getActivity().getIntent().getExtras().get(key));
            }
            String jsonParams = GsonUtils.getGsonInstance().toJson(params);
            return jsonParams;
        } else {
            return "";
        }

    }

    protected void initPlugins() {
        GeneratedPluginRegistrant.registerWith(getFlutterView().getPluginRegistry());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // No lifecycle is passed; createView starts running the Flutter bundle before this method
        // returns.
        mFlutterView = FlutterViewCreator.createView(getActivity(), null, setFlutterUrl());
        initPlugins();
        //设置背景色
        mFlutterView.setBackgroundColor(Color.WHITE);
        // A transparent pixel format and z-order on top place the view's surface above the window,
        // so it is not covered by the window's own drawing.
        mFlutterView.getHolder().setFormat(PixelFormat.TRANSPARENT);
        mFlutterView.setZOrderOnTop(true);
        return mFlutterView;
    }

    public FlutterView getFlutterView() {
        return mFlutterView;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (mFlutterView != null && !isHidden())
            mFlutterView.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mFlutterView != null && !isHidden())
            mFlutterView.onPostResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mFlutterView != null && !isHidden())
            mFlutterView.onPause();
    }

    @Override
    public void onStop() {
        // Here the view is stopped before super.onStop, and in onDestroy it is destroyed before
        // super.onDestroy, unlike the start, resume and pause callbacks.
        if (mFlutterView != null && !isHidden())
            mFlutterView.onStop();
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // The Flutter view is destroyed whether or not the fragment is hidden.
        if (mFlutterView != null)
            mFlutterView.destroy();
        super.onDestroy();
    }

}
