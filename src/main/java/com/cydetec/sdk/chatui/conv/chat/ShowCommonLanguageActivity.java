/*
 * Lists the user's saved common phrases from the server and lets one be picked, edited or deleted.
 * getData fetches the list into the static sList and pushes it into ShowCommonLanguageAdapter; a
 * tap posts the phrase as a ClickCommonLanguageEvent and closes the screen, a long press opens a
 * delete/modify menu, and the footer opens UsefulExpressionEditActivity. Saves made in
 * ModifyExpressionEditActivity come back as a RefreshCommonLanguageEvent, which this activity
 * receives through EventBus between onCreate and onDestroy and answers by fetching again. On
 * leaving, RefreshChatCommonLanguageEvent is posted so listeners of that event can reload too.
 */
package com.cydetec.sdk.chatui.conv.chat;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.cydetec.common.ui.utils.ToastUtil;
import com.cydetec.common.ui.view.ModalLoadingView;
import com.cydetec.common.ui.widget.MyAlertDialog;
import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.base.ChatUiBaseActivity;
import com.cydetec.sdk.chatui.conv.chat.event.ClickCommonLanguageEvent;
import com.cydetec.sdk.chatui.conv.chat.event.RefreshChatCommonLanguageEvent;
import com.cydetec.sdk.chatui.conv.chat.event.RefreshCommonLanguageEvent;
import com.cydetec.sdk.chatui.conv.net.api.ChatCommonLanguageInfoApi;
import com.cydetec.sdk.im.net.IMNetManager;
import com.cydetec.sdk.im.net.response.BaseResponse;
import com.cydetec.sdk.im.net.response.BaseResponseInfo;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class ShowCommonLanguageActivity extends ChatUiBaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

    private ListView mListView;
    private View mFooterView;
    private ShowCommonLanguageAdapter mAdapter;
    /**
     * Static, so it outlives this activity and is shared by all instances; a new screen first
     * shows whatever an earlier fetch left here, or null if none, until getData replaces it.
     */
    private static List<UsefulExpressionInfo.UsefulExpressionItem> sList;
    private TextView mTitleTextView;

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, ShowCommonLanguageActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chatui_activity_show_commonlanguage);
        initView();
        getData();
        // Stays registered until onDestroy, so refresh events posted by the edit screens reach
        // this activity even while it is stopped behind them.
        EventBus.getDefault().register(this);
    }

    private void initView() {
        findView(R.id.base_title_action_back).setOnClickListener(this);
        mTitleTextView = (TextView) findView(R.id.base_title_center_title);
        mTitleTextView.setText(R.string.chatui_useful_expression);
        findView(R.id.base_title_right_text_btn).setVisibility(View.GONE);
        mListView = (ListView) findViewById(R.id.lv_useful_expression);
        // The adapter starts from sList as it stands now; the fresh list arrives later through
        // setDatas in getData.
        mAdapter = new ShowCommonLanguageAdapter(this, sList);
        mFooterView = initFooterView();
        mListView.addFooterView(mFooterView);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
        mListView.setOnItemLongClickListener(this);
    }

    /**
     * The footer view and both of its add controls share this activity's onClick, where the two
     * add ids open the add screen.
     */
    private View initFooterView() {
        View footerView = LayoutInflater.from(this).inflate(R.layout.chatui_activity_useful_expression_list_footer, null);
        footerView.setOnClickListener(this);
        footerView.findViewById(R.id.tv_add_useful_expression).setOnClickListener(this);
        footerView.findViewById(R.id.ll_add_useful_expression).setOnClickListener(this);
        return footerView;
    }

    @Override
    public void onClick(View v) {
        if (1 == AnalyticsEventsBridge.onViewClick(v, this)) {
            return;
        }
        int id = v.getId();
        if (id == R.id.base_title_action_back) {
            // The back button posts the chat refresh event itself, and onStop posts it once more
            // as the screen closes.
            EventBus.getDefault().post(new RefreshChatCommonLanguageEvent());
            finish();
        } else if (id == R.id.tv_add_useful_expression || id == R.id.ll_add_useful_expression) {
            Intent intent = new Intent(this, UsefulExpressionEditActivity.class);
            startActivity(intent);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        if (1 == AnalyticsEventsBridge.onItemClick(adapterView, view, i, l)) {
            return;
        }
        // The position indexes sList directly, so it has to match the adapter's rows; the phrase
        // text goes to subscribers of ClickCommonLanguageEvent before the screen closes.
        EventBus.getDefault().post(new ClickCommonLanguageEvent(sList.get(i).phrase));
        finish();
    }

    private void getData() {
        IMNetManager.getInstance().createApi(ChatCommonLanguageInfoApi.class).checkUsefulExpression()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        new Action1<BaseResponse<UsefulExpressionInfo>>() {
                            @Override
                            public void call(BaseResponse<UsefulExpressionInfo> response) {
                                // Replaces the shared static list, then hands the same list to the
                                // adapter to redraw.
                                sList=response.data.voList;
                                mAdapter.setDatas(sList);
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                // A failed fetch only shows the exception text in a toast; the
                                // list keeps its previous contents.
                                Toast.makeText(ShowCommonLanguageActivity.this, throwable.toString(), Toast.LENGTH_SHORT).show();
                            }
                        });
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Returning true consumes the long press so onItemClick does not also fire for it.
        UsefulExpressionInfo.UsefulExpressionItem item = mAdapter.getItem(i);
        showMenuDialog(item);
        return true;
    }

    private void showMenuDialog(final UsefulExpressionInfo.UsefulExpressionItem item) {
        MyAlertDialog dialog = new MyAlertDialog(this);
        dialog.setIcon(R.drawable.chatui_icon_alert_prompt).setItems(R.array.chatui_activity_menu_useful_expression_list, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (1 == AnalyticsEventsBridge.onDialogButtonClick(dialog, which)) {
                    return;
                }
                // which is the row index in the menu string array: 0 deletes, 1 edits, and any
                // other value is ignored.
                switch (which) {
                    case 0:
                        deleteUsefulExpression(item);
                        break;
                    case 1:
                        modifyUsefulExpression(item);
                        break;
                    default:
                        break;
                }
            }
        });
        dialog.setCancelable(true);
        dialog.show();
    }

    /**
     * 修改常用语
     */
    public void modifyUsefulExpression(final UsefulExpressionInfo.UsefulExpressionItem item) {
        Intent intent = new Intent(this, ModifyExpressionEditActivity.class);
        // ModifyExpressionEditActivity copies these static fields into its own when it is created,
        // which is why they are set before startActivity.
        UsefulExpressionItem.id = item.id;
        UsefulExpressionItem.phrase = item.phrase;
        startActivity(intent);
    }

    /**
     * 删除常用语
     */
    public void deleteUsefulExpression(final UsefulExpressionInfo.UsefulExpressionItem info) {
        // A null item shows a prompt instead of the confirmation dialog.
        if (info == null) {
            ToastUtil.toast(this, R.string.chatui_select_delete_useful_expression_prompt);
            return;
        }
        MyAlertDialog dialog = new MyAlertDialog(this);
        dialog.setIcon(R.drawable.chatui_icon_alert_prompt)
                .setMessage(R.string.chatui_delete_useful_expression_prompt)
                .setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (1 == AnalyticsEventsBridge.onDialogButtonClick(dialog, which)) {
                            return;
                        }
                        dialog.dismiss();
                        long id = info.id;
                        // Only confirming starts the server call; cancel just closes the dialog.
                        delUsefulExpression(id);
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (1 == AnalyticsEventsBridge.onDialogButtonClick(dialog, which)) {
                            return;
                        }
                        dialog.dismiss();
                    }
                });
        dialog.setCancelable(true);
        dialog.show();
    }

    public void delUsefulExpression(long id) {
        final ModalLoadingView progressBar = new ModalLoadingView(this);
        // The API takes the id as a string, so 42 is sent as "42".
        final String idStr = String.valueOf(id);
        progressBar.show();
        IMNetManager.getInstance().createApi(ChatCommonLanguageInfoApi.class).delUsefulExpression(idStr)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BaseResponseInfo>() {
                    @Override
                    public void call(BaseResponseInfo baseResponseInfo) {
                        progressBar.dismiss();
                        // A null response or a non-zero errno ends quietly once the loading view
                        // is dismissed: no toast and no reload.
                        if (baseResponseInfo == null || baseResponseInfo.errno != 0) {
                            return;
                        }
                        ToastUtil.toast(ShowCommonLanguageActivity.this, R.string.chatui_delete_useful_expressions_succeed);
                        // Reloads from the server rather than removing the row locally, so the
                        // list shows what the server now holds.
                        getData();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        progressBar.dismiss();
                    }
                });
    }

    /**
     * Runs on the main thread whichever thread posted the event. getData only starts the request,
     * so the notify and setAdapter calls below act on the current list, and the new data reaches
     * the adapter when the response arrives.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshCommonLanguageEvent(RefreshCommonLanguageEvent event) {
        getData();
        mAdapter.notifyDataSetChanged();
        mListView.setAdapter(mAdapter);
    }

    @Override
    protected void onStop() {
        EventBus.getDefault().post(new RefreshChatCommonLanguageEvent());
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().post(new RefreshChatCommonLanguageEvent());
        super.onDestroy();
        // Unregisters to match the register call in onCreate, so EventBus stops delivering events
        // to this finished activity.
        EventBus.getDefault().unregister(this);
    }
}
