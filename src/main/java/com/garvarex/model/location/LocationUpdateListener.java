package com.garvarex.model.location;

import java.util.Date;

/**
 * success can be true while the coordinates are 0,0 and the time is null, so check both.
 */
public interface LocationUpdateListener {

    /**
     * 更新位置的操作完成时可通过本方法通知发起位置更新的对象。
     *
     * @param success true 表示成功得到了新的位置；否则为 false。
     * @param latitude 纬度坐标。latitude 和 longitude 都为 0 表示无效的经纬度。
     * @param longitude 经度坐标。
     * @param locationTime 获取该地理位置的时间。
     */
    void onLocationReceived(boolean success, double latitude, double longitude, Date locationTime);
}
