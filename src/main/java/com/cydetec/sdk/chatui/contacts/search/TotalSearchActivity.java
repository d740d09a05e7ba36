/*
 * Runs a contacts search for the word typed in the search box and shows the users found, followed
 * by the group conversations found, in one ListView. Each search unsubscribes the shared holder
 * before adding its own request. Rows are told apart by their type: a ShortUserInfo is shown as a
 * user, anything else is handled as a ConvBean, and a tap opens the matching chat through
 * ContactsOperationCallbackImpl. mKeyword changes only when a result arrives, so highlights match
 * the list on screen.
 */
package com.cydetec.sdk.chatui.contacts.search;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cydetec.common.ui.utils.ToastUtil;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.base.ChatUiBaseActivity;
import com.cydetec.sdk.chatui.component.contacts.ContactsManager;
import com.cydetec.sdk.chatui.component.contacts.bean.IMSearchBean;
import com.cydetec.sdk.chatui.contacts.ui.ContactsOperationCallbackImpl;
import com.cydetec.sdk.chatui.contacts.ui.ContactsUiHelper;
import com.cydetec.sdk.chatui.util.TrimOnAddCompositeSubscription;
import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.callback.CallBackListener;
import com.cydetec.sdk.im.exception.IMException;
import com.cydetec.sdk.im.net.response.ShortUserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Searches the contacts and group chats by a word; a found user opens a chat with them, a found group its chat.
 */
public class TotalSearchActivity extends ChatUiBaseActivity {
    /**
     * Holds the current search request; onDestroy unsubscribes it too.
     */
    private final TrimOnAddCompositeSubscription mSubscriptions = new TrimOnAddCompositeSubscription();
    /**
     * Mixed list of ShortUserInfo and ConvBean, and the adapter's own backing list, so changes
     * show once notifyDataSetChanged is called.
     */
    private final List<Object> mResults = new ArrayList<>();
    private ArrayAdapter<Object> mAdapter;
    /**
     * The word of the last answered search, used to mark matches; null before the first result.
     */
    private String mKeyword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setUseStatusBarTranslucent(false);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chatui_activity_total_search);
        setupTitleBar(getString(R.string.chatui_search));
        final EditText keywordEditText = findView(R.id.chatui_et_search_keyword);
        keywordEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Every editor action starts a search, Enter included, and an empty box searches
                // with "". The action counts as handled only for IME_ACTION_SEARCH, so, for
                // example, a Done action still gets its default handling after the search.
                search(keywordEditText.getText().toString().trim());
                return actionId == EditorInfo.IME_ACTION_SEARCH;
            }
        });
        mAdapter = new ArrayAdapter<Object>(this, R.layout.chatui_item_search_result, mResults) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // The default ArrayAdapter view is cast to a TextView, so the row layout's root
                // has to be one.
                TextView view = (TextView) super.getView(position, convertView, parent);
                Object result = getItem(position);
                if (result instanceof ShortUserInfo) {
                    ContactsUiHelper.setupSearchResultUserName((ShortUserInfo) result, view, mKeyword);
                } else {
                    // Any item that is not a user is cast to ConvBean; another kind of result here
                    // or in onItemClick would throw a ClassCastException.
                    ContactsUiHelper.setupText(((ConvBean) result).name, view, mKeyword);
                }
                return view;
            }
        };
        ListView resultListView = findView(R.id.chatui_lv_search_result);
        resultListView.setAdapter(mAdapter);
        resultListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes mResults directly, since this ListView has no header rows
                // to offset it.
                Object result = mResults.get(position);
                ContactsOperationCallbackImpl callback = new ContactsOperationCallbackImpl(TotalSearchActivity.this);
                if (result instanceof ShortUserInfo) {
                    callback.goToUserChat((ShortUserInfo) result);
                } else {
                    callback.goToGroupChat((ConvBean) result);
                }
            }
        });
    }

    private void search(final String keyword) {
        mSubscriptions.unsubscribe();
        mSubscriptions.add(ContactsManager.getInstance().search(keyword, new CallBackListener<IMSearchBean>() {
            @Override
            public void onResponse(IMSearchBean result) {
                // The keyword is stored with its results rather than while typing, so rows are
                // marked with the word that found them.
                mKeyword = keyword;
                // The old results are cleared even when the answer is null, which leaves the list
                // empty; users are added before groups.
                mResults.clear();
                if (result != null && result.users != null) {
                    mResults.addAll(result.users);
                }
                if (result != null && result.groupConvList != null) {
                    mResults.addAll(result.groupConvList);
                }
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(IMException e) {
                // On error the previous results stay listed.
                ToastUtil.toast(TotalSearchActivity.this, e.getMessage());
            }
        }));
    }

    @Override
    protected void onDestroy() {
        mSubscriptions.unsubscribe();
        super.onDestroy();
    }
}
