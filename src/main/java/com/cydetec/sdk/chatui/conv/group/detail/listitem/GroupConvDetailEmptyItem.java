/*
 * Supplies a blank white full-width row for the group conversation detail list. The static
 * onCreateViewHolder builds a bare View with no content. The instance methods report the row's
 * view type and leave binding and recycling empty, because the row holds no data.
 */
package com.cydetec.sdk.chatui.conv.group.detail.listitem;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.cydetec.sdk.chatui.R;

/**
 * 群聊详情列表中的白色空白项。
 */
public class GroupConvDetailEmptyItem implements IGroupConvDetailListItem {


    /**
     * Static, so a holder can be made without an item instance; the view is created in code rather
     * than inflated from a layout.
     */
    public static RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View view = new View(parent.getContext());
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        view.setBackgroundResource(R.color.white);
        view.setLayoutParams(lp);
        return new ViewHolder(view);
    }

    @Override
    public int getItemViewType() {
        return 2;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // do nothing
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        // do nothing
    }

    private static class ViewHolder extends RecyclerView.ViewHolder {

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
