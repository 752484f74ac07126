/*
 * Feeds the photo picker grid. Cell 0 is a take-photo tile, and every later cell p shows
 * items[p-1] with a check mark drawn from isHasChecked. A tap on the mark reports the image index
 * through OnImageGirdClick. The adapter changes no flag itself, so the grid only shows a new state
 * after the data changes and is redrawn.
 */
package com.lorvilio.ningapartment.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.lorvilio.ningapartment.R;
import com.lorvilio.ningapartment.entity.ImageEntity;

import java.io.File;
import java.util.List;

/**
 * 相册网格: cell 0 takes a photo, cell p shows image p-1 with its check mark. A tap on the mark
 * reports the image index (p-1).
 */
public class ImageGirdAdapter extends NingApartmentBaseAdapter<ImageEntity> {

    public interface OnImageGirdClick {
        void onImageGird(int position);
    }

    private OnImageGirdClick onImageGirdClick;

    public ImageGirdAdapter(Context context, List<ImageEntity> items) {
        super(context, items);
    }

    public void setOnImageGirdClick(OnImageGirdClick onImageGirdClick) {
        this.onImageGirdClick = onImageGirdClick;
    }

    @Override
    public int getCount() {
        // One extra cell for the camera tile, so an empty list still shows one cell.
        return items.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        // Cell 0 has no image and yields null; the other positions shift down by one.
        return position == 0 ? null : items.get(position - 1);
    }

    @Override
    protected View getSpecifiedView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.adapter_image_gird, null);
        }
        ImageView image = (ImageView) convertView.findViewById(R.id.adapter_image_gird_image);
        ImageView check = (ImageView) convertView.findViewById(R.id.adapter_image_gird_check);
        // Glide.clear stops a load left on a recycled cell from covering the camera icon. The
        // check listener is removed so the tile reports nothing.
        if (position == 0) {
            // 拍照
            Glide.clear(image);
            image.setImageResource(R.drawable.icon_take_photo);
            check.setVisibility(View.GONE);
            check.setOnClickListener(null);
        } else {
            ImageEntity entity = items.get(position - 1);
            Glide.with(context).load(new File(entity.getPath())).centerCrop().into(image);
            check.setVisibility(View.VISIBLE);
            // The mark is set on every bind from the entity's flag, so a recycled cell never keeps
            // another image's state.
            check.setImageResource(entity.isHasChecked() ? R.drawable.btn_selected : R.drawable.btn_unselected);
            check.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onImageGirdClick != null) {
                        // Example: a tap on the mark in cell 4 reports 3, which is the index into
                        // items.
                        onImageGirdClick.onImageGird(position - 1);
                    }
                }
            });
        }
        return convertView;
    }
}
