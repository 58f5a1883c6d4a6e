package com.mirora.model;

import com.mirora.model.data.Bundle;

public final class YingxunSection extends FilterData {
    public YingxunSection(Bundle r) {
        super(r);
        // Content stays null without key 2, so callers must check getContent.
        if (response.containsKey((byte) 2)) {
            content = new YingxunList(response.getBundle((byte) 2));
        }
    }

    private YingxunList content;

    public final YingxunList getContent() {
        return content;
    }

}
