/*
 * Base for named map shapes: the constructor accepts only identifier-like names and throws
 * MapException otherwise; shapes start visible.
 */
package com.a.render;

import com.app.map.exception.MapException;

public abstract class Shape {
    protected String name = null;
    protected boolean visible = true;

    public Shape(String str) throws MapException {
        // For example, "area_2" passes, while null, "2area" or "my-area" throws.
        if (str == null || !str.matches("^[a-zA-Z_][a-zA-Z_0-9]*$")) {
            throw new MapException("shapeName must be composed of [a-zA-Z_0-9] and begin with [a-zA-Z_]");
        }
        name = str;
    }

    public final String getName() {
        return name;
    }

    public final boolean isVisible() {
        return visible;
    }
}
