/*
 * Adapter for a topic list that ends with one extra "more topics" row and flags unread topics. It
 * keeps a map from topic id to the timestamp recorded when the topic was last marked read. A topic
 * counts as read when the stored value is at least the topic's current timestamp. The constructor
 * seeds the map from the initial topics, so those start as read; markRead and markReadIfAbsent
 * update the map later.
 */
package com.garvarex.frontend.hot;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivarex.uniuni.R;
import com.garvarex.model.topic.RSTTopic;

import java.util.ArrayList;
import java.util.HashMap;

public class TopicListAdapter extends BaseAdapter {

    public TopicListAdapter(Context context, ArrayList topics) {
        this.context = context;
        this.topics = topics;
        for (RSTTopic topic : (ArrayList<RSTTopic>) topics) {
            readTimestamps.put(topic.getTopicId(), topic.getTimeStamp());
        }
    }

    public int getCount() {
        // There is one row beyond the topics for the "more" row: 4 topics give 5 rows, and an
        // empty list still gives the single "more" row.
        return topics.size() + 1;
    }

    public Object getItem(int i) {
        // A position past the topics returns the position boxed as an Integer, which
        // TopicItemClickListener treats as the "more" row.
        return i < topics.size() ? topics.get(i) : Integer.valueOf(i);
    }

    public long getItemId(int i) {
        return i;
    }

    public int getViewTypeCount() {
        return 2;
    }

    public int getItemViewType(int i) {
        return i < topics.size() ? 0 : 1;
    }

    public View getView(int i, View rowView, ViewGroup viewGroup) {
        TopicViewHolder holder = null;
        // A row is inflated and its holder built only when no recycled view is given; otherwise
        // the holder stored in the view's tag is reused.
        if (rowView == null) {
            rowView = LayoutInflater.from(context).inflate(
                    R.layout.all_topics_row, null);

            holder = new TopicViewHolder();
            holder.flagView = (ImageView) rowView
                    .findViewById(R.id.topic_flag_imageview);
            holder.nameLabel = (TextView) rowView
                    .findViewById(R.id.topic_name_label);
            holder.readFlagBackground = rowView.findViewById(R.id.read_flag_bg);
            holder.disclosureIndicator = (ImageView) rowView
                    .findViewById(R.id.disclosure_indicator);

            rowView.setTag(holder);
        } else {
            holder = (TopicViewHolder) rowView.getTag();
        }

        int itemType = getItemViewType(i);
        if (itemType == 1) {
            holder.nameLabel.setText(R.string.more_topics);
            holder.nameLabel.setTextColor(context.getResources().getColor(
                    R.color.topic_more_text_color));
            holder.flagView.setImageDrawable(context.getResources().getDrawable(
                    R.drawable.topic));
            holder.disclosureIndicator.setVisibility(View.VISIBLE);
            holder.readFlagBackground.setVisibility(View.INVISIBLE);
        } else {
            Object obj = getItem(i);
            if (obj instanceof RSTTopic) {
                RSTTopic topic = (RSTTopic) obj;
                if (isRead(topic)) {
                    holder.readFlagBackground.setVisibility(View.INVISIBLE);
                } else {
                    holder.readFlagBackground.setVisibility(View.VISIBLE);
                }
                holder.nameLabel.setText(topic.getTopicName());
                holder.flagView.setImageDrawable(context.getResources()
                        .getDrawable(R.drawable.topic));
                holder.disclosureIndicator.setVisibility(View.INVISIBLE);
            }
        }

        return rowView;
    }

    private boolean isRead(RSTTopic topic) {
        Long timestamps = (Long) readTimestamps.get(topic.getTopicId());
        // Example: a stored 100 against a topic timestamp of 100 is read. If the topic later
        // reports 120, then 100 < 120 makes it unread until markRead stores 120. A topic with no
        // stored value is unread.
        return timestamps != null && timestamps >= topic.getTimeStamp();
    }

    public void markRead(RSTTopic topic) {
        readTimestamps.put(topic.getTopicId(), topic.getTimeStamp());
    }

    /**
     * Leaves an existing timestamp untouched, so a topic fetched again with a newer timestamp
     * stays unread. Only topics with no entry yet are marked read.
     */
    public void markReadIfAbsent(RSTTopic topic) {
        Long timename = (Long) readTimestamps.get(topic.getTopicId());
        if (timename == null) {
            readTimestamps.put(topic.getTopicId(), topic.getTimeStamp());
        }
    }

    private Context context;
    private ArrayList topics = new ArrayList();
    /**
     * Lives only as long as this adapter, so read state is not kept beyond it.
     */
    private HashMap readTimestamps = new HashMap();
}
