/*
 * Extends a story with data from the nested "video" JSON object: a source URL, a derived ".m3u8"
 * URL, an orientation, and a thumbnail taken from the story's first image. The base constructor
 * runs first, and the thumbnail and the default text depend on the images, text and id it parsed.
 */
package com.garvarex.model.topic;

import android.text.TextUtils;

import com.mivarex.uniuni.R;
import com.garvarex.model.service.AppContext;
import com.garvarex.model.utils.Json;

import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONObject;

public class RSTVideoStory extends RSTStory {
	
	private URL writeOnlyVideoUrl;
	private URL readOnlyVideoUrl;
	private URL videoThumbnailUrl;
	private Integer videoRotateAngle;
		
	public RSTVideoStory(JSONObject anJson) {
		super(anJson);
		JSONObject videoJson = Json.getJSONObject(anJson, "video");
		String videoUrl = Json.getString(videoJson, "url");
		videoRotateAngle = Json.getInteger(videoJson, "orientation");
		try {
			writeOnlyVideoUrl = new URL(videoUrl);
			readOnlyVideoUrl = new URL(writeOnlyVideoURLToReadOnly(videoUrl));
			// new URL("") throws MalformedURLException, so a story without a usable image ends
			// with a null thumbnail, which thumbnailUrlForDisplay turns into "". An exception at
			// any step leaves the later URL fields null.
			if (super.getImageUrls().isEmpty())
				videoThumbnailUrl = new URL("");
			else {
				final String imageUrl = (String)super.getImageUrls().get(0);
				if (imageUrl != null)
					videoThumbnailUrl = new URL(imageUrl);
				else
					videoThumbnailUrl = new URL("");
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}		
		
		// pick one of the default texts by story id when no text was given
		if (TextUtils.isEmpty(getTextContent())){
			// The id modulo 3 picks the text, e.g. id 7 gives 1 and the second text; a negative id
			// gives a negative remainder and falls to default.
			switch ((int)(getStoryId() % 3)) {
			case 0:
				setTextContent(AppContext.getContext().getString(R.string.default_video_text1));
				break;
			case 1:
				setTextContent(AppContext.getContext().getString(R.string.default_video_text2));
				break;
			case 2:
			default:
				setTextContent(AppContext.getContext().getString(R.string.default_video_text3));
				break;
			}
		}
	}
	
	private static String writeOnlyVideoURLToReadOnly(final String writeOnlyVideoUrl) {
		return writeOnlyVideoUrl + ".m3u8";
	}	
	
	public URL getVideoThumbnailUrl() {
		return videoThumbnailUrl;
	}
	
	@Override
	public String thumbnailUrlForDisplay() {
		final URL thumbnailUrl = getVideoThumbnailUrl();
		return thumbnailUrl != null ? thumbnailUrl.toString() : "";
	}	

	public URL getWriteOnlyVideoUrl() {
		return writeOnlyVideoUrl;
	}

	public URL getReadOnlyVideoUrl() {
		return readOnlyVideoUrl;
	}
	
	public int getVideoRotateAngle() {
		return videoRotateAngle != null ? videoRotateAngle.intValue() : 0;
	}
}
