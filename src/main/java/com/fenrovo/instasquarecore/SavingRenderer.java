/*
 * Connects a SavingEngine to GLSurfaceView.Renderer. The constructor creates the engine and starts
 * it with the activity. Frame and size callbacks go to the engine, and the action methods pass
 * touch coordinates to its down, swipe and up handlers.
 */
package com.fenrovo.instasquarecore;

import android.opengl.GLSurfaceView;
import android.util.Log;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class SavingRenderer implements GLSurfaceView.Renderer {

	public InstaCoreActivity ia;
	public SavingEngine engine;
	
	public SavingRenderer (InstaCoreActivity ia) {
		this.ia = ia;
		Log.d("instasquare", "renderer constructor");
		engine = new SavingEngine();
		engine.start(ia);
	}
	
	/**
	 * Left empty because the engine sets its GL state in draw on every frame.
	 */
	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {

	}

	@Override
	public void onDrawFrame(GL10 gl) {
        engine.draw(gl);
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		engine.setSize(gl, width, height);
	}
	
	public void actionDown(float x, float y) {
		engine.down(x, y);
	}
	
	public void actionMove(float x, float y) {
		engine.swipe(x, y);
	}
	
	public void actionUp(float x, float y) {
		engine.up(x, y);
	}

}
