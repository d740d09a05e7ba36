/*
 * Shows CustomerServicePhoneDialog on a bare AppCompatActivity, with arguments holding a service
 * time and a JSON phone list. It reads the title from the dialog's phone list, taps that row and
 * checks the call intent that was started. CALL_PHONE is granted before the host exists, and the
 * ACTION_CALL assertion relies on that grant. Teardown stores the analytics clicks queued during
 * the test, so that a later test does not send them.
 */
package com.lorletec.matrixgs.mine;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.lorletec.matrixgs.R;
import com.lorletec.matrixgs.mine.dialog.CustomerServicePhoneDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A customer-service phone without a suffix is dialled without one (the user center's row is UserCenterTest's). */
@RunWith(RobolectricTestRunner.class)
public class ContactDialogsTest {

    private AppCompatActivity host;

    @Before
    public void setUp() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        host = Robolectric.setupActivity(AppCompatActivity.class);
    }

    @After
    public void tearDown() {
        MineServer.storeQueuedClicks(host);
    }

    /**
     * commitNow adds the dialog synchronously, so its view exists as soon as this returns. The
     * empty tag is enough because at most one dialog is shown per test.
     */
    private void show(DialogFragment dialog) {
        host.getSupportFragmentManager().beginTransaction().add(dialog, "").commitNow();
    }

    @Test
    public void aServicePhoneWithoutSuffixIsDialledAsItIs() {
        CustomerServicePhoneDialog dialog = new CustomerServicePhoneDialog();
        Bundle arguments = new Bundle();
        // Both values are put as Serializable strings. The phone list is a JSON array of objects
        // that carry "phone" and "phonetitle".
        arguments.putSerializable(CustomerServicePhoneDialog.BUNDLE_KEY_SERVICE_TIME, "9:00-18:00");
        arguments.putSerializable(CustomerServicePhoneDialog.BUNDLE_KEY_PHONE_NUMBER,
                "[{\"phone\":\"400-000-0000\",\"phonetitle\":\"客服热线\"}]");
        dialog.setArguments(arguments);
        show(dialog);
        RecyclerView phones = dialog.getView().findViewById(R.id.rv_phone_number);
        // Idles the main looper so the RecyclerView lays out its rows before child 0 is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("客服热线", ((TextView) phones.getChildAt(0)).getText().toString());

        phones.getChildAt(0).performClick();

        Intent call = shadowOf(host).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // Dashes become commas, and a trailing comma stands where a suffix would go.
        // UserCenterTest's "tel:400,100,2000,1" shows the same format with a suffix of 1.
        assertEquals("tel:400,000,0000,", call.getDataString());
    }
}
