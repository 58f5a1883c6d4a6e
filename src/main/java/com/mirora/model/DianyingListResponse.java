/*
 * Adds a DianyingList, built from the nested bundle at field 2, to the database version handling.
 * Without that key, getDianyingList returns null.
 */
package com.mirora.model;

import com.mirora.model.data.Bundle2;

public final class DianyingListResponse extends DatabaseVersionBase{
	
    private DianyingList dianyingList;
	
	public DianyingListResponse(Bundle2 response) {
		super(response);
		if (this.response.containsKey((byte) 2)) {
		    dianyingList = new DianyingList(this.response.getBundle((byte) 2));
        }
	}
	
	public DianyingList getDianyingList() {
		return dianyingList;
	}
}
