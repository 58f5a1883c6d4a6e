/*
 * Draws a geographic polyline as thick quads with OpenGL ES, limited to the part near the visible
 * tiles. Positions are projected once to zoom-13 pixels. On each draw a zoomTable row picks a
 * simplification level and a tile level. Lazily built, cached tables give the kept point indices
 * per level and the indices in each tile per tile level. draw gathers indices from the visible
 * tiles and from the nearest populated tiles beyond the corners of their range, sorts them and
 * joins neighbours with drawSegment, adding a segment to any neighbour that was not selected.
 */
package com.a.render;

import com.app.map.event.EventListener;
import com.app.map.event.EventSource;
import com.app.map.event.EventType;
import com.app.map.exception.MapException;
import com.app.map.projection.GeoCoordinate;
import com.app.map.projection.MapViewport;
import com.app.map.projection.Projection;
import com.mirora.android.location.Position;
import com.mirora.util.XYInteger;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.microedition.khronos.opengles.GL10;

public final class Polyline extends Shape implements EventSource {
	public int color;
	public int lineWidth;
	/**
	 * Alpha passed to glColor4f; draw takes only the red, green and blue bytes of color, so its
	 * top byte has no effect.
	 */
	public float alpha = 1;

	private List positions;

	public final List getPositions() {
		return positions;
	}

	/**
	 * Each position projected to pixels at zoom 13, in list order; stays null when positions is
	 * null or empty.
	 */
	private GeoCoordinate[] pixelPoints;

	// per zoom level: { simplification level (20 = all points), tile level }
	private static final int[][] zoomTable = { 
		{ 4, 2 }, { 4, 2 }, { 4, 2 }, { 4, 2 }, { 4, 2 }, { 7, 6 }, { 7, 6 }, 
		{ 7, 6 }, { 9, 9 }, { 9, 9 }, { 11, 11 }, { 11, 11 }, { 13, 13 }, 
		{ 13, 13 }, { 20, 15 }, { 20, 15 }, { 20, 15 }, { 20, 15 }, { 20, 15 }, 
		{ 20, 15 }, { 20, 15 }, };

	/**
	 * Caches get 21 slots so any level value in zoomTable (0 to 20) can index them. A MapException
	 * from projecting a position propagates out of the constructor.
	 */
	public Polyline(List positions, String name) throws MapException {
		super(name);
		// With 0xff047efb, draw uses red 0x04/255 ≈ 0.016, green 0x7e/255 ≈ 0.494 and blue
		// 0xfb/255 ≈ 0.984.
		this.color = 0xff047efb;
		this.lineWidth = 6;
		this.positions = null;
		this.pixelPoints = null;
		this.selectedKeys = new ArrayList();
		this.gridCells = new ArrayList();
		this.levelIndices = new ArrayList[21];
		this.tileIndexMaps = new HashMap[21];
		this.listeners = new HashMap();
		setPositions(positions);
	}

	private final String type = "Polyline";

	/**
	 * Scratch buffer shared by every Polyline: 64 bytes hold 16 floats, the x and y of the eight
	 * vertices drawSegment writes per segment.
	 */
	private static FloatBuffer vertexBuffer;

	static {
		// Direct storage in native byte order, so GL reads the floats exactly as put.
		ByteBuffer bb = ByteBuffer.allocateDirect(64);
		bb.order(ByteOrder.nativeOrder());
		vertexBuffer = bb.asFloatBuffer();
	}

	/**
	 * Eighteen triangle indices over the eight segment vertices; rebuilt by each setPositions call
	 * and reused by every drawSegment.
	 */
	ShortBuffer indexBuffer;

	/**
	 * Stores the list and projects each position. Null or empty input leaves pixelPoints as it
	 * was, which is null right after the constructor.
	 */
	private void setPositions(List positions) throws MapException {
		this.positions = positions;
		if (positions != null && positions.size() > 0) {
			pixelPoints = new GeoCoordinate[positions.size()];
			try {
				for (int i = 0; i < positions.size(); i++) {
					pixelPoints[i] = Projection.positionToPixel((Position) positions.get(i), 13.0f);
				}
			} catch (MapException e) {
				// A position that cannot be projected discards all pixel points before rethrowing,
				// though positions already holds the new list.
				pixelPoints = null;
				throw e;
			}
		}
		// 36 bytes hold the 18 shorts. The triangles 0-2-1 and 2-3-1 form the start cap, 2-4-3 and
		// 4-5-3 the body, and 4-6-5 and 6-7-5 the end cap.
		ByteBuffer ibb = ByteBuffer.allocateDirect(36);
		ibb.order(ByteOrder.nativeOrder());
		indexBuffer = ibb.asShortBuffer();
		indexBuffer.put((short) 0);
		indexBuffer.put((short) 2);
		indexBuffer.put((short) 1);
		indexBuffer.put((short) 2);
		indexBuffer.put((short) 3);
		indexBuffer.put((short) 1);
		indexBuffer.put((short) 2);
		indexBuffer.put((short) 4);
		indexBuffer.put((short) 3);
		indexBuffer.put((short) 4);
		indexBuffer.put((short) 5);
		indexBuffer.put((short) 3);
		indexBuffer.put((short) 4);
		indexBuffer.put((short) 6);
		indexBuffer.put((short) 5);
		indexBuffer.put((short) 6);
		indexBuffer.put((short) 7);
		indexBuffer.put((short) 5);
		// Rewinds so glDrawElements reads from the first index.
		indexBuffer.position(0);
	}

	/**
	 * Fills the shared vertex buffer with a rectangle around the segment, lengthened by half the
	 * width at each end, and draws it as six triangles.
	 */
	private void drawSegment(GL10 gl, float x1, float y1, float x2, float y2) {
		double length = Math.sqrt((x2 - x1) * (x2 - x1) + (y2 - y1)
				* (y2 - y1));
		// (dx, dy) is the unit direction times lineWidth / 2 with integer halving: width 6 gives
		// 3, width 5 gives 2. (ndy, dx) is the matching perpendicular.
		float dx = (float) ((lineWidth / 2) * (x2 - x1) / length);
		float dy = (float) ((lineWidth / 2) * (y2 - y1) / length);
		float ndx = -dx;
		float ndy = -dy;

		// eight vertices: the segment widened by the line width and
		// extended by half of it at both ends
		vertexBuffer.put(ndy - dx + x1);
		vertexBuffer.put(dx - dy + y1);

		vertexBuffer.put(dy - dx + x1);
		vertexBuffer.put(ndx - dy + y1);

		// Example: from (0,0) to (10,0) at width 6, d = (3,0) and the eight vertices are (-3,3),
		// (-3,-3), (0,3), (0,-3), (10,3), (10,-3), (13,3) and (13,-3).
		vertexBuffer.put(x1 + ndy);
		vertexBuffer.put(y1 + dx);

		vertexBuffer.put(x1 + dy);
		vertexBuffer.put(y1 + ndx);

		vertexBuffer.put(x2 + ndy);
		vertexBuffer.put(y2 + dx);

		vertexBuffer.put(x2 + dy);
		vertexBuffer.put(y2 + ndx);

		vertexBuffer.put(ndy + dx + x2);
		vertexBuffer.put(dx + dy + y2);

		vertexBuffer.put(dx + dy + x2);
		vertexBuffer.put(dy + ndx + y2);

		// glVertexPointer was given this buffer once in draw, so between segments only its
		// contents change; rewinding lets GL read from vertex 0.
		vertexBuffer.position(0);
		gl.glDrawElements(GL10.GL_TRIANGLES, 18,
				GL10.GL_UNSIGNED_SHORT, indexBuffer);

		// Resets position to 0 so the next call writes its eight vertices from the start.
		vertexBuffer.clear();
	}

	/**
	 * Maps an event type code to an ArrayList of listeners.
	 */
	private Map listeners;

	/**
	 * Only CLICK paired with a PolylineListener is admitted and anything else throws MapException.
	 * Duplicates are kept.
	 */
	@Override
	public final void addListener(int type, EventListener listener) throws MapException {
		boolean valid = false;
		if (type == EventType.CLICK && (listener instanceof PolylineListener)) {
			valid = true;
		}

		if (!valid) {
			throw new MapException("not valid event type/listener pair.");
		}

		if (!listeners.containsKey(type)) {
			listeners.put(type, new ArrayList());
		}
		((ArrayList) listeners.get(type)).add(listener);
	}

	// minimum distance in pixels between two kept points of a simplified line
	private static int cellSize = 10;

	/**
	 * For each simplification level, the indices into pixelPoints of the points kept at that
	 * level; built on first use and then reused.
	 */
	private ArrayList[] levelIndices;

	/**
	 * For each tile level, a map from MapViewport tile key to a list of short indices. At level 20
	 * these index pixelPoints, otherwise levelIndices of the paired level. In zoomTable each tile
	 * level is paired with only one simplification level, so a cached map never mixes the two
	 * meanings.
	 */
	private HashMap[] tileIndexMaps;

	/**
	 * orgLevel must be 0 to 20 to index zoomTable. zoom only scales the final screen positions,
	 * and tileKeys, read as TileKey entries, describe the visible area.
	 */
	public final void draw(GL10 gl, GeoCoordinate center, float zoom,
			int orgLevel, ArrayList tileKeys) {
		int level = zoomTable[orgLevel][0];
		int tileLevel = zoomTable[orgLevel][1];

		// Scales zoom-13 pixels to the tile level: tile level 15 gives 4 and tile level 9 gives
		// 1/16.
		double factor = Math.pow(2, tileLevel - 13);
		// At level 20 every point is sorted into a tile directly; otherwise the point list is
		// thinned first.
		if (level == 20) {
			if (tileIndexMaps[tileLevel] == null) {
				HashMap tiles = new HashMap();
				for (int i = 0; i < positions.size(); i++) {
					GeoCoordinate coord = new GeoCoordinate(
							pixelPoints[i].x * factor ,
							pixelPoints[i].y * factor );
					XYInteger xy = Projection.toTile(coord);
					MapViewport key = new MapViewport(xy.x, xy.y, tileLevel);
					if (!tiles.containsKey(key)) {
						tiles.put(key, new ArrayList());
					}
					((ArrayList) tiles.get(key)).add(Short.valueOf((short) i));
				}
				tileIndexMaps[tileLevel] = tiles;
			}
		} else {
			if (levelIndices[level] == null) {
				// A point is kept only when it lies more than cellSize·2^(13−level) zoom-13 pixels
				// from the last kept point. At level 9 the coefficient is 16 and the threshold
				// 10·10·16·16 = 25600, so the point must be over 160 pixels away.
				double discoefficient = (float) Math.pow(2, 13 - level);
				double discreteThreshold = (double) cellSize * cellSize * discoefficient* discoefficient;
				ArrayList indices = new ArrayList();
				double lastX = 0, lastY = 0;
				for (int i = 0; i < positions.size(); i++) {
					double distSquare = (pixelPoints[i].x - lastX) 
							* (pixelPoints[i].x - lastX) + (pixelPoints[i].y - lastY)
							* (pixelPoints[i].y - lastY);
					// The first and last points are always kept, so the thinned line keeps its
					// ends. The initial 0 values of lastX and lastY never matter, because index 0
					// is taken unconditionally.
					if (i == 0 || distSquare > discreteThreshold
							|| i == positions.size() - 1) {
						indices.add(Short.valueOf((short) i));
						lastX = pixelPoints[i].x;
						lastY = pixelPoints[i].y;
					}
				}
				levelIndices[level] = indices;
			}
			if (this.tileIndexMaps[tileLevel] == null) {
				HashMap tiles = new HashMap();
				// Sorts each kept point into its tile but stores its position i in levelIndices,
				// not the point index pi.
				for (int i = 0; i < levelIndices[level].size(); i++) {
					// Masking reads the stored short as unsigned, so values up to 65535 come back
					// intact.
					int pi = ((Short) levelIndices[level].get(i)).shortValue() & 0x0000FFFF;
					GeoCoordinate coord = new GeoCoordinate(pixelPoints[pi].x * factor , pixelPoints[pi].y * factor );
					XYInteger xy = Projection.toTile(coord);
					MapViewport key = new MapViewport(xy.x, xy.y, tileLevel);
					if (!tiles.containsKey(key)) {
						tiles.put(key, new ArrayList());
					}
					((ArrayList) tiles.get(key)).add(Short.valueOf((short) i));
				}
				this.tileIndexMaps[tileLevel] = tiles;
			}
		}

		ArrayList selectedIndices = new ArrayList();
		// Both fields are rebuilt on every draw.
		selectedKeys.clear();
		gridCells.clear();
		// The map for this tile level that was just built or found in the cache.
		HashMap tileIndexMap = this.tileIndexMaps[zoomTable[orgLevel][1]];
		// A polyline named measure_distance is drawn in full, taking every tile's indices and
		// ignoring tileKeys.
		if ("measure_distance".equals(this.name)) {
			Iterator tmi = tileIndexMap.entrySet().iterator();
			while (tmi.hasNext()) {
				Map.Entry tile = (Map.Entry) tmi.next();
				selectedIndices.addAll((ArrayList) tile.getValue());
			}
		} else {
			ArrayList segmentTiles = new ArrayList();
			for (int i = 0; i < tileKeys.size(); i++) {
				List tiles = Projection.getTiles(((TileKey) tileKeys.get(i)).coord, tileLevel);
				// Expands each visible tile key into tiles at tileLevel. A list is skipped when
				// its first tile has already been collected.
				if (!segmentTiles.contains(tiles.get(0))) {
					segmentTiles.addAll(tiles);
				}
			}
			// Takes the indices of every collected tile that holds points and records that tile in
			// selectedKeys.
			for (int i = 0; i < segmentTiles.size(); i++) {
				MapViewport key = (MapViewport) segmentTiles.get(i);
				if (tileIndexMap.containsKey(key)) {
					selectedIndices.addAll((ArrayList) tileIndexMap.get(key));
					selectedKeys.add(key);
				}
			}

			// corners of the range of visible tiles
			if (segmentTiles.size() > 0) {
				// Bounding box of the collected tiles, in tile x and y at tileLevel.
				int min_x = ((MapViewport) segmentTiles.get(0)).x, min_y = ((MapViewport) segmentTiles.get(0)).y;
				int max_x = ((MapViewport) segmentTiles.get(0)).x, max_y = ((MapViewport) segmentTiles.get(0)).y;
				for (int i = 1; i < segmentTiles.size(); i++) {
					MapViewport key = (MapViewport) segmentTiles.get(i);
					if (key.x < min_x)
						min_x = key.x;
					else if (key.x > max_x)
						max_x = key.x;
					if (key.y < min_y)
						min_y = key.y;
					else if (key.y > max_y)
						max_y = key.y;
				}
				// The four corners of that box, all at the zoom of the first collected tile.
				gridCells.add(new MapViewport(min_x, min_y,((MapViewport) segmentTiles.get(0)).zoom));
				gridCells.add(new MapViewport(min_x, max_y,((MapViewport) segmentTiles.get(0)).zoom));
				gridCells.add(new MapViewport(max_x, min_y,((MapViewport) segmentTiles.get(0)).zoom));
				gridCells.add(new MapViewport(max_x, max_y,((MapViewport) segmentTiles.get(0)).zoom));
			}

			// for each corner also take the nearest tile with points in each
			// diagonal direction, so segments crossing the view are drawn
			if (gridCells.size() > 0) {
				// Each corner is checked against every populated tile at the same zoom, keeping up
				// to one candidate tile per diagonal quadrant.
				for (int i = gridCells.size() - 1; i >= 0; i--) {
					MapViewport grid = (MapViewport) gridCells.get(i);
					Map.Entry a = null, b = null, c = null, d = null;
					// These start values make the first tile found in a quadrant win. A later tile
					// replaces it only if it is no farther on both axes.
					int a_dx = Integer.MAX_VALUE, a_dy = Integer.MIN_VALUE, b_dx = Integer.MIN_VALUE, b_dy = Integer.MAX_VALUE, c_dx = Integer.MAX_VALUE, c_dy = Integer.MAX_VALUE, d_dx = Integer.MIN_VALUE, d_dy = Integer.MIN_VALUE;
					Iterator tmi = tileIndexMap.entrySet().iterator();
					while (tmi.hasNext()) {
						Map.Entry entry = (Map.Entry) tmi.next();
						MapViewport tile = (MapViewport) entry.getKey();
						if (tile.zoom != grid.zoom) {
							continue;
						}
						int dx = grid.x - tile.x, dy = grid.y - tile.y;
						// With dx = grid.x − tile.x and dy = grid.y − tile.y, a takes tiles left
						// of and at or below the corner row, and b the opposite. The separate c/d
						// test can therefore also claim the same tile, as a tile on the corner
						// itself does. For corner (5,5), tile (3,8) gives dx 2 and dy −3, so it is
						// a candidate for a.
						if (dx >= 0 && dy <= 0) {
							if (dx <= a_dx && dy >= a_dy) {
								a = entry;
								a_dx = dx;
								a_dy = dy;
							}
						} else if (dx <= 0 && dy >= 0) {
							if (dx >= b_dx && dy <= b_dy) {
								b = entry;
								b_dx = dx;
								b_dy = dy;
							}
						}
						if (dx >= 0 && dy >= 0) {
							if (dx <= c_dx && dy <= c_dy) {
								c = entry;
								c_dx = dx;
								c_dy = dy;
							}
						} else if (dx <= 0 && dy <= 0) {
							if (dx >= d_dx && dy >= d_dy) {
								d = entry;
								d_dx = dx;
								d_dy = dy;
							}
						}
					}

					// A candidate is added only if selectedKeys lacks it, so tiles already taken
					// as visible or by an earlier corner are not added twice.
					if (a != null) {
						MapViewport tile = (MapViewport) a.getKey();
						if (tileIndexMap.containsKey(tile)
							&& !selectedKeys.contains(tile)) {
							selectedIndices.addAll((ArrayList) tileIndexMap.get(tile));
							selectedKeys.add(tile);
						}
					}
					if (b != null) {
						MapViewport tile = (MapViewport) b.getKey();
						if (tileIndexMap.containsKey(tile)&& !selectedKeys.contains(tile)) {
							selectedIndices.addAll((ArrayList) tileIndexMap.get(tile));
							selectedKeys.add(tile);
						}
					}
					if (c != null) {
						MapViewport tile = (MapViewport) c.getKey();
						if (tileIndexMap.containsKey(tile)&& !selectedKeys.contains(tile)) {
							selectedIndices.addAll((ArrayList) tileIndexMap.get(tile));
							selectedKeys.add(tile);
						}
					}
					if (d != null) {
						MapViewport tile = (MapViewport) d.getKey();
						if (tileIndexMap.containsKey(tile)&& !selectedKeys.contains(tile)) {
							selectedIndices.addAll((ArrayList) tileIndexMap.get(tile));
							selectedKeys.add(tile);
						}
					}
				}
			}
		}

		// Sorts by unsigned value so neighbouring points sit next to each other and the loop below
		// can tell runs from gaps.
		Collections.sort(selectedIndices, new Comparator() {
			public int compare(Object a, Object b) {
				return (((Short) a).shortValue() & 0x0000FFFF) - (((Short) b).shortValue() & 0x0000FFFF);
			}
		});

		// No point lies near the view; returning here leaves GL state unchanged.
		if (selectedIndices.size() == 0) {
			return;
		}

		float red = ((color & 0x00ff0000) >> 16) / 255.0f;
		float green = ((color & 0x0000ff00) >> 8) / 255.0f;
		float blue = (color & 0x000000ff) / 255.0f;
		float prex = 0, prey = 0;
		// whether the previous point was not followed by its neighbour in the selection
		boolean batch = false;

		// Depth writes and texturing stay off while segments are drawn and are restored at the
		// end, together with colour, line width and point size.
		gl.glDepthMask(false);
		gl.glDisable(GL10.GL_TEXTURE_2D);
		// Every segment reads from the shared static vertex buffer, which drawSegment refills each
		// time.
		gl.glVertexPointer(2, GL10.GL_FLOAT, 0, vertexBuffer);
		gl.glColor4f(red, green, blue, alpha);

		// 设定线宽上限为GL_ALIASED_LINE_WIDTH_RANGE的最大值
		int[] lineWidthRange = new int[2];
		gl.glGetIntegerv(GL10.GL_ALIASED_LINE_WIDTH_RANGE,lineWidthRange, 0);
		int width = lineWidth;
		// A reported maximum of 0 leaves the width unclamped.
		if (lineWidthRange[1] > 0 && width > lineWidthRange[1]) {
			width = lineWidthRange[1];
		}

		// The clamped width only sets GL line width and point size; drawSegment sizes its quads
		// from the lineWidth field.
		gl.glLineWidth(width);
		gl.glPointSize(width / 2.0f);

		// Screen scale from the actual zoom: zoom 14.5 gives 2^1.5 ≈ 2.83 times the zoom-13
		// pixels. Then x is offset by −center.x, and y is negated and offset by center.y.
		float factor1 = (float) Math.pow(2, zoom - 13);
		for (int i = 0; i < selectedIndices.size(); i++) {
			float x, y;
			if (level == 20) {
				// At level 20 the selected value indexes pixelPoints directly; otherwise it goes
				// through levelIndices.
				x = (float) ((pixelPoints[((Short) selectedIndices.get(i)).shortValue()& 0x0000FFFF].x* factor1) - center.x);
				y = (float) (-(pixelPoints[((Short) selectedIndices.get(i)).shortValue()& 0x0000FFFF].y* factor1) + center.y);
			} else {
				x = (float) ((pixelPoints[((Short) levelIndices[level].get(((Short) selectedIndices.get(i)).shortValue()& 0x0000FFFF)).shortValue()& 0x0000FFFF].x* factor1) - center.x);
				y = (float) (-(pixelPoints[((Short) levelIndices[level].get(((Short) selectedIndices.get(i)).shortValue()& 0x0000FFFF)).shortValue()& 0x0000FFFF].y* factor1) + center.y);
			}
					
			// A segment comes in from the point's predecessor when the selection starts at a
			// nonzero index or when batch says the previous selected point was not this one's
			// predecessor. Example with 3, 4 and 7 selected from 10 points: 2→3 at i=0, 3→4 at
			// i=1, 4→5 leaving 4, 6→7 entering 7, and 7→8 leaving 7.
			if ((i == 0 && ((Short) selectedIndices.get(i)).shortValue() != 0) || (i != 0 && batch)) {
				if (level == 20) {
					// '-' binds tighter than '&', so this reads (index − 1) & 0xFFFF.
					float prv1 = (float) ((pixelPoints[((Short) selectedIndices.get(i)).shortValue() - 1& 0x0000FFFF].x* factor1) - center.x);
					float prv2 = (float) (-(pixelPoints[((Short) selectedIndices.get(i)).shortValue() - 1& 0x0000FFFF].y* factor1) + center.y);
					drawSegment(gl, prv1, prv2, x, y);
				} else {
					float prv1 = (float) ((pixelPoints[((Short) levelIndices[level].get(((Short) selectedIndices.get(i)).shortValue() - 1& 0x0000FFFF)).shortValue()& 0x0000FFFF].x* factor1) - center.x);
					float prv2 = (float) (-(pixelPoints[((Short) levelIndices[level].get(((Short) selectedIndices.get(i)).shortValue() - 1& 0x0000FFFF)).shortValue()& 0x0000FFFF].y* factor1) + center.y);
					drawSegment(gl, prv1, prv2, x, y);
				}
			} else if (i != 0) {
				// The previous selected point is this one's predecessor, so the segment starts at
				// its stored screen coordinates.
				drawSegment(gl, prex, prey, x, y);
			}
			// Length of whichever list the selected values index, used to tell whether the last
			// selected point ends the line.
			int pointSize = level == 20 ? positions.size() : levelIndices[level].size();
			// A segment goes out to the successor when the next selected value is not index + 1,
			// or when this is the last selected point but not the line's last. batch then makes
			// the next iteration draw its own incoming segment.
			if ((i != selectedIndices.size() - 1 && (((Short) selectedIndices.get(i)).shortValue()& 0x0000FFFF) + 1 != (((Short) selectedIndices.get(i + 1)).shortValue()& 0x0000FFFF))|| (i == selectedIndices.size() - 1 && (((Short) selectedIndices.get(i)).shortValue()& 0x0000FFFF) != pointSize - 1)) {
				if (level == 20) {
					float next1 = (float) ((pixelPoints[((Short) selectedIndices.get(i)).shortValue() + 1& 0x0000FFFF].x* factor1) - center.x);
					float next2 = (float) (-(pixelPoints[((Short) selectedIndices.get(i)).shortValue() + 1& 0x0000FFFF].y* factor1) + center.y);
					drawSegment(gl, x, y, next1, next2);
				} else {
					float next1 = (float) ((pixelPoints[((Short) levelIndices[level].get(((Short) selectedIndices.get(i)).shortValue() + 1& 0x0000FFFF)).shortValue()& 0x0000FFFF].x* factor1) - center.x);
					float next2 = (float) (-(pixelPoints[((Short) levelIndices[level].get(((Short) selectedIndices.get(i)).shortValue() + 1& 0x0000FFFF)).shortValue()& 0x0000FFFF].y* factor1) + center.y);
					drawSegment(gl, x, y, next1, next2);
				}
				batch = true;
			} else {
				batch = false;
			}
			
			prey = y;
			prex = x;
		}
		
		// clear only resets position and limit; the 18 indices written by setPositions stay in
		// place for the next draw.
		indexBuffer.clear();
		// reset texture, color and linewidth
		gl.glEnable(GL10.GL_TEXTURE_2D);
		gl.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);
		gl.glLineWidth(1);
		gl.glPointSize(1);
		gl.glDepthMask(true);
	}

	/**
	 * Tiles whose points were taken in the last draw; also checked so a corner candidate is not
	 * added twice.
	 */
	List selectedKeys = new ArrayList();

	/**
	 * The four corners of the last draw's range of visible tiles.
	 */
	List gridCells = new ArrayList();

	/**
	 * Draws the line in the highlight red instead of the default blue.
	 */
	public final void setHighlighted() {
		// draw then uses red 0xaa/255 ≈ 0.667, with green and blue at 0.
		this.color = 0xffaa0000;
	}
}
