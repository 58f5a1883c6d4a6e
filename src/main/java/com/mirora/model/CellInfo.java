package com.mirora.model;

/**
 * The serving mobile cell: location area code and cell id, -1 when unknown.
 */
public final class CellInfo {

    public final int lac;

    public final int cid;

    public CellInfo(int lac, int cid) {
        this.lac = lac;
        this.cid = cid;
    }
}
