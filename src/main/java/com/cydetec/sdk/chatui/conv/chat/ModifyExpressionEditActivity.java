/*
 * Lets the user edit the text of one saved common phrase and save it to the server. The phrase's
 * id and text are read at construction from static fields on UsefulExpressionItem, which
 * ShowCommonLanguageActivity fills just before starting this screen. Typing updates the character
 * counter and the save button through afterTextChanged, and saving checks the trimmed text, then
 * sends it with the id through ChatCommonLanguageInfoApi. Both refresh events are posted on
 * success and again in onStop, so the phrase lists that listen for them reload.
 */
package com.cydetec.sdk.chatui.conv.chat;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cydetec.common.ui.utils.ToastUtil;
import com.cydetec.common.ui.view.ModalLoadingView;
import com.cydetec.common.utils.base.StringUtil;
import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.base.ChatUiBaseActivity;
import com.cydetec.sdk.chatui.conv.chat.event.RefreshChatCommonLanguageEvent;
import com.cydetec.sdk.chatui.conv.chat.event.RefreshCommonLanguageEvent;
import com.cydetec.sdk.chatui.conv.net.api.ChatCommonLanguageInfoApi;
import com.cydetec.sdk.im.net.IMNetManager;
import com.cydetec.sdk.im.net.response.BaseResponseInfo;

import org.greenrobot.eventbus.EventBus;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class ModifyExpressionEditActivity extends ChatUiBaseActivity implements View.OnClickListener, TextWatcher {

    /**
     * Upper bound on the trimmed phrase length, used both by the save check and by the "n/80"
     * counter.
     */
    private static final int TOTAL_NUM = 80;
    private TextView mTitleTextView;
    private TextView mSaveTextView;
    /**
     * These initializers copy the static values when the activity object is created, so the
     * statics must be set before startActivity; a later change to them does not reach this
     * instance.
     */
    public int mId = UsefulExpressionItem.id;
    public String mPhrase = UsefulExpressionItem.phrase;
    private TextView mNumTextView;
    private EditText mContentEditText;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setTheme runs before super.onCreate and setContentView so the theme applies to the views
        // inflated from the layout.
        setTheme(R.style.chatui_tv_green_normal);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chatui_activity_useful_expression_edit);
        init();
    }

    @Override
    protected void onStop() {
        // Posted on every stop, including after a failed or abandoned edit, so listening screens
        // reload even when nothing changed.
        EventBus.getDefault().post(new RefreshCommonLanguageEvent());
        EventBus.getDefault().post(new RefreshChatCommonLanguageEvent());
        super.onStop();
    }

    private void init() {
        findView(R.id.base_title_action_back).setOnClickListener(this);
        mTitleTextView = (TextView) findView(R.id.base_title_center_title);
        mTitleTextView.setText(R.string.chatui_modify_useful_expressions);
        findView(R.id.base_title_right_text_btn).setOnClickListener(this);
        findView(R.id.base_title_right_text_btn).setVisibility(View.VISIBLE);
        mSaveTextView = (TextView) findViewById(R.id.base_title_right_text_btn);
        mSaveTextView.setText(R.string.chatui_save);
        mNumTextView = (TextView) findViewById(R.id.tv_num);
        mContentEditText = (EditText) findViewById(R.id.et_content);
        // The watcher is attached before setText so afterTextChanged runs for the initial phrase,
        // filling the counter and the save button state at once.
        mContentEditText.addTextChangedListener(this);
        mContentEditText.setText(StringUtil.trim(mPhrase));
        // The text set above is already trimmed, so this puts the cursor at its end; for "hello"
        // it lands after the "o".
        mContentEditText.setSelection(StringUtil.trim(mContentEditText.getText().toString()).length());
    }

    @Override
    public void onClick(View v) {
        if (1 == AnalyticsEventsBridge.onViewClick(v, this)) {
            return;
        }
        int id = v.getId();
        // Back only closes the screen; onStop still posts the refresh events.
        if (id == R.id.base_title_action_back) {
            finish();
        } else if (id == R.id.base_title_right_text_btn) {
            // The request is only started here. The refresh events and finish run once the server
            // has saved the phrase.
            editUsefulExpression();
        }
    }

    /**
     * Length limits apply to the trimmed text (1 to 80), and mPhrase is sent trimmed. "  hi  "
     * passes as 2 characters and is sent as "hi".
     */
    private void editUsefulExpression() {
        String content = StringUtil.trim(mContentEditText.getText().toString());
        if (content.length() > TOTAL_NUM) {
            ToastUtil.toast(this, R.string.chatui_useful_expression_input_limit);
            return;
        } else if (content.length() == 0) {
            ToastUtil.toast(this, R.string.chatui_useful_expression_inout_limit_less);
            return;
        }
        // The modal loading view covers the screen until one of the two callbacks below dismisses
        // it.
        final ModalLoadingView progressBar = new ModalLoadingView(this);
        progressBar.show();
        //保存常用语
        mPhrase = content;
        // The request runs on the io scheduler and its callbacks on the main thread, so the toasts
        // and finish below run on the UI thread.
        IMNetManager.getInstance().createApi(ChatCommonLanguageInfoApi.class).setUsefulExpression(mPhrase, mId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BaseResponseInfo>() {
                    @Override
                    public void call(BaseResponseInfo baseResponseInfo) {
                        // Any emitted response is treated as success here; the response fields are
                        // not inspected.
                        progressBar.dismiss();
                        ToastUtil.toast(ModifyExpressionEditActivity.this, R.string.chatui_modify_useful_expressions_succeed);
                        EventBus.getDefault().post(new RefreshCommonLanguageEvent());
                        EventBus.getDefault().post(new RefreshChatCommonLanguageEvent());
                        finish();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // On an error only the loading view goes away; the screen stays open with
                        // the edited text.
                        progressBar.dismiss();
                    }
                });
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        String content = StringUtil.trim(mContentEditText.getText().toString());
        // Save is disabled while the trimmed text is empty, as when the field holds only spaces.
        mSaveTextView.setEnabled(!StringUtil.isEmpty(content));
        // The counter counts trimmed characters: " abc " shows "3/80", matching the check.
        mNumTextView.setText(content.length() + "/" + TOTAL_NUM);
    }
}
