package com.lorletec.matrixgs.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.cydetec.sdk.chatui.conv.chat.ChatActivity;
import com.lorletec.matrixgs.AppDriver;
import com.lorletec.matrixgs.R;
import com.lorletec.matrixgs.home.activity.HomeActivity;
import com.lorletec.matrixgs.component.appointment.AppointmentActivity;
import com.lorletec.matrixgs.component.appointment.CustomCommentDialog;
import com.lorletec.matrixgs.home.fragment.HomePageFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.server.StandInServer;

/**
 * The appointments, opened from the home page's jobs card: the list and its type filter, calling
 * back through a virtual number, the chat with the renter, the remark with its check.
 */
@RunWith(RobolectricTestRunner.class)
public class AppointmentTest {

    /**
     * Shared with the other home tests; its received requests and its state are what the
     * assertions read.
     */
    private StandInServer server;
    /**
     * Built fresh in each setUp, so every test starts on a newly created screen.
     */
    private AppointmentActivity appointments;

    @Before
    public void setUp() throws Exception {
        server = HomeTests.server();
        HomeTests.selectBusiness();
        // CALL_PHONE lets the dial button start an ACTION_CALL. Location is granted alongside it
        // for the home page the screen is opened from.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE, Manifest.permission.ACCESS_FINE_LOCATION);
        HomeActivity host = HomeTests.launchHome(new AppDriver());
        HomePageFragment page = HomeTests.homePage(host);
        // The jobs card fills in from the server's answer on a background thread, so its tile text
        // is polled before the click.
        HomeTests.waitFor("the jobs card", () -> HomeTests.find(page.requireView(), "预约") != null);
        ((View) HomeTests.find(page.requireView(), "预约").getParent().getParent()).performClick();
        // The next started intent is the one the tile click produced, so the screen gets the
        // extras the home page gave it; setup runs create, start and resume.
        appointments = Robolectric.buildActivity(AppointmentActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
    }

    /**
     * Called afresh on every read, so each check sees the adapter after the latest idle of the
     * main looper.
     */
    private RecyclerView list() {
        RecyclerView rv = appointments.findViewById(R.id.rv_tel_list);
        // Robolectric does no layout pass on its own, so the list is measured and laid out at an
        // exact 1080x2400; without this, findViewHolderForAdapterPosition finds no holders.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2400, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 2400);
        return rv;
    }

    /**
     * Only positions that fit in the 2400-pixel layout have a holder; any position below that
     * gives null, and reading itemView from it then throws.
     */
    private View row(int position) {
        return list().findViewHolderForAdapterPosition(position).itemView;
    }


    /**
     * The steps share one screen in order: the dial, chat and remark clicks all use row 0 of the
     * filtered list.
     */
    @Test
    public void listFilterCallChatAndRemark() {
        // the 4 appointments and the footer saying all are loaded
        HomeTests.waitFor("the appointments", () -> list().getAdapter().getItemCount() == 5);
        // The footer is found by its text anywhere under the list, so it must lie within the
        // laid-out height.
        assertTrue(HomeTests.find(list(), "没有更多数据了") != null);
        // In the list as loaded, the fourth appointment's dial button is disabled.
        assertFalse(row(3).findViewById(R.id.btn_dial).isEnabled());

        // The type filter opens a popup window. Robolectric keeps the latest one, and its content
        // must be measured and laid out before the option can be found and clicked.
        HomeTests.find(appointments.findViewById(R.id.type_select_view), "预约类型").performClick();
        View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        menu.measure(0, 0);
        menu.layout(0, 0, 1080, 800);
        HomeTests.find(menu, "预约看房").performClick();
        HomeTests.waitFor("the visits", () -> list().getAdapter().getItemCount() == 3);
        // The last recorded list request is the one the filter sent. Picking "预约看房" must send type
        // 1, and 3 items means 2 visits plus the footer.
        assertEquals("1", server.received("api/appointment/list").get(server.received("api/appointment/list").size() - 1).param("type"));
        // the second row now holds a visit already called back: the former row's 待回访 is gone
        assertEquals("", ((TextView) row(1).findViewById(R.id.appoint_dial_status)).getText().toString());

        row(0).findViewById(R.id.btn_dial).performClick();
        // A one-slot array lets the lambda keep what it drained, since a lambda can only capture
        // effectively final locals.
        Intent[] call = new Intent[1];
        HomeTests.waitFor("the call", () -> {
            // earlier starts (this screen's own) come first
            for (Intent started; (started = shadowOf(appointments).getNextStartedActivity()) != null; ) {
                call[0] = started;
            }
            // Draining every start and keeping the newest means the wait ends only once the last
            // thing started is the call itself.
            return call[0] != null && Intent.ACTION_CALL.equals(call[0].getAction());
        });
        // The call's data must be exactly this tel: URI, with the two commas before the trailing
        // digits.
        assertEquals("tel:4001234567,,89", call[0].getData().toString());

        row(0).findViewById(R.id.btn_check_im).performClick();
        // The chat opens straight from the click, so the next started intent is read without
        // waiting.
        Intent chat = shadowOf(appointments).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());

        row(0).findViewById(R.id.btn_comment).performClick();
        // The dialog is a fragment shown asynchronously; dialog() returns null until it is
        // attached with a view.
        HomeTests.waitFor("the remark dialog", () -> dialog() != null);
        EditText text = dialog().requireView().findViewById(R.id.et_comment);
        // A lone space is refused as empty, with a toast and no save.
        text.setText(" ");
        dialog().requireView().findViewById(R.id.tv_submit).performClick();
        assertEquals("备注不可为空", ShadowToast.getTextOfLatestToast());
        text.setText("带钥匙");
        dialog().requireView().findViewById(R.id.tv_submit).performClick();
        HomeTests.waitFor("the saved remark", () -> "带钥匙".equals(((TextView) row(0).findViewById(R.id.appoint_comment_info)).getText().toString()));
        // Appointment 0 in the server's state now holds the remark, so the row's text above came
        // from a reload and not only from the dialog.
        assertEquals("带钥匙", server.state.getAsJsonObject("home").getAsJsonArray("appointments").get(0).getAsJsonObject().get("remark").getAsString());
    }

    /**
     * Returns the first CustomCommentDialog that has a view, so an instance still held by the
     * manager without a view is skipped; null if there is none.
     */
    private CustomCommentDialog dialog() {
        for (Fragment f : appointments.getSupportFragmentManager().getFragments()) {
            if (f instanceof CustomCommentDialog && f.getView() != null) {
                return (CustomCommentDialog) f;
            }
        }
        return null;
    }
}
