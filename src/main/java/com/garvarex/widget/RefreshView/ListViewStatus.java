/*
 * Drag state of the list: idle, pulling down, or pulling up.
 */
package com.garvarex.widget.RefreshView;

public enum ListViewStatus {
	ListViewStatus_Normal,
	ListViewStatus_DragDown, 
	ListViewStatus_DragUp;
}
