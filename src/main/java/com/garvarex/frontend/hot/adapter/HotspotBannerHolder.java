/*
 * Holds the banner views. blinkView is null until bindBanner adds one, and it is replaced on every
 * hotspot bind.
 */
package com.garvarex.frontend.hot.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.garvarex.frontend.location.HotspotBlinkView;

public class HotspotBannerHolder {
    HotspotBlinkView blinkView;
    ImageView icon;
    TextView localLabel;
    TextView hotLabel;
    TextView secondHotLabel;
}
