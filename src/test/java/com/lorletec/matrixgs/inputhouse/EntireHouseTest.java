/*
 * Drives one entire-rent house from the publish chooser to a listing on the home screen and checks
 * what the server received. The first wizard screen ends with "save and go to drafts", and a
 * second InputHouseBaseInfoActivity takes over for the extra info. The description screen is
 * opened twice through answer, which hands its result back to the wizard.
 */
package com.lorletec.matrixgs.inputhouse;

import static com.lorletec.matrixgs.inputhouse.InputHouseTesting.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.lorletec.matrixgs.AppDriver;
import com.lorletec.matrixgs.R;
import com.lorletec.matrixgs.inputhouse.activity.InputHouseBaseInfoActivity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.server.StandInServer;

/**
 * An entire-rent house from the home screen's publish chooser: address and layout with its
 * business status, then basic, room (a bedroom photo), rent and other info with a description,
 * published and listed.
 */
@RunWith(RobolectricTestRunner.class)
public class EntireHouseTest {

    private final AppDriver app = new AppDriver();

    @Test
    public void anEntireHouseWithAPhotoIsPublishedAndListed() throws Exception {
        StandInServer server = server();
        Activity home = app.launch();
        Activity wizard = publish(app, home, "整租");
        assertTrue(wizard instanceof InputHouseBaseInfoActivity);
        pickAddress(app, wizard, "1号楼", "1单元", "101");
        click(wizard, "下一步");
        waitUntil("the layout step", () -> shown(wizard).contains("原始户型"));
        fillGrid(wizard, "1");
        click(wizard, "保存并去草稿箱");
        click(wizard, "我知道了");
        // settle gives the screen now on top; the finished wizard is then destroyed so it stops
        // taking events.
        Activity extra = app.settle();
        assertTrue(extra instanceof InputHouseBaseInfoActivity);
        destroyed(wizard);
        fillGrid(extra, "60");
        click(extra, "南");
        click(extra, "下一步(房间信息)");
        // The rent, 4000, also names the bedroom photo file, 4000.jpg.
        roomAndRent(app, extra, "4000");
        click(extra, "房源描述");
        answer(app, extra, desc -> {
            click(desc, "精装两居");
            ((EditText) desc.findViewById(R.id.et_house_description)).setText("南北通透，近地铁");
            click(desc, "保存");
            // Waiting for the screen to finish makes sure its result is set before answer hands it
            // back.
            waitUntil("the description kept", desc::isFinishing);
        });
        // reopened, the text typed over the template stays
        click(extra, "房源描述");
        answer(app, extra, desc -> {
            waitUntil("the templates", () -> shown(desc).contains("精装两居"));
            assertEquals("南北通透，近地铁", ((EditText) desc.findViewById(R.id.et_house_description)).getText().toString());
            desc.finish();
        });
        click(extra, "发布房源");
        assertTrue(app.runUntil(() -> app.top() == home));
        // The last batchAddUnit request carries the published house and must hold the typed
        // description.
        List<StandInServer.Request> units = server.received("api/house/batchAddUnit");
        assertTrue(units.get(units.size() - 1).json.toString().contains("南北通透，近地铁"));
        listed(home, "阳光小区 1号楼1单元101 整租");
    }
}
