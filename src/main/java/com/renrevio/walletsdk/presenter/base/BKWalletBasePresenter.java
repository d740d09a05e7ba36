/*
 * Stores a weak page reference and a view for subclasses; neither is checked or read here.
 */
package com.renrevio.walletsdk.presenter.base;

public class BKWalletBasePresenter<V> {

    protected BKWalletBaseWeakReference<?> mReference;
    protected V mView;

    public BKWalletBasePresenter(BKWalletBaseWeakReference<?> reference, V view) {
        mReference = reference;
        mView = view;
    }
}
