/*
 * Drives ResetPwdActivity against a logged-in test server. fill writes the three password fields
 * and submit returns the submit button. One test checks when the button enables; the other checks
 * what the server does with a submit. StandInLogin.start runs before the activity is created, so
 * the screen starts with a session. Server answers arrive asynchronously, so the second test polls
 * through MineServer.waitFor. It then logs in with both passwords to prove the change took effect.
 */
package com.lorletec.matrixgs.mine;

import static com.lorletec.matrixgs.mine.MineServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import com.lorletec.matrixgs.R;
import com.lorletec.matrixgs.StandInLogin;
import com.lorletec.matrixgs.login.AccountApiService;
import com.lorletec.matrixgs.mine.activity.ResetPwdActivity;
import com.lorletec.matrixgs.net.ApiService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Reset password, logged in: the new password's rules, and the submit, which the server checks against the old password. */
@RunWith(RobolectricTestRunner.class)
public class ResetPwdActivityTest {

    private ResetPwdActivity activity;

    @Before
    public void setUp() throws Exception {
        StandInLogin.start();
        activity = Robolectric.setupActivity(ResetPwdActivity.class);
    }

    /**
     * The enabled checks depend on the screen reacting to these setText calls. Each call replaces
     * the whole field, so the tests can refill the fields in sequence.
     */
    private void fill(String oldPassword, String newPassword, String confirm) {
        ((EditText) activity.findViewById(R.id.et_old_pwd)).setText(oldPassword);
        ((EditText) activity.findViewById(R.id.et_new_pwd)).setText(newPassword);
        ((EditText) activity.findViewById(R.id.et_new_pwd_confirm)).setText(confirm);
    }

    private TextView submit() {
        return activity.findViewById(R.id.tv_submit);
    }

    @Test
    public void aShortOrDigitOnlyPasswordKeepsSubmitOff() {
        // A 7-character password with letters and digits is too short. 8 digits alone are refused.
        // 8 characters mixing letters and digits enable submit.
        fill("old12345", "abc1234", "abc1234");
        assertFalse(submit().isEnabled());
        fill("old12345", "12345678", "12345678");
        assertFalse(submit().isEnabled());
        fill("old12345", "abcd1234", "abcd1234");
        assertTrue(submit().isEnabled());
    }

    @Test
    public void aWrongOldPasswordIsRefusedAndAChangedOneLogsInInsteadOfTheOld() throws Exception {
        fill("wrong123", "abcd1234", "abcd1234");
        submit().performClick();
        // A toast, together with submit being clickable again, means the request has finished.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null && submit().isClickable());
        // endsWith leaves room for a prefix before the server's message.
        assertTrue(ShadowToast.getTextOfLatestToast().toString().endsWith("原密码错误"));

        // test1234 is the account's real password, as the failed login below confirms.
        fill("test1234", "abcd1234", "abcd1234");
        submit().performClick();
        waitFor(() -> activity.getString(R.string.reset_pwd_success).equals(ShadowToast.getTextOfLatestToast()));
        AccountApiService account = ApiService.INSTANCE.createService(AccountApiService.class);
        // After the change, the old password gets error 10001 and the new one returns login data.
        assertEquals(10001, account.login("landlord01", "test1234").blockingFirst().getError_code());
        assertNotNull(account.login("landlord01", "abcd1234").blockingFirst().getData());
    }
}
