/*
 * Converts pixels to scaled pixels using the display's font scale.
 */
package cn.dratalix.dajia.utils;

import android.content.Context;

/**
 * 尺寸换算
 */
public class DensityUtil {

    /**
     * px 转 sp
     */
    public static int px2sp(Context context, float pxValue) {
        float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        // Adding 0.5 rounds to nearest: 31px at scale 2.0 gives 15.5 + 0.5, so 16.
        return (int) (pxValue / fontScale + 0.5f);
    }
}
