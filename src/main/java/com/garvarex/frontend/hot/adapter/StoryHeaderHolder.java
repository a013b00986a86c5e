/*
 * Groups the media thumbnail, content container, text label and video overlay views of a story
 * header row.
 */
package com.garvarex.frontend.hot.adapter;

import android.widget.FrameLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

public class StoryHeaderHolder {
    SimpleDraweeView mediaThumbnail;
    FrameLayout contentContainer;
    TextView contentLabel;
    TextView videoOverlay;
}
