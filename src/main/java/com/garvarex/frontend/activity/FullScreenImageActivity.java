/*
 * Shows one image full screen in one of two modes chosen by the launching intent. For a story
 * image it shows a cached file or downloads it through TimelineUtils, and StoryImageLoadHandler
 * finishes the display; a tap closes the viewer and a long press opens a save-to-album context
 * menu. For an image about to be sent it shows an action bar whose send button returns the path
 * and the launch dimensions as the activity result. closeImage is the shared exit and also clears
 * the full-screen window flag.
 */
package com.garvarex.frontend.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;

import com.mivarex.uniuni.R;
import com.garvarex.model.utils.AppUtils;
import com.garvarex.model.utils.TimelineUtils;
import com.garvarex.model.utils.UIUtilities;
import com.garvarex.widget.ActionBarView;
import com.garvarex.widget.TouchImageView;

import java.io.File;

public final class FullScreenImageActivity extends Activity {
	static final String TAG = FullScreenImageActivity.class.getSimpleName();
	TouchImageView imageView;
	/**
	 * Local path of the cached story image, set only in story mode; the long-press listener, the
	 * load handler and saveToAlbum all read it.
	 */
	String imagePath;
	/**
	 * Copied from optional intent extras and echoed back by returnResult; they stay 0 when those
	 * extras are absent.
	 */
	private int imageWidth;
	private int imageHeight;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		enableFullScreen();

		setContentView(R.layout.fullscreenimage_activity);

		// Requires the intent to carry extras, because getExtras() returns null otherwise and this
		// call would throw.
		String fullImageUrl = getIntent().getExtras().getString("FullScreenImageActivity.EXTRA_FullScreenImageUrl");
		FullScreenImageType imageType = (FullScreenImageType) getIntent().getExtras().get(
				"FullScreenImageActivity.EXTRA_FullScreenImageType");

		imageView = (TouchImageView) findViewById(R.id.fullScreenImageView);

		// Any type other than the send-image type, including a null type, gets tap-to-close and
		// the long-press menu.
		if (imageType != FullScreenImageType.ImageType_SendImageMessage) {
			imageView.setOnClickListener(new ImageCloseClickListener(this));
			imageView.setOnLongClickListener(new ImageLongClickListener(this));
			// Registration lets openContextMenu, called from the long-press listener, show the
			// save menu.
			registerForContextMenu(imageView);
		} else {
			ActionBarView actionbar = (ActionBarView) findViewById(R.id.full_image_action_bar);
			actionbar.setVisibility(View.VISIBLE);
			actionbar.getLeftButton().setText(getResources().getString(R.string.back));
			actionbar.getLeftButton().setOnClickListener(new ImageBackClickListener(this));
			actionbar.getRightButton().setText(getResources().getString(R.string.send));
			actionbar.getRightButton().setOnClickListener(new ImageSendClickListener(this, fullImageUrl));
			// In send mode a tap only toggles the action bar instead of closing the viewer.
			imageView.setOnClickListener(new ActionBarToggleListener(this, actionbar));
		}
		loadImage(imageType, fullImageUrl);
	}

	@Override
	public void onBackPressed() {
		// Routed through closeImage so that leaving with back also clears the full-screen flag.
		closeImage();
	}

	/**
	 * finish only schedules the teardown, so the window is still there when the full-screen flag
	 * is cleared afterwards.
	 */
	final void closeImage() {
		finish();
		disableFullScreen();
	}

	@Override
	public void onCreateContextMenu(android.view.ContextMenu menu, View v, android.view.ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.full_image_context_menu, menu);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// Only the save item has an action; the super call's return value is passed through.
		if (item.getItemId() == R.id.save_picture) {
			saveToAlbum();
		}
		return super.onContextItemSelected(item);
	}

	/**
	 * Story mode needs both the topic and the story ID extras, and without them nothing is shown.
	 * With a cached file the image is shown at once; otherwise the progress bar appears and the
	 * download handler fills the view in later.
	 */
	private void loadImage(FullScreenImageType imageType, String fullImageUrl) {
		if (getIntent().hasExtra("FullScreenImageActivity.EXTRA_FullScreenWidth")) {
			imageWidth = getIntent().getExtras().getInt("FullScreenImageActivity.EXTRA_FullScreenWidth");
		}

		if (getIntent().hasExtra("FullScreenImageActivity.EXTRA_FullScreenHeight")) {
			imageHeight = getIntent().getExtras().getInt("FullScreenImageActivity.EXTRA_FullScreenHeight");
		}

		// Screen size in pixels, passed to setImageFile as the width and height.
		Point size = new Point();
		getWindowManager().getDefaultDisplay().getSize(size);

		if (imageType == FullScreenImageType.ImageType_Story) {
			if (getIntent().hasExtra("FullScreenImageActivity.EXTRA_TopicID") && getIntent().hasExtra("FullScreenImageActivity.EXTRA_StoryID")) {
				// The default 0 is never used, because hasExtra was checked just above.
				long topicID = getIntent().getLongExtra("FullScreenImageActivity.EXTRA_TopicID", 0);
				long storyID = getIntent().getLongExtra("FullScreenImageActivity.EXTRA_StoryID", 0);
				imagePath = TimelineUtils.cachedStoryImageFullPath(fullImageUrl, topicID, storyID);
				if ((new File(imagePath)).exists()) {
					imageView.setImageFile(imagePath, size.x, size.y);
				} else {
					updateLoadingState(ImageLoadingState.LoadingImageView_Loading);
					TimelineUtils.loadStoryImage(fullImageUrl, topicID, storyID, new StoryImageLoadHandler(this, size));
				}
			}
		} else if (imageType == FullScreenImageType.ImageType_SendImageMessage) {
			// In send mode the URL is a local file path; a missing file leaves the view empty.
			if ((new File(fullImageUrl)).exists()) {
				imageView.setImageFile(fullImageUrl, size.x, size.y);
			}
		}
	}

	/**
	 * Called by the send button with the path it was built with. The result also carries the width
	 * and height received at launch, for example 0 and 0 when none were passed.
	 */
	void returnResult(String resultUrl) {
		Intent i = new Intent();
		i.putExtra("FullScreenImageActivity.imageurl", resultUrl);
		i.putExtra("FullScreenImageActivity.imagewidth", imageWidth);
		i.putExtra("FullScreenImageActivity.imageheight", imageHeight);
		setResult(Activity.RESULT_OK, i);
		closeImage();
	}

	private void saveToAlbum() {
		// A long press opens this menu only when imagePath names an existing file; a file that
		// fails to decode gives null, and then nothing is saved.
		Bitmap originalBitmap = BitmapFactory.decodeFile(imagePath);
		if (originalBitmap != null) {
			// A false return is reported at once; success is reported later through
			// SaveImageCallback.
			boolean saved = AppUtils.createCameraAlbumImage(this, originalBitmap, "UniUniImage", new SaveImageCallback(this));
			if (!saved) {
				UIUtilities.showToast(this, R.string.save_failure);
			}
		}
	}

	/**
	 * Success and failure both hide the progress bar; only failure also shows a toast.
	 */
	void updateLoadingState(ImageLoadingState state) {
		if (state == ImageLoadingState.LoadingImageView_Loading) {
			findViewById(R.id.fullScreenLoadingVideoProgressBar).setVisibility(View.VISIBLE);
		} else if (state == ImageLoadingState.LoadingImageView_Success) {
			findViewById(R.id.fullScreenLoadingVideoProgressBar).setVisibility(View.GONE);
		} else if (state == ImageLoadingState.LoadingImageView_Failure) {
			findViewById(R.id.fullScreenLoadingVideoProgressBar).setVisibility(View.GONE);
			UIUtilities.showToast(this, getResources().getString(R.string.loading_image_failure));
		}
	}

	private void enableFullScreen() {
		WindowManager.LayoutParams attrs = getWindow().getAttributes();
		attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
		getWindow().setAttributes(attrs);
	}
	
	/**
	 * Clears just the full-screen bit with AND NOT, leaving other window flags as they were, the
	 * inverse of enableFullScreen.
	 */
	private void disableFullScreen() {
		WindowManager.LayoutParams attrs = getWindow().getAttributes();
		attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().setAttributes(attrs);
	}
}
