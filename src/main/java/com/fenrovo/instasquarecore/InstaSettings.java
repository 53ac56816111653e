/*
 * Persists the app's photo, watermark, frame and rendering options on top of the shared OpenGL
 * settings. loadCustom reads each field from SharedPreferences, falling back to a default when the
 * key is absent. saveCustom writes the same keys back through an Editor. Both methods first call
 * the base class so its own values are handled as well.
 */
package com.fenrovo.instasquarecore;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Color;

import com.fenrovo.opengl.OpenGLSettings;

public class InstaSettings extends OpenGLSettings {

	/**
	 * Filled only by loadCustom; until then these hold Java defaults, which are null strings and
	 * zero ints.
	 */
	String tempPhoto;
	String lastPhotoUri;
	String watermark;
	int watermarkPosition;
	int frameAlpha;
	
	int photoSize;
	int textureSize;
	int colorDepth;
	int frameId;
	int bgColor;
	int frameColor;
	
	public InstaSettings(Context context) {
		super(context);
	}
	
	@Override
	public String getSettingsName() {
		return "instasquare";
	}

	@Override
	public void loadCustom(SharedPreferences sp) {
		super.loadCustom(sp);
		
		tempPhoto	= sp.getString("temp_photo", "");
		lastPhotoUri= sp.getString("last_photo_uri", "");
		// Each key here must match the one used in saveCustom exactly, or a saved value is
		// replaced by its default on the next load.
		watermark	= sp.getString("watermark","Copyright");
		watermarkPosition = sp.getInt("watermark_position", InstaHelper.POSITION_LOWER_LEFT);		
		frameAlpha	= sp.getInt("frame_alpha", 50);
		
		photoSize	= sp.getInt("photo_size", 1024);
		textureSize	= sp.getInt("texture_size", 1024);
		colorDepth	= sp.getInt("color_depth", InstaHelper.COLOR_DEPTH_16);
		frameId	= sp.getInt("frame_id", InstaHelper.FRAME_GOLD_FRAME);

		bgColor		= sp.getInt("bg_color", Color.WHITE);
		frameColor	= sp.getInt("frame_color", Color.BLACK);
	}

	@Override
	public void saveCustom(Editor spe) {
		super.saveCustom(spe);
		
		spe.putString  ("temp_photo",tempPhoto);
		spe.putString  ("last_photo_uri",lastPhotoUri);
		spe.putString  ("watermark",watermark);
		spe.putInt	   ("watermark_position", watermarkPosition);
		spe.putInt     ("frame_alpha", frameAlpha);

		spe.putInt	   ("photo_size", photoSize);
		spe.putInt	   ("texture_size", textureSize);
		spe.putInt	   ("color_depth", colorDepth);
		
		spe.putInt	   ("bg_color", bgColor);
		spe.putInt	   ("frame_color", frameColor);

		spe.putInt	   ("frame_id", frameId);		
	}
}
