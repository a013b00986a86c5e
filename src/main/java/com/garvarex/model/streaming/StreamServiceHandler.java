/*
 * Wraps a native streaming library behind a process-wide singleton whose public request methods
 * never call the task natives themselves. Each one packs its arguments into a Message, with int
 * ids in arg1/arg2 and strings in a String array or a StreamingMessageBody, and posts it to a
 * ServiceHandler on one dedicated HandlerThread, so those native calls run on that thread in
 * posting order. After initStreamingLibrary, the handler polls the native event queue every 50 ms.
 * It records the video file of each successfully finished task in mTimestampVideoFilesSet and
 * passes each event to attached observers on their activities' UI threads. Create, start and read
 * requests answer through StreamingCallback, also on the callback activity's UI thread, while
 * loadStreamingTasksFromDisk sets the user id that removeUnusedMediaFiles later uses to choose
 * which cache files it may delete.
 */
package com.garvarex.model.streaming;

import android.app.Activity;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.garvarex.model.utils.StorageUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

/**
 * Only one instance is created, lazily by instance(); its constructor starts the worker thread
 * that every queued request runs on.
 */
public class StreamServiceHandler {

	/**
	 * Created on the first call to instance() and guarded by the class lock of that synchronized
	 * method.
	 */
	private static StreamServiceHandler sHandler;
	private static final String TAG = StreamServiceHandler.class
			.getSimpleName();

	/**
	 * Bound to the looper of the HandlerThread started in the constructor; all queued requests go
	 * through it, so their native calls run one at a time on that thread.
	 */
	private final Handler mServiceHandler;
	/**
	 * Used only as the name of the worker HandlerThread.
	 */
	public static final String STREAMING_SERVICE = "com.plato.libbridge.StreamServiceHandler";

	/**
	 * Event type codes read from StreamingEvent.getEventType() and forwarded unchanged to
	 * observers; of these, this class only inspects StreamingTaskDone, together with
	 * kEventTaskDoneResult_Success, to record finished video files.
	 */
	public static final int kEventType_StreamingTaskDone = 0;
	public static final int kEventType_StreamingTaskCreated = 1;
	public static final int kEventType_StreamingTaskRemoved = 2;
	public static final int kEventType_TransferredSeconds = 3;
	public static final int kEventType_TransferredBytes = 4;
	public static final int kEventType_StreamingTaskAdded = 5;

	/**
	 * Filled by the native ReadStreamingTaskInfo, which is handed an instance and reports success
	 * as a boolean; after a successful read the handler sets mStreamingTask itself from the id it
	 * asked about.
	 */
	public static final class StreamingTaskInfo {
		/**
		 * Values meant for mDisplayState; nothing in this class assigns them.
		 */
		public static final int kDisplayTaskState_Success = 0;
		public static final int kDisplayTaskState_Idle = 1;
		public static final int kDisplayTaskState_Processing = 2;
		public static final int kDisplayTaskState_Failure = 3;

		private int mStreamingTask;
		private String mPublishUrl;
		private String mVideoFile;
		private String mAudioFile;
		private int mUploadedBytes;
		private String mRecordingTimeBegin;
		private int mDisplayState;
		/**
		 * Package-private so the handler can compare it directly when a task is removed by uuid.
		 */
		String mUuid;

		public int getStreamingTask() {
			return mStreamingTask;
		}

		public void setStreamingTask(int mStreamingTask) {
			this.mStreamingTask = mStreamingTask;
		}

		public String getUuid() {
			return mUuid;
		}

		public void setUuid(String mUuid) {
			this.mUuid = mUuid;
		}

		public String getPublishUrl() {
			return mPublishUrl;
		}

		public void setPublishUrl(String mPublishUrl) {
			this.mPublishUrl = mPublishUrl;
		}

		public String getVideoFile() {
			return mVideoFile;
		}

		public void setVideoFile(String mVideoFile) {
			this.mVideoFile = mVideoFile;
		}

		public String getAudioFile() {
			return mAudioFile;
		}

		public void setAudioFile(String mAudioFile) {
			this.mAudioFile = mAudioFile;
		}

		public int getUploadedBytes() {
			return mUploadedBytes;
		}

		public void setUploadedBytes(int mUploadedBytes) {
			this.mUploadedBytes = mUploadedBytes;
		}

		public String getRecordingTimeBegin() {
			return mRecordingTimeBegin;
		}

		public void setRecordingTimeBegin(String mRecordingTimeBegin) {
			this.mRecordingTimeBegin = mRecordingTimeBegin;
		}

		public int getDisplayState() {
			return mDisplayState;
		}

		public void setDisplayState(int mDisplayState) {
			this.mDisplayState = mDisplayState;
		}
	}

	/**
	 * A fresh instance is passed to the native PollStreamingEvent on every poll, and its fields
	 * are read only when that call returns true.
	 */
	public static final class StreamingEvent {
		private int mEventType;
		private int mEventValue;
		private int mStreamingTask;
		private String mEventDesc;
		/**
		 * The same value is also passed to observers as the link argument.
		 */
		private String mVideoFile;		//used for save timestamp

		public int getEventType() {
			return mEventType;
		}

		public void setEventType(int mEventType) {
			this.mEventType = mEventType;
		}

		public int getEventValue() {
			return mEventValue;
		}

		public void setEventValue(int mEventValue) {
			this.mEventValue = mEventValue;
		}

		public int getStreamingTask() {
			return mStreamingTask;
		}

		public void setStreamingTask(int mStreamingTask) {
			this.mStreamingTask = mStreamingTask;
		}
		
		public String getEventDesc() {
			return mEventDesc;
		}
		
		public void setEventDesc(String desc) {
			mEventDesc = desc;
		}
		
		public String getVideoFile() {
			return mVideoFile;
		}
		
		public void setVideoFile(String videoFile) {
			mVideoFile = videoFile;
		}
	}

	/**
	 * Callback whose results are delivered on the activity's UI thread.
	 * 
	 */
	public static abstract class StreamingCallback {
		/**
		 * Held until a reply is delivered; its runOnUiThread decides which thread onSuccess and
		 * onFailure run on.
		 */
		Activity mActivity;

		public StreamingCallback(Activity activity) {
			mActivity = activity;
		}

		/**
		 * The result depends on the request: an Integer task id for the three create calls, null
		 * for the small-video and audio live starts, a StreamingTaskInfo for
		 * readStreamingTaskInfo, and an ArrayList of them for readAllStreamingTasks.
		 */
		public abstract void onSuccess(final Object result);

		/**
		 * Called only when the native call returns false for a small-video live start, an audio
		 * live start or a single task read; create requests and readAllStreamingTasks always
		 * answer through onSuccess.
		 */
		public abstract void onFailure();
	}
	
	static final int kTimestampEncodeValue = 192;
	/**
	 * Video files of tasks that finished with the success result and a non-empty video path. It is
	 * filled by the poll case and read by removeUnusedMediaFiles, both on the worker thread, and
	 * keeps those files from being deleted.
	 */
	HashSet mTimestampVideoFilesSet = new HashSet();									
	
	/**
	 * Deletion runs on the worker after any earlier-posted requests, such as
	 * loadStreamingTasksFromDisk, so it sees the user prefix and native task list those requests
	 * left behind.
	 */
	public void removeUnusedMediaFiles(Activity activity) {
		Message msg = new Message();
		msg.what = MsgCodeRemoveUnusedMediaFiels;
		msg.obj = activity;
		mServiceHandler.sendMessage(msg);
	}
	/**
	 * Attaching is queued like any other request, so events polled before this message is handled
	 * are not delivered to the observer.
	 */
	public void attachStremaingObserver(Activity activity,
			StreamingObserver observer) {
		observerRequest(MsgCodeAttachObserver, activity, observer);
	}

	/**
	 * Removes the first entry whose activity and observer are the same references as those given;
	 * a pair that was never attached is ignored. Events already posted to the UI thread may still
	 * arrive after this call.
	 */
	public void detachStreamingObserver(Activity activity,
			StreamingObserver observer) {
		observerRequest(MsgCodeDetachObserver, activity, observer);
	}

	/**
	 * The two strings are packed as [cacheDirectory, userAgent] and unpacked by index in handleMessage.
	 */
	public void initStreamingLibrary(String cacheDirectory, String userAgent) {
		// Besides the native init, handling this message starts the 50 ms event polling loop if it
		// is not already running.
		Message msg = new Message();
		msg.what = MsgCodeInitStreaing;
		String[] strings = new String[2];
		strings[0] = cacheDirectory;
		strings[1] = userAgent;
		msg.obj = strings;
		mServiceHandler.sendMessage(msg);
	}

	public void terminateStreamingLibrary() {
		mServiceHandler.sendEmptyMessage(MsgCodeTerminateStreaming);
	}

	/**
	 * The id is also stored as mUserID on the worker, and only cache files whose name starts with
	 * that id followed by an underscore are candidates for removeUnusedMediaFiles.
	 */
	public void loadStreamingTasksFromDisk(String userID) {
		Message msg = new Message();
		msg.what = MsgCodeLoadTasks;
		msg.obj = userID;
		mServiceHandler.sendMessage(msg);
	}

	public void stopAllStreamingTasks() {
		mServiceHandler.sendEmptyMessage(MsgCodeStopAllTasks);
	}

	/**
	 * The task id travels in arg1 and reaches the native SendRecorderStoppedSignal unchanged.
	 */
	public void sendRecorderStoppedSignal(int streamingTask) {
		Message msg = new Message();
		msg.what = MsgCodeRecorderStopSignal;
		msg.arg1 = streamingTask;
		mServiceHandler.sendMessage(msg);
	}

	/**
	 * Create a live streaming task. The value returned by the native call is
	 * passed to the callback.
	 */
	public void newLiveStreamingTask(String uuid, String videoFile,
			String audioFile, StreamingCallback callback) {
		Message msg = new Message();
		msg.what = MsgCodeNewLiveStreamingTask;
		// The body slots are positional: the handler reads first, second and third back as uuid,
		// videoFile and audioFile, in that order.
		StreamingMessageBody body = new StreamingMessageBody();
		body.first = uuid;
		body.second = videoFile;
		body.third = audioFile;
		body.callback = callback;
		msg.obj = body;
		mServiceHandler.sendMessage(msg);
	}

	/**
	 * Start a live streaming task.
	 */
	public void startLiveStreamingTask(int streamingTask,
			String url, String signature, int frameRate, String sampleVideoFile,
			String sampleAudioFile) {
		Message msg = new Message();
		msg.what = MsgCodeStartLiveStreamingTask;
		// arg1 carries the task id and arg2 the frame rate. The handler passes body.third and
		// body.fourth as the sample video and audio files and drops the native result, so the
		// outcome reaches callers only through polled events.
		msg.arg1 = streamingTask;
		msg.arg2 = frameRate;
		StreamingMessageBody body = new StreamingMessageBody();
		body.first = url;
		body.second = signature;
		body.third = sampleVideoFile;
		body.fourth = sampleAudioFile;
		msg.obj = body;
		mServiceHandler.sendMessage(msg);
	}

	/**
	 * Start a file streaming task.
	 */
	public void startFileStreamingTask(int streamingTask, String publishUrl,
			int frameRate, String sampleVideoFile, String sampleAudioFile) {
		Message msg = new Message();
		// No callback is attached, so the boolean from the native start is not reported; progress
		// and completion arrive only as observer events.
		msg.what = MsgCodeStartFileStreamingTask;
		msg.arg1 = streamingTask;
		msg.arg2 = frameRate;
		StreamingMessageBody body = new StreamingMessageBody();
		body.first = publishUrl;
		body.second = sampleVideoFile;
		body.third = sampleAudioFile;
		msg.obj = body;
		mServiceHandler.sendMessage(msg);
	}
	
	/**
	 * These natives are static and are called directly on the caller's thread, not through the
	 * worker queue.
	 */
	public static final native String MD5Hex(String userID, String key);
	public static final native String KeyWithAPISecret2Md5(String content);
	public static final native boolean OpenVideoEncoder();
	public static final native boolean StartVideoEncoding(String video);
	public static final native void FeedVideoFrame(int gop, byte buf[], int bufLen);
	public static final native void StopVideoEncoding();
	public static final native void CloseVideoEncoder();
	public static final native int MD5OfString(String userID, String key, byte buf[], int bufLen);
	public static final native String MakeH264File(String input);

	/**
	 * Runs the native parser synchronously on the calling thread, bypassing the worker queue.
	 */
	public M3U8Duration parseDuarationFromM3U8(String m3u8) {
		return ParseDuarationFromM3U8(m3u8);
	}	
	private static final native M3U8Duration ParseDuarationFromM3U8(String m3u8);
	/**
	 * Not supported; always returns null.
	 */
	public byte[] extractVideoSampleStamp(String videoFile) {
		return null;
	}
	/**
	 * Create a small-video live streaming task. The value returned by the
	 * native call is passed to the callback.
	 */
	public void newLiveStreamingTaskSmallVideo(String publishUrl, String keywords,
			String ext, StreamingCallback callback) {
		Message msg = new Message();
		msg.what = MsgCodeNewLiveStreamingTaskSmallVideo;
		// publishUrl, keywords and ext fill the first three slots. onSuccess receives whatever int
		// the native create returns, because the handler has no failure branch for this request.
		StreamingMessageBody body = new StreamingMessageBody();
		body.first = publishUrl;
		body.second = keywords;
		body.third = ext;
		body.callback = callback;
		msg.obj = body;
		mServiceHandler.sendMessage(msg);
	}
	
	/**
	 * Create an audio live streaming task. The value returned by the native
	 * call is passed to the callback.
	 */
	public void newLiveStreamingTaskAudio(String userId, String pushUrl,
			StreamingCallback callback) {
		Message msg = new Message();
		msg.what = MsgCodeNewLiveStreamingTaskAudio;
		// Only the first two slots are used: userId and pushUrl, passed to the native call in that
		// order.
		StreamingMessageBody body = new StreamingMessageBody();
		body.first = userId;
		body.second = pushUrl;
		body.callback = callback;
		msg.obj = body;
		mServiceHandler.sendMessage(msg);
	}
	
	/**
	 * Start a small-video live streaming task; the callback reports success or
	 * failure.
	 */
	public void startLiveStreamingTaskSmallVideo(int streamingTask,
			String videoFile, String audioFile, int metaLen, String uuid,
			String metaData, StreamingCallback callback) {
		Message msg = new Message();
		msg.what = MsgCodeStartLiveStreamingTaskSmallVideo;
		// metaLen rides in arg2 beside the task id in arg1; the handler inserts it between
		// audioFile and uuid, the order the native start takes.
		msg.arg1 = streamingTask;
		msg.arg2 = metaLen;
		StreamingMessageBody body = new StreamingMessageBody();
		body.first = videoFile;
		body.second = audioFile;
		body.third = uuid;
		body.fourth = metaData;
		body.callback = callback;
		msg.obj = body;
		mServiceHandler.sendMessage(msg);
	}	
	
	/**
	 * Start an audio live streaming task; the callback reports success or
	 * failure.
	 */
	public void startLiveStreamingTaskAudio(int streamingTask,
			String audioFile, String uuid,
			String metaData, StreamingCallback callback) {
		Message msg = new Message();
		msg.what = MsgCodeStartLiveStreamingTaskAudio;
		// The task id goes in arg1; the three strings are passed as audioFile, uuid and metaData,
		// and the native boolean chooses onSuccess (with null) or onFailure.
		msg.arg1 = streamingTask;
		StreamingMessageBody body = new StreamingMessageBody();
		body.first = audioFile;
		body.second = uuid;
		body.third = metaData;
		body.callback = callback;
		msg.obj = body;
		mServiceHandler.sendMessage(msg);
	}
	/**
	 * Start an audio file streaming task.
	 */
	public void startFileStreamingTaskAudio(int streamingTask, String audioFile, String userId) {
		Message msg = new Message();
		msg.what = MsgCodeStartFileStreamingTaskAudio;
		// The native boolean result is not reported to the caller.
		msg.arg1 = streamingTask;
		StreamingMessageBody body = new StreamingMessageBody();
		body.first = audioFile;
		body.second = userId;
		msg.obj = body;
		mServiceHandler.sendMessage(msg);
	}
	
	/**
	 * Start a small-video file streaming task.
	 */
	public void startFileStreamingTaskSmallVideo(int streamingTask, String pythonExec,
			int expDuration, String mp4BoxFile, String videoFile) {
		Message msg = new Message();
		msg.what = MsgCodeStartFileStreamingTaskSmallVideo;
		msg.arg1 = streamingTask;
		// expDuration rides in arg2. The handler passes the values in the native order pythonExec,
		// expDuration, mp4BoxFile, videoFile, which differs from their slot positions.
		msg.arg2 = expDuration;
		StreamingMessageBody body = new StreamingMessageBody();
		body.first = pythonExec;
		body.second = mp4BoxFile;
		body.third = videoFile;
		msg.obj = body;
		mServiceHandler.sendMessage(msg);
	}
	
	/**
	 * Marks both paths as in use, so removeUnusedMediaFiles skips them until a matching remove
	 * request is handled; the set is created on the first add. Paths must be spelled the way
	 * File.getPath() yields them to protect a file.
	 */
	public void addCombiningMediaFiles(String audioFile, String videoFile) {
		Message msg = new Message();
		msg.what = MsgCodeAddCombiningMediaFiles;
		StreamingMessageBody body = new StreamingMessageBody();
		body.first = audioFile;
		body.second = videoFile;
		msg.obj = body;
		mServiceHandler.sendMessage(msg);
	}
	
	/**
	 * Removing paths that were never added, or posting this before any add, leaves the state
	 * unchanged.
	 */
	public void removeCombiningMediaFiles(String audioFile, String videoFile) {
		Message msg = new Message();
		msg.what = MsgCodeRemoveCombiningMediaFiles;
		StreamingMessageBody body = new StreamingMessageBody();
		body.first = audioFile;
		body.second = videoFile;
		msg.obj = body;
		mServiceHandler.sendMessage(msg);
	}

	/**
	 * Stop a streaming task.
	 * 
	 * @param streamingTask
	 *            task ID.
	 */
	public void stopFileStreamingTask(int streamingTask) {
		// Message.obtain takes a pooled Message already targeted at mServiceHandler, with the task
		// id in arg1; sendMessage then queues it like the others.
		Message msg = Message.obtain(mServiceHandler,
				MsgCodeStopFileStreamingTask, streamingTask, 0);
		mServiceHandler.sendMessage(msg);
	}

	public final void removeFileStreamingTask(int streamingTask) {
		Message msg = Message.obtain(mServiceHandler,
				MsgCodeRemoveFileStreamingTask, streamingTask, 0);
		mServiceHandler.sendMessage(msg);
	}

	public final void removeFileStreamingTask(String uuid) {
		// Resolved on the worker: the handler scans the native task list and removes only the
		// first task whose stored uuid equals this one, and no match removes nothing.
		Message msg = Message.obtain(mServiceHandler,
				MsgCodeRemoveFileStreamingTaskUUID, uuid);
		mServiceHandler.sendMessage(msg);
	}

	public final void readStreamingTaskInfo(int streamingTask,
			StreamingCallback callback) {
		// The info is read on the worker and returned through onSuccess, or onFailure when the
		// native read returns false.
		Message msg = new Message();
		msg.what = MsgCodeReadStreamingTaskInfo;
		msg.arg1 = streamingTask;
		StreamingMessageBody body = new StreamingMessageBody();
		body.callback = callback;
		msg.obj = body;
		mServiceHandler.sendMessage(msg);
	}

	public final void readAllStreamingTasks(StreamingCallback callback) {
		// onSuccess always receives a list, possibly empty; tasks with id 0 or whose info cannot
		// be read are left out.
		Message msg = new Message();
		msg.what = MsgCodeReadAllStreamingTasks;
		StreamingMessageBody body = new StreamingMessageBody();
		body.callback = callback;
		msg.obj = body;
		mServiceHandler.sendMessage(msg);
	}

	/**
	 * Gap between polls. At most one event is taken per poll, so a burst of N queued events takes
	 * about N times 50 ms to drain; for example, 10 events take about 500 ms.
	 */
	private static final int POLL_STREAMING_EVENT_DELAY_MILLIS = 50;

	/**
	 * All codes are dispatched by one switch in handleMessage, so each must be distinct; 0x60 sits
	 * one below 'a' and so does not clash with the letter codes 'a' to 'x'.
	 */
	private static final int MsgCodeAttachObserver = 'a';
	private static final int MsgCodeDetachObserver = 'b';
	private static final int MsgCodeRemoveUnusedMediaFiels = 0x60;
	private static final int MsgCodeInitStreaing = 'd';
	private static final int MsgCodePollStreamingEvent = 'c';
	private static final int MsgCodeTerminateStreaming = 'e';
	private static final int MsgCodeNewLiveStreamingTask = 'f';
	private static final int MsgCodeStartLiveStreamingTask = 'g';
	private static final int MsgCodeRecorderStopSignal = 'h';
	private static final int MsgCodeLoadTasks = 'i';
	private static final int MsgCodeStartFileStreamingTask = 'j';
	private static final int MsgCodeRemoveFileStreamingTask = 'k';
	private static final int MsgCodeStopFileStreamingTask = 'l';
	private static final int MsgCodeReadStreamingTaskInfo = 'm';
	private static final int MsgCodeReadAllStreamingTasks = 'n';
	private static final int MsgCodeStopAllTasks = 'o';
	private static final int MsgCodeNewLiveStreamingTaskAudio = 'p';
	private static final int MsgCodeNewLiveStreamingTaskSmallVideo = 'v';
	private static final int MsgCodeRemoveFileStreamingTaskUUID = 's';
	private static final int MsgCodeStartLiveStreamingTaskAudio = 'q';
	private static final int MsgCodeStartLiveStreamingTaskSmallVideo = 'w';
	private static final int MsgCodeAddCombiningMediaFiles = 't';
	private static final int MsgCodeRemoveCombiningMediaFiles = 'u';
	private static final int MsgCodeStartFileStreamingTaskAudio = 'r';
	private static final int MsgCodeStartFileStreamingTaskSmallVideo = 'x';
	/**
	 * Of these result codes, this class compares only kEventTaskDoneResult_Success, against the
	 * event value of a StreamingTaskDone event.
	 */
	public static final int kEventTaskDoneResult_Success = 0;
	public static final int kEventTaskDoneResult_HttpBufferOverflow = -5;
	public static final int kEventTaskDoneResult_UserStopped = 1;
	public static final int kEventTaskDoneResult_ProgramFailed = -6;
	public static final int kEventTaskDoneResult_InvalidToken = -7;
	public static final int kEventTaskDoneResult_NetworkFailed = -8;
	public static final int kEventTaskDoneResult_MediaFileFailure = -9;

	/**
	 * Pairs an observer with the activity whose UI thread receives its events; detaching matches
	 * both fields by reference.
	 */
	class ObserverElement {
		public Activity activity;
		public StreamingObserver observer;
	}
	
	/**
	 * Positional argument carrier: the meaning of first to fourth differs per message code, and
	 * each handler case must read the slots in the order its sender filled them.
	 */
	class StreamingMessageBody {
		public String first;
		public String second;
		public String third;
		public String fourth;
		public StreamingCallback callback;
	}

	/**
	 * link carries the event's video file, which may be null or empty.
	 */
	public interface StreamingObserver {
		public void streamingEventUpdate(final int eventType,
										final int streamingTask, 
										final int eventValue,
										final String eventDesc,
										final Object link);
	}
	
	/**
	 * All of its state is read and written only inside handleMessage and the helpers it calls,
	 * that is, on the worker thread.
	 */
	static class ServiceHandler extends Handler {
		/**
		 * Attached pairs in attach order; duplicates are kept, and each copy gets its own
		 * delivery.
		 */
		private ArrayList mObservers = new ArrayList();
		/**
		 * Set by init and cleared by terminate; each poll reschedules the next one only while it
		 * is true.
		 */
		private boolean mRepeatPollingEvent;
		/**
		 * Null until the first add request; mediaFileIsCombing treats null as an empty set.
		 */
		private HashSet mCombinedMediaFilesSet;
		/**
		 * Replaced by each load request; removeUnusedMediaFiles builds its file-name prefix from
		 * it.
		 */
		private String mUserID = "";
		ServiceHandler(Looper looper) {
			super(looper);
		}

		/**
		 * Posts to the callback activity's UI thread so results never run on the worker; the
		 * worker does not wait for delivery.
		 */
		private void invokeSuccessCallback(final StreamingCallback callback,
				final Object obj) {
			callback.mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					callback.onSuccess(obj);
				}
			});
		}

		private void invokeFailureCallback(final StreamingCallback callback) {
			callback.mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					callback.onFailure();
				}
			});
		}

		private void updateStreamingEvent(final int eventType, 
									final int streamingTask, 
									final int eventValue,
									final String eventDesc,
									final Object link) {
			// Activities already finishing are skipped when posting; one that starts finishing
			// after the post still receives the event.
			for (Iterator i = mObservers.iterator(); i.hasNext();) {
				final ObserverElement element = (ObserverElement) i.next();
				if (!element.activity.isFinishing()) {
					element.activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							element.observer.streamingEventUpdate(	eventType, 
																	streamingTask, 
																	eventValue,  
																	eventDesc,
																	link);
						}
					});
				}
			}
		}
		
		private boolean mediaFileIsCombing(String mediaFile) {
			if (mCombinedMediaFilesSet == null) {
				return false;
			}
			
			return mCombinedMediaFilesSet.contains(mediaFile);
		}
		
		/**
		 * Builds a keep set from the recorder's sample files and from each readable native task's
		 * audio, video and thumbnail files. It then deletes cache files that carry the user
		 * prefix, contain "mp4" in their path, and appear in none of the keep, timestamp or
		 * combining sets.
		 */
		private void removeUnusedMediaFiles(Activity activity) {
			HashSet usedFiles = new HashSet();
			usedFiles.add(Recorder.getAudioSampleFileName(activity));
			usedFiles.add(Recorder.getVideoSampleFileName(activity));
					
			// One info object is reused for all tasks; each successful read overwrites it before
			// its paths are copied into the set.
			StreamingTaskInfo info = new StreamingTaskInfo();
			int tasksNum = GetFileStreamingTasksNum();
			for (int i = 0; i < tasksNum; i++) {
				int task = GetNthFileStreamingTask(i);
				// Id 0 is skipped, and a failed read adds nothing, so that task's files stay
				// deletable.
				if (task != 0 && ReadStreamingTaskInfo(task, info)) {
					usedFiles.add(info.getAudioFile());
					String videoFile = info.getVideoFile();
					usedFiles.add(videoFile);

					// Keeps the file named by the video path plus ".jpg". For example, u_1.mp4
					// gives u_1.mp4.jpg, whose path also contains "mp4", so without this entry it
					// would pass the delete test.
					usedFiles.add(videoFile + ".jpg");		
				}
			}
			
			// Read from the singleton's field; it is written only by the poll case on this same
			// thread.
			HashSet timestamps = StreamServiceHandler.instance().mTimestampVideoFilesSet;
			
			File[] files = new File(StorageUtils.getCacheDirectory(activity))
					.listFiles();
			for (File file : files) {
				String name = file.getPath();
				// Matching is by exact string against File.getPath(). Names from tasks, the
				// recorder and the timestamp and combining sets must be spelled the way getPath
				// yields them, or the file is deleted. Only files whose name starts with the user
				// prefix and whose path contains "mp4" are candidates.
				if (file.getName().startsWith(mUserID + "_") && name.contains("mp4")
						&& !usedFiles.contains(name) && !timestamps.contains(name)
						&& !mediaFileIsCombing(name)) {
					file.delete();
				} 
			}
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MsgCodeRemoveUnusedMediaFiels: {
				Activity activity = (Activity)msg.obj;
				removeUnusedMediaFiles(activity);
			} break;
			case MsgCodeStartFileStreamingTaskSmallVideo: {
				final StreamingMessageBody body = (StreamingMessageBody) msg.obj;
				StartSmallVideoFileStreamingTask(	msg.arg1, 
													body.first,
													msg.arg2, 
													body.second, 
													body.third);
			} break;
			case MsgCodeStartFileStreamingTaskAudio: {
				final StreamingMessageBody body = (StreamingMessageBody) msg.obj;
				StartAudioFileStreamingTask(msg.arg1, body.first, body.second);
			} break;
			case MsgCodeRemoveCombiningMediaFiles: {
				// The set exists only after an add request, so without this check a remove posted
				// first would find it null.
				if (mCombinedMediaFilesSet != null) {
					final StreamingMessageBody body = (StreamingMessageBody) msg.obj;
					mCombinedMediaFilesSet.remove(body.first);
					mCombinedMediaFilesSet.remove(body.second);
				}
			} break;
			case MsgCodeAddCombiningMediaFiles: {
				if (mCombinedMediaFilesSet == null) {
					mCombinedMediaFilesSet = new HashSet();
				}
				
				final StreamingMessageBody body = (StreamingMessageBody) msg.obj;
				mCombinedMediaFilesSet.add(body.first);
				mCombinedMediaFilesSet.add(body.second);
			} break;
			case MsgCodeStartFileStreamingTask: {
				final StreamingMessageBody body = (StreamingMessageBody) msg.obj;
				StartFileStreamingTask(	msg.arg1, 
										body.first,
										msg.arg2, 
										body.second, 
										body.third);
			} break;
			case MsgCodeStartLiveStreamingTask: {
				final StreamingMessageBody body = (StreamingMessageBody) msg.obj;
				StartLiveStreamingTask(	msg.arg1, 
										body.first,
										body.second, 
										msg.arg2, 
										body.third,
										body.fourth);
			} break;		
			case MsgCodeStartLiveStreamingTaskSmallVideo: {
				final StreamingMessageBody body = (StreamingMessageBody) msg.obj;
				// The native boolean chooses the callback; onSuccess receives null.
				if (StartSmallVideoLiveStreamingTask(	msg.arg1, 
										body.first,
										body.second, 
										msg.arg2, 
										body.third,
										body.fourth)) {
					invokeSuccessCallback(body.callback, null);
				} else {
					invokeFailureCallback(body.callback);
				}
			} break;	
			case MsgCodeStartLiveStreamingTaskAudio: {
				final StreamingMessageBody body = (StreamingMessageBody) msg.obj;
				if (StartAudioLiveStreamingTask(msg.arg1, body.first, body.second, body.third)) {
					invokeSuccessCallback(body.callback, null);
				} else {
					invokeFailureCallback(body.callback);
				}
			} break;
			case MsgCodeNewLiveStreamingTask: {
				final StreamingMessageBody body = (StreamingMessageBody) msg.obj;
				// The native int is boxed and passed to onSuccess without any check; this request
				// has no failure path.
				final Integer task = NewLiveStreamingTask(	body.first, 
															body.second, 
															body.third);
				invokeSuccessCallback(body.callback, task);
			} break;		
			case MsgCodeNewLiveStreamingTaskSmallVideo: {
				final StreamingMessageBody body = (StreamingMessageBody) msg.obj;
				final Integer task = NewSmallVideoLiveStreamingTask(	body.first, 
																body.second, 
																body.third);
				invokeSuccessCallback(body.callback, task);
			} break;		
			case MsgCodeNewLiveStreamingTaskAudio: {
				final StreamingMessageBody body = (StreamingMessageBody) msg.obj;
				final Integer task = NewAudioLiveStreamingTask(	body.first, 
																body.second												);
				invokeSuccessCallback(body.callback, task);
			} break;			
			case MsgCodePollStreamingEvent: {
				StreamingEvent event = new StreamingEvent();
				if (PollStreamingEvent(event)) {
					int eventType = event.getEventType();
					int value = event.getEventValue();
					int streamingTask = event.getStreamingTask();
					String eventDesc = event.getEventDesc();
					String videoFile = event.getVideoFile();
					// Only a successful Done event with a non-empty video path is recorded, so
					// that file survives later removeUnusedMediaFiles runs; the set is updated
					// before observers are notified.
					if (value == kEventTaskDoneResult_Success && eventType == kEventType_StreamingTaskDone && !TextUtils.isEmpty(videoFile)) {
						StreamServiceHandler.instance().mTimestampVideoFilesSet.add(videoFile);
					}

					updateStreamingEvent(eventType, streamingTask, value, eventDesc, videoFile);
				}
				// Rescheduled whether or not an event was found. Once terminate has cleared the
				// flag, the next poll that runs does not schedule another.
				if (mRepeatPollingEvent) {
					sendEmptyMessageDelayed(MsgCodePollStreamingEvent,
							POLL_STREAMING_EVENT_DELAY_MILLIS);
				}
			}
				break;
			case MsgCodeAttachObserver:
				// No duplicate check; attaching the same pair twice delivers each event twice.
				mObservers.add((ObserverElement) msg.obj);
				break;
			case MsgCodeDetachObserver: {
				ObserverElement another = (ObserverElement) msg.obj;
				for (Iterator i = mObservers.iterator(); i.hasNext();) {
					ObserverElement element = (ObserverElement) i.next();
					if (element.activity == another.activity
							&& element.observer == another.observer) {
						// The break right after removal means the iterator is never advanced over
						// the changed list.
						mObservers.remove(element);
						break;
					}
				}
			}
				break;
			case MsgCodeInitStreaing: {
				String[] strings = (String[]) msg.obj;
				InitStreamingLibrary(strings[0], strings[1]);
				// The flag is set and the first poll scheduled only after InitStreamingLibrary
				// returns, so no event is read before initialisation. A poll chain already running
				// is not started twice.
				if (!mRepeatPollingEvent) {
					mRepeatPollingEvent = true;
					sendEmptyMessageDelayed(MsgCodePollStreamingEvent,
							POLL_STREAMING_EVENT_DELAY_MILLIS);
				}
			}
				break;
			case MsgCodeTerminateStreaming:
				// The flag is cleared before the native terminate, so a poll already queued still
				// runs once and then stops rescheduling.
				mRepeatPollingEvent = false;
				TerminateStreamingLibrary();
				break;
			case MsgCodeRecorderStopSignal:
				SendRecorderStoppedSignal(msg.arg1);
				break;
			case MsgCodeLoadTasks:
				// Stored before loading so that a later removeUnusedMediaFiles request uses this
				// user's prefix.
				mUserID = (String) msg.obj;
				LoadStreamingTasksFromDisk(mUserID);
				break;
			case MsgCodeRemoveFileStreamingTask:
				RemoveFileStreamingTask(msg.arg1);
				break;
			case MsgCodeStopFileStreamingTask:
				StopFileStreamingTask(msg.arg1);
				break;
			case MsgCodeReadStreamingTaskInfo: {
				final StreamingMessageBody body = (StreamingMessageBody) msg.obj;
				StreamingTaskInfo info = new StreamingTaskInfo();
				if (ReadStreamingTaskInfo(msg.arg1, info)) {
					// The task id is set here from arg1 after the native read succeeds.
					info.setStreamingTask(msg.arg1);
					invokeSuccessCallback(body.callback, info);
				} else {
					invokeFailureCallback(body.callback);
				}
			}
				break;
			case MsgCodeReadAllStreamingTasks: {
				ArrayList array = new ArrayList();
				int tasksNum = GetFileStreamingTasksNum();
				for (int i = 0; i < tasksNum; i++) {
					int task = GetNthFileStreamingTask(i);
					// Id 0 from the native list is skipped rather than read.
					if (task != 0) {
						StreamingTaskInfo info = new StreamingTaskInfo();
						if (ReadStreamingTaskInfo(task, info)) {
							info.setStreamingTask(task);
							array.add(info);
						}
					}
				}
				final StreamingMessageBody body = (StreamingMessageBody) msg.obj;
				invokeSuccessCallback(body.callback, array);
			}
				break;
			case MsgCodeStopAllTasks:
				StopAllStreamingTasks();
				break;
			case MsgCodeRemoveFileStreamingTaskUUID: {
				String uuid = (String) msg.obj;
				int tasksNum = GetFileStreamingTasksNum();
				for (int i = 0; i < tasksNum; i++) {
					int task = GetNthFileStreamingTask(i);
					if (task != 0) {
						StreamingTaskInfo info = new StreamingTaskInfo();
						// Compares against the stored uuid and stops at the first match, so at
						// most one task is removed per request.
						if (ReadStreamingTaskInfo(task, info)
								&& uuid.equals(info.mUuid)) {
							RemoveFileStreamingTask(task);
							break;
						}
					}
				}
			}		
				break;
			default:
				break;
			}
		}
	};

	/**
	 * The worker thread is started before the handler is made, since getLooper waits until that
	 * thread's looper exists.
	 */
	private StreamServiceHandler() {
		HandlerThread thread = new HandlerThread(STREAMING_SERVICE);
		thread.start();
		mServiceHandler = new ServiceHandler(thread.getLooper());
	}

	/**
	 * Synchronized so that concurrent first calls create a single instance and a single worker
	 * thread.
	 */
	public synchronized static StreamServiceHandler instance() {
		if (sHandler == null) {
			sHandler = new StreamServiceHandler();
		}
		return sHandler;
	}

	/**
	 * Wraps the pair so attach and detach share one message shape; detaching compares references,
	 * so the same activity and observer objects must be passed both times.
	 */
	private void observerRequest(int what, Activity activity,
			StreamingObserver observer) {
		ObserverElement element = new ObserverElement();
		element.activity = activity;
		element.observer = observer;
		Message msg = new Message();
		msg.what = what;
		msg.obj = element;
		mServiceHandler.sendMessage(msg);
	}

	/**
	 * Initialize streaming library.
	 */
	static final native void InitStreamingLibrary(String cacheDirectory, String userAgent);

	/**
	 * Terminate the streaming library.
	 */
	static final native void TerminateStreamingLibrary();

	/**
	 * Fetch an event from an event queue.
	 */
	static final native boolean PollStreamingEvent(Object event);

	/**
	 * Load streaming tasks from persistent storage.
	 */
	static final native void LoadStreamingTasksFromDisk(String userID);

	/**
	 * Get the number of file streaming tasks.
	 */
	static final native int GetFileStreamingTasksNum();

	/**
	 * Get the n'th file streaming task. First index is zero.
	 */
	static final native int GetNthFileStreamingTask(int index);

	/**
	 * Create a live streaming task.
	 */
	static final native int NewLiveStreamingTask(	String uuid, 
													String videoFile, 
													String audioFile											);
	/**
	 * Create an audio live streaming task.
	 */
	static final native int NewAudioLiveStreamingTask(	String userId, 
														String pushUrl												);

	/**
	 * Called only on the worker for a small-video create request; its int becomes the onSuccess
	 * result.
	 */
	static final native int NewSmallVideoLiveStreamingTask(	String publishUrl, 
													String keywords, 
													String ext											);
	/**
	 * Start a live streaming task.
	 */
	static final native boolean StartLiveStreamingTask(	int streamingTask, 
														String url, 
														String signature,
														int frameRate, 
														String sampleVideoFile, 
														String sampleAudioFile												);

	
	/**
	 * Its boolean decides between onSuccess and onFailure for the small-video start request.
	 */
	static final native boolean StartSmallVideoLiveStreamingTask(	int streamingTask, 
														String videoFile, 
														String audioFile,
														int metaLen, 
														String uuid, 
														String metaData												);
	
	/**
	 * Start an audio live streaming task.
	 */
	static final native boolean StartAudioLiveStreamingTask(	int streamingTask, 
																String audioFile, 
																String uuid, 
																String metaData												);
	
	static final native void SendRecorderStoppedSignal(int streamingTask);

	/**
	 * Start a file streaming task.
	 */
	static final native boolean StartFileStreamingTask(	int streamingTask, 
														String publishUrl, 
														int frameRate,
														String sampleVideoFile,
														String sampleAudioFile											);
	
	
	/**
	 * The handler discards this boolean result.
	 */
	static final native boolean StartSmallVideoFileStreamingTask(	int streamingTask, 
			String pythonExec, 
			int expDuration,
			String mp4BoxFile,
			String videoFile											);
	
	
	/**
	 * The handler discards this boolean result as well.
	 */
	static final native boolean StartAudioFileStreamingTask(	int streamingTask, 
															String audioFile, 
															String user											);
	
	
	/**
	 * Stop a streaming task.
	 * 
	 * @param streamingTask
	 *            task ID.
	 */
	static final native void StopFileStreamingTask(int streamingTask);

	/**
	 * Used by both remove requests: directly by id, or after a uuid lookup over the task list.
	 */
	static final native void RemoveFileStreamingTask(int streamingTask);

	/**
	 * Fills the passed StreamingTaskInfo; callers in this class use the info only when the call
	 * returns true.
	 */
	static final native boolean ReadStreamingTaskInfo(int streamingTask, Object info);

	static final native String MakeUploadTimestampSignature(int timestamp);

	static final native String MakeYuncaiSignature(	String folder, 
													String fileName	);

	static final native void StopAllStreamingTasks();
}
