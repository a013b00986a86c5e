/*
 * Holds the loading row's progress bar, stored as that row's tag.
 */
package com.garvarex.frontend.hot.adapter;

import android.widget.ProgressBar;

public final class LoadingHolder {
    ProgressBar progressBar;
}
