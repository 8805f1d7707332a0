/* Stand-in for the channel SDK's logger (no registry serves the SDK): writes to android.util.Log. */
package com.dj.tools.utils;

import android.util.Log;

public class DJ_Log {
    public static final String TAG = "DJ_Log";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }
}
