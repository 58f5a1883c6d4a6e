/*
 * Holds how an overlay is placed: a horizontal AnchorMode, a vertical CoordinateMode, and x/y
 * offsets, scales and skews, all read through getters.
 */
package com.a.render;

public final class Style {
	private AnchorMode horizontal;	
	private float offsetX;	
	private CoordinateMode vertical;
	private float offsetY;
	private float scaleX;
	private float skewX;
	private float scaleY;
	private float skewY;

	public Style() {
		this(AnchorMode.SCREEN, CoordinateMode.SCREEN);
	}
	
	/**
	 * Only the two modes come from the caller. Offsets and skews start at 0 and scales at 1, the
	 * identity placement.
	 */
	public Style(AnchorMode horizontal, CoordinateMode vertical) {
		this.horizontal = null;
		this.offsetX = 0.0f;
		this.vertical = null;
		this.offsetY = 0.0f;
		this.scaleX = 1.0f;
		this.skewX = 0.0f;
		this.scaleY = 1.0f;
		this.skewY = 0.0f;
		this.horizontal = horizontal;
		this.vertical = vertical;
	}

	public final float getOffsetX() {
		return offsetX;
	}

	public final float getOffsetY() {
		return offsetY;
	}

	public final AnchorMode getHorizontal() {
		return horizontal;
	}

	public final CoordinateMode getVertical() {
		return vertical;
	}

	public final float getScaleX() {
		return scaleX;
	}

	public final float getSkewX() {
		return skewX;
	}

	public final float getScaleY() {
		return scaleY;
	}

	public final float getSkewY() {
		return skewY;
	}
}
