/*
 * One radar pull attempt for PullService. Between 09:00 and 20:59 it checks that the saved city is
 * available, that a last location exists and that this location lies in an available city. It then
 * sends a DataQuery with dty 18, the coordinates, the stored message ids and the last success
 * time, and saves a PullMessage response that has code 200. Each outcome goes to handlePullResult
 * as a code: 0 for success, 1 for no usable saved city, 2 for no location or a failed request, and
 * 3 for outside those hours or outside an available city.
 */
package com.mirora.service;

import android.content.Context;
import android.location.Location;
import android.text.TextUtils;

import com.app.AppState;
import com.mirora.Preferences;
import com.mirora.android.location.Position;
import com.mirora.map.MapEngine;
import com.mirora.map.MapEngine.CityInfo;
import com.mirora.model.DataQuery;
import com.mirora.model.FilterData;
import com.mirora.model.LocationProvider;
import com.mirora.model.PullMessage;

import java.util.Calendar;

/**
 * 此类为Radar的辅助类，实现接口Runnable
 */
final class RadarPullTask implements Runnable {
    
    final PullService pullService;
    RadarPullTask(PullService pullService) {
        this.pullService = pullService;
    }
    public final void run() {
    	Preferences .init();
    	long curTime = System.currentTimeMillis();
    	pullService.pullLimit = 1;
    	Context context = pullService.getApplicationContext();
        try {
            // The failure count is stored as a string. A missing value reads as 0, and an
            // unparsable one leaves failedTimes unchanged.
            String timesStr = Preferences.getString(context, "prefs_radar_pull_failed_times", "0");
            pullService.failedTimes = Integer.parseInt(timesStr);
        }catch(Exception e) {
        }
        Calendar curCal = Calendar.getInstance();
        curCal.setTimeInMillis(curTime);
        // triggerMode is static, so it is shared by every task and read by the logging calls
        // below.
        PullService.triggerMode = PullService.getTriggerMode(context);
    	
    	// Hours 9 through 20 pass: 08:59 fails the lower bound and 21:00 fails the upper one, and
    	// both lead to result code 3.
    	if (curCal.getTime().getHours()<21 && curCal.getTime().getHours()>=9) {
    		/**判断当前是否拥有有效城市,如果没有无法发出Pull请求 一*/
   			CityInfo myCityInfo = AppState .getLastCity(pullService.getApplicationContext());
   			// A missing city and an unavailable city are treated alike and give result code 1.
   			if (myCityInfo==null || (myCityInfo!=null && !myCityInfo.isAvailable())) {
   				PullService.logger.logArgs("FFBC", PullService.triggerMode, PullService.triggerTwo);
   				pullService.handlePullResult(1, curCal);
   			} else {
   				/**从Location中获取当前坐标 二*/
   				LocationProvider lc = LocationProvider .getInstance(context);
    			Location postion = lc.getLastLocation();
    			if (postion != null) {
    		    	Position coordinate = new Position(postion .getLatitude(), postion.getLongitude());
    		    	// The map engine converts the raw latitude and longitude before they are used
    		    	// for the city lookup and sent with the request.
    		    	coordinate = MapEngine .getInstance() .transformPosition(coordinate);
    		    	
    		    	CityInfo locationCityInfo = null;
    				int cityId = MapEngine.getCityId(coordinate);
    				locationCityInfo = MapEngine.getCityInfo(cityId);
    				/**判断坐标是否存在有效城市上,如果没有无法发出Pull请求 三*/
    				if (locationCityInfo.isAvailable()) {
    					DataQuery lastRadarRequest = new DataQuery(context);
    					String msgIds = Preferences .getString(context, "prefs_radar_record_message_id_list", "");
    			    	String lastsuc = Preferences .getString(context, "prefs_radar_record_last_succeed_time", "");

    			    	lastRadarRequest.addParameter("dty", "18");
    			    	lastRadarRequest.addParameter("lc", String.valueOf(locationCityInfo.getId()));
    			    	lastRadarRequest.addParameter("x", String.valueOf(coordinate .getLongitude()));
    			    	lastRadarRequest.addParameter("y", String.valueOf(coordinate .getLatitude()));
    			    	// The same transformed coordinate is sent both as x/y and as lx/ly.
    			    	lastRadarRequest.addParameter("lx", String.valueOf(coordinate .getLongitude()));
    			    	lastRadarRequest.addParameter("ly", String.valueOf(coordinate .getLatitude()));
    			    	// Only network-triggered pulls add info=networkpush.
    			    	if (PullService.triggerMode.equals(PullService.modeNet)) {
    			    		lastRadarRequest .addParameter("info", "networkpush");
    			    	}

    			    	// These optional parameters are sent only when the stored preference is
    			    	// non-empty.
    			    	if (!TextUtils .isEmpty(msgIds)) {
    			    		lastRadarRequest.addParameter("msgIds", msgIds);
    			    	}
    			    	if (!TextUtils .isEmpty(lastsuc)) {
    			    		lastRadarRequest.addParameter("lastsuc", lastsuc);
    			    	}
    			    	/**发送Radar Pull请求*/
    			    	lastRadarRequest.setCityId(myCityInfo.getId());
    			    	// The request is tagged with the saved city's id, while lc carries the
    			    	// city found from the location; the two can differ.
    			    	lastRadarRequest.query();
    			    	
    			    	boolean saveActive = false;
    			    	FilterData resultData = lastRadarRequest.getResponse();
    			    	int respCode = 0;
    			    	// Only a PullMessage response counts. Any other type, or null, leaves
    			    	// respCode at 0 and falls through to result code 2.
    			    	if (resultData!=null && resultData instanceof PullMessage) {			    		
    			    		respCode = resultData.getResponseCode();
    			    		PullService.logger.logArgs("FFBE", PullService.triggerMode, Integer.valueOf(respCode));
    			    		if (respCode == 200) {
    			    			saveActive = true;
    			    		}
    			    	}
    			    	if (saveActive) {
    			    		PullMessage pullMessage = (PullMessage) resultData;
    			    		/**如果返回值有效，则解析并处理该返回值 五*/
  		                 	pullService.saveMessageRecord(context, pullMessage, curCal);
   			    			pullService.handlePullResult(0, curCal);
    			    	} else {
	    			    	PullService.logger.logArgs("FFBC", PullService.triggerMode, PullService.triggerFive);
	    			    	pullService.handlePullResult(2, curCal);
    			    	}
    			    	
    				} else {
    					PullService.logger.logArgs("FFBC", PullService.triggerMode, PullService.triggerFour);
    					pullService.handlePullResult(3, curCal);
    				}
    				
    			} else {
    				// No last location is logged with triggerThree and reported as code 2, the
    				// same code as a failed request.
    				PullService.logger.logArgs("FFBC", PullService.triggerMode, PullService.triggerThree);
    				pullService.handlePullResult(2, curCal);
    			}
   			}
    	} else {
           	PullService.logger.logArgs("FFBC", PullService.triggerMode, PullService.triggerOne);
           	pullService.handlePullResult(3, curCal);
       	}
    }
}
