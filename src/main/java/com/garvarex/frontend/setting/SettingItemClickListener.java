/*
 * Routes taps on the settings list to the activity using the clicked SettingItem's index. One
 * index starts an update check; the others open email binding, the name change or the about
 * screen. Rows that are not SettingItem, and any other index, are ignored.
 */
package com.garvarex.frontend.setting;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.garvarex.frontend.setting.item.SettingItem;

class SettingItemClickListener implements AdapterView.OnItemClickListener
{
	final SettingActivity activity;
	
	SettingItemClickListener(SettingActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		Object object = parent.getItemAtPosition(position);
		// Only SettingItem rows carry an index, so any other object falls through untouched.
		if (object instanceof SettingItem)
		{
			switch(((SettingItem)object).getIndex())
			{
				// The row is marked busy before the update check starts. notifyDataSetChanged redraws
				// it in that state.
				case 507:
					((SettingItem)object).setBusy(true);
					activity.checkForUpdate((SettingItem)object);
					activity.adapter.notifyDataSetChanged();
					break;
				case 500:
					activity.openBindEmail();
					break;
				case 506:
					activity.openChangeName();
					break;
				case 505:
					activity.startActivity(new Intent(activity, AboutUniActivity.class));
					break;
			}			
		}
	}
}
