/*
 * Raises the manual input screen's leave prompt with a back press, then recreates the screen as
 * the system does. It finds the restored prompt among the support fragments, taps its left button
 * and expects no prompt to remain. The main looper is idled after each step, so fragment
 * transactions and posted work finish before the next step reads any state.
 */
package com.lorletec.matrixgs.libuikit;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.lorletec.matrixgs.R;
import com.lorletec.matrixgs.inputhouse.activity.ManualInputActivity;
import com.lorletec.matrixgs.libuikit.dialog.GSDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** A screen's prompt (the manual input's leave prompt) once the system has recreated the screen under it. */
@RunWith(RobolectricTestRunner.class)
public class GSDialogTest {

    /**
     * Returns the first GSDialog attached to the screen's support fragment manager, or null if
     * none is attached. After recreate this is the instance restored with the new screen, not the
     * one shown first.
     */
    private static GSDialog dialog(FragmentActivity screen) {
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (f instanceof GSDialog) {
                return (GSDialog) f;
            }
        }
        return null;
    }

    @Test
    public void aRecreatedPromptStillClosesFromItsButton() {
        ActivityController<ManualInputActivity> screen = Robolectric.buildActivity(ManualInputActivity.class).setup();
        // On this screen a back press raises the prompt instead of finishing the screen.
        screen.get().onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        screen.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        GSDialog prompt = dialog(screen.get());
        assertNotNull(prompt);
        // Taps the restored instance's own button. The assertion below passes only if this tap
        // removes the prompt fragment.
        prompt.requireView().findViewById(R.id.tv_left_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(dialog(screen.get()));
    }
}
