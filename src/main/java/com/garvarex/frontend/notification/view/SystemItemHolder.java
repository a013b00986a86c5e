/*
 * Caches a system row's text view for SystemItemBinder.
 */
package com.garvarex.frontend.notification.view;

import android.widget.TextView;

public final class SystemItemHolder
{
	TextView contentText;
}
