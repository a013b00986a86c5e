/*
 * Builds and fills text rows with a title, a detail line, a disclosure view and a progress
 * indicator. The create methods inflate the same layout and differ only in outer padding and
 * container background, each tagging the view with a holder that bindSimpleTextRow reads to show a
 * SettingItem.
 */
package com.garvarex.frontend.setting.adapter.row;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mivarex.uniuni.R;
import com.garvarex.frontend.setting.item.SettingItem;

public class SimpleTextRow {
    public static void bindSimpleTextRow(View view, SimpleTextHolder holder, SettingItem item,
                                         boolean noBackground, boolean showProgress) {
        // Each visibility is set both ways, so a view bound before for another item ends up
        // matching this one.
        CharSequence seq = item.getTitle();
        if (seq != null) {
            holder.title.setText(seq);
            holder.title.setVisibility(View.VISIBLE);
        } else
            holder.title.setVisibility(View.INVISIBLE);

        seq = item.getSummary();
        if (seq != null) {
            holder.detail.setText(seq);
            holder.detail.setVisibility(View.VISIBLE);
        } else
            holder.detail.setVisibility(View.INVISIBLE);

        if (!item.isEnabled()) {
            holder.disclosure.setVisibility(View.INVISIBLE);
        } else {
            holder.disclosure.setVisibility(View.VISIBLE);
        }

        if (noBackground) {
            view.setBackgroundDrawable(null);
        }

        // GONE frees the indicator's space while hidden, unlike the INVISIBLE used for the text
        // views.
        if (showProgress) {
            holder.progress.setVisibility(View.VISIBLE);
        } else {
            holder.progress.setVisibility(View.GONE);
        }
    }

    private static View createSimpleTextRow(Context context, boolean hasMarginTop,
                                            boolean hasMarginBottom, int resourceId) {
        final View view = LayoutInflater.from(context).inflate(R.layout.row_simple_text, null);

        int margin = context.getResources().getDimensionPixelSize(R.dimen.form_padding);
        // With form_padding at 16 px, createTextRow gets padding 0,0,0,16 and the padded variants
        // 0,16,0,0; padding on the outer view leaves a gap outside the container's background.
        view.setPadding(0, hasMarginTop ? margin : 0, 0, hasMarginBottom ? margin : 0);
        View container = view.findViewById(R.id.row_simple_text_container);
        container.setBackgroundDrawable(context.getResources().getDrawable(resourceId));
        attachHolder(view);

        return view;
    }

    public static View createTextRow(Context context) {
        return createSimpleTextRow(context, false, true, R.drawable.input_normal);
    }

    public static View createPaddedTextRow(Context context) {
        return createSimpleTextRow(context, true, false, R.drawable.input_normal);
    }

    /**
     * Same arguments as createPaddedTextRow, so both give identical rows.
     */
    public static View createPaddedTextRowAlt(Context context) {
        return createSimpleTextRow(context, true, false, R.drawable.input_normal);
    }

    /**
     * Sets neither padding nor container background, so both stay as the layout defines them.
     */
    public static View createBareTextRow(Context context) {
        final View view = LayoutInflater.from(context)
                .inflate(R.layout.row_simple_text, null);

        attachHolder(view);

        return view;
    }

    /**
     * Looks up the four child views once and tags the row with them, which bindSimpleTextRow
     * depends on.
     */
    private static void attachHolder(View view) {
        SimpleTextHolder holder = new SimpleTextHolder();
        holder.title = (TextView)view.findViewById(R.id.row_simple_title_textview);
        holder.detail = (TextView)view.findViewById((R.id.row_simple_detail_textview));
        holder.disclosure = view.findViewById(R.id.row_simple_text_disclosure);
        holder.progress = (ProgressBar)view.findViewById(R.id.row_simple_progress_indicator);
        view.setTag(holder);
    }
}
