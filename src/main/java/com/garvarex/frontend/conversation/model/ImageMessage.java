/*
 * Exposes an image message's picture URL and size, falling back to default dimensions when the
 * stored ones are missing, and builds a thumbnail URL by putting a size string before the file
 * extension.
 */
package com.garvarex.frontend.conversation.model;

import android.graphics.Point;
import android.text.TextUtils;

import com.garvarex.model.foundation.PLTMessage;
import com.garvarex.model.utils.TimelineUtils;

public class ImageMessage extends BaseMessage {

	/**
	 * Default box passed to TimelineUtils for both the thumbnail size and the size string.
	 */
	private static int defaultThumbWidth = 114;
	private static int defaultThumbHeight = 228;

	public ImageMessage(PLTMessage message) {
		super(message);
	}

	public String getPicUrl() {
		return message.getPicUrl();
	}

	public int getImageWidth() {
		int width = message.getWidth();
		// A width of zero or less falls back to 114.
		if (width <= 0) {
			width = defaultThumbWidth;
		}
		return width;
	}

	public int getImageHeight() {
		int height = message.getHeight();
		if (height <= 0) {
			// The height fallback comes from the default width, not the default height: 114 * 4 /
			// 3 = 152 in integer math.
			height = defaultThumbWidth * 4 / 3;
		}
		return height;
	}

	public Point getThumbnailSize() {
		return TimelineUtils.thumbnailSize(getImageWidth(), getImageHeight(),
				defaultThumbWidth, defaultThumbHeight);
	}

	public String getThumbnailUrl() {
		String picUrl = getPicUrl();
		String thumbnailUrl = null;
		if (!TextUtils.isEmpty(picUrl)) {
			int dot = picUrl.lastIndexOf('.');
			if (dot > picUrl.lastIndexOf('/')) {
				String format = picUrl.substring(dot + 1,
						picUrl.length());
				thumbnailUrl = picUrl.substring(0, dot)
						+ TimelineUtils.thumbnailSizeString(getImageWidth(),
								getImageHeight(), defaultThumbWidth,
								defaultThumbHeight) + "." + format;
			} else {
				// No extension in the last path segment: use the picture URL as is.
				thumbnailUrl = picUrl;
			}
		}
		// Null when the picture URL is null or empty.
		return thumbnailUrl;
	}
}
