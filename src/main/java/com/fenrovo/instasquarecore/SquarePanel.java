/*
 * Builds the square editing canvas: a square panel, as high as the engine's tallest panel, with a
 * tinted background, a PhotoPanel child and a frame overlay panel. loadFrame picks the overlay
 * from the settings' frameId, building it from a drawable or from rendered watermark text, and
 * records the id in ie.frameId. tick reads ie.frameId to colour the background and overlay. Each
 * draw call runs tick, draws the background, then the photo, then the overlay with placement that
 * depends on the frame type. The constructor leaves the overlay inactive, while later loadFrame
 * calls set it from the frame button.
 */
package com.fenrovo.instasquarecore;

import android.graphics.Color;
import android.graphics.Paint;

import com.fenrovo.instasquare.R;
import com.fenrovo.opengl.Box2d;
import com.fenrovo.opengl.Panel;
import com.fenrovo.opengl.Plane;

import javax.microedition.khronos.opengles.GL10;

public class SquarePanel extends Panel
{
    public InstaEngine ie;

    public PhotoPanel photo;

    public Panel frame;
    public Panel logo;


    public SquarePanel(GL10 gl, InstaEngine ieng)
    {
    super(ieng);
    ie = ieng;

    // One value is used for both width and height, which keeps the panel square.
    float size = ie.getMaxPanelHeight();

    init(gl, engine, null, R.drawable.white, size, size, 0, 0);

    photo = new PhotoPanel(gl, this);

    loadFrame(gl);

    // The frame is switched off here even though loadFrame just set it from the frame button.
    if (frame != null)
        {
        frame.active = false;
        }
    }


    public void loadFrame(GL10 gl)
    {
    // The text-frame branch also requires a frame image for the id, because the null check covers
    // every id before FRAME_WATERMARK is tested.
    if ((ie != null) && (ie.ia != null) && (ie.ia.settings != null) && (InstaHelper.getFrameImageFromId(ie.ia.settings.frameId)) != null)
        {
        // The old overlay's texture is released and the overlay detached before a new one replaces
        // the field.
        removeFrame(gl);

        // The watermark frame is text: its plane is a rendered text texture rather than a
        // drawable, and it is resized to the panel.
        if (ie.ia.settings.frameId == InstaHelper.FRAME_WATERMARK)
            {
            ie.watermark = ie.ia.settings.watermark;
            Plane textPlane = ie.drawText(gl, ie.watermark, 0.2f, Color.WHITE, Paint.Align.LEFT);
            frame = new Panel(gl, this, Integer.MIN_VALUE, width, height, 0, 0);
            frame.plane = textPlane;
            // The text texture is stretched to the frame's size, which is the full panel here;
            // draw resizes watermark frames again on every pass.
            frame.plane.setSize(frame.width, frame.height);
            }
        else
            {
            frame = new Panel(gl, this, InstaHelper.getFrameImageFromId(ie.ia.settings.frameId).resourceId, width, height, 0, 0);
            }

        // Overlay visibility follows the frame toggle button's checked state.
        frame.active = ie.mainPanel.btnFrame.checked;
        // The id is cached on the engine because tick chooses the overlay colour from it.
        ie.frameId = ie.ia.settings.frameId;
        }
    else
        {
        // no image-based frame

        removeFrame(gl);
        frame = new Panel(gl, this, Integer.MIN_VALUE, width, height, 0, 0);

        // With id 0 on the engine, tick compares 0 against the frame constants to pick the overlay
        // colour.
        ie.frameId = 0;
        }
    }



    public void removeFrame(GL10 gl)
    {
    // Only a frame whose plane has a texture is detached and freed; otherwise the call does
    // nothing.
    if ((frame != null) && (frame.plane != null) && (frame.plane.texture != null))
        {
        panels.remove(frame);
        ie.clearTexture(gl, frame.plane.texture);
        }
    }


    @Override
    public void checkClick(float x, float y, int button)
    {
    super.checkClick(x, y, button);

    // The base class handles the click first; a press inside the square also flags the engine to
    // start dragging the photo.
    if (inside(x, y))
        ie.dragPhoto = true;
    }


    @Override
    public void tick()
    {
    super.tick();

    // apply background color

    plane.setColor(ie.ia.settings.bgColor);

    // change frame graphics configuration

    if ((frame != null) && (frame.plane != null))
        {
        // The gold frame stays untinted white; round, feathered, rounded-corner and vignette
        // overlays take the background colour; every other frame uses the chosen frame colour.
        if (ie.frameId == InstaHelper.FRAME_GOLD_FRAME)
            {
            frame.plane.setColor(Color.WHITE);
            }
        else if ((ie.frameId == InstaHelper.FRAME_ROUND) || (ie.frameId == InstaHelper.FRAME_FEATHERED) ||
                 (ie.frameId == InstaHelper.FRAME_ROUNDED_CORNERS) || (ie.frameId == InstaHelper.FRAME_VIGNETTE))
            {
            frame.plane.setColor(ie.ia.settings.bgColor);
            }
        else
            frame.plane.setColor(ie.ia.settings.frameColor);

        if (ie.frameId == InstaHelper.FRAME_WATERMARK)
            frame.plane.alpha = ie.ia.settings.frameAlpha/100f;
        }
    }


    @Override
    public void justDraw(GL10 gl)
    {
    // draw bg plane at current position without changing position/rot. matrix

    plane.draw(gl);
    }


    @Override
    public void draw(GL10 gl)
    {
    // update panel state

    tick();

    // apply panel transform

    applyTranslations(gl, plane);

    // render panel bg

    justDraw(gl);

    // render photo

    gl.glPushMatrix();
    photo.draw(gl);
    // Push and pop keep the photo's transforms from affecting the frame drawn next.
    gl.glPopMatrix();

    // render frame

    if (frame.active == true)
        {
        gl.glPushMatrix();

        if ((ie.ia.settings.frameId == InstaHelper.FRAME_HEART) ||
            (ie.ia.settings.frameId == InstaHelper.FRAME_GOLD_FRAME))
            {
            // Heart and gold overlays are drawn with the frame panel's own transform, independent
            // of the photo.
            frame.draw(gl);
            }
        else if (ie.ia.settings.frameId == InstaHelper.FRAME_WATERMARK)
            {
            frame.setPosition(0, 0);
            frame.setOffX(0);
            frame.setOffY(0);
            // Position, offsets and rotation are reset on every pass because the branches below
            // set only some of them.
            frame.zrot = 0;

            if (ie.ia.settings.watermarkPosition == InstaHelper.POSITION_CENTER_DIAGONAL)
                {
                // The diagonal position lays the text across the full width, with height 30% of
                // width.
                frame.zrot = 50;
                frame.width = width;
                // Worked example: a panel 1000 wide gives a 1000 x 300 text box rotated 50
                // degrees.
                frame.height = frame.width * 0.3f;
                }
            else if (ie.ia.settings.watermarkPosition == InstaHelper.POSITION_CENTER_HORIZONTAL)
                {
                frame.width = width * 0.8f;
                // Worked example: width 1000 gives an 800 x 240 text box.
                frame.height = frame.width * 0.3f;
                }
            else
                {
                // Corner text grows with the watermark's length; at width 1000, a 10-character
                // watermark gives a 200 x 60 box.
                frame.width = width * 0.02f * ie.ia.settings.watermark.length();
                frame.height = width * 0.06f;

                if (ie.ia.settings.watermarkPosition == InstaHelper.POSITION_LOWER_LEFT)
                    {
                    frame.setPosition(-1, -1);
                    frame.setOffX(frame.width * 0.5f + width * 0.015f);
                    // The offset pulls the box's centre in by half its size plus a margin; for a
                    // 200 x 60 box on width 1000, offX is 100 + 15 = 115 and offY is 30 + 10 = 40.
                    // The other corners flip these signs.
                    frame.setOffY(frame.height * 0.5f + width * 0.01f);
                    }
                else if (ie.ia.settings.watermarkPosition == InstaHelper.POSITION_LOWER_RIGHT)
                    {
                    frame.setPosition(1, -1);
                    frame.setOffX(-frame.width * 0.5f-width * 0.015f);
                    frame.setOffY(frame.height * 0.5f + width * 0.01f);
                    }
                else if (ie.ia.settings.watermarkPosition == InstaHelper.POSITION_TOP_LEFT)
                    {
                    frame.setPosition(-1, 1);
                    frame.setOffX(frame.width * 0.5f + width * 0.015f);
                    frame.setOffY(-frame.height * 0.5f - width * 0.01f);
                    }
                else if (ie.ia.settings.watermarkPosition == InstaHelper.POSITION_TOP_RIGHT)
                    {
                    frame.setPosition(1, 1);
                    frame.setOffX(-frame.width * 0.5f - width * 0.015f);
                    frame.setOffY(-frame.height * 0.5f - width * 0.01f);
                    }
                }

            frame.draw(gl);
            }
        else if (ie.ia.settings.frameId == InstaHelper.FRAME_THIN_BORDER)
            {
            // nothing to draw
            }
        else
            {
            // The check accepts rotations within 0.01 of a multiple of 90, so 180, -90 and 89.995
            // all fit the frame to the photo's visible box.
            if ((Math.abs(photo.zrot % 90) < 0.01f) || (Math.abs(photo.zrot % 90) > 89.99f))
                {
                Box2d visibleBox = photo.getVisiblePhotoBox();

                // move to the visible photo box

                gl.glTranslatef(visibleBox.x, visibleBox.y, 0);
                if (photo.zrot != 0)
                    gl.glRotatef(photo.zrot, 0, 0, 1);

                // set size

                frame.plane.setSize(Math.abs(visibleBox.width), Math.abs(visibleBox.height));

                frame.justDraw(gl);
                }
            else
                {
                // At other angles the overlay covers the whole square when the photo fills it;
                // otherwise it takes the photo's own transform.
                if (photo.coversSquare())
                    {
                    frame.draw(gl);
                    }
                else
                    {
                    photo.applyTranslations(gl, frame.plane);
                    frame.justDraw(gl);
                    }
                }
            }

        // This pops the matrix pushed before the frame branches.
        gl.glPopMatrix();
        }
    }
}
