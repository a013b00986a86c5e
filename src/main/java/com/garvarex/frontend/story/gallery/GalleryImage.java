package com.garvarex.frontend.story.gallery;

/**
 * One tile of the photo grid: a media store image's file path and id. The camera tile is
 * ("get_image", 0).
 */
public class GalleryImage {

	private String path;

	private int id;

	public GalleryImage(String path, int id) {
		this.path = path;
		this.id = id;
	}

	public String getPath() {
		return path;
	}

	public int getId() {
		return id;
	}
}
