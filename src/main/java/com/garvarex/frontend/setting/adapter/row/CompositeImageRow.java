/*
 * Builds and fills image rows: createCompositeImageRow inflates the layout and tags it with a
 * holder of its child views, and bindCompositeImageRow reads that holder to show an
 * ImageSettingItem's image, title and summary.
 */
package com.garvarex.frontend.setting.adapter.row;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivarex.uniuni.R;
import com.garvarex.frontend.setting.adapter.ImageClickListener;
import com.garvarex.frontend.setting.item.ImageSettingItem;

public class CompositeImageRow {
  public static void bindCompositeImageRow(View view, CompositeImageHolder holder,
                                           ImageSettingItem item, boolean noBackground,
                                           ImageClickListener listener) {
    holder.image.setImageBitmap(item.getImage());
    // A new handler is set on every bind, replacing any earlier one; it passes the holder's image
    // view to the listener.
    holder.image.setOnClickListener(new ImageClickHandler(listener, holder));
    CharSequence seq = item.getTitle();
    if (seq != null) {
      holder.title.setText(seq);
    } else {
      // INVISIBLE keeps the empty view's space in the layout rather than collapsing it.
      holder.title.setVisibility(View.INVISIBLE);
    }
    seq = item.getSummary();
    if (seq != null) {
      holder.detail.setText(seq);
    } else {
        holder.detail.setVisibility(View.INVISIBLE);
    }
    // A disabled item hides only the disclosure view.
    if (!item.isEnabled()) {
        holder.disclosure.setVisibility(View.INVISIBLE);
    }
    if (noBackground) {
      view.setBackgroundDrawable(null);
    }
  }

  public static View createCompositeImageRow(Context context) {
    final View view = LayoutInflater.from(context).inflate(R.layout.row_composite_image_text, null);

    CompositeImageHolder holder = new CompositeImageHolder();
    holder.image = (ImageView)view.findViewById(R.id.row_composite_image);
    holder.title = (TextView)view.findViewById(R.id.row_composite_title_textview);
    holder.detail = (TextView)view.findViewById(R.id.row_composite_detail_textview);
    holder.disclosure = view.findViewById(R.id.row_composite_disclosure);
    // bindCompositeImageRow and SettingsAdapter.bindView read this tag back, so it must be set
    // before the row is bound.
    view.setTag(holder);
    return view;
  }
}
