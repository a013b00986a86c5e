/*
 * Opens the full-screen image screen for a tapped message thumbnail. It passes the full image URL
 * under the story image type, plus the message text and timestamp under the topic and story id
 * keys. The extras use literal key strings, which must match the names FullScreenImageActivity
 * reads.
 */
package com.garvarex.frontend.location;

import android.content.Intent;
import android.view.View;

import com.garvarex.frontend.activity.FullScreenImageActivity;
import com.garvarex.frontend.activity.FullScreenImageType;
import com.garvarex.model.hotspotmessage.HotspotMessage;

class ImageClickListener implements View.OnClickListener {
    final HotspotMessageAdapter adapter;
    final HotspotMessage message;

    ImageClickListener(HotspotMessageAdapter hotspotMessageAdapter, HotspotMessage hotspotMessage) {
        adapter = hotspotMessageAdapter;
        message = hotspotMessage;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(adapter.context, FullScreenImageActivity.class);
        intent.putExtra(
            "FullScreenImageActivity.EXTRA_FullScreenImageType",
            FullScreenImageType.ImageType_Story
        );
        intent.putExtra(
            "FullScreenImageActivity.EXTRA_FullScreenImageUrl",
            message.getImageUrl()
        );
        intent.putExtra(
            "FullScreenImageActivity.EXTRA_TopicID",
            message.getMessage()
        );
        intent.putExtra(
            "FullScreenImageActivity.EXTRA_StoryID",
            message.getTimeStamp()
        );
        adapter.context.startActivity(intent);
    }
}
