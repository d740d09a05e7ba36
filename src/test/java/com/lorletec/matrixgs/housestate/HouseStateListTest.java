/*
 * Tests the distributed house-state list: filtering, search, drafts and the operation sheet
 * reached by tapping a row (off shelf, on shelf, delete, manage status). Each test gets a fresh
 * `HouseStateApp` and starts from the launched home screen. A test acts by tapping shown texts,
 * then polls with `waitFor` until the screen or the server's recorded requests show the outcome.
 * Row state is read through `s.row`, which gathers every text inside the list item that holds the
 * given title.
 */
package com.lorletec.matrixgs.housestate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.NumberPicker;

import com.lorletec.matrixgs.R;
import com.lorletec.matrixgs.housestate.activity.HouseDraftActivity;
import com.lorletec.matrixgs.housestate.activity.HouseSearchActivity;
import com.lorletec.matrixgs.housestate.model.HouseListInfo;
import com.lorletec.matrixgs.inputhouse.activity.InputHouseBaseInfoActivity;
import com.lorletec.matrixgs.inputhouse.cache.HouseInputCacheHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The house-state lists, search, drafts and the operation sheets, from the app's start. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class HouseStateListTest {

    private HouseStateApp s;

    @Before
    public void setUp() throws Exception {
        s = new HouseStateApp();
    }

    @After
    public void tearDown() {
        s.close();
    }

    @Test
    public void theListShowsTheServersHousesAndAFilterNarrowsIt() {
        Activity home = s.houseStateTab();
        // On failure the message lists every text on screen, to show what the list held instead.
        assertTrue(HouseStateApp.texts(home).toString(), HouseStateApp.shows(home, "知春里 8号楼 1202 整租"));
        s.click("租赁方式");
        s.click("合租");
        // The filter is confirmed by waiting for the entire-rent house to disappear. The
        // shared-room check that follows proves the list was narrowed, not emptied.
        s.waitFor("joint rooms only", () -> !HouseStateApp.shows(home, "知春里 8号楼 1202 整租"));
        assertTrue(HouseStateApp.shows(home, "望京花园 3号楼 501 A室"));
    }

    @Test
    public void aHouseTakenOffTheShelfShowsItsNewStateAfterRefresh() {
        Activity home = s.houseStateTab();
        // The row is checked before the change, so the later "未上架" is known to be new.
        assertTrue(s.row("知春里 8号楼 1202 整租").contains("已上架"));
        s.click("知春里 8号楼 1202 整租");
        s.click("下架");
        s.tick("房屋已出租");
        s.click("确定下架");
        s.waitFor("the server's answer", () -> s.server.received("api/house/houseOff").size() > 0
                && "下架成功".equals(ShadowToast.getTextOfLatestToast()));
        // `pullToRefresh` calls the refresh layout's listener directly. The row's new state can
        // appear only after the list reloads from the server.
        s.pullToRefresh(home, R.id.refresh_layout);
        s.waitFor("the row's new state", () -> s.row("知春里 8号楼 1202 整租").contains("未上架"));
    }

    @Test
    public void aHousePutOnTheShelfWithItsCheckInTime() {
        s.houseStateTab();
        s.click("望京花园 3号楼 501 B室");
        s.click("上架");
        // Opens the check-in time picker and confirms its preset value, as the shelf dialog
        // requires before "确定上架".
        s.clickId(R.id.ll_check_in_time);
        s.click("确定");
        s.click("确定上架");
        s.waitFor("the answer", () -> s.server.received("api/house/rentUnitHouseOn").size() > 0);
        s.app.settle();
        // Reopening the row's sheet after settling shows the off-shelf action, so the list picked
        // up the new state.
        s.click("望京花园 3号楼 501 B室");
        s.waitFor("the sheet of a house on the shelf", () -> HouseStateApp.shows(s.app.top(), "下架"));
    }

    @Test
    public void deletingAHouseThePreCheckRefusesShowsTheServersMessage() {
        s.houseStateTab();
        s.click("知春里 2号楼 301 整租");
        s.click("删除");
        s.waitFor("the server's message", () -> "api错误:该房源存在租约，不能删除".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, s.server.received("api/house/rentUnitDelete").size());
    }

    @Test
    public void theManageStatusChangesThroughThePicker() {
        s.houseStateTab();
        s.click("望京花园 3号楼 501 A室");
        s.click("修改经营状态");
        s.waitFor("the picker", () -> s.byId(R.id.options1) != null);
        NumberPicker picker = s.byId(R.id.options1);
        // Value 1 is the picker's second entry, which the row must then show as "空置".
        picker.setValue(1);
        s.clickId(R.id.btnSubmit);
        s.waitFor("the row's new manage status", () -> s.row("望京花园 3号楼 501 A室").contains("空置"));
    }

    @Test
    public void searchFindsTheHousesOfACommunity() {
        s.houseStateTab();
        s.clickId(R.id.ll_search);
        assertTrue(s.app.top() instanceof HouseSearchActivity);
        EditText search = s.byId(R.id.et_search);
        search.setText("知春里");
        s.click("搜索");
        s.waitFor("the community's houses", () -> HouseStateApp.shows(s.app.top(), "知春里 2号楼 301 整租"));
        assertFalse(HouseStateApp.shows(s.app.top(), "望京花园 3号楼 501 A室"));
    }

    @Test
    public void aDraftOpensIntoTheInputFlow() {
        HouseListInfo draft = new HouseListInfo();
        draft.setHouseTitle("草稿 双井 7号楼 1001");
        // `nanoTime` gives each run's draft its own code, so an earlier draft in the cache cannot
        // clash with it.
        draft.setDraftCode("D-" + System.nanoTime());
        HouseInputCacheHelper.INSTANCE.addHouseStateDraft2List(draft);
        // With a draft stored, the home screen's entry reads "草稿" rather than "草稿箱".
        assertFalse(HouseStateApp.shows(s.houseStateTab(), "草稿箱"));
        s.click("草稿");
        assertTrue(s.app.top() instanceof HouseDraftActivity);
        // On the drafts page "草稿箱" appears exactly once, as the title, so the draft rows do not
        // repeat it.
        assertEquals(1, java.util.Collections.frequency(HouseStateApp.texts(s.app.top()), "草稿箱"));
        s.click("草稿 双井 7号楼 1001");
        // Opening a draft resumes the house input flow at its base-info step.
        assertTrue(s.app.top() instanceof InputHouseBaseInfoActivity);
    }
}
