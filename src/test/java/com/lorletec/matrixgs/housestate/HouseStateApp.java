package com.lorletec.matrixgs.housestate;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.lorletec.matrixgs.AppDriver;
import com.lorletec.matrixgs.R;
import com.lorletec.matrixgs.StandInLogin;
import com.lorletec.matrixgs.home.activity.HomeActivity;
import com.lorletec.matrixgs.home.bean.UserLastSelect;
import com.lorletec.matrixgs.home.cache.HomeCacheHelper;
import com.lorletec.matrixgs.util.MatrixInfoUtil;

import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import standin.server.StandInServer;

/** The app started as the seeded landlord with a business and city chosen, and the house-state tab reached by its own views. */
final class HouseStateApp {

    final AppDriver app = new AppDriver();
    final StandInServer server;

    HouseStateApp() throws Exception {
        server = StandInLogin.start();
        HomeCacheHelper.INSTANCE.setAlreadyShowGuideViewVersionCode(MatrixInfoUtil.INSTANCE.getAppVersionCode());
        HomeCacheHelper.INSTANCE.putUserUserLastSelect(new UserLastSelect("landlord01", "110000", "SH001", "北京", "", 0, 2));
    }

    /** Lets the requests still under way land, then closes the screens, so nothing of this test draws in the next. */
    void close() {
        app.settle();
        while (app.top() != null) {
            app.top().finish();
        }
        app.settle();
    }

    /** Launches the app and taps the house-state tab; the distributed list shows its first page. */
    Activity houseStateTab() {
        Activity home = app.launch();
        assertTrue(home instanceof HomeActivity);
        app.settle();
        click("房态");
        waitFor("the house list", () -> shows(home, "望京花园 3号楼 501 A室"));
        return home;
    }

    /** From the distributed list, the title's popup switches to the centralized list of the first store. */
    Activity centralizedTab() {
        Activity home = houseStateTab();
        click("分散式房态");
        click("集中式房态");
        waitFor("the store's rooms", () -> shows(home, "101"));
        return home;
    }

    void waitFor(String what, java.util.function.BooleanSupplier done) {
        assertTrue("timed out waiting for " + what + "; shown: " + texts(app.top()), app.runUntil(() -> {
            drawFrame();
            return done.getAsBoolean();
        }));
    }

    /** Draws the screen once, as a frame would: scrollers and drawers (computeScroll) move on. */
    void drawFrame() {
        Activity top = app.top();
        if (top != null && top.getWindow().getDecorView().getWidth() > 0) {
            View decor = top.getWindow().getDecorView();
            decor.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), android.graphics.Bitmap.Config.ARGB_8888)));
        }
    }

    /** The screen's views and over them each showing dialog's, topmost first. */
    static List<View> roots(Activity activity) {
        List<View> roots = new ArrayList<>();
        roots.add(activity.getWindow().getDecorView());
        if (activity instanceof FragmentActivity) {
            for (Fragment f : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
                if (f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null
                        && ((DialogFragment) f).getDialog().isShowing()) {
                    roots.add(0, ((DialogFragment) f).getDialog().getWindow().getDecorView());
                }
            }
        }
        android.widget.PopupWindow popup = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        if (popup != null && popup.isShowing()) {
            roots.add(0, popup.getContentView().getRootView());
        }
        Dialog latest = ShadowDialog.getLatestDialog();
        if (latest != null && latest.isShowing() && !roots.contains(latest.getWindow().getDecorView())) {
            roots.add(0, latest.getWindow().getDecorView());
        }
        return roots;
    }

    static TextView find(Activity activity, String text) {
        for (View root : roots(activity)) {
            TextView found = find(root, text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    static TextView find(View view, String text) {
        if (view == null || !view.isShown()) {
            return null;
        }
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Every text shown on the screen and its dialogs. */
    static List<String> texts(Activity activity) {
        List<String> out = new ArrayList<>();
        for (View root : roots(activity)) {
            texts(root, out);
        }
        return out;
    }

    private static void texts(View view, List<String> out) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    static boolean shows(Activity activity, String text) {
        return find(activity, text) != null;
    }

    /** The texts of the list row showing title. */
    List<String> row(String title) {
        List<String> out = new ArrayList<>();
        texts(item(title), out);
        return out;
    }

    /** The list item, on the screen or its topmost dialog, that shows text. */
    View item(String text) {
        waitFor(text, () -> find(app.top(), text) != null);
        View view = find(app.top(), text);
        while (!(view.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** Ticks the reason the list item shows, until its box reads checked. */
    void tick(String reason) {
        waitFor(reason + " ticked", () -> {
            android.widget.CompoundButton box = item(reason).findViewById(R.id.cb_select);
            if (!box.isChecked()) {
                box.performClick();
            }
            return box.isChecked();
        });
    }

    /** Pulls the list down: the refresh layout's own listener runs, as after the gesture. */
    void pullToRefresh(Activity activity, int id) {
        androidx.swiperefreshlayout.widget.SwipeRefreshLayout layout = null;
        for (View root : roots(activity)) {
            if (layout == null) {
                layout = root.findViewById(id);
            }
        }
        try {
            java.lang.reflect.Field listener = androidx.swiperefreshlayout.widget.SwipeRefreshLayout.class.getDeclaredField("mListener");
            listener.setAccessible(true);
            layout.setRefreshing(true);
            ((androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Clicks the view with the id on the screen or its topmost dialog. */
    void clickId(int id) {
        waitFor("view " + id, () -> byId(id) != null);
        byId(id).performClick();
        app.follow();
    }

    /** The first shown view with the id on the screen or its topmost dialog, or null. */
    <T extends View> T byId(int id) {
        List<View> found = allById(id);
        @SuppressWarnings("unchecked") T first = found.isEmpty() ? null : (T) found.get(0);
        return first;
    }

    /** Every shown view with the id on the screen and its dialogs. */
    List<View> allById(int id) {
        List<View> out = new ArrayList<>();
        for (View root : roots(app.top())) {
            allById(root, id, out);
        }
        return out;
    }

    private static void allById(View view, int id, List<View> out) {
        if (!view.isShown()) {
            return;
        }
        if (view.getId() == id) {
            out.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                allById(((ViewGroup) view).getChildAt(i), id, out);
            }
        }
    }

    /** Clicks the text shown nearest to the label (in the smallest group holding both), e.g. a card's "编辑". */
    void clickBeside(String label, String text) {
        waitFor(label, () -> find(app.top(), label) != null);
        View group = find(app.top(), label);
        while (find(group, text) == null) {
            group = (View) group.getParent();
        }
        View view = find(group, text);
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        app.follow();
    }

    /**
     * Steps through the open input dialog as a user does, to its end: where a picker offers one of
     * the options it is turned to it, a box being edited gets the number, and each step is confirmed.
     */
    void fillDialog(String number, String... options) {
        waitFor("the input dialog", () -> byId(R.id.ll_dialog_container) != null);
        for (int step = 0; step < 10 && byId(R.id.ll_dialog_container) != null; step++) {
            android.widget.NumberPicker picker = byId(R.id.options1);
            for (String option : options) {
                if (picker != null && java.util.Arrays.asList(picker.getDisplayedValues()).contains(option)) {
                    picker.setValue(java.util.Arrays.asList(picker.getDisplayedValues()).indexOf(option));
                }
            }
            for (View box : allById(R.id.et_input)) {
                if (box.isFocusable()) {
                    ((TextView) box).setText(number);
                }
            }
            click("确定");
        }
    }

    /** When callee has finished, its result goes back to caller, as the system hands it. */
    Activity returnResult(Activity callee, Activity caller) {
        waitFor("the page to finish", callee::isFinishing);
        org.robolectric.shadows.ShadowActivity result = org.robolectric.Shadows.shadowOf(callee);
        org.robolectric.Shadows.shadowOf(caller).receiveResult(callee.getIntent(), result.getResultCode(), result.getResultIntent());
        return app.follow();
    }

    /** Clicks the shown text, or the nearest clickable view holding it. */
    void click(String text) {
        waitFor(text, () -> find(app.top(), text) != null);
        View view = find(app.top(), text);
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        assertNotNull(view);
        view.performClick();
        app.follow();
    }
}
