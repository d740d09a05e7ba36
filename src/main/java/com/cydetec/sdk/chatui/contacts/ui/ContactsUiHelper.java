/*
 * Static binders that fill contact-row views from ShortUserInfo. They handle the selection
 * checkbox used in group creation, and names, org names or free text with keyword highlighting
 * through SearchResultUtil. The plain setupUserName and setupOrgName variants delegate to the
 * search variants with a null keyword. Every binder sets state on both branches, so a recycled
 * view never keeps values from an earlier row.
 */
package com.cydetec.sdk.chatui.contacts.ui;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.contacts.search.SearchResultUtil;
import com.cydetec.sdk.chatui.conv.ConvUiHelper;
import com.cydetec.sdk.chatui.conv.group.create.CreateGroupContactsListCallback;
import com.cydetec.sdk.im.net.response.ShortUserInfo;

public class ContactsUiHelper {

    /**
     * Reserved users are shown checked and disabled, and their listener is removed so a reused
     * checkbox cannot report them. Other users show their current selection and report each click
     * together with the given source.
     */
    public static void setupSelectionCheckbox(final ShortUserInfo userInfo, final CheckBox checkBox,
                                              final CreateGroupContactsListCallback callback, final int source) {
        if (callback.isUserReserved(userInfo.ucid)) {
            checkBox.setEnabled(false);
            // 不允许取消的联系人
            checkBox.setChecked(true);
            checkBox.setOnClickListener(null);
        } else {
            checkBox.setEnabled(true);
            // setChecked does not fire an OnClickListener, so binding the state here never reports
            // a selection change.
            checkBox.setChecked(callback.isUserSelected(userInfo.ucid));
            checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // When the analytics bridge returns 1, the click is dropped and the selection
                    // callback is not called.
                    if (1 == AnalyticsEventsBridge.onViewClick(v, this)) {
                        return;
                    }
                    // The click listener runs after the checkbox has toggled, so isChecked()
                    // already holds the new state.
                    callback.onSelectionStatusChanged(userInfo, checkBox.isChecked(), source);
                }
            });
        }
    }

    public static void setupUserName(@NonNull ShortUserInfo userInfo, @NonNull TextView nameTextView) {
        setupSearchResultUserName(userInfo, nameTextView, null);
    }

    public static void setupSearchResultUserName(@NonNull ShortUserInfo userInfo, @NonNull TextView nameTextView, @Nullable String keyword) {
        // An empty display name falls back to the unknown-user string, which is never highlighted.
        String name = ConvUiHelper.getPeerDisplayName(userInfo);
        if (TextUtils.isEmpty(name)) {
            nameTextView.setText(R.string.chatui_unknown_user);
        } else {
            nameTextView.setText(SearchResultUtil.highlightText(name, keyword));
        }
    }

    public static void setupOrgName(@NonNull ShortUserInfo userInfo, @NonNull TextView orgNameTextView) {
        setupSearchResultOrgName(userInfo, orgNameTextView, null);
    }

    public static void setupText(@NonNull String content, @NonNull TextView contentTextView, @Nullable String keyword) {
        if (TextUtils.isEmpty(content)) {
            // Empty content clears the view, so a reused row does not keep the text of a previous
            // binding.
            contentTextView.setText("");
        } else {
            contentTextView.setText(SearchResultUtil.highlightText(content, keyword));
        }
    }

    public static void setupSearchResultOrgName(@NonNull ShortUserInfo userInfo, @NonNull TextView orgNameTextView, @Nullable String keyword) {
        // An empty org hides the view. A non-empty org sets it visible again, since a reused view
        // may have been hidden earlier.
        if (TextUtils.isEmpty(userInfo.org)) {
            orgNameTextView.setVisibility(View.GONE);
        } else {
            orgNameTextView.setText(SearchResultUtil.highlightText(userInfo.org, keyword));
            orgNameTextView.setVisibility(View.VISIBLE);
        }
    }

}
