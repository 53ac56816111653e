/*
 * OpenGLEngine holds the screen size, the perspective projection and the list of top-level panels.
 * setSize must run before any touch is mapped, because the mapping uses aspect. The first draw
 * calls init. Touch fractions go to down and up, which turn them into world units at depth panelZ
 * and hand them to every panel's checkClick. The same scale (a world half-height of -panelZ times
 * 0.415) sets the largest panel size, so a panel made with getMaxPanelWidth and getMaxPanelHeight
 * exactly fills the view.
 */
package com.fenrovo.opengl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.opengl.GLU;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

/**
 * The base of an OpenGL ES 1.x scene of panels drawn at the depth panelZ. Touches arrive as 0..1 of the
 * view from its top-left corner.
 */
public class OpenGLEngine {

	public Context context;
	public List<Panel> panels = new ArrayList<Panel>();
	public boolean initialized;
	public int width, height;
	public float aspect = 1;
	public float panelZ = -10;
	public float farZ = 100;
	public int counter;

	public void start(Context c) {
		context = c;
	}

	public void setSize(GL10 gl, int w, int h) {
		width = w;
		height = h;
		// For a 300 x 600 view, aspect is 0.5.
		aspect = (float) w / (float) h;
		gl.glViewport(0, 0, w, h);
		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadIdentity();
		GLU.gluPerspective(gl, 45.0f, aspect, 1.0f, farZ);
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glLoadIdentity();
	}

	public void init(GL10 gl) {
		gl.glEnable(GL10.GL_TEXTURE_2D);
		// With depth testing off, panels draw over each other in list order.
		gl.glDisable(GL10.GL_DEPTH_TEST);
		initialized = true;
	}

	public void draw(GL10 gl) {
		counter++;
		// Initialisation is done lazily on the first frame, once a GL context exists.
		if (!initialized) init(gl);
	}

	public void drawPanels(GL10 gl) {
		for (Panel p : panels) p.draw(gl);
	}

	public void down(float x, float y) {
		// The view fraction is mapped to -1..1 and scaled by the half-height at panelZ; x is also
		// multiplied by aspect. With panelZ -10 and aspect 0.5, x 0.75 gives 0.5 × 4.15 × 0.5 =
		// 1.0375, and y 0.75 gives -0.5 × 4.15 = -2.075. The y axis is flipped so that up is
		// positive.
		for (Panel p : panels) p.checkClick(getY(x * 2 - 1, panelZ, 0) * aspect, getY(1 - y * 2, panelZ, 0), MotionEvent.ACTION_DOWN);
	}

	public void up(float x, float y) {
		for (Panel p : panels) p.checkClick(getY(x * 2 - 1, panelZ, 0) * aspect, getY(1 - y * 2, panelZ, 0), MotionEvent.ACTION_UP);
	}

	public void swipe(float x, float y) {
	}

	public float getMaxPanelHeight() {
		// With panelZ at -10, the height is 10 × 0.415 × 2 = 8.3 world units.
		return -panelZ * 0.415f * 2;
	}

	public float getMaxPanelWidth() {
		return getMaxPanelHeight() * aspect;
	}

	/**
	 * World y at depth z of a screen position rel (-1..1), plus off.
	 */
	public float getY(float rel, float z, float off) {
		return rel * -z * 0.415f + off;
	}

	public int getNextPOT(float size) {
		// The smallest power of two not below size. For example, 300 gives 512, and any size of 1
		// or less gives 1.
		int pot = 1;
		while (pot < size) pot *= 2;
		return pot;
	}

	public Plane drawText(GL10 gl, String text, float size, int color, Align align) {
		return null;
	}

	public Plane drawText(GL10 gl, String text, Paint p, Align align) {
		return null;
	}

	public Bitmap loadBitmap(int resId) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inScaled = false;
		return BitmapFactory.decodeResource(context.getResources(), resId, options);
	}

	public long getAvailableMemory() {
		Runtime rt = Runtime.getRuntime();
		// The heap limit minus the heap in use, where heap in use is total minus free.
		return rt.maxMemory() - (rt.totalMemory() - rt.freeMemory());
	}

	public void clearTexture(GL10 gl, Texture texture) {
		if (texture == null) return;
		gl.glDeleteTextures(1, new int[] { texture.textureId }, 0);
	}
}
