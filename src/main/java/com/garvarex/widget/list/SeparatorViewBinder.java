/*
 * Binds separator rows: the layout resource id serves as the view type, and bindView applies a
 * SeparatorData height to the separator view.
 */
package com.garvarex.widget.list;

import android.view.View;

import com.mivarex.uniuni.R;
import com.garvarex.model.utils.UIUtilities;
import com.garvarex.widget.binding.TypedViewBinder;

public class SeparatorViewBinder implements TypedViewBinder {
    @Override
    public int getViewType() {
        return R.layout.mapper_separator;
    }

    @Override
    public void bindView(Object data, View view) {
        View separator = view.findViewById(R.id.separator_view);

        // Other data types, a missing separator view or a null height leave the view as it is.
        if (separator != null && data instanceof SeparatorData) {
            Integer height = ((SeparatorData)data).height;

            if (height != null) {
                UIUtilities.setLayoutHeight(separator, height);
            }
        }
    }
}
