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
  /**
   * A null title or summary makes that text INVISIBLE, so its space is kept.
   */
  public static void bindCompositeImageRow(View view, CompositeImageHolder image,
                                           ImageSettingItem item, boolean noBackground,
                                           ImageClickListener listener) {
    image.image.setImageBitmap(item.getImage());
    // A new handler is set on every bind. With a null listener, taps do nothing.
    image.image.setOnClickListener(new ImageClickHandler(listener, image));
    CharSequence seq = item.getTitle();
    if (seq != null) {
      image.title.setText(seq);
    } else {
      image.title.setVisibility(View.INVISIBLE);
    }
    seq = item.getSummary();
    if (seq != null) {
      image.detail.setText(seq);
    } else {
        image.detail.setVisibility(View.INVISIBLE);
    }
    // A disabled item hides only the disclosure view held as rowView.
    if (!item.isEnabled()) {
        image.rowView.setVisibility(View.INVISIBLE);
    }
    if (noBackground) {
      // Clears the background of the whole row.
      view.setBackgroundDrawable(null);
    }
  }

  public static View createCompositeImageRow(Context context) {
    final View view = LayoutInflater.from(context).inflate(R.layout.row_composite_image_text, null);

    CompositeImageHolder holder = new CompositeImageHolder();
    holder.image = (ImageView)view.findViewById(R.id.row_composite_image);
    holder.title = (TextView)view.findViewById(R.id.row_composite_title_textview);
    holder.detail = (TextView)view.findViewById(R.id.row_composite_detail_textview);
    holder.rowView = view.findViewById(R.id.row_composite_disclosure);
    // bindCompositeImageRow reads this holder back through getTag.
    view.setTag(holder);
    return view;
  }
}
