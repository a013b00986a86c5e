/*
 * Inflates or reuses a recommended-topic row and fills it with the poster's name, the time, a
 * fixed "created new topic" label and the topic name. A recycled view is reused only when its id
 * is R.id.recommend_row_adapter.
 */
package com.garvarex.frontend.hot.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivarex.uniuni.R;
import com.garvarex.model.utils.PrettyDateUtils;

public class RecommendRowHelper {
    public static View createRecommendView(Context context, View convertView) {
        if (convertView != null && convertView.getId() == R.id.recommend_row_adapter) {
            return convertView;
        }

        LayoutInflater inflater = LayoutInflater.from(context);
        convertView = inflater.inflate(R.layout.recommend_row_adapter, null);

        RecommendRowHolder holder = new RecommendRowHolder();
        holder.container = (LinearLayout) convertView.findViewById(R.id.recommend_row_adapter);
        holder.usernameLabel = (TextView) convertView.findViewById(R.id.recommend_username);
        holder.timeLabel = (TextView) convertView.findViewById(R.id.recommend_created_time);
        holder.markedLabel = (TextView) convertView.findViewById(R.id.recommend_marked);
        holder.contentLabel = (TextView) convertView.findViewById(R.id.recommend_content);
        convertView.setTag(holder);

        return convertView;
    }

    public static void bindRecommendRow(Context context, RecommendRowHolder holder, final RecommendTopic topic) {
        // The username is shown with a leading "@", for example "@name".
        holder.usernameLabel.setText(String.format("@%s", topic.getUsername()));
        holder.timeLabel.setText(PrettyDateUtils.storyTime(context, topic.getCreatedAt()));

        holder.markedLabel.setText(R.string.created_new_topic);
        holder.contentLabel.setText(topic.getTopicName());
        // A new listener is attached on every bind, so a recycled row opens the topic it shows
        // now.
        holder.container.setOnClickListener(new OpenTopicClickListener(topic, context));
    }
}
