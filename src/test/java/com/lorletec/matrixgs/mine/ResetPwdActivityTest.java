package com.lorletec.matrixgs.mine;

import static com.lorletec.matrixgs.mine.MineServer.waitFor;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import com.lorletec.matrixgs.R;
import com.lorletec.matrixgs.mine.activity.ResetPwdActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import standin.server.StandInServer;

/** Reset password: the new password's rules, and the submit, which has no AES key to encrypt with. */
@RunWith(RobolectricTestRunner.class)
public class ResetPwdActivityTest {

    private static final String PATH = "api/user/resetPassword";

    private StandInServer server;
    private ResetPwdActivity activity;

    @Before
    public void setUp() throws Exception {
        server = MineServer.start();
        activity = Robolectric.setupActivity(ResetPwdActivity.class);
    }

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
        fill("old12345", "abc1234", "abc1234");
        assertFalse(submit().isEnabled());
        fill("old12345", "12345678", "12345678");
        assertFalse(submit().isEnabled());
        fill("old12345", "abcd1234", "abcd1234");
        assertTrue(submit().isEnabled());
    }

    @Test
    public void withoutAnAesKeyTheSubmitFailsAndTheUserStaysLoggedIn() throws Exception {
        int sent = server.received(PATH).size();
        fill("old12345", "abcd1234", "abcd1234");

        submit().performClick();

        waitFor(() -> server.received(PATH).size() > sent && ShadowToast.getTextOfLatestToast() != null);
        List<StandInServer.Request> requests = server.received(PATH);
        assertNull(requests.get(requests.size() - 1).param("newPassword"));
        assertTrue(ShadowToast.getTextOfLatestToast().toString().endsWith("密码未加密，修改失败"));
        waitFor(() -> submit().isClickable());
        assertFalse(activity.isFinishing());
    }
}
