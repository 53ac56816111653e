/*
 * Connects a GLSurfaceView to one InstaEngine: the constructor creates and starts the engine with
 * the activity, every frame and size change is passed to the engine, and actionDown, actionMove
 * and actionUp map to the engine's down, swipe and up.
 */
package com.fenrovo.instasquarecore;

import android.opengl.GLSurfaceView;
import android.util.Log;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class InstaRenderer implements GLSurfaceView.Renderer{
	public InstaCoreActivity ia;
	public InstaEngine engine;
	
	public InstaRenderer( final InstaCoreActivity a ) {
		ia = a;
		Log.d("instasquare","renderer constructor");
		engine = new InstaEngine();
		engine.start(ia);
	}
	
	@Override
	public void onSurfaceCreated( GL10 gl, EGLConfig config ) {
	
	}

	@Override
	public void onDrawFrame( GL10 gl ) {
		engine.draw(gl);
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		engine.setSize(gl, width, height);
	}
	
	public void actionDown( final float x, final float y ) {
		engine.down( x, y);
	}
	
	public void actionMove( final float x, final float y ) {
		engine.swipe(x, y);
	}
	
	public void actionUp( final float x, final float y ) {
		engine.up( x, y);
	}
}
