/*
 * Shows an upgrade notice as a textured panel at 90% of the largest panel size. The constructor
 * sizes the panel, then createView builds an Android layout with a heading and a feature list.
 * createView measures and lays out the views at the panel's pixel size, stores the layout in view
 * and renders it into the panel's texture.
 */
package com.fenrovo.instasquarecore;

import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrovo.opengl.OpenGLEngine;
import com.fenrovo.opengl.PanelView;

import javax.microedition.khronos.opengles.GL10;

public class UpgradePanel extends PanelView
{
    public UpgradePanel(GL10 gl, OpenGLEngine ogle)
    {
    super(ogle);

    init(gl, ogle, null, Integer.MIN_VALUE, 0.9f*engine.getMaxPanelWidth(), 0.9f*engine.getMaxPanelHeight(), 0, 0);
    createView(gl);
    }


    private void createView(GL10 gl)
    {
    // Any texture from a previous render is freed before the new one is made.
    if (plane != null)
        engine.clearTexture(gl, plane.texture);

    LinearLayout ll = new LinearLayout(engine.context);
    ll.setLayoutParams(new LinearLayout.LayoutParams(getPixelWidth(), getPixelHeight()));
    ll.setBackgroundColor(Color.TRANSPARENT);
    ll.setOrientation(LinearLayout.VERTICAL);

    TextView tv = new TextView(engine.context);
    // Heading text scales with the engine height: a height of 800 gives size 40 and top padding
    // 40.
    tv.setTextSize(engine.height*0.05f);
    int padding = (int)(engine.height*0.05f);
    tv.setPadding(0, padding, 0, 0);
    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    tv.setLayoutParams(layoutParams);
    tv.setWidth(getPixelWidth());
    tv.setGravity(Gravity.CENTER_HORIZONTAL);
    tv.setText("Why Not Upgrade?");
    tv.setTextColor(Color.WHITE);
    tv.setBackgroundColor(Color.TRANSPARENT);
    ll.addView(tv);

    tv = new TextView(engine.context);
    tv.setText("In this free version many features are locked.\n" +
               "\n" +
               "In the full version you can:\n" +
               "\n" +
               " - Rotate freely (not just 90 degrees)\n" +
               " - Resize Photo\n" +
               " - Offset photo inside frame\n" +
               " - Set different frame colors\n" +
               " - Share to any app\n" +
               " - Save image to gallery");
    // The body text scales with this panel's height, not the engine's, unlike the heading.
    tv.setTextSize(height*0.04f);
    layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    // Weight 1 lets the body take the vertical space left below the heading.
    layoutParams.weight = 1;
    padding = (int)(engine.height*0.07f);
    // The top padding is half the side padding, keeping the body close to the heading.
    tv.setPadding(padding, padding/2, padding, padding);
    tv.setWidth(getPixelWidth());
    tv.setLayoutParams(layoutParams);
    tv.setGravity(Gravity.LEFT);
    tv.setTextColor(Color.WHITE);
    tv.setBackgroundColor(Color.TRANSPARENT);
    ll.addView(tv);

    ll.measure(getPixelWidth(), getPixelHeight());
    // The layout is measured and positioned by hand at the panel's pixel size, so it has
    // dimensions before renderView draws it.
    ll.layout(0, 0, getPixelWidth(), getPixelHeight());

    view = ll;
    // The layout must be stored in view before renderView is called.
    renderView(gl);
    }
}
