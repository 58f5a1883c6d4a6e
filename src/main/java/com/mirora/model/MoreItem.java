package com.mirora.model;

import com.mirora.model.data.Bundle2;

/**
 * An entry the server puts on the More page. Keys: 0 id, 1 type (1 a plain row), 2 style (the
 * row layout), 3 title, 4 subtitle, 5 icon, 6 action (what a tap does), 7 URL, 8 title of the
 * browser page it opens.
 */
public final class MoreItem extends ResponseParser {

    static final ResponseFactory FACTORY = new ResponseFactory() {
        @Override
        public Object create(Bundle2 response) {
            return new MoreItem(response);
        }
    };

    private final long id;
    private final long type;
    private final int style;
    private final String title;
    private final String subtitle;
    private final TKDrawable icon;
    private final long action;
    private final String url;
    private final String browserTitle;

    public MoreItem(Bundle2 response) {
        super(response);
        id = getLongValue((byte) 0);
        type = getLongValue((byte) 1);
        style = (int) getLongValue((byte) 2);
        title = getStringValue((byte) 3);
        subtitle = getStringValue((byte) 4);
        icon = (TKDrawable) getObjectValue((byte) 5, TKDrawable.FACTORY);
        action = getLongValue((byte) 6);
        url = getStringValue((byte) 7);
        browserTitle = getStringValue((byte) 8);
    }

    public long getId() {
        return id;
    }

    public long getType() {
        return type;
    }

    public int getStyle() {
        return style;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public TKDrawable getIcon() {
        return icon;
    }

    public long getAction() {
        return action;
    }

    public String getUrl() {
        return url;
    }

    public String getBrowserTitle() {
        return browserTitle;
    }
}
