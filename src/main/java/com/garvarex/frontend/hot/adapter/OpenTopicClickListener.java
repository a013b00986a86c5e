/*
 * On tap, starts TopicActivity with the recommended topic stored as a Serializable extra under a
 * fixed key string. The receiving activity has to read that exact key.
 */
package com.garvarex.frontend.hot.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.garvarex.frontend.topic.TopicActivity;

final class OpenTopicClickListener implements View.OnClickListener {
    final RecommendTopic topic;
    final Context context;

    OpenTopicClickListener(RecommendTopic hosted, Context ctx) {
        topic = hosted;
        context = ctx;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("com.garvarex.fronted.Topic.TopicActivity.EXTRA_TOPIC", topic);
        intent.putExtras(bundle);
        intent.setClass(context, TopicActivity.class);
        context.startActivity(intent);
    }
}
