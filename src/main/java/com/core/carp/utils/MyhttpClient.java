/*
 * Routes server requests through one shared AsyncHttpClient. get, post and postGuangao add the
 * common app key, device type, app version, timestamp and device id to the caller's params, then
 * prefix BASE_URL to the path. post2 adds only the app key and uses the URL as given. MD5 turns a
 * string into uppercase hex. The caller's params object is changed in place, so reusing it carries
 * these fields into later requests.
 */
package com.core.carp.utils;

import com.core.carp.MainActivity;
import com.core.carp.config.UrlConfig;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.security.MessageDigest;

/**
 * @类 名：MyhttpClient.java
 * @包 名：com.core.carp.utils
 * @描 述：<p>使用网络框架实例</p>
 */
public class MyhttpClient {
     
    private static final String BASE_URL = UrlConfig.BASE_IP;

    /**
     * One static client serves every request made through this class, so any change to its
     * settings affects all calls.
     */
    private static AsyncHttpClient client = new AsyncHttpClient();
 
    public static void get(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
    	params.put(UrlConfig.APP_KEY, UrlConfig.APP_VALUE);
    	params.put(UrlConfig.DEVICE_TYPE, UrlConfig.DEVICE_TYPE_VALUE);
    	params.put(UrlConfig.APP_VER, UrlConfig.APP_VER_VALUE);
    	params.put(UrlConfig.TMS, new TimeUtil().getNowTime());
    	params.put(UrlConfig.IMEI, MainActivity.imei); 
        client.get(getAbsoluteUrl(url), params, responseHandler);
    }
 
    /**
     * The URL must already be absolute, because getAbsoluteUrl is not applied here.
     */
    public static void post2(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        params.put(UrlConfig.APP_KEY, UrlConfig.APP_VALUE);
        client.post(url, params, responseHandler);
    }
    public static void post(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        MyLog.i(params.toString());
        params.put(UrlConfig.APP_KEY, UrlConfig.APP_VALUE);
        params.put(UrlConfig.DEVICE_TYPE, UrlConfig.DEVICE_TYPE_VALUE);
        params.put(UrlConfig.APP_VER, UrlConfig.APP_VER_VALUE);
        params.put(UrlConfig.TMS, new TimeUtil().getNowTime());
        params.put(UrlConfig.IMEI, MainActivity.imei); 
        MyLog.i("imei = "+MainActivity.imei);
        client.post(getAbsoluteUrl(url), params, responseHandler);
    }
    public static void postGuangao(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        MyLog.i(params.toString());
        params.put(UrlConfig.APP_KEY, UrlConfig.APP_VALUE);
        params.put(UrlConfig.DEVICE_TYPE, UrlConfig.DEVICE_TYPE_VALUE);
        // Sends the fixed version "12" in place of APP_VER_VALUE; the other fields match post.
        params.put(UrlConfig.APP_VER, "12");
        params.put(UrlConfig.TMS, new TimeUtil().getNowTime());
        params.put(UrlConfig.IMEI, MainActivity.imei); 
        MyLog.i("imei = "+MainActivity.imei);
        client.post(getAbsoluteUrl(url), params, responseHandler);
    }
 
 
    /**
     * Plain concatenation, so relativeUrl must supply any separator that BASE_URL lacks.
     */
    private static String getAbsoluteUrl(String relativeUrl) {
    	MyLog.i("访问地址", BASE_URL + relativeUrl);
        return BASE_URL + relativeUrl;
    }

	public static final String MD5(String s) {  
        char hexDigits[] = { '0', '1', '2', '3', '4', '5', '6', '7', '8',  
                '9', 'A', 'B', 'C', 'D', 'E', 'F' };  
        try {  
            // getBytes uses the platform default charset, so hashes of non-ASCII input depend on
            // it.
            byte[] btInput = s.getBytes();  
            // 获得MD5摘要算法的 MessageDigest 对象  
            MessageDigest mdInst = MessageDigest.getInstance("MD5");  
            // 使用指定的字节更新摘要  
            mdInst.update(btInput);  
            // 获得摘要  
            byte[] md = mdInst.digest();  
            // 把摘要转换成十六进制的字符串形式  
            int j = md.length;  
            char str[] = new char[j * 2];  
            int k = 0;  
            for (int i = 0; i < j; i++) {  
                byte byte0 = md[i];  
                // Each byte becomes two hex characters, high nibble first. The & 0xf drops the
                // sign extension of negative bytes: for example, 0xF0 (-16) gives 'F' then '0'.
                str[k++] = hexDigits[byte0 >>> 4 & 0xf];  
                str[k++] = hexDigits[byte0 & 0xf];  
            }  
            return new String(str);  
        } catch (Exception e) {  
            e.printStackTrace();  
            // Returns null when hashing fails, so callers must handle null.
            return null;  
        }  
    }  
 
}
