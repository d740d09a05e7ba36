package com.lorletec.matrixgs.inputhouse;

import static com.lorletec.matrixgs.inputhouse.InputHouseTesting.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.lorletec.matrixgs.AppDriver;
import com.lorletec.matrixgs.R;
import com.lorletec.matrixgs.inputhouse.activity.CentralizedRoomInfoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.server.StandInServer;

/**
 * Centralized input from the publish chooser: a layout chosen from the paged list, a room filled
 * in, saved and put online, listed in the store's centralized house state; the same room name
 * entered again is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class CentralizedInputTest {

    private final AppDriver app = new AppDriver();

    /**
     * The field is focused, filled and left, as a user does; the name check the test then waits
     * for follows this entry.
     */
    private Activity roomNamed(Activity home, String name) {
        Activity input = publish(app, home, "集中式");
        assertTrue(input instanceof CentralizedRoomInfoActivity);
        click(input, "一室一厅一厨一卫");
        waitUntil("the room tab", () -> shown(input).contains("第1间"));
        EditText field = input.findViewById(R.id.et_centrailzed_room_name);
        field.requestFocus();
        field.setText(name);
        field.clearFocus();
        return input;
    }

    @Test
    public void aRoomIsSavedOnlineAndListedAndItsNameIsNotTakenTwice() throws Exception {
        StandInServer server = server();
        Activity home = app.launch();
        Activity input = roomNamed(home, "A101");
        // Exactly one check has to arrive before the rest is filled, so the first name is accepted
        // before the room is published.
        waitUntil("the name check", () -> server.received("api/centralized/checkUnitIsDuplicate").size() == 1);
        fillGrid(input, "30");
        click(input, "朝向");
        click(input, "南");
        click(input, "确定");
        // A second fill takes any prompts still showing after the orientation is chosen; with none
        // left, fillGrid returns at once.
        fillGrid(input, "30");
        click(input, "发布已录房间");
        waitUntil("the result", () -> shown(input).contains("成功保存1间，成功上架1间可租房间"));
        click(input, "我知道了");
        assertTrue(app.runUntil(() -> app.top() == home));

        // The house-state tab opens on its decentralized view; its switch is tapped to reach the
        // centralized list, where the room is looked up a screen at a time.
        listed(home, "分散式房态");
        click(home, "分散式房态");
        click(home, "集中式房态");
        listed(home, "A101");

        Activity again = roomNamed(home, "A101");
        waitUntil("the refusal", () -> "青年公寓A户型已存在A101房间，请勿重复录入".equals(ShadowToast.getTextOfLatestToast()));
        // The refused name is wiped from the field, so an empty text is expected.
        assertEquals("", ((EditText) again.findViewById(R.id.et_centrailzed_room_name)).getText().toString());
    }
}
