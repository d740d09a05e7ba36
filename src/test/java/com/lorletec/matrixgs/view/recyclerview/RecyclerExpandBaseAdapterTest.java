/*
 * Builds a minimal adapter over two groups and checks the flat positions the base adapter lays
 * out: one head row per group, followed by that group's rows while it is expanded. Results are
 * read through getItemCount, getItemViewType and mIndexMap. Folding a group and refreshing with
 * notifyDataSetChanged shortens the list and remaps the later positions.
 */
package com.lorletec.matrixgs.view.recyclerview;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Each group shows its head row and, while expanded, its rows; folding a group and refreshing takes its rows out. */
@RunWith(RobolectricTestRunner.class)
public class RecyclerExpandBaseAdapterTest {

    /**
     * The views are empty and binding does nothing, so only the position bookkeeping of the base
     * class is exercised.
     */
    private static class Adapter extends RecyclerExpandBaseAdapter<String, String, RecyclerView.ViewHolder> {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new RecyclerView.ViewHolder(new View(parent.getContext())) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        }
    }

    private static ExpandGroupItemEntity<String, String> group(String name, String... rows) {
        ExpandGroupItemEntity<String, String> group = new ExpandGroupItemEntity<>();
        group.setParent(name);
        // Copying into an ArrayList gives each group a mutable child list.
        group.setChildList(new ArrayList<>(Arrays.asList(rows)));
        return group;
    }

    @Test
    public void foldedGroupKeepsOnlyItsHeadRow() {
        Adapter adapter = new Adapter();
        List<ExpandGroupItemEntity<String, String>> data = Arrays.asList(group("A", "a1", "a2"), group("B", "b1"));
        adapter.setData(data);

        // Groups start expanded, so the rows are A, a1, a2, B, b1: five items, with B's head at
        // position 3 (type 0) and position 4 mapped to group 1, child 0.
        assertEquals(5, adapter.getItemCount());
        assertEquals(0, adapter.getItemViewType(3));
        assertEquals(1, adapter.mIndexMap.get(4).getGroupIndex());
        assertEquals(0, adapter.mIndexMap.get(4).getChildIndex());

        data.get(0).setExpand(false);
        // After folding A and refreshing, the rows are A, B, b1: three items, with B's head at 1
        // (type 0), b1 at 2 (type 1), and position 1 now mapped to group 1.
        adapter.notifyDataSetChanged();

        assertEquals(3, adapter.getItemCount());
        assertEquals(0, adapter.getItemViewType(1));
        assertEquals(1, adapter.getItemViewType(2));
        assertEquals(1, adapter.mIndexMap.get(1).getGroupIndex());
    }
}
