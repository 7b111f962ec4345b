// Stand-in for Baidu's map SDK (not served; it renders natively and needs Baidu's servers).
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
    private static Context context;

    public static void initialize(Context applicationContext) {
        context = applicationContext;
    }

    /** The application context given to initialize, through which resources and assets are read. */
    public static Context getContext() {
        return context;
    }
}
