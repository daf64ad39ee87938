/*
 * Passes info messages straight to android.util.Log under the given tag.
 */
package com.synerel.housekeeper.jy.utils;

import android.util.Log;

public class Logger {

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }
}
