package com.velrodor.interact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velrodor.butler.activity.ImageActivity;
import com.velrodor.interact.activity.AnalystActivity;
import com.velrodor.interact.activity.InteractRoomActivity;
import com.velrodor.interact.module.Analyst;
import com.velrodor.interact.module.AnalystLive;
import com.velrodor.interact.module.Viewpoint;
import com.velrodor.metal.R;
import com.velrodor.servers.Servers;
import com.velrodor.shareperfence.SharePerfenceUtil;
import com.velrodor.testutil.Looper;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Live rooms (interact): a room's tabs and the analyst homepage, against ToolsRoutes (j6-interact.json). */
@RunWith(RobolectricTestRunner.class)
public class InteractRoomTest {

	@Before
	public void setUp() {
		Servers.start();
	}

	/** Opens a room with the extras InteractRoomListActivity gives an unlocked room. */
	private static InteractRoomActivity openRoom(int rid, String title, int... analystIds) {
		ArrayList<Analyst> analysts = new ArrayList<Analyst>();
		for (int id : analystIds) {
			analysts.add(new Analyst("A" + id, "", id));
		}
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), InteractRoomActivity.class);
		intent.putExtra("roomid", rid);
		intent.putExtra("title", title);
		intent.putExtra("analyst", analysts);
		return Robolectric.buildActivity(InteractRoomActivity.class, intent).setup().get();
	}

	/** The list adapter of the fragment shown last (the data rows, without the pull header). */
	static ListAdapter shownList(android.support.v4.app.FragmentActivity activity) {
		Fragment shown = null;
		for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
			if (f != null && !f.isHidden() && f.getView() != null) {
				shown = f;
			}
		}
		ListView list = ((PullToRefreshListView) shown.getView().findViewById(R.id.pulltorefresh_listview)).getRefreshableView();
		return ((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	/** J2: all-posts tab (newest page of 20), the new-call dot, the strategy tab that clears it, an expert tab. */
	@Test
	public void roomShowsPostsCallsAndExperts() {
		SharePerfenceUtil.getInstance(RuntimeEnvironment.getApplication()).setLongValue("firstnews", 0);
		InteractRoomActivity room = openRoom(1, "黄金直播室", 101, 102, 103, 104);
		assertTrue(Looper.until(() -> shownList(room).getCount() == 20, 3000));
		Viewpoint newest = (Viewpoint) shownList(room).getItem(0);
		assertTrue(newest.getContent().endsWith("#26"));
		assertEquals("张金明", newest.getAnalystName());
		assertEquals("黄金直播室", ((TextView) room.findViewById(R.id.title)).getText().toString());
		assertEquals(View.VISIBLE, room.findViewById(R.id.layout_expert4).getVisibility());
		assertTrue(Looper.until(() -> room.findViewById(R.id.redball_call).getVisibility() == View.VISIBLE, 3000));

		room.findViewById(R.id.img_strategy).performClick();
		assertTrue(Looper.until(() -> shownList(room).getCount() == 4, 3000));
		assertEquals(View.GONE, room.findViewById(R.id.redball_call).getVisibility());
		assertTrue(((Viewpoint) shownList(room).getItem(0)).getContent().contains("策略4"));

		room.findViewById(R.id.img_expert2).performClick();
		assertTrue(Looper.until(() -> shownList(room).getCount() == 5, 3000));
		for (int i = 0; i < 5; i++) {
			assertEquals(102, ((AnalystLive) shownList(room).getItem(i)).getAnalystId());
		}
	}

	/** J4: a post's picture opens the full-screen image with its address. */
	@Test
	public void postPictureOpensImage() {
		InteractRoomActivity room = openRoom(1, "黄金直播室", 101);
		ListView list = ((PullToRefreshListView) room.findViewById(R.id.pulltorefresh_listview)).getRefreshableView();
		assertTrue(Looper.until(() -> shownList(room).getCount() == 20, 3000));
		View row = shownList(room).getView(0, null, list);
		row.findViewById(R.id.image_live).performClick();
		Intent started = shadowOf(room).getNextStartedActivity();
		assertEquals(ImageActivity.class.getName(), started.getComponent().getClassName());
		assertEquals("http://app.vipfund.example/upload/live/gold1.png", started.getStringExtra("URL"));
		ImageActivity image = Robolectric.buildActivity(ImageActivity.class, started).setup().get();
		image.findViewById(R.id.image).performClick();
		assertTrue(image.isFinishing());
	}

	/** J3: a post's avatar opens the analyst homepage: name, sign, strategy calls, jiepan posts and the intro. */
	@Test
	public void analystHomepageShowsTabs() {
		InteractRoomActivity room = openRoom(1, "黄金直播室", 101);
		ListView list = ((PullToRefreshListView) room.findViewById(R.id.pulltorefresh_listview)).getRefreshableView();
		assertTrue(Looper.until(() -> shownList(room).getCount() == 20, 3000));
		shownList(room).getView(0, null, list).findViewById(R.id.icon_head).performClick();
		Intent started = shadowOf(room).getNextStartedActivity();
		assertEquals(AnalystActivity.class.getName(), started.getComponent().getClassName());

		AnalystActivity analyst = Robolectric.buildActivity(AnalystActivity.class, started).setup().get();
		TextView name = (TextView) analyst.findViewById(R.id.tv_name);
		assertTrue(Looper.until(() -> "张金明".equals(name.getText().toString()), 3000));
		assertEquals("顺势而为，严控风险", ((TextView) analyst.findViewById(R.id.tv_label)).getText().toString());
		assertTrue(Looper.until(() -> shownList(analyst).getCount() == 2, 3000));
		assertEquals(101, ((AnalystLive) shownList(analyst).getItem(0)).getAnalystId());

		analyst.findViewById(R.id.tv_jiepan).performClick();
		assertTrue(Looper.until(() -> shownList(analyst).getCount() == 11, 3000));

		analyst.findViewById(R.id.tv_intro).performClick();
		Looper.run(100);
		assertTrue(textsOf(analyst.getWindow().getDecorView()).contains("十年贵金属研究经验"));
	}

	static String textsOf(View view) {
		StringBuilder all = new StringBuilder();
		if (view instanceof TextView && view.isShown()) {
			all.append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
				all.append(textsOf(((android.view.ViewGroup) view).getChildAt(i)));
			}
		}
		return all.toString();
	}
}
