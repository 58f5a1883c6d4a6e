/*
 * Mutable holder for a map view's position, zoom, markers, labels and overlay, later passed to
 * restoreState.
 */
package com.mirora.map;

import com.a.render.Overlay;
import com.mirora.android.location.Position;

import java.util.List;

public final class MapViewState {
	public Position position;
	public int zoom;
	public List markers;
	public List labels;
	public Overlay layers;
}
