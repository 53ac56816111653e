package com.fenrovo.opengl;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.fenrovo.instasquare.R;

/**
 * Settings kept in the SharedPreferences named getSettingsName(). unlockSettings, whether this build is
 * the full version, comes from the app's bool resource UnlockSettings alone.
 */
public class OpenGLSettings {

	public Context context;
	public boolean unlockSettings;

	public OpenGLSettings(Context context) {
		this.context = context;
		// loadCustom runs from this constructor, so an override runs before its subclass's field
		// initialisers.
		load();
	}

	public String getSettingsName() {
		return context.getString(R.string.sharedPrefs);
	}

	public void load() {
		loadCustom(context.getSharedPreferences(getSettingsName(), Context.MODE_PRIVATE));
	}

	public void loadCustom(SharedPreferences sp) {
		// Read from the resource and not from sp, so saving never changes it.
		unlockSettings = context.getResources().getBoolean(R.bool.UnlockSettings);
	}

	public void save() {
		Editor editor = context.getSharedPreferences(getSettingsName(), Context.MODE_PRIVATE).edit();
		saveCustom(editor);
		// commit writes at once, before save returns.
		editor.commit();
	}

	/**
	 * Subclasses put their keys here. The base class writes none.
	 */
	public void saveCustom(Editor editor) {
	}
}
