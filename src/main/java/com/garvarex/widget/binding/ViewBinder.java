/*
 * Callback that fills an already created view from one data object.
 */
package com.garvarex.widget.binding;

import android.view.View;

public interface ViewBinder {
    void bindView(Object data, View view);
}
