/*
 * Replacement for the paged-list widget library com.cydetec.recyclerview (outside code, not served
 * by any registry): pages of a fixed size counted against a total the server reports.
 */
package com.cydetec.recyclerview;

public class PaginationTotalStyleManager implements Paginable {

    private final int pageSize;
    private int total = -1;
    private int loaded;

    public PaginationTotalStyleManager(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    /** The last page the loaded rows reach: 0 before any row, 1 for 1..pageSize rows, and so on. */
    public int getCurrentPage() {
        return (loaded + pageSize - 1) / pageSize;
    }

    @Override
    public void onLoadedCountChanged(int loadedCount) {
        loaded = loadedCount;
    }

    /** Without a total, a full last page means more may follow. */
    @Override
    public boolean hasMore() {
        return total >= 0 ? loaded < total : loaded > 0 && loaded % pageSize == 0;
    }
}
