/*
 * Singleton wrapper around Universal Image Loader that sets the loader's global configuration and
 * displays images into ImageView instances with shared option sets. init must run with a non-null
 * Context before any display call, because every display method goes through
 * ImageLoader.getInstance(), which uses the configuration set there. The displayImage overloads
 * drop null views and null or empty urls before delegating. displayDefault passes its arguments
 * straight through with options that skip both caches. The instance also builds a byte-sized
 * LruCache in its private constructor.
 */
package com.bm.beimai.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.util.LruCache;
import android.widget.ImageView;

import org.app.common.util.LogUtil;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.L;

public class ImageDownloader
{
	private static final ImageDownloader INSTANCE = new ImageDownloader();
	
	private static final String LOG_TAG ="ImageDownloadModule";
	private static final String DEFAULT_CACHE_DIR ="default_bitmap_cache";
	private static final int MAX_DISK_FILE_COUNT = 200 ; //最大缓存图片个数
	
	/**
	 * Options used by displayDefault: no memory or disk caching, with pixels decoded as RGB_565 at
	 * 2 bytes each. The second imageScaleType call replaces the first, so EXACTLY_STRETCHED is the
	 * one applied.
	 */
	public static final DisplayImageOptions DISPLAY_OPTIONS = new DisplayImageOptions.Builder()
	.cacheInMemory(false).imageScaleType(ImageScaleType.EXACTLY)
	.cacheOnDisk(false).considerExifParams(true)
	.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
	.bitmapConfig(Bitmap.Config.RGB_565)
	.build();
	
	private static Context appContext;
	
	/**
	 * 8 * 2 * 1024 * 1024 = 16,777,216, so the limit is 16 MiB, counted in bytes because sizeOf
	 * returns bytes.
	 */
	private final int memoryCacheSize = 8 * 2 * 1024 * 1024;
	/**
	 * Options used by the displayImage overloads. They match DISPLAY_OPTIONS except that images
	 * are cached both in memory and on disk.
	 */
	private DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
	.cacheInMemory(true).imageScaleType(ImageScaleType.EXACTLY)
	.cacheOnDisk(true).considerExifParams(true)
	.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
	.bitmapConfig(Bitmap.Config.RGB_565)
	.build();
	protected boolean loaded = false;
	private Object lock = new Object();
	
	public static ImageDownloader getInstance()
	{
	    return INSTANCE;
	}
	
	private ImageDownloader()
	{
	    memoryCache = new LruCache<String, Bitmap>(memoryCacheSize) {
	    	
	        /**
	         * Measure item size in bytes rather than units which is more practical for
	         * a bitmap cache
	         */
	        @Override
	        public int sizeOf(String url,Bitmap bitmap)
	        {
	            // For example, a 100x100 RGB_565 bitmap usually has 200 row bytes, so it counts as
	            // 20,000 bytes against the 16 MiB limit.
	            return bitmap.getRowBytes() * bitmap.getHeight();
	        }

	        @Override
	        protected void entryRemoved(boolean evicted, String key, Bitmap oldValue, Bitmap newValue)
	        {
	            logInfo("entryRemoved", "hard cache is full , push to soft cache");
	        }
	    };
	}
	
	/**
	 * Declared after the constructor but assigned exactly once inside it, as final requires.
	 */
	final LruCache<String, Bitmap> memoryCache;
	
	/**
	 * A null context throws NullPointerException before the loader configuration is touched.
	 */
	public static void init(Context context)
	{
		if (context != null)
	    {
	        ImageDownloader.appContext = context;     
	    } 
		else
		{
			throw new NullPointerException("Context is null");
		}

		// The disk cache is capped at 50 MiB (50 * 1024 * 1024 bytes) and 200 files, with file
		// names hashed by MD5. LIFO order serves the most recently requested images first. Only
		// one decoded size per image is kept in memory.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
		.threadPriority(Thread.NORM_PRIORITY - 2)
		.denyCacheImageMultipleSizesInMemory()
		.diskCacheSize(50 * 1024 * 1024)
		.diskCacheFileCount(MAX_DISK_FILE_COUNT)
		.diskCacheFileNameGenerator(new Md5FileNameGenerator())
		.tasksProcessingOrder(QueueProcessingType.LIFO)
		.build();
		ImageLoader.getInstance().init(config);
		// Turns off the image library's own logging.
		L.writeLogs(false);
	}
	
	public void displayImage(final int resId, ImageView imageView)
	{
		if (resId == 0)
	    {
	        logWarning("displayImage", "resId=0");
	        return;
	    }

	    if (imageView == null)
	    {
	        logWarning("displayImage", "imageView is null");
	        return;
	    }
		    
		displayImage("drawable://" + resId, imageView, defaultOptions);
	}
	
	
	public void displayImage(String url,ImageView imageView)
	{
		if (url == null)
	    {
	        logWarning("displayImage", "url is null");
	        return;
	    }

	    if (imageView == null)
	    {
	        logWarning("displayImage", "imageView is null");
	        return;
	    }
	    if ("".equals(url))
	    {
	        logWarning("displayImage", "url is empty");
	        return;
	    }
	    ImageLoader.getInstance().displayImage(url, imageView, defaultOptions);
	}
	
	public void displayImage(String url , ImageView imageView , DisplayImageOptions options)
	{
		if (url == null)
	    {
	        logWarning("displayImage DisplayImageOptions", "url is null");
	        return;
	    }

	    if (imageView == null)
	    {
	        logWarning("displayImage DisplayImageOptions", "imageView is null");
	        return;
	    }
	    if ("".equals(url))
	    {
	        logWarning("displayImage DisplayImageOptions", "url is empty");
	        return;
	    }
	    ImageLoader.getInstance().displayImage(url, imageView, options);
	}


	/**
	 * Unlike the displayImage overloads, this performs no null or empty checks before handing off
	 * to the loader.
	 */
	public void displayDefault(String url,ImageView imageLogo)
	{
		ImageLoader.getInstance().displayImage(url, imageLogo, DISPLAY_OPTIONS);
	}
	
	private void logInfo(String funcName, String msg)
	{
	}

	private void logWarning(String funcName, String msg)
	{
	}

	/**
	 * 输出带异常信息的日志
	 */
	private void logError(String tag2,String message,Exception e)
	{
		LogUtil.error(LOG_TAG, tag2, message, e);
	}



}
