package com.mirora.model;

import com.mirora.model.data.Bundle2;

import java.util.List;

/**
 * The config reply. Keys: 2 config text (saved as the client config), 3 the go-alipay setting,
 * 4 client credentials (AuthInfo), 5 recommended apps (BannerList), 6 splash promotions
 * (Promotion), which also go to the startup display file.
 */
public final class HomeData extends ResponseParser {

    private static String url;

    private final String title;
    private final String subtitle;
    private final AuthInfo detail;
    private final BannerList bannerList;
    private final List superViews;

    public HomeData(Bundle2 response) {
        super(response);
        title = getStringValue((byte) 2);
        subtitle = getStringValue((byte) 3);
        detail = response.containsKey((byte) 4) ? new AuthInfo(response.getBundle((byte) 4)) : null;
        bannerList = response.containsKey((byte) 5) ? new BannerList(response.getBundle((byte) 5)) : null;
        superViews = getList((byte) 6, Promotion.factory);
    }

    /**
     * Records the discover service URL the last discover request was sent to.
     */
    public static void setUrl(String url) {
        HomeData.url = url;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public AuthInfo getDetail() {
        return detail;
    }

    public BannerList getBannerList() {
        return bannerList;
    }

    public List getSuperViews() {
        return superViews;
    }
}
