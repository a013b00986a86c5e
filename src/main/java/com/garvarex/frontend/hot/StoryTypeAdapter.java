/*
 * Registers a view binder for each data class: separators, plain stories and video stories. The
 * story binders are read from the given HotStoryAdapter2 at construction, so that adapter's
 * storyRowBinder and videoStoryBinder must already be set.
 */
package com.garvarex.frontend.hot;

import com.garvarex.model.topic.RSTStory;
import com.garvarex.model.topic.RSTVideoStory;
import com.garvarex.widget.binding.ViewRegistry;
import com.garvarex.widget.list.SeparatorData;
import com.garvarex.widget.list.SeparatorViewBinder;

class StoryTypeAdapter extends ViewRegistry {
    final HotStoryAdapter2 adapter;
    StoryTypeAdapter(HotStoryAdapter2 adapter) {
        this.adapter = adapter;
        register(SeparatorData.class, new SeparatorViewBinder());
        register(RSTStory.class, adapter.storyRowBinder);
        register(RSTVideoStory.class, adapter.videoStoryBinder);
    }
}
