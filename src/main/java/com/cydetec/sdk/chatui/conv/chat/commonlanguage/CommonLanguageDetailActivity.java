/*
 * Lists the common phrases for one conversation, fetched from the server by conversation id and
 * port. The user can edit, delete or pin each phrase through the adapter's callbacks. Edits open a
 * modify screen for a result. Delete and pin call the server, and a successful change makes the
 * screen fetch the list again or redraw from the server's reply. Any successful change sets a
 * flag, so leaving the screen reports RESULT_OK to the caller. Network subscriptions are gathered
 * in one composite that is unsubscribed in onDestroy.
 */
package com.cydetec.sdk.chatui.conv.chat.commonlanguage;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cydetec.common.log.Logg;
import com.cydetec.common.utils.base.StringUtil;
import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.base.ChatUiBaseActivity;
import com.cydetec.sdk.chatui.conv.net.api.ChatCommonLanguageInfoApi;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.common.ui.utils.ToastUtil;
import com.cydetec.sdk.chatui.util.TrimOnAddCompositeSubscription;
import com.cydetec.common.ui.widget.MyAlertDialog;
import com.cydetec.sdk.im.net.IMNetManager;
import com.cydetec.sdk.im.net.response.BaseResponse;
import com.cydetec.sdk.im.net.response.BaseResponseInfo;
import com.cydetec.sdk.im.util.IMExecutor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * 常用语列表详情页
 */
public class CommonLanguageDetailActivity extends ChatUiBaseActivity implements View.OnClickListener, OnPhraseClickListener {
    /**
     * Intent extra keys read back in onCreate; buildPhraseDetailIntent is the matching way to fill
     * them.
     */
    public static final String CONV_ID = "convId";
    public static final String PORT = "port";

    private ListView mListView;

    private TextView mTitleTextView;

    private CommonLanguageDetailAdapter mAdapter;
    private TrimOnAddCompositeSubscription mSubscriptions = new TrimOnAddCompositeSubscription();

    private CommonLanguageInfo mCurrentLanguageInfo;
    private String mConvId;

    private String mPort;

    //判断是否进行过常用语修改操作
    private boolean isUpdatePhrase;

    /**
     * convId must be non-empty, or the activity finishes at once.
     */
    public static Intent buildPhraseDetailIntent(Context context, String convId, String port) {
        Intent intent = new Intent(context, CommonLanguageDetailActivity.class);
        intent.putExtra(CONV_ID, convId);
        intent.putExtra(PORT, port);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chatui_activity_show_commonlanguage);
        mConvId = getIntent().getStringExtra(CONV_ID);
        mPort = getIntent().getStringExtra(PORT);
        // Finishes before initView, so no views are bound and no request is made for a missing
        // conversation id.
        if (TextUtils.isEmpty(mConvId)) {
            finish();
            return;
        }
        initView();
        requestPhraseList();
    }

    private void initView() {
        final View titleAction = findView(R.id.base_title_action_back);
        titleAction.setOnClickListener(this);

        mTitleTextView = (TextView) findView(R.id.base_title_center_title);
        mTitleTextView.setText(R.string.chatui_manage_phrase);

        mListView = (ListView) findViewById(R.id.lv_useful_expression);
        findView(R.id.base_title_right_text_btn).setVisibility(View.GONE);
        mAdapter = new CommonLanguageDetailAdapter(this, this);
        mListView.setAdapter(mAdapter);
    }

    private void updateView(CommonLanguageInfo info) {
        // The edit and delete permissions are applied even when voList is null. The list itself
        // and mCurrentLanguageInfo change only when voList is present.
        mAdapter.updateAllowState(info.allowEdit, info.allowDel);
        if (info.voList != null) {
            mCurrentLanguageInfo = info;
            // The adapter gets both the sorted list and the pinned ids, so it can tell which rows
            // are pinned.
            List<CommonLanguageItem> list = sortPhraseListByTopStick(mCurrentLanguageInfo);
            mAdapter.updateTopStickList(mCurrentLanguageInfo.onTopList);
            mAdapter.setDatas(list);
        }
    }

    @Override
    protected void onDestroy() {
        mSubscriptions.unsubscribe();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        onBackClick();
    }

    /**
     * The back key and the title back button both end here, so the result reflects any edit,
     * delete or pin made on this screen.
     */
    private void onBackClick() {
        if (isUpdatePhrase) {
            setResult(RESULT_OK);
        }
        finish();
    }

    /**
     * Request code for the edit screen; onActivityResult refetches the list only for this code
     * with RESULT_OK.
     */
    public static final int REQ_EDIT_PHRASE = 101;

    @Override
    public void onEdit(CommonLanguageItem item, int pos) {
        ChatUiSdk.getChatStatisticalAnalysisDependency().onEditPhraseClick(mConvId);
        startActivityForResult(CommonLanguageModifyActivity.buildEditPhrasIntent(
                this, item.id, item.phrase, mConvId, mPort), REQ_EDIT_PHRASE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQ_EDIT_PHRASE) {
            if (resultCode == RESULT_OK) {
                isUpdatePhrase = true;
                requestPhraseList();
            }
        }

    }

    @Override
    public void onDelete(final CommonLanguageItem item, final int position) {
        ChatUiSdk.getChatStatisticalAnalysisDependency().onDeletePhraseClick(mConvId);

        // Deletion starts only from the positive button. Both buttons send their own analytics
        // event unless the bridge returns 1.
        new MyAlertDialog(this)
                .setSubTitle(R.string.chatui_delete_common_language_dialog_title)
                .setMessage(R.string.chatui_delete_common_language_dialog_content)
                .setPositiveButton(R.string.chatui_sure, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (1 == AnalyticsEventsBridge.onDialogButtonClick(dialog, which)) return;
                        ChatUiSdk.getChatStatisticalAnalysisDependency().onDeletePhraseSureClick(mConvId);
                        deleteCommonLanguage(item.id, position);
                    }
                })
                .setNegativeButton(R.string.chatui_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (1 == AnalyticsEventsBridge.onDialogButtonClick(dialog, which)) return;
                        ChatUiSdk.getChatStatisticalAnalysisDependency().onDeletePhraseCancelClick(mConvId);
                    }
                })
                .show();
    }

    @Override
    public void onTopSticky(CommonLanguageItem item,int position) {
        // Ignored until a list has loaded. The new state is the opposite of whether the id is
        // currently in onTopList, so a tap toggles the pin.
        if (item != null && mCurrentLanguageInfo != null) {
            boolean isCurrentlyTopSticky =
                    mCurrentLanguageInfo.onTopList != null && mCurrentLanguageInfo.onTopList.contains(item.id);
            topStickyPhrase(!isCurrentlyTopSticky, item.id, item.phrase);
            ChatUiSdk.getChatStatisticalAnalysisDependency().onTopStickOrCancelPhrase(mConvId, !isCurrentlyTopSticky);

        }
    }

    @Override
    public void onClick(View v) {
        if (1 == AnalyticsEventsBridge.onViewClick(v, this)) return;
        int id = v.getId();
        if (id == R.id.base_title_action_back) {
            onBackClick();
        }
    }

    /**
     * 对常用语列表进行排序,置顶在上,未置顶在下
     */
    public static List<CommonLanguageItem> sortPhraseListByTopStick(CommonLanguageInfo info) {
        // The copy shares the item objects, so the index written below is also visible on
        // info.voList's items.
        List<CommonLanguageItem> phrases = new ArrayList<>();
        phrases.addAll(info.voList);

        // With no pinned ids, the items keep whatever index they already had.
        if (info != null && info.onTopList != null && info.onTopList.size() > 0) {
            for (int i = 0; i < phrases.size(); i++) {
                // 未置顶的index为-1,置顶越靠前index越大
                int index = info.onTopList.indexOf(info.voList.get(i).id);
                if (index >= 0) {
                    // Pinned ids get size minus their position, so earlier ids get larger values.
                    // Example: onTopList [a, b, c] gives a = 3, b = 2, c = 1, and unpinned items
                    // keep -1.
                    index = info.onTopList.size() - index;
                }
                phrases.get(i).index = index;
            }
        }
        // The order comes from CommonLanguageItem's natural ordering, which is expected to use the
        // index set above.
        Collections.sort(phrases);
        return phrases;
    }

    private void requestPhraseList() {
        // Runs the request on the IM scheduler and delivers the reply on the main thread, so
        // updateView can touch views. Failures are only logged and leave the current list shown.
        mSubscriptions.add(IMNetManager.getInstance().createApi(ChatCommonLanguageInfoApi.class)
                .checkUsefulExpression(mConvId, StringUtil.trim(mPort))
                .subscribeOn(IMExecutor.getIMScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BaseResponse<CommonLanguageInfo>>() {
                    @Override
                    public void call(BaseResponse<CommonLanguageInfo> response) {
                        if (response == null) {
                            return;
                        }
                        // A non-zero errno or missing data is only logged and leaves the list
                        // unchanged.
                        if (response.data == null || response.errno != 0) {
                            Logg.e(TAG, "get common language list fail, errorCode = " + response.errno);
                            return;
                        }
                        updateView(response.data);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Logg.e(TAG, "getCommonLanguageInfo exception:" + throwable.getMessage());
                    }
                }));
    }

    /**
     * The server receives "1" to pin and "0" to unpin. The reply carries the new list, which is
     * redrawn when present.
     */
    private void topStickyPhrase(boolean isTop, String id, String phrase) {
        mSubscriptions.add(IMNetManager.getInstance().createApi(ChatCommonLanguageInfoApi.class)
                .stickytopExpression(mConvId, mPort, phrase, id, isTop ? "1" : "0")
                .subscribeOn(IMExecutor.getIMScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BaseResponse<CommonLanguageInfo>>() {
                    @Override
                    public void call(BaseResponse<CommonLanguageInfo> response) {
                        if (response == null){
                            return;
                        }
                        if (response.errno == 0) {
                            if (response.data != null) {
                                mCurrentLanguageInfo = response.data;
                                updateView(mCurrentLanguageInfo);
                            }
                            // The change counts as made whenever errno is 0, even without data in
                            // the reply.
                            isUpdatePhrase = true;
                        } else {
                            ToastUtil.toast(CommonLanguageDetailActivity.this, response.error);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable e) {
                        Log.e(TAG, e.toString());
                    }
                }));
    }

    private void deleteCommonLanguage(final String id, final int position) {
        mSubscriptions.add(IMNetManager.getInstance().createApi(ChatCommonLanguageInfoApi.class)
                .delUsefulExpression(mConvId, mPort, id)
                .subscribeOn(IMExecutor.getIMScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BaseResponseInfo>() {
                    @Override
                    public void call(BaseResponseInfo response) {
                        if (response == null) {
                            return;
                        }
                        if (response.errno == 0) {
                            // Removes the row at the position captured when the dialog opened.
                            // Then it refetches the whole list so the order and pins match the
                            // server.
                            mAdapter.getDatas().remove(position);
                            mAdapter.notifyDataSetChanged();
                            ToastUtil.toast(CommonLanguageDetailActivity.this,
                                    R.string.chatui_delete_useful_expressions_succeed);
                            ChatUiSdk.getChatStatisticalAnalysisDependency().onDeletePhraseSuccess(mConvId);
                            isUpdatePhrase = true;
                            requestPhraseList();
                        } else {
                            ToastUtil.toast(CommonLanguageDetailActivity.this, response.error);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Logg.e(TAG, "delete common language fail", throwable);
                    }
                }));
    }
}
