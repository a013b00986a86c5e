package com.garvarex.frontend.update;

/**
 * isLatest is also true when the check is skipped, fails or returns nothing.
 */
public interface CheckResultListener {
    /**
     * event callback when check version finished
     */
    void onCheckComplete(boolean isLatest);
}
