/*
 * Parses a table of grid cells into a HashMap from a short key to an IndexEntry. Each entry gives
 * tile x, y and level, block x and y, and an offset. The GridCell string plus the offset form the
 * value.
 */
package com.mirora.model.block;

import com.mirora.map.GridCell;
import com.mirora.model.IndexEntry;
import com.mirora.util.ByteArrayReader;

import java.util.HashMap;

public final class MapBlock extends ResponseBlock {

    private HashMap map;

    public MapBlock() {
        super();
    }

    public HashMap getMap() {
        return map;
    }

    public void read(ByteArrayReader reader) {
        int size = reader.readShort();
        // Two bytes after the count are skipped unread.
        reader.skip(2);
        map = new HashMap(size);
        for(int i = 0; i < size; i++) {
            int key = reader.readShort();
            // 65533 is the unsigned 16-bit reading of the bit pattern for -3, so that key is
            // stored as -3.
            if (key == 65533) {
                key = -3;
            }
            
            int zTile_X = reader.readUnsignedByte();
            int zTile_Y = reader.readUnsignedByte();
            int zTile_Level = reader.readShort();
            int zBlock_X = reader.readUnsignedByte();
            int zBlock_Y = reader.readUnsignedByte();
            GridCell key2 = new GridCell(zTile_X, zTile_Y, zTile_Level, zBlock_X, zBlock_Y);
            
            int offset = reader.readInt();
            IndexEntry value = new IndexEntry(key2.toString(), offset);
            
            // A repeated key replaces the earlier entry, leaving fewer than size entries.
            map.put(key, value);
        }
    }

}
