/*
 * Builds an identifier for a clicked view from its place in the layout tree. The view's ancestors
 * are collected from the outermost down and cut to those below the android.R.id.content container.
 * That chain is then walked back up from the direct parent twice: once to find the nearest list
 * position, and once to build a slash-separated path of simple view ids with child indexes. Inside
 * an AdapterView or RecyclerView the index is the adapter position rather than the child slot, so
 * the path follows the data item instead of the recycled child slot. The result, with the view's
 * content description, is returned as an immutable ViewIdInfo.
 */
package com.cydetec.sdk.analytics.internal.tag;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;

import androidx.recyclerview.widget.RecyclerView;

import com.cydetec.sdk.analytics.internal.util.ViewUtils;

import java.util.LinkedList;
import java.util.ListIterator;

/**
 * View ID 提取器
 */
public class ViewIdExtractor {
    private static final String TAG = "ViewIdExtractor";

    /**
     * 缓存是否包含 RecyclerView 类
     */
    public static final boolean RECYCLER_VIEW_AVAILABLE;

    static {
        // A temporary local is needed because a static final field may be assigned only once, and
        // each try/catch path would otherwise assign it.
        boolean RECYCLER_VIEW_AVAILABLE_temp;
        try {
            // This check runs once at class load. getIndexInListContainer tests the flag before
            // instanceof RecyclerView, so that branch is skipped when the class is absent.
            Class.forName("androidx.recyclerview.widget.RecyclerView");
            RECYCLER_VIEW_AVAILABLE_temp = true;
        } catch (ClassNotFoundException e) {
            RECYCLER_VIEW_AVAILABLE_temp = false;
        }
        RECYCLER_VIEW_AVAILABLE = RECYCLER_VIEW_AVAILABLE_temp;
    }

    /**
     * 从点击的 View 获取到相应的 ViewIdInfo
     *
     * @param clickedView 点击的 View
     * @return ViewIdInfo
     */
    public static ViewIdInfo getViewIdInfo(View clickedView) {
        //  列表 item 中设置的 content-description，与 item 同级
        CharSequence itemId = getItemId(clickedView);
        //  clickedView 的父布局层次（从根到直接父布局）
        LinkedList<ViewGroup> views = getViewHierarchy(clickedView);
        // Starts past the last element so that previous() walks from the direct parent outward.
        ListIterator<ViewGroup> iterator = views.listIterator(views.size());
        int indexInList = -1;
        View animator = clickedView;
        //  从当前点击 View 的父布局往上找
        while (iterator.hasPrevious()) {
            ViewGroup tmp = iterator.previous();
            indexInList = getIndexInListContainer(tmp, animator);//  在列表容器中的序号，如果不是列表中的 View 返回 -1
            // Stops at the nearest ancestor that is a list container, with animator being the item
            // view directly inside it. If no ancestor is a list container, the loop ends with -1
            // from the last check.
            if (indexInList != -1) {
                break;
            }
            // Moves up one level so the next check asks where this ancestor sits in its own
            // parent.
            animator = tmp;
        }
        String xPath = getXPath(views, clickedView);
        return new ViewIdInfo(clickedView,
                itemId != null ? itemId.toString() : null,
                xPath,
                indexInList);
    }

    private static String getXPath(LinkedList<ViewGroup> hierachy, View clickedView) {
        LinkedList<String> elementTags = new LinkedList<>();
        View child = clickedView;
        ViewGroup parent = null;
        ListIterator<ViewGroup> iterator = hierachy.listIterator(hierachy.size());
        int indexInList;
        while (iterator.hasPrevious()) {
            parent = iterator.previous();
            indexInList = getIndexInListContainer(parent, child);
            if (indexInList == -1) {
                // Outside list containers, the plain child slot from indexOfChild is used.
                indexInList = parent.indexOfChild(child);
            }
            elementTags.addFirst(getTagWithIndex(ViewUtils.getSimpleViewId(child), indexInList));
            //  这里切记 child 要等于 parent
            child = parent;
        }
        //  prepend root
        elementTags.addFirst(ViewUtils.getSimpleViewId(parent));
        return TextUtils.join("/", elementTags);
    }

    private static String getTagWithIndex(String viewId, int index) {
        return viewId + "[" + index + "]";
    }

    /**
     * clickedView 的父布局层次，从根到直接父布局
     */
    private static LinkedList<ViewGroup> getViewHierarchy(View clickedView) {
        LinkedList<ViewGroup> views = new LinkedList<>();

        // Collects every ViewGroup ancestor, inserting each at the front so the list ends up
        // ordered from root to direct parent.
        ViewParent parent = clickedView.getParent();
        while (parent instanceof ViewGroup) {
            ViewGroup parentGroup = (ViewGroup) parent;
            views.addFirst(parentGroup);
            parent = parentGroup.getParent();
        }

        // Keep only the views below android.R.id.content.
        ListIterator<ViewGroup> listIterator = views.listIterator();
        int idx = -1;
        while (listIterator.hasNext()) {
            // Keeps only the entries after the content container, so the container itself and
            // everything above it are dropped. Without a content container, the full chain is
            // returned.
            if (listIterator.next().getId() == android.R.id.content) {
                idx = listIterator.nextIndex();
                break;
            }
        }
        if (idx > -1) {
            // Copied into a new LinkedList because subList is only a view of the original list.
            return new LinkedList<>(views.subList(idx, views.size()));
        }

        return views;
    }

    /**
     * 获取 clickedView 在列表容器中的序号，如果 parent 不是列表容器，返回 -1
     *
     * @param parent      布局
     * @param clickedView 点击的 View
     * @return clickedView 在列表中的序号，如果不是列表中的，返回 -1
     */
    private static int getIndexInListContainer(ViewGroup parent, View clickedView) {
        int indexInList = -1;
        //  在 AdapterView 中
        if (parent instanceof AdapterView) {
            // AdapterView children are only the visible rows, so the child slot is offset by the
            // first visible position: slot 3 with first visible position 20 gives 23. A slot of -1
            // means the view is not a direct child.
            int relative = parent.indexOfChild(clickedView);
            indexInList = (relative == -1) ? relative : relative + ((AdapterView) parent).getFirstVisiblePosition();
        } else if (RECYCLER_VIEW_AVAILABLE && parent instanceof RecyclerView) {
            //  在 RecyclerView 中
            int adapterPosition = ((RecyclerView) parent).getChildAdapterPosition(clickedView);
            // getChildAdapterPosition gives -1 (RecyclerView.NO_POSITION) when the child has no
            // adapter position, which leaves the not-in-list value.
            if (adapterPosition != -1) {
                indexInList = adapterPosition;
            }
        }
        return indexInList;
    }

    /**
     * Returns the clicked view's own content description, which may be null.
     */
    private static CharSequence getItemId(View view) {
        return view.getContentDescription();
    }

    public static class ViewIdInfo {
        /**
         * This is the same value that getIndexInListContainer returns when the view is not inside
         * a list container.
         */
        public static final int NOT_IN_LIST = -1;

        public final String mItemId;//  列表 item 中设置的 content-description
        public final String mXPath;
        public final int mIndexInList;
        public final View mView;

        public ViewIdInfo(View view, String itemId, String xPath, int indexInList) {
            mView = view;
            mItemId = itemId;
            mXPath = xPath;
            mIndexInList = indexInList;
        }

        @Override
        public String toString() {
            return "ViewIdInfo{" +
                    "mItemId='" + mItemId + '\'' +
                    ", mXPath='" + mXPath + '\'' +
                    ", mIndexInList=" + mIndexInList +
                    '}';
        }
    }
}
