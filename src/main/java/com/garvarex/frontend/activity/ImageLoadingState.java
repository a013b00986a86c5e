/*
 * Stages of the story download that updateLoadingState maps to progress-bar visibility and a
 * failure toast.
 */
package com.garvarex.frontend.activity;

public enum ImageLoadingState {
	LoadingImageView_Loading, LoadingImageView_Success, LoadingImageView_Failure,
}
