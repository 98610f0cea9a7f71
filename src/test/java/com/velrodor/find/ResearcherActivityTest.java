/*
 * Checks the researcher screen for a user with rights to researcher 821 and for a user without
 * them, against the local servers. signIn puts a User with a fixed uid into
 * PersonalCenterApp.USER, with one Rights entry per given mid, each ending far ahead; tearDown
 * clears that user. The rows helper subtracts header and footer views, so the counts cover
 * articles only. The retry test removes the researchers record to make the load fail, and puts it
 * back in a finally block before pressing retry.
 */
package com.velrodor.find;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velrodor.activity.PrivilegeOpenActivity;
import com.velrodor.find.Activity.ResearcherActivity;
import com.velrodor.find.Activity.ResearcherArticleActivity;
import com.velrodor.metal.R;
import com.velrodor.personal.activity.PersonalCenterApp;
import com.velrodor.personal.module.Rights;
import com.velrodor.personal.module.User;
import com.velrodor.servers.Records;
import com.velrodor.servers.Servers;
import com.velrodor.testutil.Looper;
import com.velrodor.testutil.Pull;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** 达人观点: the researcher the user has rights to heads the page and lists his articles. */
@RunWith(RobolectricTestRunner.class)
public class ResearcherActivityTest {

	@Before
	public void setUp() {
		Servers.start();
	}

	@After
	public void tearDown() {
		PersonalCenterApp.USER = null;
	}

	/**
	 * With no arguments the user gets an empty rights list, which the locked-heads test relies on.
	 */
	private static void signIn(String... rights) {
		User user = new User();
		user.setUid("13800000001");
		user.setCid("28");
		user.setDv("28");
		user.setRd("rd7f3a9c21");
		user.setHqrights("0");
		List<Rights> list = new ArrayList<Rights>();
		for (String mid : rights) {
			Rights r = new Rights();
			r.setMid(mid);
			r.setEnd_date("2099-12-31");
			list.add(r);
		}
		user.setRights(list);
		PersonalCenterApp.USER = user;
	}

	private static String rowTitle(ListView list, int position) {
		// Builds the row view fresh for the given adapter position, so callers must add the header
		// count.
		View row = list.getAdapter().getView(position, null, list);
		return ((TextView) row.findViewById(R.id.dec_title)).getText().toString();
	}

	@Test
	public void researcherWithRightsListsArticlesPagesAndOpensOne() {
		signIn("821");
		ResearcherActivity activity = Robolectric.buildActivity(ResearcherActivity.class).setup().get();
		PullToRefreshListView pull = (PullToRefreshListView) activity.findViewById(R.id.pulltorefresh_listview);
		ListView list = pull.getRefreshableView();
		// The header count is read once and used as the offset of the first article.
		int headers = list.getHeaderViewsCount();
		assertTrue(Looper.until(() -> rows(list) == 2, 3000));

		// the permitted researcher (aid 821) heads the page, unlocked; his newest articles come first
		assertTrue(((TextView) activity.findViewById(R.id.name1)).getText().toString().contains("李明"));
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.head1_lock).getVisibility());
		assertEquals("白银跟涨乏力，关注金银比", rowTitle(list, headers));
		assertEquals("非农前夕，黄金宜轻仓观望", rowTitle(list, headers + 1));

		// pulling up fetches the page after the last article; when none is left only pull-down stays
		Pull.up(pull);
		// Also waits for refreshing to end before the next pull is made.
		assertTrue(Looper.until(() -> rows(list) == 3 && !pull.isRefreshing(), 3000));
		assertEquals("黄金周线收阳，中期多头格局未变", rowTitle(list, headers + 2));
		Pull.up(pull);
		// The second pull finds no further article, so only pull-from-start is left and the count
		// stays at three.
		assertTrue(Looper.until(() -> pull.getMode() == PullToRefreshBase.Mode.PULL_FROM_START, 3000));
		assertEquals(3, rows(list));

		// Clicks the first article, at the position just past the header views.
		shadowOf(list).performItemClick(headers);
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(ResearcherArticleActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("白银跟涨乏力，关注金银比", next.getStringExtra("title"));
		assertEquals("金银比仍处高位，白银补涨需要工业需求配合。", next.getStringExtra("article"));
	}

	private static int rows(ListView list) {
		// Counts articles alone; for example, 5 adapter items with 2 headers and 1 footer give 2.
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	@Test
	public void withoutRightsTheHeadsAreLockedAndOpenTheOrderPage() {
		signIn();
		ResearcherActivity activity = Robolectric.buildActivity(ResearcherActivity.class).setup().get();
		TextView name1 = (TextView) activity.findViewById(R.id.name1);
		assertTrue(Looper.until(() -> name1.getText().toString().trim().length() > 0, 3000));
		// Lets tasks queued after the name was filled run before the lock's visibility is checked.
		Looper.run(200);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.head1_lock).getVisibility());
		ListView list = ((PullToRefreshListView) activity.findViewById(R.id.pulltorefresh_listview)).getRefreshableView();
		assertEquals(0, rows(list));

		// Clicking a locked head opens the order page with that researcher's classid.
		activity.findViewById(R.id.head2_layout).performClick();
		Intent order = shadowOf(activity).getNextStartedActivity();
		assertEquals(PrivilegeOpenActivity.class.getName(), order.getComponent().getClassName());
		assertEquals("cr_b_151110", order.getStringExtra("classid"));
		assertFalse(order.getStringExtra("type").isEmpty());
	}

	@Test
	public void aFailedListShowsItsRetryWhichLoadsIt() {
		signIn("821");
		JsonObject records = Records.get("j5-researchers").getAsJsonObject();
		// Without the researchers key the request fails, and load_fail_layout is expected to show.
		JsonElement researchers = records.remove("researchers"); // the research server fails
		ResearcherActivity activity;
		try {
			activity = Robolectric.buildActivity(ResearcherActivity.class).setup().get();
			assertTrue(Looper.until(() -> activity.findViewById(R.id.load_fail_layout).getVisibility() == View.VISIBLE, 3000));
		} finally {
			// Restored before the retry click, so the retry gets the full record.
			records.add("researchers", researchers);
		}
		activity.findViewById(R.id.load_fail_btn).performClick();
		assertTrue(Looper.until(() -> ((TextView) activity.findViewById(R.id.name1)).getText().toString().contains("李明"), 3000));
		assertEquals(View.GONE, activity.findViewById(R.id.load_fail_layout).getVisibility());
	}
}
