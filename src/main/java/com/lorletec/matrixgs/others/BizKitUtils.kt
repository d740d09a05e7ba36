package com.lorletec.matrixgs.others

import android.content.Context

import com.didichuxing.doraemonkit.kit.IKit
import com.lorletec.matrixgs.R
import com.lorletec.matrixgs.route.GOD_HELPER
import com.lorletec.matrixgs.route.SchemeRouteUtil

/**
 * The app's own entries in the debug panel (DoKit, debug builds only).
 */
object BizKitUtils {

    /** One entry: its name, and what a tap on it opens. */
    class BizKit(val nameRes: Int, val open: (Context) -> Unit) : IKit {
        override fun getName() = nameRes
        override fun onClick(context: Context) = open(context)
    }

    fun obtainKits(): List<BizKit> {
        // god mode: the base-URL switch
        return listOf(BizKit(R.string.god_mode) { context -> SchemeRouteUtil.open(context, GOD_HELPER) })
    }
}
