package com.fenrovo.opengl;

/**
 * An axis-aligned box in world units, kept as its centre and size.
 */
public class Box2d {

	public float x, y, width, height;

	/**
	 * Takes the four edges with y growing upwards, so top is above bottom. Passing right < left or
	 * bottom > top gives a negative width or height.
	 */
	public Box2d(float left, float right, float top, float bottom) {
		x = (left + right) * 0.5f;
		y = (top + bottom) * 0.5f;
		width = right - left;
		height = top - bottom;
	}

	/**
	 * The box around the four lines.
	 */
	public Box2d(Line2d l1, Line2d l2, Line2d l3, Line2d l4) {
		// Spans the eight end points, so the lines may come in any order and any direction.
		this(Math.min(Math.min(Math.min(l1.p1.x, l1.p2.x), Math.min(l2.p1.x, l2.p2.x)), Math.min(Math.min(l3.p1.x, l3.p2.x), Math.min(l4.p1.x, l4.p2.x))),
				Math.max(Math.max(Math.max(l1.p1.x, l1.p2.x), Math.max(l2.p1.x, l2.p2.x)), Math.max(Math.max(l3.p1.x, l3.p2.x), Math.max(l4.p1.x, l4.p2.x))),
				Math.max(Math.max(Math.max(l1.p1.y, l1.p2.y), Math.max(l2.p1.y, l2.p2.y)), Math.max(Math.max(l3.p1.y, l3.p2.y), Math.max(l4.p1.y, l4.p2.y))),
				Math.min(Math.min(Math.min(l1.p1.y, l1.p2.y), Math.min(l2.p1.y, l2.p2.y)), Math.min(Math.min(l3.p1.y, l3.p2.y), Math.min(l4.p1.y, l4.p2.y))));
	}

	/**
	 * A box of the given size centred on x, y.
	 */
	public static Box2d create(float x, float y, float width, float height) {
		// For example, create(0, 0, 2, 2) gives left -1, right 1, top 1 and bottom -1.
		return new Box2d(x - width * 0.5f, x + width * 0.5f, y + height * 0.5f, y - height * 0.5f);
	}

	public float getLeft() {
		return x - width * 0.5f;
	}

	public float getRight() {
		return x + width * 0.5f;
	}

	public float getTop() {
		return y + height * 0.5f;
	}

	public float getBottom() {
		return y - height * 0.5f;
	}
}
