/*
 * Shows one story and its comments. The story comes from the launching intent, is fetched again
 * through StoryAPIClient, and is shown with pages of comments in a pull-to-refresh list backed by
 * HotStoryAdapter2. When a comment id is passed, the list loads from that comment with
 * getCommentsAfter, stays in show-back mode with pull-to-refresh off, and scrolls to the comment
 * once. Helper listener and callback classes hold the activity and call back into its
 * package-private fields and methods, such as loadComments, appendComments, sendStoryComment,
 * replyToComment, mosaicStory and reportStory. Local broadcasts report the current story when the
 * activity is destroyed, and broadcastMosaicResult reports the result of a hide.
 */
package com.garvarex.frontend.hot;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivarex.uniuni.R;
import com.garvarex.api.StoryAPIClient;
import com.garvarex.model.preference.UserPreference;
import com.garvarex.model.topic.RSTComment;
import com.garvarex.model.topic.RSTStory;
import com.garvarex.model.utils.Json;
import com.garvarex.model.utils.UIUtilities;
import com.garvarex.widget.ActionBarView;
import com.garvarex.widget.CommentMessageSendView;
import com.garvarex.widget.LoadingDialog;
import com.garvarex.widget.NetWorkStatus;
import com.garvarex.widget.RefreshView.PullToRefreshListView;
import com.garvarex.widget.ViewBounds;
import com.garvarex.widget.ViewResizeAnimation;
import com.garvarex.widget.videoplayer.ControllerListener;
import com.garvarex.widget.videoplayer.PlayerFactory;
import com.garvarex.widget.videoplayer.VideoPlayerController;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class DetailStoryActivity extends Activity implements ControllerListener {
    /**
     * Log tag, also used by StoryFetchCallback when the story fetch fails.
     */
    static final String TAG = DetailStoryActivity.class.getSimpleName();

    ActionBarView actionBar;
    VideoPlayerController videoPlayer;
    RSTStory story;
    HotStoryAdapter2 commentAdapter;
    CommentMessageSendView commentSendView;
    /**
     * Chooses which menu onCreateContextMenu inflates; onContextMenuClosed resets it to null.
     */
    CommentContextType contextType;

    /**
     * The empty-comments footer, kept so appendComments can remove this same view once comments
     * arrive.
     */
    ViewGroup footerView;

    /**
     * The comment text view highlighted for copying; onContextMenuClosed restores its background
     * but keeps the reference.
     */
    private TextView selectedTextView;

	/**
	 * Id of the comment to jump to; a non-empty value turns on show-back mode in the adapter.
	 */
	private String commentId = "";

	/**
	 * Text captured when the copy menu opens and written to the clipboard if copy is chosen.
	 */
	private String selectedCommentText = "";

	/**
	 * One-shot flag, so only the first page that contains the target comment scrolls the list.
	 */
	private boolean commentScrolledTo = false;

    /**
     * Target of reply and delete; replyToComment and the delete menu item dereference it, so it
     * must be set before either runs.
     */
    RSTComment selectedComment = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_story);

        Intent intent = getIntent();
        // If the extra is missing, a new empty RSTStory is used so that story is never null;
        // whether its topic and user are filled in depends on RSTStory.
        story = (RSTStory)intent.getSerializableExtra("DetailStoryActivity.EXTRA_STROY");
        if (story == null) {
            story = new RSTStory();
        }
		// getStringExtra may return null; every later check uses TextUtils.isEmpty or
		// TextUtils.equals, and both treat null as empty.
		commentId = intent.getStringExtra("DetailStoryActivity.EXTRA_COMMENT_ID");

        // Order matters. setupActionBar must run before loadStory, because loadStory calls
        // updateRightButton, which uses actionBar. commentAdapter is still null at that point, so
        // updateRightButton reads show-back mode from commentId.
        initVideoPlayer();
        setupActionBar();
        loadStory();
        setupStoryList();
        setupCommentSendView();
    }

    private void initVideoPlayer(){
        // The activity is passed as both the context and the ControllerListener; its
        // attachController does nothing.
        videoPlayer = PlayerFactory.createController(this,this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Forwards the lifecycle so the player pauses and resumes with the screen.
        videoPlayer.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        videoPlayer.onPause();
    }

    @Override
    protected void onDestroy() {
        // Closes the player first, then broadcasts the story so HotFragment's receiver can pick up
        // counts or flags that changed here.
        videoPlayer.onClose();
        broadcastStoryUpdate(this, story);
        super.onDestroy();
    }

    @Override
    public void attachController(VideoPlayerController controller) {

    }

    /**
     * Static so other classes can send the same update; a null story sends nothing. The story goes
     * under the same extra key the launch intent uses.
     */
    public static void broadcastStoryUpdate(Context context, RSTStory story) {
        if (story != null) {
            Intent intent = new Intent("DetailStoryActivity.STORY_UPDATE_ATTRIBUTES_NOTIFICATION");
            intent.putExtra("DetailStoryActivity.EXTRA_STROY", story);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }
    }

    private void loadStory() {
        // Sets the button from the story that was passed in; StoryFetchCallback calls
        // updateRightButton again once the fresh story arrives.
        updateRightButton();

        StoryAPIClient.getInstance().getStory(story.getTopic().getTopicId(),
                story.getStoryId(), new StoryFetchCallback(this));
    }

    private void setupActionBar() {
        actionBar = (ActionBarView) findViewById(R.id.storiesActionBar);
        // Stays invisible until updateRightButton finds a case that shows it.
        actionBar.getRightButton().setVisibility(View.INVISIBLE);
        actionBar.getLeftButton().setOnClickListener(new FinishActivityClickListener(this));
        actionBar.getTitleView().setText(story.getTopic().getTopicName());
        actionBar.getTitleView().setVisibility(View.VISIBLE);
    }

    final void updateRightButton() {
        // Needs write permission and no show-back mode. Before setupStoryList creates the adapter,
        // show-back mode is inferred from commentId; afterwards the adapter's flag decides, which
        // RetryClickListener can clear.
        if (UserPreference.haveWritePermission(this)  && (commentAdapter == null ? TextUtils.isEmpty(commentId) : (!commentAdapter.isShowBack()))) {
            boolean isMyStory = UserPreference.getUserId(this) == story.getUser().getUserId() ? true : false;
            // The author's own hidden story gets no button at all (GONE, not just invisible).
            if (isMyStory && story.isHidden()) {
                actionBar.getRightButton().setVisibility(View.GONE);
            } else {
                // The three branches below cover every remaining case (own visible story, another
                // user's reported story, another user's unreported story), so buttonText is always
                // set.
                boolean isReport = story.isReported();
                String buttonText = null;
                // Index 0 is the pressed color and index 1 the normal color; for an
                // already-reported story the normal color becomes the disabled title color.
                int[] actionBarColors = new int[] { Color.LTGRAY, Color.WHITE };
                if(isMyStory && !story.isHidden()) {
                    buttonText = getString(R.string.mosaic);
                } else if (!isMyStory && isReport) {
                    buttonText = getString(R.string.already_report);
                    actionBarColors[1]= getResources().getColor(R.color.title_disabled_text_color);
                } else if (!isMyStory && (!isReport)) {
                    buttonText = getString(R.string.report);
                }

                // The empty state set matches any state, so it must come after the pressed entry
                // or the pressed color would never apply.
                int[][] states = new int[][] {	new int[] {android.R.attr.state_pressed}, new int[] { }		};
                actionBar.getRightButton().setText(buttonText);
                actionBar.getRightButton().setTextColor(new ColorStateList(states, actionBarColors));
                // The listener gets both flags, so one click handler serves mosaic, report and
                // already-reported.
                actionBar.getRightButton().setOnClickListener(new AnonymousToggleClickListener(this, isMyStory, isReport));
                actionBar.getRightButton().setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * isMosaic picks the title, message and button texts, and is passed on to
     * ConfirmDeleteDialogListener for the positive button.
     */
    void showReportDialog(final boolean isMosaic) {
        new AlertDialog.Builder(this, R.style.GarvarexAlertDialog)
                .setTitle(isMosaic? getString(R.string.sure_to_mosaic): getString(R.string.sure_to_report))
                .setMessage(isMosaic? getString(R.string.mosaic_report_promote): getString(R.string.report_not_cancel))
                .setPositiveButton(isMosaic? getString(R.string.ok): getString(R.string.report), new ConfirmDeleteDialogListener(this, isMosaic))
                .setNegativeButton(isMosaic? getString(R.string.let_it_pass): getString(R.string.first_give_up), new EmptyDialogClickListener(this))
                .create()
                .show();
    }

    private void setupStoryList() {
        final PullToRefreshListView storyList = (PullToRefreshListView)findViewById(R.id.story_list);

        commentAdapter = new HotStoryAdapter2(this, story);

        if (!TextUtils.isEmpty(commentId)) {
            // Show-back mode is set before the adapter is attached, so the first layout already
            // uses it.
            commentAdapter.setShowBack(true);
        }

        storyList.setAdapter(commentAdapter);
        commentAdapter.setCommentListener(new StoryActionListener(this, storyList));

        storyList.setOnLoadMoreListener(new CommentListRefreshListener(this, storyList));

        storyList.setOnScrollListener(new InputHideScrollListener(this));

        storyList.setOnTouchListener(new InputHideTouchListener(this));

        // No target comment: load from the start, with a null list and refresh off. With a target:
        // fetch the comments after commentId through CommentsCallback.
        if (TextUtils.isEmpty(commentId)) {
            loadComments(null, false);
        } else {
            StoryAPIClient.getInstance().getCommentsAfter(story.getTopic().getTopicId(),
                    story.getStoryId(),
                    commentId,
                    new CommentsCallback(this, storyList));
        }
        //if showback, disable pulltorefresh
        if (commentAdapter.isShowBack()) {
            storyList.setDisablePullToRefresh(true);
        }
    }

    /**
     * True only when the text equals one of the three default video strings; a null text never
     * matches them.
     */
    boolean isDefaultVideoText(RSTStory story) {
        if (TextUtils.equals(story.getTextContent(), getString(R.string.default_video_text1)) ||
                TextUtils.equals(story.getTextContent(), getString(R.string.default_video_text2)) ||
                TextUtils.equals(story.getTextContent(), getString(R.string.default_video_text3))) {
            return true;
        }
        return false;
    }

    private void setupCommentSendView() {
        commentSendView = (CommentMessageSendView) findViewById(R.id.commentSendView);
        // The listener is attached only with write permission on a non-hidden story. Otherwise
        // input is disabled, and a hidden story's placeholder takes precedence over the
        // no-permission one.
        commentSendView.setAllowAnonymous(true);
        if (UserPreference.haveWritePermission(this) && (!story.isHidden())) {
            commentSendView.setCommentMsgSendViewListener(new LoginCheckCallback(this));
        } else {
            if (story.isHidden()) {
                commentSendView.setUserInteractionEnabled(false);
                commentSendView.setPlaceHolder(getString(R.string.story_not_statement));
            } else {
                commentSendView.setUserInteractionEnabled(false);
                commentSendView.setPlaceHolder(getString(R.string.no_story_comment_permission));
            }
        }
    }

    /**
     * The anonymous flag and the text also go to SendCommentCallback along with the request.
     */
    void sendStoryComment(boolean isAnonymous, String comment) {
        StoryAPIClient.getInstance().postComment(story.getTopic().getTopicId(), story.getStoryId(), isAnonymous, comment,
                new SendCommentCallback(this, isAnonymous, comment));
    }

    void replyToComment(boolean isAnonymous, String comment) {
        // selectedComment must be non-null here, because its id names the comment being replied
        // to.
        StoryAPIClient.getInstance().replyToComment(story.getTopic().getTopicId(), story.getStoryId(),
                selectedComment.getCommentId(), isAnonymous, comment,
                new SendReplyCallback(this, isAnonymous, comment));

    }

    final void showCommentInput(boolean isAnonymous, String quote) {
        // The view is made visible before its state is updated with the anonymous flag and the
        // quote.
        commentSendView.setVisibility(View.VISIBLE);
        commentSendView.updateState(isAnonymous, quote);
    }

//=================================================================================================================
// Load comments
//=================================================================================================================


    void loadComments(PullToRefreshListView pullListView, boolean refresh) {
        // pullListView is null on the first load from setupStoryList; refresh and the list go to
        // FetchCommentsCallback.
        StoryAPIClient.getInstance().getComments(story.getTopic().getTopicId(), story.getStoryId(),
                new FetchCommentsCallback(this, refresh, pullListView));
    }

    /**
     * Adds one page of comments. A null or empty page adds the empty footer only if no footer
     * exists yet, so repeated empty pages don't stack footers; a non-empty page removes that
     * footer and restores the dividers.
     */
    void appendComments(JSONArray data) {
        final PullToRefreshListView storyList = (PullToRefreshListView)findViewById(R.id.story_list);

        if (data == null || data.length() == 0) {
            if (storyList.getFooterViewsCount() == 0) {
                showEmptyFooter(storyList);
                storyList.setDividerHeight(0);
            }
            return;
        } else {
            if (storyList.getFooterViewsCount() > 0) {
                storyList.removeFooterView(footerView);
                storyList.setDividerHeight(1);
            }
        }

        int i;
        int numItems = data.length();
        ArrayList<RSTComment> comments = new ArrayList<RSTComment>();
        RSTComment showComment = null;
        for (i = 0; i < numItems; i++) {
            JSONObject dataItem = Json.getJSONObject(data, i);
            final RSTComment comment = RSTComment.parseObject(dataItem);

            // Only in show-back mode and before the one scroll, the first comment whose id equals
            // commentId is remembered.
            if (commentAdapter.isShowBack() && (!commentScrolledTo)) {
                if (showComment == null && TextUtils.equals(commentId, comment.getCommentId())) {
                    showComment = comment;
                }
            }

            comments.add(comment);
        }
        // The whole page is added to the adapter in the order the server sent it.
        commentAdapter.appendOldComments(comments);

        // Scrolls only once, so later pages don't pull the list back to the target. The index is
        // checked against the adapter count; the pull header and the story row come first.
        if (showComment != null && (!commentScrolledTo)) {
            commentScrolledTo = true;
            int commentIndex = commentAdapter.indexOfOldComment(showComment);
            if (commentIndex < commentAdapter.getCount()) {
                // Example: with one header view and the target at comment index 4, the selection
                // is 1 + 1 + 4 = 6.
                storyList.setSelection(storyList.getHeaderViewsCount() + 1 + commentIndex);
            }
        }

    }

    void mosaicStory(long topicId, long storyId) {
        // The loading dialog is shown before the request and handed to PayMosaicCallback along
        // with the ids.
        LoadingDialog progressDialog = showLoadingDialog();
        StoryAPIClient.getInstance().hideStory(topicId, storyId,
                new PayMosaicCallback(this, topicId, storyId, progressDialog));
    }

    void reportStory(long topicId, long storyId) {
        LoadingDialog progressDialog = showLoadingDialog();
        StoryAPIClient.getInstance().reportStory(topicId, storyId,
                new ReportStoryCallback(this, progressDialog));
    }

    /**
     * Sends the topic id, story id and result of a hide as a local broadcast under the keys shown.
     */
    final void broadcastMosaicResult(long topicId, long storyId, boolean result) {
        Intent intent = new Intent("DetailStoryActivity.REPORT.MOSAIC");
        intent.putExtra("DetailStoryActivity.topic.id", topicId);
        intent.putExtra("DetailStoryActivity.story.id", storyId);
        intent.putExtra("DetailStoryActivity.result", result);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    private LoadingDialog showLoadingDialog() {
        LoadingDialog progressDialog = new LoadingDialog(this, R.style.GarvarexAnimationDialog);
        progressDialog.show();
        return progressDialog;
    }

    private void deleteComment(RSTComment comment) {
        // The count, the adapter row and the broadcast are all updated before the server call, so
        // the screen changes at once; DeleteCommentCallback gets the removed comment.
        story.decComments();
        commentAdapter.removeComment(comment);
        DetailStoryActivity.broadcastStoryUpdate(this, story);

        StoryAPIClient.getInstance().deleteComment(comment.getTopicId(), comment.getStoryId(),
                comment.getCommentId(),
                new DeleteCommentCallback(this,comment));
    }

    void showNetworkError(JSONObject jsonResponse) {
        // Shows the action bar error only when there is no response or its code is 500 or higher;
        // lower codes show nothing here.
        if (jsonResponse == null || Json.getInteger(jsonResponse, "code") >= 500) {
            actionBar.showNetError(getString(R.string.net_error), NetWorkStatus.NetWorkStatus_Failure);
        }
    }

    void showEmptyFooter(PullToRefreshListView storyList) {
        // Both the image and the label in the footer get click handlers, so a tap on either part
        // reacts.
        footerView = (ViewGroup) getLayoutInflater().inflate(R.layout.footerview_hot, null);
        ImageView emptyImage = (ImageView) footerView.findViewById(R.id.remind_imageview);
        emptyImage.setOnClickListener(new InputToggleClickListener(this));
        emptyImage.setImageDrawable(getResources().getDrawable(R.drawable.exceptional_no_comment_image));
        TextView emptyView = (TextView) footerView.findViewById(R.id.remind_label);
        emptyView.setOnClickListener(new InputToggleClickListenerAlt(this));
        emptyView.setText(getResources().getText(R.string.exceptional_no_comment));
        storyList.addFooterView(footerView);
    }

    void hideWithAnimation(View v) {
        // Shrinks the view from the full screen width by 50 (converted by getPixelValue) to height
        // 0 over 300 ms; the listener receives that same height.
        final int expandedHeight = UIUtilities.getPixelValue(this, 50);
        ViewResizeAnimation panHideAnimation = new ViewResizeAnimation(v,
                new ViewBounds(0.0f,0.0f, getResources().getDisplayMetrics().widthPixels, expandedHeight),
                new ViewBounds(0.0f, 0.0f, getResources().getDisplayMetrics().widthPixels, 0f));
        panHideAnimation.setDuration(300);
        panHideAnimation.setAnimationListener(new CollapseAnimationListener(this, v, expandedHeight));
        v.startAnimation(panHideAnimation);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, view, menuInfo);
        MenuInflater inflater = this.getMenuInflater();

        if (contextType == CommentContextType.ContextType_Copy_Comment) {
            // A RelativeLayout gets no copy menu; any other view here is cast to TextView,
            // highlighted, and its text is captured.
            if (view instanceof RelativeLayout) {
                return;
            }

            view.setBackgroundColor(getResources().getColor(R.color.text_selected_bg_color));
            selectedTextView = (TextView)view;
            selectedCommentText = selectedTextView.getText().toString();
            inflater.inflate(R.menu.detail_story_copy_comment_menu, menu);
        } else if (contextType == CommentContextType.ContextType_Delete_Comment) {
            // The delete menu uses selectedComment, which must already be set when the menu opens.
            inflater.inflate(R.menu.detail_story_delete_comment_menu, menu);
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        boolean matched;
        switch (item.getItemId()) {
            case R.id.copy_comment: {
                ClipboardManager clipMgr = (ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);
                // Uses the older android.text.ClipboardManager, which stores plain text through
                // setText.
                clipMgr.setText(selectedCommentText);
                matched = true;
            }
            break;
            case R.id.delete_comment: {
                deleteComment(selectedComment);
                matched = true;
            }
            break;
            default:
                // Item ids other than copy and delete go to the default handling.
                matched = super.onContextItemSelected(item);
        }
        return matched;
    }

    @Override
    public void onContextMenuClosed(Menu menu) {
        super.onContextMenuClosed(menu);
        // selectedComment is cleared only after a delete menu; contextType is reset after every
        // menu.
        if (contextType == CommentContextType.ContextType_Delete_Comment) {
            selectedComment = null;
        }

        contextType = null;
        // The last highlighted view returns to the normal color; the reference is kept, so later
        // closes repaint the same view.
        if (selectedTextView != null) {
            selectedTextView.setBackgroundColor(getResources().getColor(R.color.text_normal_bg_color));
        }
    }
}
