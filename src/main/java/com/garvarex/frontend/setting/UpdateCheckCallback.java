package com.garvarex.frontend.setting;

import com.mivarex.uniuni.R;
import com.garvarex.frontend.setting.item.SettingItem;
import com.garvarex.frontend.update.CheckResultListener;
import com.garvarex.model.utils.UIUtilities;

class UpdateCheckCallback implements CheckResultListener
{
	final SettingActivity activity;
	final SettingItem item;
	
	UpdateCheckCallback(SettingActivity activity, SettingItem item)
	{
		this.activity = activity;
		this.item = item;
	}

	@Override
	public void onCheckComplete(boolean isLatest)
	{
		// Clears the row's busy state whatever the result. The toast appears only when the
		// app is reported as the latest version.
		item.setBusy(false);
		activity.adapter.notifyDataSetChanged();
		if (isLatest)
		{
			UIUtilities.showToast(activity, R.string.already_latest_version);
		}
	}
}
