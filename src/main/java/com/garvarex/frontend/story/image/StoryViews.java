/*
 * Builds the default story placeholder view and sizes its subviews from the screen width and a
 * base holder height.
 */
package com.garvarex.frontend.story.image;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mivarex.uniuni.R;

public class StoryViews {

	public static View getOrCreateDefaultStoryView(Context context, View view) {
		// A given view is reused only if it is the default layout; null or any other view causes a
		// fresh inflation and sizing.
		if (view == null || view.getId() != R.id.default_story_adapter) {
			view = LayoutInflater.from(context).inflate(
					R.layout.default_story_adapter, null);
			float width = context.getResources().getDisplayMetrics().widthPixels;
			float height = context.getResources().getDimension(
					R.dimen.story_default_holder_height);
			// Widths are fractions of the screen width, so on 1080 pixels this one is 1080 * 3 /
			// 16 = 202.5, cut to 202 by setSize; heights are 5 below, equal to or 5 above the
			// base.
			setSize(view.findViewById(R.id.default_subview_1_0), height - 5,
					width * 3 / 16);
			setSize(view.findViewById(R.id.default_subview_1_1), height - 5,
					width * 3 / 32);
			setSize(view.findViewById(R.id.default_subview_2), height,
					width * 15 / 16);
			setSize(view.findViewById(R.id.default_subview_3), height,
					width * 5 / 8);

			setSize(view.findViewById(R.id.default_subview_4_0), height + 5,
					width * 9 / 32);
			setSize(view.findViewById(R.id.default_subview_4_1), height + 5,
					width * 3 / 32);

		}
		return view;
	}

	private static void setSize(View view, float height, float width) {
		ViewGroup.LayoutParams params = view
				.getLayoutParams();
		params.height = (int) height;
		params.width = (int) width;
		view.setLayoutParams(params);
	}
}
