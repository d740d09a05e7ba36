/*
 * A generic ArrayAdapter that bypasses ArrayAdapter's own storage and serves items from a private
 * list, which setDatas replaces wholesale. Subclasses implement only getView and can use the
 * inherited inflater and context. Two helpers adjust a row's view when it is at the last position.
 * They compare against getCount, so a subclass that overrides the count changes which row counts
 * as last.
 */
package com.lorletec.matrixgs.inputhouse.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseListAdapter<D> extends ArrayAdapter<D> {
    protected LayoutInflater mInflater;
    protected Context context;
    private List<D> mInfos;

    public BaseListAdapter(Context context) {
        // The layout id passed to super is never inflated here, because getView is left abstract.
        super(context, android.R.layout.simple_list_item_2);
        this.mInfos = new ArrayList<>();
        mInflater = LayoutInflater.from(context);
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null list, set through setDatas(null), counts as empty.
        return mInfos == null ? 0 : mInfos.size();
    }

    @Override
    public D getItem(int position) {
        // Returns null for a null or empty list; otherwise the position must be in range, or get
        // throws IndexOutOfBoundsException.
        if (mInfos == null || mInfos.size() == 0)
            return null;
        return mInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Stores the caller's list itself, so later edits to that list show up after the next
     * notifyDataSetChanged.
     */
    public void setDatas(List<D> data) {
        mInfos = data;
        notifyDataSetChanged();
    }

    public List<D> getDatas() {
        return mInfos;
    }

    @Override
    public abstract View getView(int position, View convertView, ViewGroup parent);

    /**
     * Example: with 5 rows, position 4 hides the view and positions 0 to 3 show it.
     */
    public void hideLastPositionView(int position, View view) {
        view.setVisibility(position == getCount() - 1 ? View.GONE : View.VISIBLE);
    }

    public void lastDividerFullWidth(int position, View view) {
        // Only the last position is changed, and only when the view's params carry margins; other
        // layout param types are left alone.
        if (position == getCount() - 1) {
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams marginlp = (ViewGroup.MarginLayoutParams) layoutParams;
                marginlp.leftMargin = 0;
                marginlp.rightMargin = 0;
            }
        }
    }

    public interface ViewHolderSwitch {
        void onSwitchColor(boolean pressed);
    }
}
