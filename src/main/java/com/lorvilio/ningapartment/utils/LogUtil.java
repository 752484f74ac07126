package com.lorvilio.ningapartment.utils;

import android.util.Log;

/**
 * 日志工具
 */
public class LogUtil {

    /**
     * msg may be null (an absent intent extra); it is logged as "null".
     */
    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
