/*
 * Profile card screen: a list whose header shows the avatar, screen name and school, and whose
 * rows come from CardOpsAdapter. Small listener classes call back into package-private methods
 * here. Most actions end the screen through finishWithResult, which reports RESULT_OK and puts the
 * chosen operation code in an extra keyed by this class's name. Avatar changes run as a chain of
 * activity results: a camera capture to a temporary file, a crop of that file, then
 * handleCroppedAvatar, which saves, shows and uploads a 200 pixel square image. A gallery pick
 * goes straight to that last step.
 */
package com.garvarex.frontend.card;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mivarex.uniuni.R;
import com.garvarex.api.StoryAPIClient;
import com.garvarex.frontend.entry.CreateNameActivity;
import com.garvarex.model.preference.UserPreference;
import com.garvarex.model.share.WXShareClient;
import com.garvarex.model.utils.ImageUtil;
import com.garvarex.model.utils.StorageUtils;
import com.garvarex.model.utils.TimelineUtils;
import com.garvarex.model.utils.UIUtilities;
import com.garvarex.widget.NetworkImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public class SignInUserProfileActivity extends Activity {

    /**
     * Temporary capture file shared by the camera and crop requests; it is cleared once the crop
     * returns, whether the crop succeeded or not.
     */
    private Uri pendingPhotoUri;

    private void initOpsList() {
        ListView opsList = (ListView) (findViewById(R.id.card_ops_listiView));
        CardOpsAdapter adapter = new CardOpsAdapter(this);
        // Header and footer are added before setAdapter, which older platform versions require for
        // addHeaderView.
        initHeaderView(opsList);
        addFooter(opsList);
        opsList.setAdapter(adapter);

        opsList.setOnItemClickListener(new CardOpsItemClickListener(this));
    }

    private void initHeaderView(ListView opsList) {
        View header = getLayoutInflater().inflate(R.layout.headerview_card, null);
        opsList.addHeaderView(header);
        NetworkImageView avatar = (NetworkImageView) header.findViewById(R.id.card_personal_image);
        // Accounts that still need activation or verification under the hotspot preference get a
        // fixed placeholder. Otherwise a locally saved avatar is used before the network copy, and
        // with neither the view keeps its layout default.
        if (UserPreference.hotspotCheck(this) && (UserPreference.needActivate(this) || UserPreference.needVerification(this))) {
            avatar.setImageDrawable(getResources().getDrawable(R.drawable.card_unauthenticated_image));
        } else {
            Bitmap imageBitmap = TimelineUtils.getMyOwnLocalAvatarImage(UserPreference.getUserId(this));
            if (imageBitmap != null) {
                avatar.setImageBitmap(ImageUtil.getCircleBitmap(imageBitmap));
            } else if (!TextUtils.isEmpty(UserPreference.getAvatarUrl(this))) {
                avatar.loadAvatar(UserPreference.getUserId(this), UserPreference.getAvatarUrl(this), false);
            }
        }

        avatar.setOnClickListener(new AvatarClickListener(this));

        TextView screenName = (TextView) header.findViewById(R.id.card_screen_name);
        screenName.setText(UserPreference.getScreenName(this));
        TextView schoolName = (TextView) header.findViewById(R.id.card_school_name);
        schoolName.setText(UserPreference.getSchoolName(this));
        FrameLayout closeContainer = (FrameLayout) header.findViewById(R.id.card_close_container);
        ImageButton closeButton = (ImageButton) header.findViewById(R.id.card_close_image);
        closeButton.setOnClickListener(new CloseImageClickListener(this));
        closeContainer.setOnClickListener(new CloseContainerClickListener(this));
        screenName.setOnClickListener(new ScreenNameClickListener(this));
        ((ImageView) header.findViewById(R.id.card_screen_name_edit)).setOnClickListener(
                new ScreenNameEditClickListener(this));
    }

    private void addFooter(ListView opsList) {
        LinearLayout footerView = (LinearLayout) getLayoutInflater().inflate(R.layout.card_footer, null);
        opsList.addFooterView(footerView);
    }

    /**
     * Created with the activity, so the register call in onCreate and the unregister call in
     * onDestroy act on the same instance.
     */
    BroadcastReceiver shareFinishReceiver = new ShareFinishReceiver(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the capture path when the activity is recreated, for example after being
        // destroyed while the camera app was in front.
        if (savedInstanceState != null) {
            pendingPhotoUri = savedInstanceState.getParcelable("pendingPhotoUri");
        }
        setContentView(R.layout.activity_card);

        initOpsList();
        WXShareClient.instance().registerApp(getApplicationContext());

        registerShareReceiver();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("pendingPhotoUri", pendingPhotoUri);
    }

    private void registerShareReceiver() {
        LocalBroadcastManager.getInstance(this).registerReceiver(shareFinishReceiver,
                new IntentFilter("com.garvarex.mode.share.WX_SHARE_FINISHED_NOTIFICATION"));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(shareFinishReceiver);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes with RESULT_CANCELED as the operation code and returns false once
        // finishing has begun.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishWithResult(RESULT_CANCELED);
            return false;
        }

        return super.onKeyDown(keyCode, event);
    }

    final void openChangeNameActivity() {
        Intent intent = new Intent(this, CreateNameActivity.class);
        intent.putExtra("isChangeName", true);
        // Request code 251 makes onActivityResult refresh the header's screen name when the rename
        // screen returns OK.
        startActivityForResult(intent, 251);
    }

    private void refreshScreenName() {
        String name = UserPreference.getScreenName(this);
        // An empty stored name is shown as a fixed placeholder instead of a blank header.
        if (name.length() == 0) {
            name = "Screen Name Empty";
        }

        TextView screenName = (TextView) findViewById(R.id.card_screen_name);
        screenName.setText(name);
    }

    /**
     * Operation codes the caller reads from the result extra; the close paths send
     * RESULT_CANCELED, which is 0, through the same extra.
     */
    static final int CARD_OPEN_PUBLISHED_STORY = 1;
    static final int CARD_OPEN_SETTINGS = 3;
    static final int CARD_OPEN_INVITE_CODE_ACTIVITY = 4;

    void finishWithResult(int opsCode) {
        Intent data = new Intent();
        // The result code is RESULT_OK even for cancels, so callers must tell actions apart by the
        // extra's value; the exit slides down after finish.
        data.putExtra(SignInUserProfileActivity.class.getName(), opsCode);
        setResult(RESULT_OK, data);

        finish();
        overridePendingTransition(0, R.anim.slide_screen_bottom_out);
    }

    final void showShareDialog() {
        String[] items = new String[]{getString(R.string.wx_share_to_friend), getString(R.string.wx_share_to_circle)};
        String title = getString(R.string.wx_share_title);
        String description = getString(R.string.wx_share_description);
        // The thumbnail is decoded again each time the dialog opens. Item order, 0 then 1, matches
        // the indices WXShareDialogListener checks.
        Bitmap thumbnail = BitmapFactory.decodeResource(getResources(), R.drawable.app_icon_120);
        new AlertDialog.Builder(this, R.style.GarvarexAlertDialog).setItems(items, new WXShareDialogListener(this, title, description, thumbnail)).create().show();
    }

    static final String COVER_SHARE_URL = "http://share.example";


    /**
     * Request codes for a gallery pick with crop, a camera capture, and a crop of the captured
     * file.
     */
    static final int CHOOSE_PROFILE_PHOTO_FROM_FILE = 101;
    static final int CHOOSE_PROFILE_PHOTO_FROM_CAMERA = 102;
    static final int CHOOSE_PROFILE_PHOTO_FROM_CAMERA_CROP = 103;

    final void pickImageFromGallery() {
        // The pick asks for a crop with the bitmap returned inline, so its result goes straight to
        // handleCroppedAvatar. If no picker is available, the exception becomes a toast.
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        setCropExtras(intent);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString());
        intent.putExtra("return-data", true);

        try {
            startActivityForResult(intent, CHOOSE_PROFILE_PHOTO_FROM_FILE);
        } catch (Exception e) {
            UIUtilities.showToast(getApplicationContext(), R.string.pick_image_from_gallary_error);
        }
    }

    final void takePhotoForAvatar() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The file name embeds the current millisecond time so that successive captures in the
        // cache directory get distinct names; the path must survive until the crop returns.
        pendingPhotoUri = Uri.fromFile(new File(StorageUtils.getCacheDirectory(this), "pick_avatar_" + String.valueOf(System.currentTimeMillis()) + ".jpg"));
        intent.putExtra(MediaStore.EXTRA_OUTPUT, pendingPhotoUri);
        intent.putExtra("return-data", true);

        try {
            startActivityForResult(intent, CHOOSE_PROFILE_PHOTO_FROM_CAMERA);
        } catch (Exception e) {
            UIUtilities.showToast(getApplicationContext(), R.string.pick_image_from_camera_error);
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored, apart from removing a capture left uncropped.
        if (resultCode != RESULT_OK) {
            // Only an abandoned crop deletes the capture file; a cancelled capture leaves
            // pendingPhotoUri set.
            if (requestCode == CHOOSE_PROFILE_PHOTO_FROM_CAMERA_CROP && pendingPhotoUri != null) {
                File f = new File(pendingPhotoUri.getPath());
                if (f.exists()) {
                    f.delete();
                }
                pendingPhotoUri = null;
            }
            return;
        }

        switch (requestCode) {
            case CHOOSE_PROFILE_PHOTO_FROM_FILE:
                handleCroppedAvatar(data);
                break;
            // The crop result is read first and the temporary capture is removed afterwards, since
            // the inline bitmap no longer needs the file.
            case CHOOSE_PROFILE_PHOTO_FROM_CAMERA_CROP:
                handleCroppedAvatar(data);
                if (pendingPhotoUri != null) {
                    File f = new File(pendingPhotoUri.getPath());
                    if (f.exists()) {
                        f.delete();
                    }
                    pendingPhotoUri = null;
                }
                break;
            case CHOOSE_PROFILE_PHOTO_FROM_CAMERA:
                // After a capture, the first activity that answers the crop action is targeted
                // explicitly with the captured file. If none answers, nothing further happens and
                // the file stays.
                Intent intent = new Intent("com.android.camera.action.CROP");
                intent.setType("image/*");

                List<ResolveInfo> list = getPackageManager().queryIntentActivities(intent, 0);

                if (list.size() > 0) {
                    intent.setData(pendingPhotoUri);
                    setCropExtras(intent);
                    intent.putExtra("return-data", true);

                    ResolveInfo res = list.get(0);
                    intent.setComponent(new ComponentName(
                            res.activityInfo.packageName, res.activityInfo.name));
                    try {
                        startActivityForResult(intent, CHOOSE_PROFILE_PHOTO_FROM_CAMERA_CROP);
                    } catch (Exception e) {
                        UIUtilities.showToast(getApplicationContext(), R.string.pick_image_from_camera_error);
                    }
                }
                break;
            case 251: {
                refreshScreenName();
            }
            break;
        }

    }

    private void handleCroppedAvatar(Intent intent) {


        // Expects the cropped bitmap under the "data" extra; a missing bundle or bitmap leaves the
        // avatar unchanged.
        Bundle extras = intent.getExtras();
        if (extras != null) {
            Bitmap photo = extras.getParcelable("data");
            if (photo != null) {
                // The bitmap is scaled to 200x200 without filtering and written as JPEG at quality
                // 100 to the user's local avatar path.
                Bitmap thumbnail = Bitmap.createScaledBitmap(photo, 200, 200, false);
                ImageView avatar = (ImageView) findViewById(R.id.card_personal_image);
                String imageName = TimelineUtils.myOwnLocalAvatarImageName(UserPreference.getUserId(this));
                FileOutputStream out = null;
                try {
                    out = new FileOutputStream(imageName);
                    thumbnail.compress(Bitmap.CompressFormat.JPEG, 100, out);
                    out.flush();
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    StorageUtils.closeQuietly(out);
                    return;
                }

                avatar.setImageBitmap(ImageUtil.getCircleBitmap(thumbnail));

                // The upload reads the saved file, and the callback stores the returned URL.
                StoryAPIClient.getInstance().uploadAvatar(imageName, new AvatarUploadCallback(this));
            }
        }
    }

    /**
     * Square 200x200 output at a 1:1 aspect, used for both the gallery pick and the camera crop.
     */
    private void setCropExtras(Intent intent) {
        intent.putExtra("crop", "true");
        intent.putExtra("outputX", 200);
        intent.putExtra("outputY", 200);
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("scale", true);
    }
}
