/*
 * Builds switch rows with a title and a Switch, padded by style, and binds a SwitchSettingItem to
 * them, wiring the switch so user toggles write back into the item.
 */
package com.garvarex.frontend.setting.adapter.row;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import com.mivarex.uniuni.R;
import com.garvarex.frontend.setting.item.SwitchSettingItem;

public class SwitchRow {

  public static void bindSwitchRow(View view, SwitchRowHolder holder, SwitchSettingItem item, boolean noBackground,
                                   SwitchToggleListener switchListener, int position) {
      CharSequence charSequence = item.getTitle();
      if (charSequence != null) {
          holder.title.setText(charSequence);
          holder.title.setVisibility(View.VISIBLE);
      } else
          holder.title.setVisibility(View.INVISIBLE);

    if (noBackground) {
      view.setBackgroundDrawable(null);
    }

      holder.toggle.setEnabled(item.isToggleable());
    // Clearing the listener first keeps setChecked from firing a listener left from an earlier
    // bind, which would write this state into that item and call the toggle listener as if the
    // user had toggled it.
    holder.toggle.setOnCheckedChangeListener(null);
    holder.toggle.setChecked(item.isToggleOn());
    holder.toggle.setOnCheckedChangeListener(new SwitchCheckListener(item, holder, switchListener, position));
  }

  public static View createSwitchRow(Context context, int style) {

      final View view = LayoutInflater.from(context).inflate(R.layout.row_simple_switch, null);

      int pad = context.getResources().getDimensionPixelSize(R.dimen.form_padding);
      // Style 0 pads the top, 1 and 2 clear padding, 3 pads top and bottom by form_padding; other
      // values keep the layout's padding.
      switch (style) {
          default: break;
          case 0:
              view.setPadding(0, pad, 0, 0);
              break;
          case 1:
              view.setPadding(0, 0, 0, 0);
              break;
          case 2:
              view.setPadding(0, 0, 0, 0);
              break;
          case 3:
              view.setPadding(0, pad, 0, pad);
              break;
      }

      SwitchRowHolder holder = new SwitchRowHolder();
      holder.title = (TextView) view.findViewById(R.id.row_simple_title_textview);
      holder.toggle = (Switch) view.findViewById(R.id.row_simple_switch);
      // Colors the Switch's own text, not the title view.
      holder.toggle.setTextColor(Color.RED);
      view.setTag(holder);
      return view;
  }
}
