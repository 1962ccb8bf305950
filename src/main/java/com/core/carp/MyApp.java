/*
 * Application class that keeps a static reference to itself and sets up the Universal Image Loader
 * singleton once at process start. The loader uses a 4 MB LRU memory cache and an unbounded disk
 * cache in an "images" folder under the app cache directory, and images cache in both by default.
 */
package com.core.carp;

import android.app.Application;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;

public class MyApp extends Application {

	private static MyApp instance;

	/** The shared image loader, set up in onCreate before any screen shows an image. */
	public ImageLoader gImageLoader;

	public static MyApp getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// The instance is stored before the loader is set up, and getInstance returns null until
		// this line has run.
		instance = this;
		initImageLoader();
	}

	private void initImageLoader() {
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisk(true).build();
		File cacheDir = new File(getCacheDir(), "images");
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
				.memoryCache(new LruMemoryCache(4 * 1024 * 1024))
				.diskCache(new UnlimitedDiskCache(cacheDir))
				.defaultDisplayImageOptions(options)
				.build();
		// init must run before any display call on the loader, and gImageLoader then points at
		// that same configured singleton.
		ImageLoader.getInstance().init(config);
		gImageLoader = ImageLoader.getInstance();
	}
}
