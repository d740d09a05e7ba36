package com.lorletec.matrixgs.mine;

import static com.lorletec.matrixgs.mine.MineServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.lorletec.matrixgs.R;
import com.lorletec.matrixgs.mine.activity.HouseDescriptionActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.server.StandInServer;

/** House-description templates: a sensitive word stops the save; a clean template is saved and reads back. */
@RunWith(RobolectricTestRunner.class)
public class HouseDescriptionActivityTest {

    private Activity shown;

    @After
    public void tearDown() {
        MineServer.storeQueuedClicks(shown);
    }

    private static RecyclerView templates(Activity activity) {
        return activity.findViewById(R.id.house_description_recyclerview);
    }

    private static EditText content(Activity activity) {
        return templates(activity).getChildAt(0).findViewById(R.id.et_template_input_content);
    }

    private static DialogFragment shownDialog(HouseDescriptionActivity activity) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof DialogFragment && fragment.isAdded()) {
                return (DialogFragment) fragment;
            }
        }
        return null;
    }

    @Test
    public void aSensitiveWordStopsTheSaveAndACleanTemplateReadsBack() throws Exception {
        StandInServer server = MineServer.start();
        HouseDescriptionActivity activity = Robolectric.setupActivity(HouseDescriptionActivity.class);
        shown = activity;
        // the seeded template and the add row
        waitFor(() -> templates(activity).getChildCount() == 2);

        content(activity).setText("全城最便宜的精装两居，近地铁");
        activity.findViewById(R.id.tv_save).performClick();
        waitFor(() -> shownDialog(activity) != null);
        TextView message = shownDialog(activity).getView().findViewById(R.id.tv_content);
        assertTrue(message.getText().toString().contains("“最便宜”"));
        assertFalse(activity.isFinishing());
        shownDialog(activity).dismiss();

        String clean = "南北通透的精装两居，近地铁";
        content(activity).setText(clean);
        activity.findViewById(R.id.tv_save).performClick();
        waitFor(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());

        HouseDescriptionActivity reopened = Robolectric.setupActivity(HouseDescriptionActivity.class);
        waitFor(() -> templates(reopened).getChildCount() == 2 && clean.equals(content(reopened).getText().toString()));
        assertEquals(1, server.state.getAsJsonObject("mine").getAsJsonObject("templates")
                .getAsJsonObject("houseDescTemplDispersed").getAsJsonObject("configureContent").getAsJsonArray("list").size());
    }
}
