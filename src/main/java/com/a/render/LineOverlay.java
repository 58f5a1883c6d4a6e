/*
 * Draws a connected line through stored zoom-13 pixel points as one GL_LINE_STRIP in a single flat
 * colour. draw scales each point to the current zoom and places it relative to the view center. It
 * copies all points into a fresh direct float buffer and issues one draw call with texturing
 * turned off.
 */
package com.a.render;

import com.app.map.exception.MapException;
import com.app.map.projection.GeoCoordinate;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

public final class LineOverlay extends Shape {
	public int color;
	public float alpha;

	public int lineWidth;

	private List points;
	
	public final List getPoints() {
		return points;
	}
	
	private GeoCoordinate[] pixelPoints;
	
	protected LineOverlay() throws MapException {
		super(null);
	}

	/**
	 * Draw self
	 * @param center 
	 * The center of mapView, in pixel coordinate in zoom level 2^13
	 */
	public final void draw(GL10 gl, GeoCoordinate center, float zoom) {
		// A strip needs at least two vertices; with fewer, nothing is drawn and no GL state
		// changes.
		if(pixelPoints.length<2) {
			return;
		}
		// Zoom 15 gives factor 4, so a point at x 1000 lands at 4000 − center.x; y is negated
		// before center.y is added.
		double factor = Math.pow(2, zoom - 13);
		float red =   ((color & 0x00ff0000)>>16) / 255.0f;
		float green = ((color & 0x0000ff00)>>8) / 255.0f;
		float blue =  (color & 0x000000ff) / 255.0f;
		
		gl.glDisable(GL10.GL_TEXTURE_2D);
		gl.glColor4f(red, green, blue, alpha);
		
		// Two 4-byte floats per point, stored in native byte order so GL reads them as written.
		ByteBuffer buf = ByteBuffer.allocateDirect(pixelPoints.length * 2 * 4);
		buf.order(ByteOrder.nativeOrder());
		FloatBuffer vertexBuffer = buf.asFloatBuffer();
		for (int i = 0; i < pixelPoints.length; i++) {
			GeoCoordinate point = pixelPoints[i];
			float px = (float) ((point.x* factor) - center.x);
			float py = (float) (-(point.y * factor) + center.y);
			vertexBuffer.put(px);
			vertexBuffer.put(py);
		}
		vertexBuffer.position(0);		
		gl.glVertexPointer(2, GL10.GL_FLOAT, 0, vertexBuffer);
		gl.glLineWidth(lineWidth);
		gl.glDrawArrays(GL10.GL_LINE_STRIP, 0, pixelPoints.length);
	}
}
