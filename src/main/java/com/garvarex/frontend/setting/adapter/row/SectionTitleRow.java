/*
 * Builds section heading rows in code as a LinearLayout holding one TextView, and sets that text
 * from a ValueHolder.
 */
package com.garvarex.frontend.setting.adapter.row;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivarex.uniuni.R;
import com.garvarex.frontend.setting.item.ValueHolder;

public class SectionTitleRow {
  public static void bindSectionTitleRow(SectionTitleHolder holder,
                                         ValueHolder item) {
      holder.title.setText(item.getValue());
  }

  public static View createSectionTitleRow(Context context) {
    int padding = context.getResources().getDimensionPixelSize(R.dimen.form_padding);
    LinearLayout layout = new LinearLayout(context);
    // form_padding is applied on the left, top and right only, so the heading sits with no gap
    // above the row below it.
    layout.setPadding(padding, padding, padding, 0);
    TextView title = new TextView(context);
    layout.addView(title);
      SectionTitleHolder holder = new SectionTitleHolder();
      holder.title = title;
      layout.setTag(holder);
      return layout;
  }
}
