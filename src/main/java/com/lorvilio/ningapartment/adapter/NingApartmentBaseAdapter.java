/*
 * Base for list and grid adapters. It keeps its own copy of the items, uses positions as ids, and
 * hands each row view to getSpecifiedView. updateData swaps in a new copy and notifies, so later
 * edits to the caller's list are not seen.
 */
package com.lorvilio.ningapartment.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * ListView/GridView adapter base. The items are copied into its own list, so callers may pass
 * Collections.emptyList(); getData returns that live list.
 */
public abstract class NingApartmentBaseAdapter<T> extends BaseAdapter {

    protected Context context;
    protected List<T> items;

    public NingApartmentBaseAdapter(Context context, List<T> items) {
        this.context = context;
        this.items = copy(items);
    }

    /**
     * A null list becomes an empty one, so items is never null and getCount never throws.
     */
    private List<T> copy(List<T> list) {
        List<T> result = new ArrayList<>();
        if (list != null) {
            result.addAll(list);
        }
        return result;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they do not follow an item when the data changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getSpecifiedView(position, convertView, parent);
    }

    protected abstract View getSpecifiedView(int position, View convertView, ViewGroup parent);

    public List<T> getData() {
        return items;
    }

    /**
     * The old list is dropped, so any reference obtained earlier from getData no longer drives the
     * view.
     */
    public void updateData(List<T> list) {
        items = copy(list);
        notifyDataSetChanged();
    }
}
