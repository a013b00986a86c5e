/*
 * Lets the user review a link to share, with title, link and optional screenshot taken from the
 * intent, add a comment and choose an audience. When the intent enables it, tapping the audience
 * row opens a two-item dialog whose choice comes back through setAudience. Confirm packs the
 * fields into the result and cancel finishes without one.
 */
package com.garvarex.frontend.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivarex.uniuni.R;
import com.garvarex.model.utils.UIUtilities;
import com.garvarex.widget.ActionBarView;

public class MSShareLinkActivity extends Activity implements View.OnClickListener {
	String title;
	String link;
	/**
	 * Audience code, "a" for everyone or "f" for friends; it starts as "a".
	 */
	String audience;
	String imageFile;

	EditText commentInput;
	private ImageView audienceIcon;
	private TextView currentAudienceLabel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_share_link);

		Bitmap bitmap = null;
		// A missing image_file extra leaves bitmap null, so the screenshot view stays empty.
		imageFile = getIntent().getExtras().getString("image_file");
		if (imageFile != null) {
			bitmap = BitmapFactory.decodeFile(imageFile);
		}

		title = getIntent().getExtras().getString("title");
		link = getIntent().getExtras().getString("link");

		ImageView imageView = (ImageView) findViewById(R.id.screenshot);
		TextView titleView = (TextView) findViewById(R.id.title);
		TextView linkView = (TextView) findViewById(R.id.link);

		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		imageView.setImageBitmap(bitmap);
		titleView.setText(title);
		linkView.setText(link);

		commentInput = ((EditText) findViewById(R.id.comment));

		View scrollview = findViewById(R.id.scroll_view);
		scrollview.setOnTouchListener(new KeyboardDismissTouchListener(this));

		boolean showAudience = getIntent().getExtras().getBoolean("show_audience_selector", false);
		View audienceView = (View) findViewById(R.id.audience_select_view);
		audienceIcon = (ImageView) findViewById(R.id.audience_icon);
		currentAudienceLabel = (TextView) findViewById(R.id.current_audience_label);
		// Must come after the icon and label lookups, since setAudience writes to both; the field
		// is still null here, so this first call always updates the views.
		setAudience("a");

		// Without the flag the row shows the default audience but cannot be changed.
		if (showAudience) {
			audienceView.setOnClickListener(this);
		}

		ActionBarView actionBar = (ActionBarView) findViewById(R.id.action_bar);
		actionBar.getTitleView().setText(R.string.conversation_share_link);
		actionBar.getRightButton().setOnClickListener(new ShareConfirmClickListener(this));
		actionBar.getLeftButton().setOnClickListener(new CancelClickListener(this));
	}

	@Override
	protected void onStop() {
		UIUtilities.collapseSoftKeyboard(this, commentInput);
		super.onStop();
	}

	@Override
	public void onClick(View v) {
		// Only the audience row routes clicks here; onCreateDialog ignores the id.
		showDialog(100);
	}

	@Override
	protected Dialog onCreateDialog(int dialogId) {
		String[] items = null;

		String allText = getString(R.string.all_world_can_see);
		String friendText = getString(R.string.only_friend_see);

		// Row order matters: AudienceSelectListener maps row 0 to "a" and row 1 to "f".
		items = new String[] { allText, friendText };
		return new AlertDialog.Builder(this, R.style.GarvarexAlertDialog).setItems(items, new AudienceSelectListener(this))
				.create();
	}

	/**
	 * The case-insensitive compare skips work when the code is unchanged. Any code other than "a"
	 * counts as friends-only; for example, "f" sets the friends label.
	 */
	final void setAudience(String audience) {
		if (!audience.equalsIgnoreCase(this.audience)) {
			this.audience = audience;
			if (this.audience.equalsIgnoreCase("a")) {
				audienceIcon.setImageResource(R.drawable.sharelink_audience_all);
				currentAudienceLabel.setText(R.string.all_world_can_see);
			} else {
				// TODO need icon
				audienceIcon.setImageResource(R.drawable.sharelink_audience_all);
				String friendText = getString(R.string.only_friend_see);
				currentAudienceLabel.setText(friendText);
			}
		}
	}
}
