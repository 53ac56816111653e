/*
 * These Robolectric tests run the free app's jobs through InstaActivity as a user would. Touches
 * are sent to the GL view at the pixel positions of the main panel's buttons, taps are made on the
 * settings views, and results from other apps are faked through the shadow activity, content
 * resolver and package manager. Between steps the main looper is idled in 20 ms frames, so that
 * the renderer and posted UI work can run. Each test then checks the engine's state, the saved
 * file, the started intents, the toasts and the stored settings.
 */
package com.fenrovo.instasquarecore;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.fenrovo.instasquare.R;
import com.fenrovo.instasquarefree.InstaActivity;
import com.fenrovo.opengl.Panel;
import com.fenrovo.stubs.PromoServer;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.time.Duration;

import ar.com.hjg.pngj.PngReader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Each job of the free app, run as a user runs it: touches on the GL view at the places of the main
 * panel's buttons, clicks on the settings views, and the results that other apps return.
 */
@RunWith(RobolectricTestRunner.class)
public class InstaActivityTest {

	/**
	 * These indices into engine.mainPanel.panels follow the order in which the main panel adds its
	 * twelve children; tap looks buttons up by these numbers.
	 */
	static final int CAMERA = 0, GALLERY = 1, ROTATE = 2, INSTAGRAM = 3, RESET = 4, SAVE = 5, SETTINGS = 6, SHARE = 7,
			ROTATION = 8, RESIZING = 9, MOVING = 10, FRAME = 11;
	/**
	 * A content URI that registerPhoto gives readable PNG bytes.
	 */
	static final Uri PHOTO = Uri.parse("content://photos/1");

	ActivityController<InstaActivity> controller;
	InstaActivity activity;
	InstaEngine engine;

	@Before
	public void setUp() {
		// the promo task runs at once, so its result is there when the main looper idles
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	void start(Intent intent) {
		// setup() takes the activity through create, start and resume. The five frames let the
		// renderer create its engine before the engine is read.
		controller = Robolectric.buildActivity(InstaActivity.class, intent).setup();
		activity = controller.get();
		frames(5);
		engine = activity.instaView.renderer.engine;
	}

	void start() {
		start(new Intent(Intent.ACTION_MAIN));
	}

	static void frames(int count) {
		// Each step moves the main looper clock 20 ms and runs whatever was due by then.
		for (int i = 0; i < count; i++) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
	}

	float screenX(float worldX) {
		// This inverts the engine's touch mapping. World x divided by the half of the maximum
		// width gives -1..1, which is then scaled to 0..1 and to pixels. For example, world x 0
		// lands at the middle of the view.
		return (worldX / (engine.getMaxPanelWidth() * 0.5f) + 1) * 0.5f * activity.instaView.getWidth();
	}

	float screenY(float worldY) {
		// The y axis is flipped because world y points up while pixel y points down. World y 0
		// lands at mid-height.
		return (1 - worldY / (engine.getMaxPanelHeight() * 0.5f)) * 0.5f * activity.instaView.getHeight();
	}

	void touch(int action, float x, float y) {
		// This is a single-pointer event at view pixel (x, y) with no meta state.
		MotionEvent event = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0);
		activity.instaView.dispatchTouchEvent(event);
		event.recycle();
	}

	void tap(int button) {
		// A button's own centre is turned into pixels, so each tap hits the middle of the button.
		Panel b = engine.mainPanel.panels.get(button);
		touch(MotionEvent.ACTION_DOWN, screenX(b.getX()), screenY(b.getY()));
		touch(MotionEvent.ACTION_UP, screenX(b.getX()), screenY(b.getY()));
		// Three frames let the click's work run, whether it is an intent, a toast or a change of
		// state.
		frames(3);
	}

	void registerPhoto(Uri uri) throws Exception {
		// The bytes of a real PNG from the app's drawables, read from a path relative to the
		// module directory.
		byte[] png = Files.readAllBytes(new File("src/main/res/drawable/nophoto.png").toPath());
		shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png));
	}

	void loadPhoto() throws Exception {
		tap(GALLERY);
		registerPhoto(PHOTO);
		// This takes the pick intent that the gallery tap started and answers it with a result
		// carrying PHOTO as its data.
		shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, InstaActivity.RESULT_OK,
				new Intent().setData(PHOTO));
		frames(3);
		assertTrue(engine.squarePanel.photo.loaded);
	}

	File savedFile() {
		// The file the app saves, under the InstaSquare folder of external storage, named by the
		// photo panel.
		return new File(new File(Environment.getExternalStorageDirectory(), "InstaSquare"), engine.squarePanel.photo.getName());
	}

	@Test
	public void startFillsTheSettingsAndBringsUpTheEngine() {
		start();
		// The spinners hold 3 resolutions, 2 colour depths, 9 frames and 6 watermark positions.
		assertEquals(3, activity.spnResolution.getAdapter().getCount());
		assertEquals(2, activity.spnColorDepth.getAdapter().getCount());
		assertEquals(9, activity.spnFrame.getAdapter().getCount());
		assertEquals(6, activity.spnWatermarkPosition.getAdapter().getCount());
		assertFalse(activity.settings.unlockSettings);
		// The free edition starts at 512 for both the photo and the texture.
		assertEquals(512, activity.settings.photoSize);
		assertEquals(512, activity.settings.textureSize);
		assertEquals(View.VISIBLE, activity.btnUpgrade.getVisibility());
		assertEquals(View.VISIBLE, activity.btnPromo.getVisibility());
		assertEquals(12, engine.mainPanel.panels.size());
		assertFalse(engine.squarePanel.photo.loaded);
		// Before any photo loads, the photo panel still has a texture.
		assertNotNull(engine.squarePanel.photo.plane.texture);
		assertEquals(512, engine.textureSize);
	}

	@Test
	public void galleryPicksAndLoadsThePhoto() throws Exception {
		start();
		tap(GALLERY);
		Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		assertEquals("image/*", pick.getType());
		registerPhoto(PHOTO);
		shadowOf(activity).receiveResult(pick, InstaActivity.RESULT_OK, new Intent().setData(PHOTO));
		frames(3);
		assertTrue(engine.squarePanel.photo.loaded);
		assertEquals(PHOTO, activity.lastPhotoUri);

		Uri unreadable = Uri.parse("content://photos/unreadable");
		// A stream that throws on both read and close, so loading fails however the stream is
		// handled.
		shadowOf(activity.getContentResolver()).registerInputStream(unreadable, new InputStream() {
			@Override
			public int read() throws IOException {
				throw new IOException("unreadable");
			}

			@Override
			public void close() throws IOException {
				throw new IOException("unreadable");
			}
		});
		activity.fetchPhoto(unreadable);
		frames(1);
		// One frame is enough for the failure toast to show.
		assertEquals("Error loading photo", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void cameraShootsIntoAMediaStoreEntryAndLoadsIt() throws Exception {
		start();
		// a cancelled shot loads nothing, not even the gallery's latest photo
		ContentValues latest = new ContentValues();
		// The row gets a large DATE_ADDED, so it would count as the newest gallery photo. A
		// cancelled shot must still not fall back to it.
		latest.put(MediaStore.Images.Media.DATE_ADDED, 4000000000L);
		registerPhoto(activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, latest));
		tap(CAMERA);
		shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, InstaActivity.RESULT_CANCELED, null);
		frames(3);
		assertFalse(engine.squarePanel.photo.loaded);

		tap(CAMERA);
		Intent capture = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
		Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		assertNotNull(output);
		// The capture target URI is kept in the settings before the camera runs, so the result can
		// be found again.
		assertEquals(output.toString(), activity.settings.lastPhotoUri);
		registerPhoto(output);
		// The camera result carries no data; the photo is read from the stored output URI.
		shadowOf(activity).receiveResult(capture, InstaActivity.RESULT_OK, null);
		frames(3);
		assertTrue(engine.squarePanel.photo.loaded);
	}

	@Test
	public void sharedImageIsLoadedAtStartAndWhileRunning() throws Exception {
		registerPhoto(PHOTO);
		// The activity starts from a send intent whose stream is PHOTO, and that photo loads with
		// no tap.
		start(new Intent(Intent.ACTION_SEND).setType("image/png").putExtra(Intent.EXTRA_STREAM, PHOTO));
		frames(3);
		assertTrue(engine.squarePanel.photo.loaded);

		// a photo picked since stays when the app resumes
		Uri picked = Uri.parse("content://photos/3");
		registerPhoto(picked);
		tap(GALLERY);
		shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, InstaActivity.RESULT_OK,
				new Intent().setData(picked));
		// Resuming must not reload the start intent's stream over the photo picked since then.
		controller.pause().resume();
		frames(3);
		assertEquals(picked, activity.lastPhotoUri);

		Uri other = Uri.parse("content://photos/2");
		registerPhoto(other);
		// Clearing loaded first means the assertion below can only pass if the new intent really
		// reloads.
		engine.squarePanel.photo.loaded = false;
		controller.newIntent(new Intent(Intent.ACTION_SEND).setType("image/jpeg").putExtra(Intent.EXTRA_STREAM, other));
		frames(3);
		assertEquals(other, activity.lastPhotoUri);
		assertTrue(engine.squarePanel.photo.loaded);
	}

	@Test
	public void arrangingMovesZoomsTurnsAndPullsThePhotoBack() throws Exception {
		start();
		loadPhoto();
		PhotoPanel photo = engine.squarePanel.photo;
		float cx = activity.instaView.getWidth() * 0.5f;
		// Gestures happen at mid-width, at the height of the square's buffer.
		float cy = screenY(engine.squareBufferY);

		// a pinch zooms, within 1 to 10
		MotionEvent.PointerProperties[] props = { new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties() };
		props[1].id = 1;
		pinch(props, MotionEvent.ACTION_DOWN, 1, cx, cx, 0);
		// The second pointer goes down; the action carries pointer index 1 in its index bits. The
		// pointers start 40 pixels apart.
		pinch(props, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, cx - 20, cx + 20, 0);
		// Spreading to 80 pixels doubles the distance between the fingers, which gives zoom 2.
		pinch(props, MotionEvent.ACTION_MOVE, 2, cx - 40, cx + 40, 0);
		frames(1);
		assertEquals(2, photo.zoom, 0.01f);

		// a drag in many moves follows the finger's whole path; letting go pulls the zoomed photo's
		// left edge back to the square's
		touch(MotionEvent.ACTION_DOWN, cx, cy);
		for (int i = 1; i <= 20; i++) {
			// Twenty moves of 20 pixels add up to 400 pixels. The touch goes to the whole drag,
			// not only the last step.
			touch(MotionEvent.ACTION_MOVE, cx + 20 * i, cy);
			frames(1);
		}
		// A top-level relx runs from -1 to 1 over the view's width, so 400 pixels gives 2 × 400 /
		// width = 800 / width.
		assertEquals(800f / activity.instaView.getWidth(), photo.dstrelx, 0.01f);
		touch(MotionEvent.ACTION_UP, cx + 400, cy);
		// Forty frames let the pulled-back target ease in before the edges are compared.
		frames(40);
		SquarePanel square = engine.squarePanel;
		assertEquals(square.getX() - square.getWidth() / 2, photo.getX() - photo.getWidth() / 2, 0.01f);

		pinch(props, MotionEvent.ACTION_DOWN, 1, cx, cx, 0);
		pinch(props, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, cx - 20, cx + 20, 0);
		// Growing from 40 to 2000 pixels asks for zoom 50 from the start, which is held at the 10
		// maximum.
		pinch(props, MotionEvent.ACTION_MOVE, 2, cx - 1000, cx + 1000, 0);
		frames(1);
		assertEquals(10, photo.zoom, 0.01f);

		// a two-finger turn rotates only while rotation is on
		tap(ROTATION);
		assertTrue(engine.mainPanel.btnRotating.checked);
		pinch(props, MotionEvent.ACTION_DOWN, 1, cx, cx, 0);
		pinch(props, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, cx + 1000, cx - 1000, 0);
		// Moving pointer 1 down by 2000 pixels turns the line between the fingers from (-2000, 0)
		// to (-2000, 2000), which is 45 degrees.
		pinch(props, MotionEvent.ACTION_MOVE, 2, cx + 1000, cx - 1000, 2000);
		frames(1);
		assertEquals(45, photo.dstzrot, 0.5f);

		tap(ROTATE);
		// The rotate button takes the target from 45 to -45, which is 90 degrees.
		assertEquals(-45, photo.dstzrot, 0.5f);
		tap(RESET);
		// Reset puts both the turn and the zoom back to their starting values.
		assertEquals(0, photo.dstzrot, 0);
		assertEquals(1, photo.zoom, 0);
	}

	void pinch(MotionEvent.PointerProperties[] props, int action, int count, float x1, float x2, float dy) {
		float cy = screenY(engine.squareBufferY);
		MotionEvent.PointerCoords[] coords = { new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords() };
		coords[0].x = x1;
		coords[0].y = cy;
		coords[1].x = x2;
		// Both pointers sit at the gesture height, and the second one is moved down by dy to turn
		// the pair.
		coords[1].y = cy + dy;
		// The x and y precision of 1 keeps the pointer coordinates as they are. A down time of 0
		// lets every event in a gesture share one down time.
		MotionEvent event = MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, count, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
		activity.instaView.dispatchTouchEvent(event);
		event.recycle();
	}

	@Test
	public void saveWritesTheSquareOnceAsA512Png() throws Exception {
		start();
		tap(SAVE);
		// Saving before any photo is loaded only shows this toast.
		assertEquals("Please pick or snap a photo first!", ShadowToast.getTextOfLatestToast());

		loadPhoto();
		tap(SAVE);
		File file = savedFile();
		assertTrue(file.isFile());
		PngReader png = new PngReader(file);
		// The free edition writes a 512 × 512 PNG.
		assertEquals(512, png.imgInfo.cols);
		assertEquals(512, png.imgInfo.rows);
		png.close();
		assertEquals("Photo has been saved to gallery", ShadowToast.getTextOfLatestToast());
		assertNotNull(activity.savingView);
		// The temporary saving view exists but has been detached from its parent again.
		assertNull(activity.savingView.getParent());

		// The file's modified time is set and the toasts are cleared, so the next check can tell a
		// rewrite from a skipped one.
		assertTrue(file.setLastModified(1000));
		ShadowToast.reset();
		tap(SAVE);
		// A second save of the unchanged photo leaves the file untouched but shows the same toast.
		assertEquals(1000, file.lastModified());
		assertEquals("Photo has been saved to gallery", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void instagramGetsTheSavedPhotoWhereItIsInstalled() throws Exception {
		start();
		loadPhoto();
		tap(INSTAGRAM);
		assertEquals("Instagram doesn't seem to be installed on your phone!", ShadowToast.getTextOfLatestToast());
		// The first activity is torn down so that the next one starts with the new package manager
		// entry.
		controller.pause().stop().destroy();

		ResolveInfo info = new ResolveInfo();
		info.activityInfo = new ActivityInfo();
		info.activityInfo.packageName = "com.example.photos";
		info.activityInfo.name = "com.example.photos.instagram.ShareActivity";
		// An activity is registered that answers image sends, with a class name the app looks for
		// as its share target.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("image/jpeg"), info);
		start();
		loadPhoto();
		tap(INSTAGRAM);
		Intent send = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals(new ComponentName("com.example.photos", "com.example.photos.instagram.ShareActivity"), send.getComponent());
		// The send intent targets that activity directly and streams the saved file.
		assertEquals(Uri.fromFile(savedFile()), send.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void shareSavesAndOpensTheChooser() throws Exception {
		start();
		loadPhoto();
		// Sharing saves the photo first and then wraps a send of the saved file in a chooser.
		tap(SHARE);
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals("Share Photo", chooser.getStringExtra(Intent.EXTRA_TITLE));
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Uri.fromFile(savedFile()), share.getParcelableExtra(Intent.EXTRA_STREAM));
		assertTrue(savedFile().isFile());
	}

	@Test
	public void settingsScreenOpensClosesAndKeepsTheWatermark() {
		start();
		tap(SETTINGS);
		assertEquals(View.VISIBLE, activity.llSettings.getVisibility());
		// The GL view becomes INVISIBLE rather than GONE while settings are shown.
		assertEquals(View.INVISIBLE, activity.instaView.getVisibility());
		activity.etWatermark.setText("Mine");
		activity.findViewById(R.id.btnBack).performClick();
		assertEquals(View.GONE, activity.llSettings.getVisibility());
		// The back button stores the watermark text typed into the settings.
		assertEquals("Mine", activity.settings.watermark);

		tap(SETTINGS);
		// Back from the settings screen returns to the GL view and does not close the app.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(View.VISIBLE, activity.instaView.getVisibility());
		assertFalse(activity.isFinishing());

		View section = activity.findViewById(R.id.llAdvancedSettings);
		activity.findViewById(R.id.btnAdvancedSettings).performClick();
		assertEquals(View.VISIBLE, section.getVisibility());
		activity.findViewById(R.id.btnAdvancedSettings).performClick();
		// The advanced section opens and closes with each click of its button.
		assertEquals(View.GONE, section.getVisibility());
		activity.findViewById(R.id.btnBorderAndColorSettings).performClick();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.llBorderAndColorSettings).getVisibility());

		// Back on the main screen finishes the activity.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void settingsChoicesKeepTheFreeLocksAndPersist() {
		start();
		// Forty frames let start-up finish before any spinner is changed.
		frames(40);
		activity.spnResolution.setSelection(2);
		frames(1);
		// A locked choice shows a toast and the spinner goes back to position 0, so the stored
		// size stays at 512.
		assertEquals("In the free version the square size is limited to 512px", ShadowToast.getTextOfLatestToast());
		assertEquals(0, activity.spnResolution.getSelectedItemPosition());
		assertEquals(512, activity.settings.photoSize);
		activity.spnColorDepth.setSelection(1);
		frames(1);
		assertEquals("In the free version color depth is limited to 16 bit", ShadowToast.getTextOfLatestToast());
		assertEquals(0, activity.spnColorDepth.getSelectedItemPosition());

		// Position 8 is the watermark frame, which shows the watermark options and the alpha seek
		// bar.
		activity.spnFrame.setSelection(8);
		frames(1);
		assertEquals(InstaHelper.FRAME_WATERMARK, activity.settings.frameId);
		assertEquals(View.VISIBLE, activity.llWatermark.getVisibility());
		assertEquals(View.VISIBLE, activity.sbFrameAlpha.getVisibility());
		activity.spnWatermarkPosition.setSelection(InstaHelper.POSITION_TOP_RIGHT);
		frames(1);
		activity.sbFrameAlpha.setProgress(30);
		// The label follows the seek bar's value.
		assertEquals("Visibility: 30", activity.tvFrameAlpha.getText().toString());
		activity.spnFrame.setSelection(0);
		frames(1);
		assertEquals(InstaHelper.FRAME_GOLD_FRAME, activity.settings.frameId);
		assertEquals(View.GONE, activity.llWatermark.getVisibility());
		// The gold frame at position 0 hides both the watermark options and the frame colour.
		assertEquals(View.GONE, activity.llFrameColor.getVisibility());
		activity.spnFrame.setSelection(1);
		frames(1);
		// The frame at position 1 shows the frame colour choice.
		assertEquals(View.VISIBLE, activity.llFrameColor.getVisibility());
		controller.pause().stop().destroy();

		start();
		// After a restart, the last frame, watermark position and alpha come back from the
		// preferences, and the spinner is set to match.
		assertEquals(InstaHelper.FRAME_HEART, activity.settings.frameId);
		assertEquals(InstaHelper.POSITION_TOP_RIGHT, activity.settings.watermarkPosition);
		assertEquals(30, activity.settings.frameAlpha);
		assertEquals(1, activity.spnFrame.getSelectedItemPosition());
	}

	@Test
	public void colourDialogsSetThePickedColourAndCancelKeepsIt() {
		start();
		activity.findViewById(R.id.btnBgColor).performClick();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.etHexValue)).setText("#FF3366");
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		frames(1);
		// A six-digit hex value is read as fully opaque, so #FF3366 becomes 0xFFFF3366. The colour
		// block's background shows it too.
		assertEquals(0xFFFF3366, activity.settings.bgColor);
		assertEquals(0xFFFF3366, ((ColorDrawable) activity.llBgColor.getBackground()).getColor());

		activity.findViewById(R.id.btnFrameColor).performClick();
		dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.etHexValue)).setText("#00FF00");
		// The negative button leaves the frame colour as it was.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		frames(1);
		assertNotEquals(0xFF00FF00, activity.settings.frameColor);

		activity.findViewById(R.id.btnFrameColor).performClick();
		dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.etHexValue)).setText("#0000FF");
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		frames(1);
		// #0000FF becomes 0xFF0000FF once confirmed.
		assertEquals(0xFF0000FF, activity.settings.frameColor);
	}

	@Test
	public void framesAreLockedInTheFreeEdition() {
		start();
		tap(FRAME);
		assertEquals("Frames are only supported in the full version", ShadowToast.getTextOfLatestToast());
		// The frame button stays unchecked after the refusal.
		assertFalse(engine.mainPanel.btnFrame.checked);
	}

	@Test
	public void upgradeOpensTheMarket() {
		start();
		activity.btnUpgrade.performClick();
		Intent market = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		// The upgrade button opens the app store's details page for the full edition's package.
		assertEquals(Uri.parse("market://details?id=com.fenrovo.instasquare"), market.getData());
	}

	@Test
	public void promoButtonFollowsThePromoFile() throws Exception {
		start();
		// With no promo server, the button keeps the text and URL from the string resources.
		assertEquals(activity.getString(R.string.promoText), activity.btnPromo.getText().toString());
		activity.btnPromo.performClick();
		assertEquals(Uri.parse(activity.getString(R.string.promoUrl)), shadowOf(activity).getNextStartedActivity().getData());
		controller.pause().stop().destroy();

		// With the stub promo server running, the started activity takes its text, icons and link
		// from the served promo file.
		PromoServer server = PromoServer.start();
		try {
			start();
			assertEquals("Try our new app!", activity.btnPromo.getText().toString());
			// Both the left and the right compound drawables are set from the promo.
			assertNotNull(activity.btnPromo.getCompoundDrawables()[0]);
			assertNotNull(activity.btnPromo.getCompoundDrawables()[2]);
			ShadowLog.clear();
			activity.btnPromo.performClick();
			assertEquals(Uri.parse("http://promo.example/app.html"), shadowOf(activity).getNextStartedActivity().getData());
			// A promo click also writes an analytics log entry.
			assertTrue(ShadowLog.getLogsForTag("analytics").toString().contains("Promo Button Click"));
		}
		finally {
			// The server is stopped even when a check fails, so later tests start without it.
			server.stop();
		}
	}
}
