/*
 * Hosts one ChatFragment built from the launching intent's extras and tracks the open conversation
 * in two static fields. onCreate must set the layout first, because the fragment goes into
 * fl_chat_container and the callbacks look up tvTitle. The fragment's enter callback writes the
 * conversation id into sCurrentConvId and ChatStatics.sConvId, and its quit callback sets both to
 * 0. onStop clears only sCurrentConvId and onDestroy clears only ChatStatics.sConvId, so a stopped
 * screen that is still alive keeps its id in ChatStatics.
 */
package com.lorletec.matrixgs.im

import android.content.Intent
import android.os.Build
import android.os.Bundle
import androidx.fragment.app.FragmentTransaction
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge
import com.cydetec.sdk.chatui.base.ChatUiBaseActivity
import com.cydetec.sdk.chatui.conv.chat.ChatFragment
import com.cydetec.sdk.chatui.conv.chat.ConversationChangedListener
import com.cydetec.sdk.im.bean.ConvBean
import com.lorletec.matrixgs.R
import com.lorletec.matrixgs.home.fragment.ChatStatics

/**
 * 聊天会话详情页
 *
 *
 * 初始化[ChatFragment]。
 */
class ChatConversationActivity : ChatUiBaseActivity() {
    /**
     * Null until onCreate builds it; onNewIntent forwards new extras to it only when it is set.
     */
    private var mChatFragment: ChatFragment? = null
    /**
     * 状态栏
     */
    private fun initTitleBarStatus() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // On API 23 and later this asks for dark status bar icons and lets the layout draw
            // under the status bar.
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            )
        }
    }

    private fun initChatDetailFragment() {
        val intent: Intent = intent
        mChatFragment = ChatFragment.newInstance(intent.getExtras())
        if (mChatFragment != null) {
            /**
             * 聊天会话变更监听回调
             */
            mChatFragment!!.setConversationChangedListener(object : ConversationChangedListener {
                override fun onConversationEnter(convBean: ConvBean) {
                    // The view is looked up on each entry, and the title then shows the entered
                    // conversation's name.
                    val tvTitle: TextView = findViewById(R.id.tvTitle)
                    tvTitle.setText(convBean.name)
                    sCurrentConvId = convBean.convId
                    ChatStatics.sConvId = convBean.convId
                }

                override fun onConversationQuit(convBean: ConvBean) {
                    sCurrentConvId = 0L
                    ChatStatics.sConvId = 0L
                }
            })
        }
        val transaction: FragmentTransaction =
                getSupportFragmentManager().beginTransaction()
        transaction.replace(R.id.fl_chat_container, mChatFragment!!)
        // This commits even after the activity's state is saved, so the replacement may not
        // survive a state restore.
        transaction.commitAllowingStateLoss()
    }

    private fun setListener() {
        val ivBack: ImageView = findViewById(R.id.ivBack)
        ivBack.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // A return of 1 from the analytics bridge ends the click without closing the
                // screen.
                if (1 == AnalyticsEventsBridge.onViewClick(v, this)) {
                    return
                }
                finish()
            }
        })
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        val extras: Bundle? = intent.getExtras()
        if (extras != null && mChatFragment != null) {
            // Kept as the activity's intent, so a recreated screen reopens this conversation.
            setIntent(intent)
            // The fragment switches conversations in place, and its enter and quit callbacks
            // update the static ids.
            mChatFragment!!.resetConversation(extras)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_im_conversation)
        initTitleBarStatus()
        initChatDetailFragment()
        setListener()
    }

    override fun onStop() {
        super.onStop()
        // This is set again only by the next conversation-enter callback, so it stays 0 after a
        // restart until a conversation is entered.
        sCurrentConvId = 0L
    }

    override fun onDestroy() {
        super.onDestroy()
        // ChatStatics.sConvId survives onStop and is cleared only here or by the quit callback.
        ChatStatics.sConvId = 0L
    }

    /**
     * sCurrentConvId lives in the companion, so it holds the last value written by any instance of
     * this screen, and 0 means no conversation.
     */
    companion object {
        /**
         * 当前的会话id
         */
        var sCurrentConvId: Long = 0
    }
}
