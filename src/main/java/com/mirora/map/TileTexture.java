package com.mirora.map;

import android.graphics.Bitmap;
import android.opengl.GLES10;
import android.opengl.GLUtils;

import com.mirora.map.label.Label;

import java.nio.IntBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * One rendered map tile: its bitmap and labels as a render thread made them, and, once the GL
 * thread has uploaded the bitmap, the texture it lives in. The bitmap is recycled after the
 * upload. staleTextureId is a texture the tile used before its current one, for the renderer to
 * delete. The forms without a GL10 use GLES10 and need the GL context current on the thread.
 */
public final class TileTexture {
    public Bitmap bitmap;
    public Label[] labels;
    public int textureId = 0;
    public int staleTextureId = 0;

    /**
     * Uploads the bitmap into a new texture; returns its name, or 0 when there is no bitmap.
     */
    public final int loadTexture() {
        if (bitmap == null) {
            return 0;
        }
        IntBuffer names = IntBuffer.allocate(1);
        GLES10.glGenTextures(1, names);
        return loadIntoTexture(names.get(0));
    }

    public final int loadTexture(GL10 gl) {
        if (bitmap == null) {
            return 0;
        }
        IntBuffer names = IntBuffer.allocate(1);
        gl.glGenTextures(1, names);
        return loadIntoTexture(gl, names.get(0));
    }

    /**
     * Uploads the bitmap into the existing texture texture (one taken from the pool) and returns
     * it, or 0 when there is no bitmap.
     */
    public final int loadIntoTexture(int texture) {
        if (bitmap == null) {
            return 0;
        }
        GLES10.glBindTexture(GL10.GL_TEXTURE_2D, texture);
        GLES10.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
        GLES10.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
        GLES10.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
        GLES10.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);
        GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);
        return uploaded(texture);
    }

    public final int loadIntoTexture(GL10 gl, int texture) {
        if (bitmap == null) {
            return 0;
        }
        gl.glBindTexture(GL10.GL_TEXTURE_2D, texture);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);
        GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);
        return uploaded(texture);
    }

    private int uploaded(int texture) {
        if (textureId != 0 && textureId != texture) {
            staleTextureId = textureId;
        }
        textureId = texture;
        bitmap.recycle();
        bitmap = null;
        return texture;
    }
}
