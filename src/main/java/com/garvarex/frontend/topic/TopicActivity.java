/*
 * Shows one topic: a header with its name, follower count and follow button, above a
 * pull-to-refresh list of its stories. onCreate builds the action bar, then the header and list.
 * The header requests topic info, and TopicInfoCallback replaces the topic with the server's
 * version, creates the add-story button and settles the follow button state. The stories list is
 * shared with TopicStoryAdapter and changed in place by callbacks and receivers. Three local
 * broadcast receivers stay registered from onCreate to onDestroy.
 */
package com.garvarex.frontend.topic;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mivarex.uniuni.R;
import com.garvarex.api.StoryAPIClient;
import com.garvarex.model.topic.RSTStory;
import com.garvarex.model.topic.RSTTopic;
import com.garvarex.widget.ActionBarView;
import com.garvarex.widget.FloatButton;
import com.garvarex.widget.RefreshView.PullToRefreshListView;

import java.util.ArrayList;

public class TopicActivity extends Activity {


    static final String TAG = TopicActivity.class.getSimpleName();


    /**
     * Starts from the intent extra or a placeholder. TopicInfoCallback replaces it with the
     * server's version.
     */
    RSTTopic topic;
    PullToRefreshListView listView;
    ViewGroup footerView;
    TopicStoryAdapter adapter;
    /**
     * Same list object the adapter shows. StoryUpdateReceiver replaces matching items in it.
     */
    ArrayList stories = new ArrayList();

    /**
     * Never assigned here, so the adapter receives false.
     */
    boolean editMode;

    ActionBarView actionBar;
    private TextView followerCountView;
    private ProgressBar progressBar;
    private Button favoriteButton;
    /**
     * Tracks which case setButtonState last applied. onFavoriteClicked uses it to pick follow or
     * unfollow.
     */
    private int buttonState = BUTTON_STATE_INVISIBLE;

    static final int BUTTON_STATE_INVISIBLE = 0;
    /**
     * A follow or topic-info request is in flight: both buttons are disabled and the progress bar
     * shows.
     */
    static final int BUTTON_STATE_FAVORITING = 1;
    static final int BUTTON_STATE_FAVORIED = 2;
    static final int BUTTON_STATE_UNFAVORIED = 3;



    /**
     * Receivers are created along with the activity and exist before onCreate registers them.
     */
    private BroadcastReceiver storyUpdateReceiver = new StoryUpdateReceiver(this);
    private BroadcastReceiver addStoryReceiver = new StoryAddedReceiver(this);
    private BroadcastReceiver reportReceiver = new MosaicResultReceiver(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic);

        Intent intent = getIntent();
        if(intent.hasExtra("com.garvarex.fronted.Topic.TopicActivity.EXTRA_TOPIC")){
            topic = (RSTTopic)intent.getSerializableExtra("com.garvarex.fronted.Topic.TopicActivity.EXTRA_TOPIC");
        }

        // If the extra is missing or null, a placeholder topic keeps the header from reading a
        // null topic. It shows one follower and the generic topic title.
        if(topic == null){
            topic = new RSTTopic();
            topic.setFollowersCount(1);
            topic.setTopicName(getString(R.string.topic));
        }
        // The action bar must be set up first, because setupHeader calls setButtonState, which
        // uses the action bar's right button.
        setupActionBar();
        setupListView();


        // LocalBroadcastManager delivers only broadcasts sent inside this app process.
        LocalBroadcastManager.getInstance(this).registerReceiver(addStoryReceiver, new IntentFilter("AddStoryActivity.ADD_STORY_SUCCESS_NOTIFICATION"));
        LocalBroadcastManager.getInstance(this).registerReceiver(reportReceiver, new IntentFilter("DetailStoryActivity.REPORT.MOSAIC"));
        LocalBroadcastManager.getInstance(this).registerReceiver(storyUpdateReceiver, new IntentFilter("DetailStoryActivity.STORY_UPDATE_ATTRIBUTES_NOTIFICATION"));

    }

    @Override
    protected void onDestroy(){
        // Unregistering the same three instances stops broadcasts from reaching a destroyed
        // activity and releases the references the manager holds to it.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(addStoryReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(reportReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(storyUpdateReceiver);
        super.onDestroy();
    }

    private void setupListView(){
        listView = (PullToRefreshListView)findViewById(R.id.stories_list);
        // The header is added before the adapter is set.
        setupHeader(listView);
        adapter = new TopicStoryAdapter(this, stories, editMode);
        // Automatic loading is off, so more stories are fetched only through the listeners set
        // below.
        adapter.setAutoLoadEnabled(false);
        listView.setAdapter(adapter);

        listView.setOnLoadMoreListener(new TopicRefreshListener(this));
        adapter.setListener(new TopicLoadMoreListener(this));
        // Loads the first page. false marks it as a first load, not a pull-to-refresh.
        loadStories(listView, false);
        listView.setOnScrollListener(new TopicScrollListener(this));

    }


    final void loadStories(PullToRefreshListView listView, boolean isRefresh){
        // TopicFetchCallback is told whether this fetch is a refresh, so it can handle the result
        // that way.
        StoryAPIClient.getInstance().getStories(topic.getTopicId(),  new TopicFetchCallback(this, isRefresh, listView));
    }

    /**
     * Pages backwards from just before the timestamp of the last loaded story, 20 stories at a
     * time (the server's max_timestamp is inclusive).
     */
    final void loadMoreStories(){

        // For example, a last story with timestamp 1000 asks for at most 20 stories with
        // max_timestamp 999. An empty list or a zero timestamp gives no cursor, so no request is
        // sent.
        if(stories.size() >0 && ((RSTStory)stories.get(stories.size() - 1)).getTimeStamp() != 0){
            long timeStamp = ((RSTStory)stories.get(stories.size() - 1)).getTimeStamp();
            StoryAPIClient.getInstance().getStoriesBefore(topic.getTopicId(), timeStamp - 1,  20, new TopicPaginationCallback(this));
        }else{
            // With nothing to page from, loading ends and the no-more footer is shown.
            adapter.finishLoadMore();
            adapter.showNoMoreFooter();
            adapter.notifyDataSetChanged();

        }
    }
    /**
     * put header widgets to list view and fetch the topic info
     */
    private void setupHeader(PullToRefreshListView listView){
        //inflate header, get header widgets, then add header to listView
        ViewGroup headerView = (ViewGroup)getLayoutInflater().inflate(R.layout.headerview_topic, listView, false);
        //set topic name
        TextView nameView = (TextView)headerView.findViewById(R.id.topic_name);
        nameView.setText(topic.getTopicName());

        //topic follower count
        this.followerCountView = (TextView)headerView.findViewById(R.id.topic_follower);
        showFollowerCount(topic.getFollowersCount());

        favoriteButton = (Button)headerView.findViewById(R.id.topic_add_favorite);
        progressBar = (ProgressBar)headerView.findViewById(R.id.topic_add_favorite_progress_bar);
        favoriteButton.setVisibility(View.INVISIBLE);
        // The button stays invisible until setButtonState reaches FAVORIED or UNFAVORIED. The
        // FAVORITING case does not change its visibility.
        favoriteButton.setOnClickListener(new ReloadClickListener(this));

        // The header is not selectable. The null data means it has no item data.
        listView.addHeaderView(headerView, null, false);

        // The follow state is unknown until the topic info arrives, so the header starts in the
        // busy state.
        setButtonState(BUTTON_STATE_FAVORITING);
        StoryAPIClient.getInstance().getTopic(topic.getTopicId(),  new TopicInfoCallback(this));
    }


    void showFollowerCount(long count){
        String humanBeing = getString(R.string.human_being);
        String addFavorite = getString(R.string.add_favorite);
        // Gives the count followed by two string resources. For example, 12 gives "12" followed by
        // the human_being and add_favorite texts.
        followerCountView.setText(String.format("%d%s%s", count, humanBeing, addFavorite));

    }

    private void addToFavorite(){

        // The busy state disables both buttons, so a second tap cannot send a second request while
        // this one runs.
        this.setButtonState(BUTTON_STATE_FAVORITING);
        //Add favorite api
        StoryAPIClient.getInstance().followTopic(this.topic.getTopicId(), new AddFavoriteCallback(this));

    }

    final void onFavoriteClicked(){
        // In the INVISIBLE or FAVORITING state nothing happens.
        if(buttonState == BUTTON_STATE_FAVORIED){
            this.removeFromFavorite();
        }else if(buttonState == BUTTON_STATE_UNFAVORIED){
            this.addToFavorite();
        }
    }

    private void removeFromFavorite(){
        this.setButtonState(BUTTON_STATE_FAVORITING);
        //Remove favorite api
        StoryAPIClient.getInstance().unfollowTopic(this.topic.getTopicId(), new RemoveFavoriteCallback(this));
    }


    void setButtonState(int state){
        // The state is stored even for a value with no case below. Such a value changes no views.
        buttonState = state;
        switch(state){
            case BUTTON_STATE_INVISIBLE:
                // Only the header button and progress bar are hidden. The action bar's right
                // button is left as it was.
                favoriteButton.setVisibility(View.INVISIBLE);
                progressBar.setVisibility(View.INVISIBLE);
                break;
            case BUTTON_STATE_FAVORITING:
                favoriteButton.setEnabled(false);
                // The label is cleared so only the progress bar shows.
                favoriteButton.setText("");
                actionBar.getRightButton().setEnabled(false);
                progressBar.setVisibility(View.VISIBLE);
                break;
            case BUTTON_STATE_FAVORIED:
                this.actionBar.getRightButton().setEnabled(true);
                this.actionBar.getRightButton().setText(R.string.remove_favorite);
                this.favoriteButton.setEnabled(true);
                this.favoriteButton.setVisibility(View.VISIBLE);
                this.favoriteButton.setText(R.string.remove_favorite);
                this.favoriteButton.setBackgroundResource(R.drawable.addfavorite_btn_bg_highlighted);
                progressBar.setVisibility(View.INVISIBLE);
                break;
            case BUTTON_STATE_UNFAVORIED:
                this.actionBar.getRightButton().setEnabled(true);
                this.actionBar.getRightButton().setText(R.string.add_favorite);
                this.favoriteButton.setEnabled(true);
                this.favoriteButton.setVisibility(View.VISIBLE);
                this.favoriteButton.setText(R.string.add_favorite);
                this.favoriteButton.setBackgroundResource(R.drawable.addfavorite_btn_bg_normal);
                progressBar.setVisibility(View.INVISIBLE);
                break;
        }
    }

    private void setupActionBar(){
        //get action bar view from activity layout
        actionBar = (ActionBarView) findViewById(R.id.storiesActionBar);
        //set Action bar Title
        actionBar.getTitleView().setText(R.string.topic);
        // The right button starts hidden, and no case of setButtonState makes it visible.
        this.actionBar.getRightButton().setVisibility(View.INVISIBLE);
        ColorStateList colorList = getResources().getColorStateList(R.color.topic_btn_right_text_color_normal);
        this.actionBar.getRightButton().setTextColor(colorList);
        this.actionBar.getRightButton().setOnClickListener(new RightButtonClickListener(this));



        this.actionBar.getLeftButton().setOnClickListener(new FinishClickListener(this));
    }

    /**
     * Called by TopicInfoCallback after the server topic arrives, so isVideoTopic reflects the
     * server's data.
     */
    final void setupAddStoryButton(){
        FloatButton floatButton = (FloatButton)findViewById(R.id.add_story);
        if(topic.isVideoTopic()){
            floatButton.setIcon(getResources().getDrawable(R.drawable.image_add_story_video));
        }
        floatButton.setOnClickListener(new AddStoryClickListener(this));
    }


    /**
     * Adds the "no stories" image and label as a list footer.
     */
    final void setupFooter(PullToRefreshListView listView){
        //add footer to listView

        footerView = (ViewGroup)this.getLayoutInflater().inflate(R.layout.footerview_hot, null);
        ImageView imageView = (ImageView)footerView.findViewById(R.id.remind_imageview);
        imageView.setImageDrawable(getResources().getDrawable(R.drawable.exception_no_stories_image));
        TextView labelView = (TextView) footerView.findViewById(R.id.remind_label);
        labelView.setText(getResources().getText(R.string.exceptional_no_stories));

        listView.addFooterView(footerView);
    }
}
