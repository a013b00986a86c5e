/*
 * Completes an image send for the conversation screen. On success it fills the message from the
 * reply, gives a new conversation its server id, and writes a JPEG thumbnail to the cached
 * thumbnail path. It then moves the original photo to the cached picture path, deletes the temp
 * photo and reports success to PendingMessageTracker. On failure it logs, deletes the temp photo
 * and reports the failure.
 */
package com.garvarex.frontend.conversation;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.garvarex.api.ResponseCallback;
import com.garvarex.api.ResponseHelper;
import com.garvarex.frontend.conversation.model.ImageMessage;
import com.garvarex.model.foundation.PLTMessage;
import com.garvarex.model.service.AppContext;
import com.garvarex.model.utils.ConversationUtils;
import com.garvarex.model.utils.ImageUtil;
import com.garvarex.model.utils.Json;
import com.garvarex.model.utils.StorageUtils;
import com.garvarex.model.utils.TimelineUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONObject;

class SendImageCallback implements ResponseCallback {
  
  final ConversationActivity activity;
  final PLTMessage message;
  final String imagePath;
  final ImageMessage pendingImage;
  
  SendImageCallback(ConversationActivity activity, PLTMessage message, String imagePath, ImageMessage pendingImage) {
    this.activity = activity;
    this.message = message;
    this.imagePath = imagePath;
    this.pendingImage = pendingImage;
  }

  @Override
  public void onSuccess(JSONObject jsonObject) {
    // A finishing activity stops all work here, so the message is neither updated nor reported as
    // sent.
    if (activity.isFinishing()) 
      return;
    this.message.setValuesFromJson(jsonObject);
    if (!ConversationUtils.isValidPid(activity.conversation.getServerId())) {
      ConversationUtils.setNewConversationInfo(Json.getInteger(jsonObject, "pid"),
          this.message.getCreatedAt(), null, activity.conversation);
      activity.updateTitle();
    }
    // write the scaled picture to thumbnail path
    Bitmap originalBitmap = BitmapFactory.decodeFile(imagePath);
    // The original is scaled to the pending image's thumbnail size, with 0 passed as the corner
    // argument.
    Bitmap thumbnailImage = ImageUtil.getWHRoundedBitmap(originalBitmap, 0f, pendingImage.getThumbnailSize());
    String thumbPath = TimelineUtils.cachedConversationImageFullPath(
        pendingImage.getThumbnailUrl(), activity.conversation.getLocalUuid(), pendingImage.message.getLocalId());
    FileOutputStream pos = null;
    try {
      pos = new FileOutputStream(thumbPath);
      thumbnailImage.compress(Bitmap.CompressFormat.JPEG, 100 /* quality */, pos);
      pos.flush();
      pos.close();
    } catch (IOException e) {
      // write file failed
      e.printStackTrace();
      // When the write fails, the stream is closed and the method returns before the rename, the
      // temp photo deletion and the tracker report, so the message stays unreported.
      StorageUtils.closeQuietly(pos);
      return;
    }

    // move the original picture to the base url path
    String basePath =
        TimelineUtils.cachedConversationImageFullPath(pendingImage.getPicUrl(),
            activity.conversation.getLocalUuid(), pendingImage.message.getLocalId());
    File originalImageFile = new File(imagePath);
    originalImageFile.renameTo(new File(basePath));
    activity.deleteTempPhoto();

    // This runs only after the thumbnail is written and the original moved, so the tracker hears
    // of success last.
    PendingMessageTracker.onMessageSent(activity.conversation.getLocalUuid(), this.message, true);
  }
  
  @Override
  public void onFailure(JSONObject jsonObject) {
    Log.e(ConversationActivity.TAG,
        ResponseHelper.getMessageOrDefault(
            AppContext.getContext(), jsonObject, "send photo message failed"));
    activity.deleteTempPhoto();
    // deleteTempPhoto runs even while the activity is finishing, but the tracker is told of the
    // failure only while the activity is still alive.
    if (!activity.isFinishing())
      PendingMessageTracker.onMessageSent(activity.conversation.getLocalUuid(), this.message, false);
  }
}
