package com.lorletec.matrixgs.view.recyclerview;

/**
 * Where a row of an expandable list comes from: its group, its index in the group (-1 for the
 * group's head row) and how many rows the group has.
 */
public class ExpandGroupIndexEntity {

    private final int groupIndex;
    private final int childIndex;
    private final int childCount;

    public ExpandGroupIndexEntity(int groupIndex, int childIndex, int childCount) {
        this.groupIndex = groupIndex;
        this.childIndex = childIndex;
        this.childCount = childCount;
    }

    public int getGroupIndex() {
        return groupIndex;
    }

    public int getChildIndex() {
        return childIndex;
    }

    public int getChildCount() {
        return childCount;
    }
}
