/*
 * Pairs an update view, which can exit the app, with a presenter that is attached and later
 * detached.
 */
package com.lorletec.matrixgs.home.update;

import android.content.Context;

public interface AppUpdateContract {

    interface IView {
        void exitApp();
    }

    interface IPresenter {
        void attach(Context context, IView iView);

        void detach();
    }
}
