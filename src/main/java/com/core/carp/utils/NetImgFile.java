package com.core.carp.utils;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class NetImgFile {

	/** Opens an HTTP GET stream of the image at url; call it off the main thread. */
	public static InputStream getImageStream(String url) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(5000);
		conn.setReadTimeout(10000);
		conn.setRequestMethod("GET");
		int code = conn.getResponseCode();
		if (code != HttpURLConnection.HTTP_OK) {
			conn.disconnect();
			throw new Exception("image request failed: " + code);
		}
		return conn.getInputStream();
	}
}
