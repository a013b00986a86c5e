package com.garvarex.widget;

/**
 * Padding styles of TextImageButton; the back style leaves room for the arrow on the left.
 */
public enum TextImageButtonStyle {
    kTextImageButton_Default_Button, kTextImageButton_Back_Button
}
