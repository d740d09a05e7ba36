package com.lorletec.matrixgs.view.recyclerview;

import java.util.ArrayList;

/**
 * One group of an expandable list: its head item and its rows; a group starts expanded.
 */
public class ExpandGroupItemEntity<P, C> {

    private P parent;
    private ArrayList<C> childList;
    private boolean isExpand = true;

    public P getParent() {
        return parent;
    }

    public void setParent(P parent) {
        this.parent = parent;
    }

    public ArrayList<C> getChildList() {
        return childList;
    }

    public void setChildList(ArrayList<C> childList) {
        this.childList = childList;
    }

    public boolean isExpand() {
        return isExpand;
    }

    public void setExpand(boolean expand) {
        isExpand = expand;
    }
}
