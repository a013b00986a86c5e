/*
 * Shows a mixed list of setting objects as rows of five kinds. getItemViewType picks the kind from
 * the object's class, createView builds a matching row (for text and switch rows also choosing a
 * padding style from the item's getType()), and bindView fills it through the holder stored as the
 * row's tag. The mutators change the items list inherited from RowAdapter and notify the list so
 * it redraws.
 */
package com.garvarex.frontend.setting.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.garvarex.frontend.setting.adapter.row.CompositeImageHolder;
import com.garvarex.frontend.setting.adapter.row.CompositeImageRow;
import com.garvarex.frontend.setting.adapter.row.SectionTitleHolder;
import com.garvarex.frontend.setting.adapter.row.SectionTitleRow;
import com.garvarex.frontend.setting.adapter.row.SimpleButtonHolder;
import com.garvarex.frontend.setting.adapter.row.SimpleButtonRow;
import com.garvarex.frontend.setting.adapter.row.SimpleTextHolder;
import com.garvarex.frontend.setting.adapter.row.SimpleTextRow;
import com.garvarex.frontend.setting.adapter.row.SwitchRow;
import com.garvarex.frontend.setting.adapter.row.SwitchRowHolder;
import com.garvarex.frontend.setting.adapter.row.SwitchToggleListener;
import com.garvarex.frontend.setting.item.ButtonSettingItem;
import com.garvarex.frontend.setting.item.ImageSettingItem;
import com.garvarex.frontend.setting.item.SettingItem;
import com.garvarex.frontend.setting.item.SwitchSettingItem;
import com.garvarex.frontend.setting.item.ValueHolder;

import java.util.Collection;

public class SettingsAdapter extends RowAdapter {
    /**
     * Passed to each switch row at bind time and called after the item's toggle state is stored;
     * may stay null.
     */
    public SwitchToggleListener switchListener;

    private ImageClickListener imageListener;
    /**
     * Forwarded to image and text rows, which clear their background when it is true; switch rows
     * always get false.
     */
    private boolean noBackground = false;

    public SettingsAdapter(Context context) {
        super(context);
    }

    public void setSwitchListener(SwitchToggleListener switchListener) {
        this.switchListener = switchListener;
    }

    /**
     * Each mutator notifies observers so the list re-reads the count and rebinds its rows.
     */
    public void addAll(Collection collection) {
        items.addAll(collection);
        notifyDataSetChanged();
    }

    /**
     * The position must lie in 0..size, otherwise ArrayList.add throws IndexOutOfBoundsException.
     */
    public void insert(int position, Object object) {
        items.add(position, object);
        notifyDataSetChanged();
    }

    /**
     * Removes the first equal element; an absent object leaves the list unchanged but observers
     * are still notified.
     */
    public void remove(Object object) {
        items.remove(object);
        notifyDataSetChanged();
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // a fresh row is created for every position; convertView is not reused
        View view = createView(context, position, parent);
        bindView(view, context, position);
        return view;
    }

    protected void bindView(View view, Context context, int position) {
        // The cases follow getItemViewType, and the holder class cast from the tag must match the
        // one createView stored for that type.
        switch (getItemViewType(position)) {
            case 0: {
                SectionTitleRow.bindSectionTitleRow((SectionTitleHolder)view.getTag(), (ValueHolder)getItem(position));
                break;
            }

            case 2: {
                CompositeImageRow.bindCompositeImageRow(view, (CompositeImageHolder)view.getTag(), (ImageSettingItem)getItem(position), noBackground, imageListener);
                break;
            }

            case 3: {
                SimpleButtonRow.bindSimpleButtonRow(view, (SimpleButtonHolder)view.getTag(), (ButtonSettingItem)getItem(position));
                break;
            }

            case 4: {
                // The position is captured by the switch listener so toggle callbacks can report
                // which row changed.
                SwitchRow.bindSwitchRow(view, (SwitchRowHolder)view.getTag(), (SwitchSettingItem)getItem(position), false, switchListener, position);
                break;
            }

            default: {
                // Type 1 rows show the progress bar only while the item reports isBusy.
                SimpleTextRow.bindSimpleTextRow(view, (SimpleTextHolder)view.getTag(), (SettingItem)getItem(position), noBackground, ((SettingItem)getItem(position)).isBusy());
                break;
            }
        }
    }

    public int getItemViewType(int position) {
        final Object obj = getItem(position);
        // Checks run in this order, so an object matching several classes takes the first; for
        // example a ButtonSettingItem that is neither a ValueHolder nor an ImageSettingItem gets
        // 3, and anything unmatched, which must then be a SettingItem, gets 1.
        return obj instanceof ValueHolder ? 0 :
                obj instanceof ImageSettingItem ? 2 :
                        obj instanceof ButtonSettingItem ? 3 :
                                obj instanceof SwitchSettingItem ? 4 :
                                        1;
    }

    /**
     * Must match the five values 0 to 4 that getItemViewType returns.
     */
    public int getViewTypeCount() {
        return 5;
    }

    protected View createView(Context context, int position, ViewGroup parent) {
        switch (getItemViewType(position)) {
            case 0: {
                return SectionTitleRow.createSectionTitleRow(context);
            }
            default: {
                return null;
            }

            case 1: {
                // Text rows pick a style from getType: 0 and 3 add top padding, 2 adds bottom
                // padding, 1 keeps the layout's own padding and background; other values give no
                // view.
                switch (((SettingItem)getItem(position)).getType()) {
                    default: {
                        return null;
                    }

                    case 0: {
                        return SimpleTextRow.createPaddedTextRowAlt(context);
                    }

                    case 1: {
                        return SimpleTextRow.createBareTextRow(context);
                    }

                    case 2: {
                        return SimpleTextRow.createTextRow(context);
                    }

                    case 3: {
                        return SimpleTextRow.createPaddedTextRow(context);
                    }
                }
            }

            case 2: {
                return CompositeImageRow.createCompositeImageRow(context);
            }

            case 3: {
                return SimpleButtonRow.createSimpleButtonRow(context);
            }

            case 4: {
                // Type 4 leaves this switch and falls through to the switch-style selection below.
                break;
            }
        }

        // Styles 0, 1 and 2 are passed to createSwitchRow unchanged: 0 adds top padding, 1 and 2
        // clear it; any other type gives no view.
        switch (((SwitchSettingItem)getItem(position)).getType()) {
            default: {
                return null;
            }

            case 0: {
                return SwitchRow.createSwitchRow(context, 0);
            }

            case 1: {
                return SwitchRow.createSwitchRow(context, 1);
            }

            case 2: {
                return SwitchRow.createSwitchRow(context, 2);
            }
        }
    }
}
