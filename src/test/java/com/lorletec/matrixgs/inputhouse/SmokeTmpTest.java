package com.lorletec.matrixgs.inputhouse;

import static com.lorletec.matrixgs.inputhouse.InputHouseTesting.*;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import com.lorletec.matrixgs.BaseMatrixApplication;
import com.lorletec.matrixgs.inputhouse.activity.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseMatrixApplication.class)
public class SmokeTmpTest {

    @Test
    public void opens() throws Exception {
        server();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InputHouseBaseInfoActivity.class).putExtra("input_key", 1);
        InputHouseBaseInfoActivity wizard = Robolectric.buildActivity(InputHouseBaseInfoActivity.class, intent).setup().get();
        waitUntil("brand", () -> shown(wizard).contains("测试公寓"));
        click(wizard, "小区");
        Activity community = opened(wizard, CommunityActivity.class);
        ((EditText) community.findViewById(com.lorletec.matrixgs.R.id.et_search)).setText("阳光");
        click(community, "阳光小区");
        click(wizard, "楼栋门牌");
        Activity building = opened(wizard, BuildingActivity.class);
        click(building, "1号楼");
        Activity unit = opened(building, UnitActivity.class);
        click(unit, "2单元");
        Activity door = opened(unit, DoorNumberActivity.class);
        click(door, "102");
        click(wizard, "下一步");
        waitUntil("step2", () -> shown(wizard).contains("原始户型"));
        while (find(wizard, "请选择") != null) {
            click(wizard, "请选择");
            for (int i = 0; i < 4; i++) {
                click(wizard, "确定");
            }
        }
        Thread.sleep(900);
        click(wizard, "下一步");
        System.out.println("TOAST " + ShadowToast.getTextOfLatestToast());
        Thread.sleep(2000); shown(wizard); org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle(); System.out.println("S3 " + shown(wizard));
        waitUntil("step3", () -> shown(wizard).contains("保存并录入下一套"));
        System.out.println("W " + shown(wizard));
        EditText name = (EditText) find(wizard, "A");
        System.out.println("NAME " + name);
        Thread.sleep(900);
        click(wizard, "保存并去草稿箱");
        System.out.println("TOAST " + ShadowToast.getTextOfLatestToast());
        System.out.println("W " + shown(wizard));
        click(wizard, "我知道了");
        InputHouseBaseInfoActivity extra = opened(wizard, InputHouseBaseInfoActivity.class);
        System.out.println("X " + shown(extra));
        fillGrid(extra, "60");
        System.out.println("X1 " + shown(extra));
        click(extra, "下一步(房间信息)");
        System.out.println("TOAST " + ShadowToast.getTextOfLatestToast());
        Thread.sleep(1500); org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        System.out.println("X2 " + shown(extra));
        fillGrid(extra, "20");
        click(extra, "床");
        pickContact(extra, "房源联系人", "张管家");
        pickContact(extra, "房源管家", "李管家");
        addPhoto(extra, "卧室照片", picture("bed.jpg"));
        standin.server.StandInServer srv = server();
        waitUntil("upload", () -> srv.received("api/base/uploadFile").size() > 0);
        Thread.sleep(500); org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        System.out.println("X3 " + shown(extra));
        click(extra, "下一步");
        System.out.println("TOAST " + ShadowToast.getTextOfLatestToast());
        Thread.sleep(1500); org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        System.out.println("X4 " + shown(extra));
        fillGrid(extra, "3000");
        System.out.println("X5 " + shown(extra));
        click(extra, "下一步");
        System.out.println("TOAST " + ShadowToast.getTextOfLatestToast());
        Thread.sleep(1500); org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        System.out.println("X6 " + shown(extra));
    }
}
