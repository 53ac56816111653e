// Stand-in for the AmbilWarna colour picker library: a small HSV colour picker AlertDialog.
package yuku.ambilwarna;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrovo.instasquare.R;

public class AmbilWarnaDialog {

	public interface OnAmbilWarnaListener {
		void onOk(AmbilWarnaDialog dialog, int color);
		void onCancel(AmbilWarnaDialog dialog);
	}

	private final OnAmbilWarnaListener listener;
	private final AlertDialog dialog;
	private final View viewSatBri;
	private final ImageView viewHue;
	private final ImageView viewCursor;
	private final ImageView viewTarget;
	private final View viewNewColor;
	private final EditText etHexValue;
	private final float[] hsv = new float[3];

	public AmbilWarnaDialog(Context context, int color, OnAmbilWarnaListener listener) {
		this.listener = listener;
		Color.colorToHSV(color, hsv);
		View view = LayoutInflater.from(context).inflate(R.layout.ambilwarna_dialog, null);
		viewSatBri = view.findViewById(R.id.ambilwarna_viewSatBri);
		viewHue = (ImageView)view.findViewById(R.id.ambilwarna_viewHue);
		viewCursor = (ImageView)view.findViewById(R.id.ambilwarna_cursor);
		viewTarget = (ImageView)view.findViewById(R.id.ambilwarna_target);
		viewNewColor = view.findViewById(R.id.ambilwarna_warnaBaru);
		etHexValue = (EditText)view.findViewById(R.id.etHexValue);
		view.findViewById(R.id.ambilwarna_warnaLama).setBackgroundColor(color);

		viewHue.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(!isDrag(event) || v.getHeight() <= 0) return false;
				float y = clamp(event.getY(), v.getHeight());
				hsv[0] = 360f - 360f * y / v.getHeight();
				if(hsv[0] >= 360f) hsv[0] = 0f;
				update();
				return true;
			}
		});
		viewSatBri.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(!isDrag(event) || v.getWidth() <= 0 || v.getHeight() <= 0) return false;
				hsv[1] = clamp(event.getX(), v.getWidth()) / v.getWidth();
				hsv[2] = 1f - clamp(event.getY(), v.getHeight()) / v.getHeight();
				update();
				return true;
			}
		});
		etHexValue.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if(actionId != EditorInfo.IME_ACTION_DONE) return false;
				Integer typed = parseHex();
				if(typed != null) {
					Color.colorToHSV(typed, hsv);
					update();
				}
				return true;
			}
		});

		// The buttons use fixed English labels, whereas the library uses the platform's localized
		// ok and cancel strings.
		dialog = new AlertDialog.Builder(context)
			.setView(view)
			.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface d, int which) {
					int shown = Color.HSVToColor(hsv);
					Integer typed = parseHex();
					// A valid typed hex colour that differs from the shown colour is reported on
					// OK, whereas the library always reports the colour held in its HSV state.
					int result = (typed != null && typed != shown) ? typed : shown;
					AmbilWarnaDialog.this.listener.onOk(AmbilWarnaDialog.this, result);
				}
			})
			.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface d, int which) {
					AmbilWarnaDialog.this.listener.onCancel(AmbilWarnaDialog.this);
				}
			})
			.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface d) {
					AmbilWarnaDialog.this.listener.onCancel(AmbilWarnaDialog.this);
				}
			})
			.create();
		update();
	}

	public void show() {
		dialog.show();
	}

	private static boolean isDrag(MotionEvent event) {
		int action = event.getAction();
		return action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE || action == MotionEvent.ACTION_UP;
	}

	private static float clamp(float v, int max) {
		return Math.max(0f, Math.min(v, max));
	}

	private Integer parseHex() {
		String text = etHexValue.getText().toString().trim();
		if(!text.startsWith("#")) text = "#" + text;
		try {
			return Color.parseColor(text);
		}
		catch(IllegalArgumentException ex) {
			return null;
		}
	}

	private void update() {
		int color = Color.HSVToColor(hsv);
		viewNewColor.setBackgroundColor(color);
		viewSatBri.setBackgroundColor(Color.HSVToColor(new float[] { hsv[0], 1f, 1f }));
		etHexValue.setText(String.format("#%06X", color & 0xFFFFFF));
		// place the cursor on the hue bar and the target on the sat/bri field (same parent assumed)
		viewCursor.setX(viewHue.getLeft() + (viewHue.getWidth() - viewCursor.getWidth()) / 2f);
		viewCursor.setY(viewHue.getTop() + viewHue.getHeight() * (1f - hsv[0] / 360f) - viewCursor.getHeight() / 2f);
		viewTarget.setX(viewSatBri.getLeft() + viewSatBri.getWidth() * hsv[1] - viewTarget.getWidth() / 2f);
		viewTarget.setY(viewSatBri.getTop() + viewSatBri.getHeight() * (1f - hsv[2]) - viewTarget.getHeight() / 2f);
	}
}
