/*
 * Holds one place record read from a response Bundle2, with each field tied to a fixed byte key.
 * Strings and numbers are read directly, while images are built from nested bundles through
 * TKDrawable.FACTORY. setResponse is the one parse step, and the Bundle2 constructor runs it. Its
 * intersection flag decides what happens to fields whose key is absent: true clears them to null
 * or 0, false keeps their current values. A PlaceInfo built from the same bundle is kept as extra
 * and supplies createDetail. Equality and hashing rest on name alone.
 */
package com.mirora.model;

import com.mirora.model.data.Bundle2;

public final class PoiInfo2 extends StoreItem {
    
    private PlaceInfo extra;

    /**
     * Lets response parsing turn nested bundles into PoiInfo2 items.
     */
    public static ResponseFactory FACTORY = new PoiInfoFactory2();

    public final long getFlags() {
        return flags;
    }

    private long flags = 0;
    
    private String name;
    
    private String address;
    
    private String phone;
    
    private String priceText;

    private String tags;
    
    private TKDrawable image;
    
    private TKDrawable thumbnail;
    
    private String category;
    
    private String rating;
    
    private String district;
    
    private String business;
    
    private String openHours;
    
    private String notes;
    
    private long distance;
    
    /**
     * 多个图片链接，按行分隔
     */
    private String photoUrls;
    
    private String description;
    
    private TKDrawable icon;
    
    private long count;
    
    private String label;
    
    private String url;
    
    private String tag;
    
    /**
     * Leaves every field at its default and extra null until setResponse runs.
     */
    public PoiInfo2() {
        
    }

    public final String getName() {
        return name;
    }

    public final String getAddress() {
        return address;
    }

    public final TKDrawable getImage() {
        return image;
    }

    public final TKDrawable getThumbnail() {
        return thumbnail;
    }

    public final String getCategory() {
        return category;
    }

    public final String getDistrict() {
        return district;
    }

    public final String getBusiness() {
        return business;
    }

    public final String getOpenHours() {
        return openHours;
    }

    public final String getNotes() {
        return notes;
    }

    public final long getDistance() {
        return distance;
    }

    public final String getPhotoUrls() {
        return photoUrls;
    }

    public final String getDescription() {
        return description;
    }

    public final TKDrawable getIcon() {
        return icon;
    }

    public final long getCount() {
        return count;
    }

    public final String getLabel() {
        return label;
    }

    public final String getPrice() {
        return priceText;
    }

    public final String getTags() {
        return tags;
    }
    
    private DataQuery query;
    private String sourceTag;

    /**
     * 查询条件
     */
    public final DataQuery getQuery() {
        return query;
    }

    public final String getSourceTag() {
        return sourceTag;
    }

    /**
     * 设置查询条件
     */
    public final void setQuery(DataQuery query) {
        this.query = query;
    }

    public final void setSourceTag(String sourceTag) {
        this.sourceTag = sourceTag;
    }
    
    private String cityCode;
    
    private long updateTime;

    public final String getCityCode() {
        return cityCode;
    }

    public final long getUpdateTime() {
        return updateTime;
    }
    
    private ShortTextResponse order;

    public final ShortTextResponse getOrder() {
        return order;
    }
    
    public final void setOrder(ShortTextResponse order) {
        this.order = order;
    }

    public final PlaceInfo getExtra() {
        return extra;
    }
    
    public final void setExtra(PlaceInfo extra) {
        this.extra = extra;
    }

    private String city;
    
    /**
     * Parses with intersection true, so keys missing from the bundle leave their fields null or 0.
     */
    public PoiInfo2(Bundle2 response) {
        super(response);

        setResponse(response, true);
    }

    @Override
    public final void setResponse(Bundle2 response, boolean intersection) {

        super.setResponse(response, intersection);

        // Each field reads its key. When the key is absent, the fallback is null under
        // intersection and the current value otherwise; for example, a bundle with only key 0 and
        // intersection false replaces name and keeps every other field.
        name = getString((byte) 0, intersection ? null : name);
        address = getString((byte) 1, intersection ? null : address);
        phone = getString((byte) 2, intersection ? null : phone);
        tags = getString((byte) 3, intersection ? null : tags);

        // Keys 4, 20 and 30 hold nested bundles that TKDrawable.FACTORY turns into drawables, with
        // the same fallback rule.
        image = (TKDrawable) getObject((byte) 4, TKDrawable.FACTORY,
                intersection ? null : image);
        thumbnail = (TKDrawable) getObject((byte) 20, TKDrawable.FACTORY,
                intersection ? null : thumbnail);
        category = getString((byte) 5, intersection ? null : category);
        rating = getString((byte) 9, intersection ? null : rating);
        priceText = getString((byte) 10, intersection ? null : priceText);
        district = getString((byte) 11, intersection ? null : district);
        business = getString((byte) 12, intersection ? null : business);

        openHours = getString((byte) 13, intersection ? null : openHours);
        notes = getString((byte) 15, intersection ? null : notes);
        
        // Numeric fields fall back to 0 rather than null under intersection.
        distance = getLong((byte) 16, intersection ? 0 : distance);
        // photoUrls is rebuilt when text is present. With key 25 absent it keeps its value only
        // when intersection is false.
        String photoUrlsText = getString((byte) 25, intersection ? null : photoUrls);
        if (photoUrlsText != null) {
            // 将数组形式的链接列表转为按行分隔的文本
            photoUrls = photoUrlsText.replace("[", "");
            photoUrls = photoUrls.replace("]", "");
            photoUrls = photoUrls.replace(",", "\n");
            photoUrls = photoUrls.replace("\"", "");
            photoUrls = photoUrls.replace(" ", "");
            photoUrls = photoUrls.trim();
        } else if (intersection) {
            photoUrls = null;
        }
        description = getString((byte) 29, intersection ? null : description);

        icon = (TKDrawable) getObject((byte) 30, TKDrawable.FACTORY,
                intersection ? null : icon);
        count = getLong((byte) 31, intersection ? 0 : count);
        label = getString((byte) 32, intersection ? null : label);
        city = getString((byte) 33, intersection ? null : city);
        
        cityCode = getString((byte) 34, intersection ? null : cityCode);
        
        updateTime = getLong((byte) 35, intersection ? 0 : updateTime);
        
        flags = getLong((byte) 36, intersection ? 0 : flags);
        
        url = getString((byte) 37, intersection ? null : url);
        tag = getString((byte) 38, intersection ? null : tag);

        // The first parse creates extra from the bundle; later parses update that same PlaceInfo
        // with the same flag.
        if (extra == null) {

            extra = new PlaceInfo(response);

        } else {

            extra.setResponse(response, intersection);
        }
    }

    @Override
    public final Poi createDetail() {

        // Null only when extra is null, such as after the no-arg constructor or setExtra(null).
        return extra != null ? extra.getDetailAt(6) : null;
    }
    
    @Override
    public final boolean equals(Object o) {
        // Equal when both names are null or both hold the same text; no other field is compared.
        boolean result = false;
        if (o != null && o instanceof PoiInfo2) {
            PoiInfo2 poi = (PoiInfo2)o;
            if ((poi.name == null) || poi.name.equals(name)) {
                if (poi.name != null || poi.name == name) {
                    result = true;
                }
            }
        }
        
        return result;
    }

    @Override
    public final int hashCode() {
        // Hashes name only, so objects that equals matches share a hash; a null name gives 0.
        return name != null ? name.hashCode() : 0;
    }

    public final String getUrl() {
        return url;
    }
    
    public final String getTag() {
        return tag;
    }
}
