/*
 * Keeps the user's photo as a panel inside the square crop area and draws an optional thin frame
 * around it. Dragging shifts the destination position at once, tick clamps zoom to 1..10 and
 * applies it as scale, and checkBounds moves the destination position so the rotated photo closes
 * any gap it leaves inside the square. When the thin-border frame is active, justDraw adds four
 * lines, all written through one shared two-vertex buffer that is rewritten for each line.
 * setLastSaveState takes a snapshot of position, rotation, zoom, name and frame, and isAltered
 * compares the current state against it.
 */
package com.fenrovo.instasquarecore;

import android.graphics.Color;

import com.fenrovo.opengl.Box2d;
import com.fenrovo.opengl.Line2d;
import com.fenrovo.opengl.Panel;
import com.fenrovo.opengl.Point2d;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import java.util.Calendar;

import javax.microedition.khronos.opengles.GL10;

public class PhotoPanel extends Panel {

	/**
	 * Position that reset returns to; the constructor sets both to 0.
	 */
	float origx, origy;
	/**
	 * Clamped to 1..10 by tick, which copies it into the current and destination scale.
	 */
	public float zoom;
	public InstaEngine ie;
	/**
	 * Snapshot fields filled by setLastSaveState and read by isAltered.
	 */
	public float lsRelX, lsRelY, lsZRot, lsZoom;
	public boolean lsFrameActive;
	private String lsName;
	public int lsFrame;
	private String name;
	public float origHeight, origWidth;
	private SquarePanel square;
	
	/*
	 * Draws Frame Line
	 */
	public FloatBuffer vertexBuffer;
	short[] indices = new short[] {0, 1};
	/**
	 * Border thickness as a fraction of the square height; drawLine uses textureSize * border as
	 * the GL line width, and half of square height * border is the inset and stretch amount.
	 */
	float border;
	/**
	 * Room for three xyz vertices, but the index list {0, 1} makes drawLine use only the first
	 * two.
	 */
	float[] vertices = new float[] {
			0,0,0,
			0,0,0,
			0,0,0
	};
	public ShortBuffer indexBuffer;
	/*
	 * End
	 */
	
	public PhotoPanel(GL10 gl, SquarePanel square) {
		super(square);

		// The shared vertex and index buffers are built before anything that might draw.
		initVertices();
		
		// Casts the inherited engine to InstaEngine so the activity, settings and main panel can
		// be reached.
		ie = (InstaEngine) engine;
		this.square = square;
		speed = 0.2f;
		init(gl, engine, square, Integer.MIN_VALUE, square.width, square.height, 0, 0);
		// Starts the vertical position at its destination value instead of moving toward it.
		rely = dstrely;
		origy = 0;
		origx = 0;
		zoom = 1;
		loaded = false;
		createName();
		// Registers this panel as the activity's current photo.
		ie.ia.photo = this;
		border = 0.008f;
	}
	
	public void initVertices() {
		ByteBuffer vbb = ByteBuffer.allocateDirect(vertices.length * 4);
        vbb.order(ByteOrder.nativeOrder());
        vertexBuffer = vbb.asFloatBuffer();
        vertexBuffer.put(vertices);
        vertexBuffer.position(0);
        
        ByteBuffer ibb = ByteBuffer.allocateDirect(indices.length * 2);
        ibb.order(ByteOrder.nativeOrder());
        indexBuffer = ibb.asShortBuffer();
        indexBuffer.put(indices);
        indexBuffer.position(0);
	}
	
	public void createName() {
		Calendar c = Calendar.getInstance();
		// Joins month, date, year, hour, minute and second with no separators or padding, then
		// adds ".png"; Calendar.MONTH is zero-based.
		name = String.valueOf(c.get(Calendar.MONTH)) +
				String.valueOf(c.get(Calendar.DATE)) + 
				String.valueOf(c.get(Calendar.YEAR)) +
				String.valueOf(c.get(Calendar.HOUR_OF_DAY)) +
				String.valueOf(c.get(Calendar.MINUTE)) +
				String.valueOf(c.get(Calendar.SECOND)) +
				".png";
	}
	
	public void justDraw(GL10 gl) {
		super.justDraw(gl);
		// The thin border is drawn only when the thin border frame is chosen and the frame button is
		// on.
		if (ie.ia.settings.frameId == InstaHelper.FRAME_THIN_BORDER && ie.mainPanel.btnFrame.checked)
			drawThinBorder(gl);
	}
	
	public void drag(float x, float y) {
		// Adds the delta to the destination and copies it into the current position, so the photo
		// follows the finger with no easing.
		dstrelx += x;
		dstrely += y;
		relx = dstrelx;
		rely = dstrely;
	}
	
	/**
	 * Changes only destination values and zoom; the current position catches up through the
	 * panel's own ticking.
	 */
	public void reset() {
		zoom = 1;
		dstzrot = 0;
		dstrelx = origx;
		dstrely = origy;
	}
	
	public void tick() {
		super.tick();
		if (zoom < 1)
			zoom = 1;
		if (zoom > 10)
			zoom = 10;
		// Scale is written to both current and destination values, so zoom changes show at once.
		resx = zoom;
		resy = zoom;
		dstresx = resx;
		dstresy = resy;
	}
	
	public String getName() {
		return name;
	}
	
	public void setLastSaveState() {
		lsName = name;
		lsFrameActive = ie.mainPanel.btnFrame.checked;
		lsFrame = ie.frameId;
		lsRelX = dstrelx;
		lsRelY = dstrely;
		lsZRot = dstzrot;
		lsZoom = zoom;
	}
	
	public boolean isAltered() {
		// A snapshot never taken leaves lsName null, so the photo counts as altered.
		if (!name.equals(lsName))
			return true;
		if (lsRelX != dstrelx || lsRelY != dstrely)
			return true;
		// Rotation is compared modulo 360, so 370 and 10 match; Java's % keeps the sign, so -90
		// and 270 do not.
		if (lsZRot % 360 != dstzrot % 360)
			return true;
		if (lsZoom != zoom)
			return true;
		if (lsFrameActive != ie.mainPanel.btnFrame.checked)
			return true;
		// A different frame id counts only while the frame button is on.
		if (lsFrame != ie.frameId && ie.mainPanel.btnFrame.checked)
			return true;
		return false;
	}
	
	boolean altered, saved, loaded;
	
	/*
	 * Draws a thin line around the photo and
	 * trims it if out of bounds.
	 */
	public void drawThinBorder(GL10 gl) {
		// Half the border width in world units; the square is inset by this much so the line stays
		// inside it.
		float b = square.getHeight() * border * 0.5f;
		//Corners before rotation:
		float pwidth = getWidth();
        float pheight = getHeight();
        float pleft = getX() - 0.5f * pwidth;
        float pright = pleft + pwidth;
        float ptop = getY() + 0.5f * pheight;
        float pbottom = ptop - pheight;
        // Converts the current rotation from degrees to radians; the corner math below rotates
        // each unrotated corner about the panel centre.
        float r = zrot * 0.017453292f;
        
		/*
		 * p1	p2	p3	p4
		 */
		float c1x, c2x, c3x, c4x, c1y, c2y, c3y, c4y;
		
		//Corners After rotation
		c1x = (float) ((pleft - getX()) * Math.cos(r) - (ptop - getY()) * Math.sin(r)) + getX();
		c1y = (float) ((pleft - getX()) * Math.sin(r) + (ptop - getY()) * Math.cos(r)) + getY();
		
		c2x = (float) ((pright - getX()) * Math.cos(r) - (ptop - getY()) * Math.sin(r)) + getX();
		c2y = (float) ((pright - getX()) * Math.sin(r) + (ptop - getY()) * Math.cos(r)) + getY();
		
		c3x = (float) ((pright - getX()) * Math.cos(r) - (pbottom - getY()) * Math.sin(r)) + getX();
		c3y = (float) ((pright - getX()) * Math.sin(r) + (pbottom - getY()) * Math.cos(r)) + getY();
		
		c4x = (float) ((pleft - getX()) * Math.cos(r) - (pbottom - getY()) * Math.sin(r)) + getX();
		c4y = (float) ((pleft - getX()) * Math.sin(r) + (pbottom - getY()) * Math.cos(r)) + getY();
		
		//Square Corners:
		float sleft, sright, stop, sbottom;
		sleft = square.getX() - square.getWidth() * 0.5f;
        sright = sleft + square.getWidth();
        stop = square.getY() + square.getHeight() * 0.5f;
        sbottom = stop - square.getHeight();
			
        // Insets the square by half a border on every side.
        sleft += b;
        sright -= b;
        stop -= b;
        sbottom += b;
        
		gl.glPushMatrix();
		// Within 0.01 degrees of a multiple of 90, the photo edges are axis-aligned, so clamping
		// their endpoints to the inset square gives the visible edges.
		if (Math.abs(zrot % 90f) < 0.01f || Math.abs(zrot % 90f) > 89.99f) {
			Box2d bounds = new Box2d(sleft, sright, stop, sbottom);
			drawBoundedLine(gl,
					new Line2d(c1x, c1y, c2x, c2y),
					bounds);
			drawBoundedLine(gl,
					new Line2d(c2x, c2y, c3x, c3y),
					bounds);
			drawBoundedLine(gl,
					new Line2d(c3x, c3y, c4x, c4y),
					bounds);
			drawBoundedLine(gl,
					new Line2d(c4x, c4y, c1x, c1y),
					bounds);
		}
		else {
			// At any other angle, a photo covering all four square corners gets the square outline
			// as its frame; otherwise the rotated photo edges are drawn unclamped.
			if (coversSquare()) {
				/*
				 * DRAW SQUARE FRAME
				 */
				Line2d l = new Line2d(sleft, stop, sright, stop);
				l.stretch(square.getHeight() * border * 0.5f);
				drawLine(gl, l);

				l = new Line2d(sright, stop, sright, sbottom);
				l.stretch(square.getHeight() * border * 0.5f);
				drawLine(gl, l);

				l = new Line2d(sright, sbottom, sleft, sbottom);
				l.stretch(square.getHeight() * border * 0.5f);
				drawLine(gl, l);

				l = new Line2d(sleft, sbottom, sleft, stop);
				l.stretch(square.getHeight() * border * 0.5f);
				drawLine(gl, l);
			}
			else {
				/*
				 * DRAW PHOTO LINES
				 */
				Line2d l = new Line2d(c1x, c1y, c2x, c2y);
				l.stretch(square.getHeight() * border * 0.5f);
				drawLine(gl, l);

				l =	new Line2d(c2x, c2y, c3x, c3y);
				l.stretch(square.getHeight() * border * 0.5f);
				drawLine(gl, l);

				l =	new Line2d(c3x, c3y, c4x, c4y);
				l.stretch(square.getHeight() * border * 0.5f);
				drawLine(gl, l);

				l =	new Line2d(c4x, c4y, c1x, c1y);
				l.stretch(square.getHeight() * border * 0.5f);
				drawLine(gl, l);
			}
		}
		gl.glPopMatrix();
	}
	
	/**
	 * True only when all four square corners fall inside the photo rectangle rotated by the
	 * current zrot, meaning no part of the square is left uncovered.
	 */
	public boolean coversSquare() {
		Box2d photoBox = Box2d.create(getX(), getY(),
				getWidth(), getHeight());
		float sleft, sright, stop, sbottom;
		sleft = square.getX() - square.getWidth() * 0.5f;
        sright = sleft + square.getWidth();
        stop = square.getY() + square.getHeight() * 0.5f;
        sbottom = stop - square.getHeight();
		return isPointInsideBox(new Point2d(sleft, stop),
				photoBox, zrot) &&
				isPointInsideBox(new Point2d(sright, stop),
						photoBox, zrot) &&
				isPointInsideBox(new Point2d(sright, sbottom),
						photoBox, zrot) &&
				isPointInsideBox(new Point2d(sleft, sbottom),
						photoBox, zrot);
	}
	
	public void drawBoundedLine(GL10 gl, Line2d l, Box2d b) {
		Line2d nl = getBoundedLine(l, b);
		nl.stretch(square.getHeight() * border * 0.5f);
		drawLine(gl, nl);
	}
	
	public Line2d getBoundedLine(Line2d l, Box2d b) {
		// Works on a copy so the caller's line is left unchanged.
		Line2d rl = new Line2d(l);
		// Each coordinate is clamped on its own, which clips axis-aligned edges exactly: a
		// horizontal edge from x=-2 to 2 in a box spanning -1..1 becomes -1..1. An edge wholly
		// outside the box collapses onto the nearest side.
		if (rl.p1.x < b.getLeft())
			rl.p1.x = b.getLeft();
		if (rl.p2.x < b.getLeft())
			rl.p2.x = b.getLeft();
		if (rl.p1.x > b.getRight())
			rl.p1.x = b.getRight();
		if (rl.p2.x > b.getRight())
			rl.p2.x = b.getRight();
		if (rl.p1.y < b.getBottom())
			rl.p1.y = b.getBottom();
		if (rl.p2.y < b.getBottom())
			rl.p2.y = b.getBottom();
		if (rl.p1.y > b.getTop())
			rl.p1.y = b.getTop();
		if (rl.p2.y > b.getTop())
			rl.p2.y = b.getTop();
		return rl;
	}
	
	/**
	 * Same corner math as drawThinBorder, but it uses the destination rotation and the square
	 * without the border inset; the four clamped edges go to Box2d.
	 */
	public Box2d getVisiblePhotoBox() {
		float pwidth = getWidth();
        float pheight = getHeight();
        float pleft = getX() - 0.5f * pwidth;
        float pright = pleft + pwidth;
        float ptop = getY() + 0.5f * pheight;
        float pbottom = ptop - pheight;
        float r = dstzrot * 0.017453292f;
        
		/*
		 * p1	p2	p3	p4
		 */
		float c1x, c2x, c3x, c4x, c1y, c2y, c3y, c4y;
		
		//Corners After rotation
		c1x = (float) ((pleft - getX()) * Math.cos(r) - (ptop - getY()) * Math.sin(r)) + getX();
		c1y = (float) ((pleft - getX()) * Math.sin(r) + (ptop - getY()) * Math.cos(r)) + getY();
		
		c2x = (float) ((pright - getX()) * Math.cos(r) - (ptop - getY()) * Math.sin(r)) + getX();
		c2y = (float) ((pright - getX()) * Math.sin(r) + (ptop - getY()) * Math.cos(r)) + getY();
		
		c3x = (float) ((pright - getX()) * Math.cos(r) - (pbottom - getY()) * Math.sin(r)) + getX();
		c3y = (float) ((pright - getX()) * Math.sin(r) + (pbottom - getY()) * Math.cos(r)) + getY();
		
		c4x = (float) ((pleft - getX()) * Math.cos(r) - (pbottom - getY()) * Math.sin(r)) + getX();
		c4y = (float) ((pleft - getX()) * Math.sin(r) + (pbottom - getY()) * Math.cos(r)) + getY();
		
		//Square Corners:
		float sleft, sright, stop, sbottom;
		sleft = square.getX() - square.getWidth() * 0.5f;
        sright = sleft + square.getWidth();
        stop = square.getY() + square.getHeight() * 0.5f;
        sbottom = stop - square.getHeight();
			
		Box2d bounds = new Box2d(sleft, sright, stop, sbottom);
		Line2d l1 = getBoundedLine(new Line2d(c1x, c1y, c2x, c2y), bounds);
		Line2d l2 = getBoundedLine(new Line2d(c2x, c2y, c3x, c3y), bounds);
		Line2d l3 = getBoundedLine(new Line2d(c3x, c3y, c4x, c4y), bounds);
		Line2d l4 = getBoundedLine(new Line2d(c4x, c4y, c1x, c1y), bounds);
		return new Box2d(l1, l2, l3, l4);
	}
	
	public void checkBounds() {
		//Corners before rotation:
		float pwidth = getWidth();
        float pheight = getHeight();
        float pleft = getX() - 0.5f * pwidth;
        float pright = pleft + pwidth;
        float ptop = getY() + 0.5f * pheight;
        float pbottom = ptop - pheight;
        float r = dstzrot * 0.017453292f;
        
		/*
		 * p1	p2	p3	p4
		 */
		float c1x, c2x, c3x, c4x, c1y, c2y, c3y, c4y;
		
		//Corners After rotation
		c1x = (float) ((pleft - getX()) * Math.cos(r) - (ptop - getY()) * Math.sin(r)) + getX();
		c1y = (float) ((pleft - getX()) * Math.sin(r) + (ptop - getY()) * Math.cos(r)) + getY();
		
		c2x = (float) ((pright - getX()) * Math.cos(r) - (ptop - getY()) * Math.sin(r)) + getX();
		c2y = (float) ((pright - getX()) * Math.sin(r) + (ptop - getY()) * Math.cos(r)) + getY();
		
		c3x = (float) ((pright - getX()) * Math.cos(r) - (pbottom - getY()) * Math.sin(r)) + getX();
		c3y = (float) ((pright - getX()) * Math.sin(r) + (pbottom - getY()) * Math.cos(r)) + getY();
		
		c4x = (float) ((pleft - getX()) * Math.cos(r) - (pbottom - getY()) * Math.sin(r)) + getX();
		c4y = (float) ((pleft - getX()) * Math.sin(r) + (pbottom - getY()) * Math.cos(r)) + getY();
		
		//Square Corners:
		float sleft, sright, stop, sbottom;
		sleft = square.getX() - square.getWidth() * 0.5f;
        sright = sleft + square.getWidth();
        stop = square.getY() + square.getHeight() * 0.5f;
        sbottom = stop - square.getHeight();
		
        //Bounding extents of the rotated photo
        float lec = Math.min(Math.min(Math.min(c1x, c2x), c3x), c4x);
		float ric = Math.max(Math.max(Math.max(c1x, c2x), c3x), c4x);
		float hic = Math.max(Math.max(Math.max(c1y, c2y), c3y), c4y);
		float loc = Math.min(Math.min(Math.min(c1y, c2y), c3y), c4y);
		
		// If the photo extends past the left side but its right edge is inside the square, it is
		// moved right. With square -1..1 and photo -3..0.5, the photo is wider than the square, so
		// it moves by 0.5 to put its right edge at 1. With photo -1.5..0.2, it is narrower, so it
		// moves by 0.5 to put its left edge at -1.
		if (lec < sleft && ric < sright) {
			if (ric - lec > square.getWidth()) {
				dstrelx = getRelX(getX() + (sright - ric));
			}
			else
				dstrelx = getRelX(getX() + (sleft - lec));
		}
		if (lec > sleft && ric > sright) {
			if (ric - lec > square.getWidth()) {
				dstrelx = getRelX(getX() - (lec - sleft));
			}
			else
				dstrelx = getRelX(getX() - (ric - sright));
		}
		// The vertical checks mirror the horizontal ones; only dstrelx and dstrely change.
		if (hic > stop && loc > sbottom) {
			if (hic - loc > square.getHeight()) {
				dstrely = getRelY(getY() - (loc - sbottom));
			}
			else
				dstrely = getRelY(getY() - (hic - stop));
		}
		if (hic < stop && loc < sbottom) {
			if (hic - loc > square.getHeight()) {
				dstrely = getRelY(getY() + (stop - hic));
			}
			else
				dstrely = getRelY(getY() + (sbottom - loc));
		}
	}
	
	/**
	 * Maps an absolute x to the parent's -1..1 range, where the parent's left edge is -1 and its
	 * right edge is 1. With parent x=0 and width 4, realx=1 gives relx=3, then 3/4*2-1 = 0.5.
	 */
	public float getRelX(float realx) {
		float prealx = parent.getX();
		float pleft = prealx - parent.width * 0.5f;
		float relx = realx - pleft;
		return (relx / parent.width) * 2 - 1;
	}
	
	public float getRelY(float realy) {
		float prealy = parent.getY();
		float pbottom = prealy - parent.height * 0.5f;
		float rely = realy - pbottom;
		return (rely / parent.height) * 2 - 1;
	}
	
	public void drawLine(GL10 gl, Line2d l) {
		
		// Overwrites the first two vertices in place, so each call draws exactly one segment at
		// the engine's drawZ depth.
		vertexBuffer.put(0, l.p1.x);
		vertexBuffer.put(1, l.p1.y);
		vertexBuffer.put(2, ie.drawZ);
		vertexBuffer.put(3, l.p2.x);
		vertexBuffer.put(4, l.p2.y);
		vertexBuffer.put(5, ie.drawZ);
		
		int color = ie.ia.settings.frameColor;
		
		// Splits the ARGB frame colour into 0..1 channels for glColor4f.
		gl.glColor4f(Color.red(color) / 255f,
				Color.green(color) / 255f,
				Color.blue(color) / 255f,
				Color.alpha(color) / 255f);
		gl.glFrontFace(GL10.GL_CCW);
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBuffer);
		
		gl.glEnable(GL10.GL_ALPHA_TEST);
		// Resets the current matrix so the endpoints are used as given; drawThinBorder's push and
		// pop restore it around the calls.
		gl.glLoadIdentity();
		// Line width in pixels scales with the texture size setting.
		gl.glLineWidth(ie.ia.settings.textureSize * border);
		gl.glDrawElements(GL10.GL_LINE_STRIP, indices.length, GL10.GL_UNSIGNED_SHORT, indexBuffer);
		gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
	}
	
	/**
	 * Rotates the point by -r degrees about the box centre into the box's unrotated frame, then
	 * runs an inclusive axis-aligned test. With a box centred at 0,0 of width 2 and height 4 and
	 * r=90, the point (1.5, 0) maps to (0, -1.5), which is inside.
	 */
	public boolean isPointInsideBox(Point2d p, Box2d b, float r) {
		//x' = x0 + (x−x0)cosθ − (y−y0)sinθ 
		//y' = y0 + (x−x0)sinθ + (y−y0)cosθ
		double c = Math.cos(-r * Math.PI / 180);
		double s = Math.sin(-r * Math.PI / 180);
		double rotatedX = b.x + (p.x - b.x) * c - (p.y - b.y) * s;
		double rotatedY = b.y + (p.x - b.x) * s + (p.y - b.y) * c;
		
		double leftX = b.x - b.width / 2;
		double rightX = b.x + b.width / 2;
		double bottomY = b.y - b.height / 2;
		double topY = b.y + b.height / 2;
		
		return leftX <= rotatedX && 
				rotatedX <= rightX &&
				bottomY <= rotatedY &&
				rotatedY <= topY;
	}
}
