/*
 * A GLSurfaceView that hosts a SavingRenderer. init must be called after construction to create
 * and attach the renderer. Touch events are passed on to the activity's instaView.
 */
package com.fenrovo.instasquarecore;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class SavingView extends GLSurfaceView {
	
	public InstaCoreActivity ia;
	public SavingRenderer renderer;
	
	public float angle, distance;
	public int pointers;
	
	public SavingView(Context context) {
		super(context);
	}
	
	public SavingView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public void init (InstaCoreActivity a) {
		ia = a;
        renderer = new SavingRenderer(ia);
        setRenderer(renderer);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		ia.instaView.onTouchEvent(event);
		// Returning false leaves the event unconsumed, so Android sends this view no further
		// events of that gesture.
		return false;
	}
}
