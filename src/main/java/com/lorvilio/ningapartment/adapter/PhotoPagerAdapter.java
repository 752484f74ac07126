/*
 * Pager of full-screen images built from ImageEntity paths. Each page is a new FIT_CENTER
 * ImageView filled by Glide. type, fixed at construction, decides whether a path is read as a
 * local File (0) or handed to Glide as a string. The items are copied on construction and on
 * updateData.
 */
package com.lorvilio.ningapartment.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.lorvilio.ningapartment.entity.ImageEntity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 查看大图: one page per image. Type 0 loads local paths, any other type the path as a URL.
 */
public class PhotoPagerAdapter extends PagerAdapter {

    private Context context;
    private List<ImageEntity> items;
    private int type;

    public PhotoPagerAdapter(Context context, List<ImageEntity> items, int type) {
        this.context = context;
        this.type = type;
        this.items = copy(items);
    }

    /**
     * null becomes an empty list, so getCount returns 0 instead of throwing.
     */
    private List<ImageEntity> copy(List<ImageEntity> list) {
        List<ImageEntity> result = new ArrayList<>();
        if (list != null) {
            result.addAll(list);
        }
        return result;
    }

    /**
     * Returns the adapter's own list; edits to it reach the pages only after a notify.
     */
    public List<ImageEntity> getData() {
        return items;
    }

    public void updateData(List<ImageEntity> list) {
        items = copy(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        // Pages are rebuilt on every notify, so removed images vanish.
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // A new view for every page, so a load started for an earlier page never lands here.
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        String path = items.get(position).getPath();
        if (type == 0) {
            Glide.with(context).load(new File(path)).into(imageView);
        } else {
            // With any type other than 0, the path string goes to Glide, which loads it as a URL
            // or URI.
            Glide.with(context).load(path).into(imageView);
        }
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
