/*
 * Turns plain or HTML-bearing text into Android spannable text with clickable links. Bare web
 * addresses found by a regex become text with spans that open a browser view intent. HTML anchor
 * tags are replaced by their link text, which carries a URLSpan to the href. Both builders walk
 * the matches in ascending order, appending the plain text between matches and then the spanned
 * link. addLinksHtmlAware layers Linkify and internal-URI links on top of the anchor result, and
 * stripUnderlines restyles every URLSpan of a finished text in place.
 */
package com.garvarex.model.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.provider.Browser;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.util.Pair;
import android.view.View;

import com.mivarex.uniuni.R;
import com.garvarex.widget.URLSpanWithoutUnderLine;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RichTextUtils {


    private static final String TAG = "RichTextUtils";

    /**
     * Case-insensitive, and only tags of the exact form <a href="..."> with a double-quoted href
     * and no other attributes match. Because . does not match line breaks, link text spread over
     * several lines is not captured.
     */
    private static final String RE_HTML_A_TAG = "(?i)<a\\s+href\\s*=\\s*\"([^\"]+)\"\\s*>(.+?)</a>";
    private static final Pattern PATTERN_HTML_A_TAG = Pattern.compile(RE_HTML_A_TAG);


    /**
     * One match: its display text, the href (set only for HTML anchors), and its start and
     * exclusive end offsets in the input.
     */
    static class HtmlLink {
        String text;
        String href;
        int start;
        int end;
    }

    /**
     * 利用正则表达式提取出网址链接
     * @param input 字符串
     */
    private static ArrayList pullLinks(String input) {
        ArrayList links = new ArrayList();
        String regex = "(?i)(https?://|www[.])[-A-Za-z0-9+&@#/%?=~_()|!:,.;]*[-A-Za-z0-9+&@#/%=~_()|]";

        Matcher m = Pattern.compile(regex).matcher(input);
        while (m.find()) {
            String urlStr = m.group();
            // A match wrapped in parentheses loses them in its text, while start and end still
            // cover the whole match.
            if (urlStr.startsWith("(") && urlStr.endsWith(")"))
            {
                urlStr = urlStr.substring(1, urlStr.length() - 1);
            }
            HtmlLink link = new HtmlLink();
            link.text = urlStr;
            link.start = m.start();
            link.end = m.end();
            links.add(link);

        }
        return links;
    }

    /**
     * With no match, the input is returned wrapped unchanged in a SpannableString.
     */
    public static Spannable addHtmlLinksPropert(final Context context, String input) {

        ArrayList links = pullLinks(input);
        Spannable spannable;
        if (links.size() > 0) {
            // lastLink always holds the input from lastEnd onward, so start - lastEnd is the
            // length of the plain text before the current match.
            StringBuilder  lastLink = new StringBuilder (input);
            SpannableStringBuilder builder = new SpannableStringBuilder();
            int lastEnd = 0;
            int start;
            int end;
            Iterator<HtmlLink> linkIter = links.iterator();
            while (linkIter.hasNext()) {
                HtmlLink link = linkIter.next();
                start = link.start;
                end = link.end;
                if (start - lastEnd > 0 )
                {
                    builder.append(lastLink.substring(0, start - lastEnd));
                }

                final HtmlLink link1 = link;
				SpannableString  spantring = new SpannableString(link.text);
                spantring.removeSpan(link);
                spantring.setSpan(new URLSpan(link1.text), 0, link.text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spantring.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        Uri uri = Uri.parse(link1.text);
                        // schemes longer than "https" are treated as missing and get an http prefix
                        if (uri.getScheme() == null || uri.getScheme().length() > 5) {
                           uri = Uri.parse("http://" + link1.text);
                        }
                        final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        intent.putExtra(Browser.EXTRA_APPLICATION_ID,
                                context.getPackageName());
                        context.startActivity(intent);
                    }
                },  0, link.text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                builder.append(spantring);
                lastLink.replace(0, input.length(), input.substring(end));
                lastEnd = end;

            }
            if (lastLink.length() > 0 )
            {
                builder.append(lastLink);
            }
            spannable = builder;

        } else {
            spannable = new SpannableString(input);
        }

        return spannable;
    }





	/**
	 * 获取超文本链接
	 */
	public static ArrayList gatherLinks(String input) {
		// Hrefs starting with "javascript:" are skipped, so those tags stay in the output as raw
		// markup.
		ArrayList links = new ArrayList();
		Matcher m = PATTERN_HTML_A_TAG.matcher(input);
		while (m.find()) {
			String href = m.group(1);
			String text = m.group(2);
			if (href.startsWith("javascript:")) {
				continue;
			}
			HtmlLink link = new HtmlLink();
			link.href = href;
			link.text = text;
			link.start = m.start();
			link.end = m.end();
			links.add(link);
		}
		return links;
	}

	/**
	 * For "see <a href="x">y</a> ok" the tag spans offsets 4 to 21. The builder appends "see ",
	 * then "y" with URLSpan("x"), then the remaining " ok", giving "see y ok".
	 */
	private static Spannable addHtmlLinks(String input) {
		ArrayList links = gatherLinks(input);
		Spannable spannable;
		if (links.size() > 0) {
			StringBuilder lastLink = new StringBuilder(input);
			SpannableStringBuilder builder = new SpannableStringBuilder();
			int lastEnd = 0;
			int start;
			int end;
			Iterator<HtmlLink> linkIter = links.iterator();
			while (linkIter.hasNext()) {
				HtmlLink link = linkIter.next();
				start = link.start;
				end = link.end;
				if (start - lastEnd > 0) {
					builder.append(lastLink.substring(0, start - lastEnd));
				}

				SpannableString spantring = new SpannableString(link.text);
				spantring.setSpan(new URLSpan(link.href), 0, spantring.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				builder.append(spantring);
				lastLink.replace(0, input.length(), input.substring(end));
				lastEnd = end;

			}
			if (lastLink.length() > 0) {
				builder.append(lastLink);
			}
			spannable = builder;
		} else {
			spannable = new SpannableString(input);
		}
		return spannable;
	}

	private static void addLinks(Spannable spannable, boolean appLinks) {
		Linkify.addLinks(spannable, Linkify.WEB_URLS);
		if (appLinks) {
			InternalUriHelper.addInternalUriLinks(spannable);
		}

	}

	public static Spanned addLinksHtmlAware(String input) {
		Spanned spanned = addHtmlLinks(input);
		URLSpan[] urlspans = spanned.getSpans(0, spanned.length(),
				URLSpan.class);
		// Entry i holds the start and end of urlspans[i], recorded before addLinks runs.
		List spanInfo = new ArrayList();
		for (URLSpan span : urlspans) {
			Pair region = new Pair(spanned.getSpanStart(span),
					spanned.getSpanEnd(span));
			spanInfo.add(region);
		}
		// addHtmlLinks returns either a SpannableString or a SpannableStringBuilder, so the cast
		// holds.
		addLinks((Spannable) spanned, true);
		// restore the html link spans that Linkify removed
		for (int i = 0; i < urlspans.length; i++) {
			((Spannable) spanned).setSpan(urlspans[i],
					(Integer) ((Pair) spanInfo.get(i)).first,
					(Integer) ((Pair) spanInfo.get(i)).second, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return spanned;
	}

    
    /** 
     * 去除超链接的下划线 
     */ 
    public static Spannable stripUnderlines(Context context, Spannable filtered) { 
       // getSpans returns an array, so removing and adding spans inside the loop does not change
       // which spans are visited.
       URLSpan[] spans = filtered.getSpans(0, filtered.length(), URLSpan.class); 
       for (URLSpan span: spans) { 
          int start = filtered.getSpanStart(span); 
          int end = filtered.getSpanEnd(span); 
          filtered.removeSpan(span);
          // Each span is replaced by a URLSpanWithoutUnderLine for the same URL over the same
          // range. It also gets the weblink text colour and a transparent background, and the
          // passed spannable itself is returned.
          span = new URLSpanWithoutUnderLine(span.getURL(), context);
          filtered.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 
          filtered.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.textcontent_weblink_text_color)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
          filtered.setSpan(new BackgroundColorSpan(Color.TRANSPARENT), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
       } 
       return filtered; 
    } 
	
	
}
