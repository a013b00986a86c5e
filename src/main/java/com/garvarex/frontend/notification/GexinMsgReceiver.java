/*
 * Handles push broadcasts. Action 10001 carries a message payload, which becomes a status-bar
 * notification only while the application is in the background. Action 10002 carries a client ID;
 * it is stored and, if remote messages are allowed and a user access token exists, passed to
 * MessageApi.registerPush. A static counter tracks how many messages have been shown since the
 * last cancelNotifications call. Every message reuses notification ID 0, so the newest replaces
 * the previous one.
 */
package com.garvarex.frontend.notification;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.mivarex.uniuni.R;
import com.garvarex.api.MessageApi;
import com.garvarex.frontend.main.MainActivity;
import com.garvarex.model.application.GarvarexApplication;
import com.garvarex.model.preference.GlobalPreference;
import com.garvarex.model.preference.UserPreference;

public class GexinMsgReceiver extends BroadcastReceiver {
	static final String TAG = GexinMsgReceiver.class.getSimpleName();

	/**
	 * Static so the count survives across broadcasts, since each broadcast may reach a new
	 * receiver instance; only cancelNotifications resets it.
	 */
	private static int unreadCount = 0;

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();

		if (null == bundle)
			return;

		switch (bundle.getInt("action")) {
		case 10001:
			// 获取个推原始消息内容
			byte[] payload = bundle.getByteArray("payload");
			if (null == payload)
				return;

			// Decodes the payload with the platform default charset.
			String data = new String(payload);
			if (null == GarvarexApplication.getInstance())
				return;

			// Messages that arrive in the foreground are dropped here: nothing is shown or
			// counted.
			if (GarvarexApplication.getInstance().isApplicationInBackgournd()) {
				showNotification(GarvarexApplication.getInstance(), data);
			}
			break;

		case 10002:
			// 处理获取到 Getui client ID
			String clientId = bundle.getString("clientid");
			GlobalPreference.saveGetuiClientId(context, clientId);
			// The client ID has already been saved above, whatever the two checks below decide.
			if (GlobalPreference.getAllowReceiveRemoteMessage(context)) {
				if (!TextUtils.isEmpty(UserPreference.getRstAccessToken(context))) {
					MessageApi.getInstance().registerPush(clientId, new PushResultCallback(this));
				}
			}
			break;

		default:
			break;
		}
	}

	private void showNotification(GarvarexApplication application, String data) {
		unreadCount++;
		// From the second message on, the message text is replaced by the count and a localized
		// suffix. For example, the third message shows 3 followed by the notification_postfix
		// string, and its own text is dropped.
		if (unreadCount > 1) {
			data = unreadCount + application.getResources().getString(R.string.notification_postfix);
		}

		Notification notification = new Notification(R.drawable.app_icon, data, System.currentTimeMillis());
		// FLAG_NO_CLEAR keeps a clear-all from removing the notification; only cancelNotifications
		// removes it.
		notification.flags |= Notification.FLAG_NO_CLEAR;

		if (GlobalPreference.getAllowNotificationSound(application)) {
			notification.defaults |= Notification.DEFAULT_SOUND;
		}
		if (GlobalPreference.getAllowNotificationVibrate(application)) {
			notification.defaults |= Notification.DEFAULT_VIBRATE;
		}

		notification.contentView = null;

		Intent intent = new Intent(application, MainActivity.class);
		// Tapping the notification launches MainActivity.
		PendingIntent pendingIntent = PendingIntent.getActivity(application, 300, intent, 0);
		notification.setLatestEventInfo(application, application.getResources().getString(R.string.app_name), data,
				pendingIntent);

		// ID 0 makes each new message update the single existing notification instead of adding
		// another.
		application.getNotificationManager().notify(0, notification);
	}

	/**
	 * Resets the counter and removes the notification, so the next background message shows its
	 * own text again.
	 */
	public static void cancelNotifications(GarvarexApplication application) {
		unreadCount = 0;
		application.getNotificationManager().cancel(0);
	}
}
