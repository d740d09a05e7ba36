package com.lorletec.matrixgs.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cydetec.sdk.IMServiceHost;
import com.cydetec.sdk.chatui.conv.chat.ChatActivity;
import com.cydetec.sdk.chatui.conv.chat.ChatImageBrowseActivity;
import com.cydetec.sdk.chatui.conv.chat.GalleryActivity;
import com.cydetec.sdk.chatui.conv.chat.GalleryPreviewActivity;
import com.cydetec.sdk.chatui.conv.chat.commonlanguage.CommonLanguageModifyActivity;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.im.IMManager;
import com.cydetec.sdk.im.net.IMNetManager;
import com.cydetec.sdk.push.PushManager;
import com.ke.imagepicker.ui.ImageGridActivity;
import com.cydetec.sdk.push.bean.NewPushBean;
import com.lorletec.matrixgs.AppDriver;
import com.lorletec.matrixgs.R;
import com.lorletec.matrixgs.StandInLogin;
import com.lorletec.matrixgs.home.HomeTests;
import com.lorletec.matrixgs.home.activity.BusinessTelActivity;
import com.lorletec.matrixgs.home.activity.HomeActivity;
import com.lorletec.matrixgs.home.cache.HomeCacheHelper;
import com.lorletec.matrixgs.login.LoginActivity;
import com.lorletec.matrixgs.login.LoginCacheHelper;
import com.lorletec.matrixgs.shoplist.SelectShopActivity;
import com.lorletec.matrixgs.util.MatrixInfoUtil;
import com.tencent.mars.IMServerStandIn;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import javax.imageio.ImageIO;

/**
 * Messages from the app's start: login opens the IM, the messages tab lists the conversations, a chat sends and
 * receives, the common phrases, a chat image full screen, a push; logout closes the IM. The IM server is the
 * stand-in (the IM SDK's base URL is its setting).
 */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest {
    private static final int TAB_MESSAGE = 3;
    private static final int TAB_MINE = 4;

    private final AppDriver app = new AppDriver();
    private Application mApp;
    private String me;

    @Before
    public void setUp() throws Exception {
        mApp = RuntimeEnvironment.getApplication();
        // a new process: no subscriber of an earlier test's screens is left on the event bus
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        IMNetManager.getInstance().setBaseUrl(IMServerStandIn.start());
        StandInLogin.point();
        IMServiceHost.bind(mApp);
        ChatActivity.sCurrentConvId = 0;
    }

    @After
    public void tearDown() {
        ChatUiSdk.closeIM();
        IMServiceHost.follow(mApp);
    }

    /** Lets the app (and the IM service) run until done holds. */
    private boolean until(BooleanSupplier done) {
        return app.runUntil(() -> {
            IMServiceHost.follow(mApp);
            return done.getAsBoolean();
        });
    }

    /** Logs in with the seeded account through the login screen and picks a business: the home screen. */
    private Activity home() {
        HomeCacheHelper.INSTANCE.setAlreadyShowGuideViewVersionCode(MatrixInfoUtil.INSTANCE.getAppVersionCode());
        Activity login = app.launch();
        ((EditText) login.findViewById(R.id.et_account)).setText("landlord01");
        ((EditText) login.findViewById(R.id.et_password)).setText("test1234");
        login.findViewById(R.id.btn_login).performClick();
        assertTrue(until(() -> app.top() instanceof SelectShopActivity
                && ((RecyclerView) app.top().findViewById(R.id.rv_shop_list)).getAdapter().getItemCount() > 1));
        ((RecyclerView) app.top().findViewById(R.id.rv_shop_list)).findViewHolderForAdapterPosition(1).itemView
                .performClick();
        me = LoginCacheHelper.INSTANCE.getUserInfo().getUcId();
        assertTrue(until(() -> app.top() instanceof HomeActivity && IMServerStandIn.isLinked(me)));
        return app.top();
    }

    private static void tab(Activity home, int tab) {
        ((ViewGroup) home.findViewById(R.id.bottom_navigation)).getChildAt(tab).performClick();
    }

    /** A renter's conversation with me holding the renter's first message; its id. */
    private long renterWrites(String renter, String text) {
        long convId = IMServerStandIn.convBetween(renter, me);
        IMServerStandIn.sendAs(renter, convId, -1, text);
        return convId;
    }

    private static boolean shows(Activity activity, String text) {
        return activity != null && HomeTests.find(activity.getWindow().getDecorView(), text) != null;
    }

    /** Clicks the view, or the nearest view around it that takes clicks. */
    private static void tap(View view) {
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /** The row of the conversation list (the messages tab) that shows the text. */
    private static View row(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (HomeTests.find(list.getChildAt(i), text) != null) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    private RecyclerView messages(Activity home) {
        tab(home, TAB_MESSAGE);
        return home.findViewById(com.cydetec.sdk.chatui.R.id.chatui_rv_conv_list);
    }

    /** The place of the conversation whose row shows the text in the list, -1 while it is not shown. */
    private static int position(RecyclerView list, String text) {
        View row = row(list, text);
        return row == null ? -1 : list.getChildAdapterPosition(row);
    }

    /** From the messages tab, the chat of the conversation whose row shows rowText, once it shows chatText. */
    private ChatActivity openChat(RecyclerView list, String rowText, String chatText) {
        assertTrue(until(() -> row(list, rowText) != null));
        row(list, rowText).performClick();
        assertTrue(until(() -> app.top() instanceof ChatActivity && shows(app.top(), chatText)));
        return (ChatActivity) app.top();
    }

    /** The chat of the conversation, opened on top of below by a push, once it shows chatText. */
    private ChatActivity openByPush(long convId, Activity below, String chatText) {
        NewPushBean push = new NewPushBean();
        push.actionUrl = "cydetec://im/chat?conv_id=" + convId;
        PushManager.getInstance().clickPush(push);
        assertTrue(until(() -> app.top() != below && shows(app.top(), chatText)));
        return (ChatActivity) app.top();
    }

    private void send(Activity chat, String text) {
        ((EditText) chat.findViewById(com.cydetec.sdk.chatui.R.id.chatui_et_chat_input)).setText(text);
        chat.findViewById(com.cydetec.sdk.chatui.R.id.chatui_btn_chat_send).performClick();
    }

    @Test
    public void loginOpensTheIMListingTheSeededConversationAndLogoutClosesIt() {
        Activity home = home();
        assertEquals(me, IMManager.getInstance().getIMParam().ucid);
        // the renter's conversation the IM server is seeded with (im-seed.json), the oldest: at the bottom
        RecyclerView list = messages(home);
        assertTrue(until(() -> {
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            return row(list, "您好，请问朝阳路那套两居室还在租吗？") != null;
        }));

        // the seeded account's user center offers no logout row: it logs out from the business selection
        tab(home, TAB_MINE);
        assertTrue(until(() -> shows(home, "切换业务")));
        tap(HomeTests.find(home.getWindow().getDecorView(), "切换业务"));
        assertTrue(until(() -> app.top() instanceof SelectShopActivity));
        app.top().findViewById(R.id.tv_reload).performClick();

        assertTrue(until(() -> app.top() instanceof LoginActivity && !IMServerStandIn.isLinked(me)));
        assertNull(IMManager.getInstance().getIMParam());
    }

    @Test
    public void aLoginTheIMServerEndsLogsOut() {
        home();
        IMServerStandIn.kick(me);
        assertTrue(until(() -> app.top() instanceof LoginActivity));
        assertNull(LoginCacheHelper.INSTANCE.getToken());
        assertNull(IMManager.getInstance().getIMParam());
    }

    @Test
    public void aSentTextShowsInTheChatAndTheListAndAfterReopeningAndTheRenterAnswers() {
        RecyclerView list = messages(home());
        // the renter's message comes over the long link (MarsService) into the list on the open tab
        renterWrites("R-CHAT", "请问还有房吗");
        ChatActivity chat = openChat(list, "请问还有房吗", "请问还有房吗");

        send(chat, "有的，欢迎看房");
        assertTrue(until(() -> shows(chat, "有的，欢迎看房")));
        chat.finish();
        assertTrue(until(() -> row(list, "有的，欢迎看房") != null && HomeTests.find(row(list, "有的，欢迎看房"), "R-CHAT") != null));

        ChatActivity reopened = openChat(list, "有的，欢迎看房", "有的，欢迎看房");
        assertTrue(shows(reopened, "请问还有房吗"));
        IMServerStandIn.sendAs("R-CHAT", ChatActivity.sCurrentConvId, -1, "明天下午可以吗");
        assertTrue(until(() -> shows(reopened, "明天下午可以吗")));
    }

    @Test
    public void aTextThatFailedToSendIsResentFromItsMarkInItsOwnChatOnly() throws Exception {
        RecyclerView list = messages(home());
        long belowConv = renterWrites("R-BELOW", "我在下面");
        ChatActivity below = openChat(list, "我在下面", "我在下面");
        // the resent text's chat is opened on top by a push
        ChatActivity chat = openByPush(renterWrites("R-RESEND", "收到请回复"), below, "收到请回复");
        String imServer = IMServerStandIn.start();
        IMNetManager.getInstance().setBaseUrl(imServer + "down/"); // the IM server answers nothing but errors
        send(chat, "收到");
        // the failed mark of my text
        Supplier<View> mark = () -> chat.findViewById(com.cydetec.sdk.chatui.R.id.iv_chat_msg_status);
        assertTrue(until(() -> shows(chat, "收到") && mark.get() != null && mark.get().isShown()
                && mark.get().hasOnClickListeners()));

        IMNetManager.getInstance().setBaseUrl(imServer);
        mark.get().performClick();
        assertTrue(until(() -> !mark.get().isShown()));
        assertTrue(shows(chat, "收到"));
        // the chat below sent nothing: a later text of its renter shows there, mine does not
        IMServerStandIn.sendAs("R-BELOW", belowConv, -1, "还在吗");
        assertTrue(until(() -> shows(below, "还在吗")));
        assertFalse(shows(below, "收到"));
    }

    @Test
    public void aLongPressSticksAConversationToTheTopAndDeletesIt() {
        RecyclerView list = messages(home());
        renterWrites("R-STICK", "置顶我");
        assertTrue(until(() -> position(list, "置顶我") >= 0));
        renterWrites("R-LATER", "我更新");
        assertTrue(until(() -> position(list, "我更新") >= 0 && position(list, "我更新") < position(list, "置顶我")));

        row(list, "置顶我").performLongClick();
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
        assertTrue(until(() -> position(list, "置顶我") == 0));

        row(list, "置顶我").performLongClick();
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(2);
        assertTrue(until(() -> row(list, "置顶我") == null));
    }

    @Test
    public void aCommonPhraseAddedFromTheChatIsSentWithATap() {
        RecyclerView list = messages(home());
        renterWrites("R-PHRASE", "到哪了");
        ChatActivity chat = openChat(list, "到哪了", "到哪了");
        tap(HomeTests.find(chat.getWindow().getDecorView(), chat.getString(com.cydetec.sdk.chatui.R.string.chatui_chat_func_common_language)));
        assertTrue(until(() -> chat.findViewById(com.cydetec.sdk.chatui.R.id.tv_common_fragment_add_more) != null
                && chat.findViewById(com.cydetec.sdk.chatui.R.id.tv_common_fragment_add_more).isShown()));
        chat.findViewById(com.cydetec.sdk.chatui.R.id.tv_common_fragment_add_more).performClick();
        Intent addIntent = shadowOf(chat).peekNextStartedActivity();
        Activity add = app.follow();
        assertTrue(add instanceof CommonLanguageModifyActivity);

        // an empty phrase is refused with its message
        add.findViewById(com.cydetec.sdk.chatui.R.id.base_title_right_text_btn).performClick();
        assertEquals(add.getString(com.cydetec.sdk.chatui.R.string.chatui_useful_expression_inout_limit_less),
                ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());

        ((EditText) add.findViewById(com.cydetec.sdk.chatui.R.id.et_content)).setText("我马上到");
        add.findViewById(com.cydetec.sdk.chatui.R.id.base_title_right_text_btn).performClick();
        assertTrue(until(add::isFinishing));
        shadowOf(chat).receiveResult(addIntent, Activity.RESULT_OK, null);
        assertTrue(until(() -> shows(chat, "我马上到")));

        tap(HomeTests.find(chat.findViewById(com.cydetec.sdk.chatui.R.id.rv_common_fragment_list), "我马上到"));
        assertTrue(until(() -> HomeTests.find(chat.findViewById(com.cydetec.sdk.chatui.R.id.chatui_rv_chat_msg_list), "我马上到") != null));
    }

    /** A renter's picture in a conversation with me holding the renter's first message; its id. */
    private long renterShowsAPicture(String renter, String text) throws Exception {
        long convId = renterWrites(renter, text);
        String image = IMServerStandIn.start() + "image/0";
        IMServerStandIn.sendAs(renter, convId, -2,
                "{\"original\":\"" + image + "\",\"thumbnail\":\"" + image + "\"}");
        return convId;
    }

    @Test
    public void aChatImageOpensFullScreenFromItsOwnChatOnly() throws Exception {
        RecyclerView list = messages(home());
        renterShowsAPicture("R-IMAGE", "看看这间");
        ChatActivity below = openChat(list, "R-IMAGE", "看看这间");
        // a second chat with a picture, opened on top by a push
        ChatActivity chat = openByPush(renterShowsAPicture("R-IMAGE-2", "还有这间"), below, "还有这间");
        String label = chat.getString(com.cydetec.sdk.chatui.R.string.chatui_conv_list_msg_image);
        ArrayList<View> images = new ArrayList<>();
        assertTrue(until(() -> {
            chat.getWindow().getDecorView().findViewsWithText(images, label, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
            return !images.isEmpty();
        }));
        images.get(0).performClick();
        // one browser is started, by the tapped chat
        Intent browse = shadowOf(mApp).getNextStartedActivity();
        assertNull(shadowOf(mApp).peekNextStartedActivity());
        assertTrue(app.start(browse) instanceof ChatImageBrowseActivity);
    }

    /** Hands the result the finished activity set to the one that started it, as the system does. */
    private static void returnResult(Activity finished, Intent started, Activity to) {
        shadowOf(to).receiveResult(started, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
    }

    @Test
    public void aPicturePickedFromTheGalleryIsPreviewedAndSent() throws Exception {
        RecyclerView list = messages(home());
        renterWrites("R-GALLERY", "发张照片看看");
        ChatActivity chat = openChat(list, "发张照片看看", "发张照片看看");
        File picture = new File(mApp.getCacheDir(), "room.png");
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", picture);

        tap(HomeTests.find(chat.getWindow().getDecorView(), chat.getString(com.cydetec.sdk.chatui.R.string.chatui_chat_func_gallery)));
        // each screen of the pick is started and answered as the system does
        Intent toGallery = shadowOf(mApp).getNextStartedActivity();
        Activity gallery = Robolectric.buildActivity(GalleryActivity.class, toGallery).setup().get();
        Intent toGrid = shadowOf(mApp).getNextStartedActivity();
        Activity grid = Robolectric.buildActivity(ImageGridActivity.class, toGrid).setup().get();
        // the image picker's grid asks the system's picker, played here: it picks the picture
        shadowOf(grid).receiveResult(shadowOf(mApp).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(picture)));
        returnResult(grid, toGrid, gallery);
        Intent toPreview = shadowOf(mApp).getNextStartedActivity();
        Activity preview = Robolectric.buildActivity(GalleryPreviewActivity.class, toPreview).setup().get();

        preview.findViewById(com.cydetec.sdk.chatui.R.id.tv_send).performClick();
        returnResult(preview, toPreview, gallery);
        assertTrue(gallery.isFinishing());
        returnResult(gallery, toGallery, chat);

        // my picture in the chat, sent (no sending or failed mark)
        String label = chat.getString(com.cydetec.sdk.chatui.R.string.chatui_conv_list_msg_image);
        ArrayList<View> images = new ArrayList<>();
        assertTrue(until(() -> {
            images.clear();
            chat.getWindow().getDecorView().findViewsWithText(images, label, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
            View mark = chat.findViewById(com.cydetec.sdk.chatui.R.id.iv_chat_msg_status);
            return !images.isEmpty() && mark != null && !mark.isShown();
        }));
    }

    @Test
    public void aChatPushOpensItsChatAndABusinessPushCountsOnHome() {
        home();
        long convId = renterWrites("R-PUSH", "推送来的消息");
        NewPushBean chatPush = new NewPushBean();
        chatPush.title = "R-PUSH";
        chatPush.actionUrl = "cydetec://im/chat?conv_id=" + convId;
        assertTrue(PushManager.getInstance().receivePush(chatPush));

        PushManager.getInstance().clickPush(chatPush);
        assertTrue(until(() -> app.top() instanceof ChatActivity && shows(app.top(), "推送来的消息")));
        assertEquals(convId, ChatActivity.sCurrentConvId);
        // the chat that is open shows its own pushes: no notification
        assertFalse(PushManager.getInstance().receivePush(chatPush));

        int calls = HomeCacheHelper.INSTANCE.getMyJobsUnReadNum("call");
        NewPushBean callPush = new NewPushBean();
        callPush.title = "来电";
        callPush.statisKey = "call";
        callPush.actionUrl = "gaungsha://home/businesstellist";
        assertTrue(PushManager.getInstance().receivePush(callPush));
        assertEquals(calls + 1, HomeCacheHelper.INSTANCE.getMyJobsUnReadNum("call"));
        PushManager.getInstance().clickPush(callPush);
        assertTrue(until(() -> app.top() instanceof BusinessTelActivity));
    }
}
