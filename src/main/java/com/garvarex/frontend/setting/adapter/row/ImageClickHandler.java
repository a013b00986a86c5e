/*
 * Forwards a tap on a composite row's image to an ImageClickListener, passing the holder's image
 * view.
 */
package com.garvarex.frontend.setting.adapter.row;

import android.view.View;

import com.garvarex.frontend.setting.adapter.ImageClickListener;

final class ImageClickHandler implements View.OnClickListener {
    final ImageClickListener listener;
    final CompositeImageHolder holder;
    ImageClickHandler(ImageClickListener listener, CompositeImageHolder holder){
        this.listener = listener;
        this.holder = holder;
    }
    @Override
    public void onClick(View view) {
        // A null listener makes the tap do nothing.
        if(listener != null){
            listener.onImageClick(holder.image);
        }
    }
}
