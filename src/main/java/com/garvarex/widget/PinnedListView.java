package com.garvarex.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * ListView of sections, each a header row followed by its items. The header of the section at the
 * top stays pinned above the rows, and is pushed up by the next section's header.
 */
public class PinnedListView extends ListView {

    private View pinnedHeader;

    public PinnedListView(Context context) {
        super(context);
    }

    public PinnedListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        ListAdapter adapter = getAdapter();
        if (!(adapter instanceof SectionedAdapter) || adapter.getCount() == 0 || getChildCount() == 0) {
            return;
        }
        SectionedAdapter sectionedAdapter = (SectionedAdapter) adapter;
        int first = getFirstVisiblePosition();
        int section = sectionedAdapter.getSectionForPosition(first);
        // Bound again on every draw, so it follows data changes; the view itself is reused.
        pinnedHeader = sectionedAdapter.getSectionHeaderView(section, pinnedHeader, this);
        int widthSpec = MeasureSpec.makeMeasureSpec(getWidth() - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY);
        int heightSpec = MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.AT_MOST);
        pinnedHeader.measure(widthSpec, heightSpec);
        pinnedHeader.layout(0, 0, pinnedHeader.getMeasuredWidth(), pinnedHeader.getMeasuredHeight());

        // The next section's header pushes the pinned one up as it reaches it.
        int offset = 0;
        for (int i = 1; i < getChildCount(); i++) {
            if (sectionedAdapter.isSectionHeader(first + i)) {
                View next = getChildAt(i);
                if (next.getTop() < pinnedHeader.getMeasuredHeight()) {
                    offset = next.getTop() - pinnedHeader.getMeasuredHeight();
                }
                break;
            }
        }
        int saveCount = canvas.save();
        canvas.translate(getPaddingLeft(), getPaddingTop() + offset);
        pinnedHeader.draw(canvas);
        canvas.restoreToCount(saveCount);
    }

    /**
     * Adapter in sections. Row positions of the list run over each section's header and then its
     * items; the header rows have their own view type after the item types.
     */
    public static abstract class SectionedAdapter extends BaseAdapter {

        public abstract Object getItem(int section, int position);

        public abstract long getItemId(int section, int position);

        public abstract int getSectionCount();

        public abstract int getCountForSection(int section);

        public abstract View getItemView(int section, int position, View convertView, ViewGroup parent);

        public abstract View getSectionHeaderView(int section, View convertView, ViewGroup parent);

        public abstract int getItemViewType(int section, int position);

        public abstract int getItemViewTypeCount();

        @Override
        public final int getCount() {
            int count = 0;
            for (int section = 0; section < getSectionCount(); section++) {
                count += getCountForSection(section) + 1;
            }
            return count;
        }

        @Override
        public final Object getItem(int position) {
            int[] at = locate(position);
            return at[1] == -1 ? null : getItem(at[0], at[1]);
        }

        @Override
        public final long getItemId(int position) {
            int[] at = locate(position);
            return at[1] == -1 ? -1 : getItemId(at[0], at[1]);
        }

        @Override
        public final View getView(int position, View convertView, ViewGroup parent) {
            int[] at = locate(position);
            return at[1] == -1 ? getSectionHeaderView(at[0], convertView, parent)
                    : getItemView(at[0], at[1], convertView, parent);
        }

        @Override
        public final int getItemViewType(int position) {
            int[] at = locate(position);
            return at[1] == -1 ? getItemViewTypeCount() : getItemViewType(at[0], at[1]);
        }

        @Override
        public final int getViewTypeCount() {
            return getItemViewTypeCount() + 1;
        }

        final int getSectionForPosition(int position) {
            return locate(position)[0];
        }

        /**
         * -1 for the section's header row.
         */
        final int getPositionInSectionForPosition(int position) {
            return locate(position)[1];
        }

        /**
         * {section, position within it (-1 for its header row)}; {0, -1} past the last row.
         */
        private int[] locate(int position) {
            int start = 0;
            for (int section = 0; section < getSectionCount(); section++) {
                int end = start + getCountForSection(section) + 1;
                if (position < end) {
                    return new int[] {section, position - start - 1};
                }
                start = end;
            }
            return new int[] {0, -1};
        }

        final boolean isSectionHeader(int position) {
            return getPositionInSectionForPosition(position) == -1;
        }
    }

    /**
     * Turns a row click into a click on a section's header or on an item within its section.
     */
    public static abstract class OnSectionItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int rawPosition, long id) {
            SectionedAdapter adapter = (SectionedAdapter) parent.getAdapter();
            int[] at = adapter.locate(rawPosition);
            if (at[1] == -1) {
                onSectionClick(parent, view, at[0], id);
            } else {
                onItemClick(parent, view, at[0], at[1], id);
            }
        }

        public abstract void onItemClick(AdapterView<?> parent, View view, int section, int position, long id);

        public abstract void onSectionClick(AdapterView<?> parent, View view, int section, long id);
    }
}
