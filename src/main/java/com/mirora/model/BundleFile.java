package com.mirora.model;

import android.content.Context;

import com.mirora.model.data.Bundle2;
import com.mirora.util.ByteCodec;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * A response bundle kept in a private app file as its ByteCodec bytes, so a list fetched once is
 * there on the next start.
 */
final class BundleFile {

    private BundleFile() {
    }

    static void write(Context context, String name, Bundle2 bundle) {
        try {
            byte[] bytes = ByteCodec.encode(bundle);
            FileOutputStream out = context.openFileOutput(name, Context.MODE_PRIVATE);
            try {
                out.write(bytes);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            // The list stays in memory only.
        }
    }

    /**
     * Returns null when the file is missing or cannot be decoded.
     */
    static Bundle2 read(Context context, String name) {
        try {
            FileInputStream in = context.openFileInput(name);
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
                return (Bundle2) ByteCodec.decode(out.toByteArray());
            } finally {
                in.close();
            }
        } catch (IOException e) {
            return null;
        }
    }
}
