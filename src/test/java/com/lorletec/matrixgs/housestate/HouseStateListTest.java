package com.lorletec.matrixgs.housestate;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Issue 7: the house-state lists, search, drafts and the operation sheets, from the app's start. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class HouseStateListTest {

    private HouseStateApp s;

    @Before
    public void setUp() throws Exception {
        s = new HouseStateApp();
    }

    @Test
    public void theListShowsTheServersHousesAndAFilterNarrowsIt() {
        Activity home = s.houseStateTab();
        assertTrue(HouseStateApp.texts(home).toString(), HouseStateApp.shows(home, "知春里 8号楼 1202 整租"));
        s.click("租赁方式");
        s.click("合租");
        s.waitFor("joint rooms only", () -> !HouseStateApp.shows(home, "知春里 8号楼 1202 整租"));
        assertTrue(HouseStateApp.shows(home, "望京花园 3号楼 501 A室"));
    }
}
