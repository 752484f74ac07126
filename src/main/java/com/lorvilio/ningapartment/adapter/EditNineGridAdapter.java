/*
 * Feeds the grid of images chosen for a post. Each chosen image fills a cell with a delete mark.
 * While fewer than MAX_COUNT are chosen, one extra cell at the end shows the add icon. A tap on a
 * delete mark reports that cell's index through OnEditNineClear; the adapter removes nothing
 * itself.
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
 * 发帖九宫格: the chosen images with a delete mark each, then an "add" cell while fewer than 9.
 */
public class EditNineGridAdapter extends NingApartmentBaseAdapter<ImageEntity> {

    private static final int MAX_COUNT = 9;

    public interface OnEditNineClear {
        void onEditNine(int position);
    }

    private OnEditNineClear onEditNineClear;

    public EditNineGridAdapter(Context context, List<ImageEntity> items) {
        super(context, items);
    }

    public void setOnEditNineClear(OnEditNineClear onEditNineClear) {
        this.onEditNineClear = onEditNineClear;
    }

    @Override
    public int getCount() {
        // Example: 3 images give 4 cells, the last one being "add"; 9 images give exactly 9, so
        // the add cell disappears at the cap.
        return items.size() < MAX_COUNT ? items.size() + 1 : items.size();
    }

    @Override
    public Object getItem(int position) {
        // The add cell has no item behind it, so it yields null.
        return position < items.size() ? items.get(position) : null;
    }

    @Override
    protected View getSpecifiedView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.adapter_edit_nine_grid, null);
        }
        ImageView image = (ImageView) convertView.findViewById(R.id.adapter_edit_nine_grid_image);
        ImageView delete = (ImageView) convertView.findViewById(R.id.adapter_edit_nine_grid_delete);
        // This branch is reached only below nine items, because only then does getCount add the
        // extra cell. Glide.clear cancels any load left on a recycled image cell, so it cannot
        // replace the add icon.
        if (position == items.size()) {
            // 添加图片
            Glide.clear(image);
            image.setImageResource(R.drawable.icon_nine_grid_add);
            delete.setVisibility(View.GONE);
            // The listener is removed so that a recycled add cell cannot report a stale index.
            delete.setOnClickListener(null);
        } else {
            Glide.with(context).load(new File(items.get(position).getPath())).centerCrop().into(image);
            delete.setVisibility(View.VISIBLE);
            delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onEditNineClear != null) {
                        // position is captured when the cell is bound, so the index reported is
                        // the one from the latest getView for this view.
                        onEditNineClear.onEditNine(position);
                    }
                }
            });
        }
        return convertView;
    }
}
