/*
 * Lets the user write one quick-reply phrase for a conversation and save it to the server, either
 * as a new phrase or as a replacement for an existing one. Callers build the launch intent with
 * one of the two static builders, and onCreate copies those extras into fields. init then sets the
 * title for the mode, prefills the editor and raises the keyboard. Each edit refreshes the counter
 * and the save button. Saving trims and length-checks the text, then sends an add or set request
 * whose success callback sets RESULT_OK and finishes.
 */
package com.cydetec.sdk.chatui.conv.chat.commonlanguage;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cydetec.common.log.Logg;
import com.cydetec.common.utils.base.StringUtil;
import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.base.ChatUiBaseActivity;
import com.cydetec.sdk.chatui.conv.net.api.ChatCommonLanguageInfoApi;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.chatui.util.ImeHelper;
import com.cydetec.common.ui.utils.ToastUtil;
import com.cydetec.sdk.chatui.util.TrimOnAddCompositeSubscription;
import com.cydetec.common.ui.view.ModalLoadingView;
import com.cydetec.common.ui.widget.MyAlertDialog;
import com.cydetec.sdk.im.net.IMNetManager;
import com.cydetec.sdk.im.net.response.BaseResponseInfo;
import com.cydetec.sdk.im.util.IMExecutor;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class CommonLanguageModifyActivity extends ChatUiBaseActivity implements View.OnClickListener, TextWatcher {

    /**
     * Intent extra keys that the builders write and onCreate reads, so both sides must use the
     * same constants.
     */
    public static final String CONV_ID = "conv_id";
    public static final String CONV_PORT = "conv_port";
    public static final String PHRASE_ID = "phrase_id";
    public static final String PHRASE_CONTENT = "phrase_content";
    public static final String IS_ADD = "phrase_is_add";

    /**
     * The most characters a phrase may have: the counter's denominator and the limit savePhrase
     * checks.
     */
    private static final int TOTAL_NUM = 200;


    /**
     * Holds the add or set request subscription so onDestroy can cancel one still pending.
     */
    private final TrimOnAddCompositeSubscription mCompositeSubscription = new TrimOnAddCompositeSubscription();

    private TextView  mTitleTextView;
    private TextView  mSaveTextView;
    private TextView  mNumTextView;
    private EditText  mContentEditText;
    private ModalLoadingView progressBar;
    private ImeHelper mImeHelper;
    /**
     * Filled from the intent in onCreate. mId is only supplied by the edit builder, and mPhrase
     * gets no extra in add mode.
     */
    public  String            mId;
    public  String            mConvId;
    public  String            mPhrase;
    public  String            mPort;
    /**
     * Picks the title, the request sent on save and the analytics events. It defaults to false
     * when the extra is absent, which selects edit mode.
     */
    private boolean    mIsAdd;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate and setContentView so the inflated layout picks
        // it up.
        setTheme(R.style.chatui_tv_green_normal);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chatui_activity_useful_expression_edit);
        mId = getIntent().getStringExtra(PHRASE_ID);
        mPhrase = getIntent().getStringExtra(PHRASE_CONTENT);
        mConvId = getIntent().getStringExtra(CONV_ID);
        mPort = getIntent().getStringExtra(CONV_PORT);
        mIsAdd = getIntent().getBooleanExtra(IS_ADD, false);
        init();
    }


    /**
     * Add mode carries only the conversation id and port, so the editor opens with no phrase and
     * save goes to addUsefulExpression.
     */
    public static Intent buildAddPhrasIntent (Context context, String convId, String port ) {
        Intent intent = new Intent(context, CommonLanguageModifyActivity.class);
        intent.putExtra(IS_ADD, true);
        intent.putExtra(CONV_ID, convId);
        intent.putExtra(CONV_PORT, port);
        return intent;
    }
    /**
     * Edit mode also carries the phrase id, which setUsefulExpression sends to name the phrase
     * being replaced, and the content that prefills the editor.
     */
    public static Intent buildEditPhrasIntent (Context context, String id, String phrase, String convId, String port ) {
        Intent intent = new Intent(context, CommonLanguageModifyActivity.class);
        intent.putExtra(PHRASE_ID, id);
        intent.putExtra(PHRASE_CONTENT, phrase);
        intent.putExtra(IS_ADD, false);
        intent.putExtra(CONV_ID, convId);
        intent.putExtra(CONV_PORT, port);
        return intent;
    }
    @Override
    protected void onDestroy() {
        // Cancelling pending requests keeps their callbacks from dismissing the loading view or
        // finishing an activity that is already being destroyed.
        if (mCompositeSubscription.hasSubscriptions()) {
            mCompositeSubscription.unsubscribe();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // The system back key runs the same unsaved-changes check as the title back button.
        onBackClick();
    }

    private void init() {
        TextView backtv = findView(R.id.base_title_action_back);
        backtv.setOnClickListener(this);
        backtv.setText(R.string.chatui_action_back);
        mTitleTextView = findView(R.id.base_title_center_title);
        if (mIsAdd) {
            mTitleTextView.setText(R.string.chatui_add_useful_expressions);
        } else {
            mTitleTextView.setText(R.string.chatui_modify_useful_expressions);
        }
        findView(R.id.base_title_right_text_btn).setOnClickListener(this);
        findView(R.id.base_title_right_text_btn).setVisibility(View.VISIBLE);
        findView(R.id.chatui_base_title_ll_search).setVisibility(View.GONE);
        mSaveTextView = findViewById(R.id.base_title_right_text_btn);
        mSaveTextView.setText(R.string.chatui_save);
        mNumTextView = findViewById(R.id.tv_num);
        mContentEditText = findViewById(R.id.et_content);
        // The watcher is registered before setText, so the prefill itself fires afterTextChanged
        // and the counter and save button match the loaded phrase from the start.
        mContentEditText.addTextChangedListener(this);
        mContentEditText.setText(StringUtil.trim(mPhrase));
        // The editor now holds trimmed text, so the trimmed length equals its full length and the
        // cursor lands at the end.
        mContentEditText.setSelection(StringUtil.trim(mContentEditText.getText().toString()).length());
        progressBar = new ModalLoadingView(this);
        mImeHelper = new ImeHelper(this);
        // Showing the keyboard is posted on the editor with a 100 ms delay instead of being called
        // directly from init.
        mContentEditText.postDelayed(new Runnable() {
            @Override
            public void run() {
                mImeHelper.showIme(mContentEditText);
            }
        }, 100);
    }

    @Override
    public void onClick(View v) {
        // If the analytics bridge returns 1, handling stops here and neither back nor save runs.
        if (1 == AnalyticsEventsBridge.onViewClick(v, this)) {
            return;
        }
        int id = v.getId();
        if (id == R.id.base_title_action_back) {
            onBackClick();
        } else if (id == R.id.base_title_right_text_btn) {
            savePhrase();
        }
    }

    private void onBackClick() {
        mImeHelper.hideIme();
        // Compares the trimmed original with the editor's raw text. Adding a trailing space to
        // "hi" therefore counts as a change and brings up the dialog.
        if (!TextUtils.equals(StringUtil.trim(mPhrase), mContentEditText.getText().toString())) {
            new MyAlertDialog(this).setMessage(R.string.chatui_user_card_back_tip)
                    .setPositiveButton(R.string.chatui_write_continue, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (1 == AnalyticsEventsBridge.onDialogButtonClick(dialog, which)) {
                                return;
                            }
                        }
                    })
                    .setNegativeButton(R.string.chatui_action_back, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (1 == AnalyticsEventsBridge.onDialogButtonClick(dialog, which)) {
                                return;
                            }
                            // Only this button discards the edit and closes the screen.
                            finish();
                        }
                    }).show();
        } else {
            finish();
        }
    }

    private void savePhrase() {
        String imPhrase = StringUtil.trim(mContentEditText.getText().toString());
        // The over-limit check runs before the empty check, and text of 1 to 200 trimmed
        // characters passes both. Input made only of spaces trims to length 0 and gets the
        // too-short toast.
        if (imPhrase.length() > TOTAL_NUM) {
            ToastUtil.toast(this, R.string.chatui_useful_expression_input_limit);
            return;
        }
        if (imPhrase.length() == 0) {
            ToastUtil.toast(this, R.string.chatui_useful_expression_inout_limit_less);
            return;
        }
        // Shown here and dismissed at the start of every callback of the request that follows.
        progressBar.show();
        // The trimmed value that was validated is what gets sent.
        String content = imPhrase;
        if (mIsAdd) {
            ChatUiSdk.getChatStatisticalAnalysisDependency().onAddPhraseSaveClick(mConvId);
            addUsefulExpression(mConvId, mPort, content);
        } else {
            ChatUiSdk.getChatStatisticalAnalysisDependency().onEditPhraseSaveClick(mConvId);
            setUsefulExpression(content);
        }
    }

    /**
     * Sends the new content together with mId, the conversation id and the port so the server
     * replaces that phrase.
     */
    private void setUsefulExpression(String content) {
        mCompositeSubscription.add(IMNetManager.getInstance().createApi(ChatCommonLanguageInfoApi.class)
                .setUsefulExpression(mConvId, mPort, content, mId)
                .subscribeOn(IMExecutor.getIMScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BaseResponseInfo>() {
                    @Override
                    public void call(BaseResponseInfo response) {
                        progressBar.dismiss();
                        // A null response only hides the loading view; the editor stays open and
                        // no message is shown.
                        if (response == null) {
                            return;
                        }
                        // errno 0 means success: toast, analytics, RESULT_OK for the launching
                        // screen, then finish. Any other errno toasts the server's error text and
                        // keeps the editor open for another try.
                        if (response.errno == 0 ) {
                            ToastUtil.toast(CommonLanguageModifyActivity.this, R.string.chatui_modify_useful_expressions_succeed);
                            ChatUiSdk.getChatStatisticalAnalysisDependency().onEditPhraseSaveSuccess(mConvId);
                            setResult(Activity.RESULT_OK);
                            finish();
                        } else {
                            ToastUtil.toast(CommonLanguageModifyActivity.this, response.error);

                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // A failed request is only logged. The user just sees the loading view
                        // disappear and can press save again.
                        progressBar.dismiss();
                        Logg.e(TAG, "setUsefulExpression error ", throwable);

                    }
                }));

    }

    /**
     * Same flow as setUsefulExpression but without a phrase id. The request is built from the
     * mConvId and mPort fields.
     */
    private void addUsefulExpression(String convId, String port, String content) {
        mCompositeSubscription.add(IMNetManager.getInstance().createApi(ChatCommonLanguageInfoApi.class)
                .addUsefulExpression(mConvId, mPort, content)
                .subscribeOn(IMExecutor.getIMScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BaseResponseInfo>() {
                    @Override
                    public void call(BaseResponseInfo response) {
                        progressBar.dismiss();
                        if (response == null) {
                            return;
                        }
                        // On success the launching screen receives RESULT_OK. On a non-zero errno
                        // the typed text stays in place so the user can edit and resend.
                        if (response.errno == 0 ) {
                            ToastUtil.toast(CommonLanguageModifyActivity.this, R.string.chatui_add_useful_expressions_succeed);
                            ChatUiSdk.getChatStatisticalAnalysisDependency().onAddPhraseSaveSuccess(mConvId);
                            setResult(Activity.RESULT_OK);
                            finish();
                        } else {
                            ToastUtil.toast(CommonLanguageModifyActivity.this, response.error);

                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        progressBar.dismiss();
                        Logg.e(TAG, "addUsefulExpression error ", throwable);

                    }
                }));

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        String imPhrase = StringUtil.trim(mContentEditText.getText().toString());
        // Save is disabled while the trimmed text is empty. savePhrase still repeats the empty
        // check on its own.
        mSaveTextView.setEnabled(!StringUtil.isEmpty(imPhrase));
        // The counter counts trimmed characters, so "  hi" shows 2/200, matching the check.
        mNumTextView.setText(imPhrase.length()+"/"+TOTAL_NUM);
    }
}
