package com.lorletec.matrixgs.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.cydetec.sdk.push.PushManager;
import com.cydetec.sdk.push.bean.NewPushBean;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lorletec.matrixgs.AppDriver;
import com.lorletec.matrixgs.BaseMatrixApplication;
import com.lorletec.matrixgs.R;
import com.lorletec.matrixgs.home.activity.HomeActivity;
import com.lorletec.matrixgs.home.activity.BusinessTelActivity;
import com.lorletec.matrixgs.home.bean.UserLastSelect;
import com.lorletec.matrixgs.home.cache.HomeCacheHelper;
import com.lorletec.matrixgs.home.fragment.HomePageFragment;
import com.lorletec.matrixgs.login.LoginCacheHelper;

import java.util.function.Predicate;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.lang.reflect.Field;

import standin.server.StandInServer;

/**
 * The business calls, opened from the home page's jobs card: pages of 20, the call-back filter and
 * the not-connected tab, calling back through a virtual number; a call's remark and its report,
 * with the checks the dialogs make and the server's answer.
 */
@RunWith(RobolectricTestRunner.class)
public class BusinessTelTest {

    private StandInServer server;
    /**
     * Set by openCalls or by the refusal test. list(), row(), dialog() and pick() all read it, so
     * they only work after one of those.
     */
    private BusinessTelActivity calls;

    @Before
    public void setUp() throws Exception {
        // a new process: no home page of an earlier test is left on the event bus to count the push again
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        // EventBus.getDefault() builds a new bus when this static field is null, so setting it to
        // null drops every subscriber registered earlier.
        bus.setAccessible(true);
        bus.set(null, null);
        server = HomeTests.server();
        HomeTests.selectBusiness();
        // CALL_PHONE lets the call button start an ACTION_CALL for a result.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /** Home page, where a call push counts on the jobs card's "商机电话" tile, then the tile, which clears it. */
    private void openCalls() throws IOException {
        HomeActivity host = HomeTests.launchHome(new AppDriver());
        HomePageFragment page = HomeTests.homePage(host);
        // The tile label comes with the server's answer, so it is polled before the push is sent.
        HomeTests.waitFor("the jobs card", () -> HomeTests.find(page.requireView(), "商机电话") != null);
        // A push with this title, statistics key and home route must be accepted by receivePush,
        // which returns true, before the tile's badge counts it.
        NewPushBean push = new NewPushBean();
        push.title = "来电";
        push.statisKey = "call";
        push.actionUrl = "gaungsha://home/businesstellist";
        // the push subscription a start with a saved login makes (the login here came after the Application's start)
        ((BaseMatrixApplication) RuntimeEnvironment.getApplication()).initImAndPush(LoginCacheHelper.INSTANCE.getUserInfo());
        assertTrue(PushManager.getInstance().receivePush(push));
        // The label's grandparent is the tile: the view that holds both the label and the badge
        // and takes the click.
        View tile = (View) HomeTests.find(page.requireView(), "商机电话").getParent().getParent();
        TextView badge = tile.findViewById(R.id.tv_job_badge);
        // isShown also needs every ancestor to be visible, so this proves the badge is really on
        // screen with a count of 1.
        assertTrue(badge.isShown() && "1".equals(badge.getText().toString()));
        tile.performClick();
        // The click itself clears the badge, before the calls screen is built.
        assertFalse(badge.isShown());
        Intent open = shadowOf(host).getNextStartedActivity();
        // The tile's started intent carries whatever the screen needs from the home page.
        calls = Robolectric.buildActivity(BusinessTelActivity.class, open).setup().get();
    }

    private RecyclerView list() {
        // The tabs swap fragments inside the activity, so the list is taken from whichever
        // fragment is visible; if none is, the test fails.
        for (Fragment f : calls.getSupportFragmentManager().getFragments()) {
            if (f.isVisible()) {
                RecyclerView rv = f.requireView().findViewById(R.id.rv_tel_list);
                // An exact 1080x1920 layout gives holders only to the rows that fit; row() scrolls
                // for the rest.
                rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
                rv.layout(0, 0, 1080, 1920);
                return rv;
            }
        }
        throw new AssertionError("no list shown");
    }

    private View row(int position) {
        RecyclerView rv = list();
        // scrollToPosition only records the request; the measure and layout after it carry the
        // request out, so the holder exists before it is read.
        rv.scrollToPosition(position);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The user's scroll to the last row, ending when the list comes to rest. */
    private void scrollToEnd() {
        // Laying out the last row by itself does not count as a user's scroll. The one-pixel
        // smoothScrollBy followed by stopScroll ends in the idle scroll state, and that is what
        // makes the screen ask for the next page here.
        row(list().getAdapter().getItemCount() - 1);
        RecyclerView rv = list();
        rv.smoothScrollBy(0, 1);
        rv.stopScroll();
    }


    /**
     * Reads the server's live state by id, so both the test's own edits there and the screen's
     * saves are seen; an unknown id fails the test.
     */
    private JsonObject tel(long id) {
        for (JsonElement e : server.state.getAsJsonObject("home").getAsJsonArray("telList")) {
            if (e.getAsJsonObject().get("id").getAsLong() == id) {
                return e.getAsJsonObject();
            }
        }
        throw new AssertionError("no call " + id);
    }

    /** How many of the server's calls the filter lets through. */
    private int count(Predicate<JsonObject> filter) {
        // Counting the server's data at the time of the call keeps each expected list size right
        // after saves change it.
        int n = 0;
        for (JsonElement e : server.state.getAsJsonObject("home").getAsJsonArray("telList")) {
            if (filter.test(e.getAsJsonObject())) {
                n++;
            }
        }
        return n;
    }

    private static boolean calledBack(JsonObject call) {
        // A call counts as called back only when its callbackState is exactly 1.
        return call.get("callbackState").getAsInt() == 1;
    }

    private <T extends DialogFragment> T dialog(Class<T> type) {
        // Waits until a fragment of the type is attached and returns the first one. Unlike the
        // appointment test, it does not wait for a view before callers use requireView.
        HomeTests.waitFor(type.getSimpleName(), () -> calls.getSupportFragmentManager().getFragments().stream().anyMatch(type::isInstance));
        for (Fragment f : calls.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError();
    }

    @Test
    public void pagesFiltersAndCallingBack() throws IOException {
        openCalls();
        // 22 calls: a page of 20 and the footer, the rest when scrolled to the bottom
        HomeTests.waitFor("the first page", () -> list().getAdapter().getItemCount() == 21);
        scrollToEnd();
        // 23 is all 22 calls plus the footer, so the second page held the remaining 2.
        HomeTests.waitFor("the second page", () -> list().getAdapter().getItemCount() == 23);

        pick("回拨状态", "已回拨");
        // Every filtered size below is the server's count plus 1 for the footer row.
        int calledBack = count(BusinessTelTest::calledBack);
        HomeTests.waitFor("the called-back calls", () -> list().getAdapter().getItemCount() == calledBack + 1);
        assertEquals("已回拨", ((TextView) row(0).findViewById(R.id.tv_callback_status)).getText().toString());

        // the not-connected tab keeps the chosen call-back filter
        calls.findViewById(R.id.ll_un_connect).performClick();
        // A connectState other than 0 counts as not connected. calledBack(c) stays in because the
        // tab keeps the call-back filter chosen before.
        int notConnected = count(c -> c.get("connectState").getAsInt() != 0 && calledBack(c));
        HomeTests.waitFor("the not-connected calls", () -> list().getAdapter().getItemCount() == notConnected + 1);
        assertTrue(((TextView) row(0).findViewById(R.id.tv_tel_status)).getText().toString().startsWith("未接通"));

        calls.findViewById(R.id.ll_all).performClick();
        // After the earlier pick, the call-back tab's label is the chosen option, so the tab is
        // found by the text "已回拨".
        pick("已回拨", "未回拨");
        HomeTests.waitFor("the calls to call back", () -> list().getAdapter().getItemCount() == count(c -> !calledBack(c)) + 1);
        row(0).findViewById(R.id.btn_call).performClick();
        // the call among what the screen started for a result
        Intent[] call = new Intent[1];
        HomeTests.waitFor("the call", () -> {
            // The call is started for a result, so it is looked for among the started-for-result
            // intents. Every one is drained, and the last ACTION_CALL is kept.
            for (ShadowActivity.IntentForResult next; (next = shadowOf(calls).getNextStartedActivityForResult()) != null; ) {
                if (Intent.ACTION_CALL.equals(next.intent.getAction())) {
                    call[0] = next.intent;
                }
            }
            return call[0] != null;
        });
        assertEquals("tel:4001234567,,89", call[0].getData().toString());

        // back from the call: the list reloads, and that call is now called back
        shadowOf(calls).receiveResult(call[0], Activity.RESULT_OK, null);
        // Counted after the result, so the server's state already has the call marked as called
        // back; the list must shrink to match.
        int toCallBack = count(c -> !calledBack(c));
        HomeTests.waitFor("the list without it", () -> list().getAdapter().getItemCount() == toCallBack + 1);
    }

    @Test
    public void remarkAndReportWithTheirChecks() throws IOException {
        openCalls();
        HomeTests.waitFor("the first page", () -> list().getAdapter().getItemCount() == 21);
        long id = 1001;
        // Call 1001 is taken to be row 0 here. Its oprPerm report value is set to 3 in the
        // server's state, unlike row 3's mark 4, which brings the refusal at the end.
        tel(id).getAsJsonObject("oprPerm").addProperty("report", 3);

        row(0).findViewById(R.id.btn_modify_comment).performClick();
        DialogFragment remark = dialog(com.lorletec.matrixgs.home.dialog.CommentDialog.class);
        EditText text = remark.requireView().findViewById(R.id.et_comment);
        // This text is 23 characters long, so it is refused on length. Blanks are then refused as
        // empty, and only the third text reaches the server.
        text.setText("这是一条超过二十个字的备注内容用来测试长度限制");
        remark.requireView().findViewById(R.id.tv_submit).performClick();
        assertEquals("字数超过最大限制，请修改", ShadowToast.getTextOfLatestToast());
        text.setText("   ");
        remark.requireView().findViewById(R.id.tv_submit).performClick();
        assertEquals("备注不可为空", ShadowToast.getTextOfLatestToast());
        text.setText("周六下午看房");
        remark.requireView().findViewById(R.id.tv_submit).performClick();
        // Success is read from the toast. The server state must then hold the bare remark, while
        // the row shows it after the "备注: " prefix.
        HomeTests.waitFor("the saved remark", () -> "修改备注成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("周六下午看房", tel(id).get("remark").getAsString());
        assertEquals("备注: 周六下午看房", ((TextView) row(0).findViewById(R.id.tv_comment)).getText().toString());

        row(0).findViewById(R.id.btn_report).performClick();
        DialogFragment report = dialog(com.lorletec.matrixgs.home.dialog.ReportDialog.class);
        View form = report.requireView();
        // The reasons load into the dialog, so the list is laid out on each poll until it has
        // three child rows.
        HomeTests.waitFor("the reasons", () -> {
            RecyclerView reasons = form.findViewById(R.id.report_recyclerview);
            reasons.measure(0, 0);
            reasons.layout(0, 0, 1080, 600);
            return reasons.getChildCount() == 3;
        });
        form.findViewById(R.id.tv_commit).performClick();
        // Committing with no reason picked is refused before anything is sent.
        assertEquals("请选择举报原因", ShadowToast.getTextOfLatestToast());
        ((View) HomeTests.find(form, "其他").getParent()).performClick();
        // With "其他" picked, the empty content box is refused next.
        form.findViewById(R.id.tv_commit).performClick();
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.et_content)).setText("房源已出租仍在联系");
        ((View) HomeTests.find(form, "虚假房源").getParent()).performClick();
        // Both picked reasons are sent, so label holds two values joined by a comma, "1,3",
        // together with the typed message.
        form.findViewById(R.id.tv_commit).performClick();
        HomeTests.waitFor("the report sent", () -> form.findViewById(R.id.rl_success_layout).getVisibility() == View.VISIBLE);
        // The first report the server recorded, so this test must be the only one sending a report
        // in this server's state.
        JsonObject sent = server.state.getAsJsonObject("home").getAsJsonArray("reports").get(0).getAsJsonObject();
        assertEquals("1,3", sent.get("label").getAsString());
        assertEquals("房源已出租仍在联系", sent.get("reportMessage").getAsString());
        // the list reloads and shows the call as reported
        HomeTests.waitFor("reported", () -> row(0).findViewById(R.id.btn_reported).getVisibility() == View.VISIBLE);

        // report mark 4: only the called butler may report
        row(3).findViewById(R.id.btn_report).performClick();
        // Row 3's refusal comes only as a toast, so the wait is on that text alone.
        HomeTests.waitFor("the refusal", () -> "只有被叫管家才可以进行举报哦~".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void listRefusedByTheServerShowsItsMessageAndAFilterAsksAgain() {
        // An empty UserLastSelect leaves no business code, so the server refuses the list, and its
        // message, containing "missing businessCode", is toasted.
        HomeCacheHelper.INSTANCE.putUserUserLastSelect(new UserLastSelect());
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // Opened straight from a bare AppCompatActivity, without the home page or the push.
        calls = Robolectric.buildActivity(BusinessTelActivity.class, new Intent(host, BusinessTelActivity.class)).setup().get();
        HomeTests.waitFor("the server's message", () -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("missing businessCode"));
        // The one item left is the empty-state row.
        assertEquals(1, list().getAdapter().getItemCount());
        assertNotNull(HomeTests.find(list(), "暂无数据"));

        // after the refusal a filter change still asks again
        HomeTests.selectBusiness();
        // selectBusiness, just above, restores business B001 first, so the request this filter
        // sends is answered.
        pick("回拨状态", "已回拨");
        int calledBack = count(BusinessTelTest::calledBack);
        HomeTests.waitFor("the called-back calls", () -> list().getAdapter().getItemCount() == calledBack + 1);
    }

    /** Opens the filter tab and picks an option from its menu. */
    private void pick(String tab, String option) {
        // The tab is found by its current label under the filter bar, and after a pick that label
        // is the chosen option.
        HomeTests.find(calls.findViewById(R.id.fvHouseList), tab).performClick();
        // Robolectric keeps the latest popup window; its content is measured and laid out so the
        // option can be found.
        View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        menu.measure(0, 0);
        menu.layout(0, 0, 1080, 800);
        HomeTests.find(menu, option).performClick();
    }
}
