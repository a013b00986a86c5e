/*
 * Fallback binder that creates a plain TextView and, when the target is a TextView, shows the
 * data's toString() after a fixed prefix; other views are left unchanged.
 */
package com.garvarex.widget.binding;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

public class DummyViewMapper implements ViewFactory {

    @Override
    public void bindView(Object data, View view) {
        if (view instanceof TextView) {
            TextView tv = (TextView) view;
            tv.setText("dummy mapper: " + data.toString());
        }
    }

    @Override
    public View createView(Context context) {
        return new TextView(context);
    }
}
