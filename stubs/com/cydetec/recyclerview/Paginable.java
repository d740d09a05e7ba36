/*
 * Replacement for the paged-list widget library com.cydetec.recyclerview (outside code, not served
 * by any registry): what a paged list knows about its pages.
 */
package com.cydetec.recyclerview;

public interface Paginable {

    /** Called by the adapter whenever the number of loaded rows changes. */
    void onLoadedCountChanged(int loadedCount);

    /** Whether another page may follow the rows loaded so far. */
    boolean hasMore();
}
