/*
 * Base for a view built from a layout outside an adapter. The constructor inflates the layout id
 * the subclass supplies and then passes the view to onViewCreated. Both abstract methods run from
 * the base constructor, before the subclass constructor body and field initializers, so subclass
 * fields are not yet set there.
 */
package com.lorletec.matrixgs.libuiframe;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.lorletec.matrixgs.util.UIUtils;

/**
 * 样式基类
 */

public abstract class BaseCard {

    private Context mContext;
    protected ViewGroup mRoot;
    private View mView;

    public BaseCard(Context context, ViewGroup parent) {
        this(context, parent, false);
    }

    public BaseCard(Context context, ViewGroup root, boolean attachToRoot) {
        this.mContext = context;
        this.mRoot = root;
        createView(context, root, attachToRoot);
    }

    private void createView(Context context, ViewGroup parent, boolean attachToRoot) {
        // With attachToRoot true and a non-null parent, LayoutInflater returns the parent, so
        // getView then returns the parent rather than the inflated layout.
        mView = UIUtils.getInflater(context).inflate(onBindLayoutId(), parent, attachToRoot);
        onViewCreated(mView);
    }

    protected abstract int onBindLayoutId();

    protected abstract void onViewCreated(View v);


    public View getView() {
        return mView;
    }

    public Context getContext() {
        return mContext;
    }
}
