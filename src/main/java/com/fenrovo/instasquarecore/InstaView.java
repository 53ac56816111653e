/*
 * A GLSurfaceView that turns touch input into calls on an InstaRenderer. onTouchEvent captures
 * touch data on the UI thread and passes it to the GL thread with queueEvent. There, one finger
 * drags and two fingers rotate and zoom the engine. init must run before any touch arrives,
 * because it creates the renderer that the queued work uses.
 */
package com.fenrovo.instasquarecore;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.util.FloatMath;
import android.view.MotionEvent;

public class InstaView extends GLSurfaceView  {

	public InstaCoreActivity ia;
	public InstaRenderer renderer;
	boolean moving;
	float oldAngle, oldDist;
	
    public InstaView(Context context) {
        super(context);
    }

    public InstaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
	public void init(InstaCoreActivity activity)
	{
		this.ia = activity;
		renderer = new InstaRenderer(this.ia);
		this.setRenderer(renderer);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		final int action = event.getAction(); 
		final float x1 = event.getX();
		final float y1 = event.getY();
		float xf = 0, yf = 0;
		final int pointerCount = event.getPointerCount();
		
		if (pointerCount > 1) {
			final float x2 = event.getX(1); 
			final float y2 = event.getY(1);
			xf = x2; yf = y2;
			// Float.MIN_VALUE means there is no previous reading; a first reading is taken when a
			// two-finger gesture starts, and any single-pointer event clears it again.
			if (oldAngle == Float.MIN_VALUE) oldAngle = fingerAngle(x1, y1, x2, y2);
			if (oldDist  == Float.MIN_VALUE) oldDist = fingerDist(x1, y1, x2, y2);
		}
		else {
			oldAngle = Float.MIN_VALUE;
			oldDist  = Float.MIN_VALUE;
		
		}
		
		final float x2 = xf;
		final float y2 = yf;
		
		queueEvent(new Runnable() {
			@Override
			public void run() {
				if (action == MotionEvent.ACTION_UP) {
					// Coordinates are normalised by view size, so a touch at x=540 on a
					// 1080-pixel-wide view is sent as 0.5.
					renderer.actionUp(x1 / getWidth(), y1 / getHeight());				
				}
				if (action == MotionEvent.ACTION_DOWN) {
					renderer.actionDown(x1 / getWidth(), y1 / getHeight());				
					if (pointerCount == 1) moving = true;
				}
				if (action == MotionEvent.ACTION_MOVE) 
				{
					if (pointerCount > 1) {
						// After a second finger has moved, single-finger dragging stays off until
						// the next single-pointer ACTION_DOWN sets moving again.
						moving = false;
						float angle = fingerAngle(x1, y1, x2, y2);
						if (oldAngle == Float.MIN_VALUE) oldAngle = angle;
						float dangle = angle - oldAngle;
						renderer.engine.rotate(dangle);
						oldAngle = angle;						

						float dist  = fingerDist(x1, y1, x2, y2);
						if (oldDist == Float.MIN_VALUE) oldDist = dist; 
						// Zoom is the ratio of successive finger spreads: 200 then 220 pixels
						// gives 1.1, which is passed as a multiplier.
						float ddist = dist / oldDist;
						renderer.engine.zoom(ddist);
						oldDist = dist;
					}
					else
					if (moving)
						renderer.actionMove(x1 / getWidth(), y1 / getHeight());		
				}
			}
		});
		
		return true;
	}
	
    protected final float fingerDist(float x1, float y1, float x2, float y2) {
        float x = x1 - x2;
        float y = y1 - y2;
        return FloatMath.sqrt(x * x + y * y);
    }

    protected final float fingerAngle(float x1, float y1, float x2, float y2) {
        float x = x1 - x2;
        float y = y1 - y2;
        return (float)(Math.atan2(y, x) * 180 / Math.PI);
    } 	
}
