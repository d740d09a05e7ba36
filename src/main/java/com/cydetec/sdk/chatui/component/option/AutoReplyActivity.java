/*
 * Shows and edits the user's automatic reply, which is stored on the IM server. onCreate loads the
 * saved switch state and text into the views. The title bar's right button sends the current
 * values and closes the page once the server accepts them. Both requests are added to one
 * subscription holder, which onDestroy unsubscribes.
 */
package com.cydetec.sdk.chatui.component.option;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.cydetec.common.ui.utils.ToastUtil;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.base.ChatUiBaseActivity;
import com.cydetec.sdk.chatui.util.TrimOnAddCompositeSubscription;
import com.cydetec.sdk.im.callback.CallBackListener;
import com.cydetec.sdk.im.exception.IMException;
import com.cydetec.sdk.im.net.IMNetManager;
import com.cydetec.sdk.im.net.IMRequest;
import com.cydetec.sdk.im.net.response.BaseResponseInfo;

/**
 * The automatic reply the IM server sends for the user while it is on: a switch and its text, saved on the server.
 */
public class AutoReplyActivity extends ChatUiBaseActivity {
    private final TrimOnAddCompositeSubscription mSubscriptions = new TrimOnAddCompositeSubscription();
    private CompoundButton mEnabledSwitch;
    private EditText mContentEditText;

    /**
     * Builds the API through the IM network manager each time it is called.
     */
    private static AutoReplyApi api() {
        return IMNetManager.getInstance().createApi(AutoReplyApi.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setUseStatusBarTranslucent(false);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chatui_activity_auto_reply);
        setupTitleBar(getString(R.string.chatui_auto_reply));
        mEnabledSwitch = findView(R.id.chatui_sw_auto_reply);
        mContentEditText = findView(R.id.chatui_et_auto_reply);
        // The base title bar's right text button is reused as the Save button.
        TextView saveTextView = findView(R.id.base_title_right_text_btn);
        saveTextView.setText(R.string.chatui_save);
        saveTextView.setVisibility(View.VISIBLE);
        saveTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
        // The lambda returns the response's data, so a missing setting reaches onResponse as null
        // and the views keep their layout defaults.
        mSubscriptions.add(IMRequest.run(() -> IMRequest.ok(api().getAutoReply()).data,
                new CallBackListener<AutoReplyApi.AutoReply>() {
                    @Override
                    public void onResponse(AutoReplyApi.AutoReply autoReply) {
                        if (autoReply != null) {
                            mEnabledSwitch.setChecked(autoReply.enabled);
                            mContentEditText.setText(autoReply.content);
                        }
                    }

                    @Override
                    public void onError(IMException e) {
                        // A failed load only shows a toast; the form stays editable, so a later
                        // save sends whatever the user entered.
                        ToastUtil.toast(AutoReplyActivity.this, e.getMessage());
                    }
                }));
    }

    private void save() {
        // The server takes the switch as an int: 1 for on, 0 for off.
        final int enabled = mEnabledSwitch.isChecked() ? 1 : 0;
        // The text is trimmed, so text of only spaces is sent as an empty string.
        final String content = mContentEditText.getText().toString().trim();
        mSubscriptions.add(IMRequest.run(() -> IMRequest.ok(api().setAutoReply(enabled, content)),
                new CallBackListener<BaseResponseInfo>() {
                    @Override
                    public void onResponse(BaseResponseInfo response) {
                        // The page closes only after the server confirms; on error it stays open
                        // with the user's input intact.
                        ToastUtil.toast(AutoReplyActivity.this, R.string.chatui_auto_reply_saved);
                        finish();
                    }

                    @Override
                    public void onError(IMException e) {
                        ToastUtil.toast(AutoReplyActivity.this, e.getMessage());
                    }
                }));
    }

    @Override
    protected void onDestroy() {
        // Unsubscribed before super.onDestroy so the requests are released while the activity
        // still exists.
        mSubscriptions.unsubscribe();
        super.onDestroy();
    }
}
