package com.lorvilio.ningapartment.utils;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * 图片处理
 */
public class DealPictureUtil {

    /**
     * Scales the bitmap to the screen width, keeping its aspect ratio.
     */
    public static Bitmap changToFullScreenImage(Context context, Bitmap bitmap) {
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        int height = (int) ((long) bitmap.getHeight() * screenWidth / bitmap.getWidth());
        return Bitmap.createScaledBitmap(bitmap, screenWidth, Math.max(height, 1), true);
    }
}
