package com.lorletec.matrixgs.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.lorletec.matrixgs.AppDriver;
import com.lorletec.matrixgs.R;
import com.lorletec.matrixgs.home.activity.HomeActivity;
import com.lorletec.matrixgs.libuikit.bottomtab.BottomNavigationView;
import com.lorletec.matrixgs.home.activity.MyDataExplainActivity;
import com.lorletec.matrixgs.home.activity.SelectCityActivity;
import com.lorletec.matrixgs.home.cache.HomeCacheHelper;
import com.lorletec.matrixgs.home.dialog.PublishHouseDialog;
import com.lorletec.matrixgs.home.fragment.HomePageFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;

import standin.server.StandInServer;

/**
 * The home page as the home screen shows it after login: the located city, the cards on the
 * server's data, my data by week and month and its explanation, choosing a city and the brand
 * page, the publish chooser fed by the bottom-tab config; a failed load shows the error view whose
 * retry loads again.
 */
@RunWith(RobolectricTestRunner.class)
public class HomePageTest {

    private StandInServer server;
    private HomeActivity host;
    private HomePageFragment page;

    @Before
    public void setUp() throws Exception {
        server = HomeTests.server();
        HomeTests.selectBusiness();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // This position (39.91, 116.39) is what the first test expects to become "北京", with city
        // code 110000.
        Location beijing = new Location(LocationManager.GPS_PROVIDER);
        beijing.setLatitude(39.91);
        beijing.setLongitude(116.39);
        LocationManager locationManager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // Set on the shadow LocationManager, so the page reads it as the provider's last known
        // location without any real update.
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, beijing);
    }

    /** The app from its start: the home screen opens on the home page. */
    private void openHomePage() throws IOException {
        host = HomeTests.launchHome(new AppDriver());
        // The page is the fragment tagged "tab_home" on the home screen.
        page = HomeTests.homePage(host);
    }

    private TextView text(View root, int id) {
        return root.findViewById(id);
    }

    private ViewGroup cards() {
        return page.requireView().findViewById(R.id.llContainer);
    }

    /**
     * Unlike HomeTests.find, this needs isShown, so text in a gone or hidden card never counts. It
     * searches depth first and stops at the first match.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // real text widths: the picked month's tab fits it on one line
    public void locatedCityAndCardsThenMonthDataAndItsExplanation() throws IOException {
        openHomePage();
        // llContainer holds four cards once the home config is in.
        HomeTests.waitFor("the cards", () -> cards().getChildCount() == 4);
        assertEquals("北京", text(page.requireView(), R.id.tv_left).getText().toString());
        // The located city is also stored in the cached last selection, not only shown.
        assertEquals("110000", HomeCacheHelper.INSTANCE.getUserUserLastSelect().getCityCode());
        assertEquals("线下房源", text(page.requireView(), R.id.tv_fun_title_left).getText().toString());
        assertTrue(shows(cards(), "商机电话"));
        assertTrue(shows(cards(), "信用良好"));
        assertTrue(shows(cards(), "12"));

        TabLayout tabs = cards().findViewById(R.id.tab_layout);
        TextView month = cards().findViewById(R.id.tv_data_picker);
        View monthTab = (View) month.getParent();
        // The month tab is narrowed to a weight of 0 only after layout settles, so its line count
        // means something only once no layout is pending.
        HomeTests.waitFor("the narrowed tabs", () -> ((LinearLayout.LayoutParams) monthTab.getLayoutParams()).weight == 0 && !monthTab.isLayoutRequested());
        assertEquals(1, month.getLineCount());
        // Tab 1 switches my data to the month's figures, which include 46.
        tabs.getTabAt(1).select();
        HomeTests.waitFor("the month's data", () -> shows(cards(), "46"));

        cards().findViewById(R.id.iv_data_detail).performClick();
        Intent explain = shadowOf(host).getNextStartedActivity();
        assertEquals(MyDataExplainActivity.class.getName(), explain.getComponent().getClassName());
        // The explanation screen is built from the started intent; its list gets an exact layout
        // so four rows are counted.
        MyDataExplainActivity explanation = Robolectric.buildActivity(MyDataExplainActivity.class, explain).setup().get();
        RecyclerView rows = explanation.findViewById(R.id.rv_data_list);
        rows.measure(0, 0);
        rows.layout(0, 0, 1080, 1920);
        assertEquals(4, rows.getAdapter().getItemCount());
        assertTrue(shows(rows, "回拨率"));
    }

    @Test
    public void chosenCityComesBackToTheHomePage() throws IOException {
        openHomePage();
        HomeTests.waitFor("the cards", () -> cards().getChildCount() == 4);
        page.requireView().findViewById(R.id.ll_city).performClick();
        Intent pick = shadowOf(host).getNextStartedActivity();
        SelectCityActivity cities = Robolectric.buildActivity(SelectCityActivity.class, pick).setup().get();
        RecyclerView list = cities.findViewById(R.id.rv_city_list);
        // The cities load asynchronously, so the wait covers both the adapter being set and its
        // count of 3. Position 2 is picked below.
        HomeTests.waitFor("the cities", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        ((View) list.findViewHolderForAdapterPosition(2).itemView).performClick();
        // The pick sets RESULT_OK and already caches 310000 before the home page sees any result.
        assertEquals(Activity.RESULT_OK, shadowOf(cities).getResultCode());
        assertEquals("310000", HomeCacheHelper.INSTANCE.getUserUserLastSelect().getCityCode());

        // counted before the result comes back, since the new city's request may answer at once
        int configs = server.received("api/home/config").size();
        // The picked city's result intent is handed back. The city name changes at once, and a
        // config request with cityCode 310000 follows.
        shadowOf(host).receiveResult(pick, Activity.RESULT_OK, shadowOf(cities).getResultIntent());
        assertEquals("上海", text(page.requireView(), R.id.tv_left).getText().toString());
        HomeTests.waitFor("the config of the new city", () -> server.received("api/home/config").size() > configs);
        assertEquals("310000", server.received("api/home/config").get(server.received("api/home/config").size() - 1).param("cityCode"));
    }

    @Test
    public void brandEntryInAllCitiesAsksForACityWithoutAllCities() throws IOException {
        LocationManager locationManager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // Clears the position setUp gave, so no location is known at start.
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
        openHomePage();
        // no location known: the page stays on all cities
        HomeTests.waitFor("the cards", () -> cards().getChildCount() == 4);
        assertEquals("全国", text(page.requireView(), R.id.tv_left).getText().toString());
        page.requireView().findViewById(R.id.ll_brand).performClick();
        Intent pick = shadowOf(host).getNextStartedActivity();
        // The default of 1 means a missing extra fails here; the brand entry must send from = 0.
        assertEquals(0, pick.getIntExtra("from", 1));
        SelectCityActivity cities = Robolectric.buildActivity(SelectCityActivity.class, pick).setup().get();
        RecyclerView list = cities.findViewById(R.id.rv_city_list);
        HomeTests.waitFor("the cities", () -> list.getAdapter() != null);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        // From the brand entry the list omits "全国", leaving 2 cities.
        assertEquals(2, list.getAdapter().getItemCount());
        assertFalse(shows(list, "全国"));
        ((View) list.findViewHolderForAdapterPosition(0).itemView).performClick();
        // Picking the first city finishes the picker, and the brand URL is then requested with
        // that city's code, 110000.
        HomeTests.waitFor("the brand page", cities::isFinishing);
        assertEquals("110000", server.received("api/home/brandUrl").get(server.received("api/home/brandUrl").size() - 1).param("cityCode"));
    }

    @Test
    public void publishChooserOpensTheChosenInputFlow() throws IOException {
        openHomePage();
        // the entries come with the home config; then the publish tab
        HomeTests.waitFor("the cards", () -> cards().getChildCount() == 4);
        ((BottomNavigationView) host.findViewById(R.id.bottom_navigation)).getItemView(2).performClick();
        // Idling the main looper runs the pending fragment transaction, so the chooser can be
        // found by its tag.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        View chooser = ((PublishHouseDialog) host.getSupportFragmentManager().findFragmentByTag("publish_house")).requireView();
        ViewGroup items = chooser.findViewById(R.id.ll_container);
        // Three entries, which come from the bottom-tab config, are laid out as children of
        // ll_container.
        assertEquals(3, items.getChildCount());
        assertTrue(shows(items, "整租"));
        items.getChildAt(1).performClick();
        Intent input = shadowOf(host).getNextStartedActivity();
        assertEquals("com.lorletec.matrixgs.inputhouse.activity.InputHouseBaseInfoActivity", input.getComponent().getClassName());
        // The second entry opens the base-info input activity with input_key 2; the default of 0
        // would show a missing extra.
        assertEquals(2, input.getIntExtra("input_key", 0));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // After a further idle the chooser has been removed from the fragment manager.
        assertNull(host.getSupportFragmentManager().findFragmentByTag("publish_house"));
    }

    @Test
    public void failedLoadShowsTheErrorViewAndRetryLoadsAgain() throws IOException {
        // An empty last selection has no business code, so the home request is refused.
        HomeCacheHelper.INSTANCE.putUserUserLastSelect(new com.lorletec.matrixgs.home.bean.UserLastSelect());
        openHomePage();
        // no business chosen: the server refuses, the page shows its error view and the server's message
        HomeTests.waitFor("the error view", () -> shows(cards(), "数据加载失败"));
        // The server's refusal message is shown as a toast alongside the error view.
        assertNotNull(ShadowToast.getTextOfLatestToast());

        // With business B001 chosen again, the retry is answered and the four cards come back.
        HomeTests.selectBusiness();
        cards().findViewById(R.id.tv_reload).performClick();
        HomeTests.waitFor("the cards", () -> cards().getChildCount() == 4 && shows(cards(), "商机电话"));
    }
}
