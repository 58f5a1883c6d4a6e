/*
 * Consumer thread that drains cache.writeQueue and writes each request's bytes to "<path>.PNG" in
 * cacheDir. It then records the file name in fileIndex and deletes one indexed file when the index
 * exceeds Preferences.maxCacheFiles. While the queue is empty it waits on the queue's monitor, so
 * it resumes only after a notify on that queue. Setting cache.closed ends the loop at the next
 * check, before or after the wait.
 */
package com.mirora.cache;

import com.mirora.Preferences;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

final class DiskWriter extends Thread {

    final DiskCache cache;

    DiskWriter(DiskCache cache) {
        this.cache = cache;
    }

    @Override
    public final void run() {
        WriteRequest request;
        while (true) {
            if (cache.closed) {
                break;
            }
            synchronized (cache.writeQueue) {
                // 此处重复读缓存关闭，不可删除代码。
                // 只有这样才能保证最后一个获取request的线程可正常退出
                if (cache.writeQueue.isEmpty()) {
                    if (cache.closed) {
                        return;
                    }
                    try {
                        cache.writeQueue.wait();
                    }
                    catch (Exception e) {
                    }
                    if (cache.closed) {
                        return;
                    }                    
                }
                // A wake-up can still find the queue empty, for example a notify with no new
                // request. request is then null and the loop starts again.
                if (cache.writeQueue.size() > 0) {
                    request = (WriteRequest) cache.writeQueue.poll();
                }
                else {
                    request = null;
                }
            }
            if (cache.closed) {
                break;
            }
            if (request == null) {
                continue;
            }
            try {
                // 将缓存写入文件流
                String fileName = request.path.toString()+".PNG";
                File file = new File(cache.cacheDir, fileName);
                FileOutputStream fos = new FileOutputStream(file);
                boolean written = false;
                try {
                    fos.write(request.data);
                    fos.close();
                    written = true;
                } finally {
                    // On a failed write the stream is closed and the partial file deleted. The
                    // exception then reaches the outer catch, so the file is never indexed.
                    if (!written) {
                        try {
                            fos.close();
                        } catch (Exception e) {
                        }
                        file.delete();
                    }
                }
                
                // 将文件加入索引中
                synchronized (cache.fileIndex) {
                    cache.fileIndex.put(fileName, true);
                }
                // 删除多余的缓存文件
                if (cache.fileIndex.size() > Preferences.maxCacheFiles) {
                    if (cache.closed) {
                        break;
                    }

                    String fileToDel = null;
                    synchronized (cache.fileIndex) {
                        fileToDel = (String)((Map.Entry)cache.fileIndex.entrySet().iterator().next()).getKey();
                        cache.fileIndex.remove(fileToDel);
                    }

                    if (fileToDel != null) {
                        new File(cache.cacheDir, fileToDel).delete();
                    }
                }
            } catch (Exception e) {
            }
        }
    }
}
