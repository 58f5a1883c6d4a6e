/*
 * Keeps an append-only log file under the data path, with an in-memory StringBuilder in front of
 * it. Writers append to buffer and call flushIfNeeded, which writes to disk once the buffer passes
 * 1024 characters and uploads once the tracked file size passes 15360 bytes. open() also uploads
 * when the file is at least a day old. An upload reads the whole file, appends getSuffix(), and
 * hands the text to a CacheFileTask thread. All state is guarded by lock, and a null buffer turns
 * logging off.
 */
package com.mirora.cache;

import android.content.Context;
import android.text.TextUtils;

import com.mirora.Preferences;
import com.mirora.util.DialogUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

/**
 * log日志缓存、上传
 * 应用结束时必须调用close()方法，关闭缓存
 */
public class BufferedLog {
	protected String filePath;
	protected String fileName;
	protected int fileSize;
	protected Context context;
	protected StringBuilder buffer = null;
	protected boolean uploading = false;
	protected long lastUploadTime = 0;
	protected String tag;
	/**
	 * Initialized before the constructor body runs, so the constructor can already synchronize on
	 * it.
	 */
	protected Object lock = new Object();

	public BufferedLog(Context context, String fileName, String tag) {
		synchronized (lock) {
		    this.context = context;
			this.fileName = fileName;
			this.fileSize = 0;
			this.filePath = Preferences.getDataPath(false)+this.fileName;
			this.tag = tag;
			try {
				File file = new File(filePath);
				if (!file.exists()) {
					// If the file cannot be created, buffer stays null and this instance silently
					// records nothing.
					if (!file.createNewFile()) {
						return;
					}
				}
		
				// 统计已经存在的缓存文件大小
				FileInputStream is = new FileInputStream(file);
				// The readable byte count of the existing file seeds fileSize, so the upload
				// threshold counts content from earlier runs.
				fileSize += is.available();
				is.close();
		
				// 准备在内存里面保留一个缓存字符串
				buffer = new StringBuilder();
			} catch (Exception e) {
			}
		}
	}
	
	/**
	 * Returns silently on a null context or a null or empty list. Otherwise one background
	 * CacheRefreshTask thread handles all the logs given.
	 */
	public static void uploadAll(Context context, BufferedLog... logs) {
		if (context == null) {
			return;
		}
		if (logs == null) {
			return;
		}
		if (logs.length == 0) {
			return;
		}
		new Thread(new CacheRefreshTask(context, logs)).start();
	}

	/**
	 * Sends only what is already on disk; unflushed buffer text is not included. An empty file
	 * sends nothing. lastUploadTime is recorded only when uploading is enabled and the task
	 * starts.
	 */
	private void upload() {
		synchronized (lock) {
			try {
				if (buffer == null) {
					return;
				}
		
				File file = new File(filePath);
				if (!file.exists()) {
					file.createNewFile();
				}
		
				FileInputStream fis = new FileInputStream(file);
				String oldContent;
				try {
					oldContent = DialogUtil.readString(fis);
				} finally {
					fis.close();
				}
		
				if (!TextUtils.isEmpty(oldContent)) {
					oldContent += getSuffix();
					if (isUploadEnabled()) {
						lastUploadTime = System.currentTimeMillis();
						new Thread(new CacheFileTask(this, oldContent, file)).start();
					}
				}
			} catch (Exception e) {
			}
		}
	}
	
	protected boolean isUploadEnabled() {
        return true;
    }
	
	protected void flushToFile() {
		synchronized (lock) {
			// An empty or missing buffer skips the disk write entirely.
			if (buffer == null || buffer.length() <= 0) {
		        return;
		    }
		
		    // 把数据写入文件
		    try {
		        File file = new File(filePath);
		        FileOutputStream fos = new FileOutputStream(file, true);
		        byte[] bs;
		        try {
		            // The bytes use the platform default charset, and their count, not the
		            // character count, is added to fileSize.
		            bs = buffer.toString().getBytes();
		            fos.write(bs);
		            fos.flush();
		        } finally {
		            fos.close();
		        }
		
		        // 刷新缓存
		        buffer = new StringBuilder();
		
		        // 尺寸修改
		        fileSize += bs.length;
		    } catch (Exception e) {
		        // After any I/O failure buffer becomes null, which stops all further logging for
		        // this instance.
		        buffer = null;
		    }
		}
	}
	
	protected String getSuffix() {
	    return "";
	}
	
	/**
	 * Called by clearFile after the file is deleted; subclasses extend it.
	 */
	protected void resetSize() {
		fileSize = 0;
	}

	/**
	 * 打开缓存模块
	 */
	public void open() {
		synchronized (lock) {
	        if (uploading) {
	            return;
	        }
	        
	        uploading = true;
	        
	        // 如果最后修改时间超过一天，则上传
	        
            File file = new File(filePath);
            long lastModifiedTime = file.lastModified();
            long now = System.currentTimeMillis();
            // 1000*60*60*24 = 86400000 ms, one day. A missing file reports lastModified 0 and so
            // also reaches upload(), which creates it empty and sends nothing.
            if (now - lastModifiedTime >= 1000*60*60*24) {
                upload();
            }
		}
	}

	/**
	 * 关闭缓存模块
	 */
	public void close() {
		synchronized (lock) {
			flushToFile();	        	        
			// Clearing the flag lets the next open() run its age check and subclass setup again.
			uploading = false;
		}
	}

	final protected void flushIfNeeded() {
		synchronized (lock) {
			try {
				// Flushes only when the buffer exceeds 1024 characters. After a flush, upload is
				// tried only if the tracked size exceeds 15360 bytes.
				if (buffer == null || buffer.length() <= 1024) {
					return;
				}
				flushToFile();
				if (fileSize > 15360) {
					upload();
				}
			} catch (Exception e) {
			}
		}
	}
	
	/**
	 * Returns null when the file is missing or cannot be read.
	 */
	final String readContent() {
		String oldContent = null;
        synchronized (lock) {
            try {
                File oldFile = new File(filePath);
                if (oldFile.exists()) {
                    FileInputStream fis = new FileInputStream(oldFile);
                    oldContent = DialogUtil.readString(fis);
                    fis.close();
                }
            } catch (Exception e) {
            }
        }
        return oldContent;
	}
	
	final void clearFile() {
        synchronized (lock) {
            try {
                File oldFile = new File(filePath);
                if (oldFile.exists()) {
                    oldFile.delete();
                    // Size is reset only when a file was actually deleted; the in-memory buffer is
                    // kept.
                    resetSize();
                }
            } catch (Exception e) {
            }
        }
    }
	
    /**
     * 将缓存写入文件
     */
	final public void flush() {
		// Writes the buffer out and marks the session closed, the same as close() in this class.
		synchronized (lock) {
			flushToFile();
			uploading = false;
		}
    }
}
