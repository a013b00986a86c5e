/*
 * Launch modes of the full-screen viewer: story image, or image to send.
 */
package com.garvarex.frontend.activity;

public enum FullScreenImageType {
    ImageType_Story,
    ImageType_SendImageMessage
}
