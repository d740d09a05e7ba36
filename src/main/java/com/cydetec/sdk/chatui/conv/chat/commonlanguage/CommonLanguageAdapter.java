/*
 * Shows a conversation's common phrases in a RecyclerView and hands a tapped phrase's text to
 * CommonLanguageInteractions. setDatas copies the given items into the adapter's own list and
 * redraws everything; each bind sets the row text and a click listener tied to that row's item.
 */
package com.cydetec.sdk.chatui.conv.chat.commonlanguage;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cydetec.sdk.chatui.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The phrase panel's rows; a tapped phrase goes to the chat.
 */
public class CommonLanguageAdapter extends RecyclerView.Adapter<CommonLanguageAdapter.ViewHolder> {
    private final Context mContext;
    private final CommonLanguageInteractions mInteractions;
    /**
     * An owned copy: lists passed to setDatas are not kept, so changing them later has no effect
     * until setDatas is called again.
     */
    private final List<CommonLanguageItem> mDatas = new ArrayList<>();

    public CommonLanguageAdapter(Context context, CommonLanguageInteractions interactions) {
        mContext = context;
        mInteractions = interactions;
    }

    public void setDatas(List<CommonLanguageItem> datas) {
        // Clearing first makes setDatas a replace, not an append; a null list leaves no rows.
        mDatas.clear();
        if (datas != null) {
            mDatas.addAll(datas);
        }
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.chatui_item_common_language, parent,
                false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The item is captured for the listener at bind time; since each bind sets a new listener,
        // a recycled row reports its current phrase.
        final CommonLanguageItem item = mDatas.get(position);
        holder.mPhraseTextView.setText(item.phrase);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no interactions given, taps do nothing.
                if (mInteractions != null) {
                    mInteractions.onPhraseClick(item.phrase);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView mPhraseTextView;

        ViewHolder(View itemView) {
            super(itemView);
            mPhraseTextView = itemView.findViewById(R.id.chatui_tv_common_language_phrase);
        }
    }
}
