/*
 * Feeds a ListView with the old phrase list, one row per item showing only its phrase text;
 * setDatas swaps in a new list and redraws.
 */
package com.cydetec.sdk.chatui.conv.chat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cydetec.sdk.chatui.R;

import java.util.List;

/**
 * The rows of the old phrase list.
 */
public class ShowCommonLanguageAdapter extends BaseAdapter {
    private final Context mContext;
    /**
     * Not copied: the adapter keeps the caller's list itself, so a later change to it shows after
     * notifyDataSetChanged; null means no rows.
     */
    private List<UsefulExpressionInfo.UsefulExpressionItem> mDatas;

    public ShowCommonLanguageAdapter(Context context, List<UsefulExpressionInfo.UsefulExpressionItem> datas) {
        mContext = context;
        mDatas = datas;
    }

    public void setDatas(List<UsefulExpressionInfo.UsefulExpressionItem> datas) {
        mDatas = datas;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so getItem and getView are only asked for positions
        // below this count.
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public UsefulExpressionInfo.UsefulExpressionItem getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as is; only its text is reset.
        View view = convertView != null ? convertView
                : LayoutInflater.from(mContext).inflate(R.layout.chatui_item_common_language, parent, false);
        ((TextView) view.findViewById(R.id.chatui_tv_common_language_phrase)).setText(getItem(position).phrase);
        return view;
    }
}
