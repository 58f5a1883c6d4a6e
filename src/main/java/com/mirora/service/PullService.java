/*
 * Runs one pull check per service start: onCreate sets the static action logger and starts a
 * RadarPullTask thread with this service. saveMessageRecord records message ids and shows a
 * notification, and handlePullResult schedules the next check and stops the service. Scheduling
 * depends on a trigger mode kept in preferences: in alarm mode an alarm is set after each result.
 * After three results of 2 in a row, the mode switches to net and no alarm is set.
 */
package com.mirora.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.mirora.Preferences;
import com.mirora.cache.ActionLog;
import com.mirora.model.PullMessage;
import com.mirora.radar.AlarmHelper;
import com.mirora.radar.PullNotifier;

import java.util.Calendar;
import java.util.List;

public class PullService extends Service {

    public static RadarAlarmHelper pullCallback = new RadarAlarmHelper();
    //连续推送失败的次数
    int failedTimes = 0;
    //下次推送的间隔天数
    int pullLimit;
    
    /**
     * handlePullResult compares this with equals, so it must be non-null before that call;
     * saveMessageRecord also passes it to the logger.
     */
    public static String triggerMode;// 当前推送模式
	public static final String getTriggerMode(Context context){
		return Preferences.getString(context, "prefs_radar_pull_trigger_mode",
				PullService.modeAlarm);
	}
	public static ActionLog logger;
	public static String modeNet = "net", modeAlarm = "alm", 
							triggerOne = "1", triggerTwo = "2", 
							triggerThree = "3", triggerFour = "4", triggerFive = "5";

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        logger = ActionLog.getInstance(this.getApplicationContext());
        new Thread(new RadarPullTask(this)).start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    
    /**
     * 设置下次推送时间
     * @param result
     * @param now
     */
    final void handlePullResult(int result, Calendar now){
    	Context context = this.getApplicationContext();
    	
    	// In net mode a result of 0 switches back to alarm mode and sets an alarm pullLimit days
    	// from now; any other result sets no alarm, and the failure count is reset either way.
    	if(triggerMode.equals(PullService.modeNet)){
    		//切换回闹铃模式并重新设置一个闹铃，时间为当前时间+间隔天数
    		if(result == 0){
				Preferences.putString(context, "prefs_radar_pull_trigger_mode", PullService.modeAlarm);
    			Calendar cal = AlarmHelper.addDays(now,  pullLimit);
        		AlarmHelper.scheduleAlarm(context, cal, pullCallback);
    		}
    		failedTimes=0;
    	}else{
			// Working on a clone leaves now unchanged; a result other than 0, 2 or 3 keeps time
			// equal to now and failedTimes as it was, so the alarm is scheduled for the current
			// moment.
			Calendar time = (Calendar)now.clone();
			
	    	switch(result){
	    		case 0:
	    			failedTimes = 0;
					// pullLimit comes from the last saveMessageRecord call on this instance and is
					// still 0 if that has not run.
					time = AlarmHelper.addDays(now, pullLimit);
	    			break;
	    		case 2:
	    			failedTimes++;//到达一定次数后
					time.add(Calendar.MINUTE, Preferences.pullIntervalMinutes);
	    			break;
	    		case 3:
	    			failedTimes = 0;
	    			time = AlarmHelper.randomizeNextDay(time);
	    			break;
	    	}
	    	
			//如果连续三次失败，则将模式切换为网络响应模式并重置检查次数
			if(failedTimes >= 3){
	    		// For example, results 2, 2, 2 raise failedTimes to 1, 2 and then 3; on the third
	    		// the mode becomes net, the count resets to 0 and no alarm is set.
	    		Preferences.putString(context, "prefs_radar_pull_trigger_mode", PullService.modeNet);//不再设闹铃，开始用网络检测
	    		failedTimes = 0;
	    	}else{//设置下次检测时间
	    		AlarmHelper.scheduleAlarm(context, time, pullCallback);
	    	}
    	}
    	
    	//记录失败次数
    	Preferences.putString(context, "prefs_radar_pull_failed_times", String.valueOf(failedTimes));
    	// Each call ends the service, after the failure count has been saved to preferences.
    	this.stopService(new Intent(context, PullService.class));
    }
    
    /**
     * 保存推送消息的相关信息，包括消息条数上限、最新的消息ID列表和最后成功时间，并展示通知
     * @param context
     * @param message
     * @param now
     */
    public final void saveMessageRecord(Context context, PullMessage message, Calendar now){
		long upperLimit = message.getUpperLimit();
		pullLimit = message.getPullLimit();
		Preferences.putString(context, "prefs_radar_record_message_upper_limit", String.valueOf(message.getUpperLimit()));
		
		String idList = Preferences.getString(context, "prefs_radar_record_message_id_list", "");
		
		StringBuilder mid = new StringBuilder();
		//取得最新的ID,并存入
    	List<PullMessage.Message> messages = message.getMessages();
    	if(messages != null && messages.size() > 0){
    		logger.logArgs("FFBD", PullService.triggerMode);
    		PullMessage.Message first = messages.get(0);
    		mid.append(first.getId());
    		
    		// An empty first id leaves the stored list and last success time untouched, though the
    		// notification is still shown.
    		if(mid.length() > 0){
    			mid.append("_");
    			
    			if(!TextUtils.isEmpty(idList)){
    				String[] ids = idList.split("_");
    				// Keeps at most upperLimit - 1 older ids, so the list holds upperLimit ids,
    				// newest first: upperLimit 3, stored 7_6_5 and new id 8 give 8_7_6. If
    				// upperLimit is 1 or less the loop does not run and only the new id is kept.
    				long min = Math.min(upperLimit - 1, ids.length);
    				for(int i = 0; i < min; i++){
    					mid.append(ids[i]);
    					mid.append("_");
    				}
    			}
    			
    			idList = mid.substring(0, mid.length() - 1);
    			
	    		Preferences.putString(context, "prefs_radar_record_last_succeed_time", AlarmHelper.dateFormat.format(now.getTime()));
	    		Preferences.putString(context, "prefs_radar_record_message_id_list", idList);
    		}
    		//展示通知
    		PullNotifier.showPullNotification(context, first);
    		
    	}else{
    		logger.logArgs("FFBF", PullService.triggerMode);
    	}
	}
}
