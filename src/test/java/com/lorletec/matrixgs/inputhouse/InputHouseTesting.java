package com.lorletec.matrixgs.inputhouse;

import com.lorletec.matrixgs.AppDriver;
import com.lorletec.matrixgs.StandInLogin;
import com.lorletec.matrixgs.util.MatrixInfoUtil;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.lorletec.matrixgs.R;
import com.lorletec.matrixgs.home.bean.UserLastSelect;
import com.lorletec.matrixgs.home.cache.HomeCacheHelper;
import com.lorletec.matrixgs.inputhouse.activity.BuildingActivity;
import com.lorletec.matrixgs.inputhouse.activity.CommunityActivity;
import com.lorletec.matrixgs.inputhouse.activity.DoorNumberActivity;
import com.lorletec.matrixgs.inputhouse.activity.InputHouseBaseInfoActivity;
import com.lorletec.matrixgs.inputhouse.activity.UnitActivity;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import standin.server.StandInServer;

/** The stand-in server as the app reaches it, a landlord with a business chosen, and waiting on answers. */
final class InputHouseTesting {

    private InputHouseTesting() {
    }

    static StandInServer server() throws IOException {
        StandInServer server = StandInLogin.start();
        HomeCacheHelper.INSTANCE.setAlreadyShowGuideViewVersionCode(MatrixInfoUtil.INSTANCE.getAppVersionCode());
        HomeCacheHelper.INSTANCE.putUserUserLastSelect(new UserLastSelect("landlord01", "110000", "BJ001", "北京", "", 0, 2));
        // the home page finds its city by location
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location beijing = new Location(LocationManager.GPS_PROVIDER);
        beijing.setLatitude(39.91);
        beijing.setLongitude(116.39);
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, beijing);
        return server;
    }

    /** From the home screen's publish tab to the chooser's entry; the screen it opens. */
    static Activity publish(AppDriver app, Activity home, String entry) {
        ViewGroup tabs = home.findViewById(R.id.bottom_navigation);
        waitUntil("the publish entries", () -> {
            tabs.getChildAt(2).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            if (find(home, entry) != null) {
                return true;
            }
            for (View root : roots(home)) {
                if (root != home.getWindow().getDecorView()) {
                    root.findViewById(R.id.ll_close).performClick();
                }
            }
            return false;
        });
        click(home, entry);
        return app.follow();
    }

    /** The house-state tab of the home screen lists the house titled title. */
    static void listed(Activity home, String title) {
        ViewGroup tabs = home.findViewById(R.id.bottom_navigation);
        tabs.getChildAt(1).performClick();
        waitUntil(title + " in the house state", () -> {
            scrollDown(home.getWindow().getDecorView());
            return find(home, title) != null;
        });
    }

    /** Scrolls each list under the view by a screen. */
    private static void scrollDown(View v) {
        if (v instanceof RecyclerView) {
            v.scrollBy(0, v.getHeight());
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                scrollDown(((ViewGroup) v).getChildAt(i));
            }
        }
    }

    /**
     * A joint house from the publish chooser through address, layout and one room, saved with the
     * step's "save and go to drafts" button; the screen of its extra info that opens.
     */
    static Activity jointBaseSaved(AppDriver app, Activity home, String building, String unit, String door) {
        Activity wizard = publish(app, home, "合租");
        pickAddress(app, wizard, building, unit, door);
        click(wizard, "下一步");
        waitUntil("the layout step", () -> shown(wizard).contains("原始户型"));
        fillGrid(wizard, "1");
        click(wizard, "下一步");
        waitUntil("the room step", () -> shown(wizard).contains("房间A"));
        click(wizard, "保存并去草稿箱");
        click(wizard, "我知道了");
        Activity extra = app.settle();
        assertTrue(extra instanceof InputHouseBaseInfoActivity);
        destroyed(wizard);
        return extra;
    }

    /**
     * The extra info's room step (area, a facility, contacts, a bedroom photo) and rent step (one
     * short-rent group), up to the other info.
     */
    static void roomAndRent(AppDriver app, Activity extra, String rent) throws IOException {
        waitUntil("the room info", () -> shown(extra).contains("卧室照片"));
        fillGrid(extra, "20");
        click(extra, "床");
        pickContact(app, extra, "房源联系人", "张管家");
        pickContact(app, extra, "房源管家", "李管家");
        addPhoto(app, extra, "卧室照片", picture(rent + ".jpg"));
        waitUntil("the photo upload", () -> shown(extra).contains("封面"));
        click(extra, "下一步");
        waitUntil("the rent info", () -> shown(extra).contains("短租租金"));
        fillGrid(extra, rent);
        fillGrid(extra, "5"); // the service fee ratio
        click(extra, "下一步(其他信息)");
        waitUntil("the other info", () -> shown(extra).contains("公共区域照片"));
    }

    /** The community found by searching. */
    static void pickCommunity(AppDriver app, Activity wizard) {
        click(wizard, "小区");
        Activity community = reach(app, CommunityActivity.class);
        ((EditText) community.findViewById(R.id.et_search)).setText("阳光");
        click(community, "阳光小区");
        reach(app, InputHouseBaseInfoActivity.class);
    }

    /** Community, building, unit and door picked from the address step's pickers. */
    static void pickAddress(AppDriver app, Activity wizard, String building, String unit, String door) {
        pickCommunity(app, wizard);
        click(wizard, "楼栋门牌");
        click(reach(app, BuildingActivity.class), building);
        // the unit is found by searching its number
        Activity units = reach(app, UnitActivity.class);
        EditText search = units.findViewById(R.id.et_search);
        search.setText(unit.replace("单元", ""));
        search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        click(units, unit);
        click(reach(app, DoorNumberActivity.class), door);
        reach(app, InputHouseBaseInfoActivity.class);
    }

    /** The system destroys a finished screen (Robolectric leaves it alive, still taking events). */
    static void destroyed(Activity finished) {
        assertTrue(finished.isFinishing());
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(finished);
    }

    /** Lets the app run until it shows a screen of the type; that screen. */
    static <T extends Activity> T reach(AppDriver app, Class<T> type) {
        if (!app.runUntil(() -> type.isInstance(app.top()))) {
            fail(type.getSimpleName() + " not reached; on " + app.top());
        }
        return type.cast(app.top());
    }

    /** Runs the main looper until the condition holds; requests answer on background threads. */
    static void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("timed out waiting for " + what);
    }

    /** Every text shown under the view, depth first. */
    static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        walk(view, out);
        return out;
    }

    private static void walk(View v, List<String> out) {
        if (v == null || v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                walk(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    /** The first visible text view under root showing exactly text. */
    static TextView findText(View root, String text) {
        if (root == null || root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(text)) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The screen's views, and over them the views of each dialog and popup shown on it, topmost first. */
    static List<View> roots(Activity activity) {
        List<View> roots = new ArrayList<>();
        if (activity instanceof FragmentActivity) {
            for (Fragment f : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
                if (f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null
                        && ((DialogFragment) f).getDialog().isShowing()) {
                    roots.add(0, ((DialogFragment) f).getDialog().getWindow().getDecorView());
                }
            }
        }
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        if (popup != null && popup.isShowing()) {
            roots.add(0, popup.getContentView());
        }
        roots.add(activity.getWindow().getDecorView());
        return roots;
    }

    static TextView find(Activity activity, String text) {
        for (View root : roots(activity)) {
            TextView found = findText(root, text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    static List<String> shown(Activity activity) {
        List<String> out = new ArrayList<>();
        for (View root : roots(activity)) {
            out.addAll(texts(root));
        }
        return out;
    }

    /** Waits for a text on the screen or a dialog over it and clicks it (or its clickable parent). */
    static void click(Activity activity, String text) {
        waitUntil(text + " in " + shown(activity), () -> find(activity, text) != null);
        View v = find(activity, text);
        while (!v.isClickable() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View dialogRoot(Activity activity) {
        List<View> roots = roots(activity);
        return roots.size() > 1 ? roots.get(0) : null;
    }

    private static EditText editing(View root) {
        if (root == null || root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof EditText && root.isFocusable()) {
            return (EditText) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                EditText found = editing(((ViewGroup) root).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Fills each grid item still showing a prompt, as a user does: taps it and confirms every
     * item the input dialog steps through, typing the number into the ones that take input.
     */
    static void fillGrid(Activity activity, String number) {
        for (int round = 0; round < 10; round++) {
            TextView prompt = findText(activity.getWindow().getDecorView(), "请选择");
            if (prompt == null) {
                prompt = findText(activity.getWindow().getDecorView(), "请输入");
            }
            if (prompt == null) {
                return;
            }
            View v = prompt;
            while (!v.isClickable() && v.getParent() instanceof View) {
                v = (View) v.getParent();
            }
            v.performClick();
            waitUntil("input dialog", () -> dialogRoot(activity) != null);
            for (int step = 0; step < 12 && dialogRoot(activity) != null; step++) {
                EditText input = editing(dialogRoot(activity));
                if (input != null) {
                    input.setText(number);
                }
                click(activity, "确定");
            }
        }
    }

    /** A small picture file, as the system picker hands one over. */
    static File picture(String name) throws IOException {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /**
     * Taps the add tile of the photo card titled title (and the picture type offered, if any); the
     * image picker replacement opens and the system's picker answers it with the file.
     */
    static void addPhoto(AppDriver app, Activity activity, String title, File file, String... type) {
        TextView card = find(activity, title);
        RecyclerView photos = ((View) card.getParent()).findViewById(R.id.recycle_lyt_photo);
        waitUntil("photo grid", () -> photos.getChildCount() > 0);
        photos.getChildAt(photos.getChildCount() - 1).performClick();
        for (String t : type) {
            click(activity, t);
        }
        answer(app, activity, picker -> shadowOf(picker).receiveResult(shadowOf(picker).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file))));
    }

    /**
     * Opens the contact picker from the row titled title, searches by the name's first character
     * and picks the contact named name.
     */
    static void pickContact(AppDriver app, Activity activity, String title, String name) {
        click(activity, title);
        answer(app, activity, picker -> {
            ((EditText) picker.findViewById(R.id.et_search)).setText(name.substring(0, 1));
            click(picker, name);
        });
    }

    /** Follows to the screen activity started for a result, lets the user act there, and hands its result back. */
    static void answer(AppDriver app, Activity activity, Consumer<Activity> act) {
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        Activity started = app.follow();
        act.accept(started);
        shadowOf(activity).receiveResult(request.intent, shadowOf(started).getResultCode(), shadowOf(started).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }
}
