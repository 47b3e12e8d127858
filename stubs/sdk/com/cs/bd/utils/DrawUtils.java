// Stand-in for the cs base utils of the cs ad SDK (com.cs.bd.utils, not served by any registry): dp to
// px with the density of the last context given.
package com.cs.bd.utils;

import android.content.Context;
import android.content.res.Resources;

public class DrawUtils {

    private static float sDensity = Resources.getSystem().getDisplayMetrics().density;

    public static void resetDensity(Context context) {
        sDensity = context.getResources().getDisplayMetrics().density;
    }

    public static int dip2px(float dip) {
        return (int) (dip * sDensity + 0.5f);
    }
}
