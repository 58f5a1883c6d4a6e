package com.mirora.model;

import java.util.Arrays;
import java.util.List;

/**
 * The display labels of a POI's attributes: keys lists the attribute keys that have one, in the
 * order of the string array poi_xdescription_name, which labels is loaded from on first use.
 */
final class AttributeLabels {

    static String[] labels = null;

    static final List<Byte> keys =
            Arrays.asList((byte) 5, (byte) 18, (byte) 12, (byte) 29, (byte) 37, (byte) 61);

    private AttributeLabels() {
    }
}
