package com.mirora.model;

import com.mirora.model.data.Bundle2;

/**
 * A recommended app. Keys: 0 name, 1 one-line description, 2 download URL, 3 icon.
 */
public final class Banner extends ResponseParser {

    static final ResponseFactory FACTORY = new ResponseFactory() {
        @Override
        public Object create(Bundle2 response) {
            return new Banner(response);
        }
    };

    private final String title;
    private final String subtitle;
    private final String description;
    private final TKDrawable image;

    public Banner(Bundle2 response) {
        super(response);
        title = getStringValue((byte) 0);
        subtitle = getStringValue((byte) 1);
        description = getStringValue((byte) 2);
        image = (TKDrawable) getObjectValue((byte) 3, TKDrawable.FACTORY);
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    /**
     * The download URL of the app.
     */
    public String getDescription() {
        return description;
    }

    public TKDrawable getImage() {
        return image;
    }
}
