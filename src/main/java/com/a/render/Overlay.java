/*
 * Holds one map marker: a position stored as a pixel point at zoom 13, an owning Sprite, a name, a
 * Style and an arbitrary data object. Setting a position projects it to pixels and reports real
 * changes to a single ContentType listener. Click listeners of type OverlayListener are kept in a
 * separate map by event type and called by notifyListeners.
 */
package com.a.render;

import com.app.map.event.EventListener;
import com.app.map.event.EventSource;
import com.app.map.event.EventType;
import com.app.map.exception.MapException;
import com.app.map.projection.GeoCoordinate;
import com.app.map.projection.Projection;
import com.mirora.android.location.Position;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class Overlay implements EventSource {
	/**
	 * Position projected to pixels at zoom 13; null when no position is set or the last projection
	 * failed.
	 */
	private GeoCoordinate pixelPoint = null;	
	protected boolean visible = true;	
	protected Map listeners = new HashMap();	
	/**
	 * Single position listener, separate from the click listeners in listeners; only setPixelPoint
	 * notifies it.
	 */
	protected ContentType listener = null;
	private Style style = null;	
	
	public boolean selected = false;
	// My Data
	private Object data = null;
	
	protected Sprite layer;
	
	protected String name;
	
	// -1 while no zoom level has been set
	private int zoomLevel = -1;
	
	/**
	 * setPosition runs while listener is still null, so constructing an overlay never fires
	 * onPositionChanged.
	 */
	private Overlay(Position position, Sprite layer, String name) throws MapException{		
		setPosition(position);
		this.layer = layer;
		this.name = name;		 
	}
	
	/**
	 * 创建叠加层
	 */
	public Overlay(Position position, Sprite sprite, String name,
			Style style) throws MapException {
		this(position, sprite, name);
		this.style = style;
	}
	
	/**
	 * Notifies only on a real change: null to null and an equal point are ignored. Any other
	 * change stores the new point first and passes the old one, so the listener can read the new
	 * position through getPosition.
	 */
	private void setPixelPoint(GeoCoordinate pixel) {
		GeoCoordinate previous= this.pixelPoint;
		if(pixel == null){
			if(previous!=null){
				this.pixelPoint = pixel;
				if(listener!=null){
					listener.onPositionChanged(this, previous);
				}
			}
		} else if(!pixel.equals(previous)){
			this.pixelPoint = pixel;
			if(listener!=null){
				listener.onPositionChanged(this, previous);
			}
		}
	}
	
	public Position getPosition(){
		// Converts back from zoom-13 pixels, the same zoom setPosition projects with.
		return pixelPoint==null? null : Projection.toPosition(pixelPoint , 13.0f);
	}
	
	/**
	 * Accepts only CLICK paired with an OverlayListener and throws MapException for anything else.
	 * A list is created per type on first use and keeps duplicates, so a listener added twice is
	 * called twice.
	 */
	@Override
	public final void addListener(int type, EventListener listener) throws MapException {
		boolean valid = false;
		if(type==EventType.CLICK && (listener instanceof OverlayListener)) {
			valid = true;
		}
		
		if(!valid) {
			throw new MapException("not valid event type/listener pair.");
		}
		
		if(!listeners.containsKey(type)) {
			listeners.put(type, new ArrayList());
		}
		((ArrayList)listeners.get(type)).add(listener);
	}
	
	public final void setListener(ContentType listener){
		this.listener = listener;
	}	
	/**
	 * Set Overlay Position
	 */
	public void setPosition(Position position) throws MapException{
		try {
			if(position==null){
				setPixelPoint(null);
			}else
				setPixelPoint(Projection.positionToPixel(position, 13.0f));
		} catch (MapException e) {
			// A failed projection clears the point without notifying the listener, then rethrows.
			pixelPoint = null;
			throw e;
		}
	}
	// My data
	public final void setData(Object data) {
		this.data = data;
	}
	public final void setName(String name) {
		this.name = name;
	}
	
	public final ContentType getListener(){
		return listener;
	}
	
	public final String getName(){
		return name;
	}
	
	public final Object getData(){
		return data;
	}
	
	final GeoCoordinate getPixelPoint(){
		return pixelPoint;
	}
	@Override
	public boolean equals(Object obj){
		if(obj==null || !(obj instanceof Overlay))
			return false;
		Overlay marker = (Overlay)obj;
		// Equal when pixel point, layer and name are each both null or equal.
		return (pixelPoint==marker.pixelPoint || pixelPoint!=null && pixelPoint.equals(marker.pixelPoint))
			&& (layer== marker.layer || layer !=null && layer.equals(marker.layer))
			&& (name==marker.name || name!=null && name.equals(marker.name));
	}
	
	public final Sprite getLayer() {
		return layer;
	}

	public final int getZoomLevel() {
		return zoomLevel;
	}
	
	public final void setZoomLevelDefault() {
		zoomLevel = 15;
	}
	
	@Override
	public int hashCode(){
		// Uses only the point and layer, both of which equals compares, so equal overlays always
		// get equal hashes; name is left out.
		int result = 7;
		result = 89  *result+ (pixelPoint != null ? pixelPoint.hashCode() : 0);
		result = 89  *result+ (layer != null ? layer.hashCode() : 0);
		return result;
	}
	
	public final boolean hasZoomLevel() {
		return zoomLevel != -1;
	}

	public final boolean isVisible() {
		return visible;
	}
	
	public final Style getStyle() {
		return style;
	}
	
	/**
	 * Calls each click listener in registration order with this overlay; does nothing when none
	 * are registered.
	 */
	public final void notifyListeners() {
		if(listeners.containsKey(EventType.CLICK)) {
			ArrayList ocl = (ArrayList)listeners.get(EventType.CLICK);
			for(int i=0; i<ocl.size(); i++) {
				((OverlayListener)ocl.get(i)).onEvent(this);
			}
		}
	}
}
