/*
 * Builds a full-width dialog anchored to the bottom of the screen that lists string items through
 * ActionSheetAdapter, with a cancel button. Callers construct it, show it, then attach item and
 * cancel listeners. A null listener is ignored rather than clearing an existing one.
 */
package com.garvarex.frontend.setting;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.mivarex.uniuni.R;
import com.garvarex.frontend.setting.adapter.ActionSheetAdapter;

import java.util.ArrayList;

public class ActionSheetDialog extends Dialog
{
	public ActionSheetDialog(Context context, int theme, ArrayList<String> items)
	{
		// A theme of 0 selects the settings action-sheet style; any other value is passed through
		// unchanged.
		super(context, (theme != 0) ? theme : R.style.ActionSheetDialogInSettings);
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.action_sheet_dialog, null);
		setContentView(view);
		
		// Width and gravity are written back to the window attributes so the sheet spans the
		// screen and sits at its bottom edge.
		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		params.gravity = Gravity.BOTTOM;
		getWindow().setAttributes(params);
		setCanceledOnTouchOutside(true);
		
		// A null list gives the default sheet with the hint shown: delete-account at position 0
		// and bind-email-then-logout at position 1, the order DeleteSheetItemListener depends on.
		// A supplied list hides the hint.
		if (items == null)
		{
			items = new ArrayList<String>();
			items.add(getContext().getString(R.string.delete_account));
			items.add(getContext().getString(R.string.bind_email_and_logout));
			view.findViewById(R.id.action_sheet_hint).setVisibility(View.VISIBLE);
		}
		else
		{
			view.findViewById(R.id.action_sheet_hint).setVisibility(View.GONE);
		}
		
		ActionSheetAdapter adapter = new ActionSheetAdapter(items, context);
		((ListView)view.findViewById(R.id.action_sheet_items)).setAdapter(adapter);
	}
	
	public void setItemClickListener(AdapterView.OnItemClickListener listener)
	{
		if (listener != null)
		{
			ListView listView = (ListView)findViewById(R.id.action_sheet_items);
			listView.setOnItemClickListener(listener);
		}
	}
	
	public void setCancelClickListener(View.OnClickListener listener)
	{
		if (listener != null)
		{
			Button button = (Button)findViewById(R.id.action_sheet_cancel);
			button.setOnClickListener(listener);
		}
	}
}
