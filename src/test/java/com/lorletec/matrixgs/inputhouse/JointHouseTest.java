package com.lorletec.matrixgs.inputhouse;

import static com.lorletec.matrixgs.inputhouse.InputHouseTesting.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.drawable.GradientDrawable;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lorletec.matrixgs.AppDriver;
import com.lorletec.matrixgs.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.server.StandInServer;

/**
 * A joint-rent house from the home screen's publish chooser: address, layout and rooms, saved as a
 * draft, then its basic (saved twice: its fees go once), room (contacts, a bedroom photo), rent and
 * other info, published with the brand's code, on the shelf and listed in the house state.
 */
@RunWith(RobolectricTestRunner.class)
public class JointHouseTest {

    private final AppDriver app = new AppDriver();

    @Test
    public void aJointHouseWithAPhotoIsPublishedAndListed() throws Exception {
        StandInServer server = server();
        Activity home = app.launch();
        Activity extra = jointBaseSaved(app, home, "1号楼", "2单元", "102");
        fillGrid(extra, "60");
        click(extra, "下一步(房间信息)");
        extra.onBackPressed(); // the basic step saved twice, as for the house's next room
        Thread.sleep(800); // the step button takes one tap per 800 ms
        click(extra, "下一步(房间信息)");
        int uploads = server.received("api/base/uploadFile").size();
        roomAndRent(app, extra, "3000");
        assertEquals(uploads + 1, server.received("api/base/uploadFile").size());
        addPhoto(app, extra, "公共区域照片", picture("hall.jpg"), "客厅");
        int online = server.received("api/house/houseOn").size();
        TextView publish = find(extra, "发布房源");
        assertEquals(extra.getColor(R.color.mainColor), ((GradientDrawable) publish.getBackground().getCurrent()).getColor().getDefaultColor());
        click(extra, "发布房源");

        assertTrue(app.runUntil(() -> app.top() == home));
        assertEquals(online + 1, server.received("api/house/houseOn").size());
        JsonObject house = server.received("api/house/batchAddHouse").get(0).json.getAsJsonObject()
                .getAsJsonArray("rpmsHouseInfos").get(0).getAsJsonObject();
        assertEquals(1001, house.get("brand").getAsLong());
        assertEquals(2, house.getAsJsonArray("additionalCosts").size()); // water and power, once
        listed(home, "阳光小区 1号楼2单元102 房间A");
    }
}
