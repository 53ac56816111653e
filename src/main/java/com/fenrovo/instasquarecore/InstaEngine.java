/*
 * Renders the square photo editor through OpenGL ES on top of OpenGLEngine. init builds the
 * panels, the photo texture and a framebuffer object. Each draw then takes over any pending
 * bitmap, reloads the frame or rebuilds the square texture when settings changed, and saves if
 * asked. It then renders squarePanel into the offscreen squareBuffer texture, draws the panels and
 * finally draws squareBuffer. Touch callbacks map screen fractions to -1..1 and pan the photo
 * while a drag that began inside the square continues. Saving renders the square once more and
 * streams its rows into a PNG file.
 */
package com.fenrovo.instasquarecore;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.FontMetrics;
import android.graphics.Paint.Style;
import android.graphics.Rect;
import android.net.Uri;
import android.opengl.GLU;
import android.os.Environment;
import android.util.Log;

import ar.com.hjg.pngj.ImageInfo;
import ar.com.hjg.pngj.PngWriter;
import ar.com.hjg.pngj.PngjOutputException;

import com.fenrovo.instasquare.R;
import com.fenrovo.opengl.OpenGLEngine;
import com.fenrovo.opengl.Plane;
import com.fenrovo.opengl.Sprite;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.IntBuffer;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11ExtensionPack;

public class InstaEngine extends OpenGLEngine{
	
	// activity
			InstaCoreActivity ia;
			public InstaEngine otherEngine;

			// panels
			public MainPanel mainPanel;
			public SquarePanel squarePanel;
			public UpgradePanel upgradePanel;
			
			/**
			 * Offscreen square plane whose texture is attached to myFBO as the render target; the
			 * same plane is then drawn on screen, showing what renderSquareTexture last rendered
			 * into it.
			 */
			public Plane squareBuffer;
			public IntBuffer myFBO;
			public float squareBufferY;
			/**
			 * Together with watermark, compared with ia.settings on every frame; a mismatch makes
			 * draw call squarePanel.loadFrame.
			 */
			public int frameId;
			/**
			 * True only when the GL_OES_framebuffer_object extension is listed and a framebuffer
			 * name was generated; while false, renderSquareTexture does nothing.
			 */
			public boolean frameBufferOES;
			/**
			 * Size squareBuffer was last built at; draw rebuilds it whenever
			 * ia.settings.textureSize differs, and createSquareTexture writes any reduced size
			 * back to settings so the two match again.
			 */
			public int textureSize = 0;
			PngWriter pngr;
			public int origWidth;
			public int origHeight;
			/**
			 * Last touch point in -1..1 coordinates; swipe pans by the difference from it.
			 */
			public float lastXTouch, lastYTouch;
			/**
			 * Set by down only when the touch lands inside the square, so swipes that start
			 * elsewhere never move the photo.
			 */
			public boolean dragPhoto = false;
			
			TextInfo info;
			public boolean drawControls;
			public boolean saveImage;
			
			/**
			 * Set by pan, zoom or rotate when they change the photo; up then runs checkBounds once
			 * and clears it.
			 */
			public boolean isDragging;
			/**
			 * Depth at which TextInfo is translated when drawn.
			 */
			public float drawZ;
			
			public boolean photoLoaded = false;
			
			public String watermark = "";
			
			public static final int ACTION_DOWN = 1;
			public static final int ACTION_UP = 2;
			public static final int ACTION_MOVE = 3;
			
			@Override
			public void start( Context c ) {
				super.start( c );
				// The engine relies on its context being an InstaCoreActivity; any other Context
				// fails this cast.
				ia = (InstaCoreActivity)c;
			}
			
			@Override
			public void init( GL10 gl ) {
				// The flag keeps the setup to one run even if init is called again.
				if( !initialized ) {
					super.init( gl );
					Log.d("instasquare","InstaEngine.init");
					
					drawZ = -10;
					// main panel
					mainPanel = new MainPanel( gl, this );
					// Only mainPanel goes into panels for drawPanels; squarePanel is drawn into
					// the square texture by renderSquareTexture instead.
					panels.add( mainPanel );
					info = new TextInfo( this );
					squarePanel = new SquarePanel( gl, this );
					
					// squarePanel must exist first because loadPhoto works on squarePanel.photo;
					// with no photo yet this builds the placeholder texture.
					if( !photoLoaded ) {
						loadPhoto( gl );
					}
					
					// Framebuffer objects are an extension in OpenGL ES 1.x, so the extension
					// string is checked before casting to GL11ExtensionPack.
					frameBufferOES = gl.glGetString( gl.GL_EXTENSIONS ).contains( "GL_OES_framebuffer_object" );
					if( frameBufferOES ) {
						try {
							myFBO = IntBuffer.allocate( 1 );
							((GL11ExtensionPack)gl).glGenFramebuffersOES( 1, myFBO );
						} catch( Exception e ) {
							// A failure here turns off offscreen rendering instead of stopping
							// init.
							frameBufferOES = false;
						}
					} else {
						ia.toast( "Sorry, your device does not support the features requested to run this app. Please get a refund!" );
					}
					
					
					
					drawControls = true;
					
					this.initialized = true;
				}
			}
			
			public void addUpgrade( GL10 gl ) {
				

				
			}
		
			
			@Override
			public void draw( GL10 gl ) {
				super.draw( gl );
				
				// A photo handed over through loadPhoto(Bitmap) becomes a texture here, where a GL
				// context is current, before anything draws with it.
				if( bmpLoad != null ) {
					loadPhoto( gl );
				}
				
				// new frame?
				if( frameId != ia.settings.frameId || 
						( ia.settings.frameId == InstaHelper.FRAME_WATERMARK && 
								!ia.settings.watermark.equals( watermark ) ) ) {
					// Reached when the frame id changes, or when the watermark frame is active and
					// its text differs from the one last used.
					if( squarePanel != null ) {
						squarePanel.loadFrame( gl );
					}
				}
				
				// new texture size?
				if( textureSize != ia.settings.textureSize ) {
					createSquareTexture( gl );
				}
				
				// save image?
				if( saveImage ) {
					// Saving runs before the screen clear, so the square is rendered and read back
					// from the framebuffer before this frame draws.
					saveImage( gl );
				}
				// clear buffers
				gl.glClearColor( 0, 0, 1, 1 );
				gl.glShadeModel( GL10.GL_SMOOTH );
				gl.glEnable( GL10.GL_BLEND );
				// GL_ONE for the source with one minus source alpha for the destination is
				// blending for colors with premultiplied alpha.
				gl.glBlendFunc( GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA );
				gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT, GL10.GL_NICEST);
				gl.glClear( GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT );
				info.draw( gl );

				// The square texture is refreshed every frame, before squareBuffer is drawn with
				// it below.
				renderSquareTexture( gl );
				
				drawPanels( gl );
				
				
				
				if( squareBuffer != null ) {
					// The square is 90% of the widest panel, and its centre is set half its height
					// plus a 5% margin below getY(1f, panelZ, 0); insideSquare reads
					// squareBufferY, so touches are tested against the last drawn frame.
					squareBuffer.setSize( getMaxPanelWidth() * .9f, getMaxPanelWidth()*.9f );
					squareBufferY = getY( 1f, panelZ, 0 ) - squareBuffer.height*.5f - getMaxPanelWidth()*.05f;
					gl.glLoadIdentity();
					gl.glTranslatef(0, squareBufferY, panelZ);
					squareBuffer.draw( gl );
				}
				
			}
			
			@Override
			public void setSize(GL10 gl, int w, int h) {
				super.setSize( gl, w, h );
			}
			
			@Override
			public void swipe( float x, float y ) {
				if( dragPhoto ) {
					// Screen fractions 0..1 map to -1..1 with y flipped: x 0.75 gives 0.5 and y
					// 0.75 gives -0.5. Panning by the delta from the last point moves the photo
					// with the finger.
					x = -1f + x * 2f;
					y = 1f - y * 2f;
					pan( x - lastXTouch, y - lastYTouch );
					lastXTouch = x;
					lastYTouch = y;
				}
				
			}
			
			@Override
			public void up( float x, float y ) {
				super.up( x, y );
				// Reset so the next down starts a fresh drag.
				dragPhoto = false;
				lastXTouch = 0;
				lastYTouch = 0;
				
				// also we need to see if the photo somehow ends up
				// off the square panel...
				if( isDragging ) {
					// checkBounds runs only when a pan, zoom or rotate actually changed the photo
					// during this touch.
					squarePanel.photo.checkBounds();
				}
				isDragging = false;
			}
			
			@Override
			public void down( float x, float y ) {
				Log.d("instasquare","down");
				super.down( x, y );
				// Same mapping as swipe, so lastXTouch and lastYTouch share one coordinate space
				// with it.
				x = -1f + x * 2f;
				y = 1f - y * 2f;
				
				if( insideSquare( x, y) ) {
					dragPhoto = true;
				}
				
				lastXTouch = x;
				lastYTouch = y;
				
			}
			
			/**
			 * Tests the whole plane (fractions 0..1) with the sprite's own rotation; a null sprite
			 * is never hit.
			 */
			public boolean checkSprite( Sprite s, float x, float y ) {
				if( s != null ) {
					return checkPart( s, s.zRot, x, y, 0, 0, 1, 1 );
				}
				return false;
			}
			
			public boolean checkSprite( Sprite s, float zRot, float x, float y ) {
				return checkPart( s,  zRot, x, y, 0, 0, 1, 1 );
			}
			
			public boolean checkPart( Sprite s, float x, float y, float x1, float y1, float x2, float y2 ) {
				return checkPart( s, 0, x, y, x1, y1, x2, y2 );
			}
			
			/**
			 * Hit test for part of a sprite's plane: x1 and x2 are fractions of the width from the
			 * left edge, y1 lifts the top edge by that fraction of the height, and y2 puts the
			 * bottom edge that fraction below the top. So 0,0,1,1 covers the whole plane and
			 * 0,0,0.5,0.5 its top-left quarter.
			 */
			public boolean checkPart( Sprite s, float zRot, float x, float y, float x1, float y1, float x2, float y2 ) {
				
				// get the actual touch screen coords
				x = x * ( -s.z * 0.415f * aspect );
				y = y * ( -s.z * 0.415f );
				
				Plane pl = s.plane;
				
				// get the two coordinates
				float left = s.x - pl.width * .5f;
				float top = s.y + pl.height * .5f;
				
				// move top left by x1, y1
				float left2 = left + pl.width * x1;
				float right2 = left + pl.width * x2;
				float top2 = top + pl.height * y1;
				float bottom2 = top - pl.height * y2;
				
				// Only the two corners are rotated about the sprite centre (s.x, s.y); the test
				// below uses the box they span.
				if( zRot != 0 ) {
					// degrees to radians
					float rad = zRot * 0.017453292f;
					
					double cos = Math.cos( rad );
					double sin = Math.sin( rad );
					
					float x_prime = (float) ( ( left2 - s.x ) * cos - ( top2 - s.y ) * sin );
					float y_prime = (float) ( ( left2 - s.x ) * sin + ( top2 - s.y ) * cos );
					float x2_prime = (float) ( ( right2 - s.x ) * cos - ( bottom2 - s.y ) * sin );
					float y2_prime = (float) ( ( right2 - s.x ) * sin + ( bottom2 - s.y ) * cos );
					
					left2 = s.x + x_prime;
					top2 = s.y + y_prime;
					right2 = s.x + x2_prime;
					bottom2 = s.y + y2_prime;
				}
				
				// min and max make the test hold whichever way round the corners ended up after
				// rotation.
				if( x > Math.min( left2, right2 ) && y < Math.max( top2, bottom2 ) 
						&& x < Math.max( left2, right2 ) && y > Math.min( top2, bottom2 ) ) {
					return true;
				}
				return false;
			}
			
			@Override
			public Plane drawText( GL10 gl, String text, float size, int color, Align align ) {
				Paint p = new Paint();
				p.setColor( 0xFF336611 );
				p.setStyle( Style.FILL_AND_STROKE );
				p.setAntiAlias( true );
				p.setColor( color );

				// size is a fraction of the screen height in pixels: 0.05 on a 1920-pixel-high
				// surface gives 96-pixel text.
				p.setTextSize( height * size );
				
				return drawText( gl, text, p, align );
			}
			
			@Override
			public Plane drawText( GL10 gl, String text, Paint p, Align align ) {
				try {

					// Blank text would give a zero-width bitmap, which createBitmap rejects, so a
					// visible placeholder is drawn instead.
					if( text == null || text.trim().length() == 0 ) {
						text = "<no text>";
					}
					
					// first we get the metrics to determine the best texture size
					FontMetrics fm = p.getFontMetrics();
					// Full line height from the font's top to its bottom, so descenders fit.
					float scaledHeight = fm.bottom - fm.top;
					
					Log.d("opengl", "font height: " + height );
					
					Rect r = new Rect();
					p.getTextBounds( text, 0, text.length(), r );
					// add a half-character amount to the rect
					r.right = (int) ( r.right + r.height() * .5f );
					
					// gonna scale it before we use it
					int powerOfTwoHeight = getNextPOT( scaledHeight );
					// Example: 40 pixels of height and 150 of width give a 64 x 256 texture.
					int powerOfTwoWidth = getNextPOT( r.width() );
					
					// we'll create a bitmap for texture and draw the text on, then create the Plane
					Bitmap bmp = Bitmap.createBitmap( r.width(), (int)( scaledHeight + 1 ), Bitmap.Config.ARGB_4444 );
															
					Canvas c = new Canvas( bmp );
					
					if( align == Align.CENTER ) {
						c.drawText( text, bmp.getWidth() * .5f - r.width() * .5f, bmp.getHeight() - fm.bottom, p );
					} else if( align == Align.RIGHT ) {
						c.drawText( text, bmp.getWidth() - r.width(), bmp.getHeight() - fm.bottom, p );
					} else {
						// just draw at the bottom
						c.drawText( text, 0, bmp.getHeight() - fm.bottom, p );
					}
					
					
					
					// now we have to scale the bitmap again to the POT
					bmp = Bitmap.createScaledBitmap( bmp, powerOfTwoWidth, powerOfTwoHeight, true );
					
					// the stretched texture still holds the text alone, so the plane keeps the text's shape
					float widthToHeight = (float)r.width() / scaledHeight;
					
					// now we create the plane
					float currentPlaneHeight = (scaledHeight / (float)height) * -panelZ;
					// Height is the text's share of the screen height times -panelZ, and width
					// follows the text's own ratio: 40 px on a 1000 px screen with panelZ -10
					// gives height 0.4 and, at ratio 3.75, width 1.5.
					Plane plane = new Plane( gl, bmp,
							currentPlaneHeight * widthToHeight, currentPlaneHeight, 1, 1 );
					
					return plane;
					
				} catch( Exception e ) {
					// as a last resort, use empty plane
					return new Plane( gl, 0, 0, 0, 0 );
				}
			}
			
			/**
			 * Bitmap waiting to become the photo texture; loadPhoto(Bitmap) only stores it, draw
			 * picks it up on the next frame, and loadPhoto(GL10) sets it back to null.
			 */
			Bitmap bmpLoad;
			
			public void loadPhoto( Bitmap bmp ) {
				photoLoaded = true;
				bmpLoad = bmp;
			}
			
			/**
			 * Resets the photo's edit state, name and save state before swapping its texture, so a
			 * new picture starts unmoved and unsaved.
			 */
			private void loadPhoto( GL10 gl ) {
				
				squarePanel.photo.reset();
				squarePanel.photo.createName();
				squarePanel.photo.saved = false;
				squarePanel.photo.setLastSaveState();
				
				// Without a pending bitmap the placeholder drawable is used and the photo is
				// marked not loaded.
				if( photoLoaded && bmpLoad != null ) {
					squarePanel.photo.loaded = true;
				} else {
					bmpLoad = loadBitmap( R.drawable.nophoto );
					squarePanel.photo.loaded = false;
				}
				
				// Both ratios are taken now because bmpLoad is recycled before they are used.
				float bmpRatio = (float)bmpLoad.getWidth() / (float)bmpLoad.getHeight();
				float bmpRatioInverse = (float)bmpLoad.getHeight() / (float)bmpLoad.getWidth();
				
				// The placeholder always gets 512; a real photo gets the texture size from
				// settings.
				int size = ia.settings.textureSize;
				if( !photoLoaded ) {
					size = 512;
				}

				photoLoaded = true;

				// reduce until there's enough space for photo, too, if need be
				while( size * size * 4 > getAvailableMemory() ) {
					size = (int) ( size * .5 );
				}
				// next, we scale the original photo to our better version
				Bitmap bmpOriginalPhoto = Bitmap.createScaledBitmap( bmpLoad, size, size, true );
				// The source bitmap is freed right away to give memory back before the texture is
				// created (unless scaling handed back the same bitmap, which the plane still needs),
				// and bmpLoad is cleared so draw() does not load it again.
				if( bmpOriginalPhoto != bmpLoad ) bmpLoad.recycle();
				bmpLoad = null;
				
				// clear old texture
				if( squarePanel.photo != null && squarePanel.photo.plane != null) {
					clearTexture( gl, squarePanel.photo.plane.texture );
				}
				
				float maxHeight = getMaxPanelHeight();
				float photoWidth;
				float photoHeight;
				
				// The longer side gets maxHeight: an 800 x 600 photo has ratio 1.33 against 0.75,
				// so it is maxHeight wide and 0.75 x maxHeight tall.
				if( bmpRatio > bmpRatioInverse ) {
					photoWidth = maxHeight;
					photoHeight = maxHeight * bmpRatioInverse;
				} else {
					photoHeight = maxHeight;
					photoWidth = maxHeight * bmpRatio;
				}
				
				squarePanel.photo.plane = new Plane( gl, bmpOriginalPhoto, photoWidth, photoHeight, 1, 1 );
				bmpOriginalPhoto.recycle();
				
				squarePanel.photo.width = squarePanel.photo.plane.width;
				squarePanel.photo.height = squarePanel.photo.plane.height;
				
			}

			/**
			 * Moves the photo only while the move button is checked; x and y are deltas in -1..1
			 * touch units added to relx and rely.
			 */
			public void pan( float x, float y ) {
				if( mainPanel.btnMoving.checked ) {
					isDragging = true;
					squarePanel.photo.setPosition( squarePanel.photo.relx + x, squarePanel.photo.rely + y);
					squarePanel.photo.altered = true;
				}
			}
			
			/**
			 * Multiplies rather than adds, so a factor of 1.1 on a zoom of 2 gives 2.2; applies
			 * only while the resize button is checked.
			 */
			public void zoom( float z ) {
				if( mainPanel.btnResizing.checked ) {
					isDragging = true;
					squarePanel.photo.zoom *= z;
					squarePanel.photo.altered = true;
				}
			}
			
			public void rotate( float r ) {
				if( mainPanel != null && mainPanel.btnRotating != null ) {
					// Turns that are multiples of 90 degrees always apply, any other angle only
					// while the rotate button is checked; the angle is subtracted from dstzrot.
					if( ( r % 90 != 0 && mainPanel.btnRotating.checked ) || r % 90 == 0 ) { 
						isDragging = true;
						squarePanel.photo.dstzrot -= r;
						squarePanel.photo.altered = true;
					}
				}
			}
			
			/**
			 * Uses the same -1..1 to world scaling as checkPart at depth panelZ, with the square
			 * centred at x 0 and at squareBufferY; the result is false while squareBuffer is null.
			 */
			public boolean insideSquare( float x, float y ) {
				if( squareBuffer != null ) {
					
					x = x * ( -panelZ * 0.415f * aspect );
					y = y * ( -panelZ * 0.415f );
					
					// get the two coordinates
					float left = -squareBuffer.width * .5f;
					float top = squareBufferY + squareBuffer.height * .5f;
					float right = left + squareBuffer.width;
					float bottom = top - squareBuffer.height;
										
					if( x > Math.min( left, right ) && y < Math.max( top, bottom ) 
							&& x < Math.max( left, right ) && y > Math.min( top, bottom ) ) {
						return true;
					} 
				}
				return false;
			}
			
			@Override
			public int getNextPOT( float size ) {
				if( size < 16 ) {
					return 16;
				} else if( size < 32 ) {
					return 32;
				} else if( size < 64 ) {
					return 64;
				} else if( size < 128 ) {
					return 128;
				} else if( size < 256 ) {
					return 256;
				} else if( size < 512 ) {
					return 512;
				}
				return 1024;
			}
			
			public void saveScreenShotXXX( GL10 gl ) {
			}

			/**
			 * Rebuilds squareBuffer at the size from settings, halving it while size x size x 4
			 * exceeds available memory. A reduced size is written back to textureSize and
			 * photoSize in settings and saved, so draw stops asking for the larger size on the
			 * next frame.
			 */
			public void createSquareTexture( GL10 gl ) {
				if( squareBuffer != null ) {
					clearTexture( gl, squareBuffer.texture );
				}
				
				textureSize = ia.settings.textureSize;
				
				int mem = textureSize * textureSize * 4;
				Log.d("instasquare","trying to allocate: " + mem + ", available: " + getAvailableMemory() );
				if( mem > getAvailableMemory() ) {
					// reduce until it's available
					while( mem > getAvailableMemory() ) {
						textureSize = (int) ( textureSize * .5 );
						mem = textureSize * textureSize * 4;
					}
					ia.toast( "Your working memory is not enough for a " + ia.settings.textureSize + " x " + ia.settings.textureSize + " square. It has been reduced to " + textureSize + " x " + textureSize );
					ia.settings.textureSize = textureSize;
					ia.settings.photoSize = textureSize;
					ia.settings.save();
					Log.d("instasquare","had to reduce texture size to " + textureSize );
				}
				
				// z calculated to fill the width of the screen
				
				squareBuffer = new Plane( gl, textureSize, textureSize, -panelZ * 0.415f * 2, -panelZ * 0.415f * 2 );
			}
			
			public void saveImage( GL10 gl ) {
				// Cleared first so each request saves one image.
				saveImage = false;
				ia.showSavingView();
				// true makes renderSquareTexture read the pixels while the framebuffer is still
				// bound.
				renderSquareTexture( gl, true );
				ia.hideSavingView();
			}
			
			public void renderSquareTexture( GL10 gl ) {
				renderSquareTexture( gl, false );
			}
			
			/**
			 * Renders squarePanel into squareBuffer's texture through myFBO, then restores the
			 * screen viewport, perspective projection and blend function for the rest of draw.
			 * Does nothing without framebuffer support or before squareBuffer exists.
			 */
			public void renderSquareTexture( GL10 gl, boolean save ) {
				if( frameBufferOES && squareBuffer != null) {
					// set framebuffer to texture
					((GL11ExtensionPack)gl).glBindFramebufferOES( GL11ExtensionPack.GL_FRAMEBUFFER_OES, myFBO.get(0) ); 
					((GL11ExtensionPack)gl).glFramebufferTexture2DOES( GL11ExtensionPack.GL_FRAMEBUFFER_OES, GL11ExtensionPack.GL_COLOR_ATTACHMENT0_OES, GL10.GL_TEXTURE_2D, squareBuffer.texture.textureId, 0 );

					// The viewport covers the texture, a square of ia.settings.textureSize, and
					// the projection below uses aspect 1 to match.
					gl.glViewport( 0, 0, ia.settings.textureSize, ia.settings.textureSize );
					
					gl.glMatrixMode( gl.GL_PROJECTION ); 
					gl.glLoadIdentity(); 
					GLU.gluPerspective( gl, 45.0f, 1, 1.0f, farZ );
					
					
					gl.glMatrixMode( gl.GL_MODELVIEW );
					gl.glLoadIdentity();
				
					// Black clear, unlike the blue clear of the screen, fills any part of the
					// square the panel leaves uncovered.
					gl.glClearColor( 0, 0, 0, 1 );
					gl.glClear( GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT );

					gl.glLoadIdentity();
					gl.glTranslatef( 0, 0, panelZ );
					
					squarePanel.draw( gl );
					
					// then write the pixels from the surface
					if( save ) {
						// glReadPixels reads from the bound framebuffer, so this has to run before
						// the unbind below.
						writePixels( gl );
					}

	   		    	// now releasing frame buffer as render surface
					// unbind our texture to the frame buffer
	   		    	((GL11ExtensionPack)gl).glBindFramebufferOES( GL11ExtensionPack.GL_FRAMEBUFFER_OES, 0 ); 

	   	   	    	// Back to the full surface size and aspect for drawPanels and the rest of the
	   	   	    	// frame.
	   	   	    	gl.glViewport(0, 0, width, height);
	   	   	    	
	   	   	    	gl.glMatrixMode( gl.GL_PROJECTION ); 
	   		    	gl.glLoadIdentity();
	   	   
	   	   	    	GLU.gluPerspective(gl, 45.0f, (float)width / (float)height, 1.0f, farZ);
	   	   	    	
	   	   	    	gl.glMatrixMode(gl.GL_MODELVIEW);
	   	   	    	gl.glLoadIdentity();
	   	   	    	
	   	   	    	
	   	   	    	gl.glBlendFunc( GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA );
	   	   	    	
	   	   	    	gl.glLoadIdentity();
	   	   	    	
	   	   	    	
				}
			}
			
			/**
			 * Writes the framebuffer contents as an RGB PNG of textureSize x textureSize into an
			 * InstaSquare folder on external storage, one glReadPixels row at a time, so only one
			 * row of pixels is held at once. On success the file goes to scanPhoto and its Uri is
			 * kept; on failure a toast shows and the saving view is hidden.
			 */
			public void writePixels( GL10 gl ) {
				try {
					
					File imageFileFolder = new File( Environment.getExternalStorageDirectory(), "InstaSquare" );
					// Creates the folder when it is not there yet; an existing folder is left as
					// it is.
					imageFileFolder.mkdir();
							
					File imagefile = new File( imageFileFolder, squarePanel.photo.getName() );
					Log.d("instasquare","trying to save: " + imagefile.getAbsolutePath() );
					// 8 bits per channel with no alpha, matching the three values copied per pixel
					// below.
					ImageInfo imageInfo = new ImageInfo( ia.settings.textureSize, ia.settings.textureSize, 8, false );
					pngr = new PngWriter( imagefile, imageInfo, true );
					
					ByteBuffer buffer = ByteBuffer.allocate( ia.settings.textureSize * 4 );
					int[] scanline = new int[ ia.settings.textureSize * 3 ];
					for (int y = 0; y < ia.settings.textureSize; y++) {
						ia.saveTotalSize = ia.settings.textureSize * ia.settings.textureSize * 3;
						// GL rows start at the bottom and PNG rows at the top, so with size 1024,
						// y 0 reads GL row 1023.
						int row = ia.settings.textureSize - 1 - y;
						gl.glReadPixels(0, row, ia.settings.textureSize, 1,
								GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, buffer);
						for (int i = 0; i < ia.settings.textureSize; i++) {
							scanline[i * 3 + 0] = buffer.get(i * 4 + 0); // skipping alpha. Alpha is 4th
							scanline[i * 3 + 1] = buffer.get(i * 4 + 1);
							scanline[i * 3 + 2] = buffer.get(i * 4 + 2);
						}
						pngr.writeRowInt( scanline );
						// saveTotalSize and saveCurrentSize let the activity show progress in the
						// same units, three values per pixel.
						ia.saveCurrentSize = ia.settings.textureSize * y * 3;
					}
					pngr.end();
					ia.scanPhoto( imagefile.toString() );

					Log.d("instasquare","done writing");
					ia.lastSavedPhotoUri = Uri.fromFile( imagefile );
					ia.imageSaved();
				} catch( PngjOutputException poe ) {
					poe.printStackTrace();
					ia.toast( "Error writing file. Please check that your external memory (sd card) is not full!" );
					ia.hideSavingView();
				} catch( Exception ex ) {
					ex.printStackTrace();
					ia.toast( "Error writing file" );
					ia.hideSavingView();
				} finally {
					if( pngr != null ) pngr.close();
				}
			}
			
			/**
			 * Sprite whose size and position ease toward destination values: each tick covers a
			 * tenth of the remaining distance, so going from 0 toward 1 it passes 0.1, 0.19 and
			 * 0.271. open starts it at zero size at the given point heading to 0,0; close shrinks
			 * it back toward that point and deactivates it once its width drops below 0.01.
			 */
			public class TextInfo extends Sprite {
				
				float width;
				float height;
				float origX;
				float origY;
				float destWidth;
				float destHeight;
				float destX;
				float destY;
				public String caption;
				public String text;
				boolean closing;
				
				public TextInfo( OpenGLEngine ogle ) {
					registerEngine( ogle );
					// Hidden until open is called.
					active = false;
				}
				
				@Override
				public void tick() {
					width += (destWidth - width )/10;
					height += (destHeight - height )/10;
					x += (destX - x )/10;
					y += (destY - y )/10;
					if( closing && width < .01f ) {
						active = false;
					}
				}
				
				@Override
				public void draw(GL10 gl) {
					// Each draw advances the animation once, so its speed follows the frame rate.
					if( active ) {
						tick();

						gl.glLoadIdentity();
						gl.glTranslatef( x, y, InstaEngine.this.drawZ);
        	
						plane.setSize(width, height);
					}
				}
				
				public void open( String cap, String tex, float initX, float initY ) {
					caption = cap;
					text = tex;
					origX = initX;
					origY = initY;
					width = 0;
					height = 0;
					x = initX;
					y = initY;
					destX = 0;
					destY = 0;
					active = true;
					closing = false;
				}
				
				public void close() {
					closing = true;
					active = true;
					destX = origX;
					destY = origY;
					destWidth = 0f;
					destHeight = 0f;
				}
			}

}
