/*
 * Base for list adapters backed by an items list that subclasses fill; it answers count and item
 * lookups from that list and leaves building and filling row views to subclasses.
 */
package com.garvarex.frontend.setting.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Base adapter for views displayed as rows.
 */
public abstract class RowAdapter extends BaseAdapter {
    protected List items = new ArrayList();
    protected Context context;

    /**
     * Returning false makes the list ask isEnabled for each position instead of assuming every row
     * is enabled.
     */
    public boolean areAllItemsEnabled() {
        return false;
    }

    public int getCount() {
        return items.size();
    }

    public Object getItem(int position) {
        // A position past the end yields null; a negative position still reaches List.get and
        // throws.
        if (position >= getCount())
            return null;
        return items.get(position);
    }

    public long getItemId(int position) {
        return 0L;
    }

    public boolean hasStableIds() {
        return true;
    }

    public boolean isEmpty() {
        return items.isEmpty();
    }

    public RowAdapter(Context context) {
        super();
        this.context = context;
    }

    protected abstract void bindView(View view, Context context, int position);

    protected abstract View createView(Context context, int position,
                                       ViewGroup viewgroup);
}
