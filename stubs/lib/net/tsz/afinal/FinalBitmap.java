// Stand-in for the afinal library (net.tsz.afinal), written from the app's callers.
package net.tsz.afinal;

import java.io.File;
import java.io.IOException;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.disc.impl.ext.LruDiskCache;
import com.nostra13.universalimageloader.core.DefaultConfigurationFactory;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.core.imageaware.ViewAware;

/**
 * Shows images from URLs in views, handing the loading and caching on to universal-image-loader
 * (initialised here at the first display, with the config* settings, when the app has not done it;
 * settings made after that have no effect). An ImageView gets the image as its content, any other
 * view as its background.
 */
public class FinalBitmap {

	private static final String TAG = "FinalBitmap";

	private static FinalBitmap instance;

	private final Context context;
	/** 0: the loader's defaults */
	private int threadPoolSize;
	private String diskCachePath;
	private int diskCacheSize;

	private FinalBitmap(Context context) {
		this.context = context;
	}

	public static synchronized FinalBitmap create(Context ctx) {
		if (instance == null) {
			instance = new FinalBitmap(ctx.getApplicationContext());
		}
		return instance;
	}

	/** How many images are loaded at once. */
	public FinalBitmap configBitmapLoadThreadSize(int size) {
		this.threadPoolSize = size;
		return this;
	}

	/** The folder of the disk cache. */
	public FinalBitmap configDiskCachePath(String strPath) {
		this.diskCachePath = strPath;
		return this;
	}

	/** The most bytes the disk cache keeps. */
	public FinalBitmap configDiskCacheSize(int size) {
		this.diskCacheSize = size;
		return this;
	}

	private void initLoader(ImageLoader loader) {
		ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(context);
		if (threadPoolSize > 0) {
			config.threadPoolSize(threadPoolSize);
		}
		if (diskCachePath != null) {
			try {
				// a size of 0 leaves the cache unlimited
				config.diskCache(new LruDiskCache(new File(diskCachePath),
						DefaultConfigurationFactory.createFileNameGenerator(), diskCacheSize));
			} catch (IOException e) {
				Log.w(TAG, "cannot use disk cache " + diskCachePath + ", using the default one", e);
			}
		} else if (diskCacheSize > 0) {
			config.diskCacheSize(diskCacheSize);
		}
		loader.init(config.build());
	}

	public void display(View imageView, String uri) {
		display(imageView, uri, null, null);
	}

	/**
	 * loadingBitmap shows while the image loads, loadfailBitmap when it cannot be had; either may be
	 * null.
	 */
	public void display(View imageView, String uri, Bitmap loadingBitmap, Bitmap loadfailBitmap) {
		if (TextUtils.isEmpty(uri) || imageView == null) {
			return;
		}
		ImageLoader loader = ImageLoader.getInstance();
		if (!loader.isInited()) {
			initLoader(loader);
		}
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true);
		if (loadingBitmap != null) {
			builder.showImageOnLoading(new BitmapDrawable(context.getResources(), loadingBitmap));
		}
		if (loadfailBitmap != null) {
			builder.showImageOnFail(new BitmapDrawable(context.getResources(), loadfailBitmap));
		}
		if (imageView instanceof ImageView) {
			loader.displayImage(uri, new ImageViewAware((ImageView) imageView), builder.build());
		} else {
			loader.displayImage(uri, new BackgroundAware(imageView), builder.build());
		}
	}

	/** Puts the image into a plain view's background. */
	private static final class BackgroundAware extends ViewAware {
		BackgroundAware(View view) {
			super(view);
		}

		@Override
		@SuppressWarnings("deprecation")
		protected void setImageDrawableInto(Drawable drawable, View view) {
			view.setBackgroundDrawable(drawable);
		}

		@Override
		@SuppressWarnings("deprecation")
		protected void setImageBitmapInto(Bitmap bitmap, View view) {
			view.setBackgroundDrawable(new BitmapDrawable(view.getResources(), bitmap));
		}
	}
}
