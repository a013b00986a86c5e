/*
 * Holds the string keys for counted UI events: tab views, button clicks, image upload sources,
 * hotspot views and the anonymous toggle. Each value is its constant's name in lower case, and the
 * comment above each constant says which action it counts.
 */
package com.garvarex.model.utils;

public class UMConstants {

    // 按主页热门tab点击次数
    public static final String TOP_HOT_VIEW = "top_hot_view";
    // 首页发现tab点击次数
    public static final String TOP_DISCOVER_VIEW = "top_discover_view";
    // 首页关注tab点击次数
    public static final String TOP_FOCUS_VIEW = "top_focus_view";

    // 提问弹框提交按钮点击次数
    public static final String ALERT_BUTTON_CLICK = "alert_button_click";
    // 发现页面的审批弹框提交次数
    public static final String HOTSPOT_IN_CLICK = "hotspot_in_click";
    // 主页浮动按钮点击次数
    public static final String MAIN_FLOAT_BUTTON_CLICK = "main_float_button_click";

    // 提问界面照相机上传次数
    public static final String STORY_IMAGE_PHOTO = "story_image_photo";
    // 提问界面相册上传次数
    public static final String STORY_IMAGE_LIBRARY = "story_image_library";

    // 发现界面点击次数
    public static final String HOTSPOT_VIEW_CLICK = "hotspot_view_click";
    // 提交界面匿名选择点击次数
    public static final String STORY_ANONYMOUS_CLICK = "story_anonymous_click";


}
