package com.garvarex.widget;

import android.content.Context;
import android.text.Spanned;
import android.text.TextUtils;
import android.widget.TextView;

import com.garvarex.model.emoji.EmojiParser;
import com.garvarex.model.topic.RSTStory;

/**
 * Last step of showing a story's text in a label: plain text gets its emoji drawn. Text that is
 * already rich (links and emoji done by the caller) is left as it is.
 */
public class StoryTextHelper {

    public static void applyStoryText(Context context, TextView label, RSTStory story) {
        CharSequence text = label.getText();
        if (!TextUtils.isEmpty(text) && !(text instanceof Spanned)) {
            label.setText(EmojiParser.getInstance(context).convertToHtml(text, context));
        }
    }
}
