/*
 * Draws a translucent filled circle around a geographic position with OpenGL ES 1.0. One shared
 * vertex buffer holds a unit circle built once at class load. Each instance keeps its centre
 * projected at zoom 13. On each draw, that pixel is rescaled to the current zoom, moved relative
 * to the view origin, and the unit circle is scaled to the radius and drawn as a triangle fan.
 */
package com.a.render;

import com.app.MapConfig;
import com.app.map.exception.MapException;
import com.app.map.projection.GeoCoordinate;
import com.app.map.projection.Projection;
import com.app.map.units.DistanceUnit;
import com.app.map.units.Scale;
import com.mirora.android.location.Position;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

public final class CircleShape extends Shape {
    private static int segments = 52;
    private static FloatBuffer vertexBuffer;
    private float alpha = 0.05f;
    private GeoCoordinate pixel = null;
    private Position position = null;
    private Scale radius = new Scale(0.0d, DistanceUnit.M);
    private int color = -16776961;

    static {
        int i = 0;
        // 416 bytes hold 52 vertices of two 4-byte floats each: the centre, 50 rim points and the
        // closing point.
        ByteBuffer allocateDirect = ByteBuffer.allocateDirect(416);
        allocateDirect.order(ByteOrder.nativeOrder());
        vertexBuffer = allocateDirect.asFloatBuffer();
        vertexBuffer.clear();
        // unit circle as a triangle fan: the centre first, then the rim
        float step = (float) (6.283185307179586 / (segments - 2));
        vertexBuffer.put(0.0f);
        vertexBuffer.put(0.0f);
        int segmentsCount = segments - 2;
        while (i < segmentsCount) {
            vertexBuffer.put((float) Math.cos(i * step));
            vertexBuffer.put((float) -Math.sin(i * step));
            i++;
        }
        // Repeating the first rim point closes the fan; the rim points above use the negated sine
        // for y.
        vertexBuffer.put(1.0f);
        vertexBuffer.put(0.0f);
        // Rewinding to 0 lets glVertexPointer read from the first vertex.
        vertexBuffer.position(0);
    }

    public CircleShape(Position position, Scale scale, String anchorId) throws MapException {
        super(anchorId);
        setPosition(position);
        radius = scale;
    }

    public final Position getPosition() {
        return position;
    }

    public final void setRadius(Scale scale) {
        radius = scale;
    }

    public final void setPosition(Position position) throws MapException {
        try {
            // The pixel is always computed at zoom 13, and draw scales it by 2^(zoom - 13). On
            // failure both fields are cleared before rethrowing, so the shape is left without a
            // position.
            pixel = Projection.positionToPixel(position, 13.0f);
            this.position = position;
        } catch (MapException e) {
            pixel = null;
            this.position = null;
            throw e;
        }
    }

    public final void draw(GL10 gl10, GeoCoordinate geoCoordinate, float f) {
        // Example: at zoom 15 the factor is 4, so a pixel x of 1000 at zoom 13 becomes 4000 before
        // the view origin is subtracted; y is negated.
        double d = Math.pow(2.0d, f - 13.0f);
        float translateX = (float) (pixel.x * d - geoCoordinate.x);
        float translateY = (float) (d * -pixel.y + geoCoordinate.y);
        // The radius value divided by what Projection.scaleAt returns for this zoom and latitude
        // is the factor applied to the unit circle.
        float scale = (float) (this.radius.getValue() / Projection.scaleAt(MapConfig.tileSize, f, this.position.getLatitude()));
        // Red, green and blue come from bits 16-23, 8-15 and 0-7 of color, each divided by 255;
        // opacity comes from alpha, not from the top byte.
        gl10.glColor4f((float) ((this.color & 16711680) >> 16) / 255.0f, (float) ((this.color & 65280) >> 8) / 255.0f, (float) (this.color & 255) / 255.0f, this.alpha);
        // Push and pop keep this translate and scale from affecting later drawing.
        gl10.glPushMatrix();
        gl10.glTranslatef(translateX, translateY, 0.0f);
        gl10.glScalef(scale, scale, 1.0f);
        gl10.glVertexPointer(2, GL10.GL_FLOAT, 0, vertexBuffer);
        vertexBuffer.position(0);
        gl10.glDrawArrays(GL10.GL_TRIANGLE_FAN, 0, segments);
        gl10.glPopMatrix();
    }
}
