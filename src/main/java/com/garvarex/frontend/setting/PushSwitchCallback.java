/*
 * Applies the server's reply to a push-setting change. On success, if push was enabled the sound
 * and vibrate rows are inserted at their stored positions; if it was disabled they are removed. On
 * failure the stored push preference is set to the opposite of the requested value.
 */
package com.garvarex.frontend.setting;

import android.util.Log;

import com.garvarex.api.ResponseCallback;
import com.garvarex.model.preference.GlobalPreference;

import org.json.JSONObject;

class PushSwitchCallback implements ResponseCallback
{
	final SettingActivity activity;
	final boolean pushEnabled;
	
	PushSwitchCallback(SettingActivity activity, boolean pushEnabled)
	{
		this.activity = activity;
		this.pushEnabled = pushEnabled;
	}

	@Override
	public void onSuccess(JSONObject result)
	{
		if (!activity.isFinishing())
		{
			if (pushEnabled)
			{
				activity.adapter.insert(GlobalPreference.
						getAllowNotificationSoundLocation(activity),
						activity.notificationSoundItem);
				activity.adapter.insert(GlobalPreference.
						getAllowNotificationVibrateLocation(activity),
						activity.vibrateItem);
			}
			else
			{
				activity.adapter.remove(activity.notificationSoundItem);
				activity.adapter.remove(activity.vibrateItem);
			}
		}
	}
	
	@Override
	public void onFailure(JSONObject error)
	{
		if (!activity.isFinishing())
		{
			GlobalPreference.saveAllowReceiveRemoteMessage(activity, !pushEnabled);
		}
		// This line logs on every failure, whether or not the activity is finishing.
		Log.e(SettingActivity.TAG, "postGetuiClientId failed");
	}
}
