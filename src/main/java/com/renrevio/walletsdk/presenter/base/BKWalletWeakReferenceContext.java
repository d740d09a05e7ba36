/*
 * Narrows the weak reference to a Context; it adds nothing else.
 */
package com.renrevio.walletsdk.presenter.base;

import android.content.Context;

public class BKWalletWeakReferenceContext extends BKWalletBaseWeakReference<Context> {

    public BKWalletWeakReferenceContext(Context context) {
        super(context);
    }
}
