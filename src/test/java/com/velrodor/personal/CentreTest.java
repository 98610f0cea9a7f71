/*
 * Robolectric tests for the personal tab, the message centre and feedback. Each test starts from
 * PersonalTests.reset and ends with Screens.leaveAll. The tab helper attaches a fresh
 * PersonalCenterMainFragment to a bare FragmentActivity, so the tab can be tested without the main
 * screen. The message test goes through StockMainActivity instead, so the centre is reached the
 * way a user reaches it. Results are checked on screen, in started intents, in toasts and in
 * Records.
 */
package com.velrodor.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.velrodor.activity.StockMainActivity;
import com.velrodor.baidu.MessageContent;
import com.velrodor.information.activity.MessageShowActivity;
import com.velrodor.metal.R;
import com.velrodor.personal.activity.FeedbackActivity;
import com.velrodor.personal.activity.MessagCenterActivity;
import com.velrodor.personal.activity.PersonalCenterApp;
import com.velrodor.personal.activity.PersonalCenterLoginActivity;
import com.velrodor.personal.fragment.PersonalCenterMainFragment;
import com.velrodor.servers.Records;
import com.velrodor.testutil.Looper;
import com.velrodor.testutil.Screens;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The personal tab (N14), the message centre (N20) and feedback (N21). */
@RunWith(RobolectricTestRunner.class)
public class CentreTest {

	@After
	public void leave() {
		Screens.leaveAll();
	}

	@Before
	public void setUp() throws Exception {
		PersonalTests.reset();
	}

	private static PersonalCenterMainFragment tab(FragmentActivity host) {
		PersonalCenterMainFragment tab = new PersonalCenterMainFragment();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commit();
		// Running the pending transaction makes the commit take effect at once, so getView is
		// ready when the helper returns.
		host.getSupportFragmentManager().executePendingTransactions();
		return tab;
	}

	@Test
	public void tabShowsTheUsersNameOrSendsAVisitorToSignIn() {
		// No user has signed in since the reset, so this host shows the tab to a visitor.
		FragmentActivity visitorHost = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		PersonalCenterMainFragment visitorTab = tab(visitorHost);
		ListView rows = (ListView) visitorTab.getView().findViewById(R.id.title_list_view);
		rows.performItemClick(null, 1, 1); // 我的收藏
		// Instead of opening the list, a visitor is sent to the login screen.
		assertEquals(PersonalCenterLoginActivity.class.getName(),
				shadowOf(visitorHost).getNextStartedActivity().getComponent().getClassName());

		// a user with neither name nor head picture: the header shows the user name
		JsonObject server = PersonalTests.serverUser("j3c", "abc123");
		PersonalTests.signIn(server);
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		PersonalCenterMainFragment tab = tab(host);
		TextView name = (TextView) tab.getView().findViewById(R.id.username);
		// With no name and no picture set, the header falls back to the uid, which is the user
		// name here.
		assertTrue(Looper.until(() -> server.get("uid").getAsString().equals(name.getText().toString()), 8000));
	}

	@Test
	public void messageCentreListsTheUsersMessagesAndOpensOne() throws Exception {
		StockMainActivity main = Screens.open(StockMainActivity.class, new Intent());
		assertTrue(Looper.until(() -> PersonalCenterApp.USER != null, 8000)); // the start signs the visitor in
		// Signs in a fresh user over the visitor that the start signed in; the new uid owns the
		// message added next.
		String uid = PersonalTests.signIn(PersonalTests.serverUser("j3m", "abc123")).getUid();
		// %1$s reuses the uid, so it fills both the message id suffix and the u field that ties
		// the message to this user.
		PersonalTests.add("messages", String.format("{_id:'m%s',app:'',ack:'0',et:'1798473600000',m:'1',u:'%1$s',tpc:'1',ttl:'研报推送',"
				+ "descr:'黄金月报',body:'{\\\"url\\\":\\\"http://app.metalnews.example/news/77.html\\\"}',st:'1799000000000'}", uid));
		main.mTabHost.setCurrentTab(3); // 我的 > 消息中心: the centre and the start's receiver both fetch the new messages
		main.getSupportFragmentManager().executePendingTransactions();
		// Earlier intents from the main screen are cleared, so the next started intent is the one
		// the row click makes.
		shadowOf(main).clearNextStartedActivities();
		((ListView) main.findViewById(R.id.title_list_view)).performItemClick(null, 0, 0);
		Intent opening = shadowOf(main).getNextStartedActivity();
		MessagCenterActivity centre = Screens.open(MessagCenterActivity.class, opening);
		ListView list = (ListView) centre.findViewById(R.id.pull_list_view);
		// Two rows are expected: the message just added and the notice already in the records.
		assertTrue(Looper.until(() -> list.getAdapter().getCount() == 2, 8000));
		ListAdapter adapter = list.getAdapter();
		assertEquals("研报推送", ((MessageContent) adapter.getItem(0)).getTitle());
		assertEquals("系统公告", ((MessageContent) adapter.getItem(1)).getTitle());

		PersonalTests.untap(); // the tab's tap was just now
		list.performItemClick(null, 0, 0);
		Intent open = shadowOf(centre).getNextStartedActivity();
		assertEquals(MessageShowActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("http://app.metalnews.example/news/77.html", open.getStringExtra("msgUrl"));
		// Opening the message marks it as read on its adapter row.
		assertTrue(Looper.until(() -> ((MessageContent) adapter.getItem(0)).getIsread() == 1, 8000));
		// the records' notice links to its article
		PersonalTests.untap();
		list.performItemClick(null, 1, 1);
		assertTrue(shadowOf(centre).getNextStartedActivity().getStringExtra("msgUrl").endsWith("GetNewsAddStockLink.cspx?Id=1005"));
		// reopened: still one row a message
		ListView again = (ListView) Screens.open(MessagCenterActivity.class, opening).findViewById(R.id.pull_list_view);
		Looper.run(500);
		assertEquals(2, again.getAdapter().getCount());
	}

	@Test
	public void feedbackIsSentOnlyWithText() {
		PersonalTests.signIn(PersonalTests.serverUser("j3k", "abc123"));
		FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class,
				new Intent().putExtra("title", "意见反馈")).setup().get();
		// An empty submit shows the error toast at once, with no confirmation step.
		feedback.findViewById(R.id.submit_btn).performClick();
		assertEquals(feedback.getString(R.string.submit_error_000003), PersonalTests.toast());

		// nanoTime makes the text unique, so the contains check finds this run's feedback and not
		// that of an earlier run.
		String text = "行情刷新" + System.nanoTime();
		((EditText) feedback.findViewById(R.id.edittext)).setText(text);
		feedback.findViewById(R.id.submit_btn).performClick();
		PersonalTests.confirm();
		assertTrue(Looper.until(() -> PersonalTests.toast().equals(feedback.getString(R.string.feedback_succ)), 8000));
		// The feedback must land in the feedback array of the j3-accounts record.
		assertTrue(Records.get("j3-accounts").getAsJsonObject().getAsJsonArray("feedback").toString().contains(text));
	}

	@Test
	public void feedbackWithAnAmpersandIsKeptWhole() {
		PersonalTests.signIn(PersonalTests.serverUser("j3k", "abc123"));
		FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class,
				new Intent().putExtra("title", "意见反馈")).setup().get();
		// The ampersand sits in the middle of the text, so the whole text appears in the record
		// only if nothing after it is lost.
		String text = "黄金&白银行情" + System.nanoTime();
		((EditText) feedback.findViewById(R.id.edittext)).setText(text);
		feedback.findViewById(R.id.submit_btn).performClick();
		PersonalTests.confirm();
		assertTrue(Looper.until(() -> PersonalTests.toast().equals(feedback.getString(R.string.feedback_succ)), 8000));
		assertTrue(Records.get("j3-accounts").getAsJsonObject().getAsJsonArray("feedback").toString().contains(text));
	}
}
