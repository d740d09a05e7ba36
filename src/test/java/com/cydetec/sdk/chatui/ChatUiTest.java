package com.cydetec.sdk.chatui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.cydetec.sdk.IM;
import com.cydetec.sdk.IMServiceHost;
import com.cydetec.sdk.analytics.AnalyticsSdk;
import com.cydetec.sdk.analytics.dependency.AnalyticsSdkDependency;
import com.cydetec.sdk.chatui.component.contacts.ContactsManager;
import com.cydetec.sdk.chatui.contacts.ui.ContactsListActivity;
import com.cydetec.sdk.chatui.conv.bean.MyInfoBean;
import com.cydetec.sdk.chatui.conv.chat.ChatActivity;
import com.cydetec.sdk.chatui.conv.chat.ChatFragment;
import com.cydetec.sdk.chatui.conv.chat.commonlanguage.CommonLanguageDetailActivity;
import com.cydetec.sdk.chatui.conv.chat.commonlanguage.CommonLanguageModifyActivity;
import com.cydetec.sdk.chatui.conv.convlist.ConversationListFragment;
import com.cydetec.sdk.chatui.init.ChatUiInitBuilder;
import com.cydetec.sdk.chatui.init.dependency.IChatUiSdkDependency;
import com.cydetec.sdk.im.net.IMNetManager;
import com.cydetec.sdk.im.param.IMParam;
import com.cydetec.sdk.im.service.IMService;
import com.tencent.mars.IMServerStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Proxy;
import java.util.concurrent.Callable;

/** The chat UI's screens against the stand-in IM server, signed in through ChatUiInitBuilder as the app does. */
@RunWith(RobolectricTestRunner.class)
public class ChatUiTest {
    private Application mApp;
    private ServiceController<IMService> mService;

    @Before
    public void setUp() throws Exception {
        mApp = RuntimeEnvironment.getApplication();
        IMNetManager.getInstance().setBaseUrl(IMServerStandIn.start());
        IM.getInstance().initCoreProcess(mApp, ":coreservice");
        ChatActivity.sCurrentConvId = 0;
    }

    @After
    public void tearDown() {
        IM.getInstance().close();
        if (mService != null) {
            mService.destroy();
        }
    }

    private void signIn(final String ucid) {
        mService = IMServiceHost.signIn(mApp, () -> ChatUiInitBuilder.with(mApp)
                .initIMSDK(new IMParam(ucid, true, 3, "t-" + ucid, "app", "key", "ua", "device"))
                .initChatUiSdk(new IChatUiSdkDependency() {
                    @Override
                    public MyInfoBean getMyInfo() {
                        return new MyInfoBean(ucid, ucid, null);
                    }

                    @Override
                    public boolean isDebug() {
                        return false;
                    }
                })
                .doInit());
    }

    /** Runs the main looper until the condition holds (the IM answers from its own thread). */
    private static void await(String what, Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 250; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("not in time: " + what);
    }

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

    private ActivityController<ChatActivity> openChat(Bundle extras) {
        return Robolectric.buildActivity(ChatActivity.class, new Intent(mApp, ChatActivity.class).putExtras(extras))
                .setup();
    }

    @Test
    public void sentTextShowsInTheChatAndTheConversationListAndAfterReopening() throws Exception {
        signIn("u-chat-me");
        ActivityController<ChatActivity> chat = openChat(ChatFragment.buildIntentExtras().userId("u-chat-peer").get());
        final ChatActivity activity = chat.get();
        await("conversation created", () -> ChatActivity.sCurrentConvId > 0);
        long convId = ChatActivity.sCurrentConvId;

        ((EditText) activity.findViewById(R.id.chatui_et_chat_input)).setText("hello there");
        activity.findViewById(R.id.chatui_btn_chat_send).performClick();
        await("sent text in the chat", shows(activity, "hello there"));
        chat.pause().stop().destroy();

        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        host.get().getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new ConversationListFragment()).commitNow();
        await("the conversation with its last text in the list",
                () -> shows(host.get(), "hello there").call() && shows(host.get(), "u-chat-peer").call());

        ActivityController<ChatActivity> reopened = openChat(ChatFragment.buildIntentExtras().convId(convId).get());
        await("the text after reopening the chat", shows(reopened.get(), "hello there"));
    }

    @Test
    public void otherSidesMessageArrivesInTheOpenChat() throws Exception {
        signIn("u-recv-me");
        ChatActivity activity = openChat(ChatFragment.buildIntentExtras().userId("u-recv-peer").get()).get();
        await("conversation created", () -> ChatActivity.sCurrentConvId > 0);

        IMServerStandIn.sendAs("u-recv-peer", ChatActivity.sCurrentConvId, -1, "hi from the peer");

        await("the peer's message in the chat", shows(activity, "hi from the peer"));
    }

    @Test
    public void contactsListShowsAFollowedUserOnceTheFollowNoticeArrives() throws Exception {
        signIn("u-contacts-me");
        final ContactsListActivity activity = Robolectric.buildActivity(ContactsListActivity.class).setup().get();
        await("the following tag", shows(activity, "我的关注"));

        ContactsManager.getInstance().setFollowing("u-contacts-friend", 1, null);

        final ExpandableListView list = activity.findViewById(R.id.expandable_list_view_contacts_list);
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
    public void addedCommonPhraseReadsBack() throws Exception {
        signIn("u-phrase-me");
        // As the app's start does: the analytics SDK follows the screens and records the click on save; the
        // screens are closed at the end, so what it recorded is stored and the app is in the background again.
        // (Its collector is no server here: the upload it starts when the app goes to the background fails.)
        AnalyticsSdk.init(mApp, (AnalyticsSdkDependency) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{AnalyticsSdkDependency.class}, (proxy, method, args) ->
                        method.getReturnType() == boolean.class ? (Object) false
                                : method.getName().equals("getUploadServerType") ? "http://127.0.0.1:1/"
                                : method.getReturnType() == String.class ? "" : null));
        ActivityController<CommonLanguageModifyActivity> add = Robolectric.buildActivity(
                CommonLanguageModifyActivity.class,
                CommonLanguageModifyActivity.buildAddPhrasIntent(mApp, "7", "im_convlist")).setup();
        ((EditText) add.get().findViewById(R.id.et_content)).setText("我马上到");
        add.get().findViewById(R.id.base_title_right_text_btn).performClick();
        await("saved", add.get()::isFinishing);
        add.pause().stop().destroy();

        ActivityController<CommonLanguageDetailActivity> detail = Robolectric.buildActivity(
                CommonLanguageDetailActivity.class,
                CommonLanguageDetailActivity.buildPhraseDetailIntent(mApp, "7", "im_convlist")).setup();
        await("the phrase in the list", shows(detail.get(), "我马上到"));
        detail.pause().stop().destroy();
    }

    @Test
    public void chatOpenedWithoutAConversationOrUserSaysTheParametersAreWrong() throws Exception {
        signIn("u-wrong-me");
        openChat(new Bundle());
        assertNotNull(ShadowToast.getLatestToast());
        assertEquals(mApp.getString(R.string.chatui_chat_parameter_incorrect), ShadowToast.getTextOfLatestToast());
    }
}
