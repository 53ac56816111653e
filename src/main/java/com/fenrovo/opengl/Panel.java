package com.fenrovo.opengl;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

/**
 * A quad with child panels, eased towards its target position, turn and scale each tick. A top-level
 * panel's relx and rely run from -1 to 1 over the screen, a child's over its parent.
 */
public class Panel {

	public OpenGLEngine engine;
	public Panel parent;
	public List<Panel> panels = new ArrayList<Panel>();
	public Plane plane;
	public boolean active = true;
	public float width, height;
	public float relx, rely, dstrelx, dstrely;
	public float zrot, dstzrot;
	public float resx = 1, resy = 1, dstresx = 1, dstresy = 1;
	public float speed = 0.3f;
	float offx, offy;

	public Panel(OpenGLEngine engine) {
		this.engine = engine;
	}

	public Panel(Panel parent) {
		this(parent.engine);
		this.parent = parent;
	}

	public Panel(GL10 gl, Panel parent, int resId, float width, float height, float relx, float rely) {
		this(parent);
		// init adds this panel to parent.panels, so a panel built this way is drawn and touched
		// with its parent.
		init(gl, parent.engine, parent, resId, width, height, relx, rely);
	}

	/**
	 * resId Integer.MIN_VALUE gives a plane with no texture.
	 */
	public void init(GL10 gl, OpenGLEngine engine, Panel parent, int resId, float width, float height, float relx, float rely) {
		this.engine = engine;
		this.parent = parent;
		this.width = width;
		this.height = height;
		// Setting both the position and its target means the panel starts at its place instead of
		// easing there from 0.
		this.relx = dstrelx = relx;
		this.rely = dstrely = rely;
		// A 0 x 0 plane has no texture, so this panel draws nothing itself but still holds
		// children.
		if (resId == Integer.MIN_VALUE) plane = new Plane(gl, 0, 0, width, height);
		else plane = new Plane(gl, new Image(resId, width, height, Bitmap.Config.ARGB_8888), engine);
		// A top-level panel has no parent list to join and must be added to engine.panels by its
		// creator.
		if (parent != null) parent.panels.add(this);
	}

	public void setPosition(float relx, float rely) {
		this.relx = dstrelx = relx;
		this.rely = dstrely = rely;
	}

	public void setOffX(float offx) {
		this.offx = offx;
	}

	public void setOffY(float offy) {
		this.offy = offy;
	}

	public float getX() {
		// relx 1 puts a top-level panel's centre on the right edge of the view.
		if (parent == null) return relx * engine.getMaxPanelWidth() * 0.5f + offx;
		// relx 1 puts a child's centre on its parent's right edge. For example, in a parent 4
		// wide, relx 0.75 gives 1.5.
		return parent.getX() + relx * parent.width * 0.5f + offx;
	}

	public float getY() {
		if (parent == null) return rely * engine.getMaxPanelHeight() * 0.5f + offy;
		return parent.getY() + rely * parent.height * 0.5f + offy;
	}

	public float getWidth() {
		return width * resx;
	}

	public float getHeight() {
		return height * resy;
	}

	/**
	 * Lines up this panel's left edge with the other's.
	 */
	public void alignLeft(Panel other) {
		// offx is taken out of this panel's own left edge, so calling this again gives the same
		// offset.
		offx = other.getX() - other.getWidth() * 0.5f - (getX() - offx - getWidth() * 0.5f);
	}

	public void tick() {
		// Each tick closes a speed share of the remaining gap and never quite reaches the target.
		// At speed 0.5 going from 0 to 1: 0.5, then 0.75.
		relx += (dstrelx - relx) * speed;
		rely += (dstrely - rely) * speed;
		zrot += (dstzrot - zrot) * speed;
		resx += (dstresx - resx) * speed;
		resy += (dstresy - resy) * speed;
	}

	public void draw(GL10 gl) {
		if (!active) return;
		// Easing advances once per frame drawn, and an inactive panel and its children stay
		// frozen.
		tick();
		applyTranslations(gl, plane);
		justDraw(gl);
		// Children draw after their parent, so they cover it.
		for (Panel p : panels) p.draw(gl);
	}

	public void justDraw(GL10 gl) {
		plane.draw(gl);
	}

	/**
	 * Moves and turns the matrix to this panel and sizes the plane to it.
	 */
	public void applyTranslations(GL10 gl, Plane p) {
		// Each panel starts from the identity matrix. A parent's turn is not passed on; children
		// follow only its position through getX and getY.
		gl.glLoadIdentity();
		gl.glTranslatef(getX(), getY(), engine.panelZ);
		gl.glRotatef(zrot, 0, 0, 1);
		p.setSize(getWidth(), getHeight());
	}

	/**
	 * Hands a touch, in world units, to the children.
	 */
	public void checkClick(float x, float y, int action) {
		// active is not checked here, so an inactive child still receives touches.
		for (Panel p : panels) p.checkClick(x, y, action);
	}

	public boolean inside(float x, float y) {
		// The test ignores zrot and scale only through getWidth and getHeight. A point exactly on
		// an edge is outside.
		return Math.abs(x - getX()) < getWidth() * 0.5f && Math.abs(y - getY()) < getHeight() * 0.5f;
	}
}
