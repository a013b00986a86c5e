/*
 * Backs one hotspot's message list and keeps it fresh by polling. reload() clears the list and
 * starts a loop in which scheduleRefresh() fetches history, passing the last row's timestamp as
 * the end-time argument, and posts a RefreshRunnable that calls it again. MessagesLoadCallback
 * merges results and moves the poll interval between 5 and 9 seconds. stopPolling() ends the loop
 * by setting the interval to -1. postMessage() shows an outgoing message at once and keeps it in a
 * pending list so the server's copy can replace it. Spot ids with the fake prefix never poll.
 */
package com.garvarex.frontend.location;

import android.content.Context;
import android.content.res.ColorStateList;
import android.net.Uri;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mivarex.uniuni.R;
import com.garvarex.api.ApiService;
import com.garvarex.model.emoji.EmojiParser;
import com.garvarex.model.hotspotmessage.HotspotMessage;
import com.garvarex.model.location.HotspotModel;
import com.garvarex.model.preference.UserPreference;
import com.garvarex.widget.NetworkImageView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class HotspotMessageAdapter extends BaseAdapter {
    static final String TAG = HotspotMessageAdapter.class.getSimpleName();
    
    Context context;
    /**
     * Rows in display order, holding HotspotMessage objects; fetched and posted messages are
     * appended at the end, and the load callback caps the list at 500.
     */
    ArrayList messages;
    /**
     * Locally posted messages not yet matched by a fetched copy; an entry is removed when a
     * fetched message has the same user name and text.
     */
    private ArrayList pendingMessages;
    /**
     * Seconds between polls. -1 means stopped, which both the scheduler and the load callback
     * check.
     */
    long pollIntervalSeconds;
    /**
     * Incremented by fetchMessages and again by MessagesLoadCallback, and reset to 0 by reload();
     * a response that arrives after stopPolling() leaves it unchanged.
     */
    long pendingRequests;
    String spotId;
    /**
     * String resource for the single hint row: the loading text until the first response, then the
     * no-content hint. Fake hotspots start with the no-content hint.
     */
    int emptyHintRes;
    HotspotMessageListener listener;
    String screenName;
    /**
     * Captured from the first inflated row, so later rows can restore it after the hint branch has
     * recoloured a reused view.
     */
    private ColorStateList defaultTextColors;

    public HotspotMessageAdapter(Context context, String spotId) {
        this.context = context;
        this.spotId = spotId;
        this.screenName = UserPreference.getScreenName(context);
        this.messages = new ArrayList();
        this.pendingMessages = new ArrayList();
        // Fake hotspots never load, so they show the no-content hint from the start instead of the
        // loading text.
        this.emptyHintRes = isFakeHotspot() ? R.string.hotspot_nocontent_hint : R.string.loading;
    }

    boolean isFakeHotspot() {
        return spotId.startsWith(HotspotModel.kFakeHotspotIDPrefix);
    }

    @Override
    public Object getItem(int position) {
        // an Integer item stands for the empty-list hint row
        return messages.size() > 0 ? (Serializable) messages.get(position) : Integer.valueOf(1);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getCount() {
        // Never zero: an empty list still reports one row, so the hint is shown.
        return messages.size() > 0 ? messages.size() : 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MessageViewHolder holder;
        
        // Each row is inflated once and then reused through the holder stored in its tag; with a
        // single view type, any recycled view has this layout.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.hotspot_message_item, null);
            holder = new MessageViewHolder();
            holder.messageText = (TextView) convertView.findViewById(R.id.hotspot_message_textview);
            if (defaultTextColors == null) {
                defaultTextColors = holder.messageText.getTextColors();
            }
            holder.imageView = (NetworkImageView) convertView.findViewById(R.id.hotspot_message_image);
            holder.imageContainer = convertView.findViewById(R.id.hotspot_message_image_container);
            convertView.setTag(holder);
        } else {
            holder = (MessageViewHolder) convertView.getTag();
        }

        Object item = getItem(position);
        
        if (item instanceof HotspotMessage) {
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.hotspot_message_item, null);
            }

            HotspotMessage message = (HotspotMessage) item;
            String displayName = message.getDisplayName();
            SpannableString spannableString = new SpannableString("@" + displayName + ": " + message.getMessage());
            // Covers the "@" plus the name. For "@ann: hi", nameEnd is 4, so the name span covers
            // "@ann" and the action span starts at index 5, the space before "hi".
            int nameEnd = displayName.length() + 2;
            
            // The whole line is bold when the poster's display name equals the user's screen name.
            if (TextUtils.equals(displayName, screenName)) {
                spannableString.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                spannableString.setSpan(new StyleSpan(android.graphics.Typeface.NORMAL), 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            // The type argument selects the colour in MessageSpan: 0 for the name and 1 for the
            // body.
            spannableString.setSpan(new UserNameSpan(this, message, 0, message), 0, nameEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new MessageActionSpan(this, message, 1, message), nameEnd + 1, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            
            // LinkMovementMethod is what routes taps on the clickable spans to their onClick
            // methods.
            holder.messageText.setMovementMethod(LinkMovementMethod.getInstance());
            // Resets a colour that a reused row may have taken from the hint branch.
            holder.messageText.setTextColor(defaultTextColors);
            holder.messageText.setText(EmojiParser.getInstance(this.context).convertToHtml(spannableString, context));
            
            if (!message.hasImage()) {
                holder.imageView.setVisibility(View.GONE);
                holder.imageContainer.setVisibility(View.GONE);
            } else {
                holder.imageView.setVisibility(View.VISIBLE);
                holder.imageContainer.setVisibility(View.VISIBLE);
                
                // The thumbnail load is keyed by spot id and message timestamp; tapping the image
                // opens the full-size view.
                holder.imageView.loadHotspotImage(message.getImageThumbnailUrl(), spotId, message.getTimeStamp());
                holder.imageView.setOnClickListener(new ImageClickListener(this, message));
            }
        } else if (item instanceof Integer) {
            // The hint branch forces the text visible and hides image parts that a recycled
            // message row may have shown.
            holder.messageText.setVisibility(View.VISIBLE);
            holder.imageView.setVisibility(View.GONE);
            holder.imageContainer.setVisibility(View.GONE);
            holder.messageText.setTextColor(context.getResources().getColor(R.color.hotspot_message_nocontent_text_color));
            holder.messageText.setText(emptyHintRes);
        }
        
        return convertView;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }
    
    public void reload() {
        if (!isFakeHotspot()) {
            messages.clear();
            pendingRequests = 0L;
            // Each reload restarts the interval at the 5-second floor and clears the request
            // counter, so a fresh fetch can start.
            pollIntervalSeconds = 5L;
            scheduleRefresh();
        }
    }
    
    public void stopPolling() {
        // -1 stops scheduleRefresh and makes load callbacks ignore responses still in flight.
        pollIntervalSeconds = -1L;
        messages.clear();
    }

    public void scheduleRefresh() {
        if (pollIntervalSeconds != -1L) {
            long timestamp;
            
            // An empty list sends no end-time bound. A just-posted message carries the previous
            // row's timestamp, or -1, so it yields the same bound.
            if (messages.size() > 0) {
                HotspotMessage lastMessage = (HotspotMessage) messages.get(messages.size() - 1);
                timestamp = lastMessage.getTimeStamp();
            } else {
                timestamp = -1L;
            }

            fetchMessages(spotId, null, timestamp != -1L ? Long.valueOf(timestamp) : null);
            // The next run is posted before this fetch returns and uses the interval as it stands
            // now; callbacks adjust it for later runs.
            new Handler().postDelayed(new RefreshRunnable(this), pollIntervalSeconds * 1000L);
        }
    }

    final void fetchMessages(String spotId, Long startTime, Long endTime) {
        // the counter is bumped on request and on response, so an odd value means a request is in flight
        if ((pendingRequests & 1L) != 1L) {
            pendingRequests += 1L;
            ApiService.getInstance().getHotspotHistory(spotId, startTime, endTime,
                    new MessagesLoadCallback(this));
        }
    }

    final void increaseInterval() {
        // Empty or failed polls back off by 2 seconds up to 9: 5, 7, 9, 9.
        pollIntervalSeconds += 2L;
        if (pollIntervalSeconds > 9L) {
            pollIntervalSeconds = 9L;
        }
    }

    final void decreaseInterval() {
        // Polls that return data speed up by 2 seconds down to 5: 9, 7, 5.
        pollIntervalSeconds -= 2L;
        if (pollIntervalSeconds < 5L) {
            pollIntervalSeconds = 5L;
        }
    }

    /**
     * Matches on user name and text only, not timestamp, and returns on the first hit. With remove
     * true, that pending entry is dropped, so each fetched copy consumes one local post.
     */
    final boolean findDuplicate(HotspotMessage message, boolean remove) {
        for (int i = 0; i < pendingMessages.size(); i++) {
            final HotspotMessage existing = (HotspotMessage) pendingMessages.get(i);
            final boolean usernameMatch = TextUtils.equals(existing.getUserName(), message.getUserName());
            final boolean messageMatch = TextUtils.equals(existing.getMessage(), message.getMessage());
            
            if (usernameMatch && messageMatch) {
                if(remove) pendingMessages.remove(i);
                return true;
            }
        }
        return false;
    }

    public void postMessage(String spotId, String message, boolean anonymous, Uri imageUri) {
        HotspotMessage lastMessage = null;
        if (messages.size() > 0) {
            lastMessage = (HotspotMessage) messages.get(messages.size() - 1);
        }

        HotspotMessage newMessage = new HotspotMessage();
        newMessage.setUserName(UserPreference.getScreenName(context));
        newMessage.setMessage(message);
        // Takes the timestamp of the previous last row, or -1 when the list is empty; the load
        // callback treats -1 as matching any timestamp when replacing this row.
        newMessage.setTimeStamp(lastMessage != null ? lastMessage.getTimeStamp() : -1L);
        newMessage.setAnonymous(anonymous);

        messages.add(newMessage);
        // The same object goes in both lists; PostMessageCallback later refreshes it in place from
        // the server response.
        pendingMessages.add(newMessage);
        notifyDataSetChanged();
        
        if (listener != null) {
            // The listener learns of the row before the server replies.
            listener.onMessagesAdded(1);
        }

        String imagePath = imageUri != null ? imageUri.toString() : null;
        ApiService.getInstance().postHotspotRecord(spotId, message, anonymous, imagePath,
                new PostMessageCallback(this, newMessage));
    }

    public void setListener(HotspotMessageListener listener) {
        this.listener = listener;
    }

    public List getMessages() {
        return messages;
    }
    
}
