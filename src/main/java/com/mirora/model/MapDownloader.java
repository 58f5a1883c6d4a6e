/*
 * Downloads a map package through one shared instance. It decrypts the file into a .dec copy,
 * unzips that into the map engine's extract directory for the given type, and saves the version
 * text and version code in preferences. The fields currentUrl, downloading and httpClient are
 * shared between download and isCurrentUrl and are guarded by the instance lock. This lets another
 * thread ask whether a URL is the one in progress, and abort a different download by shutting its
 * client down. When retry is true the fetched file is not unpacked or deleted.
 */
package com.mirora.model;

import android.content.Context;

import com.mirora.Preferences;
import com.mirora.android.http.HttpHelper;
import com.mirora.crypto.DataCipher;
import com.mirora.map.MapEngine;
import com.mirora.util.DialogUtil;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.http.client.HttpClient;

final class MapDownloader {
    
    /**
     * Replaced on each download. isCurrentUrl shuts its connection manager down to abort a
     * transfer.
     */
    HttpClient httpClient;
    
    /**
     * Set at the start of download and cleared at its end, or by isCurrentUrl when it aborts.
     */
    String currentUrl = null;
    
    /**
     * True only while FileDownloader.download is running.
     */
    boolean downloading = false;
    
    static MapDownloader instance = null;
    
    private MapDownloader() {
       
    }
    
    /**
     * Creates the single instance lazily. The method is synchronized, so two threads cannot create
     * two instances.
     */
    public static synchronized MapDownloader getInstance() {
        if (instance == null) {
            instance = new MapDownloader();
        }
        return instance;
    }
    
    public final void download(Context context, String url, boolean retry, int type) {
        File file = null;
        synchronized (this) {
            currentUrl = url;
            downloading = true;
            httpClient = HttpHelper.createClient();
        }
        // Runs outside the lock, so isCurrentUrl can abort it meanwhile. A null file skips
        // unpacking.
        file = FileDownloader.download(context, httpClient, url, retry);
        synchronized (this) {
            downloading = false;
        }
        if (file != null) {
            if (!retry) {
                String filePath = file.getAbsolutePath();
                String decPath = (new StringBuilder()).append(filePath).append(".dec").toString();
                FileInputStream encryptedInput = null;
                FileOutputStream decryptedOutput = null;
                try {
                    DataCipher cipher = DataCipher.getInstance();
                    encryptedInput = new FileInputStream(filePath);
                    decryptedOutput = new FileOutputStream(decPath);
                    // Reads and decrypts in 4096-byte blocks, writing only the number of bytes
                    // actually read.
                    byte buffer[] = new byte[4096];
                    do {
                        int read = encryptedInput.read(buffer);
                        if (read == -1)
                            break;
                        cipher.decrypt(buffer);
                        decryptedOutput.write(buffer, 0, read);
                    } while (true);
                    DialogUtil.unzip(decPath, null, MapEngine.getExtractDir(type));
                    
                    String mapDirPath = MapEngine.getVersionDir(type);
                    if (mapDirPath != null) {
                        String versionFilePath = mapDirPath+"version.txt";
                        // If version.txt cannot be opened or read, an empty version and code 0 are
                        // saved.
                        String version = "";
                        long versionCode = 0;
                        FileInputStream inputStream = null;
                        try {
                            inputStream = new FileInputStream(versionFilePath);
                            byte [] versionBuffer = new byte[inputStream.available()];
                            inputStream.read(versionBuffer);
                            version = new String(versionBuffer);
                            versionCode = MapEngine.getVersionCode(type);
                        } catch (FileNotFoundException e) {
                        } catch (IOException e) {
                        } finally {
                            closeQuietly(inputStream);
                        }
                        Preferences.putString(context, Preferences.getMapVersionKey(type), version);
                        Preferences.putString(context, Preferences.getMapVersionCodeKey(type), String.valueOf(versionCode));
                    }
                    
                    encryptedInput.close();
                    decryptedOutput.close();
                } catch (FileNotFoundException ex) {
                } catch (IOException ex) {
                } finally {
                    closeQuietly(encryptedInput);
                    closeQuietly(decryptedOutput);
                    // Both the downloaded file and the .dec copy are removed whether unpacking
                    // succeeded or not.
                    file.delete();
                    (new File(decPath)).delete();
                }
            }
        }
        // Cleared last, after unpacking, so isCurrentUrl keeps matching this URL until the whole
        // job is finished.
        synchronized (this) {
            currentUrl = null;
        }
    }

    public final boolean isCurrentUrl(String url) {
        synchronized (this) {
            // A different URL while a download runs cancels that download by shutting the client
            // down. The caller gets false either way.
            if (url.equals(currentUrl)) {
                return true;
            } else {
                if (downloading) {
                    httpClient.getConnectionManager().shutdown();
                    currentUrl = null;
                }
            }
            return false;
        }
    }

    /**
     * Accepts null because a stream may never have been opened, and ignores any IOException from
     * close.
     */
    private static void closeQuietly(Closeable closeable) {
        if (closeable == null)
            return;
        try {
            closeable.close();
        } catch (IOException e) {
        }
    }
}
