/*
 * Tests chat UI screens with the app signed in, each started directly instead of through the app's
 * own navigation. setUp points the IM network layer at IMServerStandIn and logs in. It binds the
 * IM service through IMServiceHost and then polls until the server reports the user linked;
 * tearDown closes the IM and runs the service stop. The tests drive the screens with Robolectric
 * controllers or an AppDriver and poll the main looper with await until the expected text appears,
 * because the IM answers from its own thread.
 */
package com.cydetec.sdk.chatui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.cydetec.sdk.IMServiceHost;
import com.cydetec.sdk.chatui.component.contacts.ContactsManager;
import com.cydetec.sdk.chatui.contacts.subscription.SubscriptionListActivity;
import com.cydetec.sdk.chatui.contacts.ui.ContactsListActivity;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.chatui.conv.chat.ChatActivity;
import com.cydetec.sdk.chatui.conv.chat.ChatFragment;
import com.cydetec.sdk.chatui.conv.chat.event.SmartAssistantNoticeItemClickEvent;
import com.cydetec.sdk.im.bean.msg.SmartAssistantNoticeMsgBean;
import com.cydetec.sdk.im.net.IMNetManager;
import com.lorletec.matrixgs.AppDriver;
import com.lorletec.matrixgs.BaseMatrixApplication;
import com.lorletec.matrixgs.StandInLogin;
import com.lorletec.matrixgs.login.LoginCacheHelper;
import com.tencent.mars.IMServerStandIn;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/** Chat UI screens no screen of the app opens (their jobs from the start are in matrixgs.im.MessagesTest), with the app signed in. */
@RunWith(RobolectricTestRunner.class)
public class ChatUiTest {
    private Application mApp;

    /** Logged in with the seeded account; the IM opened as the Application's start does with a kept login. */
    @Before
    public void setUp() throws Exception {
        // Kept for IMServiceHost, which records and replays service starts on this Application,
        // and for building intents.
        mApp = RuntimeEnvironment.getApplication();
        // Set before the login and initImAndPush, so the IM's requests and long link go to the URL
        // IMServerStandIn.start() returns.
        IMNetManager.getInstance().setBaseUrl(IMServerStandIn.start());
        StandInLogin.start();
        // The binder has to be registered before initImAndPush binds the service; otherwise the
        // shadow has no binder to hand over.
        IMServiceHost.bind(mApp);
        ((BaseMatrixApplication) mApp).initImAndPush(LoginCacheHelper.INSTANCE.getUserInfo());
        // follow runs inside the condition: the start that carries extras arrives only after the
        // IM asks for it, and it has to create the service before the link can come up.
        await("the long link", () -> {
            IMServiceHost.follow(mApp);
            return IMServerStandIn.isLinked(LoginCacheHelper.INSTANCE.getUserInfo().getUcId());
        });
        // The static field outlives a test, so it is reset here; the subscription test's check
        // that it is above 0 then only passes for a chat opened in that test.
        ChatActivity.sCurrentConvId = 0;
    }

    @After
    public void tearDown() {
        // Closing the IM asks for the service stop, and follow then destroys the controller
        // IMServiceHost holds, so the next setUp binds a fresh one.
        ChatUiSdk.closeIM();
        IMServiceHost.follow(mApp);
    }

    /** Runs the main looper until the condition holds (the IM answers from its own thread). */
    private static void await(String what, Callable<Boolean> condition) throws Exception {
        // 250 rounds of 20 ms give about five seconds; the looper is idled before each check so
        // main-thread posts from the IM thread get handled first.
        for (int i = 0; i < 250; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("not in time: " + what);
    }

    /**
     * Depth-first search for the first TextView whose text has exactly these characters
     * (contentEquals also works on styled text); null if there is none.
     */
    private static TextView findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static Callable<Boolean> shows(final Activity activity, final String text) {
        return () -> findText(activity.getWindow().getDecorView(), text) != null;
    }

    /** No screen of the app opens the contacts: the screen is started as the system would. */
    @Test
    public void contactsListShowsAFollowedUserOnceTheFollowNoticeArrives() throws Exception {
        final ContactsListActivity activity = Robolectric.buildActivity(ContactsListActivity.class).setup().get();
        // The tag's text appears once the contacts screen has loaded its groups.
        await("the following tag", shows(activity, "我的关注"));

        // The follow notice for this user, which the list has to pick up without being reopened.
        ContactsManager.getInstance().setFollowing("u-contacts-friend", 1, null);

        final ExpandableListView list = activity.findViewById(R.id.expandable_list_view_contacts_list);
        // An adapter view has rows only for expanded groups and only after layout, so every poll
        // expands all groups, measures with unspecified sizes and lays the list out on a 1080x1920
        // area.
        await("the followed user", () -> {
            for (int i = 0; i < list.getExpandableListAdapter().getGroupCount(); i++) {
                list.expandGroup(i);
            }
            list.measure(0, 0);
            list.layout(0, 0, 1080, 1920);
            return findText(list, "u-contacts-friend") != null;
        });
    }

    @Test
    public void aSubscriptionAccountFromTheContactsOpensItsChat() {
        // AppDriver also starts the activities the app asks for, which the subscription screen and
        // the chat need.
        AppDriver app = new AppDriver();
        Activity contacts = app.start(new Intent(mApp, ContactsListActivity.class));
        String title = mApp.getString(R.string.chatui_subscription_title);
        assertTrue(app.runUntil(() -> findText(contacts.getWindow().getDecorView(), title) != null));
        View row = findText(contacts.getWindow().getDecorView(), title);
        // The label itself has no listener, so this climbs to the nearest ancestor that has one,
        // the tappable row.
        while (!row.hasOnClickListeners()) {
            row = (View) row.getParent();
        }
        row.performClick();
        assertTrue(app.runUntil(() -> app.top() instanceof SubscriptionListActivity
                && findText(app.top().getWindow().getDecorView(), "房源动态") != null));
        View account = findText(app.top().getWindow().getDecorView(), "房源动态");
        while (!account.hasOnClickListeners()) {
            account = (View) account.getParent();
        }
        account.performClick();
        // Done when the chat is on top and has recorded a conversation, which proves it opened one
        // and did not just start.
        assertTrue(app.runUntil(() -> app.top() instanceof ChatActivity && ChatActivity.sCurrentConvId > 0));
    }

    private Intent chatWith(String userId) {
        return new Intent(mApp, ChatActivity.class).putExtras(ChatFragment.buildIntentExtras().userId(userId).get());
    }

    @Test
    public void aChatSwitchedByANewIntentIsTheOneARecreatedScreenShows() throws Exception {
        // Opened with the first user, then switched in place by newIntent to the second one.
        ActivityController<ChatActivity> chat = Robolectric.buildActivity(ChatActivity.class, chatWith("UC-CHAT-FIRST")).setup();
        await("the first chat", shows(chat.get(), "UC-CHAT-FIRST"));
        chat.newIntent(chatWith("UC-CHAT-SECOND"));
        await("the second chat", shows(chat.get(), "UC-CHAT-SECOND"));
        // recreated as the platform relaunches on a configuration change: with the activity's last intent
        Bundle state = new Bundle();
        // Saved first, then taken down in the platform's order before the same kind of screen is
        // built again.
        chat.saveInstanceState(state).pause().stop().destroy();
        // Built from the finished activity's last intent and its saved state; the test passes only
        // if these carry the switch to the second chat.
        ActivityController<ChatActivity> again = Robolectric.buildActivity(ChatActivity.class, chat.get().getIntent()).setup(state);
        await("the second chat after recreating", shows(again.get(), "UC-CHAT-SECOND"));
    }

    @Test
    public void aTappedSmartAssistantAnswerIsSentOnlyInTheChatOnScreen() throws Exception {
        ActivityController<ChatActivity> behind = Robolectric.buildActivity(ChatActivity.class, chatWith("UC-CHAT-BEHIND")).setup();
        await("the chat behind", shows(behind.get(), "UC-CHAT-BEHIND"));
        // The first chat is stopped before the second starts, so only the front chat is resumed
        // when the answer is posted.
        behind.pause().stop();
        ActivityController<ChatActivity> front = Robolectric.buildActivity(ChatActivity.class, chatWith("UC-CHAT-FRONT")).setup();
        await("the chat in front", shows(front.get(), "UC-CHAT-FRONT"));
        SmartAssistantNoticeMsgBean.AnswerInfo answer = new SmartAssistantNoticeMsgBean.AnswerInfo();
        answer.type = -1;
        answer.payload = "明天下午可以看房";
        // Posted on the default bus, where both chat screens are still alive; the final check
        // shows that the stopped one did not send it.
        EventBus.getDefault().post(new SmartAssistantNoticeItemClickEvent(answer));
        await("the answer in the chat on screen", shows(front.get(), "明天下午可以看房"));
        front.pause().stop();
        // Brought back to the front, and the test waits for its user id so the screen has loaded
        // before checking that the answer is absent.
        behind.start().resume();
        await("the chat behind on screen", shows(behind.get(), "UC-CHAT-BEHIND"));
        assertNull(findText(behind.get().getWindow().getDecorView(), "明天下午可以看房"));
    }

    @Test
    public void chatOpenedWithoutAConversationOrUserSaysTheParametersAreWrong() throws Exception {
        // An intent with no extras, so it has neither a conversation nor a user.
        Robolectric.buildActivity(ChatActivity.class, new Intent(mApp, ChatActivity.class)).setup();
        assertNotNull(ShadowToast.getLatestToast());
        assertEquals(mApp.getString(R.string.chatui_chat_parameter_incorrect), ShadowToast.getTextOfLatestToast());
    }
}
