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
            Arrays.asList((byte) 5, (byte) 18, (byte) 12, (byte) 29, (byte) 37, (byte) 61,
                    (byte) 58, (byte) 11, (byte) 26, (byte) 8, (byte) 48, (byte) 49, (byte) 27, (byte) 25,
                    (byte) 15, (byte) 16, (byte) 10, (byte) 44, (byte) 6, (byte) 9, (byte) 45, (byte) 47,
                    (byte) 57, (byte) 38, (byte) 39, (byte) 51, (byte) 50, (byte) 52, (byte) 53, (byte) 54,
                    (byte) 55, (byte) 56, (byte) 19);

    private AttributeLabels() {
    }
}
