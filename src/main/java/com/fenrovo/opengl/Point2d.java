package com.fenrovo.opengl;

/**
 * A point in world units.
 */
public class Point2d {

	/**
	 * Points are changed in place, for example by Line2d.stretch.
	 */
	public float x, y;

	public Point2d(float x, float y) {
		this.x = x;
		this.y = y;
	}
}
