/*
 * Finishes account deletion for the settings screen. The loading dialog is dismissed only while
 * the activity is still alive. On success, or on a failure with code 401, the given count is saved
 * to global preferences before redirecting to setup. Any other failure shows a delete-failed
 * toast.
 */
package com.garvarex.frontend.setting;

import com.mivarex.uniuni.R;
import com.garvarex.api.ResponseCallback;
import com.garvarex.api.ResponseHelper;
import com.garvarex.frontend.logout.LogoutUtils;
import com.garvarex.model.preference.GlobalPreference;
import com.garvarex.model.service.AppContext;
import com.garvarex.model.utils.UIUtilities;
import com.garvarex.widget.LoadingDialog;

import org.json.JSONObject;

class DestroyAccountCallback implements ResponseCallback
{
	final SettingActivity activity;
	final LoadingDialog dialog;
	final int count;
	
	DestroyAccountCallback(SettingActivity activity, LoadingDialog dialog, int count)
	{
		this.activity = activity;
		this.dialog = dialog;
		this.count = count;
	}

	@Override
	public void onSuccess(JSONObject result)
	{
		if (!activity.isFinishing())
		{
			dialog.dismiss();
		}
		GlobalPreference.saveCountOfDestroyAccount(AppContext.getContext(), count);
		LogoutUtils.redirectToSetup(activity);
	}
	
	@Override
	public void onFailure(JSONObject error)
	{
		if (!activity.isFinishing())
		{
			dialog.dismiss();
		}
		// Code 401 takes the same path as success, so the count is still stored and the redirect
		// still happens.
		if (ResponseHelper.getCode(error) == 401)
		{
			GlobalPreference.saveCountOfDestroyAccount(AppContext.getContext(), count);
			LogoutUtils.redirectToSetup(activity);
		}
		else if (!activity.isFinishing())
		{
			UIUtilities.showToast(activity, activity.getString(R.string.delete_account_failed));
		}
	}
}
