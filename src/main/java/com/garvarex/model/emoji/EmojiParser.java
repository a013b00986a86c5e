/*
 * Builds lookup tables once per process from a fixed emoji table: category to names, name to
 * character, and character to drawable id. convertToHtml walks a text one code point at a time and
 * lays an ImageSpan over each character that has a drawable, also covering a following variation
 * selector. Instances come only from getInstance, which binds the singleton to the application
 * context.
 */
package com.garvarex.model.emoji;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;

import com.garvarex.model.utils.UIUtilities;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The emoji the panel offers, by category, and their rendering: each emoji character in a text
 * is shown with the drawable "emoji_<name>".
 */
public class EmojiParser {

    /**
     * Each row is a category name followed by name/character pairs, so rows have odd length; the
     * constructor reads the pairs from index 1.
     */
    private static final String[][] kCategories = {
            {"people", "smile", "\uD83D\uDE04", "laughing", "\uD83D\uDE06", "blush", "\uD83D\uDE0A",
                    "wink", "\uD83D\uDE09", "heart_eyes", "\uD83D\uDE0D", "cry", "\uD83D\uDE22"},
            {"objects", "gift", "\uD83C\uDF81", "bell", "\uD83D\uDD14", "camera", "\uD83D\uDCF7",
                    "iphone", "\uD83D\uDCF1", "book", "\uD83D\uDCD6", "bulb", "\uD83D\uDCA1"},
            {"nature", "sunny", "\u2600", "dog", "\uD83D\uDC36", "cat", "\uD83D\uDC31",
                    "rose", "\uD83C\uDF39", "snowflake", "\u2744", "zap", "\u26A1"},
            {"places", "house", "\uD83C\uDFE0", "school", "\uD83C\uDFEB", "car", "\uD83D\uDE97",
                    "airplane", "\u2708", "bike", "\uD83D\uDEB2", "tent", "\u26FA"},
            {"symbols", "heart", "\u2764", "star", "\u2B50", "ok", "\uD83C\uDD97",
                    "sparkles", "\u2728", "100", "\uD83D\uDCAF", "question", "\u2753"},
    };
    private static final char kVariationSelector = '\uFE0F';
    /**
     * Image edge in dp, converted to pixels on each convertToHtml call.
     */
    private static final int kEmojiSizeDp = 20;

    private static EmojiParser sInstance;

    private final HashMap<String, ArrayList<String>> mEmojiMap = new HashMap<String, ArrayList<String>>();
    private final HashMap<String, String> mNameToUnicode = new HashMap<String, String>();
    /**
     * Emoji character to the id of its "emoji_<name>" drawable (0 when there is none).
     */
    private final HashMap<String, Integer> mUnicodeToResId = new HashMap<String, Integer>();

    public static synchronized EmojiParser getInstance(Context context) {
        if (sInstance == null) {
            // The application context is used so the singleton does not hold on to an activity.
            sInstance = new EmojiParser(context.getApplicationContext());
        }
        return sInstance;
    }

    private EmojiParser(Context context) {
        for (String[] category : kCategories) {
            ArrayList<String> names = new ArrayList<String>();
            for (int i = 1; i < category.length; i += 2) {
                names.add(category[i]);
                mNameToUnicode.put(category[i], category[i + 1]);
                // getIdentifier gives 0 when no emoji_<name> drawable exists; the character still
                // becomes a known key.
                mUnicodeToResId.put(category[i + 1], context.getResources().getIdentifier(
                        "emoji_" + category[i], "drawable", context.getPackageName()));
            }
            mEmojiMap.put(category[0], names);
        }
    }

    /**
     * Category name ("people", "objects", "nature", "places", "symbols") to its emoji names.
     */
    public HashMap getmEmojiMap() {
        return mEmojiMap;
    }

    /**
     * The emoji character for a name; an unknown name gives "".
     */
    public String convertUnicode(String name) {
        String unicode = mNameToUnicode.get(name);
        return unicode != null ? unicode : "";
    }

    /**
     * The text with every known emoji character drawn as its image. Spans already on the text
     * (links) are kept.
     */
    public SpannableStringBuilder convertToHtml(CharSequence text, Context context) {
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        int size = UIUtilities.getPixelValue(context, kEmojiSizeDp);
        int i = 0;
        while (i < builder.length()) {
            // charCount is 2 for a surrogate pair, so a character written as two UTF-16 units is
            // looked up as one key.
            int length = Character.charCount(Character.codePointAt(builder, i));
            Integer resId = mUnicodeToResId.get(builder.subSequence(i, i + length).toString());
            if (resId != null) {
                int end = i + length;
                // For the one-unit "heart" entry followed by the selector, end moves from i+1 to
                // i+2, so the span covers both.
                if (end < builder.length() && builder.charAt(end) == kVariationSelector) {
                    end++;
                }
                // A known character whose id is 0 gets no span, but it and its selector are still
                // skipped.
                if (resId != 0) {
                    Drawable drawable = context.getResources().getDrawable(resId);
                    drawable.setBounds(0, 0, size, size);
                    builder.setSpan(new ImageSpan(drawable), i, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                i = end;
            } else {
                i += length;
            }
        }
        return builder;
    }
}
