/*
 * These Robolectric tests check the engine rules that the app's jobs rely on. They drive
 * OpenGLEngine, Panel and Button directly on a stub GL10. They also check the photo panel's
 * geometry and bookkeeping, the frame table and the settings' stored keys, on an app started
 * through InstaActivity. The touch tests work in view fractions, which the engine maps to world
 * units, so their expected hits follow from the engine's 300 × 600 size.
 */
package com.fenrovo.instasquarecore;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import com.fenrovo.instasquare.R;
import com.fenrovo.instasquarefree.InstaActivity;
import com.fenrovo.opengl.Box2d;
import com.fenrovo.opengl.Button;
import com.fenrovo.opengl.ButtonAction;
import com.fenrovo.opengl.Line2d;
import com.fenrovo.opengl.OpenGLEngine;
import com.fenrovo.opengl.Panel;
import com.fenrovo.opengl.Plane;
import com.fenrovo.opengl.Point2d;
import com.fenrovo.stubs.ShadowGLSurfaceView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The rules that the jobs rest on: button hits, easing, the photo's geometry, the frame list and the
 * settings' keys.
 */
@RunWith(RobolectricTestRunner.class)
public class EngineRulesTest {

	/**
	 * The GL10 instance supplied by the ShadowGLSurfaceView stub.
	 */
	static final javax.microedition.khronos.opengles.GL10 GL = ShadowGLSurfaceView.GL;

	OpenGLEngine engine() {
		OpenGLEngine engine = new OpenGLEngine();
		engine.start(RuntimeEnvironment.getApplication());
		// 300 × 600 gives aspect 0.5, so the world view is 4.15 wide and 8.3 high at panelZ -10.
		engine.setSize(GL, 300, 600);
		return engine;
	}

	InstaEngine startedEngine() {
		InstaActivity activity = Robolectric.buildActivity(InstaActivity.class).setup().get();
		// Idling the main looper for 50 ms lets the activity's renderer build its engine and
		// panels.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		return activity.instaView.renderer.engine;
	}

	@Test
	public void buttonClicksOnlyOnPressAndReleaseInside() {
		OpenGLEngine engine = engine();
		Panel root = new Panel(engine);
		// The root panel fills the whole view and has no texture, so only its children react to
		// touches.
		root.init(GL, engine, null, Integer.MIN_VALUE, engine.getMaxPanelWidth(), engine.getMaxPanelHeight(), 0, 0);
		engine.panels.add(root);
		final int[] clicks = { 0 };
		// A plane with no texture: the button's state drawing does nothing, and only the hit rules
		// are tested.
		Plane state = new Plane(GL, 0, 0, 1, 1);
		ButtonAction action = new ButtonAction() {
			@Override
			public void click() {
				clicks[0]++;
			}
		};
		// Inside a root 4.15 wide, relx 0.5 and rely -0.5 put the button's centre at x 0.5 × 4.15
		// × 0.5 = 1.0375 and y -0.5 × 8.3 × 0.5 = -2.075.
		Button button = new Button(GL, root, state, state, null, R.drawable.symbol_save, 1, 1, 0.5f, -0.5f, action);
		assertSame(button, action.button);

		// (0.75, 0.75) of the view is the button's centre
		engine.down(0.75f, 0.75f);
		engine.up(0.75f, 0.75f);
		assertEquals(1, clicks[0]);
		engine.down(0.75f, 0.75f);
		// A press inside followed by a release outside does not click, and neither does a press
		// outside followed by a release inside.
		engine.up(0.1f, 0.1f);
		engine.down(0.1f, 0.1f);
		engine.up(0.75f, 0.75f);
		assertEquals(1, clicks[0]);
	}

	@Test
	public void panelsEaseTowardsTargetsAndAlignLeft() {
		OpenGLEngine engine = engine();
		Panel root = new Panel(engine);
		root.init(GL, engine, null, Integer.MIN_VALUE, 4, 2, 0, 0);
		Panel child = new Panel(GL, root, Integer.MIN_VALUE, 1, 1, 0, 0);
		child.speed = 0.5f;
		// setPosition moves both the current and the target position, so no easing follows.
		child.setPosition(0.5f, 0);
		assertEquals(0.5f, child.relx, 0);
		child.relx = 0;
		child.dstrelx = 1;
		child.dstzrot = 90;
		// With speed 0.5, each tick closes half the gap: relx goes 0 → 0.5 → 0.75, and zrot goes 0
		// → 45.
		child.tick();
		assertEquals(0.5f, child.relx, 0.001f);
		assertEquals(45, child.zrot, 0.001f);
		child.tick();
		assertEquals(0.75f, child.relx, 0.001f);
		// getX = root x 0 + 0.75 × root width 4 × 0.5 = 1.5.
		assertEquals(1.5f, child.getX(), 0.001f);

		Panel frame = new Panel(GL, root, Integer.MIN_VALUE, 2, 1, 0, 0);
		child.resx = 0.5f;
		// With resx 0.5 the child is 0.5 wide and centred at 1.5. offx becomes -1 - (1.5 - 0.25) =
		// -2.25, which moves its left edge to the frame's left edge at -1.
		child.alignLeft(frame);
		assertEquals(frame.getX() - frame.getWidth() / 2, child.getX() - child.getWidth() / 2, 0.001f);
	}

	@Test
	public void geometryOfBordersAndBounds() {
		Line2d line = new Line2d(0, 0, 3, 4);
		// The line's length is 5, so each end moves a further 5 along the direction (3, 4)/5,
		// giving (-3, -4) and (6, 8).
		line.stretch(5);
		assertEquals(-3, line.p1.x, 0.001f);
		assertEquals(-4, line.p1.y, 0.001f);
		assertEquals(6, line.p2.x, 0.001f);
		assertEquals(8, line.p2.y, 0.001f);

		// The four sides of a rectangle give its bounds: x from -1 to 3 and y from -4 to 2.
		Box2d box = new Box2d(new Line2d(-1, 2, 3, 2), new Line2d(3, 2, 3, -4), new Line2d(3, -4, -1, -4), new Line2d(-1, -4, -1, 2));
		assertEquals(-1, box.getLeft(), 0.001f);
		assertEquals(3, box.getRight(), 0.001f);
		assertEquals(2, box.getTop(), 0.001f);
		assertEquals(-4, box.getBottom(), 0.001f);

		PhotoPanel photo = startedEngine().squarePanel.photo;
		Box2d square = Box2d.create(0, 0, 2, 2);
		// The expected ends are the given ends with each coordinate held to the square's -1..1: -3
		// becomes -1, 3 becomes 1, and 0.5 is kept.
		Line2d bounded = photo.getBoundedLine(new Line2d(-3, 0.5f, 0.5f, 3), square);
		assertEquals(-1, bounded.p1.x, 0.001f);
		assertEquals(0.5f, bounded.p1.y, 0.001f);
		assertEquals(1, bounded.p2.y, 0.001f);

		// a corner just outside the square's box is inside once the box is turned by 45 degrees
		assertFalse(photo.isPointInsideBox(new Point2d(1.2f, 0), square, 0));
		assertTrue(photo.isPointInsideBox(new Point2d(1.2f, 0), square, 45));
	}

	@Test
	public void photoTracksChangesSinceItsLastSave() {
		PhotoPanel photo = startedEngine().squarePanel.photo;
		photo.setLastSaveState();
		assertFalse(photo.isAltered());
		photo.dstzrot = 360;
		// A target turn of a full 360 degrees does not count as a change, while -90 does.
		assertFalse(photo.isAltered());
		photo.dstzrot = -90;
		assertTrue(photo.isAltered());
		photo.setLastSaveState();
		photo.zoom = 2;
		assertTrue(photo.isAltered());
		photo.setLastSaveState();
		photo.setPosition(0.2f, 0);
		assertTrue(photo.isAltered());
	}

	@Test
	public void boundsCheckClosesTheGapOfAZoomedPhoto() {
		PhotoPanel photo = startedEngine().squarePanel.photo;
		photo.zoom = 2;
		photo.relx = photo.dstrelx = 1.5f;
		photo.tick();
		photo.checkBounds();
		// twice the square's width, so only the gap at the left edge is closed
		assertEquals(1, photo.dstrelx, 0.01f);
		photo.relx = 0;
		photo.dstrelx = 0;
		// A photo that is already centred keeps its target.
		photo.checkBounds();
		assertEquals(0, photo.dstrelx, 0.01f);
	}

	@Test
	public void frameListIdsAndPositionsAgree() {
		// For each of the nine positions, the id and the position must map back to each other. An
		// out-of-range position, id 0 and an unknown id are also checked.
		assertEquals(9, InstaHelper.getFrameStrings().length);
		for (int pos = 0; pos < 9; pos++) {
			int id = InstaHelper.getFrameImageFromPos(pos).imageId;
			assertEquals(pos, InstaHelper.getFrameImagePos(id));
			assertEquals(id, InstaHelper.getFrameImageFromId(id).imageId);
		}
		assertNull(InstaHelper.getFrameImageFromPos(9));
		assertNull(InstaHelper.getFrameImageFromId(0));
		assertEquals(0, InstaHelper.getFrameImagePos(42));
		// The watermark frame carries resourceId Integer.MIN_VALUE, which Panel.init turns into a
		// plane with no texture.
		assertEquals(Integer.MIN_VALUE, InstaHelper.getFrameImageFromId(InstaHelper.FRAME_WATERMARK).resourceId);
		assertEquals("Top Right Corner", InstaHelper.getWatermarkPositionStrings()[InstaHelper.POSITION_TOP_RIGHT]);
	}

	@Test
	public void settingsKeepTheirKeysAndTheLock() {
		Context context = RuntimeEnvironment.getApplication();
		InstaSettings settings = new InstaSettings(context);
		// A fresh InstaSettings holds 1024, while a started free activity shows 512.
		assertEquals(1024, settings.photoSize);
		assertEquals(InstaHelper.FRAME_GOLD_FRAME, settings.frameId);
		assertEquals("Copyright", settings.watermark);
		settings.frameId = InstaHelper.FRAME_WATERMARK;
		settings.watermark = "Mine";
		settings.bgColor = 0xFF112233;
		settings.save();

		// The settings are stored under the keys frame_id and watermark in the preferences file
		// named instasquare.
		SharedPreferences sp = context.getSharedPreferences("instasquare", Context.MODE_PRIVATE);
		assertEquals(InstaHelper.FRAME_WATERMARK, sp.getInt("frame_id", 0));
		assertEquals("Mine", sp.getString("watermark", null));
		InstaSettings loaded = new InstaSettings(context);
		assertEquals(0xFF112233, loaded.bgColor);
		assertEquals("Mine", loaded.watermark);
		// unlockSettings comes from the bool resource, not from the saved preferences, so saving
		// cannot unlock it.
		assertFalse(loaded.unlockSettings);
	}
}
