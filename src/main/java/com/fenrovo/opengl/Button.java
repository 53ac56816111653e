/*
 * Button is a panel that draws a state plane and then its own symbol plane on top, under the same
 * matrix. The state plane is the highlighted one while a press is held, the checked one when
 * checked is set and a checked plane exists, and the normal one otherwise. A click needs both
 * touch events: the ACTION_DOWN point decides pressed, and the ACTION_UP point must also fall
 * inside.
 */
package com.fenrovo.opengl;

import android.view.MotionEvent;

import javax.microedition.khronos.opengles.GL10;

/**
 * A panel showing its state plane under its symbol; a press and release inside it runs its action.
 */
public class Button extends Panel {

	public boolean checked;
	Plane normal, highlighted, checkedPlane;
	ButtonAction action;
	boolean pressed;

	public Button(GL10 gl, Panel parent, Plane normal, Plane highlighted, Plane checked, int symbolResId,
			float width, float height, float relx, float rely, ButtonAction action) {
		super(gl, parent, symbolResId, width, height, relx, rely);
		this.normal = normal;
		this.highlighted = highlighted;
		this.checkedPlane = checked;
		this.action = action;
		action.button = this;
	}

	@Override
	public void justDraw(GL10 gl) {
		Plane state = normal;
		// A held press shows the highlighted plane even on a checked button.
		if (pressed) state = highlighted;
		else if (checked && checkedPlane != null) state = checkedPlane;
		// By this point Panel.draw has already sized the symbol plane to the panel, so the state
		// plane takes the same size and lies exactly under the symbol.
		state.setSize(plane.width, plane.height);
		state.draw(gl);
		plane.draw(gl);
	}

	@Override
	public void checkClick(float x, float y, int action) {
		if (action == MotionEvent.ACTION_DOWN) {
			// A press that starts outside clears pressed, so a later release inside the button
			// does not click.
			pressed = inside(x, y);
		}
		else if (action == MotionEvent.ACTION_UP) {
			if (pressed && inside(x, y)) this.action.click();
			// This override does not forward touches to child panels. pressed is cleared on every
			// release, inside or outside.
			pressed = false;
		}
	}
}
