package com.garvarex.model.location;

public interface GeographyProvider {
    /**
     * 异步更新地理位置。
     * 当位置更新完成时，listener 会被通知。
     *
     * @param listener 接收位置更新结果的对象。
     */
    boolean asyncUpldateLocation(LocationUpdateListener listener);

    /**
     * Ends any pending update. isWaiting tells whether one is outstanding.
     */
    void stopUpdate();

    boolean isWaiting();
}
