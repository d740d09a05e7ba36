/*
 * Drives drag-to-reorder in the picture upload grid as an ItemTouchHelper callback: dragging in
 * all four directions is allowed and swiping is off. Long-press start is disabled, so a drag
 * begins only when ItemTouchHelper.startDrag is called. While a holder is dragged the adapter
 * scales it to 1.2. Each swap goes to the adapter's onItemMove. On release the last dragged holder
 * goes back to 1.0 and the whole adapter is redrawn. The adapter's last position can be neither
 * dragged onto anything nor dropped on.
 */
package com.lorletec.matrixgs.inputhouse.presenter;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.lorletec.matrixgs.inputhouse.adapter.PicUploadAdapter;

import java.util.List;

/**
 * Item拖拽代理
 */

public class PicUploadItemTouchHelper extends ItemTouchHelper.Callback {

    private PicUploadAdapter picUploadAdapter;
    private RecyclerView recyclerView;
    /**
     * Remembers the dragged holder, because on release onSelectedChanged receives null instead of
     * it.
     */
    private RecyclerView.ViewHolder preViewHolder;

    public PicUploadItemTouchHelper(RecyclerView recyclerView, PicUploadAdapter picUploadAdapter) {
        this.recyclerView = recyclerView;
        this.picUploadAdapter = picUploadAdapter;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        //允许上下左右拖动
        final int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        //不允许侧滑
        final int swipeFlags = 0;
        return makeMovementFlags(dragFlags, swipeFlags);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder current, RecyclerView.ViewHolder target) {
        // The adapter does the actual reorder; returning true tells ItemTouchHelper that the swap
        // took place.
        picUploadAdapter.onItemMove(current.getAdapterPosition(), target.getAdapterPosition());
        picUploadAdapter.onItemScale(current, 1.0f);

        return true;
    }

    @Override
    public RecyclerView.ViewHolder chooseDropTarget(RecyclerView.ViewHolder selected, List<RecyclerView.ViewHolder> dropTargets, int curX, int curY) {

        return super.chooseDropTarget(selected, dropTargets, curX, curY);
    }

    /**
     * 最后一项不参与拖放
     */
    @Override
    public boolean canDropOver(RecyclerView recyclerView, RecyclerView.ViewHolder current, RecyclerView.ViewHolder target) {
        // With 5 items, position 4 is refused both as the dragged item and as the target, so it
        // keeps its place.
        if (current.getAdapterPosition() == picUploadAdapter.getItemCount() - 1  || target.getAdapterPosition() == picUploadAdapter.getItemCount() - 1 )
            return false;
        return super.canDropOver(recyclerView, current, target);
    }

    @Override
    public boolean isLongPressDragEnabled() {
        // Off, so a drag starts only through an explicit ItemTouchHelper.startDrag call.
        return false;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {

    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        super.onSelectedChanged(viewHolder, actionState);

        // Drag start: a non-idle state with a holder.
        if(actionState != ItemTouchHelper.ACTION_STATE_IDLE && viewHolder != null){
            preViewHolder = viewHolder;
            picUploadAdapter.onItemScale(viewHolder, 1.2f);
        }else if(viewHolder == null){
            if(preViewHolder != null ){
                picUploadAdapter.onItemScale(preViewHolder, 1.0f);
            }

            // RecyclerView throws if notifyDataSetChanged is called while it computes layout, so
            // the refresh is posted to run after that pass.
            if (recyclerView != null && recyclerView.isComputingLayout()) {
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (picUploadAdapter != null) {
                            picUploadAdapter.notifyDataSetChanged();
                        }
                    }
                });
            } else {
                picUploadAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public int getBoundingBoxMargin() {
        return super.getBoundingBoxMargin();
    }

}
