/*
 * Drives the OpenGL loop for the saving screen. Each frame clears to transparent black. While
 * visible, it draws a throbber in the rectangle given by setSquare, creating the throbber on the
 * first frame after the dimensions are known. Each visible frame sleeps 50 ms and each hidden
 * frame 500 ms, which slows the render loop.
 */
package com.fenrovo.instasquarecore;

import android.content.Context;

import com.fenrovo.opengl.OpenGLEngine;

import javax.microedition.khronos.opengles.GL10;

public class SavingEngine extends OpenGLEngine {

	float x, y, width, height;
	SquarePanel sp;
	InstaCoreActivity ia;
	boolean visible, dimensionsSet;
	PanelThrobber throbber;
	
	@Override
	public void start(Context c){
		super.start(c);
		
		// The context passed to start must be an InstaCoreActivity or this cast throws.
		ia = (InstaCoreActivity) c;
	}
	
	public void setSquare(float x, float y, float w, float h) {
		this.x = x;
		this.y = y;
		this.width = w;
		this.height = h;
		// Until this is set, draw creates no throbber even when visible.
		dimensionsSet = true;
	}
	
	@Override
	public void draw(GL10 gl) {
		super.draw(gl);
		gl.glClearColor(0, 0, 0, 0);
        gl.glShadeModel(GL10.GL_SMOOTH);
        gl.glEnable(GL10.GL_BLEND);
        gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
        gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT, GL10.GL_NICEST);
        gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);

        
		if (visible) {
			if (throbber == null) {
				if (dimensionsSet) {
					// Created only once; later setSquare calls do not resize an existing throbber.
					throbber = new PanelThrobber(gl, 
							this, x, y, width, height);
					
				}
			}
			
			if (throbber != null) {
				try {
					Thread.sleep(50);
				}
				catch (Exception e) {
					
				}
				throbber.draw(gl);
			}
		}
		else {
			try {
				Thread.sleep(500);
			}
			catch (Exception e) {
				
			}
		}
	}
}
