package com.a.render;

import com.app.map.exception.MapException;

/**
 * The user's location marker. It has four sprites: the renderer switches its selected state
 * every 1.5 seconds, so the marker blinks between its sprite and selectedSprite, or, in mode 3
 * (the map follows the compass), between alternateSprite and alternateSelectedSprite. It has no
 * position until the first fix.
 */
public final class AnimatedItem extends Overlay {
    /** The location mode the host shows (0 searching, 1 located, 2 following, 3 following the compass). */
    public int mode = 0;
    /** When the renderer last switched the selected state, in System.nanoTime. */
    long lastToggleTime = 0;
    final Sprite selectedSprite;
    final Sprite alternateSprite;
    final Sprite alternateSelectedSprite;

    public AnimatedItem(Sprite sprite, Sprite selectedSprite, Sprite alternateSprite,
            Sprite alternateSelectedSprite, Style style) throws MapException {
        super(null, sprite, null, style);
        this.selectedSprite = selectedSprite;
        this.alternateSprite = alternateSprite;
        this.alternateSelectedSprite = alternateSelectedSprite;
    }
}
