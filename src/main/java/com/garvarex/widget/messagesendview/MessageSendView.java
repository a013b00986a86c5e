/*
 * Builds a chat input bar entirely in code: a row with a more button, an emoji edit text, an emoji
 * button and a hidden send button, above a panel that holds an emoji page and a set of attachment
 * entries. Small listener classes in this package keep a reference to this view and call its
 * package-level methods and fields, so their behavior is defined here. Text and attachment
 * requests go to the MessageSendDelegate, which may be null until set. The panel opens through
 * hidePanels followed by a 200 ms delayed ShowPanelRunnable, which then calls switchPanel to pick
 * the page.
 */
package com.garvarex.widget.messagesendview;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivarex.uniuni.R;
import com.garvarex.frontend.logout.LogoutUtils;
import com.garvarex.model.emoji.EmojiParser;
import com.garvarex.model.utils.CommonUtils;
import com.garvarex.model.utils.UIUtilities;
import com.garvarex.widget.MessageSendMoreView;
import com.garvarex.widget.messagesendview.emojiview.EmojiEditText;
import com.garvarex.widget.messagesendview.emojiview.EmojiPageView;
import com.garvarex.widget.messagesendview.emojiview.EmojiSelectDelegate;

/**
 * Implements EmojiSelectDelegate so the emoji page it creates reports picks back to
 * onEmojiSelected.
 */
public class MessageSendView extends LinearLayout implements EmojiSelectDelegate{

	@SuppressWarnings("unused")
	private static final String TAG = MessageSendView.class.getSimpleName();

	protected ImageButton emojiButton;
	protected TextView sendButton;
	/**
	 * Read directly by the package listeners; its text drives the send button's visibility and is
	 * what sendMessage trims and sends.
	 */
	protected EmojiEditText inputEditText;

	/**
	 * Stays null until assigned here or through setDelegate.
	 */
	public MessageSendDelegate delegate;

	protected FrameLayout contentFrame;

	// more layout
	protected FrameLayout morePanel;
	/**
	 * Shares morePanel with emojiPage; switchPanel makes one of the two visible and the other
	 * invisible.
	 */
	private MessageSendMoreView moreView;
	private ImageButton moreButton;
	
	// emoji layout
	protected EmojiPageView emojiPage;
	private LinearLayout actionLayout; // 包含emoji button & send button

	public MessageSendView(Context context) {
		super(context);
		initViews(context);
	}

	/**
	 * attrs go only to the superclass; the children are still built in code by initViews.
	 */
	public MessageSendView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	/**
	 * Order matters: the input row is added before the panel so the panel sits below it, and
	 * inputEditText must exist before its window token is used.
	 */
	protected void initViews(Context context) {
		// A clickable view consumes taps on its own background, so they do not reach views behind
		// the bar.
		setClickable(true);

		setOrientation(LinearLayout.VERTICAL);
		setBackgroundResource(R.drawable.msgsendview_bg);

		contentFrame = new FrameLayout(context);
		addView(contentFrame, new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
		addInputRow(context, contentFrame);

		initMorePanel(context);
		// 默认隐藏键盘
		InputMethodManager imm = (InputMethodManager) getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(inputEditText.getWindowToken(),
				InputMethodManager.RESULT_UNCHANGED_SHOWN);
	}

	/**
	 * Builds the row left to right: the more button, the weighted input field, then actionLayout
	 * with the emoji and send buttons. Then it wires every listener.
	 */
	private void addInputRow(Context context, FrameLayout contentFrame) {
		LinearLayout rowLayout = new LinearLayout(context);
		rowLayout.setGravity(Gravity.CENTER_VERTICAL);
		rowLayout.setOrientation(LinearLayout.HORIZONTAL);

		int paddingTopAndDown = UIUtilities.getPixelValue(context, 7);
		rowLayout.setPadding(0, paddingTopAndDown, 0, paddingTopAndDown);
		contentFrame.addView(rowLayout, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT)); // full parent

		// add more button
		moreButton = new ImageButton(context);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		params.leftMargin = UIUtilities.getPixelValue(context, 10);
		params.gravity = Gravity.CENTER_VERTICAL;
		rowLayout.addView(moreButton, params);

		// add input text
		inputEditText = new EmojiEditText(context);
		inputEditText.setBackgroundResource(R.drawable.msg_edit_text_background);
		// The field grows with its text up to three lines, then scrolls.
		inputEditText.setMaxLines(3);
		inputEditText.setPadding(10,
				UIUtilities.getPixelValue(context, 7.5f), 5,
				UIUtilities.getPixelValue(context, 7.5f));
		// This only sets the keyboard's action; sending is wired through EnterKeyListener and the
		// send button.
		inputEditText.setImeOptions(EditorInfo.IME_ACTION_SEND);
		LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		params2.leftMargin = UIUtilities.getPixelValue(context, 10);
		params2.gravity = Gravity.CENTER_VERTICAL;
		// Weight 1 makes the field take up the width that the more button and actionLayout leave.
		params2.weight = 1;
		rowLayout.addView(inputEditText, params2);

		// add emoji button and send button
		actionLayout = new LinearLayout(context);
		actionLayout.setOrientation(LinearLayout.HORIZONTAL);
		actionLayout.setGravity(Gravity.CENTER_VERTICAL);
		LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params3.leftMargin = UIUtilities.getPixelValue(context, 10);
		params3.gravity = Gravity.CENTER_VERTICAL;
		rowLayout.addView(actionLayout, params3);

		emojiButton = new ImageButton(context);
		emojiButton.setBackgroundResource(R.drawable.messagesendview_emojibutton);
		LinearLayout.LayoutParams params4 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		params4.gravity = Gravity.CENTER_VERTICAL;
		params4.rightMargin = UIUtilities.getPixelValue(context, 7.5f);
		actionLayout.addView(emojiButton, params4);

		sendButton = new TextView(context);
		sendButton.setTypeface(null, Typeface.BOLD);
		sendButton.setText(R.string.send);
		sendButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		sendButton.setGravity(Gravity.CENTER);
		// Starts hidden; InputTextWatcher and EditTextFocusListener show it once there is text.
		sendButton.setVisibility(View.GONE);
		sendButton.setTextColor(getResources().getColor(
				R.color.comment_state_text_color));
		LinearLayout.LayoutParams params5 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		params5.gravity = Gravity.CENTER_VERTICAL;
		params5.rightMargin = UIUtilities.getPixelValue(context, 7.5f);
		actionLayout.addView(sendButton, params5);

		// 输入框获取焦点且有内容时显示send button
		inputEditText.setOnFocusChangeListener(new EditTextFocusListener(this));
		// 监听输入框的内容, 有内容时显示send button
		inputEditText.addTextChangedListener(new InputTextWatcher(this));
		// 输入框被点击时, 重新获取焦点, 隐藏Emoji和More panel, 并开启ListView的trans mode
		inputEditText.setOnTouchListener(new InputTouchListener(this));

		inputEditText.setOnKeyListener(new EnterKeyListener(this));

		emojiButton.setOnClickListener(new MoreButtonClickListener(this));
		sendButton.setOnClickListener(new SendButtonClickListener(this));
		// The more button opens the photo chooser dialog, not the attachment panel.
		moreButton.setOnClickListener(new AttachButtonClickListener(this));

		moreButton
				.setBackgroundResource(R.drawable.messagesendview_more_button);

	}

	/**
	 * A screen name is required first: with none set, the change-name screen opens instead. Item
	 * order matters, because PhotoChoiceDialogListener maps index 0 to the library and any other
	 * index to the camera.
	 */
	final void showPhotoChooser() {
		if (LogoutUtils.isScreenNameEmpty(getContext())) {
			LogoutUtils.openChangeName(CommonUtils.safeCast(Activity.class,
					getContext()));
		} else {
			String[] entries = {
					getResources().getString(
							R.string.conversation_select_photo),
					getResources().getString(
							R.string.conversation_capture_photo) };
			new AlertDialog.Builder(getContext(), R.style.GarvarexAlertDialog)
					.setItems(entries, new PhotoChoiceDialogListener(this))
					.show();
		}
	}

	/**
	 * The panel closes and the field empties only when the delegate exists and returns true, so a
	 * refused send keeps the text. Example: "  hi " sends "hi", while "   " trims to empty and
	 * nothing happens.
	 */
	final void sendMessage() {
		String inputText = inputEditText.getText().toString().trim();
		if (!TextUtils.isEmpty(inputText)
				&& delegate != null
				&& delegate.onSendText(inputText)) {
			morePanel.setVisibility(View.GONE);
			// Emptying the field fires InputTextWatcher with zero length, which hides the send
			// button.
			inputEditText.setText("");
		}
	}

	/**
	 * Adds morePanel as the second child of this vertical layout, below contentFrame, with
	 * moreView and emojiPage stacked inside one FrameLayout. The panel starts hidden.
	 */
	private void initMorePanel(Context context) {
		morePanel = new FrameLayout(context);
		this.addView(morePanel);
		morePanel.setBackgroundColor(getResources().getColor(
				R.color.msgsendview_emojiandmore_container_bg_color));
		morePanel.setPadding(0, UIUtilities.getPixelValue(context, 1), 0, 0);

		// The cast holds because addView on this LinearLayout has just given the panel default
		// LinearLayout.LayoutParams, so these changes must come after addView.
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) morePanel
				.getLayoutParams();
		params.width = LayoutParams.MATCH_PARENT;
		params.height = LayoutParams.WRAP_CONTENT;
		morePanel.setLayoutParams(params);

		initMoreEntries(context);
		initEmojiPage(context);

		// Hidden after its children are added; ShowPanelRunnable is what makes it visible again.
		morePanel.setVisibility(View.GONE);
	}

	private void initMoreEntries(Context context) {
		moreView = new MessageSendMoreView(context);

		moreView.addEntry(context, R.drawable.conversation_camera_photo,
				R.string.conversation_capture_photo,
				R.color.msgsendview_more_entry_button_text_color,
				new CameraClickListener(this));
		moreView.addEntry(context, R.drawable.conversation_library_photo,
				R.string.conversation_select_photo,
				R.color.msgsendview_more_entry_button_text_color,
				new LibraryPhotoClickListener(this));
		moreView.addEntry(context, R.drawable.conversation_name_card,
				R.string.conversation_namecard,
				R.color.msgsendview_more_entry_button_text_color,
				new NameCardClickListener(this));
		moreView.addEntry(context, R.drawable.conversation_share_link,
				R.string.conversation_share_link,
				R.color.msgsendview_more_entry_button_text_color,
				new ShareLinkClickListener(this));
		moreView.addEntry(context, R.drawable.conversation_send_location,
				R.string.conversation_location,
				R.color.msgsendview_more_entry_button_text_color,
				new LocationClickListener(this));

		morePanel.addView(moreView, new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		// INVISIBLE rather than GONE, so the panel's wrap_content height still makes room for
		// these entries while emojiPage is showing.
		moreView.setVisibility(View.INVISIBLE);
	}

	public void setDelegate(MessageSendDelegate delegate) {
		this.delegate = delegate;
	}

	/**
	 * Added after moreView, so it draws on top in the FrameLayout. It keeps its default
	 * visibility, which makes the emoji page what the panel first shows.
	 */
	private void initEmojiPage(Context context) {
		emojiPage = new EmojiPageView(context);
		emojiPage.setEmojiSelectDelegate(this);
		morePanel.addView(emojiPage, new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/**
	 * Does nothing when no delegate is set.
	 */
	protected void setListViewTransMode(boolean isTransMode) {
		if (delegate != null) {
			delegate.onTransModeChanged(isTransMode);
		}
	}

	/**
	 * A "-1" code is ignored. An insert appends the emoji to the end of the text rather than at
	 * the cursor, re-renders the whole text to HTML, moves the cursor to the end and refocuses the
	 * field. A delete sends a down and up DEL key pair, so the field removes one character just as
	 * a key press would.
	 */
	@Override
	public void onEmojiSelected(String emoji, boolean onlyDelete) {
		if (emoji.equals("-1")) {
			return;
		}
		if (!onlyDelete) {
			String newText = inputEditText.getText().toString()
					+ EmojiParser.getInstance(getContext()).convertUnicode(
							emoji);
			inputEditText.setText(EmojiParser.getInstance(getContext())
					.convertToHtml(newText, getContext()));
			inputEditText.setSelection(inputEditText.getText().toString()
					.length());
			inputEditText.requestFocus();
		} else {
			// Skips the key events on an empty field.
			if (inputEditText.getText().length() > 0) {
				inputEditText.dispatchKeyEvent(new KeyEvent(
						KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
				inputEditText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP,
						KeyEvent.KEYCODE_DEL));
			}
		}

	}

	/**
	 * Pairs visibility with color: shown uses the highlight color, and hidden restores the color
	 * set when the button is built.
	 */
	protected void setSendButtonVisible(boolean isVisible) {
		if (isVisible) {
			sendButton.setVisibility(View.VISIBLE);
			sendButton.setTextColor(getResources().getColor(
					R.color.msgsendview_sendbutton_highlight_text_color));
		} else {
			sendButton.setVisibility(View.GONE);
			sendButton.setTextColor(getResources().getColor(
					R.color.comment_state_text_color));
		}
	}

	/**
	 * Trims the result, so "  a " reads as "a"; setText below does not trim.
	 */
	public String getText() {
		return inputEditText.getText().toString().trim();
	}

	/**
	 * Renders emoji to HTML the same way onEmojiSelected does. Setting the text also fires
	 * InputTextWatcher, which updates the send button.
	 */
	public void setText(String text) {
		inputEditText.setText(EmojiParser.getInstance(getContext()).convertToHtml(text, getContext()));
	}

	/**
	 * 隐藏键盘和EMOJI/MORE面板, 关闭ListView的trans mode, 并使输入框失去焦点
	 */
	public void hidePanels() {
		setListViewTransMode(false);
		InputMethodManager imm = (InputMethodManager) getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(inputEditText.getWindowToken(),
				InputMethodManager.RESULT_UNCHANGED_SHOWN);
		morePanel.setVisibility(View.GONE);
		// Losing focus does not trigger EditTextFocusListener, which acts only when focus is
		// gained.
		inputEditText.clearFocus();
	}

	/**
	 * Keyboard and panel are hidden first. After 200 ms, ShowPanelRunnable shows morePanel and
	 * picks the page, so the panel appears only after the keyboard has been asked to close.
	 */
	protected void showPanelDelayed(boolean showEmojiPanel) {
		hidePanels();
		this.postDelayed(new ShowPanelRunnable(this, showEmojiPanel), 200);
	}

	/**
	 * Leaves morePanel's own visibility alone, so callers must show it first. Emoji mode keeps
	 * focus on the field; attachment mode clears it.
	 */
	protected void switchPanel(boolean showEmojiPanel) {
		setListViewTransMode(true);
		if (showEmojiPanel) {
			inputEditText.requestFocus();
			emojiPage.setVisibility(View.VISIBLE);
			moreView.setVisibility(View.INVISIBLE);
		} else {
			inputEditText.clearFocus();
			emojiPage.setVisibility(View.INVISIBLE);
			moreView.setVisibility(View.VISIBLE);
		}
	}

}
