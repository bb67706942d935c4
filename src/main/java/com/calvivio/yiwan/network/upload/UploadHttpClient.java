package com.calvivio.yiwan.network.upload;

import android.net.http.AndroidHttpClient;

/**
 * 文件上传单例
 */
public class UploadHttpClient {

    /**
     * Lazily created holder. Only the creation of this object is locked.
     */
    private static UploadHttpClient instance;
    private AndroidHttpClient httpClient;

    private static Object lock = new Object();

    private UploadHttpClient(){
    }

    public static UploadHttpClient getInst(){
        if (instance == null){
            synchronized (lock){
                if (instance == null){
                    instance = new UploadHttpClient();
                }
            }
        }
        return instance;
    }

    public AndroidHttpClient getHttpClient(){
        // Each call creates a new client with user agent "calvivio" and overwrites the stored one.
        // The caller owns and closes the returned client.
        httpClient = AndroidHttpClient.newInstance("calvivio");
        return httpClient;
    }

}
