package com.lorletec.matrixgs.mine;

import static com.lorletec.matrixgs.mine.MineServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import androidx.recyclerview.widget.RecyclerView;

import com.lorletec.matrixgs.R;
import com.lorletec.matrixgs.inputhouse.model.EnumBean;
import com.lorletec.matrixgs.mine.activity.HouseMatchActivity;
import com.lorletec.matrixgs.mine.cards.CommonConfigCardView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import standin.server.StandInServer;

/** The house-config template: facilities chosen and saved read back when the screen is opened again. */
@RunWith(RobolectricTestRunner.class)
public class HouseMatchActivityTest {

    private StandInServer server;
    private Activity shown;

    @Before
    public void setUp() throws Exception {
        server = MineServer.start();
        server.state.getAsJsonObject("mine").getAsJsonObject("templates").remove("houseConfigTemplDispersed");
    }

    @After
    public void tearDown() {
        MineServer.storeQueuedClicks(shown);
    }

    private static RecyclerView chips(Activity activity) {
        return activity.findViewById(R.id.house_match_recyclerview);
    }

    private static List<EnumBean> facilities(Activity activity) {
        return ((CommonConfigCardView.HouseMatchAdapter) chips(activity).getAdapter()).getDataList();
    }

    @Test
    public void savedFacilitiesReadBackWhenReopened() throws Exception {
        HouseMatchActivity activity = Robolectric.setupActivity(HouseMatchActivity.class);
        shown = activity;
        waitFor(() -> chips(activity).getAdapter().getItemCount() == 8 && chips(activity).getChildCount() == 8);
        chips(activity).getChildAt(0).performClick();
        chips(activity).getChildAt(2).performClick();

        activity.findViewById(R.id.tv_save).performClick();

        waitFor(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("ok", shadowOf(activity).getResultIntent().getStringExtra("key"));

        HouseMatchActivity reopened = Robolectric.setupActivity(HouseMatchActivity.class);
        waitFor(() -> facilities(reopened).size() == 8 && facilities(reopened).get(0).getStatus());
        assertTrue(facilities(reopened).get(2).getStatus());
        assertFalse(facilities(reopened).get(1).getStatus());
    }
}
