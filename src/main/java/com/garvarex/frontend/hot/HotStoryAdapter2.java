/*
 * A list adapter that shows one story row, then older comments, then newer comments, then a final
 * loading row, all held as four named groups in a DJXGroupedArray that turns list positions into
 * items. After any change to the comment lists the code calls groups.onGroupChangedFromOutside()
 * before notifyDataSetChanged(). getItemViewType picks a row type from the item: first the row
 * registry, then by class (Integer, Boolean, String, otherwise comment). Binding the loading row
 * can itself call the listener's onLoadMoreFrom, and loadingStatus is set to Loading first, so
 * re-binding that row does not start a second request.
 */
package com.garvarex.frontend.hot;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.mivarex.uniuni.R;
import com.garvarex.frontend.hot.adapter.ActionRowFactory;
import com.garvarex.frontend.hot.adapter.ActionRowHolder;
import com.garvarex.frontend.hot.adapter.CommentActionListener;
import com.garvarex.frontend.hot.adapter.CommentCountAdapter;
import com.garvarex.frontend.hot.adapter.CommentCountHolder;
import com.garvarex.frontend.hot.adapter.CommentHolder;
import com.garvarex.frontend.hot.adapter.CommentRowHelper;
import com.garvarex.frontend.hot.adapter.LoadingHolder;
import com.garvarex.frontend.hot.adapter.LoadingRowHelper;
import com.garvarex.model.topic.RSTComment;
import com.garvarex.model.topic.RSTStory;
import com.garvarex.model.utils.CommonUtils;
import com.garvarex.model.utils.DJXGroupedArray;
import com.garvarex.widget.RefreshView.ListViewStatus;
import com.garvarex.widget.RefreshView.PullToRefreshListView;
import com.garvarex.widget.binding.ViewRegistry;
import com.garvarex.widget.list.StoryRowBinder;
import com.garvarex.widget.list.VideoStoryBinder;

import java.util.ArrayList;

public class HotStoryAdapter2 extends BaseAdapter {
    private ArrayList oldComments;
    private ArrayList newComments;
    private RSTStory story;
    private Context context;
    /**
     * When true, the story slot holds Boolean.TRUE instead of the story, so that row is drawn as
     * the "see all comments" action row.
     */
    boolean showBack = false;
    /**
     * Starts as Complete. getView sets it to Loading just before calling onLoadMoreFrom;
     * setLoadingStatus and finishLoading change it afterwards. Over makes needsLoadMore return
     * false.
     */
    private LoadingCommentStatus loadingStatus = LoadingCommentStatus.LoadingCommentStatus_Complete;
    /**
     * Set by finishLoading and cleared by setLoadingStatus. While true, the loading row shows its
     * spinner and asks for more whenever no request is in flight.
     */
    private boolean dataLoaded = false;

    final StoryRowBinder storyRowBinder = new StoryRowBinder();
    final VideoStoryBinder videoStoryBinder = new VideoStoryBinder();

    /**
     * Checked before the fixed types in getItemViewType and getView; its types are numbered after
     * ViewType.VIEW_TYPE_COUNT.
     */
    ViewRegistry rowBinderRegistry = new StoryTypeAdapter(this);
    CommentActionListener commentListener;

    DJXGroupedArray groups = new DJXGroupedArray();

    public HotStoryAdapter2(Context context, RSTStory story) {
        this.context = context;

        this.oldComments = new ArrayList();
        this.newComments = new ArrayList();

        this.story = story;

        // The placeholder is a String, which getItemViewType maps to the loading row, so
        // updateStoryGroup() below must replace it before the list is shown.
        groups.appendGroup("story group").add("placeholder, which will be replaced in updateStoryGroup()");
        // Group order sets position order: story at position 0, then old comments, new comments,
        // and the loading row last.
        groups.appendGroup("old comments group", oldComments);
        groups.appendGroup("new comments group", newComments);

        // This String maps to VIEW_TYPE_LOADING. Nothing here changes this group, so the loading
        // row stays last.
        groups.appendGroup("loading group").add("Loading");

        updateStoryGroup();
        groups.onGroupChangedFromOutside();
    }

    /**
     * Replaces slot 0 and does not call notifyDataSetChanged; setShowBack relies on a later notify
     * to redraw.
     */
    final void updateStoryGroup() {
        groups.getGroup("story group").set(0, showBack ? Boolean.valueOf(true) : story);
    }

    /**
     * A null story is ignored and the current one is kept.
     */
    public void setStory(RSTStory story) {
        if (story != null) {
            this.story = story;
            updateStoryGroup();
            this.notifyDataSetChanged();
        }
    }

    /**
     * Does nothing if data is already marked loaded, if hasMore is false, or if a request is in
     * flight. Otherwise it marks the load complete so the next bind of the loading row asks again.
     * Example: finishLoading(false) changes no state.
     */
    public void finishLoading(boolean hasMore) {
        if (this.dataLoaded || !hasMore || this.loadingStatus == LoadingCommentStatus.LoadingCommentStatus_Loading) {
            return;
        }
        this.loadingStatus = LoadingCommentStatus.LoadingCommentStatus_Complete;
        dataLoaded = true;
        notifyDataSetChanged();
    }

    /**
     * Returns -1 for null, otherwise ArrayList.indexOf, which matches by equals.
     */
    public int findOldCommentIndex(RSTComment comment) {
        int index = -1;
        if (comment == null) {
            return index;
        }
        index = oldComments.indexOf(comment);
        return index;
    }

    /**
     * Appended with no duplicate check against either list.
     */
    public void addNewComment(RSTComment comment) {
        newComments.add(comment);
        groups.onGroupChangedFromOutside();
        notifyDataSetChanged();
    }

    /**
     * The order matters. First, entries already in oldComments are dropped from the caller's list,
     * which is modified. Then the rest are appended. Then any new comments whose ids appear in
     * this page are removed, so a comment is not shown twice.
     */
    public void appendOldComments(ArrayList comments) {
        removeDuplicateOld(comments);
        oldComments.addAll(comments);
        removeDuplicateNew(comments);
        groups.onGroupChangedFromOutside();

        notifyDataSetChanged();
    }

    /**
     * The pairwise id check runs only when the page's first id falls within the first and last old
     * ids. Example: old ids 10..20, and a page starting at 18 is checked, while one starting at 21
     * is skipped. Ids are parsed with Integer.parseInt, so a non-numeric id throws
     * NumberFormatException.
     */
    private void removeDuplicateOld(ArrayList commentsToAppend) {
        ArrayList dup;
        if (oldComments.size() > 0
                && commentsToAppend.size() > 0
                && Integer.parseInt(((RSTComment) commentsToAppend.get(0))
                .getCommentId()) <= Integer.parseInt(((RSTComment) oldComments
                .get(oldComments.size() - 1)).getCommentId())
                && Integer.parseInt(((RSTComment) oldComments.get(0))
                .getCommentId()) <= Integer.parseInt(((RSTComment) commentsToAppend.get(0)).getCommentId())) {

            dup = findCommonComments(commentsToAppend, oldComments);

            // dup holds elements taken from commentsToAppend itself, so remove(Object) finds them.
            for (RSTComment comment : (ArrayList<RSTComment>) dup) {
                commentsToAppend.remove(comment);
            }
        }
    }

    /**
     * Runs when the first new comment's id lies within the page's first and last ids. Example:
     * page 30..40 and first new id 35 means new comments with matching ids are removed from
     * newComments.
     */
    public void removeDuplicateNew(ArrayList commentsToAppend) {
        ArrayList dup;
        if (newComments.size() > 0
                && commentsToAppend.size() > 0
                && Integer.parseInt(((RSTComment) newComments.get(0)).getCommentId()) <= Integer.parseInt(((RSTComment) commentsToAppend
                .get(commentsToAppend.size() - 1)).getCommentId())
                && Integer.parseInt(((RSTComment) commentsToAppend.get(0)).getCommentId()) <= Integer.parseInt(((RSTComment) newComments.get(0)).getCommentId())) {

            dup = findCommonComments(newComments, commentsToAppend);

            for (RSTComment comment : (ArrayList<RSTComment>) dup) {
                newComments.remove(comment);
            }
        }
    }

    /**
     * Returns the elements of comments1 whose numeric id equals that of any element in comments2.
     * An element is added once for each match, and each pair is compared, so the cost is n times
     * m.
     */
    private ArrayList findCommonComments(ArrayList comments1, ArrayList comments2) {
        ArrayList dup = new ArrayList();

        for (RSTComment cmt1 : (ArrayList<RSTComment>) comments1) {
            int cmtid1 = Integer.parseInt(cmt1.getCommentId());
            for (RSTComment cmt2 : (ArrayList<RSTComment>) comments2) {
                int cmtid2 = Integer.parseInt(cmt2.getCommentId());
                if (cmtid1 == cmtid2) {
                    dup.add(cmt1);
                }
            }
        }
        return dup;
    }

    public void removeComment(RSTComment comment) {
        if (comment != null) {
            // Old comments are tried first; newComments is searched only when nothing was removed
            // from oldComments. Only the first equal entry goes.
            if (!oldComments.remove(comment)) {
                newComments.remove(comment);
            }
        }
        // The adapter is notified even when comment is null.
        groups.onGroupChangedFromOutside();
        notifyDataSetChanged();
    }

    public void clearComments() {
        newComments.clear();
        oldComments.clear();

        groups.onGroupChangedFromOutside();
        notifyDataSetChanged();
    }

    /**
     * Only updates slot 0; the caller must trigger notifyDataSetChanged to redraw.
     */
    public void setShowBack(boolean value) {
        showBack = value;
        updateStoryGroup();
    }

    public boolean isShowBack() {
        return showBack;
    }

    public int indexOfOldComment(RSTComment comment) {
        return oldComments.indexOf(comment);
    }

    /**
     * The binders get the listener now, but comment rows receive it only when bound, so rows
     * already on screen keep the old one until rebound. getView starts no load while it is null.
     */
    public void setCommentListener(CommentActionListener listener) {
        commentListener = listener;
        storyRowBinder.setListener(commentListener);
        videoStoryBinder.setListener(commentListener);
    }

    /**
     * Clearing dataLoaded sends the loading row through the needsLoadMore path on its next bind.
     */
    public void setLoadingStatus(LoadingCommentStatus status) {
        if (this.dataLoaded) {
            this.dataLoaded = false;
        }
        this.loadingStatus = status;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return groups.size();
    }

    @Override
    public Object getItem(int position) {
        return groups.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they shift whenever comments are added or removed.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // With n as VIEW_TYPE_COUNT's ordinal and m registry types, valid types run from 0 to
        // n+m-1; getItemViewType must stay in that range.
        return ViewType.VIEW_TYPE_COUNT.ordinal() + rowBinderRegistry.getCount();
    }

    @Override
    public int getItemViewType(int position) {
        Object item = getItem(position);
        // The registry is asked first, so an item it recognises never reaches the class checks
        // below.
        int itemtype = rowBinderRegistry.getPosition(item);
        if (itemtype >= 0) {
            itemtype += ViewType.VIEW_TYPE_COUNT.ordinal();
        } else if (item instanceof Integer) {
            itemtype = ViewType.VIEW_TYPE_COMMENT_COUNT.ordinal();
        } else if (item instanceof Boolean) {
            itemtype = ViewType.VIEW_TYPE_BACK.ordinal();
        } else if (item instanceof String) {
            itemtype = ViewType.VIEW_TYPE_LOADING.ordinal();
        } else {
            // Any item matched by nothing above is treated as a comment and cast to RSTComment in
            // getView.
            itemtype = ViewType.VIEW_TYPE_COMMENT.ordinal();
        }
        return itemtype;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        View view = null;
        if (type >= ViewType.VIEW_TYPE_COUNT.ordinal()) {
            view = rowBinderRegistry.getView(getItem(position), convertView, parent);
        } else {
            // Converts the ordinal back to the ViewType constant for the switch.
            ViewType viewType = (ViewType) CommonUtils.enumFromOdinal(ViewType.class, type);
            switch (viewType) {
                case VIEW_TYPE_COMMENT_COUNT: {
                    view = CommentCountAdapter.createView(context, convertView);
                    CommentCountHolder item = (CommentCountHolder) view.getTag();
                    CommentCountAdapter.bind(context, item, (Integer) getItem(position));
                    break;
                }
                case VIEW_TYPE_COMMENT: {
                    view = CommentRowHelper.createCommentView(context, convertView);
                    CommentHolder item = (CommentHolder) view.getTag();
                    CommentRowHelper.bindComment(context, item, (RSTComment) getItem(position), commentListener);
                    break;
                }
                case VIEW_TYPE_BACK: {
                    view = ActionRowFactory.inflateActionRow(context, convertView);
                    ActionRowHolder item = (ActionRowHolder) view.getTag();
                    // The title is fixed to the see_all_comments string, and the click handler
                    // gets this adapter.
                    ActionRowFactory.bindActionRow(item, context.getString(R.string.see_all_comments), new RetryClickListener(this));
                    break;
                }
                case VIEW_TYPE_LOADING: {
                    view = LoadingRowHelper.createLoadingView(context, convertView);
                    LoadingHolder holder = (LoadingHolder) view.getTag();
                    // 若用户在上拉加载，显示spinner
                    if (parent instanceof PullToRefreshListView && ((PullToRefreshListView) parent).getListViewStatus() == ListViewStatus.ListViewStatus_DragUp) {
                        LoadingRowHelper.setLoadingVisibility(holder, View.VISIBLE);
                    } else {
                        // With data marked loaded, the spinner shows and a request starts unless
                        // one is in flight or no listener is set.
                        if (this.dataLoaded) {
                            LoadingRowHelper.setLoadingVisibility(holder, View.VISIBLE);
                            if (this.loadingStatus != LoadingCommentStatus.LoadingCommentStatus_Loading && commentListener != null) {
                                // Set before the callback so that a re-bind during the request
                                // skips this block.
                                this.loadingStatus = LoadingCommentStatus.LoadingCommentStatus_Loading;
                                if (oldComments.size() > 0) {
                                    String commentId = ((RSTComment) oldComments.get(oldComments.size() - 1)).getCommentId();
                                    int id = Integer.parseInt(commentId);
                                    // Asks for comments after the last old one. Example: last id
                                    // "41" leads to onLoadMoreFrom("42", view). With no old
                                    // comments it asks from "0".
                                    id++;

                                    commentListener.onLoadMoreFrom(String.format("%d", id), view);
                                } else {
                                    commentListener.onLoadMoreFrom("0", view);
                                }
                            }
                        } else {
                            // With no comments at all the spinner is INVISIBLE and keeps its
                            // space. Otherwise it is VISIBLE while more can load and GONE when
                            // nothing is left.
                            if (oldComments.isEmpty() && newComments.isEmpty()) {
                                LoadingRowHelper.setLoadingVisibility(holder, View.INVISIBLE);
                            } else {
                                if (needsLoadMore()) {
                                    LoadingRowHelper.setLoadingVisibility(holder, View.VISIBLE);
                                } else {
                                    LoadingRowHelper.setLoadingVisibility(holder, View.GONE);
                                }
                            }

                            // Starts an automatic request only in the Complete state. It never
                            // asks from "0" on this path, because needsLoadMore is false when
                            // there are no old comments.
                            if (needsLoadMore() && this.loadingStatus == LoadingCommentStatus.LoadingCommentStatus_Complete && commentListener != null) {
                                if (oldComments.size() > 0) {
                                    this.loadingStatus = LoadingCommentStatus.LoadingCommentStatus_Loading;
                                    String commentId = ((RSTComment) oldComments.get(oldComments.size() - 1)).getCommentId();
                                    int id = Integer.parseInt(commentId);
                                    id++;

                                    commentListener.onLoadMoreFrom(String.format("%d", id), view);
                                }
                            }
                        }
                    }
                    break;
                }
                default:
                    // Reached for an ordinal with no case here, such as VIEW_TYPE_COUNT itself.
                    throw new RuntimeException("not declare this view type:" + type);
            }
        }
        return view;
    }

    /**
     * Returns false when status is Over, when there are no old comments, or when the first new id
     * directly follows the last old id, which means the gap is closed. Example: last old 41 and
     * first new 42 differ by 1, so false; first new 50 gives true.
     */
    private boolean needsLoadMore() {
        boolean ret = true;
        // 判断是否需要下拉
        if (this.loadingStatus == LoadingCommentStatus.LoadingCommentStatus_Over || oldComments.size() == 0 || (newComments.size() > 0 && (Integer.parseInt(((RSTComment) newComments.get(0)).getCommentId()) - Integer.parseInt(((RSTComment) oldComments.get(oldComments.size() - 1)).getCommentId()) == 1))) {
            ret = false;
        }
        return ret;
    }
}
