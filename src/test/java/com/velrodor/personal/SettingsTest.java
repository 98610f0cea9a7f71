/*
 * Checks the settings screens under Robolectric. The server test opens the main screen, waits for
 * its start-up connection and its single current server in the database, then picks the other
 * server in the server list and checks that the app reconnects and marks it current. The other
 * tests build one settings screen each and act on list rows by position: refresh interval, cache
 * clearing and the upgrade check with its download. The help page and the recommended-apps list
 * are covered as well. setUp resets app statics before each test, and leave closes screens opened
 * through Screens afterwards.
 */
package com.velrodor.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.velrodor.activity.StockHelper;
import com.velrodor.activity.StockMainActivity;
import com.velrodor.data.SocClient;
import com.velrodor.db.DBHelper;
import com.velrodor.fragment.util.StockUtils;
import com.velrodor.home.bean.ServerEntity;
import com.velrodor.metal.R;
import com.velrodor.personal.activity.AppListActivity;
import com.velrodor.personal.activity.RefreshActivity;
import com.velrodor.personal.activity.ServerSelectActivity;
import com.velrodor.personal.activity.SettingsActivity;
import com.velrodor.personal.activity.UpgradeActivity;
import com.velrodor.personal.activity.UserHelpActivity;
import com.velrodor.personal.module.CenterItem;
import com.velrodor.shareperfence.SharePerfenceUtil;
import com.velrodor.testutil.Looper;
import com.velrodor.testutil.Screens;

import java.io.File;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Settings: the quote server switch (reconnect), the refresh interval, clearing the cache, the upgrade check and download. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	@After
	public void leave() {
		Screens.leaveAll();
	}

	@Before
	public void setUp() throws Exception {
		PersonalTests.reset();
	}

	/** The start keeps GetAppConfig's quote servers; Settings > 行情服务器 switches to the other one. */
	@Test
	public void choosingAnotherServerReconnectsToIt() throws Exception {
		// Opening the main screen runs the start-up that fetches the quote servers and connects.
		Screens.open(StockMainActivity.class, new Intent());
		DBHelper db = DBHelper.getInstance(RuntimeEnvironment.getApplication());
		// the start connects to the quicker server and marks it current
		assertTrue(Looper.until(() -> {
			List<ServerEntity> current = db.queryWhere(ServerEntity.class, " current = 1");
			// Waits until the connection flag is set, exactly one server is current, and its port
			// is the one SocClient connected to.
			return StockHelper.CONNECT_RESULT && current.size() == 1 && current.get(0).getPort() == SocClient.port;
		}, 8000));
		// Cleared so the next wait succeeds only on the reconnection.
		StockHelper.CONNECT_RESULT = false;
		ServerSelectActivity select = Screens.open(ServerSelectActivity.class, null);
		ListView list = (ListView) select.findViewById(R.id.server_list);
		// The server list must show both servers before a row is chosen.
		assertTrue(Looper.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2, 8000));
		// Picks whichever row is not current: if row 0 is current it takes row 1, otherwise row 0.
		int row = ((ServerEntity) list.getAdapter().getItem(0)).getCurrent() == 1 ? 1 : 0;
		ServerEntity other = (ServerEntity) list.getAdapter().getItem(row);
		PersonalTests.untap(); // the start's last tap was under 800 ms ago
		list.performItemClick(null, row, row);

		assertTrue(Looper.until(() -> StockHelper.CONNECT_RESULT, 8000));
		assertEquals(other.getName(), SocClient.name);
		assertEquals(other.getPort(), SocClient.port);
		// The selection screen answers RESULT_OK, and exactly one server, the chosen one, is
		// current afterwards.
		assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());
		List<ServerEntity> current = db.queryWhere(ServerEntity.class, " current = 1");
		assertEquals(1, current.size());
		assertEquals(other.getName(), current.get(0).getName());
	}

	@Test
	public void refreshIntervalIsKeptAndShownChecked() {
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class,
				new Intent().putExtra("title", "设置")).setup().get();
		((ListView) settings.findViewById(R.id.listview)).performItemClick(null, 1, 1);
		Intent next = shadowOf(settings).getNextStartedActivity();
		assertEquals(RefreshActivity.class.getName(), next.getComponent().getClassName());

		RefreshActivity refresh = Robolectric.buildActivity(RefreshActivity.class, next).setup().get();
		((ListView) refresh.findViewById(R.id.listview)).performItemClick(null, 3, 3); // 15秒
		// The chosen interval is stored, and StockUtils reads it back as 15.
		assertEquals(15, StockUtils.getRefreshInterval(refresh));
		// A second screen built from the same intent reads the stored interval: row 3 shows the
		// check image and row 1 shows none.
		RefreshActivity again = Robolectric.buildActivity(RefreshActivity.class, next).setup().get();
		ListView rows = (ListView) again.findViewById(R.id.listview);
		assertEquals("option_check", ((CenterItem) rows.getAdapter().getItem(3)).getImageName());
		assertEquals(null, ((CenterItem) rows.getAdapter().getItem(1)).getImageName());
	}

	@Test
	public void clearingTheCacheEmptiesIt() throws Exception {
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class,
				new Intent().putExtra("title", "设置")).setup().get();
		// A file placed in the external cache directory must be gone after clearing.
		File cached = new File(settings.getExternalCacheDir(), "picture.cache");
		cached.createNewFile();
		((ListView) settings.findViewById(R.id.listview)).performItemClick(null, 2, 2);
		assertEquals(settings.getString(R.string.clear_prompt), PersonalTests.toast());
		assertTrue(!cached.exists());
	}

	@Test
	public void upgradeCheckOffersTheNewerReleaseAndDownloadsIt() throws Exception {
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class,
				new Intent().putExtra("title", "设置")).setup().get();
		((ListView) settings.findViewById(R.id.listview)).performItemClick(null, 3, 3);
		Intent check = shadowOf(settings).getNextStartedActivityForResult().intent;
		UpgradeActivity upgrade = Robolectric.buildActivity(UpgradeActivity.class, check).setup().get();
		TextView content = (TextView) upgrade.findViewById(R.id.dialog_content);
		// The dialog text comes from the server's reply, so it is polled until it names version
		// 1.1.
		assertTrue(Looper.until(() -> content.getText().toString().startsWith("1.1版"), 8000));
		upgrade.findViewById(R.id.dialog_button_ok).performClick();

		// Hands the dialog's OK result back to settings, which then downloads the release.
		shadowOf(settings).receiveResult(check, Activity.RESULT_OK, shadowOf(upgrade).getResultIntent());
		// The download ends with settings starting an ACTION_VIEW intent on the saved file.
		assertTrue(Looper.until(() -> shadowOf(settings).peekNextStartedActivity() != null
				&& Intent.ACTION_VIEW.equals(shadowOf(settings).peekNextStartedActivity().getAction()), 8000));
		// The intent's data path is the downloaded file, which must be named app-1.1.apk and not
		// be empty.
		File apk = new File(shadowOf(settings).getNextStartedActivity().getData().getPath());
		assertEquals("app-1.1.apk", apk.getName());
		assertTrue(apk.length() > 0);
	}

	@Test
	public void helpPagesCloseAndAreNotShownAgain() {
		UserHelpActivity help = Robolectric.buildActivity(UserHelpActivity.class).setup().get();
		help.findViewById(R.id.help_close).performClick();
		assertTrue(help.isFinishing());
		// Closing the help page finishes it and stores 1 under FIRST_USE_APP_TAG.
		assertEquals(1, SharePerfenceUtil.getInstance(help).getIntValue("FIRST_USE_APP_TAG"));
	}

	@Test
	public void recommendedAppOpensItsLink() throws InterruptedException {
		// StockUtils opens the app list for function link 20
		AppListActivity apps = Robolectric.buildActivity(AppListActivity.class).setup().get();
		Thread.sleep(810); // a tap within 800 ms of the last one is ignored
		((ListView) apps.findViewById(R.id.listview)).performItemClick(null, 0, 0);
		// Tapping the first row opens its address through an ACTION_VIEW intent.
		Intent open = shadowOf(apps).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		assertEquals("http://openbox.mobilem.360.cn/channel/getUrl?src=cp&app=360box", open.getDataString());
	}
}
