package com.mirora.model;

import com.mirora.model.data.Bundle2;

import java.util.List;

/**
 * The recommended apps: key 2 lists them (Banner).
 */
public final class BannerList extends ResponseParser {

    private final List<Banner> banners;

    public BannerList(Bundle2 response) {
        super(response);
        banners = getList((byte) 2, Banner.FACTORY);
    }

    public List<Banner> getBanners() {
        return banners;
    }
}
