/*
 * Shows a conversation's messages in a pull-to-refresh list by wrapping each PLTMessage in a typed
 * BaseMessage row. The rows live in the messages list, which is the same list the MessageAdapter
 * renders, so every change to it is followed by notifyDataSetChanged. setConversation loads a
 * cached page, sendMessage appends an outgoing message, and loadOlderMessages asks the
 * conversation for the page before the earliest known ids. insertMessage decides for each row
 * whether its time header shows. Deleted or removed messages go to pendingMessages so the
 * earliest-id queries still count them. setConversation must run before sending or adding
 * messages, because those paths dereference conversation.
 */
package com.garvarex.frontend.conversation;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.util.AttributeSet;

import com.mivarex.uniuni.R;
import com.garvarex.api.MessageApi;
import com.garvarex.frontend.conversation.adapter.MessageActionListener;
import com.garvarex.frontend.conversation.adapter.MessageAdapter;
import com.garvarex.frontend.conversation.model.BaseMessage;
import com.garvarex.frontend.conversation.model.ImageMessage;
import com.garvarex.frontend.conversation.model.JsonMessage;
import com.garvarex.frontend.conversation.model.LinkMessage;
import com.garvarex.frontend.conversation.model.LocalMessage;
import com.garvarex.frontend.conversation.model.UserCardMessage;
import com.garvarex.model.foundation.PLTConversation;
import com.garvarex.model.foundation.PLTMessage;
import com.garvarex.model.preference.UserPreference;
import com.garvarex.model.utils.ConversationUtils;
import com.garvarex.widget.PullToRefreshLView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ConversationListView extends PullToRefreshLView implements MessageActionListener {

	static final String TAG = ConversationListView.class.getSimpleName();

	/**
	 * Page size for both the cache read in setConversation and the older-page fetch in loadOlderMessages.
	 */
	private static int PAGE_SIZE = 10;

	/**
	 * Largest gap, in seconds, between a new message and the nearest row that shows a time header
	 * for the new message to hide its own header. insertMessage divides millisecond timestamps by
	 * 1000 before comparing.
	 */
	private static int MESSAGE_TIME_GAP = 300;

	private MessageAdapter adapter;

	/**
	 * Display rows, shared by reference with the adapter created in setup. Mutate this list in
	 * place and then notify the adapter; replacing it would leave the adapter showing the old
	 * list.
	 */
	ArrayList<BaseMessage> messages = new ArrayList<BaseMessage>();

	PLTConversation conversation;

	private boolean readOnly = false;

	public ConversationActionListener listener;

	boolean loading = false;

	/**
	 * Messages kept out of the display, either deleted on insert or removed by removeMessage. The
	 * list is created lazily and is read only by getEarliestLocalId and getEarliestServerId, so
	 * paging still starts before them.
	 */
	private ArrayList<PLTMessage> pendingMessages;

	private BroadcastReceiver syncReceiver = new InboxChangeReceiver(this);

	public ConversationListView(Context context) {
		this(context, null);
	}

	public ConversationListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setup(context);
	}

	private void setup(Context context) {
		adapter = new MessageAdapter(messages, context, this);
		setAdapter(adapter);
		attachItemListeners();
		attachScrollListener();
	}

	/**
	 * Stamps the message with the current user, the current time, Uploading status and the
	 * conversation's server id. It moves the conversation's modified time to that same time,
	 * writes the message to cache, and appends it as a row with addToEnd true.
	 */
	public void sendMessage(BaseMessage message) {
		message.message.setUserId(UserPreference.getUserId(getContext()));
		message.message.setCreatedAt(new Date());
		conversation.setModifiedAt(message.message.getCreatedAt());
		message.message.setStatus(PLTMessage.MessageStatus_Uploading);
		message.message.setConsServerId(conversation.getServerId());
		message.message.appendToCache();
		insertMessage(message, true);
		adapter.notifyDataSetChanged();
		// make sure the last element of the list is visible
		selectLastMessage();
	}

	/**
	 * Selects the last message row; the list's header views come before the message rows.
	 */
	private void selectLastMessage() {
		// With one header view and five messages this selects 1 + 5 - 1 = 5, the last message row.
		setSelection(getHeaderViewsCount() + messages.size() - 1);
	}

	/**
	 * Only the first row with a matching local id is updated. If no row matches, nothing changes
	 * and the adapter is not notified.
	 */
	public void updateMessageStatus(long localId, boolean succeed) {
		PLTMessage message = null;

		for (BaseMessage m : this.messages) {
			if (m.message.getLocalId() == localId) {
				message = m.message;
				break;
			}
		}

		if (message != null) {
			if (succeed) {
				message.setStatus(PLTMessage.MessageStatus_Normal);
			} else {
				message.setStatus(PLTMessage.MessageStatus_Failure);
			}
			message.setConsServerId(conversation.getServerId());
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * The message is recorded as pending before the row is dropped. ArrayList.remove(Object)
	 * matches by equals.
	 */
	public void removeMessage(BaseMessage message) {
		addPendingMessage(message.message);
		messages.remove(message);
		adapter.notifyDataSetChanged();
	}

	public void registerSyncReceiver(Context context) {
		// Registration goes through LocalBroadcastManager, so only in-process broadcasts with this
		// action reach InboxChangeReceiver.
		LocalBroadcastManager.getInstance(context).registerReceiver(syncReceiver, new IntentFilter("com.plato.live255.sync.INBOX_UPDATED_NOTIFICATION"));
	}
	public void unregisterSyncReceiver(Context context) {
		// Before unregistering, any Audio or Video message still marked Uploading is reset to
		// Normal and written back to cache, so the cache does not keep it as uploading after this
		// view stops listening.
		for (BaseMessage m: messages) {
			PLTMessage msg = m.message;
			if (msg.getType() == PLTMessage.PLTMessageType.Audio || msg.getType() == PLTMessage.PLTMessageType.Video) {
				if (msg.getStatus() == PLTMessage.MessageStatus_Uploading) {
					msg.setStatus(PLTMessage.MessageStatus_Normal);
					msg.updateToCache();
				}
			}
		}
		LocalBroadcastManager.getInstance(context).unregisterReceiver(syncReceiver);
	}

	public void init() {
		this.setOnLoadingOldDataListener(new ListRefreshListener(this));
	}

	public void loadOlderMessages() {
		// Both ids include pending messages, so the fetch starts before messages no longer on
		// screen. The results go to LoadMessagesCallback.
		conversation.fetchMessages(getEarliestLocalId(), getEarliestServerId(), PAGE_SIZE, new LoadMessagesCallback(this));
	}

	public PLTConversation getConversation() {
		return conversation;
	}

	public void setReadOnlyMode(boolean readOnly) {
		this.readOnly = readOnly;
	}

	public void setConversation(PLTConversation c) {
		conversation = c;

		// Reads up to PAGE_SIZE cached messages. A null or empty result leaves the list and the
		// scroll position untouched.
		ArrayList list = conversation.readMessagesFromCache(PAGE_SIZE);

		if (list != null && list.size() > 0) {
			// Passing false inserts each cached message at index 0 in turn, so the rows end up in
			// the reverse of the order the cache returned.
			addMessages(list, false, false);
			selectLastMessage();
		}
	}

	private void attachItemListeners() {
		setOnItemClickListener(new ItemClickListener(this));
		setOnTouchListener(new TouchListener(this));
	}


	private void attachScrollListener() {
		setOnScrollListener(new ScrollListener(this));
	}

	@Override
	public void onItemLongPress(int position) {
		// In read-only mode a long press opens no menu.
		if (readOnly) {
			return;
		}

		// Copy is offered only for local messages and resend only for resendable ones. Remove is
		// always offered, and always last.
		BaseMessage m = this.messages.get(position);

		String removeText = getContext().getString(R.string.remove);
		String copyText = getContext().getString(R.string.copy);
		String forwardText = getContext().getString(R.string.message_forward);
		String collectText = getContext().getString(R.string.message_collect);
		String resendText = getContext().getString(R.string.message_resend);


		ArrayList<String> options = new ArrayList<String>();
		if (m.local) {
			options.add(copyText);
		}
		if (m.isResendable()) {
			options.add(resendText);
		}
		options.add(removeText);

		String[] optionsText = options.toArray(new String[options.size()]);
		AlertDialog dialog = new AlertDialog.Builder(getContext(), R.style.GarvarexAlertDialog)
			.setItems(optionsText, new OptionsClickListener(this, optionsText, removeText, position, copyText, forwardText, resendText, collectText))
			.setNegativeButton(null, null).show();
		// Touching outside the dialog dismisses it without choosing an option.
		dialog.setCanceledOnTouchOutside(true);
	}

	@Override
	public void onPhotoClick(int position) {
		// The row is cast to ImageMessage before any check, so this handler expects the adapter to
		// report photo clicks only for image rows. With no listener the click is dropped, and the
		// three handlers below follow the same pattern for their own types.
		ImageMessage msg = (ImageMessage) messages.get(position);
		if (listener != null) {
			if ((msg instanceof ImageMessage)) {
				listener.onPictureClicked(msg);
			}
		}
	}

	@Override
	public void onCardClick(int position) {
		UserCardMessage msg = (UserCardMessage) messages.get(position);
		if (listener != null) {
			if (msg instanceof UserCardMessage) {
				listener.onNameCardClicked(msg);
			}
		}
	}

	@Override
	public void onWebClick(int position) {
		LinkMessage msg = (LinkMessage) messages.get(position);
		if (listener != null) {
			if (msg instanceof LinkMessage) {
				listener.onWebClicked(msg);
			}
		}
	}

	@Override
	public void onLocationClick(int position) {
		JsonMessage msg = (JsonMessage) messages.get(position);
		if (listener != null) {
			if (msg instanceof JsonMessage) {
				listener.onLocationClicked(msg);
			}
		}
	}

	final void deleteMessage(final int pos) {
		BaseMessage message = this.messages.get(pos);

		// A Failure-status message is removed from cache and from the list at once, with no server
		// call. Any other message is deleted on the server by conversation server id and message
		// server id, and DeleteConversationCallback handles the reply.
		if (message.message.getStatus() == PLTMessage.MessageStatus_Failure) {
			message.message.removeFromCache();
			removeMessage(message);
		} else {
			MessageApi.getInstance().deleteMessage(message.getConsServerId(), message.getServerId(), new DeleteConversationCallback(this, message));
		}
	}

	final void copyMessage(final int pos) {
		// Assumes a LocalMessage row, which matches the long-press menu offering Copy only for
		// local messages. The row's content is placed on the clipboard as text.
		LocalMessage message = (LocalMessage) this.messages.get(pos);

		if (message instanceof LocalMessage) {
			ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
			clipboard.setText(message.getContent());
		}
	}

	final void forwardMessage(final int pos) {
		BaseMessage message = this.messages.get(pos);
		if (listener != null) {
			this.listener.onForwardRequested(message.getConsServerId(), message.getServerId());
		}
	}

	final void collectMessage(final int pos) {
		BaseMessage message = this.messages.get(pos);

		// Looks up the latest conversation for participant id 1. If there is none, it builds a
		// conversation whose participants are id 1 and the current user, owned by the current user
		// and named with the collect string, and appends it to cache.
		PLTConversation c = ConversationUtils.getLastestConversation(1L);
		if (c == null) {
			c = new PLTConversation();

			ArrayList<Long> participants = new ArrayList<Long>();
			participants.add(1L);
			participants.add(UserPreference.getUserId(getContext()));

			c.setParticipantIds(participants);
			c.setOwnerId(UserPreference.getUserId(getContext()));
			c.setName(getContext().getString(R.string.message_collect));
			c.appendToCache();
		}

	}

	final void retryMessage(final int pos) {
		BaseMessage message = this.messages.get(pos);
		if (listener != null) {
			this.listener.onMessageResend(message);
		}
	}

	/**
	 * atBeginning is handed on as addToEnd. With true, each message is appended in list order;
	 * with false, each is inserted at index 0. isScrollToEnd scrolls to the last row after any
	 * growth.
	 */
	public void addMessages(List list, boolean atBeginning, boolean isScrollToEnd) {
		int oldSize = messages.size();

		for (Object o: list) {
			PLTMessage msg = (PLTMessage) o;
			// An Uploading message that PendingMessageTracker does not hold for this conversation
			// has no send in flight that could update it, so it is shown as Failure.
			if (!PendingMessageTracker.isPending(conversation.getLocalUuid(), msg.getLocalId())) {
				if (msg.getStatus() == PLTMessage.MessageStatus_Uploading) {
					msg.setStatus(PLTMessage.MessageStatus_Failure);
				}
			}
			addMessage(msg, atBeginning);
		}

		int newSize = messages.size();
		if (oldSize < newSize) {
			if (isScrollToEnd) {
				adapter.notifyDataSetChanged();
				selectLastMessage();
			} else if (atBeginning || oldSize <= 0) {
				adapter.notifyDataSetChanged();
			} else {
				// This branch runs when rows were inserted at index 0 into a non-empty list. It
				// shifts the selection so the previously visible rows stay put: with 3 new rows
				// and first visible position 2, it selects 3 + 2 + 1 = 6, offset from the top by
				// the pull-to-refresh view height.
				if (getFirstVisiblePosition() == 0) {
					adapter.notifyDataSetChanged();
					setSelectionFromTop(newSize - oldSize + 1, getContext().getResources().getDimensionPixelSize(R.dimen.pull_to_refresh_view_height));
				} else {
					int firstVisiblePosition = getFirstVisiblePosition();
					adapter.notifyDataSetChanged();
					setSelectionFromTop(newSize - oldSize + firstVisiblePosition + 1, getContext().getResources().getDimensionPixelSize(R.dimen.pull_to_refresh_view_height));
				}
			}
		}
	}

	private void addMessage(PLTMessage input, boolean addToEnd) {
		// Only Text, Picture, NameCard, Web and Location messages get a row. Other types are
		// skipped and do not enter pendingMessages.
		switch (input.getType()) {

			case Text:
				insertMessage(new LocalMessage(input), addToEnd);
				break;

			case Picture:
				insertMessage(new ImageMessage(input), addToEnd);
				break;

			case NameCard:
				insertMessage(new UserCardMessage(input), addToEnd);
				break;

			case Web:
				insertMessage(new LinkMessage(input), addToEnd);
				break;

			case Location:
				insertMessage(new JsonMessage(input), addToEnd);
				break;
		}
	}

	private void insertMessage(BaseMessage message, boolean addToEnd) {

		// A Deleted-status message never becomes a row but is kept as pending so the paging ids
		// still account for it.
		if (message.message.getStatus() == PLTMessage.MessageStatus_Deleted) {
			addPendingMessage(message.message);
		} else {
			if (addToEnd) {
				// Compares the new message against the last row that shows a time header. For a
				// header row at 10:00:00, a message at 10:04:59 is 299 s away and hides its
				// header; at 10:05:01 it is 301 s away, so both the new message and the current
				// last row show theirs.
				int index = findLastTimeFrameIndex();
				if (index >= 0 && index < messages.size()) {
					long lastTimeLessCompareTime = messages.get(index).getCreatedAt().getTime() / 1000;
					long currentCompareTime = message.getCreatedAt().getTime() / 1000;

					if (Math.abs(lastTimeLessCompareTime - currentCompareTime) > MESSAGE_TIME_GAP) {
						message.hideTimeFrame = false;
						if (messages.size() > 0) {
							messages.get(messages.size() - 1).hideTimeFrame = false;
						}
					} else {
						message.hideTimeFrame = true;
					}
				} else {
					// Reached on an empty list, where findLastTimeFrameIndex returns 0 and the
					// bounds check fails, so the first row always shows its header.
					message.hideTimeFrame = false;
				}
				messages.add(message);
			} else {
				// Prepending mirrors the append case against the first header row, and on a large
				// gap it also unhides the current first row's header.
				int index = findFirstTimeFrameIndex();
				if (index >= 0 && index < messages.size()) {
					long lastTimeLessCompareTime = messages.get(index).getCreatedAt().getTime() / 1000;
					long currentCompareTime = message.getCreatedAt().getTime() / 1000;

					if (Math.abs(lastTimeLessCompareTime - currentCompareTime) > MESSAGE_TIME_GAP) {
						message.hideTimeFrame = false;
						if (messages.size() > 0) {
							messages.get(0).hideTimeFrame = false;
						}
					} else {
						message.hideTimeFrame = true;
					}
				} else {
					message.hideTimeFrame = false;
				}
				messages.add(0, message);
			}
		}

	}


	/**
	 * Returns 0 both when the list is empty and when no row shows a header, so callers bound-check
	 * the result.
	 */
	final private int findFirstTimeFrameIndex() {
		for (int i = 0; i < messages.size(); i++) {
			if (!messages.get(i).hideTimeFrame) {
				return i;
			}
		}
		return 0;
	}

	final private int findLastTimeFrameIndex() {
		for (int i = messages.size() - 1; i >= 0; i--) {
			if (!messages.get(i).hideTimeFrame) {
				return i;
			}
		}
		return 0;
	}

	/**
	 * Starts from the first row's local id and lowers it to any smaller pending local id. With no
	 * rows it takes the smallest pending id, searching from Integer.MAX_VALUE. With neither rows
	 * nor pending messages it returns the fixed 1048577.
	 */
	private long getEarliestLocalId(){
		long earliestID;
		if (messages.size() > 0) {
			earliestID = messages.get(0).message.getLocalId();
			if (pendingMessages != null) {
				for (PLTMessage msg : pendingMessages) {
					if (msg.getLocalId() < earliestID) {
						earliestID = msg.getLocalId();
					}
				}
			}
		}
		else if (pendingMessages != null && pendingMessages.size() > 0) {
			earliestID = Integer.MAX_VALUE;
			if (pendingMessages != null) {
				for (PLTMessage msg : pendingMessages) {
					if (msg.getLocalId() < earliestID) {
						earliestID = msg.getLocalId();
					}
				}
			}
		}
		else {
			earliestID = 1048577L;
		}
		return earliestID;
	}

	private long getEarliestServerId(){
		long earliestID;
		if (messages.size() > 0) {
			earliestID = messages.get(0).message.getServerId();
			// The first row's server id is kept only if it is nonzero and the ids span exactly one
			// per row: rows 40..44 give 44 - 40 + 1 = 5, matching five rows. For rows 40, 41, 45
			// the span is 6 against 3 rows, so every row is scanned for the smallest nonzero id.
			if (messages.get(messages.size() - 1).message.getServerId() - earliestID + 1 != messages.size() || earliestID == 0) {
				earliestID = Integer.MAX_VALUE;
				for (BaseMessage m : messages) {
					if (m.message.getServerId() != 0 && m.message.getServerId() < earliestID) {
						earliestID = m.message.getServerId();
					}
				}
			}
		}
		else {
			earliestID = Integer.MAX_VALUE;
		}


		// Pending messages with nonzero server ids can lower the result further.
		if (pendingMessages != null) {
			for (PLTMessage msg : pendingMessages) {
				if (msg.getServerId() != 0 && msg.getServerId() < earliestID) {
					earliestID = msg.getServerId();
				}
			}
		}

		// no known server id: fall back to 0
		if (earliestID == Integer.MAX_VALUE) earliestID = 0;
		return earliestID;
	}

	private void addPendingMessage(PLTMessage msg) {
		if (pendingMessages == null) {
			pendingMessages = new ArrayList<PLTMessage>();
		}
		pendingMessages.add(msg);
	}
}
