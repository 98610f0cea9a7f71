/*
 * Listener that receives the ImageView, the loaded bitmap, its URL and whether the bitmap came
 * from cache.
 */
package com.velrodor.butler.urlimageviewhelper;

import android.graphics.Bitmap;
import android.widget.ImageView;

public interface UrlImageViewCallback {
	void onLoaded(ImageView imageView, Bitmap loadedBitmap, String url, boolean loadedFromCache);
}
