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
	public void onCheckComplete(boolean promptOnNoUpdate)
	{
		// Clears the row's checked state whatever the result. The toast appears only when a
		// no-update prompt was requested.
		item.setChecked(false);
		activity.adapter.notifyDataSetChanged();
		if (promptOnNoUpdate)
		{
			UIUtilities.showToast(activity, R.string.already_latest_version);
		}
	}
}
