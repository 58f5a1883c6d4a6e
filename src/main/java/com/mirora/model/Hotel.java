package com.mirora.model;

import android.graphics.drawable.BitmapDrawable;
import android.os.Parcel;
import android.os.Parcelable;

import com.app.AppState;
import com.mirora.model.data.Bundle2;
import com.mirora.util.DialogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The hotel part of a Poi. It reads and writes its keys in the Poi's own bundle: 82 the pictures
 * (a CountedDrawableList), 83 brand, 84 room types (HotelRoom), 85 reserve flag, 89 category,
 * 90 thumbnail.
 */
public final class Hotel extends ResponseParser {

    private long brand;
    private String category;
    private long reserveFlag;
    private List<HotelRoom> roomTypes;
    private TKDrawable thumbnail;
    private long pictureCount;
    private Bundle2 pictures;
    private ArrayList<HotelTKDrawable> images;
    private ArrayList<HotelTKDrawable> originalImages;

    // The thumbnail as last drawn on the map bubble, kept apart from the image cache.
    private BitmapDrawable cachedDrawable;

    public Hotel() {
    }

    /**
     * With reset, keys missing from the bundle clear their fields; without it they keep their
     * values. The pictures are shown resized to the pager size, and kept at their sent size as
     * the originals.
     */
    @Override
    public void setResponse(Bundle2 response, boolean reset) {
        super.setResponse(response, reset);
        brand = getLong((byte) 83, reset ? 0 : brand);
        category = getString((byte) 89, reset ? null : category);
        reserveFlag = getLong((byte) 85, reset ? 0 : reserveFlag);
        roomTypes = getList((byte) 84, HotelRoom.FACTORY, reset ? null : roomTypes);
        thumbnail = (TKDrawable) getObject((byte) 90, TKDrawable.FACTORY, reset ? null : thumbnail);
        if (response.containsKey((byte) 82)) {
            pictures = response.getBundle((byte) 82);
            CountedDrawableList list = new CountedDrawableList(pictures);
            pictureCount = getLong(pictures, (byte) 0, 0);
            images = null;
            originalImages = null;
            if (list.getDrawables() != null) {
                images = new ArrayList<HotelTKDrawable>();
                originalImages = new ArrayList<HotelTKDrawable>(list.getDrawables());
                for (HotelTKDrawable original : list.getDrawables()) {
                    HotelTKDrawable image = new HotelTKDrawable();
                    image.setName(original.getName());
                    TKDrawable drawable = new TKDrawable();
                    drawable.setUrl(DialogUtil.buildImageUrl(original.getTKDrawable().getUrl(),
                            AppState.getTileSizeKey(4)));
                    image.setTKDrawable(drawable);
                    images.add(image);
                }
            }
        } else if (reset) {
            pictures = null;
            pictureCount = 0;
            images = null;
            originalImages = null;
        }
    }

    /**
     * A new bundle holding the hotel keys that have values; the Poi adds its own keys to it.
     */
    public Bundle2 toData() {
        Bundle2 bundle = new Bundle2();
        if (brand != 0) {
            bundle.put((byte) 83, brand);
        }
        if (category != null) {
            bundle.put((byte) 89, category);
        }
        if (reserveFlag != 0) {
            bundle.put((byte) 85, reserveFlag);
        }
        if (pictures != null) {
            bundle.put((byte) 82, pictures);
        }
        if (response != null) {
            // Room types and the thumbnail are kept as they came.
            if (response.containsKey((byte) 84)) {
                bundle.put((byte) 84, response.getList((byte) 84));
            }
            if (response.containsKey((byte) 90)) {
                bundle.put((byte) 90, response.getBundle((byte) 90));
            }
        }
        return bundle;
    }

    public long getBrand() {
        return brand;
    }

    public String getCategory() {
        return category;
    }

    public long getReserveFlag() {
        return reserveFlag;
    }

    public List<HotelRoom> getRoomTypes() {
        return roomTypes;
    }

    public TKDrawable getThumbnail() {
        return thumbnail;
    }

    public long getPictureCount() {
        return pictureCount;
    }

    public List<HotelTKDrawable> getImages() {
        return images;
    }

    public List<HotelTKDrawable> getOriginalImages() {
        return originalImages;
    }

    public BitmapDrawable getCachedDrawable() {
        return cachedDrawable;
    }

    public void setCachedDrawable(BitmapDrawable cachedDrawable) {
        this.cachedDrawable = cachedDrawable;
    }

    /**
     * A named picture. Keys: 0 name, 1 URL.
     */
    public static final class HotelTKDrawable extends ResponseParser implements Parcelable {

        public static ResponseFactory FACTORY = new ResponseFactory() {
            @Override
            public Object create(Bundle2 response) {
                return new HotelTKDrawable(response);
            }
        };

        public static final Parcelable.Creator<HotelTKDrawable> CREATOR =
                new Parcelable.Creator<HotelTKDrawable>() {
            @Override
            public HotelTKDrawable createFromParcel(Parcel source) {
                HotelTKDrawable image = new HotelTKDrawable();
                image.name = source.readString();
                image.drawable = new TKDrawable();
                image.drawable.setUrl(source.readString());
                return image;
            }

            @Override
            public HotelTKDrawable[] newArray(int size) {
                return new HotelTKDrawable[size];
            }
        };

        private String name;

        private TKDrawable drawable;

        public HotelTKDrawable() {
        }

        public HotelTKDrawable(Bundle2 response) {
            super(response);
            name = getStringValue((byte) 0);
            drawable = new TKDrawable();
            drawable.setUrl(getStringValue((byte) 1));
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public TKDrawable getTKDrawable() {
            return drawable;
        }

        public void setTKDrawable(TKDrawable drawable) {
            this.drawable = drawable;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(name);
            dest.writeString(drawable != null ? drawable.getUrl() : null);
        }
    }
}
