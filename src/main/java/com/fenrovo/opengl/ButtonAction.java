package com.fenrovo.opengl;

/**
 * What a Button does when it is pressed and released.
 */
public abstract class ButtonAction {

	/**
	 * Set by the Button constructor that is given this action.
	 */
	public Button button;

	public abstract void click();
}
