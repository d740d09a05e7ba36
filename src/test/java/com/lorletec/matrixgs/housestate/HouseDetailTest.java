/*
 * Tests the detail pages the list's operation sheet opens, and the pages they lead to: edit,
 * pictures, appeal, contacts and share. The `detail` helper opens a unit and waits for its cards.
 * The `edit` helper opens one card's edit page, applies a change, saves and hands the result back
 * to the detail page by hand through `returnResult`. Several tests change `s.server.state` to set
 * up an error case and put the value back in `finally`, so the change does not outlive the test
 * even when an assertion fails.
 */
package com.lorletec.matrixgs.housestate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import java.util.List;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lorletec.matrixgs.R;
import com.lorletec.matrixgs.StandInLogin;
import com.lorletec.matrixgs.housestate.activity.EntireHouseStateDetailActivity;
import com.lorletec.matrixgs.housestate.activity.HouseDetailLookPicActivity;
import com.lorletec.matrixgs.housestate.activity.HouseInfoEditActivity;
import com.lorletec.matrixgs.housestate.activity.HouseStateDetailActivity;
import com.lorletec.matrixgs.housestate.activity.ProblemHouseAppealActivity;
import com.lorletec.matrixgs.net.web.CommonWebViewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The detail pages, their edit pages, pictures, appeal and share, from the app's start. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h4000dp")
public class HouseDetailTest {

    private HouseStateApp s;

    @Before
    public void setUp() throws Exception {
        s = new HouseStateApp();
    }

    @After
    public void tearDown() {
        s.close();
    }

    /**
     * From the list's operation sheet, "编辑" opens the house's detail page; its sections load in
     * parallel, and the bottom buttons act on the unit only once the address section (the brand) is in;
     * an edit is refused until the status section (the shelf button) is in.
     */
    private Activity detail(String title) {
        s.houseStateTab();
        s.click(title);
        s.click("编辑");
        Activity detail = s.app.top();
        // Either shelf button is accepted, so the same helper serves units that are on the shelf
        // and units that are off it.
        s.waitFor("the detail's cards", () -> HouseStateApp.shows(detail, "南向主卧，采光好，步行5分钟到地铁")
                && HouseStateApp.shows(detail, "测试公寓")
                && (HouseStateApp.shows(detail, "上架") || HouseStateApp.shows(detail, "下架")));
        return detail;
    }

    @Test
    public void theJointRoomsDetailShowsItsCardsAndPreviews() {
        Activity detail = detail("望京花园 3号楼 501 A室");
        assertTrue(detail instanceof HouseStateDetailActivity);
        assertTrue(HouseStateApp.shows(detail, "合租-朝阳-望京花园-3号楼-1单元-501-A室"));
        assertTrue(HouseStateApp.shows(detail, "18.5㎡"));
        assertTrue(HouseStateApp.shows(detail, "集中供暖"));
        assertTrue(HouseStateApp.shows(detail, "李管家  13800000002"));
        // The preview item sits in the menu behind `iv_more`, so the menu is opened first.
        s.clickId(R.id.iv_more);
        s.clickId(R.id.tv_more_preview);
        s.waitFor("the preview", () -> s.app.top() instanceof CommonWebViewActivity);
    }

    @Test
    public void theEntireHousesDetailShowsItsCards() {
        Activity detail = detail("知春里 2号楼 301 整租");
        assertTrue(detail instanceof EntireHouseStateDetailActivity);
        assertTrue(HouseStateApp.shows(detail, "房屋配置"));
    }

    @Test
    public void anEmptyAppealReasonIsRefusedAndAReasonIsSent() {
        Activity detail = detail("望京花园 3号楼 501 B室");
        s.clickId(R.id.ll_appeal);
        Activity appeal = s.app.top();
        assertTrue(appeal instanceof ProblemHouseAppealActivity);
        // Submitting with an empty reason must only raise a toast; the zero request count confirms
        // nothing reached the server.
        s.click("提交");
        assertEquals("申诉理由", ShadowToast.getTextOfLatestToast());
        assertEquals(0, s.server.received("api/house/appealDistributedHouseUnitProblem").size());
        ((EditText) s.byId(R.id.et_appeal_input_content)).setText("图片为本房间实拍");
        s.click("提交");
        s.app.settle();
        // Robolectric does not route activity results by itself, so `returnResult` delivers the
        // appeal page's result to the detail page. The equality check proves the detail page is
        // back on top.
        assertEquals(detail, s.returnResult(appeal, detail));
        s.app.settle();
        s.clickId(R.id.ll_appeal);
        // A second tap now gives the under-review toast instead of opening the appeal page, so the
        // detail page took in the submitted appeal.
        assertEquals("申诉审核中", ShadowToast.getTextOfLatestToast());
    }

    /** Opens the card's edit page, lets change run on it, saves and returns to the detail page. */
    private void edit(Activity detail, String card, Runnable change) {
        s.clickBeside(card, "编辑");
        Activity page = s.app.top();
        assertTrue(page instanceof HouseInfoEditActivity);
        // Settling first lets the edit page load its current values before `change` touches them.
        s.app.settle();
        change.run();
        s.click("保存");
        assertEquals(detail, s.returnResult(page, detail));
    }

    @Test
    public void anEntireHousesInfoEditReadsBack() {
        Activity detail = detail("知春里 2号楼 301 整租");
        edit(detail, "房屋信息", () -> s.click("洗衣机"));
        // The tapped facility is added to the end of the existing list, so the expected text is
        // the old three items followed by "洗衣机".
        s.waitFor("the new facility", () -> HouseStateApp.shows(detail, "床、衣柜、空调、洗衣机"));
    }

    @Test
    public void anOtherInfoEditReadsBack() {
        Activity detail = detail("知春里 2号楼 301 整租");
        edit(detail, "其他信息", () -> s.click("只限女生"));
        s.waitFor("the new tenant requirement", () -> HouseStateApp.shows(detail, "只限女生、禁止吸烟"));
    }

    @Test
    public void aJointRoomsEditReadsBackWhileOffTheShelf() {
        Activity detail = detail("望京花园 3号楼 501 A室");
        s.clickBeside("房间信息", "编辑");
        // While the room is on the shelf, the edit is refused with a notice instead of opening the
        // edit page.
        s.waitFor("the refusal on the shelf", () -> HouseStateApp.shows(detail, "已上架的房源不能修改，请下架后再修改"));
        s.click("我知道了");
        s.click("下架");
        s.tick("房东收回自住");
        s.click("确定下架");
        // The shelf button flips to the opposite action, so seeing "上架" here means the room is now
        // off the shelf.
        s.waitFor("the room off the shelf", () -> HouseStateApp.shows(detail, "上架"));
        edit(detail, "房间信息", () -> s.click("冰箱"));
        s.waitFor("the new facility", () -> HouseStateApp.shows(detail, "床、衣柜、空调、冰箱"));
        s.click("上架");
        s.click("确定上架");
        s.waitFor("the room on the shelf again", () -> HouseStateApp.shows(detail, "下架"));
    }

    @Test
    public void aJointHousesAreaAndCodeReadBack() {
        Activity detail = detail("望京花园 3号楼 501 B室");
        edit(detail, "房屋信息", () -> {
            // Tapping the current area "89.5" opens the input dialog, and `fillDialog` types the
            // new value and confirms it.
            s.click("89.5");
            s.fillDialog("92.5");
            ((EditText) s.byId(R.id.et_house_verification_code)).setText("HY2026009");
        });
        s.waitFor("the new area and code", () -> HouseStateApp.shows(detail, "92.5㎡") && HouseStateApp.shows(detail, "HY2026009"));
    }

    @Test
    public void aJointHouseWithoutFloorsAsksForThemOnSave() {
        // Index 1 of `houses` is the unit this test opens. Its floor fields are removed so that
        // saving hits the missing-floor check.
        JsonObject house = s.server.state.getAsJsonArray("houses").get(1).getAsJsonObject().getAsJsonObject("houseInfo");
        JsonElement floor = house.remove("floor");
        JsonElement totalFloors = house.remove("totalFloors");
        try {
            detail("望京花园 3号楼 501 B室");
            s.clickBeside("房屋信息", "编辑");
            s.app.settle();
            s.click("89.5");
            s.fillDialog("92.5");
            s.click("保存");
            // The save is refused with a floor prompt instead of being sent.
            assertEquals("请选择楼层", ShadowToast.getTextOfLatestToast());
        } finally {
            house.add("floor", floor);
            house.add("totalFloors", totalFloors);
        }
    }

    /** The value the picker of the open dialog is turned to. */
    private String picked(int picker) {
        android.widget.NumberPicker view = s.byId(picker);
        // The picker's value is used as an index into its displayed values, so this returns the
        // label the user sees rather than a number.
        return view.getDisplayedValues()[view.getValue()];
    }

    @Test
    public void theRentEditOpensWithThePaymentAndTheLeaseAndALongAndADailyRentReadBack() {
        Activity detail = detail("望京花园 3号楼 501 B室");
        edit(detail, "租金信息", () -> {
            assertTrue(HouseStateApp.shows(s.app.top(), "月付") && HouseStateApp.shows(s.app.top(), "2300.0"));
            // Opening the lease range shows a two-column picker. Both columns are checked against
            // the saved range, then cancelled so the lease stays unchanged.
            s.click("3个月~1年");
            s.waitFor("the lease picker", () -> s.byId(R.id.options2) != null);
            assertEquals("最短3个月", picked(R.id.options1));
            assertEquals("最长1年", picked(R.id.options2));
            s.clickId(R.id.btnCancel);
            s.click("请选择"); // the short-rent card's pay way
            // For every dialog step, `fillDialog` turns the picker to whichever of "日付" or "按月租比例"
            // it offers and types 60 into any editable box. Both the daily rent and the ratio
            // therefore come from the one number 60.
            s.fillDialog("60", "日付", "按月租比例");
        });
        // The long rent must still read 2300.0. The 60 typed earlier shows up twice, as "60.0元/月"
        // and as "60.0%".
        s.waitFor("both rents", () -> HouseStateApp.shows(detail, "2300.0元/月") && HouseStateApp.shows(detail, "日付")
                && HouseStateApp.shows(detail, "60.0元/月") && HouseStateApp.shows(detail, "60.0%"));
        // the ratio and its fee, and the fixed fee, as saved
        s.clickBeside("租金信息", "编辑");
        // The reopened edit page must show "¥36" and "60", read back from what was saved.
        s.waitFor("the saved service fees", () -> HouseStateApp.shows(s.app.top(), "¥36")
                && HouseStateApp.shows(s.app.top(), "60"));
    }

    @Test
    public void theContactPersonChangesThroughTheContactList() {
        Activity detail = detail("知春里 2号楼 301 整租");
        s.click("联系人");
        Activity contacts = s.app.top();
        s.click("张管家");
        // The chosen contact comes back as an activity result, delivered to the detail page by
        // hand.
        assertEquals(detail, s.returnResult(contacts, detail));
        // Name and phone are joined by two spaces, exactly as the detail card shows them.
        s.waitFor("the new contact", () -> HouseStateApp.shows(detail, "张管家  13900000001"));
    }

    @Test
    public void shareToWeChatShowsTheNotInstalledPath() {
        // Sharing starts from the list's sheet, not from the detail page.
        s.houseStateTab();
        s.click("望京花园 3号楼 501 A室");
        s.click("分享");
        // The test waits both for the WeChat button and for the share request to be recorded, so
        // the card's data has been asked for.
        s.waitFor("the share card", () -> s.byId(R.id.weixin) != null && !s.server.received("api/house/houseUnitShare").isEmpty());
        boolean[] failed = {false};
        // `failed` lets the lambda remember the failure text. Because `|=` keeps the flag true
        // once set, a failure message that shows only briefly before the bitmap still fails the
        // test.
        s.waitFor("the card's preview", () -> (failed[0] |= HouseStateApp.shows(s.app.top(), "获取分享信息失败")) || s.byId(R.id.bitmap) != null);
        assertFalse(failed[0]);
        // The share card fetched the user's avatar from the server.
        assertFalse(s.server.received("img/avatar").isEmpty());
        s.app.settle();
        s.clickId(R.id.weixin);
        // No WeChat is present under Robolectric, so a tap on the button must end in the app's own
        // "未安装微信" toast.
        s.waitFor("the code's own not-installed path", () -> "未安装微信".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aShareCardWhoseAvatarFailsStaysOnTheFailure() throws Exception {
        // The first user's avatar is pointed at a path the server does not have, so the share
        // card's image load fails.
        JsonObject detail = s.server.state.getAsJsonObject("account").getAsJsonArray("users").get(0).getAsJsonObject().getAsJsonObject("detail");
        detail.addProperty("avatar", "img/no-such-avatar");
        try {
            // The login is started again after the change and before the app is launched.
            StandInLogin.start();
            s.houseStateTab();
            s.click("望京花园 3号楼 501 A室");
            s.click("分享");
            s.waitFor("the failure", () -> HouseStateApp.shows(s.app.top(), "获取分享信息失败"));
            // The two-second pause and the settle give any late retry time to replace the failure.
            // Both checks then confirm the failure stayed and no bitmap appeared.
            Thread.sleep(2000);
            s.app.settle();
            assertTrue(HouseStateApp.shows(s.app.top(), "获取分享信息失败"));
            assertTrue(s.byId(R.id.bitmap) == null);
        } finally {
            // Puts the seeded avatar back even if an assertion above failed.
            detail.addProperty("avatar", "img/avatar");
        }
    }

    @Test
    public void theDeedPicturesShowFullScreen() {
        Activity detail = detail("知春里 8号楼 1202 整租");
        // The count in "查看（1张）" is part of the label, so the matching text must be exact.
        s.clickBeside("产权证照片", "查看（1张）");
        assertTrue(s.app.top() instanceof HouseDetailLookPicActivity);
        // "1/1" is the counter for the only picture, and "产权证" is its type.
        s.waitFor("the picture's counter and type", () -> HouseStateApp.shows(s.app.top(), "1/1")
                && HouseStateApp.shows(s.app.top(), "产权证"));
    }

    @Test
    public void deletingFromTheDetailShowsTheRefusingPreCheck() {
        detail("知春里 2号楼 301 整租");
        s.clickId(R.id.iv_more);
        s.clickId(R.id.tv_more_delete);
        // The server's refusal is shown with the "api错误:" prefix, and the zero count proves the
        // delete request itself was never sent.
        s.waitFor("the server's message", () -> "api错误:该房源存在租约，不能删除".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, s.server.received("api/house/rentUnitDelete").size());
    }

    @Test
    public void aPictureRemovedOnThePicturesPageReadsBack() {
        Activity detail = detail("知春里 2号楼 301 整租");
        // The card's label carries its picture count, so "图片 (2)" has to match before the edit.
        edit(detail, "图片 (2)", () -> {
            // the public area's one picture: the last delete button
            List<View> deletes = s.allById(R.id.iv_delete);
            deletes.get(deletes.size() - 1).performClick();
        });
        // After the delete the label's count falls from 2 to 1.
        s.waitFor("one picture left", () -> HouseStateApp.shows(detail, "图片 (1)"));
    }

    @Test
    public void aRepeatedPictureExplainsAndTheOtherUnitShowsItsContact() {
        detail("望京花园 3号楼 501 B室");
        // Tapping the flagged picture shows why it was marked repeated.
        s.clickId(R.id.iv_house_pic);
        s.waitFor("the repetition's reasons", () -> HouseStateApp.shows(s.app.top(), "与其他房源图片重复")
                && HouseStateApp.shows(s.app.top(), "请上传本房间实拍"));
        // Tapping the other unit's code opens that unit's contact, by name and phone.
        s.click("OTHER9001");
        s.waitFor("the other unit's contact", () -> HouseStateApp.shows(s.app.top(), "王经理")
                && HouseStateApp.shows(s.app.top(), "13800000009"));
    }
}
