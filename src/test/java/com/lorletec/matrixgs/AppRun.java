package com.lorletec.matrixgs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.cydetec.sdk.IMServiceHost;
import com.cydetec.sdk.im.net.IMNetManager;
import com.lorletec.matrixgs.home.HomeTests;
import com.lorletec.matrixgs.home.cache.HomeCacheHelper;
import com.lorletec.matrixgs.util.MatrixInfoUtil;
import com.tencent.mars.IMServerStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;


/**
 * Starts the app under Robolectric against the stand-in server and the stand-in IM server, as a user starts it,
 * clicks nothing but what the options ask, and saves the screen it shows (target/app-run/screen.png) and its visible texts
 * (target/app-run/screen.txt). Not a test: run it with -Dtest=AppRun. Options:
 * -DfirstRun=true  start as after installing (the guide first);
 * -Dlogin=ACCOUNT:PASSWORD  log in first through the login screen;
 * -Dtap=TEXT  then tap this shown text (e.g. the business to work in, after login);
 * -Dscreen=CLASS  then open this activity (a class name, or one under com.lorletec.matrixgs.);
 * -Dextras=KEY=VALUE,...  its extras (whole numbers and true/false pass as such);
 * -Dtab=N  then tap the bottom tab N of the home screen (from 0; 3 is messages);
 * -Dshake=true  then shake the device (an accelerometer reading through the sensor manager);
 * -Dkit=NAME  then tap this kit in the debug panel the shake opened.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppRun {

    private final AppDriver app = new AppDriver();

    private Application application;

    @Test
    public void run() throws Exception {
        application = RuntimeEnvironment.getApplication();
        IMNetManager.getInstance().setBaseUrl(IMServerStandIn.start());
        StandInLogin.point();
        IMServiceHost.bind(application);
        if (!Boolean.getBoolean("firstRun")) {
            HomeCacheHelper.INSTANCE.setAlreadyShowGuideViewVersionCode(MatrixInfoUtil.INSTANCE.getAppVersionCode());
        }
        Activity shown = app.launch();
        String login = System.getProperty("login", "");
        if (!login.isEmpty()) {
            int colon = login.indexOf(':');
            ((EditText) shown.findViewById(R.id.et_account)).setText(login.substring(0, colon));
            ((EditText) shown.findViewById(R.id.et_password)).setText(login.substring(colon + 1));
            shown.findViewById(R.id.btn_login).performClick();
            settle();
        }
        String tap = System.getProperty("tap", "");
        if (!tap.isEmpty()) {
            View view = HomeTests.find(app.top().getWindow().getDecorView(), tap);
            while (!view.isClickable()) {
                view = (View) view.getParent();
            }
            view.performClick();
            settle();
        }
        String screen = System.getProperty("screen", "");
        if (!screen.isEmpty()) {
            Activity from = app.top();
            String name = screen.startsWith("com.") ? screen : "com.lorletec.matrixgs." + screen.replaceFirst("^\\.", "");
            app.start(extras(new Intent().setClassName(from, name)));
        }
        String tab = System.getProperty("tab", "");
        if (!tab.isEmpty()) {
            ((ViewGroup) settle().findViewById(R.id.bottom_navigation)).getChildAt(Integer.parseInt(tab)).performClick();
        }
        if (Boolean.getBoolean("shake")) {
            SensorManager sensors = (SensorManager) application.getSystemService(Context.SENSOR_SERVICE);
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                    .setSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER)).setValues(new float[]{25, 0, 9.8f}).build());
            settle();
        }
        String kit = System.getProperty("kit", "");
        if (!kit.isEmpty()) {
            AlertDialog panel = (AlertDialog) ShadowDialog.getLatestDialog();
            shadowOf(panel).clickOnItem(Arrays.asList(shadowOf(panel).getItems()).indexOf(kit));
        }
        save(settle());
    }

    /** Lets the app run until it is quiet, running the starts of the IM service it asks for as the system does. */
    private Activity settle() {
        Activity top;
        do {
            IMServiceHost.follow(application);
            top = app.settle();
        } while (shadowOf(application).peekNextStartedService() != null);
        return top;
    }

    private static Intent extras(Intent intent) {
        for (String pair : System.getProperty("extras", "").split(",")) {
            int eq = pair.indexOf('=');
            if (eq < 0) {
                continue;
            }
            String key = pair.substring(0, eq);
            String value = pair.substring(eq + 1);
            if (value.matches("-?\\d+")) {
                intent.putExtra(key, Integer.parseInt(value));
            } else if (value.equals("true") || value.equals("false")) {
                intent.putExtra(key, Boolean.parseBoolean(value));
            } else {
                intent.putExtra(key, value);
            }
        }
        return intent;
    }

    private static void save(Activity activity) throws IOException {
        File dir = new File("target/app-run");
        dir.mkdirs();
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        root.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream(new File(dir, "screen.png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        StringBuilder texts = new StringBuilder("screen: " + activity.getClass().getName() + "\n");
        collect(root, texts);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            texts.append("dialog:\n");
            collect(dialog.getWindow().getDecorView(), texts);
        }
        if (ShadowToast.getTextOfLatestToast() != null) {
            texts.append("toast: ").append(ShadowToast.getTextOfLatestToast()).append('\n');
        }
        try (PrintWriter out = new PrintWriter(new File(dir, "screen.txt"), StandardCharsets.UTF_8.name())) {
            out.print(texts);
        }
        System.out.print(texts);
    }

    /** The shown texts of a view tree, a line each; an empty field shows its hint in brackets, a web view its page. */
    private static void collect(View view, StringBuilder texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            if (textView.getText().length() > 0) {
                boolean password = textView.getTransformationMethod() instanceof PasswordTransformationMethod;
                texts.append(password ? "••••••" : textView.getText()).append('\n');
            } else if (view instanceof EditText && textView.getHint() != null) {
                texts.append('[').append(textView.getHint()).append("]\n");
            }
        }
        if (view instanceof WebView) {
            texts.append("web page: ").append(((WebView) view).getUrl()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }
}
