/*
 * Stand-in for a host tool: a kit of the DoKit debug panel, as the app hands it to DoraemonKit.install.
 */
package com.didichuxing.doraemonkit.kit;

import android.content.Context;

public interface IKit {

    /** The kit's name in the panel (a string resource). */
    int getName();

    /** A tap on the kit in the panel. */
    void onClick(Context context);
}
