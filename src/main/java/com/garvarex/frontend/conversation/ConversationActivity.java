/*
 * Shows one conversation's message list and lets the user send text, camera or gallery photos,
 * shared web links and locations into it. Each send follows the same path: build a PLTMessage with
 * the conversation's next local id, add it to the list view at once, register it with
 * PendingMessageTracker, then call the matching MessageApi publish method with a callback object
 * that receives this activity. The conversation passed in the launching intent is the shared state
 * every method reads. onResume and onPause must stay paired: they set and clear the tracker
 * listener, register and unregister the link receiver, and restore and save the draft text.
 */
package com.garvarex.frontend.conversation;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.mivarex.uniuni.R;
import com.garvarex.api.MessageApi;
import com.garvarex.frontend.activity.FullScreenImageActivity;
import com.garvarex.frontend.activity.FullScreenImageType;
import com.garvarex.frontend.conversation.model.BaseMessage;
import com.garvarex.frontend.conversation.model.ImageMessage;
import com.garvarex.frontend.conversation.model.JsonMessage;
import com.garvarex.frontend.conversation.model.LinkMessage;
import com.garvarex.frontend.conversation.model.LocalMessage;
import com.garvarex.frontend.conversation.model.UserCardMessage;
import com.garvarex.frontend.gallery.GalleryViewActivity;
import com.garvarex.frontend.location.SendLocationActivity;
import com.garvarex.frontend.logout.LogoutUtils;
import com.garvarex.model.foundation.PLTConversation;
import com.garvarex.model.foundation.PLTMessage;
import com.garvarex.model.foundation.PLTMessage.PLTMessageType;
import com.garvarex.model.preference.UserPreference;
import com.garvarex.model.utils.AppUtils;
import com.garvarex.model.utils.ConversationCount;
import com.garvarex.model.utils.ConversationUtils;
import com.garvarex.model.utils.ImageUtil;
import com.garvarex.model.utils.InternalUriHelper;
import com.garvarex.model.utils.StorageUtils;
import com.garvarex.model.utils.TimelineUtils;
import com.garvarex.model.utils.UIUtilities;
import com.garvarex.model.utils.URLUtils;
import com.garvarex.model.utils.WebViewCapture;
import com.garvarex.widget.ActionBarView;
import com.garvarex.widget.messagesendview.MessageSendDelegate;
import com.garvarex.widget.messagesendview.MessageSendView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * Receives two kinds of callbacks: list events (picture and link taps, resend, drag and touch) as
 * ConversationActionListener, and composer events (text, camera, photo, link, location) as
 * MessageSendDelegate.
 */
public class ConversationActivity extends Activity implements
		ConversationActionListener, MessageSendDelegate {

	/**
	 * A new receiver is created in every onResume and unregistered in onPause, so at most one is
	 * registered while the activity is in the foreground.
	 */
	private BroadcastReceiver receiver;

	final static String TAG = ConversationActivity.class.getSimpleName();
	MessageSendView messageSendView;

	ConversationListView conversationListView;

	/**
	 * Read from the launching intent in onCreate. Every send uses its local uuid, server id,
	 * participants and audience, so most methods assume it is non-null.
	 */
	PLTConversation conversation;

	private ActionBarView actionBarView;

	/**
	 * Output file for the camera capture. It is saved in onSaveInstanceState and restored in
	 * onCreate, so the request-100 result can still find the photo if the activity is recreated
	 * while the camera is open.
	 */
	private Uri pickedPhotoUri;

	/**
	 * Created lazily in onShareLinkRequested and used by captureLinkPreview, so a link preview
	 * needs that method to have run first. finish releases its timer.
	 */
	private WebViewCapture webViewCapture;

	/**
	 * Static, so every instance of this activity shares it. finish cancels it and sets it back to
	 * null.
	 */
	static private CountDownTimer countDownTimer;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Restores the camera output path before anything else can read it.
		if (savedInstanceState != null) {
			pickedPhotoUri = savedInstanceState.getParcelable("pickedPhotoUri");
		}

		Bundle bundle = getIntent().getExtras();
		// The extras must hold a PLTConversation under this key; the cast fails on any other type.
		conversation = (PLTConversation) bundle
				.get("conversation.EXTRA_CONVERSATION");

		setContentView(R.layout.conversation_activity);
		// Must run after conversation is set, because the block button, the title and the list
		// view all read it.
		initViews();
		
		showForwardWarning();
	}
	
	private void showForwardWarning(){
		// The warning is shown only when both the pid and the mid extras are present. Confirming
		// hands both ids to MenuItemClickListener, and Cancel just closes the dialog.
		if (getIntent().hasExtra("conversation.EXTRA_FORWARD_PID") && getIntent().hasExtra("conversation.EXTRA_FORWARD_MID")) {
			int pid = getIntent().getExtras().getInt("conversation.EXTRA_FORWARD_PID");
			int mid = getIntent().getExtras().getInt("conversation.EXTRA_FORWARD_MID");
			MenuItemClickListener menuItemClickListener = new MenuItemClickListener(this, pid, mid);
			new AlertDialog.Builder(this, R.style.GarvarexAlertDialog).setTitle(R.string.forward_message_warning).setNegativeButton(R.string.cancel, null).setPositiveButton(R.string.ok, menuItemClickListener).create().show();
		}
	}
	
	
	/**
	 * Publishes the existing file identified by pid and mid into this conversation instead of
	 * uploading new data. The outcome goes to ForwardMessageCallback.
	 */
	final void forwardMessage(long pid, long mid){
			MessageApi.getInstance().publishFile(conversation.getServerId(), conversation.getParticipantIds(), pid, mid, conversation.getAudience(), new ForwardMessageCallback(this));
	}

	@Override
	public void onListReady() {
	}

	/**
	 * Initial UI with system provided components. 1. initialize action bar
	 * view. 2. initialize message send view 3. initialize list view
	 */
	private void initViews() {

		initActionBar();
		// Runs after initActionBar, which finds actionBarView and hides the right button; this
		// call makes that button visible again as the block control.
		setupBlockButton();
		
		/**
		 * Initialize message send view
		 */
		ViewGroup buttomContainerView = (ViewGroup) findViewById(R.id.toolbar_container_view);
		messageSendView = new MessageSendView(this);
		buttomContainerView.addView(messageSendView);
		messageSendView.setDelegate(this);
		conversationListView = (ConversationListView) findViewById(R.id.conversationListView);
		// The listener is set before init so that callbacks raised during setup already reach this
		// activity.
		conversationListView.listener=this;
		conversationListView.setConversation(conversation);
		/**
		 * Initialize the conversation list view
		 */
		conversationListView.setFocusable(true);
		conversationListView.setFocusableInTouchMode(true);

		
		// Registered before init; onDestroy unregisters it.
		conversationListView.registerSyncReceiver(this);
		conversationListView.init();
	}

	/**
	 * Initialize action bar view.
	 * 
	 * This method will be called in onCreate
	 */
	private void initActionBar() {

		actionBarView = (ActionBarView) findViewById(R.id.conversationActionBarView);
		
		updateTitle();

		actionBarView.getRightButton().setVisibility(View.GONE);

		actionBarView.getLeftButton().setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						goBack();
					}
				});		
	}
	
	
	/**
	 * othuid is the other user of a one-to-one conversation and may be null, in which case the
	 * button shows the unblocked state. A blocked user gets the "already blocked" label in the
	 * disabled color for both the pressed and default states. Otherwise the label is "block user",
	 * white by default and disabled-colored only while pressed. The click listener receives othuid
	 * either way.
	 */
	final void setupBlockButton(){
		Long othuid = ConversationUtils.othuidFromOne2OneConversation(this, conversation);
		String rightButtonText;
		ColorStateList listColor;
		if (othuid != null && UserPreference.getUserBlocked(this, othuid)) {
			rightButtonText = getResources().getString(R.string.already_blocked);
			listColor = new ColorStateList(new int[][] {
					new int[] { android.R.attr.state_pressed }, // pressed
					new int[] {} // default
			}, new int[] { getResources().getColor(R.color.title_disabled_text_color), // pressed
					getResources().getColor(R.color.title_disabled_text_color) });
		}else{
			rightButtonText = getResources().getString(R.string.block_user);
			listColor = new ColorStateList(new int[][] {
					new int[] { android.R.attr.state_pressed }, // pressed
					new int[] {} // default
			}, new int[] { getResources().getColor(R.color.title_disabled_text_color), // pressed
					Color.WHITE });
		}
		actionBarView.getRightButton().setText(rightButtonText);
		actionBarView.getRightButton().setTextColor(listColor);
		actionBarView.getRightButton().setOnClickListener(new UserClickListener(this, othuid));
		actionBarView.getRightButton().setVisibility(View.VISIBLE);
	}
	
	/**
	 * setCancelable(false) means the user must choose either Block, handled by
	 * BlockConfirmListener with the given id, or Cancel, handled by DialogCancelListener.
	 */
	void showBlockConfirmDialog(long othuid){
    	CharSequence title = getResources().getString(R.string.block_title);
		CharSequence message = getResources().getString(R.string.block_message);
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setTitle(title);
		alert.setMessage(message);
		alert.setCancelable(false);
		alert.setPositiveButton(getResources().getString(R.string.block_user), new BlockConfirmListener(this, othuid));
		alert.setNegativeButton(getResources().getString(R.string.cancel), new DialogCancelListener(this));
		alert.create().show();
	}

	/**
	 * Update the title of the action bar
	 */
	final void updateTitle() {

		if (conversation != null && actionBarView != null) {

			if (!TextUtils.isEmpty(conversation.getTitle())) {

				actionBarView.getTitleView().setText(conversation.getTitle());

			} else {

				List<Long> participants = conversation.getParticipantIds();

				if (participants != null) {

					if (participants.size() == 1) {

						if (ConversationUtils.isGroupConversation(conversation)) {
							if (TextUtils.equals("o", conversation.getAudience()) && !TextUtils.isEmpty(conversation.getName())) {
								actionBarView.getTitleView().setText(conversation.getName());
							}
							else if (!TextUtils.isEmpty(conversation.getName())) {
								actionBarView.getTitleView().setText(getResources().getString(R.string.group)+" - "+conversation.getName());
							}else {
								actionBarView.getTitleView().setText(getResources().getString(R.string.group));
							}
						} else {
							actionBarView.getTitleView().setText(UserPreference.getScreenName(this));
						}

					} else if (participants.size() == 2) {

						Long othuid = 0L;

						// The other participant is whichever of the two ids does not match the
						// current user's id; the two are compared by their int values.
						if (Long.valueOf(UserPreference.getUserId(this)).intValue() == participants.get(0).intValue()) {

							othuid = participants.get(1);

						} else {

							othuid = participants.get(0);

						}

						// With two participants the title is set only when a name exists;
						// otherwise the existing text stays.
						if (!TextUtils.isEmpty(conversation.getName())) {

							actionBarView.getTitleView().setText(conversation.getName());
						}

					} else if (participants.size() > 2) {

						if (!TextUtils.isEmpty(conversation.getName())) {

							actionBarView.getTitleView().setText(
									participants.size()
											+ getResources().getString(R.string.human_being) + " - "
											+ conversation.getName());

						} else {

							actionBarView.getTitleView().setText(
									participants.size()
											+ getResources().getString(R.string.human_being));

						}
					}
				}
			}
		}
	}


	/**
	 * Full screen picture view
	 * 
	 * @param uri
	 */
	private void showFullScreenImage(final Uri uri) {

		Bitmap bitmap = ImageUtil.decodeUri(uri,
				640);

		if (bitmap == null) {

			UIUtilities.showToast(this,
					this.getResources().getString(R.string.system_memory_warning));

		} else {

			String tempConversationSendImageFileName = TimelineUtils.tempImageFileName();
			FileOutputStream out = null;

			try {

				out = new FileOutputStream(tempConversationSendImageFileName);

				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);

				out.flush();
				out.close();

				bitmap.recycle();

			} catch (IOException e) {

				// On a write failure the stream is closed quietly and the preview is not opened.
				e.printStackTrace();
				StorageUtils.closeQuietly(out);
				return;
			}

			Intent intent = new Intent(this, FullScreenImageActivity.class);
			intent.putExtra("FullScreenImageActivity.EXTRA_FullScreenImageType",
					FullScreenImageType.ImageType_SendImageMessage);
			intent.putExtra("FullScreenImageActivity.EXTRA_FullScreenImageUrl",
					tempConversationSendImageFileName);
			intent.putExtra("FullScreenImageActivity.EXTRA_FullScreenWidth",
					bitmap.getWidth());
			intent.putExtra("FullScreenImageActivity.EXTRA_FullScreenHeight",
					bitmap.getHeight());

			startActivityForResult(intent, 104);
		}
	}

	/**
	 * Save the camera image to the album and send it
	 * 
	 * @param uri
	 */
	private void sendPickedImage(Uri uri) {

		Bitmap bitmap = ImageUtil.decodeUri(uri,
				640);

		if (bitmap == null) {

			UIUtilities.showToast(this,
					this.getResources().getString(R.string.system_memory_warning));

		} else {

			AppUtils.createCameraAlbumImage(this, bitmap,
					"full screen image", null);

			String tempConversationSendImageFileName = TimelineUtils.tempImageFileName();
			FileOutputStream out = null;

			try {

				out = new FileOutputStream(tempConversationSendImageFileName);

				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);

				out.flush();
				out.close();

			} catch (IOException e) {

				e.printStackTrace();
				StorageUtils.closeQuietly(out);
				return;
			}

			sendPictureMessage(tempConversationSendImageFileName, bitmap.getWidth(), bitmap.getHeight());

		}
	}

	/**
	 * @param image
	 *            path of the image file
	 */
	private void sendPictureMessage(String image, int image_width, int image_height) {
		PLTMessage msg = new PLTMessage(conversation.getLocalUuid(), conversation.newMessageLocalId());
		msg.setType(PLTMessage.PLTMessageType.Picture);

		msg.setWidth(image_width);
		msg.setHeight(image_height);

		final ImageMessage imageMsg = new ImageMessage(msg);

		conversationListView.sendMessage(imageMsg);

		String imageNewPath = TimelineUtils.cachedConversationImageFullPath(imageMsg.getPicUrl(), conversation.getLocalUuid(), imageMsg.message.getLocalId());
		File src = new File(image);
		File dst = new File(imageNewPath);
		// After this move the temp path no longer holds the file; the upload uses imageNewPath.
		src.renameTo(dst);

		PendingMessageTracker.putPending(msg.getLocalId(), conversation);

		MessageApi.getInstance().publishImage(conversation.getServerId(), imageNewPath,
				conversation.getParticipantIds(), image_width, image_height, conversation.getAudience(), new SendImageCallback(this, msg, imageNewPath, imageMsg));
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled or failed result returns here, so updateTitle is also skipped.
		if (resultCode != Activity.RESULT_OK) {
			return;
		}
		switch (requestCode) {
		case 100:
			// Uses the uri set in onCameraRequested, or the one restored from saved state.
			sendPickedImage(pickedPhotoUri);
			break;

		case 101:

			if (data != null && data.getData() != null) {

				showFullScreenImage(data.getData());
			}

			break;

		case 102:
			if (data != null && data.getExtras() != null) {
			}
			break;

		case 104:
			if (data != null && data.getExtras() != null) {
				// Sends the image path and size chosen in the full-screen preview started by
				// showFullScreenImage.
				sendPictureMessage(data.getExtras().getString("FullScreenImageActivity.imageurl"),
						data.getExtras().getInt("FullScreenImageActivity.imagewidth"),
						data.getExtras().getInt("FullScreenImageActivity.imageheight"));
			}
			break;
		case 109:
			// This result carries title, link, comment and image_file extras, which become a web
			// message.
			Bundle extraBundle = data.getExtras();

			sendWebMessage(extraBundle.getString("title"),
					extraBundle.getString("link"),
					extraBundle.getString("comment"),
					extraBundle.getString("image_file"));

			break;
		case 110:
			handleLocationResult(data);
			break;

		default:
			break;
		}

		// update title

		updateTitle();
	}

	/**
	 * Builds the web message content as JSON, with image_url and action left empty. The image file
	 * is moved to the cache path for the new local id. The upload gets a separate map holding only
	 * title, article_url and brief.
	 */
	private void sendWebMessage(String title, String link, String comment,
			String imgFile) {


		PLTMessage msg = new PLTMessage(conversation.getLocalUuid(), conversation.newMessageLocalId());
		msg.setType(PLTMessage.PLTMessageType.Web);

		JSONObject jsonContent = new JSONObject();

		try {
			jsonContent.put("image_url", "");
			jsonContent.put("title", title);
			jsonContent.put("brief", comment);
			jsonContent.put("article_url", link);
			jsonContent.put("action", "");
		} catch (Exception ignored) {
		}

		msg.setContent(jsonContent.toString());
		final LinkMessage linkMsg = new LinkMessage(msg);

		conversationListView.sendMessage(linkMsg);

		String usedImgFile = TimelineUtils.cachedConversationImageFullPath(linkMsg.getPicUrl(), conversation.getLocalUuid(), linkMsg.message.getLocalId());

		File src = new File(imgFile);
		File dst = new File(usedImgFile);
		src.renameTo(dst);

		PendingMessageTracker.putPending(msg.getLocalId(), conversation);

		HashMap<String, String> postDict = new HashMap<String, String>();
		postDict.put("title", title);
		postDict.put("article_url", link);
		postDict.put("brief", comment);

		MessageApi.getInstance().publishWeb(postDict, conversation.getServerId(), usedImgFile, conversation.getParticipantIds(), conversation.getAudience(), new SendPhotoCallback(this, msg));
	}

	@Override
	public void onCameraRequested() {
		// The file is named pick_photo_<current millis>.jpg in the cache directory, which keeps
		// each capture's name unique. onActivityResult request 100 reads it back through
		// pickedPhotoUri.
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		pickedPhotoUri = Uri.fromFile(new File(StorageUtils.getCacheDirectory(this),
				"pick_photo_" + String.valueOf(System.currentTimeMillis()) + ".jpg"));
		intent.putExtra(MediaStore.EXTRA_OUTPUT, pickedPhotoUri);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, 100);
	}

	@Override
	public void onPhotoRequested() {
		Intent wrapperIntent = new Intent(Intent.ACTION_PICK);
		wrapperIntent.setDataAndType(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		startActivityForResult(wrapperIntent, 101);
	}

	@Override
	public void onNameCardRequested() {

	}

	@Override
	public void onShareLinkRequested() {
		// Created once and reused; captureLinkPreview depends on it existing.
		if (webViewCapture == null) {
			webViewCapture = new WebViewCapture(this);
		}

		String url = URLUtils.getUrlFromClipboard(this);

		// The clipboard text is used as a pre-filled value only when it is a valid URL; otherwise
		// the field starts empty.
		if (!URLUtils.isValidUrl(url)) {
			url = null;
		}

		LayoutInflater factory = LayoutInflater.from(this);
		View textEntryView = factory.inflate(R.layout.input_alert_contentview,
				null);

		TextView titleTextView = (TextView) textEntryView
				.findViewById(R.id.alert_view_title);
		titleTextView.setTextColor(Color.BLACK);
		titleTextView.setText(R.string.conversation_share_link);
		EditText linkInput = (EditText) textEntryView.findViewById(R.id.recipient);
		linkInput.setHint(R.string.share_link_placeholder);
		linkInput.setBackgroundResource(R.drawable.share_link_input_text_background);
		linkInput.setInputType(InputType.TYPE_TEXT_VARIATION_URI);
		linkInput.setText(url);
		linkInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
		// The cursor moves to the end only when there is text, since url may be null.
		if (!TextUtils.isEmpty(url)) {
			linkInput.setSelection(url.length());
		}
		linkInput.requestFocus();

		DialogInterface.OnClickListener clickListener = new SendTextClickListener(this, linkInput);

		final AlertDialog dialog = new AlertDialog.Builder(this, R.style.GarvarexAlertDialog)
				.setView(textEntryView)
				.setPositiveButton(R.string.ok, clickListener)
				.setNegativeButton(R.string.cancel, null).show();

		// Attached after show() because the listener needs the dialog instance. The keyboard Done
		// action and the OK button are each handled by a listener object that receives the input
		// field.
		linkInput.setOnEditorActionListener(new SendOnEnterListener(this, linkInput, dialog));
	}

	@Override
	public void onLocationRequested() {
		startActivityForResult(new Intent(this, SendLocationActivity.class), 110);
	}


	/**
	 * When transformUrl returns null, an invalid-url toast is shown. Otherwise a progress dialog
	 * opens and is passed, together with the transformed url, to the capture callback.
	 */
	private void captureLinkPreview(final String user_url) {
		String url = URLUtils.transformUrl(user_url);
		if (url != null) {

			final ProgressDialog dialog = ProgressDialog.show(this, null,
					getString(R.string.access_network));

			webViewCapture.captureUrl(url, new ShareLinkCaptureCallback(this, dialog, url));
		} else {
			UIUtilities.showToast(this, R.string.invalid_url);
		}
	}

	/**
	 * Returns the temp file path, or null when writing fails. PNG is lossless, so the quality
	 * value 90 has no effect.
	 */
	String saveBitmapToTempFile(Bitmap bitmap) {
		String tempFileName = null;
		FileOutputStream out = null;
		try {
			tempFileName = TimelineUtils.tempImageFileName();
			out = new FileOutputStream(
					tempFileName);
			bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
			out.close();
			return tempFileName;
		} catch (IOException e) {
			e.printStackTrace();
			StorageUtils.closeQuietly(out);
			return null;
		}
	}

	/**
	 * Plain text needs no file, so the message goes straight into the list, then into the tracker,
	 * then to publishText.
	 */
	private void sendTextMessage(String content) {
		PLTMessage msg = new PLTMessage(conversation.getLocalUuid(), conversation.newMessageLocalId());

		msg.setContent(content);

		msg.setType(PLTMessage.PLTMessageType.Text);

		LocalMessage localMessage = new LocalMessage(msg);

		conversationListView.sendMessage(localMessage);

		PendingMessageTracker.putPending(msg.getLocalId(), conversation);

		MessageApi.getInstance().publishText(conversation.getServerId(), content,
				conversation.getParticipantIds(), conversation.getAudience(), new SendMessageCallback(this, msg));

	}

	@Override
	public boolean onSendText(String content) {

		// Returns false without sending when the user has no screen name yet and opens the name
		// editor instead; returns true once the text has been sent.
		if (LogoutUtils.isScreenNameEmpty(this)) {
			LogoutUtils.openChangeName(this);
			return false;
		} else {
			sendTextMessage(content);
			return true;
		}
	}

	@Override
	public void onTransModeChanged(boolean yes) {
		if (yes) {
			conversationListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
		}else {
			conversationListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_DISABLED);
		}
		
	}

	/**
	 * Deletes the camera output file, if it exists, and clears the uri. Nothing happens when no
	 * capture is pending.
	 */
	final void deleteTempPhoto() {
		if (pickedPhotoUri != null) {
			File file = new File(pickedPhotoUri.getPath());
			if (file.exists()) {
				file.delete();
			}
			pickedPhotoUri = null;
		}
	}

	@Override
	public void onListTouchUp() {
		messageSendView.hidePanels();
	}

	@Override
	public void onItemMenu(int which) {
		messageSendView.hidePanels();
	}

	@Override
	public void onListDragStarted() {
		messageSendView.hidePanels();
	}

	@Override
	public void onPictureClicked(ImageMessage imageMessage) {
		// Uses the cached thumbnail path; the gallery opens only when that file exists.
		String fileName = TimelineUtils.cachedConversationImageFullPath(imageMessage.getThumbnailUrl(), conversation.getLocalUuid(), imageMessage.message.getLocalId());
		
		// the picture may not be downloaded yet
		if (new File(fileName).exists()) {
			ArrayList photoItems = ConversationUtils.getPhotoItems(conversation);
			Intent intent = new Intent(this, GalleryViewActivity.class);
			intent.putExtra(GalleryViewActivity.EXTRA_PhotoItems, photoItems);
			// The gallery starts at the position of the tapped image within all of the
			// conversation's photo items.
			intent.putExtra(GalleryViewActivity.EXTRA_SelectPhotoItemIndex, ConversationUtils.indexPhotoItems(photoItems, imageMessage));
			startActivity(intent);
		}
	}

	@Override
	public void onNameCardClicked(UserCardMessage userCardMessage) {
		
		
	}

	@Override
	public void onWebClicked(LinkMessage linkMessage) {
		InternalUriHelper.openUrlInBrowser(this, linkMessage.getArticleUrl());		
	}

	@Override
	public void onLocationClicked(JsonMessage message) {		
	}

	/**
	 * Resending creates a new message rather than retrying the old one. Text is sent again with
	 * the same content. A picture is re-encoded from its cached file into a file named after the
	 * old local id plus 10000 (local id 7 gives 10007), so it does not overwrite the original, and
	 * that file is then sent. Any other message type returns unchanged.
	 */
	@Override
	public void onMessageResend(BaseMessage msg) {
		PLTMessage message = msg.message;
		PLTMessageType messageType = message.getType();
		if (messageType == PLTMessageType.Text) {
			sendTextMessage(message.getContent());
		} else {
			if (messageType != PLTMessageType.Picture) {
				return;
			}
			String oldLocalFileName = TimelineUtils.cachedConversationImageFullPath(null, conversation.getLocalUuid(), message.getLocalId());
			FileOutputStream out = null;
			String newLocalFileName = TimelineUtils.cachedConversationImageFullPath(null, conversation.getLocalUuid(), message.getLocalId()+(long)10000);
			
			try {
				Bitmap bitmap = BitmapFactory.decodeFile(oldLocalFileName);
				if (bitmap == null) {
					return;
				}
				
				out = new FileOutputStream(newLocalFileName);

				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);

				out.flush();
				out.close();
				sendPictureMessage(newLocalFileName, bitmap.getWidth(), bitmap.getHeight());
				
			} catch (IOException e) {

				e.printStackTrace();
				StorageUtils.closeQuietly(out);
				return;
			}
		}
		
		
		// Reached only after a successful resend; early returns for a missing bitmap or a write
		// error leave the old message in the list.
		message.removeFromCache();
		conversationListView.removeMessage(msg);
	}

	@Override
	public Activity getHostActivity() {
		return this;
	}

	@Override
	protected void onPause() {
		// Clears what onResume set up: the tracker listener and the url receiver.
		PendingMessageTracker.clearListener();
		LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
		conversation.trickySetDraft(messageSendView.getText());

		// Subtracts this conversation's unread count from the global count, sets it to zero and
		// saves it. The broadcast below then carries the conversation with no unread messages.
		ConversationCount.getInstance().deleteReadCount(
				conversation.getUnreadCount());
		conversation.setUnreadCount(0);
		conversation.updateToCache();

		// clear keep screen on flag
		getWindow().clearFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		Intent intent = new Intent("conversation.CONVERSATION_HAS_BEEN_SEEN");
		intent.putExtra("conversation.EXTRA_CONVERSATION", conversation);
		LocalBroadcastManager.getInstance(this).sendBroadcast(intent);

		super.onPause();
	}

	@Override
	protected void onResume() {
		/**
		 * If there are some pending messages
		 */
		super.onResume();
		// The listener exists only while the activity is resumed; onPause clears it.
		PendingMessageTracker
				.setListener(new MessageStatusForwarder(this));

		String draft = conversation.getDraft();
		// The saved draft fills the composer only when it is non-empty.
		if (!draft.isEmpty()) {
			messageSendView.setText(draft);
		}
		
        // Listens for the URLSpanWithoutUnderLine.URLClick local broadcast. onPause unregisters
        // this receiver.
        receiver = new UrlOpenReceiver(this);
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, new IntentFilter("URLSpanWithoutUnderLine.URLClick"));
	}


	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable("pickedPhotoUri", pickedPhotoUri);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	public void onBackPressed() {
		goBack();
	}

	@Override
	protected void onDestroy() {
		// Matches the registerSyncReceiver call in initViews.
		if (conversationListView != null) {
			conversationListView.unregisterSyncReceiver(this);
		}
		super.onDestroy();
	}

	final void goBack() {
		finish();
	}

	/**
	 * Both the capture timer and the shared static timer are stopped whenever the activity
	 * finishes, including through goBack and the back button.
	 */
	@Override
	public void finish() {
		super.finish();
		if (webViewCapture != null) {
			webViewCapture.releaseTimer();
		}
		cancelTimer();
	}

	private void cancelTimer() {
		if (countDownTimer != null) {
			countDownTimer.cancel();
			countDownTimer = null;
		}
	}

	@Override
	public void onForwardRequested(long fromConversation, long messageId) {

	}

	/**
	 * Latitude and longitude are read as ints and default to 0; the three address fields default
	 * to "". The coordinates are stored in the JSON as strings, for example 0 becomes "0". The
	 * message then follows the same flow as the other sends, ending in publishLocation.
	 */
	private void handleLocationResult(Intent data) {

		if (data != null && data.getExtras() != null) {

			int tlatitude = 0;
			if (data.hasExtra("com.garvarex.frontend.location.latitude")) {
				tlatitude = data.getExtras().getInt("com.garvarex.frontend.location.latitude");
			}
			int tlongitude = 0;
			if (data.hasExtra("com.garvarex.frontend.location.longitude")) {
				tlongitude = data.getExtras().getInt(
						"com.garvarex.frontend.location.longitude");
			}

			String roughAddr = "";
			if (data.hasExtra("com.garvarex.frontend.location.rough")) {
				roughAddr = data.getExtras().getString(
						"com.garvarex.frontend.location.rough");

			}
			String detailAddr = "";
			if (data.hasExtra("com.garvarex.frontend.location.detail")) {
				detailAddr = data.getExtras().getString(
						"com.garvarex.frontend.location.detail");

			}

			String cityName = "";
			if (data.hasExtra("com.garvarex.frontend.location.city")) {
				cityName = data.getExtras().getString(
						"com.garvarex.frontend.location.city");

			}

			JSONObject jsonContent = new JSONObject();

			try {

				jsonContent.put("latitude", String.valueOf(tlatitude));
				jsonContent.put("longitude", String.valueOf(tlongitude));
				jsonContent.put("rough", roughAddr);
				jsonContent.put("detail", detailAddr);
				jsonContent.put("city", cityName);

			} catch (Exception ignored) {
			}

			PLTMessage msg = new PLTMessage(conversation.getLocalUuid(), conversation.newMessageLocalId());
			msg.setType(PLTMessage.PLTMessageType.Location);
			JsonMessage jsonMessage = new JsonMessage(msg);
			jsonMessage.setJsonContent(jsonContent);
			conversationListView.sendMessage(jsonMessage);

			PendingMessageTracker.putPending(msg.getLocalId(), conversation);

			MessageApi.getInstance().publishLocation(conversation.getServerId(), jsonContent, conversation.getParticipantIds(), conversation.getAudience(), new SendLocationCallback(this, msg));
		}
	}
}
