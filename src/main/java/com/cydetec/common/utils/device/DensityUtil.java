package com.cydetec.common.utils.device;

import android.content.Context;

public class DensityUtil {

    private DensityUtil() {
    }

    /**
     * dp to px, rounded: 15dp on a density of 3 gives 45.
     */
    public static int dip2px(Context context, float dipValue) {
        return (int) (dipValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
