package com.fenrovo.opengl;

import android.graphics.Bitmap;

/**
 * A drawable resource and the size, in world units, that it is shown at.
 */
public class Image {

	public int imageId;
	public String name;
	public int resourceId;
	public float width, height;

	public Image(int imageId, String name, int resourceId, float width, float height) {
		this.imageId = imageId;
		this.name = name;
		this.resourceId = resourceId;
		this.width = width;
		this.height = height;
	}

	/**
	 * The config is not kept. This constructor always leaves imageId 0 and name null.
	 */
	public Image(int resourceId, float width, float height, Bitmap.Config config) {
		this(0, null, resourceId, width, height);
	}
}
