/*
 * Logs the device in by device ID and saves the returned profile. A caller's callback runs once
 * the attempt sequence ends. tryLogin resets the finished flag and the attempt counter, then
 * repeatableTryLogin sends the request. A failure other than 404 shows a network-error toast and
 * is resent through the main handler after 100 ms, until three attempts have failed. Success and
 * giving up both save nothing further, set the flag read by isTryLoginHasFinished, and run the
 * callback.
 */
package com.garvarex.model;

import android.content.Context;
import android.text.TextUtils;

import com.mivarex.uniuni.R;
import com.garvarex.api.AccountApi;
import com.garvarex.api.ResponseCallback;
import com.garvarex.api.ResponseHelper;
import com.garvarex.model.preference.UserPreference;
import com.garvarex.model.service.AppContext;
import com.garvarex.model.utils.CommonUtils;
import com.garvarex.model.utils.ThreadUtils;
import com.garvarex.model.utils.UIUtilities;

import org.json.JSONObject;

public class SignInUser {
    /**
     * Set false by each tryLogin call and true when the sequence ends, whether by success or by
     * giving up.
     */
    boolean tryLoginHasFinished = false;

    /**
     * Lazily created without locking, so getInstance should be called from a single thread.
     */
    private static SignInUser sInstance = null;
    private final static int MAX_TRYLOGIN_TIMES = 3;
    /**
     * Delay in milliseconds, as passed to postDelayed.
     */
    private final static int RETRY_INTERVAL_FOR_BAD_NETWORK = 100;

    /**
     * Failed non-404 attempts in the current sequence; tryLogin resets it.
     */
    int tryLoginTimes = 0;

    private SignInUser() {

    }

    public static SignInUser getInstance() {
        if (sInstance == null) {
            sInstance = new SignInUser();
        }

        return sInstance;
    }

    /**
     * True only when an app context is set and a non-empty access token is stored. A null context
     * returns false without reading preferences.
     */
    public boolean hasAvailableToken() {
        return AppContext.getContext() != null && !TextUtils.isEmpty(
                UserPreference.getRstAccessToken(AppContext.getContext()));
    }

    public boolean isTryLoginHasFinished() {
        return tryLoginHasFinished;
    }

    public void tryLogin(final Runnable runnable) {
        tryLoginHasFinished = false;
        tryLoginTimes = 0;

        repeatableTryLogin(runnable);
    }

    // repeatableTryLogin retries the login a limited number of times on failure.
    // If the failure code is 404, it gives up immediately.
    final void repeatableTryLogin(final Runnable runnable) {
        final Context context = AppContext.getContext();
        AccountApi.getInstance().login(CommonUtils.getDeviceID(),
                new ResponseCallback() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        // The profile is saved before the flag is set and the callback runs, so
                        // the callback sees the new profile.
                        UserPreference.saveUserProfile(context, response);
                        tryLoginHasFinished = true;

                        if (runnable != null) {
                            runnable.run();
                        }
                    }


                    @Override
                    public void onFailure(JSONObject response) {
                        // On 404, finish immediately; otherwise retry.
                        if (ResponseHelper.getCode(response) != 404) {
                            UIUtilities.showToast(context, R.string.net_error);
                            tryLoginTimes++;

                            // The first failure makes the count 1 and schedules a retry, and the
                            // second makes it 2 and retries again. The third makes it 3, which is
                            // not below 3, so the sequence finishes after three requests.
                            if (tryLoginTimes < MAX_TRYLOGIN_TIMES) {
                                ThreadUtils.getMainHandler().postDelayed(
                                        new Runnable() {
                                            @Override
                                            public void run() {
                                                // The retry runs on the main thread, since the main
                                                // handler posts it there.
                                                repeatableTryLogin(runnable);
                                            }
                                        },
                                        RETRY_INTERVAL_FOR_BAD_NETWORK);
                                return;
                            }
                        }

                        // Reached on a 404, which shows no toast and does not count, or after the
                        // last allowed failure.
                        tryLoginHasFinished = true;
                        if (runnable != null) {
                            runnable.run();
                        }
                    }
                });
    }
}
