package com.fenrovo.opengl;

import javax.microedition.khronos.opengles.GL10;

/**
 * A plane at a place of its own, turned by zRot degrees.
 */
public class Sprite {

	public float x, y, z, zRot;
	public Plane plane;
	public boolean active = true;
	public OpenGLEngine engine;

	public void registerEngine(OpenGLEngine engine) {
		this.engine = engine;
		// z is copied once, so later changes to panelZ do not move the sprite.
		z = engine.panelZ;
	}

	public void tick() {
	}

	public void draw(GL10 gl) {
		if (!active) return;
		tick();
		// Places the sprite from the identity matrix, so x and y are world positions and not
		// relative to any panel.
		gl.glLoadIdentity();
		gl.glTranslatef(x, y, z);
		gl.glRotatef(zRot, 0, 0, 1);
		plane.draw(gl);
	}
}
