package com.mirora.map;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.opengl.GLES10;
import android.opengl.GLUtils;

import com.app.AppState;
import com.app.MapConfig;
import com.app.map.projection.Projection;
import com.app.map.projection.ScreenPoint;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * The map's scale bar, drawn in screen space by the renderer: a line as long as a round ground
 * distance (1, 2 or 5 times a power of ten metres, at most 100 dp) with the distance written
 * above it. Its texture is rebuilt only when the distance or the line length changes. draw and
 * release run on the GL thread.
 */
public final class OverlayLayer {
    private static final int MAX_LENGTH_DP = 100;

    private int textureId = 0;
    private String text = null;
    private int length = 0;
    private int textureWidth = 0;
    private int textureHeight = 0;
    private final FloatBuffer vertices;

    public OverlayLayer() {
        ByteBuffer bytes = ByteBuffer.allocateDirect(32);
        bytes.order(ByteOrder.nativeOrder());
        vertices = bytes.asFloatBuffer();
    }

    /**
     * Draws the bar with its bottom-left corner at pad, for the map at zoom and latitude. The
     * texture coordinates are the renderer's unit quad.
     */
    public final void draw(ScreenPoint pad, float zoom, float latitude, int tileZoom, ByteBuffer texCoords) {
        float density = AppState.displayMetrics.density;
        double metresPerPixel = Projection.scaleAt(MapConfig.tileSize, zoom, latitude);
        double maxDistance = MAX_LENGTH_DP * density * metresPerPixel;
        double power = Math.pow(10, Math.floor(Math.log10(maxDistance)));
        int distance;
        if (5 * power <= maxDistance) {
            distance = (int) (5 * power);
        } else if (2 * power <= maxDistance) {
            distance = (int) (2 * power);
        } else {
            distance = (int) power;
        }
        if (distance < 1) {
            distance = 1;
        }
        int barLength = (int) Math.round(distance / metresPerPixel);
        String barText = distance >= 1000 ? (distance / 1000) + "km" : distance + "m";
        if (textureId == 0 || barLength != length || !barText.equals(text)) {
            buildTexture(barText, barLength, density);
        }
        if (textureId == 0) {
            return;
        }
        vertices.clear();
        vertices.put(pad.x);
        vertices.put(pad.y - textureHeight);
        vertices.put(pad.x);
        vertices.put(pad.y);
        vertices.put(pad.x + textureWidth);
        vertices.put(pad.y - textureHeight);
        vertices.put(pad.x + textureWidth);
        vertices.put(pad.y);
        vertices.position(0);
        texCoords.position(0);
        GLES10.glEnable(GL10.GL_BLEND);
        GLES10.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
        GLES10.glBindTexture(GL10.GL_TEXTURE_2D, textureId);
        GLES10.glVertexPointer(2, GL10.GL_FLOAT, 0, vertices);
        GLES10.glTexCoordPointer(2, GL10.GL_BYTE, 0, texCoords);
        GLES10.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
        GLES10.glDisable(GL10.GL_BLEND);
    }

    private void buildTexture(String barText, int barLength, float density) {
        release();
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(0xFF333333);
        paint.setTextSize(12 * density);
        paint.setStrokeWidth(2 * density);
        float textHeight = -paint.ascent() + paint.descent();
        float lineY = textHeight + 4 * density;
        textureWidth = Projection.nextPowerOfTwo(Math.max(barLength, paint.measureText(barText)) + 4 * density);
        textureHeight = Projection.nextPowerOfTwo(lineY + 4 * density);
        Bitmap bitmap = Bitmap.createBitmap(textureWidth, textureHeight, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0);
        Canvas canvas = new Canvas(bitmap);
        // The text sits above the bar's left end; the bar has short ticks at both ends.
        canvas.drawText(barText, 2 * density, -paint.ascent(), paint);
        float left = 2 * density;
        canvas.drawLine(left, lineY, left + barLength, lineY, paint);
        canvas.drawLine(left, lineY - 3 * density, left, lineY, paint);
        canvas.drawLine(left + barLength, lineY - 3 * density, left + barLength, lineY, paint);
        IntBuffer names = IntBuffer.allocate(1);
        GLES10.glGenTextures(1, names);
        textureId = names.get(0);
        GLES10.glBindTexture(GL10.GL_TEXTURE_2D, textureId);
        GLES10.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_NEAREST);
        GLES10.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_NEAREST);
        GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);
        bitmap.recycle();
        text = barText;
        length = barLength;
    }

    /**
     * Deletes the bar's texture; the next draw builds it again.
     */
    public final void release() {
        if (textureId != 0) {
            IntBuffer name = IntBuffer.allocate(1);
            name.put(0, textureId);
            name.position(0);
            GLES10.glDeleteTextures(1, name);
            textureId = 0;
        }
    }
}
