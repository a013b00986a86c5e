package com.garvarex.frontend.location;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

/**
 * The drop-down under the area field that the two filter buttons fill. The content sits in a
 * fixed frame, so it can be swapped while the popup shows. Null content closes it.
 */
class FilterPopup {
  FilterPopup(Context context) {
    frame = new FrameLayout(context);
    window = new PopupWindow(frame, ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT);
    window.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
  }

  boolean isShowing() {
    return window.isShowing();
  }

  void setContent(View content) {
    frame.removeAllViews();
    if (content == null) {
      window.dismiss();
    } else {
      frame.addView(content);
    }
  }

  /**
   * Shows the content below the anchor. Nothing shows without content.
   */
  void show(View anchor, boolean outsideTouchable) {
    if (frame.getChildCount() > 0) {
      window.setOutsideTouchable(outsideTouchable);
      window.showAsDropDown(anchor);
    }
  }

  void dismiss() {
    window.dismiss();
  }

  private final FrameLayout frame;
  private final PopupWindow window;
}
