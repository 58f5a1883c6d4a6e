/*
 * Two-level image cache. The memory map holds soft references keyed by URL, and DiskCache is keyed
 * by the URL's last path segment. getDrawable answers at once from either level, or submits a
 * LoadTask to a three-thread pool that downloads through pooled HttpClients, stores the bytes on
 * disk and posts the callback. A per-page token gates both submission and download, so requests
 * whose token differs from the current one (other than SUPER_VIEW_TOKEN) are dropped.
 * ensureExecutor must run before any download can start, and release() tears everything down.
 */
package com.mirora.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;

import com.app.AppState;
import com.mirora.Preferences;
import com.mirora.android.http.HttpHelper;

import java.io.ByteArrayInputStream;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.client.HttpClient;

/**
 * 图片缓存模块既使用内存缓存，也使用磁盘缓存（使用DiskCache类）
 */
public final class ImageLoader {

	/**
	 * Created lazily by getInstance.
	 */
	private static ImageLoader instance = null;
	/** 内存缓存图片的存储空间，使用SoftReference类来保存Drawable，当内存不足时可以自动释放内存 */
	public LinkedHashMap memoryCache = new LinkedHashMap(Preferences.initialCapacity, 0.75f, true);
    private ExecutorService executor = null;
    /**
     * Bound to the looper of the thread that first builds the singleton; every CallbackRunnable
     * runs there.
     */
    final Handler handler = new Handler();
    /**
     * Idle HttpClients reused across downloads, guarded by synchronizing on this list.
     */
    private List clients = new ArrayList();
    private String token = "";
    
    private ImageLoader() {
    }

    /**
     * 
     * @return 返回单例对象
     */
    public static ImageLoader getInstance() {
        if (instance == null) {
            instance = new ImageLoader();
        }
        return instance;
    }
    
	/**
	 * URL strings currently being downloaded, guarded by their own monitor; the exact String
	 * instances matter to LoadTask.
	 */
	List pending = new ArrayList(10); 

    /**
     * 设置token编号
     * 图片缓存模块的工作方式是使用线程将图片存储在磁盘中<br>
     * 但是用户可能在获取图片的过程中更换了页面，为避免串页需要对每次获取Drawable时附加一个编号，当线程执行完毕后如果token已经和当前token不同则不返回结果<br>
     * 可见，每次切换页面都要更换当前token这个编号才能更好的注销上一个页面的数据
     * @param token 图片缓存模块当前的编号
     */
	public final void setToken(String token) {
    	this.token = token;
    }
    
    /**
	 * 释放缓存模块
     */
	public final void release() {
    	// After this, only requests whose token is empty or SUPER_VIEW_TOKEN pass the token
    	// checks.
    	token = ""; // 令所有线程都不可用
    	synchronized (clients) {
			for(int i=clients.size()-1;i>=0;i--) {
                ((HttpClient)clients.remove(i)).getConnectionManager().shutdown();
            }
		}
    	if (executor != null && !executor.isShutdown()) {
            executor.shutdown();
        }
        executor = null;
        synchronized (memoryCache) {
            memoryCache.clear();
        }
    }
	
	/**
	 * 登记正在下载的url，若已有线程在下载则返回已登记的url对象供等待
	 */
	final String claimUrl(String url) {
    	// Returns null when the caller becomes the downloader. Otherwise it returns the String
    	// instance already registered, which waiters lock on and which the downloader later
    	// notifies.
    	synchronized (pending) {
			int index = pending.indexOf(url);
			if (index == -1) {
				pending.add(url);
				return null;
			}
			else {
				url = (String)pending.get(index);
				return url;
			}
		}
    }
	
    /**
     * 从网络中读取图片并缓存到磁盘中
     * @param context
     * @param request
     * @return null表示读取失败
     */
	final protected BitmapDrawable fetchDrawable(Context context, ImageRequest request) {
    	try {
        	// Checked again on the worker thread, because the page may have changed while the task
        	// was queued.
        	if (!token.equals(request.token) && !SUPER_VIEW_TOKEN.equals(request.token)) {
    			return null;
    		}
    		
    		HttpClient client = null;
    		// Takes an idle client if one exists, otherwise creates one.
    		synchronized (clients) {
    			if (clients.size() > 0) {
    				client = (HttpClient)clients.remove(0);    
    			}
    			else {
    				client = HttpHelper.createClient();
    			}
			}
    		boolean pooled = false;
    		try {
    			byte[] bytes = HttpHelper.request(context, client, request.url, "GET", new com.weibo.sdk.android.j());
    			// The client goes back to the pool right after a successful request. A later disk
    			// or decode failure therefore leaves it pooled instead of shutting it down.
    			synchronized (clients) {
    				clients.add(client);
    				pooled = true;
    			}
    			// For "a/b/c.png" the disk key is "c.png"; a URL with no slash is used whole.
    			int start = request.url.lastIndexOf("/");
    	        String fileName = request.url.substring(start + 1);
    	        DiskCache.getInstance().putBytes(fileName, bytes);

    	        ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
    			BitmapDrawable drawable = (BitmapDrawable)BitmapDrawable.createFromStream(bais, "image.png");
                // If the bytes don't decode, the resulting exception is caught below and null is
                // returned.
                drawable.setTargetDensity(AppState.displayMetrics);
                return drawable;
    		}
    		catch (Exception e) {
    			// Only a client never returned to the pool is shut down. The thread then pauses
    			// 500 ms before returning null.
    			if (!pooled) {
    				client.getConnectionManager().shutdown();
    			}
    			Thread.sleep(500);
    		}
    	} catch (Exception e) {
    	}
    	return null;
    }
    
    /**
     * 根据url获取图片，如果内存缓存中已经缓存了这个图片则直接在内存缓存中返回，<br>
     * 否则就尝试从磁盘缓存中获取，如果也没有，那么则启动一个线程异步从服务器获取图片
     * @param context 为null则不启动获取图片的线程
     * @param request
     * @param callback 获得图片后的回调接口
     * @return null表示获取图片失败
     */
    public final BitmapDrawable getDrawable(Context context, ImageRequest request, ImageCallback callback) {
    	BitmapDrawable drawable = loadDrawable(request);
    	if (drawable != null) {
            return drawable;
        }
    	else {
    		if (!token.equals(request.token) && !SUPER_VIEW_TOKEN.equals(request.token)) {
    			return null;
    		}
    		// Without a running executor nothing is loaded; ensureExecutor must be called first.
    		if (executor == null || executor.isShutdown()) {
    			return null;
    		}    		
    		// A null context returns null without starting a load, and the callback is never
    		// called.
    		if (context != null) {
    			executor.submit(new LoadTask(this, context, request, callback));
    		}
    		return null;
    	}
    }
    
	BitmapDrawable loadDrawable(ImageRequest request) {
		//内存缓存读取
		synchronized (memoryCache) {
		// A soft reference the collector has cleared counts as a miss, and the lookup falls
		// through to disk.
		if(Preferences.cacheEnabled && memoryCache.containsKey(request.url)) {				
			SoftReference softRef = (SoftReference)memoryCache.get(request.url);
			BitmapDrawable drawable = (BitmapDrawable)softRef.get();
			if (drawable != null) {
				return drawable;
			}
		}
		}
		//磁盘缓存读取
		DiskCache diskCache = DiskCache.getInstance();
    	int start = request.url.lastIndexOf("/");
        String fileName = request.url.substring(start + 1);
        Bitmap bitmap = null;
        try {
        	// Exceptions from the disk cache are treated as a miss.
        	bitmap = diskCache.getBitmap(fileName);
        }
        catch (Exception e) {}
        BitmapDrawable drawable = null;
        if (bitmap != null) {
            drawable = new BitmapDrawable(bitmap);
            drawable.setTargetDensity(AppState.displayMetrics);
            // A disk hit is promoted into memory only when caching is enabled.
            if(Preferences.cacheEnabled) {
            	synchronized (memoryCache) {
            		memoryCache.put(request.url, new SoftReference(drawable));
            	}
            }
        }
        return drawable;
	}
	
    public final void ensureExecutor() {
    	if (executor == null || executor.isShutdown()) {
            // A fixed pool of three threads bounds concurrent downloads.
            executor = Executors.newFixedThreadPool(3);
        }
	}
	
	public final void cacheDrawable(String url, BitmapDrawable drawable) {
    	synchronized (memoryCache) {
    	// An existing entry is never replaced, even if its soft reference has been cleared.
    	if (Preferences.cacheEnabled && !memoryCache.containsKey(url)) {				
			memoryCache.put(url, new SoftReference(drawable));
		}
		}
    }
	
	public final String getToken() {
	    return token;
	}
    
	public static final String SUPER_VIEW_TOKEN = "SUPER_VIEW_TOKEN";
}
