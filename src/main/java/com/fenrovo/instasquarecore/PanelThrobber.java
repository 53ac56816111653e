/*
 * A busy overlay with a spinning throbber, a pulsing "saving" label and a progress bar, each
 * placed at the given offsets. tick updates them each frame from the engine counter and the
 * activity's save progress. It then lets the base panel tick as usual.
 */
package com.fenrovo.instasquarecore;

import com.fenrovo.instasquare.R;
import com.fenrovo.opengl.OpenGLEngine;
import com.fenrovo.opengl.Panel;

import javax.microedition.khronos.opengles.GL10;

public class PanelThrobber extends Panel
{
	public Panel throbber;
	public Panel progressFrame;
	public Panel progressBar;
	public Panel saving;
	
	public PanelThrobber(final GL10 gl, OpenGLEngine engine, 
			float xoff, float yoff,
			float wf, float hf
			) {
		super(engine);

		init(gl, engine, null, Integer.MIN_VALUE,
				wf, hf,
				0, 0
				);
		

		throbber = new Panel(gl, this, R.drawable.throbber, width * 0.7f, height * 0.7f, relx, rely);
		throbber.plane.setColor(0xff3377ff);
		throbber.setOffX(xoff);
		throbber.setOffY(yoff);

		// The label's height is a quarter of its width, giving a 4:1 shape.
		saving = new Panel(gl, this, R.drawable.saving, width * 0.45f, width * 0.45f * 0.25f, relx, rely);
		saving.setOffX(xoff);
		saving.setOffY(yoff);
		
		progressBar = new Panel(gl, this, R.drawable.progress_bar, width * 0.90f, height * 0.06f, relx, rely);
		progressBar.plane.setColor(0xff00ff00);
		progressFrame = new Panel(gl, this, R.drawable.progress_frame, width * 0.90f, height * 0.06f, relx, rely);
		progressFrame.plane.setColor(0xff000000);		
		progressBar.setOffX(xoff);
		progressBar.setOffY(yoff - height * 0.4f);
		progressFrame.setOffX(xoff);
		progressFrame.setOffY(yoff - height * 0.4f);
	}

	@Override
	public void tick() {
		// Brightness follows |sin(counter*0.05)|, so it repeats about every 63 counter steps.
		saving.plane.red   = (float) Math.abs(Math.sin(engine.counter * 0.05));
		saving.plane.green = (float) Math.abs(Math.sin(engine.counter * 0.05));
		saving.plane.blue  = (float) Math.abs(Math.sin(engine.counter * 0.05));
		saving.plane.alpha = 1;
		// The bar width is the fraction of the save done: 300 of 1200 gives 0.25. Setting both
		// dstresx and resx makes the bar jump to that width instead of easing, and alignLeft keeps
		// it growing from the frame's left edge.
		progressBar.dstresx = (float) ((InstaCoreActivity) engine.context).saveCurrentSize 
			/ ((InstaCoreActivity) engine.context).saveTotalSize;
		progressBar.resx = progressBar.dstresx;
		progressBar.alignLeft(progressFrame);
		// 2.8 degrees per counter step, wrapped into 0..360, so one full turn takes about 129
		// steps.
		throbber.dstzrot = (engine.counter * 2.8f) % 360;
		throbber.zrot = throbber.dstzrot;
		
		super.tick();
	}
	
	@Override
	public void draw(GL10 gl) {
		super.draw(gl);
	}
}
