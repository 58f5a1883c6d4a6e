/*
 * Handles a click on a movie row. Two DiscoverRequests go out in one load: dty 4 for the movie
 * itself and dty 3 for its showing data. DianyingSectionView.onTaskFinished pairs the two
 * responses and opens the discover page.
 */
package com.mirora.ui.poi;

import android.view.View;

import com.app.AppState;
import com.app.map.projection.Projection;
import com.mirora.R;
import com.mirora.model.Dianying;
import com.mirora.model.DiscoverRequest;
import com.mirora.model.ResponseData;

import java.util.ArrayList;
import java.util.List;

final class DianyingOrderClickListener implements View.OnClickListener {
    DianyingOrderClickListener(DianyingSectionView dianyingsectionview)
    {
        super();
        owner = dianyingsectionview;
    }

    public final void onClick(View view)
    {
        Object obj = view.getTag();
        // Rows without a tag are ignored before anything is logged. A tag that is not a Dianying
        // is logged but loads nothing.
        if (obj == null) {
			return;
		}
    	owner.parent.stats.logArgs((new StringBuilder()).append(owner.parent.statsTag).append("BO").toString());
    	
        if (obj instanceof Dianying)
        {
        	Dianying dianying = (Dianying)obj;
        	// The order of the list matters. The dty 4 request comes first because onTaskFinished
        	// uses a dty 3 response only after a movie from an earlier dty 4 response was seen.
        	List<ResponseData> list = new ArrayList<ResponseData>();
        	
        	DiscoverRequest discoverrequest2 = new DiscoverRequest(owner.activity);
        	discoverrequest2.addParameter("dty", "4");
        	discoverrequest2.addParameter("op", "r");
        	discoverrequest2.addParameter("dataid", dianying.getUid());
        	discoverrequest2.addParameter("nf", "000102030414060708090a0b0c0d"+Projection.toHexString((byte) 5));
        	// pic holds two entries separated by ';'. Each entry is a hex key, ':', a tile size
        	// key and the suffix "_[0]".
        	String strPic = Projection.toHexString((byte) 4) + ":" + AppState.getTileSizeKey(3) + "_[0];" + Projection.toHexString((byte) 20) + ":" + AppState.getTileSizeKey(6) + "_[0]";
        	
        	discoverrequest2.addParameter("pic", strPic);
        	// Both requests use the current city from AppState, not the city of the POI's
        	// location.
        	discoverrequest2.setup(AppState.getCity().getId(), owner.parent.getId(), owner.parent.getId(), owner.activity.getString(R.string.progress_message_list));
        	list.add(discoverrequest2);
        	
        	DiscoverRequest discoverrequest = new DiscoverRequest(owner.activity);
        	discoverrequest.addParameter("dty", "3");
        	discoverrequest.addParameter("op", "r");
        	// dianying.getYingxun() must be non-null here.
        	discoverrequest.addParameter("dataid", dianying.getYingxun().getUid());
        	discoverrequest.addParameter("nf", "20262728292a2b2c");
        	discoverrequest.setup(AppState.getCity().getId(), owner.parent.getId(), owner.parent.getId(), owner.activity.getString(R.string.progress_message_list));
        	list.add(discoverrequest);
        	
            owner.load(list);
            
        }        
    }
    final DianyingSectionView owner;
}
