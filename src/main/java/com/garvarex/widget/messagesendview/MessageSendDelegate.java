/*
 * Callbacks the send view raises for text, attachments and trans mode; a true onSendText result
 * clears the input.
 */
package com.garvarex.widget.messagesendview;

public interface MessageSendDelegate {
	public boolean onSendText(String text);

	public void onCameraRequested();

	public void onPhotoRequested();

	public void onNameCardRequested();

	public void onShareLinkRequested();

	public void onLocationRequested();

	public void onTransModeChanged(boolean isTransMode);
}
