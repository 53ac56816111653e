/*
 * Holds the id constants for frames, watermark positions and color depth, plus the fixed list of
 * frame images that the lookups search. Frame ids and list positions differ: the list order, with
 * Gold Frame first, defines positions, so getFrameImagePos and getFrameImageFromPos convert
 * between a stored frameId and a place in the list from getFrameStrings.
 */
package com.fenrovo.instasquarecore;

import com.fenrovo.instasquare.R;
import com.fenrovo.opengl.Image;

import java.util.ArrayList;

public class InstaHelper {
	
	public static final int FRAME_HEART = 1;
	public static final int FRAME_GOLD_FRAME = 2;
	public static final int FRAME_PARCHMENT = 3;
	public static final int FRAME_ROUNDED_CORNERS = 4;
	public static final int FRAME_VIGNETTE = 5;
	public static final int FRAME_FEATHERED = 6;
	public static final int FRAME_WATERMARK = 7;
	public static final int FRAME_THIN_BORDER = 8;
	public static final int FRAME_ROUND = 9;
	
	public static final int POSITION_LOWER_LEFT = 2;
	public static final int POSITION_LOWER_RIGHT = 3;
	public static final int POSITION_TOP_LEFT = 4;
	public static final int POSITION_TOP_RIGHT = 5;
	/**
	 * Position ids equal the indexes of getWatermarkPositionStrings, so a chosen index serves
	 * directly as the id.
	 */
	public static final int POSITION_CENTER_HORIZONTAL = 1;
	public static final int POSITION_CENTER_DIAGONAL = 0;
	
	public static final int COLOR_DEPTH_16 = 1;
	public static final int COLOR_DEPTH_32 = 2;
	
	public static String[] getFrameStrings() {
		final ArrayList<String> strings = new ArrayList<String>();
		for( final Image img: getFrameImages() ) {
			strings.add( img.name );
		}
		return strings.toArray( new String[ strings.size() ] );
	}

	/**
	 * Builds a new array on every call; Thin Border and Watermark pass Integer.MIN_VALUE where the
	 * others pass a drawable id.
	 */
	public static Image[] getFrameImages() {
		return new Image[] { 
				new Image( FRAME_GOLD_FRAME, "Gold Frame", R.drawable.overlay_gold_frame, 1, 1 ),
				new Image( FRAME_HEART, "Heart", R.drawable.overlay_heart, 1, 1 ),
				new Image( FRAME_THIN_BORDER, "Thin Border", Integer.MIN_VALUE, 1, 1 ),
				new Image( FRAME_ROUNDED_CORNERS, "Rounded Corners", R.drawable.overlay_rounded_corners, 1, 1 ),
				new Image( FRAME_ROUND, "Ellipse", R.drawable.overlay_round, 1, 1 ),
				new Image( FRAME_PARCHMENT, "Parchment", R.drawable.overlay_parchment, 1, 1 ),
				new Image( FRAME_VIGNETTE, "Vignette", R.drawable.overlay_vignette, 1, 1 ),
				new Image( FRAME_FEATHERED, "Soft Edges", R.drawable.overlay_feathered, 1, 1 ),
				new Image( FRAME_WATERMARK, "Watermark", Integer.MIN_VALUE, 1, 1 ),
		};
	}
	
	public static String[] getWatermarkPositionStrings() {
		return new String[] {
				"Center Diagonal",
				"Center Horizontal",
				"Lower Left Corner",
				"Lower Right Corner",
				"Top Left Corner",
				"Top Right Corner",
		};
	}
	
	/**
	 * An unknown id gives null.
	 */
	public static Image getFrameImageFromId( int frameId ) {
		for( final Image img: getFrameImages() ) {
			if( img.imageId == frameId ) {
				return img;
			}
		}
		return null;
	}
	/**
	 * Positions past the end give null.
	 */
	public static Image getFrameImageFromPos( int pos ) {
		final Image[] imgs = getFrameImages();
		if( pos < imgs.length ) {
			return  imgs[ pos ];
		}
		return null;
	}
	
	/**
	 * An unknown id gives 0, the Gold Frame's position, rather than an error.
	 */
	public static int getFrameImagePos( int frameId ) {
		int index = 0;
		for( final Image img: getFrameImages() ) {
			if( img.imageId == frameId ) {
				return index;
			}
			index++;
		}
		return 0;
	}
}
