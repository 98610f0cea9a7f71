package com.velrodor.information;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.velrodor.information.activity.GalleryUrlActivity;
import com.velrodor.information.activity.MessageShowActivity;
import com.velrodor.information.activity.WebMessageShowActivity;
import com.velrodor.information.module.MaxImage;
import com.velrodor.metal.R;
import com.velrodor.servers.Servers;
import com.velrodor.testutil.Looper;

import java.io.File;
import java.lang.reflect.Method;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import ru.truba.touchgallery.GalleryWidget.GalleryViewPager;

/** An article's pictures open in the picture pager at the tapped one, where a long press shows the bar that saves it and a tap closes it; a plain web page opens as given. */
@RunWith(RobolectricTestRunner.class)
public class ArticlePicturesAndWebPageTest {

	@Before
	public void setUp() {
		Servers.start();
	}

	@Test
	public void tappedPictureOpensThePagerWithItsSaveBar() throws Exception {
		MessageShowActivity article = Robolectric.buildActivity(MessageShowActivity.class,
				new Intent().putExtra("nid", "1001")).setup().get();
		WebView web = (WebView) article.findViewById(R.id.stock_webview);
		// the article page's script reports the tapped picture with the article's picture list
		Object bridge = shadowOf(web).getJavascriptInterface("up_java");
		Method send = bridge.getClass().getMethod("Android_SendData", String.class, String.class, String.class,
				String.class, String.class, String.class);
		send.setAccessible(true);
		String pictures = "[{\"alist\":{\"0\":\"http://img.marketinfo.example/a/2.png\",\"1\":\"http://img.marketinfo.example/a/801.png\"},\"idx\":\"1\"}]";
		send.invoke(bridge, "1", pictures, "maximg", "yjscnt", "", "maximg");
		Intent pager = shadowOf(article).getNextStartedActivity();
		assertEquals(GalleryUrlActivity.class.getName(), pager.getComponent().getClassName());
		MaxImage image = (MaxImage) pager.getSerializableExtra("maximg");
		assertEquals("http://img.marketinfo.example/a/801.png", image.getUrl()[1]);

		GalleryUrlActivity gallery = Robolectric.buildActivity(GalleryUrlActivity.class, pager).setup().get();
		GalleryViewPager viewer = (GalleryViewPager) gallery.findViewById(R.id.viewer);
		assertEquals(2, viewer.getAdapter().getCount());
		assertEquals(1, viewer.getCurrentItem()); // opens at the tapped picture
		View bar = gallery.findViewById(R.id.bottom_layout);
		touch(viewer, 800); // a long press on the shown picture
		assertEquals(View.VISIBLE, bar.getVisibility());
		gallery.findViewById(R.id.download_btn).performClick();
		assertEquals(View.GONE, bar.getVisibility());
		File album = new File((String) ReflectionHelpers.getStaticField(GalleryUrlActivity.class, "ALBUM_PATH"));
		assertTrue(Looper.until(() -> album.list() != null && album.list().length == 1, 8000));
		touch(viewer, 0); // a tap while the bar is hidden
		assertTrue(gallery.isFinishing());
	}

	/** A finger held on the middle of the view for the given time, as the window gets it. */
	private static void touch(View view, long millis) {
		int[] at = new int[2];
		view.getLocationInWindow(at);
		float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
		long down = SystemClock.uptimeMillis();
		view.getRootView().dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
		shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
		view.getRootView().dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	@Test
	public void plainWebPageLoadsTheGivenAddress() {
		// WebViewUtil's "opencl" opens a link of the stock news page with its address as "url"
		String url = "http://app.metalnews.example/news/zg_zx/zxzw.html?contenturl=x";
		WebMessageShowActivity page = Robolectric.buildActivity(WebMessageShowActivity.class,
				new Intent().putExtra("url", url)).setup().get();
		assertEquals(url, shadowOf((WebView) page.findViewById(R.id.stock_webview)).getLastLoadedUrl());
		assertEquals(View.GONE, page.findViewById(R.id.bottom_layout).getVisibility());
		assertTrue(((TextView) page.findViewById(R.id.title)).getText().length() > 0);
		page.findViewById(R.id.back_btn).performClick();
		assertTrue(page.isFinishing());
	}
}
