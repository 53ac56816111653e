/*
 * PanelView renders an Android View into a bitmap sized to the panel's share of the screen in
 * pixels, and uploads that bitmap as the panel's new plane. view must be set before renderView is
 * called.
 */
package com.fenrovo.opengl;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import javax.microedition.khronos.opengles.GL10;

/**
 * A panel that shows an Android view, drawn into its texture.
 */
public class PanelView extends Panel {

	public View view;

	public PanelView(OpenGLEngine engine) {
		super(engine);
	}

	public int getPixelWidth() {
		// For example, a panel half the maximum width on a 300-pixel-wide view gives 150 pixels.
		return (int) (getWidth() / engine.getMaxPanelWidth() * engine.width);
	}

	public int getPixelHeight() {
		return (int) (getHeight() / engine.getMaxPanelHeight() * engine.height);
	}

	public void renderView(GL10 gl) {
		Bitmap bmp = Bitmap.createBitmap(getPixelWidth(), getPixelHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bmp));
		plane = new Plane(gl, bmp, width, height, 1, 1);
		// GLUtils.texImage2D has already copied the pixels into the texture, so the bitmap can be
		// freed.
		bmp.recycle();
	}
}
