/*
 * Keeps a process-wide queue of stored streaming tasks that have a publish URL and uploads them
 * one at a time through StreamServiceHandler. start checks for a user id and an access token,
 * registers as the streaming observer, loads the tasks and reads them asynchronously into
 * mUploadingMediaItems, then tries to start one. streamingEventUpdate reacts to task created,
 * done, removed and added events by updating each item's display state, failure count and
 * position, then picks the next item. mLiveStreamingTask holds the id of a task reported as
 * created; 0 means none, and no new upload starts while it is set.
 */
package com.garvarex.model.streaming;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.garvarex.model.preference.UserPreference;
import com.garvarex.model.streaming.StreamServiceHandler.StreamingCallback;
import com.garvarex.model.streaming.StreamServiceHandler.StreamingObserver;
import com.garvarex.model.streaming.StreamServiceHandler.StreamingTaskInfo;

import java.util.ArrayList;
import java.util.List;

public class MediaUploadManager implements StreamingObserver {
    final String TAG = MediaUploadManager.class.getSimpleName();
    
    private static MediaUploadManager sInstance;

    /**
     * An item is picked only while its failure count is at most 2. Each network failure adds one,
     * and a critical error sets the count to 3, so three network failures or one critical error
     * stop its retries.
     */
    private static final int kMaxAcceptedFailureCount = 2;
    
    private Activity mActivity;
    /**
     * While this holds a task id, pickOneTaskUploading does nothing and findUploadTaskItem will
     * not return that task.
     */
    private int mLiveStreamingTask;
    /**
     * Holds UploadTaskItem objects. It is null whenever the manager is not started, and its order
     * matters because failed and user-stopped items are moved to the end.
     */
    ArrayList mUploadingMediaItems;

    /**
     * Created lazily under the class lock, so every caller shares one instance.
     */
    public static synchronized MediaUploadManager instance() {
        if (sInstance == null) {
            sInstance = new MediaUploadManager();
        }
        return sInstance;
    }

    /**
     * Does nothing if the manager is already started, if the stored user id is 0 or less, or if
     * the access token is empty. In those cases no observer is attached and the fields stay as
     * they were.
     */
    public void start(Activity activity) {
        if (mActivity != null && mUploadingMediaItems != null) {
            return;
        }

        long uid = UserPreference.getUserId(activity);
        if (uid <= 0) {
            return;
        }

        String licenseCode = UserPreference.getRstAccessToken(activity);
        if (TextUtils.isEmpty(licenseCode)) {
            return;
        }

        mActivity = activity;
        // 0: no live streaming task
        mLiveStreamingTask = 0;
        mUploadingMediaItems = new ArrayList();

        StreamServiceHandler.instance().attachStremaingObserver(mActivity, this);
        StreamServiceHandler.instance().loadStreamingTasksFromDisk(String.valueOf(uid));
        StreamServiceHandler.instance().removeUnusedMediaFiles(mActivity);

        // The task list arrives asynchronously, so items appear only after this callback runs.
        StreamServiceHandler.instance().readAllStreamingTasks(new StreamingCallback(mActivity) {
            @Override
            public void onSuccess(Object object) {
                // The callback may arrive after stop or after the activity has finished; in that
                // case nothing is added. Tasks without a publish URL are never queued.
                if (mActivity != null && !mActivity.isFinishing()) {
                    List<StreamingTaskInfo> tasks = (List<StreamingTaskInfo>) object;
                    for (StreamingTaskInfo taskInfo : tasks) {
                        if (!TextUtils.isEmpty(taskInfo.getPublishUrl())) {
                            mUploadingMediaItems.add(new UploadTaskItem(taskInfo.getStreamingTask(),
                                    taskInfo));
                        }
                    }
                }
                // This runs even when the guard above fails; if the list has been nulled by stop,
                // pickOneTaskUploading returns at its null check.
                pickOneTaskUploading();
            }

            @Override
            public void onFailure() {
                Log.e(TAG, "readAllStreamingTasks failed");
            }
        });
    }

    /**
     * Does nothing unless started. Afterwards the list is null and mActivity is null, so start can
     * run again.
     */
    public void stop() {
        if (mActivity == null || mUploadingMediaItems == null) {
            return;
        }

        StreamServiceHandler.instance().detachStreamingObserver(mActivity, this);
        mActivity = null;
        mUploadingMediaItems.clear();
        mUploadingMediaItems = null;
    }

    /**
     * Starts at most one upload. It returns without action when a live task exists, the list is
     * empty, or any item is already in the Processing state.
     */
    final void pickOneTaskUploading() {
        if (mLiveStreamingTask != 0) {
            return;
        }

        if (mUploadingMediaItems == null || mUploadingMediaItems.size() == 0) {
            return;
        }

        // display state 2: the item is being uploaded
        boolean hasProcessingItem = false;
        for (Object object : mUploadingMediaItems) {
            UploadTaskItem item = (UploadTaskItem)object;
            if (item.getStreamingTaskInfo().getDisplayState() == StreamingTaskInfo.kDisplayTaskState_Processing) {
                hasProcessingItem = true;
                break;
            }
        }
        if (hasProcessingItem) {
            return;
        }

        // pick a task randomly
        int coreIndex = (int)(System.currentTimeMillis() % mUploadingMediaItems.size());
        for (int i = coreIndex; i >= 0; --i) {
            UploadTaskItem item = (UploadTaskItem)mUploadingMediaItems.get(i);
            if (isPreferedItemForUpload(item)) {
                Log.d(TAG, "Pick one task uploadling: " + item.getStreamingTaskInfo().getPublishUrl() 
                        + ", " + item.getStreamingTaskInfo().getVideoFile()
                        + ", " + item.getStreamingTaskInfo().getAudioFile());
                // The item is marked Processing before the streaming call, so any later pick
                // returns early until a done event changes this state.
                item.getStreamingTaskInfo().setDisplayState(StreamingTaskInfo.kDisplayTaskState_Processing);
                StreamServiceHandler.instance().startFileStreamingTask(item.getStreamingTask(), 
                        item.getStreamingTaskInfo().getPublishUrl(), 
                        Recorder.MediaRecordingProfile.getVideoEncodingFrameRate(), 
                        Recorder.getVideoSampleFileName(mActivity), 
                        Recorder.getAudioSampleFileName(mActivity));
                return;
            }
        }
        // This loop covers the indices above the random start that the downward scan skipped; it
        // uses the same selection and start code as the first loop.
        for (int i = coreIndex + 1; i < mUploadingMediaItems.size(); ++i) {
            UploadTaskItem item = (UploadTaskItem)mUploadingMediaItems.get(i);
            if (isPreferedItemForUpload(item)) {
                Log.d(TAG, "Pick one task uploadling: " + item.getStreamingTaskInfo().getPublishUrl() 
                        + ", " + item.getStreamingTaskInfo().getVideoFile()
                        + ", " + item.getStreamingTaskInfo().getAudioFile());
                item.getStreamingTaskInfo().setDisplayState(StreamingTaskInfo.kDisplayTaskState_Processing);
                StreamServiceHandler.instance().startFileStreamingTask(item.getStreamingTask(), 
                        item.getStreamingTaskInfo().getPublishUrl(), 
                        Recorder.MediaRecordingProfile.getVideoEncodingFrameRate(), 
                        Recorder.getVideoSampleFileName(mActivity), 
                        Recorder.getAudioSampleFileName(mActivity));
                return;
            }
        }
    }

    /**
     * An item qualifies only when its failure count is 2 or less, its publish URL is non-empty,
     * and it is Idle or Failure; items that are Success or Processing are skipped.
     */
    private boolean isPreferedItemForUpload(UploadTaskItem item) {
        StreamingTaskInfo taskInfo = item.getStreamingTaskInfo();
        return item.getFailureCount() <= kMaxAcceptedFailureCount
                && !TextUtils.isEmpty(taskInfo.getPublishUrl())
                && (taskInfo.getDisplayState() == StreamingTaskInfo.kDisplayTaskState_Idle
                    || taskInfo.getDisplayState() == StreamingTaskInfo.kDisplayTaskState_Failure);
    }

    @Override
    public void streamingEventUpdate(int eventType, final int streamingTask, int result, String url,
            Object thumbnail) {
        UploadTaskItem item;

        switch (eventType) {
        case StreamServiceHandler.kEventType_StreamingTaskCreated:
            mLiveStreamingTask = streamingTask;
            break;
            
        case StreamServiceHandler.kEventType_StreamingTaskDone:
            // mLiveStreamingTask is cleared before the lookup below, because findUploadTaskItem
            // returns null for the live task id.
            if (mLiveStreamingTask == streamingTask) {
                mLiveStreamingTask = 0;
            }

            switch (result) {
            case StreamServiceHandler.kEventTaskDoneResult_NetworkFailed:
                // Move to the bottom and retry later.
                item = findUploadTaskItem(streamingTask);
                if (item != null) {
                    // For example, an item at count 2 moves to 3 here, and from then on
                    // isPreferedItemForUpload rejects it.
                    item.setFailureCount(item.getFailureCount() + 1);
                    item.getStreamingTaskInfo().setDisplayState(StreamingTaskInfo.kDisplayTaskState_Failure);
                    moveUploadItemBottom(item);
                }
                break;
                
            case StreamServiceHandler.kEventTaskDoneResult_MediaFileFailure:
            case StreamServiceHandler.kEventTaskDoneResult_InvalidToken:
            case StreamServiceHandler.kEventTaskDoneResult_ProgramFailed:
            case StreamServiceHandler.kEventTaskDoneResult_HttpBufferOverflow:
                // Critical error, disable the item uploading.
                item = findUploadTaskItem(streamingTask);
                if (item != null) {
                    // A count of 3 exceeds the limit of 2, so the item stays in the list, in
                    // place, but is never picked again.
                    item.setFailureCount(3);
                    item.getStreamingTaskInfo().setDisplayState(StreamingTaskInfo.kDisplayTaskState_Failure);
                }
                break;

            case StreamServiceHandler.kEventTaskDoneResult_Success:
                item = findUploadTaskItem(streamingTask);
                if (item != null) {
                    Log.d(TAG, "Streaming task upload done success: " + item.getStreamingTaskInfo().getPublishUrl()
                            + ", " + item.getStreamingTaskInfo().getVideoFile()
                            + ", " + item.getStreamingTaskInfo().getAudioFile());
                    // A successful item stays in the list and is no longer picked, because only
                    // Idle and Failure states qualify.
                    item.getStreamingTaskInfo().setDisplayState(StreamingTaskInfo.kDisplayTaskState_Success);
                }
                break;

            case StreamServiceHandler.kEventTaskDoneResult_UserStopped:
                // retry this item
                item = findUploadTaskItem(streamingTask);
                if (item != null) {
                    // A user stop returns the item to Idle without changing its failure count, so
                    // it can be picked again.
                    item.getStreamingTaskInfo().setDisplayState(StreamingTaskInfo.kDisplayTaskState_Idle);
                    moveUploadItemBottom(item);
                }
                break;

            default:
                break;
            }

            // Runs after every done result, including unknown ones, so the queue keeps moving.
            pickOneTaskUploading();
            break;

        case StreamServiceHandler.kEventType_StreamingTaskRemoved:
            // Cleared before the lookup for the same reason as in the done case; the next item is
            // picked only if the removed task was queued.
            if (mLiveStreamingTask == streamingTask) {
                mLiveStreamingTask = 0;
            }

            item = findUploadTaskItem(streamingTask);
            if (item != null) {
                mUploadingMediaItems.remove(item);
                pickOneTaskUploading();
            }
            break;

        case StreamServiceHandler.kEventType_StreamingTaskAdded:
            if (mLiveStreamingTask == streamingTask) {
                mLiveStreamingTask = 0;
            }

            // An id that is already queued is ignored. Otherwise the task's info is read
            // asynchronously and appended if it has a publish URL; no pick is triggered here, so
            // the new item waits for the next event.
            if (findUploadTaskItem(streamingTask) == null) {
                StreamServiceHandler.instance().readStreamingTaskInfo(streamingTask, 
                        new StreamingCallback(mActivity) {
                            @Override
                            public void onSuccess(Object object) {
                                // Guards against stop or the activity finishing between the
                                // request and this callback.
                                if (mActivity != null && !mActivity.isFinishing()) {
                                    StreamingTaskInfo taskInfo = (StreamingTaskInfo) object;
                                    if (!TextUtils.isEmpty(taskInfo.getPublishUrl())) {
                                        mUploadingMediaItems
                                                .add(new UploadTaskItem(streamingTask, taskInfo));
                                    }
                                }
                            }
            
                            @Override
                            public void onFailure() {
                                Log.e(TAG, "readStreamingTaskInfo failed");
                            }
                        });
            }
            break;

        default:
            break;
        }
    }

    /**
     * Returns null both for the live task id and for ids that are not queued. It reads the list
     * without a null check, so it expects the manager to be started.
     */
    private UploadTaskItem findUploadTaskItem(int streamingTask)
    {
        if (streamingTask != mLiveStreamingTask) {
            for (Object object : mUploadingMediaItems) {
                UploadTaskItem item = (UploadTaskItem)object;
                if (item.getStreamingTask() == streamingTask) {
                    return item;
                }
            }
        }
        return null;
    }

    /**
     * UploadTaskItem does not override equals, so remove matches this exact object before it is
     * appended at the end.
     */
    private void moveUploadItemBottom(UploadTaskItem item) {
        mUploadingMediaItems.remove(item);
        mUploadingMediaItems.add(item);
    }

    /**
     * Pairs a task id with its info and a failure count. The count starts at 0 and is kept only in
     * this object.
     */
    static class UploadTaskItem {
        private int mStreamingTask;
        private StreamingTaskInfo mStreamingTaskInfo;
        private int mFailureCount;

        UploadTaskItem(int taskId, StreamingTaskInfo info) {
            mFailureCount = 0;
            mStreamingTask = taskId;
            mStreamingTaskInfo = info;
        }

        public int getStreamingTask() {
            return mStreamingTask;
        }

        public int getFailureCount() {
            return mFailureCount;
        }

        public void setFailureCount(int failureCountValue) {
            mFailureCount = failureCountValue;
        }

        public StreamingTaskInfo getStreamingTaskInfo() {
            return mStreamingTaskInfo;
        }
    }
}
