package com.garvarex.frontend.topic;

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

/**
 * Shows topic names in a list, one all_topics_row per topic. It holds the activity's topics list
 * by reference, so callers change that list and then call notifyDataSetChanged. Row views are
 * reused through TopicRowHolder tags.
 */
public class TopicListAdapter extends BaseAdapter {

    private Context context;

    private ArrayList topics;


    public TopicListAdapter(Context context, ArrayList topics){
        this.context = context;
        this.topics = topics;
    }

    @Override
    public int getCount() {
        // Reads the shared list each time, so items the activity adds or clears appear after
        // notifyDataSetChanged.
        return topics.size();
    }

    @Override
    public Object getItem(int i) {
        return i;
    }

    @Override
    public long getItemId(int i) {
        // Ids are just positions, so they are not stable across list changes.
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TopicRowHolder holder;
        // A new row is inflated only when there is no view to recycle. The holder is stored in the
        // view's tag to avoid repeated findViewById calls.
        if(convertView == null) {
            LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated with no parent, so the row's root layout parameters from the XML are not
            // applied.
            convertView = inflater.inflate(R.layout.all_topics_row, null);
            holder = new TopicRowHolder();

            holder.flagView = (ImageView)convertView.findViewById(R.id.topic_flag_imageview);
            holder.nameView = (TextView)convertView.findViewById(R.id.topic_name_label);
            holder.readFlagBg = convertView.findViewById(R.id.read_flag_bg);
            convertView.setTag(holder);

        } else {
            // A recycled view always carries the holder set when it was inflated above.
            holder = (TopicRowHolder)convertView.getTag();
        }
        RSTTopic topic = (RSTTopic)topics.get(position);

        holder.nameView.setText(topic.getTopicName());

        // Every row gets the same topic drawable, whatever the topic.
        holder.flagView.setImageDrawable(context.getResources().getDrawable(R.drawable.topic));

        return convertView;
    }
}
