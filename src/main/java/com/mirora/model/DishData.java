/*
 * Holds one dish parsed from a bundle, with derived thumbnail and large-image drawables, a
 * popularity counter and a favorited flag. setResponse reads the fields, builds the two extra
 * images from the main image's URL, then consults a shared CommendStore keyed by dish id to
 * restore view time and favorited state. Equality and hashing depend only on dishId.
 */
package com.mirora.model;

import com.app.AppState;
import com.mirora.android.app.TKApplication;
import com.mirora.model.Hotel.HotelTKDrawable;
import com.mirora.model.data.Bundle2;
import com.mirora.util.DialogUtil;

public final class DishData extends ResponseParser {
    public static ResponseFactory FACTORY = new DishFactory();

    /**
     * Bundle key for popularity; it is public and non-final, so assigning it changes the key that
     * every later parse reads.
     */
    public static byte typeCode = 9;
    
    private long dishId;
    private String name;
    private String nameEn;
    private String summary;
    private String detail;
    private com.mirora.model.Hotel.HotelTKDrawable image;
    private com.mirora.model.Hotel.HotelTKDrawable thumbnail;
    private HotelTKDrawable largeImage;
    private long updateTime;
    private long popularity;
    private boolean favorited = false;


    public int flag = 0;
    private static CommendStore cache = null;
    /**
     * 最后浏览时间
     */
    public long lastViewTime = 0;

    public static CommendStore getCache() {
        if (cache == null) {
            cache = new CommendStore("dish", "24");
        }
        return cache;
    }

    public DishData() {
        super();
    }

    public DishData(Bundle2 r) {
        super(r);
        setResponse(r, true);
    }
    
    /**
     * Each read's second argument is zero or null when force is set and the field's current value
     * otherwise, so a non-forced call can keep existing values for keys the bundle lacks.
     */
    @Override
    public void setResponse(Bundle2 r, boolean force) {
        super.setResponse(r, force);
        dishId = getLong((byte) 1, force ? 0 : dishId);
        name = getString((byte) 2, force ? null : name);
        nameEn = getString((byte) 3, force ? null : nameEn);
        summary = getString((byte) 4, force ? null : summary);
        detail = getString((byte) 5, force ? null : detail);
        image = (HotelTKDrawable) getObject((byte) 7, HotelTKDrawable.FACTORY, force ? null : image);
        // Both derived drawables copy the image's name and rebuild its URL through
        // DialogUtil.buildImageUrl, the thumbnail with tile size key 15 and the large image with
        // 16; without an image both are cleared.
        if (image != null) {
            HotelTKDrawable tmp = new HotelTKDrawable();
            tmp.setName(image.getName());

            TKDrawable td = new TKDrawable();
            td.setUrl(DialogUtil.buildImageUrl(image.getTKDrawable().getUrl(), AppState.getTileSizeKey(15)));
            tmp.setTKDrawable(td);

            thumbnail = tmp;

            tmp = new HotelTKDrawable();
            tmp.setName(image.getName());

            td = new TKDrawable();
            td.setUrl(DialogUtil.buildImageUrl(image.getTKDrawable().getUrl(), AppState.getTileSizeKey(16)));
            tmp.setTKDrawable(td);

            largeImage = tmp;
        } else {
            thumbnail = null;
            largeImage = null;
        }
        updateTime = getLong((byte) 8, force ? 0 : updateTime);
        popularity = getLong(typeCode, force ? 0 : popularity);

        // A non-forced merge drops the bundle reference once its values are copied.
        if (!force) {
            response = null;
        }
        // Slot 0 is checked first: a positive timestamp calls markViewed(false), adding one to
        // popularity if favorited was false. Otherwise slot 1 sets favorited without touching
        // popularity; lastViewTime keeps the value read last.
        CommendStore store = getCache();
        TKApplication.getInstance();
        lastViewTime = store.getTimestamp(String.valueOf(dishId), 0);
        if (lastViewTime > 0) {
            markViewed(false);
        } else {
            store = getCache();
            TKApplication.getInstance();
            lastViewTime = store.getTimestamp(String.valueOf(dishId), 1);
            favorited = lastViewTime > 0;
        }
    }

    // 首次标记时热度加一
    public void markViewed(boolean setTime) {
        // Popularity rises only on the false-to-true change, so repeated calls add one in total.
        if (!favorited)
            popularity += 1;
        favorited = true;
        if (setTime) {
            lastViewTime = System.currentTimeMillis();
        }
    }

    public boolean isFavorited() {
        return favorited;
    }

    // 取消标记时热度减一
    public void unfavorite() {
        if (favorited)
            popularity -= 1;
        favorited = false;
    }

    public String getSummary() {
        return summary;
    }

    public String getDetail() {
        return detail;
    }

    @Override
    public boolean equals(Object object) {
        if (object != null && object instanceof DishData) {
            if (dishId == ((DishData) object).dishId) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id into an int; for example dishId 4294967297 XORs to 4294967296, which
        // casts to 0.
        return (int) (dishId ^ (dishId >>> 32));
    }

    public HotelTKDrawable getImage() {
        return image;
    }
    
    public HotelTKDrawable getThumbnail() {
        return thumbnail;
    }

    public HotelTKDrawable getLargeImage() {
        return largeImage;
    }
    public long getDishId() {
        return dishId;
    }
    
    public long getPopularity() {
        return popularity;
    }
    
}
