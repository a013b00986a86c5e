/*
 * Runs the home screen: onCreate wires the action bar, the three-page pager, the inline search and
 * the float menu, listens for app lifecycle broadcasts, then asks for the user's own profile and
 * may register for push. Search results live in topics, users and stories, the same lists the
 * search adapter reads, and openTopic and openStory index into them. The profile card is started
 * for a result and answers with a page index, which opens after a short delay through the shared
 * handler. onDestroy unregisters the receiver and drops every pending handler run.
 */
package com.garvarex.frontend.main;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivarex.uniuni.R;
import com.garvarex.api.AccountApi;
import com.garvarex.api.MessageApi;
import com.garvarex.frontend.camera.NewVideoStoryActivity;
import com.garvarex.frontend.card.SignInUserProfileActivity;
import com.garvarex.frontend.hot.DetailStoryActivity;
import com.garvarex.frontend.notification.NotificationActivity;
import com.garvarex.frontend.search.SearchPageActivity;
import com.garvarex.frontend.search.SearchResultType;
import com.garvarex.frontend.setting.SettingActivity;
import com.garvarex.frontend.story.IssuedStoriesActivity;
import com.garvarex.frontend.topic.AllTopicsActivity;
import com.garvarex.frontend.topic.TopicActivity;
import com.garvarex.frontend.topic.createTopic.CreateTopicActivity;
import com.garvarex.frontend.validate.InviteCodeHelpActivity;
import com.garvarex.frontend.validate.NoWritePermissionActivity;
import com.garvarex.model.application.GarvarexApplication;
import com.garvarex.model.preference.GlobalPreference;
import com.garvarex.model.preference.UserPreference;
import com.garvarex.model.topic.RSTStory;
import com.garvarex.model.topic.RSTTopic;
import com.garvarex.model.topic.UNIUser;
import com.garvarex.model.utils.UIUtilities;
import com.garvarex.widget.FloatMenu;
import com.garvarex.widget.MainActionBarView;
import com.garvarex.widget.PinnedListView;

import java.util.ArrayList;

/**
 * Home screen: three pages (hot, discover, favorites) under the main action bar, the float menu,
 * and the inline search that covers the pages while it is open.
 */
public class MainActivity extends FragmentActivity {

	static final String TAG = MainActivity.class.getSimpleName();

	/**
	 * Request code of the profile card. The card answers with the page to open next.
	 */
	private static final int REQUEST_PROFILE_CARD = 201;
	/**
	 * The page behind the card opens once the card's slide-out has run.
	 */
	private static final long CARD_CLOSE_DELAY = 300;
	/**
	 * Delay before asking the story pages for their like marks; it runs on the shared handler, so
	 * onDestroy cancels it if it is still pending.
	 */
	private static final long LIKE_STATUS_DELAY = 300;

	/**
	 * query() reads its trimmed text for the search page and for topic creation.
	 */
	EditText searchInput;
	View holderView;
	SearchResultAdapter searchAdapter;
	/**
	 * searchAdapter was built on these list objects, so replacing them here would cut them off
	 * from what the list shows.
	 */
	ArrayList<RSTTopic> topics = new ArrayList<RSTTopic>();
	ArrayList<UNIUser> users = new ArrayList<UNIUser>();
	ArrayList<RSTStory> stories = new ArrayList<RSTStory>();
	/**
	 * Set by SearchCallback: true when the server holds more results than it returned.
	 */
	boolean hasMoreTopics;
	boolean hasMoreUsers;
	boolean hasMoreStories;

	private MainActionBarView actionBarView;
	private View searchLayer;
	/**
	 * Created during construction on the main thread, so it posts to the main looper; both delayed
	 * runs go through it.
	 */
	private final Handler handler = new Handler();
	/**
	 * Kept so that onDestroy unregisters the same instance.
	 */
	private ActivityStateReceiver stateReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		// Each init looks up views of activity_main, so setContentView must come before them.
		initActionBar();
		initPager();
		initSearch();

		FloatMenu floatMenu = (FloatMenu) findViewById(R.id.main_float_menu);
		floatMenu.setOnFloatMenuClickListener(new AuthActionListener(this));

		// Registered before the first resume, so that resume already starts sync and uploads.
		stateReceiver = new ActivityStateReceiver(this);
		IntentFilter filter = new IntentFilter();
		// Only resume, pause and stop broadcasts reach the receiver.
		filter.addAction(GarvarexApplication.ACTIVITY_LIFECYLE_RESUME);
		filter.addAction(GarvarexApplication.ACTIVITY_LIFECYLE_PAUSE);
		filter.addAction(GarvarexApplication.ACTIVITY_LIFECYLE_STOP);
		LocalBroadcastManager.getInstance(this).registerReceiver(stateReceiver, filter);

		// The profile is not returned here; it reaches SelfProfileCallback.
		AccountApi.getInstance().getSelf(new SelfProfileCallback(this));
		// Runs on every creation, but sends nothing unless all of registerPush's conditions hold.
		registerPush();
	}

	@Override
	protected void onDestroy() {
		// Without this, the local broadcast manager would keep the receiver registered after the
		// activity is gone.
		LocalBroadcastManager.getInstance(this).unregisterReceiver(stateReceiver);
		// A null token removes every pending runnable and message, so neither a delayed page open
		// nor a like broadcast runs after destruction.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// Back first closes the search, then leaves the app.
		if (searchLayer.getVisibility() == View.VISIBLE) {
			toggleSearch(false);
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only an OK result with data counts; backing out of the card leaves the home page as it
		// is.
		if (requestCode == REQUEST_PROFILE_CARD && resultCode == RESULT_OK && data != null) {
			// The card puts the page index under its own class name, and a missing extra falls
			// back to RESULT_CANCELED (0), which means there is nothing to open.
			int code = data.getIntExtra(SignInUserProfileActivity.class.getName(), RESULT_CANCELED);
			if (code != RESULT_CANCELED) {
				handler.postDelayed(new PendingIndexRunnable(this, code), CARD_CLOSE_DELAY);
			}
		}
	}

	private void initActionBar() {
		actionBarView = (MainActionBarView) findViewById(R.id.top_bar);
		// Left opens the profile card, the first right button opens alerts, and the second right
		// button toggles the search; each is a plain TextView.
		actionBarView.setLeftButton(createBarButton(R.string.main_profile, new ActionOneClickListener(this)));
		actionBarView.setFirstRightButton(createBarButton(R.string.main_alerts, new ActionTwoClickListener(this)));
		actionBarView.setSecondRightView(createBarButton(R.string.main_search, new ToggleClickListener(this)));

		// onPageSelected does not fire for the first page, so its title and dots are set here.
		actionBarView.getTitleView().setText(R.string.hot_news);
		// Three dots for the three pages, with index 0 highlighted.
		renderPageControl(actionBarView.getPageControlView(), 3, 0);
	}

	/**
	 * setTextSize(float) takes scaled pixels, so 12 follows the user's font scale.
	 */
	private TextView createBarButton(int text, View.OnClickListener listener) {
		TextView button = new TextView(this);
		button.setText(text);
		button.setTextColor(Color.WHITE);
		button.setTextSize(12F);
		button.setOnClickListener(listener);
		return button;
	}

	private void initPager() {
		ViewPager pager = (ViewPager) findViewById(R.id.main_pager);
		// Fragments go through the support fragment manager, which FragmentActivity provides.
		pager.setAdapter(new HomePagerAdapter(getSupportFragmentManager()));
		pager.setOnPageChangeListener(new PageChangeListener(this));
	}

	private void initSearch() {
		searchLayer = findViewById(R.id.main_search_layer);
		searchInput = (EditText) findViewById(R.id.main_search_input);
		holderView = findViewById(R.id.main_search_holder);
		searchInput.setOnFocusChangeListener(new SearchFocusListener(this));
		searchInput.setOnEditorActionListener(new SearchEditorActionListener(this));
		holderView.setOnClickListener(new HideViewOnClickListener(this, holderView));

		// The adapter keeps these very lists, so clearing it empties them as well.
		searchAdapter = new SearchResultAdapter(this, topics, users, stories, false, false, false);
		PinnedListView list = (PinnedListView) findViewById(R.id.main_search_list);
		list.setAdapter(searchAdapter);
		list.setOnItemClickListener(new SearchItemClickListener(this));
		list.setOnScrollListener(new SearchScrollListener(this));
	}

	/**
	 * Sends the push client id, under the same conditions as GexinMsgReceiver.
	 */
	private void registerPush() {
		// Nothing is sent unless a client id is stored, remote messages are allowed and an access
		// token is present.
		String clientId = GlobalPreference.getGetuiClientId(this, "");
		if (!TextUtils.isEmpty(clientId) && GlobalPreference.getAllowReceiveRemoteMessage(this)
				&& !TextUtils.isEmpty(UserPreference.getRstAccessToken(this))) {
			MessageApi.getInstance().registerPush(clientId, new GetuiClientIdCallback(this));
		}
	}

	MainActionBarView getActionBarView() {
		return actionBarView;
	}

	/**
	 * Draws count dots into the container, the selected one highlighted.
	 */
	void renderPageControl(LinearLayout container, int count, int selected) {
		// Clearing first makes a repeated call replace the dots instead of adding more.
		container.removeAllViews();
		int size = UIUtilities.getPixelValue(this, 6F);
		int margin = UIUtilities.getPixelValue(this, 3F);
		for (int i = 0; i < count; i++) {
			ImageView dot = new ImageView(this);
			// Example: count 3 with selected 1 gives normal, highlight, normal.
			dot.setImageResource(i == selected ? R.drawable.emoji_page_control_highlight
					: R.drawable.emoji_page_control_normal);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
			// Margin on both sides puts neighbouring dots two margins apart.
			lp.leftMargin = margin;
			lp.rightMargin = margin;
			container.addView(dot, lp);
		}
	}

	/**
	 * Asks the story pages to refresh their like marks once the page has settled.
	 */
	void scheduleDelayedAction() {
		handler.postDelayed(new StoryLikeStatusBroadcaster(this), LIKE_STATUS_DELAY);
	}

	void openSignIn() {
		// Started for a result, so onActivityResult can read which page the card asks for.
		startActivityForResult(new Intent(this, SignInUserProfileActivity.class), REQUEST_PROFILE_CARD);
	}

	void openAlerts() {
		startActivity(new Intent(this, NotificationActivity.class));
	}

	void openNewVideoStory() {
		Intent intent = new Intent(this, NewVideoStoryActivity.class);
		// Opens without the usual transition animation.
		intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		startActivity(intent);
	}

	void openAllTopics() {
		Intent intent = new Intent(this, AllTopicsActivity.class);
		intent.putExtra("com.mivarex.uniuni.EXTRA_WRITE_MODE", true);
		startActivity(intent);
	}

	/**
	 * index is the profile card's answer: 1 published stories, 3 settings, 4 invite code help.
	 */
	void openSecondaryPage(int index) {
		Intent intent = null;
		switch (index) {
		case 1:
			intent = new Intent(this, IssuedStoriesActivity.class);
			break;
		case 3:
			intent = new Intent(this, SettingActivity.class);
			break;
		case 4:
			intent = new Intent(this, InviteCodeHelpActivity.class);
			// Its "I know" button then goes on to the invite code screen.
			intent.putExtra("Extra_Show_Invite_Code_Activity", true);
			break;
		}
		// Any other index, including 0 and 2, leaves intent null and opens nothing.
		if (intent != null) {
			startActivity(intent);
		}
	}

	/**
	 * Shows the search over the pages with the keyboard up, or hides it and drops its results.
	 */
	void toggleSearch(boolean show) {
		if (show) {
			searchLayer.setVisibility(View.VISIBLE);
			holderView.setVisibility(View.VISIBLE);
			// Focus goes to the search box before the keyboard is shown, so typing lands there.
			searchInput.requestFocus();
			UIUtilities.showSoftKeyboard(this);
		} else {
			// The keyboard is collapsed while the search box still holds focus, then the text and
			// focus are dropped.
			UIUtilities.collapseSoftKeyboard(this, searchInput);
			searchInput.setText("");
			searchInput.clearFocus();
			// Because the adapter holds topics, users and stories, this empties them, so a
			// reopened search starts with no results.
			searchAdapter.clear();
			searchLayer.setVisibility(View.GONE);
		}
	}

	String query() {
		// Trimmed, so "  cats " gives "cats" and an all-space box gives an empty query.
		return searchInput.getText().toString().trim();
	}

	void startSearchPage(SearchResultType type) {
		Intent intent = new Intent(this, SearchPageActivity.class);
		// The query and the result type travel under plain string keys, which SearchPageActivity
		// has to read under the same names.
		intent.putExtra("com.garvarex.frontend.search.SearchPageActivity.SEARCH_CONTENT", query());
		intent.putExtra("com.garvarex.frontend.search.SearchPageActivity.SEARCH_RESULT_TYPE", type);
		startActivity(intent);
	}

	void openCreateTopic() {
		// With write permission the query goes to topic creation; otherwise
		// NoWritePermissionActivity opens with Extra_WriteType 1.
		if (UserPreference.haveWritePermission(this)) {
			Intent intent = new Intent(this, CreateTopicActivity.class);
			intent.putExtra(CreateTopicActivity.SEARCH_CONTENT, query());
			startActivity(intent);
		} else {
			Intent intent = new Intent(this, NoWritePermissionActivity.class);
			intent.putExtra("Extra_WriteType", 1);
			startActivity(intent);
		}
	}

	void openTopic(int pos) {
		Intent intent = new Intent(this, TopicActivity.class);
		// pos indexes topics directly, and a position outside the list throws
		// IndexOutOfBoundsException.
		intent.putExtra("com.garvarex.fronted.Topic.TopicActivity.EXTRA_TOPIC", topics.get(pos));
		startActivity(intent);
	}

	void openStory(int pos) {
		Intent intent = new Intent(this, DetailStoryActivity.class);
		// pos indexes stories in the same way as openTopic indexes topics.
		intent.putExtra("DetailStoryActivity.EXTRA_STROY", stories.get(pos));
		startActivity(intent);
	}
}
