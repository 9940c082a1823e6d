/*
 * Reads the display metrics of the context's resources; both values are in pixels.
 */
package com.example.musicscore.util;

import android.content.Context;
import android.util.DisplayMetrics;

public class PhoneUtils {
    //屏幕分辨率 {宽, 高}
    public static int[] getResolution(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return new int[]{dm.widthPixels, dm.heightPixels};
    }
}
