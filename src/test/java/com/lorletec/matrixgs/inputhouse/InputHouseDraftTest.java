package com.lorletec.matrixgs.inputhouse;

import static com.lorletec.matrixgs.inputhouse.InputHouseTesting.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.lorletec.matrixgs.AppDriver;
import com.lorletec.matrixgs.R;
import com.lorletec.matrixgs.housestate.activity.HouseDraftActivity;
import com.lorletec.matrixgs.inputhouse.activity.InputHouseBaseInfoActivity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.server.StandInServer;

/**
 * Drafts of the input flow: one left midway reopens from the house state's drafts with its values;
 * an incomplete address or an unset layout is refused with the code's message.
 */
@RunWith(RobolectricTestRunner.class)
public class InputHouseDraftTest {

    private final AppDriver app = new AppDriver();

    @Test
    public void aDraftLeftMidwayReopensWithItsValues() throws Exception {
        server();
        Activity home = app.launch();
        // Building, unit and door reappear in the draft's title, 合租-1单元-102-房间A.
        Activity extra = jointBaseSaved(app, home, "1号楼", "1单元", "102");
        fillGrid(extra, "75");
        click(extra, "下一步(房间信息)");
        click(extra, "退出");
        click(extra, "确定");
        assertTrue(app.runUntil(() -> app.top() == home));
        // The finished screen is destroyed so that only the reopened draft reacts afterwards.
        destroyed(extra);

        listed(home, "草稿");
        click(home, "草稿");
        Activity drafts = reach(app, HouseDraftActivity.class);
        assertTrue(shown(drafts).contains("合租-1单元-102-房间A"));
        click(drafts, "去完善");
        Activity reopened = reach(app, InputHouseBaseInfoActivity.class);
        // Both the area typed before leaving and the floor text must show before the draft counts
        // as reopened.
        waitUntil("the draft's values", () -> shown(reopened).contains("75") && shown(reopened).contains("1层/1层"));
    }

    @Test
    public void anIncompleteAddressOrAnUnsetLayoutIsRefused() throws Exception {
        StandInServer server = server();
        // The count taken before any tap lets the refusals be checked as sending no query.
        int queries = server.received("api/house/queryHouse").size();
        Activity wizard = publish(app, app.launch(), "合租");
        waitUntil("the brand", () -> shown(wizard).contains("测试公寓"));
        click(wizard, "下一步");
        assertEquals(wizard.getString(R.string.select_community), ShadowToast.getTextOfLatestToast());
        pickCommunity(app, wizard);
        Thread.sleep(800); // the step button takes one tap in 800 ms
        click(wizard, "下一步");
        assertEquals(wizard.getString(R.string.select_building), ShadowToast.getTextOfLatestToast());
        assertEquals(queries, server.received("api/house/queryHouse").size());

        pickAddress(app, wizard, "1号楼", "2单元", "101");
        Thread.sleep(800);
        click(wizard, "下一步");
        waitUntil("the layout step", () -> shown(wizard).contains("原始户型"));
        List<StandInServer.Request> sent = server.received("api/house/queryHouse");
        // The last query names the unit as it was picked, 2单元, not a unit picked earlier.
        assertEquals("2单元", sent.get(sent.size() - 1).param("houseUnitName"));
        // With the layout grid left unfilled, "next" is refused and the layout step stays.
        click(wizard, "下一步");
        // showedToast checks every toast shown so far, not only the latest one.
        assertTrue(ShadowToast.showedToast("请选择卧室的个数"));
        assertTrue(shown(wizard).contains("原始户型"));
    }
}
