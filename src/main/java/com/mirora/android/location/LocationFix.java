package com.mirora.android.location;

import android.location.Location;

/*
 * Association between a location and the lac/cid and time of its retrieval.
 */
public final class LocationFix {
	
	Location location;
	/**
	 * -1 cell ids and time 0 are the defaults for a fix without cell or time data, as the fallback
	 * fixes are.
	 */
	int lac = -1;
	int cid = -1;
	long time= 0;
	
	public LocationFix(Location loc) {
		this(loc, -1, -1, 0);
	}
	
	public LocationFix(Location loc, int lac, int cid, long time) {
		this.location = loc;
		this.lac = lac;
		this.cid = cid;
		this.time = time;
	}
	
	public String toString() {
		return "TKLocation[lac="+lac+", cid="+cid +", time="+time+", location=" + location + "]";
	}
}
