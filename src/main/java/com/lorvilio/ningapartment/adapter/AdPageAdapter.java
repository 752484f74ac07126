package com.lorvilio.ningapartment.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/**
 * 广告轮播: one page per ImageView; the picture URL is the view's tag. The URLs are taken at the
 * start, since Glide keeps its own request in the tag of the view it loads into.
 */
public class AdPageAdapter extends PagerAdapter {

    protected Context context;
    protected List<ImageView> views;
    private List<String> urls = new ArrayList<String>();

    public AdPageAdapter(Context context, List<ImageView> views) {
        this.context = context;
        this.views = views;
        for (ImageView view : views) {
            urls.add(String.valueOf(view.getTag()));
            view.setTag(null);
        }
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = views.get(position);
        if (imageView.getParent() != null) {
            ((ViewGroup) imageView.getParent()).removeView(imageView);
        }
        container.addView(imageView);
        Glide.with(context).load(urls.get(position)).into(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
