/*
 * Network request outcome: failed, succeeded, or still in progress.
 */
package com.garvarex.widget;

public enum NetWorkStatus {
	NetWorkStatus_Failure,
	NetWorkStatus_Success,
	NetWorkStatus_Working;
}
