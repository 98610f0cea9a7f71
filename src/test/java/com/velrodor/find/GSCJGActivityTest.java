/*
 * Opens the company news screen with gs_type 2 and plays its page's gslist and gscnt calls through
 * the bridge helper from StockViewPagerActivityTest. It checks the topic list handed back to the
 * page, which must hold the topics of this type and leave out another company's. It then checks
 * the text screen that a row opens.
 */
package com.velrodor.find;

import static com.velrodor.activity.StockViewPagerActivityTest.send;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.velrodor.find.Activity.GSCJGActivity;
import com.velrodor.information.MessageShowActivityTest;
import com.velrodor.information.activity.MessageShowActivity;
import com.velrodor.metal.R;
import com.velrodor.servers.Servers;
import com.velrodor.testutil.Looper;
import com.velrodor.testutil.Screens;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The company news page (gslist.html): it is handed the topics of its type, and a row's time opens the topic's text. */
@RunWith(RobolectricTestRunner.class)
public class GSCJGActivityTest {

	@After
	public void leave() {
		Screens.leaveAll();
	}

	@Test
	public void pageListsTheTopicsOfItsTypeAndARowOpensItsText() throws Exception {
		Servers.start();
		GSCJGActivity screen = Screens.open(GSCJGActivity.class, new Intent().putExtra("gs_type", 2));
		WebView web = screen.findViewById(R.id.stock_webview);
		assertEquals("file:///android_asset/mobile/up_zx/gslist/gslist.html", shadowOf(web).getLastLoadedUrl());
		// The shadow WebView runs no script, so the page's first request is sent by hand.
		send(web, "gslist", "[{\"ps\":\"10\"}]", "ret_gslist"); // what the page asks for once loaded
		assertTrue(Looper.until(() -> shadowOf(web).getLastLoadedUrl().startsWith("javascript:ret_gslist"), 4000));
		// Removes the escaping backslashes from the quotes inside the javascript: URL, so the JSON
		// can be matched as written.
		String list = shadowOf(web).getLastLoadedUrl().replace("\\\"", "\"");
		assertTrue(list, list.contains("{\"abs\":\"机构持仓周报\",\"id\":\"3\",\"c\":\"天通金属\",\"t\":\"2026-12-15T10:00:00\"}")
				&& list.contains("\"c\":\"广东金属\",\"t\":\"2026-12-13T10:00:00\"") && !list.contains("金讯贵金属"));

		send(web, "gscnt", "[{\"id\":\"3\",\"createdTime\":\"2026-12-15T10:00:00\",\"t\":\"天通金属\"}]", "ret_zxcnt");
		// gscnt starts MessageShowActivity, which is opened from that intent and checked with the
		// helpers of MessageShowActivityTest.
		MessageShowActivity text = Screens.open(MessageShowActivity.class, shadowOf(screen).getNextStartedActivity());
		assertTrue(MessageShowActivityTest.shown(MessageShowActivityTest.open(text), "本周机构净多头寸小幅增加"));
	}
}
