/*
 * A binder whose getViewType value ViewRegistry uses as the layout id to inflate.
 */
package com.garvarex.widget.binding;

public interface TypedViewBinder extends ViewBinder {
    int getViewType();
}
