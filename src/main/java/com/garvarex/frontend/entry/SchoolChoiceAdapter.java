/*
 * Backs a school picker list: rows come from the schools added through add(), optionally followed
 * by one extra "add my school" row built from a string resource. getCount, getItem and getView
 * agree on that layout, with the extra row at index schools.size(). findSchool maps a chosen row's
 * title back to its School by exact name match. clear() and add() reshape the list.
 */
package com.garvarex.frontend.entry;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.mivarex.uniuni.R;
import com.garvarex.widget.binding.ViewHelper;

import java.util.ArrayList;

public class SchoolChoiceAdapter extends BaseAdapter {
    private Context context;

    /**
     * Raw list that holds only School objects; findSchool and getItem cast its elements back to
     * School.
     */
    private ArrayList schools = new ArrayList();

    /**
     * Public flag read by getCount; when true the list gains one trailing row after the last
     * school.
     */
    public boolean showAddSchoolItem = false;

    private static final String TAG = SchoolChoiceAdapter.class.getSimpleName();

    public SchoolChoiceAdapter(Context context) {
        this.context = context;
    }

    /**
     * Linear scan returning the first school whose name equals the title exactly, or null when
     * none matches, so the extra row's title also yields null.
     */
    public School findSchool(CharSequence title) {
        for (School school : (Iterable<School>) schools) {
            if (school.getName().equals(title.toString())) {
                return school;
            }
        }
        return null;
    }

    @Override
    public int getCount() {
        int count = schools.size();
        if (showAddSchoolItem) {
            count += 1;
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        // Index schools.size() maps to the extra row's label even if showAddSchoolItem is false,
        // though getCount then never reaches it; other out-of-range positions give null.
        if (position >= 0 && position < schools.size())
            return schools.get(position);
        else if (position == schools.size())
            return context.getString(R.string.no_my_school);
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        Object item = getItem(position);
        // A recycled view is reused only if its id matches this adapter's row layout; anything
        // else is replaced by a freshly inflated row.
        if (convertView == null || convertView.getId() != R.id.school_choice_adapter_view) {
            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(R.layout.school_choice_adapter_view, parent, false);
        }
        // School rows show the name without an arrow; the string row, the add-school entry, is
        // bound with hasArrow true.
        if (item instanceof School) {
            School school = (School)item;
            bindRow(convertView, school.getName(), false, position);
        } else if (item instanceof String) {
            bindRow(convertView, (String)item, true, position);
        } else {
            Log.e(TAG, "unknown item object type");
            return null;
        }
        return convertView;
    }

    private void bindRow(final View v, final String title, final boolean hasArrow, final int position) {
        ViewHelper.setTextById(v, R.id.school_choice_text_view, title, 13);
        ViewHelper.setVisibilityById(v, R.id.right_arrow, hasArrow, View.GONE);
        // Rows fade with position, clamped at half opacity: position 0 gets 1.0, position 3 gets
        // 0.7, position 6 gets 1 − 0.6 = 0.4, raised to 0.5.
        ViewHelper.setAlphaIfPresent(v, Math.max(1f - position * 0.1f, 0.5f));
    }

    public void clear() {
        schools.clear();
    }

    public void add(School school) {
        schools.add(school);
    }
}
