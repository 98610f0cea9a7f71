/*
 * Shows a swipeable set of help images, one page per name in userhelp_page_names, with a circle
 * indicator bound to the pager. Each name is resolved to a drawable id and loaded through
 * Universal Image Loader, which onCreate first initializes with default settings. The close button
 * stores 1 under FIRST_USE_APP_TAG in shared preferences before finishing.
 */
package com.velrodor.personal.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import com.crashlytics.android.Crashlytics;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.umeng.analytics.MobclickAgent;
import com.velrodor.fragment.util.adapter.IconsViewAdapter;
import com.velrodor.metal.R;
import com.velrodor.shareperfence.SharePerfenceUtil;
import com.viewpagerindicator.CirclePageIndicator;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class UserHelpActivity extends FragmentActivity
{
	@ViewInject(id = R.id.help_close, click = "btnclick")
	private ImageView imageview;
	@ViewInject(id = R.id.circle_indicator)
	private CirclePageIndicator mIndicator;
	@ViewInject(id = R.id.mviewpager)
	private ViewPager mViewPager;
	private String[] imgnames;

	private SharePerfenceUtil sp;

	private ImageLoader imageLoader = ImageLoader.getInstance();

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Fabric.with(this, new Crashlytics());
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.help_app_layout);
		FinalActivity.initInjectedView(this);

		ImageLoaderConfiguration config = ImageLoaderConfiguration.createDefault(this);
		// Must happen before initview, because displayImage needs an initialized loader.
		imageLoader.init(config);

		// Any exception while building the pages is swallowed, so the screen still opens, possibly
		// with no pages.
		try
		{
			initview();
		}
		catch (Exception e)
		{

		}

	}

	private void initview()
	{
		sp = SharePerfenceUtil.getInstance(this);

		ArrayList<View> views = new ArrayList<View>();

		imgnames = getResources().getStringArray(R.array.userhelp_page_names);

		for (int i = 0; i < imgnames.length; i++)
		{
			int resid = getResources().getIdentifier(imgnames[i], "drawable", this.getPackageName());
			ImageView imgview = new ImageView(mViewPager.getContext());
			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			imageLoader.displayImage("drawable://" + resid, imgview);
			imgview.setLayoutParams(params);
			views.add(imgview);
		}

		// Pages keep the array's order, and the indicator is bound after the adapter is set so it
		// can count the pages.
		mViewPager.setAdapter(new IconsViewAdapter(views));
		mIndicator.setViewPager(mViewPager);
	}

	public void btnclick(View view)
	{
		if (view == imageview)
		{
			// Stored only when the close button is used; leaving by back navigation does not set
			// it.
			sp.setIntValue("FIRST_USE_APP_TAG", 1);
			finish();
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
