// Stand-in for the xUtils 2 library (com.lidroid.xutils), written from the app's callers.
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.core.imageaware.ViewAware;

/**
 * Shows images from URLs in views, handing the loading and caching on to universal-image-loader
 * (initialised here with its default configuration when the app has not done it). An ImageView gets
 * the image as its content, any other view as its background.
 */
public class BitmapUtils {

	private final Context context;
	private int loadingImage;
	private int loadFailedImage;

	public BitmapUtils(Context context) {
		this.context = context.getApplicationContext();
	}

	/** The drawable resource shown while an image loads. */
	public BitmapUtils configDefaultLoadingImage(int resId) {
		this.loadingImage = resId;
		return this;
	}

	/** The drawable resource shown when an image cannot be had or the uri is empty. */
	public BitmapUtils configDefaultLoadFailedImage(int resId) {
		this.loadFailedImage = resId;
		return this;
	}

	public <T extends View> void display(T container, String uri) {
		ImageLoader loader = ImageLoader.getInstance();
		if (!loader.isInited()) {
			loader.init(ImageLoaderConfiguration.createDefault(context));
		}
		DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
				.showImageOnLoading(loadingImage).showImageOnFail(loadFailedImage)
				.showImageForEmptyUri(loadFailedImage).build();
		if (container instanceof ImageView) {
			loader.displayImage(uri, new ImageViewAware((ImageView) container), options);
		} else {
			loader.displayImage(uri, new BackgroundAware(container), options);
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
