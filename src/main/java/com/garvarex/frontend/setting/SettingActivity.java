/*
 * Builds and runs the settings screen. initItems assembles a flat list of section headers and
 * rows, and the setting rows carry index codes 500 to 507 that later identify them; the list goes
 * into a SettingsAdapter, which initList then attaches. Taps go to SettingItemClickListener, and
 * switch changes come back to onToggled, which matches the row's index code and writes the new
 * state to GlobalPreference. The screen also opens email binding and name change for a result,
 * runs update checks and limits account deletion attempts.
 */
package com.garvarex.frontend.setting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.Switch;

import com.mivarex.uniuni.R;
import com.garvarex.api.AccountApi;
import com.garvarex.api.MessageApi;
import com.garvarex.frontend.entry.CreateNameActivity;
import com.garvarex.frontend.setting.adapter.SettingsAdapter;
import com.garvarex.frontend.setting.adapter.row.SwitchToggleListener;
import com.garvarex.frontend.setting.item.ButtonSettingItem;
import com.garvarex.frontend.setting.item.SettingItem;
import com.garvarex.frontend.setting.item.SwitchSettingItem;
import com.garvarex.frontend.setting.item.ValueHolder;
import com.garvarex.frontend.update.UpdateChecker;
import com.garvarex.model.preference.GlobalPreference;
import com.garvarex.model.preference.UserPreference;
import com.garvarex.model.utils.PackageInfoUtils;
import com.garvarex.model.utils.UIUtilities;
import com.garvarex.widget.ActionBarView;
import com.garvarex.widget.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

public class SettingActivity extends Activity implements SwitchToggleListener{

    final static String TAG = SettingActivity.class.getSimpleName();

    /**
     * Allowed deletion attempts: 100 in debuggable builds, otherwise 2.
     */
    private static final int destroyAccountLimit = (PackageInfoUtils.debuggable() ? 100 : 2);

    private SettingItem screenNameItem;
    private SwitchSettingItem frontNotificationItem;
    SwitchSettingItem notificationSoundItem;
    SwitchSettingItem vibrateItem;
    SettingsAdapter adapter;
    /**
     * Filled once by initItems in the order rows are added, then passed to adapter.addAll.
     */
    private List items = new ArrayList();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        initActionBar();
        // initItems must run before initList because it creates the adapter that initList sets on
        // the list; swapping them would set a null adapter.
        initItems();
        initList();
    }

    private void initActionBar(){
        final ActionBarView actionBar = (ActionBarView)findViewById(R.id.settingActionBar);
        actionBar.getTitleView().setText(R.string.settings);
        actionBar.getRightButton().setVisibility(View.INVISIBLE);
        actionBar.getLeftButton().setOnClickListener(new SettingCloseListener(this));
    }

    private void initList(){
        final ListView listView = (ListView) findViewById(R.id.listView);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new SettingItemClickListener(this));

    }

    private void initItems(){

        items.add(new ValueHolder(R.string.account));
        // The row label is the stored email when one exists, otherwise the bind-email prompt.
        SettingItem bindEmailItem = new SettingItem(UserPreference.getUserEmail(this).length() > 0
                ? UserPreference.getUserEmail(this) : getResources().getString(R.string.bind_email), null);
        bindEmailItem.setType(0);
        bindEmailItem.setIndex(500);
        bindEmailItem.setSummary("");
        items.add(bindEmailItem);

        screenNameItem = new SettingItem(getString(R.string.change_user_name), null);
        screenNameItem.setType(2);
        screenNameItem.setIndex(506);
        final CharSequence screenName = UserPreference.getScreenName(this);
        // An empty stored screen name shows the create-a-name prompt as the summary.
        screenNameItem.setSummary(TextUtils.isEmpty(screenName) ? getText(R.string.create_a_name) : screenName);

        items.add(screenNameItem);


        items.add(new ValueHolder(R.string.notification_settings));
        SwitchSettingItem showNotificationItem = new SwitchSettingItem(getString(R.string.notification_settings));
        showNotificationItem.setType(0);
        showNotificationItem.setIndex(502);
        // Each switch starts from its stored preference.
        showNotificationItem.setToggleOn(GlobalPreference.getAllowReceiveRemoteMessage(this));
        items.add(showNotificationItem);

        notificationSoundItem = new SwitchSettingItem(getString(R.string.notification_sound));
        notificationSoundItem.setType(1);
        notificationSoundItem.setIndex(503);
        notificationSoundItem.setToggleOn(GlobalPreference.getAllowNotificationSound(this));
        vibrateItem = new SwitchSettingItem(getString(R.string.notification_vibrate));
        vibrateItem.setType(2);
        vibrateItem.setIndex(504);
        vibrateItem.setToggleOn(GlobalPreference.getAllowNotificationVibrate(this));
        // Sound and vibrate rows appear only while remote messages are allowed. Their list
        // positions are saved first, since items.size() before each add is the index the row
        // takes; in this order they land at 5 and 6, after two headers and three rows.
        if(GlobalPreference.getAllowReceiveRemoteMessage(this)){
            GlobalPreference.saveAllowNotificationSoundLocation(this, items.size());
            items.add(notificationSoundItem);
            GlobalPreference.saveAllowNotificationVibrateLocation(this, items.size());
            items.add(vibrateItem);

        }

        items.add(new ValueHolder(R.string.front_notification_settings));
        frontNotificationItem = new SwitchSettingItem(getString(R.string.notification_vibrate));
        frontNotificationItem.setType(0);
        frontNotificationItem.setIndex(501);
        frontNotificationItem.setToggleOn(GlobalPreference.getAllowFrontNotificationVibrate(this));
        items.add(frontNotificationItem);


        items.add(new ValueHolder(R.string.app_name));

        SettingItem versionInfo = new SettingItem(getString(R.string.version_info), null);
        versionInfo.setType(0);
        versionInfo.setIndex(505);
        items.add(versionInfo);

        SettingItem updateCheck = new SettingItem(getString(R.string.check_for_update), null, false, false);
        updateCheck.setType(2);
        updateCheck.setIndex(507);
        items.add(updateCheck);

        ButtonSettingItem logoutItem = new ButtonSettingItem(R.string.pref_logout_title, R.drawable.quit_button_bg, getResources().getColor(R.color.setting_white_bg_color));
        items.add(logoutItem);
        // The logout button row has no index code and acts through its own LogoutClickListener.
        logoutItem.setClickListener(new LogoutClickListener(this));

        adapter = new SettingsAdapter(this);
        // Switch toggles in any row call back into onToggled on this activity.
        adapter.setSwitchListener(this);
        adapter.addAll(items);

    }

    final void checkForUpdate(SettingItem item){
        // The update check gets true and a callback holding the given row.
        UpdateChecker.checkNewVersion(this, true, new UpdateCheckCallback(this, item));
    }

    @Override
    public void onToggled(Switch viewSwitch, int position) {
       boolean isOn = viewSwitch.isChecked();
       // Reads the row at position from the adapter and dispatches on its index code; each branch
       // writes only when the switch differs from the stored value.
       SwitchSettingItem item = (SwitchSettingItem)adapter.getItem(position);

        if (item.getIndex() == 502){
            if(isOn != GlobalPreference.getAllowReceiveRemoteMessage(this)){
                String clientId;

                // Turning messages on needs a stored push client id and stops without saving if
                // none exists; turning them off registers "#" as the client id. The preference is
                // saved before registerPush, and PushSwitchCallback receives the new state.
                if(isOn) {
                    clientId = GlobalPreference.getGetuiClientId(this, "");
                    if(TextUtils.isEmpty(clientId)) {
                        return;
                    }
                }else {
                    clientId = "#";
                }
                GlobalPreference.saveAllowReceiveRemoteMessage(this, isOn);
                MessageApi.getInstance().registerPush(clientId, new PushSwitchCallback(this,isOn));
            }
        }else if (item.getIndex() == 503){
            if(isOn != GlobalPreference.getAllowNotificationSound(this)){
                GlobalPreference.saveAllowNotificationSound(this, isOn);
            }
        }else if (item.getIndex() == 504){
           if(isOn != GlobalPreference.getAllowNotificationVibrate(this)){
               GlobalPreference.saveAllowNotificationVibrate(this, isOn);
           }
        }else if(item.getIndex() == 501){
           if(isOn != GlobalPreference.getAllowFrontNotificationVibrate(this)){
               GlobalPreference.saveAllowFrontNotificationVibrate(this, isOn);
           }

        }

    }


    final void openBindEmail() {
        // Request code 600 marks the bind-email screen's result.
        startActivityForResult(new Intent(this, BindEmailActivity.class), 600);

    }

    final void openChangeName(){
        Intent intent = new Intent(this, CreateNameActivity.class);
        // The isChangeName flag and request code 252 let onActivityResult refresh the name
        // summary.
        intent.putExtra("isChangeName", true);
        startActivityForResult(intent, 252);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK is handled: code 252 reloads the screen name into its row, and any OK
        // result refreshes the list.
        if (RESULT_OK == resultCode) {
            if (requestCode == 252) {
                screenNameItem.setSummary(UserPreference.getScreenName(this));
            }
            adapter.notifyDataSetChanged();
        super.onActivityResult(requestCode, resultCode, data);
        }
    }

    final void destroyAccount(){
        // The stored attempt count is incremented before the comparison: with limit 2, stored
        // counts 0 and 1 proceed, while 2 becomes 3 and shows the over-limit toast without sending
        // a request.
        int count = GlobalPreference.getCountOfDestroyAccount(this);
        count ++;
        if(count > destroyAccountLimit){
            UIUtilities.showToast(this, R.string.destroy_account_outof_limit);
        }else {
            LoadingDialog dialog = new LoadingDialog(this, R.style.GarvarexAnimationDialog, R.string.account_is_deleting);
            dialog.show();
            // The incremented count and the dialog go to DestroyAccountCallback; this method
            // itself does not store the count.
            AccountApi.getInstance().deleteAccount(new DestroyAccountCallback(this, dialog, count));

        }

    }
}
