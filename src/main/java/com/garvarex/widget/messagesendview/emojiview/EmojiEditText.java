/*
 * EditText whose paste action runs the text through EmojiParser's HTML conversion; other
 * context-menu actions get the standard handling.
 */
package com.garvarex.widget.messagesendview.emojiview;

import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Canvas;
import android.widget.EditText;

import com.garvarex.model.emoji.EmojiParser;

public class EmojiEditText extends EditText {

	public EmojiEditText(Context context) {
		super(context);

	}
	
	
	@Override
	public boolean onTextContextMenuItem(int id) {
	    ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
	    boolean consumed = false;
	    switch (id) {
	        // Paste appends the clipboard text after all of the current text, not at the cursor.
	        // It converts the joined string, replaces the content and puts the cursor at the end.
	        case android.R.id.paste:
	            consumed = true;
	            setText(EmojiParser.getInstance(getContext()).convertToHtml(getText().toString()+clipboard.getText().toString(), getContext()));
	            setSelection(getText().length());
	    }
	    if (!consumed) {
	        consumed = super.onTextContextMenuItem(id);
	    }
	    return consumed;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}
}
