// Stand-in for xUtils 2's BitmapUtils: display() loads an image URL into an ImageView through Universal Image Loader
// (configured by the app's image/ImageDownloader; set up here with defaults if the app has not), with memory and
// disk caching; the clear* calls drop one URL from those caches.
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import java.io.File;

public class BitmapUtils {
    private static final DisplayImageOptions OPTIONS = new DisplayImageOptions.Builder()
            .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .build();

    public BitmapUtils(Context context) {
        this(context, null);
    }

    /** diskCachePath is used only when Universal Image Loader is not set up yet. */
    public BitmapUtils(Context context, String diskCachePath) {
        ImageLoader loader = ImageLoader.getInstance();
        if (!loader.isInited()) {
            ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(context.getApplicationContext());
            if (diskCachePath != null) {
                config.diskCache(new UnlimitedDiskCache(new File(diskCachePath)));
            }
            loader.init(config.build());
        }
    }

    public void display(ImageView container, String uri) {
        ImageLoader.getInstance().displayImage(uri, container, OPTIONS);
    }

    /** The cached file of this image, or null when it is not on disk. */
    public File getBitmapFileFromDiskCache(String uri) {
        return DiskCacheUtils.findInCache(uri, ImageLoader.getInstance().getDiskCache());
    }

    public void clearMemoryCache(String uri) {
        MemoryCacheUtils.removeFromCache(uri, ImageLoader.getInstance().getMemoryCache());
    }

    public void clearDiskCache(String uri) {
        DiskCacheUtils.removeFromCache(uri, ImageLoader.getInstance().getDiskCache());
    }

    public void clearCache(String uri) {
        clearMemoryCache(uri);
        clearDiskCache(uri);
    }
}
