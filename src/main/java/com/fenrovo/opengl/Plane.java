/*
 * Plane is a quad centred on the current modelview matrix, drawn as a four-vertex triangle strip
 * with one texture and a colour tint. Each constructor fills the texture coordinates once and then
 * calls init, which records the first size. Panels call setSize again before each draw, so that
 * only the vertex buffer changes. A plane with no texture draws nothing.
 */
package com.fenrovo.opengl;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.opengl.GLUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * A textured quad centred on the current matrix, tinted by its colour.
 */
public class Plane {

	public float width, height, origWidth, origHeight;
	public Texture texture;
	public float red = 1, green = 1, blue = 1, alpha = 1;
	/**
	 * GL reads client arrays straight from memory, so the buffers are direct and in native byte
	 * order. They hold 4 vertices × 3 coordinates and 4 × 2 texture coordinates.
	 */
	FloatBuffer vertexBuffer = floats(12);
	FloatBuffer textureBuffer = floats(8);

	/**
	 * A texture from the bitmap, repeated repeatX by repeatY times over the quad.
	 */
	public Plane(GL10 gl, Bitmap bmp, float width, float height, int repeatX, int repeatY) {
		texture = createTexture(gl);
		// The upload goes to the texture that createTexture has just bound.
		GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bmp, 0);
		// bitmap row 0 is the top of the image
		textureBuffer.put(new float[] { 0, repeatY, repeatX, repeatY, 0, 0, repeatX, 0 }).position(0);
		// The bitmap's own pixel size does not matter here; width and height are world units.
		init(width, height);
	}

	/**
	 * An empty texWidth x texHeight texture to render into; no texture at 0 x 0.
	 */
	public Plane(GL10 gl, int texWidth, int texHeight, float width, float height) {
		if (texWidth > 0 && texHeight > 0) {
			texture = createTexture(gl);
			// A null data pointer reserves texWidth × texHeight of RGBA storage without filling
			// it.
			gl.glTexImage2D(GL10.GL_TEXTURE_2D, 0, GL10.GL_RGBA, texWidth, texHeight, 0, GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, null);
		}
		// rendered row 0 is the bottom of the image
		textureBuffer.put(new float[] { 0, 0, 1, 0, 0, 1, 1, 1 }).position(0);
		init(width, height);
	}

	public Plane(GL10 gl, Image image, OpenGLEngine engine) {
		// The image's world size, not its pixel size, sets the quad.
		this(gl, engine.loadBitmap(image.resourceId), image.width, image.height, 1, 1);
	}

	static FloatBuffer floats(int count) {
		return ByteBuffer.allocateDirect(count * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
	}

	static Texture createTexture(GL10 gl) {
		int[] ids = new int[1];
		gl.glGenTextures(1, ids, 0);
		Texture texture = new Texture();
		texture.textureId = ids[0];
		// The texture is bound here, so callers can upload into it right away. With REPEAT
		// wrapping, texture coordinates above 1 tile the image.
		gl.glBindTexture(GL10.GL_TEXTURE_2D, texture.textureId);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_REPEAT);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_REPEAT);
		return texture;
	}

	void init(float width, float height) {
		// origWidth and origHeight keep the first size; later setSize calls change only width and
		// height.
		origWidth = width;
		origHeight = height;
		setSize(width, height);
	}

	public void setSize(float width, float height) {
		this.width = width;
		this.height = height;
		float w = width * 0.5f;
		float h = height * 0.5f;
		// The vertex order is bottom-left, bottom-right, top-left, top-right, so the strip makes
		// two triangles, and the order matches the texture coordinates. For example, 2 × 1 gives x
		// ±1 and y ±0.5.
		vertexBuffer.put(new float[] { -w, -h, 0, w, -h, 0, -w, h, 0, w, h, 0 }).position(0);
	}

	public void setColor(int argb) {
		// Each channel from 0..255 is scaled to 0..1. For example, 0x80 becomes about 0.502.
		red = Color.red(argb) / 255f;
		green = Color.green(argb) / 255f;
		blue = Color.blue(argb) / 255f;
		alpha = Color.alpha(argb) / 255f;
	}

	public void draw(GL10 gl) {
		// A plane made at 0 × 0 texture size, or a panel made with resId Integer.MIN_VALUE, has no
		// texture and draws nothing.
		if (texture == null) return;
		gl.glEnable(GL10.GL_TEXTURE_2D);
		gl.glBindTexture(GL10.GL_TEXTURE_2D, texture.textureId);
		// the blend function takes premultiplied colours
		gl.glColor4f(red * alpha, green * alpha, blue * alpha, alpha);
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBuffer);
		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, textureBuffer);
		gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
		// The client states are turned off again, so later draws start from a known state.
		gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
	}
}
