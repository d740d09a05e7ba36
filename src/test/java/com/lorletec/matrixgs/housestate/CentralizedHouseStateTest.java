/*
 * Drives the centralized (apartment) list through a `HouseStateApp` helper. Each test builds a
 * fresh helper in `setUp` and reaches the centralized tab by tapping through the home screen. Each
 * step clicks a shown text, then checks either what the screen shows or which requests the server
 * recorded. Any check that depends on a server reply goes through `waitFor`, which keeps drawing
 * frames until the condition holds or the wait times out.
 */
package com.lorletec.matrixgs.housestate;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.lorletec.matrixgs.R;
import com.lorletec.matrixgs.housestate.activity.CentralizedHouseSearchActivity;
import com.lorletec.matrixgs.housestate.activity.HouseDraftActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The centralized (apartment) house state, its store drawer, search and operation sheet, from the app's start. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class CentralizedHouseStateTest {

    private HouseStateApp s;

    @Before
    public void setUp() throws Exception {
        s = new HouseStateApp();
    }

    @After
    public void tearDown() {
        // Lets pending requests land and finishes every open screen, so one test's activities and
        // callbacks cannot draw into the next.
        s.close();
    }

    @Test
    public void theStoreDrawerSwitchesToAStoreThatFailedItsAudit() {
        Activity home = s.centralizedTab();
        // The drawer is opened only once "201" is shown, so the switch starts from a fully loaded
        // store.
        s.waitFor("the store's other layout", () -> HouseStateApp.shows(home, "201"));
        s.click("切换门店");
        s.click("测试公寓 中关村店");
        // Both halves must hold together: the second store's audit message appears and the first
        // store's "101" is gone, which shows the list was replaced rather than added to.
        s.waitFor("the other store's audit and rooms", () -> HouseStateApp.shows(home, "营业执照照片不清晰，请重新上传")
                && !HouseStateApp.shows(home, "101"));
    }

    @Test
    public void aRoomTakenOffTheShelfFromItsSheet() {
        s.centralizedTab();
        s.click("201");
        s.click("下架");
        s.tick("房屋装修中");
        s.click("确定下架");
        // The request count proves the call reached the server, and the row text proves the list
        // redrew from the reply.
        s.waitFor("the room off the shelf", () -> s.server.received("api/centralized/pullOffShelvesCentralizedHouseUnit").size() > 0
                && s.row("201").contains("未上架"));
    }

    @Test
    public void theTitlesDraftBoxOpensTheDrafts() {
        s.centralizedTab();
        s.click("草稿箱");
        assertTrue(s.app.top() instanceof HouseDraftActivity);
    }

    @Test
    public void searchFindsARoomOfTheStore() {
        s.centralizedTab();
        s.clickId(R.id.ll_title_search);
        assertTrue(s.app.top() instanceof CentralizedHouseSearchActivity);
        EditText search = s.byId(R.id.et_search);
        search.setText("102");
        s.click("搜索");
        s.waitFor("the room", () -> HouseStateApp.shows(s.app.top(), "102"));
        assertFalse(HouseStateApp.shows(s.app.top(), "101"));
    }

    @Test
    public void aRoomPutOnTheShelfFromItsSheet() {
        s.centralizedTab();
        s.click("102");
        s.click("上架");
        s.click("确定上架");
        s.waitFor("the room on the shelf", () -> s.server.received("api/centralized/updateManageStatusPullOnShelvesCentralizedHouseUnit").size() > 0
                && s.row("102").contains("已上架"));
    }
}
