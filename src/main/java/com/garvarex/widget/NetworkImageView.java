/*
 * An ImageView that loads story, avatar and hotspot images through TimelineUtils. Each loader
 * ignores an empty URL and leaves the current image. Otherwise it records the URL in imageUrl and
 * shows a cached bitmap if there is one. If not, it starts a load with a handler that is given
 * this view and the URL.
 */
package com.garvarex.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.mivarex.uniuni.R;
import com.garvarex.model.utils.ImageUtil;
import com.garvarex.model.utils.TimelineUtils;

public class NetworkImageView extends ImageView {
	
	/**
	 * This holds the most recent non-empty URL passed to a loader or to setImageUrl.
	 */
	String imageUrl;

	public NetworkImageView(Context context) {
		super(context);
	}

	public NetworkImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
    public String getImageUrl() {
        // A null or empty URL is returned as "", so callers never receive null.
        return !TextUtils.isEmpty(imageUrl) ? imageUrl : "";
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void loadStoryImage(String imageUrl, long topicId, long storyId, ImageView.ScaleType type) {
        if (!TextUtils.isEmpty(imageUrl)) {
            this.imageUrl = imageUrl;
            Bitmap image = TimelineUtils.cachedStoryImage(imageUrl, topicId, storyId);
            if (image != null) {
                // The scale type is applied here only on a cache hit. On a miss it is handed to
                // the handler along with the URL.
                setScaleType(type);
                setImageBitmap(image);
            } else {
                TimelineUtils.loadStoryImage(imageUrl, topicId, storyId, new StoryImageHandler(this, imageUrl, type));
            }
        }
    }
    
    public void loadStoryImageCentered(String imageUrl, long topicId, long storyId) {
        loadStoryImage(imageUrl, topicId, storyId, ScaleType.CENTER_CROP);
    }
    
    public void loadAvatar(long userId, String imageUrl, boolean autoLoad) {
        if (!TextUtils.isEmpty(imageUrl)) {
            this.imageUrl = imageUrl;
            Bitmap image = TimelineUtils.cachedAvatar(imageUrl, userId);
            if (image != null) {
                setScaleType(ScaleType.CENTER_CROP);
                // A cached avatar is drawn cropped into a circle.
                setImageBitmap(ImageUtil.getCircleBitmap(image));
            }
            // Unlike the other loaders, this one starts a network load whenever autoLoad is true,
            // even after a cache hit. With autoLoad false and nothing cached, the image is left
            // unchanged.
            if (autoLoad) {
                TimelineUtils.loadAvatarImage(imageUrl, userId, new CircleImageHandler(this, imageUrl));
            }
        }
    }
    
    public void loadHotspotImage(String imageUrl, String spotId, long messageTimestamp) {
        if(!TextUtils.isEmpty(imageUrl)) {
            this.imageUrl = imageUrl;
            Bitmap image = TimelineUtils.cachedHotspotImage(imageUrl, spotId, messageTimestamp);
            // No scale type is set on this path, so the view keeps whatever it had before.
            if(image != null) {
                setImageBitmap(image);
            } else {
                Resources res = getContext().getResources();
                // The placeholder is shown while the image loads. The cast requires
                // story_photo_placeholder to be a bitmap drawable.
                BitmapDrawable d = (BitmapDrawable) res.getDrawable(R.drawable.story_photo_placeholder);
                setImageBitmap(d.getBitmap());
                TimelineUtils.loadHotspotImage(imageUrl, spotId, messageTimestamp, new PlainImageHandler(this, imageUrl));
            }
        }
    }
}
