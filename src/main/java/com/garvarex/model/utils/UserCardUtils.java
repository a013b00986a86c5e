/*
 * Shows a user's profile card as a dialog and, from its buttons, leads to blocking that user or
 * opening a private conversation. showUserCard checks write permission, inflates the card, and
 * fills the name and school. It then branches on whether userId equals the stored own id. The own
 * card hides every action and fills the avatar locally or from the server. Another user's card
 * shows a progress bar, displays the dialog, and then asks the server for the user; the "blocked"
 * flag and isAnonymous decide which buttons appear. makeSureBlock asks for confirmation before
 * calling the block endpoint, and on success removes the one-to-one conversation and records the
 * block locally.
 */
package com.garvarex.model.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.mivarex.uniuni.R;
import com.garvarex.api.AccountApi;
import com.garvarex.api.ResponseCallback;
import com.garvarex.api.StoryAPIClient;
import com.garvarex.model.preference.UserPreference;
import com.garvarex.model.topic.UNIUser;
import com.garvarex.widget.NetworkImageView;

import org.json.JSONObject;

public class UserCardUtils {

  /**
   * Convenience overload that takes the id and name from the user object, so user must not be
   * null.
   */
  public static void showUserCard (final Context context, final UNIUser user, final boolean isAnonymous) {
    showUserCard(context, user.getUserId(), user.getUserName(), isAnonymous);
  }

  /**
   * userNameTem is the nickname shown, unless isAnonymous, and it is also the name passed when a
   * private conversation is launched from the card.
   */
  public static void showUserCard (final Context context, final long userId, String userNameTem, final boolean isAnonymous) {
    // Without write permission the method returns silently and no dialog is shown.
    if (!UserPreference.haveWritePermission(context)){
      return;
    }


    final AlertDialog.Builder alert =  new AlertDialog.Builder(context);
    // Final copy so the anonymous click listeners below can capture the name.
    final String userName = userNameTem;
    LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    final View userCard = inflater.inflate(R.layout.alert_card, null);
    final LinearLayout uppderLayout  = (LinearLayout) userCard.findViewById(R.id.alert_top_header);
    final NetworkImageView avatar = (NetworkImageView) userCard.findViewById(R.id.avatar);
    TextView nickname = (TextView) userCard.findViewById(R.id.username_label);
    // Anonymous cards only change the displayed text; userName keeps the passed value for the
    // conversation launch.
    String userNameToShow = userName;
    if(isAnonymous){
      userNameToShow = context.getResources().getString(R.string.anonymous_response);
    }
    nickname.setText(userNameToShow);
    TextView userSchoolName = (TextView) userCard.findViewById(R.id.school_label);
    // The school label is read from UserPreference for this context; it is not looked up by
    // userId.
    userSchoolName.setText(UserPreference.getSchoolName(context));

    final Button negativeSingleButton = (Button) userCard.findViewById(R.id.negative_single);
    final View dividerLine = userCard.findViewById(R.id.alert_divider_line);
    final ProgressBar progressBar = (ProgressBar) userCard.findViewById(R.id.user_card_progress_bar);
    //判断用户卡片的显示情况
    if(UserPreference.getUserId(context) != userId){
      progressBar.setVisibility(View.VISIBLE);
    }else {
      progressBar.setVisibility(View.GONE);
      negativeSingleButton.setVisibility(View.GONE);
      dividerLine.setVisibility(View.GONE);
      // With the buttons and divider hidden, the header switches to the alert_all_shape drawable.
      uppderLayout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.alert_all_shape));
      // Avatar fallback order: a local bitmap cropped to a circle, then the stored avatar URL,
      // then a server lookup.
      Bitmap avatarImg = TimelineUtils.getMyOwnLocalAvatarImage(UserPreference.getUserId(context));
      if(avatarImg != null){
        avatar.setScaleType(ImageView.ScaleType.CENTER_CROP);
        avatar.setImageBitmap(ImageUtil.getCircleBitmap(avatarImg));
      }else if (!TextUtils.isEmpty(UserPreference.getAvatarUrl(context))){
        avatar.loadAvatar(userId, UserPreference.getAvatarUrl(context), false);
      }else{
        // The lookup loads only a non-empty avatar_url; on failure it just logs, and the layout's
        // default avatar stays.
        AccountApi.getInstance().getUser(userId,
                new ResponseCallback() {
                  @Override
                  public void onSuccess(JSONObject jsonObject) {
                    String avatarUrl = Json.getString(jsonObject, "avatar_url");
                    if(!TextUtils.isEmpty(avatarUrl)){
                      avatar.loadAvatar(userId, avatarUrl, false);
                    }

                  }

                  @Override
                  public void onFailure(JSONObject jsonObject) {
                    Log.e("UserCardUtils", "getUserInfo failed");
                  }
                });
      }

    }

    // The dialog is created and shown before the request starts, because the button listeners set
    // up in the callback call dialog.cancel() on it.
    final AlertDialog dialog = showAlert(userCard, alert);

    //只有对方卡片的情况才需要从服务端取数据
    if(UserPreference.getUserId(context) != userId){

      // This is the same check as above, so only another user's card triggers this request.
      AccountApi.getInstance().getUser(userId,
              new ResponseCallback() {
                @Override
                public void onSuccess(JSONObject jsonObject) {
                  // A successful response hides the progress bar and brings back the divider
                  // before the buttons are chosen.
                  dividerLine.setVisibility(View.VISIBLE);
                  progressBar.setVisibility(View.GONE);
                  boolean isBlock = Json.getBoolean(jsonObject, "blocked");
                  String avatarUrl = Json.getString(jsonObject, "avatar_url");

                  // An empty or missing avatar_url falls back to the default card image.
                  if(!TextUtils.isEmpty(avatarUrl)){
                    avatar.loadAvatar(userId, avatarUrl, true);
                  }else{
                    avatar.setImageDrawable(context.getResources().getDrawable(R.drawable.card_avatar_default_image));
                  }
                  // For a user who is already blocked, the single button only dismisses the card.
                  if(isBlock){//已经被屏蔽的话，只显示一个被屏蔽的按钮
                    negativeSingleButton.setVisibility(View.VISIBLE);
                    negativeSingleButton.setText(context.getResources().getString(R.string.already_blocked));
                    negativeSingleButton.setOnClickListener(new View.OnClickListener() {
                      @Override
                      public void onClick(View view) {
                        dialog.cancel();
                      }
                    });
                  }else{//没有被屏蔽的，如果是匿名卡片，显示屏蔽；如果是非匿名卡片，显示屏蔽和私聊
                    // For a card that is not anonymous, the single button is replaced by a
                    // two-button group: block and private message.
                    if(!isAnonymous){//非匿名

                      negativeSingleButton.setVisibility(View.GONE);
                      LinearLayout buttonGroup = (LinearLayout) userCard.findViewById(R.id.button_group);
                      buttonGroup.setVisibility(View.VISIBLE);
                      Button block = (Button) userCard.findViewById(R.id.negative);
                      block.setText(context.getResources().getString(R.string.block_user));

                      block.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                          // The card is cancelled first; the block confirmation then opens as a
                          // separate dialog.
                          dialog.cancel();
                          makeSureBlock(context, userId);
                        }
                      });

                      Button privateMsg =  (Button) userCard.findViewById(R.id.positive);
                      privateMsg.setText(context.getResources().getString(R.string.private_user_msg));

                      privateMsg.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                          dialog.cancel();
                          ConversationUtils.launchConversation(context, userName, userId);
                        }
                      });

                    }else{//匿名
                      // An anonymous card offers only block, on the single button, and no private
                      // message.
                      progressBar.setVisibility(View.GONE);
                      negativeSingleButton.setVisibility(View.VISIBLE);
                      negativeSingleButton.setText(context.getResources().getString(R.string.block_user));

                      negativeSingleButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                          dialog.cancel();
                          makeSureBlock(context, userId);
                        }
                      });
                    }
                  }
                }

                @Override
                public void onFailure(JSONObject jsonObject) {

                  // Only a "code" of 404 is treated as a vanished user. Any other failure leaves
                  // the progress bar showing with no buttons, so the card can then only be closed
                  // by touching outside it or pressing back.
                  int responseCode = Json.getInteger(jsonObject, "code");
                  if(responseCode == 404){
                    progressBar.setVisibility(View.GONE);
                    negativeSingleButton.setVisibility(View.VISIBLE);
                    negativeSingleButton.setText(context.getResources().getString(R.string.disappeared));
                    negativeSingleButton.setOnClickListener(new View.OnClickListener() {
                      @Override
                      public void onClick(View view) {
                        dialog.cancel();
                      }
                    });
                  }else{
                    progressBar.setVisibility(View.VISIBLE);
                  }
                }
              });
    }

  }

  /**
   * The content view is set on the window after show(), which replaces the builder's empty dialog
   * layout. The transparent background lets the card's own shape drawables form the visible edges.
   * Touching outside cancels the dialog.
   */
  private static AlertDialog showAlert(View prepareView, AlertDialog.Builder builder) {
    AlertDialog ad = builder.create();
    ad.setCanceledOnTouchOutside(true);
    ad.show();
    ad.getWindow().setContentView(prepareView);
    ad.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    return ad;
  }

  /**
   * Not cancelable, so the user must choose block or cancel; confirming sends the block request
   * for userId.
   */
  static void makeSureBlock( final Context context, final long userId){
    final AlertDialog.Builder alert =  new AlertDialog.Builder(context);
    alert.setTitle(context.getResources().getString(R.string.block_title));
    alert.setMessage(context.getResources().getString(R.string.block_message));
    alert.setCancelable(false);
    alert.setPositiveButton(context.getResources().getString(R.string.block_user), new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialogInterface, int i) {
        StoryAPIClient.getInstance().blockUser(userId, new ResponseCallback(){
          @Override
          public void onSuccess(JSONObject jsonObject) {
            Toast toast = Toast.makeText(context,context.getResources().getString(R.string.blocked_success), Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            // Only a successful block changes local state: the one-to-one conversation is removed
            // and the blocked flag is saved. A failure logs the response and shows a toast.
            ConversationUtils.removeOne2OneConversation(userId);
            UserPreference.saveUserBlocked(context, userId, true);
          }

          @Override
          public void onFailure(JSONObject jsonObject) {
            Log.e("UserCardUtils", "block user failed: " + jsonObject);
            Toast toast = Toast.makeText(context,context.getResources().getString(R.string.blocked_failed), Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
          }
        });

      }
    });

    alert.setNegativeButton(context.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
      }
    });
    AlertDialog makeSureAlert = alert.create();
    makeSureAlert.show();
  }
}
