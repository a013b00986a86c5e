/*
 * Shows a list of text entries as rows inflated from one layout, reusing recycled row views, with
 * the entry at position 0 drawn in red and every other entry in the layout's own text color.
 */
package com.garvarex.frontend.setting.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mivarex.uniuni.R;

import java.util.ArrayList;

public class ActionSheetAdapter extends BaseAdapter{
    /**
     * Raw list; bindText casts each entry to CharSequence, so every element must implement it.
     */
    private ArrayList items;
    private Context context;

    public ActionSheetAdapter(ArrayList items, Context context) {
        this.items = items;
        this.context = context;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // Inflates only when no recycled view is offered; a recycled view is rebound in place.
        if(view == null){
            view = LayoutInflater.from(context).inflate(R.layout.action_sheet_dialog_adapter, null);
        }

        this.bindText(i, view);
        return view;
    }

    /**
     * Only position 0 is given red text; the other rows get the layout's original color.
     */
    private void bindText(int position, View view) {
        TextView actionItem = (TextView)view.findViewById(R.id.action_sheet_text_view);
        actionItem.setText((CharSequence)items.get(position));
        // Caches the text colors read on first bind, before any red is applied, so a recycled row
        // that last showed position 0 can get its original color back.
        if(actionItem.getTag() == null)
            actionItem.setTag(actionItem.getTextColors());
        if(position == 0)
            actionItem.setTextColor(Color.RED);
        else
            actionItem.setTextColor((ColorStateList)actionItem.getTag());
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return i >= 0 && i < items.size() ? items.get(i) : null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }
}
