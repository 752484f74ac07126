package com.lorvilio.ningapartment.view;

import android.content.Context;
import android.widget.Toast;

/**
 * Toast with a duration in milliseconds: up to 2000 ms is shown short, longer is shown long.
 */
public class ToastUtil {

    public static Toast makeText(Context context, String text, int duration) {
        return Toast.makeText(context, text, duration > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
    }
}
