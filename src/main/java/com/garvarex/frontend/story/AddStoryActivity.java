/*
 * Screen where the user writes a story for a topic, optionally attaches one gallery image, and
 * publishes it. onCreate reads the topic and the back-to-topic flag from the intent, then builds
 * the views in a fixed order. Helper listener classes in this package read and write its
 * package-private fields (keyboardOpen, galleryOpening, screenHeight, keyboardHeight,
 * storyImagePath) to coordinate the soft keyboard, the image grid and the scroll view's height.
 * Publishing clears the saved draft, shows a loading dialog and hands the text, anonymity flag and
 * image path to the story API client. That client's callback broadcasts the new story and finishes
 * the screen.
 */
package com.garvarex.frontend.story;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.mivarex.uniuni.R;
import com.garvarex.api.StoryAPIClient;
import com.garvarex.frontend.story.image.StoryImageAdapter;
import com.garvarex.frontend.topic.TopicActivity;
import com.garvarex.model.preference.UserPreference;
import com.garvarex.model.topic.RSTStory;
import com.garvarex.model.topic.RSTTopic;
import com.garvarex.model.utils.ImageUtil;
import com.garvarex.model.utils.StorageUtils;
import com.garvarex.model.utils.TimelineUtils;
import com.garvarex.model.utils.UIUtilities;
import com.garvarex.widget.ActionBarView;
import com.garvarex.widget.DJXExtActivity;
import com.garvarex.widget.LoadingDialog;
import com.garvarex.widget.RSTScrollView;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Composes and publishes a new story for a topic. A flag may be passed in to go back to the topic activity
 * after the story has been successfully added.
 */
public class AddStoryActivity extends DJXExtActivity {

	/**
	 * Its right button serves as the send button; its text color switches between disabled and
	 * normal as the editor becomes empty or non-empty.
	 */
	ActionBarView actionBar;
	/**
	 * Must be present: initActionBar, sendStory and returnToTopic all dereference it, so without
	 * the topic extra onCreate throws a NullPointerException.
	 */
	RSTTopic topic;
	/**
	 * Path of the JPEG written for the attached image, or null when none is attached.
	 * GalleryButtonListener branches on whether it is empty, and PublishCallback reuses it when
	 * queueing a resend.
	 */
	String storyImagePath;
	
	EditText storyEdit;
	GridView picGrid;
	private StoryImageAdapter picAdapter;
	
	private ImageView selectedImageView;
	private ImageView deleteImageView;
	private Uri pendingUri = null;
	private boolean backToTopic;
	
	/**
	 * Unshrunk height of the top frame, recorded by LayoutChangeListener on the first layout pass;
	 * 0 means it has not been measured yet.
	 */
	int screenHeight = 0;
	/**
	 * Drop in the top frame's height the first time it shrinks, captured once by
	 * LayoutChangeListener and reused to size the grid area.
	 */
	int keyboardHeight = 0;
	/**
	 * Written by LayoutChangeListener and the gallery listeners; onPublishClicked only asks for
	 * the keyboard when this is false.
	 */
	boolean keyboardOpen;
	/**
	 * Set when the keyboard is collapsed to reveal the attached image, so the next full-height
	 * layout pass neither resizes the scroll view nor shows the grid; that pass clears it.
	 */
	boolean galleryOpening;
	RSTScrollView scrollView;
	private FrameLayout containerView;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_addstory);

		// handle topic passed in with the intent, if any
		if (this.getIntent().hasExtra("com.garvarex.fronted.Topic.TopicActivity.EXTRA_TOPIC")) {
			// Same extra key that returnToTopic uses when it hands the topic to TopicActivity.
			topic = (RSTTopic)this.getIntent().getSerializableExtra("com.garvarex.fronted.Topic.TopicActivity.EXTRA_TOPIC");
		}
		// handle "back to previous page" action
		backToTopic = this.getIntent().getBooleanExtra("AddStoryActivity.EXTRA_BACK_TO_TOPIC_ACTIVITY", false);
		
		// Views must exist before updateGalleryButtons looks them up by id. Show_Gallery mode
		// makes the show button visible and the hide button invisible.
		this.initViews();
		this.updateGalleryButtons(EditorMode.Show_Gallery);
		
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * Order matters: initActionBar must run before initStoryEditor, which recolors the send button
	 * when a draft exists, and scrollView must be found before any layout listener resizes it.
	 */
	private void initViews(){
		this.initActionBar();
		this.initStoryEditor();
		this.initScrollView();
		this.initImageViews();
		this.initAnonymousView();
		this.initGallery();
	}
	
	private void initActionBar(){
		actionBar = (ActionBarView)findViewById(R.id.addStoryActionBar);
		actionBar.getTitleView().setText(topic.getTopicName());
		actionBar.getRightButton().setText(this.getResources().getString(R.string.send));
		// The send button starts in the disabled color, but its click listener stays active;
		// onPublishClicked handles empty text itself.
		actionBar.getRightButton().setTextColor(this.getResources().getColorStateList(R.color.title_disabled_text_color));
		actionBar.getRightButton().setOnClickListener(new PublishClickListener(this));
		actionBar.getLeftButton().setOnClickListener(new CloseClickListener(this));
		
	}
	
	private void initStoryEditor(){
		storyEdit = (EditText)findViewById(R.id.story_msg);
		// Show story cache if any
		String draft = UserPreference.getStoryDraft(this);
		// A non-empty draft is restored, and the send button is given its active color to match.
		if(draft.length() != 0){
			storyEdit.setText(draft);
			actionBar.getRightButton().setTextColor(this.getResources().getColorStateList(R.color.addstory_btn_right_text_color_normal));
		}
		//this should give focus to our editor
		storyEdit.requestFocus();
		// The watcher is added after the draft is restored, so that setText does not trigger it.
		// From here on every edit saves the draft again.
		storyEdit.addTextChangedListener(new StoryTextWatcher(this));
	}
	
	
	
	
	private void initImageViews(){
		containerView = (FrameLayout)findViewById(R.id.add_container_view);
		selectedImageView = (ImageView) findViewById(R.id.selectedImage);
		deleteImageView = (ImageView) findViewById(R.id.deleteImage);
		
		//for opening gallery
		selectedImageView .setOnClickListener(new GalleryToggleListener(this));
		//for delete image
		deleteImageView.setOnClickListener(new DeleteImageListener(this));
		
		FrameLayout topFrame = (FrameLayout) findViewById(R.id.addstory_top_frame);
		//When open virtual keyboard, get height of keyboard
		FrameLayout galleryContainer = (FrameLayout) findViewById(R.id.gallery_btn_container);
		// Listening on the root view's tree means every layout pass reaches LayoutChangeListener,
		// including those where the keyboard shrinks the top frame.
		ViewTreeObserver viewTreeObserver = topFrame.getRootView().getViewTreeObserver();
		viewTreeObserver.addOnGlobalLayoutListener(new LayoutChangeListener(this, topFrame,galleryContainer));
			
	}
	
	/**
	 * Scroll view height below the action bar; with the gallery shown it also subtracts
	 * keyboardHeight and a further UIUtilities.getPixelValue(this, 45) pixels. Example:
	 * screenHeight 1800, action bar 144, keyboardHeight 700 and a conversion of 135 give
	 * 1800-144-700-135 = 821, or 1656 without the gallery. Before the first layout pass
	 * screenHeight is 0, so the result is negative.
	 */
	int calcScrollHeight(boolean withGallery) {
		
		return screenHeight 
				- getResources().getDimensionPixelSize(R.dimen.action_bar_height) 
				- (withGallery ? (keyboardHeight + UIUtilities.getPixelValue(this, 45)) : 0);
	}
	
	private void initScrollView(){
		scrollView = (RSTScrollView)findViewById(R.id.story_scroll_view);
		
	}
	
	private void initAnonymousView(){
		TextView userNameView = (TextView)findViewById(R.id.user_name);
		userNameView.setText(UserPreference.getScreenName(this));
		userNameView.setTypeface(null,Typeface.BOLD);
		ImageView anonymousImage = (ImageView) findViewById(R.id.anonymousImage);
		// The image starts unselected; its selected state, flipped by AnonymousToggleListener, is
		// what sendStory sends as the anonymous flag.
		anonymousImage.setImageDrawable(this.getResources().getDrawable(R.drawable.anonymous_normal));
		anonymousImage.setOnClickListener(new AnonymousToggleListener(this,anonymousImage,userNameView));
	}
	
	/**
	 * Callback to be used when the user has just picked an image from gallery.
	 */
	void onImagePicked(Uri uri) {
		
		// A null result shows the memory warning toast and leaves any image already attached
		// untouched.
		Bitmap bitmap = ImageUtil.decodeUri(uri, 1024);
		if (bitmap != null) {
			// saveBitmapToTempFile returns null if writing fails. In that case setSelectedImage
			// still displays the bitmap, but storyImagePath becomes null and no image path is
			// passed to postStory.
			String path = this.saveBitmapToTempFile(bitmap);
			setSelectedImage(path, bitmap);
		}else {
			UIUtilities.showToast(this, this.getResources().getString(R.string.system_memory_warning));
		}
		
	}
	
	/**
	 * Removes the selected image and clears the selection in the gallery.
	 */
	final void removeSelectedImage() {
		// Nulling storyImagePath makes GalleryButtonListener take its no-image branch from then
		// on.
		findViewById(R.id.deleteImage).setVisibility(View.GONE);
		picAdapter.clearSelection();
		containerView.setVisibility(View.GONE);
		selectedImageView.requestLayout();
		storyEdit.requestFocus();
		storyImagePath = null;
	}
	
	private void setSelectedImage(String imagePath, Bitmap bitmap) {
		if (bitmap != null) {
			UIUtilities.setSquareImage(selectedImageView, bitmap);
			this.storyImagePath = imagePath;
			selectedImageView.setVisibility(View.VISIBLE);
			deleteImageView.setVisibility(View.VISIBLE);
			containerView.setVisibility(View.VISIBLE);
			// Hide mode shows gallery_btn_hide with the fall icon and makes gallery_btn_show
			// invisible.
			updateGalleryButtons(EditorMode.Hide);
		}else {
			// clear when encouter error.
			this.storyImagePath = null;
		}
	}

	/**
	 * Shows the gallery view and switches to the appropriate buttons.
	 */
	final void openGallery() {
       // The keyboard is collapsed first so the grid takes its place. The scroll view's height is
       // left to the callers in this package, and each of them sets it with calcScrollHeight(true)
       // right after.
       UIUtilities.collapseSoftKeyboard(this, storyEdit);
       updateGalleryButtons(EditorMode.Show_Gallery);
       picGrid.setVisibility(View.VISIBLE);
    }
	
	/**
	 * Hides the gallery view and its button container.
	 */
	final void hideGallery() {
		// Restores the scroll view to the full height below the action bar; the button strip
		// hidden here becomes visible again on the next updateGalleryButtons call.
		this.setViewHeight(scrollView, this.calcScrollHeight(false));
		picGrid.setVisibility(View.GONE);
		FrameLayout container = (FrameLayout)findViewById(R.id.gallery_btn_container);
		container.setVisibility(View.GONE);
    }
	
	/**
	 * Always makes the button strip visible and rebinds its click listener to a new
	 * GalleryButtonListener, then picks the visible button. Hide and Show_Keyboard both show
	 * gallery_btn_hide, with the fall or keyboard icon respectively, while Show_Gallery shows
	 * gallery_btn_show instead.
	 */
	void updateGalleryButtons(EditorMode showMode) {
		
		FrameLayout container = (FrameLayout)findViewById(R.id.gallery_btn_container);
		if (container.getVisibility() != View.VISIBLE){
			container.setVisibility(View.VISIBLE);
		}
		bindGalleryToggle(container);

		if (showMode == EditorMode.Hide) {
			findViewById(R.id.gallery_btn_hide).setVisibility(View.VISIBLE);
			((ImageView)findViewById(R.id.gallery_btn_hide)).setImageDrawable(getResources().getDrawable(R.drawable.addstory_addimage_fall_icon));
			findViewById(R.id.gallery_btn_show).setVisibility(View.INVISIBLE);
		} else if (showMode == EditorMode.Show_Gallery) {
			findViewById(R.id.gallery_btn_hide).setVisibility(View.INVISIBLE);
			findViewById(R.id.gallery_btn_show).setVisibility(View.VISIBLE);
		} else if (showMode == EditorMode.Show_Keyboard) {
			findViewById(R.id.gallery_btn_hide).setVisibility(View.VISIBLE);
			((ImageView)findViewById(R.id.gallery_btn_hide)).setImageDrawable(getResources().getDrawable(R.drawable.addstory_addimage_keyboard_icon));
			findViewById(R.id.gallery_btn_show).setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * Binds toggling between gallery and keyboard to the clicks on the container buttons (gallery and keyboard hide/show).
	 */
	private void bindGalleryToggle(FrameLayout container){
		container.setOnClickListener(new GalleryButtonListener(this));
	}
	
	/**
	 * Changes only the height in the view's existing layout params, so the view must already have
	 * params; views inflated through setContentView do.
	 */
	void setViewHeight(View view, int height) {
		ViewGroup.LayoutParams lp = view.getLayoutParams();
		lp.height = height;
		view.setLayoutParams(lp);
	}
	
	private void initGallery() {
		picGrid = (GridView)findViewById(R.id.pic_grid_view);
		picAdapter = new StoryImageAdapter(this, 3);
		picGrid.setAdapter(picAdapter);
		// Picking a grid image goes through ImagePickListener to onImagePicked.
		picAdapter.setSelectionListener(new ImagePickListener(this));
	}
	
	@Override
	protected void onStop() {
		// Collapses the keyboard while the editor still exists, before the screen stops.
		UIUtilities.collapseSoftKeyboard(this, storyEdit);
		super.onStop();
	}
	
	/**
	 * Whitespace-only text never reaches sendStory. Instead the view scrolls to the top, the
	 * editor takes focus unless the gallery is opening, the keyboard is requested if it is not
	 * open, and a visible grid switches the buttons to Hide mode.
	 */
	final void onPublishClicked() {
		if (storyEdit.getText().toString().trim().length() == 0) {
			scrollView.fullScroll(ScrollView.FOCUS_UP);
			if (!galleryOpening) {
				storyEdit.requestFocus();
			}
			if (!keyboardOpen) {
				UIUtilities.showSoftKeyboard(this);
			}
			if (picGrid.getVisibility() == View.VISIBLE) {
				updateGalleryButtons(EditorMode.Hide);
			}
		}else {
			this.sendStory();
		}
	}
	
	/**
	 * The draft is cleared before the request goes out, so it is gone even if the post fails.
	 * PublishCallback keeps the message and anonymity flag so a failed post can be queued for
	 * resending.
	 */
	private void sendStory(){
		// clear cache
		UserPreference.saveStoryDraft(this, "");
		// show loading
		LoadingDialog loading = new LoadingDialog(this, R.style.GarvarexAnimationDialog, this.getString(R.string.sending));
		loading.show();
		// send story
		boolean anonymous = ((ImageView)findViewById(R.id.anonymousImage)).isSelected();
		String message = storyEdit.getText().toString();
		PublishCallback callback = new PublishCallback(this,loading,message,anonymous);
		
		// The anonymous flag is the anonymity image's selected state; storyImagePath is null when
		// no image is attached.
		StoryAPIClient.getInstance().postStory(topic.getTopicId(),anonymous,message, storyImagePath, callback);
		
	}
	
	/**
	 * Go back to topic Activity after send story successfully.
	 */
	final void returnToTopic() {
		// The screen finishes in both cases. With backToTopic set, a new TopicActivity is started
		// first with the same topic.
		if (backToTopic) {
			// start Topic Activity
			Intent intent = new Intent(this, TopicActivity.class);
			Bundle dataPak = new Bundle();
			dataPak.putSerializable("com.garvarex.fronted.Topic.TopicActivity.EXTRA_TOPIC", topic);
			intent.putExtras(dataPak);
			this.startActivity(intent);
		}
		this.finish();
	}
	
	/**
	 * Writes the bitmap as a quality-100 JPEG to the name from TimelineUtils.tempImageFileName and
	 * returns that path. If opening, writing or closing throws an IOException it returns null
	 * instead. The quiet close runs only on that failure path, because the success path closes the
	 * stream itself.
	 */
	private String saveBitmapToTempFile(Bitmap bitmap) {
		String fileName = TimelineUtils.tempImageFileName();
		FileOutputStream out = null;
		try {

			out = new FileOutputStream(fileName);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.flush();
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
			StorageUtils.closeQuietly(out);
			fileName = null;
		}
		return fileName;
	}
	
	//	Inform other activities by broadcast that a new story was added
	 void broadcastStoryAdded(RSTStory story){
		// The broadcast goes through LocalBroadcastManager, so it stays inside the app; receivers
		// match on this action and read the story from the STORY extra.
		Intent intent = new Intent("AddStoryActivity.ADD_STORY_SUCCESS_NOTIFICATION");
		intent.putExtra("AddStoryActivity.STORY", story);
		LocalBroadcastManager.getInstance(AddStoryActivity.this).sendBroadcast(intent);
	}
	
	/**
	 * Log tag, also used by PublishCallback.
	 */
	final static String TAG = AddStoryActivity.class.getSimpleName();
}
