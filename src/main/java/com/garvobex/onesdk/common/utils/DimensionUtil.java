/*
 * dp to pixel conversion with the context's display density.
 */
package com.garvobex.onesdk.common.utils;

import android.content.Context;

public class DimensionUtil {

    public static int dip2px(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return Math.round(dp * density);
    }
}
