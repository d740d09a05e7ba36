/*
 * Drives the phrase management ListView: each row shows a phrase with edit, delete and
 * stick-to-top buttons that report the item and its position to OnPhraseClickListener. Phrases,
 * stuck ids and edit/delete permissions are set separately, and each setter redraws the list. A
 * row's top button reads stick or unstick depending on whether its id is in the stuck-id list.
 */
package com.cydetec.sdk.chatui.conv.chat.commonlanguage;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cydetec.sdk.chatui.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The phrase management list: each phrase with edit and delete (when allowed) and stick to top / unstick.
 */
public class CommonLanguageDetailAdapter extends BaseAdapter {
    private final Context mContext;
    private final OnPhraseClickListener mListener;
    private final List<CommonLanguageItem> mDatas = new ArrayList<>();
    /**
     * Holds phrase ids as strings, matched against CommonLanguageItem.id with equals.
     */
    private final List<String> mTopStickList = new ArrayList<>();
    /**
     * Both start false, so edit and delete stay hidden until updateAllowState is called.
     */
    private boolean mAllowEdit;
    private boolean mAllowDel;

    public CommonLanguageDetailAdapter(Context context, OnPhraseClickListener listener) {
        mContext = context;
        mListener = listener;
    }

    public void updateAllowState(boolean allowEdit, boolean allowDel) {
        mAllowEdit = allowEdit;
        mAllowDel = allowDel;
        notifyDataSetChanged();
    }

    public void updateTopStickList(List<String> topStickList) {
        // Copied rather than kept; null empties it, so every phrase then shows the plain
        // stick-to-top label.
        mTopStickList.clear();
        if (topStickList != null) {
            mTopStickList.addAll(topStickList);
        }
        notifyDataSetChanged();
    }

    public void setDatas(List<CommonLanguageItem> datas) {
        // Replaces the rows with a copy of the given list; null leaves none.
        mDatas.clear();
        if (datas != null) {
            mDatas.addAll(datas);
        }
        notifyDataSetChanged();
    }

    /** The live list: a change shows after notifyDataSetChanged. */
    public List<CommonLanguageItem> getDatas() {
        return mDatas;
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public CommonLanguageItem getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A recycled row's old listeners are replaced just below, so every button reports the item
        // bound last.
        View view = convertView != null ? convertView
                : LayoutInflater.from(mContext).inflate(R.layout.chatui_item_common_language_detail, parent, false);
        final CommonLanguageItem item = getItem(position);
        ((TextView) view.findViewById(R.id.chatui_tv_common_language_phrase)).setText(item.phrase);
        TextView edit = view.findViewById(R.id.chatui_tv_common_language_edit);
        TextView delete = view.findViewById(R.id.chatui_tv_common_language_delete);
        TextView top = view.findViewById(R.id.chatui_tv_common_language_top);
        edit.setVisibility(mAllowEdit ? View.VISIBLE : View.GONE);
        delete.setVisibility(mAllowDel ? View.VISIBLE : View.GONE);
        // With the stuck list ["7"], the row whose id is "7" gets the cancel-top label and all
        // others the top label.
        top.setText(mTopStickList.contains(item.id) ? R.string.chatui_common_language_cancel_top
                : R.string.chatui_common_language_top);
        edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is the row's index when it was bound, which matches getDatas while the
                // list is unchanged.
                mListener.onEdit(item, position);
            }
        });
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onDelete(item, position);
            }
        });
        top.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onTopSticky(item, position);
            }
        });
        return view;
    }
}
