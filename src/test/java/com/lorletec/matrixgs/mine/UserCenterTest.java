/*
 * Walks the user center from a launched home screen. Setup seeds the last selection, grants
 * CALL_PHONE and opens the fifth bottom tab, then waits until the server's row list has been
 * fetched and shown. Tests find rows by title through row, dialogs through shown, started screens
 * through app.follow, and the common-settings hub through hub. The template tests share one round
 * trip. template opens a hub row's screen and the user edits it. saveBackTo then saves and hands
 * the result to the hub, and label reads the row's state. Finally a reopened template must show
 * the saved choice.
 */
package com.lorletec.matrixgs.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Instrumentation;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.lorletec.matrixgs.AppDriver;
import com.lorletec.matrixgs.R;
import com.lorletec.matrixgs.home.HomeTests;
import com.lorletec.matrixgs.home.bean.UserLastSelect;
import com.lorletec.matrixgs.home.cache.HomeCacheHelper;
import com.lorletec.matrixgs.inputhouse.model.EnumBean;
import com.lorletec.matrixgs.libuikit.bottomtab.BottomNavigationView;
import com.lorletec.matrixgs.login.LoginActivity;
import com.lorletec.matrixgs.login.LoginCacheHelper;
import com.lorletec.matrixgs.mine.activity.CommonSettingActivity;
import com.lorletec.matrixgs.mine.activity.ResetPwdActivity;
import com.lorletec.matrixgs.mine.cards.CommonConfigCardView;
import com.lorletec.matrixgs.mine.dialog.ContactBusinessManagerDialog;
import com.lorletec.matrixgs.mine.dialog.CustomerServicePhoneDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import standin.server.StandInServer;

/** The user center from the app's start: home screen, then the "我的" tab and its rows. */
@RunWith(RobolectricTestRunner.class)
public class UserCenterTest {

    /**
     * Launches and follows activities, and polls with runUntil and settle until asynchronous work
     * has run.
     */
    private final AppDriver app = new AppDriver();
    private StandInServer server;
    private Activity home;

    @Before
    public void setUp() throws Exception {
        // The server is kept so tests can count the requests it received and edit its state.
        server = HomeTests.server();
        // Written to the cache before home launches, so the home screen starts with this
        // selection.
        HomeCacheHelper.INSTANCE.putUserUserLastSelect(new UserLastSelect("landlord01", "", "BJ001", "全国", "", 0, 2));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        home = HomeTests.launchHome(app);
        // Counted before the tap, so the wait below detects a new request rather than an earlier
        // one.
        int asked = server.received("api/user/centerItems").size();
        ((BottomNavigationView) home.findViewById(R.id.bottom_navigation)).getItemView(4).performClick();
        // the server's seven rows in place of the bundled ones
        assertTrue(app.runUntil(() -> server.received("api/user/centerItems").size() > asked));
        // Lets the adapter apply the answer. Seven items show the server's rows have replaced the
        // bundled ones.
        app.settle();
        assertEquals(7, rows().getAdapter().getItemCount());
    }

    private RecyclerView rows() {
        return home.findViewById(R.id.rvUser);
    }


    /** The row whose title is text, as the list shows it. */
    private View row(String text) {
        // find returns the innermost view with that text. Climbing to the list's direct child
        // gives the whole row, whose click handler is the row's.
        View view = HomeTests.find(rows(), text);
        // Stops at null if the text is missing or the view lies outside the list.
        while (view != null && view.getParent() != rows()) {
            view = (View) view.getParent();
        }
        return view;
    }

    private String text(int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    @Test
    public void headerAndTheServicePhonesRow() {
        assertEquals("测试房东", text(R.id.tvUserName));
        assertEquals("北京", text(R.id.tvCompany));
        assertEquals("联系电话：13800000001", text(R.id.tvContact));
        assertEquals("测试公寓", text(R.id.tvBrandTag));
        assertEquals("系统管理员", text(R.id.tvRoleTag));
        assertEquals("版本 1.0.0", text(R.id.tvVersion));

        row("客服电话").performClick();
        app.settle();
        CustomerServicePhoneDialog dialog = shown(home, CustomerServicePhoneDialog.class);
        assertNotNull(dialog);
        RecyclerView phones = dialog.requireView().findViewById(R.id.rv_phone_number);
        // The dialog lists two phones from the server's data.
        assertEquals(2, phones.getChildCount());
        assertEquals("服务时间 9:00-18:00", ((TextView) dialog.requireView().findViewById(R.id.tv_service_time)).getText().toString());
        HomeTests.find(phones, "客服热线").performClick();
        Intent call = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // Number parts and the suffix are joined with commas, as in ContactDialogsTest's
        // suffix-less case.
        assertEquals("tel:400,100,2000,1", call.getDataString());
    }

    @Test
    public void businessManagerRowDialsTheManagerTheServerNames() {
        row("联系商务经理").performClick();
        // The dialog's view appears first, then the number arrives from the server, so the test
        // waits for both.
        assertTrue(app.runUntil(() -> managerNumber() != null && "010-6666-8888".equals(managerNumber().getText().toString())));
        managerNumber().performClick();
        Intent call = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // No trailing comma is added here, unlike the service-phone dial string.
        assertEquals("tel:010,6666,8888", call.getDataString());
    }

    /**
     * Returns null while the dialog is absent or has no view yet, so runUntil can keep polling it.
     */
    private TextView managerNumber() {
        ContactBusinessManagerDialog dialog = shown(home, ContactBusinessManagerDialog.class);
        return dialog == null ? null : dialog.requireView().findViewById(R.id.tv_tel_number);
    }

    /** The fragment of that type the activity shows, or null. */
    private static <T extends Fragment> T shown(Activity activity, Class<T> type) {
        // Fragments whose view is not created yet are skipped, so callers can read views from the
        // result.
        for (Fragment fragment : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment) && fragment.getView() != null) {
                return type.cast(fragment);
            }
        }
        return null;
    }

    /** The password row's screen refuses two different new passwords with the code's message, asking nothing. */
    @Test
    public void resetPasswordRowRefusesMismatchedPasswords() {
        row("修改密码").performClick();
        Activity reset = app.follow();
        assertTrue(reset instanceof ResetPwdActivity);
        // Counted before submitting, to show the mismatch sends nothing to the server.
        int sent = server.received("api/user/resetPassword").size();
        ((EditText) reset.findViewById(R.id.et_old_pwd)).setText("old12345");
        ((EditText) reset.findViewById(R.id.et_new_pwd)).setText("abcd1234");
        ((EditText) reset.findViewById(R.id.et_new_pwd_confirm)).setText("abcd12345");
        reset.findViewById(R.id.tv_submit).performClick();
        // Read right after the click: the mismatch is caught locally, before any request.
        assertEquals(reset.getString(R.string.two_new_pwd_not_equals), ShadowToast.getTextOfLatestToast());
        // Settles first, so a request queued by the click would show in the count.
        app.settle();
        assertEquals(sent, server.received("api/user/resetPassword").size());
    }

    @Test
    public void logoutAsksFirstThenEndsTheSession() {
        row("退出登录").performClick();
        // The logout confirmation is the latest dialog shown, a framework AlertDialog.
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(app.runUntil(() -> app.top() instanceof LoginActivity && server.received("api/user/logout").size() > 0));
        // The stored token is cleared along with the session.
        assertNull(LoginCacheHelper.INSTANCE.getToken());
    }

    /** The common-settings row's hub; the template of its row rowId, opened. */
    private Activity template(Activity hub, int rowId) {
        // Clicks the hub row, follows the template screen it starts, and settles so the template's
        // data loads.
        hub.findViewById(rowId).performClick();
        Activity template = app.follow();
        app.settle();
        return template;
    }

    /** Saves the template and hands its answer back to the hub. */
    private void saveBackTo(Activity hub, Activity template) {
        // Saving finishes the template only after the save succeeds, so the test waits for
        // isFinishing.
        template.findViewById(R.id.tv_save).performClick();
        assertTrue(app.runUntil(template::isFinishing));
        // receiveResult matches this intent against the one the hub started, to find the request
        // code. It then delivers the template's result intent, which Robolectric does not do by
        // itself here.
        shadowOf(hub).receiveResult(new Intent(hub, template.getClass()), Activity.RESULT_OK, shadowOf(template).getResultIntent());
    }

    /** The hub row's label: 已完善 once its template is filled. */
    private static String label(Activity hub, int rowId) {
        // Each hub row holds a tv_edit_text whose text shows that row's state.
        return ((TextView) hub.findViewById(rowId).findViewById(R.id.tv_edit_text)).getText().toString();
    }

    /** Taps the text as the user does: the nearest view around it that takes clicks. */
    private void tap(View root, String text) {
        View view = HomeTests.find(root, text);
        // Climbs from the text view to the first ancestor with a click listener, because labels
        // inside chips and menus often carry no handler.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
        app.settle();
    }

    private Activity hub() {
        row("常用配置").performClick();
        Activity hub = app.follow();
        assertTrue(hub instanceof CommonSettingActivity);
        return hub;
    }

    /** A requirement chosen in its template shows as done in the hub and is chosen again when reopened. */
    @Test
    public void renterRequirementsSavedFromTheHubReadBack() {
        Activity hub = hub();
        Activity template = template(hub, R.id.renter_require);
        tap(template.getWindow().getDecorView(), "禁止吸烟");
        saveBackTo(hub, template);
        assertEquals("已完善", label(hub, R.id.renter_require));
        View renter = hub.findViewById(R.id.renter_require);

        renter.performClick();
        Activity reopened = app.follow();
        // Chosen options show in green_66; unchosen ones use another colour.
        int chosen = ContextCompat.getColor(reopened, R.color.green_66);
        // The reopened template loads its saved choices asynchronously, so the colour is polled.
        assertTrue(app.runUntil(() -> HomeTests.find(reopened.getWindow().getDecorView(), "禁止吸烟") != null
                && HomeTests.find(reopened.getWindow().getDecorView(), "禁止吸烟").getCurrentTextColor() == chosen));
        // Another option stays unchosen, so the check does not pass just because every option is
        // highlighted.
        assertTrue(HomeTests.find(reopened.getWindow().getDecorView(), "禁止养宠物").getCurrentTextColor() != chosen);
    }

    /** A fee picked through the fee menu is kept in the template and listed when reopened. */
    @Test
    public void additionalFeePickedFromTheMenuReadsBack() {
        Activity hub = hub();
        Activity fees = template(hub, R.id.add_fee_setting);
        tap(fees.getWindow().getDecorView(), "+ 添加附加费用");
        // The fee menu is the template's only fragment at this point.
        View menu = ((FragmentActivity) fees).getSupportFragmentManager().getFragments().get(0).requireView();
        // the user leaves the app and comes back: the menu stays one menu
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        instrumentation.callActivityOnStop(fees);
        instrumentation.callActivityOnStart(fees);
        app.settle();
        // After a stop and start, the menu's container holds one child; the menu has not been
        // added twice.
        assertEquals(1, ((ViewGroup) menu.findViewById(R.id.ll_additional_fees_dialog)).getChildCount());
        // The category is picked first, then the fee within it.
        tap(menu, "一次性费用");
        tap(menu, "门锁费");
        app.settle();
        // the user selects the whole amount and types over it
        EditText amount = fees.findViewById(R.id.et_input_amount);
        amount.setText("999999");
        // Replacing characters 0 to 6 with "5" acts like select-all and retyping. The field must
        // end as "5", not a value merged with the old one.
        amount.getText().replace(0, 6, "5");
        assertEquals("5", amount.getText().toString());
        saveBackTo(hub, fees);
        assertEquals("已完善", label(hub, R.id.add_fee_setting));

        Activity reopened = template(hub, R.id.add_fee_setting);
        assertTrue(app.runUntil(() -> HomeTests.find(reopened.getWindow().getDecorView(), "门锁费") != null));
    }

    /** Facilities chosen in the house-match template are chosen again when it reopens. */
    @Test
    public void houseFacilitiesSavedFromTheHubReadBack() {
        // Removes the saved facility template from the server state before the hub asks for it, so
        // every chip starts unchosen.
        server.state.getAsJsonObject("mine").getAsJsonObject("templates").remove("houseConfigTemplDispersed");
        Activity hub = hub();
        Activity match = template(hub, R.id.house_match_setting);
        RecyclerView chips = match.findViewById(R.id.house_match_recyclerview);
        // Eight facility chips load before any is tapped.
        assertTrue(app.runUntil(() -> chips.getChildCount() == 8));
        chips.getChildAt(0).performClick();
        chips.getChildAt(2).performClick();
        saveBackTo(hub, match);
        assertEquals("已完善", label(hub, R.id.house_match_setting));

        Activity reopened = template(hub, R.id.house_match_setting);
        // The adapter's data list is read, not the chip views, so the status comes from the loaded
        // template.
        List<EnumBean> facilities = ((CommonConfigCardView.HouseMatchAdapter) ((RecyclerView) reopened
                .findViewById(R.id.house_match_recyclerview)).getAdapter()).getDataList();
        // The first and third facilities were tapped. They must be chosen again, and the second
        // must not be.
        assertTrue(app.runUntil(() -> facilities.size() == 8 && facilities.get(0).getStatus()));
        assertTrue(facilities.get(2).getStatus());
        assertFalse(facilities.get(1).getStatus());
    }

    /** A description with a sensitive word is stopped with the words named; a clean one is kept and reads back. */
    @Test
    public void houseDescriptionWithASensitiveWordIsStoppedAndACleanOneReadsBack() {
        Activity hub = hub();
        Activity descriptions = template(hub, R.id.house_description_setting);
        RecyclerView templates = descriptions.findViewById(R.id.house_description_recyclerview);
        // the seeded template and the add row
        assertTrue(app.runUntil(() -> templates.getChildCount() == 2));
        // Child 0 is the seeded template; child 1 is the add row.
        EditText content = templates.getChildAt(0).findViewById(R.id.et_template_input_content);
        content.setText("全城最便宜的精装两居，近地铁");
        descriptions.findViewById(R.id.tv_save).performClick();
        // The sensitive-word message is a dialog fragment. Its presence, with the screen not
        // finishing, shows the save was refused.
        assertTrue(app.runUntil(() -> shown(descriptions, DialogFragment.class) != null));
        TextView message = shown(descriptions, DialogFragment.class).requireView().findViewById(R.id.tv_content);
        // The refused word appears in quotes in the message.
        assertTrue(message.getText().toString().contains("“最便宜”"));
        assertFalse(descriptions.isFinishing());
        shown(descriptions, DialogFragment.class).dismiss();

        String clean = "南北通透的精装两居，近地铁";
        content.setText(clean);
        // The clean text saves normally and finishes the template.
        saveBackTo(hub, descriptions);
        assertEquals("已完善", label(hub, R.id.house_description_setting));
        Activity reopened = template(hub, R.id.house_description_setting);
        RecyclerView read = reopened.findViewById(R.id.house_description_recyclerview);
        // Two children again: the edited template and the add row, with the saved text read back.
        assertTrue(app.runUntil(() -> read.getChildCount() == 2
                && clean.equals(((EditText) read.getChildAt(0).findViewById(R.id.et_template_input_content)).getText().toString())));
    }

    /** The lease range picked in the rent template shows again when it reopens. */
    @Test
    public void rentTermSavedFromTheHubReadsBack() {
        Activity hub = hub();
        Activity rent = template(hub, R.id.rent_term_rental_setting);
        // Opens the range picker. Confirming without changes keeps its initial range, 1 to 3
        // months, as the next check shows.
        tap(rent.getWindow().getDecorView(), "请选择");
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        assertNotNull(HomeTests.find(rent.getWindow().getDecorView(), "1个月~3个月"));
        // Counted before saving, to detect the hub's new request afterwards.
        int asked = server.received("api/accountConfigure/getRentPaymentConfig").size();
        saveBackTo(hub, rent);
        // the hub asks the server again and marks the row by what it now holds
        assertTrue(app.runUntil(() -> server.received("api/accountConfigure/getRentPaymentConfig").size() > asked));
        app.settle();
        // The hub marks the row only after the server's new answer, hence the wait and settle
        // before reading the label.
        assertEquals("已完善", label(hub, R.id.rent_term_rental_setting));

        Activity reopened = template(hub, R.id.rent_term_rental_setting);
        assertTrue(app.runUntil(() -> HomeTests.find(reopened.getWindow().getDecorView(), "1个月~3个月") != null));
    }
}
