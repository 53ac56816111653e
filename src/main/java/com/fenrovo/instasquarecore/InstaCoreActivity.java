/*
 * Runs the photo-squaring screen and its settings panel. A photo arrives from a share intent, the
 * camera or the gallery, and fetchPhoto decodes it scaled down to the texture size and the memory
 * budget before passing it to the render engine inside instaView. Spinner, seek bar and
 * colour-dialog callbacks write into the shared InstaSettings object and save it. A save request
 * records the follow-up in actionWhenSaved and raises the engine's saveImage flag, and imageSaved
 * later opens Instagram, opens a share chooser or just confirms the save. onCreate must run
 * populateSpinners before onResume, because adjustLayout and the promo button use the widgets it
 * looks up.
 */
package com.fenrovo.instasquarecore;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ResolveInfo.DisplayNameComparator;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.media.MediaScannerConnection;
import android.media.MediaScannerConnection.MediaScannerConnectionClient;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Debug;
import android.os.Environment;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.Media;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrovo.instasquare.R;
import com.fenrovo.opengl.Image;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.Collections;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;

import yuku.ambilwarna.AmbilWarnaDialog;
import yuku.ambilwarna.AmbilWarnaDialog.OnAmbilWarnaListener;

public class InstaCoreActivity extends Activity {

	/**
	 * Uptime at creation; every spinner listener ignores selections that arrive within 600 ms of
	 * it, so a callback at start+400 ms is dropped and one at start+700 ms is handled.
	 */
	public long activityStartTime;
	public InstaView instaView;
	/**
	 * Set by prepareInstagramIntent to the last matching share target; null means none was found,
	 * and both sendToInstagram methods then only show a toast.
	 */
	private ActivityInfo aiInstagram;
	public InstaSettings settings;
	/**
	 * Target of the camera capture, also copied into settings.lastPhotoUri so that fetchPhoto can
	 * recover it when this field is null.
	 */
	public Uri lastPhotoUri;
	/**
	 * Read by imageSaved as the Uri handed to Instagram or to the share chooser.
	 */
	public Uri lastSavedPhotoUri;
	public File toBeDeleted;
	public Handler handler;
	/**
	 * Request codes that onActivityResult uses to tell a camera result from a gallery result.
	 */
	private static final int CAMERA_REQUEST = 2; 
	private static final int GALLERY_REQUEST = 1;
	public boolean zoom;
	public LinearLayout llSettings;
	public LinearLayout llBgColor;
	public LinearLayout llFrameColor;
	public LinearLayout llWatermark;
	private Bitmap bitmap;
	public Button btnFrameColor;
	public Button btnUpgrade;
	public TextView tvUpgrade;
	public int pointers;
	public float zoomFactor;
	public float distance;
	public float currentPinchDistance;
	public float lastPinchDistance;
	public PhotoPanel photo;
	/**
	 * Set by onNewIntent so that the following checkForActionSendIntent skips getIntent, because
	 * pickUpIntent has already handled the new intent.
	 */
	public boolean fetchedIntent;
	public FrameLayout flRoot;
	MediaScannerConnection msConn;
	public String lastSavedFileName;
	/**
	 * Together with saveTotalSize, reset to zero by each of the three public save entry points
	 * before saveImage is called.
	 */
	public int saveCurrentSize;
	public int saveTotalSize;
	/**
	 * Holds SEND_TO_INSTAGRAM, SEND_TO_ALL or SAVE_TO_GALLERY, set by the public entry point
	 * before saving and read by imageSaved to choose what follows the save.
	 */
	public int actionWhenSaved;
	public SavingView savingView;
	public String promoText;
	public String promoUrl; 
	public TextView btnPromo;
	public SeekBar sbFrameAlpha;
	public TextView tvFrameAlpha;
	public TextView tvWatermarkPosition;
	public Spinner spnResolution;
	public Spinner spnColorDepth;
	public Spinner spnFrame;
	public Spinner spnWatermarkPosition;
	public EditText etWatermark;
	/**
	 * These action codes are compared only with actionWhenSaved, so sharing the value 1 with
	 * GALLERY_REQUEST causes no clash.
	 */
	private static final int SEND_TO_INSTAGRAM = 1;
	private static final int SEND_TO_ALL = 2;
	private static final int SAVE_TO_GALLERY = 3;
	/**
	 * Written by ReadPromoFileTask on its background thread and read in onPostExecute on the UI
	 * thread.
	 */
	private Bitmap promoBmpLeft;
	private Bitmap promoBmpRight;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d("instasquare", "onCreate");
		activityStartTime = SystemClock.uptimeMillis();

		// load settings; the free version is limited to 512px
		settings = new InstaSettings(this);
		// In the free build a stored 1024 or 2048 size is overwritten with 512 and saved on every
		// start, whatever was chosen before.
		if(!settings.unlockSettings) {
			settings.textureSize = 512;
			settings.photoSize = 512;
			settings.save();
		}
		handler = new Handler();
		// Remove title bar
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Remove notification bar
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,   WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		setContentView(R.layout.main);
		promoText = getString(R.string.promoText);
		promoUrl = getString(R.string.promoUrl);
		instaView = (InstaView)findViewById(R.id.lvInstaView);
		instaView.init(this);
		
		llSettings = (LinearLayout)findViewById(R.id.llSettings);
		llBgColor = (LinearLayout)findViewById(R.id.llBgColor);
		llFrameColor = (LinearLayout)findViewById(R.id.llFrameColor);
		llWatermark = (LinearLayout)findViewById(R.id.llWatermark);
		flRoot = (FrameLayout)findViewById(R.id.flRoot);
		btnUpgrade = (Button)findViewById(R.id.btnUpgrade);
		tvUpgrade = (TextView)findViewById(R.id.tvUpgrade);
		btnFrameColor = (Button)findViewById(R.id.btnFrameColor);
		tvWatermarkPosition = (TextView)findViewById(R.id.tvWatermarkPosition);
		etWatermark = (EditText)findViewById(R.id.etWatermark);
		// move the focus away from the watermark edit text
		btnFrameColor.requestFocus();
		// setColors reads llBgColor and llFrameColor, so it has to run after the lookups above.
		setColors();
		if(settings.unlockSettings) {
			btnUpgrade.setVisibility(View.GONE);
			tvUpgrade.setVisibility(View.GONE);
		}
		// Besides building the spinners, this looks up btnPromo, tvFrameAlpha and sbFrameAlpha,
		// which onResume and adjustLayout use without checking for null.
		populateSpinners();
		prepareInstagramIntent();
		
		// track
		this.track("Settings Screen", "Start");
	}


	/**
	 * Posted to the handler so that it also works when called off the UI thread. It builds a
	 * translucent GL overlay with 8-bit RGBA and a 16-bit depth buffer, and places its square
	 * where instaView's square currently is.
	 */
	public void showSavingView() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				savingView = new SavingView(InstaCoreActivity.this);
				savingView.setEGLConfigChooser(8, 8, 8, 8, 16, 0);
				savingView.init(InstaCoreActivity.this);
				savingView.getHolder().setFormat(PixelFormat.TRANSLUCENT);
				savingView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				// The overlay square copies the y position, width and height of instaView's square
				// buffer, with x fixed at 0, so the two line up on screen.
				savingView.renderer.engine.setSquare(0, instaView.renderer.engine.squareBufferY, instaView.renderer.engine.squareBuffer.width, instaView.renderer.engine.squareBuffer.height);
				savingView.renderer.engine.visible = true;
				flRoot.addView(savingView);		    
				// Puts this surface above the main GL surface; without it the overlay could be
				// hidden behind instaView.
				savingView.setZOrderOnTop(true);
				flRoot.bringChildToFront(savingView);
			}
		});
	}

	/**
	 * Goes through the same handler as showSavingView, so a show followed by a hide runs in that
	 * order, and the hide then finds the view the show created.
	 */
	public void hideSavingView() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				savingView.renderer.engine.visible = false;
				flRoot.removeView(savingView);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.d("instasquare", "onResume");
		// load from settings
		settings.load();
		adjustLayout();
		checkForActionSendIntent();
		try {
			// Only a package name containing "free" shows the promo button and starts the
			// download; any exception here, such as btnPromo not being found, is only printed.
			if(this.getPackageName().contains("free")) {
				this.btnPromo.setVisibility(View.VISIBLE);
				new ReadPromoFileTask().execute();
			}
			else {
				this.btnPromo.setVisibility(View.GONE);
			}
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	public void track(String action) {
		// Sends an event with an empty label and value 0.
		track(action, "", 0);
	}
	
	public void track(String action, String label) {
		track(action, label, 0);
	}
	
	/**
	 * Every event uses the package name as its category, so the free and full builds report apart.
	 */
	public void track(String action, String label, long value) {
		Tracker tr = GoogleAnalytics.getInstance(this).getTracker("UA-XXXXXXXX-X");
		tr.send(MapBuilder.createEvent(getPackageName(), action, label, value).build());
	}

	/**
	 * Each widget is built and wired only while its field is null, so a repeated call only looks
	 * up btnPromo and tvFrameAlpha again and reapplies setValues.
	 */
	public void populateSpinners() {
		this.btnPromo = (Button)findViewById(R.id.btnPromo);
		if(this.spnResolution == null) {
			this.spnResolution = (Spinner)findViewById(R.id.spnResolution);
			this.spnResolution.setPrompt("Select Resolution");
			// List position maps to size: 0 is 512, 1 is 1024, 2 is 2048, and setValues uses the
			// same order to map back.
			ArrayAdapter<String> adapter = new ArrayAdapter<String> (this, R.layout.spinner_closed_item, new String[] { "512 x 512", "1024 x 1024", "2048 x 2048" });
			adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);         
			this.spnResolution.setAdapter(adapter);         
			this.spnResolution.setOnItemSelectedListener(new OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
					// ignore selections fired while the activity is starting
					if(activityStartTime > SystemClock.uptimeMillis() - 600) {
						Log.d("instasquare", "spinner auto select");
						return;
					}
					// In the free version any choice other than 512 shows a toast and setValues
					// puts the spinner back on the saved size, with nothing saved.
					if(settings.unlockSettings==false && position!=0) {
						toast("In the free version the square size is limited to 512px");
						setValues();
						return;
					}
					int photoSize = 512;
					int textureSize = 512;
					if(position == 0) { photoSize=512; textureSize=512; }
					else if(position == 1) { photoSize=1024; textureSize=1024; }
					else if(position == 2) { photoSize=2048; textureSize=2048; }
					else { photoSize=2048; textureSize=2048; }
					settings.photoSize = photoSize;
					settings.textureSize = textureSize;
					settings.save();
				}

				@Override
				public void onNothingSelected(AdapterView<?> arg0) {
				}
			});
		}
		if(this.spnColorDepth == null) {
			this.spnColorDepth = (Spinner)findViewById(R.id.spnColorDepth);
			this.spnColorDepth.setPrompt("Select Color Depth");
			ArrayAdapter<String> adapter = new ArrayAdapter<String> (this, R.layout.spinner_closed_item, new String[] { "16 bit", "32 bit"});
			adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);         
			this.spnColorDepth.setAdapter(adapter);         
			this.spnColorDepth.setOnItemSelectedListener(new OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
					// ignore selections fired while the activity is starting
					if(activityStartTime > SystemClock.uptimeMillis() - 600) {
						Log.d("instasquare", "spinner auto select");
						return;
					}
					if(settings.unlockSettings==false && position!=0) {
						toast("In the free version color depth is limited to 16 bit");
						setValues();
						return;
					}
					// Position 0 stores 16-bit depth and any other position stores 32-bit.
					if(position == 0) { settings.colorDepth = InstaHelper.COLOR_DEPTH_16; }
					else { settings.colorDepth = InstaHelper.COLOR_DEPTH_32; }
					settings.save();
				}

				@Override
				public void onNothingSelected(AdapterView<?> arg0) {
				}
			});
		}

		if(this.spnFrame == null) {
			this.spnFrame = (Spinner)findViewById(R.id.spnFrame);
			this.spnFrame.setPrompt("Select Frame");
			ArrayAdapter<String> adapter = new ArrayAdapter<String> (this, R.layout.spinner_closed_item, InstaHelper.getFrameStrings());
			adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);         
			this.spnFrame.setAdapter(adapter);         
			this.spnFrame.setOnItemSelectedListener(new OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
					// ignore selections fired while the activity is starting
					if(activityStartTime > SystemClock.uptimeMillis() - 600) {
						Log.d("instasquare", "spinner auto select");
						return;
					}
					// A position with no frame image stores frameId 0.
					Image img = InstaHelper.getFrameImageFromPos(position);
					int frameId = 0;
					if(img != null) frameId = img.imageId;
					settings.frameId = frameId;
					settings.save();
					// Rerun so that the colour and watermark controls match the new frame.
					adjustLayout();
				}

				@Override
				public void onNothingSelected(AdapterView<?> parentView) {
				}
			});
		}

		if(this.spnWatermarkPosition == null) {
			this.spnWatermarkPosition = (Spinner)findViewById(R.id.spnWatermarkPosition);
			this.spnWatermarkPosition.setPrompt("Select Watermark Position");
			ArrayAdapter<String> adapter = new ArrayAdapter<String> (this, R.layout.spinner_closed_item, InstaHelper.getWatermarkPositionStrings());
			adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);         
			this.spnWatermarkPosition.setAdapter(adapter);         
			this.spnWatermarkPosition.setOnItemSelectedListener(new OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
					// ignore selections fired while the activity is starting
					if(activityStartTime > SystemClock.uptimeMillis() - 600) {
						Log.d("instasquare", "spinner auto select");
						return;
					}
					// The spinner position is stored directly as the watermark position index, and
					// setValues selects it again by the same number.
					settings.watermarkPosition = position;
					settings.save();
					adjustLayout();
				}

				@Override
				public void onNothingSelected(AdapterView<?> parentView) {
				}
			});
		}

		this.tvFrameAlpha = (TextView)findViewById(R.id.tvFrameAlpha);
		if(this.sbFrameAlpha == null) {
			this.sbFrameAlpha = (SeekBar)findViewById(R.id.sbFrameAlpha);
			this.sbFrameAlpha.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
				// on stop
				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {
					// Dragging only updates memory; the alpha is saved once, when the touch ends.
					settings.frameAlpha = seekBar.getProgress();
					settings.save();
					setColors();
				}
				// on start
				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {
				}
				// on update
				@Override
				public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
					// Calls from setProgress in setValues reach this too, since fromUser is not
					// checked; the label and the swatch colour then follow the stored value.
					tvFrameAlpha.setText("Visibility: " + progress);
					settings.frameAlpha = progress;
					setColors();
				}
			});
		}

		setValues();

		
	}
	
	/**
	 * Copies settings into the widgets. A photoSize other than 512, 1024 or 2048 leaves the
	 * resolution spinner as it is, and any colour depth except 32-bit selects 16 bit.
	 */
	public void setValues() {
		// update spinners
		if(settings.photoSize == 512) spnResolution.setSelection(0);
		else if(settings.photoSize == 1024) spnResolution.setSelection(1);
		else if(settings.photoSize == 2048) spnResolution.setSelection(2);
		if(settings.colorDepth == InstaHelper.COLOR_DEPTH_32) spnColorDepth.setSelection(1);
		else spnColorDepth.setSelection(0);

		// frame alpha
		sbFrameAlpha.setProgress(settings.frameAlpha);
		// The frame spinner position comes from frameId through InstaHelper.
		spnFrame.setSelection(InstaHelper.getFrameImagePos(settings.frameId));
		spnWatermarkPosition.setSelection(settings.watermarkPosition);
		etWatermark.setText(settings.watermark);
	}
	
	/**
	 * On resume, handles the launch intent unless onNewIntent already handled one. The launch
	 * intent is then swapped for an empty one, which has no action, so later resumes do not reload
	 * the shared image over a photo picked since. The flag is cleared so the next resume checks
	 * again.
	 */
	public void checkForActionSendIntent() {
		if(fetchedIntent==false) {
			Intent intent = getIntent();
			pickUpIntent(intent);
			// picked up once, so a later resume keeps the photo chosen since
			setIntent(new Intent());
		}
		fetchedIntent = false;
	}
	
	public void pickUpIntent(Intent intent) {
		String action = intent.getAction();
		String type = intent.getType();

		// Only ACTION_SEND with an image MIME type loads a photo. A missing EXTRA_STREAM gives a
		// null Uri, and fetchPhoto then falls back to settings.lastPhotoUri.
		if(Intent.ACTION_SEND.equals(action) && type != null) {
			if (type.startsWith("image/")) {
				Uri imageUri =(Uri)intent.getParcelableExtra(Intent.EXTRA_STREAM);
				fetchPhoto(imageUri);
			}
		}
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		Log.d("instasquare", "onNewIntent");
		super.onNewIntent(intent);
		// Android calls onNewIntent before onResume, so setting the flag here makes the following
		// checkForActionSendIntent skip the launch intent.
		pickUpIntent(intent);
		fetchedIntent = true;
	}
	
	/**
	 * Lists every activity that accepts a JPEG share, sorted by display label, and keeps the last
	 * one whose class name contains "instagram". The match is case-sensitive, and when several
	 * match, the last in label order wins.
	 */
	public void prepareInstagramIntent() {
		Intent send = new Intent(Intent.ACTION_SEND, null);
		send.setType("image/jpeg");

		PackageManager pm = getPackageManager();
		List<ResolveInfo> sendList = pm.queryIntentActivities(send, 0);
		Collections.sort(sendList, new DisplayNameComparator(pm));

		for(ResolveInfo ri : sendList) {
			Log.d("extragram", ri.activityInfo.name + " - " + ri.activityInfo.packageName);
			if(ri.activityInfo.name.contains("instagram")) {
				this.aiInstagram = ri.activityInfo;
			}
		}
	}

	
	/**
	 * Posted so that threads other than the UI thread, such as the renderer or the async task, can
	 * show messages.
	 */
	public void toast(final String text) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(InstaCoreActivity.this, text, Toast.LENGTH_LONG).show();
			}
		});
	}
	
	
	/**
	 * Posted so it can be called off the UI thread. It shows the settings panel and hides
	 * instaView, the reverse of showMainPanel.
	 */
	public void showSettings() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				llSettings.setVisibility(View.VISIBLE);
				flRoot.bringChildToFront(llSettings);
				instaView.setVisibility(View.INVISIBLE);
			}
		});
	}
	
	/**
	 * Not posted, so it has to run on the UI thread, as it does from the back button and
	 * onKeyDown.
	 */
	public void showMainPanel() {
		// ensure to save watermark
		settings.watermark = etWatermark.getText().toString();
		settings.save();
		flRoot.bringChildToFront(instaView);
		instaView.setVisibility(View.VISIBLE);
		llSettings.setVisibility(View.GONE);		
	}
	
	public void btnUpgradeClick(View v) {
		// Opens the store listing of the full package through the market: scheme.
		String url = "market://details?id=com.fenrovo.instasquare";
		Intent i = new Intent(Intent.ACTION_VIEW); 
		i.setData(Uri.parse(url)); 
		startActivity(i);		
	}
	
	public void btnBackClick(View v) {
		showMainPanel();
	}
	
	public void btnBgColorClick(View v) {
		// The picker starts at the stored background colour. OK recolours the swatch and saves,
		// and cancel leaves settings untouched.
		AmbilWarnaDialog dialog = new AmbilWarnaDialog(this, settings.bgColor, new OnAmbilWarnaListener() {
			@Override
			public void onOk(AmbilWarnaDialog dialog, int color) {
				settings.bgColor = color;
				setColors();
				settings.save();
			}        
			@Override
			public void onCancel(AmbilWarnaDialog dialog) {
				// cancel was selected by the user
			}
		});        
		dialog.show();
	}
	
	public void btnPromoClick(View v) {
		// The label is the current promo text, which may already come from the downloaded promo
		// file rather than the string resource.
		track("Promo Button Click", this.promoText);
		Intent i = new Intent(Intent.ACTION_VIEW); 
		i.setData(Uri.parse(this.promoUrl)); 
		startActivity(i);
	}
	
	public void btnFrameColorClick(View v) {
		// Same flow as the background colour; setColors then applies the watermark alpha when the
		// watermark frame is active.
		AmbilWarnaDialog dialog = new AmbilWarnaDialog(this, settings.frameColor, new OnAmbilWarnaListener() {
			@Override
			public void onOk(AmbilWarnaDialog dialog, int color) {
				settings.frameColor = color;
				setColors();
				settings.save();
			}
			@Override
			public void onCancel(AmbilWarnaDialog dialog) {
				// cancel was selected by the user
			}
		});
		dialog.show();
	}

	/**
	 * Toggles the view right after the clicked button in its parent, so each collapsible section
	 * must directly follow its header button in the layout. GONE expands; VISIBLE or INVISIBLE
	 * collapses, and the button icon is switched to match.
	 */
	public void btnExpandCollapseClick(View vbtn) {
		// get button
        Button btn = (Button)vbtn;
		// get container
        ViewGroup parent = ((ViewGroup)btn.getParent());
        // get the view following the button
        View v = parent.getChildAt(parent.indexOfChild(btn)+1);
        if(v.getVisibility() == View.GONE) {
        	// expand
        	Drawable img = getResources().getDrawable(R.drawable.expanded);
        	v.setVisibility(View.VISIBLE);
        	btn.setCompoundDrawablesWithIntrinsicBounds(img, null, null, null);
        }
        else {
        	// collapse
        	Drawable img = getResources().getDrawable(R.drawable.collapsed);
        	v.setVisibility(View.GONE);
        	btn.setCompoundDrawablesWithIntrinsicBounds(img, null, null, null);
        }
	}
	
	public void takeImageOLD() {
		// Launches the camera without EXTRA_OUTPUT; onActivityResult still loads from lastPhotoUri
		// rather than from the returned data.
		Intent cameraIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE); 
		startActivityForResult(cameraIntent, CAMERA_REQUEST);
	}
	
	/**
	 * Creates a MediaStore entry first so the camera writes its full-size photo to that Uri,
	 * trying external storage and then internal storage. The Uri is kept in settings so that, if
	 * this activity is recreated while the camera is open, fetchPhoto can get it back from
	 * settings.
	 */
	public void takeImage() {
		try {
			ContentValues values = new ContentValues();
			// The millisecond timestamp gives each capture a different title.
			values.put(Media.TITLE, "InstaPhoto" + System.currentTimeMillis());
			values.put(Media.DESCRIPTION, "Camera shot from InstaSquare");
			try {
				lastPhotoUri = getContentResolver().insert(Media.EXTERNAL_CONTENT_URI, values);
			}
			catch(Exception ex1) {
				ex1.printStackTrace();
				try {
					lastPhotoUri = getContentResolver().insert(Media.INTERNAL_CONTENT_URI, values);
				}
				catch(Exception ex2) {
					ex2.printStackTrace();
					toast("Could not access media storage. Please take the picture outside InstaSquare and load it from the gallery instead.");
				}
			}
			
			settings.lastPhotoUri = lastPhotoUri.toString();
			settings.save();
						
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, lastPhotoUri);
			startActivityForResult(intent, CAMERA_REQUEST);
		}
		catch(Exception e) {
			e.printStackTrace();
			toast("Could not access media storage. Please take the picture outside InstaSquare and load it from the gallery instead.");
		}
	}

	public void pickImage() {
		Intent intent = new Intent();
		intent.setType("image/*");
		intent.setAction(Intent.ACTION_GET_CONTENT);
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		startActivityForResult(intent, GALLERY_REQUEST);		

	}

	public void deleteTempImage(String fileName) {
		// A null or empty name is ignored; otherwise the file and its media row are removed and
		// the stored temp name is cleared.
		if(fileName == null || fileName.equals("")) return;
		deleteImageFromGallery(fileName);
		settings.tempPhoto = "";
		settings.save();
	}

	private void sendToInstagram(Uri uri) {
		if(this.aiInstagram != null) {
			Intent send = new Intent(Intent.ACTION_SEND);
			send.setType("image/*");
			// An explicit component sends the share straight to the activity found earlier,
			// skipping the chooser.
			send.setClassName(this.aiInstagram.packageName, this.aiInstagram.name);  
			send.addCategory("android.intent.category.DEFAULT");
			send.putExtra(Intent.EXTRA_STREAM, uri);   
			startActivity(send);
		}
		else {
			toast("Instagram doesn't seem to be installed on your phone!");
		}
	}
	
	private void sendToAll(Uri uri) {
		Intent shareIntent = new Intent();
		shareIntent.setAction(Intent.ACTION_SEND);
		shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
		shareIntent.setType("image/jpeg");
		// Wraps the share in a chooser titled "Share Photo", so a chooser appears even when a
		// default handler exists.
		startActivity(Intent.createChooser(shareIntent, "Share Photo"));
	}
	
	/**
	 * Hides all watermark controls first and then shows only what the current frame needs. Round,
	 * feathered, gold, rounded-corner and vignette frames hide the colour row. Any other frame
	 * shows it as an overlay colour, and the watermark frame also shows the alpha, position and
	 * text controls and renames the button.
	 */
	public void adjustLayout() {
		this.llWatermark.setVisibility(View.GONE);
		this.spnWatermarkPosition.setVisibility(View.GONE);
		this.tvWatermarkPosition.setVisibility(View.GONE);
		this.tvFrameAlpha.setVisibility(View.GONE);
		this.sbFrameAlpha.setVisibility(View.GONE);
		
		if(settings.frameId == InstaHelper.FRAME_ROUND || settings.frameId == InstaHelper.FRAME_FEATHERED ||  settings.frameId == InstaHelper.FRAME_GOLD_FRAME || settings.frameId == InstaHelper.FRAME_ROUNDED_CORNERS || settings.frameId == InstaHelper.FRAME_VIGNETTE) {
			this.llFrameColor.setVisibility(View.GONE);
		}
		else {
			this.llFrameColor.setVisibility(View.VISIBLE);
			btnFrameColor.setText("Change Overlay Color");
		}
		if(settings.frameId == InstaHelper.FRAME_WATERMARK) {
			this.tvFrameAlpha.setVisibility(View.VISIBLE);
			this.sbFrameAlpha.setVisibility(View.VISIBLE);
			this.tvWatermarkPosition.setVisibility(View.VISIBLE);
			this.spnWatermarkPosition.setVisibility(View.VISIBLE);
			this.llWatermark.setVisibility(View.VISIBLE);
			btnFrameColor.setText("Change Watermark Color");
		}
	}

	public void setColors() {
		this.llBgColor.setBackgroundColor(settings.bgColor);
		this.llFrameColor.setBackgroundColor(settings.frameColor);
		// With the watermark frame, frameAlpha is used as a percentage of 255: 50 gives
		// (int)(0.5*255) = 127, and 100 gives 255.
		if(settings.frameId==InstaHelper.FRAME_WATERMARK) {
			// apply the watermark alpha to the frame color
			int color = Color.argb(
					(int)(settings.frameAlpha/100.0f*255.0f),
					Color.red(settings.frameColor),
					Color.green(settings.frameColor),
					Color.blue(settings.frameColor)
					);
			this.llFrameColor.setBackgroundColor(color);
		}
	}

	public void saveImage() {
		// If the photo is unchanged and a file with its name already exists in the InstaSquare
		// folder, nothing is rendered again, and the follow-up runs only when photo.saved is set.
		// Otherwise the save state and file name are recorded and the engine's saveImage flag
		// hands the work to the render side.
		if(!photo.isAltered() && fileExists(photo.getName())) {
			if(this.photo.saved) imageSaved();
		}
		else {
			this.photo.setLastSaveState();
			this.lastSavedFileName = photo.getName();
			instaView.renderer.engine.saveImage = true;
		}
	}


	/**
	 * Inserts the bitmap into the media store, then also writes it as PNG at quality 100 into the
	 * InstaSquare folder on external storage and has the media scanner index it. It returns the
	 * file, or null when writing fails.
	 */
	public File saveToGalleryXXX(Bitmap bmp, String name){
		MediaStore.Images.Media.insertImage(getContentResolver(), bmp, null, null);
		
		File imageFileFolder = new File(Environment.getExternalStorageDirectory(), "InstaSquare");
		imageFileFolder.mkdir();
		File imagefile = new File(imageFileFolder, name);
		try {
			FileOutputStream out = new FileOutputStream(imagefile);
			bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.flush();
			out.close();
			scanPhoto(imagefile.toString());
			toast("image has been saved");
		}
		catch(Exception e) {
			e.printStackTrace();
			toast("image could not be saved");
			imagefile = null;
		}
		return imagefile;
	}

	public void scanPhoto(final String imageFileName){
		// Posted to the UI thread. The client starts the scan once connected and disconnects when
		// the scan completes, so each call uses one connection, kept in msConn.
		handler.post(new Runnable(){
			@Override
			public void run() {
				msConn = new MediaScannerConnection(InstaCoreActivity.this, new MediaScannerConnectionClient(){
					public void onMediaScannerConnected() {
						msConn.scanFile(imageFileName, null);
						Log.i("instasquare", "connection established");
					}
					public void onScanCompleted(String path, Uri uri){
						msConn.disconnect();
						Log.i("instasquare", "scan completed");
					}
				});
				msConn.connect();
			}
		});
	}

	/**
	 * Deletes every file in the InstaSquare folder whose name matches exactly. A missing folder
	 * makes listFiles return null and ends the method. The media row is removed by its absolute
	 * path, and only after a file was deleted.
	 */
	public void deleteImageFromGallery(String imgName) {
		boolean deleted = false;
		File dir = new File(Environment.getExternalStorageDirectory(), "InstaSquare");
		File[] files = dir.listFiles();
		if(files == null) return;
		for(File f : files) {
			if(f.getName().equals(imgName)) {
				f.delete();
				deleted = true;
			}
		}
		if(deleted) {
			getContentResolver().delete(Media.EXTERNAL_CONTENT_URI, Media.DATA + "=?", new String[] { new File(dir, imgName).getAbsolutePath() });
		}
	}
	
	public boolean fileExists(String fileName) {
		boolean found = false;
		// find file
		File dir = new File(Environment.getExternalStorageDirectory(), "InstaSquare");
		// A missing folder counts as not found.
		if(dir.exists()) {
			File[] files = dir.listFiles();
			for(File f : files) {
				if(f.getName().equals(fileName)) {
					found = true;
					break;
				}
			}
		}
		return found;
	}

	public void saveToGallery() {
		this.saveCurrentSize = 0;
		this.saveTotalSize = 0;
		actionWhenSaved = SAVE_TO_GALLERY;
		saveImage();
	}

	public void sendToInstagram() {
		saveCurrentSize = 0;
		saveTotalSize = 0;
		// check if the Insta app is installed
		if(this.aiInstagram != null) {
			// save and then open Instagram
			actionWhenSaved = SEND_TO_INSTAGRAM;
			saveImage();
		}
		else {
			toast("Instagram doesn't seem to be installed on your phone!");
		}

	}

	/**
	 * Runs the follow-up chosen by the last entry point. SAVE_TO_GALLERY, or any other value, only
	 * shows a confirmation toast.
	 */
	public void imageSaved() {
		if(actionWhenSaved == SEND_TO_INSTAGRAM) {
			toast("Opening Instagram...");
			sendToInstagram(lastSavedPhotoUri);
		}
		else if(actionWhenSaved == SEND_TO_ALL) {
			toast("Opening sharing list...");
			sendToAll(lastSavedPhotoUri);
		}
		else {
			toast("Photo has been saved to gallery");
		}
	}
	
	public void sendToAll() {
		saveCurrentSize = 0;
		saveTotalSize = 0;
		actionWhenSaved = SEND_TO_ALL;
		saveImage();
	}
	
	/**
	 * Returns a content Uri for the image with the newest DATE_ADDED, built from its _ID, or an
	 * empty string when the media store has no images.
	 */
	private String getLatestGalleryPhotoURI() {
		String ret = "";
		ContentResolver resolver = getContentResolver();
		String projection[]= {MediaStore.Images.ImageColumns._ID, MediaStore.Images.ImageColumns.DATE_ADDED};
		Cursor cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null, projection[1]+" DESC");
		if(cursor.moveToFirst()) {
			ret = "content://media/external/images/media/" + cursor.getInt(0);
		}
		cursor.close();
		return ret;
	}

	/**
	 * The source is tried in order: the given Uri, then the Uri stored in settings, then the
	 * newest gallery image if opening fails. A bounds-only decode gives the size, a sample size is
	 * chosen from the texture size and then raised until the estimated size fits the engine's
	 * memory, and the final decode is handed to the engine.
	 */
	public void fetchPhoto(Uri imageUri) {
		try
		{
	    	// first check if we got a new one
			lastPhotoUri = imageUri;
			// else fall back to the one stored in settings
			if(lastPhotoUri == null) {
				Log.i("instasquare", "lastPhotoUri is null, get it from settings instead");
			    lastPhotoUri = Uri.parse(settings.lastPhotoUri);
			}
			InputStream stream;
			try {
				stream = getContentResolver().openInputStream(lastPhotoUri);
			}
			catch(Exception ex) {
				Log.i("instasquare", "lastPhotoUri is non existent, get the latest taken photo instead");
				String uri = getLatestGalleryPhotoURI();
				lastPhotoUri = Uri.parse(uri);
				stream = getContentResolver().openInputStream(lastPhotoUri);
			}

			// First decode with inJustDecodeBounds=true to check dimensions
			BitmapFactory.Options options = new BitmapFactory.Options();
		    options.inJustDecodeBounds = true;
			if(settings.colorDepth == InstaHelper.COLOR_DEPTH_32) options.inPreferredConfig = Bitmap.Config.ARGB_8888;
			else options.inPreferredConfig = Bitmap.Config.RGB_565;
		    options.inScaled = false;
			BitmapFactory.decodeStream(stream, null, options);
			stream.close();
			// Calculate inSampleSize
			int pixelCount = Math.max(options.outWidth, options.outHeight);
			int inSampleSize = pixelCount / settings.textureSize;
			if(inSampleSize < 1) inSampleSize = 1;
			logHeap();

			// check for memory
			int pixelSize = 2;
			if(settings.colorDepth == InstaHelper.COLOR_DEPTH_32) pixelSize = 4;

			// The first estimate uses the full, unsampled bounds, because options.inSampleSize is
			// not set until the loop: 3264*2448*2 bytes at 16 bit is 15,980,544.
			long bmpSize = options.outWidth*options.outHeight*pixelSize;
			Log.d("instasquare", "bmp estimated size: " + bmpSize);
			// The heap check is only logged; the loop below decides using the engine's figure
			// instead.
			Log.d("instasquare", "bmp fits in memory: " + checkIfAvailableMemory(bmpSize));
			// Each pass raises the sample size by one and decodes bounds again, so outWidth and
			// outHeight shrink. With about 10 MB available, 3264x2448 at 16 bit reaches
			// inSampleSize 4, 816x612, 998,784 bytes, and stops.
			while(bmpSize > instaView.renderer.engine.getAvailableMemory()) {
				inSampleSize++;
				options.inSampleSize = inSampleSize;
				InputStream is = getContentResolver().openInputStream(lastPhotoUri);
				BitmapFactory.decodeStream(is, null, options);
				is.close();
				bmpSize = options.outWidth*options.outHeight*pixelSize;
				Log.d("instasquare", "reducing bmp to fit in memory: " + bmpSize);
			}

			// Decode bitmap with inSampleSize set
			options = new BitmapFactory.Options();
			options.inScaled = false;
			if(settings.colorDepth == InstaHelper.COLOR_DEPTH_32) options.inPreferredConfig = Bitmap.Config.ARGB_8888;
			else options.inPreferredConfig = Bitmap.Config.RGB_565;
		    options.inSampleSize = inSampleSize;
		    options.inJustDecodeBounds = false;
		    stream = getContentResolver().openInputStream(lastPhotoUri);
		    bitmap = BitmapFactory.decodeStream(stream, null, options);
		    Log.d("instasquare", "bmp exact size: " + bitmap.getRowBytes()*bitmap.getHeight());
		    stream.close();
		    // The decoded bitmap also stays in the bitmap field, so a later gallery result can
		    // recycle it before loading the next one.
		    instaView.renderer.engine.loadPhoto(bitmap);
		}
		catch (Exception ex) {
			ex.printStackTrace();
			toast("Error loading photo");
		}
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) { 
		Log.d("instasquare", "onActivityResult");
		if (requestCode == CAMERA_REQUEST && resultCode == RESULT_OK) {  
    		fetchPhoto(lastPhotoUri);
		} 
		
		if(requestCode == GALLERY_REQUEST) {
			if (resultCode == RESULT_OK){
				try {
					if(bitmap != null) bitmap.recycle();
					fetchPhoto(data.getData());

				}
				catch(Exception ex) {
					ex.printStackTrace();
				}
			}
		}
	}     
	
	/**
	 * The reserve is the larger of 4 MB and 10% of the maximum heap. With a 64 MB heap, 20 MB
	 * native allocated and a 16 MB request, 16 + 20 + 6.4 = 42.4 MB is below 64 MB, so the result
	 * is true.
	 */
	public static boolean checkIfAvailableMemory(long mem) {
		long allocNativeHeap = Debug.getNativeHeapAllocatedSize();
        final long heapPad = (long) Math.max(4*1024*1024, Runtime.getRuntime().maxMemory() * 0.10);
        return mem + allocNativeHeap + heapPad < Runtime.getRuntime().maxMemory();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent evt) {
	    boolean handled = false;
	    // Back closes the settings panel if it is showing, otherwise it ends the activity; all
	    // other keys go to the default handling.
	    if (keyCode == KeyEvent.KEYCODE_BACK) {
	    	if(this.llSettings.getVisibility()==View.VISIBLE) this.showMainPanel();
	    	else this.finish();
	        handled = true;
	    } else {
	        handled = super.onKeyDown(keyCode, evt);
	    }
	    return handled;
	}
	
	public static void logHeap() {
		double allocated = Debug.getNativeHeapAllocatedSize()/1048576.0;
		double available = Debug.getNativeHeapSize()/1048576.0;
		double free = Debug.getNativeHeapFreeSize()/1048576.0;
	    DecimalFormat df = new DecimalFormat();
	    df.setMaximumFractionDigits(2);
	    df.setMinimumFractionDigits(2);
		Log.d("instasquare", "debug. =================================");
		Log.d("instasquare", "debug.heap native: allocated " + df.format(allocated) + "MB of " + df.format(available) + "MB (" + df.format(free) + "MB free)");
		// These heap values are divided by 1048576 in long arithmetic, so they are whole megabytes
		// before formatting: 63.9 MB prints as 63.00.
		Log.d("instasquare", "debug.memory: allocated: " + df.format(Runtime.getRuntime().totalMemory()/1048576) + "MB of " + df.format(Runtime.getRuntime().maxMemory()/1048576) + "MB (" + df.format(Runtime.getRuntime().freeMemory()/1048576) + "MB free)");
	}
	
	public boolean isReachable(String file_url) {
		return this.isReachable(file_url, 0);
	}
	/**
	 * Sends a GET and counts only status 200 as reachable; other statuses return false without
	 * retrying. An exception calls this again with recurr+1, and recurr above 3 returns false, so
	 * at most four requests are made.
	 */
	public boolean isReachable(String file_url, int recurr) {
		boolean reachable = false;
		if(recurr > 3) return false;
		try {
			DefaultHttpClient httpclient = new DefaultHttpClient();
			HttpGet httpGet = new HttpGet(file_url);
			HttpResponse response = httpclient.execute(httpGet);
		    // only a 200 response counts as reachable
		    if(response.getStatusLine().getStatusCode() == 200) reachable = true;
		    httpclient.getConnectionManager().shutdown();
		}
		catch(Exception ex) {
			ex.printStackTrace();
			// retry on connection errors, up to 3 times
			reachable = isReachable(file_url, recurr+1);
		}
		return reachable;
	}
	
	
	/**
	 * Fetches the promo file in the background and applies it on the UI thread. The file is one
	 * ';'-separated record: text, URL, top and bottom gradient colours, border colour, then
	 * optional left and right icon URLs, whose images are also downloaded in the background.
	 */
	public class ReadPromoFileTask extends AsyncTask<Void, Void, String> {
		public ProgressDialog progressDialog;
		@Override
	    protected String doInBackground(Void... params) {
	    	String res = null;
	    	try {
	    		// Dots and a fixed substring are removed from the package name, and a trailing
	    		// "full" or "free" is cut, so both editions share one file: a.b.demofree becomes
	    		// abdemo.txt. If that file cannot be fetched, the shared promo.txt is used
	    		// instead.
	    		String pUrl = "http://promo.example/files/" + getPackageName().replace(".", "").replace("comadermark", "");
	    		if(pUrl.endsWith("full") || pUrl.endsWith("free")) {
	    			pUrl = pUrl.substring(0, pUrl.length()-4);
	    		}
	    		pUrl = pUrl + ".txt";
	    		if(!isReachable(pUrl)) {
	        		pUrl = "http://promo.example/files/promo.txt";
	    		}
				DefaultHttpClient httpclient = new DefaultHttpClient();
				HttpGet httpGet = new HttpGet(pUrl);
				HttpResponse response = httpclient.execute(httpGet);
				HttpEntity ht  = response.getEntity();
				BufferedHttpEntity buf = new BufferedHttpEntity(ht);
				InputStream is = buf.getContent();
				BufferedReader r = new BufferedReader(new InputStreamReader(is));
				StringBuilder total = new StringBuilder();

				// Lines are joined without separators, so one record may span several lines of the
				// file.
				for (String line = r.readLine(); line != null; line = r.readLine()) {
				    total.append(line);
				}
				res = total.toString();
				r.close();
				httpclient.getConnectionManager().shutdown();
				String[] sp = res.split(";");
				// Both icons are cleared first, so a file with fewer fields leaves no icon from an
				// earlier run.
				promoBmpLeft = null;
				promoBmpRight = null;
				// More than five fields means a left icon URL is present, and more than six means
				// a right one too.
				if(sp.length > 5) {
					URL url = new URL(sp[5]);
					InputStream img = url.openConnection().getInputStream();
					promoBmpLeft = BitmapFactory.decodeStream(img);
					img.close();
					if(sp.length > 6) {
						url = new URL(sp[6]);
						img = url.openConnection().getInputStream();
						promoBmpRight = BitmapFactory.decodeStream(img);
						img.close();
					}
				}
	    	}
	    	catch(Exception ex) {
	    		ex.printStackTrace();
	    	}
	        // Null when anything above failed; onPostExecute then leaves the button with its
	        // string-resource text.
	        return res;
	    }
	    
		@Override
	    protected void onPostExecute(String res) {
	    	if(res==null) return;
	    	try {
		    	// parse
		    	String[] sp = res.split(";");
		    	promoText = sp[0];
		    	promoUrl = sp[1];
		    	btnPromo.setText(promoText);
		    	// More than two fields means all three colours are read; with only three or four
		    	// fields the lookup of index 3 or 4 throws, and the catch leaves the new text with
		    	// no new background or icons. A malformed colour also throws into that catch.
		    	if(sp.length > 2) {
			    	int gradTop = Color.parseColor(sp[2]);
			    	int gradBottom = Color.parseColor(sp[3]);
			    	int border = Color.parseColor(sp[4]);
			    	
	    	        GradientDrawable grad = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] { gradTop, gradBottom });
	    	        grad.setGradientType(GradientDrawable.LINEAR_GRADIENT);
	    	        float radius = dpToPx(6);
	    	        // Eight values give an x and a y radius for each of the four corners, each 6
	    	        // dp.
	    	        grad.setCornerRadii(new float[] { radius,radius, radius,radius, radius,radius, radius,radius });
	    	        grad.setStroke(dpToPx(2), border);
	    	        btnPromo.setBackgroundDrawable(grad);
		    	}
		    	Drawable imgLeft = null;
		    	Drawable imgRight = null;
		    	// setCompoundDrawables draws using each drawable's own bounds, hence the explicit
		    	// 42 dp squares set below.
		    	int imgSize = dpToPx(42);
		    	if(promoBmpLeft!=null) {
		        	imgLeft = new BitmapDrawable(promoBmpLeft);
		        	imgLeft.setBounds(0, 0, imgSize, imgSize);
		    	}
		    	if(promoBmpRight!=null) {
		    		imgRight = new BitmapDrawable(promoBmpRight);
		    		imgRight.setBounds(0, 0, imgSize, imgSize);
		    	}
		    	
		    	btnPromo.setPadding(dpToPx(10), dpToPx(4), dpToPx(10), dpToPx(4));
		        btnPromo.setCompoundDrawables(imgLeft, null, imgRight, null);
	    	}
	    	catch(Exception ex) {
	    		ex.printStackTrace();
	    	}
	    }
	}
	

	/**
	 * Multiplies by display density and rounds: at density 1.5, 42 dp gives 63 px and 6 dp gives 9
	 * px.
	 */
	public int dpToPx(int dp) {
	    DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
	    return Math.round(dp * displayMetrics.density);
	}	
	
}
