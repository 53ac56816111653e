package com.fenrovo.opengl;

/**
 * A line between two points in world units.
 */
public class Line2d {

	public Point2d p1, p2;

	public Line2d(float x1, float y1, float x2, float y2) {
		p1 = new Point2d(x1, y1);
		p2 = new Point2d(x2, y2);
	}

	public Line2d(Line2d l) {
		this(l.p1.x, l.p1.y, l.p2.x, l.p2.y);
	}

	/**
	 * Makes the line longer by d at each end, keeping its direction; a line of no length stays as it is.
	 */
	public void stretch(float d) {
		float dx = p2.x - p1.x;
		float dy = p2.y - p1.y;
		float length = (float) Math.sqrt(dx * dx + dy * dy);
		if (length == 0) return;
		// Scales the unit direction by d. For example, (0, 0)-(3, 4) has length 5, so stretch(5)
		// gives (-3, -4)-(6, 8); the line grows by 2d in all.
		dx = dx / length * d;
		dy = dy / length * d;
		p1.x -= dx;
		p1.y -= dy;
		p2.x += dx;
		p2.y += dy;
	}
}
