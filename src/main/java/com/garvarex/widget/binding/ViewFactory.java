/*
 * A binder that also builds its own view, so ViewMapping skips layout inflation.
 */
package com.garvarex.widget.binding;

import android.content.Context;
import android.view.View;

public interface ViewFactory extends ViewBinder {
    View createView(Context context);
}
