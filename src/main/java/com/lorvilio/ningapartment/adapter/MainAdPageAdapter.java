/*
 * Adds tap handling to AdPageAdapter. After the base class has attached the page and started its
 * load, the page view gets a click listener that reports its position to OnMainAdListener.
 */
package com.lorvilio.ningapartment.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lorvilio.ningapartment.listener.OnMainAdListener;

import java.util.List;

/**
 * 首页广告轮播: like AdPageAdapter, and a tap on a page goes to the listener.
 */
public class MainAdPageAdapter extends AdPageAdapter {

    private OnMainAdListener onMainAdListener;

    public MainAdPageAdapter(Context context, List<ImageView> views) {
        super(context, views);
    }

    public void setOnMainAdListener(OnMainAdListener onMainAdListener) {
        this.onMainAdListener = onMainAdListener;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        Object page = super.instantiateItem(container, position);
        // A new listener is set each time the page is created. The field is read at tap time, so a
        // later setOnMainAdListener still takes effect.
        views.get(position).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onMainAdListener != null) {
                    onMainAdListener.onMainAd(position);
                }
            }
        });
        return page;
    }
}
