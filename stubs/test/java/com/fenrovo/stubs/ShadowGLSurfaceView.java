package com.fenrovo.stubs;

import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Proxy;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;
import javax.microedition.khronos.opengles.GL11ExtensionPack;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * Stand-in for the GL device under Robolectric, which never gives a GLSurfaceView a surface: keeps the
 * renderer and runs it on the main looper with a GL10 that draws nothing. onSurfaceCreated and
 * onSurfaceChanged (the view's size) come once, then onDrawFrame every frame while the view is attached;
 * queued events run on the same looper, so touches and frames keep their order.
 */
@Implements(GLSurfaceView.class)
public class ShadowGLSurfaceView extends ShadowSurfaceView {

	public static final long FRAME_MILLIS = 16;

	/** Answers GL_EXTENSIONS with the framebuffer extension and hands out fresh names from glGen*. */
	public static final GL10 GL = (GL10) Proxy.newProxyInstance(ShadowGLSurfaceView.class.getClassLoader(),
			new Class<?>[] { GL10.class, GL11.class, GL11ExtensionPack.class }, new java.lang.reflect.InvocationHandler() {
				int names;

				@Override
				public Object invoke(Object proxy, java.lang.reflect.Method method, Object[] args) {
					if (method.getName().equals("glGetString")) {
						return (Integer) args[0] == GL10.GL_EXTENSIONS ? "GL_OES_framebuffer_object" : "";
					}
					if (method.getName().startsWith("glGen")) {
						int n = (Integer) args[0];
						for (int i = 0; i < n; i++) {
							if (args[1] instanceof int[]) ((int[]) args[1])[(Integer) args[2] + i] = ++names;
							else ((java.nio.IntBuffer) args[1]).put(i, ++names);
						}
					}
					Class<?> type = method.getReturnType();
					if (type == boolean.class) return false;
					if (type == int.class) return 0;
					return null;
				}
			});

	@RealObject
	GLSurfaceView view;
	GLSurfaceView.Renderer renderer;
	int renderMode = GLSurfaceView.RENDERMODE_CONTINUOUSLY;
	int surfaceWidth, surfaceHeight;
	boolean created, attached;
	final Handler handler = new Handler(Looper.getMainLooper());

	@Implementation
	protected void setRenderer(GLSurfaceView.Renderer renderer) {
		this.renderer = renderer;
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (view.isAttachedToWindow()) {
					attached = true;
					frame();
				}
				else if (attached) {
					return;
				}
				handler.postDelayed(this, FRAME_MILLIS);
			}
		});
	}

	void frame() {
		if (!created) {
			renderer.onSurfaceCreated(GL, null);
			created = true;
		}
		if (surfaceWidth != view.getWidth() || surfaceHeight != view.getHeight()) {
			surfaceWidth = view.getWidth();
			surfaceHeight = view.getHeight();
			renderer.onSurfaceChanged(GL, surfaceWidth, surfaceHeight);
		}
		renderer.onDrawFrame(GL);
	}

	@Implementation
	protected void queueEvent(Runnable r) {
		handler.post(r);
	}

	/**
	 * Only stored; frames still come every FRAME_MILLIS in RENDERMODE_WHEN_DIRTY, where
	 * GLSurfaceView draws only on request.
	 */
	@Implementation
	protected void setRenderMode(int renderMode) {
		this.renderMode = renderMode;
	}

	@Implementation
	protected int getRenderMode() {
		return renderMode;
	}

	@Implementation
	protected void setEGLConfigChooser(int redSize, int greenSize, int blueSize, int alphaSize, int depthSize, int stencilSize) {
	}

	@Implementation
	protected void onResume() {
	}

	/**
	 * Empty, unlike GLSurfaceView, which stops rendering on pause; here frames go on while the
	 * view stays attached.
	 */
	@Implementation
	protected void onPause() {
	}
}
