package com.lorvilio.ningapartment.slideback;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * 右滑返回的容器. edgeOnly(true) leaves the gesture to the left edge only, so a banner inside keeps
 * its horizontal swipes.
 */
public class SlideBackLayout extends FrameLayout {

    private boolean edgeOnly;

    public SlideBackLayout(Context context) {
        super(context);
    }

    public SlideBackLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void edgeOnly(boolean edgeOnly) {
        this.edgeOnly = edgeOnly;
    }
}
