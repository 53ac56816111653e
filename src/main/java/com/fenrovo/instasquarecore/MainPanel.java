/*
 * Builds the main control panel: a metal-textured panel sized to the engine's maximum panel area,
 * holding a three-row grid of buttons. Each button's ButtonAction either calls the activity
 * through instaEngine.ia or changes the photo and frame in instaEngine.squarePanel. The last row
 * holds toggles whose checked flags are public fields, so other code can read which touch modes
 * are on.
 */
package com.fenrovo.instasquarecore;

import android.graphics.Bitmap;

import com.fenrovo.instasquare.R;
import com.fenrovo.opengl.Button;
import com.fenrovo.opengl.ButtonAction;
import com.fenrovo.opengl.Image;
import com.fenrovo.opengl.OpenGLEngine;
import com.fenrovo.opengl.Panel;
import com.fenrovo.opengl.Plane;

import javax.microedition.khronos.opengles.GL10;

public class MainPanel extends Panel
{
	InstaEngine instaEngine;
	public Button btnRotating;
	public Button btnResizing;
	public Button btnMoving;
	public Button btnFrame;
	float photoWidth, photoHeight, photoYOrigin;
	
	public MainPanel(final GL10 gl, OpenGLEngine engine) {
		super(engine);

		// The engine passed in must be an InstaEngine; any other type fails this cast.
		instaEngine = (InstaEngine) this.engine;
		init(gl, engine, null, R.drawable.metal,
				instaEngine.getMaxPanelWidth(), instaEngine.getMaxPanelHeight(),
				0, 0);
		
		createButtons(gl);
	}

	/**
	 * Buttons sit four to a row, one step (half the button size) apart: x0 = -1 + 0.45*0.7 =
	 * -0.685, so the columns are at -0.685, -0.235, 0.215 and 0.665, and the rows at y = -0.87,
	 * -0.647 and -0.424.
	 */
	public void createButtons(final GL10 gl) {
		float bs = 0.90f;
		float step = bs / 2;
		float dy = 0.223f;		
		float x0 = -1 + step * 0.7f;
		float y = -0.87f;
		float x = x0;
		// These planes are created once and shared by every button, rather than one set per
		// button.
		Plane buttonNormal1		 = new Plane(gl, new Image(R.drawable.icon_normal,		bs, bs, Bitmap.Config.ARGB_8888), engine);		
		Plane buttonHighlighted1 = new Plane(gl, new Image(R.drawable.icon_highlighted, bs, bs, Bitmap.Config.ARGB_8888), engine);
		Plane buttonChecked1	 = new Plane(gl, new Image(R.drawable.icon_checked,		bs, bs, Bitmap.Config.ARGB_8888), engine);
		Plane buttonDisabled	 = new Plane(gl, new Image(R.drawable.icon_disabled,	bs, bs, Bitmap.Config.ARGB_8888), engine);

		new Button(gl, this, buttonNormal1, buttonHighlighted1, null, R.drawable.symbol_camera, bs, bs, x, y, new ButtonAction() {
			@Override
			public void click() {
				instaEngine.ia.takeImage();
			}			
		}); x += step;
		new Button(gl, this, buttonNormal1, buttonHighlighted1, null, R.drawable.symbol_gallery, bs, bs, x , y, new ButtonAction() {
			@Override
			public void click() {
				instaEngine.ia.pickImage();
			}
		}); x += step;
		new Button(gl, this, buttonNormal1, buttonHighlighted1, null, R.drawable.symbol_rotate, bs, bs, x, y, new ButtonAction() {
			@Override
			public void click() {
				// Changes the target rotation by a quarter turn instead of the current angle.
				instaEngine.squarePanel.photo.dstzrot -= 90;
			}
		});x += step;
		new Button(gl, this, buttonNormal1, buttonHighlighted1, null, R.drawable.symbol_instagram, bs, bs, x, y, new ButtonAction() {
			@Override
			public void click() {
				// Exporting needs a loaded photo; without one the user only sees a toast.
				if (instaEngine.squarePanel.photo.loaded) instaEngine.ia.sendToInstagram();
				else instaEngine.ia.toast("Please pick or snap a photo first!");
			}
		});
		y += dy;
		x = x0;
		new Button(gl, this, buttonNormal1, buttonHighlighted1, null, R.drawable.symbol_reset, bs, bs, x, y, new ButtonAction() {
			@Override
			public void click() {
				instaEngine.squarePanel.photo.reset();
			}
		});x += step;
		new Button(gl, this, buttonNormal1, buttonHighlighted1, null, R.drawable.symbol_save, bs, bs, x, y, new ButtonAction() {
			@Override
			public void click() {
				if (instaEngine.squarePanel.photo.loaded) {
					instaEngine.ia.saveToGallery();
					// The photo is marked as saved only after saveToGallery returns.
					instaEngine.squarePanel.photo.saved = true;
				}
				else instaEngine.ia.toast("Please pick or snap a photo first!");
			}
		});x += step;
		new Button(gl, this, buttonNormal1, buttonHighlighted1, null, R.drawable.symbol_settings, bs, bs, x, y, new ButtonAction() {
			@Override
			public void click() {
				instaEngine.ia.showSettings();
			}
		});x += step;		
		new Button(gl, this, buttonNormal1, buttonHighlighted1, null, R.drawable.symbol_share, bs, bs, x, y, new ButtonAction() {
			@Override
			public void click() {
				if (instaEngine.squarePanel.photo.loaded) instaEngine.ia.sendToAll();
				else instaEngine.ia.toast("Please pick or snap a photo first!");
			}
		});
		x = x0;
		y += dy;
		btnRotating = new Button(gl, this, buttonNormal1, buttonHighlighted1, buttonChecked1, R.drawable.symbol_rotation, bs, bs, x, y, new ButtonAction() {
			@Override
			public void click() {
				// Toggle buttons only flip their checked flag; whatever reads these fields decides
				// what each mode does.
				button.checked = !button.checked;
			}
		});x += step;
		btnResizing = new Button(gl, this, buttonNormal1, buttonHighlighted1, buttonChecked1, R.drawable.symbol_resizing, bs, bs, x, y, new ButtonAction() {
			@Override
			public void click() {
				button.checked = !button.checked;
			}
		});x += step;
		btnMoving   = new Button(gl, this, buttonNormal1, buttonHighlighted1, buttonChecked1, R.drawable.symbol_moving, bs, bs, x, y, new ButtonAction() {
			@Override
			public void click() {
				button.checked = !button.checked;
			}
		});x += step;
		// When settings are locked, the frame button uses the disabled plane as its normal look,
		// and its click only shows a toast.
		btnFrame  = new Button(gl, this, instaEngine.ia.settings.unlockSettings ? buttonNormal1 : buttonDisabled, buttonHighlighted1, buttonChecked1, R.drawable.symbol_frame, bs, bs, x, y, new ButtonAction() {
			@Override
			public void click() {
				if (instaEngine.ia.settings.unlockSettings) {
					button.checked = !button.checked;
					// Any exception from updating the frame is ignored, and the button's checked
					// state stays flipped.
					try {instaEngine.squarePanel.frame.active = button.checked;} catch (Exception e) {}
				} else {
					instaEngine.ia.toast("Frames are only supported in the full version");
				}
			}
		});
		
		// Moving and resizing start enabled; rotation and frame start off.
		btnMoving.checked = btnResizing.checked = true;
			
	}
	
}
