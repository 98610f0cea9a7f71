package com.velrodor.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.velrodor.activity.StockHelper;
import com.velrodor.activity.StockMainActivity;
import com.velrodor.data.SocClient;
import com.velrodor.db.DBHelper;
import com.velrodor.fragment.util.StockUtils;
import com.velrodor.home.bean.ServerEntity;
import com.velrodor.metal.R;
import com.velrodor.personal.activity.RefreshActivity;
import com.velrodor.personal.activity.ServerSelectActivity;
import com.velrodor.personal.activity.SettingsActivity;
import com.velrodor.personal.module.CenterItem;
import com.velrodor.testutil.Looper;
import com.velrodor.testutil.Screens;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Settings: the quote server switch (reconnect), the refresh interval (the upgrade check asks an https:// address: not served). */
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
		Screens.open(StockMainActivity.class, new Intent());
		DBHelper db = DBHelper.getInstance(RuntimeEnvironment.getApplication());
		// the start connects to the quicker server and marks it current
		assertTrue(Looper.until(() -> {
			List<ServerEntity> current = db.queryWhere(ServerEntity.class, " current = 1");
			return StockHelper.CONNECT_RESULT && current.size() == 1 && current.get(0).getPort() == SocClient.port;
		}, 8000));
		StockHelper.CONNECT_RESULT = false;
		ServerSelectActivity select = Screens.open(ServerSelectActivity.class, null);
		ListView list = (ListView) select.findViewById(R.id.server_list);
		assertTrue(Looper.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2, 8000));
		int row = ((ServerEntity) list.getAdapter().getItem(0)).getCurrent() == 1 ? 1 : 0;
		ServerEntity other = (ServerEntity) list.getAdapter().getItem(row);
		PersonalTests.untap(); // the start's last tap was under 800 ms ago
		list.performItemClick(null, row, row);

		assertTrue(Looper.until(() -> StockHelper.CONNECT_RESULT, 8000));
		assertEquals(other.getName(), SocClient.name);
		assertEquals(other.getPort(), SocClient.port);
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
		assertEquals(15, StockUtils.getRefreshInterval(refresh));
		RefreshActivity again = Robolectric.buildActivity(RefreshActivity.class, next).setup().get();
		ListView rows = (ListView) again.findViewById(R.id.listview);
		assertEquals("option_check", ((CenterItem) rows.getAdapter().getItem(3)).getImageName());
		assertEquals(null, ((CenterItem) rows.getAdapter().getItem(1)).getImageName());
	}
}
