/*
 * Caches one row's text, image and image container views in the row's tag, so reused rows skip the
 * view lookups.
 */
package com.garvarex.frontend.location;

import android.view.View;
import android.widget.TextView;

import com.garvarex.widget.NetworkImageView;

class MessageViewHolder {
    TextView messageText;
    NetworkImageView imageView;
    View imageContainer;
}
