package com.lorletec.matrixgs.route;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.cydetec.sdk.chatui.component.option.AutoReplyActivity;
import com.cydetec.sdk.chatui.conv.chat.ChatActivity;
import com.cydetec.sdk.chatui.conv.chat.ChatFragment;
import com.lorletec.matrixgs.R;
import com.lorletec.matrixgs.StandInLogin;
import com.lorletec.matrixgs.component.appointment.AppointmentActivity;
import com.lorletec.matrixgs.home.activity.BusinessTelActivity;
import com.lorletec.matrixgs.home.activity.HomeActivity;
import com.lorletec.matrixgs.home.cache.HomeCacheHelper;
import com.lorletec.matrixgs.housestate.activity.EntireHouseStateDetailActivity;
import com.lorletec.matrixgs.housestate.activity.HouseStateDetailActivity;
import com.lorletec.matrixgs.inputhouse.activity.CentralizedRoomInfoActivity;
import com.lorletec.matrixgs.inputhouse.activity.InputHouseBaseInfoActivity;
import com.lorletec.matrixgs.mine.activity.CommonSettingActivity;
import com.lorletec.matrixgs.mine.activity.GodModeActivity;
import com.lorletec.matrixgs.mine.activity.ResetPwdActivity;
import com.lorletec.matrixgs.mine.dialog.ContactBusinessManagerDialog;
import com.lorletec.matrixgs.mine.dialog.CustomerServicePhoneDialog;
import com.lorletec.matrixgs.shoplist.SelectShopActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Each gaungsha:// path the router names opens its screen; what it does not name is left unhandled. */
@RunWith(RobolectricTestRunner.class)
public class SchemeRouteUtilTest {

    /**
     * The activity every route is opened from; started intents and added dialogs are read from it.
     */
    private FragmentActivity from;

    @Before
    public void setUp() throws Exception {
        // the business-manager dialog asks the server and closes when no answer comes
        StandInLogin.point();
        from = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    private Intent open(String scheme) {
        // The scheme doubles as the assertion message, so a failing route names itself.
        assertTrue(scheme, SchemeRouteUtil.INSTANCE.open(from, scheme));
        // getNextStartedActivity removes the intent from Robolectric's queue, so each open reads
        // only the intent it started.
        return shadowOf(from).getNextStartedActivity();
    }

    private void assertOpens(Class<? extends Activity> screen, String scheme) {
        assertEquals(scheme, screen.getName(), open(scheme).getComponent().getClassName());
    }

    @Test
    public void eachPathOpensItsScreen() {
        // The joint and entire paths put 1 and 2 in input_key; the default of 0 would mean the
        // extra was missing.
        assertEquals(1, open("gaungsha://house/normal/joint").getIntExtra("input_key", 0));
        assertEquals(2, open("gaungsha://house/normal/entire").getIntExtra("input_key", 0));
        assertOpens(InputHouseBaseInfoActivity.class, "gaungsha://house/normal/entire");
        assertOpens(CentralizedRoomInfoActivity.class, "gaungsha://house/centralized");
        // the path is read trimmed and in lower case
        assertOpens(SelectShopActivity.class, " GAUNGSHA://User/SelectBusiness ");
        // Masking with FLAG_ACTIVITY_NEW_TASK checks that one bit no matter which other flags the
        // route sets.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, open("gaungsha://god/setting").getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
        assertOpens(GodModeActivity.class, "gaungsha://god/setting");
        assertOpens(ResetPwdActivity.class, "gaungsha://user/resetpassword");
        assertOpens(AppointmentActivity.class, "gaungsha://im/appointbusinesslist");
        assertOpens(BusinessTelActivity.class, "gaungsha://home/businesstellist");
        assertOpens(CommonSettingActivity.class, "gaungsha://user/commonconfigure");
        assertOpens(AutoReplyActivity.class, "gaungsha://im/auto_reply");
        // The house state list opens the home screen with showHouseState in its type extra.
        Intent houseState = open("gaungsha://house/statelist/distribute");
        assertEquals(HomeActivity.class.getName(), houseState.getComponent().getClassName());
        assertEquals("showHouseState", houseState.getStringExtra("type"));
        // renttype 111 opens the entire-house detail, carrying houseunitcode u1 in
        // houseUnitCodeKey; 112 opens the other detail screen, and 113 is refused further down.
        Intent entire = open("gaungsha://im/houseinfoverifyremind?renttype=111&houseunitcode=u1");
        assertEquals(EntireHouseStateDetailActivity.class.getName(), entire.getComponent().getClassName());
        assertEquals("u1", entire.getStringExtra("houseUnitCodeKey"));
        assertOpens(HouseStateDetailActivity.class, "gaungsha://im/houseinfoverifyremind?renttype=112&houseunitcode=u1");
    }

    @Test
    public void feedbackOpensAChatWithTheUcidOrTheAssistant() {
        // Without a ucid parameter, the chat opens with GUANG_XIAOXIA as its user.
        assertChatWith("GUANG_XIAOXIA", open("gaungsha://user/feedback"));
        // the scheme is read in lower case; the ucid goes back to upper case
        assertChatWith("UC42", open("gaungsha://user/feedback?ucid=UC42"));
    }

    private static void assertChatWith(String userId, Intent chat) {
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        // Builds the expected extras with ChatFragment's builder and requires each of its keys to
        // hold the same value in the intent; extra keys in the intent are allowed.
        Bundle expected = ChatFragment.buildIntentExtras().userId(userId).get();
        for (String key : expected.keySet()) {
            assertEquals(expected.get(key), chat.getExtras().get(key));
        }
    }

    @Test
    public void dialogsOpenOverTheActivity() {
        // Neither return value is checked here; the dialogs are found afterwards in the fragment
        // manager.
        SchemeRouteUtil.INSTANCE.open(from, "gaungsha://user/contactbusinessmanager");
        // The title and phone query values must reach the dialog's arguments unchanged, under
        // service_time and phone_number.
        SchemeRouteUtil.INSTANCE.open(from, "gaungsha://common/call?title=9:00-18:00&phone=[{\"phone\":\"4000000000\"}]");
        // Fragment transactions commit on the main looper, so it is idled before the fragments are
        // listed.
        shadowOf(Looper.getMainLooper()).idle();
        Fragment call = null;
        boolean manager = false;
        for (Fragment fragment : from.getSupportFragmentManager().getFragments()) {
            manager |= fragment instanceof ContactBusinessManagerDialog;
            // Keeps the last CustomerServicePhoneDialog found while the manager flag is ORed over
            // every fragment.
            call = fragment instanceof CustomerServicePhoneDialog ? fragment : call;
        }
        assertTrue(manager);
        assertNotNull(call);
        assertEquals("[{\"phone\":\"4000000000\"}]", call.getArguments().getSerializable("phone_number"));
        assertEquals("9:00-18:00", call.getArguments().getSerializable("service_time"));
    }

    @Test
    public void whatTheRouterDoesNotNameIsNotHandled() {
        // An empty scheme returns false and shows the no-permission toast.
        assertFalse(SchemeRouteUtil.INSTANCE.open(from, ""));
        assertEquals(from.getString(R.string.user_no_permission), ShadowToast.getTextOfLatestToast());
        // The login path and renttype 113 both return false, and none of the three calls starts an
        // activity.
        assertFalse(SchemeRouteUtil.INSTANCE.open(from, "gaungsha://user/login"));
        assertFalse(SchemeRouteUtil.INSTANCE.open(from, "gaungsha://im/houseinfoverifyremind?renttype=113"));
        assertNull(shadowOf(from).getNextStartedActivity());
    }

    @Test
    public void sharingToDistributedHouseStateTurnsItsNoticeOff() {
        // The share route must return true and switch HomeCacheHelper's share notice flag off.
        assertTrue(SchemeRouteUtil.INSTANCE.open(from, "gaungsha://home/sharetodistributedhousestate"));
        assertFalse(HomeCacheHelper.INSTANCE.getShowShareDistributedHouse());
    }
}
