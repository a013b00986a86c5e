/*
 * Robolectric tests drive the profile card and the WeChat share row against the server that
 * AppHost.server() sets up before each test. profileCard changes the avatar twice, once through
 * the gallery and once through the camera followed by a crop. It then renames the user and reopens
 * the card after verification. Last, it checks which screen each row opens. weChatShare taps the
 * share row with WeChat reported missing, then installed, and counts the answers that arrive as
 * local broadcasts. Both tests start from home().
 */
package com.garvarex.frontend.card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.garvarex.AppHost.card;
import static com.garvarex.AppHost.cardRow;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.support.v4.content.LocalBroadcastManager;

import com.garvarex.AppHost;
import com.garvarex.frontend.entry.CreateNameActivity;
import com.garvarex.frontend.setting.SettingActivity;
import com.garvarex.frontend.story.IssuedStoriesActivity;
import com.garvarex.frontend.validate.InviteCodeHelpActivity;
import com.garvarex.frontend.validate.ValidateActivity;
import com.garvarex.model.preference.UserPreference;
import com.garvarex.model.share.WXShareClient;
import com.garvarex.model.utils.TimelineUtils;
import com.mivarex.uniuni.R;
import com.mivarex.uniuni.wxapi.WXEntryActivity;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** The profile card and the WeChat share. */
@RunWith(RobolectricTestRunner.class)
public class CardJobsTest {
    @Before
    public void setUp() throws Exception {
        AppHost.server();
        // Each test has its own Application: the share client must not keep an earlier one's.
        Field client = WXShareClient.class.getDeclaredField("mShareClient");
        client.setAccessible(true);
        client.set(null, null);
    }

    /**
     * Signs in as "g1" and runs the looper for up to 5000 ms until the hotspot check reports true;
     * the wait's result is not asserted, so a timeout still returns the home screen.
     */
    static Activity home() throws Exception {
        Activity home = AppHost.home("g1");
        AppHost.idleUntil(() -> UserPreference.hotspotCheck(home), 5000);
        return home;
    }

    @Test
    public void profileCard() throws Exception {
        Activity home = home();
        Activity card = card(home);
        ImageView avatar = (ImageView) card.findViewById(R.id.card_personal_image);
        List<String> texts = AppHost.texts(card.findViewById(R.id.card_ops_listiView));
        // Row 0 of the card list holds the screen name and row 1 the school; before any upload the
        // avatar is the unauthenticated placeholder resource.
        assertEquals(UserPreference.getScreenName(home), texts.get(0));
        assertEquals("North Lake University", texts.get(1));
        assertEquals(R.drawable.card_unauthenticated_image, shadowOf(avatar.getDrawable()).getCreatedFromResId());

        // The gallery answers with a cropped bitmap: scaled, saved, shown round and uploaded.
        avatar.performClick();
        // Item 1 of the avatar dialog is the gallery entry, as the ACTION_PICK assertion below
        // confirms.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        IntentForResult pick = shadowOf(card).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // The pick returns a 320 x 320 bitmap under "data", and the card shows it 200 wide, so the
        // card scales every chosen picture to width 200.
        shadowOf(card).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(320, 320, Bitmap.Config.ARGB_8888)));
        assertEquals(200, ((BitmapDrawable) avatar.getDrawable()).getBitmap().getWidth());
        // The upload finishes asynchronously; it counts as done once the stored avatar URL is
        // non-empty, checked for up to 5 s.
        assertTrue(AppHost.idleUntil(() -> UserPreference.getAvatarUrl(home).length() > 0, 5000));
        // The file kept under the user's local avatar name holds the scaled picture as well, 200
        // wide rather than 320.
        File saved = new File(TimelineUtils.myOwnLocalAvatarImageName(UserPreference.getUserId(home)));
        assertEquals(200, BitmapFactory.decodeFile(saved.getPath()).getWidth());

        // The camera: capture, then the first crop handler, then the same scaling and upload.
        ResolveInfo crop = new ResolveInfo();
        crop.activityInfo = new ActivityInfo();
        crop.activityInfo.packageName = "crop.app";
        crop.activityInfo.name = "crop.app.Crop";
        shadowOf(card.getPackageManager()).addResolveInfoForIntent(new Intent("com.android.camera.action.CROP").setType("image/*"), crop);
        avatar.performClick();
        // Item 0 is the camera entry; the capture returns RESULT_OK with no data, and the card
        // answers by starting the crop.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        IntentForResult capture = shadowOf(card).getNextStartedActivityForResult();
        shadowOf(card).receiveResult(capture.intent, Activity.RESULT_OK, null);
        IntentForResult cropping = shadowOf(card).getNextStartedActivityForResult();
        assertEquals("crop.app.Crop", cropping.intent.getComponent().getClassName());
        // The crop is asked for an output 200 wide, the same width the gallery path scales to.
        assertEquals(200, cropping.intent.getIntExtra("outputX", 0));
        // A 640 x 480 crop result still ends up 200 wide on screen.
        shadowOf(card).receiveResult(cropping.intent, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888)));
        assertEquals(200, ((BitmapDrawable) avatar.getDrawable()).getBitmap().getWidth());

        // The name opens the change-name screen; the new name shows on return.
        card.findViewById(R.id.card_screen_name).performClick();
        IntentForResult rename = shadowOf(card).getNextStartedActivityForResult();
        assertTrue(rename.intent.getBooleanExtra("isChangeName", false));
        Activity name = Robolectric.buildActivity(CreateNameActivity.class, rename.intent).setup().get();
        // nanoTime modulo 100000 gives a suffix of up to five digits, so repeated runs get
        // distinct names such as "g1n4821".
        String newName = "g1n" + System.nanoTime() % 100000;
        ((EditText) name.findViewById(R.id.create_name_edit_text)).setText(newName);
        name.findViewById(R.id.submit_button).performClick();
        assertTrue(AppHost.idleUntil(name::isFinishing, 5000));
        // CreateNameActivity is built on its own, outside the card, so its result code and intent
        // are handed back to the card by hand before the name is read.
        shadowOf(card).receiveResult(rename.intent, shadowOf(name).getResultCode(), shadowOf(name).getResultIntent());
        assertEquals(newName, ((TextView) card.findViewById(R.id.card_screen_name)).getText().toString());

        // Verified now: the card shows the own cached file, made round.
        UserPreference.luckyMeSurvived(home);
        // The card is rebuilt so it reads the verified state; its avatar now comes from the file
        // saved above, still 200 wide.
        card = card(home);
        avatar = (ImageView) card.findViewById(R.id.card_personal_image);
        assertEquals(200, ((BitmapDrawable) avatar.getDrawable()).getBitmap().getWidth());

        assertEquals(IssuedStoriesActivity.class, cardRow(home, card, 0).getClass());
        // Row 1 is tapped on two fresh cards. The first tap opens InviteCodeHelpActivity and the
        // second ValidateActivity, so the same row leads to different screens on successive taps.
        assertEquals(InviteCodeHelpActivity.class, cardRow(home, card(home), 1).getClass());
        assertEquals(ValidateActivity.class, cardRow(home, card(home), 1).getClass());
        assertEquals(SettingActivity.class, cardRow(home, card(home), 2).getClass());
    }

    @Test
    public void weChatShare() throws Exception {
        Activity home = home();
        // Collects one flag per share-finished broadcast, in arrival order.
        final List<Boolean> results = new ArrayList<>();
        LocalBroadcastManager.getInstance(home).registerReceiver(new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) {
                results.add(intent.getBooleanExtra(WXShareClient.WX_SHARE_RESULT, false));
            }
        }, new IntentFilter(WXShareClient.WX_SHARE_FINISHED_NOTIFICATION));

        // Not installed: nothing is sent and no answer comes.
        Activity card = card(home);
        assertEquals(SignInUserProfileActivity.class, card.getClass());
        ListView list = (ListView) card.findViewById(R.id.card_ops_listiView);
        // Position 4 of the card list is the share row; dialog item 0 shares to a friend and item
        // 1 to the timeline, as the loop below uses them.
        list.performItemClick(null, 4, list.getItemIdAtPosition(4));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        // Running the looper for 300 ms gives any delayed work a chance before asserting that
        // nothing was started and no answer came.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        assertEquals(null, AppHost.next(card));
        assertTrue(results.isEmpty());

        // Installed: friend, then timeline; WeChat answers through WXEntryActivity and the broadcast.
        WXAPIFactory.setAppInstalled(true);
        for (int item = 0; item < 2; item++) {
            list.performItemClick(null, 4, list.getItemIdAtPosition(4));
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
            // WeChat's reply arrives through WXEntryActivity, which has already finished itself by
            // the time it is returned here.
            Activity entry = AppHost.next(card);
            assertEquals(WXEntryActivity.class, entry.getClass());
            assertTrue(entry.isFinishing());
            ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
            // Each pass adds exactly one broadcast, so after item 0 there is one result and after
            // item 1 there are two, each true.
            assertEquals(item + 1, results.size());
            assertTrue(results.get(item));
        }
        WXAPIFactory.setAppInstalled(false);
    }
}
