package com.lorletec.matrixgs.mine;

import static com.lorletec.matrixgs.mine.MineServer.waitFor;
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
import com.lorletec.matrixgs.mine.dialog.ContactBusinessManagerDialog;
import com.lorletec.matrixgs.mine.dialog.CustomerServicePhoneDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The business manager's and customer service's phones: shown, and dialled once the phone permission is held. */
@RunWith(RobolectricTestRunner.class)
public class ContactDialogsTest {

    private AppCompatActivity host;

    @Before
    public void setUp() throws Exception {
        MineServer.start();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        host = Robolectric.setupActivity(AppCompatActivity.class);
    }

    @After
    public void tearDown() {
        MineServer.storeQueuedClicks(host);
    }

    private void show(DialogFragment dialog) {
        host.getSupportFragmentManager().beginTransaction().add(dialog, "").commitNow();
    }

    @Test
    public void theBusinessManagerFromTheServerIsDialled() throws Exception {
        ContactBusinessManagerDialog dialog = new ContactBusinessManagerDialog();
        show(dialog);
        TextView number = dialog.getView().findViewById(R.id.tv_tel_number);
        waitFor(() -> "010-6666-8888".equals(number.getText().toString()));
        assertEquals("业务经理：王经理", ((TextView) dialog.getView().findViewById(R.id.tv_business_manager)).getText().toString());

        number.performClick();

        Intent call = shadowOf(host).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:010,6666,8888", call.getDataString());
    }

    @Test
    public void aServicePhoneWithoutSuffixIsDialledAsItIs() {
        CustomerServicePhoneDialog dialog = new CustomerServicePhoneDialog();
        Bundle arguments = new Bundle();
        arguments.putSerializable(CustomerServicePhoneDialog.BUNDLE_KEY_SERVICE_TIME, "9:00-18:00");
        arguments.putSerializable(CustomerServicePhoneDialog.BUNDLE_KEY_PHONE_NUMBER,
                "[{\"phone\":\"400-000-0000\",\"phonetitle\":\"客服热线\"}]");
        dialog.setArguments(arguments);
        show(dialog);
        RecyclerView phones = dialog.getView().findViewById(R.id.rv_phone_number);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("客服热线", ((TextView) phones.getChildAt(0)).getText().toString());

        phones.getChildAt(0).performClick();

        Intent call = shadowOf(host).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:400,000,0000,", call.getDataString());
    }
}
