package com.lorletec.matrixgs.inputhouse;

import static com.lorletec.matrixgs.inputhouse.InputHouseTesting.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.lorletec.matrixgs.AppDriver;
import com.lorletec.matrixgs.inputhouse.activity.InputHouseBaseInfoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.server.StandInServer;

/**
 * A joint-rent house from the home screen's publish chooser: address, layout and rooms, saved as a
 * draft, then its basic, room (contacts, a bedroom photo), rent and other info, published, on the
 * shelf and listed in the house state.
 */
@RunWith(RobolectricTestRunner.class)
public class JointHouseTest {

    private final AppDriver app = new AppDriver();

    @Test
    public void aJointHouseWithAPhotoIsPublishedAndListed() throws Exception {
        StandInServer server = server();
        Activity home = app.launch();
        Activity wizard = publish(app, home, "合租");
        assertTrue(wizard instanceof InputHouseBaseInfoActivity);
        pickAddress(app, wizard, "1号楼", "2单元", "102");
        click(wizard, "下一步");
        waitUntil("the layout step", () -> shown(wizard).contains("原始户型"));
        fillGrid(wizard, "1");
        click(wizard, "下一步");
        waitUntil("the room step", () -> shown(wizard).contains("房间A"));
        click(wizard, "保存并去草稿箱");
        click(wizard, "我知道了");

        Activity extra = app.settle();
        assertTrue(extra instanceof InputHouseBaseInfoActivity);
        destroyed(wizard);
        fillGrid(extra, "60");
        click(extra, "下一步(房间信息)");
        waitUntil("the room info", () -> shown(extra).contains("卧室照片"));
        fillGrid(extra, "20");
        click(extra, "床");
        pickContact(app, extra, "房源联系人", "张管家");
        pickContact(app, extra, "房源管家", "李管家");
        int uploads = server.received("api/base/uploadFile").size();
        addPhoto(app, extra, "卧室照片", picture("bed.jpg"));
        waitUntil("the photo upload", () -> server.received("api/base/uploadFile").size() == uploads + 1 && shown(extra).contains("封面"));
        click(extra, "下一步");
        waitUntil("the rent info", () -> shown(extra).contains("短租租金"));
        fillGrid(extra, "3000");
        fillGrid(extra, "5");
        click(extra, "下一步(其他信息)");
        waitUntil("the other info", () -> shown(extra).contains("公共区域照片"));
        addPhoto(app, extra, "公共区域照片", picture("hall.jpg"), "客厅");
        int online = server.received("api/house/houseOn").size();
        click(extra, "发布房源");

        assertTrue(app.runUntil(() -> app.top() == home));
        assertEquals(online + 1, server.received("api/house/houseOn").size());
        listed(home, "阳光小区 1号楼2单元102 房间A");
    }
}
