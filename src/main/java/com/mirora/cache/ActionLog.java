/*
 * Buffers user-action log segments in memory and hands them to BufferedLog, which appends them to
 * action.log and later uploads them. Each event becomes a code followed by "-"-joined, sanitized
 * arguments, prefixed with "_" and the whole seconds elapsed since the last open(). open() records
 * a start time and writes a session-start marker, and close() writes an end marker before
 * flushing. Every write holds the inherited lock, so segments from different threads never
 * interleave.
 */
package com.mirora.cache;

import android.content.Context;
import android.text.TextUtils;

import com.mirora.Preferences;
import com.mirora.util.DateUtil;

import java.text.SimpleDateFormat;

/**
 * 记录用户行为日志<br>
 * 为了减少I/O访问频率，使用BufferedLog类缓存写出数据
 */
public final class ActionLog extends BufferedLog {

    /**
     * Created lazily by getInstance, using the context passed on the first call.
     */
    private static ActionLog instance;
    
    public static final String[] codes = {
        "BA",
        "BB",
        "BC",
        "BD",
        "BE",
        "BF",
        "BG",
	};
    

    /**
     * Fourteen-digit timestamp, from year down to second, used in the session markers and the
     * upload suffix.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
    /**
     * Wall-clock time of the last open(). Before any open it is zero, so elapsed values would be
     * counted from the epoch.
     */
    private long startTime = 0;
    /**
     * The last timed segment written. A segment equal to it is dropped, so two back-to-back
     * logArgs("FABC") calls record only one entry.
     */
    private String lastTag = null;
    
    private ActionLog(Context context, String fileName, String tag) {
        super(context, fileName, tag);
    }
    
    public static ActionLog getInstance(Context context) {
        if (instance == null) {
            instance = new ActionLog(context, "action.log", "tr");
        }
        return instance;
    } 
    
    /**
     * Appends one segment, optionally preceded by "_<seconds since open>-". For example, 90500 ms
     * after open gives "_90-" through integer division. Nothing is written while buffer is null,
     * and exceptions are swallowed. flushIfNeeded then writes to disk once the buffer passes 1024
     * characters.
     */
    private void appendSegment(String segment, boolean needTime) {
        synchronized (lock) {
            try {
                if (buffer == null ||
                        TextUtils.isEmpty(segment) ||
                        segment.equals(lastTag)) {
                    return;
                }
                if (needTime) {
                	long now = System.currentTimeMillis();
                    buffer.append("_");
                    buffer.append((now - startTime) / 1000);
                    buffer.append("-");
                    // Only timed segments become lastTag, so the untimed open and close markers
                    // never suppress a following event.
                    lastTag = segment;
                }
                buffer.append(segment);
                flushIfNeeded();
            } catch (Exception e) {
            }
        }
    }
    
    /**
     * 记录一条ZG日志，前三个时间参数记录为相对于open()时刻的毫秒数
     */
    final public void logTrace(String handler, long msg_what, long req_queue_time, long req_exec_time,
			String city, String ll, int status, String statusText, boolean networkAvailable,
			String taskName, long timeStart, long timeEnd) {
    	try {
			// The three time arguments are made relative to startTime before formatting, and any
			// failure is swallowed, so tracing never throws into the caller.
			logArgs("ZG",
					handler,
					String.valueOf(msg_what-startTime),
					String.valueOf(req_queue_time-startTime),
					String.valueOf(req_exec_time-startTime),
					city,
					ll,
					status,
					statusText,
			        networkAvailable,
			        taskName,
					timeStart,
					timeEnd);
		} catch (Exception e) {
		}
   }
    
    /**
     * 记录日志代码及其参数，参数中的特殊字符替换为@
     * @param log 日志代码
     * @param args 参数值，依次以"-"连接在日志代码之后
     */
    final public void logArgs(String log, Object... args) {
        synchronized (lock) {
        	try {
	        	// Builds a format string with one "%s" per argument. For logArgs("ZG", "a-b",
	        	// null, "") the format becomes "ZG-%s-%s-%s" and the output "ZG-a@b-null-none".
	        	// Separators such as - and _ are replaced by @ so fields stay splittable.
	        	String[] ecps = new String[args.length];
	        	int i = 0;
	        	for (Object parem : args) {
	        	    if (parem != null) {
	        	        String s = parem.toString().replaceAll("[-_%, \t\r{}\\[\\]\\\\&~#$*^+=()]", "@");
	        	        if (TextUtils.isEmpty(s)) {
	                        s = "none";
	                    }
	                    ecps[i] = s;
	        	    } else {
	        	        ecps[i] = "null";
	        	    }
                    
                    log += "-";
                    ++i;
                    log += "%s";
	        	}
	        	// Arguments only fill %s slots, so their content is never parsed as format syntax;
	        	// the log code itself is.
	        	String segment = String.format(log, ecps);
	        	appendSegment(segment, true);
        	} catch (Exception e) {
        	}
        }   
    }

    
    @Override
    protected boolean isUploadEnabled() {
        // Upload happens only when the preference switch reads exactly "on".
        return Preferences.getUploadSwitch().equals("on");
    }

    @Override
    protected String getSuffix() {
        // Gives "_<timestamp>-ZW". It is appended to file content before upload and put at the
        // head of the buffer after a size reset.
        return "_"+dateFormat.format(DateUtil.getCurrentTimeMillis(context))+"-ZW";
    }
    
    @Override
    protected void resetSize() {
        // Runs after clearFile deletes the file. The still-unflushed buffer is prefixed with the
        // suffix marker, so the next file starts with a timestamp.
        super.resetSize();
        synchronized (lock) {
            if (buffer != null) {
                StringBuilder sb = buffer;
                buffer = new StringBuilder();
                buffer.append(getSuffix());
                buffer.append(sb);
            }
        }
    }

    @Override
    public void open() {
    	synchronized (lock) {
    		// The uploading flag doubles as "session open", so a second open() before close() does
    		// nothing. super.open() runs first and may trigger an upload; the timer then starts,
    		// and the untimed "_<timestamp>-FABA-<channel>" marker begins the session.
    		if (!uploading) {
	            super.open();
	            startTime = System.currentTimeMillis();
	            appendSegment("_"+dateFormat.format(DateUtil.getCurrentTimeMillis(context))+"-FABA-" + Preferences.getChannel(), false);
    		}
    	}
    }
    
    /**
     * The main activity's onResume, onPause and onStop log FABC, FABD and FABE.
     */
    final public void onResume() {
    	logArgs("FABC");
    }
    
    final public void onPause() {
    	logArgs("FABD");
    }
    
    final public void onStop() {
    	logArgs("FABE");
    }
    
    @Override
    public void close() {
        // The end marker goes into the buffer before super.close() flushes, so it reaches the file
        // in that same write.
        appendSegment("_"+dateFormat.format(DateUtil.getCurrentTimeMillis(context))+"-FABB", false);
        super.close();
    }

}
