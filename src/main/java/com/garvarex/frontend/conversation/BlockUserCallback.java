/*
 * Handles the server's answer to a block request made through BlockConfirmListener, reading the
 * activity and user id from that listener. On success it drops the one-to-one conversation,
 * records the block in user preferences, refreshes the block button and shows a centred toast. On
 * failure it logs the reply and shows a centred failure toast.
 */
package com.garvarex.frontend.conversation;

import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import com.mivarex.uniuni.R;
import com.garvarex.api.ResponseCallback;
import com.garvarex.model.preference.UserPreference;
import com.garvarex.model.utils.ConversationUtils;

import org.json.JSONObject;

class BlockUserCallback implements ResponseCallback {
    
  final BlockConfirmListener blockListener;
  
  BlockUserCallback(BlockConfirmListener listener) {
    this.blockListener = listener;
  }

  @Override
  public void onSuccess(JSONObject jsonObject) {
    // Once the activity is finishing, none of these steps run, so the conversation, preference and
    // button are all left as they were.
    if (!blockListener.activity.isFinishing()) {
      ConversationUtils.removeOne2OneConversation(blockListener.userId);
      UserPreference.saveUserBlocked(blockListener.activity, blockListener.userId, true);
      blockListener.activity.setupBlockButton();
      Toast successToast = Toast.makeText(blockListener.activity, blockListener.activity.getResources().getString(R.string.blocked_success), Toast.LENGTH_SHORT);
      successToast.setGravity(Gravity.CENTER, 0, 0);
      successToast.show();
    }
  }
  
  @Override
  public void onFailure(JSONObject jsonObject) {
    Log.e("ConvesationActivity", "block user failed: " + jsonObject);
    Toast failureToast = Toast.makeText(blockListener.activity, blockListener.activity.getResources().getString(R.string.blocked_failed), Toast.LENGTH_SHORT);
    failureToast.setGravity(Gravity.CENTER, 0, 0);
    failureToast.show();
  }
}
