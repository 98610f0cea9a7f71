// Stand-in for the TouchGallery library (ru.truba.touchgallery), written from the app's callers.
package ru.truba.touchgallery.GalleryWidget;

import java.util.List;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.velrodor.information.activity.GalleryUrlActivity;

/**
 * One page per URL, each an ImageView whose image universal-image-loader fetches (initialised here
 * with its default configuration when the app has not done it). A tap on a page sends what 0 and a
 * long press what 1 to the mHandler of the GalleryUrlActivity the adapter was made with.
 */
public class UrlPagerAdapter extends BasePagerAdapter {

	private final DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true)
			.cacheOnDisk(true).build();

	public UrlPagerAdapter(Context context, List<String> resources) {
		super(context, resources);
	}

	@Override
	public Object instantiateItem(ViewGroup collection, int position) {
		ImageLoader loader = ImageLoader.getInstance();
		if (!loader.isInited()) {
			loader.init(ImageLoaderConfiguration.createDefault(mContext.getApplicationContext()));
		}
		ImageView image = new ImageView(mContext);
		image.setScaleType(ImageView.ScaleType.FIT_CENTER);
		image.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		final GestureDetector gestures = new GestureDetector(mContext, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				((GalleryUrlActivity) mContext).mHandler.sendEmptyMessage(0);
				return true;
			}

			@Override
			public void onLongPress(MotionEvent e) {
				((GalleryUrlActivity) mContext).mHandler.sendEmptyMessage(1);
			}
		});
		image.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return gestures.onTouchEvent(event);
			}
		});
		collection.addView(image, 0);
		loader.displayImage(mResources.get(position), image, options);
		return image;
	}
}
