package com.mirora.model;

import android.os.Parcel;

import com.mirora.model.data.Bundle2;
import com.mirora.util.ByteCodec;

import java.io.IOException;

/**
 * Carries a response bundle through a Parcel as its ByteCodec bytes, so a parcelable model object
 * is rebuilt from the same bundle it was parsed from.
 */
final class ParcelBundle {

    private ParcelBundle() {
    }

    static void write(Parcel dest, Bundle2 bundle) {
        byte[] bytes = null;
        try {
            bytes = ByteCodec.encode(bundle);
        } catch (IOException e) {
            // An unencodable bundle travels as null and comes back empty.
        }
        dest.writeByteArray(bytes);
    }

    static Bundle2 read(Parcel source) {
        byte[] bytes = source.createByteArray();
        if (bytes != null) {
            try {
                return (Bundle2) ByteCodec.decode(bytes);
            } catch (IOException e) {
            }
        }
        return new Bundle2();
    }
}
