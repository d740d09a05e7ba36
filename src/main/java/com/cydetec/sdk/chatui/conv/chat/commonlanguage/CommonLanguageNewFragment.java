/*
 * Shows a conversation's quick-reply phrases in a list, along with the add and manage buttons the
 * server allows. newInstance stores the conversation, a source map and an interactions object on
 * the instance before any view exists. onCreateView builds the adapter, and onViewCreated fetches
 * the phrase info, whose handler fills the list and sets button visibility. The buttons open the
 * add editor or the detail screen for a result, and a RESULT_OK from either triggers a fresh
 * fetch. Pending fetches share one subscription group that is cancelled in onDestroy.
 */
package com.cydetec.sdk.chatui.conv.chat.commonlanguage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cydetec.common.log.Logg;
import com.cydetec.common.utils.base.StringUtil;
import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.base.ChatUiBaseFragment;
import com.cydetec.sdk.chatui.component.contacts.search.SearchResultListDividerDecoration;
import com.cydetec.sdk.chatui.conv.net.api.ChatCommonLanguageInfoApi;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.chatui.util.TrimOnAddCompositeSubscription;
import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.net.IMNetManager;
import com.cydetec.sdk.im.net.response.BaseResponse;
import com.cydetec.sdk.im.util.IMExecutor;

import java.util.List;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class CommonLanguageNewFragment extends ChatUiBaseFragment implements View.OnClickListener {
    private static final String TAG = "CommonLanguageNewFragment";
    /**
     * Request codes that tell the two launched screens apart; onActivityResult refetches for both.
     */
    private static final int REQ_ADD_PHRASE = 100;
    private static final int REQ_DETAIL_PHRASE = 110;
    private RecyclerView mPhraseList;
    private TextView mAddPhraseBtn;
    private TextView mEditPhraseBtn;
    private CommonLanguageAdapter mAdapter;

    private CommonLanguageInteractions mCommonLanguageInteractions;
    private ConvBean mConvBean;
    /**
     * Only its "port" entry is read; it is used as the source for the fetch and for both launched
     * screens.
     */
    private Map<String, String> mSrcMap;
    private TrimOnAddCompositeSubscription mSubscriptions = new TrimOnAddCompositeSubscription();


    /**
     * The dependencies are set through setters on this instance rather than through a fragment
     * arguments bundle.
     */
    public static CommonLanguageNewFragment newInstance(ConvBean convBean, Map<String, String> srcMap, CommonLanguageInteractions interactions) {
        CommonLanguageNewFragment fragment = new CommonLanguageNewFragment();
        fragment.setConvBean(convBean);
        fragment.setSrcMap(srcMap);
        fragment.setCommonLanguageInteractions(interactions);
        return fragment;
    }

    public void setCommonLanguageInteractions(CommonLanguageInteractions commonLanguageInteractions) {
        mCommonLanguageInteractions = commonLanguageInteractions;
    }

    public void setConvBean(ConvBean convBean) {
        this.mConvBean = convBean;
    }

    public void setSrcMap(Map<String, String> srcMap) {
        this.mSrcMap = srcMap;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.chatui_fragment_common_language, container, false);
        initview(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        requestCommonLanguage();
    }

    private void initview(View view) {
        mAddPhraseBtn = view.findViewById(R.id.tv_common_fragment_add_more);
        mEditPhraseBtn = view.findViewById(R.id.tv_common_fragment_edit);
        mAddPhraseBtn.setOnClickListener(this);
        mEditPhraseBtn.setOnClickListener(this);
        mPhraseList = view.findViewById(R.id.rv_common_fragment_list);
        // The interactions object is handed to the adapter; the fragment itself only loads and
        // refreshes the data.
        mAdapter = new CommonLanguageAdapter(getContext(), mCommonLanguageInteractions);
        mPhraseList.setLayoutManager(new LinearLayoutManager(getContext()));
        SearchResultListDividerDecoration decoration = new SearchResultListDividerDecoration(getContext());
        decoration.setDrawable(R.drawable.chatui_contacts_list_group_divider);
        mPhraseList.addItemDecoration(decoration);
        mPhraseList.setAdapter(mAdapter);
    }

    private void updateView(CommonLanguageInfo phraseInfo) {
        // Items use the detail screen's top-stick ordering, so both screens list phrases in the
        // same order.
        List<CommonLanguageItem> objects = CommonLanguageDetailActivity.sortPhraseListByTopStick(phraseInfo);
        mAdapter.setDatas(objects);
        mAddPhraseBtn.setVisibility(phraseInfo.allowAdd ? View.VISIBLE : View.GONE);
        // The manage button shows when either editing or deleting is allowed; for example,
        // allowEdit false with allowDel true still shows it.
        mEditPhraseBtn.setVisibility(phraseInfo.allowEdit || phraseInfo.allowDel ? View.VISIBLE : View.GONE);
    }

    @Override
    public Context getPluginContext() {
        return getActivity();
    }

    public void requestCommonLanguage() {
        // The adapter only exists after onCreateView, so a call made before the view is built does
        // nothing.
        if (mAdapter == null) {
            return;
        }
        // A missing conversation or source map becomes an empty string instead of an error, and
        // the port value is trimmed before sending.
        String convStr = mConvBean == null ? "" : String.valueOf(mConvBean.convId);
        String srcStr = mSrcMap == null ? "" : mSrcMap.get("port");
        mSubscriptions.add(IMNetManager.getInstance().createApi(ChatCommonLanguageInfoApi.class)
                .checkUsefulExpression(convStr, StringUtil.trim(srcStr))
                .subscribeOn(IMExecutor.getIMScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BaseResponse<CommonLanguageInfo>>() {
                    @Override
                    public void call(BaseResponse<CommonLanguageInfo> response) {
                        if (response != null) {
                            // The list changes only when errno is 0 and data is present. Otherwise
                            // it keeps its current contents and only a log line is written.
                            if(response.errno == 0 && response.data != null) {
                                updateView(response.data);
                            } else {
                                Logg.e(TAG, "requestCommonLanguage list fail errorCode = ", response.error);
                            }
                        } else {
                            Logg.e(TAG, "requestCommonLanguage list fail, response = null");
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Network errors are logged only, and nothing is shown to the user.
                        Logg.e(TAG, "requestCommonLanguage list fail", throwable);
                    }
                }));
    }

    @Override
    public void onClick(View v) {
        if (1 == AnalyticsEventsBridge.onViewClick(v, this)) {
            return;
        }
        int id = v.getId();
        String conversationId = mConvBean == null ? "" : String.valueOf(mConvBean.convId);
        // Same fallbacks as requestCommonLanguage; the port value is passed to the launched
        // screens as read from the map.
        String source = mSrcMap == null ? "" : mSrcMap.get("port");
        if (id == R.id.tv_common_fragment_add_more) {
            ChatUiSdk.getChatStatisticalAnalysisDependency().onAddPhraseClick(conversationId);
            // Started from the fragment, so the result comes back to this fragment's
            // onActivityResult under REQ_ADD_PHRASE.
            startActivityForResult(CommonLanguageModifyActivity.buildAddPhrasIntent(getContext(), conversationId, source), REQ_ADD_PHRASE);
        } else if (id == R.id.tv_common_fragment_edit) {
            ChatUiSdk.getChatStatisticalAnalysisDependency().onManagePhraseClick(conversationId);
            Intent intent = CommonLanguageDetailActivity.buildPhraseDetailIntent(getContext(), conversationId, source);
            startActivityForResult(intent, REQ_DETAIL_PHRASE);
        }
    }

    @Override
    public void onDestroy() {
        // Cancels any pending fetch so its callback cannot touch the adapter or buttons after the
        // fragment is destroyed.
        mSubscriptions.unsubscribe();
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK triggers a refetch. The modify screen sets it only after the server
        // accepts the phrase, so backing out leaves the list as it was.
        if ((requestCode == REQ_ADD_PHRASE || requestCode == REQ_DETAIL_PHRASE)
                && resultCode == Activity.RESULT_OK) {
            requestCommonLanguage();
        }
    }
}
