package com.fenrovo.opengl;

/**
 * A GL texture name.
 */
public class Texture {

	/**
	 * Comes from glGenTextures. OpenGLEngine.clearTexture deletes the GL name but leaves this
	 * field as it was.
	 */
	public int textureId;
}
