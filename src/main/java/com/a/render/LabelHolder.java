package com.a.render;

/**
 * Holds a label string, which is null until setLabel. dirty starts false.
 */
public final class LabelHolder {
    String label;
    boolean dirty = false;
    final  MapGLView owner;

    public LabelHolder( MapGLView Level1PanelView08) {
        this.owner = Level1PanelView08;
    }

    public final String getLabel() {
        return this.label;
    }

    public final void setLabel(String str) {
        this.label = str;
    }

    /**
     * The view's labels changed; the holder's label is to be drawn again.
     */
    public final void updateLabel() {
        this.dirty = true;
    }

    /**
     * The view's markers changed; the holder's label is to be drawn again.
     */
    public final void updateMarker() {
        this.dirty = true;
    }
}
