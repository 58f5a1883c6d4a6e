/*
 * Entry parsed from keys 0 to 9 and 16 of a bundle: strings, a timestamp, and a TKDrawable for
 * each of five image URLs. Each drawable's URL is built by DialogUtil.buildImageUrl with its own
 * tile size key. setResponse can be rerun on a new bundle. Its flag decides whether each read gets
 * null or the field's current value as its second argument.
 */
package com.mirora.model;

import com.app.AppState;
import com.mirora.model.data.Bundle2;
import com.mirora.util.DialogUtil;

public final class PoiInfo extends StoreItem {
    
    /**
     * Shared factory used wherever this type is parsed from a bundle, for example by ItemList and
     * ProductResponse.
     */
    public static ResponseFactory FACTORY = new PoiInfoFactory();
    
    private String id;

    private String name;

    private String pictureUrl;
    
    private TKDrawable picture;

    private long timestamp;
    
    private String detail;
    
    private String pictureLargeUrl;
    
    private TKDrawable pictureLarge;
    
    private String address;
    
    private String mainUrl;
    
    private TKDrawable pictureMain;
    
    private String smallUrl;
    
    private TKDrawable pictureSmall;
    
    private String hintUrl;
    
    private TKDrawable pictureHint;
    
    private String remark;

    /**
     * Fields are filled by setResponse, with loadDefaultValue false, after the StoreItem
     * constructor has run.
     */
    public PoiInfo(Bundle2 response) {
        super(response);

        setResponse(response, false);
    }
   
    @Override
    public void setResponse(Bundle2 response, boolean loadDefaultValue) {
        // The superclass handles its own fields first. With loadDefaultValue true, each read below
        // passes null as the second argument to getString or getLong; with false, it passes the
        // field's current value.
        super.setResponse(response, loadDefaultValue);
        
        id = getString((byte) 0, loadDefaultValue ? null : id);
        
        name = getString((byte) 1, loadDefaultValue ? null : name);
        
        {
            pictureUrl = getString((byte) 2, loadDefaultValue ? null : pictureUrl);
            // A drawable is made only for a non-null URL. A null URL leaves any drawable from an
            // earlier call untouched, and the same holds for the other four images.
            if (pictureUrl != null) {
                TKDrawable drawable = new TKDrawable();
                // Each image kind passes its own number to AppState.getTileSizeKey, and
                // buildImageUrl combines that key with the raw URL.
                drawable.setUrl(DialogUtil.buildImageUrl(pictureUrl, AppState.getTileSizeKey(9)));
                picture = drawable;
            }
        }

        timestamp = getLong((byte) 3, loadDefaultValue ? null : timestamp);
        
        detail = getString((byte) 4, loadDefaultValue ? null : detail);
        
        {
            pictureLargeUrl = getString((byte) 5, loadDefaultValue ? null : pictureLargeUrl);
            if (pictureLargeUrl != null) {
                TKDrawable drawable = new TKDrawable();
                drawable.setUrl(DialogUtil.buildImageUrl(pictureLargeUrl, AppState.getTileSizeKey(10)));
                pictureLarge = drawable;
            }
        }

        address = getString((byte) 6, loadDefaultValue ? null : address);
        
        {
            mainUrl = getString((byte) 7, loadDefaultValue ? null : mainUrl);
            if (mainUrl != null) {
                TKDrawable drawable = new TKDrawable();
                drawable.setUrl(DialogUtil.buildImageUrl(mainUrl, AppState.getTileSizeKey(13)));
                pictureMain = drawable;
            }
        }
        
        {
            smallUrl = getString((byte) 8, loadDefaultValue ? null : smallUrl);
            if (smallUrl != null) {
                TKDrawable drawable = new TKDrawable();
                drawable.setUrl(DialogUtil.buildImageUrl(smallUrl, AppState.getTileSizeKey(11)));
                pictureSmall = drawable;
            }
        }
        
        {
            hintUrl = getString((byte) 9, loadDefaultValue ? null : hintUrl);
            if (hintUrl != null) {
                TKDrawable drawable = new TKDrawable();
                drawable.setUrl(DialogUtil.buildImageUrl(hintUrl, AppState.getTileSizeKey(12)));
                pictureHint = drawable;
            }
        }
        
        remark = getString((byte) 16, loadDefaultValue ? null : remark);
    }

    /**
     * @return the name
     */
    public String getName() {
        return name;
    }

    /**
     * @return the timestamp
     */
    public long getTimestamp() {
        return timestamp;
    }

    /**
     * @return the detail
     */
    public String getDetail() {
        return detail;
    }

    /**
     * @return the address
     */
    public String getAddress() {
        return address;
    }

    /**
     * @return the remark
     */
    public String getRemark() {
        return remark;
    }

    /**
     * The picture getters return whatever drawable the last non-null URL produced for that image
     * kind.
     */
    public TKDrawable getPicture() {
        return picture;
    }
    
    public TKDrawable getPictureLarge() {
        return pictureLarge;
    }

    public TKDrawable getPictureSmall() {
        return pictureSmall;
    }

    public TKDrawable getPictureHint() {
        return pictureHint;
    }
    
    public TKDrawable getPictureMain() {
        return pictureMain;
    }
}
