package com.garvarex.frontend.story;

/** Which gallery/keyboard toggle button is shown in the story editor. */
public enum EditorMode {
	Show_Gallery,
	
	/**
	 * Shows the hide button with the fall icon; Show_Keyboard uses the same button with the
	 * keyboard icon.
	 */
	Hide,
	
	Show_Keyboard,
}
