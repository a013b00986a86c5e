/*
 * Inflates the loading row, or reuses convertView when its id is R.id.loading_adapter, and stores
 * a LoadingHolder in its tag.
 */
package com.garvarex.frontend.hot.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;

import com.mivarex.uniuni.R;

public class LoadingRowHelper {
    public static View createLoadingView(Context context, View convertView) {
        if (convertView != null && convertView.getId() == R.id.loading_adapter) {
            return convertView;
        }

        LayoutInflater inflater = LayoutInflater.from(context);
        convertView = inflater.inflate(R.layout.loading_adapter, null);

        LoadingHolder holder = new LoadingHolder();
        holder.progressBar = (ProgressBar) convertView
                .findViewById(R.id.loading_adapter_progressbar);

        convertView.setTag(holder);
        return convertView;
    }

    /**
     * Changes only the progress bar. INVISIBLE keeps its space, while GONE takes it out of the
     * layout.
     */
    public static void setLoadingVisibility(LoadingHolder holder, int visibility) {
        holder.progressBar.setVisibility(visibility);
    }
}
